/*
 * Sets up the app process. It starts the instant-messaging client with any stored login, and only
 * in the main process it also sets up request signing, a one-shot location fix, message and
 * notification observers, foreground tracking, install attribution, analytics and optional push.
 * Location results go from the listener into lastLocation, an EventBus post and, when logged in,
 * an upload to the server. Recent-contact changes set the launcher badge count. Custom
 * notifications either wipe a P2P conversation or post a transfer status event. The static
 * instance is set in onCreate, and requestLocation must only be called in the main process after
 * onCreate, since the location client is created there.
 */
package com.belmevan.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.belmevan.android.activity.BlackActivity;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.event.TransferStatusEvent;
import com.belmevan.android.message.RoxmNotification;
import com.belmevan.android.message.RoxmOrderAttachParser;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.AppUtil;
import com.belmevan.android.util.DeviceUtil;
import com.belmevan.android.util.MD5Utils;
import com.belmevan.android.util.NotifyUtil;
import com.belmevan.base.application.BaseApplication;
import com.belmevan.base.event.FinishEvent;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RumoApplication extends BaseApplication
{
    /**
     * Assigned at the start of onCreate and returned by get(); before onCreate runs get() returns
     * null.
     */
    private static RumoApplication instance;
    /**
     * Created only in the main process; requestLocation reuses this client together with option.
     */
    private AMapLocationClient locationClient;
    private AMapLocation lastLocation;
    /**
     * One-shot option, applied again on every requestLocation call.
     */
    private AMapLocationClientOption option;
    /**
     * Counts activities that are started but not yet stopped; going from 0 to 1 means the app has
     * come to the foreground.
     */
    private int activityCount = 0;

    public static RumoApplication get()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        // Runs in every process the SDK starts; loginInfo() returns null when no profile is
        // stored.
        NIMClient.init(this, loginInfo(), options());
        // Notifications follow the stored user preference.
        NIMClient.toggleNotification(UserConfig.isMessageNotify());
        // Everything in this block runs only in the main process, so other processes skip the
        // network, location, analytics and push setup.
        if (NIMUtil.isMainProcess(this))
        {
            // The interceptor supplies common params for requests built through RequestBuilder and
            // handles an invalid token.
            RequestBuilder.setParamGenerator(new RequestBuilder.RequestInterceptor()
            {
                @Override
                public Map<String, String> generateParams()
                {
                    Map<String, String> params = new HashMap<String, String>();
                    // token and uid are added only when logged in; every other param is added on
                    // every call.
                    if (UserConfig.isLogined())
                    {
                        params.put("token", UserConfig.getUserProfile().token);
                        params.put("uid", String.valueOf(UserConfig.getUserProfile().user.uid));
                    }
                    String version = AppUtil.getRumoVersion(getApplicationContext());
                    params.put("v", version);
                    // This same millisecond string is both sent as t and fed into the signature,
                    // so the two always match.
                    String timestamp = System.currentTimeMillis() + "";
                    params.put("t", timestamp);
                    params.put("f", "Android");
                    try
                    {
                        // The signature is the MD5 of version, timestamp and a fixed salt, joined
                        // in that order; if hashing throws, sign is left out and the other params
                        // are still returned.
                        params.put("sign", MD5Utils.md5Digest(version + timestamp + "SIGN_SALT"));
                    }
                    catch (Exception e)
                    {
                    }
                    params.put("osv", "android" + Build.VERSION.SDK_INT);
                    params.put("pinfo", Build.MODEL);
                    params.put("guid", DeviceUtil.getUniqueId(getApplicationContext()));
                    return params;
                }

                @Override
                public void onTokenInvalid()
                {
                    // Open screens are closed first, then the stored profile and IM session are
                    // dropped, and only then does navigation go to the story route.
                    EventBus.getDefault().post(new FinishEvent(FinishEvent.TERMINATE));
                    UserConfig.clearUserProfile();
                    NIMClient.getService(AuthService.class).logout();
                    Nav.to(RumoApplication.this, "rumo://story");
                }
            });
            //高德地图SDK
            locationClient = new AMapLocationClient(this);
            // The listener is attached before startLocation so the first fix reaches
            // locationListener.
            locationClient.setLocationListener(locationListener);
            option = new AMapLocationClientOption();
            // Only one fix per start; requestLocation stops and restarts the client to get
            // another.
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
            //消息观察者
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new RoxmOrderAttachParser());
            // The attachment parser is registered before the observers so incoming custom
            // attachments can be decoded; passing true registers each observer.
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(notificationObserver, true);
            registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
            {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState)
                {

                }

                @Override
                public void onActivityStarted(Activity activity)
                {
                    // Only the 0→1 transition triggers the check, so moving between activities
                    // inside the app does not.
                    activityCount += 1;
                    if (activityCount == 1)
                    {
                        // In privacy mode a logged-in user sees BlackActivity every time the app
                        // returns to the foreground.
                        if (UserConfig.isLogined() && UserConfig.isPrivacyMode())
                        {
                            Intent blackIntent = new Intent(getApplicationContext(), BlackActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context, not from an activity.
                            blackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(blackIntent);
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity)
                {

                }

                @Override
                public void onActivityPaused(Activity activity)
                {

                }

                @Override
                public void onActivityStopped(Activity activity)
                {
                    // Pairs with onActivityStarted; switching from A to B goes 1→2 when B starts,
                    // then 2→1 when A stops, so the count never drops to 0 and no check fires.
                    activityCount -= 1;
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState)
                {

                }

                @Override
                public void onActivityDestroyed(Activity activity)
                {

                }
            });
            OpenInstall.init(this);
            // Install data arrives asynchronously; channel and refer uid are stored only when
            // there is no error and the data is non-empty.
            OpenInstall.getInstall(new AppInstallListener()
            {
                @Override
                public void onInstallFinish(AppData appData, com.fm.openinstall.model.Error error)
                {
                    if (error == null)
                    {
                        if (appData != null && !appData.isEmpty())
                        {
                            if (!TextUtils.isEmpty(appData.getChannel()))
                            {
                                UserConfig.setChannel(appData.getChannel());
                            }
                            try
                            {
                                // Malformed JSON is printed and skipped; by this point the channel
                                // has already been saved.
                                JSONObject json = new JSONObject(appData.getData());
                                if (json.has("uid"))
                                {
                                    UserConfig.setReferUid(json.getString("uid"));
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Log.d("OpenInstall", "getInstall : bindData = " + appData.getData());
                            Log.d("OpenInstall", "getInstall : channelCode = " + appData.getChannel());
                        }
                    }
                    else
                    {
                        Log.e("OpenInstall", "getInstall : errorMsg = " + error.toString());
                    }
                }
            });
            //友盟分析
            UMConfigure.init(this, 1, "");
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            // Links analytics to the stored uid when the user is already logged in at startup.
            if (UserConfig.isLogined())
            {
                MobclickAgent.onProfileSignIn(String.valueOf(UserConfig.getUserProfile().user.uid));
            }
            MobclickAgent.openActivityDurationTrack(false);
            //华为推送
            if (AppUtil.isAppInstalled("com.huawei.hwid"))
            {
                // The push agent is initialised only when that package is installed on the device.
                HMSAgent.init(this);
            }

        }
    }

    /**
     * Starts as true in each new process and stays so until a caller clears it with
     * setFirstLaunch.
     */
    private boolean firstLaunch = true;

    public boolean isFirstLaunch()
    {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch)
    {
        this.firstLaunch = firstLaunch;
    }

    /**
     * Applies the option again, then stop/start forces a fresh one-shot fix; the result arrives
     * later through locationListener rather than as a return value.
     */
    public void requestLocation()
    {
        locationClient.setLocationOption(option);
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    /**
     * Null before the first callback, and also when the latest callback delivered null.
     */
    public AMapLocation getLastLocation()
    {
        return lastLocation;
    }

    private AMapLocationListener locationListener = new AMapLocationListener()
    {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation)
        {
            // Stored even when null, so getLastLocation always reflects the latest callback.
            lastLocation = aMapLocation;

            if (aMapLocation != null)
            {
                // Subscribers receive the location object itself as the event.
                EventBus.getDefault().post(aMapLocation);
                updateUserLocation(aMapLocation);
            }
        }
    };

    private void updateUserLocation(AMapLocation location)
    {
        // When logged out the upload is skipped, but the location is still cached and posted on
        // the bus.
        if (UserConfig.isLogined())
        {
            // POSTs lat and lng as decimal strings along with the common interceptor params; the
            // response code is read but not acted on.
            new RequestBuilder<BaseModel>()
                    .method(Request.Method.POST)
                    .url("https://api.app.example/roxm/location/add")
                    .type(new TypeToken<BaseModel>()
                    {
                    }.getType())
                    .param("lat", String.valueOf(location.getLatitude()))
                    .param("lng", String.valueOf(location.getLongitude()))
                    .listener(new Response.Listener<BaseModel>()
                    {
                        @Override
                        public void onResponse(BaseModel object)
                        {
                            object.getCode();
                        }
                    })
                    .errorListener(new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {

                        }
                    })
                    .submit();
        }
    }

    private Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>()
    {
        @Override
        public void onEvent(List<RecentContact> messages)
        {
            // Adds up unread counts over all recent contacts, e.g. 2 + 3 gives a badge of 5; a
            // null list gives 0.
            int unread = 0;
            if (messages != null)
            {
                for (RecentContact msg : messages)
                {
                    unread += msg.getUnreadCount();
                }
            }
            ShortcutBadger.applyCount(getApplicationContext(), unread);
        }
    };

    private Observer<CustomNotification> notificationObserver = new Observer<CustomNotification>()
    {
        @Override
        public void onEvent(CustomNotification notification)
        {
            try
            {
                // The content is parsed as JSON into RoxmNotification; any exception, including a
                // parse failure, lands in the catch and the notification is dropped.
                RoxmNotification roxmNotification = new Gson().fromJson(notification.getContent(), RoxmNotification.class);
                // Command 1000 removes a P2P conversation in this order: recent entry, chat
                // history, then the roaming recent contact.
                if (roxmNotification.commandType == 1000 && !TextUtils.isEmpty(roxmNotification.conversationId))
                {
                    NIMClient.getService(MsgService.class).deleteRecentContact2(roxmNotification.conversationId, SessionTypeEnum.P2P);
                    NIMClient.getService(MsgService.class).clearChattingHistory(roxmNotification.conversationId, SessionTypeEnum.P2P);
                    NIMClient.getService(MsgService.class).deleteRoamingRecentContact(roxmNotification.conversationId, SessionTypeEnum.P2P);
                }
                else if (roxmNotification.commandType == 2000 && !TextUtils.isEmpty(roxmNotification.conversationId))
                {
                    TransferStatusEvent statusEvent = new TransferStatusEvent();
                    statusEvent.orderId = roxmNotification.orderId;
                    EventBus.getDefault().post(statusEvent);
                }

            }
            catch (Exception e)
            {

            }

        }
    };

    /**
     * Builds the SDK options: notification config, a nim folder under the app cache dir,
     * attachment preloading, thumbnails half the screen width (1080 px wide gives 540), a user
     * info provider and mixed push.
     */
    private SDKOptions options()
    {
        SDKOptions options = new SDKOptions();
        options.statusBarNotificationConfig = NotifyUtil.buildNotifyConfig();
        options.sdkStorageRootPath = getAppCacheDir(this) + "/nim";
        options.preloadAttach = true;
        options.thumbnailSize = getResources().getDisplayMetrics().widthPixels / 2;
        // Every method returns null, so this provider supplies no user info, display name or
        // avatar.
        options.userInfoProvider = new UserInfoProvider()
        {
            @Override
            public UserInfo getUserInfo(String account)
            {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType)
            {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId)
            {
                return null;
            }
        };
        // mix push
        MixPushConfig config = new MixPushConfig();
        config.hwCertificateName = "HSMDeveloper";
        options.mixPushConfig = config;
        return options;
    }

    /**
     * Prefers the canonical external cache dir and falls back to the external storage root plus
     * /Roxm when that path is null, empty or throws IOException.
     */
    static String getAppCacheDir(Context context)
    {
        String storageRootPath = null;
        try
        {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)，请根据APP对象资源的重要性および容量大小合理使用。
            if (context.getExternalCacheDir() != null)
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


        // Covers both a null cache dir and a failed canonical path lookup, since storageRootPath
        // stays null in either case.
        if (TextUtils.isEmpty(storageRootPath))
        {
            // SD卡应用公共存储区(APP卸载后，该目录不会被清除)，请根据APP对象资源的重要性および容量大小合理使用。
            storageRootPath = Environment.getExternalStorageDirectory() + "/Roxm";
        }

        return storageRootPath;
    }

    /**
     * Builds login info from the stored profile's imId and imToken, or returns null when no
     * profile is stored.
     */
    private LoginInfo loginInfo()
    {
        if (UserConfig.getUserProfile() != null)
        {
            return new LoginInfo(UserConfig.getUserProfile().imId, UserConfig.getUserProfile().imToken);
        }
        else
        {
            return null;
        }
    }
}

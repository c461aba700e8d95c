/*
 * Shows the signed-in user's profile page and its actions. Views are filled from the cached
 * UserConfig profile when the view is created, and again for every UserProfileBean event delivered
 * on the main thread. startLoad asks RequestCenter for the profile. Sign-in, membership purchase
 * through Alipay and WeChat sharing run from here. The discount-count request sets the member row
 * and the isVip flag, which decides whether tapping that row starts a purchase. The other taps
 * open screens through Nav routes.
 */
package com.belmevan.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.bean.AliPayResult;
import com.belmevan.android.bean.AlipayBean;
import com.belmevan.android.bean.DiscountCountBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.dialog.ShareDialog;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.request.RequestCenter;
import com.belmevan.android.util.BitmapUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends AsyncLoadFragment {
    @BindView(R.id.avatar)
    ImageView avatarView;
    @BindView(R.id.name)
    TextView nameView;
    @BindView(R.id.id)
    TextView idView;
    @BindView(R.id.balance)
    TextView balanceView;
    @BindView(R.id.share_tip)
    TextView shareTip;
    @BindView(R.id.sign_status)
    TextView signStatus;
    @BindView(R.id.sign_arrow_right)
    ImageView signArrowRight;
    @BindView(R.id.sign_tip)
    TextView signTip;
    @BindView(R.id.member_area)
    LinearLayout memberArea;
    @BindView(R.id.member_status)
    TextView memberStatus;
    @BindView(R.id.member_arrow)
    ImageView memberArrow;
    @BindView(R.id.invite_log_tip)
    TextView tipView;
    @BindView(R.id.invite_log_dot)
    ImageView dotView;
    private IWXAPI wxApi;
    /**
     * Starts as true, so the member panel does nothing until loadDiscountCount reports an allCount
     * of zero; only that response changes it.
     */
    private boolean isVip = true;

    @OnClick(R.id.top_panel)
    void clickTopPanel() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_profile", UserConfig.getUserProfile());
        // Both extras come from the cached profile, which must be non-null here, as it must also
        // be in clickSign and shareToWeixin.
        bundle.putSerializable("extra_user", UserConfig.getUserProfile().user);
        bundle.putBoolean("extra_show_edit_menu", true);
        Nav.to(getContext(), "rumo://detail/person", bundle);
    }

    @OnClick(R.id.invite_log_panel)
    void clickInviteLog() {
        Nav.to(getContext(), "rumo://list/recommendlist");
    }

    @OnClick(R.id.wallet_panel)
    void clickWallet() {
        Nav.to(getContext(), "rumo://wallet/main");
    }

    @OnClick(R.id.gift_wall)
    void clickMyGift() {
        Nav.to(getContext(), "rumo://grid/my_gifts");
    }

    @OnClick(R.id.member_panel)
    void clickMember() {
        // Members get no action. Non-members request a payment order and, if it succeeds, go on to
        // alipay.
        if (!isVip) {
            progress(getString(R.string.progress_submit));
            RequestBuilder<ContentModel<AlipayBean>> builder = new RequestBuilder<>();
            builder.method(Request.Method.POST)
                    .url("https://api.app.example/roxm/order/gift/to_alipay")
                    .param("giftId", "1")
                    .type(new TypeToken<ContentModel<AlipayBean>>() {
                    }.getType())
                    .listener(new Response.Listener<ContentModel<AlipayBean>>() {
                        @Override
                        public void onResponse(ContentModel<AlipayBean> model) {
                            if (!isAdded()) {
                                return;
                            }
                            done();
                            // Payment starts only when the code is 0 and a non-empty order string
                            // is present; any other response shows the server message.
                            if (model.getCode() == 0 && model.getData() != null && !TextUtils.isEmpty(model.getData().bodyString)) {
                                alipay(model.getData().bodyString);
                            } else {
                                toast(model.getMessage(), true);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (!isAdded()) {
                                return;
                            }
                            done();
                            toast(R.string.toast_network_error, true);
                        }
                    })
                    .submit();
        }
    }

    @OnClick(R.id.share_panel)
    void clickShare() {
        new ShareDialog(getContext())
                .toFriend(new Callback() {
                    @Override
                    public void call() {
                        shareToWeixin(false);
                    }
                })
                .toCircle(new Callback() {
                    @Override
                    public void call() {
                        shareToWeixin(true);
                    }
                })
                .toQQ(new Callback() {
                    @Override
                    public void call() {
                        shareToQQ(false);
                    }
                })
                .toQzone(new Callback() {
                    @Override
                    public void call() {
                        shareToQQ(true);
                    }
                })
                .show();
    }

    @OnClick(R.id.sign_panel)
    void clickSign() {
        // Returns without a request when the cached user already has isSignIn set to 1, so
        // repeated taps after a success send nothing.
        if (UserConfig.getUserProfile().user.isSignIn == 1) {
            return;
        }
        progress(getString(R.string.progress_submit));
        RequestBuilder<BaseModel> builder = new RequestBuilder<>();
        builder.method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/sign_in")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel model) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (model.getCode() == 0) {
                            toast(R.string.sign_success, true);
                            // Updates the cached user instead of refetching, and toggles the same
                            // two views as onMessageEvent, so the cache and the screen agree.
                            UserBean bean = UserConfig.getUserProfile().user;
                            bean.isSignIn = 1;
                            UserConfig.setUserBean(bean);
                            signArrowRight.setVisibility(View.INVISIBLE);
                            signStatus.setVisibility(View.VISIBLE);
                        } else {
                            toast(model.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @OnClick(R.id.setting)
    void clickSetting() {
        Nav.to(getContext(), "rumo://setting/main");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the views at once from the cached profile; a null profile returns early in
        // onMessageEvent, leaving the layout defaults.
        onMessageEvent(UserConfig.getUserProfile());
        regToWx();
        regToQQ();
    }

    /**
     * Runs on the main thread because it writes to views; it may run more than once, each time
     * redrawing every field and possibly re-querying the discount count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserProfileBean userProfileBean) {
        if (userProfileBean == null) {
            return;
        }
        nameView.setText(userProfileBean.user.nickname);
        idView.setText(getString(R.string.profile_id_format, userProfileBean.user.rumoId));
        GlideUtil.loadAvatar(getContext(), userProfileBean.user.imageUrl, avatarView);
        // The member area, and the discount request below, apply only to users whose sex field is
        // non-zero.
        memberArea.setVisibility((userProfileBean.user.sex != 0 ? View.VISIBLE : View.GONE));
        if (userProfileBean.user.isSignIn == 1) {
            signArrowRight.setVisibility(View.INVISIBLE);
            signStatus.setVisibility(View.VISIBLE);
        } else {
            signArrowRight.setVisibility(View.VISIBLE);
            signStatus.setVisibility(View.INVISIBLE);
        }
        // Reward amounts are divided by 100 before formatting; for example, 500 is shown as 5.
        signTip.setText(getString(R.string.tip_sign_app_format, userProfileBean.user.signInRewardAmount / 100));
        shareTip.setText(getString(R.string.tip_share_app_format, userProfileBean.user.shareRewardAmount / 100));
        if (userProfileBean.user.sex != 0) {
            loadDiscountCount();
        }
    }

    /**
     * PayTask.payV2 blocks, so it runs on a new thread, and the result is posted to contentView so
     * that the toast and loadDiscountCount run on the UI thread.
     */
    private void alipay(final String orderStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // The true argument asks the Alipay SDK to show its own loading indicator while
                // paying.
                final Map<String, String> result = alipay.payV2(orderStr, true);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        AliPayResult payResult = new AliPayResult(result);
                        String resultStatus = payResult.getResultStatus();
                        // Only the status string 9000 is treated as paid; any other status shows
                        // the failure toast and leaves isVip unchanged.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onMemberReady();
                        } else {
                            toast(R.string.toast_pay_failed, true);
                        }
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * After a payment, the discount count is queried again; its response is what flips isVip and
     * the member row.
     */
    private void onMemberReady() {
        loadDiscountCount();
    }

    private void regToWx() {
        // Creates the WeChat API with signature checking enabled and registers the app id, which
        // sendReq in shareToWeixin relies on.
        wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    private void regToQQ() {
    }

    private void shareToWeixin(boolean circle) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link carries the current user's uid as a query parameter.
        webpage.webpageUrl = "http://www.app.example/h5/bd/download.html?channelCode=share&uid=" + UserConfig.getUserProfile().user.uid;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.share_title);
        msg.description = getString(R.string.share_content);
        // The launcher icon is decoded and turned into bytes for the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtil.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the current time in milliseconds gives each share request its own transaction
        // string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // circle true posts to the WeChat timeline; false sends to a chat session.
        req.scene = (circle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
        wxApi.sendReq(req);
    }

    private void shareToQQ(boolean qzone) {
    }

    /**
     * Runs without a progress dialog; errors are ignored, and a non-zero code or missing data
     * leaves the member row and isVip unchanged.
     */
    private void loadDiscountCount() {
        RequestBuilder<ContentModel<DiscountCountBean>> builder = new RequestBuilder<>();
        builder.method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/vip/discount/count")
                .type(new TypeToken<ContentModel<DiscountCountBean>>() {
                }.getType())
                .listener(new Response.Listener<ContentModel<DiscountCountBean>>() {
                    @Override
                    public void onResponse(ContentModel<DiscountCountBean> model) {
                        if (!isAdded()) {
                            return;
                        }
                        if (model != null && model.getCode() == 0 && model.getData() != null) {
                            // A positive allCount shows the used and total counts through
                            // member_has (for example, 3 and 10) and hides the arrow; zero shows
                            // the buy prompt and clears isVip, so the next tap starts a purchase.
                            if (model.getData().allCount > 0) {
                                memberStatus.setText(getString(R.string.member_has, model.getData().usedCount, model.getData().allCount));
                                memberArrow.setVisibility(View.GONE);
                                isVip = true;
                            } else {
                                memberStatus.setText(R.string.member_buy);
                                memberArrow.setVisibility(View.VISIBLE);
                                isVip = false;
                            }
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }).submit();
    }

    @Override
    protected void startLoad() {
        // Only starts the profile request; its response is not handled in this class.
        RequestCenter.requestProfile();
    }
}

/*
 * Shows one order between the signed-in account and another person, and drives that order through
 * its status changes with POST requests. The order arrives as a serialized OrderBean or as an id.
 * It is reloaded from the server and redrawn by bindOrderBean, which compares the signed-in uid
 * with orderBean.userId to decide which side's panels, title and profile to show. Every successful
 * action replaces the shared orderBean field, redraws the screen, and calls notifyOrderChanged.
 * That method messages the other party over the instant-messaging SDK and posts local EventBus
 * events. Incoming custom messages about the same order id trigger a reload, so both sides stay in
 * step.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.RumoApplication;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.bean.OrderDataBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.event.OrderStatusEvent;
import com.belmevan.android.listener.DismissDialogListener;
import com.belmevan.android.message.RoxmOrderStatusAttachment;
import com.belmevan.android.message.RoxmWrapperAttachment;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.event.RefreshListEvent;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情页
 **/
public class DetailDateFragment extends BaseFragment {

    /**
     * Request code for the rating screen started in clickRateDate; onActivityResult reloads the
     * order only for this code with RESULT_OK.
     */
    private static final int REQUEST_RATE = 1;

    @BindView(R.id.place)
    TextView place;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.date_place)
    TextView datePlace;
    @BindView(R.id.date_duration)
    TextView dateDuration;
    @BindView(R.id.date_gift_title)
    TextView dateGiftTitle;
    @BindView(R.id.date_gift_image)
    ImageView dateGiftImage;

    /**
     * Five bottom panels; bindOrderBean first hides them all and then makes at most one visible.
     * When status is 40 and a comment already exists, or for status 110, 120, 130 or any unlisted
     * value, none stays visible.
     */
    @BindView(R.id.status_sent_panel)
    FrameLayout statusSentPanel;
    @BindView(R.id.status_received_panel)
    LinearLayout statusReceivedPanel;
    @BindView(R.id.status_accept_panel)
    LinearLayout statusAcceptPanel;
    @BindView(R.id.status_is_accepted_panel)
    LinearLayout statusIsAcceptedPanel;
    @BindView(R.id.status_finish_panel)
    FrameLayout statusFinishPanel;

    @BindView(R.id.contact_panel)
    LinearLayout contactPanel;

    @BindView(R.id.place_panel)
    LinearLayout placePanel;

    @BindView(R.id.date_place_panel)
    RelativeLayout datePlacePanel;

    /**
     * Action buttons that bindOrderBean sets selected on every bind, whatever the status.
     */
    @BindView(R.id.accept_date_button)
    TextView acceptDateButton;
    @BindView(R.id.confirm_arrive_date_button)
    TextView confirmArriveDateButton;
    @BindView(R.id.confirm_start_date_button)
    TextView confirmStartDateButton;
    @BindView(R.id.rate_date_button)
    TextView rateDateButton;

    /**
     * Shown only for status 20 and 30, where the place panel is hidden instead.
     */
    @BindView(R.id.button_panel)
    LinearLayout buttonPanel;

    /**
     * Current order, shared by every click handler and request. It is replaced by each successful
     * server response, and most handlers dereference it without a null check, so it must be loaded
     * before the views can be used.
     */
    private OrderBean orderBean;
    /**
     * Id passed in arguments; used only in onViewCreated, and only when no serialized order was
     * supplied.
     */
    private String orderId;


    /**
     * Instant-messaging observer, registered in onActivityCreated and removed in onDestroy. It
     * reloads the order when a custom message carries a RoxmOrderStatusAttachment whose orderId
     * equals this order's id, which is how changes sent by notifyOrderChanged on the other side
     * reach this screen.
     */
    private Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Messages can arrive before the order is loaded; without the orderBean check, the id
            // comparison below would dereference null.
            if (messages == null || messages.isEmpty() || orderBean == null) {
                return;
            }
            for (IMMessage message : messages) {
                // The id is compared as a string because the attachment stores it as text while
                // orderBean.id is converted with String.valueOf; for id 42 both sides compare
                // "42".
                if (message.getMsgType() == MsgTypeEnum.custom
                        && message.getAttachment() instanceof RoxmOrderStatusAttachment
                        && TextUtils.equals(((RoxmOrderStatusAttachment) message.getAttachment()).orderId, String.valueOf(orderBean.id))) {
                    // Issues one reload per matching message, so a batch with two matching
                    // messages sends two requests.
                    loadOrderBean(null);
                }
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_detail_date;
    }

    /**
     * The account that created the order (uid equals orderBean.userId) first asks the server for a
     * cancel tip to show in the dialog. The other side gets the dialog with no message, because
     * showCancelAlert skips an empty string.
     */
    @OnClick({R.id.cancel_date_button_sent, R.id.cancel_date_button_accept, R.id.cancel_date_button_is_accepted})
    void clickCancelDate() {
        if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
            fetchCancelTip();
        } else {
            showCancelAlert("");
        }
    }

    @OnClick(R.id.deny_date_button)
    void clickDenyDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.deny_title);
        builder.setMessage(R.string.deny_message);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before the request so the progress indicator shown by
                // doDenyOrder is not hidden behind it.
                doDenyOrder();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
        builder.show();
    }

    /**
     * Sends the accept request and asks the application for a location fix. Because
     * requestForArrive is cleared here, the resulting location event is ignored by onMessageEvent
     * rather than submitted as an arrival.
     */
    @OnClick(R.id.accept_date_button)
    void clickAcceptDate() {
        doAcceptOrder();
        requestForArrive = false;
        RumoApplication.get().requestLocation();
    }

    /**
     * Arrival needs coordinates, so this only arms the flag and requests a location; the request
     * itself is sent from onMessageEvent once a location event arrives.
     */
    @OnClick(R.id.confirm_arrive_date_button)
    void clickConfirmArriveDate() {
        requestForArrive = true;
        RumoApplication.get().requestLocation();
    }

    /**
     * Asks for confirmation before doStartOrder posts the start request.
     */
    @OnClick(R.id.confirm_start_date_button)
    void clickConfirmStartDate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.start_date_title);
        builder.setMessage(R.string.start_date_message);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doStartOrder();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
        builder.show();
    }

    /**
     * The rating screen receives the whole order and reports back through onActivityResult with
     * REQUEST_RATE.
     */
    @OnClick(R.id.rate_date_button)
    void clickRateDate() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_order", orderBean);
        Nav.forResult(this, "rumo://date/rate", bundle, REQUEST_RATE);
    }

    /**
     * The explanatory dialog is shown only until the user confirms it once, because
     * setAlertContact(true) makes later clicks call straight away.
     */
    @OnClick(R.id.contact_panel)
    void clickContact() {
        if (UserConfig.isAlertContact()) {
            callPartner();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.contact_title);
            builder.setMessage(R.string.contact_message);
            builder.setPositiveButton(R.string.contact_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callPartner();
                    // Stored after the call starts, so cancelling the dialog leaves the flag unset
                    // and the dialog appears again next time.
                    UserConfig.setAlertContact(true);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
            builder.show();
        }
    }

    /**
     * Opens the place view for the order's hotel coordinates, converted with Double.valueOf,
     * together with the uid of the other party.
     */
    @OnClick(R.id.place_panel)
    void clickPlace() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", orderBean.hotelName);
        bundle.putString("extra_address", orderBean.hotelAddress);
        bundle.putDouble("extra_latitude", Double.valueOf(orderBean.lat));
        bundle.putDouble("extra_longitude", Double.valueOf(orderBean.lng));
        // Same role test as elsewhere: when the signed-in uid is the order's userId, the other
        // party is partnerId, otherwise userId.
        if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
            bundle.putLong("extra_uid", orderBean.partnerId);
        } else {
            bundle.putLong("extra_uid", orderBean.userId);
        }
        Nav.to(getContext(), "rumo://date/view_place", bundle);
    }

    /**
     * Same hotel data as clickPlace but opens the location route with type "place" and no uid.
     */
    @OnClick(R.id.date_place_panel)
    void clickDatePlace() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", orderBean.hotelName);
        bundle.putString("extra_address", orderBean.hotelAddress);
        bundle.putDouble("extra_latitude", Double.valueOf(orderBean.lat));
        bundle.putDouble("extra_longitude", Double.valueOf(orderBean.lng));
        // Marks the location screen's mode; clickPlace does not send this key.
        bundle.putString("extra_type", "place");
        Nav.to(getContext(), "rumo://detail/location", bundle);
    }

    /**
     * Binds a supplied order at once for a fast first frame and then refreshes it from the server.
     * With no order and an empty id nothing is loaded, and the views stay in their layout
     * defaults.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        orderBean = (OrderBean) getSerializableArgument("extra_order");
        orderId = getStringArgument("extra_order_id");
        // The id-only path must call the two-argument overload, because the one-argument overload
        // reads orderBean.id and would fail on null.
        if (orderBean == null) {
            if (!TextUtils.isEmpty(orderId)) {
                loadOrderBean(orderId, null);
            }
        } else {
            bindOrderBean(orderBean);
            // Refresh after the initial bind; the callback is null, so no notification is sent for
            // a plain reload.
            loadOrderBean(null);
        }
    }

    /**
     * Registration here is paired with unregistration in onDestroy; the true/false flag of
     * observeReceiveMessage selects register or unregister.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * Without this the SDK would keep a reference to the observer, and through it this fragment,
     * after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    /**
     * Only a successful return from the rating screen counts; after the fresh order is bound,
     * notifyOrderChanged tells the other party and local lists about the new comment state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_RATE) {
                // Notification waits for the reload so the message carries the updated comment ids
                // instead of the stale ones.
                loadOrderBean(new Callback() {
                    @Override
                    public void call() {
                        notifyOrderChanged(orderBean);
                    }
                });
            }
        }
    }

    /**
     * One-shot flag, set by clickConfirmArriveDate and cleared by clickAcceptDate or once an
     * arrival is submitted, so unrelated location updates do not trigger arrival.
     */
    private boolean requestForArrive = false;

    /**
     * Receives location results posted on the EventBus, delivered on the main thread so the
     * progress dialog and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation event) {
        // Arrival is submitted only while the order status is 20. In any other status the flag
        // stays set, so a later fix in status 20 would still submit.
        if (event != null && requestForArrive && orderBean != null &&
                orderBean.status == 20) {
            // Cleared before the request so a second location event during the request does not
            // submit again.
            requestForArrive = false;
            doArriveOrder(event.getLatitude(), event.getLongitude());
        }
    }

    /**
     * Calls the virtual number of the other party: partnerVirtualPhone when the signed-in uid is
     * the order's userId, else userVirtualPhone.
     */
    private void callPartner() {
        String phone = (UserConfig.getUserProfile().user.uid == orderBean.userId ?
                orderBean.partnerVirtualPhone : orderBean.userVirtualPhone);
        // ACTION_CALL places the call immediately instead of opening the dialer, which the
        // platform permits only when the call-phone permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Redraws every part of the screen from one order, and is safe to repeat because all
     * visibility is reset first. Role is taken from uid == orderBean.userId. For example, uid 7
     * and userId 7 with status 20 shows statusIsAcceptedPanel and buttonPanel and hides
     * datePlacePanel, while uid 9 on the same order shows statusAcceptPanel.
     */
    private void bindOrderBean(OrderBean orderBean) {
        // The selected state of the contact and place panels marks which side is viewing; the
        // profile loaded is always the other side's.
        if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
            contactPanel.setSelected(true);
            placePanel.setSelected(true);
            loadUserBean(orderBean.partnerId);
        } else {
            contactPanel.setSelected(false);
            placePanel.setSelected(false);
            loadUserBean(orderBean.userId);
        }

        datePlace.setText(orderBean.hotelName);
        // timeType 1 picks the one-hour label; every other value, including 0, shows the
        // eight-hour label.
        dateDuration.setText(orderBean.timeType == 1 ? R.string.one_hour : R.string.eight_hour);
        dateGiftTitle.setText(orderBean.giftName);
        GlideUtil.loadCover(getContext(), orderBean.giftUrl, dateGiftImage);

        // Defaults for statuses other than 20 and 30; those two branches reverse both values
        // below.
        buttonPanel.setVisibility(View.GONE);
        datePlacePanel.setVisibility(View.VISIBLE);

        acceptDateButton.setSelected(true);
        confirmArriveDateButton.setSelected(true);
        confirmStartDateButton.setSelected(true);
        rateDateButton.setSelected(true);

        // Needed because bindOrderBean runs again after each reload; without it, a panel from the
        // previous status would stay visible next to the new one.
        hideAllBottomPanels();
        if (orderBean.status == 10) {
            place.setVisibility(View.VISIBLE);
            updateTitle(R.string.order_status_10);
            if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
                statusSentPanel.setVisibility(View.VISIBLE);
            } else {
                statusReceivedPanel.setVisibility(View.VISIBLE);
            }
        } else if (orderBean.status == 20) {
            place.setVisibility(View.VISIBLE);
            updateTitle(R.string.order_status_20);
            if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
                statusIsAcceptedPanel.setVisibility(View.VISIBLE);
            } else {
                statusAcceptPanel.setVisibility(View.VISIBLE);
            }
            buttonPanel.setVisibility(View.VISIBLE);
            datePlacePanel.setVisibility(View.GONE);
        } else if (orderBean.status == 30) {
            place.setVisibility(View.VISIBLE);
            updateTitle(R.string.order_status_30);
            if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
                statusIsAcceptedPanel.setVisibility(View.VISIBLE);
            } else {
                statusSentPanel.setVisibility(View.VISIBLE);
            }
            buttonPanel.setVisibility(View.VISIBLE);
            datePlacePanel.setVisibility(View.GONE);
        } else if (orderBean.status == 40) {
            // From status 40 on, the distance and time line is hidden but keeps its space
            // (INVISIBLE, not GONE).
            place.setVisibility(View.INVISIBLE);
            if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
                // A comment id of 0 means this side has not rated yet, so the finish panel is
                // offered; once either side has rated, only that side's title changes to the
                // finished one.
                if (orderBean.userCommentId == 0) {
                    updateTitle(R.string.order_status_40_comment);
                    statusFinishPanel.setVisibility(View.VISIBLE);
                } else {
                    updateTitle(R.string.order_status_40_finish);
                }
            } else {
                if (orderBean.partnerCommentId == 0) {
                    updateTitle(R.string.order_status_40_comment);
                    statusFinishPanel.setVisibility(View.VISIBLE);
                } else {
                    updateTitle(R.string.order_status_40_finish);
                }
            }
        } else if (orderBean.status == 50) {
            updateTitle(R.string.order_status_50);
            place.setVisibility(View.INVISIBLE);
            statusFinishPanel.setVisibility(View.VISIBLE);
        } else if (orderBean.status == 110 || orderBean.status == 120 || orderBean.status == 130) {
            updateTitle(R.string.order_status_120);
            place.setVisibility(View.INVISIBLE);
        } else {
            updateTitle(R.string.order_status_120);
            place.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reloads the current order by its id; requires orderBean to be non-null.
     */
    private void loadOrderBean(final Callback callback) {
        loadOrderBean(String.valueOf(orderBean.id), callback);
    }

    /**
     * Fetches the order by id and, on code 0 with a non-null order, replaces orderBean, rebinds
     * and then runs the optional callback. A non-zero code, a missing order or a network error
     * leaves the screen unchanged with no message.
     */
    private void loadOrderBean(String orderId, final Callback callback) {
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/get")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", orderId)
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        // Responses can arrive after the fragment is detached; touching views or
                        // resources then would fail, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(orderBean);
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                })
                .submit();
    }

    /**
     * 加载伙伴的信息
     */
    private void loadUserBean(final long partnerId) {
        // Shows the other party's avatar, nickname, and a distance and time line; unlike the order
        // reload, failures are reported with a toast.
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/user/get/other")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {
                }.getType())
                .param("otherUserId", String.valueOf(partnerId))
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().user != null) {
                            UserBean user = resp.getData().user;
                            GlideUtil.loadAvatar(getContext(), user.imageUrl, avatar);
                            name.setText(user.nickname);

                            String distance = UserUtil.getDistanceStr(user.lastLat, user.lastLng);
                            String time = UserUtil.getTimeStr(user.lastTime);
                            // Joins the two helper strings with "km·". For example, a distance
                            // string "3.2" and a time string "5m" give "3.2km·5m".
                            place.setText(String.format("%1$skm·%2$s", distance, time));
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * INVISIBLE keeps each panel's layout space, so the bottom area keeps its size when a panel
     * changes or when none is shown.
     */
    private void hideAllBottomPanels() {
        statusSentPanel.setVisibility(View.INVISIBLE);
        statusReceivedPanel.setVisibility(View.INVISIBLE);
        statusAcceptPanel.setVisibility(View.INVISIBLE);
        statusIsAcceptedPanel.setVisibility(View.INVISIBLE);
        statusFinishPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * The host activity must be a ToolbarActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void updateTitle(@StringRes final int title) {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setToolbarTitle(title);
    }

    /**
     * An empty or null message leaves the dialog with only its title. The side passed to
     * doCancelOrder is decided again when the user confirms, from the current orderBean.
     */
    private void showCancelAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.cancel_date_title);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doCancelOrder(UserConfig.getUserProfile().user.uid == orderBean.userId);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
        builder.show();
    }

    /**
     * Asks the server for a cancel notice for the creating account. Whatever message comes back,
     * even with a non-zero code, is shown in the confirmation dialog; only a network error stops
     * the dialog from appearing.
     */
    private void fetchCancelTip() {
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/to_cancel/by_user")
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel resp) {
                        if (!isAdded()) {
                            return;
                        }
                        showCancelAlert(resp.getMessage());
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Picks the by-user or by-partner cancel endpoint from byUser. On success it rebinds, notifies
     * the other party and then opens the cancel result screen with the updated order.
     */
    private void doCancelOrder(boolean byUser) {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url(byUser ? "https://api.backend.example/roxm/order/cancel/by_user"
                        : "https://api.backend.example/roxm/order/cancel/by_partner")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        // The progress indicator opened at the start is closed before either
                        // branch, so it never outlives the response.
                        done();
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(resp.getData().order);
                            notifyOrderChanged(orderBean);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("extra_order", orderBean);
                            // Navigation happens after notifyOrderChanged, so the other side is
                            // informed even if the user leaves the cancel screen at once.
                            Nav.to(getContext(), "rumo://date/cancel", bundle);
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Posts a decline for this order; success replaces, rebinds and broadcasts the order, and a
     * server rejection shows its message as a toast.
     */
    private void doDenyOrder() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/decline")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(resp.getData().order);
                            notifyOrderChanged(orderBean);
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Same request and response flow as doDenyOrder but against the accept endpoint;
     * clickAcceptDate calls it before its location request.
     */
    private void doAcceptOrder() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/accept")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(resp.getData().order);
                            notifyOrderChanged(orderBean);
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Sends the device's coordinates with the order id. Like the other actions, the returned order
     * becomes the new orderBean only when code is 0 and data is present.
     */
    private void doArriveOrder(double lat, double lng) {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/arrive")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .param("lng", String.valueOf(lng))
                .param("lat", String.valueOf(lat))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(resp.getData().order);
                            notifyOrderChanged(orderBean);
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Starts the order after confirmation in clickConfirmStartDate, with the same success and
     * failure handling as the other status actions.
     */
    private void doStartOrder() {
        progress(getString(R.string.progress_submit));
        new RequestBuilder<ContentModel<OrderDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/order/start")
                .type(new TypeToken<ContentModel<OrderDataBean>>() {
                }.getType())
                .param("id", String.valueOf(orderBean.id))
                .listener(new Response.Listener<ContentModel<OrderDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<OrderDataBean> resp) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        if (resp.getCode() == 0 && resp.getData() != null && resp.getData().order != null) {
                            orderBean = resp.getData().order;
                            bindOrderBean(resp.getData().order);
                            notifyOrderChanged(orderBean);
                        } else {
                            toast(resp.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Copies the order's status, id, comment ids, virtual phones and both uids into an attachment.
     * It sends that to the other party as a one-to-one custom message and posts a local
     * OrderStatusEvent plus a list refresh, so both devices and this device's lists see the new
     * state.
     */
    private void notifyOrderChanged(OrderBean orderBean) {
        RoxmOrderStatusAttachment attachment = new RoxmOrderStatusAttachment();
        attachment.status = orderBean.status;
        attachment.orderId = String.valueOf(orderBean.id);
        attachment.userCommentId = orderBean.userCommentId;
        attachment.userVirtualPhone = orderBean.userVirtualPhone;
        attachment.partnerCommentId = orderBean.partnerCommentId;
        attachment.partnerVirtualPhone = orderBean.partnerVirtualPhone;
        attachment.userId = orderBean.userId;
        attachment.partnerId = orderBean.partnerId;

        RoxmWrapperAttachment wrapperAttachment = new RoxmWrapperAttachment();
        // The wrapper carries a type tag with the attachment serialized as JSON in its data field.
        wrapperAttachment.type = 2001;
        wrapperAttachment.data = attachment.toJson(false);

        // The recipient is whichever of userId and partnerId is not the signed-in uid.
        String partnerId;
        if (UserConfig.getUserProfile().user.uid == orderBean.userId) {
            partnerId = String.valueOf(orderBean.partnerId);
        } else {
            partnerId = String.valueOf(orderBean.userId);
        }
        IMMessage message = MessageBuilder.createCustomMessage(partnerId, SessionTypeEnum.P2P, wrapperAttachment);
        // The send result is ignored, so a failed delivery leaves the other side unaware until it
        // reloads on its own.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {

            }
        });

        // Carries the sent message's uuid so subscribers can relate the local event to the message
        // just sent.
        OrderStatusEvent event = new OrderStatusEvent();
        event.attachment = attachment;
        event.uuid = message.getUuid();
        EventBus.getDefault().post(event);
        // Asks the list keyed "orderlist" to refresh so it shows the new status.
        EventBus.getDefault().post(new RefreshListEvent("orderlist"));
    }
}

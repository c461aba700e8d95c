/*
 * Shows a grid of gifts from the server and, depending on the mode string passed as "extra_type",
 * lets the user browse and discount their own gifts, pick a gift for a profile slot, hand a chosen
 * gift back to the calling screen, or buy one with the account balance or through Alipay.
 * onViewCreated reads the arguments and configures the confirm button, and the base-class hook
 * startLoad then fires independent requests for the gift list, the balance and, in buy_gift mode,
 * the gifts already owned. Each of these responses calls onDataLoaded, which refreshes the empty
 * state and re-applies any preselection. The field selectedId is shared by the adapter, which uses
 * it to draw the highlight, and by the confirm handlers. The fields balance, discountInfoBean and
 * myGiftMap decide the button label and the payment path, and finished purchases go back to the
 * caller through setResult with the "extra_gift" extra.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.belmevan.android.bean.BalanceDataBean;
import com.belmevan.android.bean.DiscountInfoBean;
import com.belmevan.android.bean.GiftBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.dialog.ConfirmDialog;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.request.RequestCenter;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.android.util.PriceUtil;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One fragment serves every grid mode; the value of type, read once in onViewCreated, drives the
 * branches in the click, load and labelling methods below.
 */
public class GridGiftFragment extends AsyncLoadFragment {
    /**
     * Request code for opening the gift store from the options menu, matched again in
     * onActivityResult.
     */
    private static final int REQUEST_STORE = 1;

    @BindView(R.id.confirm_button_panel)
    LinearLayout confirmButtonPanel;
    @BindView(R.id.grid_status)
    TextView     gridStatus;
    @BindView(R.id.gift_grid)
    GridView     giftGrid;
    @BindView(R.id.confirm_button)
    TextView     confirmButton;

    /**
     * Holds a giftId, not an adapter position, so the highlight and the confirm lookups still work
     * after the list is reloaded; -1 means nothing is selected, and onDataLoaded also treats 0 as
     * no selection.
     */
    private long selectedId = -1;

    private GridViewAdapter adapter;

    private UserProfileBean userProfileBean;
    private UserBean        targetUserBean;
    private String giftType;
    private String type;
    /**
     * -1 means no "level" parameter is sent with the gift list request.
     */
    private int level = -1;
    /**
     * Gift marked with the wish icon in the grid; in buy_gift mode a non-zero value also becomes
     * the initial selection.
     */
    private long wishGiftId;

    /**
     * Gifts the user already owns with status 0, keyed by giftId and filled only by loadMyGifts; a
     * hit lets the confirm step skip payment.
     */
    private Map<Long, GiftBean> myGiftMap = new HashMap<>();
    /**
     * Stays null until loadDiscountInfo succeeds, and getDiscountPrice then returns 0.
     */
    private DiscountInfoBean discountInfoBean;
    /**
     * Stays 0 until loadBalance succeeds, so before that any gift with a positive net price counts
     * as not affordable from the balance.
     */
    private long             balance;

    /**
     * Dispatches on the mode; my_gifts has no branch because initControls hides the button panel
     * in that mode.
     */
    @OnClick(R.id.confirm_button)
    void clickConfirm() {
        if (TextUtils.equals(type, "rumo://grid/choose_gift")) {
            clickConfirmForChoose();
        } else if (TextUtils.equals(type, "rumo://grid/choose_gift_register")) {
            clickConfirmForRegister();
        } else if (TextUtils.equals(type, "rumo://grid/gift_store") || TextUtils.equals(type, "rumo://grid/buy_gift")) {
            clickConfirmForStore();
        } else if (TextUtils.equals(type, "rumo://grid/buy_small_gift")) {
            clickConfirmForSmallGift();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        giftType = getStringArgument("extra_gift_type");
        type = getStringArgument("extra_type");
        wishGiftId = getLongArgument("extra_selected_id");
        level = getIntArgument("extra_level", -1);
        userProfileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
        targetUserBean = (UserBean) getSerializableArgument("extra_user");
        // Preselects the wished gift only in buy_gift mode; onDataLoaded later finds it in the
        // list and updates the label.
        if (TextUtils.equals(type, "rumo://grid/buy_gift") && wishGiftId != 0) {
            selectedId = wishGiftId;
        }

        // Starts empty and is filled by loadGifts through setDatas.
        adapter = new GridViewAdapter(null);
        giftGrid.setAdapter(adapter);

        initControls();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the store in gift_store mode and waits for its result under REQUEST_STORE.
        if (item.getItemId() == R.id.store) {
            Nav.forResult(this, "rumo://grid/gift_store", REQUEST_STORE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful store result reloads the list so that the newly held gifts show up.
        if (requestCode == REQUEST_STORE && resultCode == Activity.RESULT_OK) {
            loadGifts();
        }
    }

    /**
     * Sets the button label for each mode; discount info is fetched only for gift_store and
     * buy_gift, the two modes whose prices subtract it, while buy_small_gift charges the full
     * price.
     */
    private void initControls() {
        if (TextUtils.equals(type, "rumo://grid/my_gifts")) {
            confirmButtonPanel.setVisibility(View.GONE);
        } else if (TextUtils.equals(type, "rumo://grid/gift_store")) {
            confirmButton.setText(R.string.buy);
            loadDiscountInfo();
        } else if (TextUtils.equals(type, "rumo://grid/choose_gift") || TextUtils
                .equals(type, "rumo://grid/choose_gift_register")) {
            confirmButton.setText(R.string.sure);
        } else if (TextUtils.equals(type, "rumo://grid/buy_gift")) {
            confirmButton.setText(R.string.buy);
            loadDiscountInfo();
        } else if (TextUtils.equals(type, "rumo://grid/buy_small_gift")) {
            confirmButton.setText(R.string.buy);
        }
    }

    /**
     * Runs after the gift list, the balance or the owned gifts arrive, so it may run several times
     * in any order. Because it re-runs onDataSelected with the current balance and owned map, the
     * label reflects whichever data arrived last.
     */
    private void onDataLoaded() {
        if (adapter.getCount() == 0) {
            gridStatus.setVisibility(View.VISIBLE);
            giftGrid.setVisibility(View.INVISIBLE);
            // An empty my_gifts list and an empty shop list get different status texts.
            if (TextUtils.equals(type, "rumo://grid/my_gifts")) {
                gridStatus.setText(R.string.has_no_gift);
            } else {
                gridStatus.setText(R.string.gift_list_empty);
            }
        } else {
            gridStatus.setVisibility(View.INVISIBLE);
            giftGrid.setVisibility(View.VISIBLE);
            // Looks up the preselected giftId and selects its position; without this a preselected
            // buy_gift would stay highlighted but the button would keep its plain "buy" label.
            if (TextUtils.equals(type, "rumo://grid/buy_gift") && selectedId != -1 && selectedId != 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).giftId == selectedId) {
                        onDataSelected(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sends the owned gift's id field (not giftId) to the discount endpoint; on success the list
     * is reloaded, and since my_gifts keeps only status 0 entries the discounted gift drops out of
     * view.
     */
    private void discountGift(final long id) {
        progress(getString(R.string.progress_submit));

        new RequestBuilder<>()
                .method(Request.Method.POST)
                .url("https://api.giftshop.example/roxm/pay/gift/discount")
                .param("id", String.valueOf(id))
                .type(new TypeToken<BaseModel>(){}.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel body) {
                        done();
                        if (body != null && body.getCode() == 0) {
                            loadGifts();
                        } else {
                            // A null body falls back to the generic network error text.
                            toast(body != null ? body.getMessage()
                                    : getString(R.string.toast_network_error), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * In my_gifts mode a tap asks for confirmation before discounting; in every other mode it
     * records the selection and relabels the button. Example: price 1000, discount 200 and balance
     * 900 gives 900 >= 800, so the balance label shows price(800); with balance 700 the other
     * label appears and confirming goes to Alipay.
     */
    private void onDataSelected(int index) {
        final GiftBean giftBean = adapter.getItem(index);
        if (TextUtils.equals(type, "rumo://grid/my_gifts")) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.title(R.string.title_discount)
                    .confirm(R.string.discount)
                    .cancel(R.string.cancel)
                    .confirm(new Callback() {
                        @Override
                        public void call() {
                            discountGift(giftBean.id);
                        }
                    }).show();
        } else {
            selectedId = giftBean.giftId;
            // Re-enabled here because the small-gift branch may have disabled it for an earlier,
            // unaffordable choice.
            confirmButton.setEnabled(true);

            if (TextUtils.equals(type, "rumo://grid/gift_store")) {
                if (balance >= giftBean.price - getDiscountPrice()) {
                    confirmButton.setText(getString(R.string.gift_buy_balance_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                } else {
                    confirmButton.setText(getString(R.string.gift_buy_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                }
            } else if (TextUtils.equals(type, "rumo://grid/buy_gift")) {
                // An owned gift needs no payment, so the label becomes "sure" whatever it costs.
                if (myGiftMap.containsKey(giftBean.giftId)) {
                    confirmButton.setText(R.string.sure);
                } else if (balance >= giftBean.price - getDiscountPrice()) {
                    confirmButton.setText(getString(R.string.gift_buy_balance_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                } else {
                    confirmButton.setText(getString(R.string.gift_buy_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                }
            } else if (TextUtils.equals(type, "rumo://grid/buy_small_gift")) {
                // Small gifts ignore the discount and can only be paid from the balance, so a
                // shortfall disables the button instead of offering another payment path.
                if (balance >= giftBean.price) {
                    confirmButton.setText(getString(R.string.gift_buy_balance_format, PriceUtil.price(giftBean.price)));
                } else {
                    confirmButton.setEnabled(false);
                }
            }
            // Redraws the grid so the mask moves to the newly selected item.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A discount applies only when isDiscount is 1; any other value, or missing info, subtracts 0.
     */
    private long getDiscountPrice() {
        if (discountInfoBean != null && discountInfoBean.isDiscount == 1) {
            return discountInfoBean.price;
        }
        return 0;
    }

    /**
     * Repeats the labelling rules of onDataSelected for gift_store and buy_gift so that a discount
     * arriving after the user has selected a gift updates the shown price. Other modes keep their
     * label.
     */
    private void resetDiscountButtonText() {
        if (selectedId != -1) {
            GiftBean giftBean = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                // Stops at the first item with the selected giftId.
                if (adapter.getItem(i).giftId == selectedId) {
                    giftBean = adapter.getItem(i);
                    break;
                }
            }

            if (giftBean != null) {
                if (TextUtils.equals(type, "rumo://grid/gift_store")) {
                    if (balance >= giftBean.price - getDiscountPrice()) {
                        confirmButton.setText(getString(R.string.gift_buy_balance_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                    } else {
                        confirmButton.setText(getString(R.string.gift_buy_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                    }
                } else if (TextUtils.equals(type, "rumo://grid/buy_gift")) {
                    if (myGiftMap.containsKey(giftBean.giftId)) {
                        confirmButton.setText(R.string.sure);
                    } else if (balance >= giftBean.price - getDiscountPrice()) {
                        confirmButton.setText(getString(R.string.gift_buy_balance_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                    } else {
                        confirmButton.setText(getString(R.string.gift_buy_format, PriceUtil.price(giftBean.price - getDiscountPrice())));
                    }
                }
            }
        }
    }

    /**
     * Fetched in the background with no progress dialog; the result only changes prices computed
     * after it arrives, plus one relabel here.
     */
    private void loadDiscountInfo() {
        new RequestBuilder<>()
                .method(Request.Method.POST)
                .url("https://api.giftshop.example/roxm/user/discount/info")
                .type(new TypeToken<ContentModel<DiscountInfoBean>>(){}.getType())
                .listener(new Response.Listener<ContentModel<DiscountInfoBean>>() {
                    @Override
                    public void onResponse(ContentModel<DiscountInfoBean> body) {
                        // Responses can arrive after the fragment is detached, and getString or
                        // view updates would then fail, so late responses are dropped.
                        if (!isAdded()) return;
                        if (body != null && body.getCode() == 0 && body.getData() != null) {
                            discountInfoBean = body.getData();
                            // Relabels only for a real discount; otherwise the current label,
                            // computed with a discount of 0, is already correct.
                            if (discountInfoBean.isDiscount == 1 && discountInfoBean.price > 0) {
                                resetDiscountButtonText();
                            }
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    // Failure is silent, so prices simply stay undiscounted.
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                })
                .submit();
    }

    /**
     * Picks the endpoint by mode: owned gifts for my_gifts, the small-gift list for
     * buy_small_gift, and the system list otherwise.
     */
    private void loadGifts() {
        String url = "https://api.giftshop.example/roxm/gift/list/system";
        if (TextUtils.equals(type, "rumo://grid/my_gifts")) {
            url = "https://api.giftshop.example/roxm/gift/list/my";
        } else if (TextUtils.equals(type, "rumo://grid/buy_small_gift")) {
            url = "https://api.giftshop.example/roxm/gift/list/system/small";
        }

        RequestBuilder requestBuilder = new RequestBuilder<>()
                .method(Request.Method.POST)
                .url(url)
                .type(new TypeToken<ListModel<GiftBean>>(){}.getType())
                .listener(new Response.Listener<ListModel<GiftBean>>() {
                    @Override
                    public void onResponse(ListModel<GiftBean> body) {
                        if (!isAdded()) return;
                        if (body.getCode() == 0 && body.getData() != null) {
                            List<GiftBean> giftBeans = new ArrayList<>();
                            for (GiftBean giftBean : body.getData()) {
                                // In my_gifts mode only entries with status 0 are shown; other
                                // modes show every entry returned.
                                if (TextUtils.equals(type, "rumo://grid/my_gifts")) {
                                    if (giftBean.status == 0) {
                                        giftBeans.add(giftBean);
                                    }
                                } else {
                                    giftBeans.add(giftBean);
                                }
                            }
                            // Replaces the adapter contents and then updates the empty state and
                            // preselection.
                            adapter.setDatas(giftBeans);
                            onDataLoaded();
                        } else {
                            toast(body.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                });

        // The token and uid are sent only when a profile was passed in, and the level only when it
        // is not -1; the params are added after the listeners but must come before submit.
        if (userProfileBean != null) {
            requestBuilder.param("token", userProfileBean.token);
            requestBuilder.param("uid", String.valueOf(userProfileBean.user.uid));
        }
        if (level != -1) {
            requestBuilder.param("level", String.valueOf(level));
        }

        requestBuilder.submit();
    }

    /**
     * The balance decides between the balance and Alipay paths and the button label; onDataLoaded
     * is re-run so a preselected gift gets relabelled with the real balance.
     */
    private void loadBalance() {
        new RequestBuilder<>()
                .method(Request.Method.POST)
                .url("https://api.giftshop.example/roxm/pay/balance/get")
                .type(new TypeToken<ContentModel<BalanceDataBean>>(){}.getType())
                .listener(new Response.Listener<ContentModel<BalanceDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<BalanceDataBean> body) {
                        if (!isAdded()) return;
                        if (body != null && body.getCode() == 0 && body.getData() != null) {
                            balance = body.getData().balance.amount;
                            onDataLoaded();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Used only in buy_gift mode. Entries with status 0 are merged into myGiftMap, and an empty or
     * failed response leaves the map unchanged without calling onDataLoaded.
     */
    private void loadMyGifts() {
        new RequestBuilder<>()
                .method(Request.Method.POST)
                .url("https://api.giftshop.example/roxm/gift/list/my")
                .type(new TypeToken<ListModel<GiftBean>>(){}.getType())
                .listener(new Response.Listener<ListModel<GiftBean>>() {
                    @Override
                    public void onResponse(ListModel<GiftBean> body) {
                        if (!isAdded()) return;
                        if (body.getCode() == 0 && body.getData() != null && body.getData().size() > 0) {
                            for (GiftBean giftBean : body.getData()) {
                                if (giftBean.status == 0) {
                                    myGiftMap.put(giftBean.giftId, giftBean);
                                }
                            }
                            onDataLoaded();
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {}
                })
                .submit();
    }

    /**
     * Maps giftType "one" to field giftId1 and "eight" to giftId2. Any other giftType, or no
     * selection, leaves name or value empty, and nothing is sent.
     */
    private void clickConfirmForChoose() {
        String name = "";
        String value = "";

        if (TextUtils.equals(giftType, "one")) {
            name = "giftId1";
        } else if (TextUtils.equals(giftType, "eight")) {
            name = "giftId2";
        }

        if (selectedId != -1) {
            value = String.valueOf(selectedId);
        }

        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            progress(getString(R.string.progress_submit));

            new RequestBuilder<>()
                    .method(Request.Method.POST)
                    .url("https://api.giftshop.example/roxm/user/update")
                    .type(new TypeToken<ContentModel<UserProfileBean>>(){}.getType())
                    .param(name, value)
                    .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                        @Override
                        public void onResponse(ContentModel<UserProfileBean> body) {
                            if (!isAdded()) return;
                            done();
                            // On success the cached profile is refreshed and the screen closes.
                            if (body.getCode() == 0 && body.getData() != null) {
                                RequestCenter.requestProfile();
                                getActivity().finish();
                            } else {
                                toast(body.getMessage(), true);
                            }
                        }
                    })
                    .errorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (!isAdded()) return;
                            done();
                            toast(R.string.toast_network_error, true);
                        }
                    })
                    .submit();
        }
    }

    /**
     * Registration returns the selected gift to the caller without a server call. There is no
     * break, so if several items share the giftId the last one is put in the extra, and with no
     * match the result is still RESULT_OK but without the extra.
     */
    private void clickConfirmForRegister() {
        Intent data = new Intent();
        for (int i = 0; i < adapter.getCount(); i++) {
            GiftBean giftBean = adapter.getItem(i);
            if (giftBean.giftId == selectedId) {
                data.putExtra("extra_gift", giftBean);
            }
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Used for gift_store and buy_gift. An owned gift is returned at once; otherwise the balance
     * pays if it covers the discounted price, else Alipay. Because only buy_gift fills myGiftMap,
     * gift_store always goes to payment.
     */
    private void clickConfirmForStore() {
        GiftBean giftBean = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).giftId == selectedId) {
                giftBean = adapter.getItem(i);
            }
        }

        if (giftBean != null) {
            if (myGiftMap.containsKey(selectedId)) {
                onGiftReady(giftBean);
            } else {
                if (balance >= giftBean.price - getDiscountPrice()) {
                    payGiftByBalance(giftBean);
                } else {
                    payGiftByAlipay(giftBean);
                }
            }
        }
    }

    /**
     * Only the balance path exists here; onDataSelected already disables the button when the
     * balance is short, and this check repeats that rule.
     */
    private void clickConfirmForSmallGift() {
        GiftBean giftBean = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).giftId == selectedId) {
                giftBean = adapter.getItem(i);
            }
        }

        if (giftBean != null) {
            if (balance >= giftBean.price) {
                paySmallGiftByBalance(giftBean);
            }
        }
    }

    /**
     * Hands the gift back to the calling activity and closes it; every successful path ends here.
     */
    private void onGiftReady(GiftBean giftBean) {
        Intent data = new Intent();
        data.putExtra("extra_gift", giftBean);

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Buys by giftId from the balance; on code 0 the gift is returned, and otherwise the server
     * message is toasted.
     */
    private void payGiftByBalance(final GiftBean giftBean) {
        progress(getString(R.string.progress_submit));

        new RequestBuilder<>()
                .method(Request.Method.POST)
                .param("id", String.valueOf(giftBean.giftId))
                .url("https://api.giftshop.example/roxm/gift/pay/by_balance")
                .type(new TypeToken<BaseModel>(){}.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel body) {
                        if (!isAdded()) return;
                        done();
                        if (body.getCode() == 0) {
                            onGiftReady(giftBean);
                        } else {
                            toast(body.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Gives the gift directly to targetUserBean, which comes from the "extra_user" argument and
     * must be set for buy_small_gift mode.
     */
    private void paySmallGiftByBalance(final GiftBean giftBean) {
        progress(getString(R.string.progress_submit));

        new RequestBuilder<>()
                .method(Request.Method.POST)
                .param("targetUid", String.valueOf(targetUserBean.uid))
                .param("giftId", String.valueOf(giftBean.giftId))
                .url("https://api.giftshop.example/roxm/gift/give/by_balance")
                .type(new TypeToken<BaseModel>(){}.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel body) {
                        if (!isAdded()) return;
                        done();
                        if (body.getCode() == 0) {
                            onGiftReady(giftBean);
                        } else {
                            toast(body.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * Asks the server for an order string for this gift, then passes it to alipay; an empty order
     * string is treated as a failure and toasted.
     */
    private void payGiftByAlipay(final GiftBean giftBean) {
        progress(getString(R.string.progress_submit));

        new RequestBuilder<>()
                .method(Request.Method.POST)
                .url("https://api.giftshop.example/roxm/order/gift/to_alipay")
                .param("giftId", String.valueOf(giftBean.giftId))
                .type(new TypeToken<ContentModel<AlipayBean>>(){}.getType())
                .listener(new Response.Listener<ContentModel<AlipayBean>>() {
                    @Override
                    public void onResponse(ContentModel<AlipayBean> body) {
                        if (!isAdded()) return;
                        done();
                        if (body.getCode() == 0 && body.getData() != null && !TextUtils.isEmpty(body.getData().bodyString)) {
                            alipay(body.getData().bodyString, giftBean);
                        } else {
                            toast(body.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread, and the outcome is
     * posted back to contentView so UI work happens on the main thread.
     */
    private void alipay(final String orderStr, final GiftBean giftBean) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderStr, true);
                final AliPayResult aliPayResult = new AliPayResult(result);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        String resultStatus = aliPayResult.getResultStatus();
                        // Only this result status returns the gift; any other status shows the
                        // payment-failed toast.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onGiftReady(giftBean);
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
     * The requests run concurrently and may finish in any order; onDataLoaded is written to be
     * re-run after each one.
     */
    @Override
    protected void startLoad() {
        loadGifts();
        loadBalance();

        if (TextUtils.equals(type, "rumo://grid/buy_gift")) {
            loadMyGifts();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_grid_gift;
    }

    /**
     * Keeps its own copy of the list, so later changes to the list passed in do not affect the
     * grid.
     */
    private class GridViewAdapter extends BaseAdapter {
        private List<GiftBean> giftBeans = new ArrayList<>();

        public GridViewAdapter(List<GiftBean> datas) {
            if (datas != null) {
                giftBeans.addAll(datas);
            }
        }

        /**
         * A null list is ignored and the previous contents are kept.
         */
        public void setDatas(List<GiftBean> datas) {
            if (datas != null) {
                giftBeans.clear();
                giftBeans.addAll(datas);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return giftBeans.size();
        }

        @Override
        public GiftBean getItem(int position) {
            return giftBeans.get(position);
        }

        /**
         * Positions serve as ids, so the ids are not stable across reloads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles item views through the GiftViewTag holder stored in the view's tag. The click
         * listener is set again on each bind because a recycled view now shows a different
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GiftViewTag viewTag;
            if (convertView == null) {
                convertView = ViewUtil.inflate(parent, R.layout.grid_item_gift);
                viewTag = new GiftViewTag(convertView);
                convertView.setTag(viewTag);
            } else {
                viewTag = (GiftViewTag) convertView.getTag();
            }

            GiftBean giftBean = getItem(position);

            GlideUtil.loadCover(parent.getContext(), giftBean.url, viewTag.cover);
            viewTag.name.setText(giftBean.name);
            viewTag.price.setText(getString(R.string.gift_price_format, PriceUtil.price(giftBean.price)));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDataSelected(position);
                }
            });

            // The mask follows the current selection and the wish icon follows wishGiftId, so one
            // item can show both.
            viewTag.mask.setVisibility(selectedId == giftBean.giftId ? View.VISIBLE : View.INVISIBLE);
            viewTag.wish.setVisibility(wishGiftId == giftBean.giftId ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }

    /**
     * Caches the child views of one grid cell so getView does not repeat findViewById for reused
     * views.
     */
    private class GiftViewTag {
        public ImageView  cover;
        public FrameLayout mask;
        public ImageView  wish;
        public TextView   name;
        public TextView   price;

        public GiftViewTag(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.cover);
            mask = (FrameLayout) convertView.findViewById(R.id.mask);
            wish = (ImageView) convertView.findViewById(R.id.wish);
            name = (TextView) convertView.findViewById(R.id.name);
            price = (TextView) convertView.findViewById(R.id.price);
        }
    }

}

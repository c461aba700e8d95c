/*
 * Lets the user send an entered amount of coin to the user passed in the extra_user argument.
 * onViewCreated shows that user's nickname and avatar, requests the current balance into
 * balanceBean and watches the amount field. The watcher and clickTransfer both read the amount
 * through getCoinCount, which scales it by 100. A successful transfer request hands the order id
 * and coin count back to the host activity as an OK result and finishes it.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.BalanceBean;
import com.belmevan.android.bean.BalanceDataBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.OrderModel;
import com.belmevan.base.request.RequestBuilder;

public class TransferFragment extends BaseFragment {

    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.count) EditText count;
    @BindView(R.id.rmz_left) TextView rmzLeft;
    @BindView(R.id.transfer_button) TextView transferButton;

    /**
     * Set from the extra_user argument; clickTransfer does nothing while it is null.
     */
    private UserBean userBean;
    /**
     * Null until loadBalance succeeds; until then the amount watcher skips its balance cap and
     * clickTransfer ignores taps.
     */
    private BalanceBean balanceBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_transfer;
    }

    @OnClick(R.id.transfer_button)
    void clickTransfer() {
        if (balanceBean == null || userBean == null) {
            return;
        }
        // final so the response listener can put the same scaled amount into the result intent.
        final long coinCount = getCoinCount();
        // Catches empty, unparsable, negative and tiny inputs: "0.004" gives round(0.4) = 0 and
        // "-5" gives -500, and both show transfer_toast_count_invalid.
        if (coinCount <= 0) {
            toast(R.string.transfer_toast_count_invalid, true);
            return;
        }
        progress(getString(R.string.progress_submit));
        // The server receives the amount already in hundredths, e.g. "12.5" is sent as coinCount
        // 1250.
        new RequestBuilder<OrderModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/order/coin/transfer/add")
                .param("targetUid", String.valueOf(userBean.uid))
                .param("coinCount", String.valueOf(coinCount))
                .type(new TypeToken<OrderModel>(){}.getType())
                .listener(new Response.Listener<OrderModel>() {
                    @Override
                    public void onResponse(OrderModel response) {
                        // The fragment may have been detached while the request was in flight;
                        // getActivity() and getString need it attached, so the response is
                        // dropped.
                        if (!isAdded()) {return;}
                        // Called on both outcomes, balancing the progress call made before submit.
                        done();
                        // Code 0 is success; any other code shows the server's message, and a null
                        // body falls back to the generic network error text.
                        if (response != null && response.getCode() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("extra_order_id", response.getOrderId());
                            intent.putExtra("extra_coin_count", coinCount);
                            // The caller gets extra_order_id and extra_coin_count, the latter in
                            // the same hundredths unit sent to the server.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            toast(response != null ? response.getMessage()
                                    : getString(R.string.toast_network_error), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {return;}
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before bindUserBean, which reads this field.
        userBean = (UserBean) getSerializableArgument("extra_user");
        bindUserBean();
        // Asynchronous, so the watcher below may fire before balanceBean is set.
        loadBalance();

        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text enables the button even if it does not parse; clickTransfer then
                // rejects it through getCoinCount.
                transferButton.setEnabled(!TextUtils.isEmpty(s));
                if (transferButton.isEnabled()) {
                    // Compared in hundredths against balanceBean.coin, e.g. "20" gives 2000, which
                    // exceeds a balance of 1500 and disables the button.
                    long transferCount = getCoinCount();
                    // Disallow transferring more than the current balance.
                    if (balanceBean != null && transferCount > balanceBean.coin) {
                        transferButton.setEnabled(false);
                    }
                }
            }
        });
    }

    private void bindUserBean() {
        // Without the argument, name and avatar stay as the layout sets them.
        if (userBean != null) {
            name.setText(userBean.nickname);
            GlideUtil.loadAvatar(getContext(), userBean.imageUrl, avatar);
        }
    }

    private void loadBalance() {
        new RequestBuilder<ContentModel<BalanceDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/balance/get")
                .type(new TypeToken<ContentModel<BalanceDataBean>>(){}.getType())
                .listener(new Response.Listener<ContentModel<BalanceDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<BalanceDataBean> response) {
                        if (!isAdded()) {return;}
                        if (response != null && response.getCode() == 0
                                && response.getData() != null) {
                            // Stored for the watcher and clickTransfer; a balance arriving after
                            // the amount was typed is only applied to the button on the next text
                            // change.
                            balanceBean = response.getData().balance;
                            // coin is held in hundredths, so a balance of 1500 is passed to
                            // rmz_left as 15.0.
                            rmzLeft.setText(getString(R.string.rmz_left,
                                            (float) balanceBean.coin / 100));
                        } else {
                            toast(response != null ? response.getMessage()
                                    : getString(R.string.toast_network_error), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {return;}
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    // Entered amount times 100; 0 when empty or not a number.
    private long getCoinCount() {
        if (!TextUtils.isEmpty(count.getText())) {
            double c;
            try {
                // A parse failure, such as "abc" or a lone ".", returns 0 instead of reaching the
                // caller.
                c = Double.parseDouble(count.getText().toString());
            } catch (Exception e) {
                return 0;
            }
            // Rounding rather than truncating keeps inputs like "0.29", whose double product is
            // 28.999999999999996, at 29.
            return Math.round(c * 100);
        }
        return 0;
    }
}

/*
 * Shows the user's two wallet balances and opens a balance detail screen when the first panel is
 * tapped. Each time the fragment resumes, loadBalance posts a request. On success the response
 * handler stores the returned balance and writes both amounts, divided by 100, into the bound text
 * views. Otherwise it shows a toast with the server message or a network error.
 */
package com.belmevan.android.fragment;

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
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

public class WalletFragment extends BaseFragment {

    /**
     * Holds the last balance received and is replaced on each successful load.
     */
    private BalanceBean balanceBean;
    @BindView(R.id.balance_rmb) TextView balanceRmb;
    @BindView(R.id.balance_rmz) TextView balanceRmz;

    @OnClick(R.id.rmb_balance_panel) void clickRmbBalance() {
        Nav.to(getContext(), "rumo://wallet/balance");
    }
    @Override public void onResume() {
        super.onResume();
        loadBalance();
    }

    private void loadBalance() {
        new RequestBuilder<ContentModel<BalanceDataBean>>()
                .method(Request.Method.POST)
                .url("https://api.backend.example/roxm/pay/balance/get")
                .listener(new Response.Listener<ContentModel<BalanceDataBean>>() {
                    @Override
                    public void onResponse(ContentModel<BalanceDataBean> result) {
                        // The response can arrive after the fragment has been detached, when
                        // getString and the views can no longer be used, so it is dropped.
                        if(!isAdded()) {
                            return;
                        }
                        // Success needs a non-null result with code 0 and data. A result with any
                        // other code shows its own message instead.
                        if(result != null && result.getCode() == 0 && result.getData() != null) {
                            balanceBean = result.getData().balance;
                            // Amounts arrive in hundredths, so an amount of 1234 is passed to the
                            // format as 12.34. Float division keeps the fraction that integer
                            // division would drop.
                            balanceRmb.setText(getString(R.string.balance_rmb_format, balanceBean.amount / (float) 100));
                            balanceRmz.setText(getString(R.string.balance_rmz_format, balanceBean.coin / (float) 100));
                        } else if(result != null) {
                            toast(result.getMessage(), true);
                        } else {
                            toast(R.string.toast_network_error, true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(!isAdded()) {
                            return;
                        }
                        toast(R.string.toast_network_error, true);
                    }
                })
                .type(new TypeToken<ContentModel<BalanceDataBean>>() {}.getType())
                .submit();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wallet;
    }
}

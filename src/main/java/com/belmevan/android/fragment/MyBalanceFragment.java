/*
 * Shows the user's wallet balance and starts the cash-out flow. onViewCreated calls loadBalance,
 * which posts to the balance endpoint and keeps the returned BalanceBean. It shows the amount and
 * enables the cash-out button only when the amount is above zero. clickCashout opens the cash-out
 * route for a result at once if the bean has an Alipay uid; otherwise it runs PayUtil.bindAlipay
 * first and opens the route from the success callback. A RESULT_OK from that screen runs
 * loadBalance again, so the shown amount stays current.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.Callback;
import com.belmevan.android.R;
import com.belmevan.android.StrCallback;
import com.belmevan.android.bean.BalanceBean;
import com.belmevan.android.bean.BalanceDataBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.PayUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

public class MyBalanceFragment extends BaseFragment {

  /**
   * Request code that routes the cash-out result back to onActivityResult.
   */
  private static final int REQUEST_CASHOUT = 1;

  @BindView(R.id.balance)
  TextView balance;

  @BindView(R.id.cashout_button)
  TextView cashoutButton;

  /**
   * Set only by a successful loadBalance and passed to the cash-out screen as "extra_balance".
   */
  private BalanceBean balanceBean;

  @OnClick(R.id.cashout_button) void clickCashout() {
    // TextUtils.isEmpty treats a null uid as empty, so both null and "" take the binding path.
    if (!TextUtils.isEmpty(balanceBean.alipayUid)) {
      Bundle extras = new Bundle();
      extras.putSerializable("extra_balance", balanceBean);
      Nav.forResult(this, "rumo://wallet/cashout", extras, REQUEST_CASHOUT);
    } else {
      // The busy indicator covers the Alipay binding step; both callbacks close it before they
      // navigate or show the error.
      progress(getString(R.string.progress_submit));
      PayUtil.bindAlipay(getActivity(), new Callback() {
        @Override
        public void call() {
          done();
          Bundle extras = new Bundle();
          extras.putSerializable("extra_balance", balanceBean);
          // MyBalanceFragment.this is required here because this refers to the anonymous Callback.
          Nav.forResult(MyBalanceFragment.this, "rumo://wallet/cashout", extras, REQUEST_CASHOUT);
        }
      }, new StrCallback() {
        @Override
        public void call(String s) {
          done();
          toast(s, true);
        }
      });
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_my_wallet;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadBalance();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a completed cash-out reloads; a cancelled one leaves the shown balance unchanged.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CASHOUT) {
      loadBalance();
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
            // Drops the reply if the fragment was detached during the request, since getString and
            // the views need it attached.
            if (!isAdded()) {
              return;
            }
            // A null response is reported like a network failure, and a non-zero code shows the
            // server's message.
            if (response != null && response.getCode() == 0 && response.getData() != null) {
              balanceBean = response.getData().balance;
              // The amount is divided by 100f, so a stored 1234 becomes 12.34 before
              // balance_format2 formats it.
              balance.setText(getString(R.string.balance_format2, balanceBean.amount / 100f));
              // A zero or negative amount keeps the cash-out button disabled.
              cashoutButton.setEnabled(balanceBean.amount > 0);
            } else if (response == null) {
              toast(R.string.toast_network_error, true);
            } else {
              toast(response.getMessage(), true);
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
}

/*
 * Withdrawal form that checks the typed amount against the available balance and submits it in
 * cents. The balance comes from the "extra_balance" argument and is treated as whole cents: it is
 * divided by 100 for display and compared with the input multiplied by 100. A text watcher
 * re-checks the input on every edit and enables the cashout button only for a positive amount that
 * is no larger than the balance. On a successful submit the form is hidden, the success panel
 * shows the amount and the activity result is set to RESULT_OK, and the finish button then closes
 * the screen.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.BalanceBean;
import com.belmevan.android.util.KeyboardUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.Locale;

public class CashoutFragment extends BaseFragment {
    @BindView(R.id.apply_form)
    LinearLayout applyForm;
    @BindView(R.id.success_panel)
    LinearLayout successPanel;
    @BindView(R.id.tip_title)
    TextView tipTitle;
    @BindView(R.id.amount)
    EditText amountView;
    @BindView(R.id.cashout_all_button)
    TextView cashoutAllButton;
    @BindView(R.id.cashout_button)
    TextView cashoutButton;
    @BindView(R.id.cashout_amount)
    TextView cashOutAmount;

    private BalanceBean balanceBean;

    /**
     * Only afterTextChanged does any work, so every edit, including setText from clickCashoutAll,
     * goes through checkInput.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkInput(s.toString());
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        balanceBean = (BalanceBean) getSerializableArgument("extra_balance");

        amountView.addTextChangedListener(textWatcher);
        tipTitle.setText(getString(R.string.balance_tip_format, balanceBean.amount / 100f));
    }

    @OnClick(R.id.cashout_all_button)
    void clickCashoutAll() {
        // Locale.US keeps a dot as the decimal separator so Double.valueOf can parse the text
        // back. Example: a balance of 1234 becomes "12.34".
        amountView.setText(String.format(Locale.US, "%1$.2f", balanceBean.amount / 100.0));
        // Places the cursor after the inserted text.
        amountView.setSelection(amountView.getText().length());
    }

    @OnClick(R.id.cashout_button)
    void clickCashout() {
        KeyboardUtil.hideKeyboard(amountView);
        // Held as final so the success callback shows the exact cent amount that was sent.
        final int amount = getCashoutAmount();
        progress(getString(R.string.progress_submit));
        new RequestBuilder<BaseModel>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/pay/withdraw/apply")
                .param("amount", String.valueOf(amount))
                .type(new TypeToken<BaseModel>() {
                }.getType())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        done();
                        if (response != null && response.getCode() == 0) {
                            // INVISIBLE instead of GONE keeps the form's space in the layout while
                            // the success panel is shown.
                            applyForm.setVisibility(View.INVISIBLE);
                            cashOutAmount.setText(getString(R.string.cashout_format, amount / 100f));
                            successPanel.setVisibility(View.VISIBLE);
                            getActivity().setResult(Activity.RESULT_OK);
                        } else {
                            toast(response != null ? response.getMessage()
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

    @OnClick(R.id.finish_button)
    void clickFinish() {
        getActivity().finish();
    }

    /**
     * Returns 0 when the text does not parse; checkInput has already disabled the button in that
     * case.
     */
    private int getCashoutAmount() {
        double value;
        try {
            value = Double.valueOf(amountView.getText().toString());
        } catch (Exception e) {
            return 0;
        }
        // Round to whole cents so values like 0.29 don't truncate to 28.
        return (int) Math.round(value * 100);
    }

    private void checkInput(String str) {
        try {
            // The button is disabled first, so any early return or parse exception below leaves it
            // disabled.
            cashoutButton.setEnabled(false);
            if (TextUtils.isEmpty(str)) {
                return;
            }

            double value = Double.valueOf(str);
            if (value <= 0) {
                return;
            }

            // Example: with a balance of 1234, "12.34" rounds to 1234 and is allowed, while
            // "12.345" gives 1234.5, which rounds to 1235 and is rejected.
            if (Math.round(value * 100) > balanceBean.amount) {
                return;
            }

            cashoutButton.setEnabled(true);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cashout;
    }
}

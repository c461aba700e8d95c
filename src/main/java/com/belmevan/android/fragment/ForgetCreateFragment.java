/*
 * Final step of password recovery: takes the phone number and SMS code from the arguments and lets
 * the user enter a new password. The finish button is enabled only while the password has at least
 * 6 characters. Clicking it posts the phone, code and password behind a progress indicator. A zero
 * response code shows a success toast and finishes the activity with RESULT_OK. Any other code, or
 * a network error, dismisses the progress and shows a message, leaving the screen open for another
 * try.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.BaseModel;
import com.belmevan.base.request.RequestBuilder;

public class ForgetCreateFragment extends BaseFragment {

    /**
     * Read from the arguments in onViewCreated and sent unchanged as the SMS code.
     */
    private String code;
    @BindView(R.id.finish_button)
    TextView finishButton;
    @BindView(R.id.password)
    EditText password;
    /**
     * Read from the arguments in onViewCreated and sent as the mobile number.
     */
    private String phone;

    @OnClick(R.id.finish_button)
    void clickFinish() {
        progress(getString(R.string.progress_submit));
        RequestBuilder<BaseModel> request = new RequestBuilder<>();
        request.method(Request.Method.POST).url("https://api.app.example/roxm/user/forget/password")
                .type(new TypeToken<BaseModel>() {}.getType())
                .param("mobile", phone)
                .param("smsCode", code).param("newPassword", password.getText().toString())
                .listener(new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel bean) {
                        // The fragment may have been detached while the request ran; in that case
                        // nothing is touched, not even the progress indicator.
                        if (!isAdded()) return;
                        done();
                        if (bean.getCode() == 0) {
                            toast(R.string.toast_set_success, true);
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            toast(bean.getMessage(), true);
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phone = getStringArgument("extra_phone");
        code = getStringArgument("extra_code");
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit: for example, 5 characters disables the button and
                // typing a sixth enables it. The button's state before the first edit is not set
                // here.
                if (password.getText().length() >= 6) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_password_create;
    }

}

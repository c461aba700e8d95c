/*
 * Drives the first step of password recovery. The user types a phone number, and the next-step
 * button is enabled only at exactly 11 characters. A tap posts the number to an SMS endpoint. On a
 * zero response code, the returned data string and the number go to a verify-code screen started
 * for a result, and an OK result from that screen finishes the host activity. Other codes and
 * network errors show a toast.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.StringModel;
import com.belmevan.base.request.RequestBuilder;

public class ForgetFragment extends BaseFragment {

    /**
     * This request code is shared by the navigation call and onActivityResult, so only results
     * from the verify-code screen can close this activity.
     */
    private static final int REQUEST_CODE = 1;

    @BindView(R.id.phone)
    EditText phone;

    @BindView(R.id.next_step_button)
    TextView nextStepButton;

    @OnClick(R.id.next_step_button)
    void clickNextStep() {
        sendSmsForForget();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forget_password_input_phone;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing runs until the first edit, so the button keeps the enabled state set by the
        // layout until then.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The next step is only available for an 11-digit phone number.
                if (phone.getText().length() == 11) {
                    nextStepButton.setEnabled(true);
                } else {
                    nextStepButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves this screen open so another number
        // can be tried.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }


    private void gotoVerifyCode(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", "forget");
        // The field is read again at response time, so it reflects any edits made while the
        // request was in flight.
        bundle.putString("extra_phone", phone.getText().toString());
        bundle.putString("extra_code", code);
        // The screen is routed by URI with REQUEST_CODE, so its result comes back through
        // onActivityResult above.
        Nav.forResult(this, "rumo://user/code", bundle, REQUEST_CODE);
    }

    private void sendSmsForForget() {
        // The progress indicator shown here is closed by done() in both the success and error
        // callbacks.
        progress(getString(R.string.progress_submit));
        new RequestBuilder<StringModel>().method(Request.Method.POST)
                .url("https://api.service.example/roxm/sms/send/for_find_password")
                .type(new TypeToken<StringModel>() {
                }.getType())
                .param("mobile", phone.getText().toString())
                .listener(new Response.Listener<StringModel>() {
                    @Override
                    public void onResponse(StringModel response) {
                        // A response can arrive after the fragment is detached, so this returns
                        // before touching the UI.
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        // A code of 0 counts as success, and the data string becomes the
                        // extra_code for the verify screen.
                        if (response.getCode() == 0) {
                            gotoVerifyCode(response.getData());
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                }).errorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) {
                    return;
                }
                done();
                // A network failure shows a fixed message, because no server message is available.
                toast(R.string.toast_network_error, true);
            }
        }).submit();
    }
}

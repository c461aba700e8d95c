/*
 * Shows the phone, verify_code and resend_button views from fragment_verify_identity and routes
 * taps on the resend and next-step buttons to clickResend and clickNextStep.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class VerifyIdentityFragment extends BaseFragment {

    @BindView(R.id.phone) TextView phone;
    @BindView(R.id.verify_code) EditText verifyCode;
    @BindView(R.id.resend_button) TextView resendButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_verify_identity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here fills the @BindView fields and click handlers before the view is returned,
        // so they are usable from onViewCreated on.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.resend_button)
    void clickResend() {

    }

    @OnClick(R.id.next_step_button)
    void clickNextStep() {

    }

}

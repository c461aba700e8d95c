/*
 * Signs a user in with a phone number and password. A shared text watcher enables the login button
 * only for an 11-character phone and a password of at least six characters. Clicking the button
 * posts the credentials plus a device id and branches on the response code. On success it stores
 * the profile, starts the NIM login and finishes the host activity with RESULT_OK. Some codes
 * chain through screens started for a result (face capture, then avatar modification, which ends
 * in the same login steps); others offer a registration screen whose success also finishes the
 * activity.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.listener.DismissDialogListener;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.DeviceUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.NetworkUtil;

public class LoginFragment extends BaseFragment {
    /**
     * Request codes passed to Nav.forResult and matched again in onActivityResult, so each result
     * can be tied to the screen that produced it.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_AVATAR = 2;
    private static final int REQUEST_FACE = 3;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login_button)
    TextView loginButton;
    @BindView(R.id.show_password)
    TextView showPassword;
    @BindView(R.id.error_tip)
    TextView errorTip;
    /**
     * The same watcher is attached to both fields in onViewCreated, so editing either one
     * re-checks the lengths of both.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only lengths are checked, not content: a 10-character phone with a 12-character
            // password leaves the button disabled, while any 11 characters with 6 or more pass.
            if (phone.getText().length() == 11 && password.getText().length() >= 6) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };
    /**
     * The profile returned with code 3001 or 3002 is held here until the REQUEST_FACE result
     * arrives, then forwarded to the avatar screen; it is null before that.
     */
    private UserProfileBean userProfileBean;

    @OnClick(R.id.show_password)
    void clickShowPassword() {
        // Compares the exact flag combination, so any other input type falls to the else branch
        // and becomes masked.
        if (password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type moves the cursor, so the selection is put back at the end
            // after each switch.
            password.setSelection(password.getText().length());
            showPassword.setText(R.string.hide);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            password.setSelection(password.getText().length());
            showPassword.setText(R.string.show);
        }
    }

    @OnClick(R.id.login_button)
    void clickLogin() {
        // Connectivity is checked before the keyboard is hidden or a progress dialog opens, so
        // going offline leaves the screen untouched.
        if (!NetworkUtil.isNetworkConnected()) {
            toast(R.string.toast_no_network, true);
            return;
        }
        hideSoftInput();
        progress(getString(R.string.progress_submit));
        RequestBuilder<ContentModel<UserProfileBean>> builder = new RequestBuilder<>();
        builder.method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/login")
                .type(new TypeToken<ContentModel<UserProfileBean>>() {
                }.getType())
                .param("mobile", phone.getText().toString())
                .param("password", password.getText().toString())
                .param("guid", DeviceUtil.getUniqueId(getContext()))
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> model) {
                        // The response can arrive after the fragment is detached; returning early
                        // avoids getString, toast and navigation calls on a fragment without a
                        // context.
                        if (!isAdded()) {
                            return;
                        }
                        // Dismisses the progress dialog before any branch opens a toast, dialog or
                        // new screen.
                        done();
                        if (model.getCode() == 0) {
                            onLoginSuccess(model.getData());
                        } else if (model.getCode() == 3001 || model.getCode() == 3002) {
                            // For these two codes the server message is shown, the returned
                            // profile is kept in the field, and face capture starts; the flow
                            // continues in onActivityResult under REQUEST_FACE.
                            toast(model.getMessage(), true);
                            userProfileBean = model.getData();
                            Nav.forResult(LoginFragment.this, "rumo://face", REQUEST_FACE);
                        } else if (model.getCode() == 1002) {
                            toast(model.getMessage(), true);
                        } else if (model.getCode() == 1005) {
                            // Code 1005 uses a local string as the dialog title, while 1061 and
                            // 1062 use the server's message in the same registration dialog.
                            alertRegister(getString(R.string.phone_not_registered));
                        } else if (model.getCode() == 1062 || model.getCode() == 1061) {
                            alertRegister(model.getMessage());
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
                        // Any transport failure gets one generic toast; the server's response body
                        // is not read.
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    /**
     * The tip becomes the dialog title. The positive button opens registration for a result, and
     * the negative button only dismisses, leaving the user on this screen.
     */
    private void alertRegister(String tip) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(tip);
        builder.setPositiveButton(R.string.go_register, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Nav.forResult(LoginFragment.this, "rumo://user/register", REQUEST_REGISTER);
            }
        });
        builder.setNegativeButton(R.string.sure, new DismissDialogListener());
        builder.show();
    }

    private void hideSoftInput() {
        // The window token of the phone field identifies the window whose soft keyboard is closed.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button state is first computed on the first edit, so until then the state set by the
        // layout applies.
        phone.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, leaving the login screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_REGISTER) {
                // A successful registration finishes the host activity with RESULT_OK without this
                // fragment storing a profile.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (requestCode == REQUEST_AVATAR) {
                // Reads the profile returned by the avatar screen; if it is absent, nothing
                // further happens and the activity stays open.
                UserProfileBean userProfileBean = (UserProfileBean) data.getSerializableExtra("extra_user_profile");
                if (userProfileBean != null) {
                    UserConfig.setUserProfile(userProfileBean);
                    LoginInfo info = new LoginInfo(userProfileBean.imId, userProfileBean.imToken);
                    // Same steps as onLoginSuccess: the NIM login runs asynchronously, only logs
                    // its outcome, and the activity finishes without waiting for it.
                    NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            Log.e("NIMClient", o.toString());
                        }

                        @Override
                        public void onFailed(int i) {
                            Log.e("NIMClient", i + "");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            Log.e("NIMClient", throwable.getMessage() + "");
                        }
                    });
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (requestCode == REQUEST_FACE) {
                // The captured face bytes are bundled with the profile saved from the login
                // response and the source "modify"; the avatar screen reports back under
                // REQUEST_AVATAR.
                byte[] face = data.getByteArrayExtra("extra_face");
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_user_profile", userProfileBean);
                bundle.putString("extra_source", "modify");
                bundle.putByteArray("extra_face", face);
                Nav.forResult(LoginFragment.this, "rumo://setting/modify_avatar", bundle, REQUEST_AVATAR);
            }
        }
    }

    /**
     * The profile is stored before the NIM login starts, and the activity finishes right after
     * issuing it rather than in its callback.
     */
    private void onLoginSuccess(UserProfileBean userProfileBean) {
        UserConfig.setUserProfile(userProfileBean);
        LoginInfo info = new LoginInfo(userProfileBean.imId, userProfileBean.imToken);
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                Log.e("NIMClient", o.toString());
            }

            @Override
            public void onFailed(int i) {
                Log.e("NIMClient", i + "");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("NIMClient", throwable.getMessage() + "");
            }
        });
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}

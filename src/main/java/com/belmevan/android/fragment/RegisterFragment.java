/*
 * Runs the first step of sign-up, where the user enters a phone number and password. The register
 * button is enabled only once both fields have the required lengths, and a tap posts the number to
 * the SMS endpoint. A success response opens the code-verification screen with the phone, the
 * password and the returned string. Response code 1011 offers a route to the login screen instead,
 * and any other code shows the server message. When either of those screens later reports
 * RESULT_OK, this activity finishes with RESULT_OK as well.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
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
import com.belmevan.android.listener.DismissDialogListener;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.StringModel;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.util.NetworkUtil;

public class RegisterFragment extends BaseFragment {
  /**
   * Request codes that tell onActivityResult which screen returned; both lead to the same outcome.
   */
  private static final int REQUEST_CODE = 1;
  private static final int REQUEST_LOGIN = 2;

  @BindView(R.id.phone)
  EditText phone;
  @BindView(R.id.password)
  EditText password;
  @BindView(R.id.show_password)
  TextView showPassword;
  @BindView(R.id.register_button)
  TextView registerButton;
  
  @OnClick(R.id.show_password)
  void clickShowPassword() {
    // The type is compared to exactly TYPE_CLASS_TEXT + TYPE_TEXT_VARIATION_PASSWORD (1 + 0x80 =
    // 0x81); the two flags share no bits, so + acts as |. Any other type, including one with extra
    // flags, falls to the else branch and becomes a hidden password again.
    if (password.getInputType() == InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD) {
      password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
      // Changing the input type can move the cursor, so it is put back after the last character.
      password.setSelection(password.getText().length());
      showPassword.setText(R.string.hide);
    } else {
      password.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
      password.setSelection(password.getText().length());
      showPassword.setText(R.string.show);
    }
  }
  
  @OnClick(R.id.register_button)
  void clickRegister() {
    // Checking connectivity first avoids showing a progress dialog for a request that cannot be
    // sent.
    if (!NetworkUtil.isNetworkConnected()) {
      toast(R.string.toast_no_network, true);
      return;
    }
    sendSmsForRegister();
  }
  
  @OnClick(R.id.license_link)
  void clickLicense() {
    Nav.toWeb(getContext(), "http://www.app.example/agreement.html");
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    phone.addTextChangedListener(textWatcher);
    password.addTextChangedListener(textWatcher);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Either a completed verification or a successful login ends this screen, passing RESULT_OK up
    // to whatever started the activity.
    if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE || requestCode == REQUEST_LOGIN)) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_register;
  }

  private void sendSmsForRegister() {
    // The progress shown here is paired with the done() calls in both callbacks.
    progress(getString(R.string.progress_submit));
    new RequestBuilder<StringModel>()
        .method(Request.Method.POST)
        .url("https://api.app.example/roxm/sms/send/for_reg")
        .type(new TypeToken<StringModel>() {}.getType())
        .param("mobile", phone.getText().toString())
        .listener(new Response.Listener<StringModel>() {
          @Override
          public void onResponse(StringModel response) {
            // The response can arrive after the fragment has left its activity; returning early
            // avoids calling toast or showing UI without one.
            if (!isAdded()) return;
            done();
            if (response.getCode() == 0) {
              // getData() is the string handed to the verification screen as extra_code.
              gotoVerifyCode(response.getData());
            } else if (response.getCode() == 1011) {
              // Code 1011 is handled apart from other errors: instead of a toast, the user is
              // offered the login screen.
              alertLogin();
            } else {
              toast(response.getMessage(), true);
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

  private void alertLogin() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(R.string.title_registered);
    builder.setMessage(R.string.go_login);
    builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Started for a result, so a successful login also finishes this screen through
        // onActivityResult.
        Nav.forResult(RegisterFragment.this, "rumo://user/login", REQUEST_LOGIN);
      }
    });
    builder.setNegativeButton(R.string.sure, new DismissDialogListener());
    builder.show();
  }

  /**
   * Passes the verification screen the phone number, the password and the string from the SMS
   * response, with extra_type set to register.
   */
  private void gotoVerifyCode(String code) {
    Bundle args = new Bundle();
    args.putString("extra_type",    "register");
    args.putString("extra_phone",   phone.getText().toString());
    args.putString("extra_password",  password.getText().toString());
    args.putString("extra_code",   code);
    Nav.forResult(this, "rumo://user/code", args, REQUEST_CODE);
  }

  /**
   * One watcher is shared by both fields. It is created with the fragment, so it already exists
   * when onViewCreated attaches it.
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
      // Reads both fields rather than s, so an edit in either one re-checks both. For example, an
      // 11-character phone with a 5-character password keeps the button disabled until a sixth
      // character is typed. Until the first edit, the button keeps whatever state the layout gives
      // it.
      if (phone.getText().length() == 11 && password.getText().length() >= 6) {
        registerButton.setEnabled(true);
      } else {
        registerButton.setEnabled(false);
      }
    }
  };
}

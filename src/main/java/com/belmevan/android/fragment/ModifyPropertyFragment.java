/*
 * Lets the user edit one text property of their profile and posts the new value to the user update
 * endpoint. The "extra_type" argument picks the property: "nickname", "brief" or "career".
 * onViewCreated reads the UserBean and type arguments, then bindProperty fills the title, tip and
 * input from the matching bean field and records that text as originValue. The TextWatcher enables
 * the confirm button only while the text differs from originValue. On success clickConfirm
 * finishes the host activity with RESULT_OK; otherwise it toasts the server message or a network
 * error.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

public class ModifyPropertyFragment extends BaseFragment {

  @BindView(R.id.title)
  TextView title;

  @BindView(R.id.tip)
  TextView tip;

  @BindView(R.id.input_text)
  EditText inputText;

  @BindView(R.id.confirm_button)
  TextView confirmButton;

  private UserBean userBean;

  /**
   * The input text as bound from the bean, used to tell whether the user has changed anything.
   */
  private String originValue;

  /**
   * The property key from the arguments; it selects the branch in bindProperty and is also the
   * request parameter name.
   */
  private String type;

  @OnClick(R.id.confirm_button) void clickConfirm() {
    // The busy indicator shown here is closed with done() in both the success and the error
    // listener.
    progress(getString(R.string.progress_submit));

    // The property key itself is the form key, so type "brief" with the text "hi" posts brief=hi.
    new RequestBuilder<ContentModel<UserProfileBean>>()
        .method(Request.Method.POST)
        .url("https://api.app.example/roxm/user/update")
        .type(new TypeToken<ContentModel<UserProfileBean>>(){}.getType())
        .param(type, inputText.getText().toString())
        .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
          @Override
          public void onResponse(ContentModel<UserProfileBean> response) {
            // The fragment may have been detached while the request was in flight, and
            // getActivity() could then return null, so the reply is dropped.
            if (!isAdded()) {
              return;
            }
            done();
            // Success needs both code 0 and a non-null data body; any other reply shows the
            // server's message instead.
            if (response.getCode() == 0 && response.getData() != null) {
              // RESULT_OK reports the change to whichever screen started this activity for a
              // result.
              getActivity().setResult(Activity.RESULT_OK);
              getActivity().finish();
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
            done();
            toast(R.string.toast_network_error, true);
          }
        })
        .submit();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_modify_property;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Both arguments must be set before the view is created, because bindProperty reads userBean's
    // fields directly.
    userBean = (UserBean) getSerializableArgument("extra_user");
    type = getStringArgument("extra_type");
    bindProperty();
  }

  private void bindProperty() {
    // With any other type, the title, tip and input keep their layout values, and originValue is
    // whatever the input already holds.
    if (TextUtils.equals(type, "nickname")) {
      title.setText(R.string.modify_nick);
      tip.setText(R.string.input_new_nick);
      inputText.setText(userBean.nickname);
    } else if (TextUtils.equals(type, "brief")) {
      title.setText(R.string.modify_signature);
      tip.setText(R.string.input_new_signature);
      inputText.setText(userBean.brief);
    } else if (TextUtils.equals(type, "career")) {
      title.setText(R.string.modify_career);
      tip.setText(R.string.input_new_career);
      inputText.setText(userBean.career);
    }
    // originValue is captured after setText and before the watcher is attached, so filling in the
    // initial value never runs afterTextChanged.
    originValue = inputText.getText().toString();
    inputText.addTextChangedListener(textWatcher);
    // Puts the cursor after the prefilled text.
    inputText.setSelection(inputText.length());
  }

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Typing back the original text disables the button again: "Ann" to "Anna" enables it, and
      // deleting the final "a" disables it.
      confirmButton.setEnabled(!TextUtils.equals(editable.toString(), originValue));
    }
  };
}

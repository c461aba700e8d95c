/*
 * Screen where the user types an id and looks up the matching user profile. Each edit shows or
 * hides a clear button and a tappable hint that echoes the text. Tapping the hint or pressing the
 * keyboard's search action posts the text to the server. On success it opens the person detail
 * screen with the returned user; otherwise it shows a toast. The keyboard opens after the view is
 * laid out and is hidden on cancel and on destroy.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.KeyboardUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

/**
 * 输入rumoid进行搜索
 */
public class SearchPersonFragment extends BaseFragment {

  @BindView(R.id.search_text)
  EditText searchText;

  @BindView(R.id.delete_button)
  ImageView deleteButton;

  @BindView(R.id.search_tip)
  RelativeLayout searchTip;

  @BindView(R.id.search_tip_text)
  TextView searchTipText;

  @OnClick(R.id.delete_button)
  void clickDelete() {
    // Setting empty text fires afterTextChanged, which hides the clear button and the hint again.
    searchText.setText("");
  }

  @OnClick(R.id.cancel_button)
  void clickCancel() {
    KeyboardUtil.hideKeyboard(searchText);
    getActivity().finish();
  }

  @OnClick(R.id.search_tip)
  void clickSearchTip() {
    // The progress message stays up until done() is called, which both the success and error
    // callbacks do.
    progress(getString(R.string.progress_searching));
    // The raw field text is sent as rumoId with no trimming or empty check here, and the reply is
    // parsed into ContentModel<UserProfileBean> using the TypeToken's type.
    new RequestBuilder<ContentModel<UserProfileBean>>()
        .method(Request.Method.POST)
        .url("https://api.app.example/roxm/user/get/by_rumo_id")
        .param("rumoId", searchText.getText().toString())
        .type(new TypeToken<ContentModel<UserProfileBean>>() {}.getType())
        .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
          @Override
          public void onResponse(ContentModel<UserProfileBean> result) {
            // The reply can arrive after the fragment is detached, when getContext() returns null,
            // so the callback stops before touching any UI.
            if (!isAdded()) {
              return;
            }
            done();
            // Success needs both code 0 and non-null data; any other code, or code 0 with null
            // data, shows the server's message instead.
            if (result.getCode() == 0 && result.getData() != null) {
              KeyboardUtil.hideKeyboard(searchText);
              Bundle extras = new Bundle();
              // The user goes under the key "extra_user" for the detail screen to read back.
              extras.putSerializable("extra_user", result.getData().user);
              Nav.to(getContext(), "rumo://detail/person", extras);
            } else {
              toast(result.getMessage(), true);
            }
          }
        })
        .errorListener(new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Same detach guard as in the success path.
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
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    searchText.addTextChangedListener(new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // An empty field makes both views INVISIBLE, so they keep their space in the layout.
        deleteButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        searchTip.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        // The hint is formatted with the current input, e.g. typing "abc" fills the format's
        // placeholder with "abc".
        searchTipText.setText(getString(R.string.search_tip_format, s.toString()));
      }
    });
    searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a lookup and returns true to consume it; other actions
        // return false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          clickSearchTip();
          return true;
        }
        return false;
      }
    });
    // Posting twice delays showKeyboard by two passes of the main loop, so it runs after the view
    // has been attached and laid out.
    searchText.post(new Runnable() {
      @Override
      public void run() {
        searchText.post(new Runnable() {
          @Override
          public void run() {
            KeyboardUtil.showKeyboard(searchText);
          }
        });
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Hides the keyboard so it does not stay open over the next screen.
    KeyboardUtil.hideKeyboard(searchText);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_search_person;
  }
}

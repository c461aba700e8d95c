/*
 * Shows the privacy mode text as formatted HTML and closes the hosting activity when the confirm
 * button is tapped. onCreateView takes the view from BaseFragment, binds the annotated members to
 * it and fills in the text.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class PrivacyScreenFragment extends BaseFragment {
  @BindView(R.id.detail)
  TextView detail;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Binding must come before detail is used; until then detail is null.
    ButterKnife.bind(this, view);

    // Html.fromHtml turns the markup in the string resource into styled text for the TextView.
    detail.setText(Html.fromHtml(getString(R.string.privacy_mode_detail)));

    return view;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_privacy_screen;
  }

  @OnClick(R.id.confirm_button)
  void clickConfirm() {
    // Ends the whole hosting activity, not just this fragment.
    getActivity().finish();
  }
}

/*
 * Screen holding an input field and six text views on the pay password layout. It only inflates
 * the layout and binds the views; nothing here reads the input or fills the six views.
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

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class SetPayPasswordFragment extends BaseFragment {

  @BindView(R.id.code_input)
  EditText codeInput;

  @BindView(R.id.code_1)
  TextView code1;

  @BindView(R.id.code_2)
  TextView code2;

  @BindView(R.id.code_3)
  TextView code3;

  @BindView(R.id.code_4)
  TextView code4;

  @BindView(R.id.code_5)
  TextView code5;

  @BindView(R.id.code_6)
  TextView code6;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // ButterKnife fills the annotated fields from the view built by the base class, so they are
    // set before the view is returned.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_set_pay_password;
  }
}

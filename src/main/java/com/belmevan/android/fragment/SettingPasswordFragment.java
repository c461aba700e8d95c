/*
 * Shows a change-password form with old, new and repeat fields, a save button and a link to the
 * forgotten-password screen. onViewCreated attaches one shared TextWatcher to all three fields.
 * After each edit the watcher recomputes whether save is enabled.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmevan.android.R;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;

public class SettingPasswordFragment extends BaseFragment {

    @BindView(R.id.old_password)
    EditText oldPassword;

    @BindView(R.id.new_password)
    EditText newPassword;

    @BindView(R.id.repeat_password)
    EditText repeatPassword;

    @BindView(R.id.save_button)
    TextView saveButton;

    @OnClick(R.id.save_button)
    void clickSave() {
    }

    @OnClick(R.id.forget_password)
    void clickForget() {
        // Nav.to opens the forgotten-password screen by its route string.
        Nav.to(getContext(), "rumo://user/forget");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Save is enabled only when all three fields hold at least 6 characters and the new text
        // equals the repeat. Example: "abcdef", "123456" and "123457" all have length 6 but the
        // last two differ, so save is disabled; changing the repeat to "123456" enables it.
        @Override
        public void afterTextChanged(Editable s) {
            if (oldPassword.getText().length() >= 6
                    && newPassword.getText().length() >= 6
                    && repeatPassword.getText().length() >= 6
                    && TextUtils.equals(newPassword.getText().toString(), repeatPassword.getText().toString())) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here sets the @BindView fields before onViewCreated runs, which needs them to
        // attach the watcher.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All three fields share one watcher, so an edit in any of them re-checks all three. Until
        // the first edit, the button keeps the enabled state from the layout.
        oldPassword.addTextChangedListener(textWatcher);
        newPassword.addTextChangedListener(textWatcher);
        repeatPassword.addTextChangedListener(textWatcher);
    }


}

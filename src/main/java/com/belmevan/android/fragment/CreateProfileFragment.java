/*
 * Fragment that inflates the create-profile layout and binds its progress bar to the progress
 * field; it adds no behaviour of its own.
 */
package com.belmevan.android.fragment;

import android.widget.ProgressBar;

import butterknife.BindView;

import com.belmevan.android.R;
import com.belmevan.base.fragment.BaseFragment;

public class CreateProfileFragment extends BaseFragment {

	@BindView(R.id.progress)
	ProgressBar progress;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_create_profile;
	}
}

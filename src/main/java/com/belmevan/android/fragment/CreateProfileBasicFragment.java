/*
 * Collects the nickname, career, gender, birthday, height and weight for a new profile, and
 * enables the next-step button only once every field is filled. Gender comes from two toggle
 * views, the birthday from a date wheel, and height and weight from option wheels. Each choice is
 * stored in a field where -1 means unset, and every change re-runs checkInputValues. Pressing next
 * first opens the face page for a result; the returned face bytes and the form are then posted as
 * a profile update. A successful reply opens the avatar step, and when that step returns OK the
 * hosting activity finishes with OK.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.dialog.AlertGenderDialog;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.KeyboardUtil;
import com.belmevan.android.util.TimeUtil;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateProfileBasicFragment extends BaseFragment {

	/**
	 * Request codes that onActivityResult uses to tell the avatar-step return (REQUEST_NEXT) from
	 * the face-page return (REQUEST_FACE).
	 */
	private static final int REQUEST_NEXT = 1;
	private static final int REQUEST_FACE = 2;

	@BindView(R.id.nick)
	EditText nickView;
	@BindView(R.id.gender)
	EditText genderView;
	@BindView(R.id.female)
	TextView femaleView;
	@BindView(R.id.male)
	TextView maleView;
	@BindView(R.id.career)
	EditText careerView;
	@BindView(R.id.birthday)
	EditText birthdayView;
	@BindView(R.id.height)
	EditText heightView;
	@BindView(R.id.weight)
	EditText weightView;
	@BindView(R.id.next_step_button)
	TextView nextStepButton;

	/**
	 * The names and values lists run in parallel, so one picker index selects both the shown label
	 * and the stored number.
	 */
	private List<String> heightNames = new ArrayList<>();
	private List<Integer> heightValues = new ArrayList<>();
	private List<String> weightNames = new ArrayList<>();
	private List<Integer> weightValues = new ArrayList<>();

	// For save
	private int sex = -1;
	/**
	 * -1 marks a value the user has not picked yet, and checkInputValues needs every one of them
	 * set. The index fields remember the wheel position so a picker reopens on the last choice.
	 */
	private long birthTimestamp = -1;
	private int height = -1;
	private int heightIndex = -1;
	private int weight = -1;
	private int weightIndex = -1;

	@OnClick(R.id.nick_line)
	void clickNickLine() {
		nickView.requestFocus();
		KeyboardUtil.showKeyboard(nickView);
	}

	@OnClick(R.id.career_line)
	void clickCareerLine() {
		careerView.requestFocus();
		KeyboardUtil.showKeyboard(careerView);
	}

	@OnClick(R.id.female)
	void clickFemale() {
		// Selecting one gender view clears the other, so only one appears selected. sex becomes 0
		// for female here and 1 for male in clickMale.
		femaleView.setSelected(true);
		maleView.setSelected(false);
		genderView.setText(R.string.female);
		sex = 0;
		new AlertGenderDialog(getContext()).show();
		checkInputValues();
	}

	@OnClick(R.id.male)
	void clickMale() {
		maleView.setSelected(true);
		femaleView.setSelected(false);
		genderView.setText(R.string.male);
		sex = 1;
		new AlertGenderDialog(getContext()).show();
		checkInputValues();
	}

	@OnClick({R.id.birthday_line, R.id.birthday})
	void clickBirthday() {
		KeyboardUtil.hideKeyboard(careerView);
		// The type flags show only year, month and day, and the wheel offers years 1940 to 2000.
		// On confirm, the callback stores the date as epoch milliseconds and shows it as formatted
		// text.
		TimePickerView pickerView = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				birthTimestamp = date.getTime();
				birthdayView.setText(TimeUtil.formatBirthday(date));
				checkInputValues();
			}
		}).setType(new boolean[]{true, true, true, false, false, false})
		  .setCancelColor(0xFFBCBCBC).setSubmitColor(0xFF4198F0).setSubmitText(getString(R.string.done))
		  .setRange(1940, 2000).build();
		Calendar calendar = Calendar.getInstance();
		// The wheel opens on the earlier pick if there is one, and otherwise on the current time.
		if (birthTimestamp != -1) {
			calendar.setTimeInMillis(birthTimestamp);
		}
		pickerView.setDate(calendar);
		pickerView.show();
	}

	@OnClick({R.id.height_line, R.id.height})
	void clickHeight() {
		KeyboardUtil.hideKeyboard(careerView);
		OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(),
		                                                             new OptionsPickerView.OnOptionsSelectListener() {
			                                                             @Override
			                                                             public void onOptionsSelect(int options1, int options2, int options3, View v) {
				                                                             heightIndex = options1;
				                                                             heightView.setText(heightNames.get(options1));
				                                                             height = heightValues.get(options1);
				                                                             checkInputValues();
			                                                             }
		                                                             }).setCancelColor(0xFFBCBCBC).setSubmitColor(
				0xFF4198F0).setSubmitText(getString(R.string.done)).build();
		pickerView.setPicker(heightNames);
		if (heightIndex != -1) {
			pickerView.setSelectOptions(heightIndex);
		} else {
			// With no earlier pick the wheel opens at index 20, which is the label 170cm, because
			// heights start at 150.
			pickerView.setSelectOptions(20);
		}
		pickerView.show();
	}

	@OnClick({R.id.weight_line, R.id.weight})
	void clickWeight() {
		KeyboardUtil.hideKeyboard(careerView);
		OptionsPickerView pickerView = new OptionsPickerView.Builder(getContext(),
		                                                             new OptionsPickerView.OnOptionsSelectListener() {
			                                                             @Override
			                                                             public void onOptionsSelect(int options1, int options2, int options3, View v) {
				                                                             weightIndex = options1;
				                                                             weightView.setText(
						                                                             weightNames.get(options1));
				                                                             weight = weightValues.get(options1);
				                                                             checkInputValues();
			                                                             }
		                                                             }).setCancelColor(0xFFBCBCBC).setSubmitColor(
				0xFF4198F0).setSubmitText(getString(R.string.done)).build();
		pickerView.setPicker(weightNames);
		if (weightIndex != -1) {
			pickerView.setSelectOptions(weightIndex);
		} else {
			// With no earlier pick the wheel opens at index 15, which is 50kg, because weights
			// start at 35.
			pickerView.setSelectOptions(15);
		}
		pickerView.show();
	}

	@OnClick(R.id.next_step_button)
	void clickNextStep() {
		// Nothing is submitted here. The request is sent from onActivityResult after the face page
		// returns OK with its data.
		Nav.forResult(this, "rumo://face", REQUEST_FACE);
	}

	private UserProfileBean userProfileBean;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both text fields share one watcher, so typing in either re-evaluates the button.
		nickView.addTextChangedListener(textWatcher);
		careerView.addTextChangedListener(textWatcher);
		buildHeightWeightArrays();
		// The profile passed in supplies the uid and token for the update request, and its user is
		// later replaced by the server's reply.
		userProfileBean = (UserProfileBean) getSerializableArgument("extra_user_profile");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from the avatar step means the whole flow is done, so the result is passed up and
		// this screen closes.
		if (requestCode == REQUEST_NEXT && resultCode == Activity.RESULT_OK) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else if(requestCode == REQUEST_FACE && resultCode == Activity.RESULT_OK) {
			// return from taking or choose face page, payload is face data
			gotoNextStep(data.getByteArrayExtra("extra_face"));
		}
	}

	/**
	 * Sends the form fields to the update endpoint, with birthTimestamp formatted as a date
	 * string. A progress indicator stays up until either listener calls done().
	 */
	private void gotoNextStep(final byte[] face) {
		progress(getString(R.string.progress_submit));

		new RequestBuilder<ContentModel<UserProfileBean>>().method(Request.Method.POST)
				.url("https://api.profile-service.example/roxm/user/update")
				.type(new TypeToken<ContentModel<UserProfileBean>>() {}.getType())
				.param("uid", String.valueOf(userProfileBean.user.uid))
				.param("token", userProfileBean.token)
				.param("nickname", nickView.getText().toString())
				.param("sex", String.valueOf(sex))
				.param("career", careerView.getText().toString())
				.param("birthDay", TimeUtil.formatBirthdayForSave(new Date(birthTimestamp)))
				.param("height", String.valueOf(height))
				.param("weight", String.valueOf(weight))
				.listener(new Response.Listener<ContentModel<UserProfileBean>>() {
					@Override
					public void onResponse(ContentModel<UserProfileBean> data) {
						// The reply may arrive after the fragment has been detached; returning
						// early keeps the callback away from views and the activity that are no
						// longer there.
						if(!isAdded()) return;
						done();
						// Only code 0 with a non-null payload counts as success. Only the user
						// part is copied from the reply, so the token already held is kept.
						if (data.getCode() == 0 && data.getData() != null) {
							userProfileBean.user = data.getData().user;
							Bundle extras = new Bundle();
							extras.putSerializable("extra_user_profile", userProfileBean);
							extras.putString("extra_source", "guide");
							// The face bytes travel on to the avatar step together with the
							// updated profile. extra_source marks this launch as coming from the
							// guide.
							extras.putByteArray("extra_face", face);
							Nav.forResult(CreateProfileBasicFragment.this, "rumo://guide/create_avatar", extras,
							              REQUEST_NEXT);
						} else {
							// On a server-side failure the server's message is shown and the user
							// stays on this screen, free to try again.
							toast(data.getMessage(), true);
						}
					}
				}).errorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(!isAdded()) return;
				done();
				toast(R.string.toast_network_error, true);
			}
		}).submit();
	}

	// 检测某项输入（无论哪个）变化时，每个需要输入的项都不为空时，按钮可用
	private void checkInputValues() {
		// All six inputs count, so clearing a text field turns the button back off.
		if (nickView.length() > 0 && careerView.length() > 0 &&
		    birthTimestamp != -1 && height != -1 && weight != -1 && sex != -1) {
			nextStepButton.setEnabled(true);
		} else {
			nextStepButton.setEnabled(false);
		}
	}

	private void buildHeightWeightArrays() {
		// Heights run from 150 to 220 cm, 71 entries. Weights run from 35 to 100 kg, 66 entries.
		for (int i = 150; i <= 220; i++) {
			heightNames.add(i + "cm");
			heightValues.add(i);
		}
		for (int i = 35; i <= 100; i++) {
			weightNames.add(i + "kg");
			weightValues.add(i);
		}
	}

	/**
	 * Only afterTextChanged does any work; the other two callbacks stay empty because the
	 * interface requires them.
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
			checkInputValues();
		}
	};

	@Override
	protected int getLayoutResId() {
		// BaseFragment inflates this layout, and the bound fields and click methods above refer to
		// views in it.
		return R.layout.fragment_create_profile_basic;
	}
}

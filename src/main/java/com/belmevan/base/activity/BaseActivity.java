/*
 * Base for the app's activities. onCreate registers with the default EventBus, inflates the layout
 * a subclass picks through getLayoutResId, then binds views with ButterKnife, and onDestroy
 * unregisters. A FinishEvent posted on the bus closes each live activity whose getFinishTags holds
 * the event's tag, or every one of them when the tag equals FinishEvent.TERMINATE.
 */
package com.belmevan.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.belmevan.base.R;
import com.belmevan.base.event.FinishEvent;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(getLayoutResId());
		// Binding must follow setContentView because it looks views up in the inflated layout.
		ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	protected void toast(int msgResId, boolean isLong) {
		Toast.makeText(this, msgResId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	protected void toast(String msg, boolean isLong) {
		Toast.makeText(this, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FinishEvent event) {
		// The default tag set is empty, so a subclass that doesn't override getFinishTags finishes
		// only on TERMINATE.
		if (getFinishTags().contains(event.getTag()) ||
				TextUtils.equals(event.getTag(), FinishEvent.TERMINATE)) {
			finish();
		}
	}

	protected int getLayoutResId() {
		return R.layout.activity_base;
	}

	protected Set<String> getFinishTags() {
		return new HashSet<>();
	}
}

/*
 * Base for fragments that inflates one content view from getLayoutResId and reuses it when the
 * view is recreated, reads typed arguments with fallbacks, and offers progress dialog and toast
 * helpers. The fragment is registered with the default EventBus from onCreate to onDestroy, so it
 * gets FinishEvent even while it has no view, and it finishes its activity when the tag is in
 * getFinishTags. onResume and onPause report page start and end to the analytics agent under the
 * class name unless enableLogPage returns false.
 */
package com.belmevan.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.belmevan.base.R;
import com.belmevan.base.event.FinishEvent;
import com.belmevan.base.view.ProgressDialogEx;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {
    private ProgressDialogEx progress;
    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView outlives onDestroyView, so a recreated view reuses the same inflated tree
        // instead of inflating again.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutResId(), container, false);
        } else {
            // 复用已创建的视图前，先从原父布局中移除
            ViewGroup parent = (ViewGroup) contentView.getParent();
            // Returning a view that still has a parent would make the new container's addView
            // throw, so it is detached first.
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    protected String getStringArgument(String key) {
        String value = null;
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            value = argument.getString(key);
        }
        return value;
    }

    /**
     * Unlike the other getters this skips containsKey, and Bundle.getInt already returns 0 for a
     * missing key, so both paths give 0.
     */
    protected int getIntArgument(String key) {
        int value = 0;
        Bundle argument = getArguments();
        if (argument != null) {
            value = argument.getInt(key);
        }
        return value;
    }

    /**
     * Falls back to defaultValue when there are no arguments or the key is absent; for example, a
     * default of 1 with empty arguments returns 1.
     */
    protected int getIntArgument(String key, int defaultValue) {
        int value = defaultValue;
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            value = argument.getInt(key);
        }
        return value;
    }

    protected long getLongArgument(String key) {
        long value = 0;
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            value = argument.getLong(key);
        }
        return value;
    }

    protected double getDoubleArgument(String key) {
        double value = 0;
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            value = argument.getDouble(key);
        }
        return value;
    }

    protected Serializable getSerializableArgument(String key) {
        Serializable value = null;
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            value = argument.getSerializable(key);
        }
        return value;
    }

    protected abstract int getLayoutResId();

    protected void progress(String message) {
        // Each call makes a new dialog and overwrites the field, so done and updateProgress act
        // only on the most recent one.
        progress = new ProgressDialogEx(getContext(), R.style.ProgressDialogEx);
        progress.setText(message);
        progress.show();
    }

    protected void done() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    protected void updateProgress(String value) {
        if (progress != null) {
            progress.setText(value);
        }
    }

    protected void toast(int toastStringId, boolean isLong) {
        Toast.makeText(getContext(), toastStringId, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    protected void toast(String msg, boolean isLong) {
        Toast.makeText(getContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEvent event) {
        // With the default empty finish tags nothing finishes; isAdded ensures getActivity is
        // non-null before finish is called.
        if (getFinishTags().contains(event.getTag()) && isAdded()) {
            getActivity().finish();
        }
    }

    /**
     * Returns a new empty set on each call; override it to list the tags that close this
     * fragment's activity.
     */
    protected Set<String> getFinishTags() {
        return new HashSet<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableLogPage()) {
            MobclickAgent.onPageStart(getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (enableLogPage()) {
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    protected boolean enableLogPage() {
        return true;
    }
}

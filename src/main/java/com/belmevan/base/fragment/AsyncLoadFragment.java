/*
 * Defers a subclass's first data load until after the activity is created. onPrepareStartLoad runs
 * synchronously, and then a runnable posted to the content view calls startLoad if allowLoad
 * permits; otherwise it records a pending load. A later setAllowLoading(true) consumes that
 * pending flag and loads once.
 */
package com.belmevan.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class AsyncLoadFragment extends BaseFragment {
    private Unbinder unbinder;
    private boolean pendingToLoad = false;
    protected boolean allowLoading = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onPrepareStartLoad();
        // contentView was set in BaseFragment.onCreateView, so it exists here, and posting lets
        // the current main-thread work finish before loading starts.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached before the posted runnable runs, so the load is
                // skipped then.
                if (!isAdded()) {
                    return;
                }
                if (allowLoad()) {
                    startLoad();
                } else {
                    pendingToLoad = true;
                }
            }
        });
    }

    // 这个被准备加载的时候调用，同步运行在应用的主线程
    protected void onPrepareStartLoad() {
    }

    protected abstract void startLoad();

    public final void setAllowLoading(boolean allowLoading) {
        this.allowLoading = allowLoading;
        // Only a load deferred in onActivityCreated is replayed, and clearing the flag first keeps
        // it to a single run; setting true with nothing pending does nothing.
        if (allowLoading && pendingToLoad) {
            pendingToLoad = false;
            startLoad();
        }
    }

    protected boolean allowLoad() {
        return allowLoading;
    }
}

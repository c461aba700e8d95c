/*
 * Wires the chat-place fragment to its layout. The constructor looks up the list, the map view and
 * the send button and stores them in the fragment's fields. It then attaches debounced click
 * listeners to four views, which call the fragment's send, cancel, search and back-to-origin
 * handlers. The views that hold listeners are kept here so unbind can detach them. Unbind may run
 * once, and after it the fragment's fields are null.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.belmevan.android.R;

public class ChooseChatPlaceFragment_ViewBinding<T extends ChooseChatPlaceFragment> implements Unbinder {
    /**
     * Fragment that receives the views and clicks; it is null after unbind, which is how a second
     * unbind is detected.
     */
    protected T target;

    /**
     * Views kept only so unbind can remove the click listeners set on them.
     */
    private View sendButtonView;
    private View cancelButtonView;
    private View searchButtonView;
    private View backOriginView;

    @UiThread
    public ChooseChatPlaceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source or the view has another
        // type, so a layout change fails at bind time instead of later.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);
        target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);

        View view;
        // The send button is both stored in a fragment field and given a listener, so one lookup
        // serves both.
        view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'clickSend'");
        target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", TextView.class);
        sendButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSend();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_button, "method 'clickCancel'");
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_button, "method 'clickSearch'");
        searchButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_origin, "method 'backOrigin'");
        backOriginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backOrigin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.mapView = null;
        target.sendButton = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners that point back at the fragment.
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        backOriginView.setOnClickListener(null);
        backOriginView = null;

        this.target = null;
    }
}

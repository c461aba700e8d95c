/*
 * Binds the date-place fragment's list into its recyclerView field and sends debounced clicks on
 * the search-place button to clickSearch. Unbind is allowed once; it clears the field and removes
 * the listener.
 */
package com.belmevan.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belmevan.android.R;

public class ChooseDatePlaceFragment_ViewBinding<T extends ChooseDatePlaceFragment> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View searchPlaceButtonView;

    @UiThread
    public ChooseDatePlaceFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws at bind time if the layout lacks the list id or that view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recylcler_view, "field 'recyclerView'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.search_place_button, "method 'clickSearch'");
        searchPlaceButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        searchPlaceButtonView.setOnClickListener(null);
        searchPlaceButtonView = null;

        this.target = null;
    }
}

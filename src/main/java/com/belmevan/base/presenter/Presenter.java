package com.belmevan.base.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds one data item to one view, which CardPresenter hands it before each bind.
 */
public abstract class Presenter<T> {
    private View view;

    protected abstract void bind(T data);

    /**
     * Called before every re-bind and when the card is recycled.
     */
    public void unbind() {
    }

    void attach(View view) {
        this.view = view;
    }

    void bindData(T data) {
        bind(data);
    }

    protected View view() {
        return view;
    }

    protected TextView textView() {
        return (TextView) view;
    }

    protected ImageView imageView() {
        return (ImageView) view;
    }

    protected Context context() {
        return view.getContext();
    }
}

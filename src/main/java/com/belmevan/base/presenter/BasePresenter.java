package com.belmevan.base.presenter;

import com.belmevan.base.model.Model;

/**
 * Presenter whose data is a Model; model() gives the item last bound.
 */
public abstract class BasePresenter extends Presenter<Model> {
    private Model model;

    @Override
    void bindData(Model data) {
        model = data;
        super.bindData(data);
    }

    protected Model model() {
        return model;
    }
}

package com.belmevan.base.presenter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenters of one card: each is bound to the view of its id inside the root, or to the root
 * when added without an id. Presenters whose id the layout lacks are skipped.
 */
public class CardPresenter {
    private final View root;
    private final List<Integer> ids = new ArrayList<>();
    private final List<Presenter> presenters = new ArrayList<>();
    // Presenters bound by the last bind, to be unbound before the next one.
    private final List<Presenter> bound = new ArrayList<>();

    public CardPresenter(View root) {
        this.root = root;
    }

    public CardPresenter add(int viewId, Presenter presenter) {
        ids.add(viewId);
        presenters.add(presenter);
        return this;
    }

    public CardPresenter add(Presenter presenter) {
        ids.add(View.NO_ID);
        presenters.add(presenter);
        return this;
    }

    public View getView() {
        return root;
    }

    public void bind(Object data) {
        unbind();
        for (int i = 0; i < presenters.size(); i++) {
            int id = ids.get(i);
            View view = id == View.NO_ID ? root : root.findViewById(id);
            if (view == null) {
                continue;
            }
            Presenter presenter = presenters.get(i);
            presenter.attach(view);
            bound.add(presenter);
            presenter.bindData(data);
        }
    }

    public void unbind() {
        for (Presenter presenter : bound) {
            presenter.unbind();
        }
        bound.clear();
    }
}

/*
 * Supplies BaseListFragment with what it needs to show a list of DetailsBean items: the page URL,
 * the Gson type for parsing a ListModel of them, the adapter, the text for an empty list, and
 * convert, which wraps each item in a Model.
 */
package com.belmevan.android.fragment;

import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.DetailsBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.fragment.BaseListFragment;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.lang.reflect.Type;

public class DetailsListFragment extends BaseListFragment<DetailsBean> {


    @Override
    protected Type getServerModelType() {
        // The anonymous TypeToken subclass keeps the generic argument, which a plain class literal
        // would lose.
        return new TypeToken<ListModel<DetailsBean>>(){}.getType();
    }

    @Override
    protected Model<DetailsBean> convert(DetailsBean data) {
        // Every item gets the same DETAILS template type, so all rows share one template value in
        // the adapter.
        Model<DetailsBean> model = new Model<>(data);
        model.setTemplateType(TemplateType.DETAILS.getValue());
        return model;
    }

    @Override
    protected HeaderFooterAdapter<Model<DetailsBean>> createAdapter() {
        return new GlobalListAdapter<>();
    }

    @Override
    protected String getPageUrl() {
        return "https://api.app.example/roxm/pay/bill/list";
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.details_empty);
    }


}

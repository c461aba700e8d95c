/*
 * Abstract base for user lists. It parses each page as ListModel<UserBean> and shows each user as
 * a PERSON template cell in a GlobalListAdapter. Concrete subclasses add whatever else
 * BaseListFragment needs.
 */
package com.belmevan.android.fragment;

import com.google.gson.reflect.TypeToken;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.fragment.BaseListFragment;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.lang.reflect.Type;

public abstract class PersonListFragment extends BaseListFragment<UserBean> {

  @Override
  protected Type getServerModelType() {
    return new TypeToken<ListModel<UserBean>>() {}.getType();
  }

  @Override
  protected Model<UserBean> convert(UserBean bean) {
    // Every user bean is wrapped the same way, so a single adapter type renders all of these
    // lists.
    Model<UserBean> model = new Model<>(bean);
    model.setTemplateType(TemplateType.PERSON.getValue());
    return model;
  }

  @Override
  protected HeaderFooterAdapter<Model<UserBean>> createAdapter() {
    return new GlobalListAdapter<>();
  }
}

/*
 * Lists the user's orders as ORDER template cells in a GlobalListAdapter and parses each page as
 * ListModel<OrderBean>. The page URL is chosen on every call from the stored user profile, so that
 * profile must be available before any page is requested.
 */
package com.belmevan.android.fragment;

import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.OrderBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.fragment.BaseListFragment;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.lang.reflect.Type;

public class OrderListFragment extends BaseListFragment<OrderBean> {

  @Override
  protected String getEmptyText() {
    return getString(R.string.order_empty);
  }

  @Override
  protected Model<OrderBean> convert(OrderBean bean) {
    Model<OrderBean> model = new Model<>(bean);
    model.setTemplateType(TemplateType.ORDER.getValue());
    return model;
  }

  @Override
  protected String getPageUrl() {
    // A sex of 0 reads the partner order list; any other value reads the user order list.
    if (UserConfig.getUserProfile().user.sex == 0) {
      return "https://api.app.example/roxm/order/list/by_partner";
    } else {
      return "https://api.app.example/roxm/order/list/by_user";
    }
  }

  @Override
  protected Type getServerModelType() {
    return new TypeToken<ListModel<OrderBean>>() {}.getType();
  }

  @Override
  protected HeaderFooterAdapter<Model<OrderBean>> createAdapter() {
    return new GlobalListAdapter<>();
  }

  /**
   * "orderlist" is the list type name handed to BaseListFragment.
   */
  @Override
  protected String getListType() {
    return "orderlist";
  }
}

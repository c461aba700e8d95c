/*
 * Pages a list of users from the near-user endpoint and shows them as PERSON template cells.
 * buildParams adds the last known location when there is one, plus an isNear flag set through
 * toggleNearby and the comma-joined uids already in the adapter as filterIds. In nearby mode
 * without a location, startLoad requests one instead of loading, and a location event on the main
 * thread starts the load again. onModelReady puts refreshed pages at the top and appends load-more
 * pages. It records an empty reply by clearing hasMore.
 */
package com.belmevan.android.fragment;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.RumoApplication;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.fragment.BaseListFragment;
import com.belmevan.base.model.ListModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFragment extends BaseListFragment<UserBean> {

  /**
   * Cleared after an empty page. While it is true, a refresh sends filterIds and prepends the
   * results instead of replacing the list.
   */
  private boolean hasMore = true;
  private boolean isNearby = false;

  @Override
  public Map<String, String> buildParams(boolean loadMore) {
    Map<String, String> params = super.buildParams(loadMore);
    AMapLocation location = RumoApplication.get().getLastLocation();
    if (location != null) {
      params.put("lat", String.valueOf(location.getLatitude()));
      params.put("lng", String.valueOf(location.getLongitude()));
    }
    // A load-more always sends filterIds; a refresh sends them only while hasMore holds.
    if (loadMore || hasMore) {
      params.put("filterIds", buildFilterIds());
    }
    params.put("isNear", isNearby ? "1" : "0");
    return params;
  }

  @Override
  protected String getEmptyText() {
    return getString(R.string.nearby_empty);
  }

  @Override
  protected void onModelReady(List<Model<UserBean>> models, boolean loadMore) {
    // An empty page keeps the current items and only clears hasMore, so the next non-empty refresh
    // replaces the list through setData.
    if (models.size() == 0) {
      hasMore = false;
      return;
    }
    if (loadMore) {
      adapter.appendData(models);
    } else if (hasMore) {
      // New users go above the existing ones, and the list scrolls to the top so they are visible.
      adapter.appendData(0, models);
      recyclerView.scrollToPosition(0);
    } else {
      adapter.setData(models);
    }
    hasMore = true;
  }

  @Override
  protected void onDataLoaded() {
    // Pull-to-refresh stays enabled only while the list has no items.
    enablePullRefresh(adapter.getDataCount() == 0);
  }

  @Override
  protected String getPageUrl() {
    return "https://api.app.example/roxm/user/list/near";
  }

  @Override
  protected Type getServerModelType() {
    return new TypeToken<ListModel<UserBean>>() {
    }.getType();
  }

  private String buildFilterIds() {
    StringBuilder ids = new StringBuilder();
    if (adapter != null) {
      for (int i = 0; i < adapter.getDataCount(); i++) {
        // No comma precedes the first uid, so uids 7, 9 and 12 give "7,9,12"; an empty or null
        // adapter gives an empty string.
        if (i == 0) {
          ids.append("" + adapter.getDataItem(i).getContent().uid);
        } else {
          ids.append("," + adapter.getDataItem(i).getContent().uid);
        }
      }
    }
    return ids.toString();
  }

  @Override
  protected boolean needRefresh() {
    return true;
  }

  @Override
  protected Model<UserBean> convert(UserBean bean) {
    Model<UserBean> model = new Model<>(bean);
    model.setTemplateType(TemplateType.PERSON.getValue());
    return model;
  }

  @Override
  protected HeaderFooterAdapter<Model<UserBean>> createAdapter() {
    return new GlobalListAdapter<>();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(AMapLocation location) {
    // A non-null location delivered on the main thread restarts loading, which in nearby mode now
    // passes the location check.
    if (location != null) {
      startLoad();
    }
  }

  public void toggleNearby(boolean isNearby) {
    this.isNearby = isNearby;
    // Re-enables pull refresh after the mode changes; the new isNear value is sent with the next
    // request.
    enablePullRefresh(true);
  }

  @Override
  protected void startLoad() {
    if (isNearby) {
      // Without a location, the load is deferred: requestLocation is called, and onMessageEvent
      // calls startLoad when a location event arrives.
      if (RumoApplication.get().getLastLocation() != null) {
        super.startLoad();
      } else {
        RumoApplication.get().requestLocation();
      }
    } else {
      super.startLoad();
    }
  }
}

/*
 * Shows the recommended-users list by giving the inherited person list its empty-state text and
 * the endpoint it pages through.
 */
package com.belmevan.android.fragment;

import com.belmevan.android.R;

public class RecommendListFragment extends PersonListFragment {
  @Override
  protected String getEmptyText() {
    return getString(R.string.recommend_empty);
  }

  @Override
  protected String getPageUrl() {
    return "https://api.app.example/roxm/user/list/recommend";
  }
}

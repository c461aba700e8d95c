/*
 * Lets the user search for a place by keyword and return one to the caller. Each edit of the input
 * starts a new asynchronous POI search with the full text. Replies arrive in onPoiSearched, which
 * ignores any reply whose query string differs from the latest text. For a matching reply it wraps
 * each POI in a model with the NEARBY_PLACE template and replaces the list. Tapping a row returns
 * RESULT_OK with the chosen POI under "extra_poi" and finishes; cancel finishes with no result set
 * here.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.PoiItemBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地点
 */
public class SearchPlaceFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener {

  /**
   * Latest input text; replies are compared to it so a slower, older search cannot overwrite newer
   * results.
   */
  private String queryWord; // 搜索关键字
  private HeaderFooterAdapter<Model<PoiItemBean>> adapter;

  @BindView(R.id.input_text)
  EditText inputText;

  @BindView(R.id.recylcler_view)
  RecyclerView recyclerView;

  @OnClick(R.id.cancel_button)
  void clickCancel() {
    getActivity().finish();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    inputText.addTextChangedListener(textWatcher);
    recyclerView.setItemViewCacheSize(2);
    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    // With no item animator, setData swaps in rows without change animations.
    recyclerView.setItemAnimator(null);

    adapter = new GlobalListAdapter<>();
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
      @Override
      public void onClick(int position) {
        Model<PoiItemBean> item = adapter.getDataItem(position);
        PoiItemBean poiItemBean = item.getContent();
        Intent intent = new Intent();
        // The caller receives the raw PoiItem, not the wrapper bean.
        intent.putExtra("extra_poi", poiItemBean.poiItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }

      @Override
      public void onLongClick(int position) {

      }
    });
  }

  @Override
  public void onPoiSearched(PoiResult poiResult, int rCode) {
    // Replies can come back out of order: typing "ca" then "caf" starts two searches, and if the
    // "ca" reply arrives last its query string no longer equals queryWord "caf", so it is dropped.
    if (rCode == AMapException.CODE_AMAP_SUCCESS
        && poiResult != null
        && poiResult.getQuery() != null
        && TextUtils.equals(queryWord, poiResult.getQuery().getQueryString())) {
      ArrayList<PoiItem> poiItems = poiResult.getPois();
      // A null POI list, a failed search or a stale reply all leave the current rows as they are.
      if (poiItems != null) {
        List<Model<PoiItemBean>> data = new ArrayList<>();
        for (PoiItem poiItem : poiItems) {
          PoiItemBean poiItemBean = new PoiItemBean(poiItem);
          // Each bean records the keyword that produced it.
          poiItemBean.query = queryWord;
          Model<PoiItemBean> model = new Model<>(poiItemBean);
          model.setTemplateType(TemplateType.NEARBY_PLACE.getValue());
          data.add(model);
        }
        adapter.setData(data);
      }
    }
  }

  @Override
  public void onPoiItemSearched(PoiItem poiItem, int i) {

  }

  /**
   * Initialized when the fragment is constructed, so it already exists when onViewCreated
   * registers it.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Stored before the search starts so the reply check compares against this exact text.
      SearchPlaceFragment.this.queryWord = s.toString();
      PoiSearch.Query query = new PoiSearch.Query(s.toString(), "", "");
      // Only the keyword is set on the query; it asks for 20 items on page number 0.
      query.setPageSize(20);
      query.setPageNum(0);
      // A new PoiSearch is created on every edit, each reporting back to this fragment.
      PoiSearch poiSearch = new PoiSearch(getContext(), query);
      poiSearch.setOnPoiSearchListener(SearchPlaceFragment.this);
      poiSearch.searchPOIAsyn();
    }
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_search_place;
  }
}

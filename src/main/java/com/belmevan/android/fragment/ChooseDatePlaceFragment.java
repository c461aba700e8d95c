/*
 * Shows places near the user in a list and hands the chosen place back to the calling activity.
 * startLoad runs an asynchronous place search around the user's stored location, and onPoiSearched
 * turns the hits into list models. A tap on a row sets the activity result to that place and
 * finishes. The search button instead opens a separate search screen for a result, and an OK
 * result from it is passed through unchanged as this activity's result.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belmevan.android.R;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.PoiItemBean;
import com.belmevan.android.config.UserConfig;
import com.belmevan.android.model.TemplateType;
import com.belmevan.android.navigate.Nav;
import com.belmevan.android.util.UserUtil;
import com.belmevan.base.fragment.AsyncLoadFragment;
import com.belmevan.base.model.Model;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChooseDatePlaceFragment extends AsyncLoadFragment implements PoiSearch.OnPoiSearchListener {

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    public static final int REQUEST_SEARCH = 1;

    @BindView(R.id.recylcler_view) RecyclerView recyclerView;

    private HeaderFooterAdapter<Model<PoiItemBean>> adapter;

    @OnClick(R.id.search_place_button) void clickSearch() {
        Nav.forResult(this, "rumo://date/search_place", REQUEST_SEARCH);
    }

    @Override protected int getLayoutResId() {
        return R.layout.fragment_choose_date_place;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setItemViewCacheSize(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // With no item animator, replacing the whole list in onPoiSearched redraws without change
        // animations.
        recyclerView.setItemAnimator(null);
        adapter = new GlobalListAdapter<>();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override public void onClick(int pos) {
                // pos indexes the data items; the model's PoiItem is sent back under the extra_poi
                // key with RESULT_OK.
                Model<PoiItemBean> model = adapter.getDataItem(pos);
                PoiItemBean bean = model.getContent();
                Intent intent = new Intent();
                intent.putExtra("extra_poi", bean.poiItem);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

            @Override public void onLongClick(int pos) {

            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrelated results leave this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_SEARCH) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Override protected void startLoad() {
        // Empty keyword and city, filtered by the given type codes; the query asks for the first
        // page (number 0) of at most 20 places.
        PoiSearch.Query query = new PoiSearch.Query("", "100101|100102|100103|100104|100105|060101|080304|080302|080601", "");
        query.setPageSize(20);
        query.setPageNum(0);

        PoiSearch search = new PoiSearch(getContext(), query);
        search.setOnPoiSearchListener(this);
        // The centre comes from the stored user profile, and the bound is a circle of 5 * 1000 =
        // 5000 metres around it.
        LatLonPoint point = UserUtil.buildLatLngPoint(UserConfig.getUserProfile().user);
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(point, 5 * 1000);
        search.setBound(bound);
        // Runs asynchronously; the outcome arrives in onPoiSearched.
        search.searchPOIAsyn();
    }

    @Override public void onPoiSearched(PoiResult result, int rcode) {
        if(rcode == AMapException.CODE_AMAP_SUCCESS) {
            // A null list leaves the adapter as it was; a non-null one, even an empty one,
            // replaces all rows.
            ArrayList<PoiItem> dataList = result.getPois();
            if(dataList != null) {
                List<Model<PoiItemBean>> list = new ArrayList<>();
                for(PoiItem item : dataList) {
                    Model<PoiItemBean> model = new Model<>(new PoiItemBean(item));
                    // Marks each row with the NEARBY_PLACE template type before it reaches the
                    // adapter.
                    model.setTemplateType(TemplateType.NEARBY_PLACE.getValue());
                    list.add(model);
                }
                adapter.setData(list);
            }
        } else {
            // On failure only the numeric error code is shown.
            toast(rcode + "", true);
        }
    }

    @Override public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}

/*
 * Lets the user pick a nearby place on a map and send it together with a snapshot of the map. When
 * a location arrives or the camera settles, a place search around that point refills the list, and
 * the first entry starts out selected. Tapping an entry moves the map there and selects it, and a
 * place picked on the search screen is placed first in the next result list. Sending takes a
 * screenshot, fetches an upload token and uploads the image. It then hands the selected place and
 * the image address back to the calling activity and finishes it.
 */
package com.belmevan.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.belmevan.android.R;
import com.belmevan.android.RumoApplication;
import com.belmevan.android.adapter.GlobalListAdapter;
import com.belmevan.android.bean.PoiItemBean;
import com.belmevan.android.bean.QiniuTokenBean;
import com.belmevan.android.model.TemplateType;
import com.belmevan.android.navigate.Nav;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.model.Model;
import com.belmevan.base.request.RequestBuilder;
import com.belmevan.base.view.recycler.HeaderFooterAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseChatPlaceFragment extends BaseFragment implements PoiSearch.OnPoiSearchListener, AMap.OnMapScreenShotListener {

    /**
     * Request code for the search screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_SEARCH = 1;

    @BindView(R.id.map_view) MapView mapView;
    @BindView(R.id.recylcler_view) RecyclerView recyclerView;
    @BindView(R.id.send_button) TextView sendButton;

    AMap map;
    private HeaderFooterAdapter<Model<PoiItemBean>> adapter;

    /**
     * Place returned by the search screen, held until the next search result puts it at the top of
     * the list, then cleared.
     */
    private PoiItem searchedPoi;
    /**
     * Most recent location received; it stays null until one arrives, and backOrigin does nothing
     * until then.
     */
    private AMapLocation lastLocation;

    @OnClick(R.id.cancel_button)
    void clickCancel() {
        // Cancel finishes the activity without setting a result.
        getActivity().finish();
    }

    @OnClick(R.id.send_button)
    void clickSend() {
        // The progress shown here is dismissed by done() when the token request fails or the
        // upload ends; the screenshot arrives asynchronously in onMapScreenShot.
        progress(getString(R.string.progress_submit));
        map.getMapScreenShot(this);
    }

    @OnClick(R.id.search_button)
    void clickSearch() {
        Nav.forResult(ChooseChatPlaceFragment.this, "rumo://date/search_place", REQUEST_SEARCH);
    }

    @OnClick(R.id.back_origin)
    void backOrigin() {
        if (lastLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16.1f));
        }
    }

    @Override protected int getLayoutResId() {
        return R.layout.fragment_choose_chat_place;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map view must get onCreate with the saved state before getMap is read and
        // configured.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        initMap();
        initRecyclerView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            // A non-null place moves the camera while keeping the current zoom; the search that
            // follows when the camera settles lists that place first.
            searchedPoi = data.getParcelableExtra("extra_poi");
            if (searchedPoi != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchedPoi.getLatLonPoint().getLatitude(), searchedPoi.getLatLonPoint().getLongitude()), map.getCameraPosition().zoom));
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passing the saved state on lets the map view restore itself through the onCreate call in
        // onViewCreated.
        mapView.onSaveInstanceState(outState);
    }

    private void initMap() {
        map.setMyLocationEnabled(true);
        // The location dot uses a custom icon with a fully transparent, zero-width accuracy
        // circle, so only the icon shows.
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.message_place3));
        locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        locationStyle.strokeWidth(0);
        locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        map.setMyLocationStyle(locationStyle);
        // The cached location, which may be null, is applied at once through the same handler that
        // receives location events, so the map need not wait for the fresh request.
        onMessageEvent(RumoApplication.get().getLastLocation());
        RumoApplication.get().requestLocation();

        map.setOnCameraChangeListener(cameraChangeListener);
    }

    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
            // A camera move started by tapping a list entry sets this flag, so the next settled
            // move is skipped once; the list is not searched again and the tapped selection
            // survives.
            if (ignoreChangeOnce) {
                ignoreChangeOnce = false;
            } else {
                startSearch(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        }
    };

    private PoiItem getSelectedPoi() {
        // Returns the first entry whose extra 6 is true, or null when no entry is marked, for
        // example before any result has arrived.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            // extra 6 marks the selected item
            Object selected = adapter.getDataItem(i).getExtra(6);
            if (selected != null && (Boolean) selected) {
                return adapter.getDataItem(i).getContent().poiItem;
            }
        }
        return null;
    }

    private boolean ignoreChangeOnce = false;

    private void initRecyclerView() {
        recyclerView.setItemViewCacheSize(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(null);
        adapter = new GlobalListAdapter<>();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {

            @Override public void onClick(int position) {
                PoiItem poi = adapter.getDataItem(position).getContent().poiItem;
                // The flag is set before the camera moves, so the settle callback caused by this
                // move is ignored instead of starting a new search.
                ignoreChangeOnce = true;
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()), map.getCameraPosition().zoom));
                // Exactly one entry ends up selected: for position 2 in a five-entry list, entries
                // 0, 1, 3 and 4 get false and entry 2 gets true.
                for (int i = 0; i < adapter.getDataCount(); i++) {
                    adapter.getDataItem(i).putExtra(6, i == position);
                }
                adapter.notifyDataSetChanged();
            }

            @Override public void onLongClick(int position) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation location) {
        // Null locations are ignored; otherwise the camera recentres at zoom 16.1 and the list is
        // searched again around the new fix.
        if (location != null){
            lastLocation = location;
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16.1f));
            startSearch(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The map view follows the fragment's lifecycle, and destroy, resume and pause are each passed
     * on after the fragment's own handling.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void startSearch(double latitude, double longitude) {
        // An empty keyword, category and city, combined with a circular bound of radius 5000
        // around the point, asks for up to 20 nearby places from the first page.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        LatLonPoint point = new LatLonPoint(latitude, longitude);
        poiSearch.setBound(new PoiSearch.SearchBound(point, 5000));
        // The search runs asynchronously and reports back to onPoiSearched on this fragment.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // On failure the raw numeric code becomes the toast text, and the list is left as it was.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            ArrayList<PoiItem> items = poiResult.getPois();
            // A null item list also leaves the list and the send button unchanged.
            if (items != null) {
                List<Model<PoiItemBean>> list = new ArrayList<>();
                for (PoiItem poiItem : items) {
                    Model<PoiItemBean> model = new Model<>(new PoiItemBean(poiItem));
                    model.setTemplateType(TemplateType.NEARBY_PLACE.getValue());
                    list.add(model);
                }
                // The searched place is inserted at index 0 so that it becomes the default
                // selection, then cleared so that only one result list carries it.
                if (searchedPoi != null) {
                    Model<PoiItemBean> model = new Model<>(new PoiItemBean(searchedPoi));
                    model.setTemplateType(TemplateType.NEARBY_PLACE.getValue());
                    list.add(0, model);
                    searchedPoi = null;
                }
                adapter.setData(list);
                // Send is enabled only when the list has at least one entry, and entry 0 is then
                // marked selected so that getSelectedPoi finds it.
                if (list.size() > 0) {
                    sendButton.setEnabled(true);
                    adapter.getDataItem(0).putExtra(6, true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        } else {
            toast("" + rCode, true);
        }
    }

    @Override public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override public void onMapScreenShot(final Bitmap bitmap) {
        new RequestBuilder<ContentModel<QiniuTokenBean>>()
                .method(Request.Method.POST)
                .url("https://api.service.example/roxm/qiniu/common/token")
                .type(new TypeToken<ContentModel<QiniuTokenBean>>() {}.getType())
                .listener(new Response.Listener<ContentModel<QiniuTokenBean>>() {
                    @Override
                    public void onResponse(final ContentModel<QiniuTokenBean> response) {
                        // The token answer is ignored once the fragment is no longer added.
                        if (!isAdded()) {
                            return;
                        }
                        // Only code 0 with a non-empty token continues to the upload; any other
                        // answer ends the progress and shows the server's message.
                        if (response.getCode() == 0 && response.getData() != null && !TextUtils.isEmpty(response.getData().token)) {
                            uploadImage(response.getData(), bitmap);
                        } else {
                            done();
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        done();
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private void uploadImage(final QiniuTokenBean tokenBean, Bitmap bitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        // The snapshot is encoded as PNG, which is lossless, so the quality value 100 has no
        // effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        UploadManager uploadManager = new UploadManager();
        // Only a progress handler is set; it receives percent as a fraction, so 0.457 shows as 45.
        UploadOptions opt = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (!isAdded()) {
                    return;
                }
                updateProgress(getString(R.string.upload_progress_single, (int)(percent * 100)));
            }
        }, null);
        // No key is passed here; the key that builds the image address is read from the upload
        // response.
        uploadManager.put(bs.toByteArray(), null, tokenBean.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // As with the token answer, an upload that ends after the fragment is detached is
                // dropped with no UI work.
                if (!isAdded()) {
                    return;
                }
                if (info.isOK()) {
                    done();
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("extra_poi", getSelectedPoi());
                        // The image address is the token's domain, a slash and the returned key,
                        // so domain d and key k give d/k.
                        intent.putExtra("extra_image", tokenBean.domain + "/" + response.getString("key"));
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed upload ends the progress and shows a failure toast; the screen
                    // stays open so the user can send again.
                    done();
                    toast(R.string.toast_upload_failed, true);
                }
            }
        }, opt);
    }
}

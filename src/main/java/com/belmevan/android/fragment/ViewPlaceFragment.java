/*
 * Shows a place passed in the fragment arguments on an AMap 2D map, along with the device's own
 * position and a partner user's position. onViewCreated reads the arguments, drops a fixed marker
 * on the place and starts two independent refresh loops. Location events handled by onMessageEvent
 * move the own marker and ask RumoApplication for the next fix, while loadPartner places the
 * partner marker and hands off to loadPartnerPos, which keeps polling the server. The fragment's
 * lifecycle calls are forwarded to the map view, and the buttons recentre the camera or pass the
 * place to AppUtil.
 */
package com.belmevan.android.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.belmevan.android.R;
import com.belmevan.android.RumoApplication;
import com.belmevan.android.bean.LastLocBean;
import com.belmevan.android.bean.UserBean;
import com.belmevan.android.bean.UserProfileBean;
import com.belmevan.android.util.AppUtil;
import com.belmevan.android.util.GlideUtil;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.BaseFragment;
import com.belmevan.base.model.ContentModel;
import com.belmevan.base.request.RequestBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ViewPlaceFragment extends BaseFragment {

    @BindView(R.id.map_view) MapView mapView;
    @BindView(R.id.title) TextView titleView;
    @BindView(R.id.address) TextView addressView;
    @BindView(R.id.person_avatar) ImageView personAvatar;

    /**
     * Place coordinates from the arguments, used for the fixed marker and the navigation button.
     */
    private double longitude;
    private double latitude;
    // -1 until the partner's position is known.
    private double partnerLat = -1;
    private double partnerLng = -1;
    /**
     * The user whose profile and last location are requested.
     */
    private long partnerUid;

    private AMap map;
    /**
     * Latest fix from onMessageEvent; clickBackOrigin does nothing until one arrives.
     */
    private AMapLocation myLocation;

    /**
     * Created on the first location event and moved on later ones, so the map holds a single
     * own-position marker.
     */
    private Marker myMarker;
    /**
     * Set only by a successful loadPartner; the position polling and the avatar icon act on it
     * only while it is non-null.
     */
    private Marker partnerMarker;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_view_place;
    }

    @OnClick(R.id.auto_navi_button)
    void clickNaviButton() {
        AppUtil.tryNavi(getContext(), latitude, longitude);
    }

    @OnClick(R.id.rent_a_car_button)
    void clickRentCarButton() {
        AppUtil.tryOpenDidi(getContext());
    }

    @OnClick(R.id.locate_origin_button)
    void clickBackOrigin() {
        if (myLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    myLocation.getLatitude(), myLocation.getLongitude()), 16.1f));
        }
    }

    @OnClick(R.id.locate_partner_button)
    void clickPartner() {
        // Either coordinate still at -1 means no partner position has been parsed, e.g. when
        // lastLng failed to parse after lastLat succeeded.
        if (partnerLat == -1
                || partnerLng == -1) {
            return;
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                partnerLat, partnerLng), 16.1f));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before getMap, and initMap needs map set, so these three lines keep this
        // order.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        initMap();

        String title = getStringArgument("extra_title");
        String address = getStringArgument("extra_address");
        longitude = getDoubleArgument("extra_longitude");
        latitude = getDoubleArgument("extra_latitude");
        // Read before loadPartner, which sends it as otherUserId.
        partnerUid = getLongArgument("extra_uid");

        ((ToolbarActivity) getActivity()).setToolbarTitle(title);
        titleView.setText(title);
        addressView.setText(address);

        LatLng latLng = new LatLng(latitude, longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.locate_position));
        // This place marker is not kept in a field, so nothing moves or removes it later.
        map.addMarker(markerOptions);
        // 16.1f is the zoom every camera move in this fragment uses.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.1f));

        loadPartner();
    }

    private void initMap() {
        // Applies the cached last location at once, so the own marker can appear before a fresh
        // fix arrives; a null cache is ignored by onMessageEvent.
        onMessageEvent(RumoApplication.get().getLastLocation());
        RumoApplication.get().requestLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (myMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.message_place3));
            myMarker = map.addMarker(markerOptions);
        } else {
            myMarker.setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        myLocation = location;
        // Each handled location schedules another requestLocation 10 seconds later, so updates
        // keep repeating for as long as fixes are delivered.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RumoApplication.get().requestLocation();
            }
        }, 10000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map view can restore its state through onCreate(savedInstanceState).
        mapView.onSaveInstanceState(outState);
    }

    private void loadPartner() {
        new RequestBuilder<ContentModel<UserProfileBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/user/get/other")
                .type(new TypeToken<ContentModel<UserProfileBean>>(){}.getType())
                .param("otherUserId", String.valueOf(partnerUid))
                .listener(new Response.Listener<ContentModel<UserProfileBean>>() {
                    @Override
                    public void onResponse(ContentModel<UserProfileBean> response) {
                        // Drops responses that arrive after detach, when getContext and the views
                        // are no longer usable.
                        if (!isAdded()) {return;}
                        if (response.getCode() == 0 &&
                                response.getData() != null && response.getData().user != null) {
                            // lastLat and lastLng are parsed with Double.valueOf; a parse failure
                            // lands in the empty catch, leaving no partner marker and no polling.
                            try {
                                UserBean info = response.getData().user;
                                GlideUtil.loadAvatar(getContext(), info.imageUrl, personAvatar);
                                partnerLat = Double.valueOf(info.lastLat);
                                partnerLng = Double.valueOf(info.lastLng);
                                MarkerOptions options = new MarkerOptions();
                                options.position(new LatLng(partnerLat, partnerLng));
                                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.locate_female));
                                partnerMarker = map.addMarker(options);
                                // Position polling starts 5 seconds after the first partner marker
                                // is placed.
                                mapView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadPartnerPos();
                                    }
                                }, 5 * 1000);
                                // The marker first shows the plain locate_female drawable; this
                                // swaps in the avatar version once the image loads.
                                loadPartnerMarkerIcon(info.imageUrl);
                            } catch (Exception ignored) {}
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {return;}
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    private void loadPartnerMarkerIcon(String imageUrl) {
        // 26 dp converted to pixels, e.g. 78 at density 3, used as both the w and h values in the
        // image URL.
        final int size = (int) (26 * getResources().getDisplayMetrics().density);
        Glide.with(getContext())
                .load(imageUrl + "?imageView2/2/w/" + size + "/h/" + size)
                .asBitmap()
                .transform(new GlideUtil.GlideCircleTransform(getContext()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (partnerMarker != null) {
                            Bitmap markerBackground = BitmapFactory.decodeResource(
                                    getResources(), R.drawable.locate_female);
                            partnerMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                    convertNewMarkerBitmap(markerBackground, resource)));
                        }
                    }
                });
    }

    // Draws the avatar over the marker background, inset by a small border.
    private Bitmap convertNewMarkerBitmap(Bitmap background, Bitmap avatar) {
        // 2 dp in pixels, e.g. 6 at density 3; the avatar's top-left corner is placed that far in
        // from the background's.
        final int border = (int) (2 * getResources().getDisplayMetrics().density);
        // The output takes the background's size, so any part of the avatar that reaches past it
        // is cut off.
        Bitmap marker = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(avatar, border, border, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return marker;
    }

    private void loadPartnerPos() {
        new RequestBuilder<ContentModel<LastLocBean>>()
                .method(Request.Method.POST)
                .url("https://api.app.example/roxm/location/get/last")
                .type(new TypeToken<ContentModel<LastLocBean>>(){}.getType())
                .param("userId", String.valueOf(partnerUid))
                .listener(new Response.Listener<ContentModel<LastLocBean>>() {
                    @Override
                    public void onResponse(ContentModel<LastLocBean> response) {
                        if (!isAdded()) {return;}
                        if (response.getCode() == 0 && response.getData() != null) {
                            try {
                                // Polling continues only after a successful parse while the marker
                                // exists; a failed parse, a non-zero code or a network error ends
                                // it.
                                partnerLat = Double.valueOf(response.getData().lat);
                                partnerLng = Double.valueOf(response.getData().lng);
                                if (partnerMarker != null) {
                                    partnerMarker.setPosition(new LatLng(partnerLat, partnerLng));
                                    // Each success schedules the next request 300 ms later, so
                                    // requests run one after another rather than overlapping.
                                    mapView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadPartnerPos();
                                        }
                                    }, 300);
                                }
                            } catch (Exception ignored) {}
                        } else {
                            toast(response.getMessage(), true);
                        }
                    }
                })
                .errorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {return;}
                        toast(R.string.toast_network_error, true);
                    }
                })
                .submit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs onCreate, onResume, onPause, onDestroy and onSaveInstanceState forwarded
        // from its host; these overrides and onViewCreated supply them.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
}

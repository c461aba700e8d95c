/*
 * Shows one place on an AMap 2D map. onViewCreated reads a title, address, coordinates and type
 * from the fragment arguments and fills the toolbar and text views. It then adds a marker whose
 * icon depends on whether the type is "place" and centres the camera there. The device's own
 * position comes through onMessageEvent, first from the application's cached location and later
 * whenever an AMapLocation event is delivered. Each call adds a marker and remembers the latest
 * fix for the back-to-origin button. MapView lifecycle calls are forwarded from the fragment's own
 * so the map saves, pauses, resumes and is destroyed along with it.
 */
package com.belmevan.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.belmevan.android.R;
import com.belmevan.android.RumoApplication;
import com.belmevan.base.activity.ToolbarActivity;
import com.belmevan.base.fragment.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailLocationFragment extends BaseFragment {
	@BindView(R.id.title)
	TextView titleView;
	@BindView(R.id.address)
	TextView addressView;
	@BindView(R.id.map_view)
	MapView mapView;

	private AMap map;

	private AMapLocation lastLocation;

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_detail_location;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The map view is created with the saved state before getMap, and map must be set before
		// initMap, which adds markers to it.
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();

		initMap();

		String title = getStringArgument("extra_title");
		String address = getStringArgument("extra_address");
		double longitude = getDoubleArgument("extra_longitude");
		double latitude = getDoubleArgument("extra_latitude");
		String type = getStringArgument("extra_type");

		((ToolbarActivity) getActivity()).setToolbarTitle(title);
		titleView.setText(title);
		addressView.setText(address);

		//放上传入地址的标记
		MarkerOptions positionMarkerOption = new MarkerOptions();
		positionMarkerOption.position(new LatLng(latitude, longitude));
		// TextUtils.equals accepts a null type, and a null type falls to the message_place2 icon.
		if (TextUtils.equals(type, "place")) {
			positionMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.locate_position));
		} else {
			positionMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.message_place2));
		}
		map.addMarker(positionMarkerOption);

		// Zoom 16.1 is also used by clickBackOrigin, so both views show the same scale.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16.1f));

	}

	@OnClick(R.id.back_origin)
	void clickBackOrigin() {
		// Does nothing until a non-null location has reached onMessageEvent.
		if (lastLocation != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16.1f));
		}
	}

	/* 标记上次定位位置并请求新的定位*/
	private void initMap() {
		// The cached location may be null, which onMessageEvent ignores, so only the place marker
		// shows until a later location event.
		onMessageEvent(RumoApplication.get().getLastLocation());
		RumoApplication.get().requestLocation();
	}

	/**
	 * Runs on the main thread because it touches the map. Each non-null location adds another
	 * marker while the earlier markers stay. lastLocation always ends up holding the latest
	 * location.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(AMapLocation location) {
		if (location != null) {
			lastLocation = location;
			MarkerOptions mOverlayOptions = new MarkerOptions();
			mOverlayOptions.position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.message_place3));
			map.addMarker(mOverlayOptions);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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

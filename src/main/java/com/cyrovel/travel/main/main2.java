/*
 * Shows a city's points as tappable markers on a Mapbox map in a fragment, with a details panel
 * for the chosen point. init reads the city centre and three spans from MainActivityAll.opencity
 * and turns the spans into three zoom levels using the screen width. It centres the map, then
 * posts message 1 to handler, so AllMarker builds a marker for each entry with an empty link key
 * and setMarker adds them as one overlay. Selection state lives in last_marker. A tap, or a finMap
 * call, puts the previous marker back to the normal icon, gives the chosen one the selected icon,
 * and fills ll_item from the entry with the same number. getMyLocation is a separate path that
 * picks a location provider and only logs the fixes.
 */
package com.cyrovel.travel.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.ItemizedIconOverlay;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.ITileLayer;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.cyrovel.travel.allactivity.ActivateActivity;
import com.cyrovel.travel.allactivity.WebViews;
import com.cyrovel.travel.bean.AllCityBean;
import com.cyrovel.travel.bean.AllOpenCityBean;
import com.cyrovel.travel.common.BaseFragment;
import com.cyrovel.travel.common.FileHelper;
import com.cyrovel.travel.common.SyncLoadImgHandler;
import com.cyrovel.travel.drawableopen.FragmentDraTwo;
import com.cyrovel.travel.observers.Drawable_right;
import com.cyrovel.travel.observers.ObFindMap;
import com.cyrovel.travel.util.DensityUtils;
import com.cyrovel.travel.util.HelpTools;
import com.cyrovel.travel.widget.utils.CricleImageViews;
import com.selraro.travel.R;
import com.selraro.travel.wxapi.WXResultActivity;

import java.util.ArrayList;
import java.util.List;

public class main2 extends BaseFragment implements
        Drawable_right,ObFindMap {
	private MapView mMapView;
	private ITileLayer source;
	private BoundingBox box;
	/**
	 * The marker that currently shows the selected icon, or null before the first selection; the
	 * next selection uses it to restore the normal icon.
	 */
	private Marker last_marker;
	private TextView tv_id, content, tv_info, tv_acti;
	private RelativeLayout ll_item;
	private CricleImageViews content_icon;
	private String street = "mapbox.outdoors";
	/**
	 * The three spans go into the zoom formula in init, which multiplies them by π/180, so they
	 * are handled as angles in degrees; a larger span gives a lower zoom level. The zoom_ defaults
	 * are replaced in init, and zoom holds the level that onHiddenChanged reapplies.
	 */
	private double zoomFirst = 0.2, zoomSecond = 0.09, zoomThird = 0.04,
			zoom_One = 12, zoom_Two = 14, zoom_Three = 18,
			lastzoom = 13, zoom = 13;
	/**
	 * Default centre, kept when opencity is null or its values fail to parse.
	 */
	private double longitude = 2.337268, latitude = 48.860576;
	private double MERCATOR_RADIUS = 85445659.44705395;
	private LatLng center = new LatLng(48.860576, 2.337268);
	private AllOpenCityBean.opencitybean opencity;
	/**
	 * Feeds marker creation, and findMarker searches it to map a marker title back to its entry.
	 */
	private List<AllCityBean.ListCity> thisSourceDateList = new ArrayList<AllCityBean.ListCity>();

	/**
	 * After setMarker this is the same list object as list_threeMarker, and finMap searches it.
	 */
	private ArrayList<Marker> list_allMarker = new ArrayList<Marker>();
	/**
	 * Filled only by setMarkerListone and setMarkerListtwo.
	 */
	private ArrayList<Marker> list_oneMarker = new ArrayList<Marker>();
	private ArrayList<Marker> list_twoMarker = new ArrayList<Marker>();
	private ArrayList<Marker> list_threeMarker = new ArrayList<Marker>();
	FragmentDraTwo faTwo;

	@Override
	protected Object getChildView() {
		return R.layout.map_fragment;
	}

	@Override
	public void init(View mContentView) {
		// Stores this fragment in a static ObFindMap field of FragmentDraTwo, so code holding that
		// field can call finMap on it.
		FragmentDraTwo.findMap = this;
		// If one parse throws, the fields parsed before it keep their new values and the rest keep
		// their defaults. center is rebuilt only when all five parse.
		try {
			opencity = MainActivityAll.opencity;
			if (opencity != null) {
				zoomFirst = Double.parseDouble(opencity.getZoomFirst());
				zoomSecond = Double.parseDouble(opencity.getZoomSecond());
				zoomThird = Double.parseDouble(opencity.getZoomThird());
				longitude = Double.parseDouble(opencity.getLongitude());
				latitude = Double.parseDouble(opencity.getLatitude());
				center = new LatLng(latitude, longitude);
			}

		} catch (Exception e) {
		}

		ll_item = (RelativeLayout) mContentView.findViewById(R.id.ll_item);
		content_icon = (CricleImageViews) mContentView
				.findViewById(R.id.content_icon);
		tv_id = (TextView) mContentView.findViewById(R.id.tv_id);
		content = (TextView) mContentView.findViewById(R.id.content);
		tv_info = (TextView) mContentView.findViewById(R.id.tv_info);
		tv_acti = (TextView) mContentView.findViewById(R.id.tv_acti);
		tv_acti.setOnClickListener(this);
		mMapView = (MapView) mContentView.findViewById(R.id.altMapView);
		// 显示底图
		source = new MapboxTileLayer(street);
		mMapView.setTileSource(source);
		// Scrolling is limited to the bounding box reported by the tile layer.
		box = source.getBoundingBox();
		mMapView.setScrollableAreaLimit(box);
		mMapView.setMinZoomLevel(1);
		mMapView.setMaxZoomLevel(20);
		int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		// Screen width in dp, the divisor in the zoom formulas below.
		float dpwidth = DensityUtils.px2dp(context, width);

		// Derive the map zoom levels from the configured spans and the screen width in dp
		// (base-2 logarithm: each zoom step doubles the scale)
		zoom_One = 22 - Math.rint(Math.log(zoomFirst * MERCATOR_RADIUS * Math.PI
                        / (dpwidth * 180)) / Math.log(2));

		// Worked example with dpwidth 360 and the default spans. For 0.2, the log argument is
		// about 828.5, log2 is about 9.69, and rint gives 10, so zoom_One is 12. For 0.09 the
		// argument is about 372.8, log2 is 8.54, so zoom_Two is 13. For 0.04 it is 165.7, log2 is
		// 7.37, so zoom_Three is 15. A span of zero makes the log negative infinity, so the level
		// becomes positive infinity.
		zoom_Two = 22 - Math.rint(Math.log(zoomSecond * MERCATOR_RADIUS
				* Math.PI / (dpwidth * 180)) / Math.log(2));

		zoom_Three = 22 - Math.rint(Math.log(zoomThird * MERCATOR_RADIUS
				* Math.PI / (dpwidth * 180)) / Math.log(2));

		zoom = zoom_One;
		aldata();
		thisSourceDateList = MainActivityAll.getSourceDateList();
		// The message is handled later on the handler's looper, so AllMarker runs after init
		// returns and only then are markers built.
		handler.sendEmptyMessage(1);

		mMapView.getProjection();
	}

	/**
	 * Resets the view to the city centre at zoom_One and updates the invitation text. reData also
	 * calls it, so zoom changes made by finMap are dropped there.
	 */
	public void aldata() {
		mMapView.setCenter(center);
		mMapView.setZoom((float) zoom_One);
		zoom = zoom_One;
		if (MainActivityAll.Isauthor) {
			tv_acti.setVisibility(View.GONE);
		} else {
			// Shows the invitation text with the current city name when MainActivityAll.Isauthor
			// is false.
			tv_acti.setText("诚邀加入" + MainActivityAll.cityName + "城市会员俱乐部，点击查看");
		}

	}

	public void reData() {
		// The marker lists are replaced so that AllMarker starts from an empty list_threeMarker,
		// and the old overlay is taken off the map before AllMarker adds the new one.
		mMapView.removeOverlayAll();
		thisSourceDateList = new ArrayList<AllCityBean.ListCity>();
		list_allMarker = new ArrayList<Marker>();
		list_oneMarker = new ArrayList<Marker>();
		list_twoMarker = new ArrayList<Marker>();
		list_threeMarker = new ArrayList<Marker>();
		thisSourceDateList = MainActivityAll.getSourceDateList();
		// Because this only queues the message, aldata below resets centre and zoom before the new
		// markers exist.
		handler.sendEmptyMessage(1);
		aldata();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// mMapView is null until init has run. When the fragment is shown again, the last zoom
		// chosen by finMap is reapplied, but the camera moves to the city centre, not to the found
		// marker.
		if (!hidden && mMapView != null) {
			mMapView.setZoom((float) zoom);
			mMapView.getController().animateTo(center);
		}
	}

	@Override
	public void MenuClose(String menu) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_acti:
				// With no stored userId, WXResultActivity is opened and told which activity
				// started it. Otherwise ActivateActivity gets the user and the current city.
				if(HelpTools.isEmpty(HelpTools.getXml("userId"))){
					Intent intent = new Intent(context, WXResultActivity.class);
					intent.putExtra("activity", "MainActivityAll");
					startActivityFromButton(intent);
				}else{
					Intent intent = new Intent(context, ActivateActivity.class);
					intent.putExtra("userId", HelpTools.getXml("userId"));
					intent.putExtra("cityName", MainActivityAll.cityName);
					intent.putExtra("cityId", MainActivityAll.cityId);
					startActivityFromButton(intent);
				}
				break;
		}
	}

	/**
	 * Needs location permission at runtime; without it, getLastKnownLocation and
	 * requestLocationUpdates throw SecurityException.
	 */
	public void getMyLocation() {
		LocationManager locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		// 获取所有可用的位置提供器
		List<String> providers = locationManager.getProviders(true);
		String provider = "";
		// GPS is preferred over the network provider. With neither enabled, a toast is shown and
		// nothing is registered.
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			// 如果是GPS
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			// 如果是Network
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			Toast.makeText(this.context, "No location provider to use",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("location", provider);
		// May be null when the provider has no cached fix, and then only the later updates are
		// logged.
		Location location = locationManager.getLastKnownLocation(provider);
		if (location != null) {
			showLocation(location);
		}
		// Asks for updates at most every 5000 ms and only after a move of at least 1 m.
		locationManager.requestLocationUpdates(provider, 5000, 1,
				locationListener);

	}

	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			showLocation(location);
		}
	};

	/**
	 * Only builds a text and logs it; the map is not moved.
	 */
	private void showLocation(Location location) {
		String currentPosition = "latitude is " + location.getLatitude()
				+ "\n" + "longitude is " + location.getLongitude();

		Log.e("location", currentPosition);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Adds to list_threeMarker without clearing it, so a second run without reData would add every
	 * marker twice.
	 */
	public void AllMarker() {
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			// Only entries with an empty link key get markers.
			if (HelpTools.isEmpty(thisSourceDateList.get(i).getLinkKey())) {
				// A missing or malformed coordinate string throws here and stops the whole pass.
				double lng = Double.parseDouble(thisSourceDateList.get(i)
						.getLongitude());
				double lat = Double.parseDouble(thisSourceDateList.get(i)
						.getLatitude());
				String number = thisSourceDateList.get(i).getNumber();
				String attr = thisSourceDateList.get(i).getCommonAttr();
				// The icon is drawn with the number and attribute on two lines, over the normal
				// background.
				Bitmap bitmap_nor = HelpTools.getNewBitmap(context, number
						+ "\n" + attr, R.drawable.map_anno_normal_3x);
				// Title holds the number and description holds the attribute. findMarker and
				// finMap later match by the title, and the icons are redrawn from both fields.
				Marker marker = new Marker(mMapView, number, attr,
						new LatLng(lat, lng));
				Drawable drawable = new BitmapDrawable(bitmap_nor);
				marker.setMarker(drawable);
				list_threeMarker.add(marker);
			}
		}
		setMarker();
	}

	private void setMarker() {
		// From here on both fields point to one list, so later changes to either show in both.
		list_allMarker = list_threeMarker;
		mMapView.addItemizedOverlay(new ItemizedIconOverlay<Marker>(this
				.getActivity(), list_allMarker,
				new ItemizedIconOverlay.OnItemGestureListener<Marker>() {

					@Override
					public boolean onItemLongPress(int index, Marker item) {
						return false;
					}

					@Override
					public boolean onItemSingleTapUp(int index, Marker item) {
						// The previous selection is redrawn with the normal background before the
						// tapped marker gets the selected one.
						if (last_marker != null) {
							String last_number = last_marker.getTitle();
							String last_attr = last_marker.getDescription();
							Bitmap bitmap_last_nor = HelpTools.getNewBitmap(
									context, last_number + "\n" + last_attr,
									R.drawable.map_anno_normal_3x);
							last_marker.setMarker(new BitmapDrawable(
									bitmap_last_nor));
						}
						String number = item.getTitle();
						String attr = item.getDescription();
						item.setMarker(null);
						Bitmap bitt = HelpTools
								.getNewBitmap(context, number + "\n" + attr,
										R.drawable.map_anno_selected_3x);

						item.setMarker(new BitmapDrawable(bitt));
						last_marker = item;
						// Null when no entry has this number; then the panel keeps its earlier
						// contents and stays as it was.
						final AllCityBean.ListCity listCity = findMarker(number);

						content_icon.setTag(1);
						if (listCity != null) {
							tv_id.setText(listCity.getNumber());
							content.setText(listCity.getCname());
							tv_info.setText(listCity.getFdesc());
							String url = HelpTools
									.getXml("PIC_LOGO_PATH")
									+ listCity.getLogo();
							SyncLoadImgHandler handler = new SyncLoadImgHandler(
									context, content_icon, url,
									R.drawable.img_default_list_3x, FileHelper.cache_logo, false, 1);
							handler.run();
							ll_item.setVisibility(View.VISIBLE);
							ll_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The web page opens only when the point request path is set
									// and the entry has no link key. The page address is that path
									// followed by the entry id.
									if (!HelpTools
											.isEmpty(h5url)) {
										if (HelpTools.isEmpty(listCity.getLinkKey())) {
											Intent intent = new Intent(context,
													WebViews.class);
											intent.putExtra("url", h5url
													+ listCity.getId());
											intent.putExtra("title",
													listCity.getCname());
											startActivity(intent);
										}
									}
								}
							});

						}
						// Returning true handles the tap, so it is not passed on to other
						// listeners.
						return true;
					}
				}));
		mMapView.invalidate();
	}

	/**
	 * For each entry with an empty link key or zoom level "1", adds the first marker whose point
	 * equals the entry's exact coordinates.
	 */
	private void setMarkerListone() {
		ArrayList<Marker> list = list_threeMarker;
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (HelpTools.isEmpty(thisSourceDateList.get(i)
					.getLinkKey())
					|| thisSourceDateList.get(i).getZoomLevel()
							.equals("1")) {
				double lng = Double.parseDouble(thisSourceDateList.get(i)
						.getLongitude());
				double lat = Double.parseDouble(thisSourceDateList.get(i)
						.getLatitude());
				LatLng latLng = new LatLng(lat, lng);
				for (int j = 0; j < list.size(); j++) {

					Marker mark = list.get(j);
					LatLng bb = mark.getPoint();
					mark.getPosition();
					if (bb.equals(latLng)) {
						list_oneMarker.add(mark);
						break;
					}
				}
			}
		}
	}

	/**
	 * Same matching as setMarkerListone, but it takes entries with an empty link key or any zoom
	 * level other than "3".
	 */
	private void setMarkerListtwo() {
		ArrayList<Marker> list = list_threeMarker;
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (HelpTools.isEmpty(thisSourceDateList.get(i).getLinkKey())
					|| !thisSourceDateList.get(i).getZoomLevel()
							.equals("3")) {
				double lng = Double.parseDouble(thisSourceDateList.get(i)
						.getLongitude());
				double lat = Double.parseDouble(thisSourceDateList.get(i)
						.getLatitude());
				LatLng latLng = new LatLng(lat, lng);
				for (int j = 0; j < list.size(); j++) {
					Marker mark = list.get(j);
					LatLng bb = mark.getPoint();
					if (bb.equals(latLng)) {
						list_twoMarker.add(mark);
						break;
					}
				}
			}
		}
	}

	/**
	 * Linear search by number. The first match wins when numbers repeat, and null is returned when
	 * none match.
	 */
	private AllCityBean.ListCity findMarker(String number) {
		AllCityBean.ListCity listCitya = null;
		for (int i = 0; i < thisSourceDateList.size(); i++) {
			if (number.equals(thisSourceDateList.get(i).getNumber())) {
				listCitya = thisSourceDateList.get(i);
				break;
			}
		}
		return listCitya;
	}

	/**
	 * Created without a looper argument, so it delivers on the thread that builds the fragment.
	 * Message 1 is the only one it acts on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					AllMarker();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Read once, when the fragment object is created.
	 */
	String h5url = HelpTools
			.getXml("POINT_REQUEST_PATH");

	/**
	 * Does nothing unless both arguments are non-empty. Level "1", "2" or "3" picks the matching
	 * zoom; any other value keeps the current zoom but still applies it.
	 */
	@Override
	public void finMap(String numbers, String zoomLever) {
		if (!HelpTools.isEmpty(numbers)
				&& !HelpTools.isEmpty(zoomLever)) {
			if (zoomLever.equals("1")) {
				this.zoom = zoom_One;
			} else if (zoomLever.equals("2")) {
				this.zoom = zoom_Two;
			} else if (zoomLever.equals("3")) {
				this.zoom = zoom_Three;
			}
			mMapView.getController().setZoom(Float.parseFloat(String.valueOf(zoom)));
			// There is no break, so if several markers share the title, each is selected in turn
			// and the last one stays selected.
			for (int i = 0; i < list_allMarker.size(); i++) {
				Marker marker = list_allMarker.get(i);
				if (marker.getTitle().equals(numbers)) {
					// Pans to the marker after the zoom has been set above.
					mMapView.getController().animateTo(new LatLng(marker.getPoint()));
					if (last_marker != null) {
						String last_number = last_marker.getTitle();
						String last_attr = last_marker.getDescription();
						Bitmap bitmap_last_nor = HelpTools.getNewBitmap(
								context, last_number + "\n" + last_attr,
								R.drawable.map_anno_normal_3x);
						last_marker.setMarker(new BitmapDrawable(
								bitmap_last_nor));
					}
					String number = marker.getTitle();
					String attr = marker.getDescription();
					marker.setMarker(null);
					Bitmap bitt = HelpTools
							.getNewBitmap(context, number + "\n" + attr,
									R.drawable.map_anno_selected_3x);

					marker.setMarker(new BitmapDrawable(bitt));
					last_marker = marker;
					final AllCityBean.ListCity listCity = findMarker(number);

					content_icon.setTag(1);
					if (listCity != null) {
						tv_id.setText(listCity.getNumber());
						content.setText(listCity.getCname());
						tv_info.setText(listCity.getFdesc());
						String url = HelpTools
								.getXml("PIC_LOGO_PATH")
								+ listCity.getLogo();
						SyncLoadImgHandler handler = new SyncLoadImgHandler(
								context, content_icon, url,
								R.drawable.img_default_list_3x, FileHelper.cache_logo, false, 1);
						handler.run();
						ll_item.setVisibility(View.VISIBLE);
						ll_item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (!HelpTools
										.isEmpty(h5url)) {
									if (HelpTools.isEmpty(listCity.getLinkKey())) {
										Intent intent = new Intent(context,
												WebViews.class);
										intent.putExtra("url", h5url
												+ listCity.getId());
										intent.putExtra("title",
												listCity.getCname());
										startActivity(intent);
									}
								}
							}
						});

					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Overlays are removed before the map is cleared.
		list_threeMarker=null;
		mMapView.removeOverlayAll();
		mMapView.clear();
	}

}

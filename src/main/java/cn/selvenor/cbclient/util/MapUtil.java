package cn.selvenor.cbclient.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * One location client and the map view of the current screen. startLocation() asks for one
 * position: the map is centred on it (or on the point given to setLatLng, used once) and the
 * screen's listener is told; when the listener returns true, locating stops.
 */
public class MapUtil implements BDLocationListener {

	private static MapUtil instance;
	private static MapView mapView;
	private static LatLng centre;
	private final LocationClient client;
	private OnMapLocationListener listener;

	private MapUtil(Context context) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		client.setLocOption(option);
		client.registerLocationListener(this);
	}

	public static MapUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MapUtil(context);
		}
		return instance;
	}

	public static MapUtil setMapView(MapView view) {
		mapView = view;
		return instance;
	}

	public void setOnMapLocationListener(OnMapLocationListener listener) {
		this.listener = listener;
	}

	public static void setZoom(int zoom) {
		map().setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	/** The centre that the next location callback reports instead of the device's position. */
	public static void setLatLng(LatLng latLng) {
		centre = latLng;
	}

	public static void startLocation() {
		instance.client.start();
	}

	public static void drawBitmap(LatLng latLng, int drawableId) {
		map().addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(drawableId)));
	}

	/** radius in metres. */
	public static void drawCircle(LatLng latLng, int fillColor, int strokeColor, int radius) {
		map().addOverlay(new CircleOptions().center(latLng).radius(radius).fillColor(fillColor)
				.stroke(new Stroke(3, strokeColor)));
	}

	public static void drawPolyline(int width, int color, List<LatLng> points) {
		map().addOverlay(new PolylineOptions().width(width).color(color).points(points));
	}

	private static BaiduMap map() {
		return mapView.getMap();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mapView == null) {
			return;
		}
		LatLng latLng = centre != null ? centre : new LatLng(location.getLatitude(), location.getLongitude());
		centre = null;
		map().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		if (listener != null && listener.onLocation(location, latLng)) {
			client.stop();
		}
	}

	public void onReceivePoi(BDLocation location) {
	}

	public interface OnMapLocationListener {
		/** Return true when no further positions are wanted. */
		boolean onLocation(BDLocation location, LatLng latLng);
	}
}

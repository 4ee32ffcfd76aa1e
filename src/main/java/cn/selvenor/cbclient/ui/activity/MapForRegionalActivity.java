/*
 * Lets the user set a circular region on a Baidu map: the saved centre and radius are fetched from
 * the server, a marker and circle are drawn at the located or tapped point, and later changes are
 * posted back. init requests findElectronic, then parsing fills radius and the text field and sets
 * up the map and the text watcher. The location callback gives the first draw, which is not
 * submitted, while map taps and radius edits redraw and submit through setEfence. latLng and
 * radius are the state that draw reads.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.stroke.model.CBLatlng;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.Http;
import cn.selvenor.cbclient.util.MapUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图界面(选择区域界面)
 */
@ContentView(R.layout.activity_map_regional)
public class MapForRegionalActivity extends BaseActivity implements BaiduMap.OnMapClickListener,
		MapUtil.OnMapLocationListener {
	@ViewInject(R.id.title_map_regional)
	TitleBarView title;
	@ViewInject(R.id.map_regional)
	MapView map_regional;
	BaiduMap map;
	@ViewInject(R.id.et_map_regional)
	EditText et_map_regional;
	/**
	 * Holds the request body first and is replaced by the parsed reply in parsing.
	 */
	JSONObject data;
	private LatLng latLng;

	@Override
	public void init(Bundle savedInstanceState) {
		initTitle();
		initlatLng();
	}

	private void initlatLng() {
		data = new JSONObject();
		try {
			data.put("token", App.rLogin.getToken());
			data.put("effect", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Http.sendMsg("https://appserver.example/app/electronic/findElectronic", data,
				new Http.OnHttpListener() {

					@Override
					public void onSuccess(String requestUrl, String result) {
						parsing(result);
					}

					@Override
					public void onFailure(String requestUrl, String code, String result) {
						MapForRegionalActivity.ShowToast(result);
					}

					@Override
					public void checkNet(String requestUrl) {
					}
				});
	}

	String jsonString = "{\"status\":1,\"drmile\":\"\",\"longitude\":\"118.961126\",\"latitude\":\"32.150835\"}";
	/**
	 * Radius shown in the text field; draw multiplies it by 1000 for the circle.
	 */
	int radius = 1;

	private void parsing(String result) {
		try {
			// If the reply has no "drmile", getString throws, and the catch skips all of the text
			// field, map and watcher setup.
			data = new JSONObject(result);
			String drmile = data.getString("drmile");
			// An empty drmile, or one of five or more characters, sets radius to 1 and ignores the
			// coordinates; for example "3" keeps the coordinates and gives 3, and "12345" gives 1.
			if (TextUtils.isEmpty(drmile) || drmile.length() >= 5) {
				radius = 1;
			} else {// 解析
				String longitude = data.getString("longitude");
				String latitude = data.getString("latitude");
				if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {// 可以解析
					try {
						// The server centre is handed to MapUtil before initMap starts location; a
						// coordinate that fails to convert is only logged.
						MapUtil.setLatLng(new CBLatlng(latitude, longitude).getLatLng());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// A non-numeric drmile leaves radius at its previous value.
						radius = Integer.valueOf(drmile);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
			et_map_regional.setText(radius + "");
			/*
			 * 将光标至于输入框结尾
			 */
			et_map_regional.setSelection(et_map_regional.length());
			// The watcher is added only after setText, so filling in the saved radius does not
			// trigger a draw or a submission.
			initMap();
			initEditext();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initEditext() {
		et_map_regional.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String str = et_map_regional.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					// Each change to a non-empty field redraws and submits the region; nothing is
					// drawn before a point is known from location or a tap.
					radius = Integer.valueOf(str);
					if (latLng != null) {
						draw(latLng, radius);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void draw(LatLng latLng, int radius) {
		/*
		 * 清除图层
		 */
		map.clear();
		/*
		 * 画标记和圆形
		 */
		MapUtil.drawBitmap(latLng, R.drawable.icon_marka);
		// radius 3 gives a circle of 3 * 1000 = 3000 around the marker.
		MapUtil.drawCircle(latLng, 0x333399ff, 0xAA3399FF, radius * 1000);
		/*
		 * 将现在的设置传给服务器(首次绘制不提交)
		 */
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", App.rLogin.getToken());
			jsonObject.put("drmile", radius + "");
			jsonObject.put("longitude", latLng.longitude + "");
			jsonObject.put("latitude", latLng.latitude + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// firstDraw is false only before the first draw, so that call, normally from location,
		// just sets it, and each later draw posts the region.
		if (!firstDraw) {
			firstDraw = true;
		} else {
			Http.sendMsg("https://appserver.example/app/electronic/setEfence", jsonObject,
					new Http.OnHttpListener() {

						@Override
						public void onSuccess(String requestUrl, String result) {
							MapForRegionalActivity.ShowToast("设置成功");
						}

						@Override
						public void onFailure(String requestUrl, String code, String result) {
							MapForRegionalActivity.ShowToast("设置失败");
						}

						@Override
						public void checkNet(String requestUrl) {
						}
					});
		}
	}

	boolean firstDraw = false;

	private void initMap() {
		map_regional.showZoomControls(false);
		map_regional.showScaleControl(false);
		map = map_regional.getMap();
		/*
		 * 设置地图点击监听
		 */
		map.setOnMapClickListener(this);
		/*
		 * 不开起地图定位功能
		 */
		map.setMyLocationEnabled(false);
		/*
		 * 获得当前位置
		 */
		MapUtil.setMapView(map_regional).setOnMapLocationListener(this);
		// Location is started after the click listener and the callback are set; onLocation then
		// makes the first draw.
		MapUtil.setZoom(14);
		MapUtil.startLocation();
	}

	@Override
	public boolean onLocation(BDLocation bdLocation, LatLng latLng) {
		// The point is kept so that later radius edits redraw at it.
		this.latLng = latLng;
		draw(latLng, radius);
		return true;
	}

	private void initTitle() {
		title.setTvCenterText("区域选择");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onMapClick(LatLng latLng) {
		this.latLng = latLng;
		draw(latLng, radius);
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

}

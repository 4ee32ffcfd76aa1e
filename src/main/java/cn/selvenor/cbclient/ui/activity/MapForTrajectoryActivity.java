/*
 * Shows one trip's driving route and statistics on a Baidu map. init sets up the title bar, then
 * the map, then posts the trip code and login token to the server. The reply is parsed into a
 * Trajectory whose figures fill the text views. When the trip has more than one GPS point, the
 * first point is passed to MapUtil and a location request is started. MapUtil then calls back
 * onLocation, which draws the start and end markers and the route line, so drawing relies on
 * trajectory having been set before that callback.
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.stroke.model.CBLatlng;
import cn.selvenor.cbclient.core.stroke.model.Trajectory;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.Http;
import cn.selvenor.cbclient.util.MapUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行驶轨迹
 */

@ContentView(R.layout.activity_map_trajectory)
public class MapForTrajectoryActivity extends BaseActivity implements MapUtil.OnMapLocationListener {
    @ViewInject(R.id.title_map_trajectory)
    TitleBarView title;
    @ViewInject(R.id.map_trajectory)
    MapView map_regional;
    @ViewInject(R.id.tv_trajectory_risk)
    TextView tv_risk;
    @ViewInject(R.id.tv_trajectory_speeddes)
    TextView tv_speeddes;
    @ViewInject(R.id.tv_trajectory_speedadd)
    TextView tv_speedadd;
    @ViewInject(R.id.tv_trajectory_oil)
    TextView tv_oil;
    @ViewInject(R.id.tv_trajectory_drivemile)
    TextView tv_drivemile;
    @ViewInject(R.id.tv_trajectory_oilprice)
    TextView tv_oilprice;
    @ViewInject(R.id.tv_trajectory_avgoil)
    TextView tv_avgoil;
    @ViewInject(R.id.tv_trajectory_drivetime)
    TextView tv_drivetime;
    @ViewInject(R.id.tv_trajectory_avgspeed)
    TextView tv_avgspeed;
    private Trajectory trajectory;

    /**
     * Default trip code, kept when the launching intent supplies no non-empty "code" extra.
     */
    private String code = "1";// 行驶轨迹的code

    BaiduMap map;

    /**
     * initMap must run before initData, because parsing calls MapUtil methods that rely on the map
     * view and listener registered in initMap.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        initTitle();
        initMap();
        initData();
    }

    private void initData() {
        String codeIntent = getIntent().getStringExtra("code");
        // A missing or empty extra only shows a toast; the request below is still sent, using the
        // default code "1".
        if (!TextUtils.isEmpty(codeIntent)) {
            code = codeIntent;
        } else {
            ShowToast("请传入inent code");
        }
        // Request body; a JSONException is only logged, and the request is sent with whatever
        // fields were already put.
        JSONObject json = new JSONObject();
        try {
            // token : 安全令牌 code : 行程唯一标记编号
            json.put("effect", "1");
            // App.rLogin must already hold the logged-in result here, or this call throws a
            // NullPointerException.
            json.put("token", App.rLogin.getToken());
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the raw reply text goes to parsing; on failure the server's error code and
        // message are toasted; checkNet does nothing.
        Http.sendMsg("https://appserver.example/server/oildata/pictureoil", json, new Http.OnHttpListener() {

            @Override
            public void onSuccess(String url, String result) {
                parsing(result);
            }

            @Override
            public void onFailure(String url, String errorcode, String errormsg) {
                ShowToast("错误码:" + errorcode + "  " + errormsg);
            }

            @Override
            public void checkNet(String url) {

            }
        });
    }

    String jsonStr = "{\"status\":1 ,\"risk\":\"2\",\"speeddes\":\"2\","
            + "\"speedadd\":\"2\",\"oil\":\"2\",\"drivemile\":\"2\","
            + "\"avgoil\":\"2\",\"oilprice\":\"2\",\"drivetime\":\"2\","
            + "\"avgspeed\":\"2\",\"gpslist\":["
            + "{\"longitude\":\"120.3573038\",\"latitude\":\"36.33184598\",\"datatime\":\"2015-01-12 12:05:12\"},"
            + "{\"longitude\":\"120.357343\",\"latitude\":\"36.33356335\",\"datatime\":\"2015-01-12 12:06:22\"},"
            + "{\"longitude\":\"120.3559574\",\"latitude\":\"36.33401709\",\"datatime\":\"2015-01-12 12:8:10\"}"
            + "]}";

    // 解析data数据
    private void parsing(String data) {
        try {
            // A malformed reply throws JSONException into the catch below, leaving every view and
            // the map untouched.
            JSONObject json = new JSONObject(data);
            trajectory = new Trajectory(json);
            if (trajectory != null) {
                tv_risk.setText("急刹车:" + trajectory.getRisk());
                tv_speeddes.setText("急减速:" + trajectory.getSpeeddes());
                tv_speedadd.setText("急加速:" + trajectory.getSpeedadd());
                // Units are appended to the server's values unchanged: litres, km, yuan, L/100km
                // and km/h; drive time is shown as given.
                tv_oil.setText("油耗:" + trajectory.getOil() + "L");
                tv_drivemile.setText("里程:" + trajectory.getDrivemile() + "km");
                tv_oilprice.setText("油费:" + trajectory.getOilprice() + "元");
                tv_avgoil.setText("平均耗油:" + trajectory.getAvgoil() + "L/100km");
                tv_avgspeed.setText("平均速度:" + trajectory.getAvgspeed() + "km/h");
                tv_drivetime.setText("用时:" + trajectory.getDrivetime());

                List<CBLatlng> latlng = trajectory.getLatlngs();
                // At least two points are needed for a route. For example, with three points the
                // first is handed to MapUtil and location starts. With zero or one point only a
                // long toast appears and nothing is drawn.
                if (latlng.size() > 1) {
                    MapUtil.setLatLng(trajectory.getLatlngs().get(0).getLatLng());
                    MapUtil.startLocation();
                } else {
                    Toast.makeText(this, "GPS轨迹数据异常！", Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the zoom and scale controls and turns off the my-location layer, so only the route
     * drawing shows; this activity is registered to receive MapUtil's location callbacks at zoom
     * level 15.
     */
    private void initMap() {
        map_regional.showZoomControls(false);
        map_regional.showScaleControl(false);
        map = map_regional.getMap();
        map.setMyLocationEnabled(false);
        MapUtil.setMapView(map_regional).setOnMapLocationListener(this);
        MapUtil.setZoom(15);
    }

    private void initTitle() {
        title.setTvCenterText("行驶轨迹");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public boolean onLocation(BDLocation location, LatLng latLng) {
        if (trajectory != null) {
            // The start icon goes on index 0 and the end icon on the last index; with three
            // points, that is indexes 0 and 2.
            MapUtil.drawBitmap(trajectory.getLatlngs().get(0).getLatLng(), R.drawable.icon_st);
            MapUtil.drawBitmap(trajectory.getLatlngs().get(trajectory.getLatlngs().size() - 1).getLatLng(),
                    R.drawable.icon_en);
            // The polyline is 12 wide in ARGB colour 0xaa0000ff, a partly transparent blue.
            MapUtil.drawPolyline(12, 0xaa0000ff, trajectory.getListLatlng());

        }
        return true;
    }
}

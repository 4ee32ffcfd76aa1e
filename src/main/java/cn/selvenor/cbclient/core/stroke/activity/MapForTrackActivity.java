/*
 * Shows one trip's driving detail: it posts the trip code and login token to the server, builds a
 * Trajectory from the reply, fills the summary text views and draws the GPS track on a Baidu map.
 * init runs title, map and data setup in that order, so this activity is already MapUtil's
 * location listener when parsing calls MapUtil.startLocation. Drawing happens later, in the
 * onLocation callback, not in parsing. The trajectory field is the state that parsing writes and
 * onLocation reads.
 */
package cn.selvenor.cbclient.core.stroke.activity;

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
import cn.selvenor.cbclient.util.TimeUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_map_track)
public class MapForTrackActivity extends BaseActivity implements MapUtil.OnMapLocationListener {

    @ViewInject(R.id.title_map_trajectory)
    TitleBarView title;

    @ViewInject(R.id.map_trajectory)
    MapView map_regional;
    BaiduMap map;

    @ViewInject(R.id.tv_drive_cost)
    TextView tv_drive_cost;
    @ViewInject(R.id.tv_drive_oil)
    TextView tv_drive_oil;
    @ViewInject(R.id.tv_drive_time)
    TextView tv_drive_time;
    @ViewInject(R.id.tv_drive_time_min)
    TextView tv_drive_time_min;
    @ViewInject(R.id.tv_drive_oil_percent)
    TextView tv_drive_oil_percent;
    @ViewInject(R.id.tv_drive_speed)
    TextView tv_drive_speed;

    @ViewInject(R.id.tv_drive_mile)
    TextView tv_drive_mile;

    @ViewInject(R.id.tv_hard_turn)
    TextView tv_hard_turn;
    @ViewInject(R.id.tv_hard_accelerate)
    TextView tv_hard_accelerate;
    @ViewInject(R.id.tv_hard_brake)
    TextView tv_hard_brake;

    private Trajectory trajectory;
    /**
     * Defaults to "1" and is replaced only by a non-empty "code" intent extra; when the extra is
     * missing a toast is shown but the request still goes out with "1".
     */
    private String code="1";

    // 请求失败时使用的示例数据
    String jsonStr =
			"{\"status\":1 ," +
					"\"risk\":\"2\"," +
					"\"speeddes\":\"2\"," +
					"\"speedadd\":\"2\"," +
					"\"oil\":\"2\"," +
					"\"drivemile\":\"2\"," +
					"\"avgoil\":\"2\"," +
					"\"oilprice\":\"2\"," +
					"\"drivetime\":\"2\"," +
					"\"avgspeed\":\"2\"," +
					"\"gpslist\":[" +
							"{\"longitude\":\"120.3573038\",\"latitude\":\"36.33184598\",\"datatime\":\"2015-01-12 12:05:12\"}," +
							"{\"longitude\":\"120.357343\",\"latitude\":\"36.33356335\",\"datatime\":\"2015-01-12 12:06:22\"}," +
							"{\"longitude\":\"120.3559574\",\"latitude\":\"36.33401709\",\"datatime\":\"2015-01-12 12:8:10\"}" +
					"]" +
					"}";

    @Override
    public void init(Bundle savedInstanceState) {
        initTitle();
        initMap();
        initData();
    }

    private void initData() {
        String ss=getIntent().getStringExtra("code");
        if(!TextUtils.isEmpty(ss)){
            code=ss;
        }else{
            ShowToast("请传入inent code");
        }
        // The request body carries the effect flag, the login token and the trip code; a
        // JSONException from put is only printed, and the request is still sent with whatever
        // fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the raw body goes to parsing; on failure only a toast with the error code and
        // message appears, and checkNet does nothing.
        Http.sendMsg("https://api.carapp.example/server/oildata/pictureoil", jsonObject, new Http.OnHttpListener() {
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

    private void parsing(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // The constructor throws JSONException if any summary key or "gpslist" is missing, so
            // in that case none of the text views below are updated.
            trajectory = new Trajectory(jsonObject);
            if (trajectory != null) {
                /*急刹车 急转弯 急加速*/
                tv_hard_brake.setText(trajectory.getSpeeddes());
                tv_hard_turn.setText(trajectory.getRisk());
                tv_hard_accelerate.setText(trajectory.getSpeedadd());


                /*行程里程 行程油耗 行程时间*/
                tv_drive_mile.setText(trajectory.getDrivemile());

                tv_drive_oil.setText(trajectory.getOil());
                // The same drivetime string feeds both the hour view and the minute view through
                // TimeUtil.
                tv_drive_time.setText(TimeUtil.getHour(trajectory.getDrivetime()));
                tv_drive_time_min.setText(TimeUtil.getMin(trajectory.getDrivetime()));

                /*平均油耗 平均速度 行程费用*/
                tv_drive_oil_percent.setText(trajectory.getAvgoil());
                tv_drive_speed.setText(trajectory.getAvgspeed());
                tv_drive_cost.setText(trajectory.getOilprice());

                List<CBLatlng> latlng = trajectory.getLatlngs();
                // A track needs at least two points; the first point centres the map and drawing
                // waits for the location callback, so with zero or one point nothing is drawn and
                // a toast is shown instead.
                if (latlng.size() > 1) {
//            顺便设置中心
                    MapUtil.setLatLng(trajectory.getLatlngs().get(0).getLatLng());
//            开始定位，在回调中绘制轨迹
                    MapUtil.startLocation();
                } else  {
                    Toast.makeText(this, "GPS轨迹数据异常！", Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // Reached for malformed JSON or any missing key, before any view is filled, so the
            // screen keeps its layout defaults.
            e.printStackTrace();
            Toast.makeText(this, "行程数据异常！", Toast.LENGTH_LONG).show();
        }
    }

    private void initMap() {
//        隐藏缩放控件和比例尺
        map_regional.showZoomControls(false);
        map_regional.showScaleControl(false);

        // The my-location layer is turned off, so the map shows only the drawn track and markers,
        // not the device position.
        map = map_regional.getMap();
        map.setMyLocationEnabled(false);
        // setMapView returns the object on which the listener is registered; from here on location
        // results arrive in onLocation of this activity.
        MapUtil.setMapView(map_regional).setOnMapLocationListener(this);
        MapUtil.setZoom(15);//设置缩放级别
    }

    private void initTitle() {
        title.setTvCenterText("驾驶详情");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public boolean onLocation(BDLocation location, LatLng latLng) {
        // The location passed in is ignored; the callback only serves as the moment to draw, and
        // it draws nothing if parsing has not yet stored a trajectory.
        if(trajectory!=null) {
//        1、画轨迹
            MapUtil.drawPolyline(12, 0xAA0000FF, trajectory.getListLatlng());
//        2、画起点和终点
            MapUtil.drawBitmap(trajectory.getLatlngs().get(0).getLatLng(), R.drawable.icon_st);
            // The end marker uses the last GPS point, the start marker the first; with a single
            // point both land on the same spot.
            MapUtil.drawBitmap(trajectory.getLatlngs().get(trajectory.getLatlngs().size() - 1).getLatLng(), R.drawable.icon_en);
//        3、画驾驶行为事件点
            if (trajectory.getActions() != null) {
                // Event points are marked by type: "0" gets the acceleration icon, "1" the
                // deceleration icon, "2" the turn icon, and any other type gets no marker.
                for (int i = 0; i < trajectory.getActions().size(); i++) {
                    if (trajectory.getActions().get(i).getType().equals("0")) {
                        MapUtil.drawBitmap(trajectory.getActions().get(i).getLatLng(), R.drawable.icon_acc);
                    }
                    if (trajectory.getActions().get(i).getType().equals("1")) {
                        MapUtil.drawBitmap(trajectory.getActions().get(i).getLatLng(), R.drawable.icon_dec);
                    }
                    if (trajectory.getActions().get(i).getType().equals("2")) {
                        MapUtil.drawBitmap(trajectory.getActions().get(i).getLatLng(), R.drawable.icon_turn);
                    }
                }
            }
        }
        // Returns true whether or not anything was drawn.
        return true;
    }
}

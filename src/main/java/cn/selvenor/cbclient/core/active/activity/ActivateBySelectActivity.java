/*
 * Lets the user choose a car brand, model and style in order. Each choice comes from a picker
 * screen started for a result, and each step needs the previous choice. A new choice clears the
 * later ones. Submitting checks that all three are set. It then posts them with the login token on
 * a worker thread, and on status 1 it opens the activation guide. Failures show a toast through
 * the UI thread.
 */
package cn.selvenor.cbclient.core.active.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_select)
public class ActivateBySelectActivity extends BaseActivity {

    // 标题栏
    @ViewInject(R.id.title_select)
    TitleBarView title;

    @ViewInject(R.id.ly_select_brand)
    RelativeLayout ly_select_brand;
    @ViewInject(R.id.ly_select_type)
    RelativeLayout ly_select_type;
    @ViewInject(R.id.ly_select_style)
    RelativeLayout ly_select_style;
    @ViewInject(R.id.tv_select_brand)
    TextView car_brand;
    @ViewInject(R.id.tv_select_type)
    TextView car_type;
    @ViewInject(R.id.tv_select_style)
    TextView car_style;
    @ViewInject(R.id.btn_select)
    Button btn_select;
    private Intent intent;
    private Bundle bundle;
    /**
     * The three request codes pair with the result codes 170, 187 and 204 tested in
     * onActivityResult. A reply only counts when both codes match.
     */
    int request_Code = 17; // 品牌页Code
    int request_Code2 = 34; // 车型页Code2
    int request_Code3 = 51; // 车款页Code
    /**
     * An empty string means not chosen yet. Every gate in onClick checks these with isEmpty.
     */
    String brand = "";
    String type = "";
    String style = "";

    /**
     * Only tested for null in loadData.
     */
    ResultsLogin rLogin = null;

    @OnClick({
            R.id.ly_select_brand, R.id.ly_select_type, R.id.ly_select_style, R.id.btn_select
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_select_brand:

                if (NetUtil.isNetworkAvailable(getBaseContext())) {
                    ShowToast("请选择汽车车牌");
                    // The brand picker opens with "type" set to 0 in its extras.
                    intent = new Intent(this, IndexActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, request_Code);
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }
                break;

            case R.id.ly_select_type:
                if (NetUtil.isNetworkAvailable(getBaseContext())) {
                    // The model picker needs a brand, which it receives as "brand".
                    if (!TextUtils.isEmpty(brand)) {
                        ShowToast("请选择汽车车型");
                        intent = new Intent(this, ActivityCarList.class);
                        bundle = new Bundle();
                        bundle.putString("type", "汽车车型");
                        bundle.putString("brand", brand);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, request_Code2);
                    } else {
                        ShowToast("请选择汽车品牌");
                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }

                break;

            case R.id.ly_select_style:
                if (NetUtil.isNetworkAvailable(getBaseContext())) {
                    // The style picker needs both brand and model, which it receives as "brand"
                    // and "model".
                    if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(type)) {
                        ShowToast("请选择汽车车款");
                        intent = new Intent(this, ActivityCarList.class);
                        bundle = new Bundle();
                        bundle.putString("type", "汽车车款");
                        bundle.putString("brand", brand);
                        bundle.putString("model", type);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, request_Code3);
                    } else {
                        ShowToast("请选择汽车车款");
                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }

                break;
            case R.id.btn_select:

                if (NetUtil.isNetworkAvailable(getBaseContext())) {
                    // Submitting needs all three values non-empty.
                    if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(style)) {

                        // The network call runs off the UI thread, so toasts from here go through
                        // runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    new HttpUtil();
                                    JSONObject postObject = new JSONObject();
                                    ResultsLogin login = App.rLogin;
                                    // Without a login there is no token to send, so the thread
                                    // shows the failure toast and stops.
                                    if (login == null) {
                                        showFailure();
                                        return;
                                    }
                                    postObject.put("token", login.getToken());

                                    JSONObject inObject = new JSONObject();
                                    inObject.put("carbrand", brand);
                                    inObject.put("carmodel", type);
                                    inObject.put("carstyle", style);

                                    // The server receives the car as an array with a single
                                    // object.
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(inObject);
                                    postObject.put("car", jsonArray);
                                    String result = HttpUtil.doPost(
                                            "https://appserver.vendor.example/App/car/setcarinfo",
                                            postObject.toString());
                                    // A null response ends the thread with no message.
                                    if (result != null) {
                                        JSONObject resultObject = new JSONObject(result);
                                        int i = Integer.valueOf(resultObject.getString("status"));
                                        // Status 1 opens the activation guide and leaves this
                                        // screen open. Any other status shows a toast.
                                        if (i == 1) {
                                            intent = new Intent(ActivateBySelectActivity.this, ActivateActivity.class);
                                            startActivity(intent);
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ShowToast("设置失败");
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showFailure();
                                }

                            }
                        }).start();

                    } else {
                        ShowToast("请选择完整");
                    }
                } else {
                    ShowToast(R.string.check_the_network_connection);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        btn_select.setLayoutParams(dimenUtil.getParamsByRelativeLayout(btn_select, 0.08d));
        ly_select_brand.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_select_brand, 0.08d));
        ly_select_type.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_select_type, 0.08d));
        ly_select_style.setLayoutParams(dimenUtil.getParamsByLinearLayout(ly_select_style, 0.08d));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A brand reply carries the "index" extra. It clears model and style, so after switching
        // from brand A with model X and style S to brand B, submitting is blocked until a new
        // model and style are chosen.
        if (requestCode == request_Code && resultCode == 170) {
            brand = data.getExtras().getString("index");
            ShowToast(brand);
            car_brand.setText(brand + "\t");
            type = "";
            style = "";
            car_type.setText(type);
            car_style.setText(style);
        } else if (requestCode == request_Code2 && resultCode == 187) {

            // The model and style replies are keyed by the same labels this screen sent as "type".
            type = data.getExtras().getString("汽车车型");
            ShowToast(type);
            car_type.setText(type + "\t");
            style = "";
            car_style.setText(style);
        } else if (requestCode == request_Code3 && resultCode == 204) {

            style = data.getExtras().getString("汽车车款");
            ShowToast(style);
            car_style.setText(style + "\t");
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 初始化标题栏
        initTitleBar();
    }

    // 显示已选车辆信息
    @Override
    public void loadData() {
        // Redraws the three labels from the stored choices with a tab appended, but only when a
        // login exists.
        super.loadData();

        rLogin = App.rLogin;
        if (rLogin != null) {
            car_brand.setText(brand + "\t");
            car_type.setText(type + "\t");
            car_style.setText(style + "\t");
        }

    }

    /**
     * Lets the worker thread show the failure toast on the UI thread.
     */
    private void showFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowToast("设置失败");
            }
        });
    }

    // TitleBar初始化
    private void initTitleBar() {
        // This title gets no back arrow and no left click listener, unlike the other screens here.
        title.setTvCenterText("选择车型");
    }

}

/*
 * Runs a car-condition check screen: on start it restores the last saved score, check time and
 * fault key from a per-phone preference file and paints a nine-cell grid, each cell marked ok or
 * faulty. Pressing the button while it reads 立即检测 shows a progress dialog and posts a check
 * request. A successful reply is saved and starts a scan phase: a progress bar animates while a
 * Timer posts messages every 20 ms to mHandler, which scrolls fault entries from a local database.
 * When the list runs out, the timer stops and the result panel appears; the button then reads 完成
 * and returns to the idle view. Tapping a faulty cell fetches its details and opens
 * DetectionDetailActivity.
 */
package cn.selvenor.cbclient.core.home.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.DialogCityDB;
import cn.selvenor.cbclient.core.BaseItem;
import cn.selvenor.cbclient.core.carcondition.activity.DetectionDetailActivity;
import cn.selvenor.cbclient.core.carcondition.adapter.DetectionGridAdapter;
import cn.selvenor.cbclient.core.carcondition.adapter.ParentAdapter;
import cn.selvenor.cbclient.core.home.model.Detection;
import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车况检测
 */
public class DetectionFragment3 extends BaseFragment {

    @ViewInject(R.id.title_detection)
    TitleBarView title;
    @ViewInject(R.id.ll_detection)
    LinearLayout ll_detection;
    @ViewInject(R.id.tv_score)
    TextView tv_score;
    @ViewInject(R.id.tv_score_label)
    TextView tv_score_label;
    @ViewInject(R.id.btn_detection_main)
    Button btn_detection;
    @ViewInject(R.id.ll_detection_prompt)
    LinearLayout ll_detection_prompt;
    @ViewInject(R.id.ll_detection_result)
    LinearLayout ll_detection_result;
    @ViewInject(R.id.ll_faults_list)
    LinearLayout ll_faults_list;
    @ViewInject(R.id.tv_detection_time)
    TextView tv_detection_time;
    @ViewInject(R.id.tv_fault_count)
    TextView tv_fault_count;
    @ViewInject(R.id.tv_fault_items)
    TextView tv_fault_items;
    /**
     * Nine-cell grid backed by lists_grid; cell position i stands for fault digit i+1.
     */
    @ViewInject(R.id.grid_detection)
    GridView grid_detection;

    /**
     * Created only once in initGridData; changeGridData edits the items of lists_grid in place and
     * then notifies this adapter.
     */
    private ParentAdapter adapter_grid;
    /**
     * Fixed order of nine items; index i is matched against digit i+1 in the fault key and sent as
     * warntype "F"+(i+1) on a cell tap.
     */
    private List<BaseItem> lists_grid;

    /**
     * Built lazily on the first detection() call and reused; both request callbacks dismiss it if
     * it is showing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Error dialog for a non-success check reply; it and tvDetectionError are built once and
     * reused for later errors.
     */
    private Dialog dialog = null;
    private TextView tvDetectionError;
    /**
     * Holds the most recent request; the back key on the progress dialog cancels whatever request
     * this refers to.
     */
    private HttpHandler<String> handler;
    private HttpUtils httpUtils;
    private JSONObject data = null;
    /**
     * Filled either from preferences (score, time, key) or from a check reply (all five); key is
     * the digit string that changeGridData scans.
     */
    private String score, time, faultCount, faultItems, key;
    /**
     * Set from the tapped cell just before the detail request so the detail screen gets the system
     * name.
     */
    private String faultName;


    /**
     * Nine rows showing a window of nine consecutive fault entries during the scan, starting at
     * miCurrent.
     */
    @ViewInject(R.id.txt0)
    TextView mTxt0;
    @ViewInject(R.id.txt1)
    TextView mTxt1;
    @ViewInject(R.id.txt2)
    TextView mTxt2;
    @ViewInject(R.id.txt3)
    TextView mTxt3;
    @ViewInject(R.id.txt4)
    TextView mTxt4;
    @ViewInject(R.id.txt5)
    TextView mTxt5;
    @ViewInject(R.id.txt6)
    TextView mTxt6;
    @ViewInject(R.id.txt7)
    TextView mTxt7;
    @ViewInject(R.id.txt8)
    TextView mTxt8;

    /**
     * The timer and task exist only while a scan is running; they are nulled when UpdateText
     * finishes the scan or the view is destroyed.
     */
    private TimerTask mTask;
    private static final int SCAN_FAULT_TEXT = 0x00001;

    @ViewInject(R.id.progressBar1)
    ProgressBar progressBar;
    private Timer mTimer;
    /**
     * TranslateAnimation offsets in pixels: x stays at 0 while y swings from -45 to 40, so the bar
     * only moves vertically.
     */
    private float fromX = 0.0f;
    private float toX = 0.0f;

    private float fromY = -45.0f;
    private float toY = 40.0f;
    private TranslateAnimation mAnimation;
    /**
     * Length of one leg of the swing; with REVERSE mode each down-and-up round takes two legs.
     */
    private long durationMillis = 1000;
    /**
     * miCurrent is the first list index shown in the nine rows; miAllSize is the number of fault
     * entries loaded from the database.
     */
    private int miCurrent = 0;
    private int miAllSize = 0;

    private View view;

    /**
     * Inflates the screen layout without a parent and keeps it in view.
     */
    @Override
    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_detection_3, null);
        return view;
    }

    /**
     * initGridData must run before initDetectView(true), because that call may invoke
     * changeGridData, which needs lists_grid and adapter_grid.
     */
    @Override
    public void init() {
        title.setTvCenterText("车况检测");
        btn_detection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the only screen-state flag: 立即检测 means idle and starts a
                // check; any other label (完成 after results) goes back to the idle view.
                if (btn_detection.getText().equals("立即检测")) {
                    detection();
                } else {
                    // Passing false reuses the score and key from the reply just received instead
                    // of rereading preferences.
                    initDetectView(false);
                }
            }
        });
        httpUtils = new HttpUtils();
        initGridData();
        initDetectView(true);
    }

    //改变表格数据,并更新数据源
    private void changeGridData(String faults) {
        if (!TextUtils.isEmpty(faults)) {
            for (int i = 0; i < 9; i++) {
                if (faults.contains(String.valueOf(i + 1))) {
                    lists_grid.get(i).setResId(R.drawable.detection_error_1);
                } else {
                    lists_grid.get(i).setResId(R.drawable.detection_ok_1);
                }
            }
        } else {
            // A null or empty key resets all nine cells to ok.
            for (int i = 0; i < 9; i++) {
                lists_grid.get(i).setResId(R.drawable.detection_ok_1);
            }
        }
        // The items were changed in place, so the grid redraws only after this notification.
        adapter_grid.notifyDataSetChanged();
    }

    //初始化表格数据
    private void initGridData() {
        // Every cell starts as ok; real states come later through changeGridData.
        lists_grid = new ArrayList<BaseItem>();
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "动力系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "车载系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "ABS系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "电源系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "怠速系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "冷却系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "进气系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "排放系统"));
        lists_grid.add(new BaseItem(R.drawable.detection_ok_1, "其他系统"));
        // The adapter and click listener are attached only when no adapter exists yet.
        if (adapter_grid == null) {
            adapter_grid = new DetectionGridAdapter(lists_grid, getContext());
            grid_detection.setAdapter(adapter_grid);
            grid_detection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    BaseItem item = (BaseItem) parent.getItemAtPosition(position);
                    // Only cells drawn with the error icon react; for example, tapping position 2
                    // sends warntype "F3" with the time field from the last result.
                    if (item.getResId() == R.drawable.detection_error_1) {
                        faultName = item.getResName();
                        getDetectionDetail("F" + String.valueOf(position + 1), time);
                    }
                }
            });
        }

    }

    /**
     * 初始化检测界面状态
     */
    private void initDetectView(boolean first) {
        // With first true, the score and grid are updated only when getLastResults finds all three
        // saved values non-empty; otherwise the grid keeps its initial all-ok state.
        tv_score_label.setVisibility(View.VISIBLE);
        if (first) {
            if (getLastResults(SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_PHONE, ""))) {
                tv_score.setText(score);
                changeGridData(key);
            }
        } else {
            tv_score.setText(score);
            changeGridData(key);
        }
        // Runs in both branches, because getLastResults assigns time even when it returns false;
        // before any check this shows the default text 未检测过车况.
        tv_detection_time.setText("上次检测时间：" + time);
        // Restores the idle layout: the button is enabled with the label the click listener tests
        // for, the prompt panel is shown and the result and scan panels are hidden.
        btn_detection.setText("立即检测");
        btn_detection.setEnabled(true);
        btn_detection.setVisibility(View.VISIBLE);
        ll_detection.setVisibility(View.VISIBLE);
        ll_faults_list.setVisibility(View.GONE);
        ll_detection_prompt.setVisibility(View.VISIBLE);
        ll_detection_result.setVisibility(View.GONE);

    }

    /**
     * 获取上次车况检测结果
     */
    private void getLastDetection() {
        // The request body is a single form field "json" holding the login token and effect "1".
        RequestParams params = new RequestParams();
        JSONObject jsonObjectNew = new JSONObject();
        try {
            jsonObjectNew.put("token", App.rLogin.getToken());
            jsonObjectNew.put("effect", "1");
            params.addBodyParameter("json", jsonObjectNew.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Asynchronous POST; the two callbacks below drive the rest of the check flow.
        handler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/app/carwarnfault/conditiondetection", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // On failure the screen stays idle and only a network toast is shown.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ShowToast(R.string.check_the_network_connection);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    data = new JSONObject(arg0.result);
                    // Status 1 means success; a missing field makes getString throw, and the catch
                    // below only logs it, so the screen keeps its previous state.
                    if (1 == data.getInt("status")) {
                        score = data.getString("point");
                        time = data.getString("testtime");
                        faultCount = data.getString("checkcounts");
                        faultItems = data.getString("warntotals");
                        key = data.getString("key");
                        changeGridData(key);
                        // Saved under the current phone number so the next init restores this
                        // result.
                        saveResults(SharedPreferencesUtil.getSharedPreference(SharedPreferencesUtil.SHARD_KEY_PHONE, ""));

                        // Order: switch to the scan layout, start the bar animation, reset the
                        // window index, then start ticking. The TimerTask runs on the timer's
                        // thread, so it posts a message instead of touching views.
                        showScanView();
                        startCarAnimation();
                        miCurrent = 0;
                        mTimer = new Timer();
                        mTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SCAN_FAULT_TEXT;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // First tick immediately, then one every 20 ms until UpdateText cancels
                        // the timer.
                        mTimer.schedule(mTask, 0, 20);

                    } else {
                        String errormsg = data.getString("errormsg");
                        boolean isFragmentFinishing;
                        // If getActivity() returns null, the exception is caught and treated as
                        // finishing, so no dialog is shown on a detached fragment.
                        try {
                            isFragmentFinishing = getActivity().isFinishing();
                        } catch (Exception e) {
                            isFragmentFinishing = true;
                            e.printStackTrace();
                        }
                        if (!isFragmentFinishing) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Built on the first error only; later errors reuse the dialog and
                            // just replace its text.
                            if (dialog == null) {
                                dialog = initDialog(getContext(), R.style.MyDialog, R.layout.dialog_detection);
                                tvDetectionError = (TextView) dialog.findViewById(R.id.tv_detection_error);
                                View confirm = dialog.findViewById(R.id.tv_confirm);
                                confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            tvDetectionError.setText(errormsg);
                            dialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //车况检测-故障详情
    private void getDetectionDetail(String type, String time) {
        // Same body shape as the check request, plus the cell's warntype and the check time that
        // identifies the result.
        RequestParams params = new RequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("effect", "1");
            jsonObject.put("warntype", type);
            jsonObject.put("testtime", time);
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/app/carwarnfault/warndetails", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ShowToast(R.string.check_the_network_connection);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    data = new JSONObject(arg0.result);
                    ArrayList<Detection> faultsList = new ArrayList<Detection>();
                    // Each faultinfo element becomes a Detection of its faultcode and reason with
                    // an empty third value; a missing key or field throws and no screen is opened.
                    JSONArray jsonArray = data.getJSONArray("faultinfo");
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            faultsList.add(new Detection(jsonArray.getJSONObject(i).getString("faultcode"),
                                    jsonArray.getJSONObject(i).getString("reason"), ""));
                        }
                    }
                    Intent intent = new Intent(getActivity(), DetectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen reads the keys list, advice and name from this bundle.
                    bundle.putParcelableArrayList("list", faultsList);
                    bundle.putString("advice", data.getString("advice"));
                    bundle.putString("name", faultName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swings the progress bar up and down by the offsets above; 100 repeats in REVERSE mode last
     * far longer than a normal scan, and showResults cancels it when the scan ends.
     */
    private void startCarAnimation() {
        mAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        mAnimation.setDuration(durationMillis);
        mAnimation.setRepeatCount(100);
        mAnimation.setRepeatMode(Animation.REVERSE);
        progressBar.startAnimation(mAnimation);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the fragment, and
     * the UpdateText calls run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_FAULT_TEXT:
                    UpdateText();
                    break;
                // Message code 0 shows an illegal-login toast.
                case 0:
                    ShowToast("非法登录");
                    break;

            }

        }
    };

    /**
     * Loads all fault entries from the local database, passing 1 as the second argument.
     */
    private void ReadData() {
        mListResultsFaultInfo = DialogCityDB.getAllFault(getContext(), 1);
    }

    /**
     * Starts empty and is loaded on the first scan tick; once it is non-empty it is kept, so later
     * scans reuse it without reading the database again.
     */
    private List<ResultsFaultInfo> mListResultsFaultInfo = new ArrayList<ResultsFaultInfo>();


    /**
     * One scan tick. Example with 25 entries: ticks with miCurrent 0 to 14 show windows 0–8
     * through 14–22. At 15 (>= 25-10) the index jumps to 25 and is incremented to 26, and the next
     * tick ends the scan. Whenever miCurrent < miAllSize-10, the highest index read (miCurrent+8)
     * stays within the list.
     */
    private void UpdateText() {

        if (mListResultsFaultInfo.size() == 0) {
            ReadData();
            miAllSize = mListResultsFaultInfo.size();
        }
        // End of scan. The null checks make only the first tick past the end stop the timer; extra
        // queued messages skip this block. An empty list ends the scan on the first tick.
        if (miCurrent >= miAllSize) {

            if (mTimer != null && mTask != null) {
                mTimer.cancel();
                mTask.cancel();
                miCurrent = 0;
                mTimer = null;
                mTask = null;
                // Pins the bar at 40 dp, converted to pixels, once the animation stops moving it.
                progressBar.setY(DensityUtil.dip2px(getActivity(), 40.0f));
                showResults();
            }
        }
        // Lists of ten or fewer entries jump straight to the end, so the next tick finishes the
        // scan without writing any rows.
        if (miCurrent >= (miAllSize - 10)) {
            miCurrent = miAllSize;
        } else {
            mTxt0.setText(mListResultsFaultInfo.get(miCurrent).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent).getFaultDesc());
            mTxt1.setText(mListResultsFaultInfo.get(miCurrent + 1).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 1).getFaultDesc());
            mTxt2.setText(mListResultsFaultInfo.get(miCurrent + 2).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 2).getFaultDesc());
            mTxt3.setText(mListResultsFaultInfo.get(miCurrent + 3).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 3).getFaultDesc());
            mTxt4.setText(mListResultsFaultInfo.get(miCurrent + 4).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 4).getFaultDesc());
            mTxt5.setText(mListResultsFaultInfo.get(miCurrent + 5).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 5).getFaultDesc());
            mTxt6.setText(mListResultsFaultInfo.get(miCurrent + 6).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 6).getFaultDesc());
            mTxt7.setText(mListResultsFaultInfo.get(miCurrent + 7).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 7).getFaultDesc());
            mTxt8.setText(mListResultsFaultInfo.get(miCurrent + 8).getFaultCode() + ":" + mListResultsFaultInfo.get(miCurrent + 8).getFaultDesc());
        }

        miCurrent++;
    }

    /**
     * 立即检测
     */
    public void detection() {
        if (progressDialog == null) {
            progressDialog = BaseActivity.initProgressDialog(getActivity(), 0, "");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("获取检测信息......");
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                    }
                    return false;
                }
            });
        }
        progressDialog.show();
        getLastDetection();
    }

    /**
     * 显示扫描的故障项目界面
     */
    private void showScanView() {
        tv_score_label.setVisibility(View.GONE);
        tv_score.setText("检测中");
        btn_detection.setEnabled(false);
        btn_detection.setVisibility(View.INVISIBLE);
        ll_detection.setVisibility(View.GONE);
        ll_faults_list.setVisibility(View.VISIBLE);
    }

    /**
     * 显示检测结果
     */
    private void showResults() {

        mAnimation.cancel();

        tv_score_label.setVisibility(View.VISIBLE);
        btn_detection.setEnabled(true);
        btn_detection.setText("完成");
        btn_detection.setVisibility(View.VISIBLE);
        ll_detection.setVisibility(View.VISIBLE);
        ll_detection_prompt.setVisibility(View.GONE);
        ll_detection_result.setVisibility(View.VISIBLE);
        ll_faults_list.setVisibility(View.GONE);

        // Shows the values received in the check reply, including the fault count and fault items,
        // which only this panel displays.
        tv_score.setText(score);
        tv_detection_time.setText("上次检测时间：" + time);
        tv_fault_count.setText(faultCount);
        tv_fault_items.setText(faultItems);
    }

    //获取上次车况检测结果
    private boolean getLastResults(String user) {
        // One preference file per user name.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(user, Context.MODE_PRIVATE);
        // Defaults when nothing is stored: score "100", time 未检测过车况 and an empty key. All three
        // fields are assigned in every case, but the method returns true only when none of them is
        // empty; a stored empty key therefore returns false.
        score = sharedPreferences.getString(SharedPreferencesUtil.SHARD_KEY_CAR_DETECTION_POINT, "100");
        time = sharedPreferences.getString(SharedPreferencesUtil.SHARD_KEY_CAR_DETECTION_TIME, "未检测过车况");
        key = sharedPreferences.getString(SharedPreferencesUtil.SHARD_KEY_CAR_FAULT_ITEMS, "");
        return !TextUtils.isEmpty(score) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(key);
    }

    //保存车况检测结果
    private void saveResults(String user) {
        // commit() writes the file before returning, so the saved result is already stored when
        // the scan starts.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(user, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SharedPreferencesUtil.SHARD_KEY_CAR_DETECTION_POINT, score);
        editor.putString(SharedPreferencesUtil.SHARD_KEY_CAR_DETECTION_TIME, time);
        editor.putString(SharedPreferencesUtil.SHARD_KEY_CAR_FAULT_ITEMS, key);
        editor.commit();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause ends.
        MobclickAgent.onPageStart("车况检测界面");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("车况检测界面");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer and its task and drops queued ticks, so UpdateText does not run against
        // the views of a destroyed layout.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        mHandler.removeMessages(SCAN_FAULT_TEXT);
        super.onDestroyView();
    }

}

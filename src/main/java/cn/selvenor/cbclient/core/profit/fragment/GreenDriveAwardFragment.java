/*
 * Shows a user's green-travel reward summary and lets them apply for the reward. init builds the
 * progress dialog and a header tip, then POSTs for the reward data. A reply with status 1 is kept
 * in greenDriveData and drawn by setData2View, which uses its btnstatus either to enable the apply
 * button or to hide it behind a fixed tip. The apply click reads that same greenDriveData, shows
 * the dialog and POSTs an accept request. That reply closes the dialog and, on success, opens the
 * reward list page. init must run before any click, because it creates the dialog that the click
 * uses.
 */
package cn.selvenor.cbclient.core.profit.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.profit.activity.GreenDriveAwardListActivity;
import cn.selvenor.cbclient.core.profit.model.GreenDriveData;
import cn.selvenor.cbclient.core.profit.model.RewardAcceptData;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绿色出行奖励
 */
public class GreenDriveAwardFragment extends BaseFragment {
    public static String TAG = "GreenDriveAwardFragment";

    @ViewInject(R.id.tv_green_drive_award)
    TextView tvGreenDriveAward;// 绿色出行总人民币
    @ViewInject(R.id.tv_green_drive_award_receive)
    TextView tvGreenDriveAwardReceive;// 已领
    @ViewInject(R.id.tv_green_drive_award_remain)
    TextView tvGreenDriveAwardRemain;// 未兑换数
    @ViewInject(R.id.tv_green_drive_award_rule)
    TextView tvGreenDriveAwardRule;// 申请规则
    @ViewInject(R.id.tv_green_drive_award_tip)
    TextView tvGreenDriveAwardTip;// 奖励总额提示
    @ViewInject(R.id.tv_green_drive_award_detail)
    TextView tvGreenDriveAwardDetail;// 操作详情
    @ViewInject(R.id.tv_deal_green_drive_award)
    Button btnDealGreenDriveAward;// 申请
    @ViewInject(R.id.tv_deal_green_drive_award_tip)
    TextView tvDealGreenDriveAwardTip;// 申请提示
    private View view;
    private Context context;
    /**
     * Created in init and shown only before an apply request. The apply callbacks and onDestroy
     * close it, and onDestroy sets it to null only when it was showing.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Null until the first reply that Gson parses; while it is null, the apply click does nothing.
     */
    private GreenDriveData greenDriveData;// 绿色出行奖励数据对象
    /**
     * Set to true only after the server accepts an apply request.
     */
    public boolean isNeedRederesh = false;// 是否需要刷新

    @Override
    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_green_drive_award, null);
        return view;
    }

    @Override
    public void init() {
        context = getContext();
        progressDialog = BaseActivity.initProgressDialog(context, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        tvGreenDriveAwardTip.setText(StringUtils.getDealString("绿色出行奖励总额\n", "已领",
                getResources().getColor(R.color.black), getResources().getColor(R.color.black),
                DensityUtil.sp2px(context, 22), DensityUtil.sp2px(context, 16), true, false));
        // Called last, after the dialog exists and the tip is set; its reply fills the injected
        // views above.
        getGreenDriveData();// 获取绿色出行奖励数据
    }

    /**
     * 获取绿色出行奖励数据
     */
    public void getGreenDriveData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();
        JSONObject jsonParams = new JSONObject();
        try {
            // Both requests send their parameters as one JSON string in a form field named json.
            // App.rLogin must be non-null here, because only JSONException is caught.
            jsonParams.put("effect", "1");
            jsonParams.put("token", App.rLogin.getToken());
            param.addBodyParameter("json", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/app/drivedata/greendrive",
                param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    // The field is assigned before the check below, so a late reply still replaces
                    // it. A JsonSyntaxException is thrown before this assignment, so it leaves the
                    // previous value in place.
                    greenDriveData = gson.fromJson(responseInfo.result, GreenDriveData.class);
                    // A reply that comes after the page has gone touches no view.
                    if (greenDriveData == null || getActivity() == null) {
                        return;
                    }
                    int status = greenDriveData.getStatus();
                    // Only status 1 counts as success; any other status shows the server's
                    // errormsg as a toast.
                    if (1 == status) {
                        setData2View();// 设置页面数据
                    } else {// 请求失败
                        ShowToast(greenDriveData.getErrormsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open when the fragment goes, for example while an apply
        // request is in flight. Because of this, the apply callbacks check for null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @OnClick({R.id.rl_detail, R.id.tv_green_drive_award_detail, R.id.tv_green_drive_award_rule,
            R.id.tv_deal_green_drive_award})
    public void OnClick(View view) {
        switch (view.getId()) {
            // The row and the detail text both open the reward list page.
            case R.id.rl_detail:
            case R.id.tv_green_drive_award_detail:// 跳到绿色出行奖励列表页
                Intent detailIntent = new Intent(context, GreenDriveAwardListActivity.class);
                startActivity(detailIntent);
                break;
            case R.id.tv_green_drive_award_rule:// 跳转到申请绿色出行奖励规则介绍页面
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", "http://www.carapp.example/Public/bootstrap/profit.html");
                intent.putExtra("title", "申请规则");
                startActivity(intent);
                break;
            case R.id.tv_deal_green_drive_award:// 申请
                // Clicks made before the data arrives are ignored. A btnstatus of "01", null or
                // empty starts an apply, while "02", "03" and "04" do nothing here, and
                // setData2View hides the button for those values.
                if (greenDriveData != null) {
                    String btnStatus = greenDriveData.getBtnstatus();
                    if ("01".equals(btnStatus) || TextUtils.isEmpty(btnStatus)) {// 进行申请
                        progressDialog.setMessage("正在申请......");
                        progressDialog.show();
                        applyGreenDriveAward();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请绿色出行奖励
     */
    private void applyGreenDriveAward() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams param = new RequestParams();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("effect", "1");
            jsonParams.put("token", App.rLogin.getToken());
            // Sends the same effect and token as the data request, plus ustatus set to "0".
            jsonParams.put("ustatus", "0");
            param.addBodyParameter("json", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/app/drivedata/rewardaccept",
                param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is closed before parsing, so it goes away on every reply, including
                // malformed or error replies.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    RewardAcceptData rewardAcceptData = gson.fromJson(responseInfo.result, RewardAcceptData.class);
                    // Same guard as in the data reply; the dialog is already closed by this point.
                    if (rewardAcceptData == null || getActivity() == null) {
                        return;
                    }
                    int status = rewardAcceptData.getStatus();
                    if (1 == status) {// 申请成功
                        // The summary on this page is not fetched again here; isNeedRederesh is
                        // the only trace of the success left on the fragment.
                        isNeedRederesh = true;
                        Intent detailIntent = new Intent(context, GreenDriveAwardListActivity.class);
                        startActivity(detailIntent);
                    } else {// 申请失败
                        ShowToast(rewardAcceptData.getErrormsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置绿色出行奖励数据到界面
     */
    public void setData2View() {
        // The total reward is followed by the unit 元. It is passed with reward_color and black,
        // and with sizes of 40sp and 16sp converted to pixels.
        tvGreenDriveAward.setText(StringUtils.getDealString(greenDriveData.getTotalreward(), "元",
                getResources().getColor(R.color.reward_color), getResources().getColor(R.color.black),
                DensityUtil.sp2px(context, 40), DensityUtil.sp2px(context, 16), true, false));
        tvGreenDriveAwardReceive.setText(greenDriveData.getReceivedcount());
        tvGreenDriveAwardRemain.setText(greenDriveData.getReservecount());
        // 设置按钮状态并显示提示信息
        String btnStatus = greenDriveData.getBtnstatus();
        // Only these four btnstatus values change the button or the tip; any other value,
        // including null, leaves both as the layout defines them.
        if ("01".equals(btnStatus)) {
            // 两个以逗号分隔的"月.日"日期
            String acceptMsg = greenDriveData.getAcceptmsg();
            // Example: "05.07,05.13" splits into "05.07" and "05.13". The dot is at index 2,
            // Integer.valueOf drops the leading zeros, and the parts become 5月7日 and 5月13日. A
            // value with no comma or no dot, or with non-numeric parts, throws an index exception
            // or a NumberFormatException that the caller's JsonSyntaxException catch does not
            // handle.
            String day0 = acceptMsg.split(",")[0];
            String day1 = acceptMsg.split(",")[1];
            int index0 = day0.indexOf(".");
            int index1 = day1.indexOf(".");
            day0 = Integer.valueOf(day0.substring(0, index0)) + "月" + Integer.valueOf(day0.substring(index0 + 1, day0.length())) + "日";
            day1 = Integer.valueOf(day1.substring(0, index1)) + "月" + Integer.valueOf(day1.substring(index1 + 1, day1.length())) + "日";
            tvDealGreenDriveAwardTip.setText(StringUtils.getDealString(getResources().getString
                            (R.string.green_apply_tip), day0, day1,
                    getResources().getColor(R.color.edit_input_color), getResources().getColor(R.color
                            .reward_color),
                    DensityUtil.sp2px(context, 14), DensityUtil.sp2px(context, 14)));
            // Only the "01" branch enables the button and sets its text; the other branches hide
            // it.
            btnDealGreenDriveAward.setEnabled(true);
            btnDealGreenDriveAward.setText("申请");
            //获取成功进行下周不能申请提示
        } else if ("02".equals(btnStatus)) {
            btnDealGreenDriveAward.setVisibility(View.GONE);
            tvDealGreenDriveAwardTip.setText("您已成功领取本周绿色出行奖励\n下周仍可继续申请");
        } else if ("03".equals(btnStatus)) {
            btnDealGreenDriveAward.setVisibility(View.GONE);
            tvDealGreenDriveAwardTip.setText("点击操作详情,领取奖励\n您可领取绿色出行奖励");
        } else if ("04".equals(btnStatus)) {
            btnDealGreenDriveAward.setVisibility(View.GONE);
            tvDealGreenDriveAwardTip.setText("点击操作详情,获取详情\n您已提交申请绿色出行奖励");
        }
    }
}

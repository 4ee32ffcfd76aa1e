/*
 * Shows the user's green-travel reward entries as a paged, pull-to-refresh list and lets the user
 * claim rewards from it. init builds the title bar and list, shows a progress dialog and requests
 * the first page. getGreenDriveData's callback appends each parsed page to rewardInfolist, which
 * the adapter renders. Pull-down clears the list and restarts paging, while pull-up asks for the
 * next page using startNum. A claim tap posts a separate request and, on success, overwrites the
 * totals in App.userData and reloads from the first page, so every path shares startNum,
 * canLoadMore, rewardInfolist and the one dialog.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.profit.model.GreenDriveDetailData;
import cn.selvenor.cbclient.core.profit.model.RewardAcceptData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [绿色出行奖励明细]
 */
@ContentView(R.layout.activity_green_drive_award_list)
public class GreenDriveAwardListActivity extends BaseActivity {

    @ViewInject(R.id.title_lv_green_draive_award)
    TitleBarView title;

    @ViewInject(R.id.lv_green_draive_award)
    ListView lvGreenDrive;

    @ViewInject(R.id.pull_reward_list)
    PullToRefreshListView pullToRefreshListView;

    // 一页要请求的数据量

    private static final int PAGE_COUNT = 20;

    /**
     * Offset of the next page, sent as "startnum". It grows by 20 after each full page and goes
     * back to 0 on pull-down or after a successful claim.
     */
    private int startNum = 0;

    private Context context;

    private ListView lvReward;

    /**
     * Created in init before the first request, because both request callbacks and the claim
     * callbacks dismiss it.
     */
    private ProgressDialog progressDialg;

    /**
     * Set false once a page returns fewer than 20 entries. Later pull-ups still send a request,
     * but onSuccess drops the reply with a toast until a pull-down or a claim sets it true again.
     */
    private boolean canLoadMore = true;

    // [界面对象]
    private GreenDriveAwardAdapter greenDriveAwardAdapter = new GreenDriveAwardAdapter();
    // [数据]
    private ArrayList<GreenDriveDetailData.RewardInfo> rewardInfolist = new ArrayList<GreenDriveDetailData.RewardInfo>();

    /**
     * The order matters: initView attaches the adapter and the refresh listener, and the dialog
     * must exist before getGreenDriveData, whose callbacks dismiss it.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        initTitleBar();
        initView();
        progressDialg = initProgressDialog(this, 0, "正在获取绿色出行奖励明细...");
        progressDialg.show();
        // 获取绿色出行信息
        getGreenDriveData();
    }


    /**
     * Opens WebviewActivity with "url" and "title" extras to show a page about failed claims.
     */
    @OnClick(R.id.tv_award_fail)
    public void OnClick(View v) {

        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra("url", "http://www.carservice.example/Public/bootstrap/reason.html");
        intent.putExtra("title", "失败原因");
        startActivity(intent);

    }

    /**
     * [获取绿色出行信息]
     */
    private void getGreenDriveData() {
        // Each call builds a new client and request, and the body is a single form field "json"
        // holding the serialized JSONObject.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            // The startnum and pagecount pair selects the window. For example, after two full
            // pages startNum is 40, so the third request asks for up to 20 entries from offset 40.
            jsonObject.put("startnum", startNum);
            jsonObject.put("pagecount", PAGE_COUNT);
            jsonObject.put("ustatus", "0");
            requestParams.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/CarService/drivedata/greendrivdetail", requestParams,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Ending the pull animation and dismissing the dialog on failure as well
                        // keeps a failed request from leaving a spinner on screen.
                        pullToRefreshListView.onRefreshComplete();

                        progressDialg.dismiss();
                        ShowToast(R.string.network_anomalies);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        pullToRefreshListView.onRefreshComplete();
                        progressDialg.dismiss();
                        // This check runs only after the reply arrives, so once paging has ended
                        // the response body is never parsed.
                        if (!canLoadMore) {
                            ShowToast("没有更多数据了");
                            return;
                        }

                        try {

                            Gson gson = new Gson();
                            GreenDriveDetailData greenDriveInfo = gson.fromJson(responseInfo.result,
                                    GreenDriveDetailData.class);

                            // A null parse result is ignored without a message, and malformed JSON
                            // is caught below and only printed.
                            if (greenDriveInfo != null) {
                                if (1 == greenDriveInfo.getStatus()) { // 成功
                                    // This uses the literal 20, the same value as PAGE_COUNT. If
                                    // 20 entries arrive, startNum moves from 0 to 20 for the next
                                    // pull-up. If 7 arrive, they are still appended, but
                                    // canLoadMore becomes false.
                                    if (greenDriveInfo.getRewardinfo().size() >= 20) {
                                        canLoadMore = true;
                                        startNum = startNum + 20;
                                    } else {
                                        canLoadMore = false;
                                    }
                                    if (greenDriveInfo.getRewardinfo().isEmpty()) {
                                        ShowToast("没有更多数据了");
                                    } else {
                                        rewardInfolist.addAll(greenDriveInfo.getRewardinfo());
                                        greenDriveAwardAdapter.notifyDataSetChanged();
                                    }
                                } else { // 失败
                                    // Any status other than 1 shows the server's error message and
                                    // leaves the list unchanged.
                                    ShowToast(greenDriveInfo.getErrormsg());
                                }
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * [初始化View]
     */
    private void initView() {
        // The same adapter is attached here and to the refreshable view below, so both read
        // rewardInfolist.
        lvGreenDrive.setAdapter(greenDriveAwardAdapter);

        // 设置可以上拉，下拉刷新
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        lvReward = pullToRefreshListView.getRefreshableView();
        // Mode.BOTH enables both gestures, and OnRefreshListener2 routes each to its own callback.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset, the flag and the list are reset before the request, so the first
                // page replaces the old rows instead of being appended to them.
                startNum = 0;
                canLoadMore = true;
                rewardInfolist.clear();
                greenDriveAwardAdapter.notifyDataSetChanged();
                getGreenDriveData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // This sends the current startNum unchanged, so the reply is appended after the
                // rows already shown.
                getGreenDriveData();
            }
        });
        lvReward.setAdapter(greenDriveAwardAdapter);
    }

    /**
     * [初始化页面标题]
     */
    private void initTitleBar() {
        title.setTvCenterText("绿色出行奖励明细");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A single instance is shared by every claimable row. Its request carries only the token and
     * two fixed flags, with no data from the clicked row.
     */
    class ApplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // This reuses the activity's one dialog with a new message, and the callbacks below
            // dismiss it.
            progressDialg.setMessage("正在领取...");
            progressDialg.show();

            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", App.rLogin.getToken());
                jsonObject.put("effect", "1");
                jsonObject.put("ustatus", "1");
                requestParams.addBodyParameter("json", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/CarService/drivedata/rewardaccept", requestParams,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialg.dismiss();
                            ShowToast(R.string.network_anomalies);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialg.dismiss();
                            try {

                                Gson gson = new Gson();
                                RewardAcceptData rewardAcceptData = gson.fromJson(responseInfo.result,
                                        RewardAcceptData.class);
                                if (rewardAcceptData == null) {
                                    return;
                                }

                                if (1 == rewardAcceptData.getStatus()) { // 成功

                                    // Sets the static isNeedRederesh flag on IncomeDetailXActivity
                                    // when a claim succeeds.
                                    IncomeDetailXActivity.isNeedRederesh = true;

                                    // 更改用户总收益，绿色收益，昨日收益  以绿色出行上的为准
                                    App.userData.setTotalGreenIncome(rewardAcceptData.getTotalGreenIncome());
                                    // The three shared totals are overwritten with the values from
                                    // the claim reply, not added to.
                                    App.userData.setYesterdayIncome(rewardAcceptData.getYesterdayIncome());
                                    App.userData.setTotalIncome(rewardAcceptData.getAllIncome());

                                    // 从第一页重新加载数据
                                    startNum = 0;
                                    rewardInfolist.clear();
                                    greenDriveAwardAdapter.notifyDataSetChanged();
                                    canLoadMore = true;
                                    getGreenDriveData();
                                } else { // 失败
                                    ShowToast(rewardAcceptData.getErrormsg());
                                }

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * [绿色出行奖励的Adapter]
     */
    class GreenDriveAwardAdapter extends BaseAdapter {

        /**
         * Built once per adapter and handed to each row in the "02" state.
         */
        ApplyClickListener applyClickListener = new ApplyClickListener();

        @Override
        public int getCount() {
            return rewardInfolist.size();
        }

        @Override
        public Object getItem(int position) {
            return rewardInfolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A newly inflated row caches its four TextViews in a ViewHolder stored as the tag,
            // and a recycled row takes them back from the tag instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_green_drive_award_list, parent, false);

                holder.tvAward = (TextView) convertView.findViewById(R.id.tv_award_count);
                holder.tvAwardDate = (TextView) convertView.findViewById(R.id.tv_award_date);
                holder.tvAwardState = (TextView) convertView.findViewById(R.id.tv_award_state);
                holder.tvAwardStateDesc = (TextView) convertView.findViewById(R.id.tv_award_state_desc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GreenDriveDetailData.RewardInfo rewardInfo = (GreenDriveDetailData.RewardInfo) getItem(position);

            // 奖励金额
            holder.tvAward.setText(StringUtils.getDealString(rewardInfo.getPrice(), "元", getResources().getColor(R.color.reward_color),
                    getResources().getColor(R.color.edit_input_color), DensityUtil.sp2px(context, 34), DensityUtil.sp2px(context, 16), true, false));

            // 日期
            final String datetime = rewardInfo.getDatetime();
            holder.tvAwardDate.setText(String.format(getResources().getString(R.string.award_date), datetime));
            // The description is hidden on every bind, and only the "03" branch shows it again, so
            // a recycled row never carries it over.
            holder.tvAwardStateDesc.setVisibility(View.GONE);
            // 复用的条目不保留领取点击
            holder.tvAwardState.setOnClickListener(null);

            // If the status matches none of the five codes, the state text and background stay as
            // the reused view last had them.
            String usStatus = rewardInfo.getUstatus();
            // 按钮显示
            if ("01".equals(usStatus)) { // 成功状态
                holder.tvAwardState.setText("领取成功");
                holder.tvAwardState.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_success_btn));
            } else if ("02".equals(usStatus)) { // 可领取状态
                holder.tvAwardState.setText("领取");
                holder.tvAwardState.setBackground(getResources().getDrawable(R.drawable.shape_blue_btn));
                holder.tvAwardState.setOnClickListener(applyClickListener);
            } else if ("03".equals(usStatus)) { // 等待状态

                holder.tvAwardState.setText("已提交申请");
                holder.tvAwardStateDesc.setVisibility(View.VISIBLE);
                holder.tvAwardState.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_waite_btn));

                //计算日期
                try {
                    // The date is parsed as yyyy-MM-dd, moved forward 86,400,000 ms (one day) and
                    // formatted again. The month and day are then joined with a dot, so the last
                    // day of a month rolls into the next month.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = formatter.parse(datetime);
                    Long time = date.getTime();
                    time = time + 24 * 60 * 60 * 1000; // 得到后一天的时间
                    Date nextDate = new Date(time);
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                    String nextDateStr = formatter2.format(nextDate);

                    // The formatted string always splits into year, month and day, so indexes 1
                    // and 2 are the two-digit month and day.
                    String[] splitDate = nextDateStr.split("-");
                    holder.tvAwardStateDesc.setText(splitDate[1] + "." + splitDate[2] + "查看结果");
                } catch (ParseException e) {
                    // If the parse fails, the description stays visible with whatever text the
                    // reused view held.
                    e.printStackTrace();
                }


            } else if ("04".equals(usStatus)) { // 申请失败状态

                holder.tvAwardState.setText("申请失败");
                holder.tvAwardState.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_fail_btn));
            } else if ("05".equals(usStatus)){ // 放弃领取状态
                holder.tvAwardState.setText("放弃领取");
                holder.tvAwardState.setBackground(getResources().getDrawable(R.drawable.shape_greendrive_giveup_btn));

            }

            return convertView;
        }
    }

    /**
     * Being static, it holds no reference to the activity and only caches one row's views.
     */
    static class ViewHolder {

        TextView tvAward; // 奖励多少钱
        TextView tvAwardDate; // 奖励哪一天的，日期
        TextView tvAwardState; // 是否可以申请标志
        TextView tvAwardStateDesc; // 状态的描述

    }
}

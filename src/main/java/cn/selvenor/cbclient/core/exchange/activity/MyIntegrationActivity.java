/*
 * Shows the user's reward point balance and a paged list of point changes loaded from the server.
 * init shows the dialog and requests the first page with startId "0". Each non-empty page is
 * appended to rewardList, and startId becomes the id of the last entry, which serves as the cursor
 * for the next pull-up. Pull-down resets the cursor and empties the list before asking again. The
 * adapter reads rewardList directly, so each change to the list is followed by
 * notifyDataSetChanged.
 */
package cn.selvenor.cbclient.core.exchange.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.model.RewardData;
import cn.selvenor.cbclient.core.exchange.model.RewardData.Reward;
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

import java.util.ArrayList;
import java.util.List;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshBase.Mode;
import lib.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import lib.pullrefresh.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：MyIntegrationActivity.java
 * 功能：我的积分
 */
@ContentView(R.layout.activity_my_integration)
public class MyIntegrationActivity extends BaseActivity{

    @ViewInject(R.id.title_my_integration)
    TitleBarView title;
    @ViewInject(R.id.tv_integration)
    TextView tvIntegration;

    @ViewInject(R.id.pull_my_intefration)
    PullToRefreshListView pullMyIntefration;
    /**
     * Inflated once in initPullView, but attached to the list only in the success callback, so it
     * cannot appear before the first reply.
     */
    private View emptyView;            //列表为空时显示的页面
    /**
     * The plain ListView inside the pull-to-refresh widget; the adapter and selector are set on
     * it.
     */
    public ListView gvFavoritePhoto;
    private IntegrationListAdapter listAdapter;

    private ProgressDialog progressDialog = null;
    /**
     * The paging cursor: "0" asks from the start, and after each non-empty page it holds the last
     * reward's id.
     */
    private String startId = "0";
    /**
     * Shared by the adapter, which reads it, and the callbacks, which append to or clear it.
     */
    private List<Reward> rewardList = new ArrayList<Reward>();
    private Context context;

    @Override
    public void init(Bundle savedInstanceState) {
        // Stored first because the dialog, the inflaters and the sp conversions below all use it.
        context=this;

        progressDialog = initProgressDialog(context, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("获取积分使用明细...");

        initTitleBar();
        initPullView();
        // The dialog is shown only for this first load; pulls rely on the widget's own indicator,
        // although both callbacks still dismiss the dialog.
        progressDialog.show();
        getRewardsList();   //获取积分明细列表
    }

    private void initPullView() {
        // The header takes the point total from App.userData, with a 12sp label over a 22sp
        // number, both white; it is set once and list loads do not update it.
        tvIntegration.setText(StringUtils.getDealString("积分\n", App.userData.getRewardPoint(), getResources().getColor(R.color.white),getResources().getColor(R.color.white), DensityUtil.sp2px(context, 12), DensityUtil.sp2px(context, 22), false,false));

        emptyView = LayoutInflater.from(context).inflate(R.layout.view_integration_empty, null);
        gvFavoritePhoto = pullMyIntefration.getRefreshableView();
        listAdapter = new IntegrationListAdapter();
        // ColorDrawable(0) is fully transparent, so tapped rows show no highlight.
        gvFavoritePhoto.setSelector(new ColorDrawable(0));
        gvFavoritePhoto.setAdapter(listAdapter);
        // BOTH turns on pull-down and pull-up, routed to the two listener methods below.
        pullMyIntefration.setMode(Mode.BOTH);
        pullMyIntefration.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新：startId置为0，clear原列表
                startId = "0";
                // Clearing and notifying before the request keeps old rows from mixing with the
                // new first page, which is then appended to an empty list.
                rewardList.clear();
                listAdapter.notifyDataSetChanged();
                getRewardsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉：根据最后一条的rewardPointId获取更多列表
                getRewardsList();
            }
        });
    }

    class IntegrationListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rewardList.size();
        }

        @Override
        public Object getItem(int position) {
            return rewardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows get a holder stored as the tag; recycled rows reuse it and skip
            // findViewById.
            if(convertView==null){
                convertView = LayoutInflater.from(MyIntegrationActivity.this.context).inflate(R.layout.item_list_integration,parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvIntegrationDesc = (TextView)convertView.findViewById(R.id.item_tv_integration_desc);
                viewHolder.tvIntegrationTime = (TextView)convertView.findViewById(R.id.item_tv_integration_time);
                viewHolder.tvIntegrationPoint = (TextView)convertView.findViewById(R.id.item_tv_integration);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Reward reward = (Reward)getItem(position);
            viewHolder.tvIntegrationDesc.setText(reward.getRewardPointDesc());
            viewHolder.tvIntegrationTime.setText(reward.getDatatime());
            // An empty value shows a blank; otherwise a positive number is prefixed with "+" in
            // orange ("5" becomes "+5"), and zero or a negative stays as sent in black ("-3" stays
            // "-3").
            if(!TextUtils.isEmpty(reward.getRewardPoint())){    //非空时取数值，正负
                int temp = Integer.valueOf(reward.getRewardPoint());
                if(temp>0){
                    viewHolder.tvIntegrationPoint.setText(StringUtils.getDealString("+"+reward.getRewardPoint(), "", getResources().getColor(R.color.orange), DensityUtil.sp2px(context, 14), false));
                }else{
                    viewHolder.tvIntegrationPoint.setText(StringUtils.getDealString(reward.getRewardPoint(), "", getResources().getColor(R.color.black_color), DensityUtil.sp2px(context, 14), false));
                }
            }else{
                viewHolder.tvIntegrationPoint.setText("");
            }
            return convertView;
        }
    }

    private void getRewardsList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token",App.rLogin.getToken());
            jsonObject.put("startId",startId);
            // The page size is sent as the string "20", beside the cursor and token.
            jsonObject.put("pageNumber", "20");
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.rewards-app.example/AppServer/user/rewardPointList", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the dialog and the pull indicator stop, and the list and cursor stay
                // as they were, with no message.
                progressDialog.dismiss();
                pullMyIntefration.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // onRefreshComplete ends the pull header or footer animation in both callbacks.
                pullMyIntefration.onRefreshComplete();

                // The widget shows this view only while the adapter reports zero rows.
                pullMyIntefration.setEmptyView(emptyView);

                String jsonData = responseInfo.result;
                Gson gson = new Gson();
                RewardData presentsData;
                try {
                    // Malformed JSON is logged and the callback returns, leaving the list and
                    // cursor unchanged.
                    presentsData = gson.fromJson(jsonData, RewardData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                // Only status 1 is used; a null list is ignored silently, and an empty list
                // triggers the no-more-data toast.
                if (presentsData != null && presentsData.getStatus() == 1) {
                    List<Reward> tmpList =presentsData.getRewardList();
                    if (tmpList != null) {
                        if (!tmpList.isEmpty()) {
                            rewardList.addAll(tmpList);
                            // The page was just appended, so the last element of the whole list is
                            // also the last of the new page.
                            Reward reward = rewardList.get(rewardList.size() - 1);
                            startId = reward.getRewardPointId();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            ShowToast("没有更多数据");
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化标题功能
     */
    private void initTitleBar() {
        title.setTvCenterText("我的积分");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the order screen, the back button here just finishes.
                finish();
            }
        });
    }

    /**
     * Static, so each row's holder keeps only the three text views and no reference to the
     * activity.
     */
    static class ViewHolder {
        TextView tvIntegrationDesc;
        TextView tvIntegrationTime;
        TextView tvIntegrationPoint;
    }
}

/*
 * Shows the user's total promotion income and links to related pages. Setup prepares a progress
 * dialog and the title bar, then posts the login token. A status 1 reply writes the total into the
 * income view; any other status shows the server message as a toast. Clicks toggle an inline tip
 * or open the income detail or promotion code screens, and the title's right button opens the
 * rules page in a web view.
 */
package cn.selvenor.cbclient.core.spread.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.spread.model.PromotionIncomeData;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的推广
 */
@ContentView(R.layout.activity_my_spread)
public class MySpreadActivity extends BaseActivity{

    @ViewInject(R.id.title_myspread)
    TitleBarView title;

    @ViewInject(R.id.tv_spread_total_income)
    TextView tvSpreadIncome;

    @ViewInject(R.id.tv_spread_link)
    TextView tvSpreadLink;

    @ViewInject(R.id.tv_spread_tip)
    TextView tvSpreadTip;

    /**
     * May become null once onDestroy runs, which is why the request callbacks test it before
     * dismissing.
     */
    private ProgressDialog progressDialog;

    private Context context;

    @Override
    public void init(Bundle bundle) {
        context = this;
        progressDialog = this.initProgressDialog(context, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取推广收入...");
        initTitleBar();
        // Runs after the dialog is configured, since it shows the dialog at once.
        getSpreadIncome();
    }

    private void getSpreadIncome() {
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Same body shape as the code request: one json form field holding the token and effect 1,
        // sent even if building it fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("effect",1);
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.site.example/app/promotion/promotionIncome", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // The null check covers a reply that arrives after onDestroy has cleared the
                // dialog.
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    PromotionIncomeData promotionIncomeData = gson.fromJson(responseInfo.result,PromotionIncomeData.class);
                    // An empty body parses to null and is ignored without any message.
                    if (promotionIncomeData == null) { return; }
                    if(promotionIncomeData.status==1){
                        // Draws the amount large at 32 sp and the unit 元 at 14 sp, both in white.
                        tvSpreadIncome.setText(StringUtils.getDealString(promotionIncomeData.totalIncome,"元",getResources().getColor(R.color.white),getResources().getColor(R.color.white), DensityUtil.sp2px(context, 32.0F),DensityUtil.sp2px(context,14.0F),false,false));
                    }else{
                        ShowToast(promotionIncomeData.errormsg);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound through the injection annotation rather than an interface; each tap on the link text
     * flips the tip view between gone and visible.
     */
    @OnClick({R.id.tv_spread_link,R.id.tv_spread_detail,R.id.tv_my_chebao_code,R.id.tv_spread_income})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.tv_spread_link:
                if(tvSpreadTip.getVisibility()==View.GONE) {
                    tvSpreadTip.setVisibility(View.VISIBLE);
                }else{
                    tvSpreadTip.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_spread_detail:
                // Each target opens as a new activity on top of this one, so this screen stays in
                // the back stack.
                startActivity(new Intent(this,SpreadIncomeActivity.class));
                break;
            case R.id.tv_my_chebao_code:
                startActivity(new Intent(this,MyCbCodeActivity.class));
                break;
        }
    }

    private void initTitleBar() {
        title.setTvCenterText("我的推广");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The rules page gets its address and title through the url and title extras of the web
        // view activity.
        title.setTvRightText("详细规则");
        title.setLyRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MySpreadActivity.this,WebviewActivity.class);
                String url = "http://www.site.example/Public/bootstrap/detail.html";
                intent.putExtra("url",url);
                intent.putExtra("title","详细规则");
                startActivity(intent);
            }
        });
    }

    /**
     * Closes a still-showing progress dialog so its window does not outlive the activity, and
     * drops the reference so late callbacks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }
}

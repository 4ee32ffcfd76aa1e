/*
 * Shows the signed-in user's promotion code and lets them share an invitation text built from it.
 * Setup initializes the share library, prepares a progress dialog and the title bar, then posts
 * the login token to the server. A successful reply fills the code view and stores the share text
 * in shareTxt. The share button opens a dialog that is built once, whose buttons all route back to
 * onClick; that method starts a one-platform share of shareTxt, and every share outcome closes the
 * dialog.
 */
package cn.selvenor.cbclient.core.spread.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.spread.model.PromotionCodeData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.StringUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 我的宝码界面
 */
@ContentView(R.layout.activity_chebao_code)
public class MyCbCodeActivity extends BaseActivity implements View.OnClickListener{

    private Context context;

    private Dialog dialog;
    private TextView tvShareQQ;
    private TextView tvSharePyq;
    private TextView tvShareWx;
    private TextView tvShareSina;
    private TextView tvShareSms;
    private ImageView imgShareClose;

    private ProgressDialog progressDialog;

    @ViewInject(R.id.title_chebao_code)
    TitleBarView title;

    @ViewInject(R.id.tv_cb_code)
    TextView tvCbCode;

    /**
     * Set only after a status 1 reply with a well-formed link; showShare reads it as the text to
     * share.
     */
    private String shareTxt;

    @Override
    public void init(Bundle bundle) {
        context = this;
        // The share library is initialized here, before any share dialog can be opened.
        ShareSDK.initSDK(context);
        progressDialog = initProgressDialog(context, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取宝码...");
        initTitleBar();
        // Called last so the progress dialog it shows is already configured.
        getSpreadCode();
    }

    private void getSpreadCode() {
        // Shown before sending and dismissed in both callbacks before any parsing, so a parse
        // failure still clears it.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The body is one form field named json carrying the token and effect 1; if building it
        // throws, the request is still sent without that field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token",App.rLogin.getToken());
            jsonObject.put("effect",1);
            params.addBodyParameter("json",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.site.example/app/promotion/promotionCode", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    PromotionCodeData promotionCodeData = gson.fromJson(responseInfo.result,PromotionCodeData.class);
                    // Gson returns null for an empty body, so an empty reply leaves the screen
                    // unchanged and shows no toast.
                    if (promotionCodeData == null) { return; }
                    // Status 1 means success here; any other status shows the server's errormsg as
                    // a toast.
                    if(promotionCodeData.status==1){
                        // The label and the code are styled separately, with two colors and sizes
                        // of 18 and 20 sp converted to pixels.
                        tvCbCode.setText(StringUtils.getDealString("您的宝码\n", promotionCodeData.getCode(), getResources().getColor(R.color.green_award_text), getResources().getColor(R.color.orange), DensityUtil.sp2px(context, 18.0F), DensityUtil.sp2px(context, 20.0F), false, false));
                        //分享文字
                        String url = "http://www.site.example/index.php/Apply/apply?code=" + promotionCodeData.getCode();
                        try {
                            // Constructing the URL only checks that the text parses; if it throws,
                            // shareTxt keeps its previous value.
                            URL shareUrl = new URL(url);
                            shareTxt = "使用我的宝码" + promotionCodeData.getCode() + "，免费兑换安全驾驶收益神器safedrive+，在" + shareUrl + " 兑换";
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }else {
                        ShowToast(promotionCodeData.errormsg);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the dialog once and reuses it on later clicks, sizing it to 90 and 70 percent of the
     * stored window width and height. Each button's listener is this activity, so every click
     * reaches onClick.
     */
    private void showShareDialog() {
        if(dialog==null) {
            dialog = initDialog(context, R.style.MyDialog, R.layout.dialog_share_code);
            dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
            dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
            tvShareQQ = (TextView) dialog.findViewById(R.id.tv_share_qq);
            tvSharePyq = (TextView) dialog.findViewById(R.id.tv_share_pyq);
            tvShareWx = (TextView) dialog.findViewById(R.id.tv_share_wx);
            tvShareSina = (TextView) dialog.findViewById(R.id.tv_share_sina);
            tvShareSms = (TextView) dialog.findViewById(R.id.tv_share_sms);
            imgShareClose = (ImageView) dialog.findViewById(R.id.img_close_share);
            tvShareQQ.setOnClickListener(this);
            tvSharePyq.setOnClickListener(this);
            tvShareWx.setOnClickListener(this);
            tvShareSina.setOnClickListener(this);
            tvShareSms.setOnClickListener(this);
            imgShareClose.setOnClickListener(this);
        }
        dialog.show();
    }

    private void initTitleBar() {
        title.setTvCenterText("我的宝码");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.btn_share,R.id.tv_share_qq,R.id.tv_share_pyq,R.id.tv_share_wx,R.id.tv_share_sina,R.id.tv_share_sms,R.id.img_close_share})
    public void onClick(View view) {
        // One switch serves the page's share button and the dialog's buttons. Each platform button
        // starts a direct share to that platform, and the close icon hides the dialog.
        switch (view.getId()){
            case R.id.btn_share:
                showShareDialog();
                break;
            case R.id.tv_share_qq:
                showShare(true, QQ.NAME);
                break;
            case R.id.tv_share_pyq:
                showShare(true, WechatMoments.NAME);
                break;
            case R.id.tv_share_wx:
                showShare(true, Wechat.NAME);
                break;
            case R.id.tv_share_sina:
                showShare(true,SinaWeibo.NAME);
                break;
            case R.id.tv_share_sms:
                showShare(true,ShortMessage.NAME);
                break;
            case R.id.img_close_share:
                // The dialog's views get this listener only after showShareDialog has created the
                // dialog, so dialog is set by the time this branch runs.
                dialog.dismiss();
                break;
        }
    }

    /**
     * Builds a one-key share with shareTxt as its text, shows the edit page as a dialog and turns
     * off single sign-on during authorization. A non-null platform sends straight to that platform
     * instead of offering a choice.
     */
    private void showShare(boolean silent, String platform) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle("share title");
        String text = shareTxt;
        oks.setText(text);

// 令编辑页面显示为Dialog模式
        oks.setDialogMode();
       oks.disableSSOWhenAuthorize();

        if(platform != null) {
            oks.setPlatform(platform);
        }
        // All three outcomes dismiss the share dialog. Errors and completions also show a toast,
        // while a cancel closes it without one.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ShowToast("分享宝码失败");
                dialog.dismiss();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ShowToast("分享宝码成功");
                dialog.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                dialog.dismiss();
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

}

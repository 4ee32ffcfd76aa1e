/*
 * Collects a feedback text and a contact entry and posts them with the session token to the
 * feedback endpoint. A progress dialog is shown while the request is in flight and dismissed in
 * both callbacks. A reply with status 1 shows a success toast and closes the screen; any other
 * status shows the server's error message.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.model.FeedbackData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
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

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.title_feedback)
    TitleBarView title;
    @ViewInject(R.id.et_feedback)
    EditText etFeedback;
    @ViewInject(R.id.et_feedback_connection)
    EditText etFeedbackConnection;
    @ViewInject(R.id.btn_commit)
    Button btnCommit;
    ProgressDialog progressDialog;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // Built once and reused for each submit; touches outside it do not dismiss it.
        progressDialog = initProgressDialog(this, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在反馈意见...");
    }

    private void initTitleBar() {
        title.setTvCenterText("意见反馈");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.btn_commit)
    public void onClick(View v) {
        if (checkInput())
            commitFeedback();
    }

    /**
     * Checks feedback first, then contact, and toasts only for the first empty one; unlike the
     * password screen, the text is passed to StringUtils.isEmpty untrimmed.
     */
    private boolean checkInput() {
        boolean pass = false;
        if (StringUtils.isEmpty(etFeedback.getText().toString())) {
            ShowToast("请输入您的意见");
        } else if (StringUtils.isEmpty(etFeedbackConnection.getText().toString())) {
            ShowToast("请输入您的联系方式");
        } else {
            pass = true;
        }
        return pass;
    }

    private void commitFeedback() {
        // Shown before the request is built, so the dialog covers the screen while the user waits.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            // Feedback and contact are sent exactly as typed, without trimming.
            jsonObject.put("feedback", etFeedback.getText().toString());
            jsonObject.put("contact", etFeedbackConnection.getText().toString());
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.carservice.example/app/userapp/feedback", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                progressDialog.dismiss();
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Dismissed before parsing, so a parse error cannot leave the dialog showing.
                progressDialog.dismiss();
                try {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    FeedbackData feedbackData = gson.fromJson(result, FeedbackData.class);
                    // Gson returns null for an empty body; the screen then stays open and shows no
                    // message.
                    if (feedbackData == null) { return; }
                    if (feedbackData.getStatus() == 1) {
                        ShowToast("您的意见已经反馈成功");
                        finish();
                    } else {
                        ShowToast(feedbackData.getErrormsg());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

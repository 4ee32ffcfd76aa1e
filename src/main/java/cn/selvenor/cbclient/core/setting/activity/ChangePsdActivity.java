/*
 * Lets a signed-in user change the password. A button tap validates the three fields and, if all
 * pass, posts the old and new passwords with the session token as one JSON body parameter. A
 * status of 1 in the parsed reply clears the stored login status and sends the user to the mail
 * login screen with a relogin flag; any other reply shows the server's error message.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.login.activity.LoginByMailActivity;
import cn.selvenor.cbclient.core.setting.model.UpdatePwd;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;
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

@ContentView(R.layout.activity_change_passwd)
public class ChangePsdActivity extends BaseActivity {

    @ViewInject(R.id.title_change_passwd)
    TitleBarView title;
    @ViewInject(R.id.et_old_passwd)
    EditText et_old_passwd;
    @ViewInject(R.id.et_new_passwd)
    EditText et_new_passwd;
    @ViewInject(R.id.et_new_passwd_two)
    EditText et_new_passwd_two;
    @ViewInject(R.id.btn_set_passwd)
    Button btnSetPasswd;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
    }

    /**
     * Button handler bound by xUtils; no request is sent unless every check passes.
     */
    @OnClick(R.id.btn_set_passwd)
    public void OnClick(View v) {
        if (checkInputPwd()) {
            changePwd();
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one toast: empty old password,
     * empty new password, empty confirmation, confirmation not equal to new, new equal to old,
     * then the rule in StringUtils.isPwdMatchRule. Every comparison uses trimmed text, so " abc "
     * and "abc" count as the same.
     */
    private boolean checkInputPwd() {
        boolean pass = false;
        if (TextUtils.isEmpty(et_old_passwd.getText().toString().trim())) {
            ShowToast(R.string.input_old_psd);
        } else if (TextUtils.isEmpty(et_new_passwd.getText().toString().trim())) {
            ShowToast(R.string.input_new_psd);
        } else if (TextUtils.isEmpty(et_new_passwd_two.getText().toString().trim())) {
            ShowToast(R.string.input_new_psd_again);
        } else if (!et_new_passwd_two.getText().toString().trim().equals(et_new_passwd.getText().toString().trim())) {
            ShowToast("新密码与确认密码不一致");
        } else if (et_old_passwd.getText().toString().trim().equals(et_new_passwd.getText().toString().trim())) {
            ShowToast("新密码与旧密码一致，建议不一样");
        } else if (!StringUtils.isPwdMatchRule(et_new_passwd.getText().toString().trim())) {
            ShowToast("密码长度8-16位，请使用字母加数字或符号组合");
        } else {
            pass = true;
        }
        return pass;
    }

    private void changePwd() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The request carries one form field named json whose value is this object serialized;
        // effect is always "1".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("oldpwd", et_old_passwd.getText().toString().trim());
            jsonObject.put("newpwd", et_new_passwd.getText().toString().trim());
            jsonObject.put("confirmpwd", et_new_passwd_two.getText().toString().trim());
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The send is asynchronous; the callbacks below run later with the reply.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.carservice.example/app/user/updatepwd", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ShowToast("修改密码失败，请稍后重试");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    UpdatePwd updatePwd = gson.fromJson(result, UpdatePwd.class);
                    // Gson returns null for an empty body, which falls to the else branch and
                    // shows the network message.
                    if (updatePwd != null && updatePwd.getStatus() == 1) {
                        ShowToast("修改密码成功");
                        // The login status is marked false before the login screen opens, so the
                        // user must sign in again with the new password; finish removes this
                        // screen from the back stack.
                        SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_LOGIN_STATUS, false);
                        Intent intent = new Intent(ChangePsdActivity.this, LoginByMailActivity.class);
                        intent.putExtra("relogin", true);
                        startActivity(intent);
                        finish();
                    } else {
                        ShowToast(updatePwd != null ? updatePwd.getErrormsg() : getString(R.string.network_anomalies));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitleBar() {
        title.setTvCenterText("修改密码");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

/*
 * Collects three numeric values for a maintenance reminder and checks them when the button is
 * clicked. Valid values are posted as JSON on a background thread. The reply's status comes back
 * through mHandler on the activity's thread: status 1 shows a success toast and closes the page,
 * and status 0 shows a failure toast. The fields map to keys as follows: mEditText1 to
 * "currdrmile", mEditText2 to "nextmtmile" and mEditText3 to "maintinvl".
 */
package cn.selvenor.cbclient.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 保养提醒设置页面
 */
@ContentView(R.layout.activity_reminderset)
public class ReminderSetActivity extends BaseActivity {

    //xUtils的ViewInject
    @ViewInject(R.id.title_reminder)
    TitleBarView title;
    @ViewInject(R.id.editText1)
    EditText mEditText1;
    @ViewInject(R.id.editText2)
    EditText mEditText2;
    @ViewInject(R.id.editText3)
    EditText mEditText3;
    @ViewInject(R.id.button1)
    Button mButton1;


    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
    }
    /**
     * Built during field initialisation, so it handles messages on the thread that created the
     * activity; the worker thread in submit hands results here so the toasts and finish() run
     * there. Status values other than 1 and 0 match no case and do nothing.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 1:

                    ShowToast("保养提醒设置成功！");
                    finish();
                    break;
                case 0:

                    ShowToast("保养提醒设置失败！");
                    break;
            }
        }
    };


    @OnClick(R.id.button1)
    public void onClick(View v){
       String text1 = mEditText1.getText().toString();
       String text2 = mEditText2.getText().toString();
        String text3 = mEditText3.getText().toString();
        // The pattern ^\d*$ also matches an empty string, so the explicit "" check is what rejects
        // a blank field. Only plain digits pass: "120" is accepted, while "12.5" or "-3" is
        // rejected. Fields are checked in order, and only the first bad one gets focus and the
        // toast.
        if(!text1.matches("^\\d*$")||"".equals(text1)){
            requestFocus(mEditText1);
        }else if(!text2.matches("^\\d*$")||"".equals(text2)){
            requestFocus(mEditText2);

        }else if(!text3.matches("^\\d*$")||"".equals(text3)){
            requestFocus(mEditText3);

        }else{
            submit(text1,text2,text3);
        }
    }
    private void submit(final String text1,final String text2,final String text3) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("currdrmile", text1);
                    // The third field is sent as "maintinvl" and the second as "nextmtmile", so
                    // the key order here differs from the on-screen field order.
                    params.put("maintinvl", text3);
                    params.put("nextmtmile", text2);
                    params.put("token", App.rLogin.getToken());
                    params.put("effect","1");
                    String str = HttpUtil.doPost("https://appserver.example/app/car/maintremiders", params.toString());
                    System.out.println("aa-" + str);
                    if (str != null) {
                        Message msg = new Message();
                        // The status is read as any JSON value and parsed with Integer.valueOf. A
                        // non-numeric status throws, and the catch below reports it as failure
                        // (0). A null reply sends no message, so the user sees neither toast.
                        msg.what = Integer.valueOf(new JSONObject(str).get("status").toString());
                        msg.obj=str;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        thread.start();
    }
    /**
     * Making the field focusable, including in touch mode, before requestFocus lets the focus
     * request take effect on a touch screen.
     */
    private void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Toast.makeText(this, "输入有误，请检查！", Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        title.setTvCenterText("保养提醒设置");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

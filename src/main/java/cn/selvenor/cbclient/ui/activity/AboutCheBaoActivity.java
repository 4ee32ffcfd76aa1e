/*
 * Shows the installed version, reports whether an update exists, and lets the user start it or
 * open the feedback and about screens. init creates the Progress checker with a callback, and when
 * the checker reports a non-zero status the callback writes one of two fixed labels into
 * tv_versions. That label then serves as the update state: the update row compares its text to
 * decide whether to show the confirm dialog, do nothing, or show a toast. The dialog and its text
 * view are built in selfadaption, so doNewVersionUpdate relies on that having run.
 */
package cn.selvenor.cbclient.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.core.update.DownloadFileCallback;
import cn.selvenor.cbclient.core.update.DownloadFileUtils;
import cn.selvenor.cbclient.core.update.Progress;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.core.setting.activity.AboutActivity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_about_che_bao)
public class AboutCheBaoActivity extends BaseActivity {

    @ViewInject(R.id.title_about_chebao)
    TitleBarView title;
    @ViewInject(R.id.tv_about_version)
    TextView tv_about_version;
    @ViewInject(R.id.tv_about_versions)
    TextView tv_versions;
    Dialog dialog;
    ProgressDialog progressDialg;
    TextView tv_dialog;
    int flag;
    String m_strCurrentVersion;
    Progress m_test;


    DownloadFileCallback.ProgressCallback m_ProgressCallBack2 = new DownloadFileCallback.ProgressCallback()
    {
        @Override
        public void CheckIsUpdate()
        {
            System.out.println("-----当前手机版本------" + m_strCurrentVersion + "---------" + m_test.getVersionName());

            // With a zero status the label keeps its current text.
            if (m_test.getStatus() != 0)
            {
                // The names are only tested for string equality, so any difference from the
                // installed name shows the new-version label.
                if (!m_strCurrentVersion.equals(m_test.getVersionName()))
                {
                    tv_versions.setText("发现最新版本");

                }
                else
                {
                    tv_versions.setText("已是最新版本");

                }
            }
        }
    };

    @OnClick({R.id.ly_about_update,R.id.ly_about_tickling,R.id.ly_about_chebao})
    public void OnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ly_about_update:
                // While the label reads the updating text, taps on this row do nothing.
                if (tv_versions.getText().toString().equals("发现最新版本")) {
                    doNewVersionUpdate(m_test.getVerName(), m_test.getVersionName(), m_test.getType());
                } else if (tv_versions.getText().toString().equals("正在更新版本")) {

                } else {
                    ShowToast("已是最新版本");
                }
                break;
            case R.id.ly_about_tickling:
                startActivity(new Intent(getBaseContext(), OpinionActivity.class));

                break;
            case R.id.ly_about_chebao:
                startActivity(new Intent(getBaseContext(), AboutActivity.class));

                break;
        }
    }
    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        initVersionInfo();

    }

    @Override
    public void loadData() {
        super.loadData();
        // The caption joins the fixed app name with the installed version name from
        // DownloadFileUtils.
        tv_about_version.setText("车宝" + DownloadFileUtils.getVerName(this));
    }

    //初始化
    private void initVersionInfo() {

        m_test = new Progress(this, m_ProgressCallBack2);
        m_test.initProgress();
        m_strCurrentVersion = DownloadFileUtils.getVerName(this);
    }


    /**
     * Fills the shared dialog built in initUpdata and sets its two button handlers afresh on each
     * call. An istatus of 1 starts a normal update; any other value starts a forced one.
     */
    private void doNewVersionUpdate(String strver, String strVersionName, final int istatus)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本");
        sb.append(", 是否更新?");
        tv_dialog.setText(sb);
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.tv_dialog_updata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the download starts, so later taps on the update row are ignored.
                tv_versions.setText("正在更新版本");
                if (1 != istatus) {
                    m_test.ForceUpdate();

                } else {
                    m_test.NormalUpdate();
                }
                dialog.cancel();
                ShowToast("开始下载......");
            }
        });
        dialog.show();

    }
    @Override
    public void selfadaption(DimensUitl dimesUtil) {
        initUpdata(dimesUtil);
    }

    /**
     * The dialog is sized from the App window size: on a 1080 by 1920 window it becomes 972 by
     * 1344.
     */
    private void initUpdata(DimensUitl dimenUtil) {
        dialog = initDialog(this,R.style.MyDialog,R.layout.dialog_updata);
        dimenUtil.setDialogWidth(dialog,(int)(App.windowsWidth*0.9));
        dimenUtil.setDialogHeight(dialog,(int)(App.windowsHeight*0.7));
        tv_dialog = (TextView) dialog.findViewById(R.id.tv_dialog);
    }
    private void initTitleBar() {
        title.setImgLeftResource(R.drawable.back);
        title.setTvCenterText("关于车宝");
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

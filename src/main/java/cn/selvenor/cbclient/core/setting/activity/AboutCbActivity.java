/*
 * Runs the about screen with a version row, a list of link rows and an update check. init builds
 * the title bar, the list and a Progress object whose callback later rewrites the update label,
 * while selfadaption builds the update dialog that the version row opens. The label's text doubles
 * as the update state: the new-version text opens the dialog, the updating text makes taps do
 * nothing, and any other text gives a toast. List rows come from a string array whose entries are
 * split at the first # into a name and a value.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.update.DownloadFileCallback;
import cn.selvenor.cbclient.core.update.DownloadFileUtils;
import cn.selvenor.cbclient.core.update.Progress;
import cn.selvenor.cbclient.ui.view.ScrollListView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_about_chebao)
public class AboutCbActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.title_about_cb)
    TitleBarView title;
    @ViewInject(R.id.tv_about_version)
    TextView tvAboutVersion;
    @ViewInject(R.id.lv_about_cb)
    ScrollListView lvAboutCb;
    @ViewInject(R.id.tv_update_version)
    TextView tvUpdateVersion;
    @ViewInject(R.id.ry_version)
    RelativeLayout rlVersion;
    /**
     * Entries of the about_chebao_items array, each in key#value form; the adapter reads them for
     * its count and row text.
     */
    private String[] items;
    private Dialog dialog;
    private TextView tvDialog;
    private Dialog callDialog;
    private Progress progress;
    private String strCurrentVersion;
    private Context context;

    /**
     * Called through Progress once its check is done. A status of 0 leaves the label untouched;
     * otherwise the label shows the new-version text when the installed version name differs from
     * the one Progress reports, by exact string comparison, and the up-to-date text when they
     * match.
     */
    DownloadFileCallback.ProgressCallback mProgressCallBack2 = new DownloadFileCallback.ProgressCallback() {
        @Override
        public void CheckIsUpdate() {
            System.out.println("-----" + "当前手机版本" + "------"+ strCurrentVersion + "---------"+progress.getVersionName());
            if (progress.getStatus() == 0) {
                return;
            }
            if (!strCurrentVersion.equals(progress.getVersionName())) {
                tvUpdateVersion.setText("发现最新版本");
            } else {
                tvUpdateVersion.setText("已是最新版本");
            }

        }
    };

    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        initTitleBar();
        initData();
        initVersionInfo();
    }

    private void initData() {
        items = getResources().getStringArray(R.array.about_chebao_items);
        lvAboutCb.setAdapter(new AboutItemsAdapter());
        lvAboutCb.setOnItemClickListener(this);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the version name from DownloadFileUtils.getVerName after the fixed app-name
        // prefix.
        tvAboutVersion.setText("车宝" + DownloadFileUtils.getVerName(this));
    }

    private void initVersionInfo() {
        // Progress gets this activity and the callback, and initProgress starts its work; the
        // installed version name is kept for the callback's comparison.
        progress = new Progress(this, mProgressCallBack2);
        progress.initProgress();
        strCurrentVersion = DownloadFileUtils.getVerName(this);
    }

    private void initTitleBar() {
        title.setTvCenterText("关于车宝");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick(R.id.ry_version)
    public void onClick(View v) {
        // Compares the label text rather than a flag. The new-version text opens the dialog with
        // data from Progress, the updating text (set when an update starts) ignores the tap, and
        // any other text reports up to date.
        if (tvUpdateVersion.getText().toString().equals("发现最新版本")) {
            showUpdateDialog(progress.getVerName(), progress.getVersionName(), progress.getType());
        } else if (!tvUpdateVersion.getText().toString().equals("正在更新版本")){
            ShowToast("已是最新版本");
        }
    }

    @Override
    public void selfadaption(DimensUitl dimesUtil) {
        initUpdata(dimesUtil);
    }

    /**
     * 初始化提示更新Dialog
     *
     * @param dimenUtil
     */
    private void initUpdata(DimensUitl dimenUtil) {
        // Sized to 90% of the window width and 70% of its height, e.g. 972 by 1344 pixels on a
        // 1080 by 1920 window; tvDialog is kept so the prompt can be set later.
        dialog = initDialog(this, R.style.MyDialog, R.layout.dialog_updata);
        dimenUtil.setDialogWidth(dialog, (int) (App.windowsWidth * 0.9));
        dimenUtil.setDialogHeight(dialog, (int) (App.windowsHeight * 0.7));
        tvDialog = (TextView) dialog.findViewById(R.id.tv_dialog);
    }

    /**
     * Needs dialog and tvDialog from initUpdata. istatus picks the update path: 1 runs
     * NormalUpdate and any other value runs ForceUpdate.
     */
    private void showUpdateDialog(String strver, String strVersionName, final int istatus) {
        StringBuffer sb = new StringBuffer();
        sb.append("发现新版本");
        sb.append(", 是否更新?");
        tvDialog.setText(sb);
        // Listeners are set again on every show and replace those from the previous call, so the
        // latest istatus is the one used.
        dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.tv_dialog_updata).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is switched to the updating text before the download starts, so
                // further taps on the version row do nothing.
                tvUpdateVersion.setText("正在更新版本");
                if (1 != istatus) {
                    progress.ForceUpdate();
                } else {
                    progress.NormalUpdate();
                }
                dialog.cancel();
                ShowToast("开始下载......");
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the string array order. Only 0, 2 and 3 act, so taps on position 1 or
        // any later row do nothing.
        switch (position) {
            case 0:// 车宝官网
                Intent intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "http://www.carservice.example");
                intent.putExtra("title", "车宝官网");
                startActivity(intent);
                break;
            case 2:// 客服热线
                // The call dialog is built and wired on first use and then reused; it is sized
                // like the update dialog.
                if (callDialog == null) {
                    callDialog = initDialog(this, R.style.MyDialog, R.layout.dialog_call);
                    dimenUtil.setDialogWidth(callDialog, (int) (App.windowsWidth * 0.9));
                    dimenUtil.setDialogHeight(callDialog, (int) (App.windowsHeight * 0.7));
                    callDialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    });
                    callDialog.findViewById(R.id.tv_dialog_updata).setOnClickListener(
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                            String strMobile = "4000000000";
                            // ACTION_CALL dials the number directly without opening the dialer
                            // first, which Android allows only with the call phone permission.
                            Intent callIntent = new Intent("android.intent.action.CALL",
                                    Uri.parse("tel:" +  strMobile));
                            startActivity(callIntent);
                        }
                    });
                }
                callDialog.show();
                break;
            case 3:// 关于车宝
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * Binds each array entry to a row of the shared setting-item layout, reusing rows through
     * ViewHolder.
     */
    class AboutItemsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are handled by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_mine_setting,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.tvAboutKey = (TextView) convertView
                        .findViewById(R.id.item_mine_setting_name);
                viewHolder.tvAboutValue = (TextView) convertView
                        .findViewById(R.id.item_setting_fule_tv);
                viewHolder.imgArrow = (ImageView) convertView
                        .findViewById(R.id.item_mine_setting_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // each item is "key#value"
            String str = (String) getItem(position);
            // Splits at the first #, so "a#b#c" gives key "a" and value "b#c", and "a#" gives an
            // empty value.
            int index = str.indexOf("#");
            String key = str.substring(0, index);
            String value = str.substring(index + 1, str.length());
            viewHolder.tvAboutKey.setText(key);
            viewHolder.tvAboutValue.setText(value);
            // Only the first and last rows show an arrow; the others use INVISIBLE, which keeps
            // the arrow's layout space.
            if (position == 0 || position == (getCount() - 1)) {
                viewHolder.imgArrow.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgArrow.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's three child views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView tvAboutKey;
        TextView tvAboutValue;
        ImageView imgArrow;

    }
}

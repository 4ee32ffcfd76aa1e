/*
 * Shows the home summary screen (drive statistics, safety rating and income) from one server
 * request. init sets up the title bar and the progress dialog that loadData shows, so loadData
 * needs init to have run first. loadData posts the login token and a section bit mask through
 * MainAsyncTask. Its background step parses the reply into FirstPageData and stores it in both
 * userData and App.userData, and onPostExecute closes the dialog and fills the views or shows a
 * toast. onResume re-applies the income figures from App.userData, and taps on the income, rules
 * and level views open other screens.
 */
package cn.selvenor.cbclient.core.home.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;
import cn.selvenor.cbclient.core.home.model.FirstPageData;
import cn.selvenor.cbclient.core.profit.activity.DriveLevelActivity;
import cn.selvenor.cbclient.core.profit.activity.IncomeDetailXActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.SharedPreferencesUtil;
import cn.selvenor.cbclient.util.StringUtils;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentY extends BaseFragment {
    private View view;
    /**
     * Base context of the host activity, set in init. It is the origin of every Intent the click
     * handler builds, so it must be set before any click is handled.
     */
    private Context context;

    /**
     * 首页数据类型标志
     */
    private static final int CAR_INFO = 1, PERSON_INFO = 2, DRIVE_INFO = 4, SAFE_INFO = 8, INCOME_INFO = 16;

    // 首页用户信息, 行驶信息, 安全信息, 收益信息对象
    private FirstPageData userData = null;

    /**
     * 加载类型
     */
    private int type = 0;

    /**
     * Created in init and shown by loadData. onPostExecute dismisses it before acting on any
     * result code, so each finished request clears it.
     */
    private ProgressDialog progressDialog;

    @ViewInject(R.id.title_main_y)
    TitleBarView title;

    /**
     * Shared by all click branches; each branch replaces it with a fresh Intent before calling
     * startActivity.
     */
    private Intent intent;

    @ViewInject(R.id.img_question)
    ImageView img_question;
    @ViewInject(R.id.img_circle)
    ImageView img_circle;

    @ViewInject(R.id.rl_total_income)
    RelativeLayout rl_total_income;
    @ViewInject(R.id.ll_yesterday_income)
    LinearLayout ll_yesterday_income;
    @ViewInject(R.id.ll_income)
    LinearLayout ll_income;
    @ViewInject(R.id.ll_total_income)
    LinearLayout ll_total_income;
    @ViewInject(R.id.ll_green_income)
    LinearLayout ll_green_income;

    @ViewInject(R.id.rl_drive_level)
    RelativeLayout rl_drive_level;
    @ViewInject(R.id.rl_drive_data)
    RelativeLayout rl_drive_data;
    @ViewInject(R.id.ll_drive_data)
    LinearLayout ll_drive_data;
    @ViewInject(R.id.ll_safe_mile)
    RelativeLayout ll_safe_mile;

    @ViewInject(R.id.tv_drive_level)
    TextView tv_drive_level;
    @ViewInject(R.id.rating_main_drivelevel)
    RatingBar ratingBar;

    @ViewInject(R.id.tv_yesterday_income)
    TextView tv_yesterday_income;
    @ViewInject(R.id.tv_total_income)
    TextView tv_total_income;
    @ViewInject(R.id.tv_green_income)
    TextView tv_green_income;

    @ViewInject(R.id.tv_drive_mile)
    TextView tv_drive_mile;
    @ViewInject(R.id.tv_drive_time)
    TextView tv_drive_time;
    @ViewInject(R.id.tv_drive_time_min)
    TextView tv_drive_time_min;
    @ViewInject(R.id.tv_drive_cost)
    TextView tv_drive_cost;
    @ViewInject(R.id.tv_safe_mile)
    TextView tv_safe_mile;

    /**
     * 点击事件
     */
    @OnClick({R.id.img_circle, R.id.ll_yesterday_income, R.id.img_question, R.id.ll_total_income,
            R.id.ll_green_income, R.id.rl_drive_level, R.id.onclick_spare_1, R.id.onclick_spare_2,
            R.id.onclick_spare_3})
    public void OnClick(View v) {
        // The three income entries open IncomeDetailXActivity with a string "index" extra. It is
        // "0" for the circle image and yesterday income, "1" for total income and "2" for green
        // income. The spare ids fall to default and start nothing.
        switch (v.getId()) {
        case R.id.img_circle:
        case R.id.ll_yesterday_income:
            intent = new Intent(context, IncomeDetailXActivity.class);
            intent.putExtra("index", "0");
            startActivity(intent);
            break;
        case R.id.img_question:
            // Opens the profit rules page in the in-app web view; the page address and the title
            // bar text travel as the "url" and "title" extras.
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", "http://www.vendor.example/Public/bootstrap/profitRule.html");
            intent.putExtra("title", "收益规则");
            startActivity(intent);
            break;
        case R.id.ll_total_income:
            intent = new Intent(context, IncomeDetailXActivity.class);
            intent.putExtra("index", "1");
            startActivity(intent);
            break;
        case R.id.ll_green_income:
            intent = new Intent(context, IncomeDetailXActivity.class);
            intent.putExtra("index", "2");
            startActivity(intent);
            break;
        case R.id.rl_drive_level:
            intent = new Intent(context, DriveLevelActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Left empty, so this fragment makes no dimension adjustments.
     */
    @Override
    public void selfadaption(DimensUitl dimenUtil) {
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container here.
        view = inflater.inflate(R.layout.main_fragment, null);
        return view;
    }

    @Override
    public void init() {
        context = getActivity().getBaseContext();

        initTitleBar();

        /**
         * 初始化等待对话框
         */
        progressDialog = BaseActivity.initProgressDialog(getContext(), 0, "");
        // Touches outside the dialog do not close it, so it stays up until onPostExecute dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取首页数据...");
    }

    private void initTitleBar() {
        title.setTvCenterText("车宝");
        title.setImgLeftResource(R.drawable.account);
        // The left title button sends a Message with what 0 and an empty string payload to
        // App.slideHandler; that handler decides what the tap does.
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 0;
                message.obj = "";
                App.slideHandler.sendMessage(message);
            }
        });
    }

    /**
     * 从后台获取数据
     */
    @Override
    public void loadData() {
        System.out.println("--->loadData()");

        // 更新当前时间
        SharedPreferencesUtil.setSharedPreference(SharedPreferencesUtil.SHARD_KEY_CUR_DATE, TimeUtil.getCurDate());

        // 首页数据(身份, 行驶信息, 安全信息, 收益信息)
        progressDialog.show();
        // Asks for every section by OR-ing the bit flags: 1|2|4|8|16 = 31, sent as bInfoType.
        // FirstPageData only fills the sections present in the reply, so any section left out
        // keeps its fields null.
        type = CAR_INFO | PERSON_INFO | DRIVE_INFO | SAFE_INFO | INCOME_INFO;
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("effect", "1");
            // Needs App.rLogin to hold a login, since its token is read here without a check.
            jObject.put("token", App.rLogin.getToken());
            jObject.put("bInfoType", type);
            // The URL and the JSON body travel as params[0] and params[1], the order
            // doInBackground reads them in.
            MainAsyncTask mainAsyncTask = new MainAsyncTask();
            mainAsyncTask.execute(new String[] { "https://appserver.vendor.example/Service/user/userIndex",
                    jObject.toString() });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 刷新数据
        if (App.userData != null) {
            System.out.println("---> onResume() ---> refresh data");
            // Only the three income views are refreshed here. App.userData is null until the first
            // successful load, so the first resume leaves them untouched, and the drive and level
            // views keep whatever onPostExecute last wrote.
            tv_yesterday_income.setText(App.userData.getYesterdayIncome());
            tv_total_income.setText(App.userData.getTotalIncome());
            tv_green_income.setText(App.userData.getTotalGreenIncome());
        }
        // The matching onPageEnd for this page name is in onPause.
        MobclickAgent.onPageStart("收益界面");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("收益界面");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Inner class so it can write userData and reach the fragment's dialog and views.
     * doInBackground returns -1 for no reply or a parse error, 1 for status 1 and 2 for any other
     * status.
     */
    class MainAsyncTask extends BaseAsyncTask {
        HttpUtil util;
        JSONObject object = null;

        public MainAsyncTask() {

        }

        @Override
        protected Integer doInBackground(String... params) {
            super.doInBackground(params);

            // Reads params in the order loadData passes them.
            String urlPath = params[0], jsonString = params[1], result = null;

            // Starts at -1, so a JSONException while parsing returns the same code as a null
            // reply, and both lead onPostExecute to show the network toast.
            int resultCode = -1;
            try {
                util = new HttpUtil();
                // 后台返回的json字符串
                result = HttpUtil.doPost(urlPath, jsonString);

                if (result == null) {
                    return -1;
                } else {
                    object = new JSONObject(result);

                    // getInt throws JSONException when "status" is missing, which leaves
                    // resultCode at -1.
                    int status = object.getInt("status");
                    if (status == 1) {
                        // 表示成功, 获取用户信息
                        userData = new FirstPageData(object);

                        // 将用户信息保存到Application里面
                        App.userData = userData;

                        // 更新UI界面
                        resultCode = 1;
                    } else {
                        resultCode = 2; // 表示请求失败
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);

            // Checked first because the dialog may already be closed; dismissing before the switch
            // clears it for every code.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            switch (resultCode) {
            // 连接失败
            case -1:
                ShowToast(R.string.check_the_network_connection);
                break;
            // 成功
            case 1:
                // These values come from the driveInfo section; requesting every flag in loadData
                // is what makes them present.
                tv_drive_mile.setText(userData.getDriveMile());
                // TimeUtil splits the single driveTime string into an hour part and a minute part
                // for two separate views.
                tv_drive_time.setText(TimeUtil.getHour(userData.getDriveTime()));
                tv_drive_time_min.setText(TimeUtil.getMin(userData.getDriveTime()));
                tv_drive_cost.setText(userData.getDriveFee());
                // The safe mileage row shows only when the login's user type is "1"; otherwise
                // GONE takes it out of the layout.
                if ("1".equals(App.rLogin.getUserType())) {
                    ll_safe_mile.setVisibility(View.VISIBLE);
                    tv_safe_mile.setText(userData.getAlreadyDriveMile());
                } else {
                    ll_safe_mile.setVisibility(View.GONE);
                }
                // The fragment may be detached when the reply arrives, and then getActivity() is
                // null and the menu refresh is skipped. The cast expects the host to be
                // MainFragmentActivity.
                if (getActivity() != null) {
                    ((MainFragmentActivity) getActivity()).initMenuData();
                }
                
                // Starts at 0, so a non-numeric driveLevel gives zero stars rather than stopping
                // the update; "3.5" gives 3.5 stars.
                float level=0;
                try {
                    level = Float.parseFloat(userData.getDriveLevel());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ratingBar.setRating(level);
                // The label is formatted from the raw driveLevel string, apart from the parsed
                // rating above.
                tv_drive_level.setText(StringUtils.formatFloat(userData.getDriveLevel(), 1));
                tv_yesterday_income.setText(userData.getYesterdayIncome());
                tv_total_income.setText(userData.getTotalIncome());
                tv_green_income.setText(userData.getTotalGreenIncome());
                break;
            case 2:
                ShowToast("数据请求失败");
                break;
            }

        }
    }
}

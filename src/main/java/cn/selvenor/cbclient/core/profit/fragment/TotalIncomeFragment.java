/*
 * Shows the user's income records as a paged list, with the account total above it. On the first
 * load with a network, init makes the progress dialog and requests a page of up to 20 rows
 * starting from yesterday. AllIncomeAsyncTask posts that request off the main thread, parses the
 * totals and rows, and returns a code that onPostExecute turns into list updates or toasts.
 * Pulling the footer requests the next page, starting the day before the last loaded row, until an
 * empty page clears isrefresh. Pulling the header only stamps the refresh time and reloads
 * nothing.
 */
package cn.selvenor.cbclient.core.profit.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.profit.activity.IncomeDeductionActivity;
import cn.selvenor.cbclient.core.profit.adapter.AllIncomeAdapterX;
import cn.selvenor.cbclient.core.profit.model.AllIncome;
import cn.selvenor.cbclient.ui.view.PullToRefreshView;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalIncomeFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {


    @ViewInject(R.id.list_all_income)
    ListView listView;
    @ViewInject(R.id.tv_total_income)
    TextView tv_total_income;
    @ViewInject(R.id.ll_total_income)
    LinearLayout ll_total_income;
    @ViewInject(R.id.tv_saved_cash_label)
    TextView tv_saved_cash_label;
    @ViewInject(R.id.ll_saved_cash)
    LinearLayout ll_saved_cash;
    @ViewInject(R.id.pull_earnings)
    PullToRefreshView pull_earnings;
    /**
     * Null until the first networked load creates it. The adapter is given this same list, so rows
     * appended here appear after notifyDataSetChanged.
     */
    private List<AllIncome> allIncomeList;
    private AllIncomeAdapterX allIncomeAdapterX;
    private Context context;
    private View view;

    private ProgressDialog progressDialog = null;

    /**
     * Cleared only by an empty page that arrives once the adapter exists; after that, footer pulls
     * just show a toast.
     */
    private boolean isrefresh = true;

    /**
     * Written by doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * main thread.
     */
    private String totalIncome = null;
    private String cash = null;

    /**
     * Holds the server's maxValue; only the value present when the adapter is first built reaches
     * it.
     */
    private double maxIncome = 0;


    private int count = 20;

    @Override
    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_total_income, null);
        return view;
    }

    @Override
    public void init() {
        // The application context serves intents and row inflation, while the dialog gets the
        // activity, because a dialog needs an activity window.
        context = App.getContext();
        progressDialog = BaseActivity.initProgressDialog(getActivity(), 0, "");
        progressDialog.setMessage("正在获取数据...");
        progressDialog.setCanceledOnTouchOutside(false);
        // 设置刷新帽子
        initListView();
        tv_saved_cash_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IncomeDeductionActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        pull_earnings.setOnHeaderRefreshListener(this);
        pull_earnings.setOnFooterRefreshListener(this);
        // Loads only when no list exists yet, so a second init on the same instance does not fetch
        // again. Without a network, only a toast is shown and the list stays null.
        if (allIncomeList == null) {
            if (NetUtil.isNetworkAvailable(getContext())) {
                allIncomeList = new ArrayList<AllIncome>();
                progressDialog.show();
                getAllIncome(getDayBefore(new Date(System.currentTimeMillis())));
            } else {
                ShowToast(R.string.check_the_network_connection);
            }
        }
    }

    /**
     * 获取指定日期的前一天
     */
    private String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // The "yy" pattern still reads a four-digit year as written, and the result is
            // formatted with "yyyy-MM-dd". An unparseable date leaves date null, and setTime then
            // throws.
            date = new SimpleDateFormat("yy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Calendar is lenient by default, so on the 1st, day - 1 = 0 rolls back to the last day of
        // the previous month; the 1st of March becomes the 28th or 29th of February.
        c.set(Calendar.DATE, day - 1);

        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }

    /**
     * Used for the first page with the current time, so the first request starts from yesterday.
     */
    private String getDayBefore(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day - 1);

        String dayBefore = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        return dayBefore;
    }

    private void getAllIncome(String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("startDay", date);
            jsonObject.put("pageNum", count + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AllIncomeAsyncTask asyncTask = new AllIncomeAsyncTask();
        asyncTask.execute("https://appserver.carapp.example/app/income/incomeAccountlist", jsonObject.toString());
    }

    class AllIncomeAsyncTask extends BaseAsyncTask {
        HttpUtil util;
        // The page's rows join the adapter's list on the main thread, in onPostExecute.
        List<AllIncome> pageRows = new ArrayList<AllIncome>();

        /**
         * 获取收入列表
         */
        @Override
        protected Integer doInBackground(String... params) {
            // Return codes: -1 for no response, a JSON error or an unhandled status; 2 for status
            // 0; 0 for status 1 with no rows; and 1 for status 1 with rows.
            try {
                util = new HttpUtil();
                String result = HttpUtil.doPost(params[0], params[1]);
                System.out.println("--->" + result);
                if (result == null)
                    return -1;
                JSONObject jObject = new JSONObject(result);
                int status = jObject.getInt("status");
                if (status == 0)
                    return 2;
                if (status == 1 && params[0] == "https://appserver.carapp.example/app/income/incomeAccountlist") {
                    try {
                        // A missing maxValue throws JSONException, which is caught below as -1. A
                        // non-numeric maxValue is only logged, and the previous maxIncome is kept.
                        maxIncome = Double.parseDouble(jObject.getString("maxValue"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The totals are stored before the empty check, so the 0 case can still show
                    // accountTotal.
                    totalIncome = jObject.getString("accountTotal");
                    if (jObject.has("ubiInfo") && jObject.getJSONObject("ubiInfo").has("cashAmount")) {
                        cash = jObject.getJSONObject("ubiInfo").getString("cashAmount");
                    }
                    JSONArray array = jObject.getJSONArray("incomeArray");
                    int lenght = array.length();
                    System.out.println("lenght:" + lenght);
                    if (lenght == 0)
                        return 0;
                    for (int i = 0; i < lenght; i++) {
                        JSONObject objects = (JSONObject) array.get(i);
                        AllIncome allIncome = new AllIncome(objects);
                        pageRows.add(allIncome);
                    }


                    return 1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }


        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute(code);
            // Closed for every code, so the first-load dialog never outlives the reply.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Codes -1 and 2 leave isrefresh and the list unchanged, so a later footer pull
            // retries from the same date.
            switch (code) {
                case 1:
                    allIncomeList.addAll(pageRows);
                    // Codes 1 and 0 both show totalIncome, so the header total follows the latest
                    // successful reply.
                    tv_total_income.setText(totalIncome);
                    // The adapter is created for the first page that has rows, and later pages
                    // only notify it.
                    if (allIncomeAdapterX == null) {
                        allIncomeAdapterX = new AllIncomeAdapterX(context, allIncomeList, maxIncome);
                        listView.setAdapter(allIncomeAdapterX);
                    } else {
                        allIncomeAdapterX.notifyDataSetChanged();
                    }
                    break;
                case 2:

                    ShowToast("非法登录");
                    break;
                case -1:
                    ShowToast("获取数据失败");
                    break;
                case 0:
                    ShowToast("没有数据了");
                    tv_total_income.setText(totalIncome);
                    // With no adapter yet, an empty first page leaves isrefresh true, but the list
                    // is still empty, so footer pulls only show a toast.
                    if (allIncomeAdapterX != null) {
                        allIncomeAdapterX.notifyDataSetChanged();
                        isrefresh = false;
                    }
                    break;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a 1200 ms delay, the footer is reset first. The next page is then requested from
        // the day before the last loaded row's date, and its rows are added in load order.
        pull_earnings.postDelayed(new Runnable() {

            @Override
            public void run() {
                pull_earnings.onFooterRefreshComplete();
                if (isrefresh == true && allIncomeList != null && !allIncomeList.isEmpty())
                    getAllIncome(getSpecifiedDayBefore(allIncomeList.get(allIncomeList.size() - 1).getDate()));
                else
                    ShowToast("没有数据了");
            }
        }, 1200);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only completes the header, stamping the current time; no request is made, so the list
        // and totals are not refreshed.
        pull_earnings.postDelayed(new Runnable() {
            @Override
            public void run() {
                pull_earnings.onHeaderRefreshComplete(TimeUtil
                        .getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                pull_earnings.onHeaderRefreshComplete();

            }
        }, 1200);
    }
}

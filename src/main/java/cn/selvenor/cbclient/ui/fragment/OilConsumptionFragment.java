/*
 * Lists the user's oil consumption entries page by page from the server and opens a detail screen
 * for a tapped entry. On first use it posts the login token and page number through
 * GetOilConsumptionTask, appends parsed entries to oilList and keeps that list in App.oilList; a
 * later instance shows the cached list without a request. Scrolling to the bottom and stopping
 * shows the loading footer and asks for the next page, with isLoading blocking overlapping
 * requests. The background step only classifies the response into a code and advances page;
 * onPostExecute parses the rows and updates the views.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.OilConsumptionAdapter;
import cn.selvenor.cbclient.bean.OilConsumption;
import cn.selvenor.cbclient.ui.activity.OilConsumptionDetailActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.HttpUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilConsumptionFragment extends BaseFragment {

    private View view;
    /**
     * Next page index to request; starts at 0 for each fragment instance and rises only in
     * doInBackground when a response carries a non-empty key.
     */
    private int page = 0; //当前页

    @ViewInject(R.id.oil_consumption_list)
    ListView oilConsumptionList;
    @ViewInject(R.id.title_oil_consumption_list)
    TitleBarView title;

    private List<OilConsumption> oilList;
    private OilConsumptionAdapter adapter;
    private ProgressDialog progressDialog;
    private final String serverurl = "https://appserver.example/app/oil/oilist";
    /**
     * Set by onScroll when the last row, footer included, is on screen, and read when scrolling
     * stops.
     */
    private boolean isLastRow;
    private String oilResult;
    private View footerView;
    /**
     * True from upData until onPostExecute, so an idle scroll at the bottom cannot start a second
     * request while one is running.
     */
    private boolean isLoading;

    @Override
    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_oilconsumption, null);
        return view;
    }

    @Override
    public void init() {
        title.setTvCenterText("油耗概况");

        initListView();

    }

    private void initListView() {

        // Shown in both branches: the cached branch cancels it at once, the fetch branch leaves it
        // to onPostExecute.
        progressDialog = BaseActivity.initProgressDialog(OilConsumptionFragment.this.getActivity(), 0, "正在获取油耗概况...");
        progressDialog.show();
        oilList = App.oilList;

        if (oilList == null) {
            // The footer is added before setAdapter, which older Android versions require for
            // footer views.
            footerView = getActivity().getLayoutInflater().inflate(R.layout.loading_more, null);
            // 默认隐藏显示正在加载的界面
            oilConsumptionList.addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            oilList = new ArrayList<OilConsumption>();
            adapter = new OilConsumptionAdapter(getActivity(), oilList);
            oilConsumptionList.setAdapter(adapter);
            upData(page);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            if (footerView == null) {
                footerView = getActivity().getLayoutInflater().inflate(R.layout.loading_more, null);
                oilConsumptionList.addFooterView(footerView);
            }
            footerView.setVisibility(View.GONE);

            adapter = new OilConsumptionAdapter(getActivity(), oilList);
            oilConsumptionList.setAdapter(adapter);
        }
        oilConsumptionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isLastRow && !isLoading) {
                    footerView.setVisibility(View.VISIBLE);
                    upData(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // E.g. first visible 3 plus 7 visible equals a total of 10, so the bottom is
                // reached; the totalItemCount > 0 test keeps an empty list from counting as at the
                // end.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });
    }

    @OnItemClick(R.id.oil_consumption_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OilConsumptionDetailActivity.class);
        // The footer row sits at position oilList.size(), e.g. 10 for ten entries, so taps on it
        // are ignored.
        if (position >= oilList.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("oilcode", oilList.get(position).getOilCode());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void upData(int page) {
        try {
            JSONObject data = new JSONObject();
            data.put("token", App.rLogin.getToken());
            data.put("page", String.valueOf(page));
            GetOilConsumptionTask oilTask = new GetOilConsumptionTask();
            // Set only after the body is built, so if building throws, no request starts and the
            // flag stays false.
            isLoading = true;
            oilTask.execute(serverurl, data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class GetOilConsumptionTask extends BaseAsyncTask {

        // Result codes: -1 error, 0 no data at all, 1 success, 2 invalid login, 3 no more data
        @Override
        protected Integer doInBackground(String... params) {
            JSONObject jsonObject;
            try {
                // The raw response is kept in oilResult so onPostExecute can parse it again on the
                // UI thread.
                oilResult = HttpUtil.doPost(params[0], params[1]);
                System.out.println(oilResult + "-----------------");

                if (oilResult == null) {
                    return -1;
                } else {
                    jsonObject = new JSONObject(oilResult);
                    if (jsonObject.getInt("status") == 0) {
                        return 2;
                    } else if (jsonObject.getInt("status") == 1) {

                        // A blank key means no entries: code 3 if rows were already loaded, 0 if
                        // nothing ever was. Any status other than 0 or 1 falls through to -1.
                        if (jsonObject.getString("key").trim().equals("") &&
                                oilList.size() != 0) {
                            return 3;
                        } else if (jsonObject.getString("key").trim().equals("")) {
                            return 0;
                        } else {
                            System.out.println("--------" + jsonObject.getString("key"));
                            // page advances here, before the rows are added, so the next scroll
                            // requests the following page.
                            page = page + 1;
                            return 1;
                        }
                    }
                    return -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            // Cleared before handling the result, so whatever the outcome the next idle scroll at
            // the bottom can trigger another request.
            isLoading = false;

            switch (resultCode) {
                case -1:
                    ShowToast(R.string.check_the_network_connection);
                    break;
                case 0:
                    ShowToast("暂无您的油耗信息");
                    oilConsumptionList.setVisibility(View.GONE);
                    break;
                case 1:
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(oilResult);
                        // key lists property names separated by '|', each naming a JSON array of
                        // entries; e.g. key "a|b" adds the entries of array "a" then of "b", each
                        // tagged with its key through setOilDate.
                        String[] keys = new String[jsonObject.getString("key").split("\\|").length];
                        keys = jsonObject.getString("key").split("\\|");
                        String date;
                        for (int i = 0; i < keys.length; i++) {
                            date = keys[i];
                            System.out.println("--------" + date);
                            JSONArray jsonArray = jsonObject.getJSONArray(date);

                            if (jsonArray.length() != 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    OilConsumption oil = new OilConsumption(jsonArray.getJSONObject(j));
                                    oil.setOilDate(date);
                                    oilList.add(oil);
                                }
                                // Caches the same list instance, so a later fragment instance
                                // shows these rows without fetching again.
                                App.oilList = oilList;
                            }
                        }
                    } catch (JSONException e) {
                        // A JSONException stops parsing, but rows added before it stay and the
                        // adapter is still notified below.
                        e.printStackTrace();
                    }
                    footerView.setVisibility(View.GONE);// 隐藏
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    ShowToast("非法登录");
                    break;
                case 3:
                    ShowToast("没有数据了");
                    footerView.setVisibility(View.GONE);// 隐藏
                    break;
                default:
                    break;
            }
            // Runs for every result code and closes the first-load dialog; for codes -1 and 2 the
            // footer keeps its current visibility.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }
}

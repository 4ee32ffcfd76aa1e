/*
 * Shows a list of fuel types with one-choice checkboxes and posts the chosen type to the server.
 * init either reuses the list cached in App.fuelTypeData or fetches it with getFuelTypeList, and
 * both paths build a FuelTypeAdapter whose check map starts with the default type marked true. Row
 * clicks go through changeDada, which edits that same map. The Save button reads the first true
 * entry into oilType, and saveFuelType then sends it. On success the settings screen's refresh
 * flag is raised and the activity finishes.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.model.FuelTypeData;
import cn.selvenor.cbclient.core.setting.model.SaveFuelData;
import cn.selvenor.cbclient.ui.view.ScrollListView;
import cn.selvenor.cbclient.ui.view.TitleBarView;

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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_fuel_type)
public class FuelTypeActivity extends BaseActivity {
    @ViewInject(R.id.title_fuel_type)
    TitleBarView title;
    @ViewInject(R.id.listview)
    ScrollListView listview;

    /**
     * Holds the activity itself so that the adapter's inner class can inflate rows with it.
     */
    private Context context;
    /**
     * Comes from either the cached or the fetched response, and is set before the adapter is
     * created. getCount and getItem read it directly, so it must be non-null before setAdapter.
     */
    private List<FuelTypeData.FuelType> fuelTypes;
    /**
     * Stays null until the list has loaded, and the Save handler returns early while it is null.
     */
    private FuelTypeAdapter fuelTypeAdapter;
    /**
     * One dialog is shared by the fetch and the save. Its message is swapped before each use.
     */
    private ProgressDialog progressDialog;
    /**
     * Written by the Save click handler just before saveFuelType, which reads it as the request's
     * oilType value.
     */
    private String oilType;

    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        // The dialog cannot be dismissed by touching outside it, so the user stays blocked until a
        // request callback dismisses it.
        progressDialog = initProgressDialog(context, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取燃油类型...");

        initTitleBar();

        // A non-null cache means an earlier successful fetch, so no network call is made on this
        // path.
        if (App.fuelTypeData == null) {
            getFuelTypeList();
        } else {
            fuelTypes = App.fuelTypeData.getOilList();
            fuelTypeAdapter = new FuelTypeAdapter();

            // Only the default id is put in the map here. getView later adds every other displayed
            // id as false.
            Map<String, Boolean> checkMap = new HashMap<String, Boolean>();

            //默认选择类型
            checkMap.put(App.fuelTypeData.getDefaultType(), true);

            fuelTypeAdapter.setCheckMap(checkMap);
            listview.setAdapter(fuelTypeAdapter);
        }
    }

    /**
     * Sends the login token in a single form field named json, and fills the list only when the
     * response status is 1.
     */
    private void getFuelTypeList() {
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());

            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserver.example/app/oil/oilTypeList"
                , params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        progressDialog.dismiss();
                        ShowToast(R.string.network_anomalies);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            FuelTypeData fuelTypeData = gson.fromJson(responseInfo.result, FuelTypeData.class);
                            // Any status other than 1 shows the server's error message. A null
                            // parse result shows the generic network message instead.
                            if (fuelTypeData != null && fuelTypeData.getStatus() == 1) {
                                // Caches the response app-wide so that the next opening of this
                                // screen takes the no-network branch in init.
                                App.fuelTypeData = fuelTypeData;
                                fuelTypes = fuelTypeData.getOilList();
                                fuelTypeAdapter = new FuelTypeAdapter();

                                Map<String, Boolean> checkMap = new HashMap<String, Boolean>();

                                //默认选择类型
                                checkMap.put(App.fuelTypeData.getDefaultType(), true);

                                fuelTypeAdapter.setCheckMap(checkMap);
                                listview.setAdapter(fuelTypeAdapter);
                            } else {
                                ShowToast(fuelTypeData != null ? fuelTypeData.getErrormsg() : getString(R.string.network_anomalies));
                            }
                        } catch (JsonSyntaxException e) {
                            // A malformed body is only logged. The dialog is already dismissed and
                            // the list stays empty.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initTitleBar() {
        title.setTvCenterText("燃油类型");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setTvRightText("保存");
        title.setTvRightTextColor(getResources().getColor(R.color.white));

        title.setLyRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the list is still loading, or after it failed to load, there is no
                // selection to save.
                if (fuelTypeAdapter == null) {
                    return;
                }
                Map<String, Boolean> fuelMap = fuelTypeAdapter.getCheckMap();
                Set<String> keys = fuelMap.keySet();
                Iterator<String> iterator = keys.iterator();
                String id;
                oilType = null;
                // The map's iteration order is unspecified, but changeDada leaves at most one
                // entry true. As a result, the first true entry found is the only one.
                while (iterator.hasNext()) {
                    id = iterator.next();
                    // Unboxes the stored Boolean. Every key in the map was put there with a
                    // non-null value.
                    if (fuelMap.get(id) == true) {
                        oilType = id;
                        break;
                    }
                }
                // oilType is cleared above and only assigned here, when a true entry is found.
                if (TextUtils.isEmpty(oilType)) {
                    ShowToast("请选择燃油类型");
                } else {
                    progressDialog.setMessage("正在保存设置...");
                    saveFuelType();
                }
            }
        });
    }

    /**
     * Reuses the dialog whose message the Save handler just changed. It posts the token plus
     * oilType in the same json form field as the list request.
     */
    private void saveFuelType() {
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("oilType", oilType);

            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://appserver.example/app/oil/setOilType"
                , params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        progressDialog.dismiss();
                        ShowToast(R.string.network_anomalies);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            SaveFuelData saveFuelData = gson.fromJson(responseInfo.result, SaveFuelData.class);
                            if (saveFuelData != null && saveFuelData.getStatus() == 1) {
                                ShowToast("设置燃油类型成功");
                                // Sets a static flag on the settings activity before this screen
                                // closes. Failures keep the user on this screen with a toast.
                                MineSettingActivity.isNeedReferesh = true;
                                finish();
                            } else {
                                ShowToast(saveFuelData != null ? saveFuelData.getErrormsg() : getString(R.string.network_anomalies));
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Resets every entry to false, then flips the clicked id relative to its old value. For
     * example, with {A:true, B:false}, clicking B gives {A:false, B:true}. Clicking B again gives
     * all false, so nothing is selected and Save shows a prompt.
     */
    private void changeDada(int checkPosition, Map<String, Boolean> checkMap) {
        FuelTypeData.FuelType checkFuelType = fuelTypes.get(checkPosition);
        // Unboxing is safe here because getView stores an entry for each id before it binds that
        // row's listeners.
        boolean isChecked = checkMap.get(checkFuelType.getId());
        Set<String> keys = checkMap.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            checkMap.put(iterator.next(), false);
        }
        checkMap.put(checkFuelType.getId(), !isChecked);
        // Redraws the rows so that every checkbox reflects the rewritten map.
        fuelTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Renders one row per fuel type. Checked state lives in checkMap, keyed by fuel type id, not
     * in the recycled CheckBox views.
     */
    class FuelTypeAdapter extends BaseAdapter {
        //定义map记录checkBox的状态
        Map<String, Boolean> checkMap = new HashMap<String, Boolean>();

        public Map<String, Boolean> getCheckMap() {
            return checkMap;
        }

        /**
         * Replaces the whole map, so the instance passed in is the one that changeDada and the
         * Save handler later use.
         */
        public void setCheckMap(Map<String, Boolean> checkMap) {
            this.checkMap = checkMap;
        }

        @Override
        public int getCount() {
            return fuelTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return fuelTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_fueltype, parent, false);
                holder = new ViewHolder();

                holder.cbFuel = (CheckBox) convertView.findViewById(R.id.item_fueltype_cb);
                holder.tvFuelName = (TextView) convertView.findViewById(R.id.item_fueltype_fuelname);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FuelTypeData.FuelType fuelType = (FuelTypeData.FuelType) getItem(position);
            String id = fuelType.getId();

            // An id with no entry yet gets false, so the map covers every row that has been shown.
            if (checkMap.get(id) == null) {

                //如果第一次不存在就自动将checkBox确定一个状态
                holder.cbFuel.setChecked(false);

                //存入map中
                checkMap.put(id, false);
            } else {

                // Sets the recycled checkbox from the map, so it never keeps the state left over
                // from the row it showed before.
                if (checkMap.get(id) == true) {
                    checkMap.put(id, true);
                    holder.cbFuel.setChecked(true);
                } else {
                    checkMap.put(id, false);
                    holder.cbFuel.setChecked(false);
                }
            }

            // The position is stored under a resource-id key on each view. The click listeners
            // read it at click time, which keeps it correct after the view is reused for another
            // row.
            holder.cbFuel.setTag(R.id.item_fueltype_cb, position);
            holder.tvFuelName.setTag(R.id.item_fueltype_fuelname, position);

            holder.tvFuelName.setText(fuelType.getName());

            // Clicking the name behaves the same as clicking the box. Both route through
            // changeDada with the adapter's own map.
            holder.tvFuelName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int checkPosition = (Integer) holder.tvFuelName.getTag(R.id.item_fueltype_fuelname);
                    changeDada(checkPosition, checkMap);
                }
            });

            holder.cbFuel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int checkPosition = (Integer) holder.cbFuel.getTag(R.id.item_fueltype_cb);
                    changeDada(checkPosition, checkMap);
                }
            });

            return convertView;
        }
    }

    /**
     * Static holder so that it carries no reference to the activity. It caches the two child views
     * looked up once per inflated row.
     */
    static class ViewHolder {
        CheckBox cbFuel;
        TextView tvFuelName;
    }
}

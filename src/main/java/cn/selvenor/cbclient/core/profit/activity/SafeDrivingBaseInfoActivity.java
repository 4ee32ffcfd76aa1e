/*
 * Collects the basic information for a safe-driving reward agreement: travel city, annual mileage,
 * insurance company, delivery address and consent to the agreement. On start it fills the
 * province/city picker from CityUtil, fetches the mileage options in a background task and fetches
 * the user's address list over HTTP to preselect the default address. The company and address are
 * picked on other screens and come back through onActivityResult. Picks are kept both in fields
 * and as the text of their TextViews, and the next-step check compares that text with the initial
 * prompt strings.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.BaseAsyncTask;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.cityutil.CityUtil;
import cn.selvenor.cbclient.core.WebviewActivity;
import cn.selvenor.cbclient.core.address.activity.AddOrEditAddressActivity;
import cn.selvenor.cbclient.core.address.activity.AddressListActivity;
import cn.selvenor.cbclient.core.address.model.UserAddresses;
import cn.selvenor.cbclient.core.profit.model.InsuranceCompaniesData;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全驾驶奖励协议 基础信息
 *
 */
@ContentView(R.layout.activity_baseinfo)
public class SafeDrivingBaseInfoActivity extends BaseActivity {
    //是否需要刷新页面
    public static boolean isNeedReferesh = false;
    //上下文
    private Context context;
    //ProgressDialog
    private ProgressDialog progressDialog;
    //标题
    @ViewInject(R.id.title_base_info)
    TitleBarView title;
    //账户余额
    @ViewInject(R.id.tv_account_balance)
    TextView tvAccountBalance;
    @ViewInject(R.id.tv_account_balance_txt)
    TextView tvAccountBalanceTxt;
    //行驶城市
    @ViewInject(R.id.tv_travel_city)
    TextView tvTravelCity;
    @ViewInject(R.id.tv_travel_city_txt)
    TextView tvTravelCityTxt;
    //年度里程数
    @ViewInject(R.id.tv_annual_mileage)
    TextView tvAnnualMileage;
    @ViewInject(R.id.tv_annual_mileage_txt)
    TextView tvAnnualMileageTxt;
    //保险公司
    @ViewInject(R.id.tv_insurance_company)
    TextView tvInsuranceCompany;
    @ViewInject(R.id.tv_insurance_company_txt)
    TextView tvInsuranceCompanyTxt;
    // 收货地址
    @ViewInject(R.id.tv_info_writemessage)
    TextView tvInfoWritemessage;
    @ViewInject(R.id.tv_info_writemessage_text)
    TextView tvInfoWritemessageText;
    //同意
    @ViewInject(R.id.cb_agree)
    CheckBox cbAgree;
    @ViewInject(R.id.tv_agreement)
    TextView tvAgreement;
    //下一步
    @ViewInject(R.id.btn_next)
    Button btnNext;

    //获取资源文件
    private Resources resources;

    //省份名
    private String proviceName;
    //城市名
    private String cityName;
    //区名
    String areaName;
    //保险公司id
    private String companyId;
    //获取到的省份列表数据
    private List<String> mGroupData;
    //获取到的城市列表数据
    private List<List<String>> mChildData;
    //可折叠的ExpandableListView对象
    private ExpandableListView mExListview;
    //省市自定义适配器
    private ExpandableProvinceCityAdapter provinceCityAdapter;
    //省市信息视图
    private View provinceCitydialogView;
    //年度里程信息列表
    private List<AnnualMilesInfo> annualMilesInfoList = new ArrayList<AnnualMilesInfo>();
    //年度里程数值列表
    private List<String> annualMilesValueList = new ArrayList<String>();
    //选择年度里程数索引
    private int selectedAnnualMilesIndex = 0;
    //年度里程数
    private String annualMiles;
    //选取省市dialog
    private AlertDialog provinceCityDialog = null;
    //选取年度里程数dialog
    private AlertDialog annualMilesDialog = null;
    //选取省份
    public String provinceName = "";
    //选择公司
    private int select_company = 1;
    // 选择地址
    int select_address = 2;
    // 增加地址
    int add_address = 3;
    // 公司名
    String companyName;
    // 激励值
    String bonusValue;
    // 收货人
    String receiveName;
    // 收货电话
    String receivePhone;
    // 收货省份
    String receiveProviceName;
    // 收货市
    String receiveCityName;
    // 收货区
    String receiveAreaName;
    // 收获详细地址
    String receiveAddress;
    //选择id
    String selectId;
    // 是否有默认地址
    boolean isHasDefalut;

    /**
     * The order matters: initCustomView stores resources, which onActivityResult later needs, and
     * initProvinceCity builds the dialog view that the travel-city click shows. The mileage
     * request and the address request both start here and share the one progress dialog.
     */
    @Override
    public void init(Bundle saveInstanceState) {
        context = this;
        progressDialog = initProgressDialog(this, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);

        initTitleBar();
        initCustomView();
        initProvinceCity();
        initAnnualMiles();
        initInsuranceCompany();
        //获取是否存在默认地址
        getDefaultAddress();
    }

    /**
     * 初始化UI控件
     */
    private void initCustomView() {
        // Kept in a field because onActivityResult uses it again to style the chosen insurance
        // company.
        resources = getResources();
        //设置账户余额
        tvAccountBalanceTxt.setText(StringUtils.getDealString(resources.getString(R.string.account_balance),
                resources.getString(R.string.account_balance_tip),
                resources.getColor(R.color.black),
                resources.getColor(R.color.edit_input_color),
                DensityUtil.sp2px(context, 16),
                DensityUtil.sp2px(context, 12),
                false, false));
        //设置行驶城市
        tvTravelCityTxt.setText(StringUtils.getDealString(resources.getString(R.string.travel_city),
                "",
                resources.getColor(R.color.black),
                DensityUtil.sp2px(context, 16),
                false));
        //设置年度里程数
        tvAnnualMileageTxt.setText(StringUtils.getDealString(resources.getString(R.string.annual_mileage),
                resources.getString(R.string.annual_mileage_tip),
                resources.getColor(R.color.black),
                resources.getColor(R.color.edit_input_color),
                DensityUtil.sp2px(context, 16),
                DensityUtil.sp2px(context, 12),
                false, false));
        //设置保险公司
        tvInsuranceCompanyTxt.setText(StringUtils.getDealString(resources.getString(R.string.insurance_company),
                resources.getString(R.string.insurance_company_tip),
                resources.getColor(R.color.black),
                resources.getColor(R.color.edit_input_color),
                DensityUtil.sp2px(context, 16),
                DensityUtil.sp2px(context, 12),
                false, false));
        // 设置收货信息
        tvInfoWritemessageText.setText(StringUtils.getDealString(resources.getString(R.string.order_writemessage),
                "",
                resources.getColor(R.color.black),
                resources.getColor(R.color.edit_input_color),
                DensityUtil.sp2px(context, 16),
                DensityUtil.sp2px(context, 12),
                false, false));
        // 设置账户余额
        tvAccountBalance.setText(StringUtils.getDealString(App.userData.getTotalIncome(), "元", resources.getColor(R.color.orange_insurance),
                resources.getColor(R.color.edit_input_color),
                DensityUtil.sp2px(context, 16),
                DensityUtil.sp2px(context, 16),
                false, false));
        // 协议
        tvAgreement.setText(StringUtils.getDealString("同意", "《安全驾驶奖励协议》", resources.getColor(R.color.black),
                resources.getColor(R.color.green_color),
                DensityUtil.sp2px(context, 12),
                DensityUtil.sp2px(context, 12),
                false, false));
    }

    /**
     * Handles the address row, the agreement row, the agreement link and the next button. The
     * travel city, mileage and company rows get their own listeners in their init methods.
     */
    @OnClick({R.id.tv_info_writemessage, R.id.rl_agree, R.id.tv_agreement, R.id.btn_next})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_info_writemessage:
                // 选择地址
                if (isHasDefalut) {
                    // isHasDefalut is true only when the server returned an empty address list, so
                    // the user is sent straight to add an address instead of to an empty list.
                    Intent intentAdd = new Intent(this, AddOrEditAddressActivity.class);
                    intentAdd.putExtra("action_type", "action_type_add");
                    intentAdd.putExtra("isDefalut", true);
                    startActivityForResult(intentAdd, add_address);
                } else {
                    // The list screen gets the current selectId so it can mark the chosen entry;
                    // the picked address returns under request code select_address.
                    Intent intent = new Intent(this, AddressListActivity.class);
                    intent.putExtra("id", selectId);
                    startActivityForResult(intent, select_address);
                }
                break;
            // Tapping anywhere on the agreement row flips the checkbox, so the row acts as a
            // larger touch target for it.
            case R.id.rl_agree:
                // 同意
                cbAgree.setChecked(cbAgree.isChecked() ? false : true);
                break;
            case R.id.tv_agreement:
                // 协议
                Intent intentAgree = new Intent(this, WebviewActivity.class);
                String url = "http://www.insurer.example/index.php/Content/sArticle/said/170";
                intentAgree.putExtra("url", url);
                intentAgree.putExtra("title", "安全驾驶奖励协议");
                startActivity(intentAgree);
                break;
            // Checks run in a fixed order and only the first failure is shown: city, mileage,
            // company, address (selectId set), then consent. The first three are detected by the
            // TextView still showing its initial prompt.
            case R.id.btn_next:
                // 下一步（校验）
                if (tvTravelCity.getText().equals("请选择行驶城市")) {
                    ShowToast("请选择行驶城市");
                } else if (tvAnnualMileage.getText().equals("请选择年度里程数")) {
                    ShowToast("请选择年度里程数");
                } else if (tvInsuranceCompany.getText().equals("请选择保险公司")) {
                    ShowToast("请选择保险公司");
                } else if (TextUtils.isEmpty(selectId)) {
                    ShowToast("请选择收件地址");
                } else if (!cbAgree.isChecked()) {
                    ShowToast("请勾选同意安全驾驶奖励协议");
                } else {// 跳转
                    // Only the company id and the receiver fields are passed on. City and mileage
                    // are not sent, although they were used to pick the company.
                    Intent intent = new Intent(this, SafeDrivingInsuranceInfoActivity.class);
                    intent.putExtra("company_id", companyId);
                    intent.putExtra("receiver_address", receiveAddress);
                    intent.putExtra("receiver_area", receiveAreaName);
                    intent.putExtra("receiver_city", receiveCityName);
                    intent.putExtra("receiver_name", receiveName);
                    intent.putExtra("receiver_phone", receivePhone);
                    intent.putExtra("receiver_province", receiveProviceName);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        title.setTvCenterText("安全驾驶奖励协议-基础信息");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen from the back arrow without returning a result.
                cn.selvenor.cbclient.core.profit.activity.SafeDrivingBaseInfoActivity.this.finish();
            }
        });
    }

    /**
     * 获取省市数据
     */
    private void getProvinceCityData() {
        // Builds two parallel lists in which mGroupData.get(i) names the group whose cities are
        // mChildData.get(i). Group 0 is a synthetic group holding the four municipalities. For
        // example, a province list [北京市, 河北省, 上海市] gives groups [直辖市, 河北省] and children [[北京市,
        // 天津市, 上海市, 重庆市], cities of 河北省].
        List<String> tmpProviceList = CityUtil.getProvincelist();
        List<String> tmpCityList = new ArrayList<String>();
        // 数据初始化
        mGroupData = new ArrayList<String>();
        mChildData = new ArrayList<List<String>>();

        // 处理直辖市概念
        mGroupData.add("直辖市");
        // tmpCityList is newly created and still empty here. It is later reassigned, not cleared,
        // so the list added for group 0 keeps its four entries.
        tmpCityList.clear();
        tmpCityList.add("北京市");
        tmpCityList.add("天津市");
        tmpCityList.add("上海市");
        tmpCityList.add("重庆市");
        mChildData.add(tmpCityList);


        // 添加其它省份
        for (int i = 0; i < tmpProviceList.size(); i++) {
            // Municipalities are skipped so they appear only in the synthetic first group and not
            // twice.
            String name = tmpProviceList.get(i);
            if (name.equals("北京市") || name.equals("上海市") || name.equals("天津市") || name.equals("重庆市"))
                continue;
            mGroupData.add(name);
        }

        // 处理每个省份的城市
        for (String name : mGroupData) {
            // The synthetic group already has its children at index 0. Skipping it keeps the
            // remaining child lists in the same order as their groups.
            if (name.equals("直辖市"))
                continue;
            tmpCityList = CityUtil.getCityNamelist(name);
            mChildData.add(tmpCityList);
        }
    }

    /**
     * 获取年度里程数据
     */
    private void getAnnualMilesData() {
        // Without a network the request is not sent, so the mileage list stays empty and the
        // mileage dialog never opens.
        if (NetUtil.isNetworkAvailable(this)) {
            if (progressDialog != null) {
                progressDialog.setMessage("获取年度里程数......");
                progressDialog.show();
            }
            try {
                // The request body carries the login token and effect "1". The task posts it to
                // the mileage endpoint and reports the outcome through its result code.
                JSONObject data = new JSONObject();
                data.put("token", App.rLogin.getToken());
                data.put("effect", "1");
                GetAnnualMilesAsyncTask getAnnualMilesAsyncTask = new GetAnnualMilesAsyncTask();
                getAnnualMilesAsyncTask.execute("https://www.insurer.example/?m=ApiForApp&a=getMileage",
                        data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ShowToast(R.string.check_the_network_connection);
        }
    }

    /**
     * 初始化省市
     */
    private void initProvinceCity() {
        // Sets the prompt text that the next-step and company checks compare against. It then
        // builds the adapter and the dialog content view once, so each later showing reuses the
        // same list.
        tvTravelCity.setText("请选择行驶城市");
        getProvinceCityData();
        provinceCityAdapter = new ExpandableProvinceCityAdapter(this,
                mGroupData, mChildData);
        provinceCitydialogView = LayoutInflater.from(this).inflate(R.layout
                .income_deduction_expand_list, null);
        mExListview = (ExpandableListView) provinceCitydialogView.findViewById(R.id
                .expand_list);
        mExListview.setAdapter(provinceCityAdapter);
        mExListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition,
                                        long id) {
                // For a city in the synthetic first group, proviceName becomes "直辖市" rather than a
                // real province name.
                proviceName = mGroupData.get(groupPosition);
                cityName = mChildData.get(groupPosition).get(childPosition);
                tvTravelCity.setText(proviceName + " " + cityName);
                //初始化公司
                tvInsuranceCompany.setText("请选择保险公司");
                // Returning true marks the child click as handled after the dialog closes. The
                // company text is reset because the company list depends on the city.
                provinceCityDialog.dismiss();
                return true;
            }

        });
        tvTravelCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceCityDialog("选取行使城市");
            }
        });
    }

    /**
     * 初始化年度里程数
     */
    private void initAnnualMiles() {
        // The prompt set here is the value the company click, the mileage dialog guard and the
        // next-step check treat as "not chosen".
        tvAnnualMileage.setText("请选择年度里程数");
        getAnnualMilesData();
        tvAnnualMileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAnnualMilesDialog("选取年度里程数");
            }
        });
    }

    /**
     * 获取默认收货地址
     */
    private void getDefaultAddress() {
        // This is the same dialog the mileage request may already be showing, so whichever reply
        // arrives first dismisses it.
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", App.rLogin.getToken());
            // The server reads the whole request as one form field named "json" that holds the
            // token and effect.
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.insurer.example/Server/userapp/useraddress",
                params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so a JsonSyntaxException below still
                // leaves the screen usable.
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    UserAddresses userAddresses = gson.fromJson(responseInfo.result, UserAddresses
                            .class);
                    // If Gson returns null, the earlier address fields and text are left as they
                    // were.
                    if (userAddresses == null) { return; }
                    List<UserAddresses.UserAddress> list = userAddresses.getAddress();
                    // Every receiver field is cleared before the scan. After a refresh from
                    // onRestart, an address that is no longer default cannot linger and pass the
                    // next-step check.
                    selectId = null;
                    receiveName = null;
                    receivePhone = null;
                    receiveProviceName = null;
                    receiveCityName = null;
                    receiveAreaName = null;
                    receiveAddress = null;
                    // With no addresses at all, isHasDefalut is set so the next tap opens the
                    // add-address screen.
                    if (list.isEmpty()) {
                        isHasDefalut = true;
                        tvInfoWritemessage.setText("暂无收货地址，请添加");
                    } else {
                        isHasDefalut = false;
                        if (!list.isEmpty()) {
                            // 查找默认地址
                            for (int i = 0; i < list.size(); i++) {
                                // The first address whose sign is "1" is taken as the default, and
                                // the loop stops there.
                                UserAddresses.UserAddress userAddress = list.get(i);
                                if ("1".equals(userAddress.getSign())) {
                                    selectId = userAddress.getId();
                                    receivePhone = userAddress.getPhone();
                                    receiveName = userAddress.getReceiver();
                                    receiveProviceName = userAddress.getProvince();
                                    receiveCityName = userAddress.getCity();
                                    receiveAreaName = userAddress.getArea();
                                    receiveAddress = userAddress.getDetailarea();
                                    tvInfoWritemessage.setText(receivePhone + " " + receiveName +
                                            "\n" +
                                            receiveProviceName + receiveCityName + receiveAreaName +
                                            receiveAddress);
                                    break;
                                }
                            }
                        }
                        // The list had entries but none had sign "1", so selectId is still empty
                        // and the user is asked to pick one.
                        if (TextUtils.isEmpty(selectId)) {
                            tvInfoWritemessage.setText("暂无默认收货地址，请选择");
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化保险公司
     */
    private void initInsuranceCompany() {
        // The prompt set here is compared by the next-step check. It is also restored whenever the
        // city or mileage changes, so a company must be picked again after either change.
        tvInsuranceCompany.setText("请选择保险公司");
        tvInsuranceCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A company list is only requested after a city and a mileage are set, because
                // both are sent to the company screen.
                if (tvTravelCity.getText().equals("请选择行驶城市") || tvTravelCity.getText() ==
                        null) {
                    ShowToast("请先选择行驶城市！");
                } else {
                    if (tvAnnualMileage.getText().toString().equals("请选择年度里程数")) {
                        ShowToast("请先选择年度里程数！");
                    } else {
                        Intent intent = new Intent(SafeDrivingBaseInfoActivity.this,
                                InsuranceCompanyListActivity.class);
                        intent.putExtra("city", cityName);
                        // The mileage text is no longer the prompt only after a pick in the
                        // mileage dialog. That pick sets selectedAnnualMilesIndex to a position in
                        // annualMilesInfoList, which lines up with the displayed values.
                        intent.putExtra("mileage_kind_id", annualMilesInfoList.get
                                (selectedAnnualMilesIndex).getId());
                        startActivityForResult(intent, select_company);
                    }
                }
            }
        });
    }

    /**
     * Group为省份的Adapter
     */
    public class ExpandableProvinceCityAdapter extends BaseExpandableListAdapter {
        /**
         * The adapter holds the activity's lists by reference. getProvinceCityData creates new
         * lists on each call, so calling it again would not reach this adapter.
         */
        private Context mContext;//上下文
        private List<String> mGroupData;//一级数据
        private List<List<String>> mChildData;//二级数据

        /**
         * 构造函数
         *
         * @param mContext   上下文
         * @param mGroupData 一级数据
         * @param mChildData 二级数据
         */
        public ExpandableProvinceCityAdapter(Context mContext, List<String>
                mGroupData, List<List<String>> mChildData) {
            this.mContext = mContext;
            this.mGroupData = mGroupData;
            this.mChildData = mChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mChildData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Every id is 0 and hasStableIds is false, so the list identifies rows only by
            // position.
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused. This is
            // acceptable for a list of provinces and cities.
            View view = LayoutInflater.from(mContext).inflate(R.layout.itemgroup_1,
                    parent, false);
            TextView myText = (TextView) view.findViewById(R.id.text);
            myText.setText(mChildData.get(groupPosition).get(childPosition));
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupData.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mGroupData.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.groupitem_1,
                    parent, false);
            TextView myText = (TextView) view.findViewById(R.id.groupname);
            ImageView img = (ImageView) view.findViewById(R.id.groupimg);
            myText.setText(mGroupData.get(groupPosition));
            // The group icon swaps between two drawables to show whether the province is expanded.
            if (isExpanded) {
                img.setImageResource(R.drawable.group_3);
            } else {
                img.setImageResource(R.drawable.group_2);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * 年度里程信息
     */
    public class AnnualMilesInfo {
        /**
         * Pairs a mileage value as sent by the server (without the "km" suffix) with its
         * mileage_kind_id. The id is what the company list request uses.
         */
        private String value;
        private String id;

        public AnnualMilesInfo(String value, String id) {
            this.value = value;
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * 显示省市Dialog
     */
    public void showProvinceCityDialog(String title) {
        // The dialog is built on the first call only, so later calls reuse its view and keep the
        // first title.
        if (provinceCityDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            builder.setView(provinceCitydialogView);
            provinceCityDialog = builder.create();
        }
        provinceCityDialog.show();
    }

    /**
     * 显示年度里程数Dialog
     */
    public void showAnnualMilesDialog(String title) {
        // Mileage can only be chosen after a city, the same order the company click enforces.
        if (tvTravelCity.getText().equals("请选择行驶城市") || tvTravelCity.getText() == null) {
            ShowToast("请先选择行驶城市！");
        } else {
            // If the mileage fetch failed or returned nothing, the tap does nothing, because the
            // empty list leaves nothing to show.
            if (!annualMilesValueList.isEmpty()) {
                // Built once from the list as it stands now. The dialog's items and its initial
                // checked index are fixed at this point.
                if (annualMilesDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(title)
                            .setSingleChoiceItems(annualMilesValueList
                                            .toArray(new String[annualMilesValueList.size()]),
                                    selectedAnnualMilesIndex,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which indexes both annualMilesValueList and
                                            // annualMilesInfoList, which the task fills in step,
                                            // so the same index gives the id used for the company
                                            // request.
                                            selectedAnnualMilesIndex = which;
                                            annualMiles = annualMilesValueList.get(which);
                                            tvAnnualMileage.setText(annualMiles);
                                            // Changing the mileage forces a new company pick,
                                            // because the company list is filtered by mileage
                                            // kind.
                                            tvInsuranceCompany.setText("请选择保险公司");
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });

                    annualMilesDialog = builder.create();
                }
                annualMilesDialog.show();
                // The size is set after show(), so the window exists; this caps the dialog at
                // 330dp tall.
                annualMilesDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        DensityUtil.dip2px(this, 330));
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isNeedReferesh is public and static, so it can be set from outside this class. It is
        // cleared before reloading so the address list is fetched once per set.
        if (isNeedReferesh) {
            isNeedReferesh = false;
            getDefaultAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The add_address request code is not handled here. An added address is picked up through
        // the onRestart reload instead.
        if (requestCode == select_company && resultCode == Activity.RESULT_OK) {
            //返回保险公司信息
            if (data != null) {
                InsuranceCompaniesData.InsuranceCompany insuranceCompany = (InsuranceCompaniesData
                        .InsuranceCompany) data.getSerializableExtra("company");
                // For example, a company with company_pre "15" gives "…\n" plus "最高奖励15%", shown
                // as two differently colored parts.
                companyName = insuranceCompany.getCompany() + "\n";
                companyId = insuranceCompany.getCompany_id();
                bonusValue = "最高奖励" + insuranceCompany.getCompany_pre() + "%";
                tvInsuranceCompany.setText(companyName + bonusValue);
                // Replaces the plain text set on the line above with a styled version: the name in
                // input color and the bonus in orange, both 14sp.
                tvInsuranceCompany.setText(StringUtils.getDealString(companyName, bonusValue,
                        resources.getColor(R.color.edit_input_color),
                        resources.getColor(R.color.orange_insurance),
                        DensityUtil.sp2px(context, 14),
                        DensityUtil.sp2px(context, 14),
                        false, false));
            }
        } else if (requestCode == select_address && resultCode == Activity.RESULT_OK) {
            // 选择地址
            if (null != data) {
                UserAddresses.UserAddress userAddress = (UserAddresses.UserAddress) data
                        .getSerializableExtra("userAddress");
                // Overwrites every receiver field from the address the list screen returned, the
                // same fields the default-address scan fills.
                selectId = userAddress.getId();
                receivePhone = userAddress.getPhone();
                receiveName = userAddress.getReceiver();
                receiveProviceName = userAddress.getProvince();
                receiveCityName = userAddress.getCity();
                receiveAreaName = userAddress.getArea();
                receiveAddress = userAddress.getDetailarea();
                tvInfoWritemessage.setText(receivePhone + " " + receiveName +
                        "\n" +
                        receiveProviceName + receiveCityName + receiveAreaName +
                        receiveAddress);
            }
        }
    }

    /**
     * 获取安全驾驶年度里程数异步任务
     */
    class GetAnnualMilesAsyncTask extends BaseAsyncTask {
        HttpUtil util;
        /**
         * Results are gathered in the task's own lists and copied into the activity's lists only
         * once the request has succeeded.
         */
        private List<AnnualMilesInfo> milesInfoList = new ArrayList<AnnualMilesInfo>();
        private List<String> milesValueList = new ArrayList<String>();

        @Override
        protected Integer doInBackground(String... params) {
            try {
                util = new HttpUtil();
                // A null reply is treated as a network failure (-1). A JSONException also falls
                // through to -1.
                String result = HttpUtil.doPost(params[0], params[1]);
                System.out.println(result + "-----------------");
                if (result == null)
                    return -1;
                JSONObject jsonObject = new JSONObject(result);
                // status 0 gives 2, and status 1 with an empty msg array gives 0. Any other status
                // falls through to -1 and shows the network message.
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    return 2;
                } else if (status == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("msg");
                    int length = jsonArray.length();
                    if (length == 0) {
                        return 0;
                    } else {
                        String milesValue = null;
                        String milesId = null;
                        for (int i = 0; i < length; i++) {
                            JSONObject milesObject = (JSONObject) jsonArray.get(i);
                            milesValue = null;
                            milesId = null;
                            // For example, {"mileage_kind_value":"10000","mileage_kind_id":"3"}
                            // adds "10000km" for display and an AnnualMilesInfo("10000","3"). An
                            // element with an id but no value adds nothing to either list.
                            if (milesObject.has("mileage_kind_value")) {
                                milesValue = milesObject.getString("mileage_kind_value");
                                milesValueList.add(milesValue + "km");
                            }
                            if (milesObject.has("mileage_kind_id")) {
                                milesId = milesObject.getString("mileage_kind_id");
                            }
                            // One entry is appended per array element that has a value, matching
                            // the displayed list.
                            if (milesValue != null) {
                                AnnualMilesInfo milesInfo = new AnnualMilesInfo(milesValue, milesId);
                                milesInfoList.add(milesInfo);
                            }
                        }
                        return 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            super.onPostExecute(resultCode);
            // The dialog is dismissed only if it is still showing, since the address reply may
            // already have closed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only -1 shows a message; 1 also hands the parsed lists to the activity.
            switch (resultCode) {
                case 1:
                    // addAll appends rather than replaces, so these lists grow with each
                    // successful fetch. Here the fetch runs once, from init.
                    annualMilesInfoList.addAll(milesInfoList);
                    annualMilesValueList.addAll(milesValueList);
                    break;
                case -1:
                    ShowToast(R.string.check_the_network_connection);
                    break;
            }
        }
    }

}

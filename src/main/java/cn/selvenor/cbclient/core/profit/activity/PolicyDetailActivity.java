/*
 * Shows the details of one insurance policy order, fetched by order id from the server. init reads
 * the "order_id" extra and posts a request; on status 1, setData2View fills the owner and vehicle
 * fields and picks one of two adapters for the embedded list. A policy with a price is treated as
 * quoted: the price block is shown and the rows are regrouped into commercial items, a computed
 * commercial total and the remaining items. Without a price, the raw insurance list is shown as
 * received. The lists and the isQuoted flag are filled before the matching adapter is created, so
 * they must be built first.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.profit.model.PolicyDetailData;
import cn.selvenor.cbclient.ui.view.PolicyViewItem;
import cn.selvenor.cbclient.ui.view.ScrollListView;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_policy_detail)
public class PolicyDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_car_info_id)
    TextView tvCarInfoId;
    @ViewInject(R.id.tv_owner_info_id)
    TextView tvOwnerInfoId;
    @ViewInject(R.id.tv_owner_info_name)
    TextView tvOwnerInfoName;
    @ViewInject(R.id.tv_mobile)
    TextView tvMobile;
    @ViewInject(R.id.tv_owner_info)
    TextView tvOwnerInfo;
    @ViewInject(R.id.tv_insurance_company)
    TextView tvInsuranceCompany;
    @ViewInject(R.id.lv_policy_type)
    ScrollListView lvPolicyType;
    @ViewInject(R.id.title_policy_detail)
    TitleBarView title;
    @ViewInject(R.id.tv_total)
    TextView tvTotal;
    @ViewInject(R.id.tv_disbursements)
    TextView tvDisbursements;
    @ViewInject(R.id.tv_deductible)
    TextView tvDeductible;
    /**
     * Price block holding total, deductible and disbursement; visible only for quoted policies.
     */
    @ViewInject(R.id.rl_policy)
    RelativeLayout rlPolicy;
    @ViewInject(R.id.scroolview)
    ScrollView scrollview;
    /**
     * Insurance rows exactly as returned by the server; InsuranceAdapter reads this list directly
     * in the unquoted case.
     */
    private List<PolicyDetailData.PolicyDetail.Insurance> insuranceList;
    private List<PolicyViewItem> commercialInsuranceList;
    private List<PolicyViewItem> unCommercialInsuranceList;
    /**
     * Rows for the quoted case in display order: commercial items, then the total row, then the
     * other items. QuotedPolicyAdapter reads this list.
     */
    private List<PolicyViewItem> quotedInsuranceList;
    private ProgressDialog progressDialog;
    private String oId;
    Context context;
    /**
     * Set by setData2View from whether a price was returned, and used right after to choose the
     * list adapter.
     */
    private boolean isQuoted;

    @Override
    public void init(Bundle savedInstanceState) {
        // Kept so QuotedPolicyAdapter can inflate its rows with the activity context.
        context = this;
        initTitleBar();
        // Posting defers the scroll until after layout, so the view starts at the top once its
        // content is measured.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(View.FOCUS_UP);
            }
        });
        // The dialog must exist before getPolicyDetail, which shows it at once.
        progressDialog = initProgressDialog(this, 0, "");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在获取保单详情...");
        // May be null when the extra is absent; JSONObject.put with a null value removes the key,
        // so the request then has no order_id.
        oId = getIntent().getStringExtra("order_id");
        getPolicyDetail();
    }

    /**
     * Posts token and order id as JSON text in the form field "json" and handles the reply on the
     * callback. A missing login token is not checked here.
     */
    private void getPolicyDetail() {
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("order_id", oId);
            params.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.carapp.example/?m=ApiForApp&a=getPolicyDetail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Both callbacks dismiss the dialog first, so it closes whether the request fails
                // or succeeds.
                progressDialog.dismiss();
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    Gson gson = new Gson();
                    PolicyDetailData policyDetailData = gson.fromJson(responseInfo.result, PolicyDetailData.class);
                    // Only status 1 fills the view. Other statuses show the server's errormsg, and
                    // a null parse result shows the network error text.
                    if (policyDetailData != null && 1 == policyDetailData.getStatus()) {
                        setData2View(policyDetailData);
                    } else {
                        ShowToast(policyDetailData != null ? policyDetailData.getErrormsg() : getString(R.string.network_anomalies));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills the header fields from the reply, then builds the list rows. The msg object is used
     * without a null check, so a status 1 reply is expected to carry it.
     */
    protected void setData2View(PolicyDetailData policyDetailData) {
        PolicyDetailData.PolicyDetail policyDetail = policyDetailData.getMsg();
        tvInsuranceCompany.setText(policyDetail.getCompany_name());
        tvOwnerInfoName.setText(String.format(getResources().getString(R.string.car_ownername), policyDetail.getOrder_owner_name()));
        tvMobile.setText(String.format(getResources().getString(R.string.mobile_number), policyDetail.getOrder_receiver_phone()));
        tvOwnerInfoId.setText(String.format(getResources().getString(R.string.id_number), StringUtils.getDealIdNum(policyDetail.getOrder_insured_id_num())));
        tvCarInfoId.setText(String.format(getResources().getString(R.string.license_plate_number), policyDetail.getOrder_vehicle_num()));

        String price = policyDetail.getPrice();
        insuranceList = policyDetail.getInsurance();
        // A non-empty price marks the policy as quoted. An empty or absent price hides the price
        // block and falls through to the raw list.
        if (!TextUtils.isEmpty(price)) {
            isQuoted = true;
            rlPolicy.setVisibility(View.VISIBLE);
            String balance = policyDetail.getBalance();
            tvTotal.setText(price + "元");
            // A missing balance counts as zero, so the deductible reads "0.00元" and the
            // disbursement equals the price.
            if (TextUtils.isEmpty(balance)) {
                balance = "0.00";
            }
            tvDeductible.setText(balance + "元");
            // Disbursement is price minus balance as floats. For example, price "1200.00" with
            // balance "200.00" gives 1000.0, passed as "1000.0" to formatFloat with 2 places.
            float disbursements = 0;
            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(balance)) {
                disbursements = Float.valueOf(price) - Float.valueOf(balance);
            }
            tvDisbursements.setText(StringUtils.formatFloat(disbursements + "", 2) + "元");

            // Splits the rows into two groups and sums prices only for the commercial group. Every
            // row gets type 2, which the adapter renders as a plain item.
            Iterator<PolicyDetailData.PolicyDetail.Insurance> iterator = insuranceList.iterator();
            commercialInsuranceList = new ArrayList<>();
            unCommercialInsuranceList = new ArrayList<>();
            PolicyViewItem policyViewItem;
            float commercialTotalPrice = 0;
            float priceValue;
            while (iterator.hasNext()) {
                PolicyDetailData.PolicyDetail.Insurance insurance = iterator.next();
                policyViewItem = new PolicyViewItem();
                String insuranceName = insurance.getName();
                String insurancePrice = insurance.getPrice();
                // The adapter appends the unit, so a price sent with it is stored without it.
                if (!TextUtils.isEmpty(insurancePrice) && insurancePrice.endsWith("元")) {
                    insurancePrice = insurancePrice.substring(0, insurancePrice.length() - 1);
                }
                // compulsory insurance and vehicle tax are not part of the commercial total
                if (insuranceName.equals("交强险")
                        || insuranceName.equals("车船税")) {
                    policyViewItem.name = insuranceName;
                    policyViewItem.value = insurancePrice;
                    policyViewItem.type = 2;
                    unCommercialInsuranceList.add(policyViewItem);

                } else {
                    policyViewItem.name = insuranceName;
                    policyViewItem.value = insurancePrice;
                    policyViewItem.type = 2;
                    commercialInsuranceList.add(policyViewItem);
                    // Rows with an empty price are listed but add nothing. For example, items of
                    // "800元" and "300" give a total of 1100.0, while a row matching one of the two
                    // excluded names adds nothing.
                    if (!TextUtils.isEmpty(insurancePrice)) {
                        if (insurancePrice.contains("元")) {
                            String temPrice = insurancePrice.substring(0, insurancePrice.length() - 1);
                            priceValue = Float.valueOf(temPrice);
                        } else {
                            priceValue = Float.valueOf(insurancePrice);
                        }
                        commercialTotalPrice += priceValue;
                    }
                }
            }

            // Type 3 marks the total row, which the adapter styles differently. Its value has no
            // unit, because the adapter appends one.
            PolicyViewItem policyInsuranceTotal = new PolicyViewItem();
            policyInsuranceTotal.name = "商业险总价：";
            policyInsuranceTotal.value = StringUtils.formatFloat(commercialTotalPrice + "", 2);
            policyInsuranceTotal.type = 3;


            // The total is appended after the commercial rows, and the other rows after it. The
            // total row therefore always sits between the two groups, even when a group is empty.
            quotedInsuranceList = new ArrayList<>();
            quotedInsuranceList.addAll(commercialInsuranceList);
            quotedInsuranceList.add(quotedInsuranceList.size(), policyInsuranceTotal);
            quotedInsuranceList.addAll(quotedInsuranceList.size(), unCommercialInsuranceList);

        } else {
            isQuoted = false;
            rlPolicy.setVisibility(View.GONE);
        }
        // Each adapter reads only the list built for its case, so the flag must match the lists
        // filled above.
        if (isQuoted) {
            lvPolicyType.setAdapter(new QuotedPolicyAdapter());
        } else {
            lvPolicyType.setAdapter(new InsuranceAdapter());
        }
    }

    private void initTitleBar() {
        title.setTvCenterText("保单详情");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Unquoted case. It shows the server's insurance rows as received, and the price text is not
     * stripped of a unit or suffixed with one.
     */
    class InsuranceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return insuranceList.size();
        }

        @Override
        public Object getItem(int position) {
            return insuranceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers should not rely on item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderUnquoted vh;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row view is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_quoted_list_policy, parent, false);
                vh = new ViewHolderUnquoted();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_policy_name);
                vh.tvPrice = (TextView) convertView.findViewById(R.id.tv_policy_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderUnquoted) convertView.getTag();
            }
            PolicyDetailData.PolicyDetail.Insurance insurance = (PolicyDetailData.PolicyDetail.Insurance) getItem(position);
            vh.tvName.setText(insurance.getName());
            vh.tvPrice.setText(insurance.getPrice());
            return convertView;
        }
    }

    static class ViewHolderUnquoted {
        TextView tvName;
        TextView tvPrice;
    }

    /**
     * Quoted case. It renders quotedInsuranceList, with the type field deciding whether a row
     * looks like an item or the total.
     */
    class QuotedPolicyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return quotedInsuranceList.size();
        }

        @Override
        public Object getItem(int position) {
            return quotedInsuranceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PolicyViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_quoted_list_total_policy, parent, false);
                vh = new PolicyViewHolder();
                vh.tvInsuranceName = (TextView) convertView.findViewById(R.id.tv_policy_name);
                vh.tvInsuranceValue = (TextView) convertView.findViewById(R.id.tv_policy_price);
                convertView.setTag(vh);
            } else {
                vh = (PolicyViewHolder) convertView.getTag();
            }

            PolicyViewItem policyViewItem = (PolicyViewItem) getItem(position);
            // type 2 is a single insurance row, anything else is the total row
            if (policyViewItem.type == 2) {
                vh.tvInsuranceName.setGravity(Gravity.LEFT);
                vh.tvInsuranceName.setTextColor(getResources().getColor(R.color.black));
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                vh.tvInsuranceName.setGravity(Gravity.RIGHT);
                vh.tvInsuranceName.setTextColor(getResources().getColor(R.color.edit_input_color));
                convertView.setBackgroundColor(getResources().getColor(R.color.backgroud_color));
            }
            vh.tvInsuranceName.setText(policyViewItem.name);
            // The unit is always appended here, which is why stored values are kept without it.
            vh.tvInsuranceValue.setText(policyViewItem.value+ "元");
            return convertView;
        }

    }

    public static class PolicyViewHolder {
        public TextView tvInsuranceName;
        public TextView tvInsuranceValue;
    }
}

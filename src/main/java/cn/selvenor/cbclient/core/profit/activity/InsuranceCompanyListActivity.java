/*
 * Lets the user pick an insurance company and hands it back to the calling screen. init reads the
 * "city" and "mileage_kind_id" extras, prepares a progress dialog and starts a POST. The POST
 * sends token, effect, city and mileage kind as one JSON string in the "json" form field. Only a
 * status-1 reply fills companyList and installs the adapter, which draws the logo, name, star
 * rating and top reward percentage for each row. Tapping a row puts that company into the
 * "company" extra, sets RESULT_OK and finishes, so callers start this screen for a result.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.profit.model.InsuranceCompaniesData;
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

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险公司列表
 */
@ContentView(R.layout.activity_insurancecompany_list)
public class InsuranceCompanyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.title_insurancecompany)
    TitleBarView title;//标题栏
    @ViewInject(R.id.lv_insurancecompany)
    ListView lvInsuranceCompany;//保险公司列表

    private String cityName;//城市
    private String mileageKindId;//id
    private Context context;
    /**
     * Stays null until a successful reply; the adapter is installed only after this is assigned,
     * so its getCount always has a list to read.
     */
    private List<InsuranceCompaniesData.InsuranceCompany> companyList; //保险公司列表
    private ProgressDialog progressDialog;


    //图片初始化
    public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
            .displayer(new FadeInBitmapDisplayer(150))
            .cacheInMemory(true)//是否缓存到内存
            .showImageOnLoading(R.drawable.img_default_icon)//设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.img_default_icon)//设置图片在下载期间加载时发生错误显示的图片
            .showImageForEmptyUri(R.drawable.img_default_icon)//设置图片uri为空时显示的图片
            .build();//创建配置

    @Override
    public void init(Bundle savedInstanceState) {
        context = InsuranceCompanyListActivity.this;
        initTitleBar();
        cityName = getIntent().getStringExtra("city");
        mileageKindId = getIntent().getStringExtra("mileage_kind_id");
        // The dialog must exist before getCompanyList, which shows it. With outside touches
        // ignored, it stays up until a network callback dismisses it.
        progressDialog = initProgressDialog(context, 0, "");
        progressDialog.setMessage("正在获取保险公司...");
        progressDialog.setCanceledOnTouchOutside(false);
        lvInsuranceCompany.setOnItemClickListener(this);
        getCompanyList();
    }

    //获取公司列表
    private void getCompanyList() {
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The token comes from the logged-in session held in App.rLogin.
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("effect", "1");
            jsonObject.put("city", cityName);
            jsonObject.put("mileage_kind_id", mileageKindId);
            // If building the JSON throws, the request still goes out, but without the "json"
            // field.
            requestParams.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.carapp.example/?m=ApiForApp&a=getCompany", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Each callback dismisses the dialog first, so it closes on both success and
                // failure.
                progressDialog.dismiss();
                ShowToast("");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    InsuranceCompaniesData insuranceCompaniesData = gson.fromJson(result, InsuranceCompaniesData.class);
                    // A null parse result or any status other than 1 leaves the list empty and
                    // shows no message.
                    if (insuranceCompaniesData != null && insuranceCompaniesData.getStatus() == 1) {
                        companyList = insuranceCompaniesData.getMsg();
                        // A new adapter is set on each successful reply, so the list shows the
                        // latest companies.
                        lvInsuranceCompany.setAdapter(new InsuranceCompanyAdapter());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ShowToast("获取保险公司失败");
                }
            }
        });
    }

    private void initTitleBar() {
        title.setTvCenterText("保险公司");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list has no header rows, so the click position is the index into companyList.
        InsuranceCompaniesData.InsuranceCompany mCurCompany = companyList.get(i);
        Intent mIntent = new Intent();
        // Putting the company object in the Intent relies on InsuranceCompany being Serializable
        // or Parcelable, as putExtra requires.
        mIntent.putExtra("company", mCurCompany);
        setResult(RESULT_OK, mIntent);
        finish();
    }


    //适配器
    public class InsuranceCompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companyList.size();
        }

        @Override
        public Object getItem(int i) {
            return companyList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder saved in their tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list_insurancecompany, viewGroup, false);
                holder = new ViewHolder();
                holder.imgIcon = (ImageView) view.findViewById(R.id.img_icon);
                holder.tvName = (TextView) view.findViewById(R.id.name);
                holder.rbBar = (RatingBar) view.findViewById(R.id.rating_insurance);
                holder.tvnumber = (TextView) view.findViewById(R.id.number);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            InsuranceCompaniesData.InsuranceCompany item = (InsuranceCompaniesData.InsuranceCompany) getItem(position);
            holder.tvName.setText(item.getCompany());
            ImageLoader.getInstance().displayImage(item.getCompany_logo(), holder.imgIcon, imgOptions);
            String starNum = item.getCompany_star();
            float rate;
            // An empty or null star value gives a rating of 0; otherwise it is parsed, for example
            // "4.5" becomes 4.5 stars.
            if (TextUtils.isEmpty(starNum)) {
                rate = 0;
            } else {
                rate = Float.parseFloat(starNum);
            }
            holder.rbBar.setRating(rate);
            // For example, a company_pre of "20" shows as 最高奖励20%.
            holder.tvnumber.setText("最高奖励" + item.getCompany_pre() + "%");
            return view;
        }


        /**
         * Caches the row's child views so findViewById runs only once per inflated row.
         */
        class ViewHolder {
            ImageView imgIcon;
            TextView tvName;
            RatingBar rbBar;
            TextView tvnumber;
        }
    }
}

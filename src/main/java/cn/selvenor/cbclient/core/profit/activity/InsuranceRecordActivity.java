/*
 * Lists the user's insurance exchange orders and opens the order detail screen for a tapped row.
 * init builds the title bar, attaches an adapter bound to resultList, and then posts the token and
 * effect as a JSON form field to the orders endpoint. On a status-1 reply, resultList is replaced
 * by the server's list and the adapter is refreshed, or the empty-state text is shown if the list
 * is empty. Other statuses toast the server's error message. Each row shows the order image, the
 * product name and a state description coloured by the order's state code. Tapping a row passes
 * its oid to InsuranceOrderActivity.
 */
package cn.selvenor.cbclient.core.profit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.exchange.activity.InsuranceOrderActivity;
import cn.selvenor.cbclient.core.exchange.model.GiftsOrder;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;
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
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保险兑换记录
 */
@ContentView(R.layout.activity_exchange_order)
public class InsuranceRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.title_exchange_order)
    TitleBarView title;//标题
    @ViewInject(R.id.lv_order)
    ListView lvOrder;
    @ViewInject(R.id.tv_no_orders)
    TextView tvNoOrders;

    private Context context;
    private OrderAdapter orderAdapter;
    /**
     * Starts empty so the adapter can be attached before any data arrives. OrderAdapter reads this
     * field on every call, so assigning a new list and calling notifyDataSetChanged is enough to
     * refresh it.
     */
    private List<GiftsOrder.Order> resultList = new ArrayList<>();

    /**
     * State codes arrive as strings. getView compares each order's state with
     * STATE_INSURANCE_FINISHED: finished orders get edit_input_color and all others get
     * blue_color.
     */
    public static final String STATE_INSURANCE_FINISHED = "120";//订单完成
    public static final String STATE_INSURANCE_DEALED = "1";//处理中

    //初始化图片
    public DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
            .displayer(new FadeInBitmapDisplayer(150))//设置图片显示的方式
            .cacheInMemory(true)//是否缓存到内存
            .showImageOnLoading(R.drawable.img_default_icon)//设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.img_default_icon)//设置图片在下载期间加载时发生错误显示的图片
            .showImageForEmptyUri(R.drawable.img_default_icon)//设置图片uri为空时显示的图片
            .build();//创建配置

    /**
     * getView uses these options for order images, showing safe_drive_deductible while loading, on
     * failure and for an empty URI.
     */
    public DisplayImageOptions imgOption = new DisplayImageOptions.Builder()
            .displayer(new FadeInBitmapDisplayer(150))
            .cacheInMemory(true)//是否缓存到内存
            .showImageOnLoading(R.drawable.safe_drive_deductible)//设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.safe_drive_deductible)//设置图片在下载期间加载时发生错误显示的图片
            .showImageForEmptyUri(R.drawable.safe_drive_deductible)//设置图片uri为空时显示的图片
            .build();//创建配置

    @Override
    public void init(Bundle savedInstanceState) {
        context = this;
        initTitleBar();
        // The adapter is attached before the request, so the success callback only has to notify
        // it.
        initList();
        getOrders();
    }

    private void initList() {
        orderAdapter = new OrderAdapter();
        lvOrder.setAdapter(orderAdapter);
        lvOrder.setOnItemClickListener(this);
    }

    /**
     * 获取订单
     */
    private void getOrders() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The token comes from the logged-in session held in App.rLogin; effect is always sent
            // as "1".
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("effect", "1");
            requestParams.addBodyParameter("json", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carapp.example/app/present/ordersList", requestParams, new RequestCallBack<String>() {
            // A failed request leaves the list as it was, shows the empty-state text and an error.
            @Override
            public void onFailure(HttpException e, String s) {
                tvNoOrders.setVisibility(View.VISIBLE);
                ShowToast(R.string.network_anomalies);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    GiftsOrder giftsOrder = gson.fromJson(responseInfo.result, GiftsOrder.class);
                    // Only status 1 counts as a valid order list; any other status, or a null
                    // parse result, goes to the error toast.
                    if (giftsOrder != null && giftsOrder.getStatus() == 1) {//有订单页面
                        resultList = giftsOrder.getGifts();
                        if (resultList.isEmpty()) {//没数据
                            tvNoOrders.setVisibility(View.VISIBLE);
                        } else {
                            tvNoOrders.setVisibility(View.GONE);
                            orderAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //没数据
                        ShowToast(giftsOrder != null ? giftsOrder.getErrormsg() : getString(R.string.network_anomalies));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A malformed body is handled like a network failure: empty-state text plus
                    // the network anomaly message.
                    tvNoOrders.setVisibility(View.VISIBLE);
                    ShowToast(R.string.network_anomalies);
                }
            }
        });
    }

    private void initTitleBar() {
        title.setTvCenterText("兑换订单");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The position indexes resultList directly, because the list has no header rows.
        GiftsOrder.Order order = (GiftsOrder.Order) orderAdapter.getItem(i);
        String oID = order.getOid();
        Intent mIntent = new Intent(InsuranceRecordActivity.this, InsuranceOrderActivity.class);
        mIntent.putExtra("oid", oID);
        startActivity(mIntent);
    }

    class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int i) {
            return resultList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so clicks rely on position, not on the id parameter.
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup group) {
            ViewHolder holder;
            // The row is inflated with the application context, and the holder is saved in the tag
            // so recycled rows skip findViewById.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_list_exchange_order, group, false);
                holder.imgOrderIcon = (ImageView) contentView.findViewById(R.id.item_order_icon);
                holder.tvInfoName = (TextView) contentView.findViewById(R.id.item_info_name_tv);
                holder.tvInfoDescription = (TextView) contentView.findViewById(R.id.item_info_description_tv);
                holder.tvInfoNumber = (TextView) contentView.findViewById(R.id.item_info_number_tv);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            GiftsOrder.Order order = (GiftsOrder.Order) getItem(position);
            String state = order.getState();//状态
            String stateDesc = order.getStateDesc();//说明

            // The order's image path is relative and is appended to the server's app base address.
            ImageLoader.getInstance().displayImage("https://appserver.carapp.example/app/" + order.getImgaddr(), holder.imgOrderIcon, imgOption);

            // The number field is hidden on every row.
            holder.tvInfoNumber.setVisibility(View.GONE);
            int nameColor = getResources().getColor(R.color.deep_black);
            int descriptionColor;

            // Calling equals on the constant means a null state counts as not finished and gets
            // the blue colour.
            if (STATE_INSURANCE_FINISHED.equals(state)) {
                descriptionColor = getResources().getColor(R.color.edit_input_color);
            } else {
                descriptionColor = getResources().getColor(R.color.blue_color);
            }
            // The name and the description are both passed with 16sp converted to pixels for the
            // screen density, together with the colour chosen above.
            holder.tvInfoName.setText(StringUtils.getDealString(order.getPname(), "", nameColor, DensityUtil.sp2px(context,16), false));//设置标题
            holder.tvInfoDescription.setText(StringUtils.getDealString(stateDesc, "", descriptionColor, DensityUtil.sp2px(context,16), false));//设置说明 ---处理中/订单完成

            return contentView;
        }


    }

    /**
     * Declared at activity level but used only by OrderAdapter to cache each row's views.
     */
    static class ViewHolder {
        ImageView imgOrderIcon;
        TextView tvInfoName, tvInfoDescription;
        TextView tvInfoNumber;
    }
}

/*
 * Binds trip rows, each a map of string fields, to list item views, and sizes the distance label
 * like a bar whose width is proportional to the trip's mileage. getView reads the shared maximum
 * from the "maxmile" key of row 0 and keeps it in the maxMilage field for later rows, so bar
 * widths for other rows depend on row 0 having been bound first. ViewHolder caches the looked-up
 * views so recycled rows skip findViewById.
 */
package cn.selvenor.cbclient.core.stroke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.util.DensityUtil;

import java.util.List;
import java.util.Map;

public class RouteListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> list;
    private LayoutInflater layoutInflater;

    /**
     * Set from row 0's "maxmile" in getView and used as the denominator of every row's bar width.
     */
    private float maxMilage = 0;//最大里程数，用于图形化每一条数据用。
    /**
     * Both width limits are in dp and are converted to pixels with DensityUtil each time a row is
     * bound.
     */
    private static final int TEXTVIEW_MAX_WIDTH = 280;//TextView的最大长度
    private static final int TEXTVIEW_MIN_WIDTH = 55;//TextView的最小长度

    /**
     * Both arguments must be non-null; otherwise no fields are set at all.
     */
    public RouteListAdapter(Context context, List<Map<String, String>> list) {
        if (list != null && context != null) {
            this.context = context;
            this.list = list;
            layoutInflater = LayoutInflater.from(context);
        }
    }

    /**
     * 获取最大里程数
     */
    private float getMaxMilage(List<Map<String, String>> list){
        // Scans every row's "mileage" and keeps the largest; an unparseable value counts as 0, and
        // an empty list gives 0.
        float maxMilage = 0;
        float milage = 0;
        for (int i = 0; i < list.size(); i++) {
            try {
                milage = Float.parseFloat(list.get(i).get("mileage"));//计算每行
            } catch (NumberFormatException e) {
                e.printStackTrace();
                milage = 0;
            }
            // Only a strictly larger value replaces the maximum, so negative mileages never beat
            // the starting 0.
            if (Float.compare(milage,maxMilage)>0) {
                maxMilage = milage;
            }
        }
        return maxMilage;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_route_list, parent, false);
            holder.mTextView1 = (TextView) convertView.findViewById(R.id.tv_time_span);
            holder.mTextView2 = (TextView) convertView.findViewById(R.id.tv_date);
            holder.mTextView3 = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.mTextView4 = (TextView) convertView.findViewById(R.id.tv_distance_label);
            holder.mTextView5 = (TextView) convertView.findViewById(R.id.tv_start_address);
            holder.mTextView6 = (TextView) convertView.findViewById(R.id.tv_end_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> map = list.get(position);
        holder.mTextView1.setText(map.get("time1").toString() + " - " + map.get("time2").toString());
        holder.mTextView2.setText("(" + map.get("date").toString() + ")");
        holder.mTextView3.setText(map.get("mileage").toString() + " km");
        holder.mTextView4.setText(map.get("mileage").toString() + " km");
        // The hidden copy of the distance text is INVISIBLE rather than GONE, so it still takes
        // its layout space.
        holder.mTextView4.setVisibility(View.INVISIBLE);
        float milage = 0;
        try {
            milage = Float.parseFloat(map.get("mileage"));//计算每行
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        // Only row 0 updates the shared maximum; an unparseable "maxmile" sets it to 0.
        if(position==0){ //第一行时获取当前车辆行驶里程数最大值
            try {
                maxMilage = Float.parseFloat(map.get("maxmile"));//获取在指定范围当前车辆的最大里程数
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxMilage = 0;
            }
        }
        // Clamps mileage to the range 0 to maxMilage; with a maximum of 100, a mileage of 150 is
        // drawn as 100 (full width) and -5 as 0.
        if(milage<0){
            milage = 0; //如果小于0，当成0处理
        }
        if(milage>maxMilage){
            milage = maxMilage;//大于最大数，当成最大数处理
        }

        // Example: maxMilage 200 and mileage 50 give 0.25 of 280dp, which at density 2 is 0.25 ×
        // 560 = 140px. With maxMilage 0 the clamp makes mileage 0, 0f/0f is NaN and casts to 0
        // without throwing, so the minimum below applies.
        int textViewLength=0;
        try {
            //依据最大里程数、当前里程数、TextView的最大宽度计算当前TextView的宽度
            textViewLength = (int) ((milage / maxMilage) * DensityUtil.dip2px(context,TEXTVIEW_MAX_WIDTH));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Short bars are raised to the 55dp floor so the distance text stays readable; mileage 10
        // of 200 would be 14dp and becomes 55dp.
        if(textViewLength < DensityUtil.dip2px(context,TEXTVIEW_MIN_WIDTH)) {
            textViewLength = DensityUtil.dip2px(context,TEXTVIEW_MIN_WIDTH);
        }
        //设置当前TextView的宽度
        holder.mTextView3.setWidth(textViewLength);
        holder.mTextView5.setText(map.get("place1").toString());
        holder.mTextView6.setText(map.get("place2").toString());

        return convertView;
    }

    /**
     * Holds the row's views, so a recycled row is refilled without looking them up again.
     */
    public static class ViewHolder {
        public TextView mTextView1;
        public TextView mTextView2;
        public TextView mTextView3;
        public TextView mTextView4;
        public TextView mTextView5;
        public TextView mTextView6;
        public ImageView mImageView;
    }

}

/*
 * Draws each history income as a horizontal bar whose width is that income divided by the largest
 * income, scaled to the row width left after the time label and margins. The first constructor
 * finds the largest income by parsing every entry, and the second takes it from the caller. Each
 * getView inflates a row, fills the time and income texts, and sets the bar width on the bar's
 * LinearLayout parameters.
 */
package cn.selvenor.cbclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.bean.ResultsHistoryIncome;
import cn.selvenor.cbclient.util.DensityUtil;
import cn.selvenor.cbclient.util.TimeUtil;

import java.util.List;

@SuppressLint({ "ViewHolder", "ResourceAsColor" })
public class MyPorgressAdapter extends BaseAdapter {
	private List<ResultsHistoryIncome> list;
	private Context context;
	// Starts at 0.0, so it stays 0.0 when the list is empty or no income is above zero.
	private Double max = 0.0;
	RelativeLayout relativeLayout;
	TextView tv_1;
	TextView tv_2;
	private int parentWidth; // 绑定的父view的宽度
	private int blankWidth; // 空白的宽度
	private int relativeLayoutWidth; // 柱状图总宽度

	public MyPorgressAdapter(Context context,List<ResultsHistoryIncome> list){
		this.list=list;
		this.context=context;
		for (int i = 0; i < list.size(); i++) {
			String strValue=list.get(i).getIncome();
			Double dValue=Double.parseDouble(strValue);
			if (max < dValue) {
				max= dValue;
			}
		}
	}
	
	public MyPorgressAdapter(Context context,List<ResultsHistoryIncome> list,Double max) {
		this.list=list;
		this.context=context;
		this.max=max;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	};

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		parentWidth = parent.getWidth();
		ResultsHistoryIncome result=list.get(position);
		Double x=Double.parseDouble(result.getIncome());
		View v=LayoutInflater.from(context).inflate(R.layout.list_item_progress, null);
        relativeLayout=(RelativeLayout)v.findViewById(R.id.list_relative);
        tv_1=(TextView)v.findViewById(R.id.test1);
        tv_1.setText(result.getTime());
        tv_2=(TextView)v.findViewById(R.id.test2);
        // The first row's label and bar are highlighted when its time is yesterday according to
        // TimeUtil.
        if(position==0&&TimeUtil.isYesterday(result.getTime())){
        	tv_1.setBackgroundColor(Color.parseColor("#02b4fe"));
        	relativeLayout.setBackgroundColor(Color.parseColor("#02b4fe"));
        }
        tv_2.setText(result.getIncome());
        // Measured with unspecified specs so the label's natural width is known before the row is
        // laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tv_1.measure(w, h);
        int width = tv_1.getMeasuredWidth();
        
        // Example: a 1080 px parent, a 200 px label and 15 dp at 45 px give 1080 - 200 - 90 = 790;
        // an income of 50 against a max of 200 then yields a 197 px bar.
        relativeLayoutWidth = parentWidth-width-DensityUtil.dip2px(context, 15)*2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout
                .getLayoutParams();
        
        params.width = (int) (x/max*relativeLayoutWidth);
        
        // A zero-width bar becomes 10 dp, and a positive one narrower than half the label grows to
        // half the label, so small incomes stay visible.
        if(params.width==0){
        	params.width = DensityUtil.dip2px(context, 10);
        }
        if(params.width>0&&params.width<width/2){
        	params.width = width/2;
        }
        
        relativeLayout.setLayoutParams(params);
       
		return v;
		
	}

}

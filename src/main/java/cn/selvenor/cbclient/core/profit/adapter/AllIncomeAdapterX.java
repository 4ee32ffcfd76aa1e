/*
 * A ListView adapter that shows one row per AllIncome with its remark, date and an amount
 * formatted to two decimals. Amounts of zero or more get a plus sign and orange text, and negative
 * ones are shown in black. The list is held by reference, so a caller that appends to it and calls
 * notifyDataSetChanged gets the new rows.
 */
package cn.selvenor.cbclient.core.profit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.profit.model.AllIncome;
import cn.selvenor.cbclient.util.StringUtils;

import java.util.List;

public class AllIncomeAdapterX extends BaseAdapter {

    private Context context;
    /**
     * These fields are shared by all rows, and each getView call overwrites them with the views of
     * the row it just built.
     */
    TextView tv_remark, tv_date, tv_income;
    /**
     * Starts at 0, so with an empty list, or with all-negative incomes such as "-2" and "-5", the
     * first constructor leaves it at 0.
     */
    private Double max = 0d;
    private List<AllIncome> list;

    public AllIncomeAdapterX(Context context, List<AllIncome> list) {
        super();
        this.list = list;
        this.context = context;
        // Each income must parse as a double; a null or non-numeric value throws out of the
        // constructor.
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getIncome();
            Double b = Double.parseDouble(str);
            if (max < b)
                max = b;
        }
    }

    public AllIncomeAdapterX(Context context, List<AllIncome> allIncomeList, Double maxIncome) {
        this.list = allIncomeList;
        this.context = context;
        this.max = maxIncome;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
        AllIncome allIncome = list.get(position);
        // convertView is not used, so a fresh row is inflated on every call.
        View view = LayoutInflater.from(context).inflate(R.layout.item_all_income_x, parent, false);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_income = (TextView) view.findViewById(R.id.tv_income);
        tv_remark.setText(allIncome.getRemark());
        tv_date.setText(allIncome.getDate());
        float tmp = 0;
        try {
            // An unparseable income leaves tmp at 0, so that row takes the plus-sign branch.
            tmp = Float.parseFloat(allIncome.getIncome());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (tmp >= 0) {
            tv_income.setText("+" + StringUtils.formatFloat(allIncome.getIncome(), 2));
            tv_income.setTextColor(context.getResources().getColor(R.color.char_orange));
        } else {
            tv_income.setText(StringUtils.formatFloat(allIncome.getIncome(), 2));
            tv_income.setTextColor(context.getResources().getColor(R.color.black));
        }
        return view;
    }
}

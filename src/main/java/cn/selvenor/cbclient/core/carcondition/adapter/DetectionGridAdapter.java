/*
 * Grid adapter that shows each BaseItem as an icon from getResId, labelled with getResName. The
 * label text can optionally be recoloured. A recycled cell reuses the ParentAdapter.Holder stored
 * in its tag.
 */
package cn.selvenor.cbclient.core.carcondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.BaseItem;

import java.util.List;

public class DetectionGridAdapter extends ParentAdapter {

    /**
     * Sentinel value: while color still equals this, the label keeps the layout's text color.
     * Passing this same value to the three-argument constructor therefore changes nothing.
     */
    private int color = 0xffffffff;

    ParentAdapter.Holder holder = null;

    public DetectionGridAdapter(List<BaseItem> lists, Context context) {
        setLists(lists);
        setContext(context);
    }

    public DetectionGridAdapter(List<BaseItem> lists, Context context, int color) {
        setLists(lists);
        setContext(context);
        this.color = color;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        BaseItem item = getLists().get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_detection_grid,
                    parent, false);
            holder = new ParentAdapter.Holder();
            convertView.setTag(holder);
        } else {
            holder = (ParentAdapter.Holder) convertView.getTag();
        }

        // The views are looked up again on every call, even when the holder came from a recycled
        // cell, so the holder's fields always match this convertView.
        holder.tv1 = (TextView) convertView
                .findViewById(R.id.tv_item_grid_detection);
        if (this.color != 0xffffffff) {
            holder.tv1.setTextColor(this.color);
        }
        holder.img1 = (ImageView) convertView
                .findViewById(R.id.img_item_grid_detection);

        holder.tv1.setText(item.getResName());
        holder.img1.setImageResource(item.getResId());

        return convertView;
    }

}

/*
 * List adapter that shows each Detection as one line: warning type and reason joined by a colon.
 * Each recycled row reuses the holder kept in its tag.
 */
package cn.selvenor.cbclient.core.carcondition.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.BaseItem;
import cn.selvenor.cbclient.core.home.model.Detection;

import java.util.List;

public class DetectionListAdapter extends ParentAdapter {

    ParentAdapter.Holder holder = null;

    public DetectionListAdapter(List<BaseItem> lists, Context context) {
        setLists(lists);
        setContext(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        // The list is typed as BaseItem, so every entry must really be a Detection, or this cast
        // throws ClassCastException.
        Detection item = (Detection) getLists().get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_detection_list,
                    parent, false);
            holder = new ParentAdapter.Holder();
            convertView.setTag(holder);
        } else {
            holder = (ParentAdapter.Holder) convertView.getTag();
        }

        // Looked up on every call, recycled or not, before the text is set.
        holder.tv1 = (TextView) convertView
                .findViewById(R.id.item_list_detection_tv);
        holder.tv1.setText(item.getWarnttype() + ":" + item.getReason());

        return convertView;
    }

}

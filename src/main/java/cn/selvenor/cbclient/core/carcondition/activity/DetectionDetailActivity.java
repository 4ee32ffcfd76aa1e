/*
 * Shows a list of faults and an advice text, both taken from the launching intent's extras, under
 * a title bar whose left button closes the screen. xUtils annotations bind the layout and the four
 * views. init then sets the title from the "name" extra and loads the "list" and "advice" extras.
 * The list container's height is set from the number of faults.
 */
package cn.selvenor.cbclient.core.carcondition.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.model.Detection;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DensityUtil;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_detection_detail)
public class DetectionDetailActivity extends BaseActivity {

    @ViewInject(R.id.title_fault)
    TitleBarView title;
    @ViewInject(R.id.fault_list)
    ListView fault_list;
    @ViewInject(R.id.ll_fault_list)
    LinearLayout ll_fault_list;
    @ViewInject(R.id.tv_detection_prompt)
    TextView tv_detection_prompt;
    /**
     * Starts empty, but initData replaces it with the "list" extra, which may be null.
     */
    List<Detection> faultList = new ArrayList<>();
    private FaultListAdapter adapter;

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        // Both steps call getIntent().getExtras() directly, so this screen must be started with
        // extras present.
        initData();
    }

    private void initData() {
        faultList = getIntent().getExtras().getParcelableArrayList("list");
        String advice = getIntent().getExtras().getString("advice");
        // An empty advice string leaves the prompt text the layout already has.
        if (!advice.isEmpty()) tv_detection_prompt.setText(advice);
        if (faultList != null && faultList.size() > 0) {
            adapter = new FaultListAdapter(this, faultList);
            fault_list.setAdapter(adapter);
            // The container gets a fixed height from the count: 70 dp per row above two rows,
            // otherwise 110 dp per row. For example, 3 faults give 210 dp, while 2 faults give 220
            // dp and 1 fault gives 110 dp.
            if (faultList.size() > 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,
                        70 * faultList.size()));
                ll_fault_list.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,
                        110 * faultList.size()));
                ll_fault_list.setLayoutParams(params);
            }
        } else {
            // A null or empty list hides the ListView, and the container keeps the layout params
            // it was declared with.
            fault_list.setVisibility(LinearLayout.GONE);
        }
    }

    private void initTitleBar() {
        title.setTvCenterText(getIntent().getExtras().getString("name"));
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows each Detection as one text row: its warning type, a colon, then its reason. getItemId
     * simply returns the position.
     */
    public class FaultListAdapter extends BaseAdapter {
        List<Detection> list;
        private LayoutInflater mInflater;

        public FaultListAdapter(Context context, List<Detection> list) {
            this.mInflater = LayoutInflater.from(context);
            this.list = list;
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
            // convertView is ignored, so a new row is inflated on every call.
            convertView = mInflater.inflate(R.layout.item_detection_detail,
                    parent, false);
            TextView tv_fault = (TextView) convertView
                    .findViewById(R.id.tv_deteciton_detail);
            tv_fault.setText(list.get(position).getWarnttype() + ":"
                    + list.get(position).getReason());
            return convertView;
        }

    }
}

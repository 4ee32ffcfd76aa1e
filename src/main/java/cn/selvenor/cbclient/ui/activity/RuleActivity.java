/*
 * Shows a numbered list of rule texts, chosen by the "type" extra of the starting intent. loadData
 * reads the extra and binds a SimpleAdapter to the rows that initData builds. initData sets the
 * title and heading, then turns the first five entries of the selected string array into rows with
 * their 1-based number. "earnings" and "gift" are the only types recognised; any other value
 * leaves the list empty.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则的显示页面
 */
@ContentView(R.layout.activity_rule)
public class RuleActivity extends BaseActivity {

    @ViewInject(R.id.title_rule)
    TitleBarView title;

    //SimpleAdapter适配器
    SimpleAdapter adapter;
    //显示规则的列表
    @ViewInject(R.id.list_rule)
    ListView list_rule;
    //TextView对象，显示标题
    @ViewInject(R.id.tv_rule)
    TextView tv_rule;

    //装数据的lists
    List<Map<String, String>> lists;
    //装数据的map
    Map<String, String> map;


    //获取Intent
    private Intent intent;
    Resources res;

    //上级类型
    String type = null;
    //跳转的Url
    String Url = null;
    //收益数据构造的数组
    String[] dataEarnings = null;
    //礼品数据构造的数组
    String[] dataGift = null;

    @Override
    public void init(Bundle savedInstanceState) {

        initTitleBar();


    }

    @Override
    public void loadData() {
        //获取传过来的intent
        intent = getIntent();
        if (intent != null) {
            // Only the intent is null-checked; its extras bundle is used directly.
            type = intent.getExtras().getString("type");
            // Each row map's "num" and "value" entries are bound to item_rule_tv1 and
            // item_rule_tv2 of the item_rule layout.
            adapter = new SimpleAdapter(getBaseContext(), initData(type),
                    R.layout.item_rule, new String[]{"num", "value"}, new int[]
                    {R.id.item_rule_tv1, R.id.item_rule_tv2});
            list_rule.setAdapter(adapter);
        }
    }

    /**
     * 对传过来的数据，做分支
     */
    private List<Map<String, String>> initData(String type) {

        // A fresh list is made on every call, so rows never pile up across calls.
        lists = new ArrayList<>();
        res = getResources();
        // An unrecognised type leaves the list empty. It also leaves the centre title unset,
        // because initTitleBar sets only the back icon.
        if (type.equals("earnings")) {
            title.setTvCenterText("车宝收益规则");
            tv_rule.setText("车宝收益规则说明");
            dataEarnings = res.getStringArray(R.array.earnings);
            // The loop count is fixed at five, so it reads indices 0 to 4. The array resource
            // needs at least five items, and any extra items are not shown.
            for (int i = 0; i < 5; i++) {
                map = new HashMap<>();
                // Turns index 0 into "1" and index 4 into "5", giving the visible row numbers.
                map.put("num", new StringBuilder().append(i + 1).toString());
                map.put("value", dataEarnings[i]);
                lists.add(map);
            }
        } else if (type.equals("gift")) {
            title.setTvCenterText("车宝礼品兑换规则");
            tv_rule.setText("礼品兑换规则说明");
            dataGift = res.getStringArray(R.array.gift);
            for (int i = 0; i < 5; i++) {
                map = new HashMap<>();
                map.put("num", new StringBuilder().append(i + 1).toString());
                map.put("value", dataGift[i]);
                lists.add(map);
            }
        }
        return lists;
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // Only the back icon and its action are set here; initData sets the centre text according
        // to the type.
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

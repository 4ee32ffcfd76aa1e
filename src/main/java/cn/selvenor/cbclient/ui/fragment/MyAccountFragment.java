/*
 * Shows the signed-in user's name and mail with a menu list whose entries depend on the user type,
 * and routes menu taps and the title-bar icon to other screens. loadData picks one of two parallel
 * tables: users of type "0" get five entries led by gift exchange, all others the four without it.
 * getListItems builds rows from the label and image arrays chosen by length, and the click
 * listener rebuilds them to map a position back to its label and then to an activity.
 */
package cn.selvenor.cbclient.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseFragment;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.adapter.MyAccountAdapter;
import cn.selvenor.cbclient.core.login.model.ResultsLogin;
import cn.selvenor.cbclient.ui.activity.AboutCheBaoActivity;
import cn.selvenor.cbclient.ui.activity.EnclosureActivity;
import cn.selvenor.cbclient.ui.activity.GiftExhibitActivity;
import cn.selvenor.cbclient.ui.activity.HelpActivity;
import cn.selvenor.cbclient.ui.activity.ReminderActivity;
import cn.selvenor.cbclient.core.setting.activity.MineSettingActivity;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.DimensUitl;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountFragment extends BaseFragment {

    private View view;

    @ViewInject(R.id.title_home)
    TitleBarView title;
    @ViewInject(R.id.lv_list)
    ListView lv_list;
    @ViewInject(R.id.tv_home_name)
    TextView tv_home_name;
    @ViewInject(R.id.tv_home_mail)
    TextView tv_home_mail;
    @ViewInject(R.id.ly_home_info)
    LinearLayout ly_home_info;
    ResultsLogin rLogin;
    private MyAccountAdapter mListAdapter;
    /**
     * Parallel to texts: index i gives the icon for texts[i], so both arrays must keep the same
     * length and order; imgeIDs2 pairs with texts2 the same way.
     */
    private Integer[] imgeIDs = {R.drawable.img02, R.drawable.img03,
            R.drawable.img04, R.drawable.img05, R.drawable.img01,};

    private Integer[] imgeIDs2 = {R.drawable.img03,
            R.drawable.img04, R.drawable.img05, R.drawable.img01};

    private String[] texts = {"礼品兑换",
            "保养提醒", "报案救援", "电子围栏", "关于车宝",};
    private String[] texts2 = {"保养提醒", "报案救援", "电子围栏",
            "关于车宝",};

    @Override
    public void selfadaption(DimensUitl dimenUtil) {
        // Resizes the header info block through the dimension helper with the factor 0.22.
        ly_home_info.setLayoutParams(dimenUtil.getParamsByRelativeLayout(ly_home_info, 0.22));
    }

    @Override
    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_myaccount, null);
        return view;
    }

    @Override
    public void loadData() {
        this.rLogin = App.rLogin;
        tv_home_name.setText(rLogin.getName());
        tv_home_mail.setText(rLogin.getMail());

        // Passing a table length instead of the table works only because the lengths differ (5 and
        // 4), letting getListItems tell which table is meant.
        if (App.rLogin.getUserType().equals("0")) {
            mListAdapter = new MyAccountAdapter(MyAccountFragment.this.getActivity(), getListItems(texts.length));
        } else {
            mListAdapter = new MyAccountAdapter(MyAccountFragment.this.getActivity(), getListItems(texts2.length));
        }
        lv_list.setAdapter(mListAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Rebuilding from the adapter's count selects the same table that is shown, so the
                // position indexes the same label.
                String textName = (String) getListItems(mListAdapter.getCount()).get(position).get("text");
                Intent intent = null;
                // These == checks compare identity; they match because the map values are the same
                // string literals as in texts and texts2, and Java interns identical literals. A
                // label matching none leaves intent null and nothing starts.
                if (textName == "礼品兑换") {
                    intent = new Intent(getActivity(), GiftExhibitActivity.class);
                } else if (textName == "保养提醒") {
                    intent = new Intent(getActivity(), ReminderActivity.class);
                } else if (textName == "报案救援") {
                    intent = new Intent(getActivity(), HelpActivity.class);
                    // Only the rescue entry also shows its label as a toast before its screen
                    // opens.
                    Toast.makeText(getActivity(), textName, Toast.LENGTH_SHORT).show();
                } else if (textName == "电子围栏") {
                    intent = new Intent(getActivity(), EnclosureActivity.class);
                } else if (textName == "关于车宝") {
                    intent = new Intent(getActivity(), AboutCheBaoActivity.class);
                }
                if (null != intent) {
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void init() {
        initTitleBar();
    }

    private void initTitleBar() {

        title.setTvCenterText("我的账户");
        title.setImgRightOneResource(R.drawable.myaccount_right);
        title.setImgRightOneOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountFragment.this.getActivity(), MineSettingActivity.class);
                MyAccountFragment.this.startActivity(intent);
            }
        });
    }

    private List<Map<String, Object>> getListItems(int length) {
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        Map<String, Object> listItem;
        // The two ifs exclude each other since the lengths differ, and any other length returns an
        // empty list; e.g. length 4 skips this loop and yields four rows from texts2 and imgeIDs2.
        if (length == texts.length) {
            for (int i = 0; i < length; i++) {

                listItem = new HashMap<String, Object>();
                listItem.put("image", imgeIDs[i]);
                listItem.put("text", texts[i]);

                listItems.add(listItem);
            }
        }
        if (length == texts2.length) {
            for (int i = 0; i < length; i++) {

                listItem = new HashMap<String, Object>();
                listItem.put("image", imgeIDs2[i]);
                listItem.put("text", texts2[i]);

                listItems.add(listItem);
            }
            return listItems;
        }
        return listItems;
    }
}

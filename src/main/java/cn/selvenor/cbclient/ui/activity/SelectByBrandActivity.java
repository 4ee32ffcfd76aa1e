/*
 * Shows car brands in a list grouped by initial letter, with a side letter bar for jumping between
 * groups. When the network is up, updateData fetches the brand list on a worker thread and passes
 * the raw reply to mHandler with what 0. mHandler then calls setData with the parsed JSON on
 * status 1, or with null otherwise; offline, setData is called directly with null and uses the
 * built-in names. setData builds header and brand rows from the first letter of each name's pinyin
 * and sorts them. It then binds them to FastIndexAdapter, wires the side bar and clicks, and
 * finally hides the progress view. Tapping a row returns its text to the caller with result code
 * 170.
 */
package cn.selvenor.cbclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.active.adapter.FastIndexAdapter;
import cn.selvenor.cbclient.core.active.model.IndexModel;
import cn.selvenor.cbclient.ui.view.IndexSideBarView;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.FastIndexUtils;
import cn.selvenor.cbclient.util.HttpUtil;
import cn.selvenor.cbclient.util.NetUtil;
import cn.selvenor.cbclient.core.active.activity.ActivateBySelectActivity;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 *  品牌选择页面
 */
@ContentView(R.layout.activity_select_by_brand)
public class SelectByBrandActivity extends BaseActivity {
    @ViewInject(R.id.title_brand)
    TitleBarView title;
    @ViewInject(R.id.sideBar)
    private IndexSideBarView sideBar;
    @ViewInject(R.id.textview)
    TextView textView;
    @ViewInject(R.id.listview)
    private ListView listView;//品牌列表

    @ViewInject(R.id.ly_select_progress)
    LinearLayout ly_select_progress;
    private HttpUtil httpUtil;
    Message mMessage;
    /**
     * Fallback brand names, used whenever setData gets null; a status 1 reply replaces them with
     * the server's list.
     */
    private String[] nameStr = new String[]{ //先写死的品牌数据
            "大众", "丰田", "现代", "福特", "雪佛兰", "奥迪", "本田", "长安轿车", "起亚", "日产",
            "宝马", "别克", "奔驰", "比亚迪", "哈佛","标志", "马自达", "奇瑞", "阿尔法·罗密欧","华晨中华"
    };

    /**
     * itemList holds both letter header rows and brand rows in display order. initialList records
     * which initials already have a header, so each letter gets only one. setData adds to both
     * lists and never clears them.
     */
    private ArrayList<IndexModel> itemList = new ArrayList<IndexModel>();
    private ArrayList<String> initialList = new ArrayList<String>();

    @Override
    public void init(Bundle savedInstanceState) {
        initTitleBar();
        if(NetUtil.isNetworkAvailable(this)){     // 在有网的情况下从服务器获取数据
            updateData();       // 获取服务器数据
        }else{
            ShowToast(R.string.check_the_network_connection);   // 显示出来的是本地的先写死的数据
            // The data field is still null here, so this shows the built-in brand names.
            setData(data);
        }


    }
    /**
     * Nothing in this class assigns this field, so it stays null. The handler below parses its own
     * local JSONObject.
     */
    JSONObject data=null;
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://品牌获取
                    try {
                        // A reply that is not valid JSON, or has no "status", throws here and
                        // falls back to the built-in brands through the catch block.
                        JSONObject data = new JSONObject(msg.obj+"");
                        // Status 1 fills the list from the response; any other status falls back
                        // to the local brands, with a toast for status 0.
                        if(data.getInt("status")==1){
                            setData(data);
                        }else{
                            if(data.getInt("status")==0){
                                ShowToast("获取失败");
                            }
                            setData(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setData(null);
                    }
                    break;
            }
        }
    };
    /**
     * 数据获取完成后 跟新页面
     */
    public void updataView() {
        ly_select_progress.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载界面数据
     */
    public void setData(JSONObject data){
        try {
            // 没有服务器数据时使用本地写死的品牌数据
            if (data != null) {
                // "values" is one string of names joined by '|'. For example, "大众|丰田" yields two
                // names. The pipe is escaped because split takes a regular expression.
                String str = data.getString("values");
                nameStr = str.split("\\|");
            }

            sideBar.setShowChooseText(textView);    //设置中间的悬浮的textview
            //向下面的拼音标题栏添加数据  ------开始
            ArrayList<String> strList= new ArrayList<String>();
            for(String str1:IndexSideBarView.b){
                strList.add(str1);
            }
            for (String name : nameStr) {
                // The initial is the upper-cased first character of the converted name. If the
                // conversion of "大众" starts with "d", a header "D" with pinyin "d" is added once,
                // before the brand row. An empty conversion would throw at charAt(0); the outer
                // catch then skips binding the list.
                String pinyin = FastIndexUtils.convertWordGroup(name);
                char initial = pinyin.toUpperCase().charAt(0);
                if (!initialList.contains(String.valueOf(initial))) {
                    IndexModel item = new IndexModel();
                    item.setContent(String.valueOf(initial));
                    System.out.println(String.valueOf(initial));
                    item.setTitle(true);
                    // A header's pinyin is just its lowercase letter, so it sorts ahead of every
                    // brand under that letter: "d" comes before any longer pinyin starting with
                    // "d".
                    item.setPinyin(String.valueOf(initial).toLowerCase());
                    System.out.println("----->"+String.valueOf(initial).toLowerCase());
                    itemList.add(item);
                    initialList.add(String.valueOf(initial));
                }
                IndexModel item = new IndexModel();
                item.setContent(name);
                item.setTitle(false);
                item.setPinyin(pinyin.toLowerCase());
                itemList.add(item);
            }
            //添加数据，按照汉语拼音对数据进行排序
            Collections.sort(itemList, new Comparator<IndexModel>() {
                @Override
                public int compare(IndexModel lhs, IndexModel rhs) { // 自定义比较规则
                    // A left item whose pinyin is "#" always ranks first. All other pairs are
                    // ordered by plain String comparison of their lowercase pinyin.
                    return lhs.getPinyin().equals("#") ? -1 : lhs.getPinyin().compareTo(
                            rhs.getPinyin());
                }
            });
            listView.setAdapter(new FastIndexAdapter(itemList,this));
            // 侧边栏触摸事件处理
            sideBar.setOnTouchingChangedListener(new IndexSideBarView.OnTouchingChangedListener() {
                @Override
                public void onTouchingChanged(String s) {
                    IndexModel item = new IndexModel();
                    item.setContent(s);
                    item.setTitle(true);
                    item.setPinyin(s.toLowerCase());
                    // 查找指定字母第一次出现的地方并显示
                    for(int i = 0; i < itemList.size(); i++){
                        // Only header rows have the bare letter as content, so the list scrolls to
                        // that letter's header. A letter with no brands matches nothing and leaves
                        // the list where it is.
                        if(itemList.get(i).getContent().equals(s)){
                            listView.setSelection(i);
                            break;
                        }
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表项的点击事件
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes itemList directly, header rows included, so tapping a
                    // header returns its letter in place of a brand name.
                    Toast.makeText(getBaseContext(),itemList.get(position).getContent(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SelectByBrandActivity.this,ActivateBySelectActivity.class);
                    Bundle  bundle = new Bundle();
                    bundle.putString("汽车品牌",itemList.get(position).getContent());
                    intent.putExtras(bundle);
                    // The caller receives result code 170, with the chosen text in the bundle
                    // under the key "汽车品牌".
                    setResult(170,intent);
                    finish();

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        // Sits outside the try, so the progress view is hidden and the list shown even when
        // building the rows failed.
        updataView();
    }
    /**
     * 获取服务器数据
     */
    private void updateData(){
        httpUtil = new HttpUtil();
        // A new Message is created for each fetch and sent at most once.
        mMessage = new Message();
        Thread updateDataThread = new Thread(new Runnable() { // 子线程

            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("token", App.rLogin.getToken());
                    params.put("page", "0");
                    String str = HttpUtil.doPost("https://appserver.example/app/car/carbrandlist",
                            params.toString());
                    if (str != null) {
                        mMessage.what = 0;
                        mMessage.obj = str;
                        mHandler.sendMessage(mMessage);
                    } else {
                        // Posting to mHandler moves the toast and the fallback setData onto the
                        // handler's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowToast(R.string.check_the_network_connection);
                                setData(null);
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception on this thread is only printed; setData is not called, so the
                    // progress view stays visible.
                    e.printStackTrace();
                }
            }
        });
        updateDataThread.start();
    }
    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        title.setImgLeftResource(R.drawable.back);
        title.setTvCenterText("汽车品牌");
        title.setLyLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

/*
 * Loads the user's push-notification settings from the server and shows each one as a list row
 * with a name, a prompt text and a checkbox. init sets the context, builds the title bar and
 * starts getPushSet. A successful response replaces the contents of pushList, which the adapter
 * reads directly. Clicking a row's checkbox calls setPush, which posts the flipped state for that
 * item and, if the server reports success, calls getPushSet again so every row is redrawn from the
 * server's data. Both requests send the login token taken from App.rLogin.
 */
package cn.selvenor.cbclient.core.setting.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.selvenor.cbclient.App;
import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.model.PushData;
import cn.selvenor.cbclient.core.setting.model.SetPushData;
import cn.selvenor.cbclient.ui.view.TitleBarView;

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

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_push_setting)
public class PushSetActivity extends BaseActivity
{

    /**
     * Shared by the network callback and the adapter; it is refilled in place with clear and
     * addAll, so the adapter never needs a new list reference.
     */
    private List<PushData.Push> pushList = new ArrayList<PushData.Push>();

    @ViewInject(R.id.title_push_setting)
    TitleBarView title;
    @ViewInject(R.id.list_push_setttings)
    ListView listPushSetttings;
    private PustListAdapter pustListAdapter;
    /**
     * Assigned in init and used by the adapter to inflate rows, so it is set before any row can be
     * drawn.
     */
    private Context context;

    @Override
    public void init(Bundle savedInstanceState)
    {
        context = this;
        initTitleBar();
        getPushSet();
    }

    /**
     * Posts a single "json" body field holding the token and effect "1". Only a response with
     * status 1 changes the list; any other status, a null parse result or malformed JSON leaves
     * the screen as it was.
     */
    private void getPushSet()
    {
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        // The "json" field is added only after both put calls succeed.
        try
        {
            jsonObject.put("token", App.rLogin.getToken());
            jsonObject.put("effect", "1");
            params.addBodyParameter("json", jsonObject.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/app/push/findPushSet", params, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException exception, String s)
            {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                try
                {
                    Gson gson = new Gson();
                    PushData pushData = gson.fromJson(responseInfo.result, PushData.class);
                    // Gson gives null for an empty response body, so this guard stops a null
                    // dereference below.
                    if (pushData == null)
                    {
                        return;
                    }
                    if (pushData.getStatus() == 1)
                    {
                        pushList.clear();
                        pushList.addAll(pushData.getPushList());
                        // The adapter is created and attached on the first successful load; later
                        // loads only notify it because it already points at pushList.
                        if (pustListAdapter == null)
                        {
                            pustListAdapter = new PustListAdapter();
                            listPushSetttings.setAdapter(pustListAdapter);
                        }
                        else
                        {
                            pustListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }
                
            }
        });
    }

    private void initTitleBar()
    {
        title.setTvCenterText("消息推送设置");
        title.setImgLeftResource(R.drawable.back);
        title.setLyLeftOnclickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PushSetActivity.this.finish();
            }
        });
    }

    /**
     * Every count and item comes straight from pushList, so a notify after pushList changes is
     * enough to refresh the list.
     */
    class PustListAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return pushList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return pushList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A new row view is inflated only when the list has none to recycle; its child views
            // are cached in a ViewHolder tag to avoid repeated lookups.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_push, null);
                viewHolder = new ViewHolder();
                viewHolder.pushName = (TextView) convertView.findViewById(R.id.tv_push_name);
                viewHolder.cbPush = (CheckBox) convertView.findViewById(R.id.push_checkbox);
                viewHolder.pushDesc = (TextView)convertView.findViewById(R.id.item_push_desc);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final PushData.Push iPush = (PushData.Push) getItem(position);
            viewHolder.pushName.setText(iPush.getDesc());
            // The box is checked only when btnState is exactly "1"; any other value, including
            // null, shows it unchecked.
            viewHolder.cbPush.setChecked("1".equals(iPush.getBtnState()));
            // The item is stored on the checkbox itself so the click handler reads whichever item
            // the recycled row is bound to now.
            viewHolder.cbPush.setTag(R.id.push_checkbox, iPush);
            final ViewHolder holder = viewHolder;
            // A click listener is used rather than a checked-change listener, so the setChecked
            // call made while binding never sends a request; only user taps do.
            viewHolder.cbPush.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                   PushData.Push iPush = (PushData.Push) holder.cbPush.getTag(R.id.push_checkbox);
                   setPush(iPush);
                }
            });
            viewHolder.pushDesc.setText(iPush.getPrompt());
            return convertView;
        }
        /**
         * Sends the opposite of the item's current btnState together with its id: "1" sends "0",
         * and any other value sends "1". The local item is not changed here; its new state arrives
         * through the reload in getPushSet.
         */
        protected void setPush(final PushData.Push iPush)
        {
            HttpUtils httpUtils = new HttpUtils();
            
            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try
            {
                jsonObject.put("effect","1");
                jsonObject.put("token",App.rLogin.getToken());
                jsonObject.put("btnState","1".equals(iPush.getBtnState())?"0":"1");
                jsonObject.put("id",iPush.getId());
                params.addBodyParameter("json", jsonObject.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://appserver.carservice.example/app/push/setPushType", params, new RequestCallBack<String>()
            {
                
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    try
                    {
                        Gson gson = new Gson();
                        SetPushData setPushData = gson.fromJson(responseInfo.result, SetPushData.class);
                        if (setPushData == null)
                        {
                            return;
                        }
                        // On success the whole list is fetched again; on a non-1 status the
                        // server's error message is shown as a toast.
                        if (setPushData.getStatus() == 1)
                        {
                            getPushSet();
                        }else
                        {
                            ShowToast(setPushData.getErrormsg());
                        }
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onFailure(HttpException error, String msg)
                {
                }
            });
        }
    }

    /**
     * Caches the three child views of one row so rebinding avoids findViewById.
     */
    static class ViewHolder
    {
        TextView pushName;
        CheckBox cbPush;
        TextView pushDesc;
    }
    
    
}

package cn.selvenor.cbclient.core.huanxin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Online customer service (在线客服), opened after the Easemob login of the side menu succeeds. It
 * shows the chat account that is logged in.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

	@ViewInject(R.id.title_chat)
	TitleBarView title;
	@ViewInject(R.id.tv_chat_user)
	TextView tvUser;

	@Override
	public void init(Bundle savedInstanceState) {
		title.setTvCenterText("在线客服");
		title.setImgLeftResource(R.drawable.back);
		title.setLyLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvUser.setText("当前账号：" + EMChatManager.getInstance().getCurrentUser());
	}
}

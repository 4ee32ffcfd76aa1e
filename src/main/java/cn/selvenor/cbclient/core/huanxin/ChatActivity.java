/*
 * Builds one text row per stored message and keeps the message list in the messages field, so a
 * tap on row n maps back to message n. A successful send rebuilds both the list and the rows from
 * the conversation. Send results are moved onto the UI thread before they touch views.
 */
package cn.selvenor.cbclient.core.huanxin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.ui.view.TitleBarView;
import cn.selvenor.cbclient.util.StringUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Online customer service (在线客服), opened after the Easemob login of the side menu succeeds. It
 * shows the conversation of the logged-in account with the service account, oldest first, and sends
 * the typed text to the service. A file message, when tapped, opens ShowNormalFileActivity.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity {

	/** The customer-service chat account. */
	public static final String SERVICE_ACCOUNT = "kefu";

	@ViewInject(R.id.title_chat)
	TitleBarView title;
	@ViewInject(R.id.lv_chat)
	ListView lvChat;
	@ViewInject(R.id.et_chat)
	EditText etChat;
	/**
	 * Same order and length as the adapter rows, because onItemClick indexes it by list position.
	 */
	private List<EMMessage> messages;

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
		showMessages();
	}

	private void showMessages() {
		messages = EMChatManager.getInstance().getConversation(SERVICE_ACCOUNT).getAllMessages();
		List<String> rows = new ArrayList<String>();
		for (EMMessage message : messages) {
			// A message counts as the service's only when its sender is the service account. Every
			// other message, including the user's own sent ones, is labelled as mine.
			String who = SERVICE_ACCOUNT.equals(message.getFrom()) ? "客服：" : "我：";
			if (message.getType() == EMMessage.Type.FILE) {
				// File rows show only the last segment of the local file path.
				rows.add(who + "[文件] " + new File(((FileMessageBody) message.getBody()).getLocalUrl()).getName());
			} else if (message.getType() == EMMessage.Type.TXT) {
				rows.add(who + ((TextMessageBody) message.getBody()).getMessage());
			} else {
				// Other types show their type name in brackets, which keeps one row per message so
				// positions stay aligned with messages.
				rows.add(who + "[" + message.getType() + "]");
			}
		}
		lvChat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// Scrolls to the last row, which is the newest message.
		lvChat.setSelection(rows.size() - 1);
	}

	@OnClick(R.id.btn_chat_send)
	public void onClick(View v) {
		String text = etChat.getText().toString();
		// Empty input is rejected with a toast before any message is created.
		if (StringUtils.isEmpty(text)) {
			ShowToast("请输入消息内容");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(SERVICE_ACCOUNT);
		// Both outcomes go through runOnUiThread because views and toasts must be touched on the
		// main thread.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						etChat.setText("");
						// The input is cleared and the list reread only on success. On failure the
						// typed text stays for another try.
						showMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						ShowToast("发送失败：" + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@OnItemClick(R.id.lv_chat)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes messages directly. This holds because showMessages built exactly one
		// row per message in the same order.
		EMMessage message = messages.get(position);
		if (message.getType() == EMMessage.Type.FILE) {
			startActivity(new Intent(this, ShowNormalFileActivity.class).putExtra("msgbody", (FileMessageBody) message.getBody()));
		}
	}
}

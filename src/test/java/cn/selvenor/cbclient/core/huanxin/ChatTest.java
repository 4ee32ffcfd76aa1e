/*
 * Robolectric tests for the customer-service chat opened from side menu row 3 as signed-in user
 * 1001, using the chat library's EMChatManager singleton both as the app's client and to play the
 * service side. File messages are sent through serviceSendsFile before the chat screen opens, so
 * the screen lists them when it loads. Tapping a file row downloads it and hands an ACTION_VIEW
 * intent to Host.outside, which holds intents meant for other apps.
 */
package cn.selvenor.cbclient.core.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		Host.reset();
		Host.signedIn();
	}

	/** Side menu item 3 creates the chat account (or finds it), logs in and opens the chat screen. */
	private static ListView openChat() {
		Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		// A click on the menu is only useful once its adapter has been set.
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		menu.performItemClick(null, 3, 0);
		Host.waitForScreen(ChatActivity.class, 5000);
		return Host.view(R.id.lv_chat);
	}

	/**
	 * Turns any error reported to a callback into an AssertionError thrown from that callback.
	 */
	private static final EMCallBack DONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
			throw new AssertionError(message);
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** The service side sends a file to user 1001, as the chat server would deliver it. */
	private static void serviceSendsFile(File local, String remote) throws Exception {
		try {
			// createAccountOnServer throws when the account already exists; that is ignored so the
			// tests can run in any order.
			EMChatManager.getInstance().createAccountOnServer(ChatActivity.SERVICE_ACCOUNT, "kefu-pw");
		} catch (EaseMobException exists) {
			// an earlier test made it
		}
		// The service account logs in so that it can send; setReceipt addresses the message to
		// user 1001.
		EMChatManager.getInstance().login(ChatActivity.SERVICE_ACCOUNT, "kefu-pw", DONE);
		EMMessage file = EMMessage.createSendMessage(EMMessage.Type.FILE);
		file.addBody(new FileMessageBody(local.getPath(), remote, "s3cret"));
		file.setReceipt("1001");
		EMChatManager.getInstance().sendMessage(file, DONE);
	}

	@Test
	public void textsAreSentToTheServiceAndListed() {
		ListView list = openChat();
		int before = list.getCount();
		Host.type(R.id.et_chat, "您好");
		Host.click(R.id.btn_chat_send);
		Host.type(R.id.et_chat, "盒子不亮了");
		Host.click(R.id.btn_chat_send);
		// A blank message is refused with a toast and is not listed, so only the two texts add
		// rows: before + 2.
		Host.type(R.id.et_chat, "  ");
		Host.click(R.id.btn_chat_send);
		assertEquals("请输入消息内容", Host.toast());
		assertEquals(before + 2, list.getCount());
		assertTrue(Host.screenText().contains("我：您好 | 我：盒子不亮了 | "));
		// The last message in the service conversation is the second text, sent from 1001.
		List<EMMessage> sent = EMChatManager.getInstance().getConversation(ChatActivity.SERVICE_ACCOUNT).getAllMessages();
		assertEquals("盒子不亮了", ((TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage());
		assertEquals("1001", sent.get(sent.size() - 1).getFrom());
	}

	/** A tapped file message is downloaded from the server to its local path and handed to a viewer. */
	@Test
	public void fileMessageIsDownloadedAndOpened() throws Exception {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat/guide.html");
		// The local path is under the app cache directory; the server's address is the remote
		// source to download from.
		serviceSendsFile(local, "https://appserver.example/server/upload/chat/guide.html");
		ListView list = openChat();
		assertTrue(Host.screenText().contains("客服：[文件] guide.html"));
		Host.tapRow(R.id.lv_chat, list.getCount() - 1);
		assertTrue(Host.waitFor(5000, () -> !Host.outside.isEmpty()));
		// The downloaded body contains the remote path, which proves the file came from that
		// address.
		assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").contains("/server/upload/chat/guide.html"));
		Intent view = Host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer intent points at the local file with a file scheme and the HTML MIME type.
		assertEquals("file://" + local.getPath(), view.getData().toString());
		assertEquals("text/html", view.getType());
	}

	@Test
	public void failedDownloadIsToldAndLeavesNoFile() throws Exception {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat/lost.pdf");
		// The host cannot be reached, so the download fails: a toast with the failure prefix, no
		// file on disk and no intent handed out.
		serviceSendsFile(local, "https://files.nowhere.example/chat/lost.pdf");
		ListView list = openChat();
		Host.tapRow(R.id.lv_chat, list.getCount() - 1);
		assertTrue(Host.waitFor(5000, () -> Host.toast().startsWith("文件下载失败：")));
		assertTrue(!local.exists() && Host.outside.isEmpty());
	}
}

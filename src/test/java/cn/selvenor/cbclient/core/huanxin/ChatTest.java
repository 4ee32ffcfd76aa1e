package cn.selvenor.cbclient.core.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.home.MainFragmentActivity;

import com.easemob.chat.FileMessageBody;

import java.io.File;
import java.nio.file.Files;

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
	@Test
	public void onlineServiceOpensTheChat() {
		Host.start(MainFragmentActivity.class);
		ListView menu = Host.view(R.id.slide_memu_list);
		assertTrue(Host.waitFor(5000, () -> menu.getAdapter() != null));
		menu.performItemClick(null, 3, 0);
		Host.waitForScreen(ChatActivity.class, 5000);
		assertTrue(Host.screenText().contains("在线客服 | 当前账号：1001"));
	}

	private static Intent fileMessage(File local, String remote) {
		return new Intent(RuntimeEnvironment.getApplication(), ShowNormalFileActivity.class)
				.putExtra("msgbody", new FileMessageBody(local.getPath(), remote, "s3cret"));
	}

	/** A file message is downloaded from the server to its local path and handed to a viewer. */
	@Test
	public void fileMessageIsDownloadedAndOpened() throws Exception {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat/guide.html");
		ShowNormalFileActivity screen = (ShowNormalFileActivity) Host.start(fileMessage(local,
				"https://appserver.example/server/upload/chat/guide.html"));
		assertTrue(Host.waitFor(5000, () -> screen.isFinishing()));
		assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").contains("/server/upload/chat/guide.html"));
		Intent view = Host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + local.getPath(), view.getData().toString());
		assertEquals("text/html", view.getType());
	}

	@Test
	public void failedDownloadIsToldAndLeavesNoFile() {
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat/lost.pdf");
		ShowNormalFileActivity screen = (ShowNormalFileActivity) Host.start(fileMessage(local,
				"https://files.nowhere.example/chat/lost.pdf"));
		assertTrue(Host.waitFor(5000, () -> screen.isFinishing()));
		assertTrue(Host.toast().startsWith("文件下载失败："));
		assertTrue(!local.exists() && Host.outside.isEmpty());
	}
}

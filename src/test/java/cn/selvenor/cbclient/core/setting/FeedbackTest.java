/*
 * Posts feedback through FeedbackActivity to the stub server and checks the stored row. It also
 * checks that text with no contact is refused on the screen, without any request.
 */
package cn.selvenor.cbclient.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selvenor.cbclient.Host;
import cn.selvenor.cbclient.R;
import cn.selvenor.cbclient.core.setting.activity.FeedbackActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
		Host.signedIn();
	}

	@Test
	public void feedbackIsPostedAndStored() {
		FeedbackActivity screen = Host.start(FeedbackActivity.class);
		Host.type(R.id.et_feedback, "希望增加夜间模式");
		Host.type(R.id.et_feedback_connection, "13800000001");
		Host.click(R.id.btn_commit);
		assertTrue(Host.waitFor(5000, () -> screen.isFinishing()));
		assertEquals("您的意见已经反馈成功", Host.toast());
		// The newest entry in the stub's feedback table is this post, stored with "feedback" and
		// "contact" fields.
		JsonObject stored = StubServer.state().table("feedback").get(StubServer.state().table("feedback").size() - 1).getAsJsonObject();
		assertEquals("希望增加夜间模式", stored.get("feedback").getAsString());
		assertEquals("13800000001", stored.get("contact").getAsString());
	}

	@Test
	public void emptyFieldIsRefusedByTheScreen() {
		FeedbackActivity screen = Host.start(FeedbackActivity.class);
		int before = StubServer.state().table("feedback").size();
		Host.type(R.id.et_feedback, "希望增加夜间模式");
		Host.click(R.id.btn_commit);
		assertEquals("请输入您的联系方式", Host.toast());
		// A 300 ms pause gives any request that was wrongly sent time to reach the stub before the
		// row count is compared.
		Host.waitFor(300, () -> false);
		assertEquals(before, StubServer.state().table("feedback").size());
		assertTrue(!screen.isFinishing());
	}
}

package cn.selvenor.cbclient.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.selvenor.cbclient.Constants;
import cn.selvenor.cbclient.Host;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the util classes that many screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	/** HttpUtil hands back the reply's body, and null for an error reply, which screens show as no answer. */
	@Test
	public void httpUtilGivesTheBodyOrNullOnAnErrorReply() {
		Host.reset();
		String reply = HttpUtil.doPost(Constants.URL_CHECK_TOKEN_STATUS, "{\"token\":\"tok-1001\",\"effect\":\"1\"}");
		assertTrue(reply, reply.contains("\"status\":1"));
		assertNull(HttpUtil.doPost(Constants.URL + "no/such", "{}"));
	}

	/** Two requests in flight through Http: each reply reaches the listener under its own url. */
	@Test
	public void httpHandsEachReplyToItsOwnUrl() throws Exception {
		Host.reset();
		final Map<String, String> replies = new HashMap<String, String>();
		Http.OnHttpListener listener = new Http.OnHttpListener() {
			public void onSuccess(String url, String result) {
				replies.put(url, result);
			}

			public void onFailure(String url, String errorCode, String errorMsg) {
				replies.put(url, errorCode);
			}

			public void checkNet(String url) {
			}
		};
		String fence = "https://appserver.example/app/electronic/findElectronic";
		JSONObject token = new JSONObject().put("token", "tok-1001");
		Http.sendMsg(fence, token, listener);
		Http.sendMsg(Constants.URL_CHECK_TOKEN_STATUS, token, listener);
		assertTrue(Host.waitFor(5000, () -> replies.size() == 2));
		assertTrue(replies.get(fence), replies.get(fence).contains("drmile"));
		assertTrue(replies.get(Constants.URL_CHECK_TOKEN_STATUS).contains("userType"));
	}

	/** A password has 8 to 16 characters without spaces, a letter and a non-letter. */
	@Test
	public void passwordRule() {
		assertTrue(StringUtils.isPwdMatchRule("abc12345"));
		assertTrue(StringUtils.isPwdMatchRule("abcdefgh1234567!"));
		assertFalse(StringUtils.isPwdMatchRule("abc1234"));
		assertFalse(StringUtils.isPwdMatchRule("abcdefgh12345678!"));
		assertFalse(StringUtils.isPwdMatchRule("abcdefgh"));
		assertFalse(StringUtils.isPwdMatchRule("12345678"));
		assertFalse(StringUtils.isPwdMatchRule("abc 12345"));
	}

	/** The server's drive times are whole minutes: 90 is 1 h 30. */
	@Test
	public void driveTimeIsInMinutes() {
		assertEquals("1", TimeUtil.getHour("90"));
		assertEquals("30", TimeUtil.getMin("90"));
	}
}

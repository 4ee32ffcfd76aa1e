package cn.selvenor.cbclient.util;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

/**
 * Shares a text (and an image when one is given) to Sina Weibo through the share API.
 */
public class ShareSinaUtil {
	private IWeiboShareAPI weiboShareAPI;

	public ShareSinaUtil(IWeiboShareAPI weiboShareAPI) {
		this.weiboShareAPI = weiboShareAPI;
	}

	/**
	 * Sends one share request carrying "text" and, if image is not null, "image".
	 */
	public void sendMessage(String text, Bitmap image) {
		Bundle request = new Bundle();
		request.putString("text", text);
		if (image != null) {
			request.putParcelable("image", image);
		}
		weiboShareAPI.sendRequest(request);
	}
}

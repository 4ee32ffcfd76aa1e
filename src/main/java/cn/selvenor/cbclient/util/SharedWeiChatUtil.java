/*
 * Shares plain text to WeChat. wechatShare creates and registers the API handle, checks the
 * client's supported API level, and only then builds and sends a text message request.
 * checkWXvison reads the weixApi field that wechatShare sets, so it must run after that
 * assignment.
 */
package cn.selvenor.cbclient.util;

import android.widget.Toast;

import cn.selvenor.cbclient.App;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SharedWeiChatUtil {
	private IWXAPI weixApi;

	public void wechatShare(int flag,String shareContent,String shareTitle) {
		weixApi = WXAPIFactory.createWXAPI(App.getContext(),"YOUR_WECHAT_APP_ID", true);//第二个参数是微信的APP_ID  
		weixApi.registerApp("YOUR_WECHAT_APP_ID");  
	
		if(checkWXvison()){
			//初始化WXTextObject对象  
			WXTextObject textObj = new WXTextObject();  
			textObj.text = shareContent;   
			//用WXTextObject对象初始化一个WXMediaMessage对象  
			WXMediaMessage msg = new WXMediaMessage(textObj);  
		 
			msg.title = shareTitle;
			msg.description =shareContent;
			//构造一个Req  
			SendMessageToWX.Req req = new SendMessageToWX.Req();  
			// The current time in milliseconds serves as the request's transaction tag.
			req.transaction = String.valueOf(System.currentTimeMillis());  
			req.message = msg;  
		 
			// A flag of 0 picks the chat session scene; any other value, for example 1, picks the
			// timeline.
			req.scene = flag==0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  
		 
			//调用api接口发送数据到微信  
			weixApi.sendReq(req);  
		}
	}

	boolean checkWXvison(){
		int wxSdkVersion = weixApi.getWXAppSupportAPI();  
		//低于支持分享的最低微信版本
		if (wxSdkVersion < 553779201) {  
		    // A level of zero is reported as not installed, and any other level below the
		    // threshold as unsupported; both cancel the share.
		    if (wxSdkVersion  == 0) {  
		        Toast.makeText(App.getContext(), "您还没有安装微信，请先安装微信继续分享", Toast.LENGTH_LONG).show();  
		        return false;  
		    }else {  
		    	Toast.makeText(App.getContext(), "您的微信版本不支持分享", Toast.LENGTH_LONG).show();  
		        return false;
		    }  
		} 
		               return true;

	}
}

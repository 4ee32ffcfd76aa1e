/*
 * Appends a platform-specific string resource to the outgoing share text just before a share is
 * sent, matching the platform by its name.
 */
package cn.selvenor.cbclient.core.spread.activity;

import cn.selvenor.cbclient.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
 
    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // A missing text is treated as empty, so for a matched platform the result is just the
        // appended resource.
        String text = paramsToShare.getText() == null ? "" : paramsToShare.getText();
        // Only these four names change the text; any other platform keeps its parameters
        // untouched.
        if("WechatMoments".equals(platform.getName())) {
          text+=platform.getContext().getString(R.string.share_to_wechatmoment);
          paramsToShare.setText(text);
        }
        else if("SinaWeibo".equals(platform.getName())) {
            text+=platform.getContext().getString(R.string.share_to_sina);
            paramsToShare.setText(text);
        }else if("TencentWeibo".equals(platform.getName())) {
            text+=platform.getContext().getString(R.string.share_to_tencent);
            paramsToShare.setText(text);
        }else if("ShortMessage".equals(platform.getName())) {
            text+=platform.getContext().getString(R.string.share_to_sms);
            paramsToShare.setText(text);
        }
    }
 
}

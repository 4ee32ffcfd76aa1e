/*
 * Downloads the file attachment of a chat message and then opens it, showing download progress.
 * onCreate reads a FileMessageBody from the "msgbody" intent extra and starts a download thread
 * using HttpFileManager. The callbacks move back to the UI thread to update the progress bar, open
 * the file, or report an error. The activity finishes after both success and error.
 */
package cn.selvenor.cbclient.core.huanxin;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;

import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
    /**
     * Local destination of the download, from the message body's local URL. Both callbacks read
     * it: success opens it and error deletes it.
     */
    private File file;
    private ProgressBar progressBar;

    @Override
	public void init(Bundle bundle) {
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The caller must put a FileMessageBody under the "msgbody" key. Its local URL is both
        // where the download is written and the file that is opened.
        final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
        file = new File(messageBody.getLocalUrl());
        Map<String, String> maps = new HashMap<String, String>();
        // The share secret is sent as a "share-secret" header only when it is non-empty. Otherwise
        // the header map stays empty.
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            maps.put("share-secret", messageBody.getSecret());
        }
        
        final Map<String, String> glopMaps = maps;
        // The download runs on its own thread so onCreate can return. The callbacks touch views,
        // so each one posts its work through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
                httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), glopMaps, new CloudOperationCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                    	ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
                    		@Override
                    		public void run() {
                    			FileUtils.openFile(file, ShowNormalFileActivity.this);
 		                        finish();
                    		}
                    	});
                    }

                    @Override
                    public void onProgress(final int progress) {
                        ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The progress value from the callback is passed to the bar
                                // unchanged.
                                progressBar.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onError(final String msg) {
                        ShowNormalFileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Deletes whatever was written at the local path, so a partial
                                // download is not left behind.
                                if (file != null && file.exists() && file.isFile())
                                    file.delete();
                                String st1 = getResources().getString(R.string.Failed_to_download_file);
                                Toast.makeText(ShowNormalFileActivity.this, st1+  msg, Toast.LENGTH_SHORT).show();
                                // Finishing on error as well as on success means this screen never
                                // stays open after the download ends.
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }
}

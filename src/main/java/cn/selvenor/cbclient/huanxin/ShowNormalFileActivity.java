/*
 * Downloads the attachment of a chat file message and opens it once it is saved. onCreate reads
 * the parcelable "msgbody" extra and builds a header map. It then starts a worker thread that uses
 * HttpFileManager, set up with the configured storage URL, to download from the body's remote URL
 * to its local path. The download callbacks post each step back to the UI thread: progress moves
 * the bar, success opens the file and finishes, and failure deletes the local file, shows a toast
 * and finishes. The layout is set in onCreate, and init does nothing.
 */
package cn.selvenor.cbclient.huanxin;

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

/**
 * 下载显示其它类型的文件
 *
 */
public class ShowNormalFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    private File file;

    @Override
    public void init(Bundle savedInstanceState) {
        
    }
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		// Built before the download starts so the success and error callbacks can open or delete
		// the same local path.
		file = new File(messageBody.getLocalUrl());
		
		final Map<String, String> maps = new HashMap<String, String>();
		// The share-secret header is added only when the body carries a non-empty secret;
		// otherwise an empty map is passed to the download.
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			maps.put("share-secret", messageBody.getSecret());
		}
		new Thread(new Runnable() {
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new CloudOperationCallback() {
					@Override
					public void onSuccess(String data) {
						runOnUiThread(new Runnable() {
							public void run() {
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}
					@Override
					public void onProgress(final int progress) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					@Override
					public void onError(final String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Removes whatever was written to the local path before the
								// failure.
								if (file != null && file.exists() && file.isFile())
									file.delete();
								String st = getResources().getString(R.string.Failed_to_download_file);
								Toast.makeText(ShowNormalFileActivity.this, st + msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
			}
		}).start();

	}
}

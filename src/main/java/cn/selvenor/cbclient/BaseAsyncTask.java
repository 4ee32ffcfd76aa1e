package cn.selvenor.cbclient;

import android.os.AsyncTask;

/**
 * 网络请求任务的基类：execute(url, json)，子类在doInBackground中发送请求并返回结果码。
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Integer, Integer> {

	@Override
	protected Integer doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}
}

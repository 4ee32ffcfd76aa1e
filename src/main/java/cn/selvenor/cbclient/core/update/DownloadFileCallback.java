/*
 * Defines the callbacks a download reports through, success or failure, plus a nested hook the
 * update checker calls once its server query ends.
 */
package cn.selvenor.cbclient.core.update;

public interface DownloadFileCallback {
    /*
     * 下载进度接口
     */
    interface ProgressCallback
    {
    	void CheckIsUpdate();
    }
	 /*
     * 下载成功结果回调接口
     */
    public void downloadSuccess(Object result);
    
    /*
     * 下载错误回调接口
     */
    public void downloadError(Exception exception, String result);
}

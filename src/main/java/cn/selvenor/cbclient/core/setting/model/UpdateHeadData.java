package cn.selvenor.cbclient.core.setting.model;

/**
 * Gson reply of userapp/updatehead: picUrl is the new head image.
 */
public class UpdateHeadData {
	private int status;
	private String errormsg;
	private String picUrl;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getPicUrl() {
		return picUrl;
	}
}

/*
 * Carries only status and errormsg, filled by Gson. An absent errormsg stays null.
 */
package cn.selvenor.cbclient.core.setting.model;

/**
 * Gson reply of oil/setOilType.
 */
public class SaveFuelData {
	private int status;
	private String errormsg;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
}

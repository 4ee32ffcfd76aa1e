/*
 * Gson fills status and desc by name. With no setters, a missing desc stays null and a missing
 * status stays 0.
 */
package cn.selvenor.cbclient.core.exchange.model;

/**
 * Gson reply of present/presentDescription.
 */
public class PresentDescriptionData {
	private int status;
	private String desc;

	public int getStatus() {
		return status;
	}
	public String getDesc() {
		return desc;
	}
}

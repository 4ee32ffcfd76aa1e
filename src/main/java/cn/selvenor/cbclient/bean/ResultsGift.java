/*
 * Holds one gift entry read from a JSON object: id, name, two image paths, charge, status,
 * description and days. Every key is required, and a missing one throws JSONException. The image
 * setters prepend a fixed server base address, so the stored values are full addresses built from
 * the relative paths sent in the JSON.
 */
package cn.selvenor.cbclient.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultsGift {
	private String id;

	private String name;

	private String imgaddr;

	private String limgaddr;

	private String charge;

	private String pstatus;

	private String desc;

	private String days;

	JSONArray jsonArray;
	JSONObject data;

	/**
	 * Lists every field for logging, with the image values shown after prefixing.
	 */
	@Override
	public String toString() {
		return "ResultsGift [id=" + id + ", name=" + name + ", imgaddr="
				+ imgaddr + ", limgaddr=" + limgaddr + ", charge=" + charge
				+ ", pstatus=" + pstatus + ", desc=" + desc + ", days=" + days
				+ "]";
	}

	/**
	 * Every field is a string, including charge and days, so callers convert them before numeric
	 * use.
	 */
	public ResultsGift(JSONObject data) throws JSONException {
		setId(data.getString("id"));
		setName(data.getString("name"));
		setImgaddr(data.getString("imgaddr"));
		setLimgaddr(data.getString("limgaddr"));
		setCharge(data.getString("charge"));
		setPstatus(data.getString("pstatus"));
		setDays(data.getString("days"));
		setDesc(data.getString("desc"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgaddr() {
		return imgaddr;

	}

	/**
	 * Prefixes on every call: setImgaddr("a.png") stores the base followed by a.png. Passing a
	 * value taken from getImgaddr would add the base twice, so pass only the relative path.
	 */
	public void setImgaddr(String imgaddr) {
		this.imgaddr = "https://appserver.example/app/" + imgaddr;
	}

	public String getLimgaddr() {
		return limgaddr;
	}

	/**
	 * Same prefixing as setImgaddr, applied to the second image path.
	 */
	public void setLimgaddr(String limgaddr) {
		this.limgaddr = "https://appserver.example/app/" + limgaddr;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}
}

package cn.selvenor.cbclient.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift order of present/myorders; passed to DetailsOrderActivity as a Serializable extra.
 */
public class ResultsOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oid, pname, charge, imgaddr, ostatus, otime, count, consignee, tel, addr;

	/**
	 * All ten keys are required. getString throws JSONException if any is missing.
	 */
	public ResultsOrder(JSONObject data) throws JSONException {
		oid = data.getString("oid");
		pname = data.getString("pname");
		charge = data.getString("charge");
		imgaddr = data.getString("imgaddr");
		ostatus = data.getString("ostatus");
		otime = data.getString("otime");
		count = data.getString("count");
		consignee = data.getString("consignee");
		tel = data.getString("tel");
		addr = data.getString("addr");
	}

	public String getOid() {
		return oid;
	}
	public String getPname() {
		return pname;
	}
	public String getCharge() {
		return charge;
	}
	public String getImgaddr() {
		return imgaddr;
	}
	public String getOstatus() {
		return ostatus;
	}
	public String getOtime() {
		return otime;
	}
	public String getCount() {
		return count;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getTel() {
		return tel;
	}
	public String getAddr() {
		return addr;
	}
}

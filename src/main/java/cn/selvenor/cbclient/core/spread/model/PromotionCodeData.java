package cn.selvenor.cbclient.core.spread.model;

/**
 * Gson reply of promotion/promotionCode: the user's promotion code.
 */
public class PromotionCodeData {
	public int status;
	public String errormsg;
	private String code;

	public String getCode() {
		return code;
	}
}

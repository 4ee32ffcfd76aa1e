/*
 * Holds a promotion income reply: total income plus status and error fields.
 */
package cn.selvenor.cbclient.core.spread.model;

public class PromotionIncomeData {
	
	public String totalIncome;
	public String errormsg;
	public String errorcode;
	public int status;
	
		
}

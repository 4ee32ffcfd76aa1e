package cn.selvenor.cbclient.core.profit.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson reply of ApiForApp:getCompany: the insurers offered for a city and mileage kind.
 */
public class InsuranceCompaniesData {
	private int status;
	private List<InsuranceCompany> msg;

	public int getStatus() {
		return status;
	}
	public List<InsuranceCompany> getMsg() {
		return msg;
	}

	/**
	 * Serializable so the picked company travels in an Intent.
	 */
	public static class InsuranceCompany implements Serializable {
		private static final long serialVersionUID = 1L;
		private String company;
		private String company_id;
		private String company_logo;
		private String company_star;
		private String company_pre;

		public String getCompany() {
			return company;
		}
		public String getCompany_id() {
			return company_id;
		}
		public String getCompany_logo() {
			return company_logo;
		}
		public String getCompany_star() {
			return company_star;
		}
		public String getCompany_pre() {
			return company_pre;
		}
	}
}

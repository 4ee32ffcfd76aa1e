package cn.selvenor.cbclient.core.setting.model;

import java.util.List;

/**
 * Gson reply of oil/oilTypeList: the fuel types and the id of the user's current one.
 */
public class FuelTypeData {
	private int status;
	private String errormsg;
	private String defaultType;
	private List<FuelType> oilList;

	public int getStatus() {
		return status;
	}
	public String getErrormsg() {
		return errormsg;
	}
	public String getDefaultType() {
		return defaultType;
	}
	public List<FuelType> getOilList() {
		return oilList;
	}

	public static class FuelType {
		private String id;
		private String name;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
}

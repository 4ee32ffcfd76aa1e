package cn.selvenor.cbclient.cityutil;

/**
 * A region row for the pickers: its name, and for an area its code and description.
 */
public class DialogCityItem {

	private String name;
	private String pcode;
	private String desc;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}

package cn.selvenor.cbclient.core;

/**
 * Base bean of list and grid items: an image resource id and a name.
 */
public class BaseItem {
	private int resId;
	private String resName;

	public BaseItem() {
	}

	public BaseItem(int resId, String resName) {
		this.resId = resId;
		this.resName = resName;
	}

	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getResName() {
		return resName;
	}
}

package cn.selvenor.cbclient.ui.view;

/**
 * Plain holder for one row: a column name, its value and a type.
 */
public class PolicyViewItem {
	/**
	 * column name
	 */
	public String name;
	/**
	 * data value
	 */
	public String value;
	/**
	 * data type
	 */
	public int type;

}

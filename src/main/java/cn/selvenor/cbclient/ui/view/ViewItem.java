/*
 * Plain holder pairing an integer type with a name string.
 */
package cn.selvenor.cbclient.ui.view;

public class ViewItem {
	public int type;
	public String name;
}

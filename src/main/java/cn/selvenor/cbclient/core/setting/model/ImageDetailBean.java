/*
 * A plain mutable holder for one picture's details, filled through setters. It is Serializable so
 * it can be passed between components.
 */
package cn.selvenor.cbclient.core.setting.model;

import java.io.Serializable;

/**
 * A local picture found by util/FindImageHelper: its path, size and date taken.
 */
public class ImageDetailBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String image;
	private String time;
	private int size;
	/**
	 * dateTaken is a long, kept apart from the String time, so pictures can be compared or sorted
	 * by number.
	 */
	private long dateTaken;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public long getDateTaken() {
		return dateTaken;
	}
	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}
}

package cn.selvenor.cbclient.core.active.model;

/**
 * One row of the A-Z index list: a letter title row or a content row, with the pinyin used for
 * sorting.
 */
public class IndexModel {
	private String content;
	private String pinyin;
	private boolean title;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public boolean isTitle() {
		return title;
	}
	public void setTitle(boolean title) {
		this.title = title;
	}
}

/*
 * Holds one importable image: the inherited image fields plus an edit note, a day key used to
 * group items, and a public selection flag that starts false.
 */
package cn.selvenor.cbclient.core.setting.model;

import java.io.Serializable;

/**
 * Description: 导入图片的条目
 */
public class ImportImageItem extends ImageDetailBean implements Serializable{
    private static final long serialVersionUID = 5822093425581566936L;

    private String editStory;

    private String timeStr; //时间，方便归类

    public boolean selected = false; //被选中为true

    public String getEditStory() {
        return editStory;
    }

    public void setEditStory(String editStory) {
        this.editStory = editStory;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}

/*
 * Turns a list of image records into import items, newest first, and groups the same item objects
 * under a day key. The constructor sorts the source, copies each record into a new item and stamps
 * it with its formatted day. It then appends the item both to the flat list and to its day's list,
 * so a flag change on an item shows through both views.
 */
package cn.selvenor.cbclient.core.setting.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 用于导入图片数据的封装
 */
public class ImportImagesData {
    private List<ImportImageItem> list; //所有条目，按拍摄时间倒序，与map共用同一批条目
    private Map<String, List<ImportImageItem>> map; //按日期归类
    private HashMap<String, Boolean> headRecord = new HashMap<String, Boolean>(); //每个日期一项，初始为false
    /**
     * Shared by every instance and formats with the device's default time zone, so an item's day
     * key depends on that zone.
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public ImportImagesData(List<ImageDetailBean> srcList, HashMap<String, String> hasUploadMap) {

        // Sorts the caller's own list in place, descending by dateTaken: values 1, 3, 2 are
        // visited as 3, 2, 1, so each day list is also newest first.
        Collections.sort(srcList, new Comparator<ImageDetailBean>() {
            @Override
            public int compare(ImageDetailBean lhs, ImageDetailBean rhs) {
                return Long.compare(rhs.getDateTaken(), lhs.getDateTaken());
            }
        });

        list = new ArrayList<ImportImageItem>(srcList.size());
        map = new HashMap<String, List<ImportImageItem>>();

        ImportImageItem tmpItem;
        int size = srcList.size();
        String timeStr;
        Date date;
        for (int i = 0; i < size; i++) {
            tmpItem = genFromSrc(srcList.get(i));
            date = new Date(tmpItem.getDateTaken());
            timeStr = sdf.format(date);
            tmpItem.setTimeStr(timeStr);
            list.add(tmpItem);

            List<ImportImageItem> mapList = map.get(timeStr);
            if(mapList!=null) {
                mapList.add(tmpItem);
            }else {
                mapList = new ArrayList<ImportImageItem>();
                mapList.add(tmpItem);
                map.put(timeStr, mapList);

                // Runs only the first time a day key is seen, so headRecord gets exactly one false
                // entry per distinct day.
                headRecord.put(timeStr, false);
            }
        }
    }

    /**
     * Copies four fields only. editStory stays null and selected stays false, and the caller fills
     * in timeStr afterwards.
     */
    private ImportImageItem genFromSrc(ImageDetailBean srcData) {
        ImportImageItem listItem = new ImportImageItem();
        listItem.setImage(srcData.getImage());
        listItem.setTime(srcData.getTime());
        listItem.setSize(srcData.getSize());
        listItem.setDateTaken(srcData.getDateTaken());
        return listItem;
    }

    public List<ImportImageItem> getList() {
        return list;
    }

    public void setList(List<ImportImageItem> list) {
        this.list = list;
    }

    public Map<String, List<ImportImageItem>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<ImportImageItem>> map) {
        this.map = map;
    }

    public HashMap<String, Boolean> getHeadRecord() {
        return headRecord;
    }

    public void setHeadRecord(HashMap<String, Boolean> headRecord) {
        this.headRecord = headRecord;
    }
}

/*
 * Reads image records from the MediaStore external images table and turns each row into an
 * ImageDetailBean holding its file path, date taken and size. findImagesByFolder filters by bucket
 * id when one is given, otherwise it lists every image, and in both cases rows are sorted by
 * modification date, oldest first. The cursor is walked to the end and closed before the list is
 * returned.
 */
package cn.selvenor.cbclient.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.selvenor.cbclient.core.setting.model.ImageDetailBean;

import java.util.ArrayList;
import java.util.List;

public class FindImageHelper {
	private Context mContext;

	public FindImageHelper(Context context) {
		mContext = context;
	}

	public long queryImageDateTaken(String image) {
		long image_date_taken = 0;
		return image_date_taken;
	}

	public List<ImageDetailBean> findImagesByFolder(String folderId) {
		List<ImageDetailBean> picList = new ArrayList<ImageDetailBean>();
		Cursor mCursor = null;
		// A null or empty folderId means no folder filter, so every external image is returned.
		if (!TextUtils.isEmpty(folderId)) {
			mCursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null,  "bucket_id = ?",
					new String[] { folderId }, "date_modified ASC");
		} else {
			mCursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					null,"date_modified ASC");
		}

		// A null cursor from the resolver yields an empty list rather than an exception.
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				// 获取图片的路径
				String path = mCursor.getString(mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA));

				// The date-taken column is looked up by its literal name and read as a long.
				long date_taken = mCursor.getLong(mCursor
						.getColumnIndex("datetaken"));
				int size = mCursor.getInt(mCursor
						.getColumnIndex(MediaStore.Images.Media.SIZE));
				ImageDetailBean addItem = new ImageDetailBean();
				addItem.setImage(path);
				addItem.setDateTaken(date_taken);
				addItem.setSize(size);
				picList.add(addItem);
			}

			// Closing releases the cursor's underlying query resources once all rows have been
			// copied into beans.
			mCursor.close();
			mCursor = null;
		}
		return picList;
	}

}

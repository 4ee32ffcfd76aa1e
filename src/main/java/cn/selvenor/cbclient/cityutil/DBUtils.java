/*
 * Reads province, city or area values from a table in a database the caller has already opened.
 * The values go into HashSets, so repeated rows collapse and no order is kept. Each method closes
 * only its own cursor and leaves the database open.
 */
package cn.selvenor.cbclient.cityutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

public class DBUtils {
	/**
	 * 查询省份列表
	 */
	public static Set<String> queryProvince(SQLiteDatabase db, String tableName) {
		Set<String> provinceSet = new HashSet<String>();
		// A null selection reads the province column of every row, and the set keeps each province
		// once.
		Cursor cursor = db.query(tableName, new String[] { "province" }, null,
				null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				provinceSet.add(cursor.getString(cursor
						.getColumnIndex("province")));
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return provinceSet;
	}

	/**
	 * 根据省份查询城市列表
	 * 
	 * @param isMunicipalities
	 *            是否是直辖市
	 */
	public static Set<String> queryCityByProvince(SQLiteDatabase db, String tableName, String proviceName,
			boolean isMunicipalities) {
		Set<String> citySet = new HashSet<String>();
		// The bound parameter returns only rows whose province equals proviceName exactly.
		Cursor cursor = db.query(tableName, new String[] { "city" },
				"province=?", new String[] { proviceName }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				citySet.add(cursor.getString(cursor.getColumnIndex("city")));
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return citySet;
	}
	/**
	 * 根据城市查询县/地区列表
	 * 
	 * @param cityName 城市
	 * @param proviceName 省份
	 */
	public static Set<String> queryAreaByCity(SQLiteDatabase db, String tableName, String proviceName,String cityName) {
		Set<String> provinceSet = new HashSet<String>();
		// Rows must match both province and city; the set holds area values despite its name.
		Cursor cursor = db.query(tableName, new String[] { "area" },
				"province=? AND city=?", new String[] { proviceName,cityName }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				provinceSet.add(cursor.getString(cursor
						.getColumnIndex("area")));
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return provinceSet;
	}
}

package cn.selvenor.cbclient.cityutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One connection of its own to the asset database xxt.db (regions and fault codes), opened and
 * closed around each DialogCityDB query, so closing it does not touch the shared connection of
 * AssetsDatabaseManager.
 */
public class DialogCityDBManager {

	private static final String DB_NAME = "xxt.db";
	private final Context context;
	private SQLiteDatabase database;

	public DialogCityDBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		database = AssetsDatabaseManager.open(context, DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}

package cn.selvenor.cbclient.cityutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Databases shipped in assets/: on first use a file is copied to the app's databases folder and
 * opened read-only; the open database is kept for later callers.
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager manager;
	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (manager == null) {
			manager = new AssetsDatabaseManager(context);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return manager;
	}

	/** The open database of the asset file, or null when it cannot be copied or opened. */
	public SQLiteDatabase getDatabase(String dbFile) {
		SQLiteDatabase db = databases.get(dbFile);
		if (db == null || !db.isOpen()) {
			db = open(context, dbFile);
			databases.put(dbFile, db);
		}
		return db;
	}

	/** Copies the asset to the databases folder if it is not there yet and opens a new connection. */
	static SQLiteDatabase open(Context context, String dbFile) {
		File file = context.getDatabasePath(dbFile);
		try {
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				try (InputStream in = context.getAssets().open(dbFile);
						OutputStream out = new FileOutputStream(file)) {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;) {
						out.write(b, 0, n);
					}
				}
			}
			return SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}
}

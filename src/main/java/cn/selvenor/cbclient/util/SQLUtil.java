/*
 * Opens the region SQLite database in the app data directory. When the file is absent, it copies
 * the bundled tbl_region.db asset there and then calls itself again, which now takes the open
 * branch. It returns null if the copy fails.
 */
package cn.selvenor.cbclient.util;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;

import cn.selvenor.cbclient.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SQLUtil {

	static String filePath = "data/data/cn.selvenor.cbclient/"+"tbl_region"+".db";
	static String pathStr = "data/data/cn.selvenor.cbclient";
	SQLiteDatabase database;
	public static SQLiteDatabase openDatabase() {
		SQLiteDatabase database=null;
		System.out.println("filePath:"+filePath);
		File jhPath =new File(filePath);
		//查看数据库文件是否存在
		if(jhPath.exists()){
			//存在则直接返回打开的数据库
			return SQLiteDatabase.openOrCreateDatabase(jhPath,null);
		}else{
			//不存在先创建文件夹
			File path = new File(pathStr);	
			// The mkdir result is only logged, and the copy runs either way; for example, mkdir
			// returns false when the directory already exists.
			boolean flag =path.mkdir();
			if (flag) {
				System.out.println("创建成功");
			} else {
				System.out.println("创建失败");
			}
			try {
				//得到资源
				AssetManager am = App.getContext().getAssets();
				//得到数据库的输入流
				try (InputStream is =am.open("tbl_region"+".db");
						//用输出流写到应用数据目录下
						FileOutputStream fos =new FileOutputStream(jhPath)) {
					//创建byte数组  用于1KB写一次
					byte[] buffer =new byte[1024];
					int count =0;
					// read returns -1 at end of stream, which ends the loop, and each pass writes
					// only the count bytes actually read.
					while((count=is.read(buffer))>0){
						fos.write(buffer, 0, count);
					}
					fos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Deletes the partial file so the next call sees it as absent and copies again
				// instead of opening a truncated database.
				jhPath.delete();
				return database;
			}
			//如果没有这个数据库  我们已经把它写入到该路径下了，我们再次调用本方法，就会走if  条件的代码了
			return openDatabase();
		}
	}




}

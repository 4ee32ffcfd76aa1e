/*
 * Answers province, city, area and fault-code lookups with SQL queries against the CityRegion and
 * tbl_ckcodeinfo tables. Every method runs the same sequence: it builds a new DialogCityDBManager
 * from the context, calls openDatabase, stores getDatabase in the static db, runs the query, adds
 * one list entry per row, closes the cursor and then calls closeDatabase. Exceptions inside the
 * query block are swallowed, so a failed lookup returns what was gathered so far, often an empty
 * list or "". The lookups narrow by level: a province selects its cities, and a province and city
 * select their areas.
 */
package cn.selvenor.cbclient.cityutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.selvenor.cbclient.core.home.model.ResultsFaultInfo;

import java.util.ArrayList;
import java.util.List;

public class DialogCityDB {
	/**
	 * Both fields are overwritten at the start of each method and shared by all of them, so they
	 * only refer to the latest call's manager and handle.
	 */
	private static DialogCityDBManager dbm;   
    private static SQLiteDatabase db;
	public static List<DialogCityItem> getAllProInfo(Context con){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();   
        List<DialogCityItem> list = new ArrayList<DialogCityItem>();
        try{
	        // DISTINCT yields one row per province; with no ORDER BY, the order is whatever SQLite
	        // returns.
	        String sql = "SELECT DISTINCT (province) FROM CityRegion";
	    	Cursor cursor = db.rawQuery(sql,null);
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("province"));
	    		DialogCityItem myListItem=new DialogCityItem();
	    		myListItem.setName(name);
	    		list.add(myListItem);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		// Placed after the try/catch so the manager is closed even when the query throws.
		dbm.closeDatabase();
		return list;
	}
	
	/**
	 * Same query as getAllProInfo, returning the names directly instead of DialogCityItem
	 * wrappers.
	 */
	public static List<String> getAllProInfoStr(Context con){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();   
        List<String> list = new ArrayList<String>();
        try{
	        String sql = "SELECT DISTINCT (province) FROM CityRegion";
	    	Cursor cursor = db.rawQuery(sql,null);
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("province"));
	    		list.add(name);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		return list;
	}
	
	public static List<DialogCityItem> getCityInfo(Context con,String pro){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();
        List<DialogCityItem> list=new ArrayList<DialogCityItem>();
        try{
	    	// The bound parameter makes this an exact match on province.
	    	String sql="select DISTINCT(city) from CityRegion where province = ?";
	    	Cursor cursor=db.rawQuery(sql, new String[]{pro});
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("city"));
	    		DialogCityItem myListItem=new DialogCityItem();
	    		myListItem.setName(name);
	    		list.add(myListItem);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		db.close();
		return list;
	}
	
	/**
	 * String-only form of getCityInfo.
	 */
	public static List<String> getCityInfoStr(Context con,String pro){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();
        List<String> list=new ArrayList<String>();
        try{
	    	String sql="select DISTINCT(city) from CityRegion where province = ?";
	    	Cursor cursor=db.rawQuery(sql, new String[]{pro});
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("city"));
	    		list.add(name);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		db.close();
		return list;
	}
	
	public static List<DialogCityItem> getCountyInfo(Context con,String pro,String city){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();
        List<DialogCityItem> list=new ArrayList<DialogCityItem>();
        try{
	    	// No DISTINCT here, so each matching row becomes one item carrying area as its name,
	    	// code as pcode, and desc.
	    	String sql="select code,area,desc from CityRegion where province = ? and city = ? ";
	    	Cursor cursor=db.rawQuery(sql, new String[]{pro,city});
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("area"));
	    		String pcode=cursor.getString(cursor.getColumnIndex("code"));
	    		String desc=cursor.getString(cursor.getColumnIndex("desc"));
	    		DialogCityItem myListItem=new DialogCityItem();
	    		myListItem.setName(name);
	    		myListItem.setPcode(pcode);
	    		myListItem.setDesc(desc);
	    		list.add(myListItem);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		db.close();
		return list;
	}
	
	public static List<ResultsFaultInfo> getAllFault(Context con,int topic){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();   
        List<ResultsFaultInfo> list = new ArrayList<ResultsFaultInfo>();
        try{
	        // topic is an int appended as a numeric literal, so topic 3 yields "... where type=3".
	        String sql = "SELECT * FROM tbl_ckcodeinfo where type="+topic;
	    	Cursor cursor = db.rawQuery(sql,null);
	    	while(cursor.moveToNext()){
	    		ResultsFaultInfo result = new ResultsFaultInfo();
	    		// Each column index is printed to standard output before the value in that column
	    		// is read.
	    		System.out.println(cursor.getColumnIndex("code"));
	    		result.setFaultCode(cursor.getString(cursor.getColumnIndex("code")));
	    		System.out.println(cursor.getColumnIndex("type"));
	    		result.setFaultType(cursor.getString(cursor.getColumnIndex("type")));
	    		System.out.println(cursor.getColumnIndex("codedesc"));
	    		result.setFaultDesc(cursor.getString(cursor.getColumnIndex("codedesc")));

	        	list.add(result);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		return list;
	}
	
	public static List<String> getCityName(Context con,String pro){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();
        List<String> list=new ArrayList<String>();
        try{
	    	// LIKE with pro plus "%" matches any getcity value that starts with pro, so "X" finds
	    	// both "X" and "XY"; a % or _ inside pro also acts as a wildcard.
	    	String sql="select distinct getcity from CityRegion where getcity like ?";
	    	Cursor cursor=db.rawQuery(sql, new String[]{pro+"%"});
	    	while(cursor.moveToNext()){
	    		String name=cursor.getString(cursor.getColumnIndex("getcity"));
	    		list.add(name);
	    	}
	    	cursor.close();
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		db.close();
		return list;
	}
	
	public static String getProvince(Context con,String pro){
		dbm=new DialogCityDBManager(con);   
        dbm.openDatabase();   
        db = dbm.getDatabase();
        String province = "";
        try{
	    	// SQLite table names ignore case, so cityregion names the same table as CityRegion;
	    	// city is matched by prefix, as in getCityName.
	    	String sql="select province from cityregion where city like ?";
	    	Cursor cursor=db.rawQuery(sql, new String[]{pro+"%"});
	    	// Each row overwrites province, so with several matches the last row returned wins,
	    	// and no match leaves "".
	    	while(cursor.moveToNext()){
	    		province=cursor.getString(cursor.getColumnIndex("province"));
	    	}
	    	cursor.close();
	    	System.out.println("province--------------" + province);
        }catch(Exception e){
        	
        }
		dbm.closeDatabase();
		db.close();
		return province;
	}
	
}

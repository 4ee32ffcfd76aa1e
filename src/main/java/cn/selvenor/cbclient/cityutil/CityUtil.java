/*
 * Serves province, city and area names from DialogCityDB to callers that have no Context of their
 * own, passing App.getContext() on every lookup. Some methods join the names into one string with
 * each name followed by "|", and others return lists; every method first replaces the shared
 * static buffer.
 */
package cn.selvenor.cbclient.cityutil;

import cn.selvenor.cbclient.App;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {
	
	/**
	 * Replaced with a new buffer at the start of every method, so it only ever holds text from the
	 * latest call.
	 */
	static StringBuffer stringBuffer;

	/**
	 * Provinces [A, B] give "A|B|"; an empty list gives "".
	 */
	public static String getProvince() {
		stringBuffer = new StringBuffer();
		List<String> list = DialogCityDB.getAllProInfoStr(App.getContext());
		for (int i = 0; i < list.size(); i++) {
			stringBuffer.append(list.get(i) + "|");
		}
		return stringBuffer.toString();
	}
	
	public static String getCityName(String proviceName) {
		stringBuffer = new StringBuffer();
		List<DialogCityItem> list = DialogCityDB.getCityInfo(App.getContext(),proviceName);
		for (int i = 0; i < list.size(); i++) {
			stringBuffer.append(list.get(i).getName() + "|");
		}
		return stringBuffer.toString();
	}
	/**
	 * Only each area's name is kept; the code and description filled in by getCountyInfo are
	 * dropped.
	 */
	public static String getTownName(String proviceName,String cityName) {
		stringBuffer = new StringBuffer();
		List<DialogCityItem> list = DialogCityDB.getCountyInfo(App.getContext(),proviceName,cityName);
		for (int i = 0; i < list.size(); i++) {
			stringBuffer.append(list.get(i).getName() + "|");
		}
		return stringBuffer.toString();
	}
	
	public static List<String> getProvincelist(){
		stringBuffer = new StringBuffer();
		List<String> list = DialogCityDB.getAllProInfoStr(App.getContext());
		return list;
	}
	
   /**
    * Matches the getcity column by prefix rather than the province column; the new ArrayList is
    * replaced by the query result.
    */
   public static List<String> getCityName2(String provinceName){		
		stringBuffer = new StringBuffer();
		List<String> mlist = new ArrayList<String>();
		mlist = DialogCityDB.getCityName(App.getContext(),provinceName);
		return mlist;
	}
	
	
	
	public static List<String> getCityNamelist(String proviceName) {
		stringBuffer = new StringBuffer();
		List<String> mlist = new ArrayList<String>();
		List<DialogCityItem> list = DialogCityDB.getCityInfo(App.getContext(),proviceName);
		for (int i = 0; i < list.size(); i++) {
			stringBuffer.append(list.get(i).getName() + "|");		
			mlist.add(list.get(i).getName());
		}
		return mlist;
	}
	
	/**
	 * Looks up by city-name prefix and returns "" when nothing matches.
	 */
	public static String getProvince(String city) {
		stringBuffer = new StringBuffer();
		String prov = DialogCityDB.getProvince(App.getContext(),city);
		return prov;
	}
}

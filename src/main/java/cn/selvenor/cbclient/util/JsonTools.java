package cn.selvenor.cbclient.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonTools {

	/**
	 * The objects of the array under key in the JSON object text, each as a key -> value map; an
	 * empty list when the text or the key does not parse.
	 */
	public static List<Map<String, Object>> listKeyMaps(String key, String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> it = item.keys(); it.hasNext();) {
					String name = it.next();
					map.put(name, item.get(name));
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}

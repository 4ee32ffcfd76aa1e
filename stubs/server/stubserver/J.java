// Stand-in backend (stubs/server), not part of the app: small JSON helper for the routes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

final class J {
	private J() {
	}

	/** An object from key, value, key, value... */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], v(kv[i + 1]));
		}
		return o;
	}

	static JsonElement v(Object x) {
		if (x == null) {
			return JsonNull.INSTANCE;
		}
		if (x instanceof JsonElement) {
			return (JsonElement) x;
		}
		if (x instanceof Number) {
			return new JsonPrimitive((Number) x);
		}
		if (x instanceof Boolean) {
			return new JsonPrimitive((Boolean) x);
		}
		if (x instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object e : (Collection<?>) x) {
				a.add(v(e));
			}
			return a;
		}
		return new JsonPrimitive(x.toString());
	}

	/** {"status":1, ...}. */
	static JsonObject ok(Object... kv) {
		JsonObject o = o("status", 1);
		merge(o, o(kv));
		return o;
	}

	/** {"status":0,"errorcode":..,"errormsg":.., ...}. */
	static JsonObject fail(String code, String msg, Object... kv) {
		JsonObject o = o("status", 0, "errorcode", code, "errormsg", msg);
		merge(o, o(kv));
		return o;
	}

	static void merge(JsonObject to, JsonObject from) {
		if (from != null) {
			for (java.util.Map.Entry<String, JsonElement> e : from.entrySet()) {
				to.add(e.getKey(), e.getValue());
			}
		}
	}

	/** The value as text ("" when absent or null). */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int i(JsonObject o, String k) {
		return (int) d(o, k);
	}

	static boolean b(JsonObject o, String k) {
		String v = s(o, k);
		return "true".equals(v) || "1".equals(v);
	}

	/** Money and measures: two decimals. */
	static String f2(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** count rows of l from index from (for paged lists). */
	static <T> List<T> page(List<T> l, int from, int count) {
		from = Math.max(0, Math.min(from, l.size()));
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + Math.max(count, 0))));
	}
}

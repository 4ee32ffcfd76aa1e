// Stand-in backend (stubs/server), not part of the app: its in-memory data, seeded from seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data tree is seed.json as loaded: tables are arrays of objects, rows that belong to a user
 * carry "user" (the user's "id"). Any text "@n" or "@n rest" in the seed is resolved at load to the
 * date n days from today (yyyy-MM-dd) followed by rest, e.g. "@-1 08:05" is yesterday 08:05.
 */
public final class State {
	private static final Pattern REL = Pattern.compile("@(-?\\d+)(.*)", Pattern.DOTALL);
	static final DateTimeFormatter MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The whole data tree (tables by name, plus "version", "cars", "advice", "smsCodes"). */
	public final JsonObject db;
	/** The day the seed's relative dates count from. */
	public final LocalDate today = LocalDate.now();
	/** Uploaded files by URL path. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Random rnd = new Random();
	private int seq = 5000;

	private State(JsonObject db) {
		this.db = db;
		resolve(db);
	}

	static State load() {
		try {
			InputStream in = State.class.getResourceAsStream("/seed.json");
			if (in == null) {
				in = new FileInputStream(new File("stubs/server/seed.json"));
			}
			try {
				return new State(JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in backend: cannot read seed.json", e);
		}
	}

	private void resolve(JsonElement e) {
		if (e.isJsonObject()) {
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
					en.setValue(new JsonPrimitive(rel(v.getAsString())));
				} else {
					resolve(v);
				}
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				JsonElement v = a.get(i);
				if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
					a.set(i, new JsonPrimitive(rel(v.getAsString())));
				} else {
					resolve(v);
				}
			}
		}
	}

	private String rel(String s) {
		Matcher m = REL.matcher(s);
		return m.matches() ? day(Integer.parseInt(m.group(1))) + m.group(2) : s;
	}

	/** The date offset days from today, yyyy-MM-dd. */
	public String day(int offset) {
		return today.plusDays(offset).toString();
	}

	/** A table (created empty when absent). */
	public JsonArray table(String name) {
		JsonArray a = db.getAsJsonArray(name);
		if (a == null) {
			db.add(name, a = new JsonArray());
		}
		return a;
	}

	/** The rows of a table whose key has the value. */
	public List<JsonObject> rows(String table, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : J.list(table(table))) {
			if (value.equals(J.s(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	/** The rows of a table that belong to the user with this id. */
	public List<JsonObject> rows(String table, String userId) {
		return rows(table, "user", userId);
	}

	/** The first row whose key has the value, or null. */
	public JsonObject row(String table, String key, String value) {
		List<JsonObject> l = rows(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The user with this id, account or phone, or null. */
	public JsonObject user(String idAccountOrPhone) {
		for (JsonObject u : J.list(table("users"))) {
			String k = idAccountOrPhone;
			if (k.equals(J.s(u, "id")) || k.equalsIgnoreCase(J.s(u, "account")) || k.equals(J.s(u, "phone"))) {
				return u;
			}
		}
		return null;
	}

	/** The user holding this (non-empty) token, or null. */
	public JsonObject byToken(String token) {
		return token == null || token.isEmpty() ? null : row("users", "token", token);
	}

	/** The SMS code last sent to the phone and not yet deleted, or null. */
	public String smsCode(String phone) {
		JsonElement e = db.getAsJsonObject("smsCodes").get(phone);
		return e == null ? null : e.getAsString();
	}

	/** An uploaded file by its URL path (e.g. the avatar behind updatehead's picUrl), or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	String now() {
		return LocalDateTime.now().format(SEC);
	}

	String id() {
		return String.valueOf(++seq);
	}

	JsonObject add(String table, JsonObject row) {
		table(table).add(row);
		return row;
	}

	void remove(String table, JsonObject row) {
		for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext();) {
			if (it.next() == row) {
				it.remove();
			}
		}
	}
}

// Stand-in backend (stubs/server), not part of the app: one request as the routes see it.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class Req {
	/** A route: answers a JsonObject (sent as JSON), a String (HTML) or a byte[]. */
	interface Route {
		Object run(Req r) throws Exception;
	}

	/** Thrown by user() for a missing or unknown token; answered as status 0 "非法登录" plus extra. */
	static final class Denied extends RuntimeException {
		final JsonObject extra;

		Denied(JsonObject extra) {
			super("denied", null, false, false);
			this.extra = extra;
		}
	}

	final String path;
	/** The request fields: the `json` object, other form fields, multipart text parts, query. */
	final JsonObject p;
	/** Uploaded file parts by field name. */
	final Map<String, byte[]> files;
	final State st;

	Req(String path, JsonObject p, Map<String, byte[]> files, State st) {
		this.path = path;
		this.p = p;
		this.files = files;
		this.st = st;
	}

	String s(String k) {
		return J.s(p, k);
	}

	int i(String k) {
		return J.i(p, k);
	}

	/** The user of the request's token; otherwise Denied, whose answer carries the given key/values. */
	JsonObject user(Object... emptyAnswer) {
		JsonObject u = st.byToken(s("token"));
		if (u == null) {
			throw new Denied(J.o(emptyAnswer));
		}
		return u;
	}
}

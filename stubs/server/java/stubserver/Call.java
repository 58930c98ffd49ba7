// Part of the stand-in backend (stubs/server): one API request, its session and the reply envelope.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An API request: method, path segments after the area, query, JSON body and the SSZID cookie.
 * Handlers throw {@link Fail} for an error reply; {@link #answer} wraps both in the envelope
 * {success, result, msg, code}.
 */
final class Call {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A reply with success false and the app's code. */
    static final class Fail extends Exception {
        final int code;
        final Object result;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object result) {
            super(msg);
            this.code = code;
            this.result = result;
        }
    }

    /** One area of the API. */
    interface Api {
        Object handle(Call call) throws Fail;
    }

    final String method;
    final String area;
    /** Path segments after the area, decoded. */
    final String[] seg;
    final Map<String, String> query = new HashMap<String, String>();
    final JsonObject body;
    final String rawBody;
    /** The SSZID the request carries (last one in the cookies), or null. */
    final String sszId;
    /** The app's version name from the VERSIONCODE cookie, or null. */
    final String clientVersion;
    /** A session id to hand back in Set-Cookie. */
    String setSession;
    /** The Host header, to build absolute URLs of stored objects. */
    String host;
    Store store;

    Call(String method, String area, String rest, String rawQuery, List<String> cookies, byte[] body) {
        this.method = method;
        this.area = area;
        List<String> parts = new ArrayList<String>();
        if (rest != null) {
            for (String p : rest.split("/")) {
                String d = StubServer.decode(p);
                int mark = d.indexOf('?');
                if (mark >= 0) {
                    // an escaped "?" (the app's special-mark URLs): the rest is the query
                    rawQuery = (rawQuery == null ? "" : rawQuery + "&") + d.substring(mark + 1);
                    d = d.substring(0, mark);
                }
                if (d.length() > 0) {
                    parts.add(d);
                }
            }
        }
        seg = parts.toArray(new String[0]);
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                kv = StubServer.decode(kv);
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    query.put(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        rawBody = new String(body, StandardCharsets.UTF_8);
        JsonObject parsed = null;
        try {
            JsonElement e = JsonParser.parseString(rawBody);
            if (e.isJsonObject()) {
                parsed = e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // not JSON: the handler sees an empty body
        }
        this.body = parsed != null ? parsed : new JsonObject();
        String id = null;
        String version = null;
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith("SSZID=") && c.length() > 6) {
                        id = c.substring(6);
                    } else if (c.startsWith("VERSIONCODE=")) {
                        version = c.substring(12).replaceAll("_.*$", "");
                    }
                }
            }
        }
        sszId = id;
        clientVersion = version;
    }

    static String answer(Api api, Call call) {
        try {
            if (api instanceof Handler) {
                call.store = ((Handler) api).store;
                call.store.expire();
                String min = Handler.strOf(call.store.seed.getAsJsonObject("version"), "minVersion");
                if (call.clientVersion != null && BaseApi.compare(call.clientVersion, min) < 0
                        && !(call.seg.length > 0 && "checkNewVersion".equals(call.seg[0]))) {
                    throw new Fail(12000, "请升级到最新版本");
                }
            }
            Object result = api.handle(call);
            return envelope(true, result == null ? Boolean.TRUE : result, "", 0);
        } catch (Fail f) {
            return envelope(false, f.result, f.getMessage(), f.code);
        } catch (RuntimeException e) {
            return envelope(false, null, "bad request: " + e.getMessage(), 101);
        }
    }

    static String envelope(boolean success, Object result, String msg, int code) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.add("result", result == null ? null : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        o.addProperty("msg", msg);
        o.addProperty("code", code);
        return GSON.toJson(o);
    }

    int size() {
        return seg.length;
    }

    String s(int i) throws Fail {
        if (i >= seg.length) {
            throw new Fail(101, "missing path parameter " + (i + 1));
        }
        return seg[i];
    }

    int i(int i) throws Fail {
        try {
            return Integer.parseInt(s(i).trim());
        } catch (NumberFormatException e) {
            throw new Fail(101, "not a number: " + seg[i]);
        }
    }

    double d(int i) throws Fail {
        try {
            return Double.parseDouble(s(i).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int q(String name, int def) {
        try {
            return Integer.parseInt(query.get(name).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    String str(String field) {
        JsonElement e = body.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The logged-in user, or null for none or an anonymous session. */
    JsonObject userOrNull() {
        Integer id = sszId == null ? null : store.sessions.get(sszId);
        return id == null ? null : store.users.get(id);
    }

    /** The logged-in user; code 10000 when the session is missing. */
    JsonObject user() throws Fail {
        JsonObject u = userOrNull();
        if (u == null) {
            throw new Fail(10000, "请先登录");
        }
        return u;
    }

    int userId() throws Fail {
        return user().get("userId").getAsInt();
    }
}

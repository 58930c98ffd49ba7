// Part of the stand-in backend (stubs/server): the object storage and the config/update files in it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Object storage, path style: PUT /{bucket}/{objectKey} stores the bytes (any Authorization
 * accepted), GET returns them or 404. Objects not uploaded but generated from the seed and state:
 * config/android/icon/conf.json, config/android/update.json, config/android/paramConf.json,
 * config/android/experiment.json, the APK at the seed's apkKey, any "*.md5" (its MD5), the
 * villages' photos and the slices' pictures (a plain picture each), and under /weixin/ the web
 * pages of the seed's weixinPages.
 */
final class StorageApi {

    /** A plain HTTP reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final String JSON = "application/json;charset=UTF-8";

    private final Store store;

    StorageApi(Store store) {
        this.store = store;
    }

    Reply handle(String method, String path, String host, byte[] body) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (!"PUT".equals(method)) {
            // the app asks for a photo under its API root plus the photo's path (".../app/ssz-dev/village/201/0.jpg")
            p = p.replaceFirst("^(?:[^/]+/)*?app/", "");
        }
        int slash = p.indexOf('/');
        if (slash <= 0 || slash == p.length() - 1) {
            return new Reply(404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        }
        String key = p.substring(slash + 1);
        if ("PUT".equals(method)) {
            store.objects.put(p, body);
            return new Reply(200, null, new byte[0]);
        }
        if ("DELETE".equals(method)) {
            return new Reply(store.objects.remove(p) == null ? 404 : 204, null, new byte[0]);
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return new Reply(405, "text/plain", new byte[0]);
        }
        byte[] stored = store.objects.get(p);
        if (stored != null) {
            return new Reply(200, type(key), stored);
        }
        byte[] made = p.startsWith("weixin/") ? page(key) : generated(key, host);
        return made == null ? new Reply(404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8))
                : new Reply(200, type(key), made);
    }

    private static String type(String key) {
        return key.endsWith(".json") ? JSON : key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg"
                : key.endsWith(".md5") ? "text/plain" : key.endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
    }

    private byte[] generated(String key, String host) {
        String text = null;
        if (key.equals("config/android/icon/conf.json")) {
            text = conf().toString();
        } else if (key.equals("config/android/update.json")) {
            JsonObject v = BaseApi.versionInfo(store, "0");
            JsonObject seed = store.seed.getAsJsonObject("version");
            v.addProperty("versionUrl", apkUrl(store, host));
            v.addProperty("newVersion", true);
            v.addProperty("forceUpgrade", seed.get("forceUpgrade").getAsBoolean());
            v.addProperty("md5", md5(apk()));
            v.addProperty("staticVersion", seed.get("staticVersion").getAsInt());
            v.addProperty("forceUpdate", seed.get("reactForceUpdate").getAsBoolean());
            text = v.toString();
        } else if (key.equals("config/android/paramConf.json")) {
            text = store.seed.get("paramConf").toString();
        } else if (key.equals("config/android/experiment.json")) {
            text = BaseApi.experimentConf(store, null).toString();
        } else if (key.endsWith(".md5")) {
            text = md5(apk());
        } else if (key.equals(strOf(store.seed.getAsJsonObject("version"), "apkKey"))) {
            return apk();
        } else if (villagePhoto(key) || slicePicture(key)) {
            return picture();
        }
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Whether a village's cover or photo (full or thumbnail) is stored under the key. */
    private boolean villagePhoto(String key) {
        for (JsonObject v : store.villages.values()) {
            for (com.google.gson.JsonElement i : v.getAsJsonArray("images")) {
                if (i.getAsString().endsWith("/" + key)) {
                    return true;
                }
            }
            for (com.google.gson.JsonElement e : v.getAsJsonArray("photos")) {
                JsonObject photo = e.getAsJsonObject();
                if (String.valueOf(strOf(photo, "url")).endsWith("/" + key) || String.valueOf(strOf(photo, "thumbUrl")).endsWith("/" + key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a banner or recommendation slice's picture is stored under the key. */
    private boolean slicePicture(String key) {
        for (JsonObject slice : Handler.objects(store.seed.getAsJsonArray("slices"))) {
            if (strOf(slice, "imageUrl").endsWith("/" + key)) {
                return true;
            }
        }
        return false;
    }

    /** A web page under the wenxin root (check-in, helper, ..., a custom task's page), or null. */
    private byte[] page(String key) {
        String text = strOf(store.seed.getAsJsonObject("weixinPages"), key);
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /** A small plain JPEG. */
    private static byte[] picture() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x7FA86B));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "jpg", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The seed's conf with the map-mode scenes taken from the templates online now. */
    private JsonObject conf() {
        JsonObject conf = store.seed.getAsJsonObject("conf").deepCopy();
        Map<Integer, String> scenes = new LinkedHashMap<Integer, String>();
        JsonObject names = store.seed.getAsJsonObject("sceneNames");
        for (JsonObject t : store.templates) {
            int s = Handler.intOf(t, "sceneType");
            if (!Handler.boolOf(t, "offline") && Handler.numOf(t, "lat") != 0 && names.has(String.valueOf(s))) {
                scenes.put(s, names.get(String.valueOf(s)).getAsString());
            }
        }
        JsonArray modes = new JsonArray();
        for (Map.Entry<Integer, String> e : scenes.entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("value", e.getKey());
            m.addProperty("name", e.getValue());
            modes.add(m);
        }
        conf.add("mapModeSceneType", modes);
        return conf;
    }

    /** The APK the version files point at: a stand-in file named by the seed's version. */
    private byte[] apk() {
        JsonObject seed = store.seed.getAsJsonObject("version");
        return ("stand-in package " + strOf(seed, "versionName") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String strOf(JsonObject o, String f) {
        return Handler.strOf(o, f);
    }

    /** Absolute URL of a path on this server, as the request's host reached it. */
    static String absolute(String host, String path) {
        return "http://" + (host == null ? "127.0.0.1" : host) + path;
    }

    /** Absolute URL of the APK that the version files name. */
    static String apkUrl(Store store, String host) {
        return "http://" + (host == null ? "127.0.0.1" : host) + "/" + store.seed.get("bucket").getAsString() + "/"
                + strOf(store.seed.getAsJsonObject("version"), "apkKey");
    }

    /** Absolute URL of an uploaded object whose key ends with the path (else in the seed's bucket). */
    static String urlOf(Store store, String host, String filePath) {
        String path = filePath == null ? "" : filePath.startsWith("/") ? filePath.substring(1) : filePath;
        String found = null;
        for (String k : store.objects.keySet()) {
            if (k.endsWith("/" + path)) {
                found = k;
            }
        }
        if (found == null) {
            found = store.seed.get("bucket").getAsString() + "/upload/" + path;
        }
        return "http://" + (host == null ? "127.0.0.1" : host) + "/" + found;
    }
}

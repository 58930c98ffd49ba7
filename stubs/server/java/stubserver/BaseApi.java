// Part of the stand-in backend (stubs/server): /base/* (captcha, SMS codes, version, config, feedback).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Captcha and SMS codes it issues and checks, the version check, the experiment flags, feedback. */
final class BaseApi extends Handler {

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    BaseApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String op = c.s(0);
        if ("getCode".equals(op)) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(CAPTCHA_CHARS.charAt(Integer.parseInt(store.digits(2)) % CAPTCHA_CHARS.length()));
            }
            store.captchas.put(key(c), code.toString());
            JsonObject out = new JsonObject();
            out.addProperty("code", encrypt(store, code.toString()));
            return out;
        } else if ("contrastCode".equals(op)) {
            captcha(c);
            return true;
        } else if ("authcode".equals(op) || "voiceAuthcode".equals(op)) {
            return sendCode(c, c.i(1), c.s(2));
        } else if ("checkNewVersion".equals(op)) {
            return checkVersion(c);
        } else if ("experimentConf".equals(op)) {
            return experimentConf(store, c.userOrNull()).toString();
        } else if ("feedback".equals(op) || "save-attach".equals(op)) {
            JsonObject f = c.body.deepCopy();
            f.addProperty("kind", op);
            f.addProperty("sszId", c.sszId);
            f.addProperty("date", date(System.currentTimeMillis()));
            store.feedbacks.add(f);
            if ("save-attach".equals(op)) {
                VillageApi.saveAttach(store);
            }
            return true;
        } else if ("developers".equals(op) || "propertycorps".equals(op)) {
            String kw = c.size() > 1 ? c.s(1) : "";
            JsonArray out = new JsonArray();
            for (JsonElement e : store.seed.getAsJsonArray(op)) {
                if (e.getAsString().contains(kw)) {
                    out.add(e);
                }
            }
            return out;
        }
        throw notFound(c);
    }

    private static String key(Call c) {
        return c.sszId == null ? "" : c.sszId;
    }

    /** Checks the checkCode query against the session's captcha; 105 when wrong. */
    private void captcha(Call c) throws Call.Fail {
        String issued = store.captchas.get(key(c));
        String sent = c.query.get("checkCode");
        if (issued == null || sent == null || !issued.equalsIgnoreCase(sent.trim())) {
            throw new Call.Fail(105, "图形验证码错误");
        }
    }

    /**
     * Types: 0 register, 1 old phone, 2 new phone, 3/5 Alipay (voice), 4 find password, 6 bind. A
     * code of the same type is not sent again within a minute (106); five a day per phone (107).
     */
    private Object sendCode(Call c, int type, String phone) throws Call.Fail {
        if (c.query.containsKey("checkCode")) {
            captcha(c);
        }
        JsonObject owner = store.findUser(phone);
        if ((type == 0 || type == 2) && owner != null) {
            throw new Call.Fail(503, "该手机号已存在");
        }
        if (type == 4 && owner == null) {
            throw new Call.Fail(405, "用户不存在");
        }
        if (type == 1 || type == 3 || type == 5) {
            JsonObject u = c.user();
            if (!phone.equals(strOf(u, "phone"))) {
                throw new Call.Fail(502, "手机号码错误");
            }
        }
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        Store.Sms sms = store.sms.get(phone);
        // one code a minute for each purpose (a register SMS doesn't hold back the Alipay voice code)
        if (sms != null && sms.type == type && now - sms.sentAt < 60 * 1000L) {
            throw new Call.Fail(106, "请勿频繁操作");
        }
        int today = sms != null && day.equals(sms.day) ? sms.sentToday : 0;
        if (today >= 5) {
            throw new Call.Fail(107, "今日验证码已达上限");
        }
        sms = new Store.Sms();
        // the voice code the Alipay screen takes has 4 digits
        sms.code = store.digits("voiceAuthcode".equals(c.s(0)) ? 4 : 6);
        sms.type = type;
        sms.sentAt = now;
        sms.day = day;
        sms.sentToday = today + 1;
        store.sms.put(phone, sms);
        return true;
    }

    private Object checkVersion(Call c) throws Call.Fail {
        JsonObject v = versionInfo(store, c.size() > 2 ? c.s(2).replace('-', '.') : "0");
        String id = c.sszId;
        if (id == null || !store.sessions.containsKey(id)) {
            id = store.anonymous();
            c.setSession = id;
        }
        v.addProperty("sszId", id);
        v.addProperty("versionUrl", StorageApi.apkUrl(store, c.host));
        return v;
    }

    /** VersionInfo of the seed's current version, compared with the client's version name. */
    static JsonObject versionInfo(Store store, String clientVersion) {
        JsonObject seed = store.seed.getAsJsonObject("version");
        JsonObject v = new JsonObject();
        v.addProperty("client", 0);
        v.addProperty("newVersion", compare(clientVersion, strOf(seed, "versionName")) < 0);
        v.addProperty("forceUpgrade", compare(clientVersion, strOf(seed, "minVersion")) < 0);
        v.addProperty("versionDate", strOf(seed, "versionDate"));
        v.add("versionDesc", seed.get("versionDesc"));
        v.addProperty("versionName", strOf(seed, "versionName"));
        return v;
    }

    static int compare(String a, String b) {
        String[] x = a.split("[.]");
        String[] y = b.split("[.]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0;
            int q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("[^0-9].*$", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The popup flags the app reads at launch and after login (keys of ExecKeys); each "*_params" is a popup (Messager) as JSON text. */
    static JsonObject experimentConf(Store store, JsonObject u) {
        JsonObject seed = store.seed.getAsJsonObject("experiment");
        JsonObject o = new JsonObject();
        boolean in = u != null;
        int userId = in ? intOf(u, "userId") : 0;
        boolean fresh = in && System.currentTimeMillis() - u.get("registerTime").getAsLong() < 24 * 3600 * 1000L;
        o.addProperty("index_popup_register", !in);
        o.addProperty("index_popup_register_params", seed.get("register").toString());
        o.addProperty("popup_finish_register", fresh);
        o.addProperty("popup_finish_register_params", seed.get("finishRegister").toString());
        o.addProperty("index_dailytask", in && !store.growthDone.contains(userId + ":" + today()));
        o.addProperty("index_dailytask_params", seed.get("dailyTask").toString());
        // the amount a friend's invite earns (每邀请一位好友得N元)
        o.addProperty("invite_redpack_num", (int) store.seed.get("inviteBonus").getAsDouble());
        o.addProperty("newbie_task", in && intOf(u, "taskNum") == 0);
        o.addProperty("signIn_redDot", in && !today().equals(strOf(u, "signinDay")));
        return o;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The captcha text as the app receives it: AES/ECB/PKCS5 with the seed's key, Base64. */
    static String encrypt(Store store, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = store.seed.get("captchaKey").getAsString().getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

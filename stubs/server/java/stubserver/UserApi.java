// Part of the stand-in backend (stubs/server): /user/* (accounts, login, sessions, profile, invites).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Accounts: register, login (password as the app sends it), third-party login, profile edits. */
final class UserApi extends Handler {

    UserApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String op = c.s(0);
        if ("accountExist".equals(op)) {
            return store.findUser(c.s(1)) == null ? "false" : "true";
        } else if ("login".equals(op) || "casLogin".equals(op)) {
            return login(c);
        } else if ("otherLogin".equals(op)) {
            return otherLogin(c);
        } else if ("register".equals(op)) {
            return register(c);
        } else if ("validate".equals(op)) {
            existing(c.s(1));
            code(c.s(1), c.s(2), 4);
            return true;
        } else if ("updatepassword".equals(op)) {
            JsonObject u = existing(c.s(1));
            code(c.s(1), c.s(3), 4);
            u.addProperty("password", md5(c.s(2)));
            u.addProperty("failedLogins", 0);
            return true;
        } else if ("changePwd".equals(op)) {
            JsonObject u = c.user();
            if (!md5(c.s(1)).equals(strOf(u, "password"))) {
                throw new Call.Fail(404, "原密码错误");
            }
            u.addProperty("password", md5(c.s(2)));
            return true;
        } else if ("updatephone".equals(op)) {
            return updatePhone(c);
        } else if ("updateinfo".equals(op)) {
            return updateInfo(c);
        } else if ("userPortrait".equals(op)) {
            JsonObject u = c.user();
            String url = StorageApi.urlOf(store, c.host, c.str("filePath"));
            u.addProperty("iconUrl", url);
            return url;
        } else if ("invite".equals(op)) {
            JsonObject u = c.user();
            JsonObject out = new JsonObject();
            List<JsonObject> invited = objects(u.getAsJsonArray("invited"));
            double bonus = 0;
            for (JsonObject i : invited) {
                bonus += numOf(i, "bonus");
            }
            out.addProperty("bonus", Store.round(bonus));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject i : invited) {
                rows.add(pick(i, "name", "date"));
            }
            out.add("inviteUsers", page(rows, c.i(1)));
            return out;
        }
        throw notFound(c);
    }

    /**
     * Passwords are kept as the login sends them: the lower-case hex MD5 of the UTF-8 text. The
     * change and reset paths carry the plain password and are stored the same way.
     */
    static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject existing(String phone) throws Call.Fail {
        JsonObject u = store.findUser(phone);
        if (u == null) {
            throw new Call.Fail(405, "用户不存在");
        }
        return u;
    }

    private void code(String phone, String code, int... types) throws Call.Fail {
        if (!store.checkSms(phone, code, types)) {
            throw new Call.Fail(105, "验证码错误");
        }
    }

    private Object login(Call c) throws Call.Fail {
        String name = c.str("userName");
        JsonObject u = store.findUser(name);
        if (u == null) {
            throw new Call.Fail(405, "用户不存在");
        }
        if (boolOf(u, "frozen")) {
            throw new Call.Fail(411, "该账号已被冻结，请联系客服");
        }
        if (intOf(u, "failedLogins") >= 3) {
            throw new Call.Fail(410, "密码已输错3次");
        }
        String password = c.str("password");
        if (strOf(u, "password") == null) {
            // registered by a third-party login: the phone has no password to log in with
            throw new Call.Fail(412, "该手机号码已注册");
        }
        if (password == null || !password.equals(strOf(u, "password"))) {
            int failed = intOf(u, "failedLogins") + 1;
            u.addProperty("failedLogins", failed);
            throw new Call.Fail(failed >= 3 ? 410 : 404, "用户名或密码错误");
        }
        u.addProperty("failedLogins", 0);
        return session(c, u);
    }

    private Object register(Call c) throws Call.Fail {
        String phone = c.str("userName");
        if (phone == null || phone.trim().isEmpty()) {
            throw new Call.Fail(400, "用户名为空");
        }
        if (store.findUser(phone) != null) {
            throw new Call.Fail(402, "用户名已存在");
        }
        code(phone, c.str("authcode"), 0, 6);
        JsonObject u = store.newUser(phone, c.str("password"));
        invite(u, c.str("invite"));
        return session(c, u);
    }

    private Object otherLogin(Call c) throws Call.Fail {
        String key = c.str("otherType") + ":" + c.str("uid");
        for (JsonObject u : store.users.values()) {
            if (u.has("other") && u.getAsJsonArray("other").contains(new com.google.gson.JsonPrimitive(key))) {
                return session(c, u);
            }
        }
        String phone = c.str("userName");
        if (phone == null || phone.isEmpty()) {
            // not bound yet: the app asks for a phone number (empty sszId)
            JsonObject out = new JsonObject();
            out.addProperty("sszId", "");
            out.addProperty("userName", "");
            out.addProperty("firstLogin", true);
            return out;
        }
        if (store.findUser(phone) != null) {
            throw new Call.Fail(412, "该手机号码已注册");
        }
        code(phone, c.str("authcode"), 6, 0);
        JsonObject u = store.newUser(phone, null);
        if (c.str("nickName") != null) {
            u.addProperty("nickName", c.str("nickName"));
        }
        JsonArray other = new JsonArray();
        other.add(key);
        u.add("other", other);
        if ("2".equals(c.str("otherType"))) {
            u.addProperty("bindWechat", true);
        }
        invite(u, c.str("invite"));
        return session(c, u);
    }

    /** Credits the inviter (invite code = user id or phone) with the seed's invite bonus. */
    private void invite(JsonObject u, String code) {
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        JsonObject inviter = null;
        try {
            inviter = store.users.get(Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            inviter = store.findUser(code.trim());
        }
        if (inviter == null || inviter == u) {
            return;
        }
        double bonus = store.seed.has("inviteBonus") ? store.seed.get("inviteBonus").getAsDouble() : 1;
        JsonObject row = new JsonObject();
        row.addProperty("name", strOf(u, "nickName"));
        row.addProperty("date", iso(System.currentTimeMillis()));
        row.addProperty("bonus", bonus);
        row.addProperty("userId", intOf(u, "userId"));
        inviter.getAsJsonArray("invited").add(row);
        u.addProperty("invitedBy", intOf(inviter, "userId"));
        store.income(intOf(inviter, "userId"), bonus, "邀请好友", 3);
        store.userMessage(intOf(inviter, "userId"), "好友" + strOf(u, "nickName") + "已注册，奖励" + bonus + "元", 3);
    }

    private JsonObject session(Call c, JsonObject u) {
        String id = store.login(intOf(u, "userId"));
        c.setSession = id;
        JsonObject out = pick(u, "userId", "userName", "phone", "iconUrl", "nickName", "firstLogin");
        out.addProperty("sszId", id);
        JsonObject grade = store.grade(intOf(u, "growth"));
        out.addProperty("grade", grade == null ? 1 : intOf(grade, "grade"));
        out.addProperty("unReadMsg", store.unreadSystem(intOf(u, "userId")));
        out.addProperty("unReadUserMsg", store.unreadUser(intOf(u, "userId")));
        u.addProperty("firstLogin", false);
        return out;
    }

    private Object updatePhone(Call c) throws Call.Fail {
        JsonObject u = c.user();
        int step = c.i(1);
        String phone = c.s(2);
        if (step == 1) {
            if (!phone.equals(strOf(u, "phone"))) {
                throw new Call.Fail(502, "手机号码错误");
            }
            code(phone, c.s(3), 1);
            u.addProperty("phoneChecked", true);
            return true;
        }
        if (store.findUser(phone) != null) {
            throw new Call.Fail(503, "该手机号已存在");
        }
        if (!boolOf(u, "phoneChecked")) {
            throw new Call.Fail(502, "请先验证原手机号");
        }
        code(phone, c.s(3), 2);
        u.addProperty("phone", phone);
        u.addProperty("userName", phone);
        u.remove("phoneChecked");
        return true;
    }

    private Object updateInfo(Call c) throws Call.Fail {
        JsonObject u = c.user();
        int type = c.i(1);
        String value = c.size() > 2 ? c.s(2) : "";
        String field;
        switch (type) {
            case 1: field = "city"; break;
            case 2: field = "nickName"; break;
            case 3: field = "qq"; break;
            case 4: field = "address"; break;
            case 5: field = "realName"; break;
            case 6: field = "birthday"; break;
            default: throw new Call.Fail(101, "未知的资料类型 " + type);
        }
        if (type == 2) {
            for (JsonObject o : store.users.values()) {
                if (o != u && value.equals(strOf(o, "nickName"))) {
                    throw new Call.Fail(403, "昵称已存在");
                }
            }
        }
        if (type == 3 && !value.matches("[0-9]{5,12}")) {
            throw new Call.Fail(407, "QQ号码错误");
        }
        u.addProperty(field, value);
        return true;
    }
}

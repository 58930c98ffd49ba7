// Part of the stand-in backend (stubs/server): the state it keeps, loaded over seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows: the seed (villages, task templates, messages, gifts, config) and
 * what requests have added (users, sessions, codes, tasks, favourites, ...). Records are JSON
 * objects whose keys are the app's model field names. Callers hold the store's lock.
 */
final class Store {

    /** An SMS or voice code sent to a phone. */
    static final class Sms {
        String code;
        int type;
        long sentAt;
        String day;
        int sentToday;
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
    /** SSZID to user id; anonymous sessions map to null. */
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();
    final List<JsonObject> templates;
    final Map<Integer, JsonObject> customTasks = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> villages = new LinkedHashMap<Integer, JsonObject>();
    /** Village and building tasks users took: {taskId, villageId, userId, takenAt, deadline, status}. */
    final List<JsonObject> villageTaskTakes = new ArrayList<JsonObject>();
    final Map<Integer, JsonObject> favorites = new LinkedHashMap<Integer, JsonObject>();
    final List<JsonObject> messages;
    final Map<Integer, Set<Integer>> readMessages = new HashMap<Integer, Set<Integer>>();
    final List<JsonObject> userMessages = new ArrayList<JsonObject>();
    final Map<Integer, JsonObject> addresses = new LinkedHashMap<Integer, JsonObject>();
    final Map<Integer, JsonObject> userGifts = new LinkedHashMap<Integer, JsonObject>();
    final List<JsonObject> incomes = new ArrayList<JsonObject>();
    final List<JsonObject> withdraws = new ArrayList<JsonObject>();
    final List<JsonObject> coins = new ArrayList<JsonObject>();
    final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    /** The cell-signal samples the sampler reported (its coll_data rows). */
    final List<JsonObject> samples = new ArrayList<JsonObject>();
    final Set<String> growthDone = new HashSet<String>();
    final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    private int nextId = 1000;
    private final SecureRandom random = new SecureRandom();

    private Store(JsonObject seed) {
        this.seed = seed;
        templates = Handler.objects(seed.getAsJsonArray("templates"));
        messages = Handler.objects(seed.getAsJsonArray("messages"));
        for (JsonObject v : Handler.objects(seed.getAsJsonArray("villages"))) {
            if (!v.has("members")) {
                v.add("members", new JsonArray());
            }
            if (!v.has("comments")) {
                v.add("comments", new JsonArray());
            }
            if (!v.has("photos")) {
                v.add("photos", new JsonArray());
            }
            villages.put(v.get("villageId").getAsInt(), v);
        }
    }

    /** Reads seed.json: system property stubserver.seed, else stubs/server/seed.json from here up. */
    static Store load() {
        String named = System.getProperty("stubserver.seed");
        File file = named != null ? new File(named) : null;
        File dir = new File("").getAbsoluteFile();
        while (file == null && dir != null) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) {
                file = f;
            }
            dir = dir.getParentFile();
        }
        if (file == null) {
            throw new IllegalStateException("stubs/server/seed.json not found");
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + file, e);
        }
    }

    int nextId() {
        return ++nextId;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    /** A new logged-in session for the user. */
    String login(int userId) {
        String id = token(12);
        sessions.put(id, userId);
        return id;
    }

    /** A new anonymous session; its id starts with "_". */
    String anonymous() {
        String id = "_" + token(12);
        sessions.put(id, null);
        return id;
    }

    JsonObject findUser(String phoneOrName) {
        for (JsonObject u : users.values()) {
            if (phoneOrName != null && (phoneOrName.equals(Handler.strOf(u, "phone"))
                    || phoneOrName.equals(Handler.strOf(u, "userName")))) {
                return u;
            }
        }
        return null;
    }

    JsonObject newUser(String phone, String password) {
        JsonObject u = new JsonObject();
        int id = nextId();
        u.addProperty("userId", id);
        u.addProperty("userName", phone);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickName", "用户" + id);
        u.addProperty("iconUrl", "");
        u.addProperty("qq", "");
        u.addProperty("city", "");
        u.addProperty("area", "");
        u.addProperty("birthday", "");
        u.addProperty("growth", 0);
        u.addProperty("balance", 0.0);
        u.addProperty("income", 0.0);
        u.addProperty("sszcoin", 0);
        u.addProperty("taskNum", 0);
        u.addProperty("credit", 100);
        u.addProperty("authenticationStatus", 0);
        u.addProperty("bindWechat", false);
        u.addProperty("realName", "");
        u.addProperty("alipayAccount", "");
        u.addProperty("firstLogin", true);
        u.addProperty("failedLogins", 0);
        u.addProperty("registerTime", System.currentTimeMillis());
        u.add("invited", new JsonArray());
        users.put(id, u);
        for (JsonObject gift : Handler.objects(seed.getAsJsonArray("gifts"))) {
            if ("register".equals(Handler.strOf(gift, "grantOn"))) {
                grantGift(id, gift);
            }
        }
        userMessage(id, "欢迎加入，快去首页领取第一个任务吧", 3);
        return u;
    }

    void grantGift(int userId, JsonObject gift) {
        JsonObject g = new JsonObject();
        int id = nextId();
        g.addProperty("id", id);
        g.addProperty("userId", userId);
        for (String f : new String[]{"bizType", "type", "prizeName", "prizeSource"}) {
            g.add(f, gift.get(f));
        }
        g.addProperty("status", 0);
        g.addProperty("transNo", "");
        g.addProperty("udid", 0);
        g.addProperty("gainDate", Handler.date(System.currentTimeMillis()));
        userGifts.put(id, g);
    }

    /** The grade row of the seed that holds the growth value. */
    JsonObject grade(int growth) {
        JsonObject last = null;
        for (JsonObject g : Handler.objects(seed.getAsJsonArray("grades"))) {
            if (growth >= Handler.intOf(g, "minGrowthVal")) {
                last = g;
            }
        }
        return last;
    }

    void userMessage(int userId, String content, int icon) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("content", content);
        m.addProperty("date", Handler.iso(System.currentTimeMillis()));
        m.addProperty("icon", icon);
        m.addProperty("showNew", true);
        userMessages.add(0, m);
    }

    void income(int userId, double amount, String itemName, int incomeType) {
        JsonObject u = users.get(userId);
        u.addProperty("balance", round(Handler.numOf(u, "balance") + amount));
        u.addProperty("income", round(Handler.numOf(u, "income") + amount));
        JsonObject i = new JsonObject();
        i.addProperty("userId", userId);
        i.addProperty("amount", amount);
        i.addProperty("date", Handler.iso(System.currentTimeMillis()));
        i.addProperty("time", System.currentTimeMillis());
        i.addProperty("incomeType", incomeType);
        i.addProperty("itemName", itemName);
        i.addProperty("iconType", 1);
        incomes.add(0, i);
    }

    void coin(int userId, int amount, String itemName, int type) {
        JsonObject u = users.get(userId);
        u.addProperty("sszcoin", Handler.intOf(u, "sszcoin") + amount);
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("amount", amount);
        c.addProperty("date", Handler.iso(System.currentTimeMillis()));
        c.addProperty("iconType", type);
        c.addProperty("itemName", itemName);
        c.addProperty("remark", amount >= 0 ? "获得" : "消费");
        c.addProperty("type", type);
        coins.add(0, c);
    }

    /** True when the code is the last one sent to the phone (in the last 30 minutes) for one of the types. */
    boolean checkSms(String phone, String code, int... types) {
        Sms s = sms.get(phone);
        boolean typeOk = false;
        for (int t : types) {
            typeOk |= s != null && s.type == t;
        }
        return typeOk && code != null && s.code.equals(code.trim())
                && System.currentTimeMillis() - s.sentAt < 30 * 60 * 1000L;
    }

    int unreadSystem(int userId) {
        Set<Integer> read = readMessages.get(userId);
        int n = 0;
        for (JsonObject m : messages) {
            if (read == null || !read.contains(Handler.intOf(m, "msgId"))) {
                n++;
            }
        }
        return n;
    }

    int unreadUser(int userId) {
        int n = 0;
        for (JsonObject m : userMessages) {
            if (Handler.intOf(m, "userId") == userId && Handler.boolOf(m, "showNew")) {
                n++;
            }
        }
        return n;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    JsonObject template(int templateId) {
        for (JsonObject t : templates) {
            if (Handler.intOf(t, "templateId") == templateId) {
                return t;
            }
        }
        return null;
    }

    /** Tasks in progress past their deadline become timed out (5); a village task is free again. */
    void expire() {
        long now = System.currentTimeMillis();
        for (JsonObject ct : customTasks.values()) {
            if (Handler.intOf(ct, "status") == 1 && ct.get("deadline").getAsLong() < now) {
                ct.addProperty("status", 5);
            }
        }
        for (JsonObject take : villageTaskTakes) {
            if (Handler.intOf(take, "status") == 1 && take.get("deadline").getAsLong() < now) {
                take.addProperty("status", 5);
                for (JsonObject t : Handler.objects(villages.get(Handler.intOf(take, "villageId")).getAsJsonArray("tasks"))) {
                    if (Handler.intOf(t, "taskId") == Handler.intOf(take, "taskId")) {
                        t.remove("ownerId");
                        t.remove("owner");
                    }
                }
            }
        }
    }

    /** Moves a submitted (status 2) task to approved (4) or rejected (3). */
    boolean audit(int customTaskId, boolean pass, String remark) {
        JsonObject ct = customTasks.get(customTaskId);
        if (ct == null || Handler.intOf(ct, "status") != 2) {
            return false;
        }
        JsonObject t = template(Handler.intOf(ct, "templateId"));
        int userId = Handler.intOf(ct, "userId");
        JsonObject u = users.get(userId);
        ct.addProperty("status", pass ? 4 : 3);
        ct.addProperty("auditResult", remark == null ? (pass ? "审核通过" : "审核不通过") : remark);
        ct.addProperty("auditTime", System.currentTimeMillis());
        String name = Handler.strOf(t, "name");
        if (pass) {
            income(userId, Handler.numOf(t, "taskBonus"), name, 1);
            int coin = Handler.intOf(t, "sszCoin");
            if (coin != 0) {
                coin(userId, coin, name, 1);
            }
            u.addProperty("growth", Handler.intOf(u, "growth") + Handler.intOf(t, "awardCredit") + 10);
            u.addProperty("taskNum", Handler.intOf(u, "taskNum") + 1);
            userMessage(userId, "任务「" + name + "」审核通过，奖励" + Handler.numOf(t, "taskBonus") + "元", 1);
        } else {
            userMessage(userId, "任务「" + name + "」审核不通过：" + ct.get("auditResult").getAsString(), 2);
        }
        return true;
    }

    String dump() {
        JsonObject o = new JsonObject();
        o.add("users", Call.GSON.toJsonTree(users));
        o.add("sessions", Call.GSON.toJsonTree(sessions.keySet()));
        o.add("customTasks", Call.GSON.toJsonTree(customTasks));
        o.add("villageTaskTakes", Call.GSON.toJsonTree(villageTaskTakes));
        o.add("favorites", Call.GSON.toJsonTree(favorites));
        o.add("userMessages", Call.GSON.toJsonTree(userMessages));
        o.add("addresses", Call.GSON.toJsonTree(addresses));
        o.add("userGifts", Call.GSON.toJsonTree(userGifts));
        o.add("incomes", Call.GSON.toJsonTree(incomes));
        o.add("withdraws", Call.GSON.toJsonTree(withdraws));
        o.add("feedbacks", Call.GSON.toJsonTree(feedbacks));
        o.add("samples", Call.GSON.toJsonTree(samples));
        JsonArray keys = new JsonArray();
        for (String k : objects.keySet()) {
            keys.add(k);
        }
        o.add("objects", keys);
        JsonObject vs = new JsonObject();
        for (Map.Entry<Integer, JsonObject> e : villages.entrySet()) {
            vs.add(String.valueOf(e.getKey()), e.getValue());
        }
        o.add("villages", vs);
        return Call.GSON.toJson(o);
    }

    static JsonElement copy(JsonElement e) {
        return e == null ? null : e.deepCopy();
    }
}

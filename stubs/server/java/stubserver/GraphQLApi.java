// Part of the stand-in backend (stubs/server): /graphql/bVegaGraphQL and /graphql/wVegaGraphQL.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The GraphQL endpoints: the body {queryData:"{Type(arg:v,...){field,...} Type2{...}}"} names one
 * or more types; the reply is an object keyed by type name, each value cut to the requested
 * fields. bVegaGraphQL needs a session; wVegaGraphQL only for the user's own data.
 */
final class GraphQLApi extends Handler {

    /** One requested field: name, arguments, sub-selection (empty = all). */
    static final class Field {
        String name;
        final Map<String, String> args = new LinkedHashMap<String, String>();
        final List<Field> children = new ArrayList<Field>();
    }

    GraphQLApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String endpoint = c.s(0);
        if (!"bVegaGraphQL".equals(endpoint) && !"wVegaGraphQL".equals(endpoint)) {
            throw notFound(c);
        }
        String query = c.str("queryData");
        if (query == null) {
            query = c.str("query");
        }
        if (query == null && c.size() > 1) {
            query = c.s(1);
        }
        if (query == null) {
            throw new Call.Fail(101, "缺少查询");
        }
        if ("bVegaGraphQL".equals(endpoint)) {
            c.user();
        }
        List<Field> fields;
        try {
            fields = parse(query);
        } catch (RuntimeException e) {
            throw new Call.Fail(101, "查询有误: " + e.getMessage());
        }
        JsonObject out = new JsonObject();
        for (Field f : fields) {
            out.add(f.name, select(resolve(c, f), f.children));
        }
        return out;
    }

    // ---- parsing ----

    static List<Field> parse(String query) {
        String q = query.trim();
        if (q.startsWith("query")) {
            q = q.substring(5).trim();
        }
        int[] pos = {0};
        skip(q, pos);
        if (pos[0] < q.length() && q.charAt(pos[0]) == '{') {
            pos[0]++;
            return selection(q, pos);
        }
        return selection(q + "}", pos);
    }

    private static void skip(String q, int[] pos) {
        while (pos[0] < q.length() && (Character.isWhitespace(q.charAt(pos[0])) || q.charAt(pos[0]) == ',')) {
            pos[0]++;
        }
    }

    /** Fields up to the closing brace (which it consumes). */
    private static List<Field> selection(String q, int[] pos) {
        List<Field> out = new ArrayList<Field>();
        while (true) {
            skip(q, pos);
            if (pos[0] >= q.length()) {
                throw new IllegalArgumentException("missing }");
            }
            if (q.charAt(pos[0]) == '}') {
                pos[0]++;
                return out;
            }
            Field f = new Field();
            int start = pos[0];
            while (pos[0] < q.length() && (Character.isLetterOrDigit(q.charAt(pos[0])) || q.charAt(pos[0]) == '_')) {
                pos[0]++;
            }
            if (start == pos[0]) {
                throw new IllegalArgumentException("unexpected '" + q.charAt(pos[0]) + "' at " + pos[0]);
            }
            f.name = q.substring(start, pos[0]);
            skip(q, pos);
            if (pos[0] < q.length() && q.charAt(pos[0]) == '(') {
                int end = q.indexOf(')', pos[0]);
                for (String arg : q.substring(pos[0] + 1, end).split(",")) {
                    int colon = arg.indexOf(':');
                    if (colon > 0) {
                        f.args.put(arg.substring(0, colon).trim(), arg.substring(colon + 1).trim().replace("\"", ""));
                    }
                }
                pos[0] = end + 1;
                skip(q, pos);
            }
            if (pos[0] < q.length() && q.charAt(pos[0]) == '{') {
                pos[0]++;
                f.children.addAll(selection(q, pos));
            }
            out.add(f);
        }
    }

    /** Cuts objects (and arrays of them) to the requested fields; names match ignoring case. */
    static JsonElement select(JsonElement value, List<Field> fields) {
        if (fields.isEmpty() || value == null || value.isJsonNull() || value.isJsonPrimitive()) {
            return value;
        }
        if (value.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement e : value.getAsJsonArray()) {
                out.add(select(e, fields));
            }
            return out;
        }
        JsonObject o = value.getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Field f : fields) {
            for (Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(f.name)) {
                    out.add(f.name, select(e.getValue(), f.children));
                    break;
                }
            }
        }
        return out;
    }

    // ---- resolving ----

    private int arg(Field f, String name, int def) {
        try {
            return Integer.parseInt(f.args.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private JsonElement resolve(Call c, Field f) throws Call.Fail {
        String type = f.name;
        if ("paramConf".equals(type)) {
            JsonElement conf = store.seed.getAsJsonObject("paramConf").get(String.valueOf(arg(f, "id", 0)));
            if (conf == null) {
                throw new Call.Fail(101, "没有这个配置");
            }
            return new JsonPrimitive(conf.toString());
        } else if ("RankInfo".equals(type)) {
            return ranks(c.userOrNull(), arg(f, "type", 0));
        } else if ("Messager".equals(type)) {
            return store.seed.get("dialog");
        }
        JsonObject u = c.user();
        int userId = intOf(u, "userId");
        if ("RedDot".equals(type)) {
            return redDot(u);
        } else if ("MyUserInfo".equals(type)) {
            return myUserInfo(u);
        } else if ("AchievementInfo".equals(type)) {
            JsonArray out = new JsonArray();
            for (JsonObject a : objects(store.seed.getAsJsonArray("achievements"))) {
                JsonObject row = pick(a, "achievementName", "remark");
                row.addProperty("status", numOf(u, strOf(a, "field")) >= numOf(a, "min"));
                out.add(row);
            }
            return out;
        } else if ("SSZCoinDetail".equals(type)) {
            int t = arg(f, "type", 0);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject coin : IncomeApi.mine(store.coins, userId)) {
                // type 2 the coins earned (赚钱明细), type 1 those paid out (提现记录), 0 all
                if (t == 0 || (t == 2 ? intOf(coin, "amount") >= 0 : intOf(coin, "amount") < 0)) {
                    JsonObject row = pick(coin, "amount", "date", "iconType", "itemName", "remark");
                    // the app shows type as the kind's name under the item
                    row.addProperty("type", intOf(coin, "type") == 1 ? "任务奖励" : "其他");
                    row.addProperty("dateSort", strOf(coin, "date").substring(0, 7));
                    rows.add(row);
                }
            }
            return page(rows, arg(f, "page", 1));
        } else if ("PaymentInfo".equals(type)) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject i : IncomeApi.mine(store.incomes, userId)) {
                JsonObject row = pick(i, "amount", "date", "iconType");
                row.addProperty("name", strOf(i, "itemName"));
                row.addProperty("dateSort", strOf(i, "date").substring(0, 7));
                rows.add(row);
            }
            for (JsonObject w : IncomeApi.mine(store.withdraws, userId)) {
                JsonObject row = pick(w, "date");
                row.addProperty("amount", -numOf(w, "amount"));
                row.addProperty("iconType", 3);
                row.addProperty("name", strOf(w, "remarks"));
                row.addProperty("dateSort", strOf(w, "date").substring(0, 7));
                rows.add(row);
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return strOf(b, "date").compareTo(strOf(a, "date"));
                }
            });
            return page(rows, arg(f, "page", 1));
        }
        throw new Call.Fail(101, "未知的查询类型 " + type);
    }

    private JsonObject redDot(JsonObject u) {
        int userId = intOf(u, "userId");
        JsonObject o = new JsonObject();
        o.addProperty("finishDailyTask", store.growthDone.contains(userId + ":" + BaseApi.today()));
        o.addProperty("msgNum", store.unreadSystem(userId));
        o.addProperty("remindMsgNum", store.unreadUser(userId));
        o.addProperty("authenticationRedDot", intOf(u, "authenticationStatus") == 0);
        o.addProperty("signin", !BaseApi.today().equals(strOf(u, "signinDay")));
        return o;
    }

    private JsonObject myUserInfo(JsonObject u) {
        int userId = intOf(u, "userId");
        JsonObject o = pick(u, "userId", "nickName", "iconUrl", "phone", "qq", "city", "growth", "balance",
                "income", "sszcoin", "taskNum", "authenticationStatus", "bindWechat");
        String birthday = strOf(u, "birthday");
        o.addProperty("birthday", birthday == null || birthday.isEmpty() ? null : birthday);
        o.addProperty("bindAliPay", !strOf(u, "alipayAccount").isEmpty());
        o.addProperty("authenticationTemplateId", store.seed.get("authenticationTemplateId").getAsInt());
        JsonObject g = store.grade(intOf(u, "growth"));
        if (g != null) {
            o.addProperty("grade", intOf(g, "grade"));
            for (Entry<String, JsonElement> e : g.entrySet()) {
                if (!"grade".equals(e.getKey())) {
                    o.add(e.getKey(), e.getValue());
                }
            }
        }
        double today = 0;
        String day = BaseApi.today();
        for (JsonObject i : IncomeApi.mine(store.incomes, userId)) {
            if (strOf(i, "date").startsWith(day)) {
                today += numOf(i, "amount");
            }
        }
        o.addProperty("todayIncome", Store.round(today));
        return o;
    }

    /** Users by task income in the window (0 all, 1 this month, 2 this week); the caller's row first. */
    private JsonArray ranks(JsonObject me, int type) {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        if (type == 1) {
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if (type == 2) {
            from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        }
        long since = type == 0 ? 0 : from.getTimeInMillis();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : store.users.values()) {
            int userId = intOf(u, "userId");
            double bonus = 0;
            for (JsonObject i : IncomeApi.mine(store.incomes, userId)) {
                if (intOf(i, "incomeType") == 1 && i.get("time").getAsLong() >= since) {
                    bonus += numOf(i, "amount");
                }
            }
            int done = 0;
            for (JsonObject ct : store.customTasks.values()) {
                if (intOf(ct, "userId") == userId && intOf(ct, "status") == 4 && ct.get("auditTime").getAsLong() >= since) {
                    done++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("userId", userId);
            r.addProperty("iconUrl", strOf(u, "iconUrl"));
            r.addProperty("nikeName", strOf(u, "nickName"));
            r.addProperty("doneNum", done);
            r.addProperty("totalBonus", Store.round(bonus));
            r.addProperty("growth", intOf(u, "growth"));
            r.addProperty("sszCoin", intOf(u, "sszcoin"));
            JsonObject g = store.grade(intOf(u, "growth"));
            r.addProperty("grade", g == null ? 1 : intOf(g, "grade"));
            r.addProperty("gradeName", g == null ? "" : strOf(g, "gradeName"));
            r.addProperty("nameColor", g == null ? "" : strOf(g, "pNameColor"));
            rows.add(r);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byBonus = Double.compare(numOf(b, "totalBonus"), numOf(a, "totalBonus"));
                return byBonus != 0 ? byBonus : intOf(b, "doneNum") - intOf(a, "doneNum");
            }
        });
        JsonArray out = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i);
            r.addProperty("rank", i + 1);
            r.addProperty("rankStr", String.valueOf(i + 1));
            if (me != null && intOf(r, "userId") == intOf(me, "userId")) {
                mine = r.deepCopy();
            }
        }
        if (me != null) {
            out.add(mine);
        }
        for (JsonObject r : rows.subList(0, Math.min(rows.size(), 50))) {
            out.add(r);
        }
        return out;
    }
}

// Part of the stand-in backend (stubs/server): /message/* and /growthTask/* (messages, read state, growth tasks).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** System messages (seed) with each user's read state, the user's task messages, growth tasks. */
final class MessageApi extends Handler {

    private static final String[] ICONS = {"ICON_SMILE", "ICON_SMILE", "ICON_CRY", "ICON_RIGHT", "ICON_WARNING"};

    MessageApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String op = c.s(0);
        if ("growthTask".equals(c.area)) {
            return finishGrowthTask(c);
        }
        if ("list".equals(op)) {
            JsonObject u = c.userOrNull();
            Set<Integer> read = u == null ? null : store.readMessages.get(intOf(u, "userId"));
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (int i = store.messages.size() - 1; i >= 0; i--) {
                JsonObject m = store.messages.get(i);
                JsonObject row = pick(m, "msgId", "title", "content", "date");
                row.addProperty("read", read != null && read.contains(intOf(m, "msgId")));
                rows.add(row);
            }
            return page(rows, c.i(1));
        } else if ("setread".equals(op)) {
            int userId = c.userId();
            int msgId = c.i(1);
            boolean known = false;
            for (JsonObject m : store.messages) {
                known |= intOf(m, "msgId") == msgId;
            }
            if (!known) {
                throw new Call.Fail(101, "消息不存在");
            }
            Set<Integer> read = store.readMessages.get(userId);
            if (read == null) {
                read = new HashSet<Integer>();
                store.readMessages.put(userId, read);
            }
            read.add(msgId);
            return true;
        } else if ("mymessage".equals(op) && c.size() > 1 && "clear".equals(c.s(1))) {
            int userId = c.userId();
            for (Iterator<JsonObject> it = store.userMessages.iterator(); it.hasNext(); ) {
                if (intOf(it.next(), "userId") == userId) {
                    it.remove();
                }
            }
            return true;
        } else if ("mymessage".equals(op)) {
            int userId = c.userId();
            List<JsonObject> mine = new ArrayList<JsonObject>();
            for (JsonObject m : store.userMessages) {
                if (intOf(m, "userId") == userId) {
                    mine.add(m);
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject m : objects(page(mine, c.i(1)))) {
                JsonObject row = pick(m, "content", "showNew");
                row.addProperty("date", strOf(m, "date"));
                row.addProperty("icon", ICONS[Math.min(intOf(m, "icon"), ICONS.length - 1)]);
                out.add(row);
                m.addProperty("showNew", false);
            }
            return out;
        }
        throw notFound(c);
    }

    /** Growth task (100 = invite a friend): once a day, rewards the seed's coins. */
    private Object finishGrowthTask(Call c) throws Call.Fail {
        int userId = c.userId();
        if (!"finishTask".equals(c.s(0))) {
            throw notFound(c);
        }
        JsonObject task = store.seed.getAsJsonObject("growthTasks").getAsJsonObject(c.s(1));
        if (task == null) {
            throw new Call.Fail(700, "没有这个成长任务");
        }
        String key = userId + ":" + c.s(1) + ":" + BaseApi.today();
        if (!store.growthDone.add(key)) {
            throw new Call.Fail(700, "今天已完成");
        }
        store.growthDone.add(userId + ":" + BaseApi.today());
        store.coin(userId, intOf(task, "coin"), strOf(task, "name"), 1);
        JsonObject u = store.users.get(userId);
        u.addProperty("growth", intOf(u, "growth") + intOf(task, "growth"));
        return true;
    }
}

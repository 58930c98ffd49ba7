// Part of the stand-in backend (stubs/server): /village/* and /favorite/* (villages, members, comments, favourites).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/** Villages of the seed with the members, lords, comments and photos requests add; favourites. */
final class VillageApi extends Handler {

    /** Villages a user may join. */
    private static final int MAX_JOINED = 3;
    /** Seconds between two comments of a user. */
    private static final int COMMENT_GAP = 60;
    /** The gallery loads photos in pages of 15. */
    private static final int PHOTO_PAGE_SIZE = 15;

    VillageApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String op = c.s(0);
        if ("favorite".equals(c.area)) {
            return favorite(c, op);
        }
        if ("nearby".equals(op)) {
            List<JsonObject> all = summaries(null, -1, c.d(2), c.d(3));
            JsonObject out = new JsonObject();
            JsonObject u = c.userOrNull();
            out.addProperty("msgNum", u == null ? 0 : store.unreadSystem(intOf(u, "userId")));
            out.addProperty("villageNum", all.size());
            int tasks = 0;
            for (JsonObject s : all) {
                tasks += intOf(s, "taskNum");
            }
            out.addProperty("taskNum", tasks);
            out.add("villages", page(all, c.i(4)));
            return out;
        } else if ("search".equals(op)) {
            return page(summaries(c.s(3), -1, c.d(1), c.d(2)), c.i(4));
        } else if ("region-info".equals(op)) {
            JsonArray out = new JsonArray();
            for (JsonObject r : objects(store.seed.getAsJsonArray("regions"))) {
                JsonObject row = pick(r, "regionId", "regionName");
                row.addProperty("villageNum", summaries(null, intOf(r, "regionId"), 0, 0).size());
                out.add(row);
            }
            return out;
        } else if ("list-region".equals(op)) {
            return page(summaries(null, c.i(3), c.d(1), c.d(2)), c.i(4));
        } else if ("detail".equals(op)) {
            return detail(c, village(c.i(1)), c.i(3));
        } else if ("member".equals(op)) {
            return members(c, village(c.i(1)), c.i(3));
        } else if ("join".equals(op)) {
            join(c.user(), village(c.i(1)));
            return true;
        } else if ("vie-lord".equals(op)) {
            return vieLord(c.user(), village(c.i(1)));
        } else if ("giveup-lord".equals(op)) {
            return giveUpLord(c.userId(), village(c.i(1)));
        } else if ("comment".equals(op)) {
            return comments(village(c.i(1)), c.i(2));
        } else if ("comment-too-frequency".equals(op)) {
            JsonObject u = c.user();
            if (System.currentTimeMillis() - (u.has("lastComment") ? u.get("lastComment").getAsLong() : 0) < COMMENT_GAP * 1000L) {
                return "null";
            }
            return store.nextId();
        } else if ("commitcomment".equals(op)) {
            return commitComment(c);
        } else if ("photo".equals(op)) {
            JsonObject v = village(c.i(1));
            List<JsonObject> photos = objects(v.getAsJsonArray("photos"));
            JsonObject out = new JsonObject();
            out.addProperty("total", photos.size());
            out.add("photoInfo", page(photos, c.i(2), PHOTO_PAGE_SIZE));
            return out;
        } else if ("myvillage".equals(op)) {
            return myVillages(c.userId(), c.i(1), c.i(2));
        }
        throw notFound(c);
    }

    private JsonObject village(int id) throws Call.Fail {
        JsonObject v = store.villages.get(id);
        if (v == null) {
            throw new Call.Fail(204, "小区不存在");
        }
        return v;
    }

    private JsonObject summary(JsonObject v, double lng, double lat) {
        JsonObject s = pick(v, "villageId", "villageName", "imageUrl", "bonus", "lord", "region", "regionId");
        if ("".equals(strOf(s, "lord"))) {
            s.remove("lord"); // a list row reads a missing (null) lord as "no lord"
        }
        s.addProperty("comments", v.getAsJsonArray("comments").size());
        s.addProperty("members", v.getAsJsonArray("members").size());
        int open = 0;
        for (JsonObject t : objects(v.getAsJsonArray("tasks"))) {
            if (!t.has("ownerId")) {
                open++;
            }
        }
        s.addProperty("taskNum", open);
        s.addProperty("distance", lng == 0 && lat == 0 ? 0 : (int) Math.round(distance(lng, lat, numOf(v, "lng"), numOf(v, "lat"))));
        return s;
    }

    /** Village summaries matching the keyword and region (-1 = any), nearest first. */
    private List<JsonObject> summaries(String keyword, int regionId, double lng, double lat) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : store.villages.values()) {
            if ((keyword == null || strOf(v, "villageName").contains(keyword))
                    && (regionId < 0 || intOf(v, "regionId") == regionId)) {
                out.add(summary(v, lng, lat));
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return intOf(a, "distance") - intOf(b, "distance");
            }
        });
        return out;
    }

    private static JsonObject member(JsonObject v, int userId) {
        for (JsonObject m : objects(v.getAsJsonArray("members"))) {
            if (intOf(m, "userId") == userId) {
                return m;
            }
        }
        return null;
    }

    private JsonObject detail(Call c, JsonObject v, int page) {
        JsonObject u = c.userOrNull();
        int userId = u == null ? 0 : intOf(u, "userId");
        JsonObject d = pick(v, "villageName", "region", "score", "bonus", "lord", "images");
        d.addProperty("lordId", v.has("lordId") ? intOf(v, "lordId") : null);
        d.addProperty("comments", v.getAsJsonArray("comments").size());
        d.addProperty("memebers", v.getAsJsonArray("members").size());
        d.addProperty("imageNum", v.getAsJsonArray("photos").size());
        Integer favoriteId = null;
        int attention = 0;
        for (JsonObject f : store.favorites.values()) {
            if (intOf(f, "bizType") == 1 && intOf(f, "bizId") == intOf(v, "villageId")) {
                attention++;
                if (intOf(f, "userId") == userId) {
                    favoriteId = intOf(f, "favoriteId");
                }
            }
        }
        d.addProperty("favoriteId", favoriteId);
        d.addProperty("attention", attention);
        List<JsonObject> tasks = new ArrayList<JsonObject>();
        int finished = 0;
        for (JsonObject t : objects(v.getAsJsonArray("tasks"))) {
            JsonObject row = pick(t, "taskId", "taskName", "takeInterval", "buildingName", "buildingId", "owner", "ownerId", "taskType", "bonus");
            row.addProperty("id", intOf(t, "taskId"));
            int status = t.has("status") ? intOf(t, "status") : t.has("ownerId") ? 1 : 0;
            row.addProperty("status", status);
            if (status >= 2) {
                finished++;
            }
            JsonObject take = null;
            for (JsonObject k : store.villageTaskTakes) {
                if (intOf(k, "taskId") == intOf(t, "taskId")) {
                    take = k;
                }
            }
            long remain = take == null ? 0 : Math.max(0, take.get("deadline").getAsLong() - System.currentTimeMillis());
            row.addProperty("remain", remain);
            row.addProperty("endDate", take == null ? null : iso(take.get("deadline").getAsLong()));
            tasks.add(row);
        }
        d.addProperty("finishedTasks", finished);
        d.addProperty("unfinishedTasks", tasks.size() - finished);
        d.add("taskInfos", page(tasks, page));
        return d;
    }

    private JsonObject members(Call c, JsonObject v, int page) {
        JsonObject u = c.userOrNull();
        List<JsonObject> list = objects(v.getAsJsonArray("members"));
        JsonObject out = new JsonObject();
        out.addProperty("comments", v.getAsJsonArray("comments").size());
        out.addProperty("members", list.size());
        out.addProperty("photoes", v.getAsJsonArray("photos").size());
        int tasks = 0;
        for (JsonObject m : list) {
            tasks += intOf(m, "tasks");
        }
        out.addProperty("tasks", tasks);
        out.addProperty("joined", u != null && member(v, intOf(u, "userId")) != null);
        out.add("memberList", page(list, page));
        return out;
    }

    private void join(JsonObject u, JsonObject v) throws Call.Fail {
        int userId = intOf(u, "userId");
        if (member(v, userId) != null) {
            throw new Call.Fail(203, "您已是该小区成员");
        }
        int joined = 0;
        for (JsonObject o : store.villages.values()) {
            if (member(o, userId) != null) {
                joined++;
            }
        }
        if (joined >= MAX_JOINED) {
            throw new Call.Fail(205, "加入的小区已达上限");
        }
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("iconUrl", strOf(u, "iconUrl"));
        m.addProperty("userName", strOf(u, "nickName"));
        m.addProperty("honor", "居民");
        m.addProperty("tasks", 0);
        m.addProperty("comments", 0);
        m.addProperty("photoes", 0);
        m.addProperty("joinTime", date(System.currentTimeMillis()));
        v.getAsJsonArray("members").add(m);
    }

    private Object vieLord(JsonObject u, JsonObject v) throws Call.Fail {
        int userId = intOf(u, "userId");
        if (v.has("lordId") && intOf(v, "lordId") == userId) {
            throw new Call.Fail(201, "您已是地主");
        }
        if (v.has("lordId")) {
            throw new Call.Fail(202, "该小区已有地主", intOf(v, "lordId"));
        }
        // the lord takes the village's basic task, which counts against the village tasks held
        int holding = 0;
        for (JsonObject take : store.villageTaskTakes) {
            if (intOf(take, "userId") == userId && intOf(take, "status") == 1
                    && take.get("deadline").getAsLong() > System.currentTimeMillis()) {
                holding++;
            }
        }
        if (holding >= TaskApi.MAX_VILLAGE_TASKS) {
            throw new Call.Fail(209, "领取的小区任务已达上限");
        }
        if (member(v, userId) == null) {
            join(u, v);
        }
        v.addProperty("lordId", userId);
        v.addProperty("lord", strOf(u, "nickName"));
        member(v, userId).addProperty("honor", "村长");
        // the lord holds the village's basic task, with its countdown
        long now = System.currentTimeMillis();
        for (JsonObject t : objects(v.getAsJsonArray("tasks"))) {
            if (intOf(t, "taskType") == 1 && !t.has("ownerId")) {
                JsonObject take = pick(t, "taskId", "taskName", "taskType", "buildingName", "bonus");
                take.addProperty("villageId", intOf(v, "villageId"));
                take.addProperty("userId", userId);
                take.addProperty("takenAt", now);
                take.addProperty("deadline", now + intOf(t, "takeInterval") * 3600 * 1000L);
                take.addProperty("status", 1);
                store.villageTaskTakes.add(take);
                t.addProperty("ownerId", userId);
                t.addProperty("owner", strOf(u, "nickName"));
            }
        }
        return userId;
    }

    private Object giveUpLord(int userId, JsonObject v) throws Call.Fail {
        if (!v.has("lordId") || intOf(v, "lordId") != userId) {
            throw new Call.Fail(200, "您不是该小区地主");
        }
        // a task of the village waiting for its audit holds the lord; one in progress is given up too
        List<JsonObject> held = new ArrayList<JsonObject>();
        for (JsonObject take : store.villageTaskTakes) {
            if (intOf(take, "userId") == userId && intOf(take, "villageId") == intOf(v, "villageId")) {
                if (intOf(take, "status") == 2) {
                    throw new Call.Fail(206, "有任务待审核");
                }
                if (intOf(take, "status") == 1) {
                    held.add(take);
                }
            }
        }
        for (JsonObject take : held) {
            store.villageTaskTakes.remove(take);
            for (JsonObject t : objects(v.getAsJsonArray("tasks"))) {
                if (intOf(t, "taskId") == intOf(take, "taskId")) {
                    t.remove("ownerId");
                    t.remove("owner");
                }
            }
        }
        v.remove("lordId");
        v.addProperty("lord", "");
        member(v, userId).addProperty("honor", "居民");
        return true;
    }

    private JsonObject comments(JsonObject v, int page) {
        List<JsonObject> list = objects(v.getAsJsonArray("comments"));
        for (JsonObject o : list) {
            if (o.has("commentId")) {
                // the comment's photos come after it, to upload/5/{commentId}/
                JsonArray photos = new JsonArray();
                for (String key : uploads(store, 5, intOf(o, "commentId"))) {
                    photos.add(photo(key, strOf(o, "commentDate")));
                }
                o.add("photoInfos", photos);
            }
        }
        List<JsonObject> newest = new ArrayList<JsonObject>(list);
        Collections.reverse(newest);
        JsonObject out = new JsonObject();
        out.addProperty("comments", list.size());
        out.addProperty("score", numOf(v, "score"));
        out.add("details", page(newest, page));
        return out;
    }

    private Object commitComment(Call c) throws Call.Fail {
        JsonObject u = c.user();
        JsonObject v = village(intOf(c.body, "villageId"));
        long now = System.currentTimeMillis();
        if (u.has("lastComment") && now - u.get("lastComment").getAsLong() < COMMENT_GAP * 1000L) {
            throw new Call.Fail(208, "评论太频繁");
        }
        String text = String.valueOf(c.str("comment"));
        for (JsonElement w : store.seed.getAsJsonArray("sensitiveWords")) {
            if (text.contains(w.getAsString())) {
                throw new Call.Fail(207, "评论含有敏感词");
            }
        }
        double score = (numOf(c.body, "environScore") + numOf(c.body, "healthScore")
                + numOf(c.body, "propertyScore") + numOf(c.body, "securityScore")) / 4;
        JsonObject d = new JsonObject();
        d.addProperty("user", strOf(u, "nickName"));
        d.addProperty("userName", strOf(u, "nickName"));
        d.addProperty("iconUrl", strOf(u, "iconUrl"));
        d.addProperty("honor", v.has("lordId") && intOf(v, "lordId") == intOf(u, "userId") ? "村长" : "居民");
        d.addProperty("commentDate", iso(now));
        d.addProperty("content", text);
        d.addProperty("score", Store.round(score));
        d.add("photoInfos", new JsonArray());
        d.addProperty("commentId", intOf(c.body, "commentId"));
        JsonArray all = v.getAsJsonArray("comments");
        all.add(d);
        double sum = 0;
        for (JsonObject o : objects(all)) {
            sum += numOf(o, "score");
        }
        v.addProperty("score", Store.round(sum / all.size()));
        u.addProperty("lastComment", now);
        JsonObject m = member(v, intOf(u, "userId"));
        if (m != null) {
            m.addProperty("comments", intOf(m, "comments") + 1);
        }
        return true;
    }

    /** Keys of the objects uploaded for a business: upload/{type}/{id}/... in any bucket, in key order. */
    static List<String> uploads(Store store, int type, int id) {
        List<String> out = new ArrayList<String>();
        for (String key : new TreeSet<String>(store.objects.keySet())) {
            if (key.contains("/upload/" + type + "/" + id + "/")) {
                out.add(key);
            }
        }
        return out;
    }

    /** A photo as the app shows it: its path in storage, under the API root the app asks with. */
    private static JsonObject photo(String key, String uploadDate) {
        JsonObject p = new JsonObject();
        p.addProperty("thumbUrl", "/" + key);
        p.addProperty("url", "/" + key);
        p.addProperty("uploadDate", uploadDate);
        p.addProperty("desc", "");
        return p;
    }

    /** /base/save-attach/1: the gallery photos uploaded to upload/4/{villageId}/ join their village's photos. */
    static void saveAttach(Store store) {
        for (JsonObject v : store.villages.values()) {
            JsonArray photos = v.getAsJsonArray("photos");
            for (String key : uploads(store, 4, intOf(v, "villageId"))) {
                boolean saved = false;
                for (JsonObject p : objects(photos)) {
                    saved |= ("/" + key).equals(strOf(p, "url"));
                }
                if (!saved) {
                    photos.add(photo(key, iso(System.currentTimeMillis())));
                }
            }
        }
    }

    private JsonArray myVillages(int userId, int type, int page) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<Integer> followed = new ArrayList<Integer>();
        for (JsonObject f : myFavorites(store, userId, 1)) {
            followed.add(intOf(f, "bizId"));
        }
        for (JsonObject v : store.villages.values()) {
            int id = intOf(v, "villageId");
            JsonObject m = member(v, userId);
            boolean in = type == 1 ? v.has("lordId") && intOf(v, "lordId") == userId
                    : type == 2 ? m != null : followed.contains(id);
            if (in) {
                JsonObject row = summary(v, 0, 0);
                row.addProperty("tasks", intOf(row, "taskNum"));
                row.addProperty("honor", m == null ? "" : strOf(m, "honor"));
                int attention = 0;
                for (JsonObject f : store.favorites.values()) {
                    if (intOf(f, "bizType") == 1 && intOf(f, "bizId") == id) {
                        attention++;
                    }
                }
                row.addProperty("attention", attention);
                rows.add(row);
            }
        }
        return page(rows, page);
    }

    static List<JsonObject> myFavorites(Store store, int userId, int bizType) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : store.favorites.values()) {
            if (intOf(f, "userId") == userId && intOf(f, "bizType") == bizType) {
                out.add(f);
            }
        }
        Collections.reverse(out);
        return out;
    }

    private Object favorite(Call c, String op) throws Call.Fail {
        int userId = c.userId();
        if ("add".equals(op)) {
            int bizType = c.i(1);
            int id = c.i(2);
            if (bizType == 1) {
                village(id);
            } else if (store.template(id) == null) {
                throw new Call.Fail(306, "任务不存在");
            }
            for (JsonObject f : myFavorites(store, userId, bizType)) {
                if (intOf(f, "bizId") == id) {
                    return intOf(f, "favoriteId");
                }
            }
            JsonObject f = new JsonObject();
            int favoriteId = store.nextId();
            f.addProperty("favoriteId", favoriteId);
            f.addProperty("userId", userId);
            f.addProperty("bizType", bizType);
            f.addProperty("bizId", id);
            f.addProperty("date", date(System.currentTimeMillis()));
            store.favorites.put(favoriteId, f);
            return favoriteId;
        } else if ("remove".equals(op)) {
            JsonObject f = store.favorites.get(c.i(1));
            if (f == null || intOf(f, "userId") != userId) {
                throw new Call.Fail(101, "收藏不存在");
            }
            store.favorites.remove(c.i(1));
            return true;
        } else if ("task".equals(op) && "clear".equals(c.s(1))) {
            for (Iterator<JsonObject> it = store.favorites.values().iterator(); it.hasNext(); ) {
                JsonObject f = it.next();
                // the offline tab's clear (the app's CLEAN_OFFLINE_COLLECT): only tasks gone offline
                if (intOf(f, "userId") == userId && intOf(f, "bizType") == 3 && !online(store.template(intOf(f, "bizId")))) {
                    it.remove();
                }
            }
            return true;
        } else if ("myfavorites".equals(op)) {
            int type = c.i(1);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            // the user's favourite tasks: type 1 those still online, type 0 those gone offline
            for (JsonObject f : myFavorites(store, userId, 3)) {
                JsonObject t = store.template(intOf(f, "bizId"));
                if (type == 1 == online(t)) {
                    rows.add(favoriteTask(f));
                }
            }
            return page(rows, c.i(2));
        }
        throw notFound(c);
    }

    private static boolean online(JsonObject t) {
        return !boolOf(t, "offline") && System.currentTimeMillis() <= t.get("closeDate").getAsLong();
    }

    private JsonObject favoriteTask(JsonObject f) {
        JsonObject t = store.template(intOf(f, "bizId"));
        JsonObject row = new JsonObject();
        row.addProperty("favoriteId", intOf(f, "favoriteId"));
        row.addProperty("taskId", intOf(t, "templateId"));
        row.addProperty("taskName", strOf(t, "name"));
        row.addProperty("taskType", strOf(t, "taskType"));
        row.addProperty("taskUrl", strOf(t, "taskUrl"));
        row.addProperty("bonusStr", String.valueOf(numOf(t, "taskBonus")));
        row.addProperty("difficult", intOf(t, "difficulty"));
        row.addProperty("maskingImages", String.valueOf(boolOf(t, "maskingImages")));
        row.addProperty("sszCoin", intOf(t, "sszCoin"));
        // the time it goes offline
        row.addProperty("finish", iso(t.get("closeDate").getAsLong()));
        return row;
    }
}

// Part of the stand-in backend (stubs/server): /template/*, /task/* and /demo/* (tasks: list, take, submit).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Task templates (home list, map, search, detail, take, submit) and the legacy village and
 * building tasks ("my tasks", take, timeout, commit).
 */
final class TaskApi extends Handler {

    /** Village tasks a user may hold at once. */
    static final int MAX_VILLAGE_TASKS = 3;

    TaskApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        String op = c.s(0);
        if ("demo".equals(c.area)) {
            String page = strOf(store.seed.getAsJsonObject("pages"), String.join("/", c.seg));
            if (page == null) {
                throw notFound(c);
            }
            return page;
        }
        if ("template".equals(c.area)) {
            if ("newIndex".equals(op)) {
                return index(c, list(c, c.i(1), null, null, c.i(5), c.size() > 6 ? c.s(6) : "-----", c.d(3), c.d(4)), c.i(2));
            } else if ("IndexInfoByMapMode".equals(op)) {
                double[] box = {c.d(4), c.d(5), c.d(6), c.d(7)};
                return index(c, list(c, c.i(1), null, box, 1, c.size() > 8 ? c.s(8) : "-----", c.d(2), c.d(3)), 0);
            } else if ("searchTask".equals(op)) {
                return index(c, list(c, -1, c.s(1), null, c.i(5), c.size() > 6 ? c.s(6) : "-----", c.d(3), c.d(4)), c.i(2));
            } else if ("index".equals(op)) {
                return index(c, list(c, -1, null, null, 1, "-----", 0, 0), 1);
            } else if ("taskinfo".equals(op)) {
                return taskInfo(c, template(c.i(1)), c.size() > 2 ? c.s(2) : "ss");
            } else if ("taketask".equals(op)) {
                return take(c);
            } else if ("newSubmitTask".equals(op)) {
                return submit(c);
            }
        } else if ("village-task-num".equals(op)) {
            return counters(c.userId());
        } else if ("mytask".equals(op)) {
            return myTasks(c, c.userId(), c.i(1), c.i(2));
        } else if ("taketask".equals(op)) {
            return takeVillageTask(c);
        } else if ("timeout".equals(op)) {
            JsonObject take = villageTake(c.userId(), c.i(1));
            return take == null || System.currentTimeMillis() > take.get("deadline").getAsLong();
        } else if ("villagetask-commit".equals(op) || "buildingtask-commit".equals(op)) {
            return commitVillageTask(c, "buildingtask-commit".equals(op));
        }
        throw notFound(c);
    }

    private JsonObject template(int id) throws Call.Fail {
        JsonObject t = store.template(id);
        if (t == null) {
            throw new Call.Fail(306, "任务不存在或已下线");
        }
        return t;
    }

    private static boolean cityMatches(JsonObject t, String city) {
        String area = strOf(t, "area");
        return area == null || area.isEmpty() || "全国".equals(area) || city == null || "-----".equals(city)
                || "ss".equals(city) || city.contains(area) || area.contains(city);
    }

    /** The online templates that pass the filters, as TaskVO rows, sorted by orderType. */
    private List<JsonObject> list(Call c, int scene, String keyword, double[] box, final int orderType,
                                  String city, double lng, double lat) {
        JsonObject u = c.userOrNull();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject t : store.templates) {
            if (boolOf(t, "offline") || (scene > 0 && intOf(t, "sceneType") != scene) || !cityMatches(t, city)) {
                continue;
            }
            if (keyword != null && !(strOf(t, "name").contains(keyword) || String.valueOf(strOf(t, "desc")).contains(keyword))) {
                continue;
            }
            double tLat = numOf(t, "lat");
            double tLng = numOf(t, "lng");
            if (box != null && (tLat == 0 || tLat > box[0] || tLat < box[1] || tLng < box[2] || tLng > box[3])) {
                continue;
            }
            JsonObject vo = pick(t, "templateId", "name", "type", "params", "parentId", "sceneType", "taskUrl",
                    "maskingImages", "sszCoin", "awardCredit", "iconUrl", "lat", "lng", "detailAddress",
                    "gradeAstrict", "taskType", "moduleName", "top");
            vo.addProperty("taskBonus", String.valueOf(numOf(t, "taskBonus")));
            vo.addProperty("distance", tLat == 0 || (lat == 0 && lng == 0) ? 0 : (int) Math.round(distance(lng, lat, tLng, tLat)));
            int total = intOf(t, "total");
            int done = total - intOf(t, "remains");
            vo.addProperty("finishRatio", total == 0 ? "0%" : (100 * done / total) + "%");
            vo.addProperty("remain", intOf(t, "remains"));
            vo.addProperty("concernNum", favoriteCount(3, intOf(t, "templateId")));
            boolean taken = u != null && customTask(intOf(u, "userId"), intOf(t, "templateId")) != null;
            for (String f : new String[]{"authentication", "doubled"}) {
                vo.addProperty(f, boolOf(t, f));
                vo.addProperty("is" + Character.toUpperCase(f.charAt(0)) + f.substring(1), boolOf(t, f));
            }
            vo.addProperty("markRedDot", boolOf(t, "markRedDot") && !taken);
            vo.addProperty("isMarkRedDot", boolOf(t, "markRedDot") && !taken);
            rows.add(vo);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // The app's orders: 1 distance (rows without a place last), 2 and 3 price, 4 income (coins).
                int by = 0;
                if (orderType == 1) {
                    boolean pa = numOf(a, "lat") != 0, pb = numOf(b, "lat") != 0;
                    by = pa != pb ? (pa ? -1 : 1) : intOf(a, "distance") - intOf(b, "distance");
                } else if (orderType == 2 || orderType == 3) {
                    by = Double.compare(Double.parseDouble(strOf(b, "taskBonus")), Double.parseDouble(strOf(a, "taskBonus")));
                } else if (orderType == 4) {
                    by = intOf(b, "sszCoin") - intOf(a, "sszCoin");
                }
                return by != 0 ? by : (boolOf(b, "top") ? 1 : 0) - (boolOf(a, "top") ? 1 : 0);
            }
        });
        return rows;
    }

    /** IndexInfo{sliceList, taskList, taskNum}; page 0 = all rows. */
    private JsonObject index(Call c, List<JsonObject> rows, int page) {
        JsonObject out = new JsonObject();
        JsonArray slices = new JsonArray();
        for (JsonObject slice : objects(store.seed.getAsJsonArray("slices"))) {
            JsonObject s = slice.deepCopy();
            // the app loads the picture's address as it is
            s.addProperty("imageUrl", StorageApi.absolute(c.host, strOf(slice, "imageUrl")));
            slices.add(s);
        }
        out.add("sliceList", page <= 1 ? slices : new JsonArray());
        out.add("taskList", page == 0 ? page(rows, 1, Math.max(rows.size(), 1)) : page(rows, page));
        out.addProperty("taskNum", rows.size());
        return out;
    }

    private int favoriteCount(int bizType, int id) {
        int n = 0;
        for (JsonObject f : store.favorites.values()) {
            if (intOf(f, "bizType") == bizType && intOf(f, "bizId") == id) {
                n++;
            }
        }
        return n;
    }

    private JsonObject customTask(int userId, int templateId) {
        JsonObject last = null;
        for (JsonObject ct : store.customTasks.values()) {
            if (intOf(ct, "userId") == userId && intOf(ct, "templateId") == templateId) {
                last = ct;
            }
        }
        return last;
    }

    private JsonObject taskInfo(Call c, JsonObject t, String city) {
        JsonObject u = c.userOrNull();
        JsonObject info = pick(t, "title", "desc", "share", "shareIOSUrl", "offline", "onlyOnce", "url",
                "urlPreview", "shareUrl", "taskAgreement", "taskAgreementUrl", "taskType", "childTitle",
                "taskTitleformId", "lng", "lat", "gradeAstrict", "doubled", "sszCoin", "authentication",
                "awardCredit", "auditDays", "difficulty", "remains", "locationEnable", "area", "previewFlag");
        int id = intOf(t, "templateId");
        // the pages the app opens as they are (form, preview, agreement): absolute on this server
        for (String page : new String[] {"url", "urlPreview", "taskAgreementUrl"}) {
            String path = strOf(info, page);
            if (path != null && path.startsWith("/")) {
                info.addProperty(page, StorageApi.absolute(c.host, path));
            }
        }
        info.addProperty("title", strOf(t, "name"));
        info.addProperty("bonus", numOf(t, "taskBonus"));
        info.addProperty("bonusStr", String.valueOf(numOf(t, "taskBonus")));
        info.addProperty("closeDate", t.get("closeDate").getAsLong());
        info.addProperty("areaRight", cityMatches(t, city));
        info.addProperty("taskAddress", strOf(t, "detailAddress"));
        info.addProperty("taskValidTime", intOf(t, "validHours") + "小时");
        info.addProperty("receiveNum", String.valueOf(intOf(t, "total") - intOf(t, "remains")));
        Integer favoriteId = null;
        boolean finished = false;
        if (u != null) {
            int userId = intOf(u, "userId");
            for (JsonObject f : store.favorites.values()) {
                if (intOf(f, "userId") == userId && intOf(f, "bizType") == 3 && intOf(f, "bizId") == id) {
                    favoriteId = intOf(f, "favoriteId");
                }
            }
            JsonObject ct = customTask(userId, id);
            finished = ct != null && intOf(ct, "status") == 4 && boolOf(t, "onlyOnce");
            // taskId: the user's task of this template in progress (or finished once-only), else 0
            int status = ct == null ? 0 : intOf(ct, "status");
            if (status == 1 || status == 3 || finished) {
                info.addProperty("taskId", intOf(ct, "customTaskId"));
                info.addProperty("taskValidTime", date(ct.get("deadline").getAsLong()));
            }
        }
        if (!info.has("taskId")) {
            info.addProperty("taskId", 0);
        }
        info.addProperty("favoriteId", favoriteId);
        info.addProperty("finished", finished);
        return info;
    }

    private Object take(Call c) throws Call.Fail {
        int userId = c.userId();
        JsonObject t = template(c.i(1));
        if (boolOf(t, "offline") || System.currentTimeMillis() > t.get("closeDate").getAsLong()) {
            throw new Call.Fail(306, "任务已下线");
        }
        JsonObject prior = customTask(userId, intOf(t, "templateId"));
        if (prior != null && (intOf(prior, "status") == 1 || intOf(prior, "status") == 2
                || (boolOf(t, "onlyOnce") && intOf(prior, "status") == 4))) {
            throw new Call.Fail(302, "您已领取过该任务");
        }
        if (intOf(t, "remains") <= 0) {
            throw new Call.Fail(304, "任务已领完");
        }
        JsonObject u = store.users.get(userId);
        JsonObject grade = store.grade(intOf(u, "growth"));
        if (intOf(t, "minGrade") > (grade == null ? 1 : intOf(grade, "grade"))) {
            throw new Call.Fail(416, "等级不符");
        }
        t.addProperty("remains", intOf(t, "remains") - 1);
        JsonObject ct = new JsonObject();
        int id = store.nextId();
        long now = System.currentTimeMillis();
        ct.addProperty("customTaskId", id);
        ct.addProperty("templateId", intOf(t, "templateId"));
        ct.addProperty("userId", userId);
        ct.addProperty("status", 1);
        ct.addProperty("takenAt", now);
        ct.addProperty("deadline", now + intOf(t, "validHours") * 3600 * 1000L);
        store.customTasks.put(id, ct);
        JsonObject out = new JsonObject();
        out.addProperty("customTaskId", id);
        out.addProperty("taskValidTime", date(ct.get("deadline").getAsLong()));
        return out;
    }

    private Object submit(Call c) throws Call.Fail {
        int userId = c.userId();
        JsonObject ct = store.customTasks.get(c.i(3));
        if (ct == null || intOf(ct, "userId") != userId) {
            throw new Call.Fail(11000, "提交失败&&没有找到这个任务");
        }
        JsonObject t = template(intOf(ct, "templateId"));
        if (boolOf(t, "offline")) {
            throw new Call.Fail(306, "任务已下线");
        }
        int status = intOf(ct, "status");
        if (status == 5) {
            throw new Call.Fail(303, "任务已超时");
        }
        if (status != 1 && status != 3) {
            throw new Call.Fail(11000, "提交失败&&任务已提交，请勿重复提交");
        }
        if (System.currentTimeMillis() > ct.get("deadline").getAsLong()) {
            ct.addProperty("status", 5);
            throw new Call.Fail(303, "任务已超时");
        }
        JsonArray form;
        try {
            JsonElement e = JsonParser.parseString(String.valueOf(c.str("formDataJson")));
            form = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new Call.Fail(11000, "提交失败&&表单数据有误");
        }
        for (JsonObject item : objects(t.getAsJsonArray("forms"))) {
            if (boolOf(item, "required") && !filled(form, intOf(item, "formId"))) {
                throw new Call.Fail(11000, "提交失败&&请完成「" + strOf(item, "title") + "」");
            }
        }
        ct.add("formData", form);
        ct.addProperty("offLine", boolOf(c.body, "offLine"));
        ct.addProperty("lng", c.d(1));
        ct.addProperty("lat", c.d(2));
        ct.addProperty("submittedAt", System.currentTimeMillis());
        ct.addProperty("status", 2);
        // a new submission is not audited yet
        ct.remove("auditTime");
        ct.remove("auditResult");
        if (boolOf(t, "autoAudit")) {
            store.audit(intOf(ct, "customTaskId"), true, null);
        }
        return true;
    }

    private static boolean filled(JsonArray form, int formId) {
        for (JsonElement e : form) {
            if (e.isJsonObject() && intOf(e.getAsJsonObject(), "formId") == formId) {
                JsonElement content = e.getAsJsonObject().get("content");
                return content != null && !content.isJsonNull() && !content.toString().matches("\"?\\s*\"?|\\[\\]|\\{\\}");
            }
        }
        return false;
    }

    private JsonObject counters(int userId) {
        JsonObject out = new JsonObject();
        int[] n = new int[6];
        for (JsonObject ct : store.customTasks.values()) {
            if (intOf(ct, "userId") == userId && intOf(ct, "status") < 5) {
                n[intOf(ct, "status")]++;
            }
        }
        for (JsonObject take : store.villageTaskTakes) {
            if (intOf(take, "userId") == userId && intOf(take, "status") < 5) {
                n[intOf(take, "status")]++;
            }
        }
        int lord = 0, joined = 0;
        for (JsonObject v : store.villages.values()) {
            if (intOf(v, "lordId") == userId) {
                lord++;
            }
            for (JsonObject m : objects(v.getAsJsonArray("members"))) {
                if (intOf(m, "userId") == userId) {
                    joined++;
                }
            }
        }
        out.addProperty("imLordVillage", lord);
        out.addProperty("imJoinVillage", joined);
        out.addProperty("imAttentionVillage", VillageApi.myFavorites(store, userId, 1).size());
        out.addProperty("preCommitTask", n[1]);
        out.addProperty("preAuditTask", n[2]);
        out.addProperty("auditInvalidTask", n[3]);
        out.addProperty("auditValidTask", n[4]);
        return out;
    }

    /** MyTask rows of the user in the status, newest first: template tasks, then village tasks. */
    private JsonArray myTasks(Call c, int userId, int status, int page) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<JsonObject> cts = new ArrayList<JsonObject>(store.customTasks.values());
        Collections.reverse(cts);
        for (JsonObject ct : cts) {
            if (intOf(ct, "userId") != userId || intOf(ct, "status") != status) {
                continue;
            }
            JsonObject t = store.template(intOf(ct, "templateId"));
            JsonObject m = new JsonObject();
            m.addProperty("taskId", intOf(ct, "customTaskId"));
            m.addProperty("bizId", intOf(t, "templateId"));
            m.addProperty("taskName", strOf(t, "name"));
            m.addProperty("customName", strOf(t, "name"));
            // template tasks: neither a village (1) nor a building (2) task
            m.addProperty("taskType", 3);
            // audited rows show when they were audited, others when submitted (else taken)
            long when = ct.has("auditTime") ? ct.get("auditTime").getAsLong()
                    : ct.has("submittedAt") ? ct.get("submittedAt").getAsLong() : ct.get("takenAt").getAsLong();
            m.addProperty("date", iso(when));
            m.addProperty("auditResult", strOf(ct, "auditResult"));
            m.addProperty("bonus", numOf(t, "taskBonus"));
            m.addProperty("bonusStr", String.valueOf(numOf(t, "taskBonus")));
            m.addProperty("auditDays", intOf(t, "auditDays"));
            m.addProperty("invalidDate", date(ct.get("deadline").getAsLong()));
            m.addProperty("difficult", intOf(t, "difficulty"));
            // a task with a page of its own (a path on this server) is custom: the app opens the page
            String url = strOf(t, "taskUrl");
            boolean custom = url != null && url.startsWith("/");
            m.addProperty("taskUrl", custom ? StorageApi.absolute(c.host, url) : url);
            m.addProperty("taskSceneType", strOf(store.seed.getAsJsonObject("sceneNames"), String.valueOf(intOf(t, "sceneType"))));
            m.addProperty("custom", custom);
            m.addProperty("maskingImages", String.valueOf(boolOf(t, "maskingImages")));
            m.addProperty("sszCoin", intOf(t, "sszCoin"));
            rows.add(m);
        }
        for (int i = store.villageTaskTakes.size() - 1; i >= 0; i--) {
            JsonObject take = store.villageTaskTakes.get(i);
            if (intOf(take, "userId") != userId || intOf(take, "status") != status) {
                continue;
            }
            JsonObject m = pick(take, "taskId", "taskName", "taskType", "buildingName", "bonus", "auditResult");
            m.addProperty("bizId", intOf(take, "villageId"));
            m.addProperty("villageName", strOf(store.villages.get(intOf(take, "villageId")), "villageName"));
            m.addProperty("date", iso(take.get("takenAt").getAsLong()));
            m.addProperty("bonusStr", String.valueOf(numOf(take, "bonus")));
            m.addProperty("invalidDate", date(take.get("deadline").getAsLong()));
            m.addProperty("auditDays", 3);
            m.addProperty("custom", false);
            rows.add(m);
        }
        return page(rows, page);
    }

    private JsonObject villageTask(int villageId, int taskId) throws Call.Fail {
        JsonObject v = store.villages.get(villageId);
        if (v != null) {
            for (JsonObject t : objects(v.getAsJsonArray("tasks"))) {
                if (intOf(t, "taskId") == taskId) {
                    return t;
                }
            }
        }
        throw new Call.Fail(306, "任务不存在");
    }

    JsonObject villageTake(int userId, int taskId) {
        for (JsonObject take : store.villageTaskTakes) {
            if (intOf(take, "userId") == userId && intOf(take, "taskId") == taskId && intOf(take, "status") == 1) {
                return take;
            }
        }
        return null;
    }

    private Object takeVillageTask(Call c) throws Call.Fail {
        int userId = c.userId();
        int taskId = c.i(1);
        JsonObject task = villageTask(c.i(2), taskId);
        long now = System.currentTimeMillis();
        int holding = 0;
        for (JsonObject take : store.villageTaskTakes) {
            boolean live = intOf(take, "status") == 1 && take.get("deadline").getAsLong() > now;
            if (intOf(take, "taskId") == taskId && live && intOf(take, "userId") != userId) {
                throw new Call.Fail(300, "任务已被他人领取");
            }
            if (intOf(take, "taskId") == taskId && intOf(take, "userId") == userId) {
                throw new Call.Fail(302, "您已领取过该任务");
            }
            if (intOf(take, "userId") == userId && live) {
                holding++;
            }
        }
        if (holding >= MAX_VILLAGE_TASKS) {
            throw new Call.Fail(301, "领取的任务已达上限");
        }
        long remain = intOf(task, "takeInterval") * 3600 * 1000L;
        JsonObject take = pick(task, "taskId", "taskName", "taskType", "buildingName", "bonus");
        take.addProperty("villageId", c.i(2));
        take.addProperty("userId", userId);
        take.addProperty("takenAt", now);
        take.addProperty("deadline", now + remain);
        take.addProperty("status", 1);
        store.villageTaskTakes.add(take);
        task.addProperty("ownerId", userId);
        task.addProperty("owner", strOf(store.users.get(userId), "nickName"));
        JsonObject out = new JsonObject();
        out.addProperty("remain", remain);
        out.addProperty("deadline", iso(now + remain));
        return out;
    }

    private Object commitVillageTask(Call c, boolean building) throws Call.Fail {
        int userId = c.userId();
        int taskId = intOf(c.body, "taskId");
        JsonObject take = villageTake(userId, taskId);
        if (take == null) {
            for (JsonObject k : store.villageTaskTakes) {
                if (intOf(k, "userId") == userId && intOf(k, "taskId") == taskId && intOf(k, "status") == 5) {
                    throw new Call.Fail(303, "任务已超时");
                }
            }
            throw new Call.Fail(11000, "提交失败&&没有进行中的这个任务");
        }
        if (System.currentTimeMillis() > take.get("deadline").getAsLong()) {
            take.addProperty("status", 5);
            throw new Call.Fail(303, "任务已超时");
        }
        take.addProperty("status", 2);
        take.add("commit", c.body.deepCopy());
        // the task's photos, uploaded before the commit to upload/{1 village, 2 building}/{its id}/
        take.getAsJsonObject("commit").add("photos", Call.GSON.toJsonTree(VillageApi.uploads(store, building ? 2 : 1,
                building ? intOf(c.body, "buildingId") : intOf(take, "villageId"))));
        JsonObject task = villageTask(intOf(take, "villageId"), taskId);
        task.addProperty("status", 2);
        JsonObject v = store.villages.get(intOf(take, "villageId"));
        JsonObject info = building ? c.body : c.body.has("villageBasicInfo") ? c.body.getAsJsonObject("villageBasicInfo") : c.body;
        for (String f : building ? new String[]{"buildingName", "units", "lifts", "startFloor", "endFloor"}
                : new String[]{"developer", "propertyCorp", "propertyTel", "propertyFee", "parkType", "parkNum", "parkFee", "facilities"}) {
            if (info.has(f)) {
                (building ? task : v).add(f, info.get(f));
            }
        }
        return true;
    }
}

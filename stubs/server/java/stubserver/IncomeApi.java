// Part of the stand-in backend (stubs/server): /income/*, /address/* and /prize/* (money, addresses, gifts).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Balance, Alipay binding, withdrawals and income rows; delivery addresses; the user's gifts. */
final class IncomeApi extends Handler {

    IncomeApi(Store store) {
        super(store);
    }

    @Override
    public Object handle(Call c) throws Call.Fail {
        JsonObject u = c.user();
        int userId = intOf(u, "userId");
        String op = c.s(0);
        if ("address".equals(c.area)) {
            return address(c, userId, op);
        }
        if ("prize".equals(c.area)) {
            return prize(c, userId, op);
        }
        if ("account".equals(op)) {
            JsonObject out = new JsonObject();
            out.addProperty("balance", numOf(u, "balance"));
            out.addProperty("withdraw", withdrawn(userId));
            out.addProperty("bind", !strOf(u, "alipayAccount").isEmpty());
            return out;
        } else if ("queryAccountInfo".equals(op)) {
            JsonObject out = new JsonObject();
            out.addProperty("realName", strOf(u, "realName"));
            out.addProperty("account", strOf(u, "alipayAccount"));
            out.addProperty("withdraw", pending(userId));
            return out;
        } else if ("bind".equals(op)) {
            return bind(c, u);
        } else if ("withdraw".equals(op) && "apply".equals(c.s(1))) {
            return withdraw(u);
        } else if ("withdraw".equals(op) && "list".equals(c.s(1))) {
            return page(mine(store.withdraws, userId), c.i(2));
        } else if ("list".equals(op)) {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject i : mine(store.incomes, userId)) {
                JsonObject row = pick(i, "amount", "date", "itemName");
                // the app shows incomeType as the kind's name under the item
                int type = intOf(i, "incomeType");
                row.addProperty("incomeType", type == 1 ? "任务奖励" : type == 3 ? "邀请奖励" : "其他收入");
                rows.add(row);
            }
            return page(rows, c.i(1));
        }
        throw notFound(c);
    }

    static List<JsonObject> mine(List<JsonObject> all, int userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : all) {
            if (intOf(o, "userId") == userId) {
                out.add(o);
            }
        }
        return out;
    }

    private double withdrawn(int userId) {
        double sum = 0;
        for (JsonObject w : mine(store.withdraws, userId)) {
            sum += numOf(w, "amount");
        }
        return Store.round(sum);
    }

    /** True while a withdrawal of the user waits (status 0). */
    private boolean pending(int userId) {
        for (JsonObject w : mine(store.withdraws, userId)) {
            if (intOf(w, "status") == 0) {
                return true;
            }
        }
        return false;
    }

    private Object bind(Call c, JsonObject u) throws Call.Fail {
        boolean modify = c.i(1) == 1;
        String realName = c.s(2);
        String account = c.s(3);
        boolean bound = !strOf(u, "alipayAccount").isEmpty();
        if (!modify && bound) {
            throw new Call.Fail(408, "已绑定支付宝");
        }
        if (modify && !bound) {
            throw new Call.Fail(409, "未绑定支付宝");
        }
        if (!store.checkSms(strOf(u, "phone"), c.s(4), 3, 5)) {
            throw new Call.Fail(105, "验证码错误");
        }
        for (JsonObject o : store.users.values()) {
            if (o != u && account.equals(strOf(o, "alipayAccount"))) {
                throw new Call.Fail(410, "该支付宝已被其他账号绑定");
            }
        }
        u.addProperty("realName", realName);
        u.addProperty("alipayAccount", account);
        return true;
    }

    private Object withdraw(JsonObject u) throws Call.Fail {
        int userId = intOf(u, "userId");
        if (strOf(u, "alipayAccount").isEmpty()) {
            throw new Call.Fail(409, "未绑定支付宝");
        }
        if (pending(userId)) {
            throw new Call.Fail(501, "已有提现申请在处理中");
        }
        double balance = numOf(u, "balance");
        double min = store.seed.get("minWithdraw").getAsDouble();
        if (balance < min || balance <= 0) {
            throw new Call.Fail(500, "余额不足" + min + "元");
        }
        JsonObject w = new JsonObject();
        w.addProperty("userId", userId);
        w.addProperty("amount", balance);
        w.addProperty("date", iso(System.currentTimeMillis()));
        w.addProperty("remarks", "提现到支付宝 " + strOf(u, "alipayAccount"));
        w.addProperty("status", 0);
        store.withdraws.add(0, w);
        u.addProperty("balance", 0.0);
        return true;
    }

    private JsonObject ownAddress(int userId, int udid) throws Call.Fail {
        JsonObject a = store.addresses.get(udid);
        if (a == null || intOf(a, "userId") != userId) {
            throw new Call.Fail(101, "地址不存在");
        }
        return a;
    }

    private void makeDefault(int userId, int udid) {
        for (JsonObject a : mine(new ArrayList<JsonObject>(store.addresses.values()), userId)) {
            a.addProperty("defaultFlag", intOf(a, "udid") == udid);
        }
    }

    private Object address(Call c, int userId, String op) throws Call.Fail {
        String[] fields = {"linkman", "phone", "province", "city", "address"};
        if ("myAddressList".equals(op)) {
            JsonArray out = new JsonArray();
            for (JsonObject a : mine(new ArrayList<JsonObject>(store.addresses.values()), userId)) {
                JsonObject row = pick(a, fields);
                row.add("udid", a.get("udid"));
                row.add("defaultFlag", a.get("defaultFlag"));
                out.add(row);
            }
            return out;
        } else if ("addAddress".equals(op) || "editAddress".equals(op)) {
            JsonObject a;
            if ("addAddress".equals(op)) {
                a = new JsonObject();
                int udid = store.nextId();
                a.addProperty("udid", udid);
                a.addProperty("userId", userId);
                a.addProperty("defaultFlag", false);
            } else {
                a = ownAddress(userId, intOf(c.body, "udid"));
            }
            for (String f : fields) {
                if (c.body.has(f)) {
                    a.add(f, c.body.get(f));
                }
            }
            if (strOf(a, "linkman") == null || strOf(a, "phone") == null || strOf(a, "address") == null) {
                throw new Call.Fail(101, "请填写完整的收货地址");
            }
            boolean first = mine(new ArrayList<JsonObject>(store.addresses.values()), userId).isEmpty();
            store.addresses.put(intOf(a, "udid"), a);
            if (first || boolOf(c.body, "defaultFlag")) {
                makeDefault(userId, intOf(a, "udid"));
            }
            return intOf(a, "udid");
        } else if ("deleteAddress".equals(op)) {
            JsonObject a = ownAddress(userId, c.i(1));
            store.addresses.remove(c.i(1));
            List<JsonObject> left = mine(new ArrayList<JsonObject>(store.addresses.values()), userId);
            if (boolOf(a, "defaultFlag") && !left.isEmpty()) {
                makeDefault(userId, intOf(left.get(0), "udid"));
            }
            return true;
        } else if ("setDefaultAddress".equals(op)) {
            ownAddress(userId, c.i(1));
            makeDefault(userId, c.i(1));
            return true;
        }
        throw notFound(c);
    }

    private JsonObject gift(int userId, int id) throws Call.Fail {
        JsonObject g = store.userGifts.get(id);
        if (g == null || intOf(g, "userId") != userId) {
            throw new Call.Fail(613, "礼品不存在");
        }
        return g;
    }

    /** The gift's state as the app shows it: 0 waiting for an address (type 1 alone needs one) or shipping, 1 shipped. */
    private static String status(JsonObject g) {
        return intOf(g, "status") == 0 ? (intOf(g, "udid") == 0 && intOf(g, "type") == 1 ? "待填写地址" : "待发货") : "已发货";
    }

    private Object prize(Call c, int userId, String op) throws Call.Fail {
        if ("myGiftList".equals(op)) {
            int bizType = c.q("bizType", -1);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject g : store.userGifts.values()) {
                if (intOf(g, "userId") == userId && (bizType == -1 || intOf(g, "bizType") == bizType)) {
                    JsonObject row = pick(g, "id", "bizType", "type", "prizeName", "prizeSource", "transNo", "gainDate");
                    row.addProperty("status", status(g));
                    rows.add(row);
                }
            }
            return page(rows, c.i(1));
        } else if ("myGiftDetail".equals(op)) {
            JsonObject g = gift(userId, c.i(1));
            JsonObject out = pick(g, "id", "bizType", "prizeName", "prizeSource", "type", "transNo");
            out.addProperty("status", status(g));
            JsonObject a = store.addresses.get(intOf(g, "udid"));
            for (String f : new String[]{"linkman", "phone"}) {
                out.addProperty(f, a == null ? "" : strOf(a, f));
            }
            out.addProperty("address", a == null ? "" : strOf(a, "province") + strOf(a, "city") + strOf(a, "address"));
            out.addProperty("modify", intOf(g, "status") == 0);
            return out;
        } else if ("changeGiftAddress".equals(op)) {
            JsonObject g = gift(userId, c.i(1));
            ownAddress(userId, c.i(2));
            if (intOf(g, "status") != 0) {
                throw new Call.Fail(11000, "修改失败&&礼品已发出，不能修改地址");
            }
            g.addProperty("udid", c.i(2));
            return true;
        }
        throw notFound(c);
    }
}

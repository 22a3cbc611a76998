// Part of the backend stand-in: Members, customers, orders, reports and messages.
// Seed rows carry `day` (days before today) and `at` (seconds into that day) instead of a fixed time; each request
// stamps their `time` (Unix seconds, String) from today's date, so the seed stays "today" whenever it runs.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MemberOrderApi implements Backend.Area {

    private static final long DAY = 86400;

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        backend.on("getuserlistforapp", r -> {
            List<JsonObject> members = stamped(store, "members", "shopid", r.get("shopid"));
            long today = midnight(0);
            JsonObject reply = Backend.ok("");
            reply.addProperty("today", members.stream().filter(m -> time(m) >= today).count());
            if (!r.get("start").isEmpty()) {
                members.removeIf(m -> !inRange(m, r.get("start"), r.get("end")));
            }
            reply.addProperty("count", members.size());
            reply.add("data", Store.page(members, r.getInt("page"), 1, r.getInt("pagesize")));
            return reply;
        });
        backend.on("listShopAllVIPInfo", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject m : store.where("members", "shopid", r.get("shopid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userID", m.get("id").getAsString());
                row.add("realname", m.get("nickname"));
                row.add("face", m.get("face"));
                data.add(row);
            }
            return Backend.ok("", data);
        });
        backend.on("getconsumeuserlist", r -> {
            Map<String, JsonObject> buyers = new LinkedHashMap<>();
            for (JsonObject o : stamped(store, "orders", "shopid", r.get("shopid"))) {
                JsonObject c = buyers.get(o.get("userid").getAsString());
                if (c == null) {
                    c = new JsonObject();
                    c.add("face", o.get("face"));
                    c.add("nickname", o.get("nickname"));
                    c.add("ordertime", o.get("time"));
                    c.addProperty("ordernum", 0);
                    buyers.put(o.get("userid").getAsString(), c);
                }
                c.addProperty("ordernum", c.get("ordernum").getAsInt() + 1);
            }
            return Backend.ok("", Store.page(new ArrayList<>(buyers.values()), r.getInt("page"), 1, r.getInt("pagesize")));
        });
        backend.on("listShopOrderInfo", r -> {
            int type = r.getInt("type");
            List<JsonObject> orders = stamped(store, "orders", "shopid", r.get("shopid"));
            orders.removeIf(o -> type != 0 && o.get("status").getAsInt() != type - 1);
            JsonArray data = new JsonArray();
            for (JsonObject o : orders) {
                o.add("realname", o.get("nickname"));
                data.add(o);
            }
            return Backend.ok("", data);
        });
        backend.on("listShopOrderInfoNew", r -> {
            List<JsonObject> orders = stamped(store, "orders", "shopid", r.get("shopid"));
            orders.removeIf(o -> !inRange(o, r.get("start"), r.get("end")));
            double money = 0;
            for (JsonObject o : orders) {
                money += o.get("payprice").getAsDouble();
            }
            JsonObject reply = Backend.ok("", Store.page(orders, r.getInt("page"), 1, r.getInt("pagesize")));
            reply.addProperty("allCount", orders.size());
            reply.addProperty("allPeople", orders.stream().map(o -> o.get("userid").getAsString()).distinct().count());
            reply.addProperty("allMoney", String.format("%.2f", money));
            return reply;
        });
        backend.on("getShopReport", r -> {
            List<JsonObject> prizes = stamped(store, "prizes", "shopid", r.get("shop_id"));
            prizes.removeIf(p -> p.get("status").getAsInt() != 1);
            long today = midnight(0);
            JsonObject data = new JsonObject();
            data.addProperty("today", prizes.stream().filter(p -> time(p) >= today).count());
            if (!r.get("startTime").isEmpty()) {
                prizes.removeIf(p -> !inRange(p, r.get("startTime"), r.get("endTime")));
            }
            data.addProperty("num", prizes.size());
            JsonArray record = new JsonArray();
            for (JsonObject p : prizes) {
                p.addProperty("report_id", p.get("id").getAsString());
                record.add(p);
            }
            data.add("record", record);
            return Backend.ok("", data);
        });
        backend.on("getshopmessage", r -> {
            JsonArray data = new JsonArray();
            stamped(store, "messages", "shopid", r.get("shopid")).forEach(data::add);
            return Backend.ok("", data);
        });
        backend.on("shopPushMsg", r -> {
            String content = r.get("content").trim();
            if (r.get("userArr").isEmpty() || content.isEmpty()) {
                return Backend.fail(r.get("userArr").isEmpty() ? "请选择推送会员" : "请填写内容");
            }
            String[] users = r.get("userArr").split(",");
            for (String user : users) {
                JsonObject member = store.find("members", "id", user);
                if (member == null || !member.get("shopid").getAsString().equals(r.get("shopid"))) {
                    return Backend.fail("不是本店会员");
                }
            }
            for (String user : users) {
                JsonObject push = new JsonObject();
                push.addProperty("shopid", r.getInt("shopid"));
                push.addProperty("userid", Integer.parseInt(user));
                push.addProperty("content", content);
                push.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                store.insert("pushes", push);
            }
            // The push itself goes out through a push service, which can't be had: the stand-in keeps the record.
            return Backend.ok("推送成功");
        });
        backend.on("getsmstemplate", r -> Backend.ok("", store.table("smstemplates")));
        backend.on("getsmspackage", r -> Backend.ok("", store.table("smspackages")));
    }

    /** The shop's rows of a table, newest first, their `time` stamped from `day`/`at` as of today. */
    private static List<JsonObject> stamped(Store store, String table, String field, String value) {
        List<JsonObject> rows = store.where(table, field, value);
        for (JsonObject row : rows) {
            if (row.has("day")) {
                long time = midnight(row.get("day").getAsInt()) + row.get("at").getAsLong();
                row.addProperty("time", String.valueOf(time));
            }
        }
        rows.sort(Comparator.comparingLong(MemberOrderApi::time).reversed());
        return rows;
    }

    private static long midnight(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long time(JsonObject row) {
        JsonElement time = row.get("time");
        return time == null ? 0 : time.getAsLong();
    }

    /** start and end are the midnights of the first and last day picked; the last day counts whole. */
    private static boolean inRange(JsonObject row, String start, String end) {
        long t = time(row);
        return t >= Long.parseLong(start) && t < Long.parseLong(end) + DAY;
    }
}

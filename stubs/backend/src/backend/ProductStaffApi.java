// Part of the backend stand-in: products, roles and staff. Roles (`jobs`) hold the ids of the shop
// home's tiles they may use (`menuid`, e.g. "1,3,7"); staff members (`staff`, id = their user id) are also rows of
// `accounts`, so they can log in to the shop they work for.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class ProductStaffApi implements Backend.Area {

    /** The permissions: the shop home's tiles, id = position + 1. */
    private static final String[] MENUS = {"商品管理", "权限管理", "订单管理", "优惠设置", "银行卡管理", "商家信息", "我的钱包",
            "我的会员", "会员卡设置", "已消费客户", "在线开通", "扫一扫", "奖品发放"};
    private static final String NO_SHOP = "无权管理该店铺";
    private final Random random = new Random();

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        backend.on("getshopproductlist", r -> {
            JsonObject shop = shop(store, r);
            if (shop == null) {
                return Backend.fail(NO_SHOP);
            }
            List<JsonObject> rows = store.where("products", "shopid", shop.get("id").getAsInt());
            Collections.reverse(rows);
            return Backend.ok("获取成功", Store.page(rows, r.getInt("page"), 1, Math.max(1, r.getInt("pagesize"))));
        });
        backend.on("addshopproduct", r -> {
            JsonObject shop = shop(store, r);
            if (shop == null) {
                return Backend.fail(NO_SHOP);
            }
            if (r.get("title").trim().isEmpty()) {
                return Backend.fail("请填写商品名称");
            }
            JsonObject product = new JsonObject();
            product.addProperty("shopid", shop.get("id").getAsInt());
            store.insert("products", product(product, r));
            return Backend.ok("发布成功");
        });
        backend.on("editshopproduct", r -> {
            JsonObject product = product(store, r);
            if (product == null || r.get("title").trim().isEmpty()) {
                return Backend.fail(product == null ? "商品不存在" : "请填写商品名称");
            }
            product(product, r);
            return Backend.ok("修改成功");
        });
        backend.on("delshopproduct", r -> {
            JsonObject product = product(store, r);
            if (product == null) {
                return Backend.fail("商品不存在");
            }
            store.delete("products", product);
            return Backend.ok("删除成功");
        });

        backend.on("getshopmenu", r -> {
            JsonArray menus = new JsonArray();
            for (int i = 0; i < MENUS.length; i++) {
                JsonObject menu = new JsonObject();
                menu.addProperty("id", String.valueOf(i + 1));
                menu.addProperty("title", MENUS[i]);
                menus.add(menu);
            }
            return Backend.ok("获取成功", menus);
        });
        backend.on("getshopjoblist", r -> {
            JsonObject shop = shop(store, r);
            if (shop == null) {
                return Backend.fail(NO_SHOP);
            }
            JsonArray jobs = new JsonArray();
            for (JsonObject job : store.where("jobs", "shopid", shop.get("id").getAsInt())) {
                JsonObject row = job.deepCopy();
                row.addProperty("menutitle", String.join("、", titles(job.get("menuid").getAsString())));
                jobs.add(row);
            }
            return Backend.ok("获取成功", jobs);
        });
        backend.on("addshopjob", r -> {
            JsonObject shop = shop(store, r);
            String refusal = shop == null ? NO_SHOP : jobRefusal(r);
            if (refusal != null) {
                return Backend.fail(refusal);
            }
            JsonObject job = new JsonObject();
            job.addProperty("shopid", shop.get("id").getAsInt());
            job.addProperty("title", r.get("title").trim());
            job.addProperty("menuid", r.get("power"));
            store.insert("jobs", job);
            return Backend.ok("添加成功", new JsonArray());
        });
        backend.on("editshopjob", r -> {
            JsonObject job = job(store, r, r.get("jobid"));
            String refusal = job == null ? "职级不存在" : jobRefusal(r);
            if (refusal != null) {
                return Backend.fail(refusal);
            }
            job.addProperty("title", r.get("title").trim());
            job.addProperty("menuid", r.get("power"));
            return Backend.ok("修改成功", new JsonArray());
        });
        backend.on("getshopjobinfo", r -> {
            JsonObject job = job(store, r, r.get("jobid"));
            if (job == null) {
                return Backend.fail("职级不存在");
            }
            JsonArray menus = new JsonArray();
            for (String id : job.get("menuid").getAsString().split(",")) {
                JsonObject menu = new JsonObject();
                menu.addProperty("menuid", id);
                menu.addProperty("menutitle", MENUS[Integer.parseInt(id) - 1]);
                menus.add(menu);
            }
            return Backend.ok("获取成功", menus);
        });

        backend.on("listShopMember", r -> {
            JsonObject shop = shop(store, r);
            if (shop == null) {
                return Backend.fail(NO_SHOP);
            }
            JsonArray members = new JsonArray();
            for (JsonObject member : store.where("staff", "shopid", shop.get("id").getAsInt())) {
                JsonObject job = store.find("jobs", "id", member.get("jobid").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("userid", member.get("id").getAsString());
                row.addProperty("jobid", member.get("jobid").getAsString());
                row.addProperty("realname", member.get("realname").getAsString());
                row.addProperty("mobile", member.get("mobile").getAsString());
                row.addProperty("uface", member.get("uface").getAsString());
                row.addProperty("jobName", job.get("title").getAsString());
                row.add("jobMenu", new Gson().toJsonTree(job.get("menuid").getAsString().split(",")));
                members.add(row);
            }
            JsonObject reply = Backend.ok("获取成功", members);
            reply.addProperty("is_outlet", shop.has("is_outlet") ? shop.get("is_outlet").getAsInt() : 0);
            return reply;
        });
        backend.on("addShopMember", r -> {
            JsonObject shop = shop(store, r);
            String refusal = shop == null ? NO_SHOP : memberRefusal(store, r, null);
            if (refusal != null) {
                return Backend.fail(refusal);
            }
            JsonObject account = new JsonObject();
            account.addProperty("mobile", r.get("mobile"));
            account.addProperty("password", String.valueOf(100000 + random.nextInt(900000)));
            account.addProperty("shopid", shop.get("id").getAsInt());
            store.insert("accounts", account);
            JsonObject member = new JsonObject();
            member.addProperty("id", account.get("id").getAsInt());
            member.addProperty("shopid", shop.get("id").getAsInt());
            member.addProperty("uface", "");
            member.addProperty("InviteMember", "0");
            member.addProperty("income", 0);
            store.table("staff").add(member(member, r));
            return Backend.ok("添加成功", new JsonArray());
        });
        backend.on("editShopMember", r -> {
            JsonObject member = member(store, r, r.get("editUserID"));
            String refusal = member == null ? "员工不存在" : memberRefusal(store, r, member);
            if (refusal != null) {
                return Backend.fail(refusal);
            }
            store.find("accounts", "id", member.get("id").getAsInt()).addProperty("mobile", r.get("mobile"));
            member(member, r);
            return Backend.ok("修改成功", new JsonArray());
        });
        backend.on("deleteShopMember", r -> {
            JsonObject member = member(store, r, r.get("delUserID"));
            if (member == null) {
                return Backend.fail("员工不存在");
            }
            store.delete("staff", member);
            store.delete("accounts", store.find("accounts", "id", member.get("id").getAsInt()));
            return Backend.ok("删除成功", new JsonArray());
        });
        backend.on("getShopMemberInfo", r -> {
            JsonObject member = member(store, r, r.get("userID"));
            if (member == null) {
                return Backend.fail("员工不存在");
            }
            JsonObject emp = member.deepCopy();
            emp.addProperty("jobName", store.find("jobs", "id", member.get("jobid").getAsInt()).get("title").getAsString());
            return Backend.ok("获取成功", emp);
        });
    }

    /**
     * The shop the request names (or, naming none, the shop of the account `mid`); null when there is no such shop
     * or the request's `mid` does not work for it.
     */
    private static JsonObject shop(Store store, Backend.Request r) {
        JsonObject account = store.find("accounts", "id", r.getInt("mid"));
        int id = r.getInt("shopid") != 0 || account == null ? r.getInt("shopid") : account.get("shopid").getAsInt();
        if (r.params.containsKey("mid") && (account == null || account.get("shopid").getAsInt() != id)) {
            return null;
        }
        return store.find("shops", "id", id);
    }

    private static JsonObject product(Store store, Backend.Request r) {
        JsonObject shop = shop(store, r);
        return shop == null ? null : first(store.rows("products", p -> p.get("id").getAsString().equals(r.get("productid"))
                && p.get("shopid").getAsInt() == shop.get("id").getAsInt()));
    }

    private static JsonObject product(JsonObject product, Backend.Request r) {
        product.addProperty("image", r.get("image"));
        product.addProperty("title", r.get("title").trim());
        product.addProperty("introduce", r.get("introduce"));
        product.addProperty("price", r.get("price"));
        return product;
    }

    private static JsonObject job(Store store, Backend.Request r, String jobid) {
        JsonObject shop = shop(store, r);
        return shop == null ? null : first(store.rows("jobs", j -> j.get("id").getAsString().equals(jobid)
                && j.get("shopid").getAsInt() == shop.get("id").getAsInt()));
    }

    private static JsonObject member(Store store, Backend.Request r, String userid) {
        JsonObject shop = shop(store, r);
        return shop == null ? null : first(store.rows("staff", m -> m.get("id").getAsString().equals(userid)
                && m.get("shopid").getAsInt() == shop.get("id").getAsInt()));
    }

    private static JsonObject member(JsonObject member, Backend.Request r) {
        member.addProperty("jobid", r.getInt("jobid"));
        member.addProperty("realname", r.get("name").trim());
        member.addProperty("mobile", r.get("mobile"));
        return member;
    }

    /** Why a role's title / power can't be saved, or null. */
    private static String jobRefusal(Backend.Request r) {
        if (r.get("title").trim().isEmpty()) {
            return "请填写职级";
        }
        if (!r.get("power").matches("\\d+(,\\d+)*")) {
            return "请选择权限范围";
        }
        for (String id : r.get("power").split(",")) {
            if (Integer.parseInt(id) < 1 || Integer.parseInt(id) > MENUS.length) {
                return "权限不存在";
            }
        }
        return null;
    }

    /** Why a staff member (null: a new one) can't be saved with the request's name, mobile and role, or null. */
    private static String memberRefusal(Store store, Backend.Request r, JsonObject member) {
        if (r.get("name").trim().isEmpty() || !r.get("mobile").matches("1\\d{10}")) {
            return r.get("name").trim().isEmpty() ? "请填写员工姓名" : "手机号格式不正确";
        }
        JsonObject account = store.find("accounts", "mobile", r.get("mobile"));
        if (account != null && (member == null || account.get("id").getAsInt() != member.get("id").getAsInt())) {
            return "该手机号已注册";
        }
        return job(store, r, r.get("jobid")) == null ? "职位不存在" : null;
    }

    private static List<String> titles(String menuid) {
        List<String> titles = new ArrayList<>();
        for (String id : menuid.split(",")) {
            titles.add(MENUS[Integer.parseInt(id) - 1]);
        }
        return titles;
    }

    private static JsonObject first(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}

// Part of the backend stand-in: Coupons, vouchers and member cards.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class CouponCardApi implements Backend.Area {

    /** Fields the coupon screens send, kept on the `coupons` row as sent. */
    private static final String[] FIELDS = {"type", "style", "totalPrice", "discount", "useTimes", "use_week",
            "begin_week", "end_week", "begin_hour", "end_hour", "restrictions", "shared", "all_number", "is_stock"};

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        backend.on("getShopBusinessHours", r -> {
            JsonObject shop = store.find("shops", "id", r.getInt("shop_id"));
            if (shop == null) {
                return Backend.fail("店铺不存在");
            }
            JsonObject hours = new JsonObject();
            for (String key : new String[]{"service_begin_time", "service_end_time"}) {
                hours.addProperty(key, shop.has(key) ? shop.get(key).getAsString() : "");
            }
            return Backend.ok("", hours);
        });
        backend.on("listShopCoupon", r -> list(store.rows("coupons",
                c -> c.get("shopid").getAsInt() == r.getInt("shopid") && c.get("type").getAsInt() == r.getInt("type"))));
        backend.on("addShopCouponNew", r -> save(store, r, new JsonObject()));
        backend.on("addShopCoupon", r -> save(store, r, new JsonObject()));
        backend.on("editShopCouponNew", r -> {
            JsonObject coupon = coupon(store, r);
            if (coupon == null || coupon.get("shopid").getAsInt() != r.getInt("shopid")) {
                return Backend.fail("优惠不存在");
            }
            if (!"0".equals(status(coupon)) && !"4".equals(status(coupon))) {
                return Backend.fail("上架中的优惠不能修改");
            }
            return save(store, r, coupon);
        });
        backend.on("applyhandlecoupon", r -> {
            JsonObject coupon = coupon(store, r);
            if (coupon == null || coupon.get("shopid").getAsInt() != r.getInt("shopid")) {
                return Backend.fail("优惠不存在");
            }
            // handletype 1 asks to list (from 0 or 4), 2 asks to delist (from 1), 3 withdraws the request.
            String from = status(coupon);
            int handle = r.getInt("handletype");
            String to = handle == 1 && ("0".equals(from) || "4".equals(from)) ? "2"
                    : handle == 2 && "1".equals(from) ? "3"
                    : handle == 3 && "2".equals(from) ? "0" : handle == 3 && "3".equals(from) ? "1" : null;
            if (to == null) {
                return Backend.fail("当前状态不能进行此操作");
            }
            coupon.addProperty("status", to);
            return Backend.ok(handle == 1 ? "已申请上架" : handle == 2 ? "已申请下架" : "已撤销申请");
        });
        backend.on("deleteShopCouponNew", r -> delete(store, coupon(store, r), null));
        backend.on("delshopcoupon", r -> delete(store, coupon(store, r), r.getInt("shopid")));
        backend.on("listShopCoinCertificate", r -> list(store.where("vouchers", "shopid", r.getInt("shopid"))));
        backend.on("addShopCoinCertificate", r -> {
            for (String user : r.get("user").split(",")) {
                if (store.rows("members", m -> m.get("id").getAsString().equals(user)
                        && m.get("shopid").getAsInt() == r.getInt("shopid")).isEmpty()) {
                    return Backend.fail("会员不存在");
                }
            }
            JsonObject voucher = new JsonObject();
            voucher.addProperty("shopid", r.getInt("shopid"));
            voucher.addProperty("title", r.get("name"));
            for (String key : new String[]{"number", "begin_time", "end_time", "user", "is_push"}) {
                voucher.addProperty(key, r.get(key));
            }
            voucher.addProperty("remain_num", "0");
            voucher.addProperty("status", "1");
            store.insert("vouchers", voucher);
            return Backend.ok("兑换券创建成功");
        });
        backend.on("getVIPcardByShopid", r -> {
            JsonObject shop = store.find("shops", "id", r.getInt("shop_id"));
            JsonArray cards = new JsonArray();
            if (shop != null && shop.has("recharg_id")) {
                JsonObject card = new JsonObject();
                card.add("recharg_id", shop.get("recharg_id"));
                cards.add(card);
            }
            return Backend.ok("", cards);
        });
        backend.on("getrechargecardtemp", r -> list(store.rows("cardtemps", t -> true)));
        backend.on("setshoprechargecard", r -> {
            JsonObject shop = store.find("shops", "id", r.getInt("shopid"));
            if (shop == null || store.find("cardtemps", "id", r.get("cardid")) == null) {
                return Backend.fail("会员卡样式不存在");
            }
            shop.addProperty("recharg_id", r.get("cardid"));
            return Backend.ok("保存成功", new JsonArray());
        });
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        return Backend.ok("", data);
    }

    private static JsonObject coupon(Store store, Backend.Request r) {
        return store.find("coupons", "id", r.getInt("couponid"));
    }

    private static String status(JsonObject coupon) {
        return coupon.get("status").getAsString();
    }

    /** Stores a new or edited coupon; old and new screens read each other's names for the same values. */
    private static JsonObject save(Store store, Backend.Request r, JsonObject coupon) {
        if (store.find("shops", "id", r.getInt("shopid")) == null) {
            return Backend.fail("店铺不存在");
        }
        if (!r.params.containsKey("use_week")
                && (r.getInt("begin_week") < 1 || r.getInt("begin_week") > r.getInt("end_week") || r.getInt("end_week") > 7)) {
            return Backend.fail("周期填写不合法");
        }
        for (String key : FIELDS) {
            if (r.params.containsKey(key)) {
                coupon.addProperty(key, r.get(key));
            }
        }
        coupon.addProperty("equal_price", r.get("totalPrice"));
        coupon.addProperty("minus_price", r.get("discount"));
        if (!r.params.containsKey("use_week")) {
            StringBuilder week = new StringBuilder();
            for (int day = r.getInt("begin_week"); day <= r.getInt("end_week"); day++) {
                week.append(week.length() > 0 ? "," : "").append(day);
            }
            coupon.addProperty("use_week", week.toString());
            coupon.addProperty("is_stock", "0");
            coupon.addProperty("all_number", "");
        } else if (!r.params.containsKey("begin_week")) {
            String[] days = r.get("use_week").split(",");
            coupon.addProperty("begin_week", days[0]);
            coupon.addProperty("end_week", days[days.length - 1]);
        }
        if (!coupon.has("id")) {
            coupon.addProperty("shopid", r.getInt("shopid"));
            coupon.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            coupon.addProperty("status", "0");
            store.insert("coupons", coupon).addProperty("couponid", coupon.get("id").getAsString());
            return Backend.ok("添加成功");
        }
        return Backend.ok("修改成功");
    }

    private static JsonObject delete(Store store, JsonObject coupon, Integer shopid) {
        if (coupon == null || shopid != null && coupon.get("shopid").getAsInt() != shopid) {
            return Backend.fail("优惠不存在");
        }
        if ("1".equals(status(coupon))) {
            return Backend.fail("已上架的优惠不能删除");
        }
        store.delete("coupons", coupon);
        return Backend.ok("删除成功");
    }
}

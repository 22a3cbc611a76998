// Part of the backend stand-in: bank cards, the purse, withdrawals and the shop's ledger.
// A ledger row's style has two digits; the first is the type the app filters on: 1x money out (11 SMS bought,
// 12 withdrawal), 2x money in (21-25). The balance is the signed sum of the shop's rows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

class WalletApi implements Backend.Area {

    private static final String CODE = "bankcard";
    private static final String WITHDRAWAL = "12";
    private static final String[] CARD = {"id", "shopid", "bank_id", "bankName", "bankLogo", "type", "cardholder",
            "cardNumber", "mobile"};
    private static final String[] INFO = {"way", "number", "name", "bankName", "money", "price", "recharg_money",
            "nickname", "shopname", "ordercode", "status", "time", "agreetime"};

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        backend.on("getBankList", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement bank : store.table("banks")) {
                data.add(strings(bank.getAsJsonObject(), "id", "name"));
            }
            return Backend.ok("", data);
        });
        backend.on("listShopBankCard", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject card : store.where("bankcards", "shopid", r.get("shopid"))) {
                JsonObject item = strings(card, CARD);
                item.addProperty("name", card.get("cardholder").getAsString());
                data.add(item);
            }
            return Backend.ok("", data);
        });
        backend.on("sendmobilecode", r -> {
            backend.sendCode(r.get("mobile"), CODE);
            return Backend.ok("验证码已发送");
        });
        backend.on("addShopBank", r -> {
            if (!backend.checkCode(r.get("mobile"), CODE, r.get("verify_code"))) {
                return Backend.fail("验证码错误");
            }
            JsonObject bank = store.find("banks", "id", r.get("bank_id"));
            if (bank == null) {
                return Backend.fail("请选择开户行");
            }
            JsonObject card = new JsonObject();
            card.addProperty("shopid", r.getInt("shopid"));
            card.addProperty("bank_id", r.get("bank_id"));
            card.addProperty("bankName", bank.get("name").getAsString());
            card.addProperty("bankLogo", bank.get("bankLogo").getAsString());
            card.addProperty("type", r.get("type"));
            card.addProperty("cardholder", r.get("name"));
            card.addProperty("cardNumber", r.get("cardNumber"));
            card.addProperty("mobile", r.get("mobile"));
            store.insert("bankcards", card);
            return Backend.ok("添加成功");
        });
        backend.on("delshopbank", r -> {
            JsonObject card = store.find("bankcards", "id", r.get("shopbankid"));
            if (card == null || !card.get("shopid").getAsString().equals(r.get("shopid"))) {
                return Backend.fail("银行卡不存在");
            }
            store.delete("bankcards", card);
            return Backend.ok("解绑成功");
        });
        backend.on("getshopwalletinfo", r -> {
            List<JsonObject> rows = ledger(store, r.get("shopid"));
            JsonObject reply = Backend.ok("");
            reply.addProperty("balance", String.format("%.2f", sum(rows, "")));
            reply.addProperty("recharge", String.format("%.2f", sum(rows, "23")));
            reply.addProperty("rebate", Math.round(sum(rows, "22") * 100) / 100.0);
            return reply;
        });
        backend.on("getlastdrawinfo", r -> {
            List<JsonObject> draws = withdrawals(store, r.get("drawid"));
            JsonObject last = new JsonObject();
            for (JsonObject draw : draws) {
                if (r.getInt("drawway") == 0 || draw.get("way").getAsString().equals(r.get("drawway"))) {
                    last = draw;
                    break;
                }
            }
            JsonObject reply = Backend.ok("", strings(last, "number", "name", "way"));
            reply.addProperty("minmoney", draws.isEmpty() ? 1 : 80);
            return reply;
        });
        backend.on("askForDrawMoney", r -> {
            String shopid = r.get("id");
            double price = r.getDouble("price");
            int min = withdrawals(store, shopid).isEmpty() ? 1 : 80;
            if (price > sum(ledger(store, shopid), "") + 0.001) {
                return Backend.fail("余额不足");
            }
            if (price < min) {
                return Backend.fail("起提金额" + min + "元");
            }
            String bankName = r.get("bank");
            for (JsonObject card : store.where("bankcards", "shopid", shopid)) {
                if (card.get("cardNumber").getAsString().equals(r.get("number"))) {
                    bankName = card.get("bankName").getAsString();
                }
            }
            JsonObject draw = new JsonObject();
            draw.addProperty("shopid", r.getInt("id"));
            draw.addProperty("style", WITHDRAWAL);
            draw.addProperty("money", String.format("%.2f", price));
            draw.addProperty("price", String.format("%.2f", price));
            draw.addProperty("way", r.get("way"));
            draw.addProperty("number", r.get("number"));
            draw.addProperty("name", r.get("name"));
            draw.addProperty("bankName", bankName);
            draw.addProperty("status", "1");
            draw.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            draw.addProperty("agreetime", "");
            store.insert("ledger", draw);
            draw.addProperty("ordercode", String.format("TX%08d", draw.get("id").getAsInt()));
            return Backend.ok("提现申请已提交");
        });
        backend.on("getshopmoneyrecord", r -> {
            String type = r.get("type");
            String style = r.get("style");
            List<JsonObject> rows = ledger(store, r.get("shopid"));
            rows.removeIf(row -> !"0".equals(type) && !row.get("style").getAsString().startsWith(type)
                    || !"0".equals(style) && !row.get("style").getAsString().equals(style));
            JsonArray data = new JsonArray();
            for (JsonElement row : Store.page(rows, r.getInt("page"), 1, r.getInt("pagesize"))) {
                JsonObject income = strings(row.getAsJsonObject(), "style", "time", "money", "shopid");
                income.addProperty("relevance", row.getAsJsonObject().get("id").getAsString());
                data.add(income);
            }
            return Backend.ok("", data);
        });
        backend.on("getshopmoneyrecordinfo", r -> {
            JsonObject row = store.find("ledger", "id", r.get("relevance"));
            if (row == null || !row.get("shopid").getAsString().equals(r.get("shopid"))
                    || !row.get("style").getAsString().equals(r.get("style"))) {
                return Backend.fail("未查询到任何数据");
            }
            return Backend.ok("", strings(row, INFO));
        });
    }

    /** The shop's ledger, newest first. */
    private static List<JsonObject> ledger(Store store, String shopid) {
        List<JsonObject> rows = store.where("ledger", "shopid", shopid);
        rows.sort(Comparator.comparingLong((JsonObject row) -> row.get("time").getAsLong())
                .thenComparingInt(row -> row.get("id").getAsInt()).reversed());
        return rows;
    }

    private static List<JsonObject> withdrawals(Store store, String shopid) {
        List<JsonObject> rows = ledger(store, shopid);
        rows.removeIf(row -> !WITHDRAWAL.equals(row.get("style").getAsString()));
        return rows;
    }

    /** The sum of the rows of one style, or ("") the balance: money in minus money out. */
    private static double sum(List<JsonObject> rows, String style) {
        double sum = 0;
        for (JsonObject row : rows) {
            String rowStyle = row.get("style").getAsString();
            if (style.isEmpty() || style.equals(rowStyle)) {
                sum += (rowStyle.startsWith("1") && style.isEmpty() ? -1 : 1) * row.get("money").getAsDouble();
            }
        }
        return sum;
    }

    /** The row's fields as Strings ("" for a missing one), as the app's beans read them. */
    private static JsonObject strings(JsonObject row, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            out.addProperty(key, row.has(key) ? row.get(key).getAsString() : "");
        }
        return out;
    }
}

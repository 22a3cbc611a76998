// Part of the backend stand-in: The shop: qualification, areas, categories, uploads, profile, QR code, version, activity QR codes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class ShopApi implements Backend.Area {

    /** The shop's public page, which its QR code holds (ShopResumeActivity shows the same link). */
    static final String SHOP_PAGE = "http://app.example/?weikepai/shopdetail&shop_id=";
    /** The fields of a shop that updateshopone may change (the keys of its keyvalue JSON). */
    private static final List<String> EDITABLE = Arrays.asList("service_begin_time", "service_end_time",
            "industryid", "lat", "lon", "provinceid", "cityid", "countyid", "address", "bus_district_id", "banner",
            "mobile", "label", "average", "logo");
    /** ShopInfo fields kept on the shop row as they are sent. */
    private static final String[] INFO = {"title", "logo", "banner", "mobile", "provinceid", "cityid", "countyid",
            "address", "bus_district_id", "industryid", "service_begin_time", "service_end_time", "average", "label",
            "bus_license_code", "bus_license", "indu_license"};

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        String apk = backend.saveFile(apk(), "apk");
        backend.on("getarea", r -> children(store, "areas", r.getInt("parentid"), "没有下级地区"));
        backend.on("getTypeList", r -> children(store, "categories", r.getInt("type_id"), "没有下级分类"));
        backend.on("getAreaStreet", r -> list(store.where("districts", "countyid", r.getInt("city_id"))));
        backend.on("uploadimagenew", r -> {
            if (store.find("accounts", "id", r.getInt("mid")) == null) {
                return Backend.fail("用户不存在");
            }
            byte[] photo = r.uploads.get("photo");
            if (photo == null || photo.length == 0) {
                return Backend.fail("请选择图片");
            }
            JsonObject reply = Backend.ok("上传成功");
            reply.addProperty("fileurl", backend.saveFile(photo, "jpg"));
            return reply;
        });
        backend.on("addnewshop", r -> {
            JsonObject shop = store.find("shops", "mid", r.getInt("mid"));
            if (shop == null) {
                return Backend.fail("用户不存在");
            }
            int status = shop.get("shopStatus").getAsInt();
            if (status == 1 || status == 2) {
                return Backend.fail(status == 1 ? "资质正在审核中" : "店铺已通过审核");
            }
            if (r.get("title").isEmpty() || r.get("mobile").isEmpty() || r.getInt("county") == 0
                    || r.getInt("industryid") == 0) {
                return Backend.fail("请填写完整的资质信息");
            }
            copy(r, shop, "title", "mobile", "provinceid=province", "cityid=city", "countyid=county", "address",
                    "industryid", "bus_district_id", "bus_license_code", "bus_license", "indu_license", "bus_end_time",
                    "indu_end_time", "lat", "lon");
            shop.addProperty("shopStatus", 1);
            return Backend.ok("提交成功，请等待审核");
        });
        backend.on("getusershopinfo", r -> {
            JsonObject shop = shopOf(store, r);
            if (shop == null) {
                return Backend.fail("店铺不存在");
            }
            JsonObject info = new JsonObject();
            for (String key : INFO) {
                info.addProperty(key, shop.has(key) ? shop.get(key).getAsString() : key.endsWith("id") ? "0" : "");
            }
            info.addProperty("score", String.valueOf(shop.has("score") ? shop.get("score").getAsInt() : 0));
            info.addProperty("usermobile", store.find("accounts", "id", shop.get("mid").getAsInt())
                    .get("mobile").getAsString());
            info.addProperty("shopaddress", name(store, "areas", info.get("provinceid")) + "-"
                    + name(store, "areas", info.get("cityid")) + "-" + name(store, "areas", info.get("countyid"))
                    + "-" + info.get("address").getAsString());
            info.addProperty("districtname", name(store, "districts", info.get("bus_district_id")));
            JsonObject industry = store.find("categories", "id", info.get("industryid").getAsString());
            info.addProperty("industryname", industry == null ? "" : name(store, "categories",
                    industry.get("parentid")) + "-" + industry.get("name").getAsString());
            List<JsonObject> orders = store.where("orders", "shopid", shop.get("id").getAsInt());
            double income = 0;
            for (JsonObject order : orders) {
                income += order.get("payprice").getAsDouble();
            }
            info.addProperty("totalorder", String.valueOf(orders.size()));
            info.addProperty("totalincome", String.format("%.2f", income));
            return Backend.ok("", info);
        });
        backend.on("updateshopone", r -> {
            JsonObject shop = shopOf(store, r);
            JsonElement values = new JsonParser().parse(r.get("keyvalue"));
            if (shop == null || !values.isJsonObject() || values.getAsJsonObject().size() == 0
                    || !EDITABLE.containsAll(values.getAsJsonObject().keySet())) {
                return Backend.fail("修改失败");
            }
            for (Map.Entry<String, JsonElement> value : values.getAsJsonObject().entrySet()) {
                shop.addProperty(value.getKey(), value.getValue().getAsString());
            }
            return Backend.ok("修改成功");
        });
        backend.on("editusershopnew", r -> {
            JsonObject shop = shopOf(store, r);
            if (shop == null) {
                return Backend.fail("店铺不存在");
            }
            copy(r, shop, "lat", "lon", "logo", "banner", "average", "mobile", "provinceid=province", "cityid=city",
                    "countyid=county", "address", "industryid", "bus_license_code", "bus_license", "indu_license",
                    "service_begin_time", "service_end_time", "bus_district_id", "label");
            return Backend.ok("保存成功");
        });
        backend.on("getusershopqr", r -> {
            JsonObject shop = shopOf(store, r);
            if (shop == null) {
                return Backend.fail("店铺不存在");
            }
            shop.addProperty("qr", backend.saveFile(qrPng(SHOP_PAGE + shop.get("id").getAsString()), "png"));
            JsonObject reply = Backend.ok("");
            reply.addProperty("qr", shop.get("qr").getAsString());
            return reply;
        });
        backend.on("getappversion", r -> {
            JsonObject version = store.find("versions", "type", r.get("type"));
            if (version == null) {
                return Backend.fail("没有该应用的版本");
            }
            JsonObject reply = Backend.ok("");
            reply.addProperty("version", version.get("version").getAsString());
            reply.addProperty("url", apk);
            return reply;
        });
        for (String name : new String[]{"activityqrcode", "confirmactivityqrcode"}) {
            backend.on(name, r -> {
                JsonObject prize = store.find("prizes", "id", r.getInt("report_id"));
                if (prize == null || prize.get("shopid").getAsInt() != r.getInt("shop_id")) {
                    return Backend.fail("不是本店的奖品");
                }
                if (prize.get("status").getAsInt() == 1) {
                    return Backend.fail("该奖品已发放");
                }
                if (name.startsWith("confirm")) {
                    prize.addProperty("status", 1);
                    return Backend.ok("奖品发放成功");
                }
                JsonObject reply = Backend.ok("");
                reply.addProperty("report_id", prize.get("id").getAsString());
                return reply;
            });
        }
    }

    /** The shop named by shopid, if the account mid works for it (its owner or a staff member). */
    private static JsonObject shopOf(Store store, Backend.Request r) {
        JsonObject account = store.find("accounts", "id", r.getInt("mid"));
        return account == null || account.get("shopid").getAsInt() != r.getInt("shopid") ? null
                : store.find("shops", "id", r.getInt("shopid"));
    }

    /** Sets shop fields from the request: "field" from the parameter of that name, "field=param" from param. */
    private static void copy(Backend.Request r, JsonObject shop, String... keys) {
        for (String key : keys) {
            String[] names = key.split("=");
            shop.addProperty(names[0], r.get(names[names.length - 1]));
        }
    }

    /** The rows under a parent (areas or categories), which the app always reads the first of. */
    private static JsonObject children(Store store, String table, int parent, String none) {
        List<JsonObject> rows = store.where(table, "parentid", parent);
        return rows.isEmpty() ? Backend.fail(none) : list(rows);
    }

    /** The rows as {id, name} with the id as a numeric string. */
    private static JsonObject list(List<JsonObject> rows) {
        JsonArray data = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("id", row.get("id").getAsString());
            item.addProperty("name", row.get("name").getAsString());
            data.add(item);
        }
        return Backend.ok("", data);
    }

    private static String name(Store store, String table, JsonElement id) {
        JsonObject row = store.find(table, "id", id.getAsString());
        return row == null ? "" : row.get("name").getAsString();
    }

    private static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** The APK offered as the new version: an archive with a manifest and no signature. */
    private static byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[32 * 1024]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

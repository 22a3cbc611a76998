// Part of the backend stand-in: accounts, login, SMS codes, passwords and feedback.
package backend;

import com.google.gson.JsonObject;

class AccountApi implements Backend.Area {

    private static final String REGISTER = "1";
    private static final String RESET = "2";
    private static final String LOGIN = "3";

    @Override
    public void register(Backend backend) {
        Store store = backend.store;
        backend.on("sendsmscode", r -> {
            String mobile = r.get("mobile");
            String type = r.get("smstype");
            JsonObject account = store.find("accounts", "mobile", mobile);
            if (REGISTER.equals(type) && account != null) {
                return Backend.fail("该手机号已注册");
            }
            if ((RESET.equals(type) || LOGIN.equals(type)) && account == null) {
                return Backend.fail("该手机号未注册");
            }
            backend.sendCode(mobile, "sms" + type);
            return Backend.ok("验证码已发送");
        });
        backend.on("login", r -> {
            JsonObject account = store.find("accounts", "mobile", r.get("mobile"));
            if (account == null || !account.get("password").getAsString().equals(r.get("password"))) {
                return Backend.fail("账号或密码错误");
            }
            return loggedIn(store, account);
        });
        backend.on("loginSmsCode", r -> {
            JsonObject account = store.find("accounts", "mobile", r.get("mobile"));
            if (account == null || !backend.checkCode(r.get("mobile"), "sms" + LOGIN, r.get("code"))) {
                return Backend.fail("验证码错误");
            }
            return loggedIn(store, account);
        });
        backend.on("register", r -> {
            String mobile = r.get("mobile");
            if (store.find("accounts", "mobile", mobile) != null) {
                return Backend.fail("该手机号已注册");
            }
            if (!backend.checkCode(mobile, "sms" + REGISTER, r.get("code"))) {
                return Backend.fail("验证码错误");
            }
            JsonObject account = new JsonObject();
            account.addProperty("mobile", mobile);
            account.addProperty("password", r.get("password"));
            store.insert("accounts", account);
            JsonObject shop = new JsonObject();
            shop.addProperty("mid", account.get("id").getAsInt());
            shop.addProperty("shopStatus", 0);
            shop.addProperty("title", "");
            shop.addProperty("mobile", "");
            store.insert("shops", shop);
            account.addProperty("shopid", shop.get("id").getAsInt());
            return Backend.ok("注册成功");
        });
        backend.on("resetpassword", r -> {
            JsonObject account = store.find("accounts", "mobile", r.get("mobile"));
            if (account == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!backend.checkCode(r.get("mobile"), "sms" + RESET, r.get("code"))) {
                return Backend.fail("验证码错误");
            }
            account.addProperty("password", r.get("password"));
            return Backend.ok("密码重置成功");
        });
        backend.on("edituserpsw", r -> {
            JsonObject account = store.find("accounts", "id", r.getInt("mid"));
            if (account == null || !account.get("password").getAsString().equals(r.get("oldpsw"))) {
                return Backend.fail("原密码错误");
            }
            account.addProperty("password", r.get("newpsw"));
            return Backend.ok("密码修改成功");
        });
        backend.on("userfeedback", r -> {
            if (store.find("accounts", "id", r.getInt("mid")) == null) {
                return Backend.fail("用户不存在");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("mid", r.getInt("mid"));
            feedback.addProperty("mobile", r.get("mobile"));
            feedback.addProperty("content", r.get("content"));
            store.insert("feedback", feedback);
            return Backend.ok("感谢您的反馈");
        });
    }

    /** The login reply: the merchant id, and the status and id of the shop the account belongs to. */
    private static JsonObject loggedIn(Store store, JsonObject account) {
        JsonObject shop = store.find("shops", "id", account.get("shopid").getAsInt());
        JsonObject reply = Backend.ok("登录成功");
        reply.addProperty("mid", account.get("id").getAsString());
        reply.addProperty("shopid", shop.get("id").getAsInt());
        reply.addProperty("shopStatus", shop.get("shopStatus").getAsInt());
        reply.addProperty("shopAdminIdentity", shop.get("mid").getAsInt() == account.get("id").getAsInt() ? 1 : 2);
        return reply;
    }
}

package com.talderex.naiping.backend;

import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

/**
 * Backend stand-in: accounts. SMS codes, register, log in, tokens, client id report, reset the
 * login password.
 */
class UserApi {
    private static final int MAX_LOGIN_ERRORS = 5;

    static void register(final Backend b) {
        Backend.Handler sms = r -> {
            String phone = r.p(0);
            if (!phone.matches("1\\d{10}")) {
                return b.fail("-1", "手机号格式不正确");
            }
            b.sendSms(phone);
            return b.ok();
        };
        b.route(URLConstants.VERIFICATION_CODE_URL, false, sms);
        b.route(URLConstants.SENDVOICECODE_URL, false, sms);

        b.route(URLConstants.VERIFYPHONE_URL, false, r -> b.userByMobile(r.p(0)) != null
                ? b.ok("data", true) : b.obj("code", "1", "msg", "该手机号未注册", "result", true, "data", false));

        // the fields mobile, code, password and password2
        b.route(URLConstants.REGISTER_URL, false, r -> {
            String phone = r.f("mobile");
            String pw1 = r.f("password");
            JsonObject error = passwordError(b, phone, r.f("code"), pw1, r.f("password2"));
            if (error != null) {
                return error;
            }
            if (b.userByMobile(phone) != null) {
                return b.fail("-4", "该手机号已注册");
            }
            return userReply(b, b.addUser(phone, pw1));
        });

        // the fields mobile and password
        b.route(URLConstants.LOGIN_URL, false, r -> {
            User u = b.userByMobile(r.f("mobile"));
            if (u == null) {
                return b.fail("-4", "该手机号尚未注册");
            }
            if (u.loginErrors >= MAX_LOGIN_ERRORS) {
                return b.fail("-8", "密码错误次数过多，请找回密码");
            }
            if (!u.password.equals(r.f("password"))) {
                u.loginErrors++;
                JsonObject reply = b.fail("-7", "用户密码错误");
                reply.addProperty("errorCount", MAX_LOGIN_ERRORS - u.loginErrors);
                return reply;
            }
            u.loginErrors = 0;
            return userReply(b, u);
        });

        b.route(URLConstants.TOKEN_URL, false, r -> {
            User u = b.userByOpenid(r.p(0));
            return u == null ? b.fail("-1", "用户不存在") : b.ok("data", b.obj("access_token", b.newToken(u), "expires_in", 7200));
        });

        b.route(URLConstants.REPORT_URL, true, r -> b.ok());

        // the fields mobile, code, password and password2
        b.route(URLConstants.RESETPASSWORD_URL, false, r -> {
            String phone = r.f("mobile");
            String pwd = r.f("password");
            JsonObject error = passwordError(b, phone, r.f("code"), pwd, r.f("password2"));
            if (error != null) {
                return error;
            }
            User u = b.userByMobile(phone);
            if (u == null) {
                return b.fail("-4", "该手机号未注册");
            }
            u.password = pwd;
            u.loginErrors = 0;
            return b.ok();
        });
    }

    /** -2 wrong code, -3 passwords differ, -5 password too short; null when all is well. */
    private static JsonObject passwordError(Backend b, String phone, String code, String pw1, String pw2) {
        if (!b.checkSms(phone, code)) {
            return b.fail("-2", "验证码错误");
        }
        if (!pw1.equals(pw2)) {
            return b.fail("-3", "两次输入的密码不一致");
        }
        if (pw1.length() < 6) {
            return b.fail("-5", "密码长度不能少于6位");
        }
        return null;
    }

    /** The login reply, as UserBean reads it. */
    static JsonObject userReply(Backend b, User u) {
        return b.ok("PayPassword", u.tradePassword != null,
                "serviceMobile", Backend.SERVICE_MOBILE,
                "user", b.obj("id", u.id, "mobile", u.mobile, "name", u.mobile, "balance", u.balance, "score", u.points),
                "usersOauth2", b.obj("openid", u.openid, "userId", u.id));
    }
}

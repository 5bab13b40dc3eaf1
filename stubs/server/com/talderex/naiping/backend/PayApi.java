package com.talderex.naiping.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static com.talderex.naiping.backend.Backend.amount;

/**
 * Backend stand-in: real name, bank card, trade password, recharge and withdrawal. The payment
 * provider is a billing stand-in: a confirmed payment stays unpaid unless a test calls
 * setPaying(true).
 */
public class PayApi {
    private static final int MAX_TRADE_ERRORS = 5;
    private static final double MIN_WITHDRAW = 50;

    private static volatile boolean paying;

    /** Pending payments by requestId: {uid, amount}. */
    private static final Map<String, JsonObject> payments = new HashMap<>();

    /** Whether the payment provider takes the money when a payment is confirmed (default false). */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** A user who has passed the real-name check with this card, as if through REALNAMEBYRB. */
    public static void bindCard(User u, String name, String idCard, String bankName, String card, String phone) {
        synchronized (Backend.start()) {
            u.realName = name;
            u.idCard = idCard;
            u.bankName = bankName;
            u.bankCard = card;
            u.bankPhone = phone;
        }
    }

    /** A user who has set this trade password, as if through SET_TRADE_PASSWORD. */
    public static void tradePassword(User u, String pwd) {
        synchronized (Backend.start()) {
            u.tradePassword = pwd;
        }
    }

    static void register(final Backend b) {
        b.route(URLConstants.GET_BANKS_URL, false, r -> {
            JsonArray data = new JsonArray();
            for (JsonObject bank : b.seedRows("banks")) {
                data.add(b.obj("bankName", bank.get("bankName"), "onePen", bank.get("onePen"), "oneDay", bank.get("oneDay")));
            }
            return b.obj("status", "1", "msg", "成功", "data", data);
        });

        b.route(URLConstants.ISEXISTREALITYNAME_URL, true, r -> b.ok("data", r.user.isRealName()));

        // the fields uid, bankName, bankCard, name, mobile, code and idCard
        b.route(URLConstants.REALNAMEBYRB_URL, true, r -> {
            User u = r.user;
            String phone = r.f("mobile");
            if (u.isRealName()) {
                return b.fail("-1", "该用户已经实名了");
            }
            if (bank(b, r.f("bankName")) == null) {
                return b.fail("-1", "不支持的银行");
            }
            if (!b.checkSms(phone, r.f("code"))) {
                return b.fail("-2", "验证码错误");
            }
            u.bankName = r.f("bankName");
            u.bankCard = r.f("bankCard");
            u.realName = r.f("name");
            u.bankPhone = phone;
            u.idCard = r.f("idCard");
            return b.ok();
        });

        // the fields password, password2 and uid; with type=1 and oldPassword it changes the password
        b.route(URLConstants.SET_TRADE_PASSWORD_URL, true, r -> {
            User u = r.user;
            if ("1".equals(r.f("type"))) {
                if (u.tradePassword == null) {
                    return b.fail("-4", "尚未设置交易密码");
                }
                if (!u.tradePassword.equals(r.f("oldPassword"))) {
                    return b.fail("-2", "原交易密码错误");
                }
            } else if (u.tradePassword != null) {
                return b.fail("-4", "交易密码已设置");
            }
            return setTradePassword(b, u, r.f("password"), r.f("password2"));
        });

        // the fields password, password2, uid and code: the code last sent to the user's phone
        b.route(URLConstants.UPDATE_TRADEPASSWORD_URL, true, r -> {
            if (!b.checkSms(r.user.mobile, r.f("code"))) {
                return b.fail("-2", "验证码错误");
            }
            return setTradePassword(b, r.user, r.f("password"), r.f("password2"));
        });

        Backend.Handler cardData = r -> {
            User u = r.user;
            if (!u.isRealName()) {
                return b.fail("-1", "请先进行实名认证");
            }
            JsonObject bank = bank(b, u.bankName);
            return b.ok("data", b.obj("balance", u.balance, "onePen", bank.get("onePen"), "oneDay", bank.get("oneDay"),
                    "bankName", u.bankName, "account", u.bankCard.substring(Math.max(0, u.bankCard.length() - 4)),
                    "logo", bank.get("logo")));
        };
        b.route(URLConstants.GETRECHARGEDATE_URL, true, cardData);
        b.route(URLConstants.WITHDRAW_DATA_URL, true, cardData);

        // {amount}-{uid}: starts a payment and sends a code to the card's reserved phone
        b.route(URLConstants.PAYBYRONGBAO_URL, true, r -> {
            User u = r.user;
            if (!u.isRealName()) {
                return b.fail("-1", "请先进行实名认证");
            }
            double amount = amount(r.p(0));
            if (!(amount > 0)) {
                return b.fail("-1", "充值金额必须大于0");
            }
            if (amount > bank(b, u.bankName).get("onePen").getAsDouble()) {
                return b.fail("-1", "超过单笔充值限额");
            }
            String requestId = Long.toHexString(b.random.nextLong() & Long.MAX_VALUE);
            payments.put(requestId, b.obj("uid", u.id, "amount", amount));
            b.sendSms(u.bankPhone);
            return b.ok("data", b.obj("requestId", requestId, "mobile", u.bankPhone));
        });

        // {requestId}-{uid}: sends a new code; "1" means sent
        b.route(URLConstants.RONGBAOSMS_URL, true, r -> {
            if (payment(r, r.p(0)) == null) {
                return b.fail("-1", "支付请求不存在");
            }
            b.sendSms(r.user.bankPhone);
            return b.obj("code", "1", "msg", "验证码已发送", "result", true);
        });

        // the fields requestId, code and uid
        b.route(URLConstants.PAYBYRONGBAOCONFIRM_URL, true, r -> {
            User u = r.user;
            JsonObject payment = payment(r, r.f("requestId"));
            if (payment == null) {
                return b.fail("-1", "支付请求不存在");
            }
            if (!b.checkSms(u.bankPhone, r.f("code"))) {
                return b.fail("-2", "验证码错误");
            }
            payments.remove(r.f("requestId"));
            double amount = payment.get("amount").getAsDouble();
            u.recharges.add(0, b.obj("amount", amount, "time", System.currentTimeMillis(), "isCompleted", paying));
            if (!paying) {
                return b.fail("-1", "支付未完成");
            }
            u.balance += amount;
            return b.ok();
        });

        // the fields uid, amount and password (the trade password)
        b.route(URLConstants.WITHDRAW_URL, true, r -> {
            User u = r.user;
            if (u.tradePassword == null) {
                return b.fail("-4", "请先设置交易密码");
            }
            // tradeLockedDay is the day the wrong passwords are counted on; the fifth locks that day
            String today = LocalDate.now().toString();
            if (!today.equals(u.tradeLockedDay)) {
                u.tradeLockedDay = today;
                u.tradeErrors = 0;
            }
            if (u.tradeErrors >= MAX_TRADE_ERRORS || !u.tradePassword.equals(r.f("password"))) {
                u.tradeErrors = Math.min(MAX_TRADE_ERRORS, u.tradeErrors + 1);
                JsonObject reply = b.fail("-5", u.tradeErrors >= MAX_TRADE_ERRORS ? "交易已锁定,请明日再试" : "交易密码错误");
                reply.addProperty("errorCount", u.tradeErrors);
                return reply;
            }
            u.tradeErrors = 0;
            double amount = amount(r.f("amount"));
            if (!(amount >= MIN_WITHDRAW)) {
                return b.fail("-1", "提现金额必须大于等于50");
            }
            if (amount > u.balance) {
                return b.fail("-1", "提现金额超过可提现余额");
            }
            u.balance -= amount;
            u.withdrawals.add(0, b.obj("amount", amount, "time", System.currentTimeMillis(), "status", 0));
            return b.ok();
        });
    }

    private static JsonObject setTradePassword(Backend b, User u, String pwd, String confirm) {
        if (!pwd.equals(confirm)) {
            return b.fail("-3", "两次交易密码不一致");
        }
        if (!pwd.matches("\\d{6}")) {
            return b.fail("-5", "交易密码为6位数字");
        }
        u.tradePassword = pwd;
        return b.ok();
    }

    /** A bank of the seed's list, or null. */
    private static JsonObject bank(Backend b, String name) {
        return Backend.row(b.seedRows("banks"), "bankName", name);
    }

    /** The user's pending payment with that requestId, or null. */
    private static JsonObject payment(Backend.Req r, String requestId) {
        JsonObject p = payments.get(requestId);
        return p != null && p.get("uid").getAsInt() == r.user.id ? p : null;
    }
}

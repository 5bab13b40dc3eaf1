package com.talderex.naiping.backend;

import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.time.LocalDate;
import java.time.ZoneId;

import static com.talderex.naiping.backend.Backend.num;

/**
 * Backend stand-in: my tab and account settings. User info summed from the user's state, real-name
 * state, the latest app version and log out.
 */
public class MineApi {
    private static final int CASH_BID = 3;

    /** A version published by a test, or null for the seed's. */
    private static volatile JsonObject published;

    /** Publishes a newer app version; a null version goes back to the seed's. */
    public static void publishVersion(String version, String url, String description) {
        if (version == null) {
            published = null;
        } else {
            published = new JsonObject();
            published.addProperty("version", version);
            published.addProperty("url", url);
            published.addProperty("description", description);
        }
    }

    static void register(final Backend b) {
        b.route(URLConstants.USERINFO_URL, true, r -> {
            User u = r.user;
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            long yesterday = today - 24L * 3600 * 1000;
            double investAmount = 0;
            double yesterdayIncome = 0;
            double addUpIncome = 0;
            for (JsonObject i : u.investments) {
                // bill_status "0": repaid, the money is back in the balance
                if (!"0".equals(str(i, "bill_status"))) {
                    investAmount += num(i, "amount");
                }
                if (num(i, "bidType") == CASH_BID) {
                    yesterdayIncome += earned(i, yesterday, today);
                    addUpIncome += earned(i, 0, today);
                }
            }
            int scoreConvert = 0;
            for (JsonObject s : u.scoreRecords) {
                if (num(s, "flag") == 1) {
                    scoreConvert++;
                }
            }
            return b.ok("data", b.obj("mobile", u.mobile, "balance", u.balance, "investAmount", investAmount,
                    "yesterdayIncomeAmount", yesterdayIncome, "addUpIncomeAmount", addUpIncome,
                    "invsetNumber", u.investments.size(), "score", u.points, "scoreConvertNumber", scoreConvert,
                    "redPacketNumber", u.redPackets.size(), "ticketNumber", u.tickets.size(),
                    "favoriteNum", String.valueOf(u.favorites.size()), "exchangeNum", String.valueOf(u.orders.size())));
        });

        b.route(URLConstants.USERREALAUTH_URL, true, r -> b.ok("data", b.obj("bankName", r.user.bankName, "account", r.user.realName)));

        b.route(URLConstants.VERSION_UPDATE_URL, false, r -> {
            JsonObject version = published;
            return b.ok("appVersion", version != null ? version : b.seed.getAsJsonObject("version"));
        });

        b.route(URLConstants.LOGOUT_URL, false, r -> {
            User u = b.userByOpenid(r.p(0));
            if (u == null) {
                return b.fail("-1", "用户不存在");
            }
            b.tokens.values().removeIf(t -> t == u);
            return b.ok();
        });
    }

    /** The part of an investment's expected income that falls between from and to (ms). */
    private static double earned(JsonObject i, long from, long to) {
        long start = (long) num(i, "time");
        long end = (long) num(i, "endDate");
        if (end <= start) {
            return 0;
        }
        long overlap = Math.min(end, to) - Math.max(start, from);
        return overlap <= 0 ? 0 : num(i, "benefit") * overlap / (end - start);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

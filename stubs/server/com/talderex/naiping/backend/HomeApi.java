package com.talderex.naiping.backend;

import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend stand-in: home tab and news. Banners and news come from the seed; the investment ticker
 * and the counters are computed from the users and their investments.
 */
public class HomeApi {
    static void register(final Backend b) {
        b.route(URLConstants.HOME_BANNNER_URL, false, r -> b.ok("bannersList", b.seedList("homeBanners")));

        // 最新的投资记录,新的在前,最多10条
        b.route(URLConstants.HOME_AUTOSCROLLVIEW_URL, false, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (User u : b.users.values()) {
                for (JsonObject inv : u.investments) {
                    JsonObject item = b.obj("mobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7),
                            "title", inv.get("title"), "period", inv.get("period").getAsString(), "amount", inv.get("amount"));
                    item.add("time", inv.get("time"));
                    all.add(item);
                }
            }
            all.sort(Comparator.comparingLong((JsonObject o) -> o.get("time").getAsLong()).reversed());
            for (JsonObject item : all) {
                item.remove("time");
            }
            return b.ok("data", Backend.page(all, 0, 10));
        });

        // 注册用户数和投资总额
        b.route(URLConstants.HOME_OTHERDATA_URL, false, r -> {
            double amount = 0;
            for (User u : b.users.values()) {
                for (JsonObject inv : u.investments) {
                    amount += inv.get("amount").getAsDouble();
                }
            }
            return b.ok("data", b.obj("number", String.valueOf(b.users.size()), "amount", amount));
        });

        // 最新的几条快讯
        b.route(URLConstants.GETNEWSMESSAGE_URL, false, r -> b.ok("data", Backend.page(news(b), 0, Integer.parseInt(r.p(0)))));

        // 快讯列表: num-offset
        b.route(URLConstants.GETNEWSMESSAGELIST_URL, false, r -> b.pageOf(news(b), Integer.parseInt(r.p(1)), Integer.parseInt(r.p(0))));
    }

    /** The seed news, newest first. */
    private static List<JsonObject> news(Backend b) {
        List<JsonObject> all = b.seedRows("news");
        all.sort(Comparator.comparingLong((JsonObject o) -> o.get("addTime").getAsLong()).reversed());
        return all;
    }

    /**
     * A cash-bid investment (bidType 3) of the user, made now and tied to no listed bid (bidId 0),
     * in the shape every area reads: expected income at apr percent a year over period days.
     */
    public static JsonObject addInvestment(User u, String title, int period, double amount, double apr) {
        Backend b = Backend.start();
        synchronized (b) {
            long now = System.currentTimeMillis();
            JsonObject inv = b.obj("id", InvestApi.nextId++, "bidId", 0, "bidType", 3, "title", title,
                    "period", period, "amount", amount, "apr", apr, "benefit", amount * apr / 100 * period / 365,
                    "score", 0, "ticketType", 0, "addIncome", 0, "bill_status", 0,
                    "time", now, "endDate", now + period * 86400000L);
            u.investments.add(inv);
            return inv;
        }
    }
}

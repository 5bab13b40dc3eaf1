package com.talderex.naiping.backend;

import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.talderex.naiping.backend.Backend.amount;
import static com.talderex.naiping.backend.Backend.num;

/**
 * Backend stand-in: investing, records, red packets and welfare coupons. Bids come from the seed
 * ("bids"). A bid pays apr percent a year over its period; a points bid also pays
 * integralProportion points per 100 yuan. A rate ticket (ticketType 1) adds its apr to the bid's,
 * a points ticket (ticketType 2) adds its apr percent to the points. Each user gets the seed's
 * welfareTickets and redPackets the first time an endpoint needs them. An investment of 1000 yuan
 * or more earns a red packet to claim, and activates the user's waiting red packets whose
 * condition it meets.
 */
public class InvestApi {
    private static final long DAY = 24L * 3600 * 1000;
    private static final int PAGE = 5;
    /** An investment earns PACKET_FIGURE yuan per full PACKET_PER yuan. */
    private static final int PACKET_PER = 1000;
    private static final int PACKET_FIGURE = 2;
    private static final int PACKET_DAYS = 7;
    private static final String REALNAME_EXCEPTION = "sys.invest.naiping.error.realname_exception";
    private static final String ACCOUNT_BALANCE = "sys.invest.naiping.error.account_balance";

    /** The next id of an investment, ticket or red packet. */
    static int nextId = 1;

    /**
     * An investment of the user, as if made through SUMMIT_INVESTMENT (without a ticket) and
     * followed by the success screen, which draws up its contract; returns its id.
     */
    public static int invest(User u, int bidId, double amount) {
        Backend b = Backend.start();
        synchronized (b) {
            JsonObject inversts = invest(b, u, bid(b, String.valueOf(bidId)), amount, null).getAsJsonObject("inversts");
            investment(u, inversts.get("id").getAsString()).addProperty("contract", true);
            return inversts.get("id").getAsInt();
        }
    }

    static void register(final Backend b) {
        // {bidId}-{amount}-{uid}[?ticketId=&prizeType=]: what the investment would pay
        b.route(URLConstants.CONFIRM_INVESTMENT_URL, true, r -> {
            JsonObject bid = bid(b, r.p(0));
            double amount = amount(r.p(1));
            String error = check(r.user, bid, amount);
            if (error != null) {
                return b.fail("-1", error);
            }
            JsonObject ticket = null;
            if (!r.f("ticketId").isEmpty() && (ticket = usableTicket(r.user, bid, amount, r.fi("ticketId", -1))) == null) {
                return b.fail("-1", "该福利券不可用");
            }
            double[] pay = pays(bid, amount, ticket);
            int period = (int) num(bid, "period");
            JsonObject data = b.obj("amount", (int) amount, "bidType", bid.get("bidType"), "score", (int) pay[1],
                    "income", String.format("%.2f", pay[0] + (ticketType(ticket) == 1 ? pay[2] : 0)),
                    "incomeTime", date(System.currentTimeMillis() + period * DAY),
                    "ticketCount", usableTickets(r.user, bid, amount).size(),
                    "bid", b.obj("period", String.valueOf(period), "apr", bid.get("apr"), "frontApr", bid.get("frontApr")));
            if (ticket != null) {
                // type 1: extra rate in percent; type 2: extra points
                data.addProperty("type", ticketType(ticket));
                data.addProperty("apr", ticketType(ticket) == 1 ? String.valueOf(num(ticket, "apr")) : String.valueOf((int) pay[2]));
            }
            return b.ok("data", data);
        });

        // {bidId}-{uid}-{amount}: the user's tickets usable for that investment
        b.route(URLConstants.SELECT_WELFARE_URL, true, r -> {
            List<JsonObject> tickets = new ArrayList<>();
            for (JsonObject t : usableTickets(r.user, bid(b, r.p(0)), amount(r.p(2)))) {
                tickets.add(b.obj("id", t.get("id"), "type", t.get("type"), "ticketType", t.get("ticketType"), "apr", t.get("apr"),
                        "day", daysLeft(t, "days", "time"), "desc", t.get("investCondition"), "time", t.get("time")));
            }
            return b.ok("data", b.obj("ticketCount", tickets.size(), "tickets", tickets));
        });

        // {uid}-{bidId}-{amount}[?ticketId=&prizeType=]
        b.route(URLConstants.SUMMIT_INVESTMENT_URL, true, r -> {
            User u = r.user;
            JsonObject bid = bid(b, r.p(1));
            double amount = amount(r.p(2));
            String error = check(u, bid, amount);
            if (error != null) {
                return b.fail("-1", error);
            }
            JsonObject ticket = null;
            if (!r.f("ticketId").isEmpty() && (ticket = usableTicket(u, bid, amount, r.fi("ticketId", -1))) == null) {
                return b.fail("-1", "该福利券不可用");
            }
            if (!u.isRealName()) {
                return failWith(b, REALNAME_EXCEPTION, "请先完成实名认证");
            }
            if (u.balance < amount) {
                return failWith(b, ACCOUNT_BALANCE, String.format("账户余额不足，还差%.2f元，请先充值", amount - u.balance));
            }
            return b.ok("data", invest(b, u, bid, amount, ticket));
        });

        // {investId}-{uid}
        b.route(URLConstants.INVESTMENT_SUCCESS_URL, true, r -> {
            JsonObject inv = investment(r.user, r.p(0));
            if (inv == null) {
                return b.fail("-1", "投资记录不存在");
            }
            List<JsonObject> packets = new ArrayList<>();
            for (JsonObject p : r.user.redPackets) {
                if (p.has("investId") && p.get("investId").equals(inv.get("id"))) {
                    packets.add(packet(b, p));
                }
            }
            return b.ok("data", b.obj("incomeTime", date((long) num(inv, "endDate")), "redpacket", packets));
        });

        // {uid}&{id}
        b.route(URLConstants.TO_GET_HONGBAO_URL, true, r -> {
            JsonObject p = redPacket(b, r);
            if (p == null || !"1".equals(state(p))) {
                return b.fail("-1", "该红包不可领取");
            }
            p.addProperty("flhb", "5");
            return b.ok();
        });

        // {uid}&{id}: the bid a waiting red packet asks for
        b.route(URLConstants.GO_ACTIVATE_HONGBAO_URL, true, r -> {
            JsonObject p = redPacket(b, r);
            if (p == null || !"0".equals(state(p))) {
                return b.fail("-1", "该红包无需激活");
            }
            String platform = p.get("platform").getAsString();
            return b.ok("data", b.obj("platForm" + platform, platform, "amount", p.get("amount").getAsString(),
                    "period" + platform, p.get("period").getAsString()));
        });

        // {uid}&{start}&{num}
        b.route(URLConstants.MY_HONGBAO_URL, true, r -> {
            String[] p = r.rest.split("&");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject packet : r.user.redPackets) {
                all.add(0, packet(b, packet));
            }
            return b.pageOf(all, Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        });

        // the points bids by period: bid30 ... bid360
        b.route(URLConstants.GETSCOREBID_URL, false, r -> {
            JsonObject data = new JsonObject();
            for (JsonObject bid : b.seedRows("bids")) {
                if (num(bid, "bidType") == 16) {
                    data.add("bid" + bid.get("period").getAsString(), bid);
                }
            }
            return b.ok("data", data);
        });

        // {investId}: draws up the investment's contract
        b.route(URLConstants.CONTACTBYINVESTID_SUCCESS_URL, true, r -> {
            JsonObject inv = investment(r.user, r.p(0));
            if (inv == null) {
                return b.fail("-1", "投资记录不存在");
            }
            inv.addProperty("contract", true);
            return b.ok();
        });

        // {investId}: the contract page, empty until the contract is drawn up
        b.route(URLConstants.CONTACTBYINVESTID_URL, true, r -> {
            JsonObject inv = investment(r.user, r.p(0));
            if (inv == null) {
                return b.fail("-1", "投资记录不存在");
            }
            boolean drawn = inv.has("contract") && inv.get("contract").getAsBoolean();
            return b.ok("data", drawn ? URLConstants.INVESTAGREEMENT_WEBVIEW_URL + "?investId=" + inv.get("id") : "");
        });

        // {uid}-{offset}, newest first
        b.route(URLConstants.INVESTMENT_RECORD_URL, true, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject inv : r.user.investments) {
                JsonObject row = b.obj("id", inv.get("id"), "amount", inv.get("amount"), "period", inv.get("period"),
                        "benefit", inv.get("benefit"), "bill_status", inv.get("bill_status").getAsString(),
                        "time", inv.get("time"), "endDate", inv.get("endDate"));
                // ticketType and score only when there are any
                if (num(inv, "ticketType") > 0) {
                    row.addProperty("ticketType", inv.get("ticketType").getAsString());
                    row.addProperty("addIncome", number(num(inv, "addIncome")));
                }
                if (num(inv, "score") > 0) {
                    row.addProperty("score", inv.get("score").getAsString());
                }
                all.add(0, row);
            }
            return pageOf(b, all, r.p(1));
        });

        b.route(URLConstants.RECHARGE_RECORD_URL, true, r -> pageOf(b, r.user.recharges, r.p(1)));

        b.route(URLConstants.WITHDRAWALS_RECORD_URL, true, r -> pageOf(b, r.user.withdrawals, r.p(1)));

        // {uid}-{investId}
        b.route(URLConstants.INVESTDETAIL_URL, true, r -> {
            JsonObject inv = investment(r.user, r.p(1));
            if (inv == null) {
                return b.fail("-1", "投资记录不存在");
            }
            int ticketType = (int) num(inv, "ticketType");
            double points = num(inv, "score") + (ticketType == 2 ? num(inv, "addIncome") : 0);
            // benxi: the income with a rate ticket's extra
            JsonObject data = b.obj("id", inv.get("id"), "title", inv.get("title"), "amount", inv.get("amount"), "period", inv.get("period"),
                    "benefit", inv.get("benefit"), "benxi", num(inv, "benefit") + (ticketType == 1 ? num(inv, "addIncome") : 0),
                    "apr", inv.get("apr"), "endDate", inv.get("endDate"), "time", inv.get("time"), "platform_type", inv.get("bidType"));
            if (ticketType > 0) {
                data.addProperty("ticketType", String.valueOf(ticketType));
                data.addProperty("ticketApr", number(num(inv, "ticketApr")));
            }
            if (points > 0) {
                data.addProperty("score", String.valueOf((int) points));
            }
            return b.ok("data", data);
        });

        // {uid}-{offset}, newest first
        b.route(URLConstants.USERSCOREPAGE_URL, true, r -> {
            List<JsonObject> all = new ArrayList<>(r.user.scoreRecords);
            Collections.reverse(all);
            return pageOf(b, all, r.p(1));
        });

        // {uid}-{offset}: rate tickets, period = days left
        b.route(URLConstants.ADD_RATETICKETS_URL, true, r -> pageOf(b, ticketRows(b, r.user, 1, "period"), r.p(1)));

        // {uid}-{offset}: points tickets, validityDay = days left
        b.route(URLConstants.SCORERAISETICKETS_URL, true, r -> pageOf(b, ticketRows(b, r.user, 2, "validityDay"), r.p(1)));

        // {couponId}: the period of the bids a rate ticket is for, as money (cash bids) or score (points bids)
        b.route(URLConstants.CASHRAISERULE_URL, true, r -> {
            JsonObject t = Backend.row(r.user.tickets, "id", r.p(0));
            if (t == null) {
                return b.fail("-1", "福利券不存在");
            }
            return b.ok("data", b.obj(num(t, "platform") == 16 ? "score" : "money", t.get("bidPeriod").getAsString()));
        });
    }

    /** Why the user may not put amount into bid, or null. */
    private static String check(User u, JsonObject bid, double amount) {
        if (bid == null) {
            return "标的不存在";
        }
        if (!(amount >= num(bid, "minInvestAmount"))) {
            return "起投金额为" + number(num(bid, "minInvestAmount")) + "元";
        }
        if (bid.has("newUser") && bid.get("newUser").getAsBoolean() && !u.investments.isEmpty()) {
            return "新手标仅限首次投资的用户";
        }
        return null;
    }

    /** Income (yuan), points, and the ticket's extra (yuan for a rate ticket, points for a points ticket). */
    private static double[] pays(JsonObject bid, double amount, JsonObject ticket) {
        int period = (int) num(bid, "period");
        double income = round(amount * num(bid, "apr") / 100 * period / 365);
        double score = Math.floor(amount * num(bid, "integralProportion") / 100);
        double extra = 0;
        if (ticketType(ticket) == 1) {
            extra = round(amount * num(ticket, "apr") / 100 * period / 365);
        } else if (ticketType(ticket) == 2) {
            extra = Math.floor(score * num(ticket, "apr") / 100);
        }
        return new double[]{income, score, extra};
    }

    /** Takes the money, stores the investment, its points and red packets; the reply's data. */
    private static JsonObject invest(Backend b, User u, JsonObject bid, double amount, JsonObject ticket) {
        double[] pay = pays(bid, amount, ticket);
        int period = (int) num(bid, "period");
        int bidType = (int) num(bid, "bidType");
        long now = System.currentTimeMillis();
        int id = nextId++;
        u.balance -= amount;
        JsonObject inv = b.obj("id", id, "bidId", bid.get("id"), "bidType", bidType, "title", bid.get("title"),
                "period", period, "amount", amount, "apr", bid.get("apr"), "benefit", pay[0], "score", (int) pay[1],
                "ticketType", ticketType(ticket), "ticketApr", ticket == null ? 0 : num(ticket, "apr"), "addIncome", pay[2],
                "bill_status", 1, "time", now, "endDate", now + period * DAY);
        u.investments.add(inv);
        if (ticket != null) {
            ticket.addProperty("status", 1);
        }
        int points = (int) (pay[1] + (ticketType(ticket) == 2 ? pay[2] : 0));
        if (points > 0) {
            u.points += points;
            u.scoreRecords.add(b.obj("flag", 1, "score", points, "info", "投资" + bid.get("title").getAsString() + "获得积分", "time", now));
        }
        for (JsonObject p : u.redPackets) {
            if ("0".equals(state(p)) && num(p, "platform") == bidType && amount >= num(p, "amount") && period >= num(p, "period")) {
                p.addProperty("flhb", "1");
            }
        }
        int figure = (int) (amount / PACKET_PER) * PACKET_FIGURE;
        if (figure > 0) {
            u.redPackets.add(b.obj("id", nextId++, "userId", u.id, "figure", figure, "prizename", "投资红包", "addtime", now,
                    "days", PACKET_DAYS, "redPacketRule", "投资满" + PACKET_PER + "元即得，领取后3个工作日内进入余额", "flhb", "1", "investId", id));
        }
        return b.obj("bidType", bidType, "inversts", b.obj("id", id));
    }

    /** Gives a new user the seed's welfare tickets and red packets. */
    static void gifts(Backend b, User u) {
        long now = System.currentTimeMillis();
        for (JsonObject seedTicket : b.seedRows("welfareTickets")) {
            JsonObject t = seedTicket.deepCopy();
            t.addProperty("id", nextId++);
            t.addProperty("status", 0);
            t.addProperty("time", now);
            u.tickets.add(t);
        }
        for (JsonObject seedPacket : b.seedRows("redPackets")) {
            JsonObject p = seedPacket.deepCopy();
            p.addProperty("id", nextId++);
            p.addProperty("userId", u.id);
            p.addProperty("addtime", now);
            p.addProperty("flhb", "0");
            u.redPackets.add(p);
        }
    }

    /** The user's unused, unexpired tickets for this bid and amount (none for a new-user bid). */
    private static List<JsonObject> usableTickets(User u, JsonObject bid, double amount) {
        List<JsonObject> out = new ArrayList<>();
        if (bid == null || bid.has("newUser") && bid.get("newUser").getAsBoolean()) {
            return out;
        }
        for (JsonObject t : u.tickets) {
            if (num(t, "status") == 0 && daysLeft(t, "days", "time") >= 0 && num(t, "platform") == num(bid, "bidType")
                    && num(bid, "period") >= num(t, "bidPeriod") && amount >= num(t, "minAmount")) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject usableTicket(User u, JsonObject bid, double amount, int id) {
        return Backend.row(usableTickets(u, bid, amount), "id", id);
    }

    /** Rows of one kind of ticket; status -3 once expired, the days left under daysKey. */
    private static List<JsonObject> ticketRows(Backend b, User u, int ticketType, String daysKey) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : u.tickets) {
            if (num(t, "ticketType") == ticketType) {
                int left = daysLeft(t, "days", "time");
                int status = (int) num(t, "status");
                rows.add(b.obj("id", t.get("id"), "status", status == 0 && left < 0 ? -3 : status, "apr", t.get("apr"),
                        "investCondition", t.get("investCondition"), "time", t.get("time"), daysKey, left));
            }
        }
        return rows;
    }

    private static int ticketType(JsonObject ticket) {
        return ticket == null ? 0 : (int) num(ticket, "ticketType");
    }

    /** The red packet {uid}&{id} names, of the token's user. */
    private static JsonObject redPacket(Backend b, Backend.Req r) {
        String[] p = r.rest.split("&");
        return p.length > 1 ? Backend.row(r.user.redPackets, "id", p[1]) : null;
    }

    /** A red packet's state; a waiting or claimable one past its days is expired (3). */
    private static String state(JsonObject p) {
        String flhb = p.get("flhb").getAsString();
        if (("0".equals(flhb) || "1".equals(flhb)) && daysLeft(p, "days", "addtime") < 0) {
            p.addProperty("flhb", "3");
            return "3";
        }
        return flhb;
    }

    /** A red packet as the app reads it. */
    private static JsonObject packet(Backend b, JsonObject p) {
        return b.obj("id", p.get("id"), "userId", p.get("userId"), "figure", p.get("figure"), "prizename", p.get("prizename"),
                "addtime", p.get("addtime"), "validityDay", daysLeft(p, "days", "addtime"),
                "redPacketRule", p.get("redPacketRule"), "flhb", state(p));
    }

    private static int daysLeft(JsonObject o, String daysKey, String fromKey) {
        return (int) num(o, daysKey) - (int) ((System.currentTimeMillis() - (long) num(o, fromKey)) / DAY);
    }

    private static JsonObject investment(User u, String id) {
        return Backend.row(u.investments, "id", id);
    }

    private static JsonObject bid(Backend b, String id) {
        return Backend.row(b.seedRows("bids"), "id", id);
    }

    /** A page of 5 from offset, in data.datas. */
    private static JsonObject pageOf(Backend b, List<JsonObject> all, String offset) {
        return b.pageOf(all, Integer.parseInt(offset), PAGE);
    }

    /** A failure whose descr carries the error key the app matches on. */
    private static JsonObject failWith(Backend b, String descr, String msg) {
        JsonObject o = b.fail("-1", msg);
        o.addProperty("descr", descr);
        return o;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** 8.0 as "8", 8.5 as "8.5". */
    private static String number(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

}

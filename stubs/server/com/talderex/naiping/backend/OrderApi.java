package com.talderex.naiping.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Backend stand-in: delivery addresses and orders. An address's fullAddress is the region names
 * of its codes, read from the app's own address database, followed by otherAddress. An order
 * spends the user's points and a cancel gives them back.
 */
public class OrderApi {
    /** The app's address database (table address_dict). */
    private static final String ADDRESS_DB = "jdbc:sqlite:src/main/assets/naiping.db";
    private static final String[] CODES = {"firstAddressCode", "secondAddressCode", "thirdAddressCode", "fourthAddressCode"};
    /** The fields an add or edit request may send: the texts, then the region codes. */
    private static final String[] ADDRESS_FIELDS = {"receiverName", "phoneNumber", "postCode", "otherAddress",
            CODES[0], CODES[1], CODES[2], CODES[3]};
    /** order status: 1 待发货, 3 已完成 (virtual goods, delivered with the order), 5 已取消 */
    private static final int STATUS_TO_SHIP = 1;
    private static final int STATUS_DONE = 3;
    private static final int STATUS_CANCELLED = 5;
    private static int nextAid = 1;
    private static int nextCoid = 1;

    static void register(final Backend b) {
        b.route(URLConstants.ADDRESS_LIST_URL, true, r -> b.ok("addressesList", r.user.addresses));

        b.route(URLConstants.ADD_ADDRESS_URL, true, r -> {
            JsonObject a = b.obj("aid", nextAid, "isDefault", 0, "status", 1, "createTime", System.currentTimeMillis());
            for (String key : ADDRESS_FIELDS) {
                a.addProperty(key, "");
            }
            JsonObject error = save(b, r, a);
            if (error != null) {
                return error;
            }
            nextAid++;
            r.user.addresses.add(a);
            setDefault(r.user, a, "1".equals(r.f("isDefault")));
            return b.ok("userAddress", userAddress(b, r.user, a));
        });

        b.route(URLConstants.EDIT_ADDRESS_URL, true, r -> {
            JsonObject a = address(r.user, r.fi("aid", 0));
            if (a == null) {
                return b.fail("-1", "地址不存在");
            }
            JsonObject error = save(b, r, a);
            if (error != null) {
                return error;
            }
            if (!r.f("isDefault").isEmpty()) {
                setDefault(r.user, a, "1".equals(r.f("isDefault")));
            }
            return b.ok("userAddress", userAddress(b, r.user, a));
        });

        b.route(URLConstants.REMOVE_ADDRESS_URL, true, r ->
                r.user.addresses.remove(address(r.user, r.fi("aid", 0))) ? b.ok() : b.fail("-1", "地址不存在"));

        b.route(URLConstants.CONFIRM_INFO_URL, true, r -> {
            List<int[]> items = CartApi.items(r.f("items"));
            JsonObject error = checkItems(b, items);
            if (error != null) {
                return error;
            }
            JsonObject a = address(r.user, r.fi("aid", 0));
            if (a == null) {
                a = defaultAddress(r.user);
            }
            JsonObject delivery = null;
            if (a != null) {
                StringBuilder codes = new StringBuilder();
                for (String key : CODES) {
                    if (!a.get(key).getAsString().isEmpty()) {
                        codes.append(codes.length() == 0 ? "" : ",").append(a.get(key).getAsString());
                    }
                }
                delivery = b.obj("aid", a.get("aid"), "codes", codes.toString(), "fullAddress", a.get("fullAddress"),
                        "phoneNumber", a.get("phoneNumber"), "postCode", a.get("postCode"), "receiverName", a.get("receiverName"));
            }
            return b.ok("orderSummary", b.obj("commodities", commodities(b, items), "orderPrice", b.obj(CartApi.price(b, items)),
                    "deliveryAddress", delivery));
        });

        b.route(URLConstants.SUBMIT_ORDER_URL, true, r -> {
            List<int[]> items = CartApi.items(r.f("items"));
            JsonObject error = checkItems(b, items);
            if (error != null) {
                return error;
            }
            JsonObject a = address(r.user, r.fi("aid", 0));
            if (a == null) {
                return b.fail("-1", "请填写收货地址");
            }
            for (int[] item : items) {
                if (virtual(CartApi.commodity(b, item[0]))) {
                    return b.fail("-1", "虚拟商品请单独兑换");
                }
            }
            JsonObject order = spend(b, r.user, items, STATUS_TO_SHIP);
            if (order == null) {
                return b.fail("-2", "积分不足");
            }
            for (String key : new String[]{"aid", "receiverName", "postCode", "phoneNumber", "fullAddress"}) {
                order.add(key, a.get(key));
            }
            List<JsonObject> cart = CartApi.cart(r.user);
            for (int[] item : items) {
                cart.remove(CartApi.line(cart, item[0]));
            }
            return b.ok("result", b.obj("receiverName", a.get("receiverName"), "postCode", a.get("postCode"),
                    "phoneNumber", a.get("phoneNumber"), "fullAddress", a.get("fullAddress"), "commodities", order.get("commodities")));
        });

        b.route(URLConstants.ORDER_VIRTUAL_SUBMIT_URL, true, r -> {
            List<int[]> items = CartApi.items(r.f("items"));
            JsonObject error = checkItems(b, items);
            if (error != null) {
                return error;
            }
            JsonObject c = CartApi.commodity(b, items.get(0)[0]);
            if (items.size() != 1 || !virtual(c)) {
                return b.fail("-1", "该商品不是虚拟商品");
            }
            JsonObject order = spend(b, r.user, items, STATUS_DONE);
            if (order == null) {
                return b.fail("-2", "积分不足");
            }
            JsonObject virtual = Backend.row(b.seedRows("virtualGoods"), "cid", c.get("cid").getAsString());
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                key.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(b.random.nextInt(32)));
            }
            order.addProperty("combinedKeys", key.toString());
            JsonObject price = order.getAsJsonObject("price");
            JsonObject detail = b.obj("jumpUrl", virtual == null ? null : virtual.get("jumpUrl"), "orderStatus", STATUS_DONE,
                    "coid", order.get("coid"), "exchangedDesc", virtual == null ? null : virtual.get("exchangedDesc"),
                    "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.get("createTime").getAsLong())),
                    "cname", c.get("cName"), "cid", c.get("cid"), "previewPicUrl", c.get("cPreviewUrl"), "quantity", items.get(0)[1],
                    "combinedKeys", key.toString(), "combinedSpecs", c.get("combinedSpecs"));
            for (String k : price.keySet()) {
                detail.add(k, price.get(k));
            }
            return b.ok("result", b.obj("orderDetail", detail));
        });

        b.route(URLConstants.CANCEL_ORDER_URL, true, r -> {
            JsonObject order = Backend.row(r.user.orders, "coid", r.f("coid"));
            if (order == null) {
                return b.fail("-1", "订单不存在");
            }
            if (order.get("status").getAsInt() != STATUS_TO_SHIP) {
                return b.fail("-1", "该订单不能取消");
            }
            int score = order.getAsJsonObject("price").get("totalConsumedIntegrals").getAsInt();
            order.addProperty("status", STATUS_CANCELLED);
            r.user.points += score;
            r.user.scoreRecords.add(b.obj("flag", 1, "score", score, "info", "取消订单退还积分", "time", System.currentTimeMillis()));
            return b.ok();
        });
    }

    /** An address as the add and edit replies carry it: with its uid, the levels not picked left out. */
    private static JsonObject userAddress(Backend b, User u, JsonObject a) {
        JsonObject userAddress = b.obj("uid", u.id);
        for (String key : a.keySet()) {
            if (!a.get(key).getAsString().isEmpty()) {
                userAddress.add(key, a.get(key));
            }
        }
        return userAddress;
    }

    /**
     * Writes the sent fields into an address (fields not sent are kept, but a sent region code
     * replaces all four levels) and its fullAddress; an
     * error reply, leaving the address as it was, when a field is wrong or a code is not in the
     * address database, else null.
     */
    private static JsonObject save(Backend b, Backend.Req r, JsonObject saved) throws SQLException {
        JsonObject a = saved.deepCopy();
        for (String key : CODES) {
            if (r.fields.containsKey(key)) {
                for (String level : CODES) {
                    a.addProperty(level, "");
                }
                break;
            }
        }
        for (String key : ADDRESS_FIELDS) {
            if (r.fields.containsKey(key)) {
                a.addProperty(key, r.f(key));
            }
        }
        if (a.get("receiverName").getAsString().isEmpty() || !a.get("phoneNumber").getAsString().matches("1\\d{10}")) {
            return b.fail("-1", "收件人或联系方式有误");
        }
        StringBuilder full = new StringBuilder();
        try (Connection db = DriverManager.getConnection(ADDRESS_DB);
             PreparedStatement query = db.prepareStatement("select name from address_dict where code = ?")) {
            for (String key : CODES) {
                String code = a.get(key).getAsString();
                if (!code.isEmpty()) {
                    query.setString(1, code);
                    try (ResultSet row = query.executeQuery()) {
                        if (!row.next()) {
                            return b.fail("-1", "地区有误");
                        }
                        full.append(row.getString(1));
                    }
                }
            }
        }
        if (full.length() == 0) {
            return b.fail("-1", "请选择地区");
        }
        a.addProperty("fullAddress", full + a.get("otherAddress").getAsString());
        for (String key : a.keySet()) {
            saved.add(key, a.get(key));
        }
        return null;
    }

    /** A user's order numbers, oldest first, as the user's order list shows them. */
    public static List<String> orderNumbers(User u) {
        List<String> out = new ArrayList<>();
        synchronized (Backend.start()) {
            for (JsonObject order : u.orders) {
                out.add(order.get("coid").getAsString());
            }
        }
        return out;
    }

    private static JsonObject address(User u, int aid) {
        return Backend.row(u.addresses, "aid", aid);
    }

    /** The default address, else the first one, else null. */
    private static JsonObject defaultAddress(User u) {
        for (JsonObject a : u.addresses) {
            if (a.get("isDefault").getAsInt() == 1) {
                return a;
            }
        }
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    /** One default per user. */
    private static void setDefault(User u, JsonObject a, boolean isDefault) {
        if (isDefault) {
            for (JsonObject other : u.addresses) {
                other.addProperty("isDefault", 0);
            }
        }
        a.addProperty("isDefault", isDefault ? 1 : 0);
    }

    private static JsonObject checkItems(Backend b, List<int[]> items) {
        if (items.isEmpty()) {
            return b.fail("-1", "请选择商品");
        }
        for (int[] item : items) {
            if (CartApi.commodity(b, item[0]) == null || item[1] < 1) {
                return b.fail("-1", "商品不存在");
            }
        }
        return null;
    }

    private static boolean virtual(JsonObject c) {
        return "3".equals(c.get("commodityType").getAsString()) && "4".equals(c.get("virtualType").getAsString());
    }

    private static JsonObject commodities(Backend b, List<int[]> items) {
        JsonArray list = new JsonArray();
        int total = 0;
        for (int[] item : items) {
            JsonObject c = CartApi.commodity(b, item[0]);
            list.add(b.obj("cid", c.get("cid"), "name", c.get("cName"), "previewPicUrl", c.get("cPreviewUrl"),
                    "combinedSpecs", c.get("combinedSpecs"), "currentIntegral", c.get("currentIntegral"), "quantity", item[1],
                    "commodityType", c.get("commodityType"), "virtualType", c.get("virtualType")));
            total += item[1];
        }
        return b.obj("totalCommoditiesNum", total, "commoditiesList", list);
    }

    /**
     * Takes the points for these items and stores the order {coid, commodities, price, status,
     * createTime}; null when the points are not enough.
     */
    private static JsonObject spend(Backend b, User u, List<int[]> items, int status) {
        JsonObject price = b.obj(CartApi.price(b, items));
        int score = price.get("totalConsumedIntegrals").getAsInt();
        if (u.points < score) {
            return null;
        }
        u.points -= score;
        long now = System.currentTimeMillis();
        JsonObject commodities = commodities(b, items);
        String info = "兑换" + commodities.getAsJsonArray("commoditiesList").get(0).getAsJsonObject().get("name").getAsString()
                + (items.size() > 1 ? "等" + items.size() + "种商品" : "");
        u.scoreRecords.add(b.obj("flag", 0, "score", score, "info", info, "time", now));
        JsonObject order = b.obj("coid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", nextCoid++),
                "commodities", commodities, "price", price, "status", status, "createTime", now);
        u.orders.add(order);
        return order;
    }
}

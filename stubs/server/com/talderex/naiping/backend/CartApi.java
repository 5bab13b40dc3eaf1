package com.talderex.naiping.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: cart and favorites. A cart belongs to the uid when one is sent, else to the
 * clientId (a guest cart); its lines are {cid, quantity, addTime}. Favorites live in the user.
 */
class CartApi {
    /** Carts by owner: "u" + uid or "c" + clientId. */
    private static final Map<String, List<JsonObject>> carts = new HashMap<>();

    static void register(final Backend b) {
        b.route(URLConstants.CART_ADD_URL, false, r -> {
            JsonObject c = commodity(b, r.fi("cid", 0));
            int quantity = r.fi("quantity", 0);
            if (c == null) {
                return b.fail("-1", "商品不存在");
            }
            if (quantity < 1) {
                return b.fail("-1", "数量有误");
            }
            List<JsonObject> cart = cart(r);
            JsonObject line = line(cart, r.fi("cid", 0));
            if (line == null) {
                cart.add(b.obj("cid", c.get("cid"), "quantity", quantity, "addTime", System.currentTimeMillis()));
            } else {
                line.addProperty("quantity", line.get("quantity").getAsInt() + quantity);
            }
            return b.ok("cartNum", cart.size());
        });

        b.route(URLConstants.COMMODITIESNUM_URL, false, r -> b.ok("cartCommoditiesNum", cart(r).size()));

        b.route(URLConstants.CAR_LIST_URL, false, r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject line : cart(r)) {
                JsonObject c = commodity(b, line.get("cid").getAsInt());
                JsonObject row = Backend.pick(c, "cid", "cName", "cPreviewUrl", "combinedSpecs", "currentIntegral", "promotionStatus",
                        "promotionType", "eachFullAmount", "eachFullReduction", "discountRate");
                row.add("quantity", line.get("quantity"));
                row.add("addTime", line.get("addTime"));
                groups.computeIfAbsent(c.get("supplierName").getAsString(), k -> new JsonArray()).add(row);
            }
            JsonArray cartList = new JsonArray();
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                cartList.add(b.obj("supplierName", g.getKey(), "supplierCommodities", g.getValue()));
            }
            return b.ok("cartList", cartList);
        });

        b.route(URLConstants.CART_ADJUST_URL, false, r -> {
            JsonObject line = line(cart(r), r.fi("cid", 0));
            if (line == null) {
                return b.fail("-1", "购物车中没有该商品");
            }
            int quantity = line.get("quantity").getAsInt() + ("-1".equals(r.f("opType")) ? -1 : 1) * r.fi("num", 0);
            if (quantity < 1) {
                return b.fail("-1", "数量不能少于1");
            }
            line.addProperty("quantity", quantity);
            return b.ok();
        });

        b.route(URLConstants.CART_REMOVE_URL, false, r -> {
            List<JsonObject> cart = cart(r);
            return cart.remove(line(cart, r.fi("cid", 0))) ? b.ok() : b.fail("-1", "购物车中没有该商品");
        });

        b.route(URLConstants.CART_CLEAR_URL, false, r -> {
            cart(r).clear();
            return b.ok();
        });

        b.route(URLConstants.CALCULATE_URL, false, r -> {
            List<int[]> items = items(r.f("items"));
            if (items.isEmpty()) {
                return b.fail("-1", "请选择商品");
            }
            for (int[] item : items) {
                if (commodity(b, item[0]) == null) {
                    return b.fail("-1", "商品不存在");
                }
            }
            return b.ok(price(b, items));
        });

        b.route(URLConstants.FAVORITE_LIST_URL, true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : r.user.favorites) {
                JsonObject c = commodity(b, f.get("cid").getAsInt());
                list.add(b.obj("cid", f.get("cid"), "cName", c.get("cName"), "cPreviewUrl", c.get("cPreviewUrl"),
                        "currentIntegral", c.get("currentIntegral"), "supplierName", c.get("supplierName"), "quantity", f.get("quantity"),
                        "combinedSpecs", c.get("combinedSpecs"), "commodityType", c.get("commodityType"), "addTime", f.get("addTime")));
            }
            return b.ok("favoriteList", list);
        });

        b.route(URLConstants.ADD_FAVORITE_URL, true, r -> {
            int cid = r.fi("cid", 0);
            if (commodity(b, cid) == null) {
                return b.fail("-1", "商品不存在");
            }
            r.user.favorites.remove(line(r.user.favorites, cid));
            r.user.favorites.add(0, b.obj("cid", cid, "quantity", Math.max(1, r.fi("quantity", 1)), "addTime", System.currentTimeMillis()));
            return b.ok();
        });

        b.route(URLConstants.FAVORITE_REMOVE_URL, true, r ->
                r.user.favorites.remove(line(r.user.favorites, r.fi("cid", 0))) ? b.ok() : b.fail("-1", "该商品未收藏"));
    }

    /** The cart of the request's uid, or of its clientId when no uid is sent. */
    private static List<JsonObject> cart(Backend.Req r) {
        return cart(r.f("uid").isEmpty() ? "c" + r.f("clientId") : "u" + r.f("uid"));
    }

    /** A user's cart, as it is when the app sends the user's uid. */
    static List<JsonObject> cart(User u) {
        return cart("u" + u.id);
    }

    private static List<JsonObject> cart(String owner) {
        return carts.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /** The entry of a cart or favorites list for this cid, or null. */
    static JsonObject line(List<JsonObject> list, int cid) {
        return Backend.row(list, "cid", cid);
    }

    static JsonObject commodity(Backend b, int cid) {
        return Backend.row(b.seedRows("commodities"), "cid", cid);
    }

    /**
     * Items as the app sends them: "cid$$num^^cid$$num" from the cart, or "giftId-num" for a gift.
     * Each entry is {cid, quantity, 1 for a gift else 0}.
     */
    static List<int[]> items(String items) {
        List<int[]> out = new ArrayList<>();
        for (String pair : items.split("\\^\\^")) {
            boolean gift = !pair.contains("$$");
            String[] parts = pair.split(gift ? "-" : "\\$\\$");
            try {
                out.add(new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), gift ? 1 : 0});
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                // not an item pair
            }
        }
        return out;
    }

    /**
     * The four totals for these items: points x quantity; less each full-reduction promotion
     * (eachFullReduction for every full eachFullAmount of the line) and the whole value of a gift;
     * no freight.
     */
    static Object[] price(Backend b, List<int[]> items) {
        int original = 0;
        int discount = 0;
        for (int[] item : items) {
            JsonObject c = commodity(b, item[0]);
            int sum = c.get("currentIntegral").getAsInt() * item[1];
            original += sum;
            if (item[2] == 1) {
                discount += sum;
            } else if (c.get("promotionType").getAsInt() == 4 && c.get("promotionStatus").getAsInt() == 2) {
                discount += sum / c.get("eachFullAmount").getAsInt() * c.get("eachFullReduction").getAsInt();
            }
        }
        return new Object[]{"totalOriginalIntegrals", original, "totalDiscountIntegrals", discount,
                "totalFreightIntegrals", 0, "totalConsumedIntegrals", original - discount};
    }
}

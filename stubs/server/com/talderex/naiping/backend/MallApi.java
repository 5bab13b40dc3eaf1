package com.talderex.naiping.backend;

import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: mall tab, search and topics. Banners, categories, topics, flash sales and hot
 * keywords come from the seed. Flash-sale times in the seed are seconds on the device clock
 * (SystemClock.elapsedRealtime), which the stand-in shares with the app it runs beside, so a sale
 * starts and ends as that clock runs.
 */
public class MallApi {
    /** The fields a commodity row of a search or a topic detail carries. */
    private static final String[] COMMODITY_FIELDS = {"cid", "cName", "cPreviewUrl", "currentIntegral", "originalIntegral",
            "supplierIconUrl", "supplierName", "recommendType", "promotionType", "promotionStatus", "supplyType",
            "investFreeMoney", "discountRate", "eachFullAmount", "eachFullReduction"};

    private static volatile Map<String, String> lastSearch = new HashMap<>();

    static void register(final Backend b) {
        b.route(URLConstants.BANNERSLIST_URL, false, r ->
                b.ok("bannersList", Backend.page(b.seedRows("mallBanners"), 0, r.fi("num", 100))));

        b.route(URLConstants.CATEGORYDICT_LIST_URL, false, r -> b.changedSince("categories", r.f("lastSyncTime")));

        b.route(URLConstants.TOPTIC_LIST_URL, false, r -> {
            JsonArray topics = new JsonArray();
            for (JsonObject t : Backend.page(b.seedRows("topics"), r.fi("beginIndex", 0), r.fi("num", 10))) {
                JsonArray tcs = new JsonArray();
                for (JsonElement cid : t.getAsJsonArray("cids")) {
                    JsonObject c = CartApi.commodity(b, cid.getAsInt());
                    tcs.add(b.obj("cid", c.get("cid"), "cPreviewUrl", c.get("cPreviewUrl"), "cName", c.get("cName")));
                }
                topics.add(b.obj("tid", t.get("tid"), "bannerUrl", t.get("bannerUrl"), "createTime", t.get("createTime"), "tcsList", tcs));
            }
            return b.ok("specialTopicsList", topics);
        });

        b.route(URLConstants.SPECIALTOPICDETAIL_URL, false, r -> {
            JsonObject t = Backend.row(b.seedRows("topics"), "tid", r.f("tid"));
            if (t == null) {
                return b.fail("-1", "专题不存在");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement cid : t.getAsJsonArray("cids")) {
                all.add(CartApi.commodity(b, cid.getAsInt()));
            }
            return b.ok("specialTopicDetail", b.obj("tid", t.get("tid"), "tName", t.get("tName"), "inBannerUrl", t.get("inBannerUrl"),
                    "tcsList", rows(Backend.page(all, r.fi("beginIndex", 0), r.fi("num", 20)))));
        });

        b.route(URLConstants.FLASH_SALE_LIST_URL, false, r -> {
            long now = SystemClock.elapsedRealtime();
            long wall = System.currentTimeMillis();
            JsonArray sales = new JsonArray();
            for (JsonObject f : b.seedRows("flashSales")) {
                JsonObject c = CartApi.commodity(b, f.get("cid").getAsInt());
                long start = f.get("startIn").getAsLong() * 1000;
                long end = f.get("endIn").getAsLong() * 1000;
                String status = now < start ? "2" : now < end ? "1" : "3";
                long left = "2".equals(status) ? start - now : "1".equals(status) ? end - now : 0;
                sales.add(b.obj("cid", c.get("cid"), "cName", c.get("cName"), "cPreviewUrl", c.get("cPreviewUrl"),
                        "status", status, "flashStatus", f.get("flashStatus"), "distanceTime", (left + 999) / 1000, "endTime", wall + end - now,
                        "cActualIntegral", f.get("cActualIntegral"), "cOriginalIntegral", f.get("cOriginalIntegral"),
                        "supplyType", c.get("supplyType"), "investFreeMoney", c.get("investFreeMoney")));
            }
            return b.ok("flashSalesList", sales);
        });

        b.route(URLConstants.USER_INTEGRALS_URL, true, r -> b.ok("currentIntegrals", r.user.points));

        b.route(URLConstants.HOT_SEARCH_URL, false, r -> b.ok("hotKeywordsList", b.seedList("hotKeywords")));

        b.route(URLConstants.SEARCH_GOOD_URL, false, r -> {
            JsonArray names = new JsonArray();
            for (JsonObject o : b.seedRows("categories")) {
                if (o.get("parentId").getAsInt() == 0 && o.get("flag").getAsInt() == 1) {
                    names.add(b.obj("categoryId", o.get("id"), "name", o.get("name")));
                }
            }
            return b.ok("firstCategoryNamesList", names);
        });

        b.route(URLConstants.COMMODITY_SEARCH_URL, false, r -> {
            lastSearch = new HashMap<>(r.fields);
            String keywords = r.f("keywords").trim().toLowerCase();
            int integralType = r.fi("integralType", 0);
            int min = r.fi("minIntegralRange", 0);
            int max = r.fi("maxIntegralRange", Integer.MAX_VALUE);
            int discountType = r.fi("discountType", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : b.seedRows("commodities")) {
                int integral = c.get("currentIntegral").getAsInt();
                if ("1".equals(r.f("categoryType")) && c.get("categoryId").getAsInt() != r.fi("firstCategoryId", 0)
                        || !c.get("cName").getAsString().toLowerCase().contains(keywords)
                        || integralType == 3 && (integral < min || integral > max)
                        || discountType > 0 && (c.get("promotionType").getAsInt() != discountType || c.get("promotionStatus").getAsInt() != 2)) {
                    continue;
                }
                found.add(c);
            }
            Comparator<JsonObject> byIntegral = Comparator.comparingInt(c -> c.get("currentIntegral").getAsInt());
            if (integralType == 1) {
                found.sort(byIntegral);
            } else if (integralType == 2) {
                found.sort(byIntegral.reversed());
            }
            return b.ok("commoditiesList", rows(Backend.page(found, r.fi("beginIndex", 0), r.fi("num", 20))));
        });
    }

    /** The fields of the last product search request, as a person at the server would see them. */
    public static Map<String, String> lastSearch() {
        return new HashMap<>(lastSearch);
    }

    /**
     * Changes the name of a category, or adds a top category with that id, and marks it changed
     * now, so the next category sync returns it.
     */
    public static void putCategory(int id, String name) {
        Backend b = Backend.start();
        synchronized (b) {
            JsonArray categories = b.seedList("categories");
            long newest = 0;
            JsonObject category = null;
            for (JsonElement c : categories) {
                newest = Math.max(newest, c.getAsJsonObject().get("syncTime").getAsLong());
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    category = c.getAsJsonObject();
                }
            }
            long now = Math.max(System.currentTimeMillis(), newest + 1);
            if (category == null) {
                category = b.obj("id", id, "parentId", 0, "ename", "category" + id, "iconSavedPath", "http://m.devshop.example/img/category" + id + ".png",
                        "sort", id, "flag", 1, "createTime", now);
                categories.add(category);
            }
            category.addProperty("name", name);
            category.addProperty("syncTime", now);
        }
    }

    /** Adds a topic holding these products (a product may come more than once), last in the topic list. */
    public static void addTopic(int tid, String name, int... cids) {
        Backend b = Backend.start();
        synchronized (b) {
            JsonArray list = new JsonArray();
            for (int cid : cids) {
                list.add(cid);
            }
            String img = "http://m.devshop.example/img/topic" + tid;
            b.seedList("topics").add(b.obj("tid", tid, "tName", name, "bannerUrl", img + ".png", "inBannerUrl", img + "_in.png",
                    "createTime", System.currentTimeMillis(), "cids", list));
        }
    }

    /** Commodity rows with the fields the search and topic beans read. */
    private static JsonArray rows(List<JsonObject> commodities) {
        JsonArray out = new JsonArray();
        for (JsonObject c : commodities) {
            out.add(Backend.pick(c, COMMODITY_FIELDS));
        }
        return out;
    }
}

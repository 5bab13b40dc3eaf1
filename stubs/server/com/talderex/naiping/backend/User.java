package com.talderex.naiping.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the backend stand-in with everything the app's areas keep for it.
 */
public class User {
    final int id;
    final String mobile;
    String password;
    final String openid;
    int loginErrors;

    // real name and bank card (PayApi)
    String realName = "";
    String idCard = "";
    String bankName = "";
    String bankCard = "";
    String bankPhone = "";
    /** null while no trade password is set */
    String tradePassword;
    int tradeErrors;
    String tradeLockedDay = "";

    public double balance;
    public int points;

    final List<JsonObject> investments = new ArrayList<>();
    final List<JsonObject> recharges = new ArrayList<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** flag 1 earned / 0 spent, score, info, time */
    final List<JsonObject> scoreRecords = new ArrayList<>();
    final List<JsonObject> redPackets = new ArrayList<>();
    final List<JsonObject> tickets = new ArrayList<>();
    final List<JsonObject> addresses = new ArrayList<>();
    final List<JsonObject> favorites = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();

    User(int id, String mobile, String password) {
        this.id = id;
        this.mobile = mobile;
        this.password = password;
        this.openid = "op" + id + Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    public int id() {
        return id;
    }

    public String mobile() {
        return mobile;
    }

    boolean isRealName() {
        return !realName.isEmpty();
    }
}

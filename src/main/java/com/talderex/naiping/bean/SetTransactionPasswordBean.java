/*
 * Carries msg, code and result plus a data object describing one user account: identity, balances,
 * verification and push flags, login counters and lock state. data is created up front, so its
 * numbers start at zero, its flags at false and its strings at null.
 */
package com.talderex.naiping.bean;

public class SetTransactionPasswordBean {

    public String msg;
    public String code;
    public DataBean data = new DataBean();
    public boolean result;

    public static class DataBean {

        public int id;
        public String name;
        public int sex;
        public String photo;
        public String sign1;
        public String sign2;
        public String uniqueCode;
        public String mobile;
        public String inviteCode;
        public String password;
        public int creditLevelId;
        /**
         * balance, balance2, freeze, creditLine and lastCreditLine are doubles, so sums of them
         * carry binary rounding.
         */
        public double balance;
        public double balance2;
        public double freeze;
        public int creditScore;
        public double creditLine;
        public double lastCreditLine;
        public int score;
        public boolean isEmailVerified;
        public boolean isMobileVerified;
        public boolean isSecretSet;
        public boolean isAddBaseInfo;
        public boolean isInvestPush;
        public boolean isActivityPush;
        public boolean isBillPush;
        public int maritalId;
        public int houseId;
        public int carId;
        public int educationId;
        public int cityId;
        public int assignedToSupervisorId;
        public int recommendUserId;
        public int loginCount;
        public long lastLoginTime;
        public String lastLoginIp;
        public boolean isActive;
        public boolean isPasswordErrorLocked;
        /**
         * The error counters are plain ints and the lock flags plain booleans; nothing here ties a
         * counter to its lock flag.
         */
        public int passwordContinuousErrors;
        public boolean isPayPasswordErrorLocked;
        public int payPasswordContinuousErrors;
        public int deviceType;
        public int masterIdentity;
        public long time;
        /**
         * Three separate int fields rather than an array, so code looping over them must name each
         * one.
         */
        public int secretQuestionId1;
        public int secretQuestionId2;
        public int secretQuestionId3;
        public long passwordErrorLockedTime;
        public boolean isAllowLogin;
        public boolean isErased;
        public boolean isBlacklist;
        public int recommendRewardType;
        public boolean vipStatus;
        public boolean isRefusedReceive;
        public int stateCheck;
    }
}

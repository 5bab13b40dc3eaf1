/*
 * Holds a response made of a code, msg, result flag and isNewUser flag, plus a data object that
 * groups five bid records under bid30, bid60, bid90, bid180 and bid360. Field initializers create
 * every object level, so a new GetScoreBidBean already has a non-null data and five non-null
 * records. The five bid classes share most field names but are separate types with no common
 * parent, so code reading them must name each type, and three fields exist in only three of them.
 * Primitive fields default to 0 or false and String fields to null until assigned.
 */
package com.talderex.naiping.bean;

public class GetScoreBidBean {

    /**
     * Initialized here so callers can reach data.bid30 and its siblings on a fresh instance
     * without a null check; assigning null to data later removes that guarantee.
     */
    public DataBean data = new DataBean();
    public String code;
    public String msg;
    public boolean result;
    /**
     * Sits beside result and code at the top level, not inside data, so it is read from the outer
     * object.
     */
    public boolean isNewUser;

    /**
     * Groups five bid records, each of its own class; a caller that wants to treat them alike has
     * to copy the shared fields by hand, since no interface or superclass ties them together.
     */
    public static class DataBean {

        /**
         * Each of the five records is created eagerly, so every one reads as zeros, false and null
         * strings until filled, and an unfilled record can look like a real one with id 0.
         */
        public Bid180Bean bid180 = new Bid180Bean();
        public Bid30Bean bid30 = new Bid30Bean();
        public Bid360Bean bid360 = new Bid360Bean();
        public Bid60Bean bid60 = new Bid60Bean();
        public Bid90Bean bid90 = new Bid90Bean();

        /**
         * Carries audtiInfo, fullBidUseId and realInvestExpireTime in addition to the fields
         * common to all five bid classes; Bid30Bean and Bid60Bean have the same field set, while
         * Bid90Bean and Bid360Bean lack those three.
         */
        public static class Bid180Bean {
            /**
             * The time-named fields here are longs, so they can hold values past the int limit of
             * 2147483647.
             */
            public long addTime;
            public int agencyId;
            public int allocationSupervisorId;
            /**
             * Values such as amount, bail, bonus and hasInvestedAmount are doubles, so adding them
             * carries binary rounding: 0.1 plus 0.2 gives 0.30000000000000004, not 0.3.
             */
            public double amount;
            public double apr;
            public long auditTime;
            public String audtiInfo;
            public double averageInvestAmount;
            public double awardScale;
            public double bail;
            public int bankAccountId;
            public double baseApr;
            public String bidNo;
            public String bidtype;
            public double bonus;
            public int bonusType;
            public int createuserid;
            public String deleteFlag;
            /**
             * frontApr is an int while apr and baseApr are doubles, so it holds only whole numbers
             * and cannot carry a fractional part.
             */
            public int frontApr;
            public int fullBidUseId;
            public double hasInvestedAmount;
            public int id;
            public String incomeType;
            public int integralProportion;
            public String investAstrict;
            public long investExpireTime;
            public int investPeriod;
            public double investRate;
            public boolean isAgency;
            public boolean isAuditmaticInvestBid;
            public boolean isDealPassword;
            public boolean isHot;
            public boolean isQuality;
            public boolean isRegisterGuarantor;
            public boolean isSecBid;
            public boolean isShowAgencyName;
            public int loanPurposeId;
            /**
             * loanSchedule is a double with no bounds checked in this class.
             */
            public double loanSchedule;
            public int manageSupervisorId;
            public double minInvestAmount;
            public double orderAmounts;
            public double overdueRate;
            /**
             * period, periodUnit and investPeriod are three separate ints, and no link between
             * them is enforced here.
             */
            public int period;
            public int periodUnit;
            public int platformType;
            public int productId;
            public int readCount;
            /**
             * Present only in Bid180Bean, Bid30Bean and Bid60Bean; reading it from a Bid90Bean or
             * Bid360Bean will not compile.
             */
            public long realInvestExpireTime;
            public long repaymentTime;
            public String repaymentType;
            public int repaymentTypeId;
            public double serviceFees;
            public int showType;
            public String sign;
            /**
             * status, showType, timeType, bonusType and platformType are plain ints; no enum
             * limits their values, so any int can be stored.
             */
            public int status;
            public long time;
            public int timeType;
            public String title;
            public int version;
        }

        /**
         * Field for field the same as Bid60Bean and Bid180Bean, yet a distinct type, so a method
         * written for one cannot accept the others.
         */
        public static class Bid30Bean {
            public long addTime;
            public int agencyId;
            public int allocationSupervisorId;
            public double amount;
            public double apr;
            public long auditTime;
            public String audtiInfo;
            public double averageInvestAmount;
            public double awardScale;
            public double bail;
            public int bankAccountId;
            public double baseApr;
            public String bidNo;
            public String bidtype;
            public double bonus;
            public int bonusType;
            public int createuserid;
            public String deleteFlag;
            public int frontApr;
            public int fullBidUseId;
            public double hasInvestedAmount;
            public int id;
            public String incomeType;
            public int integralProportion;
            public String investAstrict;
            public long investExpireTime;
            public int investPeriod;
            public double investRate;
            public boolean isAgency;
            public boolean isAuditmaticInvestBid;
            public boolean isDealPassword;
            public boolean isHot;
            public boolean isQuality;
            public boolean isRegisterGuarantor;
            public boolean isSecBid;
            public boolean isShowAgencyName;
            public int loanPurposeId;
            public double loanSchedule;
            public int manageSupervisorId;
            public double minInvestAmount;
            public double orderAmounts;
            public double overdueRate;
            public int period;
            public int periodUnit;
            public int platformType;
            public int productId;
            public int readCount;
            public long realInvestExpireTime;
            public long repaymentTime;
            public String repaymentType;
            public int repaymentTypeId;
            public double serviceFees;
            public int showType;
            public String sign;
            public int status;
            public long time;
            public int timeType;
            public String title;
            public int version;
        }

        /**
         * Lacks audtiInfo, fullBidUseId and realInvestExpireTime, matching Bid90Bean; any shared
         * copying or display code must skip those three for this class.
         */
        public static class Bid360Bean {
            public long addTime;
            public int agencyId;
            public int allocationSupervisorId;
            public double amount;
            public double apr;
            public long auditTime;
            public double averageInvestAmount;
            public double awardScale;
            public double bail;
            public int bankAccountId;
            public double baseApr;
            public String bidNo;
            public String bidtype;
            public double bonus;
            public int bonusType;
            public int createuserid;
            public String deleteFlag;
            public int frontApr;
            public double hasInvestedAmount;
            public int id;
            public String incomeType;
            public int integralProportion;
            public String investAstrict;
            public long investExpireTime;
            public int investPeriod;
            public double investRate;
            public boolean isAgency;
            public boolean isAuditmaticInvestBid;
            public boolean isDealPassword;
            public boolean isHot;
            public boolean isQuality;
            public boolean isRegisterGuarantor;
            public boolean isSecBid;
            public boolean isShowAgencyName;
            public int loanPurposeId;
            public double loanSchedule;
            public int manageSupervisorId;
            public double minInvestAmount;
            public double orderAmounts;
            public double overdueRate;
            public int period;
            public int periodUnit;
            public int platformType;
            public int productId;
            public int readCount;
            public long repaymentTime;
            public String repaymentType;
            public int repaymentTypeId;
            public double serviceFees;
            public int showType;
            public String sign;
            public int status;
            public long time;
            public int timeType;
            public String title;
            public int version;
        }

        /**
         * Declares the same fields in the same order as Bid30Bean, including the three that
         * Bid90Bean and Bid360Bean omit.
         */
        public static class Bid60Bean {
            public long addTime;
            public int agencyId;
            public int allocationSupervisorId;
            public double amount;
            public double apr;
            public long auditTime;
            public String audtiInfo;
            public double averageInvestAmount;
            public double awardScale;
            public double bail;
            public int bankAccountId;
            public double baseApr;
            public String bidNo;
            public String bidtype;
            public double bonus;
            public int bonusType;
            public int createuserid;
            public String deleteFlag;
            public int frontApr;
            public int fullBidUseId;
            public double hasInvestedAmount;
            public int id;
            public String incomeType;
            public int integralProportion;
            public String investAstrict;
            public long investExpireTime;
            public int investPeriod;
            public double investRate;
            public boolean isAgency;
            public boolean isAuditmaticInvestBid;
            public boolean isDealPassword;
            public boolean isHot;
            public boolean isQuality;
            public boolean isRegisterGuarantor;
            public boolean isSecBid;
            public boolean isShowAgencyName;
            public int loanPurposeId;
            public double loanSchedule;
            public int manageSupervisorId;
            public double minInvestAmount;
            public double orderAmounts;
            public double overdueRate;
            public int period;
            public int periodUnit;
            public int platformType;
            public int productId;
            public int readCount;
            public long realInvestExpireTime;
            public long repaymentTime;
            public String repaymentType;
            public int repaymentTypeId;
            public double serviceFees;
            public int showType;
            public String sign;
            public int status;
            public long time;
            public int timeType;
            public String title;
            public int version;
        }

        /**
         * Shares its field set with Bid360Bean; copying one of these into a Bid30Bean, Bid60Bean
         * or Bid180Bean leaves audtiInfo, fullBidUseId and realInvestExpireTime at null, 0 and 0.
         */
        public static class Bid90Bean {
            public long addTime;
            public int agencyId;
            public int allocationSupervisorId;
            public double amount;
            public double apr;
            public long auditTime;
            public double averageInvestAmount;
            public double awardScale;
            public double bail;
            public int bankAccountId;
            public double baseApr;
            public String bidNo;
            public String bidtype;
            public double bonus;
            public int bonusType;
            public int createuserid;
            public String deleteFlag;
            public int frontApr;
            public double hasInvestedAmount;
            public int id;
            public String incomeType;
            public int integralProportion;
            public String investAstrict;
            public long investExpireTime;
            public int investPeriod;
            public double investRate;
            public boolean isAgency;
            public boolean isAuditmaticInvestBid;
            public boolean isDealPassword;
            public boolean isHot;
            public boolean isQuality;
            public boolean isRegisterGuarantor;
            public boolean isSecBid;
            public boolean isShowAgencyName;
            public int loanPurposeId;
            public double loanSchedule;
            public int manageSupervisorId;
            public double minInvestAmount;
            public double orderAmounts;
            public double overdueRate;
            public int period;
            public int periodUnit;
            public int platformType;
            public int productId;
            public int readCount;
            public long repaymentTime;
            public String repaymentType;
            public int repaymentTypeId;
            public double serviceFees;
            public int showType;
            public String sign;
            public int status;
            public long time;
            public int timeType;
            public String title;
            public int version;
        }
    }
}

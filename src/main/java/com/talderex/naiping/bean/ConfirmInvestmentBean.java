/*
 * Holds a reply in four parts, a data payload, a message, a code and a result flag, all kept in
 * private fields that are read and written only through getter and setter pairs. The payload
 * DataBean starts its int amount and ticketCount at -1 and creates a BidBean along with itself. So
 * getBid() returns an object from the start, while getData() returns null until setData stores a
 * payload. BidBean is a flat record of ints, doubles, Strings and booleans, and its boolean
 * accessors are formed as is plus the field name, which gives names such as isIsQuality.
 */
package com.talderex.naiping.bean;

public class ConfirmInvestmentBean {

    /**
     * Left null when the object is built, unlike the nested bid object, so a caller of getData()
     * must handle null until a payload has been stored.
     */
    private DataBean data;
    private String msg;
    private String code;
    /**
     * A primitive flag that reads false until it is set; nothing in this class keeps it in step
     * with code or msg.
     */
    private boolean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned DataBean show up
     * for every later getData() caller.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Accepts null, which puts the object back into its starting state with no payload.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The boolean getter uses the is prefix, while the String and object fields use get.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Payload object whose fields are not linked to one another here: setting amount changes
     * neither score, income nor bid.
     */
    public static class DataBean {
        /**
         * Starts at -1 rather than 0, so getAmount() returns -1 until setAmount stores another
         * value, which keeps an amount that was never set apart from an explicit 0.
         */
        private int amount = -1;
        /**
         * Kept as a String here, while BidBean keeps its apr as a double, so moving a value
         * between the two needs parsing or formatting.
         */
        private String apr;
        /**
         * Created with each DataBean, so getBid() returns an object until setBid replaces it.
         */
        private BidBean bid = new BidBean();
        private int bidType;
        /**
         * income and incomeTime are both Strings, and no parsing or formatting happens in this
         * class.
         */
        private String income;
        private String incomeTime;
        /**
         * score is an int while its companion scoreTime is a String.
         */
        private int score;
        private String scoreTime;
        /**
         * type and bidType are separate ints, and this class defines no constants for either.
         */
        private int type;
        /**
         * Uses the same -1 starting value as amount, so -1 from getTicketCount() means no count
         * has been stored.
         */
        private int ticketCount = -1;

        /**
         * Returns -1 until setTicketCount stores a different value.
         */
        public int getTicketCount() {
            return ticketCount;
        }

        /**
         * No range check, so negative counts are stored as they are given.
         */
        public void setTicketCount(int ticketCount) {
            this.ticketCount = ticketCount;
        }

        public String getScoreTime() {
            return scoreTime;
        }

        public void setScoreTime(String scoreTime) {
            this.scoreTime = scoreTime;
        }

        public String getApr() {
            return apr;
        }

        public void setApr(String apr) {
            this.apr = apr;
        }

        /**
         * Returns an int, and -1 before any set; note that BidBean.getAmount() returns a double
         * for its own amount.
         */
        public int getAmount() {
            return amount;
        }

        /**
         * Stores any int without checks, including -1, which then reads the same as the starting
         * value.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        /**
         * Returns the live BidBean, so setters called on the result change this payload.
         */
        public BidBean getBid() {
            return bid;
        }

        /**
         * Replaces the whole nested object; passing null makes later getBid() calls return null.
         */
        public void setBid(BidBean bid) {
            this.bid = bid;
        }

        /**
         * bidType is an int, while BidBean has a String field named bidtype; the two differ only
         * in the case of one letter.
         */
        public int getBidType() {
            return bidType;
        }

        public void setBidType(int bidType) {
            this.bidType = bidType;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getIncomeTime() {
            return incomeTime;
        }

        public void setIncomeTime(String incomeTime) {
            this.incomeTime = incomeTime;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Flat record of a bid: ids and counts as ints, money and rate figures as doubles, times
         * and several labels as Strings, and flags as booleans. None of its setters checks,
         * derives or links any value.
         */
        public static class BidBean {

            private int id;
            private int platformType;
            private int productId;
            private int bankAccountId;
            private int createuserid;
            private int allocationSupervisorId;
            private int manageSupervisorId;
            private int loanPurposeId;
            private int agencyId;
            private String title;
            private String description;
            /**
             * A double amount, unlike the int amount of the enclosing DataBean.
             */
            private double amount;
            private double bail;
            private double serviceFees;
            private String repaymentType;
            /**
             * period is a String paired with the int periodUnit; the two are stored apart and
             * never combined here.
             */
            private String period;
            private int periodUnit;
            private double minInvestAmount;
            private double averageInvestAmount;
            /**
             * apr, frontApr and baseApr are three separate rate fields; no accessor works one out
             * from another.
             */
            private double apr;
            /**
             * A String, while DataBean's bidType is an int.
             */
            private String bidtype;
            private double overdueRate;
            private int status;
            private double bonus;
            private int bonusType;
            private double awardScale;
            private String incomeType;
            private int repaymentTypeId;
            private double frontApr;
            private double baseApr;
            private double orderAmounts;
            /**
             * addTime and the later addtime are two different fields whose names differ only in
             * case, and each has its own accessor pair, getAddTime and getAddtime.
             */
            private String addTime;
            private String auditTime;
            /**
             * Boolean fields whose names begin with is get accessors formed as is or set plus the
             * whole field name, such as isIsQuality and setIsQuality.
             */
            private boolean isQuality;
            private boolean isHot;
            private int version;
            private boolean isShowAgencyName;
            private int showType;
            /**
             * hasInvestedAmount and amount are separate doubles; no remaining amount or progress
             * is worked out from them here.
             */
            private double hasInvestedAmount;
            private int investPeriod;
            private double investRate;
            private String investExpireTime;
            private boolean isDealPassword;
            private int readCount;
            private boolean isAgency;
            private boolean isSecBid;
            private String sign;
            private int timeType;
            private String time;
            private String repaymentTime;
            private String addtime;
            private String bidNo;
            private boolean isAuditmaticInvestBid;
            /**
             * loanSchedule is stored as given, not worked out from amount or hasInvestedAmount.
             */
            private double loanSchedule;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getPlatformType() {
                return platformType;
            }

            public void setPlatformType(int platformType) {
                this.platformType = platformType;
            }

            public int getProductId() {
                return productId;
            }

            public void setProductId(int productId) {
                this.productId = productId;
            }

            public int getBankAccountId() {
                return bankAccountId;
            }

            public void setBankAccountId(int bankAccountId) {
                this.bankAccountId = bankAccountId;
            }

            public int getCreateuserid() {
                return createuserid;
            }

            public void setCreateuserid(int createuserid) {
                this.createuserid = createuserid;
            }

            public int getAllocationSupervisorId() {
                return allocationSupervisorId;
            }

            public void setAllocationSupervisorId(int allocationSupervisorId) {
                this.allocationSupervisorId = allocationSupervisorId;
            }

            public int getManageSupervisorId() {
                return manageSupervisorId;
            }

            public void setManageSupervisorId(int manageSupervisorId) {
                this.manageSupervisorId = manageSupervisorId;
            }

            public int getLoanPurposeId() {
                return loanPurposeId;
            }

            public void setLoanPurposeId(int loanPurposeId) {
                this.loanPurposeId = loanPurposeId;
            }

            public int getAgencyId() {
                return agencyId;
            }

            public void setAgencyId(int agencyId) {
                this.agencyId = agencyId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            /**
             * Returns a double, so code that compares it with DataBean's int amount has to convert
             * one of the two.
             */
            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getBail() {
                return bail;
            }

            public void setBail(double bail) {
                this.bail = bail;
            }

            public double getServiceFees() {
                return serviceFees;
            }

            public void setServiceFees(double serviceFees) {
                this.serviceFees = serviceFees;
            }

            public String getRepaymentType() {
                return repaymentType;
            }

            public void setRepaymentType(String repaymentType) {
                this.repaymentType = repaymentType;
            }

            public String getPeriod() {
                return period;
            }

            public void setPeriod(String period) {
                this.period = period;
            }

            public int getPeriodUnit() {
                return periodUnit;
            }

            public void setPeriodUnit(int periodUnit) {
                this.periodUnit = periodUnit;
            }

            public double getMinInvestAmount() {
                return minInvestAmount;
            }

            public void setMinInvestAmount(double minInvestAmount) {
                this.minInvestAmount = minInvestAmount;
            }

            public double getAverageInvestAmount() {
                return averageInvestAmount;
            }

            public void setAverageInvestAmount(double averageInvestAmount) {
                this.averageInvestAmount = averageInvestAmount;
            }

            /**
             * Returns the double apr; DataBean.getApr() returns a String for a field of the same
             * name.
             */
            public double getApr() {
                return apr;
            }

            public void setApr(double apr) {
                this.apr = apr;
            }

            public String getBidtype() {
                return bidtype;
            }

            public void setBidtype(String bidtype) {
                this.bidtype = bidtype;
            }

            public double getOverdueRate() {
                return overdueRate;
            }

            public void setOverdueRate(double overdueRate) {
                this.overdueRate = overdueRate;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public double getBonus() {
                return bonus;
            }

            public void setBonus(double bonus) {
                this.bonus = bonus;
            }

            public int getBonusType() {
                return bonusType;
            }

            public void setBonusType(int bonusType) {
                this.bonusType = bonusType;
            }

            public double getAwardScale() {
                return awardScale;
            }

            public void setAwardScale(double awardScale) {
                this.awardScale = awardScale;
            }

            public String getIncomeType() {
                return incomeType;
            }

            public void setIncomeType(String incomeType) {
                this.incomeType = incomeType;
            }

            public int getRepaymentTypeId() {
                return repaymentTypeId;
            }

            public void setRepaymentTypeId(int repaymentTypeId) {
                this.repaymentTypeId = repaymentTypeId;
            }

            public double getFrontApr() {
                return frontApr;
            }

            public void setFrontApr(double frontApr) {
                this.frontApr = frontApr;
            }

            public double getBaseApr() {
                return baseApr;
            }

            public void setBaseApr(double baseApr) {
                this.baseApr = baseApr;
            }

            public double getOrderAmounts() {
                return orderAmounts;
            }

            public void setOrderAmounts(double orderAmounts) {
                this.orderAmounts = orderAmounts;
            }

            /**
             * Reads addTime; getAddtime further down reads the separate addtime field.
             */
            public String getAddTime() {
                return addTime;
            }

            public void setAddTime(String addTime) {
                this.addTime = addTime;
            }

            public String getAuditTime() {
                return auditTime;
            }

            public void setAuditTime(String auditTime) {
                this.auditTime = auditTime;
            }

            /**
             * Named isIsQuality because the is prefix is put in front of the field name isQuality.
             */
            public boolean isIsQuality() {
                return isQuality;
            }

            public void setIsQuality(boolean isQuality) {
                this.isQuality = isQuality;
            }

            public boolean isIsHot() {
                return isHot;
            }

            public void setIsHot(boolean isHot) {
                this.isHot = isHot;
            }

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            public boolean isIsShowAgencyName() {
                return isShowAgencyName;
            }

            public void setIsShowAgencyName(boolean isShowAgencyName) {
                this.isShowAgencyName = isShowAgencyName;
            }

            public int getShowType() {
                return showType;
            }

            public void setShowType(int showType) {
                this.showType = showType;
            }

            public double getHasInvestedAmount() {
                return hasInvestedAmount;
            }

            public void setHasInvestedAmount(double hasInvestedAmount) {
                this.hasInvestedAmount = hasInvestedAmount;
            }

            public int getInvestPeriod() {
                return investPeriod;
            }

            public void setInvestPeriod(int investPeriod) {
                this.investPeriod = investPeriod;
            }

            public double getInvestRate() {
                return investRate;
            }

            public void setInvestRate(double investRate) {
                this.investRate = investRate;
            }

            public String getInvestExpireTime() {
                return investExpireTime;
            }

            public void setInvestExpireTime(String investExpireTime) {
                this.investExpireTime = investExpireTime;
            }

            public boolean isIsDealPassword() {
                return isDealPassword;
            }

            public void setIsDealPassword(boolean isDealPassword) {
                this.isDealPassword = isDealPassword;
            }

            public int getReadCount() {
                return readCount;
            }

            public void setReadCount(int readCount) {
                this.readCount = readCount;
            }

            public boolean isIsAgency() {
                return isAgency;
            }

            public void setIsAgency(boolean isAgency) {
                this.isAgency = isAgency;
            }

            public boolean isIsSecBid() {
                return isSecBid;
            }

            public void setIsSecBid(boolean isSecBid) {
                this.isSecBid = isSecBid;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public int getTimeType() {
                return timeType;
            }

            public void setTimeType(int timeType) {
                this.timeType = timeType;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getRepaymentTime() {
                return repaymentTime;
            }

            public void setRepaymentTime(String repaymentTime) {
                this.repaymentTime = repaymentTime;
            }

            /**
             * Reads addtime, not addTime; setting one of them leaves the other unchanged.
             */
            public String getAddtime() {
                return addtime;
            }

            public void setAddtime(String addtime) {
                this.addtime = addtime;
            }

            public String getBidNo() {
                return bidNo;
            }

            public void setBidNo(String bidNo) {
                this.bidNo = bidNo;
            }

            public boolean isIsAuditmaticInvestBid() {
                return isAuditmaticInvestBid;
            }

            public void setIsAuditmaticInvestBid(boolean isAuditmaticInvestBid) {
                this.isAuditmaticInvestBid = isAuditmaticInvestBid;
            }

            public double getLoanSchedule() {
                return loanSchedule;
            }

            public void setLoanSchedule(double loanSchedule) {
                this.loanSchedule = loanSchedule;
            }
        }
    }
}

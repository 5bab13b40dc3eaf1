/*
 * Holds a user response: status fields (code, msg, result), a nested User record, a nested
 * UsersOauth2Bean and a few account-level values. All fields are public and are read or written
 * directly. Only errorCount also has a getter and setter, and both touch that same field. The two
 * nested objects are created along with the bean, so they are non-null until something assigns
 * null to them.
 */
package com.talderex.naiping.bean;

public class UserBean {

	public String code;
	public String msg;
	/**
	 * Created eagerly, so reading user.id on a fresh bean gives 0 instead of throwing a null
	 * pointer exception.
	 */
	public User user = new User();
	public boolean result;
	public boolean PayPassword;
	public UsersOauth2Bean usersOauth2 = new UsersOauth2Bean();
	public int errorCount;
	public String serviceMobile;

	/**
	 * Returns the public errorCount field itself, so direct field access and this getter always
	 * agree.
	 */
	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public static class UsersOauth2Bean {
		public int id;
		public long time;
		public String openid;
		public int userId;
	}

	/**
	 * Plain record of account fields: numbers start at 0, booleans at false and strings at null
	 * until something sets them.
	 */
	public static class User {
		public int id;
		public String name;
		public String password;
		public String mobile;
		public int deviceType;
		public String photo;
		public boolean isActive;
		public boolean isAllowLogin;
		public boolean isMobileVerified;
		public boolean isEmailVerified;
		public int cityId;
		public boolean isSecretSet;
		public int secretQuestionId1;
		public int secretQuestionId2;
		public int secretQuestionId3;
		public int loginCount;
		public long lastLoginTime;
		public String lastLoginIp;
		public long passwordErrorLockedTime;
		public int passwordContinuousErrors;
		public boolean isPasswordErrorLocked;
		public int payPasswordContinuousErrors;
		public boolean isPayPasswordErrorLocked;
		public String inviteCode;
		public int recommendRewardType;
		public int recommendUserId;
		public int score;
		public int creditLevelId;
		public boolean isErased;
		public String uniqueCode;
		public boolean isAddBaseInfo;
		public int carId;
		public int houseId;
		public int maritalId;
		public int educationId;
		public int masterIdentity;
		public boolean isBlacklist;
		public int assignedToSupervisorId;
		public double balance;
		public double freeze;
		public double creditLine;
		public double lastCreditLine;
		public int creditScore;
		public int sex;
		public int stateCheck;
		public boolean vipStatus;
		public String sign2;
		public String sign1;
		public long time;
		public double balance2;
		public boolean isInvestPush;
		public boolean isBillPush;
		public boolean isActivityPush;
		public boolean isRefusedReceive;
	}
}

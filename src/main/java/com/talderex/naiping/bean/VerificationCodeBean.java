/*
 * Carries a result flag plus msg, descr and code strings for a verification-code response.
 */
package com.talderex.naiping.bean;

//验证码
public class VerificationCodeBean {

	public boolean result;
	public String msg;
	public String descr;
	public String code;

}

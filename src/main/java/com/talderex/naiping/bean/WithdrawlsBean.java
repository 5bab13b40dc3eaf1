/*
 * Withdrawal result holding a result flag, message, code and an errorCount integer.
 */
package com.talderex.naiping.bean;

public class WithdrawlsBean {
	public boolean result;
	public String msg;
	public String code;
	public int errorCount;

}

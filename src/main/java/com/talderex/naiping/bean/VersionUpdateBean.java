/*
 * Version response with code and message plus a nested AppVersionBean, which is created with the
 * bean and so starts non-null.
 */
package com.talderex.naiping.bean;

public class VersionUpdateBean {

	public AppVersionBean appVersion = new AppVersionBean();
	public String message;
	public String code;

	public static class AppVersionBean {
		public String version;
		public String url;
		public String description;
		public long publishTime;

	}
}

/*
 * Defines table and column names as string constants and builds a CREATE TABLE statement for six
 * tables by concatenating them. SQL and queries therefore take column names from one place.
 * DBOpenHelper.onCreate executes the six CREATE_*_SQL strings. Two further groups name columns for
 * cart and favorite data but come with no table name or create statement here.
 */
package com.talderex.naiping.db;

public class TableField {

	/**
	 * Shared id column. In banner, base_dict, user_address and search_history it is declared
	 * integer primary key, which SQLite treats as the rowid, so an insert that omits it gets a
	 * value assigned.
	 */
	public static final String FIELD_ID = "id";

	public static final String TABLE_BANNER = "banner";// 轮播图
	public static final String BANNER_FIELD_PICSAVEDPATH = "picSavedPath";
	public static final String BANNER_FIELD_URL = "url";
	public static final String BANNER_FIELD_CREATETIME = "createTime";
	public static final String BANNER_FIELD_SORT = "sort";
	public static final String BANNER_FIELD_FLAG = "flag";
	public static final String BANNER_FIELD_SYNCTIME = "syncTime";
	/**
	 * Builds "create table banner(id integer primary key not null,picSavedPath integer not
	 * null,url text,createTime integer not null,...)". url is the only nullable column, so every
	 * insert must supply all the others.
	 */
	public static final String CREATE_BANNER_SQL = "create table " + TABLE_BANNER + "(" + FIELD_ID + " integer primary key not null," + BANNER_FIELD_PICSAVEDPATH + " integer not null," + BANNER_FIELD_URL + " text," + BANNER_FIELD_CREATETIME + " integer not null," + BANNER_FIELD_SORT + " integer not null," + BANNER_FIELD_FLAG + " integer not null," + BANNER_FIELD_SYNCTIME + " integer not null" + ")";

	public static final String TABLE_BASE_DICT = "base_dict";// 基础字典表
	public static final String BASE_DICT_FIELD_PARENTID = "parentId";
	public static final String BASE_DICT_FIELD_ENAME = "ename";
	public static final String BASE_DICT_FIELD_NAME = "name";
	public static final String BASE_DICT_FIELD_FLAG = "flag";
	public static final String BASE_DICT_FIELD_CREATETIME = "createTime";
	public static final String BASE_DICT_FIELD_SYNCTIME = "syncTime";
	/**
	 * parentId, flag, createTime and syncTime are integer not null. ename and name are the only
	 * nullable columns.
	 */
	public static final String CREATE_BASE_DICT_SQL = "create table " + TABLE_BASE_DICT + "(" + FIELD_ID + " integer primary key not null," + BASE_DICT_FIELD_PARENTID + " integer not null," + BASE_DICT_FIELD_ENAME + " text," + BASE_DICT_FIELD_NAME + " text," + BASE_DICT_FIELD_FLAG + " integer not null," + BASE_DICT_FIELD_CREATETIME + " integer not null," + BASE_DICT_FIELD_SYNCTIME + " integer not null" + ")";

	public static final String TABLE_ADDRESS_DICT = "address_dict";// 地区字典表
	/**
	 * Same string as FIELD_ID, but here id gets no primary key or unique constraint. Several rows
	 * may therefore share an id, and SQLite's hidden rowid is what tells them apart.
	 */
	public static final String ADDRESS_DICT_FIELD_ID = "id";
	public static final String ADDRESS_DICT_FIELD_PARENTID = "parentId";
	public static final String ADDRESS_DICT_FIELD_LEVEL = "level";
	public static final String ADDRESS_DICT_FIELD_CODE = "code";
	public static final String ADDRESS_DICT_FIELD_NAME = "name";
	public static final String ADDRESS_DICT_FIELD_SORT = "sort";
	public static final String ADDRESS_DICT_FIELD_FLAG = "flag";
	public static final String ADDRESS_DICT_FIELD_CREATETIME = "createTime";
	public static final String ADDRESS_DICT_FIELD_SYNCTIME = "syncTime";
	/**
	 * Nine columns, all integer not null except code and name, which are nullable text.
	 */
	public static final String CREATE_ADDRESS_DICT_SQL = "create table " + TABLE_ADDRESS_DICT + "(" + ADDRESS_DICT_FIELD_ID + " integer not null," + ADDRESS_DICT_FIELD_PARENTID + " integer not null," + ADDRESS_DICT_FIELD_LEVEL + " integer not null," + ADDRESS_DICT_FIELD_CODE + " text," + ADDRESS_DICT_FIELD_NAME + " text," + ADDRESS_DICT_FIELD_SORT + " integer not null," + ADDRESS_DICT_FIELD_FLAG + " integer not null," + ADDRESS_DICT_FIELD_CREATETIME + " integer not null," + ADDRESS_DICT_FIELD_SYNCTIME + " integer not null" + ")";

	public static final String TABLE_CATEGORY_DICT = "category_dict";// 分类字典表
	/**
	 * categoryId, not id, is the primary key of this table. id is an ordinary not-null integer, so
	 * a lookup by id can return more than one row.
	 */
	public static final String CATEGORY_DICT_FIELD_CATEGORY_ID = "categoryId";
	public static final String CATEGORY_DICT_FIELD_PARENTID = "parentId";
	public static final String CATEGORY_DICT_FIELD_ID = "id";
	public static final String CATEGORY_DICT_FIELD_ENAME = "ename";
	public static final String CATEGORY_DICT_FIELD_NAME = "name";
	public static final String CATEGORY_DICT_FIELD_ICONSAVEDPATH = "iconSavedPath";
	public static final String CATEGORY_DICT_FIELD_SORT = "sort";
	public static final String CATEGORY_DICT_FIELD_FLAG = "flag";
	public static final String CATEGORY_DICT_FIELD_CREATETIME = "createTime";
	public static final String CATEGORY_DICT_FIELD_SYNCTIME = "syncTime";
	public static final String CREATE_CATEGORY_DICT_SQL = "create table " + TABLE_CATEGORY_DICT + "(" + CATEGORY_DICT_FIELD_CATEGORY_ID + " integer primary key not null," + CATEGORY_DICT_FIELD_PARENTID + " integer not null," + CATEGORY_DICT_FIELD_ID + " integer not null," + CATEGORY_DICT_FIELD_ENAME + " text," + CATEGORY_DICT_FIELD_NAME + " text," + CATEGORY_DICT_FIELD_ICONSAVEDPATH + " text," + CATEGORY_DICT_FIELD_SORT + " integer not null," + CATEGORY_DICT_FIELD_FLAG + " integer not null," + CATEGORY_DICT_FIELD_CREATETIME + " integer not null," + CATEGORY_DICT_FIELD_SYNCTIME + " integer not null" + ")";

	public static final String TABLE_USER_ADDRESS = "user_address";// 用户地址表
	/**
	 * Both tables created here that hold user data, user_address and search_history, store uid as
	 * integer not null.
	 */
	public static final String USER_ADDRESS_FIELD_UID = "uid";
	public static final String USER_ADDRESS_FIELD_RECEIVERNAME = "receiverName";
	public static final String USER_ADDRESS_FIELD_PHONENUMBER = "phoneNumber";
	public static final String USER_ADDRESS_FIELD_POSTCODE = "postCode";
	public static final String USER_ADDRESS_FIELD_ISDEFAULT = "isDefault";
	public static final String USER_ADDRESS_FIELD_FIRSTADDRESSCODE = "firstAddressCode";
	public static final String USER_ADDRESS_FIELD_SECONDADDRESSCODE = "secondAddressCode";
	public static final String USER_ADDRESS_FIELD_THIRDADDRESSCODE = "thirdAddressCode";
	public static final String USER_ADDRESS_FIELD_FOURTHADDRESSCODE = "fourthAddressCode";
	public static final String USER_ADDRESS_FIELD_OTHERADDRESS = "otherAddress";
	public static final String USER_ADDRESS_FIELD_FULLADDRESS = "fullAddress";
	public static final String USER_ADDRESS_FIELD_CREATETIME = "createTime";
	public static final String USER_ADDRESS_FIELD_SYNCTIME = "syncTime";
	/**
	 * receiverName, phoneNumber and postCode use varchar(50), which SQLite gives text affinity
	 * without enforcing the 50-character length. uid, isDefault, the four address codes and the
	 * two times must all be supplied on insert.
	 */
	public static final String CREATE_USER_ADDRESS_SQL = "create table " + TABLE_USER_ADDRESS + "(" + FIELD_ID + " integer primary key not null," + USER_ADDRESS_FIELD_UID + " integer not null," + USER_ADDRESS_FIELD_RECEIVERNAME + " varchar(50)," + USER_ADDRESS_FIELD_PHONENUMBER + " varchar(50)," + USER_ADDRESS_FIELD_POSTCODE + " varchar(50)," + USER_ADDRESS_FIELD_ISDEFAULT + " integer not null," + USER_ADDRESS_FIELD_FIRSTADDRESSCODE + " integer not null," + USER_ADDRESS_FIELD_SECONDADDRESSCODE + " integer not null," + USER_ADDRESS_FIELD_THIRDADDRESSCODE + " integer not null," + USER_ADDRESS_FIELD_FOURTHADDRESSCODE + " integer not null," + USER_ADDRESS_FIELD_OTHERADDRESS + " text," + USER_ADDRESS_FIELD_FULLADDRESS + " text," + USER_ADDRESS_FIELD_CREATETIME + " integer not null," + USER_ADDRESS_FIELD_SYNCTIME + " integer not null" + ")";

	// 购物车字段
	public static final String USER_CART_FIELD_UID = "uid";
	/**
	 * The cart and favorite groups use identical strings (uid, cid, quantity, totalIntegral and so
	 * on), so either set of constants yields the same column names.
	 */
	public static final String USER_CART_FIELD_CID = "cid";
	public static final String USER_CART_FIELD_QUANTITY = "quantity";
	public static final String USER_CART_FIELD_TOTALINTEGRAL = "totalIntegral";
	public static final String USER_CART_FIELD_IMAGEURL = "imageUrl";
	public static final String USER_CART_FIELD_SUPPLIERNAME = "supplierName";
	public static final String USER_CART_FIELD_SUPPLIERICONSAVEDPATH = "supplierIconSavedPath";
	public static final String USER_CART_FIELD_ADDTIME = "addTime";
	public static final String USER_CART_FIELD_SYNCTIME = "syncTime";

	// 收藏字段
	public static final String USER_FAVORITE_FIELD_UID = "uid";
	public static final String USER_FAVORITE_FIELD_CID = "cid";
	public static final String USER_FAVORITE_FIELD_QUANTITY = "quantity";
	public static final String USER_FAVORITE_FIELD_TOTALINTEGRAL = "totalIntegral";
	public static final String USER_FAVORITE_FIELD_IMAGEURL = "imageUrl";
	public static final String USER_FAVORITE_FIELD_SUPPLIERNAME = "supplierName";
	public static final String USER_FAVORITE_FIELD_SUPPLIERICONSAVEDPATH = "supplierIconSavedPath";
	public static final String USER_FAVORITE_FIELD_ADDTIME = "addTime";
	public static final String USER_FAVORITE_FIELD_SYNCTIME = "syncTime";

	public static final String TABLE_SEARCH_HISTORY = "search_history";// 搜索历史表
	public static final String SEARCH_HISTORY_FIELD_UID = "uid";
	public static final String SEARCH_HISTORY_FIELD_KEYWORDS = "keywords";
	public static final String SEARCH_HISTORY_FIELD_CREATETIME = "createTime";
	/**
	 * Concatenation yields "create table search_history(id integer primary key not null,uid
	 * integer not null,keywords text,createTime integer not null)". keywords is the only nullable
	 * column.
	 */
	public static final String CREATE_SEARCH_HISTORY_SQL = "create table " + TABLE_SEARCH_HISTORY + "(" + FIELD_ID + " integer primary key not null," + SEARCH_HISTORY_FIELD_UID + " integer not null," + SEARCH_HISTORY_FIELD_KEYWORDS + " text," + SEARCH_HISTORY_FIELD_CREATETIME + " integer not null" + ")";
}

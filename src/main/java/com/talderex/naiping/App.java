/*
 * Application subclass that, on startup, opens the bundled "naiping.db" database, starts the
 * initialization service, creates the cache, registers foreground/background tracking, records the
 * screen size and configures the share SDK. It also holds the logged-in user, which is rebuilt
 * lazily from JSON in preferences. Login and logout write or clear the related preference keys and
 * post a sticky HomeFragmentState event. Going to the background stores a timestamp. Coming back
 * to the foreground uses that timestamp, the login flag and the gesture-password switch to decide
 * whether to show the gesture lock, the login screen or nothing.
 */
package com.talderex.naiping;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.talderex.naiping.activity.userman.LoginActivity;
import com.talderex.naiping.bean.UserBean;
import com.talderex.naiping.db.AssetsDatabaseManager;
import com.talderex.naiping.db.manager.BannerManager;
import com.talderex.naiping.db.manager.CategoryDictManager;
import com.talderex.naiping.event.HomeFragmentState;
import com.talderex.naiping.service.InitializeService;
import com.talderex.naiping.utils.ForegroundCallbacks;
import com.talderex.naiping.utils.GestureLockUtils;
import com.talderex.naiping.utils.GlobalParams;
import com.talderex.naiping.utils.LogUtil;
import com.talderex.naiping.utils.PreferencesSaver;
import com.talderex.naiping.view.gesturelibrary.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import org.afinal.simplecache.ACache;

public class App extends Application implements ForegroundCallbacks.Listener {
	private static App instance;
	private SQLiteDatabase addressDB;//地址数据库
	private UserBean user;
	private ACache mACache;
	/**
	 * 1 × 60 × 1000 = 60,000 ms, the background time after which returning to the foreground
	 * triggers verification.
	 */
	private final static int FIXED_TIME_MILLIS = 1 * 60 * 1000;//1分钟
	
	
	private CategoryDictManager categoryDictManager;
	private BannerManager bannerManager;
	
	public int screenWidth;
	public int screenHeigth;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// getInstance returns null until this assignment runs.
		instance = this;
		
		AssetsDatabaseManager.initManager(getApplicationContext());
		// getManager is only usable after initManager above, so these two calls must stay in this
		// order.
		addressDB = AssetsDatabaseManager.getManager().getDatabase("naiping.db");
		
		InitializeService.start(this);
		
		mACache = ACache.get(this);
		
		ForegroundCallbacks callback = new ForegroundCallbacks();
        callback.addListener(this);
        // Registering the callback is what makes onBecameForeground and onBecameBackground fire;
        // without it no gesture check ever runs.
        registerActivityLifecycleCallbacks(callback);
		
		this.measureInit();
		
		initYouMengShare();
		
		
		MobclickAgent.setDebugMode(true);
	}
	
	/**
	 * 
	 * Function: 初始化友盟分享SDK,配置微信及QQ平台. 
	 */
	private void initYouMengShare() {
		UMShareAPI.get(this);
        Config.DEBUG = true;
        //微信   appid是微信开放平台的appid，appSecret是微信开放平台的appSecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	public BannerManager getBannerManager() {
		return bannerManager;
	}

	public CategoryDictManager getCategoryDictManager() {
		return categoryDictManager;
	}

	public void setBannerManager(BannerManager bannerManager) {
		this.bannerManager = bannerManager;
	}

	public void setCategoryDictManager(CategoryDictManager categoryDictManager) {
		this.categoryDictManager = categoryDictManager;
	}

	public static App getInstance() {
		return instance;
	}

	public ACache getACache() {
		return mACache;
	}
	
	public SQLiteDatabase getAddressDB() {
		return addressDB;
	}
	
	public UserBean getLoginUser() {
		String userJson = PreferencesSaver.getStringAttr(
				this, "userInfo");
		// Once a user is cached, the stored JSON is no longer parsed, so later preference changes
		// are not seen until the cache is reset. With no cached user and empty JSON, the result is
		// null.
		if (user == null && !TextUtils.isEmpty(userJson)) {
			user = new Gson().fromJson(userJson, UserBean.class);
		}
		return user;
	}
	
	public UserBean getLoginUserDoLogin(Activity activity) {
		String userJson = PreferencesSaver.getStringAttr(
				this, "userInfo");
		// With no cached user and no stored JSON, the method opens LoginActivity from the given
		// activity and still returns null, so callers must handle null.
		if (user == null) {
			if (TextUtils.isEmpty(userJson)) {
				LoginActivity.removeOnLoginSucceedListener();
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				user = new Gson().fromJson(userJson, UserBean.class);
			}
		}
		return user;
	}

	/**
	 * 
	 * Function:登录成功之后,保存用户信息到本地. 
	 *
	 * @param user
	 * @param userNameStr
	 */
	public void setSuccessLoginUser(UserBean user,String userNameStr) {
		PreferencesSaver.setStringAttr(App.this,
				"user_name", 
				userNameStr);
		// A null user stores empty userInfo but still sets already_login to true below.
		this.user = user;
		if (user == null) {
			PreferencesSaver.setStringAttr(
					this, "userInfo", "");
		} else {
			PreferencesSaver.setStringAttr(
					this, "userInfo", new Gson().toJson(user));
			// user.user and user.usersOauth2 are dereferenced here, so a non-null user must carry
			// both.
			PreferencesSaver.setStringAttr(this,
					"uid",
					"" + user.user.id);
			PreferencesSaver.setStringAttr(this,"openid", 
					user.usersOauth2.openid);
			PreferencesSaver.setBooleanAttr(
					this,"PayPassword", user.PayPassword);
			PreferencesSaver.setStringAttr(this, 
					"serviceMobile", 
					user.serviceMobile);
		}
		PreferencesSaver.setBooleanAttr(this,
				"already_login", true);
		// The event is sticky, so subscribers that register later still receive the current login
		// state.
		EventBus.getDefault().postSticky(
				new HomeFragmentState(true));
	}
	
	
	/**
	 * 
	 * Function:退出登录,清除用户信息. 
	 */
	public void setExitLoginUser() {
		boolean rememberUser = PreferencesSaver.getBooleanAttr(
				getApplicationContext(),
				"remember_user_selected");
		// The saved user name survives logout only when remember_user_selected is true.
		if (!rememberUser) {
			PreferencesSaver.setStringAttr(App.this,
					"user_name", "");
		}
		PreferencesSaver.setBooleanAttr(this,
				"PayPassword", false);
		PreferencesSaver.setStringAttr(this,
				"uid", "");
		PreferencesSaver.setStringAttr(this,
				"openid", "");
		this.user = null;
		PreferencesSaver.setStringAttr(this,
				"userInfo", "");
		PreferencesSaver.setBooleanAttr(this,
				"already_login", false);
		ConfigUtil.getInstance(this).putString(
				"password", null);
		EventBus.getDefault().postSticky(
				new HomeFragmentState(false));
	}
	
	
	
	/**
	 * 进入前台
	 */
	@Override
	public void onBecameForeground() {
		if(GlobalParams.isSplashRunning)
			return;
		// A value of -1 is handled as the process having been killed, so verification runs without
		// the elapsed-time test.
		if (GlobalParams.isBackgroundTime == -1) {
			LogUtil.d("数据", "程序被杀死了...");
			verifyGestureLock();
		} else if (oneMinutesVerifyGestureLock()) {
			LogUtil.d("数据", "进入了1分钟后验证手势的逻辑....");
			verifyGestureLock();
		} else {
			LogUtil.d("数据", "进入了1分钟内不验证手势的逻辑....");
		}
	}
	
	/**
	 * 1分钟后验证手势
	 * @return
	 */
	private boolean oneMinutesVerifyGestureLock() {
		boolean oneMinutesVerifyGestureLock = false;
		long currentTimeMillis = System.currentTimeMillis();
		// For example, backgrounding at 1,000,000 and returning at 1,070,000 gives 70,000 >
		// 60,000, so the result is true. Exactly 60,000 gives false.
		if ((currentTimeMillis - GlobalParams.isBackgroundTime) > FIXED_TIME_MILLIS) {
			LogUtil.d("数据", "1分钟之后.......");
			oneMinutesVerifyGestureLock = true;
			alreadyLogin = PreferencesSaver.getBooleanAttr(this, "already_login");
			isOpenGesturesPassword = PreferencesSaver.getBooleanAttrDefaultTrue(this, "is_open_gestures_password");
			// When the user is logged in with the gesture lock off, the login screen is shown
			// instead. The gesture case is left to verifyGestureLock, which the caller runs next.
			if (alreadyLogin && !isOpenGesturesPassword) {
				LogUtil.d("数据", "进入了已经登录，并且关闭了手势密码");
				Intent intent = new Intent(App.this,LoginActivity.class);
				// NEW_TASK is required because the activity is started from the application
				// context, not from an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("verify_login", true);
				startActivity(intent);
			}
		} else {
			LogUtil.d("数据", "1分钟之内.......");
		}
		return oneMinutesVerifyGestureLock;
	}
	
	
	/**
	 * These fields are shared by both verification methods and are reloaded from preferences on
	 * each call.
	 */
	boolean isOpenGesturesPassword;
	boolean alreadyLogin;
	public void verifyGestureLock() {
		this.alreadyLogin = PreferencesSaver.getBooleanAttr(
				this, "already_login");
		String gesturePassword = GestureLockUtils.getPassword(instance);
		// The switch counts as on when the key was never stored.
		this.isOpenGesturesPassword = PreferencesSaver.getBooleanAttrDefaultTrue(this,
						"is_open_gestures_password");
		if (alreadyLogin && isOpenGesturesPassword) {
			// With no gesture password saved, the user is sent to set one; otherwise the saved one
			// is verified.
			if (gesturePassword == null) {
				GestureLockUtils.setPassword(instance);
			} else {
				GestureLockUtils.verifyPassword(instance);
			}
		}
		
		// Limited to the -1 case, so a return after more than a minute, already handled in
		// oneMinutesVerifyGestureLock, does not open the login screen twice.
		if (GlobalParams.isBackgroundTime == -1 && alreadyLogin && !isOpenGesturesPassword) {
			LogUtil.d("数据", "程序杀死了，再次进入了已经登录，并且关闭了手势密码");
			Intent intent = new Intent(App.this,LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("verify_login", true);
			startActivity(intent);
		}
	}
	
	
	/**
	 * 退到后台
	 */
	@Override
	public void onBecameBackground() {
		// Read by oneMinutesVerifyGestureLock on the next return to the foreground.
		GlobalParams.isBackgroundTime = System.currentTimeMillis();
		
	}

	private void measureInit() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The public size fields are set once here, during onCreate.
		screenWidth = dm.widthPixels;
		screenHeigth = dm.heightPixels;
	}
}

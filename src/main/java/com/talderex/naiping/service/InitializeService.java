/*
 * Runs one-time app startup work off the main thread. start() sends an intent carrying the init
 * action. IntentService delivers it to onHandleIntent on its worker thread, and only that action
 * triggers performInit. performInit builds the banner and category-dictionary managers, installs
 * crash-log capture, stores both managers on the App singleton and starts the push SDK. Each
 * start() call queues another intent, and each one reruns performInit and replaces the managers on
 * App.
 */
package com.talderex.naiping.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.talderex.naiping.App;
import com.talderex.naiping.db.manager.BannerManager;
import com.talderex.naiping.db.manager.CategoryDictManager;
import com.talderex.naiping.utils.CrashLogCatchUtils;
import com.talderex.naiping.utils.LogUtil;

/**
 * AppInit 聚合业务类
 */
public class InitializeService extends IntentService {
    public static final String ACTION_INIT_WHEN_APP_CREATE = "com.talderex.naiping.service.action.INIT";

    public InitializeService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }

    /**
     * 初始化service
     */
    private void performInit() {
        // The begin and end timestamps in the log show how long initialization took.
        LogUtil.d("App", "performInit begin:" + System.currentTimeMillis());
        BannerManager bannerManager = new BannerManager(this);
        CategoryDictManager categoryDictManager = new CategoryDictManager(this);
        //appERROR信息收集
        CrashLogCatchUtils.getInstance().init(InitializeService.this);
        App.getInstance().setBannerManager(bannerManager);
        App.getInstance().setCategoryDictManager(categoryDictManager);
        //推送SDK初始化
        PushManager.getInstance().initialize(this);
        LogUtil.d("App", "performInit end:" + System.currentTimeMillis());
    }

    /**
     * Starts this service to perform the app initialization. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

}

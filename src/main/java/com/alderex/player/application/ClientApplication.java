/*
 * Sets up process-wide singletons when the application starts: the static instance, Realm, the
 * WeChat API handle and FileDownloader. getInstance returns null until onCreate has run.
 */
package com.alderex.player.application;

import android.app.Application;

import com.alderex.player.common.PaymentConfig;
import com.alderex.player.common.WechatClient;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.realm.Realm;

/**
 * The app's Application: a static handle on the application context for code outside activities.
 */
public class ClientApplication extends Application {
    private static ClientApplication instance;

    public static ClientApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        // The WeChat handle is created and registered here, before LoginActivity can send a login
        // request through it.
        WechatClient.iwxapi = WXAPIFactory.createWXAPI(this, PaymentConfig.APP_ID, true);
        WechatClient.iwxapi.registerApp(PaymentConfig.APP_ID);
        FileDownloader.setup(this);
    }
}

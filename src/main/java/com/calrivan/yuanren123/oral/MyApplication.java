/*
 * Runs once per process before any screen: keeps the application context for static lookup through
 * getContext, initializes the xUtils and LitePal libraries, and creates the shared WeChat API
 * object registered under Constant.APP_ID.
 */
package com.calrivan.yuanren123.oral;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.litepal.LitePal;
import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static Context context;
    /** The WeChat API, registered once for the whole app (WXEntryActivity hands it its intents). */
    public static IWXAPI mWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
        LitePal.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);
        mWxApi.registerApp(Constant.APP_ID);
    }

    public static Context getContext() {
        return context;
    }
}

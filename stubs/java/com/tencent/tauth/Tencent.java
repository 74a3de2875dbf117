/*
 * Stand-in of the QQ share SDK's com.tencent.tauth.Tencent (DESIGN.md "Not served"): QQ is not
 * installed here, so every share answers its IUiListener with onError on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.Global;
import com.tencent.open.utils.ThreadManager;

public class Tencent {
    public static final int NOT_INSTALLED = -6;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context.getApplicationContext());
        return new Tencent(appId);
    }

    /**
     * activity and params go unused here, whereas the SDK shares the content they describe.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private void notInstalled(final IUiListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", "app " + appId));
            }
        });
    }
}

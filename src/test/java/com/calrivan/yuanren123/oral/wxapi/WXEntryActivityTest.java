/*
 * Starts WXEntryActivity with an intent like the one a finished WeChat share delivers, built from
 * a SendMessageToWX.Resp plus the SDK's command, content, version, package and checksum extras.
 * One test maps three error codes to their toast texts and expects the activity to finish each
 * time. The other stores a shared-file flag and URL in SharedPreferencesUtils first. It then
 * expects a different toast, a VIEW intent for that URL, and the flag cleared afterwards.
 */
package com.calrivan.yuanren123.oral.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The intent WeChat sends back after a share: the response plus WeChat's token and checksum. */
    private static WXEntryActivity answer(int errCode) {
        Bundle extras = new Bundle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // toBundle writes errCode and the rest of the response into the extras the activity reads.
        resp.toBundle(extras);
        // The checksum below is computed from this content, SDK version 1 and the package name,
        // the same values put in the extras, so they must change together.
        String content = "weixin://sendresp?appid=" + Constant.APP_ID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 2)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // setup() runs create, start and resume, so the response has been handled, toast and all,
        // by the time this returns.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void shareResponsesShowTheirToastAndClose() {
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        // Paired with codes by index: code i must produce toast i.
        String[] toasts = {"分享成功", "取消了分享", "认证被否决"};
        for (int i = 0; i < codes.length; i++) {
            WXEntryActivity screen = answer(codes[i]);
            // Only the latest toast is read, so each round checks the toast its own activity
            // showed.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void sharedFileOpensItsLinkOnceOnSuccess() {
        Context app = RuntimeEnvironment.getApplication();
        // Set before answer() so the activity sees a shared file when it handles the response.
        SharedPreferencesUtils.setIsFile(app, true);
        SharedPreferencesUtils.setFileUrl(app, "https://pan.example/s/abc");
        WXEntryActivity screen = answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功，提取码已复制", ShadowToast.getTextOfLatestToast());
        // Takes the intent the activity started, which should open the stored link.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pan.example/s/abc", view.getDataString());
        // Clearing the flag keeps a later successful share from opening the link again.
        assertFalse(SharedPreferencesUtils.getIsFile(app));
    }
}

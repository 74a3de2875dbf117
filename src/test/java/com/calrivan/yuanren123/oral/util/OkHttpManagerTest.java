/*
 * Checks the app's HTTP helpers end to end under Robolectric. A GET whose callback is typed to
 * PayBean must deliver a decoded bean on the main looper. A POST typed to String must hand over
 * the raw JSON body, and a GET to an unknown path must reach onError with status 404. Every
 * callback appends to the shared list got, and each step waits for the list to grow by one, so
 * results are read back by index in call order. It ends with direct calls to
 * HttpUtils.submitPostData.
 */
package com.calrivan.yuanren123.oral.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.calrivan.yuanren123.oral.MyApplication;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.model.PayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {
    private static final String SHARE = "https://www.api.example/user/share.php";
    /**
     * Holds each callback's result in arrival order: index 0 is the GET, 1 the POST and 2 the
     * failing GET, so an extra or missing callback shifts every later index.
     */
    private final List<Object> got = new ArrayList<>();


    @Test
    public void decodesTypedBeanPassesStringRawAndReportsErrorsOnMainThread() {
        TestSupport.startServer();
        OkHttpManager http = OkHttpManager.getInstance();
        http.getRequest(SHARE + "?uid=1", new LoadCallBack<PayBean>(MyApplication.getContext()) {
            @Override protected void onSuccess(Call call, Response response, PayBean bean) {
                // Storing a string instead of the bean makes the PayBean cast below throw
                // ClassCastException, which is how the test catches a callback run off the main
                // thread.
                got.add(Looper.myLooper() == Looper.getMainLooper() ? bean : "off main");
            }
            @Override protected void onError(Call call, int statusCode, Exception e) { got.add(e); }
        }, MyApplication.getContext());
        // The callback arrives asynchronously, so the test waits until got holds one item before
        // reading it.
        assertTrue(TestSupport.waitFor(() -> got.size() == 1));
        PayBean bean = (PayBean) got.get(0);
        assertEquals(200, bean.getRc());
        assertEquals("分享成功", bean.getRv());

        Map<String, String> form = new HashMap<>();
        form.put("uid", "1");
        // With String as the type argument the body is expected unparsed, as the exact JSON
        // compared below shows.
        http.postRequest(SHARE, new LoadCallBack<String>(MyApplication.getContext()) {
            @Override protected void onSuccess(Call call, Response response, String s) { got.add(s); }
            @Override protected void onError(Call call, int statusCode, Exception e) { got.add(e); }
        }, form, MyApplication.getContext());
        assertTrue(TestSupport.waitFor(() -> got.size() == 2));
        assertEquals("{\"rc\":200,\"rv\":\"分享成功\"}", got.get(1));

        http.getRequest("https://www.api.example/no/such.php", new LoadCallBack<PayBean>(MyApplication.getContext()) {
            @Override protected void onSuccess(Call call, Response response, PayBean bean) { got.add(bean); }
            // Records the status code, not the exception, so the assertion below compares the
            // boxed Integer 404 with 404 through assertEquals(Object, Object).
            @Override protected void onError(Call call, int statusCode, Exception e) { got.add(statusCode); }
        }, MyApplication.getContext());
        assertTrue(TestSupport.waitFor(() -> got.size() == 3));
        assertEquals(404, got.get(2));

        assertEquals("{\"rc\":200,\"rv\":\"分享成功\"}", HttpUtils.submitPostData(SHARE, form, "utf-8"));
        // An .invalid host never resolves, so this expects submitPostData to answer a failed
        // connection with an empty string rather than throw.
        assertEquals("", HttpUtils.submitPostData("https://www.unknown-host.invalid/x.php", form, "utf-8"));
    }
}

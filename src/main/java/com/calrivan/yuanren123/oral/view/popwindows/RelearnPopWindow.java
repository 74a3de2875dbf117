/*
 * Confirmation popup for restarting a book's progress. Confirm sends a GET with the user id and
 * bid and, on success, sends message 10 to the caller's handler; cancel sends 11 at once. Both
 * buttons use NoDoubleClickListener, so a second tap within a second sends nothing.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import okhttp3.Call;
import okhttp3.Response;

/** "清空进度": confirm clears the book's progress on the server and sends what=10; cancel sends 11. */
public class RelearnPopWindow extends PopupWindow {
    public RelearnPopWindow(final Activity context, final Handler handler, final String bid) {
        // Full screen width, height of its content, and focusable through the constructor's last
        // argument.
        super(LayoutInflater.from(context).inflate(R.layout.popupwindow_relearn, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.btn_relearn_sure).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The uid is appended directly to Constant.learnAgain, then bid as a query
                // parameter.
                String url = Constant.learnAgain + SharedPreferencesUtils.getUid(context) + "&bid=" + bid;
                // Typed String, so OkHttpManager hands back the raw body without parsing.
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // Runs on the main thread, because OkHttpManager posts callbacks through a
                        // main-looper Handler.
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                    }
                }, context);
            }
        });
        getContentView().findViewById(R.id.btn_relearn_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Sent right away, with no network call.
                handler.sendEmptyMessage(11);
            }
        });
    }
}

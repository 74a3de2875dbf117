/*
 * Action sheet for one comment whose single action depends on whose comment it is. The stored uid
 * is compared with the comment's uid; on a match the action reads 删除 and only passes the id to the
 * caller, otherwise it reads 举报 and sends a report request whose answer becomes a toast. Both
 * buttons close the sheet.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A comment's "more" menu. On the user's own comment it offers delete, handed to the caller's
 * handler as what=1 with Bundle "Result" = the comment id; on another's comment it reports it.
 */
public class ReportPopWindow extends PopupWindow {

    public ReportPopWindow(final Activity context, final String commentId, String commentUid, final Handler handler) {
        super(context);
        View view = context.getLayoutInflater().inflate(R.layout.popupwindow_report, null);
        final String uid = SharedPreferencesUtils.getUid(context);
        // A null commentUid never equals the stored uid, so it is treated as someone else's
        // comment.
        final boolean own = uid.equals(commentUid);
        TextView action = view.findViewById(R.id.tv_report_action);
        // The label and the branch taken on click both come from own, so they always agree.
        action.setText(own ? "删除" : "举报");
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the sheet closes in both branches.
                dismiss();
                if (own) {
                    // Message.obtain takes a message from the shared pool instead of allocating
                    // one.
                    Message m = Message.obtain();
                    m.what = 1;
                    Bundle b = new Bundle();
                    b.putString("Result", commentId);
                    m.setData(b);
                    handler.sendMessage(m);
                } else {
                    // uid goes straight after Constant.AddReport, then the comment id as source_id
                    // and the fixed category COMMENT.
                    String url = Constant.AddReport + uid + "&source_id=" + commentId + "&report_category=COMMENT";
                    // Typed PayBean, so OkHttpManager parses the body with Gson before onSuccess.
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<PayBean>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, PayBean bean) {
                            // The server's rv text is shown as it arrives.
                            ToastUtil.showShortToast(bean.getRv());
                        }

                        @Override
                        protected void onError(Call call, int errorNum, Exception e) {
                            // Any failure, whether transport, non-2xx status or unparsable JSON,
                            // shows the same message.
                            ToastUtil.showShortToast("举报失败");
                        }
                    }, context);
                }
            }
        });
        view.findViewById(R.id.tv_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Outside touches close the sheet, since it is focusable and has a background set.
        setOutsideTouchable(true);
    }
}

package com.calrivan.yuanren123.oral.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;

/**
 * Spinner with a message; the one loading dialog of the app (view code and kt.video share it).
 */
public class LoadingDialog extends Dialog {
    private final TextView tvMsg;

    public LoadingDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_loading);
        // Looked up after setContentView, so dialog_loading must contain tv_loading_msg.
        tvMsg = findViewById(R.id.tv_loading_msg);
    }

    public LoadingDialog(Activity activity, String msg) {
        this(activity, R.style.loadingdialog);
        // Outside taps do not close it, but back still cancels.
        setCanceledOnTouchOutside(false);
        setLoadMsg(msg);
    }

    public void setLoadMsg(String msg) {
        tvMsg.setText(msg);
    }

    /** Dismisses the dialog if it is showing. */
    public void close() {
        // Does nothing when the dialog is not showing, so repeated calls are harmless.
        if (isShowing()) dismiss();
    }
}

/*
 * Creates a non-cancellable LoadingDialog, shows it at once with an optional message, and
 * dismisses it later only if it exists and is showing.
 */
@file:JvmName("OkHttpManagerKt")

package com.calrivan.yuanren123.oral.kt.video.http

import android.content.Context
import com.calrivan.yuanren123.oral.R
import com.calrivan.yuanren123.oral.view.dialog.LoadingDialog

fun Context.createLoadingDialog(msg: String? = null): LoadingDialog? {


    val context = this
    val loadingDialog = LoadingDialog(context, R.style.loadingdialog)
    loadingDialog.setCancelable(false)
    loadingDialog.show()
    msg?.let { loadingDialog.setLoadMsg(msg) }

    return loadingDialog
}

/**
 * 停止Dialog
 */
fun LoadingDialog?.stopLoadingDialog() {
    // The receiver is nullable so the nullable result of createLoadingDialog can be passed in
    // directly.
    if (this != null && this.isShowing) {
        this.dismiss()
    }
}

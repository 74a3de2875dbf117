/*
 * Shows short toasts through one shared Toast object, so a new message replaces the text of the
 * last one instead of queueing another toast.
 */
package com.calrivan.yuanren123.oral.util;

import android.widget.Toast;

import com.calrivan.yuanren123.oral.MyApplication;

public class ShowUtils{
 private static Toast toast;

 public static void showShortToast(CharSequence msg){
  if (toast == null){
   toast = Toast.makeText(MyApplication.getContext(),msg,Toast.LENGTH_SHORT);
  }else{
   toast.setText(msg);
  }
  toast.show();
 }

}

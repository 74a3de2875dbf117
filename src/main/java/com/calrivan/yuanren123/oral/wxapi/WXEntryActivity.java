/*
 * Handles the result Intent that the WeChat SDK delivers and turns the response into a toast,
 * sometimes followed by opening a stored link. onCreate passes the launching Intent to
 * MyApplication.mWxApi.handleIntent with this activity as handler, so the SDK can dispatch it to
 * onReq or onResp. onResp branches first on resp.errCode, then on resp.getType() against the two
 * type constants. A flag kept through SharedPreferencesUtils decides whether a successful response
 * also opens the URL saved by getFileUrl.
 */
package com.calrivan.yuanren123.oral.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.MyApplication;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    /**
     * onResp compares these against resp.getType(); any other type value matches no branch and
     * leaves the activity open.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry);
        //注册这个类以接收微信发送的广播内容
        MyApplication.mWxApi.handleIntent(getIntent(), this);
    }




    @Override
    public void onReq(BaseReq req) {
        //这里必须重写自定义一个方法：onReq（）  Override 重写 Overload重载
    }
    @Override
    public void onResp(final BaseResp resp) {
        //这里必须重写自定义一个方法:OnResp（）

        //resp.getType() 当Type为1时是登陆   为2是分享
        int type = resp.getType();

        //错误码
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The file flag is cleared before the type check, so a denied response drops
                // pending file state for every type.
                SharedPreferencesUtils.setIsFile(this, false);
                //认证被否决
                if (type == RETURN_MSG_TYPE_LOGIN) {  //如果是登陆就正常执行

                } else if (type == RETURN_MSG_TYPE_SHARE) {  //如果是分享
                    Toast.makeText(this,"认证被否决",Toast.LENGTH_SHORT).show();
                    // Only type 2 finishes here; for type 1 the activity stays on screen with the
                    // entry layout.
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SharedPreferencesUtils.setIsFile(this, false);
                //取消了分享
                if (type == RETURN_MSG_TYPE_LOGIN) {

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this,"取消了分享",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                boolean isFile = SharedPreferencesUtils.getIsFile(this);
                // When the flag is set, both type branches run the same steps: toast, open the
                // saved URL, clear the flag, finish.
                if (isFile){
                    if (type==RETURN_MSG_TYPE_LOGIN){
                        Toast.makeText(this,"分享成功，提取码已复制",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // The saved URL string is parsed into a Uri and sent with ACTION_VIEW, so
                        // the system picks an app that handles its scheme.
                        Uri content_uri_browsers =  Uri.parse(SharedPreferencesUtils.getFileUrl(this));
                        intent.setData(content_uri_browsers);
                        startActivity(intent);
                        // The flag is cleared only after startActivity, so the next successful
                        // share without a file takes the plain branch.
                        SharedPreferencesUtils.setIsFile(this, false);
                        finish();
                    }else if (type == RETURN_MSG_TYPE_SHARE){
                        Toast.makeText(this,"分享成功，提取码已复制",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_uri_browsers =  Uri.parse(SharedPreferencesUtils.getFileUrl(this));
                        intent.setData(content_uri_browsers);
                        startActivity(intent);
                        SharedPreferencesUtils.setIsFile(this, false);
                        finish();
                    }
                }else {
                    // Cleared before the type check, so the flag resets even when the type is
                    // neither 1 nor 2.
                    SharedPreferencesUtils.setIsFile(this, false);
                    if (type == RETURN_MSG_TYPE_LOGIN) {
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (type == RETURN_MSG_TYPE_SHARE) {
                        Toast.makeText(this,"分享成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            // This case and the two after it never touch the file flag, so a pending file state
            // survives these failures.
            case BaseResp.ErrCode.ERR_COMM:
                //一般错误
                if (type == RETURN_MSG_TYPE_LOGIN) {
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this,"一般错误",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //发送失败
                if (type == RETURN_MSG_TYPE_LOGIN) {
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this,"发送失败",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                if (type == RETURN_MSG_TYPE_LOGIN) {
                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    // The unsupported error shows the same text as a user cancel.
                    Toast.makeText(this,"取消了分享",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // Any other errCode lands here; like the cases above, only type 2 gets a toast and
            // finishes.
            default:
                if (type == RETURN_MSG_TYPE_LOGIN){

                } else if (type == RETURN_MSG_TYPE_SHARE) {
                    Toast.makeText(this,"其他不可名状的情况",Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}

/*
 * Runs GET and form POST requests through one shared OkHttp client and shows a blocking loading
 * dialog while each request is in flight. Every public call builds a Request and passes it either
 * to deliverResult, which parses the body with Gson into the callback's mType, or to
 * deliverRawResult, which hands over the body string unchanged. Results and errors are posted to
 * the main looper through mHandler. After a success, the name=value part of the first Set-Cookie
 * header is stored with SharedPreferencesUtils.setUCookies. getAsync attaches whatever
 * SharedPreferencesUtils.getCookies returns.
 */
package com.calrivan.yuanren123.oral.kt.video.http

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.calrivan.yuanren123.oral.view.dialog.LoadingDialog
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object OkHttpManager {

    /**
     * Built on first use and then shared by every request; connect, read and write each time out
     * after 40 seconds, and a timeout ends up in onFailure.
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        OkHttpClient()
            .newBuilder()
            .apply {
                connectTimeout(40, TimeUnit.SECONDS)
                readTimeout(40, TimeUnit.SECONDS)
                writeTimeout(40, TimeUnit.SECONDS)
            }.build()
    }
    /**
     * Bound to the main looper, so every ResultCallback method posted through it runs on the UI
     * thread, whichever thread OkHttp answers on.
     */
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val mGson: Gson by lazy {
        Gson()
    }

    /**
     * Blocks the calling thread until the response arrives and throws IOException on network
     * failure; the caller gets the open Response and must close it.
     */
    private fun getSync(url: String): Response {
        val request = Request.Builder().url(url).build()
        val call = mOkHttpClient.newCall(request)
        val response = call.execute()
        return response
    }

    private fun getSyncString(url: String): String {
        return getSync(url).toString()
    }

    /**
     * 下次请求携带cookie
     */

    /**
     * loading
     * @param context Context
     * @param url String
     * @param callback ResultCallback<*>
     * @param dialogTip String?
     */
    fun getAsync(context: Context, url: String, callback: ResultCallback<*>, dialogTip: String? = null) {
        // When the stored value equals "0", the request goes out without a Cookie header; any
        // other value is sent unchanged as the Cookie header.
        val cookie = SharedPreferencesUtils.getCookies(context)
        if(cookie == "0"){
            // The dialog is shown here, before the request is queued, so this call must come from
            // a thread that can show a dialog; the delivery step dismisses it on success or
            // failure.
            val loadingDialog = context.createLoadingDialog(dialogTip)
            val request = Request.Builder().url(url).build()
            deliverResult(callback, request, loadingDialog, context)
            Log.e("OkHttpManager", cookie);
        } else {
            val loadingDialog = context.createLoadingDialog(dialogTip)
            val request = Request.Builder().addHeader("Cookie", cookie).url(url).build() //header set

            deliverResult(callback, request, loadingDialog, context)
            Log.e("OkHttpManager", "cookie attached");
        }
    }

    /**
     * Never sends a Cookie header, whatever is stored, and passes the body to the callback as a
     * plain string without Gson parsing.
     */
    fun getAsyncRaw(context: Context, url: String, callback: ResultCallback<*>, dialogTip: String? = null) {
        val loadingDialog = context.createLoadingDialog(dialogTip)
        val request = Request.Builder().url(url).build()
        deliverRawResult(callback, request, loadingDialog, context)
    }

    /**
     * loading
     * @param context Context
     * @param url String
     * @param map Map<String, String>
     * @param callback ResultCallback<*>
     * @param dialogTip String?
     */
    fun postAsync(
        context: Context,
        url: String,
        map: Map<String, String>,
        callback: ResultCallback<*>,
        dialogTip: String? = null
    ) {
        val loadingDialog = context.createLoadingDialog(dialogTip)
        // Each map entry becomes one url-encoded form field; an empty map still produces a POST
        // with an empty form body.
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map.getValue(key))
        }

        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()


        deliverResult(callback, request, loadingDialog, context)
    }


    /**
     * Builds the same request as postAsync; only the delivery differs, since the callback gets the
     * raw body string instead of a parsed object.
     */
    fun postAsyncRaw(
        context: Context,
        url: String,
        map: Map<String, String>,
        callback: ResultCallback<*>,
        dialogTip: String? = null
    ) {
        val loadingDialog = context.createLoadingDialog(dialogTip)
        val builder = FormBody.Builder()
        for (key in map.keys) {
            builder.add(key, map.getValue(key))
        }
        val formBody = builder.build()
        val request = Request.Builder().url(url).post(formBody).build()


        deliverRawResult(callback, request, loadingDialog, context)
    }


    private fun deliverResult(
        callback: ResultCallback<*>,
        request: Request,
        loadingDialog: LoadingDialog?,
        mContext: Context
    ) {
        val call = mOkHttpClient.newCall(request)
        // enqueue runs the call on OkHttp's dispatcher thread, so both overrides below run off the
        // main thread and only the callback delivery is posted back.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                loadingDialog?.stopLoadingDialog()//加载框取消
            }

            override fun onResponse(call: Call, response: Response) {
                // string() reads the body once and closes it, so it must not be read again later
                // in this method.
                // The body is parsed into callback.mType here. If reading or parsing fails, or
                // yields null, the callback gets onError, the dialog is dismissed and the
                // cookie-saving step below is skipped.
                val t: Any = try {
                    val string = response.body!!.string()
                    mGson.fromJson<Any>(string, callback.mType)
                        ?: throw IOException("Empty response body")
                } catch (e: Exception) {
                    sendFailureStringCallback(request, e, callback)
                    loadingDialog?.stopLoadingDialog()//加载框取消
                    return
                }
                // Unchecked cast; the callback receives whatever type callback.mType described to
                // Gson.
                sendSuccessResultCallback(t, callback as ResultCallback<Any>)
                try {
                    //返回头中包含session
                    val header: Headers = response.headers //读取header
                    Log.e("OkHttpManager", "header ${header.names()}")
                    // With no Set-Cookie header, list[0] throws, and a first value without ';'
                    // makes indexOf return -1 so substring throws; both are caught below and only
                    // the cookie saving is skipped. Example: "sid=ab12; Path=/" stores "sid=ab12".
                    val list: List<String> = header.values("Set-Cookie")
                    val session = list[0]
                    Log.e("OkHttpManager", "onResponse-size: ${list.size}")
                    val s = session.substring(0, session.indexOf(";"))
                    //sessionId
                    Log.e("OkHttpManager", "session is saved")
                    //保存sessionId
                    SharedPreferencesUtils.setUCookies(mContext, s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after delivery and the cookie step, whether or not the cookie was saved.
                loadingDialog?.stopLoadingDialog()//加载框取消
            }
        })
    }

    private fun deliverRawResult(
        callback: ResultCallback<*>,
        request: Request,
        loadingDialog: LoadingDialog?,
        mContext: Context
    ) {
        val call = mOkHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                sendFailureStringCallback(request, e, callback)
                loadingDialog?.stopLoadingDialog()//加载框取消
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the try, and success is posted first, so a missing or
                // malformed Set-Cookie header cannot keep the string from the callback.
                val string = response.body!!.string()
                try {
                    sendSuccessResultCallback(string, callback as ResultCallback<Any>)

                    //返回头中包含session
                    val header: Headers = response.headers //读取header
                    Log.e("OkHttpManager", "header ${header.names()}")
                    val list: List<String> = header.values("Set-Cookie")
                    val session = list[0]
                    Log.e("OkHttpManager", "onResponse-size: ${list.size}")
                    val s = session.substring(0, session.indexOf(";"))
                    //sessionId
                    Log.e("OkHttpManager", "session is saved")
                    //保存sessionId
                    SharedPreferencesUtils.setUCookies(mContext, s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                loadingDialog?.stopLoadingDialog()//加载框取消
            }
        })
    }


    /**
     * Posted rather than called directly so onError runs on the main thread; the failed Request is
     * passed along so the callback can tell which call failed.
     */
    fun sendFailureStringCallback(
        request: Request,
        exception: Exception,
        callback: ResultCallback<*>
    ) {
        mHandler.post {
            callback.onError(request, exception)
        }
    }

    /**
     * Posting is asynchronous, so the dialog may already be dismissed on the OkHttp thread by the
     * time onResponse runs.
     */
    fun sendSuccessResultCallback(
        mObject: Any,
        callback: ResultCallback<Any>
    ) {
        mHandler.post {
            callback.onResponse(mObject)
        }
    }
}

/*
 * Shows textbook categories as radio buttons and the books of the selected category in a list.
 * initView sets up the toolbar, and initData fetches the category data for the stored user id over
 * HTTP. Every success callback stores the JSON in resultData and posts message 0 to the shared
 * Handler. Message 0 parses the JSON with Gson, rebuilds the buttons and binds the first
 * category's rows through AddBookAdapter. The adapter receives the same Handler and can post
 * message 9, which closes its popup, fetches the data again and shows a success toast.
 */
package com.calrivan.yuanren123.oral.activity.plan;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.plan.AddBookAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.addBookPlanBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.RadioGroupEx.RadioGroupEx;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The same layout is also returned by setLayout.
 */
@ContentView(R.layout.activity_add_book)
public class AddBookActivity extends BaseActivity {

    @ViewInject(R.id.lv_add_book)
    private ListView listView;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rgEx_add_book)
    private RadioGroupEx radioGroupEx;

    /**
     * Raw JSON from the latest successful request; callbacks write it before posting message 0,
     * which reads it.
     */
    private String resultData;
    /**
     * Replaced only when a response parses to a bean with a non-null rv list, so a bad response
     * keeps the previous data.
     */
    private addBookPlanBean resultBean;
    /**
     * Appended directly to the request URL, so it must be read before any fetch.
     */
    private String uid;
    private AddBookAdapter addBookAdapter;


    @Override
    public void initView() {
        //设置toolbar
        toolbar.setTitle("");
        // setSupportActionBar must run before getSupportActionBar, which otherwise returns null
        // and the next two lines would throw.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("添加教材");
        // The toolbar's up arrow simply closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    @SuppressLint("ResourceType")
    public void initData() {
        uid = SharedPreferencesUtils.getUid(this);
        //获取教材二级数据
        if (NetUtil.isNetworkAvailable(this)) {
            // The callback only stores the body and posts message 0, so the views are changed in
            // handleMessage. onError is empty, so a failed request leaves the screen unchanged.
            OkHttpManager.getInstance().getRequest(Constant.addBookPlanList + uid, new LoadCallBack<String>(this) {
                @Override
                protected void onError(Call call, int errorCode, Exception e) {

                }

                @Override
                protected void onSuccess(Call call, Response response, String bean) {
                    resultData = bean;
                    handler.sendEmptyMessage(0);
                }
            }, this);
        } else {
            // With no network nothing is requested and the list stays empty apart from this toast.
            ToastUtil.showShortToast("当前网络不可用");
        }
    }

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        @SuppressLint("ResourceType")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //解析json数据，动态添加RADIO
                Gson gson = new Gson();
                addBookPlanBean parsedBean;
                try {
                    // Malformed JSON is caught and aborts the update. A null resultData makes Gson
                    // return null, which the next check handles.
                    parsedBean = gson.fromJson(resultData, addBookPlanBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (parsedBean == null || parsedBean.getRv() == null) {
                    return;
                }
                resultBean = parsedBean;
                int size = resultBean.getRv().size();
                //动态添加RadioButton
                if (size > 0) {
                    //计算出参数
                    float density = getResources().getDisplayMetrics().density;//用于将dp转换成像素
                    // Sizes are in dp converted to pixels; at density 2.0 each button is 52 px
                    // tall and the margin is 12 px.
                    RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, (int) (26 * density));//创建RadioButton的布局参数
                    int margin = (int) (6 * density);
                    params_rb.setMargins(margin, margin, margin, margin);//RadioButton的外边距
                    // An ID of -1 means no button is checked, which is the case on the first
                    // build. Otherwise the old buttons are removed first so that a refetch does
                    // not append a second set.
                    if (radioGroupEx.getCheckedRadioButtonId() == -1) {
                        for (int i = 0; i < size; i++) {
                            RadioButton tempButton = new RadioButton(AddBookActivity.this);
                            //RadioButton处于different state的背景:background 或者button
                            tempButton.setBackgroundResource(R.drawable.classmate_selector);
                            //不显示RadioButton自带的按钮类型
                            tempButton.setButtonDrawable(null);
                            tempButton.setText(resultBean.getRv().get(i).getCategory_name());
                            tempButton.setTextColor(getResources().getColorStateList(R.drawable.color_radio_button_classmate));
                            tempButton.setTextSize(14.0f);
                            // The button id equals its index in rv, so the checkedId in the
                            // listener indexes the list directly; for example the third button has
                            // id 2 and shows rv[2].
                            tempButton.setId(i);
                            radioGroupEx.addView(tempButton, params_rb);
                            //控制默认的选中项
                            if (i == 0) {
                                tempButton.setChecked(true);
                            }
                        }
                    } else {
                        radioGroupEx.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            RadioButton tempButton = new RadioButton(AddBookActivity.this);
                            //RadioButton处于different state的背景:background 或者button
                            tempButton.setBackgroundResource(R.drawable.classmate_selector);
                            //不显示RadioButton自带的按钮类型
                            tempButton.setButtonDrawable(null);
                            tempButton.setText(resultBean.getRv().get(i).getCategory_name());
                            tempButton.setTextColor(getResources().getColorStateList(R.drawable.color_radio_button_classmate));
                            tempButton.setTextSize(14.0f);
                            tempButton.setId(i);
                            radioGroupEx.addView(tempButton, params_rb);
                            //控制默认的选中项
                            if (i == 0) {
                                tempButton.setChecked(true);
                            }
                        }
                    }
                    // Starts on category 0 to match the button checked above. The handler is
                    // passed so the adapter can post message 9.
                    addBookAdapter = new AddBookAdapter(AddBookActivity.this, resultBean.getRv().get(0).getRows(),handler);
                    listView.setAdapter(addBookAdapter);
                    // A new listener replaces the previous one on every rebuild, so it always
                    // reads the current resultBean.
                    radioGroupEx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                            try {
                                // Any exception, such as an id outside rv, is swallowed and the
                                // list keeps its previous adapter.
                                addBookAdapter = new AddBookAdapter(AddBookActivity.this, resultBean.getRv().get(checkedId).getRows(),handler);
                                listView.setAdapter(addBookAdapter);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }else if(msg.what==9){
                // Assumes message 0 has already created addBookAdapter; message 9 arrives through
                // the handler given to that adapter.
                addBookAdapter.closePop();
                if (NetUtil.isNetworkAvailable(AddBookActivity.this)){
                    OkHttpManager.getInstance().getRequest(Constant.addBookPlanList+uid,new LoadCallBack<String>(AddBookActivity.this) {
                        @Override
                        protected void onError(Call call, int errorCode, Exception e) {

                        }

                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            resultData=bean;
                            handler.sendEmptyMessage(0);
                        }
                    },AddBookActivity.this);
                }else{
                    ToastUtil.showShortToast("当前网络不可用");
                }
                // Shown as soon as the request is queued or the no-network toast is shown, without
                // waiting for the refetch.
                ToastUtil.showShortToast("添加成功");
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_add_book;
    }
}

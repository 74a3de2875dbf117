/*
 * Pop-up that shows one book's cover, name, word count, learner count and introduction, with a
 * confirm button that sends a GET request built from Constant.addBookPlan, the user id and the
 * book id. initView fills the content, dims the host activity and wires dismissal to undo the dim.
 * A successful request posts message 9 to the caller's Handler, and the caller decides what that
 * means.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.addBookPlanBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.squareup.picasso.Picasso;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 加入词典popWindow
 */
public class AddBookPopWindow extends PopupWindow {
    /**
     * context must be an Activity because backgroundAlpha changes its window; handler receives
     * message 9 after a successful request.
     */
    public AddBookPopWindow(final Activity context, final addBookPlanBean.RvBean.RowsBean data,final Handler handler) {
        super(context);
        initView(context, data,handler);
    }
    @SuppressLint("SetTextI18n")
    private void initView(final Activity context, final addBookPlanBean.RvBean.RowsBean data,final Handler handler) {
        //设置弹窗布局界面view
        View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_add_book, null);
        TextView tv_introduce = (TextView) mView.findViewById(R.id.tv_introduce);
        TextView tv_pop_add_book_name = (TextView) mView.findViewById(R.id.tv_pop_add_book_name);
        TextView tv_pop_add_book_number = (TextView) mView.findViewById(R.id.tv_pop_add_book_number);
        TextView tv_pop_add_book_person = (TextView) mView.findViewById(R.id.tv_pop_add_book_person);
        ImageView iv = (ImageView) mView.findViewById(R.id.iv_pop_add_book);
        Button btn_add_book_sure = (Button) mView.findViewById(R.id.btn_add_book_sure);

        Picasso.with(context)
                .load("http://" + data.getImage())
                .into(iv);

        // The counts are joined with fixed suffixes, "人在学" (people learning) and "词" (words), so a
        // count of 120 shows "120人在学".
        tv_pop_add_book_person.setText(data.getLearned_user_count()+"人在学");
        tv_pop_add_book_number.setText(data.getWcount()+"词");
        tv_pop_add_book_name.setText(data.getName());
        tv_introduce.setText(data.getIntrodution());
        btn_add_book_sure.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The uid is read at click time from SharedPreferencesUtils, not when the pop-up
                // is built.
                String uid = SharedPreferencesUtils.getUid(context);
                // When offline, only a toast appears: no request is sent and no message is posted.
                if (!NetUtil.isNetworkAvailable(context)){
                    ToastUtil.showShortToast("当前网络不可用");
                }else{
                    Log.d("AddBookPopWindow", Constant.addBookPlan + uid + "&bid=" + data.getId() );
                    // The URL is Constant.addBookPlan followed directly by the uid, then "&bid="
                    // and the book id. With uid "42" and id 7 the tail is "42&bid=7", so
                    // addBookPlan must end where the uid value belongs.
                    OkHttpManager.getInstance().getRequest(Constant.addBookPlan + uid + "&bid=" + data.getId(), new LoadCallBack<String>(context) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                            // Only success posts 9; onError is empty, so a failed request leaves
                            // the pop-up and the caller unchanged.
                            handler.sendEmptyMessage(9);
                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, context);
                }
            }
        });
        //设置视图
        this.setContentView(mView);
        //设置弹窗宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹窗高
        this.setHeight(dp2px(context, 470));
        // The activity is dimmed as soon as the pop-up is constructed, not when it is shown;
        // onDismiss sets alpha back to 1.
        backgroundAlpha(context, 0.5f);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        // Focus, a non-null background and outside touch together let back presses and taps
        // outside close the pop-up, which triggers the onDismiss restore.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        this.update();
    }

    /**
     * Rounds to the nearest pixel: 470 dp at density 2.75 gives 1292.5 + 0.5 = 1293.
     */
    private int dp2px(Context mContext, float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * 设置背景透明度
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the activity's whole window, so 0.5 makes it half transparent
        // behind the pop-up and 1 restores it; FLAG_DIM_BEHIND is added on every call.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}

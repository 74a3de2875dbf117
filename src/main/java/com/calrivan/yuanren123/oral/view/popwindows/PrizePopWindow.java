/*
 * Shows a prize notice: the title is built as "第" + name + "期奖品", and the first three entries fill
 * three name labels and three images, with images loaded by Picasso from each prize_img value. The
 * window is 287 dp tall, converted to pixels, and the activity is dimmed to half alpha until the
 * window is dismissed.
 */
package com.calrivan.yuanren123.oral.view.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.WinningBean;
import com.calrivan.yuanren123.oral.view.signview.ResolutionUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 获奖通知弹框...
 */

public class PrizePopWindow extends PopupWindow {

    private View mView;

    /**
     * Needs at least three entries in dataBeans, since only indexes 0 to 2 are read and a shorter
     * list makes get throw IndexOutOfBoundsException; entries past the third are ignored.
     */
    public PrizePopWindow(final Activity context, List<WinningBean.RvBean.PriceDataBean> dataBeans,String name) {
        super(context);
        initView(context, dataBeans,name);
    }

    private void initView(final Activity context, List<WinningBean.RvBean.PriceDataBean> dataBeans,String name) {

        LayoutInflater Inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mView = Inflater.inflate(R.layout.popupwindow_prize, null);
        //奖品名字
        TextView tv_name1 = mView.findViewById(R.id.tv_prize_pop_name1);
        //奖品名字
        TextView tv_name2 = mView.findViewById(R.id.tv_prize_pop_name2);
        //奖品名字
        TextView tv_name3 = mView.findViewById(R.id.tv_prize_pop_name3);
        //奖品图片
        ImageView iv_prize1 = mView.findViewById(R.id.iv_prize_pop1);
        //奖品图片
        ImageView iv_prize2 = mView.findViewById(R.id.iv_prize_pop2);
        //奖品图片
        ImageView iv_prize3 = mView.findViewById(R.id.iv_prize_pop3);
        //标题
        TextView tv_title = mView.findViewById(R.id.tv_prize_pop_title);
        tv_title.setText("第"+name+"期奖品");
        tv_name1.setText(dataBeans.get(0).getName());
        tv_name2.setText(dataBeans.get(1).getName());
        tv_name3.setText(dataBeans.get(2).getName());

        // Each image loads asynchronously, so the window can appear before the pictures are filled
        // in.
        Picasso.with(context).load(dataBeans.get(0).getPrize_img()).into(iv_prize1);
        Picasso.with(context).load(dataBeans.get(1).getPrize_img()).into(iv_prize2);
        Picasso.with(context).load(dataBeans.get(2).getPrize_img()).into(iv_prize3);

        //设置弹出窗体的View
        this.setContentView(mView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        ResolutionUtil.getInstance();
        // The height is in dp and scaled by screen density, e.g. 287 at density 2.0 gives 574
        // pixels.
        this.setHeight(dp2px(context,287));
        // Dims the activity while shown; the dismiss listener below restores full alpha, including
        // after an outside tap.
        backgroundAlpha(context, 0.5f);//0.0-1.0
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        //设置弹出窗体的背景为透明
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(true);
        update();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 287 dp at density 2.75
     * gives 789.25 + 0.5, truncated to 789.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the activity window's alpha with dim-behind enabled; 0.5 is used while shown and 1
     * after dismissal.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}

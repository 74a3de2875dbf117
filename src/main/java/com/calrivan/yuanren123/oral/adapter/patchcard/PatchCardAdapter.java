/*
 * Binds the cells of a one-month check-in grid in a RecyclerView, where each entry of data is a
 * day-of-month string and "0" marks an empty cell. Each cell's state comes from comparing its day
 * with the today value supplied by the owner. The current day gets its own marker and later days
 * show only the number. Earlier days show a done mark if their string appears in dates, or a
 * make-up button otherwise. Pressing that button sends a GET with the user id from
 * SharedPreferencesUtils and a yyyy-MM-dd date built from the device clock, and an rc of 200 sends
 * message 0 to the owner's handler.
 */
package com.calrivan.yuanren123.oral.adapter.patchcard;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.PayBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PatchCardAdapter extends RecyclerView.Adapter<PatchCardAdapter.ViewHolder> {
    /**
     * Cell labels are in grid order; "0" entries are blank padding, and every other entry must
     * parse as an integer.
     */
    private List<String> data;
    /**
     * Days already checked in are matched against data by string equality, so they must be written
     * the same way, for example "7" rather than "07".
     */
    private List<String> dates;
    private Context context;
    private int today;
    private Handler handler;
    public PatchCardAdapter(Context context,List<String> data,List<String> dates,int today,Handler handler) {
        this.data =data;
        this.dates =dates;
        this.context = context;
        this.today=today;
        this.handler=handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_patch_card,null);
        final ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        holder.tv.setText(data.get(position));
        // Every branch sets all four views because holders are reused; a cell left over from a
        // blank or future day would otherwise keep its old visibility.
        if(!data.get(position).equals("0")) {
            holder.tv.setVisibility(View.VISIBLE);
            int nowDay = Integer.parseInt(data.get(position));
            int today = this.today;
            if (nowDay == today) {
                holder.iv_today.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);
                holder.tv_sign.setVisibility(View.GONE);
            } else if (nowDay > today) {
                holder.iv.setVisibility(View.GONE);
                holder.iv_today.setVisibility(View.GONE);
                holder.tv_sign.setVisibility(View.GONE);
            } else {
                holder.iv_today.setVisibility(View.GONE);
                boolean istrue = false;
                int size = dates.size();
                for (int i = 0; i < size; i++) {
                    if (data.get(position).equals(dates.get(i))) {
                        istrue = true;
                        break;
                    }
                }
                if (istrue) {
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.tv_sign.setVisibility(View.GONE);
                } else {
                    holder.iv.setVisibility(View.GONE);
                    holder.tv_sign.setVisibility(View.VISIBLE);
                    // A new listener captures this position on each bind, so a reused holder fires
                    // for the day it now shows.
                    holder.tv_sign.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            // Month and year come from the clock at tap time, not from the grid,
                            // so the request date is in the current month whatever the grid shows.
                            int month = getMonth();
                            String mon;
                            // Zero-padding gives two digits, so month 3 and day 7 produce "-03-07"
                            // after the year.
                            if (month < 10) {
                                mon = "0" + month;
                            } else {
                                mon = "" + month;
                            }
                            int int_day = Integer.parseInt(data.get(position));
                            String day;
                            if (int_day < 10) {
                                day = "0" + int_day;
                            } else {
                                day = "" + int_day;
                            }
                            String date = getYear() + "-" + mon + "-" + day;
                            String uid = SharedPreferencesUtils.getUid(context);
                            // Constant.userPatchSign is joined directly to the uid and then the
                            // sign_day parameter, so the base string must end just before the uid
                            // value.
                            OkHttpManager.getInstance().getRequest(Constant.userPatchSign
                                    + uid + "&sign_day=" + date, new LoadCallBack<PayBean>(context) {
                                @Override
                                protected void onSuccess(Call call, Response response, PayBean bean) {
                                    // Any rc other than 200 shows the second toast. Network
                                    // failures reach onError, whose body is empty.
                                    if (bean.getRc() == 200) {
                                        ToastUtil.showShortToast("补签成功");
                                        // Message 0 hands the result to the owner; the adapter
                                        // itself does not change its lists.
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        ToastUtil.showShortToast("补签次数不足");
                                    }
                                }

                                @Override
                                protected void onError(Call call, int errorCode, Exception e) {

                                }
                            }, context);
                        }
                    });
                }
            }
        }else{
            holder.tv_sign.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            holder.iv.setVisibility(View.GONE);
            holder.iv_today.setVisibility(View.GONE);
        }
    }

    public static int getDay(){
        return Calendar.getInstance().get(Calendar.DATE);
    }
    public static int getYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }
    public static int getMonth(){
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }


    @Override
    public int getItemCount() {
        // Blank "0" cells are counted too, so the grid keeps its leading padding.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv,tv_sign;
        private ImageView iv,iv_today;
        public ViewHolder(View itemView) {
            super(itemView);
            tv=(TextView)itemView.findViewById(R.id.tv_item_patch_card);
            iv=(ImageView) itemView.findViewById(R.id.iv_item_patch_card);
            iv_today=(ImageView) itemView.findViewById(R.id.iv_item_patch_today);
            tv_sign=(TextView) itemView.findViewById(R.id.iv_item_patch_sign);
        }
    }
}

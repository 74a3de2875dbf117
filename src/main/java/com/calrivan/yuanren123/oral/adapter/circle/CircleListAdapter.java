package com.calrivan.yuanren123.oral.adapter.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.circle.CircleDetailActivity;
import com.calrivan.yuanren123.oral.model.circleDetailListBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.TimeUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CircleListAdapter extends BaseAdapter {
    private Context context;
    private List<circleDetailListBean.RvBean> data;

    /**
     * The list is kept by reference. `getCount` calls `data.size()`, so a null list throws as soon
     * as the `ListView` asks for a count.
     */
    public CircleListAdapter(Context context, List<circleDetailListBean.RvBean> rv) {
        this.context = context;
        this.data = rv;
    }

    /**
     * Replaces the list rather than appending.
     */
    public void setData(List<circleDetailListBean.RvBean> data2) {
        // The caller's list becomes the backing list. `notifyDataSetChanged` makes the `ListView`
        // call `getView` again for the visible rows.
        this.data = data2;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, not the post's own id, so ids change when the list
        // changes.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A row is inflated only when the `ListView` offers no recycled view. It is inflated with
        // a null parent, hence the lint suppression. The looked-up views are stored in the tag so
        // recycled rows skip `findViewById`.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.circle_detail_item, null);
            vh.tv_title = view.findViewById(R.id.tv_circle_detail_title_item);
            vh.tv_content = view.findViewById(R.id.tv_circle_detail_content_item);
            vh.tv_like = view.findViewById(R.id.tv_circle_item_like);
            vh.tv_comment = view.findViewById(R.id.tv_circle_item_comment);
            vh.tv_nickname = view.findViewById(R.id.tv_circle_item_nickname);
            vh.rl = view.findViewById(R.id.rl_item_circle_list);
            vh.tv_time = view.findViewById(R.id.tv_circle_item_time);
            vh.iv = view.findViewById(R.id.iv_detail_bj);
            vh.cv = view.findViewById(R.id.cv_item_detail);
            vh.iv_vip = view.findViewById(R.id.iv_circle_vip);
            vh.iv_badge = view.findViewById(R.id.iv_circle_badge);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Every field and visibility is set on each call because a recycled row still shows the
        // previous post's values.
        vh.tv_title.setText(data.get(i).getTitle());
        vh.tv_content.setText(data.get(i).getContent());

        // The counts are joined with the unit labels by string concatenation, so a count of 12
        // shows as "12 赞".
        vh.tv_like.setText(data.get(i).getLike_count() + " 赞");
        vh.tv_comment.setText(data.get(i).getComment_count() + " 评论");

        // Only the exact value "Y" shows the VIP icon. `equals` is called on the bean's value, so
        // a null `is_vip` throws here.
        if (data.get(i).getIs_vip().equals("Y")) {
            vh.iv_vip.setVisibility(View.VISIBLE);
        } else {
            vh.iv_vip.setVisibility(View.GONE);
        }
        // The badge is loaded and shown only when a decoration image path exists. Otherwise it is
        // set to `GONE`, so a reused row does not keep the previous post's badge.
        if (data.get(i).getDecoration_image() != null) {
            Glide.with(context).load("http://"+data.get(i).getDecoration_image()).into(vh.iv_badge);
            vh.iv_badge.setVisibility(View.VISIBLE);
        } else {
            vh.iv_badge.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and captures `i`, so the click always reads the
        // post now at this position.
        vh.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, CircleDetailActivity.class);
                intent.putExtra("title", data.get(i).getTitle());
                intent.putExtra("content", data.get(i).getContent());
                // A null image, sound or H5 URL is sent as an empty string, so the detail screen
                // always receives these three extras. The decoration image extra is added only
                // when present.
                if(data.get(i).getImg_source()!=null){
                    intent.putExtra("img", data.get(i).getImg_source());
                }else{
                    intent.putExtra("img", "");
                }
                if(data.get(i).getSound_source()!=null) {
                    intent.putExtra("sound", data.get(i).getSound_source());
                }else{
                    intent.putExtra("sound", "");
                }
                if(data.get(i).getH5_url()!=null) {
                    intent.putExtra("h5_url", data.get(i).getH5_url());
                }else{
                    intent.putExtra("h5_url", "");
                }
                intent.putExtra("category", data.get(i).getCategory());
                intent.putExtra("avatar", data.get(i).getAvatar());
                intent.putExtra("nickname", data.get(i).getNickname());
                // The like count is sent as a `String` built by concatenation, while the comment
                // count is passed with its own type.
                intent.putExtra("like", "" + data.get(i).getLike_count());
                intent.putExtra("comment", data.get(i).getComment_count());
                intent.putExtra("isLike", data.get(i).getIs_like());
                intent.putExtra("article_id", data.get(i).getId());
                if(data.get(i).getDecoration_image()!=null){
                    intent.putExtra("getDecoration_image", data.get(i).getDecoration_image());
                }
                context.startActivity(intent);
            }
        });
        vh.tv_nickname.setText(data.get(i).getNickname());
        // The post image is shown and loaded only when a source exists. Both Glide loads here skip
        // the memory cache but cache everything on disk.
        if (data.get(i).getImg_source() != null) {
            vh.iv.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://" + data.get(i).getImg_source())
                    .priority(Priority.NORMAL)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.iv);
        } else {
            vh.iv.setVisibility(View.GONE);
        }

        Glide.with(context).load("http://" + data.get(i).getAvatar())
                .priority(Priority.NORMAL)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vh.cv);
        // The current time is the reference point for the relative label.
        long d2 = System.currentTimeMillis();
        long time = 0;
        // If parsing fails, time stays 0 and the label is left empty.
        try {
            time = TimeUtil.dateToStamp(data.get(i).getCreatetime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stamp of 0, as left when parsing fails, yields an empty label instead of calling
        // `getDistanceTime`.
        String tiems = time != 0 ? CircleListAdapter.getDistanceTime(time, d2) : "";
        vh.tv_time.setText(tiems);

        return view;
    }

    /**
     * Takes the absolute gap between the two stamps and splits it, using the `TimeUtil` unit
     * constants, into whole days, hours left within that day, and minutes left within that hour. A
     * gap of 1 day 2 hours 30 minutes gives day=1, hour=2, min=30.
     */
    private static String getDistanceTime(long time1, long time2) {
        long day, hour, min, diff;
        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        day = diff / TimeUtil.ONE_DAY;
        Log.d("CircleListAdapter", diff / TimeUtil.ONE_DAY + "getDistanceTime: " + day);
        hour = (diff / TimeUtil.ONE_HOUR - day * 24);
        min = ((diff / TimeUtil.ONE_MINUTE) - day * 24 * 60 - hour * 60);
        // Only the first ten digits of `time1` are passed on. For a 13-digit millisecond stamp
        // these are whole seconds, and a stamp with fewer than ten digits makes `substring` throw.
        String ti = time1 + "";
        String time = ti.substring(0, 10);
        // The buckets are tested from largest to smallest: a year or more gives the full date; 7
        // to 364 days gives month and day; 2 to 6 days gives the weekday if it falls in the
        // current week, else month and day; 1 day gives month and day.
        if (day >= 365L) {
            return TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
        } else if (day >= 7L && day < 365L) {
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day2 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day2 + "日";
        } else if (day >= 2L) {
            boolean this_week = isThisWeek(time1);
            if (this_week) {
                String date = TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
                String week = CircleListAdapter.dateToWeek(date);
                return week;
            } else {
                String month = TimeUtil.getStrTime_type(time, "MM");
                String day2 = TimeUtil.getStrTime_type(time, "dd");
                return month + "月" + day2 + "日";
            }

        } else if (day >= 1L) {
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day2 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day2 + "日";
        } else if (day < 1L) {
            if (hour < 1L) {
                if (min < 1L) {
                    return "刚刚";
                } else {
                    // The gap is divided by 1000, the same scale as the ten-digit prefix, and
                    // formatted with "mm". `parseInt` then drops the leading zero, so "05" becomes
                    // 5.
                    String tim = (diff / 1000) + "";
                    String min2 = TimeUtil.getStrTime_type(tim, "mm");
                    int min3 = Integer.parseInt(min2);
                    return min3 + "分钟前";
                }
            } else {
                String month = TimeUtil.getStrTime_type(time, "MM");
                String day2 = TimeUtil.getStrTime_type(time, "dd");
                return month + "月" + day2 + "日";
            }
        }
        return TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
    }

    /**
     * Holds the views looked up once per inflated row, kept in the row's tag.
     */
    class ViewHolder {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_like;
        private TextView tv_comment;
        private TextView tv_nickname;
        private TextView tv_time;
        private ImageView iv;
        private ImageView iv_vip;
        private ImageView iv_badge;
        private RelativeLayout rl;
        private CircleImageView cv;
    }

    /**
     * Compares only the `WEEK_OF_YEAR` of now and of `time`; the year is not checked. Week
     * numbering follows the default `Calendar` locale.
     */
    private static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        //第几周
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        Date date = new Date(time);
        calendar.setTime(date);
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        return paramWeek == currentWeek;
    }

    /**
     * Maps `DAY_OF_WEEK` (1 for Sunday through 7 for Saturday) to indices 0 to 6. A Wednesday
     * gives 4-1=3, which is "星期三". If parsing fails, the calendar keeps the current time, so
     * today's weekday is returned.
     */
    private static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        try {
            Date date = f.parse(datetime);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }
}

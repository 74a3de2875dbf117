/*
 * Binds reply comments to list rows, each showing an avatar, name, like count, VIP mark, either
 * text or a voice-clip button, and a floor label with a relative time. All rows share one
 * MediaPlayer field: a tap on a voice row replaces any existing player with a new one, prepares
 * the clip asynchronously, starts it and posts the row position to the handler given at
 * construction. play records which position shows the animated icon and rebinds every row. Like
 * taps change the count and icons at once, then send a GET request. getDistanceTime and its two
 * helpers turn a creation stamp into the relative label.
 */
package com.calrivan.yuanren123.oral.adapter.circle;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.CommentBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.TimeUtil;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TwoLevelRecoveryAdapter extends RecyclerView.Adapter<TwoLevelRecoveryAdapter.ViewHolder> {

    /**
     * Kept by reference and read by position both at bind time and later inside click listeners,
     * so the list must still hold that position when a listener fires.
     */
    private List<CommentBean.RvBean> data;
    private Context context;
    /**
     * One player shared by all rows; it is null before the first tap, after a clip completes and
     * after stop.
     */
    private MediaPlayer mediaPlayer;
    private boolean isPlaying;
    private Handler handler;
    private String uid;
    private Handler handler1;
    private String article_id;
    /**
     * The position whose row shows the animated playing icon; -1 matches no row, because positions
     * start at 0.
     */
    private int playNumber = -1;

    /**
     * The handler receives a message whose what field is the position of the row whose clip has
     * just started.
     */
    public TwoLevelRecoveryAdapter(Context context, List<CommentBean.RvBean> data, String uid, Handler handler) {

        this.context = context;
        this.data = data;
        this.uid = uid;
        this.handler = handler;
    }

    /**
     * notifyDataSetChanged rebinds every row, so the row that was animated switches back to the
     * static icon; for example play(2) then play(5) leaves only row 5 animated, and play(-1)
     * clears all rows.
     */
    public void play(int playNumber){
        this.playNumber = playNumber;
        notifyDataSetChanged();
    }

    /**
     * Releases the voice player, which also ends its playback, for when the screen goes away. It
     * is safe to call when nothing is playing.
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public TwoLevelRecoveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_two_level, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final TwoLevelRecoveryAdapter.ViewHolder holder, final int position) {

        Picasso.with(context).load("http://" + data.get(position).getAvatar()).into(holder.circleImageView);
        holder.tv_name.setText(data.get(position).getNickname());
        holder.tv_content.setText(data.get(position).getContent());
        holder.tv_like_count.setText(data.get(position).getLike_count());
        // Any value other than "Y" shows the not-liked icon; getIs_like must not return null, or
        // equals throws.
        if (data.get(position).getIs_like().equals("Y")) {
            holder.iv_like.setVisibility(View.VISIBLE);
            holder.iv_not_like.setVisibility(View.GONE);
        }else {
            holder.iv_like.setVisibility(View.GONE);
            holder.iv_not_like.setVisibility(View.VISIBLE);
        }
        // On a parse failure time2 stays 0, so the label is computed as if the comment were made
        // at epoch 0.
        long time1 = System.currentTimeMillis();
        long time2 = 0;
        try {
            time2 = TimeUtil.dateToStamp(data.get(position).getCreatetime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The creation stamp is passed first because getDistanceTime formats absolute dates from
        // its first argument.
        String time = getDistanceTime(time2, time1);


        // This text view shows the clip length in seconds, not the creation time.
        holder.tv_time.setText(data.get(position).getDuration() + "s");

        if (data.get(position).getIs_vip().equals("Y")) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }else {
            holder.iv_vip.setVisibility(View.GONE);
        }

        // Three cases: a null or blank URL shows the text content, and any other URL shows the
        // voice button in place of the text.
        if (data.get(position).getSource_url() != null) {
            if (data.get(position).getSource_url().trim().equals("")) {
                // INVISIBLE rather than GONE keeps the row's layout space for the voice button.
                holder.rl_voice.setVisibility(View.INVISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);

            } else {
                holder.rl_voice.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.INVISIBLE);
                // The listener is set again on each bind because holders are reused; it captures
                // this bind's position and holder.
                holder.rl_voice.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        // The steps below always end with a fresh idle player: isPlaying is read,
                        // a playing player is stopped, and then any player is reset, released and
                        // replaced, so a tap stops whatever clip is playing in any row and plays
                        // the tapped clip from its start.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        isPlaying = false;
                        if (mediaPlayer != null)
                            try {
                                isPlaying = mediaPlayer.isPlaying();
                            } catch (IllegalStateException e) {
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                                Log.d("mediaPlayer", "run: 3");
                            }

                        if (mediaPlayer != null && isPlaying) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            Log.d("mediaPlayer", "run: 4");
                        }
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            Log.d("mediaPlayer", "run: 5");
                        }
                        // With no network the tap does nothing: no clip is prepared and no message
                        // is sent.
                        if (NetUtil.isNetworkAvailable(context)) {
                            try {
                                mediaPlayer.setDataSource("http://" + data.get(position).getSource_url());
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                        // sendEmptyMessage puts the position in the message's what
                                        // field.
                                        handler.sendEmptyMessage(position);
                                    }

                                });
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // The player is released and this holder's icons are reset
                                        // directly; playNumber is left unchanged here.
                                        if (mediaPlayer != null) {
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                        }
                                        holder.iv_dynamic.setVisibility(View.GONE);
                                        holder.iv_not_dynamic.setVisibility(View.VISIBLE);
                                    }
                                });

                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        Log.d("mediaPlayer", "error: " + what + ", " + extra);
                                        // Returning false makes MediaPlayer call the completion
                                        // listener next, which releases the player and restores
                                        // the static icon.
                                        return false;
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // The icon choice depends only on playNumber, so it changes only when play
                // triggers a rebind.
                if (playNumber == position) {
                    Glide.with(context).load(R.drawable.play_circle).into(holder.iv_dynamic);
                    holder.iv_dynamic.setVisibility(View.VISIBLE);
                    holder.iv_not_dynamic.setVisibility(View.GONE);
                }else {
                    holder.iv_dynamic.setVisibility(View.GONE);
                    holder.iv_not_dynamic.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.rl_voice.setVisibility(View.INVISIBLE);
            holder.tv_content.setVisibility(View.VISIBLE);
        }


        // The count is read from the text view, not from the bean, and the bean's like fields are
        // not changed, so a later rebind shows the bean's values again.
        holder.iv_like.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String SComment = holder.tv_like_count.getText().toString();
                // Throws NumberFormatException if the shown count is not a plain integer.
                int commentNumber = Integer.parseInt(SComment);
                commentNumber--;
                holder.tv_like_count.setText(commentNumber + "");
                holder.iv_like.setVisibility(View.GONE);
                holder.iv_not_like.setVisibility(View.VISIBLE);
                // The icons and count change before the request is sent, and neither offline nor a
                // failed request reverts them.
                Like(Constant.delLike +
                        uid +
                        "&source_id=" + data.get(position).getId()+"&like_category=COMMENT");
            }
        });

        holder.iv_not_like.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                String SComment = holder.tv_like_count.getText().toString();
                int commentNumber = Integer.parseInt(SComment);
                commentNumber++;

                holder.tv_like_count.setText(commentNumber + "");

                holder.iv_like.setVisibility(View.VISIBLE);
                holder.iv_not_like.setVisibility(View.GONE);
                // Same URL shape as the unlike request, built on Constant.addLike instead of
                // Constant.delLike.
                Like(Constant.addLike +
                        uid +
                        "&source_id=" + data.get(position).getId() +"&like_category=COMMENT");
            }
        });
        // Floors count from 1, so position 0 shows "1楼," followed by the relative time.
        holder.tv_floor.setText((position + 1) + "楼," + time);

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up each child view once when the row is created, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;///评论圆形头像
        private TextView tv_name;///评论人名字
        private TextView tv_content;///内容
        private TextView tv_floor;///楼层
        private TextView tv_like_count;///点赞
        private ImageView iv_like;///已点赞
        private ImageView iv_not_like;///未点赞

        private RelativeLayout rl_voice;///声音
        private TextView tv_time;///时间
        private ImageView iv_not_dynamic;///声音未动画
        private ImageView iv_dynamic;///声音动画
        private ImageView iv_vip;///v  图标

        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.cv_circle_comment_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_circle_name);
            tv_content = (TextView) itemView.findViewById(R.id.tv_circle_content);
            tv_floor = (TextView) itemView.findViewById(R.id.tv_circle_floor);
            tv_like_count = (TextView) itemView.findViewById(R.id.tv_circle_item_like);
            iv_like = (ImageView) itemView.findViewById(R.id.iv_circle_item_like);
            iv_not_like = (ImageView) itemView.findViewById(R.id.iv_circle_item_not_like);

            rl_voice = (RelativeLayout) itemView.findViewById(R.id.rl_circle_voice_item);
            tv_time = (TextView) itemView.findViewById(R.id.tv_circle_item_time);
            iv_not_dynamic = (ImageView) itemView.findViewById(R.id.iv_item_circle);
            iv_dynamic = (ImageView) itemView.findViewById(R.id.iv_item_circle_play);
            iv_vip = (ImageView)itemView.findViewById(R.id.iv_circle_vip);
        }
    }

    /**
     * Sends a GET to the given URL and ignores both the response and any error; without a network
     * it only shows a toast.
     */
    private void Like(String url) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            OkHttpManager.getInstance().getRequest(url,
                    new LoadCallBack<String>(context) {

                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {

                        }

                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {

                        }
                    }, context);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
    }


    /**
     * The difference is taken as an absolute value, so argument order does not change it, but
     * absolute dates are always formatted from time1. If TimeUtil's ONE_DAY, ONE_HOUR and
     * ONE_MINUTE are those lengths in milliseconds, a diff of 90061000 gives day 1, hour 1, min 1
     * and sec 1.
     */
    public static String getDistanceTime(long time1, long time2) {
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long diff;

        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        day = diff / TimeUtil.ONE_DAY;
        hour = (diff / TimeUtil.ONE_HOUR - day * 24);
        min = ((diff / TimeUtil.ONE_MINUTE) - day * 24 * 60 - hour * 60);
        sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // Keeps the first 10 digits of the millisecond stamp, which is the seconds value for
        // stamps of 13 digits; for example 1500000000123 becomes "1500000000". A time1 with fewer
        // than 10 digits, such as 0 after a failed parse, is kept whole.
        String time = (time1 + "").substring(0, Math.min(10, (time1 + "").length()));
        // Ranges by whole days: 365 or more gives the full date; 7 to 364 and exactly 1 give month
        // and day; 2 to 6 give a weekday name when in the current week, else month and day; under
        // 1 gives minutes or hours ago, or "刚刚" under a minute.
        if (day >= 365 ) {
            return TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
        }
        else if(day >= 7 && day < 365)
        {
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day1 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day1 + "日";
        }
        else if (day >= 2 && day < 7) {
            if (isThisWeek(time1)) {
                String date = TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
                String week = dateToWeek(date);
                return week;
            } else {
                String month = TimeUtil.getStrTime_type(time, "MM");
                String day1 = TimeUtil.getStrTime_type(time, "dd");
                return month + "月" + day1 + "日";
            }
        } else if (day >= 1 && day < 2) {
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day1 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day1 + "日";

        } else if (day < 1) {
            if (hour < 1) {
                if (min < 1) {
                    return "刚刚";
                }
                // The minutes are not taken from min but from TimeUtil's "mm" formatting of the
                // difference written as whole seconds.
                String min2 = diff / 1000 + "";
                int min1 = Integer.parseInt(TimeUtil.getStrTime_type(min2, "mm"));

                return min1 + "分钟前";
            } else {
                String month = TimeUtil.getStrTime_type(time, "MM");
                String day1 = TimeUtil.getStrTime_type(time, "dd");
                // Whole hours only, so a difference of 3 hours 50 minutes shows "3小时前".
                return hour + "小时前";
            }
        } else
            return TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
    }

    ///是否为这一周 true 表示在这一周 否则不在
    private static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        calendar.setTime(new Date(time));
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If parsing fails the calendar keeps the current time, so today's weekday is returned.
     */
    private static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays,
        // which starts with Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;
        return weekDays[w];
    }


}

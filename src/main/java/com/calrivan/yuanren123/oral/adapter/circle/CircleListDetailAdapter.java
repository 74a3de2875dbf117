/*
 * Binds the comment rows of a circle post and handles every action a row offers. getView reuses
 * one ViewHolder per recycled row and fills the avatar, name, like state, VIP mark, badge and
 * reply count. It builds the floor label from getDistanceTime, and its click listeners capture the
 * row position. All rows share a single MediaPlayer: a voice tap rebuilds it, streams the clip and
 * posts the row position on handler, while play(int) and stop() let the owner mark the playing row
 * and free the player. Like taps update the row at once and send a GET, the more icon opens
 * ReportPopWindow, and a row tap opens TwoLevelRecoveryActivity.
 */
package com.calrivan.yuanren123.oral.adapter.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.circle.TwoLevelRecoveryActivity;
import com.calrivan.yuanren123.oral.model.CommentBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.TimeUtil;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.ReportPopWindow;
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

public class CircleListDetailAdapter extends BaseAdapter {
    private Context context;
    private List<CommentBean.RvBean> data;
    private String uid;
    /**
     * Gets the row position as a message when a clip starts, and message 9999 just before a row
     * opens its reply screen.
     */
    private Handler handler;
    /**
     * Passed only to ReportPopWindow, so that the owner hears back from the report popup.
     */
    private Handler handler1;
    private String article_id;
    /**
     * One player shared by every row. It is null until the first voice tap, and null again after a
     * clip completes or stop() runs.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the last result of probing the player. Both the tap handler and stop() overwrite it
     * before reading it.
     */
    private boolean isPlaying;
    private ReportPopWindow mPopWindow;
    /**
     * Position of the row that shows the animated play icon. The default of -1 matches no row, so
     * every row starts with the static icon.
     */
    private int playNumber = -1;

    public CircleListDetailAdapter(Context context, List<CommentBean.RvBean> data, String uid, Handler handler, Handler handler1, String article_id) {
        this.context = context;
        this.data = data;
        this.uid = uid;
        this.handler = handler;
        this.handler1 = handler1;
        this.article_id = article_id;
    }

    /**
     * Replaces the whole list and redraws. The list is kept by reference, so a later change to
     * that list shows up on the next redraw.
     */
    public void setData(List<CommentBean.RvBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * Marks one row as playing and redraws, so getView swaps that row to the animated icon and
     * every other row back to the static one.
     */
    public void play(int playNumber) {
        this.playNumber = playNumber;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids are not stable when the list is replaced.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Final copy of the position for the click listeners below. They read data.get(p) when
        // clicked, not when bound.
        final int p = position;
        ViewHolder holder;
        // A null view means a new row, so it inflates the layout and caches the lookups in the
        // tag. A recycled view only reads its holder back.
        if (itemView == null) {
            holder = new ViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.circle_list_detail_item, null);
            holder.circleImageView = itemView.findViewById(R.id.cv_circle_comment_item);
            holder.tv_name = itemView.findViewById(R.id.tv_circle_name);
            holder.tv_content = itemView.findViewById(R.id.tv_circle_content);
            holder.tv_floor = itemView.findViewById(R.id.tv_circle_floor);
            holder.tv_like_count = itemView.findViewById(R.id.tv_circle_item_like);
            holder.iv_like = itemView.findViewById(R.id.iv_circle_item_like);
            holder.iv_not_like = itemView.findViewById(R.id.iv_circle_item_not_like);
            holder.iv_more = itemView.findViewById(R.id.iv_list_detail_more);
            holder.rl_voice = itemView.findViewById(R.id.rl_circle_voice_item);
            holder.tv_time = itemView.findViewById(R.id.tv_circle_item_time);
            holder.iv_not_dynamic = itemView.findViewById(R.id.iv_item_circle);
            holder.iv_dynamic = itemView.findViewById(R.id.iv_item_circle_play);
            holder.iv_vip = itemView.findViewById(R.id.iv_circle_vip);
            holder.ll_more = itemView.findViewById(R.id.ll_circle_more);
            holder.tv_more = itemView.findViewById(R.id.tv_circle_more);
            holder.rl_main = itemView.findViewById(R.id.rl_circle_item_main);
            holder.iv_badge = itemView.findViewById(R.id.iv_circle_badge);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        // 设置回复内容
        Picasso.with(context).load("http://" + data.get(position).getAvatar()).into(holder.circleImageView);
        // getNickname and every getter compared with equals below must return non-null, or binding
        // throws a NullPointerException.
        holder.tv_name.setText(data.get(position).getNickname().trim());
        holder.tv_content.setText(data.get(position).getContent());

        /**
         * 是否点赞
         */
        holder.tv_like_count.setText(data.get(position).getLike_count());
        // Only the exact string "Y" counts as liked. Any other value shows the empty heart.
        if (data.get(position).getIs_like().equals("Y")) {
            holder.iv_like.setVisibility(View.VISIBLE);
            holder.iv_not_like.setVisibility(View.GONE);

        } else {
            holder.iv_like.setVisibility(View.GONE);
            holder.iv_not_like.setVisibility(View.VISIBLE);
        }

        // 转换时间戳
        long time1 = System.currentTimeMillis();
        // If the createtime string fails to parse, time2 keeps 0 and is still passed on to
        // getDistanceTime.
        long time2 = 0;
        try {
            time2 = TimeUtil.dateToStamp(data.get(position).getCreatetime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time = getDistanceTime(time2, time1);

        // This text view shows the clip duration in seconds, for example "12s". The relative time
        // is built above and ends up in the floor label instead.
        holder.tv_time.setText(data.get(position).getDuration() + "s");

        // 是否vip
        if (data.get(position).getIs_vip().equals("Y")) {
            holder.iv_vip.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vip.setVisibility(View.GONE);
        }

        // 是否有二级回复
        int commentCount = Integer.parseInt(data.get(position).getComment_count());
        if (commentCount == 0) {
            holder.ll_more.setVisibility(View.GONE);
        } else {
            holder.ll_more.setVisibility(View.VISIBLE);
            holder.tv_more.setText("共" + commentCount + "条回复》");
        }

        // 是否加载头像框
        if (data.get(position).getDecoration_image() != null) {
            holder.iv_badge.setVisibility(View.VISIBLE);
            Glide.with(context).load("http://" + data.get(position).getDecoration_image()).into(holder.iv_badge);
        } else {
            holder.iv_badge.setVisibility(View.GONE);
        }

        // 判断是否需要显示语音
        if (data.get(position).getSource_url() != null) {
            // Null and blank URLs both mean a text comment. INVISIBLE keeps the voice area's space
            // in the layout, while the text takes its place.
            if (data.get(position).getSource_url().trim().equals("")) {
                holder.rl_voice.setVisibility(View.INVISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
            } else {
                holder.rl_voice.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.INVISIBLE);
                // 播放语音
                final ViewHolder finalHolder = holder;
                holder.rl_voice.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View view) {
                        // Makes sure a player object exists so the isPlaying probe below can run.
                        // A player in a bad state throws IllegalStateException, and is then
                        // replaced.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        isPlaying = false;
                        if (mediaPlayer != null) {
                            try {
                                isPlaying = mediaPlayer.isPlaying();
                            } catch (IllegalStateException e) {
                                mediaPlayer = null;
                                mediaPlayer = new MediaPlayer();
                                Log.d("mediaPlayer", "run: 3");
                            }
                        }
                        // A clip that is still playing is stopped and released before anything
                        // else is done.
                        if (mediaPlayer != null && isPlaying) {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            Log.d("mediaPlayer", "run: 4");
                        }
                        // This runs on every tap, so each tap ends with a new idle player,
                        // whichever branch ran above.
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer = null;
                            mediaPlayer = new MediaPlayer();
                            Log.d("mediaPlayer", "run: 5");
                        }
                        // ReportPopWindow needs the adapter's context to be an Activity.
                        if (NetUtil.isNetworkAvailable(context)) {
                            try {
                                mediaPlayer.setDataSource("http://" + data.get(p).getSource_url());
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                        // The handler gets the row position as the message's what
                                        // value once playback really starts, not at the moment of
                                        // the tap.
                                        handler.sendEmptyMessage(p);
                                    }

                                });
                                mediaPlayer.setOnCompletionListener(
                                        new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // The player is released and dropped as soon as a
                                                // clip finishes, so the next tap starts from null.
                                                if (mediaPlayer != null) {
                                                    mediaPlayer.release();
                                                    mediaPlayer = null;
                                                }
                                                finalHolder.iv_dynamic.setVisibility(View.GONE);
                                                finalHolder.iv_not_dynamic.setVisibility(View.VISIBLE);
                                            }
                                        }
                                );
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        // Returning false makes MediaPlayer call the completion
                                        // listener after an error. That releases the player and
                                        // restores the static icon.
                                        Log.d("mediaPlayer", "error: " + what + ", " + extra);
                                        // 如果播放智慧出现问题，则返回true，此时即使调用onCompletion也不会去执行。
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

                // This runs on every bind, so after play(n) only row n shows the animated gif,
                // loaded with Glide over a placeholder.
                if (playNumber == position) {
                    Glide.with(context).load(R.drawable.play_circle).placeholder(R.mipmap.seat_pic).into(holder.iv_dynamic);
                    holder.iv_dynamic.setVisibility(View.VISIBLE);
                    holder.iv_not_dynamic.setVisibility(View.GONE);
                } else {
                    holder.iv_dynamic.setVisibility(View.GONE);
                    holder.iv_not_dynamic.setVisibility(View.VISIBLE);
                }

            }
        } else {
            holder.rl_voice.setVisibility(View.INVISIBLE);
            holder.tv_content.setVisibility(View.VISIBLE);
        }

        final ViewHolder finalHolder1 = holder;
        holder.iv_like.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The new count comes from the shown text, not from the data, so repeated toggles
                // work from what is on screen. For example, "5" becomes "4" and the empty heart is
                // shown.
                String SComment = finalHolder1.tv_like_count.getText().toString();
                int commentNumber = Integer.parseInt(SComment) - 1;
                finalHolder1.tv_like_count.setText(commentNumber + "");
                // 修改数据内容
                finalHolder1.iv_like.setVisibility(View.GONE);
                finalHolder1.iv_not_like.setVisibility(View.VISIBLE);
                // 取消点赞
                Like(Constant.delLike + uid + "&source_id=" + data.get(p).getId() + "&like_category=COMMENT");
            }
        });
        // Mirrors the unlike handler: "5" becomes "6", the filled heart is shown, and the add-like
        // URL is requested with the row's comment id.
        holder.iv_not_like.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                String SComment = finalHolder1.tv_like_count.getText().toString();
                int commentNumber = Integer.parseInt(SComment) + 1;
                finalHolder1.tv_like_count.setText(commentNumber + "");
                // 修改数据内容
                finalHolder1.iv_like.setVisibility(View.VISIBLE);
                finalHolder1.iv_not_like.setVisibility(View.GONE);
                // 增加点赞
                Like(Constant.addLike + uid + "&source_id=" + data.get(p).getId() + "&like_category=COMMENT");

            }
        });
        holder.iv_more.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // 举报
                mPopWindow = new ReportPopWindow((Activity) context, data.get(p).getId(), data.get(p).getUid(), handler1);
                mPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0, 0);
            }

        });
        // For example, the first row a few seconds old reads "1楼,刚刚".
        holder.tv_floor.setText((position + 1) + "楼," + time);

        holder.rl_main.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The handler hears 9999 before the reply screen starts. The intent carries the
                // comment id, the article id and the reply count as a string.
                handler.sendEmptyMessage(9999);
                Intent intent = new Intent(context, TwoLevelRecoveryActivity.class);
                intent.putExtra("comment_id", data.get(p).getId());
                intent.putExtra("article_id", article_id);
                intent.putExtra("comment_num", data.get(p).getComment_count());
                context.startActivity(intent);
            }
        });
        return itemView;
    }

    /**
     * Stops and frees the shared player, for example when the screen goes away. If the player is
     * in a bad state, its reference is dropped without release.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                isPlaying = mediaPlayer.isPlaying();
                Log.d("mediaPlayer", "run: 2");
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                Log.d("mediaPlayer", "run: 3");
            }
        }
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.stop();
        }
        // Any player still held here is reset and released, so the next voice tap always creates a
        // new one.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Caches the row's views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        private CircleImageView circleImageView;
        private TextView tv_name;
        private TextView tv_content;
        private TextView tv_floor;
        private TextView tv_like_count;
        private ImageView iv_like;
        private ImageView iv_not_like;
        private ImageView iv_more;
        private RelativeLayout rl_voice;
        private TextView tv_time;
        private ImageView iv_not_dynamic;
        private ImageView iv_dynamic;
        private ImageView iv_vip;
        private LinearLayout ll_more;
        private TextView tv_more;
        private RelativeLayout rl_main;
        private ImageView iv_badge;
    }

    /**
     * Sends a like or unlike GET. Both callbacks are empty, so the row keeps the state set on tap
     * whatever the server answers.
     */
    private void Like(String url) {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(context) {
                @Override
                protected void onSuccess(Call call, Response response, String bean) {

                }

                @Override
                protected void onError(Call call, int statusCode, Exception e) {

                }
            }, context);
        } else {
            // The toast appears only when the request is skipped. By then the row has already
            // changed its like icon and count.
            ToastUtil.showShortToast("当前网络不可用");
        }

    }

    /**
     * Called with the creation time first and the current time second. The order of the two
     * arguments does not change the gap, since the absolute difference is used.
     */
    private static String getDistanceTime(long time1, long time2) {
        long day = 0;
        long hour = 0;
        long min = 0;
        long diff;

        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }

        // Splits the gap into whole days, the hours left over and the minutes left over. For
        // example, 1 day 3 hours 20 minutes gives day 1, hour 3, min 20.
        day = diff / TimeUtil.ONE_DAY;
        hour = (diff / TimeUtil.ONE_HOUR - day * 24);
        min = ((diff / TimeUtil.ONE_MINUTE) - day * 24 * 60 - hour * 60);
        // Turns the millisecond timestamp into whole seconds, which getStrTime_type is given; for
        // example 1700000000123 becomes "1700000000".
        String time = "" + (time1 / 1000);

        // A gap of a year or more shows the full date. From 7 to 364 days it shows month and day,
        // such as "03月15日". The date is always the creation time, not now.
        if (day >= 365) {
            String year = TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
            return year;
        } else if (day >= 7) {
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day1 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day1 + "日";
        } else if (day >= 2) {
            // From 2 to 6 days old, a comment from the current calendar week shows its weekday
            // name. Otherwise it shows month and day.
            if (isThisWeek(time1)) {
                String date = TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
                return dateToWeek(date);
            } else {
                String month = TimeUtil.getStrTime_type(time, "MM");
                String day1 = TimeUtil.getStrTime_type(time, "dd");
                return month + "月" + day1 + "日";
            }

        } else if (day >= 1) {
            // A gap of 1 to 2 days also shows month and day, rather than a weekday.
            String month = TimeUtil.getStrTime_type(time, "MM");
            String day1 = TimeUtil.getStrTime_type(time, "dd");
            return month + "月" + day1 + "日";

        } else if (day < 1) {
            // Under a day, whole hours win first, so 3 hours 20 minutes reads "3小时前".
            if (hour >= 1) {
                return hour + "小时前";
            } else {
                if (min < 1) {
                    // A gap of under one whole minute reads "刚刚".
                    return "刚刚";
                } else {
                    // The minute count is recomputed here from the gap in seconds, using the
                    // minute field that TimeUtil formats from it.
                    diff = diff / 1000;
                    min = Integer.parseInt(TimeUtil.getStrTime_type(diff + "", "mm"));
                }
                return min + "分钟前";
            }
        } else {
            return TimeUtil.getStrTime_type(time, "yyyy-MM-dd");
        }
    }

    /**
     * Tells whether a timestamp falls in the current week. Only the WEEK_OF_YEAR numbers are
     * compared, taken from the default calendar.
     */
    private static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        int currentWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        Date date = new Date(time);
        calendar.setTime(date);
        int paramWeek = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeek == currentWeek) {
            return true;
        }
        return false;
    }

    /**
     * 将时间转换为星期几
     */
    private static String dateToWeek(String datetime) {
        // If the date fails to parse, cal keeps the current time, so the current weekday is
        // returned.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
                "星期六"};
        Calendar cal = Calendar.getInstance();
        Date datet = null;
        try {
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index
        // into weekDays. For example, Monday is 2 and gives index 1, "星期一".
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }
}

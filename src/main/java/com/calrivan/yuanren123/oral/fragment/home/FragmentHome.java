/*
 * Runs the home screen: onViewCreated wires the pass pager, pull-to-refresh, the search box, the
 * storage-permission flow and many click handlers that open study activities or a tip pop-up, then
 * reads the saved uid. Each onResume or pull refresh calls requestData, which sends three GET
 * requests: the study plan, a music list and an article list. Each success callback stores its
 * bean in a field and posts message code 0, 2 or 3 to the handler. The handler then fills the plan
 * card, the three music rows or the article pager. The plan branch also saves the active plan's
 * bid, which the start button later uses to choose between two activities.
 */
package com.calrivan.yuanren123.oral.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.MyApplication;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.card.CardActivity;
import com.calrivan.yuanren123.oral.activity.clock.ClockWordActivity;
import com.calrivan.yuanren123.oral.activity.fifty.FiftyToneActivity;
import com.calrivan.yuanren123.oral.activity.oral.OralActivity;
import com.calrivan.yuanren123.oral.activity.plan.PlanActivity;
import com.calrivan.yuanren123.oral.activity.review.HomeReviewActivity;
import com.calrivan.yuanren123.oral.activity.search.SearchActivity;
import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateActivity;
import com.calrivan.yuanren123.oral.activity.web.WebViewTwoActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.UpWordBookActivity;
import com.calrivan.yuanren123.oral.activity.wordbook.UpWordBookTwoActivity;
import com.calrivan.yuanren123.oral.adapter.AlphaPageTransformer;
import com.calrivan.yuanren123.oral.adapter.pass.PassPagerHomeAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.kt.video.VideoStudyActivity;
import com.calrivan.yuanren123.oral.model.PlanBean;
import com.calrivan.yuanren123.oral.model.ReciteWordsBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.DecoratorViewPager;
import com.calrivan.yuanren123.oral.view.VerticalScrollView;
import com.calrivan.yuanren123.oral.view.VerticalSwipeRefreshLayout;
import com.calrivan.yuanren123.oral.view.popwindows.showTipPopWindow;
import com.tencent.open.utils.Global;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_page)
public class FragmentHome extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IOnSearchClickListener {

    /**
     * Each music row is a container, a title and an image. Entry 0 of the music list goes to the
     * views without a suffix, and entries 1 and 2 go to the views ending in 1 and 2.
     */
    @ViewInject(R.id.rl_home_music)
    private RelativeLayout rl_home_music;
    @ViewInject(R.id.tv_home_music_name)
    private TextView tv_music;
    @ViewInject(R.id.tv_home_music_name1)
    private TextView tv_music1;
    @ViewInject(R.id.tv_home_music_name2)
    private TextView tv_music2;
    @ViewInject(R.id.rl_home_music1)
    private RelativeLayout rl_home_music1;
    @ViewInject(R.id.rl_home_music2)
    private RelativeLayout rl_home_music2;
    @ViewInject(R.id.iv_home_read)
    private ImageView iv_read;
    @ViewInject(R.id.iv_home_read1)
    private ImageView iv_read1;
    @ViewInject(R.id.iv_home_read2)
    private ImageView iv_read2;
    /**
     * Article pager, filled in the message 3 branch with three rounded images. tv_home_name shows
     * the title of whichever page is selected.
     */
    @ViewInject(R.id.vp_home)
    private DecoratorViewPager viewPager;
    @ViewInject(R.id.tv_home_adv_name)
    private TextView tv_home_name;

    /**
     * Pass pager, set up once in initView with its own adapter and never touched by the network
     * code.
     */
    @ViewInject(R.id.vp_home_pass)
    private ViewPager vp_pass;

    /**
     * Pull-to-refresh container whose refresh gesture calls onRefresh. initView registers the
     * scroll view as its scroll-up child.
     */
    @ViewInject(R.id.sl_home)
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.nsv_home)
    private VerticalScrollView nestedScrollView;

    @ViewInject(R.id.tv_fifty_tone)
    private TextView tv_fifty_tone;
    @ViewInject(R.id.iv_home_go_fifty)
    private ImageView iv_go_fifty;
    @ViewInject(R.id.tv_word_book)
    private TextView tv_word_book;
    @ViewInject(R.id.tv_card_study)
    private TextView tv_card_study;
    @ViewInject(R.id.rl_small_class_study)
    private RelativeLayout rl_small_class;
    @ViewInject(R.id.rl_home_appointment)
    private RelativeLayout rl_order;
    @ViewInject(R.id.tv_at_eight_thirty)
    private TextView tv_at_eight_thirty;
    @ViewInject(R.id.tv_clock_word)
    private TextView tv_clock_word;
    @ViewInject(R.id.tv_pass_through)
    private TextView tv_training;
    @ViewInject(R.id.tv_talk)
    private TextView tv_talk;
    @ViewInject(R.id.rl_home_all)
    private RelativeLayout rl_all;

    @ViewInject(R.id.btn_home_card)
    private Button btn_home_card;
    @ViewInject(R.id.btn_home_word_book)
    private Button btn_home_word_book;
    @ViewInject(R.id.tv_home_frag_title1)
    private TextView tv_frag_title1;
    @ViewInject(R.id.iv_home_frag_today)
    private ImageView iv_home_frag_today;

    @ViewInject(R.id.tv_brilliant_video)
    private TextView tv_brilliant_video;
    @ViewInject(R.id.rl_home_search)
    private RelativeLayout rl_search;
    /**
     * btn_go and btn_start are injected from the same id, so the label set from the plan and the
     * click handler set in initView belong to one button.
     */
    @ViewInject(R.id.btn_home_start)
    private Button btn_go;
    @ViewInject(R.id.btn_home_start)
    private Button btn_start;
    @ViewInject(R.id.btn_home_review)
    private Button btn_review;
    @ViewInject(R.id.fl_home_early_reading)
    private FrameLayout fl_early_reading;

    /**
     * Plan card views. The message 0 branch writes the book name, daily count, days left, progress
     * bar and progress text into these.
     */
    @ViewInject(R.id.iv_change_plan)
    private ImageView iv_change_plan;
    @ViewInject(R.id.progressBar_home)
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_progress_home)
    private TextView tv_progress;
    @ViewInject(R.id.tv_frag_home_book_name)
    private TextView tv_book_name;
    @ViewInject(R.id.tv_frag_home_day)
    private TextView tv_day;
    @ViewInject(R.id.tv_words_number)
    private TextView tv_word_number;

    /**
     * User id read in initData. requestData appends it to the plan URL, so it must be set before
     * the first request; the fragment order onViewCreated then onResume provides that.
     */
    private String uid;

    /**
     * Single-entry array holding the one permission that every check and request here uses; index
     * 0 is read directly.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Music list response. The message 2 branch reads its first three entries, and the music row
     * click handlers read it again when a row is tapped.
     */
    private ReciteWordsBean reciteWordsBean;
    /**
     * Article list response. It is read by message 3 and by the pager's click and page listeners
     * through the currently selected index.
     */
    private ReciteWordsBean reciteWordsBean1;

    /**
     * Search box, created once in initView and shown again on every tap of the search row.
     */
    private SearchFragment searchFragment;

    /**
     * Settings prompt. It is kept in a field so onActivityResult can dismiss it once the
     * permission has been granted.
     */
    private AlertDialog dialog;
    /**
     * Bid of the active plan. requestData first loads it from preferences, then the message 0
     * branch replaces it with the bid of the flagged plan; the start button checks word completion
     * against it.
     */
    private String bid;

    /**
     * Latest plan response, read only by the message 0 branch.
     */
    private PlanBean planBean;

    /**
     * Most recent tip pop-up. Each tap on one of the tip entries creates a fresh instance and
     * shows it centered on the tapped view.
     */
    private showTipPopWindow popWindow;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onResume() {
        // Reloads all three feeds every time the fragment resumes, so plan progress is current
        // after returning from a study activity. The activity check skips the requests while the
        // fragment is detached.
        super.onResume();
        if (getActivity() != null) {
            requestData();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void requestData() {
        // Seeds bid from preferences so the start button has a value before the plan response
        // arrives.
        bid = SharedPreferencesUtils.getSBid(getActivity());
        String urlPlan = Constant.getPlanningUrl + uid;
        // Plan request. On success the bean is stored and message 0 posted. Errors are ignored, so
        // the card keeps whatever it showed before.
        OkHttpManager.getInstance().getRequest(urlPlan, new LoadCallBack<PlanBean>(getActivity()) {
            @Override
            protected void onSuccess(Call call, Response response, PlanBean bean) {
                planBean = bean;
                handler.sendEmptyMessage(0);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, getActivity());

        String urlMusic = "http://www.oral-api.example/news/getNewsList.php?type=4&timer=0&dir=pull&num=3";
        // Music request. On success it stores the bean and posts message 2; failures leave the
        // rows unchanged.
        OkHttpManager.getInstance().getRequest(urlMusic, new LoadCallBack<ReciteWordsBean>(getActivity()) {

            @Override
            protected void onSuccess(Call call, Response response, ReciteWordsBean bean) {
                reciteWordsBean = bean;
                handler.sendEmptyMessage(2);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, getActivity());

        String urlArt = "http://www.oral-api.example/video/getVideoList.php?type=4&timer=0&dir=pull&num=3";
        // Article request. On success it stores the bean and posts message 3; failures leave the
        // pager unchanged.
        OkHttpManager.getInstance().getRequest(urlArt, new LoadCallBack<ReciteWordsBean>(getActivity()) {

            @Override
            protected void onSuccess(Call call, Response response, ReciteWordsBean bean) {
                reciteWordsBean1 = bean;
                handler.sendEmptyMessage(3);
            }

            @Override
            protected void onError(Call call, int statusCode, Exception e) {

            }
        }, getActivity());
    }

    /**
     * Created in a field initializer, so it is bound to the Looper of the thread that constructs
     * the fragment. The request callbacks pass results through message codes, and all view updates
     * happen in handleMessage.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressLint("SetTextI18n")
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A response can arrive after the fragment has been detached. Returning early avoids
            // Glide, intents and preferences running against a null activity.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 0) {
                // Only a response code of 200 updates the card; any other code shows a short toast
                // and leaves the views as they were.
                if (planBean.getRc() == 200) {
                    int size = planBean.getRv().size();
                    // Picks the first plan whose isset is 1 and stops there. If no plan is
                    // flagged, the card, the saved bid and the button label stay unchanged.
                    for (int i = 0; i < size; i++) {
                        if (planBean.getRv().get(i).getIsset() == 1) {
                            String name = planBean.getRv().get(i).getName();
                            int num = planBean.getRv().get(i).getCount();
                            int numAll = planBean.getRv().get(i).getWords();
                            int progress = planBean.getRv().get(i).getCheckCount();
                            // Days left is the remaining words divided by the daily count, using
                            // integer division. Example: 1000 words, 420 checked, 50 a day gives
                            // 580 / 50 = 11, because 11.6 is truncated. A daily count of 0 gives 0
                            // rather than dividing by zero.
                            int day = num == 0 ? 0 : (numAll - progress) / num;

                            tv_book_name.setText(name);
                            tv_word_number.setText("" + num);
                            // If more words are checked than the book holds, the difference is
                            // negative; for example 1000 words, 1050 checked and 50 a day gives
                            // -1, which is shown as 0.
                            if (day < 0) {
                                tv_day.setText("0");
                            } else {
                                tv_day.setText("" + day);
                            }
                            // Percent done for the progress bar, with the multiplication done
                            // first so integer division keeps precision. Example: 420 * 100 / 1000
                            // = 42. A book with 0 words gives 0.
                            int progress1 = numAll == 0 ? 0 : progress * 100 / numAll;
                            progressBar.setProgress(progress1);
                            tv_progress.setText(progress + "/" + numAll);

                            //要不要完成
                            int x = planBean.getRv().get(i).getIscomplete();

                            // An iscomplete value of 1 labels the button with the daily count, for
                            // example 20 when count is 20. Any other value shows the start label.
                            // Both branches use the same text color.
                            if (x == 1) {
                                btn_go.setText("再来" + num + "个");
                                btn_go.setTextColor(Color.parseColor("#00acc2"));
                            } else {
                                btn_go.setText("开始背单词");
                                btn_go.setTextColor(Color.parseColor("#00acc2"));
                            }
                            //将计划bid传入下个活动
                            SharedPreferencesUtils.SaveBid(getActivity(), planBean.getRv().get(i).getBid());
                            // Keeps the in-memory bid in step with the saved one, so the start
                            // button sees the new plan without re-reading preferences.
                            bid = planBean.getRv().get(i).getBid();
                            break;
                        }
                    }
                } else {
                    ToastUtil.showShortToast("服务器错误");
                }
            } else if (msg.what == 2) {
                // The message 2 branch reads entries 0, 1 and 2, so the music list must hold at
                // least three items. Each icon is loaded as a bitmap with a placeholder and full
                // disk caching, then redrawn with 20 px rounded corners.
                Glide.with(getActivity()).load(reciteWordsBean.getRv().get(0).getIcon()).asBitmap().placeholder(R.mipmap.seat_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(iv_read) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // super first sets the plain bitmap; the rounded drawable built from it
                        // then replaces that bitmap on the same view.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(iv_read.getResources(), resource);
                        //设置图片圆角角度
                        circularBitmapDrawable.setCornerRadius(20);
                        iv_read.setImageDrawable(circularBitmapDrawable);
                    }
                });
                Glide.with(getActivity()).load(reciteWordsBean.getRv().get(1).getIcon()).asBitmap().placeholder(R.mipmap.seat_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(iv_read1) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(iv_read1.getResources(), resource);
                        //设置图片圆角角度
                        circularBitmapDrawable.setCornerRadius(20);
                        iv_read1.setImageDrawable(circularBitmapDrawable);
                    }
                });
                Glide.with(getActivity()).load(reciteWordsBean.getRv().get(2).getIcon()).asBitmap().placeholder(R.mipmap.seat_pic).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(iv_read2) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(iv_read2.getResources(), resource);
                        //设置图片圆角角度
                        circularBitmapDrawable.setCornerRadius(20);
                        iv_read2.setImageDrawable(circularBitmapDrawable);
                    }
                });
                // Row titles come from the same three entries as the images, keeping index 0, 1
                // and 2 aligned with rows 0, 1 and 2.
                tv_music.setText(reciteWordsBean.getRv().get(0).getTitle());
                tv_music1.setText(reciteWordsBean.getRv().get(1).getTitle());
                tv_music2.setText(reciteWordsBean.getRv().get(2).getTitle());

                // The handler reads reciteWordsBean when the row is tapped, not when it was bound,
                // so after a refresh it opens the newest item at that index. The item's summary is
                // passed as the url extra, alongside title, head, pic and id.
                rl_home_music.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewTwoActivity.class);
                        intent.putExtra("url", reciteWordsBean.getRv().get(0).getSummary());
                        intent.putExtra("title", "听音乐学日语");
                        intent.putExtra("head", reciteWordsBean.getRv().get(0).getTitle());
                        intent.putExtra("pic", reciteWordsBean.getRv().get(0).getIcon());
                        intent.putExtra("id", reciteWordsBean.getRv().get(0).getId());
                        startActivity(intent);
                    }
                });
                // Same as the first row, but for entry 1 of the music list.
                rl_home_music1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewTwoActivity.class);
                        intent.putExtra("url", reciteWordsBean.getRv().get(1).getSummary());
                        intent.putExtra("title", "听音乐学日语");
                        intent.putExtra("head", reciteWordsBean.getRv().get(1).getTitle());
                        intent.putExtra("pic", reciteWordsBean.getRv().get(1).getIcon());
                        intent.putExtra("id", reciteWordsBean.getRv().get(1).getId());
                        startActivity(intent);
                    }
                });
                // Same as the first row, but for entry 2 of the music list.
                rl_home_music2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(getActivity(), WebViewTwoActivity.class);
                        intent.putExtra("url", reciteWordsBean.getRv().get(2).getSummary());
                        intent.putExtra("title", "听音乐学日语");
                        intent.putExtra("head", reciteWordsBean.getRv().get(2).getTitle());
                        intent.putExtra("pic", reciteWordsBean.getRv().get(2).getIcon());
                        intent.putExtra("id", reciteWordsBean.getRv().get(2).getId());
                        startActivity(intent);
                    }
                });
            } else if (msg.what == 3) {

                //当前选中的页
                final int[] Select1 = {0};

                // Select1 is a one-element array so the anonymous page and click listeners can
                // both update and read the selected index, which a plain local captured by them
                // could not allow. It starts at page 0, matching the pager's first page.
                viewPager.setPageMargin(3);//设置page间间距
                // An off-screen limit of 3 with only three pages keeps every page attached while
                // swiping.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setPageTransformer(false, new AlphaPageTransformer(0.7f));

                // Shows the first article's title before any page change event fires.
                tv_home_name.setText(reciteWordsBean1.getRv().get(Select1[0]).getTitle());
                List<ImageView> imgList = new ArrayList<>();
                // Exactly three pages are built, so the article list must hold at least three
                // entries.
                for (int i = 0; i < 3; i++) {
                    String img = reciteWordsBean1.getRv().get(i).getIcon();
                    // Drops everything from the first '!' in the icon URL; for example "a.jpg!x"
                    // becomes "a.jpg". The unmodified URL is still what the click handler passes
                    // as the pic extra.
                    if (img.indexOf("!") >= 0) {
                        img = img.substring(0, img.indexOf("!"));
                    }
                    // Each page gets its own ImageView, which the adapter later adds to and
                    // removes from the pager as-is.
                    final ImageView imageView = new ImageView(getActivity());
                    Glide.with(getActivity()).load(img).asBitmap().placeholder(R.mipmap.seat_pic)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {

                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            // The rounded drawable is built with the application context's
                            // resources rather than the view's.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(MyApplication.getContext().getResources(), resource);
                            //设置图片圆角角度
                            circularBitmapDrawable.setCornerRadius(20);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });

                    // Every page's click opens the article at the currently selected index, read
                    // from Select1 when tapped, not the loop index the view was built with. Since
                    // the tapped page is normally the selected one, the two usually agree.
                    imageView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        protected void onNoDoubleClick(View v) {
                            Intent intent = new Intent(getActivity(), WebViewTwoActivity.class);
                            intent.putExtra("url", reciteWordsBean1.getRv().get(Select1[0]).getSummary());
                            intent.putExtra("title", "精品文章");
                            intent.putExtra("head", reciteWordsBean1.getRv().get(Select1[0]).getTitle());
                            intent.putExtra("pic", reciteWordsBean1.getRv().get(Select1[0]).getIcon());
                            intent.putExtra("id", reciteWordsBean1.getRv().get(Select1[0]).getId());
                            startActivity(intent);
                        }
                    });
                    imgList.add(imageView);
                }

                // A new adapter is set on every message 3, replacing the previous pages with
                // freshly built views.
                viewPager.setAdapter(new ViewPagerAdapter(imgList));
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Records the new page for the click handlers and updates the title shown
                        // under the pager.
                        Select1[0] = i;
                        tv_home_name.setText(reciteWordsBean1.getRv().get(Select1[0]).getTitle());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are wired before the uid is read. Both steps need an attached activity, so both
        // are skipped when there is none.
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            initView();
            initData();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initData() {
        // The uid is read once per view creation. Later refreshes reuse it rather than reading
        // preferences again.
        uid = SharedPreferencesUtils.getUid(getActivity());
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initView() {
        // A page margin of -1 makes neighbouring pages overlap by one pixel. The pager opens on
        // its second page (item 1) instead of the first.
        vp_pass.setPageMargin(-1);//设置page间间距
        vp_pass.setOffscreenPageLimit(3);
        vp_pass.setPageTransformer(false, new AlphaPageTransformer(1f));
        vp_pass.setAdapter(new PassPagerHomeAdapter(getActivity()));
        vp_pass.setCurrentItem(1);

        /**
         * 滚动视图
         */
        swipeRefreshLayout.setScrollUpChild(nestedScrollView);
        // These colors cycle in the refresh spinner while a refresh is in progress.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Routes the pull gesture to onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        // The change-plan icon opens the plan activity; the new plan is then picked up by the next
        // onResume request.
        iv_change_plan.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), PlanActivity.class);
                startActivity(intent);
            }
        });

        tv_fifty_tone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Below API 23 there are no runtime permissions, so the activity opens directly.
                // From API 23 up it opens only if write storage is already granted. Otherwise the
                // request is started and nothing else happens, so the user must tap again after
                // granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission();
                    } else {
                        Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Same permission gate and target as the text entry above, bound to the arrow icon.
        iv_go_fifty.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission();
                    } else {
                        Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), FiftyToneActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Word book entry shows the tip pop-up instead of opening an activity.
        tv_word_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        // The card-study entry opens ClockWordActivity, not CardActivity; CardActivity is opened
        // by btn_home_card.
        tv_card_study.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), ClockWordActivity.class);
                startActivity(intent);
            }
        });
        tv_brilliant_video.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens OralActivity directly, with no permission check.
                Intent intent = new Intent(getActivity(), OralActivity.class);
                startActivity(intent);
            }
        });
        //创建搜索框
        searchFragment = SearchFragment.newInstance();
        //搜索框的键盘搜索键点击回调
        searchFragment.setOnSearchClickListener(this);
        // The search fragment is created once and shown on each tap through the activity's
        // fragment manager under the tag "SearchFragment". Submitted keywords come back through
        // OnSearchClick.
        rl_search.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                searchFragment.showFragment(getActivity().getSupportFragmentManager(),
                        "SearchFragment");
            }
        });
        btn_start.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                // If the saved preferences mark the current bid's words as complete, the
                // strengthen activity opens. Otherwise the word counter is reset and the update
                // activity opens. The result depends on bid, which was set from preferences or the
                // plan response.
                if (SharedPreferencesUtils.getIsCompleteWords(getActivity(), bid)) {
                    Intent intent = new Intent(getActivity(), NewStrengthenActivity.class);
                    startActivity(intent);
                } else {
                    // Writes wordsNum = 0 into the "words" preferences before the update activity
                    // starts, so that activity begins its count from zero. apply writes
                    // asynchronously.
                    SharedPreferences sp3 = getActivity().getSharedPreferences("words", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp3.edit();
                    editor.putInt("wordsNum", 0);
                    editor.apply();
                    Intent intent = new Intent(getActivity(), NewUpdateActivity.class);
                    startActivity(intent);
                }
            }
        });
        //复习
        btn_review.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The review button opens the review activity with no extras.
                Intent intent = new Intent(getActivity(), HomeReviewActivity.class);
                startActivity(intent);
            }
        });
        //早读
        fl_early_reading.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Early reading entry shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        //小班教学
        rl_small_class.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Small class entry shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        //预约老师
        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry uses a plain View.OnClickListener, unlike the NoDoubleClickListener
                // used by the other entries.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(view,
                        Gravity.CENTER, 0, 0);
            }
        });
        tv_at_eight_thirty.setOnClickListener(new NoDoubleClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            protected void onNoDoubleClick(View v) {
                // Same storage-permission gate as the fifty-tone entries. When the activity does
                // open, setVideo stores 0 first, before VideoStudyActivity starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        startRequestPermission();
                    } else {
                        SharedPreferencesUtils.setVideo(getActivity(), 0);
                        Intent intent = new Intent(getActivity(), VideoStudyActivity.class);
                        startActivity(intent);
                    }
                } else {
                    SharedPreferencesUtils.setVideo(getActivity(), 0);
                    Intent intent = new Intent(getActivity(), VideoStudyActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_clock_word.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Clock word entry shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        tv_training.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Training entry shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        rl_all.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The "all" row shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });
        tv_talk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Talk entry shows the tip pop-up.
                popWindow = new showTipPopWindow(getActivity());
                popWindow.showAtLocation(v,
                        Gravity.CENTER, 0, 0);
            }
        });

        btn_home_card.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens CardActivity with no extras.
                Intent intent = new Intent(getActivity(), CardActivity.class);
                startActivity(intent);
            }
        });
        btn_home_word_book.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Opens UpWordBookActivity; the title text and today image below both open
                // UpWordBookTwoActivity instead.
                Intent intent = new Intent(getActivity(), UpWordBookActivity.class);
                startActivity(intent);
            }
        });
        tv_frag_title1.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), UpWordBookTwoActivity.class);
                startActivity(intent);
            }
        });
        iv_home_frag_today.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(getActivity(), UpWordBookTwoActivity.class);
                startActivity(intent);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startRequestPermission() {
        // Request code 321 is the value onRequestPermissionsResult matches to recognise this
        // request.
        ActivityCompat.requestPermissions(getActivity(), permissions, 321);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for code 321, the code startRequestPermission uses, are handled; other
        // codes go no further than super.
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Reads only the first result because exactly one permission is requested.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns false after a denial where
                    // "don't ask again" was chosen, when the system will no longer prompt. Only in
                    // that case is the user sent toward app settings; an ordinary denial shows
                    // nothing.
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSetting();
                    }
                } else {
                    //获取权限成功
                    ToastUtil.showShortToast("权限获取成功");
                }
            }
        }
    }

    private void showDialogTipUserGoToAppSetting() {
        // The dialog cannot be dismissed with back or an outside tap, so only its two buttons
        // close it. The negative button only closes it, and the positive button opens the app
        // settings page.
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许今川日语使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                // 不可取消
                .setCancelable(false).show();
    }

    //启动应用的设置
    private void goToAppSetting() {
        // Opens this package's system details page with request code 123, so onActivityResult can
        // re-check the permission when the user returns.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", Global.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings the permission is checked again. If it is still denied the
        // prompt is rebuilt and shown again, so the user keeps seeing it until the permission is
        // granted or they tap cancel.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permissions[0]);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSetting();
                } else {
                    // Dismisses the stored prompt if it is still on screen, then confirms with a
                    // toast.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    //获取权限成功
                    ToastUtil.showShortToast("权限获取成功");
                }
            }
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Waits 1000 ms before reloading. The spinner is cleared right after the three requests
        // are sent, not when their responses arrive, and the views update later through the
        // handler.
        new Handler().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {
                requestData();
                swipeRefreshLayout.setRefreshing(false);
            }

        }, 1000);
    }

    @Override
    public void OnSearchClick(String keyword) {
        //搜索结果
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        // Passes the submitted keyword to SearchActivity under the extra "key"; an empty keyword
        // is passed on unchanged.
        intent.putExtra("key", keyword);
        startActivity(intent);
    }

    /**
     * Pages are the ImageViews built in the message 3 branch. The same view objects are added and
     * removed rather than recreated, and each page's key object is the view itself.
     */
    class ViewPagerAdapter extends PagerAdapter {
        List<ImageView> imgList;

        ViewPagerAdapter(List<ImageView> imgList) {
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            // Page count equals the number of views passed in, three in the message 3 branch.
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Adds the prebuilt view to the pager. A view can have only one parent, so it must
            // have been removed by destroyItem before it is added again.
            container.addView(imgList.get(position));
            return imgList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the page's view so it can be added again later when the pager needs that
            // position.
            View view = (View) object;
            container.removeView(view);
        }
    }
}

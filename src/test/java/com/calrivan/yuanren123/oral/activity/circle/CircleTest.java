/*
 * Runs the circle tab and the screens it leads to: the circle list, the circle info screen, a post
 * with its comments, a comment's replies, and the posting screen with its voice recorder. Each
 * screen is built from the intent the previous one started, popped with next, so the tests follow
 * the app's own navigation. Writes are checked either through the views or by reading the server
 * directly with server and comments. The list screens wrap their rows with a header and a
 * load-more footer, and the posts, row and loadMore helpers account for that offset.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.fragment.circle.CircleFragment;
import com.calrivan.yuanren123.oral.service.RecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.StandIn;

/** The circle tab and everything under it, driven through the screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * The uid used for direct reads of the server in comments and in the posting test.
     */
    private static final String ME = "e1ffdd44afcbb9f3ac7f35ace7fa3ae6a2412a66";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestSupport.startServer();
        // Runs before every test, alongside the server start.
        TestSupport.forgetFileProviderRoots();
        // Every media source reports a duration of 5000 ms and no preparation delay. Players in
        // these tests can therefore prepare and start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void circleTabListsCirclesAndOpensOne() {
        // A bare AppCompatActivity hosts the fragment, so the tab is tested without the main
        // screen's menu.
        ListView list = tab(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        View first = row(list, 0);
        // The first row carries the label for the joined section. The row at position 2 starts the
        // next section, so the first section holds two circles.
        assertEquals("我加入的圈子", text(first, R.id.tv_circle_home_section));
        assertEquals("早读打卡", text(first, R.id.tv_circle_home_name));
        assertEquals("推荐圈子", text(row(list, 2), R.id.tv_circle_home_section));
        // Clicks the first row at position 0 with id 0. The intent it starts carries the circle id
        // as a string.
        list.performItemClick(first, 0, 0);
        Intent open = next();
        assertEquals(CircleListHomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
    }

    @Test
    public void circleShowsHeaderPinnedAndPagedPostsAndOpensOne() {
        CircleListHomeActivity home = circle("1");
        assertEquals("人数：3", text(home, R.id.tv_head_circle_person));
        assertEquals("早读规则（置顶）", text(home, R.id.tv_head_circle_top1));
        // The third pinned slot is hidden, so this circle has exactly two pinned posts.
        assertEquals(View.GONE, home.findViewById(R.id.ll_head_circle_top3).getVisibility());
        ListView list = home.findViewById(R.id.xl_circle_detail);
        // The first page holds 10 posts. posts unwraps the adapter, so the header and footer are
        // not counted.
        assertEquals(10, posts(list).getCount());
        loadMore(list);
        // The second page adds 2 posts, making 12. Another load finds nothing and shows the
        // no-more toast.
        assertTrue(TestSupport.waitFor(() -> posts(list).getCount() == 12));
        loadMore(list);
        assertTrue(TestSupport.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        row(list, 0).findViewById(R.id.rl_item_circle_list).performClick();
        // Opening a post passes its title as an extra.
        assertEquals("早读第12天", next().getStringExtra("title"));
        home.findViewById(R.id.ll_head_circle_top1).performClick();
        // A pinned post is opened by article id, here 101, instead of by title.
        assertEquals("101", next().getStringExtra("article_id"));
    }

    @Test
    public void infoScreenLeavesCircleAndTabShowsItAgainAsRecommended() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView list = tab(host);
        assertEquals("动漫日语", text(row(list, 1), R.id.tv_circle_home_name));
        // The fragment added by tab is the only one in this host, so it is at index 0.
        CircleFragment tab = (CircleFragment) host.getSupportFragmentManager().getFragments().get(0);
        // The tab is hidden while the circle is left and shown again afterwards. This checks that
        // showing the tab reloads its list.
        host.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();

        // offline the header never loads, and tapping it does nothing
        ConnectivityManager network = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back once the offline check is done.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the circle screen never loads its header.
        shadowOf(network).setActiveNetworkInfo(null);
        CircleListHomeActivity offline = Robolectric.buildActivity(CircleListHomeActivity.class, new Intent().putExtra("id", "3")).setup().get();
        offline.findViewById(R.id.rl_head_circle_detail).performClick();
        // Tapping the unloaded header starts nothing.
        assertNull(shadowOf(offline).getNextStartedActivity());
        // The network is restored before circle("3"), because that screen must load its header
        // before it can be tapped.
        shadowOf(network).setActiveNetworkInfo(online);
        circle("3").findViewById(R.id.rl_head_circle_detail).performClick();
        ToCircleDetailActivity info = Robolectric.buildActivity(ToCircleDetailActivity.class, next()).setup().get();
        assertEquals("人数：1", text(info, R.id.tv_head_circle_person));
        assertEquals("小林", text(info, R.id.tv_to_nickname));
        info.findViewById(R.id.btn_to_exit).performClick();
        // Leaving the circle finishes the screen only after the server answers, so finishing is
        // polled.
        assertTrue(TestSupport.waitFor(info::isFinishing));
        assertEquals("成功退出圈子", ShadowToast.getTextOfLatestToast());

        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        // After leaving, the row at position 1, which showed the 动漫日语 circle under the first
        // section, must now open the recommended section with its label visible. This proves the
        // reshown tab has reloaded.
        assertTrue(TestSupport.waitFor(() -> "推荐圈子".equals(text(row(list, 1), R.id.tv_circle_home_section))
                && row(list, 1).findViewById(R.id.tv_circle_home_section).getVisibility() == View.VISIBLE));
    }

    @Test
    public void postShowsTextImageH5AndPagedComments() {
        CircleDetailActivity post = post("今天的早读：春");
        assertEquals("今天的早读：春", text(post, R.id.tv_head_circle_title));
        assertEquals(View.VISIBLE, post.findViewById(R.id.iv_head_circle).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.ll_head_circle_sound).getVisibility());
        // The header counts all 12 replies, while the list below pages them 10 at a time.
        assertEquals("共12回复", text(post, R.id.tv_circle_all_comment));
        ListView list = post.findViewById(R.id.xl_circle_detail1);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && posts(list).getCount() == 10));
        loadMore(list);
        assertTrue(TestSupport.waitFor(() -> posts(list).getCount() == 12));
        // The floor label holds more text after a comma. Only its first part is compared: row 11
        // is the twelfth comment, so its floor is 12.
        assertEquals("12楼", text(row(list, 11), R.id.tv_circle_floor).split(",")[0]);

        // An H5 post shows its page in the WebView and hides the text title.
        CircleDetailActivity h5 = post("本周早读材料");
        WebView web = h5.findViewById(R.id.web_circle);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, h5.findViewById(R.id.tv_head_circle_title).getVisibility());
        assertEquals("http://pages.example/circle/week12.html", shadowOf(web).getLastLoadedUrl());

        // when the comments fail to load, the header's sound still starts
        StandIn.Endpoint listing = StandIn.route("circle/commentList.php", r -> {
            throw new IllegalStateException("busy");
        });
        CircleDetailActivity failed;
        try {
            failed = Robolectric.buildActivity(CircleDetailActivity.class, post.getIntent()).setup().get();
            // Waits until the header time shows -0.5 and no request is in flight. The failed
            // listing has then settled before the route is restored.
            assertTrue(TestSupport.waitFor(() -> "-0.5".equals(text(failed, R.id.tv_circle_head_time)) && Parts.httpIdle()));
        } finally {
            StandIn.route("circle/commentList.php", listing);
        }
        failed.findViewById(R.id.rl_circle_head_play).performClick();
        // The play icon switches to the suspend drawable. This shows the header's sound starts
        // even though the comments failed.
        assertEquals(R.mipmap.suspend, shadowOf(((ImageView) failed.findViewById(R.id.iv_circle_head_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentIsAddedAndOwnCommentDeleted() throws Exception {
        CircleDetailActivity post = post("早读第4天");
        ListView list = post.findViewById(R.id.xl_circle_detail1);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        View send = post.findViewById(R.id.btn_comment_sub);
        send.performClick();
        // Sending with an empty box is refused with a toast and sends nothing.
        assertEquals("输入内容为空不能上传", ShadowToast.getTextOfLatestToast());
        for (String comment : new String[]{"今天读了三遍。", "明天继续。"}) {
            // Sleeping 1001 ms keeps more than one second between this tap on send and the
            // previous one.
            Thread.sleep(1001);
            ((TextView) post.findViewById(R.id.et_circle_comment)).setText(comment);
            send.performClick();
            // The first comment has 7 characters and the second 5, so n is 1 after the first send
            // and 2 after the second. Both the list and the header total are checked against it.
            int n = comment.length() == 7 ? 1 : 2;
            assertTrue(TestSupport.waitFor(() -> posts(list).getCount() == n && text(post, R.id.tv_circle_all_comment).equals("共" + n + "回复")));
        }
        // The later comment appears as the second row, so new comments are added after the
        // existing ones.
        assertEquals("明天继续。", text(row(list, 1), R.id.tv_circle_content));
        row(list, 0).findViewById(R.id.iv_list_detail_more).performClick();
        // The more popup on the user's own comment offers delete.
        TextView action = popup().findViewById(R.id.tv_report_action);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        assertTrue(TestSupport.waitFor(() -> posts(list).getCount() == 1 && "共1回复".equals(text(post, R.id.tv_circle_all_comment))));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deleting the first comment, the one that was second moves up to row 0.
        assertEquals("明天继续。", text(row(list, 0), R.id.tv_circle_content));
    }

    @Test
    public void commentIsLikedUnlikedAndAnothersReported() throws Exception {
        CircleDetailActivity post = post("早读规则（置顶）");
        ListView list = post.findViewById(R.id.xl_circle_detail1);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        View row = row(list, 0);
        // Row 0 starts with one like. Tapping the like icon lowers it to 0 at once, before the
        // server answers.
        assertEquals("1", text(row, R.id.tv_circle_item_like));
        row.findViewById(R.id.iv_circle_item_like).performClick();
        assertEquals("0", text(row, R.id.tv_circle_item_like));
        // The server copy of comment 1001 must also show a count of 0 with is_like N, so the
        // unlike was written and not only drawn.
        assertTrue(TestSupport.waitFor(() -> comments("101").contains("\"id\":\"1001\",\"uid\":\"u1002\",\"content\":\"打卡第一天！\"")
                && comments("101").contains("\"like_count\":\"0\",\"is_like\":\"N\",\"comment_count\"")));
        // The not-like icon switches the like back on, and the server copy returns to a count of 1
        // with is_like Y.
        row.findViewById(R.id.iv_circle_item_not_like).performClick();
        assertEquals("1", text(row, R.id.tv_circle_item_like));
        assertTrue(TestSupport.waitFor(() -> comments("101").startsWith("{\"rc\":200,\"rv\":[{\"avatar\":\"img.example/avatar/1002.png\",\"nickname\":\"小林\",\"is_vip\":\"N\",\"id\":\"1001\"")
                && comments("101").contains("\"like_count\":\"1\",\"is_like\":\"Y\"")));

        row.findViewById(R.id.iv_list_detail_more).performClick();
        TextView action = popup().findViewById(R.id.tv_report_action);
        // On a comment by another user, the same popup action offers report instead of delete.
        assertEquals("举报", action.getText().toString());
        action.performClick();
        assertTrue(TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void commentOpensItsRepliesAndReplyIsAdded() {
        CircleDetailActivity post = post("早读规则（置顶）");
        ListView list = post.findViewById(R.id.xl_circle_detail1);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // The row shows how many replies the comment has. Tapping the row opens them on a separate
        // screen.
        assertEquals("共2条回复》", text(row(list, 0), R.id.tv_circle_more));
        row(list, 0).findViewById(R.id.rl_circle_item_main).performClick();
        TwoLevelRecoveryActivity replies = Robolectric.buildActivity(TwoLevelRecoveryActivity.class, next()).setup().get();
        assertEquals("共2条回复", text(replies, R.id.tv_two_title));
        RecyclerView rv = replies.findViewById(R.id.rc_two_level);
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        // The reply input stays hidden until the comment bar is tapped.
        replies.findViewById(R.id.rl_circle_comment).performClick();
        assertEquals(View.VISIBLE, replies.findViewById(R.id.ll_circle_detail_comment1).getVisibility());
        ((TextView) replies.findViewById(R.id.et_circle_comment)).setText("谢谢老师！");
        replies.findViewById(R.id.btn_comment_sub).performClick();
        // The list grows from 2 to 3 once the reply is accepted.
        assertTrue(TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 3));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // a voice reply plays until its screen goes away
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer shadow created from here on is collected. The last one is the player
        // made for the tapped voice reply.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        row(list, 1).findViewById(R.id.rl_circle_item_main).performClick();
        ActivityController<TwoLevelRecoveryActivity> voice = Robolectric.buildActivity(TwoLevelRecoveryActivity.class, next()).setup();
        RecyclerView voices = voice.get().findViewById(R.id.rc_two_level);
        assertTrue(TestSupport.waitFor(() -> voices.getAdapter() != null && voices.getChildCount() == 1));
        voices.getChildAt(0).findViewById(R.id.rl_circle_voice_item).performClick();
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        assertTrue(TestSupport.waitFor(() -> playing.getState() == ShadowMediaPlayer.State.STARTED));
        // Pausing, stopping and destroying the screen leaves the player in END, the state a
        // released player enters.
        voice.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
    }

    @Test
    public void postingRefusesEmptyTitleOpensCameraAndPostsArticle() throws Exception {
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, new Intent().putExtra("circle_id", "2")).setup().get();
        posting.findViewById(R.id.rl_posting_img).performClick();
        // The camera option asks for permissions with request code 300. The result is fed back by
        // hand because nobody answers the request under Robolectric.
        popup().findViewById(R.id.item_popupwindows_camera).performClick();
        assertEquals(300, shadowOf(posting).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        posting.onRequestPermissionsResult(300, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0, 0});
        // With both permissions granted, the camera intent is started for a result.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(posting).getNextStartedActivityForResult().intent.getAction());

        View send = posting.findViewById(R.id.tv_posting_sub);
        ((TextView) posting.findViewById(R.id.et_posting_title)).setText("  ");
        send.performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        assertFalse(posting.isFinishing());
        ((TextView) posting.findViewById(R.id.et_posting_title)).setText("N2听力练习");
        ((TextView) posting.findViewById(R.id.et_posting_content)).setText("每天听写十分钟。");
        Thread.sleep(1001);
        send.performClick();
        assertTrue(TestSupport.waitFor(posting::isFinishing));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Reads the first page of circle 2's articles from the server. The new title and content
        // must both be stored there.
        assertTrue(server("circle/articleList.php?uid=" + ME + "&circle_id=2&start_count=0").contains("\"title\":\"N2听力练习\",\"content\":\"每天听写十分钟。\""));
    }

    @Test
    public void postingPopWindowRecordsVoiceClipThroughRecordingService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PostingActivity posting = Robolectric.buildActivity(PostingActivity.class, new Intent().putExtra("circle_id", "3")).setup().get();
        posting.findViewById(R.id.rl_posting_recording).performClick();
        View pop = popup();
        pop.findViewById(R.id.rl_pop_recording).performClick();
        // Stopping right after starting is refused as too short, and no clip is kept.
        pop.findViewById(R.id.rl_pop_recording1).performClick();
        assertEquals("录音时间太短，请重新录制", ShadowToast.getTextOfLatestToast());

        // Sleeping 1001 ms keeps more than one second between the refused attempt and the next
        // tap.
        Thread.sleep(1001);
        // Started services are cleared, so the next lookup returns the service started by the tap
        // below.
        shadowOf(app).clearStartedServices();
        pop.findViewById(R.id.rl_pop_recording).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RecordingService.class.getName(), start.getComponent().getClassName());
        // Robolectric records the service start but does not run it, so the service is built from
        // that intent and sent one start command.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class, start).create().startCommand(0, 1);
        pop.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric leaves a popup's window hidden
        // Four seconds of looper time pass, plus more than a second of real time below, so the
        // recording counts as long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1001);
        pop.findViewById(R.id.rl_pop_recording1).performClick();
        assertEquals("录音结束...", ShadowToast.getTextOfLatestToast());
        service.destroy();
        String path = app.getSharedPreferences("sp_name_audio", 0).getString("audio_path", "");
        // The clip path is stored in preferences. It must lie under the external cache dir, with
        // the circle_voice_ prefix and the .mp4 suffix. The path is the assertion message if the
        // check fails.
        assertTrue(path, path.startsWith(app.getExternalCacheDir() + "/circle_voice_") && path.endsWith(".mp4"));

        pop.findViewById(R.id.tv_posting_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After completing, the posting screen shows the play row and hides tv_posting_mc.
        assertEquals(View.VISIBLE, posting.findViewById(R.id.rl_posting_play).getVisibility());
        assertEquals(View.GONE, posting.findViewById(R.id.tv_posting_mc).getVisibility());
    }

    /** Hosts the circle tab as MainTwoActivity does and waits for its three circles. */
    private static ListView tab(AppCompatActivity host) {
        // A new fragment is added with commitNow, which attaches it synchronously, so getView is
        // not null on the next line.
        CircleFragment tab = new CircleFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = tab.getView().findViewById(R.id.lv_circle);
        // The tab is ready only when its adapter is set and all three circles are listed.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 3));
        return list;
    }

    private static CircleListHomeActivity circle(String id) {
        CircleListHomeActivity home = Robolectric.buildActivity(CircleListHomeActivity.class, new Intent().putExtra("id", id)).setup().get();
        ListView list = home.findViewById(R.id.xl_circle_detail);
        // The screen counts as loaded when the list has an adapter and the header's circle name is
        // filled.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && text(home, R.id.tv_head_circle_name).length() > 0));
        return home;
    }

    /** Opens circle 1 and taps the post with this title, pinned or on the list's first page. */
    private static CircleDetailActivity post(String title) {
        // Pinned posts are checked before the list's first page. If a title appears in both
        // places, two screens start, and next returns the pinned one. If the title matches
        // nothing, next returns null.
        CircleListHomeActivity home = circle("1");
        for (int top : new int[]{R.id.ll_head_circle_top1, R.id.ll_head_circle_top2}) {
            // Picks the title view that belongs to the pinned slot being checked.
            if (text(home.findViewById(top), top == R.id.ll_head_circle_top1 ? R.id.tv_head_circle_top1 : R.id.tv_head_circle_top2).equals(title)) {
                home.findViewById(top).performClick();
            }
        }
        ListView list = home.findViewById(R.id.xl_circle_detail);
        for (int i = 0; i < posts(list).getCount(); i++) {
            // getView with a null convert view builds a fresh row from the wrapped adapter, so
            // rows not on screen are searched too.
            View v = posts(list).getView(i, null, list);
            if (text(v, R.id.tv_circle_detail_title_item).equals(title)) {
                v.findViewById(R.id.rl_item_circle_list).performClick();
            }
        }
        return Robolectric.buildActivity(CircleDetailActivity.class, next()).setup().get();
    }

    private static ListAdapter posts(ListView list) {
        // With a header or footer present, ListView wraps its adapter. Unwrapping it counts only
        // the posts themselves.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the list's "load more" footer and lets the screen's one-second delay pass. */
    private static void loadMore(ListView list) {
        // The last position of the outer adapter is the load-more footer. A fresh footer view is
        // built and clicked.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        // 1100 ms of looper time covers the screen's one-second delay with some to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Row i of the list's own items, scrolled into view. */
    private static View row(ListView list, int i) {
        // The header is added to the index and the list is scrolled to that row. It is then read
        // among the visible children by subtracting the first visible position: with one header,
        // row 0 is position 1, and if that is the first visible position it is child 0.
        list.setSelection(i + list.getHeaderViewsCount());
        // 50 ms of looper time lets the list lay out after the scroll, so the row is a child when
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private View popup() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // Fails if the latest popup was already dismissed, so the helper only returns a popup that
        // is on screen.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // Static, so it reads the application from RuntimeEnvironment instead of the instance
        // field.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String comments(String article) {
        // Reads the first page of an article's comments as this uid, with comment_id and
        // start_count both 0.
        return server("circle/commentList.php?uid=" + ME + "&article_id=" + article + "&comment_id=0&start_count=0");
    }

    /** A read straight from the stand-in, to check what a write left there. */
    private static String server(String pathAndQuery) {
        try (Scanner in = new Scanner(new URL("http://www.api.example/" + pathAndQuery).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so one next() returns the whole
            // response body.
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Checked exceptions are wrapped as unchecked, so comments and server can be called
            // inside the waitFor lambdas above.
            throw new IllegalStateException(e);
        }
    }
}

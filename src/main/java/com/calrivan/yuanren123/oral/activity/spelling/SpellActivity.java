/*
 * Runs a kana spelling drill. On create it asks the server for the user's review words (built from
 * the incoming "type" and "day" extras) and posts the reply to handler1 as message 1, which
 * shuffles the word ids and shows the first word. For each word the expected answer jaSub is taken
 * from the local LitePal row whose Tag matches the id, and a tile grid is built from its
 * characters. Tapping a tile reaches handler, which appends to the answer and grades it once it is
 * full. A correct answer, or the next button, sends message 2 to move to the next id or to end the
 * drill. Both handlers share wordList, jaSub, wordsNum and dataBase1, so message 1 must run before
 * any tile tap or message 2.
 */
package com.calrivan.yuanren123.oral.activity.spelling;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.update.UpDataSpellActivity;
import com.calrivan.yuanren123.oral.adapter.spell.SpellAdapter;
import com.calrivan.yuanren123.oral.model.ReviewTypeBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_spelling)
public class SpellActivity extends AppCompatActivity {

    @ViewInject(R.id.btn_spell_next)
    private Button btn_next;
    @ViewInject(R.id.btn_spell_sign)
    private Button btn_sign;
    @ViewInject(R.id.rv_spell)
    private RecyclerView rv;
    @ViewInject(R.id.rl_spell_show)
    private RelativeLayout rl_show;
    @ViewInject(R.id.tv_spell_ja)
    private TextView tv_ja;
    @ViewInject(R.id.tv_spell_cx)
    private TextView tv_cx;
    @ViewInject(R.id.mhv_spell_voice)
    private MyHornView myHornView;
    @ViewInject(R.id.tv_spell_chinese)
    private TextView tv_chinese;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_spell_answer)
    private TextView tv_answer;
    @ViewInject(R.id.iv_spell_right)
    private ImageView iv_right;
    @ViewInject(R.id.iv_spell_wrong)
    private ImageView iv_wrong;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.fl_btn)
    private FrameLayout fl;

    /**
     * Number of word entries in the server reply; message 2 treats wordsNum == countNum - 1 as the
     * last word.
     */
    private int countNum = 0;
    /**
     * Index into dataBase1 of the word on screen, reset to 0 by message 1 and raised by one in
     * each message 2.
     */
    private int wordsNum;
    /**
     * Hiragana table paired by position with qingyinpian, and the pool the four random distractor
     * tiles are drawn from.
     */
    private String[] qingyinping = new String[]{"あ", "い", "う","え","お","か","き","く","け","こ","さ","し","す","せ","そ","た","ち","つ","て","と","な",
            "に","ぬ","ね","の","は","ひ","ふ","へ","ほ","ま","み","む","め","も","や","い","ゆ","え","よ","ら","り","る","れ","ろ","わ","い","う","え","を","ん","が",
            "ぎ","ぐ","げ","ご","ざ","じ","ず","ぜ","ぞ","だ","ぢ","づ","で","ど","ば","び","ぶ","べ","ぼ","ぱ","ぴ","ぷ","ぺ","ぽ"};
    /**
     * Katakana at the same index as its hiragana in qingyinping; onCreate indexes this array with
     * qingyinping.length, so the two must keep the same length and order.
     */
    private String[] qingyinpian = new String[]{"ア", "イ", "ウ","エ","オ","カ","キ","ク","ケ","コ","サ","シ","ス","セ","ソ","タ","チ","ツ","テ","ト","ナ",
            "ニ","ヌ","ネ","ノ","ハ","ヒ","フ","ヘ","ホ","マ","ミ","ム","メ","モ","ヤ","イ","ユ","エ","ヨ","ラ","リ","ル","レ","ロ","ワ","イ","ウ","エ","ヲ","ン","ガ",
            "ギ","グ","ゲ","ゴ","ザ","ジ","ズ","ゼ","ゾ","ダ","ヂ","ヅ","デ","ド","バ","ビ","ブ","ベ","ボ","パ","ピ","プ","ペ","ポ"};
    private String uid;
    private SpellAdapter adapter;
    /**
     * Tiles for the current word after deduplication; handler reads msg.what as an index into this
     * list.
     */
    private List<String> wordList;
    /**
     * The "type" extra (5 when absent), sent to the server and passed on to UpDataSpellActivity.
     */
    private int type1;
    /**
     * Word ids (wid) from the server reply, shuffled, used in order by wordsNum.
     */
    private List<String> dataBase1;
    /**
     * LitePal row of the current word, null until message 1 finds one; the horn and mark buttons
     * read it.
     */
    private WordDatabase dataBase;
    /**
     * Two-way kana lookup filled in onCreate, used to add each answer character's counterpart as a
     * tile.
     */
    private Map<String, String> map;
    /**
     * The expected answer: the word's reading cut before any full-width parenthesis.
     */
    private String jaSub;
    /**
     * Answer characters handed to the adapter, rebuilt when a character is deleted.
     */
    private List<String> wordListSelect;

    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                ReviewTypeBean GsonData;
                // countNum drives both the loop below and the end check in message 2, so it must
                // stay equal to the server's list size. A malformed body or a null rv stops here.
                try {
                    GsonData = gson.fromJson(data, ReviewTypeBean.class);
                    countNum = GsonData.getRv().size();
                } catch (Exception e) {
                    ToastUtil.showShortToast("服务器错误");
                    return;
                }
                dataBase1 = new ArrayList<>();
                rv.setVisibility(View.VISIBLE);
                rl_show.setVisibility(View.GONE);
                for (int i = 0; i < countNum; i++) {
                    try {
                        dataBase1.add(GsonData.getRv().get(i).getWid());
                    } catch (Exception e) {
                        break;
                    }
                }
                // Shuffling gives each session a new word order; wordsNum restarts at the first
                // shuffled id.
                Collections.shuffle(dataBase1);
                wordsNum = 0;
                wordList = new ArrayList<>();
                try {
                    // An empty server list makes dataBase1.get(0) throw, and a Tag with no local
                    // row makes get(0) on the query result throw; either lands in the catch below
                    // and opens UpDataSpellActivity.
                    dataBase = LitePal.where("Tag = ?", dataBase1.get(wordsNum)).find(WordDatabase.class).get(0);
                    tv_ja.setText(dataBase.getJa());
                    tv_cx.setText(dataBase.getCx());
                    String ja = dataBase.getJa();
                    // Example: a reading "ねこ（猫）" gives jaSub "ねこ"; a reading with no "（" is used
                    // whole.
                    if (ja.contains("（")) {
                        jaSub = ja.substring(0, ja.indexOf("（"));
                    }else {
                        jaSub = ja;
                    }
                    jaSub = jaSub.trim();
                    int wordLength = jaSub.length();
                    // One tile per character of the answer, so the word can always be spelled from
                    // the grid.
                    for (int k = 0; k < wordLength; k++) {
                        wordList.add(jaSub.substring(k,k+1));
                    }
                    // Loops only over the first wordLength entries, the answer characters, so a
                    // counterpart added here is never looked up again.
                    for (int k = 0; k < wordLength; k++) {
                        String charAt = wordList.get(k);
                        String word = map.get(charAt);
                        if (word != null) {
                            wordList.add(word);
                        }
                    }
                    // Four random hiragana are added as further distractors.
                    for (int k = 0; k < 4; k++) {
                        Random ran = new Random();
                        int i = ran.nextInt(qingyinping.length);
                        wordList.add(qingyinping[i]);
                    }
                    tv_chinese.setText(dataBase.getCh());
                    // Example: jaSub "ねこ" gives ね, こ, then ネ, コ, then four random hiragana, eight
                    // entries before the shuffle and the duplicate removal, shown five to a row.
                    Collections.shuffle(wordList);
                    GridLayoutManager layoutManage = new GridLayoutManager(SpellActivity.this, 5);
                    rv.setLayoutManager(layoutManage);
                    wordListSelect = new ArrayList<>();
                    // removeDuplicate empties and refills wordList itself, so tile positions in
                    // the adapter's list match indices into wordList.
                    adapter = new SpellAdapter(removeDuplicate(wordList), SpellActivity.this,handler,wordListSelect);
                    rv.setAdapter(adapter);
                } catch (Exception e) {
                    downloadWords();
                }
            }else if (msg.what == 2) {
                // Example: with countNum 3 the words are at 0, 1 and 2, and the message that
                // arrives while word 2 is shown opens the closing dialog.
                if (wordsNum >= countNum - 1) {
                    showNormalDialog();
                } else {
                    // Undoes the reveal state from the fl click and the grading marks of the
                    // previous word.
                    iv_delete.setClickable(true);
                    rv.setVisibility(View.VISIBLE);
                    rl_show.setVisibility(View.GONE);
                    tv_answer.setText("");
                    // Clears the strike-through that handler sets on a wrong answer.
                    tv_answer.getPaint().setFlags(0);
                    iv_right.setVisibility(View.GONE);
                    iv_wrong.setVisibility(View.GONE);
                    wordsNum = wordsNum + 1;
                    wordList = new ArrayList<>();
                    // A Tag with no local row opens UpDataSpellActivity, as for the first word.
                    List<WordDatabase> found = LitePal.where("Tag = ?", dataBase1.get(wordsNum)).find(WordDatabase.class);
                    if (found.isEmpty()) {
                        downloadWords();
                        return;
                    }
                    dataBase = found.get(0);
                    tv_ja.setText(dataBase.getJa());
                    tv_cx.setText(dataBase.getCx());
                    String ja = dataBase.getJa();
                    if (ja.contains("（")) {
                        jaSub = ja.substring(0, ja.indexOf("（"));
                    } else {
                        jaSub = ja;
                    }
                    int wordLength = jaSub.length();
                    for (int i = 0; i < wordLength; i++) {
                        wordList.add(jaSub.substring(i,i+1));
                    }
                    for (int i = 0; i < wordLength; i++) {
                        String charAt = wordList.get(i);
                        String word = map.get(charAt);
                        if (word != null) {
                            wordList.add(word);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        Random ran = new Random();
                        int i1 = ran.nextInt(qingyinping.length);
                        wordList.add(qingyinping[i1]);
                    }
                    tv_chinese.setText(dataBase.getCh());
                    Collections.shuffle(wordList);
                    GridLayoutManager layoutManage = new GridLayoutManager(SpellActivity.this, 5);
                    rv.setLayoutManager(layoutManage);
                    wordListSelect = new ArrayList<>();
                    adapter = new SpellAdapter(removeDuplicate(wordList), SpellActivity.this, handler, wordListSelect);
                    rv.setAdapter(adapter);
                }
            }else if (msg.what == 3) {
                Toast.makeText(SpellActivity.this, "标记成功", Toast.LENGTH_SHORT).show();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String answerS = tv_answer.getText().toString();
            answerS += wordList.get(msg.what);
            // Once the answer is as long as jaSub, any further tap is ignored until a character is
            // deleted; a wrong answer stays on screen struck through.
            if (answerS.length() <= jaSub.length()) {
                if (answerS.length() == jaSub.length()) {
                    tv_answer.setText(answerS);
                    // Example: with jaSub "ねこ", tapping ね shows "ね", and tapping こ fills the
                    // answer and matches, so the right icon and sound follow.
                    if (answerS.trim().equals(jaSub.trim())) {
                        iv_right.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(SpellActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.right);
                        startService(intent);
                        // Waits one second before moving on so the right mark and its sound are
                        // seen and heard first.
                        new CountDownTimer(1000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                handler1.sendEmptyMessage(2);
                            }
                        }.start();
                    } else {
                        tv_answer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        iv_wrong.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(SpellActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.wrong);
                        startService(intent);
                    }
                } else {
                    tv_answer.setText(answerS);
                }
            }

        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        x.view().inject(this);
        wordListSelect = new ArrayList<>();
        uid = SharedPreferencesUtils.getUid(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("单词拼写");
        Intent intent = getIntent();
        // "type" defaults to 5 and "day" to 0 when the caller leaves them out; both go into the
        // request URL.
        type1 = intent.getIntExtra("type", 5);
        int aDay = intent.getIntExtra("day", 0);
        // hiragana <-> katakana lookup in both directions
        map = new HashMap<>();
        for (int i = 0; i < qingyinping.length; i++) {
            map.put(qingyinping[i], qingyinpian[i]);
        }
        for (int i = 0; i < qingyinping.length; i++) {
            map.put(qingyinpian[i], qingyinping[i]);
        }
        // When there is no network only a toast is shown, and no word ever loads.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            OkHttpManager.getInstance().getRequest(Constant.getReviewWords + uid + "&type=" + type1 + "&time_interval=" + aDay, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    // The reply is passed to handler1 as message 1 so the list and views are built
                    // on the main thread.
                    Message message = Message.obtain();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result", s);
                    message.setData(bundle);
                    handler1.sendMessage(message);
                }

                @Override
                protected void onError(Call call, int errorType, Exception e) {

                }
            }, this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilt from the answer minus its last character, one string per remaining
                // character, then handed to a fresh adapter over the same wordList.
                wordListSelect = new ArrayList<>();
                String answerS = tv_answer.getText().toString();
                int length = answerS.length();
                if (length > 1) {
                    String substring = answerS.substring(0, length-1);
                    length = substring.length();
                    for (int i = 0; i < length; i++) {
                        char charAt = substring.charAt(i);
                        wordListSelect.add(charAt+"");
                    }
                    tv_answer.setText(substring);
                    // Removing a character leaves the answer shorter than jaSub, so the
                    // wrong-answer strike-through is cleared.
                    tv_answer.getPaint().setFlags(0);
                } else {
                    tv_answer.setText("");
                    tv_answer.getPaint().setFlags(0);
                }
                adapter = new SpellAdapter(removeDuplicate(wordList),SpellActivity.this,handler, wordListSelect);
                rv.setAdapter(adapter);
                iv_right.setVisibility(View.GONE);
                iv_wrong.setVisibility(View.GONE);
            }
        });
        myHornView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dataBase is null until the first word loads, so tapping before then does nothing.
                if (dataBase == null) {
                    return;
                }
                myHornView.Play(dataBase.getJaudio(), dataBase.getTag() +"", SpellActivity.this);
            }
        });
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only after a wrong answer does a tap here hide the grid and show the rl_show
                // panel; delete is disabled until message 2 or the next button turns it back on.
                if (iv_wrong.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                    rl_show.setVisibility(View.VISIBLE);
                    iv_delete.setClickable(false);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the current word; on the last word this opens the closing dialog instead.
                handler1.sendEmptyMessage(2);
                iv_delete.setClickable(true);
            }
        });
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is copied into a final local so the background thread marks the word
                // shown at tap time even if message 2 replaces dataBase meanwhile.
                final WordDatabase word = dataBase;
                if (word == null) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,String> map=new HashMap<>();
                        final JSONObject json1=new JSONObject();
                        try {
                            json1.put("uid",uid);
                            json1.put("bid",word.getBid());
                            json1.put("wid",word.getTag());
                            json1.put("type",1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The server receives the mark as a one-element JSON array of uid, bid,
                        // wid and type 1 in the "data" field.
                        map.put("data", "[" + json1.toString() + "]");
                        HttpUtils.submitPostData(Constant.wordMark,map,"utf-8");
                        // The toast is shown through handler1 because this runs on a background
                        // thread without a Looper.
                        handler1.sendEmptyMessage(3);
                    }
                }).start();
            }
        });
    }
    /**
     * Shown when the last word is done; it cannot be cancelled, so its only button closes this
     * screen.
     */
    private void showNormalDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("");
        normalDialog.setMessage("恭喜您已经全部练习完毕");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SpellActivity.this.finish();
                    }
                });
        normalDialog.setCancelable(false);
        // 显示
        normalDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any playback the horn started so it does not outlive the screen.
        myHornView.onStop();
    }
    /** Opens UpDataSpellActivity with the same type to fetch the words, and closes this screen. */
    private void downloadWords() {
        Intent intent = new Intent(SpellActivity.this, UpDataSpellActivity.class);
        intent.putExtra("type", type1);
        startActivity(intent);
        finish();
    }

    /**
     * Removes repeats while keeping first-seen order, and changes the given list in place,
     * returning that same list; example: [ね, こ, ね] becomes [ね, こ].
     */
    private static List<String> removeDuplicate(List<String> lists) {
        LinkedHashSet<String> set = new LinkedHashSet<String>(lists.size());
        set.addAll(lists);
        lists.clear();
        lists.addAll(set);
        return lists;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

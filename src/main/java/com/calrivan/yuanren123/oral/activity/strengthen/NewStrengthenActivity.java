/*
 * Runs a review session over the words of one study plan, showing one exercise per word and
 * choosing the exercise from that word's wrongNumber value. onCreate gets the plan's word tags
 * from a JSON cache or from the network and posts message 9. Message 9 copies every locally stored
 * plan word into dataBase, puts the words still to review (wrongNumber not 0, cut 0) into data,
 * and draws the entry at index number. A correct spelling, the next button or the ignore button
 * updates the LitePal row and posts message 0, which rebuilds data, moves number on and redraws.
 * When data comes up empty, a rank request leads to handler1, which shows a popup, posts a
 * completion record and opens the share screen.
 */
package com.calrivan.yuanren123.oral.activity.strengthen;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.share.ClockShareActivity;
import com.calrivan.yuanren123.oral.activity.update.NewUpdateSWordActivity;
import com.calrivan.yuanren123.oral.adapter.spell.SpellAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.GridStrengthenAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenThreeAdapter;
import com.calrivan.yuanren123.oral.adapter.strengthen.StrengthenTwoAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.OneWordsBean;
import com.calrivan.yuanren123.oral.model.PlanWordBean;
import com.calrivan.yuanren123.oral.model.RankBean;
import com.calrivan.yuanren123.oral.model.WordDatabase;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.myHorn.MyHornView;
import com.calrivan.yuanren123.oral.view.popwindows.showTipPopWindow;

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
import org.litepal.crud.DataSupport;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//复习
@ContentView(R.layout.activity_strength)
public class NewStrengthenActivity extends BaseActivity {
    @ViewInject(R.id.rl_words_home)
    private RelativeLayout rl_home;
    @ViewInject(R.id.rv_spell)
    private RecyclerView rv;
    @ViewInject(R.id.fl_btn)
    private FrameLayout fl;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.btn_spell_next)
    private Button btn_next;
    @ViewInject(R.id.iv_cut_word)
    private Button iv_cut;
    @ViewInject(R.id.rl_spell_show)
    private RelativeLayout rl_show;
    @ViewInject(R.id.tv_spell_answer)
    private TextView tv_answer;
    @ViewInject(R.id.iv_spell_right)
    private ImageView iv_right;
    @ViewInject(R.id.iv_spell_wrong)
    private ImageView iv_wrong;

    @ViewInject(R.id.tv_words_show)
    private TextView tv_words_show;
    @ViewInject(R.id.tv_spell_chinese)
    private TextView tv_chinese;
    @ViewInject(R.id.tv_spell_cx)
    private TextView tv_cx;
    @ViewInject(R.id.tv_spell_ja)
    private TextView tv_ja;
    @ViewInject(R.id.tv_strength_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_strength_before)
    private TextView tv_before;
    @ViewInject(R.id.tv_one_Chinese)
    private TextView tv_one_Chinese;
    @ViewInject(R.id.tv_one_japan)
    private TextView tv_one_japan;
    @ViewInject(R.id.tv_two_japan)
    private TextView tv_two_japan;
    @ViewInject(R.id.rl_strength_spell)
    private RelativeLayout rl_spell;
    @ViewInject(R.id.rl_strength_tips)
    private RelativeLayout rl_tips;
    @ViewInject(R.id.rl_review_one)
    private RelativeLayout rl_review_other;
    @ViewInject(R.id.rv_review)
    private RecyclerView recyclerView;
    @ViewInject(R.id.gv_strength)
    private GridView gridView;
    @ViewInject(R.id.mhv_strengthen_voice)
    private MyHornView mhv_strengthen_voice;
    @ViewInject(R.id.mhv_strength_voice)
    private MyHornView mhv_strengthen_voice1;
    @ViewInject(R.id.mhv_spell_voice)
    private MyHornView myHornView_spell;
    @ViewInject(R.id.ll_words_show_one)
    private LinearLayout ll_prompt_one;
    @ViewInject(R.id.ll_words_show_two)
    private LinearLayout ll_prompt_two;
    @ViewInject(R.id.ll_select_voice)
    private LinearLayout ll_select_voice;
    @ViewInject(R.id.tv_strengthen_prompt)
    private TextView tv_strengthen_prompt;
    /**
     * Every plan word that has a local row, copied into OneWordsBean in plan order by message 9.
     * It supplies the answer choices built by random and the lookup behind the previous-word link.
     * Message 0 does not rebuild it, so it keeps answered and cut words too.
     */
    private List<OneWordsBean> dataBase;
    /**
     * The words still to review, in plan order: local rows whose wrongNumber is not "0" and whose
     * cut value is 0. Messages 0 and 9 rebuild it from scratch, so a word drops out as soon as its
     * row is updated.
     */
    private List<WordDatabase> data;
    /**
     * Plan from the server or the JSON cache. getRv().getList() holds the word tags as strings;
     * they are used as LitePal query values and, in handler1, parsed to an int.
     */
    private PlanWordBean planWordBean;
    /**
     * Maps each hiragana to its katakana and each katakana back to its hiragana, so the spelling
     * tiles can offer the other script's form of every kana in the word.
     */
    private Map<String,String> map;
    /**
     * Paired index by index with katakanaSyllables, so both arrays must keep the same length and
     * order. Some kana repeat in the や and わ rows, but each repeat sits beside the same katakana,
     * so putting it into map again leaves the pairing unchanged.
     */
    private String[] hiraganaSyllables = {
            "あ", "い", "う", "え", "お",
            "か", "き", "く", "け", "こ",
            "さ", "し", "す", "せ", "そ",
            "た", "ち", "つ", "て", "と",
            "な", "に", "ぬ", "ね", "の",
            "は", "ひ", "ふ", "へ", "ほ",
            "ま", "み", "む", "め", "も",
            "や", "い", "ゆ", "え", "よ",
            "ら", "り", "る", "れ", "ろ",
            "わ", "い", "う", "え", "を",
            "ん", "が", "ぎ", "ぐ", "げ",
            "ご", "ざ", "じ", "ず", "ぜ",
            "ぞ", "だ", "ぢ", "づ", "で",
            "ど", "ば", "び", "ぶ", "べ",
            "ぼ", "ぱ", "ぴ", "ぷ", "ぺ", "ぽ"
    };

    /**
     * Counterpart of hiraganaSyllables at each index. The repeated イ, ウ and エ line up with the
     * repeated い, う and え.
     */
    private String[] katakanaSyllables = {
            "ア", "イ", "ウ", "エ", "オ",
            "カ", "キ", "ク", "ケ", "コ",
            "サ", "シ", "ス", "セ", "ソ",
            "タ", "チ", "ツ", "テ", "ト",
            "ナ", "ニ", "ヌ", "ネ", "ノ",
            "ハ", "ヒ", "フ", "ヘ", "ホ",
            "マ", "ミ", "ム", "メ", "モ",
            "ヤ", "イ", "ユ", "エ", "ヨ",
            "ラ", "リ", "ル", "レ", "ロ",
            "ワ", "イ", "ウ", "エ", "ヲ",
            "ン", "ガ", "ギ", "グ", "ゲ",
            "ゴ", "ザ", "ジ", "ズ", "ゼ",
            "ゾ", "ダ", "ヂ", "ヅ", "デ",
            "ド", "バ", "ビ", "ブ", "ベ",
            "ボ", "パ", "ピ", "プ", "ペ", "ポ"
    };

    /**
     * Read from preferences as an int in onCreate. It keys the plan cache and the version and
     * completion preferences, and it goes into every server request.
     */
    private int bid;
    /**
     * Index into data of the word on screen. It starts at 0, and only message 0 moves it, wrapping
     * back to 0 once it reaches data's size.
     */
    private int number;
    private String uid;
    /**
     * Holds the rank response. It is stored just before handler1 is signalled to show the popup.
     */
    private RankBean rankBean;
    private showTipPopWindow popWindow;
    /**
     * Broadcast only after the completion record has been posted successfully, just before the
     * share screen opens.
     */
    private static final String ACTION = "StudyComplete";
    private SpellAdapter spellAdapter;
    /**
     * Spelling tiles for the current word. handlerSpell treats msg.what as an index into this
     * list, so it must be the same list, in the same order, that SpellAdapter shows.
     * removeDuplicate edits it in place to keep that true.
     */
    private List<String> wordList;
    /**
     * Characters already typed. The delete button rebuilds it from the answer text and hands it to
     * a new SpellAdapter.
     */
    private List<String> wordListSelect;
    /**
     * Answer choices for the current multiple-choice exercise, as returned by random and then
     * shuffled.
     */
    private List<OneWordsBean> oneWordsData;
    /**
     * Target spelling: the word's Ja up to any full-width opening parenthesis, trimmed.
     * handlerSpell checks the typed text against it, first by length and then by content.
     */
    private String jaSub;

    /**
     * Empty because views are bound by x.view().inject in onCreate instead.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_strength;
    }

    /**
     * Binds views, hides both prompt panels, resets number, reads uid and bid, and starts loading
     * the plan. It also wires the buttons that read the current word only at click time. Every
     * word-dependent screen is drawn only once message 9 arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //绑定
        x.view().inject(this);
        Log.d("NewStrengthenActivity", "onCreate: 1");
        //提示隐藏
        ll_prompt_one.setVisibility(View.GONE);
        ll_prompt_two.setVisibility(View.GONE);
        //number从0开始计数
        number = 0;
        uid = SharedPreferencesUtils.getUid(this);
        // Integer.valueOf throws NumberFormatException if the stored value is not a number, which
        // would end onCreate here. The cached plan is then looked up under bid as a string key.
        bid = Integer.valueOf(SharedPreferencesUtils.getSBid(this));
        String getCutData = SharedPreferencesUtils.getCutData(NewStrengthenActivity.this, ""+bid);

        //没有缓存时从网络获取计划单词，否则解析缓存
        if (getCutData.equals("0")) {
            // On the network path, a successful reply is stored and message 9 is posted. onError
            // is empty, so after a failed request message 9 never arrives and no word is drawn.
            if(NetUtil.isNetworkAvailable(this)){
                String url = Constant.getPlanWords + uid + "&bid=" + bid;
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<PlanWordBean>(this) {
                    @Override
                    protected void onSuccess(Call call, Response response, PlanWordBean bean) {
                        planWordBean = bean;
                        // Posting through handler moves all screen work onto the main thread,
                        // whichever thread LoadCallBack calls onSuccess on.
                        handler.sendEmptyMessage(9);
                    }
                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {

                    }
                }, this);
            }else {
                // With no cache and no network there is nothing to show, so the screen closes
                // after the toast.
                Toast.makeText(this,"当前网络不可用",Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Gson gson = new Gson();
            // The cached string holds the same PlanWordBean JSON, so from message 9 on, both paths
            // behave identically.
            planWordBean = gson.fromJson(getCutData, PlanWordBean.class);
            handler.sendEmptyMessage(9);
        }

        //关闭按钮
        rl_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //平假名与片假名互相对应
        map = new HashMap<>();
        // Forward direction: each hiragana maps to the katakana at the same index.
        for (int i = 0; i < hiraganaSyllables.length; i++) {
            map.put(hiraganaSyllables[i], katakanaSyllables[i]);
        }
        // Reverse direction, so a katakana in a word also gets its hiragana tile. Example: "ね"
        // gives "ネ", and "ネ" gives "ね".
        for (int i = 0; i < hiraganaSyllables.length; i++) {
            map.put(katakanaSyllables[i], hiraganaSyllables[i]);
        }
        //拼写删除
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wordListSelect = new ArrayList<>();
                String s = tv_answer.getText().toString();
                int i = s.length();
                if (i > 1) {
                    String substring = s.substring(0, i - 1);
                    int len = substring.length();
                    for (int j = 0; j < len; j++) {
                        char charAt = substring.charAt(j);
                        wordListSelect.add(charAt + "");
                    }
                    tv_answer.setText(substring);
                    tv_answer.getPaint().setFlags(0);
                } else {
                    tv_answer.setText("");
                    tv_answer.getPaint().setFlags(0);
                }
                // wordList was deduplicated when the word was drawn, so removeDuplicate leaves it
                // unchanged, and tile indexes stay aligned with what handlerSpell reads.
                spellAdapter = new SpellAdapter(removeDuplicate(wordList), NewStrengthenActivity.this, handlerSpell, wordListSelect);
                rv.setAdapter(spellAdapter);
                iv_right.setVisibility(View.GONE);
                iv_wrong.setVisibility(View.GONE);
            }
        });
        //显示正确答案
        fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iv_wrong.getVisibility() == View.VISIBLE) {
                    rv.setVisibility(View.GONE);
                    rl_show.setVisibility(View.VISIBLE);
                    iv_delete.setClickable(false);
                }
            }
        });
        //进入下一个
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_next.setClickable(false);
                //更新本地数据库
                ContentValues values = new ContentValues();
                values.put("wrongNumber", 0);
                try {
                    // updateAll matches on Ja, so every row with this Ja is reset. If data is
                    // still null or number is out of range, the exception is caught and message 0
                    // is posted anyway, so the screen still refreshes.
                    LitePal.updateAll(WordDatabase.class, values, "Ja = ?", data.get(number).getJa());
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(0);
                }

                // Undoes the disable applied when the correct answer was revealed.
                iv_delete.setClickable(true);


            }
        });
//声音播放
        myHornView_spell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mhv_strengthen_voice.onStop();
                mhv_strengthen_voice1.onStop();
                myHornView_spell.onStop();
                myHornView_spell.Play(data.get(number).getJaudio(), "0", NewStrengthenActivity.this);
            }
        });
        //忽略
        iv_cut.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (data == null) {
                    return;
                }
                // Disabled until message 0 redraws, so one word cannot be cut twice.
                iv_cut.setClickable(false);
                ContentValues values = new ContentValues();
                values.put("cut", "1");
                    try {
                        LitePal.updateAll(WordDatabase.class, values, "Ja = ?", data.get(number).getJa());
                        Intent intent = new Intent(NewStrengthenActivity.this, VideoService.class);
                        intent.putExtra("musicId", R.raw.guo);
                        startService(intent);
                        // The server report ignores its result, since both callbacks are empty.
                        // Without a network the screen closes after the toast, yet message 0 is
                        // still posted below.
                        if(NetUtil.isNetworkAvailable(NewStrengthenActivity.this)){
                            OkHttpManager.getInstance().getRequest(Constant.userCutWord + uid + "&bid=" + bid + "&wid=" + data.get(number).getTag(), new LoadCallBack<String>(NewStrengthenActivity.this) {
                                @Override
                                protected void onSuccess(Call call, Response response, String bean) {
                                }
                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {

                                }
                            }, NewStrengthenActivity.this);
                        }else {
                            ToastUtil.showShortToast("当前网络不可用");
                            finish();
                        }
                        // Whether or not the update or the request setup throws, message 0 is
                        // posted to rebuild data without the cut word.
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(0);
                    }

            }
        });

    }
    //更新页面,根据id去数据库找
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Main screen handler, keyed on msg.what. 0 rebuilds data and draws the next word; 1 and 2
        // switch the prompt panels; 3 opens the detail screen for the current word; 9 builds
        // dataBase and data and draws the first word. The choice adapters are given this handler,
        // so they can post these codes too.
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                data = new ArrayList<>();
                // The same filter as in message 9 runs again, so words answered, skipped or cut
                // since the last draw drop out. A tag with no matching row makes get(0) throw; the
                // exception is caught and the tag is skipped.
                int size = planWordBean.getRv().getList().size();
                for (int i = 0; i < size; i++) {
                    try {
                        List<WordDatabase> phrasebean = LitePal.where("wrongNumber != ? and Tag = ?", "0", planWordBean.getRv().getList().get(i)).find(WordDatabase.class);
                        if(phrasebean.get(0).isCut() == 0){
                            data.add(phrasebean.get(0));
                        }
                    } catch (Exception e) {
                    }
                }
                tv_num.setText("需复习:" + data.size());
                // Moves to the next index, wrapping to 0. data was rebuilt first, so indexes can
                // shift. Example: data is [A, B, C, D] with number 1 (B). Once B is cleared, data
                // is [A, C, D] and number becomes 2, so D is drawn and C comes round after the
                // wrap.
                number = number + 1;
                if (number >= data.size()) {
                    number = 0;
                }
                //显示上一个
                tv_before.setVisibility(View.VISIBLE);
                // sendEmptyMessage carries no "Ja" entry, so getString returns null and the view
                // shows no text. A sender that puts "Ja" into the message data makes that word
                // appear here as the previous word.
                tv_before.setText(msg.getData().getString("Ja"));
                //如果复习完毕,跳转到打卡分享画面
                if (data.size() == 0) {
                    //获取排名
                    String url = Constant.getRank + uid;
                    //完成状态设置
                    SharedPreferencesUtils.setIsCompleteWords(NewStrengthenActivity.this, false, bid + "");
                    if(NetWorkUtils.isNetworkAvailable(NewStrengthenActivity.this)){
                        OkHttpManager.getInstance().getRequest(url, new LoadCallBack<RankBean>(NewStrengthenActivity.this) {

                            @Override
                            protected void onSuccess(Call call, Response response, RankBean bean) {
                                rankBean = bean;
                                handler1.sendEmptyMessage(0);
                            }

                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {

                            }
                        }, NewStrengthenActivity.this);
                    }else{
                        Toast.makeText(NewStrengthenActivity.this,"当前网络不可用",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //类型
                    int type = data.get(number).getWrongNumber();
                    // Every type except -4 restarts the word audio. Type -4 draws nothing new, so
                    // the previous exercise stays on screen.
                    if (type != -4) {
                        mhv_strengthen_voice.onStop();
                        mhv_strengthen_voice1.onStop();
                        myHornView_spell.onStop();
                        mhv_strengthen_voice.Play(data.get(number).getJaudio(), data.get(number).getTag() + "", NewStrengthenActivity.this);
                    }
                    // wrongNumber picks the exercise: -3 is spelling, -2 is listening with
                    // choices, -1 shows the meaning with choices, 1 shows the word with choices in
                    // a list, and 2 shows the same in a grid. data never holds a wrongNumber of 0
                    // here, and any value not listed leaves the screen as it was.
                    switch (type) {
                        case -4:
                            break;
                        case -3:
                            //拼写
                            ll_select_voice.setVisibility(View.GONE);
                            rl_review_other.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            rl_tips.setVisibility(View.GONE);
                            rl_spell.setVisibility(View.VISIBLE);
                            wordList = new ArrayList<>();
                            iv_delete.setClickable(true);
                            rv.setVisibility(View.VISIBLE);
                            rl_show.setVisibility(View.GONE);
                            tv_answer.setText("");
                            tv_answer.getPaint().setFlags(0);
                            iv_right.setVisibility(View.GONE);
                            iv_wrong.setVisibility(View.GONE);
                            tv_ja.setText(data.get(number).getJa());
                            tv_cx.setText(data.get(number).getCx());
                            // Text from the full-width "（" onward is cut off and the rest is
                            // trimmed. Example: "ねこ（猫）" gives "ねこ".
                            String ja = data.get(number).getJa();
                            if (ja.contains("（")) {
                                jaSub = ja.substring(0, ja.indexOf("（"));
                            } else {
                                jaSub = ja;
                            }
                            jaSub = jaSub.trim();
                            int len = jaSub.length();
                            // One tile per character of jaSub, taken with substring so each tile
                            // is exactly one char.
                            for (int i = 0; i < len; i++) {
                                wordList.add(jaSub.substring(i, i + 1));
                            }

                            // Only the first len entries, the word's own characters, are looked
                            // up, so added counterparts are not mapped back again. Characters
                            // without an entry, such as kanji, get no extra tile. Example: "ねこ"
                            // gives [ね, こ, ネ, コ].
                            for (int i = 0; i < len; i++) {
                                String result = map.get(wordList.get(i));
                                if (result != null) {
                                    wordList.add(result);
                                }
                            }
                            tv_chinese.setText(data.get(number).getCh());
                            // Shuffled before deduplication, which keeps the first occurrence of
                            // each tile. Example: "ここ" gives [こ, こ, コ, コ], which is shuffled and
                            // then cut to one こ and one コ.
                            Collections.shuffle(wordList);
                            // Tiles are laid out five to a row.
                            GridLayoutManager layoutManage = new GridLayoutManager(NewStrengthenActivity.this, 5);
                            rv.setLayoutManager(layoutManage);
                            wordListSelect = new ArrayList<>();
                            // removeDuplicate edits wordList itself, so the list the adapter shows
                            // and the list handlerSpell indexes are the same object in the same
                            // order.
                            spellAdapter = new SpellAdapter(removeDuplicate(wordList), NewStrengthenActivity.this, handlerSpell, wordListSelect);
                            rv.setAdapter(spellAdapter);
                            break;
                        case -2:
                            // The listening exercise hides the word text and shows a second horn
                            // that replays the audio. The choices go to StrengthenThreeAdapter in
                            // a vertical list.
                            ll_select_voice.setVisibility(View.GONE);
                            rl_review_other.setVisibility(View.VISIBLE);
                            rl_tips.setVisibility(View.VISIBLE);
                            rl_spell.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            mhv_strengthen_voice1.setVisibility(View.VISIBLE);
                            ll_prompt_one.setVisibility(View.GONE);
                            ll_prompt_two.setVisibility(View.GONE);
                            tv_one_Chinese.setText(data.get(number).getJe());
                            tv_one_japan.setText(data.get(number).getCe());
                            tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());

                            // Set again on every draw, replacing the earlier listener. It reads
                            // data and number at click time, so it always plays the word now on
                            // screen.
                            mhv_strengthen_voice1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mhv_strengthen_voice.onStop();
                                    mhv_strengthen_voice1.onStop();
                                    myHornView_spell.onStop();
                                    mhv_strengthen_voice1.Play(data.get(number).getJaudio(), data.get(number).getTag() + "", NewStrengthenActivity.this);
                                }
                            });
                            // random counts its filler tags down from the tag of data's first
                            // entry. The shuffle spreads the answer, which random's default branch
                            // puts last.
                            oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                            Collections.shuffle(oneWordsData);
                                tv_words_show.setVisibility(View.INVISIBLE);

                            StrengthenThreeAdapter threeAdapter = new StrengthenThreeAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                            recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(threeAdapter);
                            break;
                        case -1:
                            // The meaning exercise shows the Ch text as the question and gives the
                            // choices to StrengthenTwoAdapter. The extra horn is hidden.
                            ll_select_voice.setVisibility(View.GONE);
                            rl_review_other.setVisibility(View.VISIBLE);
                            rl_tips.setVisibility(View.VISIBLE);
                            rl_spell.setVisibility(View.GONE);
                            tv_words_show.setVisibility(View.VISIBLE);
                            mhv_strengthen_voice1.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            tv_one_Chinese.setText(data.get(number).getJe());
                            tv_one_japan.setText(data.get(number).getCe());
                            tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());

                            oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_prompt_one.setVisibility(View.GONE);
                            ll_prompt_two.setVisibility(View.GONE);
                            Collections.shuffle(oneWordsData);
                            tv_words_show.setText(data.get(number).getCh());
                            StrengthenTwoAdapter twoAdapter = new StrengthenTwoAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                            recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(twoAdapter);
                            break;
                        case 1:
                            // The word exercise shows the Japanese word and lists the choices
                            // through StrengthenAdapter.
                            ll_select_voice.setVisibility(View.GONE);
                            rl_review_other.setVisibility(View.VISIBLE);
                            rl_tips.setVisibility(View.VISIBLE);
                            rl_spell.setVisibility(View.GONE);
                            tv_words_show.setVisibility(View.VISIBLE);
                            mhv_strengthen_voice1.setVisibility(View.GONE);
                            tv_one_Chinese.setText(data.get(number).getJe());
                            tv_one_japan.setText(data.get(number).getCe());
                            tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());
                            gridView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            ll_prompt_one.setVisibility(View.GONE);
                            ll_prompt_two.setVisibility(View.GONE);

                            oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                            Collections.shuffle(oneWordsData);
                            // When the GetSetShow preference is on, the part from the full-width
                            // parenthesis onward is dropped. Otherwise the full Ja is shown.
                            if(SharedPreferencesUtils.GetSetShow(NewStrengthenActivity.this)){
                                String name = data.get(number).getJa();
                                if(name.contains("（")){
                                    String jieguo = name.substring(0, name.indexOf("（"));
                                    tv_words_show.setText(jieguo);
                                }else{
                                    tv_words_show.setText(name);
                                }
                            } else {
                                tv_words_show.setText(data.get(number).getJa());
                            }

                            StrengthenAdapter adapter = new StrengthenAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                            recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);
                            break;
                        case 2:
                            // Same as type 1, except the choices sit in the GridView through
                            // GridStrengthenAdapter and the RecyclerView is hidden.
                            ll_select_voice.setVisibility(View.GONE);
                            rl_review_other.setVisibility(View.VISIBLE);
                            rl_tips.setVisibility(View.VISIBLE);
                            rl_spell.setVisibility(View.GONE);
                            tv_words_show.setVisibility(View.VISIBLE);
                            mhv_strengthen_voice1.setVisibility(View.GONE);
                            tv_one_Chinese.setText(data.get(number).getJe());
                            tv_one_japan.setText(data.get(number).getCe());
                            tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());
                            gridView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            ll_prompt_one.setVisibility(View.GONE);
                            ll_prompt_two.setVisibility(View.GONE);
                            oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                            Collections.shuffle(oneWordsData);
                            if(SharedPreferencesUtils.GetSetShow(NewStrengthenActivity.this)){
                                String name = data.get(number).getJa();
                                if(name.contains("（")){
                                    String JG = name.substring(0, name.indexOf("（"));
                                    tv_words_show.setText(JG);
                                }else{
                                    tv_words_show.setText(name);
                                }
                            } else {
                                tv_words_show.setText(data.get(number).getJa());
                            }

                            GridStrengthenAdapter gridStrengthenAdapter = new GridStrengthenAdapter(NewStrengthenActivity.this, handler, oneWordsData, data.get(number).getJa(), data.get(number).getTag());
                            gridView.setAdapter(gridStrengthenAdapter);
                        // Case 2 runs on into the empty default, which does nothing more.
                        default:
                    }
                }

                // Re-enables ignore and next once the new word is drawn. Their own click handlers,
                // or a correct spelling, had disabled them.
                iv_cut.setClickable(true);
                btn_next.setClickable(true);
            } else if (msg.what == 1) {
                // Sent when the prompt text is tapped. Panel two is hidden so only one prompt
                // panel shows at a time; message 2 does the reverse.
                ll_prompt_one.setVisibility(View.VISIBLE);
                ll_prompt_two.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                ll_prompt_one.setVisibility(View.GONE);
                ll_prompt_two.setVisibility(View.VISIBLE);
            } else if (msg.what == 3) {
                // Opens the detail screen for the word at number. The extra keys match those sent
                // by the previous-word link.
                Intent intent = new Intent(NewStrengthenActivity.this, StrengthenDetailActivity.class);

                intent.putExtra("Ja", data.get(number).getJa());
                intent.putExtra("Cx", data.get(number).getCx());
                intent.putExtra("Pic", data.get(number).getPic());
                intent.putExtra("Je", data.get(number).getJe());
                intent.putExtra("Ce", data.get(number).getCe());
                intent.putExtra("Ch", data.get(number).getCh());
                intent.putExtra("Jaudio", data.get(number).getJaudio());
                intent.putExtra("Jsentence", data.get(number).getJsentence());
                intent.putExtra("Jvideo", data.get(number).getJvideo());
                intent.putExtra("Tag", data.get(number).getTag());

                startActivity(intent);
            } else if (msg.what == 9) {
                // First build after the plan arrives: one OneWordsBean per tag that has a local
                // row, in plan order. A tag with no row makes get(0) throw; the exception is
                // caught and the tag is skipped.
                int size = planWordBean.getRv().getList().size();
                dataBase = new ArrayList<>();
                Log.d("NewStrengthenActivity", "onCreate: 2！！！！！！" + size);
                for (int i = 0; i < size; i++) {
                    List<WordDatabase> phraseBeans = LitePal.where("Tag = ?", planWordBean.getRv().getList().get(i)).find(WordDatabase.class);
                    OneWordsBean dataBase2 = new OneWordsBean();
                    try {
                        dataBase2.setJa(phraseBeans.get(0).getJa());
                        dataBase2.setCx(phraseBeans.get(0).getCx());
                        dataBase2.setCh(phraseBeans.get(0).getCh());
                        dataBase2.setPic(phraseBeans.get(0).getPic());
                        dataBase2.setJe(phraseBeans.get(0).getJe());
                        dataBase2.setCe(phraseBeans.get(0).getCe());
                        dataBase2.setJaudio(phraseBeans.get(0).getJaudio());
                        dataBase2.setJsentence(phraseBeans.get(0).getJsentence());
                        dataBase2.setJvideo(phraseBeans.get(0).getJvideo());
                        dataBase2.setId(phraseBeans.get(0).getId());
                        dataBase2.setTag(phraseBeans.get(0).getTag());
                        Log.d("NewStrengthenActivity", "5!!!!" + i);
                        dataBase.add(dataBase2);
                    } catch (Exception e) {

                    }
                }
                // None of the plan's words are stored locally. The version for this bid is reset
                // to "0", and the update screen opens in place of this one.
                if (dataBase.size() == 0) {
                    Log.d("NewStrengthenActivity", "onCreate: 3！！！！！！");
                    SharedPreferencesUtils.saveVersion(NewStrengthenActivity.this, "0", "" + bid);
                    Intent intent = new Intent(NewStrengthenActivity.this, NewUpdateSWordActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Uses the same review filter as message 0, but number is not moved. The first
                    // word drawn is therefore data's entry at the index set in onCreate, 0.
                    data = new ArrayList<>();
                    int size2 = planWordBean.getRv().getList().size();

                    for (int i = 0; i < size2; i++) {
                        try {
                            List<WordDatabase> phrasebean = LitePal.where("wrongNumber != ? and Tag = ? ", "0", planWordBean.getRv().getList().get(i)).find(WordDatabase.class);
                            if(phrasebean.get(0).isCut() == 0){
                                data.add(phrasebean.get(0));
                                Log.d("NewStrengthenActivity", "7!!!!" + i);
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Nothing is left to review from the start, so this takes the completion path
                    // of message 0. The difference is that a failed rank request posts message
                    // 101, which matches none of the branches above, and closes the screen.
                    if (data.size() == 0) {
                        Log.d("NewStrengthenActivity", "9!!!!");
                        //没有需要复习的，跳转到打卡分享页
                        //获取排名
                        String url = Constant.getRank + uid;
                        //完成状态设置
                        SharedPreferencesUtils.setIsCompleteWords(NewStrengthenActivity.this, false, bid + "");
                        if(NetWorkUtils.isNetworkAvailable(NewStrengthenActivity.this)){
                            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<RankBean>(NewStrengthenActivity.this) {

                                @Override
                                protected void onSuccess(Call call, Response response, RankBean bean) {
                                    rankBean = bean;
                                    handler1.sendEmptyMessage(0);
                                }

                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {
                                    handler.sendEmptyMessage(101);
                                    finish();
                                }
                            }, NewStrengthenActivity.this);
                        }else{
                            ToastUtil.showShortToast("当前网络不可用");
                        }
                    } else {
                        Log.d("NewStrengthenActivity", "10!!!!");
                        // Plays the word audio for every type, -4 included, before the exercise is
                        // drawn.
                        mhv_strengthen_voice.onStop();
                        mhv_strengthen_voice1.onStop();
                        myHornView_spell.onStop();
                        mhv_strengthen_voice.Play(data.get(number).getJaudio(), data.get(number).getTag() + "", NewStrengthenActivity.this);


                        // The prompt plays the example sentence under the id "J" plus the tag
                        // rather than the bare tag. It then shows prompt panel one through message
                        // 1.
                        tv_strengthen_prompt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mhv_strengthen_voice1.onStop();
                                myHornView_spell.onStop();
                                mhv_strengthen_voice.Play(data.get(number).getJsentence(), "J" + data.get(number).getTag(), NewStrengthenActivity.this);
                                handler.sendEmptyMessage(1);
                            }
                        });
                        // Replays the current word. The listener is set once here but reads number
                        // at click time, so it follows number as it moves.
                        mhv_strengthen_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mhv_strengthen_voice.onStop();
                                mhv_strengthen_voice1.onStop();
                                myHornView_spell.onStop();
                                mhv_strengthen_voice.Play(data.get(number).getJaudio(), data.get(number).getTag() + "", NewStrengthenActivity.this);
                            }
                        });
                        // The count shows how many words are still in data; message 0 refreshes it
                        // after every rebuild.
                        tv_num.setText("需复习:" + data.size());

                        tv_one_Chinese.setText(data.get(number).getJe());
                        tv_one_japan.setText(data.get(number).getCe());
                        tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());

                        //类型
                        int type = data.get(number).getWrongNumber();
                        // Same exercise selection as in message 0, plus a case 0 that hands over
                        // to message 0 to rebuild and move on.
                        switch (type) {
                            case -4:
                                break;
                            case -3:
                                //拼写
                                ll_select_voice.setVisibility(View.GONE);
                                rl_review_other.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                rl_tips.setVisibility(View.GONE);
                                rl_spell.setVisibility(View.VISIBLE);
                                wordList = new ArrayList<>();
                                iv_delete.setClickable(true);
                                rv.setVisibility(View.VISIBLE);
                                rl_show.setVisibility(View.GONE);
                                tv_answer.setText("");
                                tv_answer.getPaint().setFlags(0);
                                iv_right.setVisibility(View.GONE);
                                iv_wrong.setVisibility(View.GONE);
                                tv_ja.setText(data.get(number).getJa());
                                tv_cx.setText(data.get(number).getCx());
                                String ja = data.get(number).getJa();
                                if (ja.contains("（")) {
                                    jaSub = ja.substring(0, ja.indexOf("（"));
                                } else {
                                    jaSub = ja;
                                }
                                jaSub = jaSub.trim();
                                int len = jaSub.length();
                                for (int i = 0; i < len; i++) {
                                    wordList.add(jaSub.substring(i, i + 1));
                                }

                                for (int i = 0; i < len; i++) {
                                    String result = map.get(wordList.get(i));
                                    if (result != null) {
                                        wordList.add(result);
                                    }
                                }
                                tv_chinese.setText(data.get(number).getCh());
                                Collections.shuffle(wordList);
                                GridLayoutManager layoutManage = new GridLayoutManager(NewStrengthenActivity.this, 5);
                                rv.setLayoutManager(layoutManage);
                                wordListSelect = new ArrayList<>();
                                spellAdapter = new SpellAdapter(removeDuplicate(wordList), NewStrengthenActivity.this, handlerSpell, wordListSelect);
                                rv.setAdapter(spellAdapter);
                                break;
                            case -2:
                                ll_select_voice.setVisibility(View.GONE);
                                rl_review_other.setVisibility(View.VISIBLE);
                                rl_tips.setVisibility(View.VISIBLE);
                                rl_spell.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                mhv_strengthen_voice1.setVisibility(View.VISIBLE);
                                ll_prompt_one.setVisibility(View.GONE);
                                ll_prompt_two.setVisibility(View.GONE);
                                tv_one_Chinese.setText(data.get(number).getJe());
                                tv_one_japan.setText(data.get(number).getCe());
                                tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());
                                mhv_strengthen_voice1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mhv_strengthen_voice.onStop();
                                        mhv_strengthen_voice1.onStop();
                                        myHornView_spell.onStop();
                                        mhv_strengthen_voice1.Play(data.get(number).getJaudio(), data.get(number).getTag() + "", NewStrengthenActivity.this);
                                    }
                                });
                                oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                                Collections.shuffle(oneWordsData);
                                tv_words_show.setVisibility(View.INVISIBLE);

                                StrengthenThreeAdapter threeAdapter = new StrengthenThreeAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                                recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(threeAdapter);
                                break;
                            case -1:
                                ll_select_voice.setVisibility(View.GONE);
                                rl_review_other.setVisibility(View.VISIBLE);
                                rl_tips.setVisibility(View.VISIBLE);
                                rl_spell.setVisibility(View.GONE);
                                tv_words_show.setVisibility(View.VISIBLE);
                                mhv_strengthen_voice1.setVisibility(View.GONE);
                                gridView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                tv_one_Chinese.setText(data.get(number).getJe());
                                tv_one_japan.setText(data.get(number).getCe());
                                tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());
                                oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_prompt_one.setVisibility(View.GONE);
                                ll_prompt_two.setVisibility(View.GONE);
                                Collections.shuffle(oneWordsData);
                                tv_words_show.setText(data.get(number).getCh());

                                StrengthenTwoAdapter twoAdapter = new StrengthenTwoAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                                recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(twoAdapter);
                                break;
                            case 0:
                                //重新加载下一个
                                handler.sendEmptyMessage(0);
                                break;
                            case 1:
                                ll_select_voice.setVisibility(View.GONE);
                                rl_review_other.setVisibility(View.VISIBLE);
                                rl_tips.setVisibility(View.VISIBLE);
                                rl_spell.setVisibility(View.GONE);
                                tv_words_show.setVisibility(View.VISIBLE);
                                mhv_strengthen_voice1.setVisibility(View.GONE);
                                tv_one_Chinese.setText(data.get(number).getJe());
                                tv_one_japan.setText(data.get(number).getCe());
                                tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());

                                gridView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                ll_prompt_one.setVisibility(View.GONE);
                                ll_prompt_two.setVisibility(View.GONE);
                                oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                                Collections.shuffle(oneWordsData);
                                if(SharedPreferencesUtils.GetSetShow(NewStrengthenActivity.this)){
                                    String name = data.get(number).getJa();
                                    if(name.contains("（")){
                                        String jieguo = name.substring(0, name.indexOf("（"));
                                        tv_words_show.setText(jieguo);
                                    }else{
                                        tv_words_show.setText(name);
                                    }
                                } else {
                                    tv_words_show.setText(data.get(number).getJa());
                                }

                                StrengthenAdapter adapter = new StrengthenAdapter(NewStrengthenActivity.this, oneWordsData, data.get(number).getJa(), handler,data.get(number).getTag());
                                recyclerView.setLayoutManager(new LinearLayoutManager(NewStrengthenActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                                break;
                            case 2:
                                ll_select_voice.setVisibility(View.GONE);
                                rl_review_other.setVisibility(View.VISIBLE);
                                rl_tips.setVisibility(View.VISIBLE);
                                rl_spell.setVisibility(View.GONE);
                                tv_words_show.setVisibility(View.VISIBLE);
                                mhv_strengthen_voice1.setVisibility(View.GONE);
                                tv_one_Chinese.setText(data.get(number).getJe());
                                tv_one_japan.setText(data.get(number).getCe());
                                tv_two_japan.setText(data.get(number).getCh() + data.get(number).getCx());
                                gridView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                ll_prompt_one.setVisibility(View.GONE);
                                ll_prompt_two.setVisibility(View.GONE);
                                oneWordsData = random(dataBase, dataBase.size(), data.get(number).getJa(),data.get(0).getTag());
                                Collections.shuffle(oneWordsData);
                                if(SharedPreferencesUtils.GetSetShow(NewStrengthenActivity.this)){
                                    String name = data.get(number).getJa();
                                    if(name.contains("（")){
                                        String JG = name.substring(0, name.indexOf("（"));
                                        tv_words_show.setText(JG);
                                    }else{
                                        tv_words_show.setText(name);
                                    }
                                } else {
                                    tv_words_show.setText(data.get(number).getJa());
                                }

                                GridStrengthenAdapter gridStrengthenAdapter = new GridStrengthenAdapter(NewStrengthenActivity.this, handler, oneWordsData, data.get(number).getJa(), data.get(number).getTag());
                                gridView.setAdapter(gridStrengthenAdapter);
                            default:
                        }

                        // The link first shows the last word in dataBase. Message 0 later replaces
                        // the text with the message's "Ja" entry.
                        tv_before.setText(dataBase.get(dataBase.size() - 1).getJa());
                        // Opens the detail screen for the first dataBase entry whose Ja equals the
                        // shown text. If none matches, for example when the text is empty, nothing
                        // happens.
                        tv_before.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String ja = tv_before.getText().toString();
                                int size = dataBase.size();
                                for (int i = 0; i < size; i++) {
                                    if (ja.equals(dataBase.get(i).getJa())) {
                                        Intent intent = new Intent(NewStrengthenActivity.this, StrengthenDetailActivity.class);
                                        intent.putExtra("Ja", dataBase.get(i).getJa());
                                        intent.putExtra("Cx", dataBase.get(i).getCx());
                                        intent.putExtra("Pic", dataBase.get(i).getPic());
                                        intent.putExtra("Je", dataBase.get(i).getJe());
                                        intent.putExtra("Ce", dataBase.get(i).getCe());
                                        intent.putExtra("Ch", dataBase.get(i).getCh());
                                        intent.putExtra("Jaudio", dataBase.get(i).getJaudio());
                                        intent.putExtra("Jsentence", dataBase.get(i).getJsentence());
                                        intent.putExtra("Jvideo", dataBase.get(i).getJvideo());
                                        intent.putExtra("Tag", dataBase.get(i).getTag());

                                        startActivity(intent);
                                        break;
                                    }
                                }

                            }
                        });
                    }
                }
                // Sets the same close action as onCreate.
                rl_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
            super.handleMessage(msg);
        }
    };

    // 提示框
    @SuppressLint("HandlerLeak")
    Handler handler1 = new Handler() {
        // Completion popup, shown after the rank request succeeds; msg.what is not read. The
        // layout is inflated only to give showAtLocation an anchor view. If showing the popup
        // throws, the catch block posts the record straight away.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                View view = LayoutInflater.from(NewStrengthenActivity.this).inflate(R.layout.activity_strength, null);
                //创建并显示popWindow
                popWindow = new showTipPopWindow(NewStrengthenActivity.this);
                popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                // Dismissing the popup posts the completion record from a new thread. wid is the
                // plan's last tag parsed with Integer.valueOf, which throws NumberFormatException
                // outside the try if the tag is not numeric.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        new Thread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
                            @Override
                            public void run() {
                                Map<String,String> params = new HashMap<>();
                                JSONObject json = new JSONObject();
                                int size = planWordBean.getRv().getList().size();
                                int wid = Integer.valueOf(planWordBean.getRv().getList().get(size-1));
                                try {
                                    // The record carries uid, bid, type 1, the last wid, and
                                    // isRight and isEnd both set to 1. It is sent as one JSON
                                    // string under the form key "data".
                                    json.put("uid", uid);
                                    json.put("bid", bid);
                                    json.put("type", 1);
                                    json.put("wid", wid);
                                    json.put("isRight", 1);
                                    json.put("isEnd", 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                params.put("data",json.toString());
                                OkHttpManager.getInstance().postRequest(Constant.wordRecord, new LoadCallBack<String>(NewStrengthenActivity.this) {
                                    @Override
                                    protected void onSuccess(Call call, Response response, String s) {
                                        // Runs only after the server accepts the record: broadcast
                                        // ACTION, open the share screen with the in/out animation,
                                        // and close. onError is empty, so a failed post leaves the
                                        // user on this screen.
                                        sendBroadcast(new Intent(ACTION));
                                        startActivity(new Intent(NewStrengthenActivity.this, ClockShareActivity.class));
                                        overridePendingTransition(R.anim.in, R.anim.out);
                                        finish();
                                    }

                                    @Override
                                    protected void onError(Call call, int statusCode, Exception e) {
                                    }
                                }, params,NewStrengthenActivity.this);
                            }
                        }).start();

                    }
                });
            } catch (Exception e) {
                // 提示框显示失败时直接上报并进入打卡分享页
                new Thread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
                    @Override
                    public void run() {
                        // Builds the same record as the dismiss path. Here the callbacks also log
                        // the server reply or the error.
                        Map<String,String> params = new HashMap<>();
                        JSONObject json = new JSONObject();
                        int size = planWordBean.getRv().getList().size();
                        int wid = Integer.valueOf(planWordBean.getRv().getList().get(size-1));
                        try {
                            json.put("uid", uid);
                            json.put("bid", bid);
                            json.put("type", 1);
                            json.put("wid", wid);
                            json.put("isRight", 1);
                            json.put("isEnd", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("data",json.toString());
                        OkHttpManager.getInstance().postRequest(Constant.wordRecord, new LoadCallBack<String>(NewStrengthenActivity.this) {
                            @Override
                            protected void onSuccess(Call call, Response response, String s) {
                                Log.d("NewStrengthenActivity","onSuccess: "+s);
                                sendBroadcast(new Intent(ACTION));
                                Intent intent = new Intent(NewStrengthenActivity.this, ClockShareActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in, R.anim.out);
                                finish();
                            }

                            @Override
                            protected void onError(Call call, int statusCode, Exception e) {
                                Log.d("NewStrengthenActivity","onSuccess: "+e.toString());
                            }
                        }, params,NewStrengthenActivity.this);
                    }
                }).start();
            }
        }
    };
    /**
     * Handles a tile tap, where msg.what is the tile's index in wordList. The tile is appended to
     * the answer, and the answer is checked once its length equals jaSub's length. Taps past that
     * length only lengthen the text, because only the exact length triggers a check.
     */
    @SuppressLint("HandlerLeak")
    Handler handlerSpell = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s = tv_answer.getText().toString();

            s = s + wordList.get(msg.what);
            // Each tile is a single character, so the length counts taps. Example: with the target
            // "ねこ", tapping ね then コ gives "ねコ", length 2, which fails the content check and shows
            // the wrong mark.
            if (s.length() == jaSub.length()) {
                tv_answer.setText(s);
                if (s.trim().equals(jaSub.trim())) {
                    iv_right.setVisibility(View.VISIBLE);
                    // Ignore and next are disabled so nothing else advances during the one-second
                    // pause. Message 0 re-enables them.
                    iv_cut.setClickable(false);
                    btn_next.setClickable(false);
                    Intent intent = new Intent(NewStrengthenActivity.this, VideoService.class);
                    intent.putExtra("musicId", R.raw.right);
                    startService(intent);
                    // One second after the right mark and sound appear, wrongNumber is set to "0"
                    // on every row with this Ja, and message 0 draws the next word. A failed
                    // update still advances.
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }
                        @Override
                        public void onFinish() {
                            try {
                                ContentValues values = new ContentValues();
                                values.put("wrongNumber", "0");
                                LitePal.updateAll(WordDatabase.class, values, "Ja = ?", data.get(number).getJa());
                                handler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                } else {
                    // Applies paint flag 16 to the answer text; delete and the next spelling draw
                    // reset the flags to 0. The visible wrong mark also lets the answer frame
                    // reveal the correct word.
                    tv_answer.getPaint().setFlags(16);
                    iv_wrong.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(NewStrengthenActivity.this, VideoService.class);
                    intent.putExtra("musicId", R.raw.wrong);
                    startService(intent);
                }
            } else {
                tv_answer.setText(s);
            }
        }
    };

    //随机选中更多词汇
    public static List<OneWordsBean> random(List<OneWordsBean> dataBase, int maxValue, String key,int Tag) {
        List<Integer> list = new ArrayList<>();
        Random r = new Random();
        int randomSize = dataBase.size();
        int num;
        int nowNum = 0;
        int NTag;
        List<WordDatabase> PhraseBeans;
        OneWordsBean dataBase2;
        List<OneWordsBean> result = new ArrayList<>();
        // The switch is on the size of dataBase. An empty list would reach default, where
        // nextInt(0) throws, but message 9 closes the screen before any draw when dataBase is
        // empty.
        switch(randomSize){
            case 1:
                result.add(dataBase.get(0));
                // Size 1: i runs 4, 5, 6, which gives three filler words with tags Tag-9, Tag-10
                // and Tag-11. Together with dataBase.get(0) that makes up to four; a tag with no
                // local row is skipped, so fewer choices may be shown.
                for (int i = 4; i < 8 - randomSize; i++) {
                    NTag = (Tag - i - 5);
                    PhraseBeans = DataSupport.where("Tag = ?",NTag+"").find(WordDatabase.class);
                    if (PhraseBeans.isEmpty()) continue;
                    dataBase2 = new OneWordsBean();
                    dataBase2.setJa(PhraseBeans.get(0).getJa());
                    dataBase2.setCx(PhraseBeans.get(0).getCx());
                    dataBase2.setCh(PhraseBeans.get(0).getCh());
                    dataBase2.setPic(PhraseBeans.get(0).getPic());
                    dataBase2.setJe(PhraseBeans.get(0).getJe());
                    dataBase2.setCe(PhraseBeans.get(0).getCe());
                    dataBase2.setJaudio(PhraseBeans.get(0).getJaudio());
                    dataBase2.setJsentence(PhraseBeans.get(0).getJsentence());
                    dataBase2.setJvideo(PhraseBeans.get(0).getJvideo());
                    dataBase2.setId(PhraseBeans.get(0).getId());
                    dataBase2.setTag(PhraseBeans.get(0).getTag());
                    // Filler rows are marked with setType(2); the plan words passed in are not
                    // given this type here.
                    dataBase2.setType(2);
                    result.add(dataBase2);
                }
                break;
            // For size 2, i takes the values 4 and 5, so the fillers come from tags Tag-9 and
            // Tag-10. With both plan words, that makes up to four choices.
            case 2:
                result.add(dataBase.get(0));
                result.add(dataBase.get(1));
                for (int i = 4; i < 8 - randomSize; i++) {
                    NTag = (Tag - i - 5);
                    PhraseBeans = DataSupport.where("Tag = ?", NTag+"").find(WordDatabase.class);
                    if (PhraseBeans.isEmpty()) continue;
                    dataBase2 = new OneWordsBean();
                    dataBase2.setJa(PhraseBeans.get(0).getJa());
                    dataBase2.setCx(PhraseBeans.get(0).getCx());
                    dataBase2.setCh(PhraseBeans.get(0).getCh());
                    dataBase2.setPic(PhraseBeans.get(0).getPic());
                    dataBase2.setJe(PhraseBeans.get(0).getJe());
                    dataBase2.setCe(PhraseBeans.get(0).getCe());
                    dataBase2.setJaudio(PhraseBeans.get(0).getJaudio());
                    dataBase2.setJsentence(PhraseBeans.get(0).getJsentence());
                    dataBase2.setJvideo(PhraseBeans.get(0).getJvideo());
                    dataBase2.setId(PhraseBeans.get(0).getId());
                    dataBase2.setTag(PhraseBeans.get(0).getTag());
                    dataBase2.setType(2);
                    result.add(dataBase2);
                }
                break;
            case 3:
                result.add(dataBase.get(0));
                result.add(dataBase.get(1));
                // Size 3: i takes only the value 4, which gives the single tag Tag-9. With get(0),
                // get(1) and get(2) appended after it, the total is up to four.
                for (int i = 4; i < 8 - randomSize; i++) {
                    NTag = (Tag - i - 5);
                    PhraseBeans =  DataSupport.where("Tag = ?", NTag+"").find(WordDatabase.class);
                    if (PhraseBeans.isEmpty()) continue;
                    dataBase2 = new OneWordsBean();
                    dataBase2.setJa(PhraseBeans.get(0).getJa());
                    dataBase2.setCx(PhraseBeans.get(0).getCx());
                    dataBase2.setCh(PhraseBeans.get(0).getCh());
                    dataBase2.setPic(PhraseBeans.get(0).getPic());
                    dataBase2.setJe(PhraseBeans.get(0).getJe());
                    dataBase2.setCe(PhraseBeans.get(0).getCe());
                    dataBase2.setJaudio(PhraseBeans.get(0).getJaudio());
                    dataBase2.setJsentence(PhraseBeans.get(0).getJsentence());
                    dataBase2.setJvideo(PhraseBeans.get(0).getJvideo());
                    dataBase2.setId(PhraseBeans.get(0).getId());
                    dataBase2.setTag(PhraseBeans.get(0).getTag());
                    dataBase2.setType(2);
                    result.add(dataBase2);
                }
                // The third plan word goes in after the filler. Order does not matter, because
                // every caller shuffles the result.
                result.add(dataBase.get(2));
                break;
            default:
                // Finds the key word's index. If no entry matches, nowNum stays 0 and entry 0 is
                // treated as the answer.
                for (int i = 0; i <= dataBase.size() - 1; i++) {
                    if (dataBase.get(i).getJa().equals(key)) {
                        nowNum = i;
                        break;
                    }
                }
                // Draws distinct indexes other than nowNum until three are found; with at least
                // four entries there are always three to find. Example: size 6 and nowNum 2, with
                // draws 5, 5, 0, 2, 3, keep [5, 0, 3], so the result is entries 5, 0, 3 and then
                // 2.
                while (list.size() < 3) {
                    num = r.nextInt(maxValue);
                    if (!(list.contains(num)) && !(num == nowNum)) {
                        list.add(num);
                    }
                }
                for (int j = 0; j < 3; j++) {
                    result.add(dataBase.get(list.get(j)));
                }
                result.add(dataBase.get(nowNum));
                break;
        }

        return result;
    }

    /**
     * Removes repeats in place, keeps first-occurrence order, and returns the same list object.
     * Example: [こ, コ, こ] becomes [こ, コ]. Because the caller's own list changes, wordList and the
     * adapter built from the return value stay identical.
     */
    private static List<String> removeDuplicate(List<String> list){
        LinkedHashSet<String> set = new LinkedHashSet<>(list.size());
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    /**
     * Drops queued messages on handler and handler1 so none reaches a destroyed screen, then stops
     * two of the horn players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacksAndMessages(null);
        mhv_strengthen_voice.onStop();
        mhv_strengthen_voice1.onStop();
    }
}

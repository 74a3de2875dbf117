package com.calrivan.yuanren123.oral.adapter;

import android.content.Context;
import android.content.Intent;

import com.calrivan.yuanren123.oral.activity.fifty.ReciteWordsFourActivity;

/**
 * The 拗音 table; a kana opens its row in ReciteWordsFourActivity (id = row, choose 1 hiragana, 0 katakana:
 * the values that screen's own script tabs set, which its horn button reads).
 */
public class NewToneThreeAdapter extends NewToneAdapter {
    private static final String[] ROWS = {"きゃkya きゅkyu きょkyo", "しゃsya しゅsyu しょsyo", "ちゃtya ちゅtyu ちょtyo",
            "にゃnya にゅnyu にょnyo", "ひゃhya ひゅhyu ひょhyo", "みゃmya みゅmyu みょmyo", "りゃrya りゅryu りょryo",
            "ぎゃgya ぎゅgyu ぎょgyo", "じゃjya じゅjyu じょjyo", "びゃbya びゅbyu びょbyo", "ぴゃpya ぴゅpyu ぴょpyo"};

    public NewToneThreeAdapter(String[] heads, Context context, int mode) {
        super(heads, context, mode, ROWS);
    }

    @Override
    protected void open(int row, int col) {
        // The whole row opens whatever col was tapped, with id the row index 0–10 in ROWS order.
        // Any mode other than 1 sends choose 0.
        context.startActivity(new Intent(context, ReciteWordsFourActivity.class).putExtra("id", row).putExtra("choose", mode == 1 ? 1 : 0));
    }
}

/*
 * Gives NewToneAdapter the 浊音·半浊音 rows and links only the fifth row to a detail screen.
 */
package com.calrivan.yuanren123.oral.adapter;

import android.content.Context;
import android.content.Intent;

import com.calrivan.yuanren123.oral.activity.fifty.ReciteWordsThreeActivity;

/** The 浊音·半浊音 table; a kana of the ぱ row opens ReciteWordsThreeActivity (id 1-5, choose 1 hiragana, 0 katakana). */
public class NewToneTwoAdapter extends NewToneAdapter {
    private static final String[] ROWS = {"がga ぎgi ぐgu げge ごgo", "ざza じji ずzu ぜze ぞzo", "だda ぢdi づdu でde どdo",
            "ばba びbi ぶbu べbe ぼbo", "ぱpa ぴpi ぷpu ぺpe ぽpo"};

    public NewToneTwoAdapter(String[] heads, Context context, int mode) {
        super(heads, context, mode, ROWS);
    }

    @Override
    protected void open(int row, int col) {
        // Row 4 is the ぱ row, and its column maps to id col+1; for example, ぷ at column 2 sends id
        // 3. Any mode but 1 sends choose 0.
        if (row == 4) context.startActivity(new Intent(context, ReciteWordsThreeActivity.class)
                .putExtra("id", col + 1).putExtra("choose", mode == 1 ? 1 : 0));
    }
}

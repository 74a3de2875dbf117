/*
 * Builds each table row in code. getView makes a horizontal line of equal-width cells: the row
 * head first, then one cell per kana token of that row, padded with blank cells to the width of
 * the first row. kana() puts each token's kana over its romaji and converts to katakana in mode 2.
 * Taps on real cells go to open(), which subclasses override for their own rows.
 */
package com.calrivan.yuanren123.oral.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The 清音 table: one line per row head, the head then the row's kana with their romaji; mode 1
 * shows hiragana, 2 katakana. A kana opens its detail screen where the app has one (subclasses).
 */
public class NewToneAdapter extends BaseAdapter {
    private static final String[] ROWS = {"あa いi うu えe おo", "かka きki くku けke こko", "さsa しshi すsu せse そso",
            "たta ちchi つtsu てte とto", "なna にni ぬnu ねne のno", "はha ひhi ふfu へhe ほho", "まma みmi むmu めme もmo",
            "やya ゆyu よyo", "らra りri るru れre ろro", "わwa をwo", "んn"};
    protected final Context context;
    protected final int mode;
    private final String[] heads, rows;

    /**
     * Uses the 清音 rows. The heads decide the count, so rows needs at least heads.length entries.
     */
    public NewToneAdapter(String[] heads, Context context, int mode) {
        this(heads, context, mode, ROWS);
    }

    NewToneAdapter(String[] heads, Context context, int mode, String[] rows) {
        this.heads = heads;
        this.context = context;
        this.mode = mode;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return heads.length;
    }

    @Override
    public Object getItem(int position) {
        return heads[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int row, View convertView, ViewGroup parent) {
        // A new line is built on every call; convertView is not reused.
        LinearLayout line = new LinearLayout(context);
        line.addView(cell(heads[row]), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        String[] kana = rows[row].split(" ");
        // The width comes from the first row, so short rows get empty cells with no listener; for
        // example, row 9 (わwa をwo) has cells for わ and を, then three blanks.
        for (int i = 0; i < rows[0].split(" ").length; i++) {
            TextView cell = cell(i < kana.length ? kana(kana[i]) : "");
            final int col = i;
            if (i < kana.length) cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row, col);
                }
            });
            line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return line;
    }

    /** "あa" as "あ\na", in katakana for mode 2. */
    private String kana(String token) {
        StringBuilder sb = new StringBuilder();
        for (char c : token.toCharArray()) {
            // The newline goes in only before the first ASCII letter; for example, "しshi" becomes
            // "し\nshi".
            if (c < 0x80 && sb.indexOf("\n") < 0) sb.append('\n');
            // Hiragana U+3041–U+3096 sit 0x60 below their katakana, so in mode 2 あ (0x3042)
            // becomes ア (0x30A2); romaji passes through unchanged.
            sb.append(mode == 2 && c >= 0x3041 && c <= 0x3096 ? (char) (c + 0x60) : c);
        }
        return sb.toString();
    }

    private TextView cell(String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 16, 0, 16);
        tv.setText(text);
        return tv;
    }

    /** The kana at row/col was tapped; the 清音 have no detail screen. */
    protected void open(int row, int col) {
    }
}

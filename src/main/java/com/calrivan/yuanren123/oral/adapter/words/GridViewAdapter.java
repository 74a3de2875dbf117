package com.calrivan.yuanren123.oral.adapter.words;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.OneWordsBean;

import java.util.List;

/**
 * The four choices of a new word, each showing a meaning. The first tap answers: a right one
 * sends 0 (2 when the word was answered wrong before, choose 1), a wrong one 1; then the next
 * word's index is saved as "words".wordsNum and 3 (right) or 4 (wrong) opens the word card.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private final List<OneWordsBean> data;
    /**
     * tag is the right meaning's tag: a choice is right when its own tag equals it. choose 1 marks
     * a word answered wrong before.
     */
    private final int wordsNum, choose, tag;
    /**
     * One flag for the whole adapter, so only the first tap among the four choices counts.
     */
    private boolean answered;

    public GridViewAdapter(Context context, Handler handler, List<OneWordsBean> data, String ja, int wordsNum, int choose, int tag) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.wordsNum = wordsNum;
        this.choose = choose;
        this.tag = tag;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_words_choice, parent, false);
        tv.setText(data.get(position).getCh());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answered) {
                    return;
                }
                answered = true;
                boolean right = data.get(position).getTag() == tag;
                tv.setBackgroundColor(Color.parseColor(right ? "#8fd18f" : "#f08080"));
                // The immediate message reports the answer: 2 for right after an earlier miss, 0
                // for right, 1 for wrong.
                handler.sendEmptyMessage(right ? (choose == 1 ? 2 : 0) : 1);
                // The next word's index is saved before the card opens; with wordsNum 4,
                // "wordsNum" becomes 5.
                context.getSharedPreferences("words", Context.MODE_PRIVATE).edit().putInt("wordsNum", wordsNum + 1).apply();
                // The 1000 ms delay keeps the green or red choice on screen before the word card
                // opens.
                handler.sendEmptyMessageDelayed(right ? 3 : 4, 1000);
            }
        });
        return tv;
    }
}

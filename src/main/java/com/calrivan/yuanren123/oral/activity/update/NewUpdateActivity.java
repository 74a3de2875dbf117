package com.calrivan.yuanren123.oral.activity.update;

import android.content.Intent;

import com.calrivan.yuanren123.oral.activity.words.NewWordsActivity;

/** Before the new words: downloads the current book's words (BookUpdateActivity), then opens NewWordsActivity. */
public class NewUpdateActivity extends BookUpdateActivity {
    @Override
    protected Intent next() {
        // NewWordsActivity opens with no extras, once the words are replaced or found current.
        return new Intent(this, NewWordsActivity.class);
    }
}

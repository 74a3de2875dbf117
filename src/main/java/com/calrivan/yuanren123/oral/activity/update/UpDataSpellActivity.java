package com.calrivan.yuanren123.oral.activity.update;

import android.content.Intent;
import android.os.Bundle;

import com.calrivan.yuanren123.oral.activity.spelling.SpellActivity;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

/**
 * Spelling found a word missing locally: the stored copy is stale, so the book is downloaded again
 * (BookUpdateActivity, as NewUpdateActivity does) and spelling reopens with the same extra "type".
 */
public class UpDataSpellActivity extends BookUpdateActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved before super.onCreate. With the stored version at "0", the server's version
        // differs unless it is "0" too, so the words are replaced.
        SharedPreferencesUtils.saveVersion(this, "0", SharedPreferencesUtils.getSBid(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent next() {
        // Without a "type" extra, spelling reopens with 5.
        return new Intent(this, SpellActivity.class).putExtra("type", getIntent().getIntExtra("type", 5));
    }
}

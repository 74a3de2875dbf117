package com.calrivan.yuanren123.oral.activity.update;

import android.content.Intent;

import com.calrivan.yuanren123.oral.activity.strengthen.NewStrengthenActivity;

/** Today's review with none of its words stored: downloads the book as NewUpdateActivity does (BookUpdateActivity), then reopens the review. */
public class NewUpdateSWordActivity extends BookUpdateActivity {
    @Override
    protected Intent next() {
        // The review reopens with no extras, after the words are replaced or found current.
        return new Intent(this, NewStrengthenActivity.class);
    }
}

package org.litepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LitePalTest {
    public static class Word extends DataSupport {
        private int id;
        private int tag;
        private String ja;
        private String bid;
        private int wrongNumber;
        private boolean cut;
        private static int ignored;

        public Word() { }
        Word(int tag, String ja, String bid, int wrongNumber) {
            this.tag = tag; this.ja = ja; this.bid = bid; this.wrongNumber = wrongNumber;
        }
    }

    @Test
    public void savesQueriesUpdatesAndDeletesWithMixedCaseWhereStrings() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        Word first = new Word(1, "a", "b1", 2);
        assertTrue(first.save());
        assertEquals(1, first.id);
        LitePal.saveAll(Arrays.asList(new Word(2, "b", "b1", 2), new Word(3, "c", "b2", 0)));

        List<Word> found = LitePal.where("wrongNumber != ? and Tag = ?", "0", "2").find(Word.class);
        assertEquals(1, found.size());
        assertEquals("b", found.get(0).ja);
        assertEquals(2, found.get(0).id);
        assertEquals(0, DataSupport.where("wrongNumber != ? and Tag = ?", "0", "3").find(Word.class).size());

        ContentValues values = new ContentValues();
        values.put("wrongNumber", "0");
        values.put("cut", 1);
        assertEquals(1, LitePal.updateAll(Word.class, values, "Ja = ?", "b"));
        Word b = DataSupport.where("ja= ?", "b").find(Word.class).get(0);
        assertEquals(0, b.wrongNumber);
        assertTrue(b.cut);

        b.ja = "bb"; // a loaded model saves as an update of its row
        assertTrue(b.save());
        assertEquals(3, LitePal.findAll(Word.class).size());
        assertEquals("bb", LitePal.where("Tag = ?", "2").find(Word.class).get(0).ja);

        assertEquals(2, LitePal.deleteAll(Word.class, "Bid = ?", "b1"));
        List<Word> left = DataSupport.findAll(Word.class);
        assertEquals(1, left.size());
        assertEquals(3, left.get(0).tag);
    }
}

/*
 * Checks the error book. finishStage posts a stage's answers to the upload endpoint, one request
 * per question. The test finishes two stages under a fresh uid, then checks the three tabs. The
 * first tab lists stage 1 with two errors, the third lists stage 7, and the second is empty.
 * Tapping the stage 1 row opens ErrorBookDetailActivity with two analysed questions.
 * BarriersResultTest also reuses finishStage to produce its result data.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.TestSupport;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The error book: its three tabs list the user's wrong questions and a row opens their analysis. */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

    /** Finishes a stage as the quiz does: one answer a question, then the end with the wrong ids. */
    static String finishStage(String uid, String bid, String grade, String wrongIds, String... qidOption) {
        // qidOption holds question id and option pairs. An odd length throws on qidOption[i + 1],
        // and an empty array returns "".
        String answer = "";
        for (int i = 0; i < qidOption.length; i += 2) {
            // Only the final pair is sent as type 2 and carries the end fields. For example,
            // 101,B,102,A sends 101/B as type 1, then 102/A as type 2 with error_question_ids
            // '101,102'.
            boolean last = i == qidOption.length - 2;
            answer = HttpUtils.submitPostData(Constant.uplodQuestions, Collections.singletonMap("data",
                    "{uid:'" + uid + "',bid:'" + bid + "',qid:'" + qidOption[i] + "',option:'" + qidOption[i + 1] + "',type:" + (last ? 2 : 1)
                            + (last ? ",right_question_ids:'',error_question_ids:'" + wrongIds + "',grade:'" + grade + "'" : "") + "}"), "utf-8");
        }
        // Only the response to the final, type 2 request is returned.
        return answer;
    }

    private static TextView text(View page, int id) {
        return page.findViewById(id);
    }

    @Test
    public void tabsListTheWrongQuestionsAndARowOpensItsAnalysis() {
        TestSupport.startServer();
        String uid = "levels-error-" + System.nanoTime();
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), uid);
        // Stage 1 has two wrong answers and appears in the first tab. Stage 7 has one and appears
        // in the third, as the asserts below show.
        finishStage(uid, "1", "0", "101,102", "101", "B", "102", "A");
        finishStage(uid, "7", "50", "111", "111", "A", "112", "B");

        ErrorBookActivity book = Robolectric.buildActivity(ErrorBookActivity.class).setup().get();
        TabLayout tabs = book.findViewById(R.id.tabLayout_error);
        assertEquals(3, tabs.getTabCount());
        assertEquals("词汇", tabs.getTabAt(0).getText().toString());
        assertEquals("听力", tabs.getTabAt(2).getText().toString());
        // This is the first rv_error_book found inside the pager, which the title assert shows to
        // be the first tab's list.
        RecyclerView words = book.findViewById(R.id.viewPager_error).findViewById(R.id.rv_error_book);
        assertTrue(TestSupport.waitFor(() -> words.getAdapter() != null && words.getChildCount() == 1));
        assertEquals("N3 名词 第1关", text(words.getChildAt(0), R.id.tv_error_book_title).getText().toString());
        assertEquals("错2题", text(words.getChildAt(0), R.id.tv_error_book_count).getText().toString());
        ViewPager pager = book.findViewById(R.id.viewPager_error);
        // Moving to the last page makes the pager create the third fragment, so all three can be
        // read by index.
        pager.setCurrentItem(2);
        assertTrue(TestSupport.waitFor(() -> book.getSupportFragmentManager().getFragments().size() == 3));
        RecyclerView grammar = (RecyclerView) book.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView listen = (RecyclerView) book.getSupportFragmentManager().getFragments().get(2).getView();
        assertTrue(TestSupport.waitFor(() -> listen.getChildCount() == 1));
        assertEquals("N3 短对话 第7关", text(listen.getChildAt(0), R.id.tv_error_book_title).getText().toString());
        assertTrue(TestSupport.waitFor(() -> grammar.getAdapter() != null));
        assertEquals(0, grammar.getAdapter().getItemCount());

        // The stage 1 row opens the analysis with from 1 and did "1", covering its two wrong
        // questions.
        words.getChildAt(0).performClick();
        Intent detail = shadowOf(book).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("from", 0));
        assertEquals("1", detail.getStringExtra("did"));
        ErrorBookDetailActivity d = Robolectric.buildActivity(ErrorBookDetailActivity.class, detail).setup().get();
        ViewPager pages = d.findViewById(R.id.vp_error);
        assertTrue(TestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2));
        View first = pages.getChildAt(0);
        assertEquals("每天喝水。", text(first, R.id.tv_detail_translate).getText().toString());
        assertEquals("A", text(first, R.id.tv_detail_answer_right).getText().toString());
        // The first page is question 101, answered B where A is right.
        assertEquals("B", text(first, R.id.tv_detail_answer_choose).getText().toString());
        assertEquals("水\nみず\n名词", text(first, R.id.tv_detail_analysis).getText().toString());
        assertEquals("1/2", text(first, R.id.tv_pb_number).getText().toString());
    }
}

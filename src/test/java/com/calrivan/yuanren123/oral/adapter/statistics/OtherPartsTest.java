/*
 * Covers a mixed set of views in isolation, each built directly on the shared Parts activity.
 * These are a review statistics row backed by a locally saved PhraseBean, combo digit rows loaded
 * through Glide, the prize and completion popups, and the sign-in calendar's drawing. The
 * completion test drives the popup's animations by hand, calling getTransformation at chosen
 * times, to show that each bounce step starts when the one before it ends. The calendar test
 * collects the paint colour of each drawCircle call through an overriding Canvas instead of
 * rendering pixels.
 */
package com.calrivan.yuanren123.oral.adapter.statistics;

import static com.calrivan.yuanren123.oral.adapter.Parts.bean;
import static com.calrivan.yuanren123.oral.adapter.Parts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.Parts;
import com.calrivan.yuanren123.oral.adapter.combo.ComboRecycleAdapter;
import com.calrivan.yuanren123.oral.model.CharBean;
import com.calrivan.yuanren123.oral.model.PhraseBean;
import com.calrivan.yuanren123.oral.model.WinningBean;
import com.calrivan.yuanren123.oral.view.popwindows.CompletePopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.PrizePopWindow;
import com.calrivan.yuanren123.oral.view.signview.CalendarAdapter;
import com.calrivan.yuanren123.oral.view.signview.SignView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Review statistics rows, combo digits, the prize and completion popups, the sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class OtherPartsTest {
    private final Parts p = new Parts();

    @Test
    public void statisticsRowsShowTheStoredPhraseAndReportATick() {
        PhraseBean phrase = new PhraseBean();
        phrase.setTag(7);
        phrase.setJa("水");
        phrase.setJe("みず");
        // The phrase is saved under tag 7, the word id that the review JSON lists, so the row can
        // find it.
        phrase.save();
        CharBean.RvBean.ReviewBean review = bean("{'rv':{'review':{'wid':['7']}}}", CharBean.class).getRv().getReview();
        // One row, initially unticked, reporting to p.handler; the final argument is 2.
        StatisticsAdapter adapter = new StatisticsAdapter(p.activity, review, Arrays.asList(false), p.handler, 2);
        View row = p.row(adapter, 0);
        assertEquals("水", text(row, R.id.tv_statistics_w));
        assertEquals("みず", text(row, R.id.tv_statistics_j));
        assertEquals("60%", text(row, R.id.tv_statistics_p));
        CheckBox box = row.findViewById(R.id.ck_statistics);
        assertFalse(box.isChecked());
        // Ticking posts a message with what 0 and the new checked state under Result, delivered
        // once the looper is idled.
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, p.messages.get(0).what);
        assertTrue(p.messages.get(0).getData().getBoolean("Result"));
    }

    @Test
    public void comboShowsDigitsAndPrizePopupItsThreePrizes() {
        // a digit is loaded by Glide (its decoding needs java.io opened to the class path on JDK 17); 12 has no image
        ComboRecycleAdapter combo = new ComboRecycleAdapter(p.activity, Arrays.asList(4, 12));
        // A digit with an image gets a Glide Request stored as the view's tag, which is where
        // Glide keeps a load aimed at an ImageView.
        assertTrue(((ImageView) p.row(combo, 0).findViewById(R.id.iv_item_number)).getTag() instanceof Request);
        ImageView none = p.row(combo, 1).findViewById(R.id.iv_item_number);
        // 12 has no digit image, so no request is attached and the view shows mipmap n0.
        assertEquals(null, none.getTag());
        assertEquals(R.mipmap.n0, shadowOf(none.getDrawable()).getCreatedFromResId());
        // Three prizes and period 12: the title embeds the period, and the third name goes to the
        // third slot.
        PrizePopWindow prize = new PrizePopWindow(p.activity, bean("{'rv':{'price_data':[{'name':'词典'},{'name':'笔记本'},{'name':'书签'}]}}",
                WinningBean.class).getRv().getPrice_data(), "12");
        assertEquals("第12期奖品", text(prize.getContentView(), R.id.tv_prize_pop_title));
        assertEquals("书签", text(prize.getContentView(), R.id.tv_prize_pop_name3));
    }

    @Test
    public void completionBouncesStepByStepEachOnTheEndOfTheLast() {
        CompletePopWindow pop = new CompletePopWindow(p.activity, "今日任务完成");
        View frame = pop.getContentView().findViewById(R.id.fl_complete);
        assertEquals("今日任务完成", text(pop.getContentView(), R.id.tv_complete));
        // One Transformation is reused and the clock is moved by hand. Each animation takes its
        // start time from the first getTransformation call, made here at time now.
        Transformation t = new Transformation();
        long now = 0;
        // At each of seven steps the animation is still attached at its start and has been
        // replaced one second later. So every step lasts under a second, and its end installs the
        // next one.
        for (int step = 0; step < 7; step++) {
            Animation a = frame.getAnimation();
            a.getTransformation(now, t);
            assertSame(a, frame.getAnimation());
            now += 1000;
            a.getTransformation(now, t);
            assertNotSame(a, frame.getAnimation());
        }
        // After the seventh step, the attached animation lasts 350 ms.
        assertEquals(350, frame.getAnimation().getDuration());
        // Tapping the root dismisses the popup and restores the window alpha to 1.
        pop.getContentView().findViewById(R.id.rl_complete).performClick();
        assertEquals(1f, p.activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void signCalendarDrawsEachDayInTheColourOfItsType() {
        // Built with no AttributeSet and laid out by hand at 700 by 700, because it is never
        // attached to a window.
        SignView view = new SignView(p.activity, null);
        view.setAdapter(new CalendarAdapter() {
            @Override
            public SignView.DayType getType(int position) {
                // Only the first day is signed.
                return position == 0 ? SignView.DayType.SIGNED : SignView.DayType.UNSIGNED;
            }
        });
        view.layout(0, 0, 700, 700);
        List<Integer> colours = new ArrayList<>();
        // The anonymous Canvas records only the paint colour of each circle.
        view.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        // One circle per day of the current month, so the expected count follows
        // Calendar.getActualMaximum and ranges from 28 to 31.
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), colours.size());
        // A signed day is drawn in opaque orange 0xFFFF8A00 and an unsigned one in light grey
        // 0xFFDDDDDD.
        assertEquals(Arrays.asList(0xFFFF8A00, 0xFFDDDDDD), colours.subList(0, 2));
    }
}

/*
 * Shows a popup with two linked wheel pickers: one lists words-per-day choices and the other lists
 * the matching number of days, both built from the given counts and the total word count. Picking
 * on either wheel moves the other wheel to the same index and sends message 1 to the handler, and
 * the submit button sends message 9. While the popup is open the host activity is dimmed to half
 * alpha, and it is restored on dismiss.
 */
package com.calrivan.yuanren123.oral.activity.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class PlanPopWindow extends PopupWindow {
	/** 每天单词数 **/
	private List<String> wordCountItems;
	/** 所需天数 **/
	private List<String> dayCountItems;
	/**
	 * As set in initView, wv_day shows the words-per-day items and wv_number shows the day totals.
	 */
	private WheelView wv_day, wv_number;
	@SuppressWarnings("deprecation")
	PlanPopWindow(final Activity context, final Handler handler, List<Integer> wordCounts,int words,
			int count) {
		super(context);
		initView(context, handler,wordCounts,words,count);
	}

	@SuppressLint({ "ResourceAsColor", "InflateParams" })
	private void initView(final Activity context, final Handler handler,
			List<Integer> wordCounts,int words,int count) {
		View mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_plan, null);
		wv_day = (WheelView) mView.findViewById(R.id.wv_day1);
		wv_number = (WheelView) mView.findViewById(R.id.wv_number1);
		Button button = (Button) mView.findViewById(R.id.btn_pop_plan_sub);
		wv_day.setDrawingCacheBackgroundColor(R.color.color_main);
		wv_number.setDrawingCacheBackgroundColor(R.color.color_main);
		wordCountItems = new ArrayList<>();
		dayCountItems = new ArrayList<>();
		// Each index pairs a daily count with its day total. For words = 1000 and a count of 20
		// this gives "20个单词" and "50天"; with 30 the integer division gives "33天". Every count must
		// be non-zero.
		for (int i = 0; i < wordCounts.size(); i++) {
			wordCountItems.add(String.valueOf(wordCounts.get(i))+"个单词");
			int dayCount=words/wordCounts.get(i);
			dayCountItems.add(dayCount+"天");
		}
		// Preselects the entry whose text matches the current count; if no entry matches, this
		// wheel gets no items.
		for (int i = 0; i < wordCountItems.size(); i++) {
			if (wordCountItems.get(i).equals(count+"个单词")) {
				wv_day.setItems(wordCountItems, i);
				break;
			}
		}
		
		for (int i = 0; i < dayCountItems.size(); i++) {
			// Matches on the day-total text, so the first entry with that total wins; count must
			// be non-zero here.
			if (dayCountItems.get(i).equals((words/count)+"天")) {
				wv_number.setItems(dayCountItems, i);
				break;
			}
		}
		wv_day.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int selectedIndex, String item) {
				// Both keys carry the same index, which is valid for both lists because the wheels
				// stay index-aligned.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("day", selectedIndex);
				bundle.putInt("number", selectedIndex);
				message.setData(bundle);
				message.what = 1;
				handler.sendMessage(message);
				// Keeps the day wheel on the same index as the chosen word count.
				wv_number.setItems(dayCountItems, selectedIndex);
			}
		});
		wv_number.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedIndex, String item) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("day", selectedIndex);
				bundle.putInt("number", selectedIndex);
				message.setData(bundle);
				message.what = 1;
				handler.sendMessage(message);
				wv_day.setItems(wordCountItems, selectedIndex);
			}
		});
		button.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Message 9 tells the handler the plan was submitted.
				handler.sendEmptyMessage(9);
			}
		});
		this.setContentView(mView);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		// Fixed height of 256dp in pixels, so density 2.0 gives 512.
		this.setHeight(dp2px(context));
		backgroundAlpha(context, 0.5f);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(context, 1f);
			}
		});
		this.setFocusable(true);
		this.setTouchable(true);
		// A non-null background lets outside touches dismiss the popup.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
		this.update();
	}

	private int dp2px(Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel.
		return (int) (256 * scale + 0.5f);
	}

	/**
	 * Sets the alpha of the whole activity window; 0.5f dims it and 1f restores it.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
}

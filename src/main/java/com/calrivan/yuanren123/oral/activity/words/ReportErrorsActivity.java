/*
 * Lets the user flag what is wrong with one word, which is identified by the "Ja" and "tag"
 * extras. Five checkboxes decide which submit button is visible: the active one while any box is
 * checked, and a grey one that only shows a toast when none is. On submit, if the stored error
 * flag for the tag is true, the labels of the checked boxes are appended to errorMsg in fixed
 * order. The tag is then saved and a background thread posts the report as form fields. A
 * thank-you toast is shown whether or not a report is sent.
 */
package com.calrivan.yuanren123.oral.activity.words;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_errors)
public class ReportErrorsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_error_word)
    private TextView tv_error_word;

    @ViewInject(R.id.ck_report_one)
    private CheckBox ck_one;

    @ViewInject(R.id.ck_report_two)
    private CheckBox ck_two;

    @ViewInject(R.id.ck_report_three)
    private CheckBox ck_three;

    @ViewInject(R.id.ck_report_four)
    private CheckBox ck_four;

    @ViewInject(R.id.ck_report_five)
    private CheckBox ck_five;

    @ViewInject(R.id.btn_sub_error)
    private Button btn_sub;

    @ViewInject(R.id.btn_sub_error_gray)
    private Button btn_sub_gray;

    /**
     * Appended to on each sending submit without separators or reset, and read by MyThread when it
     * builds the post body.
     */
    private String errorMsg = "";

    /**
     * Taken from the "tag" extra, defaulting to 0, and used both as the preference key and inside
     * the report text.
     */
    private int Tag;

    @Override
    public int setLayout() {
        return R.layout.activity_report_errors;
    }

    @Override
    public void initView() {
        // The toolbar's own title is blanked because tv_title carries the heading text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("单词本");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String Ja = intent.getStringExtra("Ja");
        // Read here in initView rather than onCreate, so it is set before any submit click can use
        // it.
        Tag = intent.getIntExtra("tag", 0);
        tv_error_word.setText(Ja);

        // Each checkbox toggles between the active and the greyed-out submit button
        ck_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is switched off while the state is evaluated and restored in both
                // branches before returning.
                ck_one.setClickable(false);

                // If ck_two was the only checked box and is unchecked, all five are false and the
                // grey button replaces the active one.
                if (ck_one.isChecked() || ck_two.isChecked() || ck_three.isChecked() || ck_four.isChecked() || ck_five.isChecked()) {
                    btn_sub.setVisibility(View.VISIBLE);
                    btn_sub_gray.setVisibility(View.GONE);
                    ck_one.setClickable(true);

                } else {
                    btn_sub.setVisibility(View.GONE);
                    btn_sub_gray.setVisibility(View.VISIBLE);
                    ck_one.setClickable(true);

                }
            }
        });
        // Same visibility rule as ck_one, applied after this box toggles.
        ck_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_two.setClickable(false);

                if (ck_one.isChecked() || ck_two.isChecked() || ck_three.isChecked() || ck_four.isChecked() || ck_five.isChecked()) {
                    btn_sub.setVisibility(View.VISIBLE);
                    btn_sub_gray.setVisibility(View.GONE);
                    ck_two.setClickable(true);
                } else {
                    btn_sub.setVisibility(View.GONE);
                    btn_sub_gray.setVisibility(View.VISIBLE);
                    ck_two.setClickable(true);
                }
            }
        });
        ck_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_three.setClickable(false);
                if (ck_one.isChecked() || ck_two.isChecked() || ck_three.isChecked() || ck_four.isChecked() || ck_five.isChecked()) {
                    btn_sub.setVisibility(View.VISIBLE);
                    btn_sub_gray.setVisibility(View.GONE);
                    ck_three.setClickable(true);
                } else {
                    btn_sub.setVisibility(View.GONE);
                    btn_sub_gray.setVisibility(View.VISIBLE);
                    ck_three.setClickable(true);
                }
            }
        });
        ck_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_four.setClickable(false);
                if (ck_one.isChecked() || ck_two.isChecked() || ck_three.isChecked() || ck_four.isChecked() || ck_five.isChecked()) {
                    btn_sub.setVisibility(View.VISIBLE);
                    btn_sub_gray.setVisibility(View.GONE);
                    ck_four.setClickable(true);
                } else {
                    btn_sub.setVisibility(View.GONE);
                    btn_sub_gray.setVisibility(View.VISIBLE);
                    ck_four.setClickable(true);
                }
            }
        });
        ck_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ck_five.setClickable(false);
                if (ck_one.isChecked() || ck_two.isChecked() || ck_three.isChecked() || ck_four.isChecked() || ck_five.isChecked()) {
                    btn_sub.setVisibility(View.VISIBLE);
                    btn_sub_gray.setVisibility(View.GONE);
                    ck_five.setClickable(true);
                } else {
                    btn_sub.setVisibility(View.GONE);
                    btn_sub_gray.setVisibility(View.VISIBLE);
                    ck_five.setClickable(true);
                }
            }
        });
        // The grey button never submits and only prompts the user to check a box.
        btn_sub_gray.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Toast.makeText(ReportErrorsActivity.this, "请至少选择一项", Toast.LENGTH_SHORT).show();
            }
        });

        btn_sub.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // When this flag is false, nothing is built or sent and only the toast appears.
                boolean report = SharedPreferencesUtils.getErrorCode(ReportErrorsActivity.this, Tag + "");
                if (report) {
                    // With ck_one and ck_three checked, errorMsg becomes "基本信息错误例句错误", with the
                    // labels concatenated in checkbox order.
                    if (ck_one.isChecked()) {
                        errorMsg += "基本信息错误";
                    }
                    if (ck_two.isChecked()) {
                        errorMsg += "图片错误";
                    }
                    if (ck_three.isChecked()) {
                        errorMsg += "例句错误";
                    }
                    if (ck_four.isChecked()) {
                        errorMsg += "例句释义错误";
                    }
                    if (ck_five.isChecked()) {
                        errorMsg += "发音错误";
                    }

                    // The tag is saved before the thread starts, on the UI thread.
                    SharedPreferencesUtils.saveErrorCode(ReportErrorsActivity.this, "" + Tag);

                    // Android rejects network calls on the main thread, so the post runs on this
                    // separate thread.
                    MyThread myThread = new MyThread();
                    myThread.start();

                    Toast.makeText(ReportErrorsActivity.this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ReportErrorsActivity.this, "感谢您的报错，我们会尽快修改", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void initData() {
    }

    // Posts the error report to the feedback endpoint off the UI thread
    private class MyThread extends Thread {
        @Override
        public void run() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("contact", "单词报错");
            // For Tag 42, the content is "第42错误" followed by the accumulated errorMsg.
            params.put("content", "第" + Tag + "错误" + errorMsg);
            params.put("type", "2");
            String encode = "utf-8";

            // The form fields are encoded as UTF-8 so the Chinese text survives.
            HttpUtils.submitPostData("http://feedback.example/more/feedback.php", params, encode);
        }
    }
}

/*
 * Shows 11 kana combinations in a grid and lets two toggle buttons switch it between the hiragana
 * array and the katakana array. Each toggle swaps the button backgrounds, creates a new
 * NewToneThreeAdapter over its array, sets the pass-button label and stores its side in buttonNum.
 * The pass button then starts PassShowActivity with a position taken from buttonNum, so the extra
 * always matches the side last chosen. The left, hiragana side is shown first.
 */
package com.calrivan.yuanren123.oral.fragment.fiftytonebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.PassShowActivity;
import com.calrivan.yuanren123.oral.adapter.NewToneThreeAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 拗音  平假名 片假名
 */
@ContentView(R.layout.fragment_tone_two)
public class ToneThreeFragment extends BaseFragment {

    @ViewInject(R.id.btn_tone_one_left)
    private Button btn_left;
    @ViewInject(R.id.btn_tone_one_right)
    private Button btn_right;
    @ViewInject(R.id.tone_gv_two)
    private GridView gv;

    private NewToneThreeAdapter adapter;
    /**
     * Same length and order as data1s, so entry i of one corresponds to entry i of the other.
     */
    private String[] datas = {"きゃ", "しゃ", "ちゃ", "にゃ", "ひゃ", "みゃ","りゃ", "ぎゃ", "じゃ", "びゃ", "ぴゃ"};
    private String[] data1s = {"キャ", "シャ", "チャ", "ニャ", "ヒャ", "ミャ","リャ", "ギャ", "ジャ", "ビャ", "ピャ"};
    /**
     * Left toggle stores 1, right stores 2; only 1 selects the hiragana position when the pass
     * button is pressed.
     */
    private int buttonNum = 1;

    @ViewInject(R.id.btn_tone_go_pass)
    private Button btn_pass;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

          /*adapter 默认相应此时显示*/
        adapter = new NewToneThreeAdapter(datas,getActivity(),1);
        gv.setAdapter(adapter);
        btn_pass.setText("拗音平假名闯关");

        // The listener has an empty body, so tapping a grid cell has no effect in this fragment.
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_selected);
                btn_right.setBackgroundResource(R.mipmap.button_right_normal);
                // A new adapter is needed because the data array is fixed when the adapter is
                // built.
                adapter = new NewToneThreeAdapter(datas,getActivity(),1);
                gv.setAdapter(adapter);
                btn_pass.setText("拗音平假名闯关");
                buttonNum = 1;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_normal);
                btn_right.setBackgroundResource(R.mipmap.button_right_selected);
                // Mode 2 goes with the katakana array, the same number stored in buttonNum below.
                adapter = new NewToneThreeAdapter(data1s,getActivity(),2);
                gv.setAdapter(adapter);
                btn_pass.setText("拗音片假名闯关");
                buttonNum = 2;
            }
        });

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends position 7 for the left side and 8 for the right, with viewPager 0 either
                // way.
                if (buttonNum == 1) {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",7);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",8);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * Only calls the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows five kana entries in a grid, switchable between the hiragana and katakana arrays by a left
 * and a right button. A toggle press changes both button backgrounds, gives the grid a new
 * NewToneTwoAdapter over that side's array, updates the pass-button text and sets buttonNum.
 * Pressing the pass button starts PassShowActivity with a position chosen from buttonNum. The
 * initial state is the hiragana side with buttonNum 1.
 */
package com.calrivan.yuanren123.oral.fragment.fiftytonebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.pass.PassShowActivity;
import com.calrivan.yuanren123.oral.adapter.NewToneTwoAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 浊音/半浊音  平假名 片假名
 */
@ContentView(R.layout.fragment_tone_two)
public class ToneTwoFragment extends BaseFragment {

    @ViewInject(R.id.btn_tone_one_left)
    private Button btn_left;
    @ViewInject(R.id.btn_tone_one_right)
    private Button btn_right;
    @ViewInject(R.id.tone_gv_two)
    private GridView gv;

    private NewToneTwoAdapter adapter;
    /**
     * Five entries, aligned index for index with data1s.
     */
    private String[] datas = {"が", "ざ", "だ", "ば", "ぱ"};
    private String[] data1s = {"ガ", "ザ", "ダ","バ","パ"};
    /**
     * Set to 1 by the left toggle and 2 by the right; the pass button sends the left-side position
     * only when this is 1.
     */
    private int buttonNum = 1;

    @ViewInject(R.id.btn_tone_go_pass)
    private Button btn_pass;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

          /*adapter 默认相应此时显示*/
        adapter = new NewToneTwoAdapter(datas,getActivity(),1);
        gv.setAdapter(adapter);
        btn_pass.setText("浊音/半浊音平假名闯关");

        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_selected);
                btn_right.setBackgroundResource(R.mipmap.button_right_normal);
                // The array is a constructor argument, so each switch builds a new adapter rather
                // than updating the old one.
                adapter = new NewToneTwoAdapter(datas,getActivity(),1);
                gv.setAdapter(adapter);
                btn_pass.setText("浊音/半浊音平假名闯关");
                buttonNum = 1;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_normal);
                btn_right.setBackgroundResource(R.mipmap.button_right_selected);
                adapter = new NewToneTwoAdapter(data1s,getActivity(),2);
                gv.setAdapter(adapter);
                btn_pass.setText("浊音/半浊音片假名闯关");
                buttonNum = 2;
            }
        });

        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position is 3 for the left side and 4 for the right; viewPager stays 0.
                if (buttonNum == 1) {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",3);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",4);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);
                }

            }
        });


    }

    /**
     * Does nothing beyond the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

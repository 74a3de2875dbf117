/*
 * Shows the 11 entries of one kana set in a grid, with left and right buttons switching between
 * the hiragana array and the katakana array. Each toggle swaps the two button backgrounds and
 * builds a fresh adapter over the chosen array. It also relabels the pass button and records the
 * choice in buttonNum. The pass button reads buttonNum to pick the position extra for
 * PassShowActivity, so the grid, label and extra follow the last toggle pressed. The view starts
 * on the hiragana side.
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
import com.calrivan.yuanren123.oral.adapter.NewToneAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 清音  平假名 片假名
 */
@ContentView(R.layout.fragment_tone_two)
public class ToneOneFragment extends BaseFragment{

    @ViewInject(R.id.btn_tone_one_left)
    private Button btn_left;
    @ViewInject(R.id.btn_tone_one_right)
    private Button btn_right;
    @ViewInject(R.id.tone_gv_two)
    private GridView gv;

    private NewToneAdapter adapter;
    /**
     * Parallel to data1s index for index, and both share the same last entry.
     */
    private String[] datas = {"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "拨音"};
    private String[] data1s = {"ア", "カ", "サ","タ","ナ", "ハ", "マ", "ヤ", "ラ", "ワ", "拨音"};
    /**
     * 1 after the left toggle, 2 after the right; the pass button treats any value other than 1
     * the same way as 2.
     */
    private int buttonNum = 1;

    @ViewInject(R.id.btn_tone_go_pass)
    private Button btn_pass;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

          /*adapter 默认相应此时显示*/
        adapter = new NewToneAdapter(datas,getActivity(),1);
        gv.setAdapter(adapter);
        btn_pass.setText("清音平假名闯关");

        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_selected);
                btn_right.setBackgroundResource(R.mipmap.button_right_normal);
                // The adapter receives its array in the constructor, so switching sides replaces
                // the adapter instead of changing its data.
                adapter = new NewToneAdapter(datas,getActivity(),1);
                gv.setAdapter(adapter);
                btn_pass.setText("清音平假名闯关");
                buttonNum = 1;
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                btn_left.setBackgroundResource(R.mipmap.button_left_normal);
                btn_right.setBackgroundResource(R.mipmap.button_right_selected);
                adapter = new NewToneAdapter(data1s,getActivity(),2);
                gv.setAdapter(adapter);
                btn_pass.setText("清音片假名闯关");
                buttonNum = 2;
            }
        });



        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The left side sends position 1 and the right side sends 2; viewPager is 0 in
                // both branches.
                if (buttonNum == 1) {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",1);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), PassShowActivity.class);
                    intent.putExtra("position",2);
                    intent.putExtra("viewPager",0);
                    startActivity(intent);
                }

            }
        });



    }

    /**
     * Only calls the superclass; the fragment releases nothing of its own.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

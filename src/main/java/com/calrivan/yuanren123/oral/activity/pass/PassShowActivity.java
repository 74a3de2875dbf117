/*
 * Shows one region's stages as swipeable pages and starts the quiz for the page whose button is
 * tapped. Pages are built on demand by an inline PagerAdapter from the stage list loaded in
 * initData; each button carries its stage index and the region to AnswerActivity.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.PassBean;

import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * A region's stages, one page each (extras "position" = region, "viewPager" = the stage shown,
 * 0-based); a page's button starts the stage's quiz.
 */
public class PassShowActivity extends BaseActivity {
    /**
     * Indexed by region number, which starts at 1, so slot 0 is blank; a region outside 1 to 8
     * throws.
     */
    private static final String[] REGIONS = {"", "清音平假名", "清音片假名", "浊音/半浊音平假名", "浊音/半浊音片假名",
            "复习平假名", "复习片假名", "拗音平假名", "拗音片假名"};
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.vp_pass_show)
    private ViewPager viewPager;

    @Override
    public int setLayout() {
        return R.layout.activity_pass_show;
    }

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Here the region arrives under "position"; it is passed on to AnswerActivity as "region",
        // with the stage index as "position".
        final int region = getIntent().getIntExtra("position", 1);
        final List<PassBean.ArrBean> stages = AnswerActivity.stages(this, region);
        tv_title.setText(REGIONS[region]);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return stages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself, so the view is its own key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int stage) {
                View page = getLayoutInflater().inflate(R.layout.item_pass_show, container, false);
                List<String> kana = new ArrayList<>();
                // The page lists the stage's kana joined by two spaces and its number counted from
                // 1, e.g. index 0 shows 第1关.
                for (PassBean.ArrBean.ListBean k : stages.get(stage).getList()) kana.add(k.getJa());
                ((TextView) page.findViewById(R.id.tv_pass_stage)).setText("第" + (stage + 1) + "关  " + stages.get(stage).getTitle());
                ((TextView) page.findViewById(R.id.tv_pass_kana)).setText(TextUtils.join("  ", kana));
                page.findViewById(R.id.btn_pass_start).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PassShowActivity.this, AnswerActivity.class)
                                .putExtra("region", region).putExtra("position", stage));
                    }
                });
                // The pager expects instantiateItem to add the page to the container itself;
                // destroyItem undoes this.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, since the pager has no pages before; ViewPager clamps the
        // requested page to the stages that exist.
        viewPager.setCurrentItem(getIntent().getIntExtra("viewPager", 0));
    }
}

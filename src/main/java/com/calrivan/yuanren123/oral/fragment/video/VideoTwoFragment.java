/*
 * Shows the second page of the video grid, labels 51 to 96, with the same host contract and saved
 * selection as VideoOneFragment. onAttach requires the host to implement
 * VideoOneFragment.FragmentInteraction. Taps report and store numbers offset from the grid
 * position so they continue after the first page. Becoming visible re-highlights from the shared
 * stored value once the view exists.
 */
package com.calrivan.yuanren123.oral.fragment.video;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.video.VideoGridViewAdapter;
import com.calrivan.yuanren123.oral.base.BaseFragment;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频fragment 2
 *
 */
@ContentView(R.layout.fragment_video)
public class VideoTwoFragment extends BaseFragment {
    private VideoGridViewAdapter adapter;
    @ViewInject (R.id.gv_video)
    private GridView gv;
    private List<String> data;
    private VideoOneFragment.FragmentInteraction listterner;
    private boolean refresh=false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof VideoOneFragment.FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (VideoOneFragment.FragmentInteraction) activity;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new ArrayList<>();
        for (int i=51;i<=96;i++){
            data.add(i+"");
        }
        data = new ArrayList<>();

        // Forty-six labels, "51" to "96"; position 0 shows "51".
        for (int i=51;i<=96;i++){
            data.add(i+"");
        }
        adapter =new VideoGridViewAdapter(getActivity(),data,2);
        gv.setAdapter(adapter);
        // Passes the shared stored value unchanged, so it may hold a number saved by either page.
        adapter.setSelected(SharedPreferencesUtils.getVideo(getActivity()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host gets position plus 50, e.g. position 0 (label "51") sends "50",
                // continuing after the first page's 0 to 49.
                listterner.process((position+50)+"");
                // The highlight and the saved value use position plus 51 instead, so position 0 is
                // stored as 51.
                adapter.setSelected(position+51);
                SharedPreferencesUtils.setVideo(getActivity(),position+51);
            }
        });
        refresh=true;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the re-highlight until onViewCreated has built the adapter.
        if(!refresh){
            return;
        }
        if(isVisibleToUser){
            adapter.setSelected(SharedPreferencesUtils.getVideo(getActivity()));
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment keeps no reference to the activity.
        listterner = null;
    }
    /**
     * Declares the same single method as VideoOneFragment.FragmentInteraction, but onAttach checks
     * the host against that interface, not this one.
     */
    public interface FragmentInteraction {
        void process(String s);
    }
}

/*
 * Shows a grid of videos labelled 1 to 50 and reports the tapped one to the hosting activity,
 * which must implement FragmentInteraction or onAttach throws. The selected index is saved with
 * SharedPreferencesUtils.setVideo, the same setting VideoTwoFragment writes, so both grids
 * highlight from one stored value. onViewCreated builds the grid and only then sets the refresh
 * flag. setUserVisibleHint rereads the stored selection only after that, because before it the
 * adapter is null.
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
 * 视频fragment 1
 */

@ContentView(R.layout.fragment_video)
public class VideoOneFragment extends BaseFragment {
    private VideoGridViewAdapter adapter;
    @ViewInject (R.id.gv_video)
    private GridView gv;
    private List<String> data;
    private FragmentInteraction Listener;
    /**
     * Guards setUserVisibleHint, which can run before the view and adapter exist.
     */
    private boolean refresh=false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        Listener = (FragmentInteraction) activity;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = new ArrayList<>();
        // Labels "1" to "50"; position 0 shows "1".
        for (int i=1;i<=50;i++){
            data.add(i+"");
        }
        adapter =new VideoGridViewAdapter(getActivity(),data,1);
        gv.setAdapter(adapter);
        adapter.setSelected(SharedPreferencesUtils.getVideo(getActivity()));
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the zero-based position as text, e.g. the tile labelled "1" sends "0".
                Listener.process(position+"");

                // The same zero-based position is highlighted and saved, so this grid stores
                // values 0 to 49.
                adapter.setSelected(position);
                SharedPreferencesUtils.setVideo(getActivity(),position);
            }
        });
        refresh=true;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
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
        Listener = null;
    }
    public interface FragmentInteraction {
        void process(String s);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the tiles on resume; the adapter exists because onViewCreated runs before
        // onResume.
        adapter.notifyDataSetChanged();
    }
}

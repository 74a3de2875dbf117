package com.calrivan.yuanren123.oral.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/** Base of the app's fragments: the view is the class's @ContentView layout, fields injected. */
public class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout into container and binds the @ViewInject fields before
        // any later lifecycle call sees them.
        return x.view().inject(this, inflater, container);
    }
}

/*
 * Stand-in of the searchbox library's SearchFragment (not served): a dialog with a text field and
 * a search button that hands the text to IOnSearchClickListener.OnSearchClick and closes.
 */
package com.wyt.searchbox;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wyt.searchbox.custom.IOnSearchClickListener;

public class SearchFragment extends DialogFragment {
    private IOnSearchClickListener listener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener listener) {
        this.listener = listener;
    }

    public void showFragment(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the library's SearchFragment, which also keeps and lists past searches, this
        // dialog holds only the text field and the button.
        Dialog dialog = new Dialog(getActivity());
        LinearLayout box = new LinearLayout(getActivity());
        final EditText text = new EditText(getActivity());
        text.setHint("搜索");
        Button search = new Button(getActivity());
        search.setText("搜索");
        search.setOnClickListener(v -> {
            String keyword = text.getText().toString().trim();
            if (!keyword.isEmpty() && listener != null) {
                listener.OnSearchClick(keyword);
            }
            dismiss();
        });
        box.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        box.addView(search);
        dialog.setContentView(box);
        return dialog;
    }
}

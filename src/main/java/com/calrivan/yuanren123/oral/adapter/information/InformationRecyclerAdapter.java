/*
 * Lists downloadable items below a header row. Position 0 is the header, and position p shows data
 * item p-1. Tapping a row's download button records that item in sharePosition. When the
 * information-login flag is set, the button posts to the handler directly. Otherwise it opens a
 * getInformationWindow that is given the same handler. Any message the handler receives copies the
 * recorded item's extraction code to the clipboard and opens its URL with an ACTION_VIEW intent.
 */
package com.calrivan.yuanren123.oral.adapter.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.informationBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.view.popwindows.getInformationWindow;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class InformationRecyclerAdapter extends RecyclerView.Adapter<InformationRecyclerAdapter.ViewHolder> {
    private Context context;
    public IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Creates the IWXAPI instance and registers APP_ID with it. api stays null until this is
     * called.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    private List<informationBean.RvBean> data;
    private getInformationWindow mPopWindow1;
    /**
     * Index into data, not an adapter position, of the last item whose download button was tapped.
     * The handler reads it.
     */
    private int sharePosition ;

    public static enum ITEM_TYPE {
        HEAD_VIEW,
        BODY_VIEW
    }

    public InformationRecyclerAdapter(Context context, List<informationBean.RvBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Gives the header type (ordinal 0) only to position 0. Every other position is a body row
     * (ordinal 1).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE.HEAD_VIEW.ordinal();
        } else {
            return ITEM_TYPE.BODY_VIEW.ordinal();
        }
    }

    @NonNull
    @Override
    public InformationRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE.HEAD_VIEW.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information_head, null);
            InformationRecyclerAdapter.ViewHolder viewHolder = new InformationRecyclerAdapter.ViewHolder(view);
            return viewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_information, null);
            InformationRecyclerAdapter.ViewHolder viewHolder = new InformationRecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Reads the item chosen by the most recent tap, so several quick taps before the
            // message is handled all act on the last one.
            String text = data.get(sharePosition).getExt_code();
            ClipData myClip = ClipData.newPlainText("提取码",text);
            myClipboard.setPrimaryClip(myClip);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_uri_browsers = Uri.parse(data.get(sharePosition).getUrl());
            intent.setData(content_uri_browsers);
            context.startActivity(intent);
        }
    };



    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final InformationRecyclerAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The header row binds nothing. Body rows shift by one: position 3 shows data item 2.
        if (position != 0) {
            holder.tv_name.setText(data.get(position - 1).getTitle());
            holder.tv_time.setText(data.get(position - 1).getCreatetime());
            holder.tv_number.setText(data.get(position - 1).getDownload_num());
            holder.tv_code.setText(data.get(position - 1).getExt_code());
            holder.btn_download.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (SharedPreferencesUtils.isInformationLogin(context)) {
                        // The message is sent before sharePosition is set. This works because, on
                        // the main thread, the handler runs only after this click callback
                        // returns, and by then the field holds the new index.
                        handler.sendEmptyMessage(0);
                        sharePosition = position-1;

                    } else {
                        // The popup receives the same handler, so any message it sends triggers
                        // the copy-and-open step for the item recorded below.
                        mPopWindow1 = new getInformationWindow((Activity) context, handler);
                        mPopWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);
                        sharePosition = position-1;
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so the header is hidden too. Otherwise one extra
        // row is added for the header: five items give six rows.
        if (data != null && data.size() > 0) {
            return data.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * One holder type serves both layouts. The view fields are read only for body rows, because
     * onBindViewHolder skips position 0.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_time, tv_number, tv_code;
        private Button btn_download;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_information_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_information_time);
            tv_number = (TextView) itemView.findViewById(R.id.tv_information_number);
            tv_code = (TextView) itemView.findViewById(R.id.tv_information_code);
            btn_download = (Button) itemView.findViewById(R.id.btn_information);
        }
    }
}

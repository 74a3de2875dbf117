/*
 * Binds each cut word to a row that shows the word, its type and its translation. Tapping restore
 * checks the network, then sends a GET request built from the stored uid, the stored bid and the
 * row's wid. On success it sends a message to the handler it was given; on failure it shows a
 * toast. removeData drops a position from both lists at once.
 */
package com.calrivan.yuanren123.oral.adapter.wordbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.UpDateBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The cut words' rows (CutFragment): word, part of speech and translation, and "restore", which
 * takes the word back into the plan and sends what=9999 with int "Result" = the row's position.
 */
public class WordTwoAdapter extends RecyclerView.Adapter<WordTwoAdapter.ViewHolder> {
    private Context context;
    private List<UpDateBean.RvBean.ListBean> data;
    /**
     * This is a list of flags that runs parallel to data. removeData removes the same index from
     * both lists so they stay the same length.
     */
    private List<Boolean> data1;
    /**
     * This handler receives the what=9999 success message. The callback may not run on the main
     * thread, so the message is sent through the handler.
     */
    private Handler handler;

    public WordTwoAdapter(Context context, List<UpDateBean.RvBean.ListBean> data, List<Boolean> data1, Handler handler) {
        this.context = context;
        this.data = data;
        this.data1 = data1;
        this.handler = handler;
    }

    /**
     * After a removal, every row is rebound, so each restore listener captures its row's new
     * position. If only the removed row were refreshed, later rows would keep stale positions.
     */
    public void removeData(int position) {
        data.remove(position);
        data1.remove(position);
        notifyDataSetChanged();
    }

    /**
     * This swaps in a new list reference rather than copying it. The new list must be as long as
     * data, or a later removeData will go out of range.
     */
    public void refresh(List<Boolean> data1) {
        this.data1 = data1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cut_words, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A row reads, for example, "word n." when type is "n.". A null type shows as "null".
        holder.tv_word.setText(data.get(position).getWord() + " " + data.get(position).getType());
        holder.tv_translation.setText(data.get(position).getWordTranslation());
        // The listener captures position at bind time. It stays correct only because removeData
        // rebinds every row.
        holder.tv_restore.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // With no network, no request is made and no message is sent.
                if (!NetUtil.isNetworkAvailable(context)) {
                    ToastUtil.showShortToast("当前网络不可用");
                    return;
                }
                // Constant.userCancelCutWord must end where the uid value starts, since the uid is
                // appended directly. bid and wid are then added as further query parameters.
                String url = Constant.userCancelCutWord + SharedPreferencesUtils.getUid(context) + "&bid="
                        + SharedPreferencesUtils.getSBid(context) + "&wid=" + data.get(position).getWid();
                OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(context) {
                    @Override
                    protected void onSuccess(Call call, Response response, String s) {
                        // Message.obtain takes a message from the system pool rather than
                        // allocating a new one.
                        Message message = Message.obtain();
                        message.what = 9999;
                        Bundle bundle = new Bundle();
                        // The receiver reads the row's position from "Result" to know which row
                        // was restored.
                        bundle.putInt("Result", position);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    @Override
                    protected void onError(Call call, int statusCode, Exception e) {
                        // On failure, the row and both lists are left unchanged.
                        ToastUtil.showShortToast("恢复失败");
                    }
                }, context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_word, tv_translation, tv_restore;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_word = itemView.findViewById(R.id.tv_cut_word);
            tv_translation = itemView.findViewById(R.id.tv_cut_translation);
            tv_restore = itemView.findViewById(R.id.tv_cut_restore);
        }
    }
}

/*
 * Binds a list of shop items to RecyclerView rows, each showing an image, a name and a gold price.
 * Binding parses the item's price string to an int, fills the row and sets a click listener. On
 * click, that price is compared with the goldNumber given to the constructor. If the price is
 * higher, a short toast is shown; otherwise a ShopPopWindow is opened, centred on the clicked
 * view, with the item's price string, its id and the shared Handler.
 */
package com.calrivan.yuanren123.oral.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.ShopBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.popwindows.ShopPopWindow;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {

    private Context context;
    private List<ShopBean.RvBean.ShoppingDataBean> data;
    private int goldNumber;
    private Handler handler;
    private ShopPopWindow popWindow;

    /**
     * The context is used for inflating and is cast to Activity on click, so it must be an
     * Activity. The list is kept as passed, and its size drives getItemCount.
     */
    public ShopAdapter(Context context, List<ShopBean.RvBean.ShoppingDataBean> data, int goldNumber, Handler handler) {
        this.context = context;
        this.data = data;
        this.goldNumber = goldNumber;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        ViewHolder viewholder = new ViewHolder(view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // parseInt throws NumberFormatException for a price that is not a plain integer, so "120"
        // binds but "12.5" fails the bind.
        int gold = Integer.parseInt(data.get(position).getGold_price());//金币额度
        holder.ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Equal values pass: price 100 with goldNumber 100 opens the pop-up, while 101
                // shows the toast.
                if (gold > goldNumber) {//比较用户持有金币数和商品价值
                    Toast.makeText(context, "您的今币不足", Toast.LENGTH_SHORT).show();
                } else {
                    String price = holder.tv.getText().toString();
                    popWindow = new ShopPopWindow((Activity) context, data.get(position).getGold_price(), data.get(position).getId(), handler);
                    popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                }

            }
        });
        // A null URL loads the placeholder resource directly, so a recycled row does not keep the
        // previous item's image.
        if (data.get(position).getImg_url() != null) {
            Picasso.with(context).load(data.get(position).getImg_url()).placeholder(R.mipmap.shop_omite).into(holder.iv);
        } else {
            Picasso.with(context).load(R.mipmap.shop_omite).into(holder.iv);
        }
        holder.tv_name.setText(data.get(position).getName());
        // The label uses the parsed int, so "007" shows as 7, while the pop-up receives the raw
        // string.
        holder.tv.setText(gold + "今币");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll;
        private TextView tv;
        private ImageView iv;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            // item_shop must contain these four ids with matching view types, or the casts fail
            // when the holder is built.
            ll = (LinearLayout) itemView.findViewById(R.id.ll_shop_item);
            tv = (TextView) itemView.findViewById(R.id.tv_shop_item_price);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_shop);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_shop_name);
        }
    }
}

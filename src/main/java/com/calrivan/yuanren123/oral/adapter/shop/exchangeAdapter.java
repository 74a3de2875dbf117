/*
 * Binds the same shop item list as ShopAdapter into item_exchange rows, with the image, name and
 * price. On click, a listener that filters double taps compares the parsed price with the
 * goldNumber given at construction. If the price is higher, it shows a short toast; otherwise it
 * opens a ShopPopWindow centred on the row, passing the price string, the item id and the shared
 * Handler.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.model.ShopBean;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.view.popwindows.ShopPopWindow;
import com.squareup.picasso.Picasso;

import java.util.List;

public class exchangeAdapter extends RecyclerView.Adapter<exchangeAdapter.ViewHolder> {

    private Context context;
    private List<ShopBean.RvBean.ShoppingDataBean> data;
    private int goldNumber;
    private ShopPopWindow popWindow;

    private Handler handler;

    /**
     * The context is cast to Activity when an affordable row is clicked, so it must be an
     * Activity. getItemCount reads the size of the passed list.
     */
    public exchangeAdapter(Context context, List<ShopBean.RvBean.ShoppingDataBean> data, int goldNumber, Handler handler) {
        this.context = context;
        this.data = data;
        this.goldNumber = goldNumber;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exchange, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A price string that is not a plain integer makes parseInt throw while binding; "250"
        // becomes 250.
        int gold = Integer.parseInt(data.get(position).getGold_price());//金币额度
        holder.rl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A price equal to the balance still opens the pop-up, because only a strictly
                // greater price is rejected.
                if (gold > goldNumber) {//比较用户持有金币数和商品价值
                    Toast.makeText(context, "您的今币不足", Toast.LENGTH_SHORT).show();
                } else {
                    popWindow = new ShopPopWindow((Activity) context,data.get(position).getGold_price(),data.get(position).getId(),handler);
                    popWindow.showAtLocation(v, Gravity.CENTER,0,0);

                }

            }
        });

        // With a null URL the placeholder is loaded on its own, replacing whatever image a
        // recycled row held.
        if(data.get(position).getImg_url()!= null){
            Picasso.with(context).load(data.get(position).getImg_url()).placeholder(R.mipmap.shop_omite).into(holder.iv);
        }else{
            Picasso.with(context).load(R.mipmap.shop_omite).into(holder.iv);
        }
        holder.tv_name.setText(data.get(position).getName());
        // Unlike the parsed value used for the check, the label shows the raw price string, so
        // "050" stays "050".
        holder.tv.setText(data.get(position).getGold_price() + "今币");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private TextView tv;
        private TextView tv_name;
        private RelativeLayout rl;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids and view types must exist in item_exchange, or the casts fail when a
            // holder is created.
            iv = (ImageView) itemView.findViewById(R.id.iv_item_exchange);
            tv = (TextView) itemView.findViewById(R.id.tv_item_exchange_coin);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_exchange_name);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_item_exchange);
        }
    }
}

/*
 * Shows one discussion circle: a header with the circle's name, cover, counts and up to three
 * pinned posts, above a paged list of its posts. initData starts two independent requests, one for
 * the header and one for the first page. Their success callbacks post the reply text to the field
 * handler under what codes 2 and 3. Scrolling to the end calls onLoadMore, which fetches the next
 * page as code 4. The code appends the reply to dataList, which the adapter was given. The header
 * reply is kept in bean and read again by the click listeners and by message 101.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.adapter.circle.CircleListAdapter;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.model.circleDetailBean;
import com.calrivan.yuanren123.oral.model.circleDetailListBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetWorkUtils;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.view.popwindows.showTipPopWindow;
import com.calrivan.yuanren123.oral.view.refresh.xlistview.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The same layout id is also returned by setLayout, so both must be changed together.
 */
@ContentView(R.layout.activity_circle_detail_list)
public class CircleListHomeActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(R.id.xl_circle_detail)
    private XListView xListView;
    @ViewInject(R.id.iv_circle_back)
    private ImageView iv_back;
    @ViewInject(R.id.miniFab)
    private FloatingActionButton btn_fab;


    /**
     * Created in initData; only onLoadMore uses it, to delay the page request, so onLoadMore must
     * not run before initData.
     */
    private Handler mHandler;
    /**
     * Inflated in initView and searched again by handleMessage for message 2, so initView must
     * have run before the header reply is handled.
     */
    private View head_view;
    private Button btn_add;



    /**
     * Read from shared preferences in initData and sent in both list URLs and the header URL.
     */
    private String uid;
    /**
     * The "id" extra of the starting Intent; sent in every request and passed on to
     * ToCircleDetailActivity.
     */
    private String circle_id;


    private TextView tv_person;
    /**
     * Replaced with a new popup on every tap of the floating button or the add button; only the
     * latest one is referenced.
     */
    private showTipPopWindow popWindow;


    /**
     * Next start_count for load-more; the first page is requested with 0, so the first load-more
     * asks for 1, then 2, and so on.
     */
    private int pagination = 1;//分页参数
    /**
     * After message 3 this is the very list handed to the adapter, and message 4 appends to it in
     * place before calling setData.
     */
    private List<circleDetailListBean.RvBean> dataList = new ArrayList<>();//数据源集合
    private CircleListAdapter adapter;

    /**
     * The parsed header reply; null until message 2 is handled, replaced on every later message 2.
     */
    private circleDetailBean bean;


    /**
     * The header is inflated with a null parent, which the lint suppression covers; its layout
     * params then come from addHeaderView.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView() {

        //添加头view
        head_view = LayoutInflater.from(this).inflate(R.layout.head_circle_detail, null);

        btn_add = (Button) head_view.findViewById(R.id.btn_head_circle_add);

        RelativeLayout rl_to_detail = (RelativeLayout) head_view.findViewById(R.id.rl_head_circle_detail);

        tv_person = (TextView) head_view.findViewById(R.id.tv_head_circle_person);


        // The header becomes list position 0, so adapter positions and list positions differ by
        // one.
        xListView.addHeaderView(head_view);//添加头部

        // The floating button and the header's add button open the same tip popup, anchored at the
        // centre of the screen.
        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow = new showTipPopWindow(CircleListHomeActivity.this);
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });


        // onRefresh is empty, which matches pull-to-refresh being switched off here; only the
        // footer load-more path is live.
        xListView.setPullRefreshEnable(false);//下拉刷新不开放
        xListView.setPullLoadEnable(true);//上拉加载更多开放
        xListView.setXListViewListener(this);

        // NoDoubleClickListener is used for back, add and the detail row, so rapid repeated taps
        // do not start the action twice; the floating button uses a plain listener.
        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        btn_add.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                popWindow = new showTipPopWindow(CircleListHomeActivity.this);
                popWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });

        rl_to_detail.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                // bean is null until the header reply (message 2) has been handled, so a tap
                // before then does nothing. Extra keys,
                // including the spelling "introdution", must match what ToCircleDetailActivity
                // reads.
                if(bean == null){
                    return;
                }
                Intent intent = new Intent(CircleListHomeActivity.this,ToCircleDetailActivity.class);
                intent.putExtra("circle_name",bean.getRv().getCircle_data().getCircle_name());
                intent.putExtra("introdution",bean.getRv().getCircle_data().getIntrodution());
                intent.putExtra("cover_img",bean.getRv().getCircle_data().getCover_img());
                intent.putExtra("avatar",bean.getRv().getCircle_data().getAvatar());
                // User and article counts are passed as whatever type the getters return; the
                // receiver must read them with the matching getter.
                intent.putExtra("person",bean.getRv().getCircle_data().getUser_count());
                intent.putExtra("post",bean.getRv().getCircle_data().getArticle_count());
                intent.putExtra("time",bean.getRv().getCircle_data().getCreatetime());
                intent.putExtra("nickname",bean.getRv().getCircle_data().getNickname());
                intent.putExtra("circle_id",circle_id);
                startActivity(intent);

            }
        });

    }

    /**
     * Ends both refresh and load-more animations and labels the last refresh time "刚刚".
     */
    private void onLoad(){
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Checked on every resume rather than once, so a level change made in another screen shows or
     * hides the floating button on return; level 2 and above see it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(SharedPreferencesUtils.getUserLevel(this) >= 2){
            btn_fab.show();
        }else{
            btn_fab.hide();
        }
    }

    /**
     * Both requests run at once and their replies can arrive in either order; the list and the
     * header are filled independently.
     */
    @Override
    public void initData() {
        mHandler = new Handler();

        //获取uid和circle_id
        uid = SharedPreferencesUtils.getUid(this);
        // A null extra would be concatenated as the text "null" into every URL.
        circle_id = getIntent().getStringExtra("id");


        //请求数据
        if(NetWorkUtils.isNetworkAvailable(this)){

            //请求列表数据
            String url = Constant.circleDetailList+uid+"&circle_id="+circle_id+"&start_count="+0;
            OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message mes = Message.obtain();
                    mes.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result",s);
                    mes.setData(bundle);
                    // Replies are forwarded through the handler rather than used here, so the view
                    // updates happen on the handler's thread.
                    handler.sendMessage(mes);
                }

                @Override
                protected void onError(Call call, int errorNum, Exception e) {

                }
            },this);

            //请求头部分数据
            String url_top = Constant.circleDetailTop+uid+"&circle_id="+circle_id;
            OkHttpManager.getInstance().getRequest(url_top, new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String s) {
                    Message mes = Message.obtain();
                    mes.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("Result",s);
                    mes.setData(bundle);
                    handler.sendMessage(mes);

                }

                @Override
                protected void onError(Call call, int errorNum, Exception e) {

                }
            },this);

        }else{
            ToastUtil.showShortToast("当前网络不可用");
        }

    }

    /**
     * Created during construction with no Looper argument, so it binds to the constructing
     * thread's looper. For an Activity that is the main thread, where views may be touched. Codes
     * used: 2 is the header, 3 is the first page, 4 is a further page and 101 is joined.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every header field is read through bean.getRv(), so the reply must contain rv,
            // circle_data and top_articles.
            if(msg.what == 2){//加载顶部数据
                final String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                bean = gson.fromJson(data,circleDetailBean.class);
                TextView tv_name = (TextView) head_view.findViewById(R.id.tv_head_circle_name);
                tv_name.setText(bean.getRv().getCircle_data().getCircle_name());
                ImageView iv = (ImageView) head_view.findViewById(R.id.iv_head_circle_detail);
                TextView tv_post = (TextView) head_view.findViewById(R.id.tv_head_circle_post);

                Picasso.with(CircleListHomeActivity.this).load("http://"+bean.getRv().getCircle_data().getCover_img()).into(iv);
                String person = "人数："+bean.getRv().getCircle_data().getUser_count();
                tv_person.setText(person);
                String post = "帖子："+bean.getRv().getCircle_data().getArticle_count();
                tv_post.setText(post);

                // equals is called on attention_type itself, so the reply must always carry that
                // field; "Y" means already followed and hides the add button.
                if(bean.getRv().getAttention_type().equals("Y")){
                    btn_add.setVisibility(View.GONE);
                }else{
                    btn_add.setVisibility(View.VISIBLE);
                }
                TextView tv_top1 = (TextView) head_view.findViewById(R.id.tv_head_circle_top1);
                TextView tv_top2 = (TextView) head_view.findViewById(R.id.tv_head_circle_top2);
                TextView tv_top3 = (TextView) head_view.findViewById(R.id.tv_head_circle_top3);
                View v_top1 = head_view.findViewById(R.id.v_head_circle_top1);
                View v_top2 = head_view.findViewById(R.id.v_head_circle_top2);
                View v_top3 = head_view.findViewById(R.id.v_head_circle_top3);
                LinearLayout ll_top1 = (LinearLayout) head_view.findViewById(R.id.ll_head_circle_top1);
                LinearLayout ll_top2 = (LinearLayout) head_view.findViewById(R.id.ll_head_circle_top2);
                LinearLayout ll_top3 = (LinearLayout) head_view.findViewById(R.id.ll_head_circle_top3);

                int size = bean.getRv().getTop_articles().size();

                // Cases fall through on purpose: size 3 fills rows 3, 2 and 1, size 2 fills rows 2
                // and 1, and size 1 fills row 1. Any other size matches no case, including 0 or
                // more than three, so the rows keep the visibility the layout gives them.
                switch (size){
                    case 3:
                        String top3 = bean.getRv().getTop_articles().get(2).getTitle();
                        tv_top3.setText(top3);
                        tv_top3.setVisibility(View.VISIBLE);
                        v_top3.setVisibility(View.VISIBLE);
                        ll_top3.setVisibility(View.VISIBLE);
                    case 2:
                        String top2 = bean.getRv().getTop_articles().get(1).getTitle();
                        tv_top2.setText(top2);
                        tv_top2.setVisibility(View.VISIBLE);
                        v_top2.setVisibility(View.VISIBLE);
                        ll_top2.setVisibility(View.VISIBLE);
                    case 1:
                        String top1 = bean.getRv().getTop_articles().get(0).getTitle();
                        tv_top1.setText(top1);
                        tv_top1.setVisibility(View.VISIBLE);
                        v_top1.setVisibility(View.VISIBLE);
                        ll_top1.setVisibility(View.VISIBLE);
                }

                //添加点击事件
                ll_top1.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {

                        Intent intent = new Intent(CircleListHomeActivity.this, CircleDetailActivity.class);
                        intent.putExtra("title", bean.getRv().getTop_articles().get(0).getTitle());
                        intent.putExtra("content",bean.getRv().getTop_articles().get(0).getContent());
                        // Image, sound and H5 URL are sent as "" when null, so
                        // CircleDetailActivity always gets a String for these keys.
                        if(bean.getRv().getTop_articles().get(0).getImg_source() != null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(0).getImg_source());
                        }else{
                            intent.putExtra("img","");
                        }
                        if(bean.getRv().getTop_articles().get(0).getSound_source() != null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(0).getSound_source());
                        }else{
                            intent.putExtra("sound","");
                        }

                        intent.putExtra("avatar",bean.getRv().getTop_articles().get(0).getAvatar());
                        intent.putExtra("nickname",bean.getRv().getTop_articles().get(0).getNickname());
                        // like is turned into a String by concatenation; comment, isLike and
                        // article_id keep their getter types, and the receiver must read each key
                        // with the matching type.
                        intent.putExtra("like",""+bean.getRv().getTop_articles().get(0).getLike_count());
                        intent.putExtra("comment",bean.getRv().getTop_articles().get(0).getComment_count());
                        intent.putExtra("isLike",bean.getRv().getTop_articles().get(0).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(0).getId());
                        if(bean.getRv().getTop_articles().get(0).getH5_url() != null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(0).getH5_url());
                        }else{
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(0).getCategory());
                        startActivity(intent);
                    }
                });

                ll_top2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(CircleListHomeActivity.this, CircleDetailActivity.class);
                        intent.putExtra("title", bean.getRv().getTop_articles().get(1).getTitle());
                        intent.putExtra("content", bean.getRv().getTop_articles().get(1).getContent());
                        if(bean.getRv().getTop_articles().get(1).getImg_source() != null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(1).getImg_source());
                        }else{
                            intent.putExtra("img","");
                        }
                        if(bean.getRv().getTop_articles().get(1).getSound_source() != null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(1).getSound_source());
                        }else{
                            intent.putExtra("sound","");
                        }
                        intent.putExtra("avatar", bean.getRv().getTop_articles().get(1).getAvatar());
                        intent.putExtra("nickname", bean.getRv().getTop_articles().get(1).getNickname());
                        intent.putExtra("like", "" + bean.getRv().getTop_articles().get(1).getLike_count());
                        intent.putExtra("comment", bean.getRv().getTop_articles().get(1).getComment_count());
                        intent.putExtra("isLike", bean.getRv().getTop_articles().get(1).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(1).getId());
                        if(bean.getRv().getTop_articles().get(1).getH5_url() != null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(1).getH5_url());
                        }else{
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(1).getCategory());
                        startActivity(intent);
                    }
                });

                ll_top3.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        Intent intent = new Intent(CircleListHomeActivity.this,CircleDetailActivity.class);
                        intent.putExtra("title",bean.getRv().getTop_articles().get(2).getTitle());
                        intent.putExtra("content",bean.getRv().getTop_articles().get(2).getContent());
                        if(bean.getRv().getTop_articles().get(2).getImg_source() != null){
                            intent.putExtra("img",bean.getRv().getTop_articles().get(2).getImg_source());
                        }else{
                            intent.putExtra("img","");
                        }
                        if(bean.getRv().getTop_articles().get(2).getSound_source() != null){
                            intent.putExtra("sound",bean.getRv().getTop_articles().get(2).getSound_source());
                        }else{
                            intent.putExtra("sound","");
                        }
                        intent.putExtra("avatar",bean.getRv().getTop_articles().get(2).getAvatar());
                        intent.putExtra("nickname",bean.getRv().getTop_articles().get(2).getNickname());
                        intent.putExtra("like",""+bean.getRv().getTop_articles().get(2).getLike_count());
                        intent.putExtra("comment",bean.getRv().getTop_articles().get(2).getComment_count());
                        intent.putExtra("isLike",bean.getRv().getTop_articles().get(2).getIs_like());
                        intent.putExtra("article_id",bean.getRv().getTop_articles().get(2).getId());
                        if(bean.getRv().getTop_articles().get(2).getH5_url() != null){
                            intent.putExtra("h5_url",bean.getRv().getTop_articles().get(2).getH5_url());
                        }else{
                            intent.putExtra("h5_url","");
                        }
                        intent.putExtra("category",bean.getRv().getTop_articles().get(2).getCategory());
                        startActivity(intent);
                    }
                });
            }
            // The local bean here is a circleDetailListBean and shadows the header field of the
            // same name for this block only.
            if(msg.what == 3){
                //加载成功，解析数据，加载数据源到适配器
                final String data = msg.getData().getString("Result");
                Gson gson = new Gson();
                final circleDetailListBean bean = gson.fromJson(data,circleDetailListBean.class);
                // dataList is replaced by the reply's own list and the same list goes to a new
                // adapter. Later appends from message 4 therefore change what that adapter shows.
                // Each message 3 also resets the list and adapter.
                dataList = bean.getRv();
                adapter = new CircleListAdapter(CircleListHomeActivity.this, bean.getRv());
                xListView.setAdapter(adapter);
            }
            // Assumes message 3 already set adapter. For example, with pagination 1 and a page of
            // 10 posts, the 10 are appended and pagination becomes 2. An empty page leaves
            // pagination unchanged and shows "没有更多了".
            if(msg.what == 4){
                String data2 = msg.getData().getString("Result");
                Gson gson = new Gson();
                circleDetailListBean bean2 = gson.fromJson(data2,circleDetailListBean.class);
                int size = bean2.getRv().size();

                if(size != 0){
                    pagination ++;
                    for(int i=0;i<size;i++){
                        dataList.add(bean2.getRv().get(i));
                    }
                    adapter.setData(dataList);
                }else{
                    ToastUtil.showShortToast("没有更多了");
                }
            }
            // Shows the joined state without a new request: a user_count of "12" is displayed as
            // "人数：13" and the add button is hidden. It needs bean from message 2 and a user_count
            // that parses as a decimal int. bean itself is not updated, so a second 101 shows 13
            // again.
            if(msg.what == 101){
                int number = Integer.parseInt(bean.getRv().getCircle_data().getUser_count()) + 1;
                String person = "人数：" + number;
                tv_person.setText(person);
                btn_add.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public int setLayout() {
        return R.layout.activity_circle_detail_list;
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The request is sent one second after the footer triggers, using the current pagination.
     */
    @Override
    public void onLoadMore() {
        //加载更多
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(NetWorkUtils.isNetworkAvailable(CircleListHomeActivity.this)){
                    //请求列表数据
                    String url = Constant.circleDetailList+uid+"&circle_id="+circle_id+"&start_count="+pagination;
                    OkHttpManager.getInstance().getRequest(url, new LoadCallBack<String>(CircleListHomeActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String s) {
                            Message mes = Message.obtain();
                            mes.what = 4;
                            Bundle bundle = new Bundle();
                            bundle.putString("Result",s);
                            mes.setData(bundle);
                            handler.sendMessage(mes);
                        }

                        @Override
                        protected void onError(Call call, int errorNum, Exception e) {

                        }
                    },CircleListHomeActivity.this);
                }else{
                    ToastUtil.showShortToast("当前网络不可用");
                }
                // onLoad runs as soon as the request is sent, not when the reply arrives. The
                // footer therefore stops before the new page is appended, and a failed request
                // leaves no error shown.
                onLoad();
            }
        },1000);

    }
}

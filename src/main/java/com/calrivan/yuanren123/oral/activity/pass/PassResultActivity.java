/*
 * Shows the outcome of one quiz stage, read from the launching Intent, and sends the player
 * onward. onCreate picks the success or failure panel from the passResult extra. It starts
 * VideoService with a matching sound and wires buttons to retry the same stage, go on to the next
 * stage, or leave, and each of these exits stops the service. Share buttons open a SharePopWindow
 * whose item listener sends a fixed image to WeChat on a worker thread and reports the share over
 * HTTP with the user id. Two seconds after creation a rating popup may appear, gated by a stored
 * flag.
 */
package com.calrivan.yuanren123.oral.activity.pass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.Constant;
import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.service.VideoService;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.FiveStarsPopWindow;
import com.calrivan.yuanren123.oral.view.popwindows.SharePopWindow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pass_result)
public class PassResultActivity extends AppCompatActivity {

   @ViewInject(R.id.btn_goon_pass)
   private Button btn_pass;

   @ViewInject(R.id.btn_goon_pass1)
   private Button btn_pass1;

   @ViewInject(R.id.tv_pass_num)
   private TextView tv_pass_num;

   @ViewInject(R.id.tv_pass_recLen)
   private TextView tv_pass_recLen;
    //停止学习
    @ViewInject(R.id.btn_study_tone)
    private  Button btn_study;
    //分享
    @ViewInject(R.id.btn_study_share)
    private Button btn_share;


    @ViewInject(R.id.btn_study_tone1)
    private  Button btn_study1;
    //分享
    @ViewInject(R.id.btn_study_share1)
    private Button btn_share1;

   @ViewInject(R.id.tv_pass_recLen1)
   private TextView tv_pass_recLen1;

   /**
    * Both start as the Intent extras; the continue button changes them in place before passing
    * them on.
    */
   private int region, position;
   @ViewInject(R.id.iv_pass_back1)
   private ImageView iv_back;

   //成功
   @ViewInject(R.id.rl_pass_success)
   private RelativeLayout rl_successs;
   //失败
   @ViewInject(R.id.relativeLayout)
   private RelativeLayout rl_fail;
    @ViewInject(R.id.iv_pass_y)
    private ImageView iv_y;
    @ViewInject(R.id.imageView2)
    private ImageView iv_m;
    // 微信分享
    public IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private String uid;
   /**
    * Assigned only when a share button is clicked, so item clicks in itemsOnClick1 arrive only
    * after one of those buttons built and showed it.
    */
   private SharePopWindow mPopWindow1;
    //点击事件监听器
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            //隐藏弹出窗口
            mPopWindow1.dismiss();
            // Sets the activity background alpha back to 1, fully opaque, as the popup closes.
            mPopWindow1.backgroundAlpha(PassResultActivity.this, 1f);  //0.0-1.0
            int id = v.getId();
            switch (id)
            {
                //微信好友
                case R.id.weixinghaoyou:
                    // Decoding, scaling and the SDK send run off the UI thread. The PUACH report
                    // is sent from inside this thread after sendReq, while the APP report below is
                    // issued at once on the UI thread, so the two requests have no fixed order.
                    Thread thread2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pass_share);
                            WXImageObject imgObj = new WXImageObject(bitmap);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            // The full bitmap goes as the image object; only the thumbnail is a
                            // 540 by 958 scaled copy, converted by Until.bmpToByteArray with 300.
                            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 540, 958, true);
                            msg.thumbData = Until.bmpToByteArray(bitmap2, 300);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "img";
                            req.message = msg;
                            // WXSceneSession targets a single chat; the timeline branch below
                            // differs only in scene and in sending one report instead of two.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            // A new API object is created and registered right before each send,
                            // so api is assigned on this worker thread and replaced on every
                            // share.
                            registerWeChat(PassResultActivity.this);
                            api.sendReq(req);
                            // Both callbacks are empty, so the result of the report is ignored
                            // whether it succeeds or fails.
                            OkHttpManager.getInstance().getRequest(Constant.share + uid +
                                    "&category=PUACH&source=WX", new LoadCallBack<String>(PassResultActivity.this) {
                                @Override
                                protected void onSuccess(Call call, Response response, String bean) {
                                }
                                @Override
                                protected void onError(Call call, int statusCode, Exception e) {
                                }
                            }, PassResultActivity.this);
                        }
                    });
                    thread2.start();

                    OkHttpManager.getInstance().getRequest(Constant.share + uid +
                            "&category=APP&source=WX", new LoadCallBack<String>(PassResultActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                        }
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, PassResultActivity.this);
                    break;
                // The QQ item only closes the popup; nothing is shared or reported.
                case R.id.qqhaoyou:
                    break;
                //   分享到朋友圈
                case R.id.pengyouquan:
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pass_share);
                            WXImageObject imgObj = new WXImageObject(bitmap);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;

                            Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 540, 958, true);
                            msg.thumbData = Until.bmpToByteArray(bitmap2, 300);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = "img";
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            registerWeChat(PassResultActivity.this);
                            api.sendReq(req);
                        }
                    });
                    thread.start();

                    // Reports with source WX_CIRCLE, the only report made for a timeline share.
                    OkHttpManager.getInstance().getRequest(Constant.share + uid +
                            "&category=APP&source=WX_CIRCLE", new LoadCallBack<String>(PassResultActivity.this) {
                        @Override
                        protected void onSuccess(Call call, Response response, String bean) {
                        }
                        @Override
                        protected void onError(Call call, int statusCode, Exception e) {
                        }
                    }, PassResultActivity.this);
                    break;
                default:
             break;
            }
        }
    };
    /**
     * Builds a fresh API object from APP_ID with the flag true, then registers the same id,
     * overwriting any api set by an earlier share.
     */
    public void registerWeChat(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

   @Override
   @SuppressLint("SetTextI18n")
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      //兼容21及以上版本改变状态栏颜色
      if (Build.VERSION.SDK_INT >= 21) {
         Window window = getWindow();
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         window.setStatusBarColor(getResources().getColor(R.color.color_main));
      }
      // Must run before the annotated view fields are touched, since every line below reads them.
      x.view().inject(this);
       Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.icon_ainm);
       iv_y.setAnimation(mAnimation);

       Animation mAnimation1 = AnimationUtils.loadAnimation(this, R.anim.app_name_anim);
       iv_m.setAnimation(mAnimation1);
       //获取用户id
       uid = SharedPreferencesUtils.getUid(this);
      // Missing extras default to 0. A launch without passResult 1 or 2 runs neither branch, so
      // both panels keep their layout visibility, no sound starts, and the retry, continue and
      // stop buttons get no listeners.
      Intent intent1 = getIntent();
      //关卡所属区域
      region = intent1.getIntExtra("region", 0);
      //区域下的第几关
      position = intent1.getIntExtra("position", 0);
      //答题结果
      int passResult = intent1.getIntExtra("passResult",0);
      //获取用时
      tv_pass_recLen.setText("闯关耗时"+ intent1.getIntExtra("time", 0) +"秒");
       // Both labels get the same text, e.g. a time extra of 37 gives 闯关耗时37秒.
       tv_pass_recLen1.setText("闯关耗时"+ intent1.getIntExtra("time", 0) +"秒");
      //获取错题数
      tv_pass_num.setText("错题数" + intent1.getIntExtra("wrongNum", 0));
      //1表示答题失败
      if (passResult == 1) {
         rl_successs.setVisibility(View.GONE);
         rl_fail.setVisibility(View.VISIBLE);
          //背景音乐
          Intent intent = new Intent(this, VideoService.class);
          // The track is chosen by passing a raw resource id as musicId; failure and success pass
          // different tracks.
          intent.putExtra("musicId", R.raw.passfailure);
          startService(intent);
          //停止学习的点击事件
          btn_study.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // finish would also stop the service through onDestroy; calling stopService here
                  // just ends the sound at the click, and a second stop of a stopped service has
                  // no effect.
                  finish();
                  //关闭音乐
                  Intent intent = new Intent(PassResultActivity.this, VideoService.class);
                  stopService(intent);
              }
          });
         btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Retry reopens AnswerActivity with the unchanged region and position, so the same
               // stage is played again.
               Intent intent = new Intent(PassResultActivity.this, AnswerActivity.class);
               intent.putExtra("region", region);//区域
               intent.putExtra("position", position);//该区域的第几关
               startActivity(intent);
               finish();
                //关闭音乐
                Intent intent1 = new Intent(PassResultActivity.this, VideoService.class);
                stopService(intent1);
            }
         });
          //2表示回答正确
      } else if (passResult == 2) {
         rl_successs.setVisibility(View.VISIBLE);
         rl_fail.setVisibility(View.GONE);
          //背景音乐
          Intent intent = new Intent(this,VideoService.class);
          intent.putExtra("musicId", R.raw.passsuccess);
          startService(intent);
         //关卡数跟位置数要分开写
         //点击继续闯关
         btn_pass1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Advances past the last stage of a region to the first stage of the next one; any
               // other stage goes on to the next stage of its region. Region 1 and 2 end at position
               // 9, regions 3 and 4 at 4, regions 5 and 6 at 1, region 7 at 5, so e.g. region 3
               // position 4 becomes region 4 position 0.
               if (region == 1 && position == 9)//第一区域第十关
               {
                  region = 2;//区域换成第二个区域
                  position = 0;//第一关
               } else if (region == 2 && position ==9) {//第二区域为第十关
                  region = 3;//区域为第三区域
                  position = 0;//第一关
               } else if (region == 3 && position == 4) {//第三区域第五关
                  region = 4;
                  position = 0;
               } else if (region == 4 && position == 4)//第四区域第五关
               {
                  region = 5;//区域变为第五区域
                  position = 0;//第一关
               } else if (region == 5 && position == 1) {//第五区域第二关
                  region = 6;//区域变为第六区域
                  position = 0;//第一关
               } else if (region == 6 && position == 1) {//第六区域第二关
                  region = 7;
                  position = 0;

               } else if (region == 7 && position == 5) {//第七区域第六关
                  region = 8;
                  position = 0;
               } else {//本区域的下一关
                  position++;
               }
               // PassShowActivity gets the region under the key position and the stage under
               // viewPager. For example, region 2 position 3 falls to the else branch and sends
               // position 2, viewPager 4, while region 7 position 5 sends position 8, viewPager 0.
               Intent intent = new Intent(PassResultActivity.this, PassShowActivity.class);
               intent.putExtra("position", region);
               intent.putExtra("viewPager", position);
               startActivity(intent);
               finish();
                //关闭音乐
                Intent intent1 = new Intent(PassResultActivity.this, VideoService.class);
                stopService(intent1);
            }
         });
          //停止学习的点击事件
          btn_study1.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  finish();
                  //关闭音乐
                  Intent intent = new Intent(PassResultActivity.this, VideoService.class);
                  stopService(intent);
              }
          });
      }
      // Back only finishes; the sound is stopped by onDestroy.
      iv_back.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            finish();
         }
      });
      // Each click builds a new popup with the shared item listener and type 1, replacing
      // mPopWindow1, so an item click dismisses the popup that is showing. NoDoubleClickListener
      // gates the clicks.
      btn_share.setOnClickListener(new NoDoubleClickListener() {
          @Override
          protected void onNoDoubleClick(View v) {
              mPopWindow1 = new SharePopWindow(PassResultActivity.this, itemsOnClick1,1);
              mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
          }
        });
       btn_share1.setOnClickListener(new NoDoubleClickListener() {
          @Override
          protected void onNoDoubleClick(View v) {
              mPopWindow1 = new SharePopWindow(PassResultActivity.this, itemsOnClick1,1);
              mPopWindow1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
          }
        });

      //倒数2秒，弹5星好评弹窗
      new CountDownTimer(2 * 1000, 1000) {
         @Override
         public void onTick(long millisUntilFinished) {
         }
         @Override
         public void onFinish() {
            // onFinish runs about two seconds after onCreate; onTick is empty, so the 1000 ms
            // interval drives nothing. The popup shows only while isScoring is true, and
            // setIsScoring is reached only if showing did not throw.
            if (SharedPreferencesUtils.isScoring(PassResultActivity.this)) {
               try {
                  // The window's decor view is used as the anchor; any
                  // exception from showing the popup is swallowed, so a failure just skips the
                  // prompt.
                  View v = getWindow().getDecorView();
                  FiveStarsPopWindow mPopWindow = new FiveStarsPopWindow(PassResultActivity.this);
                  mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                  SharedPreferencesUtils.setIsScoring(PassResultActivity.this);
               } catch (Exception e) {
               }
            }
         }
      }.start();
   }
   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Covers every way out, including back and system destruction, so the sound never outlives
      // the screen even when no button stopped it first.
      Intent intent = new Intent(this, VideoService.class);
      stopService(intent);
   }
}

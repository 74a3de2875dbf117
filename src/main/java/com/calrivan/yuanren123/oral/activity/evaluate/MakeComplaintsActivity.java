/*
 * Collects a feedback text and an optional photo and posts both to a feedback endpoint from a
 * background thread. Tapping the image opens a bottom popup with camera, album and cancel items,
 * and the picture returned through onActivityResult becomes bitmapUp and the preview. Submit puts
 * the app version in front of the text and starts uploadMultiFile, which compresses the bitmap to
 * JPEG, Base64-encodes it into a data URI and sends one JSON payload. The worker thread reports
 * back only through handler messages 0, 1 or 2, and the submit flag shared by the click listener
 * and the handler stops any further upload once one has been received.
 */
package com.calrivan.yuanren123.oral.activity.evaluate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.HttpUtils;
import com.calrivan.yuanren123.oral.util.LogUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.PopUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_make_comlaints)
public class MakeComplaintsActivity extends BaseActivity {
    @ViewInject(R.id.btn_makeComplaints_submit)
    private Button btn_submit;
    @ViewInject(R.id.iv_makeComplaints)
    private ImageView iv_makeComplaints;
    @ViewInject(R.id.et_makeComplaints)
    private EditText et_makeComplaints;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Built on the main thread by the submit click and read by the upload thread; it holds the
     * version label followed by the typed text.
     */
    private String content = "";

    /**
     * Set by openCamera before the camera starts; onActivityResult reads it when the result intent
     * is null, because the camera writes the photo to this URI instead of returning data.
     */
    private Uri ImageUri;
    private static final int TAKE_PHOTO = 0;
    private static final int ALBUM_RESULT_CODE = 2;
    /**
     * Image to upload; it stays null until a pick or shot decodes, and while null the upload sends
     * an empty img_url.
     */
    private Bitmap bitmapUp;
    private PopUtil pop;
    private LinearLayout ll_popup;
    /**
     * Size in KB of the last compressed JPEG, written by Bitmap2StrByBase64 and compared with 1000
     * in the upload; with no image it stays 0, so text-only feedback passes the check.
     */
    private int picSize = 0;
    /**
     * Cleared by the handler once the server has received one upload, so later taps only show the
     * thank-you toast and never send the same feedback twice.
     */
    private boolean submit = true;

    @Override
    public void initView() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_title.setText("反馈");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPop();

        iv_makeComplaints.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        btn_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (submit) {
                    // An empty field still passes this check, so feedback holding only the version
                    // label can be sent.
                    if (et_makeComplaints.getText() != null) {
                        // For example, version 2.1 and the text "卡顿" give content "2.1版本卡顿".
                        String VerName = Until.getVerName(MakeComplaintsActivity.this) + "版本";
                        content = VerName + et_makeComplaints.getText().toString();
                        // The outcome arrives later through handler on the UI thread; this call
                        // returns at once.
                        uploadMultiFile();
                    }
                } else {
                    ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈");
                }

            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Results other than RESULT_OK are ignored. The request code is not checked: any returned
     * intent is treated as an album pick, and a null intent as a camera result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null) {
            try {
                Uri uri = data.getData();
                bitmapUp = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                iv_makeComplaints.setImageResource(R.mipmap.addpic);
            }
            iv_makeComplaints.setImageBitmap(bitmapUp);
        } else {
            // A null ImageUri means openCamera never ran in this instance, so the placeholder
            // image is restored.
            if (ImageUri != null) {
                //通过文件Uri解析图片，并转换为bitmap
                try {
                    bitmapUp = BitmapFactory.decodeStream(getContentResolver().openInputStream(ImageUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    iv_makeComplaints.setImageResource(R.mipmap.addpic);
                }
                iv_makeComplaints.setImageBitmap(bitmapUp);
            } else {
                iv_makeComplaints.setImageResource(R.mipmap.addpic);
            }
        }
    }

    private void initPop() {
        // ll_popup is the popup's content root, and the three item views are looked up inside it.
        pop = new PopUtil(MakeComplaintsActivity.this, R.layout.pop_upload, false);
        ll_popup = pop.getLl_popup();
        TextView bt1 = ll_popup.findViewById(R.id.item_popupwindows_camera);
        TextView bt2 = ll_popup.findViewById(R.id.item_popupwindows_Photo);
        TextView bt3 = ll_popup.findViewById(R.id.item_popupwindows_cancel);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Both permissions are needed because openCamera creates a file in external cache
                // and the camera app writes into it; when either is missing this tap only requests
                // them (code 300) and does not open the camera.
                int permissionStatus = ContextCompat.checkSelfPermission(MakeComplaintsActivity.this, "android.permission.CAMERA");
                int permissionStatusStorage = ContextCompat.checkSelfPermission(MakeComplaintsActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE");
                if (permissionStatus == PackageManager.PERMISSION_GRANTED && permissionStatusStorage == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(MakeComplaintsActivity.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 300);
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                openSysAlbum();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private void openCamera() {
        //获取图片缓存路径
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        //判断文件是否存在。存在则删除，在重新创建
        try {
            // Deleting and recreating leaves an empty target, so a previous shot at the same path
            // can't be read back as the new one.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //android 7.0系统开始 使用本地真实的Uri路径不安全,使用FileProvider封装共享Uri
        if (Build.VERSION.SDK_INT >= 24) {
            ImageUri = FileProvider.getUriForFile(MakeComplaintsActivity.this, "com.example.yuanren123.learnjanpanese.provider", outputImage);

        } else {
            ImageUri = Uri.fromFile(outputImage);
        }
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera stores the full image at ImageUri and usually returns no
        // data intent, which is what routes the result to the ImageUri branch.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void openSysAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over image media returns the chosen item's content URI in data.getData().
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, ALBUM_RESULT_CODE);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_make_comlaints;
    }

    //压缩并转为Base64字符串
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 30 of 100 trades detail for size; a 512000-byte result gives picSize 500.
        int options = 30;
        bit.compress(Bitmap.CompressFormat.JPEG, options, bos);//第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
        byte[] bytes = bos.toByteArray();//存储bitmap到byte[]中
        // Integer division truncates, so 1023 bytes give 0 KB.
        picSize = bytes.length / 1024;
        // Base64.DEFAULT wraps lines with newlines, and that string is about a third larger than
        // the byte count picSize measures.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 means the server received the feedback, 1 means the image was too large and 2
            // means the request failed or the server refused it.
            if (msg.what == 0) {
                submit = false;
                ToastUtil.showShortToast("您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈");
            } else if (msg.what == 1) {
                ToastUtil.showShortToast("上传的图片请不要超过1M");
            } else if (msg.what == 2) {
                ToastUtil.showShortToast("提交失败，请稍后重试");
            }
        }
    };

    private void uploadMultiFile() {
        Runnable uploadRunnable = new Runnable() {
            @Override
            public void run() {
                // Stays empty when no image was chosen, and img_url is then sent empty.
                String pic = "";
                //图片转为Base64字符串
                if (bitmapUp != null) {
                    pic = "data:image/jpeg;base64," + Bitmap2StrByBase64(bitmapUp);
                }
                // The limit applies to compressed bytes in KB: 1024000 bytes give 1000 and are
                // refused with message 1 without contacting the server.
                if (picSize < 1000) {
                    Map<String, String> params = new HashMap<>();
                    JSONObject json = new JSONObject();
                    // The stored uid fills the contact field; source is always 1 here.
                    String uid = SharedPreferencesUtils.getUid(MakeComplaintsActivity.this);
                    try {
                        json.put("contact", uid);
                        json.put("img_url", pic);
                        json.put("content", content);
                        json.put("source", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole payload travels as one JSON string under the single form field
                    // "data".
                    params.put("data", json.toString());
                    LogUtil.e("MakeComplaintsActivity", json.toString());
                    String url = "https://www.app-server.example/more/newfeedback.php";
                    // This network call must stay on the worker thread, since Android throws
                    // NetworkOnMainThreadException for network access on the main thread.
                    String orderInfo = HttpUtils.submitPostData(url, params, "utf-8");
                    LogUtil.e("MakeComplaintsActivity", orderInfo);
                    // Only an answer with rc 200 counts as received; a failed request or an error
                    // answer reports 2 and leaves the submit flag set, so the user can send again.
                    boolean received = false;
                    try {
                        received = new JSONObject(orderInfo).optInt("rc") == 200;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(received ? 0 : 2);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        };

        // Each submit tap that reaches here starts its own new thread.
        Thread uploadthread = new Thread(uploadRunnable);
        uploadthread.start();
    }
}

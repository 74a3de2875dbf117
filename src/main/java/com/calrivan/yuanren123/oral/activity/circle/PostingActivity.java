/*
 * Lets the user compose a post for a circle with a title, body text, an optional photo and an
 * optional audio recording, then sends it all to the server in one request. Photos come from the
 * camera or the system gallery through onActivityResult into bitmapUp. The recording's file path
 * is read from the "sp_name_audio" preferences. The submit button is only clickable while the
 * title has text, and the submit flag blocks a second upload until the handler or the error
 * callback resets it. The stored audio path is cleared both after a successful post and when the
 * screen is destroyed.
 */
package com.calrivan.yuanren123.oral.activity.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.LogUtil;
import com.calrivan.yuanren123.oral.util.NoDoubleClickListener;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;
import com.calrivan.yuanren123.oral.util.Until;
import com.calrivan.yuanren123.oral.view.popwindows.PopUtil;
import com.calrivan.yuanren123.oral.view.popwindows.PostingPopWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_posting)
public class PostingActivity extends BaseActivity {

    @ViewInject(R.id.iv_posting_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_posting_sub)
    private Button tv_posting;

    @ViewInject(R.id.rl_posting_img)
    private RelativeLayout rl_posting_img;

    @ViewInject(R.id.rl_posting_recording)
    private RelativeLayout rl_recording;

    @ViewInject(R.id.iv_posting_bj)
    private ImageView iv_posting_bj;

    @ViewInject(R.id.iv_posting_up)
    private ImageView iv_up;

    @ViewInject(R.id.tv_posting_img)
    private TextView tv_img;

    @ViewInject(R.id.tv_posting_mc)
    private TextView tv_mc;

    @ViewInject(R.id.iv_posting_mc)
    private ImageView iv_mc;

    @ViewInject(R.id.rl_posting_play)
    private RelativeLayout rl_play;

    @ViewInject(R.id.et_posting_title)
    private EditText et_title;

    @ViewInject(R.id.et_posting_content)
    private EditText et_content;

    /**
     * Photo source chooser built in initPop and shown when the image area is tapped.
     */
    private PopUtil pop;

    /**
     * Last photo picked or taken; while null, upload sends an empty img_source.
     */
    private Bitmap bitmapUp;
    /**
     * Camera target URI, set in openCamera and read in onActivityResult when the result carries no
     * Intent.
     */
    private Uri ImageUri;
    private String circle_id;
    private String title;
    private String content;

    /**
     * onActivityResult never checks these request codes; it tells the source apart by whether data
     * is null.
     */
    private static final int ALBUM_RESULT_CODE = 2;
    private static final int TAKE_PHOTO = 0;

    private PostingPopWindow mPopWindow;

    private LinearLayout ll_popup;// popup 调用popupwindow
    /**
     * True while no upload is in flight; set false before upload and back to true on success, on
     * an oversized image or on a network error.
     */
    private boolean submit = true;//判断是否已经点击上传

    /**
     * Size of the compressed JPEG in KiB, written only by Bitmap2StrByBase64, so it keeps its
     * previous value when no image is encoded.
     */
    private int picSize = 0;//图片大小

    /**
     * Attached only to the title field, so the body text never affects whether the submit button
     * can be pressed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                tv_posting.setTextColor(Color.parseColor("#00acc2"));
                tv_posting.setClickable(true);
            } else {
                tv_posting.setTextColor(Color.parseColor("#e4e4e4"));
                tv_posting.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroy() {
       super.onDestroy();
        // Resets the stored recording path and length so a later posting screen does not pick up
        // this recording.
        SharedPreferences sharedPreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
        sharedPreferences.edit().putString("audio_path", "").putLong("elpased", 0).apply();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                submit = true;
                ToastUtil.showShortToast("发表成功");
                SharedPreferences sharedPreferences = getSharedPreferences("sp_name_audio", MODE_PRIVATE);
                sharedPreferences.edit().putString("audio_path", "").putLong("elpased", 0).apply();
                finish();
            } else if (msg.what == 1) {
                submit = true;
                ToastUtil.showShortToast("上传的图片请不要超过1M");
            } else if (msg.what == 2) {
                // Swaps the recording prompt for the playback row.
                rl_play.setVisibility(View.VISIBLE);
                tv_mc.setVisibility(View.GONE);
                iv_mc.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void initView() {
        initPop();

        et_title.addTextChangedListener(textWatcher);

        iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        rl_recording.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                hintKeyBoard();
                // Without RECORD_AUDIO it asks with request code 1, and the popup then opens from
                // onRequestPermissionsResult instead of here.
                if (ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PostingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                } else {
                    mPopWindow = new PostingPopWindow(PostingActivity.this, handler);
                    //显示窗口
                    mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                }
            }
        });

        tv_posting.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // While a request is pending, a repeated tap only shows the success toast and
                // sends nothing.
                if (submit) {//没有点击过上传
                    // The trimmed check rejects a title of only spaces, which textWatcher still
                    // enables the button for: "  " has length 2 but trims to empty.
                    if (et_title.getText().toString().trim().length() != 0) {
                        // Cleared before the call so a tap during the request cannot start another
                        // upload.
                        submit = false;
                        content = et_content.getText().toString();
                        title = et_title.getText().toString();

                        upload();
                    } else {
                        ToastUtil.showShortToast("请输入标题");
                    }
                } else {
                    ToastUtil.showShortToast("发表成功");
                }
            }
        });
        // Must come after setOnClickListener, which makes a view clickable; the button stays off
        // until textWatcher sees a title character.
        tv_posting.setClickable(false);

        rl_posting_img.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                hintKeyBoard();
                pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private void upload() {
        // Stays empty when no photo was chosen, so img_source is sent as "".
        String pic = "";
        if (bitmapUp != null) {
            // Has to run before the picSize check below, because encoding is what updates picSize.
            pic = Bitmap2StrByBase64(bitmapUp);
            pic = "data:image/jpeg;base64," + pic;
        }
        String filePath = getSharedPreferences("sp_name_audio", MODE_PRIVATE).getString("audio_path", "");
        String sound = "";
        try {
            // If reading the file fails, sound stays empty and sound_source is sent with only the
            // data prefix.
            sound = Until.encodeBase64File(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("PostingActivity", e.toString());
        }

        // The limit is in KiB: 1,023,999 bytes gives 999 and is sent; 1,024,000 bytes gives 1000
        // and goes to message 1.
        if (picSize < 1000) {
            Map<String, String> params = new HashMap<>();
            JSONObject json = new JSONObject();
            String uid = SharedPreferencesUtils.getUid(this);
            try {
                json.put("uid", uid);
                json.put("title", title);
                // circle_id is null when the Intent had no extra, and org.json's put with a null
                // value removes the key, so it is left out.
                json.put("circle_id", circle_id);
                json.put("content", content);
                json.put("img_source", pic);
                json.put("sound_source", "data:audio/mp3;base64," + sound);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole post travels as one JSON string in the single "data" form field.
            params.put("data", json.toString());
            OkHttpManager.getInstance().postRequest("https://www.app-server.example/circle/userAddArticle.php", new LoadCallBack<String>(this) {
                @Override
                protected void onSuccess(Call call, Response response, String result) {
                    // Goes through handler so the toast, the preference reset and finish run on
                    // the main thread.
                    handler.sendEmptyMessage(0);
                }

                @Override
                protected void onError(Call call, int errorCode, Exception e) {
                    // Resetting the flag lets the user tap submit again to retry.
                    submit = true;
                    ToastUtil.showShortToast("发表失败");
                }
            }, params, this);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 comes from the recording tap; the decor view serves as anchor because the tapped
        // view is not available here.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            View v = getWindow().getDecorView();
            mPopWindow = new PostingPopWindow(PostingActivity.this, handler);
            //显示窗口
            mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
        } else if (requestCode == 300 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastUtil.showShortToast("用户拒绝了权限");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Besides returning the Base64 text, stores the compressed size in picSize for upload's limit
     * check.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 30 keeps the upload small.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);//参数100表示不压缩
        byte[] bytes = bos.toByteArray();
        // Integer division truncates: 1,535 bytes gives 1.
        picSize = bytes.length / 1024;
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or photo leaves the current image as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A gallery pick returns the chosen image URI in data. A camera shot with EXTRA_OUTPUT is
        // written to ImageUri and is handled by the next branch when data is null.
        if (data != null) {
            try {
                bitmapUp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                iv_posting_bj.setImageResource(R.mipmap.addpic);
            }
            // Hides the upload icon and hint so the preview stands alone.
            iv_up.setVisibility(View.GONE);
            tv_img.setVisibility(View.GONE);
            iv_posting_bj.setImageBitmap(bitmapUp);
        } else if (ImageUri != null) {
            try {
                bitmapUp = BitmapFactory.decodeStream(getContentResolver().openInputStream(ImageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                iv_posting_bj.setImageResource(R.mipmap.addpic);
            }
            iv_up.setVisibility(View.GONE);
            tv_img.setVisibility(View.GONE);
            iv_posting_bj.setImageBitmap(bitmapUp);
        } else {
            iv_posting_bj.setImageResource(R.mipmap.addpic);
        }
    }

    /**
     * Called before each popup opens so the soft keyboard does not cover it.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void initData() {
        // The target circle, sent as circle_id in upload.
        circle_id = getIntent().getStringExtra("circle_id");
    }

    @Override
    public int setLayout() {
        // Returns the same layout that @ContentView names.
        return R.layout.activity_posting;
    }

    //初始化popupwindow
    private void initPop() {
        // The three items inside pop_upload are camera, gallery and cancel.
        pop = new PopUtil(this, R.layout.pop_upload, false);
        ll_popup = pop.getLl_popup();
        final TextView bt1 = (TextView) ll_popup
                .findViewById(R.id.item_popupwindows_camera);
        final TextView bt2 = (TextView) ll_popup
                .findViewById(R.id.item_popupwindows_Photo);
        final TextView bt3 = (TextView) ll_popup
                .findViewById(R.id.item_popupwindows_cancel);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
                // Opens the camera only when both permissions are held; otherwise it requests both
                // with code 300, and openCamera then runs from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(PostingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    //没有权限
                    ActivityCompat.requestPermissions(PostingActivity.this, new
                                    String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            300);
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
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    private void openCamera() {
        //创建file对象用于存放图片
        File outImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outImage.exists())
                //如果以前存在删除该文件
                outImage.delete();
            //创建新的文件
            outImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //根据第二个参数和清单文件中进行的注册
        if (Build.VERSION.SDK_INT >= 24) {
            ImageUri = FileProvider.getUriForFile(this, "com.example.yuanren123.learnjanpanese.provider", outImage);
        } else {
            ImageUri = Uri.fromFile(outImage);
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定存放相机拍摄的照片的位置
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUri);
        // The photo arrives in onActivityResult, which decodes it from ImageUri when no Intent
        // comes back.
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }

    private void openSysAlbum() {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK);
        // Limits the pick to images on external storage; the chosen URI comes back in the result
        // Intent's data.
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, ALBUM_RESULT_CODE);
        //参数为使用startActivityForResult的标准方法，第一个参数为Intent，第二个为请求码，在onActivityResult中，通过请求码来判断是从哪里返回的数据
    }

}

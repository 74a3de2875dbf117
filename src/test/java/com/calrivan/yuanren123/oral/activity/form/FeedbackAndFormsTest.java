/*
 * Robolectric tests drive the feedback screen and the two contact forms against the server started
 * in setUp, and check both the toast shown and what reached WebApi's FEEDBACK and FORMS lists.
 * Those lists are shared by every test in the JVM, so each test notes their size first and
 * compares against it afterwards. The feedback helper builds the screen, types the text and
 * returns a generated PNG through the album pick result, while submit fills and sends a form.
 * Checks that depend on a server answer go through waitFor, while input refused on the screen is
 * checked at once.
 */
package com.calrivan.yuanren123.oral.activity.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.calrivan.yuanren123.oral.R;
import com.calrivan.yuanren123.oral.activity.evaluate.MakeComplaintsActivity;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import com.calrivan.yuanren123.oral.TestSupport;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.StandIn;
import standin.WebApi;

import static com.calrivan.yuanren123.oral.TestSupport.startServer;
import static com.calrivan.yuanren123.oral.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAndFormsTest {
    /**
     * Shown after a send succeeds, and also when already-sent feedback is submitted again.
     */
    private static final String THANKS = "您的问题我们已经收到！我们会第一时间进行处理！谢谢您的反馈";

    @Before
    public void setUp() {
        startServer();
        TestSupport.forgetFileProviderRoots();
        // This uid is what the feedback's contact field carries.
        SharedPreferencesUtils.setUid(RuntimeEnvironment.getApplication(), "u11");
    }

    /** Opens the feedback screen, types the text and picks a noise picture of side px from the album. */
    private static MakeComplaintsActivity feedback(String text, int side) throws Exception {
        MakeComplaintsActivity screen = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_makeComplaints)).setText(text);
        // Random pixels barely compress, so a side of 64 gives a small picture while 2200 gives
        // far more than one megabyte.
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeding with the side yields the same picture on every run for a given size.
        Random random = new Random(side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The URI is registered with the shadow content resolver, so the screen reads these PNG
        // bytes when it opens it.
        Uri picture = Uri.parse("content://media/external/images/media/" + side);
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picture button opens a popup, and its album item must start a pick intent, which is
        // handed back as a successful result carrying the URI.
        screen.findViewById(R.id.iv_makeComplaints).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        return screen;
    }

    @Test
    public void feedbackWithPictureIsSentOnce() throws Exception {
        // FEEDBACK keeps entries from earlier tests, so only growth past this size counts.
        int before = WebApi.FEEDBACK.size();
        MakeComplaintsActivity screen = feedback("单词的读音错了", 64);
        screen.findViewById(R.id.btn_makeComplaints_submit).performClick();
        assertTrue(waitFor(() -> THANKS.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, WebApi.FEEDBACK.size());
        JsonObject sent = WebApi.FEEDBACK.get(before);
        assertEquals("u11", sent.get("contact").getAsString());
        // The screen puts a version prefix ahead of the typed text.
        assertEquals("1.0版本单词的读音错了", sent.get("content").getAsString());
        // "/9j/" is the base64 form of the JPEG start bytes, so the picked PNG was sent re-encoded
        // as JPEG.
        assertTrue(sent.get("img_url").getAsString().startsWith("data:image/jpeg;base64,/9j/"));
        assertEquals(1, sent.get("source").getAsInt());
        Thread.sleep(1100);
        // Clearing the toast makes the next check see only what the second click shows.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_makeComplaints_submit).performClick();
        // The toast is read without waiting and the count stays the same, so the second click
        // shows thanks again and sends nothing.
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, WebApi.FEEDBACK.size());
    }

    @Test
    public void pictureOverOneMegabyteIsRefused() throws Exception {
        int before = WebApi.FEEDBACK.size();
        // A side of 2200 pushes the picture past the screen's one-megabyte limit.
        feedback("图片太大", 2200).findViewById(R.id.btn_makeComplaints_submit).performClick();
        assertTrue(waitFor(() -> "上传的图片请不要超过1M".equals(ShadowToast.getTextOfLatestToast())));
        // The refused picture means no feedback is recorded at all.
        assertEquals(before, WebApi.FEEDBACK.size());
    }

    @Test
    public void refusedFeedbackSaysSoAndCanBeSentAgain() throws Exception {
        int before = WebApi.FEEDBACK.size();
        // No picture is chosen here, so only the text is sent.
        MakeComplaintsActivity screen = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_makeComplaints)).setText("没有图片");
        // route returns the endpoint it replaces, and the replacement answers rc 500 without
        // recording anything.
        StandIn.Endpoint accepting = StandIn.route("more/newfeedback.php", r -> StandIn.rc(500, "服务器繁忙"));
        try {
            screen.findViewById(R.id.btn_makeComplaints_submit).performClick();
            assertTrue(waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // Restored in finally because routes are static and shared, so later tests still reach
            // the recording endpoint even if the assertion fails.
            StandIn.route("more/newfeedback.php", accepting);
        }
        Thread.sleep(1100);
        screen.findViewById(R.id.btn_makeComplaints_submit).performClick();
        assertTrue(waitFor(() -> THANKS.equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one entry is added, which shows that the failed attempt left nothing behind and
        // did not stop a later send.
        assertEquals(before + 1, WebApi.FEEDBACK.size());
    }

    @Test
    public void cameraWritesItsPhotoThroughTheFileProvider() {
        // Both permissions are granted before the click so the camera item can go straight to its
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MakeComplaintsActivity screen = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        screen.findViewById(R.id.iv_makeComplaints).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo target must be a content URI under the provider's camera path rather than a
        // file path.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.example.yuanren123.learnjanpanese.provider/camera/output_image.jpg", output.toString());
    }

    /**
     * Both form classes use the same view ids, so one helper serves both.
     */
    private static void submit(Class<? extends Activity> form, String name, String phone) {
        Activity screen = Robolectric.buildActivity(form).setup().get();
        ((EditText) screen.findViewById(R.id.et_form_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_form_phone)).setText(phone);
        screen.findViewById(R.id.btn_form_sub).performClick();
    }

    @Test
    public void formSendsItsFields() {
        int before = WebApi.FORMS.size();
        submit(FormTeacherActivity.class, "王 芳", "13900002222");
        assertTrue(waitFor(() -> "提交成功我们会尽快联系您".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, WebApi.FORMS.size());
        Map<String, String> sent = WebApi.FORMS.get(before);
        assertEquals("王 芳", sent.get("name"));
        assertEquals("13900002222", sent.get("mobile"));
        // The tag and content are fixed per form class, and the class form below expects different
        // ones.
        assertEquals("ZY-ANDROID-JCRY-GLSX", sent.get("tag"));
        assertEquals("app跟老师学", sent.get("content"));
        assertEquals("其他手机", sent.get("phone_model"));
    }

    @Test
    public void classFormSendsItsOwnTagAndContent() {
        int before = WebApi.FORMS.size();
        submit(FormClassActivity.class, "李雷", "13800001111");
        // The count is awaited first because the request lands before the success toast is
        // checked.
        assertTrue(waitFor(() -> WebApi.FORMS.size() == before + 1));
        Map<String, String> sent = WebApi.FORMS.get(before);
        assertEquals("李雷", sent.get("name"));
        assertEquals("13800001111", sent.get("mobile"));
        assertEquals("ZY-ANDROID-JCRY-GKK", sent.get("tag"));
        assertEquals("app公开课", sent.get("content"));
        assertTrue(waitFor(() -> "提交成功我们会尽快联系您".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void formWithoutNameOrPhoneIsRefused() {
        int before = WebApi.FORMS.size();
        // An empty name is refused on the screen, so the toast is read without waiting.
        submit(FormTeacherActivity.class, "", "13900002222");
        assertEquals("姓名和电话不能为空", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A phone number of only spaces is refused like an empty one, so the fields are trimmed
        // before the check.
        submit(FormTeacherActivity.class, "王芳", "   ");
        assertEquals("姓名和电话不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertEquals(before, WebApi.FORMS.size());
    }
}

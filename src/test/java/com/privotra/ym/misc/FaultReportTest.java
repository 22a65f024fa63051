/*
 * Robolectric tests of the fault-report screen GuZhangActivity, opened from the user settings
 * screen by the "故障报修" entry. The first test adds pictures from the camera and the gallery, waits
 * for them to upload to the stub, deletes one and checks that the report carries the remaining
 * picture URLs. The second test checks the required-field messages, the handling of an expired
 * login, and the refusal to send while a picture has failed to upload. Helpers open the chooser
 * dialog, read the private arrayPic list by reflection and build a small JPEG. MediaScanner
 * answers the media provider calls made while the camera output file is handed over.
 */
package com.privotra.ym.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.buss.UserInfo;
import com.privotra.ym.AppHarness;
import com.privotra.ym.R;
import com.privotra.ym.canUtil.PicUplaodItem;
import com.privotra.ym.user.GuZhangActivity;
import com.privotra.ym.user.LoginActivity;
import com.privotra.ym.user.LoginHelper;
import com.privotra.ym.user.UserCfgActivity_;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backendstub.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class FaultReportTest {

    @Test
    public void picturesFromCameraAndGalleryAreUploadedAndSentWithTheReport() throws Exception {
        BackendStub backend = AppHarness.startBackend();
        GuZhangActivity gz = open();
        // The camera path needs mounted external storage, and the provider registered under
        // MediaStore.AUTHORITY answers Intent's file-to-content conversion of the output URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Adds three pictures: the first and third from the camera (item 0) and the second from
        // the gallery (item 1).
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                IntentForResult gal = choose(gz, 1);
                assertEquals(Intent.ACTION_GET_CONTENT, gal.intent.getAction());
                // Registers bytes for the picked URI so the activity can read the image through
                // the content resolver.
                shadowOf(gz.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
                shadowOf(gz).receiveResult(gal.intent, Activity.RESULT_OK, new Intent().setData(picked));
            } else {
                IntentForResult cam = choose(gz, 0);
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
                // The camera intent names its output file; the test writes the JPEG there and
                // returns RESULT_OK with no data.
                Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                    f.write(jpeg());
                }
                shadowOf(gz).receiveResult(cam.intent, Activity.RESULT_OK, null);
            }
            // n is copied because the lambda needs an effectively final value; the wait ends when
            // there are n entries and none has an empty short URL.
            int n = i + 1;
            AppHarness.waitFor(() -> urls(gz).size() == n && !urls(gz).contains(""));
        }
        // Every uploaded picture's URL must point at the stub's /img/upload/ path.
        for (String url : urls(gz)) assertTrue(url.startsWith("http://" + backend.address() + "/img/upload/"));
        assertNotNull(shown(gz, R.id.imgUpload3));
        // With three pictures shown, tapping the chooser must not open a new dialog, so the latest
        // dialog stays the same object.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        ((View) gz.findViewById(R.id.imgChoosePic).getParent()).performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        // After the first picture is deleted, the second and third URLs must remain in order.
        List<String> kept = urls(gz).subList(1, 3);
        Bitmap second = shown(gz, R.id.imgUpload2);
        ((View) gz.findViewById(R.id.imgUpload1).getParent()).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle(10);
        assertSame(second, shown(gz, R.id.imgUpload1));
        assertNull(shown(gz, R.id.imgUpload3));
        // A cancelled camera result must leave the picture list unchanged.
        shadowOf(gz).receiveResult(choose(gz, 0).intent, Activity.RESULT_CANCELED, null);
        AppHarness.idle(10);
        assertEquals(kept, urls(gz));

        ((EditText) gz.findViewById(R.id.guzhang_editText_context)).setText("不出货");
        ((EditText) gz.findViewById(R.id.guzhang_textedit_machineid)).setText("M001");
        ((EditText) gz.findViewById(R.id.guzhang_edittext_address)).setText("人民路128号");
        // Sending finishes the activity, and the stub must record one report with the three fields
        // and exactly the two remaining URLs.
        gz.findViewById(R.id.button).performClick();
        AppHarness.waitFor(gz::isFinishing);
        assertEquals("提交成功", AppHarness.toast());
        JSONObject r = backend.faultReports().get(0);
        assertEquals("不出货|M001|人民路128号", r.getString("fault") + "|" + r.getString("machineNo") + "|" + r.getString("machineAddr"));
        JSONArray sent = r.getJSONArray("imgUrls");
        assertEquals(kept, Arrays.asList(sent.getString(0), sent.getString(1)));
        assertEquals(2, sent.length());
    }

    @Test
    public void emptyFieldsAndAnExpiredLoginAreRefused() throws Exception {
        BackendStub backend = AppHarness.startBackend();
        GuZhangActivity gz = open();
        View send = gz.findViewById(R.id.button);
        // The fields are checked in order (description, machine number, address), and each empty
        // field is reported before the next one is checked.
        send.performClick();
        assertEquals("请填写故障描述", AppHarness.toast());
        ((EditText) gz.findViewById(R.id.guzhang_editText_context)).setText("不出货");
        send.performClick();
        assertEquals("请填写机器编码", AppHarness.toast());
        ((EditText) gz.findViewById(R.id.guzhang_textedit_machineid)).setText("M001");
        send.performClick();
        assertEquals("请填写具体位置", AppHarness.toast());
        ((EditText) gz.findViewById(R.id.guzhang_edittext_address)).setText("人民路128号");
        // An invalid token makes the send fail: the screen stays open, a login screen starts and
        // the stub stores no report.
        UserInfo.token = "expired";
        send.performClick();
        AppHarness.waitFor(() -> "提交失败，请重试".equals(AppHarness.toast()));
        assertTrue(AppHarness.next(gz) instanceof LoginActivity);
        assertFalse(gz.isFinishing());
        assertTrue(backend.faultReports().isEmpty());
        LoginHelper.intent_login = null;
        // With the backend stopped, the camera picture's upload fails with the network toast;
        // after the backend restarts and the user logs in again, sending is refused because that
        // picture never uploaded.
        backend.stop();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        IntentForResult cam = choose(gz, 0);
        try (FileOutputStream f = new FileOutputStream(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            f.write(jpeg());
        }
        shadowOf(gz).receiveResult(cam.intent, Activity.RESULT_OK, null);
        AppHarness.waitFor(() -> "请检查网络是否畅通".equals(AppHarness.toast()));
        AppHarness.startBackend();
        AppHarness.login();
        send.performClick();
        assertEquals("图片未上传成功，请稍候或删除后重新添加", AppHarness.toast());
    }

    private static GuZhangActivity open() {
        // Logs in, opens the settings screen, clicks the view whose text is "故障报修" and returns the
        // activity it starts; assertTrue fails the test if no such view exists.
        AppHarness.login();
        Activity cfg = Robolectric.buildActivity(UserCfgActivity_.class).setup().get();
        assertTrue(click(cfg.getWindow().getDecorView(), "故障报修"));
        return (GuZhangActivity) AppHarness.next(cfg);
    }

    private static IntentForResult choose(GuZhangActivity gz, int item) {
        ((View) gz.findViewById(R.id.imgChoosePic).getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(gz).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private static List<String> urls(GuZhangActivity gz) {
        try {
            java.lang.reflect.Field f = GuZhangActivity.class.getDeclaredField("arrayPic");
            f.setAccessible(true);
            List<String> out = new ArrayList<>();
            // Reads the private arrayPic field and copies the list before iterating, returning
            // each item's picShortUrl in order; a reflection failure becomes an AssertionError.
            for (PicUplaodItem p : new ArrayList<>((List<PicUplaodItem>) f.get(gz))) out.add(p.picShortUrl);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Bitmap shown(Activity a, int id) {
        // Returns the bitmap behind the ImageView's drawable, which must be a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A blank 20x20 bitmap compressed as JPEG at quality 90 gives a small decodable image for
        // both the camera and gallery paths.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
        return b.toByteArray();
    }

    /** Android's media provider, as far as Intent's file-to-content conversion asks it: the file stays. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns EXTRA_STREAM as a file URI of the path passed in arg, so the file stays at its
         * own path; the other provider methods return null or 0.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static boolean click(View v, String text) {
        // Depth-first search that clicks the first TextView whose text equals the given text,
        // returning performClick's result, or false if no view matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (click(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}

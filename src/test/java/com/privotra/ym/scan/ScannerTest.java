/*
 * Runs the real CaptureActivity_ on Robolectric's shadow camera. It feeds preview frames by hand:
 * first a blank one, then one built by nv21 that holds a QR code. It then checks that only the
 * frame with the code ends the scanner with that code's text. The test then cancels a second
 * scanner with back and delivers the cancel result to the home tab. After that, the home tab must
 * start nothing and show no dialog.
 */
package com.privotra.ym.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.elmenix.zxing.activity.CaptureActivity_;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.privotra.ym.AppHarness;
import com.privotra.ym.Main1Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Camera info registered through ShadowCamera is static, so it is cleared after each test.
     */
    @After
    public void noCamera() {
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewFrameWithQrCodeReturnsItsTextAndBackCancels() throws Exception {
        AppHarness.startBackend();
        Main1Activity main = ScanSteps.home();
        // Registers one back-facing camera with id 0 so that the scanner has a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);

        CaptureActivity_ capture = openScanner(main);
        String text = "http://qr.example/buy?useCode=b2b&machNo=YM0001";
        // The blank frame is sized like an NV21 frame: 640 × 480 = 307200 luminance bytes plus
        // half that again for chroma, giving 460800. All its bytes are zero.
        shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals(false, capture.isFinishing()); // a frame without a code is skipped
        shadowOf((Camera) ReflectionHelpers.getField(capture, "camera")).invokePreviewCallback(nv21(text, 640, 480));
        assertEquals(true, capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));

        // A fresh scanner is opened for the cancel path; the first one has already finished.
        capture = openScanner(main);
        capture.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        Intent request = capture.getIntent();
        // Clears earlier start records so that the null check below sees only what the cancel
        // result causes.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(capture).getResultIntent());
        // Gives the main looper time to handle the result before checking that nothing followed.
        AppHarness.idle(100);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static CaptureActivity_ openScanner(Main1Activity main) {
        AppHarness.click(main, "扫码购买");
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Builds the scanner from the exact intent the home tab asked for. This keeps the
        // request's result code intact for receiveResult.
        return Robolectric.buildActivity(CaptureActivity_.class, request).setup().get();
    }

    /** An NV21 frame: the QR code as the luminance plane, then a neutral chroma half-plane. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The code is encoded square at the frame's height so it fits. With a 480 × 480 matrix,
        // left is (640 − 480) / 2 = 80, so columns 80 to 559 carry the code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - m.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left;
                // Pixels outside the matrix count as light, so the code sits on a white border.
                boolean dark = qx >= 0 && qx < m.getWidth() && y < m.getHeight() && m.get(qx, y);
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // The chroma half-plane begins right after the width × height luminance bytes, at offset
        // 307200 for 640 × 480.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}

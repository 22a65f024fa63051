/*
 * QR scanning screen that holds the camera only between onResume and onPause. Preview needs both
 * the camera and the surface, which can arrive in either order. So onResume and surfaceCreated
 * each call startPreview, and preview starts only once both are present. Every preview frame goes
 * through onPreviewFrame, which tries a ZXing decode of the whole frame and finishes with the
 * first text found.
 */
package com.elmenix.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elmenix.util.MessageUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.privotra.ym.BaseActivity;

import java.io.IOException;

import org.androidannotations.annotations.EActivity;

/**
 * QR scanner: decodes camera preview frames and returns the text as extra "result" with RESULT_OK.
 * Back returns RESULT_CANCELED.
 */
@EActivity
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when it cannot connect to the camera, for
            // example while another app holds it. That case falls through to the null check below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera", e);
        }
        // Camera.open 在没有后置摄像头时返回 null
        if (camera == null) {
            MessageUtils.showToast(this, "无法打开相机");
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before stop and release, and the field is set to null. Frame
            // delivery therefore ends before the camera is released, and startPreview then sees no
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /** 相机和预览界面都准备好后才开始预览 */
    private void startPreview() {
        if (camera == null || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview is not stopped here; onPause stops and releases the camera.
        hasSurface = false;
    }

    /**
     * Decodes one NV21 preview frame; a frame without a readable QR code is skipped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the full frame as the crop, with false for no horizontal mirroring. Only the
        // luminance plane of the NV21 data is read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 本帧未识别，等下一帧
        } finally {
            // Reset after every frame, decoded or not, so no state carries into the next decode.
            reader.reset();
        }
    }
}

/*
 * Opens the default camera once the preview surface exists and passes each preview frame to a
 * ZXing MultiFormatReader. On the first decoded code it opens the code's text in WebViewActivity
 * and closes. The camera is held from surfaceCreated to surfaceDestroyed. The width and height
 * read when it opens describe every frame the callback gets.
 */
package com.solteto.tianfengkezhan.qrcode.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solteto.tianfengkezhan.R;
import com.solteto.tianfengkezhan.activity.WebViewActivity;
import com.solteto.tianfengkezhan.baseclass.BaseActivity;

/**
 * 扫一扫：相机预览逐帧解码，结果在 WebViewActivity 中打开
 */
public class QRCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Reused for every frame, so it must be reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private int width, height;
	/**
	 * Once true, it stays true for the life of the screen.
	 */
	private boolean decoded;

	public static void startAct(Activity activity) {
		activity.startActivity(new Intent(activity, QRCodeActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		setTopTitle(getString(R.string.qrcode_title));
		SurfaceView surfaceView = findView(R.id.qrcode_surface);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// This rotates only the on-screen preview. Frames still arrive in sensor orientation,
			// which is why the decoder uses the raw preview size.
			camera.setDisplayOrientation(90);
			Camera.Size size = camera.getParameters().getPreviewSize();
			width = size.width;
			height = size.height;
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure, such as a denied permission or a camera in use elsewhere, closes the
			// screen with a message.
			markToast(R.string.permission_camera);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release, so no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames already queued after a hit return here, which prevents a second WebViewActivity.
		if (decoded || data == null) return;
		try {
			// Only the luminance plane is read, which is the first width × height bytes of the
			// default NV21 frame. The whole frame is scanned, with no crop.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// Set before navigating, so frames still in the queue are ignored.
			decoded = true;
			WebViewActivity.startWebActivity(mContext, result.getText());
			finish();
		} catch (ReaderException | IllegalArgumentException e) {
			// no code in this frame
		} finally {
			// Runs after every attempt, hit or miss, because decodeWithState keeps state between
			// calls.
			reader.reset();
		}
	}
}

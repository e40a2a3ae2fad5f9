/*
 * Opens the camera when the screen comes to the front and hands every preview frame to a ZXing QR
 * reader. The first frame that decodes ends the screen with its text as extra "result" and
 * RESULT_OK. onResume opens the camera, binds it to the layout's SurfaceView and starts it.
 * onPause detaches the callback before stopping and releasing the camera, so no frame arrives
 * afterwards. If opening or binding throws, the screen finishes without setting a result, which
 * the caller sees as RESULT_CANCELED.
 */
package com.here.QR_codeScan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.here.activity.R;

/**
 * QR scanner: decodes the camera's preview frames and returns the first code read as extra
 * "result" with RESULT_OK.
 */
public class MipcaActivityCapture extends Activity implements Camera.PreviewCallback {
	/**
	 * Live only between onResume and onPause. If open succeeded but binding then threw, it stays
	 * set and onPause still releases it.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫描二维码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The no-argument open returns null on a device without a back-facing camera. The call
			// on the next line then throws, and the catch finishes the screen.
			camera = Camera.open();
			camera.setPreviewDisplay(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
			// Passing this makes onPreviewFrame run for every frame until onPause clears the
			// callback.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// Cleared first so that no frame is delivered for a camera that is being stopped and
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read on each frame. Only the leading luminance plane of width×height bytes
		// is used, whole frame and unmirrored; for 640x480 that is the first 307200 bytes.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// HybridBinarizer turns luminance into black and white. A frame without a readable
			// code throws a ReaderException subclass, which the catch below swallows.
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		}
	}
}

/*
 * Camera preview and QR decoding follow the surface's lifecycle: surfaceCreated opens the camera
 * and registers this activity for preview frames, and surfaceDestroyed releases it. Each frame
 * goes through onPreviewFrame, which passes at most one frame at a time to a worker thread. The
 * answer comes back on the UI thread, which clears bDecoding and finishes the activity on a hit.
 * mCamera is shared by these steps and is null whenever the camera is closed, which is how late
 * frames and late results are dropped.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dormevo.cameraeyizco.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Shows the phone camera's preview and decodes its frames for a QR code, one frame at a time off
 * the UI thread. The first text found goes back as the "result" extra with RESULT_OK.
 */
public class AddDeviceScanActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera = null;
	private QRCodeReader reader = new QRCodeReader();
	/**
	 * True while a frame is being decoded; frames arriving meanwhile are skipped.
	 */
	private boolean bDecoding = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		loadActionBar(getResources().getString(R.string.screen_scan));
		SurfaceView preview = (SurfaceView) findViewById(R.id.scan_preview);
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Any failure while opening or starting the preview is only printed, so the screen stays
		// up with no frames arriving.
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// After closeCamera, mCamera is null, so a frame delivered during release is ignored.
		if (bDecoding || mCamera == null) {
			return;
		}
		bDecoding = true;
		// The size is read here while the camera is still open, because the worker may finish
		// after closeCamera has released it.
		final Camera.Size size = camera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The mCamera check keeps a second result from finishing the screen twice.
						// bDecoding is cleared even on a miss, so the next frame can be tried.
						if (text != null && mCamera != null) {
							closeCamera();
							Intent intent = new Intent();
							intent.putExtra("result", text);
							setResult(RESULT_OK, intent);
							finish();
						}
						bDecoding = false;
					}
				});
			}
		}.start();
	}

	/**
	 * The frame's Y plane is the luminance zxing reads. Returns null when it holds no QR code.
	 */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame, and the false flag leaves it unmirrored. zxing reads
		// only the first width*height bytes, which are the luminance plane of the preview frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// The reader is reused for every frame, so its state is reset whether decoding
			// succeeded or threw.
			reader.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		}
	}
}

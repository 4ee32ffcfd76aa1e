package cn.selvenor.cbclient.core.active.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.selvenor.cbclient.BaseActivity;
import cn.selvenor.cbclient.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Scans the box serial number (bar or QR code) with the camera and returns it to the caller as
 * the "sncode" extra with RESULT_OK. Each preview frame goes to zxing.
 */
@ContentView(R.layout.activity_capture)
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	@ViewInject(R.id.preview_view)
	SurfaceView surfaceView;
	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	public void init(Bundle savedInstanceState) {
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// No camera: nothing to preview.
			closeCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
			surfaceCreated(holder);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
	}

	private boolean decode(LuminanceSource source) {
		try {
			handleDecode(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText());
			return true;
		} catch (ReaderException e) {
			return false;
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(String sncode) {
		closeCamera();
		Intent intent = new Intent();
		intent.putExtra("sncode", sncode);
		setResult(RESULT_OK, intent);
		finish();
	}
}

package org.jalbetor.app.Ocr;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;

import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

/**
 * The camera's preview on the OCR screen. It holds the camera, focuses it on request, and reads
 * the words inside the focus guide of a picture taken (jpegCallback) with OcrLib; the words go
 * to the keyboard, which types them into the field, and the screen closes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	Camera mCamera;
	/** Whether the last autofocus succeeded; the capture button then takes the picture. */
	boolean mFocused = false;
	/** The focus guide's look: 0 none, 1 success, 2 fail. */
	int mFocusStatus = 0;
	private final CameraPreviewActivity mActivity;

	public CameraPreview(Context context) {
		super(context);
		mActivity = (CameraPreviewActivity) context;
		getHolder().addCallback(this);
		mCamera = Camera.open();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			release();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	public void requestAutoFocus() {
		if (mCamera == null) {
			return;
		}
		mCamera.autoFocus(new Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean success, Camera camera) {
				mFocused = success;
				mFocusStatus = success ? 1 : 2;
				CameraPreviewActivity.mDraw.invalidate();
			}
		});
	}

	/** The picture taken: its words are read on the UI thread's turn, off the camera's thread. */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data, Camera camera) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					recognize(data);
				}
			});
		}
	};

	/** Reads the words in the part of the picture inside the focus guide, with a progress dialog. */
	private void recognize(byte[] data) {
		mFocused = false;
		mFocusStatus = 0;
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (picture == null) {
			if (mCamera != null) {
				mCamera.startPreview();
			}
			return;
		}
		// the guide is in preview coordinates
		float sx = (float) picture.getWidth() / CameraPreviewActivity.mPreviewWidth;
		float sy = (float) picture.getHeight() / CameraPreviewActivity.mPreviewHeight;
		Rect guide = mActivity.rcFocusPos;
		Rect crop = new Rect((int) (guide.left * sx), (int) (guide.top * sy), (int) (guide.right * sx), (int) (guide.bottom * sy));
		if (!crop.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
			crop.set(0, 0, picture.getWidth(), picture.getHeight());
		}
		final int width = crop.width(), height = crop.height();
		final int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, crop.left, crop.top, width, height);

		mActivity.mProgressDlg = new ProgressDialog(mActivity);
		mActivity.mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mActivity.mProgressDlg.setMessage(mActivity.getString(R.string.ocr_recognizing));
		mActivity.mProgressDlg.setMax(100);
		mActivity.mProgressDlg.setCancelable(false);
		mActivity.mProgressDlg.show();
		// the screen's 0 Korean, 1 English are the recogniser's MOCR_LANG_KOR and MOCR_LANG_ENG
		final int type = mActivity.getLangType() == 1 ? OcrLib.MOCR_LANG_ENG : OcrLib.MOCR_LANG_KOR;
		new Thread(new Runnable() {
			public void run() {
				OcrLib ocr = new OcrLib();
				ocr.setProgressCallback(mActivity.myHandler);
				ocr.OCR_Init(1, new File(MoAConfig.DB_OCR_ENGINE).getParent(), ocr);
				ocr.OCR_Recognize(pixels, width, height, 0, 1, CameraPreviewActivity.mPORT_LAND, type);
				final String[] words = ocr.OCR_GetRecogWords();
				ocr.OCR_Close();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						mActivity.mProgressDlg.dismiss();
						if (MoAKey.getInstance() != null) {
							MoAKey.getInstance().setOcrWords(words);
						}
						mActivity.finish();
					}
				});
			}
		}).start();
	}

	/** Lets the camera go. */
	public void release() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}

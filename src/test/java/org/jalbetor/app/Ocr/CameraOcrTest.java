package org.jalbetor.app.Ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.jalbetor.app.MoAKey.HostLauncher;
import org.jalbetor.app.MoAKey.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The multimodal key's OCR, chosen on its popup: the camera screen reads the words of a picture into the field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostLauncher.HostCamera.class)
public class CameraOcrTest {

	@Test
	public void theOcrKeyTypesTheWordsOfThePicture() throws Exception {
		HostLauncher.given("--sdcard");
		HostLauncher.Field field = HostLauncher.startInput("email");
		// chosen on the key's popup, OCR runs from then on at a press on the key
		HostLauncher.press(field.view, "long:#-199:OCR");
		ActivityController<CameraPreviewActivity> ocr = HostLauncher.open(CameraPreviewActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		CameraPreviewActivity screen = ocr.get();

		screen.findViewById(R.id.camera_switch_set).performClick(); // English
		screen.findViewById(R.id.imgView).performClick(); // focus
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.imgView).performClick(); // the picture
		for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
			HostLauncher.pass(100);
		}
		ocr.pause().stop().destroy();
		assertEquals("lol lo", field.text());
		HostLauncher.press(field.view, "#-199");
		assertEquals(CameraPreviewActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** A camera that refuses the picture, as a device's does at a tap while one is still being taken. */
	@Implements(Camera.class)
	public static class BusyCamera extends HostLauncher.HostCamera {
		static BusyCamera last;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			last = this;
			throw new RuntimeException("takePicture failed");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aPictureTheCameraRefusesClosesTheScreenAndReleasesTheCamera() throws Exception {
		HostLauncher.given("--sdcard");
		CameraPreviewActivity screen = HostLauncher.open(CameraPreviewActivity.class, new Intent()).get();
		screen.findViewById(R.id.imgView).performClick(); // focus
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.imgView).performClick(); // the picture, refused
		assertTrue(screen.isFinishing() && BusyCamera.last.isReleased());
	}
}

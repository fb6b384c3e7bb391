/*
 * Walks the setup wizard from its first activity to its fourth by tapping each step's button. next
 * taps, runs the main looper, reads the activity that the tap started, and builds that activity
 * from the same intent so it gets its extras. Between taps the test changes whether the keyboard
 * is enabled or chosen as default with HostLauncher.given. Until that holds, a step shows a toast
 * and starts nothing.
 */
package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.jalbetor.app.MoAKey.setupwizard.SetupWizardActivity1;
import org.jalbetor.app.MoAKey.setupwizard.SetupWizardActivity2;
import org.jalbetor.app.MoAKey.setupwizard.SetupWizardActivity3;
import org.jalbetor.app.MoAKey.setupwizard.SetupWizardActivity4;
import org.jalbetor.app.MoAKey.trainer.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The setup wizard, step 1 to 4, with the system's input settings as the host keeps them. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

	/** Taps the button; returns the activity that this starts (null if none). */
	private static ActivityController<Activity> next(Activity step, String button, Class<?> expected) {
		// Taps the button by its id name.
		HostLauncher.click(step, button);
		// Runs the work the tap posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(step).getNextStartedActivity();
		// A null expected class means the tap must start nothing.
		if (expected == null) {
			assertNull(intent);
			return null;
		}
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) expected;
		// setup takes the new step through create, start and resume, as the system would.
		return Robolectric.buildActivity(c, intent).setup();
	}

	@Test
	public void goesFromStep1ToStep4WhenTheKeyboardIsEnabledAndChosen() throws Exception {
		Activity step1 = Robolectric.buildActivity(SetupWizardActivity1.class).setup().get();
		ActivityController<Activity> step2 = next(step1, "btn_start", SetupWizardActivity2.class);

		// The keyboard is not enabled yet, so step 2 stays and shows its toast.
		next(step2.get(), "btn_next", null);
		assertEquals(step2.get().getString(R.string.setupwizard_noti_msg_not_enabled), ShadowToast.getTextOfLatestToast());
		HostLauncher.given("--enabled");
		// Step 2 is paused and resumed after the change, before its button is tapped again.
		step2.pause().resume();
		ActivityController<Activity> step3 = next(step2.get(), "btn_next", SetupWizardActivity3.class);

		next(step3.get(), "btn_next", null);
		// The keyboard is enabled but not the default, so step 3 shows its own toast.
		assertEquals(step3.get().getString(R.string.setupwizard_noti_msg_not_default), ShadowToast.getTextOfLatestToast());
		HostLauncher.given("--default");
		// Step 3 needs no resume and goes on as soon as the keyboard is the default.
		next(step3.get(), "btn_next", SetupWizardActivity4.class);
	}

	@Test
	public void step1GoesToTheTrainerWhenTheKeyboardIsChosenAlready() throws Exception {
		// With the keyboard already the default, step 1 starts the trainer during setup, before
		// any tap.
		HostLauncher.given("--default");
		ActivityController<SetupWizardActivity1> step1 = Robolectric.buildActivity(SetupWizardActivity1.class).setup();
		assertEquals(MainActivity.class.getName(),
				shadowOf(step1.get()).getNextStartedActivity().getComponent().getClassName());
	}
}

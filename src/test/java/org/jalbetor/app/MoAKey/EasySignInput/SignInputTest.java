/*
 * Drives the keyboard service and the sign activities through HostLauncher on a Robolectric
 * device. Signs are saved with a word through SignList and SignWriter, then drawn on the
 * keyboard's sign surface in sign mode to type those words. Robolectric only queues the intents
 * the app starts, so each activity is built from the next queued intent, and its lifecycle calls
 * are made in the order Android uses.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.HostLauncher;
import org.jalbetor.app.MoAKey.MoASipMgr;
import org.jalbetor.app.MoAKey.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Easy sign input: signs saved with a word in SignWriter are listed in SignList, and drawing one in sign mode types its word. */
@RunWith(RobolectricTestRunner.class)
public class SignInputTest {

	@Test
	public void aSavedSignIsListedAndTypesItsWord() throws Exception {
		HostLauncher.Field field = HostLauncher.startInput("email");
		MoASipMgr.beforeKeyboardIsKorOrEng = false;
		// HostLauncher.press sends a code that no key carries straight to MoAKey.onKey; after
		// these two codes the latest dialog holds the sign surface.
		HostLauncher.press(field.view, "#-212");
		HostLauncher.press(field.view, "#-211");
		View surface = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);

		// One point is a tap, given in percent of the surface: 95% across and 5% down.
		HostLauncher.stroke(surface, 95, 5); // the list icon
		ActivityController<SignList> list = Robolectric.buildActivity(SignList.class, nextStarted()).setup();
		// A left-to-right stroke for "hello" and a top-to-bottom one for "bye", so the two strokes
		// differ in direction.
		register(list, "hello", 20, 50, 80, 50);
		register(list, "bye", 50, 20, 50, 80);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup rows = list.get().findViewById(R.id.signin_list);
		assertEquals("hello", ((TextView) rows.getChildAt(0).findViewById(R.id.signin_word)).getText().toString());
		assertEquals("bye", ((TextView) rows.getChildAt(1).findViewById(R.id.signin_word)).getText().toString());
		list.pause().stop().destroy();

		HostLauncher.stroke(surface, 80, 5); // sign mode
		HostLauncher.stroke(surface, 50, 20, 50, 80);
		// 1100 ms pass in 50 turns of 22 ms each, since 1100 / 50 exceeds PACE.
		HostLauncher.pass(1100);
		assertEquals("bye", field.composing());
		HostLauncher.stroke(surface, 20, 50, 80, 50);
		HostLauncher.pass(1100);
		// The field's text includes its composing region, so "hello" is still counted here while
		// it is composing.
		assertEquals("byehello", field.text());
		assertEquals("hello", field.composing());
		HostLauncher.press(field.view, "Keys");
	}

	@Test
	public void aSignIsDrawnAndSavedAfterTheScreenWasCovered() {
		ActivityController<SignWriter> writer = Robolectric.buildActivity(SignWriter.class).setup();
		// The activity is covered and brought back before anything is drawn on it.
		writer.pause().stop().restart().start().resume();
		HostLauncher.stroke(((ViewGroup) writer.get().findViewById(R.id.signwriter_view)).getChildAt(0), 20, 50, 80, 50);
		writer.get().findViewById(R.id.signwriter_btn_save).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.signwriter_edit)); // asks for the sign's word
	}

	/** Adds a sign from the list: SignWriter, a stroke, Save and its word. */
	private static void register(ActivityController<SignList> list, String word, float... stroke) {
		list.get().findViewById(R.id.signin_btn_add).performClick();
		// The list is paused, as it is when another activity comes on top.
		list.pause();
		ActivityController<SignWriter> writer = Robolectric.buildActivity(SignWriter.class, nextStarted()).setup();
		HostLauncher.stroke(((ViewGroup) writer.get().findViewById(R.id.signwriter_view)).getChildAt(0), stroke);
		writer.get().findViewById(R.id.signwriter_btn_save).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.signwriter_edit)).setText(word);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The writer pauses before the list resumes, and is stopped and destroyed only afterwards,
		// as Android orders a return to the activity below.
		writer.pause();
		list.resume();
		writer.stop().destroy();
	}

	private static android.content.Intent nextStarted() {
		// Gives null when no activity start is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

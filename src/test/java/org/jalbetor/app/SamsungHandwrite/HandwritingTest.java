package org.jalbetor.app.SamsungHandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.jalbetor.app.MoAKey.HostLauncher;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoASipMgr;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Vector;

/** Handwriting: the writing surface turns strokes into composing text, and the next writing commits it. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest {

	@Test
	public void strokesBecomeComposingTextThatTheNextWritingCommits() throws Exception {
		HostLauncher.Field field = HostLauncher.startInput("email");
		MoASipMgr.beforeKeyboardIsKorOrEng = false; // English was typed last
		HostLauncher.press(field.view, "#-212");
		Dialog window = ShadowDialog.getLatestDialog();
		View surface = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(window.isShowing() && surface instanceof HandwriteFullScreenView);
		assertEquals(MoASipMgr.HANDWRITING, MoASipMgr.getKeyboardMode());

		HostLauncher.stroke(surface, 50, 10, 50, 40);
		HostLauncher.pass(800);
		assertEquals("l", field.composing());
		HostLauncher.stroke(surface, 50, 10, 65, 25, 50, 40, 35, 25, 50, 10);
		HostLauncher.pass(800);
		assertEquals("lo", field.text());
		assertEquals("o", field.composing());

		// the candidates of the last writing: one of them takes its place
		HostLauncher.find(field.ime.mCandidateView, TextView.class, "0").performClick();
		assertEquals("l0", field.text());

		HostLauncher.press(field.view, "Keys");
		assertFalse(window.isShowing());
		assertEquals(MoAKey.KEYBOARD_TYPE.KEYBOARD, MoAKey.mKeyboardType);
		assertEquals(MoASipMgr.QWERTY, MoASipMgr.getKeyboardMode());
	}

	@Test
	public void aStrokeAtTheLeftEdgeKeepsItsPointsPaired() {
		// x 0 is a point like any other; only (0xFFFF, 0) ends the stroke
		Rect box = new PreeditDraw().getRect(new Vector<Integer>(Arrays.asList(0, 50, 20, 60, 0xFFFF, 0)));
		assertEquals(new Rect(0, 50, 20, 60), box);
	}
}

/*
 * Drives TyPaint through HostLauncher: it draws a horizontal stroke on the canvas, picks slots in
 * the grid and samples the canvas centre. The first test checks that a stroke survives a slot
 * switch and is gone after the clear dialog is confirmed. The second checks that a slot picked
 * before a stop and restart receives the next stroke.
 */
package org.jalbetor.app.Memo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.jalbetor.app.MoAKey.HostLauncher;
import org.jalbetor.app.MoAKey.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The drawing memo: a stroke is kept in its slot, and clear empties the slot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TyPaintTest {

	@Test
	public void aStrokeIsKeptInItsSlotUntilCleared() throws Exception {
		HostLauncher.given("--sdcard");
		TyPaint memo = HostLauncher.open(TyPaint.class, new Intent(RuntimeEnvironment.getApplication(), TyPaint.class)).get();
		View canvas = memo.findViewById(2);
		GridView slots = memo.findViewById(R.id.GridView1);
		HostLauncher.stroke(canvas, 20, 50, 80, 50);
		// Black in the centre shows the stroke; white later means the slot on screen is empty.
		assertEquals(Color.BLACK, pixel(canvas));

		pick(slots, 1);
		assertEquals(Color.WHITE, pixel(canvas));
		pick(slots, 0);
		assertEquals(Color.BLACK, pixel(canvas));

		memo.findViewById(R.id.ty_Clear).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This lets work posted to the main thread by the confirmation run before the slots are
		// picked.
		shadowOf(Looper.getMainLooper()).idle();
		// Switching away and back loads slot 0 again, so white here shows that the clear emptied
		// the slot and not just the screen.
		pick(slots, 1);
		pick(slots, 0);
		assertEquals(Color.WHITE, pixel(canvas));
	}

	@Test
	public void aStrokeAfterLeavingAnEmptySlotGoesToThatSlot() throws Exception {
		HostLauncher.given("--sdcard");
		ActivityController<TyPaint> memo = HostLauncher.open(TyPaint.class, new Intent(RuntimeEnvironment.getApplication(), TyPaint.class));
		View canvas = memo.get().findViewById(2);
		GridView slots = memo.get().findViewById(R.id.GridView1);
		pick(slots, 1);
		// A full stop and restart cycle, so the slot choice has to outlive it.
		memo.pause().stop().restart().start().resume();
		HostLauncher.stroke(canvas, 20, 50, 80, 50);
		assertEquals(Color.BLACK, pixel(canvas));
		pick(slots, 0);
		assertEquals(Color.WHITE, pixel(canvas));
	}

	private static void pick(GridView slots, int slot) {
		// Hands the child view, its position and the position as its id to the grid's item-click
		// listener.
		slots.performItemClick(slots.getChildAt(slot), slot, slot);
	}

	/** The canvas's colour in its middle. */
	private static int pixel(View canvas) {
		Bitmap b = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(b));
		return b.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
	}
}

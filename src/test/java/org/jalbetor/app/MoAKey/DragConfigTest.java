package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drag-direction setup saves a preset, and MoADragCheck judges drags by it. */
@RunWith(RobolectricTestRunner.class)
public class DragConfigTest {

	private MoADragConfigPref pref;

	/** The drag tables are static: back to the default ones for the tests that follow. */
	@After
	public void forgetThePreset() {
		pref.getSharedPreferences("moa_prefs", Context.MODE_PRIVATE).edit().clear().commit();
		MoADragCheck.calculateDirectionInfoForDrag();
	}

	@Test
	public void savesADirectionPresetThatMoADragCheckUses() {
		HostLauncher.startInput("email");
		pref = Robolectric.buildActivity(MoADragConfigPref.class).setup().get();
		((android.widget.Spinner) pref.findViewById(R.id.dragconf_combolist)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		HostLauncher.click(pref, "moa_dragconf_apply_button");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, pref.getSharedPreferences("moa_prefs", Context.MODE_PRIVATE).getInt("pref_draginfo_config_num", -1));
		// the six-way preset narrows the up-right group of every key to a sliver
		double[] upRight = { -0.8606726090912601, -0.850651922041683 };
		assertEquals(upRight[0], MoADragCheck.DirectionInfo2[7][3][0], 0);
		assertEquals(upRight[1], MoADragCheck.DirectionInfo2[7][3][1], 0);
		// and so does the drag check of a keyboard started anew
		MoADragCheck.calculateDirectionInfoForDrag();
		assertEquals(upRight[1], MoADragCheck.DirectionInfo2[7][3][1], 0);
	}
}

package org.jalbetor.app.MoAKey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyboard starts on an e-mail field with the English keyboard and types into it. */
@RunWith(RobolectricTestRunner.class)
public class EnglishKeyboardTest {

	@Test
	public void typesEnglishOnAnEmailField() {
		HostLauncher.Field field = HostLauncher.startInput("email");
		assertEquals(MoASipMgr.QWERTY_EMAIL, MoASipMgr.getKeyboardMode());
		for (String key : new String[] { "h", "i", "space", "Del" }) {
			HostLauncher.press(field.view, key);
		}
		assertEquals("hi", field.text());
	}
}

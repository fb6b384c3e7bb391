/*
 * Holds one gesture result: list index, score, name and thumbnail, with -1 marking unset numbers.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.graphics.Bitmap;

public class SPenGestureInfo {
	public int mIndex = -1;
	public int mScore = -1;
	public String mName = "";
	public Bitmap mImage = null;
}

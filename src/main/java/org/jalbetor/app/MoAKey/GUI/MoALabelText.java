/*
 * Holds the current key label colors, text sizes and paint in static fields that every caller
 * shares through one lazily created instance. Each color array holds a primary value at index 0
 * and a shadow value at index 1. The arrays and the paint must be assigned before the setters or
 * getPaint are used, since none of the methods here create them.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.Paint;

import org.jalbetor.app.MoAKey.MoAKeyboardView;

public class MoALabelText {

	private static MoALabelText instance = null;
	public static int mNowLabelSize;
	public static int[] mNowLabelColor;
	public static int[] mNowLabelTopColor;
	public static int mNowLabelTopSize;
	public static Paint mPaint;
	public static boolean LOG_OUTPUT;

	/**
	 * Every call returns the same instance, and the keyboard view argument plays no part in it.
	 */
	public static MoALabelText getInstance(MoAKeyboardView kv) {
		if (MoALabelText.instance == null) {
			MoALabelText.instance = new MoALabelText();
		}
		return MoALabelText.instance;
	}

	protected MoALabelText() {
	}

	public boolean setLabelColor(int primary, int shadow) {
		mNowLabelColor[0] = primary;
		mNowLabelColor[1] = shadow;
		return true;
	}

	public int[] getLabelColor() {
		return mNowLabelColor;
	}
	public boolean setLabelTopColor(int primary, int shadow) {
		mNowLabelTopColor[0] = primary;
		mNowLabelTopColor[1] = shadow;
		return true;
	}

	public int[] getLabelTopColor() {
		return mNowLabelTopColor;
	}

	public boolean setLabelTextSize(int size) {
		mNowLabelSize = size;
		return true;
	}

	public int getLabelTextSize() {
		return mNowLabelSize;
	}

	public boolean setLabelTopTextSize(int size) {
		mNowLabelTopSize = size;
		return true;
	}

	public int getLabelTopTextSize() {
		return mNowLabelTopSize;
	}

	/**
	 * Stores into the same static fields as setLabelColor(int, int), leaving the paint unchanged.
	 */
	public boolean setLabelColor(Paint paint, int primary, int shadow) {
		mNowLabelColor[0] = primary;
		mNowLabelColor[1] = shadow;
		return true;
	}

	public boolean setLabelTopColor(Paint paint, int primary, int shadow) {
		mNowLabelTopColor[0] = primary;
		mNowLabelTopColor[1] = shadow;
		return true;
	}

	/**
	 * Sets the same static size as setLabelTextSize(int), leaving the paint unchanged.
	 */
	public boolean setLabelTextSize(Paint paint, int size) {
		mNowLabelSize = size;
		return true;
	}

	public boolean setLabelTopTextSize(Paint paint, int size) {
		mNowLabelTopSize = size;
		return true;
	}

	public Paint getPaint() {
		return MoALabelText.mPaint;
	}
}

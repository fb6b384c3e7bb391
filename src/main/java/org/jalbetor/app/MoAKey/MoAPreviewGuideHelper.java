package org.jalbetor.app.MoAKey;

/**
 * Gesture codes (AutomataDrag.VOWEL_MATCHING_TBL) that a vowel drag reaches. Row 0 holds the codes
 * of a first, single-stroke drag: right ㅏ, left ㅓ, up ㅗ, down ㅜ, the two upward diagonals ㅣ and
 * the two downward diagonals ㅡ.
 */
public class MoAPreviewGuideHelper {
	public static final int[][] mNextStateTable = {{110, 100, 120, 130, 140, 144, 141, 142}};
}

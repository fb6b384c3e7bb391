/*
 * Classifies a single-stroke point array as a replace or backspace gesture by checking slopes
 * between consecutive points. Points are flat x,y pairs ending with the marker pair (65535, 0).
 * Each test walks the points after the first, counts segments that break its pattern, and rejects
 * the stroke once that count reaches a fixed fraction of the point count.
 */
package org.jalbetor.app.SamsungHandwrite;

import java.util.Vector;

public class HandwriteGesture {

    private static final boolean LOG_OUTPUT = false;

    /**
     * Accepts a stroke that moves steadily down and to the right at a near-diagonal angle with no
     * abrupt bend.
     */
    static boolean isReplace(int[] mPoint) {
        if (!isSingleStroke(mPoint)) {
            return false;
        }
        int sharpSlopCount = 0;
        int dwindleSlopCount = 0;
        Vector<Float> slopVector = new Vector<Float>();
        // Starts at the second point and stops before the marker pair, so the first point serves
        // only as the reference for the start slope.
        for (int pointIndex = 2; pointIndex < mPoint.length - 2; pointIndex += 2) {
            // An unchanged x gives an infinite slope under float division rather than an
            // exception, which lies outside 0.3 to 3.0 and counts as sharp.
            float startEndSlop = Math
                    .abs((mPoint[pointIndex + 1] - mPoint[1]) / (float) (mPoint[pointIndex] - mPoint[0]));
            float slop = Math.abs((mPoint[pointIndex + 1] - mPoint[pointIndex - 1])
                    / (float) (mPoint[pointIndex] - mPoint[pointIndex - 2]));
            // A segment is sharp when its angle from the start point is too flat or too steep, or
            // when it moves up or left.
            if (startEndSlop < 0.3f || startEndSlop > 3.0f
                    || mPoint[pointIndex + 1] < mPoint[pointIndex - 1]
                    || mPoint[pointIndex] < mPoint[pointIndex - 2]) {
                sharpSlopCount++;
            } else if (slopVector.size() > 0) {
                float lastSlop = slopVector.lastElement().floatValue();
                if (lastSlop >= 0.3f && lastSlop <= 3.0f) {
                    // A change of more than 50% from the previous in-range slope counts as a bend;
                    // 1.0 followed by 1.6 counts, 1.0 followed by 1.4 does not.
                    if (Math.abs((slop - lastSlop) / lastSlop) > 0.5f) {
                        dwindleSlopCount++;
                    }
                }
            }
            slopVector.add(new Float(slop));
        }
        float rate = 0.4f;
        // Number of real points, excluding the marker; 22 ints give count 10, so 4 sharp or 4 bent
        // segments reject the stroke.
        int count = mPoint.length / 2 - 1;
        if (sharpSlopCount >= count * rate || dwindleSlopCount >= count * rate) {
            return false;
        }
        return true;

    }

    /**
     * Accepts a stroke that runs right to left and stays close to horizontal.
     */
    static boolean isBackspace(int[] mPoint) {
        if (!isSingleStroke(mPoint))
            return false;
        int backForwardCount = 0;
        int noHorizontalCount = 0;

        Vector<Float> slopVector = new Vector<Float>();
        for (int pointIndex = 2; pointIndex < mPoint.length - 2; pointIndex += 2) {
            float startEndSlop = Math
                    .abs((mPoint[pointIndex + 1] - mPoint[1]) / (float) (mPoint[pointIndex] - mPoint[0]));
            float slop = Math.abs((mPoint[pointIndex + 1] - mPoint[pointIndex - 1])
                    / (float) (mPoint[pointIndex] - mPoint[pointIndex - 2]));
            // Any step to the right counts against backspace; leftward steps count against it only
            // when the line from the start point is steeper than 0.5.
            if (mPoint[pointIndex] > mPoint[pointIndex - 2]) {
                backForwardCount++;
            } else if (startEndSlop > 0.5) {
                noHorizontalCount++;
            }
            
            slopVector.add(new Float(slop));
        }

        double rate1 = 0.2;
        float rate2 = 0.5f;
        int count = mPoint.length / 2 - 1;
        // With count 10, more than 2 rightward steps or more than 5 steep leftward steps reject
        // the stroke.
        if (backForwardCount > count * rate1 || noHorizontalCount > count * rate2)
            return false;
        
        return true;
    }

    // a single stroke has exactly one end marker (65535, 0), placed at the very end
    private static boolean isSingleStroke(int[] mPoint) {
        // Stops at the first marker found: a marker before the end, as in a second stroke, or no
        // marker at all gives false.
        for (int i = 0; i < mPoint.length - 1; i++) {
            if (mPoint[i] == 65535 && mPoint[i + 1] == 0) {
                if (i + 2 == mPoint.length) {
                    return true;
                } else {
                    break;
                }
            }
        }

        return false;
    }
}

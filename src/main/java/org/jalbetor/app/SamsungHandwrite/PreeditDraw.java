/*
 * Lays out a preedit string as separate large characters across a canvas and records each
 * character's on-screen box. It then compares a new stroke's bounding box against those boxes.
 * onDraw refills mRect on every draw, so setOverlap works with the boxes from the most recent
 * draw. setOverlap fills mOverlap with the indices of characters the stroke covers and mSurround
 * with the indices where the stroke falls between two neighbours. Characters listed in the edit
 * range are drawn in a highlight colour.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Vector;

public class PreeditDraw {
    private static final int SMALLFONT = 60;
    private static final int NORMALFONT = 80;
    private static final int LARGEFONT = 100;
    private static final int GAP = 28;
    private String                  mPreedit = "";
    private int                     mTouchAreaHeight = 0;
    /**
     * One box per character that fit on the canvas, in canvas coordinates once onDraw finishes;
     * cleared at the start of every draw.
     */
    private Vector<Rect>            mRect = new Vector<Rect>();
    private Vector<Integer>         mEditRange = new Vector<Integer>();
    Vector<Integer> mOverlap = new Vector<Integer>();
    Vector<Integer> mSurround = new Vector<Integer>();

    PreeditDraw() {

    }

    /**
     * Bounding box of a stroke given as flat x,y values; 2 or fewer entries give null. The pair
     * (0xFFFF, 0) that ends each stroke is skipped, any other value is read with the next one as a
     * pair.
     */
    Rect getRect(Vector<Integer> charSet) {
        if (charSet.size() > 2) {
            int i;
            int start_Y = Integer.MAX_VALUE, start_X = Integer.MAX_VALUE, end_X = 0,
                    end_Y = 0;
            Integer x;
            Integer y;
            // Example: [10, 20, 30, 5, 0xFFFF, 0] reads the pairs (10,20) and (30,5), skips the
            // marker pair, and gives Rect(10, 5, 30, 20).
            for (i = 0; i < charSet.size(); i++) {
                x = charSet.elementAt(i);
                if (x != 0x0FFFF) {
                    if (x.intValue() < start_X) {
                        start_X = x;
                    }
                    if (x.intValue() > end_X) {
                        end_X = x;
                    }
                    y = charSet.elementAt(i + 1);
                    if (y.intValue() < start_Y) {
                        start_Y = y;
                    }
                    if (y.intValue() > end_Y) {
                        end_Y = y;
                    }
                    i++;
                    continue;
                }
                i++; // the end marker's 0
            }
            return new Rect(start_X, start_Y, end_X, end_Y);
        }
        return null;
    }

    // Overlapping when the shared area exceeds 30% of either width and 40% of either height
    private boolean isOverlap(Rect stroke, Rect charRect) {
        int maxX = Math.max(stroke.left, charRect.left);
        int maxY = Math.max(stroke.top, charRect.top);
        int minX = Math.min(stroke.right, charRect.right);
        int minY = Math.min(stroke.bottom, charRect.bottom);
        if (maxX < minX && maxY < minY) {
            // Example: stroke (0,0,100,100) and character (80,0,180,100) share 20 px horizontally.
            // That is not above 30 (30% of either width of 100), so they do not overlap.
            if (minX - maxX > charRect.width() * 0.30f || minX - maxX > stroke.width() * 0.30f) {
                if (minY - maxY > charRect.height() * 0.40f || minY - maxY > stroke.height() * 0.40f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both result vectors are cleared first, and a stroke of 2 or fewer values leaves them empty.
     */
    void setOverlap(Vector<Integer> charSet) {
        mOverlap.clear();
        Rect stroke = getRect(charSet);
        int i;
        if (stroke != null) {
            for (i = 0; i < mRect.size(); i++) {
                if (isOverlap(stroke, mRect.elementAt(i))) {
                    mOverlap.add(new Integer(i));
                }
            }
        }
        mSurround.clear();
        if (stroke != null) {
            for (i = 0; i < mRect.size() - 1; i++) {
                Rect front, back;
                front = mRect.elementAt(i);
                back = mRect.elementAt(i + 1);
                // Records i+1 when the stroke starts right of box i's left edge and ends left of
                // box i+1's right edge, so it lies within the span of those two neighbours.
                if (front.left < stroke.left && stroke.right < back.right) {
                    mSurround.add(new Integer(i + 1));
                }
            }
        }
    }

    /**
     * Returns the live vector, which the next setOverlap clears and refills.
     */
    Vector<Integer> getOverlap() {
        return mOverlap;
    }

    Vector<Integer> getSurround() {
        return mSurround;
    }

    void setPreedit(String preedit) {
        mPreedit = preedit;
    }

    void setTouchAreaHeight(int height) {
        mTouchAreaHeight = height;
    }

    /**
     * Kept by reference, so later changes to the caller's vector show up in the next draw.
     */
    void setEditRange(Vector<Integer> range) {
        mEditRange = range;
    }

    void onDraw(Canvas canvas) {
        mRect.clear();
        if (mPreedit.length() == 0)
            return;
        Paint paint = new Paint();
        // Shorter strings get bigger text: up to 2 characters use size 100, up to 4 use 80, longer
        // ones 60.
        if (mPreedit.length() <= 2)
            paint.setTextSize(LARGEFONT);
        else if (mPreedit.length() <= 4)
            paint.setTextSize(NORMALFONT);
        else
            paint.setTextSize(SMALLFONT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.CENTER);
        paint.setAlpha(100);
        FontMetrics metric = paint.getFontMetrics();
        int maxHeight = (int) (Math.abs(metric.descent) + Math.abs(metric.ascent));
        int i = 0;
        int width = 0;
        // The first pass places boxes left to right from x=0 with GAP between them. It stops at
        // the first character that would reach the canvas width. For example, three 50 px
        // characters give boxes at 0, 78 and 156 and a total width of 206.
        for (i = 0; i < mPreedit.length(); i++) {
            int drawTextWidth = (int) paint.measureText(mPreedit, i, i + 1);
            Rect r = null;
            if (i == 0) {
                if (width + drawTextWidth >= canvas.getWidth()) {
                    break;
                }
                width += drawTextWidth;
                r = new Rect(0, 0, drawTextWidth, maxHeight);
            } else {
                if (width + drawTextWidth + GAP >= canvas.getWidth()) {
                    break;
                }
                width += GAP;
                r = new Rect(width, 0, width + drawTextWidth, maxHeight);
                width += drawTextWidth;
            }
            mRect.add(r);
        }
        // Centres the row horizontally. For example, a canvas width of 1080 with a total of 206
        // gives widthGap = 437.
        int widthGap = (canvas.getWidth() - width) / 2;
        widthGap = Math.max(0, widthGap);
        // Each box's vertical centre goes at half of the canvas height minus the touch-area
        // height.
        int heightGap = (canvas.getHeight() - mTouchAreaHeight) / 2;
        int state = 0;
        for (i = 0; i < mPreedit.length(); i++) {
            if (i >= mRect.size()) {
                break;
            }
            Rect r = mRect.elementAt(i);
            Rect originalRect = new Rect(r.left + widthGap, heightGap - r.height() / 2,
                    r.left + widthGap + r.width(), heightGap + r.height() / 2);
            // The box is swapped in place for its canvas-coordinate version, which is what
            // setOverlap later compares strokes against.
            mRect.remove(i);
            mRect.add(i, originalRect);
            // Each character is drawn relative to its box's top-left corner, and the translation
            // is undone after each one so the next box starts from the same origin.
            canvas.translate(originalRect.left, originalRect.top);
            paint.setColor(Color.GRAY);
            // mEditRange is walked with one cursor, so its indices must be in ascending order. A
            // character turns yellow only when its index equals the next unmatched entry.
            if (mEditRange.size() > 0 && state < mEditRange.size()
                    && mEditRange.get(state) == i) {
                paint.setColor(Color.YELLOW);
                state++;
            }
            paint.setAlpha(100);
            // Centres the glyph horizontally in its box and puts the baseline one ascent below the
            // box top.
            canvas.drawText(mPreedit.substring(i, i + 1),
                    originalRect.width() / 2,
                    Math.abs(metric.ascent),
                    paint);
            canvas.translate(-originalRect.left, -originalRect.top);
        }
    }
}

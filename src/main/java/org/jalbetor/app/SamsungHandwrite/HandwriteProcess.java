/*
 * Interprets the recognizer's candidate buffer as either text or an editing gesture on the current
 * composing text, and keeps the resulting preedit, suggestions, edit mode and edit range for
 * HandwriteHelper to display. The first character picks the action: carriage return commits, space
 * inserts a gap, tab marks characters for replacement, backspace deletes marked characters, and
 * anything else is new text. Space and tab act only in NORMAL mode and backspace in NORMAL or
 * INSERT; the next text result fills an INSERT or REPLACE range and returns to NORMAL. Every
 * gesture reads MoAKey.mPreComposing, so the helper must have written the previous preedit there.
 */
package org.jalbetor.app.SamsungHandwrite;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jalbetor.app.MoAKey.MoAKey;

public class HandwriteProcess {
    static enum EDIT_MODE {
        NORMAL, INSERT, REPLACE
    }

    /**
     * Indices into the composing text: in INSERT it holds the position of the inserted space, in
     * REPLACE the overlapped positions in the order given.
     */
    private Vector<Integer> mEditRange = new Vector<Integer>();
    private String mPreedit = "";
    private List<CharSequence> mSuggestions = new ArrayList<CharSequence>();
    private EDIT_MODE mEditMode = EDIT_MODE.NORMAL;
    private HandwriteHelper mHelper = null;

    private static String TAG = "song";

    HandwriteProcess(HandwriteHelper handwriteHelper) {
        mHelper = handwriteHelper;
    }

    void setEditMode(EDIT_MODE editMode) {
        mEditMode = editMode;
    }

    private EDIT_MODE getEditMode() {
        return mEditMode;
    }

    void clearEditRange() {
        mEditRange.clear();
    }

    Vector<Integer> getEditRange() {
        return mEditRange;
    }

    String getPreedit() {
        return mPreedit;
    }

    /**
     * Returns a new list, so the caller cannot alter the stored suggestions.
     */
    List<CharSequence> getSuggestions() {
        List<CharSequence> list = new ArrayList<CharSequence>();
        int size = mSuggestions.size();
        for (int i = 0; i < size; i++) {
            list.add(mSuggestions.get(i));
        }
        return list;
    }

    void clearSuggestions() {
        mSuggestions.clear();
    }

    /**
     * Returns true whenever a handler ran, even one that found no area and changed nothing; false
     * means no composing text, a mode that blocks the gesture, or an empty buffer, and the caller
     * then skips its refresh.
     */
    boolean processRecognizeResult(char[] mCandidateResult,
            Vector<Integer> overlapArea, Vector<Integer> surroundArea) {
        List<CharSequence> candidates = new ArrayList<CharSequence>();
        boolean ret = false;

        // candidates are separated by 0xFFFF and terminated by 0
        String candidate = "";
        // Buffer {'a','b',0xFFFF,'c',0} yields "ab" and "c"; empty segments are skipped, and a
        // final segment with no 0 after it is not added.
        for (int i = 0; i < mCandidateResult.length; i++) {
            if (mCandidateResult[i] == '\0') {
                if (candidate.length() > 0) {
                    candidates.add(candidate);
                }
                break;
            } else if (0xFFFF == mCandidateResult[i]) {
                if (candidate.length() > 0) {
                    candidates.add(candidate);
                    candidate = "";
                }
            } else {
                candidate += mCandidateResult[i];
            }
        }

        // The action depends only on the raw first character, not on the parsed candidates.
        if (mCandidateResult[0] == '\0') {
            Log.d(TAG, "mCandidateResult[0] == 0x0000");

        } else if (mCandidateResult[0] == '\r') {
            Log.d(TAG, "mCandidateResult[0] == 0x000d");
            if (MoAKey.mPreComposing.length() > 0) {
                onEnterGesture();
                ret = true;
            }
        } else {
            switch (mCandidateResult[0]) {
            case ' ':
                Log.d(TAG, "mCandidateResult[0] == 0x0020");
                if (getEditMode() == EDIT_MODE.NORMAL) {
                    if (MoAKey.mPreComposing.length() > 0) {
                        onSpaceGesture(surroundArea);
                        ret = true;
                    }
                }
                break;

            case '\t':
                Log.d(TAG, "mCandidateResult[0] == 0x0009");
                if (getEditMode() == EDIT_MODE.NORMAL) {
                    if (MoAKey.mPreComposing.length() > 0) {
                        onReplaceGesture(overlapArea);
                        ret = true;
                    }
                }
                break;

            case '\b':
                Log.d(TAG, "mCandidateResult[0] == 0x0008");
                if (getEditMode() != EDIT_MODE.REPLACE) {
                    if (MoAKey.mPreComposing.length() > 0) {
                        onBackspaceGesture(overlapArea);
                        ret = true;
                    }
                }
                break;

            default:
                Log.d(TAG, "mCandidateResult[0] == text");
                onTextGesture(candidates);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Removes the characters at the overlap indices, which must be ascending because they are
     * matched in one pass; "hello" with {1,2} becomes "hlo".
     */
    private void onBackspaceGesture(Vector<Integer> overlapArea) {
        if (overlapArea.size() > 0) {
            String temp = MoAKey.mPreComposing.toString();
            String result = "";
            int areaCount = 0;
            for (int j = 0; j < temp.length(); j++) {
                if (areaCount < overlapArea.size()
                        && overlapArea.elementAt(areaCount).intValue() == j) {
                    areaCount++;
                } else {
                    result += temp.charAt(j);
                }
            }
            clearEditRange();
            setEditMode(EDIT_MODE.NORMAL);
            mPreedit = result;
            mSuggestions.clear();
            if (result.length() > 0) {
                mSuggestions.add(result);
            }

        }
    }

    /**
     * Inserts a space before the first surround index and records that index; "abcd" with 2
     * becomes "ab cd" with range {2}. An index at or past the end inserts nothing and leaves the
     * range empty, though the mode still becomes INSERT.
     */
    private void onSpaceGesture(Vector<Integer> surroundArea) {
        if (surroundArea.size() > 0) {
            String temp = MoAKey.mPreComposing.toString();
            clearEditRange();
            String result = "";
            for (int j = 0; j < temp.length(); j++) {
                if (j == surroundArea.elementAt(0).intValue()) {
                    result += " ";
                    mEditRange.add(Integer.valueOf(j));
                }
                result += temp.charAt(j);
            }
            setEditMode(EDIT_MODE.INSERT);
            mPreedit = result;
            mSuggestions.clear();
            if (result.length() > 0) {
                mSuggestions.add(result);
            }

        }
    }

    /**
     * The preedit becomes empty and the suggestion keeps the committed text; outputPreedit(true)
     * sends a space because composing text exists here.
     */
    private void onEnterGesture() {
        mPreedit = "";
        String temp = MoAKey.mPreComposing.toString();
        mSuggestions.clear();
        if (temp.length() > 0) {
            mSuggestions.add(temp);
        }
        mHelper.outputPreedit(true);
    }

    /**
     * The composing text is kept unchanged; only the matching indices are recorded for the next
     * text result to overwrite.
     */
    private void onReplaceGesture(Vector<Integer> overlapArea) {
        if (overlapArea.size() > 0) {
            String temp = MoAKey.mPreComposing.toString();
            clearEditRange();
            int areaCount = 0;
            for (int j = 0; j < temp.length(); j++) {
                if (areaCount < overlapArea.size()
                        && overlapArea.elementAt(areaCount).intValue() == j) {
                    mEditRange.add(new Integer(j));
                    areaCount++;
                }
            }
            setEditMode(EDIT_MODE.REPLACE);
            mPreedit = temp;
            mSuggestions.clear();
            if (mPreedit.length() > 0) {
                mSuggestions.add(mPreedit);
            }
        }
    }

    /**
     * In NORMAL mode the current preedit is committed first, then the top candidate becomes the
     * new preedit and every candidate becomes a suggestion.
     */
    private void onTextGesture(List<CharSequence> candidates) {
        if (getEditMode() == EDIT_MODE.NORMAL) {
            mHelper.outputPreedit(MoAKey.getAutoSpaceForHW());
            String result = "";
            try {
                result = candidates.get(0).toString();
            } catch (Exception e) {
                Log.d("TAG", "indexoutofboundsexception");
            }
            mPreedit = result;
            mSuggestions.clear();
            if (candidates.size() > 0) {
                mSuggestions = candidates;
            }

        } else {
            // In INSERT or REPLACE mode the top candidate replaces the span from the first to the
            // last range index inclusive; with no candidates or an empty range nothing changes.
            if (candidates.size() > 0 && mEditRange.size() > 0) {
                String origin = MoAKey.mPreComposing.toString();
                String text = "";
                try {
                    text = candidates.get(0).toString();
                } catch (Exception e) {
                    Log.d("TAG", "indexoutofboundsexception");
                }

                int start = mEditRange.firstElement().intValue();
                // Positions between the first and last index are replaced too: "hello" with {1,2}
                // and candidate "XY" gives "hXYlo", and "ab cd" with {2} and "Z" gives "abZcd".
                int end = mEditRange.lastElement().intValue() + 1;
                String head = "";
                for (int j = 0; j < start; j++) {
                    head = head + origin.charAt(j);
                }
                clearEditRange();
                text = head + text;
                for (int k = end; k < origin.length(); k++) {
                    text = text + origin.charAt(k);
                }
                setEditMode(EDIT_MODE.NORMAL);
                mPreedit = text;
                mSuggestions.clear();
                if (text.length() > 0) {
                    mSuggestions.add(text);
                }
            }
        }
    }
}

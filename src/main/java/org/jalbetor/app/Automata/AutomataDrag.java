/*
 * Recognizes a drag gesture by feeding its successive stroke directions through a table-driven
 * finite automaton and turning the state it ends in into a result code. Each call to
 * addDragSequence looks up the next state in DRAG_AUTOMATA_TBL from the current state and the new
 * direction, and stores the segment only when that entry is non-zero. getRecGesture and
 * getDragType then map the state reached through 33-entry tables. The segment list, current state
 * and instance reference are static, so every instance shares one gesture in progress, and clean
 * (also run by the constructor) must be called before a new gesture starts.
 */
package org.jalbetor.app.Automata;

import android.util.Log;

import java.util.ArrayList;

public class AutomataDrag {
    /**
     * Gates every Log call here; the log strings are still built when this is false.
     */
    public static boolean LOG_OUTPUT = false;

    /**
     * Start and end coordinates of one drag; the automaton never reads them.
     */
    class DragGeometry {
        int mStartX = 0;
        int mStartY = 0;

        int mEndX = 0;
        int mEndY = 0;
    }

    /**
     * One stroke of a gesture; addDragSequence reads only mDirection, a 1-based value where 1
     * selects column DRAG_RIGHT_L (0). As a non-static inner class it can only be created through
     * an AutomataDrag instance.
     */
    class DragSegmentContext {
        int mDirection = 0;
        DragGeometry mDrag = new DragGeometry();
    }

    /**
     * Row i holds the two 16-way indices 2i and 2i+1 that split 8-way direction i into its _L and
     * _R forms; e.g. DRAG_UP (2) maps to {4, 5}, DRAG_UP_L and DRAG_UP_R.
     */
    public static final int[][] DRAG_8_TO_16_TBL = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {8, 9}, {10, 11}, {12, 13}, {14, 15}};
    static final int NOTHING = 0;
    /**
     * Column indices of DRAG_AUTOMATA_TBL; callers pass these plus one, because a direction of 0
     * (NOTHING) means no stroke.
     */
    static final int DRAG_RIGHT_L = 0;
    static final int DRAG_RIGHT_R = 1;
    static final int DRAG_LEFT_L = 2;
    static final int DRAG_LEFT_R = 3;
    static final int DRAG_UP_L = 4;
    static final int DRAG_UP_R = 5;
    static final int DRAG_DOWN_L = 6;
    static final int DRAG_DOWN_R = 7;
    static final int DRAG_RIGHT_UP_L = 8;
    static final int DRAG_RIGHT_UP_R = 9;
    static final int DRAG_LEFT_UP_L = 10;
    static final int DRAG_LEFT_UP_R = 11;
    static final int DRAG_RIGHT_DOWN_L = 12;
    static final int DRAG_RIGHT_DOWN_R = 13;
    static final int DRAG_LEFT_DOWN_L = 14;
    static final int DRAG_LEFT_DOWN_R = 15;

    static final int DRAG_NONE = 0;
    /**
     * Eight-way direction indices; DRAG_NONE and DRAG_RIGHT share the value 0.
     */
    static final int DRAG_RIGHT = 0;
    static final int DRAG_LEFT = 1;
    static final int DRAG_UP = 2;
    static final int DRAG_DOWN = 3;
    static final int DRAG_RIGHT_UP = 4;
    static final int DRAG_LEFT_UP = 5;
    static final int DRAG_RIGHT_DOWN = 6;
    static final int DRAG_LEFT_DOWN = 7;

    static final int DRAG_GROUP_NONE = 0;
    static final int DRAG_GROUP_4WAYS = 1;
    static final int DRAG_GROUP_4WAYS_AND_BACK = 2;
    static final int DRAG_GROUP_DIAGONAL = 3;

    /**
     * addDragSequence refuses a segment only once the list holds more than this, so up to 11
     * segments can be stored.
     */
    static final int MAX_DRAG_SQ = 10;

    /**
     * Rows are states 0 to 32 and columns the 16 directions; a 0 entry means no transition. Rows
     * 21, 22, 25, 26 and 32 are all zero, so once one is reached no further stroke is accepted.
     * Example: from state 0, direction 1 (column R_L) leads to 1, then direction 3 (column L_L)
     * leads to 19.
     */
    static final int[][] DRAG_AUTOMATA_TBL = //[현재 상태][Transition] = 다음 상태
            {

                    //  R_L  R_R  L_L  L_R  U_L  U_R  D_L  D_R ,RU_L,RU_R,LU_L,LU_R,RD_L,RD_R,LD_L,LD_R
/* 0*/
                    {   1,    2,   3,   4,   5,   6,   7,   8,   11,  12,  9,   10,  15,  16,  13, 14},
/* 1*/                {   0,    0,   19,  19,  19,  19,  19,  19,  0,   0,  19,  19,  0,   16,  19,  19},
/* 2*/                {   0,    0,   19,  19,  19,  19,  19,  19,  11,  0,  19,  19,  0,    0,  19,  19},
/* 3*/                {   20,   20,  0,   0,  20,  20,  20,  20,  20,  20,  0,   10,  20,  20, 0,   0},
/* 4*/                {   20,   20,  0,   0,  20,  20,  20,  20,  20,  20,  0,   0,  20,  20,   0,  13},
/* 5*/                {   28,   28,  0,   0,  0,   0,  27,  27,  12,  12,  0,   0,  27,  27,  27,  27},
/* 6*/                {   28,   28,  0,   0,  0,   0,  27,  27,  0,   0,  9,   0,  27,  27,  27,  27},
/* 7*/                {  0,    0,   31,  31,  30,  30,  0,   0,  30,  30,  30,  30,  0,   0,  0, 14},
/* 8*/                {  0,    0,   31,  31,  30,  30,  0,   0,  30,  30,  30,  30,  15,   0,  0,   0},
/* 9*/                {  28,  28,  0,   0,  0,  6,  27,  27,   0,  0, 0, 0,  27, 27, 0, 0},
/*10*/                {   20,   20,  3,   0,  0,  0,  0,  0,  0,  0,  0,  0,  20,  20,  0, 0},
/*11*/                {   0,    1,  19,  19,  0,  0,  19,  27,  0,   0,  0,  0,  0,  0,  19,  19},
/*12*/                {   28,   0,  19,  19,  0,  0,  27,  27,  0,   0,  0,  0,  0,  28,  19,  27},
/*13*/                {   20,   17,  0,   4,  17,  0,  7,  0,  17,  17,  0,  0,  0,  0,  0, 0},
/*14*/                {   0,    17,  31, 0,  17,  30,  7,  7,  17,  17,  0,  31, 0,  0,  0, 0},
/*15*/                {   0,    0,  31,  31,  30,  18,  0,  8,  0,  0,  18,  18,  0,  0,  0, 0},
/*16*/                {   1,    0,  18,  19,  0,  18,  0,  0,  0, 0, 18,  18,  0,  0,  0, 0},
/*17*/                {   0,    0,  24,  24,  0,  0,  26,  26,  0, 0, 0, 0,  0, 0,  24,  26},
/*18*/                {   23,    23,  0,  0,  0,  0,  26,  26,  0, 0, 0, 0,  26, 23, 0,  0},
/*19*/                {   23,    23,  0,  0,  0,  0,  0,  0,  23,  23, 0, 0,  23, 23, 0,  0},
/*20*/                {   0,    0,  24, 24,  0,  0,  0,  0,  0, 0, 24, 24, 0,  0, 24, 24},
/*21*/                {   0,    0,  0,  0,  0,  0,  0,  0,  0, 0, 0, 0,  0, 0,  0,  0},
/*22*/                {   0,    0,  0,  0,  0,  0,  0,  0,  0, 0, 0, 0,  0, 0,  0, 0},
/*23*/                {   0,    0,  21,  21,  0,  0,  0,  0,  0, 0, 21, 21, 0,  0, 21, 21},
/*24*/                {   22,    22,  0,  0,  0,  0,  0,  0,  22,  22,  0,  0,  22,  22,  0,  0},
/*25*/                {  0,    0,  0,  0,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0},
/*26*/                {   0,    0,  0,  0,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0},
/*27*/                {  28,	  28,	24, 24, 25, 25,	 0,	0,	25,	25,	25, 24, 0, 0, 0, 0},
                    {   0,    0,  29,  29,  25,  25,  29,  0,  25,  0,  0,  0, 0, 0,  29,  29},
                    {  0,    0,   0,   0,  25,  25,   0,   0,  25,  25,  0,  0, 0, 0, 0,   0},
                    {  0,    0,  31,  31, 0,  0,   26,  26,  0,  0,  0,  0, 26,  26,  26,  26},
                    {  32,   32, 0,  0, 32,  0,  0,  0,  32,  32,  0,  0,  32,  32,  0,  0},
                    {  0,   0, 0,  0, 0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0}
                    //	  R_L,  R_R,  L_L,  L_R,  U_L,  U_R,  D_L,  D_R,RU_L,RU_R,LU_L,LU_R,RD_L,RD_R,LD_L,LD_R

            };
    /**
     * Maps each state 0 to 32 to a DRAG_GROUP_* code; state 0 gives DRAG_GROUP_NONE and state 19
     * gives 2 (DRAG_GROUP_4WAYS_AND_BACK).
     */
    private static final int[] DRAG_GROUP_MATCHING_TBL = //[현재 Drag] = Drag_Type
            {
                    0,	1,	1,	1,	1,	1,	1,	1,	1,	3,	3,	3,	3,	3,	3,	3, //0~15
                    3,	2,	2,	2,	2,	2,	2,	1, //16~23
                    1,	1,	1,	2,	3,	2,	2,	1,  //24~31
                    2}; //32

    /**
     * Accepted segments of the current gesture, shared by all instances; it grows only in
     * addDragSequence and empties only in clean.
     */
    private static ArrayList<DragSegmentContext> mDragSegmentList = new ArrayList<DragSegmentContext>();
    static String TAG = "drag";

    /**
     * Set by the latest constructor call; getInstance returns null until one instance exists.
     */
    private static AutomataDrag mThis = null;

    /**
     * Current automaton state, a row of DRAG_AUTOMATA_TBL; it starts at 0 and moves only along
     * non-zero table entries.
     */
    private static int mIndex = 0;

    /**
     * Result code per state 0 to 32, read by getRecGesture; e.g. state 1 gives 110 and state 19
     * gives 111.
     */
    private final int[] VOWEL_MATCHING_TBL = //[현재 IDX] = 음소
            {0, 110, 110, 100, 100, 120, 120, 130, 130, 144, 144, 140, 140, 142, 142, 141, 141, 134, 134, 111
                    , 101, 113, 103, 112, 102, 122, 132, 121, 123, 124, 131, 133, 135};

    /**
     * Resets the shared gesture before registering itself, so creating another instance discards
     * any gesture in progress.
     */
    public AutomataDrag() {
        clean();
        mThis = this;
    }

    public static AutomataDrag getInstance() {
        if (mThis == null) {
            if (LOG_OUTPUT) Log.v(TAG, "the instance isn't yet created. this class should be created at main function with context parameter");
        }
        return mThis;
    }

    /**
     * Log labels indexed by direction minus one, in the column order of DRAG_AUTOMATA_TBL.
     */
    private final String[] DIRECTION_16_STR_TBL =
            {"RIGHT(L) = " + DRAG_RIGHT_L,
                    "RIGHT(R) = " + DRAG_RIGHT_R,

                    "LEFT(L) = " + DRAG_LEFT_L,
                    "LEFT(R) = " + DRAG_LEFT_R,

                    "UP(L) = " + DRAG_UP_L,
                    "UP(R) = " + DRAG_UP_R,

                    "DOWN(L) = " + DRAG_DOWN_L,
                    "DOWN(R) = " + DRAG_DOWN_R,

                    "RIGHT_UP(L) = " + DRAG_RIGHT_UP_L,
                    "RIGHT_UP(R) = " + DRAG_RIGHT_UP_R,

                    "LEFT_UP(L) = " + DRAG_LEFT_UP_L,
                    "LEFT_UP(R) = " + DRAG_LEFT_UP_R,

                    "RIGHT_DOWN(L) = " + DRAG_RIGHT_DOWN_L,
                    "RIGHT_DOWN(R) = " + DRAG_RIGHT_DOWN_R,

                    "LEFT_DOWN(L) = " + DRAG_LEFT_DOWN_L,
                    "LEFT_DOWN(R) = " + DRAG_LEFT_DOWN_R};
    /**
     * Log label per state, indexed by mIndex; state 1 is labeled ㅏ and state 19 ㅐ.
     */
    private final String[] VOWEL_STR_TBL = //[현재 IDX] = 음소 string
            {"없음", "ㅏ", "ㅏ", "ㅓ", "ㅓ", "ㅗ", "ㅗ", "ㅜ", "ㅜ", "ㅣ(왼)", "ㅣ(왼)", "ㅣ(오)", "ㅣ(오)",
                    "ㅡ(왼)", "ㅡ(왼)", "ㅡ(오)", "ㅡ(오)", "ㅢ(왼)", "ㅢ(오)", "ㅐ", "ㅔ", "ㅒ", "ㅖ", "ㅑ",
                    "ㅕ", "ㅛ", "ㅠ", "ㅚ", "ㅘ", "ㅙ", "ㅟ", "ㅝ", "ㅞ", "ㅡ(오)"};

    private void printDragSequence() {
        String strSeq = "긋기 문자  :";

        for (int i = 0; i < mDragSegmentList.size(); i++) {
            strSeq = strSeq + DIRECTION_16_STR_TBL[mDragSegmentList.get(i).mDirection - 1] + " + ";
        }
        if (LOG_OUTPUT) Log.d(TAG, strSeq + ", 최종:" + VOWEL_STR_TBL[mIndex]);
    }

    /**
     * Feeds one stroke to the automaton and returns the state after it; each early return leaves
     * both state and list unchanged. The direction must be 1 to 16, since after subtracting one it
     * indexes a 16-column row.
     */
    public int addDragSequence(DragSegmentContext dragsegmentContext) {
        if (mDragSegmentList.size() > AutomataDrag.MAX_DRAG_SQ) {
            if (LOG_OUTPUT) Log.d(TAG, "The request adding a new drag sequence has been ignored because the buffer has reached to the maximum size.");
            return mIndex;
        }
        if (!isValidDirection(dragsegmentContext.mDirection)) {
            if (LOG_OUTPUT) Log.e(TAG, "The given direction info is not valid. Adding this drag action will be ignored");
            return mIndex;
        }
        // A stroke equal to the last stored one counts as its continuation, so repeated reports of
        // one direction register once.
        if (mDragSegmentList.size() > 0) {
            if (mDragSegmentList.get(mDragSegmentList.size() - 1).mDirection == dragsegmentContext.mDirection) {
                return mIndex;
            }
        }
        // A zero entry means this stroke cannot follow the sequence so far; it is only logged and
        // the earlier state is kept.
        if (DRAG_AUTOMATA_TBL[mIndex][dragsegmentContext.mDirection - 1] != 0) {
            mDragSegmentList.add(dragsegmentContext);
            mIndex = DRAG_AUTOMATA_TBL[mIndex][dragsegmentContext.mDirection - 1];
            printDragSequence();
        } else {
            String strSeq = "긋기 문자  :";

            for (int i = 0; i < mDragSegmentList.size(); i++) {
                strSeq += DIRECTION_16_STR_TBL[mDragSegmentList.get(i).mDirection - 1] + " + ";
            }
            if (LOG_OUTPUT) Log.d(TAG, "No Match!!," + strSeq + "이후  " + DIRECTION_16_STR_TBL[dragsegmentContext.mDirection - 1] + " 를 시도함, DRAG_AUTOMATA_TBL[" + mIndex + "][" + (dragsegmentContext.mDirection - 1) + "]에 값이 없음");
        }
        return mIndex;
    }

    /**
     * Wraps a bare direction in a new segment whose geometry stays all zero.
     */
    public int addDragSequence(int direction) {
        DragSegmentContext dragsegmentContext = new DragSegmentContext();

        dragsegmentContext.mDirection = direction;

        return addDragSequence(dragsegmentContext);
    }

    /**
     * Empties the segment list and returns to state 0 for all instances at once.
     */
    public static void clean() {
        mDragSegmentList.clear();
        mIndex = 0;
    }

    public int getSizeOfDragSequenceArr() {
        return mDragSegmentList.size();
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Result code for the state reached so far; with no accepted stroke the state is 0 and the
     * result is 0.
     */
    public int getRecGesture() {
        return VOWEL_MATCHING_TBL[mIndex];
    }

    /**
     * eIndex must be a state from 0 to 32.
     */
    public int getRecGesture(int eIndex) {
        return VOWEL_MATCHING_TBL[eIndex];
    }

    public static int getDragType(int eIndex) {
        return DRAG_GROUP_MATCHING_TBL[eIndex];
    }

    //For Error Check API
    private boolean isValidDirection(int direction) {
        // Only NOTHING (0) is rejected; any other value passes.
        boolean result = true;
        if (direction == NOTHING) {
            result = false;
        }

        return result;
    }
}

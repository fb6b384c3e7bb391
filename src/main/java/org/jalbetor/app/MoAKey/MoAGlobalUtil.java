/*
 * Static helpers for the keyboard: they convert dp and sp to pixels through the shared MoAKey
 * instance's display metrics, derive key, popup, Ssangkey, drag and drag-cancel sizes from a
 * screen width and height and write them into MoAKey's static fields, test the display density,
 * split comma strings, map English letters to jamo and read the status bar height. The moakey
 * field is set by the constructor or lazily by getDP and getSP. The landscape branches of
 * calculateMoAKeySizeAndPopupSize call setYGapMoaWindowForLand on that field, so the instance it
 * runs on must have been built first.
 */
package org.jalbetor.app.MoAKey;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;

public class MoAGlobalUtil {
    /**
     * Shared by all callers; the constructor sets it, and getDP and getSP fill it if it is still
     * null.
     */
    public static MoAKey moakey;
    /**
     * Static, so every MoAGlobalUtil instance reads and writes the same scale; it stays 1.0 until
     * a setter or calculateScaleForDevice changes it.
     */
    private static float  scale = 1.0F;
    private static final String TAG = "MoAGlobalUtil";
    private static final boolean LOG_OUTPUT = false;
    // row 0: English keys, row 1: the Korean jamo on the same key
    private static final String[][] mLetterTable = {{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g",
            "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"},
            {"\u3142", "\u3148", "\u3137", "\u3131", "\u3145",
                    "\u315b", "\u3155", "\u3151", "\u3150", "\u3154",
                    "\u3141", "\u3134", "\u3147", "\u3139", "\u314e",
                    "\u3157", "\u3153", "\u314f", "\u3163", "\u314b",
                    "\u314c", "\u314a", "\u314d", "\u3160", "\u315c",
                    "\u3161"}};
    public static int getDP(int newdp){

        // Fetch the shared MoAKey only when nothing has set the field yet, so this static helper
        // also works before any constructor call.
        if(moakey == null){
            moakey = moakey.getInstance();
        }

        // The float result is truncated, e.g. 10 dp at density 2.625 gives 26.25, returned as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newdp, moakey.getResources().getDisplayMetrics()); //dp 값 리턴.
    }

    public static int getSP(int newsp){

        if(moakey == null){
            moakey = moakey.getInstance();
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, newsp, moakey.getResources().getDisplayMetrics()); //sp 값 리턴
    }

    public MoAGlobalUtil(){
        moakey = MoAKey.getInstance();
    }

    public float getScaleValueForDevice(){
        return scale ;
    }
    public void setScaleValueForDevice(float f){
        scale = f ;
    }

    public void calculateScaleForDevice(float prdWidth){
        // Width 480 is the base, e.g. 720 gives 1.5 and 360 gives 0.75.
        scale = prdWidth/480;
    }

    public void calculateMoAKeySizeAndPopupSize(int prdWidth, int prdHeight) {

        // Both branches set IsS1 to true for widths 480, 600, 800 and 1024; for any other width it
        // keeps its previous value, as it is never cleared here.
        if (prdWidth == 480 || prdWidth == 600) {
            MoAKey.IsS1 = true;
        } else if (prdWidth == 800 || prdWidth == 1024) {
            MoAKey.IsS1 = true;
        }

        // The phone branch uses its own ratios and a dpi-based drag size; every other device type
        // takes the else branch.
        if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE) {


            // Only height strictly greater than width counts as portrait; a square screen takes
            // the landscape branch.
            if (prdHeight > prdWidth) { // portrait mode
                MoAKey.mDisplayMode = MoAConfig.SCREEN_PORTRAIT;
                // For a 480x800 phone this gives popup 144x118, key 81x75, Ssangkey height 57,
                // side popup width 133 and drag cancel size 400.
                MoAKey.mMoAPOPUPsizePortrait_X = (int)(prdWidth * 0.3);
                MoAKey.mMoAPOPUPsizePortrait_Y = (int)(prdHeight * 0.1475);

                MoAKey.mMoAKeysizePortrait_X = (int)(prdWidth * 0.17); //w with sansgkey on
                MoAKey.mMoAKeysizePortrait_Y = (int)(prdHeight * 0.09375);

                MoAKey.mSSangkeyHeight_Port = (int) (prdHeight*0.07125);

                MoAKey.mMoAPOPUPsizePortrait_X_Side = (int)(prdWidth * 0.2791666666666667);//w without sansgkey on

                MoAKey.mDragCancelSize = prdHeight / 2;


            } else {// landscpe mode
                MoAKey.mDisplayMode = MoAConfig.SCREEN_LANDSCAPE;
                MoAKey.mMoAPOPUPsizeLandscape_X = (int)(prdWidth * 0.23);
                MoAKey.mMoAPOPUPsizeLandscape_Y = (int)(prdHeight * 0.22916666666666666);

                MoAKey.mMoAKeysizeLandscape_X = (int)(prdWidth * 0.14);//with sangkey on
                MoAKey.mMoAKeysizeLandscape_Y = (int)(prdHeight * 0.1278);

                MoAKey.mSSangkeyHeight_Land = (int) (prdHeight*0.10125);
                MoAKey.mMoAPOPUPsizeLandscape_X_Side = (int)(prdWidth * 0.2075);//without sangkey on

                MoAKey.mDragCancelSize = prdHeight / 2;
                // Landscape also passes the height to MoAKey for its window's vertical gap.
                moakey.setYGapMoaWindowForLand(prdHeight);
            }

            float xdpi = MoAKey.getInstance().getResources().getDisplayMetrics().xdpi;
            // Drag size scales 33 px with horizontal dpi relative to 217, e.g. xdpi 434 gives
            // scale 2.0 and drag size 66.
            float scaleValue = xdpi / 217;
            MoAKey.mDragSize = (int) (33 * scaleValue);

            // For exactly this ratio the computed 33 is replaced by a fixed 30.
            if (scaleValue == 1.0032916f) {
                MoAKey.mDragSize = 30;
            }

        } else {

            if (prdHeight > prdWidth) { // portrait mode
                MoAKey.mDisplayMode = MoAConfig.SCREEN_PORTRAIT;
                MoAKey.mMoAPOPUPsizePortrait_X = (int)(prdWidth * 0.195);
                MoAKey.mMoAPOPUPsizePortrait_Y = (int)(prdHeight * 0.09375);

                MoAKey.mMoAKeysizePortrait_X = (int)(prdWidth * 0.125); //w with sansgkey on
                MoAKey.mMoAKeysizePortrait_Y = (int)(prdHeight * 0.0625);

                MoAKey.mSSangkeyHeight_Port = MoAKey.mMoAKeysizePortrait_Y;

                MoAKey.mMoAPOPUPsizePortrait_X_Side = MoAKey.mMoAPOPUPsizePortrait_X;//w without sansgkey on

                // Integer division, e.g. width 800 gives 22.
                MoAKey.mDragSize = prdWidth/36;

                MoAKey.mDragCancelSize = prdHeight / 2;

            } else {// landscpe mode
                MoAKey.mDisplayMode = MoAConfig.SCREEN_LANDSCAPE;
                // For a 1280x800 screen this gives popup 130x120, key 90x67 and Ssangkey height
                // 51; side popup width equals popup width here.
                MoAKey.mMoAPOPUPsizeLandscape_X = (int)(prdWidth * 0.1015625);
                MoAKey.mMoAPOPUPsizeLandscape_Y = (int)(prdHeight * 0.15);

                MoAKey.mMoAKeysizeLandscape_X = (int)(prdWidth * 0.0703125);//with sangkey on
                MoAKey.mMoAKeysizeLandscape_Y = (int)(prdHeight * 0.084);

                MoAKey.mSSangkeyHeight_Land = (int) (prdHeight*0.064);
                MoAKey.mMoAPOPUPsizeLandscape_X_Side = MoAKey.mMoAPOPUPsizeLandscape_X;//without sangkey on

                // Landscape divides the height instead of the width, e.g. height 800 gives 22.
                MoAKey.mDragSize = prdHeight/36;

                MoAKey.mDragCancelSize = prdHeight / 2;
                moakey.setYGapMoaWindowForLand(prdHeight);
            }
        }
    }

    public static boolean isAllowedDevice() {
        return true;
    }
    public static boolean isMDPI(final Window window) {
        final DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the window's default display; each density test repeats this and
        // compares densityDpi with one bucket.
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) ? true : false;
    }

    public static boolean isTVDPI(final Window window) {
        final DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == DisplayMetrics.DENSITY_TV) ? true : false;
    }

    public static boolean isHDPI(final Window window) {
        final DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) ? true : false;
    }

    public static boolean isXHDPI(final Window window) {
        final DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 320 is the value of DisplayMetrics.DENSITY_XHIGH.
        return (metrics.densityDpi == 320) ? true : false;
    }

    /**
     * split string by comma
     */
    public static String[] split(String str) {
        String[] result = null;
        try {
            // A limit of 2 yields at most two parts, split at the first comma; a null str throws
            // here and the method returns null.
            result = str.split(",", 2);
        } catch (Exception xxx) {
            Log.e("TAG", "split exception");
            return null;
        }

        // A doubled comma makes the comma itself the value: ",,a" becomes "," and "a" via the last
        // comma, while "a,,b" splits at the first comma into "a" and ",b".
        if(str.contains(",,")){
            if(str.lastIndexOf(",,") == 0){

                int index = str.lastIndexOf(",");
                if (index > 0) {
                    result[0] = str.substring(0, index);
                    result[1] = str.substring(index + 1);
                }
            } else {
                int index = str.indexOf(",");
                if (index > 0) {
                    result[0] = str.substring(0, index);
                    result[1] = str.substring(index + 1);
                }
            }
        }

        return result;
    }

    public static String getMatchedKoreanChar(String engLetter) {
        String koreanChar = "";
        // Matching ignores case, so "R" and "r" both pick index 3 and return the row 1 entry at
        // that index; an unmatched or multi-letter input returns the empty initial value.
        for (int i = 0; i < mLetterTable[0].length; i++) {
            if (mLetterTable[0][i].equalsIgnoreCase(engLetter)) {
                koreanChar = mLetterTable[1][i];
                break;
            }
        }

        return koreanChar;
    }

    /**
     * Returns the height of the status bar.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = MoAKey.getInstance()
                .getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, and the method then
        // returns 0.
        if (resourceId > 0) {
            result = MoAKey.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        
        return result;
    }
}

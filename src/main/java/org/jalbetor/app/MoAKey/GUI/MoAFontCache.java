/*
 * Remembers computed label font sizes, so each combination of text length, key code, key size and
 * scale factor is measured once. get scales the caller's ratio factor by a display-derived factor,
 * builds a numeric key, and either returns the cached MoAFont's size or builds a new MoAFont and
 * stores it. The display factor and the orientation are static. They are read on the first
 * getInstance, again in get when MoAKey.mDisplayMode differs from the recorded mode, and in reset,
 * which also empties the cache.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;

import org.jalbetor.app.MoAKey.MoAKey;

public class MoAFontCache {
    private static MoAFontCache instance = null;
    private final boolean LOG_OUTPUT = false;
    private final String TAG = "fontsize";
    private CacheWrapper mCache = null;
    private static MoAKey moa = null;
    private static float mRatioFactor = 1.0f;
    private static int mCurrentDisplayMode = 0; //0 portrait, 1 landscape
    private static final float WIDTH_HEIGHT_RATIO = 0.5625f;

    /**
     * On API 12 and later, entries are held in an LruCache of 256, which drops the least recently
     * used entry; below that, a HashMap holds them without a bound.
     */
    private class CacheWrapper {
        private HashMap<Double, MoAFont> mHash;
        private LruCache<Double, MoAFont> mLru;

        public CacheWrapper() {
            mHash = null;
            mLru = null;
            if (Build.VERSION.SDK_INT >= 12) {
                mLru = new LruCache<Double, MoAFont>(256);
            } else {
                mHash = new HashMap<Double, MoAFont>();
            }
        }

        public void put(Double key, MoAFont value) {
            if (Build.VERSION.SDK_INT >= 12) {
                mLru.put(key, value);
            } else {
                mHash.put(key, value);
            }
        }

        public MoAFont get(Double key) {
            if (Build.VERSION.SDK_INT >= 12) {
                return mLru.get(key);
            } else {
                return mHash.get(key);
            }
        }

        public boolean containsKey(Double key) {
            if (Build.VERSION.SDK_INT >= 12) {
                // LruCache rejects null values, so a non-null get means the key is present; the
                // lookup also counts as a use for eviction.
                return (mLru.get(key) != null ? true : false);
            } else {
                return mHash.containsKey(key);
            }
        }

        public void clear() {
            if (Build.VERSION.SDK_INT >= 12) {
                mLru.evictAll();
            } else {
                mHash.clear();
            }
        }
    }

    public static MoAFontCache getInstance() {
        if (instance == null) {
            instance = new MoAFontCache();
            moa = MoAKey.getInstance();
            getRatioFactor();
        }
        return instance;
    }

    /**
     * Divides 0.5625 by the screen's short-to-long side ratio. Example: 1080x1920 portrait gives
     * 0.5625 / 0.5625 = 1.0, and 720x1440 gives 0.5625 / 0.5 = 1.125. Rotations 0 and 2 count as
     * portrait.
     */
    public static void getRatioFactor() { //Updates the ratio factor from the display metrics and rotation
        if( moa != null ){
            WindowManager wm;

            try{
                wm = (WindowManager) moa.getSystemService(Context.WINDOW_SERVICE);

                Display d = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                d.getMetrics(dm);

                if ((d.getRotation() == 0) || (d.getRotation() == 2)) { //Portrait
                    mCurrentDisplayMode = 0;
                    mRatioFactor = ((WIDTH_HEIGHT_RATIO / ((float) (dm.widthPixels) / dm.heightPixels))); //portrait
                } else { //Landscape
                    mCurrentDisplayMode = 1;
                    mRatioFactor =  (WIDTH_HEIGHT_RATIO / ((float) (dm.heightPixels) / dm.widthPixels));
                }
            }catch( NullPointerException e ){
                // If the window service or display is missing, the cache falls back to portrait
                // with no scaling.
                mCurrentDisplayMode = 0;
                mRatioFactor = 1.0f;
            }
        }
    }

    public void createCache() {
        mCache = new CacheWrapper();
    }

    /**
     * Builds the MoAFont, which runs the whole size search, before storing it, so each miss costs
     * one measurement loop.
     */
    private float add(double key_index, String text, int code, int width, int height, Paint paint, float ratioFactor, boolean textHasExtendedChars) {
        if (mCache == null) {
            createCache();
        }

        MoAFont f = new MoAFont(text, code, width, height, paint, ratioFactor, 0, textHasExtendedChars);
        mCache.put(key_index, f);

        return f.getFontSize();
    }

    public float get(String text, int code, int width, int height, Paint paint, float ratioFactor) {
        return get(text, code, width, height, paint, ratioFactor, false);
    }
    public float get(String text, int code, int width, int height, Paint paint, float ratioFactor, boolean textHasExtendedChars) {
        if (mCache == null) {
            createCache();
        }

        int textLength = (text != null ? text.length() : 0);

        // A display mode change re-reads the factor (1.0 until one is read); every call scales
        // ratioFactor by it.
        if( MoAKey.mDisplayMode != mCurrentDisplayMode ){
            getRatioFactor();
        }
        ratioFactor *= mRatioFactor;

        // The key uses the already scaled factor, so the same key in another orientation gets its
        // own entry.
        Double key_index = createKeyIndex(textLength, code, width, height, ratioFactor);
        if (mCache.containsKey(key_index)) {
            return mCache.get(key_index).getFontSize();
        }

        return add(key_index, text, code, width, height, paint, ratioFactor, textHasExtendedChars);
    }


    /**
     * Packs the inputs into one number by decimal place. Example: length 1, width 100, height 150,
     * code 65, factor 0.5 gives 11001500065.5. Labels of equal length with the same code and size
     * share one entry whatever their text.
     */
    private double createKeyIndex(int textLength, int code, int width, int height, float ratioFactor) {
        return (double) textLength * 1E10 + (double) width * 1E07 + (double) height * 10000.0 + (double) code + ratioFactor;
    }

    public void reset() {
        if (mCache == null) {
            createCache();
        }
        getRatioFactor();
        mCache.clear();
    }
}

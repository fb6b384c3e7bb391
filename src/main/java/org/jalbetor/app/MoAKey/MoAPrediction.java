/*
 * Holds process-wide prediction switches in static fields: a master flag, Korean and English
 * flags, and force-off and force-on overrides. setOn sets the first three together. The
 * isWorkingPrediction methods combine them, and force-on wins over everything else.
 */
package org.jalbetor.app.MoAKey;

public class MoAPrediction {
	static private boolean mUsePrediction_KOR = false;
	static private boolean mUsePrediction_ENG = false;
    static private boolean mUsePrediction = false;

    static private boolean mForceOFF = false;
    static private boolean mForceON = false;

    static public boolean isOn() {
        return mUsePrediction;
    }

	static public boolean isOnKOR() {
		return mUsePrediction_KOR;
	}

	static public boolean isOnENG() {
		return mUsePrediction_ENG;
	}
    
    /**
     * Instance method that reads static state; it ignores the master flag.
     */
    public boolean isOnAll() {
        return (mUsePrediction_KOR && mUsePrediction_ENG);
    }
    
    static public void setOn(boolean usePrediction, boolean bKOR, boolean bENG) {
    	setOn(usePrediction);
        setOnKOR(bKOR);
        setOnENG(bENG);
    }

	static private void setOn(boolean usePrediction)
	{
		mUsePrediction = usePrediction;
	}
	
	static private void setOnKOR(boolean bKOR) {
       mUsePrediction_KOR = bKOR;
    }
    
    static private void setOnENG(boolean bENG) {
       mUsePrediction_ENG = bENG;
    }

    public boolean isOnForceOFF() {
    	return mForceOFF;
    }
    
    static public void setOnForceOFF(boolean b) {
    	mForceOFF = b;
    }

    public static boolean isOnForceON() {
    	return mForceON;
    	
    }
    
    static public void setOnForceON(boolean b) {
    	mForceON = b;
    }
    
    /**
     * Example: with the master and Korean flags on and force-off set, this gives false; setting
     * force-on makes it true whatever the other flags hold.
     */
    public static boolean isWorkingPredictionKOR() {
    	return (mUsePrediction && mUsePrediction_KOR && !mForceOFF) || mForceON;
    }
    
    public static boolean isWorkingPredictionENG() {
    	return (mUsePrediction && mUsePrediction_ENG && !mForceOFF) || mForceON;
    }
    
    public static boolean isWorkingPrediction() {
    	return (mUsePrediction && !mForceOFF) || mForceON;
    }

}

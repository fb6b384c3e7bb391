/*
 * Parses a semicolon-separated list of key=value pairs into a table and answers key-filter
 * questions from it. setPrivateImeOptions or initPrivateImeOptions must run first. getInputType
 * and getDefaultInputmode then turn the stored "inputType" and "defaultInputmode" strings into
 * small integer codes. isThisKeyEnable combines the input-type code with MoAKey's Korean mode and
 * a global switch to decide whether a key code may be entered. The table and the MoAKey and
 * KeyDefine references are static, so every caller shares them, and getInstance must have run
 * before isThisKeyEnable because that method reads the moakey field.
 */
package org.jalbetor.app.MoAKey;

import android.util.Log;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class MoAPrivateImeOptions {
	private static MoAPrivateImeOptions instance = null;
	public static boolean LOG_FUNCTION =false;
	public static boolean LOG_OUTPUT = false;
	
	private static MoAKey moakey= null;	
	private static KeyDefine mKeyDefine= null;
	
    protected MoAPrivateImeOptions() {
	}

    /**
     * Returns the one shared object, but refreshes the MoAKey reference and creates a new
     * KeyDefine on every call, not just the first.
     */
    public static MoAPrivateImeOptions getInstance() {
    	moakey = MoAKey.getInstance();
    	mKeyDefine = new KeyDefine();
		if (instance == null) {
			instance = new MoAPrivateImeOptions();
		}//end if
		return instance;
	}//end getInstance
    
    public boolean setPrivateImeOptions(String privateImeOptions) {
        boolean ret = false;
        if (LOG_FUNCTION) Log.d("FUNCTION", "setPrivateImeOptions(String privateImeOptions)");
        ret = initPrivateImeOptions(privateImeOptions); 
        return ret;       
    }
 
    /**
     * Always empties the table first, so a null or unparsable string leaves no options. Each ';'
     * part is split on '=' and only its first two pieces count; parts without both are dropped, so
     * "inputType=email;x;a=b=c" stores inputType=email and a=b. StringTokenizer skips empty
     * pieces, so "=b" yields a key with no value and is dropped too. A repeated key keeps its last
     * value, and true is returned only when at least one pair was stored.
     */
    public boolean initPrivateImeOptions(String imeOptions) {
        if (LOG_FUNCTION) Log.d("FUNCTION", "initPrivateImeOptions(String imeOptions)");
        privateImeOptionsTable.clear();
        if(imeOptions == null) return false;
        StringTokenizer privateImeOptionsToken = new StringTokenizer(imeOptions,";");
        while (privateImeOptionsToken.hasMoreTokens()) {
            String EachStringToken = privateImeOptionsToken.nextToken();
            StringTokenizer tokenizer = new StringTokenizer(EachStringToken,"=");
            String key = null;
            String value = null;
            if(tokenizer.hasMoreTokens()) key = tokenizer.nextToken();
            if(tokenizer.hasMoreTokens()) value = tokenizer.nextToken();
            if (null != key && null != value) {
            	privateImeOptionsTable.put(key, value);       
            	if (LOG_OUTPUT) Log.d("bundle","[table] key = " + key + " :: value = " + value);
            }
        }
        if(privateImeOptionsTable.isEmpty()) return false;
	    return true;
    }
	
	/**
	 * Static, so options parsed through any instance are seen by all; Hashtable rejects null keys
	 * and values, which the null check before put keeps out.
	 */
	static Hashtable<String, String> privateImeOptionsTable = new Hashtable<String,String>();

	/**
	 * Matches are exact and case-sensitive; a missing key or any unlisted value gives 0, e.g.
	 * "inputType=email" gives 9 while "inputType=Email" gives 0.
	 */
	public int getInputType() {
		String getInputType = privateImeOptionsTable.get("inputType");
		int retValue=0;

		if(getInputType == null)
		{
			return 0;
		}
		   
		if(getInputType.equals("ipAddress")) {	// IP Address
			retValue=1;
		} else if(getInputType.equals("filename")) {	// file name
			retValue=2;
		} else if(getInputType.equals("none")) {	// none
			retValue=3;
		} else if(getInputType.equals("mmsContent")) {	// mms content
			retValue=4;
		} else if(getInputType.equals("mmsRecipient")) {	// mms recipient string
			retValue=5;
		} else if(getInputType.equals("mmsText")) {	// mms text
			retValue=6;
		} else if(getInputType.equals("mmsFilename")) {	// mms file name
			retValue=7;
		} else if(getInputType.equals("dictionary")) {	// dictionary
			retValue=8;
		} else if(getInputType.equals("email")) {	// e-mail
			retValue=9;
		} else if(getInputType.equals("paintMemo")) {	// paint memo
			retValue=10;
		} else if(getInputType.equals("YearDateTime_edittext")) {	// YearDateTime_edittext
			retValue=11;
		} else if(getInputType.equals("com.nhn.android.me2day")) {	// me2day
			retValue=12;
		} else if(getInputType.equals("nateIME")) {	// Nate 
			retValue=13;
		} else if(getInputType.equals("smsNumberTypeInKorea")) {	// smsNumberTypeInKorea 
			retValue=14;
		} else if(getInputType.equals("user_symbol")) {	// user_symbol 
			retValue=15;
		} else if(getInputType.equals("moa_trainer")) {	// moa_trainer 
			retValue=16;
		} else {
			retValue=0;
		}
		
		return retValue;
	}

    /**
     * Absent or unrecognised values, including differently cased ones such as "Korean", give 0.
     */
    public int getDefaultInputmode() {
    	if (LOG_FUNCTION) Log.d("FUNCTION", "getDefaultInputmode()");
        String getDefaultInputmode = privateImeOptionsTable.get("defaultInputmode");
		int retValue=0;

		if(getDefaultInputmode == null)
		{
			return 0;
		}
		
		if(getDefaultInputmode.equals("korean")) {	// Korean
			retValue=1;
		} else if(getDefaultInputmode.equals("english")) {	// English
			retValue=2;
		}else if(getDefaultInputmode.equals("symbol")) {	// Symbol
			retValue=3;
		}else if(getDefaultInputmode.equals("numeric")) {	// Numeric
			retValue=4;
		} else {
			retValue=0;
		}
		
		return retValue;    	
    }
    
    public void setDefaultInputmode() {
    	if (LOG_FUNCTION) Log.d("FUNCTION", "setDefaultInputmode()");
    	getDefaultInputmode();
    }

    /**
     * Global switch read last by isThisKeyEnable: while false, every key is refused whatever the
     * input type or Korean mode.
     */
    public static boolean mDhisKeyEnable = true;
    /**
     * Decides in three stages, each able to override the one before: a rule chosen by the
     * input-type code, then a forced true for a Korean button while MoAKey is in Korean mode, then
     * a forced false while mDhisKeyEnable is off. For a file-name type (2 or 7), code 65 passes
     * the range test and stays allowed, while 59 passes the range test but is removed by the
     * exclusion list. Types without a rule allow every key.
     */
    public boolean isThisKeyEnable(int keycode) {
    	boolean ret = true;
    	int option = moakey.getCurrentInputEditorInfo().inputType;
    	
    	if(getInputType() == 1) // IP Address
    	{
    		ret = true;
    	}
    	else if((getInputType() == 5) || (getInputType() == 14)) // Phone Number
    	{
    		if(keycode==59) //';' not enable
    			ret=false;
    		else
    			ret=true;
    	}
    	else if((getInputType() == 2) || (getInputType() == 7)) // File name
    	{
    		// Negative key codes also pass this test.
    		if( ( (keycode>=33)&&(keycode<=126) ) || (keycode<0) || (keycode==32)|| (keycode==10)|| (keycode==45)|| (keycode==64) )
			ret=true;
		else
			ret=false;	
				
    		// Applied after the range test, so these codes are refused even though they fall
    		// inside it.
    		if( (keycode==63)||(keycode==42)||(keycode==59)||(keycode==35)||(keycode==47)||(keycode==34)||(keycode==124)||(keycode==92)||(keycode==58) )
			ret=false;
    	}
    	else if(getInputType() == 13) // Nate
    	{
    		if((keycode==169)||(keycode==163)||(keycode==8226)||(keycode==165)||(keycode==162)) // these symbols are disabled
    			ret=false;
    		else
    			ret=true;	
    	}
    	else
    	{
    		ret=true;
    	}

		// Runs after the type rules, so a Korean button is enabled even when a file-name or Nate
		// rule refused it.
		if (moakey.isKoreanMode() && mKeyDefine.IsKorButton(keycode))
    	     ret = true;

		if(!mDhisKeyEnable) 
		ret = false;
		
    	return ret;
    }
}

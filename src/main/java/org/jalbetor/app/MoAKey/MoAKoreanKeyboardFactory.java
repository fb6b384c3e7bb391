/*
 * Selects one Korean composition engine for the chosen input style and forwards each editing call
 * to it. The style lives in a static field, and setKoreanInputStyle clears all four engine
 * references before creating only the one that style needs. Every forwarding method then branches
 * on that same style, so it reaches the engine that was created. MOAKEY, QWERTY and MOAKEY_MULTI,
 * which has no branch of its own, all use the plain Automata engine. An engine exists only after
 * setKoreanInputStyle or connectAutomata has run, so one of them must come before any forwarding
 * call.
 */
package org.jalbetor.app.MoAKey;

import org.jalbetor.app.Automata.Automata;
import org.jalbetor.app.Automata.Automata_CJI;
import org.jalbetor.app.Automata.Automata_NARAGUL;
import org.jalbetor.app.Automata.Automata_SKY;

/**
 * Single shared front over the engines; callers obtain it through getInstance rather than the
 * protected constructor.
 */
public class MoAKoreanKeyboardFactory {
	public static boolean LOG_FUNCTION;
	public static boolean LOG_OUTPUT;
	/**
	 * MOAKEY_MULTI is never tested by name, so in every method it falls through to the final else
	 * branch and uses the plain Automata engine.
	 */
	public enum KOREAN_INPUT_SYTLE {MOAKEY, QWERTY, CJI, SKY, NARAGUL, MOAKEY_MULTI};
	/**
	 * Starts as MOAKEY, but no engine is built for it until connectAutomata or setKoreanInputStyle
	 * runs.
	 */
	private static KOREAN_INPUT_SYTLE mCurrentKoreanStyle = KOREAN_INPUT_SYTLE.MOAKEY; 
	/**
	 * Reassigned from MoAKey.getInstance() on every getInstance call, not just the first one.
	 */
	private static MoAKey mService;
	
	/**
	 * Engine references, one per engine class; after setKoreanInputStyle at most one of the four
	 * is non-null. They are public static, so code outside this class can read or replace them
	 * directly.
	 */
	public static Automata automata= null;
	public static Automata_CJI automata_cji= null;
	public static Automata_SKY automata_sky= null;
	public static Automata_NARAGUL automata_naragul= null;
	
	/**
	 * Created lazily by the first getInstance call and then returned to every later caller.
	 */
	private static MoAKoreanKeyboardFactory instance=null;
	
	protected MoAKoreanKeyboardFactory(){}
	
	/**
	 * The instance is created only while the field is null, but mService is refreshed on every
	 * call.
	 */
	public static MoAKoreanKeyboardFactory getInstance(){
		mService = MoAKey.getInstance();
		if(instance == null){
			instance = new MoAKoreanKeyboardFactory();
		}
		
		return instance;
	}
	
	/**
	 * Release runs before connect, so the new engine starts with fresh state and nothing composed
	 * under the old style carries over. For example, going from CJI to SKY nulls automata_cji and
	 * builds automata_sky, and later calls then route to SKY. Choosing the style already in use
	 * still discards its engine and builds a new one.
	 */
	public void setKoreanInputStyle(KOREAN_INPUT_SYTLE k){
		mCurrentKoreanStyle = k;
		
		releaseAutomata();
		connectAutomata();
	}
	
	public KOREAN_INPUT_SYTLE getKoreanInputStyle(){
		return mCurrentKoreanStyle;
	}
	
		/**
		 * Builds only the engine for the current style and leaves the other references untouched.
		 * Calling it directly, without releaseAutomata, replaces that engine but does not clear
		 * the others.
		 */
		public void connectAutomata()
		{
			if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
				automata = new Automata();
			else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
				automata_cji = new Automata_CJI();
			else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
				automata_sky = new Automata_SKY();
			else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
				automata_naragul = new Automata_NARAGUL();
			else
				automata = new Automata();
		}
		
		/**
		 * After this runs, and until connectAutomata runs, any forwarding method that reaches an
		 * engine instance finds null. getCurrentAutomataState is the exception, and so are the SKY
		 * and NARAGUL branches of the p_LastSIPKey accessors, because they never touch an
		 * instance.
		 */
		public void releaseAutomata()
		{
			automata = null;
			automata_cji = null;
			automata_sky = null;
			automata_naragul = null;
		}
	
	/**
	 * Forwards to the current engine's initJOHAB; the chain of tests is the same one used by every
	 * method below.
	 */
	public void initJOHAB()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.initJOHAB();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.initJOHAB();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			automata_sky.initJOHAB();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			automata_naragul.initJOHAB();
		else
			automata.initJOHAB();
	}
	
	/**
	 * Passes the delete-mode flag and key code unchanged to the current engine and returns that
	 * engine's boolean result as is.
	 */
	public boolean MOA_Automata(boolean isDelMode, int keycode)
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MOA_Automata(isDelMode, keycode);
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MOA_Automata(isDelMode, keycode);
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MOA_Automata(isDelMode, keycode);
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MOA_Automata(isDelMode, keycode);
		else
			return automata.MOA_Automata(isDelMode, keycode);
	}
	
	/**
	 * Reads the static g_current_State of the engine class that matches the style, not a field of
	 * the instance. It works even while the engine reference is null, and the value reported
	 * belongs to that class as a whole.
	 */
	public int getCurrentAutomataState()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return Automata.g_current_State;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return Automata_CJI.g_current_State;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return Automata_SKY.g_current_State;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return Automata_NARAGUL.g_current_State;
		else
			return Automata.g_current_State;
	}
	
	
	/**
	 * Forwards to the current engine's initAutomataEnv.
	 */
	public void initAutomataEnv()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.initAutomataEnv();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.initAutomataEnv();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			automata_sky.initAutomataEnv();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			automata_naragul.initAutomataEnv();
		else
			automata.initAutomataEnv();
	}
	
	
	
	/**
	 * Forwards to the current engine's history stack. If the style changed since the entries were
	 * pushed, the pop goes to the new engine's stack, not the old one's.
	 */
	public void popFromAutomataHistoryStack()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.popFromAutomataHistoryStack();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.popFromAutomataHistoryStack();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			automata_sky.popFromAutomataHistoryStack();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			automata_naragul.popFromAutomataHistoryStack();
		else
			automata.popFromAutomataHistoryStack();
	}
	
	/**
	 * Backup and Restore each act on the engine current at the moment they are called. A style
	 * change between the two calls sends the restore to a different engine from the one that was
	 * backed up.
	 */
	public void Backup_Automata()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.Backup_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.Backup_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			automata_sky.Backup_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			automata_naragul.Backup_Automata();
		else
			automata.Backup_Automata();
	}
	
	/**
	 * Counterpart of Backup_Automata; it goes to whichever engine the style selects now.
	 */
	public void Restore_Automata()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.Restore_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.Restore_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			automata_sky.Restore_Automata();
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			automata_naragul.Restore_Automata();
		else
			automata.Restore_Automata();
	}
	
	/**
	 * Writes straight into the engine's public fields: the size goes to zero and only slots 0 and
	 * 1 of MADECODE_ucode are cleared. The engine's array must therefore hold at least two
	 * elements.
	 */
	public void initializeMADECODE()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
		{
			automata.MADECODE_size = 0;
			automata.MADECODE_ucode[0] = 0;
			automata.MADECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
		{
			automata_cji.MADECODE_size = 0;
			automata_cji.MADECODE_ucode[0] = 0;
			automata_cji.MADECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
		{
			automata_sky.MADECODE_size = 0;
			automata_sky.MADECODE_ucode[0] = 0;
			automata_sky.MADECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
		{
			automata_naragul.MADECODE_size = 0;
			automata_naragul.MADECODE_ucode[0] = 0;
			automata_naragul.MADECODE_ucode[1] = 0;
		}
		else
		{
			automata.MADECODE_size = 0;
			automata.MADECODE_ucode[0] = 0;
			automata.MADECODE_ucode[1] = 0;
		}
	}
	
	/**
	 * Returns the engine's MADECODE_size field as it stands; after initializeMADECODE it is 0.
	 */
	public int getMADECODE_size()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return  automata.MADECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MADECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MADECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MADECODE_size;
		else
			return automata.MADECODE_size;
	}
	
	/**
	 * Returns slot 0 of the current engine's MADECODE_ucode array.
	 */
	public int getMADECODE_ucode_one()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MADECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MADECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MADECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MADECODE_ucode[0];
		else
			return automata.MADECODE_ucode[0];
	}
	
	
	/**
	 * Returns slot 1 of the same array; initializeMADECODE sets this slot to 0.
	 */
	public int getMADECODE_ucode_two()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MADECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MADECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MADECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MADECODE_ucode[1];
		else
			return automata.MADECODE_ucode[1];
	}
	
	/**
	 * Same pattern as initializeMADECODE, applied to the MAKECODE size and its first two code
	 * slots.
	 */
	public void initializeMAKECODE()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
		{
			automata.MAKECODE_size = 0;
			automata.MAKECODE_ucode[0] = 0;
			automata.MAKECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
		{
			automata_cji.MAKECODE_size = 0;
			automata_cji.MAKECODE_ucode[0] = 0;
			automata_cji.MAKECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
		{
			automata_sky.MAKECODE_size = 0;
			automata_sky.MAKECODE_ucode[0] = 0;
			automata_sky.MAKECODE_ucode[1] = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
		{
			automata_naragul.MAKECODE_size = 0;
			automata_naragul.MAKECODE_ucode[0] = 0;
			automata_naragul.MAKECODE_ucode[1] = 0;
		}
		else
		{
			automata.MAKECODE_size = 0;
			automata.MAKECODE_ucode[0] = 0;
			automata.MAKECODE_ucode[1] = 0;
		}
	}
	
	
	/**
	 * Reads MAKECODE_size from the engine chosen by the current style.
	 */
	public int getMAKECODE_size()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_size;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_size;
		else
			return automata.MAKECODE_size;
	}
	
	/**
	 * Returns slot 0 of MAKECODE_ucode.
	 */
	public int getMAKECODE_ucode_one()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_ucode[0];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_ucode[0];
		else
			return automata.MAKECODE_ucode[0];
	}
	
	/**
	 * Returns slot 1 of MAKECODE_ucode.
	 */
	public int getMAKECODE_ucode_two()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_ucode[1];
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_ucode[1];
		else
			return automata.MAKECODE_ucode[1];
	}
	
	
	/**
	 * Sets all three MAKECODE index fields of the current engine to 0 together.
	 */
	public void initializeCHO_JUNG_JONG_idx()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
		{	
			automata.MAKECODE_cho_idx = 0;
			automata.MAKECODE_jung_idx = 0;
			automata.MAKECODE_jong_idx = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
		{	
			automata_cji.MAKECODE_cho_idx = 0;
			automata_cji.MAKECODE_jung_idx = 0;
			automata_cji.MAKECODE_jong_idx = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
		{	
			automata_sky.MAKECODE_cho_idx = 0;
			automata_sky.MAKECODE_jung_idx = 0;
			automata_sky.MAKECODE_jong_idx = 0;
		}
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
		{	
			automata_naragul.MAKECODE_cho_idx = 0;
			automata_naragul.MAKECODE_jung_idx = 0;
			automata_naragul.MAKECODE_jong_idx = 0;
		}
		else
		{	
			automata.MAKECODE_cho_idx = 0;
			automata.MAKECODE_jung_idx = 0;
			automata.MAKECODE_jong_idx = 0;
		}
		
	}
	
	/**
	 * Returns the engine's MAKECODE_cho_idx; it is 0 right after initializeCHO_JUNG_JONG_idx.
	 */
	public int getMAKECODE_cho_idx()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_cho_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_cho_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_cho_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_cho_idx;
		else
			return automata.MAKECODE_cho_idx;
	}
	
	/**
	 * Returns MAKECODE_jung_idx from the current engine.
	 */
	public int getMAKECODE_jung_idx()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_jung_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_jung_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_jung_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_jung_idx;
		else
			return automata.MAKECODE_jung_idx;
	}
	
	/**
	 * Returns MAKECODE_jong_idx from the current engine.
	 */
	public int getMAKECODE_jong_idx()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.MAKECODE_jong_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.MAKECODE_jong_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return automata_sky.MAKECODE_jong_idx;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return automata_naragul.MAKECODE_jong_idx;
		else
			return automata.MAKECODE_jong_idx;
	}
	
	/**
	 * Only the plain and CJI engines store this value; under SKY or NARAGUL the call returns
	 * without storing anything. For example, under SKY, set_p_LastSIPKey(5) followed by
	 * get_p_LastSIPKey gives 0, not 5.
	 */
	public void set_p_LastSIPKey(int newkey)
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.p_LastSIPKey = newkey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.p_LastSIPKey = newkey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return;
		else
			automata.p_LastSIPKey = newkey;
	}
	
	/**
	 * Under SKY and NARAGUL it returns a fixed 0 and reads nothing from any engine, so it does not
	 * depend on that engine reference.
	 */
	public int get_p_LastSIPKey()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.p_LastSIPKey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.p_LastSIPKey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return 0;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return 0;
		else
			return automata.p_LastSIPKey;
	}
	
	/**
	 * Same rule as set_p_LastSIPKey, applied to the second stored key: SKY and NARAGUL discard the
	 * value.
	 */
	public void set_p_LastSIPKey_2(int newkey)
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			automata.p_LastSIPKey_2 = newkey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			automata_cji.p_LastSIPKey_2 = newkey;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return;
		else
			automata.p_LastSIPKey_2 = newkey;
	}
	
	/**
	 * Returns 0 under SKY and NARAGUL, and otherwise the engine's p_LastSIPKey_2 field.
	 */
	public int get_p_LastSIPKey_2()
	{
		if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.MOAKEY || mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.QWERTY)
			return automata.p_LastSIPKey_2;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.CJI)
			return automata_cji.p_LastSIPKey_2;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.SKY)
			return 0;
		else if(mCurrentKoreanStyle==KOREAN_INPUT_SYTLE.NARAGUL)
			return 0;
		else
			return automata.p_LastSIPKey_2;
	}

}

package org.jalbetor.app.MoAKey;

public class MoACorrection {
	public static boolean LOG_FUNCTION;
	public static boolean LOG_OUTPUT;
	private static MoACorrection instance = null;
	private static int mCurrent_CHO;
	/**
	 * Stays -1 until a key code is mapped.
	 */
	private static int mSelectedMoumIndex = -1;
	
	static final int CHO_TABLE_SIZE = 19;
	/**
	 * Values equal their index, the initial index that the syllable formula multiplies by 588.
	 */
	private final int[] CHOUnicodeTable ={
			  0, 	// ㄱ
			  1 ,	// ㄲ
			  2 , 	// ㄴ
			  3 , 	// ㄷ
			  4 , 	// ㄸ
			  5 , 	// ㄹ
			  6 ,	// ㅁ
			  7 , 	// ㅂ
			  8 , 	// ㅃ 
			  9 , 	// ㅅ
			 10 ,   // ㅆ
			 11 , 	// ㅇ
			 12 , 	// ㅈ
			 13 , 	// ㅉ
			 14 , 	// ㅊ
			 15 , 	// ㅋ
			 16 , 	// ㅌ
			 17 , 	// ㅍ
			 18 };  // ㅎ
	
	public static int JUNG_TABLE_SIZE = 21;
	/**
	 * Each value is its index plus 2, the offset that getUnicodeWithCHO_JUNG removes.
	 */
	private final int[] JUNGUnicodeTable = {
			  2 , // ㅏ
			  3 , // ㅐ
			  4 , // ㅑ
			  5 , // ㅒ
			  6 , // ㅓ
			  7 , // ㅔ 
			  8 , // ㅕ 
			  9 , // ㅖ 
			 10 , // ㅗ
			 11 , // ㅘ 
			 12 , // ㅙ 
			 13 , // ㅚ 
			 14 , // ㅛ 
			 15 , // ㅜ 
			 16 , // ㅝ 
			 17 , // ㅞ 
			 18 , // ㅟ 
			 19 , // ㅠ 
			 20 , // ㅡ 
			 21 , // ㅢ
			 22 , // ㅣ 
			};
	
		
	/**
	 * Must hold at least JUNG_TABLE_SIZE entries; makeCorrectionWord fills it.
	 */
	public int[] CHO_JUNG_RESULT_TABLE = new int[21];
			
	
	/**
	 * Rows are indexed by JUNG index 0 to 20. Each row lists every JUNGUnicodeTable value from 2
	 * to 22 once, starting with its own.
	 */
	public final int[][] JUNGPriorityUnicodeTable =
		{
				// { priority1, proirity2, proirity3, priority4, ,,,,,, ,priorit 21}
				{  2, 20, 22, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15, 18, 19, 11, 16, 12, 17, 21 }, // ㅏ,
				{  3, 4, 5, 7, 8, 9, 13, 14, 18, 19, 2, 6, 10, 15, 20, 22, 11, 16, 12, 17, 21 }, // ㅐ,
				{  4, 5, 8, 9, 14, 19, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 11, 16, 12, 17, 21 }, // ㅑ,
				{  5, 9, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 11, 16, 12, 17, 21 }, // ㅒ,
				{  6, 20, 22, 7, 8, 9, 2, 3, 4, 5, 10, 13, 14, 15, 18, 19, 11, 16, 12, 17, 21 }, // ㅓ,
				{  7, 8, 9, 3, 4, 5, 13, 14, 18, 19, 2, 6, 10, 15, 20, 22, 11, 16, 12, 17, 21 }, // ㅔ,
				{  8, 9, 4, 5, 14, 19, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 11, 16, 12, 17, 21 }, // ㅕ,
				{  9, 5, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 11, 16, 12, 17, 21 }, // ㅖ,
				{ 10, 22, 13, 14, 15, 18, 19, 2, 3, 4, 5, 6, 7, 8, 9, 20, 11, 16, 12, 17, 21 }, // ㅗ,
				{ 11, 12, 16, 17, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 21 }, // ㅘ,
				{ 12, 17, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 11, 16, 21 }, // ㅙ,
				{ 13, 14, 18, 19, 3, 4, 5, 7, 8, 9, 2, 6, 10, 15, 20, 22, 11, 16, 12, 17, 21 }, // ㅚ,
				{ 14, 19, 4, 5, 8, 9, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 11, 16, 12, 17, 21 }, // ㅛ,
				{ 15, 20, 18, 19, 10, 13, 14, 2, 3, 4, 5, 6, 7, 8, 9, 22, 11, 16, 12, 17, 21 }, // ㅜ,
				{ 16, 17, 11, 12, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 21 }, // ㅝ,
				{ 17, 12, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 11, 16, 21 }, // ㅞ,
				{ 18, 19, 13, 14, 3, 4, 5, 7, 8, 9, 2, 6, 10, 15, 20, 22, 11, 16, 12, 17, 21 }, // ㅟ,
				{ 19, 14, 4, 5, 8, 9, 2, 6, 10, 15, 20, 22, 3, 7, 13, 18, 11, 16, 12, 17, 21 }, // ㅠ,
				{ 20, 15, 2, 6, 21, 22, 10, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 11, 16, 12, 17 }, // ㅡ,
				{ 21, 22, 2, 6, 10, 15, 20, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 11, 16, 12, 17 }, // ㅢ,
				{ 22, 10, 2, 6, 20, 15, 3, 7, 13, 18, 4, 8, 14, 19, 5, 9, 11, 16, 12, 17, 21 }, // ㅣ,
		};

	private final int INVALID = -1;

	// Stroke sequence of each Hangul JUNG in 6 slots
    // 0 = ㆍ, 1 = ㅡ, 2 = ㅣ, -1 = unused
	public int[][] JUNGTransitionTable = {
		{2, 0, -1, -1, -1, -1},				 //ㅏ
		{2, 0, 2, -1, -1, -1},  			 //ㅐ
		{2, 0, 0, -1, -1, -1},  			 //ㅑ
		{2, 0, 0, 2, -1, -1},   			 //ㅒ
		{0, 2, -1, -1, -1, -1},				 //ㅓ
		{0, 2, 2, -1, -1, -1},  			 //ㅔ
		{0, 0, 2, -1, -1, -1},  			 //ㅕ
		{0, 0, 2, 2, -1, -1},   			 //ㅖ
		{0, 1, -1, -1, -1, -1},				 //ㅗ
		{0, 1, 2, 0, -1, -1},  				 //ㅘ
		{0, 1, 2, 0, 2, -1},  				 //ㅙ
		{0, 1, 2, -1, -1, -1},   			 //ㅚ
		{0, 0, 1, -1, -1, -1},  			 //ㅛ
		{1, 0, -1, -1, -1, -1},				 //ㅜ
		{1, 0, 0, 2, -1, -1}, //ㅝ
		{1, 0, 0, 2, 2, -1},  //ㅞ
		{1, 0, 2, -1, -1, -1},   			 //ㅟ
		{1, 0, 0, -1, -1, -1},  			 //ㅠ
		{1, -1, -1, -1, -1, -1},			 //ㅡ
		{1, 2, -1, -1, -1, -1},				 //ㅢ
		{2, -1, -1, -1, -1, -1},  			 //ㅣ
	};
	
	protected MoACorrection() {
	}
	
	public static MoACorrection getInstance() {
		// Created on the first call and shared afterwards.
		if(instance != null) return instance;
		instance = new MoACorrection();
		return instance;
		
	}
	
	// Fills CHO_JUNG_RESULT_TABLE with the syllables of the given CHO in the priority order of the dragged JUNG
	public void makeCorrectionWord(int Cho, int unicodeTable) {		
		
		set_CHO_Char(Cho);	
		
		// JUNG_TABLE_SIZE is a mutable static; above 21 it runs past the result array and the
		// priority rows.
		for(int i = 0; i < JUNG_TABLE_SIZE; i++) {			
			// The first element of each priority row is the dragged JUNG itself, so slot 0 holds
			// the exact syllable and later slots the fallbacks. The key code is mapped again on
			// every pass, each time setting the same selected index.
			CHO_JUNG_RESULT_TABLE[i] = getUnicodeWithCHO_JUNG(Cho, JUNGPriorityUnicodeTable[getJungWithDragDirection(unicodeTable)][i]);
		}
	}
		
	private void set_CHO_Char(int Cho) {
		mCurrent_CHO = Cho;
	}
	
	public int get_CHO_Char() {
		return mCurrent_CHO;
	}
	
	private void Logging(int KeyUnicodeAddress) {		
		String text = Character.toString ((char) KeyUnicodeAddress);
    	MoAKey.mActiveIC.commitText(text, 1);
	}
	
	public void setTransitionTableIndexForSelectedKey(int tableIndex) {
		mSelectedMoumIndex = tableIndex;
	}
	
	public int getTransitionTableIndexForSelectedKey() {
		return mSelectedMoumIndex;
	}
		
	// Maps a popup key code to a JUNG index and remembers it as the selected key
    public int getJungWithDragDirection(int position) {
		int select_position = 0;
		
		switch (position) {
	      case 100: select_position = 4; break; //ㅓ
	      case 101: select_position = 5; break; //ㅔ
	      case 102: select_position = 6; break; //ㅕ
	      case 103: select_position = 7; break; //ㅖ
	      case 110: select_position = 0; break; //ㅏ
	      case 111: select_position = 1; break; //ㅐ
	      case 112: select_position = 2; break; //ㅑ
	      case 113: select_position = 3; break; //ㅒ
	      case 120: select_position = 8; break; //ㅗ
	      case 121: select_position = 11; break; //ㅚ
	      case 122: select_position = 12; break; //ㅛ
	      case 123: select_position = 9; break; //ㅘ
	      case 124: select_position = 10; break; //ㅙ
	      case 130: select_position = 13; break; //ㅜ
	      case 131: select_position = 16; break; //ㅟ
	      case 132: select_position = 17; break; //ㅠ
	      case 133: select_position = 14; break; //ㅝ
	      case 134: select_position = 19; break; //ㅢ
	      case 135: select_position = 15; break; //ㅞ
	      case 140: select_position = 20; break; //ㅣ
	      // 141 and 142 both select ㅡ, just as 140 and 144 both select ㅣ.
	      case 141:
	      case 142: select_position = 18; break; //ㅡ
	      case 144: select_position = 20; break; //ㅣ
	      case 150: select_position = 8; break; //ㅗ
	      case 151: select_position = 13; break; //ㅜ
	      case 152: select_position = 6; break; //ㅕ
	      case 153: select_position = 2; break; //ㅑ
	      case 160: select_position = 8; break; //ㅗ
	      case 161: select_position = 13; break; //ㅜ
	      case 162: select_position = 4; break; //ㅓ
	      // Unlisted codes, such as 143, keep 0 and so select ㅏ.
	      default:
		    	break;
		}
		
		setTransitionTableIndexForSelectedKey(select_position);
		
	    return select_position;
	}
    
	// Hangul syllable code point for a CHO index and a JUNG table value, without JONG
	private int getUnicodeWithCHO_JUNG(int CHO, int JUNG) {
		
		// Standard Hangul composition with no final: 0xAC00 + (CHO * 21 + medial) * 28, where 588
		// = 21 * 28 and JUNG - 2 turns the table value back into the 0-based medial. CHO 2 with
		// JUNG 6 gives 0xAC00 + 1176 + 112 = 0xB108.
		return (588 * CHO + 28 * (JUNG-2) + 0xAC00);
	}	
}

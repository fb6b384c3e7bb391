/*
 * Sorts integer key codes from the keyboard into groups such as Korean keys, long-press keys and
 * commercial sentence keys, and maps some codes to labels or replacement codes. Most methods check
 * a code against fixed sets. Three of them also read the static moakey, which the constructor
 * fills in: IsKorLongkeyButton, changeLabeltoSSang and isDisablePreViewBecauseCJI_SKY_NARAGUL. So
 * a KeyDefine must be built before those methods reach their moakey check. Several methods also
 * branch on MoAConfig.CURRNET_DIVICE at call time. Every code IsKorLongkeyButton accepts gets a
 * nonzero replacement from changeLongkeyValueForKor, and every nonzero replacement is accepted by
 * isKoreanLongkeyValue.
 */
package org.jalbetor.app.MoAKey;

import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

/**
 * 화면에 표시되지 않는 문자들에 대해서는 Key Code를 이곳에 모두 정의한다.
 */
public class KeyDefine{
	
	/** The ㆍ stroke key of the MoA drag layout, which IsKorButton and IsKorMoumButton accept. */
	public static final int MOUMSPECIALKEY = 1000;

	/**
	 * Shared by all instances; it is null until assigned, and each constructor call overwrites it
	 * with MoAKey.getInstance(), so reaching a moakey call before any KeyDefine exists throws
	 * NullPointerException.
	 */
	public static MoAKey moakey;
	
	
	public static boolean LOG_OUTPUT = false;

	public KeyDefine(){
		moakey = MoAKey.getInstance();
	}
	
	/**
	 * 쌍자음 처리 버튼인 경우 리턴 : True, 아닌 경우 : False
	 */
	public boolean IsKorLongkeyButton(int keyCode){

		// Because && binds tighter than ||, moakey.hasCJIKoreanMode() is only called for 21, 22
		// and 23, and those three count only while it is true; code 6 returns true without
		// touching moakey. Codes 1 to 5 and -104 are not accepted here, even though
		// changeLongkeyValueForKor maps them.
		return ( keyCode == 6 ||
				keyCode == 7 ||
				keyCode == 8 ||
				keyCode == 9 ||
				keyCode == 20 ||
				keyCode == 11 ||
				keyCode == 12 ||
				keyCode == 13 ||
				keyCode == 14 ||
				keyCode == 15 ||
				keyCode == 16 ||
				keyCode == 17 ||
				keyCode == 18 ||
				keyCode == 19 ||
				keyCode == 24 ||
				keyCode == 25 ||
				keyCode == 26 ||
				keyCode == 27 ||
				keyCode == 28 ||
				keyCode == 29 ||
				keyCode == 30 ||
				keyCode == -40 ||
				keyCode == -41 ||
				keyCode == -42 ||
				keyCode == -43 ||
				keyCode == -44 ||
				keyCode == -45 ||
				keyCode == -46 ||
				keyCode == -47 ||
				keyCode == -48 ||
				keyCode == -49 ||
				keyCode == -51 ||
				keyCode == -52 ||
				keyCode == -53 ||
				keyCode == -54 ||
				keyCode == -55 ||
				keyCode == -57 ||
				keyCode == -58 ||
				keyCode == -59 ||
				keyCode == -60 ||
				keyCode == -61 ||
				keyCode == -11 ||
				keyCode == -12 ||
				keyCode == -13 ||
				keyCode == -14 ||
				keyCode == -15 ||
				keyCode == -21 ||
				keyCode == -22 ||
				keyCode == -23 ||
				keyCode == -24 ||
				keyCode == -31 ||
				keyCode == -32 ||
				keyCode == -33 ||
				((keyCode == 21 ||
						keyCode == 22 ||
						keyCode == 23)  && moakey.hasCJIKoreanMode()));
	}

	/**
	 * 쉬프트 잠금 여부에 따라 키 라벨을 홑자음/모음 또는 쌍자음/모음으로 바꾼다.
	 * 폰의 한글 쿼티 런처 모드가 아닌 경우 라벨 뒤에 숫자를 붙인다.
	 */
	public String changeLabeltoSSang(int keyCode, CharSequence label, boolean isShiftLocked){
		String changedLabel;

        // Only seven codes are relabelled: 6, 7, 8, 9, 20, -14 and -15. Any other code returns
        // label cast to String, so label must be a String or null. moakey is read only on a phone.
        // Example: on a phone with isKorQwertyLauncherMode() false, code 6 gives "ㅂ,1", or "ㅃ,1"
        // when shift is locked; otherwise it gives "ㅂ" or "ㅃ".
        if (MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE && !moakey.isKorQwertyLauncherMode()) {
            if (!isShiftLocked) {
                // For 6, 7, 8, 9 and 20 the digit after the comma is the character
                // changeLongkeyValueForKor returns for that code, '1' to '5'.
                if (keyCode == 6) changedLabel = "ㅂ,1";
                else if (keyCode == 7) changedLabel = "ㅈ,2";
                else if (keyCode == 8) changedLabel = "ㄷ,3";
                else if (keyCode == 9) changedLabel = "ㄱ,4";
                else if (keyCode == 20) changedLabel = "ㅅ,5";
                else if (keyCode == -14) changedLabel = "ㅐ,9";
                else if (keyCode == -15) changedLabel = "ㅔ,0";
                else changedLabel = (String) label;
            } else {
                if (keyCode == 6) changedLabel = "ㅃ,1";
                else if (keyCode == 7) changedLabel = "ㅉ,2";
                else if (keyCode == 8) changedLabel = "ㄸ,3";
                else if (keyCode == 9) changedLabel = "ㄲ,4";
                else if (keyCode == 20) changedLabel = "ㅆ,5";
                else if (keyCode == -14) changedLabel = "ㅒ,9";
                else if (keyCode == -15) changedLabel = "ㅖ,0";
                else changedLabel = (String) label;
            }
        } else {
            if (!isShiftLocked) {
                if (keyCode == 6) changedLabel = "ㅂ";
                else if (keyCode == 7) changedLabel = "ㅈ";
                else if (keyCode == 8) changedLabel = "ㄷ";
                else if (keyCode == 9) changedLabel = "ㄱ";
                else if (keyCode == 20) changedLabel = "ㅅ";
                else if (keyCode == -14) changedLabel = "ㅐ";
                else if (keyCode == -15) changedLabel = "ㅔ";
                else changedLabel = (String) label;
            } else {
                if (keyCode == 6) changedLabel = "ㅃ";
                else if (keyCode == 7) changedLabel = "ㅉ";
                else if (keyCode == 8) changedLabel = "ㄸ";
                else if (keyCode == 9) changedLabel = "ㄲ";
                else if (keyCode == 20) changedLabel = "ㅆ";
                else if (keyCode == -14) changedLabel = "ㅒ";
                else if (keyCode == -15) changedLabel = "ㅖ";
                else changedLabel = (String) label;
            }
        }

		return changedLabel;
	}
	/**
	 * 한글 키의 롱키 입력 시 사용할 keycode를 리턴한다.
	 * @param keyCode 입력된 원래의 keycode
	 * @return 롱키에 대한 keycode, 해당하지 않는 경우 0
	 */
	public int changeLongkeyValueForKor(int keyCode){

        // Each code is tested once, so branch order does not matter, but results repeat: '1' comes
        // from 6, 21, -40, -51 and -11, so the key cannot be recovered from the value. Characters
        // return as ints, e.g. '1' is 49.
        if (keyCode == 6) {
            return '1';
        } else if (keyCode == 7) {
            return '2';
        } else if (keyCode == 8) {
            return '3';
        } else if (keyCode == 9) {
            return '4';
        } else if (keyCode == 20) {
            return '5';
        } else if (keyCode == 11) {
            return '6';
        } else if (keyCode == 12) {
            return '7';
        } else if (keyCode == 13) {
            return '8';
        } else if (keyCode == 14) {
            return '9';
        } else if (keyCode == 15) {
            return '0';
        } else if (keyCode == 16) {
            // These read this object's COMMERCIAL_SENTENCE_KEY fields, -201 to -204 by default.
            return this.COMMERCIAL_SENTENCE_KEY_1;
        } else if (keyCode == 17) {
            return this.COMMERCIAL_SENTENCE_KEY_2;
        } else if (keyCode == 18) {
            return this.COMMERCIAL_SENTENCE_KEY_3;
        } else if (keyCode == 19) {
            return this.COMMERCIAL_SENTENCE_KEY_4;
        } else if (keyCode == -104 || keyCode == 1) {
            return '^';
        } else if (keyCode == 2) {
            return '*';
        } else if (keyCode == 3) {
            return ';';
        } else if (keyCode == 4) {
            // 4 and 5 return raw numbers that isKoreanLongkeyValue also tests, so a change here
            // must be made there too.
            return 12641;
        } else if (keyCode == 5) {
            return 12640;
        } else if (keyCode == 21) {
            return '1';
        } else if (keyCode == 23) {
            return '2';
        } else if (keyCode == 22) {
            return '3';
        } else if (keyCode == 24) {
            return '4';
        } else if (keyCode == 25) {
            return '5';
        } else if (keyCode == 26) {
            return '6';
        } else if (keyCode == 27) {
            return '7';
        } else if (keyCode == 28) {
            return '8';
        } else if (keyCode == 29) {
            return '9';
        } else if (keyCode == 30) {
            return '0';
        }
        else if (keyCode == -40) {
            // Groups are not in numeric order: -46 gives '3' but -42 gives '4', and later -58
            // gives '2', -11 to -15 give '1' to '5', and -32 gives '9' like -24.
            return '1';
        } else if (keyCode == -41) {
            return '2';
        } else if (keyCode == -46) {
            return '3';
        } else if (keyCode == -42) {
            return '4';
        } else if (keyCode == -43) {
            return '5';
        } else if (keyCode == -47) {
            return '6';
        } else if (keyCode == -44) {
            return '7';
        } else if (keyCode == -45) {
            return '8';
        } else if (keyCode == -48) {
            return '9';
        } else if (keyCode == -49) {
            return '0';
        }
        else if (keyCode == -51) {
            return '1';
        } else if (keyCode == -58) {
            return '2';
        } else if (keyCode == -59) {
            return '3';
        } else if (keyCode == -52) {
            return '4';
        } else if (keyCode == -53) {
            return '5';
        } else if (keyCode == -60) {
            return '6';
        } else if (keyCode == -54) {
            return '7';
        } else if (keyCode == -55) {
            return '8';
        } else if (keyCode == -61) {
            return '9';
        } else if (keyCode == -57) {
            return '0';
        }
        else if (keyCode == -11) {
            return '1';
        } else if (keyCode == -12) {
            return '2';
        } else if (keyCode == -13) {
            return '3';
        } else if (keyCode == -14) {
            return '4';
        } else if (keyCode == -15) {
            return '5';
        } else if (keyCode == -21) {
            return '6';
        } else if (keyCode == -22) {
            return '7';
        } else if (keyCode == -23) {
            return '8';
        } else if (keyCode == -24) {
            return '9';
        }
        else if (keyCode == -31) {
            return '0';
        } else if (keyCode == -32) {
            return '9';
        } else if (keyCode == -33) {
            return '0';
        }
        // Any other code, such as 10 or MOUMSPECIALKEY, gives 0, which isKoreanLongkeyValue
        // rejects, so 0 marks a key with no long-press value.
        return 0;
    }



    /**
     * Accepts exactly the nonzero values changeLongkeyValueForKor can return: the ten digits, this
     * object's four COMMERCIAL_SENTENCE_KEY values, '^', '*', ';' and the two raw numbers. A digit
     * typed any other way, such as 49, also passes.
     */
    public boolean isKoreanLongkeyValue(int keyCode){
        if (keyCode == '1') {
            return true;
        } else if (keyCode == '2') {
            return true;
        } else if (keyCode == '3') {
            return true;
        } else if (keyCode == '4') {
            return true;
        } else if (keyCode == '5') {
            return true;
        } else if (keyCode == '6') {
            return true;
        } else if (keyCode == '7') {
            return true;
        } else if (keyCode == '8') {
            return true;
        } else if (keyCode == '9') {
            return true;
        } else if (keyCode == '0') {
            return true;
        }
        else if (keyCode == this.COMMERCIAL_SENTENCE_KEY_1) {
            return true;
        } else if (keyCode == this.COMMERCIAL_SENTENCE_KEY_2) {
            return true;
        } else if (keyCode == this.COMMERCIAL_SENTENCE_KEY_3) {
            return true;
        } else if (keyCode == this.COMMERCIAL_SENTENCE_KEY_4) {
            return true;
        }
        else if (keyCode == '^') {
            return true;
        } else if (keyCode == '*') {
            return true;
        } else if (keyCode == ';') {
            return true;
        }else if (keyCode == 12641) {
            return true;
        } else if (keyCode == 12640) {
            return true;
        }
        return false;
    }



    /**
     * Instance fields: their initializers run as each KeyDefine is built, so they are set before
     * any method uses them, even though they are declared after those methods. They are public and
     * not final, so changing one alters changeLongkeyValueForKor and isKoreanLongkeyValue for that
     * object only. They must stay distinct from the digit and symbol values those methods use.
     */
    public int COMMERCIAL_SENTENCE_KEY_1 = -201;
    public int COMMERCIAL_SENTENCE_KEY_2 = -202;
    public int COMMERCIAL_SENTENCE_KEY_3 = -203;
    public int COMMERCIAL_SENTENCE_KEY_4 = -204;

    /**
	 * 화면 Qwerty에서 현재키가 첫 줄의 키인지를 리턴
	 * (폰: 영문 소문자 키, 그 외: 숫자 1 2 3 4 5 6 7 8 9 0 키)
	 * @param key
	 * @return
	 */
	public boolean IsFirstRowOnQwerty(Keyboard.Key key){

		// Only key.codes[0] is read, so codes needs at least one element. On a phone any lowercase
		// letter counts, so 'q' (113) is true and '1' (49) is false. On any other device only 48
		// to 57 count.
		boolean bRet = false;

		if( MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE )
		{
			bRet = IsEnglishKeyCode(key.codes[0]);
		}
		else
		{
			if( 	key.codes[0] == 49 ||
					key.codes[0] == 50 ||
					key.codes[0] == 51 ||
					key.codes[0] == 52 ||
					key.codes[0] == 53 ||
					key.codes[0] == 54 ||
					key.codes[0] == 55 ||
					key.codes[0] == 56 ||
					key.codes[0] == 57 ||
					key.codes[0] == 48 )
			{
				bRet = true;
			}
		}

		return bRet;
	}

	/**
	 * Returns false for every code unless the device is a phone; on a phone it is true for the
	 * digits and for each listed symbol.
	 */
	public boolean IsLongKeyButtonOnSymbol(int keycode){

		//SYMBOL LongPress
		if( MoAConfig.CURRNET_DIVICE == MoAConfig.PHONE ){
			if( keycode == 49	||
					keycode == 50	||
					keycode == 51	||
					keycode == 52	||
					keycode == 53	||
					keycode == 54	||
					keycode == 55	||
					keycode == 56	||
					keycode == 57	||
					keycode == 48	||

					keycode == 45	||	//	-		45
					keycode == 64	||	//	@		64
					keycode == 42	||	//	*		42
					keycode == 94	||	//	^		94
					keycode == 58	||	//	:		58
					keycode == 59	||	//	;		59
					keycode == 40	||	//	(		40
					keycode == 41	||	//	)		41
					keycode == 126	||	//	~		126
					keycode == 47	||	//	/		47
					keycode == 39	||	//	'		39
					keycode == 34	||	//	"		34
					keycode == 46	||	//	.		46
					keycode == 44	||	//	,		44
					keycode == 63	||	//	?		63
					keycode == 33	||	//	!		33
					keycode == 35	||	//	#		35
					keycode == 38	||	//	&		38
					keycode == 37	||	//	%		37
					keycode == 43	||	//	+		43
					keycode == 61	||	//	=		61
					keycode == 95	||	//	_		95
					keycode == 92	||	//	\		92
					keycode == 124	||	//	|		124
					keycode == 60	||	//	<		60
					keycode == 62	||	//	>		62
					keycode == 123	||	//	{		123
					keycode == 125	||	//	}		125
					keycode == 91	||	//	[		91
					keycode == 93	||	//	]		93
					keycode == 36	||	//	$		36
					keycode == 8356	||	//	₤		8356
					keycode == 165	||	//	¥		165
					keycode == 8364	||	//	€		8364
					keycode == 65510 ||	//	￦		65510
					keycode == 162	||	//	¢		162
					keycode == 96	||	//	`		96
					keycode == 730	||	//	˚		730
					keycode == 8226	||	//	•		8226
					keycode == 174	||	//	®		174
					keycode == 169	||	//	©		169
					keycode == 191	||	//	¿		191
					keycode == 9829	||	//	♥		9829
					keycode == 9825	||	//	♡		9825
					keycode == 9678	||	//	◎		9678
					keycode == 9833	||	//	♩		9833
					keycode == 9836	||	//	♬		9836
					keycode == 9832	||	//	♨		9832
					keycode == 9792	||	//	♀		9792
					keycode == 9794	||	//	♂		9794
					keycode == 9758	||	//	☞		9758
					keycode == 9756	||	//	☜		9756
					keycode == 8800	||	//	≠		8800
					keycode == 8251	||	//	※		8251
					keycode == 8786	||	//	≒		8786
					keycode == 9824	||	//	♠		9824
					keycode == 9828 ||	//	♤		9828
					keycode == 9733 ||	//	★		9733
					keycode == 9734 ||	//	☆		9734
					keycode == 9827 ||	//	♣		9827
					keycode == 9831	||	//	♧		9831
					keycode == 9680	||	//	◐		9680
					keycode == 9670	||	//	◆		9670
					keycode == 9671 ||	//	◇		9671
					keycode == 9632	||	//	■		9632
					keycode == 9633	||	//	□		9633
					keycode == 215	||	//	×		215
					keycode == 247	||	//	÷		247
					keycode == 936	||	//	Ψ		936
					keycode == 937	||	//	Ω		937
					keycode == 945	||	//	α		945
					keycode == 946	||	//	β		946
					keycode == 947	||	//	γ		947
					keycode == 948	||	//	δ		948
					keycode == 949	||	//	ε		949
					keycode == 950	||	//	ζ		950
					keycode == 951	||	//	η		951
					keycode == 952	||	//	θ		952
					keycode == 8704	||	//	∀		8704
					keycode == 8706	||	//	∂		8706
					keycode == 8707	||	//	∃		8707
					keycode == 8711	||	//	∇		8711
					keycode == 8712	||	//	∈		8712
					keycode == 8715	||	//	∋		8715
					keycode == 8719	||	//	∏		8719
					keycode == 8721	||	//	∑		8721
					keycode == 8733	||	//	∝		8733
					keycode == 8734	||	//	∞		8734
					keycode == 8743	||	//	∧		8743
					keycode == 8744	||	//	∨		8744
					keycode == 8745	||	//	∩		8745
					keycode == 8746	||	//	∪		8746
					keycode == 8747	||	//	∫		8747
					keycode == 8748	||	//	∬		8748
					keycode == 8592	||	//	←		8592
					keycode == 8593	||	//	↑		8593
					keycode == 8594	||	//	→		8594
					keycode == 8595	||	//	↓		8595
					keycode == 8596	||	//	↔		8596
					keycode == 8597	||	//	↕		8597
					keycode == 8598	||	//	↖		8598
					keycode == 8599	||	//	↗		8599
					keycode == 8600	||	//	↘		8600
					keycode == 8601	||	//	↙		8601
					keycode == 8750	||	//	∮		8750
					keycode == 8756	||	//	∴		8756
					keycode == 8757	||	//	∵		8757
					keycode == 8801	||	//	≡		8801
					keycode == 8804	||	//	≤		8804
					keycode == 8805	||	//	≥		8805
					keycode == 8810	||	//	≪		8810
					keycode == 8811	||	//	≫		8811
					keycode == 8978	||	//	⌒		8978
					keycode == 8834	||	//	⊂		8834
					keycode == 8835	||	//	⊃		8835
					keycode == 8838	||	//	⊆		8838
					keycode == 8839	||	//	⊇		8839
					keycode == 8451	||	//	℃		8451
					keycode == 8457	||	//	℉		8457
					keycode == 8482		//	™		8482

					)
				return true;
		}
		return false;
	}

	public boolean isDisablePreViewBecauseCJI_SKY_NARAGUL(int keyCode)
	{
		// 21 to 23 are not in this list, so for them the result rests on the check below, the only
		// place moakey is read. Example: 24 is true in any mode, 22 is true only in CJI mode, and
		// 6 is false.
		boolean bret = keyCode == -40 ||
				keyCode == -41 ||
				keyCode == -42 ||
				keyCode == -43 ||
				keyCode == -44 ||
				keyCode == -45 ||
				keyCode == -46 ||
				keyCode == -47 ||
				keyCode == -48 ||
				keyCode == -49 ||
				keyCode == -64 ||
				keyCode == -65 ||
				keyCode == -51 ||
				keyCode == -52 ||
				keyCode == -53 ||
				keyCode == -54 ||
				keyCode == -55 ||
				keyCode == -56 ||
				keyCode == -57 ||
				keyCode == -58 ||
				keyCode == -59 ||
				keyCode == -60 ||
				keyCode == -61 ||
				keyCode == -62 ||
				keyCode == 24  ||
				keyCode == 25  ||
				keyCode == 26  ||
				keyCode == 27  ||
				keyCode == 28  ||
				keyCode == 29  ||
				keyCode == 30;

		if(keyCode == 21 || keyCode == 22 || keyCode == 23 )
		{
			if(moakey.hasCJIKoreanMode())
			{
				return true;
			}
		}

		return bret;
	}

	/**
	 * 숫자 문자 '0'~'9'의 코드인지를 리턴
	 * @param keyCode
	 * @return
	 */
	public boolean IsEngLongkeyButton(int keyCode){
		return (keyCode == 49 || keyCode == 50 || keyCode == 51 || keyCode == 52
				|| keyCode == 53 || keyCode == 54 || keyCode == 55 || keyCode == 56
				|| keyCode == 57 || keyCode == 48);
	}

	public boolean IsEnglishKeyCode(int keyCode){

		boolean bResult = false;
		// The bounds are exclusive, so only 97 ('a') to 122 ('z') pass; 96, 123 and uppercase
		// letters such as 65 return false.
		if( keyCode >96 && keyCode < 123) bResult = true;

		return bResult;
	}

	/**
	 * This is a superset of every other Korean check in this class. It takes 21 to 23 without the
	 * mode check, so it never reads moakey. Code 10 is not in the set.
	 */
	public boolean IsKorButton(int keyCode){

		if (keyCode==1 || keyCode==2 || keyCode==3 || keyCode==4 ||
				keyCode==5 || keyCode==6 || keyCode==7 || keyCode==8 ||
				keyCode==9 || keyCode==20 || keyCode==11 || keyCode==12 ||
				keyCode==13 || keyCode==14 || keyCode==-104 || keyCode==15 ||
				keyCode==16 || keyCode==17 || keyCode==18 || keyCode==19 ||
				keyCode==21 || keyCode==22 || keyCode==23 || keyCode==MOUMSPECIALKEY ||
				keyCode==24 || keyCode==25 || keyCode==26 || keyCode==27 ||
				keyCode==28 || keyCode==29 || keyCode==30 ||
				keyCode==-11 || keyCode==-12 || keyCode==-13 ||
				keyCode==-14 || keyCode==-15 || keyCode==-21 ||
				keyCode==-22 || keyCode==-23 || keyCode==-24 || keyCode==-31 || keyCode==-32 || keyCode==-33 ||
				keyCode==-40 || keyCode==-41 || keyCode==-42 || keyCode==-43 || keyCode==-44 ||
				keyCode==-45 || keyCode==-46 || keyCode==-47 || keyCode==-48 || keyCode==-49 ||
				keyCode==-51 || keyCode==-52 || keyCode==-53 || keyCode==-54 ||
				keyCode==-55  || keyCode==-56 || keyCode==-57 ||
				keyCode==-58 || keyCode==-59 || keyCode==-60 ||
				keyCode==-61  || keyCode==-62 || keyCode==-64 || keyCode==-65) return true;
		else return false;
	}

	public boolean checkFromHWKeyboard(int keyCode){

		// Takes Android KeyEvent codes, which are numbered differently: KEYCODE_0 is 7, the number
		// this class uses for the ㅈ key, so callers must know which numbering a code uses. The A
		// to Z, 0 to 9 and numpad tests depend on those constants being consecutive.
		return ( ( keyCode >=KeyEvent.KEYCODE_A && keyCode <=KeyEvent.KEYCODE_Z ) ||
				( keyCode >=KeyEvent.KEYCODE_0 && keyCode <=KeyEvent.KEYCODE_9 ) ||
				( keyCode >=KeyEvent.KEYCODE_NUMPAD_0 && keyCode <=KeyEvent.KEYCODE_NUMPAD_9 ) ||
				( keyCode ==KeyEvent.KEYCODE_SPACE || keyCode ==KeyEvent.KEYCODE_BUTTON_X ||
						keyCode ==KeyEvent.KEYCODE_DEL ||
						keyCode ==KeyEvent.KEYCODE_ENTER ||
						keyCode ==KeyEvent.KEYCODE_BACKSLASH ||
						keyCode ==KeyEvent.KEYCODE_SHIFT_LEFT ||
						keyCode ==KeyEvent.KEYCODE_SHIFT_RIGHT ||
						keyCode ==KeyEvent.KEYCODE_DPAD_LEFT ||
						keyCode ==KeyEvent.KEYCODE_DPAD_RIGHT
				) ||
				( keyCode ==KeyEvent.KEYCODE_DPAD_UP ||
						keyCode ==KeyEvent.KEYCODE_DPAD_DOWN ||
						keyCode ==KeyEvent.KEYCODE_EQUALS ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_DIVIDE ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_MULTIPLY ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_SUBTRACT ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_ADD ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_DOT ||
						keyCode ==KeyEvent.KEYCODE_NUMPAD_ENTER ||
						keyCode ==KeyEvent.KEYCODE_NUM_LOCK ||
						keyCode ==KeyEvent.KEYCODE_SEMICOLON ||
						keyCode ==KeyEvent.KEYCODE_GRAVE ||
						keyCode ==KeyEvent.KEYCODE_APOSTROPHE ||
						keyCode ==KeyEvent.KEYCODE_COMMA ||
						keyCode ==KeyEvent.KEYCODE_MINUS ||
						keyCode ==KeyEvent.KEYCODE_LEFT_BRACKET||
						keyCode ==KeyEvent.KEYCODE_RIGHT_BRACKET||
						keyCode ==KeyEvent.KEYCODE_PERIOD ||
						keyCode ==KeyEvent.KEYCODE_SLASH )
		);
	}

	public boolean isCommercialSentenceKey(int keyCode){
		// These are the four codes changeLongkeyValueForKor maps to the COMMERCIAL_SENTENCE_KEY
		// fields; for example, 16 gives -201 by default.
		return (keyCode == 16 || keyCode == 17 || keyCode == 18 || keyCode == 19);
	}
	
	
	public boolean IsKorJaumButton(int keyCode){

		
		// Shares no code with IsKorMoumButton, since 21 to 23 and MOUMSPECIALKEY are left out.
		if ( keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 ||
				keyCode == 5 || keyCode == 6 || keyCode == 7 || keyCode == 8 ||
				keyCode == 9 || keyCode == 20 || keyCode == 11 || keyCode == 12 ||
				keyCode == 13 || keyCode == 14 || keyCode == -104 || keyCode == 15 ||
				keyCode == 16 || keyCode == 17 || keyCode == 18 || keyCode == 19 ||
				keyCode == 24 || keyCode == 25 ||keyCode == 26  || keyCode == 27 ||
				keyCode == 28 || keyCode == 29 || keyCode == 30 )
			return true;
		else
			return false;
	}
	
	
	public boolean IsKorCJIButton(int keycode){
		
		
		
		// Unlike IsKorLongkeyButton, this has no moakey mode check, so 21 to 23 pass in any mode.
		return (keycode == 21 || keycode == 22|| keycode == 23);
		
	}
	
	public boolean IsKorMoumButton(int keyCode){

		return ( keyCode == 21 || keyCode == 22 || keyCode == 23 || keyCode == MOUMSPECIALKEY);
	}
	
	// 화면 Qwerty의 키코드에서 한글 버튼인지 아닌지 판별
	public boolean isKoreanQwertyButton(int keycode){
		
		// Every one of these 26 codes is also accepted by IsKorLongkeyButton, so each has a
		// long-press value.
		return ( keycode == 6 || keycode == 7 || keycode == 8 || keycode == 9 || keycode == 20 ||			//ㅂ, ㅈ, ㄷ, ㄱ, ㅅ
				 keycode == -11 || keycode == -12 || keycode == -13 || keycode == -14 || keycode == -15 ||
				 keycode == 11 || keycode == 12 || keycode == 13 || keycode == 14 || keycode == 15 ||
				 keycode == -21 || keycode == -22 || keycode == -23 ||  keycode == -24||
				 keycode == 16 || keycode == 17 || keycode == 18 || keycode == 19 ||
				 keycode == -31 ||	keycode == -32 || keycode == -33);
	}
	
	public int changeCommercialKeyCode(int keycode){
		int retKeyCode = -1;// 상용구 코드가 여기에 안걸리는 경우에 디폴트값을 리턴

		// Only these seven lowercase letters map, to -293 through -299: 'z' gives -293 and 'm'
		// gives -299. Uppercase 'B' (66) keeps -1.
		switch (keycode) {
		case 'b':
			retKeyCode = -297;
			break;
		case 'c':
			retKeyCode = -295;
			break;
		case 'm':
			retKeyCode = -299;
			break;
		case 'n':
			retKeyCode = -298;
			break;
		case 'v':
			retKeyCode = -296;
			break;
		case 'x':
			retKeyCode = -294;
			break;
		case 'z':
			retKeyCode = -293;
			break;
		}

		return retKeyCode;
	}

	// 쿼티에서 상용구로 쓰이는 문자 키인지 판별
	public boolean isQwertyCommercialSentenceKey(int keycode){
		// Same seven letters as the cases in changeCommercialKeyCode, so when this is true that
		// method does not return -1; keep the two lists in step.
		return (  keycode == 'b' ||
				keycode == 'c' ||
				keycode == 'm' ||
				keycode == 'n' ||
				keycode == 'v' ||
				keycode == 'x' ||
				keycode == 'z');

	}

}

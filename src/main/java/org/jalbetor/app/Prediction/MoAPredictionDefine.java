/*
 * Definitions shared by a Korean keyboard predictor: Hangul Unicode ranges and syllable
 * arithmetic, numeric key codes, and tables giving the key presses that type each initial, medial
 * and final jamo on the MOA layout. KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE splits a precomposed
 * syllable into three indexes, and the row counts of KEYSEQ_MOA_CHO, KEYSEQ_MOA_JUNG and
 * KEYSEQ_MOA_JONG equal the three *_COUNT constants, so those indexes fit the tables. Both
 * decomposition methods write static fields, which all instances share and the next call
 * overwrites. getInstance hands out one lazily created instance.
 */
package org.jalbetor.app.Prediction;

public class MoAPredictionDefine {

    /**
     * In each enum the trailing _MAX member's ordinal equals the number of real members (2, 3 and
     * 2), which fits the exclusive upper bound that CHECK_ENUM_VAL takes.
     */
    enum KAC_DATASTORE_TYPE {
        KAC_DATASTORE_TYPE_SQLITE3,
        KAC_DATASTORE_TYPE_FILE,
        KAC_DATASTORE_TYPE_MAX
    }
    enum KAC_KEYBOARD_TYPE {
        KAC_KEYBOARD_TYPE_MOA,
        KAC_KEYBOARD_TYPE_QTY,
        KAC_KEYBOARD_TYPE_CJI,
        KAC_KEYBOARD_TYPE_MAX
    }
    enum KAC_WORD_TYPE {
    KAC_WORD_TYPE_DEFAULT,
    KAC_WORD_TYPE_USER,
    KAC_WORD_TYPE_MAX
    }

    private static MoAPredictionDefine mMoAPredictionDefine;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MoAPredictionDefine getInstance(){

        if(mMoAPredictionDefine==null){
            mMoAPredictionDefine=new MoAPredictionDefine();
        }

        return mMoAPredictionDefine;
    }

    public static final int KAC_KOREAN_UNICODE_CHO_COUNT		=19;
    public static final int KAC_KOREAN_UNICODE_JUNG_COUNT 	=21;
    public static final int KAC_KOREAN_UNICODE_JONG_COUNT		=28;

    public static final int KAC_KOREAN_SYLLABLE_UNICODE_START 	=0xAC00;
    public static final int KAC_KOREAN_SYLLABLE_UNICODE_END		=0xD7A4;
    /**
     * 0xD7A4 - 0xAC00 = 11172, which equals 19 * 21 * 28, one code point for each initial, medial
     * and final combination.
     */
    public static final int KAC_KOREAN_SYLLABLE_UNICODE_NUM 	  =(KAC_KOREAN_SYLLABLE_UNICODE_END-KAC_KOREAN_SYLLABLE_UNICODE_START);

    public static final int KAC_KOREAN_JAMO_UNICODE_START		  =0x3130;
    public static final int KAC_KOREAN_JAMO_UNICODE_END		   =0x3190;
    /**
     * 0x3190 - 0x3130 = 96 code points.
     */
    public static final int KAC_KOREAN_JAMO_UNICODE_NUM 		   =(KAC_KOREAN_JAMO_UNICODE_END-KAC_KOREAN_JAMO_UNICODE_START);


    /**
     * Outputs of KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE; being static, they are shared by all
     * instances.
     */
    public static int cho_idx, jung_idx, jong_idx;

    public static int cho_idx_forJAMO;

    /**
     * Uses offset = (cho * 21 + jung) * 28 + jong from 0xAC00. For example, 0xAE4C has offset 588,
     * so jong = 588 % 28 = 0, jung = 588 / 28 % 21 = 0 and cho = (21 - 0) / 21 = 1. Input outside
     * the syllable range is not rejected here, so callers check it first with
     * KAC_CHECK_KOREAN_SYLLABLE_UNICODE.
     */
    public void KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(int unicode){
        jong_idx = (((unicode - KAC_KOREAN_SYLLABLE_UNICODE_START)
                % (KAC_KOREAN_UNICODE_JONG_COUNT-0)));
        jung_idx = (((unicode- KAC_KOREAN_SYLLABLE_UNICODE_START - jong_idx)
                / KAC_KOREAN_UNICODE_JONG_COUNT
                % (KAC_KOREAN_UNICODE_JUNG_COUNT-0)));
        cho_idx = ((unicode - KAC_KOREAN_SYLLABLE_UNICODE_START - jong_idx)
                / KAC_KOREAN_UNICODE_JONG_COUNT - jung_idx)
                / KAC_KOREAN_UNICODE_JUNG_COUNT;
    }
    /**
     * Searches the offset table for unicode - 0x3130 and returns the position where it is found,
     * also storing it in cho_idx_forJAMO. For example, 0x3134 gives offset 4, found at position 2,
     * so the result is 2. Any code point whose offset is not in the table gives -1.
     */
    public int KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(int unicode){
        int i;
        cho_idx_forJAMO =-1;
        for(i=0; i<KAC_KOREAN_UNICODE_CHO_COUNT; i++)
            if(KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[i] == (unicode- KAC_KOREAN_JAMO_UNICODE_START))
                cho_idx_forJAMO =i;
        return cho_idx_forJAMO;
    }

    /**
     * Offsets from KAC_KOREAN_JAMO_UNICODE_START, one for each of the 19 initial indexes in order.
     * The entries are distinct, so at most one position matches.
     */
    public final static int KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[]={
            1, 2, 4, 7,	8, 9, 17, 18, 19,
            21, 22, 23, 24,	25, 26, 27, 28,	29,	30
    };

    /**
     * True only for 0 <= idx < max. For example, idx 19 with max 19 gives false.
     */
    public boolean CHECK_ARRAY_IDX(int idx, int max){
        if((idx<0)||(idx >= max))
            return false;
        return true;
    }
    public boolean CHECK_ENUM_VAL(int val, int max){
        if((val<0)||(val >= max))
            return false;
        return true;
    }

    /**
     * Returns false for the two dot code points and true for every other value.
     */
    public boolean KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(int unicode){
        if((unicode==KAC_KOREAN_CHUN_UNICODE)||(unicode==KAC_KOREAN_CHUNCHUN_UNICODE))
            return false;
        return true;
    }
    /**
     * Both ends are inclusive, so 0x3190 counts as a jamo. The syllable check below excludes its
     * end value, so its range stops at 0xD7A3.
     */
    public boolean KAC_CHECK_KOREAN_JAMO_UNICODE(int unicode){
        if((unicode>=KAC_KOREAN_JAMO_UNICODE_START)&&(unicode<=KAC_KOREAN_JAMO_UNICODE_END))
            return true;
        return false;
    }
    public boolean KAC_CHECK_KOREAN_SYLLABLE_UNICODE(int unicode){
        if((unicode>=KAC_KOREAN_SYLLABLE_UNICODE_START)&&(unicode<KAC_KOREAN_SYLLABLE_UNICODE_END))
            return true;
        return false;
    }
    public boolean KAC_KOREAN_IS_CHUN(int unicode){
        if(unicode==KAC_KOREAN_CHUN_UNICODE)
            return true;
        return false;
    }
    public boolean KAC_KOREAN_IS_CHUNCHUN(int unicode){
        if(unicode==KAC_KOREAN_CHUNCHUN_UNICODE)
            return true;
        return false;
    }


    public static final int KAC_KOREAN_CHUN_UNICODE =0x00b7;		//ㆍ아래아
    public static final int KAC_KOREAN_CHUNCHUN_UNICODE =0x2025;
    public static final int KAC_MAX_RESULTROW_NUM=16;
    public static final int KAC_MAX_KEYSEQ_LEN = 32;
    public static final int KAC_MAX_STRING_LEN = 32;

    public final static String KAC_KEYBOARD_NAME_MOA="MOA";

    /**
     * Key codes run from 0 (none) through 0x13 for the 19 consonant keys, then 0x14 to 0x16 for
     * the three vowel stroke keys.
     */
    public final static int KAC_KOREAN_KEY_NONE = 0x0000;
    public final static int KAC_KOREAN_KEY_JAEUM_KIYEOG = 0x0001;
    public final static int KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG = 0x0002;
    public final static int KAC_KOREAN_KEY_JAEUM_NIEUN = 0x0003;
    public final static int KAC_KOREAN_KEY_JAEUM_DIKEUD = 0x0004;
    public final static int KAC_KOREAN_KEY_JAEUM_SSANGDIKEUD = 0x0005;
    public final static int KAC_KOREAN_KEY_JAEUM_RIEUL = 0x0006;
    public final static int KAC_KOREAN_KEY_JAEUM_MIEUM = 0x0007;
    public final static int KAC_KOREAN_KEY_JAEUM_PIEUB = 0x0008;
    public final static int KAC_KOREAN_KEY_JAEUM_SSANGPIEUB = 0x0009;
    public final static int KAC_KOREAN_KEY_JAEUM_SIOS = 0x000a;
    public final static int KAC_KOREAN_KEY_JAEUM_SSANGSIOS = 0x000b;
    public final static int KAC_KOREAN_KEY_JAEUM_IEUNG = 0x000c;
    public final static int KAC_KOREAN_KEY_JAEUM_JIEUJ = 0x000d;
    public final static int KAC_KOREAN_KEY_JAEUM_SSANGJIEUJ = 0x000e;
    public final static int KAC_KOREAN_KEY_JAEUM_CIEUC = 0x000f;
    public final static int KAC_KOREAN_KEY_JAEUM_KHIEUQ = 0x0010;
    public final static int KAC_KOREAN_KEY_JAEUM_TIEUT = 0x0011;
    public final static int KAC_KOREAN_KEY_JAEUM_PHIEUF = 0x0012;
    public final static int KAC_KOREAN_KEY_JAEUM_HIEUH = 0x0013;

    public final static int KAC_KOREAN_KEY_MOEUM_ARAEA = 0x0014;        //(十)
    public final static int KAC_KOREAN_KEY_MOEUM_EU = 0x0015;        //(─)
    public final static int KAC_KOREAN_KEY_MOEUM_YI = 0x0016;        //(丨)

    public final static int KAC_KOREAN_KEY_INVALID= -1;
    /**
     * Count of codes 0 through 22, which is also the length of the symbol table. There, a key code
     * indexes its symbol: 0x14 (20) maps to 'J' and 0x16 (22) maps to 'L'.
     */
    public final static int KAC_KOREAN_KEY_MAX=23;


    // Key sequence symbol for each KAC_KOREAN_KEY_* value
    public final char[] KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE={
            ' ',
            '1', '2', '3', '4', '5', '6', '7', '8', '9', '0',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L'
    };

    /**
     * Longest vowel sequence in KEYSEQ_MOA_JUNG. Rows that hold five keys have no 0 terminator, so
     * their array length marks the end.
     */
    public final static int MAX_KEYSEQ_MOA=5;

    /**
     * Ordinal 0, the SQLite3 member.
     */
    public int _kac_default_datastore_type = KAC_DATASTORE_TYPE.KAC_DATASTORE_TYPE_SQLITE3.ordinal();

    /**
     * One row per initial index (19 rows), each holding a single consonant key followed by a 0
     * terminator.
     */
    public int[][] KEYSEQ_MOA_CHO={
            {KAC_KOREAN_KEY_JAEUM_KIYEOG,0},
            {KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG,0},
            {KAC_KOREAN_KEY_JAEUM_NIEUN,0},
            {KAC_KOREAN_KEY_JAEUM_DIKEUD,0},
            {KAC_KOREAN_KEY_JAEUM_SSANGDIKEUD,0},
            {KAC_KOREAN_KEY_JAEUM_RIEUL,0},
            {KAC_KOREAN_KEY_JAEUM_MIEUM,0},
            {KAC_KOREAN_KEY_JAEUM_PIEUB,0},
            {KAC_KOREAN_KEY_JAEUM_SSANGPIEUB,0},
            {KAC_KOREAN_KEY_JAEUM_SIOS,0},
            {KAC_KOREAN_KEY_JAEUM_SSANGSIOS,0},
            {KAC_KOREAN_KEY_JAEUM_IEUNG,0},
            {KAC_KOREAN_KEY_JAEUM_JIEUJ,0},
            {KAC_KOREAN_KEY_JAEUM_SSANGJIEUJ,0},
            {KAC_KOREAN_KEY_JAEUM_CIEUC,0},
            {KAC_KOREAN_KEY_JAEUM_KHIEUQ,0},
            {KAC_KOREAN_KEY_JAEUM_TIEUT,0},
            {KAC_KOREAN_KEY_JAEUM_PHIEUF,0},
            {KAC_KOREAN_KEY_JAEUM_HIEUH, 0}};

    /**
     * Rows list the stroke keys that build each medial vowel and are indexed like jung_idx (21
     * rows). Most rows end with 0, but two rows fill all five slots instead.
     */
    public int[][] KEYSEQ_MOA_JUNG={
            {KAC_KOREAN_KEY_MOEUM_YI,KAC_KOREAN_KEY_MOEUM_ARAEA, 0},
            {KAC_KOREAN_KEY_MOEUM_YI,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI,0},
            {KAC_KOREAN_KEY_MOEUM_YI,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, 0},
            {KAC_KOREAN_KEY_MOEUM_YI,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI, KAC_KOREAN_KEY_MOEUM_YI,0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI,0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI, KAC_KOREAN_KEY_MOEUM_YI,0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_EU, 0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_EU, KAC_KOREAN_KEY_MOEUM_YI, KAC_KOREAN_KEY_MOEUM_ARAEA, 0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_EU, KAC_KOREAN_KEY_MOEUM_YI, KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_YI},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_EU, KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_EU, 0},
            {KAC_KOREAN_KEY_MOEUM_EU,KAC_KOREAN_KEY_MOEUM_ARAEA, 0},
            {KAC_KOREAN_KEY_MOEUM_EU,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA,KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_EU,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA,KAC_KOREAN_KEY_MOEUM_YI,KAC_KOREAN_KEY_MOEUM_YI},
            {KAC_KOREAN_KEY_MOEUM_EU,KAC_KOREAN_KEY_MOEUM_ARAEA,KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_EU,KAC_KOREAN_KEY_MOEUM_ARAEA, KAC_KOREAN_KEY_MOEUM_ARAEA, 0},
            {KAC_KOREAN_KEY_MOEUM_EU, 0},
            {KAC_KOREAN_KEY_MOEUM_EU, KAC_KOREAN_KEY_MOEUM_YI, 0},
            {KAC_KOREAN_KEY_MOEUM_YI, 0}};

    /**
     * 28 rows indexed like jong_idx. Row 0 holds KAC_KOREAN_KEY_NONE for a syllable with no final
     * consonant, and compound finals list both consonant keys in order before the 0.
     */
    public int[][] KEYSEQ_MOA_JONG={ 		{ KAC_KOREAN_KEY_NONE, 0},
            { KAC_KOREAN_KEY_JAEUM_KIYEOG, 0 },
            { KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG, 0 },
            { KAC_KOREAN_KEY_JAEUM_KIYEOG, KAC_KOREAN_KEY_JAEUM_SIOS, 0 },
            { KAC_KOREAN_KEY_JAEUM_NIEUN, 0 },
            { KAC_KOREAN_KEY_JAEUM_NIEUN, KAC_KOREAN_KEY_JAEUM_JIEUJ, 0 },
            { KAC_KOREAN_KEY_JAEUM_NIEUN, KAC_KOREAN_KEY_JAEUM_HIEUH, 0 },
            { KAC_KOREAN_KEY_JAEUM_DIKEUD, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_KIYEOG, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_MIEUM, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_PIEUB, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_SIOS, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_TIEUT, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_PHIEUF, 0 },
            { KAC_KOREAN_KEY_JAEUM_RIEUL, KAC_KOREAN_KEY_JAEUM_HIEUH, 0 },
            { KAC_KOREAN_KEY_JAEUM_MIEUM, 0 },
            { KAC_KOREAN_KEY_JAEUM_PIEUB, 0 },
            { KAC_KOREAN_KEY_JAEUM_PIEUB, KAC_KOREAN_KEY_JAEUM_SIOS, 0 },
            { KAC_KOREAN_KEY_JAEUM_SIOS, 0 },
            { KAC_KOREAN_KEY_JAEUM_SSANGSIOS, 0 },
            { KAC_KOREAN_KEY_JAEUM_IEUNG, 0 },
            { KAC_KOREAN_KEY_JAEUM_JIEUJ, 0 },
            { KAC_KOREAN_KEY_JAEUM_CIEUC, 0 },
            { KAC_KOREAN_KEY_JAEUM_KHIEUQ, 0 },
            { KAC_KOREAN_KEY_JAEUM_TIEUT, 0 },
            { KAC_KOREAN_KEY_JAEUM_PHIEUF, 0 },
            { KAC_KOREAN_KEY_JAEUM_HIEUH, 0 }};
}

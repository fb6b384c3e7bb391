/*
 * Turns a string into two key strings for the MOA key layout: the full key sequence of every
 * character, and one symbol per character, returned as the single entry of a map. CharToUnicode
 * drops spaces and passes the code points to UnicodeToDecomposingChar. That method sends each
 * Hangul syllable or compatibility jamo, one at a time, through DecomposeString and
 * DecomposeChoString, and copies every other character through with lowercase letters uppercased.
 * DecomposeString splits a syllable with KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE, reads each part's
 * keys from the KEYSEQ_MOA tables and turns them into symbols through
 * KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE. All buffers and indexes are static fields shared by every
 * call, so each result must be read before the next decomposition overwrites it.
 */
package org.jalbetor.app.MoALauncher;

import java.util.HashMap;
import java.util.Map;

public class MoADecomposingLib {

    /**
     * Replaced by a new HashMap on every CharToUnicode call, so a map returned earlier is not
     * changed by later calls. Its keys are char arrays, which hash and compare by identity, so
     * callers reach the entry by iterating rather than by looking up an equal array.
     */
    private static Map<char[], char[]> mDecomposingResults = new HashMap<>();

    /**
     * Initial, medial and final indexes of the syllable last split by
     * KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE; the decomposers copy them right after that call.
     */
    private static int g_cho_idx, g_jung_idx, g_jong_idx;
    /**
     * Output of the last DecomposeString call; only idstr[0..idlen) holds symbols.
     */
    private static char[] idstr = new char[32];
    private static int idlen;

    /**
     * Set by KAC_DECOMPOSE_KOREAN_JAMO_UNICODE to the initial-consonant index of the last jamo
     * looked up, or -1.
     */
    private static int cho_idx_forJAMO;
    /**
     * Output of DecomposeChoString, counted by cho_idlen, holding only initial-consonant keys.
     */
    private static char[] cho_idstr = new char[32];
    private static int cho_idlen;

    private static final int KAC_KOREAN_KEY_INVALID                 =(-1);

    private static final int KAC_KOREAN_KEY_NONE                    =(0);

    /* key indexes into KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE */
    private static final int KAC_KOREAN_KEY_JAEUM_KIYEOG            =1;
    private static final int KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG       =2;
    private static final int KAC_KOREAN_KEY_JAEUM_NIEUN             =3;
    private static final int KAC_KOREAN_KEY_JAEUM_DIKEUD            =4;
    private static final int KAC_KOREAN_KEY_JAEUM_SSANGDIKEUD       =5;
    private static final int KAC_KOREAN_KEY_JAEUM_RIEUL             =6;
    private static final int KAC_KOREAN_KEY_JAEUM_MIEUM             =7;
    private static final int KAC_KOREAN_KEY_JAEUM_PIEUB             =8;
    private static final int KAC_KOREAN_KEY_JAEUM_SSANGPIEUB        =9;
    /**
     * SIOS is 10 and SSANGSIOS 11, as in the symbol table, though they are declared in the other
     * order; the same holds for JIEUJ and SSANGJIEUJ.
     */
    private static final int KAC_KOREAN_KEY_JAEUM_SSANGSIOS         =11;
    private static final int KAC_KOREAN_KEY_JAEUM_SIOS              =10;
    private static final int KAC_KOREAN_KEY_JAEUM_SSANGJIEUJ        =14;
    private static final int KAC_KOREAN_KEY_JAEUM_JIEUJ             =13;

    private static final int KAC_KOREAN_KEY_JAEUM_IEUNG             =12;
    private static final int KAC_KOREAN_KEY_JAEUM_CIEUC             =15;
    private static final int KAC_KOREAN_KEY_JAEUM_KHIEUQ            =16;
    private static final int KAC_KOREAN_KEY_JAEUM_TIEUT             =17;
    private static final int KAC_KOREAN_KEY_JAEUM_PHIEUF            =18;
    private static final int KAC_KOREAN_KEY_JAEUM_HIEUH             =19;

    /* vowel keys (모음) */
    private static final int KAC_KOREAN_KEY_MOEUM_ARAEA             =20;
    /**
     * Key indexes 20, 21 and 22, written 0x14, 0x15 and 0x16 in KEYSEQ_MOA_JUNG, become the
     * symbols '!', '@' and '#'.
     */
    private static final int KAC_KOREAN_KEY_MOEUM_EU                =21;
    private static final int KAC_KOREAN_KEY_MOEUM_YI                =22;


    private static int _kac_default_datastore_type = KAC_DATASTORE_TYPE.KAC_DATASTORE_TYPE_SQLITE3.ordinal();
    /**
     * Capacity of idstr and cho_idstr, and the most input characters either decomposer reads.
     */
    private static final int KAC_MAX_KEYSEQ_LEN = 32;
    private static final int KAC_MAX_STRING_LEN = 32;
    private static final int KAC_MAX_RESULTROW_NUM  =   16;
    /**
     * Width of each KEYSEQ_MOA row; a row's key sequence ends at its first 0 or after this many
     * keys.
     */
    private static final int MAX_KEYSEQ_MOA = 5;
    /**
     * Equals the symbol table length, so CHECK_ARRAY_IDX against it keeps every key index a valid
     * table position.
     */
    private static final int KAC_KOREAN_KEY_MAX = 23;			/* NONE, ONSEO(19자), JUNGSEONG(3자) */
    private static final int KAC_KOREAN_SYLLABLE_UNICODE_START =(0xAC00);
    /**
     * One past the last syllable: 0xAC00 plus 19*21*28 = 11172 gives 0xD7A4, so the syllable check
     * uses a strict upper bound.
     */
    private static final int KAC_KOREAN_SYLLABLE_UNICODE_END  =(0xD7A4);
    private static final int KAC_KOREAN_SYLLABLE_UNICODE_NUM =((KAC_KOREAN_SYLLABLE_UNICODE_END)-(KAC_KOREAN_SYLLABLE_UNICODE_START));
    private static final int KAC_KOREAN_JAMO_UNICODE_START =(0x3130);
    /**
     * The jamo check includes this end value, unlike the syllable check.
     */
    private static final int KAC_KOREAN_JAMO_UNICODE_END  =(0x3190);
    private static final int KAC_KOREAN_JAMO_UNICODE_NUM =((KAC_KOREAN_JAMO_UNICODE_END)-(KAC_KOREAN_JAMO_UNICODE_START));

    /**
     * Syllables are laid out from 0xAC00 as (cho*21 + jung)*28 + jong, which
     * KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE inverts with these counts.
     */
    private static final int KAC_KOREAN_UNICODE_JONG_COUNT  =   (28);
    private static final int KAC_KOREAN_UNICODE_JUNG_COUNT =(21);
    private static final int KAC_KOREAN_UNICODE_CHO_COUNT =(19);

    /* symbol emitted for each key index */
    private static final char []KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE = {
            ' ',
            'ㄱ',            //KAC_KOREAN_KEY_JAEUM_KIYEOG
            'ㄲ',            //KAC_KOREAN_KEY_JAEUM_SSANGKIYEOG
            'ㄴ',            //KAC_KOREAN_KEY_JAEUM_NIEUN
            'ㄷ',            //KAC_KOREAN_KEY_JAEUM_DIKEUD
            'ㄸ',            //KAC_KOREAN_KEY_JAEUM_SSANGDIKEUD
            'ㄹ',            //KAC_KOREAN_KEY_JAEUM_RIEUL
            'ㅁ',            //KAC_KOREAN_KEY_JAEUM_MIEUM
            'ㅂ',            //KAC_KOREAN_KEY_JAEUM_PIEUB
            'ㅃ',            //KAC_KOREAN_KEY_JAEUM_SSANGPIEUB
            'ㅅ',            //KAC_KOREAN_KEY_JAEUM_SIOS
            'ㅆ',            //KAC_KOREAN_KEY_JAEUM_SSANGSIOS
            'ㅇ',            //KAC_KOREAN_KEY_JAEUM_IEUNG
            'ㅈ',            //KAC_KOREAN_KEY_JAEUM_JIEUJ
            'ㅉ',            //KAC_KOREAN_KEY_JAEUM_SSANGJIEUJ
            'ㅊ',            //KAC_KOREAN_KEY_JAEUM_CIEUC
            'ㅋ',            //KAC_KOREAN_KEY_JAEUM_KHIEUQ
            'ㅌ',            //KAC_KOREAN_KEY_JAEUM_TIEUT
            'ㅍ',            //KAC_KOREAN_KEY_JAEUM_PHIEUF
            'ㅎ',            //KAC_KOREAN_KEY_JAEUM_HIEUH
            '!',             //KAC_KOREAN_KEY_MOEUM_ARAEA
            '@',             //KAC_KOREAN_KEY_MOEUM_EU
            '#',             //KAC_KOREAN_KEY_MOEUM_YI
    };


    private enum KAC_DATASTORE_TYPE {
        KAC_DATASTORE_TYPE_SQLITE3,
        KAC_DATASTORE_TYPE_FILE,
        KAC_DATASTORE_TYPE_MAX
    }

    private enum KAC_KEYBOARD_TYPE {
        KAC_KEYBOARD_TYPE_MOA,
        KAC_KEYBOARD_TYPE_QTY,
        KAC_KEYBOARD_TYPE_CJI,
        KAC_KEYBOARD_TYPE_MAX
    }

    private enum KAC_WORD_TYPE {
        KAC_WORD_TYPE_DEFAULT,
        KAC_WORD_TYPE_USER,
        KAC_WORD_TYPE_MAX
    }

    private static final char KAC_KOREAN_CHUN_UNICODE	= ('·');  //0x00B7
    /**
     * A chunchun mark counts as two chun marks and so yields two keys in DecomposeString.
     */
    private static final char KAC_KOREAN_CHUNCHUN_UNICODE	= (0x2025);
    /**
     * Offsets from 0x3130 of the 19 initial consonants in the compatibility jamo block, in
     * initial-consonant order. Offsets of final-only clusters, such as ㄳ at 3, are absent, so
     * those jamo find no index. ㄷ, U+3137, has offset 7 and so index 3.
     */
    private static final int []KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES = {
            0x01,0x02,0x04,0x07,0x08,	0x09,0x11,0x12,0x13,0x15,
            0x16,0x17,0x18,0x19,0x1a,	0x1b,0x1c,0x1d,0x1e,
    };

    private static final String KAC_KEYBOARD_NAME_MOA	= "MOA";

    /**
     * Row r gives the key of initial consonant r, a single key whose index is r plus one; the
     * zeros after it end the sequence.
     */
    private static int [][]KEYSEQ_MOA_CHO = {
            { 0x01,0x00,0x00,0x00,0x00, }, /* ㄱ */
            { 0x02,0x00,0x00,0x00,0x00, }, /* ㄲ */
            { 0x03,0x00,0x00,0x00,0x00, }, /* ㄴ */
            { 0x04,0x00,0x00,0x00,0x00, }, /* ㄷ */
            { 0x05,0x00,0x00,0x00,0x00, }, /* ㄸ */
            { 0x06,0x00,0x00,0x00,0x00, }, /* ㄹ */
            { 0x07,0x00,0x00,0x00,0x00, }, /* ㅁ */
            { 0x08,0x00,0x00,0x00,0x00, }, /* ㅂ */
            { 0x09,0x00,0x00,0x00,0x00, }, /* ㅃ */
            { 0x0a,0x00,0x00,0x00,0x00, }, /* ㅅ */
            { 0x0b,0x00,0x00,0x00,0x00, }, /* ㅆ */
            { 0x0c,0x00,0x00,0x00,0x00, }, /* ㅇ */
            { 0x0d,0x00,0x00,0x00,0x00, }, /* ㅈ */
            { 0x0e,0x00,0x00,0x00,0x00, }, /* ㅉ */
            { 0x0f,0x00,0x00,0x00,0x00, }, /* ㅊ */
            { 0x10,0x00,0x00,0x00,0x00, }, /* ㅋ */
            { 0x11,0x00,0x00,0x00,0x00, }, /* ㅌ */
            { 0x12,0x00,0x00,0x00,0x00, }, /* ㅍ */
            { 0x13,0x00,0x00,0x00,0x00, }, /* ㅎ */
    };
    /**
     * Rows follow medial order, matching g_jung_idx and the vowel jamo from U+314F; each vowel is
     * built from keys 0x14, 0x15 and 0x16. ㅙ fills all five slots, so its loop ends on the width
     * limit rather than on a zero.
     */
    private static int [][]KEYSEQ_MOA_JUNG = {
            { 0x16,0x14,0x00,0x00,0x00, }, /* ㅏ */
            { 0x16,0x14,0x16,0x00,0x00, }, /* ㅐ */
            { 0x16,0x14,0x14,0x00,0x00, }, /* ㅑ */
            { 0x16,0x14,0x14,0x16,0x00, }, /* ㅒ */
            { 0x14,0x16,0x00,0x00,0x00, }, /* ㅓ */
            { 0x14,0x16,0x16,0x00,0x00, }, /* ㅔ */
            { 0x14,0x14,0x16,0x00,0x00, }, /* ㅕ */
            { 0x14,0x14,0x16,0x16,0x00, }, /* ㅖ */
            { 0x14,0x15,0x00,0x00,0x00, }, /* ㅗ */
            { 0x14,0x15,0x16,0x14,0x00, }, /* ㅘ */
            { 0x14,0x15,0x16,0x14,0x16, }, /* ㅙ */
            { 0x14,0x15,0x16,0x00,0x00, }, /* ㅚ */
            { 0x14,0x14,0x15,0x00,0x00, }, /* ㅛ */
            { 0x15,0x14,0x00,0x00,0x00, }, /* ㅜ */
            { 0x15,0x14,0x14,0x16,0x00, }, /* ㅝ */
            { 0x15,0x14,0x14,0x16,0x16, }, /* ㅞ */
            { 0x15,0x14,0x16,0x00,0x00, }, /* ㅟ */
            { 0x15,0x14,0x14,0x00,0x00, }, /* ㅠ */
            { 0x15,0x00,0x00,0x00,0x00, }, /* ㅡ */
            { 0x15,0x16,0x00,0x00,0x00, }, /* ㅢ */
            { 0x16,0x00,0x00,0x00,0x00, }, /* ㅣ */
    };
    /**
     * Row 0, no final consonant, starts with 0 and so emits no key; a cluster final emits its two
     * consonant keys, as ㄳ gives 0x01 and 0x0a, shown as ㄱ and ㅅ.
     */
    private static int [][]KEYSEQ_MOA_JONG = {
            { 0x00,0x00,0x00,0x00,0x00, }, /* NONE */
            { 0x01,0x00,0x00,0x00,0x00, }, /* ㄱ */
            { 0x02,0x00,0x00,0x00,0x00, }, /* ㄲ */
            { 0x01,0x0a,0x00,0x00,0x00, }, /* ㄳ */
            { 0x03,0x00,0x00,0x00,0x00, }, /* ㄴ */
            { 0x03,0x0d,0x00,0x00,0x00, }, /* ㄵ */
            { 0x03,0x13,0x00,0x00,0x00, }, /* ㄶ */
            { 0x04,0x00,0x00,0x00,0x00, }, /* ㄷ */
            { 0x06,0x00,0x00,0x00,0x00, }, /* ㄹ */
            { 0x06,0x01,0x00,0x00,0x00, }, /* ㄺ */
            { 0x06,0x07,0x00,0x00,0x00, }, /* ㄻ */
            { 0x06,0x08,0x00,0x00,0x00, }, /* ㄼ */
            { 0x06,0x0a,0x00,0x00,0x00, }, /* ㄽ */
            { 0x06,0x11,0x00,0x00,0x00, }, /* ㄾ */
            { 0x06,0x12,0x00,0x00,0x00, }, /* ㄿ */
            { 0x06,0x13,0x00,0x00,0x00, }, /* ㅀ */
            { 0x07,0x00,0x00,0x00,0x00, }, /* ㅁ */
            { 0x08,0x00,0x00,0x00,0x00, }, /* ㅂ */
            { 0x08,0x0a,0x00,0x00,0x00, }, /* ㅄ */
            { 0x0a,0x00,0x00,0x00,0x00, }, /* ㅅ */
            { 0x0b,0x00,0x00,0x00,0x00, }, /* ㅆ */
            { 0x0c,0x00,0x00,0x00,0x00, }, /* ㅇ */
            { 0x0d,0x00,0x00,0x00,0x00, }, /* ㅈ */
            { 0x0f,0x00,0x00,0x00,0x00, }, /* ㅊ */
            { 0x10,0x00,0x00,0x00,0x00, }, /* ㅋ */
            { 0x11,0x00,0x00,0x00,0x00, }, /* ㅌ */
            { 0x12,0x00,0x00,0x00,0x00, }, /* ㅍ */
            { 0x13,0x00,0x00,0x00,0x00, }, /* ㅎ */
    };

    /**
     * Compares the code point's offset from 0x3130 with all 19 entries; the entries are distinct,
     * so at most one matches. Returns that index, also left in cho_idx_forJAMO, or -1 for vowels,
     * clusters and the block's ends. ㅎ, U+314E, has offset 0x1e and returns 18.
     */
    private static int KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(int input_unicode) {
        int return_cho_idx = (-1);
        int jamo_idx_tmp = (input_unicode) - KAC_KOREAN_JAMO_UNICODE_START;
        cho_idx_forJAMO =(-1);

        for(int i=0; i<KAC_KOREAN_UNICODE_CHO_COUNT; i++){
            if (KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[i] == jamo_idx_tmp){
                cho_idx_forJAMO = i;
            }
        }

        return_cho_idx = cho_idx_forJAMO;
        return return_cho_idx;
    }

    /**
     * Expects a code point in [0xAC00, 0xD7A4); then jong lies in 0..27, jung in 0..20 and cho in
     * 0..18. For 한, U+D55C, offset 10588 gives jong 10588 % 28 = 4, then (10588 - 4) / 28 = 378,
     * jung 378 % 21 = 0 and cho 378 / 21 = 18, that is ㅎ, ㅏ and ㄴ.
     */
    private static void KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(int input_unicode) {
        g_jong_idx = ((input_unicode) - KAC_KOREAN_SYLLABLE_UNICODE_START) % KAC_KOREAN_UNICODE_JONG_COUNT;
        g_jung_idx = (((((input_unicode) - KAC_KOREAN_SYLLABLE_UNICODE_START) - g_jong_idx) / KAC_KOREAN_UNICODE_JONG_COUNT) % KAC_KOREAN_UNICODE_JUNG_COUNT);
        g_cho_idx = (((((input_unicode) - KAC_KOREAN_SYLLABLE_UNICODE_START) - g_jong_idx) / KAC_KOREAN_UNICODE_JONG_COUNT - g_jung_idx) / KAC_KOREAN_UNICODE_JUNG_COUNT);
    }

    private static boolean KAC_KOREAN_IS_CHUN(int c) {
        return (c == KAC_KOREAN_CHUN_UNICODE) ? true : false;
    }
    private static boolean KAC_KOREAN_IS_CHUNCHUN(int c) {
        return (c == KAC_KOREAN_CHUNCHUN_UNICODE) ? true : false;
    }

    /**
     * True only when 0 <= idx < num; guards every table lookup in the decomposers.
     */
    private static boolean CHECK_ARRAY_IDX(int idx, int num) {
        return ( ((idx)<0 || (idx)>=(num)) ? false: true );
    }
    private static boolean CHECK_ENUM_VAL(int val, int num) {
        return ( ((val)<0 || (val)>=(num)) ? false: true );
    }

    private static boolean KAC_CHECK_KOREAN_JAMO_UNICODE(int c) {
        return ((c >= KAC_KOREAN_JAMO_UNICODE_START && c <= KAC_KOREAN_JAMO_UNICODE_END) ? true : false);
    }
    private static boolean KAC_CHECK_KOREAN_SYLLABLE_UNICODE(int c) {
        return ((c >= KAC_KOREAN_SYLLABLE_UNICODE_START && c < KAC_KOREAN_SYLLABLE_UNICODE_END)? true : false);
    }

    /**
     * Inverted test: returns false for a chun or chunchun mark and true for anything else, so
     * callers test for false.
     */
    private static boolean KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(int c) {
        return ((c == KAC_KOREAN_CHUN_UNICODE || c == KAC_KOREAN_CHUNCHUN_UNICODE) ? false : true);
    }

    /**
     * Writes the key symbols of input into the static idstr, with idlen as the count; both are
     * reset on every call. Stops at the first character that is not a syllable, an
     * initial-consonant or vowel jamo or a chun mark, keeping what was written so far. At most 32
     * characters are read and at most 32 keys kept; further keys are dropped without notice.
     */
    private static void DecomposeString(int []input) {
        int idx;
        idlen = 0;

        for (idx=0; idx<KAC_MAX_KEYSEQ_LEN; idx++)
            idstr[idx] = 0;
        boolean b_Decompose_internal = true;

        if (input != null) {

            // Clearing b_Decompose_internal ends the loop before the next character, so the keys
            // already written stay.
            for (int i=0; i<KAC_MAX_KEYSEQ_LEN && i < input.length && b_Decompose_internal == true; i++){

                    // For any code point in the syllable range the three indexes are in range, so
                    // the branches that stop decomposition are not taken here. Keys go out in
                    // order cho, jung, jong: 한 yields ㅎ, #, ! and ㄴ, and idlen becomes 4.
                    if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(input[i])) {
                        KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(input[i]);

                        int jam1, jam2, jam3;
                        jam1 = g_cho_idx;
                        jam2 = g_jung_idx;
                        jam3 = g_jong_idx;

                        boolean b_next_loop = false;

                        idx = 0;
                        if (CHECK_ARRAY_IDX(jam1, KAC_KOREAN_UNICODE_CHO_COUNT) == true) {
                            while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                                if (KEYSEQ_MOA_CHO[jam1][idx] == 0)
                                    b_next_loop = true;
                                else {
                                    // Keys past the 32nd are skipped but idx still advances, so
                                    // the row loop always ends.
                                    if (idlen < KAC_MAX_KEYSEQ_LEN) {
                                        if (CHECK_ARRAY_IDX(KEYSEQ_MOA_CHO[jam1][idx], KAC_KOREAN_KEY_MAX) == true) {
                                            idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_CHO[jam1][idx]];
                                        }
                                    }
                                    idx++;
                                }
                            }
                        } else
                            b_Decompose_internal = false;

                        b_next_loop = false;
                        idx = 0;
                        if (CHECK_ARRAY_IDX(jam2, KAC_KOREAN_UNICODE_JUNG_COUNT) == true) {
                            while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                                if (KEYSEQ_MOA_JUNG[jam2][idx] == 0)
                                    b_next_loop = true;
                                else {
                                    if (idlen < KAC_MAX_KEYSEQ_LEN) {
                                        if (CHECK_ARRAY_IDX(KEYSEQ_MOA_JUNG[jam2][idx], KAC_KOREAN_KEY_MAX) == true) {
                                            idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_JUNG[jam2][idx]];
                                        }
                                    }
                                    idx++;
                                }
                            }
                        }
                        else
                            b_Decompose_internal = false;

                        b_next_loop = false;
                        idx = 0;
                        // A jam3 of 0 selects the empty row, so a syllable without a final
                        // consonant adds nothing here.
                        if (CHECK_ARRAY_IDX(jam3, KAC_KOREAN_UNICODE_JONG_COUNT) == true) {
                            while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                                if (KEYSEQ_MOA_JONG[jam3][idx] == 0)
                                    b_next_loop = true;
                                else {
                                    if (idlen < KAC_MAX_KEYSEQ_LEN) {
                                        if (CHECK_ARRAY_IDX(KEYSEQ_MOA_JONG[jam3][idx], KAC_KOREAN_KEY_MAX)) {
                                            idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_JONG[jam3][idx]];
                                        }
                                    }
                                    idx++;
                                }
                            }
                        } else
                            b_Decompose_internal = false;
                    } //if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(input[i]))
                    else if (KAC_CHECK_KOREAN_JAMO_UNICODE(input[i])) {
                        boolean b_next_loop = false;
                        // Only the 19 initial consonants get an index; a cluster jamo such as ㄳ
                        // lies below U+314F and so also fails the vowel test, ending
                        // decomposition.
                        int jamo_cho = KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(input[i]);
                        idx = 0;

                        if (CHECK_ARRAY_IDX(jamo_cho, KAC_KOREAN_UNICODE_CHO_COUNT) == true) {
                            while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                                if (KEYSEQ_MOA_CHO[jamo_cho][idx] == 0)
                                    b_next_loop = true;
                                else {
                                    if (idlen < KAC_MAX_KEYSEQ_LEN) {
                                        if (CHECK_ARRAY_IDX(KEYSEQ_MOA_CHO[jamo_cho][idx], KAC_KOREAN_KEY_MAX) == true) {
                                            idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_CHO[jamo_cho][idx]];
                                        }
                                    }
                                    idx++;
                                }
                            } //while(idx<5 && b_next_loop==false)
                        }
                        else if (CHECK_ARRAY_IDX(input[i] - 0x314F, KAC_KOREAN_UNICODE_JUNG_COUNT) == true) {
                            // a vowel jamo, U+314F to U+3163 in medial order, gives the keys of its medial
                            for (idx = 0; idx < MAX_KEYSEQ_MOA && KEYSEQ_MOA_JUNG[input[i] - 0x314F][idx] != 0; idx++) {
                                // No range check on the key is needed, as every nonzero entry of
                                // KEYSEQ_MOA_JUNG is 0x14, 0x15 or 0x16. ㅗ, U+3157, is row 8 and
                                // adds ! and @.
                                if (idlen < KAC_MAX_KEYSEQ_LEN)
                                    idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_JUNG[input[i] - 0x314F][idx]];
                            }
                        }
                        else
                            b_Decompose_internal = false;
                    } //else if (KAC_CHECK_KOREAN_JAMO_UNICODE(input[i]))
                    else if (KAC_CHECK_KOREAN_CHUN_TYPE_UNICODE(input[i]) == false) {
                        // a chun mark becomes one araea key, a chunchun mark two
                        int count = 1;
                        if (KAC_KOREAN_IS_CHUNCHUN(input[i]) == true)
                            count = 2;
                        for (int m = 0; m < count; m++) {
                            if (idlen < KAC_MAX_KEYSEQ_LEN) {
                                // Both marks emit the araea key, index 20, shown as '!', each
                                // within the 32-key limit.
                                idstr[idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KAC_KOREAN_KEY_MOEUM_ARAEA];
                            }
                        } //for (m=0; m<count; m++)
                    }
                    else {
                        // Any other character, such as a Latin letter, ends decomposition with the
                        // keys gathered so far.
                        b_Decompose_internal = false;
                    }
            }
        } //if (input != null)
    } //DecomposeString

    /**
     * Works like DecomposeString but keeps only initial-consonant keys in cho_idstr: a syllable
     * gives the key of its initial, an initial-consonant jamo its own key. A vowel or cluster
     * jamo, a chun mark or any other character ends the loop, keeping what was written. 한강 gives ㅎ
     * then ㄱ.
     */
    private static void DecomposeChoString(int []input) {
        boolean b_Decompose_internal = true;
        int idx;

        // Reset before the null check, so a null input leaves an empty buffer.
        cho_idlen = 0;
        for (idx=0; idx<KAC_MAX_KEYSEQ_LEN; idx++)
            cho_idstr[idx] = 0;

        if (input != null) {

            for (int i=0; i<KAC_MAX_KEYSEQ_LEN && i<input.length && b_Decompose_internal==true; i++){
                boolean b_next_loop = false;
                if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(input[i])) {
                    KAC_DECOMPOSE_KOREAN_SYLLABLE_UNICODE(input[i]);

                    int jam1, jam2, jam3;
                    jam1 = g_cho_idx;
                    jam2 = g_jung_idx;
                    jam3 = g_jong_idx;

                    // cho
                    if (CHECK_ARRAY_IDX(jam1, KAC_KOREAN_UNICODE_CHO_COUNT) == true) {
                        b_next_loop = false;
                        idx = 0;
                        while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                            if (KEYSEQ_MOA_CHO[jam1][idx] == 0)
                                b_next_loop = true;
                            else {
                                if (cho_idlen < KAC_MAX_KEYSEQ_LEN) {
                                    if (CHECK_ARRAY_IDX(KEYSEQ_MOA_CHO[jam1][idx], KAC_KOREAN_KEY_MAX) == true) {
                                        cho_idstr[cho_idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_CHO[jam1][idx]];
                                    }
                                }
                                idx++;
                            }
                        }
                    } else
                        b_Decompose_internal = false;

                }
                else if (KAC_CHECK_KOREAN_JAMO_UNICODE(input[i])) {
                    int jamo_cho;
                    int jamo_cho_idx = KAC_DECOMPOSE_KOREAN_JAMO_UNICODE(input[i]);
                    idx = 0;

                    // Vowel and cluster jamo get -1 here and end the loop.
                    if (CHECK_ARRAY_IDX(jamo_cho_idx, KAC_KOREAN_UNICODE_CHO_COUNT) == true) {
                        jamo_cho = jamo_cho_idx;
                        while (idx < MAX_KEYSEQ_MOA && b_next_loop == false) {
                            if (KEYSEQ_MOA_CHO[jamo_cho][idx] == 0)
                                b_next_loop = true;
                            else {
                                if (cho_idlen < KAC_MAX_KEYSEQ_LEN) {
                                    if (CHECK_ARRAY_IDX(KEYSEQ_MOA_CHO[jamo_cho][idx], KAC_KOREAN_KEY_MAX) == true) {
                                        cho_idstr[cho_idlen++] = KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[KEYSEQ_MOA_CHO[jamo_cho][idx]];
                                    }
                                }
                                idx++;
                            }
                        } //while(idx<5 && b_next_loop==false)
                    }
                    else
                        b_Decompose_internal = false;
                } //else if (KAC_CHECK_KOREAN_JAMO_UNICODE(input[i]))
                else {
                    b_Decompose_internal = false;
                }
            }
        } //if (input != null)

    } //DecomposeChoString

    /**
     * Returns a new map with one entry, the full key string of str mapped to its
     * one-symbol-per-character string, or null for a null str. Only U+0020 spaces are removed;
     * tabs and other whitespace pass through. "한 a" becomes [한, a] and then the entry ㅎ#!ㄴA mapped
     * to ㅎA.
     */
    public static Map<char[], char[]> CharToUnicode(String str) {

        // The field is replaced before the null check, so even a null call drops the previous
        // result from it.
        mDecomposingResults = null;
        mDecomposingResults = new HashMap<>();

        int idx;
        Map<char[], char[]> result_ptr;

        if(str == null)
            return null;

        char[] str_a = new char[str.length()];
        int[] str_w = new int[str.length()];

        // Each UTF-16 unit becomes one int; a character outside the basic plane stays two
        // surrogate units, each later copied through unchanged.
        for(int i = 0; i<str.length(); i++){
            str_a[i] = str.charAt(i);
            str_w[i] = str_a[i];
        }

        // spaces are dropped before decomposing
        int cnt = 0;
        for(int i = 0; i<str.length(); i++){
            if(str_w[i] == 32)
                cnt++;
        }

        // Sized to the non-space count; an empty or all-space str gives a zero-length array and an
        // entry of two empty arrays.
        int []min_str_w = new int[str.length()-cnt];
        idx = 0;
        for(int i = 0; i<str.length(); i++){
            if(str_w[i]!=32){
                min_str_w[idx] =str_w[i];
                idx++;
            }
        }

        result_ptr = UnicodeToDecomposingChar(min_str_w);

        return result_ptr;
    }

    /**
     * Builds both strings in 100-slot buffers, then copies at most the first 50 symbols of each
     * into new arrays that form the single entry put into mDecomposingResults, which it returns.
     * Expects CharToUnicode to have just replaced that map; lowercase letters are uppercased in
     * the caller's array itself.
     */
    private static Map<char[], char[]> UnicodeToDecomposingChar(int []input_unicode_string){

        int input_char_length = input_unicode_string.length;

        Map<char[], char[]> result_ptr;
        // DecomposeString takes an array, so each character is wrapped alone; its 32-key limit and
        // stop rule thus apply per character, and one character yields at most 8 keys.
        int []one_key_time = new int[1];

        char[] full_result = new char[100];
        char[] cho_result = new char[100];

        int full_result_len=0, cho_result_len=0;

        int i,j,k;
        // '\n' marks unused slots; the counts below use the written lengths.
        for(k=0; k<100 ;k++) {
            full_result[k] = '\n';
            cho_result[k] = '\n';
        }

        for(i= 0; i < input_char_length ; i++) {

            // Only syllables and jamo go through the decomposers; chun marks and all other
            // characters take the else branch, unchanged apart from case.
            if (KAC_CHECK_KOREAN_SYLLABLE_UNICODE(input_unicode_string[i]) || KAC_CHECK_KOREAN_JAMO_UNICODE(input_unicode_string[i])) {

                one_key_time[0] = input_unicode_string[i];

                DecomposeString(one_key_time);
                DecomposeChoString(one_key_time);

                j =0;
                // Appends every key of the character, stopping without notice once 100 slots are
                // filled.
                while(j<idlen && full_result_len < 100){
                    full_result[full_result_len++] = idstr[j++];
                }

                // The value gets one symbol per character, idstr[0]: the initial consonant of a
                // syllable, or the first key of a vowel jamo, so ㅏ gives '#'.
                if(cho_result_len < 100)
                    cho_result[cho_result_len++] = idstr[0];
            }
            else {
                // Character.toUpperCase turns a..z into A..Z, for example 'b' 0x62 into 'B' 0x42. Other
                // lowercase letters get their own uppercase form.
                if(Character.isLowerCase(input_unicode_string[i]) == true)
                    input_unicode_string[i] = Character.toUpperCase(input_unicode_string[i]);

                if(full_result_len < 100)
                    full_result[full_result_len++] = (char)input_unicode_string[i];

                if(cho_result_len < 100)
                    cho_result[cho_result_len++] = (char)input_unicode_string[i];
            }
        }

        // j ends as the smaller of full_result_len and 50, so a key string longer than 50 symbols
        // is cut.
        j=0;
        for(k=0; k<50 ;k++)
            if(k < full_result_len)
                j++;
        char[] key_text = new char[j];

        for(k=0; k<j ;k++)
            key_text[k] = full_result[k];

        // Same bound for the value string: at most 50 symbols.
        j =0;
        for(k=0; k<50 ;k++)
            if(k < cho_result_len)
                j++;
        char[] value_text = new char[j];

        for(k=0; k<j ;k++)
            value_text[k] = cho_result[k];

        // The entry is keyed by this array instance; the map handed back is replaced, not cleared,
        // by the next CharToUnicode call.
        mDecomposingResults.put(key_text, value_text);
        result_ptr = mDecomposingResults;

        return result_ptr;
    }

}

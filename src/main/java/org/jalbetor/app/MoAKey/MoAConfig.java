/*
 * Holds app-wide settings as static fields: fixed constants for modes, file paths, server
 * locations and size ratios, plus some non-final flags that act as shared mutable state. Other
 * classes read these at call time; KeyDefine and MoAAbout branch on CURRNET_DIVICE on each call,
 * so a new value takes effect on their next call. The static final primitives and strings are
 * compile-time constants that Java copies into the classes using them, so changing one requires
 * rebuilding those classes.
 */
package org.jalbetor.app.MoAKey;

public class MoAConfig {
	
	public static final boolean UNITTEST_RECORDER_ENABLED = false;
	public static final boolean SAMSUNG_DEVICE_ONLY = false;


/************************************************************/

	public static final boolean EXTERNAL_WWW_HELP = false;
	public static final String HELP_WWW_URL_S1 = null;
	public static final String HELP_WWW_URL_P1 = null;
	public static final boolean EXTERNAL_REPORT_TO_WWW = true;
	public static final String MOAKEY_SERVICE_POLICY = "http://www.ime-vendor.example/policy/moakey_service_policy_v2.html";
    public static final String SMARTFILTER_DISCLAIMER = "http://www.ime-vendor.example/smartfilter_disclaimer_v2.html";
	public static final String TRAINER_URL = "http://www.ime-vendor.example/trainer/index.php";
    public static final String TRAINER_INTERFACE_URL = "http://www.ime-vendor.example/trainer/interface.php";
    public static final String FACEBOOK_WWW_URL = "http://www.facebook.com/imevendor";
    public static final String TWITTER_WWW_URL = "http://twitter.com/imevendor";
    public static final String SIGNINPUT_HELP = "http://www.ime-vendor.example/policy/signinput_help.html";

	public static final String HELP_LOCAL_URL_PHONE = "file:///android_asset/moakey_help_phone.html";
	public static final String HELP_LOCAL_URL_PHONE_EN = "file:///android_asset/moakey_help_phone_en.html";
	public static final String HELP_LOCAL_URL_TABLET = "file:///android_asset/moakey_help_tablet.html";
	public static final String HELP_LOCAL_URL_TABLET_EN = "file:///android_asset/moakey_help_tablet_en.html";

	public static boolean GALAXY_TAB_7 = false;
	public static final boolean USE_MOTION_SENSOR = false;
	public static final boolean USE_SPEEDKEY_MMS = true;
	public static boolean USE_TRAINER = true;

	public static final int PHONE = 0;
	public static final int TABLET = 1;
	/**
	 * PHONE is 0 and TABLET is 1. The shown checks only test for PHONE, so any other value takes
	 * the tablet branches.
	 */
	public static int CURRNET_DIVICE = PHONE;

	//PREFERENCE PARAMETERS
	public static final float DEFAULT_GESTURE_THRESHOLD_DP = 33;
	/**
	 * Like DEFAULT_GESTURE_THRESHOLD_DP, this is in dp and must be scaled by display density
	 * before it is compared with pixels: at density 2.0, 30 dp is 60 px.
	 */
	public static final float WQVGA_GESTURE_THRESHOLD_DP = 30;
	/**
	 * A ratio below 1 shrinks what it multiplies: 0.88 × 600 px gives 528 px.
	 */
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_S8 = 0.88f;
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_S4 = 0.9f;
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_S3 = 0.9f;
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_NOTE = 0.92f;
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_FOLD = 0.9f;
	public static final float KEYPAD_HEIGHT_RESIZE_RATIO_FOR_NOTE10 = 0.9f;

	
	public static final int SCREEN_PORTRAIT = 0;
	public final static int SCREEN_LANDSCAPE = 1;

	public static final int INPUT_KOREAN = 0;
	public final static int INPUT_ENGLISH = 1;
	public final static int INPUT_OTHERS = 2;


	public static final int DRAG = 1;
	public static final int DRAG_RE = 2;
	public static final int DRAG_DIAGONAL = 3;
	
	/**
	 * DRAG_NOT is 0 and the other drag values are 1 to 3, so a new drag kind needs a value outside
	 * 0 to 3.
	 */
	public static final int DRAG_NOT = 0;

    public static final boolean DRAG_ALLOW_YI_AH_TRANSITION = false;

    public static final boolean DRAG_USE_RESET_WITH_INOUT = true;

    public static final boolean USE_CANCEL_GESTURE = true;

	/**
	 * DB_FULLPATH repeats the directory text with a trailing slash instead of using
	 * DB_DIRECTORY_PATH, which has none, so a change to the directory must be made in both
	 * strings.
	 */
	public static final String DB_DIRECTORY_PATH = "/data/data/org.jalbetor.app.MoAKey/db";										// db directory path
	public static final String DB_NAME = "moa_kor_db.db";																		// kor db file name
	public static final String DB_FULLPATH = "/data/data/org.jalbetor.app.MoAKey/db/" + DB_NAME;									// full path of kor db file

	public static final String DB_HANJA_NAME = "moa_hanja_db.db";																// hanja db file name
	public static final String DB_HANJA_DIRECTORY_PATH = "/data/data/org.jalbetor.app.MoAKey/";									// hanja db path
	/**
	 * The directory already ends in a slash, so plain concatenation works; DB_SERVER_PATH also
	 * appends DB_HANJA_NAME, so renaming the file renames the download too.
	 */
	public static final String DB_HANJA_FULLPATH = MoAConfig.DB_HANJA_DIRECTORY_PATH + MoAConfig.DB_HANJA_NAME;				// full path of hanja db file
	public static final String DB_SERVER_PATH = "http://www.ime-vendor.example/moa_db/" + DB_HANJA_NAME;						// Server path for download

	public static boolean SHOW_VERSION_UPDATE_USE = true;

	public static boolean KOR_HINT_DISABLE_USE = true;

	public static final int PREF_MOAKEY_POLICY_DISAGREED = 0;																	// preference, policy, disagreed
	public static final int PREF_MOAKEY_POLICY_VER = 2;																			// preference, current policy version
	public static final String PREF_MOAKEY_POLICY = "moakey_policy_agreed";														// preference, refer to policy agreed version

	//*********************** ***********************
	// UserDB version
	public static final int DATABASE_VERSION = 1;																				// user db version
	public static final int DATABASE_LAUNCHER_VERSION = 1;																		// launcher db
	public static final int DATABASE_CONTACT_VERSION = 1;																		// contact db

	// user db name
	public static final String DB_USER_NAME = "moa_user_db.db";																	// user db file name

	// launcher db name
	public static final String DB_LAUNCHER_NAME = "moa_launcher_db.db";															// launcher db name
	/**
	 * These paths use a databases directory rather than the db directory of DB_FULLPATH, and each
	 * repeats the package directory text.
	 */
	public static final String DB_LAUNCHER_FULLPATH = "/data/data/org.jalbetor.app.MoAKey/databases/" + MoAConfig.DB_LAUNCHER_NAME;	// launcher db full path

	// contact db name
	public static final String DB_CONTACT_NAME = "moa_contact_db.db";															// contact db name
	public static final String DB_CONTACT_FULLPATH = "/data/data/org.jalbetor.app.MoAKey/databases/" + MoAConfig.DB_CONTACT_NAME;	// contact db full path

	public static final String DB_HANDWRITING = "/data/data/org.jalbetor.app.MoAKey/KORV10.dat";
	public static final String DB_HANDWRITING_ENG = "/data/data/org.jalbetor.app.MoAKey/ENGV10.dict";
	public static final String DB_HANDWRITING_SERVER = "http://www.ime-vendor.example/moa_db/hw-dic/";
	public static final String ENGINE_HW_SERVER = "http://www.ime-vendor.example/engine/libjni_secime.so";
	public static final String ENGINE_SERVER = "http://www.ime-vendor.example/engine/";

	public static final String DB_OCR_KNOWLEDGE = "/data/data/org.jalbetor.app.MoAKey/data" + "/knowledge_korean.dat";
	public static final String DB_OCR_ENGINE = "/data/data/org.jalbetor.app.MoAKey/data" + "/ocr_engine_kor_hangul.dat";
	public static final String DB_OCR_SERVER = "http://www.ime-vendor.example/moa_db/ocr-dic/";

	/**
	 * KOR_ values are 1 to 5 and EDIT_ values are 0 to 3, so a number alone does not show which
	 * group it belongs to.
	 */
	public final static int KOR_NUM = 1;
	public final static int KOR_ENG = 2;
	public final static int KOR_SYM = 3;
	public final static int KOR_FUN = 4;
	public final static int KOR_HW = 5;

	public final static int EDIT_TEXT = 0;		// general
	public final static int EDIT_EMAIL = 1;
	public final static int EDIT_URL = 2;
	public final static int EDIT_PASSWORD = 3;	// password

	public static final float ONE_HAND_LAND_WIDTH_RESIZE_RATIO = 0.75f;
	/**
	 * In portrait, 0.8 × 1080 px gives 864 px.
	 */
	public static final float ONE_HAND_PORT_WIDTH_RESIZE_RATIO = 0.8f;
	public static final float ONE_HAND_HEIGHT_RESIZE_RATIO = 0.9f;

	public static final boolean USE_KOR_HINT_ON_PASSWORD = true;
	/**
	 * Non-final fields like this one can change at run time, and every class sees the same value.
	 */
	public static int USE_ICON = 0;

	// White label skin
	public static boolean mCustomSkinWhiteLabel = false;
}

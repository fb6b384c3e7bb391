/*
 * Chooses the background Drawable for one keyboard key in the gray theme. The choice depends on
 * the key code, whether the key is pressed, which layout the service is showing and the input-mode
 * flags read from the shared MoAKey service. getInstance refreshes the static references to the
 * service, the styleable set, KeyDefine, the IME options and the bubble state, then returns one
 * shared object. getKeyBackGround reads only those statics, so getInstance must run before it. For
 * the main input view a long chain of key-code tests is walked, comparing the current Keyboard by
 * reference against layouts held on the service; other views choose among the MoA key backgrounds;
 * a final codesLength check can replace either result.
 */
package org.jalbetor.app.MoAKey.GUI;

import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import org.jalbetor.app.MoAKey.KeyDefine;
import org.jalbetor.app.MoAKey.MoAConfig;
import org.jalbetor.app.MoAKey.MoADragCheck;
import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAKeyboardView;
import org.jalbetor.app.MoAKey.MoAPrivateImeOptions;
import org.jalbetor.app.MoAKey.MoAShowKorBubble;
import org.jalbetor.app.MoAKey.R;

/**
 * Holds no per-instance fields; every reference lives in static fields, so all callers share the
 * same collaborators and the same singleton.
 */
public class MoAGetKeyBackGroundImage_gray
{
  /**
   * Source of the gray drawables (function, key, space, focus-out and MoA key backgrounds);
   * reassigned on every getInstance call.
   */
  private static MoAStyleableSet_gray mMoAStyleableSet;
  /**
   * Created by the first getInstance call and never replaced afterwards.
   */
  private static MoAGetKeyBackGroundImage_gray instance;
  /**
   * Owns the input view, every layout holder and the mode flags; while it is still null,
   * getKeyBackGround throws NullPointerException at its first line.
   */
  private static MoAKey mService;
  /**
   * Treated exactly like key code 32 in getKeyBackGround: both skip the regular-key branch and
   * fall through to the space background chain.
   */
  public static final int KEYCODE_SPACE_TIP = -188;
  /**
   * Used here only for its IsEnglishKeyCode and IsLongKeyButtonOnSymbol tests; a new KeyDefine
   * replaces the old one each time getInstance runs.
   */
  private static KeyDefine mKeyDefine;
  public static boolean LOG_OUTPUT = false;
  /**
   * Its isThisKeyEnable result decides, for ordinary key codes, between the normal background and
   * the dim black one.
   */
  private static MoAPrivateImeOptions mMoAPrivateImeOptions;
  /**
   * Its mChangeButtonImage value of 1, 2, 3 or anything else selects the focus-out, refocus-out,
   * diagonal-drag or plain background for Korean-mode keys and for keys of other views.
   */
  private static MoAShowKorBubble mMoAShowKorBubble;

  /**
   * Code outside the package can obtain the object only through getInstance, which also sets up
   * the statics that getKeyBackGround needs.
   */
  protected MoAGetKeyBackGroundImage_gray()
  {
  }

  /**
   * Returns the shared object after re-reading all five collaborators, so it is also the way to
   * refresh them.
   */
  public static MoAGetKeyBackGroundImage_gray getInstance()
  {
    // The reassignments happen before the null check, so a call made after the singleton exists
    // still picks up whatever the other getInstance methods return at that moment.
    mService = MoAKey.getInstance();
    mMoAStyleableSet = MoAStyleableSet_gray.getInstance();
    mKeyDefine = new KeyDefine();
    mMoAPrivateImeOptions = MoAPrivateImeOptions.getInstance();
    mMoAShowKorBubble = MoAShowKorBubble.getInstance();
    // Lazy creation; later calls return the same object.
    if (instance == null) {
      instance = new MoAGetKeyBackGroundImage_gray();
    }
    return instance;
  }

  /**
   * keyCode picks the branch, isDown switches to the pressed variant where one exists, and view
   * decides between the input-view chain and the MoA key chain. The first matching test wins, so
   * the order of the else-if chain is part of the behavior: moving a test changes which background
   * a code gets.
   */
  public Drawable getKeyBackGround(int keyCode, int codesLength, boolean isDown, MoAKeyboardView view) {
    // The layout is always taken from the service's input view, even when a different view is
    // passed. Each layout test compares by reference against a holder's keyboard field, so a
    // Keyboard not stored on the service matches no list and reaches each list's final else.
    Keyboard curKeys = mService.mInputView.getKeyboard();
    Drawable temp = null;

    // Identity comparison: any MoAKeyboardView other than the service's input view goes to the MoA
    // key chain at the bottom.
    if (view == mService.mInputView) {
      if (keyCode == Keyboard.KEYCODE_SHIFT)
      {
        // Caps lock on gives the caps drawable from resources; plain shift or shift off uses the
        // shared function-key background.
        if (mService.getIsCapsLockOn())
          temp = view.getResources().getDrawable(R.drawable.qwerty_port_bg_caps_xml_gray);
        else
          temp = mMoAStyleableSet.mFunctionKeyBackground_gray;
      }
      else if (keyCode == -116)
        temp = view.getResources().getDrawable(R.drawable.sip_key_bg_option_left);
      else if (keyCode == -117)
        temp = view.getResources().getDrawable(R.drawable.sip_key_bg_option_right);
      else if (keyCode == -153)
        temp = view.mKeyDimBackground_color_black;
      else if ((-5 == keyCode) && ((curKeys == mService.mHangulKeyboard_multi.keyboard) || (curKeys == mService.mLauncherKorMoAMultiKeyboard.keyboard)))
        temp = mMoAStyleableSet.mMoAInKeyBackground_gray;
      else if (keyCode == -171)
      {
        // Korean layouts
        if ((curKeys == mService.mHangulKeyboard.keyboard) || (curKeys == mService.mHangulKeyboard_multi.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty.keyboard) || (curKeys == mService.mHangulKeyboard_cji.keyboard) || (curKeys == mService.mHangulKeyboard_sky.keyboard) || (curKeys == mService.mHangulKeyboard_naragul.keyboard))
          temp = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
        else if (isDown)
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
        else
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
      }
      else if (keyCode == -172)
      {
        // For -172 the split is three-way: Korean layouts get the above selector, English layouts
        // the select background, and every other layout the right selector; isDown picks the
        // _press variant.
        if ((curKeys == mService.mHangulKeyboard.keyboard) || (curKeys == mService.mHangulKeyboard_multi.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty.keyboard) || (curKeys == mService.mHangulKeyboard_cji.keyboard) || (curKeys == mService.mHangulKeyboard_sky.keyboard) || (curKeys == mService.mHangulKeyboard_naragul.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above);
        }
        // English layouts
        else if ((curKeys == mService.mHangulKeyboard_eng.keyboard) || (curKeys == mService.mHangulKeyboard_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_multi_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng_email.keyboard) || 
          (curKeys == mService.mHangulKeyboard_qwerty_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_url.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sky_eng.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_naragul_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng_url.keyboard))
          temp = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
        else if (isDown)
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
        else
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
      }
      else if (keyCode == -173)
      {
        // Example: keyCode -173 on mHangulKeyboard_sky_eng with isDown true misses the Korean
        // list, matches the English list and returns black_selecter_above_press; on a symbol
        // layout the result would be blueblack_selecter_select.
        if ((curKeys == mService.mHangulKeyboard.keyboard) || (curKeys == mService.mHangulKeyboard_multi.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty.keyboard) || (curKeys == mService.mHangulKeyboard_cji.keyboard) || (curKeys == mService.mHangulKeyboard_sky.keyboard) || (curKeys == mService.mHangulKeyboard_naragul.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
        }
        else if ((curKeys == mService.mHangulKeyboard_eng.keyboard) || (curKeys == mService.mHangulKeyboard_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_multi_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng_email.keyboard) || 
          (curKeys == mService.mHangulKeyboard_qwerty_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_url.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sky_eng.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_naragul_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng_url.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above);
        }
        // Symbol layouts
        else if ((curKeys == mService.mHangulKeyboard_sym.keyboard) || (curKeys == mService.mHangulKeyboard_sym2.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym3.keyboard) || 
          (curKeys == mService.mHangulKeyboard_qwerty_sym.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_cji_sym.keyboard) || 
          (curKeys == mService.mHangulKeyboard_cji_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_cji_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_sky_sym.keyboard) || (curKeys == mService.mHangulKeyboard_sky_sym2.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sky_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym3.keyboard))
          temp = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
        else if (isDown)
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
        else
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
      }
      else if (keyCode == -174)
      {
        // For -174, Korean and English layouts share the right selector, symbol layouts use the
        // above one, and the two half-handwriting layouts use the right one. Any other layout gets
        // black_selecter_select regardless of isDown.
        if ((curKeys == mService.mHangulKeyboard.keyboard) || (curKeys == mService.mHangulKeyboard_multi.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty.keyboard) || (curKeys == mService.mHangulKeyboard_cji.keyboard) || (curKeys == mService.mHangulKeyboard_sky.keyboard) || (curKeys == mService.mHangulKeyboard_naragul.keyboard) || 
          (curKeys == mService.mHangulKeyboard_eng.keyboard) || (curKeys == mService.mHangulKeyboard_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_multi_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_multi_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_eng_email.keyboard) || 
          (curKeys == mService.mHangulKeyboard_qwerty_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_cji_eng_url.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sky_eng.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_sky_eng_url.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng.keyboard) || 
          (curKeys == mService.mHangulKeyboard_naragul_eng_email.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_eng_url.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
        }
        else if ((curKeys == mService.mHangulKeyboard_sym.keyboard) || (curKeys == mService.mHangulKeyboard_sym2.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_multi_sym3.keyboard) || 
          (curKeys == mService.mHangulKeyboard_qwerty_sym.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_qwerty_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_cji_sym.keyboard) || 
          (curKeys == mService.mHangulKeyboard_cji_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_cji_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_sky_sym.keyboard) || (curKeys == mService.mHangulKeyboard_sky_sym2.keyboard) || 
          (curKeys == mService.mHangulKeyboard_sky_sym3.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym2.keyboard) || (curKeys == mService.mHangulKeyboard_naragul_sym3.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_above);
        }
        else if ((curKeys == mService.mHalfHandwritingKORKeyboard.keyboard) || (curKeys == mService.mHalfHandwritingKeyboard.keyboard))
        {
          if (isDown)
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
          else
            temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
        }
        else
          temp = view.getResources().getDrawable(R.drawable.black_selecter_select);
      }
      else if (keyCode == -212)
      {
        // For -212 only the two half-handwriting layouts get the select background; all other
        // layouts get the right selector, pressed or not.
        if ((curKeys == mService.mHalfHandwritingKORKeyboard.keyboard) || (curKeys == mService.mHalfHandwritingKeyboard.keyboard))
          temp = view.getResources().getDrawable(R.drawable.blueblack_selecter_select);
        else if (isDown)
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right_press);
        else
          temp = view.getResources().getDrawable(R.drawable.black_selecter_right);
      }
      else if (view.isNormalSoftkeys(keyCode))
        temp = mMoAStyleableSet.mFunctionKeyBackground_gray;
      else if ((mKeyDefine.IsEnglishKeyCode(keyCode)) && (mService.isAlphabetMode()))
      {
        // Only caps lock on together with a press gives the caps background; every other
        // combination yields mEngLongKey1Background_gray.
        if ((mService.getIsCapsLockOn()) && (isDown))
          temp = mMoAStyleableSet.mEngCaps1Background_gray;
        else if ((!mService.getIsCapsLockOn()) && (mService.getIsShiftMode()) && (isDown))
          temp = mMoAStyleableSet.mEngLongKey1Background_gray;
        else
          temp = mMoAStyleableSet.mEngLongKey1Background_gray;
      }
      else if ((mKeyDefine.IsLongKeyButtonOnSymbol(keyCode)) && (mService.isSymbolMode()))
        temp = mMoAStyleableSet.mSymbol1LongKey1Background_gray;
      else if (keyCode == -115)
        temp = view.mKeyDimBackground_black;
      else if (keyCode == -233)
        temp = view.mKeyTransparentNull;
      else if (keyCode == -234)
        temp = view.mKeyTransparentAlpha;
      else if ((keyCode == -284) || (keyCode == -285))
        temp = mMoAStyleableSet.mEmptyKeyBackground_gray;
      else if ((keyCode != 32) && (keyCode != KEYCODE_SPACE_TIP))
      {
        // Reached by every code not matched above except 32 and KEYCODE_SPACE_TIP. Portrait and
        // landscape make the same choice: a disabled key gets the dim black background, an enabled
        // key in Korean or Korean launcher mode follows mChangeButtonImage, and any other enabled
        // key gets mKeyBackground_gray.
        if (mService.mDisplayMode == MoAConfig.SCREEN_PORTRAIT)
        {
          // The IME options can switch individual keys off; a switched-off key is drawn dim rather
          // than hidden.
          if (mMoAPrivateImeOptions.isThisKeyEnable(keyCode))
          {
            // Number mode and every non-Korean mode end on mKeyBackground_gray here.
            if ((mService.isKoreanMode()) || (mService.isKorLauncherMode()))
            {
              // Example: in Korean mode with mChangeButtonImage 2 and keyCode 7, the enabled check
              // passes and mReFocusOutKeyBackground_gray is returned; with mChangeButtonImage 0
              // the same key gets mKeyBackground_gray.
              if (mMoAShowKorBubble.mChangeButtonImage == 1) {
                if ((keyCode != 1) && (keyCode != 2) && (keyCode != 3) && (keyCode != 4) && (keyCode != 5))
                  temp = mMoAStyleableSet.mFocusOutKeyBackground_gray;
                else
                  temp = mMoAStyleableSet.mFocusOutKeyBackground_gray;
              }
              else if (mMoAShowKorBubble.mChangeButtonImage == 2) {
                if ((keyCode != 1) && (keyCode != 2) && (keyCode != 3) && (keyCode != 4) && (keyCode != 5))
                  temp = mMoAStyleableSet.mReFocusOutKeyBackground_gray;
                else
                  temp = mMoAStyleableSet.mReFocusOutKeyBackground_gray;
              }
              else if (mMoAShowKorBubble.mChangeButtonImage == 3) {
                if ((keyCode != 1) && (keyCode != 2) && (keyCode != 3) && (keyCode != 4) && (keyCode != 5))
                  temp = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_gray;
                else
                  temp = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_gray;
              }
              else if ((keyCode != 1) && (keyCode != 2) && (keyCode != 3) && (keyCode != 4) && (keyCode != 5))
                temp = mMoAStyleableSet.mKeyBackground_gray;
              else
                temp = mMoAStyleableSet.mKeyBackground_gray;
            }
            else if (mService.isNumberMode())
              temp = mMoAStyleableSet.mKeyBackground_gray;
            else
              temp = mMoAStyleableSet.mKeyBackground_gray;
          }
          else
            temp = view.mKeyDimBackground_black;
        }
        else if (mMoAPrivateImeOptions.isThisKeyEnable(keyCode))
        {
          // Landscape path, same mapping as portrait: 1, 2 and 3 map to focus-out, refocus-out and
          // diagonal; anything else gives the plain key background.
          if ((mService.isKoreanMode()) || (mService.isKorLauncherMode()))
          {
            if (mMoAShowKorBubble.mChangeButtonImage == 1)
              temp = mMoAStyleableSet.mFocusOutKeyBackground_gray;
            else if (mMoAShowKorBubble.mChangeButtonImage == 2)
              temp = mMoAStyleableSet.mReFocusOutKeyBackground_gray;
            else if (mMoAShowKorBubble.mChangeButtonImage == 3)
              temp = mMoAStyleableSet.mtextinput_moa_button1_press_drag_back_Diagonal_gray;
            else
              temp = mMoAStyleableSet.mKeyBackground_gray;
          }
          else
            temp = mMoAStyleableSet.mKeyBackground_gray;
        }
        else
          temp = view.mKeyDimBackground_black;
      }
      else if (MoADragCheck.mChangeButtonImageForFoucsOut == 1)
        temp = mMoAStyleableSet.mSpaceFocusBackground_gray;
      else if (MoADragCheck.mChangeButtonImageForFoucsOut == 2)
        temp = mMoAStyleableSet.mSpaceFocusBackground_gray;
      else
      {
        // Space or KEYCODE_SPACE_TIP with the drag focus-out flag at 1 or 2 has already taken
        // mSpaceFocusBackground_gray. Here the popup variant needs all three of popup on, Korean
        // mode and MOAKEY Korean mode; any one false gives the popup-off background.
        if ((mService.mMoAPopupOnOff) && (mService.isKoreanMode()) && (mService.hasMOAKEYKoreanMode()))
          temp = mMoAStyleableSet.mSpaceKeyBackground_gray;
        else
          temp = mMoAStyleableSet.mSpaceKeyBackground_gray_popupoff;
      }
    }
    else {
      // In other views, codes 21, 23 and 22 get fixed MoA backgrounds; this chain ignores isDown
      // and the current layout.
      if (keyCode == 21) {
        temp = mMoAStyleableSet.mMoAInKeyBackground_gray;
      } else if (keyCode == 23) {
        temp = mMoAStyleableSet.mMoAChenKeyBackground_gray;
      } else if (keyCode == 22) {
        temp = mMoAStyleableSet.mMoAJiKeyBackground_gray;
      } else {
        // Bubble state is tested before the long-press flag, so with mChangeButtonImage 3 and a
        // long press active the diagonal background wins over the long-press one.
        if (mMoAShowKorBubble.mChangeButtonImage == 1)
          temp = mMoAStyleableSet.mFocusOutMoAJaKeyBackground_gray;
        else if (mMoAShowKorBubble.mChangeButtonImage == 2)
          temp = mMoAStyleableSet.mReFocusOutMoAJaKeyBackground_gray;
        else if (mMoAShowKorBubble.mChangeButtonImage == 3)
          temp = mMoAStyleableSet.mDiagonalMoAJaKeyBackground_gray;
        else if (MoADragCheck.mChangeButtonImageForLongPress)
          temp = mMoAStyleableSet.mLongMoAJaKeyBackground_gray;
        else {
          temp = mMoAStyleableSet.mMoAJaKeyBackground_gray;
        }

      }

    }

    // This override runs after every branch, both for the main input view and for other views, so
    // any codesLength above 1 forces the function-key background whatever key code was passed. It
    // must stay last or the branch result would win.
    if (codesLength > 1)
      temp = mMoAStyleableSet.mFunctionKeyBackground_gray;

    // Example: keyCode 21 in another view with codesLength 2 returns mFunctionKeyBackground_gray,
    // not mMoAInKeyBackground_gray, because the override runs after the branch.
    return temp;
  }
}

/*
 * Runs a single dialog, hosted by an activity, for editing the sentence stored on one keyboard key
 * slot. A slot is either a QWERTY key or one of four Hangul keys. onCreate builds and shows a
 * dialog that cannot be cancelled by tapping outside it. Once the dialog is showing, its show
 * listener reads the intent extras "code", "hide" and "text". From them it picks the edit mode and
 * slot, loads the slot labels into mKeyCodes and sets up hidden input. The shared fields
 * mEditMode, mCurrentCode and mCurrentCodeIndex decide which slot the OK button saves and the
 * reset button clears. A text watcher keeps OK and the hide checkbox enabled in step with the text
 * length, and the slot picker lets the user move to another slot in the same mode.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Every dialog button calls finish(), so the activity lives only as long as its dialog.
 */
public class MoAUserSentenceDialog extends Activity {
    private final boolean LOG_OUTPUT = false;
    private final String TAG = "usersen";
    
    private Button mKeySelBtn;
    private EditText mUserSentence;
    private TableRow mHideRow;
    private CheckBox mHideCheckBox;
    private TextView mUserSenMsg;
    
    /**
     * Labels of the slots in the current mode, copied in by copyHangulCode or copyQwertyCode. It
     * stays null until the show listener picks a mode, and both the slot button text and the
     * picker index into it.
     */
    private String[] mKeyCodes;
    private final int QWERTY_MODE = 0;
    private final int HANGUL_MODE = 1;
    /**
     * The order gives indices 0 to 3, which match getIndexHangulUserSentence and the
     * set_user_sentence_1 to _4 calls in saveUserSentence.
     */
    private final String[] HANGUL_CODES = {"ㅋ", "ㅌ", "ㅊ", "ㅍ"};
    
    /**
     * Position of the selected slot in mKeyCodes; Hangul saves go to the slot at this index.
     */
    private int mCurrentCodeIndex = 0;
    /**
     * Key code of the selected slot, taken from the intent or the picker; QWERTY saves and resets
     * are keyed by this code.
     */
    private int mCurrentCode = 0;
    /**
     * Holds QWERTY_MODE or HANGUL_MODE, and every save, reset, default lookup and picker branch
     * switches on it.
     */
    private int mEditMode = 0;
    private boolean mIsAutoSave = false;
    /**
     * Set when hidden input is imposed on show, so the text watcher never re-enables the hide
     * checkbox after that.
     */
    private boolean mIsHideForced = false;
    
    
    private View mContentView;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // If the portrait request throws IllegalStateException, it is ignored and the dialog still
        // opens in the current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {

        }
        
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because it becomes the custom view of the AlertDialog built
        // below.
        mContentView = inflater.inflate(R.layout.user_sentence_dialog, null);
        mContentView.setMinimumWidth(300);
        
        mKeySelBtn = (Button)mContentView.findViewById(R.id.user_sentence_btn);
        mUserSentence = (EditText)mContentView.findViewById(R.id.user_sentence_text);
        mHideRow = (TableRow)mContentView.findViewById(R.id.user_sentence_hide_row);
        mHideCheckBox = (CheckBox)mContentView.findViewById(R.id.user_sentence_hide_text);
        mUserSenMsg = (TextView)mContentView.findViewById(R.id.user_sentence_msg);
        mUserSentence.addTextChangedListener(mTxtWatcher);
        mUserSentence.setMaxEms(30);
        
        // The hide row stays hidden unless the show listener lands on a QWERTY slot; Hangul slots
        // never offer hiding.
        mHideRow.setVisibility(View.GONE);
        
        mKeySelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCodeSelector();
            }
            
        });
        
        // Whatever the click toggled, the help dialog then fixes the final state: OK checks the
        // box and cancel unchecks it.
        mHideCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(getBaseContext());
                helpBuilder.setMessage(R.string.user_sentence_hide_checkbox_help_msg);
                helpBuilder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mHideCheckBox.setChecked(true);
                                dialog.dismiss();
                            }
                        });

                helpBuilder.setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mHideCheckBox.setChecked(false);
                                dialog.dismiss();
                            }
                        });
                // Helps more dialog will be shown
                AlertDialog helpDialog = helpBuilder.create();
                Window window =helpDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Attaching the help dialog to the content view's window token as an
                // attached-dialog type lets it show over the sentence dialog. FLAG_NOT_FOCUSABLE
                // stops it from taking input focus away from the text field.
                lp.token = mContentView.getApplicationWindowToken();
                lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                window.setAttributes(lp);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                helpDialog.show();
            }
            
        });
        
        mHideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The password variation masks the text and the visible-password variation shows
                // it. Changing the input type can move the cursor, so the selection is put back at
                // the end.
                if(isChecked) {
                    mUserSentence.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mUserSentence.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mUserSentence.setSelection(mUserSentence.getText().length());
            }
            
        });
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(mContentView);
        
        // Only the three buttons or Back can close the dialog, and each of those paths finishes
        // the activity.
        builder.setCancelable(false);
        
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The sentence is saved into the slot chosen by mEditMode, together with the
                // checkbox state (used only for QWERTY slots).
                saveUserSentence(mUserSentence.getText().toString(), 
                                 mHideCheckBox.isChecked());
                finish();
            }
        });
        
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                finish();
            }
        });
        
        // Reset removes a QWERTY slot's sentence by key code. For a Hangul slot it saves an empty
        // string at mCurrentCodeIndex.
        builder.setNegativeButton(R.string.spellchecker_reset, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (mEditMode == QWERTY_MODE) {
                    MoAKey.mMoAUserSymDataStore.removeQwertyUserSentence(mCurrentCode, getApplicationContext());
                }
                else if (HANGUL_MODE == mEditMode) {
                    saveUserSentence("", false);
                }
                dialog.dismiss();
                finish();
            }
        });
        
        mDialog = builder.create(); 
        // The listener runs only after the dialog is shown, when getButton returns real buttons
        // that it can hide or disable.
        mDialog.setOnShowListener(dlgShowListener);
        Window window = mDialog.getWindow();
        // Pan mode slides the window so the soft keyboard does not cover the text field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDialog.show();
        // The field is still empty here, so OK normally starts disabled. Text filled in later by
        // the show listener fires mTxtWatcher, which enables it.
        if(mDialog != null && mDialog.isShowing() && mUserSentence != null && mUserSentence.length() > 0) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        // Disables the window transition animation so only the dialog appears to open.
        overridePendingTransition(0,0);
        super.onResume();
        
    }
    
    private void copyHangulCode() {
        // Fills mKeyCodes with a copy of the Hangul labels, so the picker and slot button show
        // those four letters.
        mKeyCodes = new String[HANGUL_CODES.length];
        System.arraycopy(HANGUL_CODES, 0, mKeyCodes, 0, mKeyCodes.length);
    }
    
    private void copyQwertyCode() {
        // Fills mKeyCodes with a copy of the QWERTY labels, index-aligned with QWERTY_KEYCODE as
        // showCodeSelector assumes.
        mKeyCodes = new String[MoAUserSymDataStore.USER_SENTENCE_CODE.length];
        System.arraycopy(MoAUserSymDataStore.USER_SENTENCE_CODE, 0, mKeyCodes, 0, mKeyCodes.length);
    }
    
    /**
     * Returns false only when the trimmed text has length 1 and the untrimmed text equals the
     * slot's default. For example, " x" trims to length 1 but does not equal "x", so it returns
     * true. A missing field or text also returns true.
     */
    private boolean isUserSentenceExists(int index) {
        if(mUserSentence == null || mUserSentence.getText() == null) {
            return true;
        }
        if (mUserSentence.getText().toString().trim().length() == 1
            && getDefaultUserSentence(index).equals(mUserSentence.getText().toString())) {
            return false;
        }
        return true;
    }
    
    /**
     * For QWERTY the default comes from USER_SENTENCE_DEFAULT when the MoAKey instance and store
     * exist and the index is in range. For Hangul it comes from one of four getters for index 0 to
     * 3. Any other case returns null.
     */
    private String getDefaultUserSentence(int index) {
        MoAKey mk = MoAKey.getInstance();
        if (mEditMode == QWERTY_MODE) {
            if (mk != null && MoAKey.mMoAUserSymDataStore != null && MoAUserSymDataStore.USER_SENTENCE_DEFAULT.length > index) {
                return MoAUserSymDataStore.USER_SENTENCE_DEFAULT[index];
            }
        } else if (HANGUL_MODE == mEditMode) {
            if (index == 0) return MoAKey.mMoAUserSymDataStore.get_default_sentence_1().toString();
            else if (index == 1) return MoAKey.mMoAUserSymDataStore.get_default_sentence_2().toString();
            else if (index == 2) return MoAKey.mMoAUserSymDataStore.get_default_sentence_3().toString();
            else if (index == 3) return MoAKey.mMoAUserSymDataStore.get_default_sentence_4().toString();
        }
        return null;
    }
    
    /**
     * Maps key codes 16 to 19 onto slots 0 to 3 and, on a match, loads the Hangul labels as a side
     * effect. Any other code returns -1 and leaves mKeyCodes as it was.
     */
    private int getIndexHangulUserSentence(int keyCode) {
        int index = -1;
        if (16 == keyCode)       index = 0;//ㅋ
        else if (17 == keyCode)  index = 1;//ㅌ
        else if (18 == keyCode)  index = 2;//ㅊ
        else if (19 == keyCode)  index = 3;//ㅍ
        
        if (index >= 0) {
            copyHangulCode();
        }
        return index;
    }

    /**
     * QWERTY saves are keyed by mCurrentCode and store the hide flag, and happen only when the
     * MoAKey instance and store exist. Hangul saves are keyed by mCurrentCodeIndex, ignore the
     * flag, and do nothing for an index outside 0 to 3.
     */
    private void saveUserSentence(String userSentence, boolean hideInput) {
        MoAKey mk = MoAKey.getInstance();
        if (mEditMode == QWERTY_MODE) {
            if (mk != null && MoAKey.mMoAUserSymDataStore != null) {
                MoAKey.mMoAUserSymDataStore.addQwertyUserSentence(mCurrentCode, userSentence, hideInput, getApplicationContext());
            }
        } else if (HANGUL_MODE == mEditMode) {
            switch (mCurrentCodeIndex) {
            case 0: MoAKey.mMoAUserSymDataStore.set_user_sentence_1(userSentence, getApplicationContext());break;
            case 1: MoAKey.mMoAUserSymDataStore.set_user_sentence_2(userSentence, getApplicationContext());break;
            case 2: MoAKey.mMoAUserSymDataStore.set_user_sentence_3(userSentence, getApplicationContext());break;
            case 3: MoAKey.mMoAUserSymDataStore.set_user_sentence_4(userSentence, getApplicationContext());break;
            }
        }
    }
    
    /**
     * Builds a run of asterisks of the given length, so 3 gives "***"; zero or a negative length
     * gives "".
     */
    private String getAsterisk(int length) {
        if (length < 1) return "";
        StringBuilder asterisk = new StringBuilder();
        for (int i = 0; i < length; i++) {
            asterisk.append("*");
        }
        return asterisk.toString();
    }
    
    /**
     * Lists every slot as "label : sentence". A hidden QWERTY sentence shows only its first
     * character followed by asterisks, so "hello" appears as "h****". That requires a stored
     * hidden sentence of at least one character.
     */
    private void showCodeSelector() {
        ArrayAdapter<CharSequence> adapter =
            new ArrayAdapter<CharSequence>(this, android.R.layout.simple_dropdown_item_1line);
        MoAUserSymDataStore moaUserSymStore = MoAUserSymDataStore.getInstance();
        if (mEditMode == QWERTY_MODE) {
            // The stored sentences, QWERTY_KEYCODE and USER_SENTENCE_CODE are read with the same
            // index i, so all three must stay in one order.
            String userSentences[] = moaUserSymStore.getQwertyUserSentenceAll(this);
            for (int i = 0; i < MoAUserSymDataStore.QWERTY_KEYCODE.length; i++) {
                String keyDescription = new String();
                if(!moaUserSymStore.getHiddenQwertyUserSentence(MoAUserSymDataStore.QWERTY_KEYCODE[i], this)) {
                    keyDescription = String.format("%s : %s", 
                                                            MoAUserSymDataStore.USER_SENTENCE_CODE[i], userSentences[i]);
                } else {
                    keyDescription = String.format("%s : %s%s", 
                                        MoAUserSymDataStore.USER_SENTENCE_CODE[i], 
                                        userSentences[i].substring(0,1), 
                                        getAsterisk(userSentences[i].length() - 1));
                }
                adapter.add(keyDescription);
            }
        } else if (HANGUL_MODE == mEditMode) {
            String[] userSentences = moaUserSymStore.get_hangul_user_sentence_all(this); 
            // The Hangul labels come from mKeyCodes, which getIndexHangulUserSentence filled when
            // the mode was chosen.
            for (int i = 0; i < mKeyCodes.length; i++) {
                String keyDescription = String.format("%s : %s", 
                                                        mKeyCodes[i], userSentences[i]);
                adapter.add(keyDescription);
            }
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.user_url_key);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen slot is the one saved or reset: Hangul slots by index, QWERTY slots
                // by key code.
                mCurrentCodeIndex = which;
                if (mEditMode == QWERTY_MODE) mCurrentCode = MoAUserSymDataStore.QWERTY_KEYCODE[which];
                // Only the slot button label changes here; the text field keeps what the user
                // typed.
                mKeySelBtn.setText(mKeyCodes[mCurrentCodeIndex]);
            }
        });
        
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * OK is enabled whenever the field is non-empty. The hide checkbox needs at least two
     * characters and no forced hiding. So "a" enables only OK, while "ab" enables both unless
     * mIsHideForced is set.
     */
    TextWatcher mTxtWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if(mDialog != null && mDialog.isShowing() && mUserSentence != null && mUserSentence.length() > 0) {
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                
                if(mUserSentence.length() > 1 && !mIsHideForced) {
                    mHideCheckBox.setEnabled(true);
                } else {
                    mHideCheckBox.setEnabled(false);
                }
            } else {
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                mHideCheckBox.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
    };
    
    DialogInterface.OnShowListener dlgShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            Intent intent = getIntent();
            
            if(intent != null) {
                // "code" is the slot's key code or -1 for auto-save, and "hide" defaults to false
                // when absent.
                mCurrentCode = intent.getExtras().getInt("code");
                boolean isHideInput = intent.getExtras().getBoolean("hide", false);
                
                if (mCurrentCode == -1) {
                    //Auto save mode
                    mHideRow.setVisibility(View.VISIBLE);
                    // Takes the first empty QWERTY slot, falling back to 122 (slot 0) when every
                    // slot is filled. The reset button is hidden and input is always hidden in
                    // this mode.
                    mCurrentCodeIndex = getIndexQwertyUserSentence(getEmptyQwertyCode());
                    mEditMode = QWERTY_MODE;
                    mKeySelBtn.setText(mKeyCodes[mCurrentCodeIndex]);
                    if(mDialog != null && mDialog.isShowing()) {
                        mUserSenMsg.setText(String.format(getString(R.string.user_sentence_msg_autosave), mKeyCodes[mCurrentCodeIndex].toUpperCase()));
                        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
                    }
                    mUserSentence.setPrivateImeOptions("defaultInputmode=english;");
                    isHideInput = true;
                } else {
                    
                    // Hangul codes are tried first, then QWERTY codes, and any other code falls
                    // back to QWERTY slot 0. The hide row is shown only in the QWERTY branch.
                    if (getIndexHangulUserSentence(mCurrentCode) >= 0) {
                        mCurrentCodeIndex = getIndexHangulUserSentence(mCurrentCode);
                        mEditMode = HANGUL_MODE;
                        mKeySelBtn.setText(mKeyCodes[mCurrentCodeIndex]);
                        mUserSentence.setPrivateImeOptions("defaultInputmode=default;");
                        if(mDialog != null && mDialog.isShowing()) {
                            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        }
                    } else if (getIndexQwertyUserSentence(mCurrentCode) >= 0) {
                        mHideRow.setVisibility(View.VISIBLE);
                        mCurrentCodeIndex = getIndexQwertyUserSentence(mCurrentCode);
                        mEditMode = QWERTY_MODE;
                        mKeySelBtn.setText(mKeyCodes[mCurrentCodeIndex]);
                        // A true "hide" extra wins; otherwise the slot's stored hidden flag
                        // decides.
                        if(!isHideInput) {
                            isHideInput = MoAKey.mMoAUserSymDataStore.getHiddenQwertyUserSentence(mCurrentCode, getApplicationContext());
                        }
                        if(mDialog != null && mDialog.isShowing()) {
                            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        }
                        mUserSentence.setPrivateImeOptions("defaultInputmode=english;");
                    } else {
                        mCurrentCodeIndex = getIndexQwertyUserSentence(122);
                        mEditMode = QWERTY_MODE;
                        mKeySelBtn.setText(mKeyCodes[mCurrentCodeIndex]);
                        mUserSentence.setPrivateImeOptions("defaultInputmode=english;");
                    }
                }

                // Setting the text fires mTxtWatcher, which updates OK and the checkbox before the
                // hide handling below runs.
                String userSen = intent.getExtras().getString("text");
                if (userSen != null && userSen.length() > 0) {
                    mUserSentence.setText(userSen);
                    mUserSentence.setSelection(mUserSentence.getText().length());
                }
                
                if (isHideInput) {
                    // setChecked(true) also fires the checked listener, and the checkbox is then
                    // locked. mIsHideForced stops the watcher from unlocking it.
                    mIsHideForced = true;
                    mHideCheckBox.setChecked(true);
                    mHideCheckBox.setEnabled(false);
                    mUserSentence.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mUserSentence.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    if(mUserSentence.getText() != null && mUserSentence.getText().length() > 1) {
                        mHideCheckBox.setEnabled(true);
                    } else {
                        mHideCheckBox.setEnabled(false);
                    }
                }
                
                // Reset stays enabled unless the field holds only the slot's one-character
                // default, as decided by isUserSentenceExists.
                if (isUserSentenceExists(mCurrentCodeIndex)) {
                    if(mDialog != null && mDialog.isShowing()) {
                        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                    }
                } else {
                    if(mDialog != null && mDialog.isShowing()) {
                        mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                    }
                }
            }
            
            // Asks for the soft keyboard on the sentence field so typing can start at once.
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            
            if(imm != null) {
                imm.showSoftInput(mUserSentence, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        
    };

    /**
     * Back closes the activity directly, because the dialog itself is not cancelable.
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
    
    /**
     * Walks QWERTY_KEYCODE in order and returns the first code whose slot is empty. It returns
     * 122, which getIndexQwertyUserSentence maps to slot 0, when none is empty.
     */
    private int getEmptyQwertyCode() {
        for (int i = 0; i < MoAUserSymDataStore.QWERTY_KEYCODE.length; i++) {
            if (MoAKey.mMoAUserSymDataStore.isQwertyUserSentenceKeyEmpty(MoAUserSymDataStore.QWERTY_KEYCODE[i], getApplicationContext())) {
                return MoAUserSymDataStore.QWERTY_KEYCODE[i];
            }
        }
        return 122;
    }
    
    // Key codes are the character codes of z, x, c, v, b, n, m
    private int getIndexQwertyUserSentence(int keyCode) {
        // The index is the slot's position in QWERTY_KEYCODE and USER_SENTENCE_CODE. A match also
        // loads the QWERTY labels, and an unknown code returns -1 with mKeyCodes left as it was.
        int index = -1;
        
        if (122 == keyCode) {
            index = 0;
            copyQwertyCode();
        }
        else if (120 == keyCode) index = 1;
        else if (99 == keyCode) index = 2;
        else if (118 == keyCode) index = 3;
        else if (98 == keyCode) index = 4;
        else if (110 == keyCode) index = 5;
        else if (109 == keyCode) index = 6;
        
        if (index >= 0) {
            copyQwertyCode();
        }

        return index;
    }

}

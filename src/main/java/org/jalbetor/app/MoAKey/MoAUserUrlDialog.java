/*
 * Runs as a dialog-only activity that lets the user add, edit, delete and list URL shortcuts
 * grouped under letter keys A to Z, stored through the MoAUserUrlData singleton. getDefaultText
 * reads the intent's "mode" extra first and fills the shared fields mSzUrl, mSzUrlName and
 * mSzUrlCode. onCreate then opens one of three dialogs: help, the list for one key, or the input
 * form. Those fields are shared by every dialog, text watcher and button handler, so a value
 * chosen in one dialog, such as a key picked in the selector, is what the next dialog saves or
 * shows. createInputView must build the form's views before openUrlInputDlg puts them in a dialog,
 * and the dialog paths end by calling finish().
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MoAUserUrlDialog extends Activity {
    private final boolean LOG_OUTPUT = false;
    private final String TAG = "surl";
    /**
     * A letter key that already holds this many entries is left out of the key selector;
     * openListViewDlg uses the same limit of 9 when deciding whether to offer the add button.
     */
    private final static int MAX_ITEM = 9;

    private MoAKey          mService;
    private Context         mContext;
    private AlertDialog     mOptionsDialog;
    private MoAUserUrlData  mDataHelper = null;
    private View            mDialogLayout;
    private View            mCustomTitleContainer;
    private EditText        mUrlEntry;
    private EditText        mNameEntry;
    private String          mSzUrl = "";
    private String          mSzUrlName = "";
    private String          mSzUrlCode = "";
    private CheckBox        mRepresentUrl;
    private boolean         mBoolUrlRep = false;
    private boolean         mIsUserEditName = false; // 사용자가 이름을 편집했는지 여부 (URL 입력시 자동으로 이름 입력하는 것 방지)
    private String          mSzUrlNameOld = ""; // 키 변경 처리를 위해 기존 이름 백업해둠
    private Button          mKeySelBtn;
    private TextView        mTitleTextView;
    private Button          mTitleButton;
    private AlertDialog     mIntroDialog = null;
    private AlertDialog     mCodeSelectDialog = null;
    /**
     * Index i of this array corresponds to the character 65 + i, so the selectors store row
     * indexes and turn them back into letters with +65; for example, index 6 becomes 'G'.
     */
    final String[] keys = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z" };
    /**
     * Stays NONE unless getDefaultText sets it from the intent; NONE, NEW and EDIT, and SHOW_INTRO
     * when the keyboard service is absent, all make onCreate open the input form.
     */
    private DIALOG_MODE mDialogMode = DIALOG_MODE.NONE;
    public enum DIALOG_MODE { NONE, EDIT, NEW, SHOW_INTRO, LIST_VIEW }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        // If the orientation request throws IllegalStateException, the exception is ignored so the
        // dialogs still open.
        try { this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ); } catch ( IllegalStateException e ) { }

        mService = MoAKey.getInstance();
        mContext = this;
        mDataHelper = MoAUserUrlData.getInstance(); // singleton 객체
        // Must run before the branch below, because it sets mDialogMode and the URL, name and code
        // fields that every dialog reads.
        getDefaultText();
        if ( mService != null ) {
            if ( mDialogMode == DIALOG_MODE.SHOW_INTRO ) { // 사용자 최초 이용인 경우

                // Help opens at start only when the keyboard service instance exists; it returns
                // early so the input form is not also built.
                openIntroDlg();
                return;

            }

        }

        if ( mDialogMode == DIALOG_MODE.LIST_VIEW ) { // 사용자가 이미 등록한 URL 이 있는 경우
            openListViewDlg ( mSzUrlCode );
        } else {
            // createInputView inflates the views and attaches the watchers that openUrlInputDlg
            // places in the dialog, so the two calls must stay in this order.
            createInputView();
            openUrlInputDlg();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The service flag is true from onStart until onPause, that is, while this activity is
        // visible.
        if ( mService != null )
            mService.mIsSurlEditMode = true;
    }

    @Override
    protected void onResume() {
        // Passing 0 and 0 turns off the transition animation when the activity is shown.
        overridePendingTransition( 0, 0 );
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each dialog still showing is dismissed here, so none is left tied to the window of the
        // finished activity.
        if ( mOptionsDialog != null && mOptionsDialog.isShowing() ) {
            mOptionsDialog.dismiss();
            mOptionsDialog = null;
        }
        if ( mIntroDialog != null && mIntroDialog.isShowing() ) { // 도움말 화면이 떠 있는 경우
            mIntroDialog.dismiss();
            mIntroDialog = null;
        }
        if ( mCodeSelectDialog != null && mCodeSelectDialog.isShowing() ) {
            mCodeSelectDialog.dismiss();
            mCodeSelectDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ( mService != null )
            mService.mIsSurlEditMode = false;
    }

    /**
     * 입력 문자열의 바이트 길이 제한 필터
     */
    public class ByteLengthFilter implements InputFilter {
        /**
         * Limits input by its encoded byte length in mCharset, at most mMaxByte bytes, rather than
         * by character count.
         */
        protected int mMaxByte = 0;
        private String mCharset;

        public ByteLengthFilter( int maxByte, String charset ) {
            mMaxByte = maxByte;
            mCharset = charset;
        }

        /**
         * Returns "" to reject the insertion, null to accept it unchanged, or a shortened prefix
         * of the inserted text that fits the byte budget.
         */
        @Override
        public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
            String current = new String();
            String cdest = new String();
            int strCount = 0;

            // Rebuilds the text as it would look after the edit: dest up to dstart, then the
            // inserted source range, then dest from dend on.
            cdest += dest.subSequence( 0, dstart ); // prefix
            current += cdest;
            current += source.subSequence(start, end);
            current += dest.subSequence( dend, dest.length() ); // suffix

            // calculateMaxLength subtracts the extra bytes (byte length minus character count)
            // from mMaxByte. With UTF-8, mMaxByte 8, dest "abc" and "가나" appended, the result
            // "abc가나" is 9 bytes and 5 characters, so this gives 8 - 4 = 4.
            strCount = calculateMaxLength( current ); // maxLength

            // Subtracts the characters kept from dest, which is its length minus the replaced
            // span. Continuing the example, 4 - 3 = 1, so only one of the two inserted characters
            // fits, and "가" is returned.
            strCount = strCount - ( dest.length() - ( dend - dstart ) ); // + prefix - suffix = 편집 도중 남아있는 글자
            // A budget of zero or less drops the whole insertion.
            if ( strCount <= 0 )
                return "";
            // If the budget covers every inserted character, null lets Android keep the source as
            // typed.
            if ( strCount >= ( end - start ) ) // 현재문자 - 남아있는 글자
                return null;

            // Otherwise only the first strCount inserted characters are kept.
            return source.subSequence( start, strCount + start );
        }

        /** source_String - MaxLength 구해오기. **/
        protected int calculateMaxLength( String str ) {
            // 문자 전체길이 - char 의 byte 합 = 최대길이로 나올수 있는 byte 값
            return mMaxByte - ( getByteLength(str) - str.length() );
        }

        private int getByteLength( String str ) {
            int byteLength = 0;
            try {
                byteLength = str.getBytes(mCharset).length;
            } catch ( UnsupportedEncodingException e ) {
                // If the charset name is not supported, the byte length counts as 0, so
                // calculateMaxLength yields mMaxByte plus the string length.
                byteLength = 0;
            }

            return byteLength;
        }
    }

    /**
     * 세팅값 가져오기
     */
    private void getDefaultText() {
        // Copies intent extras into the shared fields and picks mDialogMode: mode 1 is edit, 3 is
        // help, 4 is the list, and any other value is a new entry.
        Intent intent = getIntent();
        if ( intent == null )
            return;

        int mode = intent.getExtras().getInt("mode");
        String szKeyCode = intent.getExtras().getString("code");
        // A missing or empty code, or one whose first character is not a letter, falls back to
        // "A"; otherwise the whole extra is uppercased, so "g" becomes "G".
        if ( szKeyCode == null || szKeyCode.length() <= 0
                || szKeyCode.toUpperCase().charAt(0) < 'A'
                || szKeyCode.toUpperCase().charAt(0) > 'Z' )
            mSzUrlCode = "A";
        else
            mSzUrlCode = szKeyCode.toUpperCase();

        mSzUrlName = intent.getExtras().getString("key");
        // Keeps the name as it was on entry, so removeCurrentURL can delete the stored entry under
        // its old name if the user renames it.
        mSzUrlNameOld = mSzUrlName;

        if ( 1 == mode ) {
            mDialogMode = DIALOG_MODE.EDIT;
            // Edit mode loads the stored URL and representative flag for this name, and then
            // replaces the code from the extra with the key the entry is stored under.
            mSzUrl = mDataHelper.getUserUrl(mSzUrlName);
            mBoolUrlRep = mDataHelper.isRepresentUrl(mSzUrlName);
            // code 설정. (기존 등록된 항목으로부터 반환받음)
            mSzUrlCode = mDataHelper.getCodeByName( mSzUrlName );

        } else if ( 3 == mode ) { // 도움말 보여주기
            mDialogMode = DIALOG_MODE.SHOW_INTRO;

        } else if ( 4 == mode ) { // 이미 URL 입력한적이 있는 사용자인 경우
            mDialogMode = DIALOG_MODE.LIST_VIEW;
            // List mode keeps the code from the extra and only derives a default name from the
            // URL.
            mSzUrl = intent.getExtras().getString("url");
            if ( mSzUrl != null && mSzUrl.length() > 0 ) // url 문자열로부터 도메인명을 얻어내본다.
                mSzUrlName = mDataHelper.getDomainFromURL( mSzUrl );

        } else { // 그 외 (새로 만들기)
            mDialogMode = DIALOG_MODE.NEW;
            mSzUrl = intent.getExtras().getString("url");
            if ( mSzUrl != null && mSzUrl.length() > 0 ) // url 문자열로부터 도메인명을 얻어내본다.
                mSzUrlName = mDataHelper.getDomainFromURL( mSzUrl );
            // 키의 기본값은 도메인 앞글자를 따서 보여주는 걸로 한다.
            if ( mSzUrl != null && mSzUrl.length() > 3 ) {
                // The default key becomes the first letter of the domain only when that letter is
                // A to Z; if the domain starts with a digit, the code from the extra, or "A", is
                // kept.
                String ret = mDataHelper.getDomain( mSzUrl );
                if ( ret != null && ret.length() >= 1
                        && ret.substring(0, 1).toUpperCase().charAt(0) >= 'A'
                        && ret.substring(0, 1).toUpperCase().charAt(0) <= 'Z' )
                    mSzUrlCode = ret.substring(0, 1).toUpperCase();
            }
            if ( mSzUrlCode == null )
                mSzUrlCode = "A";
        }
    }

    /** key(alphabet) 에 등록되어 있는 단축키 이름들 목록 문자열 만들기 (키 선택창에서 콜) */
    private String getItemsInCode( String key ) {
        // Builds the text of one selector row; for example, key "G" holding the names google and
        // gmail yields "[G] : google , gmail", and a key with no names yields "[G]".
        String[] array = mDataHelper.getNameArrayByCode(key);
        StringBuilder sb = new StringBuilder();
        if ( array != null && array.length > 0 ) {
            sb.append( "[" + key + "] : " );
            int cnt = 0;
            for ( int i = 0; i < array.length; i++ ) {
                if ( cnt > 0 )
                    sb.append( " , " );
                sb.append( array[i] );
                cnt++;
            }
        } else {
            sb.append( "[" + key + "]" );
        }
        return sb.toString();
    }

    /** 입력 대화창 (url 주소로부터 단축키 이름을 in-line 방식으로 손쉽게 입력 가능) */
    private void createInputView() {
        /*
         * AlertDialog - Custom Layout (Custom Layout + 버튼 동적변경) LayoutInflater 객체 생성
         */
        LayoutInflater inflater = LayoutInflater.from( this );
        // Inflates the form and the custom title, then wires the listeners; openUrlInputDlg
        // expects these fields to be set.
        mDialogLayout = inflater.inflate( R.layout.user_url_dialog, null );
        mKeySelBtn = (Button)mDialogLayout.findViewById( R.id.surl_key_selector );
        mRepresentUrl = (CheckBox)mDialogLayout.findViewById( R.id.surl_represent );
        mUrlEntry = (EditText)mDialogLayout.findViewById( R.id.surl_url );
        mNameEntry = (EditText)mDialogLayout.findViewById( R.id.surl_url_name );

        mCustomTitleContainer = inflater.inflate( R.layout.user_url_title, null );
        mTitleTextView = (TextView)mCustomTitleContainer.findViewById( R.id.url_dlg_title );
        mTitleButton = (Button)mCustomTitleContainer.findViewById( R.id.url_dlg_help_button );
        mTitleTextView.setText( R.string.user_url_change );
        mTitleButton.setText( R.string.user_url_showhelp );
        // The help button opens help over the form; because mOptionsDialog is then showing,
        // closing help with cancel only closes help.
        mTitleButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                openIntroDlg();
            }
        });

        // If the layout lacks the main views, the activity ends here instead of showing an
        // incomplete form.
        if ( mDialogLayout == null || mUrlEntry == null || mNameEntry == null || mRepresentUrl == null ) {
            finish();
            return;
        }

        mKeySelBtn.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                openCodeSelector();
            }
        });

        // Giving the name field focus once marks it as edited by the user, which stops auto-naming
        // from the URL for the rest of this form.
        mNameEntry.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange( View v, boolean hasFocus ) {
                if ( hasFocus )
                    mIsUserEditName = true;
            }
        });

        // These texts are set before the watchers below are attached, so the initial fill triggers
        // neither auto-naming nor button updates; openUrlInputDlg sets the first OK button state
        // after showing the dialog.
        mUrlEntry.setText( mSzUrl );
        mNameEntry.setText( mSzUrlName );

        // In edit mode, an entry that is already the representative one shows checked and locked,
        // so it cannot be unmarked from this form.
        if ( mDialogMode == DIALOG_MODE.EDIT ) {
            if ( mBoolUrlRep ) {
                mRepresentUrl.setChecked( mBoolUrlRep );
                mRepresentUrl.setEnabled( false );
            }
        }

        // New entries start as the representative URL of their key.
        if ( mDialogMode == DIALOG_MODE.NEW ) {
            mBoolUrlRep = true;
            mRepresentUrl.setChecked( true );
        }

        if ( mDialogMode == DIALOG_MODE.EDIT ) {
            mKeySelBtn.setText( mSzUrlCode );
        } else {
            // Outside edit mode, an empty code shows as "A" on the key button.
            if ( mSzUrlCode == null || mSzUrlCode.length() <= 0 )
                mKeySelBtn.setText( "A" );
            else
                mKeySelBtn.setText( mSzUrlCode );
        }

        mNameEntry.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                // Keeps mSzUrlName in step with the field; the OK handler tests this field, not
                // the EditText, for emptiness.
                if ( s != null )
                    mSzUrlName = s.toString();
            }

            @Override
            public void afterTextChanged( Editable s ) {
                // OK is enabled only when the name is not empty and the URL is longer than 3
                // characters.
                if ( s != null && s.length() > 0 && mOptionsDialog != null
                        && mUrlEntry != null && mUrlEntry.length() > 3 )
                    mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
                else
                    mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(false);
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after) {
            }
        });

        mUrlEntry.addTextChangedListener( new TextWatcher() {
            /**
             * url 주소로부터 도메인명을 얻어내어 NameEntry 창에 자동으로 입력해 넣어준다.
             * 사용자가 수동으로 이름을 입력한적이 있는 경우에는 그렇게 하지 않는다.
             **/
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                if ( s != null && s.length() > 3
                        && mDialogMode == DIALOG_MODE.NEW && !mIsUserEditName ) {
                    // Calling setText on the name field fires the name watcher, which copies the
                    // derived domain into mSzUrlName and updates the OK button.
                    mSzUrl = s.toString();
                    mSzUrlName = mDataHelper.getDomainFromURL( s.toString() );
                    mNameEntry.setText( mSzUrlName );
                }
            }

            @Override
            public void afterTextChanged( Editable s ) {
                // This check needs a URL of at least 3 characters, as the save path does. The name
                // watcher above needs more than 3 characters.
                if ( s != null && s.length() >= 3 && mOptionsDialog != null 
                        && mNameEntry != null && mNameEntry.length() > 0 )
                    mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
                else
                    mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(false);
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count,
                    int after) {
            }
        });
    }

    /**
     * Called before re-saving and by delete. A renamed entry is removed under its old name; for
     * example, editing "naver" to "nv" removes "naver", and the save then adds "nv". If the name
     * is unchanged or no old name exists, the current name is removed.
     */
    private void removeCurrentURL() {
        if ( mSzUrlName != null && mSzUrlName.length() > 0 ) {
            if ( mSzUrlNameOld != null && !mSzUrlName.equals( mSzUrlNameOld ) )
                mDataHelper.removeUserUrl( mSzUrlNameOld );
            else
                mDataHelper.removeUserUrl( mSzUrlName );
        }
    }

    /**
     * Shows the input form built by createInputView, with OK saving, cancel closing, and a third
     * button that deletes in edit mode or imports bookmarks otherwise.
     */
    private void openUrlInputDlg() {
        if ( mDialogLayout == null ) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        /*
         * setCustomTitle - Custom Layout형식으로 지정한것 적용하는 부분. 버튼추가를 위함
         */
        builder.setCustomTitle( mCustomTitleContainer );
        builder.setView( mDialogLayout );
        // Back cannot dismiss the form; it ends only through a button, and every button path calls
        // finish().
        builder.setCancelable( false );
        builder.setPositiveButton( R.string.trainer_ok, new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int whichButton ) {
                // db 에 update or add 실행을 요청하고...
                mSzUrl = mUrlEntry.getText().toString();
                // A name shorter than one character or a URL shorter than 3 closes the activity
                // without saving.
                if ( mSzUrlName == null || mSzUrlName.length() < 1
                        || mSzUrl == null || mSzUrl.length() < 3 ) {
                    finish();

                } else { // else 현재 입력한 URL 등록하고 destroy.

                    // '새로 만들기' 인데 입력한 이름이 이미 등록된 경우
                    if ( mDialogMode == DIALOG_MODE.NEW && mDataHelper.containsKey( mSzUrlName ) ) {
                        // The confirmation uses the application context and, below, the keyboard's
                        // window token, so it does not depend on this activity's window, which the
                        // finish() after this block closes.
                        AlertDialog.Builder builder = new AlertDialog.Builder( getApplicationContext() );
                        builder.setMessage(R.string.user_url_collision_message);
                        builder.setCancelable(false);
                        builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int id ) {
                                // Confirming overwrites the existing entry by saving under the
                                // same name, without calling removeCurrentURL first.
                                mDataHelper.setUserUrl( mSzUrlCode, mNameEntry.getText().toString(),
                                        mUrlEntry.getText().toString(), mRepresentUrl.isChecked() );
                                dialog.dismiss();
                                finish();
                            }
                        });

                        builder.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int id ) {
                                dialog.cancel();
                                finish();
                            }
                        });

                        // Without the keyboard's input view, no confirmation is shown: the form is
                        // dismissed and nothing is saved.
                        if ( mService != null && MoAKey.mInputView != null ) {
                            // 키보드 창의 토큰에 붙여서 보여준다
                            AlertDialog alert = builder.create();
                            Window window = alert.getWindow();
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.token = MoAKey.mInputView.getApplicationWindowToken();
                            // An attached dialog window needs the token of an existing window,
                            // here the keyboard's, to be placed above it.
                            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                            window.setAttributes( layoutParams );
                            window.addFlags( WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
                            alert.show();
                        } else {
                            dialog.dismiss();
                        }

                    } else {
                        // 기존 항목을 지우고 현재 입력값으로 등록
                        removeCurrentURL();
                        // The key comes from mSzUrlCode, which the key selector may have changed;
                        // the name, URL and representative flag are read fresh from the views.
                        mDataHelper.setUserUrl( mSzUrlCode, mNameEntry.getText().toString(),
                                mUrlEntry.getText().toString(), mRepresentUrl.isChecked() );
                    }

                    finish();
                }
            }
        });

        builder.setNegativeButton( R.string.trainer_cancel, new DialogInterface.OnClickListener() {
            public void onClick( DialogInterface dialog, int whichButton ) {
                mOptionsDialog.dismiss();
                mOptionsDialog = null;
                finish();
            }
        });

        // Edit mode gets a delete button; other modes get an import button only when
        // browserBookmarkPeeker reports more than zero.
        if ( mDialogMode == DIALOG_MODE.EDIT ) {
            builder.setNeutralButton( R.string.user_url_del, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog , int whichButton ) {
                    /* delete (이름이 key 와 동일한 항목을 삭제) 호출 */
                    removeCurrentURL();
                    finish();
                }
            });

        }

        else {
            // bookmark.db peeking when it is "not edit mode".
            if ( mDataHelper != null && mDataHelper.browserBookmarkPeeker() > 0 ) {
                builder.setNeutralButton( R.string.user_url_bookmark_import, new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog , int whichButton ) {
                        // Import starts MoAUserUrlFetcher in a new task and closes this activity.
                        Intent intentUDateBookmark = new Intent( MoAUserUrlDialog.this, MoAUserUrlFetcher.class );
                        intentUDateBookmark.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
                        startActivity( intentUDateBookmark );
                        finish();
                    }
                });
            }
        }

        mOptionsDialog = builder.create();

        mOptionsDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow( DialogInterface dialog) {			
                if ( mOptionsDialog != null ) {
                    // -3, -1 and -2 are BUTTON_NEUTRAL, BUTTON_POSITIVE and BUTTON_NEGATIVE.
                    // Heights exist only after layout, so this runs in onShow, and a neutral
                    // height of 0 leaves the other two buttons unchanged.
                    if ( mOptionsDialog.getButton( -3 ) != null ) {
                        int nHeight = mOptionsDialog.getButton( -3 ).getHeight();
                        // 버튼 높이를 가운데 버튼에 맞춘다
                        if ( nHeight > 0 ) {
                            mOptionsDialog.getButton( -1 ).setHeight( nHeight );
                            mOptionsDialog.getButton( -2 ).setHeight( nHeight );
                        }
                    }
                }

                // Requests the soft keyboard for the URL field once the form is visible.
                InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
                if ( imm != null )
                    imm.showSoftInput( mUrlEntry, InputMethodManager.SHOW_IMPLICIT );
            }
        });

        // ADJUST_PAN moves the window so the focused field stays visible above the soft keyboard,
        // instead of resizing the window.
        mOptionsDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );

        mOptionsDialog.show();

        // getButton returns the buttons only after show(), so the first OK state is set here; OK
        // is disabled if either field is empty.
        if ( mNameEntry == null || mNameEntry.length() <= 0
                || mUrlEntry == null || mUrlEntry.length() <= 0 )
            mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( false );
        else 
            mOptionsDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled( true );
    }

    /** key(alphabet) 로 시작하는 알파벳 키 선택창을 alert dialog 로 보여주기 (버튼 클릭에 의한 상태) */
    private void openCodeSelector() {
        // Offers only the letter keys that still have room; tapping a row sets mSzUrlCode and the
        // text of the key button, which the next save uses.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                mDialogLayout.getContext(), android.R.layout.simple_dropdown_item_1line );
        final List< Integer > code = new ArrayList< Integer >();
        for ( int i = 0; i < keys.length; i++ ) {
            int maxItem = mDataHelper.getCountOfCode(keys[i]); // 해당 키 아이템들의 총 개수
            // Full keys are skipped, so row positions and letters stop lining up; code records the
            // letter index behind each row.
            if ( maxItem < MAX_ITEM ) {
                arrayAdapter.add( getItemsInCode( keys[i] ) );
                code.add( i );
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
        builder.setTitle( R.string.user_url_key);
        builder.setAdapter( arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ( code != null && code.size() > which ) {
                    // For example, if A is full and skipped, row 0 holds index 1, and 1 + 65 gives
                    // "B".
                    mSzUrlCode = String.valueOf( (char) ( code.get(which) + 65 ) );
                    mKeySelBtn.setText( mSzUrlCode );
                }
            }
        }).setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mCodeSelectDialog = builder.create();
        mCodeSelectDialog.show();
    }

    /**
     * 도움말창 보여주기
     */
    private void openIntroDlg() {
        // Marks help as seen under "surl_intro"; apply() writes in the background on Gingerbread
        // and later, and commit() writes synchronously before that.
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
        ed.putBoolean("surl_intro", true);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
            ed.apply();
        else
            ed.commit();

        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        builder.setTitle(R.string.user_url_change);

        final WebView wv = new WebView(this);
        wv.loadUrl( "file:///android_asset/surl_help.html" );
        wv.setHorizontalScrollBarEnabled(false);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                view.loadUrl( url );
                return true;
            }
        });
        builder.setView( wv  );

        if ( mDialogMode == DIALOG_MODE.SHOW_INTRO ) { // 사용자가 최초로 보는 도움말 화면인 경우
            builder.setNegativeButton( R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton ) {
                    dialog.dismiss();
                    // The WebView is destroyed on every path that closes help, because it was
                    // created just for this dialog.
                    wv.destroy();
                    finish();
                }
            });
        } else { // 평소 언제든지 볼 수 있는 도움말 상태인 경우
            // Outside first-run mode, help offers bookmark import as its positive button, which
            // starts MoAUserUrlFetcher and closes this activity.
            builder.setPositiveButton( R.string.user_url_bookmark_import, new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface dialog, int which ) {
                    dialog.dismiss();
                    wv.destroy();

                    Intent intentUDateBookmark = new Intent( MoAUserUrlDialog.this, MoAUserUrlFetcher.class );
                    intentUDateBookmark.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
                    startActivity( intentUDateBookmark );
                    finish();
                }
            }).setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    wv.destroy();

                    // If help was opened over the input form, closing it only drops the help;
                    // otherwise the form is built and shown next.
                    if ( mOptionsDialog != null && mOptionsDialog.isShowing() ) {
                        if ( mIntroDialog != null && mIntroDialog.isShowing() )
                            mIntroDialog.dismiss();
                        mIntroDialog = null;
                    } else {
                        createInputView();
                        openUrlInputDlg();
                    }
                }
            });
        }

        builder.setCancelable(false);
        mIntroDialog = builder.create();
        mIntroDialog.show();

        // When browserBookmarkPeeker finds nothing, the positive button, if present, is shown
        // disabled rather than removed.
        if ( mDataHelper != null && mDataHelper.browserBookmarkPeeker() <= 0 ) {
            Button b = mIntroDialog.getButton( DialogInterface.BUTTON_POSITIVE );
            if ( b != null )
                b.setEnabled( false );
        }
    }

    /** 사용자가 단축키 '새로 만들기' 클릭한 상태 */
    private void openInputNewDlg() {
        // The mode switches to NEW before the form is built, so the new-entry defaults apply:
        // representative checked, auto-naming from the URL, the duplicate-name check on save, and
        // the import button.
        mDialogMode = DIALOG_MODE.NEW;

        createInputView();
        openUrlInputDlg();
    }

    private void openListSelector() {
        // Lists only keys that hold at least one entry, so the user can switch the list dialog to
        // another key.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>( mContext,
                android.R.layout.simple_dropdown_item_1line );
        final List< Integer > code = new ArrayList< Integer >(); // 선택 목록에 보여줄 알파벳 인덱스
        for ( int i = 0; i < keys.length; i++ ) {
            if ( mDataHelper == null )
                break;
            int maxItem = mDataHelper.getCountOfCode( keys[i] ); // 해당 키 아이템들의 총 개수
            if ( maxItem > 0 ) {
                arrayAdapter.add( getItemsInCode( keys[i] ) );
                code.add( i );
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( mContext );
        builder.setTitle( R.string.user_url_key );
        builder.setAdapter( arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                if ( code != null && code.size() > which ) {
                    // Picking a row only sets mSzUrlCode; the dismiss listener below then opens
                    // the list for that key.
                    mSzUrlCode = String.valueOf( (char) ( code.get( which ) + 65 ) );
                }
            }
        }).setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Dismiss runs after a pick, after cancel and on back, so the list reopens for either the
        // newly chosen code or the previous one.
        dialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss( DialogInterface dialog ) {
                openListViewDlg( mSzUrlCode );
            }
        });

        dialog.show();
    }

    /**
     * Supplies one row per entry of a single key; it copies the given list, so resetCheckedItem
     * changes only this copy.
     */
    class UrlDialogAdapter extends BaseAdapter {
        private Context mCtx = null;
        private ArrayList<MoAUserUrlData.URLData> mList = new ArrayList<MoAUserUrlData.URLData>();

        public UrlDialogAdapter( Context ctx, ArrayList<MoAUserUrlData.URLData> data ) {
            super();
            mCtx = ctx;
            mList.addAll( data );
        }

        @Override
        public int getCount() {
            if ( mList != null )
                return mList.size();
            else
                return 0;
        }

        @Override
        public Object getItem( int position ) {
            if ( mList != null && position < mList.size() )
                return mList.get( position );
            else
                return null;
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        /**
         * Marks only the given row as representative and clears the flag on every other row.
         */
        private void resetCheckedItem( int position ) {
            if ( mList != null && mList.size() > 0 ) {
                for ( int i = 0; i < mList.size(); i++ ) {
                    if ( i == position )
                        mList.get(i).represent = true;
                    else
                        mList.get(i).represent = false;
                }
            }
        }

        @Override
        public View getView( final int idx, View list_row, ViewGroup parent ) {
            final MoAUserUrlData.URLData ufl = mList.get( idx );
            LayoutInflater vi = (LayoutInflater)mCtx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

            // A new row view is inflated on every call; list_row is not reused.
            View v = vi.inflate( R.layout.user_url_list, null );

            TextView url_tv = (TextView)v.findViewById( R.id.surl_url_tv );
            TextView name_tv = (TextView)v.findViewById( R.id.surl_name_tv );
            Button edit_btn = (Button)v.findViewById( R.id.surl_edit_btn );
            CheckBox onbtn_cb = (CheckBox)v.findViewById( R.id.surl_show_onbtn );

            final String name = ufl.name;
            url_tv.setText( ufl.url );
            name_tv.setText( name );

            // The representative checkbox appears only when the key has two or more entries, since
            // a single entry leaves nothing to choose between.
            if ( mList != null && mList.size() > 1 ) {
                onbtn_cb.setVisibility( View.VISIBLE );

                // The current representative is checked and not clickable, so the choice moves
                // only when another row is checked.
                if ( ufl.represent ) {
                    onbtn_cb.setChecked( true );
                    onbtn_cb.setClickable( false );
                } else {
                    onbtn_cb.setChecked( false );
                    onbtn_cb.setClickable( true );
                }

                // The listener is attached after setChecked, so the initial state does not fire
                // it; checking a row saves the choice with setDisplayUrl, updates the in-memory
                // flags and redraws all rows.
                onbtn_cb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
                        if ( isChecked ) {
                            mDataHelper.setDisplayUrl( mSzUrlCode, name );
                            resetCheckedItem( idx );
                            notifyDataSetChanged();
                        }
                    }
                });
            }

            edit_btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    // Edit closes this activity and starts a new instance in mode 1 with the key
                    // and entry name, which getDefaultText then loads for editing.
                    finish();

                    Intent openMode2Dialog = new Intent( UrlDialogAdapter.this.mCtx, MoAUserUrlDialog.class );
                    openMode2Dialog.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    openMode2Dialog.putExtra( "mode", 1 );
                    openMode2Dialog.putExtra( "code", mSzUrlCode );
                    openMode2Dialog.putExtra( "key", name );
                    UrlDialogAdapter.this.mCtx.startActivity( openMode2Dialog );
                }
            });

            return v;
        }

    }

    /** 이미 등록된 리스트 바로 열어서 보여줌 (등록된 항목이 없으면 새로 만들기) */
    private void openListViewDlg( String szCode ) {
        // Shows every entry stored under szCode, with buttons to switch key, add an entry or
        // close; if szCode has no entries, it goes straight to the new-entry form.
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        if ( mDataHelper != null && mDataHelper.isCodeExists( szCode ) ) {
            ArrayList<MoAUserUrlData.URLData> list = new ArrayList<MoAUserUrlData.URLData>();
            List<String> sub_list = new ArrayList<String>();
            // Each name's URL and representative flag are looked up one at a time from mDataHelper
            // to build the rows.
            sub_list.addAll( mDataHelper.getNameListByCode( szCode ) );
            for ( int i = 0; i < sub_list.size(); i++ ) {
                MoAUserUrlData.URLData uf = new MoAUserUrlData.URLData();

                uf.name = sub_list.get(i);
                uf.url = mDataHelper.getUserUrl( uf.name );
                uf.represent = mDataHelper.isRepresentUrl( uf.name );

                list.add( uf );
            }

            UrlDialogAdapter uda = new UrlDialogAdapter( mContext, list );

            View view = getLayoutInflater().inflate( R.layout.user_url_list_dialog, null );

            Button tv = (Button)view.findViewById( R.id.surl_lstdialog_title );
            tv.setText( getText( R.string.user_url_show_list ) );
            // The title button closes this list and opens the key selector, whose dismiss listener
            // calls this method again for the chosen key.
            tv.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    if ( mOptionsDialog != null && mOptionsDialog.isShowing() )
                        mOptionsDialog.dismiss();

                    openListSelector();
                }
            });

            ListView lv = (ListView)view.findViewById( R.id.surl_lstdialog_list );
            lv.setAdapter( uda );

            builder.setView( view );

            // The add button is offered only while the key has fewer than 9 entries, matching
            // MAX_ITEM in the key selector.
            if ( mDataHelper.getCountOfCode( szCode ) < 9 ) {
                String sz = String.format( "%s %s", getText( R.string.user_url_add ), getText( R.string.user_url_register ) );
                builder.setPositiveButton( sz, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openInputNewDlg();
                    }
                });
            }

            // 닫기 코드
            builder.setNegativeButton( R.string.cursor_control_close, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton ) {
                    // Redraws the keyboard's keys before finishing, so a changed representative
                    // URL shows on them.
                    if ( mService != null && MoAKey.mInputView != null )
                        MoAKey.mInputView.invalidateAllKeys();

                    finish();
                }
            });

            mOptionsDialog = builder.create();
            // Back does not close the list; only its buttons end it.
            mOptionsDialog.setCancelable( false );

            mOptionsDialog.show();
        }

        else {
            // A key with no entries opens the new-entry form instead of an empty list.
            openInputNewDlg();
        }

    }
}

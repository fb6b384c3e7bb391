/*
 * Shows a single text-entry dialog for viewing and replacing one stored user symbol, picked by the
 * "symbol_name" intent extra. onCreate stores that extra in the static strName, takes the
 * MoAUserSymDataStore singleton and builds the dialog. The entry field's hint shows the symbol's
 * current value, read through getUserSymbolToDataStore. OK writes a non-empty entry back through
 * setUserSymbolToDataStore, and every way the dialog closes also finishes the activity. Both
 * lookup methods map the same set of names to matching getter and setter pairs, so a new symbol
 * slot needs a branch in both chains.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ShowDialogActivity extends Activity {
	
	/**
	 * Kept as a field so onDestroy can detach its dismiss listener and close it when the activity
	 * goes away.
	 */
	AlertDialog mOptionsDialog;
	/**
	 * Static, so it is shared by every instance and overwritten on each onCreate. It is null when
	 * the launching intent has no "symbol_name" extra; both lookup methods check for that.
	 */
	public static String strName = "";
	/**
	 * Static reference, refreshed from getInstance on each onCreate before the dialog reads from
	 * it.
	 */
	public static MoAUserSymDataStore mMoAUserSymDataStore;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before any content is added, so this
        // call stays ahead of building the dialog.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Blurs whatever is behind this activity's window, so only the dialog stands out.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        
		mMoAUserSymDataStore = MoAUserSymDataStore.getInstance();
		
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing, which leaves strName null.
        strName = intent.getStringExtra("symbol_name");

		// Must run after strName and the store are assigned, because the hint lookup inside reads
		// both.
		makeDialogForChangeUserSymbol();
	}
	
	public void makeDialogForChangeUserSymbol(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ShowDialogActivity.this);
		LayoutInflater factory = LayoutInflater.from(MoAKey.getInstance());
		
		final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
		// The single field whose text decides what gets saved; it is final so the button and show
		// listeners can capture it.
		final EditText tid = (EditText) textEntryView.findViewById(R.id.user_symbol_dialog);
		
		// The current value goes in as a hint, not as text. Leaving the field empty and pressing
		// OK therefore keeps the stored value.
		tid.setHint(getUserSymbolToDataStore());
		builder.setIcon(R.drawable.icon);
		builder.setTitle(getText(R.string.user_symbol_change));
		builder.setMessage(getText(R.string.user_symbol_change_comment));
		builder.setView(textEntryView);
		
		builder.setPositiveButton(getText(R.string.trainer_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CharSequence cSequence = tid.getText();
						String temp = cSequence.toString();
						// An empty entry means "keep the old value", so this dialog cannot set a
						// symbol to the empty string.
						if (!temp.equals("")){
							setUserSymbolToDataStore(temp);
						}
						// Finishes whether or not anything was saved; the activity exists only to
						// host this dialog.
						ShowDialogActivity.this.finish();
					}
		});
		builder.setNegativeButton(getText(R.string.trainer_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	ShowDialogActivity.this.finish();
            }
        });

		mOptionsDialog = builder.create();
        // Covers closings that use neither button, such as cancelling with back, so the activity
        // never stays open without its dialog.
        mOptionsDialog.setOnDismissListener(new OnDismissListener() {
        	public void onDismiss(DialogInterface dialog){
        		ShowDialogActivity.this.finish();
        	}
        });
		// bring up the soft keyboard for the entry field once the dialog is visible
		mOptionsDialog.setOnShowListener(new OnShowListener() {
			public void onShow(final DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null != imm) {
					// SHOW_IMPLICIT asks for the keyboard only as a hint, so the system may still
					// decide not to show it. The null check skips the request when the service is
					// unavailable.
					imm.showSoftInput(tid, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		mOptionsDialog.show();
	}

	/**
	 * Picks the store setter by comparing strName to each known name, ignoring case. The first
	 * match wins, and unknown names are ignored, so nothing is written. For example,
	 * "USER_EDIT2_SKY" fails every earlier branch, matches "user_edit2_sky" and calls
	 * set_user_sym_2_sky. The application context goes to the store, so it does not hold onto this
	 * short-lived activity.
	 */
	public void setUserSymbolToDataStore(final String s){
		String temp = s;
		// A missing extra means no slot to write, so the method returns before any comparison.
		if(strName==null)
			return;
		if(strName.equalsIgnoreCase("user_edit1"))
			mMoAUserSymDataStore.set_user_sym_1(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2"))
			mMoAUserSymDataStore.set_user_sym_2(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3"))
			mMoAUserSymDataStore.set_user_sym_3(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4"))
			mMoAUserSymDataStore.set_user_sym_4(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit5"))
			mMoAUserSymDataStore.set_user_sym_5(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit6"))
			mMoAUserSymDataStore.set_user_sym_6(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit7"))
			mMoAUserSymDataStore.set_user_sym_7(temp,this.getApplicationContext());
		/*for Twohand*/
		else if(strName.equalsIgnoreCase("user_edit1_twohand"))
			mMoAUserSymDataStore.set_user_sym_1_twohand(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_twohand"))
			mMoAUserSymDataStore.set_user_sym_2_twohand(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_twohand"))
			mMoAUserSymDataStore.set_user_sym_3_twohand(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_twohand"))
			mMoAUserSymDataStore.set_user_sym_4_twohand(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit5_twohand"))
			mMoAUserSymDataStore.set_user_sym_5_twohand(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit6_twohand"))
			mMoAUserSymDataStore.set_user_sym_6_twohand(temp,this.getApplicationContext());
		/*for CJI*/
		else if(strName.equalsIgnoreCase("user_edit1_cji"))
			mMoAUserSymDataStore.set_user_sym_1_cji(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_cji"))
			mMoAUserSymDataStore.set_user_sym_2_cji(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_cji"))
			mMoAUserSymDataStore.set_user_sym_3_cji(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_cji"))
			mMoAUserSymDataStore.set_user_sym_4_cji(temp,this.getApplicationContext());
		/*for Naragul*/
		else if(strName.equalsIgnoreCase("user_edit1_naragul"))
			mMoAUserSymDataStore.set_user_sym_1_naragul(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_naragul"))
			mMoAUserSymDataStore.set_user_sym_2_naragul(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_naragul"))
			mMoAUserSymDataStore.set_user_sym_3_naragul(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_naragul"))
			mMoAUserSymDataStore.set_user_sym_4_naragul(temp,this.getApplicationContext());
		/*for Sky*/
		else if(strName.equalsIgnoreCase("user_edit1_sky"))
			mMoAUserSymDataStore.set_user_sym_1_sky(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_sky"))
			mMoAUserSymDataStore.set_user_sym_2_sky(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_sky"))
			mMoAUserSymDataStore.set_user_sym_3_sky(temp,this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_sky"))
			mMoAUserSymDataStore.set_user_sym_4_sky(temp,this.getApplicationContext());
	}

	/**
	 * Uses the same name-to-slot mapping as setUserSymbolToDataStore, but calls getters. The
	 * result starts as the default hint resource and is replaced only on a match. So a null or
	 * unknown strName yields that default hint.
	 */
	public CharSequence getUserSymbolToDataStore(){
		// falls back to the default hint when the name is unknown
		CharSequence cSequence = getText(R.string.user_symbol_hint);
		// Guards the equalsIgnoreCase calls below, which would throw on a null strName.
		if(strName==null)
			return cSequence;
	
		if(strName.equalsIgnoreCase("user_edit1"))
			cSequence = mMoAUserSymDataStore.get_user_sym_1(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2"))
			cSequence = mMoAUserSymDataStore.get_user_sym_2(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3"))
			cSequence = mMoAUserSymDataStore.get_user_sym_3(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4"))
			cSequence = mMoAUserSymDataStore.get_user_sym_4(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit5"))
			cSequence = mMoAUserSymDataStore.get_user_sym_5(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit6"))
			cSequence = mMoAUserSymDataStore.get_user_sym_6(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit7"))
			cSequence = mMoAUserSymDataStore.get_user_sym_7(this.getApplicationContext());
		/*for Twohand*/
		else if(strName.equalsIgnoreCase("user_edit1_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_1_twohand(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_2_twohand(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_3_twohand(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_4_twohand(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit5_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_5_twohand(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit6_twohand"))
			cSequence = mMoAUserSymDataStore.get_user_sym_6_twohand(this.getApplicationContext());
		/*for CJI*/
		else if(strName.equalsIgnoreCase("user_edit1_cji"))
			cSequence = mMoAUserSymDataStore.get_user_sym_1_cji(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_cji"))
			cSequence = mMoAUserSymDataStore.get_user_sym_2_cji(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_cji"))
			cSequence = mMoAUserSymDataStore.get_user_sym_3_cji(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_cji"))
			cSequence = mMoAUserSymDataStore.get_user_sym_4_cji(this.getApplicationContext());
		/*for Naragul*/
		else if(strName.equalsIgnoreCase("user_edit1_naragul"))
			cSequence = mMoAUserSymDataStore.get_user_sym_1_naragul(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_naragul"))
			cSequence = mMoAUserSymDataStore.get_user_sym_2_naragul(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_naragul"))
			cSequence = mMoAUserSymDataStore.get_user_sym_3_naragul(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_naragul"))
			cSequence = mMoAUserSymDataStore.get_user_sym_4_naragul(this.getApplicationContext());
		/*for Sky*/
		else if(strName.equalsIgnoreCase("user_edit1_sky"))
			cSequence = mMoAUserSymDataStore.get_user_sym_1_sky(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit2_sky"))
			cSequence = mMoAUserSymDataStore.get_user_sym_2_sky(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit3_sky"))
			cSequence = mMoAUserSymDataStore.get_user_sym_3_sky(this.getApplicationContext());
		else if(strName.equalsIgnoreCase("user_edit4_sky"))
			cSequence = mMoAUserSymDataStore.get_user_sym_4_sky(this.getApplicationContext());

		// Holds either the stored value for the matched slot or the untouched default hint.
		return cSequence;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * The dismiss listener is removed before dismissing. Otherwise this dismissal would call
	 * finish on an activity that is already being destroyed. Dismissing here also releases the
	 * dialog's window along with the activity.
	 */
	protected void onDestroy() {
		if (mOptionsDialog != null) {
			mOptionsDialog.setOnDismissListener(null);
			mOptionsDialog.dismiss();
		}
		// The dialog is torn down before the superclass runs its own destruction.
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}
}

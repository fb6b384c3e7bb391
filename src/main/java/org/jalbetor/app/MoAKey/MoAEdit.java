/*
 * Carries out the keyboard's editing commands on the text field through the service's current
 * input connection: deletion, clipboard actions, caret moves and a select mode. One shared
 * instance keeps mSlecteState, which decides whether home, end and the left and right arrows move
 * the caret or stretch a selection. onSelete and onSeleteAll turn it on; copy, cut, paste, clear
 * and a second onSelete turn it off. Methods that use the connection first call
 * canUseInputConnection, which refreshes mInputConn, and getExtractedText depends on that refresh
 * having happened.
 */
package org.jalbetor.app.MoAKey;

import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

public class MoAEdit
{
    private static MoAEdit instance = null;
    /**
     * Replaced on every getInstance call, so all methods use the service passed last.
     */
    static MoAKey mService;
    private InputConnection mInputConn  = null;
    
    /**
     * True while the keyboard is in select mode; it is kept here, not read back from the field.
     */
    boolean mSlecteState = false;
    /**************************************************************************************************************/
    /****************                                 Constructor                                      ************/
    /**************************************************************************************************************/
    protected MoAEdit() 
    {
        // Exists only to defeat instantiation.
    }
    /**************************************************************************************************************/
    /****************                               Create Instance                                    ************/
    /**************************************************************************************************************/
    public static MoAEdit getInstance(MoAKey service) 
    {
        mService = service;
        if (instance == null) {
            instance = new MoAEdit();
        }
        return instance;
    }

    /**
     * Reads through mInputConn as last set by canUseInputConnection, so callers must call that
     * first; the result may be null.
     */
    private ExtractedText getExtractedText()
    {
        ExtractedTextRequest ex = new ExtractedTextRequest();
        
        return mInputConn.getExtractedText(ex, 0);
    }
    
    /**
     * Fetches the connection anew on each call instead of keeping an earlier one; null means no
     * connection is available and the command is skipped.
     */
    private boolean canUseInputConnection()
    {
        mInputConn = mService.getCurrentInputConnection();
        if (mInputConn == null) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Sends a down and up pair of the given Android key code through the service.
     */
    private void pressKey(int keyCode)
    {
        mService.sendDownUpKeyEvents(keyCode);
    }

    public boolean getSlecteState()
    {
        return mSlecteState;
    }
    
    public void setSlecteState(boolean b)
    {
        mSlecteState = b;
    }
    
    public void onBackspace() 
    {
        if (!canUseInputConnection()) {
            return;
        }
        
        // 67 is KeyEvent.KEYCODE_DEL.
        pressKey(67);
    }
    
    /**
     * Selects all, then deletes it; onSeleteAll has just set select mode, so it is switched off
     * again afterwards.
     */
    public void onClear() 
    {
        onSeleteAll();
        onBackspace();
        if (getSlecteState() == false) {
            return;
        }
        setSlecteState(false);
    }
    
    public void onCopy()
    {
        if (!canUseInputConnection()) {
            return;
        }
        ExtractedText et = getExtractedText();
        // Copy is skipped only when the text was extracted and its selection is empty; if nothing
        // could be extracted it still runs.
        if(et != null && (et.selectionEnd == et.selectionStart)) {
            return;
        }
        
        mInputConn.performContextMenuAction(android.R.id.copy);
        
        setSlecteState(false);
    }
    
    public void onCut()
    {
        if (!canUseInputConnection()) {
            return;
        }

        ExtractedText et = getExtractedText();
        if(et == null) {
            return;
        }

        if(et != null && (et.selectionEnd == et.selectionStart)) {
            return;
        }
        mInputConn.performContextMenuAction(android.R.id.cut);
        
        setSlecteState(false);
    }

    public void onPaste()
    {
        if (!canUseInputConnection()) {
            return;
        }

        // Paste has no selection check and runs with or without one.
        mInputConn.performContextMenuAction(android.R.id.paste);
        
        setSlecteState(false);
    }
    
    public void onHome()
    {
        if (!canUseInputConnection()) {
            return;
        }

        // In select mode the selection is stretched from its start back to offset 0; otherwise the
        // caret alone moves to 0.
        if (getSlecteState()) {
            ExtractedText extractedText = getExtractedText();
            if (extractedText == null) {
                return;
            }

            if(extractedText.text == null){
                return;
            }

            mInputConn.setSelection(extractedText.selectionStart, 0);
        } else {
            mInputConn.beginBatchEdit();
            mInputConn.setSelection(0, 0);
            mInputConn.endBatchEdit();
        }
    }
    
    public void onEnd()
    {
        if (!canUseInputConnection()) {
            return;
        }

        ExtractedText extractedText = getExtractedText();
        if (extractedText == null) {
            return;
        }

        if(extractedText.text == null){
            return;
        }

        // In select mode the selection runs from its start to the text length; otherwise the caret
        // goes to the end.
        if (getSlecteState()) {
            mInputConn.setSelection(extractedText.selectionStart, extractedText.text.length()); 
        } else {
            mInputConn.beginBatchEdit();
            mInputConn.setSelection(extractedText.text.length(), extractedText.text.length());
            mInputConn.endBatchEdit();
      }
    }
    
    /**
     * 19 is the D-pad up key code; this and onDownArrow send their key without checking the
     * connection.
     */
    public void onUpArrow()
    {      
        pressKey(19);
    }
    
    public void onDownArrow()
    {       
        pressKey(20);
    }
    
    /**
     * Outside select mode this sends the D-pad left key (21). In select mode it moves the
     * selection end one place left and keeps the start fixed, so 3 to 5 becomes 3 to 4; at end 0
     * it does nothing.
     */
    public void onLeftArrow()
    {      
        if (getSlecteState() == false) {
            pressKey(21);
            return;
        }

        if (!canUseInputConnection()) {
            return;
        }

        ExtractedText extractedText = getExtractedText();
        if (extractedText == null) {
            return;
        }

        if(extractedText.text == null){
            return;
        }

        if (0 == extractedText.selectionEnd) {
            return;
        }
        mInputConn.setSelection(extractedText.selectionStart, extractedText.selectionEnd-1);
    }
    
    /**
     * Mirror of onLeftArrow: key 22, or the selection end plus one, stopping at the text length.
     */
    public void onRightArrow()
    {       
        if (getSlecteState() == false) {
            pressKey(22);
            return;
        }

        if (!canUseInputConnection()) {
            return;
        }

        ExtractedText extractedText = getExtractedText();          
        if (extractedText == null) {
            return;
        }

        if(extractedText.text == null){
            return;
        }

        if (extractedText.text.length() == extractedText.selectionEnd) {
            return;
        }
        
        mInputConn.setSelection(extractedText.selectionStart, extractedText.selectionEnd+1);
    }
    
    /**
     * Toggles select mode. The first call starts selecting; the second stops it and collapses the
     * selection to its start, unless that start is 0.
     */
    public void onSelete()
    {        
        if (!canUseInputConnection()) {
            return;
        }

        if (getSlecteState() == false) {
            mInputConn.performContextMenuAction(android.R.id.startSelectingText);
            setSlecteState(true);
            return;
        }
        
        mInputConn.performContextMenuAction(android.R.id.stopSelectingText);
        
        ExtractedText extractedText = getExtractedText();
        if(extractedText != null && extractedText.selectionStart > 0) {
            mInputConn.setSelection(extractedText.selectionStart, extractedText.selectionStart);
        }
        
        setSlecteState(false);
    }
    
    public void onSeleteAll()
    {        
        if (!canUseInputConnection()) {
            return;
        }

        // An active selection is stopped before select all; the state ends true either way.
        if (getSlecteState() == true) {
            mInputConn.performContextMenuAction(android.R.id.stopSelectingText);     
        }

        mInputConn.performContextMenuAction(android.R.id.selectAll);
        
        if (getSlecteState() == true) {
            return;
        }
        setSlecteState(true);
    }
    
    /**
     * Places the caret offset characters before the current selection end and collapses any
     * selection; with end 10 and offset 3 the caret lands at 7.
     */
    public void setCurseFromEnd(int offset)
    {
        if (!canUseInputConnection()) {
            return;
        }
        
      ExtractedText extractedText = getExtractedText();
          
      if (extractedText == null) {
          return;
      }
      
      mInputConn.setSelection(extractedText.selectionEnd-offset, extractedText.selectionEnd-offset);
    }
}

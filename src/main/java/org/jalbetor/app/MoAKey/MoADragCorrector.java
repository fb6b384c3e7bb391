/*
 * Keeps a key-symbol sequence for the Hangul word being typed. Each syllable is broken through the
 * prediction tables into symbols for its initial consonant, its vowel strokes and its final
 * consonant. Key presses (normalAction) and drags (dragReserve, then dragCompleteAction) grow that
 * sequence. Once setLastBestWord has given a non-empty word, each later action merges that word
 * with the caller's composing text and rebuilds the sequence from the result. A second, history
 * sequence grows alongside, but only after setHistoryComposing has seeded it, and clear resets
 * everything between words.
 */
package org.jalbetor.app.MoAKey;

import android.util.Log;

import org.jalbetor.app.Automata.MoAKeyDefine;
import org.jalbetor.app.Prediction.MoAPredictionDefine;

public class MoADragCorrector
{
    private final boolean LOG_OUTPUT = false;
    private final String TAG = "draco";
    private MoAPredictionDefine mPredictionDefine = null;

    public boolean mIsSqueezeMode = false;
    /**
     * Vowel stroke patterns in key-symbol form. countJUNGSUNG matches a trailing run of L, J and K
     * against these and returns the MoAKeyDefine.BS_MOEUMInfo entry at the same index, so the two
     * arrays must stay aligned in order and length.
     */
    private final String[] decomposedMoeum = {
        "J", "JJ", "LJ", "LJL",
        "LJJ", "LJJL", "JL", "JLL", "JJL", "JJLL", "JK", "JKLJ", "JKLJL", "JKL",
        "JJK", "KJ", "KJJL", "KJJLL", "KJL", "KJJ", "K", "KL", "L"
    };
    
    /**
     * Decomposed key-symbol sequence of the word being composed; append, delete, length and the
     * count methods all work on this buffer.
     */
    private StringBuilder mKeySeqComposing;
    /**
     * Raw key symbols recorded alongside; normalAction and dragCompleteAction add to it only while
     * it is non-empty, so it stays idle until setHistoryComposing seeds it.
     */
    private StringBuilder mHistoryKeySeq;

    /**
     * Set from outside by setLastBestWord; while it is non-empty, key and drag actions merge with
     * it instead of appending symbols, and only clear empties it here.
     */
    private String mLastBestWord = null;
    /**
     * Result of the last mergeWithBest; getLastBestWord and isLastBestWordExists report this
     * field, not mLastBestWord.
     */
    private String mComposing = null;
    
    /**
     * Pair held from dragReserve until the next dragCompleteAction; both must be non-null for the
     * swap to happen.
     */
    private String mDragOriginalChar;
    private String mDragAlterChar;
    /**
     * Set once a reserved drag pair has been consumed, and reset only by clear.
     */
    private boolean mIsAltExists = false;

    public MoADragCorrector()
    {
        mKeySeqComposing = new StringBuilder();
        mHistoryKeySeq = new StringBuilder();
        mLastBestWord = new String();
        mComposing = new String();
        mPredictionDefine = MoAPredictionDefine.getInstance();
    }

    public void clear()
    {
        mKeySeqComposing.setLength(0);
        mHistoryKeySeq.setLength(0);
        mDragOriginalChar = null;
        mDragAlterChar = null;
        mComposing = "";
        mLastBestWord = "";
        mIsSqueezeMode = false;
        mIsAltExists = false;
    }
    
    /**
     * Null or empty input is skipped, because decomposeString returns null for it.
     */
    private void append(String str)
    {
        String decomp = decomposeString(str);
        if (decomp != null) mKeySeqComposing.append(decomp);
    }
    
    /**
     * In squeeze mode with a best word set, the merge first rebuilds the sequence from the merged
     * text, and the decomposed str is then added after it.
     */
    public void append(String str, String compo)
    {        
        if (mLastBestWord != null && mLastBestWord.length() > 0 && mIsSqueezeMode) {
            mergeWithBest(compo);
        }
        mKeySeqComposing.append(decomposeString(str));
    }
    
    /**
     * Takes symbols already in key-symbol form, with no decomposition.
     */
    public void appendDecomp(String str)
    {
        mKeySeqComposing.append(str);
    }
    
    public void setLastBestWord(String str)
    {
        mLastBestWord = str;
    }
    
    public boolean isLastBestWordExists()
    {
        if (mComposing != null && mComposing.length() > 0) return true;
        
        return false;
    }
    
    public String getLastBestWord()
    {
        if (mComposing != null && mComposing.length() > 0) return mComposing;
        
        return null;
    }
    
    /**
     * ch1 is kept as the original and ch2 as the alternative; dragCompleteAction then appends
     * whichever one was not typed.
     */
    public void dragReserve(String ch1, String ch2)
    {
        mDragOriginalChar = ch1;
        mDragAlterChar = ch2;
    }
    
    /**
     * A set best word takes priority, and the only effect is then a merge. Otherwise a reserved
     * pair puts the partner of the typed label into the composing sequence, while the history
     * keeps the label as typed. For example, after dragReserve("A", "B"), typing "B" appends the
     * decomposition of "A".
     */
    public void dragCompleteAction(String typedLabel, String compo)
    {
        if (mLastBestWord != null && mLastBestWord.length() > 0)
        {
        	mergeWithBest(compo);
        }
        else
        {             
            if (mHistoryKeySeq != null && mHistoryKeySeq.length() > 0) {
                mHistoryKeySeq.append(decomposeString(typedLabel));
            }
            if (mDragAlterChar != null && mDragOriginalChar != null)
            {
                // A label matching neither character appends nothing, yet the pair is still
                // dropped and the alternative flag is still set.
                if(typedLabel.equals(mDragAlterChar))
                    append(mDragOriginalChar);
                else if(typedLabel.equals(mDragOriginalChar))
                     append(mDragAlterChar);
                mDragOriginalChar = null;
                mDragAlterChar = null;
                
                mIsAltExists = true;
            } else {
            	 append(typedLabel);
            }
        } 
    }
    
    /**
     * Finds the trailing run of L, J and K symbols and returns the BS_MOEUMInfo value for it. For
     * "9JL" the scan stops at '9' and the run is "JL", entry 6, so BS_MOEUMInfo[6] is returned. A
     * buffer ending in another symbol gives an empty run, and one made only of L, J and K never
     * sets the run; both return 0, as does a run not in the table.
     */
    public int countJUNGSUNG()
    {
        int i = (mKeySeqComposing.length() - 1);
        String jungsung = null;

        for(;i >= 0;i--)
        {
           char c = mKeySeqComposing.charAt(i);
           if(c == 'L' || c == 'J' || c == 'K')
               continue;
           jungsung = mKeySeqComposing.substring(i+1,mKeySeqComposing.length());
           break;
        }

        if(jungsung != null)
        {
            for(i = 0; i < decomposedMoeum.length ;i++) {
                if(decomposedMoeum[i].equals(jungsung)) return MoAKeyDefine.BS_MOEUMInfo[i];
            }
        }

        return 0; 
    }
    
    /**
     * Same scan and lookup as countJUNGSUNG(), but over the given sequence instead of the
     * composing buffer.
     */
    public int countJUNGSUNG(String keySeqcomposing)
    {
        int i = (keySeqcomposing.length() - 1);
        String jungsung = null;

        for(;i >= 0;i--)
        {
           char c = keySeqcomposing.charAt(i);
           if(c == 'L' || c == 'J' || c == 'K')
               continue;
           jungsung = keySeqcomposing.substring(i+1,keySeqcomposing.length());
           break;
        }

        if(jungsung != null)
        {
            for(i = 0; i < decomposedMoeum.length ;i++) {
                if(decomposedMoeum[i].equals(jungsung)) return MoAKeyDefine.BS_MOEUMInfo[i];
            }
        }
        return 0; 
    }
    
    /**
     * Returns the index just after the last L, J or K symbol; for "9JL2" that is 3. It returns -1
     * when there is no such symbol, including on an empty buffer.
     */
    public int indexLastCho()
    {
        int i = (mKeySeqComposing.length() - 1); 

        for(;i >= 0;i--)
        {
           char c = mKeySeqComposing.charAt(i);
           if(c == 'L' || c == 'J' || c == 'K')
               return ++i;
        }
  
        return -1; 
    }
    
    /**
     * Indices follow StringBuilder.delete: start is inclusive and end exclusive. A start below 0,
     * past the length or after end throws.
     */
    public void delete(int start, int end)
    {
        mKeySeqComposing.delete(start, end);
    }
    
    public int length()
    {
        return mKeySeqComposing.length();
    }
    
    public String getComposing()
    {
        return mKeySeqComposing.toString();
    }
    
    /**
     * Maps a key index to one key symbol and appends it to the composing buffer, and to the
     * history when that has been seeded. An index with no case leaves str null and changes
     * nothing; 23 and 1000 both give "J".
     */
    public void normalAction(int keyIndex, String compo)
    {
        if(keyIndex <= 0 && keyIndex > 32) return;
        
        // While a best word is set the key itself is not recorded; only the merge runs.
        if (mLastBestWord != null && mLastBestWord.length() > 0)
        {
        	mergeWithBest(compo);
        }
        else
        {
            String str = null;
            
            // map the key index to its key sequence symbol
            switch(keyIndex)
            {
                case 1:
                    str = "9";
                    break;
                case 11:
                    str = "7";
                    break;
                case 2:
                    str = "D";
                    break;
                case 3:
                    str = "5";
                    break;
                case 4:
                    str = "2";
                    break;
                case 12:
                    str = "3";
                    break;
                case 13:
                    str = "B";
                    break;
                case 14:
                    str = "6";
                    break;
                case 15:
                    str = "I";
                    break;
                case 16:
                    str = "F";
                    break;
                case 7:
                    str = "C";
                    break;
                case 17:
                    str = "G";
                    break;
                case 18:
                    str = "E";
                    break;
                case 19:
                    str = "H";
                    break;
                case 5:
                    str = "A";
                    break;
                case 8:
                    str = "4";
                    break;
                case 6:
                    str = "8";
                    break;
                case 20:
                    str = "0";
                    break;
                case 9:
                    str = "1";
                    break;
                case 21:
                    str = "L";
                    break;
                case 22:
                    str = "K";
                    break;
                case 23:
                case 1000:
                    str = "J";
                    break;
            }
            if(str != null) {
                if(mHistoryKeySeq != null && mHistoryKeySeq.length() > 0) mHistoryKeySeq.append(str);
                this.appendDecomp(str);
            }
        }
    }
    
    /**
     * A history of a single symbol counts as nothing and yields null.
     */
    public String getHistoryComposing()
    {
        if (mHistoryKeySeq != null && mHistoryKeySeq.length() > 1) {
            return mHistoryKeySeq.toString();
        }
        
        return null;
    }
    
    /**
     * Seeds the history only when it is empty, so later calls are ignored until clear.
     */
    public void setHistoryComposing(String str)
    {
        if (mHistoryKeySeq != null && mHistoryKeySeq.length() == 0) {
            mHistoryKeySeq.append(str);
        }
    }
    
    /**
     * Joins the best word with whatever comp has beyond the best word's length, then rebuilds the
     * key sequence from the result. With best "AB" and comp "AXC" the result is "ABC". With equal
     * lengths the best word is used as is and squeeze mode ends. When the best word is longer than
     * comp, mComposing keeps its previous value and the sequence is rebuilt from that.
     */
    public void mergeWithBest(String comp)
    {
        if (mLastBestWord != null && mLastBestWord.length() > 0)
        {
            if (mLastBestWord.length() < comp.length())
            {
            	if (LOG_OUTPUT) Log.d(TAG, "sub=" + comp.substring(mLastBestWord.length(), comp.length()));
                
            	mComposing = mLastBestWord + comp.substring(mLastBestWord.length(), comp.length());
            	
            	if (LOG_OUTPUT) Log.d(TAG, "mCompo=" + mComposing);
            }
            else if (mLastBestWord.length() == comp.length())
            {
            	mIsSqueezeMode = false;
            	mComposing = mLastBestWord;
            }

            // Emptied before the append, so the sequence holds only the merged text's symbols and
            // not those typed before the merge.
            mKeySeqComposing.setLength(0);
        	append(mComposing);
        }
    }

    /**
     * Turns each character into key symbols: the initial consonant's, then the vowel's, then the
     * final consonant's, each looked up through the prediction tables. A syllable in the Unicode
     * Hangul range from 0xAC00 is split from offset = val - 0xAC00 as initial = offset / 588,
     * vowel = (offset / 28) % 21 and final = offset % 28; for 0xAC01 that gives 0, 0 and 1. Null
     * or empty input returns null.
     */
    public String decomposeString(String str) {
      if(str != null && str.length() > 0) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < str.length(); i++ ) {
          int val = str.charAt(i);
          int startCharCode = 0xac00;
          int offset = val - startCharCode;
          int jongCode = offset % 28;
          int joongCode = (offset - jongCode) / 28;
          joongCode %= 21;

          if( val >= 0xAC00 && val < 0xD7A4 ) {
            int choCode = offset / 588;
            sb.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[choCode + 0x1]);
          } else {
            // Other characters get no vowel or final part; one initial symbol is appended for each
            // table entry equal to val - 12592.
            joongCode = -1;
            jongCode = 0;
            // compatibility jamo: look up the initial consonant index
            int eomsungCode = val - 12592;
            for(int idx = 0; idx < MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES.length; idx++ ) {
               if( eomsungCode == MoAPredictionDefine.KAC_KOREAN_JAMO_UNICODE_CHO_INDEXES[idx]) {
                  sb.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[idx + 0x1]);
               }
            }
          }

          if(joongCode >= 0 && joongCode < mPredictionDefine.KEYSEQ_MOA_JONG.length) {
              int checkLen = mPredictionDefine.KEYSEQ_MOA_JUNG[joongCode].length;
              // Only positive table entries produce a symbol.
              for(int tmp = 0; tmp < checkLen; tmp++) {
                  if(mPredictionDefine.KEYSEQ_MOA_JUNG[joongCode][tmp] > 0) {
                    sb.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[mPredictionDefine.KEYSEQ_MOA_JUNG[joongCode][tmp]]);
                  }
              }
          }
          
          if( jongCode > 0 ) {
            int checkLen = mPredictionDefine.KEYSEQ_MOA_JONG[jongCode].length;
            for(int tmp = 0; tmp < checkLen; tmp++) {
                if(mPredictionDefine.KEYSEQ_MOA_JONG[jongCode][tmp] > 0) {
                  sb.append(mPredictionDefine.KAC_KOREAN_TO_KEYSEQ_SYMBOL_TABLE[mPredictionDefine.KEYSEQ_MOA_JONG[jongCode][tmp]]);
                }
            }
          }
        }
        
        return sb.toString();
      }
      
      return null;
    }
    
    /**
     * True once a reserved drag pair has been used since the last clear.
     */
    public boolean isAlternativeWordExists()
    {
        return mIsAltExists;
    }
}

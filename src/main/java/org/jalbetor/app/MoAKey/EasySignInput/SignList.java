/*
 * Lists the saved handwriting signatures and lets the user add, rename or delete them. Each row
 * shows a downsampled image and the signature's word. onCreate loads rows from SignData and opens
 * the SPenGestureLibrary engine, which onDestroy closes; the add button starts SignWriter. Tapping
 * a row opens an action dialog, where delete and modify change the SignData row by its idx and the
 * gesture by the row position, then rebuild the list through updateList. The add button sets
 * mNeedUpdate, so the next onResume reloads the list when the writer screen returns.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.jalbetor.app.MoAKey.R;

public class SignList extends Activity {
    private final String TAG = "signinput";
    private final boolean LOG_OUTPUT = false;
    private ListView mListView;
    private CustomListAdapter mAdapter;
    public SPenGestureLibrary mSPenGestureLibrary;
    private SignData mSignDataDb;
    private List<SignInfo> mSignList;
    /**
     * Set only by the add button, so just the onResume after returning from SignWriter reloads;
     * the first onResume after onCreate sees false and does not load the list a second time.
     */
    private boolean mNeedUpdate = false;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("\ubaa8\uc544\ud0a4 \ud544\uae30 \uc11c\uba85");
        // Any IllegalStateException from the orientation request is swallowed so onCreate carries
        // on without the lock.
        try{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }catch(IllegalStateException e){
        }

        mSignDataDb = new SignData(this);
        mSignList = mSignDataDb.getAllList(true);
       
        mSPenGestureLibrary = new SPenGestureLibrary(this);
        mSPenGestureLibrary.openSPenGestureEngine();
        // Inflated with no parent and attached by setContentView only at the end, after the list
        // and add button are wired.
        View v = getLayoutInflater().inflate(R.layout.sign_list, null);
        mListView = (ListView) v.findViewById(R.id.signin_list);
        Button btnAdd = (Button)v.findViewById(R.id.signin_btn_add);

        // With no saved entries no adapter is set and a hint toast is shown; mAdapter stays null
        // until updateList finds rows.
        if (mSignList != null && mSignList.size() > 0)
        {
            mAdapter = new CustomListAdapter(this, mSignList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(itemClickListener);     
        }
        else{
            showMessage(getString(R.string.easysign_add_content));
        }

        btnAdd.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mNeedUpdate = true;
                Intent intent = new Intent();
                intent.setClass(SignList.this, SignWriter.class);
                startActivity(intent);
            }
        });
        setContentView(v);
    }

    /**
     * Reloads before super.onResume and clears the flag so that later resumes do not reload again.
     */
    protected void onResume() {
        if(mNeedUpdate) updateList();
        mNeedUpdate = false;
        super.onResume();
    }

    protected  void onDestroy() {
        super.onDestroy();
        if(mSPenGestureLibrary != null)
            mSPenGestureLibrary.closeSPenGestureEngine();
    }

    /**
     * Rebuilds the list from the database: the old adapter is emptied and dropped, the list is
     * cleared, a fresh list is loaded and a new adapter over it is attached. Because mAdapter is
     * nulled first, the new-adapter branch is the one taken. When the reload returns no rows, the
     * view keeps the emptied old adapter and so shows nothing.
     */
    private void updateList()
    {
        if(mAdapter != null)
        {
            // The adapter was built over mSignList itself, so clearing it empties that list object
            // too.
            mAdapter.clear();
            mAdapter = null;
        }
        if(mSignList != null)
            mSignList.clear();
        if(mSignDataDb != null)
        {
            mSignList = mSignDataDb.getAllList(false);
        }
        if (mSignList != null && mSignList.size() > 0)
        {
            if(mAdapter == null)
            {
                mAdapter = new CustomListAdapter(this, mSignList);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(itemClickListener);
            }
            else{
                if(Build.VERSION.SDK_INT >= 11)
                    mAdapter.addAll(mSignList);
                else {
                    for(SignInfo info : mSignList)
                        mAdapter.add(info);
                }
                
            }
            // runOnUiThread runs the refresh at once when already on the main thread, as it is
            // when called from a dialog button or onResume.
            SignList.this.runOnUiThread(new Runnable(){
                public void run() {
                    mAdapter.notifyDataSetChanged();
                    mListView.refreshDrawableState();
                    mListView.invalidate();
                }});
         
        }
    }
    
    /**
     * Checks the position against the current list size before opening the action dialog with that
     * row's database idx, word and position.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            if(mSignList != null && mSignList.size() > position)
                showActionDialog(mSignList.get(position).idx, mSignList.get(position).word, position);
            
        }
    };
    
    /**
     * Offers delete, modify and cancel for one entry. Delete removes the database row only when
     * idx is not negative, and the gesture at the same list position. A failed gesture delete only
     * shows a toast, and the list is reloaded in either case.
     */
    private void showActionDialog(final int idx, final String word, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.easysign_choose));
        builder.setPositiveButton(R.string.spellchecker_del,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(mSignDataDb != null && idx > -1)
                    {
                        mSignDataDb.delete(idx);
                    }
                    if(!mSPenGestureLibrary.deleteSPenGesture(position))
                        Toast.makeText(SignList.this, getString(R.string.easysign_del_fail), Toast.LENGTH_SHORT).show();
                    updateList();
                }
            });
        builder.setNeutralButton(getString(R.string.easysign_modify),
            new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
                showWordInputDialog(idx, word, position);
            }
        });
        
        builder.setNegativeButton(R.string.spellchecker_cancel,
            new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Edits the word of an existing entry, prefilled and fully selected so typing replaces it.
     * Saving with an empty field shows a hint toast and changes nothing. A non-empty word is
     * written to the database by idx and to the gesture at position, then the list is reloaded.
     */
    private void showWordInputDialog(final int idx, final String word, final int position) {
        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout)vi.inflate(R.layout.sign_writer_word, null);
        final EditText editDlg = (EditText)v.findViewById(R.id.signwriter_edit);
        editDlg.setText(word);
        editDlg.setSelectAllOnFocus(true);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.easysign_edit);
        builder.setView(v);
       builder.setPositiveButton(R.string.spellchecker_save,
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   if(editDlg != null && editDlg.getText() != null && editDlg.getText().length() > 0) {
                       String textWord = editDlg.getText().toString();
                       mSignDataDb.updateWord(idx, textWord);
                       if(!mSPenGestureLibrary.modifySPenGesture(position, textWord))
                           Toast.makeText(SignList.this, getString(R.string.easysign_modify_fail), Toast.LENGTH_SHORT).show();
                       updateList();
                       dialog.dismiss();
                   }else {
                       showMessage(getString(R.string.easysign_inputWord));
                   }
               }
           });
       builder.setNegativeButton(R.string.spellchecker_cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   dialog.dismiss();
               }
       });
       
       final AlertDialog dialog = builder.create();
       // The keyboard is requested in onShow, once the EditText is attached to the shown dialog's
       // window.
       dialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialogInterface) {
               InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               if (inputMethodManager != null) {
                   inputMethodManager.showSoftInput(editDlg, 1);
               }
           }
       });
       
       dialog.show();
    }
    
    /**
     * Binds each SignInfo to a sign_list_row view, reusing recycled row views through a ViewHolder
     * stored in each view's tag.
     */
    public class CustomListAdapter extends ArrayAdapter<SignInfo>{  
        private Context mContext;
        private LayoutInflater mInflater;
        private List<SignInfo> mList;
        private static final int mViewResId = R.layout.sign_list_row;
        /**
         * Scratch reference for the row being bound; each row view keeps its own holder in its
         * tag, so this field only carries the current one within getView.
         */
        private ViewHolder vh = null;
        
        public CustomListAdapter(Context context, List<SignInfo> list){
            super(context, mViewResId, list);
            mContext = context;
            mList = list;
            mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        }
      
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads from mList, the same list handed to super, so positions line up with the
            // adapter's count.
            SignInfo info = mList.get(position);
            View v = convertView;
            if(v == null) {
                v = mInflater.inflate(mViewResId, null);
                vh = new ViewHolder();
                vh.iv = (ImageView) v.findViewById(R.id.signin_img);
                vh.tv = (TextView) v.findViewById(R.id.signin_word);
                v.setTag(vh);
            }
            else{
                vh = (ViewHolder)v.getTag();
            }
              
            if(vh != null){
                if(info != null) {
                    // The image is decoded from its file on every bind, including when a recycled
                    // row is rebound while scrolling.
                    vh.iv.setImageBitmap(getBitmap(info.file));
                    vh.tv.setText(info.word);
                }
                // Both child views are tagged with the row position they currently show.
                vh.iv.setTag(position);
                vh.tv.setTag(position);
            }
            return v;  
        }
        
        /**
         * Shrinks in two steps: inSampleSize 4 decodes each side at a quarter, then each side is
         * scaled by 0.4. A 1000x500 file decodes to 250x125 and ends as 100x50, a tenth per side.
         * Returns null when the file cannot be decoded, which leaves the ImageView without an
         * image.
         */
        private Bitmap getBitmap(String file) {
            Bitmap bitmap = null;
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inScaled = true;
            bitmap = BitmapFactory.decodeFile(file, options);
            
            if(bitmap == null) {
                return null;
            }
            
            // The int casts truncate, so a sampled width of 251 also ends as 100.
            Bitmap retBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4),
                    (int) ( bitmap.getHeight() * 0.4), false);
           
            return retBitmap;
        }
        
        /**
         * free only nulls references when the adapter is collected; it recycles no bitmaps.
         */
        protected void finalize() throws Throwable
        {
            free();
            super.finalize();
        }
        
        private void free() {
            vh = null;
            mInflater = null;
            mList = null;
            mContext = null;
        }
    }
    
    private class ViewHolder{
        public TextView tv = null;
        public ImageView iv = null;
    }
    
    /**
     * Short toast used for hints and status messages.
     */
    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Lets the user view, add, edit and delete entries of a user spelling-correction dictionary, where
 * each entry is a mistyped word and its replacement separated by a tab. On create, the
 * AES-encrypted dictionary file is decrypted into rawDic, one line per entry, and
 * parseDictionaryArray turns those lines into the display strings in cand that back the list
 * adapter. Every add, edit, delete, delete-all or reset changes rawDic first, then rebuilds cand,
 * rewrites the encrypted file and refreshes the adapter. rawDic is therefore the source of truth,
 * and list positions index it directly. If loading fails, rawDic stays null and the user is sent
 * back to the MoAOption screen.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MoASpellCheckerPref extends Activity
{
	private final boolean LOG_OUTPUT=false;
	private final String TAG = "spellchecker";
	private MoASpellChecker mSpellChecker = null;	
	
	/**
	 * Raw dictionary lines in the form "mistyped\tcandidate", newest additions first; null until a
	 * load succeeds, and set back to null when the screen is left.
	 */
	private LinkedList<String> rawDic = null;
	/**
	 * Display strings built from rawDic, one per well-formed line. The adapter holds this same
	 * list instance, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<String> cand = null;
	
	private ArrayAdapter<String> adapter;
	private ListView mWordListView;

	private final int OPT_MENU_ADD = 0;	
	private final int OPT_MENU_DELALL = 1;	
	private final int OPT_MENU_RESET = 2; 
	
	/**
	 * Resolved as a child path of the external storage directory by the load and save methods.
	 */
	private static final String dic_file = "/data/data/org.jalbetor.app.MoAKey/user_dic.dat";
	
	/**
	 * transformation format  
	 */
	private final String transformation="AES/ECB/PKCS5Padding";
	
	/**
	 * encryption key  
	 */
	private final byte[] keyValue=MoASpellChecker.encryptKeyValue;
	
	/**
	 * Matches any text that contains a character outside the permitted set of Hangul, Latin
	 * letters, digits and listed punctuation; the edit dialog uses it to reject such input as it
	 * is typed.
	 */
	private static final String mRegexPtrn = ".*[^ㄱ-ㅎ가-힣a-zA-Z0-9~!@\\#$%^&*\\()\\-=+_'\\\";:,[|]<>"+"].*";
	
	/**
	 * Upper bound on list entries, checked only when adding.
	 */
	private final int MAX_NUMBER_OF_ITEMS = 100;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);          

		setContentView(R.layout.moa_spellchecker_pref);

		mSpellChecker=new MoASpellChecker();

		// Loading must run before parsing, because parseDictionaryArray returns early when rawDic
		// is null and then cand stays null too.
		loadDictionaryFileV2();
		parseDictionaryArray();

		// cand is null only when the file could not be decrypted or read, for example when it is
		// larger than 1048576 bytes; in that case the screen closes straight away.
		if(cand!=null)
		{
			adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cand);
	
			mWordListView = (ListView)findViewById(R.id.listview_spellchk);
			mWordListView.setAdapter(adapter);
	
			mWordListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos,	long id)
				{
					// The list position is used directly as a rawDic index.
					showEditDialog(pos);
				}
			});
		}
		else
		{
			backToMainPrefActivity();
		}

		Button b=(Button)findViewById(R.id.addSpellBtn);
		b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showAddDialog();
			}
		});

		// The delete button opens the reset dialog, not the delete-all dialog.
		b=(Button)findViewById(R.id.delSpellBtn);
		b.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showResetDialog();	
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, OPT_MENU_ADD, 0, getString(R.string.spellchecker_add));	
		menu.add(0, OPT_MENU_DELALL, 1, getString(R.string.spellchecker_del_all));	
		menu.add(0, OPT_MENU_RESET, 2, getString(R.string.spellchecker_reset));	
	
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Item ids match those given in onCreateOptionsMenu: add, delete all, reset.
		switch (item.getItemId()) {
		
			case OPT_MENU_ADD :
				showAddDialog();
				break;
			case OPT_MENU_DELALL :
				showDelAllDialog();
				break;
			case OPT_MENU_RESET :
				showResetDialog();
				break;
		}
	
		return super.onOptionsItemSelected(item);
	}
	
	private void showMessage(String msg)
	{
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
		
	}
	private void showAddDialog()
	{
		if(mWordListView!=null)
		{
			// The limit is checked against the list view's item count; with 100 entries shown, the
			// dialog is not opened and a warning toast appears.
			if(mWordListView.getCount() >= MAX_NUMBER_OF_ITEMS)
			{
				
				String sMsg = String.format(getString(R.string.spellchecker_max_warn_format), String.valueOf(MAX_NUMBER_OF_ITEMS));
				Toast.makeText(this, sMsg , Toast.LENGTH_SHORT).show();
				return;
			}
		}
		LayoutInflater factory=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout textBoxView=(LinearLayout)factory.inflate(R.layout.moa_spellchecker_edit, null);
		final EditText etMisType=(EditText)textBoxView.findViewById(R.id.edittext_mistyped);
		final EditText etCand=(EditText)textBoxView.findViewById(R.id.edittext_cand);

		// This watcher has empty bodies, so the add dialog does no per-keystroke filtering, unlike
		// the edit dialog.
		etMisType.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) 
			{
				
			} 
			@Override
			public void beforeTextChanged(CharSequence s, int start, 
					int count, int after) 
			{   } 
			@Override 
			public void afterTextChanged(Editable s) 
			{    
				
			} 
		});	
		
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.spellchecker_add))
			.setView(textBoxView)
			.setPositiveButton(
					getString(R.string.spellchecker_save),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{

							// Both fields must be 2 to 20 characters long; for example "a" or a
							// 21-character word is rejected and the dialog closes without saving.
							if(etMisType.getText().length()<2 || etMisType.getText().length()>20)
							{
								showErrorMessage(R.string.spellchecker_msg_shortletter);
								return;
							}
							if(etCand.getText().length()<2 || etCand.getText().length()>20)
							{
								showErrorMessage(R.string.spellchecker_msg_shortletter);
								return;
							}
							// Rejects a candidate that equals the trimmed mistyped word, ignoring
							// case, so "Teh" to "teh" is refused.
							if(etCand.getText().toString().equalsIgnoreCase(etMisType.getText().toString().trim()))
							{
								showErrorMessage(R.string.spellchecker_msg_error);
								return;
							}
							if(etMisType.getText().length()>=2 && etMisType.getText().length()<=20)
							{
								// An entry is refused when the spell checker already reports the
								// mistyped word as present in its replacement set.
								if(mSpellChecker.containsInReplacement(etMisType.getText().toString()))
								{
									showErrorMessage(R.string.spellchecker_msg_error);
									return;
								}
							}
							if(etCand.getText().length()>=2 && etCand.getText().length()<=20)
							{
								if(mSpellChecker.containsInTarget(etCand.getText().toString()))
								{
									showErrorMessage(R.string.spellchecker_msg_error);
									return;
								}
							}
							
							// The tab separator is the format parseDictionaryArray and
							// showEditDialog split on.
							String item=String.format("%s\t%s",etMisType.getText().toString(),etCand.getText().toString());
							// New entries go to the front, so after the rebuild the view is
							// scrolled to position 0 to show the new entry.
							rawDic.addFirst(item);
		
							parseDictionaryArray();
							saveDictionaryFileV2();
							adapter.notifyDataSetChanged();
							mWordListView.setSelection(0);
						}
					}
		)
		.setNeutralButton(
				getString(R.string.spellchecker_cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				}
		)
		.show();
	}
	
	private void showErrorMessage(int msgId)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msgId).setPositiveButton(R.string.ok, null).show();
	}

	private void showEditDialog(final int selPos)
	{
		LayoutInflater factory=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout textBoxView=(LinearLayout)factory.inflate(R.layout.moa_spellchecker_edit, null);
		final EditText etMisType=(EditText)textBoxView.findViewById(R.id.edittext_mistyped);
		final EditText etCand=(EditText)textBoxView.findViewById(R.id.edittext_cand);

		// The limit 2 splits at the first tab only, so the candidate may itself contain tabs. The
		// line must contain a tab, or item[1] does not exist.
		String[] item=rawDic.get(selPos).split("\t",2);
		etMisType.setText(item[0]);
		etCand.setText(item[1]);

		// Reverts any change that introduces a disallowed character: beforeTextChanged stores the
		// previous text, and onTextChanged restores it when the new text matches mRegexPtrn.
		etMisType.addTextChangedListener(new TextWatcher()
		{
			String textPre = "";
			@Override 
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if(s!=null)
				{
					if(s.toString().matches(mRegexPtrn))
					{
						// setText fires this watcher again with the restored text, which had
						// already passed the check, so the revert does not loop.
						etMisType.setText(textPre);
						etMisType.setSelection(etMisType.length());
						showMessage(getString(R.string.spellchecker_msg_specialchar));
					}
					
				}
				
			}
			
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				textPre = s.toString();
			} 
			
			@Override 
			public void afterTextChanged(Editable s) 
			{    
			} 
		});	
		
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.spellchecker_edit))
			.setView(textBoxView)
			.setPositiveButton(
					getString(R.string.spellchecker_save),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Edits are checked only for length (2 to 20), not for duplicates or
							// for equality with the candidate as in the add dialog.
							if(etMisType.getText().length()<2 || etMisType.getText().length()>20)
							{	
								showMessage(getString(R.string.spellchecker_msg_shortletter));
								return;
							}
							
							if(etCand.getText().length()<2 || etCand.getText().length()>20)
							{
								showMessage(getString(R.string.spellchecker_msg_shortletter));
								return;
							}

							String item=String.format("%s\t%s",etMisType.getText().toString(),etCand.getText().toString());
							// Replaces the entry in place, keeping its position in rawDic and in
							// the list.
							rawDic.set(selPos,item);

							parseDictionaryArray();
							saveDictionaryFileV2();
							adapter.notifyDataSetChanged();
						}
					}
			)
			.setNeutralButton(
					getString(R.string.spellchecker_cancel),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.dismiss();
						}
					}
			)
			.setNegativeButton(
					getString(R.string.spellchecker_del),
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Deletes by list position, relying on rawDic and cand staying
							// index-aligned.
							rawDic.remove(selPos);
							parseDictionaryArray();
							adapter.notifyDataSetChanged();
							saveDictionaryFileV2();
						}
					}
			)
			.show();
	}

	@Override
	public void onBackPressed()
	{
		// The main options screen is started and this activity finished after the default back
		// handling.
		super.onBackPressed();
		backToMainPrefActivity();
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Closes this screen when the user moves away, for example with the Home key, so it is
		// reloaded from the file on the next visit.
		finish();
	}

	@Override
	protected void onDestroy()
	{
		mSpellChecker=null;
		super.onDestroy();
	}

	private void backToMainPrefActivity()
	{
		// Releases both lists before leaving. Later code in this activity that dereferences them
		// without a null check must not run after this.
		if(cand!=null)
		{
			cand.clear();
			cand=null;
		}
		if(rawDic!=null)
		{
			rawDic.clear();
			rawDic=null;
		}

		Intent intent=new Intent();
        intent.setClass(this, MoAOption.class);
        // CLEAR_TOP reuses an existing MoAOption instance and drops activities above it; the FROM
        // extra tells it which screen the user returned from.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FROM","spellchecker");
        startActivity(intent);
        finish();

	}

	/**
	 * Rebuilds cand from rawDic. For example, the line "teh\tthe" becomes spellchecker_list_format
	 * applied to "teh" and "the". Null lines and lines without a tab are skipped, which would
	 * shift later list positions against rawDic.
	 */
	private void parseDictionaryArray()
	{
		if(rawDic==null) return;

		if(cand==null)
		{
			cand=new ArrayList<String>();
		}
		else
		{
			cand.clear();
		}

		for (int i=0;i<rawDic.size();i++)
		{
			if(rawDic.get(i)==null) continue;
			
			String[] item=rawDic.get(i).toString().split("\t",2);
			if(item==null || item.length!=2) continue;

			String input=String.format(getString(R.string.spellchecker_list_format),item[0], item[1]);
			cand.add(input);
		}
	}

	private void showResetDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.spellchecker_reset))
		.setMessage(getString(R.string.spellchecker_msg_reset))
		.setPositiveButton(
				getString(R.string.spellchecker_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Reset discards in-memory entries, deletes the dictionary file, recreates
						// the default encrypted file and loads it again.
						rawDic.clear();
						cand.clear();
						
						MoASpellChecker.removeDicFile();
						MoASpellChecker.createDefaultEncDictFile();

						loadDictionaryFileV2();
						// A failed reload leaves rawDic null, so the screen reports an error and
						// exits instead of parsing.
						if(rawDic==null)
						{
							showMessage(getString(R.string.spellchecker_msg_error));
							backToMainPrefActivity();
							return;
						}
						parseDictionaryArray();
						adapter.notifyDataSetChanged();
						
						mWordListView.setSelection(0);
					}
				}
		)
		.setNeutralButton(
				getString(R.string.spellchecker_cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				}
		)
		.show();
	}
	
	private void showDelAllDialog()
	{
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.spellchecker_del_all))
		.setMessage(getString(R.string.spellchecker_msg_deleteall))
		.setPositiveButton(
				getString(R.string.spellchecker_ok),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// With rawDic empty, the rebuild yields an empty cand and the save writes
						// a zero-length file.
						rawDic.clear();
						cand.clear();
						
						parseDictionaryArray();
						adapter.notifyDataSetChanged();
						saveDictionaryFileV2();
					}
				}
		)
		.setNeutralButton(
				getString(R.string.spellchecker_cancel),
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
					}
				}
		)
		.show();
	}
	private void saveDictionaryFileV2()
	{
		if(rawDic==null) return;

		// The path is resolved in the same way as in loadDictionaryFileV2, so both read and write
		// the same file.
		File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, dic_file);
        // saveFileEncrypt writes only to a file that already exists, so the default file is
        // created first when it is missing.
        if(!file.exists())
		{
			MoASpellChecker.createDefaultEncDictFile();
			saveFileEncrypt(file);
		}
		else
		{
			saveFileEncrypt(file);
		}

	}

    private void loadDictionaryFileV2()
    {
    	if(rawDic!=null)
		{
			rawDic.clear();
			rawDic=null;
		}
		
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard, dic_file);
		
		if(!file.exists())
		{
			MoASpellChecker.createDefaultEncDictFile();
		}
		
		loadFileDecrypt(file);
    }
    
    private void saveFileEncrypt(File file){
    	OutputStream binWrite=null;
    	
    	ByteArrayOutputStream fOut=null;
        
        try {

            // Builds the AES key from keyValue; the same cipher transformation and key are used in
            // loadFileDecrypt.
            Cipher cipher = Cipher.getInstance(transformation);

            SecretKeySpec key=new SecretKeySpec(keyValue,transformation);

            cipher.init(Cipher.ENCRYPT_MODE, key);

            if(file.exists())
            {
                
                // Entries are joined as lines ending in "\r\n"; BufferedReader.readLine in
                // loadFileDecrypt strips that terminator when reading back.
                if(rawDic.size()>0)
                {
                		fOut = new ByteArrayOutputStream();
                		for (int i = 0; i < rawDic.size(); i++) {
                			
                			// getBytes uses the platform default charset, while loading decodes as
                			// UTF-8.
                			fOut.write(String.format("%s\r\n",rawDic.get(i).toString()).getBytes());
                		}
                }
                
                // Opening the FileOutputStream truncates the file before anything is written.
                binWrite= new BufferedOutputStream(new FileOutputStream(file));
                
                // doFinal completes the encryption operation.
               if(rawDic.size()==0 || fOut==null)
               {
            	   binWrite.write("".getBytes());
               }
               else
               {
            	   // update plus doFinal encrypts the whole text as one ciphertext. PKCS5 padding
            	   // rounds it up to the next 16-byte block, so 20 bytes of text become 32 bytes.
            	   binWrite.write(cipher.update(fOut.toByteArray()));
            	   binWrite.write(cipher.doFinal());
               }


            }

        } 
        catch (NoSuchAlgorithmException e) {
        	// Every failure is reported with the same error dialog, and the file may be left
        	// truncated if the failure comes after it is opened.
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (NoSuchPaddingException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (InvalidKeyException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (FileNotFoundException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (IOException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (IllegalBlockSizeException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        } catch (BadPaddingException e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        }
        catch (Exception e) {
        	showErrorMessage(R.string.spellchecker_msg_error);
        }finally{
        	// Flushing before closing pushes the buffered ciphertext to the file; errors during
        	// close are ignored.
        	try{
        			if(binWrite!=null)
        			{
		        		binWrite.flush();
		        		binWrite.close();
        			}
        			if(fOut!=null)
        			{
		        		fOut.close();
        			}
        	}
        	catch(Exception e)
        	{}
        }
    }
    
    // Decrypts the dictionary file and reads its lines into rawDic.
    private void loadFileDecrypt(File file)
    {
    	InputStream binRead=null;
        InputStream e_in=null;
        InputStreamReader in = null;
        BufferedReader br=null;
		
        String regex = null;
		
        try {

            Cipher  cipher = Cipher.getInstance(transformation);
            SecretKeySpec key=new SecretKeySpec(keyValue,transformation);
            // Both buffers hold 1048576 bytes, matching the file-size limit below, so decrypted
            // output, which is never longer than its ciphertext, fits in bbuf.
            byte[] bbuf=new byte[1048576];
            byte[] buffer=new byte[1048576];
            byte[] buff;
            int len;
            int total=0;
           
            // A missing, unreadable or oversized file is skipped silently and leaves rawDic null,
            // which the callers treat as a load failure.
            if((file.exists()&& file.canRead() && file.length()<=1048576))
            {
                cipher.init(Cipher.DECRYPT_MODE, key);
                binRead= new BufferedInputStream(new FileInputStream(file),1048576);

                while ((len = binRead.read(buffer)) != -1) {
                    			// Each chunk returned by read is decrypted as a complete
                    			// ciphertext by doFinal, and its plaintext is appended to bbuf at
                    			// offset total.
                    			buff= cipher.doFinal(buffer, 0, len);
                    			for(int j=0; j<buff.length; j++)
                    			{
                    				bbuf[total++]=buff[j];
                    			}
                }

				// Copies the first total bytes out so that the reader sees only decrypted data. A
				// zero-length file gives total 0 and an empty rawDic.
				buff=new byte[total];
				for(int i=0; i<buff.length; i++)
				{
					buff[i]=bbuf[i];
				}

				// rawDic is created only after decryption has finished, so a failure before this
				// point leaves it null rather than partially filled.
				rawDic=new LinkedList<String>();
				e_in = new ByteArrayInputStream(buff);
				
				in = new InputStreamReader(e_in, "utf-8");
				br= new BufferedReader(in);
				
				
                while ((regex = br.readLine()) != null) {
       				// Each decoded line, including any line without a tab, is kept as is;
       				// parseDictionaryArray filters out malformed lines for display.
       				rawDic.add(regex);
       			}

				if(br != null)
				{
					br.close();
				}
				
				if(in!=null)
				{
					in.close();
				}
				
				if(e_in!=null)
				{
					e_in.close();
				}
				

				// The streams are nulled after being closed so the finally block does not close
				// them a second time.
				br=null;
				in=null;
				e_in = null;
				
            }
        }
        catch (IOException e) {
        } catch(Exception e) {
        } finally {

				try
				{
					if(br != null)
					{
						br.close();
					}
					
					if(in!=null)
					{
						in.close();
					}
					
					if(e_in!=null)
					{
						e_in.close();
					}
					if(binRead!=null)
					{
						binRead.close();
					}
				}
				catch(Exception e)
				{
					
				}

        }
    }
}

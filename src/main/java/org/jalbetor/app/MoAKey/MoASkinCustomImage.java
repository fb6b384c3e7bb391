/*
 * Lets the user pick a gallery image or take a photo, has an external crop activity crop it, and
 * installs the result as the keyboard background file moa_skin/user_skin/moakey_bg.png on external
 * storage. The steps chain through onActivityResult: request 0 (album) or 1 (camera) leads to crop
 * request 2, and the crop result is copied from a temporary file to the background file.
 * mGallayUri carries the temporary file's Uri from the first step to the crop step. The
 * theme_color preference is set to "9999" when a new image is installed, and reset to "0" after a
 * failure or after a cancel when no earlier background file exists.
 */
package org.jalbetor.app.MoAKey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class MoASkinCustomImage  extends Activity {
	public static final int GET_IMAGE_FROM_ALBUM = 0;
	public static final int GET_IMAGE_FROM_CAMERA = 1;
	private static final int GET_CROP_IMAGE = 2;
	
	public static final String MOAKEY_CUSTOM_SKIN_PATH = "user_skin";
	
	private boolean LOG_OUTPUT = false;

	/**
	 * Every source image passes through this temporary file in the skin folder before it is copied
	 * to target_file_name.
	 */
	private static final String temp_file_name = "moakey_temp.png";
	private static final String target_file_name = "moakey_bg.png";
	private static final String target_white_file_name = "moakey_bg.white.png";
	private static final String target_path = "moa_skin/" + MOAKEY_CUSTOM_SKIN_PATH;
	
    private final String PREF_THEME_COLOR = "theme_color";
    /**
     * Stored as the string "9999" in theme_color to mark the custom skin; setSkinToDefault stores
     * "0" instead.
     */
    private final int CUSTOM_SKIN_IN_USE = 9999;

	private int mActiveMode=0;
	/**
	 * Uri of the temporary file: a file Uri from copyImageToSkinFolder on the album path, or the
	 * camera's output Uri; getCropFromSelectImage also uses it as the crop's output target.
	 */
	private Uri mGallayUri= null;

	/**
	 * Cursor from getImageFileFromUri, kept so onDestroy can close it.
	 */
	private Cursor mCur = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        try {
        	StrictMode.setVmPolicy(
    	  		new StrictMode.VmPolicy.Builder().build());
        } catch (Exception e) {
	        Log.d("psw", "Exception error : VmPolicy");	        	
        }

		// With too little free space only the dialog is shown; its OK button finishes the activity
		// without starting any pick.
		if(SpaceCheck() == false) {
			showUserNotification("Not enough space on storage");
		}
		else {
			// Any mode other than camera, including a missing extra, opens the album.
			mActiveMode = getIntent().getExtras().getInt("mode", GET_IMAGE_FROM_ALBUM);
			
			if(GET_IMAGE_FROM_ALBUM == mActiveMode) {
				getImageFromAlbum();
			}
			else if(GET_IMAGE_FROM_CAMERA == mActiveMode) {
				getImageFromCamera();
			}
			else {
				getImageFromAlbum();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
      		Log.d("psw", "onActivityResult");

		switch (requestCode) {
		case GET_IMAGE_FROM_ALBUM:
	      		Log.d("psw", "onActivityResult GET_IMAGE_FROM_ALBUM");

			if (resultCode == RESULT_CANCELED) {
						
					// A cancel keeps the current skin when a background file is already installed,
					// and otherwise falls back to the default theme.
					if( isPreviousImageExists() == false){
					setSkinToDefault();
				}
				finish();
			} else {
				
				//added for to access gallery content 
			      try {
			    	        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    	        data.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			      } catch( Exception e ) {}
				//added for to access gallery content END 
				
				mGallayUri = copyImageToSkinFolder(data.getData());
				// copyImageToSkinFolder has already written the picked image into the temporary
				// file, and the crop works on that copy.
				if(mGallayUri != null)
				{
					grantUriPermission("org.jalbetor.app.MoAKey", mGallayUri, 
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						// The activity stays open here and finishes when the crop result arrives.
						getCropFromSelectImage(mGallayUri);
				}
				else {
					setSkinToDefault();
					finish();
				}
			}
			break;
		case GET_IMAGE_FROM_CAMERA:
			Log.d("psw", "onActivityResult GET_IMAGE_FROM_CAMERA");
			
			if (resultCode == RESULT_CANCELED) {

				if( isPreviousImageExists() == false){
					setSkinToDefault();
				}
				finish();
			} else {
				// The camera already wrote to mGallayUri, which getImageFromCamera set. When that
				// field is null, the skin reverts to the default and the activity finishes.
				if(mGallayUri != null)
				{
					getCropFromSelectImage(mGallayUri);
				}
				else {
					setSkinToDefault();
					finish();
				}
			}
			break;
		case GET_CROP_IMAGE:
	      		Log.d("psw", "onActivityResult GET_CROP_IMAGE");
			if (resultCode == RESULT_CANCELED) {
				// Cancelling the crop discards the temporary copy; the installed background file,
				// if any, is left untouched.
				removeTempFile();
					if(isPreviousImageExists() == false){
					setSkinToDefault();
				}
			} else {
				// When the crop hands its bitmap back in the extras, as requested through
				// return-data, it is written to the temporary file so applyCropImage can copy it
				// like output the crop wrote directly.
				if (MoAConfig.CURRNET_DIVICE == 1 && data != null && data.getExtras() != null) {
					Bitmap cropped = data.getExtras().getParcelable("data");
					if (cropped != null) writeBitmapToTempFile(cropped);
				}
				// A media scan of the storage root on API 8 and later, or a media-mounted
				// broadcast before that, makes the media store pick up the changed files.
				if (Build.VERSION.SDK_INT >= 8)
				    scanFile(Environment.getExternalStorageDirectory().getAbsolutePath());
				else
				    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	            
				// The custom skin is selected only when both the copy into the background file and
				// the removal of the temporary file succeeded.
				if(applyCropImage())
				{
					setCustomSkinFromGallery();
				}
				else
				{
					setSkinToDefault();
				}
			}
			// Every crop outcome, success, failure or cancel, ends the activity.
			finish();
			break;
		}
	}

	/**
	 * apply writes asynchronously and exists from API 9; commit is the synchronous fallback for
	 * older versions.
	 */
	private void setSkinToDefault() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PREF_THEME_COLOR, "0");
		if (android.os.Build.VERSION.SDK_INT >= 9) {
           editor.apply();
		}
		else {
           editor.commit();
		}
	}

	private void setCustomSkinFromGallery() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(PREF_THEME_COLOR, String.valueOf(CUSTOM_SKIN_IN_USE));
		if (android.os.Build.VERSION.SDK_INT >= 9) {
           editor.apply();
		}
		else {
           editor.commit();
		}
	}
	
	/**
	 * Creates the skin folder when storage is writable and points the camera at the temporary
	 * file. Below API 24 the target is a file Uri; from 24 on it is a content Uri from
	 * FileProvider, whose authority string must match a provider declared for the app. If building
	 * the Uri throws, mGallayUri keeps its earlier value.
	 */
	public void getImageFromCamera() {
      	Log.d("psw", "getImageFromCamera");
 		Intent photoPickCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = Environment.getExternalStorageDirectory();
		File target_dir = new File(path, target_path);
		File temp_file = new File(path, target_path + "/" + temp_file_name);

		try {
			if(isExternalStorageAvailable() && path.canWrite()){
				if (!target_dir.exists()) {
					target_dir.mkdirs();
				}
			}
			else {
				// The dialog does not stop the method: the camera is still started, and OK on the
				// dialog finishes the activity.
				showUserNotification("Storage is not ready");
			}

			if (Build.VERSION.SDK_INT < 24) {
				mGallayUri = Uri.fromFile(temp_file);
			}
			else {
				mGallayUri = FileProvider.getUriForFile(this, "org.jalbetor.app.MoAKey.fileprovider",
						temp_file);
			}
		} catch(Exception e) {
			if (LOG_OUTPUT) Log.d("galtest", "getImageFromCamera Error = "+e.getMessage());				
		}

		photoPickCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mGallayUri);
		try {
			// The literal 1 must equal GET_IMAGE_FROM_CAMERA so the result reaches the camera
			// branch of onActivityResult; a failure to start is only logged and leaves the
			// activity open.
			startActivityForResult(photoPickCameraIntent, 1);
		}  catch(Exception e) {
		        Log.d("psw", "Exception error : getImageFromCamera");
		}

	}

	public void getImageFromAlbum(){
      	Log.d("psw", "getImageFromAlbum");
		Intent photoPickGalleryIntent = new Intent(Intent.ACTION_PICK);
		
		//Added for setting gallery content access flag
		try {
			photoPickGalleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			photoPickGalleryIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch( Exception e ) {}
		//Added END
		
		photoPickGalleryIntent.setType("vnd.android.cursor.dir/image");
		try {
			// The literal 0 must equal GET_IMAGE_FROM_ALBUM for onActivityResult to route the
			// result; a failure to start is only logged.
			startActivityForResult(photoPickGalleryIntent, 0);
		}  catch(Exception e) {
		        Log.d("psw", "Exception error : getImageFromAlbum");
		}
	}

	/**
	 * Asks an external crop activity for an image shaped like the keyboard view, sending the
	 * result back under request code 2. For example, a 1080 x 700 input view gives output 1080 x
	 * 700 at aspect 1080:700; without a view the fallback is 480 x 360 at 4:3.
	 */
	public void getCropFromSelectImage(Uri uri) {
      	Log.d("psw", "getCropFromSelectImage");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		//Added for setting gallery content access flag
		try {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} catch( Exception e ) {}
		//Added END

		if(MoAKey.getInstance() != null && MoAKey.mInputView != null) {
			int width = MoAKey.mInputView.getWidth();
			int height = MoAKey.mInputView.getHeight();
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
			intent.putExtra("aspectX", width);
			intent.putExtra("aspectY", height);
		}
		else {
			intent.putExtra("outputX", 480);
			intent.putExtra("outputY", 360);
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);			
		}
		intent.putExtra("scale", true);
		// With return-data the crop hands back a bitmap in the result extras; otherwise it writes
		// over the file behind mGallayUri, the same temporary file that was its input.
		if( MoAConfig.CURRNET_DIVICE == MoAConfig.TABLET ) intent.putExtra("return-data", true);
		else intent.putExtra(MediaStore.EXTRA_OUTPUT,mGallayUri);
		// Permission is granted for mGallayUri, not for the uri argument; the callers in this
		// class always pass mGallayUri.
		this.grantUriPermission("org.jalbetor.app.MoAKey", mGallayUri,Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
		try {
			startActivityForResult(intent, 2);
		} catch(Exception e) {	Log.d("psw", "exception getCropFromSelectImage");
		}
	}
   
	private void showUserNotification(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);

		builder.setPositiveButton(getResources().getString(R.string.trainer_ok), new DialogInterface.OnClickListener() {
			public void onClick(
					DialogInterface dialog, int which) {
				finish();
			}
		});

		// Not cancelable, so the only way out is OK, which finishes the activity; every error
		// dialog in this class therefore ends the flow.
		builder.setCancelable(false);
		AlertDialog confirmation = builder.create();
		confirmation.show();		
	}
	
	/**
	 * Requires at least 300000 usable bytes on external storage; below API 9 getUsableSpace is
	 * unavailable and the check always passes.
	 */
	private boolean SpaceCheck()
	{
		File path = Environment.getExternalStorageDirectory();
        if (android.os.Build.VERSION.SDK_INT >= 9) {
			if (LOG_OUTPUT) Log.d("galtest", "Usable Space = "+path.getUsableSpace());
        	if((path.getUsableSpace())< 300000L)
        		return false;
        }

		return true;
	}

	/**
	 * True only when storage is mounted and writable and the background file exists; unwritable
	 * storage counts as no previous image.
	 */
	private boolean isPreviousImageExists()
	{
		try{
			File sdcard = Environment.getExternalStorageDirectory();
			File target_file = new File(sdcard, target_path + "/" + target_file_name);

			if(isExternalStorageAvailable() && sdcard.canWrite()){
				if (target_file.exists()) 
				{
					return true;
				}
			}
			
		} catch(Exception e) {
			showUserNotification("Error");
		}

		return false;
	}

	/**
	 * Returns the result of delete, and false when the file is absent or storage is not writable.
	 */
	private boolean removeTempFile()
	{
		try{ 
			File sdcard = Environment.getExternalStorageDirectory();
			File temp_file = new File(sdcard, target_path + "/" + temp_file_name);

			if(isExternalStorageAvailable() && sdcard.canWrite()){
				if (temp_file.exists()) 
				{
					return temp_file.delete();
				}
			}
		} catch(Exception e) {
			if (LOG_OUTPUT) Log.d("galtest", "removeTempFile Error = "+e.getMessage());				
			showUserNotification("Error");
		}
		
		return false;
	}
	
	/**
	 * Replaces the background file with the temporary file. The old background and its .white
	 * variant are deleted before the temporary file is checked, so with no temporary file the old
	 * skin is gone and false is returned. The result is that of removing the temporary file, so a
	 * successful copy whose cleanup fails still reports false. An IOException is only logged;
	 * other exceptions also show the error dialog.
	 */
	private boolean applyCropImage()
	{
      	Log.d("psw", "applyCropImage");
		// Target File
		File sdcard = Environment.getExternalStorageDirectory();
		File temp_file = new File(sdcard, target_path + "/" + temp_file_name);
		File target_file = new File(sdcard, target_path + "/" + target_file_name);
		File target_white_file = new File(sdcard, target_path + "/" + target_white_file_name);
		Long transSize = 0L;
			
		if (LOG_OUTPUT) Log.d("galtest", "applyCropImage");
		if (LOG_OUTPUT) Log.d("galtest", "Temp = "+temp_file.getPath());
		if (LOG_OUTPUT) Log.d("galtest", "Target = "+target_file.getPath());
		
		try{
			if (!isExternalStorageAvailable() || !sdcard.canWrite()) {
				if (LOG_OUTPUT) Log.d("galtest", "Media is not ready");
				showUserNotification("Storage is not ready");
				// Media is not ready;
				return false;
			}

			if(target_file.exists())
	        target_file.delete();
			if(target_white_file.exists())
			target_white_file.delete();
			if(temp_file.exists()){
				FileChannel src = null;
				FileChannel dst= null;
				try {
		        	src = new FileInputStream(temp_file).getChannel();
		        	dst = new FileOutputStream(target_file).getChannel();
		        	transSize = dst.transferFrom(src, 0, src.size());
		        	if (LOG_OUTPUT) Log.d("galtest", "Temp file copied = "+transSize);				
		        }
		        finally {
		        	src.close();
		        	dst.close();
		        } 

				return removeTempFile();
			}
		} catch (IOException e) {
			if (LOG_OUTPUT) Log.d("galtest", "applyCropImage IO Error = "+e.getMessage());				
		} catch(Exception e) {
			if (LOG_OUTPUT) Log.d("galtest", "applyCropImage Error = "+e.getMessage());
			showUserNotification("Error");
		}
		
		return false;
	}

	private void writeBitmapToTempFile(Bitmap bmp)
	{
		try {
			// Writes the same temporary file that applyCropImage copies from; an IOException is
			// only logged.
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), target_path + "/" + temp_file_name));
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			if (LOG_OUTPUT) Log.d("galtest", "writeBitmapToTempFile Error = "+e.getMessage());
		}
	}

	private boolean isExternalStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * Looks up the image's file path in the MediaStore DATA column of the first row; no row, no
	 * cursor or any exception gives null. The cursor is left in mCur for onDestroy to close.
	 */
	private File getImageFileFromUri(Uri uri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		try {
			mCur = managedQuery(uri, proj, null, null, null);

	        if(mCur != null)
	        {
		        if( mCur.getCount() >= 1)
		        {	                
		        	int file_ColumnIndex = mCur.getColumnIndex(MediaStore.Images.Media.DATA);
		        	mCur.moveToFirst();
		        	
		        	return new File(mCur.getString(file_ColumnIndex));
		        } else {
					return null;
				}
	        } else {
				return null;
			}
		} catch(Exception e) {
		}
		return null;
	}
	
	/**
	 * Copies the picked image through the content resolver into the temporary file, creating the
	 * skin folder first, and returns a file Uri to it. It returns null for a null Uri, for
	 * unmounted or read-only storage, or on an IOException, which also shows the error dialog.
	 */
	private Uri copyImageToSkinFolder(Uri uri)
	{
		File image_file = getImageFileFromUri(uri);
		File path;
		File target_dir;
		File target_file;
		
		if(uri == null)
		{
			return null;
		}
		
		path = Environment.getExternalStorageDirectory();
		target_dir = new File(path, target_path);
		target_file = new File(path, target_path + "/" +temp_file_name);

		if (LOG_OUTPUT) Log.d("galtest", "target="+target_path);
		
		try{
			if (LOG_OUTPUT) Log.d("galtest", "isExternalStorageAvailable="+isExternalStorageAvailable());
			if (LOG_OUTPUT) Log.d("galtest", "sdcard.canWrite="+path.canWrite());
			
			if (isExternalStorageAvailable() && path.canWrite()) {
				if (LOG_OUTPUT) Log.d("galtest", "Target="+target_dir.getPath());
				if (LOG_OUTPUT) Log.d("galtest", "target_dir.exists="+target_dir.exists());

				if (!target_dir.exists()) {
					target_dir.mkdirs();
				}

				// Without a file path (DATA), as on newer platforms, the image is read through the
				// resolver all the same.
				if(image_file == null || image_file.exists()){
					ReadableByteChannel src = null;
					FileChannel dst= null;
					try {
			        	src = Channels.newChannel(getContentResolver().openInputStream(uri));
			        	// FileOutputStream truncates any earlier temporary file; a 150000-byte
			        	// image then takes at least three transfers of up to 65536 bytes, and the
			        	// loop stops at the first call that moves nothing.
			        	dst = new FileOutputStream(target_file).getChannel();
			        	// a stream has no size: it is copied in parts until it ends
			        	for (long done = 0, part; (part = dst.transferFrom(src, done, 65536)) > 0; done += part);
			        }
			        finally {
			        	if(src != null)
			        		src.close();
			        	if(dst != null)
			        		dst.close();
			        } 
				}
			}
			else {
				return null;
			}
		} catch (IOException e) {
			Log.d("galtest", "Exception Occur="+e.getMessage());
			showUserNotification("Error");
			return null;
		}
		return Uri.fromFile(target_file);
	}

	/**
	 * The scan is started and its completion ignored, since the callback is empty.
	 */
	private void scanFile(String path) {
	    MediaScannerConnection.scanFile(this,
	            new String[] {path}, new String[] {"image/*"},
	            new MediaScannerConnection.OnScanCompletedListener() {
	        public void onScanCompleted(String path, Uri uri) {
	        }
	    });
	}    

	@Override 
	protected void onDestroy() { 
		super.onDestroy();

		// Releases the last query made by getImageFileFromUri, which is still held open in mCur.
		if(mCur != null){
			mCur.close();
			mCur = null;
		}
		
	} 
}

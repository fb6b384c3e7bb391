/*
 * Plays a key click through a SoundPool unless the ringer is not in normal mode or the configured
 * sound level is zero. initSounds must run first, because it stores the MoAKey context, builds the
 * pool and sound map, and fetches the AudioManager. releaseSoundPool frees the pool, and
 * initSounds is needed again before the next playback.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

public class MoASound {

	private SoundPool mSoundPool = null;
	/**
	 * Static, so every MoASound instance shares it. It is set in initSounds and supplies both the
	 * Context and the sound level.
	 */
	static MoAKey moakey; 
	private SparseIntArray mSoundPoolMap;
	private AudioManager mAudioManager;
	private boolean mSilentMode;
	
	private final float FX_VOLUME = 1.0f;
	
	public static boolean LOG_FUNCTION = false;
	public static boolean LOG_OUTPUT = false;

	public void initSounds(MoAKey MoA){
		if(LOG_FUNCTION) 
			Log.d("FUNCTION", "initSounds()");
		
		moakey = MoA;
		if(mSoundPool == null) 
			mSoundPool = new SoundPool(4,AudioManager.STREAM_SYSTEM,0);

		// Keys 5 to 8 each load the same raw resource, but playKeyClick plays only key 5. The null
		// check stops a second initSounds call from loading them again.
		if(mSoundPoolMap==null){
			mSoundPoolMap = new SparseIntArray(4);
			mSoundPoolMap.put(5, mSoundPool.load(moakey, R.raw.moawav2, 1));
			mSoundPoolMap.put(6, mSoundPool.load(moakey, R.raw.moawav2, 1));
			mSoundPoolMap.put(7, mSoundPool.load(moakey, R.raw.moawav2, 1));
			mSoundPoolMap.put(8, mSoundPool.load(moakey, R.raw.moawav2, 1));
		}		
		
		if(mAudioManager == null){
			mAudioManager = (AudioManager)moakey.getSystemService(Context.AUDIO_SERVICE);
			updateRingerMode();
		}
	}
	
	public void releaseSoundPool(){
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap = null;
	}

	
	private void playKeySound(int sound) {
		if(LOG_FUNCTION) 
			Log.d("FUNCTION", "playKeySound(int sound)");

		if(mAudioManager != null) {

			// The same value serves as left and right volume, and SoundPool expects values from
			// 0.0 to 1.0. FX_VOLUME is passed as the playback rate, where 1.0 is normal speed.
			float volume = (float) moakey.mSoundPowerList;
			int return_id= mSoundPool.play(mSoundPoolMap.get(sound), volume, volume, 1, 0, FX_VOLUME);
			if(LOG_OUTPUT) 
				Log.d("soundtest", "return value is " + return_id);	

		}
	}
	
	public void playKeyClick(int primaryCode) {
		if(LOG_FUNCTION) 
			Log.d("FUNCTION", "playKeyClick(int primaryCode)");

		updateRingerMode();
		if(moakey.mSoundPowerList > 0 && !mSilentMode)
			playKeySound(5);
	}
	
	/**
	 * Any ringer mode other than normal, such as vibrate or silent, counts as silent. playKeyClick
	 * calls this before every click, so a ringer change takes effect at once.
	 */
	private void updateRingerMode() {
		if(LOG_FUNCTION) 
			Log.d("FUNCTION", "updateRingerMode()");

		if (mAudioManager == null)
			mAudioManager = (AudioManager)moakey.getSystemService(Context.AUDIO_SERVICE);

		if(mAudioManager != null)
			mSilentMode = (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
		
	}
}

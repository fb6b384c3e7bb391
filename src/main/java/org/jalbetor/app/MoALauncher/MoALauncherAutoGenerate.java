/*
 * Maps installed apps to launcher keys by the first character of each app's processed title.
 * CharToUnicode strips spaces from a title, and UnicodeToDecomposingChar passes Hangul through the
 * shared decomposer and uppercases other letters. registerApplication compares the first resulting
 * character against app_keys and records each match with the settings store. Other routines give
 * one app per key flag 1 by deleting that key's mappings and rewriting them, either for fixed
 * consonant keys or for recent tasks. The static helpers are filled by getInstance, so an object
 * made with the public constructor has them only after getInstance has run once.
 */
package org.jalbetor.app.MoALauncher;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.R;

public class MoALauncherAutoGenerate {
	/**
	 * Passed as the limit to getRecentTasks; bindRecents skips the first returned task, so at most
	 * five are considered.
	 */
	private static final int MAX_RECENT_TASKS = 6;
	
	/**
	 * Key slots follow app_keys: 57 in total, 0 to 18 consonants, 19 to 30 vowels, 31 to 56 the
	 * letters A to Z.
	 */
	final private int KEY_LIST_COUNT = 57;
	final private int KEY_JAUM_COUNT = 19;
	final private int KEY_MOUM_COUNT = 12;
	 
	/**
	 * Static, so shared by every instance; mService is set only when the singleton is first
	 * created, while the other three are refreshed on every getInstance call.
	 */
	private static MoAKey mService;
	private static MoAHangulDecomposing mMoAHangulDecomposing;
	private static MoALauncherApplicationDataStore mMoALauncherApplicationDataStore;
	private static MoALauncherSettingData mLauncherSettingData;
	
	/**
	 * A character's index in this array is the key number sent to the settings store.
	 */
	private char app_keys[] = {
			//자음은 0~18(19개)
			'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ',
			'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ',
			'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ',
			//모음은 19~30(12개)
			'ㅏ', 'ㅑ', 'ㅓ', 'ㅕ', 'ㅗ',
			'ㅛ', 'ㅜ', 'ㅠ', 'ㅡ', 'ㅣ',
			'ㅐ', 'ㅔ',
			//알파벳은 31~56(26개)
			'A', 'B', 'C', 'D', 'E',
			'F', 'G', 'H', 'I', 'J',
			'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y',
			'Z'
			};
	
	private static MoALauncherAutoGenerate instance;
	/**
	 * Parallel lists filled by bindRecents: entry j of mRecentDeComposing is the processed title
	 * of entry j of recents, and registerRecentsApplications relies on that pairing.
	 */
	private ArrayList<ApplicationInfo> recents;
	private ArrayList<char[]> mRecentDeComposing;
	
	public MoALauncherAutoGenerate(){
		
	}
	
	public static MoALauncherAutoGenerate getInstance(){
		mMoAHangulDecomposing = MoAHangulDecomposing.getInstance();
		mLauncherSettingData = MoALauncherSettingData.getInstance();
		mMoALauncherApplicationDataStore = MoALauncherApplicationDataStore.getInstance();
		if(instance ==null){
			instance = new MoALauncherAutoGenerate();
			mService = MoAKey.getInstance();
		}
		return instance;
	}

	public void startAutoGenerate(){
		registerApplication();
	}
	
	/**
	 * Returns null for null input; otherwise it copies the characters as int codes, drops every '
	 * ' (tabs stay), and hands the rest on. Example: "a b" gives codes 97, 32, 98, then 97, 98,
	 * and finally the characters A and B. isWidget is only passed along.
	 */
	private char[] CharToUnicode (String str,boolean isDebug,boolean isWidget){
		char[] ch;
		if(str == null)
			return null;
		else{
			int count = 0;
			int[] code = new int[str.length()];
			
			ch = new char[str.length()];
			for(int i = 0 ; i < str.length() ; i++){
				ch[i] = str.charAt(i);
				code[i] = (int)ch[i];
			}
			//debug
			if(isDebug){
				Log.d("value","-------------------------------------------------------");
				for(int i =0 ; i < str.length() ; i++)
					Log.d("value","CharToUnicode = "+Integer.toString(code[i]).toUpperCase());
			}

			for(int i =0 ; i < str.length() ; i++){
				if(' '==code[i])
					count++;
			}

			// Shorter by the number of spaces; j marks the next free slot.
			int[] newcode = new int[str.length()-count];

			for(int i =0 ,j= 0; i < str.length() ; i++)
			{
				if(' ' != code[i]){
					//공백이 아니면 적용
					newcode[j] = code[i];
					j++;
				}
			}
			//debug
			if(isDebug){
				Log.d("value","<<<<<<<<<<<>>>>>>>>>>>>>>");
				for(int i =0 ; i < str.length()-count ; i++)
					Log.d("value","CharToUnicode = "+Integer.toString(newcode[i]).toUpperCase());
			}
			
			return UnicodeToDecomposingChar(newcode,isDebug,isWidget);
		}
	}

	private char[] UnicodeToDecomposingChar(int[] code,boolean isDebug,boolean isWidget) {
		int idcount = 0;	//음절인 경우 자모이므로 자모의 idstr의 개수만큼 커지므로 총 idcount의 배열 필요
		char[] string = null;
		
		int length = code.length;
		int[] ChoCode = new int[1];
			
		
		// Fixed 100-slot buffer pre-filled with '\n' as an empty marker; writes stop at slot 100,
		// so longer results are cut instead of overflowing.
		char[] idstemp = new char[100];
		for(int k = 0 ; k < 100 ; k++)
			idstemp[k] = '\n';
		
		
		for(int i = 0 ; i < length ; i++){ //입력한 검색어만큼 idstr이 담아져서 반환됨
			
			if(mMoAHangulDecomposing.KAC_CHECK_KOREAN_SYLLABLE_UNICODE(code[i]) ||
					mMoAHangulDecomposing.KAC_CHECK_KOREAN_JAMO_UNICODE(code[i])){
				// The decomposer takes a one-element array; after both calls its idlen and idstr
				// fields hold the characters for this code, which are appended in order.
				ChoCode[0] = code[i];
								
				mMoAHangulDecomposing.DecomposeString(ChoCode);
				mMoAHangulDecomposing.DecomposeChoString(ChoCode);
				
				for(int k = 0 ; k < mMoAHangulDecomposing.idlen ; k++){
					if(idcount<100){
						idstemp[idcount] = mMoAHangulDecomposing.idstr[k];
						idcount++;
					}
				}
			
			}else{
				
				// Subtracting 32 turns ASCII a to z into A to Z so they match app_keys; digits and
				// symbols are not lowercase and pass unchanged.
				if(Character.isLowerCase(code[i]))
					code[i] -= 32;
				
				if(isDebug)
					Log.d("value","ch = "+(char)code[i]);
				if(idcount<100){
					idstemp[idcount] = (char) code[i];
					idcount++;
				}
			}
		}
		
		int count = 0;
		// Only the first 50 slots are counted, so the returned array holds at most 50 characters,
		// copied from the front of the buffer.
		for(int i = 0 ; i < 50 ; i++){
			if(idstemp[i] != '\n')
				count++;
		}
		
		char[] idstr = new char[count];
		
		for(int i = 0; i < count; i++)
			idstr[i] = idstemp[i];
		
		string = idstr;
		return string;
	}
 
    //자음과 알파벳 키마다 첫 글자가 같은 앱을 등록한다.
    private void registerApplication(){ 
    	// One flag per key slot, 57 in all, each 1; a match gets flag 1 only when this is 1 and no
    	// earlier app matched the same key.
    	int[] IsRegister = {1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1,1,1,1,
    						1,1};
    	// Apps are matched by index k; the size check on mApplicationsDeComposing keeps k inside
    	// that list if it is shorter.
    	int size = mMoALauncherApplicationDataStore.mAllApplications.size();
    	
    	for(int i =0 ; i < KEY_JAUM_COUNT ; i++){
        	//자음만 처리
        	int registerCount = 1;
        	for(int k = 0 ; k < size ; k++){
        		if(mMoALauncherApplicationDataStore.mApplicationsDeComposing
        				.size()>k&&mMoALauncherApplicationDataStore.mApplicationsDeComposing.get(k).length>0
        				&&app_keys[i] == mMoALauncherApplicationDataStore
        				.mApplicationsDeComposing.get(k)[0]){
        			// Example: apps titled Chrome then Calendar become CHROME and CALENDAR, both
        			// matching 'C' at slot 33; Chrome is recorded with 1, Calendar with 0.
        			int isRegister = (registerCount != 0 && IsRegister[i]==1)?1:0;
        			mLauncherSettingData.setSelectedApplicationInfo(mMoALauncherApplicationDataStore
        					.mAllApplications.get(k));
        			mLauncherSettingData.recordAppLauncherKey(i, isRegister);
        			registerCount = 0; //컨트롤 변수를 초기화 시켜 반복 처리를 막는다.
        		}
        	}
        }
    	
    	// Starting at 31 skips the vowel slots 19 to 30, so vowels never get an automatic mapping.
    	for(int i =31 ; i < KEY_LIST_COUNT ; i++){
        	//알파벳만 처리
        	int registerCount = 1;
        	for(int k = 0 ; k < size ; k++){
        		if(mMoALauncherApplicationDataStore.mApplicationsDeComposing
        				.size()>k&&mMoALauncherApplicationDataStore.mApplicationsDeComposing.get(k).length>0
        				&&app_keys[i] == mMoALauncherApplicationDataStore
        				.mApplicationsDeComposing.get(k)[0]){
        			int isRegister = (registerCount != 0 && IsRegister[i]==1)?1:0;
        			mLauncherSettingData.setSelectedApplicationInfo(mMoALauncherApplicationDataStore
        					.mAllApplications.get(k));
        			mLauncherSettingData.recordAppLauncherKey(i, isRegister);
        			registerCount = 0; //컨트롤 변수를 초기화 시켜 반복 처리를 막는다.
        		}
        	}
        }
    }
    
    private void reOrderApplication(){
    	//특정 키에 대한 특정 앱의 우선순위를 설정한다.
    	int[] SelectedKeys = {1,6,11,12,15};//ㄲ,ㅁ,ㅇ,ㅈ,ㅋ
    	for(int i = 0 ; i < SelectedKeys.length ; i++){
    		ApplicationInfo[] temp = mLauncherSettingData
        			.getSelectedApplicationInfoArray(SelectedKeys[i]);
        	
        	int reorderStandardIndex = -1;
        	for(int k = 0 ; k < temp.length ; k++){
    			if(temp[k] != null){
    				if(temp[k].title.equals(mService.getString(R.string.app_kakotalk))
    						||temp[k].title.equals(mService.getString(R.string.app_phone))
    						||temp[k].title.equals(mService.getString(R.string.app_message))
    						||temp[k].title.equals(mService.getString(R.string.app_gallery))
    						||temp[k].title.equals(mService.getString(R.string.app_internet)))
    					reorderStandardIndex = k;
    			}
    			// This check sits inside the scan loop, so after a match the key's mappings are
    			// deleted and rewritten on each later iteration, using the latest matching index.
    			if(reorderStandardIndex!=-1){
    				mLauncherSettingData.deleteAppKeyMappingTableWithKey(SelectedKeys[i]);
    				for(int j = 0 ; j < temp.length ; j++){
    					if(temp[j] == null)
    						continue;
    					if(j == reorderStandardIndex)
    						mLauncherSettingData.recordAppLauncherKey(SelectedKeys[i],
    								temp[j].packageName, 1);
    					else
    						mLauncherSettingData.recordAppLauncherKey(SelectedKeys[i],
    								temp[j].packageName, 0);
    				}
    			}
    		}
    	}
    }
    
    private int bindRecents() {
    	PackageManager packageManager = mService.getPackageManager();
        ActivityManager activityManager =
                (ActivityManager) mService.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTasks =
                activityManager.getRecentTasks(MAX_RECENT_TASKS, 0);

        int numTasks = recentTasks.size();
        recents = new ArrayList<ApplicationInfo>(numTasks);
        mRecentDeComposing = new ArrayList<char[]>(numTasks);
        // Starts at 1, so the first entry returned by getRecentTasks is never used.
        for (int i = 1; i < numTasks; ++i) {
            ActivityManager.RecentTaskInfo info = recentTasks.get(i);
            Intent intent = info.baseIntent;
            // Only tasks started with ACTION_MAIN are kept; a null action fails the equals check.
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                ApplicationInfo applicationInfo = getApplicationInfo(packageManager, intent);
                if (applicationInfo != null) {
                	applicationInfo.intent = intent;
                	// Two home-screen titles are left out, so they never get recorded; recents and
                	// mRecentDeComposing are added together to keep them aligned.
                	if(!applicationInfo.title.equals("TouchWiz 홈")&&
                			!applicationInfo.title.equals("GO 런처 EX")){
                		recents.add(applicationInfo);
                		mRecentDeComposing.add(CharToUnicode(applicationInfo.title.toString(), false, false));
                	}
                }
            }
        }
		// The count returned is the size argument registerRecentsApplications expects.
		return mRecentDeComposing.size();
	}

	private static ApplicationInfo getApplicationInfo(PackageManager packageManager, Intent intent) {
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return null;
        }
        final ApplicationInfo application = new ApplicationInfo();
        final ActivityInfo info = resolveInfo.activityInfo;
        application.icon = info.loadIcon(packageManager);
        
        // The label is loaded only if the title is still empty, and a null label becomes "", so
        // callers can call title methods without a null check.
        if (application.title==null||application.title.length() == 0) {
            application.title = info.loadLabel(packageManager);
        }
        if (application.title == null) {
            application.title = "";
        }
        return application;
    }
	
	/**
	 * For each recent app, every key matching its first processed character is rebuilt so the
	 * mapping whose title equals the recent app's title gets flag 1 and all others 0.
	 */
	private void registerRecentsApplications(int size){
		for(int j = 0 ; j < size ; j++){
			for(int i = 0 ; i < app_keys.length ; i++){
				if(mRecentDeComposing.get(j).length > 0 && mRecentDeComposing.get(j)[0] == app_keys[i]){
					ApplicationInfo[] temp = mLauncherSettingData
		        			.getSelectedApplicationInfoArray(i);
					int reorderStandardIndex = -1;
		        	for(int k = 0 ; k < temp.length ; k++){
	        			if(temp[k] != null){
	        				if(temp[k].title.equals(recents.get(j).title))
	        					reorderStandardIndex = k;
	        			}
	        		}
	        		// Nothing changes when the recent app is not already mapped to that key.
	        		if(reorderStandardIndex!=-1){
	        			mLauncherSettingData.deleteAppKeyMappingTableWithKey(i);
	        			for(int l = 0 ; l < temp.length ; l++){
	        				if(l == reorderStandardIndex){
	        					if(temp[l] != null)
	        						mLauncherSettingData.recordAppLauncherKey(i, temp[l].packageName, 1);
	        				}
	        				else{
	        					if(temp[l] != null)
	        						mLauncherSettingData.recordAppLauncherKey(i, temp[l].packageName, 0);
	        				}
	        			}
	        		}
				}
			}
 		}
	}
}

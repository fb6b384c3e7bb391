/*
 * Turns the text being composed in the MoAKey input service into a horizontal strip of candidate
 * tiles: matching apps, recent or running apps, a contact tile, recent call logs, and web and
 * market search shortcuts. CharToUnicode decomposes the typed text into a full Hangul jamo
 * sequence and a sequence of initials. It stores the initials in shared static state, which
 * loadSearchedApplication reads to choose between initials-only and full-sequence database
 * queries. bindApplicationsToCandidateGridView runs the search and setAppListToCandidateView
 * rebuilds the tile views. showApplicationsToCandidateGridView then decides between that strip and
 * one wide button for a URL, a phone number or a market search. Search results, the initials
 * sequence, the displayed lists and the collaborators are static and shared through the single
 * instance that getInstance hands out.
 */
package org.jalbetor.app.MoALauncher;

import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.jalbetor.app.MoAKey.MoAKey;
import org.jalbetor.app.MoAKey.MoAUserUrlData;
import org.jalbetor.app.MoAKey.R;

public class MoASearchedApplicationInfoStore {
    private static MoALauncherApplicationDataStore mMoALauncherApplicationDataStore;
    private static MoALauncherSettingData mMoALauncherSettingData;
    private static MoAHangulDecomposing mMoAHangulDecomposing;
    private static MoALauncherFavoritesAndRecents mMoALauncherFavoritesAndRecents;
    /**
     * The input service whose views, adapters and composing text nearly every method reads; it
     * stays null until getInstance has run.
     */
    private static MoAKey mService;
    private static MoASearchedApplicationInfoStore instance;
    final int INTERNET_SEARCH = 1;
    final int MARKET_SEARCH = 2;
    final int DICTIONARY_SEARCH = 3;

    /**
     * Result of the last search, rebuilt by loadSearchedApplication. Its entries are copies of the
     * app store's entries, but their icon drawables and intents are the same objects.
     */
    private static ArrayList<ApplicationInfo> mSearchedApplications;
    /**
     * Initials sequence of the latest composing text. UnicodeToDecomposingChar writes it whenever
     * is_take_cho_seq is true, and loadSearchedApplication reads it to pick the search mode.
     * resetSearchedApplicationInfo sets it back to null.
     */
    private static char[] searching_cho_str;
    /**
     * URL candidate state. isContainUserURL fills it when a saved URL matches the typed text. The
     * wide button's click handler consumes it by opening mURLCandidate and then clearing all three
     * fields.
     */
    private String mURLCandidate = "";
    private String mURLCandidateName = "";
  
    private boolean mURLCandidateFound = false;
    private LinearLayout mScrollViewInner;
    /**
     * Lists shown in the tile strip, each set only through its setter and displayed by reference.
     * Whatever the list owner changes in them appears on the next rebuild.
     */
    private static ArrayList<ApplicationInfo> mRecents; 
    private static ArrayList<ApplicationInfo> mEngRecents;
    private static ArrayList<ApplicationInfo> mRunningTask;
    /**
     * Tile that received the latest ACTION_DOWN. It is shared by every tile listener, so releasing
     * or cancelling on any tile clears the highlight of the last pressed one.
     */
    private View lastestView = null;
    /**
     * Sets nothing itself; every field is filled by getInstance or by the setters.
     */
    protected MoASearchedApplicationInfoStore(){
    
        
    }

    /**
     * Set from outside when the last input was a Korean drag gesture.
     * bindApplicationsToCandidateGridView uses it to allow the leading-consonant retry.
     */
    private boolean mLastInputDrag = false;

    /**
     * Creates the instance only once but reassigns the static service and collaborator references
     * on every call, so the most recent caller's service is the one all methods use. The
     * favourites helper receives this instance, which lets it call back into the setters.
     */
    public static MoASearchedApplicationInfoStore getInstance(MoAKey service){
        mService = service;
        mMoAHangulDecomposing = MoAHangulDecomposing.getInstance();
        if(instance == null){
            instance = new MoASearchedApplicationInfoStore();
        }
        mMoALauncherFavoritesAndRecents = MoALauncherFavoritesAndRecents.getInstance(service,instance);
        mMoALauncherApplicationDataStore = MoALauncherApplicationDataStore.getInstance();
        mMoALauncherSettingData = MoALauncherSettingData.getInstance();
        return instance;
    }
    
    /**
     * Detaches each searched entry's icon callback before clearing the list. These drawables are
     * the same objects as the app store's icons, so the store's icons are detached too. Nulling
     * searching_cho_str makes the next search recompute it from the composing text.
     */
    public void resetSearchedApplicationInfo(){
        searching_cho_str = null;
        if(mSearchedApplications != null && mSearchedApplications.size() >= 1){
            int iCount = mSearchedApplications.size();
            for(int i=0; i<iCount; i++){
                mSearchedApplications.get(i).icon.setCallback(null);
            }
            mSearchedApplications.clear();
        }
    }    

    /**
     * Fills mSearchedApplications for keyseq, the full decomposition from getUserSearchString.
     * That same call must have set searching_cho_str, because the mode choice compares the two
     * lengths. Each mode runs an exact query and then a LIKE query, so exact hits come first.
     * Cursor rows are mapped back to installed apps, and rows naming no installed app are dropped.
     * An empty or missing app store returns before anything is cleared, so the previous results
     * stay.
     */
    private void loadSearchedApplication(char[] keyseq){
    
        if(mMoALauncherApplicationDataStore.mAllApplications == null 
            || mMoALauncherApplicationDataStore.mAllApplications.isEmpty()){
            return;
        }

        int Size = mMoALauncherApplicationDataStore.mAllApplications.size();
        int user_keyseq_len = keyseq.length;
        int searching_cho_str_len = (searching_cho_str == null) ? 0 : searching_cho_str.length;

        // Matches collect in this local list first; mSearchedApplications is filled from it only
        // at the end.
        ArrayList<ApplicationInfo> mTempApplications = new ArrayList<ApplicationInfo>(18);
        if(mSearchedApplications == null){
            mSearchedApplications = new ArrayList<ApplicationInfo>(18);
        }
        mSearchedApplications.clear();
        mTempApplications.clear();

        // Lengths match only when every typed character added exactly one entry to the full
        // sequence, as non-Korean characters always do; the input is then searched as initials.
        // Example: typed "AB" gives {'A','B'} for both arrays, length 2 each, so the initials
        // queries run with "AB".
        if(user_keyseq_len == searching_cho_str_len){
            //cho and-search / cho like search
            String choseq_raw = convertArrayToString(searching_cho_str);

            // In initials mode choseq_raw is the key for the exact query, the LIKE query and the
            // alternative-title lookup.
            Cursor c = mService.mMoALauncherDbAdapter.getChoseqMatchedDecompositeInfoEntry(choseq_raw);
            int indexS = 0;
            int indexP = 0;

            if (c != null) {
                indexS = c.getColumnIndex("app_info_name");
                indexP = c.getColumnIndex("app_info_package_name");

                // The loop starts at the cursor's current row without moving to the first one, so
                // the adapter must return cursors already positioned on their first row.
                for( ; !c.isAfterLast(); c.moveToNext()) {

                    String appinfo_name_raw = c.getString(indexS);
                    String appinfo_package_raw = c.getString(indexP);

                    // Each row is compared with every installed app. The contacts package is
                    // matched by title and every other package by package name, and the first
                    // matching app ends the scan for that row.
                    for (int k = 0; k < Size; k++) {
                        if(checkThisAppisPhone(appinfo_package_raw)){
                            if(appinfo_name_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).title))
                            {       
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                // The database may supply a different display title for this app
                                // name and key. When it returns null, the store's title is kept.
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndChoDecomposite(appinfo_name_raw,choseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                // A match is skipped only when an entry with the same package name
                                // and the same title is already collected, so one package can
                                // appear several times under different titles.
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }       
                                break;
                            }
                        }else{
                            if(appinfo_package_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).packageName))
                            {
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndChoDecomposite(appinfo_name_raw,choseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }

                                break;
                            }
                        }
                    }
                }
            }
            c.close();  
  
            // The LIKE query appends to the same list after the exact one. Exact matches therefore
            // keep their earlier positions, and repeats found again are skipped by the title
            // check.
            c = mService.mMoALauncherDbAdapter.getChoseqLikeMatchedDecompositeInfoEntry(choseq_raw);

            indexS = 0;
            indexP = 0;

            if (c != null) {
                indexS = c.getColumnIndex("app_info_name");
                indexP = c.getColumnIndex("app_info_package_name");

                for( ; !c.isAfterLast(); c.moveToNext()) {

                    String appinfo_name_raw = c.getString(indexS);
                    String appinfo_package_raw = c.getString(indexP);

                    for (int k = 0; k < Size; k++) {
                        if(checkThisAppisPhone(appinfo_package_raw)){
                            if(appinfo_name_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).title))
                            {       
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndChoDecomposite(appinfo_name_raw,choseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;

                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }else{
                            if(appinfo_package_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).packageName))
                            {
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndChoDecomposite(appinfo_name_raw,choseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            c.close();  

        }else{
            //normal and-search / normal fuzzy search
            String keyseq_raw = convertArrayToString(keyseq);

            Cursor c = mService.mMoALauncherDbAdapter.getKeyseqMatchedDecompositeInfoEntry(keyseq_raw);

            int indexS = 0;
            int indexP = 0;

            if (c != null) {
                indexS = c.getColumnIndex("app_info_name");
                indexP = c.getColumnIndex("app_info_package_name");

                for( ; !c.isAfterLast(); c.moveToNext()) {

                    String appinfo_name_raw = c.getString(indexS);
                    String appinfo_package_raw = c.getString(indexP);

                    for (int k = 0; k < Size; k++) {
                        if(checkThisAppisPhone(appinfo_package_raw)){
                            if(appinfo_name_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).title))
                            {       
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndDecomposite(appinfo_name_raw,keyseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }else{
                            if(appinfo_package_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).packageName))
                            {
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndDecomposite(appinfo_name_raw,keyseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            c.close();

            c = mService.mMoALauncherDbAdapter.getKeyseqLikeMatchedDecompositeInfoEntry(keyseq_raw);

            indexS = 0;
            indexP = 0;
          
            if (c != null) {
                indexS = c.getColumnIndex("app_info_name");
                indexP = c.getColumnIndex("app_info_package_name");

                for( ; !c.isAfterLast(); c.moveToNext()) {

                    String appinfo_name_raw = c.getString(indexS);
                    String appinfo_package_raw = c.getString(indexP);

                    for (int k = 0; k < Size; k++) {
                        if(checkThisAppisPhone(appinfo_package_raw)){
                            if(appinfo_name_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).title))
                            {       
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndDecomposite(appinfo_name_raw,keyseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }else{
                            if(appinfo_package_raw.equals(mMoALauncherApplicationDataStore.mAllApplications.get(k).packageName))
                            {
                                ApplicationInfo tempInfo = new ApplicationInfo();
                                copyApplicationInfo(mMoALauncherApplicationDataStore.mAllApplications.get(k), tempInfo);
                                String title = mService.mMoALauncherDbAdapter.getMultiNameWithAppNameAndDecomposite(appinfo_name_raw,keyseq_raw); 
                                if(title != null){
                                    tempInfo.title = title;
                                }
                                boolean isAlready = false;
                                for (int m = 0; m < mTempApplications.size() ; m++) {
                              
                                    if(mTempApplications.get(m).packageName.equals(tempInfo.packageName)
                                        && mTempApplications.get(m).title.equals(tempInfo.title)){
                                        isAlready = true;
                                    }
                                }
                                if(!isAlready){
                                    mTempApplications.add(tempInfo);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            c.close();  
        }

        // The collected list passes through a LinkedHashSet, which keeps first-insertion order.
        // Whether it merges any further entries depends on ApplicationInfo's equals and hashCode.
        Iterator iter = new LinkedHashSet(mTempApplications).iterator();

        while(iter.hasNext())
        {
            mSearchedApplications.add((ApplicationInfo) iter.next());
        }            
    }

    /**
     * True only for the contacts package name. loadSearchedApplication uses it to match that
     * package by title instead of by package name.
     */
    private boolean checkThisAppisPhone(String package_name_raw){
        boolean isPhone = false;
        if(package_name_raw.equals("com.android.contacts")){
            isPhone = true;
        }
        return isPhone;
    }
    
    /**
     * Shallow copy: intent and icon stay the same objects as in the source entry, so a change made
     * through either entry shows in both. The target is returned as well.
     */
    private ApplicationInfo copyApplicationInfo(ApplicationInfo from,ApplicationInfo to){
        to.title = from.title;
        to.packageName = from.packageName;
        to.intent = from.intent;
        to.icon = from.icon;
        to.filtered = from.filtered;
        return to;
    }

    /**
     * Appends one character at a time; an empty array gives an empty string. It turns decomposed
     * sequences into query keys and comparable strings.
     */
    public String convertArrayToString(char[] array){
        String str = "";
        for (int i = 0;i<array.length; i++) {
        
        str = str + array[i];
        }
        return str;
    }        

    /**
     * Chooses what the candidate area shows. In search mode with results, the tile strip shows.
     * Without results, the checks run in order: contact tile, URL (wide button offering to open
     * it), phone number (wide button with the formatted number), any non-null text (blank wide
     * button in number-launcher mode, strip otherwise), and finally no text (call logs or
     * recents). Outside search mode, launching mode shows recents; otherwise the default prompt
     * and the horizontal view show.
     */
    public void showApplicationsToCandidateGridView(boolean isSearchMode,boolean isLaunchingMode){
    
        if(isSearchMode){
        
            if(mSearchedApplications != null && !mSearchedApplications.isEmpty()){
                
                mService.mMarketButton.setVisibility(View.GONE);
                mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                mService.mTvGird.setVisibility(View.VISIBLE);
            }else{
                // getHasContactList returns the flag that setAppListToCandidateView sets. The
                // strip must be rebuilt for the current text before this runs, or the check
                // reflects older text.
                if(mService.getHasContactList()){

                
                    mService.mMarketButton.setVisibility(View.GONE);
                    mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                    mService.mTvGird.setVisibility(View.VISIBLE);
                }else if(isContainURL()){
                
                    // The wide button takes the strip's current height, so swapping one for the
                    // other keeps the candidate area the same size.
                    mService.mMarketButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                            mService.mTvGird.getHeight()));
                    mService.mMarketButton.setText(getMarketConnectionString());
                    mService.mMarketButton.setVisibility(View.VISIBLE);
                    mService.mMarketButtonLinearLayout.setVisibility(View.VISIBLE);
                    mService.mTvGird.setVisibility(View.GONE);
                }else if(mService.isForPhoneCall(mService.getComposingStringFromIC())){
                
                    mService.mMarketButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                            mService.mTvGird.getHeight()));
                    mService.mMarketButton.setText(getPhoneConnectionString());
                    mService.mMarketButton.setVisibility(View.VISIBLE);
                    mService.mMarketButtonLinearLayout.setVisibility(View.VISIBLE); 
                    mService.mTvGird.setVisibility(View.GONE);             
                }else if(isExistSearchString()){
                    if(mService.isNumLauncherMode()){
                        mService.mMarketButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                            mService.mTvGird.getHeight()));
                        mService.mMarketButton.setText("");
                        mService.mMarketButton.setVisibility(View.VISIBLE);
                        mService.mMarketButtonLinearLayout.setVisibility(View.VISIBLE);
                        mService.mTvGird.setVisibility(View.GONE);
                    }else{
                        mService.mMarketButton.setVisibility(View.GONE);
                        mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                        mService.mTvGird.setVisibility(View.VISIBLE);
                    }
                }else{
                    // With no composing text, number-launcher mode lists recent call logs under
                    // its own prompt, while app mode rebinds recents and shows them.
                    if(mService.isNumLauncherMode()){
                        mService.mMoASearchedApplicationInfoStore.setRecentCallLogListToCandidateView(mService.mMoAContactDbAdapter.getCallLogList(false));
                        mService.mSearchingTV.setText(mService.getString(R.string.launcher_call_default_search));
                        mService.mMarketButton.setVisibility(View.GONE);
                        mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                        mService.mTvGird.setVisibility(View.VISIBLE);
                    }else{
                        mMoALauncherFavoritesAndRecents.bindRecents();
                        setAppListToCandidateView(mRecents, false);
                        mService.mMarketButton.setVisibility(View.GONE);
                        mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                        mService.mTvGird.setVisibility(View.VISIBLE);
                    }
                }
            }
        }else{
                // Launching mode shows the English recents in English launcher mode and the other
                // recents otherwise. Neither list is rebound here, so each shows what its setter
                // last supplied.
                if(isLaunchingMode){
                    if(mService.isEngMoALauncherMode()){
                        setAppListToCandidateView(mEngRecents, false);
                    }else{
                        setAppListToCandidateView(mRecents, false);
                    }
                    mService.mMarketButton.setVisibility(View.GONE);
                    mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                    mService.mTvGird.setVisibility(View.VISIBLE);
                }else{
                //default mode
                    mService.mSearchingTV.setText(mService.getString(R.string.user_app_launcher_default_search));
                    mService.mMarketButton.setVisibility(View.GONE);
                    mService.mMarketButtonLinearLayout.setVisibility(View.GONE);
                    mService.mHorizontalView.setVisibility(View.VISIBLE);
                }
        }
    }
    
    public void hideApplicationsFromCandidateGridView(){
            mService.mTvGird.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs one search pass. The title shows the composing text, or the default prompt when the
     * text is null or equals "". Matching apps are loaded except in number-launcher mode, then the
     * strip is rebuilt before showApplicationsToCandidateGridView runs. That order keeps the
     * contact-list flag current for the visibility choice.
     */
    public void bindApplicationsToCandidateGridView()
    {
        char[] user_keyseq = getUserSearchString();
        CharSequence text = mService.getComposingStringFromIC();
        if(text == null || text.equals("")){
            text = mService.getString(R.string.user_app_launcher_default_search);
        }
        mService.mSearchingTV.setText(text);
        if(!mService.isNumLauncherMode()){
            loadSearchedApplication(user_keyseq);
            
            
            // nothing found for a two-character Korean drag input: retry without the leading consonant
            if( (mSearchedApplications == null ||mSearchedApplications.isEmpty())
                && text != null && text.length() == 2 && getKoreanDrag() && mService.firstCharIsKorJaum() && 
                (mService.isKorMoALauncherMode() || mService.isKorMoAMultiLauncherMode())){
                
                // The removal edits the composing text in the editor itself. The key sequence and
                // the displayed text are therefore read again before the second search.
                mService.composingTextFirstCharRemove();
                user_keyseq = getUserSearchString();
                text = mService.getComposingStringFromIC();
                mService.mSearchingTV.setText(text);
                loadSearchedApplication(user_keyseq);
            }
        }
        setAppListToCandidateView(mSearchedApplications,true);
        showApplicationsToCandidateGridView(true,false);
    }
    
    public void setKoreanDrag(boolean isKorea){
        mLastInputDrag = isKorea;
    }
    public boolean getKoreanDrag(){
        return mLastInputDrag;
    }

    /**
     * Opens the composing text as a URL; nothing happens when there is no composing text.
     */
    public void launchBrowser(){
        CharSequence userText = mService.getComposingStringFromIC();
        if(userText != null){
            launchBrowser(userText.toString());
        }
    }
    public void launchBrowser(String url){
        if(url != null){
            if(!url.startsWith("https://") && !url.startsWith("http://"))
                url = "http://" + url;

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            mService.startActivity(intent);
            MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
        }
    }

    /**
     * In English launcher mode a saved URL matching the text counts, and in any mode text that is
     * itself a valid URL counts. The first test runs only in English mode, and it also fills or
     * clears the URL candidate fields.
     */
    private boolean isContainURL(){
    
        return (mService.isEngMoALauncherMode() && isContainUserURL())
            || isURLSearchString();
    }
    /**
     * Null composing text falls back to a fixed query. The text goes inside angle brackets and
     * is URI-encoded.
     */
    public void launchGooglePlay(){
        CharSequence userText = mService.getComposingStringFromIC();
        if(userText == null){
            userText = "모아키";
        }
        Uri uri = Uri.parse("market://search?q=<"+Uri.encode(userText.toString())+">&c=apps");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mService.startActivity(intent);
        MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
    }
    
    /**
     * Installs the wide button's click handler. The action is decided at click time from the
     * current text. It calls the only matching contact or lists the matches, dials a phone number,
     * opens the saved URL candidate and clears it, or opens a typed URL. In any other case it
     * starts a market search.
     */
    private void bindMarketButtons(){
        mService.mMarketButton.setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View v)
               {
                    if(mService.isForContactCall(mService.getComposingStringFromIC())){
                        if(mService.mMoALauncherContactListShow.getResultCount() == 1){
                            mService.launcherCallFromContact(mService.mMoALauncherContactListShow.getFirstContactIfOnlyHasOneContact());
                        }else{
                            mService.showContactListForSearch();
                        }
                    }else if(mService.isForPhoneCall(mService.getComposingStringFromIC())){
                        mService.launchCallWithNumber(mService.getComposingStringFromIC());
                    }
                    else if(mURLCandidateFound){
                        launchBrowser(mURLCandidate);
                        resetUserURLCandidate();
                    }else if(isURLSearchString()){
                    
                        launchBrowser();
                    }
                    else{
                        launchGooglePlay();
                    }
               }
           });
    }
    
    /**
     * Starts a search session. It clears the service's mRecognizing flag and drops old results so
     * searching_cho_str is recomputed. It then searches and displays, and only afterwards installs
     * the wide button's click handler.
     */
    public void startload()
    {    
        mService.mRecognizing = false;
        resetSearchedApplicationInfo();
        bindApplicationsToCandidateGridView();
        bindMarketButtons();
    }
    
    /**
     * Decomposes the composing text with logging and initials capture on, so each call also
     * rewrites searching_cho_str. Null text returns {' '} without touching searching_cho_str,
     * which then keeps its previous value.
     */
    public char[] getUserSearchString(){
        char[] user_keyseq = null;
        CharSequence text = mService.getComposingStringFromIC();
        
        if(text == null)
        {
            return new char[]{' '};
        }

        user_keyseq = CharToUnicode(text.toString(),true,true,0);
        
        return user_keyseq;
    }
    
    /**
     * Label for the wide URL button. In English launcher mode isContainUserURL runs first and
     * fills mURLCandidateName, which the label then shows. Otherwise a valid typed URL is shown as
     * typed, and an empty string is returned when neither applies.
     */
    public CharSequence getMarketConnectionString(){
    
        CharSequence marketText = "";

        if(mService.isEngMoALauncherMode() && isContainUserURL()){
        
            marketText = "[" + mURLCandidateName + "] 인터넷에 접속하시겠습니까?";
        }else if(isURLSearchString()){
            marketText = "[" + mService.getComposingStringFromIC() + "] 인터넷에 접속하시겠습니까?";
        }

        return marketText;
        
    }

    /**
     * Gives the formatted number only in launcher mode with text that isForPhoneCall accepts;
     * otherwise it returns an empty string.
     */
    public CharSequence getPhoneConnectionString(){
    
        CharSequence marketText = "";

        if(mService.isLauncherMode()){
            if(mService.isForPhoneCall(mService.getComposingStringFromIC())){
                return makePhoneNumFormat(mService.getComposingStringFromIC().toString());
            }
        }
        
        return marketText;
        
    }
    
    /**
     * Looks only at the first character, so the text must not be empty.
     */
    public boolean hasPhoneSpecialKey(CharSequence text){
        return text.charAt(0) == '*' 
               || text.charAt(0) == '#' 
               || text.charAt(0) == '+';
    }
    
    /**
     * Null stays null; any other input goes to makePhoneNumFormat.
     */
    public CharSequence getChangedNumWithPhoneFormat(String num){
        if(num == null){
            return null;
        }
        
        return makePhoneNumFormat(num);
    }
    
    /**
     * Inserts hyphens by length after trimming; numbers starting with "02" keep a two-digit prefix
     * and others a three-digit one. Examples: "0212345678" gives "02-1234-5678", "0311234567"
     * gives "031-123-4567", "01012345678" (eleven digits, last branch) gives "010-1234-5678", and
     * "1234567" gives "123-4567". Shorter than three characters, or starting with *, # or +, comes
     * back trimmed but otherwise unchanged.
     */
    public String makePhoneNumFormat(String phone_num)
    {

        StringBuffer phone_num_temp = new StringBuffer();
        phone_num_temp.setLength(0);
        
         phone_num = phone_num.trim();
        
         if(phone_num == null) return "";
        
         // 3자리 미만이거나 맨 앞에 +, #, *이 붙었을 경우 리턴한다.
         if(phone_num.length() < 3 || hasPhoneSpecialKey(phone_num)){
             return phone_num;
         }
        
         else if(phone_num.length() == 3 ) // 3자리일 경우 발생할 수 있는 전화번호 조합에 대한 처리.
         {
          // 02 지역번호의 경우 2자리임.
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2));
          }
          else
          {
           // A three-character number not starting with 02 comes back without a hyphen, e.g. "119"
           // stays "119".
           phone_num_temp.append(phone_num.substring(0, 3));
          }
         }
         else if(phone_num.length() > 3 && phone_num.length() < 7 ) // 4~6사이의 길이에 대한 처리.
         { 
          // 02 지역번호의 경우 길이에 만족할 조건
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, phone_num.length()));
          }
          else 
          {
           // Example: "12345" gives "123-45", and "02123" gives "02-123".
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, phone_num.length()));
          }
         }
         else if(phone_num.length() == 7 ) // 7자리일 경우 발생할 수 있는 전화번호 조합에 대한 처리.
         {
          // 02 지역번호의 경우 길이에 만족할 조건.
          if(phone_num.substring(0, 2).equals("02"))
          {
           // Example: "0212345" gives "02-1-2345".
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, 3)).append("-").append(phone_num.substring(3, phone_num.length()));
          }
          else
          {
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, phone_num.length()));
          }
         }
         else if(phone_num.length() == 8 ) // 8자리일 경우 발생할 수 있는 전화번호 조합에 대한 처리.
         {
          // 02 지역번호의 경우 길이에 만족할 조건.
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, 4)).append("-").append(phone_num.substring(4, phone_num.length()));
          }
          else
          {
           // Example: "03112345" gives "031-1-2345", while "02123456" on the branch above gives
           // "02-12-3456".
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, 4)).append("-").append(phone_num.substring(4, phone_num.length()));
          }
         }
         else if(phone_num.length() == 9 ) // 9자리일 경우 발생할 수 있는 전화번호 조합에 대한 처리.
         {
          // 02 지역번호의 경우 길이에 만족할 조건.
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, 5)).append("-").append(phone_num.substring(5, phone_num.length()));
          }
          else 
          {
           // Example: "031123456" gives "031-12-3456".
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, 5)).append("-").append(phone_num.substring(5, phone_num.length()));
          }
         }
         else if(phone_num.length() == 10) // 10자리일 경우 발생할 수 있는 전화번호 조합에 대한 처리.
         {
          // 02 지역번호의 경우 길이에 만족할 조건.
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, 6)).append("-").append(phone_num.substring(6, phone_num.length()));
          }
          else 
          {
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, 6)).append("-").append(phone_num.substring(6, phone_num.length()));
          }
         }
         else // 위의 조건에 만족하지 않는 모든 번호에 대한 처리.
         {
          // Reached for eleven characters or more. A 02 number gets a four-digit middle part and
          // keeps everything from position 6 onward as its last part.
          if(phone_num.substring(0, 2).equals("02"))
          {
           phone_num_temp.append(phone_num.substring(0, 2)).append("-").append(phone_num.substring(2, 6)).append("-").append(phone_num.substring(6, phone_num.length()));
          }
          else
          {
           phone_num_temp.append(phone_num.substring(0, 3)).append("-").append(phone_num.substring(3, 7)).append("-").append(phone_num.substring(7, phone_num.length()));
          }
        }
        phone_num = phone_num_temp.toString();
        return phone_num;
    }
    
    /**
     * True for any non-null composing text, an empty string included.
     */
    public boolean isExistSearchString()
    {    
        CharSequence text = mService.getComposingStringFromIC();
        if(text != null)
        {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Delegates to MoAUserUrlData.isValidUrl on the composing text; false when there is none.
     */
    public boolean isURLSearchString()
    {    
        CharSequence text = mService.getComposingStringFromIC();
        if(text != null){
            return MoAUserUrlData.isValidUrl(text.toString());
        }
        else{
            return false;
        }
    }
    private void resetUserURLCandidate(){
        mURLCandidate = "";
        mURLCandidateName = "";
        mURLCandidateFound = false;
    }
    /**
     * Walks the saved URLs and stops at the first match, storing it and its saved name as the
     * candidate. If the typed text is a valid URL, a saved URL matches when it contains that text.
     * Otherwise the saved and typed domains are compared ignoring case. With no text or no match
     * the candidate fields are cleared, so the return value and the fields always agree.
     */
    private boolean isContainUserURL()
    {    
        CharSequence text = mService.getComposingStringFromIC();
        if(text != null){
            MoAUserUrlData mUserURLData = MoAUserUrlData.getInstance();
            String urlvalue = text.toString();
            String cur_domain = mUserURLData.getDomain(urlvalue);
            List<String> urlList = mUserURLData.getUrlAll();
            for(int i = 0; i < urlList.size(); i++){
                String currenturl = urlList.get(i);
                String url_domain = mUserURLData.getDomain(currenturl);
                if(MoAUserUrlData.isValidUrl(urlvalue)){
                    if(currenturl != null && currenturl.contains(urlvalue)){
                        mURLCandidate = currenturl;
                        mURLCandidateName = mUserURLData.getNameByURL(mURLCandidate);
                        mURLCandidateFound = true;
                        return true;
                    }
                }else{
                    if(url_domain.equalsIgnoreCase(cur_domain)) {
                        mURLCandidate = currenturl;
                        mURLCandidateName = mUserURLData.getNameByURL(mURLCandidate);
                        mURLCandidateFound = true;
                        return true;
                    }
                }
            }
        }
        resetUserURLCandidate();
        return false;
    }

    /**
     * Copies the text's UTF-16 code units as ints, optionally logs them, removes ASCII spaces (32)
     * and passes the rest to UnicodeToDecomposingChar. Example: "A B" gives {65, 32, 66}, then
     * {65, 66}, so spaces never reach the search keys. Null input returns null.
     */
    public char[] CharToUnicode(String input, boolean is_log,boolean is_take_cho_seq,int euem_count)
    {        

    if(input == null){
        return null;
    }
  
    char [] ca = new char[input.length()];
    int [] ia = new int[input.length()];
    
    for(int i = 0; i < input.length(); i++)
    {
        ca[i] = input.charAt(i);
        ia[i] = (int)ca[i];
    }

    if(is_log){
        Log.d("value", "-------------------------------------------------------");
        for(int i = 0; i < input.length(); i++)
        {
            Log.d("value", "CharToUnicode = " + Integer.toString(ia[i]).toUpperCase());
        }
    }

    // Spaces are counted first so the space-free array can be sized exactly.
    int space_len = 0;
    for(int i = 0; i < input.length(); i++)
    {
        if(ia[i] == 32){
            space_len++;
        }
    }
  
    // drop spaces before decomposing
    int [] non_space_ia = new int[input.length()-space_len];
    int j=0;
    for(int i = 0; i < input.length(); i++)
    {
        if(ia[i] != 32){
            non_space_ia[j++] = ia[i];
        }
    }
    

    if(is_log){
        Log.d("value", "<<<<<<<<<<<>>>>>>>>>>>>>>");
        for(int i = 0; i < input.length()-space_len; i++)
        {
        Log.d("value", "CharToUnicode = " + Integer.toString(non_space_ia[i]).toUpperCase());
        }
    }

    char[] key_ret = UnicodeToDecomposingChar(non_space_ia, is_log,is_take_cho_seq,euem_count);
  
    return key_ret;
    }

    /**
     * Builds two sequences: the full jamo sequence, which is returned, and one entry per
     * character, which goes to searching_cho_str when is_take_cho_seq is true. Writes stop at 100
     * slots, and the final copies count filled slots only among the first 50. Each result
     * therefore holds at most 50 characters. uniList is changed in place when lower-case letters
     * are converted.
     */
    public char[] UnicodeToDecomposingChar(int uniList[], boolean is_log, boolean is_take_cho_seq,int euem_count)
    {
    int count = uniList.length;
    int [] jamo_list = new int [1];
    char[] key_seq = new char[100];
    char[] cho_seq_charArray = new char[100];
    int i;

    // '\n' marks an unused slot
    for( i = 0; i < 100; i++)
    {
        key_seq[i] = '\n';
        cho_seq_charArray[i] = '\n';
    }
  
    // key_seq gets the full jamo decomposition, cho_seq_charArray one initial per syllable
    int key_seq_count = 0, cho_seq_charCount = 0;
    
    for(int local=0;local<count;local++){     

            // Korean syllables and jamo go through the shared decomposer one code point at a time.
            // Both decompose calls act on the same one-element array, and the result is then read
            // from the decomposer's idlen and idstr fields, so nothing else may use the decomposer
            // between them. idstr[0] becomes this character's initials entry.
            if(mMoAHangulDecomposing.KAC_CHECK_KOREAN_SYLLABLE_UNICODE(uniList[local]) || 
                mMoAHangulDecomposing.KAC_CHECK_KOREAN_JAMO_UNICODE(uniList[local])) {
            
                System.arraycopy(uniList,local,jamo_list,0,1);
            
                mMoAHangulDecomposing.DecomposeString(jamo_list);
            
                mMoAHangulDecomposing.DecomposeChoString(jamo_list);

                for (int j2 = 0; j2 < mMoAHangulDecomposing.idlen; j2++) {
                    if(key_seq_count < 100) key_seq[key_seq_count++] = mMoAHangulDecomposing.idstr[j2];
                }

                if(cho_seq_charCount < 100){
                    cho_seq_charArray[cho_seq_charCount++] = mMoAHangulDecomposing.idstr[0];
                }
            }
            else
            {
                // non-Korean characters are stored upper case
                char ch = (char) uniList[local];
                // Subtracting 32 maps ASCII lower case to upper case, e.g. 'a' (97) to 'A' (65).
                // The same character enters both sequences, so Latin input always yields equal
                // lengths.
                if(Character.isLowerCase(ch)){
                    uniList[local] = (uniList[local]-32);
                }

                if(is_log){
                    Log.d("value", "ch = " + (char)uniList[local]);
                }
                
                if(key_seq_count < 100) key_seq[key_seq_count++] = (char)uniList[local];
                
                if(cho_seq_charCount < 100) cho_seq_charArray[cho_seq_charCount++] = (char)uniList[local];

            }
        }
       
        // Filled slots are contiguous from index 0, so this count is the length of the filled
        // prefix, capped at 50.
        int one=0;
        for(int i1=0;i1<50;i1++){
            if(key_seq[i1]!='\n'){
                one+=1;
            }

        }

        char[] key_seq_ch = new char[one];
        for(int i2=0;i2<one;i2++){
            key_seq_ch[i2]=key_seq[i2];
        }
        
        int two=0;
        for(int i3=0;i3<50;i3++){
            if(cho_seq_charArray[i3]!='\n'){
                two+=1;
            }
            
        }
        
        char[] cho_seq_ch = new char[two];
        for(int i4=0;i4<two;i4++){
            cho_seq_ch[i4]=cho_seq_charArray[i4];
        }

        // searching_cho_str receives its own copy of the initials, whose length
        // loadSearchedApplication later compares with the returned sequence.
        if(is_take_cho_seq){
            searching_cho_str = new char[two];
            for(int i5=0;i5<two;i5++){
                searching_cho_str[i5]=cho_seq_ch[i5];
            }
        }
        
         
        if(is_take_cho_seq){
            for(int v=0;v<cho_seq_ch.length;v++){
            }
   
        }else{
            for(int v=0;v<key_seq_ch.length;v++){
            }
        
        }
        
        return key_seq_ch;
    }
    
    public void setRecents(ArrayList<ApplicationInfo> recents){
        mRecents = recents; 
    }
    
    public void setEngRecents(ArrayList<ApplicationInfo> recents){
        mEngRecents = recents; 
    }
    /**
     * Loads the top-four app data on a separate thread while recents are bound and shown on the
     * calling thread. Nothing here waits for that thread, so the strip is built from mRecents as
     * it stands after bindRecents. Showing with both flags false selects the default-prompt
     * branch.
     */
    public void startLaunchingMode(){
    
        new Thread(new Runnable()
           {
               @Override
               public void run() 
               {
                    mMoALauncherApplicationDataStore.getStoredTop4ApplicationInfo();
               }
           }).start();
        mMoALauncherFavoritesAndRecents.bindRecents();
        setAppListToCandidateView(mRecents, false);

        showApplicationsToCandidateGridView(false,false);
    }
    
    public boolean hasSearchedApplications(){
        return mSearchedApplications != null && !mSearchedApplications.isEmpty(); 
    }
    
    /**
     * Rebuilds the strip from mRecents after bindRecents, as startLaunchingMode does, but leaves
     * the visible view unchanged.
     */
    public void refreshRecentsList()
    {
        mMoALauncherFavoritesAndRecents.bindRecents();
        setAppListToCandidateView(mRecents, false);
    }
    public void setRunningTask(ArrayList<ApplicationInfo> list){
        mRunningTask = list;
    }
    
    /**
     * Called after a running app is closed in task-modify mode, so the strip is rebuilt from
     * mRunningTask.
     */
    public void refreshRunningTaskList(){
        mMoALauncherFavoritesAndRecents.bindRunningTasks();
        setAppListToCandidateView(mRunningTask, false);
    }

    /**
     * Touch coordinates shared by every app tile's listener, relative to the touched view because
     * MotionEvent.getX and getY are view-local. mid_touchY is reset on each ACTION_DOWN, so a
     * release without movement is judged by the down position.
     */
    static int mid_touchX;
    static int mid_touchY;
    static int down_touchX;
    static int down_touchY;
    
    /**
     * Rebuilds the tile strip from scratch. It removes all tiles and picks the icon size for the
     * device category, keeping the 720x1280 size for any unlisted category. Then it adds one tile
     * per list entry, a contact tile when the text is a contact call, and web and market tiles
     * when not in number-launcher mode and the text is non-null and not "". An app tile's id is
     * its list index.
     */
    public void setAppListToCandidateView(ArrayList<ApplicationInfo> recents, boolean isSearchedApplications)
    {

        mScrollViewInner = (LinearLayout) mService.mCandidateViewContainer.findViewById(R.id.scrollview_inner);
        mScrollViewInner.removeAllViewsInLayout();
        mScrollViewInner.invalidate();
        mScrollViewInner.scrollTo(0, 0);

        Resources res = mService.mInputView.getContext().getResources();


        float icon_size = res.getDimension(R.dimen.app_icon_size_720X1280);
        float text_size = res.getDimension(R.dimen.app_icon_size_720X1280);
      

        // Width and height come from the same dimension, so icons are square; the 1080x2069
        // category reuses the 1080x1920 size.
        if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_480X800){
            icon_size = res.getDimension(R.dimen.app_icon_size_480X800);
            text_size = res.getDimension(R.dimen.app_icon_size_480X800);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1080X1920){
            icon_size = res.getDimension(R.dimen.app_icon_size_1080X1920);
            text_size = res.getDimension(R.dimen.app_icon_size_1080X1920);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1080X2069){
            icon_size = res.getDimension(R.dimen.app_icon_size_1080X1920);
            text_size = res.getDimension(R.dimen.app_icon_size_1080X1920);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1600X2560){
            icon_size = res.getDimension(R.dimen.app_icon_size_1600X2560);
            text_size = res.getDimension(R.dimen.app_icon_size_1600X2560);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1440X2560){
            icon_size = res.getDimension(R.dimen.app_icon_size_1440X2560);
            text_size = res.getDimension(R.dimen.app_icon_size_1440X2560);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1440X2960){
             icon_size = res.getDimension(R.dimen.app_icon_size_1440X2960);
            text_size = res.getDimension(R.dimen.app_icon_size_1440X2960);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1536X1922){
             icon_size = res.getDimension(R.dimen.app_icon_size_1536X1922);
            text_size = res.getDimension(R.dimen.app_icon_size_1536X1922);

        }
       
        int app_icon_size = (int)icon_size;
        int app_icon_height = (int)text_size;

        
        int count = 0;
        if(recents != null){
            count = recents.size();
            for(int i = 0; i < recents.size(); i++)
            {
                final View v = appInfoAdapter(recents, recents.get(i),i, app_icon_size,app_icon_height);
                mScrollViewInner.addView(v, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));  
                            
            }
        }
        
        // showApplicationsToCandidateGridView later reads this flag, so each rebuild also updates
        // the contact-list state for the current text.
        mService.setHasContactList(mService.isForContactCall(mService.getComposingStringFromIC()));
        
        if(mService.getHasContactList()){
            View v= contactAdapter(count, app_icon_size,app_icon_height);
            mScrollViewInner.addView(v, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT)); 
        }
        
        // Tile ids continue after the app tiles: the contact tile gets count, the web tile count+1
        // and the market tile count+2. With three apps they are 3, 4 and 5.
        if(!mService.isNumLauncherMode()){
                if(mService.getComposingStringFromIC() != null && !mService.getComposingStringFromIC().equals("")){
                    View v= extraFunctionAdapter(count+1, app_icon_size,app_icon_height, 1);
                    mScrollViewInner.addView(v, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT)); 
                }
                if(mService.getComposingStringFromIC() != null && !mService.getComposingStringFromIC().equals("")){
                    View v= extraFunctionAdapter(count+2, app_icon_size,app_icon_height, 2);
                    mScrollViewInner.addView(v, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)); 
                }
        }

        mService.mHorizontalView.scrollTo(0, 0);
    }
 
    /**
     * Inflates one app tile. In task or history modify mode the remove mark shows; otherwise the
     * running mark shows when the package is in mRunningTask. The icon is redrawn into a bitmap of
     * the requested size, and the title is shortened and partly highlighted to show the typed
     * match.
     */
    private View appInfoAdapter(final ArrayList<ApplicationInfo> recents, ApplicationInfo info,final int counter, int app_icon_size,int app_icon_height)
    { 
        Rect mText = null;

        mText = new Rect();

        LayoutInflater inflater = mService.getLayoutInflater();

        final View v = inflater.inflate(R.layout.application_recent_layout, null,false);
        ImageView remove = (ImageView) v.findViewById(R.id.remove);
        ImageView running = (ImageView) v.findViewById(R.id.running);
        if(mService.mCandidateView.taskModifyMode()){
            remove.setVisibility(View.VISIBLE);
            running.setVisibility(View.INVISIBLE);
        }else if(mService.mCandidateView.historyModifyMode()){
            remove.setVisibility(View.VISIBLE);
            running.setVisibility(View.INVISIBLE);
        }else if(includeThisAppToRunningTaskList(info))
        {
            remove.setVisibility(View.INVISIBLE);
            running.setVisibility(View.VISIBLE);
        }else{
            remove.setVisibility(View.INVISIBLE);
            running.setVisibility(View.INVISIBLE);
        }
        
        // On release, an upward drag past 50 pixels closes the app's task and refreshes the list
        // for the current mode. A plain tap deletes the task or history entry in the matching
        // modify mode, or launches the app otherwise. Example: down at y=40 and last move at y=-60
        // closes the app; with no move mid_touchY stays 40 and the tap path runs. Returning true
        // consumes every event.
        v.setOnTouchListener(new View.OnTouchListener() {
        
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    lastestView = v;
                    down_touchX = (int)event.getX();
                    down_touchY = (int)event.getY();
                    mid_touchY = down_touchY;
                    v.setBackgroundColor(Color.YELLOW);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mid_touchX = (int)event.getX();
                    mid_touchY = (int)event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    // dragged upwards: close the app
                    if(mid_touchY<-50){
                        // v.getId() is the list index set when the tile was built, and recents is
                        // the list captured then, so the index refers to that list.
                        ApplicationInfo info = recents.get(v.getId());
                        mService.mMoALauncherTaskManager.deleteOneApplicationTask(info.packageName);
                        Toast.makeText(mService, "["+info.title+"]"+" 종료되었습니다.", Toast.LENGTH_SHORT).show();
                        if(mService.mCandidateView.taskModifyMode()){
                            refreshRunningTaskList();
                        }else{
                            refreshRecentsList();
                        }
                    }else{
                        if(mService.mCandidateView.taskModifyMode()){
                            ApplicationInfo info = recents.get(v.getId());
                            mService.mMoALauncherTaskManager.deleteOneApplicationTask(info.packageName);
                        }else if(mService.mCandidateView.historyModifyMode()){
                            ApplicationInfo info = recents.get(v.getId());
                            mService.mMoALauncherTaskManager.deleteOneApplicationHistory(info.packageName);
                        }else{
                            ApplicationInfo info = recents.get(v.getId());
                            mMoALauncherSettingData.startLauncherAppWithKeyPress(null,0,info);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    break;
                }
                return true;
            
            }
        });
        // The drawable is drawn at tile size and its bounds are restored afterwards, because it is
        // the same object as the app store's icon. A translucent icon gets an ARGB_8888 bitmap to
        // keep its alpha; an opaque one uses RGB_565.
        Drawable icon = info.icon;
        Bitmap cachedIcon = Bitmap.createBitmap(app_icon_size, app_icon_height,
                icon.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas renderCanvas = new Canvas(cachedIcon);

        Rect oldBounds = new Rect();
        oldBounds.set(icon.getBounds());
        icon.setBounds(0, 0, app_icon_size, app_icon_height);
        icon.draw(renderCanvas);
        icon.setBounds(oldBounds);

        BitmapDrawable itemIcon = new BitmapDrawable(cachedIcon);

        TextView Label = (TextView)v.findViewById(R.id.label2);


        Label.setCompoundDrawablesWithIntrinsicBounds(null, itemIcon, null, null);
        CharSequence mOriginalText = info.title;

        // Titles longer than five characters show their first five plus "..", so a seven-character
        // title becomes a seven-character label of five letters and two dots.
        if (mOriginalText != null && mOriginalText.length() > 5) {           
               mOriginalText = mOriginalText.subSequence(0, 5)+"..";
               }

        int startIndex = 0;
        int endIndex = 0;
        // highlight the part of the title that matches the typed text
        if (mService.getComposingStringFromIC() != null) {
            // The highlight length is the composing text's character count, while the start comes
            // from indexOf in the decomposed title. No match (-1) starts the highlight at 0.
            // MoADecomposingLib.CharToUnicode returns a map, and the value of its first key is
            // used.
            endIndex = mService.getComposingStringFromIC().toString().length();           
            Map<char[], char[]> hashmap = new HashMap<char[], char[]>();
            hashmap = MoADecomposingLib.CharToUnicode(mService.getComposingStringFromIC().toString());
            char[] key = hashmap.keySet().iterator().next();
            char value[] = hashmap.get(key);

            Map<char[], char[]> hashmap2 = new HashMap<char[], char[]>();
            hashmap2 = MoADecomposingLib.CharToUnicode(info.title.toString());
            char[] key2 = hashmap2.keySet().iterator().next();
            char value2[] = hashmap2.get(key2);

            String search_one = convertArrayToString(value);

            String original = convertArrayToString(value2); 
            startIndex = original.indexOf(search_one);

            if(startIndex == -1){
                startIndex = 0;
            }

            String mString = mOriginalText.toString();
            // spaces were dropped when decomposing, so shift the index past them
            int mCounter = startIndex;
            // Each space at a position up to startIndex moves the start one place right. Example:
            // label "A BC" with startIndex 1 finds the space at position 1, so the start becomes
            // 2.
            for(int i = 0;i<mString.length();i++){
                if(i < startIndex+1){
                    char ch = mString.charAt(i); 
                    if (ch == ' ') {
                      mCounter++;
                    }
                }
             }
            startIndex = mCounter;
        }
        Resources mContextRes = mService.getResources();
        SpannableStringBuilder str = new SpannableStringBuilder();
        str.append(mOriginalText);
        // No span is set when the start lies beyond the shortened label. Otherwise the end is
        // start plus typed length, cut to the label length: start 2, typed length 5 and label
        // "abcde.." (7) give span 2 to 7.
        if (startIndex < str.length()) {
            ForegroundColorSpan fgcs = new ForegroundColorSpan(mContextRes.getColor(R.color.button_blue));
            endIndex += startIndex;
            if(endIndex > str.length()){
                endIndex = str.length();
            }
            str.setSpan(fgcs, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


         }
        Label.setText(str);
        // The touch listener looks this id up as the index into the list.
        v.setId(counter);
        return v;
    }

    /**
     * Linear scan by package name. mRunningTask must be set through setRunningTask before any app
     * tile is built outside the modify modes.
     */
    public boolean includeThisAppToRunningTaskList(ApplicationInfo info){
        for(int i =0 ;i < mRunningTask.size(); i++){
            if(info.packageName.equals(mRunningTask.get(i).packageName)){
                return true;
            }
        }
      return false;
    }
    
    /**
     * Builds the contact tile. The count badge shows only when more than one contact matches. The
     * label is the contact returned by getFirstContactIfOnlyHasOneContact when there is one,
     * otherwise the typed text, with a suffix added when several contacts match. A tap calls the
     * single match or opens the contact list.
     */
    private View contactAdapter(int id, int app_icon_size,int app_icon_height){
        Rect mText = new Rect();
        LayoutInflater inflater = mService.getLayoutInflater();
        final View v = inflater.inflate(R.layout.application_recent_layout, null,false);
        ImageView remove = (ImageView) v.findViewById(R.id.remove);
        ImageView running = (ImageView) v.findViewById(R.id.running);
        remove.setVisibility(View.INVISIBLE);
        running.setVisibility(View.INVISIBLE);
        TextView Count = (TextView)v.findViewById(R.id.count);
        int contactcount = mService.mMoALauncherContactListShow.getResultCount();
        if(contactcount > 1){
            Count.setVisibility(View.VISIBLE);
            Count.setText(Integer.toString(contactcount));
        }
        
        v.setOnTouchListener(new View.OnTouchListener() {
        
            public boolean onTouch(View vw, MotionEvent event) {
                int action = event.getAction();
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    lastestView = vw;
                    vw.setBackgroundColor(Color.YELLOW);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    
                    if(mService.mMoALauncherContactListShow.getResultCount() == 1){
                        mService.launcherCallFromContact(mService.mMoALauncherContactListShow.getFirstContactIfOnlyHasOneContact());
                    }else{
                        mService.showContactListForSearch();
                    }
                    
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    break;
                }
                return true;
            
            }
        });

        Drawable icon = mService.getResources().getDrawable(R.drawable.launcher_people);
        
        
        Bitmap cachedIcon = Bitmap.createBitmap(app_icon_size, app_icon_height,
                icon.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas renderCanvas = new Canvas(cachedIcon);

        Rect oldBounds = new Rect();
        oldBounds.set(icon.getBounds());
        icon.setBounds(0, 0, app_icon_size, app_icon_height);
        icon.draw(renderCanvas);
        icon.setBounds(oldBounds);
        
        BitmapDrawable itemIcon = new BitmapDrawable(cachedIcon);
        
        TextView Label = (TextView)v.findViewById(R.id.label2);


        Label.setCompoundDrawablesWithIntrinsicBounds(null, itemIcon, null, null);
        String composition = mService.getComposingStringFromIC().toString();
        String mOriginalText = composition ;
        if(mService.mMoALauncherContactListShow.getFirstContactIfOnlyHasOneContact() != null){
            mOriginalText = mService.mMoALauncherContactListShow.getFirstContactIfOnlyHasOneContact().getName();
        }
        
        int endIndex = 0;
        if (mOriginalText != null) {           
            endIndex = composition.length();
        }

        Resources mContextRes = mService.getResources();
        SpannableStringBuilder str = new SpannableStringBuilder();
        if(mService.mMoALauncherContactListShow.getResultCount()>1){
            mOriginalText += " 외";
        }
        str.append(mOriginalText);
        ForegroundColorSpan fgcs = new ForegroundColorSpan(mContextRes.getColor(R.color.button_blue));
        
        // The highlight covers as many leading characters as the typed text has, capped at the
        // label length. Two typed characters over a six-character name highlight 0 to 2; over a
        // one-character label, 0 to 1.
        str.setSpan(fgcs, 0, endIndex < mOriginalText.length() ? endIndex : mOriginalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Label.setText(str);
        v.setId(id);
        return v;
    }
    
    /**
     * Opens the contact's photo stream through ContactsContract and decodes it. The stream is
     * closed in finally even when decoding throws, and a failure to close is ignored. Null comes
     * back when there is no stream or decoding yields no bitmap.
     */
    private Bitmap openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mService.getContentResolver(), contactUri);
        if (input != null) {
         
           try {
               return BitmapFactory.decodeStream(input);
           } finally {
               try {
                   input.close();
               } catch (IOException e) {
               }
           }
           
        } 
        return null;
    
    }
    
    /**
     * Builds a shortcut tile. Category 1 opens a web search for the URI-encoded composing text and
     * category 2 a market search. Only these two categories get an icon and a label, and
     * setAppListToCandidateView passes just 1 and 2.
     */
    private View extraFunctionAdapter(int id, int app_icon_size,int app_icon_height,final int mCategory){
        Rect mText = new Rect();
        LayoutInflater inflater = mService.getLayoutInflater();
        final View v = inflater.inflate(R.layout.application_recent_layout, null,false);
        ImageView remove = (ImageView) v.findViewById(R.id.remove);
        ImageView running = (ImageView) v.findViewById(R.id.running);
        TextView Count = (TextView)v.findViewById(R.id.count);
        remove.setVisibility(View.INVISIBLE);
        running.setVisibility(View.INVISIBLE);
        Count.setVisibility(View.INVISIBLE);

        
        v.setOnTouchListener(new View.OnTouchListener() {
        
            public boolean onTouch(View vw, MotionEvent event) {
                int action = event.getAction();
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    lastestView = vw;
                    vw.setBackgroundColor(Color.YELLOW);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    
                    if(mCategory == 1){
                        // The composing text is appended to the query, URI-encoded.
                        String url_searching = "http://search.naver.com/search.naver?query="+Uri.encode(String.valueOf(mService.getComposingStringFromIC()));
                        //START NAVER SEARCH
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_searching));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        mService.startActivity(intent);
                        MoALauncherHandlerWindow.getInstance().forceHideKeyboardIfOpen();
                    }else if(mCategory == 2){
                        launchGooglePlay();
                    }
                    
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    break;
                }
                return true;
            
            }
        });
Drawable icon = null;
        if(mCategory == 1){
             icon = mService.getResources().getDrawable(R.drawable.launcher_search);
        }else if(mCategory == 2){
            icon = mService.getResources().getDrawable(R.drawable.launcher_market);
        }
        
        
        Bitmap cachedIcon = Bitmap.createBitmap(app_icon_size, app_icon_height,
                icon.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas renderCanvas = new Canvas(cachedIcon);

        Rect oldBounds = new Rect();
        oldBounds.set(icon.getBounds());
        icon.setBounds(0, 0, app_icon_size, app_icon_height);
        icon.draw(renderCanvas);
        icon.setBounds(oldBounds);
        BitmapDrawable itemIcon = new BitmapDrawable(cachedIcon);

        TextView Label = (TextView)v.findViewById(R.id.label2);


        Label.setCompoundDrawablesWithIntrinsicBounds(null, itemIcon, null, null);
        String mOriginalText = "";

        if(mCategory == 1){
            mOriginalText = "인터넷 검색";
        }else if(mCategory == 2){
            mOriginalText = "마켓 검색";
        }
        Label.setText(mOriginalText);
        v.setId(id);
        return v;
    }

    
    /**
     * Same rebuild as setAppListToCandidateView, but for call-log entries. A null list leaves the
     * strip empty and skips the final scroll reset of the horizontal view. Every tile receives the
     * list size as its id, and the listeners use their captured entry rather than the id.
     */
    public void setRecentCallLogListToCandidateView(ArrayList<MoAContact> callLogs)
    {

        mScrollViewInner = (LinearLayout) mService.mCandidateViewContainer.findViewById(R.id.scrollview_inner);
        mScrollViewInner.removeAllViewsInLayout();
        mScrollViewInner.invalidate();
        mScrollViewInner.scrollTo(0, 0);

        Resources res = mService.mInputView.getContext().getResources();


        float icon_size = res.getDimension(R.dimen.app_icon_size_720X1280);
        float text_size = res.getDimension(R.dimen.app_icon_size_720X1280);
      

        if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_480X800){
            icon_size = res.getDimension(R.dimen.app_icon_size_480X800);
            text_size = res.getDimension(R.dimen.app_icon_size_480X800);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1080X1920){
            icon_size = res.getDimension(R.dimen.app_icon_size_1080X1920);
            text_size = res.getDimension(R.dimen.app_icon_size_1080X1920);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1080X2069){
            icon_size = res.getDimension(R.dimen.app_icon_size_1080X1920);
            text_size = res.getDimension(R.dimen.app_icon_size_1080X1920);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1600X2560){
            icon_size = res.getDimension(R.dimen.app_icon_size_1600X2560);
            text_size = res.getDimension(R.dimen.app_icon_size_1600X2560);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1440X2560){
            icon_size = res.getDimension(R.dimen.app_icon_size_1440X2560);
            text_size = res.getDimension(R.dimen.app_icon_size_1440X2560);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1440X2960){
             icon_size = res.getDimension(R.dimen.app_icon_size_1440X2960);
            text_size = res.getDimension(R.dimen.app_icon_size_1440X2960);

        }
        else if(mService.mCurrentDeviceCategory == mService.mCurrentDeviceCategory.GALAXY_1536X1922){
             icon_size = res.getDimension(R.dimen.app_icon_size_1536X1922);
            text_size = res.getDimension(R.dimen.app_icon_size_1536X1922);

        }
       
        int app_icon_size = (int)icon_size;
        int app_icon_height = (int)text_size;

        if(callLogs == null) return;
        int count = callLogs.size();
        for(int i = 0; i< count; i++){
            final View v = callLogAdapter(callLogs.get(i), count, app_icon_size,app_icon_height);
            mScrollViewInner.addView(v, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));  
                        
        }
        
        mService.mHorizontalView.scrollTo(0, 0);
    }

    /**
     * Builds one call-log tile. In call-log modify mode the remove mark shows, and a tap deletes
     * the entry and rebuilds the whole call-log strip. Otherwise a tap calls the entry's contact.
     */
    private View callLogAdapter(final MoAContact callLog, final int id, int app_icon_size,int app_icon_height){
        Rect mText = new Rect();
        LayoutInflater inflater = mService.getLayoutInflater();
        final View v = inflater.inflate(R.layout.application_recent_layout, null,false);
        ImageView remove = (ImageView) v.findViewById(R.id.remove);
        ImageView running = (ImageView) v.findViewById(R.id.running);
        TextView Count = (TextView)v.findViewById(R.id.count);
        remove.setVisibility(View.INVISIBLE);
        running.setVisibility(View.INVISIBLE);
        Count.setVisibility(View.INVISIBLE);

        if(mService.mCandidateView.callLogModifyMode()){
            remove.setVisibility(View.VISIBLE);
        }
        
        v.setOnTouchListener(new View.OnTouchListener() {
        
            public boolean onTouch(View vw, MotionEvent event) {
                int action = event.getAction();
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    lastestView = vw;
                    vw.setBackgroundColor(Color.YELLOW);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    if(mService.mCandidateView.callLogModifyMode()){
                        mService.mMoAContactDbAdapter.deleteCalllog(callLog.getName(), callLog.getPhonenum());
                        mService.mMoASearchedApplicationInfoStore.setRecentCallLogListToCandidateView(mService.mMoAContactDbAdapter.getCallLogList(false));
                    }else{
                        mService.launcherCallFromContact(callLog);
                    }
                    
                    
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if(lastestView != null)
                        lastestView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                default:
                    break;
                }
                return true;
            
            }
        });
        Drawable icon = null;
        // Types 1, 2 and 3 each get their own icon, and any other type falls back to the same icon
        // as type 1.
        if(callLog.getType() == 1){
            icon = mService.getResources().getDrawable(R.drawable.launcher_people);
        }else if(callLog.getType() == 2){
            icon = mService.getResources().getDrawable(R.drawable.launcher_people_outcome);
        }else if(callLog.getType() == 3){
            icon = mService.getResources().getDrawable(R.drawable.launcher_people_who);
        }else{
            icon = mService.getResources().getDrawable(R.drawable.launcher_people);
        }
        
        // The photo is looked up by the entry's name and number. When it exists it replaces the
        // type icon and is scaled into the same tile-sized bitmap.
        Bitmap photo = openPhoto(mService.mMoAContactDbAdapter.getPhotoId(callLog.getName(),callLog.getPhonenum()));
        if(photo != null){
            icon = new BitmapDrawable(photo);
        }
        
        
        Bitmap cachedIcon = Bitmap.createBitmap(app_icon_size, app_icon_height,
                icon.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas renderCanvas = new Canvas(cachedIcon);

        Rect oldBounds = new Rect();
        oldBounds.set(icon.getBounds());
        icon.setBounds(0, 0, app_icon_size, app_icon_height);
        icon.draw(renderCanvas);
        icon.setBounds(oldBounds);
        BitmapDrawable itemIcon = new BitmapDrawable(cachedIcon);

        TextView Label = (TextView)v.findViewById(R.id.label2);


        Label.setCompoundDrawablesWithIntrinsicBounds(null, itemIcon, null, null);
        String mOriginalText = callLog.getName();

        Label.setText(mOriginalText);
        
        v.setId(id);
        return v;
    }
}

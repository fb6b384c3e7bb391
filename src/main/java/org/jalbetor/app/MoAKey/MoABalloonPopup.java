/*
 * Shows a keyboard balloon popup that lays out candidate characters in a grid of up to
 * mMaxColumnSize columns and lets a sliding finger choose one. The items come either from plain
 * strings (addTexts) or from caller-supplied TextViews (addTextView, addTextViewList), whose text
 * and top drawable are copied into inflated row cells. show(x, y) builds the table, sizes the
 * window and places it; when reordering is enabled, it first permutes the items so the first item
 * sits under the pressed key near a screen edge, and records each cell's original index in
 * mItemIndices. The owner then feeds motion events to onTouch: vertical drags step mCurrentRow,
 * horizontal movement hit-tests cells of that row, and lifting the pointer reports the selection
 * through MoAPopupInterface. mSelectedItem, mCurrentRow and mTxtViews are shared by these steps,
 * and mTxtViews exists only between show and dismiss.
 */
package org.jalbetor.app.MoAKey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoABalloonPopup extends PopupWindow {
    final boolean LOG_OUTPUT = false;
    final String TAG = "balloon";

    /**
     * onItemChanged receives indices in displayed order and fires only when a move changes the
     * selection, while onItemSelected fires on pointer up and receives the original index whenever
     * a reorder has taken place.
     */
    public interface MoAPopupInterface {
        public void onItemSelected(int index, String txt);
        public void onItemChanged(int prev, int current, String txt);
    }

    /**
     * show gives TEXT_VIEW_DIRECT its own branch, and renders every other type from mTexts;
     * reorderTextView only permutes the TEXT_VIEW_DIRECT and TEXT_ONLY sources.
     */
    public enum PopupType { TEXT_ONLY, DRAWABLE_N_TEXT, BITMAP_N_TEXT, TEXT_VIEW_DIRECT };
    public enum PopupColor { WHITE(0), BLUE_BLACK(1), DARK_GRAY(2), PINK(3), SNOWPINK(4);
        private int value;

        private PopupColor(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        /**
         * Instance method, so setBackground calls it on the current constant; any selection
         * outside 0 to 4 falls back to WHITE.
         */
        public PopupColor getValue(int selection){
            switch(selection)
            {
                case 0: return WHITE;
                case 1: return BLUE_BLACK;
                case 2: return DARK_GRAY;
                case 3: return PINK;
                case 4: return SNOWPINK;
                default:return WHITE;
            }
        }
    };

    /**
     * Static, so each new instance reloads the typeface from the system font path for all popups.
     */
    private static Typeface mFace;

    /**
     * Cells actually shown, in display order; rebuilt by show and set to null by clearViewList, so
     * it is null before the first show and after dismiss.
     */
    private List<TextView> mTxtViews = null;
    /**
     * Initialised here and only ever cleared, never set to null, so the null checks on it never
     * skip.
     */
    private List<TextView> mUserView = new ArrayList<TextView>();
    private List<ImageView> mImgViews;
    /**
     * Maps a display position to the item's position before reordering; -1 marks a slot not yet
     * filled while the map is being built.
     */
    private int[] mItemIndices;

    private TableLayout mTableLayout;

    private String[] mTexts = null;

    /**
     * Row whose cells onTouch hit-tests; checkAction keeps it within 0 to mRowCount-1.
     */
    private int mCurrentRow = 0;
    private int mRowCount = 0;
    private int mPosX;
    private int mPosY;
    /**
     * Columns per row; setColumnSize refuses values above MAX_COLUMN_SIZE, which matches the ten
     * cell ids in COL_ORDER.
     */
    private int mMaxColumnSize = 6;
    private int mScreenWidth;
    /**
     * Added to x only in showAtLocation, so that after a reorder the selected cell lands at the
     * touch x rather than the popup's left edge.
     */
    private int mShiftX;
    private final int MAX_COLUMN_SIZE = 10;

    private MoAPopupInterface mCallback;
    /**
     * When false, show places the popup top at the given y instead of lifting it by the extra
     * rows.
     */
    private boolean mPosRecalc = true;

    /**
     * Anchor of the current drag step; -1 (set by resetVals) means the next touch becomes the
     * anchor.
     */
    private float mActionX = 0;
    private float mActionY = 0;

    private float mLastTouchX = 0;
    private float mLastTouchY = 0;
    /**
     * Baseline height; items taller than this lift the popup by the excess.
     */
    private final int DEFAULT_HEIGHT = 90;
    /**
     * Size hints used only by update() when the popup is already showing; a fresh show sizes the
     * window from the item grid instead.
     */
    private int mWidth = 270; //default size
    private int mHeight = 180;
    private int mItemWidth = 80;
    private int mSpecialItemWidth = 80;
    private int mItemHeight = DEFAULT_HEIGHT;
    private int mFontSize = 10;
    private int mImageHeight = 40;
    private int mTextHeight = 40;
    /**
     * Index into the displayed order; show does not reset it, so it keeps its last value unless
     * reorderTextView sets it.
     */
    private int mSelectedItem = 0;
    private int mPrevSelectedItem = 0;
    private int mTxtColorNormal;
    private int mTxtColorPressed;
    /**
     * Reordering runs at most once per item set: mReordered is cleared whenever new items are
     * added.
     */
    private boolean mReorderEnabled = false; //default rule
    private boolean mReordered = false;
    private int mKeyWidth = 0;
    private PopupColor mPopColor = PopupColor.WHITE;
    private PopupType mPopType = PopupType.TEXT_ONLY;

    /**
     * Layout resources that setBackground swaps per colour.
     */
    private int mXmlTableLayoutR = R.layout.balloon_popup_table;
    private int mXmlTableRow = R.layout.balloon_popup_row;
    private int mXmlTableImgRow = R.layout.balloon_popup_img_row;

    /**
     * Cell and image ids of the row layout, indexed by column.
     */
    private final int[] COL_ORDER = {R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5, R.id.col6, R.id.col7, R.id.col8, R.id.col9, R.id.col10};
    private final int[] IMG_ORDER = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8, R.id.img9, R.id.img10};

    private Context mContext;
    private View mParentView;


    /**
     * The touch interceptor returns true for every event, so the window consumes touches itself
     * and selection changes only through the public onTouch method.
     */
    public MoABalloonPopup(Context context, View parent) {
        super(context);
        this.mContext = context;
        this.mParentView = parent;

        mFace = Typeface.createFromFile("/system/fonts/DroidSans.ttf");

        this.setOutsideTouchable(false);
        this.setTouchable(true);

        this.setAnimationStyle(R.style.MiniKeyboardAnimation);
        // consume every touch delivered to the popup window
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Get the size of device display
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // In rotations 0 and 180 the width comes from widthPixels; in 90 and 270 it comes from
        // heightPixels.
        int rotation = display.getRotation();

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            mScreenWidth = metrics.widthPixels;
        } else {
            mScreenWidth = metrics.heightPixels;
        }


    }

    public void setViewSizeHint(int width, int height)
    {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Resets the first-column width, so setFirstItemWidth must come after this call; image and
     * text heights are half the item height, e.g. 90 gives 45.
     */
    public void setItemSize(int width, int height)
    {
        mItemWidth = width;
        mSpecialItemWidth = mItemWidth;
        mItemHeight = height;
        mImageHeight = (int)Math.round(mItemHeight*0.5);
        mTextHeight =  (int)Math.round(mItemHeight*0.5);
    }

    /**
     * Only widens: a value no larger than mItemWidth restores the normal width. Applies to the
     * first column of every row.
     */
    public void setFirstItemWidth(int width)
    {
        if(width > mItemWidth)
            mSpecialItemWidth = width;
        else
            mSpecialItemWidth = mItemWidth;
    }
    /**
     * Only sizes from 1 to 29 are accepted; any other value is ignored and the old size stays.
     */
    public void setFontSize(int size)
    {
        if(size>0 && size<30)
            mFontSize = size;
    }


    /**
     * Values above MAX_COLUMN_SIZE are ignored and the previous column count stays.
     */
    public void setColumnSize(int size)
    {
        if(size > MAX_COLUMN_SIZE)
            return;

        mMaxColumnSize = size;
    }

    /**
     * Picks the row layout and the normal and pressed text colours; the table background is chosen
     * later in show from mPopColor.
     */
    public void setBackground(int index)
    {
        mPopColor = mPopColor.getValue(index);

        switch(mPopColor)
        {
            case WHITE:        mXmlTableRow = R.layout.balloon_popup_row;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.BLACK;
                               mTxtColorPressed = Color.WHITE;
                               break;
            case BLUE_BLACK:   mXmlTableRow = R.layout.balloon_popup_row_black;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.WHITE;
                               mTxtColorPressed = Color.WHITE;
                               break;
            case DARK_GRAY:    mXmlTableRow = R.layout.balloon_popup_row_gray;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.WHITE;
                               mTxtColorPressed = Color.WHITE;
                               break;
            case PINK:         mXmlTableRow = R.layout.balloon_popup_row_pink;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.BLACK;
                               mTxtColorPressed = Color.BLACK;
                               break;
            case SNOWPINK:     mXmlTableRow = R.layout.balloon_popup_row_snowpink;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.BLACK;
                               mTxtColorPressed = Color.BLACK;
                               break;
            default:           mXmlTableRow = R.layout.balloon_popup_row;
                               mXmlTableLayoutR = R.layout.balloon_popup_table;
                               mTxtColorNormal = Color.BLACK;
                               mTxtColorPressed = Color.WHITE;
                               break;

        }

    }

    /**
     * Null entries are skipped. A null or empty array leaves the list empty but keeps the previous
     * popup type, and mReordered is cleared so the next show may reorder again.
     */
    public void addTextView(TextView[] textViews)
    {
        if(mUserView != null)
            mUserView.clear();
        mReordered = false;

        if (textViews == null || textViews.length <= 0)
            return;

        for(int i=0; i<textViews.length; i++)
        {
            if(textViews[i] == null)
                continue;

            mUserView.add(textViews[i]);
        }

        mPopType = PopupType.TEXT_VIEW_DIRECT;
    }

    /**
     * Unlike the array variant, entries are added as-is, nulls included; show skips null entries
     * when it builds cells.
     */
    public void addTextViewList(List<TextView> textViews)
    {
        if(mUserView != null)
            mUserView.clear();
        mReordered = false;

        if (textViews == null || textViews.size() <= 0)
            return;

        mUserView.addAll(textViews);

        mPopType = PopupType.TEXT_VIEW_DIRECT;
    }

    /**
     * Stores a copy so later writes to the caller's array are not seen; a null argument is ignored
     * and leaves the old texts and reorder state. dismiss drops mTexts, so texts must be added
     * again before the next show.
     */
    public void addTexts(String[] texts)
    {
        if(texts!=null) {
            mTexts=null;
            mTexts = texts.clone();
            mReordered = false;
            mPopType = PopupType.TEXT_ONLY;
        }
    }

    /**
     * The -1 anchors make onTouch treat the next event as the start of a drag.
     */
    private void resetVals()
    {
        mActionX = -1;
        mActionY = -1;
        mCurrentRow = 0;
    }

    public int getItemHeight()
    {
        return this.mItemHeight;
    }

    public void setEnablePositionRecalculate(boolean enable)
    {
        mPosRecalc = enable;
    }

    /**
     * The key width feeds getNearestItem and the edge tests in reorderTextView.
     */
    public void setEnableReorder(int keyWidth) {
        mReorderEnabled = true;
        mKeyWidth = keyWidth;
    }

    public void setDisableReorder()
    {
        mReorderEnabled = false;
    }

    /**
     * Rebuilds the whole table on every call: clears the old views, optionally reorders the items,
     * inflates one row per mMaxColumnSize items, then sizes and places the window.
     */
    public void show(int x, int y) {
        clearViewList();
        resetVals();

        // reorderTextView permutes mTexts or mUserView in place, so it must run only once per item
        // set; running it again would permute the already reordered list.
        if(mReorderEnabled && !mReordered) {
            reorderTextView(x);
            mReordered = true;
        }


         /*
         * 1. get the reference of the default layout
         * 2. create the tablerow
         * 3. add TextViews to the table row from imageView or TextView in the set
         * 4. add row to the default layout table view
         *
         */

        // 1. get the reference of the default layout
        LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTableLayout = (TableLayout) vi.inflate(mXmlTableLayoutR, null, false);

        // SNOWPINK shares the pink background drawable; WHITE and any other value use the default
        // one.
        if(mPopColor == PopupColor.BLUE_BLACK)
            mTableLayout.setBackgroundResource (R.drawable.black_moa_bg);
        else if (mPopColor == PopupColor.DARK_GRAY)
            mTableLayout.setBackgroundResource (R.drawable.gray_moa_bg);
        else if (mPopColor == PopupColor.PINK)
            mTableLayout.setBackgroundResource (R.drawable.pink_moa_bg);
        else if (mPopColor == PopupColor.SNOWPINK)
            mTableLayout.setBackgroundResource (R.drawable.pink_moa_bg);
        else // this is the default case
            mTableLayout.setBackgroundResource (R.drawable.moa_bg);

        TableRow row;
        TextView txt;

        mImgViews = new ArrayList<ImageView>();
        mTxtViews = new ArrayList<TextView>();

        int len = 0;

        // len counts entries in the active source; in direct mode this includes null entries,
        // which get no cell.
        if(mPopType == PopupType.TEXT_VIEW_DIRECT)
            len = mUserView.size();
        else
            len = (mTexts!=null) ? mTexts.length : 0;

        int modNum = 0;
        // Ceiling division: 8 items with 6 columns gives 7/6+1 = 2 rows. With 0 items, -1/6
        // truncates to 0, so one empty row is still built.
        mRowCount = (len - 1)/mMaxColumnSize + 1 ;

        for(int i=0; i<mRowCount; i++) {
            // Number of cells in this row: a full row holds mMaxColumnSize cells, and the last row
            // holds the remainder, e.g. 8 - 6 = 2 for row 1.
            if( (len - (mMaxColumnSize*i)) > mMaxColumnSize)
                modNum = mMaxColumnSize;
            else
                modNum = len - (mMaxColumnSize*i);

            //2. create the tablerow
            if (mPopType == PopupType.TEXT_VIEW_DIRECT) {
                row = (TableRow) vi.inflate(mXmlTableRow, null, false);
                for(int j=0; j<modNum; j++) {
                    // 3. add TextViews to the table row from imageView or TextView in the set
                    int a = j%mMaxColumnSize;
                    txt = (TextView) row.findViewById(COL_ORDER[a]);

                    // Flat item index, e.g. row 1, column 1 with 6 columns gives 7.
                    int index = i*mMaxColumnSize + j;

                    //Fix null (empty key) case
                    if(mUserView.get(index)!=null) {
                        txt.setTypeface(mFace);
                        txt.setTextSize(mFontSize);
                        txt.setText(mUserView.get(index).getText());
                        Drawable[] drawables = mUserView.get(index).getCompoundDrawables();
                        if(drawables != null) {
                            // Only the top drawable is carried over, keeping whatever bounds it
                            // already has.
                            txt.setCompoundDrawables(null, drawables[1], null, null);
                        }
                        if(index == mSelectedItem)
                            txt.setTextColor(mTxtColorPressed);
                        else
                            txt.setTextColor(mTxtColorNormal);

                        //workaround to handle mSpecialItemWidth
                        if (j == 0 && mSpecialItemWidth != mItemWidth)
                            txt.setWidth(mSpecialItemWidth);
                        else
                            txt.setWidth(mItemWidth);

                        txt.setHeight(mItemHeight);
                        txt.setMinHeight(mItemHeight);
                        txt.setVisibility(View.VISIBLE);
                        if(index == mSelectedItem)
                            txt.setPressed(true);
                        mTxtViews.add(txt);

                    }
                }
            }
            else {
                row = (TableRow) vi.inflate(mXmlTableRow, null);
                for(int j=0; j<modNum; j++) {
                    // 3. add TextViews to the table row from imageView or TextView in the set
                    int a = j%mMaxColumnSize;
                    txt = (TextView) row.findViewById(COL_ORDER[a]);

                    int index = i*mMaxColumnSize + j;

                    txt.setTypeface(mFace);
                    txt.setTextSize(mFontSize);
                    txt.setText(mTexts[index]);
                    if(index == mSelectedItem)
                        txt.setTextColor(mTxtColorPressed);
                    else
                        txt.setTextColor(mTxtColorNormal);

                    // The text branch widens the first column a further 5 percent, e.g. 100 gives
                    // 105.
                    if (j == 0 && mSpecialItemWidth != mItemWidth)
                        txt.setWidth((int) (mSpecialItemWidth*1.05f));
                    else
                        txt.setWidth(mItemWidth);

                    // Types other than TEXT_ONLY use the half-height text cell, leaving room for
                    // an image.
                    if(mPopType == PopupType.TEXT_ONLY)
                        txt.setHeight(mItemHeight);
                    else {
                        txt.setHeight(mTextHeight);
                        txt.setMinHeight(mTextHeight);
                    }

                    txt.setVisibility(View.VISIBLE);
                    if(index == mSelectedItem)
                        txt.setPressed(true);
                    mTxtViews.add(txt);

                }
            }

            //fill out empty columns
            if(i != 0 && modNum != mMaxColumnSize) {
                if( i == mRowCount -1 ) {
                    for(int j=modNum; j<mMaxColumnSize; j++) {
                        int a = j%mMaxColumnSize;
                        txt = (TextView) row.findViewById(COL_ORDER[a]);
                        txt.setVisibility(View.INVISIBLE);
                    }
                }
            }

                /*
                 *  4. add row to the default layout table view
                 */
            mTableLayout.addView(row);
        }

        mTableLayout.measure(View.MeasureSpec.AT_MOST, 0);

        // Calculate window size
        if(len < mMaxColumnSize)
            setWidth((len%mMaxColumnSize)*mItemWidth);
        else
            setWidth(mMaxColumnSize*mItemWidth);

        // Calculate window height
        setHeight(mRowCount*mItemHeight + (int)((mRowCount*mItemHeight)*0.1));

        setContentView(mTableLayout);

        // Stored without mShiftX; the shift is applied only when the window is first shown.
        mPosX = x;

        // Lifts the popup so its bottom row sits at y, plus the excess height of tall items: y =
        // 500, 2 rows of 100 gives 500 - 100 - 10 = 390.
        if(mItemHeight > DEFAULT_HEIGHT)
            mPosY = y - (mRowCount-1)*mItemHeight - (mItemHeight - DEFAULT_HEIGHT);
        else
            mPosY = y - (mRowCount-1)*mItemHeight;

        mLastTouchX = mPosX;
        mLastTouchY = mPosY;

        if (!mPosRecalc) {
            mPosY = y;
        }

        // An already visible popup is moved with the mWidth/mHeight hints and without mShiftX.
        if (isShowing()) {
            update(mPosX, mPosY, mWidth, mHeight);
        } else {
            resetVals();
            showAtLocation(mParentView, 0, mPosX+mShiftX, mPosY);
        }

        //restore the final position
        if(mItemHeight > DEFAULT_HEIGHT)
            mPosY += (mRowCount-1)*mItemHeight + (mItemHeight - DEFAULT_HEIGHT);
        else
            mPosY += (mRowCount-1)*mItemHeight;
    }

    /**
     * Re-shows offset by the selected item's column: selection 8 with 6 columns and 80-pixel items
     * adds 2 * 80 = 160.
     */
    public void showAtLastTouch()
    {
        int a = mSelectedItem%mMaxColumnSize;
        show(mPosX + a*mItemWidth , mPosY);
    }

    /**
     * Negative coordinates are ignored. The stored values are read by showAtLastTouch, while show
     * overwrites them.
     */
    public void setPosition(int x, int y)
    {
        if(x<0 || y<0)
            return;

        mPosX = x;
        mPosY = y;
    }

    /**
     * Direct mode reads the displayed cells, so it returns null before show and after dismiss;
     * other modes read mTexts by the same display index.
     */
    public String getCurrentSelected()
    {
        if(mPopType == PopupType.TEXT_VIEW_DIRECT) {
            if(mTxtViews == null)
                return null;
            if(mSelectedItem<0 || mSelectedItem >= mTxtViews.size())
                return null;
            return mTxtViews.get(mSelectedItem).getText().toString();
        }
        else {
            if(mTexts == null)
                return null;
            if(mSelectedItem<0 || mSelectedItem >= mTexts.length)
                return null;
            return mTexts[mSelectedItem];
        }
    }

    /**
     * Returns the display index, not the original index mapped through mItemIndices.
     */
    public int getCurrentSelectedOneDepthItem()
    {
        return mSelectedItem;
    }

    public int getPopupItemLength()
    {
        if(mPopType == PopupType.TEXT_VIEW_DIRECT)
            return (mUserView != null) ? mUserView.size() : -1;
        else
            return (mTexts != null) ? mTexts.length : -1;
    }

    /**
     * View coordinates drive the drag-direction logic, while cell hit-testing uses raw screen x
     * against each cell's screen location.
     */
    public void onTouch(MotionEvent me) {
        mLastTouchX = me.getX();
        mLastTouchY = me.getY();

        if(mActionX < 0 || mActionY < 0)
        {
            mActionX = mLastTouchX;
            mActionY = mLastTouchY;
        }

        // Only multi-row popups react. Once the finger moves more than DRAG_SIZE from the anchor,
        // the anchor jumps to the current point, so each further DRAG_SIZE of travel can step
        // another row.
        if(mRowCount > 1 && getDistance(mActionX, mActionY, mLastTouchX, mLastTouchY) > MoADragCheck.DRAG_SIZE)
        {
            int direction = getDirection(mActionX, mActionY, mLastTouchX, mLastTouchY);
            checkAction(direction);

            mActionX = mLastTouchX;
            mActionY = mLastTouchY;
        }

        int action = me.getAction();
        if (MotionEvent.ACTION_MOVE == action) {
            int index = 0;
            int size = mTxtViews.size();
            int endIndex;
            int startIndex;
            // Only the current row is searched, e.g. row 1 with 6 columns and 8 cells scans
            // indices 6 and 7.
            startIndex = mCurrentRow * mMaxColumnSize;
            endIndex = (mCurrentRow + 1) * mMaxColumnSize;
            endIndex = endIndex >  size ?  size : endIndex;

            int[] shift = new int[2];

            for(int i=startIndex; i<endIndex; i++)
            {
                index = i;
                TextView item = mTxtViews.get(index);
                float targetX = me.getRawX();
                ((View)item).getLocationOnScreen(shift);

                // Hit only when raw x lies strictly inside the cell's on-screen span; the first
                // hit ends the scan.
                if(targetX > shift[0] && targetX < shift[0] + ((View)item).getMeasuredWidth()) {
                    mPrevSelectedItem = mSelectedItem;
                    mSelectedItem = i;
                    if(mCallback != null && mPrevSelectedItem != mSelectedItem) {
                        mCallback.onItemChanged(mPrevSelectedItem, mSelectedItem, mTxtViews.get(mSelectedItem).getText().toString());
                    }
                    updateSelectedItem();
                    break;
                }
                else {
                    shift[0] = 0;
                    shift[1] = 0;
                }

            }
        }

        if ((MotionEvent.ACTION_POINTER_UP == action) || (MotionEvent.ACTION_UP == action)) {
            if (mCallback != null && mTxtViews != null && mTxtViews.size() > 0) {
                // After a reorder, the display index is mapped back through mItemIndices so the
                // caller receives the item's original position.
                mCallback.onItemSelected((mReordered && mItemIndices != null) ? mItemIndices[mSelectedItem] : mSelectedItem, mTxtViews.get(mSelectedItem).getText().toString());
            }
        }
    }

    public void setOnItemSelected(MoAPopupInterface callback)
    {
        this.mCallback = callback;
    }

    /**
     * Drops the built views and mTexts but keeps mUserView, so direct-mode views survive a
     * dismiss.
     */
    @Override
    public void dismiss()
    {
        clearViewList();
        this.mTexts = null;
        super.dismiss();
    }

    /**
     * Returns -1 when no table is built, before show or after dismiss.
     */
    public int getItemCount() {
        return (mTxtViews != null) ? mTxtViews.size() : -1;
    }

    private void clearViewList()
    {
        if(mTableLayout != null) {
            mTableLayout.removeAllViews();
            mTableLayout=null;
        }

        if(mTxtViews != null) {
            mTxtViews.clear();
            mTxtViews = null;
        }

        if (mImgViews != null) {
            mImgViews.clear();
            mImgViews = null;
        }
    }

    /**
     * Re-applies pressed state and colour to every cell so exactly the selected one looks pressed;
     * an out-of-range selection leaves all cells unchanged.
     */
    private void updateSelectedItem() {
        if (mTxtViews != null && mTxtViews.size() > 0 && mSelectedItem < mTxtViews.size()) {
            for (int i = 0; i < mTxtViews.size(); i++) {
                TextView tv = mTxtViews.get(i);

                if (i == mSelectedItem) {
                    tv.setPressed(true);
                    tv.setTextColor(mTxtColorPressed);
                }
                else {
                    tv.setPressed(false);
                    tv.setTextColor(mTxtColorNormal);
                }
            }
        }
    }

    /**
     * Straight-line distance between the two points.
     */
    private double getDistance(float startX, float startY, float endX, float endY)
    {
        float xDistance = endX - startX;
        float yDistance = endY - startY;
        return Math.sqrt(xDistance * xDistance + yDistance* yDistance);
    }

    /**
     * Differences are taken start minus end, so a positive yDiff means the finger moved up the
     * screen (screen y grows downward). Angles strictly between 60 and 120 degrees return 3 (up),
     * between -60 and -120 return 4 (down), within 60 of zero return 2 (left), and beyond 120
     * return 1 (right). The exact boundaries 60, 120, -60, -120 and -180 fall through to 0.
     */
    private int getDirection(float startX, float startY, float endX, float endY) {
        float xDiff = startX - endX;
        float yDiff = startY - endY;

        double theta = 0;

        if(xDiff != 0) {
            theta = Math.atan2(yDiff,  xDiff);
        } else {
            // A purely vertical move uses 1 as the x difference: start (100,200) and end (100,150)
            // give atan2(50, 1), about 88.9 degrees, so the result is 3.
            theta = Math.atan2(yDiff, (float) 1.0);
        }

        theta = Math.toDegrees(theta);

        //mostly vertical, moved up
        if(theta > 60 && theta < 120)
        {
            return 3;
        }
        //mostly vertical, moved down
        if(theta < -60 && theta > -120)
        {
            return 4;
        }

        //mostly horizontal, moved left
        if( (theta < 60 && theta >=0) || (theta< 0 && theta > -60))
        {
            return 2;
        }

        //mostly horizontal, moved right
        if( (theta > 120 && theta <= 180) || (theta < -120 && theta > -180))
        {
            return 1;
        }

        return 0;
    }

    /**
     * Horizontal directions and 0 leave the selection alone, since horizontal choice comes from
     * the hit test in onTouch.
     */
    private synchronized void checkAction(int action)
    {
        int preserveSelection = mSelectedItem;
        int size = 0;

        if(mTxtViews != null)
            size = mTxtViews.size();
        else
            return;

        switch(action)
        {
            case 2:
            case 1:
                break;
            // Moving up keeps the column by subtracting one row width; at row 0 nothing changes.
            case 3:
                // move to the previous row
                mCurrentRow--;
                if(mCurrentRow < 0) {
                    mCurrentRow++;
                    return;
                }
                mSelectedItem -= mMaxColumnSize;
                if(mSelectedItem < 0) {
                    mSelectedItem = preserveSelection;
                    mCurrentRow++;
                }
                break;
            // Moving down adds one row width; overshooting past the last cell clamps to the final
            // item, e.g. 8 cells, 6 columns, selection 4 gives 10, which becomes 7.
            case 4:
                // move to the next row
                mCurrentRow++;
                if(mCurrentRow >= mRowCount) {
                    mCurrentRow--;
                    return;
                }

                mSelectedItem += mMaxColumnSize;
                if(mSelectedItem >= size) {
                    if((mRowCount-1) >= ((preserveSelection/mMaxColumnSize) + 1)) {
                        mSelectedItem = size - 1;
                    } else {
                        if(mSelectedItem>size) {
                            mSelectedItem = preserveSelection;
                            mCurrentRow--;
                        }
                    }
                }
                break;
            case 0:
                break;
        }
        updateSelectedItem();
    }

    /**
     * mid uses integer division before conversion: x = 130, key width 60, item width 80 gives mid
     * 2, start 1, end 2.375. Since 1 > 0.375, the result is column 1, and end is truncated when it
     * is returned instead.
     */
    private int getNearestItem(int startX)
    {
        float mid = (startX + mKeyWidth) / mItemWidth;
        float start = (float) (Math.floor((float)startX/mItemWidth));
        float end = (float)(startX + mKeyWidth) / (float)mItemWidth;

        if(Math.abs(mid - start) > Math.abs(end - mid)) {
            return (int) start;
        }
        else {
            return (int) end;
        }
    }

    /**
     * Permutes the items so the first one lands under the key, and records for each display slot
     * its original index in mItemIndices. Reordering applies only when the row would run past the
     * right screen edge; otherwise the mapping is the identity with no shift.
     */
    private void reorderTextView(int x) {
        if((mTexts != null || mUserView != null) && getPopupItemLength() > 0) {
            int popLength = getPopupItemLength();
            int startIndex = getNearestItem(x);

            // initiate index array
            mItemIndices = null;
            mItemIndices = new int[popLength];


            int tmpCount = 0;
            // popup would run past the right edge of the screen
            if(mItemWidth*popLength + x > mScreenWidth) {
                // Near-left branch: the key is in one of the first four columns and at least two
                // item widths remain to its right. The first item goes at startIndex and the
                // others fill the remaining slots left to right, e.g. 5 items with startIndex 1
                // give indices [1,0,2,3,4].
                if(startIndex < 4 && mScreenWidth - (mKeyWidth + x) >= mItemWidth*2) {
                    for(int i=0; i<popLength; i++)
                        mItemIndices[i] = -1;

                    if(popLength - startIndex <= 2) { //exception condition
                        // Keeps two slots after the first item: 5 items with startIndex 3 give 5 -
                        // 2 = 3 left, so the first item goes at 5 - 3 = 2.
                        mSelectedItem = popLength-2-1;
                    }
                    else {
                        mSelectedItem = startIndex;
                    }

                    mItemIndices[mSelectedItem] =  0;
                    // Shifts the window left by the selected cell's offset so that cell sits at x.
                    mShiftX = -(mSelectedItem*mItemWidth);

                    tmpCount = 1;
                    if(PopupType.TEXT_VIEW_DIRECT == mPopType) {
                        TextView[] tmpMap = new TextView[popLength];
                        tmpMap[mSelectedItem] = mUserView.get(0);

                        //construct index
                        for(int i=0; i<popLength; i++)
                        {
                            if(mItemIndices[i] >= 0 )
                                continue;

                            mItemIndices[i] = tmpCount;
                            tmpMap[i] = mUserView.get(tmpCount++);
                        }

                        mUserView.clear();

                        for(int pos = 0; pos<popLength; pos++)
                            mUserView.add(tmpMap[pos]);
                    }
                    else if(PopupType.TEXT_ONLY == mPopType) {
                        String[] tmpMap = new String[popLength];
                        tmpMap[mSelectedItem] = mTexts[0];

                        //construct index
                        for(int i=0; i<popLength; i++)
                        {
                            if(mItemIndices[i] >= 0 )
                                continue;

                            mItemIndices[i] = tmpCount;
                            tmpMap[i] = mTexts[tmpCount++];
                        }
                        mTexts=null;
                        mTexts=new String[popLength];
                        mTexts = tmpMap.clone();
                    }

                }
                else { //At the end of screen width..

                    // Whole item widths that fit right of the key: screen 1080, x 900, key 100,
                    // item 80 gives floor(80/80) = 1.
                    int extra = (int) (float)Math.floor((float)(mScreenWidth - (x + mKeyWidth)) / (float)mItemWidth);

                    if(extra >= 1) {
                        for(int i=0; i<popLength; i++)
                            mItemIndices[i] = -1;

                        // With 6 items and extra 1, pivot 5 places the first item at 4; the others
                        // fill right to left, giving indices [5,4,3,2,0,1].
                        int pivot = popLength - extra;
                        if(pivot > 2)
                            mSelectedItem = pivot - 1;
                        else
                            mSelectedItem = (2 < popLength) ? 2 : 1;

                        mItemIndices[mSelectedItem] =  0;
                        mShiftX = -(mSelectedItem*mItemWidth);
                        tmpCount = 1;

                        if(PopupType.TEXT_VIEW_DIRECT == mPopType) {
                            TextView[] tmpMap = new TextView[popLength];
                            tmpMap[mSelectedItem] = mUserView.get(0);

                            //construct index
                            for(int i=popLength-1; i>=0; i--)
                            {
                                if(mItemIndices[i] >= 0 )
                                    continue;

                                mItemIndices[i] = tmpCount;
                                tmpMap[i] = mUserView.get(tmpCount++);
                            }

                            mUserView.clear();

                            for(int pos = 0; pos<popLength; pos++)
                                mUserView.add(tmpMap[pos]);
                        }
                        else if(PopupType.TEXT_ONLY == mPopType) {
                            String[] tmpMap = new String[popLength];
                            tmpMap[mSelectedItem] = mTexts[0];

                            //construct index
                            for(int i=popLength-1; i>=0; i--)
                            {
                                if(mItemIndices[i] >= 0 )
                                    continue;

                                mItemIndices[i] = tmpCount;
                                tmpMap[i] = mTexts[tmpCount++];
                            }
                            mTexts=null;
                            mTexts=new String[popLength];
                            mTexts = tmpMap.clone();
                        }
                    }
                    else { //default case

                        // With no room at all, the order is fully reversed and the first item
                        // becomes the last cell of the first row: 4 items give selection 3 and
                        // indices [3,2,1,0].
                        mSelectedItem = (popLength < mMaxColumnSize) ? popLength-1 : mMaxColumnSize-1;
                        mShiftX = -(mSelectedItem*mItemWidth);

                        for(int i=0; i<popLength; i++) {
                            mItemIndices[i] = popLength - i - 1;
                        }

                        if(PopupType.TEXT_VIEW_DIRECT == mPopType) {
                            //built reverse list
                            Collections.reverse(mUserView);

                            for(int pos = 0; pos<popLength; pos++) {
                            }
                        }
                        else if(PopupType.TEXT_ONLY == mPopType) {
                            String[] tmpMap1 = new String[popLength];
                            tmpCount = 0;
                            for(int i=popLength-1; i>=0; i--)
                                tmpMap1[tmpCount++] = mTexts[i];
                            mTexts=null;
                            mTexts=new String[popLength];
                            mTexts = tmpMap1.clone();
                        }
                    }
                }
            }
            else { //default case
                // The row fits on screen, so the order is unchanged, the first item is selected
                // and there is no shift.
                mSelectedItem = 0;
                for(int i=0; i<popLength; i++)
                    mItemIndices[i] = i;

                mShiftX=0;
            }

        }
    }
}

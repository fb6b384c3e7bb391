/*
 * Records and recognizes pen gestures made of strokes of points by scaling them into a fixed box,
 * packing them into a shared byte buffer and handing that buffer to the native engine in
 * SPenGestureEngineJni, which assigns IDs and returns ranked matches. A text file next to the
 * engine data keeps each registered gesture's name, ID and scaled points. Most lookups reload that
 * file into mSPenGestureData, so the file, not the list, is what persists. OpenSPenGesture must
 * run first, because it creates the list, the buffer and the native handle that the other methods
 * use.
 */
package org.jalbetor.app.MoAKey.EasySignInput;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SPenGestureEngine 
{
	/**
	 * Packed point buffer shared by RecognizeSPenGesture and registerSPenGesture and allocated in
	 * OpenSPenGesture; mTotalPositionNumber counts the (x, y) pairs written into it, markers
	 * included.
	 */
	private byte []				mTotalPosition   = null;
	private int 				mTotalPositionNumber = 0;
	/**
	 * A gesture is accepted only when its total point count is above mMinPointCount and below
	 * mMaxPointCount, which is 11 to 1023 with these defaults.
	 */
	public int					mMaxPointCount = 1024;
	public int					mMinPointCount = 10;
	/**
	 * Side of the square thumbnail canvas; normalized coordinates of about 40 to 180 fit inside
	 * it.
	 */
	public int					mGestureNormalizeWidthHeight = 220;
	public int					mMaxStrokeNumber = 10;
	public int					mMaxPointNumber = 1000;
	private SPenGestureEngineJni mSPenGestureJniLib = null;
	private String				mSPenGestureDataFilePath = null;
	private ArrayList<SPenGestureData> mSPenGestureData = null;
	/**
	 * Count of entries in mSPenGestureData. Reloading the file resets it to the entries actually
	 * read, and saving writes exactly this many entries, so it has to match the list size.
	 */
	public int					mSPenGestureDataNumber = 0;
	/**
	 * The last gesture normalized by recognize or register; these are the caller's own arrays,
	 * scaled in place.
	 */
	private PointF 				mNormalizedPoint[][] =  null;

	public boolean OpenSPenGesture(String prjDataFilePath) {
		if (prjDataFilePath == null || prjDataFilePath.compareTo("") == 0)
			return false;
		// The file name is appended directly, so prjDataFilePath needs its trailing separator:
		// "dir/" gives "dir/TCCUI.txt".
		mSPenGestureDataFilePath = prjDataFilePath + "TCCUI.txt";
		// Created before the file load below, because that load clears this list first.
		mSPenGestureData = new ArrayList<SPenGestureData>();
		// Holds (x, y) byte pairs: up to mMaxPointCount points, one separator for each of up to
		// mMaxStrokeNumber strokes and the end marker.
		mTotalPosition   = new byte[(mMaxPointCount + mMaxStrokeNumber + 1) * 2];
		
		// A false return or any exception while creating the native wrapper or opening the engine
		// fails the whole open before the gesture file is read.
		try {
			mSPenGestureJniLib = new SPenGestureEngineJni();
			if (mSPenGestureJniLib.jni_TCC_OpenSPenGestureEngine(prjDataFilePath) == false) {
				return false;		
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		return true;
	}
	
	/**
	 * Empties only the in-memory list; the file and mSPenGestureDataNumber stay unchanged, and the
	 * next getter that reloads the file brings the entries back.
	 */
	public void clearData(){
		if(mSPenGestureData != null && mSPenGestureData.size() > 0){
			mSPenGestureData.clear();
		}
	}
	
	public boolean CloseSPenGesture(){
		if (mSPenGestureJniLib.jni_TCC_CloseSPenGestureEngine() == false)
			return false;		
		return true;
	}
	/**
	 * Scales the strokes in place, packs them and asks the native engine for up to 10 matches.
	 * Each match whose ID is found in the gesture file becomes an SPenGestureInfo with its list
	 * index, a 0 to 100 score, its name and a thumbnail. Returns null when the point count is out
	 * of range or nothing matches.
	 */
	public ArrayList<SPenGestureInfo> RecognizeSPenGesture(PointF[][] point) {
		PointF [][] point_normalized = point;
		// Normalizing runs before the count check, so the caller's points are rescaled even when
		// null is returned below.
		this.PointNormalize(point_normalized);
		int	pointNumber = 0;
		if(mSPenGestureDataNumber < 0)
			return null;

		mNormalizedPoint  = point_normalized;

		
		// Counts array slots, null points included.
		for(int lineCount = 0;point_normalized != null && lineCount < point_normalized.length;lineCount++)
		{
			if(point_normalized[lineCount] != null)
				pointNumber += point_normalized[lineCount].length;
		}
		if(pointNumber >= mMaxPointCount || pointNumber <= mMinPointCount)
			return null;

		
		// Two strokes of 6 points each give 12 points, 2 separators and 1 end marker, so
		// mTotalPositionNumber ends at 15 pairs, or 30 bytes.
		mTotalPositionNumber = 0;
		for(int isize=0 ; isize<point_normalized.length ;isize++)
		{
			if(point_normalized[isize] != null)
			{
				for(int jsize=0 ; jsize<point_normalized[isize].length ;jsize++)
				{
					if(point_normalized[isize][jsize] != null)
					{	
						// Rounded to the nearest integer; after PointNormalize the values lie
						// between about 40 and 180 before the byte cast.
						mTotalPosition[mTotalPositionNumber * 2   ] = (byte)(int)(point_normalized[isize][jsize].x + 0.5f);
						mTotalPosition[mTotalPositionNumber * 2 +1] = (byte)(int)(point_normalized[isize][jsize].y + 0.5f);
						mTotalPositionNumber++;
					}
				}

				// stroke separator
				mTotalPosition   [mTotalPositionNumber * 2   ] = -1;
				mTotalPosition   [mTotalPositionNumber * 2 +1] =  0;
				mTotalPositionNumber++;
			}

		}
		// end of gesture marker
		mTotalPosition   [mTotalPositionNumber * 2   ] = -1;
		mTotalPosition   [mTotalPositionNumber * 2 +1] = -1;
		mTotalPositionNumber++;
		
		 
		// Filled by the native call with 10 (ID, distance) pairs.
		int[] rst = new int[20];

		
		mSPenGestureJniLib.jni_TCC_RecognizeSPenGesture(mTotalPosition, mTotalPositionNumber, rst);
		
		int[] recResult = new int[20];
		int cnt = 0;

		// rst holds (ID, distance) pairs; -1 marks an empty slot
		for(int j=0; j<10; j++)
		{
			if(rst[2 * j] != -1)
			{		
				cnt++;
				recResult[2 * j]   = IDtoIndex(rst[2 * j]);
				// The distance becomes a percentage of HIS_MAX: distance 5000 gives (20000 - 5000)
				// * 100 / 20000 = 75, and distance 0 gives 100.
				recResult[2 * j +1] = (HIS_MAX - rst[2 * j + 1]) * 100 / HIS_MAX;
			}
		}
		if(cnt == 0)
			return null;
		ArrayList<SPenGestureInfo> rstArray = new ArrayList<SPenGestureInfo>();
		// Reads the first cnt pairs of recResult, so results line up with rst only when its filled
		// slots come before any empty one.
		for(int recCnt = 0 ; recCnt < cnt ; recCnt++)
		{
			SPenGestureInfo rec = new SPenGestureInfo();
			rec.mIndex = recResult[2*recCnt];
			rec.mScore = recResult[2*recCnt+1];
			rec.mName = getRegisteredSPenGestureName(rec.mIndex);
			rec.mImage = tempMakeBitmapFromPoint(getRegisteredSPenGesturePosition(rec.mIndex));
			
			// IDtoIndex gives -1 for an ID missing from the gesture file; such a match is dropped
			// after its name has come back as an empty string and its image as null.
			if(rec.mIndex != -1)
				rstArray.add(rec);
		}
		
		return rstArray;
	}
	/**
	 * Draws the strokes on a white square of mGestureNormalizeWidthHeight pixels, marks the first
	 * point of the first stroke with a circle, then returns a 100 by 100 scaled copy. Needs pos[0]
	 * to hold at least one point.
	 */
	public Bitmap tempMakeBitmapFromPoint(PointF[][] pos)
	{
		if(pos == null)
			return null;

		Bitmap mBitmap = Bitmap.createBitmap(mGestureNormalizeWidthHeight,mGestureNormalizeWidthHeight,Bitmap.Config.ARGB_8888);
		Canvas canvasImage = new Canvas(mBitmap);
		canvasImage.drawColor(Color.WHITE);
		
		Paint paint = new Paint();
		paint.setColor(0xFF68E23A); //RGB(104, 226, 58);
		paint.setStrokeWidth(4);
		canvasImage.drawCircle(pos[0][0].x, pos[0][0].y, 6, paint);
		
		for(int i=0;i<pos.length;i++)
		{
			// Starts at 1 so each segment joins a point to the one before it; a one-point stroke
			// draws no line.
			for(int j=1;j<pos[i].length;j++)
			{
				canvasImage.drawLine(pos[i][j-1].x, pos[i][j-1].y, pos[i][j].x, pos[i][j].y, paint);
			}
		}
		
		
		canvasImage.drawBitmap(mBitmap, 0.0f, 0.0f, null);
		
		Bitmap decodedBitmap = Bitmap.createScaledBitmap(mBitmap,100,100,true);
		
		return decodedBitmap;
	}
	/**
	 * Returns true once the native engine has assigned an ID and the gesture has been appended to
	 * the file. Returns false for an empty name, null or too many strokes, an out-of-range point
	 * count or an ID of -1.
	 */
	public boolean registerSPenGesture(String name,PointF[][] point) {
		PointF [][] point_normalized = point;
		
		if(name == null || name.compareTo("") == 0)
			return false;
		if(point_normalized == null || point_normalized.length > mMaxStrokeNumber)
			return false;

		// The stroke-count check above runs first, so at most mMaxStrokeNumber separators are
		// packed, which the buffer size allows for.
		this.PointNormalize(point_normalized);
		mNormalizedPoint  = point_normalized;

		int	pointNumber = 0;
		for(int lineCount = 0;lineCount < point_normalized.length;lineCount++)
		{
			if(point_normalized[lineCount] != null)
				pointNumber += point_normalized[lineCount].length;
		}
		if(pointNumber >= mMaxPointCount || pointNumber <= mMinPointCount)
			return false;
		
		mTotalPositionNumber = 0;
		for(int isize=0 ; isize<point_normalized.length ;isize++)
		{
			if(point_normalized[isize] != null)
			{
				for(int jsize=0 ; jsize<point_normalized[isize].length ;jsize++)
				{
					if(point_normalized[isize][jsize] != null)
					{	
						mTotalPosition[mTotalPositionNumber * 2   ] = (byte)(int)(point_normalized[isize][jsize].x + 0.5f);
						mTotalPosition[mTotalPositionNumber * 2 +1] = (byte)(int)(point_normalized[isize][jsize].y + 0.5f);
						mTotalPositionNumber++;
					}
				}

				mTotalPosition   [mTotalPositionNumber * 2   ] = -1;
				mTotalPosition   [mTotalPositionNumber * 2 +1] =  0;
				mTotalPositionNumber++;
			}

		}
		mTotalPosition   [mTotalPositionNumber * 2   ] = -1;
		mTotalPosition   [mTotalPositionNumber * 2 +1] = -1;
		mTotalPositionNumber++;
		
		int id = mSPenGestureJniLib.jni_TCC_RegisterSPenGesture(mTotalPosition, mTotalPositionNumber);
		if(id == -1)
			return false;

		SPenGestureData data = new SPenGestureData();
		data.Name = name;
		data.ID = id;
		// Keeps a reference to the caller's normalized arrays; the file stores them with
		// coordinates truncated to integers.
		data.Point = mNormalizedPoint;
		// Reloading before the append makes the list and the count match the file, so the save
		// below rewrites every stored gesture plus this one.
		getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		mSPenGestureData.add(data);
		mSPenGestureDataNumber++; 
		saveSPenGestureDataToFile(mSPenGestureDataFilePath);

		return true;
	}
	/**
	 * Like the other getters, reloads the file first and then checks nIndex against the count just
	 * read; returns -1 when nIndex is out of range.
	 */
	public int getRegisteredSPenGestureID(int nIndex) {
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		if(mSPenGestureDataNumber < 1 || mSPenGestureDataNumber <= nIndex)
			return -1;
		return mSPenGestureData.get(nIndex).ID;
	}

	/**
	 * An index of -1, as IDtoIndex gives for unknown IDs, yields an empty name without reading the
	 * file; other out-of-range indexes give null.
	 */
	public String getRegisteredSPenGestureName(int nIndex) {
		if(nIndex == -1)
			return "";
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		if(mSPenGestureDataNumber < 1 || mSPenGestureDataNumber <= nIndex)
			return null;
		return mSPenGestureData.get(nIndex).Name;
	}

	public PointF[][] getRegisteredSPenGesturePosition(int nIndex) {
		if(nIndex == -1)
			return null;
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		if(mSPenGestureDataNumber < 1 || mSPenGestureDataNumber <= nIndex)
			return null;
		return mSPenGestureData.get(nIndex).Point;
	}
	
	/**
	 * Returns the same arrays it was given, scaled in place.
	 */
	public PointF[][] getNormalizedCurrentPosition(PointF[][] point){
		PointF [][] point_normalized = point;
		this.PointNormalize(point_normalized);
		
		return point_normalized;
	}

	public int getRegisteredSPenGestureNumber() {
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);
		return mSPenGestureData.size();
	}
	/**
	 * Lists every stored gesture in file order with score -1, its index being its position in the
	 * list; each entry reloads the file twice more through the name and position getters.
	 */
	public ArrayList<SPenGestureInfo> getRegisteredSPenGesture()
	{
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);

		ArrayList<SPenGestureInfo> rstArray = new ArrayList<SPenGestureInfo>();
		for(int recCnt = 0 ; recCnt < mSPenGestureData.size() ; recCnt++)
		{
			SPenGestureInfo rec = new SPenGestureInfo();
			rec.mIndex = recCnt;
			rec.mScore = -1;
			rec.mName = getRegisteredSPenGestureName(rec.mIndex);
			rec.mImage = tempMakeBitmapFromPoint(getRegisteredSPenGesturePosition(rec.mIndex));
			
			rstArray.add(rec);
		}
		return rstArray;
	}

	
	/**
	 * Linear search by native ID over the freshly reloaded list; the first match wins, and -1
	 * means the ID is not stored.
	 */
	private int IDtoIndex(int id) {
		this.getSPenGestureDataFromFile(mSPenGestureDataFilePath);

		for (int i = 0 ; i < mSPenGestureData.size(); i++)
		{
			if(mSPenGestureData.get(i).ID == id)
				return i;
		}
		return -1;
	}

	/**
	 * Writes one value per CRLF-terminated line: the entry count, then each entry's name, ID and
	 * stroke count, then for each stroke its point count followed by the x and y of each point,
	 * truncated to int. If an existing file cannot be deleted, nothing is written and the old file
	 * stays.
	 */
	private void saveSPenGestureDataToFile(String fileName) {
		File f = new File(fileName);
		if (f.exists() == true)
		{
			if (f.delete() == false)
				return;
		}

		f = new File(fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			
			BufferedWriter bufWriter = new BufferedWriter(new OutputStreamWriter(fos));

			String tmpStr = "";
			char[] tmpCharArray;
			tmpStr = Integer.toString(mSPenGestureDataNumber) + "\r\n";
			bufWriter.write(tmpStr);
			
			for (int i = 0 ; i < mSPenGestureDataNumber ; i++)
			{
				// Each field fills one line, so a name holding a line break would shift every
				// later field on reading.
				tmpStr = mSPenGestureData.get(i).Name + "\r\n" +
						 mSPenGestureData.get(i).ID + "\r\n" +
						 mSPenGestureData.get(i).Point.length + "\r\n";

				tmpCharArray = tmpStr.toCharArray();
				bufWriter.write(tmpCharArray, 0, tmpCharArray.length);

				for (int j = 0 ; j < mSPenGestureData.get(i).Point.length ; j++)
				{
					tmpStr = mSPenGestureData.get(i).Point[j].length + "\r\n";

					tmpCharArray = tmpStr.toCharArray();
					bufWriter.write(tmpCharArray, 0, tmpCharArray.length);

					for (int k = 0 ; k < mSPenGestureData.get(i).Point[j].length ; k++)
					{
						tmpStr = (int)mSPenGestureData.get(i).Point[j][k].x + "\r\n" +
								 (int)mSPenGestureData.get(i).Point[j][k].y + "\r\n";

						tmpCharArray = tmpStr.toCharArray();
						bufWriter.write(tmpCharArray, 0, tmpCharArray.length);
					}
				}
			}

			bufWriter.close();

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			
			if (fos != null) 
				try {
					fos.close();
				} catch (Exception fe) {
					fe.printStackTrace();
				}
		}
	}

	/**
	 * Clears the list and rebuilds it from the format that saveSPenGestureDataToFile writes. A
	 * missing file or a bad number ends in the catch block with only the complete entries kept. An
	 * entry with a missing name or ID line, or with more strokes than mMaxStrokeNumber, stops
	 * reading without being added.
	 */
	private void getSPenGestureDataFromFile(String fileName) {
		mSPenGestureData.clear();
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);

			BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));

			String line = bufReader.readLine();

			if (line == null) {
				bufReader.close();
				fis.close();
				return;
			}
			
			// The header count only bounds the loop; the count is reset below to the entries
			// actually read.
			mSPenGestureDataNumber = Integer.parseInt(line);
			SPenGestureData temp = null;

			for (int i = 0 ; i < mSPenGestureDataNumber ; i++)
			{
				temp = new SPenGestureData();

				line = bufReader.readLine();
				if (line == null)
					break;
				temp.Name = line;

				line = bufReader.readLine();
				if (line == null)
					break;
				temp.ID = Integer.parseInt(line);

				line = bufReader.readLine();
				int istroke = Integer.parseInt(line);
				
				if(istroke > mMaxStrokeNumber)
					break;
				
				temp.Point = new PointF[istroke][];
				
				for (int j = 0 ; j < istroke ; j++)
				{
					line = bufReader.readLine();
					int iPoint = Integer.parseInt(line);
					
					// A stroke with mMaxPointCount or more points ends reading of this entry's
					// strokes; the later strokes stay null.
					if(iPoint >= mMaxPointCount)
						break;
					
					temp.Point[j] = new PointF[iPoint];
					for (int k = 0 ; k < iPoint ; k++)
					{
						temp.Point[j][k] = new PointF();

						line = bufReader.readLine();
						// Coordinates are read as integers, matching the truncated values the save
						// writes.
						temp.Point[j][k].x = Integer.parseInt(line);
						
						line = bufReader.readLine();
						temp.Point[j][k].y = Integer.parseInt(line);
					}
				}
				mSPenGestureData.add(temp);
			}
			mSPenGestureDataNumber = mSPenGestureData.size();

			bufReader.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			
			mSPenGestureDataNumber = mSPenGestureData.size();
			if (fis != null)
				try {
					fis.close();
				} catch (Exception fe) {
					fe.printStackTrace();
				}
		}
	}
	
	/**
	 * Rescales all non-null points in place so the longer side of their bounding box spans 140
	 * units and the box is centred near (110, 110). For example, a box 140 wide and 70 tall gives
	 * rate 1.0, x from 40 to 180 and y from 75 to 145.
	 */
	private void PointNormalize(PointF[][] point){
		if(point == null)
			return;
		
        // These starting bounds suit coordinates between 0 and 9999; the bounds are truncated to
        // int.
        int MinX = 10000;
        int MaxX = -1;
        int MinY = 10000;
        int MaxY = -1;

        float rate;

        
        int x, y;
        int i,j;

        for (i = 0; i < point.length; i++)
        {
            if(point[i] != null)
            {
	            for (j = 0; j < point[i].length; j++)
	            {
		            if(point[i][j] != null)
		            {
		           
			            if (point[i][j].x > MaxX)
			            {
			              MaxX = (int)point[i][j].x;
			            }
	
			            if (point[i][j].x < MinX)
			            {
			              MinX = (int)point[i][j].x;
			            }
	
				           if (point[i][j].y > MaxY)
				            {
				                MaxY = (int)point[i][j].y;
				            }
	
				            if (point[i][j].y < MinY)
				            {
				                MinY = (int)point[i][j].y;
				            }
		            }
	            }
            }
        }

 
 		y = MaxY - MinY;
 		x = MaxX - MinX;
 		
        // scale the longer side to 140
        if (x > y) 
        	rate = ((float)140) / ((float)x);
        else
        	rate = ((float)140) / ((float)y);

        // Half the scaled box size; subtracting it from 70 centres each side, so a scaled height
        // of 70 gives an offset of 35.
        int scale2_x = (int)(x * rate / 2);
        int scale2_y = (int)(y * rate / 2);
 
        // Normalize Rate Size
        for (i = 0; i < point.length; i++)
        {
        	
            if(point[i] != null)
            {
	        	for (j=0; j< point[i].length; j++)
				{
	        		if(point[i][j] != null)
	        		{
		     		  point[i][j].x = (int)((point[i][j].x - MinX) * rate) + 40 + 
		     				  (70 - scale2_x);  
		     		  
		     		  point[i][j].y = 40 + (int)((point[i][j].y - MinY)  * rate) + 
		     				  (70 - scale2_y);

	                }
				}
            }
        }
	}
	
	/**
	 * Checks nIndex against the count held in memory, then reloads the file through
	 * getRegisteredSPenGestureID. It removes the first entry with that ID, rewrites the file, and
	 * then deletes the ID in the native engine. An ID that is not found leaves everything
	 * unchanged but still returns true.
	 */
	public boolean deleteSPenGesture(int nIndex) {
		if(mSPenGestureDataNumber < 1 || mSPenGestureDataNumber <= nIndex)
			return false;
		
		int i, deleteID;

		deleteID = getRegisteredSPenGestureID(nIndex);

		for(i=0; i<mSPenGestureDataNumber; i++) 
		{
			if(mSPenGestureData.get(i).ID == deleteID)
			{
				mSPenGestureData.remove(i);
				break;
			}
		}

		if(i == mSPenGestureDataNumber)
			return true;

		mSPenGestureDataNumber--;

		saveSPenGestureDataToFile(mSPenGestureDataFilePath);
		mSPenGestureJniLib.jni_TCC_DeleteSPenGesture(deleteID);

		return true;
	}

	/**
	 * Renames the entry in the reloaded list and rewrites the file without calling the native
	 * engine; an ID that is not found returns true with nothing changed.
	 */
	public boolean modifyPenGesture(int nIndex, String modifyName) {
		if(mSPenGestureDataNumber < 1 || mSPenGestureDataNumber <= nIndex)
			return false;
		
		int i, modifyID;

		modifyID = getRegisteredSPenGestureID(nIndex);

		for(i=0; i<mSPenGestureDataNumber; i++) 
		{
			if(mSPenGestureData.get(i).ID == modifyID)
			{
				mSPenGestureData.get(i).Name = modifyName;
				break;
			}
		}

		if(i == mSPenGestureDataNumber)
			return true;

		saveSPenGestureDataToFile(mSPenGestureDataFilePath);

		return true;
	}

	/**
	 * Deletes every stored ID from the native engine, then empties the list and rewrites the file
	 * with a count of 0. Returns false without reloading the file when the in-memory count is
	 * below 1.
	 */
	public boolean deleteAllSPenGesture() {
		if(mSPenGestureDataNumber < 1)
			return false;

		int i, deleteID;

		for(i=0; i<mSPenGestureDataNumber; i++) 
		{
			deleteID = mSPenGestureData.get(i).ID;
			mSPenGestureJniLib.jni_TCC_DeleteSPenGesture(deleteID);
		}

		mSPenGestureData.clear();
		mSPenGestureDataNumber = 0;

		saveSPenGestureDataToFile(mSPenGestureDataFilePath);
		return true;
	}

	/**
	 * Only the path is checked here; the result is the native engine's own.
	 */
	public boolean loadUserSPenGestureData(String prjDataFilePath) {
		if (prjDataFilePath == null || prjDataFilePath.compareTo("") == 0)
			return false;
		boolean ret = mSPenGestureJniLib.jni_TCC_LoadUserSPenGestureData(prjDataFilePath);
		
		if(!ret)
			return false;
		return true;
	}

	public boolean loadDefaultSPenGestureData() {
		boolean ret = mSPenGestureJniLib.jni_TCC_LoadDefaultSPenGestureData();
		
		if(!ret)
			return false;
		return true;
	}

	public boolean saveUserSPenGestureData(String prjDataFilePath) {
		if (prjDataFilePath == null || prjDataFilePath.compareTo("") == 0)
			return false;
		
		boolean ret = mSPenGestureJniLib.jni_TCC_SaveUserSPenGestureData(prjDataFilePath);
		
		if(!ret)
			return false;
		return true;
	}

	/**
	 * Distance at which the score drops to 0; a larger distance gives a negative score.
	 */
	private static final int HIS_MAX = 20000;

	/**
	 * One stored gesture: its name, the ID the native engine assigned, and its normalized strokes.
	 * ID -1 marks an entry not yet filled from the file.
	 */
	private class SPenGestureData{
		String Name;
		int    ID;
		PointF Point[][];
		public SPenGestureData() {
			Name = null;
			ID = -1;
			Point = null;
		}
	}

}

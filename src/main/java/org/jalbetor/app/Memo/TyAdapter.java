/*
 * Supplies bitmap thumbnails to an AdapterView, one image cell per list entry, and draws a
 * highlight behind the selected cell. getView recycles cells through a ViewHolder stored as the
 * view tag. setSeclection records the position that the next binding pass highlights.
 */
package org.jalbetor.app.Memo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import org.jalbetor.app.MoAKey.R;

class TyAdapter extends BaseAdapter {
	private List<Bitmap> mData;
	private int clickTemp = -1;
	private LayoutInflater mInflater;
	private ViewHolder mHolder;

	class ViewHolder {
		public ImageView mImageView;
	}

	TyAdapter(Context context, List<Bitmap> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	// 设置按钮点中效果
	public void setSeclection(int position) {
		// Only getView reads this value, so the highlight changes when cells are next bound; -1
		// highlights nothing.
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bitmap at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.tyitem, null);
			mHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			mHolder.mImageView.setAdjustViewBounds(false);
			mHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mHolder.mImageView.setPadding(8, 8, 8, 8);
			convertView.setTag(mHolder);
		} else {
			// A recycled cell reuses its holder instead of searching the layout again.
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (mHolder.mImageView != null && mData != null
				&& mData.get(position) != null) {
			mHolder.mImageView.setImageBitmap(mData.get(position));
		} else {
			// Clearing the image stops a recycled cell from showing the bitmap of the entry it
			// last displayed.
			mHolder.mImageView.setImageBitmap(null);
		}

		if (clickTemp == position) {
			mHolder.mImageView
					.setBackgroundResource(R.drawable.page_indicator);
		} else {
			// Resetting to transparent is needed for the same reason: a recycled cell may still
			// carry the highlight.
			mHolder.mImageView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}
}

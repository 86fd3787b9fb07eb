/*
 * Fills a list of MoreListAct items, where each row is an icon and a name built in code and sized
 * from the screen height. Rows are built once and then reused. A new row stores its views in a
 * ViewHolder tag, and every call, for a new or reused row, sets the text and drawable from the
 * item at position.
 */
package com.zendevio.voicechanger;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.e3games.voicechanger.MainActivity;

import java.util.List;

public class AdapterListArray extends ArrayAdapter<MoreListAct.Item>{
	private final Activity context;
	private final List<MoreListAct.Item> list;
	/**
	 * Caches a row's two child views, so a reused row can be refilled without being built again.
	 */
	static class ViewHolder {
		protected ImageView image;
		protected TextView name;
	}
	public AdapterListArray(Activity context, List<MoreListAct.Item> list) {
		super(context, R.layout.listrowlayout, list);
		this.context = context;
		this.list = list;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// A new row is built only when the list offers no view to recycle.
		if (rowView == null) {
			RelativeLayout rel = new RelativeLayout(context);
			
			final int heightMain = MainActivity.heightInPixels;
			
	        // At a height of 1920 px the row is 240 px high, the icon 120 px, the margins 16 px
	        // and the text 61 px (240 × 8 / 31).
	        final int rowHeight = heightMain/8;
	    	final int imageSize = rowHeight / 2;
	    	final int margin = rowHeight / 15;
	    	final int textSize = rowHeight * 8/31;
			
			ImageView image = new ImageView(context);
	    	image.setId(201);
	    	image.setImageResource(R.drawable.save);
	    	TextView name = new TextView(context);
	    	name.setId(202);
	    	name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	    	name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    	
	    	LayoutParams relParam = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight);
	    	relParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	// A list child needs AbsListView params. Only the width and height are carried over
	    	// from the RelativeLayout params.
	    	rel.setLayoutParams(new AbsListView.LayoutParams(relParam));
	    	
	    	LayoutParams imageParam = new LayoutParams(imageSize, imageSize);
	    	imageParam.setMargins(margin, margin, margin, margin);
	    	imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
	    	imageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	
	    	LayoutParams nameParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    	nameParam.setMargins(margin, 0, 0, 0);
	    	nameParam.addRule(RelativeLayout.CENTER_VERTICAL);
	    	// RIGHT_OF puts the name beside the icon, using the id that was set on the image
	    	// earlier.
	    	nameParam.addRule(RelativeLayout.RIGHT_OF, image.getId());
	    	
			image.setLayoutParams(imageParam);
			name.setLayoutParams(nameParam);
			
			rel.addView(image);
			rel.addView(name);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = image;
			viewHolder.name = name;
			rel.setTag(viewHolder);
			
			rowView = rel;
		}

		// fill data
		ViewHolder holder = (ViewHolder) rowView.getTag();
		holder.name.setText(list.get(position).getName());
		holder.image.setImageDrawable(list.get(position).get());

		return rowView;
	}
	
	
}

/*
 * Feeds the viewer activity's thumbnail gallery with one ImageView per entry in fileNames, loading
 * each bitmap through the activity's loadBitmap. The count and the images are read straight from
 * the activity's array, so the adapter keeps no list of its own.
 */
package com.fenrirex.mergelife.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class MonitorGalleryAdapter extends BaseAdapter {
	
	final MonitorViewerActivity activity;
	
	private Context			context;

	/**
	 * Background resource for thumbnails; it is applied only when a view is built, so changing it
	 * affects only views made afterwards.
	 */
	int					backgroundRes;


	public MonitorGalleryAdapter(MonitorViewerActivity activity, Context ctx) {
		this.activity = activity;
		this.context = ctx;
	}
	
	public final void setBackgroundRes(int bgr){
	    this.backgroundRes = bgr;
	}

	public final int getCount() {
		return this.activity.fileNames.length;
	}

	public final Object getItem(int position) {
		// The position itself serves as both the item and its id.
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is made and its bitmap loaded on every call; convertView is not reused.
		ImageView imageView = new ImageView(this.context);
		imageView.setImageBitmap(this.activity.loadBitmap(this.activity.fileNames[position]));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each cell is a fixed 120 by 120 pixels, and FIT_CENTER scales the bitmap to fit inside
		// it while keeping its aspect ratio.
		imageView.setLayoutParams(new Gallery.LayoutParams(120,120));
		imageView.setBackgroundResource(backgroundRes);
		return imageView;
	}	

}

/*
 * Full-screen viewer for the images in a user's monitor folder. A Gallery of thumbnails drives an
 * ImageSwitcher that shows the selected file at full size with fade animations. The folder comes
 * from the "MonitorUser" extra, and the starting image from the file name in the intent data. Each
 * selection decodes the file through loadBitmap, whose map of weak references lets decoded bitmaps
 * be reclaimed and decoded again on demand, and records the position in selectedIndex. Touch
 * events that reach the activity go to a GestureDetector built on ViewerGestureListener.
 */
package com.fenrirex.mergelife.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.Styles;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

public class MonitorViewerActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, android.widget.ViewSwitcher.ViewFactory {
	ImageSwitcher imageSwitcher;
	Gallery thumbGallery;
	private GestureDetector gestureDetector;
	String monitorObject;
	String monitorUser;
	String[] fileNames;
	int selectedIndex = 0;
	/**
	 * Maps a file name to a WeakReference of its decoded bitmap. Entries stay in the map after
	 * their bitmap has been reclaimed.
	 */
	private HashMap bitmapCache = new HashMap();
	private String imageDir;

	/**
	 * Decodes the full-size file on the first request for a name, and again once the cached
	 * bitmap was reclaimed. May return null if decoding failed.
	 */
	final Bitmap loadBitmap(String fileName) {
		Object obj = bitmapCache.get(fileName);
		Bitmap bitmap = obj == null ? null : (Bitmap) ((WeakReference) obj).get();
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Set so that the pixels are decoded, not only the bounds.
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile((new File(imageDir
					+ fileName)).getPath(), options);
			// A failed decode stores a reference to null, so the next request for that name tries
			// the file again.
			obj = new WeakReference(bitmap);
			bitmapCache.put(fileName, obj);
		}
		return bitmap;
	}

	/**
	 * Creates the switcher's views: black background, aspect kept, filling the parent in both
	 * directions.
	 */
	public View makeView() {
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.monitor_viewer);

		monitorObject = getIntent().getStringExtra("MonitorObject");
		monitorUser = getIntent().getStringExtra("MonitorUser");
		imageDir = SettingsManager.getImageDir(monitorUser);
		// A folder that does not exist lists as no images. The order is whatever File.list
		// returns.
		fileNames = (new File(imageDir)).list();
		if (fileNames == null)
			fileNames = new String[0];

		Log.d(
		MonitorViewerActivity.class.getSimpleName(), "fileArray:" + fileNames.length);
		for (String file : fileNames) {
			Log.d(MonitorViewerActivity.class.getSimpleName(), "file:"
					+ file);
		}

		gestureDetector = new GestureDetector(this, new ViewerGestureListener(
				this));

		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		imageSwitcher.setFactory(this);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		thumbGallery = (Gallery) findViewById(R.id.myGallery);
		MonitorGalleryAdapter adapter = new MonitorGalleryAdapter(this, this);
		adapter.setBackgroundRes(obtainStyledAttributes(Styles.gallery).getResourceId(
				0, 0));
		thumbGallery.setAdapter(adapter);
		// With this off, the Gallery calls onItemSelected only for the item a fling settles on, so
		// images passed over during the fling are not decoded.
		thumbGallery.setCallbackDuringFling(false);
		thumbGallery.setOnItemSelectedListener(this);
		// The screen opens on the image that was tapped in the browser.
		thumbGallery.setSelection(Arrays.asList(fileNames).indexOf(
				new File(getIntent().getData().getPath()).getName()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// The cached bitmap is reused while it is still held; otherwise the file is decoded again.
		BitmapDrawable bmp = new BitmapDrawable(loadBitmap(fileNames[position]));
		imageSwitcher.setImageDrawable(bmp);
		selectedIndex = position;
	}

	public void onNothingSelected(AdapterView parent) {
	}
}

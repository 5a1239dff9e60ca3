/*
 * Browses the signed-in account's saved monitor recordings in two tabs: a video list and an image
 * grid that share one empty view. On first display, each tab builds a list of MediaItem entries
 * from its folder and hands it to its adapter. The video list is built once; the image list is
 * rebuilt on every resume once the image tab has been shown. loadThumbnail attaches a weakly held
 * thumbnail to an item, and playVideo and openImage start the player and viewer screens.
 */
package com.fenrirex.mergelife.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.app.IMClientApp;
import com.fenrirex.mergelife.common.DateUtils;
import com.fenrirex.mergelife.common.FileUtils;
import com.fenrirex.mergelife.model.Account;
import com.fenrirex.mergelife.path.SettingsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MonitorBrowserActivity extends TitleBarActivity {
	ImageView videoTabView;
	ImageView imageTabView;
	ListView videoList;
	GridView imageGrid;
	TextView emptyView;
	MonitorVideoAdapter videoAdapter;
	MonitorImageAdapter imageAdapter;
	Account account;
	String videoDir;
	String imageDir;
	List videoFiles;
	List imageFiles;

	/**
	 * Builds the video list once per activity; later calls only switch visibility and pass the
	 * same list to the adapter. mediaType 1 sends an item down loadThumbnail's video branch.
	 */
	final void showVideoTab() {
		imageGrid.setVisibility(View.GONE);
		videoList.setVisibility(View.VISIBLE);
		imageTabView.setSelected(false);
		videoTabView.setSelected(true);

		if (videoFiles == null) {
			videoFiles = new ArrayList();

			File[] files = FileUtils.listSortedFiles(videoDir);
			if (files != null) {
				// Walking from the last file to the first reverses the order given by
				// listSortedFiles. The timestamp is parsed from the file name, and a null listing
				// leaves the list empty.
				for (int i = files.length - 1; i >= 0; --i) {
					MediaItem item = new MediaItem(this);
					item.mediaType = 1;
					item.fileName = files[i].getName();
					item.timestamp = DateUtils.parseCompactTime(files[i]
							.getName());
					videoFiles.add(item);
				}
			}
		}

		if (videoAdapter == null) {
			videoAdapter = new MonitorVideoAdapter(this, this, videoFiles);
			videoList.setAdapter(videoAdapter);
		} else {
			videoAdapter.setItems(videoFiles);
		}
	}

	/**
	 * Refills imageFiles in place, so the adapter built on that same list sees the new entries
	 * once it is notified. mediaType 2 sends an item down loadThumbnail's image branch.
	 */
	private void loadImageFiles() {
		imageFiles.clear();

		File[] files = FileUtils.listSortedFiles(imageDir);
		if (files != null) {
			for (int i = files.length - 1; i >= 0; --i) {
				MediaItem item = new MediaItem(this);
				item.mediaType = 2;
				item.fileName = files[i].getName();
				item.timestamp = DateUtils.parseCompactTime(files[i].getName());
				imageFiles.add(item);
			}
		}
	}

	final void showImageTab() {
		videoList.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
		imageTabView.setSelected(true);
		videoTabView.setSelected(false);

		if (imageFiles == null) {
			imageFiles = new ArrayList();
			loadImageFiles();
		}

		if (imageAdapter == null) {
			imageAdapter = new MonitorImageAdapter(this, this, imageFiles);
			imageGrid.setAdapter(imageAdapter);
		} else {
			imageAdapter.setItems(imageFiles);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monitor_browser);

		videoTabView = (ImageView) findViewById(R.id.video);
		imageTabView = (ImageView) findViewById(R.id.image);
		videoList = (ListView) findViewById(R.id.listview);
		imageGrid = (GridView) findViewById(R.id.gridview);
		emptyView = (TextView) findViewById(android.R.id.empty);

		videoList.setEmptyView(emptyView);
		imageGrid.setEmptyView(emptyView);

		videoTabView.setOnClickListener(new MonitorVideoTabClickListener(this));
		imageTabView.setOnClickListener(new MonitorImageTabClickListener(this));
		imageGrid.setOnItemClickListener(new MonitorImageItemClickListener(this));
		imageGrid.setOnItemLongClickListener(new MonitorImageItemLongClickListener(this));
		videoList.setOnItemClickListener(new MonitorVideoItemClickListener(this));
		videoList.setOnItemLongClickListener(new MonitorVideoItemLongClickListener(this));
		account = ((IMClientApp) getApplication()).getSession().getAccount();

		String accountId = account.getId();
		videoDir = SettingsManager.getVideoDir(accountId);
		imageDir = SettingsManager.getImageDir(accountId);

		setTitle(R.string.monitor_browser_title_text);
		showVideoTab();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only showImageTab sets imageFiles, and the same call creates imageAdapter, so the
		// adapter is not null here. Before the image tab is first shown, nothing is reloaded.
		if (imageFiles != null) {
			loadImageFiles();
			imageAdapter.notifyDataSetChanged();
		}
	}

	public final void loadThumbnail(MediaItem item) {
		Bitmap bitmap;
		if (item.mediaType == 1) {
			Log.d(MonitorBrowserActivity.class.getSimpleName(), "video path:"
					+ videoDir);
			// Paths are joined by plain concatenation, so the folder strings from SettingsManager
			// must end with a separator.
			bitmap = ThumbnailUtils.createVideoThumbnail(videoDir
					+ item.fileName, MediaStore.Video.Thumbnails.MICRO_KIND);
		} else {
			bitmap = BitmapFactory.decodeFile(imageDir + item.fileName);
			if (bitmap != null) {
				// Scaled to 96 by 72. OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap, and
				// a file that fails to decode leaves the bitmap null.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 72,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		}
		Log.d(MonitorBrowserActivity.class.getSimpleName(), "thumbnail bitmap:"
				+ bitmap);
		// Held weakly, so the thumbnail can be reclaimed; readers of bitmapRef must handle a null
		// get().
		item.bitmapRef = new WeakReference(bitmap);
	}

	public final void playVideo(String absolutePath) {
		Intent intent = new Intent(this, MonitorVideoActivity.class);
		intent.putExtra("PlayFile", absolutePath);
		startActivity(intent);
	}

	public final void openImage(String imagePath) {
		// The file URI names the tapped image. MonitorViewerActivity selects it by file name and
		// finds the folder from the MonitorUser id.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + imagePath), "image/*");
		// The app's own viewer, with the gallery of the account's images.
		intent.setClass(this, MonitorViewerActivity.class);
		intent.putExtra("MonitorUser", account.getId());
		startActivity(intent);
	}
}

/*
 * Lists the entries of one directory at a time, filtered by VisibleFileFilter and sorted by
 * FileComparator, and lets listener classes move to other directories through showDirectory.
 * Browsing starts at the intent's "InitFilePath" or else at FileUtils.externalDir. loadDirectory
 * refills the single fileItems list in place; the adapter was built on that list, so
 * notifyDataSetChanged is enough to show a new directory.
 */
package com.fenrirex.mergelife.activity;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirex.mergelife.R;
import com.fenrirex.mergelife.adapter.FileInfo;
import com.fenrirex.mergelife.adapter.FileListAdapter;
import com.fenrirex.mergelife.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FileSelectActivity extends TitleBarActivity {

	private static String TAG = "FileSelectActivity";

	/**
	 * Holds FileInfo entries and is shared with fileAdapter. It is cleared and refilled but never
	 * replaced once the adapter exists.
	 */
	private ArrayList fileItems;

	private ListView fileListView;

	private LinearLayout pathLayout;

	private FileListAdapter fileAdapter;

	private TextView pathText;

	String currentPath;
	
	String rootPath;

	/**
	 * Created with the activity object, before onCreate runs.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new FileSelectItemClickListener(this);

	// Lets the listener classes open another directory.
	static void showDirectory(FileSelectActivity activity, String path) {
		activity.loadDirectory(path);
	}

	private void loadDirectory(String path) {
		// The path is recorded and shown even when it turns out not to be listable.
		currentPath = path;
		pathText.setText(currentPath);

		if (fileItems == null) {
			fileItems = new ArrayList();
		}

		if (!fileItems.isEmpty()) {
			fileItems.clear();
		}

		File[] f = new File(path).listFiles(new VisibleFileFilter(this));
		// listFiles gives null for a path it cannot list. The list is then left empty, and an
		// existing adapter is told so.
		if (f == null) {
			if (fileAdapter != null) {
				fileAdapter.notifyDataSetChanged();
			}
			return;
		}
		
		// Sorting happens on the array before FileInfo objects are built, so the list order equals
		// the comparator's order.
		Arrays.sort(f, new FileComparator(this));

		for (int i = 0; i < f.length; i++) {
			File file = f[i];
			String fPath = file.getAbsolutePath();
			String fName = file.getName();
			boolean dir = f[i].isDirectory();
			FileInfo fileInfo = new FileInfo(fPath, fName, dir);
			fileItems.add(fileInfo);
		}
		if (fileAdapter != null) {
			fileAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_list_layout);

		pathLayout = (LinearLayout) findViewById(R.id.llPathDisplay);
		fileListView = (ListView) findViewById(R.id.fileList);
		pathText = (TextView) findViewById(R.id.tvDirPath);
		pathLayout.setOnClickListener(new FileSelectParentListener(this));

		setTitle("选择文件");
		setLeftButtonClickListener(new FileSelectCancelListener(this));

		rootPath = FileUtils.externalDir;

		// 读取目录
		currentPath = getIntent().getStringExtra("InitFilePath");
		if (currentPath == null) {
			currentPath = rootPath;
		}
		// Must come before the adapter is built, since fileItems stays null until the first load;
		// that first load skips the notification because fileAdapter is still null.
		loadDirectory(currentPath);
		fileAdapter = new FileListAdapter(this, fileItems);
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(itemClickListener);
	}

}

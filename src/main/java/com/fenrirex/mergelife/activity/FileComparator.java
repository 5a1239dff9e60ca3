/*
 * Orders files for the file picker, with directories before files and names compared by a
 * Chinese-locale Collator.
 */
package com.fenrirex.mergelife.activity;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class FileComparator implements Comparator {
	public FileComparator(FileSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final int compare(Object obj1, Object obj2)
	{
		File file1 = (File)obj1;
		File file2 = (File)obj2;
		int result;

		// For example, a folder named z sorts before a file named a, while two files or two
		// folders fall through to the name comparison.
		if ((file1.isDirectory()) && (!file2.isDirectory()))
			result = -1;
		else if ((!file1.isDirectory()) && (file2.isDirectory()))
			result = 1;
		else
			result = Collator.getInstance(Locale.CHINA).compare(file1.getName(), file2.getName());

		return result;
	}
	
	final FileSelectActivity activity;
}

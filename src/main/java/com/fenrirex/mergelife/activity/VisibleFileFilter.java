/*
 * Decides which entries the file picker lists.
 */
package com.fenrirex.mergelife.activity;

import java.io.File;
import java.io.FileFilter;

import com.fenrirex.mergelife.common.FileTypeUtil;

final class VisibleFileFilter implements FileFilter
{
	VisibleFileFilter(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean accept(File file) {
		// Hidden entries are dropped, and anything that is not a plain file, such as a directory,
		// is kept. Files are kept only when FileTypeUtil supports their name.
		return (!file.isHidden()) && ((!file.isFile()) || (FileTypeUtil.isSupportedFile(file.getName())));
	}
	
	final FileSelectActivity activity;
}

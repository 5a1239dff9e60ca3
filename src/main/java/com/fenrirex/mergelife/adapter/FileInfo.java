package com.fenrirex.mergelife.adapter;

/**
 * 文件信息
 */
public final class FileInfo {
	/*
	 * 文件类型 {
	 * @linkplain com.fenrirex.mergelife.adapter.FileType
	 * } 
	 */
    private FileType fileType;
    /** 文件名字 */
    private String fileName;
    /** 文件路径 */
    private String filePath;

    /**
     * 构造方法
     * @param fp 文件路径
     * @param fn 文件名字
     * @param dir 是否目录
     */
    public FileInfo(final String fp, final String fn, boolean dir) {
        this.filePath = fp;
        this.fileName = fn;
        // The flag maps to one of only two types, and isDirectory checks for the directory type.
        fileType = dir ? FileType.DIRECTORY : FileType.FILE;
    }

    /** 判断是否目录 */
    public final boolean isDirectory() {
        return fileType == FileType.DIRECTORY;
    }

    /** 取文件名称 */
    public final String getFileName() {
        return fileName;
    }

    /** 取文件路径 */
    public final String getFilePath() {
        return filePath;
    }

    @Override
    public final String toString() {
        // Reports the type together with the name and the path.
        return "FileInfo [fileType=" + fileType + ", fileName=" + fileName
                + ", filePath=" + filePath + "]";
    }
}

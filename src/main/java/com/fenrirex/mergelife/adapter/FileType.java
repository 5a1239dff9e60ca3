package com.fenrirex.mergelife.adapter;

/** 
 * <p>
 * Description:文件类型，目录，文件 
 * </p> 
 */
enum FileType {
    /** 文件 */
    FILE, 
    /** 目录 */
    DIRECTORY;
}

package com.jalreria;

import java.io.File;

/**
 * 视频缓存进度监听
 */
public interface CacheAvailableListener {

    /**
     * @param file              缓存文件（未完成时为临时文件）
     * @param url               原始地址
     * @param percentsAvailable 已缓存的百分比，0开始，100完成
     */
    void onCacheAvailable(File file, String url, int percentsAvailable);
}

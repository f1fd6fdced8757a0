package com.garvafen.basemoudle.utils;

/**
 * 一个下载任务：把 url 下载为 dir（以分隔符结尾）下的 fileName。
 * overwrite 为 false 时，已存在的同名文件直接算作下载完成。
 */
public class DownloadTask {

    final String fileName;
    final String dir;
    final String url;
    final boolean overwrite;

    public DownloadTask(String fileName, String dir, String url, boolean overwrite) {
        this.fileName = fileName;
        this.dir = dir;
        this.url = url;
        this.overwrite = overwrite;
    }
}

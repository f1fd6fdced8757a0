package com.ixnolia.app.download;

/**
 * Downloads the dubbing audios of a picture book; the same downloader as {@link FileDownloader}
 * (getInstance().download(url, dir)).
 */
public class AudioDownloader extends FileDownloader {
}

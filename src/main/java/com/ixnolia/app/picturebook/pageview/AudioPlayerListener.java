package com.ixnolia.app.picturebook.pageview;

/**
 * The reader's name for {@link PlaybackListener}; one type.
 */
public interface AudioPlayerListener extends PlaybackListener {
}

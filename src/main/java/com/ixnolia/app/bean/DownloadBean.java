/*
 * Bundles what one file download needs: the source address and save path, a group number, an int
 * status and an update flag, plus the progress view, the two callbacks and the service's
 * FileDownloader that carry out and report the transfer. The bean only stores these; it starts
 * nothing and does no checks, so callers set and read all of its state.
 */
package com.ixnolia.app.bean;

import com.ixnolia.app.callback.ArgsCallback;
import com.ixnolia.app.callback.ProgressCallback;
import com.ixnolia.app.download.DownloadMultipleService;
import com.ixnolia.app.widget.DownProgressView;

/**
 * One download of DownloadMultipleService: the file, where it goes, its group and state, and the
 * progress view and callbacks that follow it.
 */
public class DownloadBean {

    private String fileUrl;
    private String savePath;
    private int groupId;
    /**
     * downloadStatus is a bare int; its values are neither defined nor limited here.
     */
    private int downloadStatus;
    private boolean isUpdate;
    /**
     * The bean holds the view directly, so the view stays reachable for as long as the bean does.
     */
    private DownProgressView downProgressView;
    private ProgressCallback callback;
    private ArgsCallback callbackResultInter;
    /**
     * Typed as the service's nested FileDownloader, which ties this bean to
     * DownloadMultipleService.
     */
    private DownloadMultipleService.FileDownloader downloadFile;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public DownProgressView getDownProgressView() {
        return downProgressView;
    }

    public void setDownProgressView(DownProgressView downProgressView) {
        this.downProgressView = downProgressView;
    }

    public ProgressCallback getCallback() {
        return callback;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public ArgsCallback getCallbackResultInter() {
        return callbackResultInter;
    }

    public void setCallbackResultInter(ArgsCallback callbackResultInter) {
        this.callbackResultInter = callbackResultInter;
    }

    public DownloadMultipleService.FileDownloader getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(DownloadMultipleService.FileDownloader downloadFile) {
        this.downloadFile = downloadFile;
    }
}

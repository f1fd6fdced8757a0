/*
 * Pairs a local file path with the name Qiniu returned after a successful upload. These are the
 * same two fields UploadQiNiuFileBean carries.
 */
package com.ixnolia.app.bean;

public class UploadSucessPicBean {
    private String filePath;//文件路径
    private String qiniuPath;//七牛上传成功后的文件名

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getQiniuPath() {
        return qiniuPath;
    }

    public void setQiniuPath(String qiniuPath) {
        this.qiniuPath = qiniuPath;
    }
}

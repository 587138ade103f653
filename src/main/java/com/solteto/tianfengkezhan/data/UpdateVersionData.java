/*
 * Holds an int version code, 0 until set, and the download link for that version as a String.
 */
package com.solteto.tianfengkezhan.data;

public class UpdateVersionData {
    private int code;
    private String downloadUrl;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
}

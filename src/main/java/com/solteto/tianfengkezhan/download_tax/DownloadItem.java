/*
 * Holds the state of one file download: URL, file name and local path, total length, a byte window
 * kept as decimal strings in startPos and endPos, buffer size, progress percent, bytes received
 * and a done flag. DownloadItemUtils advances it and DownloadFileRunnable reads it.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.util.Log;

import java.io.File;
import java.net.URL;

public class DownloadItem{
	private String startPos;
	private String endPos;
	private String filename;
	private long fileLength;
	private String filePath;
	private boolean isDone;
	private int progress;
	private int bufLen;// 缓存byte大小
	private URL url;
	private long curLength = 0;

	public DownloadItem() {
	}

	/**
	 * Takes the name after the last '/', so a URL ending in '/app.apk' gives 'app.apk' stored at
	 * path + '/SWYX/DOWNLOAD/app.apk', then creates the folder and an empty file. If the URL is
	 * malformed, new URL throws first and every field keeps its default; folder or file errors are
	 * only logged.
	 */
	public DownloadItem(String url, int bufLen, String path) {
		try {
			this.url = new URL(url);
			this.bufLen = bufLen;
			this.filename = url.substring(url.lastIndexOf("/") + 1, url.length());
			filePath = path + "/SWYX/DOWNLOAD" + "/" + filename;
			startPos = "0";
			File file = new File(path + "/SWYX/DOWNLOAD/");
			try {
				if (!file.exists()) {
					file.mkdirs();
				}
				File file2 = new File(filePath);
				if (!file2.exists()) {
					file2.createNewFile();
				}
			} catch (Exception e) {
				Log.e("创建文件夹失败", path + "/SWYX/DOWNLOAD/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the name after leftkey plus one more character: with leftkey 'name' and a URL ending
	 * 'name=app.apk', filename is 'app.apk'. No path is set.
	 */
	public DownloadItem(String url, String leftkey, int bufLen) {
		try {
			this.url = new URL(url);
			this.bufLen = bufLen;
			this.filename = url.substring(url.lastIndexOf(leftkey) + leftkey.length() + 1, url.length());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentLen(long currentLen) {
	}

	public String getStartPos() {
		return startPos;
	}

	public void setStartPos(String startPos) {
		this.startPos = startPos;
	}

	public String getEndPos() {
		return endPos;
	}

	public void setEndPos(String endPos) {
		this.endPos = endPos;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public long getFileLength() {
		return fileLength;
	}

	/**
	 * Also sets endPos to the end of the first window: with startPos '0', bufLen 30720 and length
	 * 100000, endPos is '30720'; with length 20000 it is '20000'. startPos must hold a number
	 * first, or parseLong throws.
	 */
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
		Long start = Long.parseLong(startPos);
		Long end = 0l;
		if (start + bufLen > fileLength) {
			end = fileLength;
		} else {
			end = start + bufLen;
		}
		this.endPos = end.toString();
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getBufLen() {
		return bufLen;
	}

	public void setBufLen(int bufLen) {
		this.bufLen = bufLen;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public long getCurLength() {
		return curLength;
	}

	public void setCurLength(long curLength) {
		this.curLength = curLength;
	}

}

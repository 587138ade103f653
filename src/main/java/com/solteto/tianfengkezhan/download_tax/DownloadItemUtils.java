/*
 * Creates, advances and persists DownloadItem objects. The two nextDownloadItem overloads move the
 * startPos..endPos window forward by bufLen and recompute progress, either from the window or from
 * a byte count. The create methods build a fresh item with its first window and make its folder
 * and empty file. addDownloadItem and getDownloadItem write and read an item's positions, length,
 * path and done flag in SharedPreferences named after the file.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class DownloadItemUtils {

    /***********************************************
     * @param downloadItem
     * @param bufLen
     * @return
     * @function 下载对象重新设置
     ***********************************************/
    public static DownloadItem nextDownloadItem(DownloadItem downloadItem, long bufLen) {
        // Each call moves the window one bufLen step, clamps endPos to the length and sets
        // progress from the new start. With length 70000 and bufLen 30000 from window 0..30000:
        // 30000..60000 at 42%, then 60000..70000 at 85%, then, as endPos equals the length, done
        // with 70000..70000 at 100%.
        Long s = Long.parseLong(downloadItem.getStartPos());
        Long e = 0l;
        if (downloadItem.getEndPos().equals(Long.toString(downloadItem.getFileLength()))) {
            downloadItem.setDone(true);
            s = downloadItem.getFileLength();
        } else {
            s = s + bufLen;
        }
        if (s + bufLen > downloadItem.getFileLength()) {
            e = downloadItem.getFileLength();
        } else {
            e = s + bufLen;
        }
        downloadItem.setEndPos(e.toString());
        downloadItem.setStartPos(s.toString());
        downloadItem.setProgress((int) (((float) s / downloadItem.getFileLength()) * 100));
        return downloadItem;

    }

    /**
     * Same window step, but progress comes from progressCount, the bytes actually received, which
     * is also stored as curLength: 45000 of 100000 gives 45, and 100 only when the count equals
     * the length.
     */
    public static DownloadItem nextDownloadItem(DownloadItem downloadItem, long bufLen, Long progressCount) {
        Long s = Long.parseLong(downloadItem.getStartPos());
        Long e = 0l;
        if (downloadItem.getEndPos().equals(Long.toString(downloadItem.getFileLength()))) {
            downloadItem.setDone(true);
            s = downloadItem.getFileLength();
        } else {
            s = s + bufLen;
        }
        if (s + bufLen > downloadItem.getFileLength()) {
            e = downloadItem.getFileLength();
        } else {
            e = s + bufLen;
        }
        downloadItem.setEndPos(e.toString());
        downloadItem.setStartPos(s.toString());
        downloadItem.setCurLength(progressCount);
        downloadItem.setProgress((int) (((float) progressCount / downloadItem.getFileLength()) * 100));
        return downloadItem;
    }

    /***********************************************
     * @param startPos
     * @param fileLength
     * @param bufLen
     * @return
     * @function 创建文件下载对象
     ***********************************************/
    public static DownloadItem createDownloadItem(Context cxt, String filename, String startPos, long fileLength, long bufLen) {
        // setStartPos must come before setFileLength, which parses it; the endPos that
        // setFileLength computes is replaced below. The folder is the StorageUtils.checkStorage
        // result plus '/SWYX/DOWNLOAD/'. If creating the folder or file throws, null is returned
        // instead of the item.
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setFilename(filename);
        downloadItem.setStartPos(startPos);
        downloadItem.setFileLength(fileLength);
        Long s = Long.parseLong(startPos);
        Long e = 0l;
        if (s + bufLen > fileLength) {
            e = fileLength;
        } else {
            e = s + bufLen;
        }
        String path = StorageUtils.checkStorage(cxt, 10) + "/SWYX/DOWNLOAD/";
        File file = new File(path);
        String filePath = path + filename;
        downloadItem.setEndPos(e.toString());
        downloadItem.setFilePath(filePath);
        downloadItem.setDone(false);
        downloadItem.setProgress(0);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(filePath);
            if (!file2.exists()) {
                file2.createNewFile();
            }

        } catch (Exception error) {
            downloadItem = null;
        }
        return downloadItem;

    }

    /***********************************************
     * @param startPos
     * @param fileLength
     * @param bufLen
     * @return
     * @function 创建文件下载对象   ---office办公下载
     ***********************************************/
    public static DownloadItem createOfficeItem(Context cxt, String filename, String startPos, String path, long fileLength, long bufLen) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.setFilename(filename);
        downloadItem.setStartPos(startPos);
        downloadItem.setFileLength(fileLength);
        // Unlike createDownloadItem, this stores bufLen on the item and uses the caller's path,
        // which must end with a separator since the filename is appended directly.
        downloadItem.setBufLen(Long.valueOf(bufLen).intValue());
        Long s = Long.parseLong(startPos);
        Long e = 0l;
        if (s + bufLen > fileLength) {
            e = fileLength;
        } else {
            e = s + bufLen;
        }
        String filePath = path + filename;
        downloadItem.setEndPos(e.toString());
        downloadItem.setFilePath(filePath);
        downloadItem.setDone(false);
        downloadItem.setProgress(0);
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(filePath);
            if (!file2.exists()) {
                file2.createNewFile();
            }

        } catch (Exception error) {
            downloadItem = null;
        }
        return downloadItem;

    }

    /***********************************************
     * @param downloadItem
     * @function 添加下载条目
     ***********************************************/
    public static void addDownloadItem(Context cxt, DownloadItem downloadItem) {
        if (downloadItem != null) {
            // Each file gets its own SharedPreferences file named after it, in mode 0
            // (MODE_PRIVATE), and commit writes synchronously. bufLen, progress, url and curLength
            // are not stored; a null item writes nothing.
            SharedPreferences spf = cxt.getSharedPreferences(downloadItem.getFilename(), 0);
            SharedPreferences.Editor localEditor = spf.edit();
            localEditor.putString("startPos", downloadItem.getStartPos());
            localEditor.putString("endPos", downloadItem.getEndPos());
            localEditor.putString("filename", downloadItem.getFilename());
            localEditor.putString("fileLength", Long.toString(downloadItem.getFileLength()));
            localEditor.putString("filePath", downloadItem.getFilePath());
            localEditor.putBoolean("isDone", downloadItem.isDone());
            localEditor.commit();
        }
    }

    public static DownloadItem getDownloadItem(Context cxt, String filename) {
        // Missing keys default to "0" and false, so an unknown filename yields a zero-length item
        // at position 0. startPos is set before setFileLength, which parses it.
        DownloadItem downloadItem = new DownloadItem();
        SharedPreferences spf = cxt.getSharedPreferences(filename, 0);
        downloadItem.setFilename(filename);
        downloadItem.setStartPos(spf.getString("startPos", "0"));
        downloadItem.setEndPos(spf.getString("endPos", "0"));
        downloadItem.setFileLength(Long.parseLong(spf.getString("fileLength", "0")));
        downloadItem.setFilePath(spf.getString("filePath", "0"));
        downloadItem.setDone(spf.getBoolean("isDone", false));
        return downloadItem;
    }
}

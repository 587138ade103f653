/*
 * Builds, advances and persists the state of a block-wise file download. createDownloadItem and
 * createOfficeItem set up an item for the block beginning at a given offset. They create the
 * target folder and empty file, and return null if the name resolves outside that folder.
 * nextDownloadItem moves the offsets one block forward and updates progress. addDownloadItem and
 * getDownloadItem save and reload an item's offsets, length, path and done flag in a
 * SharedPreferences file named after the download's filename.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {
	/**
	 * Advances by one block of len bytes. With fileLength 250 and len 100, an item at 0..100 moves
	 * to 100..200 with progress 40, then to 200..250 with progress 80. Once endPos equals the
	 * length, the item is marked done and stays at 250..250 with progress 100.
	 */
	public static DownloadItem nextDownloadItem(DownloadItem item, long len){
		Long startPos = Long.parseLong(item.getStartPos());
		Long endPos = 0L;
		// This is a string comparison, so endPos must hold exactly the decimal text of fileLength
		// for the item to be marked done.
		if(item.getEndPos().equals(Long.toString(item.getFileLength())))
		{
			item.setDone(true);
			endPos = item.getFileLength();
		}
		else
		{
			// The new end is derived from startPos plus len, not from the stored endPos.
			endPos = startPos + len;
		}
		// the next block starts where the previous one ended
		startPos = endPos;
		endPos = (endPos + len > item.getFileLength()) ? item.getFileLength() : (endPos + len);		
		
		item.setEndPos(endPos.toString());
		item.setStartPos(startPos.toString());
		//计算文件已经下载进度
		float startPos_f = startPos.floatValue();
		// Float division keeps the fraction before scaling: 100/250*100 gives 40, where integer
		// division would give 0.
		item.setProgress((int)(startPos_f/(item.getFileLength())*100));
		return item;
	}
	
	public static DownloadItem createDownloadItem(Context context, String filename, String startPos, String userVoltPath, long numLength, long len){
		DownloadItem newItem = new DownloadItem();		
		newItem.setFilename(filename);
		newItem.setStartPos(startPos);
		newItem.setFileLength(numLength);
		// Narrowed with intValue, so a len beyond the int range wraps.
		newItem.setBufLen(Long.valueOf(len).intValue());
		Long StartPos = Long.parseLong(startPos);
		Long endPos = StartPos + len;
		// Clamped to the file length: start "0", len 4096 and length 1000 give an end of 1000.
		endPos = endPos > numLength ? numLength : endPos;
		String storePath = userVoltPath+"/SWYX/DOWNLOAD/";
		String filePath = storePath + filename;
		newItem.setEndPos(endPos.toString());
		newItem.setFilePath(filePath);
		newItem.setDone(false);
		newItem.setProgress(0);
		
		File dir = new File(storePath);		
		DownloadItem downloadItem = newItem;
		try{
			File file = new File(filePath);
			// Returns null when the canonical path of the file leaves the storage folder, for
			// example a filename containing "../".
			if(!isInsideDir(dir, file)){
				return null;
			}
			if(!dir.exists()){
				dir.mkdirs();
			}
			if(!file.exists()){
				file.createNewFile();
			}
		}
		catch(Exception e){
			downloadItem = null;		
		}	
		return downloadItem;         
	}
	
	/**
	 * Progress and buffer length are not written, so an item read back by getDownloadItem does not
	 * have them.
	 */
	public static void addDownloadItem(Context context, DownloadItem item){
		if(item != null){
			SharedPreferences sp = context.getSharedPreferences(item.getFilename(), Context.MODE_PRIVATE);
			SharedPreferences.Editor et = sp.edit();
			et.putString("startPos", item.getStartPos());
			et.putString("endPos", item.getEndPos());
			et.putString("filename", item.getFilename());
			et.putString("fileLength", Long.toString(item.getFileLength()));
			et.putString("filePath", item.getFilePath());
			et.putBoolean("isDone", item.isDone());
			et.commit();
		}
	}
	
	
	public static DownloadItem getDownloadItem(Context context, String filename){
		DownloadItem item = new DownloadItem();
		SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		String startPos = sp.getString("startPos", "0");
		String endPos	= sp.getString("endPos", "0");
		String fileLen = sp.getString("fileLength", "0");
		String filePath = sp.getString("filePath", "0");
		boolean isDone = sp.getBoolean("isDone", false);
		
		item.setFilename(filename);
		item.setStartPos(startPos);
		item.setEndPos(endPos);
		item.setFileLength(Long.parseLong(fileLen));
		item.setFilePath(filePath);
		item.setDone(isDone);
		
		return item;
	}
	
	/**
	 * The trailing separator keeps a sibling folder such as DOWNLOADS from matching the base
	 * DOWNLOAD; getCanonicalPath resolves "." and ".." first.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * 专用于office下载的方法
	 */
	public static DownloadItem createOfficeItem(Context context,String filename,String startPos,long fileLength_long,long len) {
		// Works like createDownloadItem, except that the root comes from
		// StorageUtils.checkStorage(context, 10L), the folder is OFFICE, and bufLen is not set.
		DownloadItem newItem = new DownloadItem();		
		newItem.setFilename(filename);
		newItem.setStartPos(startPos);
		newItem.setFileLength(fileLength_long);		
		Long StartPos = Long.parseLong(startPos);
		Long endPos = StartPos + len;
		endPos = endPos > fileLength_long ? fileLength_long : endPos;
		String storePath = StorageUtils.checkStorage(context,10L)+"/SWYX/OFFICE/";
		String filePath = storePath + filename;
		newItem.setEndPos(endPos.toString());
		newItem.setFilePath(filePath);
		newItem.setDone(false);
		newItem.setProgress(0);
		
		File dir = new File(storePath);		
		DownloadItem downloadItem = newItem;
		try{
			File file = new File(filePath);
			if(!isInsideDir(dir, file)){
				return null;
			}
			if(!dir.exists()){
				dir.mkdirs();
			}
			if(!file.exists()){
				file.createNewFile();
			}
		}
		catch(Exception e){
			downloadItem = null;		
		}	
		return downloadItem;         
	}
}

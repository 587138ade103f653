/*
 * Picks a writable storage root with enough free megabytes and reports size figures for mounted
 * volumes, using StatFs for every capacity number. checkStorage is the main entry: it tries
 * external storage, then the data directory, then a fixed eMMC mount. It takes the first root
 * whose free space beats the requirement and under which checkPathEnable can find or make the SWYX
 * folder. The other helpers each turn one root into a StorageType or a boolean, and the SD and
 * data-directory ones also raise a toast when space is short. getSDCardPathExList finds extra
 * volumes by reading the output of the mount command.
 */
package com.solteto.tianfengkezhan.download_tax;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

	// 删除文件
	public static boolean delFile(String filePath) {
		File f = new File(filePath);
		// Short-circuits, so a missing path or a directory yields false with no delete attempt;
		// false also comes back when the delete itself fails.
		return f.exists() && f.isFile() && f.delete();
	}

	// 获取文件列表
	public static void getImageFileList(List<File> fileList,
			List<String> exdsnList, File parentDir) {
		File[] fileArr = parentDir.listFiles();
		// listFiles gives null when parentDir is not a readable directory, so null and empty both
		// end the walk quietly.
		if (fileArr == null || fileArr.length <= 0)
			return;
		for (int i = 0; i < fileArr.length; i++) {
			if (fileArr[i].isFile()) {
				// The dot is searched for in the whole path, and the suffix kept includes it: for
				// /pics/a.jpg the suffix is .jpg, so exdsnList entries must carry the leading dot.
				int idx = fileArr[i].getPath().lastIndexOf(".");
				// Only files larger than 100 KiB (102400 bytes) are kept; a file of exactly 102400
				// bytes is skipped.
				if (idx > 0 && fileArr[i].length() > 100 * 1024) {
					String dsn = fileArr[i].getPath().substring(idx,
							fileArr[i].getPath().length());
					if (exdsnList.contains(dsn)) {
						fileList.add(fileArr[i]);
					}
				}
			} else if (fileArr[i].isDirectory()) {
				// Recurses depth-first into each subdirectory, appending to the same caller-owned
				// list.
				getImageFileList(fileList, exdsnList, fileArr[i]);
			}
		}
	}

	// 检测存储
	public static String checkStorage(Context context, long machineId) {
		StorageType st = null;
		String storage = "";
		boolean success = false;

		// machineId serves as the required free space in megabytes, and each candidate must have
		// strictly more, so with machineId 500 a root with exactly 500 MB free is passed over.
		st = getSDEnvironmentPath(context, machineId);
		if (st != null && st.getAvailable() > machineId) {
			storage = st.getStorage();
			success = checkPathEnable(storage);
		}

		if (!success) {
			st = getSysEnvironmentPath(context, machineId);
			if (st != null && st.getAvailable() > machineId) {
				storage = st.getStorage();
				success = checkPathEnable(storage);
			}
		}

		if (!success) {
			st = checkStorageByPath("/mnt/emmc/", "sys", machineId);
			if (st != null && st.getAvailable() > machineId) {
				storage = "/mnt/emmc";
				success = checkPathEnable(storage);
			}
		}
		// An empty string means no root qualified, so callers must check for it before building
		// paths.
		return success ? storage : "";
	}

	// 检测内部存储剩余容量
	public static boolean checkSysEnvironment(Context context, long shouldAv) {
		File sysFiles = Environment.getDataDirectory();
		StatFs statFs = new StatFs(sysFiles.getPath());
		long blockSize = statFs.getBlockSize();
		long blockCount = statFs.getAvailableBlocks();
		// Bytes are turned into whole megabytes by truncating division: 4096-byte blocks times
		// 25600 free blocks is 104857600 bytes, which gives 100.
		long availableMemory = (blockSize * blockCount) / 1024 / 1024;
		boolean success = false;

		if (availableMemory < shouldAv) {
			String shuffix = "M";
			Toast.makeText(context,
					"本地存储空间剩余:" + availableMemory + shuffix
							+ " \n 请更换或者清理存储卡", Toast.LENGTH_LONG).show();
		} else {
			success = true;
		}

		return success;
	}

	// 根据路径检测存储是否够用等
	public static StorageType checkStorageByPath(String strPath, String type,
			long shouldAv) {

		StorageType st = null;

		// Any failure, such as StatFs rejecting a path that is not mounted, becomes a null result
		// rather than an exception.
		try {
			st = new StorageType();

			StatFs stat = new StatFs(strPath);
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			long total = (blockSize * totalBlocks) / 1024 / 1024;
			long available = (blockSize * availableBlocks) / 1024 / 1024;
			st.setAvailable(available);
			st.setSize(total);
			st.setStorage(strPath);
			st.setType(type);
			st.setEnable(true);

			// A shouldAv of 0 turns the threshold off; otherwise a short volume is still returned
			// with its figures, only marked not enabled.
			if ((shouldAv != 0) && (available < shouldAv)) {
				st.setEnable(false);
			}

		} catch (Exception e) {
			st = null;
		}
		return st;
	}

	// 在存储根目录下创建存储
	public static boolean checkPathEnable(String path) {
		boolean success = false;
		try {

			// mkdir makes a single level, so the SWYX folder is created only when path itself
			// already exists; an exception also leaves the result false.
			File file = new File(path + "/SWYX/");
			if (!file.exists()) {
				success = file.mkdir();
			} else {
				success = true;
			}
		} catch (Exception e) {

		}

		return success;
	}

	/**
	 * 访问sdcard卡路径
	 */
	public static List<StorageType> getSDCardPathExList(long shouldAv) {

		List<StorageType> stList = new ArrayList<StorageType>();

		String flagStr = new String();// 用来保存内部flash及SD的信息

		Process proc = null;
		BufferedReader br = null;
		try {
			Runtime runtime = Runtime.getRuntime();

			// Each output line is scanned as text, and the second single-space-separated column is
			// taken as the mount point: for "dev /mnt/sdcard vfat rw" that is /mnt/sdcard.
			proc = runtime.exec("mount"); // 运行mount命令，获取命令的输出结果

			InputStream is = proc.getInputStream();

			InputStreamReader isr = new InputStreamReader(is);

			String line;

			br = new BufferedReader(isr);

			while ((line = br.readLine()) != null) {

				// Lines mentioning secure or asec are dropped before the type checks, so those
				// mounts never reach the list even when they are fat or fuse.
				if (line.contains("secure"))
					continue;

				if (line.contains("asec"))
					continue;

				// fat mounts are tagged sd and fuse mounts sys; a line containing both words
				// counts as fat because that test runs first.
				if (line.contains("fat")) {

					String columns[] = line.split(" ");

					if (columns != null && columns.length > 1) {

						flagStr = flagStr.concat("*" + columns[1] + "\n");

						if (!"/firmware".equals(columns[1])) {
							StorageType st = checkStorageByPath(columns[1],
									"sd", shouldAv);
							// checkStorageByPath returns null on failure, and that null is still
							// added, so callers must skip null entries.
							stList.add(st);
						}
					}

				} else if (line.contains("fuse")) {

					String columns[] = line.split(" ");

					if (columns != null && columns.length > 1) {

						flagStr = flagStr.concat(columns[1] + "\n");

						if (!"/firmware".equals(columns[1])) {

							StorageType st = checkStorageByPath(columns[1],
									"sys", shouldAv);
							stList.add(st);
						}
					}
				}

			}

		} catch (IOException e) {
		} finally {
			// The reader is closed and the process destroyed even after a read error, and the list
			// gathered up to that point is still returned.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (proc != null) {
				proc.destroy();
			}
		}

		return stList;
	}

	public static StorageType getSysEnvironmentPath(Context context,
			long shouldAv) {

		// The data directory is recorded with type sd, and StatFs errors are not caught here.
		StorageType st = new StorageType();

		File sysFiles = Environment.getDataDirectory();

		String strPath = sysFiles.getPath();

		StatFs stat = new StatFs(strPath);

		st.setStorage(strPath);
		st.setType("sd");

		long blockSize = stat.getBlockSize();

		long totalBlocks = stat.getBlockCount();

		long availableBlocks = stat.getAvailableBlocks();

		long total = (blockSize * totalBlocks) / 1024 / 1024;

		long available = (blockSize * availableBlocks) / 1024 / 1024;

		st.setAvailable(available);

		st.setSize(total);

		st.setEnable(true);

		if ((shouldAv != 0) && (available < shouldAv)) {

			Toast.makeText(context,
					"本地存储空间剩余:" + available + "M \n 请更换或者清理存储卡",
					Toast.LENGTH_LONG).show();

			st.setEnable(false);
		}

		return st;
	}

	/**
	 * 检测SD卡剩余容量
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkSDEnvironment(Context context, long shouldAv) {

		boolean success = false;

		// Returns false without a toast when external storage is not mounted; a mounted card shows
		// the toast only when it has fewer than shouldAv megabytes, so equality counts as enough.
		if (Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED)) {

			String strPath = Environment.getExternalStorageDirectory()

			.getPath();

			StatFs statFs = new StatFs(strPath);

			long blockSize = statFs.getBlockSize();

			long blockCount = statFs.getAvailableBlocks();

			long availableMemory = (blockSize * blockCount) / 1024 / 1024;

			if (availableMemory < shouldAv) {

				String shuffix = "M";

				Toast.makeText(context,
						"SD存储空间剩余:" + availableMemory + shuffix
								+ " \n 请更换或者清理存储卡", Toast.LENGTH_LONG).show();
			} else {
				success = true;
			}
		}

		return success;
	}

	/**

	 * 检测SD卡剩余容量

	 */

	@SuppressWarnings("deprecation")
	public static StorageType getSDEnvironmentPath(Context context,
			long shouldAv) {

		// Never returns null: when the card is not mounted, the object comes back with enable
		// false and no storage, size or available set here.
		StorageType st = new StorageType();

		if (Environment.getExternalStorageState().equals(

		Environment.MEDIA_MOUNTED)) {

			st = new StorageType();

			String strPath = Environment.getExternalStorageDirectory()

			.getPath();

			st.setStorage(strPath);
			st.setType("sd");

			StatFs stat = new StatFs(strPath);

			long blockSize = stat.getBlockSize();

			long totalBlocks = stat.getBlockCount();

			long availableBlocks = stat.getAvailableBlocks();

			long total = (blockSize * totalBlocks) / 1024 / 1024;

			long available = (blockSize * availableBlocks) / 1024 / 1024;

			st.setAvailable(available);

			st.setSize(total);

			st.setEnable(true);

			if ((shouldAv != 0) && (available < shouldAv)) {

				Toast.makeText(context,
						"SD存储空间剩余:" + available + "M \n 请更换或者清理存储卡",
						Toast.LENGTH_LONG).show();

				st.setEnable(false);
			}

		} else {
			st.setEnable(false);
		}

		return st;
	}

}

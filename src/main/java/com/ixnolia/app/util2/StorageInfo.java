/*
 * Reports the free and total space of external storage and the data partition through StatFs, plus
 * device RAM from ActivityManager, as display strings. Disk sizes are formatted by
 * Formatter.formatFileSize. RAM goes through formatSize, which scales by 1024 and prints two
 * decimals with a unit suffix. In the two summary methods, exceptions are printed and turned into
 * an empty string.
 */
package com.ixnolia.app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 关于SD卡的方法工具类
 */
public class StorageInfo {

	public String formatExternalFreeSpace(Context mcontext) {
		File directory = Environment.getExternalStorageDirectory();
		return Formatter.formatFileSize(mcontext, getAvailableBytes(directory.getAbsolutePath()));
	}

	public String formatDataFreeSpace(Context mcontext) {
		File directory = Environment.getDataDirectory();
		return Formatter.formatFileSize(mcontext, getAvailableBytes(directory.getAbsolutePath()));
	}

	public long getAvailableBytes(String path) {
		StatFs statfs = new StatFs(path);
		// Both factors are widened to long before multiplying so large volumes do not overflow
		// int; e.g. 4096-byte blocks times 1,000,000 available blocks is about 4.1e9 bytes.
		return ((long) statfs.getAvailableBlocks()) * ((long) statfs.getBlockSize());
	}

	/**
	 * 【返回SD卡大小描述】
	 *
	 * @return String
	 */
	public String getSdCardSummary(Context context) {
		try {
			File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
			StatFs statFs = new StatFs(path.getPath());
			long blocSize = statFs.getBlockSizeLong();
			long availaBlock = statFs.getAvailableBlocksLong();
			long totalBlocks = statFs.getBlockCountLong();
			// The result is the formatted total, five dashes, then the formatted available space.
			return Formatter.formatFileSize(context, totalBlocks * blocSize) + "-----" + Formatter.formatFileSize(context, availaBlock * blocSize);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 【返回手机内存大小描述】
	 *
	 * @param isTotal
	 *            是否返回总空间
	 * @return String
	 */
	public String getDataStorageSize(Context context, Boolean isTotal) {
		try {
			File path = Environment.getDataDirectory();
			StatFs statFs = new StatFs(path.getPath());
			long blocSize = statFs.getBlockSizeLong();
			long availaBlock = statFs.getAvailableBlocksLong();
			long totalBlocks = statFs.getBlockCountLong();
			String total = Formatter.formatFileSize(context, totalBlocks * blocSize);
			String aval = Formatter.formatFileSize(context, availaBlock * blocSize);
			// isTotal is a Boolean, so null throws NullPointerException on unboxing, and the catch
			// turns that into an empty string.
			return isTotal ? total : aval;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 【返回运行内存大小描述】
	 *
	 * @param isTotal
	 *            是否返回总空间
	 * @return String
	 */
	public String getMemorySize(Context context, Boolean isTotal) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Unlike the storage methods, a null isTotal here throws, because nothing catches it.
		if (isTotal) {
			return formatSize(info.totalMem);
		} else {
			return formatSize(info.availMem);
		}
	}


	/**
	 * 【格式化容量单位】
	 *
	 * @param size
	 * @return String
	 */
	public String formatSize(long size) {
		String suffix = null;
		float fSize = 0;

		// Each step divides by 1024 only while the value is at least 1024, stopping at GB; e.g.
		// 3,221,225,472 bytes becomes 3,145,728 KB, then 3072 MB, then "3.00GB". Values under 1024
		// print with no suffix, such as "512.00".
		if (size >= 1024) {
			suffix = "KB";
			fSize = size / 1024f;
			if (fSize >= 1024) {
				suffix = "MB";
				fSize /= 1024;
				if (fSize >= 1024) {
					suffix = "GB";
					fSize /= 1024;
				}
			}
		}

		// The pattern "#0.00" always gives at least one integer digit and exactly two decimals.
		DecimalFormat formatter = new DecimalFormat("#0.00");
		formatter.setGroupingSize(3);
		StringBuilder resultBuffer = new StringBuilder(formatter.format(fSize));

		if (suffix != null) {
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}

}

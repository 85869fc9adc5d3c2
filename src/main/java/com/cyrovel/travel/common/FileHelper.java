package com.cyrovel.travel.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for files under the external storage root. The path constants below are relative
 * to that root, and GetSdcardDir(String) resolves them against it.
 */
public class FileHelper {

	/**
	 * logo文件缓存地址
	 */
	public static final int cache_logo = 0;
	/**
	 * 图片缓存地址
	 */
	public static final int camera = 1;
	/**
	 * 头头缓存地址
	 */
	public static final int cache_picheap = 2;
	/**
	 * 产品文件缓存地址
	 */
	public static final int cache_produ = 3;
	/**
	 * 路线图片缓存地址
	 */
	public static final int cache_routhe = 4;
	private static final String mTag = "FileHelper";
	// 定义父目录
	private static String app_name = "Selraro";

	// 定义路径
	public static final String evt_img_dir = app_name + "/evt/";// 图片缓存根地址
	public static final String event_camera = app_name + "/Camera/";// 相机缓存地址
	/**
	 * "Selraro/evt/" + "/logo/" gives "Selraro/evt//logo/". java.io.File collapses the
	 * doubled separator when the path is built.
	 */
	public static final String event_img_pic_logo = evt_img_dir + "/logo/";// logo文件缓存地址
	public static final String event_img_pic_head = evt_img_dir + "/pichead/";// 头头缓存地址
	public static final String event_img_pic_produ = evt_img_dir + "/produ/";// 产品文件缓存地址
	public static final String event_img_pic_routhe = evt_img_dir + "/routhe/";// 路线图片缓存地址


	/**
	 * 获取SD卡根目录
	 * 
	 * @return
	 */
	public static File GetSdcardDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 确保dirName文件夹在Sdcard根目录下存在，dirName可以是空字符串
	 * 
	 * @param dirName
	 *            文件夹名称
	 * @return 如果不存在dirName这个文件夹就创建,返回Sdcard上的dirName文件夹
	 */
	public static File GetSdcardDir(String dirName) {
		// Returns null only when an exception is thrown. A false result from mkdirs still returns
		// the File.
		File file = null;
		try {
			File dir = GetSdcardDir();
			file = new File(dir, dirName);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			Log.e(mTag, "FileHelper GetSdcardDir", e);
			file = null;
		}
		return file;
	}

	public static boolean exists(String filePath) {

		File file = new File(filePath);
		boolean rtn = false;
		if (file.exists()) {
			rtn = true;
		}

		return rtn;
	}

	/**
	 * 判断是否存在sd卡
	 * 
	 * @return
	 */
	public static boolean isExistSdcard() {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return true;
			}
		} catch (Exception e) {
			Log.e(mTag, "FileHelper isExistSdcard", e);
		}
		return false;
	}

	/**
	 * 如果pathName文件存在就返回这个文件，如果不存在就先创建父目录再创建一个空文件
	 * 
	 * @param pathName
	 *            文件的全路径
	 * @return 返回创建的文件，出错时返回null
	 */
	public static File GetFile(String pathName) {
		File file = null;
		try {
			file = new File(pathName);
			// 先创建父目录
			File dir = file.getParentFile();
			// A pathName with no parent directory makes dir null. The resulting exception is
			// caught and null is returned.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 再创建文件
			if (!file.exists()) {
				file.createNewFile();
			}

		} catch (Exception e) {
			Log.e(mTag, "FileHelper GetFile", e);
			file = null;
		}
		return file;
	}

	/**
	 * 返回dir文件夹下名称为fileName的文件, 若dir文件夹下不存在该文件就创建
	 * 
	 * @param dir
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static File GetFile(File dir, String fileName) throws IOException {
		return GetFile(GetAbsolutePath(dir, fileName));
	}

	/**
	 * 返回路径
	 * 
	 * @param file
	 * @return
	 */
	public static String GetAbsolutePath(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * 返回一个dir文件夹下的相对路径关系
	 * 
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public static String GetAbsolutePath(File dir, String fileName) {
		File file = new File(dir, fileName);
		return GetAbsolutePath(file);
	}

	/**
	 * 返回Sdcard上的dirName文件夹路径下fileName名称的文件，若不存在就创建一个空文件
	 * 
	 * @param dirName
	 *            文件夹名称
	 * @param fileName
	 *            文件名称
	 * @return 返回Sdcard上的dirName文件夹路径下fileName名称的文件，若不存在就创建
	 * @throws IOException
	 */
	public static File GetFile(String dirName, String fileName) throws IOException {
		File file = GetSdcardDir(dirName);
		return GetFile(file, fileName);
	}

	/**
	 * 返回路径的文件名称
	 * 
	 * @param path
	 * @return
	 */
	public static String GetFileName(String path) {
		String fileName = path.trim();
		// If there is no separator, lastIndexOf gives -1, so the whole trimmed string is returned:
		// "/a/b.png" gives "b.png", and "b.png" stays "b.png". A trailing separator gives "".
		return fileName.substring(fileName.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 删除文件夹以及目录下的文件
	 * 
	 * @param target
	 *            被删除的文件或目录
	 * @return 删除成功返回true，否则返回false
	 */
	public static boolean delete(File target) {
		// Children are deleted before their directory because File.delete fails on a non-empty
		// directory. Failures on children are ignored, so the result only reports whether target
		// itself was removed. A null or missing target gives false.
		boolean result = false;
		try {
			if (target != null && target.exists()) {
				if (target.isFile()) {
					result = target.delete();
				} else {
					// 删除子目录
					File[] files = target.listFiles();
					// listFiles returns null on an I/O error, which is treated here as an empty
					// directory.
					int len = files == null ? 0 : files.length;
					if (len > 0) {
						for (int i = 0; i < len; i++) {
							delete(files[i]);
						}
					}
					// 删除空目录
					result = target.delete();
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}

/*
 * Defines the playGame directory layout on external storage, plus small helpers that parse
 * integers and copy a raw resource into a file. zipDir and unzipDir sit under rootDir, and jarDir
 * and resDir sit under unzipDir. Each ends in a slash, so a file name can be appended directly.
 */
package com.dorridex.playgame.coin.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件/文件夹处理工具类
 */
public final class FileHelper {
	/**
	 * Computed once at class load; the derived directory fields copy its value at that moment, so
	 * reassigning it later leaves them unchanged.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory()
			.getPath() + "/playGame/";

	public static String zipDir = rootDir + "zips/";

	public static String unzipDir = rootDir + "unzip/";

	public static String jarDir = unzipDir + "jar/";

	public static String resDir = unzipDir + "res/";

	public static int parseInt(String value) {
		// Returns -2 for null or empty input and -1 when parsing fails, e.g. "" gives -2 and "x"
		// gives -1.
		int result = -2;
		if (TextUtils.isEmpty(value)) {
			return result;
		}
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			result = -1;
		}
		return result;
	}

	/**
	 * 将字符串转化为整数，为空或解析失败时返回1
	 * 
	 * @param value
	 *            字符串
	 * @return 转换后的整数
	 */
	public static int parseIntOrDefault(String value) {
		if (TextUtils.isEmpty(value)) {
			return 1;
		}

		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * 将raw资源复制到指定目录下的文件
	 * 
	 * @param context
	 *            上下文
	 * @param id
	 *            资源ID
	 * @param path
	 *            目标目录
	 * @param fileName
	 *            目标文件名
	 */
	public static boolean copyRawToFile(Context context, int id, String path,
			String fileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if (!new File(path).exists()) {
				Log.i("tag", "创建文件路径:" + path);
				new File(path).mkdirs();
			}
			// path must end with a separator because the target file is formed as path + fileName.
			if (new File(path + fileName).exists()) {
				Log.i("tag", "删除旧文件:" + path + fileName);
				new File(path + fileName).delete();
			}
			fos = new FileOutputStream(new File(path
					+ fileName));
			is = context.getResources().openRawResource(id);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
}

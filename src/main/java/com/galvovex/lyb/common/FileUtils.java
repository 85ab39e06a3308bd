/*
 * Static file helpers: find a file in a folder under app storage, creating the folder, read a
 * whole file as UTF-8 text, and take the lowercase extension of a path.
 */
package com.galvovex.lyb.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件存取
 */
public class FileUtils {

	/** 存放在手机内部存储 */
	public static final int STORE_PLACE_PHONE = 0;

	/**
	 * 取得存放处下folder目录中的name文件，目录不存在时创建
	 */
	public static File getFile(Context context, String folder, String name, int place) {
		// Any place other than STORE_PLACE_PHONE selects app-specific external storage.
		File root = place == STORE_PLACE_PHONE ? context.getFilesDir()
				: context.getExternalFilesDir(null);
		File dir = new File(root, folder);
		// The result of mkdirs is ignored, so an existing folder and a failed creation both go on
		// to return the File.
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * 读出文件的全部文本，读不了时返回null
	 */
	public static String readJS(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 文件的扩展名（小写），没有时为空串
	 */
	public static String getFileFormat(String path) {
		int dot = path.lastIndexOf('.');
		// The last dot counts: "a/b.JPG" gives "jpg", "x.tar.gz" gives "gz", and "README" gives
		// "".
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
	}
}

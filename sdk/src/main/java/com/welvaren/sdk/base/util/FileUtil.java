/*
 * Recursive delete, and a file copy whose failures are only logged.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

	/**
	 * 删除文件或整个文件夹
	 */
	public static void delete(File file) {
		// listFiles returns null for a plain file, which ends the recursion; children are removed
		// first because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}

	public static void copy(Context context, File from, File to) {
		try {
			// Overwrites an existing target file.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			LogUtil.e("FileUtil", "copy failed: " + e);
		}
	}
}

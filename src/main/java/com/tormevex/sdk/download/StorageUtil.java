package com.tormevex.sdk.download;

import android.os.Environment;

import java.io.File;

public class StorageUtil {
	public static boolean isSdCardMounted() {
		// Read-only mounted also counts, so true does not mean writable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		}
		return false;
	}

	public String getSdCardPath() {
		String path = null;

		if (isSdCardMounted()) {
			path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator;
		}

		return path;
	}

	public boolean createDir(String dirName) {
		boolean res = false;
		String path = getSdCardPath();
		boolean isExist = isSdCardMounted();

		if (path != null && isExist) {
			String dir = "";

			// A relative name is resolved under the external storage root, and a trailing
			// separator is added.
			if (dirName.startsWith(path)) {
				dir = dirName;
			} else {
				dir = path + dirName;
			}

			if (!dir.endsWith(File.separator)) {
				dir += File.separator;
			}

			try {
				File dirs = new File(dir);
				if (!dirs.exists()) {
					// mkdir creates only the last level. res stays false when the directory
					// already exists.
					res = dirs.mkdir();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}

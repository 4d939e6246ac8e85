/*
 * Static helpers that reach Android services through the application singleton: a short toast, the
 * secure Android ID, an MD5 hex digest of a file read in 1 KB blocks, a random UUID, and removal
 * of the entries inside a folder under external storage.
 */
package com.alderex.player.utils;

import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alderex.player.application.ClientApplication;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class Tool {
	private static final String TAG = "Tool";

    public static void Toast(String text){
        Toast.makeText(ClientApplication.getInstance().getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceID() {
		Log.d(TAG, "=============  Get Device ID  ================");
		return Settings.Secure.getString(ClientApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns null when the path is not a regular file or when reading or hashing fails.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Signum 1 keeps the digest positive, and the hex form drops leading zeros, so the result
		// can be shorter than 32 characters.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return bigInt.toString(16);
	}


	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	public static void cleanTempDir(String dirName) {
		// dirName is appended directly to the storage root, so it must begin with its own
		// separator; only direct entries are deleted.
		File dir = new File(Environment.getExternalStorageDirectory() + dirName + "/");
		if (dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				new File(dir, files[i]).delete();
			}
		}
	}
}

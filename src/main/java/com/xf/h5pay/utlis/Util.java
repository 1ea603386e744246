/*
 * Static helpers for the app's package name and for converting text to and from hex-encoded Des
 * ciphertext under the shared key Des.psw.
 */
package com.xf.h5pay.utlis;

import android.content.Context;

import com.xf.login.utlis.Des;

public class Util {

	/**
	 * Returns the package name, or null when any package lookup throws.
	 */
	public static String GetAppInfo(Context context) {
		try {
			String pkName = context.getPackageName();
			String versionName = context.getPackageManager().getPackageInfo(
					pkName, 0).versionName;
			int versionCode = context.getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
			return pkName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Decodes hex and decrypts it; on any failure it returns the input unchanged.
	 */
	public static String getUrl(String str) {
		String newstr = str;

		try {
			newstr = new String(Des.decrypt(Des.hexStringToBytes(str), Des.psw));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newstr;
	}

	/**
	 * Encrypts the default-charset bytes and hex-encodes them; on failure it returns the input.
	 */
	public static String setUrl(String str) {
		String newstr = str;

		try {
			byte[] result = Des.encrypt(str.getBytes(), Des.psw);
			newstr = Des.printHexString(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newstr;
	}	

}

/*
 * Base activity with two helpers: the device IMEI, or null when reading it is refused, and the
 * file path behind a media Uri, read from the DATA column of a MediaStore query.
 */
package com.galvovex.lyb.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.galvovex.lyb.ReaderApplication;

/**
 * 各界面的基类
 */
public class BaseActivity extends Activity {

	protected ReaderApplication readApp;

	/**
	 * 取得手机的IMEI，取不到时返回null
	 */
	public String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// getDeviceId throws SecurityException when the phone-state permission is missing;
			// that case becomes null.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 根据图库返回的URI取得图片的绝对路径
	 */
	public String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		// A resolver that cannot answer the Uri gives a null cursor, returned as a null path.
		if (cursor == null) {
			return null;
		}
		cursor.moveToFirst();
		String path = cursor.getString(cursor.getColumnIndexOrThrow(proj[0]));
		cursor.close();
		return path;
	}
}

/*
 * Keeps sign-in flags and site settings in static fields shared across the process, and onCreate
 * fills the two server addresses, the site id and the customer id from resources, so none of these
 * are set before onCreate runs.
 */
package com.galvovex.lyb;

import android.app.Application;

/**
 * 应用程序：登录状态和后台服务器地址，地址取自应用设置
 */
public class ReaderApplication extends Application {

	public static boolean isLogin = false;

	public static boolean isAutoLogin = false;

	public static int siteid;

	public static String CustomerId;

	public String registServer;

	public String uploadServer;

	@Override
	public void onCreate() {
		super.onCreate();
		registServer = getString(R.string.registServer);
		uploadServer = getString(R.string.uploadServer);
		siteid = getResources().getInteger(R.integer.siteid);
		CustomerId = getString(R.string.CustomerId);
	}
}

package com.galvovex.lyb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.galvovex.lyb.common.FileUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AccountServer;

/**
 * The start (README): the stand-in account server on the port of the app's settings, the account
 * signed in, the screen opened from the manifest's launcher intent; prints its nickname field.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static final String ACCOUNT = "alice,1001,secret12,Alice,alice@example.org";

	/** The same account as the sign-in screen stores it. */
	public static final String ALICE = "{\"loginName\":\"alice\",\"nickName\":\"Alice\",\"userId\":\"7\"}";

	/** The file where the sign-in screen stores the account. */
	public static File accountFile(Context app) {
		return FileUtils.getFile(app, "FounderReader" + File.separator + "Account",
				ReaderApplication.siteid + "_account.txt", FileUtils.STORE_PLACE_PHONE);
	}

	/** Leaves the account signed in as the sign-in screen does, and opens the launcher activity. */
	public static Activity open(String accountJson) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ReaderApplication.isLogin = true;
		app.getSharedPreferences("user_info", 0).edit().putString("loginName", "alice").commit();
		Files.writeString(accountFile(app).toPath(), accountJson);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
	}

	@Test
	public void start() throws Exception {
		ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
		HttpServer server = new AccountServer(ACCOUNT).start(URI.create(app.registServer).getPort());
		Activity screen = open(ALICE);
		System.out.println("nickname field: "
				+ ((EditText) screen.findViewById(R.id.modify_userinfo_nickname)).getText());
		server.stop(0);
	}
}

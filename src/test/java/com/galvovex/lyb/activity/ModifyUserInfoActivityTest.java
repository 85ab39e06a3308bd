/*
 * Robolectric tests of the account screen that StartApp opens. Before each test a fresh
 * AccountServer runs on a free port, and the app's register and upload addresses are pointed at
 * it; the tests then drive the screen's views and check toasts, the account file, shared
 * preferences, static flags and the server's records. Server replies arrive asynchronously, so
 * waitFor polls until the expected toast appears. Photo tests answer the camera and gallery
 * intents themselves: they write the file the camera was given, or insert an image through the
 * content resolver.
 */
package com.galvovex.lyb.activity;

import static android.os.Looper.getMainLooper;
import static com.galvovex.lyb.StartApp.ALICE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galvovex.lyb.R;
import com.galvovex.lyb.ReaderApplication;
import com.galvovex.lyb.StartApp;
import com.galvovex.lyb.firstissue.HomeRightView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {

	private AccountServer server;

	private HttpServer http;

	/**
	 * Robolectric creates a new application for each test; startServer overwrites the addresses
	 * its onCreate loaded.
	 */
	private ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		server = new AccountServer(StartApp.ACCOUNT);
		// Port 0 lets the system choose a free port, read back from the server's address.
		http = server.start(0);
		// The trailing "/" is needed because the app appends endpoint names such as
		// "modifyUserInfo" directly; the upload address ends in "/upload", the path the server
		// checks for.
		app.registServer = "http://localhost:" + http.getAddress().getPort() + "/";
		app.uploadServer = app.registServer + "upload";
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	@Test
	public void showsNicknameOrElseLoginName() throws Exception {
		// A nickname is shown as it is, while a blank or missing nickname falls back to the login
		// name.
		assertEquals("Alice", text(StartApp.open(ALICE), R.id.modify_userinfo_nickname));
		assertEquals("alice", text(StartApp.open("{\"loginName\":\"alice\",\"nickName\":\" \"}"),
				R.id.modify_userinfo_nickname));
		assertEquals("alice", text(StartApp.open("{\"loginName\":\"alice\"}"), R.id.modify_userinfo_nickname));
	}

	@Test
	public void finishesOnBackOrWithoutAccount() throws Exception {
		// An empty account file gives the screen no account, and it finishes during setup.
		assertTrue(StartApp.open("").isFinishing());
		Activity screen = StartApp.open(ALICE);
		screen.findViewById(R.id.modify_userinfo_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void signOut() throws Exception {
		Activity screen = StartApp.open(ALICE);
		askSignOut(screen, AlertDialog.BUTTON_POSITIVE);
		// The sign-out reply arrives asynchronously; after its toast, the next lines check the
		// local cleanup: file deleted, preferences cleared, flag reset and home name replaced.
		waitFor(() -> ShadowToast.showedToast("账户信息删除成功"));
		assertTrue(ShadowToast.showedToast("注销成功！"));
		assertFalse(StartApp.accountFile(app).exists());
		assertTrue(app.getSharedPreferences("user_info", 0).getAll().isEmpty());
		assertFalse(ReaderApplication.isLogin);
		assertEquals("立即登录", HomeRightView.name);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void signOutDeclinedOrServerDown() throws Exception {
		Activity screen = StartApp.open(ALICE);
		askSignOut(screen, AlertDialog.BUTTON_NEGATIVE);
		// Idling runs whatever the negative answer posted, so a null latest toast shows that no
		// request was answered.
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		// With the server stopped, the confirmed sign-out cannot connect, so the account file and
		// the isLogin flag must stay as they were.
		http.stop(0);
		askSignOut(screen, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> ShadowToast.showedToast("注销失败，请重试！"));
		assertTrue(StartApp.accountFile(app).exists());
		assertTrue(ReaderApplication.isLogin);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void saveChanges() throws Exception {
		Activity screen = StartApp.open(ALICE);
		submit(screen, "Bob", "secret12", "newpass1", "newpass1");
		waitFor(() -> ShadowToast.showedToast("用户信息修改成功"));
		// The server's fields are customer id, password MD5, nickname, e-mail and photo: the
		// change only counts when the app's customer id equals 1001 from ACCOUNT, the new password
		// arrives already as MD5, and with no photo chosen the photo stays "".
		assertArrayEquals(new String[] { "1001", AccountServer.md5("newpass1"), "Bob", "bob@example.org", "" },
				server.accounts.get("alice"));
		// After a successful save the nickname field reads empty.
		assertEquals("", text(screen, R.id.modify_userinfo_nickname));
	}

	@Test
	public void saveRefusedForWrongOriginalPassword() throws Exception {
		submit(StartApp.open(ALICE), "Bob", "secret13", "newpass1", "newpass1");
		waitFor(() -> ShadowToast.showedToast("用户信息修改失败"));
		// Index 2 is the nickname, unchanged because the MD5 of "secret13" does not match the
		// stored password.
		assertEquals("Alice", server.accounts.get("alice")[2]);
	}

	@Test
	public void submitCheckRefusesBeforeSending() throws Exception {
		Activity screen = StartApp.open(ALICE);
		// Each row holds nickname, original password, new password, repeated password and the
		// expected toast; the length rows test 5 and 16 characters against the 6 to 15 bounds.
		String[][] cases = { { " ", "secret12", "newpass1", "newpass1", "请输入昵称" },
				{ "Bob", " ", "newpass1", "newpass1", "请输入原始密码" },
				{ "Bob", "secret12", " ", " ", "请输入密码" },
				{ "Bob", "secret12", "12345", "12345", "密码长度须在6~15位之间" },
				{ "Bob", "secret12", "1234567890123456", "1234567890123456", "密码长度须在6~15位之间" },
				{ "Bob", "secret12", "newpass1", "newpass2", "密码不一致" } };
		for (String[] c : cases) {
			submit(screen, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Every row was refused with a toast alone: no alert dialog was created.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void photoAreaOffersCameraAndGallery() throws Exception {
		Activity screen = StartApp.open(ALICE);
		InputMethodManager keyboard = screen.getSystemService(InputMethodManager.class);
		// Showing the keyboard first lets the test check that choosing a photo source hides it.
		keyboard.showSoftInput(screen.findViewById(R.id.modify_userinfo_nickname), 0);
		Intent camera = choose(screen, R.id.modify_userinfo_take_photo);
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is given a new IMG_ file under DCIM/Camera of external storage through
		// EXTRA_OUTPUT.
		assertTrue(output(camera).getPath().startsWith(
				Environment.getExternalStorageDirectory() + "/DCIM/Camera/IMG_"));
		Intent gallery = choose(screen, R.id.modify_userinfo_pick_photo);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
	}

	@Test
	public void cameraPhotoIsShownAndSavedWithTheChanges() throws Exception {
		// The camera file lies on external storage, so the storage is marked mounted before the
		// screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = StartApp.open(ALICE);
		Intent camera = choose(screen, R.id.modify_userinfo_take_photo);
		byte[] jpeg = image(Bitmap.CompressFormat.JPEG);
		// Writing the JPEG to the given path plays the camera's part before the result arrives.
		Files.write(Path.of(output(camera).getPath()), jpeg);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		assertPhotoShown(screen);
		submit(screen, "Bob", "secret12", "newpass1", "newpass1");
		waitFor(() -> ShadowToast.showedToast("用户信息修改成功"));
		// The server stores uploads in a temporary folder and saves the returned path as field 4,
		// so equal bytes show that the camera file itself was uploaded.
		assertArrayEquals(jpeg, Files.readAllBytes(Path.of(server.accounts.get("alice")[4])));
	}

	@Test
	public void galleryPhotoIsShownUnlessUndecodable() throws Exception {
		Activity screen = StartApp.open(ALICE);
		Intent gallery = choose(screen, R.id.modify_userinfo_pick_photo);
		pick(screen, gallery, image(Bitmap.CompressFormat.PNG));
		assertPhotoShown(screen);
		// Bytes that are not an image make the screen toast its failure text.
		pick(screen, gallery, "not an image".getBytes());
		assertEquals("图片创建失败", ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 seconds, idling the main looper each time so posted
	 * callbacks such as toasts run; the final assert fails the test on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void askSignOut(Activity screen, int answer) {
		screen.findViewById(R.id.modify_userinfo_logout).performClick();
		// The confirmation must be an AlertDialog with exactly this message; clicking one of its
		// buttons answers it.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage());
		dialog.getButton(answer).performClick();
	}

	/**
	 * Fills every form field, always with the same e-mail, then presses the affirm button.
	 */
	private static void submit(Activity screen, String nickname, String original, String first, String twice) {
		((EditText) screen.findViewById(R.id.modify_userinfo_nickname)).setText(nickname);
		((EditText) screen.findViewById(R.id.modify_userinfo_email)).setText("bob@example.org");
		((EditText) screen.findViewById(R.id.modify_userinfo_originalpassword)).setText(original);
		((EditText) screen.findViewById(R.id.modify_userinfo_firstpassword)).setText(first);
		((EditText) screen.findViewById(R.id.modify_userinfo_twicepassword)).setText(twice);
		screen.findViewById(R.id.modify_userinfo_affirm).performClick();
	}

	private static Intent choose(Activity screen, int button) {
		screen.findViewById(R.id.modify_userinfo_select).performClick();
		// Robolectric's shadow application records the most recently shown popup window.
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The media provider is saved, MediaScanner takes its authority only while the source
		// button is clicked, and registerProviderInternal restores the saved provider so later
		// gallery inserts reach it.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		popup.getContentView().findViewById(button).performClick();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		assertFalse(popup.isShowing());
		// Robolectric only records the started intent; a test feeds a result back with
		// receiveResult.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	/** The device's media scanner, asked to index the file handed to the camera: it answers with the file's Uri. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call with a file Uri for the path in arg, stored under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle indexed = new Bundle();
			indexed.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return indexed;
		}

		/**
		 * The remaining provider methods do nothing and return null, zero or true.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private static Uri output(Intent camera) {
		return camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** Puts the file into the gallery, as the device holds it, and answers the pick with it. */
	private static void pick(Activity screen, Intent gallery, byte[] file) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		// Inserting into the media store gives a content Uri; the bytes written next are what the
		// screen reads through it.
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = screen.getContentResolver().openOutputStream(picked)) {
			out.write(file);
		}
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	private static byte[] image(Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 40 by 30 bitmap compressed at quality 90, which PNG ignores.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(format, 90, out);
		return out.toByteArray();
	}

	private static void assertPhotoShown(Activity screen) {
		ImageView photo = screen.findViewById(R.id.modify_userinfo_userphoto);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The shown bitmap is 592 by 336 although the source is 40 by 30, so the screen scales the
		// photo to this size.
		assertEquals(592, shown.getWidth());
		assertEquals(336, shown.getHeight());
	}
}

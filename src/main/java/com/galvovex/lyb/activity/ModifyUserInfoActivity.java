/*
 * Runs a screen where a logged-in user edits nickname, email, password and avatar, or logs out.
 * onCreate reads the saved account from a JSON file on the phone and closes the screen if none is
 * found. The avatar comes from the gallery or the camera through a popup. Its path and name go
 * into the filePaths and imageNames lists and a scaled preview is shown. Confirming validates the
 * form, builds form pairs with MD5-hashed passwords and uploads them with those lists on a worker
 * thread; handle reports the result. Logout posts to the server on another thread, clears the
 * saved preferences and account file, and reports through mUIHandler.
 */
package com.galvovex.lyb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovex.lyb.R;
import com.galvovex.lyb.ReaderApplication;
import com.galvovex.lyb.bean.Account;
import com.galvovex.lyb.common.FileUtils;
import com.galvovex.lyb.common.HttpUtils;
import com.galvovex.lyb.common.ReaderHelper;
import com.galvovex.lyb.firstissue.HomeMainView;
import com.galvovex.lyb.firstissue.HomeRightView;
import com.galvovex.lyb.util.GsonUtils;
import com.galvovex.lyb.util.MD5Util;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改用户信息的界面
 */
public class ModifyUserInfoActivity extends BaseActivity {

	private String TAG = "ModifyUserInfoActivity";

	private ImageView back;// 返回按钮

	private ImageView logout;// 注销按钮

	private RelativeLayout select; // 点击选择头像的按钮

	private ImageView userPhoto;// 当前用户头像

	private EditText nickName;// 当前用户昵称

	private EditText email;// 当前账户的电子邮箱

	private EditText originalPassword;// 修改密码时原始密码的输入框

	private EditText firstPassword;// 修改密码时新密码的输入框

	private EditText twicePassword;// 修改密码时确认密码的输入框

	private ImageView affirm;// 确认按钮

	private Context context;

	// 选择头像的弹出窗口
	private SelectPicPopupWindow menuWindow;

	/**
	 * Request code for the gallery picker; onActivityResult matches it to choose the gallery
	 * branch.
	 */
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;

	/**
	 * Request code for the camera intent; onActivityResult matches it to choose the camera branch.
	 */
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;

	// BitmapFactory的Options初始化
	private BitmapFactory.Options options;

	// 用于保存拍照图片的URI地址
	private Uri outputFileUri;

	// 拍照后图片的名称
	private String pictureName;

	// 拍照后图片所存放的路径
	private String picturePath;

	// 所选文件的类型
	public String fileType;

	/**
	 * Message code that mUIHandler treats as a successful logout.
	 */
	private final int LOG_OUT_SUCCESS = 0;

	/**
	 * Message code that mUIHandler treats as a failed logout; it only shows the text in msg.obj.
	 */
	private final int LOG_OUT_ERROR = 1;

	/**
	 * Holds the logout response: logout replaces it with the HTTP result when the input is valid,
	 * otherwise it puts success=false into the existing map.
	 */
	private HashMap<String, String> result = new HashMap<String, String>();

	/**
	 * Taken from the saved account in onCreate and sent as loginName in both the logout form and
	 * the modify form.
	 */
	private String loginName = "";

	/**
	 * Toast text for the logout outcome, passed to mUIHandler as msg.obj.
	 */
	private String re = "";

	/**
	 * Set to 1 when the account file was deleted, otherwise 0, and passed to mUIHandler as
	 * msg.arg1.
	 */
	private int isDel = 0;

	private Account accountInfo;

	/**
	 * Parallel to filePaths: each new picture clears both lists and adds one entry, so they hold
	 * at most one avatar. They stay empty if no picture was chosen, and FeedbackThread reads them
	 * when it runs.
	 */
	private ArrayList<String> imageNames = new ArrayList<String>();

	private ArrayList<String> filePaths = new ArrayList<String>();

	/**
	 * Filled in onCreate from getIMEI and sent along with the modify upload.
	 */
	public String strMobileIMEI = "";

	private String nickname;

	private String userId;

	/**
	 * Shown after the upload thread starts and dismissed by handle when the result arrives.
	 */
	private AlertDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.context = this;
		readApp = (ReaderApplication) this.getApplication();
		setContentView(R.layout.modifyuserinfo);

		// Without a saved account the screen finishes and returns before initView, so no views are
		// bound.
		accountInfo = checkAccountInfo();
		if (accountInfo == null) {
			finish();
			return;
		}
		loginName = accountInfo.getLoginName();
		nickname = accountInfo.getNickName();
		userId = accountInfo.getUserId();

		strMobileIMEI = getIMEI(context);

		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.modify_userinfo_back);
		logout = (ImageView) findViewById(R.id.modify_userinfo_logout);
		select = (RelativeLayout) findViewById(R.id.modify_userinfo_select);
		userPhoto = (ImageView) findViewById(R.id.modify_userinfo_userphoto);

		nickName = (EditText) findViewById(R.id.modify_userinfo_nickname);

		// A null or blank saved nickname falls back to the login name, so the field is never shown
		// empty at start.
		if (nickname != null) {
			if (StringUtils.isBlank(nickname)) {
				nickname = accountInfo.getLoginName();
			}
		} else {
			nickname = accountInfo.getLoginName();
		}
		nickName.setText(nickname);

		email = (EditText) findViewById(R.id.modify_userinfo_email);
		email.setFocusable(true);
		originalPassword = (EditText) findViewById(R.id.modify_userinfo_originalpassword);
		firstPassword = (EditText) findViewById(R.id.modify_userinfo_firstpassword);
		twicePassword = (EditText) findViewById(R.id.modify_userinfo_twicepassword);
		affirm = (ImageView) findViewById(R.id.modify_userinfo_affirm);

		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		logout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle("确认")
						.setMessage("确定要退出吗？")
						.setPositiveButton("是", new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								// Network work runs on a new thread, and toasts and view updates
								// are posted back through mUIHandler.
								new Thread(new Runnable() {

									public void run() {
										// logout from server
										HashMap<String, String> reback = logout(
												readApp.registServer,
												getLogoutMap());
										// Only a "success" key holding exactly "true" counts as
										// success; a missing key or any other value goes to the
										// failure branch.
										if (reback.containsKey("success")
												&& reback.get("success")
														.equals("true")) {
											// 把登录的状态变为未登录
											ReaderApplication.isLogin = false;
											ReaderApplication.isAutoLogin = false;

											// Removes every entry in the user_info preferences;
											// commit writes the change before it returns.
											SharedPreferences user_info = getSharedPreferences(
													"user_info", readApp.MODE_PRIVATE);
											SharedPreferences.Editor editor = user_info
													.edit();
											editor.clear();
											editor.commit();

											re = "注销成功！";
											// This deletes the same file checkAccountInfo reads,
											// so opening this screen again finishes at once until
											// an account is saved again.
											boolean isDeleted = deleteAccount();
											if (isDeleted) {
												isDel = 1;
											} else {
												isDel = 0;
											}
											Message msg = new Message();
											msg.what = LOG_OUT_SUCCESS;
											msg.arg1 = isDel;
											msg.obj = re;
											mUIHandler.sendMessage(msg);

											// finish is called from the worker thread right after
											// posting; the posted message is still handled on the
											// main thread.
											finish();
										} else {
											re = "注销失败，请重试！";
											Message msg = new Message();
											msg.what = LOG_OUT_ERROR;
											msg.obj = re;
											mUIHandler.sendMessage(msg);
										}
									}
								}).start();
							}
						}).setNegativeButton("否", null).show();
			}
		});

		// 选择头像
		select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 关闭隐藏掉键盘
				View view = getWindow().peekDecorView();
				// The soft keyboard is closed first so it does not stay open under the popup shown
				// at the bottom.
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// A new popup is built on each click; itemsOnClick handles its buttons and
				// dismisses it.
				menuWindow = new SelectPicPopupWindow(
						ModifyUserInfoActivity.this, itemsOnClick);

				// 显示窗口
				menuWindow.showAtLocation(
						(View) findViewById(R.id.modify_userinfo_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});

		affirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// submitCheck shows its own toast for the first failed rule, so a false result
				// needs nothing more here.
				boolean checkIn = submitCheck();

				if (checkIn) {
					// getMap reads the text fields here on the main thread, so the worker gets the
					// values as they were at the moment of the click.
					Thread thread = new Thread(new FeedbackThread(getMap()));
					thread.start();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("正在上传，请稍等...");
					waitingDialog = builder.show();
				}
			}
		});
	}

	/**
	 * 删除存储的用户信息
	 */
	private boolean deleteAccount(){
		boolean isDeleted = false;
		// Same folder and name as checkAccountInfo; the name is siteid, then "_account.txt", e.g.
		// siteid 3 gives "3_account.txt".
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = ReaderApplication.siteid + "_" + "account.txt";
		File accountInfo = FileUtils.getFile(context, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		// Returns false when the file is null, missing or a directory; only a plain file leads to
		// delete and true.
		if (accountInfo != null) {
			if (!accountInfo.exists()) {

			} else {
				if (accountInfo.isDirectory()) {

				} else {
					accountInfo.delete();
					isDeleted = true;
				}
			}
		}
		return isDeleted;
	}

	/**
	 * 查看账户信息的文件是否存在，如果有就返回内容
	 */
	private Account checkAccountInfo() {
		String folderName = "FounderReader" + File.separator + "Account";
		String fileName = String.valueOf(ReaderApplication.siteid)
				+ "_" + "account.txt";
		File accountInfo = FileUtils.getFile(context, folderName, fileName,
				FileUtils.STORE_PLACE_PHONE);
		if (accountInfo != null) {
			if (!accountInfo.exists()) {

			} else {
				// Null is returned for a missing file or blank content; otherwise the JSON text is
				// parsed into an Account.
				String info = FileUtils.readJS(accountInfo);
				if (info != null && !StringUtils.isBlank(info)) {
					return GsonUtils.string2Object(info, Account.class);
				}
			}
		}
		return null;
	}

	/**
	 * 让用户注销
	 */
	private HashMap<String, String> logout(String loginServer,
			ArrayList<NameValuePair> logoutInfoMap) {
		// Both the server address and the form list are required; without them success=false is
		// stored so the caller takes the failure branch.
		if (loginServer != null && !StringUtils.isBlank(loginServer)
				&& logoutInfoMap != null) {
			// "logout" is appended directly, so loginServer must already end with a path
			// separator.
			String url = loginServer + "logout";
			HttpUtils httpUtils = new HttpUtils();
			result = httpUtils.httpPostForm(url, logoutInfoMap);
		} else {
			result.put("success", "false");
		}

		return result;
	}

	/**
	 * 注销账户所需要上传到后台的信息
	 */
	private ArrayList<NameValuePair> getLogoutMap() {
		ArrayList<NameValuePair> logoutInfo = new ArrayList<NameValuePair>();

		// The logout form carries two fields: the login name and the global CustomerId.
		logoutInfo.add(new BasicNameValuePair("loginName", loginName));
		logoutInfo.add(new BasicNameValuePair("customerId",
				ReaderApplication.CustomerId));

		return logoutInfo;
	}

	/**
	 * Built as a field while the activity is constructed, so it handles messages on the main
	 * thread and may touch views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String obj = (String) msg.obj;
			switch (msg.what) {
			case LOG_OUT_SUCCESS:
				// Resets the home screen's avatar and name label to the logged-out state.
				HomeMainView.refreshMainPhoto("");
				HomeRightView.refreshName("立即登录", "");
				Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();
				// arg1 carries isDel from the worker: 1 means the account file was deleted.
				if (msg.arg1 == 1) {
					Toast.makeText(context, "账户信息删除成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "账户信息删除失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case LOG_OUT_ERROR:
				Toast.makeText(context, obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is closed before either action so it does not stay over the camera or
			// gallery screen.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.modify_userinfo_take_photo:

				Intent getImgC = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// The name is IMG_, then an 8-digit date, an underscore and a 6-digit time, then
				// .jpg, so photos taken in different seconds get different names.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");

				String nowdata = sdf.format(new Date());
				pictureName = "IMG_" + nowdata + ".jpg";
				picturePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/DCIM/Camera/" + pictureName;

				File file = new File(picturePath);
				// Creates DCIM/Camera if needed so the camera app can write the file there.
				if (!file.exists()) {
					File dirPath = file.getParentFile();
					dirPath.mkdirs();
				}

				// With EXTRA_OUTPUT the camera writes to this file, so the result branch uses the
				// picturePath field instead of the returned intent.
				outputFileUri = Uri.fromFile(file);

				getImgC.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
						outputFileUri);

				startActivityForResult(getImgC, REQUEST_CODE_GETIMAGE_BYCAMERA);

				break;
			case R.id.modify_userinfo_pick_photo:
				Intent getImgSD = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImgSD, REQUEST_CODE_GETIMAGE_BYSDCARD);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "调用了OnActivityResult方法");

		// Results other than RESULT_OK, such as a cancelled pick, fall through both branches and
		// change nothing.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD
				&& resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String otherAddress = getAbsoluteImagePath(selectedImage);
				// A null path from getAbsoluteImagePath stops here with a toast, leaving the
				// previous selection in the lists.
				if (otherAddress == null) {
					Toast.makeText(context, "图片创建失败", Toast.LENGTH_SHORT).show();
					return;
				}

				fileType = FileUtils.getFileFormat(otherAddress);

				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// 从图库中根据URI取得图片的路径
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]); // 获取列索引
				String picturePath = cursor.getString(columnIndex); // 根据列索引获取文件的绝对路径
				cursor.close();
				Log.i(TAG, "从图库中的图片路径===" + picturePath);

				filePaths.clear();
				imageNames.clear();
				// The file name is the text after the last "/", e.g. ".../Camera/a.jpg" gives
				// "a.jpg".
				String name = picturePath.substring(picturePath.lastIndexOf("/") + 1);
				imageNames.add(name);
				filePaths.add(picturePath);
				
				// 显示预览图
				HashMap<String, Object> imageMap = new HashMap<String, Object>();
				imageMap.put("JPG", picturePath);
				createImageView(imageMap);
			}
		} else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA
				&& resultCode == RESULT_OK) {
			fileType = "jpg";

			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getApplicationContext(), "SD卡不可用，您可以从图库中选取",
						Toast.LENGTH_SHORT).show();
			} else {

				try {
					// Registers the photo with the system gallery; a missing file is only logged,
					// and the preview and upload lists are still set.
					MediaStore.Images.Media.insertImage(
							context.getContentResolver(), picturePath,
							pictureName, pictureName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				Log.i(TAG, "从照相机中图片的路径===" + picturePath);
				
				filePaths.clear();
				imageNames.clear();
				
				imageNames.add(pictureName);
				filePaths.add(picturePath);
				
				// 显示预览图
				HashMap<String, Object> imageMap = new HashMap<String, Object>();
				imageMap.put("JPG", picturePath);
				createImageView(imageMap);

			}
		}
	}

	private void createImageView(HashMap<String, Object> imageMap) {
		// This class only passes the key "JPG"; "Camera" expects a Bitmap value and "Video" uses a
		// placeholder drawable.
		if (imageMap != null && imageMap.size() > 0) {

			// 按原尺寸解码图片，再缩放到固定的宽高
			options = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution before it is scaled.
			options.inSampleSize = 1;

			Bitmap bitMap = null;

			Set<Map.Entry<String, Object>> set = imageMap.entrySet();

			for (Iterator<Map.Entry<String, Object>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, Object> me = it.next();
				System.out.println(me.getKey() + ":" + me.getValue() + ":"
						+ me.hashCode());

				String key = me.getKey();
				Object value = me.getValue();

				// 显示图片
				if (key.equals("JPG")) {
					String picturePath = (String) value;
					Log.i(TAG, "picturePath===" + picturePath);
					bitMap = BitmapFactory.decodeFile(picturePath, options);
				} else if (key.equals("Camera")) {
					bitMap = (Bitmap) value;
				} else if (key.equals("Video")) {
					bitMap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.movie_player);

				}

				// A null bitmap means decoding failed or the key was unknown, so a toast is shown
				// and the method returns.
				if (bitMap == null) {
					Toast.makeText(context, "图片创建失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				int width = bitMap.getWidth();
				int height = bitMap.getHeight();
				int newWidth = 592;
				int newHeight = 336;

				// Width and height are scaled separately to 592x336, so the aspect ratio is not
				// kept: 1184x672 gives 0.5 on both axes, while 800x800 gives 0.74 across and 0.42
				// down.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);// 长和宽放大缩小的比例
				bitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
				
				if (userPhoto != null) {
					userPhoto.setImageBitmap(bitMap);
					// CENTER_CROP fills the view, cropping any overflow from the fixed-size
					// bitmap.
					userPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

			}

		}
	}

	/**
	 * 获取要上传到后台服务器上的信息
	 */
	private ArrayList<NameValuePair> getMap() {
		ArrayList<NameValuePair> msgInfo = new ArrayList<NameValuePair>();
		msgInfo.add(new BasicNameValuePair("loginName", loginName));
		msgInfo.add(new BasicNameValuePair("customerId",
				ReaderApplication.CustomerId));
		msgInfo.add(new BasicNameValuePair("nickName", StringUtils
				.StringToString(nickName.getText().toString())));
		// Both the old and the new password are sent as MD5 hashes, never as the typed text.
		msgInfo.add(new BasicNameValuePair("oldpassword",
				StringUtils.StringToString(MD5Util.md5(originalPassword.getText()
						.toString()))));
		msgInfo.add(new BasicNameValuePair("newpassword",
				StringUtils.StringToString(MD5Util.md5(firstPassword.getText()
						.toString()))));
		msgInfo.add(new BasicNameValuePair("email", StringUtils
				.StringToString(email.getText().toString())));

		return msgInfo;
	}

	/**
	 * 执行提交修改用户信息后返回的操作
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 means the upload failed; any other value, which FeedbackThread sends as 1,
			// means success.
			waitingDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(context, "用户信息修改失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "用户信息修改成功", Toast.LENGTH_SHORT).show();
				// The form is emptied only on success, so after a failure the user can retry
				// without typing again.
				clearData();
			}
		}
	};

	/**
	 * 执行完成后清空各种数据
	 */
	protected void clearData() {
		nickName.setText("");
		email.setText("");
		originalPassword.setText("");
		firstPassword.setText("");
		twicePassword.setText("");
		// Puts back the default avatar drawable in place of the preview.
		userPhoto.setImageResource(R.drawable.modify_userinfo_userphoto);
	}

	/**
	 * 检验上传的信息是否合格
	 */
	private boolean submitCheck() {
		// Rules are checked in order, and only the first failing one shows a toast.
		String PASSWORD = firstPassword.getText().toString();
		String PASSWORD_CONFIRM = twicePassword.getText().toString();
		boolean checkRet = true;

		// 检查昵称是不是为空
		if (StringUtils.isBlank(nickName.getText().toString())) {
			Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else if (StringUtils.isBlank(originalPassword.getText()
				.toString())) {
			Toast.makeText(context, "请输入原始密码", Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else if (StringUtils.isBlank(firstPassword.getText().toString())) {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else if (!(PASSWORD.length() >= 6 && PASSWORD.length() <= 15)) {
			Toast.makeText(context, "密码长度须在6~15位之间", Toast.LENGTH_SHORT).show();
			checkRet = false;
		} else if (!PASSWORD.equals(PASSWORD_CONFIRM)) {
			Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
			checkRet = false;
		}

		return checkRet;
	}

	/**
	 * 发送用户修改的资料到后台
	 */
	class FeedbackThread implements Runnable {

		ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();

		public FeedbackThread(ArrayList<NameValuePair> infoMsg) {
			this.info = infoMsg;
		}

		public void run() {
			// Sends the form, the picture lists and the device string to both the register and
			// upload servers, and turns the boolean result into what 1 or 0 for handle.
			boolean subMsg = ReaderHelper.subModifyUserInfo(readApp.registServer, readApp.uploadServer, info, filePaths,
					imageNames, strMobileIMEI);

			if (subMsg == false) {// 代表失败
				handle.sendEmptyMessage(0);
			} else {
				handle.sendEmptyMessage(1);
			}
		}
	}

}

/*
 * Sends a profile change in order: each image file is read and posted raw to the upload server,
 * whose returned path joins the form as a photo field, then the form with the IMEI, when given,
 * goes to the register server. The first unreadable file or upload whose success is not "true"
 * returns false before the form is sent.
 */
package com.galvovex.lyb.common;

import com.galvovex.mobile.common.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 与后台的业务交互
 */
public class ReaderHelper {

	/**
	 * 提交修改的用户信息：先把所选图片上传到uploadServer，再把表单连同图片的存放地址和IMEI发往registServer
	 */
	public static boolean subModifyUserInfo(String registServer, String uploadServer,
			List<NameValuePair> info, List<String> filePaths, List<String> imageNames,
			String imei) {
		HttpUtils httpUtils = new HttpUtils();
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>(info);
		// filePaths and imageNames are paired by index, so imageNames needs at least as many
		// entries as filePaths.
		for (int i = 0; i < filePaths.size(); i++) {
			byte[] image;
			try {
				image = Files.readAllBytes(Paths.get(filePaths.get(i)));
			} catch (IOException e) {
				return false;
			}
			HashMap<String, String> uploaded = httpUtils.httpPost(uploadServer + "?name="
					+ URLEncoder.encode(imageNames.get(i), StandardCharsets.UTF_8),
					"application/octet-stream", image);
			if (!"true".equals(uploaded.get("success"))) {
				return false;
			}
			// Several images each add a field under the same name "photo".
			form.add(new BasicNameValuePair("photo", uploaded.get("path")));
		}
		if (!StringUtils.isBlank(imei)) {
			form.add(new BasicNameValuePair("imei", imei));
		}
		return "true".equals(httpUtils.httpPostForm(registServer + "modifyUserInfo", form)
				.get("success"));
	}
}

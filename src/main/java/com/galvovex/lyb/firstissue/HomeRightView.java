/*
 * Static holder for the name and photo of the home screen's right side; refreshName replaces both
 * together.
 */
package com.galvovex.lyb.firstissue;

/**
 * 首页右侧视图。首页不在本项目中：这里只保存要显示的用户名和头像
 */
public class HomeRightView {

	public static String name;

	public static String photo;

	public static void refreshName(String userName, String userPhoto) {
		name = userName;
		photo = userPhoto;
	}
}

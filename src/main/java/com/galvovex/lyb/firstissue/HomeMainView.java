/*
 * Static holder for the home screen's main photo; refreshMainPhoto only stores it.
 */
package com.galvovex.lyb.firstissue;

/**
 * 首页主视图。首页不在本项目中：这里只保存要显示的头像
 */
public class HomeMainView {

	public static String mainPhoto;

	public static void refreshMainPhoto(String photo) {
		mainPhoto = photo;
	}
}

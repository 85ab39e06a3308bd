/*
 * Focusable popup, full width and as tall as its content, built from the select_pic_popup layout.
 * Both the take-photo and the pick-photo buttons report to the one listener the caller passes,
 * which receives the clicked view.
 */
package com.galvovex.lyb.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvovex.lyb.R;

/**
 * 选择头像的弹出窗口：拍照或从图库选取
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// The final argument true makes the window focusable.
		super(LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.modify_userinfo_take_photo)
				.setOnClickListener(itemsOnClick);
		getContentView().findViewById(R.id.modify_userinfo_pick_photo)
				.setOnClickListener(itemsOnClick);
	}
}

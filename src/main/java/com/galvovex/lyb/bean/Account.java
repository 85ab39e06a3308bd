/*
 * Login name, nickname and user id with getters only; no setter or constructor assigns the private
 * fields, so a JSON reader such as Gson fills them.
 */
package com.galvovex.lyb.bean;

/**
 * 登录后保存在账户文件中的账户信息
 */
public class Account {

	private String loginName;

	private String nickName;

	private String userId;

	public String getLoginName() {
		return loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
		return userId;
	}
}

/*
 * Declares the server calls the app makes: every method takes its inputs as strings plus a
 * JsonAsyncTask.Callback as the last argument and returns void, so any result reaches the caller
 * only through that callback. ServiceHolder lets one component own an implementation and hand it
 * to others, so callers need not construct one.
 */
package com.brivofen.bz.loreley.imgservice;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

public interface HttpService {
	/**
	 * Implemented by a component that owns an HttpService; callers ask it for the service instead
	 * of keeping their own reference.
	 */
	public interface ServiceHolder {
		public HttpService getService();
	}

	public void logout(JsonAsyncTask.Callback callback);

	public void submitInviteCode(String inviteCode, JsonAsyncTask.Callback callback);

	public void mailRegister(String mail, String password, JsonAsyncTask.Callback callback);

	public void uploadMusicOption(String operation, String pid, String musicStyle,
			JsonAsyncTask.Callback callback);

	/**
	 * Flags such as isSetPass travel as strings like every other parameter, so the caller decides
	 * their text form and nothing here restricts the allowed values.
	 */
	public void mobileRegister(String mobile, String smsCode, String isSetPass, String password,
			JsonAsyncTask.Callback callback);

	public void registerDevice(String brand, String model, String solution, String os, String osVersion,
			JsonAsyncTask.Callback callback);

	public void tagList(JsonAsyncTask.Callback callback);

	public void sendCode(String mobile, JsonAsyncTask.Callback callback);

	public void discoverGetLists(String exchange, String lastTime, JsonAsyncTask.Callback callback);

	public void setProfile(String avatarPath, String nickname, String gps,
			JsonAsyncTask.Callback callback);

	/**
	 * loginType and smsCode are separate arguments, so a caller using one style of credentials
	 * still supplies some value for the other.
	 */
	public void login(String userName, String password, String loginType, String smsCode,
			JsonAsyncTask.Callback callback);

	public void uploadPhoto(String tag, String gps, String style, String filePath, String dsp,
			JsonAsyncTask.Callback callback);

	public void collectList(JsonAsyncTask.Callback callback);

	public void feedFetch(String lastTime, JsonAsyncTask.Callback callback);

	public void exchange(String exPid, String pid, JsonAsyncTask.Callback callback);

	public void reportSpam(String reportId, String reason, String remark,
			JsonAsyncTask.Callback callback);

	public void initProfile(String nickname, String gps, String sex, String avatarPath,
			JsonAsyncTask.Callback callback);

	public void signIn(JsonAsyncTask.Callback callback);

	public void removeLog(String historyId, JsonAsyncTask.Callback callback);

	public void history(String types, String lastTime, JsonAsyncTask.Callback callback);

	public void musicList(String lastTime, JsonAsyncTask.Callback callback);

	public void rate(String pid, String like, JsonAsyncTask.Callback callback);

	public void mutePhoto(String pid, JsonAsyncTask.Callback callback);

	public void uploadVoice(String pid, String filePath, JsonAsyncTask.Callback callback);

	public void feedback(String content, JsonAsyncTask.Callback callback);

	public void getProfile(String onlyProfile, String lastTime, JsonAsyncTask.Callback callback);

	public void deletePhoto(String pid, JsonAsyncTask.Callback callback);

	public void changePassword(String oldPass, String newPass, JsonAsyncTask.Callback callback);

	public void otherProfile(String uid, JsonAsyncTask.Callback callback);

	public void follow(String followingUid, String action, JsonAsyncTask.Callback callback);

	public void blockList(String uid, JsonAsyncTask.Callback callback);

	/**
	 * Values that look numeric, such as years and months, are strings too; converting and
	 * validating them is left to the implementation.
	 */
	public void signInInfo(String years, String months, JsonAsyncTask.Callback callback);
}

/*
 * Handles the results of the settings request that SettingTaskCallback sends. 101 shows the error
 * window; 102 hides the loading prompt, disconnects the instant-message service and logs out to
 * LauncherAct.
 */
package com.brivofen.loreley.act;

import android.os.Handler;
import android.os.Message;

/**
 * 设置处理器
 * 
 */
final class SettingHandler extends Handler {
	final SettingAct settingAct;

	/**
	 * @param settingAct
	 */
	SettingHandler(SettingAct settingAct) {
		this.settingAct = settingAct;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			// Only the first two strings, code and text, are shown; arg1 is the error type.
			String[] errors = (String[]) msg.obj;
			//显示失败提示
			settingAct.showOneButtonWindow(msg.arg1, errors[0], errors[1]);
			break;
		case 102:
			//隐藏网络加载提示框
			settingAct.hideLoading();
			// imService must have been bound through SettingImSrvConnection before a 102 arrives,
			// because it is dereferenced here.
			settingAct.imService.disconnect();
			//跳转到启动页
			settingAct.logoutAndGoTo(LauncherAct.class);
			break;
		default:
			break;
		}
	}
}

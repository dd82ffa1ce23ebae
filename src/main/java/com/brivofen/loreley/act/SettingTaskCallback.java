/*
 * Forwards the settings request result to SettingAct's handler: the raw reply as 102 on success,
 * and the error type with code, text and description as 101 on failure.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

/**
 * 设置任务回调
 * 
  */
final class SettingTaskCallback implements JsonAsyncTask.Callback {
	final SettingAct settingAct;

	/**
	 * @param settingAct --启用活动
	 */
	SettingTaskCallback(SettingAct settingAct) {
		this.settingAct = settingAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		// The reply is attached as obj, but SettingHandler's 102 case does not read it.
		final String output = (String) data;
		//在handler中显示成功提示
		settingAct.handler.obtainMessage(102, output).sendToTarget();
	}

	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		settingAct.handler.obtainMessage(101, errType, errType,
				new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	/**
	 * Nothing is sent on completion; the loading prompt is hidden only in the 102 case.
	 */
	@Override
	public final void onComplete() {
		
	}
}

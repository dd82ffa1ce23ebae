package com.brivofen.loreley.act;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * 签入处理器
 * 
  */
final class SignHandler extends Handler {
	/**
	 * 101/102 come from the sign-in action, 111/112 from loading the sign-in record list.
	 */
	final SignAct signAct;

	/**
	 * @param signAct
	 */
	SignHandler(SignAct signAct) {
		this.signAct = signAct;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 101:
			String[] errors = (String[]) msg.obj;
			//显示失败提示
			signAct.showOneButtonWindow(msg.arg1, errors[0], errors[1]);
			break;
		case 102:
			//回传处理成功结果
			signAct.setResult(Activity.RESULT_OK);
			signAct.updateSignButton();
			signAct.showSignRecords();
			//隐藏网络加载状态提示框
			signAct.hideLoading();
			break;
		case 111:
			String[] getErrors = (String[]) msg.obj;
			//显示失败提示
			signAct.showOneButtonWindow(msg.arg1, getErrors[0], getErrors[1]);
			break;
		// The record list loaded; the loading prompt is hidden before showSignRecords runs.
		case 112:
			//隐藏网络加载状态提示框
			signAct.hideLoading();
			signAct.showSignRecords();
			break;
		default:
			break;
		}
	}
}

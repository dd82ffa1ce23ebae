/*
 * Loads sign-in history for SignAct. Each object in the JSON array reply becomes a SignInData
 * appended to signRecords, after which 112 tells SignHandler to hide the loading prompt and render
 * the list. Parse or request failures are reported as 111.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.SignInData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 签入记录获取回调
 * 
  */
final class SignListCallback implements JsonAsyncTask.Callback {
	final SignAct signAct;

	/**
	 * @param signAct
	 */
	SignListCallback(SignAct signAct) {
		this.signAct = signAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		final String output = (String) data;
		try {
			//增加签入记录
			JSONArray obj = new JSONArray(output);
			// Records are appended, not replaced, so repeated loads add to the existing list.
			for (int i = 0; i < obj.length(); i++) {
				SignInData signInData = new SignInData(obj.getJSONObject(i));
				signAct.signRecords.add(signInData);
			}
			//在handler中显示成功提示
			signAct.handler.obtainMessage(112, output).sendToTarget();
		} catch (final JSONException e) {
			//解析失败时只带错误描述
			String[] errors = new String[3];
			errors[2] = JsonAsyncTask.getDataErrorText();
			// Records parsed before the bad element stay in signRecords, but 112 is not sent.
			signAct.handler.obtainMessage(111, -528647499, -528647499, errors)
					.sendToTarget();
		}
	}

	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//在handler中显示失败提示
		signAct.handler.obtainMessage(111, errType, errType,
				new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	@Override
	public final void onComplete() {

	}
}

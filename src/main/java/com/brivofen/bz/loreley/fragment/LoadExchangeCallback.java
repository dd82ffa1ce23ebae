/*
 * Parses a history reply for ExchangeFragment. Each JSON array element becomes an ExchangeData
 * appended to the fragment's list, and then message 102 lets the handler update the views and
 * cursor. Server errors and parse errors are both posted as message 101.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.ExchangeData;

import org.json.JSONArray;
import org.json.JSONException;

final class LoadExchangeCallback implements JsonAsyncTask.Callback {
	
	final ExchangeFragment fragment;

	LoadExchangeCallback(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(int serverCode, String code,
			String title, String tip, String flag) {
		fragment.handler.obtainMessage(
				101, serverCode, serverCode, new String[]{code, title, tip})
			.sendToTarget();
	}

	@Override
	public final void onSuccess(Object object) {
		String jsonResult = (String) object;
		try {
			JSONArray jsonArr = new JSONArray(jsonResult);
			for (int index = 0, len = jsonArr.length(); index < len; index++) {
				ExchangeData ieData = new ExchangeData();
				ieData.parseJson(jsonArr.getString(index));
				fragment.exchangeList.add(ieData);
			}
			fragment.handler.obtainMessage(102).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
			// Records parsed before the failure stay in the list. arg1 is 0 here, and since code
			// is null the window shows the data error text.
			fragment.handler.obtainMessage(
					101, new String[]{null, 
							null, JsonAsyncTask.getDataErrorText()})
					.sendToTarget();
		}
	}

	@Override
	public final void onComplete() {
	}

}

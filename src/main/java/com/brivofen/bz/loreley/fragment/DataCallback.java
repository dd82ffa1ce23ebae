/*
 * Parses a fetched JSON array of strings into ImageData items and posts the outcome to
 * HomeFragment's handler. Success posts code 102 with the item list; a reported or parse error
 * posts code 101 with title, message and detail texts. checkedList is cleared and refilled with
 * one false flag per parsed item, so it stays index-aligned with the list that ViewerHandler
 * installs.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.loreley.data.ImageData;

import java.util.ArrayList;

import org.json.JSONArray;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class DataCallback implements JsonAsyncTask.Callback {
	final HomeFragment fragment;

	DataCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onError(int code, String title, String message, String detail,
			String extra) {
		// The error code goes into both arg1 and arg2; ViewerHandler reads only arg1.
		fragment.handler.obtainMessage(101, code, code,
				new String[] { title, message, detail }).sendToTarget();
	}

	@Override
	public final void onSuccess(Object result) {
		String json = (String) result;

		try {
			fragment.checkedList.clear();
			JSONArray array = new JSONArray(json);
			ArrayList items = new ArrayList();
			int index = 0;

			for (int length = array.length(); index < length; ++index) {
				ImageData data = new ImageData();
				data.parseJson(array.getString(index));
				items.add(data);
				fragment.checkedList.add(Boolean.valueOf(false));
			}

			fragment.handler.obtainMessage(102, items).sendToTarget();
		} catch (Exception e) {
			fragment.handler.obtainMessage(101,
					new String[] { null, null, JsonAsyncTask.getDataErrorText() })
					.sendToTarget();
		}
	}
}

/*
 * Handles an image-list reply. A JSON array of URL strings is appended to
 * ServiceImageSelectAct.images, with a matching false selection flag for each image, and then 102
 * is sent. Parse failures and request errors send 101, and completion always sends 103 to stop
 * refreshing.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.data.ImageData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 图片获取任务回调
 * 
  */
final class ImageSelectTaskCallback implements JsonAsyncTask.Callback {
	final ServiceImageSelectAct imageSelectAct;

	/**
	 * @param serviceImageSelectAct --服务启用活动
	 */
	ImageSelectTaskCallback(ServiceImageSelectAct serviceImageSelectAct) {
		imageSelectAct = serviceImageSelectAct;
	}

	@Override
	public final void onSuccess(final Object data) {
		try {
			// The reply must be a JSON array of strings; anything else throws JSONException and
			// leads to message 101.
			JSONArray obj = new JSONArray((String) data);
			for (int i = 0, len = obj.length(); i < len; i++) {
				ImageData imageData = new ImageData();
				//解析网址
				imageData.setUrl(obj.getString(i));
				imageSelectAct.images.add(imageData);
				// Adding one false flag for each image keeps selectedFlags the same length as
				// images, which ImageSelectItemClickListener relies on when it indexes by
				// position.
				imageSelectAct.selectedFlags.add(false);
			}
			//发送处理正确的通知
			imageSelectAct.handler.sendEmptyMessage(102);
		} catch (final JSONException e) {
			//解析失败时只带错误描述
			String[] errors = new String[3];
			errors[2] = JsonAsyncTask.getDataErrorText();
			// Images appended before a bad element stay in the list, but 102 is not sent for them.
			imageSelectAct.handler.obtainMessage(101, -528647499, -528647499, errors)
					.sendToTarget();
		}
	}

	@Override
	public final void onError(final int errType, final String errCode,
			final String errText, final String errDesc, final String actions) {
		//使用失败提示在handler
		imageSelectAct.handler.obtainMessage(101, errType, errType,
				new String[] { errCode, errText, errDesc }).sendToTarget();
	}

	/**
	 * Runs for both outcomes, so the spinner stops even after a failure.
	 */
	@Override
	public final void onComplete() {
		//发送停止刷新通知
		imageSelectAct.handler.sendEmptyMessage(103);
	}
}

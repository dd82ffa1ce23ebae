/*
 * Relays the outcome of a delete request to ExchangeFragment's handler. A failure becomes message
 * 201 carrying the server code and texts. A success becomes message 202 carrying the row position
 * stored at construction.
 */
package com.brivofen.bz.loreley.fragment;

import com.brivofen.bz.loreley.base.JsonAsyncTask;

final class DeleteExchangeCallback implements JsonAsyncTask.Callback {
	
	final ExchangeFragment fragment;
	
	private final int position;

	DeleteExchangeCallback(ExchangeFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public final void onError(int serverCode, String code,
			String title, String tip, String flag) {
		fragment.handler.obtainMessage(
				201, serverCode, serverCode, new String[]{code, title, tip})
			.sendToTarget();
	}

	@Override
	public final void onSuccess(Object result) {
		fragment.handler.obtainMessage(202, 
				position, position).sendToTarget();
	}

	@Override
	public final void onComplete() {
	}

}

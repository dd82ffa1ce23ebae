/*
 * Keeps a reference to the Context passed to its constructor.
 */
package com.brivofen.bz.loreley.context;

import android.content.Context;

public final class ContextHolder {

	private Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}
}

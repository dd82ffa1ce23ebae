/*
 * Captures a ProfileImageSaveTask and a boolean at construction, so that both can be passed along
 * where a Runnable is expected.
 */
package com.brivofen.loreley.act;

final class EditInfoRefreshTask implements Runnable {

	final EditInfoAct.ProfileImageSaveTask owner;
	private final boolean dissolve;

	EditInfoRefreshTask(EditInfoAct.ProfileImageSaveTask profileImageSaveTask,
			boolean contained) {
		owner = profileImageSaveTask;
		dissolve = contained;
	}

	@Override
	public final void run() {
	}
}

package com.brivofen.bz.loreley.request;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.bz.loreley.service.impl.ApiRequests;

/**
 * Runs an API request chosen by its type.
 * 
 * Supports an array of request strings.
 */
public final class ApiRequestTask extends JsonAsyncTask {

	/**
	 * Fixed per task, so one instance always runs the same request type.
	 */
	private RequestType requestType;

	/**
	 * The constructor.
	 * 
	 * @param requestType
	 *            the type of an API request
	 */
	public ApiRequestTask(RequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * Arguments are positional: each type reads a fixed count, from three to eight, in the
	 * parameter order of its ApiRequests method. Fewer strings throw
	 * ArrayIndexOutOfBoundsException, and extra strings are ignored.
	 */
	@Override
	protected final String doRequest(String... requestStrings) {
		String response = null;

		// A null requestType throws NullPointerException here.
		switch (requestType) {
		case invitecode:
			response = ApiRequests.submitInviteCode(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case registerdevice:
			// Reads eight strings, indexes 0 to 7.
			response = ApiRequests.registerDevice(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6],
					requestStrings[7]);
			break;

		case mailregister:
			response = ApiRequests.registerByMail(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case sendcode:
			response = ApiRequests.sendSmsCode(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case mobileregister:
			response = ApiRequests.registerByMobile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6]);
			break;

		case login:
			response = ApiRequests.login(requestStrings[0], requestStrings[1],
					requestStrings[2], requestStrings[3], requestStrings[4],
					requestStrings[5], requestStrings[6]);
			break;

		case logout:
			response = ApiRequests.logout(requestStrings[0], requestStrings[1],
					requestStrings[2]);
			break;

		case fetch:
			response = ApiRequests.fetchFeed(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;
		
		case getSignInHistory:
			response = ApiRequests.getSignInHistory(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],requestStrings[4]);
			break;

		case getlists:
			response = ApiRequests.getDiscoverLists(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case uploadphoto:
			// Reads eight strings, indexes 0 to 7.
			response = ApiRequests.uploadPhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6],
					requestStrings[7]);
			break;

		case showtags:
			response = ApiRequests.getShowTags(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case history:
			response = ApiRequests.getHistory(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case removelog:
			response = ApiRequests.removeHistory(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case rate:
			response = ApiRequests.rateSong(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case single:
			response = ApiRequests.getSingle(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case exchange:
			response = ApiRequests.exchangeSong(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;
			
		case photoMute:
			response = ApiRequests.mutePhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case uploadmusicoption:
			response = ApiRequests.uploadMusicOption(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case uploadvoice:
			response = ApiRequests.uploadVoice(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case musiclist:
			response = ApiRequests.getPhotoMusicList(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case profileget:
			response = ApiRequests.getProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case profileset:
			response = ApiRequests.setProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case profileinit:
			response = ApiRequests.initProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6]);
			break;

		case newpassword:
			response = ApiRequests.changePassword(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case resetpassword:
			response = ApiRequests.resetPassword(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case feedback:
			response = ApiRequests.sendFeedback(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case photodelete:
			response = ApiRequests.deletePhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case reportuser:
			response = ApiRequests.reportUser(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case reportphoto:
			response = ApiRequests.reportPhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case reportmessage:
			response = ApiRequests.reportMessage(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case spam:
			response = ApiRequests.reportSpam(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case availablecheck:
			response = ApiRequests.checkAvailable(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case uicontrol:
			response = ApiRequests.getUiControl(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case session:
			response = ApiRequests.getSession(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case getImAddress:
			response = ApiRequests.getImAddress(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case policycontrol:
			response = ApiRequests.getPolicyControl(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case otherInfo:
			response = ApiRequests.getOtherProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case followOrUnFollow:
			response = ApiRequests.follow(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],requestStrings[4]);
			break;

		case blockOrUnblock:
			response = ApiRequests.getBlockList(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case collectlist:
			response = ApiRequests.getCollectList(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case signin:
			response = ApiRequests.signIn(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case latest:
			response = ApiRequests.getLatestFeed(requestStrings[0],
					requestStrings[1], requestStrings[2],requestStrings[3]);
			break;
		// Reached only by a constant without a case; parseResponse then receives null.
		default:
			break;
		}

		// The result reaches callers only through parseResponse, since doRequest always returns
		// null.
		parseResponse(response);

		return null;
	}

	/**
	 * Indicates an API operation.
	 */
	public enum RequestType {
		invitecode,
		registerdevice,
		mailregister,
		sendcode,
		mobileregister,
		login,
		logout,
		fetch,
		getlists,
		uploadphoto,
		showtags,
		history,
		removelog,
		rate,
		single,
		exchange,
		uploadmusicoption,
		uploadvoice,
		musiclist,
		profileget,
		profileset,
		profileinit,
		newpassword,
		resetpassword,
		feedback,
		photodelete,
		reportuser,
		reportphoto,
		reportmessage,
		spam,
		availablecheck,
		uicontrol,
		session,
		policycontrol,
		otherInfo,
		followOrUnFollow,
		blockOrUnblock,
		collectlist,
		signin,
		latest,
		photoMute,
		getSignInHistory,
		getImAddress

	}
}

/*
 * Makes one API call per task: the RequestType given at construction decides which ApiRequests
 * method doRequest calls, and the request strings are passed to that method by position. The
 * response string goes to parseResponse, inherited from JsonAsyncTask, and doRequest itself
 * returns null. Depending on the type, a call needs three to eight strings, which the caller must
 * supply in the order the chosen ApiRequests method takes them.
 */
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
	 * Fixed for the task's lifetime; a null value makes the switch in doRequest throw a
	 * NullPointerException.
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
	 * Reads only as many strings as the chosen call needs and ignores any extras. Too few strings
	 * throw an ArrayIndexOutOfBoundsException before any request is made.
	 */
	@Override
	protected final String doRequest(String... requestStrings) {
		String response = null;

		// Every RequestType constant has its own case here.
		switch (requestType) {
		// Takes four strings, indices 0 to 3; most cases in this switch take four or five.
		case invitecode:
			response = ApiRequests.channelSubmitInviteCode(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		// Takes eight strings, indices 0 to 7, the most of any case here, along with uploadphoto.
		case registerdevice:
			response = ApiRequests.channelRegisterDevice(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6],
					requestStrings[7]);
			break;

		case mailregister:
			response = ApiRequests.channelMailRegister(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case sendcode:
			response = ApiRequests.channelSendCode(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		// Takes seven strings, as do login and profileinit.
		case mobileregister:
			response = ApiRequests.channelMobileRegister(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6]);
			break;

		case login:
			response = ApiRequests.channelUserLogin(requestStrings[0], requestStrings[1],
					requestStrings[2], requestStrings[3], requestStrings[4],
					requestStrings[5], requestStrings[6]);
			break;

		// Takes three strings, the fewest of any case, as do showtags, availablecheck, uicontrol,
		// session, getImAddress, policycontrol, collectlist and signin.
		case logout:
			response = ApiRequests.channelLogout(requestStrings[0], requestStrings[1],
					requestStrings[2]);
			break;

		case fetch:
			response = ApiRequests.feedFetch(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;
		
		// Takes five strings, one more than fetch above it.
		case getSignInHistory:
			response = ApiRequests.channelSignInInfo(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],requestStrings[4]);
			break;

		case getlists:
			response = ApiRequests.channelDiscoverGetLists(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case uploadphoto:
			response = ApiRequests.channelUploadPhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6],
					requestStrings[7]);
			break;

		case showtags:
			response = ApiRequests.channelTagList(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case history:
			response = ApiRequests.channelHistory(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case removelog:
			response = ApiRequests.channelRemoveLog(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case rate:
			response = ApiRequests.channelRate(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case single:
			response = ApiRequests.channelSingle(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case exchange:
			response = ApiRequests.exchangeSong(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;
			
		case photoMute:
			response = ApiRequests.muteImage(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		// Takes six strings, as do profileset and spam.
		case uploadmusicoption:
			response = ApiRequests.channelUploadMusicOption(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case uploadvoice:
			response = ApiRequests.channelUploadVoice(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case musiclist:
			response = ApiRequests.channelMusicList(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case profileget:
			response = ApiRequests.channelProfileGet(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case profileset:
			response = ApiRequests.channelSetProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case profileinit:
			response = ApiRequests.channelInitProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5], requestStrings[6]);
			break;

		case newpassword:
			response = ApiRequests.channelProfileChangePass(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case resetpassword:
			response = ApiRequests.channelResetPass(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case feedback:
			response = ApiRequests.channelProfileFeedback(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case photodelete:
			response = ApiRequests.channelDeletePhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case reportuser:
			response = ApiRequests.channelReportUser(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case reportphoto:
			response = ApiRequests.channelReportPhoto(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case reportmessage:
			response = ApiRequests.channelReportMessage(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4]);
			break;

		case spam:
			response = ApiRequests.spam(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],
					requestStrings[4], requestStrings[5]);
			break;

		case availablecheck:
			response = ApiRequests.channelAvailableCheck(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case uicontrol:
			response = ApiRequests.channelUICtrl(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case session:
			response = ApiRequests.channelSession(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case getImAddress:
			response = ApiRequests.channelIMAddress(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case policycontrol:
			response = ApiRequests.channelPolicyCtrl(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case otherInfo:
			response = ApiRequests.channelOtherProfile(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case followOrUnFollow:
			response = ApiRequests.follow(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3],requestStrings[4]);
			break;

		case blockOrUnblock:
			response = ApiRequests.channelBlockList(requestStrings[0],
					requestStrings[1], requestStrings[2], requestStrings[3]);
			break;

		case collectlist:
			response = ApiRequests.channelCollectList(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case signin:
			response = ApiRequests.channelSignIn(requestStrings[0],
					requestStrings[1], requestStrings[2]);
			break;

		case latest:
			response = ApiRequests.channelLatestFeed(requestStrings[0],
					requestStrings[1], requestStrings[2],requestStrings[3]);
			break;
		// Not reached while every constant has a case. A constant added to the enum without a case
		// would land here and leave response null for parseResponse.
		default:
			break;
		}

		// Runs on every path through the switch, so a null response from the default branch would
		// reach it too.
		parseResponse(response);

		// Always returns null; callers see a result only through what parseResponse does with the
		// response.
		return null;
	}

	/**
	 * Indicates an API operation.
	 */
	public enum RequestType {
		/**
		 * Declaration order here sets the order of ordinal() and values(). It differs from the
		 * order of the switch cases, which has no effect on dispatch.
		 */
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

/*
 * Handles the result of the session request. On success it stores the returned session token and
 * the time it was saved in the "spNameUser" preferences. On error it reads that saved time and
 * calls apiSrv.checkSession again only if the token is older than the threshold.
 */
package com.brivofen.bz.loreley.service.impl;

import org.json.JSONException;
import org.json.JSONObject;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

final class SessionCallback implements JsonAsyncTask.Callback {
	final ApiSrv apiSrv;
	SessionCallback(ApiSrv apiSrv){
		this.apiSrv = apiSrv;
	}

	@Override
	public final void onComplete() {
	}

	@Override
	public final void onError(int error, String info, String alertMsg, String hudMsg, String data) {
        final long MIN_DURATION = 1500000000L;
        
        long webSessionTimeMillis = this.apiSrv.getApplicationContext()
            .getSharedPreferences("spNameUser", 0)
            .getLong("webSessionTimeMillis", 0l);
        // Example: if no time was ever stored, the default 0 makes duration the full current epoch
        // time, far above 1,500,000,000 ms (about 17.4 days), so checkSession runs.
        long duration = System.currentTimeMillis() - webSessionTimeMillis;
        
        if(duration > MIN_DURATION){
        	apiSrv.checkSession();
        }            		
	}

	@Override
	public final void onSuccess(Object result) {
			
		String res = (String) result;
		
		String info = "sessionTsk--->" + (res == null ? "null" : res);
	      
		AppUtils.init();
		try {
			JSONObject json = new JSONObject(res);
			String web_session = json.getString("session_token");
			
			PreferenceUtils.putString2(apiSrv.getApplicationContext(), "spNameUser", "webSession",web_session);
			
			    // The timestamp is written only after the token has been parsed and stored, so a
			    // JSONException leaves both the token and its age unchanged.
			    apiSrv.getApplicationContext()
			        .getSharedPreferences("spNameUser", 0)
			        .edit()
			        .putLong("webSessionTimeMillis", System.currentTimeMillis())
			        .commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

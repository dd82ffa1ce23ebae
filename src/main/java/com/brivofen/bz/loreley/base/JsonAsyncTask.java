/*
 * Base AsyncTask for requests whose reply is a JSON envelope. A subclass runs the call in
 * doRequest, and parseResponse turns the reply into exactly one onSuccess or onError on the
 * callback. onComplete follows on the UI thread once the task finishes. Every callback use is
 * guarded, so running without a callback just drops the outcome.
 */
package com.brivofen.bz.loreley.base;

import android.os.AsyncTask;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonAsyncTask extends AsyncTask {
    private final int successStatus = 1;
    private Callback callback;

    private final String statusKey = "status";
    private final String infoKey = "info";
    private final String alertMsgKey = "alert_msg";
    private final String hudMsgKey = "hud_msg";
    private final String dataKey = "data";

    public static interface Callback<Result> {
        void onComplete();
        void onError(int error, String info, String alertMsg, String hudMsg, String data);
        void onSuccess(Result param);
    }
    
    /**
     * Returns a fixed message for language codes 0, 1 and 2, and an empty string for any other
     * code.
     */
    public static final String getDataErrorText() {
        String str = "";
        switch (LoreleyApp.getCurrentLanguage()) {
            case 0:
                str = "数据异常";
                break;
            case 1:
                str = "數據異常";
                break;
            case 2:
                str = "data error";
                break;
        }
        return str;
    }

    private void dispatchError(int error, String info, String alertMsg, String hudMsg, String data) {
        if (this.callback != null) {
            this.callback.onError(error, info, alertMsg, hudMsg, data);
        }
    }

    protected abstract String doRequest(String... params);

    public final void setCallback(Callback callback) {
        this.callback = callback;
	}

    /**
     * Status 1 yields onSuccess with the raw "data" string. Any other status yields an error whose
     * message comes from alert_msg, hud_msg or info, in that order of priority. A hud_msg is
     * passed in the info slot. For example, {"status":0,"data":"x","hud_msg":"m"} gives onError(0,
     * "m", null, null, "x").
     */
    protected final void parseResponse(String response) {
        AppUtils.onResponseReceived();
        // A null reply becomes an error with the localized message in the info slot and no data.
        if (response == null) {
            String str = "";
            switch (LoreleyApp.getCurrentLanguage()) {
                case 0:
                    str = "网络无法连接";
                    break;
                case 1:
                    str = "網絡無法連接";
                    break;
                case 2:
                    str = "net error";
                    break;
            }
            dispatchError(-528647499, str, null, null, null);
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(response);
            // getInt and getString throw JSONException when the key is missing or has the wrong
            // type, so a reply without status or data ends in the catch below.
            int status = jsonObj.getInt("status");
            String data = jsonObj.getString("data");
            if (status == successStatus) {
                if (this.callback != null) {
                    this.callback.onSuccess(data);
                }
            } else if (jsonObj.has("alert_msg")) {
                dispatchError(status, null, jsonObj.getString("alert_msg"), null, data);
            } else if (jsonObj.has("hud_msg")) {
                dispatchError(status, jsonObj.getString("hud_msg"), null, null, data);
            } else if (jsonObj.has("info")) {
                dispatchError(status, jsonObj.getString("info"), null, null, data);
            } else {
                String str = "";
                switch (LoreleyApp.getCurrentLanguage()) {
                    case 0:
                        str = "未知错误";
                        break;
                    case 1:
                        str = "未知錯誤";
                        break;
                    case 2:
                        str = "unknow error";
                        break;
                }
                dispatchError(status, str, null, null, data);
            }
        } catch (JSONException e) {
            // Here the localized data-error text goes in the hudMsg slot, and the whole unparsed
            // reply is passed as data.
            dispatchError(-528647499, null, null, getDataErrorText(), response);
        }
    }

    protected Object doInBackground(Object... params) {
        // The string doRequest returns is dropped, so the task result is always null. The raw
        // execute(...) calls hand the strings over in an Object[].
        doRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
        return null;
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute((String)result);
        if (this.callback != null) {
            this.callback.onComplete();
		}
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}

/*
 * Opens the IM WebSocket on a background thread. When the service has no server list yet, it
 * fetches the primary and backup addresses from the API, falling back to the copy cached in
 * preferences, and stores them in service.serverUrls. It then picks the next server and connects
 * with the URL-encoded access token. The service's connecting flag stays raised for the whole
 * attempt.
 */
package com.brivofen.bz.loreley.service.impl;

import android.os.AsyncTask;

import com.brivofen.loreley.im.ImErrorCode;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * websocket开始连接任务
 */
final class ConnectTask extends AsyncTask {
    final ImSrv service;
    ConnectTask(ImSrv service) {
        this.service = service;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return connectInBackground();
    }

    private Void connectInBackground() {
        service.connecting = true;
        AppUtils.log();
        // Addresses are fetched only while the list is empty; later runs reuse whatever addresses
        // it already holds.
        if(service.serverUrls.size() == 0){
            String json = ApiRequests.channelIMAddress(
                    AppUtils.getUserId(service)
                    , AppUtils.getAccessToken(service)
                    , AppUtils.getDeviceId(service));
            try {
                // A null API response means the JSON cached by an earlier fetch is used instead.
                if(null == json){
                    json = PreferenceUtils.getString2(service, "spNameAppSettings", "imAddress", null);
                }
                if(json != null){
                    JSONObject jo = new JSONObject(json);
                    // The raw JSON is cached as soon as it parses, before its data fields are
                    // read.
                    PreferenceUtils.putString2(service, "spNameAppSettings", "imAddress", json);

                    jo = jo.getJSONObject("data");
                    String primary_address = jo.getString("primary_address");
                    String backup_address = jo.getString("backup_address");

                    // Primary is added before backup, so the list holds them in that order.
                    service.serverUrls.add(primary_address);
                    service.serverUrls.add(backup_address);

                    String logMsg = "connect()  imAddresses-->" + json;
                    AppUtils.log();
                }
            } catch (JSONException e) {
                AppUtils.log();
            }
        }

        String exception = null;
        try {
            // A missing token encodes as the empty string.
            String encodedToken = URLEncoder.encode(PreferenceUtils.getString2(service, "spNameUser", "access_token", ""), "UTF-8");
            service.nextServer();
            // No connection is attempted if nextServer left currentServer null.
            if(service.currentServer != null){
                service.connectWithToken(service.currentServer, encodedToken);
            }
        } catch (IOException e) {
            // Each caught failure is reduced to its message for the closing log line; none is
            // rethrown.
            exception = e.getMessage();
            e.printStackTrace();
        } catch (ImErrorCode e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (URISyntaxException e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (KeyManagementException e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (CertificateException e) {
            exception = e.getMessage();
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            exception = e.getMessage();
            e.printStackTrace();
        }
        String logMsg = "connect()  END  exception----->" + exception;
        AppUtils.log();
        // Reached after any of the caught failures as well as on success, so the flag is cleared
        // in both cases.
        service.connecting = false;
        return null;
    }
}

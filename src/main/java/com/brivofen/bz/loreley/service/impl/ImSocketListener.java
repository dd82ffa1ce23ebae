/*
 * Bridges ImClient WebSocket events to the rest of the app. Each connection event and each
 * incoming text frame is reported as a broadcast on the ImReceiver action, limited to this
 * package, with a ConnectionEvent code under "msgFrom". Incoming frames also update local storage:
 * chat messages are saved, delivery reports move outgoing messages out of service.pendingMessages
 * and into the database, a welcome frame requests missing history in batches, and sync replies are
 * bulk-saved. onFrameSent fills pendingMessages, so it works as a pair with the status-report
 * branch of onFrame through that shared list.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.ImClient;
import com.brivofen.loreley.im.ImErrorCode;
import com.brivofen.loreley.im.ImMessageListener;
import com.brivofen.loreley.im.WebSocketFrame;
import com.brivofen.loreley.im.extra.ImSessionInfo;
import com.brivofen.loreley.im.extra.MaxIdInfo;
import com.brivofen.loreley.im.extra.MessageCodes;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImClient WebSocket 事件监听器
 */
final class ImSocketListener extends ImMessageListener {
    /**
     * IM service whose currentServer, pendingMessages, package name and sync requests these
     * callbacks use.
     */
    final ImSrv service;
    ImSocketListener(ImSrv service) {
        this.service = service;
    }

    /**
     * 异常捕获
     */
    @Override
    public void onError(final ImClient websocket, final ImErrorCode error) {
        super.onError(websocket, error);
        String logMsg = "onError cause->" + error.getMessage();
        AppUtils.log();
        // Error session info carries the error message and a null closed-by-server flag.
        ImSessionInfo wsInfo = new ImSessionInfo(service.currentServer, error.getMessage(), null, websocket.getState());
        Intent exintent = new Intent("com.brivofen.bz.loreley.im.extra.ImReceiver");
        Bundle exbundle = new Bundle();
        exbundle.putSerializable("msgFrom", MessageCodes.ConnectionEvent.WSEXCEPTION_ERR);
        exbundle.putSerializable("wsInfo", wsInfo);
        exintent.putExtras(exbundle);
        exintent.setPackage(service.getPackageName());
        service.sendBroadcast(exintent);
    }

    /**
     * 接收到数据帧
     */
    @Override
    public void onFrame(final ImClient websocket, final WebSocketFrame frame) throws JSONException {
        super.onFrame(websocket, frame);
        String frameLog = "onFrame Received UID-->"
                        + PreferenceUtils.getString2(service, "spNameUser", "my_uid", "--")
                        + " BINARY->2 CLOSE->8 PING->9 PONG->10 TEXT->1 frame.getOpcode->" + frame.getOpcode()
                        + "\nframe.getPayloadText->" + frame.getPayloadText();
        AppUtils.log();
        // Only text frames (opcode 1) are processed; binary, close, ping and pong frames fall
        // through to default.
        switch (frame.getOpcode()) {
            // text frame
            case 1: {
                String rmsg = frame.getPayloadText();
                // A payload that is not valid JSON throws JSONException out of onFrame.
                JSONObject jo = new JSONObject(rmsg);
                if (jo.has("msg_type")) {
                    MessageCodes.ReceiveType type = MessageCodes.parseReceiveType(jo.getString("msg_type"));

                    switch (type) {
                        case RECEIVE_MSG_TYPE_CODE_chat: {
                            // The message is built with the local user id and saved. rmsg is then
                            // replaced by the entity's JSON, so the broadcast below carries the
                            // stored form rather than the raw frame.
                            ImTextDb entity = new ImTextDb(jo, PreferenceUtils.getString2(service
                                    , "spNameUser", "my_uid", ""));
                            ImSrv.saveMessage(service, entity);
                            rmsg = entity.toJsonString();
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_status_report: {
                            // msg_id must be a decimal integer string, otherwise
                            // NumberFormatException is thrown.
                            int id = Integer.parseInt(jo.getString("msg_id"));
                            String time = jo.getString("msg_time");
                            if ("REFUSED".equals(jo.getString("msg_content"))) {
                                // Searches from the newest pending message backwards; setting ii
                                // to -1 ends the loop after the first match, so only one entry
                                // with that id is removed.
                                for (int ii = service.pendingMessages.size() - 1; ii >= 0; ii--) {
                                    if (service.pendingMessages.get(ii).getId() == id) {
                                        service.pendingMessages.remove(ii);
                                        ii = -1;
                                    }
                                }
                            } else if ("DELIVERED".equals(jo.getString("msg_content"))
                                    || "RECEIVED".equals(jo.getString("msg_content"))) {

                                // On delivered or received, the matching pending message takes the
                                // server's msg_time, leaves the pending list and is persisted.
                                ImTextDb confirmed = null;
                                for (int ii = service.pendingMessages.size() - 1; ii >= 0; ii--) {
                                    if (service.pendingMessages.get(ii).getId() == id) {
                                        confirmed = service.pendingMessages.get(ii);
                                        confirmed.setTime(time);
                                        service.pendingMessages.remove(ii);

                                        ii = -1;
                                    }
                                }
                                if (null != confirmed) {
                                    ImSrv.saveMessage(service, confirmed);
                                    MaxIdInfo srUid
                                            = ImDbHelper.getInstance(service.getApplicationContext()).getSrIds();
                                    // Each confirmed message raises the stored sent max id by
                                    // exactly one, for example from 41 to 42.
                                    srUid.setSentMaxId(srUid.getSentMaxId() + 1);
                                    String logMsg = ImDbHelper.getInstance(service.getApplicationContext())
                                            .updateOrInsertSrIds(srUid);
                                    String resultLog = "inserOrUpdate SRUid------------->" + logMsg;
                                    AppUtils.log();
                                }


                            }
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_alert: {
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_background_task: {
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_hud: {
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_unknow: {
                            break;
                        }
                        case RECEIVE_MSG_TYPE_CODE_welcome: {
                            // The welcome frame reports the server's last sent and received
                            // message ids, both parsed as integers below.
                            String last_send_msg_id = jo.getString("last_send_msg_id");
                            String last_receive_msg_id = jo.getString("last_receive_msg_id");
                            MaxIdInfo srUid = ImDbHelper.getInstance(service.getApplicationContext()).getSrIds();
                            // With no stored record both local maxima start at 0, so the whole
                            // server range is requested.
                            int startOutNative = 0;
                            int startInNative = 0;
                            if (null != srUid) {
                                startOutNative = srUid.getSentMaxId();
                                startInNative = srUid.getReceivedMaxId();
                            }
                            String srUidLog = "srUid------------->" + (srUid != null ? srUid.toString() : "srUid==null");
                            AppUtils.log();
                            int startOutServer = Integer.parseInt(last_send_msg_id);
                            // Sync is needed only when the server is ahead; an equal or higher
                            // local value requests nothing.
                            boolean needSyncOutBox = startOutNative < startOutServer;

                            int startInServer = Integer.parseInt(last_receive_msg_id);
                            boolean needSyncInBox = startInNative < startInServer;
                            String syncLog = "needSyncOutBox->" + needSyncOutBox + "  needSyncInBox->" + needSyncInBox
                                + " startOutNative->" + startOutNative+ " startOutServer->" + startOutServer+ " startInNative->" + startInNative
                                + " startInServer->" + startInServer;
                            AppUtils.log();
                            if (needSyncInBox) {
                                // Inbox ranges (flag true) are requested at most 200 ids at a
                                // time. For example, local 50 and server 470 give the requests
                                // (50, 250), (250, 450) and (450, 470).
                                while (startInServer - startInNative > 0) {
                                    if (startInServer - startInNative > 200) {
                                        String rangeLog = "inbox startIdx=" + startInNative + "  endIdx=" + (startInNative + 200);
                                        AppUtils.log();
                                        service.sendSyncMsg(true, startInNative, startInNative + 200);
                                        startInNative = startInNative + 200;
                                    } else {
                                        String rangeLog = "inbox startIdx=" + startInNative + "  endIdx=" + startInServer;
                                        AppUtils.log();
                                        service.sendSyncMsg(true, startInNative, startInServer);
                                        startInNative = startInServer;
                                    }
                                }
                            }

                            if (needSyncOutBox) {
                                // Same batching for the outbox, with the flag false.
                                while (startOutServer - startOutNative > 0) {
                                    if (startOutServer - startOutNative > 200) {
                                        String rangeLog = "outbox startIdx=" + startOutNative + "  endIdx=" + (startOutNative + 200);
                                        AppUtils.log();
                                        service.sendSyncMsg(false, startOutNative, startOutNative + 200);
                                        startOutNative = startOutNative + 200;
                                    } else {
                                        String rangeLog = "outbox startIdx=" + startOutNative + "  endIdx=" + startOutServer;
                                        AppUtils.log();
                                        service.sendSyncMsg(false, startOutNative, startOutServer);
                                        startOutNative = startOutServer;
                                    }
                                }
                            }
                            // After the requests, the stored maxima are set to the server's
                            // values, even where the local ones were higher, so the next welcome
                            // compares against them.
                            srUid = new MaxIdInfo(
                                    PreferenceUtils.getString2(service.getApplicationContext()
                                            , "spNameUser", "my_uid", "")
                                    , startOutServer, startInServer);
                            String logMsg = ImDbHelper.getInstance(service.getApplicationContext()).updateOrInsertSrIds(srUid);
                            String resultLog = "inserOrUpdate SRUid------------->" + logMsg;
                            AppUtils.log();

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else if (jo.has("sync_task")) {
                    // A sync reply holds the requested messages in chat_data; they are saved
                    // together in one call.
                    List<ImTextDb> texts = new ArrayList();
                    JSONArray data = jo.getJSONArray("chat_data");
                    for (int i = 0; i < data.length(); i++) {
                        ImTextDb text = new ImTextDb(data.getJSONObject(i));
                        texts.add(text);
                    }
                    // saveTexts returns three JSON array strings: updated, inserted and failed
                    // entries, in that order. They are only counted for the log.
                    String[] results = ImDbHelper.getInstance(service.getApplicationContext()).saveTexts(texts);
                    JSONArray updateArr = new JSONArray(results[0]);
                    JSONArray insertArr = new JSONArray(results[1]);
                    JSONArray errorArr = new JSONArray(results[2]);
                    String syncLog = "receiveServerSync->update count->" + updateArr.length() + " insert count->" + insertArr.length() + " err count->" + errorArr.length();
                    AppUtils.log();
                }
                // Every text frame that parsed is broadcast as RECEIVE_SUC, including sync replies
                // and frames with neither key. rmsg is the raw payload except for chat messages.
                Intent exintent = new Intent("com.brivofen.bz.loreley.im.extra.ImReceiver");
                Bundle exbundle = new Bundle();
                exbundle.putSerializable("msgFrom", MessageCodes.ConnectionEvent.RECEIVE_SUC);
                exbundle.putString("msgData", rmsg);
                exintent.putExtras(exbundle);
                exintent.setPackage(service.getPackageName());
                service.sendBroadcast(exintent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 推送关闭
     */
    @Override
    public void onDisconnected(final ImClient websocket
            , final WebSocketFrame serverCloseFrame, final WebSocketFrame clientCloseFrame, final boolean closedByServer) {
        super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
        String logMsg = "onDisconnected closedByServer---->" + closedByServer;
        AppUtils.log();
        // closedByServer is passed on so receivers can tell which side closed the connection.
        ImSessionInfo wsInfo = new ImSessionInfo(service.currentServer, null, closedByServer, websocket.getState());
        Intent exintent = new Intent("com.brivofen.bz.loreley.im.extra.ImReceiver");
        Bundle exbundle = new Bundle();
        exbundle.putSerializable("msgFrom", MessageCodes.ConnectionEvent.DISCONNECT);
        exbundle.putSerializable("wsInfo", wsInfo);
        exintent.putExtras(exbundle);
        exintent.setPackage(service.getPackageName());
        service.sendBroadcast(exintent);
    }

    /**
     * websocket异常的时候抛出
     */
    @Override
    public void onCallbackError(final ImClient websocket, final Throwable throwable) {
        // Callback failures are only logged; nothing is broadcast.
        super.onCallbackError(websocket, throwable);
        String logMsg = "handleCallbackError cause->" + throwable.getMessage();
        AppUtils.log();
    }

    @Override
    public void onConnected(final ImClient websocket, final Map<String, java.util.List<String>> headers) {
        super.onConnected(websocket, headers);

        // Headers are rendered as a JSON-like string for the log, for example
        // {"Upgrade":"websocket"}. Multiple values of a key are joined by spaces, nothing is
        // escaped, and a null or empty map gives an empty string.
        StringBuilder sb = new StringBuilder();
        if(headers != null){
            for (Iterator<String> iterator = headers.keySet().iterator(); iterator.hasNext(); ) {
                // The opening brace is written before the first key and the closing one after the
                // last, so no braces appear when there are no keys.
                if (sb.length() == 0) {
                    sb.append('{');
                }
                String key = iterator.next();
                sb.append('"').append(key).append('"').append(':').append('"');
                List<String> values = headers.get(key);
                // A null value list yields an empty string for that key.
                for (int i = 0; values != null && i < values.size(); ++i) {
                    if (i != 0) {
                        sb.append(' ');
                    }
                    sb.append(values.get(i));
                }
                sb.append('"');
                if (iterator.hasNext()) {
                    sb.append(',');
                } else {
                    sb.append('}');
                }
            }
        }

        String logMsg = "onConnected--sb--->" + sb.toString();
        AppUtils.log();
        // Connect info has neither an error message nor a closed-by-server flag.
        ImSessionInfo wsInfo = new ImSessionInfo(service.currentServer, null, null, websocket.getState());
        Intent exintent = new Intent("com.brivofen.bz.loreley.im.extra.ImReceiver");
        Bundle exbundle = new Bundle();
        exbundle.putSerializable("msgFrom", MessageCodes.ConnectionEvent.CONNECT_SUC);
        exbundle.putSerializable("wsInfo", wsInfo);
        exintent.putExtras(exbundle);
        exintent.setPackage(service.getPackageName());
        service.sendBroadcast(exintent);
    }

    /**
     * 推送
     */
    @Override
    public void onFrameSent(final ImClient websocket, final WebSocketFrame frame) throws JSONException {
        super.onFrameSent(websocket, frame);
        // Only outgoing text frames are inspected.
        switch (frame.getOpcode()) {
            // text frame
            case 1: {
                String rmsg = frame.getPayloadText();
                JSONObject jo = new JSONObject(rmsg);
                if (jo.has("msg_type") ) {
                        // Only frames with non-empty msg_from and msg_to are tracked as chat
                        // messages; getString throws JSONException if either key is missing.
                        if(!TextUtils.isEmpty(jo.getString("msg_from")) && !TextUtils.isEmpty(jo.getString("msg_to"))){
                            ImTextDb entity = new ImTextDb(jo);
                            // The message waits here until a status_report frame with its id
                            // confirms or refuses it.
                            service.pendingMessages.add(entity);
                            Intent exintent = new Intent("com.brivofen.bz.loreley.im.extra.ImReceiver");
                            Bundle exbundle = new Bundle();
                            exbundle.putSerializable("msgFrom", MessageCodes.ConnectionEvent.SENT_SUC);
                            exbundle.putString("msgData", rmsg);
                            exintent.putExtras(exbundle);
                            exintent.setPackage(service.getPackageName());
                            service.sendBroadcast(exintent);
                        }
                }
                break;
            }
            default:
                break;
        }
    }
}

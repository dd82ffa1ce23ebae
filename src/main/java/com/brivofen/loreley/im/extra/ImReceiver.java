/*
 * Turns broadcast intents into calls on abstract callbacks that subclasses implement. onReceive
 * reads a ConnectionEvent from the "msgFrom" extra and JSON text from "msgData". When text is
 * present, it parses it and routes it either by its "msg_type" together with the event, or as a
 * sync batch when it carries "sync_task". When text is absent, no callback is reached. JSON errors
 * are printed and swallowed, so a malformed message produces no callback at all.
 */
package com.brivofen.loreley.im.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.MessageCodes.ConnectionEvent;
import com.brivofen.loreley.im.extra.MessageCodes.ReceiveType;
import com.brivofen.loreley.im.extra.MessageCodes.SendType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建简单易用，面向使用者的Receiver
 *
 */
public abstract class ImReceiver extends BroadcastReceiver {

    /**
     * 收到聊天
     */
    public abstract void onChatReceived(ImTextDb imMessage);

    /**
     * 收到报告
     */
    public abstract void onReportReceived(ImTextDb imMessage);

    /**
     * 收到提醒消息
     */
    public abstract void onRawMessage(String rawMsg);

    /**
     * 收到IMWelcomData
     */
    public abstract void onWelcome(IMWelcomData welcomeMsg);

    /**
     * 收到后台任务
     */
    public abstract void onBroadcast(String broadcastMsg);

    /**
     * 完成同步
     */
    public abstract void onSync();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only intents with the action ImSocketListener broadcasts are handled. Any other
        // action is ignored.
        if ("com.brivofen.bz.loreley.im.extra.ImReceiver".equals(action)) {

            Bundle b = intent.getExtras();
            ConnectionEvent msgFrom = (ConnectionEvent) b.getSerializable("msgFrom");
            String reciveText = b.getString("msgData");

            if (reciveText != null) {
                try {
                    // The JSONObject constructor throws JSONException on text that is not a JSON
                    // object; the catch at the end prints it and nothing is dispatched.
                    JSONObject obj = new JSONObject(reciveText);
                    // msg_type wins: an object holding both msg_type and sync_task is routed by
                    // msg_type, and the sync branch is never reached for it.
                    if (obj.has("msg_type")) {
                        String msg_type = obj.getString("msg_type");

                        // Only SENT_SUC and RECEIVE_SUC act on parsed text; other events match no
                        // case and nothing happens.
                        switch (msgFrom) {
                            case SENT_SUC: {

                                // Maps the msg_type string to a SendType, the reverse of
                                // MessageCodes.sendTypeToString; any unlisted string, e.g. "ping",
                                // becomes SEND_MSG_TYPE_CODE_unknow.
                                SendType sendType;
                                if ("sync".equals(msg_type)) {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_sync;
                                } else if ("chat".equals(msg_type)) {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_chat;
                                } else if ("report".equals(msg_type)) {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_report;
                                } else if ("offline".equals(msg_type)) {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_offline;
                                } else if ("delete".equals(msg_type)) {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_delete;
                                } else {
                                    sendType = SendType.SEND_MSG_TYPE_CODE_unknow;
                                }

                                // For sync, chat, report and offline, an ImTextDb is built from
                                // the object without invoking any callback; delete and unknow
                                // build nothing.
                                switch (sendType) {
                                    case SEND_MSG_TYPE_CODE_sync:
                                        ImTextDb sync = new ImTextDb(obj);
                                        break;
                                    case SEND_MSG_TYPE_CODE_chat:
                                        ImTextDb chat = new ImTextDb(obj);
                                        break;
                                    case SEND_MSG_TYPE_CODE_report:
                                        ImTextDb report = new ImTextDb(obj);
                                        break;
                                    case SEND_MSG_TYPE_CODE_offline:
                                        ImTextDb offline = new ImTextDb(obj);
                                        break;
                                }
                                break;
                            }

                            // 收到消息，处理收到的数据
                            case RECEIVE_SUC: {
                                // parseReceiveType compares exact strings, e.g. "status_report"
                                // gives RECEIVE_MSG_TYPE_CODE_status_report, and anything unlisted
                                // gives RECEIVE_MSG_TYPE_CODE_unknow.
                                ReceiveType receiveType = MessageCodes.parseReceiveType(msg_type);

                                switch (receiveType) {
                                    // A chat message is wrapped in an ImTextDb built from the
                                    // whole received object before it is handed to onChatReceived.
                                    case RECEIVE_MSG_TYPE_CODE_chat: {
                                        // 用户聊天信息
                                        ImTextDb msg = new ImTextDb(obj);
                                        onChatReceived(msg);
                                    }
                                        break;
                                    // A delivery receipt is also parsed into an ImTextDb and goes
                                    // to onReportReceived instead of onChatReceived.
                                    case RECEIVE_MSG_TYPE_CODE_status_report: {
                                        // 消息回执
                                        ImTextDb report = new ImTextDb(obj);
                                        onReportReceived(report);
                                    }
                                        break;
                                    // The whole received object, not a nested field, is passed to
                                    // the IMWelcomData constructor.
                                    case RECEIVE_MSG_TYPE_CODE_welcome: {
                                        IMWelcomData data = new IMWelcomData(obj);
                                        onWelcome(data);
                                    }
                                        break;
                                    // background_task and alert hand over the object re-serialized
                                    // by toString, not the original msgData text, so key order and
                                    // spacing can differ from what arrived.
                                    case RECEIVE_MSG_TYPE_CODE_background_task: {
                                        onBroadcast(obj.toString());
                                    }
                                        break;
                                    case RECEIVE_MSG_TYPE_CODE_alert: {
                                        onRawMessage(obj.toString());
                                    }
                                        break;
                                    // hud and unknow deliver nothing to the subclass.
                                    case RECEIVE_MSG_TYPE_CODE_hud:
                                        break;
                                    case RECEIVE_MSG_TYPE_CODE_unknow: {
                                        obj.toString();
                                    }
                                        break;
                                }
                            }
                            break;
                        }
                    } else if (obj.has("sync_task")) {

                        // 同步消息处理
                        List<ImTextDb> msgList = new ArrayList<ImTextDb>();
                        // getJSONArray throws JSONException when chat_data is missing or not an
                        // array, and getJSONObject does the same for a non-object element; either
                        // way onSync is skipped via the catch.
                        JSONArray chatDataArr = obj.getJSONArray("chat_data");
                        for (int i = 0; i < chatDataArr.length(); i++) {
                            JSONObject chatObj = chatDataArr.getJSONObject(i);
                            msgList.add(new ImTextDb(chatObj));
                        }
                        // onSync takes no arguments and runs only after every chat_data element
                        // parsed; an empty array still triggers it.
                        onSync();
                    }

                } catch (JSONException e) {
                    // The failure is only printed; the broadcast is otherwise dropped.
                    e.printStackTrace();
                }
            } else {

                b.getSerializable("wsInfo");

                // Without msgData, no case calls a subclass method, and RECEIVE_SUC has no case
                // here.
                switch (msgFrom) {
                    case CONNECT_SUC:
                    case SENT_SUC: {
                    }
                        break;
                    case DISCONNECT: {
                    }
                        break;
                    case WSEXCEPTION_ERR: {
                    }
                    break;
                }
            }

        }
    }
}

/*
 * Connects IM events to MainAct. A sync reloads messages from the database, and incoming chats and
 * delivery reports update the shown message. A server broadcast carrying picture data updates one
 * item in the Mine fragment. Welcome and alert messages only build a log line.
 */
package com.brivofen.loreley.act;

import com.brivofen.loreley.data.ImageData;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.IMWelcomData;
import com.brivofen.loreley.im.extra.ImReceiver;
import com.brivofen.loreley.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class MainImReceiver extends ImReceiver {
    final MainAct activity;

    MainImReceiver(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSync() {

        activity.loadMessagesFromDb();
    }

    @Override
    public void onChatReceived(ImTextDb mData) {

        activity.updateMessage(mData);

    }

    // 接受系统欢迎语
    @Override
    public void onWelcome(IMWelcomData data) {

        String message = "receiveServerWelcome->" + data.toString();
        AppUtils.logDebug();
    }

    // 接受系统通知
    @Override
    public void onRawMessage(String msg) {
        String message = "receiveServerAlert->" + msg;
        AppUtils.logDebug();
    }

    // 接受自己聊天消息到达
    @Override
    public void onReportReceived(ImTextDb mData) {

        String message = "receiveServerReport->" + mData.toString();
        AppUtils.logDebug();
        // A report counts only when its content is exactly "RECEIVED" or "DELIVERED"; any other
        // content changes nothing. The message is then re-read from the database by id, so the
        // activity gets the stored copy rather than the report object.
        if (!"REFUSED".equals(mData.getContent()) && ("RECEIVED".equals(mData.getContent()) || "DELIVERED".equals(mData.getContent()))) {
            ImDbHelper imHelper = ImDbHelper.getInstance(activity.getApplicationContext());
            activity.updateMessage(imHelper.findTextById(mData.getId()));
        }
    }

    // 接受服务广播
    @Override
    public void onBroadcast(String msg) {

        try {
            // The broadcast nests JSON inside strings. msg_content is itself a JSON object holding
            // task_type and pic_data, and pic_data is another JSON object that ImageData parses. A
            // missing key at any layer jumps to the catch, which skips the update but still logs.
            JSONObject json = new JSONObject(msg);
            String msgContent = json.getString("msg_content");
            JSONTokener picTokener = new JSONTokener(msgContent);
            JSONObject picJson = new JSONObject(picTokener);
            String taskType = picJson.getString("task_type");
            String picData = picJson.getString("pic_data");
            JSONTokener picdTokener = new JSONTokener(picData);
            JSONObject picdJson = new JSONObject(picdTokener);
            if (activity.mineFragment != null) {
                activity.mineFragment.updateItem(new ImageData().parseJson(picdJson.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String message = "receiveServerBgTask->" + msg;
        AppUtils.logDebug();
    }
}

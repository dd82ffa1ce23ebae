package com.brivofen.loreley.im;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * ImListener的适配类: ImClient回调ImListener, 这里转给下面同名空方法, 子类按需覆盖
 */
public abstract class ImMessageListener implements ImListener {

    public void onConnected(ImClient websocket, Map<String, List<String>> headers) {
    }

    public void onError(ImClient websocket, ImErrorCode cause) {
    }

    public void onFrame(ImClient websocket, WebSocketFrame frame) throws JSONException {
    }

    public void onFrameSent(ImClient websocket, WebSocketFrame frame) throws JSONException {
    }

    public void onDisconnected(ImClient websocket, WebSocketFrame serverCloseFrame,
            WebSocketFrame clientCloseFrame, boolean closedByServer) {
    }

    public void onCallbackError(ImClient websocket, Throwable cause) {
    }

    @Override
    public final void onHandshake(ImClient imClient, Map<String, List<String>> headers) {
        onConnected(imClient, headers);
    }

    @Override
    public final void onAuthResult(ImClient imClient, ImErrorCode code) {
        onError(imClient, code);
    }

    @Override
    public final void onReply(ImClient imClient, WebSocketFrame frame) throws JSONException {
        onFrame(imClient, frame);
    }

    @Override
    public final void onFailure(ImClient imClient, Throwable cause) {
        onCallbackError(imClient, cause);
    }

    @Override
    public final void onMessage(ImClient imClient, WebSocketFrame frame) throws JSONException {
        onFrameSent(imClient, frame);
    }

    @Override
    public final void onUpdate(ImClient imClient, WebSocketFrame frame, WebSocketFrame ws, boolean flag) {
        onDisconnected(imClient, frame, ws, flag);
    }
}

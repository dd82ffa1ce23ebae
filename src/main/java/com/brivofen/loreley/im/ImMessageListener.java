/*
 * Every callback has a body that does nothing. onFrame and onFrameSent are declared to throw
 * JSONException, so overrides can parse frame payloads as JSON without catching that exception
 * themselves.
 */
package com.brivofen.loreley.im;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * ImListener的适配类: 每个回调都是空方法, 子类按需覆盖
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

    /**
     * Gets both close frames and closedByServer, which tells which side started the close.
     */
    public void onDisconnected(ImClient websocket, WebSocketFrame serverCloseFrame,
            WebSocketFrame clientCloseFrame, boolean closedByServer) {
    }

    public void onCallbackError(ImClient websocket, Throwable cause) {
    }
}

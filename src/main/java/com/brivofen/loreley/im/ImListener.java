package com.brivofen.loreley.im;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * ImClient检测事件回调
 *
 */
public interface ImListener {
    
    //连接成功时触发
    void onConnected(ImClient imClient, Map<String, List<String>> headers);
    
    //连接或通信出错时触发
    void onError(ImClient imClient, ImErrorCode code);
    
    //收到ws服务器回复时触发
    void onFrame(ImClient imClient, WebSocketFrame frame) throws JSONException;

    //发生异常时触发
    void onCallbackError(ImClient imClient, Throwable cause);
    
    //帧发送到ws服务器后触发
    void onFrameSent(ImClient imClient, WebSocketFrame frame) throws JSONException;
    
    /**
     * Unlike onFrame and onFrameSent, this declares no JSONException, so implementations must handle
     * parse errors themselves.
     */
    void onDisconnected(ImClient imClient, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame,
            boolean closedByServer);


}

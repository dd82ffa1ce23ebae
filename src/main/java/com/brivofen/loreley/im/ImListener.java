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
    void onHandshake(ImClient imClient, Map<String, List<String>> headers);
    
    //需要验证身份时触发
    void onAuthResult(ImClient imClient, ImErrorCode code);
    
    //收到ws服务器回复时触发
    void onReply(ImClient imClient, WebSocketFrame frame) throws JSONException;

    //发生异常时触发
    void onFailure(ImClient imClient, Throwable cause);
    
    //收到ws服务器推送的消息时触发
    void onMessage(ImClient imClient, WebSocketFrame frame) throws JSONException;
    
    /**
     * Unlike onReply and onMessage, this declares no JSONException, so implementations must handle
     * parse errors themselves.
     */
    void onUpdate(ImClient imClient, WebSocketFrame frame, WebSocketFrame ws, boolean flag);


}

package com.brivofen.loreley.im.extra;

import com.brivofen.loreley.im.ImState;

import java.io.Serializable;

/**
 * im连接参数
 *
 */
public final class ImSessionInfo implements Serializable {
    
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1L;
    
    /*用于im通信的账号*/
    private String account;
    
    /**
     * Serializable fields. ImState, being an enum, serializes by name.
     */
    private String uid;
    
    /*socket连接状态*/
    private Boolean connected;

    private ImState state;
    
    
    /**
     * im连接参数
     * 
     * @param uid 用户uid
     * @param account 用户im账号
     * @param connected 是否已连接
     * @param state 连接状态
     */
    public ImSessionInfo(String uid, 
                         String account, 
                         Boolean connected, 
                         ImState state) {

        // null when not known (onError, onConnected).
        this.connected = connected;
        this.account = account;
        this.uid = uid;
        this.state = state;
    }

    /**
     * Leaves every field null.
     */
    public ImSessionInfo() {}

}

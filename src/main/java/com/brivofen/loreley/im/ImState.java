package com.brivofen.loreley.im;

/**
 * ImClient的连接状态枚举
 *
 */
public enum ImState {
    /**
     * Listed in lifecycle order, from creation through to closed.
     */
    CREATED,    //实例初始化完成(对象刚刚被创建)
    CONNECTING, //正在进行Socket连接和WebSocket握手
    OPEN,       //已经连接成功
    CLOSING,    //正在逐步断开连接(正在WebSocket断开的关闭握手)
    CLOSED      //连接已经断开
}

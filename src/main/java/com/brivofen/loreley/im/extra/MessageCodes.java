/*
 * Defines the enums that tag IM traffic and converts between message-type strings and those enums.
 * ReceiveType classifies incoming msg_type values through parseReceiveType. SendType names
 * outgoing operations, and sendTypeToString turns them back into strings. ConnectionEvent labels
 * what happened on the connection. Both conversions fold anything unrecognised into an unknow
 * constant or the empty string.
 */
package com.brivofen.loreley.im.extra;

public final class MessageCodes {
    //从服务器收到的消息
    public static enum ReceiveType {
        RECEIVE_MSG_TYPE_CODE_alert,
        RECEIVE_MSG_TYPE_CODE_background_task,
        RECEIVE_MSG_TYPE_CODE_chat,
        RECEIVE_MSG_TYPE_CODE_hud,
        RECEIVE_MSG_TYPE_CODE_status_report,
        RECEIVE_MSG_TYPE_CODE_welcome,
        RECEIVE_MSG_TYPE_CODE_unknow,
    }
    
    //发送给服务器的进行操作的消息类型
    public static enum SendType {
        SEND_MSG_TYPE_CODE_sync,
        SEND_MSG_TYPE_CODE_chat,
        SEND_MSG_TYPE_CODE_report,//消息回执
        SEND_MSG_TYPE_CODE_offline,
        SEND_MSG_TYPE_CODE_unknow,
        SEND_MSG_TYPE_CODE_delete,
    }
    
    /**
     * ImReceiver parses message text only for SENT_SUC and RECEIVE_SUC.
     */
    public static enum ConnectionEvent {
        SENT_SUC,//发送数据成功
        RECEIVE_SUC,         //收到数据成功
        CONNECT_SUC,       //连接成功
        WSEXCEPTION_ERR,   //发生异常
        DISCONNECT,
    }
    
    /**
     * Comparisons are exact and case-sensitive with the literal first, so null falls through to
     * unknow rather than throwing; e.g. "Chat" gives RECEIVE_MSG_TYPE_CODE_unknow.
     */
    public static final ReceiveType parseReceiveType(String receiveTypeStr){
        ReceiveType receiveType;
        if("alert".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_alert;
        } else if("background_task".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_background_task;
        }else if("chat".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_chat;
        }else if("hud".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_hud;
        }else if("status_report".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_status_report;
        }else if("welcome".equals(receiveTypeStr)){
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_welcome;
        }else{
            receiveType = ReceiveType.RECEIVE_MSG_TYPE_CODE_unknow;
        }
        return receiveType;
    }
    /**
     * Gives the string for a SendType; unknow yields "", and a null argument throws
     * NullPointerException from the enum switch.
     */
    public static String sendTypeToString(SendType sendType){
        switch(sendType){
        case SEND_MSG_TYPE_CODE_chat:
        return "chat";
            
        case SEND_MSG_TYPE_CODE_delete:
        return "delete";
            
        case SEND_MSG_TYPE_CODE_offline:
        return "offline";
       
        case SEND_MSG_TYPE_CODE_report:
        return "report";
            
        case SEND_MSG_TYPE_CODE_sync:
        return "sync";
        
        case SEND_MSG_TYPE_CODE_unknow:
        default:
        return "";
        }
    }
}

/*
 * A checked exception that carries only a message; ImMessageListener.onError receives it as the
 * cause.
 */
package com.brivofen.loreley.im;

/**
 * ImClient连接或通信出错
 */
public class ImErrorCode extends Exception {
    private static final long serialVersionUID = 1L;

    public ImErrorCode(String msg) {
        super(msg);
    }
}

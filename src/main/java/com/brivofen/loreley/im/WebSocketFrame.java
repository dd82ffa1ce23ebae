/*
 * Holds one WebSocket frame as its header flags, opcode and payload bytes. The factories build
 * final frames with no reserved bits set for text, close, ping and pong. Getters let callers read
 * a received frame's fields and its payload as text.
 */
package com.brivofen.loreley.im;

import java.io.UnsupportedEncodingException;

/**
 * RFC6455数据帧: 1 text, 2 binary, 8 close, 9 ping, 10 pong
 */
public class WebSocketFrame {
    private boolean fin;
    private boolean rsv1;
    private boolean rsv2;
    private boolean rsv3;
    private int opcode;
    private byte[] payload;

    /**
     * The constructor is package-private, so code outside the package can get frames only from the
     * static factories.
     */
    WebSocketFrame(boolean fin, boolean rsv1, boolean rsv2, boolean rsv3, int opcode, byte[] payload) {
        this.fin = fin;
        this.rsv1 = rsv1;
        this.rsv2 = rsv2;
        this.rsv3 = rsv3;
        this.opcode = opcode;
        this.payload = payload;
    }

    public static WebSocketFrame createTextFrame(String text) {
        return new WebSocketFrame(true, false, false, false, 1, MaskUtil.toBytes(text));
    }

    /**
     * 关闭帧: 2字节状态码(如1000)
     */
    public static WebSocketFrame createCloseFrame(int code) {
        // The code is written big-endian in two bytes: 1000 gives 0x03 then 0xE8. The byte casts
        // drop any bits above the low 16.
        return new WebSocketFrame(true, false, false, false, 8, new byte[]{(byte) (code >> 8), (byte) code});
    }

    public static WebSocketFrame createPingFrame() {
        return new WebSocketFrame(true, false, false, false, 9, new byte[0]);
    }

    /**
     * The payload array is stored as given, so a pong can echo a ping's payload byte for byte.
     */
    public static WebSocketFrame createPongFrame(byte[] payload) {
        return new WebSocketFrame(true, false, false, false, 10, payload);
    }

    public int getOpcode() {
        return opcode;
    }

    public boolean isFin() {
        return fin;
    }

    public boolean isRsv1() {
        return rsv1;
    }

    public boolean isRsv2() {
        return rsv2;
    }

    public boolean isRsv3() {
        return rsv3;
    }

    public byte[] getPayload() {
        return payload;
    }

    public int getPayloadLength() {
        // A null payload counts as length 0, while getPayloadText returns null for it.
        return payload == null ? 0 : payload.length;
    }

    public String getPayloadText() {
        if (payload == null) {
            return null;
        }
        try {
            // Decodes as UTF-8, the same charset MaskUtil.toBytes encodes text frames with.
            return new String(payload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}

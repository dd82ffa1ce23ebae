package com.brivofen.loreley.im;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 将WebSocketFrame对象转换成对应的字节数据输出
 */
final class ImFrameOutputStream extends FilterOutputStream {
    /**
     * Constructor.
     */
    public ImFrameOutputStream(OutputStream out) {
        super(out);
    }
    
    /**
     * 将WebSocketFrame对象按RFC6455定义的规则, 输出相应的字节数据输出
     * 
     * @throws IOException
     *             If an I/O error occurred.
     */
    public final void writeFrame(WebSocketFrame frame) throws IOException {
        // FIN, RSV1, RSV2, RSV3, and Opcode (1 byte)
        int b = 0;
        // First byte: FIN 0x80, RSV1-3 0x40/0x20/0x10, opcode in the low 4 bits. A final text
        // frame with opcode 1 gives 0x81.
        b |= frame.isFin() ? 128 : 0;
        b |= frame.isRsv1() ? 64 : 0;
        b |= frame.isRsv2() ? 32 : 0;
        b |= frame.isRsv3() ? 16 : 0;
        // Masking with 15 keeps an oversized opcode from spilling into the flag bits.
        b |= (frame.getOpcode() & 15);
        write(b);
        
        // Payload len  |  Extended payload length  |  Extended payload length continued, if payload len == 127
        // 第二字节: 最高位为掩码标志, 其余7位为数据长度(126: 随后2字节表示长度, 127: 随后8字节表示长度)
        b = frame.getPayloadLength() <= 125 ? (frame.getPayloadLength() | 0x80) : (frame.getPayloadLength() <= 0xffff ? 0xfe : 0xff);
        write(b);
        
        // Lengths 126..65535 use 2 big-endian bytes, so 300 becomes 0x01 0x2C. Longer lengths use
        // 8 bytes. The length is an int, so the top four are always zero.
        if (frame.getPayloadLength() > 125) {
            if (frame.getPayloadLength() <= 0xffff) {
                write((frame.getPayloadLength() >> 8) & 0xff);
                write(frame.getPayloadLength() & 0xff);
            } else {
                write(0);
                write(0);
                write(0);
                write(0);
                write((frame.getPayloadLength() >> 24) & 0xff);
                write((frame.getPayloadLength() >> 16) & 0xff);
                write((frame.getPayloadLength() >> 8) & 0xff);
                write(frame.getPayloadLength() & 0xff);
            }
        }
        
        // Mask-key
        byte[] key = MaskUtil.generateMaskKey();
        // The second byte always sets the mask bit, so a 4-byte key must always follow. RFC 6455
        // requires frames sent by a client to be masked.
        write(key);

        // Payload data: (x + y) bytes
        // 其中: 只有数据经过掩码处理
        //       而包头中的数据(如FIN等标志, 数据长度等)无需MASK处理
        byte[] payload = frame.getPayload();
        // A null payload writes no data bytes, so the length in the header must be 0 for the frame
        // to stay well formed.
        if (payload != null) {
            // 数据经过掩码处理
            for (int i = 0; i < payload.length; i++) {
                //mask处理方法：对源数据按字节异或其掩码的字节(按32位循环使用)
                int n = payload[i] ^ key[i % 4];
                // XOR of signed bytes can be negative. Only the low 8 bits are sent, so 0x48 ^
                // 0x21 sends 0x69.
                write(n & 0xff);
            }
        }
    }
    
    public final void writeString(String value) throws IOException {
        // Writes the bytes with no frame header and no mask.
        write(MaskUtil.toBytes(value));
    }
    
}

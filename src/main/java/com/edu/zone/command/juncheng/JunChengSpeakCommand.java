/*
 * Encodes text as a binary frame made of fixed bytes, the address, a control value derived from
 * time, two length fields, the GBK text and a trailing checksum byte.
 */
package com.edu.zone.command.juncheng;

import com.edu.zone.command.Command;
import com.edu.zone.utils.HexUtils;

import java.util.Arrays;

/**
 * 说话的指令的封装类
 *
 */
public class JunChengSpeakCommand extends Command {

    /**
     * 播放次数，写入控制域
     */
    private Integer time;

    /**
     * 指令内容，以 GBK 编码发送
     */
    private String content;

    /**
     * 逻辑地址
     */
    private Integer addr;

    public JunChengSpeakCommand(String content, Integer addr) {
        this.content = content;
        this.addr = addr;
    }

    /**
     * time must be set before this runs, since time * 4 unboxes it; the factory sets 0, which
     * gives control byte 3.
     */
    @Override
    public byte[] getContent() throws Exception {
        // 内容长度
        byte[] charBytes = content.getBytes("GBK");
        // Example: text 'AB' gives 2 GBK bytes, contentLength 5 and count 3+3+5+1+3 = 15; the text
        // fills indices 9 and 10, indices 11 to 13 stay zero, and index 14 holds the checksum.
        int contentLength = 2 + 1 + charBytes.length;
        // 包长度
        int count = 3 + 3 + contentLength + 1 + 3;
        byte[] retArr = new byte[count];
        // 包头
        retArr[0] = (byte) 0xFE;
        // 逻辑地址
        retArr[1] = (byte) (addr & 0xFF);
        // 控制域
        retArr[2] = (byte) ((time * 4) + 3);
        // 字节长度
        retArr[3] = (byte) ((contentLength + 3) & 0xff);
        // 帧数据
        retArr[4] = (byte) 0xfd;
        retArr[5] = 0;
        // Length fields keep only the low 8 bits, so a contentLength of 260 is written as 4.
        retArr[6] = (byte) (contentLength & 0xff);
        retArr[7] = 1;
        // 文本播放模式：GBK
        retArr[8] = 1;
        // Text starts at index 9, after nine fixed bytes; the checksum then covers indices 4
        // through count - 2, leaving out the first four bytes.
        for (int i = 0; i < charBytes.length; i++) {
            retArr[i + 9] = charBytes[i];
        }
        // 校验码
        retArr[count - 1] = HexUtils.XOR(Arrays.copyOfRange(retArr, 4, count - 1));
        return retArr;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}

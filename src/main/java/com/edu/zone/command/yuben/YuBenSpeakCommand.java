/*
 * Builds the YuBen speak command string from a command code, sequence number, play setting, GBK
 * text and speaker address, framed by 'H' and 'W' with a checksum. The two-argument constructor
 * leaves seq and addr unset, so setSeq and setAddr must be called before getCommand, as the
 * factory does.
 */
package com.edu.zone.command.yuben;

import com.edu.zone.utils.HexUtils;

/**
 * 该命令结构的封装类
 *
 * @see DefaultCommand
 */
public class YuBenSpeakCommand extends DefaultCommand {

    /**
     * 命令序列号，8位数字字符串
     */
    private String seq;

    /**
     * 音箱地址，两位十六进制字符串
     */
    private String addr;

    /**
     * 音箱播放设置，两位十六进制字符串，默认 "01"
     */
    private String count = "01";

    /**
     * 文字内容
     */
    private String content;

    /**
     * 命令码
     */
    private String command;

    public YuBenSpeakCommand(CommandType commandType, String content) {
        this.content = content;
        this.command = commandType.getHex();
    }

    /**
     * Takes every field already formatted; no padding or range check is applied here.
     */
    public YuBenSpeakCommand(CommandType commandType, String seq, String content, String addr, String count) {
        this.addr = addr;
        this.command = commandType.getHex();
        this.content = content;
        this.count = count;
        this.seq = seq;
    }

    /**
     * 组装为最后使用的指令：
     * "H" + 命令码、序列号、播放设置、GBK 文本的十六进制、地址 + 异或校验的十六进制（大写） + "W"
     *
     * @return
     * @throws Exception
     */
    @Override
    public String getCommand() throws Exception {
        // StringBuffer appends a null field as the text 'null', so an unset seq or addr ends up in
        // both the command and the checksum.
        byte[] chars = content.getBytes("GBK");
        StringBuffer sb = new StringBuffer();
        sb.append(command);
        sb.append(seq);
        sb.append(count);
        sb.append(HexUtils.byte2Hex(chars));
        sb.append(addr);
        // The checksum is taken over the body string before 'H' is added, so neither 'H' nor 'W'
        // is covered.
        byte[] result = {HexUtils.XOR(sb.toString())};

        sb = new StringBuffer("H").append(sb.toString());
        // Only the checksum is upper-cased; the address keeps the case setAddr received, which is
        // lowercase when it comes from the factory.
        sb.append(HexUtils.byte2Hex(result).toUpperCase());
        sb.append("W");
        return sb.toString();
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "SpeakCommand{" +
                "command='" + command + '\'' +
                ", seq='" + seq + '\'' +
                ", content='" + content + '\'' +
                ", addr='" + addr + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}

/*
 * Builds YuBen speak commands and fills the fixed-width text fields the command string expects: an
 * eight-digit sequence, a two-digit hex address and a play count of '01'. Sequence numbers come
 * either from the static SEQ counter, shared by all factory instances, or from the caller.
 */
package com.edu.zone.command.yuben;

import com.edu.zone.command.Command;
import com.edu.zone.command.CommandFactory;

public class YuBenCommandFactory extends CommandFactory {

    /**
     * 命令序列号，每创建一条指令递增一次
     */
    public static int SEQ = 10;

    @Override
    public Command createSpeakCommand(String content, int addr) {
        YuBenSpeakCommand speakCommand = new YuBenSpeakCommand(YuBenSpeakCommand.CommandType.SpeakText, content);
        // Post-increment uses the current value and then advances it, so the first command gets
        // '00000010'.
        speakCommand.setSeq(this.int2StrSeq(SEQ++));
        speakCommand.setAddr(this.int2HexStr(addr));
        speakCommand.setCount(this.int2HexStr(1));
        return speakCommand;
    }

    /**
     * 可传入指定的序列号创建指令
     *
     * @param content
     * @param addr
     * @param seq
     * @return
     */
    public Command createSpeakCommand(String content, int addr, int seq) {
        YuBenSpeakCommand speakCommand = new YuBenSpeakCommand(YuBenSpeakCommand.CommandType.SpeakText, content);
        speakCommand.setSeq(this.int2StrSeq(seq));
        speakCommand.setAddr(this.int2HexStr(addr));
        speakCommand.setCount(this.int2HexStr(1));
        return speakCommand;
    }

    /**
     * Keeps the last eight decimal digits and left-pads with zeros: 10 gives '00000010', and
     * 123456789 gives '23456789'.
     */
    private String int2StrSeq(int value) {
        String seq = String.valueOf(value % 100000000);
        int seqLength = seq.length();
        StringBuffer seqBuf = new StringBuffer();
        for (int i = 8 - seqLength; i > 0; i--) {
            seqBuf.append("0");
        }
        return seqBuf.append(seq).toString();
    }

    /**
     * Values above 255 throw; others become two lowercase hex digits, so 10 gives '0a' and 200
     * gives 'c8'.
     */
    private String int2HexStr(int value) {
        if (value > 255) {
            throw new RuntimeException("prams wrong ");
        }
        String hex = Integer.toHexString(value);
        if (hex.length() < 2) {
            return "0" + hex;
        }
        return hex;
    }

}

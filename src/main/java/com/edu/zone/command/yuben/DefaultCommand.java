/*
 * Adapts string-based commands to Command: subclasses build a command string, and getContent
 * returns its bytes in the platform default charset. CommandType holds the two-character hex
 * command codes placed at the start of those strings.
 */
package com.edu.zone.command.yuben;

import com.edu.zone.command.Command;

/**
 * 指令抽象类，提供了提供命令值的 getCommand() 方法，
 * 需要子类实现。其 getContent() 方法，实现了将子类封装好的 command 转变成可发送的 byte[] 数组
 *
 */
public abstract class DefaultCommand extends Command {

    @Override
    public byte[] getContent() throws Exception {
        return getCommand().getBytes();
    }

    /**
     * 子类需要实现此方法，返回组装好的命令行用于发送
     */
    public abstract String getCommand() throws Exception;


    public enum CommandType {
        SpeakText("B3"),
        SetVolume("B5");

        private String hex;

        private CommandType(String hex) {
            this.hex = hex;
        }

        /**
         * 获取命令的16进制
         */
        public String getHex() {
            return hex;
        }
    }
}

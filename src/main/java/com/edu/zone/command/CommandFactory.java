/*
 * Abstract factory that turns text and a device address into a speak command.
 */
package com.edu.zone.command;

/**
 * 构建指令的工厂类
 *
 */
public abstract class CommandFactory {

    public abstract Command createSpeakCommand(String content, int addr);

}

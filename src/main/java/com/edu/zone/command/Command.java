/*
 * Base type for device instructions; each subclass encodes itself into the bytes sent.
 */
package com.edu.zone.command;

/**
 * 命令抽象类，所有的指令封装模块都继承于此类
 *
 */
public abstract class Command {

    public abstract byte[] getContent() throws Exception;
}

/*
 * Builds JunCheng speak commands and sets time to zero, which getContent needs because it unboxes
 * time.
 */
package com.edu.zone.command.juncheng;

import com.edu.zone.command.Command;
import com.edu.zone.command.CommandFactory;

public class JunChengCommandFactory extends CommandFactory {

    @Override
    public Command createSpeakCommand(String content, int addr) {
        JunChengSpeakCommand cmd = new JunChengSpeakCommand(content, addr);
        cmd.setTime(0);
        return cmd;
    }

}

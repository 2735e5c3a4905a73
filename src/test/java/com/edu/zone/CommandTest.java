/*
 * Checks the speaker command encoders against frames worked out by hand, plus the fixed channel
 * commands from BroadcastCommand. The YuBen tests touch the static YuBenCommandFactory.SEQ, so
 * each one sets or records it rather than relying on test order.
 */
package com.edu.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.edu.zone.command.juncheng.JunChengCommandFactory;
import com.edu.zone.command.yuben.YuBenCommandFactory;
import com.edu.zone.command.yuben.YuBenSpeakCommand;
import com.edu.zone.tts.BroadcastCommand;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CommandTest {

    @Test
    public void junChengFrameCarriesTheGbkTextAndItsChecksum() throws Exception {
        byte[] frame = new JunChengCommandFactory().createSpeakCommand("你好", 5).getContent();
        // FD^07^01^01^C4^E3^BA^C3 = A4
        assertArrayEquals(new byte[] {(byte) 0xFE, 5, 3, 10, (byte) 0xFD, 0, 7, 1, 1,
                (byte) 0xC4, (byte) 0xE3, (byte) 0xBA, (byte) 0xC3, 0, 0, 0, (byte) 0xA4}, frame);
    }

    @Test
    public void yuBenCommandTakesTheNextSequenceNumber() throws Exception {
        // SEQ is static and shared across tests, so it is pinned first; one two-argument call then
        // moves it from 10 to 11.
        YuBenCommandFactory.SEQ = 10;
        YuBenSpeakCommand command = (YuBenSpeakCommand) new YuBenCommandFactory().createSpeakCommand("你好", 5);
        assertEquals(11, YuBenCommandFactory.SEQ);
        // B3^00^00^00^10^01^C4^E3^BA^C3^05 = F9
        String expected = "HB30000001001c4e3bac305F9W";
        assertEquals(expected, command.getCommand());
        // getContent() must be exactly the command string's ASCII bytes.
        assertArrayEquals(expected.getBytes(StandardCharsets.US_ASCII), command.getContent());
    }

    @Test
    public void yuBenChecksumKeepsTwoDigitsAndAddressStaysInOneByte() throws Exception {
        // SEQ is recorded so the check below can show that this three-argument call, which
        // supplies its own 10, leaves the counter alone; its XOR of 0x0F must still print as two
        // digits, 0F, not F.
        int seq = YuBenCommandFactory.SEQ;
        // B3^00^00^00^10^01^C4^E3^BA^C3^F3 = 0F
        assertEquals("HB30000001001c4e3bac3f30FW",
                ((YuBenSpeakCommand) new YuBenCommandFactory().createSpeakCommand("你好", 0xF3, 10)).getCommand());
        assertEquals(seq, YuBenCommandFactory.SEQ);
        // 256 does not fit the one-byte address and must throw.
        assertThrows(RuntimeException.class, () -> new YuBenCommandFactory().createSpeakCommand("你好", 256, 10));
    }

    @Test
    public void channelCommandsAddressOneChannel() {
        // Channel 10 is written as the two hex digits 0A; the open and emergency commands differ
        // only in their last byte.
        assertEquals("AA03000AFF", BroadcastCommand.getChannelOpenCmd(10));
        assertEquals("AA03000AFE", BroadcastCommand.getChannelEmgCmd(10));
    }
}

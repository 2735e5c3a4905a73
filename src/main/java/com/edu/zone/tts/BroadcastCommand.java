/*
 * Holds hex command strings: fixed ones for all channels and formatted ones for a single channel.
 */
package com.edu.zone.tts;

import java.util.Locale;

public class BroadcastCommand {

	// 全部通道命令
	public static final String CMD_OPEN_ALL = "AA0300FF";
	public static final String CMD_EMG_ALL = "AA0300FE";
	public static final String CMD_CLOSE_ALL = "AA0300FC";

	// 单通道命令
	public static String getChannelOpenCmd(int channel) {
		// Channel 10 formats as 0a and is uppercased to AA03000AFF; a channel of -1 formats as
		// ffffffff.
		return String.format("AA0300%02xFF", channel).toUpperCase(Locale.getDefault());
	}

	public static String getChannelEmgCmd(int channel) {
		return String.format("AA0300%02xFE", channel).toUpperCase(Locale.getDefault());
	}
}

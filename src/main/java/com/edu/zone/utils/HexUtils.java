/*
 * Converts between hex strings and bytes and computes a single-byte XOR over a byte sequence.
 */
package com.edu.zone.utils;

public class HexUtils {
	
	/**
	 * Folds every byte into the first, so data must hold at least one byte; for example {0x01,
	 * 0x03} gives 0x02.
	 */
	public static byte XOR(byte [] data) {
		byte result = data[0];
		for (int i = 1; i < data.length; i++) {
			result ^= data[i];
		}
		return result;
	}
	
	public static byte XOR(String hex) {
		byte[] data = HexUtils.hexToByteArray(hex);
		byte result = data[0];
		for (int i = 1; i < data.length; i++) {
			result ^= data[i];
		}
		return result;
	}

    public static byte[] hexToByteArray(String hex) {
        int byteLen = hex.length() / 2; // 每两个字符描述一个字节
        // An odd-length string gets a leading zero so the pairs stay aligned; for example ABC
        // becomes 0ABC and yields {0x0A, 0xBC}.
        if (hex.length() % 2 == 1) {
        	byteLen += 1;
        	hex = "0" + hex;
        }
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            ret[i] = hexToByte(hex.substring(i * 2, i * 2 + 2));
        }
        return ret;
    }
    
    /** 
     * 将二进制转换成16进制 
     *  
     * @param b 
     * @return 十六进制字符串
     */  
    public static String byte2Hex(byte b) {
        // Masking with 0xFF stops sign extension, but single digits are not padded, so 0x0A gives
        // "a".
        return Integer.toHexString(b & 0xFF);
    }
    
    // 16进制字符串转字节
    public static byte hexToByte(String hex) {
    	// Values above 7F wrap to negative bytes; for example FF gives -1.
    	return (byte) Integer.parseInt(hex, 16);
    }
    
    /** 
     * 将二进制转换成16进制 
     *  
     * @param b 
     * @return 十六进制字符串
     */  
    public static String byte2Hex(byte[] b) {
        StringBuffer sb = new StringBuffer();  
        for (int n = 0; n < b.length; n++) {  
            String stmp = Integer.toHexString(b[n] & 0xFF);  
            // Single digits are zero-padded, so {0x0A, 0xFF} gives "0aff".
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);  
        }  
        return sb.toString();
    }
}

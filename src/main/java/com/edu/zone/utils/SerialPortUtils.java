/*
 * Process-wide holder of one serial port opened at 9600 baud. init opens the given device path and
 * closes any port already open first. sendData writes and flushes whole byte arrays to the port.
 * ZoneService and TextToSpeechTask both reach it through getInstance.
 */
package com.edu.zone.utils;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;

/**
 *
 * 串口类
 *
 */
public class SerialPortUtils {

    private static final int BAUDRATE = 9600;
    private static SerialPortUtils INSTANCE;
    private SerialPort serialPort;

    private SerialPortUtils() {
    }

    public static SerialPortUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SerialPortUtils();
        }
        return INSTANCE;
    }
    
    public void init(String port) throws Exception {
        if (serialPort != null) {
        	close();
        }
        try {
            // 打开串口
            serialPort = new SerialPort(new File(port), BAUDRATE, 0);
        } catch (Exception e) {
        	// The port is reset to null on failure so that isInited reports false, and the error
        	// is then rethrown to the caller.
        	serialPort = null;
        	throw e;
        }
    }

    public boolean isInited() {
        return serialPort != null;
    }

	public void close() {
		if (serialPort != null) {
    		// Errors while closing are ignored; if any close step throws, serialPort keeps its
    		// reference.
    		try {
    			serialPort.getInputStream().close();
    			serialPort.getOutputStream().close();
    			serialPort.close();
                serialPort = null;
			} catch (Exception e) {
			}
    	}
	}

    public void sendData(byte[] data) throws IOException {
    	// A null or empty array returns without writing anything.
    	if (data == null || data.length == 0) {
            return;
        }
        try {
            serialPort.getOutputStream().write(data);
            serialPort.getOutputStream().flush();
        } catch (IOException e) {
            throw e;
        }
    }
}

/*
 * Stand-in for the serial port library's SerialPort, whose JNI part can't run here. It opens an
 * existing device file for reading and writing; it sets no baud rate or line settings.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

    private final FileInputStream inputStream;
    private final FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        // Checked first, so that no file is ever created.
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            throw new IOException("Cannot open serial port " + device);
        }
        inputStream = new FileInputStream(device);
        try {
            // Opened for appending so written frames stay in the file to be read back; the library
            // writes to the device through its opened descriptor.
            outputStream = new FileOutputStream(device, true);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        outputStream.close();
    }
}

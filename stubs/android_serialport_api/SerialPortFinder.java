/*
 * Stand-in for the serial port library's SerialPortFinder: it lists the device files of the
 * drivers that /proc/tty/drivers marks as serial.
 */
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> devices = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // name, device root (such as /dev/ttyS), major, minors, type
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 5 || !"serial".equals(fields[fields.length - 1])) {
                    continue;
                }
                File[] files = new File(fields[1]).getParentFile().listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.getPath().startsWith(fields[1])) {
                        devices.add(file.getPath());
                    }
                }
            }
        } catch (IOException e) {
            // No driver list: no devices.
        }
        // Sorted here; the library returns paths in driver-list order.
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }
}

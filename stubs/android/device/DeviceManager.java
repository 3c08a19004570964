package android.device;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the handheld maker's system service android.device.DeviceManager (not in AOSP).
 * Keys "File-<path>" read and write that file. Every other key is a device setting kept in this
 * process (all instances share them). A setting that was never set, or a file that can't be read,
 * reads as "" (as an unset system property does), so "pwv.project" is "" and the library takes
 * its default reader path.
 */
public class DeviceManager {
    private static final Map<String, String> settings = new ConcurrentHashMap<>();
    private static final String FILE = "File-";

    public DeviceManager() {
    }

    public String getSettingProperty(String key) {
        if (key == null) return null;
        if (key.startsWith(FILE)) {
            File f = new File(key.substring(FILE.length()));
            try {
                return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
            } catch (IOException e) {
                return "";
            }
        }
        String value = settings.get(key);
        return value == null ? "" : value;
    }

    public boolean setSettingProperty(String key, String value) {
        if (key == null) return false;
        if (key.startsWith(FILE)) {
            try (FileOutputStream out = new FileOutputStream(key.substring(FILE.length()))) {
                out.write(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        if (value == null) {
            settings.remove(key);
        } else {
            settings.put(key, value);
        }
        return true;
    }

    public String getDeviceId() {
        return Build.SERIAL;
    }

    /**
     * Installing needs the system package installer, which a host doesn't have: always false.
     */
    public boolean installApplication(String apkPath) {
        return false;
    }
}

/*
 * Runs one end-to-end inventory over the serial path. A temporary file plays the serial port, and
 * a temporary tag list, named by the nexusrfid.tags system property, supplies the tags the module
 * reports. The test connects through the TransManager singleton, sets power and starts inventory
 * on the ProtocolReaderManager singleton, then polls until its callback has seen both tags. Both
 * singletons and the property outlive the test, so tearDown closes the connection and clears the
 * property.
 */
package com.obrovik.usdk.io.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.io.utils.ConnMethod;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The grip (UProtocol) path: ProtocolReaderManager's command frames go through TransManager and
 * the serial port to the serial stand-in module, which answers them and reports the tags of the
 * nexusrfid.tags file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GripSerialInventoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TransManager.getInstance().close();
        System.clearProperty("nexusrfid.tags");
    }

    @Test
    public void connectsSetsPowerAndReadsTagsOverTheSerialFrames() throws Exception {
        File tags = tmp.newFile("tags.txt");
        // The file holds two lines of EPC,rssi with the RSSI in dBm, and the checks below expect
        // exactly these EPCs and values.
        Files.write(tags.toPath(), "E20000000000000000000001,-48\nE2000000000000000000BEEF,-71\n".getBytes());
        System.setProperty("nexusrfid.tags", tags.getAbsolutePath());
        File port = tmp.newFile("ttyGrip");

        ProtocolReaderManager reader = ProtocolReaderManager.getInstance();
        // Callbacks fill these while the test thread polls them, hence the concurrent map and the
        // atomic counter.
        final Map<String, Integer> seen = new ConcurrentHashMap<>();
        final AtomicInteger ends = new AtomicInteger();
        reader.registerCallback(new IRfidCallback() {
            @Override
            public void onInventoryTag(String epc, String data, int rssi) {
                seen.put(epc, rssi);
            }

            @Override
            public void onInventoryTagEnd() {
                ends.incrementAndGet();
            }
        });

        // The connect probe is the module's answer to VERSON?.
        assertTrue(TransManager.getInstance().connect(new PrinterDevices.Build()
                .setConnMethod(ConnMethod.SERIALPORT)
                .setSerialPort(port.getAbsolutePath())
                .setBaudrate(115200)
                .build()));
        // 0 is the success code these reader calls are expected to return.
        assertEquals(0, reader.setOutputPower(20));
        assertEquals(0, reader.startInventory());
        // Waits up to 20 s, in 20 ms steps, for both EPCs; on a timeout the value checks below
        // fail.
        long until = System.currentTimeMillis() + 20000;
        while (seen.size() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertEquals(0, reader.stopInventory());
        // Runs tasks posted to the main looper within 200 ms of simulated time, so callbacks
        // delivered there have run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        // This path hands on the module's RSSI byte as it is (no dBm conversion).
        assertEquals(Integer.valueOf(-48 & 0xFF), seen.get("E20000000000000000000001"));
        // -48 & 0xFF is 208 and -71 & 0xFF is 185, which is the low byte of each dBm value.
        assertEquals(Integer.valueOf(-71 & 0xFF), seen.get("E2000000000000000000BEEF"));
        // At least one end of inventory is required, and more than one is allowed.
        assertTrue(ends.get() >= 1);
    }
}

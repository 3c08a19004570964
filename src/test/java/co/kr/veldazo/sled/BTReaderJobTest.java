package co.kr.veldazo.sled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bluebird.sled.SledManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The Bluetooth sled job: a caller connects a sled with BTReader, opens it, sets the power, runs an
 * inventory, gets the tags on its Handler, stops and disconnects. The link is Robolectric's
 * Bluetooth socket; the stand-in sled answers at its far end.
 */
@RunWith(AndroidJUnit4.class)
@Config(shadows = BTReaderJobTest.ShadowSledDevice.class)
public class BTReaderJobTest {
    /** The sled's RFCOMM channel is the same whether the host asks for a secure or an insecure socket. */
    @Implements(BluetoothDevice.class)
    public static class ShadowSledDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws java.io.IOException {
            // Sends the insecure request to the shadow's secure factory, so either kind of request
            // gets the same fake link.
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /**
     * getRemoteDevice needs this colon-separated, upper-case form or it throws.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private final Application context = ApplicationProvider.getApplicationContext();
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    /** The stand-in sled, marking its answers with the Bluetooth link's mode byte; keeps the host's frames. */
    private final List<byte[]> fromHost = new CopyOnWriteArrayList<>();
    private final SledManager sled = new SledManager(4) {
        @Override
        public synchronized int BBSledWrite(byte[] frame) {
            fromHost.add(frame.clone());
            return super.BBSledWrite(frame);
        }
    };
    private ShadowBluetoothSocket socket;
    /**
     * Cleared in tearDown to end the pump loop; volatile because the pump thread reads it.
     */
    private volatile boolean pumping = true;

    @After
    public void tearDown() {
        pumping = false;
        // Keeps the tag file of one test from reaching the next.
        System.clearProperty("nexusrfid.tags");
    }

    @Test
    public void connectsSetsPowerReadsTagsAndDisconnects() throws Exception {
        File tags = File.createTempFile("bt-tags", ".txt");
        tags.deleteOnExit();
        try (FileWriter writer = new FileWriter(tags)) {
            // Two lines, one with a value after a comma and one bare EPC; the test expects both
            // EPCs, in this order.
            writer.write("E28011606000020D6842C7A1,-52\n300833B2DDD9014000000007\n");
        }
        System.setProperty("nexusrfid.tags", tags.getPath());

        BTReader reader = connect();
        // The radio calls block until the sled answers, and the answers come through the main
        // looper, so they run on a worker thread as a caller's would.
        assertEquals(0, (int) call(() -> reader.RF_SetRadioPowerState(20)));
        assertEquals(20, (int) call(reader::RF_GetRadioPowerState));
        assertEquals(0, (int) call(() -> reader.RF_PerformInventory(false, false, false)));
        // Reports arrive asynchronously on the Handler, so wait for two before comparing.
        waitFor(() -> tagReports().size() >= 2);
        // Only the first two are compared, so further reports during the inventory don't fail the
        // test.
        assertEquals(Arrays.asList("E28011606000020D6842C7A1", "300833B2DDD9014000000007"), tagReports().subList(0, 2));
        assertEquals(0, (int) call(reader::RF_StopInventory));

        // BT_Disconnect returns before the link is down, hence the wait for state 0.
        assertEquals(0, reader.BT_Disconnect());
        waitFor(() -> reader.BT_GetConnectState() == 0);
        assertTrue(reader.SD_Close());
    }

    /** Connects the reader to the sled over Robolectric's Bluetooth socket and opens it. */
    private BTReader connect() throws Exception {
        // Granted so Bluetooth calls from this method and the reader pass the runtime permission
        // checks of newer Android levels.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // The pump must run before BT_Connect so the sled's end is already served.
        startFarEnd(socket);

        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because a delivered Message can be recycled once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        BTReader reader = BTReader.getReader(context, handler);
        assertTrue(reader.SD_Open());
        assertEquals(0, reader.BT_Connect(ADDRESS));
        // State 2 is the connected state this test waits for; the earlier 0 only means the connect
        // was accepted.
        waitFor(() -> reader.BT_GetConnectState() == 2);
        // The link drops whatever arrives until it has been quiet for 100 ms after connecting.
        Thread.sleep(300);
        return reader;
    }

    @Test
    public void answersEachSledFrameWithAckOrNackByItsChecksum() throws Exception {
        BTReader reader = connect();
        // A 10-byte frame: bytes 3 and 4 give its full length (0x000A), as startFarEnd reads it,
        // and the last two, 00 B8, equal the sum of the eight before them
        // (53+50+04+00+0A+07+00+00); the expected ACK's 00 CD likewise sums its seven bytes.
        byte[] good = {0x53, 0x50, 4, 0, 10, 7, 0, 0, 0, (byte) 0xB8};
        byte[] bad = good.clone();
        // Changes only the last byte, so those two bytes no longer match the sum.
        bad[9] = (byte) 0xB9;

        socket.getInputStreamFeeder().write(good);
        waitFor(() -> fromHost.size() == 1);
        // Keeps the bad frame out of the read that carried the good one.
        Thread.sleep(150);
        socket.getInputStreamFeeder().write(bad);
        waitFor(() -> fromHost.size() == 2);

        // ACK is 20 01 and NACK 20 02 in an SP frame of type 0.
        assertEquals("53500000092001" + "00CD", hex(fromHost.get(0)));
        assertEquals("53500000092002" + "00CE", hex(fromHost.get(1)));

        // two frames in one read are each answered
        Thread.sleep(150);
        byte[] twoFrames = new byte[good.length * 2];
        System.arraycopy(good, 0, twoFrames, 0, good.length);
        System.arraycopy(good, 0, twoFrames, good.length, good.length);
        socket.getInputStreamFeeder().write(twoFrames);
        // The two frames in one read bring the third and fourth answers; the last is checked as an
        // ACK.
        waitFor(() -> fromHost.size() == 4);
        assertEquals("53500000092001" + "00CD", hex(fromHost.get(3)));

        reader.BT_Disconnect();
        waitFor(() -> reader.BT_GetConnectState() == 0);
        reader.SD_Close();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Runs action on a new thread while waitFor keeps idling the main looper, since the answer the
     * call blocks on comes through it; get() then rethrows any failure wrapped in
     * ExecutionException.
     */
    private static <T> T call(Callable<T> action) throws Exception {
        FutureTask<T> task = new FutureTask<>(action);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    private List<String> tagReports() {
        List<String> reports = new CopyOnWriteArrayList<>();
        for (Message m : messages) {
            // A tag report is a message with what 0, arg1 5 and a String payload; the list keeps
            // arrival order.
            if (m.what == 0 && m.arg1 == 5 && m.obj instanceof String) {
                reports.add((String) m.obj);
            }
        }
        return reports;
    }

    /** Carries the host's frames from the socket to the stand-in sled, and its answers back. */
    private void startFarEnd(ShadowBluetoothSocket socket) {
        sled.BBSledOpen();
        Thread pump = new Thread(() -> {
            try {
                // The names cross over: the output sink holds what the host wrote, and the input
                // feeder supplies what the host will read.
                InputStream fromHost = socket.getOutputStreamSink();
                OutputStream toHost = socket.getInputStreamFeeder();
                // Holds a partial frame until the rest arrives in a later read.
                ByteArrayOutputStream pending = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                while (pumping) {
                    if (fromHost.available() > 0) {
                        int n = fromHost.read(buffer);
                        pending.write(buffer, 0, n);
                        byte[] bytes = pending.toByteArray();
                        int used = 0;
                        // Five bytes are needed to see the length; a length under 7, or more than
                        // the bytes held, stops the split and keeps the tail. The ACK 53 50 00 00
                        // 09 ... gives 9, so 9 bytes go to the sled.
                        while (bytes.length - used >= 5) {
                            int length = ((bytes[used + 3] & 0xFF) << 8) | (bytes[used + 4] & 0xFF);
                            if (length < 7 || bytes.length - used < length) {
                                break;
                            }
                            byte[] frame = new byte[length];
                            System.arraycopy(bytes, used, frame, 0, length);
                            sled.BBSledWrite(frame);
                            used += length;
                        }
                        pending.reset();
                        // Keeps only the bytes not yet passed on.
                        pending.write(bytes, used, bytes.length - used);
                    }
                    // Drains every queued answer until BBSledRead returns null.
                    for (byte[] answer = sled.BBSledRead(); answer != null; answer = sled.BBSledRead()) {
                        toHost.write(answer);
                        toHost.flush();
                        // The host reads one frame at a time, as the sled's radio sends them apart.
                        Thread.sleep(20);
                    }
                    // A short pause so the loop doesn't spin while both sides are idle.
                    Thread.sleep(2);
                }
            } catch (Exception e) {
                // Any failure, including an interrupt, ends the pump.
                pumping = false;
            }
        });
        // Daemon, so the pump cannot keep the JVM alive after the tests.
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Polls every 10 ms, idling the main looper first so queued Handler messages run, and fails
     * after 20 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}

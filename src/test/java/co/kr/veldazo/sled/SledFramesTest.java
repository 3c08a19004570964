package co.kr.veldazo.sled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.bluebird.sled.SledManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The serial frames of the built-in sled's R2000 link: what the host builds, and how it takes the
 * sled's tag reports apart.
 */
@RunWith(AndroidJUnit4.class)
public class SledFramesTest {
    /**
     * The stand-in sled, keeping the frames the host writes; bytes can be slipped into its output,
     * and a frame can be sent again at each NACK, as a sled resends what the host could not read.
     */
    private static class RecordingSled extends SledManager {
        final List<byte[]> written = new CopyOnWriteArrayList<>();
        final ConcurrentLinkedQueue<byte[]> slipped = new ConcurrentLinkedQueue<>();
        volatile byte[] resentOnNack;

        @Override
        public synchronized int BBSledWrite(byte[] frame) {
            written.add(frame.clone());
            if (resentOnNack != null && Arrays.equals(NACK, frame)) {
                slipped.add(resentOnNack);
            }
            return super.BBSledWrite(frame);
        }

        /** The sled's own answers come first; slipped bytes follow once it has nothing to say. */
        @Override
        public synchronized byte[] BBSledRead() {
            byte[] bytes = super.BBSledRead();
            return bytes != null ? bytes : slipped.poll();
        }
    }

    private static final byte[] NACK = {0x53, 0x50, 0x00, 0x00, 0x09, 0x20, 0x02, 0x00, (byte) 0xCE};

    private final Application context = ApplicationProvider.getApplicationContext();
    private final RecordingSled sled = new RecordingSled();
    private final List<String> tagReports = new CopyOnWriteArrayList<>();
    private Reader reader;

    @Before
    public void open() {
        // The handheld runs a user build, which keeps the sled link's startup flush short.
        ShadowBuild.setFingerprint("handheld/sled/sled:15/AP3A/1:user/release-keys");
        Shadow.<ShadowContextImpl>extract(context.getBaseContext()).setSystemService("sled", sled);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && msg.arg1 == 5) {
                    tagReports.add((String) msg.obj);
                }
            }
        };
        reader = Reader.getReader(context, handler);
        assertTrue(reader.SD_Open());
    }

    @After
    public void close() {
        reader.RF_StopInventory();
        reader.SD_Close();
        System.clearProperty("nexusrfid.tags");
    }

    @Test
    public void sledCommandAndRegisterWriteFramesCarryLengthAndSum() {
        // The probe is sled command 8: SP, type 0, whole length 8, the command, 16-bit sum of the
        // bytes before it.
        assertTrue(wasWritten(new byte[]{0x53, 0x50, 0x00, 0x00, 0x08, 0x08, 0x00, (byte) 0xB3}));

        // 20 dBm is written as 200 to register 0x0706: type 1, an 8-byte MAC write, sum 0x0189.
        assertEquals(0, reader.RF_SetRadioPowerState(20));
        assertTrue(wasWritten(new byte[]{0x53, 0x50, 0x01, 0x00, 0x0F, 0x01, 0x00, 0x06, 0x07, (byte) 0xC8,
                0x00, 0x00, 0x00, 0x01, (byte) 0x89}));
    }

    @Test
    public void inventoryPacketWithPaddingGivesEpcAndRssi() throws IOException {
        // Ten EPC bytes leave two padding bytes in the packet, which the host drops with the CRC.
        tagsFile("E20034120000000000AB,-55");

        assertEquals(0, reader.RF_PerformInventory(false, false, false));
        waitFor(() -> !tagReports.isEmpty());

        assertEquals("E20034120000000000AB;rssi:-55.0", tagReports.get(0));
    }

    @Test
    public void tagFrameWithBadChecksumIsDroppedAndNacked() throws Exception {
        tagsFile();
        assertEquals(0, reader.RF_PerformInventory(false, false, false));
        byte[] frame = tagFrame(new byte[]{0x10, 0x00, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x01}, -400);

        // The broken copy differs in its first EPC byte (AB to AC) and keeps the old checksum, so
        // a report of it could not pass for the intact frame's.
        byte[] broken = frame.clone();
        broken[27]++;
        // The sled answers the NACK with the frame intact. The host may still be draining the
        // line when the NACK goes out, and then drops the resent frame and NACKs again.
        sled.resentOnNack = frame;
        sled.slipped.add(broken);
        waitFor(() -> !tagReports.isEmpty());

        assertTrue("no NACK", wasWritten(NACK));
        assertEquals(Arrays.asList("ABCDEF01;rssi:-40.0"), tagReports);
    }

    @Test
    public void firmwareUpgradeSendsPaddedSumAndCrcCheckedPackets() throws IOException {
        List<byte[]> sent = new CopyOnWriteArrayList<>();
        SerProtocol protocol = new SerProtocol(context, new Handler(Looper.getMainLooper())) {
            @Override
            protected int sendRfidFwBegin(byte[] request) {
                sent.add(request.clone());
                return 0;
            }

            @Override
            protected int sendRfidFwData(byte[] request) {
                sent.add(request.clone());
                return 0;
            }
        };
        File image = File.createTempFile("firmware", ".bin");
        image.deleteOnExit();
        byte[] firmware = new byte[50];
        Arrays.fill(firmware, (byte) 1);
        Files.write(image.toPath(), firmware);
        E710FirmwareUpdater updater = new E710FirmwareUpdater(protocol);

        // The E710 begin command carries the byte sum, 50, as four bytes.
        assertTrue(updater.upgradeFWBeginE710(image.getPath()));
        assertArrayEquals(new byte[]{0x00, 0x20, 0x00, 0x00, 0x00, 0x32}, sent.get(0));

        // Indy packets: a 20-byte header (word count, flash address, CRC-32 of the rest) and up to 44 bytes.
        assertTrue(updater.upgradeFWFromFile(image.getPath()));
        assertEquals(Arrays.asList(64, 26), Arrays.asList(sent.get(1).length, sent.get(2).length));
        for (byte[] packet : sent.subList(1, 3)) {
            assertEquals((packet.length - 8) / 4, packet[4]);
            long crc = 0;
            for (int i = 0; i < packet.length; i++) {
                if (i < 12 || i >= 16) {
                    crc ^= (long) (packet[i] & 0xFF) << 24;
                    for (int bit = 0; bit < 8; bit++) {
                        crc = ((crc & 0x80000000L) != 0 ? crc << 1 ^ 0x04C11DB7L : crc << 1) & 0xFFFFFFFFL;
                    }
                }
            }
            assertEquals(crc, ByteBuffer.wrap(packet, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL);
        }
        assertEquals(0x104000 + 44, ByteBuffer.wrap(sent.get(2), 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
    }

    /** A "C@" frame with one inventory packet: RSSI in tenths at 16-17, PC and EPC from 20. */
    private static byte[] tagFrame(byte[] pcEpc, int rssiTenths) {
        byte[] packet = new byte[20 + pcEpc.length + 2];
        packet[0] = 0x01;
        packet[2] = 0x05;
        packet[4] = (byte) ((packet.length - 8) / 4);
        packet[16] = (byte) rssiTenths;
        packet[17] = (byte) (rssiTenths >> 8);
        System.arraycopy(pcEpc, 0, packet, 20, pcEpc.length);
        byte[] frame = new byte[packet.length + 7];
        frame[0] = 0x43;
        frame[1] = 0x40;
        frame[2] = 0x03;
        frame[4] = (byte) frame.length;
        System.arraycopy(packet, 0, frame, 5, packet.length);
        int sum = 0;
        for (int i = 0; i < frame.length - 2; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 2] = (byte) (sum >> 8);
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    private boolean wasWritten(byte[] expected) {
        for (byte[] frame : sled.written) {
            if (Arrays.equals(expected, frame)) {
                return true;
            }
        }
        return false;
    }

    private static void tagsFile(String... lines) throws IOException {
        File file = File.createTempFile("sled", ".txt");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(String.join("\n", lines));
        }
        System.setProperty("nexusrfid.tags", file.getPath());
    }

    /** Runs the main looper while waiting, so results posted to it are delivered. */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

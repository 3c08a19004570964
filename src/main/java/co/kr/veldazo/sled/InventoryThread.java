/*
 * Reads framed packets from a serial link on a background thread, checks and reassembles them, and
 * hands their contents to typed handlers that call back into the serial object. The run loop first
 * throws away whatever arrives until the line has been quiet for one timeout. It then reads
 * chunks, joins them with stored fragments, and checks header, mode byte, declared length and a
 * 16-bit checksum. Valid frames are acknowledged and queued by kind into the inner analyzer, which
 * processes each item at once on the calling thread. Two Timer-based timeouts share the same
 * delay: one ends the start-up flush, the other sends a negative ack and drops fragments when a
 * frame stays incomplete or broken.
 */
package co.kr.veldazo.sled;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

class InventoryThread extends Thread {
    private static final String logTag;
    /**
     * Fragments of a frame not yet complete; parsePackets concatenates them in order in front of
     * the next read and clears the list once they have been used.
     */
    private CopyOnWriteArrayList<byte[]> pendingBytes;
    private final WeakHandler handler;
    /**
     * Volatile because stopReading runs on another thread; both the main loop and the post-error
     * drain loop check it.
     */
    private volatile boolean running;
    private byte[] readBuffer;
    private SerProtocol serial;
    private Timer ackTimer;
    private TimerTask ackTask;
    /**
     * Set by the read loop after a failed parse and cleared by onAckTimeout on the Timer's thread,
     * which ends the drain loop.
     */
    private volatile boolean waitingAck;
    /**
     * Delay in milliseconds for both the ack timer and the flush timer, fixed at construction by
     * computeTimeout.
     */
    private int timeout;
    private Timer flushTimer;
    private TimerTask flushTask;
    /**
     * Cleared by onFlushTimeout on the Timer's thread to end the start-up flush loop in run.
     */
    private volatile boolean flushing;
    /**
     * Set to null by stopReading; code copies it into a local first and checks that local for null
     * before each enqueue.
     */
    private PacketAnalyzer analyzer;
    private boolean ready;
    private boolean userBuild;

    /**
     * A null serial is only logged here; run then returns at once without reading. The analyzer
     * creates a Handler with the default constructor on this thread, so the constructing thread
     * must have a Looper.
     */
    public InventoryThread(SerProtocol serial, Handler owner) {
        super();
        this.handler = new WeakHandler(this);
        if (serial == null) {
            SledLog.log(0, true, InventoryThread.logTag, "serial is null");
        }
        this.serial = serial;
        this.timeout = this.computeTimeout();
        this.waitingAck = false;
        this.flushing = false;
        this.pendingBytes = new CopyOnWriteArrayList<byte[]>();
        this.analyzer = new PacketAnalyzer();
        // Runs before readBuffer exists; it only touches pendingBytes and analyzer, which are both
        // set by now.
        this.clearBuffers();
        this.readBuffer = new byte[1024];
    }

    /**
     * Only raises flags, so run leaves after its current read. The analyzer is reset and dropped,
     * so later frames are logged instead of queued and dispatchMessage does nothing.
     */
    public void stopReading() {
        this.running = false;
        this.ready = false;
        if (this.analyzer != null) {
            this.analyzer.reset();
            this.analyzer = null;
        }
    }

    /**
     * Clears the analyzer's ignore-abort flag, so the next ack frame in the RF stream is delivered
     * instead of swallowed.
     */
    public void resetAbort() {
        if (this.analyzer != null) {
            this.analyzer.resetIgnoreAbort();
        }
    }

    @Override
    public void run() {
        SledLog.log(3, false, InventoryThread.logTag, "InventoryThread::run...");
        if (this.serial == null) {
            SledLog.log(0, true, InventoryThread.logTag, "mSerial is null");
            return;
        }
        SledLog.log(3, false, InventoryThread.logTag, "read buffer flush");
        this.flushing = true;
        // Each non-empty read re-arms the flush timer, so this loop ends only after no data has
        // arrived for one full timeout; the bytes read here are discarded.
        this.startFlushTimer();
        int size2;
        do {
            size2 = this.serial.readSerial(this.readBuffer);
            if (size2 > 0) {
                this.startFlushTimer();
            }
        } while (this.flushing);
        // Drops any fragments or queued items left over from before the flush, so the first frame
        // is parsed from an empty state.
        this.clearBuffers();
        SledLog.log(3, false, InventoryThread.logTag, "Enter InventoryThread loop");
        this.running = true;
        final byte[] buf = new byte[1024];
        while (this.running) {
            // When getWriteTimeout returns 0, each pass pauses 5 ms.
            if (this.serial.getWriteTimeout() == 0) {
                ByteUtil2.sleepMillis(5L);
            }
            int size3 = this.serial.readSerial(this.readBuffer);
            if (size3 > 0) {
                int offset = 0;
                // When getWriteTimeout returns 65584, a leading zero byte is skipped: a 10-byte
                // read starting with 0 becomes 9 bytes copied from offset 1.
                if (this.readBuffer[0] == 0 && this.serial.getWriteTimeout() == 65584) {
                    --size3;
                    ++offset;
                    SledLog.log(1, true, InventoryThread.logTag, "remove 00 byte");
                }
                // Copying into buf keeps the parsed bytes apart from readBuffer, which later reads
                // overwrite.
                System.arraycopy(this.readBuffer, offset, buf, 0, size3);
                int result = this.parsePackets(buf, size3);
                // Every negative code (-1, -2, -3) takes this path; 0 covers a handled frame, a
                // stored fragment and a frame dropped for its mode byte.
                if (result < 0) {
                    // Drain the serial line until the ack timer fires after a broken packet
                    this.waitingAck = true;
                    this.startAckTimer();
                    // Bytes read here are thrown away. Each non-empty read pushes the timeout
                    // back, and stopReading also ends the wait.
                    do {
                        if ((size2 = this.serial.readSerial(this.readBuffer)) > 0) {
                            this.startAckTimer();
                        }
                    } while (this.waitingAck && this.running);
                }
            }
        }
        this.clearBuffers();
        SledLog.log(3, false, InventoryThread.logTag, "Escape InventoryThread loop");
    }

    /**
     * Called by WeakHandler. msg.what becomes the packet kind and msg.obj is cast to a byte array,
     * so any other object type throws ClassCastException. A null obj is ignored by enqueue.
     */
    public void dispatchMessage(Message msg) {
        if (msg == null) {
            return;
        }
        final PacketAnalyzer rfAnalyzer = this.analyzer;
        if (rfAnalyzer != null) {
            rfAnalyzer.enqueue(msg.what, (byte[]) msg.obj);
        }
    }

    /**
     * Returns 0 when a frame was handled, stored as a fragment or dropped for a wrong mode byte.
     * Returns -3 for a bad header or a declared length under 7, -1 for bytes beyond the declared
     * length or a checksum mismatch, and -2 when an index runs past the buffer. Arriving data
     * first cancels any pending ack timeout.
     */
    private int parsePackets(byte[] data, int size) {
        this.cancelAckTimer();
        int newSize = 0;
        if (this.pendingBytes.size() > 0) {
            for (final byte[] item : this.pendingBytes) {
                newSize += item.length;
            }
            newSize += size;
        } else {
            newSize = size;
        }
        final byte[] mybuffer = new byte[newSize];
        // Stored fragments go first and the new chunk at offset newSize - size: fragments of 4 and
        // 3 bytes plus a 10-byte read give a 17-byte buffer with the read at index 7.
        if (newSize > size) {
            int position = 0;
            for (final byte[] pending : this.pendingBytes) {
                System.arraycopy(pending, 0, mybuffer, position, pending.length);
                position += pending.length;
            }
            System.arraycopy(data, 0, mybuffer, newSize - size, newSize - (newSize - size));
            this.pendingBytes.clear();
        } else {
            System.arraycopy(data, 0, mybuffer, 0, newSize);
        }
        // Five bytes or fewer can't hold the header, mode and length bytes, so the whole buffer is
        // stored to wait for more data.
        if (newSize > 5) {
            try {
                final PacketAnalyzer rfAnalyzer = this.analyzer;
                // Only these five leading byte pairs are accepted; any other pair returns -3.
                if ((mybuffer[0] != 67 || mybuffer[1] != 64) && (mybuffer[0] != 83 || mybuffer[1] != 80) && (mybuffer[0] != 99 || mybuffer[1] != 96) && (mybuffer[0] != 115 || mybuffer[1] != 112) && (mybuffer[0] != -125 || mybuffer[1] != -128)) {
                    SledLog.log(0, true, InventoryThread.logTag, "header error");
                    return -3;
                }
                // A wrong third byte drops the data and returns 0, so no drain follows.
                if (mybuffer[2] != 3) {
                    SledLog.log(0, true, InventoryThread.logTag, "mode error");
                    return 0;
                }
                // Declared total frame length, big-endian in bytes 3 and 4, counting header and
                // checksum: 0x00, 0x0C gives 12. Lengths under 7 leave no room for the five header
                // bytes and two checksum bytes.
                final int receive = (mybuffer[4] & 0xFF) + (mybuffer[3] & 0xFF) * 256;
                if (receive < 7) {
                    SledLog.log(0, true, InventoryThread.logTag, "length error");
                    return -3;
                }
                // When more bytes arrived than declared and the surplus starts with the 99, 96
                // pair, that trailing frame is cut out using its own length field. It is queued as
                // kind 6 before the first frame's checksum is checked, and the buffer is then
                // treated as ending at receive. If the surplus is too short for its length bytes
                // or its declared length, the catch below returns -2.
                if (newSize > receive && mybuffer[receive] == 99 && mybuffer[receive + 1] == 96) {
                    final int packetLength = (mybuffer[receive + 4] & 0xFF) + (mybuffer[receive + 3] & 0xFF) * 256;
                    final byte[] panic = new byte[packetLength];
                    System.arraycopy(mybuffer, receive, panic, 0, panic.length);
                    if (rfAnalyzer != null) {
                        rfAnalyzer.enqueue(6, panic);
                    } else {
                        SledLog.log(3, true, InventoryThread.logTag, "1.Analyzer");
                    }
                    SledLog.log(3, true, InventoryThread.logTag, "rePacket::Receive = " + receive + " / len = " + receive);
                    newSize = receive;
                }
                // Any other surplus rejects the whole buffer.
                if (newSize > receive) {
                    SledLog.log(0, true, InventoryThread.logTag, "length error");
                    return -1;
                }
                if (receive == newSize) {
                    // Checksum: 16-bit sum of all bytes before the trailing big-endian checksum
                    int sum = 0;
                    for (int i = 0; i < receive - 2; ++i) {
                        sum += (mybuffer[i] & 0xFF);
                    }
                    // Keeps only the low 16 bits by taking the last four hex digits: a sum of
                    // 0x12345 becomes 0x2345.
                    String l = Integer.toHexString(sum);
                    if (l.length() > 4) {
                        l = l.substring(l.length() - 4, l.length());
                        sum = ByteUtil2.strToIntRadix(l, 16);
                    }
                    // Compared with the last two frame bytes read as a big-endian value.
                    if (sum != (mybuffer[receive - 1] & 0xFF) + (mybuffer[receive - 2] & 0xFF) * 256) {
                        SledLog.log(0, true, InventoryThread.logTag, "checksum error");
                        return -1;
                    }
                    // A positive ack goes out for every frame that passes the checksum, before the
                    // frame is queued.
                    if (mybuffer[0] == 99 && mybuffer[1] == 96 && mybuffer[2] == 3 && mybuffer[3] == 0 && mybuffer[4] == 9 && mybuffer[5] == 8) {
                        this.serial.writeAck(true);
                    } else {
                        this.serial.writeAck(true);
                    }
                    // Frames starting with 67 pass only the payload as kind 4, without the 5
                    // header bytes and 2 checksum bytes, so a 12-byte frame yields 5 bytes from
                    // index 5. The other headers pass the whole frame as kinds 5 to 8.
                    if (mybuffer[0] == 67) {
                        final byte[] array = new byte[receive - 7];
                        System.arraycopy(mybuffer, 5, array, 0, array.length);
                        if (rfAnalyzer != null) {
                            rfAnalyzer.enqueue(4, array);
                        } else {
                            SledLog.log(3, true, InventoryThread.logTag, "2.Analyzer");
                        }
                    } else {
                        final byte[] data2 = new byte[receive];
                        System.arraycopy(mybuffer, 0, data2, 0, data2.length);
                        if (mybuffer[0] == 83) {
                            if (rfAnalyzer != null) {
                                rfAnalyzer.enqueue(5, data2);
                            } else {
                                SledLog.log(3, true, InventoryThread.logTag, "3.Analyzer");
                            }
                        } else if (mybuffer[0] == 99) {
                            if (rfAnalyzer != null) {
                                rfAnalyzer.enqueue(6, data2);
                            } else {
                                SledLog.log(3, true, InventoryThread.logTag, "4.Analyzer");
                            }
                        } else if (mybuffer[0] == 115) {
                            if (rfAnalyzer != null) {
                                rfAnalyzer.enqueue(7, data2);
                            } else {
                                SledLog.log(3, true, InventoryThread.logTag, "5.Analyzer");
                            }
                        } else if (mybuffer[0] == -125 && rfAnalyzer != null) {
                            rfAnalyzer.enqueue(8, data2);
                        } else {
                            SledLog.log(3, true, InventoryThread.logTag, "6.Analyzer");
                        }
                    }
                } else {
                    // Fewer bytes than declared: the joined buffer becomes the only stored
                    // fragment and the ack timeout starts. If nothing more arrives in time,
                    // onAckTimeout discards it.
                    this.pendingBytes.add(mybuffer);
                    this.startAckTimer();
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                SledLog.log(0, true, InventoryThread.logTag, "index error");
                return -2;
            }
        } else {
            this.pendingBytes.add(mybuffer);
            this.startAckTimer();
        }
        return 0;
    }

    /**
     * Empties the fragment list and the analyzer's RF buffer and queue. It is called at
     * construction, around the read loop, on an ack timeout in one mode, and on some
     * notifications.
     */
    protected void clearBuffers() {
        SledLog.log(3, false, InventoryThread.logTag, "clearCollections");
        if (this.pendingBytes != null) {
            this.pendingBytes.clear();
        }
        if (this.analyzer != null) {
            this.analyzer.clear();
        }
    }

    /**
     * Replaces any running ack timer with a new Timer, which runs its own thread and fires once
     * after timeout ms; each call pushes the deadline back.
     */
    private void startAckTimer() {
        this.cancelAckTimer();
        this.ackTask = new TimerTask() {
            @Override
            public void run() {
                InventoryThread.this.onAckTimeout();
            }
        };
        this.ackTimer = new Timer();
        this.ackTimer.schedule(this.ackTask, this.timeout);
    }

    /**
     * Cancelling the Timer discards its scheduled task and lets its thread end.
     */
    private void cancelAckTimer() {
        if (this.ackTimer != null) {
            this.ackTimer.cancel();
            this.ackTimer = null;
        }
    }

    /**
     * Runs on the Timer's thread. It ends the drain loop in run and sends a negative ack. When
     * getWriteTimeout returns 1 the analyzer's buffers are cleared as well; otherwise only the
     * stored fragments are.
     */
    private void onAckTimeout() {
        SledLog.log(3, true, InventoryThread.logTag, "ackTimeout::state = " + this.serial.getWriteTimeout());
        this.waitingAck = false;
        if (this.serial.getWriteTimeout() == 1) {
            this.clearBuffers();
            this.serial.writeAck(false);
        } else {
            this.pendingBytes.clear();
            this.serial.writeAck(false);
        }
    }

    /**
     * Same re-arm pattern as the ack timer; the flush loop in run calls it after every non-empty
     * read.
     */
    private void startFlushTimer() {
        this.cancelFlushTimer();
        this.flushTask = new TimerTask() {
            @Override
            public void run() {
                InventoryThread.this.onFlushTimeout();
            }
        };
        (this.flushTimer = new Timer()).schedule(this.flushTask, this.timeout);
    }

    private void cancelFlushTimer() {
        if (this.flushTimer != null) {
            this.flushTimer.cancel();
            this.flushTimer = null;
        }
    }

    /**
     * Ends the flush loop in run and drops any fragments.
     */
    private void onFlushTimeout() {
        this.flushing = false;
        this.pendingBytes.clear();
    }

    /**
     * Returns 60 ms when the build fingerprint contains the substring "user" anywhere, else 500
     * ms, and records the outcome in userBuild.
     */
    private final int computeTimeout() {
        this.userBuild = false;
        if (Build.FINGERPRINT.contains("user")) {
            this.userBuild = true;
        }
        if (this.userBuild) {
            return 60;
        }
        return 500;
    }

    static {
        logTag = "x";
    }

    /**
     * The weak reference lets the thread object be collected while messages for it are still
     * queued; messages handled after that are dropped. Created in the constructor with the default
     * Handler constructor, so it uses the constructing thread's Looper.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<InventoryThread> owner;

        public WeakHandler(InventoryThread owner) {
            this.owner = new WeakReference<InventoryThread>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            InventoryThread owner = this.owner.get();
            if (owner != null) {
                owner.dispatchMessage(msg);
            }
        }
    }

    /**
     * Takes typed byte arrays, queues copies and processes them at once on the calling thread. It
     * splits RF data into packets and decodes notification frames, and passes the results to the
     * serial object under per-kind locks.
     */
    private class PacketAnalyzer {
        private CopyOnWriteArrayList<PacketMessage> queue;
        private boolean ignoreAbort;
        private CopyOnWriteArrayList<byte[]> rfBuffer;
        private final Object rfLock;
        private final Object bbLock;
        private final Object bbbcLock;
        /**
         * Gap in ms within which a second release counts as a repeat; see throttleNotify.
         */
        private long minInterval;
        /**
         * True while a delayed trigger action 1 is still allowed to fire.
         */
        private boolean notifyPending;
        private long lastTime;
        private Handler delayHandler;
        private Runnable releaseTask;
        private boolean busy;

        public PacketAnalyzer() {
            super();
            this.rfLock = new Object();
            this.bbLock = new Object();
            this.bbbcLock = new Object();
            this.minInterval = 400L;
            this.lastTime = 0L;
            // Uses the constructing thread's Looper; releaseTask runs there.
            this.delayHandler = new Handler();
            // Fires minInterval after an accepted release and sends trigger action 1 only if no
            // later release cleared notifyPending in the meantime.
            this.releaseTask = new Runnable() {
                @Override
                public void run() {
                    if (PacketAnalyzer.this.notifyPending) {
                        InventoryThread.this.serial.dispatchTriggerAction(1);
                    }
                }
            };
            SledLog.log(3, false, InventoryThread.logTag, "PacketAnalyzerThread");
            this.rfBuffer = new CopyOnWriteArrayList<byte[]>();
            this.queue = new CopyOnWriteArrayList<PacketMessage>();
            this.busy = false;
            this.setIgnoreAbort(false);
        }

        /**
         * Leaves ignoreAbort and the throttle state untouched.
         */
        public void clear() {
            if (this.rfBuffer != null) {
                this.rfBuffer.clear();
            }
            if (this.queue != null) {
                this.queue.clear();
            }
        }

        public void resetIgnoreAbort() {
            SledLog.log(3, false, InventoryThread.logTag, "PacketAnalyzerThread resetIgnoreAbort");
            this.ignoreAbort = false;
        }

        synchronized private void setIgnoreAbort(final boolean b) {
            this.ignoreAbort = b;
        }

        synchronized private boolean getIgnoreAbort() {
            return this.ignoreAbort;
        }

        /**
         * Iterates a snapshot of the copy-on-write list, so removing each item inside the loop is
         * allowed. Items of any other type are removed without being handled.
         */
        private void drainQueue() {
            if (this.queue != null && this.queue.size() > 0) {
                for (final PacketMessage item : this.queue) {
                    this.queue.remove(item);
                    switch (item.type) {
                    case 4: {
                        this.onRfData(item.data);
                        break;
                    }
                    case 5: {
                        this.onBbData(item.data);
                        break;
                    }
                    case 6: {
                        this.onBbNotification(item.data);
                        break;
                    }
                    case 7: {
                        this.onBbbcNotification(item.data);
                        break;
                    }
                    case 8: {
                        this.onBbbcData(item.data);
                        break;
                    }
                    }
                }
            }
        }

        /**
         * In the threshold modes small chunks are gathered before delivery. In the other modes the
         * joined data is split into length-prefixed packets, and any tail is kept in rfBuffer to
         * go in front of the next call.
         */
        private void onRfData(final byte[] array) {
            SledLog.log(3, false, InventoryThread.logTag, "GetDataForRF");
            int nReceive = array.length;
            // For getWriteTimeout 2048 or 4096, chunks are collected until their total reaches 48
            // or 32 bytes. The chunk just added is then removed so the join below appends it once.
            // For example, with 20-byte chunks in mode 2048, totals 20 and 40 return early; the
            // third reaches 60, leaving 40 stored, and 60 bytes are delivered.
            if (InventoryThread.this.serial.getWriteTimeout() == 2048 || InventoryThread.this.serial.getWriteTimeout() == 4096) {
                byte[] rfArray = new byte[nReceive];
                System.arraycopy(array, 0, rfArray, 0, rfArray.length);
                this.rfBuffer.add(rfArray);
                int lastSize = 0;
                for (final byte[] myArray : this.rfBuffer) {
                    lastSize += myArray.length;
                }
                if (InventoryThread.this.serial.getWriteTimeout() == 2048) {
                    if (lastSize < 48) {
                        return;
                    }
                    this.rfBuffer.remove(this.rfBuffer.size() - 1);
                } else if (InventoryThread.this.serial.getWriteTimeout() == 4096) {
                    if (lastSize < 32) {
                        return;
                    }
                    this.rfBuffer.remove(this.rfBuffer.size() - 1);
                }
            }
            // Same gathering with an 8-byte threshold when getWriteTimeout returns 512 or 1024.
            if (InventoryThread.this.serial.getWriteTimeout() == 512 || InventoryThread.this.serial.getWriteTimeout() == 1024) {
                final byte[] rfArray2 = new byte[nReceive];
                System.arraycopy(array, 0, rfArray2, 0, rfArray2.length);
                this.rfBuffer.add(rfArray2);
                int nSum = 0;
                for (final byte[] item : this.rfBuffer) {
                    nSum += item.length;
                }
                if (nSum < 8) {
                    return;
                }
                this.rfBuffer.remove(this.rfBuffer.size() - 1);
            }
            // Thresholds here are 64 bytes for 8192 and 16 bytes for 16384 and 32768.
            if (InventoryThread.this.serial.getWriteTimeout() == 8192 || InventoryThread.this.serial.getWriteTimeout() == 16384 || InventoryThread.this.serial.getWriteTimeout() == 32768) {
                final byte[] rfArray2 = new byte[nReceive];
                System.arraycopy(array, 0, rfArray2, 0, rfArray2.length);
                this.rfBuffer.add(rfArray2);
                int nSum = 0;
                for (final byte[] item : this.rfBuffer) {
                    nSum += item.length;
                }
                if (InventoryThread.this.serial.getWriteTimeout() == 8192) {
                    if (nSum < 64) {
                        return;
                    }
                    this.rfBuffer.remove(this.rfBuffer.size() - 1);
                } else if (InventoryThread.this.serial.getWriteTimeout() == 16384) {
                    if (nSum < 16) {
                        return;
                    }
                    this.rfBuffer.remove(this.rfBuffer.size() - 1);
                } else if (InventoryThread.this.serial.getWriteTimeout() == 32768) {
                    if (nSum < 16) {
                        return;
                    }
                    this.rfBuffer.remove(this.rfBuffer.size() - 1);
                }
            }
            int newSize;
            // Stored pieces, either leftovers from earlier calls or chunks below the threshold,
            // are placed in front of the new array.
            if (this.rfBuffer.size() > 0) {
                newSize = 0;
                for (final byte[] item2 : this.rfBuffer) {
                    newSize += item2.length;
                }
                newSize += nReceive;
            } else {
                newSize = nReceive;
            }
            final byte[] buffer_rf = new byte[newSize];
            if (newSize > nReceive) {
                int position = 0;
                for (final byte[] pending : this.rfBuffer) {
                    System.arraycopy(pending, 0, buffer_rf, position, pending.length);
                    position += pending.length;
                }
                System.arraycopy(array, 0, buffer_rf, newSize - nReceive, newSize - (newSize - nReceive));
                this.rfBuffer.clear();
            } else {
                System.arraycopy(array, 0, buffer_rf, 0, newSize);
            }
            final int l_writeTimeout = InventoryThread.this.serial.getWriteTimeout();
            // In these modes the joined buffer is delivered whole, without splitting.
            if (l_writeTimeout == 512 || l_writeTimeout == 1024 || l_writeTimeout == 2048 || l_writeTimeout == 4096 || l_writeTimeout == 8192 || l_writeTimeout == 16384 || l_writeTimeout == 32768) {
                this.deliverRf(buffer_rf);
            } else if (newSize > 5) {
                int i = 0;
                while (i < newSize - 5) {
                    int currentPacket = ByteUtil2.readBigEndianInt16(buffer_rf, i + 5);
                    currentPacket = currentPacket * 4 + 8;
                    if (newSize < i + currentPacket) {
                        break;
                    }
                    final byte[] realPacket = new byte[currentPacket];
                    System.arraycopy(buffer_rf, i, realPacket, 0, realPacket.length);
                    this.deliverRf(realPacket);
                    i += currentPacket;
                }
                // An 8-byte ack pattern after the packets is delivered, unless ignoreAbort is set;
                // in that case it is dropped once and the flag cleared. The null pattern is
                // dropped.
                if (newSize - i >= 8) {
                    if (this.isAckFrame(buffer_rf, i)) {
                        if (this.getIgnoreAbort()) {
                            this.setIgnoreAbort(false);
                        } else {
                            final byte[] ackArray = new byte[8];
                            System.arraycopy(buffer_rf, i, ackArray, 0, ackArray.length);
                            this.deliverRf(ackArray);
                        }
                        i += 8;
                    } else if (this.isNullFrame(buffer_rf, i)) {
                        i += 8;
                    }
                }
                // Bytes left over are stored and placed in front of the next RF array.
                if (i < newSize) {
                    final byte[] remaining = new byte[newSize - i];
                    System.arraycopy(buffer_rf, i, remaining, 0, remaining.length);
                    this.rfBuffer.add(remaining);
                }
            } else {
                // Five bytes or fewer are stored whole, to be joined with the next call.
                this.rfBuffer.add(buffer_rf);
            }
        }

        private void onBbData(final byte[] array) {
            int nReceive = array.length;
            SledLog.log(3, false, InventoryThread.logTag, "GetDataForBB::nReceive = " + nReceive);
            this.deliverBb(array);
        }

        /**
         * Called after every release event. If the last accepted release was under minInterval
         * ago, the delayed action is cancelled and action 2 is sent at once; otherwise action 1 is
         * scheduled after minInterval and the time recorded. Releases at 0 and 300 ms give a
         * single action 2 at 300. Releases at 0 and 500 ms give action 1 at 400 and another
         * scheduled for 900.
         */
        private void throttleNotify(final int n) {
            if (SystemClock.elapsedRealtime() - this.lastTime < this.minInterval) {
                this.notifyPending = false;
                this.delayHandler.removeCallbacks(this.releaseTask);
                int n2 = 2;
                InventoryThread.this.serial.dispatchTriggerAction(n2);
            } else {
                this.notifyPending = true;
                this.delayHandler.postDelayed(this.releaseTask, this.minInterval);
                this.lastTime = SystemClock.elapsedRealtime();
            }
        }

        /**
         * The array is the whole frame, so byte 5 is the first payload byte and selects the event,
         * with bytes 6 and 7 as its arguments. Frames of 8 bytes or fewer are ignored.
         */
        private void onBbNotification(final byte[] array) {
            SledLog.log(3, false, InventoryThread.logTag, "GetDataForSD::BBNoti");
            if (array.length <= 8) {
                return;
            }
            if (array[5] == 0) {
                SledLog.log(3, true, InventoryThread.logTag, "GetDataForBBNotification::PRESS");
                if (array[6] == 0 && array[7] == 0) {
                    if (InventoryThread.this.serial != null) {
                        InventoryThread.this.serial.indyPress();
                    }
                } else if (array[6] == 1 && array[7] == 0) {
                    if (InventoryThread.this.serial != null) {
                        InventoryThread.this.serial.checkBarcodeStatus();
                        if (InventoryThread.this.serial.callbacks != null) {
                            InventoryThread.this.serial.callbacks.triggerPress();
                        }
                    }
                } else if (array[6] == 2 && array[7] == 0) {
                    if (InventoryThread.this.serial != null && InventoryThread.this.serial.callbacks != null) {
                        InventoryThread.this.serial.newTriggerPress();
                    }
                }
            } else if (array[5] == 1) {
                SledLog.log(3, true, InventoryThread.logTag, "GetDataForBBNotification::RELEASE::MODE = " + array[6]);
                if (array[6] == 0 && array[7] == 0) {
                    if (InventoryThread.this.serial != null) {
                        InventoryThread.this.serial.indyRelease();
                    }
                } else if (array[6] == 1 && array[7] == 0) {
                    if (InventoryThread.this.serial != null && InventoryThread.this.serial.callbacks != null) {
                        InventoryThread.this.serial.callbacks.triggerRelease(false);
                    }
                } else if (array[6] == 2 && array[7] == 0) {
                    if (InventoryThread.this.serial != null && InventoryThread.this.serial.callbacks != null) {
                        InventoryThread.this.serial.newTriggerRelease();
                    }
                }
                // Every event code 1 passes through the throttle, whatever bytes 6 and 7 hold.
                this.throttleNotify(0);
            } else if (array[5] == 2) {
                int n2;
                // The battery value comes from the serial object when getSledType returns 1,
                // otherwise from byte 6.
                if (InventoryThread.this.serial.getSledType() == 1) {
                    n2 = InventoryThread.this.serial.getBatteryCapacity();
                    SledLog.log(3, false, InventoryThread.logTag, "Analyze IN GetDataForBBNotification = " + n2);
                } else {
                    n2 = array[6];
                    SledLog.log(3, false, InventoryThread.logTag, "Analyze OUT GetDataForBBNotification = " + n2);
                }
                if (InventoryThread.this.serial != null) {
                    InventoryThread.this.serial.batteryChanged(n2);
                }
                // Values of 7 or below send message what=2 to handler3, but only when
                // getWriteTimeout returns 2.
                if (n2 <= 7 && InventoryThread.this.serial != null && InventoryThread.this.serial.getWriteTimeout() == 2 && InventoryThread.this.serial != null && InventoryThread.this.serial.handler3 != null) {
                    InventoryThread.this.serial.handler3.obtainMessage(2, 0, 0).sendToTarget();
                }
            } else if (array[5] == 3) {
                if (array[6] == 0) {
                    if (InventoryThread.this.serial != null) {
                        InventoryThread.this.serial.releaseBarcode(true);
                        InventoryThread.this.serial.modeChanged(0);
                    }
                } else if (array[6] == 1 && InventoryThread.this.serial != null) {
                    InventoryThread.this.serial.modeChanged(1);
                }
            } else if (array[5] == 5) {
                SledLog.log(3, true, InventoryThread.logTag, "receive INV_STATE");
                // Stored fragments and the RF buffer are dropped before the state is reported.
                InventoryThread.this.clearBuffers();
                if (InventoryThread.this.serial != null) {
                    InventoryThread.this.serial.sledInventoryStateChanged(array[6]);
                }
            } else if (array[5] == 7) {
                // Byte 6 of 0 makes onRfData swallow the next ack frame; 1 restores delivery.
                if (array[6] == 0) {
                    SledLog.log(3, true, InventoryThread.logTag, "receive INV_OVERFLOW::ignore abort ");
                    this.setIgnoreAbort(true);
                }
                if (array[6] == 1) {
                    SledLog.log(3, true, InventoryThread.logTag, "receive INV_OVERFLOW::don't ignore abort ");
                    this.setIgnoreAbort(false);
                }
            } else if (array[5] == 11) {
                if (array[6] == 0) {
                    InventoryThread.this.serial.hotswapChanged(0);
                }
                if (array[6] == 1) {
                    // Buffers are cleared before hotswap state 1 is reported, not for state 0.
                    InventoryThread.this.clearBuffers();
                    InventoryThread.this.serial.hotswapChanged(1);
                }
            } else if (array[5] == 8) {
                SledLog.log(3, true, InventoryThread.logTag, "receive RE_ACK");
                InventoryThread.this.serial.writeLatestAck();
            }
        }

        private void onBbbcNotification(final byte[] array) {
            int nReceive = array.length;
            SledLog.log(3, false, InventoryThread.logTag, "GetDataForBBBCNotification::nReceive = " + nReceive);
            this.deliverBbbc(array);
        }

        private void onBbbcData(final byte[] array) {
            int nReceive = array.length;
            SledLog.log(3, false, InventoryThread.logTag, "GetDataForBBBC::nReceive = " + nReceive);
            this.deliverBbbc(array);
        }

        /**
         * Matches a fixed 8-byte pattern starting at i; the caller first checks that 8 bytes
         * remain.
         */
        private boolean isAckFrame(final byte[] array, final int i) {
            if (array[i] == 64 && array[i + 1] == 3 && array[i + 2] == -65 && array[i + 3] == -4 && array[i + 4] == -65 && array[i + 5] == -4 && (array[i + 6] == -65 || array[i + 6] == -66) && array[i + 7] == -4) {
                return true;
            }
            return false;
        }

        private boolean isNullFrame(final byte[] array, final int i) {
            if (array[i] == 0 && array[i + 1] == 0 && array[i + 2] == 9 && array[i + 3] == 0 && array[i + 4] == 0 && array[i + 5] == 0 && array[i + 6] == 0 && array[i + 7] == 0) {
                return true;
            }
            return false;
        }

        /**
         * Each kind has its own lock object, so calls of one kind are serialized without blocking
         * the other kinds.
         */
        private void deliverRf(final byte[] array) {
            synchronized (this.rfLock) {
                InventoryThread.this.serial.analyzePacket(array);
            }
        }

        private void deliverBb(final byte[] array) {
            synchronized (this.bbLock) {
                InventoryThread.this.serial.analyzeSd(array);
            }
        }

        private void deliverBbbc(final byte[] array) {
            synchronized (this.bbbcLock) {
                InventoryThread.this.serial.parseMessage(array);
            }
        }

        /**
         * Synchronized, so enqueues from the reader thread and the handler thread run one at a
         * time. The array is copied so the caller may reuse it, and the queue is drained before
         * this returns.
         */
        protected synchronized void enqueue(final int n, final byte[] array) {
            if (array == null) {
                return;
            }
            final PacketMessage packet = new PacketMessage();
            packet.type = n;
            packet.data = new byte[array.length];
            System.arraycopy(array, 0, packet.data, 0, array.length);
            this.queue.add(packet);
            this.drainQueue();
        }

        protected void reset() {
            this.busy = false;
        }

        /**
         * One queued item: copied bytes plus a kind code from 4 to 8.
         */
        private class PacketMessage {
            protected byte[] data;
            protected int type;

            private PacketMessage() {
                super();
            }
        }
    }
}

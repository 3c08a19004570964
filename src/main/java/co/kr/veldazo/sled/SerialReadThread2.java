/*
 * Runs a background reader that pulls bytes from a SerProtocol and turns them into frames for it.
 * It first drains stale input until no bytes have arrived for ackTimeout ms, then polls in a loop
 * and hands each read to a PacketAnalyzer. The analyzer joins the read to any bytes left over from
 * earlier reads, finds frames by their header bytes and checks a 16-bit additive checksum. It
 * sends each valid frame to the matching SerProtocol method and keeps a trailing partial frame for
 * the next read. Two java.util.Timer instances end the drain and ack-wait loops by clearing
 * volatile flags from their own threads. An Android Handler times trigger releases to tell a
 * single release from a double one.
 */
package co.kr.veldazo.sled;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Call start() once after construction; the constructor builds the analyzer, so the constructing
 * thread also owns the analyzer's Handler.
 */
class SerialReadThread2 extends Thread {
    private static final String TAG = "y";
    /**
     * Delay in milliseconds for both the flush timer and the ack timer: 500, or 60 when the build
     * fingerprint contains "user".
     */
    private int ackTimeout;
    private Timer ackTimer;
    private TimerTask ackTimerTask;
    private PacketAnalyzer analyzer;
    private volatile boolean cancel;
    /**
     * Set true when run() begins draining, and cleared by flushTimerTimeout on the flush Timer's
     * thread; volatile so the drain loop sees that write.
     */
    private volatile boolean flushData;
    private Timer flushTimer;
    private TimerTask flushTimerTask;
    /**
     * Cleared on each timer timeout and by clearCollections.
     */
    private CopyOnWriteArrayList<byte[]> mAck_queue;
    /**
     * Single reusable 1024-byte read buffer; every read overwrites it, so run() copies the bytes
     * out before the next read.
     */
    private byte[] mSerialSend_buf;
    /**
     * True only while the main read loop should keep going; cancel() sets it false so the loop
     * exits after its current pass.
     */
    private volatile boolean mStop;
    /**
     * Raised after makePacket reports an error, and lowered from the ack Timer's thread to end the
     * discard loop in run().
     */
    private volatile boolean mWaitAck;
    private SerProtocol serial;
    private boolean userMode;

    /**
     * Keeps reassembly state between reads and decodes complete frames; all of its work runs on
     * the reader thread except the delayed trigger action, which runs on the Handler's thread.
     */
    private class PacketAnalyzer {

        private class Packet {
            protected byte[] data;
            protected int type;
        }

        private boolean dispatching;
        private Handler handler;
        private boolean ignoreAbort;
        /**
         * Lock held around processResponse calls (0xC3C0 and 0xD3D0 frames).
         */
        private final Object mAckLock;
        /**
         * Lock held around analyzeResponse2 calls.
         */
        private final Object mDataLock;
        /**
         * Shared by forwardToSerialD and forwardToSerialE, so analyzeSDCommon and analyzeResponse
         * never run at the same time through this analyzer.
         */
        private final Object mPacketLock;
        /**
         * Elapsed-realtime stamp of the release that last began a wait; it starts at 0.
         */
        private long tTime;
        /**
         * Window in ms within which a second release counts as a double release.
         */
        private long tThres;
        /**
         * Trailing bytes of a frame that was not yet complete, prepended to the next read in
         * GetDataForALL.
         */
        private CopyOnWriteArrayList<byte[]> unpack_queue;
        private CopyOnWriteArrayList<Packet> packets;
        /**
         * True while a single release waits for its delayed action, and false once a second
         * release has arrived in time.
         */
        private boolean waitFlush;
        // Fires the single trigger action unless a second release arrived in time
        private Runnable delayedTriggerAction;

        public PacketAnalyzer() {
            this.mDataLock = new Object();
            this.mPacketLock = new Object();
            this.mAckLock = new Object();
            this.tThres = 400L;
            this.tTime = 0L;
            // Handler() with no Looper argument binds to the constructing thread's Looper, so that
            // thread must have one; delayedTriggerAction runs there.
            this.handler = new Handler();
            this.delayedTriggerAction = new Runnable() {
                @Override
                public void run() {
                    if (PacketAnalyzer.this.waitFlush) {
                        SerialReadThread2.this.serial.dispatchTriggerAction(1);
                    }
                }
            };
            SledLog.log(3, false, SerialReadThread2.TAG, "PacketAnalyzerThread");
            this.unpack_queue = new CopyOnWriteArrayList<>();
            this.packets = new CopyOnWriteArrayList<>();
            this.dispatching = false;
            setIgnoreAbort(false);
        }

        /**
         * Copies the bytes so the caller may reuse its buffer; being synchronized, one read is
         * fully decoded before the next starts.
         */
        protected synchronized void enList(int nWhat, byte[] bytes) {
            if (bytes != null) {
                Packet p = new Packet();
                p.type = nWhat;
                p.data = new byte[bytes.length];
                System.arraycopy(bytes, 0, p.data, 0, bytes.length);
                this.packets.add(p);
                dispatchPackets();
            }
        }

        /**
         * CopyOnWriteArrayList iterates a snapshot, so removing each packet inside the loop cannot
         * throw ConcurrentModificationException. Only type 9 is decoded; other types are removed
         * and dropped.
         */
        private void dispatchPackets() {
            if (this.packets != null && this.packets.size() > 0) {
                for (Packet packet : this.packets) {
                    this.packets.remove(packet);
                    if (packet.type == 9) {
                        GetDataForALL(packet.data);
                    }
                }
            }
        }

        protected void resetDispatching() {
            this.dispatching = false;
        }

        /**
         * Drops leftover partial-frame bytes and queued packets, so the next read is parsed from a
         * clean start.
         */
        public void clear() {
            if (this.unpack_queue != null) {
                this.unpack_queue.clear();
            }
            if (this.packets != null) {
                this.packets.clear();
            }
        }

        public void resetIgnoreAbort() {
            SledLog.log(3, false, SerialReadThread2.TAG, "PacketAnalyzerThread resetIgnoreAbort");
            this.ignoreAbort = false;
        }

        private synchronized void setIgnoreAbort(boolean ignoreAbort) {
            this.ignoreAbort = ignoreAbort;
        }

        /**
         * Example: a release at t=1000 sets tTime=1000 and schedules action 1 for t=1400. A second
         * release at t=1250 gives 250 < 400, so it cancels that action and dispatches action 2.
         * tTime is not updated in that branch, so a release at t=1300 also counts as a double.
         */
        private void stopFlush(int nSpeed) {
            if (SystemClock.elapsedRealtime() - this.tTime < this.tThres) {
                this.waitFlush = false;
                this.handler.removeCallbacks(this.delayedTriggerAction);
                SerialReadThread2.this.serial.dispatchTriggerAction(2);
                return;
            }
            this.waitFlush = true;
            this.handler.postDelayed(this.delayedTriggerAction, 400L);
            this.tTime = SystemClock.elapsedRealtime();
        }

        /**
         * Builds one buffer of leftover bytes followed by the new read. With 3 leftover bytes and
         * a 10-byte read, allReceive_buf has 13 bytes and the new data starts at offset 3.
         */
        private void GetDataForALL(byte[] nReceive_buf) {
            SledLog.log(3, false, "RFR901_PCP", "GetDataForALL");
            int nbuf_len = nReceive_buf.length;
            int remainLen = 0;
            if (this.unpack_queue.size() > 0) {
                for (byte[] remain : this.unpack_queue) {
                    remainLen += remain.length;
                }
                nbuf_len += remainLen;
            }
            byte[] allReceive_buf = new byte[nbuf_len];
            if (remainLen > 0) {
                int offset = 0;
                for (byte[] remain : this.unpack_queue) {
                    System.arraycopy(remain, 0, allReceive_buf, offset, remain.length);
                    offset += remain.length;
                }
                System.arraycopy(nReceive_buf, 0, allReceive_buf, remainLen, nbuf_len - remainLen);
                // The leftovers are now inside allReceive_buf, so the queue is emptied to avoid
                // adding them twice.
                this.unpack_queue.clear();
            } else {
                System.arraycopy(nReceive_buf, 0, allReceive_buf, 0, nbuf_len);
            }
            // A buffer of 6 bytes or fewer is too short to inspect and is queued whole at the
            // bottom.
            if (nbuf_len > 6) {
                int pointer = 0;
                // Stopping 6 bytes before the end keeps the header reads at pointer+1 through
                // pointer+5 in bounds; any unscanned tail is kept as a remainder.
                while (pointer < nbuf_len - 6) {
                    byte header = allReceive_buf[pointer];
                    // As signed bytes, -13 and -16 are 0xF3 and 0xF0, followed by a third byte
                    // equal to 3.
                    if (header == -13 && allReceive_buf[pointer + 1] == -16 && allReceive_buf[pointer + 2] == 3) {
                        // Big-endian length from offsets 3 and 4 that counts the whole frame,
                        // header and checksum included; for example 0x00 0x0A gives 10.
                        int pkt_len = (allReceive_buf[pointer + 4] & 0xff) + (allReceive_buf[pointer + 3] & 0xff) * 256;
                        SledLog.log(3, false, SerialReadThread2.TAG, "SD1::nRFReceive = " + nbuf_len + " ,pointer=" + pointer + " ,len = " + pkt_len);
                        if (pkt_len < 7) {
                            // shorter than header, length field and checksum
                            SledLog.log(0, false, SerialReadThread2.TAG, "SD1::Length error");
                            pointer++;
                            continue;
                        }
                        int pkt_end = pointer + pkt_len;
                        if (nbuf_len < pkt_end) {
                            // incomplete packet: keep the rest for the next read
                            break;
                        }
                        // Adds every frame byte except the last two. The hex substring keeps the
                        // low 16 bits: a sum of 0x1ABCD becomes "1abcd", which is cut to "abcd",
                        // or 0xABCD.
                        int checksum = 0;
                        for (int nCrcIndex = 0; nCrcIndex < pkt_len - 2; nCrcIndex++) {
                            checksum += allReceive_buf[pointer + nCrcIndex] & 0xff;
                        }
                        String hexStr = Integer.toHexString(checksum);
                        if (hexStr.length() > 4) {
                            checksum = ByteUtil2.strToIntRadix(hexStr.substring(hexStr.length() - 4, hexStr.length()), 16);
                        }
                        // The stored checksum is the last two bytes, big-endian. A mismatch
                        // returns at once, so the rest of the buffer is lost and nothing is
                        // queued, because the queue was already cleared above.
                        if (checksum != (allReceive_buf[pkt_end - 1] & 0xff) + (allReceive_buf[pkt_end - 2] & 0xff) * 256) {
                            SledLog.log(0, true, SerialReadThread2.TAG, "SD1::Checksum error");
                            return;
                        }
                        byte[] tRece = new byte[pkt_len];
                        System.arraycopy(allReceive_buf, pointer, tRece, 0, pkt_len);
                        forwardToSerialD(tRece);
                        // Jumps straight past the accepted frame to the next possible header.
                        pointer = pkt_end;
                        continue;
                    }
                    // Five two-byte headers share one layout: a mode byte at offset 3 that must be
                    // 3, a big-endian length at offsets 4 and 5, and a two-byte checksum at the
                    // end.
                    if ((header == -93 && allReceive_buf[pointer + 1] == -96)
                            || (header == -77 && allReceive_buf[pointer + 1] == -80)
                            || (header == -29 && allReceive_buf[pointer + 1] == -32)
                            || (header == -61 && allReceive_buf[pointer + 1] == -64)
                            || (header == -45 && allReceive_buf[pointer + 1] == -48)) {
                        if (allReceive_buf[pointer + 3] != 3) {
                            SledLog.log(0, false, "RFR901_PCP", "MODE ERROR::FIND HEADER");
                            pointer++;
                            continue;
                        }
                        int pkt_len = (allReceive_buf[pointer + 5] & 0xff) + (allReceive_buf[pointer + 4] & 0xff) * 256;
                        SledLog.log(3, false, "RFR901_PCP", "Exxx::nRFReceive = " + nbuf_len + ", pointer = " + pointer + " , pkt_len =  " + pkt_len);
                        if (pkt_len < 8) {
                            // shorter than header, length field and checksum
                            SledLog.log(0, false, "RFR901_PCP", "LENGTH ERROR::FIND HEADER");
                            pointer++;
                            continue;
                        }
                        int pkt_end = pointer + pkt_len;
                        // The frame runs past the buffer, so the loop ends and the bytes from this
                        // header on are saved below for the next read.
                        if (nbuf_len < pkt_end) {
                            SledLog.log(3, false, "RFR901_PCP", "ADD PACKET");
                            break;
                        }
                        try {
                            int crcEnd = pkt_len - 2;
                            int crc1 = 0;
                            for (int nCrcCnt = 0; nCrcCnt < crcEnd; nCrcCnt++) {
                                crc1 += allReceive_buf[pointer + nCrcCnt] & 0xff;
                            }
                            String hexStr2 = Integer.toHexString(crc1);
                            if (hexStr2.length() > 4) {
                                crc1 = ByteUtil2.strToIntRadix(hexStr2.substring(hexStr2.length() - 4, hexStr2.length()), 16);
                            }
                            // Received checksum: the second-to-last byte is the high byte and the
                            // last byte is the low byte.
                            int received = (allReceive_buf[pointer + pkt_len - 1] & 0xff) + (allReceive_buf[pointer + crcEnd] & 0xff) * 256;
                            if (pkt_len > 137) {
                                // long packets may carry a checksum over the first 137 bytes only
                                int crc2 = 0;
                                int limit = Math.min(crcEnd, 137);
                                for (int idx = 0; idx < limit; idx++) {
                                    crc2 += allReceive_buf[pointer + idx] & 0xff;
                                }
                                String hexStr3 = Integer.toHexString(crc2);
                                if (hexStr3.length() > 4) {
                                    crc2 = ByteUtil2.strToIntRadix(hexStr3.substring(hexStr3.length() - 4, hexStr3.length()), 16);
                                }
                                // Taken together, a long frame passes if either the 137-byte sum
                                // or the full sum matches. With pkt_len 200, crc1 covers 198 bytes
                                // and crc2 covers 137.
                                if (crc2 != received) {
                                    crc2 = crc1;
                                }
                                crc1 = crc2;
                            }
                            if (crc1 == received) {
                                // Only the payload is passed on: pkt_len minus the 6-byte header
                                // and 2-byte checksum, starting at offset 6. A 20-byte frame
                                // yields 12 bytes.
                                if (header == -77 && allReceive_buf[pointer + 1] == -80) {
                                    pkt_len -= 8;
                                    byte[] byData = new byte[pkt_len];
                                    System.arraycopy(allReceive_buf, pointer + 6, byData, 0, pkt_len);
                                    GetDataForE710(byData);
                                } else if (header == -93 && allReceive_buf[pointer + 1] == -96) {
                                    byte[] tRece2 = new byte[pkt_len];
                                    System.arraycopy(allReceive_buf, pointer, tRece2, 0, pkt_len);
                                    forwardToSerialE(tRece2);
                                } else if (header == -29 && allReceive_buf[pointer + 1] == -32) {
                                    byte[] tRece3 = new byte[pkt_len];
                                    System.arraycopy(allReceive_buf, pointer, tRece3, 0, pkt_len);
                                    GetDataForBBNotificationE710(tRece3);
                                } else if (header == -61 && allReceive_buf[pointer + 1] == -64) {
                                    SledLog.log(3, false, "RFR901_PCP", "BARCODE 1::0xC3C0");
                                    byte[] tRece4 = new byte[pkt_len];
                                    System.arraycopy(allReceive_buf, pointer, tRece4, 0, pkt_len);
                                    GetDataForBBBCNotificationE710(tRece4);
                                } else {
                                    if (header != -45 || allReceive_buf[pointer + 1] != -48) {
                                        SledLog.log(3, false, "RFR901_PCP", "OTHER HEADER");
                                        continue;
                                    }
                                    SledLog.log(3, false, "RFR901_PCP", "BARCODE 2::0xD3D0");
                                    byte[] tRece5 = new byte[pkt_len];
                                    System.arraycopy(allReceive_buf, pointer, tRece5, 0, pkt_len);
                                    GetDataForBBBCE710(tRece5);
                                }
                                // Moves past the frame once it has been dispatched.
                                pointer = pkt_end;
                                continue;
                            }
                            SledLog.log(0, false, "RFR901_PCP", "CHECKSUM ERROR::FIND HEADER");
                            // When the write timeout is 66321, zeroing nbuf_len ends the loop (0 <
                            // -6 is false) and skips the remainder step, so the whole buffer is
                            // dropped. Otherwise the code advances one byte and rescans.
                            if (SerialReadThread2.this.serial.getWriteTimeout() == 66321) {
                                this.unpack_queue.clear();
                                nbuf_len = 0;
                                pointer = 0;
                                continue;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            SledLog.log(0, false, "RFR901_PCP", "INDEX ERROR 2");
                        }
                        pointer++;
                        continue;
                    }
                    // No known header starts here, so the scan slides forward one byte to resync.
                    SledLog.log(3, false, "RFR901_PCP", "HEAD ERROR::FIND HEADER 2");
                    pointer++;
                }
                // Saves everything from pointer to the end: either the start of an incomplete
                // frame or the unscanned tail. If the loop ends at pointer 14 of 20 bytes, 6 bytes
                // are kept.
                if (SerialReadThread2.this.serial.getWriteTimeout() != 66321 && pointer < nbuf_len) {
                    int nFindLen = nbuf_len - pointer;
                    byte[] temBuff = new byte[nFindLen];
                    System.arraycopy(allReceive_buf, pointer, temBuff, 0, nFindLen);
                    SledLog.log(3, false, SerialReadThread2.TAG, "ADD REMAIN PACKET 1 =" + nFindLen);
                    this.unpack_queue.add(temBuff);
                }
                return;
            }
            // The short buffer already holds any earlier leftovers, which were cleared above, so
            // queuing it whole loses nothing.
            this.unpack_queue.add(allReceive_buf);
            SledLog.log(3, false, SerialReadThread2.TAG, "ADD REMAIN PACKET 2");
        }

        /**
         * Decodes event frames with the event code at byte 6 and its value at byte 7; frames
         * shorter than 9 bytes are ignored. The codes handled are 0 press, 1 release, 2 battery,
         * 13 critical temperature, 3 mode, 5 inventory state, 7 overflow, 11 hotswap and 8 re-ack.
         */
        private void GetDataForBBNotificationE710(byte[] bReceieve) {
            int nLength = bReceieve.length;
            SledLog.log(3, false, SerialReadThread2.TAG, "GetDataForBBNotificationE710");
            if (nLength >= 9) {
                // For a press, byte 7 picks the handler: 0 calls indyPress, 1 checks barcode
                // status and then calls triggerPress on the callbacks, and 2 calls
                // newTriggerPress.
                if (bReceieve[6] == 0) {
                    SledLog.log(3, true, SerialReadThread2.TAG, "GetDataForBBNotificationE710::PRESS");
                    if (bReceieve[7] == 0) {
                        if (SerialReadThread2.this.serial != null) {
                            SerialReadThread2.this.serial.indyPress();
                        }
                    } else if (bReceieve[7] == 1) {
                        if (SerialReadThread2.this.serial != null) {
                            SerialReadThread2.this.serial.checkBarcodeStatus();
                            if (SerialReadThread2.this.serial.callbacks != null) {
                                SerialReadThread2.this.serial.callbacks.triggerPress();
                            }
                        }
                    } else if (bReceieve[7] == 2 && SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.callbacks != null) {
                        SerialReadThread2.this.serial.newTriggerPress();
                    }
                } else if (bReceieve[6] == 1) {
                    SledLog.log(3, true, SerialReadThread2.TAG, "GetDataForBBNotificationE710::RELEASE::MODE = " + bReceieve[7]);
                    if (bReceieve[7] == 0) {
                        if (SerialReadThread2.this.serial != null) {
                            SerialReadThread2.this.serial.indyRelease();
                        }
                    } else if (bReceieve[7] == 1) {
                        if (SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.callbacks != null) {
                            SerialReadThread2.this.serial.callbacks.triggerRelease(false);
                        }
                    } else if (bReceieve[7] == 2 && SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.callbacks != null) {
                        SerialReadThread2.this.serial.newTriggerRelease();
                    }
                    // Every release event, whatever its byte 7, feeds the double-release timing in
                    // stopFlush.
                    stopFlush(0);
                } else if (bReceieve[6] == 2) {
                    int nLevel;
                    // Sled type 1 takes the level from getBatteryCapacity. Other sled types use
                    // byte 7, which as a signed byte ranges from -128 to 127.
                    if (SerialReadThread2.this.serial.getSledType() == 1) {
                        nLevel = SerialReadThread2.this.serial.getBatteryCapacity();
                        SledLog.log(3, false, SerialReadThread2.TAG, "Analyze INTERNAL GetDataForBBNotificationE710 = " + nLevel);
                    } else {
                        nLevel = bReceieve[7];
                        SledLog.log(3, false, SerialReadThread2.TAG, "Analyze EXTERNAL GetDataForBBNotificationE710 = " + nLevel);
                    }
                    if (SerialReadThread2.this.serial != null) {
                        SerialReadThread2.this.serial.batteryChanged(nLevel);
                    }
                    // A level of 7 or below, while the write timeout is 2, also sends message 2 to
                    // handler3.
                    if (nLevel <= 7 && SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.getWriteTimeout() == 2 && SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.handler3 != null) {
                        SerialReadThread2.this.serial.handler3.obtainMessage(2, 0, 0).sendToTarget();
                    }
                } else if (bReceieve[6] == 13) {
                    if (SerialReadThread2.this.serial != null && SerialReadThread2.this.serial.handler3 != null) {
                        SledLog.log(3, false, SerialReadThread2.TAG, "GetDataForBBNotificationE710::SEND#1 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                        SerialReadThread2.this.serial.handler3.obtainMessage(34, 0, 0).sendToTarget();
                    }
                } else if (bReceieve[6] == 3) {
                    // Mode 0 releases the barcode before reporting mode 0; mode 1 only reports the
                    // change.
                    if (bReceieve[7] == 0) {
                        if (SerialReadThread2.this.serial != null) {
                            SerialReadThread2.this.serial.releaseBarcode(true);
                            SerialReadThread2.this.serial.modeChanged(0);
                        }
                    } else if (bReceieve[7] == 1 && SerialReadThread2.this.serial != null) {
                        SerialReadThread2.this.serial.modeChanged(1);
                    }
                } else if (bReceieve[6] == 5) {
                    SledLog.log(3, true, SerialReadThread2.TAG, "receive INV_STATE");
                    // Clears the ack queue and the analyzer buffers before reporting the new
                    // inventory state.
                    SerialReadThread2.this.clearCollections();
                    if (SerialReadThread2.this.serial != null) {
                        SerialReadThread2.this.serial.sledInventoryStateChanged(bReceieve[7]);
                    }
                } else if (bReceieve[6] == 7) {
                    if (bReceieve[7] == 0) {
                        SledLog.log(3, true, SerialReadThread2.TAG, "receive INV_OVERFLOW::ignore abort ");
                        // Overflow value 0 sets ignoreAbort and value 1 clears it; any other value
                        // leaves it unchanged.
                        setIgnoreAbort(true);
                    }
                    if (bReceieve[7] == 1) {
                        SledLog.log(3, true, SerialReadThread2.TAG, "receive INV_OVERFLOW::don't ignore abort ");
                        setIgnoreAbort(false);
                    }
                } else if (bReceieve[6] == 11) {
                    if (bReceieve[7] == 0) {
                        // Hotswap value 1 clears the collections before reporting, while value 0
                        // only reports.
                        SerialReadThread2.this.serial.hotswapChanged(0);
                    }
                    if (bReceieve[7] == 1) {
                        SerialReadThread2.this.clearCollections();
                        SerialReadThread2.this.serial.hotswapChanged(1);
                    }
                } else if (bReceieve[6] == 8) {
                    SledLog.log(3, true, SerialReadThread2.TAG, "receive RE_ACK");
                    // A re-ack request makes the protocol resend its latest ack.
                    SerialReadThread2.this.serial.writeLatestAck();
                }
            }
        }

        /**
         * Passes 0xC3C0 frames whole, header and checksum included, to processResponse.
         */
        private void GetDataForBBBCNotificationE710(byte[] nReceive_buf) {
            SledLog.log(3, false, SerialReadThread2.TAG, "GetDataForBBBCNotificationE710::nReceive = " + nReceive_buf.length);
            forwardToSerialC(nReceive_buf);
        }

        /**
         * Passes 0xD3D0 frames whole to the same processResponse path as 0xC3C0 frames.
         */
        private void GetDataForBBBCE710(byte[] nReceive_buf) {
            SledLog.log(3, false, SerialReadThread2.TAG, "GetDataForBBBCE710::nReceive = " + nReceive_buf.length);
            forwardToSerialC(nReceive_buf);
        }

        /**
         * Receives only the stripped 0xB3B0 payload, not the full frame.
         */
        private void GetDataForE710(byte[] bReceieve) {
            synchronized (this.mDataLock) {
                SerialReadThread2.this.serial.analyzeResponse2(bReceieve);
            }
        }

        private void forwardToSerialC(byte[] bytes) {
            synchronized (this.mAckLock) {
                SerialReadThread2.this.serial.processResponse(bytes);
            }
        }

        private void forwardToSerialD(byte[] bytes) {
            synchronized (this.mPacketLock) {
                SerialReadThread2.this.serial.analyzeSDCommon(bytes);
            }
        }

        private void forwardToSerialE(byte[] bytes) {
            synchronized (this.mPacketLock) {
                SerialReadThread2.this.serial.analyzeResponse(bytes);
            }
        }
    }

    /**
     * A null serial is only logged here; run() then returns at once. Because contains() matches
     * substrings, a fingerprint containing "userdebug" also selects the 60 ms timeout.
     */
    public SerialReadThread2(SerProtocol serial2, Handler handler) {
        if (serial2 == null) {
            SledLog.log(0, true, TAG, "serial is null");
        }
        this.serial = serial2;
        this.ackTimeout = 500;
        this.userMode = Build.FINGERPRINT.contains("user");
        if (this.userMode) {
            this.ackTimeout = 60;
        }
        this.mWaitAck = false;
        this.flushData = false;
        this.mAck_queue = new CopyOnWriteArrayList<>();
        this.analyzer = new PacketAnalyzer();
        clearCollections();
        this.mSerialSend_buf = new byte[1024];
    }

    /**
     * Ends the main loop and drops the analyzer; after this, makePacket logs and discards any data
     * it receives.
     */
    public void cancel() {
        SledLog.log(3, false, TAG, "cancel");
        this.mStop = false;
        this.cancel = false;
        if (this.analyzer != null) {
            this.analyzer.resetDispatching();
            this.analyzer = null;
        }
    }

    public void resetIgnoreAbort() {
        if (this.analyzer != null) {
            this.analyzer.resetIgnoreAbort();
        }
    }

    /**
     * Works in two phases: draining stale input, then reading and decoding until mStop is cleared,
     * with the collections cleared after each phase.
     */
    @Override
    public void run() {
        if (this.serial == null) {
            SledLog.log(0, true, TAG, "mSerial is null");
            return;
        }
        SledLog.log(3, false, TAG, "read buffer flush");
        // Each read that returns data restarts the flush timer, so draining ends only after
        // ackTimeout ms (500, or 60) with no data. The bytes read here are discarded.
        this.flushData = true;
        startFlush();
        do {
            if (this.serial.readSerial(this.mSerialSend_buf) > 0) {
                startFlush();
            }
        } while (this.flushData);
        clearCollections();
        SledLog.log(3, false, TAG, "Enter InventoryThread Exxx loop");
        this.mStop = true;
        byte[] mBuf = new byte[1024];
        while (this.mStop) {
            // Polls every 10 ms while the write timeout is 0 and every 1 ms otherwise.
            if (this.serial.getWriteTimeout() == 0) {
                ByteUtil2.sleepMillis(10L);
            } else {
                ByteUtil2.sleepMillis(1L);
            }
            int nLenth = this.serial.readSerial(this.mSerialSend_buf);
            if (nLenth > 0) {
                System.arraycopy(this.mSerialSend_buf, 0, mBuf, 0, nLenth);
                ByteUtil2.padBytes(mBuf, nLenth);
                // An error from makePacket starts a discard loop. Reads go on, and each non-empty
                // read restarts the ack timer, until ackTimeout ms pass without data or the thread
                // is cancelled.
                if (makePacket(mBuf, nLenth) < 0) {
                    this.mWaitAck = true;
                    startAckWait();
                    do {
                        if (this.serial.readSerial(this.mSerialSend_buf) > 0) {
                            startAckWait();
                        }
                    } while (this.mWaitAck && this.mStop);
                }
            }
        }
        clearCollections();
        SledLog.log(3, false, TAG, "Escape InventoryThread Exxx loop");
    }

    /**
     * Any data that arrives cancels a pending ack wait. Returns 0 on success, or -2 when an
     * ArrayIndexOutOfBoundsException escapes the copy or the analyzer.
     */
    private int makePacket(byte[] buf, int len) {
        cancelAckWait();
        try {
            byte[] tRece = new byte[len];
            System.arraycopy(buf, 0, tRece, 0, len);
            // Reads the field once into a local, so a cancel() that nulls it between the check and
            // the call cannot cause a NullPointerException.
            PacketAnalyzer analyzer = this.analyzer;
            if (analyzer != null) {
                analyzer.enList(9, tRece);
            } else {
                SledLog.log(3, true, TAG, "#makePacket::Analyzer");
            }
            return 0;
        } catch (ArrayIndexOutOfBoundsException ae) {
            SledLog.log(0, true, TAG, ae.getMessage());
            SledLog.log(0, true, TAG, "#INDEX ERROR 1");
            return -2;
        }
    }

    /**
     * Empties the ack queue and the analyzer's leftover and packet lists; it runs at startup,
     * between the phases of run() and on some events.
     */
    protected void clearCollections() {
        SledLog.log(3, false, TAG, "clearCollections");
        if (this.mAck_queue != null) {
            this.mAck_queue.clear();
        }
        if (this.analyzer != null) {
            this.analyzer.clear();
        }
    }

    /**
     * Cancels any earlier timer first, so at most one ack timeout is pending; each call creates a
     * fresh Timer, because a cancelled Timer cannot schedule again.
     */
    private void startAckWait() {
        cancelAckWait();
        this.ackTimerTask = new TimerTask() {
            @Override
            public void run() {
                SerialReadThread2.this.ackTimerTimeout();
            }
        };
        this.ackTimer = new Timer();
        this.ackTimer.schedule(this.ackTimerTask, (long) this.ackTimeout);
    }

    /**
     * Timer.cancel() also ends the timer's background thread; the reference is nulled so that a
     * second cancel does nothing.
     */
    private void cancelAckWait() {
        if (this.ackTimer != null) {
            this.ackTimer.cancel();
            this.ackTimer = null;
        }
    }

    /**
     * Runs on the ack Timer's thread; clearing mWaitAck lets the discard loop in run() exit.
     */
    private void ackTimerTimeout() {
        SledLog.log(3, true, TAG, "ackTimeout 710::state = ");
        this.mWaitAck = false;
        this.mAck_queue.clear();
    }

    /**
     * Uses the same ackTimeout as the ack timer and is restarted by every non-empty read during
     * draining.
     */
    private void startFlush() {
        cancelFlush();
        this.flushTimerTask = new TimerTask() {
            @Override
            public void run() {
                SerialReadThread2.this.flushTimerTimeout();
            }
        };
        this.flushTimer = new Timer();
        this.flushTimer.schedule(this.flushTimerTask, (long) this.ackTimeout);
    }

    private void cancelFlush() {
        if (this.flushTimer != null) {
            this.flushTimer.cancel();
            this.flushTimer = null;
        }
    }

    /**
     * Runs on the flush Timer's thread; clearing flushData ends the drain loop in run().
     */
    private void flushTimerTimeout() {
        this.flushData = false;
        this.mAck_queue.clear();
    }
}

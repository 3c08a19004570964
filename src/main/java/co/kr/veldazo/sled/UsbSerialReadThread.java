/*
 * Reads raw bytes from a USB serial port on its own thread and turns them into framed packets for
 * a USBSerProtocol. run() loops on port.read with a 1000 ms timeout argument and copies each
 * chunk. makePacket then hands the chunk to the inner PacketAnalyzer, which joins it with leftover
 * bytes from earlier reads. The analyzer scans for frame headers, checks each frame's length and
 * 16-bit sum, and passes every complete frame to protocol methods or to notification handling.
 * Partial frames wait in remainQueue for the next chunk, so chunks must be fed in arrival order.
 * cancel() on another thread stops the loop through the volatile isRunning flag, and a Timer ends
 * a drain loop through the volatile waitingAck flag.
 */
package co.kr.veldazo.sled;

import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import co.kr.veldazo.sled.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor already sets isRunning, so once start() is called, run() enters its read loop
 * straight away.
 */
class UsbSerialReadThread extends Thread {
    /**
     * Assigned in the static block at the end of the class.
     */
    private static final String TAG;
    private USBSerProtocol protocol;

    /**
     * A null protocol is only logged here; run() checks it again and ends the thread at once in
     * that case.
     */
    public UsbSerialReadThread(USBSerProtocol serialprotocol
            , Handler protocolHandler, UsbSerialPort serial) {
        SledLog.log(3, false, TAG, "USBSerialReadThread");

        if (serialprotocol == null) {
            SledLog.log(0, true, TAG, "serial is null");
        }
        this.port = serial;
        this.protocol = serialprotocol;

        // Computed once per instance from the build fingerprint. getAckTimeout also sets userBuild
        // as a side effect.
        ackTimeout = getAckTimeout();
        waitingAck = false;
        ackRequired = false;
        pendingQueue = new CopyOnWriteArrayList<byte[]>();
        // Built here, on the constructing thread, so the analyzer's Handler field is bound to that
        // thread's Looper.
        packetAnalyzer = new PacketAnalyzer();
        clearCollections();

        // readBuffer is the target of every port read, including the discarded reads of the drain
        // loop in run().
        readBuffer = new byte[1024];
        isRunning = true;
    }

    public void cancel() {
        SledLog.log(3, false,
                TAG, "cancel");
        // The loop checks this flag only between reads, so the thread ends after the current read
        // returns.
        isRunning = false;

        taskRunning = false;

        // Once the field is null, makePacket logs and drops incoming chunks instead of parsing
        // them.
        if (packetAnalyzer != null) {
            packetAnalyzer.clearBusy();
            packetAnalyzer = null;
        }

    }

    /**
     * Clears the ignoreAbort flag that notification code 7 with value 0 sets.
     */
    public void resetAnalyzerAbort() {
        if (packetAnalyzer != null)
            packetAnalyzer.resetIgnoreAbort();
    }

    @Override
    public void run() {


        // With no protocol there is nowhere to deliver frames, so the thread ends without reading.
        if (this.protocol == null) {
            SledLog.log(0, true, TAG, "mSerial is null");
            return;
        }
        // Starts from empty queues so bytes left over from an earlier session are never joined
        // with new data.
        clearCollections();

        SledLog.log(3, false,
                TAG, "Enter USBSerialReadThread loop");


        // readBuffer is overwritten by later reads, so each chunk is copied here before it is
        // parsed.
        byte[] buffer = new byte[1024];
        while (isRunning) {

            try {
                if (port == null)
                {
                    SledLog.log(3, false,
                            TAG, "########### USB-SerPort is NULL ###########");
                    return;
                }
                // A result of 0 or less skips parsing, and the loop comes back around to recheck
                // isRunning.
                int len = port.read(readBuffer, 1000);
                if (len > 0) {
                    System.arraycopy(readBuffer, 0, buffer, 0, len);
                    // Only the first len bytes of buffer are passed on to makePacket, whatever
                    // padBytes writes past them.
                    ByteUtil2.padBytes(buffer, len);

                    // makePacket returns a negative value only when copying throws, and then
                    // returns -2. In that case the thread drains the port: each read is discarded
                    // unparsed, and each read with data restarts the timer. The drain ends after
                    // ackTimeout ms without data, or on cancel. With the 500 ms timeout, data
                    // every 200 ms keeps the drain going, while 500 ms of silence lets ackTimeout
                    // clear waitingAck.
                    if (makePacket(buffer, len) < 0) {

                        // keep reading until the ack timer expires
                        waitingAck = true;
                        startAckTimer();

                        int readRet = 0;
                        do {
                            readRet = port.read(readBuffer, 1000);

                            if (readRet > 0) {
                                startAckTimer();

                            }
                        } while (waitingAck && (isRunning == true));

                    }
                }
            } catch (IOException e1) {
                // After an I/O error, partial frames and queued chunks are dropped, so later bytes
                // are not joined with bytes read before the error. The loop keeps going while
                // isRunning is true.
                e1.printStackTrace();
                clearCollections();
            }


        }
        // Leaves no partial frames behind once the loop ends.
        clearCollections();
        SledLog.log(3, false,
                TAG, "Escape USBSerialReadThread loop");

    }

    private int makePacket(byte[] newData, int nLength) {
        int retState = 0;

        // Cancelling first stops a timer left from an earlier drain from clearing pendingQueue
        // while new data is parsed.
        cancelAckTimer();

        try {

            // The copy holds exactly nLength bytes, so the analyzer never sees the rest of the
            // 1024-byte buffer.
            byte[] writingBuffer = new byte[nLength];
            System.arraycopy(newData, 0, writingBuffer, 0, nLength);
            // The field is read once into a local, so a cancel() that nulls it between the check
            // and the call cannot cause a NullPointerException.
            PacketAnalyzer analyzer = packetAnalyzer;
            if (analyzer != null)
                analyzer.enqueue(9, writingBuffer);
            else
                SledLog.log(3, true,
                        TAG, "#makePacket::Analyzer");
        } catch (ArrayIndexOutOfBoundsException ae) {
            SledLog.log(0, true, TAG, ae.getMessage());
            SledLog.log(0, true, TAG, "#INDEX ERROR 1");
            return -2;
        }

        return retState;
    }


    /**
     * Also called from inside parsing, on notification codes 5 and 11. There it empties
     * remainQueue and packetQueue while a buffer is still being scanned.
     */
    protected void clearCollections() {
        SledLog.log(3, false,
                TAG, "clearCollections");
        if (pendingQueue != null)
            pendingQueue.clear();
        if (packetAnalyzer != null) {
            packetAnalyzer.clearQueues();

        }
    }

    /**
     * Each call throws away the previous Timer and creates a new one, so the timeout always counts
     * from the latest call.
     */
    private void startAckTimer() {

        cancelAckTimer();

        ackTimer_task = new TimerTask() {
            @Override
            public void run() {
                ackTimeout();
            }
        };

        ackTimer = new Timer();
        ackTimer.schedule(ackTimer_task, ackTimeout);
    }

    private void cancelAckTimer() {
        if (ackTimer != null) {
            // Timer.cancel discards the scheduled task and lets that timer's thread finish.
            ackTimer.cancel();
            ackTimer = null;

        }
    }

    private void ackTimeout() {

        SledLog.log(3, true, TAG, "ackTimeout 710::state = ");
        // This runs on the Timer thread. waitingAck is volatile, so the read loop sees the change.
        waitingAck = false;
        // pendingQueue is emptied together with the end of the wait.
        pendingQueue.clear();

    }

    /**
     * Returns the timeout in milliseconds used by the Timer in startAckTimer.
     */
    private final int getAckTimeout() {
        userBuild = false;

        String txt = Build.FINGERPRINT;
        // This is a substring test. A fingerprint containing "user", such as one with "userdebug",
        // gives 60 ms; any other gives 500 ms.
        if (txt.contains("user"))
            userBuild = true;

        if (userBuild) {
            return 60;
        } else {
            return 500;
        }
    }

    /**
     * Written by cancel() on another thread and read by the loop; volatile makes the change
     * visible without locking.
     */
    private volatile boolean isRunning;
    private UsbSerialPort port;

    private byte[] readBuffer;
    /**
     * Emptied by ackTimeout and by clearCollections.
     */
    private CopyOnWriteArrayList<byte[]> pendingQueue;

    private PacketAnalyzer packetAnalyzer;


    /**
     * Set true by the read loop and set false by the Timer thread in ackTimeout.
     */
    private volatile boolean waitingAck;
    private boolean ackRequired;
    /**
     * Milliseconds, either 60 or 500 as chosen by getAckTimeout.
     */
    private int ackTimeout;
    private boolean taskRunning;
    private TimerTask ackTimer_task;
    /**
     * Replaced on every startAckTimer and set to null by cancelAckTimer.
     */
    private Timer ackTimer;
    private boolean userBuild;

    /**
     * Parses synchronously on whatever thread calls enqueue, which here is the read thread through
     * makePacket. State carried between calls lives in remainQueue.
     */
    private class PacketAnalyzer {

        public PacketAnalyzer() {
            SledLog.log(3, false,
                    TAG, "PacketAnalyzerThread");

            // remainQueue holds tail bytes of frames not yet complete; packetQueue holds copied
            // chunks waiting to be parsed.
            remainQueue = new CopyOnWriteArrayList<byte[]>();
            packetQueue = new CopyOnWriteArrayList<QueuedPacket>();

            isBusy = false;
            setIgnoreAbort(false);
        }

        /**
         * Drops both partial frames and chunks not yet parsed.
         */
        public void clearQueues() {
            if (remainQueue != null) {
                remainQueue.clear();
            }
            if (packetQueue != null) {
                packetQueue.clear();
            }
        }

        /**
         * Writes ignoreAbort without taking the analyzer lock that setIgnoreAbort uses.
         */
        public void resetIgnoreAbort() {
            SledLog.log(3, false,
                    TAG, "PacketAnalyzerThread resetIgnoreAbort");


            ignoreAbort = false;
        }

        private synchronized void setIgnoreAbort(boolean paramBool) {
            ignoreAbort = paramBool;
        }

        /**
         * Two frame families are recognised, both ending in a 2-byte big-endian checksum and both
         * carrying a big-endian length that counts the whole frame. F3 F0 03 frames have their
         * length at offsets 3 and 4. The A3 A0, B3 B0, E3 E0, C3 C0 and D3 D0 frames need byte 3
         * to be 0x03 and have their length at offsets 4 and 5.
         */
        private void parseStream(byte[] incoming) {
            SledLog.log(3, false,
                    "RFR901_PCP", "GetDataForALL");

            int nLength = incoming.length;
            int nRemain = 0;
            if (remainQueue.size() > 0) {
                for (byte[] data : remainQueue) {
                    nRemain += data.length;
                }
            }
            // Leftover bytes are counted in front of the new chunk. For example, 4 leftover bytes
            // plus a 10-byte chunk give nReceived = 14.
            int nReceived = nLength + nRemain;


            byte[] recvBuffer = new byte[nReceived];

            int pointer = 0;

            // Leftover pieces are copied first, in their queue order, and the new chunk goes after
            // them. remainQueue is then emptied because its bytes now live in recvBuffer.
            if (nRemain > 0) {
                int remainpointer = 0;
                for (byte[] data : remainQueue) {
                    System.arraycopy(data, 0, recvBuffer, remainpointer, data.length);
                    remainpointer += data.length;
                }

                System.arraycopy(incoming, 0, recvBuffer, nRemain, (nReceived - nRemain));

                remainQueue.clear();
            } else {
                System.arraycopy(incoming, 0, recvBuffer, 0, nReceived);
            }

            // Six bytes or fewer cannot reach the length field, so the whole buffer is kept for
            // the next call.
            if (nReceived > 6) {
                // Keeping pointer below nReceived - 6 means pointer + 5 is always a valid index
                // for the length bytes. For example, with nReceived = 20, pointer stops at 13 and
                // the highest index read is 18.
                while (pointer < (nReceived - 6)) {

                    if ((recvBuffer[pointer] == (byte) 0xF3) &&
                            (recvBuffer[pointer + 1] == (byte) 0xF0) &&
                            (recvBuffer[pointer + 2] == (byte) 0x03)) {
                        byte[] data_lenth = new byte[2];
                        data_lenth[0] = recvBuffer[pointer + 3];
                        data_lenth[1] = recvBuffer[pointer + 4];

                        // The two length bytes are big-endian: 0x00 0x10 gives 16, and 0x01 0x02
                        // gives 258.
                        int pkt_len = (int) (data_lenth[0] & 0xFF) * 256 + (int) (data_lenth[1] & 0xFF);
                        SledLog.log(3, false,
                                TAG, "SD1::nRFReceive = " + nReceived + " ," +
                                        "pointer=" + pointer + " ,len = " + pkt_len);


                        //check complete
                        if (nReceived >= pointer + pkt_len) {
                            //check sum
                            int sum = 0;
                            // Sums every byte of the frame, header included, except the 2 trailing
                            // checksum bytes.
                            for (int i = 0; i < pkt_len - 2; i++)
                                sum += (int) recvBuffer[pointer + i] & 0xFF;

                            String A_Hex = Integer.toHexString(sum);
                            String Result;
                            int iresult;

                            // Only the last four hex digits of the sum are compared. A sum of
                            // 0x1A2B3 gives the string "1a2b3", whose last four digits "a2b3" are
                            // parsed in radix 16. A sum up to 0xFFFF is used unchanged.
                            if (A_Hex.length() > 4) {
                                Result = A_Hex.substring(A_Hex.length() - 4, A_Hex.length());
                                iresult = ByteUtil2.strToIntRadix(Result, 16);
                            } else {
                                iresult = sum;
                            }


                            // The last two bytes of the frame hold the expected sum, high byte
                            // first.
                            int inData_CRC = (int) (recvBuffer[pointer + pkt_len - 2] & 0xFF) * 256 + (int) (recvBuffer[pointer + pkt_len - 1] & 0xFF);

                            if (iresult != inData_CRC) {
                                SledLog.log(0, true,
                                        TAG, "SD1::Checksum error");
                                // A mismatch ends this call: no further bytes of this buffer are
                                // scanned or kept.
                                return;
                            }
                            //divide packet

                            byte[] OneHidPack = new byte[pkt_len];

                            System.arraycopy(recvBuffer, pointer, OneHidPack, 0, pkt_len);

                            // The whole frame, header and checksum included, goes to the protocol
                            // under Protocol_syncObj.
                            analyzeSD(OneHidPack);
                            pointer += pkt_len;
                        } else {
                            // incomplete packet, kept in remainQueue to wait for more data
                            byte[] remain = new byte[nReceived - pointer];
                            System.arraycopy(recvBuffer, pointer, remain, 0, remain.length);
                            remainQueue.add(remain);
                            break;
                        }
                    } else if (((recvBuffer[pointer] == (byte) 0xA3 && recvBuffer[pointer + 1] == (byte) 0xA0)
                            || (recvBuffer[pointer] == (byte) 0xB3 && recvBuffer[pointer + 1] == (byte) 0xB0)
                            || (recvBuffer[pointer] == (byte) 0xE3 && recvBuffer[pointer + 1] == (byte) 0xE0)
                            || (recvBuffer[pointer] == (byte) 0xC3 && recvBuffer[pointer + 1] == (byte) 0xC0)
                            || (recvBuffer[pointer] == (byte) 0xD3 && recvBuffer[pointer + 1] == (byte) 0xD0))) {


                        // A matching header pair without 0x03 at offset 3 is treated as a false
                        // match, and the scan moves on by one byte.
                        if (recvBuffer[pointer + 3] != (byte) 0x03) {
                            pointer = pointer + 1;
                            SledLog.log(0, false,
                                    "RFR901_PCP", "MODE ERROR::FIND HEADER");
                            continue;
                        }

                        byte[] type_lenth = new byte[2];
                        type_lenth[0] = recvBuffer[pointer + 4];
                        type_lenth[1] = recvBuffer[pointer + 5];

                        int pkt_len = (int) (type_lenth[0] & 0xFF) * 256 + (int) (type_lenth[1] & 0xFF);

                        //check complete
                        SledLog.log(3, false,
                                "RFR901_PCP", "Exxx::nRFReceive = " + nReceived +
                                        ", pointer = " + pointer + " , pkt_len =  " + pkt_len);

                        // An incomplete packet ends the scan here. The bytes already received for
                        // it are put back into remainQueue, so they are joined with the next read.
                        if (nReceived < pointer + pkt_len) {
                            SledLog.log(3, false,
                                    "RFR901_PCP", "ADD PACKET");
                            byte[] remain = new byte[nReceived - pointer];
                            System.arraycopy(recvBuffer, pointer, remain, 0, remain.length);
                            remainQueue.add(remain);
                            break;
                        } else {
                            //check sum
                            try {
                                int sum = 0;
                                int nnCheck = pkt_len - 2;
                                // The same low-16-bit sum as for F3 frames, taken over all bytes
                                // except the trailer.
                                for (int i = 0; i < nnCheck; i++)
                                    sum += (int) recvBuffer[pointer + i] & 0xFF;

                                String A_Hex = Integer.toHexString(sum);
                                String Result;
                                int iresult;

                                if (A_Hex.length() > 4) {

                                    Result = A_Hex.substring(A_Hex.length() - 4, A_Hex.length());
                                    iresult = ByteUtil2.strToIntRadix(Result, 16);

                                } else {
                                    iresult = sum;
                                }

                                int sumEx = 0;
                                int iresultEx;
                                // Frames longer than 137 bytes get a second candidate sum over
                                // just their first 137 bytes. It is used only if it equals the
                                // trailer; otherwise the full sum is used. For pkt_len = 200, the
                                // full sum covers 198 bytes and the candidate covers 137, and the
                                // frame passes if either one matches.
                                if (pkt_len > 137) {
                                    nnCheck = 137 < pkt_len - 2 ? 137 : pkt_len - 2;
                                    for (int i = 0; i < nnCheck; i++)
                                        sumEx += (int) recvBuffer[pointer + i] & 0xFF;

                                    String A_HexEx = Integer.toHexString(sumEx);
                                    String ResultEx;
                                    if (A_HexEx.length() > 4) {

                                        ResultEx = A_HexEx.substring(A_HexEx.length() - 4, A_HexEx.length());
                                        iresultEx = ByteUtil2.strToIntRadix(ResultEx, 16);

                                    } else
                                        iresultEx = sumEx;
                                    // Builds the trailer from low byte plus high byte times 256,
                                    // which is the same value as inData_CRC below.
                                    if (iresultEx != (int) (recvBuffer[pointer - 1 + pkt_len] & 0xFF) + (int) (recvBuffer[pointer + pkt_len - 2] & 0xFF) * 256) {
                                        iresultEx = iresult;
                                    }

                                } else
                                    iresultEx = iresult;

                                int inData_CRC =
                                        (int) (recvBuffer[pointer + pkt_len - 1] & 0xFF) +
                                                (int) (recvBuffer[pointer + pkt_len - 2] & 0xFF) * 256;

                                if (iresultEx != inData_CRC) {
                                    SledLog.log(0, false,
                                            "RFR901_PCP", "CHECKSUM ERROR::FIND HEADER");
                                    // On a mismatch, leftovers are cleared and the scan stops, so
                                    // the rest of this buffer is dropped.
                                    remainQueue.clear();
                                    break;
                                }

                                //divide packet

                                if ((recvBuffer[pointer] == (byte) 0xB3 && recvBuffer[pointer + 1] == (byte) 0xB0)) {
                                    // B3 B0 frames pass only their payload, stripping the 6 head
                                    // bytes and the 2 checksum bytes. For pkt_len = 12, that is 4
                                    // bytes starting at offset 6.
                                    byte[] destByteArrayRet = new byte[pkt_len - 8];
                                    System.arraycopy(recvBuffer, pointer + 6, destByteArrayRet, 0, pkt_len - 8);
                                    analyzeResponse(destByteArrayRet);
                                } else if ((recvBuffer[pointer] == (byte) 0xA3 && recvBuffer[pointer + 1] == (byte) 0xA0)) {
                                    byte[] destByteArrayRet = new byte[pkt_len];
                                    System.arraycopy(recvBuffer, pointer, destByteArrayRet, 0, pkt_len);
                                    analyzeSDE710(destByteArrayRet);
                                } else if ((recvBuffer[pointer] == (byte) 0xE3 && recvBuffer[pointer + 1] == (byte) 0xE0)) {
                                    byte[] destByteArrayRet = new byte[pkt_len];
                                    System.arraycopy(recvBuffer, pointer, destByteArrayRet, 0, pkt_len);
                                    GetDataForBBNotificationE710(destByteArrayRet);
                                } else if ((recvBuffer[pointer] == (byte) 0xC3 && recvBuffer[pointer + 1] == (byte) 0xC0)) {
                                    SledLog.log(3, false,
                                            "RFR901_PCP", "BARCODE 1::0xC3C0");
                                    byte[] destByteArrayRet = new byte[pkt_len];
                                    System.arraycopy(recvBuffer, pointer, destByteArrayRet, 0,
                                            pkt_len);
                                    GetDataForBBBCNotificationE710(destByteArrayRet);
                                } else if ((recvBuffer[pointer] == (byte) 0xD3 && recvBuffer[pointer + 1] == (byte) 0xD0)) {
                                    SledLog.log(3, false,
                                            "RFR901_PCP", "BARCODE 2::0xD3D0");
                                    byte[] destByteArrayRet = new byte[pkt_len];
                                    System.arraycopy(recvBuffer, pointer, destByteArrayRet, 0,
                                            pkt_len);
                                    GetDataForBBBCE710(destByteArrayRet);
                                } else {
                                    SledLog.log(3, false,
                                            "RFR901_PCP", "OTHER HEADER");
                                    continue;
                                }

                                // Moves pointer to the first byte after the frame just dispatched.
                                pointer += pkt_len;
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // Index errors, such as a length field smaller than the head, move
                                // the scan on by one byte rather than ending it.
                                e.printStackTrace();
                                SledLog.log(0, false,
                                        "RFR901_PCP", "INDEX ERROR 2");
                                pointer = pointer + 1;
                                continue;
                            }
                        }
                    } else {
                        SledLog.log(3, false,
                                "RFR901_PCP", "HEAD ERROR::FIND HEADER 2");
                        // A byte that starts no known header is skipped one at a time until a
                        // header lines up.
                        pointer = pointer + 1;
                    }
                }
            } else {

                // save remain data if nReceived is not more than 6
                remainQueue.add(recvBuffer);
                SledLog.log(3, false,
                        TAG, "ADD REMAIN PACKET 2");
            }
        }

        /**
         * Tells a single release from a double release using a 400 ms window. With releases at
         * 1000 and 1300 ms, the first posts rTimeGap for 1400 ms. The second sees a 300 ms gap, so
         * it removes that callback and sends 0x02. A lone release lets rTimeGap send 0x01 after
         * 400 ms.
         */
        private void ModeCallback(int packetAnalyzerModeSSIGai) {

            // a second release within the time gap cancels the pending single action
            if (SystemClock.elapsedRealtime() - backTime < timeGap) {
                back = false;
                handler.removeCallbacks(rTimeGap);
                protocol.notifyTriggerAction(0x02);
                return;
            }
            back = true;
            handler.postDelayed(rTimeGap, 400L);
            // backTime records only releases that open a new window, not the second release of a
            // pair.
            backTime = SystemClock.elapsedRealtime();

        }

        private boolean back;
        private long timeGap = 400;
        private long backTime = 0;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds the analyzer, so
         * rTimeGap runs on that thread. That thread must have a Looper.
         */
        private Handler handler = new Handler();
        private Runnable rTimeGap = new Runnable() {
            @Override
            public void run() {
                // back is still true only if no second release came inside the window.
                if (back) {
                    protocol.notifyTriggerAction(0x01);

                }
            }

        };


        /**
         * Byte 6 is the notification code and byte 7 its value, and frames shorter than 9 bytes
         * are ignored. Bytes are signed, so codes of 0x80 and above come out negative and match no
         * branch.
         */
        private void GetDataForBBNotificationE710(byte[] paramArrayOfByte) {
            int nReceive = paramArrayOfByte.length;
            SledLog.log(3, false,
                    TAG, "GetDataForBBNotificationE710");

            if (nReceive >= 9) {
                int notiCode = paramArrayOfByte[6];
                if (notiCode == 0) {

                    SledLog.log(3, true,
                            TAG, "GetDataForBBNotificationE710::PRESS");
                    // Byte 7 picks which press handler runs; values other than 0, 1 and 2 do
                    // nothing.
                    if (paramArrayOfByte[7] == (byte) 0x00) {


                        if ((protocol != null)) {
                            protocol.pressIndyTrigger();
                        }
                    } else if (paramArrayOfByte[7] == (byte) 0x01) {


                        if ((protocol != null)) {
                            protocol.checkBarcodeStatus();
                            if (protocol.callbacks != null) {
                                protocol.callbacks.triggerPress();
                            }
                        }

                    } else if (paramArrayOfByte[7] == (byte) 0x02) {
                        if ((protocol != null) && (protocol.callbacks != null)) {
                            protocol.pressNewTrigger();
                        }
                    }

                } else if (notiCode == 1) {
                    SledLog.log(3, true, TAG, "GetDataForBBNotificationE710::RELEASE" + "::MODE = " + paramArrayOfByte[7]);
                    if (paramArrayOfByte[7] == (byte) 0x00) {

                        if ((protocol != null)) {
                            protocol.releaseIndyTrigger();
                        }

                    } else if (paramArrayOfByte[7] == (byte) 0x01) {

                        if ((protocol != null) && (protocol.callbacks != null)) {
                            protocol.callbacks.triggerRelease(false);
                        }
                    } else if (paramArrayOfByte[7] == (byte) 0x02) {
                        if ((protocol != null) && (protocol.callbacks != null)) {
                            protocol.releaseNewTrigger();
                        }
                    }
                    // Every release notification, whatever its mode byte, also goes through the
                    // single or double release timing.
                    ModeCallback(0x00);
                } else if (notiCode == 2) {
                    int nCapacity;
                    // For sled type 1 the level comes from protocol.getBatteryLevel. For any other
                    // type, byte 7 is used as read, so a value above 0x7F would come out negative.
                    if (protocol.getSledType() == 1) {
                        nCapacity = protocol.getBatteryLevel();

                        SledLog.log(3, false,
                                TAG, "Analyze INTERNAL GetDataForBBNotificationE710 = " + nCapacity);
                    } else {
                        nCapacity = paramArrayOfByte[7];
                        SledLog.log(3, false,
                                TAG, "Analyze EXTERNAL GetDataForBBNotificationE710 = " + nCapacity);
                    }
                    if (protocol != null)
                        protocol.notifyBatteryChanged(nCapacity);
                    // A level of 7 or lower sends message 2 to handler4, but only when
                    // getWriteTimeout returns 2 and handler4 exists.
                    if (nCapacity <= 0x07) {
                        if ((protocol != null) && (protocol.getWriteTimeout() == 0x02) &&
                                (protocol != null) && (protocol.handler4 != null)) {
                            protocol.handler4.obtainMessage(2, 0, 0).sendToTarget();

                        }

                    }
                } else if (notiCode == 13) {
                    if ((protocol != null) && (protocol.handler4 != null)) {
                        SledLog.log(3, false,
                                TAG, "GetDataForBBNotificationE710::SEND#1 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                        // Posts message 34 with both arguments 0 to handler4.
                        protocol.handler4.obtainMessage(34, 0, 0).sendToTarget();
                    }
                } else if (notiCode == 5) {
                    SledLog.log(3, true, TAG, "receive INV_STATE");

                    // Clears queued and partial data before reporting the new state. The buffer
                    // being scanned goes on from recvBuffer.
                    clearCollections();

                    if ((protocol != null)) {
                        protocol.notifyInventoryStateChanged(paramArrayOfByte[7]);
                    }
                } else if (notiCode == 3) {
                    if (paramArrayOfByte[7] == (byte) 0x00) {

                        if ((protocol != null)) {
                            protocol.barcodeReleased(true);
                            protocol.notifyModeChanged(0);

                        }


                    } else if (paramArrayOfByte[7] == (byte) 0x01) {
                        if ((protocol != null)) {
                            protocol.notifyModeChanged(1);
                        }
                    }
                } else if ((notiCode == 7)) {
                    // Value 0 sets ignoreAbort and value 1 clears it; any other value leaves it
                    // unchanged.
                    if (paramArrayOfByte[7] == 0) {
                        SledLog.log(3, true, TAG, "receive INV_OVERFLOW" + "::ignore abort ");
                        setIgnoreAbort(true);
                    }
                    if (paramArrayOfByte[7] == 1) {
                        SledLog.log(3, true, TAG, "receive INV_OVERFLOW" + "::don't ignore abort ");
                        setIgnoreAbort(false);
                        return;
                    }
                } else if ((notiCode == 11)) {
                    if (paramArrayOfByte[7] == 0) {
                        protocol.notifyHotswapChanged(0);

                    }
                    if (paramArrayOfByte[7] == 1) {
                        // Hot-swap value 1 also drops partial data before notifying; value 0
                        // notifies only.
                        clearCollections();
                        protocol.notifyHotswapChanged(1);
                    }

                } else if ((notiCode == 8)) {
                    SledLog.log(3, true, TAG, "receive RE_ACK");
                    // Asks the protocol to send its latest ack again.
                    protocol.writeLatestAck();
                }
            }
        }

        /**
         * C3 C0 frames and D3 D0 frames both end in analyzeCommon; only their log text differs.
         */
        private void GetDataForBBBCNotificationE710(byte[] paramArrayOfByte) {
            int nReceive = paramArrayOfByte.length;

            SledLog.log(3, false,
                    TAG, "GetDataForBBBCNotificationE710::nReceive = " + nReceive);
            analyzeCommon(paramArrayOfByte);
        }

        private void GetDataForBBBCE710(byte[] paramArrayOfByte) {
            int nReceive = paramArrayOfByte.length;
            SledLog.log(3, false,
                    TAG, "GetDataForBBBCE710::nReceive = " + nReceive);

            analyzeCommon(paramArrayOfByte);
        }

        /**
         * Each protocol call is made while holding one of the three lock objects below.
         */
        private void analyzeResponse(byte[] arg) {
            synchronized (Gateway_syncObj) {
                protocol.analyzeResponse(arg);
            }
        }

        private void analyzeCommon(byte[] arg) {
            synchronized (Data_syncObj) {
                protocol.analyzeCommon(arg);
            }
        }

        private void analyzeSD(byte[] arg) {
            synchronized (Protocol_syncObj) {
                protocol.analyzeSD(arg);
            }
        }

        /**
         * Shares Protocol_syncObj with analyzeSD, so these two protocol calls never overlap each
         * other.
         */
        private void analyzeSDE710(byte[] arg) {
            synchronized (Protocol_syncObj) {
                protocol.analyzeSDE710(arg);
            }
        }

        /**
         * Synchronized on the analyzer, so concurrent callers parse one at a time and remainQueue
         * is joined in order. A null chunk is ignored, and the copy lets the caller reuse its
         * array.
         */
        protected synchronized void enqueue(int type, byte[] data) {
            if (data == null)
                return;

            QueuedPacket item = new QueuedPacket();
            item.packetType = type;
            item.data = new byte[data.length];
            System.arraycopy(data, 0, item.data, 0, data.length);

            packetQueue.add(item);

            flushQueue();
        }

        /**
         * Iterates a CopyOnWriteArrayList snapshot, so each item can be removed before it is
         * parsed without breaking the loop. Only type 9 items are parsed; other types are removed
         * and dropped.
         */
        private void flushQueue() {
            if (packetQueue != null && packetQueue.size() > 0) {

                for (QueuedPacket data : packetQueue) {
                    packetQueue.remove(data);
                    if (data.packetType == 9)
                        parseStream(data.data);
                }
            }
        }

        protected void clearBusy() {
            isBusy = false;
        }


        private CopyOnWriteArrayList<byte[]> remainQueue;
        private CopyOnWriteArrayList<QueuedPacket> packetQueue;

        private boolean isBusy;
        private boolean ignoreAbort;

        /**
         * Each lock groups one kind of protocol call: responses, SD frames, and common frames.
         */
        private final Object Gateway_syncObj = new Object();
        private final Object Protocol_syncObj = new Object();
        private final Object Data_syncObj = new Object();

        /**
         * Pairs a copied chunk with its type code; makePacket always uses type 9.
         */
        private class QueuedPacket {
            protected int packetType;
            protected byte[] data;
        }
    }

    static {
        // Short log tag used by most log calls in this class.
        TAG = "ac";
    }


}

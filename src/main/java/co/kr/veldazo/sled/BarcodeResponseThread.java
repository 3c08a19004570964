/*
 * A watchdog thread that waits while the protocol's barcode state is 3 and gives up after a
 * timeout. The constructor stores the protocol and the timeout, with zero mapped to a 500 ms
 * default. run notes its start time on the elapsed-realtime clock and busy-polls getBarcodeState.
 * Any state other than 3 ends the wait at once. Staying at 3 past the timeout logs status -32
 * through the protocol, writes state 3 back and exits. cancel stops the loop from another thread.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

public class BarcodeResponseThread extends Thread {

    private final static String TAG = BarcodeResponseThread.class.getSimpleName();

    private SledCommandBase protocol;
    private volatile boolean cancelled;
    private long timeout;
    private volatile boolean running;

    public BarcodeResponseThread(SledCommandBase protocol, long timeout) {
        SledLog.log(3, false, TAG, "BarcodeResponseThread");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        this.cancelled = false;

        setTimeout(timeout);
    }

    public void setTimeout(long timeoutMs) {
        SledLog.log(3, false, TAG, "setTimeout");

        // Zero means use the default of 500 ms.
        if (timeoutMs == 0) {
            setTimeoutDefault();
        } else {
            timeout = timeoutMs;
        }
    }

    public void setTimeoutDefault() {
        SledLog.log(3, false, TAG, "setTimeoutDefault");
        timeout = 500;
    }

    /**
     * Both flags are volatile, so the polling loop in run sees the change.
     */
    public void cancel() {
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        SledLog.log(3, true, TAG, "BarcodeResponseThread::run...");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "mProtocol is null");
            return;
        }

        SledLog.log(3, false, TAG, "Enter BarcodeResponseThread loop");

        // running is set only when the thread starts. A cancel made before that still ends the
        // loop through cancelled.
        running = true;

        long startTime = SystemClock.elapsedRealtime();

        while (running && !cancelled) {

            // check the protocol's state
            if (protocol.getBarcodeState() == 3) {
                // For example, with a timeout of 500 and a start of 2000, the first pass at or
                // after 2501 reports the timeout.
                if (SystemClock.elapsedRealtime() - startTime > timeout) {
                    protocol.logStatus(Integer.toString(-32));
                    running = false;
                    protocol.setBarcodeState(3);
                    SledLog.log(0, true, TAG, "BarcodeResponseThread timeout::" + timeout);
                    break;
                }
            } else {
                SledLog.log(3, true, TAG, "GetBCState => " + protocol.getBarcodeState());
                running = false;
                break;
            }
        }

        SledLog.log(3, true, TAG, "Escape BarcodeResponseThread loop");
    }
}

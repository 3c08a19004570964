/*
 * Runs a watchdog on its own thread that keeps asking the protocol for its write timeout value. It
 * ends once that value is 0, once requestStop is called, or once timeoutMs milliseconds have
 * passed. On expiry it logs status -32 through logStatus and stores the current getWriteTimeout
 * value as parameter 0 through setParamValue. The default timeout depends on the protocol type, so
 * setTimeout must run after protocol is stored, as the constructor does.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

// Polls the protocol until it reports 0 or the timeout elapses
class SDResponseThread extends Thread {
    private static final String TAG = "u";

    private SledCommandBase protocol;
    private long timeoutMs;
    private volatile boolean running;
    private volatile boolean stopRequested;

    /**
     * A null protocol is logged but still stored; run then returns at once without looping.
     */
    public SDResponseThread(SledCommandBase protocol, long timeout) {
        SledLog.log(3, false, TAG, "SDResponseThread");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        stopRequested = false;
        setTimeout(timeout);
    }

    public void setTimeout(long ms) {
        SledLog.log(3, false, TAG, "setTimeout");
        // Zero selects the per-protocol default rather than an immediate timeout.
        if (ms == 0) {
            setTimeoutDefault();
        } else {
            timeoutMs = ms;
        }
    }

    public void setTimeoutDefault() {
        SledLog.log(3, false, TAG, "setTimeoutDefault");
        // Serial and USB serial protocols get 250 ms; any other protocol, and a null one, gets
        // 5000 ms.
        if (protocol != null &&
                (protocol instanceof SerProtocol ||
                        protocol instanceof USBSerProtocol)) {
            timeoutMs = 250;
        } else {
            timeoutMs = 5000;
        }
    }

    public long getTimeout() {
        SledLog.log(3, false, TAG, "getTimeout");
        return timeoutMs;
    }

    /**
     * Both flags are volatile, so the polling loop sees the stop at once.
     */
    public void requestStop() {
        stopRequested = true;
        running = false;
    }

    public void run() {
        SledLog.log(3, false, TAG, "SDResponseThread::run...");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "mProtocol is null");
            return;
        }

        SledLog.log(3, false, TAG, "Enter SDResponseThread loop");
        running = true;
        // elapsedRealtime is monotonic, so changes to the wall clock neither shorten nor stretch
        // the wait.
        long startTime = SystemClock.elapsedRealtime();

        // The loop re-checks without sleeping until one of the exit conditions holds.
        while (running && !stopRequested) {
            int timeout = protocol.getWriteTimeout();
            if (timeout == 0) {
                running = false;
                break;
            }

            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed > timeoutMs) {
                protocol.logStatus(Integer.toString(-32));
                running = false;
                SledLog.log(0, true, TAG, "SDResponseThread timeout::" + timeoutMs);
                protocol.setParamValue(0, protocol.getWriteTimeout());
                break;
            }
        }

        SledLog.log(3, false, TAG, "Escape SDResponseThread loop");
    }
}

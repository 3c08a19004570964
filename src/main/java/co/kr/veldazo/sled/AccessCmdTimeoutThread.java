package co.kr.veldazo.sled;

import android.os.SystemClock;

class AccessCmdTimeoutThread extends Thread {

    private final static String TAG = "b";

    /**
     * These flags are written by cancel() from another thread and are volatile, so run() sees
     * the change promptly.
     */
    private volatile boolean cancelled;
    private volatile boolean running; // indicate whether or not guard thread is running

    private long mlTimeout;
    private SledCommandBase mProtocol;

    public AccessCmdTimeoutThread(SledCommandBase protocol, long ms) {
        SledLog.log(3, false, TAG, "AccessCmdTimeoutResponseThread");
        if (protocol == null) {
            SledLog.log(0, true, TAG, "protocol is null");
        }
        mProtocol = protocol;
        cancelled = false;
        setTimeout(ms);
    }

    public void setTimeout(long ms) {
        SledLog.log(3, false, TAG, "setTimeout");
        // A timeout of 0 means the protocol default, not an immediate timeout.
        if (ms == 0) {
            setTimeoutDefault();
        } else {
            mlTimeout = ms;
        }
    }

    public void setTimeoutDefault() {
        SledLog.log(3, false, TAG, "setTimeoutDefault");
        SledCommandBase p = this.mProtocol;
        // Serial links use 300 ms. All other protocols use 5 s.
        if (p instanceof SerProtocol ||
                p instanceof USBSerProtocol) {
            // for serial
            mlTimeout = 300;   // msec.
        } else {
            // other protocols
            mlTimeout = 5000;   // 5 sec.
        }
    }

    public void cancel() {
        SledLog.log(3, false, TAG, "cancel");
        cancelled = true;
        running = false;
    }

    public long getTimeout() {
        SledLog.log(3, false, TAG, "getTimeout");
        return mlTimeout;
    }

    @Override
    public void run() {
        SledLog.log(3, false, TAG, "AccessCmdTimeoutResponseThread::run...");

        if (mProtocol == null) {
            SledLog.log(0, true, TAG, "mProtocol is null");
            return;
        }
        SledLog.log(3, false, TAG, "Enter AccessCmdTimeoutResponseThread loop");
        running = true;
        long start_time = SystemClock.elapsedRealtime();
        // This is a busy-wait with no sleep, so it spins a CPU core until the timeout or a cancel.
        // onAccessCmdTimeout() fires at most once, and only if the thread has not been cancelled before the
        // deadline.
        while (running && !cancelled) {
            long end_time = SystemClock.elapsedRealtime();
            // The elapsed time is measured with elapsedRealtime, so changes to the wall clock do
            // not affect it.
            if ((end_time - start_time) > mlTimeout) {
                try {
                    mProtocol.onAccessCmdTimeout();
                } catch (NullPointerException np) {
                    SledLog.log(0, true, TAG, "exception mProtocol is null");
                }
                break;      // get out of the loop
            }
        }
        SledLog.log(3, false, TAG, "Escape AccessCmdTimeoutResponseThread loop");
    }
}

/*
 * A watchdog thread that busy-polls the protocol while an access command is running and reports a
 * failure when it overruns. The constructor stores the protocol and routes the timeout through
 * setTimeout, where zero picks a default based on the protocol type. run records a start time on
 * the elapsed-realtime clock and spins until cancel clears the flags, the command stops running,
 * or the elapsed time passes the limit read from protocol.sbMemory. On overrun it calls
 * onAccessCmdFailed once, if the command is still running, and exits.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

public class AccessCmdResponseThreadE710 extends Thread {
    private final static String TAG = AccessCmdResponseThreadE710.class.getSimpleName();

    private SledCommandBase protocol;
    private volatile boolean cancelled;
    private long timeout;
    private volatile boolean running;

    public AccessCmdResponseThreadE710(SledCommandBase protocol, long timeout) {
        SledLog.log(3, false, TAG, "AccessCmdResponseThread");

        // A null protocol is only logged here; run checks for it again and returns at once.
        if (protocol == null) {
            SledLog.log(0, true, TAG, "protocol is null");
        }

        this.protocol = protocol;
        this.cancelled = false;

        setTimeout(timeout);
    }

    public void setTimeout(long timeoutMs) {
        SledLog.log(3, false, TAG, "setTimeout");

        if (timeoutMs == 0) {
            setTimeoutDefault();
        } else {
            timeout = timeoutMs;
        }
    }

    public void setTimeoutDefault() {
        SledLog.log(3, false, TAG, "setTimeoutDefault");

        // Serial and USB serial protocols get 300 ms. Any other protocol gets 5000 ms, and so does
        // a null one, since instanceof is false for null.
        if (protocol != null && (protocol instanceof SerProtocol || protocol instanceof USBSerProtocol)) {
            timeout = 300;
        } else {
            timeout = 5000;
        }
    }

    public long getTimeout() {
        SledLog.log(3, false, TAG, "getTimeout");
        return timeout;
    }

    /**
     * Both flags are volatile, so the polling loop sees the change from another thread.
     */
    public void cancel() {
        SledLog.log(3, false, TAG, "cancel");
        cancelled = true;
        running = false;
    }

    @Override
    public void run() {
        SledLog.log(3, false, TAG, "AccessCmdResponseThreadE710::run...");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "mProtocol is null");
            return;
        }

        SledLog.log(3, false, TAG, "Enter AccessCmdResponseThreadE710 loop");

        // running is set only when the thread starts. A cancel made before that still stops the
        // loop, because cancelled stays true.
        running = true;

        long startTime = SystemClock.elapsedRealtime();

        while (running && !cancelled && protocol.isAccessCmdRunning()) {
            // The limit is read again on every pass. For example, with a start of 1000 and a limit
            // of 300, the first pass at or after 1301 takes this branch.
            if (SystemClock.elapsedRealtime() - startTime > protocol.sbMemory.getTimeout()) {
                try {
                    // The command may have finished between the loop test and here, so it is
                    // checked again to avoid reporting a failure for a completed command.
                    if (protocol.isAccessCmdRunning())
                    {
                        protocol.onAccessCmdFailed();
                    }
                }
                catch (NullPointerException e)
                {
                    SledLog.log(0, true, TAG, "exception mProtocol is null");
                }
                // The loop is left after the first overrun whether or not a failure was reported,
                // so onAccessCmdFailed runs at most once per run.
                break;
            }
        }

        SledLog.log(3, false, TAG, "Escape AccessCmdResponseThreadE710 loop");
    }
}

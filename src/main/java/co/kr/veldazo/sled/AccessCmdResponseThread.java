/*
 * Watches a running access command on its own thread and reports it as failed if the protocol
 * still shows it running after a timeout. The constructor stores the protocol before it sets the
 * timeout, so a zero timeout can take its default from the protocol's type. run polls
 * isAccessCmdRunning in a tight loop and stops when the command ends, when cancel is called or
 * when the timeout passes. Only the timeout path calls onAccessCmdFailed.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class AccessCmdResponseThread extends Thread {

    private static final String logTag = "a";

    private SledCommandBase protocol;

    private volatile boolean running;
    private volatile boolean cancelled;

    private long timeoutMs;

    public AccessCmdResponseThread(SledCommandBase protocol, long timeoutMs) {

        SledLog.log(3, false, logTag, "AccessCmdResponseThread");

        if (protocol == null)
            SledLog.log(0, true, logTag, "protocol is null");

        this.protocol = protocol;
        this.cancelled = false;

        this.setTimeout(timeoutMs);
    }

    public void setTimeout(long timeoutMs) {

        SledLog.log(3, false, logTag, "setTimeout");

        // Zero means the default. Any other value is stored as given, so 300 stays 300, while 0
        // becomes 300 or 5000 depending on the protocol.
        if (timeoutMs == 0)
            setDefaultTimeout();
        else
            this.timeoutMs = timeoutMs;
    }

    public void setDefaultTimeout() {
        SledLog.log(3, false, logTag, "setTimeoutDefault");

        if (protocol != null) {
            // Serial and USB serial protocols get 300 ms. Every other protocol, and a null one,
            // gets 5000 ms.
            if (protocol instanceof SerProtocol || protocol instanceof USBSerProtocol) {
                this.timeoutMs = 300; // USB Serial device and Serial device
            } else {
                this.timeoutMs = 5000;
            }
        }
        else {
            this.timeoutMs = 5000;
        }
    }

    public long getTimeout() {
        SledLog.log(3, false, logTag, "getTimeout");
        return timeoutMs;
    }

    public void cancel() {
        SledLog.log(3, false, logTag, "cancel");

        // cancelled is not reset when run sets running to true, so a cancel issued before the
        // thread starts still stops the loop on its first check.
        this.cancelled = true;
        this.running = false;
    }

    @Override
    public void run() {

        SledLog.log(3, false, logTag, "AccessCmdResponseThread::run...");

        // Check protocol is not null
        if ( protocol == null ) {
            SledLog.log(0, true, logTag, "mProtocol is null");
            return;
        }

        SledLog.log(3, false, logTag, "Enter AccessCmdResponseThread loop");

        long startTime = 0;

        running = true;

        startTime = SystemClock.elapsedRealtime();

        while (running && !cancelled && protocol.isAccessCmdRunning()) {

            // Example: with a 300 ms timeout and a start at 1000 ms, the failure fires on the
            // first poll where elapsedRealtime is past 1300.
            if ((SystemClock.elapsedRealtime() - startTime) > timeoutMs) {

                try {
                    // No response to the access command within the timeout: report it as failed
                    if (protocol.isAccessCmdRunning()) {
                        protocol.onAccessCmdFailed();
                    }
                } catch (NullPointerException e) {
                    SledLog.log(0, true, logTag, "exception mProtocol is null");
                }

                break;
            }
        }

        SledLog.log(3, false, logTag, "Escape AccessCmdResponseThread loop");
    }
}

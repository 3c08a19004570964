/*
 * Keeps per-operation counters, the last error codes, tag data and a stopwatch based on
 * SystemClock.elapsedRealtime. setDefault clears all of them and restarts the stopwatch, and the
 * constructor runs it, so elapsed time counts from construction or from the latest reset. The two
 * counters change only through their inc methods and setDefault. The error fields and tag data are
 * plain setters.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class Operations {
    private static final String TAG = "m";
    private int backScatteredError;
    private int proErrorCode;
    private int successfulAccessPackets;
    private String tagData;
    private int tagErrorCode;
    private int totalReadCount;
    private long watchStartTime;

    /**
     * Ends with watchStart, so every reset also restarts the timeout clock used by isWatchTimeout.
     */
    protected void setDefault() {
        SledLog.log(3, false, TAG, "setDefault");
        this.totalReadCount = 0;
        this.tagErrorCode = 0;
        this.proErrorCode = 0;
        this.successfulAccessPackets = 0;
        this.backScatteredError = 0;
        this.tagData = null;
        watchStart();
    }

    protected Operations() {
        SledLog.log(3, false, TAG, "Operations");
        setDefault();
    }

    protected void watchStart() {
        SledLog.log(3, false, TAG, "watchStart");
        this.watchStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, so the result does not
     * jump when the wall clock is changed.
     */
    protected long getWatchElapsed() {
        SledLog.log(3, false, TAG, "watchElapsed");
        return SystemClock.elapsedRealtime() - this.watchStartTime;
    }

    /**
     * A timeLimit of zero or less always gives false. Otherwise the comparison is strict, so with
     * timeLimit 500 an elapsed time of 500 ms is false and 501 ms is true.
     */
    protected boolean isWatchTimeout(int timeLimit, boolean checkZero) {
        SledLog.log(3, false, TAG, "watchElapsed");
        return timeLimit > 0 && getWatchElapsed() > ((long) timeLimit);
    }

    protected int getTotalReadCount() {
        SledLog.log(3, false, TAG, "getTotalReadCount");
        return this.totalReadCount;
    }

    protected int getTagErrorCode() {
        SledLog.log(3, false, TAG, "getTagErrorCode");
        return this.tagErrorCode;
    }

    protected int getProErrorCode() {
        SledLog.log(3, false, TAG, "getProErrorCode");
        return this.proErrorCode;
    }

    protected int getBackScatteredError() {
        SledLog.log(3, false, TAG, "getBackScatteredError");
        return this.backScatteredError;
    }

    protected int getSuccesfulAccessPackets() {
        SledLog.log(3, false, TAG, "getSuccesfulAccessPackets");
        return this.successfulAccessPackets;
    }

    protected String getTagData() {
        SledLog.log(3, false, TAG, "getTagData");
        return this.tagData;
    }

    protected void setTagErrorCode(int value) {
        SledLog.log(3, false, TAG, "setTagErrorCode");
        this.tagErrorCode = value;
    }

    protected void setProErrorCode(int value) {
        SledLog.log(3, false, TAG, "setProErrorCode");
        this.proErrorCode = value;
    }

    protected void setBackScatteredError(int value) {
        SledLog.log(3, false, TAG, "setBackScatteredError");
        this.backScatteredError = value;
    }

    protected void setTagData(String value) {
        SledLog.log(3, false, TAG, "setTagData");
        this.tagData = value;
    }

    protected void incTotalReadCount() {
        SledLog.log(3, false, TAG, "incTotalReadCount");
        this.totalReadCount++;
    }

    protected void incSuccesfulAccessPackets() {
        SledLog.log(3, false, TAG, "incSuccesfulAccessPackets");
        this.successfulAccessPackets++;
    }

    /**
     * True only when all four fields are zero. totalReadCount and tagData are not considered, so
     * reads alone still count as nothing happened.
     */
    protected boolean isNothingHappened() {
        SledLog.log(3, false, TAG, "nothingHappened");
        return this.successfulAccessPackets == 0 && this.tagErrorCode == 0 && this.proErrorCode == 0 && this.backScatteredError == 0;
    }
}

package com.bluebird.logger;

/**
 * Stand-in for the handheld's logger system service ("bblogger_service"), which is not in the
 * Android SDK: it records whether a trace runs and at which levels.
 */
public class LoggerManager {
    private int[] levels = new int[0];
    private boolean running;

    public synchronized void startLogger(int[] levels) {
        this.levels = levels.clone();
        running = true;
    }

    public synchronized void stopLogger() {
        running = false;
    }
}

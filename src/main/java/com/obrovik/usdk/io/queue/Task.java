package com.obrovik.usdk.io.queue;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * A queued request that becomes due runAfter ms after it was made; realTime is its own delay,
 * which the queue takes back from its backlog once the task has run.
 */
public class Task implements Delayed {
    private final long realTime;
    private final long dueAt;
    private final RequestTask requestTask;

    public Task(long realTime, long runAfter, RequestTask requestTask) {
        this.realTime = realTime;
        this.dueAt = System.currentTimeMillis() + runAfter;
        this.requestTask = requestTask;
    }

    public long getRealTime() {
        return realTime;
    }

    public RequestTask getRequestTask() {
        return requestTask;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        return unit.convert(dueAt - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public int compareTo(Delayed other) {
        return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
    }
}

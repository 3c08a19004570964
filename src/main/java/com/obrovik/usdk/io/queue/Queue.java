/*
 * Runs requests one at a time on a single background thread and releases each one only once its
 * delay has expired. put wraps a RequestTask in a Task, passing it a running total of delays. The
 * loop started by the constructor takes expired tasks from the DelayQueue and hands them to the
 * subclass's execute. shutDown interrupts that loop for good.
 */
package com.obrovik.usdk.io.queue;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Queue {
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    protected DelayQueue<Task> delayQueue = new DelayQueue<Task>();

    private long lastTime = 0;

    /**
     * Runs forever on the single executor thread; a task that throws is logged and skipped, while
     * interruption from shutDown ends the loop and the queue stops processing.
     */
    private final Runnable queueTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Task task = delayQueue.take();
                    if (task == null) continue;
                    RequestTask requestParams = task.getRequestTask();
                    if (requestParams == null) continue;
                    try {
                        execute(requestParams);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    lastTime -= task.getRealTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    protected Queue() {
        executor.execute(queueTask);
    }

    public abstract void execute(RequestTask requestParams);

    public void put(RequestTask requestParams) {
        long delayTime = requestParams.getDelay();
        // Delays accumulate, so three puts of 500 each give Task running totals of 500, 1000 and
        // 1500, along with each request's own delay.
        lastTime += delayTime;
        Task task = new Task(delayTime, lastTime, requestParams);
        delayQueue.put(task);
    }

    public void remove(Task task) {
        delayQueue.remove(task);
    }

    public void clear() {
        delayQueue.clear();
        // Resetting the total keeps tasks queued after a clear from inheriting the delays of the
        // tasks that were discarded.
        lastTime = 0;
    }

    public void shutDown() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

}

/*
 * Hands strings queued by addQueue to the current ProcessorListener on pool threads, oldest first.
 * Each submit starts another run loop on the shared 20-thread pool. All loops take from one queue,
 * so with more than one running, items are delivered on different threads at once.
 */
package com.obrovik.usdk.io.packet;

import android.util.Log;

import com.obrovik.usdk.io.listener.ProcessorListener;
import com.obrovik.usdk.util.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadDataProcessor implements Runnable {

    private final String TAG = ThreadDataProcessor.class.getSimpleName();
    private final LinkedBlockingQueue<String> dataQueue = new LinkedBlockingQueue<>();
    private ProcessorListener mProcessorListener;
    private ExecutorService executorService = Executors.newFixedThreadPool(20);

    public void setProcessorListener(ProcessorListener processorListener) {
        mProcessorListener = processorListener;
    }

    public void submit() {
        executorService.submit(this);
    }

    public void addQueue(String data) {
        try {
            // The queue is unbounded, so add does not block.
            dataQueue.add(data);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Queue.add()    Exception : " + e.getMessage());
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                // take blocks until an item arrives. The loop never ends, and an exception from
                // the listener is printed before the loop goes on.
                String packets = dataQueue.take();
                // Read once so the null check and the call use the same listener; with none set,
                // the item is lost.
                ProcessorListener listener = mProcessorListener;
                if (listener != null) {
                    listener.takeReceive(packets);
                } else {
                    LogUtils.e(TAG, " ================   mProcessorListener == null   ========================");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

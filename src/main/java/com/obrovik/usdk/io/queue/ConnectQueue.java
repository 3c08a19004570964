/*
 * Handles device reconnection requests one at a time on the single worker thread of a shared
 * singleton queue, each after its delay. For every request it asks TransManager to reconnect, but
 * only when no connection is up and a device is known. The outcome is only logged and is not
 * reported back to the caller.
 */
package com.obrovik.usdk.io.queue;

import android.util.Log;

import com.obrovik.usdk.io.trans.TransManager;

public final class ConnectQueue extends Queue {

    private static volatile ConnectQueue sInstance;

    private ConnectQueue() {
        super();
    }

    public static ConnectQueue getInstance() {
        // This is double-checked locking: the volatile field makes the unlocked fast-path read see
        // a fully built instance, and the second null check under the lock stops two threads from
        // each creating one.
        if (sInstance != null) return sInstance;
        synchronized (ConnectQueue.class) {
            if (sInstance == null) {
                sInstance = new ConnectQueue();
            }
        }
        return sInstance;
    }

    @Override
    public void execute(RequestTask requestParams) {
        boolean isConnect = false;
        String address = requestParams.getAddress();

        if (TransManager.getInstance().isConnect()) {
            Log.i("ConnectQueue", "设备已连接，无需重连 :************  address:" + address);
        } else {
            if (TransManager.getInstance().getPrinterDevices() != null) {
                Log.i("ConnectQueue", "reConnectToDevice()");
                isConnect = TransManager.getInstance().reConnectToDevice();
            } else {
                Log.i("ConnectQueue", "printerDevices == null");
            }
            Log.i("ConnectQueue", "正在重新连接设备:>>>>>>>address:" + address + ">>>" + isConnect);
        }

    }
}

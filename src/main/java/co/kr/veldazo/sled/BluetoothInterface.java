/*
 * Links the app to a remote device over a classic RFCOMM socket or a BLE GATT connection and turns
 * its incoming bytes into frames for BTProtocol. connect() or connectBle() resets, starts a
 * connection thread and sets state 1; that thread posts its outcome to eventHandler, whose
 * dispatchMessage builds a CommunicationThread once the link is up. That thread reads the socket
 * stream or the notifications queued by gattCallback, reassembles frames with parseReceived
 * (protocol version 1) or makePacket and handleAllData (version 2), and PacketAnalyzer hands each
 * frame to a protocol method. Writes pass only in state 2.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one link at a time: each connect or connectBle calls reset first, which cancels and drops
 * both connection threads and the communication thread before new ones are made. Numeric codes tie
 * the parts together: state 0, 1 and 2; eventHandler messages 1 to 4 from the connection side;
 * callbackHandler messages 1, 4, 5, 6 and 7 to the owner.
 */
class BluetoothInterface {
    // 태그 이름
    private static final String logTag = "BluetoothInterface";
    // Getting the Bluetooth adapter
    private final BluetoothAdapter bluetoothAdapter;
    // ConnectionThread
    private SocketConnectionThread connectionThread;
    // ConnectionThreadBLE
    private BleConnectionThread bleConnectionThread;
    // mCommunicationThread
    protected CommunicationThread communicationThread;
    // Current and previous connection state
    private int state = 0;
    private int previousState = 0;
    // Socket UUID
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Exxx UUID
    private static final UUID fallbackUuid = UUID.fromString("00002002-0000-1000-8000-00805F9B34FB");

    // BluetoothLE UUID
    public static final UUID bleServiceUuid = UUID.fromString("04831523-6c9d-6ca9-5d41-03ad4fff4abb");
    /**
     * Descriptor on the TX characteristic that enableTxNotification writes with
     * ENABLE_NOTIFICATION_VALUE.
     */
    public static final UUID notifyDescriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The TX characteristic is the one subscribed for notifications, so data from the device
     * arrives through it; the RX characteristic below is the one the app writes to.
     */
    public static final UUID txCharUuid = UUID.fromString("04831524-6c9d-6ca9-5d41-03ad4fff4abb");
    public static final UUID rxCharUuid = UUID.fromString("04831525-6c9d-6ca9-5d41-03ad4fff4abb");

    // GattClient
    private BluetoothGatt gatt;
    /**
     * Only used as the context for connectGatt.
     */
    private Context context;
    // WriteQueue
    private WriteQueue writeQueue;
    /**
     * A queue which delegates write calls to a Bluetooth gatt.
     */
    private static class WriteQueue {
        /**
         * Pending characteristic writes in arrival order; a request leaves the queue when
         * processNext starts it.
         */
        private final Queue<WriteRequest> requests = new ConcurrentLinkedDeque<>();
        /**
         * True from the execute call that starts a write until processNext finds the queue empty,
         * so execute does not start a second write while one waits for onCharacteristicWrite. Read
         * and written under the queue's own lock.
         */
        private boolean running;
        /**
         * Incoming notification values, not writes: onCharacteristicChanged adds each one and
         * CommunicationThread.run polls them in order. Each element is the byte array of one
         * notification.
         */
        private final Queue<byte[]> pendingBytes = new ConcurrentLinkedDeque<>();

        /**
         * Stores the value array as given, without a copy, and does not start the write;
         * CommunicationThread.write calls execute right after. A null gatt or characteristic, such
         * as a missing RX characteristic, drops the write with a log line.
         */
        private void enqueueWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic,byte[] value)
        {
            synchronized (this) {
                if (gatt == null || characteristic == null) {
                    SledLog.log(0, false, logTag, "addWriteCharacteristic() >> invalid data");
                    return;
                }
                try {
                    requests.add(new WriteRequest(1, gatt, characteristic, value));
                } catch (IllegalStateException e) {
                    SledLog.log(0, true, logTag, "REQUEST_WRITE_CHAR error");
                }
            }
        }
        /**
         * Process the next write.
         */
        private boolean processNext()
        {
            // The poll happens under the lock that execute also takes, so clearing running and
            // deciding to start cannot interleave; the write itself is issued outside the lock.
            WriteRequest request;
            synchronized (this) {
                SledLog.log(4, false, logTag, "next() : queue size =" + requests.size() + " mIsRunning =" + running);
                request = requests.poll();
                if (request == null) {
                    SledLog.log(1, false, logTag, "next() : no request");
                    running = false;
                    return false;
                }
            }
            if (request.type == 1) {
                SledLog.log(3, false, logTag, "REQUEST_WRITE_CHAR");

                // The characteristic object is shared by every request, so its value is set right
                // before each write rather than when the request is queued.
                request.characteristic.setValue(request.value);
                if (!request.gatt.writeCharacteristic(request.characteristic)) {
                    // A refused write gets no callback, so the next request is started here.
                    return processNext();
                }
            }
            // Completion arrives later in onCharacteristicWrite, which calls processNext again to
            // start the next request.
            return true;
        }

        /**
         * Executes the next write action if there is none running.
         */
        private void execute()
        {
            // Only the caller that turns running from false to true starts processing; later
            // callers leave their request queued for the callback chain. Example: three writes in
            // quick succession start the first here, and the other two go out from successive
            // onCharacteristicWrite calls.
            synchronized(this){
                SledLog.log(4,false,logTag,"execute() : queue size ="+requests.size()+" mIsRunning ="+running);
                if (running) {
                    return; // wait for the currently executing request to finish
                }
                running = true;
            }
            processNext();
        }
        /**
         * The method just clears the request queue.
         */
        private void clearRequests()
        {
            // Leaves running as it is: if a write is in flight, its callback will find the queue
            // empty and clear the flag.
            requests.clear();
        }

        /**
         * Characteristic write request.
         */
        private class WriteRequest {
            private final BluetoothGatt gatt;
            private final BluetoothGattCharacteristic characteristic;
            /**
             * Every request made by enqueueWrite has type 1, and processNext writes only type 1.
             */
            private final int type;
            private final byte[] value;
            private WriteRequest(int type, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
                this.gatt = gatt;
                this.value = value;
                this.characteristic = characteristic;
                this.type = type;
            }
        }

        /**
         * Called from gattCallback; the concurrent deque lets CommunicationThread poll at the same
         * time without further locking.
         */
        private void enqueueBytes(byte[] bytes) {
            pendingBytes.add(bytes);
        }
        /**
         * Counts queued notifications, not bytes.
         */
        private int getPendingByteCount() {
            return pendingBytes.size();
        }

        /**
         * Used together with clearRequests when a new BLE link reuses this queue, so writes and
         * notifications from an earlier link are not carried over.
         */
        private void clearPendingBytes()
        {
            pendingBytes.clear();
        }

    }

    /**
     * This thread runs while attempting to make an outgoing connection with a
     * device. It runs straight through; the connection either succeeds or
     * fails.
     */
    private class SocketConnectionThread extends Thread {
        /**
         * The socket of the current attempt; createSocket replaces it when the fallback UUID is
         * tried, and cancel closes and clears it.
         */
        private BluetoothSocket socket;
        private BluetoothDevice device;
        /**
         * True picks createRfcommSocketToServiceRecord and false the insecure variant, for both
         * UUIDs.
         */
        private boolean secure;

        /**
         * Runs on the caller's thread, inside connect under the interface lock, and creates the
         * first socket for sppUuid; if creation fails the field stays null, connectSocket returns
         * false and run goes on to the fallback UUID.
         */
        public SocketConnectionThread(BluetoothDevice device, boolean secure) {
            SledLog.log(3, false, logTag, "ConnectionThread");
            this.device = device;
            this.secure = secure;
            createSocket(sppUuid);
        }
        /**
         * Returns true when a socket object was made; no contact with the device happens here,
         * only in connectSocket. On IOException the socket field keeps its earlier value and false
         * is returned.
         */
        private boolean createSocket(UUID uuid) {
            SledLog.log(2, false, logTag, "createSocket = "+uuid.toString());
            BluetoothDevice tmp = device;
            boolean success = false;
            try {
                if (secure) {
                    socket = tmp.createRfcommSocketToServiceRecord(uuid);
                } else {
                    socket = tmp.createInsecureRfcommSocketToServiceRecord(uuid);
                    SledLog.log(3, false, logTag, "ConnectionThread::socket: " + socket);
                }
                success = true;
            } catch (IOException e) {
                SledLog.log(0,true,logTag, "ConnectionThread init failed");
                e.printStackTrace();
                success = false;
            }
            return success;
        }

        /**
         * Tries sppUuid, then fallbackUuid with a fresh socket. The outcome is posted to
         * eventHandler: message 2 for success on either UUID, message 1 when both fail. Success on
         * the fallback also sets protocol version 2 and starts the ack timer, which the first path
         * does not do.
         */
        public void run() {
            SledLog.log(3, false, logTag, "ConnectionThread run");

            // always cancel discovery before connecting
            bluetoothAdapter.cancelDiscovery();
            if(connectSocket()){
                // connection success
                notifyConnectSuccess();
            } else {
                SledLog.log(1, false, logTag, "connect R2000 Failed >> try to connect Exxx");
                // The short-circuit order matters: connectSocket only runs when the fallback
                // socket was created, otherwise it would retry the socket that just failed.
                if( !createSocket(fallbackUuid) || !connectSocket()){
                    SledLog.log(0,true, logTag, "Connection Timeout: 12 seconds passed without response.");
                    notifyConnectTimeout();
                }else{
                    notifyConnectSuccess();
                    //access protocol
                    protocol.setProtocolVersion(2);
                    protocol.startAckDummyTimer();
                }
            }
        }
        /**
         * Returns false for a missing socket or an IOException from connect, which is also how a
         * cancel during the blocking call shows up here.
         */
        private boolean connectSocket() {
            if(socket==null){
                SledLog.log(3, false, logTag, "mSocket empty");
                return false;
            }
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
                //connection success
                return true;
            } catch (IOException e) {
                SledLog.log(0,true,logTag,"android socket IOException::connection failure");
                e.printStackTrace();
            }
            return false;
        }
        /**
         * Closing the socket makes a blocking connect in run end with an IOException, so the
         * attempt finishes through the failure path.
         */
        public void cancel() {
            SledLog.log(3, false,logTag, "ConnectionThread cancel");
            try {
                if(socket!=null){
                    socket.close();
                    socket = null;
                }
            } catch (IOException e) {
                SledLog.log(0,true,logTag,"ConnectionThread cancel IOException");
            }
        }

        private void notifyConnectTimeout()
        {
            // Message 1 makes dispatchMessage reset everything and post callback 6.
            eventHandler.obtainMessage(1).sendToTarget();
        }
        private void notifyConnectSuccess()
        {
            // Message 2 makes dispatchMessage build the CommunicationThread from getSocket and
            // move to state 2.
            eventHandler.obtainMessage(2).sendToTarget();
        }
        /**
         * Read by dispatchMessage after success, on the handler thread.
         */
        protected BluetoothSocket getSocket() {
            return socket;
        }
        protected BluetoothDevice getDevice() {
            return device;
        }
        protected boolean isSecure() {
            return secure;
        }

    }

    /**
     * BLE ConnectionThread
     */
    private class BleConnectionThread extends Thread {
        private BluetoothDevice device;
        /**
         * Bound to the main looper, so the timeout runs on the main thread whichever thread
         * started the attempt.
         */
        private Handler timeoutHandler = new Handler(Looper.getMainLooper());
        /**
         * Posted 12 seconds after connectGatt. State 1 lasts until the first matching notification
         * sets state 2, so this limit covers connecting, service discovery, enabling notifications
         * and the first handshake notification; if the state is still 1, message 3 tears the BLE
         * link down.
         */
        private Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    SledLog.log(0,true, logTag, "Connection Timeout: 12 seconds passed without response.");
                    notifyConnectFailed();
                }
            }
        };
        public BleConnectionThread(BluetoothDevice device) {
            SledLog.log(3, false, logTag, "ConnectionThreadBLE");
            this.device = device;
        }

        /**
         * Runs once: it requests the connection and arms the timeout, then ends; everything after
         * that happens in gattCallback.
         */
        public void run() {
            SledLog.log(3, false, logTag, "ConnectionThreadBLE run");
            // always cancel discovery before connecting
            bluetoothAdapter.cancelDiscovery();
            // A null device posts message 3, which makes dispatchMessage call disconnectBle and
            // post callback 6.
            if(device==null){
                notifyConnectFailed();
            }
            // A GATT client left from an earlier link is first asked to reconnect, setting state 1
            // on success.
            if(device != null && gatt != null) {
                SledLog.log(2, false, logTag, "Trying to use an existing mBluetoothGatt for connection");
                if (gatt.connect()) {
                    setState(1);
                }
            }
            SledLog.log(2, false, logTag, "connectGatt new");
            // A new GATT client with autoConnect true is created here in every case and replaces
            // the gatt field; gattCallback receives all its events.
            gatt = device.connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
            SledLog.log(2, false,logTag, "Setting connection timeout -> 12sec");
            // Removing before posting keeps at most one pending timeout from this handler.
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler.postDelayed(timeoutTask, 12000L);

        }

        /**
         * Only disarms the timeout; the GATT client is disconnected and closed by disconnectBle,
         * not here.
         */
        public void cancel() {
            SledLog.log(3, false, logTag, "ConnectionThreadBLE cancel");
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        private void notifyConnectFailed()
        {
            eventHandler.obtainMessage(3).sendToTarget();
        }

        protected BluetoothDevice getDevice() {
            return device;
        }
    }

    /**
     * Gatt Client Callback
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // STATE_CONNECTED starts service discovery on the gatt field; STATE_DISCONNECTED, whether
        // from a failed attempt or a lost link, posts message 3 and sets state 0. Other states are
        // ignored.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                SledLog.log(3, false, logTag, "[onConnectionStateChange] STATE_CONNECTED");
                BluetoothInterface.this.gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                SledLog.log(3, false, logTag,"[onConnectionStateChange] STATE_DISCONNECTED");
                // Message 3 makes dispatchMessage call disconnectBle, which ends the communication
                // thread and closes the client.
                eventHandler.obtainMessage(3).sendToTarget();
                setState(0);

            }

        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // A failed discovery does nothing here; the 12 second timeout then ends the attempt
            // while the state is still 1.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                SledLog.log(3, false, logTag,"[onServicesDiscovered] GATT_SUCCESS");
                enableTxNotification();

            }


        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            SledLog.log(4, false,logTag, "[onCharacteristicRead]");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            SledLog.log(0, false,logTag, "[onCharacteristicChanged]");
            // The value goes to the notification queue held by the write queue object, which
            // CommunicationThread.run drains; nothing is parsed on the callback thread.
            writeQueue.enqueueBytes(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            SledLog.log(4, false,logTag, "[onCharacteristicWrite]");
            // Advances the write queue whatever the status, so one failed write does not stall the
            // ones behind it.
            writeQueue.processNext();
        }

        // 1. enable TX Notification
        private void enableTxNotification() {
            // Subscribes to the TX characteristic both locally and through its descriptor, then
            // sets protocol version 2 and posts message 4 so dispatchMessage builds the
            // CommunicationThread. A missing service or characteristic returns early and leaves
            // the 12 second timeout to end the attempt. Message 4 goes out right after the
            // descriptor write is issued, without waiting for its completion.
            SledLog.log(3, false, logTag,"[enableTXNotification_tput]");
            BluetoothGattService bluetoothGattService = gatt.getService(bleServiceUuid);
            if (bluetoothGattService == null) {
                SledLog.log(0, false, logTag,"BluetoothGattService not found");
                return;
            }
            BluetoothGattCharacteristic txChar = bluetoothGattService.getCharacteristic(txCharUuid);
            if (txChar == null) {
                SledLog.log(0, false,logTag, "BluetoothGattCharacteristic not found");
                return;
            }
            gatt.setCharacteristicNotification(txChar,true);
            BluetoothGattDescriptor gattDescriptor = txChar.getDescriptor(notifyDescriptorUuid);
            gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(gattDescriptor);
            protocol.setProtocolVersion(2);
            eventHandler.obtainMessage(4).sendToTarget();
        }


    };

    /**
     * This thread runs during a connection with a remote device. It handles all
     * incoming and outgoing transmissions.
     */
    protected class CommunicationThread extends Thread {
        /**
         * Null for BLE links; only the constructor reads it, to get the streams.
         */
        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        /**
         * Taken around each stream write or queue addition, inside the method lock of write.
         */
        private final Object writeLock = new Object();
        /**
         * 4096-byte read target for the socket; on BLE links it is replaced by each notification
         * array polled from the queue.
         */
        private byte[] readBuffer;
        /**
         * Main loop flag: set at the start of run and cleared only by cancel.
         */
        private volatile boolean active;
        /**
         * Quiet-period flag: set before a drain loop and cleared by the poll timer 100 ms after
         * the last restartPollTimer call.
         */
        private volatile boolean running;
        private TimerTask pollTask;
        private Timer pollTimer;
        /**
         * Bytes of an incomplete version 1 frame, kept by parseReceived and placed in front of the
         * next chunk.
         */
        private CopyOnWriteArrayList<byte[]> pendingPackets;
        /**
         * Set to null when run ends, so callers such as sendToProtocol check it first.
         */
        protected PacketAnalyzer packetAnalyzer;
        //GattClient service
        private BluetoothGattService gattService;
        //GattClient characteristic(RX)
        private BluetoothGattCharacteristic rxCharacteristic;
        //GattClient characteristic(TX)
        private BluetoothGattCharacteristic txCharacteristic;

        /**
         * Picks the transport by protocol.getBtType(), so the caller must set the type before
         * constructing: 1 opens the socket streams, 2 looks up the BLE service and its RX and TX
         * characteristics on the current gatt. A stream failure calls onConnectionLost from inside
         * the constructor.
         */
        public CommunicationThread(BluetoothSocket socket,boolean secure) {
            SledLog.log(3, false, logTag, "CommunicationThread");
            this.socket = socket;
            readBuffer = new byte[4096];
            active = false;
            pendingPackets = new CopyOnWriteArrayList();
            packetAnalyzer = new PacketAnalyzer();
            clearBuffers();

            if(protocol.getBtType() == 1) {
                try {
                    inputStream = this.socket.getInputStream();
                    outputStream = this.socket.getOutputStream();
                } catch (IOException e) {
                    SledLog.log(0,true,logTag,"CommunicationThread::get INPUT/OUTPUT STREAM IOException");
                    e.printStackTrace();
                    onConnectionLost();
                }
            } else if (protocol.getBtType() == 2) {
                SledLog.log(0,false,logTag,"init RXService/RxChar/TxChar");
                gattService = gatt.getService(bleServiceUuid);
                if(gattService != null) {
                    rxCharacteristic = gattService.getCharacteristic(rxCharUuid);
                    txCharacteristic = gattService.getCharacteristic(txCharUuid);
                } else {
                    SledLog.log(0,false,logTag,"RxService is null");
                }

                if(rxCharacteristic !=null){
                    //make characteristic
                    rxCharacteristic.setWriteType(8);
                    // Only the last setWriteType call counts, so writes to RX go without response.
                    rxCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }else{
                    SledLog.log(0, false, logTag, "RxChar is null");
                }
            }
        }
        /**
         * Clears the flag that makes handleRfPacket drop the next ack frame.
         */
        public void resetIgnoreAbort()
        {
            if(packetAnalyzer != null) {
                packetAnalyzer.resetIgnoreAbort();
            }
        }
        /**
         * Receives frames already cut out of the byte stream, queues them as typed entries and
         * calls the matching protocol method. Types 4 to 8 come from parseReceived or
         * sendToProtocol and go through dispatchPending; type 9 comes from makePacket and goes
         * through dispatchQueuedAll to handleAllData. It also keeps key-release timing and the
         * ignore-abort flag.
         */
        protected class PacketAnalyzer{
            /**
             * Two releases closer than this count as a double press; onKeyEvent also waits 400 ms
             * before reporting a single press.
             */
            private long debounceMillis = 400L;// check interval
            private long lastPressTime = 0;// reserve last pressed button time
            /**
             * Created without a looper argument, so it uses the looper of the thread that builds
             * the CommunicationThread, which dispatchMessage does.
             */
            private Handler timerHandler = new Handler();
            /**
             * Fires action 1 only if no second release cancelled it in the meantime.
             */
            private Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (pendingTimeout) {
                        protocol.fireTriggerAction(1);
                    }
                }
            };
            /**
             * Leftover bytes that are not yet a whole frame, placed in front of the next chunk by
             * handleRfPacket and handleAllData.
             */
            private java.util.concurrent.CopyOnWriteArrayList<byte[]> pendingData;//gather remain packets
            /**
             * Typed entries waiting for dispatch; a copy-on-write list, so the dispatch loops can
             * remove entries while iterating over a snapshot.
             */
            private java.util.concurrent.CopyOnWriteArrayList<PacketEntry> pendingEntries;//queue for function dispatcher
            private boolean running;
            /**
             * Set by an inventory overflow notice with value 0 and cleared by one with value 1 or
             * by resetIgnoreAbort; while set, handleRfPacket drops the next ack frame and clears
             * it.
             */
            private boolean ignoreAbort;
            private boolean pendingTimeout;
            /**
             * One lock per family of protocol calls: rfLock for parseRegisterReply and
             * analyzeResponse, bbLock for parseConfigReply and analyzeSde, bbcLock for
             * handleResponse and analyzeSbe.
             */
            private final Object rfLock = new Object();
            private final Object bbLock = new Object();
            private final Object bbcLock = new Object();

            private void setIgnoreAbort(boolean abort)
            {
                SledLog.log(3, false, logTag, "PacketAnalyzerThread " + "setIgnoreAbort");
                synchronized(this)
                {
                    ignoreAbort = abort;
                }
            }
            private boolean getIgnoreAbort()
            {
                SledLog.log(3, false, logTag, "PacketAnalyzerThread " + "getIgnoreAbort");
                synchronized(this)
                {
                    return ignoreAbort;
                }
            }
            public void resetIgnoreAbort()
            {
                SledLog.log(3, false, logTag, "PacketAnalyzerThread " + "resetIgnoreAbort");
                ignoreAbort = false;
            }
            private class PacketEntry{
                protected int type;
                protected byte[] data;
            }
            public PacketAnalyzer()
            {
                SledLog.log(3, false, logTag, "PacketAnalyzerThread");
                pendingData = new CopyOnWriteArrayList();
                pendingEntries = new CopyOnWriteArrayList();
                running = false;
                setIgnoreAbort(false);
            }

            /**
             * Empties both the leftover bytes and the queued entries, so nothing buffered before a
             * reset or state change reaches the protocol.
             */
            public void clearDataList()
            {
                SledLog.log(3, false, logTag, "PacketAnalyzerThread " + "clearDataList");
                if (pendingData != null){
                    pendingData.clear();
                }
                if(pendingEntries != null){
                    if(pendingEntries.size() >0) {
                        for(PacketEntry entry:pendingEntries)
                        {
                            entry.data = null;
                            entry.type = 0;
                        }
                        pendingEntries.clear();
                    }
                }
            }
            /**
             * Takes every queued entry, removes it and calls the handler for its type: 4
             * handleRfPacket, 5 handleBbPacket, 6 handleBbNotification, 7 handleBbcNotification, 8
             * handleBbc; other types are removed without a call. The method lock keeps a second
             * thread from dispatching the same list at once.
             */
            private synchronized void dispatchPending()
            {
                if(pendingEntries != null){
                    if(pendingEntries.size() >0) {
                        for(PacketEntry entry:pendingEntries)
                        {
                            pendingEntries.remove(entry);
                            switch(entry.type) {
                                case 4:
                                    handleRfPacket(entry.data);
                                    break;
                                case 5:
                                    handleBbPacket(entry.data);
                                    break;
                                case 6:
                                    handleBbNotification(entry.data);
                                    break;
                                case 7:
                                    handleBbcNotification(entry.data);
                                    break;
                                case 8:
                                    handleBbc(entry.data);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            }
            /**
             * Cuts frames in one of two ways depending on protocol.getWriteTimeout(). For the
             * listed values it collects chunks until their total reaches a threshold and then
             * passes all collected bytes in one dispatchRf call; for any other value it reads a
             * length field, splits out whole frames and keeps the tail for the next call.
             */
            private void handleRfPacket(byte[] data) {
                int nTotal = 0;

                SledLog.log(3, false, logTag, "GetDataForRF");
                int nReceive = data.length;
                int nRemain = 0;
                // Thresholds: 48 bytes for 2048, 32 for 4096, 8 for 512 and 1024, 64 for 8192, 16
                // for 16384 and 32768. Example with 2048: chunks of 20, 20 and 20 bytes give
                // totals 20 and 40, which stay queued, then 60, which passes; the third chunk is
                // taken back off the list and a 60-byte buffer goes to dispatchRf.
                int nRFReceive = nReceive;
                //##### Threshold Check
                if (protocol.getWriteTimeout() == 2048 || protocol.getWriteTimeout() == 4096) {
                    byte[] tempBytes = new byte[nReceive];
                    System.arraycopy(data, 0, tempBytes, 0, nReceive);
                    pendingData.add(tempBytes);

                    //calculate total pending bytes
                    for (byte[] bytes:pendingData) {
                        nTotal += bytes.length;
                    }
                    if (protocol.getWriteTimeout() == 2048) {
                        if (nTotal < 48)
                            return;
                        // The current chunk is removed again because it is copied from data after
                        // the saved pieces below, and would otherwise appear twice.
                        pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getWriteTimeout() == 4096) {
                        if (nTotal < 32)
                            return;
                        pendingData.remove(pendingData.size() - 1);
                    }
                }
                if (protocol.getWriteTimeout() == 512 ||
                        protocol.getWriteTimeout() == 1024) {
                    byte[] tempBytes = new byte[nReceive];
                    System.arraycopy(data, 0, tempBytes, 0, nReceive);
                    pendingData.add(tempBytes);

                    //calculate total pending bytes
                    for (byte[] bytes:pendingData) {
                        nTotal += bytes.length;
                    }
                    if (nTotal < 8)
                        return;
                    pendingData.remove(pendingData.size() - 1);
                }
                if (protocol.getWriteTimeout() == 8192 ||
                        protocol.getWriteTimeout() == 16384 ||
                        protocol.getWriteTimeout() == 32768) {
                    byte[] tempBytes = new byte[nReceive];
                    System.arraycopy(data, 0, tempBytes, 0, nReceive);
                    pendingData.add(tempBytes);

                    //calculate total pending bytes
                    for (byte[] bytes:pendingData) {
                        nTotal += bytes.length;
                    }
                    if (protocol.getWriteTimeout() == 8192) {
                        if (nTotal < 64)
                            return;
                        pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getWriteTimeout() == 16384) {
                        if (nTotal < 16)
                            return;
                        pendingData.remove(pendingData.size() - 1);
                    } else if (protocol.getWriteTimeout() == 32768) {
                        if (nTotal < 16)
                            return;
                        pendingData.remove(pendingData.size() - 1);
                    }
                }

                // Joins saved pieces and the current chunk into one buffer, saved bytes first,
                // then empties the saved list.
                if (pendingData.size() > 0) {
                    nRemain = 0;
                    for (byte[] bytes:pendingData) {
                        nRemain += bytes.length;
                    }
                    nRFReceive = nRFReceive + nRemain;
                }

                byte[] buf = new byte[nRFReceive];
                if (nRemain > 0) {
                    int nOffset = 0;
                    for (byte[] bytes:pendingData) {
                        System.arraycopy(bytes, 0, buf, nOffset, bytes.length);
                        nOffset = nOffset + bytes.length;
                    }
                    System.arraycopy(data, 0, buf, nRemain, nRFReceive - nRemain);
                    pendingData.clear();
                } else {
                    System.arraycopy(data, 0, buf, 0, nRFReceive);
                }

                //##### Find HEADER
                if (protocol.getWriteTimeout() == 2048 ||
                        protocol.getWriteTimeout() == 4096 ||
                        protocol.getWriteTimeout() == 512 ||
                        protocol.getWriteTimeout() == 1024 ||
                        protocol.getWriteTimeout() == 8192 ||
                        protocol.getWriteTimeout() == 16384 ||
                        protocol.getWriteTimeout() == 32768) {
                    // For these values the whole joined buffer goes out as one unit without header
                    // parsing.
                    dispatchRf(buf);
                } else {
                    if (nRFReceive > 5) {
                        int nRFParsingIndex = 0;
                        // Each frame's length is the 16-bit value read at offset 5, times 4, plus
                        // 8; for example 3 gives a 20-byte frame. Whole frames are dispatched one
                        // by one, and the loop stops at the first one that does not fit, leaving
                        // the index at its start.
                        for (nRFParsingIndex = 0; nRFParsingIndex < nRFReceive - 6; ) {
                            int nLen = ByteUtil2.readBigEndianInt16(buf, nRFParsingIndex + 5);
                            nLen *= 4;
                            nLen += 8;
                            if (nLen > 0 && nRFReceive >= nRFParsingIndex + nLen) {
                                byte[] tempBytes = new byte[nLen];
                                System.arraycopy(buf, nRFParsingIndex, tempBytes, 0, nLen);
                                dispatchRf(tempBytes);
                                nRFParsingIndex += nLen;
                            }else {
                                break;
                            }
                        }
                        //check if ack packet
                        if (nRFReceive - nRFParsingIndex >= 8) {
                            if (isAckFrame(buf,nRFParsingIndex)) {
                                if(getIgnoreAbort() == true) {
                                    setIgnoreAbort(false);
                                } else {
                                    byte[] tempBytes = new byte[8];
                                    System.arraycopy(buf, nRFParsingIndex, tempBytes, 0, 8);
                                    dispatchRf(tempBytes);
                                }
                                nRFParsingIndex = nRFParsingIndex + 8;
                            } else if (isZeroFrame(buf,nRFParsingIndex)) {//If the Source Address and the Data Length are all zero, It is a Blank Packet
                                nRFParsingIndex = nRFParsingIndex + 8;
                            }
                        }
                        // Anything after the last whole frame is saved for the next chunk.
                        if (nRFParsingIndex < nRFReceive) {
                            byte[] tempBytes = new byte[nRFReceive - nRFParsingIndex];
                            System.arraycopy(buf, nRFParsingIndex, tempBytes, 0, nRFReceive - nRFParsingIndex);
                            pendingData.add(tempBytes);
                        }
                    }else{
                        // Five bytes or fewer cannot hold the length field, so they wait for more
                        // data.
                        pendingData.add(buf);
                    }
                }
            }
            private void handleBbPacket(byte[] data) {
                SledLog.log(3, false, logTag, "GetDataForBB");

                dispatchBb(data);
            }
            /**
             * Counts key releases: the first starts a 400 ms wait that ends in action 1, and a
             * second release within debounceMillis cancels the wait and fires action 2. Example:
             * releases at 1000 and 1250 ms give action 2; a lone release at 1900 ms gives action 1
             * at about 2300 ms. lastPressTime is only updated on the single path, so the interval
             * is measured from the first release.
             */
            private void onKeyEvent(int event_type) {
                long now = SystemClock.elapsedRealtime();

                // DOUBLE PRESS (디바운스)
                if ((now - lastPressTime) < debounceMillis) {
                    pendingTimeout = false;
                    timerHandler.removeCallbacks(timeoutTask);
                    protocol.fireTriggerAction(2);
                    return;
                }

                pendingTimeout = true;
                timerHandler.postDelayed(timeoutTask, 400L);
                // 버튼 누른 시간 기록
                lastPressTime = SystemClock.elapsedRealtime();
            }
            /**
             * Notice frames for protocol version 1: more than 8 bytes are needed, the event code
             * is byte 5 and its values are bytes 6 and 7.
             */
            private void handleBbNotification(byte[] data)
            {
                int nReceive = data.length;
                SledLog.log(3, true, logTag, "GetDataForBBNotification");
                if(nReceive >8)
                {
                    int data_ = data[5];
                    if(data_ == (byte) 0X00)
                    {
                        SledLog.log(3, true, logTag, "GetDataForBBNotification::PRESS");
                        if ((data[6] == (byte)0X00) && (data[7] == (byte)0X00))//PRESS
                        {
                            if(protocol!=null) {
                                protocol.indyPress();
                            }

                        } else if ((data[6] == (byte)0X01) && (data[7] == (byte)0X00)) {
                            if(protocol!=null) {
                                protocol.checkBCBarcodeStatus();
                                if (protocol.callbacks != null) {
                                    protocol.callbacks.triggerPress();
                                }
                            }
                        } else if ((data[6] == (byte)0X02) && (data[7] == (byte)0X00)) {//TRIGGER PRESSED
                            if(protocol!=null){
                                protocol.newTriggerPress();
                            }

                        }
                    }else if(data_ == (byte) 0X01)//RELEASE
                    {
                        SledLog.log(3,true,logTag,"GetDataForBBNotification::RELEASE");

                        if ((data[6] == (byte)0X00) && (data[7] == (byte)0X00)) {
                            if(protocol!=null){
                                protocol.indyRelease();
                            }

                        } else if ((data[6] == (byte)0X01) && (data[7] == (byte)0X00)) {
                            if(protocol!=null && protocol.callbacks!=null){
                                protocol.callbacks.triggerRelease(false);
                            }

                        } else if ((data[6] == (byte)0X02) && (data[7] == (byte)0X00)) {
                            if(protocol!=null){
                                protocol.newTriggerRelease();
                            }
                        }
                        onKeyEvent(0);
                    }
                    else if(data_ == (byte) 0X02) //BATTERY LEVEL
                    {
                        // The level is the signed byte 6 and is reported before the low-level
                        // check.
                        int batteryLevel = data[6] ;

                        if(protocol!=null){
                            protocol.onBatteryChanged(batteryLevel);
                        }

                        // At 7 or below, and only when getWriteTimeout() is 2, handler2 gets
                        // message 2 with arg1 2; handleBbNotificationE710 sends arg1 0 for the
                        // same case.
                        if (batteryLevel <= 7) {
                            if( protocol!=null && protocol.getWriteTimeout() == 2) {
                                if(protocol!=null && protocol.handler2!=null){
                                    protocol.handler2.obtainMessage(2, 2, 0).sendToTarget();
                                }
                            }
                        }
                    }
                    else if(data_ == (byte) 0X03)
                    {
                        if ((data[6] == (byte)0X00)) {
                            if(protocol!=null){
                                protocol.barcodeReleased(true);
                                protocol.onModeChanged(0);
                            }
                        } else if ((data[6] == (byte)0X01)) {
                            if(protocol!=null) {
                                protocol.onModeChanged(1);
                            }
                        }
                    }
                    else if(data_ == (byte) 0X05)//INVENTORY STATE
                    {
                        if(protocol!=null){
                            protocol.onInventoryStateChanged( (int)data[6]);
                        }
                        // Buffered bytes and queued entries are dropped when the inventory state
                        // changes, after the protocol has been told.
                        clearBuffers();
                    }
                    else if(data_ == (byte) 0X07)//INVENTORY OVERFLOW
                    {
                        if ((data[6] == (byte)0X00)) {
                            setIgnoreAbort(true);
                        }
                        if ((data[6] == (byte)0X01)) {
                            setIgnoreAbort(false);
                        }
                    }
                    else if(data_ == (byte) 0X0B)//HOT SWAP
                    {

                        if ((data[6] == (byte)0X00)) {
                            protocol.onHotswapChanged(0);
                        }
                        if ((data[6] == (byte)0X01)) {
                            // Buffers are cleared before reporting hotswap value 1, but not for
                            // value 0.
                            clearBuffers();
                            protocol.onHotswapChanged(1);
                        }
                    }
                    else if(data_ == (byte) 0X08)//RE ACK
                    {
                        protocol.sendDefaultParams();
                    }
                }
            }
            /**
             * Both E710 barcode handlers pass the whole frame to analyzeSbe; handleAllData picks
             * this one for header 0xC3 0xC0 and handleBbcE710 for 0xD3 0xD0.
             */
            private void handleBbcNotificationE710(byte[] data) {
                int nReceive = data.length;
                SledLog.log(3, false, logTag, "GetDataForBBBCNotificationE710::nReceive = " + nReceive);
                dispatchBbcE710(data);
            }
            private void handleBbcE710(byte[] data) {
                int nReceive = data.length;
                SledLog.log(3, false, logTag, "GetDataForBBBCE710::nReceive = " + nReceive);
                //notify data
                dispatchBbcE710(data);
            }
            /**
             * Both version 1 barcode paths, types 7 and 8, end in protocol.handleResponse.
             */
            private void handleBbcNotification(byte[] data)
            {
                int nReceive = data.length;
                SledLog.log(3, false, logTag, "GetDataForBBBCNotification::nReceive = " + nReceive);
                //notify data
                dispatchBbc(data);
            }
            private void handleBbc(byte[] data)
            {
                int nReceive = data.length;
                SledLog.log(3, false, logTag, "GetDataForBBBC::nReceive = " + nReceive);
                //notify data
                dispatchBbc(data);

            }
            /**
             * Compares eight bytes from nRFPointer, with two accepted values at offset 6; the
             * caller makes sure eight bytes remain.
             */
            private boolean isAckFrame(byte[] data, int nRFPointer) {
                boolean isAck = false;

                if( (data[nRFPointer] == (byte)0x40  &&
                    data[nRFPointer+1] == (byte)0x03 &&
                    data[nRFPointer+2] == (byte)0xbf &&
                    data[nRFPointer+3] == (byte)0xfc &&
                    data[nRFPointer+4] == (byte)0xbf &&
                    data[nRFPointer+5] == (byte)0xfc &&
                    (data[nRFPointer+6] == (byte)0xbf || data[nRFPointer+6] == (byte)0xbe) &&
                    data[nRFPointer+7] == (byte)0xfc) ){
                    isAck = true;
                }
                return isAck;
            }

            /**
             * Matches one fixed eight-byte blank frame; the caller makes sure eight bytes remain,
             * as for isAckFrame.
             */
            private boolean isZeroFrame(byte[] data, int nRFPointer) {
                boolean isZero = false;
                if(data[nRFPointer] == (byte)0x00 &&
                    data[nRFPointer+1] == (byte)0x00 &&
                    data[nRFPointer+2] == (byte)0x09 &&
                    data[nRFPointer+3] == (byte)0x00 &&
                    data[nRFPointer+4] == (byte)0x00 &&
                    data[nRFPointer+5] == (byte)0x00 &&
                    data[nRFPointer+6] == (byte)0x00 &&
                    data[nRFPointer+7] == (byte)0x00 ) {
                    isZero = true;
                }
                return isZero;
            }
            /**
             * The lock keeps parseRegisterReply calls from overlapping; analyzeResponse uses the
             * same lock.
             */
            private void dispatchRf(byte[] data)
            {
                synchronized(rfLock)
                {
                    protocol.parseRegisterReply(data);
                }
            }
            private void dispatchBb(byte[] data)
            {
                synchronized(bbLock)
                {
                    protocol.parseConfigReply(data);
                }
            }
            private void dispatchBbc(byte[] data)
            {
                synchronized(bbcLock) {
                    protocol.handleResponse(data);
                }
            }
            /**
             * Version 2 framing. Saved bytes go in front of the chunk, then every byte position is
             * scanned for one of five two-byte headers whose byte 3 is 4; bytes 4 and 5 give the
             * frame length, big-endian. A whole frame with a good checksum goes to the handler for
             * its header and the scan jumps past it, an incomplete one stops the scan, and what is
             * left is saved.
             */
            private void handleAllData(byte[] data)
            {
                int nnn                      = 0;
                int nRemain                  = 0;
                int nRFReceive               = 0;
                int checksum                 = 0;
                int nRFReceive_1             = 0;
                int pkt_len                  = 0;
                int cur_pointer              = 0;
                String checksum_sixteen_to_ten_number;

                SledLog.log(3, false, "RFR901_RP", "GetDataForALL");
                nRFReceive = data.length;
                nRFReceive_1 = nRFReceive;
                if (pendingData.size() > 0) {
                    nRemain = 0;

                    for (byte[] bytes:pendingData) {
                        nRemain += bytes.length;
                    }
                    nRFReceive_1 = nRFReceive_1 + nRemain;
                }

                byte[] buf = new byte[nRFReceive_1];

                if (nRemain > 0) {
                    int nOffset = 0;
                    for (byte [] bytes: pendingData) {
                        System.arraycopy(bytes, 0, buf, nOffset, bytes.length);
                        nOffset = nOffset + bytes.length;
                    }

                    System.arraycopy(data, 0, buf, nRemain, nRFReceive_1 - nRemain);
                    pendingData.clear();
                }else {
                    System.arraycopy(data, 0, buf, 0, nRFReceive_1);
                }

                if (nRFReceive_1 > 6) {
                    // The bound stops six bytes before the end because a header check reads up to
                    // offset 5.
                    for (cur_pointer = 0; cur_pointer < nRFReceive_1 - 6; cur_pointer++) {

                        if(((buf[cur_pointer] == (byte)0xa3) && (buf[cur_pointer+1] == (byte)0xa0)) ||
                            ((buf[cur_pointer] == (byte)0xb3) && (buf[cur_pointer+1] == (byte)0xb0)) ||
                            ((buf[cur_pointer] == (byte)0xe3) && (buf[cur_pointer+1] == (byte)0xe0)) ||
                            ((buf[cur_pointer] == (byte)0xc3) && (buf[cur_pointer+1] == (byte)0xc0)) ||
                            ((buf[cur_pointer] == (byte)0xd3) && (buf[cur_pointer+1] == (byte)0xd0)))
                        {
                            // A header whose byte 3 is not 4, or whose length is under 8, is
                            // logged and the scan moves on by one byte.
                            if(buf[cur_pointer+3] == (byte)0x04)
                            {
                                pkt_len = (((int)buf[cur_pointer+4]&0xFF)*256) + ((int)buf[cur_pointer+5]&0xFF);
                                SledLog.log(3, false, "RFR901_RP", "Exxx::nRFReceive = " + nRFReceive_1 + ", pointer = " + cur_pointer + " , pkt_len =  " + pkt_len);
                                if (pkt_len < 8) {
                                    SledLog.log(0,false,"RFR901_RP", "LENGTH ERROR::FIND HEADER");
                                } else if(nRFReceive_1 >= (pkt_len+cur_pointer))
                                {
                                    try {
                                        checksum = 0;
                                        // Sum of all bytes except the two checksum bytes. Keeping
                                        // the hex string's last four digits keeps the low 16 bits:
                                        // a sum of 0x12345 becomes 0x2345. The result is compared
                                        // with the last two bytes read big-endian.
                                        for (nnn = 0; nnn < (pkt_len - 2);) {
                                            checksum += (int)buf[cur_pointer+nnn++]&0xFF;
                                        }
                                        checksum_sixteen_to_ten_number = Integer.toHexString(checksum);
                                        String get_last_four_from_checksum = checksum_sixteen_to_ten_number;

                                        if (checksum_sixteen_to_ten_number.length() > 4) {
                                            get_last_four_from_checksum = checksum_sixteen_to_ten_number.substring(checksum_sixteen_to_ten_number.length() - 4, checksum_sixteen_to_ten_number.length());
                                            checksum = ByteUtil2.strToIntRadix(get_last_four_from_checksum, 16);
                                        }
                                        // Example: for a 300-byte frame the partial sum covers the
                                        // first 137 bytes; for a 138-byte frame it covers 136, the
                                        // same bytes as the full sum.
                                        if(pkt_len > 137) {
                                            int nDataLen = 0;
                                            if(pkt_len-2 > 137) {
                                                nDataLen = 137;
                                            } else {
                                                nDataLen = pkt_len-2;
                                            }
                                            int partialChecksum = 0;
                                            for (nnn = 0; nnn < (nDataLen); nnn++) {
                                                partialChecksum += (int)buf[cur_pointer+nnn]&0xFF;
                                            }
                                            checksum_sixteen_to_ten_number = Integer.toHexString(partialChecksum);

                                            if (checksum_sixteen_to_ten_number.length() > 4) {
                                                get_last_four_from_checksum = checksum_sixteen_to_ten_number.substring(checksum_sixteen_to_ten_number.length() - 4, checksum_sixteen_to_ten_number.length());
                                                partialChecksum = ByteUtil2.strToIntRadix(get_last_four_from_checksum, 16);
                                            }
                                            // the checksum over the first 137 bytes is used only if it matches, otherwise the full one
                                            if (partialChecksum == (((int)buf[(pkt_len - 1)+cur_pointer]&0xFF)) + (((int)buf[(pkt_len - 2)+cur_pointer]&0xFF)*256)) {
                                                checksum = partialChecksum;
                                            }
                                        }

                                        if (checksum == (((int)buf[(pkt_len - 1)+cur_pointer]&0xFF)) + (((int)buf[(pkt_len - 2)+cur_pointer]&0xFF)*256)) {
                                            //E710 resp
                                            if(buf[cur_pointer]==(byte)0xB3 && buf[cur_pointer+1] == (byte)0xB0) {
                                                // Only this header has its 6 header bytes and 2
                                                // checksum bytes stripped, leaving pkt_len minus 8
                                                // payload bytes; the other headers pass the whole
                                                // frame.
                                                byte[] message = new byte[pkt_len-8];
                                                System.arraycopy(buf, cur_pointer + 6, message, 0, pkt_len-8);
                                                handleBbcMsgA(message);
                                            }

                                            //E710 barcode
                                            else if(buf[cur_pointer]==(byte)0xA3 && buf[cur_pointer+1] == (byte)0xA0) {
                                                byte[] message = new byte[pkt_len];
                                                System.arraycopy(buf, cur_pointer, message, 0, pkt_len);
                                                dispatchBarcodeB(message);
                                            }

                                            //E710 msgB
                                            else if(buf[cur_pointer]==(byte)0xE3 && buf[cur_pointer+1] == (byte)0xE0) {
                                                byte[] message = new byte[pkt_len];
                                                System.arraycopy(buf, cur_pointer, message, 0, pkt_len);
                                                handleBbNotificationE710(message);
                                            }

                                            //E710 msgB first barcode
                                            else if(buf[cur_pointer]==(byte)0xC3 && buf[cur_pointer+1] == (byte)0xC0) {
                                                SledLog.log(3,false,"RFR901_RP", "BARCODE 1::0xC3C0");
                                                byte[] message = new byte[pkt_len];
                                                System.arraycopy(buf, cur_pointer, message, 0, pkt_len);
                                                handleBbcNotificationE710(message);
                                            }

                                            //E710 msgB not first barcode
                                            else if(buf[cur_pointer]==(byte)0xD3 && buf[cur_pointer+1] == (byte)0xD0) {
                                                SledLog.log(3,false,"RFR901_RP", "BARCODE 2::0xD3D0");
                                                byte[] message = new byte[pkt_len];
                                                System.arraycopy(buf, cur_pointer, message, 0, pkt_len);
                                                handleBbcE710(message);
                                            }

                                            else
                                            {
                                                SledLog.log(3,false,"RFR901_RP", "OTHER HEADER");
                                            }
                                            // Minus one because the loop adds one: a 20-byte frame
                                            // found at 0 sets 19, and the next check starts at 20.
                                            cur_pointer += (pkt_len - 1);

                                        } else {
                                            SledLog.log(0,false,"RFR901_RP", "CHECKSUM ERROR::FIND HEADER");

                                            // For this value the rest of the chunk is given up:
                                            // clearing pendingData and zeroing both counters makes
                                            // the loop test fail after the increment, and the
                                            // remainder save below is skipped for this value too.
                                            if(protocol.getWriteTimeout() == 66321) {
                                                //clear pending
                                                pendingData.clear();
                                                nRFReceive_1 = 0;
                                                cur_pointer = 0;
                                                continue;
                                            }

                                        }

                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                        SledLog.log(0,false,"RFR901_RP", "INDEX ERROR 2");

                                    }
                                } else {
                                    SledLog.log(3,false,"RFR901_RP", "ADD PACKET");
                                    // Stops with cur_pointer at the frame start, so the save below
                                    // keeps the whole partial frame for the next chunk.
                                    break; //while
                                }
                            } else {

                                SledLog.log(0,false,"RFR901_RP", "MODE ERROR::FIND HEADER");
                            }
                        } else
                        {
                            SledLog.log(3,false,"RFR901_RP", "HEAD ERROR::FIND HEADER 2");
                        }
                    }

                    // Only for values other than 66321 and protocol version 2, everything from
                    // cur_pointer on is saved. If no header was found the scan ends six bytes
                    // before the end, so those six are kept in case a header spans two chunks;
                    // example: 10 bytes without a header keep bytes 4 to 9.
                    if(protocol.getWriteTimeout() != 66321) {
                        if (protocol.getProtocolVersion() == 2) {
                            if(cur_pointer < nRFReceive_1) {
                                byte[] tempBytes = new byte[nRFReceive_1 - cur_pointer];
                                System.arraycopy(buf, cur_pointer, tempBytes, 0, nRFReceive_1 - cur_pointer);
                                SledLog.log(3,false,"RFR901_RP","@UPDATE_FW::ADD REMAIN PACKET ="+(nRFReceive_1 - cur_pointer));
                                pendingData.add(tempBytes);
                            }
                        }
                    }

                } else {
                    // Six bytes or fewer cannot hold a header and length, so they are saved whole.
                    pendingData.add(buf);
                    SledLog.log(3,false,"RFR901_RP", "ADD REMAIN PACKET 2");
                }

            }
            /**
             * Notice frames for protocol version 2: the frame arrives with its header, so the
             * event code is byte 6 and its value byte 7, one byte later than in
             * handleBbNotification, and at least 9 bytes are needed. Code 0x0C is only logged and
             * 0x0D sends handler2 message 34.
             */
            private void handleBbNotificationE710(byte[] data)
            {
                int nReceive = data.length;
                SledLog.log(3, false, logTag, "GetDataForBBNotificationE710::nReceive = " + (int) data[6]);
                if(nReceive >=9)
                {
                    int data_ = data[6];
                    if(data_ == (byte) 0X00)
                    {

                        SledLog.log(3,true, logTag,"GetDataForBBNotificationE710::PRESS");
                        if ((data[7] == (byte)0X00))//PRESS
                        {
                            if(protocol!=null) {
                                protocol.indyPress();
                            }
                        } else if ((data[7] == (byte)0X01)) {
                            if(protocol!=null && protocol.callbacks!=null) {
                                protocol.checkBCBarcodeStatus();
                                protocol.callbacks.triggerPress();
                            }
                        }else if ((data[7] == (byte)0X02)) {
                            if(protocol!=null) {
                                protocol.newTriggerPress();
                            }

                        }
                    }else if(data_ == (byte) 0X01)//RELEASE
                    {

                        SledLog.log(3,true, logTag,"GetDataForBBNotificationE710::RELEASE::MODE = "+(int)data[7]);

                        if ((data[7] == (byte)0X00)) {
                            if(protocol!=null){
                                protocol.indyRelease();
                            }
                        } else if ((data[7] == (byte)0X01)) {
                            if(protocol!=null && protocol.callbacks!=null){
                                protocol.callbacks.triggerRelease(false);
                            }
                        } else if ((data[7] == (byte)0X02)) {
                            if(protocol!=null && protocol.callbacks!=null){
                                protocol.newTriggerRelease();
                            }
                        }
                        onKeyEvent(0);
                    }
                    else if(data_ == (byte) 0X02)
                    {
                        int batLevel =data[7];
                        if(protocol!=null){
                            protocol.onBatteryChanged((int)data[7]);
                        }

                        if (batLevel <= 7) {
                            if(protocol!=null){
                                if (protocol.getWriteTimeout() == 2) {

                                    if( protocol!=null && protocol.handler2!=null) {
                                        protocol.handler2.obtainMessage(2, 0, 0).sendToTarget();
                                    }
                                }
                            }
                        }

                    }
                    else if(data_ == (byte) 0X0C)
                    {
                        SledLog.log(3, false, logTag, "### SWITCH FLAG ###");
                    }
                    else if(data_ == (byte) 0X03)
                    {
                        if ((data[7] == (byte)0X00)) {
                            if( protocol!=null) {
                                protocol.barcodeReleased(true);
                                protocol.onModeChanged(0);
                            }
                        } else if ((data[7] == (byte)0X01)) {
                            if(protocol!=null) {
                                protocol.onModeChanged(1);
                            }
                        }
                    }
                    else if(data_ == (byte) 0X05)//INVENTORY STATE
                    {
                        SledLog.log(3,true,logTag,"receive INV_STATE");
                        // Here buffers are cleared before the protocol is told, the reverse of the
                        // order in handleBbNotification.
                        clearBuffers();
                        if(protocol!=null){
                            protocol.onInventoryStateChanged( (int)data[7]);
                        }

                    }

                    else if(data_ == (byte) 0X07)//INVENTORY OVERFLOW
                    {
                        if ((data[7] == (byte)0X00)) {
                            SledLog.log(3,true,logTag,"receive INV_OVERFLOW::ignore abort ");
                            setIgnoreAbort(true);
                        }
                        if ((data[7] == (byte)0X01)) {
                            SledLog.log(3,true,logTag,"receive INV_OVERFLOW::don't ignore abort ");
                            setIgnoreAbort(false);
                        }
                    }
                    else if(data_ == (byte) 0X0B)//HOT SWAP
                    {
                        if ((data[7] == (byte)0X00)) {
                            protocol.onHotswapChanged(0);
                        }
                        if ((data[7] == (byte)0X01)) {
                            clearBuffers();
                            protocol.onHotswapChanged(1);
                        }
                    }
                    else if(data_ == (byte) 0X08)//RE ACK
                    {
                        SledLog.log(3,true,logTag,"receive RE_ACK");
                        protocol.sendDefaultParams();

                    }
                    else if(data_ == (byte) 0X0D) //CRITICAL TEMPERATURE
                    {
                        if( protocol!=null && protocol.handler2!=null) {
                            SledLog.log(3, false, logTag, "GetDataForBBNotificationE710::SEND#1 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                            protocol.handler2.obtainMessage(34, 0, 0).sendToTarget();
                        }
                    }
                }
            }
            /**
             * Shares rfLock with dispatchRf, so version 1 register replies and these responses
             * never run at the same time.
             */
            private void handleBbcMsgA(byte[] data)
            {
                synchronized(rfLock)
                {
                    protocol.analyzeResponse(data);
                }
            }
            private void dispatchBbcE710(byte[] data)
            {
                synchronized(bbcLock)
                {
                    protocol.analyzeSbe(data);
                }
            }
            private void dispatchBarcodeB(byte[] data)
            {
                synchronized(bbLock) {
                    protocol.analyzeSde(data);
                }
            }
            /**
             * Takes each queued entry off the list and sends type 9 entries to handleAllData; the
             * method lock serializes it with dispatchPending and the add methods.
             */
            private synchronized void dispatchQueuedAll()
            {
                if(pendingEntries != null){
                    if(pendingEntries.size()>0) {
                        for(PacketEntry entry:pendingEntries)
                        {
                            pendingEntries.remove(entry);
                            if(entry.type == 9) {
                                handleAllData(entry.data);
                            }
                        }
                    }

                }
            }
            /**
             * Copies data, so the caller may reuse its buffer, queues it with the given type and
             * processes the queue at once on the calling thread. makePacket uses this with type 9.
             * Null data is ignored.
             */
            protected synchronized void addPacket(int protocolType, byte[] data) {
                if(data == null){
                    return;
                }

                PacketEntry packetEntry = new PacketEntry();
                packetEntry.type = protocolType;
                packetEntry.data = new byte[data.length];
                System.arraycopy(data, 0, packetEntry.data, 0, data.length);

                pendingEntries.add(packetEntry);
                //retry parsing
                dispatchQueuedAll();
            }
            /**
             * Same as addPacket but processes the queue with dispatchPending, for types 4 to 8
             * from parseReceived and sendToProtocol.
             */
            protected synchronized void addPacketAndDispatch(int protocolType,byte[] data) {
                if(data == null){
                    return;
                }

                PacketEntry packetEntry = new PacketEntry();
                packetEntry.type = protocolType;
                packetEntry.data = new byte[data.length];
                System.arraycopy(data, 0, packetEntry.data, 0, data.length);

                pendingEntries.add(packetEntry);
                //retry parsing
                dispatchPending();
            }
            protected void cancel() {

                SledLog.log(3, false,logTag, "PacketAnalyzerThread cancel");
                running = false;
            }


        }
        /**
         * Called when the thread is built, starts and ends, on inventory state and hotswap
         * notices, and from onConnectionLost, so leftovers from one phase are not joined to frames
         * from the next.
         */
        protected void clearBuffers()
        {
            SledLog.log(3, false,logTag, "clearCollections");
            if(pendingPackets!=null) {
                pendingPackets.clear();
            }
            if(packetAnalyzer != null){
                packetAnalyzer.clearDataList();
            }

        }

        /**
         * Runs for each notification while the state is not 2. The first one that starts with 0xe3
         * 0xe0 and holds 0x0c at byte 6 completes the BLE connection: state 2 and the device
         * details are reported first, then one byte is sent back through the protocol.
         */
        private void handleBleConnectionEstablished(byte[] data) {
            SledLog.log(4,true, logTag, "connectionEstablishedBLE");
            if(data[0] == (byte) 0xe3 && data[1] == (byte) 0xe0 &&
                    data[6] == 0xc) {
                notifyConnected();
                // BT 연결 감지 보내기
                int nReg = protocol.sendByte((byte) 48);
                if(nReg == 0) {
                    SledLog.log(4,true, logTag, "***** send bt indicator success *****");
                }
            }
        }

        /**
         * Sets state 2 and posts callback 4 with the device name and address under the keys
         * device_name and device_addr. The device comes from the BLE thread for type 2 and from
         * the socket thread otherwise, where protocol version 2 also starts the ack timer.
         */
        private void notifyConnected()
        {
            setState(2);
            Message msg = callbackHandler.obtainMessage(4);
            Bundle b = new Bundle();
            BluetoothDevice mmDevice;
            if(protocol.getBtType() == 2) {
                mmDevice = bleConnectionThread.getDevice();
            } else {
                mmDevice = connectionThread.getDevice();
                if(protocol.getProtocolVersion() == 2) {
                    //access protocol start timer
                    protocol.startAckDummyTimer();
                }
            }

            b.putString("device_name", mmDevice.getName());
            b.putString("device_addr", mmDevice.getAddress());
            msg.setData(b);
            callbackHandler.sendMessage(msg);
            SledLog.log(4,false,logTag,"Name = "+mmDevice.getName()+ " / Address = "+mmDevice.getAddress());
        }



        /**
         * Each call pushes the deadline 100 ms ahead, so running goes false only after 100 ms
         * without a call. A new Timer, with its own thread, is made each time after the old one is
         * cancelled.
         */
        private void restartPollTimer()
        {
            cancelPollTimer();
            pollTask = new TimerTask() {
                public void run() {
                    stopRunning();
                }
            };
            pollTimer = new Timer();
            pollTimer.schedule(pollTask, 100);
        }

        private void cancelPollTimer()
        {
            if(pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
        }

        private void stopRunning()
        {
            running = false;
        }

        /**
         * Copies nReceive bytes and queues them as type 9, which handleAllData parses on this
         * thread. Returns 0, or -2 if an ArrayIndexOutOfBoundsException escapes; a negative result
         * makes run enter its quiet-period loop.
         */
        private int makePacket(byte[] data,int nReceive,boolean islegacy) {
            SledLog.log(3, false, logTag, "makePacket");
            int rValue = 0;
            try {

                byte[] tempBytes = new byte[nReceive];
                System.arraycopy(data, 0, tempBytes, 0, nReceive);

                if (packetAnalyzer != null) {
                    packetAnalyzer.addPacket(9,tempBytes);
                } else {
                    SledLog.log(3,true,logTag,"#makePacket::Analyzer");
                }
            }catch (ArrayIndexOutOfBoundsException e) {
                SledLog.log(0, true, logTag, e.getMessage());
                SledLog.log(0, true, logTag, "#INDEX ERROR 1");
                rValue = -2;
            }
            return rValue;
        }
        /**
         * Version 1 framing. Saved bytes go in front of the new ones, then the start must be one
         * of six two-byte headers with byte 2 equal to 4, and bytes 3 and 4 give the total length,
         * big-endian. Returns -1 only on a checksum error; header and mode errors return 0 and
         * drop the joined bytes, since pendingPackets was already cleared.
         */
        private int parseReceived(byte[] data,int nReceive) {
            int remain = 0;
            int nCheckSum = 0;
            if(pendingPackets.size()>0) {
                for (byte[] bytes:pendingPackets) {
                    remain = remain + bytes.length;
                }
                nReceive += remain;
            }
            byte[] message = new byte[nReceive];
            if (remain > 0) {
                int nOffset = 0;
                for (byte[] bytes:pendingPackets) {
                    System.arraycopy(bytes, 0, message, nOffset, bytes.length);
                    nOffset = nOffset + bytes.length;
                }
                System.arraycopy(data, 0, message, remain, nReceive - remain);
                pendingPackets.clear();
            }else {
                System.arraycopy(data, 0, message, 0, nReceive);
            }

            if(nReceive > 5) {
                try {
                    if ((message[0] == (byte) 0x43 && message[1] == (byte) 0x40) ||
                        (message[0] == (byte) 0x53 && message[1] == (byte) 0x50) ||
                        (message[0] == (byte) 0x63 && message[1] == (byte) 0x60) ||
                        (message[0] == (byte) 0x73 && message[1] == (byte) 0x70) ||
                        (message[0] == (byte) 0x83 && message[1] == (byte) 0x80) ||
                        (message[0] == (byte) 0xe3 && message[1] == (byte) 0xe0)
                    ) {

                        if (message[2] == 4) {
                            int nTotal = (((int) message[3]&0xFF) * 256) + ((int) message[4]&0xFF);
                            // Only an exact length match is treated as a full frame. A longer
                            // buffer, such as two frames joined together, is split: the first
                            // frame is parsed, then the rest is parsed on its own.
                            if (nTotal == nReceive) { //Complete packet.
                                nCheckSum = 0;
                                for(int i = 0;i < (nTotal-2); i++) {
                                    nCheckSum +=  (int)message[i]&0xFF;
                                }
                                String checksum_sixteen_to_ten_number = Integer.toHexString(nCheckSum);
                                String get_last_four_from_checksum = checksum_sixteen_to_ten_number;
                                if (checksum_sixteen_to_ten_number.length() > 4) {
                                    get_last_four_from_checksum = checksum_sixteen_to_ten_number.substring(checksum_sixteen_to_ten_number.length() - 4, checksum_sixteen_to_ten_number.length());
                                    nCheckSum = ByteUtil2.strToIntRadix(get_last_four_from_checksum, 16);
                                }
                                // Example: for a 10-byte frame whose first 8 bytes add up to
                                // 0x01F4, bytes 8 and 9 must be 0x01 and 0xF4. Sums above 16 bits
                                // keep only their last four hex digits.
                                if (nCheckSum == ((((int) message[nTotal - 2]&0xFF) * 256) + ((int) message[nTotal - 1]&0xFF))) {
                                    //succ
                                    protocol.sendModeFrame(true);
                                    if(message[0] == (byte) 0x43) {
                                        // For the 0x43 header the 5 header bytes and 2 checksum
                                        // bytes are stripped and type 4 gets only the payload; the
                                        // other headers queue the whole frame as types 5 to 8.
                                        int nPayload = nTotal - 7;
                                        if (nPayload < 0) {
                                            SledLog.log(0,true,logTag,"length error");
                                            return 0;
                                        }
                                        byte[] tempBytes = new byte[nPayload];
                                        System.arraycopy(message, 5, tempBytes, 0, nPayload);
                                        packetAnalyzer.addPacketAndDispatch(4, tempBytes);
                                    } else {
                                        byte[] tempBytes = new byte[nTotal];
                                        System.arraycopy(message, 0, tempBytes, 0, nTotal);
                                        if (message[0] == (byte) 0x53) {
                                            packetAnalyzer.addPacketAndDispatch(5, tempBytes);
                                        } else if (message[0] == (byte) 0x63) {
                                            packetAnalyzer.addPacketAndDispatch(6, tempBytes);
                                        } else if (message[0] == (byte) 0x73) {
                                            packetAnalyzer.addPacketAndDispatch(7, tempBytes);
                                        } else if (message[0] == (byte) 0x83) {
                                            packetAnalyzer.addPacketAndDispatch(8, tempBytes);
                                        }
                                    }

                                }else {
                                    //fail
                                    SledLog.log(0,true,logTag,"checksum error");
                                    return -1;
                                }
                            } else if (nTotal > 5 && nTotal < nReceive) {
                                byte[] rest = new byte[nReceive - nTotal];
                                System.arraycopy(message, nTotal, rest, 0, rest.length);
                                // pendingPackets is empty at this point, so each recursive call
                                // parses exactly the bytes it is given; an error in the first
                                // frame stops the rest.
                                int first = parseReceived(message, nTotal);
                                if (first < 0) {
                                    return first;
                                }
                                return parseReceived(rest, rest.length);
                            } else {
                                //not enough packet
                                pendingPackets.add(message);
                            }
                        }else {
                            SledLog.log(0,true,logTag,"mode error");
                            return 0;
                        }
                    }else {
                        SledLog.log(0,true,logTag,"header error");
                        return 0;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    SledLog.log(0,true,logTag,"index error");
                    return 0;
                }
            }else{
                //not enough packet
                pendingPackets.add(message);
            }
            return 0;
        }

        /**
         * Socket links write straight to the stream and treat an IOException as a lost connection;
         * BLE links queue the bytes, without a copy, for the RX characteristic and start the queue
         * if it is idle.
         */
        public synchronized void write(byte[] buffer) {

            if(protocol.getBtType() == 1) {
                try {
                    synchronized (writeLock) {
                        outputStream.write(buffer);
                    }
                } catch (IOException e) {
                    SledLog.log(0,true,logTag,"write io Exceptioon");
                    onConnectionLost();
                }
            } else if(protocol.getBtType() == 2) {
                synchronized (writeLock)
                {
                    if(writeQueue != null) {
                        //add buffer
                        writeQueue.enqueueWrite(gatt,rxCharacteristic,buffer);
                        writeQueue.execute();
                    }
                }

            }

        }

        /**
         * Socket links first read and discard input until 100 ms pass without data, so stale bytes
         * are not parsed; then one chunk at a time is read and parsed by protocol version. BLE
         * links skip the discard and poll the notification queue instead. When active goes false
         * the analyzer is stopped and the buffers cleared.
         */
        public void run() {
            SledLog.log(3, false,logTag, "CommunicationThread run");
            int nReceive = 0;
            clearBuffers();
            running = true;
            active = true;
            restartPollTimer();
            if(protocol.getBtType() == 1) {
                try {
                    while (running && active) {
                        if (inputStream.available() > 0) {
                            inputStream.read(readBuffer);
                            restartPollTimer();
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    SledLog.log(0,true,logTag,"CommunicationThread::run::READ1 Exception");
                    onConnectionLost();
                    return;

                }
            } else if(protocol.getBtType() == 2) {
                //Nothing
            }

            // Working copy handed to the parsers; the received length travels with it, and the
            // parsers copy only that many bytes.
            byte[] data = new byte[4096];
            if(protocol.getBtType() == 1) {
                while(active) {
                    try {
                        // read blocks until data arrives; cancel closing the stream ends it with
                        // an IOException, handled below.
                        nReceive = inputStream.read(readBuffer);
                        if(nReceive>0) {
                            System.arraycopy(readBuffer, 0, data, 0, nReceive);
                            ByteUtil2.padBytes(data, nReceive);
                            if(protocol.getProtocolVersion() == 1) {
                                if (parseReceived(data, nReceive) < 0) {
                                    running = true;
                                    restartPollTimer();
                                    // Recovery after a checksum error: socket input is read and
                                    // thrown away until 100 ms pass with none, then
                                    // sendModeFrame(false) is sent.
                                    while (running && active) {
                                        if (inputStream.available() > 0) {
                                            restartPollTimer();
                                            inputStream.read(readBuffer);
                                        }

                                    }
                                    protocol.sendModeFrame(false);
                                }
                            } else if(protocol.getProtocolVersion() == 2) {
                                if (makePacket(data, nReceive,true) < 0) {
                                    running = true;
                                    restartPollTimer();
                                    while (running && active) {
                                        if (inputStream.available() > 0) {
                                            restartPollTimer();
                                            inputStream.read(readBuffer);
                                        }

                                    }
                                }

                            } else {
                                SledLog.log(0,true, logTag, "CommunicationThread::UNKNOWN Model");

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        SledLog.log(0,true,logTag,"CommunicationThread::run::READ2 Exception");
                        onConnectionLost();
                        break;
                    }
                }
            } else {
                if(protocol.getBtType() == 2) {
                    // Each polled notification is handled as one chunk, the way one socket read
                    // is.
                    while(active) {
                        int nReceiveCount = 0;
                        if(writeQueue.getPendingByteCount() >0) {
                            readBuffer =  writeQueue.pendingBytes.poll();
                            if(readBuffer != null) {
                                nReceiveCount = readBuffer.length;
                            }
                        }
                        if(nReceiveCount > 0) {

                            // A notification longer than the working buffer gets a bigger buffer,
                            // which then stays for later notifications.
                            if (nReceiveCount > data.length) {
                                data = new byte[nReceiveCount];
                            }
                            System.arraycopy(readBuffer, 0, data, 0, nReceiveCount);
                            ByteUtil2.padBytes(data, nReceiveCount);
                            // The notification is still parsed after this check, including the
                            // handshake one.
                            if (BluetoothInterface.this.getState() != 2) {
                                handleBleConnectionEstablished(data);
                            }
                            if(protocol.getProtocolVersion() == 1) {
                                if (parseReceived(data, nReceiveCount) < 0) {
                                    running = true;
                                    restartPollTimer();
                                    // Recovery after a checksum failure. The loop spins until 100
                                    // ms pass with no new notification bytes, then clears the ack
                                    // flag. Bytes that arrive meanwhile are taken from the queue
                                    // and discarded.
                                    while (running && active) {
                                        if (writeQueue.getPendingByteCount() >0) {
                                            restartPollTimer();
                                            writeQueue.pendingBytes.poll();
                                        }

                                    }
                                    protocol.sendModeFrame(false);
                                }
                            } else if(protocol.getProtocolVersion() == 2) {
                                if (makePacket(data, nReceiveCount,true) < 0) {
                                    running = true;
                                    restartPollTimer();
                                    while (running && active) {
                                        if (writeQueue.getPendingByteCount() >0) {
                                            restartPollTimer();
                                        }

                                    }
                                }

                            } else {
                                SledLog.log(0,true, logTag, "CommunicationThread::UNKNOWN Model");

                            }
                        }
                    }
                }
            }

            // After this the analyzer is null, so later sendToProtocol and resetIgnoreAbort calls
            // skip it.
            if (packetAnalyzer != null) {
                packetAnalyzer.cancel();
            }
            clearBuffers();
            packetAnalyzer = null;
        }

        /**
         * For socket links closing the streams also ends a blocked read; for BLE links the loop
         * sees active false on its next pass.
         */
        public void cancel() {
            SledLog.log(3, false,logTag, "CommunicationThread cancel");
            if(protocol.getBtType() == 1) {
                try {
                    active = false;
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                        outputStream = null;
                    }
                    if (inputStream != null) {
                        inputStream.close();
                        inputStream = null;
                    }
                } catch (IOException e) {
                    SledLog.log(0,true,logTag,"CommunicationThread cancel Exception");
                }
            }
            active = false;

        }


    }



    /**
     * Handler events.
     */
    private final MessageHandler eventHandler = new MessageHandler(this);

    /**
     * Holds the interface weakly, so a queued message does not keep it alive; messages arriving
     * after it is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<BluetoothInterface> owner;
        MessageHandler(BluetoothInterface owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothInterface iface = owner.get();
            if(iface != null) {
                iface.dispatchMessage(msg);
            }
        }
    }


    //DataHandler
    private final DataHandler dataHandler = new DataHandler(this);

    /**
     * Treats msg.what as the packet type and msg.obj as the bytes and passes them to
     * sendToProtocol; holds its owner weakly, like MessageHandler.
     */
    private static class DataHandler extends Handler {
        private WeakReference<BluetoothInterface> owner;

        public DataHandler(BluetoothInterface owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothInterface iface = owner.get();
            if(iface != null) {
                iface.sendToProtocol(msg);
            }
        }
    }

    /**
     * Drops the bytes unless the state is 2. Holds the interface lock while calling the thread's
     * write, which then takes the thread's own lock and writeLock in that order.
     */
    protected void write(byte[] out) {
        synchronized (this) {
            if (state != 2)
                return;
            communicationThread.write(out);
        }
    }



    // Dispatch Register
    private BTProtocol protocol;
    // Message Handler
    private final Handler callbackHandler;

    /**
     * callbackHandler receives message 1 for each state change, 4 with device details, 5 and 7 for
     * a lost link and 6 for a failed connect.
     */
    BluetoothInterface(Context context, BTProtocol protocol, Handler handler) {
        SledLog.log(3,false,logTag,"BluetoothInterface");
        this.protocol = protocol;
        this.callbackHandler = handler;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.context = context;
    }

    /**
     * A repeated state posts nothing. Otherwise the hotswap state is cleared and callbackHandler
     * gets message 1 with the new state in arg1 and the old one in arg2; for example connect from
     * state 0 posts (1, 1, 0).
     */
    private synchronized void setState(int state) {
        SledLog.log(3,false,logTag,"setState");
        if (this.state == state) {
            return;
        }

        previousState = this.state;
        this.state = state;

        SledLog.log(3,false,logTag,"setState changed " + previousState + " -> " + this.state);
        protocol.clearHotswapState();
        // Give the new state to the Handler
        callbackHandler.obtainMessage(1, state, previousState).sendToTarget();
    }

    protected synchronized int getState() {
        SledLog.log(3,false,logTag,"getState = "+state);
        return state;
    }

    /**
     * Order matters: with the state already 0, onConnectionLost posts message 7 instead of 5, so
     * the owner can tell a requested disconnect from a lost link. It then resets again, and the
     * protocol goes back to version 1 with its ack timer stopped.
     */
    protected synchronized void disconnect() {
        SledLog.log(3,false,logTag,"disconnect");
        killCommunicationThread();
        killConnectionThread();
        setState(0);
        onConnectionLost();
        //access protocol setting reset
        protocol.setProtocolVersion(1);
        //access protocol stop timer
        protocol.stopAckDummyTimer();
    }

    /**
     * Stops the threads before closing the GATT client, then goes back to protocol version 1 and
     * state 0.
     */
    protected synchronized void disconnectBle() {
        SledLog.log(3,false,logTag,"disconnectBLE");
        killCommunicationThread();
        killBleConnectionThread();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        //access protocol setting reset
        protocol.setProtocolVersion(1);
        setState(0);
    }

    /**
     * Called before every new connect, on a failed socket connect and from onConnectionLost. It
     * leaves the GATT client and the write queue as they are.
     */
    protected synchronized void reset() {
        SledLog.log(3,false,logTag,"reset");
        killCommunicationThread();
        killConnectionThread();
        killBleConnectionThread();
        setState(0);
    }

    private void killConnectionThread() {
        SledLog.log(3,false,logTag,"killConnectionThread");
        if (connectionThread != null) {
            connectionThread.cancel();
            connectionThread = null;
        }
    }

    private void killBleConnectionThread() {
        SledLog.log(3,false,logTag,"killConnectionThreadBLE");
        if (bleConnectionThread != null) {
            bleConnectionThread.cancel();
            bleConnectionThread = null;
        }
    }

    /**
     * cancel only signals the thread and does not wait for it, so its run may still be finishing
     * when a new thread starts.
     */
    private void killCommunicationThread() {
        SledLog.log(3, false,logTag, "killCommunicationThread");
        if (communicationThread != null) {
            communicationThread.cancel();
            communicationThread = null;
        }
    }

    protected synchronized void connectBle(BluetoothDevice device, boolean secure) {
        SledLog.log(3,false,logTag,"connectBLE");
        // reset first so only one attempt and one communication thread exist; the state then goes
        // to 0 and 1, posting a change for each step that differs.
        reset();
        // Start the thread to connect with the given device
        bleConnectionThread = new BleConnectionThread(device);
        bleConnectionThread.setName("mConnectionThreadBLE");
        bleConnectionThread.start();
        setState(1);
    }
    /**
     * Start the ConnectionThread to initiate a connection to a remote device.
     *
     * @param device The BluetoothDevice to connect
     * @param secure Socket Security type
     */
    protected synchronized void connect(BluetoothDevice device, boolean secure) {
        // Same sequence as connectBle; the socket for sppUuid is created in the thread's
        // constructor, on this thread, before start.
        SledLog.log(3,false,logTag,"connect");
        reset();
        // Start the thread to connect with the given device
        connectionThread = new SocketConnectionThread(device, secure);
        connectionThread.setName("ConnectionThread");
        connectionThread.start();
        setState(1);
    }

    /**
     * Called from eventHandler. Inputs: 1 socket connect failed, 2 socket connected, 3 BLE failure
     * or disconnection, 4 BLE notifications enabled. For 2 and 4 the transport type is set before
     * the CommunicationThread is built, because its constructor and run branch on it.
     */
    public void dispatchMessage(Message msg){
        switch (msg.what) {

            case 1:
                SledLog.log(3, false,logTag, "MSG_CONNECT_FAILED");
                reset();
                callbackHandler.obtainMessage(6).sendToTarget();
                break;
            case 2:
                SledLog.log(3,false,logTag,"MSG_CONNECT_SUCCESS");
                protocol.setBtType(1);
                // The thread is started before state 2 is set, and the device details are posted
                // after the state change.
                communicationThread = new CommunicationThread(connectionThread.getSocket(), connectionThread.isSecure());
                communicationThread.setPriority(Thread.MAX_PRIORITY);
                communicationThread.setName("CommunicationThread");
                communicationThread.start();
                setState(2);
                //send device name and address to callbackHandler
                Message msg2 = callbackHandler.obtainMessage(4);
                Bundle bundle = new Bundle();
                BluetoothDevice connectedDevice = connectionThread.getDevice();
                bundle.putString("device_name", connectedDevice.getName());
                bundle.putString("device_addr", connectedDevice.getAddress());
                msg2.setData(bundle);
                callbackHandler.sendMessage(msg2);
                break;
            case 4:
                // The BLE link stays in state 1 here; state 2 comes with the handshake
                // notification in handleBleConnectionEstablished. A reused queue is emptied of old
                // writes and notifications.
                SledLog.log(3,false,logTag,"MSG_CONNECT_SUCCESS_BLE");
                //Set connection type, Here, It's BLE
                protocol.setBtType(2);
                //gatt writequeue
                if(writeQueue == null) {
                    writeQueue = new WriteQueue();
                }else{
                    writeQueue.clearRequests();
                    writeQueue.clearPendingBytes();
                }
                //gatt communication thread
                communicationThread = new CommunicationThread(null, false);
                communicationThread.setPriority(Thread.MAX_PRIORITY);
                communicationThread.setName("CommunicationThread");
                communicationThread.start();
                break;

            case 3:
                SledLog.log(3,false,logTag,"MSG_CONNECT_FAILED_BLE");
                disconnectBle();
                callbackHandler.obtainMessage(6).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the message when there is no communication thread or analyzer; otherwise the packet is
     * copied and dispatched at once on this thread.
     */
    public  void sendToProtocol(Message msg) {
        if(msg != null) {
            if (communicationThread != null && communicationThread.packetAnalyzer != null) {
                communicationThread.packetAnalyzer.addPacketAndDispatch(msg.what, (byte[]) msg.obj);
            }
        }
    }
    /**
     * Indicate that the connection was lost and notify the handler.
     */
    protected void onConnectionLost() {
        SledLog.log(3, false, logTag,"lostConnnection");
        // Send Callback
        if(getState() != 0) {
            setState(0);
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(5).sendToTarget();
            }
        } else {
            //Called through disconnect()
            if (callbackHandler != null) {
                callbackHandler.obtainMessage(7).sendToTarget();
            }
        }
        // clear buffer
        if(communicationThread != null){
            communicationThread.clearBuffers();
        }
        reset();
    }

    /**
     * Acts only in state 2, where a communication thread exists, and clears the analyzer's
     * ignore-abort flag.
     */
    protected void resetIgnoreAbort()
    {

        synchronized (this) {
            if (state != 2)
                return;
            communicationThread.resetIgnoreAbort();
        }

    }
}

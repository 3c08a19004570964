/*
 * Connects to a BLE device by MAC address, finds a notify characteristic and a write
 * characteristic by fixed UUIDs, sends byte arrays to the device and passes incoming notifications
 * to a DataResListener. initDevice must run before openPort, because openPort reads the context,
 * MAC and PrinterDevices that initDevice stores. openPort starts connectGatt with a new
 * BleGattCallback. That callback discovers services, picks the characteristics and reports the
 * outcome through CallbackListener and ConnectState. Disconnects and errors close the GATT, clear
 * the write characteristic and queue a reconnect task when auto-connect is on. isRetBleConnect (0
 * connected, -1 not) and the one-shot isReConnect flag are shared by the callback, the write path
 * and closePort.
 */
package com.obrovik.usdk.io.trans;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.BleUtils.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.queue.ConnectQueue;
import com.obrovik.usdk.io.queue.RequestTask;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.io.utils.UIThreadManager;
import com.obrovik.usdk.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Description:主要用于连接BLE蓝牙
 */
public class BleBlueToothPort extends PortManager {

    private String TAG = "BleBlueToothPort";
    public static BleBlueToothPort mBleBlueToothPort;
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static BleBlueToothPort getInstance() {
        if (mBleBlueToothPort == null) {
            mBleBlueToothPort = new BleBlueToothPort();
        }
        return mBleBlueToothPort;
    }

    private Context context;
    private String mac;
    private CallbackListener callbackListener;
    private DataResListener dataResListener;

    /**
     * Holds 0 (BluetoothGatt.GATT_SUCCESS) only after service discovery finds the notify
     * characteristic, and -1 otherwise; getConnectStatus compares it with 0.
     */
    private int isRetBleConnect = -1;
    /**
     * Only onCharacteristicChanged adds to this, by the length of each notification.
     */
    public int bytes = 0; // 接收的数据大小
    public int pkgs = 0; // 接收的包数量
    /**
     * Delay in milliseconds given to every reconnect RequestTask that addAutoPool queues.
     */
    public static final long DEFAULT_CONNECT_DELAY = 2000;

    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * 连接所用
     */
    private String mAddress = "";
    /**
     * Replaced on every openPort call, so it always refers to the most recent connectGatt attempt.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Cleared on disconnect, on error and at the start of discovery; writeDataImmediately fills it
     * again lazily when it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private String SERVICES_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private String WRITE_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private String NOTIFY_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";


    /**
     * UUID of the descriptor that enableNotification2 writes the enable or disable value to after
     * it registers the notify characteristic.
     */
    private String NOTIFY_UUID2 = "00002902-0000-1000-8000-00805f9b34fb";
    private BluetoothDevice mDevices = null;
    private BleGattCallback mGattCallback;
    private ConnectState mConnectState;
    /**
     * BLE 单包大小，默认20字节
     */

    private int SINGLE_SIZE = 20;

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    /**
     * Guards SINGLE_SIZE only inside setBlePack.
     */
    private final Object lock = new Object();
    private PrinterDevices mPrinterDevices = null;
    /**
     * Allows one silent retry, either after status 133 or after a discovery that found no notify
     * characteristic; the flag is set to false when the retry is used.
     */
    private boolean isReConnect = true;
    private boolean mAutoConnect = false;//是否开启自动连接
    /**
     * Set by reConnectToDevice and cleared at the end of every onServicesDiscovered, so a success
     * reached through auto-reconnect reports state 100 instead of 0.
     */
    private boolean isAutoReConnectFlag = false;//用来标记是否为自动重连

    /**
     * Copies the connection settings from the bean; with null, the previous settings stay and only
     * the auto-reconnect flag is reset. mAddress is set here as well, so a later disconnect can
     * queue a reconnect to this MAC.
     */
    public void initDevice(final PrinterDevices mPrinterDevices) {
        isAutoReConnectFlag = false;
        if (mPrinterDevices != null) {
            this.mPrinterDevices = mPrinterDevices;
            context = mPrinterDevices.getContext();
            mac = mPrinterDevices.getMacAddress();
            callbackListener = mPrinterDevices.getCallbackListener();
            SINGLE_SIZE = mPrinterDevices.getBle();
            mAutoConnect = mPrinterDevices.isAutoConnect();
            mAddress = mac;
        }
        Log.e(TAG, "BleBlueToothPort()  mAutoConnect : " + mAutoConnect);

    }

    @Override
    public void setDataListener(DataResListener dataResListener) {
        this.dataResListener = dataResListener;
    }

    /**
     * 连接成功
     */
    private void setSuccessListen() {
        // Posts onSuccess to the UI thread with the current device bean, and does nothing when no
        // listener is set.
        if (callbackListener != null) {
            UIThreadManager.onUIThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onSuccess(mPrinterDevices); //连接成功 设备已配对并连接。
                }
            });
        }
    }

    /**
     * 连接失败
     */
    private void setFailureListen() {
        //连接失败
        if (callbackListener != null) {
            UIThreadManager.onUIThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onFailure();
                }
            });
        }
    }

    /**
     * Receives GATT events for one connectGatt attempt; a new one is created on each openPort
     * call.
     */
    private class BleGattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            LogUtils.v(TAG, "onServicesDiscovered()  status : " + status + "     newState : " + newState);
            // Listener calls below are skipped when no callbackListener is set.
                UIThreadManager.onUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Connection handling runs on the UI thread, so the shared fields are
                        // changed there and not on the Bluetooth binder thread.
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            if (newState == BluetoothProfile.STATE_CONNECTING) {
                                if (callbackListener != null) {
                                    callbackListener.onConnecting();
                                }
                            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                                // Starting discovery is the next step after the link comes up; the
                                // connection counts as successful only when onServicesDiscovered
                                // finds the notify characteristic.
                                bluetoothGatt.discoverServices();
                            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                                // A clean disconnect marks the link as down, drops the write
                                // characteristic so the next write looks it up again, closes this
                                // gatt, reports failure and queues a reconnect if auto-connect is
                                // on.
                                isRetBleConnect = -1;
                                writeCharacteristic = null;
                                if (mConnectState != null) {
                                    mConnectState.state(isRetBleConnect);
                                }
                                gatt.close();
                                if (callbackListener != null) {
                                    callbackListener.onFailure();
                                }
                                if (!TextUtils.isEmpty(mAddress)) {
                                    addAutoPool(mAddress);
                                }
                            }
                        } else {
                            // Any non-success status is first reported to ConnectState as -1,
                            // before the single retry below is considered.
                            isRetBleConnect = -1;
                            if (mConnectState != null) {
                                mConnectState.state(isRetBleConnect);
                            }
                            String errorMessage = "Cannot connect device with error status: " + status;
                            Log.e(TAG, errorMessage);

                            // On the first status 133 the failed gatt is closed and a fresh
                            // connectGatt is started; isReConnect stops this from looping.
                            if (status == 133 && isReConnect) {
                                //第一次失败时重连
                                isReConnect = false;
                                gatt.close();
                                openPort();
                                return;
                            }

                            // Reached when the status is not 133 or the retry was already used:
                            // the current gatt is torn down, failure is reported and, if an
                            // address is known, a reconnect is queued.
                            isRetBleConnect = -1;

                            writeCharacteristic = null;
                            if (bluetoothGatt != null) {
                                bluetoothGatt.disconnect();
                                bluetoothGatt.close();
                            }
                            if (callbackListener != null) {
                                callbackListener.onFailure();
                            }
                            if (!TextUtils.isEmpty(mAddress)) {
                                addAutoPool(mAddress);
                            }
                        }
                    }
                });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Scans every characteristic of every service. A match needs both the property bit and
            // the exact UUID string. For example, a characteristic with PROPERTY_NOTIFY and UUID
            // NOTIFY_UUID becomes notifyCharacteristic and gets notifications enabled. Only the
            // notify characteristic decides success. The write characteristic can stay null here
            // and is filled later by writeDataImmediately.
            super.onServicesDiscovered(gatt, status);
            // 这里得到的是n个Service
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            BluetoothGattService gattService;
            List<BluetoothGattCharacteristic> gattCharacteristics;
            int properties;
            // Cleared first so characteristics from an earlier gatt never carry over into this
            // discovery.
            notifyCharacteristic = null;
            writeCharacteristic = null;
            // 每个service有n个Characteristic
            for (int i = 0; i < gattServices.size(); i++) {
                gattService = gattServices.get(i);
                gattCharacteristics = gattService.getCharacteristics();
                for (int j = 0; j < gattCharacteristics.size(); j++) {
                    properties = gattCharacteristics.get(j).getProperties();

                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        if (gattCharacteristics.get(j).getUuid().toString().equals(NOTIFY_UUID)) {
                            notifyCharacteristic = gattCharacteristics.get(j);
                            enableNotification2(true, notifyCharacteristic);
                        }
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                        if (gattCharacteristics.get(j).getUuid().toString().equals(WRITE_UUID)) {
                            writeCharacteristic = gattCharacteristics.get(j);
                        }
                    }
                }
            }

            // 找到通知特征值即视为连接成功，否则先重连一次，再失败则回调失败
            if (notifyCharacteristic != null) {
                isRetBleConnect = BluetoothGatt.GATT_SUCCESS;
                // Success is reported from a new thread, and setSuccessListen then posts the
                // listener call to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackListener != null) {
                            setSuccessListen();
                        }
                    }
                }).start();
            } else {
                // The first discovery without the notify characteristic closes the gatt and
                // reconnects once; a second such result reports failure.
                if (isReConnect) {
                    isReConnect = false;
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    openPort();
                    return;
                }

                setFailureListen();
            }
            // ConnectState is told the result only when discovery itself succeeded; it gets 100
            // for an auto-reconnect success and isRetBleConnect (0 or -1) in the other cases.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mAddress = mPrinterDevices.getMacAddress();
                if (mConnectState != null) {
                    if (isAutoReConnectFlag && isRetBleConnect == BluetoothGatt.GATT_SUCCESS) {
                        mConnectState.state(100);
                    } else {
                        mConnectState.state(isRetBleConnect);
                    }
                } else {
                    LogUtils.e(TAG, "mConnectState == null");
                }
                LogUtils.i(TAG, "Services discovered");
            }
            // Cleared on every discovery, so the 100 state is reported at most once for each
            // reConnectToDevice call.
            isAutoReConnectFlag = false;
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            characteristic.getValue();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristic.getValue();
            } else {
                Log.e(TAG, "Send data failed!");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The bytes and pkgs counters add up across notifications; for example, notifications
            // of 20 and 8 bytes leave bytes at 28 and pkgs at 2. The raw value is passed on to the
            // listener unchanged.
            byte[] data = characteristic.getValue();
            bytes += data.length;
            pkgs++;
            if (dataResListener != null) {
                dataResListener.onReceive(data);
            } else {
                Log.e(TAG, "dataResListener == null");
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }
    }

    /**
     * Fallback lookup used when no write characteristic is known. The notify characteristic still
     * needs NOTIFY_UUID, but any characteristic with PROPERTY_WRITE is accepted, and the first one
     * found is kept because the field is set only while it is null. If none has that property, the
     * last characteristic with PROPERTY_WRITE_NO_RESPONSE is taken, because the loop overwrites
     * the field.
     */
    private void getFeasycomCharacteristic(final BluetoothGattService gattService) {
        List<BluetoothGattCharacteristic> characteristic0s = gattService.getCharacteristics();  // 按Service获取其下所有的Characteristic
        for (BluetoothGattCharacteristic characteristic : characteristic0s) { // 遍历所有的Characteristic

            final int charaProp = characteristic.getProperties();
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                if (characteristic.getUuid().toString().equals(NOTIFY_UUID)) {
                    notifyCharacteristic = characteristic;
                } else {
                    Log.e(TAG, "getFeasycomCharacteristic: 1");
                }
            }

            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                if (writeCharacteristic == null) {
                    writeCharacteristic = characteristic;
                }
            }
        }
        if (writeCharacteristic == null) {
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                    writeCharacteristic = characteristic;
                }
            }
        }
    }

    /**
     * Returns false when gatt or characteristic is null, when local notification registration
     * fails, or when the characteristic has no descriptor with NOTIFY_UUID; otherwise returns
     * whether the descriptor write was queued.
     */
    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null)
            return false;
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable))
            return false;
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(NOTIFY_UUID));
        if (clientConfig == null)
            return false;

        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return bluetoothGatt.writeDescriptor(clientConfig);
    }


    /**
     * Same steps as enableNotification, but the descriptor is looked up by NOTIFY_UUID2; this is
     * the variant called after discovery.
     */
    private boolean enableNotification2(boolean enable, BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt == null || characteristic == null)
            return false;
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable))
            return false;
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString(NOTIFY_UUID2));
        if (clientConfig == null)
            return false;

        if (enable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return bluetoothGatt.writeDescriptor(clientConfig);
    }


    /**
     * Returns false on every path; success or failure of the connection reaches the caller only
     * through CallbackListener and ConnectState. It posts onConnecting first, then fails early if
     * the device lacks the BLE feature or the adapter is missing or turned off.
     */
    @Override
    public boolean openPort() {
        UIThreadManager.onUIThread(new Runnable() {
            @Override
            public void run() {
                if (callbackListener != null) {
                    callbackListener.onConnecting(); //正在连接
                }
            }
        });
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            UIThreadManager.onUIThread(new Runnable() {
                @Override
                public void run() {
                    //连接失败
                    if (callbackListener != null) {
                        callbackListener.onFailure();
                    }
                }
            });
            return false;
        }

        // Registers ProtocolReaderManager for connect-state updates and turns off its offline mode
        // before each connection attempt.
        ProtocolReaderManager.getInstance().listenerConnectState();
        ProtocolReaderManager.getInstance().setOfflineMode(false);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            mDevices = bluetoothAdapter.getRemoteDevice(mac);
            mPrinterDevices.setBlueName(mDevices.getName());

            if (mDevices == null) {
                UIThreadManager.onUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackListener != null) {
                            callbackListener.onFailure();
                        }
                    }
                });
            }
            // A fresh callback is made for every attempt, so the retries started from inside the
            // callback also get their own callback.
            mGattCallback = new BleGattCallback();
            bluetoothGatt = mDevices.connectGatt(context, false, mGattCallback, 2);
        } else {
            UIThreadManager.onUIThread(new Runnable() {
                @Override
                public void run() {
                    if (callbackListener != null) {
                        callbackListener.onFailure();
                    }
                }
            });
            Log.e(TAG, "The device does not support Bluetooth|BlueTooth no open！");
            return false;
        }
        return false;
    }

    @Override
    public PrinterDevices getPrinterDevices() {
        return mPrinterDevices;
    }

    /**
     * Stores the packet size under lock; initDevice sets the same field without the lock.
     */
    @Override
    public void setBlePack(int len) {
        synchronized (lock) {
            SINGLE_SIZE = len;
        }
    }

    /**
     * Sends the whole array in one writeCharacteristic call and returns whether Android accepted
     * the write, not whether it was delivered; onCharacteristicWrite only logs a failed delivery.
     * When no write characteristic is known, each service is scanned with
     * getFeasycomCharacteristic. With no gatt, the null service list throws, and the catch turns
     * that into false.
     */
    @Override
    public boolean writeDataImmediately(final byte[] data) {
        try {
            if (writeCharacteristic == null) {
                List<BluetoothGattService> gattServices = getSupportedGattServices();
                for (int i = 0; i < gattServices.size(); i++) {
                    getFeasycomCharacteristic(gattServices.get(i));
                }
            }
            if (writeCharacteristic == null) {
                // 没有找到可写入或写无响应的特征值
                return false;
            }
            writeCharacteristic.setValue(data);
            boolean result = bluetoothGatt.writeCharacteristic(writeCharacteristic);
            if (writeCharacteristic == null) {
                Log.e(TAG, "Interrupt transmission");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when no connectGatt call has been made yet; callers must handle that case.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        if (bluetoothGatt == null)
            return null;

        return bluetoothGatt.getServices();
    }

    /**
     * 读取字符回映响应
     *
     * @param buffer The buffer to read bytes to
     * @return
     * @throws IOException
     */
    @Override
    public int readData(byte[] buffer) throws IOException {
        // The base class returns 0, because incoming data reaches callers through DataResListener
        // and not through this method.
        return super.readData(buffer);
    }

    @Override
    public boolean closePort() {
        // Clears the address and turns off auto-connect before the disconnect, so setAutoConnect
        // finds an empty address and no reconnect task is queued for this closed link.
        // ConnectState then gets -1.
        synchronized (this) {
            Log.e(TAG, "closePort BLE");
            mAddress = "";
            setAutoConnect(false);
            mPrinterDevices = null;
            writeCharacteristic = null;
            isRetBleConnect = -1;
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            if (mConnectState != null) {
                mConnectState.state(isRetBleConnect);
            }
            return true;
        }
    }

    @Override
    public void setConnectState(ConnectState connectState) {
        this.mConnectState = connectState;
    }

    /**
     * Returns 0 only when the link is down and an address is known. In that case addAutoPool is
     * called, and it queues a task only if autoConnect is true; setAutoConnect(false) on a dropped
     * link with an address also returns 0 but queues nothing. Every other case returns -1.
     */
    public int setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
        LogUtils.v(TAG, "setAutoConnect : " + mAutoConnect);
        if (!getConnectStatus()) {
            LogUtils.v(TAG, "address : " + mAddress);
            if (!TextUtils.isEmpty(mAddress)) {
                addAutoPool(mAddress);
                return 0;
            }
        }
        return -1;
    }


    @Override
    public boolean getConnectStatus() {
        // True only while isRetBleConnect is 0, which onServicesDiscovered sets after finding the
        // notify characteristic.
        return isRetBleConnect == 0;
    }


    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    /**
     * Queues a RequestTask for the address with DEFAULT_CONNECT_DELAY (2000 ms) when auto-connect
     * is on; otherwise it only logs.
     */
    private void addAutoPool(String address) {
        if (mAutoConnect) {
            RequestTask task = new RequestTask.Builder().address(address).delay(DEFAULT_CONNECT_DELAY).build();
            ConnectQueue.getInstance().put(task);
        } else {
            LogUtils.v(TAG, "addAutoPool:   mAutoConnect  " + mAutoConnect);
        }
    }

    @Override
    public boolean reConnectToDevice() {
        LogUtils.v(TAG, "reConnectToDevice() " + mAutoConnect);
        // Sets the auto-reconnect flag so a successful discovery reports state 100, then returns
        // the result of openPort, which is false, or returns false when auto-connect is off.
        if (mAutoConnect) {
            isAutoReConnectFlag = true;
            return openPort();
        } else {
            return false;
        }
    }
}

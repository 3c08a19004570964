/*
 * Keeps one Bluetooth LE GATT link to a reader. It turns a MAC address into a device, opens GATT
 * with the shared callback, turns on notifications for the read characteristic once services are
 * found, and passes each notified packet to the data listener. Writes go to a separate write
 * characteristic. Link state lives in isRetBleConnect and is reported to both the gatt listener
 * and ConnectState. init must run first, because the context is used both for connectGatt and for
 * the stored address. A successful discovery saves the address; an unexpected disconnect queues a
 * delayed reconnect for it on ConnectQueue while auto-connect is on.
 */
package com.obrovik.usdk.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.listener.BleGattListener;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.queue.ConnectQueue;
import com.obrovik.usdk.io.queue.RequestTask;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.SPKey;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.UBXLog;

import java.lang.reflect.Method;
import java.util.UUID;

public class BleUtils {


    private static BleUtils mBleUtils = null;
    private final String TAG = "BleUtils";
    /**
     * Link state: 0 means connected (the only value isConnect accepts). -1 means disconnected. -2
     * is set by autoConnectToDevice during its attempt, so that repeat calls do nothing until a
     * callback or failure sets the value again.
     */
    private int isRetBleConnect = -1;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Replaced by each connGatt. It is closed on disconnect, on closeConnect, and before
     * connectToDevice opens a new link.
     */
    private BluetoothGatt bluetoothGatt;
    private Context mContext;

    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattCharacteristic characteristicWrite;

    private BluetoothDevice bluetoothDevice;
    private BleGattListener mBleGattListener;
    private DataResListener mBleCmdResListener;

    private UUID serviceUuid = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID characteristicUuid = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private UUID characteristicWriteUuid = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Descriptor that onServicesDiscovered writes with ENABLE_NOTIFICATION_VALUE, so the device
     * starts sending notifications on the read characteristic.
     */
    private UUID characteristicNotiyUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    //当前连接的mac地址
    private      String mAddress = "";

    /**
     * Lazily creates one shared instance; callers share its link state and listeners.
     */
    public static BleUtils getInstance() {
        if (mBleUtils == null) {
            mBleUtils = new BleUtils();
        }
        return mBleUtils;
    }

    public BleUtils() {
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public void setGattListener(BleGattListener gattListener) {
        this.mBleGattListener = gattListener;
    }

    public void setDataListener(DataResListener gattListener) {
        this.mBleCmdResListener = gattListener;
    }


    public boolean isConnect() {
        return isRetBleConnect == 0;
    }

    /**
     * Returns an empty string unless a device is set and the link is fully connected.
     */
    public String getMacAddress() {
        String MAC = "";
        if (bluetoothDevice != null && isConnect()) {
            MAC = bluetoothDevice.getAddress();
        }
        return MAC;
    }

    /**
     * 连接指定mac地址的设备
     */
    public boolean connectToDevice(String address) {
        // Re-arms the single cache-refresh retry used by the callbacks. Clearing the auto flag
        // makes a later success report 0 instead of 100.
        mAddress = address;
        isReConnect = true;
        isAutoReConnectFlag = false;
        ProtocolReaderManager.getInstance().listenerConnectState();
        // When already connected, closeConnect also clears the stored address and reports -1;
        // otherwise only a leftover gatt is closed.
        if (isConnect()) {
            closeConnect();
        } else if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        //关闭离线模式
        ProtocolReaderManager.getInstance().setOfflineMode(false);
        toMACDevice(address);
        // Turns auto-reconnect on. The link is not connected here, so if an address from an
        // earlier session is still stored, this also queues a delayed connect task for it.
        setAutoConnect(true);//自动重连
        return connGatt();
    }

    /**
     * Returns false and does nothing unless auto-connect is on. It marks the attempt as automatic,
     * so a successful discovery reports state 100.
     */
    public boolean reConnectToDevice(String address) {
        LogUtils.v(TAG, "reConnectToDevice() ");
        if (!mAutoConnect) {
            return false;
        }
        toMACDevice(address);
        isAutoReConnectFlag = true;
        return connGatt();
    }

    /**
     * Running totals that onCharacteristicChanged adds to. Nothing in this class resets them.
     */
    public int bytes = 0;
    public int pkgs = 0;

    /**
     * Set by reConnectToDevice and cleared by connectToDevice. It decides whether success is
     * reported as 100 or 0.
     */
    private boolean isAutoReConnectFlag = false;
    /**
     * 只重连一次的标志位
     */
    private boolean isReConnect = true;
    /**
     * One callback shared by every connectGatt, so these handlers act on the fields of this single
     * instance.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //连接状态回调，
            Log.e(TAG, "onConnectionStateChange()  status : " + status + "    newState : " + newState);
            UBXLog.print("onConnectionStateChange()  status : " + status + "    newState : " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                //已连接
                gatt.discoverServices();
            } else {
                // A non-connected state with status 133 gets one cache refresh and reopen instead
                // of a disconnect report. Only connectToDevice resets isReConnect, so a second
                // failure takes the normal disconnect path.
                if (status == 133 && isReConnect) {
                    isReConnect = false;
                    //清除蓝牙缓存
                    refreshGattCache();
                    gatt.close();
                    //重连
                    connGatt();
                    return;
                }
                UBXLog.print("onConnectionStateChange()   disconnect    status : " + status + "    newState : " + newState);
                //断开，-1
                isRetBleConnect = -1;
                if (mBleGattListener != null) {
                    mBleGattListener.status(isRetBleConnect, "ble disconnnect");
                }
                if (mConnectState != null) {
                    mConnectState.state(isRetBleConnect);
                }
                if (bluetoothGatt != null) {
                    bluetoothGatt.close();
                }
                bluetoothDevice = null;
                //非主动断开连接后，重新连接
                String address = SharedPreferencesUtils.getString(mContext, SPKey.KEY_ADDRESS, "");
                if (!TextUtils.isEmpty(address)) {
                    addAutoPool(address);
                } else {
                    Log.e(TAG, "onConnectionStateChange()   SharedPref   address == null   ");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //连接成功回调
            LogUtils.v(TAG, "onServicesDiscovered()  status : " + status);
            UBXLog.print("onServicesDiscovered()  status : " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Saved so that later disconnects and setAutoConnect can find the address to
                // reconnect to.
                mAddress = gatt.getDevice().getAddress();
                characteristicWrite = null;
                try {
                    SharedPreferencesUtils.putString(mContext, SPKey.KEY_ADDRESS, mAddress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                service = gatt.getService(serviceUuid);
                if (service != null) {
                    characteristic = service.getCharacteristic(characteristicUuid);
                    // Notifications must be enabled both locally and through the descriptor write
                    // before onCharacteristicChanged receives data.
                    bluetoothGatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(characteristicNotiyUuid);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                    LogUtils.e(TAG, "onServicesDiscovered  =================>   characteristic == " + characteristic);
                } else {
                    // Missing service gets the same single refresh-and-reconnect as a 133 status.
                    // Once that retry is spent, execution falls through and the state still
                    // becomes 0 while service stays null, so writeDataToCharacteristic returns
                    // false.
                    if (isReConnect) {
                        isReConnect = false;
                        //清除蓝牙缓存
                        refreshGattCache();
                        gatt.disconnect();
                        gatt.close();
                        //重连
                        connGatt();
                        return;
                    }
                    LogUtils.e(TAG, "onServicesDiscovered  =================>   service == null ");
                }
                //连接成功
                isRetBleConnect = 0;
                if (mBleGattListener != null) {
                    mBleGattListener.status(isRetBleConnect, mAddress);
                }
                if (mConnectState != null) {
                    if (isAutoReConnectFlag) {//如果是自动重连的就填一个不一样的值
                        mConnectState.state(100);
                    } else {
                        mConnectState.state(isRetBleConnect);
                    }
                } else {
                    LogUtils.e(TAG, "mConnectState == null");
                }
                LogUtils.i(TAG, "Services discovered");
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt
                                                 gatt, BluetoothGattCharacteristic characteristic, int status) {
            //读操作结果回调
            LogUtils.e(TAG, "onCharacteristicRead()  status : " + status);

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt
                                                    gatt, BluetoothGattCharacteristic characteristic) {


            byte[] byteData = characteristic.getValue();
            //计算总共接收多少字节
            bytes += byteData.length;
            //计算总共接收到多少包
            pkgs += 1;
            if (mBleCmdResListener != null)
                mBleCmdResListener.onReceive(byteData);


        }

    };
    //是否自动重连
    private boolean mAutoConnect = false;

    /**
     * Passing true for autoConnect makes Android wait for the device to appear instead of failing
     * fast. The return value only tells whether bluetoothGatt is non-null; whether the link really
     * connects is reported later through gattCallback.
     */
    private boolean connGatt() {
        if (bluetoothDevice != null) {
            try {
                bluetoothGatt = bluetoothDevice.connectGatt(mContext, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
                LogUtils.v(TAG, "connGatt: " + bluetoothGatt);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            isRetBleConnect = -1;
        }
        return bluetoothGatt != null;
    }

    /**
     * 重连一次
     */
    public void autoConnectToDevice(String address) {
        // Acts only when disconnected. The -2 value guards against a second call. An empty address
        // or an unresolved device puts the state back to -1.
        if (isRetBleConnect == -1) {
            isRetBleConnect = -2;
            if (!TextUtils.isEmpty(address)) {
                toMACDevice(address);
                connGatt();
            } else {
                isRetBleConnect = -1;
            }
        }
    }

    /**
     * Fetches the adapter again every time. getRemoteDevice throws on a malformed address; the
     * exception is logged and bluetoothDevice keeps its previous value.
     */
    private void toMACDevice(String MAC) {
        LogUtils.i(TAG, "toMACDevice()   mac : " + MAC);
        initBleAdapter();
        try {
            if (bluetoothAdapter != null) {
                bluetoothDevice = bluetoothAdapter.getRemoteDevice(MAC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bluetoothDevice == null) {
            isRetBleConnect = -1;
        }
    }

    private void initBleAdapter() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Device does not support Bluetooth");
        }
    }

    /**
     * 发送数据到蓝牙
     */
    public boolean writeDataToCharacteristic(byte[] data) {
        // The result is whether writeCharacteristic accepted the write, not whether the device
        // received it. It is false whenever there is no gatt, no service or no write
        // characteristic.
        if (bluetoothGatt == null) {
            UBXLog.print(TAG + "  writeDataToCharacteristic()   bluetoothGatt == null  ");
            return false;
        }
        if (service == null) {
            UBXLog.print(TAG + "  writeDataToCharacteristic()   service == null  ");
            return false;
        }

        // Looked up once per connection and cached. Service discovery and closeConnect clear it
        // so a new connection looks it up again.
        if (characteristicWrite == null) {
            characteristicWrite = service.getCharacteristic(characteristicWriteUuid);
        }
        if (characteristicWrite == null) {
            UBXLog.print(TAG + "  writeDataToCharacteristic()   characteristicWrite == null  ");
            return false;
        }
        characteristicWrite.setValue(data);
        return bluetoothGatt.writeCharacteristic(characteristicWrite);
    }


    public void closeConnect() {
        UBXLog.print("closeConnect()");
        // The stored address and auto-connect are cleared before the gatt is closed, so no
        // reconnect task is queued after this intended disconnect.
        SharedPreferencesUtils.putString(mContext, SPKey.KEY_ADDRESS, "");
        setAutoConnect(false);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothDevice = null;
        isRetBleConnect = -1;
        if (mBleGattListener != null) {
            mBleGattListener.status(isRetBleConnect, "ble disconnnect");
        }
        if (mConnectState != null) {
            mConnectState.state(isRetBleConnect);
        }
        // Cleared so the next connect fetches the adapter and gatt again.
        bluetoothAdapter = null;
        bluetoothGatt = null;
        characteristicWrite = null;
    }

    //连接状态回调
    public interface ConnectState {
        /**
         * Receives -1 on disconnect, 0 on a user-started connect and 100 on an automatic
         * reconnect.
         */
        void state(int error);
    }

    private ConnectState mConnectState;

    /**
     * Returns 0 when disconnected with an address stored, -1 otherwise. When autoConnect is false,
     * addAutoPool queues nothing but 0 is still returned.
     */
    public int setAutoConnect(boolean autoConnect) {
        mAutoConnect = autoConnect;
        LogUtils.v(TAG, "setAutoConnect:   mAutoConnect : " + mAutoConnect);
        boolean isConnect = isConnect();
        if (!isConnect) {
            String address = SharedPreferencesUtils.getString(mContext, SPKey.KEY_ADDRESS, "");
            LogUtils.v(TAG, "address : " + address);
            if (!TextUtils.isEmpty(address)) {
                addAutoPool(address);
                return 0;
            }
        }
        return -1;
    }

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    //自动重连任务的延时
    public static final long DEFAULT_CONNECT_DELAY = 2000;


    /**
     * The task carries the address and a DEFAULT_CONNECT_DELAY delay. ConnectQueue decides when it
     * runs.
     */
    private void addAutoPool(String addr) {
        if (mAutoConnect) {
            LogUtils.v(TAG, "addAutoPool: Add automatic connection device to the connection pool");
            RequestTask task = new RequestTask.Builder()
                    .address(addr)
                    .delay(DEFAULT_CONNECT_DELAY)
                    .build();
            ConnectQueue.getInstance().put(task);
        } else {
            LogUtils.v(TAG, "addAutoPool:   mAutoConnect  " + mAutoConnect);
        }

    }

    public void setConnectState(ConnectState connectListener) {
        this.mConnectState = connectListener;
    }

    /**
     * 刷新缓存
     */
    private boolean refreshGattCache() {
        // Calls the hidden refresh method of the current bluetoothGatt through reflection. Returns
        // false when there is no gatt or the call throws.
        if (null != bluetoothGatt) {
            try {
                final Method localMethod = bluetoothGatt.getClass().getMethod("refresh");
                if (localMethod != null)
                    return ((Boolean) localMethod.invoke(bluetoothGatt)).booleanValue();
            } catch (Exception e) {
                Log.d(TAG, "refreshGattCache()  Exception : " + e.getMessage());
            }
        }
        return false;
    }

}

/*
 * Keeps one active PortManager, chosen from the device bean's connection method: BLE uses the
 * BleBlueToothPort singleton and serial uses the SerialPort singleton. portManager is static, so
 * every caller shares the same port, and connecting closes the previous port before switching. A
 * data listener given to setDataListener is remembered and attached to each newly chosen port
 * before it opens. The remaining methods forward to the current port and log, then return false or
 * null, when none has been chosen.
 */
package com.obrovik.usdk.io.trans;

import android.util.Log;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.BleUtils.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.utils.ConnMethod;
import com.obrovik.usdk.io.utils.LogHelper;
import com.obrovik.usdk.io.utils.ThreadPoolManager;
import com.obrovik.usdk.util.LogUtils;

/**
 * transmission manager
 *
 */
public class TransManager {
    private final String TAG = TransManager.class.getSimpleName();

    public static TransManager transManager;
    /**
     * Static and shared by all callers; close sets it back to null.
     */
    public static PortManager portManager;

    /**
     * Kept so addDataListener can attach it again whenever connect switches ports.
     */
    private DataResListener mCmdResListener;

    public static TransManager getInstance() {
        if (transManager == null) {
            transManager = new TransManager();
        }
        return transManager;
    }

    public PortManager getPortManager() {
        return portManager;
    }

    /**
     * get device connect status
     */
    public boolean getConnectState() {
        if (portManager == null) {
            LogHelper.info("getConnectState()  TransManager  portManager == null");
            return false;
        }
        return portManager.getConnectStatus();
    }

    /**
     * connect device
     */
    public boolean connect(PrinterDevices printerDevices) {
        if (portManager != null) {
            portManager.closePort();
            try {
                if (printerDevices != null && printerDevices.getConnMethod() == ConnMethod.BLE_BLUETOOTH) {
                    Thread.sleep(2000);
                }
            } catch (InterruptedException e) {
            }
        }

        if (printerDevices != null) {
            switch (printerDevices.getConnMethod()) {
                case BLE_BLUETOOTH:  //Bluetooth connection
                    portManager = BleBlueToothPort.getInstance();
                    // The listener is attached before initDevice and openPort so data arriving
                    // during the open is delivered.
                    addDataListener();
                    BleBlueToothPort.getInstance().initDevice(printerDevices);
                    return portManager.openPort();

                case SERIALPORT: //Serial port connection
                    portManager = SerialPort.getInstance();
                    addDataListener();
                    SerialPort.getInstance().initDevice(printerDevices);
                    return portManager.openPort();

            }
        }

        return false;
    }

    /**
     * Asynchronous connection
     */
    public void connectThread(final PrinterDevices printerDevices) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (portManager != null) {
                    portManager.closePort();
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }

                if (printerDevices != null) {
                    switch (printerDevices.getConnMethod()) {
                        case BLE_BLUETOOTH:  //Bluetooth connection
                            portManager = BleBlueToothPort.getInstance();
                            addDataListener();
                            BleBlueToothPort.getInstance().initDevice(printerDevices);
                            portManager.openPort();
                            break;
                        case SERIALPORT: //Serial port connection
                            portManager = SerialPort.getInstance();
                            addDataListener();
                            SerialPort.getInstance().initDevice(printerDevices);
                            portManager.openPort();
                            break;

                    }
                }
            }
        });
    }

    /**
     * Stored even when no port exists, so a later connect attaches it.
     */
    public void setDataListener(DataResListener callbackListener) {
        this.mCmdResListener = callbackListener;
        if (portManager != null) {
            portManager.setDataListener(callbackListener);
        } else {
            Log.v(TAG, "setDataListener()   portManager == null");
        }
    }

    /**
     * Does nothing when either the port or the stored listener is missing.
     */
    private void addDataListener() {
        if (portManager == null || mCmdResListener == null) {
            LogUtils.e(TAG, "addDataListener()  " + portManager + "   " + mCmdResListener);
            return;
        }
        portManager.setDataListener(mCmdResListener);
    }

    /**
     * Send data immediately
     */
    public boolean writeDataImmediately(byte[] mBytes) {
        if (portManager == null) {
            LogHelper.info("writeDataImmediately()  TransManager  portManager == null");
            return false;
        }
        return portManager.writeDataImmediately(mBytes);
    }

    /**
     * Determine if connected
     */
    public boolean isConnect() {
        if (portManager != null) {
            return portManager.getConnectStatus();
        }

        LogUtils.e(TAG, "isConnect()  TransManager  portManager == null");
        return false;
    }

    /**
     * Get printer configuration information
     */
    public PrinterDevices getPrinterDevices() {
        if (portManager != null) {
            return portManager.getPrinterDevices();
        }
        LogHelper.info("getPrinterDevices()  TransManager  portManager == null");
        return null;
    }

    /**
     * Reconnect device
     */
    public boolean reConnectToDevice() {
        if (portManager != null) {
            return portManager.reConnectToDevice();
        }
        LogHelper.info("reConnectToDevice()  TransManager  portManager == null");
        return false;
    }

    public void setConnectState(ConnectState connectState) {
        if (portManager != null) {
            portManager.setConnectState(connectState);
        } else {
            LogHelper.info("setConnectState()  TransManager  portManager == null");
        }
    }

    /**
     * Close port
     */
    public void close() {
        if (portManager != null) {
            portManager.closePort();
            portManager = null;
        }
    }
}

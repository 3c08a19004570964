/*
 * Opens a serial device at a configured path and baud rate, then checks the link by asking
 * ProtocolReaderManager for a version string, and reports connecting, success, failure and
 * disconnect to the CallbackListener on the UI thread. Once open, an IoReader thread reads the
 * input stream and passes each received chunk to the DataResListener. openPort, closePort,
 * writeDataImmediately and readData all synchronize on this instance. initDevice supplies the
 * path, baud rate and callback listener before openPort; without it the field defaults are used.
 */
package com.obrovik.usdk.io.trans;

import android.device.DeviceManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.serial.utils.SerialPortUtils;
import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.BleUtils.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;
import com.obrovik.usdk.io.packet.ByteUtils;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.io.utils.UIThreadManager;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class SerialPort extends PortManager {
    private final static String TAG = SerialPort.class.getSimpleName();
    /**
     * Created lazily by getInstance and overwritten by initDevice, so any instance that has had
     * initDevice called becomes the one getInstance returns.
     */
    public static SerialPort mSerialPort;

    /**
     * Defaults that stay in effect when initDevice is never called or is given null.
     */
    private int baudrate = 115200;
    private String serialPortPath = "/dev/ttyHSL0";

    private CallbackListener callbackListener;
    private DataResListener dataResListener;
    private SerialPortUtils serialPortUtils;

    private ConnectState mConnectState;

    /**
     * Byte count of the IoReader's latest read; only the first len bytes of buffer are passed on.
     */
    private int len = 0;
    private final int SINGLE_SIZE = 64;
    private boolean isConn = false;
    /**
     * Reused for every read, so one chunk delivered to the listener is at most 128 bytes.
     */
    private byte[] buffer = new byte[128];

    private IoReader reader = null;
    private final Object lock = new Object();

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    private PrinterDevices mPrinterDevices = null;
    /**
     * Set true by getProjectName only when the "pwv.project" property equals "SQ610".
     */
    private boolean mIsRFG91 = false;

    public SerialPort() {
        LogHelper.DEBUG = false;
    }

    public static SerialPort getInstance() {
        if (mSerialPort == null) {
            mSerialPort = new SerialPort();
        }
        return mSerialPort;
    }

    /**
     * A null bean keeps the previous path, baud rate and callback listener, but the project check
     * still runs and this instance still becomes the singleton.
     */
    public void initDevice(PrinterDevices printerDevices) {
        if (printerDevices != null) {
            mPrinterDevices = printerDevices;
            serialPortPath = printerDevices.getSerialPortPath();
            baudrate = printerDevices.getBaudRate();
            callbackListener = printerDevices.getCallbackListener();
        }
        getProjectName();
        mSerialPort = this;
    }

    /**
     * Any Throwable from DeviceManager is caught, so the result is null and mIsRFG91 is left
     * unchanged; initDevice ignores the returned value.
     */
    private String getProjectName() {
        String propertyValue = null;
        try {
            DeviceManager dm = new DeviceManager();
            propertyValue = dm.getSettingProperty("pwv.project");
            Log.v("UHF", "projectName :" + propertyValue);
            if(propertyValue != null &&  propertyValue.equals("SQ610")){
                mIsRFG91 = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return propertyValue;
    }

    /**
     * open the serial port
     */
    @Override
    public boolean openPort() {
        synchronized (this) {
            try {
                // Reopening first tears down the old reader thread and streams; releasePort keeps
                // mPrinterDevices so onSuccess still receives the bean.
                if (serialPortUtils != null) {
                    releasePort();
                }
                if (callbackListener != null) {
                    UIThreadManager.onUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackListener.onConnecting();
                        }
                    });
                }

                File device = new File(serialPortPath);
                // A missing device path returns false after onConnecting was posted, with no
                // onFailure posted.
                if (!device.exists()) {
                    Log.e(TAG, "openPort()   serialPort   not  exists.");
                    return false;
                }

                LogUtils.v(TAG, "openPort()     " + serialPortPath + "  " + baudrate);

                serialPortUtils = new SerialPortUtils(serialPortPath, baudrate);
                serialPortUtils.open();
                inputStream = serialPortUtils.getInputStream();
                outputStream = serialPortUtils.getOutputStream();
                // Failing to get either stream releases the port and returns false, again without
                // posting onFailure.
                if (inputStream == null || outputStream == null) {
                    Log.e(TAG, "openPort()  inputStream : " + inputStream + "    outputStream : " + outputStream);
                    releasePort();
                    return false;
                }
                // isConn is set before the probe so writeDataImmediately accepts data while it
                // runs, and the reader is started first so replies reach dataResListener during
                // it.
                isConn = true;
                reader = new IoReader();
                reader.start();

                // The result of the version probe replaces isConn. A port that opened but got no
                // reply is reported as not connected and released.
                if (checkDeviceConnect()) {
                    setSuccessListen();
                } else {
                    releasePort();
                    setFailureListen();
                }
                // After a failed probe releasePort has set isConn to false, so this returns the
                // probe's result.
                return isConn;
            } catch (Exception e) {
                e.printStackTrace();
                releasePort();
                setFailureListen();
                Log.e(TAG, "OS File error" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * check device which is connected well
     */
    private boolean checkDeviceConnect() {
        boolean retVal = false;
        for (int i = 0; i < 2; i++) {
            retVal = getMCUVersion();
            if (retVal) {
                break;
            }
            SystemClock.sleep(300);
        }

        if (retVal) {
            isConn = true;
        } else {
            isConn = false;
        }
        return isConn;
    }


    /**
     * Closes the port while keeping the device bean for the next open.
     */
    private void releasePort() {
        PrinterDevices devices = mPrinterDevices;
        closePort();
        mPrinterDevices = devices;
    }

    @Override
    public boolean getConnectStatus() {
        return isConn;
    }

    @Override
    public void setDataListener(DataResListener dataResListener) {
        this.dataResListener = dataResListener;
    }

    /**
     * set success callback interface
     */
    private void setSuccessListen() {
        if (callbackListener != null) {
            UIThreadManager.onUIThread(new Runnable() {
                @Override
                public void run() {
                    callbackListener.onSuccess(mPrinterDevices);
                }
            });
        }
    }

    /**
     * setting failed callback interface
     */
    private void setFailureListen() {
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
     * Send data immediately
     */
    @Override
    public boolean writeDataImmediately(byte[] mBytes) {
        synchronized (this) {
            if (isConn) {
                try {
                    // When the reader manager reports sleep mode, the flag is cleared and two zero
                    // bytes are sent, followed by a 50 ms wait, before the real payload.
                    if (ProtocolReaderManager.getInstance().isSleepON()) {
                        Log.v(TAG, "sle  0x00 ");
                        ProtocolReaderManager.getInstance().setSleepON(false);
                        byte[] temp = new byte[]{(byte) 0x00, (byte) 0x00};
                        outputStream.write(temp);
                        outputStream.flush();

                        SystemClock.sleep(50);
                    }

                    outputStream.write(mBytes, 0, mBytes.length);
                    outputStream.flush();
                    Thread.sleep(1);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "write()     Exception : " + e.getMessage());
                }
            } else {
                Log.e(TAG, "Interrupt transmission");
            }
            return false;
        }
    }


    @Override
    public PrinterDevices getPrinterDevices() {
        return mPrinterDevices;
    }

    /**
     * read data to datas,return the len
     */
    @Override
    public synchronized int readData(byte[] datas) throws IOException {
        if (inputStream == null) {
            throw new IOException();
        }
        try {
            return inputStream.read(datas);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "connection device is lost");
            throw e;
        }
    }

    /**
     * close the serial port
     */
    @Override
    public boolean closePort() {
        synchronized (this) {
            try {
                mPrinterDevices = null;
                // release resources
                if (reader != null) {
                    // cancel stops the loop at its next check; if the reader's pending read then
                    // fails because its stream is closed, its catch posts onDisconnect.
                    reader.cancel();
                    reader.interrupt();
                    reader = null;
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != outputStream) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (serialPortUtils != null) {
                    serialPortUtils.close();
                    serialPortUtils = null;
                }

                isConn = false;
            } catch (IOException e) {
                Log.e(TAG, "Close the steam or serial port error!", e);
                return false;
            }
        }
        return true;
    }


    @Override
    public void setConnectState(ConnectState connectState) {
        this.mConnectState = connectState;
    }

    /**
     * get MCU version to check device is connected well
     */
    private boolean getMCUVersion() {
        // Any non-empty version string, meaning neither null nor "", counts as a live device.
        String version = ProtocolReaderManager.getInstance().getVersionSystemCheckConnect();
        return !TextUtils.isEmpty(version);
    }


    /**
     * Reads incoming data and forwards it to the data listener
     */
    class IoReader extends Thread {
        private boolean isRun = true;

        public IoReader() {
        }

        public void cancel() {
            isRun = false;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    if (!isRun) {
                        return;
                    }
                    // Blocks until data arrives; a result of 0 or -1 delivers nothing and the loop
                    // keeps reading.
                    len = inputStream.read(buffer);
                    if (len > 0) { //data received
                        byte[] resData = ByteUtils.subBytes(buffer, 0, len);
                        if (dataResListener != null) {
                            dataResListener.onReceive(resData);
                        } else {
                            LogUtils.e(TAG, "while()  dataResListener == null");
                        }
                    }
                } catch (Exception e) {
                    if (callbackListener != null) {
                        UIThreadManager.onUIThread(new Runnable() {
                            @Override
                            public void run() {
                                callbackListener.onDisconnect();
                            }
                        });
                    }
                    return;
                }
            }
        }
    }

}

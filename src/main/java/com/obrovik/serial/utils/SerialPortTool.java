/*
 * Opens a serial device through ApplicationPort, reads it on a background ReadThread and hands
 * each received chunk to a SerialPortListener on the main thread. The reader posts messages with
 * what 0 to SerialPortHandler, which forwards them to onHandleMessage. The same handler carries a
 * delayed timeout message that ends in onFail. The three open variants pick a device path, create
 * the handler if needed and start the reader; they differ in how they report errors. The close
 * methods set isClose, interrupt the reader and drop the handler, after which delivery and timers
 * stop until a port is opened again.
 */
package com.obrovik.serial.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.hw.SerialPort;
import com.obrovik.hwserial.ApplicationPort;
import com.obrovik.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.List;

public class SerialPortTool {
    private final String TAG = SerialPortTool.class.getSimpleName();
    private SerialPortHandler mHandler;
    /**
     * Device path. When it is empty, open() and the no-argument openSerialPort() probe /dev
     * entries and store the first one that is both readable and writable.
     */
    protected String mPathName = null;
    /**
     * Baud rate; any value below 1 is replaced by 9600 when a port is opened.
     */
    protected int mSpeed = 9600;
    protected ApplicationPort mApplication = new ApplicationPort();
    protected SerialPort mSerialPort;
    protected OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    protected SerialPortListener mPortListener;
    /**
     * Message id used for the receive timeout.
     */
    private final int TimerMessageWhat = 1000;
    /**
     * Set by the close methods and cleared when ReadThread starts; the read loop test ends only
     * when this is true and the thread is also interrupted.
     */
    private boolean isClose = false;

    public SerialPortTool() {
        if (mHandler == null) {
            mHandler = new SerialPortHandler(this, Looper.getMainLooper());
        }
    }

    public SerialPortTool(String mPathName, int mSpeed) {
        this.mPathName = mPathName;
        this.mSpeed = mSpeed;
        if (mHandler == null) {
            mHandler = new SerialPortHandler(this, Looper.getMainLooper());
        }
    }

    private static class SerialPortHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep the tool reachable; once the tool is
         * collected, its messages are ignored.
         */
        private WeakReference<SerialPortTool> mSerialPortToolWR;

        public SerialPortHandler(SerialPortTool tool, Looper looper) {
            super(looper);
            mSerialPortToolWR = new WeakReference<>(tool);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mSerialPortToolWR.get() != null) {
                mSerialPortToolWR.get().onHandleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Message 0 carries the bytes ReadThread copied out. TimerMessageWhat reports a timeout as
     * onFail with code "15". Without a listener both are dropped, and the timeout also logs an
     * error.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LogHelper.i(TAG, "RfidReaderMange onReceive start ??????");
                if (mPortListener != null) {
                    byte[] aBuff = (byte[]) msg.obj;
                    mPortListener.onReceive(aBuff);
                }
                break;
            case TimerMessageWhat:
                LogHelper.v(TAG, "RfidReaderMange Time Out ??????");
                if (mPortListener != null) {
                    mPortListener.onFail("15", "Time out");
                } else {
                    LogHelper.e(TAG, "mPortListener is Null");
                }
                break;
            default:
                break;
        }
    }

    public void setOnListener(SerialPortListener portListener) {
        mPortListener = portListener;
    }

    /**
     * Returns null on success, otherwise an error message.
     */
    public String open() {
        // Returns null on success, otherwise a fixed message chosen by exception type.
        try {
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            // Probes /dev/ttyUSB0 to ttyUSB9, then /dev/ttyHSL0 and ttyHSL1, keeping the first
            // path this process can both read and write; a path given to the constructor skips
            // probing.
            if (TextUtils.isEmpty(mPathName)) {
                for (int i = 0; i < 10; i++) {
                    File path = new File("/dev/ttyUSB" + i);
                    if (path.canRead() && path.canWrite()) {
                        mPathName = "/dev/ttyUSB" + i;
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()   mPathName == " + mPathName);
                        break;
                    }
                }
                if (TextUtils.isEmpty(mPathName)) {
                    for (int i = 0; i < 2; i++) {
                        File path = new File("/dev/ttyHSL" + i);
                        if (path.canRead() && path.canWrite()) {
                            mPathName = "/dev/ttyHSL" + i;
                            LogHelper.e("SerialPort", "4 canRead() and  canWrite()   mPathName == " + mPathName);
                            break;
                        }
                    }
                }
            }

            // A close method sets the handler to null, so reopening recreates it here before the
            // reader can post to it.
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            mSerialPort = mApplication.getSerialPort(mPathName, mSpeed);
            // Both streams are taken before the reader starts, because ReadThread returns at once
            // when mInputStream is null.
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            return null;
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            return "\u65e0\u6548\u7684\u4e32\u53e3\u53c2\u6570";
        } catch (SecurityException e) {
            e.printStackTrace();
            return "\u65e0\u4e32\u53e3\u8bfb\u5199\u6743\u9650";
        } catch (IOException e) {
            e.printStackTrace();
            return "IO\u5f02\u5e38";
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "\u4e32\u53e3\u53c2\u6570\u4e0d\u6b63\u786e";
        } catch (Exception e) {
            e.printStackTrace();
            return "\u5f02\u5e38";
        }
    }

    /**
     * Returns 0 on success, otherwise an error code.
     */
    public int openSerialPort() {
        // Same steps as open(), but it probes only /dev/ttyUSB0 to ttyUSB8 and returns a numeric
        // code: 0 opened, 1 invalid parameter, 2 security, 3 I/O, 4 other illegal argument, -1
        // anything else.
        int iRet = 2;
        try {
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            if (TextUtils.isEmpty(mPathName)) {
                for (int i = 0; i < 9; i++) {
                    File path = new File("/dev/ttyUSB" + i);
                    if (path.canRead() && path.canWrite()) {
                        mPathName = "/dev/ttyUSB" + i;
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()   mPathName == " + mPathName);
                        break;
                    }
                }
                if (TextUtils.isEmpty(mPathName)) {
                    for (int i = 0; i < 2; i++) {
                        File path = new File("/dev/ttyHSL" + i);
                        if (path.canRead() && path.canWrite()) {
                            mPathName = "/dev/ttyHSL" + i;
                            LogHelper.e("SerialPort", "4 canRead() and  canWrite()   mPathName == " + mPathName);
                            break;
                        }
                    }
                }
            }
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            mSerialPort = mApplication.getSerialPort(mPathName, mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            iRet = 0;
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            iRet = 1;
        } catch (SecurityException e) {
            e.printStackTrace();
            iRet = 2;
        } catch (IOException e) {
            e.printStackTrace();
            iRet = 3;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            iRet = 4;
        } catch (Exception e) {
            e.printStackTrace();
            iRet = -1;
        }
        return iRet;
    }

    /**
     * Opens the first readable and writable path of the list; returns 0 on success, otherwise an error code.
     */
    public int openSerialPort(List<String> aTtPath, int baudRate) {
        // Always reselects the path, ignoring any earlier one. It returns 7 for a null or empty
        // list and 2 when no listed path is readable and writable; otherwise it returns the same
        // codes as openSerialPort(). For ["/dev/ttyS1", "/dev/ttyS3"] with only the second
        // accessible, mPathName becomes "/dev/ttyS3".
        int iRet = 2;
        try {
            mPathName = "";
            mSpeed = baudRate;
            if (mSpeed < 1) {
                mSpeed = 9600;
            }
            if (aTtPath == null || aTtPath.size() == 0) {
                return 7;
            }

            for (int i = 0; i < aTtPath.size(); i++) {
                LogHelper.e(TAG, "item " + i + ":" + aTtPath.get(i));
                // A failure while checking one path is printed, and the loop moves on to the next
                // entry.
                try {
                    File path = new File(aTtPath.get(i));
                    if (path.canRead() && path.canWrite()) {
                        mPathName = aTtPath.get(i);
                        LogHelper.e("SerialPort", "3 canRead() and  canWrite()   mPathName == " + mPathName);
                        break;
                    }
                } catch (Exception aE) {
                    aE.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(mPathName)) {
                return 2;
            }
            if (mHandler == null) {
                mHandler = new SerialPortHandler(this, Looper.getMainLooper());
            }
            mSerialPort = mApplication.getSerialPort(mPathName, mSpeed);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            mReadThread = new ReadThread();
            mReadThread.start();
            iRet = 0;
        } catch (InvalidParameterException e) {
            e.printStackTrace();
            iRet = 1;
        } catch (SecurityException e) {
            e.printStackTrace();
            iRet = 2;
        } catch (IOException e) {
            e.printStackTrace();
            iRet = 3;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            iRet = 4;
        } catch (Exception e) {
            e.printStackTrace();
            iRet = -1;
        }
        return iRet;
    }

    /**
     * isClose is set before the interrupt so the reader's loop test sees both conditions. Removing
     * all handler callbacks and messages discards queued data and any pending timeout. The
     * listener is kept, so a port opened later delivers to it again. Returns 0, or -1 if a step
     * throws.
     */
    public int closeSerial() {
        LogHelper.e("close", "closeSerial start");
        try {
            isClose = true;
            if (mReadThread != null) {
                mReadThread.interrupt();
            }
            LogHelper.e("close", "closeSerialPort start");
            if (mApplication != null) {
                mApplication.closeSerialPort();
            }
            LogHelper.e("close", "closeSerialPort end");
            mSerialPort = null;
            mReadThread = null;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            LogHelper.e("close", "close end");
            return 0;
        } catch (Exception aE) {
            aE.printStackTrace();
            return -1;
        }

    }

    /**
     * Same shutdown as closeSerial, but it also drops the listener, so a reopened port needs
     * setOnListener again before data or timeouts reach anyone.
     */
    public int close() {
        LogHelper.e("close", "close start");
        try {
            isClose = true;
            if (mReadThread != null) {
                mReadThread.interrupt();
            }
            LogHelper.e("close", "closeSerialPort start");
            if (mApplication != null) {
                mApplication.closeSerialPort();
            }
            LogHelper.e("close", "closeSerialPort end");
            mPortListener = null;
            mSerialPort = null;
            mReadThread = null;
            if (mHandler != null) {
                mHandler.removeCallbacks(null);
                mHandler = null;
            }
            LogHelper.e("close", "close end");
            return 0;
        } catch (Exception aE) {
            aE.printStackTrace();
            return -1;
        }

    }

    /**
     * A live ReadThread counts as proof that the port is open. Returns null on success, otherwise
     * a message. Only the first iLen bytes are sent; an iLen larger than aBuff makes
     * System.arraycopy throw instead of returning a message.
     */
    public String sendData(byte[] aBuff, int iLen) {

        if (mReadThread == null || !mReadThread.isAlive()) {
            return "\u8bf7\u5148\u6253\u5f00\u4e32\u53e3";
        }

        byte[] aSendBuff = new byte[iLen];
        System.arraycopy(aBuff, 0, aSendBuff, 0, iLen);
        try {
            mOutputStream.write(aSendBuff);
            mOutputStream.flush();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return "\u53d1\u9001\u4e32\u53e3\u6570\u636e\u5931\u8d25\uff1a" + e.getMessage();
        }
    }

    /**
     * Numeric form of sendData: 5 when no reader is running, 6 when the write or flush fails, 0 on
     * success.
     */
    public int sendBuffData(byte[] aBuff, int iLen) {
        if (mReadThread == null || !mReadThread.isAlive()) {
            return 5;
        }

        byte[] aSendBuff = new byte[iLen];
        System.arraycopy(aBuff, 0, aSendBuff, 0, iLen);
        try {
            mOutputStream.write(aSendBuff);
            mOutputStream.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();

            LogHelper.e(TAG, "sendBuffData ee:" + e.toString());
            return 6;
        }
    }

    /**
     * Sends the first iLen bytes and returns the same codes as the two-argument overload.
     */
    public int sendBuffData(byte[] aBuff, int iLen, int type) {
        if (mReadThread == null || !mReadThread.isAlive()) {
            return 5;
        }

        byte[] aSendBuff = new byte[iLen];
        System.arraycopy(aBuff, 0, aSendBuff, 0, iLen);
        try {
            mOutputStream.write(aSendBuff);
            mOutputStream.flush();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();

            LogHelper.e(TAG, "sendBuffData ee:" + e.toString());
            return 6;
        }
    }

    /**
     * Starts the receive timeout, in seconds.
     */
    public void startTimer(int iWaitTime) {
        LogHelper.e(TAG, "startTimer" + iWaitTime);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(TimerMessageWhat, iWaitTime * 1000);
        }
    }

    /**
     * Removes every pending timeout, however many startTimer calls queued.
     */
    public void cancelTimer() {
        LogHelper.e(TAG, "cancelTimer");
        if (mHandler != null) {
            mHandler.removeMessages(TimerMessageWhat);
        }
    }

    /**
     * Stops timers and the reader and drops the handler without calling
     * ApplicationPort.closeSerialPort, so the port's streams are left as they are. A later open
     * call recreates the handler.
     */
    public void removeTimerCallbacks() {
        LogHelper.w(TAG, "removeTimerCallbacks");
        try {
            isClose = true;
            if (mHandler != null) {
                mHandler.removeMessages(TimerMessageWhat);
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mReadThread != null) {
                mReadThread.interrupt();
                mReadThread = null;
            }
        } catch (Exception aE) {
            aE.printStackTrace();
        }

    }

    /**
     * Reads the port and forwards received data to the handler.
     */
    protected class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            isClose = false;
            try {
                // stops only once interrupted and closed
                while (!(isInterrupted() && isClose)) {
                    // A fresh buffer on each pass; when more than 1026 bytes are waiting, the rest
                    // comes in later reads.
                    byte[] aBuff = new byte[1026];
                    if (mInputStream == null) {
                        return;
                    }
                    // read can block until data arrives. A result of 0 or -1 falls through to the
                    // 100 ms sleep, and data read while mHandler is null is dropped.
                    int iLen = mInputStream.read(aBuff);
                    if (iLen > 0 && mHandler != null) {
                        // Copies only the iLen bytes read, so the listener gets an array of
                        // exactly that length.
                        byte[] aRec = new byte[iLen];
                        System.arraycopy(aBuff, 0, aRec, 0, iLen);

                        Message aMsg = new Message();
                        aMsg.what = 0;
                        aMsg.obj = aRec;
                        mHandler.sendMessage(aMsg);
                        continue;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the thread: the exception is wrapped,
                        // caught by the outer catch and logged.
                        throw new RuntimeException(e);
                    }
                }
            } catch (Exception aE) {
                aE.printStackTrace();
                LogHelper.e(TAG, "ReadThread ee:" + aE.toString());
            }

        }
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    /**
     * Streams belong to the last opened port; the close methods leave these fields set.
     */
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public int getCurrentSpeed() {
        return mSpeed;
    }

    public String getPathName() {
        return mPathName;
    }
}

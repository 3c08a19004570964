/*
 * Runs reader and Ex10 chip firmware updates through the ReaderHelp serial library on a background
 * thread and reports the outcome to a FWUpdateCallback on the main thread. Library result codes
 * become Handler messages 10 to 14, which a main-looper Handler turns into updateResult or
 * updateProcess calls. A shared isUpdateReader flag makes either update method refuse to start
 * while another update is marked as running. release() disconnects the shared reader, switches
 * both pogo-pin outputs off and drops the singleton, so the next getInstance() builds a fresh one.
 */
package com.obrovik.usdk.rfid.update;

import android.content.Context;
import android.device.DeviceManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.rfid.transpacket.ReaderHelp;
import com.rfid.transpacket.UpdateCallback;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.FirmwareManager;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

public class FWRoyalRay {
    private final String TAG = "FWRoyalRay";

    /**
     * Created once per instance, used by updateReaderFirmwareByByte and disconnected by release();
     * the Ex10 path opens its own ReaderHelp instead.
     */
    private ReaderHelp reader;
    private static volatile FWRoyalRay mInstance;

    /**
     * Serial device path and baud rate, passed to both UpdateReaderFirmware and Connect.
     */
    private String mComPort = "/dev/ttyHSL0";
    private int mBaudRate = 115200;
    private FWUpdateCallback mFWUpdateCallback;
    /**
     * Read only in PowerControll; at its initial value 1 the plain pogo-pin output is switched
     * rather than the grip one.
     */
    private int gripState = 1;

    private FWRoyalRay() {
        reader = new ReaderHelp();
    }

    /**
     * Returns the cached instance, creating one while holding the FirmwareManager.class lock when
     * mInstance is null; after release() the next call builds a new instance with a new
     * ReaderHelp.
     */
    public static FWRoyalRay getInstance() {
        if (mInstance == null) {
            synchronized (FirmwareManager.class) {
                mInstance = new FWRoyalRay();
            }
        }
        return mInstance;
    }

    private boolean mIsNewDevice = false;

    /**
     * Reads the pwv.project property through DeviceManager; any Throwable is swallowed and null is
     * returned, which leaves mIsNewDevice unchanged.
     */
    private String getProjectName() {
        String xCode = null;
        try {
            DeviceManager manager = new DeviceManager();
            xCode = manager.getSettingProperty("pwv.project");
            if (null != xCode && xCode.equals("SQ610")) {
                mIsNewDevice = true;
            }
        } catch (Throwable e) {
        }
        return xCode;
    }

    /**
     * Starts a reader firmware update unless one is flagged as running. The callback is stored
     * before the worker starts, and the worker passes port, baud, file name, buffer and the
     * constant 1 to UpdateReaderFirmware, relaying its callbacks.
     */
    public void updateReaderFirmwareByByte(FWUpdateCallback callback, final String fileName, final byte[] fileBuff) {
        LogUtils.i(TAG, "UpdateReaderFirmware: " + isUpdateReader);
        if (!isUpdateReader) {
            isUpdateReader = true;
            this.mFWUpdateCallback = callback;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.i(TAG, "UpdateReaderFirmware: " + mComPort + "   " + mBaudRate);
                        int result = reader.UpdateReaderFirmware(mComPort, mBaudRate, new UpdateCallback() {
                            @Override
                            public void updateBackResult(int result) {
                                LogUtils.i(TAG, "updateBackResult:  " + result);
                                // Result mapping: 1 → message 13, 2 → 14, 3 → 11, 0 → 10. Removing
                                // pending messages of the same code first keeps at most one queued
                                // copy of each.
                                if (result == 1) {
                                    myHandler.removeMessages(13);
                                    myHandler.sendEmptyMessage(13);
                                    isUpdateReader = false;
                                }
                                // Unlike the other codes, 2 leaves isUpdateReader set, so later
                                // update calls are still refused until another result or failure
                                // clears it.
                                if (result == 2) {
                                    myHandler.removeMessages(14);
                                    myHandler.sendEmptyMessage(14);
                                }
                                if (result == 3) {
                                    //升级失败
                                    myHandler.removeMessages(11);
                                    myHandler.sendEmptyMessage(11);
                                    isUpdateReader = false;
                                }
                                if (result == 0) {
                                    myHandler.removeMessages(10);
                                    myHandler.sendEmptyMessage(10);
                                    isUpdateReader = false;
                                }
                            }

                            @Override
                            public void updateBackProcess(String process) {
                                noticeProgress(process);
                            }

                            @Override
                            public void PowerControll(boolean isOpen) {
                                LogUtils.v(TAG, "PowerControll() " + isOpen);
                                if (gripState == 0) {
                                    OtgUtils.setPOGOPINGripEnable(isOpen);
                                } else {
                                    OtgUtils.setPOGOPINEnable(isOpen);
                                }
                            }
                        }, fileName, fileBuff, 1);

                        // A nonzero return from the call itself is reported as failure 11 and
                        // frees the guard; a zero return leaves the outcome to updateBackResult.
                        if (result != 0) {
                            LogUtils.e(TAG, "UpdateReaderFirmware() result : " + result);
                            myHandler.removeMessages(11);
                            myHandler.sendEmptyMessage(11);
                            isUpdateReader = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isUpdateReader = false;
                    }
                }
            }).start();
        } else {
            // A refused call only logs; its callback is not stored and receives nothing.
            Log.i(TAG, "UpdateReaderFirmware()      " + isUpdateReader);
        }
    }


    /**
     * Parses the library's progress text, e.g. "45" → updateProcess(45); text that is not an
     * integer is dropped silently. Removing pending 12 messages first lets only the newest unsent
     * value reach the callback.
     */
    private void noticeProgress(String process) {
        try {
            int progress = Integer.parseInt(process);
            myHandler.removeMessages(12);
            Message msg = myHandler.obtainMessage(12);
            msg.arg1 = progress;
            myHandler.sendMessage(msg);
        } catch (Exception ex) {
        }
    }


    /**
     * Updates the Ex10 chip through a fresh ReaderHelp: enables the pogo pin, waits, connects,
     * then streams the buffer, using the same guard, callback field and result mapping as the
     * reader path.
     */
    public void updateEx10ChipFirmwareByByte(FWUpdateCallback callback, final byte[] fileBuff) {
        if (!isUpdateReader) {
            isUpdateReader = true;
            this.mFWUpdateCallback = callback;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReaderHelp readerHelp = new ReaderHelp();
                        OtgUtils.setPOGOPINEnable(true);
                        // Connect runs only after the pogo pin is enabled and 1500 ms have passed.
                        SystemClock.sleep(1500);
                        int result = readerHelp.Connect(mComPort, mBaudRate, 1);
                        // This early return clears isUpdateReader so later update calls are
                        // accepted.
                        if (result != 0) {
                            myHandler.removeMessages(11);
                            myHandler.sendEmptyMessage(11);
                            LogUtils.i(TAG, "UpdateEx10ChipFirmwareByByte()  Connect   result : " + result);
                            isUpdateReader = false;
                            return;
                        }

                        int result2 = readerHelp.UpdateEx10ChipFirmware(new UpdateCallback() {
                            @Override
                            public void updateBackResult(int result) {
                                if (result == 1) {
                                    myHandler.removeMessages(13);
                                    myHandler.sendEmptyMessage(13);
                                    isUpdateReader = false;
                                }
                                if (result == 2) {
                                    myHandler.removeMessages(14);
                                    myHandler.sendEmptyMessage(14);
                                }
                                if (result == 3) {
                                    //升级失败
                                    myHandler.removeMessages(11);
                                    myHandler.sendEmptyMessage(11);
                                    isUpdateReader = false;
                                }
                                if (result == 0) {
                                    myHandler.removeMessages(10);
                                    myHandler.sendEmptyMessage(10);
                                    isUpdateReader = false;
                                }
                            }

                            @Override
                            public void updateBackProcess(String process) {
                                noticeProgress(process);
                            }

                            @Override
                            public void PowerControll(boolean isOpen) {
                            }
                        }, fileBuff);
                        // As in the reader path, a nonzero return reports failure 11 and frees the
                        // guard.
                        if (result2 != 0) {
                            myHandler.removeMessages(11);
                            myHandler.sendEmptyMessage(11);
                            isUpdateReader = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isUpdateReader = false;
                    }
                }
            }).start();
        } else {
            Log.i(TAG, "UpdateReaderFirmware()   " + isUpdateReader);
        }

    }

    /**
     * Guard shared by both update methods: set on the caller's thread before the worker starts,
     * and cleared by the worker or library callbacks on results 0, 1 and 3, on a nonzero return
     * and on an exception.
     */
    private boolean isUpdateReader = false;
    /**
     * Bound to the main looper, so every FWUpdateCallback call runs on the main thread and a null
     * callback turns each message into a no-op. Code 10 becomes updateResult(0), 12 carries
     * progress in arg1, and 11, 13 and 14 are passed on unchanged.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(0);
                    }
                    break;
                case 11:// 失败
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(11);
                    }
                    break;
                case 12:// 进度
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateProcess(msg.arg1);
                    }
                    break;
                case 13:
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(13);
                    }
                    break;
                case 14:
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(14);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Disconnects only the shared reader, not one opened by the Ex10 path, turns both pogo-pin
     * outputs off and clears the singleton; a worker thread already running is not stopped.
     */
    public void release() {
        ReaderHelp reader = this.reader;
        if (reader != null) {
            reader.DisConnect();
        }

        OtgUtils.setPOGOPINEnable(false);
        OtgUtils.setPOGOPINGripEnable(false);

        if (mInstance != null) {
            mInstance = null;
        }
    }

    private void initBTtoMac(Context context, String result, InitListener listener) {
    }
}

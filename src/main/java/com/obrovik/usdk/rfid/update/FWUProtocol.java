/*
 * Uploads a firmware image to one of three targets (device MCU, RFID module or Ex10 chip) as a
 * series of ProtocolReaderManager commands run on a background thread. Each public update method
 * checks and sets the isUpdateReader guard, stores the callback, calls checkDeviceType to pick the
 * chunk size and hands the buffer to startUpgrade with its target type. startUpgrade sends a start
 * command carrying the image length, then one "06" command per chunk holding its little-endian
 * offset, length and hex payload, posting progress and results to a main-thread Handler. The
 * Handler clears the guard on codes 10, 11 and 13.
 */
package com.obrovik.usdk.rfid.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.packet.ByteUtils;
import com.obrovik.utils.ByteUtil;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.io.utils.ConnMethod;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.FirmwareManager;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

public class FWUProtocol {
    private final String TAG = "FWUProtocol";

    private static volatile FWUProtocol mInstance;

    private String mComPort = "/dev/ttyHS2";
    private int mBaudRate = 115200;
    private FWUpdateCallback mFWUpdateCallback;
    private int gripState = 1;
    private boolean isBLEDevice = true;

    /**
     * Largest payload per "06" chunk in bytes: 128 over BLE and 256 otherwise, as set by
     * checkDeviceType.
     */
    private int mOnceByteSize = 128;

    private FWUProtocol() {
    }

    public static FWUProtocol getInstance() {
        if (mInstance == null) {
            synchronized (FirmwareManager.class) {
                mInstance = new FWUProtocol();
            }
        }
        return mInstance;
    }


    /**
     * Upgrades the RFID module target; a call made while isUpdateReader is set is only logged, and
     * its callback is not stored.
     */
    public void updateReaderFirmwareByByte(FWUpdateCallback callback, final String fileName, final byte[] fileBuff) {
        LogUtils.i(TAG, "updateReaderFirmwareByByte: " + isUpdateReader);
        if (!isUpdateReader) {
            checkDeviceType();
            isUpdateReader = true;
            this.mFWUpdateCallback = callback;

            startUpgradeRfid_Mode(fileBuff);

        } else {
            Log.i(TAG, "updateReaderFirmwareByByte()    " + isUpdateReader);
        }
    }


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
     * 升级鬼电模块
     */
    public void updateEx10ChipFirmwareByByte(FWUpdateCallback callback, final byte[] fileBuff) {
        // Upgrades the Ex10 target. The guard is set on the calling thread, so a second call
        // before the Handler clears it is refused.
        if (!isUpdateReader) {
            isUpdateReader = true;
            this.mFWUpdateCallback = callback;

            checkDeviceType();

            startUpgradeRfid_Ex10(fileBuff);

        } else {
            Log.i(TAG, "updateEx10ChipFirmwareByByte()    " + isUpdateReader);
        }

    }


    /**
     * 升级主机模块
     */
    public void updateDeviceFirmwareByByte(FWUpdateCallback callback, final byte[] fileBuff) {
        // Upgrades the device MCU target, the only type that also sends "0B" before the start
        // command and "0A" after the last chunk.
        if (!isUpdateReader) {
            isUpdateReader = true;
            this.mFWUpdateCallback = callback;

            checkDeviceType();

            startUpgradeDevice(fileBuff);

        } else {
            Log.i(TAG, "updateDeviceFirmwareByByte()    " + isUpdateReader);
        }

    }

    /**
     * Reads the current connection method from TransManager. If the lookup throws, isBLEDevice and
     * mOnceByteSize keep their earlier values, which start as true and 128.
     */
    private void checkDeviceType() {
        try {
            ConnMethod connMethod = TransManager.getInstance().getPrinterDevices().getConnMethod();
            isBLEDevice = connMethod == ConnMethod.BLE_BLUETOOTH;
            if (isBLEDevice) {
                mOnceByteSize = 128;
            } else {
                mOnceByteSize = 256;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cleared only in the Handler on the main thread, so the guard stays set until the main thread
     * has handled the final 10, 11 or 13 message; codes 12 and 14 leave it set.
     */
    private boolean isUpdateReader = false;
    /**
     * Turns message codes into FWUpdateCallback calls: 10 → updateResult(0), 12 →
     * updateProcess(arg1), and 11, 13 and 14 as the same code; a null callback is skipped.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10://全部下载成功
                    isUpdateReader = false;
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(0);
                    }
                    break;
                case 11:// 失败
                    isUpdateReader = false;
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateResult(11);
                    }
                    break;
                case 12:// 进度
                    if (mFWUpdateCallback != null) {
                        mFWUpdateCallback.updateProcess(msg.arg1);
                    }
                    break;
                case 13://开始升级失败
                    isUpdateReader = false;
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
     * Last progress percentage posted; reset to 0 at the start of each run, so the first nonzero
     * value is always sent.
     */
    private int mProgress = 0;

    /**
     * Turns off both pogo-pin outputs and drops the singleton; an upgrade thread already running
     * is not stopped.
     */
    public void release() {

        OtgUtils.setPOGOPINEnable(false);
        OtgUtils.setPOGOPINGripEnable(false);

        if (mInstance != null) {
            mInstance = null;
        }
    }


    private void startUpgradeDevice(byte[] fileBuff) {
        startUpgrade(TYPE_CMD_DEVICE_MCU, fileBuff);
    }

    private void startUpgradeRfid_Mode(byte[] fileBuff) {
        startUpgrade(TYPE_CMD_RFID_MCU, fileBuff);
    }

    private void startUpgradeRfid_Ex10(byte[] fileBuff) {
        startUpgrade(TYPE_CMD_RFID_EX10, fileBuff);
    }

    /**
     * Returns the 16-hex-digit target string used both in the start command and as the base
     * address for every chunk; any other type yields an empty string.
     */
    private String getCMDtoType(int type) {
        String data = "";
        switch (type) {
            case TYPE_CMD_DEVICE_MCU:// 主机模块
                data = "0070000800000000";
                break;
            case TYPE_CMD_RFID_MCU:// 模组
                data = "0000000700000000";
                break;
            case TYPE_CMD_RFID_EX10:// 鬼电
                data = "0000000600000000";
                break;
        }
        return data;
    }

    private int upgType = 0;
    private final int TYPE_CMD_DEVICE_MCU = 0X00;
    private final int TYPE_CMD_RFID_MCU = 0X01;
    private final int TYPE_CMD_RFID_EX10 = 0X02;

    /**
     * Byte offset of the next chunk. It is a field and outlives a run, so startUpgrade resets it
     * to 0 on a failed start, a failed chunk and completion; e.g. after two 128-byte chunks it is
     * 256.
     */
    private int mcuLenStart = 0;
    private int count = 0;

    /**
     * Returns the value from before the increment; callers ignore it.
     */
    private int incrementCount() {
        return count++;
    }

    private int incrementStartLen(int len) {
        return mcuLenStart += len;
    }


    /**
     * 将小端序的8字节地址加上偏移量，结果仍为小端序
     */
    public String startLenHex8bit(String value, int len) {

        // 1 将小端序转为大端序的十六进制
        value = ByteUtils.littleEnd8(value);
        // The intermediate value is parsed as a hexadecimal long, len is added and the sum is
        // written back as 16 hex digits; e.g. "0000000000000100" plus 128 gives
        // "0000000000000180". Text that is not hex, or exceeds the long range, makes parseLong
        // throw NumberFormatException.
        value = String.format("%016x", (Long.parseLong(value, 16) + len));
        // 3 将大端序转回小端序的十六进制
        value = ByteUtils.littleEnd8(value);
        return value;
    }


    private boolean isShowLog = true;

    private void log(String content) {
        if (isShowLog) Log.v(TAG, "" + content);
    }

    /**
     * Worker for all three targets. It sends the start command, waits 2 s, then walks the image in
     * mOnceByteSize chunks, sending each with "06" and retrying once on an empty reply. Success
     * after the last chunk posts 10, a second empty chunk reply posts 11, and a null buffer or an
     * unanswered start posts 13.
     */
    private void startUpgrade(int type, byte[] Bytes) {


        new Thread(new Runnable() {
            public void run() {
                String cmdType = getCMDtoType(type);

                mProgress = 0;

                if (Bytes == null) {
                    Log.e(TAG, "Failed to read the file.");
                    myHandler.removeMessages(13);// 发送升级失败消息
                    myHandler.sendEmptyMessage(13);// 发送升级失败消息
                    return;
                }
                int length = Bytes.length;

                log(".bin   length: " + length);

                // 1 将长度转为小端序的十六进制
                String lenHex = String.format("%08x", length);
                lenHex = ByteUtils.littleEnd4(lenHex);
                // 拼接指令
                String startDataCMD = "0000000000000000" + "00" + cmdType + lenHex;// 最后4个字节是固件包长度

                log("lenCmd : " + lenHex);

                String res;
                // The reply to "0B" is not checked; only the "0C" reply decides whether the
                // upgrade goes on.
                if (type == TYPE_CMD_DEVICE_MCU) {//升级主机模块
                    res = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0B", "", 501);
                }

                // 开始命令无响应时重发一次
                res = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0C", startDataCMD, 501);
                if (TextUtils.isEmpty(res)) {
                    res = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0C", startDataCMD, 501);
                }

                // Both start attempts gave an empty reply, so the offsets are reset and code 13
                // ends the run, which also clears the guard in the Handler.
                if (TextUtils.isEmpty(res)) {
                    mcuLenStart = 0;
                    count = 0;

                    myHandler.removeMessages(13);// 发送升级失败消息
                    myHandler.sendEmptyMessage(13);// 发送升级失败消息
                    return;
                }

                // 延时2000ms
                SystemClock.sleep(2000);
                myHandler.removeMessages(14);
                myHandler.sendEmptyMessage(14);

                // 循环
                boolean isContinue = true;
                // One chunk per pass. With length 300 and 128-byte chunks, offsets 0 and 128 each
                // send 128 bytes and advance to 256; at 256 the remaining 44 bytes are not more
                // than 128, so they go out as the last chunk. With length 256, the second pass has
                // exactly 128 left and is the last; an empty image sends one 0-byte chunk.
                while (isContinue) {
                    incrementCount();
                    // 根据已发送的长度计算本包的起始地址(小端序)
                    String mcuHexLen = startLenHex8bit(cmdType, mcuLenStart);// 当前升级的包范围起始位置指针

                    int sendMax = (length - mcuLenStart);// 减去下发了的起始位置指针,也就是剩余数量
                    int endLen;

                    if (sendMax > mOnceByteSize) {
                        // 每次发mOnceByteSize个字节，不满则有多少发多少
                        isContinue = true;
                        endLen = mOnceByteSize;

                    } else {
                        isContinue = false;
                        endLen = (length - mcuLenStart);// 计算剩余数量
                    }

                    String lenHex4 = String.format("%08x", endLen);
                    lenHex4 = ByteUtils.littleEnd4(lenHex4);
                    byte[] packet = new byte[endLen];
                    System.arraycopy(Bytes, mcuLenStart, packet, 0, endLen);

                    // 拼接指令
                    String cmd = "000000000000" + mcuHexLen + lenHex4 + ByteUtil.bytes2HexString(packet);

                    log("count : " + count + "     length  : " + length + "     mcuLenStart : " + mcuLenStart + "   endLen:  " + endLen);

                    if (isContinue) {
                        incrementStartLen(mOnceByteSize);// 下次的起始位置调整到下一个位置
                    }// 如果是发最后一次，不用调整到下一个位置了


                    // 刷新升级进度条
                    int progress = (mcuLenStart * 100 / length);
                    if (progress != mProgress) {
                        mProgress = progress;
                        myHandler.removeMessages(12);
                        Message msg = myHandler.obtainMessage(12);
                        msg.arg1 = mProgress;
                        myHandler.sendMessage(msg);
                    }

                    // Any non-empty reply counts as an acknowledgement; its content is not parsed.
                    String cmdRes = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("06", cmd, 501);
                    if (!TextUtils.isEmpty(cmdRes)) {
                        log("  isContinue  : " + isContinue);
                        // After the last chunk is acknowledged, the counters are reset, success 10
                        // is posted and, for the device MCU, "0A" is sent; its reply is not used.
                        if (!isContinue) {
                            mcuLenStart = 0;
                            count = 0;

                            myHandler.removeMessages(10);// 发送升级成功消息
                            myHandler.sendEmptyMessage(10);// 发送升级成功消息

                            if (type == TYPE_CMD_DEVICE_MCU) {
                                res = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0A", "", 501);
                            }
                        }
                    } else {
                        // An empty reply gets one resend of the same chunk; if that also comes
                        // back empty, the counters are reset, failure 11 is posted and the loop
                        // ends.
                        cmdRes = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("06", cmd, 501);
                        if (!TextUtils.isEmpty(cmdRes)) {
                            log("  res  : " + cmdRes);
                            if (!isContinue) {
                                mcuLenStart = 0;
                                count = 0;

                                myHandler.removeMessages(10);// 发送升级成功消息
                                myHandler.sendEmptyMessage(10);// 发送升级成功消息

                                if (type == TYPE_CMD_DEVICE_MCU) {
                                    res = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0A", "", 501);
                                }
                            }
                        } else {
                            log("  res  : " + cmdRes);
                            mcuLenStart = 0;
                            count = 0;

                            myHandler.removeMessages(11);// 发送升级失败消息
                            myHandler.sendEmptyMessage(11);// 发送升级失败消息
                            isContinue = false;
                        }
                    }

                }


            }
        }).start();
    }


    private void handleFilePath(String filePath) {

    }


    private void initBTtoMac(Context context, String filePath, InitListener initListener) {

    }


}

/*
 * Drives an add-on module over a USB serial link. It switches the device's OTG port into host mode
 * through a sysfs node, opens the first usable /dev/ttyUSB port at 115200 baud, and sends fixed
 * hex command frames. It then reassembles replies: checked binary frames with TLV bodies, or, when
 * isDT610 is set, text replies parsed by DecryUtils. Results go out as Handler messages on the
 * main looper, and onHandleMessage fans them out to the one-shot, monitor, version, PSAM and
 * port-state callbacks. All paths share the receive buffers and the isOpenSerial, isOpenSerialIng
 * and isSending flags. initialize must run first, and the PSAM and port calls refuse to run while
 * battery monitoring is active.
 */
package com.obrovik.rfid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.DeviceManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.UEventObserver;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.serial.utils.SerialPortListener;
import com.obrovik.serial.utils.SerialPortTool;
import com.obrovik.usdk.io.packet.ByteUtils;
import com.obrovik.sq91.DecryUtils;
import com.obrovik.sq91.ResultBean;
import com.obrovik.utils.ByteUtil;
import com.obrovik.utils.ConfigPrefsTool;
import com.obrovik.utils.DeviceHelper;
import com.obrovik.utils.LogHelper;
import com.obrovik.utils.LogPath;
import com.obrovik.utils.LogUtil;
import com.obrovik.utils.ThreadPool;
import com.obrovik.utils.tlv.TLV;
import com.obrovik.utils.tlv.TLVTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance obtained through getInstance. Work runs on ThreadPool tasks or plain
 * threads, while every callback is delivered through mHandler on the main looper of the Context
 * passed to initialize.
 */
public class RfidReaderMange {
    private static final String TAG = "RfidReaderMange";
    /**
     * Handler message codes, all dispatched by onHandleMessage; the value of each constant is only
     * a message id.
     */
    private static final int RequestBatteryInfoWhat = 1;
    private static final int RequestBatteryInfoFail = 2;
    private static final int RequestBatteryInfoSuccess = 3;
    private static final int RequestBatteryInfoTimeOut = 4;
    private static final int OpenSerialPortWhat = 5;
    private static final int ModuleStatusWhat = 7;
    private static final int CloseSerialPortWhat = 8;
    private static final int RequestModuleVersionSuccess = 9;
    private static final int RequestModuleVersionFail = 10;
    private static final int RequestModuleVersionTimeOut = 11;
    /**
     * OPERATE_PSAM_* carry PSAM reply results, with the reply status byte or CLOSE_SERIAL_SUCCESS
     * in arg1. OPEN_/CLOSE_SERIAL_* are forwarded to serialPortStateListener.
     */
    private static final int OPERATE_PSAM_SUCCESS = 12;
    private static final int OPERATE_PSAM_FAIL = 13;
    private static final int OPEN_SERIAL_SUCCESS = 14;
    private static final int OPEN_SERIAL_FAIL = 15;
    private static final int CLOSE_SERIAL_SUCCESS = 16;
    private static final int CLOSE_SERIAL_FAIL = 17;
    /**
     * printCycleLog routes a message to LogUtil only when recordReadCounter is a multiple of this
     * value (0, 1200, 2400, ...); otherwise it goes to LogHelper.
     */
    private static final long PrintLogCycleCounter = 1200;
    /**
     * Seconds handed to SerialPortTool.startTimer through reStartTimer for a one-shot request.
     */
    private static final int defaultTimeOut = 1;
    private final static int mPowerPercentScope = 5;
    private final static int maxPowerCount = 200;
    private final static int maxErrorPowerCount = 10;
    /**
     * Compared in the constructor with the "pwv.project" setting property; a match sets isDT610
     * and swaps in the alternate command strings.
     */
    private static final String PROJECT_SQ610 = "SQ610";

    /**
     * Created in initialize on the main looper and set to null in release. Every
     * sendCallBackDataByHandle overload silently drops its message while this is null.
     */
    private MyHandler mHandler;
    /**
     * Lazily built by getInstance; release clears it so the next getInstance builds a new,
     * uninitialized manager.
     */
    private static RfidReaderMange instance;
    /**
     * Stored by initialize and used for the preference writes and the receiver unregistration in
     * stopMonitorModuleInfo and release.
     */
    private Context mContext;

    //各节点
    private String defaultNodeName = "/sys/devices/virtual/pogo/pogo_pin/pogo_otg_mode";

    //默认波特率
    private int defaultSpeed = 115200;

    //应答报文头
    private byte[] respMessageHeader = ByteUtil.hexString2Bytes("02699601");

    //获取电池信息
    private String defaultRequestData = "02699601CEE802001501";

    /**
     * Sent only by rebootModule. The constructor does not replace it for isDT610, and no reply
     * branch handles it.
     */
    private String rebootModuleRequestData = "02699601862902000902";

    //获取模块版本信息
    private String getModuleVersionInfoRequestData = "02699601C62802000901";

    //开启模块接收
    private String enableRFIDModuleRequestData = "026996010EB802001400";

    //关闭模块接收
    private String disableRFIDRequestData = "02699601CF7802001401";

    //打开PSAM指令
    private String openPsamCmd = "026996017A1906001300D0000101";

    //关闭PSAM指令
    private String closePsamCmd = "0269960147D906001301D0000101";

    //检测PSAM指令
    private String detectPsamCmd = "0269960103D906001302D0000101";

    //PSAM卡激活
    private String activePsamCmd = "026996014F0C16001308D0000101D1000101D2000101D3000101D4000101";

    //PSAM卡下电
    private String deactivePasmCmd = "026996018BD906001304D0000101";

    //透传
    private String exchangeCmd = "026996018BCC02001305";

    //开启OTG Host模式
    private String enableOtgHost = "2";

    //关闭OTG Host模式
    private String disableOtgHost = "0";

    //发送报文状态，true:已发送，等待相应
    private boolean isSending;

    //是否初始化
    private boolean isInitialize;

    //超时时间
    private int timeOut = defaultTimeOut;

    //应答报文缓冲区
    private byte totalResponseDataBuff[] = new byte[1024];

    //应答数据缓冲区
    private byte[] responseDataBuff = new byte[0];

    //应答报文总长
    private int responseDataLen = 0;

    //当前接收的总报文数据缓存
    private int currentResponseLen = 0;

    //TLV解析工具
    private TLVTools mTLVTools = new TLVTools();

    //请求handle返回标识
    private int requestFlag = 0;

    /**
     * One-shot battery callback. It receives results only while requestFlag is 1, which
     * readBatteryInfo and requestBatteryInfo(int) set.
     */
    private RfidReaderMangeCallBack mCallBack;
    /**
     * Monitor callback set by startMonitorModuleInfo. It gets battery maps while requestFlag is 0,
     * and every ModuleStatusWhat string.
     */
    private RfidReaderMangeModuleInfoCallBack mActiveCallBack;
    /**
     * Most recently opened port. openSerialPort replaces it on each call; earlier tools stay in
     * mSerialPortToolList until closeSerialPort(boolean) prunes them.
     */
    private SerialPortTool mSerialPortTool;
    /**
     * Receives the version string or "" from the RequestModuleVersion* messages. getModuleVersion
     * overwrites it on each call.
     */
    private RfidModuleVersionInfoCallBack mRfidModuleVersionInfoCallBack;

    //后台持续监听状态，true:表示持续监听，默认false不是持续监听
    private boolean isStartActiveRequestBatteryInfo = false;

    //主动回调时间间隔 1000=1S
    private long intervalTime = 1000;

    //串口是否打开
    private boolean isOpenSerial;

    /**
     * True while openSerialPort is between enabling OTG and opening a port. The request methods
     * return early while it is set, and initialize returns 9.
     */
    private boolean isOpenSerialIng;
    /**
     * Only assigned and logged; it does not steer any branch.
     */
    private int openSerialPortFlag = -1;

    /**
     * Counts consecutive background poll failures. It is zeroed on a background success, when the
     * module is not normal, or past 999, and it drives the every-third and every-second checks in
     * onHandleMessage.
     */
    private int addErrorCount = 0;

    //下次请求前是否需要关闭当前串口
    private boolean isNeedCloseSerialPort = false;
    /**
     * Last parsed level. On the binary path it is refreshed only when it is 0 or on every fifth
     * reply, so the value in between is repeated.
     */
    private int batteryLevel = 0;
    /**
     * Incremented once per battery reply and set back to 0 once it passes 100,000,000, which keeps
     * the modulo-5 check working over long runs.
     */
    private long batteryCounter = 0;
    private boolean iFistGet = true;
    /**
     * Incremented once per background poll task and wrapped past 100,000. It decides which log
     * sink printCycleLog uses.
     */
    private long recordReadCounter;

    /**
     * Last status string posted as ModuleStatusWhat: "0" or "1" from the pogo node, "2" after a
     * successful read, "3" or "1" after failures. The comparisons against it keep repeats from
     * reaching mActiveCallBack.
     */
    private String lastModuleStatusVal = "";

    /**
     * When true, reported levels are rescaled by rescaleBatteryLevel.
     */
    private boolean isTrans = false;// 是否转换电量
    /**
     * Only initialized to true in this class, so in the port-reset condition it always passes and
     * the other terms decide.
     */
    private boolean isLastSuccessFlag = true;
    /**
     * Set by a background success and cleared when the port-reset branch fires, so a reset is only
     * attempted after at least one read has worked.
     */
    private boolean isLastSuccess = false;

    /**
     * Every tool that opened successfully is appended here. When the list grows past two, a
     * CloseSerialPortWhat closes all but the current one.
     */
    private List<SerialPortTool> mSerialPortToolList = new ArrayList<>();

    /**
     * Notified through OPEN_/CLOSE_SERIAL_* messages. stopMonitorModuleInfo instead calls
     * onCloseState directly from its worker thread.
     */
    private SerialPortStateListener serialPortStateListener;

    public void setSerialPortStateListener(SerialPortStateListener serialPortStateListener) {
        this.serialPortStateListener = serialPortStateListener;
    }

    /**
     * Receives raw chunks from the current SerialPortTool on its reading thread and onFail on
     * errors or timer expiry. Outcomes are posted to mHandler and never handled inline.
     */
    private SerialPortListener mSerialPortListener = new SerialPortListener() {
        @Override
        public void onReceive(byte[] data) {
            // isDT610 replies are treated as one complete text message per chunk, with no
            // buffering; the method returns at the end of this block, so the binary framing below
            // never sees them.
            if (isDT610) {
                String result = null;
                try {
                    result = ByteUtils.bytes2HexStr(
                            data).toUpperCase();
                    ResultBean resultBean = DecryUtils.parseProtocolData(
                            false, result);
                    // Only type "03" results are handled. In each branch the text after the last
                    // '?' must contain "OK", and the value is what follows the last "OK".
                    if (resultBean != null
                            && resultBean.type.equals("03")) {
                        String response = resultBean.res03;
                        if (response.contains("VERSON?")) {// 版本获取
                            String newData = response
                                    .substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String moduleVerStr = newData
                                        .substring(statusIndex);
                                // Removes the fail and timeout messages so that the 1 s timeout
                                // posted by getModuleVersion does not later report "" after this
                                // success.
                                if (mHandler != null) {
                                    mHandler.removeMessages(RequestModuleVersionFail);
                                    mHandler.removeMessages(RequestModuleVersionTimeOut);
                                }
                                sendCallBackDataByHandle(RequestModuleVersionSuccess, moduleVerStr);
                            }
                        } else if (response.contains("BATINF?")) {// 电池信息获取
                            // Example: a response ending in "BATINF?OK85-1" gives newData "OK85-1"
                            // and status "85-1", so the level is 85 and isCharging is 1.
                            String newData = response
                                    .substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String status = newData.substring(statusIndex);
                                String[] split = status.split("-");
                                // With fewer than two dash-separated parts nothing is posted. A
                                // non-numeric part makes parseInt throw, which the catch reports
                                // as failure 11.
                                if (split != null && split.length >= 2) {
                                    status = split[0];
                                    String temp = split[1];
                                    batteryLevel = Integer.parseInt(status);
                                    int isCharging = Integer
                                            .parseInt(temp);
                                    // On this path batteryLevel is replaced on every reply; the
                                    // counter check only wraps the counter.
                                    batteryCounter++;
                                    if (batteryLevel == 0 || batteryCounter % 5 == 0) {
                                        if (batteryCounter > 100000000L) {
                                            LogHelper.e(TAG, "batteryCounter reset:"+batteryCounter);
                                            batteryCounter = 0;
                                        }
                                    }
                                    // resetData clears isSending, which lets the next scheduled
                                    // poll send again.
                                    resetData();
                                    if (mHandler != null) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        int temppower = batteryLevel;
                                        if (isTrans) {
                                            temppower = rescaleBatteryLevel(batteryLevel);
                                        }
                                        map.put("BatteryLevel", temppower);
                                        // A module value of 1 maps to BatteryStatus 0, and
                                        // anything else maps to 1. The binary path below uses the
                                        // same convention.
                                        map.put("BatteryStatus",
                                                (isCharging == 1 ? 0 : 1));
                                        sendCallBackDataByHandle(RequestBatteryInfoSuccess, map);
                                    }
                                }

                            }
                        } else if (response.contains("BTFVER?")) {
                            String newData = response
                                    .substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String btVerStr = newData.substring(statusIndex);
                            }

                        } else if (response.contains("SNOGET?")) {
                            String newData = response
                                    .substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String btVerStr = newData.substring(statusIndex);
                            }
                        } else if (response.contains("BATCGS?")) {
                            // Posts a map holding only BatteryStatus: "0" becomes 0 and any other
                            // text becomes 1. Because requestFlag usually is 0, this reaches
                            // mActiveCallBack.
                            String newData = response
                                    .substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String chargeStatus = newData.substring(statusIndex);
                                if (mHandler != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("BatteryStatus",
                                            (chargeStatus.equals("0") ? 0 : 1));
                                    sendCallBackDataByHandle(RequestBatteryInfoSuccess, map);
                                }
                            }
                        } else if (response.contains("BATQPW?")) {
                            // Posts a map holding only BatteryLevel. A reply without "OK" is
                            // reported as failure 12, as if the frame check had failed.
                            String newData = response.substring(response.lastIndexOf("?") + 1);
                            if (newData.contains("OK")) {
                                int statusIndex = newData.lastIndexOf("OK") + 2;
                                String power = newData.substring(statusIndex);
                                batteryLevel = Integer.parseInt(power);
                                // 回复电池信息
                                if (mHandler != null) {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    int temppower = batteryLevel;
                                    if (isTrans) {
                                        temppower = rescaleBatteryLevel(batteryLevel);
                                    }
                                    map.put("BatteryLevel", temppower);
                                    sendCallBackDataByHandle(RequestBatteryInfoSuccess, map);
                                }
                            } else {
                                resetData();
                                printCycleLog(4, TAG, "获取电池失败 "+newData);
                                sendCallBackDataByHandle(RequestBatteryInfoFail, 12,
                                        getErrorMessage(12));
                            }
                        }
                    }
                } catch (Throwable e) {
                    printCycleLog(4, TAG, "Exc   ***   " + e.getMessage() + " |" + result + "|");
                    cancelTimer();
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 11,
                            getErrorMessage(11));
                }
                return;
            }
            try {
                printCycleLog(6, TAG, ">>receive start: " + ByteUtil.bytes2HexString(data));
                // Chunks are appended at currentResponseLen into the 1024-byte buffer. A total
                // beyond 1024 makes arraycopy throw, which the catch turns into failure 11 with a
                // reset.
                System.arraycopy(data, 0, totalResponseDataBuff, currentResponseLen, data.length);
                currentResponseLen += data.length;
                printCycleLog(4, TAG, "currentResponseLen:" + currentResponseLen);

                // Eight bytes hold the fixed header: 4 header bytes, a 2-byte CRC, then a 2-byte
                // big-endian body length.
                if (currentResponseLen < 8) {//接收数据未满足一包
                    return;
                }

                //获取报文头
                byte[] dataLenBuff = new byte[2];
                byte[] messageHeader = new byte[4];
                System.arraycopy(totalResponseDataBuff, 0, messageHeader, 0, 4);
                printCycleLog(4, TAG, "respMessageHeader:" + ByteUtil.bytes2HexString(messageHeader));

                // A header mismatch drops everything accumulated so far, so the next chunk is read
                // as the start of a new frame.
                if (ByteUtil.comparabytes(respMessageHeader, messageHeader, 4) != 0) {
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 11,
                            getErrorMessage(11));
                    return;
                }

                if (currentResponseLen >= 8) {
                    //数据长度
                    System.arraycopy(totalResponseDataBuff, 6, dataLenBuff, 0, 2);
                    printCycleLog(4, TAG, "dataLenBuff>=8: " + ByteUtil.bytes2HexString(dataLenBuff));
                    // Example: length bytes 00 0A give responseDataLen 10, and the frame is
                    // complete once currentResponseLen reaches 18.
                    responseDataLen = ByteUtil.bigEndianConvertToInt(dataLenBuff, 2);
                    printCycleLog(4, TAG, "responseDataLen: " + responseDataLen);
                }
                printCycleLog(4, TAG, "currentResponseLen  Start: " + currentResponseLen);
                // An incomplete frame is kept in the buffer until the next chunk arrives. If none
                // comes, the timer started after sending ends the request through onFail.
                if (currentResponseLen < responseDataLen + 8) {//未接收完
                    return;
                }
                responseDataBuff = new byte[responseDataLen];
                System.arraycopy(totalResponseDataBuff, 8, responseDataBuff, 0, responseDataBuff.length);// 数据体
                printCycleLog(4, TAG, "responseDataBuff: " + ByteUtil.bytes2HexString(responseDataBuff));
                byte[] STXBuff = new byte[4];
                System.arraycopy(totalResponseDataBuff, 0, STXBuff, 0, 4);
                printCycleLog(4, TAG, "STXBuff: " + ByteUtil.bytes2HexString(STXBuff));
                byte[] CRCBuff = new byte[2];
                System.arraycopy(totalResponseDataBuff, 4, CRCBuff, 0, 2);
                printCycleLog(4, TAG, "CRCBuff: " + ByteUtil.bytes2HexString(CRCBuff));

                // The CRC covers the two length bytes followed by the body, for 2 +
                // responseDataLen bytes. SE_APDU builds outgoing frames the same way.
                byte[] CRCResouceBuff = new byte[2 + responseDataBuff.length];
                System.arraycopy(dataLenBuff, 0, CRCResouceBuff, 0, 2);
                System.arraycopy(responseDataBuff, 0, CRCResouceBuff, 2, responseDataBuff.length);
                printCycleLog(4, TAG, "CRCResouceBuff:" + ByteUtil.bytes2HexString(CRCResouceBuff));

                // CrcCall returns hex text; it is turned back into bytes and its first two bytes
                // are compared with frame bytes 4 and 5.
                int CRCR = ByteUtil.comparabytes(CRCBuff, ByteUtil.hexString2Bytes(ByteUtil.CrcCall(CRCResouceBuff)), 2);
                if (CRCR != 0) { // CRC校验失败
                    resetData();
                    printCycleLog(4, TAG, "CRC校验失败");
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 12,
                            getErrorMessage(12));
                    return;
                }
                byte[] cmdBuff = new byte[1];
                byte[] statusBuff = new byte[1];
                byte[] errorCodeBuff = new byte[2];
                // The body starts with a command byte, a status byte and a 2-byte error code. A
                // body shorter than 4 bytes gives a negative array size, and the catch reports
                // that as failure 11.
                byte[] messageBody = new byte[responseDataLen - 4];
                System.arraycopy(responseDataBuff, 0, cmdBuff, 0, 1);
                System.arraycopy(responseDataBuff, 1, statusBuff, 0, 1);
                System.arraycopy(responseDataBuff, 2, errorCodeBuff, 0, 2);
                System.arraycopy(responseDataBuff, 4, messageBody, 0, messageBody.length);
                // The buffer is cleared before dispatch, so the next frame starts at offset 0.
                // Bytes past this frame in the same chunk are discarded.
                Arrays.fill(totalResponseDataBuff, (byte) 0);
                currentResponseLen = 0;
                responseDataBuff = new byte[0];
                // A nonzero error code fails the request. Command 0x13 is a PSAM reply, reported
                // as OPERATE_PSAM_FAIL with its status byte in arg1.
                if (errorCodeBuff[0] != 0 || errorCodeBuff[1] != 0) {
                    resetData();
                    printCycleLog(4, TAG, "数据响应失败");
                    if (cmdBuff[0] != 0x13) {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, 13,
                                getErrorMessage(13));
                    } else {
                        // All three branches pass the status byte itself as arg1. In the handler
                        // only arg1 0 also clears isOpenPsam.
                        if (statusBuff[0] == 1) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 1, null);
                        } else if (statusBuff[0] == 0) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 0, null);
                        } else {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, statusBuff[0], null);
                        }

                    }
                } else {
                    // Command 0x15 with status 0x01 is the battery reply. TLV tag D0 holds the raw
                    // level and D2 holds the charge flag.
                    if (cmdBuff[0] == (byte) 0x15 && statusBuff[0] == 0x01) {
                        String bodyResult = ByteUtil.bytes2HexString(messageBody);
                        printCycleLog(4, TAG, "电池信息应答数据:" + bodyResult);
                        List<TLV> tlvs = mTLVTools.unpack(bodyResult);
                        if (tlvs != null && tlvs.size() > 0) {
                            String tlvD0 = mTLVTools.TLV_Find("D0", bodyResult);
                            String tlvD2 = mTLVTools.TLV_Find("D2", bodyResult);
                            LogHelper.e(TAG, "DO:" + tlvD0 + "\nD2:" + tlvD2);
                            boolean isCharging = false;
                            // The charge flag is read from every reply, while the level is re-read
                            // only when batteryLevel is 0 or the counter is a multiple of 5.
                            // Example: with a level of 80, replies 6 to 9 all report 80 and reply
                            // 10 refreshes it.
                            batteryCounter++;
                            if (!TextUtils.isEmpty(tlvD2)) {
                                byte[] temp = ByteUtil.hexString2Bytes(tlvD2);
                                // D2 is read big-endian over its full length, and only the exact
                                // value 1 counts as charging.
                                int tlvD2Int = ByteUtil.bigEndianConvertToInt(temp,
                                        temp.length);
                                if (tlvD2Int != 1) {
                                    isCharging = false;
                                } else {
                                    isCharging = true;
                                }

                                String chargeState = isCharging ? "dcin" : "dcout";
                                printCycleLog(4, TAG, "batteryCounter:" + batteryCounter + "==tlvD2Int:" + tlvD2Int
                                        + "\nisCharging:" + chargeState);
                            }
                            if (batteryLevel == 0 || batteryCounter % 5 == 0) {
                                if (!TextUtils.isEmpty(tlvD0)) {
                                    byte[] temp = ByteUtil.hexString2Bytes(tlvD0);
                                    int tlvD0Int = ByteUtil.bigEndianConvertToInt(
                                            temp, temp.length);
                                    // convertPower returns the D0 value unchanged, so the stored
                                    // level is the raw TLV number.
                                    batteryLevel = convertPower(tlvD0Int, isCharging);
                                    printCycleLog(4, TAG, "tlvD0Int:" + tlvD0Int
                                            + "==batteryCounter:" + batteryCounter + "==电量:" + batteryLevel);
                                    if (batteryCounter > 100000000L) {
                                        LogHelper.e(TAG, "batteryCounter reset:" + batteryCounter);
                                        batteryCounter = 0;
                                    }
                                }
                            }
                            resetData();
                            if (mHandler != null) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                int temppower = batteryLevel;
                                if (isTrans) {
                                    temppower = rescaleBatteryLevel(batteryLevel);
                                }
                                map.put("BatteryLevel", temppower);
                                map.put("BatteryStatus", (isCharging ? 0 : 1));
                                sendCallBackDataByHandle(RequestBatteryInfoSuccess, map);
                            }
                        } else {
                            // A body with no TLVs is reported as failure 14, after the timer is
                            // cancelled.
                            resetData();
                            printCycleLog(4, TAG, "数据格式错误 end：" + bodyResult);
                            cancelTimer();
                            sendCallBackDataByHandle(RequestBatteryInfoFail, 14, getErrorMessage(14));
                        }
                    } else if (cmdBuff[0] == 0x09 && statusBuff[0] == 0x01) {
                        // Command 0x09 is the version reply. The D0 hex is turned back into bytes
                        // and then into a String with the platform default charset. If the body
                        // has no TLVs nothing is posted, and the 1 s timeout reports "".
                        String bodyResult = ByteUtil.bytes2HexString(messageBody);
                        LogUtil.printLog(4, TAG, "模块版本应答数据:" + bodyResult);
                        List<TLV> tlvs = mTLVTools.unpack(bodyResult);
                        //DeviceVersion = TLV.D0
                        if (tlvs != null && tlvs.size() > 0) {
                            String tlvD0 = mTLVTools.TLV_Find("D0", bodyResult);
                            LogUtil.printLog(6, TAG, "Module Ver:" + tlvD0);
                            if (mHandler != null) {
                                mHandler.removeMessages(RequestModuleVersionFail);
                                mHandler.removeMessages(RequestModuleVersionTimeOut);
                            }
                            sendCallBackDataByHandle(RequestModuleVersionSuccess,
                                    TextUtils.isEmpty(tlvD0) ? "" : new String(ByteUtil.hexString2Bytes(tlvD0)));
                        }
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 0) {
                        Log.e(TAG, "onReceive: 0");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 2) {
                        Log.e(TAG, "onReceive: 2");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 8) {
                        // Statuses 8 and 5 post two messages: first a plain success, which the
                        // handler turns into onState(0), then one carrying arg1 and the body hex
                        // minus its first six characters (three bytes), which the handler passes
                        // to onCMD.
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                        String bodyResult = ByteUtil.bytes2HexString(messageBody);
                        printCycleLog(4, TAG, "激活:" + bodyResult);
                        String substring = bodyResult.substring(6);
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 8, substring);
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 5) {
                        Log.e(TAG, "onReceive: 5");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                        String bodyResult = ByteUtil.bytes2HexString(messageBody);
                        printCycleLog(4, TAG, "传输:" + bodyResult);
                        String substring = bodyResult.substring(6);
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 5, substring);
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 4) {
                        Log.e(TAG, "onReceive: 4");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    } else if (cmdBuff[0] == 0x13 && statusBuff[0] == 1) {
                        Log.e(TAG, "onReceive: 1");
                        sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 1, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                printCycleLog(4, TAG, "Serial Receive  数据格式错误：" + e.toString());
                cancelTimer();
                resetData();
                sendCallBackDataByHandle(RequestBatteryInfoFail, 11,
                        getErrorMessage(11));
            }
        }

        // Called by the tool on read errors and, through the timer, on timeouts. A numeric code is
        // passed on as arg1; anything unparsable becomes 13.
        @Override
        public void onFail(String errorCode, String errorMessage) {
            LogHelper.e(TAG, "SerialPort receive:" + errorCode + "==" + errorMessage);
            resetData();
            int error = 13;
            try {
                error = Integer.parseInt(errorCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendCallBackDataByHandle(RequestBatteryInfoFail, error, errorMessage);
        }
    };

    /**
     * Set only in the constructor. It selects the command strings, the pogo node paths, the model
     * name, the battery receiver and the text receive path.
     */
    private boolean isDT610 = false;
    /**
     * Starts at -1 so the first battery broadcast always acts. After that, enableOtg610 is called
     * only when the state flips between 1 (charging or full) and 0 (anything else).
     */
    private int isChangeStatus = -1;
    /**
     * 电池状态接收器，充电状态变化时开启OTG
     */
    BroadcastReceiver batteryStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches call enableOtg610(isDT610, true); the charging state only decides
            // whether a call happens at all, not what is passed.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                if (isChangeStatus != 1) {
                    isChangeStatus = 1;
                    LogHelper.e(TAG, "BatteryStatus isCharging ");
                    DeviceHelper.getInstance().enableOtg610(isDT610, true);
                }
            } else {
                if (isChangeStatus != 0) {
                    isChangeStatus = 0;
                    DeviceHelper.getInstance().enableOtg610(isDT610, true);
                }
            }
        }
    };

    /**
     * Time of the last attach uevent. An event within 1.5 s of the previous one does not clear
     * isSending.
     */
    private long lastStartModule = 0;
    /**
     * Written to preferences under "lastRfidBattery" by stopMonitorModuleInfo and release, then
     * zeroed; nothing else in this class changes it.
     */
    private int lastPercent = 0;
    private List<Integer> mPowerPercentList = new ArrayList<>();
    private int mErrorPowerCount = 0;

    /**
     * PSAM result callback registered through addIccCallback. openPSAM returns early while it is
     * null, and the handler's PSAM cases call it.
     */
    private RfidIccInfoCallBack rfidIccInfoCallBack;

    /**
     * Private so that getInstance controls creation. The project name is read once here, so the
     * command set is fixed for the instance's lifetime.
     */
    private RfidReaderMange() {
        DeviceManager mDeviceManager = new DeviceManager();
        String mProjectName = mDeviceManager.getSettingProperty("pwv.project");
        if (TextUtils.equals(mProjectName, PROJECT_SQ610)) {
            isDT610 = true;
        }
        printCycleLog(4, TAG, "mProjectName : " + mProjectName + "   " + isDT610);
        // Only the battery, version and enable/disable commands are replaced. The reboot, PSAM and
        // LED frames keep their default form.
        if (isDT610) {
            defaultRequestData = "110100000000010300314360441100000000000000000000000101424154494E463F";
            //获取模块版本信息
            getModuleVersionInfoRequestData = "1101000000000103009E1B9F351100000000000000000000000101564552534F4E3F";
            //开启模块接收
            enableRFIDModuleRequestData = "110100000000010300AB46727C1200000000000000000000000101524644454e412131";
            //关闭模块接收
            disableRFIDRequestData = "1101000000000103003D76750B1200000000000000000000000101524644454e412130";
        }
    }

    public static RfidReaderMange getInstance() {
        if (instance == null) {
            instance = new RfidReaderMange();
        }
        return instance;
    }

    /**
     * Maps 21 to 100 linearly onto 0 to 100 and returns 0 for 0 to 20. Example: 60 gives round(40
     * * 1.25) = 50, 21 gives round(1.25) = 1, and 100 stays 100. Values outside 0 to 100 are
     * returned unchanged.
     */
    private int rescaleBatteryLevel(int temppower) {
        int res = 0;
        if (temppower >= 0 && temppower <= 20) {
            return res;
        }
        if (temppower > 20 && temppower <= 100) {
            try {
                res = Math.round((temppower - 20) * (100 / 80.0f));

            } catch (Exception e) {
                e.printStackTrace();
                res = temppower;
            }
            return res;
        }
        return temppower;
    }

    /**
     * Holds the manager through a WeakReference so queued messages do not keep it alive. Messages
     * run on the looper given to the constructor, which initialize sets to the main looper.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RfidReaderMange> mRfidReaderMangeWR;

        public MyHandler(RfidReaderMange rfidReaderMange, Looper looper) {
            super(looper);
            mRfidReaderMangeWR = new WeakReference<RfidReaderMange>(rfidReaderMange);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRfidReaderMangeWR.get() != null) {
                mRfidReaderMangeWR.get().onHandleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the main looper. It applies the results posted from worker threads and the serial
     * listener, updates the shared counters and flags, and schedules the next background poll.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case RequestBatteryInfoWhat:
                requestBatteryInfo();
                break;
            case RequestBatteryInfoFail:
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                resetData();
                boolean isNormal = isModuleIsNormal();
                LogHelper.e(TAG, "requestBatteryInfoFail:>>>>" + requestFlag + ">>isNormal:" + isNormal);
                String status = "3";
                // requestFlag 1 marks a one-shot read, whose failure goes only to mCallBack. The
                // background branch below updates the error counters and module status instead.
                if (requestFlag == 1) {
                    if (mCallBack != null) {
                        mCallBack.onFail(msg.arg1 + "", (String) msg.obj);
                    }
                } else {
                    addErrorCount++;
                    printCycleLog(4, TAG, "RequestBatteryInfoFail addErrorCount:" + addErrorCount + ">>" + isLastSuccess);
                    // Every third consecutive background failure after an earlier success, with
                    // code 3, 15 or 5, forces a reopen. Example: addErrorCount reaching 3 with
                    // arg1 15 clears isOpenSerial, so the next poll closes mSerialPortTool and
                    // opens again.
                    if (isLastSuccessFlag && addErrorCount % 3 == 0 && isLastSuccess && (msg.arg1 == 3
                            || msg.arg1 == 15 || msg.arg1 == 5)) {
                        isLastSuccess = false;
                        isOpenSerial = false;
                        isNeedCloseSerialPort = true;
                    }

                    if (!isNormal) {
                        status = "1";
                    }
                    // "1" (module not normal) is reported at once. "3" (module present but
                    // failing) is reported only on even error counts, and either only when it
                    // differs from the last status.
                    if (!TextUtils.equals(lastModuleStatusVal, status)
                            && (!isNormal || (isNormal
                            && addErrorCount % 2 == 0))) {
                        sendCallBackDataByHandle(ModuleStatusWhat, status);
                        lastModuleStatusVal = status;
                    }
                    // If the OTG node shows host mode is off, isOpenSerial is cleared so that the
                    // next poll runs openSerialPort, which enables host mode again.
                    if (isNormal) {
                        if (!DeviceHelper.getInstance().isEnableOtg(isDT610, defaultNodeName)) {
                            LogUtil.printLog(5, TAG, "Host 模式关闭");
                            isOpenSerial = false;
                        }
                    }
                }
                if (!isNormal || addErrorCount > 999) {
                    addErrorCount = 0;
                }
                // The retry after 1 s happens only while monitoring with the module present. When
                // the module is absent, the uevent observer restarts polling after it is attached
                // again.
                if (isStartActiveRequestBatteryInfo && isNormal) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, 1000);
                }
                // More than two tracked tools triggers closeSerialPortThread(false), which keeps
                // the current port open.
                if (mSerialPortToolList.size() > 2) {
                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                }
                break;
            case RequestBatteryInfoSuccess:
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                printCycleLog(4, TAG, requestFlag + ">>>RequestBatteryInfoSuccess:" + msg.obj + "\nisStartActiveRequestBatteryInfo:" + isStartActiveRequestBatteryInfo);
                // A one-shot read needs a Map payload to reach mCallBack; anything else follows
                // the background branch.
                if (requestFlag == 1 && msg.obj != null && msg.obj instanceof Map) {
                    if (mCallBack != null) {
                        mCallBack.onReadBatteryInfo((Map<String, Object>) msg.obj);
                    }
                } else {
                    addErrorCount = 0;
                    isLastSuccess = true;
                    // The "2" status is posted only when it differs from the last status.
                    // lastModuleStatusVal is set to "2" below in every case, so a later failure is
                    // compared against it.
                    if (!TextUtils.equals(lastModuleStatusVal, "2")) {
                        sendCallBackDataByHandle(ModuleStatusWhat, "2");
                    }
                    if (mActiveCallBack == null) {
                        printCycleLog(4, TAG, "mActiveCallBack is Null");
                    }
                    if (mActiveCallBack != null && msg.obj != null && msg.obj instanceof Map) {
                        printCycleLog(4, TAG, "onReadBatteryInfo Call Back .start:" + mActiveCallBack);
                        mActiveCallBack.onReadBatteryInfo((Map<String, Object>) msg.obj);
                    }
                }
                // Monitoring continues by re-posting RequestBatteryInfoWhat after intervalTime
                // (1000 ms); removing the previous message first keeps at most one poll queued.
                if (isStartActiveRequestBatteryInfo) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, intervalTime);
                }
                lastModuleStatusVal = "2";
                break;

            // Handled the same way as RequestBatteryInfoFail: one-shot failures go to mCallBack,
            // and background ones update the error counters, the status reports and the retry.
            case RequestBatteryInfoTimeOut:
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                resetData();
                isNormal = isModuleIsNormal();
                printCycleLog(6, TAG, "RequestBatteryInfoTimeOut" + requestFlag + ">>isNormal:" + isNormal);
                status = "3";
                if (requestFlag == 1) {
                    if (mCallBack != null) {
                        mCallBack.onFail(msg.arg1 + "", (String) msg.obj);
                    }
                } else {
                    addErrorCount++;
                    printCycleLog(4, TAG, "RequestBatteryInfoTimeOut addErrorCount:" + addErrorCount + ">>" + isLastSuccess);
                    if (isLastSuccessFlag && addErrorCount % 3 == 0 && isLastSuccess && (msg.arg1 == 3
                            || msg.arg1 == 15 || msg.arg1 == 5)) {
                        isLastSuccess = false;
                        isOpenSerial = false;
                        isNeedCloseSerialPort = true;
                    }
                    if (!isNormal) {
                        status = "1";
                    }
                    if (!TextUtils.equals(lastModuleStatusVal, status)
                            && (!isNormal || (isNormal && addErrorCount % 2 == 0))) {
                        sendCallBackDataByHandle(ModuleStatusWhat, status);
                        lastModuleStatusVal = status;
                    }
                    if (isNormal) {
                        if (!DeviceHelper.getInstance().isEnableOtg(isDT610, defaultNodeName)) {
                            LogUtil.printLog(5, TAG, "Host 模关闭");
                            isOpenSerial = false;
                        }
                    }
                }
                if (!isNormal || addErrorCount > 999) {
                    addErrorCount = 0;
                }
                if (isStartActiveRequestBatteryInfo && isNormal) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, 1000);
                }
                if (mSerialPortToolList.size() > 2) {
                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                }
                break;
            case OpenSerialPortWhat:
                printCycleLog(4, TAG, "openSerialPort Flag:" + openSerialPortFlag);
                openSerialPort();
                break;
            case ModuleStatusWhat:
                LogUtil.printLog(6, TAG, "onModuleStatus:" + (String) msg.obj);
                if (mActiveCallBack != null) {
                    mActiveCallBack.onModuleStatus((String) msg.obj);
                }
                break;
            // Closes the older ports on a background thread and keeps the one whose path matches
            // mSerialPortTool.
            case CloseSerialPortWhat:
                closeSerialPortThread(false);
                break;
            case RequestModuleVersionSuccess:
                LogUtil.printLog(6, TAG, "RequestModuleVersionSuccess:" + msg.obj);
                if (mRfidModuleVersionInfoCallBack != null) {
                    mRfidModuleVersionInfoCallBack.onVersionInfo((String) msg.obj);
                }
                break;
            case RequestModuleVersionFail:
            // Both failure codes report an empty string to the version callback.
            case RequestModuleVersionTimeOut:
                LogUtil.printLog(4, TAG, "RequestModuleVersionFail:" + msg.obj);
                if (mRfidModuleVersionInfoCallBack != null) {
                    mRfidModuleVersionInfoCallBack.onVersionInfo("");
                }
                break;
            case OPERATE_PSAM_SUCCESS:
                Log.e(TAG, "onHandleMessage: 333333333");
                // arg1 1 comes from a status-1 PSAM reply. The ports are closed off the main
                // thread, and the CLOSE_SERIAL_SUCCESS message it posts is handled by the next
                // branch, where it becomes onState(0).
                if (msg.arg1 == 1) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                LogHelper.e(TAG, "stopMonitorModuleInfo run");
                                isOpenSerial = false;
                                isSending = false;
                                closeSerialPort(null);
                                closeSerialPort(true);
                                LogUtil.printLog(TAG, "stopMonitorModuleInfo end:======================================");
                                sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, CLOSE_SERIAL_SUCCESS, null);
                                isOpeningPsam = false;
                                isOpenPsam = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (msg.arg1 == CLOSE_SERIAL_SUCCESS) {
                    rfidIccInfoCallBack.onState(0);
                } else {
                    // Any other PSAM success marks the PSAM as open; the plain success messages
                    // have a null obj, so only the ones carrying a body reach onCMD.
                    if (!isOpenPsam) {
                        isOpenPsam = true;
                    }
                    rfidIccInfoCallBack.onState(0);
                    if (msg.obj != null) {
                        rfidIccInfoCallBack.onCMD((String) msg.obj);
                    }

                }
                break;
            case OPERATE_PSAM_FAIL:
                rfidIccInfoCallBack.onState(-1);
                // Only a failure with status 0 clears isOpenPsam; other failure statuses leave it
                // as it was.
                if (msg.arg1 == 0) {
                    isOpenPsam = false;
                }
                break;
            // These four messages are posted only when serialPortStateListener was non-null at the
            // time of posting.
            case OPEN_SERIAL_SUCCESS:
                serialPortStateListener.onOpenState(true);
                break;
            case OPEN_SERIAL_FAIL:
                serialPortStateListener.onOpenState(false);
                break;
            case CLOSE_SERIAL_SUCCESS:
                serialPortStateListener.onCloseState(true);
                break;
            case CLOSE_SERIAL_FAIL:
                serialPortStateListener.onCloseState(false);
                break;

        }
    }

    /**
     * Runs closeSerialPort(boolean) on a new thread so that closing ports never blocks the main
     * looper.
     */
    private void closeSerialPortThread(final boolean isCloseAll) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                printCycleLog(4, TAG, "closeSerialPortThread Start");
                closeSerialPort(isCloseAll);
            }
        }).start();
    }

    /**
     * Resets all the port and sending flags even when the tool is null or the module is absent.
     * The port itself is closed only when the module reads as normal and the tool is non-null, so
     * calling it with null just resets the flags.
     */
    private void closeSerialPort(SerialPortTool mSerialPort) {
        try {
            LogUtil.printLog(TAG, "closeSerialPort item start");
            isOpenSerial = false;
            isOpenSerialIng = false;
            isNeedCloseSerialPort = false;
            isSending = false;
            boolean isModuleStatus = isModuleIsNormal();
            LogHelper.i(TAG, "ModuleStatus:" + isModuleStatus);
            if (isModuleStatus) {
                if (mSerialPort != null) {
                    boolean isClose = mSerialPort.close() == 0;
                    LogHelper.e(TAG, "close Serial Port:" + isClose);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理其他未关闭的串口 保留当前串口
     *
     * @param isCloseAll 全部关闭
     */
    private void closeSerialPort(boolean isCloseAll) {
        printCycleLog(4, TAG, "CloseSerialPort List Thread Start:" + isCloseAll);
        // With isCloseAll every entry is visited; otherwise the bound is size - 1, so the last,
        // newest entry is never visited. Each removal steps i and j back. Example: for [A, B, C]
        // with isCloseAll false, A and B are closed and removed in turn, leaving [C].
        for (int i = 0, j = isCloseAll ? mSerialPortToolList.size() : (mSerialPortToolList.size() - 1); i < j; i++) {
            try {
                if (mSerialPortToolList.get(i) != null) {
                    if (isCloseAll) {
                        mSerialPortToolList.get(i).cancelTimer();
                        mSerialPortToolList.get(i).closeSerial();
                        mSerialPortToolList.remove(i);
                        i--;
                        j--;
                    } else {
                        // A tool whose path matches the current port is kept and skipped.
                        if (mSerialPortTool != null && TextUtils.equals(mSerialPortToolList.get(i).getPathName(), mSerialPortTool.getPathName())) {
                            continue;
                        } else {
                            mSerialPortToolList.get(i).cancelTimer();
                            mSerialPortToolList.get(i).closeSerial();
                            mSerialPortToolList.remove(i);
                            i--;
                            j--;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取模块型号
     */
    public String getRfidModel() {
        // Returns "" until initialize has run; after that the model string depends only on
        // isDT610.
        if (isInitialize) {
            if (isDT610) {
                return "RFG91";
            }
            return "RFDT50";
        }
        return "";
    }

    /**
     * 初始化
     *
     * @param mContext 当前环境
     * @return 错误码
     */
    public int initialize(Context mContext) {
        // A second call returns 0 without changes. On a first call the handler and state are set
        // up before the isOpenSerialIng check, so the return of 9 still leaves the manager
        // initialized but skips the receiver registration. Exceptions are swallowed.
        try {
            LogPath.createDefaultFile(mContext);
            LogUtil.printLog(1, TAG, " initialize start:" + isInitialize);
            if (isInitialize) {
                return 0;
            }
            mHandler = new MyHandler(this, mContext.getMainLooper());
            this.mContext = mContext;
            isInitialize = true;
            isSending = false;
            iFistGet = true;
            batteryLevel = 0;
            batteryCounter = 0;
            isLastSuccess = false;
            if (isOpenSerialIng) {
                return 9;
            }
            openSerialPortFlag = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //检测充电状态
        if (isDT610) {
            try {
                // Registered only for isDT610. ACTION_BATTERY_CHANGED is a sticky broadcast, so
                // the receiver also runs at once with the current battery state.
                IntentFilter batteryStatusIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                mContext.registerReceiver(batteryStatusReceiver, batteryStatusIntentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 重置响应缓冲
     */
    private void resetData() {
        // Clears the frame reassembly state and isSending. It is called before each send and after
        // every reply or failure, so a stale partial frame never joins the next reply.
        Arrays.fill(totalResponseDataBuff, (byte) 0);
        currentResponseLen = 0;
        responseDataBuff = new byte[0];
        isSending = false;
    }

    /**
     * 打开串口
     *
     * @return 错误码
     */
    private int openSerialPort() {
        // Blocks its caller for at least one second. It returns 5 when the module is absent, and
        // otherwise returns the code from SerialPortTool.openSerialPort after enabling host mode
        // and trying /dev/ttyUSB0 to /dev/ttyUSB10. Both 0 and 1 from enableOtg count as success.
        int respon = -1;
        try {
            boolean isNormal = isModuleIsNormal();
            printCycleLog(1, TAG, "ModuleIsNormal:" + isNormal);
            if (!isNormal) {
                return 5;
            }
            isOpenSerialIng = true;
            respon = DeviceHelper.getInstance().enableOtg(isDT610, true, defaultNodeName, enableOtgHost);
            printCycleLog(4, TAG, "enableOtg:" + respon);
            if (respon != 0 && respon != 1) {
                respon = 8;
                isOpenSerial = false;
                isOpenSerialIng = false;
            }
            //等待模块开启完成
            SystemClock.sleep(1000);
            mSerialPortTool = new SerialPortTool();
            List<String> pathNames = new ArrayList<String>();
            for (int i = 0; i < 11; i++) {
                pathNames.add("/dev/ttyUSB" + i);
            }
            respon = mSerialPortTool.openSerialPort(pathNames, defaultSpeed);
            printCycleLog(1, TAG, "openSerialPort:" + respon);

            isOpenSerial = (respon == 0);
            if (isOpenSerial) {
                mSerialPortTool.setOnListener(mSerialPortListener);
                if (serialPortStateListener != null) {
                    sendCallBackDataByHandle(OPEN_SERIAL_SUCCESS, null);
                }
                // The previous tool's timer callbacks are removed so that its pending timeout
                // cannot call onFail after the new port has taken over.
                if (mSerialPortToolList.size() > 0) {
                    try {
                        mSerialPortToolList.get(mSerialPortToolList.size() - 1).removeTimerCallbacks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mSerialPortToolList.add(mSerialPortTool);
            } else {
                if (serialPortStateListener != null) {
                    sendCallBackDataByHandle(OPEN_SERIAL_FAIL, null);
                }
            }
            isOpenSerialIng = false;
        } catch (Exception e) {
            e.printStackTrace();
            isOpenSerial = false;
            if (serialPortStateListener != null) {
                sendCallBackDataByHandle(OPEN_SERIAL_FAIL, null);
            }
            printCycleLog(4, TAG, "openSerialPort EE:" + respon);
        }
        return respon;
    }

    /**
     * 读取一次电池信息
     *
     * @param timeOut   超时时间秒
     * @param mCallBack 回调 异步
     */
    private void readBatteryInfo(int timeOut, RfidReaderMangeCallBack mCallBack) {
        // One-shot read with a caller-chosen timeout: it fails at once with 10 when uninitialized
        // or 9 while a send is pending. If the port is closed it only posts OpenSerialPortWhat and
        // sends nothing itself.
        try {
            if (!isInitialize) {
                if (mCallBack != null) {
                    mCallBack.onFail("10", getErrorMessage(10));
                }
                return;
            }
            if (isSending) {
                if (mCallBack != null) {
                    mCallBack.onFail("9", getErrorMessage(9));
                }
                return;
            }
            requestFlag = 1;
            if (mHandler != null) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
            }
            this.mCallBack = mCallBack;
            this.timeOut = timeOut;
            if (isOpenSerial) {
                readBatteryInfoRequest();
            } else {
                if (!isOpenSerialIng) {
                    if (mHandler != null) {
                        openSerialPortFlag = 2;
                        mHandler.sendEmptyMessage(OpenSerialPortWhat);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3,
                    getErrorMessage(3));
        }
    }

    /**
     * 发送电池信息请求
     */
    private void readBatteryInfoRequest() {
        // Sends the battery command on the current tool and starts the timeout. A non-zero send
        // result is reported as a failure with that same code.
        LogHelper.e(TAG, "readBatteryInfoRequest start");
        try {
            resetData();
            byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
            int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            LogHelper.e(TAG, "sendBuffData:" + iRet);
            if (iRet == 0) {
                reStartTimer(timeOut);
                isSending = false;
            } else {
                sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "readBatteryInfoRequest EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3,
                    getErrorMessage(3));
        }
    }

    public void enableLog(boolean isDebug) {
        LogHelper.enableLog(isDebug);
    }

    /**
     * 读取一次电池信息
     *
     * @param mCallBack 回调 异步
     */
    private void readBatteryInfo(RfidReaderMangeCallBack mCallBack) {
        // One-shot read with a fixed 1 s timeout. It fails with 10 when uninitialized or 9 while a
        // send is pending; otherwise it hands off to requestBatteryInfo(1).
        try {
            if (!isInitialize) {
                if (mCallBack != null) {
                    mCallBack.onFail("10", getErrorMessage(10));
                }
                return;
            }

            if (!isSending) {
                requestFlag = 1;
                if (mHandler != null) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                }
                this.mCallBack = mCallBack;
                this.timeOut = 1;
                requestBatteryInfo(1);
            } else {
                if (mCallBack != null) {
                    mCallBack.onFail("9", getErrorMessage(9));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, 3,
                    getErrorMessage(3));
        }
    }

    /**
     * 开始后台持续监听
     *
     * @param mActiveCallBack 后台自动回调
     */
    public int startMonitorModuleInfo(RfidReaderMangeModuleInfoCallBack mActiveCallBack) {
        // Returns -1 when uninitialized. Otherwise it returns 0; a second call while already
        // monitoring keeps the first callback. It starts the pogo status observer and then the
        // first poll, after which the handler keeps the poll cycle going.
        LogUtil.printLog(TAG, "startMonitorModuleInfo:" + isInitialize);
        if (!isInitialize) {
            return -1;
        }
        if (isStartActiveRequestBatteryInfo) {
            return 0;
        }
        this.mActiveCallBack = mActiveCallBack;
        isStartActiveRequestBatteryInfo = true;
        startModuleStatus();
        requestBatteryInfo();
        return 0;
    }

    /**
     * 停止主动监听模组信息
     */
    public void stopMonitorModuleInfo() {
        // Does nothing unless initialized and monitoring. It queues the disable command, resets
        // the counters and saved values, stops the handler's poll messages, and closes every port
        // on a new thread.
        LogUtil.printLog(TAG, "stopMonitorModuleInfo  start "+isInitialize+">>"+isStartActiveRequestBatteryInfo);
        try {
            if (!isInitialize || !isStartActiveRequestBatteryInfo) {
                return;
            }
            disableRFIDModule();
            isLastSuccess = false;
            requestFlag = 0;
            isStartActiveRequestBatteryInfo = false;
            batteryCounter = 0;
            batteryLevel = 0;
            iFistGet = true;
            if (mPowerPercentList != null) {
                mPowerPercentList.clear();
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Saves the stop time and lastPercent under fixed preference keys before lastPercent
            // is zeroed.
            ConfigPrefsTool.putLong(mContext, "lastRfidBatteryTimeMillis", currentTimeMillis);
            ConfigPrefsTool.putInt(mContext, "lastRfidBattery", lastPercent);
            LogUtil.printLog(TAG, "convertPower stopMonitorModuleInfo currentTimeMillis:" + currentTimeMillis
                    + ">>lastPercent:" + lastPercent);
            lastPercent = 0;
            mErrorPowerCount = 0;
            addErrorCount = 0;
            resetData();
            if (mHandler != null) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                ThreadPool.getInstantiation().stopThreadPool();
            }

            // Closing runs on its own thread, and the port-state listener is called directly from
            // that thread rather than through mHandler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        LogHelper.e(TAG, "stopMonitorModuleInfo run");
                        isOpenSerial = false;
                        isSending = false;
                        closeSerialPort(null);
                        closeSerialPort(true);
                        if (serialPortStateListener != null) {
                            serialPortStateListener.onCloseState(true);
                        }
                        LogUtil.printLog(TAG, "stopMonitorModuleInfo end:======================================");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the attach-event node exists and the trimmed "File-" property for the pogo id
     * path equals "0". Any exception counts as not normal.
     */
    private boolean isModuleIsNormal() {
        try {
            File isFile = new File(getPogoidEventPogoid());
            if (isFile.exists()) {
                DeviceManager mDeviceManager = new DeviceManager();
                String value = mDeviceManager.getSettingProperty("File-" + getPogoidPogoid());
                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else {
                    value = value.trim();
                }
                if (TextUtils.equals(value, "0")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Posts the current module status once, then registers a UEventObserver for the pogo event
     * device path. If the node is missing or anything throws, it posts "-1" instead.
     */
    private void startModuleStatus() {
        String status = "0";
        LogHelper.w(TAG, "ModuleStatus      start ModuleStatus");
        try {
            File isFile = new File(getPogoidEventPogoid());
            if (isFile.exists()) {
                LogUtil.printLog(TAG, "ModuleStatus UEventObserver to node start");
                final DeviceManager mDeviceManager = new DeviceManager();
                String value = mDeviceManager.getSettingProperty("File-" + getPogoidPogoid());
                LogHelper.w(TAG, "ModuleStatus      status:" + value);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else {
                    value = value.trim();
                }

                status = (TextUtils.equals(value, "0") ? "0" : "1");
                if (!TextUtils.equals(status, lastModuleStatusVal)) {
                    sendCallBackDataByHandle(ModuleStatusWhat, status);
                    lastModuleStatusVal = status;
                }
                // On each matching uevent the status is re-read. While monitoring, a detach turns
                // host mode off; an attach clears isOpenSerial and posts an immediate poll, and a
                // detach posts CloseSerialPortWhat.
                new UEventObserver() {
                    @Override
                    public void onUEvent(UEvent event) {
                        String temp = mDeviceManager.getSettingProperty("File-" + getPogoidPogoid());
                        // Line breaks of any kind are stripped before trimming so that the
                        // property value compares exactly with "0".
                        String status = temp.replaceAll("\n\r", "").replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
                        LogHelper.w(TAG, "ModuleStatus       status:" + status + "???isStart:" + isStartActiveRequestBatteryInfo);
                        temp = TextUtils.isEmpty(status) ? "" : status.trim();
                        boolean isModuleIsNormal = TextUtils.equals(temp, "0");
                        status = isModuleIsNormal ? "0" : "1";
                        if (!TextUtils.equals(status, lastModuleStatusVal)) {
                            sendCallBackDataByHandle(ModuleStatusWhat, status);
                            lastModuleStatusVal = status;
                        }
                        if (isStartActiveRequestBatteryInfo) {
                            if (!isModuleIsNormal) {
                                addErrorCount = 0;
                                int enableOtg = DeviceHelper.getInstance().enableOtg(isDT610, false, defaultNodeName, disableOtgHost);
                                LogUtil.printLog(1, TAG, "ModuleStatus enableOtg false:" + enableOtg);
                            }
                            if (mHandler != null) {
                                if (isModuleIsNormal) {
                                    isOpenSerial = false;
                                    // isSending is cleared only when the previous attach event was
                                    // more than 1.5 s ago, so a burst of events does not drop a
                                    // request that is still in flight.
                                    if (System.currentTimeMillis() - lastStartModule > 1500) {
                                        LogHelper.w("ModuleStatus","isSending = false");
                                        isSending = false;
                                    }
                                    lastStartModule = System.currentTimeMillis();
                                    mHandler.removeMessages(RequestBatteryInfoWhat);
                                    mHandler.sendEmptyMessage(RequestBatteryInfoWhat);
                                } else {
                                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                                }
                            }
                        }
                    }
                }.startObserving("DEVPATH=" + getPogoidEvent());
                return;
            } else {
                LogHelper.w(TAG, "ModuleStatus UEventObserver NO node");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogHelper.w(TAG, "UEventObserver EE:" + e.toString());
        }
        // Posts "-1" without updating lastModuleStatusVal, so a later "0" or "1" is still treated
        // as a change.
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = ModuleStatusWhat;
            msg.obj = "-1";
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The path pairs below are chosen by isDT610. The isDT610 variant uses the same file both as
     * the existence check and as the value source.
     */
    private final String mPogoidEventPogoid_53S = "/sys/devices/virtual/pogoid_event/pogoid_event/pogoid";
    private final String mPogoidEventPogoid_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    private String getPogoidEventPogoid() {
        return isDT610 ? mPogoidEventPogoid_610 : mPogoidEventPogoid_53S;
    }

    private final String mPogoidPogoid_53S = "/sys/class/pogo/pogo_pin/pogo_id";
    private final String mPogoidPogoid_610 = "/sys/kernel/oem_urv/pogo/backup_pogo_attach_detach";

    private String getPogoidPogoid() {
        return isDT610 ? mPogoidPogoid_610 : mPogoidPogoid_53S;
    }

    private final String mPogoidEvent_53S = "/devices/virtual/pogoid_event/pogoid_event";
    private final String mPogoidEvent_610 = "/devices/virtual/backpogo_event_class/backpogo_event";

    private String getPogoidEvent() {
        return isDT610 ? mPogoidEvent_610 : mPogoidEvent_53S;
    }

    /**
     * Background poll, with requestFlag 0 so that results go to the monitor callback. It does
     * nothing while a port open or a send is pending; the pending reply or timeout schedules the
     * next poll.
     */
    private void requestBatteryInfo() {
        printCycleLog(1, TAG, "requestBatteryInfo Start:" + isOpenSerial
                + ">>isOpenSerialIng:" + isOpenSerialIng + ">>isSending:" + isSending);
        requestFlag = 0;
        if (isOpenSerialIng || isSending) {
            return;
        }
        // Runs on a pooled thread because openSerialPort sleeps and the serial send may block.
        ThreadPool.getInstantiation().addParallelTask(new Runnable() {

            @Override
            public void run() {
                try {
                    printCycleLog(4, TAG, "Thread Start:" + isOpenSerial + ">>" + isNeedCloseSerialPort);
                    recordReadCounter++;
                    int iRet = -1;
                    if (!isOpenSerial) {
                        // Set by the failure handler's reset branch: the old tool is closed before
                        // a new one is opened.
                        if (isNeedCloseSerialPort) {
                            closeSerialPort(mSerialPortTool);
                        }
                        iRet = openSerialPort();
                        printCycleLog(4, TAG, "requestBatteryInfo openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet,
                                    getErrorMessage(iRet));
                            return;
                        }
                        isOpenSerial = (iRet == 0);
                    }

                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        resetData();
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
                        // isSending is raised before the send so that any other poll arriving
                        // meanwhile returns at the early check.
                        isSending = true;
                        iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                requestDataBuff.length);
                        printCycleLog(4, TAG, "requestBatteryInfo sendBuffData:" + iRet);
                        if (iRet == 0) {
                            // The 1 s timer is started after isSending is set; when it expires
                            // the tool calls onFail.
                            reStartTimer(1);
                            timeOut = 1;
                        } else {
                            resetData();
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet,
                                    getErrorMessage(iRet));
                        }
                    } else {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, 5,
                                getErrorMessage(5));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "requestBatteryInfo ee:" + e.toString());
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 3,
                            getErrorMessage(3));
                }
                // Wraps the poll counter so that the modulo check in printCycleLog keeps working
                // on long runs.
                if (recordReadCounter > 100000) {
                    LogUtil.printLog(TAG, "recordReadCounter:" + recordReadCounter);
                    recordReadCounter = 0;
                }
            }
        });
    }

    /**
     * 请求获取电池电量信息
     */
    private void requestBatteryInfo(final int requestFlag) {
        // Same flow as the background poll, but with the caller's requestFlag (1 from
        // readBatteryInfo), so results go to mCallBack. It does not count toward
        // recordReadCounter.
        LogHelper.i(TAG, "requestBatteryInfo Start:" + isOpenSerial + ">>isOpenSerialIng:" + isOpenSerialIng
                + ">>isSending:" + isSending);
        this.requestFlag = requestFlag;
        if (isOpenSerialIng || isSending) {
            return;
        }
        ThreadPool.getInstantiation().addParallelTask(new Runnable() {

            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "Thread Start:" + isOpenSerial + ">>" + isNeedCloseSerialPort);
                    int iRet = -1;
                    if (!isOpenSerial) {
                        if (isNeedCloseSerialPort) {
                            closeSerialPort(mSerialPortTool);
                        }
                        iRet = openSerialPort();
                        LogHelper.e(TAG, "read openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet,
                                    getErrorMessage(iRet));
                            return;
                        }
                        isOpenSerial = (iRet == 0);
                    }

                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        resetData();
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
                        isSending = true;
                        iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                requestDataBuff.length);
                        LogHelper.e(TAG, "sendBuffData:" + iRet);
                        if (iRet == 0) {
                            reStartTimer(1);
                            timeOut = 1;
                        } else {
                            resetData();
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet,
                                    getErrorMessage(iRet));
                        }
                    } else {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, 5,
                                getErrorMessage(5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "requestBatteryInfo ee:" + e.toString());
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, 3,
                            getErrorMessage(3));
                }
            }
        });
    }

    /**
     * The three helpers post to the main looper; the long form uses a delay so that
     * getModuleVersion can schedule its timeout.
     */
    private void sendCallBackDataByHandle(int what, Object obj) {
        if (mHandler != null) {
            LogHelper.w(TAG, "sendCallBackDataByHandle:1 ");
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    private void sendCallBackDataByHandle(int what, int suc, String obj) {
        if (mHandler != null) {
            LogHelper.w(TAG, "sendCallBackDataByHandle:2");
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = suc;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }

    private void sendCallBackDataByHandle(int what, int suc, String obj, long delayMillis) {
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = suc;
            msg.obj = obj;
            mHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    /**
     * 通过错误码获取错误信息描述
     */
    public String getErrorMessage(int error) {
        String errMsg = "";
        switch (error) {
            case 0: {
                errMsg = "Success";
                break;
            }
            case 1: {
                errMsg = "Invalid parameter";
                break;
            }
            case 2: {
                errMsg = "Permission denied";
                break;
            }
            case 3: {
                errMsg = "Io Exception";
                break;
            }
            case 4: {
                errMsg = "Parameter error";
                break;
            }
            case 5: {
                errMsg = "Not connected";
                break;
            }
            case 6: {
                errMsg = "Failed to send";
                break;
            }
            case 7: {
                errMsg = "Parameter empty";
                break;
            }
            case 8: {
                errMsg = "Host model open failed";
                break;
            }
            case 9: {
                errMsg = "Device busy";
                break;
            }
            case 10: {
                errMsg = "Uninitialized";
                break;
            }
            case 11: {
                errMsg = "Data Format Error";
                break;
            }
            case 12: {
                errMsg = "CRC verification failed";
                break;
            }
            case 13: {
                errMsg = "Response error";
                break;
            }
            case 14: {
                errMsg = "Response data error";
                break;
            }
            case 15: {
                errMsg = "Time out";
                break;
            }
            default: {
                errMsg = "Unknown error";
                break;
            }
        }

        return errMsg;
    }

    /**
     * Reports -1 until a port has been opened.
     */
    public int getCurrentSpeed() {
        if (mSerialPortTool != null) {
            return mSerialPortTool.getCurrentSpeed();
        }
        return -1;
    }

    public String getCurrentPathName() {
        if (mSerialPortTool != null) {
            return mSerialPortTool.getPathName();
        }
        return "";
    }

    /**
     * Stops the current tool's timeout; the success and failure handlers call it so that no late
     * onFail follows a finished request.
     */
    private void cancelTimer() {
        LogHelper.w(TAG, "cancelTimer...");
        if (mSerialPortTool != null) {
            mSerialPortTool.cancelTimer();
        }
    }

    /**
     * Cancels before starting, so only one timeout runs per tool at a time.
     */
    private void reStartTimer(int timeOut) {
        LogHelper.w(TAG, "reStartTimer...");
        if (mSerialPortTool != null) {
            mSerialPortTool.cancelTimer();
            mSerialPortTool.startTimer(timeOut);
        }
    }

    /**
     * 重启模组
     */
    public void rebootModule() {
        // Queued as a serial task. It opens the port if needed and sends the reboot command
        // without waiting for a reply; every failure is only logged.
        LogUtil.printLog(TAG, "rebootModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {

            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "rebootModule Thread Start ");
                    int iRet = -1;
                    if (!isOpenSerial) {
                        iRet = openSerialPort();
                        LogUtil.printLog(TAG, "read reboot openSerialPort:" + iRet);
                        if (iRet != 0) {
                            return;
                        }
                        isOpenSerial = (iRet == 0);
                    }
                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(rebootModuleRequestData);
                        iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                requestDataBuff.length);
                        LogUtil.printLog(TAG, "rebootModule sendBuffData:" + iRet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "rebootModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * 启用RFID模块
     */
    public void enableRFIDModule() {
        // Waits two seconds when the port is closed but does not open it itself. The command is
        // sent only if another path has opened the port by then.
        LogUtil.printLog(TAG, "enableRFIDModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {

            @Override
            public void run() {
                if (!isOpenSerial) {
                    SystemClock.sleep(2000);
                }
                try {
                    LogHelper.e(TAG, "enableRFIDModule Thread Start ");
                    int iRet = -1;
                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        if (isOpenSerial) {
                            byte[] requestDataBuff = ByteUtil.hexString2Bytes(enableRFIDModuleRequestData);
                            iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                    requestDataBuff.length);
                            LogUtil.printLog(TAG, "enableRFIDModule sendBuffData:" + iRet);
                            if (iRet != 0) {
                                LogUtil.printLog(TAG, "enableRFIDModule send fail iRet == " + iRet);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "enableRFIDModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * 关闭模组接收功能
     */
    public void disableRFIDModule() {
        // Returns silently when uninitialized, the module is absent, or the port is closed; send
        // failures are only logged.
        LogUtil.printLog(TAG, "disableRFIDModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {

            @Override
            public void run() {
                if (!isInitialize) {
                    return;
                }
                try {
                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        if (isOpenSerial) {
                            byte[] requestDataBuff = ByteUtil.hexString2Bytes(disableRFIDRequestData);
                            int iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                    requestDataBuff.length);
                            LogUtil.printLog(TAG, "disableRFIDModule sendBuffData:" + iRet);
                            if (iRet != 0) {
                                LogUtil.printLog(TAG, "disableRFIDModule send fail iRet == " + iRet);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "disableRFIDModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * Opens the port if needed and then sends the version request. A reply must arrive within 1000
     * ms, or the delayed RequestModuleVersionTimeOut reports "" to the callback.
     */
    public void getModuleVersion(RfidModuleVersionInfoCallBack mRfidModuleVersionInfoCallBack) {
        LogUtil.printLog(TAG, "getModuleVersion Start..");
        this.mRfidModuleVersionInfoCallBack = mRfidModuleVersionInfoCallBack;
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {

            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "getModuleVersion Thread Start ");
                    int iRet = -1;
                    if (!isOpenSerial) {
                        iRet = openSerialPort();
                        LogUtil.printLog(TAG, "read openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestModuleVersionFail, 15, getErrorMessage(15));
                            return;
                        }
                        isOpenSerial = (iRet == 0);
                    }

                    boolean isNormal = isModuleIsNormal();
                    if (isNormal) {
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(getModuleVersionInfoRequestData);
                        iRet = mSerialPortTool.sendBuffData(requestDataBuff,
                                requestDataBuff.length);
                        LogHelper.w(TAG, "getModuleVersion sendBuffData:" + iRet);
                        if (iRet == 0) {
                            if (mHandler != null) {
                                mHandler.removeMessages(RequestModuleVersionTimeOut);
                                sendCallBackDataByHandle(RequestModuleVersionTimeOut, 15, getErrorMessage(15), 1000);
                            }

                        } else {
                            sendCallBackDataByHandle(RequestModuleVersionFail, 6,
                                    getErrorMessage(6));
                        }
                    } else {
                        sendCallBackDataByHandle(RequestModuleVersionFail, 5,
                                getErrorMessage(5));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "getModuleVersion ee:" + e.toString());
                }
            }
        });
    }

    public void setEnableLog(boolean enableLog) {
        // Sets the LogHelper flag directly, whereas enableLog goes through LogHelper.enableLog.
        LogHelper.DEBUG = enableLog;
    }

    /**
     * 周期打印日志
     */
    private void printCycleLog(int logLevel, String tag, String msg) {
        // Because recordReadCounter stays fixed during a poll, every printCycleLog call within
        // that poll uses the same sink.
        if (recordReadCounter % PrintLogCycleCounter == 0) {
            LogUtil.printLog(logLevel, tag, msg);
        } else {
            LogHelper.print(logLevel, tag, msg);
        }
    }

    /**
     * The disable command is queued before the isInitialize check; its task itself returns if
     * isInitialize is already false when it runs.
     */
    public void release() {
        LogUtil.printLog(TAG, "release:" + isInitialize + "======================================");
        disableRFIDModule();
        if (!isInitialize) {
            return;
        }
        isLastSuccess = false;
        // Clearing instance means any holder of the old reference keeps an uninitialized manager
        // with no handler.
        instance = null;
        isInitialize = false;
        requestFlag = 0;
        isStartActiveRequestBatteryInfo = false;
        batteryCounter = 0;
        batteryLevel = 0;
        iFistGet = true;
        mPowerPercentList.clear();
        long currentTimeMillis = System.currentTimeMillis();
        ConfigPrefsTool.putLong(mContext, "lastRfidBatteryTimeMillis", currentTimeMillis);
        ConfigPrefsTool.putInt(mContext, "lastRfidBattery", lastPercent);
        LogUtil.printLog(TAG, "convertPower release currentTimeMillis:" + currentTimeMillis
                + ">>lastPercent:" + lastPercent);
        lastPercent = 0;
        mErrorPowerCount = 0;
        addErrorCount = 0;
        resetData();
        if (mHandler != null) {
            mHandler.removeMessages(RequestBatteryInfoWhat);
            mHandler.removeMessages(RequestBatteryInfoTimeOut);
            // removeCallbacksAndMessages(null) drops every pending message, so no callback fires
            // after release returns. The handler is then set to null, and later posts are ignored.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            ThreadPool.getInstantiation().stopThreadPool();
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "release run");
                    isOpenSerial = false;
                    isSending = false;
                    // Host mode is turned off before the ports are closed; this runs on its own
                    // thread.
                    int enableOtg = DeviceHelper.getInstance().enableOtg(isDT610, false, defaultNodeName, disableOtgHost);
                    LogHelper.e(TAG, "disableOtg:" + enableOtg);
                    closeSerialPort(null);
                    closeSerialPort(true);
                    LogUtil.printLog(TAG, "release end:======================================");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        if (mContext != null) {
            try {
                // Unregistering throws when the receiver was never registered, as when isDT610 is
                // false; the catch absorbs that.
                mContext.unregisterReceiver(batteryStatusReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isOpenPsam is set by the first PSAM success message and gates every other PSAM call.
     * isOpeningPsam guards openPSAM while its thread runs.
     */
    private boolean isOpenPsam;
    private boolean isOpeningPsam;

    /**
     * Refused without a callback or initialization, while monitoring, or while opening or already
     * open. The port is opened and the open command sent on a new thread; the result comes back
     * through the receive path as an OPERATE_PSAM_* message.
     */
    public void openPSAM() {
        if (rfidIccInfoCallBack == null || !isInitialize) {
            LogUtil.printLog(TAG, "openPSAM:no callback or Not initialized");
            return;
        }
        if (isStartActiveRequestBatteryInfo) {
            LogUtil.printLog(TAG, "openPSAM:getting battery info,please stop it first");
            return;
        }
        if (isOpeningPsam) {
            LogUtil.printLog(TAG, "openPSAM:opening psam");
            return;
        }
        if (isOpenPsam) {
            LogUtil.printLog(TAG, "openPSAM: psam opened");
            return;
        }
        isOpeningPsam = true;
        //先打开串口
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isOpenSerial) {
                    openSerialPort();
                }
                if (!isOpenSerial) {
                    isOpeningPsam = false;
                    LogUtil.printLog(TAG, "openPSAM:open serial fail");
                    return;
                }


                byte[] requestDataBuff;
                int iRet;
                requestDataBuff = ByteUtil.hexString2Bytes(openPsamCmd);
                iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                Log.e(TAG, "openPSAM: " + iRet);
                if (iRet != 0) {
                    rfidIccInfoCallBack.onState(-1);
                    Log.e(TAG, "openPSAM: 打开pasm失败");
                }

                isOpeningPsam = false;
            }
        }).start();

    }

    /**
     * Must be called before openPSAM, which returns early without it.
     */
    public void addIccCallback(RfidIccInfoCallBack rfidIccInfoCallBack) {

        this.rfidIccInfoCallBack = rfidIccInfoCallBack;
    }

    /*
    检测PSAM卡指令
     */
    public void detectPSAM() {
        // Sends on the caller's thread and only after isOpenPsam is set. A send failure calls
        // onState(-1) directly; the module's reply arrives later as an OPERATE_PSAM_* message. The
        // PSAM commands below follow the same pattern.
        if (isOpenPsam) {
            int iRet;
            byte[] requestDataBuff;//检测PSAM卡
            requestDataBuff = ByteUtil.hexString2Bytes(detectPsamCmd);
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "detectPSAM: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "detectPSAM: 打开pasm失败");
            }

        }
    }

    /*
    激活PSAM卡指令
     */
    public void activePSAM() {
        if (isOpenPsam) {
            int iRet;
            byte[] requestDataBuff;
            requestDataBuff = ByteUtil.hexString2Bytes(activePsamCmd);
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "activePSAM: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "activePSAM: activePSAM失败");
            }

        }
    }

    /*
    通知下电PSAM卡
     */
    public void deActivePSAM() {
        if (isOpenPsam) {
            int iRet;
            byte[] requestDataBuff;
            requestDataBuff = ByteUtil.hexString2Bytes(deactivePasmCmd);
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "deActivePSAM: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "deActivePSAM: 检测pasm失败");
            }

        }
    }

    /*
    透传
     */
    public void exPSAMCmd(byte cla, byte[] data) {
        // Wraps the caller's bytes in a full frame through SE_APDU before sending.
        if (isOpenPsam) {
            int iRet;
            byte[] requestDataBuff;
            requestDataBuff = SE_APDU(cla, data);
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "exPSAMCmd: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "exPSAMCmd: 检测pasm失败");
            }

        }
    }

    /*
    关闭PSAM卡
     */
    public void closePSAM() {
        // The module's status-1 reply to this command leads the handler to close every serial port
        // and clear the PSAM flags.
        if (isOpenPsam) {
            int iRet;
            byte[] requestDataBuff;
            requestDataBuff = ByteUtil.hexString2Bytes(closePsamCmd);
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "closePSAM: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "closePSAM: 关闭pasm失败");
            }

        }
    }

    /**
     * 控制指示灯
     *
     * @param light1 灯1的输出状态
     * @param light2 灯2的输出状态
     */
    public void controlLed(byte light1, byte light2) {
        // Sent only while a port is open. The 12-byte body is four fixed bytes followed by two
        // four-byte items, each ending in one light value; the CRC of those 12 bytes goes between
        // the header and the body, making an 18-byte frame.
        if (isOpenSerial) {
            int iRet;
            byte[] tCmd = ByteUtil.hexString2Bytes("02699601");
            byte[] temp0 = ByteUtil.hexString2Bytes("0A000600");
            byte[] light1Buff = new byte[]{(byte) 0xD0, 0x00, 0x01, light1};
            byte[] light2Buff = new byte[]{(byte) 0xD0, 0x00, 0x01, light2};
            byte[] requestDataBuff = new byte[temp0.length + light1Buff.length + light2Buff.length];
            System.arraycopy(temp0, 0, requestDataBuff, 0, temp0.length);
            System.arraycopy(light1Buff, 0, requestDataBuff, temp0.length, light1Buff.length);
            System.arraycopy(light2Buff, 0, requestDataBuff, light1Buff.length + temp0.length, light2Buff.length);

            byte[] temp1 = ByteUtil.hexString2Bytes(ByteUtil.CrcCall(requestDataBuff));
            byte[] tempDataBuff = new byte[4 + 2 + requestDataBuff.length];
            System.arraycopy(tCmd, 0, tempDataBuff, 0, tCmd.length);
            System.arraycopy(temp1, 0, tempDataBuff, tCmd.length, 2);
            System.arraycopy(requestDataBuff, 0, tempDataBuff, tCmd.length + temp1.length, requestDataBuff.length);
            System.out.println("requestDataBuff:" + ByteUtil.bytes2HexString(tempDataBuff));

            requestDataBuff = tempDataBuff;
            iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            Log.e(TAG, "controlLed: " + iRet);
            if (iRet != 0) {
                rfidIccInfoCallBack.onState(-1);
                Log.e(TAG, "controlLed: led fail");
            }

        }
    }

    /**
     * Refused while monitoring and skipped when a port is already open; the open runs on a new
     * thread and reports through the OPEN_SERIAL_* messages.
     */
    public void openPort() {
        if (isStartActiveRequestBatteryInfo) {
            LogUtil.printLog(TAG, "openPort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                openSerialPort();
            }
        }).start();
    }

    /**
     * Refused while monitoring. When a port is open, every tracked port is closed on a new thread,
     * and CLOSE_SERIAL_SUCCESS is posted if a listener is set.
     */
    public void closePort() {
        if (isStartActiveRequestBatteryInfo) {
            LogUtil.printLog(TAG, "openPort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    isOpenSerial = false;
                    isSending = false;
                    closeSerialPort(null);
                    closeSerialPort(true);
                    if (serialPortStateListener != null) {
                        sendCallBackDataByHandle(CLOSE_SERIAL_SUCCESS, null);
                    }
                }
            }).start();
        }
    }

    /**
     * 组装一个完整的透传指令
     */
    public static byte[] SE_APDU(byte cla, byte[] cmd) {
        // Frame layout: header, 2-byte CRC, 2-byte big-endian body length, body. The body is 13
        // 05, then D0 00 01 cla, then D1 plus the 2-byte data length plus the data. Example: 5
        // data bytes give a 14-byte body, length 00 0E, and a 22-byte frame.
        byte[] tCmd = ByteUtil.hexString2Bytes("02699601");
        byte[] temp0 = new byte[]{(byte) 0xD0, 0x00, 0x01, cla};
        byte[] temp1 = new byte[3 + cmd.length];//标签+长度+数据
        String len = Integer.toHexString(cmd.length);
        //长度不够4位补0
        len = ByteUtil.addZeroToLeft(len, 4);
        byte[] temp2 = ByteUtil.hexString2Bytes(len);
        temp1[0] = (byte) 0xD1;
        System.arraycopy(temp2, 0, temp1, 1, 2);
        System.arraycopy(cmd, 0, temp1, 3, cmd.length);
        byte[] temp3 = new byte[]{0x13, 0x05};//命令和指令索引
        byte[] temp4 = new byte[temp3.length + temp0.length + temp1.length];//命令
        System.arraycopy(temp3, 0, temp4, 0, temp3.length);
        System.arraycopy(temp0, 0, temp4, temp3.length, temp0.length);
        System.arraycopy(temp1, 0, temp4, temp3.length + temp0.length, temp1.length);

        byte[] temp5 = ByteUtil.bigEndianConvert(temp4.length, 2);
        byte[] temp6 = new byte[temp5.length + temp4.length];
        System.arraycopy(temp5, 0, temp6, 0, temp5.length);
        System.arraycopy(temp4, 0, temp6, temp5.length, temp4.length);
        // The CRC covers the length bytes followed by the body, matching the check that the
        // receive path applies to incoming frames.
        byte[] temp7 = ByteUtil.hexString2Bytes(ByteUtil.CrcCall(temp6));

        byte[] requestDataBuff = new byte[4 + 2 + 2 + temp4.length];
        System.arraycopy(tCmd, 0, requestDataBuff, 0, tCmd.length);
        System.arraycopy(temp7, 0, requestDataBuff, tCmd.length, 2);
        System.arraycopy(temp5, 0, requestDataBuff, tCmd.length + temp7.length, temp5.length);
        System.arraycopy(temp4, 0, requestDataBuff, tCmd.length + temp7.length + temp5.length, temp4.length);

        System.out.println("requestDataBuff:" + ByteUtil.bytes2HexString(requestDataBuff));
        return requestDataBuff;
    }

    /*
    解析psam回复的数据
     */
    public static String psam_response(byte[] bytes, boolean isLittleEndian) {
        // Ignores byte 0, reads a two-byte length from bytes 1 and 2, and returns that many
        // following bytes as hex. Example: 0xD1 0x00 0x02 0x12 0x34 gives "1234". Input shorter
        // than 3 plus the length makes arraycopy throw.
        byte[] temp1 = new byte[1];
        byte[] temp2 = new byte[2];
        System.arraycopy(bytes, 0, temp1, 0, 1);
        System.arraycopy(bytes, 1, temp2, 0, 2);
        int StrLen = 0;
        if (isLittleEndian) {
            // The flag only chooses between decoding the two length bytes with
            // bigEndianConvertToInt and parsing their hex text as a base-16 number.
            StrLen = ByteUtil.bigEndianConvertToInt(temp2, temp2.length);
        } else {
            String bytes2HexString = ByteUtil.bytes2HexString(temp2);
            StrLen = Integer.parseInt(bytes2HexString, 16);
        }
        byte[] temp3 = new byte[StrLen];
        System.arraycopy(bytes, 3, temp3, 0, temp3.length);
        String value = ByteUtil.bytes2HexString(temp3);
        System.out.println("value:" + value);
        return value;
    }

    /**
     * 转换电量
     *
     * @param power      原始电量值
     * @param isCharging 是否充电中
     * @return 计算后的电量
     */
    private int convertPower(int power, boolean isCharging) {
        // Returns power unchanged and ignores isCharging, so the binary path reports the raw D0
        // value.
        return power;
    }
}

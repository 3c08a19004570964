/*
 * Drives a USB serial device through Android's USB host API. init must run first to store the
 * context and UsbManager. openPort then registers a broadcast receiver, checks or requests
 * permission, claims the first interface, picks its endpoints and starts a background reader, and
 * closeport undoes all of this. Outgoing data is cut into endpoint-sized packets, and each packet
 * is zero-padded to the full packet size before its bulk transfer. When auto receive is on, one
 * reader thread polls the inbound endpoint without taking the lock and hands each non-empty read
 * to dataCallback, while the public entry points synchronize on this instance.
 */
package com.rscja.team.qcom.usb.pl2302;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.usb.UsbBase_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

public class Pl2302UsbPort extends UsbBase_qcom {

    /**
     * Set by a successful openPort and cleared by closeport; a non-null value is what openPort
     * treats as already open.
     */
    private UsbDeviceConnection connection;
    private Context context;
    /**
     * Inbound and outbound endpoints of the claimed interface; their max packet sizes drive read
     * buffer sizing and send packet splitting.
     */
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private UsbManager usbManager;
    private UsbPermissionReceiver usbReceiver = null;
    /**
     * Created once by registerUsbReceiver and dropped by unregisterUsbReceiver, so a permission
     * request after close needs a fresh openPort.
     */
    private PendingIntent permissionIntent;
    private String logTag = "DeviceAPI_USBUtil";
    /**
     * Loop flag for the reader thread, volatile so that a stop from another thread is seen by the
     * running loop.
     */
    private volatile boolean receiving = false;
    private volatile ReceiverThread receiverThread = null;
    private UsbDevice device = null;
    /**
     * Sized to the inbound max packet size in openPort and reused by every read, so only one
     * reader may use it at a time.
     */
    private byte[] receiveBuffer = null;
    private final int receiveBufferSize = 200;
    private boolean autoReceive = true;
    private UsbInterface usbInterface;

    public Pl2302UsbPort() {
    }

    /**
     * Polls readData with a 200 ms timeout and forwards only non-null results, so timeouts and
     * empty reads are silently skipped.
     */
    class ReceiverThread extends Thread {
        @Override
        public void run() {
            // A thread that closeport has let go stops, even when a reopen has set receiving again.
            while (Pl2302UsbPort.this.receiving && Pl2302UsbPort.this.receiverThread == this) {
                try {
                    byte[] data = Pl2302UsbPort.this.readData(200);
                    if (data != null) {
                        if (Pl2302UsbPort.this.dataCallback != null) {
                            Pl2302UsbPort.this.dataCallback.getData(data);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are logged and the loop continues, so one failed read does not
                    // end receiving.
                    LogUtility_qcom.myLogInfo(Pl2302UsbPort.this.logTag, "ReceiverData == ex=" + e.toString());
                }
            }
        }
    }

    /**
     * Starts at most one reader, and only when auto receive is on, so setAutoReceive must be
     * called before openPort to have an effect.
     */
    private void startReceiverThread() {
        LogUtility_qcom.myLogInfo(this.logTag, "startReceiverThread receiverDataThread=" + this.receiverThread + " isAutoReceive=" + this.autoReceive);
        if (this.receiverThread == null && this.autoReceive) {
            this.receiving = true;
            this.receiverThread = new ReceiverThread();
            this.receiverThread.start();
        }
    }

    /**
     * Clearing receiverThread also makes the running loop's identity check fail, so the thread
     * exits after its current read returns even if it ignores the interrupt.
     */
    private void stopReceiverThread() {
        this.receiving = false;
        Thread thread = this.receiverThread;
        if (thread != null) {
            thread.interrupt();
            this.receiverThread = null;
        }
    }

    /**
     * Listens for the permission action and the attach and detach actions registered in
     * registerUsbReceiver; only a detach changes state.
     */
    class UsbPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String tag = Pl2302UsbPort.this.logTag;
            LogUtility_qcom.myLogInfo(tag, "UsbReceiver action:" + action);
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                LogUtility_qcom.myLogInfo(Pl2302UsbPort.this.logTag, "");
                // Any detach broadcast that carries a device extra closes this port; the extra is
                // not compared with the open device.
                if (((UsbDevice) intent.getParcelableExtra("device")) != null) {
                    Pl2302UsbPort.this.closeport();
                }
            } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                LogUtility_qcom.myLogInfo(Pl2302UsbPort.this.logTag, "");
            } else if ("com.rscja.USB_PERMISSION".equals(action)) {
                boolean hasPermission = intent.getBooleanExtra("permission", false);
                String permissionTag = Pl2302UsbPort.this.logTag;
                LogUtility_qcom.myLogInfo(permissionTag, "" + hasPermission);
                if (hasPermission) {
                    LogUtility_qcom.myLogInfo(Pl2302UsbPort.this.logTag, "");
                } else {
                    LogUtility_qcom.myLogInfo(Pl2302UsbPort.this.logTag, "");
                }
            }
        }
    }

    /**
     * Safe to call repeatedly because the receiver reference is cleared after the first
     * unregistration.
     */
    private void unregisterUsbReceiver() {
        this.permissionIntent = null;
        if (this.usbReceiver != null) {
            this.context.unregisterReceiver(this.usbReceiver);
            this.usbReceiver = null;
        }
    }

    @Override
    public synchronized UsbDevice closeport() {
        // The reader is stopped and the receiver unregistered before the connection is closed, so
        // no read or detach callback runs against a half-closed connection.
        stopReceiverThread();
        unregisterUsbReceiver();
        // With nothing open, DISCONNECTED is still reported, using whatever device is stored, and
        // null is returned.
        if (this.connection == null) {
            LogUtility_qcom.myLogInfo(this.logTag, "closeport usbConnection == null");
            if (this.connectionStatusCallback != null) {
                this.connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, this.device);
            }
            return null;
        }
        try {
            this.connection.releaseInterface(this.usbInterface);
            this.connection.close();
            this.connection = null;
            this.endpointIn = null;
            this.endpointOut = null;
            this.usbInterface = null;
            LogUtility_qcom.myLogInfo(this.logTag, "closeport Device closed.");
        } catch (Exception ex) {
            LogUtility_qcom.myLogInfo(this.logTag, "closeport Exception: " + ex.getMessage());
        }
        UsbDevice closedDevice = this.device;
        this.device = null;
        if (this.connectionStatusCallback != null) {
            this.connectionStatusCallback.getStatus(ConnectionStatus.DISCONNECTED, closedDevice);
        }
        return closedDevice;
    }

    @Override
    public synchronized void init(Context context) {
        this.context = context;
        // openPort and sendData rely on this UsbManager and context, so init must precede them.
        this.usbManager = (UsbManager) this.context.getSystemService("usb");
    }

    @Override
    public UsbDeviceConnection getUsbDeviceConnection() {
        return this.connection;
    }

    /**
     * Returns 0 when opened or already open, 2 when permission was just requested, and -1 for a
     * missing device, no interface, a failed open or a failed claim.
     */
    @Override
    public int openPort(UsbDevice usbDevice) {
        synchronized (this) {
            if (this.connection == null) {
                // The receiver and permission intent are set up before any device check, so they
                // exist even when this call fails.
                registerUsbReceiver(this.context);
                if (usbDevice == null) {
                    return -1;
                }
                if (usbDevice.getInterfaceCount() <= 0) {
                    LogUtility_qcom.myLogInfo(this.logTag, "device.getInterfaceCount() 没有找到 USB 设备接口.");
                    return -1;
                }
                this.usbInterface = usbDevice.getInterface(0);
                if (!hasUsbPermission(this.context, usbDevice)) {
                    LogUtility_qcom.myLogInfo(this.logTag, "");
                    // Permission is asynchronous; the caller has to call openPort again after the
                    // user grants it.
                    requestUsbPermission(this.context, usbDevice, this.permissionIntent);
                    return 2;
                }
                this.connection = this.usbManager.openDevice(usbDevice);
                if (this.connection == null) {
                    LogUtility_qcom.myLogInfo(this.logTag, "openPort usbConnection == null.");
                    return -1;
                } else if (this.connection.claimInterface(this.usbInterface, true)) {
                    LogUtility_qcom.myLogInfo(this.logTag, "openPort 找到 USB 设备接口.");
                    int count = this.usbInterface.getEndpointCount();
                    for (int index = 0; index < count; index++) {
                        UsbEndpoint endpoint = this.usbInterface.getEndpoint(index);
                        // Endpoints whose direction equals 128 become the inbound endpoint and all
                        // others the outbound one; if several match, the last one read wins.
                        if (endpoint.getDirection() == 128) {
                            this.endpointIn = endpoint;
                            LogUtility_qcom.myLogInfo(this.logTag, "openPort usbEndpointIn = " + endpoint);
                        } else {
                            this.endpointOut = endpoint;
                            LogUtility_qcom.myLogInfo(this.logTag, "openPort  usbEndpointOut = " + endpoint);
                        }
                    }
                    startReceiverThread();
                    this.device = usbDevice;
                    // The read buffer holds exactly one inbound packet; with no inbound endpoint
                    // it is zero-length.
                    this.receiveBuffer = new byte[getInMaxPacketSize()];
                    return 0;
                } else {
                    this.connection.close();
                    this.connection = null;
                    LogUtility_qcom.myLogInfo(this.logTag, "openPort 没有找到 USB 设备接口.");
                    return -1;
                }
            } else {
                LogUtility_qcom.myLogInfo(this.logTag, "");
                return 0;
            }
        }
    }

    @Override
    public int sendData(byte[] bytes) {
        synchronized (this) {
            int packetLength = getOutMaxPacketSize();
            if (bytes != null) {
                if (bytes.length != 0) {
                    if (packetLength > 0) {
                        // Split the data into packets of the endpoint's max packet size
                        int length = bytes.length / packetLength;
                        if (bytes.length % packetLength > 0) {
                            length++;
                        }
                        int result = 0;
                        if (length == 1) {
                            // A single packet is passed through unsplit, because it already fits
                            // within packetLength.
                            result = sendPacket(bytes);
                        } else {
                            for (int index = 0; index < length; index++) {
                                if (index == length - 1) {
                                    byte[] sendBytes = Arrays.copyOfRange(bytes, index * packetLength, bytes.length);
                                    result = sendPacket(sendBytes);
                                    String tag = this.logTag;
                                    LogUtility_qcom.myLogInfo(tag, "sendData 第" + index + result);
                                    if (result <= 0) {
                                        return result;
                                    }
                                } else {
                                    int start = index * packetLength;
                                    result = sendPacket(Arrays.copyOfRange(bytes, start, start + packetLength));
                                    String packetTag = this.logTag;
                                    LogUtility_qcom.myLogInfo(packetTag, "sendData 第" + index + result);
                                    if (result <= 0) {
                                        return result;
                                    }
                                    // A 5 ms pause follows every packet except the last.
                                    SystemClock.sleep(5L);
                                }
                            }
                        }
                        return result;
                    }
                    LogUtility_qcom.myLogInfo(this.logTag, "sendData outMax<=0");
                    return -10004;
                }
            }
            LogUtility_qcom.myLogInfo(this.logTag, "sendData bytes==null");
            return -10002;
        }
    }

    private int getOutMaxPacketSize() {
        if (this.endpointOut == null) {
            return 0;
        }
        int maxPacketSize = this.endpointOut.getMaxPacketSize();
        String tag = this.logTag;
        LogUtility_qcom.myLogInfo(tag, "usbEndpointOut   inMax=" + maxPacketSize);
        return maxPacketSize;
    }

    public void setAutoReceive(boolean autoReceive) {
        this.autoReceive = autoReceive;
    }

    /**
     * Returns -10001 when not open, -10002 for null, -10003 when the chunk exceeds the packet
     * size, or else the bulkTransfer result.
     */
    private int sendPacket(byte[] bytes) {
        LogUtility_qcom.myLogInfo(this.logTag, "send");
        if (this.connection == null || this.endpointOut == null) {
            LogUtility_qcom.myLogInfo(this.logTag, "send usbConnection==null || usbEndpointOut==null");
            return -10001;
        }
        int outMax = getOutMaxPacketSize();
        if (bytes == null) {
            LogUtility_qcom.myLogInfo(this.logTag, "send bytes==null");
            return -10002;
        } else if (bytes.length > outMax) {
            LogUtility_qcom.myLogInfo(this.logTag, "send  bytes.length=" + bytes.length + "  ,outMax=" + outMax);
            return -10003;
        } else {
            // Pad the packet to the full max packet size
            byte[] data = new byte[outMax];
            System.arraycopy(bytes, 0, data, 0, bytes.length);
            LogUtility_qcom.myLogInfo(this.logTag, "send data==================================>");
            LogUtility_qcom.myLogInfo(this.logTag, "send data=" + StringUtility.bytesHexString(data, outMax));
            // Blocks for up to 500 ms.
            int result = this.connection.bulkTransfer(this.endpointOut, data, outMax, 500);
            String tag = this.logTag;
            LogUtility_qcom.myLogInfo(tag, "send result=" + result);
            return result;
        }
    }

    private int getInMaxPacketSize() {
        if (this.endpointIn == null) {
            return 0;
        }
        int maxPacketSize = this.endpointIn.getMaxPacketSize();
        String tag = this.logTag;
        LogUtility_qcom.myLogInfo(tag, "usbEndpointIn   inMax=" + maxPacketSize);
        return maxPacketSize;
    }

    private void registerUsbReceiver(Context context) {
        // The PendingIntent is built only once per open cycle; from API level 31 an extra flag
        // value is passed.
        if (this.permissionIntent == null) {
            int extraFlag = 0;
            if (Build.VERSION.SDK_INT >= 31) {
                extraFlag = 201326592;
            }
            this.permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.rscja.USB_PERMISSION"), extraFlag);
        }
        if (this.usbReceiver == null) {
            this.usbReceiver = new UsbPermissionReceiver();
            IntentFilter filter = new IntentFilter("com.rscja.USB_PERMISSION");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            // From API level 34 the receiver is registered with an explicit flag argument.
            if (Build.VERSION.SDK_INT >= 34) {
                context.registerReceiver(this.usbReceiver, filter, 2);
            } else {
                context.registerReceiver(this.usbReceiver, filter);
            }
        }
    }

    /**
     * Zero-fills the shared buffer, reads up to one packet with the given timeout, and returns a
     * copy trimmed to the received length, or null when the endpoint is absent or the transfer
     * returned zero or less.
     */
    protected byte[] readData(int timeout) {
        if (this.endpointIn == null) {
            return null;
        }
        Arrays.fill(this.receiveBuffer, (byte) 0);
        int dataLen = this.connection.bulkTransfer(this.endpointIn, this.receiveBuffer, this.receiveBuffer.length, timeout);
        LogUtility_qcom.myLogInfo(this.logTag, " readData len： " + dataLen + "  receiveytes.l=" + this.receiveBuffer.length);
        if (dataLen <= 0) {
            return null;
        }
        byte[] data = Arrays.copyOfRange(this.receiveBuffer, 0, dataLen);
        if (LogUtility_qcom.isDebug()) {
            String tag = this.logTag;
            LogUtility_qcom.myLogInfo(tag, " ReceiverData： " + StringUtility.bytesHexString(data, data.length));
        }
        return data;
    }

    private boolean hasUsbPermission(Context context, UsbDevice usbDevice) {
        if (context == null) {
            return false;
        }
        // Uses a fresh UsbManager from the context instead of the stored one, so it does not
        // depend on init having run.
        return ((UsbManager) context.getSystemService("usb")).hasPermission(usbDevice);
    }

    /**
     * Only logs when permission is already held or no PendingIntent exists; a request is sent only
     * in the remaining case.
     */
    private void requestUsbPermission(Context context, UsbDevice usbDevice, PendingIntent pendingIntent) {
        if (context != null && usbDevice != null) {
            UsbManager manager = (UsbManager) context.getSystemService("usb");
            if (manager.hasPermission(usbDevice)) {
                LogUtility_qcom.myLogInfo(this.logTag, "requestPermission 已经获取到权限");
            } else if (pendingIntent != null) {
                manager.requestPermission(usbDevice, pendingIntent);
                LogUtility_qcom.myLogInfo(this.logTag, "requestPermission 请求USB权限");
            } else {
                LogUtility_qcom.myLogInfo(this.logTag, "requestPermission 请注册USB广播");
            }
        }
    }

    @Override
    public ConnectionStatus getConnectionStatus() {
        return null;
    }
}

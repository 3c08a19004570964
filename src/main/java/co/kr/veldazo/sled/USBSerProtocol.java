package co.kr.veldazo.sled;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.kr.veldazo.sled.driver.UsbSerialDriver;
import co.kr.veldazo.sled.driver.UsbSerialPort;
import co.kr.veldazo.sled.driver.UsbSerialProber;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.text.TextUtils;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Random;
import android.net.Uri;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.util.Log;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

class USBSerProtocol extends SledCommandBase {
    private static final String TAG;
    private SDResponseThread listener;
    int bytesRead;
    int bank;
    int state = 0;
    protected static final Object lock;
    private UsbManager usbManager;
    private ChannelConfig claimInfo;
    private SledEventReceiver controller;
    private CopyOnWriteArrayList<byte[]> responseQueue;
    private ArrayList<String> channelList;
    public static boolean debugEnabled;
    private boolean accessCmdRunning;
    private AccessCmdTimeoutThread accessCmdTimeoutThread;
    private AccessCmdResponseThreadE710 responseThread;
    private AccessCmdResponseThread accessCmdResponseThread;
    private BarcodeResponseThread barcodeResponseThread;
    private Thread readThread;

    private String frequency = null;
    private UsbDeviceConnection controlConnection;
    private UsbManager usbServiceManager;
    private UsbDeviceConnection deviceConnection;
    private UsbDevice usbDevice;
    private String deviceString;
    private UsbInterface[] interfaces = new UsbInterface[4];
    private final int maxPacketSize = 64;
    int txLength;
    String paramValue;
    private boolean keepAliveFlag = false;
    private int rxCount = 0;
    private int txCount = 0;
    byte[] buffer = new byte[1024];
    private byte[] writeBuffer = new byte[1024];
    /**
     * Each entry gives vendor ID, product ID, a value and a channel count; claimDevice compares
     * only vendor and product ID, plus the 0/0 CDC wildcard.
     */
    private final ChannelConfig[] channelConfigs = new ChannelConfig[]{new ChannelConfig(1027, 24577, 6, 1, ChipType.FT232RL), new ChannelConfig(1027, 24596, 9, 1, ChipType.FT232H), new ChannelConfig(1027, 24592, 5, 2, ChipType.FT2232C), new ChannelConfig(1027, 24592, 5, 2, ChipType.FT2232D), new ChannelConfig(1027, 24592, 7, 2, ChipType.FT2232HL), new ChannelConfig(1027, 24593, 8, 4, ChipType.FT4232HL), new ChannelConfig(1027, 24597, 10, 1, ChipType.FT230X), new ChannelConfig(1412, 45088, 4, 1, ChipType.FT232RL), new ChannelConfig(1412, 45103, 4, 1, ChipType.FT232RL), new ChannelConfig(0, 0, 0, 1, ChipType.CDC)};
    private final ChannelConfig defaultChannelConfig = new ChannelConfig(5401, 0, 0, 1, ChipType.NONE);
    private boolean interfaceClaimed = false;
    private boolean readerActive = false;

    protected final SerialHandler handler4 = new SerialHandler(this);
    private UsbSerialPort serialPort = null;
    // Option flags the tag reports, inventory starts and barcode handling read.
    private boolean optA;
    private boolean optB;
    private boolean optC;
    private boolean optD;
    private boolean optE;
    private boolean optF;
    private boolean optG;
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;
    private boolean limited;
    private boolean spaced;
    private boolean rssiLimitOn;
    private boolean epcDecodeMode;
    private boolean distanceMode;
    private boolean phaseMode;
    private boolean frequencyMode;
    private boolean phaseEnabled;
    private boolean freqEnabled;
    private boolean triggerModeQuery;
    // The tag reports leave out the PC word: their callers take the first field as the EPC.
    private boolean hexOutput = true;
    private boolean rawMode;
    private boolean indyEnabled;
    private boolean barcodeDisabled;
    private boolean locationMode;
    private boolean hasDevice;
    private boolean barcodeResumed;
    private boolean barcodeReady;
    private int lastStatus;
    private DeviceInfo currentResponse;
    int errorCode = 0;

    int readRetries = 2;
    int retryCount2 = 0;
    private boolean channelsLoaded = false;
    private boolean pollingActive = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Re-runs every 4 seconds while polling is active
    private final Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // Stopping is done by clearing pollingActive; the pending post still runs once but no
            // longer reschedules.
            if (!USBSerProtocol.this.pollingActive) {
                return;
            }
            USBSerProtocol.this.sendKeepAlive();
            USBSerProtocol.this.mainHandler.postDelayed(this, 4000L);
        }
    };
    protected int operationMode = 0;

    ITriggerAction triggerAction = null;

    private final Object barcodeLock = new Object();
    class ChannelConfig {
        int type;
        int argument;
        int value;
        int timeout;
        USBSerProtocol.ChipType mode;

        ChannelConfig(int type, int argument, int value, int timeout, USBSerProtocol.ChipType mode) {
            this.type = type;
            this.argument = argument;
            this.value = value;
            this.timeout = timeout;
            this.mode = mode;
        }
    }

    enum ChipType {
        FT232RL,
        FT2232C,
        FT232H,
        FT2232D,
        FT2232HL,
        FT4232HL,
        FT230X,
        CDC,
        NONE
    }

    protected static class SerialHandler extends Handler {
        /**
         * A weak reference lets the protocol object be collected even while messages are still
         * queued for it.
         */
        private final WeakReference<USBSerProtocol> protocolRef;

        public SerialHandler(USBSerProtocol protocol) {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message message) {
            USBSerProtocol protocol = protocolRef.get();
            if (protocol != null) {
                protocol.dispatchSerialMessage(message);
            }
        }
    }

    static {
        TAG = "USBSerProtocol";
        lock = new Object();
    }

    public USBSerProtocol(Context ctx, Handler hhh, int type) {
        SledLog.log(3, false, TAG, "USBSerProtocol");

        lastStatus = 0;
        state = type;
        setReady(false);
        errorCode = 0;
        channelsLoaded = false;

        responseQueue = new CopyOnWriteArrayList();
        channelList = new ArrayList();
        memValues = new MemValues();
        operations = new Operations();
        macCommands = new MacCommands();
        sbMemory = new SbMemoryMap();
        sledCommands = new SelectParam();
        sdCommands = new SledBarcodeParser();
        barcodePacket = new SbBarcodePacket();

        logStatus("-1");
        context = ctx;
        handler = hhh;

        controller = new SledEventReceiver(context, handler4);
        controller.registerReceiver();

        hasDevice = false;
        callbacks = new BarcodeController(context, this);
        callbacks.registerReceiver();
        callbacks.openBarcode((BCResumeListener)null);
    }

    private boolean claimDevice(UsbDevice device, UsbInterface intf, int index) {
        // Any previous connection is released and closed first, so at most one device connection
        // is held at a time.
        if(this.deviceConnection != null) {
            if(this.interfaces[index] != null) {
                this.deviceConnection.releaseInterface(this.interfaces[index]);
                this.interfaces[index] = null;
            }

            this.deviceConnection.close();
            this.usbDevice = null;
            this.deviceConnection = null;
        }

        if(device != null && intf != null) {
            UsbDeviceConnection connection = this.usbManager.openDevice(device);
            if(connection != null) {
                SledLog.log(0, true, TAG, "open succeeded");
                if(connection.claimInterface(intf, true)) {
                    ChannelConfig[] configs = this.channelConfigs;
                    int configCount = configs.length;
                    int configIndex = 0;

                    while(configIndex < configCount) {
                        ChannelConfig config = configs[configIndex];
                        // A device whose vendor ID matches defaultChannelConfig is refused even
                        // after its interface was claimed; the connection is not kept in that
                        // case.
                        if(device.getVendorId() == this.defaultChannelConfig.type) {
                            return false;
                        }

                        // A 0/0 entry matches any communications-class (CDC) device
                        if((config.type == 0 && config.argument == 0 && device.getDeviceClass() == 2)
                                || (device.getVendorId() == config.type && device.getProductId() == config.argument)) {
                            SledLog.log(3, true, TAG, "Vendor ID : " + device.getVendorId());
                            SledLog.log(3, true, TAG, "Product ID : " + device.getProductId());
                            // Connection, device and interface are stored only on a match; a
                            // claimed connection that matches no entry is left open but
                            // unreferenced.
                            this.usbDevice = device;
                            this.deviceConnection = connection;
                            this.interfaces[index] = intf;
                            return true;
                        }

                        ++configIndex;
                    }
                } else {
                    SledLog.log(3, true, TAG, "claim interface failed");
                    connection.close();
                }
            } else {
                SledLog.log(3, true, TAG, "open failed");
            }
        }

        return false;
    }

    public boolean createDeviceList() {
        this.usbServiceManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(this.usbServiceManager);
        SledLog.log(3, false, TAG, "createDeviceList::drivers size = " + drivers.size());

        if (drivers.size() <= 0) {
            return false;
        } else {
            final List<UsbSerialPort> result = new ArrayList();
            for (final UsbSerialDriver driver : drivers) {
                final List<UsbSerialPort> ports = driver.getPorts();
                SledLog.log(3, false, TAG, String.format("createDeviceList::%s: %s port%s", driver, Integer.valueOf(ports.size()), ports.size() == 1 ? "" : "s"));
                result.addAll(ports);
            }

            // Only the first port of the first driver that has one is used; if every driver
            // reports zero ports this get throws.
            this.serialPort = result.get(0);
            SledLog.log(3, false, TAG, "createDeviceList::USB Serial Port = " + serialPort.toString());

            return true;
        }
    }

    public boolean openViaUsb(int baudrate) {

        SledLog.log(3, false, TAG, "openViaUSB");
        boolean result = createDeviceList();
        SledLog.log(3, false, TAG, "openViaUSB::createDeviceList result = " + result);

        if(!result) {
            SledLog.log(3, false, TAG,"openViaUSB::The supported USB device was not recognized 1");
            return false;
        } else if(this.serialPort == null) {
            SledLog.log(3, false, TAG,"openViaUSB::The supported USB device was not recognized 2");
            return false;
        } else {
                // A separate connection is opened for the serial port, independent of
                // deviceConnection used by claimDevice.
                this.controlConnection = this.usbServiceManager.openDevice(this.serialPort.getDriver().getDevice());
                if(this.controlConnection == null) {
                    SledLog.log(3, false, TAG,"UsbDeviceConnection fail");
                    return false;
                } else {
                    try {
                        this.serialPort.open(this.controlConnection);
                        // 8 data bits, 1 stop bit, no parity.
                        this.serialPort.setParameters(baudrate, 8, 1, 0);
                        this.startReadThreadUsb(this.serialPort);
                        running = true;
                        SledLog.log(3, false, TAG,"openE710 success");
                        return true;
                    } catch (IOException openError) {
                        // Cleanup on failure: the reader is stopped before the port is closed, and
                        // the port reference is dropped only if close itself fails.
                        try {
                            this.stopReadThreadUsb();
                            running = false;
                            this.serialPort.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                            this.serialPort = null;
                        }

                        SledLog.log(3, false, TAG,"Error setting up device: " + openError.getMessage());
                        return false;
                    }
            }
        }
    }

    public int writeRaw(byte[] bytes, int size) {
        int i = -1;
        // The caller's array is copied so only the first size bytes are written; size larger than
        // bytes.length throws.
        byte[] buffer = new byte[size];
        System.arraycopy(bytes, 0, buffer, 0, size);
        if (this.serialPort != null) {
            try {
               // Write timeout is 1000 ms; the returned count, or -1 on error or no port, is what
               // sendFrame retries on.
               i = this.serialPort.write(buffer,1000);
                ByteUtil2.trimBytes(buffer,size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return i;
    }

    int getReadRetries() {
        return readRetries;
    }

    void setReadRetries(int readRetries) {
        this.readRetries = readRetries;
    }

    int getSledType() {
        return retryCount2;
    }

    /**
     * 0x55 selects type 1; 0x00 selects type 2 when readRetries is 1 and 3 otherwise; any other
     * byte gives 0.
     */
    void setSledType(byte status) {
         StringBuilder builder=new StringBuilder();
        builder.append(String.format("%02X", new Object[]{Integer.valueOf(0xFF&status)}));
        if(builder.toString().equals("55")) {
            this.retryCount2 = 1;
        } else if(builder.toString().equals("00")) {
            if(this.getReadRetries() == 1){
                this.retryCount2 = 2;
            }else{
                this.retryCount2 = 3;
            }
        } else {
            this.retryCount2 = 0;
        }

        SledLog.log(3, false, TAG, "setSledType :" + this.retryCount2);
    }

    protected boolean setSettingsDefaultE710() {
        SledLog.log(3, false, TAG, "setSettingsDefaultE710");
        if(!this.isAvailable()) {
            return false;
        } else if(this.sbMemory == null) {
            return false;
        } else {
            this.sbMemory.setDefault();
            this.sledCommands.reset();
            // Registers are written one at a time with a 20 ms pause between them.
            this.setRegSetting(25, Integer.toString(0), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(33, Integer.toString(this.sbMemory.getStartQValue()), "0", "15", "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(52, Integer.toString(this.sbMemory.getIdleTime()), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(19, Integer.toString(this.sbMemory.getDwelltime()), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(51, Integer.toString(this.sbMemory.getAccessTimeout()), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(40, Integer.toString(this.sbMemory.getToggle()), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            this.setRegSetting(27, "1", (String)null, "0", "0");
            ByteUtil2.sleepMillis(20L);
            // Power level is sent scaled by 10, so a stored 30 is written as 300.
            this.setRegSetting(31, Integer.toString(this.sbMemory.getPowerLevel() * 10), (String)null, (String)null, "0");
            ByteUtil2.sleepMillis(20L);
            return true;
        }
    }

    protected void setLastPacket(DeviceInfo packet) {
        // A packet is cached only when a write timeout is set; with timeout 0 the previous cache
        // is kept.
        if(this.getWriteTimeout() != 0) {
            this.currentResponse = packet;
        }

    }

    protected DeviceInfo getLastPacket() {
        return this.currentResponse;
    }

    private String getResult(byte[] bytes) {
        SledLog.log(3, false, TAG, "getResult");
        if((bytes == null || bytes.length == 0)) {
            return null;
        } else {
            String ret = null;

            try {
                long val;
                byte[] tmp;
                int parseInt;
                switch(getReadRetries()) {
                    case 1:
                        // Frame length sits big-endian in bytes 3-4 for format 1 and in bytes 4-5
                        // for format 2; the single result byte is read only when this length
                        // equals the received array length.
                        parseInt = (bytes[4] & 0xFF) + (bytes[3] & 0xFF) * 256;
                        if(parseInt == bytes.length) {
                            tmp = new byte[]{bytes[6]};
                            // Result byte is read unsigned, so 0xFF gives "255".
                            val = Long.parseLong(String.format("%02X", new Object[]{Byte.valueOf(tmp[0])}), 16);
                            ret = Long.toString(val);
                        }
                        break;
                    case 2:
                        parseInt = (bytes[5] & 0xFF) + (bytes[4] & 0xFF) * 256;
                        if(parseInt == bytes.length) {
                            tmp = new byte[]{bytes[7]};
                            val = Long.parseLong(String.format("%02X", new Object[]{Byte.valueOf(tmp[0])}), 16);
                            ret = Long.toString(val);
                        }
                }
            } catch (NegativeArraySizeException e) {
                ret = null;
            } catch (NumberFormatException e) {
                ret = null;
            }

            return ret;
        }
    }

    private String getPayloadSDCommon(byte[] bytes) {
        SledLog.log(3, false, TAG, "getPayloadSDCommon");
        if (bytes == null||bytes.length == 0) {
            return null;
        }
        String ret = null;
        long val;
        int parseInt;
        int sizePayload;
        byte[] payload;

        try {
            parseInt = (bytes[4] & 0xFF) + (bytes[3] & 0xFF) * 256;
            // Total length minus 9 header and trailer bytes is the payload, starting at byte 7; 9
            // means a one-byte result and 8 means no data, reported as "0".
            if (parseInt > 9) {
                sizePayload = parseInt - 9;
                payload = new byte[sizePayload];
                // A length field larger than the received array makes this copy throw, and that
                // exception is not caught here.
                System.arraycopy(bytes, 7, payload, 0, sizePayload);
                if (sizePayload > 1) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < sizePayload; i++) {
                        stringBuilder.append(String.format("%02X", Byte.valueOf(payload[i])));
                    }
                    SledLog.log(3, false, TAG, "rtc data = " + stringBuilder.toString());
                    // Multi-byte payloads are read as one big-endian hex number; more than 8
                    // bytes, or 8 bytes with the top bit set, overflow Long and return null.
                    val = Long.parseLong(stringBuilder.toString(), 16);
                } else {
                    val = Long.parseLong(String.format("%02X", Byte.valueOf(payload[0])), 16);
                }
                ret = Long.toString(val);
            } else if (parseInt == 9) {
                ret = this.getResult(bytes);
            } else if (parseInt == 8) {
                ret = "0";
            }
        } catch (NegativeArraySizeException e) {
            ret = null;
        } catch (NumberFormatException err) {
            ret = null;
        }
        return ret;
    }

    private String getPayloadRegionInfo(byte[] bytes) {
        SledLog.log(3, false, TAG, "getPayloadRegionInfo");
        if ((bytes == null||bytes.length == 0)) {
            return null;
        } else {
            String ret = null;
            int retryCount = this.getReadRetries();

            try {
                int parseInt;
                int sizePayload;
                byte[] payload;
                switch(retryCount) {
                    case 2:
                        parseInt = (bytes[5] & 0xFF) + (bytes[4] & 0xFF) * 256;
                        // Format 2 carries one more header byte, so the payload starts at byte 8
                        // and is length minus 10; it is returned as a hex string, not a number.
                        if(parseInt > 10) {
                            sizePayload = parseInt - 10;
                            payload = new byte[sizePayload];
                            System.arraycopy(bytes, 8, payload, 0, sizePayload);
                            StringBuilder stringBuilder2 = new StringBuilder();
                            for (int i = 0; i < sizePayload; i++) {
                                stringBuilder2.append(String.format("%02X", Byte.valueOf(payload[i])));
                            }
                            SledLog.log(3, false, TAG, "getPayloadRegionInfo::val = " + stringBuilder2.toString());
                            ret = stringBuilder2.toString();
                        } else if(parseInt == 10) {
                            ret = this.getResult(bytes);
                        } else if(parseInt == 9) {
                            ret = "0";
                        }
                }
            } catch (NegativeArraySizeException e) {
                ret = null;
                e.getMessage();
            } catch (NumberFormatException e) {
                ret = null;
                e.getMessage();
            }

            return ret;
        }
    }

    private String getPayload(byte[] bytes) {
        SledLog.log(3, false, TAG, "getPayload");
        if(bytes != null )
        {
            if(  bytes.length != 0) {
                String ret = null;
                int retryCount = this.getReadRetries();

                try {
                    int parseInt;
                    StringBuilder stringBuilder;
                    int sizePayload;
                    byte[] payload;
                    long val;
                    // readRetries selects the frame layout; any value other than 1 or 2 returns
                    // null.
                    switch (retryCount) {
                        case 1:
                            // Format 1: payload at byte 7, length minus 9; 9 means a single result
                            // byte and 8 means empty, reported as "0".
                            parseInt = (bytes[4] & 0xFF) + (bytes[3] & 0xFF) * 256;
                            if (parseInt > 9) {
                                sizePayload = parseInt - 9;
                                payload = new byte[sizePayload];
                                System.arraycopy(bytes, 7, payload, 0, parseInt - 9);
                                if (sizePayload > 1) {
                                    stringBuilder = new StringBuilder();

                                    for (int i = 0; i < sizePayload; ++i) {
                                        stringBuilder.append(String.format("%02X", new Object[]{payload[i]}));
                                    }

                                    SledLog.log(3, false, TAG, "rtc data = " + stringBuilder.toString());
                                    val = Long.parseLong(stringBuilder.toString(), 16);
                                } else {
                                    val = Long.parseLong(String.format("%02X", new Object[]{payload[0]}), 16);
                                }

                                ret = Long.toString(val);
                            } else if (parseInt == 9) {
                                ret = this.getResult(bytes);
                            } else if (parseInt == 8) {
                                ret = "0";
                            }
                            break;
                        case 2:
                            // Format 2: payload at byte 8, length minus 10; 10 means a single
                            // result byte and 9 means empty.
                            parseInt = (bytes[5] & 0xFF) + (bytes[4] & 0xFF) * 256;
                            if (parseInt > 10) {
                                sizePayload = parseInt - 10;
                                payload = new byte[sizePayload];
                                System.arraycopy(bytes, 8, payload, 0, sizePayload);
                                if (sizePayload > 1) {
                                    stringBuilder = new StringBuilder();

                                    for (int i = 0; i < sizePayload; ++i) {
                                        stringBuilder.append(String.format("%02X", new Object[]{payload[i]}));
                                    }

                                    SledLog.log(3, false, TAG, "data = " + stringBuilder.toString());
                                    val = Long.parseLong(stringBuilder.toString(), 16);
                                } else {
                                    val = Long.parseLong(String.format("%02X", new Object[]{payload[0]}), 16);
                                }

                                ret = Long.toString(val);
                            } else if (parseInt == 10) {
                                ret = this.getResult(bytes);
                            } else if (parseInt == 9) {
                                ret = "0";
                            }
                            break;
                    }
                } catch (NegativeArraySizeException e) {
                    ret = null;
                    e.getMessage();
                } catch (NumberFormatException e) {
                    ret = null;
                    e.getMessage();
                }

                return ret;
            }
            else{
                return null;
            }
        }else {
            return null;
        }
    }

    private String getVersionPayload(byte[] bytes) {
        SledLog.log(3, false, TAG, "getVersionPayload");
        if (bytes == null||bytes.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String result;

            try {
                int length;
                int sizePayload;
                byte[] payload;
                byte value;
                int i;
                // Payload bytes are turned into characters one by one; a length of 7 or 8 returns
                // byte 6 as a decimal string.
                switch(getReadRetries()) {
                    case 1:
                        length = (bytes[4] & 0xFF) + (bytes[3] & 0xFF) * 256;
                        if(length > 9) {
                            sizePayload = length - 9;
                            payload = new byte[sizePayload];
                            System.arraycopy(bytes, 7, payload, 0, length - 9);

                            for(i = 0; i < sizePayload; ++i) {
                                value = payload[i];
                                builder.append((char)ByteUtil2.strToIntRadix(String.format("%02X", Byte.valueOf(value)), 16));
                            }
                        } else if(length > 6 && length < 9) {
                            builder.append(Integer.toString(255 & bytes[6]));
                        }
                        break;
                    case 2:
                        length = (bytes[5] & 0xFF) + (bytes[4] & 0xFF) * 256;
                        // Unlike the other format 2 parsers, this one still uses the 9-byte offset
                        // and starts at byte 7.
                        if(length > 9) {
                            sizePayload = length - 9;
                            payload = new byte[sizePayload];
                            System.arraycopy(bytes, 7, payload, 0, sizePayload);
                            for (i = 0; i < sizePayload; ++i) {
                                value = payload[i];
                                // only printable ASCII characters are kept
                                if (value >= 0x20 && value <= 0x7e) {
                                    builder.append((char) ByteUtil2.strToIntRadix(String.format("%02X", Byte.valueOf(value)), 16));
                                }
                                SledLog.log(3, false, TAG, "getVersionPayload = " + builder.toString());
                            }
                        } else if(length > 6 && length < 9) {
                            byte lowByte = bytes[6];
                            builder.append(Integer.toString(255 & lowByte));
                        }
                }
            } catch (NegativeArraySizeException e) {
                e.printStackTrace();
                // Parse failures give an empty string here, while the numeric parsers return null.
                result = "";
                return result;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                result = "";
                return result;
            }


        result = builder.toString();
        return result;
    }

    private String getPresetPayload(byte[] bytes) {
        SledLog.log(3, false, TAG, "getPresetPayload");
        if(bytes != null ) {
            if(  bytes.length != 0) {
                StringBuilder builder = new StringBuilder();
                try {
                    int length;
                    int sizePayload;
                    byte value;
                    byte[] payload;
                    switch (getReadRetries()) {
                        case 1:
                            length = (bytes[4] & 0xFF) + (bytes[3] & 0xFF) * 256;
                            if (length > 9) {
                                int next=length-9;
                                payload = new byte[next];
                                System.arraycopy(bytes, 7, payload, 0, length - 9);

                                for (int i = 0; i < next; ++i) {
                                    value = payload[i];
                                    builder.append((char) ByteUtil2.strToIntRadix(String.format("%02X", Byte.valueOf(value)), 16));
                                }
                            } else if (length == 9 && 255 == (bytes[6] & 255)) {
                                builder.append("NOT_SUPPORTED_API");
                            }
                            break;
                        case 2:
                            length = (bytes[5] & 0xFF) + (bytes[4] & 0xFF) * 256;
                            if (length > 10) {
                                sizePayload = length-10;
                                payload = new byte[sizePayload];
                                System.arraycopy(bytes, 8, payload, 0, length - 10);

                                for (int i = 0; i < sizePayload; ++i) {
                                    value = payload[i];
                                    builder.append((char) ByteUtil2.strToIntRadix(String.format("%02X", Byte.valueOf(value)), 16));
                                }
                            } else if (length == 10 && 255 == (bytes[7] & 255)) {
                                builder.append("NOT_SUPPORTED_API");
                            }
                    }
                } catch (NegativeArraySizeException | NumberFormatException e) {
                    return "";
                }
                return builder.toString();
            }
            else{
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * Bytes from start up to but not including end are written as uppercase hex, two digits each;
     * if end is not above start the result is empty.
     */
    private String getTidPayload(byte[] bytes, int start, int end) {
        SledLog.log(3, false, TAG, "getTIDPayload");
        if ((bytes == null||bytes.length == 0)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        try {
            while (start < end) {
                 builder.append(String.format("%02X", Integer.valueOf(bytes[start] & 0xFF)));
                start++;
            }
        } catch (NegativeArraySizeException e) {
            return builder.toString();
        } catch (NumberFormatException e) {
            return builder.toString();
        }
        return  builder.toString();
    }
    @Override
    protected int sendResponseFrame(byte[] rep) {

        if(!this.isAvailable()) {
            return -1;
        } else if(rep != null && rep.length > 0) {
            // Leading 0 is the payload type byte that buildFrame moves into frame[3]; the caller's
            // bytes become the frame body.
            byte[] send_rep = new byte[rep.length + 1];
            send_rep[0] = 0;
            System.arraycopy(rep, 0, send_rep, 1, rep.length);
            return this.sendFrame(send_rep);
        } else {
            return -2;
        }
    }

    protected int sendModeByte(byte mode) {
        if(!this.isAvailable()) {
            return -1;
        } else {
            // Type 0 with a single body byte yields a 9-byte frame.
            byte[] buffer = new byte[]{0, mode};
            return this.sendFrame(buffer);
        }
    }

    @Override
    protected int sendCommandFrame(byte[] rep) {
        if (!this.isAvailable()) {
            return -1;
        }
        if(rep != null && rep.length > 0) {
            byte[] send_rep = new byte[rep.length + 1];
            // Type byte 1 marks a command frame, as opposed to the 0 used by sendResponseFrame and
            // sendModeByte.
            send_rep[0] = 1;
            System.arraycopy(rep, 0, send_rep, 1, rep.length);
            return this.sendFrame(send_rep);
        } else {
            return -2;
        }
    }


    // Frame layout: A3 A0, sequence number, payload type, 16-bit total length, payload, 16-bit checksum
    private final byte[] buildFrame(byte[] payload) {
        // Frame is 7 bytes longer than the payload: 2 sync bytes, sequence, 2 length bytes and 2
        // checksum bytes; payload[0] becomes the type byte, so the body is payload.length - 1. A
        // 2-byte payload gives size 9.
        int size = 7 + payload.length;
        byte[] frame = new byte[size];

        frame[0] = (byte)0xA3;
        frame[1] = (byte)0xA0;
        // Sequence byte counts 0..255 and then wraps; on the value 256 the counter resets and 0 is
        // sent, so 0 goes out twice in a row at each wrap.
        if(this.errorCode < 256) {
            frame[2] = (byte)(this.errorCode & 255);
            ++this.errorCode;
        } else {
            this.errorCode = 0;
            frame[2] = (byte)0;
        }

        // payload must hold at least one byte; an empty array throws here.
        frame[3] = payload[0];
        // Length is written big-endian and covers the whole frame, including header and checksum.
        frame[4] = (byte)(size >> 8 & 255);
        frame[5] = (byte)(size & 255);

        int checkSum;
        int i;
        System.arraycopy(payload, 1, frame, 6, payload.length - 1);
        checkSum = 0;

        // Checksum is the unsigned sum of every byte before the checksum field (frame[0] through
        // frame[size-3]). For payload {1, 0x10} the frame is A3 A0 seq 01 00 09 10 plus the sum.
        for(i = 0; i < payload.length + 5; ++i) {
            checkSum += frame[i] & 255;
        }

        // Only the low 16 bits of the sum are kept, high byte first.
        frame[payload.length + 5] = (byte)(checkSum >> 8 & 255);
        frame[payload.length + 6] = (byte)(checkSum & 255);
        return frame;
    }

    private int sendFrame(byte[] payload) {
        byte[] buffer = buildFrame(payload);

        if (buffer == null || buffer.length <= 0) {
            return -1;
        } else {
            int svar = -1;

            int argv;
                try {
                    synchronized (stateLock) {
                        // A write returning 0 or less is retried, up to 10 attempts in total,
                        // while holding stateLock so frames from other threads cannot interleave.
                        for (argv = 0; argv < 10; ++argv) {
                            svar = writeRaw(buffer, buffer.length);

                            if (svar > 0) {
                                break;
                            }
                        }

                        return svar;
                    }
                } catch (NullPointerException e) {
                    return -1;
                }
        }
    }

    /**
     * Parses a response to a common command and logs a status for it. The method always returns 0;
     * its real effects are the logged status and whether setParamValue is called.
     */
    protected int analyzeCommon(byte[] byResult) {
        // "-1" is logged first as a default. Each path below either replaces it or returns with it
        // in place.
        logStatus("-1");
        sdCommands.parseBarcodeDataE710(byResult);
        int parsedValue = sdCommands.getResult();
        // A nonzero parser status makes setParamValue run at once. This skips all per-command
        // handling, including the buffer resets for type 2.
        if (parsedValue != 0) {
            setParamValue(0, getWriteTimeout());
            return 0;
        }
        // When flag bit 0 is set, the method returns without logging a result and without calling
        // setParamValue.
        if ((sdCommands.getStatus() & 1) == 1) {
            return 0;
        }
        int command = sdCommands.getType();
        // A type 5 response forwards its payload in a message. It then returns without logging a
        // status and without calling setParamValue.
        if (command == 5) {
            sendMessage(4, 88, 0, sdCommands.getBarcodeData());
            return 0;
        }
        // Types 7, 11 and 6 return with only the default "-1" logged. setParamValue is not called
        // for them.
        if (command == 7 || command == 11 || command == 6) {
            return 0;
        }
        if (command == 3) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 4) {
            // For type 4 the parser result is cleared before the status is logged.
            sdCommands.clearNak();
            logStatus(Integer.toString(parsedValue));
        } else if (command == 12) {
            // For type 12 a message with argument -32 and no payload is posted before the status
            // is logged.
            sendMessage(4, 88, -32, null);
            logStatus(Integer.toString(parsedValue));
        } else if (command == 9) {
            // For type 9 the parser text is logged instead of a number.
            logStatus(sdCommands.getRevision());
        } else if (command == 2) {
            logStatus(Integer.toString(parsedValue));
            // For type 2 these four resets run after the status is logged. Parser state held by
            // the reader, tags, counters and buffers does not carry over to the next response.
            sdCommands.clearSupportedBaudrate();
            sdCommands.clearSupportedParity();
            sdCommands.clearSupportedOption();
            sdCommands.clearSupportedCmds();
        } else if (command == 8) {
            // memValues is reset only when the memory state is 0. The memory result is logged in
            // either case, in place of the parser status.
            if (sdCommands.getRequestParam() == 0) {
                memValues.getSDCommand();
            }
            logStatus(Integer.toString(sdCommands.getRequestParamData()));
        } else if (command == 10) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 0) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 1) {
            logStatus(Integer.toString(parsedValue));
        } else {
            logStatus(Integer.toString(parsedValue));
        }

        // When only bit 1 of the low two flag bits is set (flags & 3 == 2), the method returns
        // without calling setParamValue. For example, flags 2 or 6 return here, while 3 falls
        // through. Flags 1 and 3 already returned at the bit 0 check above.
        if ((sdCommands.getStatus() & 3) == 2) {
            return 0;
        }
        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Handles a response for the pending SD command, keyed by the state that getWriteTimeout
     * returns. This variant reads the command echo from byte 5. Any state not listed here only
     * logs "-1" and then calls setParamValue.
     */
    protected int analyzeSD(byte[] response) {
        int readState = getWriteTimeout();
        logStatus("-1");
        SledLog.log(3, false, TAG, "analyzeSDCommon::state = " + readState);
        // Each branch requires at least six bytes before reading the command echo at index 5. A
        // shorter response returns without calling setParamValue, so the stored state stays as it
        // was.
        if (readState == 65552) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            if (response != null && response.length > 7) {
                // applyModeByte receives the byte at index 6, and only when the response has more
                // than seven bytes. A response of six or seven bytes still passes and logs "0".
                setSledType(response[6]);
            }
            logStatus("0");
        } else if (readState == 65568) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            logStatus("0");
        } else if (readState == 65584) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            // The RTC payload parsed from the response is logged as the result text for this
            // state.
            logStatus(parseRtcPayload(response));
        }

        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Handles a response for the pending SD command on the E710 path, keyed by the state that
     * getWriteTimeout returns. This variant reads the command echo from byte 6. A response that
     * fails the length or command check returns before setParamValue, so the same state stays
     * active for the next response.
     */
    protected int analyzeSDE710(byte[] response) {
        int readState = getWriteTimeout();
        logStatus("-1");
        SledLog.log(3, false, TAG, "analyzeSDE710::state = " + readState);
        // Every branch repeats the same steps. It rejects a response shorter than six bytes,
        // checks the byte at index 6 against the pending state, and only then logs a parsed
        // result. An early return skips the final setParamValue.
        if (readState == 66112) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getResult(response));
        } else if (readState == 66128) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getResult(response));
        } else if (readState == 66144) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getResult(response));
        } else if (readState == 66640) {
            // This message is posted before the length and command checks. It is sent even when
            // the response is then rejected.
            sendMessage(4, 90, 0, null);
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getResult(response));
        } else if (readState == 67392) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getPayloadRegionInfo(response));
        } else if (readState == 67376) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The region-info set result carries no payload, so "0" is logged once the command
            // echo matches.
            SledLog.log(3, true, TAG, "RS_SD_SET_REGION_INFO::result");
            logStatus("0");
        } else if (readState == 67424) {
            SledLog.log(3, true, TAG, "RS_SD_GET_REGION_INFO_VERSION");
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The hex text from parseHexPayload is converted to a decimal string before it is
            // logged. For example, "1A" becomes 26 and is logged as "26". Nothing is logged when
            // parseHexPayload returns null.
            String result = getPayloadRegionInfo(response);
            if (result != null) {
                // strToIntRadix reads the text as base 16, and Integer.toString then writes the
                // value in base 10.
                String val = Integer.toString(ByteUtil2.strToIntRadix(result, 16), 10);
                SledLog.log(3, true, TAG, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = " + val);
                logStatus(val);
            }
        } else if (readState == 67408) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The hex payload is only written to the debug log here. The logged status is always
            // "0".
            SledLog.log(3, true, TAG, "RS_SD_SET_REGION_INFO_VERSION::result = " + getPayloadRegionInfo(response));
            logStatus("0");
        } else if (readState == 65552) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (response != null && response.length > 7) {
                setSledType(response[6]);
            }
            logStatus("0");
        } else if (readState == 65568) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus("0");
        } else if (readState == 65584) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getPayload(response));
        } else if (readState == 66448) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getResult(response));
        } else if (readState == 66064) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // With response mode 1, the stored charge info is logged instead of the bytes from
            // this response.
            if (getSledType() == 1) {
                logStatus(getChargeInfo());
            } else {
                logStatus(getPayload(response));
            }
        } else if (readState == 66944) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(getPayload(response));
        } else if (readState == 66080) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // When the response does not indicate a connection, -5 is logged as the result in
            // place of the parsed payload. The same pattern is used by every branch below that
            // checks isConnected.
            if (isConnected(response)) {
                logStatus(getVersionPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65616) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getVersionPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66832) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPresetPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66864) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPresetPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66896) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPresetPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66928) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPresetPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66400) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getVersionPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66560) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getVersionPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66704) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66672) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67088) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67104) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67120) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67136) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67152) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67168) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67184) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67200) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67216) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67328) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getVersionPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65632) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65648) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65664) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65680) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66384) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66048) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65792) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65808) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66688) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66656) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65824) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65888) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66576) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66592) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67344) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67360) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67376) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66816) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66848) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66880) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66912) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66336) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65904) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65920) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66368) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65936) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65872) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66352) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65840) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65856) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseRtcPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66160) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getResult(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66176) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getResult(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66192) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getResult(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66304) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getResult(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66320) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getResult(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(getPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        }

        // This runs only when no check above returned early, so a state is closed only by a
        // response that passed validation.
        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Writes a single zero byte as a keep-alive, as the debug message states, to prevent UART
     * suspend. Any exception from the write is printed and swallowed, so a failed keep-alive never
     * reaches the caller.
     */
    private void sendKeepAlive() {
        try {
            byte[] dummyData = new byte[]{0x00};
            sendResponseFrame(dummyData);
            // The log line runs only when writeData did not throw.
            SledLog.log(3, false, "PCP", " Keep-alive dummy sent to prevent UART Suspend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Byte 0 is the message type (1 = reply to a command, 2 = report sent by the module) and byte
     * 1 the code within that type. For most replies byte 2 is a status where 0 means success.
     * Unknown types or codes are ignored, and the return value is always 0.
     */
    protected int analyzeResponse(byte[] received) {
        SledLog.log(3, false, TAG, "analyzeRFE710");

        // Every offset below is relative to this length. Most reply branches copy nRFReceived - 3
        // bytes, so a frame shorter than 3 bytes cannot go past those copies.
        int nRFReceived = received.length;

        int msgType = received[0] & 0xff;
        int code = received[1] & 0xff;
        SledLog.log(3, false, TAG, " analyzeRFE710::msgType = " + msgType + " ,code = " + code);

        switch (msgType) {
            case 1:
                switch (code) {
                    // A status of 0 reports the decoded bitmask of byte 3. Any other status is
                    // passed through mapToDbm and reported in its place, so the caller receives a
                    // string either way.
                    case 128: { // GET_ANT_STATUS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_STATUS SUCCESS");
                            logStatus(getEnabledBits(received[3]).toString());
                        } else {
                            logStatus(Integer.toString(mapToDbm(nRes)));
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_STATUS FAIL::v = 0");
                        }
                        // Nearly every reply branch ends by writing getWriteTimeout() back into
                        // param 0. The access, select, inventory-start and encoding replies skip
                        // this and leave the value as the later report or command sets it.
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 129: // RESET_MCU
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // The version reply keeps only characters that are not '.', NUL or LF. The
                    // regex then also drops letters, '-', '_', '.' and whitespace. Example: bytes
                    // "v1.2.3\n" become "v123" in the loop and "123" after the regex.
                    case 0: { // GET_VERSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            StringBuilder sb = new StringBuilder(nRFReceived - 3);
                            for (int nIndex = 0; nIndex < nRFReceived - 3; nIndex++) {
                                if ((char) (response[nIndex] & 0x00ff) != 0x2e && (char) (response[nIndex] & 0x00ff) != 0x00 && (char) (response[nIndex] & 0x00ff) != 0x0a) {
                                    sb.append(Character.toString((char) (response[nIndex] & 0x00ff)));
                                }
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + sb.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                            logStatus(sb.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // Starting inventory arms the keep-alive watchdog for 4000 ms. Each inventory
                    // report re-arms it, so the task runs only after 4 s with no tag frame.
                    case 1: // START_INVENTORY
                        pollingActive = true;
                        // Removing the pending task first keeps a repeated start reply from
                        // queuing a second watchdog run.
                        mainHandler.removeCallbacks(pollingRunnable);
                        mainHandler.postDelayed(pollingRunnable, 4000L);
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                        break;

                    case 2: { // STOP_INVENTORY
                        // Clears the flag before cancelling, so a tag frame handled afterwards
                        // cannot re-arm the watchdog.
                        pollingActive = false;
                        mainHandler.removeCallbacks(pollingRunnable);
                        SledLog.log(3, false, "PCP", " Keep-alive timer cancelled.");

                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                        // The stop result goes to the listener as message 6 with the raw status as
                        // a string, on success and on failure alike.
                        sendMessage(0, 6, 0, (Object) Integer.toString(nRes));
                        break;
                    }

                    case 4: { // GET_RF_POWER
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            // The value is taken from the payload after the status byte. A result
                            // of -1 leaves the cached value unchanged, while the log still shows
                            // -1.
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfPower(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + nMessageContent);
                            // The cached power is divided by 100 for reporting; for example 2500
                            // is reported as "25".
                            logStatus(Integer.toString(sbMemory.getRfPower() / 100));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL::resResult = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 5: { // SET_RF_POWER
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::resResult = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 6: { // GET_RF_MODE
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfMode(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 7: { // SET_RF_MODE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 8: { // GET_TARGET
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setTarget(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getTarget()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 9: // SET_TARGET
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 10: { // GET_SINGULATION
                        // This copy goes into a throwaway array. It only throws if the frame is
                        // shorter than 3 bytes; the Q values are read straight from bytes 3 to 5.
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int nRes = received[2] & 0xff;
                        int nMinQ = received[3] & 0xff;
                        int nStartQ = received[4] & 0xff;
                        int nMaxQ = received[5] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, true, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + nMinQ + " ,startQ = " + nStartQ + " ,maxQ = " + nMaxQ);
                            // The reply always carries min, start and max Q. Only the one matching
                            // the pending command code (26 min, 28 max, 33 start) is stored and
                            // reported; other codes store nothing.
                            switch (memValues.getRFCommand()) {
                                case 26: //Q minimum
                                    sbMemory.setMinQValue(nMinQ);
                                    logStatus(Integer.toString(sbMemory.getMinQValue()));
                                    break;
                                case 28: //Q maximum
                                    sbMemory.setMaxQValue(nMaxQ);
                                    logStatus(Integer.toString(sbMemory.getMaxQValue()));
                                    break;
                                case 33: //Q starting
                                    sbMemory.setStartQValue(nStartQ);
                                    logStatus(Integer.toString(sbMemory.getStartQValue()));
                                    break;
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 11: // SET_SINGULATION
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 12: { // GET_TOGGLE
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nToggle = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nToggle != -1) {
                                sbMemory.setToggle(nToggle);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + nToggle);
                            logStatus(Integer.toString(sbMemory.getToggle()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 13: // SET_TOGGLE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 14: { // GET_DUTY
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nDuty = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nDuty != -1) {
                                sbMemory.setDuty(nDuty);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + nDuty);
                            logStatus(Integer.toString(sbMemory.getDuty()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 15: // SET_DUTY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 16: { // GET_DWELL
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (value != -1) {
                                sbMemory.setDwelltime(value);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + value);
                            logStatus(Integer.toString(sbMemory.getDwelltime()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 17: // SET_DWELL
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 18: { // GET_ACCESSTIMEOUT
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int accessTimeout = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (accessTimeout != -1) {
                                sbMemory.setAccessTimeout(accessTimeout);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + accessTimeout);
                            logStatus(Integer.toString(sbMemory.getAccessTimeout()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 19: // SET_ACCESSTIMEOUT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 20: { // GET_SESSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nSession = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nSession != -1) {
                                sbMemory.setSession(nSession);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + nSession);
                            logStatus(Integer.toString(sbMemory.getSession()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 21: // SET_SESSION
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 22: { // GET_SELECT_FLAG
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nSelectFlag = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nSelectFlag != -1) {
                                sbMemory.setSelectionFlag(nSelectFlag);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + nSelectFlag);
                            logStatus(Integer.toString(sbMemory.getSelectionFlag()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 23: // SET_SELECT_FLAG
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // Select, access, block and bulk-write replies only log. Their result arrives
                    // later as a type-2 ACCESS_REPORT, which also restores param 0.
                    case 25: // SET_SELECT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                        break;

                    case 26: { // CW_TEST_START
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        sendMessage(0, 63, nRes, (Object) null);
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 27: // CW_TEST_STOP
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // Layout after the status byte: index, target, action, bank, a little-endian
                    // start position, a count, a mask length, then the mask up to the end of the
                    // frame.
                    case 28: { // GET_SEL_PARM
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            byte nIndex1 = response[0];
                            byte nTarget = response[1];
                            byte nAction = response[2];
                            byte nBank = response[3]; // 0.RFU, 1.EPC, 2.TID, 3.USER
                            int nStartPos = ByteUtil2.readLittleEndianInt32(response, 7);
                            // Converts the start position to word units. For the EPC bank (1) a
                            // positive value first loses 16, which skips the leading CRC/PC bits.
                            // Example: EPC start 32 gives (32 - 16) / 4 = 4; TID start 8 gives 8 /
                            // 4 = 2.
                            nStartPos = (nStartPos > 0 && nBank == 1 ? nStartPos - 16 : nStartPos) / 4;
                            byte nCnt = response[8];
                            byte nMaskLength = response[9];
                            // The mask is whatever follows the 10 fixed payload bytes. Frame
                            // length 13 + n gives an n-byte mask, so a 13-byte frame gives an
                            // empty mask.
                            int maskSize = nRFReceived - 13;
                            byte[] mask = new byte[maskSize];
                            System.arraycopy(response, 10, mask, 0, maskSize);
                            String MaskValue = ByteUtil2.bytesToHex(mask);

                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::" + "index= " + nIndex1 + " ,target=" + nTarget + " ,action=" + nAction + " ,bank=" + nBank + " ,startPos=" + nStartPos + " ,cnt=" + nCnt + " ,mask=" + (MaskValue != null ? MaskValue : "NO CRITERIA"));

                            // A count of 0 means this select slot is empty. Only non-empty slots
                            // are added, and the caller gets "1" or "0" to tell them apart.
                            if (nCnt != 0) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + (int) nIndex1);
                                setLastPacket(new DeviceInfo(nBank, MaskValue, nStartPos, nCnt, nAction));
                                logStatus("1");
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + (int) nIndex1);
                                logStatus("0");
                            }
                        } else {
                            // A failed query reports null, which differs from "0" (slot empty).
                            logStatus((String) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 29: // SET_SEL_PARM
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                        break;

                    case 30: // REBOOT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            logStatus(Integer.toString(0));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // All three firmware-update steps report "0" on success and null on failure,
                    // so callers can test for null to abort the transfer.
                    case 32: { // FW_UPDATE_START
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 33: { // FW_UPDATE_RECEIVE_FILE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 34: { // FW_UPDATE_END
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 35: { // GET_REGION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        // The region is stored without checking the status byte; a failed reply
                        // still updates the cache unless the parsed value is -1.
                        int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                        if (nMessageContent != -1) {
                            sbMemory.setRegion(nMessageContent);
                        }
                        SledLog.log(3, false, "PCP", " CODE_E710_GET_REGION::v = " + nMessageContent);
                        logStatus(Integer.toString(sbMemory.getRegion()));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 36: { // SET_REGION
                        int nRes = received[2] & 0xff;
                        // The flag is read before it is reset below. Message 22 is sent only when
                        // no channel list was loaded, and the flag always ends false after any
                        // region reply.
                        boolean loaded = channelsLoaded;
                        if (nRes == 0) {
                            if (!loaded) {
                                sendMessage(0, 22, 0, (Object) null);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            if (!loaded) {
                                sendMessage(0, 22, -1, (Object) null);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        channelsLoaded = false;
                        break;
                    }

                    case 37: // ACCESS_READ
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                        break;

                    case 38: // ACCESS_WRITE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }
                        break;

                    case 39: // ACCESS_LOCK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                        break;

                    case 40: // ACCESS_KILL
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }
                        break;

                    case 44: { // GET_TAG_FOCUS
                        // A fixed 4 bytes are read from offset 3, so the frame must be at least 7
                        // bytes long even on failure.
                        byte[] tagFocus = new byte[4];
                        System.arraycopy(received, 3, tagFocus, 0, 4);
                        if ((received[2] & 0xff) == 0) {
                            int nTagFocus = ByteUtil2.readLittleEndianInt32(tagFocus, 3);
                            // The log shows the cached tag focus while the caller gets the freshly
                            // parsed value; the cache is not updated here.
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS SUCCESS::v = " + sbMemory.getTagFocus());
                            logStatus(Integer.toString(nTagFocus));
                        } else {
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 45: { // SET_TAG_FOCUS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 46: // GET_FAST_ID
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 47: // SET_FAST_ID
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                        break;

                    case 52: // REMOVE_SELECT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 53: { // GET_DEFAULT_CHANNELS
                        // Channel data is accepted only while param 0 is 512. Any other state
                        // means the request was abandoned, and the reply is discarded after
                        // logging.
                        int currentState = getWriteTimeout();
                        if ((received[2] & 0xff) == 0) {
                            if (currentState == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");

                                // Byte 3 is the channel count. It is limited to the whole 4-byte
                                // entries that actually follow offset 4: a count of 10 with only
                                // 20 bytes of payload gives 5 channels. A frame shorter than 4
                                // bytes gives 0.
                                int len = nRFReceived < 4 ? 0 : Math.min(received[3] & 0xff, (nRFReceived - 4) / 4); // number of channels
                                byte[] enabledChannels = new byte[len * 4];
                                System.arraycopy(received, 4, enabledChannels, 0, len * 4);

                                byte[] singleByteArrayCh = new byte[4];
                                int idx = 0;
                                int multiple = 0;
                                // Each channel is a 4-byte little-endian value. Entries are
                                // appended to channelList, which is not cleared here, so earlier
                                // entries stay ahead of them.
                                for (int i = 0; i < len; i++) {
                                    for (int l = 0; l < 4; l++) {
                                        singleByteArrayCh[l] = enabledChannels[idx];
                                        idx++;
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(singleByteArrayCh, 3);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + intCh);

                                    // Normalize the channel value to six digits
                                    if (intCh > 0) {
                                        // Digit count via log10. Example: 9025 has 4 digits and
                                        // becomes 902500, and 92 becomes 920000. Values of 0 or
                                        // less skip scaling and are stored unchanged.
                                        int length2 = (int) (Math.log10(intCh) + 1);
                                        if (length2 < 6) {
                                            if (length2 == 5) {
                                                intCh = intCh * 10;
                                            } else if (length2 == 4) {
                                                intCh = intCh * 100;
                                            } else if (length2 == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length2 == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length2 == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 1");
                                            }
                                        } else if (length2 > 6) {
                                            length2 = length2 - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length2; k++) {
                                                multiple = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = multiple;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String item = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + item);
                                    channelList.add(item);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 54: { // GET_ENABLE_CHANNELS
                        // Same layout and six-digit scaling as the default-channel reply. Both
                        // append to the same list, and both apply only in state 512.
                        int currentState = getWriteTimeout();
                        if ((received[2] & 0xff) == 0) {
                            if (currentState == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");

                                int len = nRFReceived < 4 ? 0 : Math.min(received[3] & 0xff, (nRFReceived - 4) / 4); // number of channels
                                byte[] enabledChannels = new byte[len * 4];
                                System.arraycopy(received, 4, enabledChannels, 0, len * 4);

                                byte[] singleByteArrayCh = new byte[4];
                                int idx = 0;
                                int multiple = 0;
                                for (int i = 0; i < len; i++) {
                                    for (int l = 0; l < 4; l++) {
                                        singleByteArrayCh[l] = enabledChannels[idx];
                                        idx++;
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(singleByteArrayCh, 3);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + intCh);

                                    // Normalize the channel value to six digits
                                    if (intCh > 0) {
                                        int length2 = (int) (Math.log10(intCh) + 1);
                                        if (length2 < 6) {
                                            if (length2 == 5) {
                                                intCh = intCh * 10;
                                            } else if (length2 == 4) {
                                                intCh = intCh * 100;
                                            } else if (length2 == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length2 == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length2 == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 1");
                                            }
                                        } else if (length2 > 6) {
                                            length2 = length2 - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length2; k++) {
                                                multiple = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = multiple;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String item = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + item);
                                    channelList.add(item);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // Message 22 carries 0 on success or -1 on failure, the same signal the region
                    // reply sends when channels are not loaded.
                    case 55: { // SET_ENABLE_CHANNELS
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            sendMessage(0, 22, 0, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 56: // BLOCK_WRITE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }
                        break;

                    case 57: // BLOCK_PERMAL_LOCK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK FAIL");
                        }
                        break;

                    case 58: // BLOCK_ERASE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                        break;

                    case 60: { // GET_RF_POWER_LIMIT
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nLimit = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nLimit != -1) {
                                // The limit is cached in units of 1/100, so 3000 is stored as 30.
                                // The value -1 is not cached.
                                sbMemory.setPowerLimitation(nLimit / 100);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + sbMemory.getPowerLimitation());
                            logStatus(Integer.toString(sbMemory.getPowerLimitation()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 61: { // SET_RF_POWER_LIMIT
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 62: { // AUTHENTICATE_M775
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + nRes);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    // On success the caller gets byte 3; otherwise it gets the nonzero status. A
                    // failure can therefore look like a small value.
                    case 68: {
                        // On success the value is in byte 3, otherwise the status itself is reported
                        byte status = received[2];
                        if ((status & 0xff) == 0) {
                            logStatus(Integer.toString(received[3] & 0xff));
                        } else {
                            logStatus(Integer.toString(status & 0xff));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 69:
                        logStatus(Integer.toString(received[2] & 0xff));
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 72: { // GET_ANT_PORT
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Reports the first antenna in the port bitmask of byte 3.
                            logStatus(Integer.toString(((Integer) ByteUtil2.toAntennaList(received[3]).get(0)).intValue()));
                        } else {
                            logStatus(Integer.toString(mapToDbm(nRes)));
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 73: // SET_ANT_PORT
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    // The custom inventory arms the same 4000 ms watchdog as the plain start.
                    case 78: // INVENTORY_CUSTOM
                        pollingActive = true;
                        mainHandler.removeCallbacks(pollingRunnable);
                        mainHandler.postDelayed(pollingRunnable, 4000L);
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                        break;

                    case 79: // WRITE_BULK
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                        break;

                    case 80: // SWITCH_PRIVATE_MODE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE FAIL");
                        }
                        break;

                    case 81: // SWITCH_NORMAL_MODE
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE FAIL");
                        }
                        break;

                    case 82: { // GET_GEN2X_STATE
                        // Unlike most replies, the copy starts at the status byte (offset 2), so
                        // the status is element 0 of this buffer. The value is read as a 16-bit
                        // integer.
                        byte[] response = new byte[nRFReceived - 2];
                        System.arraycopy(received, 2, response, 0, nRFReceived - 2);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            int nRFSub = ByteUtil2.readLittleEndianInt16(response, nRFReceived - 3);
                            if (nRFSub != -1) {
                                sbMemory.setGen2XState(nRFSub);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + nRFSub);
                            logStatus(Integer.toString(sbMemory.getGen2XState()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE FAIL");
                            // A failure reports the mapToDbm form of the status, not a plain code.
                            logStatus(Integer.toString(mapToDbm(nRes)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 83: { // SET_GEN2X_STATE
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE FAIL");
                        }
                        logStatus(Integer.toString(mapToDbm(nRes)));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 84: // START_INVENTORY_ENCODING
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 85: { // ADD_ENCODING_INFORMATION
                        // The two bytes after the status are a little-endian sequence id. The
                        // caller gets it back in message 66 so it can match the result to the
                        // request.
                        byte[] responseId = new byte[2];
                        System.arraycopy(received, 3, responseId, 0, 2);
                        int id = ByteUtil2.readLittleEndianInt16(responseId, 1);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS::SEQ ID = " + id);
                            sendMessage(0, 66, 0, (Object) Integer.toString(id));
                        } else {
                            // Device statuses 7, 8 and 9 become -42, -41 and -40. Other failure
                            // statuses pass through unchanged as positive numbers.
                            if (nRes == 7) {
                                nRes = -42;
                            } else if (nRes == 8) {
                                nRes = -41;
                            } else if (nRes == 9) {
                                nRes = -40;
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION FAIL::SEQ ID = " + id + " , Error = " + nRes);
                            sendMessage(0, 66, nRes, (Object) Integer.toString(id));
                        }
                        break;
                    }

                    case 86: // STOP_INVENTORY_ENCODING
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 98: { // GET_RF_MODE_EXPANSION
                        byte[] response = new byte[nRFReceived - 3];
                        System.arraycopy(received, 3, response, 0, nRFReceived - 3);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(received, received.length);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(response, nRFReceived - 3);
                        if ((received[2] & 0xff) == 0) {
                            int nMessageContent = ByteUtil2.readLittleEndianInt32(response, nRFReceived - 4);
                            if (nMessageContent != -1) {
                                sbMemory.setRfMode(nMessageContent);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS::v = " + nMessageContent);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 99: { // SET_RF_MODE_EXPANSION
                        int nRes = received[2] & 0xff;
                        SledLog.log(3, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(received, received.length);
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(nRes));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION FAIL::v = " + nRes);
                            logStatus(Integer.toString(mapToDbm(nRes)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 100: // GET_PKG_VERTION
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(received, received.length);
                        // Only reads the 4 version bytes when the status is 0. On failure the
                        // caller gets "1".
                        if ((received[2] & 0xff) == 0) {
                            byte[] response = new byte[4];
                            System.arraycopy(received, 3, response, 0, 4);
                            int nVersion = ByteUtil2.readLittleEndianInt32(response, 3);
                            sbMemory.setPackageVersion(nVersion);
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION SUCCESS::v = " + sbMemory.getPackageVersion());
                            logStatus(Integer.toString(nVersion));
                        } else {
                            logStatus(Integer.toString(1));
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 101: { // SET_PKG_VERTION
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(received, received.length);
                        int nRes = received[2] & 0xff;
                        if (nRes == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(nRes));
                        setParamValue(0, getWriteTimeout());
                        break;
                    }

                    case 108: // ENABLE_DUPLICATE_INVENTORY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENABLE_DUPLICATE_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENABLE_DUPLICATE_INVENTORY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    case 109: // DISABLE_DUPLICATE_INVENTORY
                        if ((received[2] & 0xff) == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_DISABLE_DUPLICATE_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_DISABLE_DUPLICATE_INVENTORY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;

                    default:
                        SledLog.log(3, false, "PCP", " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;

            case 2:
                switch (code) {
                    case 3: { // INVEN_DATA
                        // Each tag frame pushes the watchdog back by another 4000 ms while
                        // inventory runs. After a stop, tag frames that are still queued do not
                        // restart it.
                        if (pollingActive) {
                            mainHandler.removeCallbacks(pollingRunnable);
                            mainHandler.postDelayed(pollingRunnable, 4000L);
                        }
                        // The shortest frame this parser touches is epcLength + 15 bytes, because
                        // the TID length sits at epcLength + 14. Example: a 12-byte EPC needs at
                        // least 27 bytes.
                        if (nRFReceived < 3 || nRFReceived < (received[2] & 0xff) + 15) {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::invalid frame length = " + nRFReceived);
                            break;
                        }
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int epcLength = received[2] & 0xff;
                        // The reported id covers epcLength + 2 bytes from offset 3, the 2 bytes
                        // before the EPC plus the EPC itself.
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(received, 3, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        // RSSI is a signed 16-bit little-endian value in tenths of a dB at
                        // epcLength + 5 (low byte) and + 6 (high byte). Example: low 0x2E, high
                        // 0xFD gives 0xFD2E = -722, so -72.2.
                        double db = (short) ((received[epcLength + 6] & 0xff) << 8 | received[epcLength + 5] & 0xff) / 10.0;
                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, false, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }

                            int mTIDLength = received[epcLength + 14] & 0xff;
                            // The TID/custom data is appended only if it fits in the frame, so an
                            // oversized length is ignored rather than read past the end.
                            if (mTIDLength != 0 && epcLength + 15 + mTIDLength <= nRFReceived) {
                                byte[] tidData = new byte[mTIDLength];
                                System.arraycopy(received, epcLength + 15, tidData, 0, mTIDLength);
                                eString.append("^custom=");
                                eString.append(getTidPayload(tidData, 0, mTIDLength));
                                SledLog.log(3, false, "PCP", " TIDData::tidLength = " + mTIDLength + " ,tag = " + eString.toString());
                            }

                            // Decoding runs on the string built so far, which may already hold the
                            // rssi and custom suffixes.
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }

                            // Distance mode wins over location mode, which wins over normal
                            // output. Distance mode posts only a signal percentage with no tag
                            // string, and location mode sends the tag with ";loc:" and no phase or
                            // frequency.
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    // Phase is byte epcLength + 9, appended as a signed byte, so
                                    // values above 127 print as negative.
                                    byte mPHASE = (byte) (received[epcLength + 9] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(received, epcLength + 10, mFREQ, 0, 4);

                                    // Frequency is the little-endian 32-bit value at epcLength +
                                    // 10 to + 13.
                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8)
                                            + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    // The digit count chooses where the decimal point goes: 4
                                    // digits splits by 10, 5 by 100, 6 by 1000, and 7 or more by
                                    // 10. Example: 902750 becomes "902.750" and 92575 becomes
                                    // "925.75". With fewer than 4 digits, or a value of 0 or less,
                                    // no frequency is appended.
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);

                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;

                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder sbFrequency = new StringBuilder();
                                        sbFrequency.append(String.format("%d.%d", nInteger, nFract));
                                        // The last formatted frequency stays in the field after
                                        // the frame is handled.
                                        frequency = sbFrequency.toString();
                                        eString.append(frequency);
                                    }
                                }

                                sendMessage(0, 5, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::epcLength = " + epcLength + " ,TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 41: { // ACCESS_REPORT
                        // The pending access state is captured before finishAccess and
                        // setParamValue run, because the dispatch below depends on the state as it
                        // was before this report.
                        int accessState = getWriteTimeout();
                        int cmdMsg = toAccessCmdMsg(memValues.getRFCommand());
                        SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + accessState + " ,cmdMsg = " + cmdMsg);
                        stopAccessCmdResponseThreadE710();
                        setParamValue(0, getWriteTimeout());
                        if (accessState == 4) {
                            // Access reports use status 16 for success, not 0. The numbers 4, 8,
                            // 16, 32, 64, 128 and 256 are the pending operations, each mapped to
                            // its own listener message.
                            int dataLength = nRFReceived - 3;
                            byte[] response = new byte[dataLength];
                            System.arraycopy(received, 3, response, 0, dataLength);
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT SUCCESS");
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < dataLength; i++) {
                                    sb.append(String.format("%02X", Integer.valueOf(response[i] & 0xff)));
                                }
                                // Read data goes out as uppercase hex with no separators, for
                                // example bytes 0x0A 0xFF become "0AFF".
                                sendMessage(0, 7, 0, (Object) sb.toString());
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT FAIL");
                                sendMessage(0, 7, nRes, (Object) null);
                            }
                        } else if (accessState == 8) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                // Writes report through the message chosen by the command code,
                                // since several write commands share this state.
                                sendMessage(0, cmdMsg, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                sendMessage(0, cmdMsg, nRes, (Object) null);
                            }
                        } else if (accessState == 16) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                sendMessage(0, 15, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                sendMessage(0, 15, nRes, (Object) null);
                            }
                        } else if (accessState == 32) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                sendMessage(0, 16, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                sendMessage(0, 16, nRes, (Object) null);
                            }
                        } else if (accessState == 64) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                sendMessage(0, 12, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                sendMessage(0, 12, nRes, (Object) null);
                            }
                        } else if (accessState == 128) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                sendMessage(0, 14, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                sendMessage(0, 14, nRes, (Object) null);
                            }
                        } else if (accessState == 256) {
                            int nRes = received[2] & 0xff;
                            if (nRes == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                sendMessage(0, 13, nRes, (Object) null);
                            }
                        }
                        break;
                    }

                    case 63: { // AUTHENTICATE_M775_REPORT
                        // Needs 4 header bytes, the EPC, an 8-byte TID, a 6-byte challenge and an
                        // 8-byte response: epcLength + 26 bytes. Example: a 12-byte EPC needs at
                        // least 38 bytes.
                        if (nRFReceived < 4 || nRFReceived < (received[3] & 0xff) + 26) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::invalid frame length = " + nRFReceived);
                            break;
                        }
                        // The error code is logged only; message 56 is sent with 0 whatever the
                        // value is.
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (received[2] & 0xff));
                        int epcLength = received[3] & 0xff;
                        byte[] epc = new byte[epcLength];
                        System.arraycopy(received, 4, epc, 0, epcLength);
                        // Result format is "epc:<hex>;tid:<hex>;challenge:<hex>;response:<hex>".
                        String strEPC = "epc:" + bytesToHex(epc, false);
                        StringBuilder eString = new StringBuilder(strEPC);
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + eString);
                        byte[] tid = new byte[8];
                        System.arraycopy(received, epcLength + 4, tid, 0, 8);
                        eString.append(";tid:");
                        eString.append(ByteUtil2.bytesToHex(tid));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + eString);
                        byte[] challenge = new byte[6];
                        System.arraycopy(received, epcLength + 12, challenge, 0, 6);
                        eString.append(";challenge:");
                        eString.append(ByteUtil2.bytesToHex(challenge));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + eString);
                        byte[] authResponse = new byte[8];
                        System.arraycopy(received, epcLength + 18, authResponse, 0, 8);
                        eString.append(";response:");
                        eString.append(ByteUtil2.bytesToHex(authResponse));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + eString);
                        sendMessage(0, 56, 0, (Object) eString.toString());
                        break;
                    }

                    // Same layout as INVEN_DATA, but normal-mode results go out as message 18
                    // instead of 5. Distance and location output stay on messages 17 and 5.
                    case 78: { // INVENTORY_CUSTOM_READ
                        if (pollingActive) {
                            mainHandler.removeCallbacks(pollingRunnable);
                            mainHandler.postDelayed(pollingRunnable, 4000L);
                        }
                        if (nRFReceived < 3 || nRFReceived < (received[2] & 0xff) + 15) {
                            SledLog.log(3, false, "PCP", " INVENTORY_CUSTOM_READ::invalid frame length = " + nRFReceived);
                            break;
                        }
                        System.arraycopy(received, 3, new byte[nRFReceived - 3], 0, nRFReceived - 3);
                        int epcLength = received[2] & 0xff;
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(received, 3, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        double db = (short) ((received[epcLength + 6] & 0xff) << 8 | received[epcLength + 5] & 0xff) / 10.0;
                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }

                            int tidLength = received[epcLength + 14] & 0xff;
                            if (tidLength != 0 && epcLength + 15 + tidLength <= nRFReceived) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(received, epcLength + 15, tidData, 0, tidLength);
                                eString.append("^custom=");
                                eString.append(getTidPayload(tidData, 0, tidLength));
                                SledLog.log(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + eString.toString());
                            }
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    byte mPHASE = (byte) (received[epcLength + 9] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(received, epcLength + 10, mFREQ, 0, 4);

                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8) + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);
                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;
                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder sbFrequency = new StringBuilder();
                                        sbFrequency.append(String.format("%d.%d", nInteger, nFract));
                                        frequency = sbFrequency.toString();
                                        eString.append(frequency);
                                    }
                                }

                                sendMessage(0, 18, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 240: // ALIVE_REPORT
                        if (pollingActive) {
                            mainHandler.removeCallbacks(pollingRunnable);
                            // An alive report runs the watchdog task at once instead of deferring
                            // it, and only while inventory is marked active.
                            mainHandler.post(pollingRunnable);
                        }
                        SledLog.log(3, false, "PCP", " CODE_E710_ALIVE_REPORT");
                        break;

                    case 87: { // ENCODING_INVENTORY_DATA
                        // Offsets here are relative to byte 2. The RSSI, phase and frequency
                        // fields and the TID length at data[epcLength + 12] need dataLength >=
                        // epcLength + 13.
                        if (nRFReceived < 3 || nRFReceived - 2 < (received[2] & 0xff) + 13) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::invalid frame length = " + nRFReceived);
                            break;
                        }
                        int dataLength = nRFReceived - 2;
                        byte[] data = new byte[dataLength];
                        System.arraycopy(received, 2, data, 0, dataLength);
                        SledLog.log(3, true, TAG, " analyzeRFE710::nRFReceive = " + nRFReceived + " ,pos = 2");
                        ByteUtil2.checkBytes(data, dataLength);
                        int epcLength = data[0] & 0xff;
                        byte[] response = new byte[epcLength + 2];
                        System.arraycopy(data, 1, response, 0, epcLength + 2);
                        String strEPC = bytesToHex(response, spaced);
                        StringBuilder eString = new StringBuilder(strEPC);
                        SledLog.log(3, false, "PCP", "EPC = " + eString);
                        // RSSI sits two bytes earlier than in INVEN_DATA because the data buffer
                        // already omits the type and code bytes; the signed tenths-of-a-dB format
                        // is the same.
                        double db = (short) ((data[epcLength + 4] & 0xff) << 8 | data[epcLength + 3] & 0xff) / 10.0;

                        // if RSSI limitation enable, just recognize over value.
                        if (rssiLimitOn && rssiThreshold > db) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + db);
                        } else {
                            if (sbMemory.getRssiMode() > 0) {
                                eString.append(";rssi:");
                                eString.append(db);
                            }
                            SledLog.log(3, false, "PCP", "EPC;RSSI = " + eString);
                            int phaseIndex = epcLength + 7;
                            int freqIndex = epcLength + 8;
                            int tidLength = data[epcLength + 12] & 0xff;
                            // A second check, made once the TID length is known, covers the TID
                            // and the antenna byte that follows it at epcLength + 13 + tidLength.
                            if (dataLength < epcLength + 14 + tidLength) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::invalid frame length = " + nRFReceived);
                                break;
                            }
                            if (tidLength != 0) {
                                byte[] tidData = new byte[tidLength];
                                System.arraycopy(data, epcLength + 13, tidData, 0, tidLength);
                                eString.append("^custom=");
                                eString.append(getTidPayload(tidData, 0, tidLength));
                                SledLog.log(3, false, "PCP", " TIDValue::TIDLength = " + tidLength + " ,tag = " + eString.toString());
                            }
                            if (epcDecodeMode) {
                                EPCData epcData = EPCConvert.getInstance().decode(eString.toString());
                                if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                    eString.append(";epcdc:");
                                    eString.append(epcData.getDecodeData());
                                }
                            }
                            if (distanceMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(db)));
                            } else if (locationMode) {
                                eString.append(";loc:");
                                eString.append(ByteUtil2.rssiToSignalPercent(db));
                                sendMessage(0, 5, 0, (Object) eString.toString());
                            } else {
                                if (phaseMode) {
                                    byte mPHASE = (byte) (data[phaseIndex] & 0xff);
                                    eString.append(":pha:");
                                    eString.append(mPHASE);
                                    SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                                }
                                if (frequencyMode) {
                                    byte[] mFREQ = new byte[4];
                                    System.arraycopy(data, freqIndex, mFREQ, 0, 4);

                                    int nFeq = (mFREQ[0] & 0x00ff) + ((mFREQ[1] & 0x00ff) << 8)
                                            + ((mFREQ[2] & 0x00ff) << 16) + ((mFREQ[3] & 0x00ff) << 24);
                                    int nLength2 = (int) (Math.log10(nFeq) + 1);

                                    int exp;
                                    if (nLength2 == 4)
                                        exp = 10;
                                    else if (nLength2 == 5)
                                        exp = 100;
                                    else if (nLength2 == 6)
                                        exp = 1000;
                                    else
                                        exp = 10;

                                    if (nLength2 >= 4) {
                                        eString.append(":freq:");
                                        int nInteger = nFeq / exp;
                                        int nFract = nFeq % exp;
                                        StringBuilder s = new StringBuilder();
                                        s.append(String.format("%d.%d", nInteger, nFract));
                                        frequency = s.toString();
                                        eString.append(frequency);
                                    }
                                }
                                // Only normal-mode output carries the antenna id; it goes out as
                                // message 64.
                                byte[] antenna = new byte[1];
                                System.arraycopy(data, epcLength + 13 + tidLength, antenna, 0, 1);
                                eString.append(";antid:");
                                eString.append((byte) (antenna[0] & 0xff));
                                sendMessage(0, 64, 0, (Object) eString.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = " + epcLength + " ,TAG = " + eString.toString());
                        }
                        break;
                    }

                    case 88: { // BULK_ENCODING_REPORT
                        byte[] responseId = new byte[nRFReceived - 2];
                        System.arraycopy(received, 2, responseId, 0, nRFReceived - 2);
                        // The buffer starts at offset 2, so responseId[2] is frame byte 4. Success
                        // is status 16, and the sequence id is returned either way so the caller
                        // can match it.
                        int nIndex = ByteUtil2.readLittleEndianInt16(responseId, nRFReceived - 4);
                        int nRes = responseId[2] & 0xff;
                        if (nRes == 16) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT SUCCESS::SEQ ID = " + nIndex);
                            sendMessage(0, 65, 0, (Object) Integer.toString(nIndex));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT FAIL::SEQ ID = " + nIndex);
                            sendMessage(0, 65, nRes, (Object) Integer.toString(nIndex));
                        }
                        break;
                    }

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        return 0;
    }
    public static boolean debug;
    protected static final Object mLock = new Object();
    private Thread workerThread;
    String firmwareVersion;
    byte[] recvBuffer;
    int recvLength;
    protected int responseValue;

    protected boolean enableSelection(boolean enable, int i) {
        SledLog.log(3, false, TAG, "enableSelectionE710");
        byte[] cmd = new byte[6];
        cmd[0] = 0;
        cmd[1] = 25;
        byte[] sets = ByteUtil2.intToBytes4(enable ? 1 : 0);
        System.arraycopy(sets, 0, cmd, 2, sets.length);
        return this.sendCommandFrame(cmd) > 0;
    }

    protected String getRegSettingInternal(byte index) {
        SledLog.log(3, false, TAG, "indyGetRegSettingInternalE710");
        if (!this.isAvailable()) {
            return null;
        }
        this.setParamValue(512, 0);
        if (this.sendCommandFrame(new byte[]{0, 28, index}) <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return null;
        }
        this.startIndySettingResponseThread(0L);
        SledLog.log(3, false, TAG, "end indyGetRegSettingInternalE710");
        if (this.getModelName() == null) {
            SledLog.log(3, true, TAG, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            return null;
        }
        return this.getModelName();
    }

    private SelectionCriterias readSelectionCriterias() {
        SelectionCriterias criterias = new SelectionCriterias();
        for (int i = 0; i < 8; i++) {
            String result = this.getRegSettingInternal((byte) i);
            if (result != null && result.equals("1")) {
                DeviceInfo entry = this.getLastPacket();
                if (entry != null) {
                    try {
                        SledLog.log(3, true, TAG,
                                "ADD CRITERIA TO LIST::type = " + entry.getKindCode() + " ,mask = " + entry.getLabel() + " ,startPos = "
                                + entry.getMajor() + " ,length = " + entry.getShortCode() + " ,action = " + entry.getFlagsCode());
                        criterias.addCriteriaUnchecked(entry.getKind(), entry.getLabel(), entry.getMajor(), entry.getShortCode(), entry.getFlagsCode());
                    } catch (StringIndexOutOfBoundsException e) {
                        // a malformed entry is skipped
                    }
                } else {
                    SledLog.log(3, true, TAG, "CRITERIA is NULL");
                }
            } else if (result != null && result.equals("0")) {
                SledLog.log(3, true, TAG, "SUCCESS BUT NO CRITERIA");
            } else if (result == null) {
                SledLog.log(3, true, TAG, "GET SELECTION FAILED");
            }
        }
        return criterias;
    }

    private int setSelection() {
        if (this.selectionCriteria != null && this.selectionCriteria.getCriteria() != null
                && this.selectionCriteria.getCriteria().size() > 0) {
            int ret = 1;
            int idx = 0;
            for (SelectionCriterias.Criteria criteria : this.selectionCriteria.getCriteria()) {
                SledLog.log(3, true, TAG,
                        "setSelection::idx = " + idx + " ,action = " + criteria.getAction() + " ,type = " + criteria.getMemType()
                        + " ,startPos = " + criteria.getStartPos() + " ,length = " + (int) criteria.getMaskLengthBitShort() + " ,bit cnt = "
                        + (int) criteria.getMaskBitLength() + " ,mask = " + criteria.getMask());
                byte[] maskData = ByteUtil2.hexStringToBytes(criteria.getMask());
                byte[] cmd = new byte[maskData.length + 12];
                cmd[0] = 0;
                cmd[1] = 29;
                cmd[2] = (byte) idx;
                cmd[3] = 4;
                cmd[4] = (byte) criteria.getAction();
                cmd[5] = (byte) criteria.getMemType();
                byte[] startPos = ByteUtil2.intToBytes4(criteria.getStartPos());
                System.arraycopy(startPos, 0, cmd, 6, startPos.length);
                cmd[10] = (byte) criteria.getSelectMaskLengthBit();
                cmd[11] = 0;
                System.arraycopy(maskData, 0, cmd, 12, maskData.length);
                ret = this.sendCommandFrame(cmd);
                idx++;
            }
            return ret;
        }
        return 1;
    }

    private int removeSelection() {
        SledLog.log(3, false, TAG, "removeSelection");
        if (this.selectionCriteria != null) {
            this.selectionCriteria.getCriteria().clear();
        }
        return this.sendCommandFrame(new byte[]{});
    }

    protected int startInventory(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
        SledLog.log(3, false, TAG, "indyInventoryE710 2");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.flag1 = flag1;
            this.flag2 = flag2;
            this.flag3 = flag3;
            this.flag4 = flag4;
            this.flag5 = flag5;
            this.flag6 = flag6;
            this.limited = false;
            this.operations.setDefault();
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected int startInventoryEncoding(boolean optA, boolean optB, boolean optC, boolean optD, boolean optE, boolean optF) {
        SledLog.log(3, true, TAG, "indyInventoryEncodingE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.optA = optA;
            this.optB = optB;
            this.optC = optC;
            this.optD = optD;
            this.optE = optE;
            this.optF = optF;
            this.optG = false;
            this.operations.setDefault();
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected int stopEncoding() {
        SledLog.log(3, false, TAG, "indyStopEncodingE710::GetState() = " + this.getWriteTimeout());
        if (!this.isAvailable()) {
            return -1;
        } else if (this.getWriteTimeout() != 2 && this.getWriteTimeout() != 0 && this.getWriteTimeout() != 1) {
            return -11;
        } else {
            if (this.memValues == null) {
                this.memValues = new MemValues();
            }
            this.memValues.setDefault();
            this.memValues.setRFCommand(1);
            this.setParamValue(0, this.getWriteTimeout());
            if (this.workerThread != null) {
                ((UsbSerialReadThread) this.workerThread).clearCollections();
            }
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected int startInventoryTimed(boolean a, boolean b, int th) {
        SledLog.log(3, false, TAG, "indyInventoryE710 3");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            ((UsbSerialReadThread) this.workerThread).resetAnalyzerAbort();
            this.setParamValue(2, 0);
            this.memValues.setDefault();
            this.memValues.setRFCommand(18);
            this.flag1 = a;
            this.flag2 = b;
            this.flag3 = false;
            this.flag4 = false;
            this.flag5 = false;
            this.flag6 = false;
            this.limited = true;
            this.rssiThreshold = th;
            this.operations.setDefault();
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected int stopInventory2() {
        SledLog.log(3, false, TAG, "indyStopE710::GetState() = " + this.getWriteTimeout());
        if (!this.isAvailable()) {
            return -1;
        } else if (this.getWriteTimeout() != 2 && this.getWriteTimeout() != 0 && this.getWriteTimeout() != 1) {
            return -11;
        } else {
            if (this.memValues == null) {
                this.memValues = new MemValues();
            }
            this.memValues.setDefault();
            this.memValues.setRFCommand(1);
            this.setParamValue(0, this.getWriteTimeout());
            if (this.workerThread != null) {
                ((UsbSerialReadThread) this.workerThread).clearCollections();
            }
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected boolean enableFastId(boolean set) {
        SledLog.log(3, false, TAG, "enableFastIDE710");
        byte[] cmd = new byte[6];
        cmd[0] = 0;
        cmd[1] = 47;
        byte[] sets = ByteUtil2.intToBytes4(set ? 1 : 0);
        System.arraycopy(sets, 0, cmd, 2, sets.length);
        return this.sendCommandFrame(cmd) > 0;
    }

    protected boolean enableCustom(int memBank1, int memBank2, int option, String pwd) {
        SledLog.log(3, false, TAG, "enableCustomE710");
        int pwdVal = ByteUtil2.makeAccessPassword(pwd);
        byte[] cmd = new byte[9];
        byte[] async = ByteUtil2.intToBytes4(pwdVal);
        cmd[0] = 0;
        cmd[1] = 77;
        cmd[2] = (byte) (memBank1 & 255);
        cmd[3] = (byte) (memBank2 & 255);
        cmd[4] = (byte) (option & 255);
        System.arraycopy(async, 0, cmd, 5, async.length);
        int ret = this.sendCommandFrame(cmd);
        SledLog.log(3, true, TAG, "enableCustomE710::ret = " + ret);
        return ret > 0;
    }

    protected int startInventoryCustomRead(int memBank, int addr, int len, String pwd) {
        SledLog.log(3, false, TAG, "indyInventoryCustomReadE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.bank = memBank;
            this.bytesRead = addr;
            this.txLength = len;
            this.firmwareVersion = pwd;
            this.flag3 = false;
            this.flag4 = false;
            this.flag5 = false;
            this.flag6 = false;
            this.limited = false;
            this.setParamValue(0, 13238271);
            this.setParamValue(1, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(47);
            ((UsbSerialReadThread) this.workerThread).clearCollections();
            this.operations.setDefault();
            this.sendCommandFrame(new byte[0]);
            return 0;
        }
    }

    protected int readTag(int memBnk, int addr, int len, String pwd) {
        SledLog.log(3, false, TAG, "indyReadE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(4, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(13);
            int pwdVal = ByteUtil2.makeAccessPassword(pwd);
            byte[] cmd = new byte[12];
            byte[] cmdLen = ByteUtil2.intToBytes4(addr);
            byte[] cmdLen1 = ByteUtil2.intToBytes4(pwdVal);
            cmd[0] = 0;
            cmd[1] = 37;
            cmd[2] = (byte) (memBnk & 255);
            System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
            cmd[7] = (byte) (len & 255);
            System.arraycopy(cmdLen1, 0, cmd, 8, cmdLen1.length);
            this.sendCommandFrame(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int writeAccessMode(String newPwd, String curPwd, int addrType, int addrWord, int maskBit, String mask, int cmdTyp) {
        SledLog.log(3, true, TAG, "indyWriteE710 3");
        if (!this.isAvailable()) {
            return -1;
        } else if (newPwd != null && curPwd != null) {
            if (cmdTyp == 82) {
                if (newPwd.equals("00000000")) {
                    SledLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                    return -1;
                }

                if (mask == null) {
                    SledLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                    return -4;
                }
            } else if (cmdTyp == 83 && curPwd.equals("00000000")) {
                SledLog.log(3, true, TAG, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
                return -1;
            }

            if (mask != null) {
                if (addrWord > 64 - mask.length()) {
                    return -5;
                }

                if (maskBit > mask.length() * 4) {
                    return -6;
                }
            }

            if (addrWord >= 0 && maskBit >= 0) {
                byte[] cmdLen4 = null;
                int addr = addrWord * 4;
                if (addrType == 1) {
                    addr += 16;
                }

                this.operations.setDefault();
                this.memValues.setDefault();
                this.memValues.setRFCommand(cmdTyp);
                this.setParamValue(0, this.getWriteTimeout());
                this.setParamValue(8, 0);
                byte[] cmdLen = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(newPwd));
                byte[] cmdLen1 = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(curPwd));
                int cmdPos = 0;
                byte[] cmdLen2;
                byte[] pwmd;
                if (cmdTyp == 82) {
                    SledLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
                    cmdLen2 = ByteUtil2.hexStringToBytes(mask);
                    pwmd = new byte[2 + cmdLen.length + cmdLen1.length + 3 + cmdLen2.length];
                    pwmd[0] = 0;
                    pwmd[1] = 80;
                    System.arraycopy(cmdLen, 0, pwmd, 2, cmdLen.length);
                    cmdPos = 2 + cmdLen.length;
                    System.arraycopy(cmdLen1, 0, pwmd, cmdPos, cmdLen1.length);
                    cmdPos += cmdLen1.length;
                    pwmd[cmdPos] = (byte) (addrType & 255);
                    pwmd[cmdPos + 1] = (byte) (addr & 255);
                    pwmd[cmdPos + 2] = (byte) (maskBit & 255);
                    System.arraycopy(cmdLen2, 0, pwmd, cmdPos + 3, cmdLen2.length);
                } else if (cmdTyp == 83) {
                    SledLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
                    pwmd = new byte[cmdLen.length + 2 + cmdLen1.length];
                    pwmd[0] = 0;
                    pwmd[1] = 81;
                    System.arraycopy(cmdLen, 0, pwmd, 2, cmdLen.length);
                    cmdPos = 2 + cmdLen.length;
                    System.arraycopy(cmdLen1, 0, pwmd, cmdPos, cmdLen1.length);
                } else {
                    pwmd = cmdLen4;
                    SledLog.log(3, true, TAG, "indyWriteE710 3::ERROR");
                }

                this.sendCommandFrame(pwmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            } else {
                return -5;
            }
        } else {
            SledLog.log(3, true, TAG, "Access Pwd is null!");
            return -1;
        }
    }

    protected int writeTagExtended(int memBnk1, String str1, int memBnk2, String str2, int memBnk3, String str3, String pwd, int addrType, int addrWord, int maskBit, String mask, int cmdType) {
        SledLog.log(3, false, TAG, "indyWriteE710 2");
        if (!this.isAvailable()) {
            return -1;
        } else if (mask == null) {
            SledLog.log(3, true, TAG, "indyWriteE710 2::mask is null");
            return -4;
        } else if (addrWord > 64 - mask.length()) {
            return -5;
        } else if (maskBit > mask.length() * 4) {
            return -6;
        } else if (addrWord >= 0 && maskBit >= 0) {
            byte wdLength = 0;
            byte wdBank = 0;
            byte wd2Len = 0;
            byte wd2Bank = 0;
            byte wd3Len = 0;
            byte wd3Bank = 0;
            byte[] cmdLen = null;
            byte[] cmdLen1 = null;
            byte[] cmdLen2 = null;
            byte[] maskData = null;
            int cmdCnt = 0;
            int addr = addrWord * 4;
            if (addrType == 1) {
                addr += 16;
            }

            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(8, 0);
            if (str1 != null) {
                String wdLoc1 = str1.replaceAll(" ", "");
                if (wdLoc1.length() > 0) {
                    cmdLen = ByteUtil2.hexStringToBytes(wdLoc1);
                    cmdCnt = cmdLen.length;
                    wdLength = (byte) (cmdLen.length & 255);
                    wdBank = (byte) (memBnk1 & 255);
                }
            }

            if (str2 != null) {
                String wdLoc2 = str2.replaceAll(" ", "");
                if (wdLoc2.length() > 0) {
                    cmdLen1 = ByteUtil2.hexStringToBytes(wdLoc2);
                    cmdCnt += cmdLen1.length;
                    wd2Len = (byte) (cmdLen1.length & 255);
                    wd2Bank = (byte) (memBnk2 & 255);
                }
            }

            if (str3 != null) {
                String wdLoc3 = str3.replaceAll(" ", "");
                if (wdLoc3.length() > 0) {
                    cmdLen2 = ByteUtil2.hexStringToBytes(wdLoc3);
                    cmdCnt += cmdLen2.length;
                    wd3Len = (byte) (cmdLen2.length & 255);
                    wd3Bank = (byte) (memBnk3 & 255);
                }
            }

            if (mask != null) {
                String maskLoc = mask.replaceAll(" ", "");
                if (maskLoc.length() > 0) {
                    maskData = ByteUtil2.hexStringToBytes(maskLoc);
                    cmdCnt += maskData.length;
                }
            }

            cmdCnt += 15;
            byte[] pwn = new byte[cmdCnt];
            pwn[0] = 0;
            pwn[1] = 79;
            pwn[2] = wdLength;
            pwn[3] = wdBank;
            pwn[4] = wd2Len;
            pwn[5] = wd2Bank;
            pwn[6] = wd3Len;
            pwn[7] = wd3Bank;
            int cmdPos = 8;
            if (cmdLen != null && cmdLen.length > 0) {
                System.arraycopy(cmdLen, 0, pwn, 8, cmdLen.length);
                cmdPos = 8 + cmdLen.length;
            }

            if (cmdLen1 != null && cmdLen1.length > 0) {
                System.arraycopy(cmdLen1, 0, pwn, cmdPos, cmdLen1.length);
                cmdPos += cmdLen1.length;
            }

            if (cmdLen2 != null && cmdLen2.length > 0) {
                System.arraycopy(cmdLen2, 0, pwn, cmdPos, cmdLen2.length);
                cmdPos += cmdLen2.length;
            }

            byte[] pwdBytes = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(pwd));
            System.arraycopy(pwdBytes, 0, pwn, cmdPos, pwdBytes.length);
            pwn[cmdPos + 4] = (byte) (addrType & 255);
            pwn[cmdPos + 5] = (byte) (addr & 255);
            pwn[cmdPos + 6] = (byte) (maskBit & 255);
            cmdPos += 7;
            if (maskData != null && maskData.length > 0) {
                System.arraycopy(maskData, 0, pwn, cmdPos, maskData.length);
            }

            this.sendCommandFrame(pwn);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        } else {
            return -5;
        }
    }

    protected int encodeInformation(int pc, int sECDSACtrl, int encodingOpt, String xpc, String ps, int encRetry, int encRate, int encPowerLv, String epcDa, int cmdType) {
        SledLog.log(3, false, TAG, "indyEncodeInformationE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            if (xpc != null && xpc.length() > 0) {
                byte[] xpcByPs = ByteUtil2.hexStringToBytes(xpc.replaceAll(" ", ""));
                if (epcDa != null && epcDa.length() > 0) {
                    byte[] epcData = ByteUtil2.hexStringToBytes(epcDa.replaceAll(" ", ""));
                    byte[] tempData = new byte[xpcByPs.length + 19 + epcData.length];
                    tempData[0] = 0;
                    tempData[1] = 85;
                    byte[] statusData = ByteUtil2.intToBytes2(pc);
                    int cmdLen3;

                    if (statusData != null && statusData.length > 0) {
                        System.arraycopy(statusData, 0, tempData, 2, statusData.length);
                        cmdLen3 = 2 + statusData.length;
                        tempData[cmdLen3] = (byte) (sECDSACtrl & 255);
                        ++cmdLen3;
                        tempData[cmdLen3] = (byte) (encodingOpt & 255);
                        ++cmdLen3;
                        if (xpcByPs != null && xpcByPs.length > 0) {
                            System.arraycopy(xpcByPs, 0, tempData, cmdLen3, xpcByPs.length);
                            cmdLen3 += xpcByPs.length;
                            if (ps != null && ps.length() > 0) {
                                byte[] cmdLen4 = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(ps.replaceAll(" ", "")));
                                System.arraycopy(cmdLen4, 0, tempData, cmdLen3, cmdLen4.length);
                                cmdLen3 += cmdLen4.length;
                                tempData[cmdLen3] = (byte) (encRetry & 255);
                                tempData[cmdLen3 + 1] = (byte) (encRate & 255);
                                tempData[cmdLen3 + 2] = (byte) (encPowerLv & 255);
                                cmdLen3 += 3;
                                if (epcData != null && epcData.length > 0) {
                                    System.arraycopy(epcData, 0, tempData, cmdLen3, epcData.length);
                                    this.sendCommandFrame(tempData);
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }

            return -3;
        }
    }

    protected int writeWord(int memBnk, int addr, String str, String pwd, int cmdType) {
        SledLog.log(3, false, TAG, "indyWriteE710 1");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(cmdType);
            int slen = str.length();
            if (slen % 4 != 0) {
                return -1;
            } else {
                slen /= 4;
                int pwdVal = ByteUtil2.makeAccessPassword(pwd);
                this.setParamValue(0, this.getWriteTimeout());
                this.setParamValue(8, 0);
                byte[] cmdLen = ByteUtil2.intToBytes4(addr);
                byte[] cmdLen1 = ByteUtil2.hexStringToBytes(str);
                byte[] cmdLen2 = ByteUtil2.intToBytes4(pwdVal);
                byte[] cmd = new byte[11 + cmdLen1.length];
                cmd[0] = 0;
                cmd[1] = 38;
                cmd[2] = (byte) (memBnk & 255);
                System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
                System.arraycopy(cmdLen1, 0, cmd, 7, cmdLen1.length);
                System.arraycopy(cmdLen2, 0, cmd, 7 + cmdLen1.length, 4);
                this.sendCommandFrame(cmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            }
        }
    }

    protected int lockTag(byte mask, byte action, String pwd) {
        SledLog.log(3, false, TAG, "indyLockE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(16, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(12);
            int pwdVal = ByteUtil2.makeAccessPassword(pwd);
            byte[] cmdLen = ByteUtil2.intToBytes4(pwdVal);
            byte[] cmd = new byte[cmdLen.length + 4];
            cmd[0] = 0;
            cmd[1] = 39;
            cmd[2] = mask;
            cmd[3] = action;
            System.arraycopy(cmdLen, 0, cmd, 4, cmdLen.length);
            this.sendCommandFrame(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int killTag(String killPwd, String accessPwd) {
        SledLog.log(3, false, TAG, "indyKillE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(32, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(10);
            int KillPwdval = ByteUtil2.makeKillPassword(killPwd);
            int AccPwdval = ByteUtil2.makeAccessPassword(accessPwd);
            byte[] cmdLen = ByteUtil2.intToBytes4(KillPwdval);
            byte[] cmdLen1 = ByteUtil2.intToBytes4(AccPwdval);
            byte[] cmd = new byte[cmdLen.length + 2 + cmdLen1.length];
            cmd[0] = 0;
            cmd[1] = 40;
            System.arraycopy(cmdLen, 0, cmd, 2, cmdLen.length);
            System.arraycopy(cmdLen1, 0, cmd, 6, cmdLen1.length);
            this.sendCommandFrame(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int blockWrite(int memBnk, int addr, String str, String pwd) {
        SledLog.log(3, false, TAG, "indyBlockWriteE710::szData = " + str + " ,szData.length = " + str.length());
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(2);
            int slen = str.length();
            if (slen % 4 != 0) {
                return -1;
            } else {
                slen /= 4;
                this.setParamValue(64, 0);
                int pwdVal = ByteUtil2.makeAccessPassword(pwd);
                byte[] cmdLen1 = ByteUtil2.hexStringToBytes(str);
                byte[] cmdLen2 = ByteUtil2.intToBytes4(pwdVal);
                byte[] cmdLen = ByteUtil2.intToBytes4(addr);
                byte[] cmd = new byte[11 + cmdLen1.length];
                cmd[0] = 0;
                cmd[1] = 56;
                cmd[2] = (byte) memBnk;
                System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
                System.arraycopy(cmdLen1, 0, cmd, 7, cmdLen1.length);
                System.arraycopy(cmdLen2, 0, cmd, 7 + cmdLen1.length, cmdLen2.length);
                this.sendCommandFrame(cmd);
                this.startAccessCmdResponseThreadE710(0L);
                return 0;
            }
        }
    }

    protected int blockErase(int memBnk, int addr, int wdNum, String pwd) {
        SledLog.log(3, false, TAG, "indyBlockEraseE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(128, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(9);
            byte[] cmeLen = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(pwd));
            byte[] cmdLen = ByteUtil2.intToBytes4(addr);
            byte[] cmePam = ByteUtil2.intToBytes4(wdNum);
            byte[] cmd = new byte[15];
            cmd[0] = 0;
            cmd[1] = 58;
            cmd[2] = (byte) memBnk;
            System.arraycopy(cmdLen, 0, cmd, 3, cmdLen.length);
            System.arraycopy(cmePam, 0, cmd, 7, cmePam.length);
            System.arraycopy(cmeLen, 0, cmd, 11, cmeLen.length);
            this.sendCommandFrame(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    protected int blockPermaLock(int memBnk, int wdNum, int maskLen, int ptr, String pwd) {
        SledLog.log(3, false, TAG, "indyBlockPermaLockE710");
        if (!this.isAvailable()) {
            return -1;
        } else {
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(256, 0);
            this.operations.setDefault();
            this.memValues.setDefault();
            this.memValues.setRFCommand(7);
            byte[] cmd = new byte[12];
            byte[] cmdLen = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(pwd));
            cmd[0] = 0;
            cmd[1] = 57;
            cmd[2] = (byte) (memBnk & 255);
            cmd[3] = (byte) (wdNum >> 8 & 255);
            cmd[4] = (byte) (wdNum & 255);
            cmd[5] = (byte) (maskLen & 255);
            cmd[6] = (byte) (ptr >> 8 & 255);
            cmd[7] = (byte) (ptr & 255);
            System.arraycopy(cmdLen, 0, cmd, 8, cmdLen.length);
            this.sendCommandFrame(cmd);
            this.startAccessCmdResponseThreadE710(0L);
            return 0;
        }
    }

    int requestType;
    int requestParam;


    int bufferLength;
    int bufferOffset;

    protected int mode;

    /**
     * Retrieve a setting which has a string result.
     *
     * @param nNum the setting to look up
     * @return the value as a string, "" for an unknown setting, or null when the reader is unavailable
     */
    protected String getSettingString(int nNum) {
    	SledLog.log(3, false, TAG, "indyGetSettingE710");
        if(!isAvailable()) {
            return null;
        }
        switch(nNum) {
        case 5:
            return String.format("%d", sbMemory.getSetting5());
        case 17:
            return String.format("%d", sbMemory.getRssiTracking());
        case 21:
            return "5.90.00.04";
        case 25:
            return String.format("%d", sbMemory.getSetting25());
        case 45: {
            // the value is shown as its four bytes, most significant first
            byte[] highBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                highBytes[i] =
                        (byte) ((sbMemory.getSetting45() >> (24 - (i * 8))) & 0xFF);
            }
            // Only a positive value is shown as hex; zero and negative values, including any with
            // the top bit set, come back as "0".
            return String.format("%s", sbMemory.getSetting45() > 0 ? ByteUtil2.bytesToHex(highBytes) : "0");
        }
        case 38:
            return String.format("%d", sbMemory.getTarget());
        case 39:
            return String.format("%d", sbMemory.getSetting39());
        case 50:
            return String.format("%d", sbMemory.getSetting50());
        case 51:
            return String.format("%d", sbMemory.getSetting51());
        case 52:
            return String.format("%d", sbMemory.getSetting52());
        case 61:
            return String.format("%d", sbMemory.getSetting61() ? 1 : 0);
        case 62:
            return String.format("%d", sbMemory.getSetting62());
        case 63:
            return String.format("%d", sbMemory.getSetting63());
        }
        return "";
    }

    /**
     * Query an OEM setting from the reader.
     *
     * @param nNum    the setting to access
     * @return the parsed response, or -1 on error
     */
    protected int getOemSetting(int nNum) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indyGetOemSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        // Each request clears the shared reply state and sets the wait flag before sending, so a
        // late reply to an earlier command cannot be read as this one's answer.
        setParamValue(0, getWriteTimeout());

        setParamValue(2048, 0);

        memValues.setDefault();

        memValues.setRFCommand(nNum);

        int nRes;
        byte[] sendData;
        switch (nNum) {
            case 11:
                sendData = new byte[]{0, 35};
                nRes = sendCommandFrame(sendData);
                break;
            case 24:
                sendData = new byte[]{0, 6};
                nRes = sendCommandFrame(sendData);
                break;
            case 44:
                sendData = new byte[]{0, 60};
                nRes = sendCommandFrame(sendData);
                break;
            case 68:
                sendData = new byte[]{0, 68};
                nRes = sendCommandFrame(sendData);
                break;
            case 84:
                sendData = new byte[]{0, 82};
                nRes = sendCommandFrame(sendData);
                break;
            case 94:
                sendData = new byte[]{0, 100};
                nRes = sendCommandFrame(sendData);
                break;
            case 90:
                sendData = new byte[]{0, 98};
                nRes = sendCommandFrame(sendData);
                break;
            case 91:
                sendData = new byte[]{0, 44};
                nRes = sendCommandFrame(sendData);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }

        // A zero or negative send count resets the parameters and skips waiting, so no stale model
        // name is parsed.
        if (nRes <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }

        SledLog.log(3, false, TAG2, "end indyGetOemSettingE710");

        // The answer is read back through getModelName after the response thread has run; null
        // means no reply was stored.
        if (getModelName() == null) {
            return -1;
        }

        return ByteUtil2.strToInt2(getModelName());
    }

    /**
     * Request the enabled channels; the reply fills the channel list.
     *
     * @return 0 for success, -1 for error
     */
    protected int internalGetRegEnableChannel() {
        setParamValue(0, getWriteTimeout());

        memValues.setDefault();

        memValues.setRFCommand(0);

        setParamValue(512, 0);

        // The list is emptied before sending so the reply handler fills it from scratch; a failed
        // send leaves it empty.
        channelList.clear();
        byte[] sendData = new byte[]{0, 54};
        int nRes = sendCommandFrame(sendData);

        if (nRes <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The 400 ms argument gives the multi-part channel reply time to arrive.
            startIndySettingResponseThread(400L);
        }

        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "end internalGetRegEnableChannelE710");
        return nRes > 0 ? 0 : -1;
    }

    /**
     * Request the default channels; the reply fills the channel list.
     *
     * @return 0 for success, -1 for error
     */
    protected int internalGetRegDefaultChannels() {
        setParamValue(0, getWriteTimeout());

        memValues.setDefault();

        memValues.setRFCommand(0);

        setParamValue(512, 0);

        channelList.clear();
        byte[] sendData = new byte[]{0, 53};
        int nRes = sendCommandFrame(sendData);

        if (nRes <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(400L);
        }

        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "end internalGetRegDefaultChannelsE710");
        return nRes > 0 ? 0 : -1;
    }

    /**
     * Get all default channels from the reader.
     *
     * @return the channels, or null on error
     */
    protected String[] getRegDefaultChannels() {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indyGetRegDefaultChannelsE710");
        // The band is read first, and its result is passed to small_enabled_list to filter the
        // list; the 20 ms pause comes before the next command is sent.
        int res = getOemSetting(11);
        ByteUtil2.sleepMillis(20L);
        if (internalGetRegDefaultChannels() == 0) {
            setOemSetting(11, Integer.toString(res));
            String[] str = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                str[i] = channelList.get(i);
            }
            return str;
        } else {
            return null;
        }
    }


    /**
     * Get the enabled channels from the reader.
     *
     * @return the channels, or null on error
     */
    protected String[] getRegEnableChannels() {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indyGetRegEnableChannelE710");
    	int res = getOemSetting(11);
    	ByteUtil2.sleepMillis(20L);
    	if (internalGetRegEnableChannel() == 0) {
	    	setOemSetting(11, Integer.toString(res));
	    	String[] str = new String[channelList.size()];
	    	for(int i = 0; i < channelList.size(); i++) {
	    		str[i] = channelList.get(i);
			}
	    	return str;
    	}else {
    		return null;
    	}
	}

    /**
     * Send the region to the reader.
     *
     * @param region the region to use
     * @return the result of sending the command
     */
    private int sendChannelRegion(int region) {
        channelsLoaded = true;
        byte[] bytes = ByteUtil2.intToBytes4(region);
        byte[] sendData = new byte[2 + bytes.length];
        sendData[0] = 0;
        sendData[1] = '$';
        System.arraycopy(bytes, 0, sendData, 2, bytes.length);
        return sendCommandFrame(sendData);
    }

    /**
     * Scale the channel strings by their length: four digits are multiplied
     * by 100, five digits by 10, others are kept.
     *
     * @param channel the channels as given
     * @return new strings with the converted channels
     */
    private String[] convertChannels(String[] channel) {
        // Every entry must parse as an int; a non-numeric entry throws NumberFormatException, and
        // a null entry throws NullPointerException on length().
        String[] results = new String[channel.length];
        int charLen = 0;
        int convNum = 0;

        for (int k = 0; k < channel.length; k++) {
            charLen = channel[k].length();
            // Example: "9225" becomes 922500 and "92250" becomes 922500, so both lengths end on
            // the same scale; any other length is kept as it is.
            if (charLen == 4) {
                convNum = Integer.parseInt(channel[k]) * 100;
            } else if (charLen == 5) {
                convNum = Integer.parseInt(channel[k]) * 10;
            } else {
                convNum = Integer.parseInt(channel[k]) * 1;
            }
            results[k] = String.valueOf(convNum);
            SledLog.log(0, true, TAG, "Channel(int) = " + convNum + " ,Channel(str) = " + results[k] + " ,channels[" + k + "] = " + channel[k]
                    + " ,Convert Channels[" + k + "]" + results[k]
            );
        }
        return results;
    }

    /**
     * Sets the region and its channel table.
     *
     * @param nType    the setting to set
     * @param nRegion  the region, 0 to 39
     * @param channels the channel table
     * @return 0 for success, -1 if unavailable, -3 for bad arguments
     */
    protected int setRegChannels(int nType, int nRegion, String[] channels) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indySetRegSettingE710 1");
        if(!isAvailable()) {
            return -1;
        }

        if(channels == null || channels.length == 0) {
            SledLog.log(3, true, TAG2, "no channel table");
            return -3;
        }
        if(nRegion > 39 || nRegion < 0) {
            SledLog.log(0, true, TAG2, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }
        setParamValue(0, getWriteTimeout());

        memValues.setDefault();

        memValues.setRFCommand(nType);

        setParamValue(1024, 0);
        // The region command is sent before the channel table, and its result is not checked;
        // channelsLoaded is set even if sending fails.
        sendChannelRegion(nRegion);

        String[] saReser = convertChannels(channels) ;

        sendMessage(0, 21, 0, (Object) null);
        // The band is stored before the channel table is built; the region byte sent below is
        // nRegion masked to its low 8 bits, which the 0 to 39 check above keeps intact.
        sbMemory.setGlobalBand(nRegion);
        sbMemory.setChannels(saReser);
        int cmdlen = saReser.length;
        // command, region, channel count, then four bytes per channel
        byte[] strA = new byte[cmdlen * 4 + 4];
        strA[0] = 0;
        strA[1] = 55;
        strA[2] = (byte)((nRegion & 0xFF));
        // The count is masked to one byte, so a table of 256 or more channels would send a count
        // that does not match the data that follows it.
        strA[3] = (byte)((cmdlen & 0xFF));
        int idx = 4;
        for ( int i = 0; i < cmdlen; i++) {
            // Each converted channel is parsed back to an int and written as the four bytes that
            // intToBytes produces, at the current offset.
            byte[] tmp = ByteUtil2.intToBytes4(ByteUtil2.strToInt2( saReser[i]));
            System.arraycopy(tmp, 0, strA, idx, tmp.length);
            idx += 4;
        }
        sendCommandFrame(strA);
        startIndySettingResponseThread(0L);
        return 0;
	}

    /**
     * Get a regional setting from the reader.
     *
     * @param nNum    the setting to query
     * @return the parsed response, or -1 on error
     */
    protected int getRegSetting(int nNum) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indyGetRegSettingE710");

        if(!isAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        // This is the only getter that creates memValues when it is null; the other methods assume
        // it already exists.
        if(memValues == null) {
            memValues = new MemValues();
        }

        memValues.setDefault();

        memValues.setRFCommand(nNum);

        setParamValue(512, 0);

        byte[] sendData;
        int nRes;

        switch(nNum) {
            case 19:
                sendData = new byte[]{0, 16};
                nRes = sendCommandFrame(sendData);
                break;
            case 22:
                sendData = new byte[]{0, 0};
                nRes = sendCommandFrame(sendData);
                break;
            case 28:
            // Settings 28, 33 and 26 share one query, so the reply handler must tell them apart by
            // the stored setting id.
            case 33:
            case 26:
                sendData = new byte[]{0, 10};
                nRes = sendCommandFrame(sendData);
                break;
            case 31:
                sendData = new byte[]{0, 4};
                nRes = sendCommandFrame(sendData);
                break;
            case 36:
                sendData = new byte[]{0, 30};
                nRes = sendCommandFrame(sendData);
                break;
            case 88:
                sendData = new byte[]{0, 72};
                nRes = sendCommandFrame(sendData);
                break;
            case 25:
                sendData = new byte[]{0, 8};
                nRes = sendCommandFrame(sendData);
                break;
            case 51:
                sendData = new byte[]{0, 18};
                nRes = sendCommandFrame(sendData);
                break;
            case 52:
                sendData = new byte[]{0, 14};
                nRes = sendCommandFrame(sendData);
                break;
            case 38:
                sendData = new byte[]{0, 20};
                nRes = sendCommandFrame(sendData);
                break;
            case 39:
                sendData = new byte[]{0, 22};
                nRes = sendCommandFrame(sendData);
                break;
            case 40:
                sendData = new byte[]{0, 12};
                nRes = sendCommandFrame(sendData);
                break;
            default:
                // An unknown setting sends nothing and is reported as an error.
                nRes = 0;
                break;
        }
        if (nRes <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // Setting 36 waits 700 ms, longer than the others, which wait 0.
            startIndySettingResponseThread((long) (nNum == 36 ? 700 : 0));
        }
        SledLog.log(3, false, TAG2, "end indyGetRegSettingE710");

        if (getModelName() == null) {
            return -1;
        }

        return ByteUtil2.strToInt2(getModelName());
    }


    /**
     * Set a setting that is kept locally.
     *
     * @param nNum    the setting to set
     * @param strDATA what to set it to
     * @return 0, or -1 if the reader is unavailable
     */
    protected int setSetting(int nNum, String strDATA) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indySetSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        int rethis = 0;
        // A missing or non-numeric string becomes 0, so a bad value is stored as 0 instead of
        // being rejected.
        int nVal = ByteUtil2.strToIntOrDefault(strDATA, 0);
        switch(nNum) {
            case 5:
                sbMemory.setRfChannelReport(nVal);
                break;
            case 17:
                sbMemory.setRssiTracking(nVal);
                break;
            case 45:
                sbMemory.setSerialNumber(0);
                // eight hex digits hold a four byte value
                if(strDATA.length() == 8) {
                    byte[] bs = ByteUtil2.hexStringToBytes(strDATA);
                    // Masking each byte with 255 stops sign extension; "0102A0FF" gives
                    // 0x0102A0FF.
                    int r = ((bs[0] & 255) << 24) +
                            ((bs[1] & 255) << 16) +
                            ((bs[2] & 255) << 8) +
                            (bs[3] & 255);
                    sbMemory.setSerialNumber(r);
                }
                break;
            case 50:
                sbMemory.setSessionReport(nVal);
                break;
            case 63:
                sbMemory.setPhaseReport(nVal);
                setSimpleInventory(nVal);
                break;
            default:
                break;
        }
        return rethis;
    }

    /**
     * Sets an OEM setting on the reader.
     *
     * @param nNum    the setting to set
     * @param strDATA what to set it to
     * @return 0 for success, -1 for error
     */
    protected int setOemSetting(int nNum, String strDATA) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indySetOemSettingE710");
        if(!isAvailable()) {
            return -1;
        }

        memValues.setDefault();
        memValues.setRFCommand(nNum);

        int myPayload = ByteUtil2.strToIntOrDefault(strDATA, 0);

        int result;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        switch(nNum) {
            case 11: {
                sendMessage(0, 21, 0, (Object) null);
                sbMemory.setGlobalBand(myPayload);
                byte[] bytes = ByteUtil2.intToBytes4(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 36;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                SledLog.log(3, false, TAG2, "mSettings.nGlobalBand = " + myPayload);
                break;
            }
            case 24: {
                sbMemory.setLinkProfile(myPayload);
                SledLog.log(3, false, TAG2, "mSettings.setLinkProfile = " + myPayload);
                byte[] bytes = ByteUtil2.intToBytes4(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 7;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            }
            case 43: {
                sbMemory.setPowerLimitation(myPayload);
                SledLog.log(3, false, TAG2, "mSettings.setPowerLimitation = " + myPayload);
                byte[] bytes = ByteUtil2.intToBytes4(myPayload);
                // The buffer has a fixed size of 6, which matches the 2 header bytes plus 4 value
                // bytes only when intToBytes returns 4 bytes.
                byte[] sendData = new byte[6];
                sendData[0] = 0;
                sendData[1] = 61;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            }
            case 68:
                sbMemory.setWiegandEnable(myPayload);
                result = sendCommandFrame(new byte[]{0, 69, ByteUtil2.intToByte(myPayload)});
                break;
            case 94: {
                sbMemory.setPackageVersion(myPayload);
                SledLog.log(3, false, TAG2, "mSettings.setPackageVersion = " + myPayload);
                byte[] bb = ByteUtil2.intToBytes4(myPayload);
                byte[] send = new byte[6];
                send[0] = 0;
                send[1] = 101;
                System.arraycopy(bb, 0, send, 2, bb.length);
                result = sendCommandFrame(send);
                break;
            }
            case 74: {
                byte[] bytes = ByteUtil2.intToBytes4(myPayload);
                byte[] sendData = new byte[2 + bytes.length];
                sendData[0] = 0;
                sendData[1] = 26;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            }
            case 75:
                result = sendCommandFrame(new byte[]{0, 27});
                break;
            case 84:
                sbMemory.setGen2XState(myPayload);
                SledLog.log(3, false, TAG2, "mSettings.setGen2XState = " + myPayload);
                result = sendCommandFrame(new byte[]{0, 83, ByteUtil2.intToByte(myPayload)});
                break;
            case 85:
                result = sendCommandFrame(new byte[]{0, -127});
                break;
            case 90: {
                SledLog.log(3, false, TAG2, "mSettings.RFMODE_EXPANSION = " + myPayload);
                byte[] bytes1 = ByteUtil2.intToBytes4(myPayload);
                byte[] sendData1 = new byte[2 + bytes1.length];
                sendData1[0] = 0;
                sendData1[1] = 'c';
                System.arraycopy(bytes1, 0, sendData1, 2, bytes1.length);
                // Unlike the other cases, this one returns the parsed reply instead of 0, and a 0
                // result from sending is treated as success.
                if(sendCommandFrame(sendData1) < 0) {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }

                startIndySettingResponseThread(0L);
                if(getModelName() == null) {
                    return -1;
                }
                // Integer.parseInt throws on a non-numeric reply, whereas the other readers use
                // ByteUtil2.parseInt.
                return Integer.parseInt(getModelName());
            }
            case 91: {
                sbMemory.setTagFocus(myPayload);
                SledLog.log(3, false, TAG2, "mSettings.setTagFocus = " + myPayload);
                byte[] bytes3 = ByteUtil2.intToBytes4(myPayload);
                byte[] sendData3 = new byte[6];
                sendData3[0] = 0;
                sendData3[1] = 45;
                System.arraycopy(bytes3, 0, sendData3, 2, bytes3.length);
                result = sendCommandFrame(sendData3);
                break;
            }
            default:
                result = 0;
        }
        SledLog.log(3, false, TAG2, "indySetSettingE710::nResult = " + result);

        // Only a negative result counts as an error here, while setRegSetting also treats 0 as
        // failure.
        if (result < 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);
        if(getModelName() == null) {
            return -1;
        }

        // these settings change the values read back by setting 36
        if( (nNum == 24 || nNum == 43 || nNum == 68) && result == 0) {
            getRegSetting(36);
        }
        if(result >= 0) {
            return 0;
        }
        return result;
    }

    protected int setRegSelSetting(int nNum, SelectionCriterias selection) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indySetRegSelSettingE710");
        if(!isAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        memValues.setDefault();

        memValues.setRFCommand(nNum);

        setParamValue(1024, 0);

        int res;

        switch (nNum) {
            case 37:
                copySelection(selection);
                res = setSelection();
                break;
            default:
                res = 0;
        }

        // The flag set before applying the selection is cleared again whatever the result.
        setParamValue(0, 1024);

        // Any result of 0 or less, including an unknown setting, is reported as failure.
        if(res <= 0) {
            return -1;
        }
        return 0;
	}

    /**
     * Positions of the set bits in a byte.
     *
     * @param bits the byte to look at
     * @return the 1-based positions of the set bits, lowest first
     */
    public ArrayList<Integer> getEnabledBits(byte bits) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Example: 0x05 gives [1, 3]; bit 7 of a negative byte still counts because of int
            // promotion.
            if ((1 << i & bits) != 0) {
                list.add(Integer.valueOf(i + 1));
            }
        }
        return list;
    }

	/**
	 * Set a regional setting on the reader.
	 *
	 * @param nNum    the setting to set
	 * @param strDATA the main value
	 * @param what    second value, used by some settings
	 * @param values  third value, used by some settings
	 * @param fields  fourth value, used by some settings
	 * @return 0 for success and -1 for failure
	 */
	protected int setRegSetting(int nNum, String strDATA, String what, String values, String fields) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "indySetRegSettingE710");
        if(!isAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());

        memValues.setDefault();

        memValues.setRFCommand(nNum);

        int valuesA = ByteUtil2.strToIntOrDefault(strDATA, 0);
        setParamValue(1024, 0);
        byte[] bytes;
        byte[] sendData;
        int result;
        switch(nNum) {
            case 19:
                sbMemory.setReportedTagCount(valuesA);
                bytes = ByteUtil2.intToBytes4(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 17;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 25:
                sbMemory.setTagReport(valuesA);
                bytes = ByteUtil2.intToBytes4(sbMemory.getSetting25());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 9;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 27:
                makeSelectCondition(valuesA, what, ByteUtil2.strToInt2(values), ByteUtil2.strToInt2(fields));
                result = removeSelection();
                break;
            case 31:
                sbMemory.setAutoMode(valuesA);
                bytes = ByteUtil2.intToBytes4(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 5;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 33:
                sbMemory.setReportDiffCount(ByteUtil2.strToIntOrDefault(what, 0));
                sbMemory.setReportDiffMode(valuesA);
                sbMemory.setReportDiffTime(ByteUtil2.strToIntOrDefault(values, 0));
                // Each value is cut to its low byte; the last byte is always 0.
                result = sendCommandFrame(new byte[]{0, 11, (byte) (ByteUtil2.strToIntOrDefault(what, 0) & 0xff), (byte) (valuesA & 0xff),
                        (byte) (ByteUtil2.strToIntOrDefault(values, 0) & 0xff), 0});
                break;
            case 87:
                sbMemory.setTarget(valuesA);
                result = sendCommandFrame(new byte[]{0, 73, ByteUtil2.intToByte(valuesA)});
                break;
            case 51:
                sbMemory.setReportTime(valuesA);
                bytes = ByteUtil2.intToBytes4(sbMemory.getSetting51());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 19;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 52:
                sbMemory.setRfChannel(valuesA);
                bytes = ByteUtil2.intToBytes4(sbMemory.getSetting52());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 15;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 61:
                // The stored flag changes only for exactly "1" or "0", but the byte sent is always
                // the parsed value, which is 0 for anything unparseable.
                if (strDATA.equals("1")) {
                    sbMemory.setReportEnabled(true);
                } else if (strDATA.equals("0")) {
                    sbMemory.setReportEnabled(false);
                }
                byte flag = (byte) valuesA;
                result = sendCommandFrame(new byte[]{0, 67, flag});
                break;
            case 62:
                sbMemory.setProtocol(valuesA);
                bytes = ByteUtil2.intToBytes4(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 65;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 92:
                sbMemory.setReportEnabled(true);
                result = sendCommandFrame(new byte[]{0, 108});
                break;
            case 93:
                sbMemory.setReportEnabled(false);
                result = sendCommandFrame(new byte[]{0, 109});
                break;
            case 38:
                sbMemory.setTarget(valuesA);
                bytes = ByteUtil2.intToBytes4(sbMemory.getTarget());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 21;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 39:
                sbMemory.setSession(valuesA);
                bytes = ByteUtil2.intToBytes4(sbMemory.getSetting39());
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 23;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            case 40:
                sbMemory.setQuerySession(valuesA);
                bytes = ByteUtil2.intToBytes4(valuesA);
                sendData = new byte[bytes.length + 2];
                sendData[0] = 0;
                sendData[1] = 13;
                System.arraycopy(bytes, 0, sendData, 2, bytes.length);
                result = sendCommandFrame(sendData);
                break;
            default:
                result = 0;
        }

        // An unknown setting gives 0 and so returns -1 here, after the local copy for known cases
        // has already been updated.
        if ( result <= 0 ) {
            SledLog.log(3, false, TAG2, "nResult Error");
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);

        SledLog.log(3, false, TAG2, "end indySetRegSettingE710");
        if(result > 0) {
            return 0;
        }
        return -1;
	}


    /**
     * Sends a single byte command whose answer is a string.
     *
     * @param what the command byte
     * @return the answer, or "-1" on error
     */
    protected String processSBCmdString(byte what) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "processSBCmdStringE710");
        if(!isAvailable()) {
            return Integer.toString(-1);
        }

        memValues.setDefault();

        memValues.setRFCommand(what);

        // Only command -93 is accepted; any other byte returns "-1" without being sent.
        switch(what) {
            case -93:
                setParamValue(66608, 0);
                break;
            default:
                return Integer.toString(-1);
        }

        if (sendByte(what) > 0) {
            startSDResponseThread(0L);
        } else {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }
        SledLog.log(3, false, TAG2, "end processSBCmdString");
        if (getModelName() == null) {
            return Integer.toString(-1);
        }
        return getModelName();
    }

    /**
     * Sends a single byte command whose answer is a number.
     *
     * @param what the command byte
     * @return the answer, or -1 on error
     */
    protected int processSBCmd(byte what) {
        String TAG2 = TAG;
        SledLog.log(3, false, TAG2, "processSBCmdE710 1");
        if(!isAvailable()) {
            return -1;
        }

        memValues.setDefault();

        memValues.setRFCommand(what);

        // The flag value decides how the reply is handled; any byte not listed is rejected before
        // it is sent.
        switch(what) {
            case -60:
            case -59:
            case -56:
            case -40:
            case -28:
            case -27:
            case -23:
            case -22:
            case 16:
            case 17:
            case -48:
            case -47:
            case -46:
                setParamValue(66624, 0);
                break;
            case -43:
            case -45:
                setParamValue(66608, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendByte(what) > 0) {
            startSDResponseThread(0L);
        } else {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        SledLog.log(3, false, TAG2, "end processSBCmdE710");
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

   protected int sendSbCommand(byte sdCmd, byte[] params) {
      SledLog.log(3, false, TAG, "processSBCmdE710 b");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int command = 66624;
         // Only these command codes use 66624. Code -57 uses 66608, and every other code is
         // rejected without sending.
         if (sdCmd != -128 && sdCmd != -55 && sdCmd != -9 && sdCmd != -64 && sdCmd != -63 && sdCmd != -58) {
            if (sdCmd != -57) {
               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            command = 66608;
         }

         // The expected response type is set before the write, presumably so the response thread
         // can match the reply. On failure it is reset to 0.
         this.setParamValue(command, 0);
         result = this.sendCommandWithData(sdCmd, params);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            // startSDResponseThread is called with a delay of 0. The result is then read from the
            // model-name field, so any failure leaves -1.
            this.startSDResponseThread(0L);
            SledLog.log(3, false, TAG, "end processSBCmdE710 b");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               // The reply text is parsed into the return value. A null reply gives -1.
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected String sendSdCommandString(byte sdCmd) {
      SledLog.log(3, false, TAG, "processSDCmdStringE710 1");
      int resultInteger = -1;
      if (!this.isAvailable()) {
         return Integer.toString(resultInteger);
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int cmdType;
         switch (sdCmd) {
            case 0:
               cmdType = 65616;
               break;
            case 9:
               cmdType = 66080;
               break;
            case 16:
               cmdType = 65856;
               break;
            case 23:
               cmdType = 66400;
               break;
            case 24:
               cmdType = 66560;
               break;
            case 75:
               cmdType = 67328;
               break;
            case -71:
               cmdType = 66832;
               break;
            case -69:
               cmdType = 66864;
               break;
            case -67:
               cmdType = 66896;
               break;
            case -65:
               cmdType = 66928;
               break;
            default:
               // Unknown command codes reset the expected response type and return "-1" without
               // sending.
               this.setParamValue(0, this.getWriteTimeout());
               return Integer.toString(-1);
         }

         this.setParamValue(cmdType, 0);
         resultInteger = this.sendModeByte(sdCmd);
         if (resultInteger <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return Integer.toString(-1);
         } else {
            this.startSDResponseThread(0L);
            SledLog.log(3, false, TAG, "end processSDCmdStringE710 1");
            // Returns the raw reply string, which may be null, instead of a parsed number.
            return this.getModelName();
         }
      }
   }

   protected int sendSdCommand(byte sdCmd) {
      SledLog.log(3, false, TAG, "processSDCmd 1::cmd = " + sdCmd);
      int resultInteger = -1;
      if (!this.isAvailable()) {
         return resultInteger;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         long delay = 0L;
         int cmdType;
         switch (sdCmd) {
            case -124:
               cmdType = 65808;
               // Commands with a nonzero delay pass it to startSDResponseThread, in milliseconds.
               delay = 10000L;
               break;
            case -111:
               cmdType = 66048;
               break;
            case -96:
               cmdType = 66448;
               delay = 1000L;
               break;
            case -77:
               // Code -77 sends a message and writes without waiting for a response. It returns 0
               // even if the write fails.
               this.sendMessage(4, 89, 0, (Object)null);
               this.setParamValue(66640, 0);
               this.sendModeByte((byte)-77);
               return 0;
            case -75:
               cmdType = 66672;
               break;
            case -73:
               cmdType = 66704;
               break;
            case -44:
               cmdType = 67424;
               this.setParamValue(cmdType, 0);
               resultInteger = this.sendModeByte(sdCmd);
               if (resultInteger <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               SledLog.log(3, false, TAG, "end processSDCmd 1");
               if (this.getModelName() == null) {
                  resultInteger = -1;
               } else {
                  // This reply is parsed as base-10 text, unlike the other codes, which use
                  // strToInt2.
                  resultInteger = ByteUtil2.strToIntRadix(this.getModelName(), 10);
               }

               return resultInteger;
            case -31:
               cmdType = 66160;
               delay = 2500L;
               break;
            case -30:
               cmdType = 66176;
               delay = 2500L;
               break;
            case -29:
               cmdType = 66192;
               delay = 2500L;
               break;
            case -28:
               cmdType = 66304;
               delay = 2500L;
               break;
            case -27:
               cmdType = 66320;
               delay = 2500L;
               break;
            case 1:
               cmdType = 65632;
               break;
            case 2:
               cmdType = 65648;
               break;
            case 7:
               cmdType = 65680;
               break;
            case 8:
               cmdType = 65584;
               break;
            case 17:
               cmdType = 65920;
               break;
            case 18:
               cmdType = 65936;
               break;
            case 19:
               cmdType = 65904;
               break;
            case 20:
               cmdType = 66064;
               break;
            case 21:
               cmdType = 66368;
               break;
            case 22:
               cmdType = 66384;
               break;
            case 25:
               cmdType = 66944;
               break;
            case 28:
               cmdType = 66592;
               break;
            case 29:
               // Code 29 expects no response. The response type is cleared first, and success is
               // reported as 0.
               this.setParamValue(0, this.getWriteTimeout());
               if (this.sendModeByte(sdCmd) <= 0) {
                  return -1;
               }

               return 0;
            case 31:
               cmdType = 67360;
               break;
            case 64:
               cmdType = 67088;
               break;
            case 65:
               cmdType = 67104;
               break;
            case 66:
               cmdType = 67120;
               break;
            case 67:
               cmdType = 67136;
               break;
            case 68:
               cmdType = 67152;
               break;
            case 69:
               cmdType = 67168;
               break;
            case 70:
               cmdType = 67184;
               break;
            case 71:
               cmdType = 67200;
               break;
            case 72:
               cmdType = 67216;
               break;
            case 112:
               cmdType = 65552;
               break;
            case 113:
               cmdType = 65568;
               break;
            case -128:
               cmdType = 65792;
               this.setParamValue(cmdType, 0);
               // The current time is packed into 4 bytes and sent right after the command byte.
               byte[] tim = this.getCurrentTime();
               byte[] timeArr = new byte[]{sdCmd, tim[0], tim[1], tim[2], tim[3]};
               resultInteger = this.sendCommandFrame(timeArr);
               if (resultInteger <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               if (this.getModelName() == null) {
                  resultInteger = -1;
               } else {
                  resultInteger = ByteUtil2.strToInt2(this.getModelName());
               }

               return resultInteger;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(cmdType, 0);
         resultInteger = this.sendModeByte(sdCmd);
         if (resultInteger <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            resultInteger = -1;
         } else {
            this.startSDResponseThread(delay);
            SledLog.log(3, false, TAG, "end processSDCmd 1");
            if (this.getModelName() == null) {
               resultInteger = -1;
            } else {
               resultInteger = ByteUtil2.strToInt2(this.getModelName());
            }
         }

         return resultInteger;
      }
   }

   protected int sendSdCommandPair(byte sdCmd, byte params) {
      SledLog.log(3, false, TAG, "processSDCmdE710 2");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int command;
         byte[] cmdArr;
         switch (sdCmd) {
            case -123:
               command = 65824;
               break;
            case -122:
               command = 65840;
               break;
            case -119:
               command = 65888;
               break;
            case -117:
               command = 67344;
               break;
            case -112:
               command = 65872;
               break;
            case -109:
               command = 66336;
               break;
            case -108:
               command = 66352;
               break;
            case -106:
               command = 66576;
               break;
            case -76:
               command = 66656;
               break;
            case -74:
               command = 66688;
               break;
            case -47:
               command = 67392;
               this.setParamValue(command, 0);
               // Code -47 reports only presence: 0 if a reply arrived, -1 if not. The reply value
               // is ignored.
               cmdArr = new byte[]{sdCmd, params};
               result = this.sendCommandFrame(cmdArr);
               if (result <= 0) {
                  this.setParamValue(0, this.getWriteTimeout());
                  return -1;
               }

               this.startSDResponseThread(0L);
               SledLog.log(3, false, TAG, "end processSDCmd 2");
               if (this.getModelName() == null) {
                  SledLog.log(3, false, TAG, "Region Info is NULL!!!");
                  return -1;
               }

               return 0;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(command, 0);
         cmdArr = new byte[]{sdCmd, params};
         result = this.sendCommandFrame(cmdArr);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            this.startSDResponseThread(0L);
            SledLog.log(3, false, TAG, "end processSDCmd 2");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected int sendSdCommandWithData(byte sdCmd, byte[] params) {
      SledLog.log(3, false, TAG, "processSDCmd 3");
      int result = -1;
      if (!this.isAvailable()) {
         return result;
      } else {
         this.memValues.setDefault();
         this.memValues.setSDCommand(sdCmd);
         int cmdType;
         switch (sdCmd) {
            case -72:
               cmdType = 66816;
               break;
            case -70:
               cmdType = 66848;
               break;
            case -68:
               cmdType = 66880;
               break;
            case -66:
               cmdType = 66912;
               break;
            case -46:
               cmdType = 67376;
               break;
            case -45:
               cmdType = 67408;
               break;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return -1;
         }

         this.setParamValue(cmdType, 0);
         byte[] arr;
         // The command byte is prepended to params. A null params array sends the command byte
         // alone.
         if (params != null) {
            arr = new byte[params.length + 1];
            arr[0] = sdCmd;

            for(int i = 0; i < params.length; ++i) {
               arr[i + 1] = params[i];
            }
         } else {
            arr = new byte[]{sdCmd};
         }

         result = this.sendResponseFrame(arr);
         if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
         } else {
            this.startSDResponseThread(0L);
            SledLog.log(3, false, TAG, "end processSDCmd 3");
            if (this.getModelName() == null) {
               result = -1;
            } else {
               result = ByteUtil2.strToInt2(this.getModelName());
            }

            return result;
         }
      }
   }

   protected SelectionCriterias getRegSelSetting(int id) {
      SledLog.log(3, false, TAG, "indyGetRegSelSetting");
      if (!this.isAvailable()) {
         return null;
      } else {
         // No command is sent here. The selection criteria are read from state already held, and
         // only id 30 returns a value, while other ids give null.
         this.setParamValue(0, this.getWriteTimeout());
         this.memValues.setDefault();
         this.memValues.setRFCommand(id);
         SelectionCriterias selectionParams = null;
         if (id == 30) {
            selectionParams = this.readSelectionCriterias();
         }

         SledLog.log(3, false, TAG, "end indyGetRegSelSetting");
         return selectionParams;
      }
   }

   private synchronized void startReadThreadUsb(UsbSerialPort port) {
      SledLog.log(3, false, TAG, "startReadThreadUSB");
      // Any previous reader is stopped first, so at most one read thread runs per instance.
      this.stopReadThreadUsb();
      this.workerThread = new UsbSerialReadThread(this, this.handler4, port);
      this.workerThread.setName("USBSerialReadThread");
      // 10 is Thread.MAX_PRIORITY. It is used for the USB reader thread.
      this.workerThread.setPriority(10);
      this.workerThread.start();
   }

   private synchronized void stopReadThreadUsb() {
      SledLog.log(3, false, TAG, "stopReadThreadUSB");
      if (this.workerThread != null) {
         SledLog.log(3, true, TAG, "@Thread Name = " + this.workerThread.getName());

         try {
            ((UsbSerialReadThread)this.workerThread).cancel();
            if (this.workerThread.isAlive()) {
               this.workerThread.join();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ((UsbSerialReadThread)this.workerThread).clearCollections();
         this.workerThread = null;
      }

   }

   private void loadSettings() {
      SledLog.log(3, false, TAG, "loadSettings");
      this.setRegSetting2(33, Integer.toString(this.sbMemory.getStartQValue()), Integer.toString(this.sbMemory.getMinQValue()), Integer.toString(this.sbMemory.getMaxQValue()), "0");
      // A 20 ms pause follows each settings write. The settings go out one after another in this
      // fixed order, and selection criteria are applied last, only if any exist.
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(19, Integer.toString(this.sbMemory.getDwelltime()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(31, Integer.toString(this.sbMemory.getPowerLevel()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setRegSetting2(40, Integer.toString(this.sbMemory.getToggle()), (String)null, (String)null, "0");
      ByteUtil2.sleepMillis(20L);
      this.setSetting2(25, this.getIndySetting(25));
      ByteUtil2.sleepMillis(20L);
      if (this.selectionCriteria != null && this.selectionCriteria.getCriteria() != null && this.selectionCriteria.getCriteria().size() > 0) {
         this.setSelection2();
      }

   }

   protected boolean reInit(Context context2, Handler handler2, int type) {
      SledLog.log(3, false, TAG, "reInit");
      if (context2 != null && handler2 != null) {
         this.state = type;
         this.logStatus("-1");
         this.retryCount = 0;
         this.setReady(false);
         this.errorCode = 0;
         this.channelsLoaded = false;
         // Helper objects are created only once. On a later reInit the existing ones are reused.
         if (this.responseQueue == null) {
            this.responseQueue = new CopyOnWriteArrayList<>();
         }

         if (this.channelList == null) {
            this.channelList = new ArrayList<>();
         }

         if (this.memValues == null) {
            this.memValues = new MemValues();
         }

         if (this.operations == null) {
            this.operations = new Operations();
         }

         if (this.macCommands == null) {
            this.macCommands = new MacCommands();
         }

         if (this.sbMemory == null) {
            this.sbMemory = new SbMemoryMap();
         }

         if (this.sledCommands == null) {
            this.sledCommands = new SelectParam();
         }

         if (this.sdCommands == null) {
            this.sdCommands = new SledBarcodeParser();
         }

         if (this.barcodePacket == null) {
            this.barcodePacket = new SbBarcodePacket();
         }

         this.context = context2;
         this.handler = handler2;
         if (this.controller == null) {
            // The receiver is reused across reInit calls and registered again each time.
            this.controller = new SledEventReceiver(this.context, this.handler4);
         } else {
            this.controller.reinit(this.context, this.handler4);
         }

         this.controller.registerReceiver();
         // The barcode side is opened only when it has not been suspended through closeBarcodeController.
         if (!initialized) {
            if (this.callbacks == null) {
               this.callbacks = new BarcodeController(this.context, this);
            } else {
               this.callbacks.reinitialize(this.context, this);
            }

            this.callbacks.registerReceiver();
            this.callbacks.openBarcode((BCResumeListener)null);
         }

         return true;
      } else {
         SledLog.log(0, true, TAG, "SLED Open Error");
         running = false;
         return false;
      }
   }

   public boolean closeSledInternal() {
      SledLog.log(3, true, TAG, "closeSledInternal::start");
      this.stopIndySettingResponseThread();
      this.stopSDResponseThread();
      this.stopInvResponseThread();
      this.stopAccessCmdResponseThread();
      this.stopAccessCmdTimeoutResponseThread();
      // The reader is stopped only if the current worker is the USB reader this class starts.
      if (this.workerThread != null && this.workerThread.getName().equals("USBSerialReadThread")) {
         this.stopReadThreadUsb();
      }

      if (this.channelList != null) {
         this.channelList.clear();
         this.channelList = null;
      }

      UsbManager manager = (UsbManager)this.context.getSystemService("usb");
      Iterator<UsbDevice> deviceIterator = manager.getDeviceList().values().iterator();

      while(deviceIterator.hasNext()) {
         UsbDevice device = deviceIterator.next();

         for(int i = 0; i < device.getInterfaceCount(); ++i) {
            // For every interface of every attached device, a control request is sent, then the
            // interface is released and the connection closed. The close is repeated on each pass
            // through the loop.
            if (this.controlConnection != null) {
               SledLog.log(2, true, TAG, "device::" + device.getDeviceName() + device.getProductName() + " ," + i + " ," + device.getInterface(i));
               UsbInterface usbInterface = device.getInterface(i);
               // This is a class, interface-recipient control request with request 34 and value 0,
               // using a 1000 ms timeout.
               SledLog.log(2, true, TAG, "Set Control Line OFF result=" + this.controlConnection.controlTransfer(33, 34, 0, usbInterface.getId(), null, 0, 1000));
               this.controlConnection.releaseInterface(usbInterface);
               this.controlConnection.close();
            }
         }
      }

      if (this.serialPort != null) {
         try {
            this.serialPort.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.serialPort = null;
      if (this.callbacks != null) {
         this.callbacks.closeBarcode();
         this.callbacks.unregisterReceiver();
         this.callbacks = null;
      }

      if (this.controller != null) {
         this.controller.unregisterReceiver();
      }

      // The flags are cleared after the port and receivers are closed, so isAvailable() fails for
      // later commands.
      running = false;
      barcodeDisabled = false;
      this.handler = null;
      if (this.claimInfo != null) {
         if (this.interfaceClaimed) {
            if (this.deviceConnection != null) {
               if (this.interfaces[0] != null) {
                  this.deviceConnection.releaseInterface(this.interfaces[0]);
                  this.interfaces[0] = null;
               }

               if (this.interfaces[1] != null) {
                  this.deviceConnection.releaseInterface(this.interfaces[1]);
                  this.interfaces[1] = null;
               }

               this.deviceConnection.close();
            }

            this.usbDevice = null;
            this.deviceConnection = null;
         } else {
            // When no interface was claimed, the timeout field of claimInfo is used as the slot
            // count to clear.
            for(int i = 0; i < this.claimInfo.timeout; ++i) {
               this.claimDevice((UsbDevice)null, (UsbInterface)null, i);
            }
         }

         this.claimInfo = null;
      }

      return true;
   }

   @Override
   protected boolean openBarcodeController(BCResumeListener listener) {
      boolean status;
      // The barcode controller is created only if none exists. Otherwise just the suspension flag
      // is cleared, and false is returned.
      if (this.callbacks == null) {
         this.callbacks = new BarcodeController(this.context, this);
         this.callbacks.registerReceiver();
         this.callbacks.openBarcode(listener);
         barcodeDisabled = false;
         status = true;
      } else {
         barcodeDisabled = false;
         status = false;
      }

      return status;
   }

   @Override
   protected boolean closeBarcodeController() {
      boolean closed;
      // Closes and drops the barcode controller and marks barcode as suspended. It returns whether
      // a controller was actually closed.
      if (this.callbacks != null) {
         this.callbacks.closeBarcode();
         this.callbacks.unregisterReceiver();
         this.callbacks = null;
         barcodeDisabled = true;
         closed = true;
      } else {
         barcodeDisabled = true;
         closed = false;
      }

      return closed;
   }

   protected boolean isAvailable() {
      if (!running) {
         SledLog.log(3, false, TAG, "Sled is not available");
      }

      return running;
   }

   protected void clearHotSwapState() {
      this.accessCmdRunning = false;
   }

   protected boolean isHotSwapState() {
      if (this.accessCmdRunning) {
         SledLog.log(3, false, TAG, "Sled is Hotswap State");
      }

      return this.accessCmdRunning;
   }

   @Override
   protected void logStatus(String status) {
      // The status is stored as the device name only while the write timeout is nonzero.
      if (this.getWriteTimeout() != 0) {
         this.deviceName = status;
      }

   }

   @Override
   protected String getModelName() {
      return this.deviceName;
   }

   private boolean isConnected(byte[] response) {
      SledLog.log(3, false, TAG, "isConnected");
      boolean isConnected = false;
      int type = this.getSledType();
      switch (type) {
         case 1:
            SledLog.log(3, false, TAG, "isConnected::R2000");
            // For module type 1, a response is reported as connected unless it matches the pattern
            // 83,80,3 in bytes 0 to 2 with 5 in byte 6. This needs at least 7 bytes.
            isConnected = response[0] != 83 || response[1] != 80 || response[2] != 3 || response[6] != 5;
            break;
         case 2:
            SledLog.log(3, false, TAG, "isConnected::Exxx");
            // Case 2 falls through to default. Both paths return the current flag, so type 2 is
            // always connected and any other type is not.
            isConnected = true;
         default:
            return isConnected;
      }

      return isConnected;
   }

   private String parseRtcPayload(byte[] rtcArray) {
      String str = null;
      SledLog.log(3, false, TAG, "getRtcPayload");
      if (rtcArray != null && rtcArray.length != 0) {
         // Bytes 3 and 4 hold the frame length, high byte first. Example: bytes 0x00 and 0x0D give
         // 13.
         int length = (rtcArray[4] & 255) + (rtcArray[3] & 255) * 256;
         // The payload starts at byte 7 and is length minus 9 bytes long. A length below 9 throws
         // NegativeArraySizeException, and an array shorter than the length throws on the copy.
         byte[] rtcPayload = new byte[length - 9];
         System.arraycopy(rtcArray, 7, rtcPayload, 0, length - 9);
         if (rtcPayload.length > 1) {
            StringBuilder sb = new StringBuilder();

            // Bytes are read from last to first, so the final payload byte supplies the
            // highest-order bits of the bit string. Each byte becomes 8 bits because "%8S"
            // left-pads with spaces, and the replaceAll turns those spaces into zeros.
            for(int idx = length - 10; idx >= 0; --idx) {
               sb.append(String.format("%8S", Integer.toBinaryString(ByteUtil2.strToIntRadix(String.format("%02X", rtcPayload[idx]), 16))));
            }

            str = sb.toString().replaceAll(" ", "0");
            sb.delete(0, sb.length());
            // Fields are taken from the top of the bit string: 6 bits of year offset from 2000,
            // then 4 bits of month, 5 of day, 5 of hour, 6 of minute and 6 of second. This is the
            // same layout that getCurrentTime packs. The substrings need at least 32 bits, so at
            // least 4 payload bytes.
            sb.append(String.format("%4S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(0, 6), 2) + 2000)));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(6, 10), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(10, 15), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(15, 20), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(20, 26), 2))));
            sb.append(String.format("%2S", Integer.toString(ByteUtil2.strToIntRadix(str.substring(26, 32), 2))));
            str = sb.toString().replaceAll(" ", "0");
         } else {
            // A single payload byte is returned as its unsigned decimal value. For example, 0xFF
            // gives "255".
            str = Long.toString(Long.parseLong(String.format("%02X", rtcPayload[0]), 16));
         }
      }

      return str;
   }

   private String bytesToHex(byte[] tagArr, boolean includePC) {
      String str = null;
      if (tagArr != null && tagArr.length != 0) {
         StringBuilder sb = new StringBuilder();

         try {
            // The top 5 bits of the first byte give the number of EPC words. One word is added for
            // PC itself, so pcEnd * 2 is the expected byte length of PC plus EPC. For example,
            // 0x30 >> 3 = 6, giving 7 words and 14 bytes.
            int pcEnd = ByteUtil2.strToIntRadix(String.format("%02X", tagArr[0] & 255), 16) >> 3;
            ++pcEnd;
            // A length mismatch is only logged. Conversion still continues over the whole array.
            if (pcEnd * 2 != tagArr.length) {
               SledLog.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
            }

            int startIdx = 0;
            if (includePC) {
               // When includePC is true, the two leading PC bytes are skipped, which leaves just
               // the EPC in the hex output.
               startIdx = 2;
            }

            for(int i = startIdx; i < tagArr.length; ++i) {
               sb.append(String.format("%02X", tagArr[i] & 255));
            }
         } catch (NegativeArraySizeException | NumberFormatException e) {
            // whatever was converted so far is returned
         }

         str = sb.toString();
      }

      return str;
   }

   private final byte[] getCurrentTime() {
      SledLog.log(3, false, TAG, "getCurrentTime");
      GregorianCalendar sCalendar = new GregorianCalendar();
      String secString = Integer.toBinaryString(sCalendar.get(13));
      String minString = Integer.toBinaryString(sCalendar.get(12));
      String hourString = Integer.toBinaryString(sCalendar.get(11));
      String dayString = Integer.toBinaryString(sCalendar.get(5));
      String monthString = Integer.toBinaryString(sCalendar.get(2) + 1);
      String yearString = Integer.toBinaryString(sCalendar.get(1) - 2000);
      SledLog.log(3, false, TAG, "sec = " + secString + " min = " + minString + " hour = " + hourString + " day = " + dayString + " mon = " + monthString + " year = " + yearString);
      // Builds a 32-bit string of year(6) month(4) day(5) hour(5) minute(6) second(6). The year is
      // stored as an offset from 2000, and the month is made 1-based. Any field wider than its
      // slot is not truncated and would lengthen the string.
      String timeString = (String.format("%6S", yearString) + String.format("%4S", monthString) + String.format("%5S", dayString) + String.format("%5S", hourString) + String.format("%6S", minString) + String.format("%6S", secString)).replaceAll(" ", "0");
      SledLog.log(3, false, TAG, "time string = " + timeString);
      byte[] samResult = new byte[4];

      for(int i = 0; i < 4; ++i) {
         // Each 8-bit slice of the time string is passed through intToByte before sending. For
         // example, the slice "00011001" is 25.
         samResult[i] = ByteUtil2.intToByte((int)Long.parseLong(timeString.substring(8 * i, 8 * i + 8), 2));
         SledLog.log(3, false, TAG, String.format("%02X", samResult[i]));
      }

      return samResult;
   }

   protected int writeLatestAck() {
      SledLog.log(3, true, TAG, "writeLatestAck");
      return -1;
   }

   @Override
   protected int sendPacket(byte[] data) {
      if (!this.isAvailable()) {
         return -1;
      } else if (data != null && data.length > 0) {
         // The packet is built with a leading 0 byte but is never written. It returns 0 for
         // non-empty data, -2 for null or empty data, and -1 when the device is unavailable.
         byte[] packet = new byte[data.length + 1];
         packet[0] = 0;
         System.arraycopy(data, 0, packet, 1, data.length);
         return 0;
      } else {
         return -2;
      }
   }

   protected int sendSingleByte(byte data) {
      // Sends a 0 prefix byte followed by the data byte, 2 bytes in all.
      return !this.isAvailable() ? -1 : this.writeRaw(new byte[]{0, data}, 2);
   }
	int rxLength;
	byte[] readBuffer;
	
	protected int writeFrame2(byte[] data) {

		if( isAvailable() == false ) {
			return -1;
		}

		// A null or empty array is rejected with -2, which is kept distinct from -1 for an
		// unavailable port.
		if( data == null || data.length < 1 )
		{
			return -2;
		}


		byte[] buf;

		final int length = data.length;

		buf = new byte[length + 1];
		// A leading byte of 1 is put before the data, so the buffer is always one byte longer than
		// data.
		buf[0] = 1;
		System.arraycopy(data, 0, buf, 1, length);

		return -1;
	}
	
	protected int sendByte(byte command){
		if( isAvailable() == false ) {
			return -1;
		}

		sendFrame(barcodePacket.makeSBBarcodePacket(command));
		return -1;
	}
	
	protected int sendCommandWithData(byte command, byte[] data){
		if( isAvailable() == false ) {
			return -1;
		}

		sendFrame(barcodePacket.makeSBBarcodePacket(command, data));
		return -1;

	}
	
	@Override
	protected void setParamValue(int AddParam, int RemoveParam) {
		SledLog.log(3, false, TAG, "SetState " + commandName(RemoveParam) + " -> " + commandName(AddParam));
		// Set and clear happen in one block under commandLock, so readers of getWriteTimeout never
		// see the add without the remove.
		synchronized (commandLock) {
			if (AddParam > 0) {
				// Flags are OR'ed in, so setting a flag twice has no further effect; values of 0
				// or below are ignored in both steps.
				retryCount |= AddParam;
			} 
			if (RemoveParam > 0) {
				retryCount &= ~RemoveParam;
			} 
		}
		clearHotSwapState();
		SledLog.log(3, false, TAG, "SetState = " + retryCount);
	}
	
	@Override
	protected int getWriteTimeout() {
		int state = 0;
		synchronized (commandLock) {
			state = retryCount;
		}
		return state;
	}
	
	@Override
	protected int getBarcodeState() {
		int state;
		synchronized (USBSerProtocol.lock) {
			state = mode;
		} // synchronized ( ...lock )		
		return state;
	}	
	
	@Override
	protected void setBarcodeState(int state) {
		SledLog.log(3, false, TAG, "SetBCState");
		// mode is guarded by the static lock, separate from commandLock, which guards the flag
		// mask.
		synchronized (USBSerProtocol.lock) {
			mode = state;
		} // synchronized ( ...lock )
		SledLog.log(3, false, TAG, "SetState = " + mode);
	}

	protected boolean isReady() {
		return ready;
	}

	private void setReady(boolean ready) {
		this.ready = ready;
	}
	
	// Handles a received packet according to the current state flags
	protected int analyzeResponse2(byte[] packet) {
		// The field read here is retryCount, but setParamValue uses it as a set of state flags, so
		// this value is the current flag mask.
		int state = getWriteTimeout();
		int result = -1;
		logStatus("" + result);

		SledLog.log(3, false, TAG, "analyze state = " + state);
		// The 512 to 32768 branches each expect a single flag to be set; a combined value (for
		// example 512 | 2) falls through to the final else and goes to processCmdPackets instead.
		if( state == 512 ) {
			if(  packet.length >= 8 ) {
				memValues.setAllValues( ByteUtil2.readBigEndianInt16(packet, 3), ByteUtil2.readBigEndianInt32(packet, 7), 0 );

				if( memValues.getAddress() == 1798 )
				{
					// 0x0706
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						sbMemory.setLnaGain( result );
					}
					logStatus( Integer.toString(sbMemory.getLnaGain() / 10) );
				}
				else if( memValues.getAddress() == 2312 )
				{
					// 0x0908
					result =(short) (((packet[5] & 0xff) << 8) | (packet[4] & 0xff));
					double v = result / 10.;
					SledLog.log(3, true, TAG, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + v);
					logStatus( Double.toString( v ) );
				}
				else if( memValues.getAddress() == 3097 )
				{
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 ) {
						// The value's hex digits are read back as a number, so 0x25 gives the hex
						// string "25" and r becomes whatever parseOrDefault makes of it, or 0 when
						// parsing fails.
						String x = Integer.toHexString(result);
						int r = ByteUtil2.strToIntOrDefault(x, 0);
						SledLog.log(3, false, TAG, "DYN RF MODE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						sbMemory.setDynamicRfMode(r);
					} // if( result != -1 )

					SledLog.log(3, false, TAG, "DYN RF MODE = " + sbMemory.getDynamicRfMode());
					logStatus(Integer.toString(sbMemory.getDynamicRfMode()));
				}
				else if( memValues.getAddress() == 3098 )
				{
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.strToIntOrDefault(x, 0);
						SledLog.log(3, false, TAG, "DYN START Q = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						sbMemory.setDynamicStartQ(r);
					} // if( result != -1 )

					SledLog.log(3, false, TAG, "DYN START Q = " + sbMemory.getDynamicStartQ());
					logStatus(Integer.toString(sbMemory.getDynamicStartQ()));
				}
				else if( memValues.getAddress() == 3099 )
				{
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.strToIntOrDefault(x, 0);
						SledLog.log(3, false, TAG, "DYN MODE SQEUENCE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						sbMemory.setDynamicModeSequence(r);
					} // if( result != -1 )

					SledLog.log(3, false, TAG, "DYN MODE SQEUENCE = " + sbMemory.getDynamicModeSequence());
					logStatus(Integer.toString(sbMemory.getDynamicModeSequence()));
				}
				else if( memValues.getAddress() == 3100 )
				{
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.strToIntOrDefault(x, 0);
						SledLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						sbMemory.setDynamicMinMaxQPerMode(r);
					} // if( result != -1 )

					SledLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = " + sbMemory.getDynamicMinMaxQPerMode());
					logStatus(Integer.toString(sbMemory.getDynamicMinMaxQPerMode()));
				}
				else if( memValues.getAddress() == 513 )
				{
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						sbMemory.setLastCarrierFrequency( result );
					}

					SledLog.log(3, false, TAG, "carier v = " + result);
					logStatus(Integer.toString(sbMemory.getLastCarrierFrequency()));
				}
				else if( memValues.getAddress() == 3075 )
				{
					// 0x0C03
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						// The low 16 bits are scaled by 6 and divided by the high 16 bits, and the
						// decimal point is then removed from the text. Example: 0x00020384 gives
						// 900 * 6 / 2 = 2700.0, stored as "27000". A high half of zero gives
						// Infinity or NaN text rather than an exception.
						String v = Double.toString( ( (result & 0xffff) * 6. ) / (result >> 16) )
													.replaceAll("\\." ,"");

						sbMemory.setCarrierFrequency( v );
					}
					logStatus( sbMemory.getCarrierFrequency() );
				}
				else if( memValues.getAddress() == 3074 )
				{
					// 0x0C02
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						sbMemory.setCarrierFrequencyInfo( result );
					}
					logStatus( Integer.toString( sbMemory.getCarrierFrequencyInfo()) );
				}
				else if( memValues.getAddress() == 2321 )
				{
					// 0x0911
					SledLog.log(3, true, TAG, "# 0x0911 = " + ByteUtil2.readBigEndianInt32(packet, 7));
				}
				else if( memValues.getAddress() == 2322 )
				{
					// 0x0912
					SledLog.log(3, true, TAG, "# 0x0912 = " + ByteUtil2.readBigEndianInt32(packet, 7));
				}
				else if( memValues.getAddress() == 2323 )
				{
					// 0x0913
					SledLog.log(3, true, TAG, "# 0x0913 = " + ByteUtil2.readBigEndianInt32(packet, 7));
				}
				else if( memValues.getAddress() == 2324 )
				{
					// 0x0914
					SledLog.log(3, true, TAG, "# 0x0914 = " + ByteUtil2.readBigEndianInt32(packet, 7));
				}
				else if( memValues.getAddress() == 2309 )
				{
					// 0x0905
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						sbMemory.setTagDataTransferMethod( result );
					}
					logStatus( Integer.toString( sbMemory.getTagDataTransferMethod()) );
				}
				else if( memValues.getAddress() == 2307 )
				{
					// 0x0903
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						// One word carries three 4-bit fields. Example: 0x321 gives power ramp
						// mode 1, RSSI time margin 2 and fixed CIR 3.
						sbMemory.setLowStatusNibble( result & 0xf );
						sbMemory.setMiddleStatusNibble( ( result >> 4) & 0xf );
						sbMemory.setHighStatusNibble( ( result >> 8) & 0xf);
					}

					// All three fields are stored, but only the one selected by the sub-command is
					// reported.
					if( memValues.getRFCommand() == 33  ) {
						logStatus( Integer.toString( sbMemory.getFormatStatus() ) );
					}
					else if( memValues.getRFCommand() == 26  ) { 
						logStatus( Integer.toString( sbMemory.getTzGetStatus() ) );
					}
					else if( memValues.getRFCommand() == 28  ) {
						logStatus( Integer.toString( sbMemory.getTzUpdateStatus() ) );
					}
				}
				else if( memValues.getAddress() == 1797 )
				{
					// 0x0705
					result = ByteUtil2.readBigEndianInt32(packet, 7);
					if( result != -1 )
					{
						sbMemory.setBorderDataTimeout(result);
					}
					logStatus( Integer.toString( sbMemory.getBorderDataTimeout()) );
				}
				else if( memValues.getAddress() == 0 )
				{
					// Reads bytes 7 down to 4 as decimal fields. Bytes 6 and 5 are zero-padded to
					// two digits when their text is one character long, so 1, 2, 3, 4 in bytes
					// 7..4 gives "1234" with padding, for example "1" + "02" + "03" + "4".
					String sTmp2 = Integer.toString( ByteUtil2.strToIntRadix(Byte.toString(packet[7]), 10) );

					String sTmp1 =  Byte.toString(packet[6]);

					if( sTmp1.length() < 2 )
					{
						sTmp2 += "0";
						sTmp2 += sTmp1;
					}
					else
					{
						int tmp1 = ByteUtil2.strToInt2( sTmp1 );

						sTmp2 += Integer.toString(tmp1, 10);
					}

					sTmp1 =  Byte.toString(packet[5]);

					if( sTmp1.length() < 2 )
					{
						sTmp2 += "0";
						sTmp2 += sTmp1;
					}
					else
					{
						int tmp2;
						tmp2 =  ByteUtil2.strToInt2( sTmp1 );
						sTmp2 += Integer.toString(tmp2, 10);
					}

					sTmp2 += Integer.toString( ByteUtil2.strToIntRadix(Byte.toString(packet[4]), 10) );

					logStatus( sTmp2 );
				}
				else if( memValues.getAddress() == 2919 )
				{
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 2920 )
				{
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 2927 )
				{
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 64959 )
				{
					memValues.setValue( ByteUtil2.readBigEndianInt16( packet, 7 ) );
					// The reply value is compared against the command code itself, which is
					// reported as 0; 64958 is reported as -1. Any other value logs nothing.
					if( memValues.getValue() == 64959 )
					{
						logStatus( Integer.toString( 0 ) );
					}
					else if( memValues.getValue() == 64958 )
					{
						logStatus( Integer.toString( -1 ) );
					}
				}
				else if( memValues.getAddress() == 2049 ) {
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 2050 ) {
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 2051  ) {
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if( memValues.getAddress() == 2052  ) {
					logStatus( Integer.toString( ByteUtil2.readBigEndianInt32(packet, 7) ) );
				}
				else if(
						memValues.getAddress() == 2053 ||
						memValues.getAddress() == 2054 ||
						memValues.getAddress() == 2055 ||
						memValues.getAddress() == 2056 ||
						memValues.getAddress() == 2057 ||
						memValues.getAddress() == 2058 ||
						memValues.getAddress() == 2059 ||
						memValues.getAddress() == 2060
					)
				{

					StringBuilder sbTemp = new StringBuilder();

					// Dumps every byte from offset 4 to the end as two-digit uppercase hex, so the
					// string length is twice (packet.length - 4).
					for( int i = 4; i < packet.length; i++) {
						sbTemp.append(String.format("%02X", packet[i] & 0xFF));
					} // for( int i = ...

					logStatus( sbTemp.toString() );

				}

			} // if( packet.length >= 8 )
			// The 512 flag is cleared even when the packet is shorter than 8 bytes or the command
			// is not recognised, so one reply always ends this state.
			setParamValue(0, 512);
			return 0;
		} // if( state = ...	
		else if( state == 2048 ) {
			// This state reads command, value and an extra field at offsets 27, 31 and 47, so the
			// packet needs at least 48 bytes. Shorter packets only clear the flag.
			if(  packet.length >= 48 ) {
				memValues.setAllValues( ByteUtil2.readBigEndianInt32(packet, 27), ByteUtil2.readBigEndianInt32(packet, 31), ByteUtil2.readBigEndianInt32(packet, 47) );

				if( memValues.getAddress() == 172 ) {
					sbMemory.setLnaPpchr( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getLnaPpchr() ) );
				}
				else if( memValues.getAddress() == 140 ) {
					// Only the bits above the low byte are kept, so 0x1234 gives an AGC gain of
					// 0x12.
					sbMemory.setRfPower( memValues.getValue() >> 8 );
					logStatus( Integer.toString( sbMemory.getRfPower() ) );
				}
				else if( memValues.getAddress() == 164 ) {
					sbMemory.setRssiFilteringEnabled( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getRssiFilteringEnabled() ) );
				} 
				else if( memValues.getAddress() == 166 ) {
					sbMemory.setRssiFilteringThreshold( memValues.getValue() );

					logStatus( Integer.toString( sbMemory.getRssiFilteringThreshold() / 10 ) );
				}
				else if( memValues.getAddress() == 963 ) {
					sbMemory.setDynamicQThresholdMultiplier( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getDynamicQThresholdMultiplier() ) );
				}
				else if( memValues.getAddress() == 354 ) {
					logStatus( Integer.toString( memValues.getValue() ) );
				}
				else if( memValues.getAddress() == 355 ) {
					logStatus( Integer.toString( memValues.getValue() ) );
				}
				else if( memValues.getAddress() == 356 ) {
					logStatus( Integer.toString( memValues.getValue() ) );
				}
				else if( memValues.getAddress() == 357 ) {
					logStatus( Integer.toString( memValues.getValue() ) );
				}
				else if( memValues.getAddress() == 348 ) {
					sbMemory.setAntennaMap( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getAntennaMap() ) );
				} 
				else if( memValues.getAddress() == 1536 ) {
					sbMemory.setIdleTime( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getIdleTime() ) );
				}
				else if( memValues.getAddress() == 55 ) {
					sbMemory.setTagStopOnAllZeroCrc( memValues.getValue() );
					logStatus( Integer.toString( sbMemory.getTagStopOnAllZeroCrc() ) );
				}
				
			} // if( packet.length >= 48 )
			setParamValue(0, 2048);
			return 0;
		} // if( state = ...	
		else if( state == 4096 ) {
			if( packet.length >= 32 ) {
				memValues.setStatus( ByteUtil2.readBigEndianInt32(packet, 31) );
				logStatus( Integer.toString( 0 ) );
			} // if( packet.length >= 32 )
			setParamValue(0, 4096);
			return 0;
		} // if( state = ...		
		else if( state == 8192 ) {
			if( packet.length >= 64 ) {
				// The packet is required to be at least 64 bytes long before byte 60 is read;
				// success is reported only when it equals 14.
				memValues.setStatus( packet[60] );
				if (memValues.getStatus() == 14) {
					logStatus( Integer.toString( 0 ) );
				}
			} // if( packet.length >= 64 )
			setParamValue(0, 8192);
			return 0;
		} // if( state = ...		
		else if( state == 16384 ) {
			if( packet.length >= 16 ) {
				memValues.setStatus( packet[12] );
				if( memValues.getStatus() == 0 ) {
					logStatus( Integer.toString( 0 ) );
				}
			}
			setParamValue(0, 16384);
			return 0;
		} // if( state == ...
		else if( state == 32768 ) {
			if( packet.length >= 16 ) {
				memValues.setStatus( packet[12] );
				if( memValues.getStatus() == 10 || memValues.getStatus() == 9 ) {
					logStatus( Integer.toString( 0 ) );
				}
			}
			setParamValue(0, 32768);
			return 0;
		} // if( state == ...
		else {
			int tt = processCmdPackets(packet);
			SledLog.log(3, false, "PCP", "AnalyzerRF::nPacketType = " + tt + ", state = " + state);
			if( tt == 1 ) {
				// The 2 flag is tested before the 1 flag, so when both are set the message sent is
				// 5, not 32.
				if( ( state & 2 ) > 0 ) {
					handler4.sendEmptyMessageDelayed( 5, sbMemory.getCommandEndDelay() );
					return tt;
				} // if( ( state & ...
				else if( ( state & 1 ) > 0 ) {
					handler4.sendEmptyMessageDelayed( 32, sbMemory.getCommandEndDelay() );
					return tt;
				} // if( ( state & ...
				else {
					final int cmdMsg = toAccessCmdMsg(memValues.getRFCommand());
					switch(cmdMsg) {
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 15:
						case 16:
						case 51:
						case 52:
							// While retries are enabled, each matching access state schedules its
							// own message after the access delay. Exceeding the limit clears all
							// flags and reports -32 instead.
							if( operations.isNothingHappened() ) {
								if( operations.isWatchTimeout( sbMemory.getAccessFlags(), true) ) {
									setParamValue(0, getWriteTimeout());
									sendMessage(0,  cmdMsg, -32, null);
									return tt;
								}
								if( state == 4 )
								{
									handler4.sendEmptyMessageDelayed( 6, sbMemory.getAccessTimeoutDelay() );
									return tt;
								} // if( state == ...
								else if( state == 8 ) {
									handler4.sendEmptyMessageDelayed( 22, sbMemory.getAccessTimeoutDelay() );
									return tt;
								}
								else if( state == 16 ) {
									handler4.sendEmptyMessageDelayed( 23, sbMemory.getAccessTimeoutDelay() );
									return tt;
								}
								else if( state == 32 ) {
									handler4.sendEmptyMessageDelayed( 24, sbMemory.getAccessTimeoutDelay() );
									return tt;
								}
								else if( state == 64 ) {
									handler4.sendEmptyMessageDelayed( 25, sbMemory.getAccessTimeoutDelay() );
									return tt;
								} // if( state == ...
								else if( state == 256 ) {
									handler4.sendEmptyMessageDelayed( 26, sbMemory.getAccessTimeoutDelay() );
									return tt;
								} // if( state == ...
								else if( state == 128 ) {
									handler4.sendEmptyMessageDelayed( 27, sbMemory.getAccessTimeoutDelay() );
									return tt;
								} // if( state == ...
								// No case above matched the exact state, so all flags are cleared
								// without a retry.
								setParamValue(0, getWriteTimeout());
								return tt;
							}
							// All flags are cleared before the result is sent, so anything
							// handling the message already sees an idle state.
							setParamValue(0, getWriteTimeout());

							if( operations.getSuccesfulAccessPackets() > 0 ) {
								// EM4325 data goes with the message only for states 4, 4194304 and
								// 8388608.
								if( ( state == 4 ) || ( state == 4194304 ) || ( state == 8388608 ) ) {
									sendMessage(0,  cmdMsg, 0, operations.getTagData() );
								} // if( ( state == ...	
								else {
									sendMessage(0,  cmdMsg, 0, null );
								} // else
							}
							else if( operations.getBackScatteredError() > 0 ) {
								// result is still -1 here, so with no inventory error stored the
								// message carries -1.
								sendMessage(0,  cmdMsg, ( operations.getTagErrorCode() == 0 ? result : operations.getTagErrorCode() ), null );
							}
							else {
								sendMessage(0,  cmdMsg, ( operations.getProErrorCode() == 0 ? -32 : operations.getProErrorCode() ), null );
							} // else
							break;
						default:
							setParamValue(0, getWriteTimeout());
							break;
					} // switch( cmdMsg )
				} // else
			} // if( tt == 1 ) 
			else if( tt == 4080 ) {
				SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_18K6C_INVENTORY_START");
				// An inventory start only starts inventory here when the 2 flag is clear.
				if( ( state & 2 ) == 0 ) {
					startIndyInventory();
					return tt;

				}
			} // if( tt == 4080 )
			else if( tt == 4081 ) {
				SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_STOP_OPERATION");
				stopIndyInventory();
			}
			else if( tt == 64703 ) {
				SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_ABORT_OPERATION");
				logStatus( "0" );
				setParamValue(0, 2);
			}
			else if( tt == -3 ) {
				// On packet type -3 every flag is cleared unless the state is exactly 2, which is
				// then left running.
				if( getWriteTimeout() != 2 ) {
					setParamValue(0, getWriteTimeout());
				} // if( state != ...	
			} // else if( tt == -3 )      
			return tt;
      }
   }

    /**
     * Parses one reader packet, with type at offset 3 and length at offset 5, both big-endian. It
     * returns the packet type, -1 when an inventory packet carries the fail flag, or -3 for an
     * unknown type.
     */
    private int processCmdPackets(byte[] packet) {

        int pkt_type;
        int bytes_read = 0;
        String inventoryData = null;
        double rssi;
        int impinjRssi;
        SledLog.log(3, false, TAG, "processCmdPackets");
        byte flags = packet[1];
        pkt_type = ByteUtil2.readBigEndianInt16(packet, 3);
        int pkt_len = ByteUtil2.readBigEndianInt16(packet, 5);
        SledLog.log(3, false, "PCP", "processCmdPackets::impinJ pkt" + "::flags = " + flags + " ,type = " + pkt_type + " ,len = " + pkt_len);

        switch (pkt_type) {
            case 0:
                /*
                 *  Handling COMMAND_BEGIN
                 *  from now on, we know which command has been invoked
                 */
                SledLog.log(3, false, "PCP","COMMAND_BEGIN");
                if (null != accessCmdResponseThread) {
                    stopAccessCmdResponseThread();
                }
                // A new command first stops any running access thread, then arms a timeout that
                // matches the kind of command.
                int msgAccess = toAccessCmdMsg(memValues.getRFCommand());
                switch (msgAccess) {
                    case 5:
                        if (!running) {
                            // The inventory timeout is the round count plus 1000. With timeouts
                            // disabled, no thread is started.
                            int time = sbMemory.getBorderDataTimeout();
                            time += 1000;
                            startAccessCmdTimeoutResponseThread(time);
                        }
                        break;

                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        startAccessCmdTimeoutResponseThread(0);
                        break;
                }
                logStatus("0");
                break;
            case 1:
                /*
                 *  Handling COMMAND_END
                 *  access timeout thread is stopped
                 */
                SledLog.log(3, false, "PCP","COMMAND_END");
                // COMMAND_END stops the timeout armed at COMMAND_BEGIN and returns at once.
                stopAccessCmdTimeoutResponseThread();
                logStatus("0");
                return pkt_type;
            case 2:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                break;
            case 3:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_BEGIN");
                break;
            case 4:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                break;
            case 5:
                /*
                 *  Handling RF_PACKET_TYPE_18K6C_INVENTORY
                 *  inventory data with optional rssi, phase and freq data.
                 */
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY");
                // Payload length is given in 32-bit words, including 3 header words. For example,
                // pkt_len 8 gives (8 - 3) * 4 = 20 payload bytes.
                bytes_read = (pkt_len - 3) * 4;
                if (bytes_read > 0) {
                    /* exit from inventory when receive fail packet from reader */
                    if ((flags & 1) != 0) {
                        return -1;
                    }

                    // Tags are counted and reported only when none of the bits in 0xc001fc are set
                    // in the write-timeout word.
                    if ((getWriteTimeout() & 0xc001fc) == 0) {
                        operations.incTotalReadCount();

                        // When good-read is 0, only the first tag of the run goes on. Later tags
                        // break out here without being reported.
                        if (sbMemory.getContinueMode() == 0) {
                            if (operations.getTotalReadCount() != 1) {
                                break;
                            }
                            setParamValue(0, 2);
                        }

                        // Bits 6-7 of flags hold a pad-byte count, and 2 more trailing bytes are
                        // dropped. For example, flags 0x40 gives 1 + 2 = 3 bytes removed from the
                        // EPC.
                        int additional_bytes = (((flags >> 6) & 3) + 2);

                        byte[] cmd_packet = new byte[bytes_read - additional_bytes];
                        try {
                            System.arraycopy(packet, 20, cmd_packet, 0, bytes_read - additional_bytes);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        inventoryData = bytesToHex(cmd_packet, hexOutput);
                        StringBuilder appendedEpc = new StringBuilder(inventoryData);

                        if (packet.length > 17) {
                            // RSSI is little-endian in bytes 16-17 and read as a signed short in
                            // tenths. For example, 0xFF38 is -200, which becomes -20.0.
                            impinjRssi = ((packet[17] & 0xff) << 8) | (packet[16] & 0xff);
                            short phaseDeg = (short) (packet[18] & 0xff);

                            if (!locationMode && !rawMode) {
                                if (sbMemory.getRssiMode() > 0) {
                                    rssi = (short) impinjRssi / 10.0;
                                    appendedEpc.append(";rssi:").append(rssi);
                                    if (phaseEnabled) {
                                        appendedEpc.append(":pha:").append(phaseDeg);
                                    }
                                    if (freqEnabled && frequency != null) {
                                        appendedEpc.append(":freq:").append(frequency);
                                    }
                                }
                                if (epcDecodeMode) {
                                    EPCData epcData = EPCConvert.getInstance()
                                            .decode(appendedEpc.toString());
                                    if (epcData != null && !TextUtils.isEmpty(epcData
                                            .getDecodeData())) {
                                        appendedEpc.append(";epcdc:")
                                                .append(epcData.getDecodeData());
                                    }
                                }
                                // Bit 0 holds the EPC back in deviceString instead of sending it.
                                // The next tag-access packet appends its data to it and sends both
                                // together.
                                if ((getWriteTimeout() & 1) > 0) {
                                    deviceString = appendedEpc.toString();
                                } else if (getWriteTimeout() != 0) {
                                    sendMessage(0, 5, 0, appendedEpc.toString());
                                }
                            } else {
                                //locationmode
                                rssi = (short) impinjRssi / 10.0;
                                if (locationMode) {
                                    appendedEpc.append(";loc:")
                                            .append(ByteUtil2.rssiToSignalPercent(rssi));
                                    if (phaseEnabled) {
                                        appendedEpc.append(":pha:").append(phaseDeg);
                                    }
                                    if (freqEnabled && frequency != null) {
                                        appendedEpc.append(":freq:").append(frequency);
                                    }
                                    sendMessage(0, 5, 0, appendedEpc.toString());
                                } else {
                                    postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                                }
                            }
                        }
                    }
                }
                return pkt_type;
            case 6:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                // Unlike the inventory packet, tag access drops only the pad bytes from flags bits
                // 6-7, with no extra 2.
                int additional_bytes = (flags >> 6) & 3;
                byte seq_num = (byte) (packet[12] & 0xff);
                operations.setTagErrorCode(packet[13] & 0xff);
                operations.setProErrorCode(ByteUtil2.readBigEndianInt16(packet, 15));
                String tag_access_data = null;
                // Flag bit 1 marks the first success and bit 0 a failure. Either way the packet
                // ends here, and any data is read only when neither bit is set.
                if ((flags & 2) > 0) {
                    if (operations.getSuccesfulAccessPackets() == 0) {
                        operations.incSuccesfulAccessPackets();
                        break;
                    } else {
                        break;
                    }

                } else if ((flags & 1) > 0) {
                    if (operations.getSuccesfulAccessPackets() == 0) {
                        int accessError = operations.getProErrorCode();
                        // Error 65535 is reported as 10, and errors 2, 3 and 4 are shifted up by
                        // 10. Other codes pass through unchanged.
                        if (accessError == 65535) {
                            accessError = 10;
                        } else if (accessError == 2 || accessError == 3 || accessError == 4) {
                            accessError = accessError + 10;
                        }
                        operations.setProErrorCode(accessError);
                        break;
                    } else {
                        break;
                    }
                } else {
                    operations.incSuccesfulAccessPackets();
                }

                switch (seq_num) {
                    // As a signed byte, -62 is the sequence value 0xC2.
                    case -62:
                    case 48:
                    case 49:
                        // The data length here is pkt_len words minus 3 header words, for example
                        // 10 words giving 40 - 12 = 28 bytes.
                        bytes_read = (pkt_len * 4) - (3 * 4);
                        if ((bytes_read > 0) && ((operations.getSuccesfulAccessPackets() == 1) || ((getWriteTimeout() & 1) > 0))) {
                            byte[] cmd_packet = new byte[bytes_read - additional_bytes];
                            System.arraycopy(packet, 20, cmd_packet, 0, bytes_read - additional_bytes);
                            tag_access_data = bytesToHex(cmd_packet, false);

                            if (tag_access_data != null) {
                                if ((getWriteTimeout() & 1) > 0) {
                                    tag_access_data = deviceString + "^custom=" + tag_access_data;
                                    deviceString = null;
                                    sendMessage(0, 18, 0, tag_access_data);
                                } else {
                                    getWriteTimeout();
                                }
                            }

                            if (tag_access_data != null) {
                                operations.setTagData(tag_access_data);
                            }
                        }
                        break;
                }
                break;
            case 7:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                break;
            case 8:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_END");
                break;
            case 9:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                break;
            case 10:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                break;
            case 11:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                break;
            case 12:
                /*
                 *  RF_PACKET_TYPE_CARRIER_INFO
                 */
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_CARRIER_INFO");
                // Bytes 12-14 form a little-endian value, but the short cast keeps only its low 16
                // bits, with sign.
                int freqInt = ((short) ((packet[14] & 0xff) << 16
                        | (packet[13] & 0xff) << 8 | (packet[12] & 0xff)));
                // In the regions listed by isScaled, the raw value is in steps of 250 and is
                // multiplied before formatting.
                if (isScaled()) {
                    freqInt = freqInt * 250;
                }
                // This is the decimal digit count. A zero value gives -Infinity and a negative
                // value gives NaN, and both cast below 4, so the previous frequency string is
                // kept.
                int digit = (int) (Math.log10(freqInt) + 1);
                int div = 10;
                // The divisor places the decimal point by digit count. For example, 91525 has 5
                // digits, so div is 100 and the result is "915.25".
                switch (digit) {
                    case 5:
                        div = 100;
                        break;
                    case 6:
                        div = 1000;
                        break;
                    default:
                        break;
                }
                if (digit >= 4) {
                    frequency = String.format("%d.%d", freqInt / div, freqInt % div);
                    frequency = new StringBuilder(frequency).toString();
                }
                break;
            case 14:
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_COMMAND_ACTIVE");
                break;
            case 4080: //0x0FF0
                SledLog.log(3, false, "PCP","INVENTORY_START");
                break;
            case 4081: //0x0FF1
                SledLog.log(3, false, "PCP","STOP_OPERATION");
                break;
            case 64703: //0xFCBF
                SledLog.log(3, false, "PCP","RF_PACKET_TYPE_ABORT_OPERATION");
                break;
            case 2305: //0x0901
                SledLog.log(3, false, "PCP","HST_INV_CFG");
                break;
            default:
                SledLog.log(3, false, "PCP","default error pkt_type = "+pkt_type);
                return -3;
        }

        return pkt_type;
    }

    /**
     * Lists the regions whose carrier frequency field is scaled by 250. All other regions use it
     * as is.
     */
    private boolean isScaled() {
        switch (sbMemory.getGlobalBand()) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 10:
            case 12:
            case 16:
            case 18:
            case 20:
            case 21:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 30:
            case 32:
            case 33:
            case 34:
            case 35:
            case 39:
                return true;
            default:
                return false;
        }
    }

    private int writeRadioMode(int mode) {

        if (mode == 1) {
            return writeRegister(513, 530);
        }

        return writeRegister(513, 528);
    }

    /**
     * Places the OEM address in register 1280, then issues command 3 through register 61440. It
     * returns the total bytes written.
     */
    private int readOemData(short oemAddress) {
        SledLog.log(3, false, TAG, "RF_MacReadOemData");
        int n = writeRegister(1280, oemAddress);
        return n + writeRegister(61440, 3);
    }

    /**
     * Address, then data, then command 2, in this order. The 30 ms pause gives the write time to
     * finish before the next frame.
     */
    private int writeOemData(short oemAddress, long oemData) {
        SledLog.log(3, false, TAG, "RF_MacWriteOemData");
        int bytes_written = writeRegister(1280, oemAddress);
        bytes_written = bytes_written + writeRegister(1281, oemData);

        bytes_written = bytes_written + writeRegister(61440, 2);

        ByteUtil2.sleepMillis(30L);
        return bytes_written;
    }

    /**
     * Writing a command to register 61440 starts the access response thread for the listed command
     * codes. Command 15 starts it only when timeouts are enabled.
     */
    private int writeRegister(int address, long data) {

        SledLog.log(3, false, TAG, "RF_MacWriteRegister");

        if (address == 61440) {
            if (data == 15) {
                if (!running) {
                    startAccessCmdResponseThread(0);
                }
            } else if ((data == 16) || (data == 17) || (data == 18) ||
                    (data == 19) || (data == 30) || (data == 31) || (data == 46)) {
                startAccessCmdResponseThread(0);
            }
        }

        byte[] byData = macCommands.getMacWriteRegisterData(address, data);
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }

    /**
     * Same as the long overload, except that command 1 to register 61440 is sent as 16 and starts
     * no thread.
     */
    private int writeRegister(int address, int data) {

        SledLog.log(3, false, TAG, "RF_MacWriteRegister");

        if (address == 61440) {
            if (data == 15) {
                if (!running) {
                    startAccessCmdResponseThread(0);
                }
            } else if ((data == 16) || (data == 17) || (data == 18) ||
                    (data == 19) || (data == 30) || (data == 31) || (data == 46)) {
                startAccessCmdResponseThread(0);
            } else if (data == 1) {
                SledLog.log(3, false, TAG, "RF_MacWriteRegister::do not start access timeout thread");
                data = 16;
            }
        }

        byte[] byData = macCommands.getMacWriteRegisterData(address, data);
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }


    /**
     * Returns the bytes written, or 0 when no read packet could be built.
     */
    private int readRegister(int address) {

        SledLog.log(3, false, TAG, "RF_MacReadRegister");

        byte[] byData = macCommands.getMacReadRegisterData(address);
        int retVal = 0;

        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }


    /**
     * Packs the hex mask little-endian, up to 4 bytes per 32-bit register, into consecutive
     * registers from address onward.
     */
    private void writeMaskRegister(short address, int byteCount, String hexData) {
        SledLog.log(3, false, TAG, "RF_MacWriteMaskRegister");
        byte[] byData = ByteUtil2.hexStringToBytes(hexData);
        int dataOffset = 0;
        // Rounds the bit count up to whole bytes, so 12 bits become 2 bytes. hexData must hold at
        // least that many bytes.
        int bCount = (byteCount + 7) / 8;

        int shiftBy = 0;
        int dwVal = 0;
        while (bCount > 0) {
            dwVal = 0;
            int size = 4;
            if (bCount <= 4) {
                size = bCount;
            }
            bCount = bCount - size;
            shiftBy = 0;
            while (size > 0) {
                dwVal |= ((byData[dataOffset++] & 0xff) << shiftBy);
                size--;
                shiftBy = shiftBy + 8;
            }

            // clear the unused bits of the last word
            if (bCount <= 0) {
                // When the bit count is not a multiple of 8, a mask built from the remainder is
                // applied to the final word.
                int i = byteCount % 8;
                if (i > 0) {
                    int shift = 32 - (8 - i);
                    int mask = 32 - (shiftBy - i);
                    dwVal = dwVal & ~((0xffffffff << shift) >> mask);
                }
            }

            short nextReg = (short) (address + 1);
            writeRegister(address, dwVal);
            address = nextReg;
        }
    }


    /**
     * Sets the select flag only when the reader register value is nonzero. buildSelectFlagsPlain
     * always sets it.
     */
    private int buildSelectFlags() {
        //<1> Select Flags
        int retVal = writeRegister(2306, 1);
        int datRegVal = 0;
        int tmpVal = 0;
        if (sbMemory.getSelectMode() != 0) {
            tmpVal = 1;
        }
        if (tmpVal != 0)
            datRegVal |= SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled();
        datRegVal |= SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0);
        retVal += writeRegister(2309, datRegVal);

        return retVal;
    }

    private int buildSelectFlagsPlain() {
        int retVal = writeRegister(2306, 1);
        int datRegVal = SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled();
        datRegVal |= SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0);
        retVal += writeRegister(2309, datRegVal);
        return retVal;
    }

    private int setInventoryRound() {
        return writeRegister(1797, sbMemory.getTxPower());
    }

    /**
     * Returns null when the port is closed, when the read write fails, or when no model name is
     * set afterward. Only reg_file 68-71 send a read, to registers 2321-2324; any other value
     * gives 0 and returns null.
     */
    protected String getRegSettingWrite(int reg_file) {
        SledLog.log(3, true, TAG, "indyGetRegSettingWrite");
        if (!isAvailable()) {
            return null;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(512, 0);

        memValues.setDefault();
        memValues.setRFCommand(reg_file);

        int ret = 0;
        switch (reg_file) {
            case 68:
                ret = readRegister(2321);
                SledLog.log(3, true, TAG, "1.result = " + ret);
                break;
            case 69:
                ret = readRegister(2322);
                SledLog.log(3, true, TAG, "2.result = " + ret);
                break;
            case 70:
                ret = readRegister(2323);
                SledLog.log(3, true, TAG, "3.result = " + ret);
                break;
            case 71:
                ret = readRegister(2324);
                SledLog.log(3, true, TAG, "4.result = " + ret);
                break;
        }

        if (ret <= 0) {                         //write is failed
            setParamValue(0, getWriteTimeout());
            return null;
        }
        // Waits for the setting response before the model name is read.
        startIndySettingResponseThread(0L);
        SledLog.log(3, true, TAG, "end indyGetRegSettingWrite");
        if (getModelName() == null) {
            return null;
        }
        return getModelName();
    }

    private void makeSelectCondition(int memoryBank, String mask, int bitPointer, int length) {
        SledLog.log(3, false, TAG, "makeSelectCondition");

        sledCommands.reset();
        if (mask != null) {
            sledCommands.setMask(mask);
            sledCommands.setBank(memoryBank);
            // The mask bit count is the number of hex characters times 4, for example "3000"
            // giving 16.
            sledCommands.setBitcnt((short) (mask.length() * 4));
            sledCommands.setBitptr((short) bitPointer);
            sledCommands.setSelEndbit(length);
        } else {
            sledCommands.setMask(SelectParam.defaultMask);
            sledCommands.setBitcnt((short) (SelectParam.defaultMask.length() * 4));
        }
        SledLog.log(3, false, TAG, "make mask = " + sledCommands.getMask());
    }


    private void copySelection(SelectionCriterias selPtr) {
        SledLog.log(3, true, TAG, "copySelection::Criteria size = " + selPtr.getCriteria().size());
        // An empty or null source leaves the current criteria untouched.
        if (selPtr == null || selPtr.getCriteria() == null || selPtr.getCriteria().size() <= 0) {
            return;
        }
        if (selectionCriteria != null) {
            if (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0) {
                selectionCriteria.getCriteria().clear();
            }
        } else {
            selectionCriteria = new SelectionCriterias();
        }

        for (SelectionCriterias.Criteria x : selPtr.getCriteria()) {
            SledLog.log(3, true, TAG, "copySelection::type = " + x.getSelectMemType()
                    + " ,mask = " + x.getMask() + " ,startPos = " + x.getSelectStartPosByte()
                    + " ,length = " + x.getSelectMaskLengthBit() + " ,action = " + x.getSelectAction());
            selectionCriteria.makeCriteria(x.getSelectMemType(), x.getMask(), x.getSelectStartPosByte(), x.getSelectMaskLengthBit(), x.getSelectAction());
        }
    }

    /**
     * Writes each criterion into select slot 0, 1 and so on, selecting the slot through 2048 both
     * before and after its registers. Returns 0 with nothing written when there are no criteria.
     */
    private int setSelection2() {
        if (selectionCriteria == null || selectionCriteria.getCriteria() == null || selectionCriteria.getCriteria().size() <= 0) {
            return 0;
        }

        int retVal = 0;
        int offset = 0;
        int datRegVal = 0;
        int selectCount = 0;
        for (SelectionCriterias.Criteria x : selectionCriteria.getCriteria()) {
            selectCount = offset;
            retVal += writeRegister(2048, selectCount);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgEnabled();
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgTarget(4);
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgAction(x.getAction());
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgRfu1(0);
            retVal += writeRegister(2049, datRegVal);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskBankBank(x.getMemType());
            datRegVal |= SelectionRegisters.encodeTagMaskBankRfu1(0);
            retVal += writeRegister(2050, datRegVal);

            datRegVal = 0;
            datRegVal |= x.getStartPos();    //bitPointer
            retVal += writeRegister(2051, datRegVal);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskLen(x.getMaskLengthBitShort());
            datRegVal |= SelectionRegisters.encodeTagMaskLenRfu1(0);
            retVal += writeRegister(2052, datRegVal);

            writeMaskRegister((short) 2053, x.getMaskBitLength(), x.getMask());
            selectCount = offset;
            retVal += writeRegister(2048, selectCount);
            SledLog.log(3, true, TAG, "setSelection::idx = " + offset + " ,action = " + x.getAction()
                    + " ,type = " + x.getMemType() + " ,startPos = " + x.getStartPos() + " ,length = " + x.getMaskLengthBitShort()
                    + " ,bit cnt = " + x.getMaskBitLength() + " ,mask = " + x.getMask());
            offset++;
        }

        // Slots after the last criterion, up to 8 in all, get 0 in 2049 so they no longer apply.
        while (offset < 8) { //unselect context
            writeRegister(2048, offset);
            writeRegister(2049, 0);
            offset++;
        }
        return retVal;
    }

    /**
     * Clears the stored criteria, then rewrites all 8 slots from 7 down to 0 with the current
     * SelectionMask and finally sets 2049 to 0 in each.
     */
    private int removeSelection2() {
        SledLog.log(3, false, TAG, "removeSelection");

        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }

        int retVal = 0;
        int offset = 0;
        int datRegVal = 0;
        int selectCount = 0;
        offset = 7;
        while (offset >= 0) {
            writeRegister(2048, offset);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgEnabled();
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgTarget(4);
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgAction(0);
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgRfu1(0);
            retVal += writeRegister(2049, datRegVal);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskDescCfgRfu1(sledCommands.getBank());
            datRegVal |= SelectionRegisters.encodeTagMaskBankRfu1(0);
            retVal += writeRegister(2050, datRegVal);

            datRegVal = 0;
            datRegVal |= sledCommands.getBitptr();    //bitPointer
            retVal += writeRegister(2051, datRegVal);

            datRegVal = 0;
            datRegVal |= SelectionRegisters.encodeTagMaskLen(sledCommands.getSelEndbit());
            datRegVal |= SelectionRegisters.encodeTagMaskLenRfu1(0);
            retVal += writeRegister(2052, datRegVal);

            writeMaskRegister((short) 2053, sledCommands.getBitcnt(), sledCommands.getMask());

            selectCount = offset;
            writeRegister(2048, selectCount);
            writeRegister(2049, 0);
            offset--;
        }

        return retVal;
    }

    /**
     * Writes inventory algorithm 1, then the Q values, which are parsed from strings, with a
     * threshold multiplier of 4 and no retries.
     */
    protected int setQvalue(String startQvalue, String minQvalue, String maxQvalue) {
        SledLog.log(3, false, TAG, "setQvalue");
        int retVal = 0;
        int datRegVal = 0;

        datRegVal = 0;
        datRegVal |= SelectionRegisters.encodeInvCfgAlgo(1);
        datRegVal |= SelectionRegisters.encodeInvCfgRep(0);
        datRegVal |= SelectionRegisters.encodeInvCfgRfu1(0);
        retVal += writeRegister(2305, datRegVal);

        retVal += writeRegister(2306, 1);

        datRegVal = 0;
        datRegVal |= SelectionRegisters.encodeInvAlgParm0Algo1StartQ(ByteUtil2.strToInt2(startQvalue));
        datRegVal |= SelectionRegisters.encodeInvAlgParm0Algo1MaxQ(ByteUtil2.strToInt2(maxQvalue));
        datRegVal |= SelectionRegisters.encodeInvAlgParm0Algo1MinQ(ByteUtil2.strToInt2(minQvalue));
        datRegVal |= SelectionRegisters.encodeInvAlgParm0Algo1TMult(4);
        datRegVal |= SelectionRegisters.encodeInvAlgParm0Algo1Rfu1(0);
        retVal += writeRegister(2307, datRegVal);

        datRegVal = 0;
        datRegVal |= SelectionRegisters.encodeInvAlgParm1Algo1Retry(0);
        datRegVal |= SelectionRegisters.encodeInvAlgParm1Algo1Rfu1(0);
        retVal += writeRegister(2308, datRegVal);

        retVal += writeRegister(2310, 0);

        retVal += writeRegister(1799, 0);

        return retVal;
    }

    private int radioReboot() {
        SledLog.log(3, false, TAG, "RF_RadioReboot");

        byte[] byData = macCommands.getRadioRebootData();
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }

    /**
     * Sends the abort frame three times and waits up to 4500 ms for a response. The return value
     * is the model name parsed as a number, not a byte count.
     */
    private int radioAbortOperation() {
        SledLog.log(3, false, TAG, "RF_RadioAbortOperation");

        byte[] byData = macCommands.getRadioAbortOperationData();
        int dataLength = 0;
        if (byData != null && byData.length > 0) {
            dataLength = writeFrame2(byData);
            dataLength = writeFrame2(byData);
            dataLength = writeFrame2(byData);
        }
        startInvResponseThread(4500L);
        dataLength = ByteUtil2.strToInt2(getModelName());

        return dataLength;
    }

    /**
     * Uses 15 random bits scaled to 0..1, then multiplies by |limit|. A negative limit gives a
     * range of -|limit| to |limit|. For example, limit -4 with a fraction of 0.25 gives 4 - 2 = 2.
     */
    private double randomUniform(double limit) {
        SledLog.log(3, false, TAG, "uniform");
        Random rand = new Random();
        double percent = (double) ((rand.nextInt() & 0x7FFF) / 32767.0);
        double rand_result = percent * (double) (Math.abs(limit));
        if (limit < 0)
            return (double) (Math.abs(limit) - rand_result * 2);
        else
            return rand_result;
    }

    private int setFrequencyHoppingTable(int i, boolean flag) {
        SledLog.log(3, false, TAG, "indy_set_frequency_hopping_table");

        int chipType = sbMemory.getRegionCode();
        int j, tmp;
        if (chipType == -1) {
            sbMemory.setRegionCode(1);
            chipType = sbMemory.getRegionCode();
        }
        switch (chipType) {
            case 0:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9173);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 8:
            case 19:
            case 22:
            case 25:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 21:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3673);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 6:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3693);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 4:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3701);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 3:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 28:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 32:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(3653);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 26:
                sbMemory.setChannelCount(22);
                sbMemory.setStartFrequency(3665);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 30:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 5:
                sbMemory.setChannelCount(35);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 2:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 7:
                sbMemory.setChannelCount(16);
                sbMemory.setStartFrequency(7365);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(48);
                break;

            case 20:
                sbMemory.setChannelCount(25);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 34:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 33:
            case 35:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 23:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(9156);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;

            case 15:
            case 31:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 10:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 36:
            case 29:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 37:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 1:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 13:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;

            case 9:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8651);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 38:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(12);
                sbMemory.setPllDivideRatio(60);
                break;

            case 27:
            case 24:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 11:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;

            case 18:
                sbMemory.setChannelCount(11);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 17:
                sbMemory.setChannelCount(2);
                sbMemory.setStartFrequency(8677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;

            case 39:
                sbMemory.setChannelCount(18);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 14:
                sbMemory.setChannelCount(19);
                sbMemory.setStartFrequency(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;

            case 16:
                sbMemory.setChannelCount(8);
                sbMemory.setStartFrequency(3677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;

            case 12:
                sbMemory.setChannelCount(1);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;

            default:
                return -1;
        }
        sbMemory.clearChannelArray();
        // fill the hopping table with a random order of distinct channel indices
        for (j = 0; j < sbMemory.getChannelCount(); j++) {
            boolean flag1 = true;
            tmp = (int) randomUniform((double) sbMemory.getChannelCount());
            int k = 0;
            do {
                if (k >= j)
                    break;
                if (sbMemory.getChannelArrayValue(k) != tmp) {
                    k++;
                    continue;
                }
                flag1 = false;
                break;
            } while (true);
            if (flag1)
                sbMemory.setChannelArrayValue(j, tmp);
            else
                j--;
        }
        if (i == 0) {
            SledLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }
        int count;
        if (i == 2)
            count = 50;
        else
            count = sbMemory.getChannelCount();
        int control;
        if (getParamValue(chipType) == 1)
            control = 336003840;
        else
            control = 336003328;
        int result = 0;
        if (sbMemory.isRandomHopping()) {
            for (int ch = 0; ch < count; ch++) {
                writeRegister(0xc01, ch);
                if (chipType == 5) {
                    if (sbMemory.getChannelArrayValue(ch) < 10)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(ch) | sbMemory.getPllDivideRatio() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(ch) - 10) + 3661 | sbMemory.getPllDivideRatio() << 16);
                } else if (chipType == 32) {
                    if (sbMemory.getChannelArrayValue(ch) < 12)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(ch) | sbMemory.getPllDivideRatio() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(ch) - 12) + 3701 | sbMemory.getPllDivideRatio() << 16);
                } else if (chipType == 13 || chipType == 14) {
                    if (sbMemory.getChannelArrayValue(ch) < 3) {
                        if (sbMemory.getChannelArrayValue(ch) == 0) {
                            writeRegister(0xc03, sbMemory.getStartFrequency() | sbMemory.getPllDivideRatio() << 16);
                        } else if (sbMemory.getChannelArrayValue(ch) == 1) {
                            writeRegister(0xc03, sbMemory.getPllDivideRatio() << 16 | 0x23dc);
                        } else if (sbMemory.getChannelArrayValue(ch) == 2) {
                            writeRegister(0xc03, sbMemory.getPllDivideRatio() << 16 | 0x23e8);
                        }
                    } else {
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(ch) - 3) + 9204 | sbMemory.getPllDivideRatio() << 16);
                    }

                } else
                    writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(ch) | sbMemory.getPllDivideRatio() << 16);
                writeRegister(0xc04, control);
                result = writeRegister(0xc02, flag && ch < sbMemory.getChannelCount() ? 1 : 0);
            }

        } else {
            for (int ch = 0; ch < count; ch++) {
                writeRegister(0xc01, ch);
                if (chipType == 5) {
                    if (ch < 10)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getPllDivideRatio() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 10) + 3661 | sbMemory.getPllDivideRatio() << 16);
                } else if (chipType == 32) {
                    if (ch < 12)
                        writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getPllDivideRatio() << 16);
                    else
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 12) + 3701 | sbMemory.getPllDivideRatio() << 16);
                } else if (chipType == 13 || chipType == 14) {
                    if (ch < 3) {
                        if (ch == 0) {
                            writeRegister(0xc03, sbMemory.getStartFrequency() | sbMemory.getPllDivideRatio() << 16);
                        } else if (ch == 1) {
                            writeRegister(0xc03, sbMemory.getPllDivideRatio() << 16 | 0x23dc);
                        } else if (ch == 2) {
                            writeRegister(0xc03, sbMemory.getPllDivideRatio() << 16 | 0x23e8);
                        }
                    } else {
                        writeRegister(0xc03, sbMemory.getChannelSpacing() * (ch - 3) + 9204 | sbMemory.getPllDivideRatio() << 16);
                    }
                } else
                    writeRegister(0xc03, sbMemory.getStartFrequency() + sbMemory.getChannelSpacing() * ch | sbMemory.getPllDivideRatio() << 16);
                writeRegister(0xc04, control);

                result = writeRegister(0xc02, ch == sbMemory.getSelectedChannelIndex() ? 1 : 0);

            }

        }

        if (result <= 0) {
            SledLog.log(0, true, TAG, "Region data write error = " + result);
            return -1;
        }
        return 0;
    }

    protected int notifyTriggerAction(int i) {
        ITriggerAction action = triggerAction;
        if (action != null) {
            action.onTriggerAction(i);
        } else {
            return -1;
        }
        return 0;
    }

    protected void clearTriggerAction() {
        triggerAction = null;
        sbMemory.setSwitchActionCommand((SwitchActionCommand) null);
    }

    protected int setTriggerAction(ITriggerAction action) {
        triggerAction = action;
        return 0;
    }

    protected int pressIndyTrigger() {
        SledLog.log(3, false, TAG, "indyPress");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(1, 41, 0, null);
            return 0;
        }
    }

    protected int releaseIndyTrigger() {
        SledLog.log(3, false, TAG, "indyRelease");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(1, 42, 0, null);
            return 0;
        }
    }

    protected int pressNewTrigger() {
        SledLog.log(3, false, TAG, "newTriggerPress");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(4, 86, 0, null);
            return 0;
        }
    }

    protected int releaseNewTrigger() {
        SledLog.log(3, false, TAG, "newTriggerRelease");
        if (!isAvailable()) {
            return -1;
        } else {
            sendMessage(4, 87, 0, null);
            return 0;
        }
    }

    protected void notifyBatteryChanged(int i) {
        SledLog.log(3, false, TAG, "batteryChanged value = " + i);
        sendMessage(1, 43, i, null);
    }

    protected void notifyModeChanged(int i) {
        SledLog.log(3, false, TAG, "modeChanged value = " + i);
        if (i == 0 || i == 1) {
            sendMessage(1, 45, i, null);
        }
    }

    protected void notifyHotswapChanged(int i) {
        SledLog.log(3, false, TAG, "hotswapChanged value = " + i);
        if (i == 0 || i == 1) {
            boolean flag;
            if (i == 0) {
                flag = true;
            } else {
                flag = false;
            }
            accessCmdRunning = flag;
            sendMessage(1, 69, i, null);
        }
    }

    protected void notifyInventoryStateChanged(int i) {
        int currentState = getWriteTimeout();
        if (currentState == 2 || currentState == 0) {
            setParamValue(0, getWriteTimeout());
            if (i == 20)
                i = -37;
            SledLog.log(0, true, TAG, "sledInventoryStateChanged reason = " + i);
            sendMessage(1, 46, i, null);
        }
    }

    protected int startIndyInventory() {
        SledLog.log(3, false, TAG, "indyInventory");
        if (!isAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        setParamValue(2, 0);
        memValues.setDefault();
        memValues.setRFCommand(18);
        operations.setDefault();
        writeRegister(0xf000, 15);
        return 0;
    }

    protected int stopIndyInventory() {
        String s = TAG;
        SledLog.log(3, false, s, (new StringBuilder()).append("indyStop::GetState() = ").append(getWriteTimeout()).toString());
        if (!isAvailable()) {
            return -1;
        }
        SledLog.log(3, false, s, (new StringBuilder()).append("STOP INV_RSSI_FILTERING = ").append(writeRegister(2311, 0)).toString());
        SledLog.log(3, false, s, (new StringBuilder()).append("STOP INV_RSSI_FILTERING_THRESHOLD = ").append(writeRegister(2312, 0)).toString());
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0) {
            if (getWriteTimeout() == 1) {
                memValues.setDefault();
                memValues.setRFCommand(1);
                setParamValue(0, 13238271);
                ByteUtil2.sleepMillis(300L);
                ((UsbSerialReadThread) workerThread).cancel();
            } else {
                return -11;
            }
        } else {
            memValues.setDefault();
            memValues.setRFCommand(1);
            if (indyEnabled) {
                if (stopInventory2() == 0) {
                    sendPacket(new byte[]{});
                    return 0;
                } else {
                    return -17;
                }
            } else {
                setParamValue(0, getWriteTimeout());
                sendPacket(new byte[]{});
                ByteUtil2.sleepMillis(300L);
            }
        }
        return 0;
    }

    protected int startIndyInventoryCustomRead(int i, int j, int k, String s) {
        SledLog.log(3, false, TAG, "indyInventoryCustomRead");
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(47);
        operations.setDefault();
        int value = ByteUtil2.makeAccessPassword(s);
        writeRegister(0xa02, i);
        writeRegister(0xa03, j);
        writeRegister(0xa04, k);
        writeRegister(0xa06, value);
        writeRegister(0xf000, 1);
        return 0;
    }

    @Override
    protected void setRegisterValue(short s, long l1) {
        applyTimeout(s, l1);
    }

    protected int updateFirmware(final String path, final boolean ignoreSameVersion, final boolean updateSd) {
        SledLog.log(3, false, TAG, "sledUpdateFW 1");
        if (!isAvailable())
            return -1;
        if (!new File(path).exists())
            return -13;
        String v = null;
        if (state == 0) {
            int statusSd = getSledType();
            if (statusSd == 1) {
                v = getSdCommandString((byte) 0);
            } else if (statusSd == 2) {
                v = sendSdCommandString((byte) 0);
            }
        } else if (state == 1) {
            v = sendSdCommandString((byte) 0);
        }
        final String currectVersion = v;
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                FirmwareUpdater firmwareupdater = new FirmwareUpdater(USBSerProtocol.this, currectVersion, ignoreSameVersion, updateSd);
                flag = firmwareupdater.upgradeFwBegin(path);
                setReady(true);
                if (flag) {
                    if (updateSd)
                        sendMessage(1, 66, 0, null);
                    else
                        sendMessage(1, 48, 0, null);
                    flag1 = firmwareupdater.sendFwFile(path);
                } else {
                    if (updateSd)
                        sendMessage(1, 66, -1, null);
                    else
                        sendMessage(1, 48, -1, null);
                    flag1 = false;
                }
                flag2 = firmwareupdater.endFwUpgrade();
                setReady(false);
                if (flag && flag1 && flag2) {
                    if (updateSd) {
                        sendMessageDelayed(1, 68, 0, null, 2000L);
                    } else {
                        sendMessageDelayed(1, 50, 0, null, 2000L);
                    }
                } else if (updateSd) {
                    sendMessage(1, 68, -1, null);
                } else {
                    sendMessage(1, 50, -1, null);
                }

            }
        };
        thread.setName("sledUpdateFW 1");
        thread.start();
        return 0;
    }

    protected int updateFirmwareFromUri(final Uri uri, final boolean ignoreSameVersion, final boolean updateSd) {
        SledLog.log(3, false, TAG, "sledUpdateFW 2");
        if (!isAvailable())
            return -1;
        InputStream fw = null;
        try {
            fw = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        if (fw == null) {
            return -13;
        }
        String v = null;
        if (state == 0) {
            int statusSd = getSledType();
            if (statusSd == 1) {
                v = getSdCommandString((byte) 0);
            } else if (statusSd == 2) {
                v = sendSdCommandString((byte) 0);
            }
        } else if (state == 1) {
            v = sendSdCommandString((byte) 0);
        }
        final String currectVersion = v;
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                FirmwareUpdater firmwareupdater = new FirmwareUpdater(USBSerProtocol.this, currectVersion, ignoreSameVersion, updateSd);
                flag = firmwareupdater.beginFwUpgradeFromUri(context, uri);
                setReady(true);
                if (flag) {
                    if (updateSd)
                        sendMessage(1, 66, 0, null);
                    else
                        sendMessage(1, 48, 0, null);
                    flag1 = firmwareupdater.sendFwStream(context, uri);
                } else {
                    if (updateSd)
                        sendMessage(1, 66, -1, null);
                    else
                        sendMessage(1, 48, -1, null);
                    flag1 = false;
                }
                flag2 = firmwareupdater.endFwUpgrade();
                setReady(false);
                if (flag && flag1 && flag2) {
                    if (updateSd) {
                        sendMessageDelayed(1, 68, 0, null, 2000L);
                    } else {
                        sendMessageDelayed(1, 50, 0, null, 2000L);
                    }
                } else if (updateSd) {
                    sendMessage(1, 68, -1, null);
                } else {
                    sendMessage(1, 50, -1, null);
                }

            }
        };
        thread.setName("sledUpdateFW 2");
        thread.start();
        return 0;
    }

    protected int updateFirmwareE710(final String path) {
        SledLog.log(3, false, TAG, "indyUpdateFWE710 1");
        if (!isAvailable()) {
            return -1;
        }
        if (!new File(path).exists()) {
            return -13;
        }
        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                E710FirmwareUpdater e710firmwareupdater = new E710FirmwareUpdater(USBSerProtocol.this);
                flag = e710firmwareupdater.upgradeFWBeginE710(path);
                setReady(true);
                if (flag) {
                    sendMessage(0, 23, 0, null);
                    flag1 = e710firmwareupdater.upgradeFWE710(path);
                } else {
                    sendMessage(0, 23, -1, null);
                    flag1 = false;
                }
                flag2 = e710firmwareupdater.endFWUpgradeE710();
                getRegSetting(36);
                setReady(false);
                if (flag && flag1 && flag2) {
                    sendMessageDelayed(0, 25, 0, null, 4000L);
                } else {
                    sendMessageDelayed(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 1");
        thread.start();
        return 0;
    }

    protected int updateFirmwareE710FromUri(final Uri uri) {
        SledLog.log(3, false, TAG, "indyUpdateFWE710 2");
        if (!isAvailable()) {
            return -1;
        }
        InputStream fw = null;
        try {
            fw = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }

        if (fw == null) {
            return -13;
        }

        Thread thread = new Thread() {

            public void run() {
                boolean flag, flag1, flag2;
                ByteUtil2.sleepMillis(900L);
                E710FirmwareUpdater e710firmwareupdater = new E710FirmwareUpdater(USBSerProtocol.this);
                flag = e710firmwareupdater.upgradeFWBeginE710Uri(context, uri);
                setReady(true);
                if (flag) {
                    sendMessage(0, 23, 0, null);
                    flag1 = e710firmwareupdater.upgradeFWE710Uri(context, uri);
                } else {
                    sendMessage(0, 23, -1, null);
                    flag1 = false;
                }
                flag2 = e710firmwareupdater.endFWUpgradeE710();
                getRegSetting(36);
                setReady(false);
                if (flag && flag1 && flag2) {
                    sendMessageDelayed(0, 25, 0, null, 4000L);
                } else {
                    sendMessageDelayed(0, 25, -1, null, 4000L);
                }
            }
        };
        thread.setName("indyUpdateFWE710 2");
        thread.start();
        return 0;
    }

    protected String getIndySetting(int i) {
        SledLog.log(3, false, TAG, "indyGetSetting");
        if (!isAvailable())
            return null;
        String s;
        switch (i) {
            case 5:
                s = String.format("", new Object[]{sbMemory.getPowerLevel()});
                break;

            case 17:
                s = String.format("", new Object[]{sbMemory.getRssiTracking()});
                break;

            case 21:
                s = "";
                break;

            case 25:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getTagReport())});
                break;

            case 50:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getTarget())});
                break;

            case 51:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getIdleTime())});
                break;

            case 52:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getRfChannel())});
                break;

            case 45:
                byte abyte0[] = new byte[4];
                for (int j = 0; j < 4; j++)
                    abyte0[j] = (byte) (0xff & sbMemory.getAccessPassword() >> 24 - j * 8);

                s = String.format("", new Object[]{sbMemory.getAccessPassword() <= 0 ? "0" : ByteUtil2.bytesToHex(abyte0)});
                break;

            case 38:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getSessionReport())});
                break;

            case 39:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getReportTime())});
                break;

            case 61:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.isReportEnabled() ? 1 : 0)});
                break;

            case 62:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getProtocol())});
                break;

            case 63:
                s = String.format("", new Object[]{Integer.valueOf(sbMemory.getPhaseReport())});
                break;

            default:
                s = "";
                break;
        }
        return s;
    }

    protected int getIndyOemSetting(int i) {
        String s = TAG;
        SledLog.log(3, false, s, "indyGetOemSetting");
        if (!isAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        setParamValue(2048, 0);
        memValues.setDefault();
        memValues.setRFCommand(i);
        switch (i) {
            case 11:
                i = readOemData((short) 0xac);
                break;

            case 24:
                i = readOemData((short) 0x8c);
                break;

            case 35:
                i = readOemData((short) 164);
                break;

            case 44:
                i = readOemData((short) 166);
                break;

            case 68:
                i = readOemData((short) 963);
                break;

            case 79:
                i = readOemData((short) 1536);
                break;

            default:
                switch (i) {
                    case 84:
                        i = readOemData((short) 182);
                        break;

                    case 85:
                        i = readOemData((short) 382);
                        break;

                    case 86:
                        i = readOemData((short) 425);
                        break;

                    case 87:
                        i = readOemData((short) 470);
                        break;

                    case 77:
                        i = readOemData((short) 55);
                        break;

                    case 78:
                        i = readOemData((short) 348);
                        break;

                    default:
                        setParamValue(0, getWriteTimeout());
                        return -1;
                }
                break;
        }
        if (i <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);
        SledLog.log(3, false, s, "end indyGetOemSetting");
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }

    }
  int packetLength;

  /**
   * Reads one reader setting by register id. Returns -1 when the link is unavailable, the write
   * fails or no reply comes, and 0 for ids not listed, without waiting for a reply.
   */
  protected int getRegSetting2(int register)
  {

    SledLog.log(Log.DEBUG, false, TAG, "indyGetRegSetting");

    if (!isAvailable()) {
      return -1;
    }

    setParamValue(0, getWriteTimeout());
    memValues.setDefault();
    memValues.setRFCommand(register);

    // This is set after the timeout reset and before any write, so the response thread sees it as
    // the pending request.
    setParamValue(512, 0);

    int result;
    switch(register)
    {
      case 19:
        result = readRegister(1797);
        break;

      case 22:
        result = readRegister(0);
        break;

      case 26:
      case 28:
      case 33:
        // These ids first write 1 to register 2306, then read the matching register; the write has
        // to come first, not after the read.
        writeRegister(2306, 1);
        result = readRegister(2307);
        break;

      case 31:
        result = readRegister(1798);
        break;

      case 36:
        result = radioReboot();
        break;

      case 40:
        writeRegister(2306, 1);
        result = readRegister(2309);
        break;

      case 64:
        result = readRegister(513);
        break;

      case 76:
        result = readRegister(2312);
        break;

      case 69:
        result = readRegister(3097);
        break;

      case 70:
        result = readRegister(3098);
        break;

      case 71:
        result = readRegister(3099);
        break;

      case 72:
        result = readRegister(3100);
        break;

      default:
        result = 0;
        break;
    }

    // A zero or negative write result stops the method before any reply is awaited, and restores
    // the write timeout for the next request.
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    // A timeout of 0 is passed here, unlike the 2500 ms or longer used by the frame methods.
    startIndySettingResponseThread(0L);

    SledLog.log(Log.DEBUG, false, TAG, "end indyGetRegSetting");

    if (getModelName() == null)
      return -1;

    int data = ByteUtil2.strToInt2(getModelName());

    // a successful reboot needs the settings loaded again
    if ((register == 36) &&
        (data == 0)) {
      ByteUtil2.sleepMillis(700L);
      loadSettings();
    }

    return data;
  }


  /**
   * Only stores values in readerRegisters; apart from id 63, nothing goes to the device here.
   * Always returns 0 once the link is available, unknown ids included.
   */
  protected int setSetting2(int param, String value)
  {
    SledLog.log(Log.DEBUG, false, TAG, "indySetSetting");
    if (!isAvailable()) {
      return -1;
    }

    // A value that cannot be parsed becomes 0, so bad input quietly stores zero rather than
    // failing.
    int nValue = ByteUtil2.strToIntOrDefault(value, 0);
    switch (param)
    {
      case 5:
        sbMemory.setRfChannelReport(nValue);
        break;

      case 17:
        sbMemory.setRssiTracking(nValue);
        break;

      case 25:
        sbMemory.setTagReport(nValue);
        break;

      case 39:
        sbMemory.setSession(nValue);
        break;

      case 38:
        sbMemory.setTarget(nValue);
        break;

      case 63:
        // Id 63 both stores the mode and applies it at once through setSimpleInventory.
        sbMemory.setSimpleMode(nValue);
        setSimpleInventory(nValue);
        break;

      case 45:
        // Cleared first so any value that is not exactly 8 characters leaves 0, not an earlier
        // setting.
        sbMemory.setTidFlag(0);
        if (value.length() == 8) {
          byte[] d3 = ByteUtil2.hexStringToBytes(value);
          // Eight hex characters give four bytes packed big-endian, e.g. "0A0B0C0D" becomes
          // 0x0A0B0C0D. The & 0xFF stops sign extension of bytes of 0x80 and up.
          sbMemory.setSerialNumber((d3[0] & 0xFF) << 24 | (d3[1] & 0xFF) << 16 | (d3[2] & 0xFF) << 8 | d3[3] & 0xFF);

        }

        break;

      case 50:
        sbMemory.setSessionReport(nValue);
        break;

      case 51:
        sbMemory.setHopping(nValue != 0);
        break;

      case 52:
        sbMemory.setRfChannel(nValue);
        break;
    }
    return 0;
  }

  /**
   * Sends a frame and waits up to 2500 ms for the reply. State 0 picks the write path by
   * connection type, and state 1 always writes directly. Any other state or connection type leaves
   * result at 0, which returns -1.
   */
  @Override
  protected int sendRfidFwBegin(byte[] frame)
  {
    setParamValue(0, getWriteTimeout());
    setParamValue(8192, 0);

    int result = 0;

    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = writeFrame2(frame);
      } else if (connType == 2){
        result = sendCommandFrame(frame);
      }

    } else if (state == 1) {
      result = sendCommandFrame(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    // The reply value is read only after this wait, so getModelName() must follow it.
    startIndySettingResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  @Override
  protected int sendRfidFwData(byte[] data) {
    // This 3 ms pause comes before each write, which keeps back-to-back packets apart.
    ByteUtil2.sleepMillis(3L);
    setParamValue(0, getWriteTimeout());
    setParamValue(16384, 0);
    int result = 0;
    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = writeFrame2(data);
      } else if (connType == 2){
        result = sendCommandFrame(data);
      }
    } else if (state == 1) {
      result = sendCommandFrame(data);
    }

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startIndySettingResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  /**
   * Unlike the other frame methods, this one ignores state and always chooses by connection type.
   * It allows a 20000 ms reply wait.
   */
  @Override
  protected int sendRfidPackageFwEnd(byte[] data){

    setParamValue(0, getWriteTimeout());
    setParamValue(32768, 0);
    int result = 0;

    int connType = getSledType();
    if (connType == 1) {
      result = writeFrame2(data);
    } else if (connType == 2){
      result = sendCommandFrame(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startIndySettingResponseThread(20000L);

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  @Override
  protected int sendRfidFwEnd(byte[] data){
    setParamValue(0, getWriteTimeout());
    setParamValue(32768, 0);
    int result = 0;
    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = writeFrame2(data);
      } else if (connType == 2){
        result = sendCommandFrame(data);
      }
    } else if (state == 1) {
      result = sendCommandFrame(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    // The tag-data reply gets 4500 ms, longer than the usual 2500 ms.
    startIndySettingResponseThread(4500L);

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  private int applyTimeout(short type, long value)
  {
    setParamValue(0, getWriteTimeout());
    setParamValue(4096, 0);

    int result = 0;

    result = writeOemData(type,value);

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startIndySettingResponseThread(0L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  /**
   * Writes one register setting, storing the value in readerRegisters before the device write.
   * Returns 0 when the device write reports a positive result, else -1. Unknown ids give -1.
   */
  protected int setRegSetting2(int register, String value, String onTime, String offTime, String type)
  {
    SledLog.log(Log.DEBUG, false, TAG, "indySetRegSetting");
    if (!isAvailable()) {
      return -1;
    }
    setParamValue(0, getWriteTimeout());
    memValues.setDefault();
    memValues.setRFCommand(register);

    int regCode = ByteUtil2.strToIntOrDefault(value, 0);

    setParamValue(1024, 0);

    int result;
    switch (register) {
      case 19:
        sbMemory.setBorderDataTimeout(regCode);
        result = setInventoryRound();
        break;

      case 27:
        // offTime and type are parsed with toInt, not toIntOrDefault, so their input must be
        // numeric.
        makeSelectCondition(regCode, onTime, ByteUtil2.strToInt2(offTime), ByteUtil2.strToInt2(type));
        result = removeSelection2();
        break;

      case 31:
        sbMemory.setRfMode(regCode);
        result = writeRegister(1798, regCode);
        break;

      case 33:
        // Start, min and max Q are kept so setSimpleInventory can restore them when simple mode is
        // turned off.
        sbMemory.setStartQValue(regCode);
        sbMemory.setMinQValue(ByteUtil2.strToIntOrDefault(onTime, 0));
        sbMemory.setMaxQValue(ByteUtil2.strToIntOrDefault(offTime, 0));
        result = setQvalue(value, onTime, offTime);
        break;

      case 40:
        sbMemory.setSession(regCode);
        result = buildSelectFlags();
        break;

      case 64:
        sbMemory.setConfigValue(regCode);
        result = writeRadioMode(regCode);
        break;

      case 76:
      {
        // The value is taken as a positive figure in whole units and stored negated in tenths,
        // e.g. "65" becomes -650. A non-numeric value throws NumberFormatException here.
        int rssi = -(Integer.parseInt(value) * 10);
        SledLog.log(Log.DEBUG, true, TAG, "rssi = " + rssi);

        byte[] rssiBytes = ByteUtil2.intToBytes2(rssi);
        String hexValue = ByteUtil2.bytesToHex(rssiBytes);
        // The int is sent through its hex string and parsed back at base 16 before writing the
        // threshold to register 2312.
        int threshold = ByteUtil2.strToIntRadix(hexValue, 16);
        SledLog.log(Log.DEBUG, true, TAG, "threshold = " + threshold);

        // Register 2311 gets 0x12 before the threshold write; the result is only logged.
        SledLog.log(Log.DEBUG, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + writeRegister(2311, 0x12));
        result = writeRegister(2312, threshold);
        SledLog.log(Log.DEBUG, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + result);
        break;
      }

      case 61:
        if (value.equals("1")) {
          sbMemory.setHopping(true);

          result = setFrequencyHoppingTable(2, true);
        }
        else if (value.equals("0")) {
          sbMemory.setHopping(false);

          result = setFrequencyHoppingTable(2, false);
        }
        else {
          result = 0;
        }

        // A table result of 0 is taken as success and bumped to 1 so the final result > 0 check
        // returns 0. An unknown value also ends at 1.
        if (result == 0) {
          result++;
        }
        break;

      case 62:
        sbMemory.setFrequencyMode(regCode);
        result = setFrequencyHoppingTable(2, true);

        if (result == 0) {
          result++;
        }

        break;

      case 69:
        sbMemory.setDynamicRfMode(regCode);
        // The stored value is the decimal parse, but the device gets the same string read as hex,
        // e.g. "10" stores 10 and writes 16.
        regCode = ByteUtil2.strToIntRadix(value, 16);
        SledLog.log(Log.DEBUG, false, TAG, "DYNRFMODE = " + regCode);
        result = writeRegister(3097, regCode);
        break;

      case 70:
        sbMemory.setDynamicStartQ(regCode);
        regCode = ByteUtil2.strToIntRadix(value, 16);
        SledLog.log(Log.DEBUG, false, TAG, "DYN_START_Q val = " + regCode);
        result = writeRegister(3098, regCode);
        break;

      case 71:
        sbMemory.setDynamicModeSequence(regCode);
        regCode = ByteUtil2.strToIntRadix(value, 16);
        SledLog.log(Log.DEBUG, false, TAG, "DYN_MODE_SEQUENCE val = " + regCode);
        result = writeRegister(3099, regCode);
        break;

      case 72:
        sbMemory.setDynamicMinMaxQPerMode(regCode);
        regCode = ByteUtil2.strToIntRadix(value, 16);
        SledLog.log(Log.DEBUG, true, TAG, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + regCode);
        result = writeRegister(3100, regCode);
        break;

      case 73:
      {
        // both values are given as hex strings with a two-character prefix
        int macAddress = Integer.parseInt(value.substring(2, value.length()), 16);
        long writeValue = Long.parseLong(onTime.substring(2, onTime.length()), 16);
        SledLog.log(Log.DEBUG, true, TAG, "mac = " + macAddress + " ,write = " + writeValue);
        result = writeRegister(macAddress, writeValue);
        break;
      }

      default:
        result = 0;
        break;
    }
    // Clears the 1024 request flag set above whether the write worked or not.
    setParamValue(0, 1024);

    if (result > 0)
      return 0;

    return -1;

  }


  /**
   * Type 1 turns on simple inventory: Q is set to 0/0/0, register 40 to 1, and simple select flags
   * are built. Any other type restores the stored Q values and the normal select flags. Results of
   * these steps are ignored, and the method returns 0.
   */
  protected int setSimpleInventory(int nType)
  {
    SledLog.log(Log.DEBUG, false, TAG, "indySetSimpleInventory");
    if (!isAvailable())
    {
      return -1;
    }

    switch (nType)
    {
      case 1:
        setParamValue(0, getWriteTimeout());
        setParamValue(1024, 0);
        setQvalue("0", "0", "0");
        setParamValue(0, 1024);
        // Uses setRegSetting, not setRegSetting2; it sits between the Q write and the flag build.
        setRegSetting(40, Integer.toString(1), null, null, "0");
          setParamValue(0, getWriteTimeout());
          setParamValue(1024, 0);
          buildSelectFlagsPlain();
          setParamValue(0, 1024);

        break;
      default:
      {
        setParamValue(0, getWriteTimeout());
        setParamValue(1024, 0);
        setQvalue(Integer.toString(sbMemory.getStartQValue()), Integer.toString(sbMemory.getMinQValue()), Integer.toString(sbMemory.getMaxQValue()));
        setParamValue(0, 1024);

          setParamValue(0, getWriteTimeout());
          setParamValue(1024, 0);
          buildSelectFlags();
          setParamValue(0, 1024);

        break;
      }
    }

    return 0;
  }


  /**
   * Status and error frames go through sendPacket and wait on the SD response thread, unlike the
   * register frames, which use writeFrame2 and the setting thread.
   */
  @Override
  protected int sendSledFwBegin(byte[] frame) {

    setParamValue(0, getWriteTimeout());
    setParamValue(66112, 0);

    int result = 0;

    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = sendPacket(frame);
      } else if (connType == 2){
        result = sendCommandFrame(frame);
      }

    } else if (state == 1) {

      result = sendCommandFrame(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(2500L);

    if (getModelName() == null)
      return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  @Override
  protected int sendSledFwData(byte[] frame) {
    // This 10 ms pause before sending keeps apart a frame that closely follows another.
    ByteUtil2.sleepMillis(10L);
    setParamValue(0, getWriteTimeout());
    setParamValue(66128, 0);

    int result = 0;

    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = sendPacket(frame);
      } else if (connType == 2){
        result = sendCommandFrame(frame);
      }

    } else if (state == 1) {

      result = sendCommandFrame(frame);
    }


    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(2500L);

    if (getModelName() == null) {
      return -1;
    }

    return ByteUtil2.strToInt2(getModelName());
  }

  @Override
  protected int sendSdFwEnd(byte[] data) {
    setParamValue(0, getWriteTimeout());
    setParamValue(66144, 0);

    int result = 0;

    int connType = getSledType();
        if (connType == 1) {
          result = sendPacket(data);
        } else if (connType == 2){
          result = sendCommandFrame(data);
        }

    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(20000L);

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }
  @Override
  protected int sendSledFwEnd(byte[] data) {
    setParamValue(0, getWriteTimeout());
    // Uses the same request code as sendSdFwEnd but waits 2500 ms, not 20000 ms.
    setParamValue(66144, 0);

    int result = 0;

    if (state == 0){
      int connType = getSledType();
      if (connType == 1) {
        result = sendPacket(data);
      } else if (connType == 2){
        result = sendCommandFrame(data);
      }

    } else if (state == 1) {
      result = sendCommandFrame(data);
    }
    if (result <= 0) {
      setParamValue(0, getWriteTimeout());
      return -1;
    }
    startSDResponseThread(2500L);

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  /**
   * Maps a two-letter country code to a region number. Many countries share 1 or 2; "KR" gives 0,
   * and unknown codes give 0xFA. A null value throws NullPointerException in the string switch.
   */
  protected int getRegionCode(String value)
  {
    switch (value)
    {
      case "AD":
      case "AE":
      case "AL":
      case "AM":
      case "AT":
      case "AZ":
      case "BA":
      case "BE":
      case "BG":
      case "BH":
      case "BY":
      case "CH":
      case "CY":
      case "CZ":
      case "DE":
      case "DK":
      case "EE":
      case "ES":
      case "FI":
      case "FR":
      case "GB":
      case "GE":
      case "GR":
      case "HR":
      case "HU":
      case "IE":
      case "IQ":
      case "IS":
      case "IT":
      case "KW":
      case "KZ":
      case "LB":
      case "LT":
      case "LU":
      case "LV":
      case "MC":
      case "MD":
      case "ME":
      case "MK":
      case "MT":
      case "NG":
      case "NL":
      case "NO":
      case "OM":
      case "PL":
      case "PT":
      case "QA":
      case "RO":
      case "RS":
      case "SA":
      case "SE":
      case "SI":
      case "SK":
      case "TN":
      case "TR":
      case "UA":
      case "XK":
        return 1;

      case "AR":
      case "CA":
      case "CO":
      case "CR":
      case "DO":
      case "HN":
      case "MX":
      case "PA":
      case "SV":
      case "US":
        return 2;

      case "AU":
        return 3;
      case "BD":
        return 4;
      case "BN":
        return 6;
      case "BR":
        return 5;
      case "CL":
        return 32;
      case "CN":
        return 7;
      case "DZ":
        return 30;
      case "EG":
        return 31;
      case "GT":
        return 33;
      case "HK":
        return 8;
      case "ID":
        return 10;
      case "IL":
        return 12;
      case "IN":
        return 9;
      case "IR":
        return 11;
      case "JO":
        return 15;
      case "JP":
        return 13;
      case "KH":
        return 36;
      case "KR":
        return 0;
      case "MA":
        return 17;
      case "MM":
        return 37;
      case "MO":
        return 34;
      case "MY":
        return 16;
      case "NI":
        return 35;
      case "NZ":
        return 18;
      case "PE":
        return 20;
      case "PH":
        return 21;
      case "PK":
        return 19;
      case "PY":
        return 39;
      case "RU":
        return 29;
      case "SG":
        return 22;
      case "TH":
        return 25;
      case "TW":
        return 24;
      case "UY":
        return 26;
      case "VE":
        return 27;
      case "VN":
        return 28;
      case "ZA":
        return 23;

      default:
        return 0xFA;
    }
  }

  /**
   * Only command 0xA3 is handled, and its reply is returned as the raw string. Any other command,
   * or a failure, gives "-1".
   */
  protected String getSbCommandString(byte cmd)
  {
    SledLog.log(Log.DEBUG, false, TAG, "processSBCmdString");
    if (!isAvailable()) {
      return Integer.toString(-1);
    }

    memValues.setDefault();
    memValues.setRFCommand(cmd);

    switch (cmd)
    {
      case (byte) 0xA3:
        setParamValue(66608, 0);
        if (this.sendByte(cmd) <= 0)
        {

          setParamValue(0, getWriteTimeout());
          return Integer.toString(-1);
        }

        startSDResponseThread(0L);
        break;

      default:
        return Integer.toString(-1);
    }

    SledLog.log(Log.DEBUG, false, TAG, "end processSBCmdString");

    if (getModelName() == null)
      return Integer.toString(-1);

    return getModelName();
  }

  /**
   * Each allowed command sets its request code before the single byte is sent. Commands not listed
   * reset the timeout and return -1 without sending.
   */
  protected int sbCommand(byte cmd) {

    SledLog.log(Log.DEBUG, false, TAG, "processSBCmd 1");
    if (!isAvailable()) {
      return -1;
    }

    memValues.setDefault();
    memValues.setSDCommand(cmd);

    switch (cmd)
    {
      case (byte) 0xC4:
      case (byte) 0xC5:
      case (byte) 0xC8:
        setParamValue(66624, 0);
        break;

      case (byte) 0xD5:
        setParamValue(66608, 0);
        break;

      case (byte) 0xD8:
      case (byte) 0xE4:
      case (byte) 0xE5:
      case (byte) 0xE9:
      case (byte) 0xEA:
      case (byte) 0x10:
      case (byte) 0x11:
      case (byte) 0xD0:
      case (byte) 0xD1:
      case (byte) 0xD2:
        setParamValue(66624, 0);
        break;

      case (byte) 0xD3:
        setParamValue(66608, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (this.sendByte(cmd) <= 0)
    {

      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(0L);

    SledLog.log(Log.DEBUG, false, TAG, "end processSBCmd");

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  /**
   * Like sbCommand, but sends data with the command. Only the listed commands are sent.
   */
  protected int sbCommandWithData(byte cmd, byte[] pData)
  {
    SledLog.log(Log.DEBUG, false, TAG, "processSBCmd b");
    if (!isAvailable()) {
      return -1;
    }

    memValues.setDefault();
    memValues.setRFCommand(cmd);

    switch (cmd)
    {
      case (byte) 0x80:
      case (byte) 0xC9:
      case (byte) 0xF7:
      case (byte) 0xC0:
      case (byte) 0xC1:
      case (byte) 0xC6:
        setParamValue(66624, 0);
        break;

      case (byte) 0xC7:
        setParamValue(66608, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (sendCommandWithData(cmd, pData) <= 0)
    {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(0L);

    SledLog.log(Log.DEBUG, false, TAG, "end processSBCmd b");

    if (getModelName() == null) return -1;

    return ByteUtil2.strToInt2(getModelName());
  }

  /**
   * Sets a request code for the listed commands but never sends anything, so it always returns
   * "-1".
   */
  protected String getSdCommandString(byte cmd) {
    SledLog.log(Log.DEBUG, false, TAG, "processSDCmdString 1");
    if (!isAvailable()) {
      return Integer.toString(-1);
    }

    memValues.setDefault();
    memValues.setRFCommand(cmd);

    switch (cmd) {
      case (byte) 0xB9:
        setParamValue(66832, 0);
        break;

      case (byte) 0xBB:
        setParamValue(66864, 0);
        break;

      case (byte) 0xBD:
        setParamValue(66896, 0);
        break;

      case (byte) 0xBF:
        setParamValue(66928, 0);
        break;

      case 0x00:
        setParamValue(65616, 0);
        break;

      case 0x09:
        setParamValue(66080, 0);
        break;

      case 0x10:
        setParamValue(65856, 0);
        break;

      case 0x17:
        setParamValue(66400, 0);
        break;

      case 0x18:
        setParamValue(66560, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return Integer.toString(-1);
    }

    setParamValue(0, getWriteTimeout());
    return Integer.toString(-1);
  }

  protected int sdCommand(byte cmd) {
    SledLog.log(Log.DEBUG, false, TAG, "processSDCmd 1::cmd = " + (int) cmd);
    if (!isAvailable()) {
      return -1;
    }

    memValues.setDefault();
    memValues.setRFCommand(cmd);

    long timeout = 0L;

    // timeout stays 0 unless a case sets a longer reply wait.
    switch (cmd) {
      case (byte) 0x80:
      {
        // the command byte is sent together with four parameter bytes
        setParamValue(65792, 0);
        byte[] params = getCurrentTime();
        // params must hold at least four bytes, or this line throws
        // ArrayIndexOutOfBoundsException.
        if (sendPacket(new byte[]{cmd, params[0], params[1], params[2], params[3]}) <= 0)
        {
          setParamValue(0, getWriteTimeout());
          return -1;
        }

        startSDResponseThread(0L);

        if (getModelName() == null) return -1;

        return ByteUtil2.strToInt2(getModelName());
      }

      case (byte) 0x84:
        setParamValue(65808, 0);
        timeout = 10000L;
        break;

      case (byte) 0x91:
        setParamValue(66048, 0);
        break;

      case (byte) 0xA0:
        setParamValue(66448, 0);
        timeout = 1000L;
        break;

      case (byte) 0xB3:
        // 0xB3 posts a message and returns 0 at once, without sending a byte or awaiting a reply.
        sendMessage(4, 89, 0, (Object) null);
        setParamValue(66640, 0);
        return 0;

      case (byte) 0xB5:
        setParamValue(66672, 0);
        break;

      case (byte) 0xB7:
        setParamValue(66704, 0);
        break;

      case 0x19:
        setParamValue(66944, 0);
        break;

      case 0x1F:
        setParamValue(67360, 0);
        break;

      case 0x01:
        setParamValue(65632, 0);
        break;

      case 0x02:
        setParamValue(65648, 0);
        break;

      case 0x07:
        setParamValue(65680, 0);
        break;

      case 0x08:
        setParamValue(65584, 0);
        timeout = 300L;
        break;

      case 0x1C:
        setParamValue(66592, 0);
        break;

      // 0x1D is refused, just as unknown commands are.
      case 0x1D:
        setParamValue(0, getWriteTimeout());
        return -1;

      case 0x70:
        setParamValue(65552, 0);
        break;

      case 0x71:
        setParamValue(65568, 0);
        break;

      case (byte) 0xE1:
        setParamValue(66160, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE2:
        setParamValue(66176, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE3:
        setParamValue(66192, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE4:
        setParamValue(66304, 0);
        timeout = 2500L;
        break;

      case (byte) 0xE5:
        setParamValue(66320, 0);
        timeout = 2500L;
        break;

      case 0x11:
        setParamValue(65920, 0);
        break;

      case 0x12:
        setParamValue(65936, 0);
        break;

      case 0x13:
        setParamValue(65904, 0);
        break;

      case 0x14:
        setParamValue(66064, 0);
        break;

      case 0x15:
        setParamValue(66368, 0);
        break;

      case 0x16:
        setParamValue(66384, 0);
        break;

      default:
        setParamValue(0, getWriteTimeout());
        return -1;
    }

    if (this.sendSingleByte(cmd) <= 0)
    {
      setParamValue(0, getWriteTimeout());
      return -1;
    }

    startSDResponseThread(timeout);

    SledLog.log(Log.DEBUG, false, TAG, "end processSDCmd 1");

    if (getModelName() == null) return -1;

    int data = ByteUtil2.strToInt2(getModelName());

    // A 0 reply to 0x70 is taken as success and triggers a settings reload after 200 ms, in the
    // same way a reboot reply does in getRegSetting2.
    if (cmd == 0x70 && data == 0x00) {
      ByteUtil2.sleepMillis(200L);
      loadSettings();
    }


    return data;
  }

    protected int processSDCmdByteByte(byte ccode, byte cdata) {
        int result = -1;
        SledLog.log(3, false, TAG, "processSDCmd 2");

        if (!isAvailable()) {
            return result;
        }

        memValues.setDefault();
        memValues.setRFCommand(ccode);

        // Each accepted code records a state value that isValidCommand later pairs back to this
        // same code (65824 expects -123, 66352 expects -108). A new code needs a case here and a
        // matching case there, or its reply is rejected.
        switch (ccode) {
            case -123:
                setParamValue(65824, 0);
                break;
            case -122:
                setParamValue(65840, 0);
                break;
            case -119:
                setParamValue(65888, 0);
                break;
            case -117:
                setParamValue(67344, 0);
                break;
            case -112:
                setParamValue(65872, 0);
                break;
            case -106:
                setParamValue(66576, 0);
                break;
            case -76:
                setParamValue(66656, 0);
                break;
            case -74:
                setParamValue(66688, 0);
                break;
            case -109:
                setParamValue(66336, 0);
                break;
            case -108:
                setParamValue(66352, 0);
                break;
            default:
                // An unlisted code sends nothing and returns -1. The state value is reset to 0 so
                // no stale command stays queued.
                setParamValue(0, this.getWriteTimeout());
                return -1;
        }

        // The packet is always exactly two bytes: the command code, then its single data byte.
        int n = 0;
        byte[] buffer1;
        buffer1 = new byte[2];
        buffer1[n++] = ccode;
        buffer1[n++] = cdata;
        result = sendPacket(buffer1);

        // A send that wrote zero or fewer bytes counts as failed. The state is reset so a late
        // reply is not matched to this command.
        if (result <= 0) {
            setParamValue(0, this.getWriteTimeout());
            return -1;
        }
        // This blocks the caller until the response thread ends, or for at most its timeout plus
        // 100 ms. The result read below is only filled in after that wait.
        startSDResponseThread((long) 0);

        SledLog.log(3, false, TAG, "end processSDCmd 2");
        // A missing reply leaves the model name null, and that is reported as -1 rather than
        // parsed.
        if (this.getModelName() == null) {
            return -1;
        }

        // The reply text is converted to the int result, so callers get a number, not a string.
        return ByteUtil2.strToInt2(this.getModelName());
    }

    protected int processSDCmdWithData(byte ccode, byte[] data) {
        int result = -1;
        SledLog.log(3, false, TAG, "processSDCmd 3");

        if (!isAvailable()) {
            return result;
        }

        memValues.setDefault();
        memValues.setRFCommand(ccode);

        // Same pairing rule as the two-byte commands. Every code here must have a matching case in
        // isValidCommand.
        switch (ccode) {
            case -72:
                setParamValue(66816, 0);
                break;
            case -70:
                setParamValue(66848, 0);
                break;
            case -68:
                setParamValue(66880, 0);
                break;
            case -66:
                setParamValue(66912, 0);
                break;
            default:
                setParamValue(0, this.getWriteTimeout());
                return -1;
        }

        int n = 0;
        byte[] buffer1;
        // A null payload sends the command code alone. Otherwise the payload follows the code, so
        // 3 data bytes give a 4-byte packet.
        if (data != null) {
            buffer1 = new byte[data.length + 1];
            buffer1[n++] = ccode;

            for(int i = 0; i < data.length; ++i) {
                buffer1[n++] = data[i];
            }
        } else {
            buffer1 = new byte[1];
            buffer1[n++] = ccode;
        }

        result = this.sendPacket(buffer1);
        // On a failed send, no response thread is started and the caller gets -1 at once.
        if (result <= 0) {
            this.setParamValue(0, this.getWriteTimeout());
            return -1;
        } else {
            startSDResponseThread((long) 0);
        }
        SledLog.log(3, false, TAG, "end processSDCmd 3");

        if (this.getModelName() == null) {
            return -1;
        }

        return ByteUtil2.strToInt2(this.getModelName());
    }

    /**
     * Any earlier thread is cancelled first, so at most one of these runs at a time. When
     * getWriteTimeout() is 0 nothing is started and the method returns without waiting.
     */
    private synchronized void startIndySettingResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startIndySettingResponseThread");
        stopIndySettingResponseThread();
        if (this.getWriteTimeout() != 0) {
            indySettingResponseThread = new SettingResponseThread(this, timeout);
            indySettingResponseThread.setName("IndySettingResponseThread");
            indySettingResponseThread.start();
            try {
                if(indySettingResponseThread.isAlive()) {
                    // The extra 100 ms gives the thread time to finish after its own timeout
                    // before the join gives up. An interrupt only ends the wait early; it is not
                    // passed on.
                    indySettingResponseThread.join(indySettingResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingResponseThread() {
        SledLog.log(3, false, TAG, "stopIndySettingResponseThread");
        if(indySettingResponseThread != null) {
            indySettingResponseThread.cancel();
            indySettingResponseThread = null;
        }
    }

    /**
     * A zero timeout is passed by both command senders. The join still uses getTimeout() + 100 ms
     * as its upper bound.
     */
    private synchronized void startSDResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startSDResponseThread");
        stopSDResponseThread();
        if (this.getWriteTimeout() != 0) {
            listener = new SDResponseThread(this, timeout);
            listener.setName("SDResponseThread");
            listener.start();
            try {
                if(listener.isAlive()) {
                    listener.join(listener.getTimeout() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requestStop only signals the thread and does not join it. The field is cleared at once, so a
     * new thread can be created while the old one is still ending.
     */
    private synchronized void stopSDResponseThread() {
        SledLog.log(3, false, TAG, "stopSDResponseThread");
        if(listener != null) {
            listener.requestStop();
            listener = null;
        }
    }

    private synchronized void startInvResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startINVResponseThread");
        stopInvResponseThread();
        if (this.getWriteTimeout() != 0) {
            inventoryStopResponseThread = new InventoryStopResponseThread(this, timeout);
            inventoryStopResponseThread.setName("InventoryStopResponseThread");
            inventoryStopResponseThread.start();
            try {
                if(inventoryStopResponseThread.isAlive()) {
                    inventoryStopResponseThread.join(inventoryStopResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void stopInvResponseThread() {
        SledLog.log(3, false, TAG, "stopINVResponseThread");
        if(inventoryStopResponseThread != null) {
            inventoryStopResponseThread.cancel();
            inventoryStopResponseThread = null;
        }
    } // E710
    /**
     * Unlike the SD variant, the new thread is not joined, so this returns at once. Only the
     * previous thread is cancelled and waited for, so two instances never overlap.
     */
    private synchronized void startAccessCmdResponseThreadE710(long timeout) {
        // The connected flag is set even when the checks below start no thread.
        this.setAccessCmdRunning(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThreadE710");
        if(responseThread != null) {
            responseThread.cancel();
            if(responseThread.isAlive()) {
                try {
                    responseThread.join(responseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            responseThread = null;
        }
        SledLog.log(3, false, TAG, "startAccessCmdResponseThreadE710::GetState = " + this.getWriteTimeout() + " ,getAccessCmdRunningState = " + this.isAccessCmdRunning());
        // A thread is started only when getWriteTimeout() is nonzero and isAccessCmdRunning() is true.
        // Otherwise only the old thread is torn down.
        if (this.getWriteTimeout() != 0 && this.isAccessCmdRunning()) {
            responseThread = new AccessCmdResponseThreadE710(this, timeout);
            responseThread.setName("AccessCmdResponseThreadE710");
            responseThread.start();
        }
    }

    /**
     * The connected flag is cleared before the thread is joined. Code that tests the flag sees the
     * stop before the thread has ended.
     */
    private synchronized void stopAccessCmdResponseThreadE710() {
        this.setAccessCmdRunning(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThreadE710");
        if( responseThread != null) {
            responseThread.cancel();
            if(responseThread.isAlive()) {
                try {
                    responseThread.join(responseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            responseThread = null;
        }
    }
    /**
     * Same lifecycle as the E710 variant. The old thread is cancelled and joined, the new one is
     * not waited on.
     */
    private synchronized void startAccessCmdResponseThread(long timeout) {
        this.setAccessCmdRunning(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThread");
        if(accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if(accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
        SledLog.log(3, false, TAG, "startAccessCmdResponseThread::GetState=" + this.getWriteTimeout() + " ,getAccessCmdRunningState=" + this.isAccessCmdRunning());
        if (this.getWriteTimeout() != 0 && this.isAccessCmdRunning()) {
            accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
            accessCmdResponseThread.setName("AccessCmdResponseThread");
            accessCmdResponseThread.start();
        }
    }

    private synchronized void stopAccessCmdResponseThread() {
        this.setAccessCmdRunning(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThread");
        if( accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if(accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
    }
    /**
     * Stopping first joins any running timeout thread, so a restart never leaves two timers
     * active.
     */
    private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startAccessCmdTimeoutResponseThread");
        stopAccessCmdTimeoutResponseThread();

        if (this.getWriteTimeout() != 0 && this.isAccessCmdRunning()) {
            accessCmdTimeoutThread = new AccessCmdTimeoutThread(this,
                    timeout);
            accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            accessCmdTimeoutThread.start();
        }
    }

    private synchronized void stopAccessCmdTimeoutResponseThread() {
        SledLog.log(3, false, TAG, "stopAccessCmdTimeoutResponseThread");
        if( accessCmdTimeoutThread != null) {
            accessCmdTimeoutThread.cancel();
            if(accessCmdTimeoutThread.isAlive()) {
                try {
                    accessCmdTimeoutThread.join(accessCmdTimeoutThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            accessCmdTimeoutThread = null;
        }
    }

    /**
     * obj must be a String or null, because it is cast to String. An empty string is sent as null
     * so receivers only need a null check.
     */
    @Override
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (obj != null) {
                String str = (String)obj;
                if (str.isEmpty())
                    obj = null;
            }
            // With no handler the message is dropped silently.
            if(handler != null) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch(NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }
    }

    /**
     * Unlike sendMessage, obj is passed on unchanged and may be of any type, with no empty-string
     * conversion.
     */
    @Override
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if(handler != null) {
                handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch(NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }
    }

    /**
     * The same String rule as sendMessage applies. The message is queued to run after delayMillis
     * instead of at once.
     */
    protected void sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        SledLog.log(3, false, TAG, "sendMessage");
        try {
            if (obj != null) {
                String str = (String) obj;
                if (str.isEmpty())
                    obj = null;
            }
            if (handler != null) {
                SledLog.log(3, false, TAG, "sendMessage to Thirdpaty");
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            } else {
                SledLog.log(3, false, TAG, "sendMessage::Handler is NULL!!!");
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }
    }

    /**
     * The previous barcode thread is always stopped. A new one starts only when getBarcodeState()
     * returns 3.
     */
    private synchronized void startBarcodeResponseThread(long timeout) {
        SledLog.log(3, true, TAG, "startBCResponseThread");
        stopBarcodeResponseThread();
        if(this.getBarcodeState() == 3) {
            barcodeResponseThread = new BarcodeResponseThread(this, timeout);
            barcodeResponseThread.setName("BarcodeResponseThread");
            barcodeResponseThread.start();
        }
    }

    /**
     * cancel is not followed by a join, so the old thread may still be running when a new one
     * starts.
     */
    private synchronized void stopBarcodeResponseThread() {
        SledLog.log(3, true, TAG, "stopBCResponseThread");
        if( barcodeResponseThread != null) {
            barcodeResponseThread.cancel();
        }
        barcodeResponseThread = null;
    }

    /**
     * Returns false when a controller already exists and a status request was sent. Returns true
     * when the controller was just created and opened; in that case no status is requested and no
     * response thread is started.
     */
    protected boolean checkBarcodeStatus() {
        if(!(callbacks == null)) {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus #1 => BARCODE "+ ((this.getBarcodeState() == 1) ? "OPEN_STATUS" : "CLOSE_STATUS"));
            // The state change, the status request and the thread start are done under
            // barcodeLock, so they happen as one step against other holders of that lock.
            synchronized(barcodeLock) {
                this.setBarcodeState(3);
                callbacks.sendBarcodeGetStatus();
                startBarcodeResponseThread(200);
                return false;
            }
        }
        else {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus");
            callbacks = new BarcodeController(context, this);
            callbacks.registerReceiver();
            callbacks.setResumeListener((BCResumeListener)null);
            barcodeResumed = false;
            return true;
        }
    }

    /**
     * The controller is created lazily. True means it was just created and opened, false means one
     * was already there.
     */
    protected boolean checkBarcodeAlive() {
        if((callbacks == null)){
            SledLog.log(3, true, TAG, "checkBCBarcodeAlive");
            callbacks = new BarcodeController(this.context, this);
            callbacks.registerReceiver();
            callbacks.setResumeListener(null);
            barcodeReady = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * This does not create a controller. A press with none active is only logged and returns
     * false.
     */
    protected boolean barcodePressed() {
        boolean result = false;
        SledLog.log(3, false, TAG, "barcodePressed");
        if(!(callbacks == null)) {
            callbacks.triggerPress();
            result = true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }

        return result;
    }

    /**
     * Unlike barcodePressed, a release first creates the controller if none exists.
     */
    protected boolean barcodeReleased(boolean resetDecode) {
        boolean result = false;
        SledLog.log(3, false, TAG, "barcodeReleased");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            callbacks.triggerRelease(resetDecode);
            result = true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return result;
    }

    protected int barcodeGetParamInt(int parameter,String readbackBytes) {
        // -35 is returned whenever no controller is available. The string getters return the same
        // value as the text "-35".
        int ret = -35;
        SledLog.log(3, false, TAG, "barcodeGetParamInt");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getBarcodeIntParam(parameter,readbackBytes);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected int barcodeSetParamStr(int parameter, String param, String param1) {
        int ret = -35;
        SledLog.log(3, false, TAG, "barcodeSetParamStr");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.setBarcodeParamStr(parameter, param,param1);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected String barcodeGetParamStr(int parameter, String param) {
        String ret = Integer.toString(-35);

        SledLog.log(3, false, TAG, "barcodeGetParamStr");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getBarcodeParamStr(parameter, param);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }

        return ret;
    }

    protected int barcodeSetParameter(int parameter, String param) {
        int ret = -35;
        SledLog.log(3, false, TAG, "barcodeSetParameter");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.setBarcodeParameter(parameter,param);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret;
    }

    protected String barcodeGetParameter(int parameter) {
        String ret = Integer.toString(-35);
        SledLog.log(3, false, TAG, "barcodeGetParameter");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            ret = callbacks.getBarcodeParameter(parameter);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return ret ;
    }

    protected int barcodeGetSupportedDevicesInfo() {
        int result = -35;
        SledLog.log(3, false, TAG, "barcodeGetSupportedDevicesInfo");
        checkBarcodeAlive();
        if(!(callbacks == null)) {
            result = callbacks.hasCameraModule();
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
        }
        return result ;
    }

    // /////////////////////////////////////////////////////
    // Barcode Service - end
    // /////////////////////////////////////////////////////

    // Checks that a received command code answers the queued command state.
    private boolean isValidCommand(int commandCode, byte s_ccode) {
        boolean result = false;
        switch(commandCode) {
            case 65552:
                result = (s_ccode == 112);
                break;
            case 65568:
                result = (s_ccode == 113);
                break;
            case 65584:
                result = (s_ccode == 8);
                break;
            case 65616:
                result = (s_ccode == 0);
                break;
            case 65632:
                result = (s_ccode == 1);
                break;
            case 65648:
                result = (s_ccode == 2);
                break;
            case 65664:
                result = (s_ccode == 3);
                break;
            case 65680:
                result = (s_ccode == 7);
                break;
            case 65792:
                result = (s_ccode == -128);
                break;
            case 65808:
                result = (s_ccode == -124);
                break;
            case 65824:
                result = (s_ccode == -123);
                break;
            case 65840:
                result = (s_ccode == -122);
                break;
            case 65856:
                result = (s_ccode == 16);
                break;
            case 65872:
                result = (s_ccode == -112);
                break;
            case 65888:
                result = (s_ccode == -119);
                break;
            case 65904:
                result = (s_ccode == 19);
                break;
            case 65920:
                result = (s_ccode == 17);
                break;
            case 65936:
                result = (s_ccode == 18);
                break;
            case 66048:
                result = (s_ccode == -111);
                break;
            case 66064:
                result = (s_ccode == 20);
                break;
            case 66080:
                result = (s_ccode == 9);
                break;
            case 66112:
                result = (s_ccode == -15);
                break;
            case 66128:
                result = (s_ccode == -14);
                break;
            case 66144:
                result = (s_ccode == -13);
                break;
            case 66160:
                result = (s_ccode == -31);
                break;
            case 66176:
                result = (s_ccode == -30);
                break;
            case 66192:
                result = (s_ccode == -29);
                break;
            case 66304:
                result = (s_ccode == -28);
                break;
            case 66320:
                result = (s_ccode == -27);
                break;
            case 66336:
                result = (s_ccode == -109);
                break;
            case 66352:
                result = (s_ccode == -108);
                break;
            case 66368:
                result = (s_ccode == 21);
                break;
            case 66384:
                result = (s_ccode == 22);
                break;
            case 66400:
                result = (s_ccode == 23);
                break;
            case 66416:
                result = (s_ccode == 6);
                break;
            case 66432:
                result = (s_ccode == -125);
                break;
            case 66448:
                result = (s_ccode == -96);
                break;
            case 66560:
                result = (s_ccode == 24);
                break;
            case 66576:
                result = (s_ccode == -106);
                break;
            case 66592:
                result = (s_ccode == 28);
                break;
            // These three states accept a reply with any command code.
            case 66608:
            case 66624:
            case 2097152:
                result = true;
                break;
            case 66640:
                result = (s_ccode == -77);
                break;
            case 66656:
                result = (s_ccode == -76);
                break;
            case 66672:
                result = (s_ccode == -75);
                break;
            case 66688:
                result = (s_ccode == -74);
                break;
            case 66704:
                result = (s_ccode == -73);
                break;
            case 66816:
                result = (s_ccode == -72);
                break;
            case 66832:
                result = (s_ccode == -71);
                break;
            case 66848:
                result = (s_ccode == -70);
                break;
            case 66864:
                result = (s_ccode == -69);
                break;
            case 66880:
                result = (s_ccode == -68);
                break;
            case 66896:
                result = (s_ccode == -67);
                break;
            case 66912:
                result = (s_ccode == -66);
                break;
            case 66928:
                result = (s_ccode == -65);
                break;
            case 66944:
                result = (s_ccode == 25);
                break;
            case 67088:
                result = (s_ccode == 64);
                break;
            case 67104:
                result = (s_ccode == 65);
                break;
            case 67120:
                result = (s_ccode == 66);
                break;
            case 67136:
                result = (s_ccode == 67);
                break;
            case 67152:
                result = (s_ccode == 68);
                break;
            case 67168:
                result = (s_ccode == 69);
                break;
            case 67184:
                result = (s_ccode == 70);
                break;
            case 67200:
                result = (s_ccode == 71);
                break;
            case 67216:
                result = (s_ccode == 72);
                break;
            case 67328:
                result = (s_ccode == 75);
                break;
            case 67344:
                result = (s_ccode == -117);
                break;
            case 67360:
                result = (s_ccode == 31);
                break;
            case 67376:
                result = (s_ccode == -46);
                break;
            case 67392:
                result = (s_ccode == -47);
                break;
            case 67408:
                result = (s_ccode == -45);
                break;
            case 67424:
                result = (s_ccode == -44);
                break;
            default:
                break;
        }

        // Only mismatches are logged, with the state name and the received code as a signed int.
        if (!result) {
            SledLog.log(3, false, TAG, "invalidCommand result = " + result + " state = " + commandName(commandCode) + " ccmd = " + (int) s_ccode);
        }

        return result;
    }

    // Returns the name of a reader state code for logging
    private String commandName(int code)
    {
        switch (code) {
            case 2:
                return "RS_INVENTORY";
            case 4:
                return "RS_READ";
            case 8:
                return "RS_WRITE";
            case 16:
                return "RS_LOCK";
            case 32:
                return "RS_KILL";
            case 64:
                return "RS_BLOCKWRITE";
            case 128:
                return "RS_BLOCKERASE";
            case 256:
                return "RS_BLCOKPERMALOCK";
            case 512:
                return "RS_READ_REGISTER";
            case 1024:
                return "RS_WRITE_REGISTER";
            case 2048:
                return "RS_READ_OEMDATA";
            case 4096:
                return "RS_WRITE_OEMDATA";
            case 8192:
                return "RS_UPDATE_FW_BEGIN";
            case 16384:
                return "RS_UPDATE_FW";
            case 32768:
                return "RS_UPDATE_FW_END";
            case 66560:
                return "RS_SD_GET_BOOTLOADER_VERSION";
            case 66944:
                return "RS_SD_GET_SLED_BOARD_TYPE";
            case 1073741824:
                return "RS_EXIT";
            case 2097152:
                return "RS_CARRIER_ON";
            case 65536:
                return "RS_SD_TRIGGER_PRESSED";
            case 65552:
                return "RS_SD_CONNECT";
            case 65568:
                return "RS_SD_DISCONNECT";
            case 65584:
                return "RS_SD_CONNECT_STATE";
            case 65616:
                return "RS_SD_GET_VERSION";
            case 65632:
                return "RS_SD_GET_BATTERY_STATUS";
            case 65648:
                return "RS_SD_GET_BATCH_TOTAL_COUNT";
            case 65664:
                return "RS_SD_GET_BATCH_RECORD";
            case 65680:
                return "RS_SD_GET_TRIGGER_MODE";
            case 65792:
                return "RS_SD_SET_RTC_TIME";
            case 65808:
                return "RS_SD_REMOVE_ALL_BATCH";
            case 65824:
                return "RS_SD_SET_BUZZER_LEVEL";
            case 65840:
                return "RS_SD_SET_AUTO_SLEEP_TIMEOUT";
            case 65856:
                return "RS_SD_GET_RTC_TIME";
            case 65872:
                return "RS_SD_SET_TRIGGER_MODE";
            case 65888:
                return "RS_SD_SET_BUZZER_MUTE";
            case 65904:
                return "RS_SD_GET_BUZZER_MUTE";
            case 65920:
                return "RS_SD_GET_BUZZER_LEVEL";
            case 65936:
                return "RS_SD_GET_AUTO_SLEEP_TIMEOUT";
            case 66048:
                return "RS_SD_RFID_REBOOT";
            case 66064:
                return "RS_SD_GET_CHARGE_STATE";
            case 66080:
                return "RS_SD_GET_SERIAL_NUMBER";
            case 66096:
                return "RS_SD_UPDATE_SD_FIRMWARE";
            case 66112:
                return "RS_SD_UPDATE_FW_BEGIN";
            case 66128:
                return "RS_SD_UPDATE_FW";
            case 66144:
                return "RS_SD_UPDATE_FW_END";
            case 66160:
                return "RS_SD_TEST_LED_COMM";
            case 66176:
                return "RS_SD_TEST_LED_BATT";
            case 66192:
                return "RS_SD_TEST_LED_MODE";
            case 66304:
                return "RS_SD_TEST_LED_POWER";
            case 66320:
                return "RS_SD_TEST_LED_STATUS";
            case 66336:
                return "RS_SD_SET_MODE_KEY_ENABLE";
            case 66352:
                return "RS_SD_SET_TRIGGER_KEY_ENABLE";
            case 66368:
                return "RS_SD_GET_MODE_KEY_ENABLE_STATE";
            case 66384:
                return "RS_SD_GET_TRIGGER_KEY_ENABLE_STATE";
            case 66400:
                return "RS_SD_GET_BT_VERSION";
            case 66416:
                return "RS_SD_GET_BT_NAME";
            case 66432:
                return "RS_SD_SET_BT_NAME";
            case 66448:
                return "RS_SD_SLED_RESET_DEFAULT";
            case 66576:
                return "RS_SD_SET_TAG_BUZZER_ENABLE";
            case 66592:
                return "RS_SD_GET_TAG_BUZZER_STATE";
            case 67088:
                return "RS_SD_GET_SMART_BATT_STATUS";
            case 67104:
                return "RS_SD_GET_SMART_BATT_VOLTAGE";
            case 67120:
                return "RS_SD_GET_SMART_BATT_PRESENT_STATUS";
            case 67136:
                return "RS_SD_GET_SMART_BATT_LEVEL";
            case 67152:
                return "RS_SD_GET_SMART_BATT_LIFE_TIME";
            case 67168:
                return "RS_SD_GET_SMART_BATT_HEALTH";
            case 67184:
                return "RS_SD_GET_SMART_BATT_TEMPERATURE";
            case 67200:
                return "RS_SD_GET_SMART_BATT_CYCLE_COUNT";
            case 67216:
                return "RS_SD_GET_SMART_BATT_CAPACITY";
            case 67328:
                return "RS_SD_GET_SMART_BATT_SERIAL";
            case 67344:
                return "RS_SD_SET_LED_ENABLE";
            case 67360:
                return "RS_SD_GET_LED_ENABLE_STATE";
            case 131072:
                return "RS_SD_TRIGGER_RELEASED";
            case 262144:
                return "RS_SD_TRIGGER_LOW_BAT";
            case 524288:
                return "RS_STOP";
            case 1048576:
                return "RS_SD_COMMAND";
            case 13238271:
                return "RS_ALL";
            case 66816:
                return "RS_SB_SET_PREFIX";
            case 66832:
                return "RS_SB_GET_PREFIX";
            case 66848:
                return "RS_SB_SET_SUFFIX";
            case 66864:
                return "RS_SB_GET_SUFFIX";
            case 66880:
                return "RS_SB_SET_PREAMBLE";
            case 66896:
                return "RS_SB_GET_PREAMBLE";
            case 66912:
                return "RS_SB_SET_POSTAMBLE";
            case 66928:
                return "RS_SB_GET_POSTAMBLE";
            case 66624:
            case 66640:
            case 66656:
            case 66672:
            case 66688:
            case 66704:
                return "RS_SB_SET_COMMAND";
            case 66608:
                return "RS_SB_REQ_COMMAND";
            case 0:
                return "RS_NONE";
            default:
                return "RS_SD_UNKNOWN = " + code;
        }
    }

    /**
     * Runs on the handler's thread. Each case logs, then either forwards a result through
     * sendMessage or acts on the reader. Unknown "what" codes fall to the default and do nothing.
     */
    public void dispatchSerialMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            case 1:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_PKT_ANALYZE");
                analyzeResponse2((byte[]) msg.obj);
                break;
            case 2:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_INV_STOP");
                // Reader type 1 and 2 use different stop paths; any other type skips the stop but
                // still reports code -12.
                if (getSledType() == 1) {
                    stopIndyInventory();
                } else if (getSledType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 46, -12, null);
                break;
            case 3:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_RF_FW");
                sendMessage(0, 24, msg.arg1, null);
                break;
            case 4:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_SD_FW");
                sendMessage(1, 49, msg.arg1, null);
                break;
            case 5:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_INVENTORY_IDLE_TIME");
                // The idle-time register write fires only when the pending access command still
                // matches this message; if another command has replaced it, the write is skipped.
                int timeout = getWriteTimeout();
                if (timeout == 2) {
                    writeRegister(61440, 15);
                }
                break;
            case 6:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_READ_IDLE_TIME");
                if (getWriteTimeout() == 4) {
                    writeRegister(61440, 16);
                }
                break;
            default:
                break;
            // The cases below follow the default label, but a switch matches by value, so their
            // order does not change which branch runs.
            case 9:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_SLED_DETACHED");
                // Clears sled state before marking it disconnected, so listeners notified by the
                // following sendMessage see the reset values.
                clearSledState(0);
                // Passes the current write-timeout value back to setParamValue with key 0, the
                // same pattern imjAuthenticate uses to set key 0 to RS_ALL.
                setParamValue(0, getWriteTimeout());
                setAccessCmdRunning(false);
                sendMessage(1, 51, 0, null);
                break;
            case 10:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_SLED_ATTACHED");
                break;
            case 20:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_SLED_PRESSED");
                sendMessage(2, 0x51, 0, null);
                break;
            case 21:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_SLED_RELEASED");
                sendMessage(2, 0x52, 0, null);
                break;
            case 22:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_WRITE_IDLE_TIME");
                if (getWriteTimeout() == 8) {
                    writeRegister(61440, 17);
                }
                break;
            case 23:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_LOCK_IDLE_TIME");
                if (getWriteTimeout() == 16) {
                    writeRegister(61440, 18);
                }
                break;
            case 24:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_KILL_IDLE_TIME");
                if (getWriteTimeout() == 32) {
                    writeRegister(61440, 19);
                }
                break;
            case 25:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKWRITE_IDLE_TIME");
                if (getWriteTimeout() == 64) {
                    writeRegister(61440, 31);
                }
                break;
            case 26:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKPERMALLOCK_IDLE_TIME");
                if (getWriteTimeout() == 256) {
                    writeRegister(61440, 46);
                }
                break;
            case 27:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_BLOCKERASE_IDLE_TIME");
                if (getWriteTimeout() == 128) {
                    writeRegister(61440, 30);
                }
                break;
            case 31:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_SD_BOOT");
                sendMessage(1, 67, msg.arg1, null);
                break;
            case 32:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_CUSTOM_READ_IDLE_TIME");
                // Custom read resumes only while value 1 is pending. It reuses the txLength, bank
                // and errorCode fields as they were last stored.
                if (getWriteTimeout() == 1) {
                    startIndyInventoryCustomRead(txLength, bank, errorCode, this.firmwareVersion);
                }
                break;
            case 33:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_UPDATE_DYN_MAC");
                sendMessage(0, 54, msg.arg1, null);
                break;
            case 34:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                // A critical battery temperature uses the same stop-by-reader-type logic as
                // MSG_INV_STOP but reports -50 with message 43.
                if (getSledType() == 1) {
                    stopIndyInventory();
                } else if (getSledType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 43, -50, null);
                break;
            case 36:
                SledLog.log(3, true, TAG, "SerialHandler::MSG_WRITE_LBT_OEM");
                sendMessage(0, 58, msg.arg1, null);
                break;
            case 37:
                try {
                    // Holds Reader.lock so the disconnect command, the close and the state change
                    // happen as one step for any code that also takes this lock.
                    synchronized (Reader.lock) {
                        SledLog.log(3, true, TAG, "<-FORCE SLED CLOSE");
                        SledLog.log(3, true, TAG, "Exxx::DISCONNECT");
                        // The disconnect command is sent before the sled is closed, since it could
                        // not be delivered once closed.
                        sendSdCommand((byte) 0x71);
                        closeSledInternal();
                        this.retryCount2 = 2;
                        SledLog.log(3, true, TAG, "FORCE SLED CLOSE->");
                    }
                } catch (Exception e) {
                    SledLog.log(0, true, TAG, "MSG_SLED_CLOSE::Exception ...");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps an RF command code to an access-command message id. Unlisted codes return 50, the same
     * value imjAuthenticate stores as its RF command.
     */
    protected int toAccessCmdMsg(int rfCmd) {
        int accessRFC = 50;
        SledLog.log(3, false, TAG, "getRFAccessCmdMsgFromRFCmd");
        switch (rfCmd) {
            case 1:
                accessRFC = 6;
                break;
            case 2:
                accessRFC = 12;
                break;
            case 7:
                accessRFC = 13;
                break;
            case 18:
                accessRFC = 5;
                break;
            case 20:
                accessRFC = 11;
                break;
            case 48:
                accessRFC = 51;
                break;
            case 49:
                accessRFC = 52;
                break;
            case 9:
                accessRFC = 14;
                break;
            case 10:
                accessRFC = 16;
                break;
            case 11:
                accessRFC = 21;
                break;
            case 12:
                accessRFC = 15;
                break;
            case 13:
                accessRFC = 7;
                break;
            case 14:
                accessRFC = 8;
                break;
            case 15:
                accessRFC = 9;
                break;
            case 16:
                accessRFC = 10;
                break;
            // individual sled control command
            case 81:
                accessRFC = 60;
                break;
            case 82:
                accessRFC = 61;
                break;
            case 83:
                accessRFC = 62;
                break;
        }
        return accessRFC;
    }

    protected int getBatteryLevel() {
        // Returns the host device's battery capacity percentage as reported by BatteryManager.
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Returns "1" when the host is plugged into AC, USB or wireless power, and "0" otherwise. It
     * returns "" when the sticky broadcast lookup throws.
     */
    protected String getChargeInfo() {
        Intent intent;
        try {
            // From Android O onward this registerReceiver overload takes a flags argument. With a
            // null receiver it only returns the current sticky battery intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                SledLog.log(3, true, TAG, "getSledInChargeInfo");
                intent = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                        Context.RECEIVER_EXPORTED);
            } else {
                intent = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

            // A missing extra gives -1, which matches no plug type and yields "0".
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            SledLog.log(3, true, TAG, "getSledInChargeInfo::plugged = " + plugged);
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                return "1";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                return "1";
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                return "1";
            }
            return "0";
        } catch (Exception e) {
            SledLog.log(3, true, TAG, "Excepton getSledInChargeInfo");
            return "";
        }
    }

    @Override
    protected void writeRegisterValue(short address, long controlSignal) {
        applyTimeout(address, controlSignal);
    }

    @Override
    protected void setAccessCmdRunning(boolean running) {
        SledLog.log(3, false, TAG, "setAccessCndRunningState " + running);
        synchronized (responseLock) {
            accessCmdRunning = running;
        }
    }

    /**
     * Reads the shared access-command flag under responseLock, so the read pairs with
     * setAccessCmdRunning.
     */
    @Override
    protected boolean isAccessCmdRunning() {
        synchronized (responseLock) {
            return accessCmdRunning;
        }
    }

    @Override
    protected void notifyTag(String read, String status) {
        // Reader types other than 1 and 2 drop the tag notification.
        switch (getSledType()) {
            case 1:
                setRegSetting2(0x49, read, status, null, null);
                break;
            case 2:
                setRegSetting(0x49, read, status, null, null);
                break;
        }
    }

    /**
     * Returns -1 when unavailable. Otherwise it queues the packet and returns 0 right away; the
     * result arrives later through the response path.
     */
    public int imjAuthenticate(String password) {
        SledLog.log(3, false, TAG, "indy_IMJ_Authenticate");
        if (!isAvailable()) return -1;
        // 13238271 is RS_ALL in commandName.
        setParamValue(0, 13238271); // RS_ALL
        setParamValue(4194304, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(50);
        // For the 4-byte password to fit at offset 2, makeAccessPassword must return at most 4
        // bytes, or arraycopy throws IndexOutOfBoundsException.
        byte[] tempBuffer = new byte[6]; // 2:control value + 4:password
        byte[] byteArray = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(password));
        // make control
        tempBuffer[0] = 0x00;
        tempBuffer[1] = 0x3e;
        System.arraycopy(byteArray, 0, tempBuffer, 2, byteArray.length);
        sendPacket(tempBuffer);
        return 0;
    }

    /**
     * Case 6 filters the existing list and keeps only channels from 800000 to 950000 inclusive.
     * Cases 19 and 28 replace the list with fixed 500-step tables. Any other type leaves the list
     * unchanged.
     */
    protected void loadFrequencyTable(int fccType) {
        String[] table;
        int i;
        switch (fccType) {
            case 6:
                Iterator<String> it = channelList.iterator();
                while (it.hasNext()) {
                    // A non-numeric entry throws NumberFormatException and leaves the list partly
                    // filtered.
                    int freq = Integer.parseInt(it.next());
                    if (freq < 800000 || freq > 950000) {
                        it.remove();
                    }
                }
                return;
            case 19:
                channelList.clear();
                // Ten channels from 920250 to 924750, 500 apart.
                table = new String[]{"920250", "920750", "921250", "921750", "922250", "922750", "923250", "923750", "924250", "924750"};
                int length = table.length;
                i = 0;
                while (i < length) {
                    channelList.add(table[i]);
                    i++;
                }
                return;
            case 28:
                channelList.clear();
                // Nine channels from 918750 to 922750, 500 apart.
                table = new String[]{"918750", "919250", "919750", "920250", "920750", "921250", "921750", "922250", "922750"};
                int length2 = table.length;
                i = 0;
                while (i < length2) {
                    channelList.add(table[i]);
                    i++;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Maps device values 1 to 9 onto -48 to -40 dBm, so value v gives v - 49; for example 5 gives
     * -44. Any other value returns -1.
     */
    private int mapToDbm(int deviceValue) {
        switch (deviceValue) {
            case 1:
                return -48;
            case 2:
                return -47;
            case 3:
                return -46;
            case 4:
                return -45;
            case 5:
                return -44;
            case 6:
                return -43;
            case 7:
                return -42;
            case 8:
                return -41;
            case 9:
                return -40;
            default:
                return -1;
        }
    }

    /**
     * Bit mask for a 1-based index: 1 gives 0x01 and 8 gives (byte)0x80. An index outside 1 to 8
     * gives 0.
     */
    public static byte channelMask(int index) {
        if (index < 1 || index > 8) return 0x00;
        return (byte) (1 << (index - 1));
    }

    /**
     * Same mapping as getRfCommandType; a change to one must be mirrored in the other. Unlisted
     * commands return 0.
     */
    protected int mapRfCommand(int command) {
        switch (command) {
            case 1:
                return 1;
            case 7:
                return 4;
            case 9:
            case 11:
            case 15:
                return 1;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 29:
                return 1;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                // 36 and 37 are grouped with the commands that return 1.
                if ((command == 37) || (command == 36)) {
                    return 1;
                }
                return 0;
        }
    }

    @Override
    protected int getParamValue(int command) {
        switch (command) {
            case 1:
                return 1;
            case 7:
                return 4;
            case 9:
            case 11:
            case 15:
                return 1;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 29:
                return 1;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                if ((command == 37) || (command == 36)) {
                    return 1;
                }
                return 0;
        }
    }

    void clearSledState(int reason) {
    }

    @Override
    protected void onConnect() {
        if (callbacks != null) {
            callbacks.setResumeListener((BCResumeListener) null);
        }
    }

    @Override
    protected void onAccessCmdFailed() {
        // Clears the running flag first, so isAccessCmdRunning reports false even when the method returns
        // early.
        SledLog.log(0, true, TAG, "indyAccessCmdFailed " + getWriteTimeout());
        setAccessCmdRunning(false);
        if (getWriteTimeout() != 0) {
            // Value 1 (custom read) does not report failure.
            if (getWriteTimeout() == 1) {
                SledLog.log(0, true, TAG, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
                return;
            }
            setParamValue(0, getWriteTimeout());
            int rfc = toAccessCmdMsg(memValues.getRFCommand());
            // Message 5 is reported as 17 while a trigger-mode query is pending.
            if (rfc == 5 && triggerModeQuery) {
                rfc = 17;
            }
            // -32 marks the failed command; onAccessCmdTimeout reports 10 for the same message id.
            sendMessage(0, rfc, -32, null);
        }
    }

    @Override
    protected void onAccessCmdTimeout() {
        SledLog.log(0, true, TAG, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int rfc = toAccessCmdMsg(memValues.getRFCommand());
        if (rfc == 5 && triggerModeQuery) {
            rfc = 17;
        }
        sendMessage(0, rfc, 10, null);
    }

    @Override
    protected void handleMessage2(Message msg) {
        // dispatchMessage runs the handler synchronously on the caller's thread instead of posting
        // to the looper.
        handler4.dispatchMessage(msg);
    }

}

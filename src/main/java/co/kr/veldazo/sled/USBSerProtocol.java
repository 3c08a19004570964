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

class USBSerProtocol extends BaseProtocol {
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
            USBSerProtocol.this.pollDevice();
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
                protocol.handleSerialMessage(message);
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
        barcodeController = new BarcodeController(context, this);
        barcodeController.registerReceiver();
        barcodeController.openBarcode((BCResumeListener)null);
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
                        this.ready = true;
                        SledLog.log(3, false, TAG,"openE710 success");
                        return true;
                    } catch (IOException openError) {
                        // Cleanup on failure: the reader is stopped before the port is closed, and
                        // the port reference is dropped only if close itself fails.
                        try {
                            this.stopReadThreadUsb();
                            this.ready = false;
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

    protected void setLastPacket(Packet packet) {
        // A packet is cached only when a write timeout is set; with timeout 0 the previous cache
        // is kept.
        if(this.getWriteTimeout() != 0) {
            this.packetCache = packet;
        }

    }

    protected Packet getLastPacket() {
        return this.packetCache;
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
            return (String)null;
        } else {
            String ret = (String)null;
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
                ret = (String)null;
                e.getMessage();
            } catch (NumberFormatException e) {
                ret = (String)null;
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
    protected int parseResponse(byte[] rep) {

        if(!this.isAvailable()) {
            return -1;
        } else if(rep != null && rep.length > 0) {
            // Leading 0 is the payload type byte that buildFrame moves into frame[3]; the caller's
            // bytes become the frame body.
            byte[] send_rep = new byte[rep.length + 1];
            send_rep[0] = 0;
            System.arraycopy(rep, 0, send_rep, 1, rep.length);
            int result = this.sendFrame(send_rep);
            return result;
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
    protected int buildCommand(byte[] rep) {
        Object result;

        if (!this.isAvailable()) {
            return -1;
        }
        if(rep != null && rep.length > 0) {
            byte[] send_rep = new byte[rep.length + 1];
            // Type byte 1 marks a command frame, as opposed to the 0 used by parseResponse and
            // sendModeByte.
            send_rep[0] = 1;
            System.arraycopy(rep, 0, send_rep, 1, rep.length);
            int sent = this.sendFrame(send_rep);
            result = Integer.valueOf(sent);
        } else {
            result = Integer.valueOf(-2);
        }

        return (int)result;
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

}

package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bluetooth protocol implementation.
 * Extends {@link SledCommandBase} with protocol-specific message dispatch and response handling.
 */
class BTProtocol extends SledCommandBase {
    private static final String TAG = BTProtocol.class.getSimpleName();

    private ArrayList<String> channelList;

    private AccessCmdTimeoutThread accessCmdTimeoutThread;
    private AccessCmdResponseThread accessCmdResponseThread;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
    protected final BTHandler handler2 = new BTHandler(this);

    int state = 0;
    int STATE_ONE = 1;

    private String connectedDeviceName;
    private String connectedDeviceAddress;

    private BluetoothInterface bluetoothInterface;
    private BluetoothAdapter bluetoothAdapter;

    // Arguments of the pending custom raw read, replayed on message 32
    int cmdType;
    int lastCommand;
    int cmdFlags;
    String deviceAddress;

    ITriggerAction triggerAction = null;

    /**
     * Holds the protocol only through a weak reference, so a queued message cannot keep a
     * discarded BTProtocol alive. Messages that arrive after it is collected are dropped.
     */
    protected static class BTInterfaceHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTInterfaceHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg) {
            BTProtocol protocol = protocolRef.get();
            if (protocol != null) {
                protocol.onConnectionMessage(msg);
            }
        }
    }

    /**
     * Routes messages that reach handleMessage2 into processMessage. It uses the same
     * weak-reference rule as BTInterfaceHandler.
     */
    protected static class BTHandler extends Handler {
        private final WeakReference<BTProtocol> protocolRef;

        public BTHandler(BTProtocol protocol) {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg) {
            BTProtocol protocol = protocolRef.get();
            if (protocol != null) {
                protocol.processMessage(msg);
            }
        }
    }


    /**
     * Translates internal event codes into outgoing sendMessage and sendHandlerMessage calls.
     * Unknown codes fall through to the default case and are ignored.
     */
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                byte[] bytes = (byte[]) msg.obj;
                parseRegisterReply(bytes);
            }
            break;
            case 2: {
                // Inventory is stopped before the result is reported, so listeners never see the
                // error while inventory is still running. Only protocol versions 1 and 2 stop
                // anything.
                if (getProtocolVersion() == 1) {
                    indyStop();
                } else if (getProtocolVersion() == 2) {
                    stopInventory();
                }
                // Maps the failure reason to a result code: arg1 2 gives -12, arg1 9 gives -16,
                // and any other value gives -32.
                final int result =
                        msg.arg1 == 2
                                ? -12
                                : msg.arg1 == 9
                                ? -16
                                : -32;
                sendMessage(1, 46, result, null);
            }
            break;
            case 3:
                sendMessage(0, 24, msg.arg1, null);
                break;
            case 4:
                sendMessage(1, 49, msg.arg1, null);
                break;
            case 5:
                // Each of these cases writes to register 0xF000 only when getWriteTimeout() equals
                // the single value paired with that case (2, 4, 8, 16, 32, 64, 256 or 128). A
                // message whose value does not match changes nothing.
                if (getWriteTimeout() == 2) {
                    writeRegister(0xF000, 0x000F);
                }
                break;
            case 6:
                if (getWriteTimeout() == 4) {
                    writeRegister(0xF000, 0x0010);
                }
                break;
            case 9:
                // The parameter reset comes before setReady(false) and the outgoing message, so a
                // receiver of message 51 already sees the cleared state.
                setParamValue(0, getWriteTimeout());
                setReady(false);
                sendMessage(1, 51, 0, null);
                break;
            case 10:
                sendHandlerMessage(3, 52, 0, msg.obj);
                break;
            case 11: {
                SledLog.log(Log.VERBOSE, true, TAG, "BOND_STATE_CHANGED");
                sendHandlerMessage(3, 53, 0, msg.obj);
                int state = bluetoothInterface.getState();
                SledLog.log(Log.VERBOSE, false, TAG, "getState = " + state);
            }
            break;
            case 12:
                SledLog.log(Log.VERBOSE, true, TAG, "PAIRING_REQUEST");
                sendMessage(3, 54, 0, null);
                break;
            case 13:
                SledLog.log(Log.VERBOSE, true, TAG, "DISCOVERY_STARTED");
                sendMessage(3, 55, 0, null);
                break;
            case 14:
                SledLog.log(Log.VERBOSE, true, TAG, "DISCOVERY_FINISHED");
                sendMessage(3, 56, 0, null);
                break;
            case 15: {
                SledLog.log(Log.VERBOSE, true, TAG, "STATE_CHANGED");
                // msg.obj must be a Bundle carrying "new_state". When the adapter is turned off,
                // an open connection is reported lost first, and only then is the state change
                // forwarded.
                int newState = ((Bundle) msg.obj).getInt("new_state");
                if (newState == BluetoothAdapter.STATE_OFF) {
                    if (bluetoothInterface.getState() != 0) {
                        bluetoothInterface.onConnectionLost();
                    }
                }
                sendHandlerMessage(3, 57, 0, msg.obj);
            }
            break;
            case 16:
                SledLog.log(Log.VERBOSE, true, TAG, "CONNECTION_STATE_CHANGED");
                sendHandlerMessage(3, 59, 0, msg.obj);
                break;
            case 20:
                sendMessage(2, 81, 0, null);
                break;
            case 21:
                sendMessage(2, 82, 0, null);
                break;
            case 22:
                if (getWriteTimeout() == 8) {
                    writeRegister(0xF000, 0x0011);
                }
                break;
            case 23:
                if (getWriteTimeout() == 16) {
                    writeRegister(0xF000, 0x0012);
                }
                break;
            case 24:
                if (getWriteTimeout() == 32) {
                    writeRegister(0xF000, 0x0013);
                }
                break;
            case 25:
                if (getWriteTimeout() == 64) {
                    writeRegister(0xF000, 0x001f);
                }
                break;
            case 26:
                if (getWriteTimeout() == 256) {
                    writeRegister(0xF000, 0x002e);
                }
                break;
            case 27:
                if (getWriteTimeout() == 128) {
                    writeRegister(0xF000, 0x001e);
                }
                break;
            case 28: {
                SledLog.log(Log.VERBOSE, true, TAG, "ACL_CONNECTED");
                Bundle bundle = (Bundle) msg.obj;
                String name = bundle.getString("name");
                String address = bundle.getString("addr");
                SledLog.log(Log.VERBOSE, true, TAG, "ACL_CONNECTED::Name=" + name + ", addr=" + address);
                sendHandlerMessage(3, 63, 0, msg.obj);
            }
            break;
            case 29: {
                SledLog.log(Log.VERBOSE, true, TAG, "ACL_DISCONNECT_REQUESTED");
                sendHandlerMessage(3, 64, 0, msg.obj);
            }
            break;
            case 30: {
                SledLog.log(Log.VERBOSE, true, TAG, "ACL_DISCONNECTED");
                Bundle bundle = (Bundle) msg.obj;
                String name = bundle.getString("name");
                String address = bundle.getString("addr");
                // Only a disconnect for the stored connected address is acted on. If no address is
                // stored, any disconnect with a non-null address is acted on. A null stored
                // address combined with a null event address is ignored.
                String lst = sbMemory.getConnectedAddress();
                SledLog.log(Log.VERBOSE, true, TAG, "ACL_DISCONNECTED::disconnect Name=" + name + ", addr=" + address + ", connected addr=" + lst);
                if (lst != null) {
                    if (lst.equals(address)) {
                        if (bluetoothInterface.getState() != 0) {
                            bluetoothInterface.onConnectionLost();
                        }
                        sendHandlerMessage(3, 65, 0, msg.obj);
                    }
                } else if (address != null) {
                    if (bluetoothInterface.getState() != 0) {
                        bluetoothInterface.onConnectionLost();
                    }
                    sendHandlerMessage(3, 65, 0, msg.obj);
                }
            }
            break;
            case 31:
                sendMessage(1, 67, msg.arg1, null);
                break;
            case 32: {
                // Replays the custom raw read with the fields saved earlier. If nothing was saved,
                // the fields still hold their defaults (zero or null).
                int cmdType = this.cmdType;
                indyCustomReadRaw(cmdType, lastCommand, cmdFlags, deviceAddress);
            }
            break;
            case 33:
                sendMessage(0, 54, msg.arg1, null);
                break;
            case 34:
                // Critical battery temperature stops inventory first, then reports result -50.
                if (getProtocolVersion() == 1) {
                    indyStop();
                } else if (getProtocolVersion() == 2) {
                    stopInventory();
                }
                SledLog.log(Log.DEBUG, false, TAG, "GetDataForBBNotificationE710::SEND#2 MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                sendMessage(1, 43, -50, null);
                break;
            case 35: {
                SledLog.log(Log.VERBOSE, true, TAG, "MSG_PAIRING_WITH_UNKNOWN_DEVICE");
                Bundle bundle = (Bundle) msg.obj;
                String name = bundle.getString("name");
                String address = bundle.getString("addr");
                SledLog.log(Log.INFO, false, TAG, "MSG_PAIRING_DONE::Name=" + name + ", addr=" + address);
                int bondResult = msg.arg1;
                int connectState = bluetoothInterface.getState();
                int deviceType = getBtType();
                SledLog.log(Log.DEBUG, true, TAG, "bt ConnectState = " + connectState + " ,bt DeviceType = " + deviceType + " ,bondResult = " + bondResult);
                // A connection attempt is made only while the interface state is 0. A bond result
                // of 0, or device type 1, connects the classic way. A bond result of -1 connects
                // over BLE and records type 2. Any other combination does nothing.
                if (connectState == 0) {
                    if (bondResult == 0 || deviceType == 1) {
                        SledLog.log(1, false, TAG, "bond SUCCESS -> connectBT");
                        connect(address);
                    } else if (bondResult == -1) {
                        SledLog.log(1, false, TAG, "bond NONE -> connectBLE");
                        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                        bluetoothInterface.connectBle(device, false);
                        setBtType(2);
                    }
                }
            }
            break;
            case 36:
                sendMessage(0, 58, msg.arg1, null);
                break;
            default:
                break;
        }
    }

    /**
     * Converts an RF command number into the message code used when reporting its result. Any
     * command not listed maps to 50.
     */
    protected int getRfCmdMsg(int cmd) {
        SledLog.log(Log.DEBUG, false, TAG, "getRFCmdMsgFromRFCmd");
        switch (cmd) {
            case 1:
                return 6;
            case 2:
                return 12;
            case 7:
                return 13;
            case 9:
                return 14;
            case 10:
                return 16;
            case 11:
                return 21;
            case 12:
                return 15;
            case 13:
                return 7;
            case 14:
                return 8;
            case 15:
                return 9;
            case 16:
                return 10;
            case 18:
                return 5;
            case 20:
                return 11;
            case 48:
                return 51;
            case 49:
                return 52;
            case 81:
                return 60;
            case 82:
                return 61;
            case 83:
                return 62;
            default:
                return 50;
        }
    }

    /**
     * Handles connection-layer events. The stored device name and address are cleared on loss, on
     * disconnect, and on a state change to 0. Only CONNECTION_ESTABLISHED sets them.
     */
    public void onConnectionMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                SledLog.log(Log.VERBOSE, true, TAG, "CONNECTION_ESTABLISHED");
                connectedDeviceName = msg.getData().getString("device_name");
                connectedDeviceAddress = msg.getData().getString("device_addr");
                sendMessage(3, 60, msg.arg1, null);
                SledLog.log(Log.DEBUG, false, TAG, "Name = " + connectedDeviceName + " ,Addr = " + connectedDeviceAddress);
            }
            break;
            case 5:
                setParamValue(0, getWriteTimeout());
                SledLog.log(Log.VERBOSE, true, TAG, "LOST_CONNECTION");
                sendMessage(3, 62, msg.arg1, null);
                connectedDeviceName = null;
                connectedDeviceAddress = null;
                break;
            case 6:
                SledLog.log(Log.VERBOSE, true, TAG, "CONNECTION_FAILED");
                sendMessage(3, 66, msg.arg1, null);
                break;
            case 1:
                SledLog.log(Log.DEBUG, false, TAG, "MESSAGE_STATE_CHANGE");
                sendMessage(3, 58, msg.arg1, null);
                SledLog.log(Log.VERBOSE, true, TAG, "CONNECTION STATE CHANGED : " + msg.arg2 + " -> " + msg.arg1);
                if (msg.arg1 == 0) {
                    connectedDeviceName = null;
                    connectedDeviceAddress = null;
                }
                break;
            case 7:
                setParamValue(0, getWriteTimeout());
                SledLog.log(Log.VERBOSE, true, TAG, "MESSAGE_DISCONNECTED");
                sendMessage(3, 61, msg.arg1, null);
                connectedDeviceName = null;
                connectedDeviceAddress = null;
                break;
        }
    }

    @Override
    protected void writeCommand(short address, long value) {
        writeLongCommand(address, value);
    }

    @Override
    protected void notifyTag(String epc, String rssi) {
        sendMessage(73, epc, rssi, null, null);
    }

    @Override
    protected void handleMessage2(Message msg) {
        handler2.dispatchMessage(msg);
    }

    @Override
    protected void onConnect() {
        if (callbacks != null) {
            callbacks.setResumeListener((BCResumeListener) null);
        }
    }

    @Override
    protected void onDisconnect() {
        SledLog.log(0, true, TAG, "indyAccessCmdFailed " + getWriteTimeout());
        setConnected(false);
        // A value of 0 means nothing is pending, so nothing is reported. A value of 1 is
        // deliberately not reported as a failure.
        if (getWriteTimeout() != 0) {
            if (getWriteTimeout() == 1) {
                SledLog.log(0, true, TAG, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
            } else {
                setParamValue(0, getWriteTimeout());
                int msgType = getRfCmdMsg(memValues.getCommand());
                // When useAlternateResultCode is set, result code 5 is reported as 17 instead.
                // onError applies the same substitution.
                if (msgType == 5 && useAlternateResultCode) {
                    msgType = 17;
                }
                // A dropped connection is reported as result -32, which distinguishes it from the
                // timeout code 10 used in onError.
                sendMessage(0, msgType, -32, null);
            }
        }
    }

    @Override
    protected void onError() {
        SledLog.log(0, true, TAG, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int msgType = getRfCmdMsg(memValues.getCommand());
        if (msgType == 5 && useAlternateResultCode) {
            msgType = 17;
        }
        sendMessage(0, msgType, 10, null);
    }

    @Override
    protected void setConnected(boolean connected) {
        SledLog.log(Log.DEBUG, false, TAG, "setAccessCndRunningState " + connected);
        // Reads and writes of accessCmdRunning share responseLock, so the flag stays consistent
        // across the handler and worker threads.
        synchronized (responseLock) {
            accessCmdRunning = connected;
        }
    }

    @Override
    protected boolean isReady() {
        synchronized (responseLock) {
            return accessCmdRunning;
        }
    }

    /**
     * Maps an ISO country code to a region index. Many countries share index 1 or index 2. An
     * unlisted code, or a case mismatch such as "us", returns 250. A null code throws
     * NullPointerException from the string switch.
     */
    protected int getCountryIndex(String countryCode) {
        int index;
        switch (countryCode) {
            case "CA":
            case "US":
            case "DO":
            case "CR":
            case "AR":
            case "SV":
            case "HN":
            case "CO":
            case "PA":
            case "MX":
                index = 2;
                break;
            case "PK":
                index = 19;
                break;
            case "PH":
                index = 21;
                break;
            case "TW":
                index = 24;
                break;
            case "JO":
                index = 15;
                break;
            case "PY":
                index = 39;
                break;
            case "TH":
                index = 25;
                break;
            case "EG":
                index = 31;
                break;
            case "MA":
                index = 17;
                break;
            case "NZ":
                index = 18;
                break;
            case "BR":
                index = 5;
                break;
            case "ID":
                index = 10;
                break;
            case "MO":
                index = 34;
                break;
            case "IN":
                index = 9;
                break;
            case "MY":
                index = 16;
                break;
            case "BD":
                index = 4;
                break;
            case "ZA":
                index = 23;
                break;
            case "IR":
                index = 11;
                break;
            case "RU":
                index = 29;
                break;
            case "IL":
                index = 12;
                break;
            case "MM":
                index = 37;
                break;
            case "PE":
                index = 20;
                break;
            case "GT":
                index = 33;
                break;
            case "VN":
                index = 28;
                break;
            case "AU":
                index = 3;
                break;
            case "NI":
                index = 35;
                break;
            case "VE":
                index = 27;
                break;
            case "KH":
                index = 36;
                break;
            case "IS":
            case "MT":
            case "AL":
            case "AZ":
            case "LU":
            case "BG":
            case "LV":
            case "MK":
            case "SE":
            case "HU":
            case "CY":
            case "SI":
            case "GE":
            case "SK":
            case "RS":
            case "IE":
            case "BA":
            case "LT":
            case "MC":
            case "NO":
            case "HR":
            case "GR":
            case "LB":
            case "BE":
            case "DK":
            case "CZ":
            case "XK":
            case "ES":
            case "NL":
            case "AD":
            case "UA":
            case "MD":
            case "TR":
            case "EE":
            case "FI":
            case "IT":
            case "RO":
            case "BY":
            case "CH":
            case "DE":
            case "GB":
            case "PT":
            case "ME":
            case "BH":
            case "TN":
            case "PL":
            case "FR":
            case "AM":
            case "AE":
            case "AT":
            case "IQ":
            case "KW":
            case "KZ":
            case "NG":
            case "OM":
            case "QA":
            case "SA":
                index = 1;
                break;
            case "BN":
                index = 6;
                break;
            case "DZ":
                index = 30;
                break;
            case "JP":
                index = 13;
                break;
            case "KR":
                index = 0;
                break;
            case "HK":
                index = 8;
                break;
            case "CL":
                index = 32;
                break;
            case "CN":
                index = 7;
                break;
            case "SG":
                index = 22;
                break;
            case "UY":
                index = 26;
                break;
            default:
                index = 250;
        }

        return index;
    }

    public int writeKeyInsertion(int secured, String key) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_ND_KeyInsertion");

        if (!isSledAvailable()) {
            return -1;
        }

        // Shared state and memValues are reset and the command is set to 14 before the length
        // check. A rejected key therefore still leaves memValues cleared.
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(14);
        int wCount = key.length();
        // Each word takes 4 key characters, so a length that is not a multiple of 4 is rejected.
        // For example, 20 characters give 5 words.
        if (wCount % 4 != 0) {
            return -1;
        }
        wCount = wCount / 4;
        char[] char_key = key.toCharArray();
        // Sized for 100 words, which means up to 400 key characters.
        int[] int_key = new int[100];

        ByteUtil2.packNibbles(int_key, char_key);

        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        int wCount17Over = 0;

        writeRegister(2562, 3);

        if (secured == 1) {
            writeRegister(2563, 192);
        } else {
            writeRegister(2563, 208);
        }
        writeRegister(2564, wCount);

        // Registers 2569 onward hold one page of 16 words. The words from index 16 up go into a
        // second page. For example, 18 words give wCount17Over = 2, which sends words 16 and 17.
        if (wCount >= 17) {
            wCount17Over = wCount - 17 + 1;
        }

        SledLog.log(Log.DEBUG, true, TAG, "nWcount = " + wCount + " ,nWcount17Over = " + wCount17Over);

        writeRegister(2568, 0);

        // Always writes all 16 first-page slots, even for shorter keys. Each value carries the
        // word index in its upper 16 bits and the packed word in its lower bits.
        for (int i = 0; i < 16; i++) {
            int param = (i << 16) | int_key[i];
            writeRegister((short) (2569 + i), param);
        }

        if (wCount17Over > 0) {
            // Switches register 2568 to page 1, so the same register addresses now receive words
            // 16 and above. The index in the upper bits continues from 16.
            writeRegister(2568, 1);

            for (int i = 0; i < wCount17Over; i++) {
                int word = i + 16;
                int param = (word << 16) | int_key[word];
                SledLog.log(Log.DEBUG, true, TAG, "regValue = " + param);
                writeRegister((short) (2569 + i), param);
            }
        }

        // The command register is written last, after every parameter register is filled.
        writeRegister(0xF000, 17);

        return 0;
    }

    public int writeKeyVerification(int protect) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_ND_KeyVerification");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, 13238271);
        setParamValue(4, 0);
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(13);

        writeRegister(2562, 3);
        // The protect flag selects between two values for register 2563. Register 2564 is fixed at
        // 8 here.
        if (protect == 1) {
            writeRegister(2563, 192);
        } else {
            writeRegister(2563, 208);
        }
        writeRegister(2564, 8);
        writeRegister(0xF000, 16);
        return 0;
    }

    public int writeKeyActivation(int protect) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_ND_KeyActivation");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, 13238271);
        setParamValue(8, 0);
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(14);

        // Activation always sends a single fixed word from this literal.
        char[] char_key = "E200".toCharArray();
        int[] int_key = new int[100];

        ByteUtil2.packNibbles(int_key, char_key);

        writeRegister(2562, 3);
        if (protect == 1) {
            writeRegister(2563, 200);
        } else {
            writeRegister(2563, 216);
        }
        writeRegister(2564, 1);

        for (int i = 0; i < 1; i++) {
            int param = (i << 16) | int_key[i];
            writeRegister((short) (2569 + i), param);
        }
        writeRegister(0xF000, 17);
        return 0;
    }

    public int authenticateTam1() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_ND_Authenticate_TAM1");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, 13238271);
        // Each authenticate call sets its own flag bit in the first argument before sending its
        // command number.
        setParamValue(0x400000, 0);
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(48);

        writeRegister(0xF000, 48);

        return 0;
    }

    public int authenticateTam2(int type, int msgLength, int authLength) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_ND_Authenticate_TAM2");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, 13238271);
        setParamValue(0x800000, 0);
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(49);

        writeRegister(2562, type);
        writeRegister(2563, msgLength);
        writeRegister(2564, authLength);
        writeRegister(0xF000, 49);

        return 0;
    }

    public int authenticateImj(String password) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_IMJ_Authenticate");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, 13238271);
        setParamValue(4 << 20, 0);
        SledCommandBase.cleanUpAll();
        memValues.clear();
        memValues.setCommand(50);

        // The command is 2 header bytes followed by the password bytes. A password that converts
        // to more than 4 bytes would overflow the 6-byte array, and arraycopy would throw.
        byte[] command = new byte[6];
        byte[] passwordBytes = ByteUtil2.toByteArray(ByteUtil2.makeAccessPassword(password));
        command[0] = 0;
        command[1] = 62;
        System.arraycopy(passwordBytes, 0, command, 2, passwordBytes.length);
        buildCommand(command);

        return 0;
    }

    /**
     * Index 6 keeps only channels from 800000 to 950000 inclusive. Indexes 19 and 28 replace the
     * list with fixed tables. Any other index leaves channelList unchanged. Every entry in the
     * list must parse as an integer.
     */
    protected void updateFrequencyList(int chinaIndex) {
        if (chinaIndex == 6) {
            Iterator<String> iterator = channelList.iterator();
            while (iterator.hasNext()) {
                int freq = Integer.parseInt(iterator.next());
                if (freq < 800000 || freq > 950000) {
                    iterator.remove();
                }
            }
        } else if (chinaIndex == 19) {
            channelList.clear();
            String[] freqList = new String[]{
                    "920250",
                    "920750",
                    "921250",
                    "921750",
                    "922250",
                    "922750",
                    "923250",
                    "923750",
                    "924250",
                    "924750",
            };
            for (String freq : freqList) {
                channelList.add(freq);
            }
        } else if (chinaIndex == 28) {
            channelList.clear();
            String[] freqList = new String[]{
                    "918750",
                    "919250",
                    "919750",
                    "920250",
                    "920750",
                    "921250",
                    "921750",
                    "922250",
                    "922750",
            };
            for (String freq : freqList) {
                channelList.add(freq);
            }
        }
    }

    /**
     * Region indexes 1 through 9 map to codes -48 through -40 in order; for example, 3 maps to
     * -46. Anything else returns -1.
     */
    private int toSledCode(int regionIndex) {
        switch (regionIndex) {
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
     * Uses the same table as mapCmdToCodeAlt. If either one is edited, the two no longer agree.
     */
    @Override
    protected int getParamValue(int v) {
        switch (v) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                return 0;
        }
    }

    protected int mapCmdToCodeAlt(int command) {
        switch (command) {
            case 1:
            case 9:
            case 11:
            case 15:
            case 29:
            case 36:
            case 37:
                return 1;
            case 7:
                return 4;
            case 12:
                return 9;
            case 13:
                return 2;
            case 14:
                return 3;
            case 17:
                return 7;
            case 30:
                return 6;
            case 31:
                return 5;
            case 32:
                return 8;
            default:
                return 0;
        }
    }
}

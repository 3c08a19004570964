/*
 * Fronts one Bluetooth-attached sled through a single shared reader object. It covers Bluetooth
 * control, RFID radio settings and tag operations, sled and smart-battery queries, firmware and
 * package updates, and barcode control. A typical command method first checks its arguments. It
 * then runs a fixed guard chain that maps each unmet condition to its own negative code, and
 * branches on protocol.getProtocolVersion() to the version 1 or version 2 form of the call on
 * BTProtocol. getReader creates or rebinds the instance, and SD_Open must create the protocol
 * object before any guard can pass; SD_Close drops that object again. Package updates run an RFID
 * step and, 25000 ms after it completes, an MCU step; if a step reports an error, the previous
 * package version is written back.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;
import com.bluebird.sled.SledManager;
import java.util.List;
import java.util.Set;
import android.util.Log;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.provider.OpenableColumns;
import co.kr.veldazo.sled.packageUpdate.PackageUpdataFile;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfoList;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Arrays;
import com.bluebird.logger.LoggerManager;
import android.content.Intent;
import android.view.KeyEvent;
import com.bluebird.keymapper.KeyMapperManager;
import com.bluebird.keymapper.data.KeyMapperData;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import android.content.IntentFilter;
import android.os.BatteryManager;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

// Reader for the Bluetooth sled. The public Bluetooth and RFID entry points check the reader
// state and then hand the work to the protocol layer.
public class BTReader extends AbstractReader implements IBluetoothManager{
    
    private static final String TAG = "BTReader";
    private static final String[] MODE_NAMES = new String[]{"Level", "Pulse", "Edge", "Autostand"};
    /**
     * Monitor held by getReader while it stops an inventory on an existing instance and rebinds
     * it. It is taken inside the class lock that the static synchronized getReader already holds.
     */
    private static final Object lock = new Object();
    
    // single instance of BTReader
    private static BTReader instance = null;
    /**
     * Package version read just before a package update overwrites it; each error callback hands
     * it back to RF_SetPackageVersion as decimal text. It holds whatever RF_GetPackageVersion
     * returned, so after a failed read it is a negative code, and that code is what gets written
     * back.
     */
    private int prePackageVersion = 0;
    /**
     * Handler on the main looper. The package-update completion callbacks use it to delay the MCU
     * step by 25000 ms, so that step runs on the main thread rather than on the thread that
     * delivered the callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Created by SD_Open and set to null by SD_Close. checkCondition rejects a null value before
     * guarded commands touch it, but methods that skip that guard, such as SD_GetModel, use it
     * directly.
     */
    private BTProtocol protocol;
    
    /**
     * Built with an initialized reader, or later by reInit. It validates barcode parameter ids and
     * values and supplies the byte encoding of each id for SB_GetParamValue and SB_SetParamValue.
     */
    private SbParameterUtils paramStore;
    /**
     * True only when a non-null context and handler were supplied to the constructor or reInit.
     * isReaderAvailable reports it, and through checkCondition every guarded command depends on
     * it.
     */
    private boolean initialized = false;
    
    /**
     * Cache for the SD_GetVersion string that isVersionAtLeast parses. Construction, reInit,
     * SD_Open and SD_Close reset it to null so the next version-gated call queries the device
     * again; isVersionAtLeast also clears it when the string is too short.
     */
    private String cachedAddress = null;
    private int retryCount;
    private Handler handler;
    /**
     * Context used for system services, the content resolver and the host battery broadcast;
     * reInit replaces it whenever getReader is called again with valid arguments.
     */
    private Context context;
    /**
     * Scan-settings snapshot shared by the inventory starters and syncSettings. Each inventory
     * start creates it on first use and resets it afterwards, syncSettings(true) fills it during a
     * locating inventory, and RF_StopInventory writes it back when a result is pending.
     */
    private ScanSettings2 helper;
    
    // on an MCU update error the previous package version is written back
    UpdateCallbackOld mcuUpdateCallbackOld = new UpdateCallbackOld() {
        // Completion of the MCU step of a file-path package update. It only logs what the list
        // held, because this is the last step of the chain and nothing further is started from
        // here.
        @Override
        public void onComplete(String message, List<PkgEntryInfo> list) {
            if(list != null) {
                if(protocol != null) {
                    // Looks up the MCU entry only to log it; a missing entry is reported in the
                    // log but not treated as an error, and no code is returned to anyone.
                    PkgEntryInfo info = protocol.findPkgEntry(list, "MCU");
                    if(info != null) {
                        SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::MCU Complete Entry Info = " + info.toString());
                    } else {
                        SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::MCU pkg is null");
                    }
                } else {
                    SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::BT is null");
                }
            } else {
                SledLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallbackOld::onComplete::PKG list is null, Nothing to update MCU FW");
            }
        }
        
        // Rolls the stored package version back to the value read before the update.
        // RF_SetPackageVersion runs its full guard chain, so if the link dropped during the update
        // the rollback fails as well, and its code is only logged.
        @Override
        public void onError(String error) {
            int ret = BTReader.this.RF_SetPackageVersion(Integer.toString(prePackageVersion));
            SledLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallbackOld::MCU onError = " + error + " ,Set pre-package version = " + prePackageVersion + " ,r = " + ret);
        }
    };
    
    // on an MCU update error the previous package version is written back
    UpdateCallback mcuUpdateCallback = new UpdateCallback() {
        // Same logging-only completion as the file-path callback, used by the Uri-based package
        // update once its MCU step has finished.
        @Override
        public void onComplete(Uri uri, List<PkgEntryInfo> list) {
            if(list != null) {
                if(protocol != null) {
                    PkgEntryInfo info = protocol.findPkgEntry(list, "MCU");
                    if(info != null) {
                        SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::MCU Complete Entry Info = " + info.toString());
                    } else {
                        SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::MCU pkg is null");
                    }
                } else {
                    SledLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::BT is null");
                }
            } else {
                SledLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallback::onComplete::PKG list is null, Nothing to update MCU FW");
            }
        }
        
        // Rolls the package version back exactly as the file-path callback does; the returned code
        // is logged and otherwise dropped.
        @Override
        public void onError(String error) {
            int ret = BTReader.this.RF_SetPackageVersion(Integer.toString(prePackageVersion));
            SledLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallback::MCU onError = = " + error + " ,Set pre-package version = " + prePackageVersion + " ,r = " + ret);
        }
    };
    
    /**
     * Private, so instances come only from getReader. A null context or handler still yields an
     * object, but it stays uninitialized, and checkCondition fails until reInit receives valid
     * arguments.
     */
    private BTReader(Context context, Handler handler) {
        SledLog.log(3, true, TAG, "BTReader");
        // Both arguments must be non-null for the reader to be marked initialized and to receive a
        // parameter store.
        if(context != null && handler != null) {
            this.context = context;
            this.handler = handler;
            initialized = true;
            cachedAddress = null;
            // The parameter store exists only on the initialized path; reInit creates it later if
            // it is still missing.
            paramStore = new SbParameterUtils();
        } else {
            SledLog.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        }
    }
    
    /**
     * Returns the single shared reader. The first valid call creates it; later calls rebind the
     * existing one to the new context and handler. Null arguments return null and leave any stored
     * instance untouched. The static synchronized modifier serializes concurrent callers on the
     * class.
     */
    public static synchronized BTReader getReader(Context context, Handler handler) {
        SledLog.log(3, true, TAG, "getReader");
        BTReader sInstance = instance;
        
        // Both arguments must be non-null for either path, which also keeps a null pair from
        // reaching reInit.
        if(context != null && handler != null) {
            if(sInstance == null) {
                    sInstance = new BTReader(context, handler);
            } else {
                // Reuse path: when the existing protocol reports a write-timeout state of exactly
                // 2, RF_StopInventory runs before reInit rebinds the reader. Any other state goes
                // straight to reInit.
                synchronized (lock) {
                    BTProtocol btProtocol = sInstance.protocol;
                    if(btProtocol != null) {
                        if(btProtocol.getWriteTimeout() == 2) {
                            sInstance.RF_StopInventory();
                        }
                    }
                    // reInit takes the new context and handler and reopens the sled on an existing
                    // protocol, but it never creates a protocol; SD_Open still has to do that.
                    sInstance.reInit(context, handler);
                }
            }
            // The instance is stored only after a successful create or rebind. The error path
            // returns before this point and leaves any earlier instance in place.
            instance = sInstance;
            return instance;
        }
        SledLog.log(0, true, TAG, "getReader argument Error");
        return null;
    }
    
    // BLUETOOTH API
    @Override
    public boolean BT_Enable() {
        // Idempotent: returns true at once when Bluetooth is already on. Otherwise the protocol
        // object switches it on. Before SD_Open there is no protocol, BT_IsEnabled reports false,
        // the nested null test fails and the result stays false.
        SledLog.log(3, true, TAG, "BT_Enable");
        boolean ret = false;
        
        if(false == BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.enableBluetooth();
            }
        } else {
            SledLog.log(2, true, TAG, "Bluetooth is already enabled");
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_Disable() {
        // Mirror of BT_Enable. It returns true when Bluetooth is already off, which includes
        // having no protocol object at all, and otherwise returns the protocol's own result.
        SledLog.log(3, true, TAG, "BT_Disable");
        boolean ret = false;
        
        if(BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.disableBluetooth();
            }
        } else {
            SledLog.log(2, true, TAG, "Bluetooth is already disabled");
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_IsEnabled() {
        // Reports false whenever no protocol object exists. Every guard chain that begins with
        // this call therefore also rejects the state before SD_Open and after SD_Close, with -15.
        boolean ret = false;
        
        SledLog.log(3, true, TAG, "BT_IsEnabled");
        if(protocol != null) {
            ret = protocol.isBluetoothEnabled();
        }
        
        return ret;
    }
    
    @Override
    public Set<BluetoothDevice> BT_GetPairedDevices() {
        // Returns null both when Bluetooth is off and when no protocol exists, so callers must
        // null-check the set before iterating over it.
        SledLog.log(3, true, TAG, "BT_GetPairedDevices");
        Set<BluetoothDevice> ret = null;
        
        if(BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.getPairedDevices();
            }
        } else {
            SledLog.log(2, true, TAG, "Bluetooth is not enable state");
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_StartScan() {
        // Starts discovery only from connect state 0; in any other state it logs the state and
        // returns false. true means startScan was called, not that any device was found.
        SledLog.log(3, true, TAG, "BT_StartScan");
        boolean ret = false;
        
        if(BT_IsEnabled()) {
            if(protocol != null) {
                if((protocol.getConnectState() == 0)) {
                    protocol.startScan();
                    ret = true;
                } else {
                    SledLog.log(2, true, TAG, "Can't execute Bluetooth scanning in Bluetooth connected state:: " + protocol.getConnectState());
                }
            }
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_StopScan() {
        // Requests the stop whenever Bluetooth is on, whatever the connect state. It returns false
        // only when Bluetooth is off or there is no protocol.
        SledLog.log(3, true, TAG, "BT_StopScan");
        boolean ret = false;
        
        if(BT_IsEnabled()) {
            if(protocol != null) {
                protocol.stopScan();
                ret = true;
            }
        }
        
        return ret;
    }
    
    @Override
    public int BT_Connect(String address) {
        // Delegates with a null device type, which the two-argument form turns into the empty
        // string.
        return BT_Connect(address, null);
    }
    
    @Override
    public int BT_Connect(String address, String deviceType) {
        // Validates the device type first, so a bad type returns -3 even with Bluetooth off. Then
        // it needs Bluetooth on, a protocol and a non-null address (else -40), and connect state 0
        // or 1 (else -10). A result of 0 only means connectWithType was called.
        SledLog.log(3, true, TAG, "BT_Connect");
        int ret = 0;
        int state = -1;
        
        if((null == deviceType)) {
            deviceType = "";
        }
        
        // Only the empty string and the codes 01, 02 and 03 pass; for example "1" or "04" is
        // rejected with -3 before any link state is read.
        if((deviceType != null) && (!deviceType.equals("")) && (!deviceType.equals("01")) && (!deviceType.equals("02")) && (!deviceType.equals("03"))) {
            SledLog.log(0, true, TAG, "BT_Connect :: deviceType ARGUMENT_ERROR");
            return -3;
        }
        
        if(BT_IsEnabled() && protocol != null && address != null) {
            state = protocol.getConnectState();
            
            SledLog.log(0, true, TAG, "BT_Connect::state = " + state);
            // A state of 1 is cleared with disconnect before the new connect, while state 0
            // connects straight away; both paths pass the validated type on.
            if(state == 0 || state == 1) {
                if(state == 1) {
                    protocol.disconnect();
                }
                
                // connectWithType receives the empty string when no type was given, never null.
                protocol.connectWithType(address, deviceType);
                ret = 0;
            } else {
                // -10 covers every state other than 0 and 1; for example, a link already in state
                // 2 must be disconnected before a new connect is accepted.
                ret = -10;
            }
        } else {
            ret = -40;
        }
        return ret;
    }
    
    @Override
    public int BT_AutoConnectByStoredMac() {
        // Connects to a MAC address read from the sled system service. A null or empty address
        // gives -3, and a platform without that class or method gives -1 through the caught
        // linkage errors. Unlike BT_Connect, it ignores the connect state and disconnects before
        // every connect.
        SledLog.log(3, true, TAG, "BT_AutoConnectByStoredMac");
        int ret = 0;
        int state = -1;
        String mac = "";
        
        try {
            // The service is looked up under the name sled and cast to SledManager; the address
            // comes from its NFC-read MAC call.
            SledManager mSledManager = (SledManager) context.getSystemService("sled");
            mac = mSledManager.BBGetBTMacAddressViaNFC();
            
            SledLog.log(0, true, TAG, "BT_AutoConnectByStoredMac::mac = " + mac);
            // Both a null and an empty address stop here with -3, before any Bluetooth state is
            // checked.
            if((mac == null) || (mac.equals(""))) {
                return -3;
            }
        } catch(java.lang.NoClassDefFoundError e) {
            // These linkage errors are thrown at run time when the platform lacks the service
            // class or method; both map to -1.
            SledLog.log(0, true, TAG, "BBGetBTMacAddressViaNFC NoClassDefFoundError");
            ret = -1;
            return ret;
        } catch(java.lang.NoSuchMethodError e1) {
            SledLog.log(0, true, TAG, "BBGetBTMacAddressViaNFC NoSuchMethodError");
            ret = -1;
            return ret;
        }
        
        if(BT_IsEnabled() && protocol != null && mac != null) {
            state = protocol.getConnectState();
            
            SledLog.log(0, true, TAG, "BT_AutoConnectByStoredMac::state = " + state);
            // The state is only logged. disconnect runs first in every state, and then the stored
            // address is connected with a null device type.
            protocol.disconnect();
            protocol.connectWithType(mac, null);
            ret = 0;
        } else {
            ret = -40;
        }
        return ret;
    }
    
    @Override
    public int BT_Disconnect() {
        // Returns -9 when the link is already in state 0, and -40 when Bluetooth is off or no
        // protocol exists. Otherwise it requests the disconnect and returns 0.
        SledLog.log(3, true, TAG, "BT_Disconnect");
        int ret = 0;
        
        if(BT_IsEnabled() && protocol != null) {
            // Any nonzero state counts as something to disconnect, for example 1 or 2.
            if(protocol.getConnectState() != 0) {
                protocol.disconnect();
                ret = 0;
            } else {
                ret = -9;
            }
        } else {
            ret = -40;
        }
        return ret;
    }
    
    @Override
    public int BT_GetConnectState() {
        // Returns 0 when Bluetooth is off or no protocol exists, so state 0 also covers those
        // cases; isBTConnected treats only 2 as connected.
        SledLog.log(3, true, TAG, "BT_GetConnectState");
        int ret = 0;
        
        if((BT_IsEnabled()) && (protocol != null)) {
            ret = protocol.getConnectState();
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_UnpairDevice(String address) {
        // Returns false when Bluetooth is off, no protocol exists or the address is null;
        // otherwise returns the protocol's result.
        SledLog.log(3, true, TAG, "BT_UnpairDevice");
        boolean ret = false;
        
        if(BT_IsEnabled() && protocol != null && address != null) {
            ret = protocol.unpairDevice(address);
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_UnpairAllDevices() {
        // true only means unpairAllDevices was called; the protocol returns no result for it here.
        SledLog.log(3, true, TAG, "BT_UnpairAllDevices");
        boolean ret = false;
        
        if(BT_IsEnabled() && protocol != null) {
            protocol.unpairAllDevices();
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public String BT_GetConnectedDeviceName() {
        // Answers only in state 2. protocol is non-null here because BT_GetConnectState returns 0
        // without one.
        SledLog.log(3, true, TAG, "BT_GetConnectedDeviceName");
        String ret = null;
        
        if(BT_GetConnectState() == 2) {
            ret = protocol.getConnectedDeviceName();
        }
        return ret;
    }
    
    @Override
    public String BT_GetConnectedDeviceAddr() {
        // Same state-2 rule as the name query; null in every other state.
        SledLog.log(3, true, TAG, "BT_GetConnectedDeviceAddr");
        String ret = null;
        
        if(BT_GetConnectState() == 2) {
            ret = protocol.getConnectedDeviceAddr();
        }
        return ret;
    }
    
    @Override
    public int RF_SetRFIDProtocolType(int RFIDProtocolType) {
        // Range check first (-3), then the guard chain that many RF and SD commands share, each
        // failure with its own code: -15 Bluetooth off, -5 not in connect state 2, -7 reader
        // uninitialized or no protocol, -4 command blocked, -4 another command running, -37
        // hotswap state. Only version 2 writes OEM setting 84; version 1 returns -36 and any other
        // version -1.
        SledLog.log(3, true, TAG, "RF_SetRFIDProtocolType");
        
        int ret = 0;
        
        // SDConsts.RFIDProtocolType.GEN2 ~ SDConsts.RFIDProtocolType.GEN2_GEN2X not in the range
        if(RFIDProtocolType <= 2 && RFIDProtocolType >= 0) {
            ; // OK
        } else {
            SledLog.log(0, true, TAG, "RFID Protocol range = SDConsts.RFIDProtocolType.GEN2 ~ SDConsts.RFIDProtocolType.GEN2_GEN2X");
            return -3;
        }
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        // Read after the guards, because checkCondition has already confirmed that protocol is
        // non-null.
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            ret = protocol.setOemSetting(84, Integer.toString(RFIDProtocolType));
            break;
        case 1:
            ret = -36;
            break;
        default:
            ret = -1;
            break;
        }
        
        
        return ret;
    }
    
    @Override
    public int RF_GetRFIDProtocolType() {
        // Same guards as the setter. Version 2 returns OEM setting 84 as read, so a stored value
        // and a negative error code share the same int result.
        SledLog.log(3, true, TAG, "RF_GetRFIDProtocolType");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            ret = protocol.getOemSetting(84);
            break;
        case 1:
            ret = -36;
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    @Override
    public int RF_SetPackageVersion(String pkgVersion) {
        // Writes the package version text to OEM setting 94, on version 2 only. The text is passed
        // on unchecked: the package updates pass the eight-digit date from the file name, or null
        // when none was found, and the error callbacks pass the old number as decimal text.
        SledLog.log(3, true, TAG, "RF_SetPackageVersion::version = " + pkgVersion);
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            ret = protocol.setOemSetting(94, pkgVersion);
            break;
        case 1:
            ret = -36;
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    @Override
    public int RF_GetPackageVersion() {
        // Reads OEM setting 94 on version 2. The package updates keep this value as
        // prePackageVersion before they write a new one.
        SledLog.log(3, true, TAG, "RF_GetPackageVersion");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            ret = protocol.getOemSetting(94);
            break;
        case 1:
            ret = -36;
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    @Override
    public int RF_SetEnableChannels(int RFRegion, String[] channel) {
        // Sets enabled channels for a region index. Before the write, the region must pass
        // mapCommandError (version 2) or mapCommandErrorE710 (version 1). Both check the index
        // against the sled serial and apply that region's power limit, and any nonzero result
        // returns -1 without touching the channels. Unknown versions give -16.
        SledLog.log(3, true, TAG, "RF_SetEnableChannels");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            // The power limit is written as part of this check, so it stays applied even when the
            // channel write below then fails.
            if(mapCommandError(RFRegion) != 0){
                return -1;
            }
            ret = protocol.setRegionSetting(65, RFRegion, channel);
            break;
        case 1:
            if(mapCommandErrorE710(RFRegion) != 0){
                return -1;
            }
            ret = protocol.setRegSettingTable(65, RFRegion, channel);
            break;
        default:
            ret = -16;
            break;
        }
        
        return ret;
    }
    
    @Override
    public int RF_SetEnableChannels(String Country, String[] channel) {
        // Resolves the country name to a region index with getCountryIndex, then follows the same
        // version-specific check and channel write as the index overload.
        SledLog.log(3, true, TAG, "RF_SetEnableChannels");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        // The index is not range-checked here; the region check inside the mapping helper receives
        // whatever value getCountryIndex returns.
        int countryIndex = protocol.getCountryIndex(Country);
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            if(mapCommandError(countryIndex) != 0){
                return -1;
            }
            ret = protocol.setRegionSetting(65, countryIndex, channel);
            break;
        case 1:
            if(mapCommandErrorE710(countryIndex) != 0){
                return -1;
            }
            ret = protocol.setRegSettingTable(65, countryIndex, channel);
            break;
        default:
            ret = -16;
            break;
        }
        
        return ret;
    }
    
    @Override
    public int RF_SetRegionISO(String Country) {
        // Sets the region from a country name. Unlike the other region setters it has no hotswap
        // check. On both versions the index must be 0..39, otherwise -3.
        SledLog.log(3, true, TAG, "RF_SetRegionISO");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        int countryIndex = protocol.getCountryIndex(Country);
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            // SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END not in the range
            if((countryIndex <= 39) && (countryIndex >= 0)) {
                ; // OK
            } else {
                SledLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                return -3;
            }
            // The check's return value is not used, so only its power-limit write takes effect
            // before OEM setting 11 is written with the index.
            mapCommandError(countryIndex);
            ret = protocol.setOemSetting(11, Integer.toString(countryIndex));
            break;
        case 1:
            // SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END not in the range
            if((countryIndex <= 39) && (countryIndex >= 0)) {
                ; // OK
            } else {
                SledLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                return -3;
            }
            // Version 1 pairs the alternate check with setOemSetting2, the mirror image of the
            // version 2 branch above.
            mapCommandErrorE710(countryIndex);
            ret = protocol.setOemSetting2(11, Integer.toString(countryIndex));
            break;
        default:
            ret = -16;
            break;
        }
        
        return ret;
    }
    
    @Override
    public boolean RF_checkRegionISO(String country) {
        // Returns true only when the named country's index (0..39) equals the region stored in OEM
        // setting 11; for example, a country that maps to 7 on a reader set to 7 gives true. Every
        // guard failure also returns false, so false does not tell a mismatch from an unavailable
        // reader. There is no hotswap check.
        SledLog.log(3, true, TAG, "RF_GetRegion");
        
        boolean ret = false;
        int countryIndex = -1;
        int currentIndex = -1;
        
        if(!BT_IsEnabled()){
            return false;
        }
        
        if(!isBTConnected()){
            return false;
        }
        
        if(!checkCondition()){
            return false;
        }
        
        if(isCommandBlocked()){
            return false;
        }
        
        if(isOtherCommandRunning()){
            return false;
        }
        
        countryIndex = protocol.getCountryIndex(country);
        
        // SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END not in the range
        if((countryIndex <= 39) && (countryIndex >= 0)) {
            ; // OK
        } else {
            SledLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return false;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            currentIndex = protocol.getOemSetting(11);
            ret = (countryIndex == currentIndex) ? true : false;
            break;
        case 1:
            currentIndex = protocol.getOemSetting2(11);
            ret = (countryIndex == currentIndex) ? true : false;
            break;
        default:
            ret = false;
            break;
        }
        
        return ret;
    }
    
    @Override
    public String[] RF_GetEnableChannels() {
        // Returns null on any guard failure or unknown version. There is no hotswap check, and the
        // two versions read the list through different protocol calls.
        SledLog.log(3, true, TAG, "RF_GetEnableChannels");
        
        String[] ret = null;
        
        if(!BT_IsEnabled()){
            return null;
        }
        
        if(!isBTConnected()){
            return null;
        }
        
        if(!checkCondition()){
            return null;
        }
        
        if(isCommandBlocked()){
            return null;
        }
        
        if(isOtherCommandRunning()){
            return null;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            ret = protocol.getEnabledChannels();
            break;
        case 1:
            ret = protocol.indyGetRegEnableChannelE710();
            break;
        default:
            ret = null;
            break;
        }
        
        
        return ret;
        
    }
    
    @Override
    public String[] RF_GetDefaultChannels() {
        // Returns the default channels for the current region, gated by the same serial-based
        // region rule as the setters. A refusal gives null, and there is no hotswap check.
        SledLog.log(3, true, TAG, "RF_GetDefaultChannels");
        
        String[] ret = null;
        int countryIndex = -1;
        
        if(!BT_IsEnabled()){
            return null;
        }
        
        if(!isBTConnected()){
            return null;
        }
        
        if(!checkCondition()){
            return null;
        }
        
        if(isCommandBlocked()){
            return null;
        }
        
        if(isOtherCommandRunning()){
            return null;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            // Version 2 maps the stored region with mapCmdToCodeAlt and checks it against the
            // serial from command 9 with the alternate rule before it reads the default list.
            countryIndex = protocol.getOemSetting(11);
            
            int mappedCode = protocol.mapCmdToCodeAlt(countryIndex);
            String chIdMask2 = processSDCmdStringE710((byte) 9);
            // without a channel mask the default channels are returned unchecked
            if(chIdMask2 != null && !isRegionChangeAllowedAlt(mappedCode, chIdMask2)) {
                ret = null;
            } else {
                ret = protocol.indyGetRegDefaultChannelsE710();
            }
            break;
        case 1:
            // Version 1 uses getParamValue and the plain rule, then fetches the list for the
            // region index itself.
            countryIndex = protocol.getOemSetting2(11);
            
            int paramValue = protocol.getParamValue(countryIndex);
            
            String chIdMask = processSDCmdString((byte) 9);
            // without a channel mask the default channels are returned unchecked
            if(chIdMask != null && !isRegionChangeAllowed(paramValue, chIdMask)) {
                ret = null;
            } else {
                ret = protocol.getRegionChannels(countryIndex);
            }
            break;
        default:
            ret = null;
            break;
        }
        
        return ret;
    }
    
    /*
     * @brief : BTReader::RF_GetDutyCycle
     * RF duty cycle
     * @param : None
     * @return: >=0 -> success /ret value is millliseconds
     *          negative -> error
     */
    @Override
    public int RF_GetDutyCycle() {
        // Version 1 reads setting 52 as text and parses it, turning an empty reply into -1;
        // version 2 reads register setting 52 directly as an int.
        SledLog.log(3, true, TAG, "RF_GetDutyCycle");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 1:
            {
                String val = protocol.getSettingString(52);
                
                if("".equals(val)) {
                    ret = -1;
                    break;
                }
                
                ret = ByteUtil2.strToInt2(val);
            }
            break;
        case 2:
            ret = protocol.getRegSetting(52);
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    /*
     * @brief : BTReader::RF_SetDutyCycle
     * RF duty cycle
     * @param : [IN] RF duty cycle [0..1000]
     * @return: 0 -> success / negative -> error
     */
    @Override
    public int RF_SetDutyCycle(int dutyCycle) {
        // The range 0..1000 is checked before any link state, so a bad value gives -3 even while
        // disconnected. Version 1 writes with setSetting2 and version 2 with setRegSetting, whose
        // second to fourth fields stay null.
        SledLog.log(3, true, TAG, "RF_SetDutyCycle");
        
        int ret = 0;
        
        if((dutyCycle > 1000) || (dutyCycle < 0)) {
            SledLog.log(0, true, TAG, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
            return -3;
        }
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 1:
            ret = protocol.setSetting2(52, Integer.toString(dutyCycle));
            break;
        case 2:
            ret = protocol.setRegSetting(52, Integer.toString(dutyCycle), null, null, null);
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    /*
     * @brief : BTReader::RF_GetAccessTimeout
     * RF access timeout
     * @param : None
     * @return: >=0 -> success /ret value is millliseconds
     *          negative -> error
     */
    @Override
    public int RF_GetAccessTimeout() {
        // Same pattern as the duty cycle getter, on setting 51: a text parse on version 1 with an
        // empty reply meaning -1, an int register read on version 2.
        SledLog.log(3, true, TAG, "RF_GetAccessTimeout");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 1:
            {
                String val = protocol.getSettingString(51);
                
                if("".equals(val)) {
                    ret = -1;
                    break;
                }
                ret = ByteUtil2.strToInt2(val);
            }
            break;
        case 2:
            ret = protocol.getRegSetting(51);
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    /*
     * @brief : BTReader::RF_SetAccessTimeout
     * RF access timeout
     * @param : [IN] RF access Timeout [100..10000]
     * @return: 0 -> success / negative -> error
     */
    @Override
    public int RF_SetAccessTimeout(int acessTimeOut) {
        // The range 100..10000 ms is checked before any link state; for example, 50 or 20000 gives
        // -3. The write then splits by version like the duty cycle setter.
        SledLog.log(3, true, TAG, "RF_SetAccessTimeout");
        
        int ret = 0;
        
        if((acessTimeOut > 10000) || (acessTimeOut < 100)) {
            SledLog.log(0, true, TAG, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
            return -3;
        }
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 1:
            ret = protocol.setSetting2(51, Integer.toString(acessTimeOut));
            break;
        case 2:
            ret = protocol.setRegSetting(51, Integer.toString(acessTimeOut), null, null, null);
            break;
        default:
            ret = -1;
            break;
        }
        
        return ret;
    }
    
    /*
     * @brief : BTReader::RF_GetINVTimeout
     * Get RF INV timeout
     * @param : None
     * @return: >=0 -> success /ret value is millliseconds
     *          negative -> error
     */
    @Override
    public int RF_GetINVTimeout() {
        // Reads setting 50 as text on every version, with no version branch. An empty reply gives
        // -1; anything else is parsed as an int.
        SledLog.log(3, true, TAG, "RF_GetINVTimeout");
        
        int ret = 0;
        
        if(!BT_IsEnabled()){
            return -15;
        }
        
        if(!isBTConnected()){
            return -5;
        }
        
        if(!checkCondition()){
            return -7;
        }
        
        if(isCommandBlocked()){
            return -4;
        }
        
        if(isOtherCommandRunning()){
            return -4;
        }
        
        if(checkHotswapState()){
            return -37;
        }
        
        String val = protocol.getSettingString(50);
        
        if ("".equals(val)) {
            return -1;
        }
        
        ret = ByteUtil2.strToInt2(val);
        
        return ret;
    }

    /**************** RFControl fuction **************/
    @Override
    public int RF_SetINVTimeout(int RFINVTimeout) {
        // Accepts 6000..600000 ms. Only checkCondition and the running-command check guard the
        // write: Bluetooth, connection, block and hotswap state are not checked, and setSetting2
        // is used whatever the protocol version.
        SledLog.log(
                3, true, TAG, "RF_SetINVTimeout"
        );

        if (RFINVTimeout > 600000 || RFINVTimeout < 6000) {
            SledLog.log(
                    0, true, TAG, "RFINVTimeout range = 6000 ~ 600000 milliseconds"
            );
            return -3;
        }

        if (!this.checkCondition()) {
            return -7;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else {
            int ret;
            ret = this.protocol.setSetting2(50, Integer.toString(RFINVTimeout));
            return ret;
        }
    }

    /**
     * Reads register setting 31 on both versions; an unknown version leaves the initial -1.
     */
    @Override
    public int RF_GetRadioPowerState() {
        SledLog.log(
                3, true, TAG, "RF_GetRadioPowerState"
        );
        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int ret = -1;
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    ret = this.protocol.getRegSetting2(31);
                    break;
                case 2:
                    ret = this.protocol.getRegSetting(31);
                    break;
            }

            return ret;
        }
    }

    @Override
    public int RF_SetRadioPowerState(int RadioPower) {
        // Accepts 5..30 and scales per version before writing register 31: version 1 sends
        // RadioPower*10 and version 2 RadioPower*100, so 20 goes out as 200 or 2000. The last
        // field is 0 on both versions.
        SledLog.log(
                3, true, TAG, "RF_SetRadioPowerState"
        );
        if (RadioPower > 30 || RadioPower < 5) {
            SledLog.log(
                    0, true, TAG, "RadioPower range = SDConsts.RFPower.MIN_POWER ~ SDConsts.RFPower.MAX_POWER"
            );
            return -3;
        } else if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int ret = -1;
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    ret = this.protocol.indySetRegSetting(31, Integer.toString(RadioPower * 10), null, null, "0");
                    break;
                case 2:
                    ret = this.protocol.setRegSetting(31, Integer.toString(RadioPower * 100), null, null, "0");
                    break;
            }
            return ret;
        }
    }

    @Override
    public int RF_SetEnableAntennaPort(int RFAntenna) {
        // Holds the reader's monitor for the whole call, so it cannot overlap the antenna getter
        // or the encode-information setter, which synchronize on the same object.
        synchronized (this) {
            SledLog.log(
                    3, true, TAG, "RF_SetEnableAntennaPort = " + RFAntenna
            );

            // The host serial and the type are read before any guard. SD_GetType in this class
            // returns 0, so the call takes the final else and returns -36 before any device
            // access.
            String tmp = SD_GetHostSerialNumber();
            int type = SD_GetType();

            // With type 1, the host serial sets the allowed port range: one listed model tag
            // allows ports 1..4, another allows 1..2, and any other non-null serial returns -36.
            if (type == 1) {
                // without a serial number the antenna range is not checked
                if (tmp != null) {
                    if (tmp.contains("FX50")) {
                        if (RFAntenna > 4 || RFAntenna < 1) {
                            SledLog.log(
                                    0, true, TAG, "RFID Antenna range = SDConsts.RFAntenna.ANTENNA_INTERNAL_1 ~ SDConsts.RFAntenna.ANTENNA_EXTERNAL_2"
                            );
                            return -3;
                        }
                    } else if (tmp.contains("X40")) {
                        if (RFAntenna > 2 || RFAntenna < 1) {
                            SledLog.log(
                                    0, true, TAG, "RFID Antenna range = SDConsts.RFAntenna.ANTENNA_INTERNAL_1 ~ SDConsts.RFAntenna.ANTENNA_INTERNAL_2"
                            );
                            return -3;
                        }
                    } else {
                        return -36;
                    }
                }
            } else {
                return -36;
            }
            // The guard chain and the write run inside the try, so any exception they throw is
            // logged and returned as -1.
            try {
                if (!this.BT_IsEnabled()) {
                    return -15;
                } else if (!this.isBTConnected()) {
                    return -5;
                } else if (!this.checkCondition()) {
                    return -7;
                } else if (isCommandBlocked()) {
                    return -4;
                } else if (isOtherCommandRunning()) {
                    return -4;
                } else if (checkHotswapState()) {
                    return -37;
                } else {

                    int result = -1;

                    // Only version 2 writes register 87 with the port; version 1 answers -36.
                    switch (this.protocol.getProtocolVersion()) {
                        case 1:
                            result = -36;
                            break;
                        case 2:
                            result = this.protocol.setRegSetting(87, Integer.toString(RFAntenna), null, null, "0");
                            break;
                    }

                    return result;
                }
            } catch (Exception ex) {
                SledLog.log(
                        0, true, TAG, "Exception ..."
                );

                return -1;
            }
        }
    }

    @Override
    public int RF_GetEnableAntennaPort() {
        // Synchronized like the setter, and exceptions are likewise mapped to -1. Version 2 reads
        // register 88, while the setter writes register 87.
        synchronized (this) {
            SledLog.log(
                    3, true, TAG, "RF_GetEnableAntennaPort"
            );

            try {
                if (!this.BT_IsEnabled()) {
                    return -15;
                } else if (!this.isBTConnected()) {
                    return -5;
                } else if (!this.checkCondition()) {
                    return -7;
                } else if (isCommandBlocked()) {
                    return -4;
                } else if (isOtherCommandRunning()) {
                    return -4;
                } else if (checkHotswapState()) {
                    return -37;
                } else {
                    int result = -1;

                    switch (this.protocol.getProtocolVersion()) {
                        case 1:
                            result = -36;
                            break;
                        case 2:
                            result = this.protocol.getRegSetting(88);
                            break;
                    }

                    return result;
                }
            } catch (Exception ex) {
                SledLog.log(
                        0, true, TAG, "Exception ..."
                );

                return -1;
            }
        }
    }

    /**
     * Reads OEM setting 0x4e (78) through the version 1 call; other versions give -1. It has no
     * guards of its own, so callers must already know the protocol exists.
     */
    private int checkLBTOnPossibility() {
        int result;
        SledLog.log(
                3, true, TAG, "CheckLBTOnPossiblity"
        );
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                result = this.protocol.getOemSetting2(0x4e);
                break;
            default:
                result = -1;
        }

        return result;
    }

    @Override
    public int RF_GetLBTSValue() {
        // Reads OEM setting 68 through the version-specific getter; an unknown version leaves -1.
        SledLog.log(
                3, true, TAG, "RF_GetLBTSValue"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getOemSetting2(68);
                    break;
                case 2:
                    result = this.protocol.getOemSetting(68);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetLBTValue(int LBTS) {
        // Accepts only 0, 1 or 3, with -3 otherwise, so for example 2 is rejected. Version 2
        // writes OEM setting 68 directly; version 1 writes it only after the registration test
        // below.
        SledLog.log(
                3, true, TAG, "RF_SetLBTValue"
        );

        if (LBTS != 0 && LBTS != 1 && LBTS != 3) {
            SledLog.log(
                    0, true, TAG, "LBT value = 0 or 1 or 3 "
            );
            return -3;
        } else if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;

            switch (this.protocol.getProtocolVersion()) {
                case 1:
                    // LBT can only be switched on once its OEM part is registered
                    if (this.checkLBTOnPossibility() != -2134966272) {
                        SledLog.log(
                                3, true, TAG, "it have to register LBT's OEM part!"
                        );
                        return -1;
                    }
                    SledLog.log(
                            3, true, TAG, "it can LBT-ON"
                    );
                    result = this.protocol.setOemSetting2(68, Integer.toString(LBTS));
                    break;
                case 2:
                    result = this.protocol.setOemSetting(68, Integer.toString(LBTS));
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNRFMode() {
        // Version 1 only: register 0x45 (69) through getRegSetting2. Version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_GetDYNRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;

            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x45);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNRFMode(int DYNMode) {
        // The mode must be 0 or 1, checked before anything else. Version 1 writes register 0x45;
        // version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_SetDYNMode"
        );
        if (DYNMode <= 1 && DYNMode >= 0) {
            if (!this.BT_IsEnabled()) {
                return -15;
            } else if (!this.isBTConnected()) {
                return -5;
            } else if (!this.checkCondition()) {
                return -7;
            } else if (this.isCommandBlocked()) {
                return -4;
            } else if (this.isOtherCommandRunning()) {
                return -4;
            } else if (this.checkHotswapState()) {
                return -37;
            } else {
                int ret = -1;
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        ret = this.protocol.indySetRegSetting(0x45, Integer.toString(DYNMode), null, null, "0");
                        break;
                    case 2:
                        ret = -36;
                        break;
                }

                return ret;
            }
        } else {
            SledLog.log(
                    0, true, TAG, "DYN RFmode range = SDConsts.DYNMode.NO_DYNAMIC_MODE ~ SDConsts.DYNMode.INIT_DYNAMIC_MODE"
            );
            return -3;
        }
    }

    @Override
    public int RF_GetDYNStartQ() {
        // Version 1 reads register 0x46 (70); version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_GetDYNStartQ"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x46);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNStartQ(int DYNStartQ) {
        // No range check: any int is written to register 0x46 on version 1, and version 2 answers
        // -36.
        SledLog.log(
                3, true, TAG, "RF_SetDYNStartQ"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.indySetRegSetting(0x46, Integer.toString(DYNStartQ), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNModeSquence() {
        // Version 1 reads register 0x47 (71); version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_GetDYNModeSquence"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x47);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNModeSquence(int DYNMODESQ) {
        // No range check: the value goes to register 0x47 on version 1.
        SledLog.log(
                3, true, TAG, "RF_SetDYNModeSquence"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.indySetRegSetting(0x47, Integer.toString(DYNMODESQ), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetDYNModeMinMaxMode() {
        // Version 1 reads register 0x48 (72); version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_GetDYNModeMinMaxMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x48);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetDYNModeMinMaxMode(int MODEMINMAX) {
        // No range check: the value goes to register 0x48 on version 1.
        SledLog.log(
                3, true, TAG, "RF_SetDYNModeMinMaxMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.indySetRegSetting(0x48, Integer.toString(MODEMINMAX), null, null, "0");
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_UpdateDYNProfile(String buffer) {
        // A null buffer gives -3 before any guard. Version 1 passes the text to
        // indyUpdateDynProfileFromFile; version 2 answers -36.
        SledLog.log(
                3, true, TAG, "RF_UpdateDYNProfile"
        );

        if (buffer == null) {
            return -3;
        }
        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.indyUpdateDynProfileFromFile(buffer);
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_UpdateDYNProfile() {
        // Same guards as the text form. Version 1 rebuilds the profile through
        // indyUpdateDynProfileFromTables, with no input from the caller.
        SledLog.log(
                3, true, TAG, "RF_UpdateDYNProfile"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.indyUpdateDynProfileFromTables();
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_WriteOemReg(int OEM_regNumber) {
        // Version 1 only: 0 runs indyWriteLBTOemRegInit, 1 runs indyWriteLBTAndRFMode4OemReg, and
        // any other number returns -36.
        SledLog.log(
                3, true, TAG, "RF_WriteOemReg"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    if (OEM_regNumber == 0) {
                        result = this.protocol.indyWriteLBTOemRegInit();
                    } else if (OEM_regNumber == 1) {
                        result = this.protocol.indyWriteLBTAndRFMode4OemReg();
                    } else {
                        result = -36;
                    }
                    break;
                case 2:
                    result = -36;
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetRFMode() {
        // Version 1 reports OEM setting 24 as read, except that 4 is reported as 2, because
        // RF_SetRFMode can store 4 for a request of 2. Version 2 translates raw values back to
        // mode numbers through the table below; unknown raw values give -1.
        SledLog.log(
                3, true, TAG, "RF_GetRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getOemSetting2(24);
                    if (result == 4) {
                        SledLog.log(
                                3, true, TAG, "RF_GetRFMode::change mode"
                        );
                        result = 2;
                    }
                    break;
                case 2:
                    // the reader's raw mode values are mapped to the SDK's mode numbers
                    result = this.protocol.getOemSetting(24);
                    // This table is the inverse of the version 2 table in RF_SetRFMode: raw 13, 5,
                    // 7, 11 and 255 become 0, 1, 2, 3 and 4.
                    switch(result) {
                        case 5:
                            result = 1;
                            break;
                        case 7:
                            result = 2;
                            break;
                        case 11:
                            result = 3;
                            break;
                        case 13:
                            result = 0;
                            break;
                        case 255:
                            result = 4;
                            break;
                        default:
                            result = -1;
                    }
                    break;
                default:
                    result = -1;
            }
            return result;
        }
    }

    @Override
    public int RF_SetRFMode(int RFMode) {
        // Modes are range-checked inside each version branch, after the guard chain, so a bad mode
        // on a disconnected reader reports the guard code first.
        SledLog.log(
                3, true, TAG, "RF_SetRFMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            // also the value kept when Autoset is not supported by the RFID version
            int newRFMode = 5;
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    if (RFMode <= 4 && RFMode >= 0) {
                        // Version 1 compares with the current mode first, counting a stored 4 as
                        // 2, and returns 0 without writing when they match.
                        int curRFMode = this.protocol.getOemSetting2(24);
                        SledLog.log(
                                0, true, TAG, "### curRFMode = " + curRFMode
                        );
                        if (curRFMode == 4) {
                            curRFMode = 2;
                        }

                        if (curRFMode != RFMode) {
                            if (RFMode == 2) {
                                // For mode 2, OEM setting 0x4F decides the raw value: an exact
                                // match with the listed constant writes 4, otherwise 2. For
                                // example, with current mode 1, request 2 and a matching register,
                                // 4 is written, and RF_GetRFMode later reports 2.
                                int regRFMode = this.protocol.getOemSetting2(0x4F);
                                SledLog.log(
                                        0, true, TAG, "regRFMode = " + regRFMode + " ,RFMode = " + RFMode
                                );
                                if (regRFMode == -2146041330) {
                                    newRFMode = 4;
                                    SledLog.log(
                                            0, true, TAG, "chRFMode = " + newRFMode
                                    );
                                } else {
                                    newRFMode = RFMode;
                                }
                            } else {
                                newRFMode = RFMode;
                            }
                        } else {
                            return 0;
                        }
                        result = this.protocol.setOemSetting2(24, Integer.toString(newRFMode));
                    } else {
                        SledLog.log(
                                0, true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.PR_ASK_3"
                        );
                        result = -3;
                    }
                    break;
                case 2:
                    if (RFMode <= 4 && RFMode >= 0) {
                        // Version 2 always writes, translating 0..4 to raw 13, 5, 7, 11 or 255;
                        // there is no compare-before-write as on version 1.
                        switch(RFMode) {
                            case 0:
                                newRFMode = 13;
                                break;
                            case 1:
                                newRFMode = 5;
                                break;
                            case 2:
                                newRFMode = 7;
                                break;
                            case 3:
                                newRFMode = 11;
                                break;
                            case 4:
                                String RFVer = Integer.toString(this.protocol.getRegSetting(22));
                                SledLog.log(
                                        3, true, TAG, "RF mode is selected Autoset, RFID version = " + RFVer
                                );

                                // Autoset needs an RFID version of at least 205230904. For
                                // example, 205230903 keeps raw 5, which RF_GetRFMode reads back as
                                // 1.
                                if (ByteUtil2.strToInt2(RFVer) >= 205230904) {
                                    newRFMode = 255;
                                } else {
                                    SledLog.log(
                                            3, true, TAG, RFVer + " version is not supported"
                                    );
                                }
                                break;
                        }

                        result = this.protocol.setOemSetting(24, Integer.toString(newRFMode));
                    } else {
                        SledLog.log(
                                0, true, TAG, "RFmode range = SDConsts.RFMode.DSB_ASK_1 ~ SDConsts.RFMode.AUTO_SET"
                        );
                        result = -3;
                    }
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetRFExpansionMode() {
        // Version 2 only: OEM setting 90. Version 1 answers -36.
        SledLog.log(
                3, true, TAG, "RF_GetRFExpansionMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = -36;
                    break;
                case 2:
                    result = this.protocol.getOemSetting(90);
                    break;
                default:
                    result = -1;
            }

            return result;
        }
    }

    @Override
    public int RF_SetRFExpansionMode(int ExpansionMode) {
        // Version 2 writes OEM setting 0x5a, which is 90, the setting the getter reads. The value
        // has no range check.
        SledLog.log(
                3, true, TAG, "RF_SetRFExpansionMode"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = -36;
                    break;
                case 2:
                    result = this.protocol.setOemSetting(0x5a, Integer.toString(ExpansionMode));
                    break;
                default:
                    result = -1;
            }

            return result;
        }
    }

    @Override
    public int RF_GetSingulationControl() {
        // Reads register 33 through the version-specific getter; an unknown version leaves -1.
        SledLog.log(
                3, true, TAG, "RF_GetSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(33);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(33);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetMinSingulationControl() {
        // Reads register 0x1a (26) through the version-specific getter.
        SledLog.log(
                3, true, TAG, "RF_GetMinSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x1a);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(0x1a);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_GetMaxSingulationControl() {
        // Reads register 0x1c (28) through the version-specific getter.
        SledLog.log(
                3, true, TAG, "RF_GetMaxSingulationControl"
        );

        if (!this.BT_IsEnabled()) {
            return -15;
        } else if (!this.isBTConnected()) {
            return -5;
        } else if (!this.checkCondition()) {
            return -7;
        } else if (isCommandBlocked()) {
            return -4;
        } else if (isOtherCommandRunning()) {
            return -4;
        } else if (checkHotswapState()) {
            return -37;
        } else {
            int result = -1;
            switch(this.protocol.getProtocolVersion()) {
                case 1:
                    result = this.protocol.getRegSetting2(0x1c);
                    break;
                case 2:
                    result = this.protocol.getRegSetting(0x1c);
                    break;
            }

            return result;
        }
    }

    @Override
    public int RF_SetSingulationControl(int min, int mid, int max) {
        SledLog.log(
                3, true, TAG, "RF_SetSingulationControl"
        );

        // a max of 0 stands for the highest singulation value
        int checkMax = max;
        if (max == 0) {
            checkMax = 0xf;
        }

        // All three values must lie in 0..15, with min >= mid and both at most checkMax. For
        // example, (8, 4, 0) passes because checkMax becomes 15, while (4, 8, 12) fails because
        // min is below mid; a failure returns -3 before any guard.
        if (min >= mid && min <= checkMax && min >= 0 &&
                min <= 15 && mid <= checkMax && mid <= 15 &&
                mid >= 0 && max <= 15 && max >= 0) {
            if (!this.BT_IsEnabled()) {
                return -15;
            } else if (!this.isBTConnected()) {
                return -5;
            } else if (!this.checkCondition()) {
                return -7;
            } else if (isCommandBlocked()) {
                return -4;
            } else if (isOtherCommandRunning()) {
                return -4;
            } else if (checkHotswapState()) {
                return -37;
            } else {
                int result = -1;
                switch(this.protocol.getProtocolVersion()) {
                    case 1:
                        // Version 1 repeats the test with max itself raised from 0 to 15, so a 0
                        // goes out as 15.
                        if (max == 0) {
                            max = 15;
                        }

                        if (min >= mid && min <= max && min >= 0 && min <= 15 &&
                                mid <= max && mid <= 15 && mid >= 0 &&
                                max <= 15 && max >= 0) {
                            result = this.protocol.indySetRegSetting(0x21, Integer.toString(min), Integer.toString(mid), Integer.toString(max), "0");
                        } else {
                            SledLog.log(
                                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
                            );
                            result = -3;
                        }
                        break;
                    case 2:
                        // Version 2 sends checkMax, so a max of 0 also goes out as 15.
                        if (min >= 0 && min <= 15) {
                            result = this.protocol.setRegSetting(0x21, Integer.toString(min), Integer.toString(mid), Integer.toString(checkMax), "0");
                        } else {
                            SledLog.log(
                                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
                            );
                            result = -3;
                        }
                }

                return result;
            }
        } else {
            SledLog.log(
                    0, true, TAG, "RFSingulation range = SDConsts.RFSingulation.MIN_SINGULATION ~ SDConsts.RFSingulation.MAX_SINGULATION"
            );
            return -3;
        }
    }

	/**
	 * @brief reset RFConfig to factory default.
	 */
	@Override
	public int RF_ResetConfigToFactoryDefaults()
	{
		// Restores the RF configuration to defaults. It returns 0 only when one of the reset calls
		// reports true; otherwise -1, including for unknown versions.
		SledLog.log(Log.DEBUG, true, TAG, "RF_ResetConfigToFactoryDefaults");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		// Starts at -1, so a failed reset or an unknown version reports -1.
		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			if (protocol.setSettingsDefault())
			{
				ret = 0;
				break;
			}
			// on failure, fall through to the second reset
		case 2:
			if (protocol.setSettingsDefault2()) ret = 0;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get operating tag focus of RF scanner.
	 */
	@Override
	public int RF_GetTagFocus()
	{
		// Logs nothing on entry. Version 2 reads OEM setting 91; version 1 answers -36 and other
		// versions -1.
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			ret = -36;
			break;
		case 2:
			ret = protocol.getOemSetting(91);
			break;
		default:
			break;
		}
		
		return ret;
	}

	/**
	 * @brief set operating tag focus of RF scanner.
	 * @param[in] status: tag focus value.
	 */
	@Override
	public int RF_SetTagFocus(int status)
	{
		// Only 0 or 1 pass, checked before the guards; version 2 writes OEM setting 91.
		if ((status != 0) && (status != 1))
		{
			SledLog.log(0, true, TAG, "Tag Focus value must set 0 or 1");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			ret = -36;
			break;
		case 2:
			ret = protocol.setOemSetting(91, Integer.toString(status));
			break;
		default:
			break;
		}

		return ret;
	}
	
	/**
	 * @brief get RF region code of RF scanner.
	 */
	@Override
	public int RF_GetRegion()
	{
		// Reads the region index from OEM setting 11 through the version-specific getter; it is
		// the same value that RF_checkRegionISO and RF_GetDefaultChannels compare with.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetRegion");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			ret = protocol.getOemSetting2(11);
			break;
			
		case 2:
			ret = protocol.getOemSetting(11);
			break;
			
		default:
			break;
		}
		
		return ret;
	}

	/**
	 * @brief set RF region code of RF scanner.
	 * @param[in] region: RF region code.
	 */
	@Override
	public int RF_SetRegion(int region)
	{
		// Region 0..39, checked before the guards. Here version 1 pairs mapCommandError with
		// setOemSetting2, and version 2 pairs mapCommandErrorE710 with setOemSetting. A nonzero
		// check result returns -1 without writing the region.
		SledLog.log(Log.DEBUG, true, TAG, "RF_SetRegion");
		if ((region > 39) || (region < 0))
		{
			SledLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			if (0 != mapCommandError(region))
				ret = -1;
			else
				ret = protocol.setOemSetting2(11, Integer.toString(region));
			break;
			
		case 2:
			if (0 != mapCommandErrorE710(region))
				ret = -1;
			else
			{
				// extra step for region 32 (CHILE)
				if (region == 32){
					// The packet step's result is not used; the region write below runs whatever
					// it returned.
					buildCommandPacket(region);
				}
				ret = protocol.setOemSetting(11, Integer.toString(region));
			}
			break;
			
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get available RF Region at this device
	 */
	@Override
	public String RF_GetAvailableRegionAtThisDevice()
	{
		// Error codes come back as decimal strings. Otherwise the sled serial from command 9 is
		// matched against groups of model tags in a fixed order, and the first matching group
		// decides the region list returned. No match, a null serial or an unknown version gives
		// the UNKNOWN entry.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetAvailableRegionAtThisDevice");
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		if (false == isBTConnected())
			return String.valueOf(-5);
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String recvData = null;
		switch(protocol.getProtocolVersion())
		{
		case 1:
			recvData = processSDCmdString((byte) 9);
			if(recvData != null)
			{
				// Order matters: a group is tested only if no earlier group matched. That is why
				// the CL test sits inside the C branch and picks CHILE over CHINA.
				if (recvData.contains("RFR900J1") || recvData.contains("RFR900SJ1") || recvData.contains("RFR971J1") || recvData.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if (recvData.contains("RFR900J2") || recvData.contains("RFR900SJ2") ||recvData.contains("RFR971J2") || recvData.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if (recvData.contains("RFR900W") || recvData.contains("RFR900SW") || recvData.contains("RFR971W") || recvData.contains("RFR971SW"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if (recvData.contains("RFR900C") || recvData.contains("RFR900SC") || recvData.contains("RFR971C") || recvData.contains("RFR971SC"))
				{
					if (recvData.contains("RFR900CL") || recvData.contains("RFR900SCL"))
						return "RFRegion:CHILE=32;";
					else
						return "RFRegion:CHINA=7;";
				}
				else if (recvData.contains("RFR900DZ") || recvData.contains("RFR900SDZ") || recvData.contains("RFR971DZ") || recvData.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if (recvData.contains("RFR900MA") || recvData.contains("RFR900SMA") || recvData.contains("RFR971MA") || recvData.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if (recvData.contains("RFR900EG") ||  recvData.contains("RFR900SEG") || recvData.contains("RFR971EG") ||  recvData.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if (recvData.contains("RFR900IL") ||  recvData.contains("RFR900SIL") || recvData.contains("RFR971IL") ||  recvData.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if ((recvData.contains("RFR900N")) || (recvData.contains("RFR900SN")) || (recvData.contains("RFR971N")) || (recvData.contains("RFR971SN")))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;PARAGUAY=39";
				}
			}
			break;
			
		// Version 2 uses the E710 serial query and its own tag set. One W-tagged serial is kept
		// out of the W group and listed with the N group, which on this version also offers
		// ETSI_UPPER=38.
		case 2:
			recvData = processSDCmdStringE710((byte) 9);
			if(recvData != null)
			{
				if (recvData.contains("RFR901J1") || recvData.contains("RFR901SJ1") || recvData.contains("RFR971J1") || recvData.contains("RFR971SJ1"))
				{
					return "RFRegion:JAPAN_1=13;";
				}
				else if (recvData.contains("RFR901J2") || recvData.contains("RFR901SJ2") ||recvData.contains("RFR971J2") || recvData.contains("RFR971SJ2"))
				{
					return "RFRegion:JAPAN_2=14;";
				}
				else if ((recvData.contains("RFR901W") || recvData.contains("RFR901SW") || recvData.contains("RFR971W") || recvData.contains("RFR971SW"))
						&& !recvData.contains("RFR901WLAUNBA011"))
				{
					return "RFRegion:ETSI=1;INDIA=9;IRAN=11;JORDAN=15;RUSSIA=29;CAMBODIA=36;MYANMAR=37;";
				}
				else if (recvData.contains("RFR901C") || recvData.contains("RFR901SC") || recvData.contains("RFR971C") || recvData.contains("RFR971SC"))
				{
					if (recvData.contains("RFR901CL") || recvData.contains("RFR901SCL"))
						return "RFRegion:CHILE=32;";
					else
						return "RFRegion:CHINA=7;";
				}
				else if (recvData.contains("RFR901DZ") || recvData.contains("RFR901SDZ") || recvData.contains("RFR971DZ") || recvData.contains("RFR971SDZ"))
				{
					return "RFRegion:ALGERIA=30;";
				}
				else if (recvData.contains("RFR901MA") || recvData.contains("RFR901SMA") || recvData.contains("RFR971MA") || recvData.contains("RFR971SMA"))
				{
					return "RFRegion:MOROCCO=17;";
				}
				else if (recvData.contains("RFR901EG") ||  recvData.contains("RFR901SEG") || recvData.contains("RFR971EG") ||  recvData.contains("RFR971SEG"))
				{
					return "RFRegion:EGYPT=31;";
				}
				else if (recvData.contains("RFR900IL") ||  recvData.contains("RFR900SIL") || recvData.contains("RFR971IL") ||  recvData.contains("RFR971SIL"))
				{
					return "RFRegion:ISRAEL=12;";
				}
				else if ((recvData.contains("RFR901N")) || (recvData.contains("RFR901SN")) || (recvData.contains("RFR901WLAUNBA011"))
						|| (recvData.contains("RFR971N")) || (recvData.contains("RFR971SN")))
				{
					return "RFRegion:KOREA=0;FCC=2;AUSTRALIA=3;BANGLADESH=4;BRAZIL=5;BRUNEI=6;HONGKONG=8;INDONESIA=10;MALAYSIA=16;NEW_ZEALAND=18;PAKISTAN=19;PERU=20;PHILIPPINES=21;SINGAPORE=22;SOUTH_AFRICA=23;TAIWAN=24;THAILAND=25;URUGUAY=26;VENEZUELA=27;VIETNAM=28;GUATEMALA=33;MACAO=34;NICARAGUA=35;ETSI_UPPER=38;PARAGUAY=39";
				}
			}
			break;
			
		default:
			break;
		}
		
		return "RFRegion:UNKNOWN=-1;";
	}
	
	/**
	 * @brief get library version of RFID module.
	 */
	@Override
	public String RF_GetLibVersion()
	{
		// Error codes come back as strings, except that a missing connection yields the word
		// Error. Version 1 reads setting 21 through getSettingString and version 2 through
		// getSetting; unknown versions give null.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetLibVersion");
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		if (false == isBTConnected())
			return "Error";
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String ret = null;
		switch(protocol.getProtocolVersion()) 
		{
		case 1:
			ret = protocol.getSettingString(21); 
			break;
		case 2:
			ret = protocol.getSetting(21);
			break;
		default:
			break;
		}
		
		return ret;	
	}
	
	/**
	 * @brief get tracking state 
	 * @return 0 : Off, 1: On
	 */
	@Override
	public int RF_GetRssiTrackingState()
	{
		// Version 1 issues the text read and then reads again with getSetting, using only the
		// second result. A null or empty reply gives -1; any other reply is parsed.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetRssiTrackingState");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		String ret = null;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				protocol.getSettingString(17);
				ret = protocol.getSetting(17);
				break;
			case 2:
				ret = protocol.getSetting(17);
				break;
			default:
				break;
		}
		
		if(ret == null || "".equals(ret))
	    {
			return -1;
	    }
		else
		{
			return ByteUtil2.strToInt2(ret);
		}
	}
	
	/**
	 * @brief set tracking state 
	 * @param[in] state  
	 *                  0 : RFRssi.OFF	
	 *                  1 : RFRssi.ON
	 */
	@Override
	public int RF_SetRssiTrackingState(int state)
	{
		// Accepts 0 or 1 only. Version 1 writes setting 17 through setSetting2 and version 2
		// through setSetting.
		SledLog.log(Log.DEBUG, true, TAG, "RF_SetRssiTrackingState");
		if(!(state >= 0 && state <= 1))
		{
			SledLog.log(0, true, TAG, "RFRssi range = SDConsts.RFRssi.ON or SDConsts.RFRssi.OFF");
			return -3;	
		}
		
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.setSetting2(17, Integer.toString(state));
				break;
			case 2:
				ret = protocol.setSetting(17, Integer.toString(state));
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get session value of RF scanner.
	 */
	@Override
	public int RF_GetSession()
	{
		// Version 1 parses setting 38 from text, with an empty reply giving -1; version 2 reads
		// register 38 as an int.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetSession");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				String ret = protocol.getSettingString(38);
				if("".equals(ret))
			    {
					return -1;
			    }
				return ByteUtil2.strToInt2(ret);
			case 2:
				return protocol.getRegSetting(38);
			default:
				return -1;
		}
	}

	/**
	 * @brief set session value of RF scanner.
	 */
	@Override
	public int RF_SetSession(int session)
	{
		// Session 0..3, else -3. Version 2 writes register 38 with null extra fields.
		SledLog.log(Log.DEBUG, true, TAG, "RF_SetSession");
		if ((session > 3) || (session < 0))
		{
			SledLog.log(0, true, TAG, "RFSession range = SDConsts.RFSession.SESSION_S0 ~ SDConsts.RFSession.SESSION_S3");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.setSetting2(38, Integer.toString(session));
				break;
			case 2:
				String strSession = Integer.toString(session);
				ret = protocol.setRegSetting(38, strSession, null, null, null);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get toggle value of RF scanner.
	 */
	@Override
	public int RF_GetToggle()
	{
		// Reads register 40 through the version-specific getter; unknown versions leave -1.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetToggle");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.getRegSetting2(40);
				break;
			case 2:
				ret = protocol.getRegSetting(40);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set toggle value of RF scanner.
	 */
	@Override
	public int RF_SetToggle(int toggle)
	{
		// Accepts 0 or 1 only; both versions write register 40 with a trailing 0 field.
		SledLog.log(Log.DEBUG, true, TAG, "RF_SetToggle");
		if ((toggle > 1) || (toggle < 0))
		{
			SledLog.log(0, true, TAG, "RFToggle range = SDConsts.RFToggle.ON or SDConsts.RFToggle.OFF");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.indySetRegSetting(40, Integer.toString(toggle), null, null, "0");
				break;
			case 2:
				String strToggle = Integer.toString(toggle);		// Toggle
				ret = protocol.setRegSetting(40, strToggle, null, null, "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief remove filter for RF scanner.
	 */
	@Override
	public int RF_RemoveSelection()
	{
		// Clears the selection by writing register 27 with 0 in its first, third and fourth fields
		// and null in the second.
		SledLog.log(Log.DEBUG, true, TAG, "RF_RemoveSelection");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.indySetRegSetting(27, "0", null, "0", "0");
				break;
			case 2:
				ret = protocol.setRegSetting(27, "0", null, "0", "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set filter for RF scanner.
	 * @param[in] selectionCriterias: selection criteria, 1 to 8 entries.
	 */
	@Override
	public int RF_SetSelection(SelectionCriterias selectionCriterias)
	{
		// The null test comes first in the condition, so a null argument returns -3 instead of
		// throwing on getCriteria(). Between 1 and 8 criteria are accepted, and register 37
		// receives them.
		SledLog.log(Log.DEBUG, true, TAG, "RF_SetSelection");
		if ((null == selectionCriterias) || 
			(selectionCriterias.getCriteria().size() < 1) || 
			(selectionCriterias.getCriteria().size() > 8))
		{
			SledLog.log(0, true, TAG, 
				"selectionCriteria is null or selectionCriteria's size < SelectionCriterias.CRITERIA_MIN_COUNT or size > SelectionCriterias.CRITERIA_MAX_COUNT");
			return -3; 
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.setRegSelSetting2(37, selectionCriterias);
				break;
			case 2:
				ret = this.protocol.setRegSelSetting(37, selectionCriterias);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get filter mask for RF scanner.
	 */
	@Override
	public SelectionCriterias RF_GetSelection()
	{
		// Any guard failure or unknown version gives null. Version 1 reads with querySelection and
		// version 2 with getSelection, both on 30.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetSelection");
		if (false == BT_IsEnabled())
			return null;
		
		if (false == isBTConnected())
			return null;
		
		if (false == checkCondition())
			return null;
		
		if(isCommandBlocked())
			return null;
		
		if(isOtherCommandRunning())
			return null;

		if (checkHotswapState())
			return null;

		SelectionCriterias ret = null;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.querySelection(30);
				break;
			case 2:
				ret = protocol.getSelection(30);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief reboot RFID module
	 */
	@Override
	public int RF_ModuleReboot()
	{
		// The reboot is issued through the version-specific register getter on 36, and that call's
		// return value is the result.
		SledLog.log(Log.DEBUG, true, TAG, "RF_ModuleReboot");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.getRegSetting2(36);
				break;
			case 2:
				ret = protocol.getRegSetting(36);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get dwell time of RF scanner.
	 */
	@Override
	public int RF_GetDwelltime()
	{
		// Reads register 19 through the version-specific getter.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetDwelltime");
		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = protocol.getRegSetting2(19);
				break;
			case 2:
				ret = protocol.getRegSetting(19);
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set dwell time of RF scanner.
	 * @param[in] dwell: dwell time, 50 to 400.
	 */
	@Override
	public int RF_SetDwelltime(int dwell)
	{
		// Dwell must be 50..400, else -3; both versions write register 19 with a trailing 0.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetDwelltime");
		if ((dwell < 50) || (dwell > 400))
		{
			SledLog.log(0, true, TAG, "RFDwell range = SDConsts.RFDwell.MIN_DWELL ~ SDConsts.RFDwell.MAX_DWELL");
			return -3;
		}

		if (false == BT_IsEnabled())
			return -15;
		
		if (false == isBTConnected())
			return -5;
		
		if (false == checkCondition())
			return -7;
		
		if(isCommandBlocked())
			return -4;
		
		if(isOtherCommandRunning())
			return -4;

		if (checkHotswapState())
			return -37;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = this.protocol.indySetRegSetting(19, Integer.toString(dwell), null, null, "0");
				break;
			case 2:
				ret = this.protocol.setRegSetting(19, Integer.toString(dwell), null, null, "0");
				break;
			default:
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief get version of RFID module.
	 */
	@Override
	public String RF_GetRFIDVersion()
	{
		// Register 22 returned as decimal text. A missing connection gives Error, other guard
		// failures their code as text, and an unknown version Error.
		SledLog.log(Log.DEBUG, true, TAG, "RF_GetRFIDVersion");
		if (false == BT_IsEnabled())
			return String.valueOf(-15);
		
		if (false == isBTConnected())
			return "Error";
		
		if (false == checkCondition())
			return String.valueOf(-7);
		
		if(isCommandBlocked())
			return String.valueOf(-4);
		
		if(isOtherCommandRunning())
			return String.valueOf(-4);

		if (checkHotswapState())
			return String.valueOf(-37);

		String ret = null;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = Integer.toString(this.protocol.getRegSetting2(22));
				break;
			case 2:
				ret = Integer.toString(this.protocol.getRegSetting(22));
				break;
			default:
				ret = "Error";
				break;
		}
		
		return ret;
	}
	
	/**
	 * @brief set RFID firmware
	 * @param[in] path : RFID firmware file path
	 */
	@Override
	public int RF_UpdateRFIDFirmware(String path)
	{
		// Needs charge state exactly 1. Any other answer, including a negative guard code from
		// SD_GetChargeState itself, returns -14. There is no hotswap check, and the path is tested
		// for null only after the connection checks.
		SledLog.log(Log.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");
		if (false == BT_IsEnabled())
			return -15;

		if (false == isBTConnected())
			return -5;

		if (path == null)
			return -3;

		if (false == checkCondition())
			return -7;

		if(isCommandBlocked())
			return -4;

		if(isOtherCommandRunning())
			return -4;
		
		if (SD_GetChargeState() != 1)
			return -14;

		int ret = -1;
		switch(protocol.getProtocolVersion()) 
		{
			case 1:
				ret = this.protocol.upgradeIndyFirmwareFile(path);
				break;
			case 2:
				ret = this.protocol.updateIndyFirmwareE710File(path);
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * @brief set RFID firmware
	 * @param[in] uri : content Uri of the RFID firmware file
	 */
	@Override
	public  int RF_UpdateRFIDFirmware(Uri uri)
	{
		// Same rules as the path form; version 1 uses upgradeIndyFirmwareUri and version 2
		// updateIndyFirmwareE710Uri.
		SledLog.log(Log.DEBUG, true, TAG, "RF_UpdateRFIDFirmware");
		if (false == BT_IsEnabled())
			return -15;

		if (false == isBTConnected())
			return -5;

		if (uri == null || uri.toString() == null)
			return -3;

		if (false == checkCondition())
			return -7;

		if(isCommandBlocked())
			return -4;

		if(isOtherCommandRunning())
			return -4;
		
		if (SD_GetChargeState() != 1)
			return -14;

		int ret = -1;
		switch(protocol.getProtocolVersion())
		{
			case 1:
				ret = this.protocol.upgradeIndyFirmwareUri(uri);
				break;
			case 2:
				ret = this.protocol.updateIndyFirmwareE710Uri(uri);
				break;
			default:
				break;
		}

		return ret;
	}
		
	
	@Override
	public int RF_GetInventorySessionTarget() {
		// Version 1 parses setting 25 from text, with an empty reply giving -1; version 2 reads
		// register 25.
		SledLog.log(3, true, TAG, "RF_GetInventorySessionTarget");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		switch(protocol.getProtocolVersion()){
		case 1:
			String value = protocol.getSettingString(25);
			if("".equals(value)){
				return -1;
			}else{
				return ByteUtil2.strToInt2(value);
			}
		case 2:
			return protocol.getRegSetting(25);
		default:
			return -1;
		}		 
	}
	
	@Override
	public int RF_SetInventorySessionTarget(int gen_InvSession_Target) {
		// Target 0..1, else -3. Version 1 writes setting 25 through setSetting2, version 2 through
		// setRegSetting.
		SledLog.log(3, true, TAG, "RF_SetInventorySessionTarget");
		if(gen_InvSession_Target>1 || gen_InvSession_Target<0){
			SledLog.log(0, true, TAG, "RFInvSessionTarget range = SDConsts.RFInvSessionTarget.TARGET_A ~ SDConsts.RFInvSessionTarget.TARGET_B");
			return -3;
		}
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
					
		 switch(protocol.getProtocolVersion()){
		 case 1:
			 return protocol.setSetting2(25, Integer.toString(gen_InvSession_Target));
		 case 2:
			 return protocol.setRegSetting(25, Integer.toString(gen_InvSession_Target), null, null, null);
		 default:
			 return -1;
		 }
	}
	
	@Override
	public int RF_GetSelectionFlag() {
		// Setting 39: parsed text on version 1, a register read on version 2.
		SledLog.log(3, true, TAG, "RF_GetSelectionFlag");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		switch(protocol.getProtocolVersion()){
		case 1:
			String value = protocol.getSettingString(39);
			if("".equals(value)){
				return -1;
			}else{
				return ByteUtil2.strToInt2(value);
			}
		case 2:
			return protocol.getRegSetting(39);
		default:
			return -1;
		}		
	}
	
	@Override
	public int RF_SetSelectionFlag(int gen_Selection) {
		// Flag 1..3, else -3, so 0 is rejected; the value is written to setting 39.
		SledLog.log(3, true, TAG, "RF_SetSelectionFlag");
		if(gen_Selection>3 || gen_Selection<1){
			SledLog.log(0, true, TAG, "RFSelectionType range = SDConsts.RFSelectionFlag.ALL ~ SDConsts.RFSelectionFlag.ASSERTED");
			return -3;
		}
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
			
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.setSetting2(39, Integer.toString(gen_Selection));
		case 2:
			return protocol.setRegSetting(39, Integer.toString(gen_Selection), null, null, null);
		default:
			return -1;
		}
	}

	@Override
	public int RF_PerformInventory(boolean powerSafe, boolean disableParking,
			boolean disableHopping) {

		// Convenience form with EPC decoding off.
		SledLog.log(3, true, TAG, "RF_PerformInventory");
		return RF_PerformInventory(powerSafe, disableParking, disableHopping, false);
		
	}
	
	@Override
	public int RF_PerformInventory(boolean powerSafe, boolean disableParking,
			boolean disableHopping, boolean runEPCDecoding) {

		// Starts an inventory. After the guard chain, isRFIDMode must hold, else -6.
		// epcDecodeEnabled is set on the shared protocol before the version branch, so it stays in
		// force for later reads until another call changes it.
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithEPCDecoder");
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.epcDecodeEnabled=runEPCDecoding;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				// A battery reading of 7 or less returns -12; a negative error code from the
				// battery command also meets this test.
				if(processSDCmd((byte) 1)<=7)
					return -12;
				// The scan-settings helper is created on first use and reset on later starts.
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				
				// Version 1 enables selection with mode 18 and turns post-match off, then starts
				// with all four trailing variant flags false.
				if(!protocol.enableSelectionForInventory(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, false,  false, false);
				
		
			case 2:
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				
				// Version 2 enables selection with mode 18 and turns fast mode off before
				// starting; if either step fails, the call returns -1.
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, false, false, false);
	
				
			
		}
		return -1;

	}
	
	@Override
	public int RF_PerformInventoryWithRssiLimitation(boolean powerSafe,
			boolean disableParking, boolean disableHopping, int rssi) {
		// Same preparation as RF_PerformInventory with EPC decoding off, but rssi is passed to the
		// start call, and applyPostMatch and enableFast are skipped.
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithRssiLimitation");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.epcDecodeEnabled=false;
		switch(protocol.getProtocolVersion()){
		case 1:
			if(processSDCmd((byte) 1)<=7)
				return -12;
			if(helper==null)
				helper=new ScanSettings2();
			else 
				helper.reset();
			if(!protocol.enableSelectionForInventory(disableParking, 18))
				return -1;
			return protocol.indyInventoryRssi(powerSafe,disableHopping, rssi);
	
		
		case 2:
			if(processSDCmdE710((byte) 1)<=7)
				return -12;
			if(helper==null)
				helper=new ScanSettings2();
			else 
				helper.reset();
			if(!protocol.enableSelection(disableParking, 18))
				return -1;
			return protocol.startInventory(powerSafe,disableHopping, rssi);
			
		}
		return -1;
	}
	
	@Override
	public int RF_PerformInventoryWithPhaseFreq(boolean powerSafe,
			boolean disableParking, boolean disableHopping) {
		// Same preparation as RF_PerformInventory; the last two variant flags are true on both
		// versions.
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithPhaseFreq");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.epcDecodeEnabled=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				
				if(!protocol.enableSelectionForInventory(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, false,  true, true);
				
		
			case 2:
				
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, false, true, true);
	
							
		}
		return -1;
	}


	@Override
	public int RF_PerformInventoryWithLocating(boolean powerSafe,
			boolean disableParking, boolean disableHopping) {
		// Same preparation as RF_PerformInventory; only the fourth variant flag is true.
		SledLog.log(3, true, TAG, "RF_PerformInventoryWithLocating");
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.epcDecodeEnabled=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				
				if(!protocol.enableSelectionForInventory(disableParking, 18))
					return -1;
				protocol.applyPostMatch(false);					
				return protocol.indyInventoryWithFlags(powerSafe,disableHopping, false, true,  false, false);
				
		
			case 2:
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				if(helper==null)
					helper=new ScanSettings2();
				else 
					helper.reset();
				if(!protocol.enableSelection(disableParking, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(powerSafe, disableHopping, false, true, false, false);
					
			
			
		}
		return -1;
	}
	
	@Override
	public int RF_PerformInventoryForLocating(String uid) {
		// uid must be non-empty, of even length and at most 64 characters. For example, a
		// 24-character uid gives a selection bit length of 96, four bits per character. The start
		// flags are fixed here, not taken from the caller.
		SledLog.log(3, true, TAG, "RF_PerformInventoryForLocating");
		if(uid == null || uid.length() == 0 || uid.length() % 2 != 0 || uid.length()>64) 
			return -3;
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		if(!isRFIDMode())
			return -6;
		
		protocol.epcDecodeEnabled=false;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(processSDCmd((byte) 1)<=7)
					return -12;
				//sync settings		
				int result = syncSettings(true);
				// syncSettings writes overrides as it goes, so a failure part way leaves the
				// earlier overrides applied, and the call returns -1 here.
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 1 = "+result);
					return -1;
				}
				//set selection
				SelectionCriterias sc = new SelectionCriterias();
				result = sc.makeCriteria(1, uid, 4, uid.length()*4, 0);
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 2 = "+result);
					return -1;
				}
				// RF_SetSelection runs its own guard chain and writes register 37; any nonzero
				// result returns -1.
				result = RF_SetSelection(sc);
				if(result!=0){
					SledLog.log(0, true, TAG, "Error reason 3 = "+result);
					return -1;
				}	
				if(!protocol.enableSelectionForInventory(true, 18))
					return -1;
				protocol.applyPostMatch(false);					
				// No restore happens here; RF_StopInventory writes the saved settings back while
				// the helper reports a pending result.
				return protocol.indyInventoryWithFlags(false,true, true, false,  false, false);	
		
			case 2:
				
				// Version 2 skips the settings backup and the helper reset and goes straight to
				// the selection.
				if(processSDCmdE710((byte) 1)<=7)
					return -12;
				//set selection
				SelectionCriterias scE900 = new SelectionCriterias();
				int resultE900 = scE900.makeCriteria(1, uid, 4, uid.length()*4, 0);
				if(resultE900!=0){
					SledLog.log(0, true, TAG, "Error reason 2 = "+resultE900);
					return -1;
				}
				resultE900 = RF_SetSelection(scE900);
				if(resultE900!=0){
					SledLog.log(0, true, TAG, "Error reason 3 = "+resultE900);
					return -1;
				}	
				if(!protocol.enableSelection(true, 18))
					return -1;
				if(!protocol.enableFast(false))
					return -1;
				return protocol.startInventoryWithFlags(false, true, true, false, false, false);
			
		}
		return -1;
	}
	
	@Override
	public int RF_StopInventory() {
		// Uses a shorter check set and returns -1 for every failure. On version 1, a successful
		// stop writes back the settings saved by RF_PerformInventoryForLocating when the helper
		// has a pending result; that restore's own result is not reported.
		SledLog.log(3, true, TAG, "RF_StopInventory");
		if(!BT_IsEnabled() ||
			(!isReaderAvailable()) ||
			(!isBTObjectAvailable()) ||
			(!isBTConnected())) return -1;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			int result = protocol.indyStop();
			if(result==0 && helper != null){
				if(helper.isResultPending())
					syncSettings(false); //result ignored
			}
			return result;
		case 2:
			return protocol.stopInventory();
		}
		return -1;
	}
	
	@Override
	public int RF_BlockWrite(int memory, int startAddr, String inData,
			String accessPass) {
		// Memory bank 0..3 and an 8-character access password are validated before any Bluetooth
		// state.
		SledLog.log(3, true, TAG, "RF_BlockWrite");

		if(checkMemType(memory) == -3) return -3;
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
 
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockWrite(memory, startAddr, inData, accessPass);
		case 2:
			return protocol.blockWrite(memory, startAddr, inData, accessPass);
		}
		
		return -1; 

	}

	@Override
	public int RF_BlockPermalock(int memory, int startAddr, int numWords,
			String accessPass) {
		// Only the password is validated here, with no memory-bank check; the fixed first argument
		// 3 goes to the version-specific permalock call.
		SledLog.log(3, true, TAG, "RF_BlockPermalock");

		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;
		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockPermaLock(3, memory, startAddr, numWords, accessPass);
		case 2:
			return protocol.blockPermaLock(3, memory, startAddr, numWords, accessPass);
		}
		
		return -1; 
		
	}

	@Override
	public int RF_BlockErase(int memory, int startAddr, int numWords,
			String accessPass) {
		// Bank and password are validated before the guards; the erase goes to the
		// version-specific call with the same arguments.
		SledLog.log(3, true, TAG, "RF_BlockErase");

		if(checkMemType(memory) == -3) return -3;
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		switch(protocol.getProtocolVersion()){
		case 1:
			return protocol.indyBlockErase(memory, startAddr, numWords, accessPass);
		case 2:
			return protocol.blockErase(memory, startAddr, numWords, accessPass);
		}

		return -1; 
	}
	
	@Override
	public int RF_KILL(String killPass, String accessPass,
			boolean disableTagParking) {
		// Both passwords must be exactly 8 characters. Version 1 prepares selection with
		// enableSelection2 and version 2 with enableSelection, both with mode 10; a false result
		// logs a hint and returns -1.
		SledLog.log(3, true, TAG, "RF_KILL");

		if(checkKillPassword(killPass)== -3) return -3;
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;			
		
		switch(protocol.getProtocolVersion()){
		case 1:
			if(!protocol.enableSelection2(disableTagParking, 10))
			{
				SledLog.log(0, true, TAG, "Please, Set selection");
				return -1;
			}
			return protocol.indyKill(killPass, accessPass);
		case 2:
			if(!protocol.enableSelection(disableTagParking, 10))
			{
				SledLog.log(0, true, TAG, "Please, Set selection");
				return -1;
			}
			
			return protocol.kill(killPass, accessPass);
		}
		return -1;
		
	}
	
	@Override
	public int RF_LOCK(String mask, String action, String accessPass,
			boolean disableTagParking) {
		// mask and action must each be exactly 4 characters, and the access password must be 8.
		SledLog.log(3, true, TAG, "RF_LOCK");

		if(mask== null || mask.length() != 4)
		{
			SledLog.log(0, true, TAG, "Mask error. Correct length = "+"SDConsts.LOCK_MASK_LENGTH");
			return -3;
		}
		if(action==null || action.length() != 4)
		{
			SledLog.log(0, true, TAG, "Action error. Correct length = "+"SDConsts.LOCK_ACTION_LENGTH");
			return -3;
		}
		
		if(checkAccessPassword(accessPass)== -3) return -3;
		
		if(!BT_IsEnabled())
			return -15;
		if(!isBTConnected()) 
			return -5;
		if(!checkCondition()) 
			return -7;
		if(isCommandBlocked()) 
			return -4;
		if(isOtherCommandRunning()) 
			return -4;
		if( checkHotswapState() ) 
			return -37;

		// Selection with mode 12 is enabled once for every version before the branch, and again
		// inside it, through enableSelection2 on version 1.
		if(!protocol.enableSelection(disableTagParking, 12)) return -1;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			if(!protocol.enableSelection2(disableTagParking, 12))
				return -1;
			return protocol.indyLock(mask, action, accessPass);
		case 2:
			int nMask = -1;
			int nAction = -1;
			if(!protocol.enableSelection(disableTagParking, 12))
				return -1;
			// Version 2 turns the text pair into two enum bytes. Each of five masks maps to nMask
			// 0..4, and the action picks nAction 0..3 from which of the mask's bits it sets; for
			// example, mask 00C0 with action 0080 gives nMask 1 and nAction 1. The masks 000C and
			// 0003 accept the same action strings as 0030.
			if(mask.equals("0300"))
			{
				nMask = 0;
				if(action.equals("0200"))
					nAction = 1;
				else if(action.equals("0300"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0100"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("00C0"))
			{
				nMask = 1;
				if(action.equals("0080"))
					nAction = 1;
				else if(action.equals("00C0"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0040"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("0030"))
			{
				nMask = 2;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("000C"))
			{
				nMask = 3;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else if(mask.equals("0003"))
			{
				nMask = 4;
				if(action.equals("0020"))
					nAction = 1;
				else if(action.equals("0030"))
					nAction = 3;
				else if(action.equals("0000"))
					nAction = 0;
				else if(action.equals("0010"))
					nAction = 2;
				else
				{
					SledLog.log(0, true, TAG, "Action Error");
					return -3;
				}
			}
			else
			{
				SledLog.log(0, true, TAG, "Lock mask Error");
				return -3;
			}
			
			SledLog.log(0, true, TAG, "maskEnum = "+nMask+" ,actionEnum = "+nAction);
			// Any other mask or action has already returned -3, so only mapped pairs reach the
			// lock call.
			return protocol.lock((byte) nMask, (byte) nAction, accessPass);
		default:
			return -1;
		}
	}
	
	@Override
	public int RF_PerformInventoryCustom(int memBank, int wordOffset,
			int wordCount, String accessPass, boolean disableTagParking) {
        // Bank and password are checked first. There is no isRFIDMode check here.
        SledLog.log(3, true, TAG, "RF_PerformInventoryCustom");

        if(checkMemType(memBank)==-3) return -3;
        if(checkAccessPassword(accessPass)==-3) return -3;

        if(!BT_IsEnabled())
            return -15;
        if(!isBTConnected())
            return -5;
        if(!checkCondition())
            return -7;
        if(isCommandBlocked())
            return -4;
        if(isOtherCommandRunning())
            return -4;
        if( checkHotswapState() )
            return -37;

        protocol.epcDecodeEnabled=false;

        switch(protocol.getProtocolVersion()){
            case 1:
                if(processSDCmd((byte) 1)<=7)
                    return -12;
                if(helper==null)
                    helper=new ScanSettings2();
                else
                    helper.reset();

                // Version 1 selects with enableCustomSelection mode 47 and then reads with
                // indyInventoryCustomRead.
                if(!protocol.enableCustomSelection(disableTagParking, 47))
                {
                    SledLog.log(0, true, TAG, "Please, Set selection");
                    return -1;
                }
                protocol.applyPostMatch(false);
                return protocol.indyInventoryCustomRead(memBank, wordOffset, wordCount, accessPass);


            case 2:

                if(processSDCmdE710((byte) 1)<=7)
                    return -12;
                if(helper==null) //get new helper
                    helper=new ScanSettings2();
                else
                    helper.reset();

                // Version 2 selects with mode 47; then enableCustom takes the same bank, window
                // and password before inventoryCustomRead starts.
                if(!protocol.enableSelection(disableTagParking, 47))
                {
                    SledLog.log(0, true, TAG, "Please, Set selection");
                    return -1;
                }
                if(!protocol.enableCustom(memBank, wordOffset, wordCount, accessPass))
                    return -1;

                return protocol.inventoryCustomRead(memBank, wordOffset, wordCount, accessPass);

        }

        return -1;

    }

	@Override
	public int RF_READ(int memory, int startAddr, int numberOfWords,
			String accessPass, boolean disableTagParking) {
        // Bank and password are validated before the guards; selection uses mode 13 before the
        // version-specific read.
        SledLog.log(3, true, TAG, "RF_READ");

        if(checkMemType(memory)==-3) return -3;
        if(checkAccessPassword(accessPass)==-3) return -3;

        if(!BT_IsEnabled())
            return -15;
        if(!isBTConnected())
            return -5;
        if(!checkCondition())
            return -7;
        if(isCommandBlocked())
            return -4;
        if(isOtherCommandRunning())
            return -4;
        if( checkHotswapState() )
            return -37;

        switch(protocol.getProtocolVersion()){
		case 1:
			if(!protocol.enableSelection2(disableTagParking, 13))
				return -1;
			return protocol.indyRead(memory, startAddr, numberOfWords, accessPass);
		case 2:
        if(!protocol.enableSelection(disableTagParking, 13))
            return -1;
			return protocol.read(memory, startAddr, numberOfWords, accessPass);
		default:
			return -1;
		}
	}

	/*************************/	
	/** Write               **/
	/*************************/	
	@Override
	public int RF_WRITE(int memType, int ptrPos, String ptrLen, String data, boolean lockMem) {			
		// The 8-character check is applied to data, so data must be exactly 8 characters. lockMem
		// is passed as the selection's first flag, and mode 14 is used for both selection and
		// write.
		SledLog.log(3, true, TAG, "RF_WRITE" );
		if (checkMemType(memType) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(data) == -3)
		{
			return -3;
		}
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;

		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection2(lockMem, 14) != true) {
					SledLog.log(3, true, TAG, "@RF_WRITE::enableSelection error" );
					return -1;
				}			
				return protocol.indyWrite(memType, ptrPos, ptrLen, data, 14);
			case 2:
				if(protocol.enableSelection(lockMem, 14) != true) {
					SledLog.log(3, true, TAG, "@@RF_WRITE::enableSelection error" );
					return -1;		
				}															
				return protocol.write(memType, ptrPos, ptrLen, data, 14);
		}
		return -1;
	}
	
	/*********************************/
	/**  BulkWrite                  **/
	/*********************************/
	@Override
	public int RF_BulkWrite(int trgtBank, String mask, int ptrPos,  
			String data, int dataLength, String matchTrgtTagData, String matchTagPassword, int matchTrgtTagBank, int matchTrgtTagStartPosition, int matchTrgtTagLength, String newTagID) {
		// The bank check applies to matchTrgtTagBank and the password check to matchTagPassword.
		// The other arguments go unchecked to writeWithMask with mode 81 on version 2; version 1
		// answers -36.
		SledLog.log(3, true, TAG, "RF_BulkWrite" );
		if (checkMemType(matchTrgtTagBank) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(matchTagPassword) == -3)
		{
			return -3;
		}
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return -36;				
			case 2:
				return protocol.writeWithMask(trgtBank, mask, ptrPos,  data, dataLength, matchTrgtTagData, matchTagPassword, matchTrgtTagBank, matchTrgtTagStartPosition, matchTrgtTagLength, newTagID, 81);	
		}
		return -1;
	}
	
	/*************************/
	/**Perform Inventory**/
	/*************************/
	
	@Override
	public int RF_PerformInventoryEncoding(boolean determineRfPower, boolean lockMem, boolean checkAp) {
		// Skips the blocked and running-command checks and clears protocol.stopped before the
		// branch. Version 2 only: a battery reading above 7 is needed, and determineRfPower and
		// checkAp become the first two start arguments.
		SledLog.log(3, true, TAG, "RF_PerformInventoryEncoding" );
		
		if (!BT_IsEnabled()) 						    return -15;     
		if (!isBTConnected()) 					       	return -5;			
		if (!checkCondition()) 						    return -7;	
		if (checkHotswapState()) 				    	return -37;
		if (isRFIDMode() != true) 					    return -6;
		
		protocol.stopped = false;	        
	    switch(protocol.getProtocolVersion()){
	    	case 1:
	    		return -36;
	    	case 2:			
	    		int batteryLevel = processSDCmdE710((byte) 0x01);	
				if (batteryLevel <= 7) return -12;
				
		        if(helper == null)
		        	helper = new ScanSettings2();
		        else	        	
		        	helper.reset();
				if(protocol.enableSelection(lockMem, 18) != true) 						return -1;			
				if(protocol.enableFast(false) != true) 			return -1;	
				
				return protocol.startInventory(determineRfPower, checkAp, false, false, false, false);									
			}	 						   					
		return -1;
	}
	

	@Override
	public int RF_StopInventoryEncoding( ) {
		// Same reduced checks as RF_StopInventory, with every failure returning -1; version 2
		// only.
		SledLog.log(3, true, TAG, "RF_StopInventoryEncoding" );
				
		if (!BT_IsEnabled()) 						    	return -1;     
		if (!isReaderAvailable()) 	          	 	        return -1;		
		if (!isBTObjectAvailable()) 	 	       	        return -1;		
		if (!isBTConnected()) 					       		return -1;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return -36;	        			
			case 2: 
				return protocol.stopInventoryEncoding();
		}
		return -1;
	}
	
	/*******************************/
	/**Setting Encoding for Reader**/
	/*******************************/
	@Override
	public int RF_SetEncodeInformation(int bank, int startPosition, String singulationID, String accessPassword, int bitMask,
			int bitLength, int encodedBitMask, String newTagID) {
		// Synchronized on the reader. bank is range-checked with the sequence-id rule (0..65535)
		// and bitMask with the memory-bank rule (0..3). Only checkCondition and Bluetooth state
		// are checked; version 2 sends mode 86 with a fixed 0 second argument.
		synchronized (this) {
			SledLog.log(3, true, TAG, "RF_SetEncodeInformation" );
			if (checkSeqID(bank) == -3)
			{
				return -3;
			}
	
			if (checkMemType(bitMask) == -3)
			{
				return -3;
			}
	
			if (checkAccessPassword(accessPassword) == -3)
			{
				return -3;
			}
	
			if (!BT_IsEnabled())
				return -15;
			if (!checkCondition())
				return -7;
	
			switch (protocol.getProtocolVersion()) {
			case 1:
				return -36;
			case 2:
				return protocol.encodeInformation(bank, 0, startPosition, singulationID, accessPassword, bitMask, bitLength, encodedBitMask, newTagID, 86);
			}
			return -1;
		}
	}
	
	/**************************/
	/**Write accessPassword Switch mode**/
	/**************************/
	@Override
	public int RF_WriteSwitchMode(int switchMode, String accessPassword, String newAccessPassword, int memType,
			int bitMask, int ptrPos, String newTagID_data) {
				
		// All three argument checks run before any guard; both the old and the new password must
		// be exactly 8 characters.
		SledLog.log(3, true, TAG, "RF_WriteSwitchMode" );
		
		if (checkMemType(memType) == -3)
		{
			return -3;
		}
	
		if (checkAccessPassword(accessPassword) == -3)
		{
			return -3;
		}
		
		if (checkAccessPassword(newAccessPassword) == -3)
		{
			return -3;
		}
				
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return -36;	
			case 2:
				// Mode 0 writes the password together with bank, mask, position and new tag data
				// (mode 82). Mode 1 writes only the password and zeroes the rest (mode 83). Any
				// other mode is logged and ends at -1.
				switch(switchMode){
					case 0:
						return protocol.writeAccessPassword(accessPassword, newAccessPassword, memType, bitMask, ptrPos, newTagID_data, 82);
					case 1:
						return protocol.writeAccessPassword(accessPassword, newAccessPassword, 0, 0, 0, null, 83);
					default:
						SledLog.log(3, true, TAG, "RF_WriteSwitchMode::not found mode");
				} 
		}
		return -1;
	}

	/**************************************/
	/**Write access password on tag    **/
	/**************************************/	
	@Override
	public int RF_WriteAccessPassword(String accessPassword, String newAccessPassword, boolean lockMem) {				
		// Only the new password is length-checked. Both versions select with mode 15 and pass the
		// old password in the third slot and the new one in the fourth.
		SledLog.log(3, true, TAG, "RF_WriteAccessPassword" );
		if (checkAccessPassword(newAccessPassword) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection2(lockMem, 15) != true) {
					return -1;
				}			
				return protocol.indyWrite(0, 2, accessPassword, newAccessPassword, 15);
			case 2:
				if(protocol.enableSelection(lockMem, 15) != true) {
					return -1;
				}			
				return protocol.write(0, 2, accessPassword, newAccessPassword, 15); 			
		}
		return -1;
	}
	

	/**************************************/
	/**Write kill password on tag    **/
	/**************************************/	
	@Override
	public int RF_WriteKillPassword(String accessPassword, String newKillPassword, boolean lockMem) {
		// Only the new kill password is length-checked, and mode 16 is used. Version 1 passes 2 as
		// the second argument and version 2 passes 0.
		SledLog.log(3, true, TAG, "RF_WriteKillPassword" );
		
		if (checkAccessPassword(newKillPassword) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1: 
				if(protocol.enableSelection2(lockMem, 16) != true) {
					return -1;
				}					
				return protocol.indyWrite(0, 2, accessPassword, newKillPassword, 16);				
			case 2: 
				if(protocol.enableSelection(lockMem, 16) != true) {
					return -1;
				}										
				return protocol.write(0, 0, accessPassword, newKillPassword, 16);				
		}
		return -1;
	}
	

	/**************************************/
	/**Write Tag ID on tag    **/
	/**************************************/		
	@Override
	public int RF_WriteTagID(int memBank, String accessPassword, String newTagID_data, boolean lockMem) {
		// The 8-character check applies to newTagID_data. Both versions select with mode 20 and
		// write with a fixed first argument of 1 and memBank in the second.
		SledLog.log(3, true, TAG, "RF_WriteTagID" );
		if (checkAccessPassword(newTagID_data) == -3)
		{
			return -3;
		}
	
		if (!BT_IsEnabled()) 						return -15;     
		if (!isBTConnected()) 					    return -5;			
		if (!checkCondition()) 						return -7;					
		if (isCommandBlocked()) 					return -4;			
		if (isOtherCommandRunning())		    	return -4;	
		if (checkHotswapState()) 				    return -37;
		
	    switch(protocol.getProtocolVersion()){
			case 1: 
				if(protocol.enableSelection2(lockMem, 20) != true) {
					return -1;
				}
				return protocol.indyWrite(1, memBank, accessPassword, newTagID_data, 20);
			case 2:
				if(protocol.enableSelection(lockMem, 20) != true) {
					return -1;
				}		
				return protocol.write(1, memBank, accessPassword, newTagID_data, 20);
		}
		return -1;
	}

	/* NXP DNA API */
	@Override
	public int RF_NXP_DNA_KeyInsertion(int tamType, String data) {
		// tamType must be 1 or 2 and the key exactly 32 characters. The guard order differs here:
		// checkCondition and the running-command check come before Bluetooth and connection, and
		// there is no block or hotswap check. Version 1 only, with selection mode 14.
		SledLog.log(3, true, TAG, "RF_NXP_DNA_KeyInsertion" );
		
		if (checkTamType(tamType) == -3)  return -3;
		if (checkKeyData(data) == -3)   return -3;
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 14) != true) {
					return -1;
				}
				return protocol.writeKeyInsertion(tamType, data);
			case 2:
				return -36;
		}
		return -1;		
	}

	 
	@Override
	public int RF_NXP_DNA_KeyVerification(int tamType) {
		// Same reduced guards as key insertion; selection mode 13 before writeKeyVerification,
		// version 1 only.
		SledLog.log(3, true, TAG, "RF_NXP_DNA_KeyVerification" );
		
		if (checkTamType(tamType) == -3)  return -3;		
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 13) != true) {
					return -1;
				}
				return protocol.writeKeyVerification(tamType);
			case 2:
				return -36;
		}
		return -1;
	}

	 
	@Override
	public int RF_NXP_DNA_KeyActivation(int tamType) {
		// Same reduced guards; selection mode 14 before writeKeyActivation, version 1 only.
		SledLog.log(3, true, TAG, "RF_NXP_DNA_KeyActivation" );
		
		if (checkTamType(tamType) == -3)  return -3;
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 14) != true) {
					return -1;
				}
				return protocol.writeKeyActivation(tamType);
			case 2:
				return -36;
		}
		return -1;	
	}


	 
	@Override
	public int RF_NXP_DNA_Authenticate_TAM1() {
		// No argument checks; selection mode 48 before authenticateTam1, version 1 only.
		SledLog.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM1" );
				
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;		
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 48) != true) {
					return -1;
				}
				return protocol.authenticateTam1();
			case 2:
				return -36;
		}	
		return -1;				
	}

	 
	@Override
	public int RF_NXP_DNA_Authenticate_TAM2(int bank, int startAddress, int length) {
		// bank 1..3, startAddress 0..1 and length 0..1 are checked first; selection mode 49 before
		// authenticateTam2, version 1 only.
		SledLog.log(3, true, TAG, "RF_NXP_DNA_Authenticate_TAM2" );
		
		if (checkMemType2(bank) == -3)  return -3;
		if (checkPtrPos(startAddress) == -3)   return -3;
		if (checkPtrLen(length) == -3)  return -3;		
		if (!checkCondition()) 							return -7;
		if (isOtherCommandRunning())			    	return -4;	
		if (!BT_IsEnabled()) 							return -15;     
		if (!isBTConnected()) 					    	return -5;
		switch(protocol.getProtocolVersion()){
			case 1:
				if(protocol.enableSelection(false, 49) != true) {
					return -1;
				}
				return protocol.authenticateTam2(bank, startAddress, length);
			case 2:
				return -36;
		}
		return -1;
	}


    @Override
	public boolean SD_Open() {
		// Opens with the client id default.
		SledLog.log(3, true, TAG, "SD_Open" );
		return SD_Open("default");
	}

	@Override
	public boolean SD_Open(String clientId) {
		// Resets the version cache so the next version-gated call reads the connected device. The
		// protocol is created on the first open and reopened on later ones, in both cases only
		// when a context and handler are present. The result is enableSled's, or false when no
		// protocol exists.
		SledLog.log(3, true, TAG, "SD_Open with Id" );
        retryCount = ClientIdResolver.resolveClientId(clientId);
		cachedAddress = null;
		
		if(context != null && handler != null)
		{
			if(protocol == null)
				protocol = new BTProtocol(context, handler);
			else
				protocol.openSled(context, handler);		
		}

		if(protocol == null)
			return false;		
		return protocol.enableSled();	
	}
	
	@Override
	public boolean SD_Close()
	{
		// Clears the version cache even when the checks below fail. On success it disconnects,
		// closes the sled and drops both the handler and the protocol, so SD_Open returns false
		// until getReader supplies a new handler.
		SledLog.log(3, true, TAG, "SD_Close" );
		cachedAddress = null;
		
		if (!isReaderAvailable()) 									return false;
		if (!isBTObjectAvailable()) 								return false;
		
		BT_Disconnect();
		protocol.closeSled();	
		if(handler != null){
			handler = null;
		}
		protocol = null;
		return true;
	}

	@Override
	public int SD_GetModel() {
	    // Has no guards: it needs the protocol object from SD_Open.
	    return protocol.getProtocolVersion();
	}

	@Override
	public String SD_GetVersion() {
		// Firmware version text from command 0. A missing connection gives Error, and other guard
		// failures give their code as text. isVersionAtLeast caches this string.
		SledLog.log(3, true, TAG, "SD_GetVersion" );
		if (!BT_IsEnabled()) 							return Integer.toString(-15);     
		if (!isBTConnected()) 						    return "Error";			
		if (!checkCondition()) 							return Integer.toString(-7);					
		if (isCommandBlocked()) 						return Integer.toString(-4);			
		if (isOtherCommandRunning()) 					return Integer.toString(-4);			
		if (checkHotswapState()) 						return Integer.toString(-37);
		
	    switch(protocol.getProtocolVersion()){
	    	case 1:
	   			return processSDCmdString((byte) 0);				
	    	case 2:
	   			return processSDCmdStringE710((byte) 0);
	    }
	    return "Error";
	}

	
	@Override
	public String SD_GetBootLoaderVersion() {
		// On version 1, a sled version dated before 20160608 returns Not Supported API; otherwise
		// command 24 is returned as text.
		SledLog.log(3, true, TAG, "SD_GetBootLoaderVersion" );
		if (!BT_IsEnabled()) 							return Integer.toString(-15);     
		if (!isBTConnected()) 						    return "Error";			
		if (!checkCondition()) 							return Integer.toString(-7);					
		if (isCommandBlocked()) 						return Integer.toString(-4);			
		if (isOtherCommandRunning()) 					return Integer.toString(-4);			
		if (checkHotswapState()) 				        return Integer.toString(-37);
		switch(protocol.getProtocolVersion()){
			case 1:
				if (isVersionAtLeast(20160608) == false) 			return "Not Supported API";
				return processSDCmdString((byte) 24);
			case 2:
				return processSDCmdStringE710((byte) 24);
		}
		return "Error";
	}
	
	@Override
	public int SD_GetBatteryStatus() {
		// Battery level from command 1. Inventory starters refuse at 7 or below, and the firmware
		// updates refuse below 30 unless charging.
		SledLog.log(3, true, TAG, "SD_GetBatteryStatus" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 1);
			case 2:
				return processSDCmdE710((byte) 1);
		}
		return -1;		
	}

	@Override
	public int SD_GetTriggerMode() {				
		// Command 7. isRFIDMode counts 0 as RFID mode, and SB_StartScan and BC_SetTriggerState
		// compare the value with 1.
		SledLog.log(3, true, TAG, "SD_GetTriggerMode" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 7);
			case 2:
				return processSDCmdE710((byte) 7);
		}
		return -1;		
	}

	@Override
	public int SD_SetTriggerMode(int triggerMode) {
		// Accepts mode 0 or 1 only. For 0, barcodeReleased(true) runs on the protocol before the
		// command is sent; (byte) -112 is command 0x90.
		SledLog.log(3, true, TAG, "SD_SetTriggerMode" );
		
		if (triggerMode < 0 || triggerMode > 1) {
			SledLog.log(0, true, TAG, "SDTriggerMode range = SDConsts.SDTriggerMode.RFID ~ SDConsts.SDTriggerMode.BARCODE");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
        if (triggerMode == 0) protocol.barcodeReleased(true);
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -112, ByteUtil2.intToByte(triggerMode));
			case 2:
				return processSDCmdE710((byte) -112, ByteUtil2.intToByte(triggerMode));
		}
		return -1;		
	}
	
	@Override
	public int SD_SetBuzzerLevel(int buzzerLevel) {
		// Level 0..2, else -3; sent as command -123 (0x85) with one byte.
		SledLog.log(3, true, TAG, "SD_SetBuzzerLevel int");		
		if (buzzerLevel > 2 || buzzerLevel < 0) {
			SledLog.log(0, true, TAG, "SDBuzzerLevel range = SDConsts.SDBuzzerLevel.LOW ~ SDConsts.SDBuzzerLevel.HIGH");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -123, ByteUtil2.intToByte(buzzerLevel));
			case 2:
				return processSDCmdE710((byte) -123, ByteUtil2.intToByte(buzzerLevel));
		}
		return -1;		
	}

	@Override
	public int SD_GetBuzzerLevel() {
		// Command 17 through the version-specific helper.
		SledLog.log(3, true, TAG, "SD_GetBuzzerLevel" );
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 17);
			case 2:
				return processSDCmdE710((byte) 17);
		}
		return -1;			
	}

	@Override
	public int SD_SetAutoSleepTimeout(int TimeOut) {
		// Timeout index 0..6, else -3; sent as command -122 (0x86).
		SledLog.log(3, true, TAG, "SD_SetAutoSleepTimeout int");
		if (TimeOut > 6 || TimeOut < 0) {
			SledLog.log(0, true, TAG, "SDSleepTimeout range = SDConsts.SDSleepTimeout.NO_SLEEP ~ SDConsts.SDSleepTimeout.MIN_10");
			return -3;		
		}
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -122, ByteUtil2.intToByte(TimeOut));
			case 2:
				return processSDCmdE710((byte) -122, ByteUtil2.intToByte(TimeOut));
		}
		return -1;		
	}

	@Override
	public int SD_GetAutoSleepTimeout() {
		// Command 18 through the version-specific helper.
		SledLog.log(3, true, TAG, "SD_GetAutoSleepTimeout");		
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 						    		return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         		return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 18);
			case 2:
				return processSDCmdE710((byte) 18);
		}
		return -1;			
	}

	@Override
	public int SD_SetTagBuzzerSound() {
		// Sends command 29 with no argument and no entry log.
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
		case 1:
			return processSDCmd((byte) 29);
		case 2:
			return processSDCmdE710((byte) 29);
		}
		return -1;			
	}

	@Override
	public int SD_SetTagBuzzerEnable(int buzzerEnable) {
		// Accepts 0 or 1 only; sent as command -106 (0x96).
		SledLog.log(3, true, TAG, "SD_SetTagBuzzerEnable");		
	    if (buzzerEnable < 0 || buzzerEnable > 1) {
			SledLog.log(0, true, TAG, "SD_SetTagBuzzerEnable range = SDConsts.SD_SetTagBuzzerEnable.DISABLE or SDConsts.SD_SetTagBuzzerEnable.ENABLE"); 
			return -3;
		}
		
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) -106, (byte)buzzerEnable);
			case 2:
				return processSDCmdE710((byte) -106, (byte)buzzerEnable);
		} 				
		return -1;			
	}

	@Override
	public int SD_GetTagBuzzerState() {
		// Command 28 through the version-specific helper.
		SledLog.log(3, true, TAG, "SD_GetTagBuzzerState");			
		if (!BT_IsEnabled()) 									return -15;     
		if (!isBTConnected()) 								    return -5;			
		if (!checkCondition()) 									return -7;					
		if (isCommandBlocked()) 								return -4;			
		if (isOtherCommandRunning()) 							return -4;			
		if (checkHotswapState()) 				         	return -37;
		
		switch(protocol.getProtocolVersion()){
			case 1:
				return processSDCmd((byte) 28);
			case 2:
				return processSDCmdE710((byte) 28);
		} 				
		return -1;			
	}

    ///////////////////////////////////////////////////////////
    //
    //                    Light & Buzzer
    //
    ///////////////////////////////////////////////////////////

    @Override
    public int SD_SetBuzzerEnable(int SDBuzzerState) {
        // Accepts 0 or 1 only; sent as command -119 (0x89).
        SledLog.log(3, true, TAG, "SD_SetBuzzerEnable");
        if((SDBuzzerState < 0) || (SDBuzzerState > 1)){
            SledLog.log(0, true, TAG, "SDBuzzerState range = SDConsts.SDBuzzerState.MUTE or SDConsts.SDBuzzerState.NOISY");
            return -3;
        }
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) -119, (byte) SDBuzzerState);
            case 2:
                return processSDCmdE710((byte) -119, (byte) SDBuzzerState);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetBuzzerState() {
        // Command 19 through the version-specific helper.
        SledLog.log(3, true, TAG, "SD_GetBuzzerState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 19);
            case 2:
                return processSDCmdE710((byte) 19);
            default:
                return -1;
        }
    }

    @Override
    public int SD_SetLEDEnable(int SDLEDState) {
        // Accepts 0 or 1 only; sent as command -117 (0x8B).
        SledLog.log(3, true, TAG, "SD_SetLEDEnable");
        if((SDLEDState < 0) || (SDLEDState > 1)){
            SledLog.log(0, true, TAG, "SD_SetLEDEnable range = SDConsts.SDLEDState.DISABLE or SDConsts.SDLEDState.ENABLE");
            return -3;
        }
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) -117, (byte) SDLEDState);
            case 2:
                return processSDCmdE710((byte) -117, (byte) SDLEDState);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetLEDEnableState() {
        // Command 31 through the version-specific helper.
        SledLog.log(3, true, TAG, "SD_GetTagBuzzerState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 31);
            case 2:
                return processSDCmdE710((byte) 31);
            default:
                return -1;
        }
    }

    ///////////////////////////////////////////////////////////
    //
    //                 Misc
    //
    ///////////////////////////////////////////////////////////

    @Override
    public int SD_GetChargeState() {
        // Command 20. Firmware and package updates require exactly 1 here and otherwise return
        // -14.
        SledLog.log(3, true, TAG, "SD_GetChargeState");
        if (!this.BT_IsEnabled()) return -15;
        if( !isBTConnected() ) return -5;;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmd((byte) 20);
            case 2:
                return processSDCmdE710((byte) 20);
            default:
                return -1;
        }
    }

    @Override
    public String SD_GetSerialNumber() {
        // Serial text from command 9, the same query that the region checks and the part-number
        // check read.
        SledLog.log(3, true, TAG, "SD_GetSerialNumber");
        if (!this.BT_IsEnabled()) return Integer.toString(-15);
        if( !isBTConnected() ) return "Error";
        if( !this.checkCondition() ) return Integer.toString(-7);
        if( this.isCommandBlocked() ) return Integer.toString(-4);
        if( this.isOtherCommandRunning() ) return Integer.toString(-4);
        if( this.checkHotswapState() ) return Integer.toString(-37);

        switch (this.protocol.getProtocolVersion()) {
            case 1:
                return this.processSDCmdString((byte) 9);
            case 2:
                return processSDCmdStringE710((byte) 9);
            default:
                return "Error";
        }
    }

    @Override
    public String SD_GetHostSerialNumber() {
        // No guards, so it works without a sled. Below Android P it returns Build.SERIAL; from P
        // on it asks HostSerialReader.
        SledLog.log(3, true, TAG, "SD_GetHostSerialNumber");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            String sn = Build.SERIAL;
            SledLog.log(3, true, TAG, "sn1 = " + sn);
            return sn;
        } else {
            HostSerialReader hostSerialReader = new HostSerialReader(context);
            return hostSerialReader.readHostSerial();
        }
    }

    @Override
    public int SD_UpdateSLEDFirmware(String filepath) {
        // Refuses with -14 only when the battery is below 30 and the charge state is not 1; for
        // example, 25 while charging passes. sledUpdateFW1 runs for every protocol version.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (filepath == null) return -3;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        if (this.SD_GetBatteryStatus() < 30 && this.SD_GetChargeState() != 1) {
            return -14;
        }
        return this.protocol.sledUpdateFW1(filepath, false, false);
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(String filepath) {
        // The file's last 15 bytes must carry the expected model tag, and the charge state must be
        // 1. Version 1 only.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmwareAndDYN");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (filepath == null) return -3;
        if (!this.isRfr900File(filepath)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        int result;
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                result = this.protocol.sledUpdateFWWithDYN1(filepath, false, false);
                break;
            case 2:
                result = -36;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    @Override
    public int SD_UpdateSLEDFirmware(Uri filepath) {
        // Same rules as the path form, using updateSledFirmware with the Uri.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmware");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (filepath.toString() == null) return -3;
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;

        if (this.SD_GetBatteryStatus() < 30 && this.SD_GetChargeState() != 1) {
            return -14;
        }

        return this.protocol.updateSledFirmware(filepath, false, false);
    }

    @Override
    public int SD_UpdatePackageFirmware(String filepath) {
        // Identifies the device model and hardware revision and parses the package for matching
        // entries. It writes the date from the file name as the new package version and starts the
        // RFID step, whose completion callback starts the MCU step 25000 ms later. It has no guard
        // chain of its own: each query below runs its own, and an error code or error text it
        // returns is treated as ordinary data by the matching below.
        SledLog.log(3, true, TAG, "SD_UpdatePackageFirmware filepath");
        int result;
        // The charge state must be exactly 1 before anything else is queried.
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        String Bv = SD_GetBootLoaderVersion();
        String Sn = SD_GetSerialNumber();
        String Mv = SD_GetVersion();
        String Rf = RF_GetRFIDVersion();
        int Tp = SD_GetType();
        String Type = "";
        String devModel = "";

        int HWRev = 0;
        // SD_GetType returns 0 in this class, so the sled branch runs: the sled version and serial
        // decide the model tag and revision, and an unknown combination returns -3.
        if(Tp != 1) {
            if(Mv.contains("RFR900")) {
                if(Sn.contains("RFR900")) {
                    devModel = "RFR900";
                    // For this tag the module name decides the revision: one name gives 1, the
                    // other 0, and any other answer, including an error string, keeps 0.
                    Type = getModuleName(); //BURM900 , IDRO900

                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::RFR900 Type = " + Type);

                    if(Type.equals("BURM900")) {
                        HWRev = 1;
                    } else if(Type.equals("IDRO900")) {
                        HWRev = 0;
                    }
                } else if(Sn.contains("RFR971")) {
                    HWRev = 0;
                    devModel = "RFR971";
                } else  {
                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::Do not exist 1");
                    return -3;
                }
            } else if(Mv.contains("RFR901")) {
                devModel = "RFR901";
                HWRev = 0;
                // A boot loader version containing either listed date marks revision 1.
                if(Bv.contains("20220707")||Bv.contains("20240101")) {
                    HWRev = 1;
                }
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Do not exist 2");
                return -3;
            }
        } else {
            // Host-serial branch: the first tag in the list that the host serial contains decides
            // the model, so the order matters if a serial could contain two tags.
            String hostSn = SD_GetHostSerialNumber();
            if(hostSn.contains("HF550XR")) {
                devModel = "HF550XR";
                HWRev = 0;
            } else if(hostSn.contains("X40")) {
                devModel = "X40";
                HWRev = 0;
            } else if(hostSn.contains("S10")) {
                devModel = "S10";
                HWRev = 0;
            } else if(hostSn.contains("T10")) {
                devModel = "T10";
                HWRev = 0;
            } else if(hostSn.contains("FX50")) {
                devModel = "FX50";
                HWRev = 0;
            } else if(hostSn.contains("S21")) {
                devModel = "S21";
                HWRev = 0;
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Internal model name error");
                return -3;
            }
        }

        PackageUpdataFile firmwareUpdata = new PackageUpdataFile();
        // The package is parsed before the file is checked for existence, so a missing file is
        // parsed first and only then rejected with -13.
        PkgEntryInfoList pkgInfo = firmwareUpdata.parserPackageUpdataFile(context,
                filepath, HWRev, Mv, Rf);
        PkgEntryInfo pkgEntryRFID = null;
        PkgEntryInfo pkgEntryMCU = null;


        File file = new File(filepath);

        String packageTitle = null;
        if (!file.exists()) {
            Log.d(TAG, "[ERROR]File is not exist: " + filepath);
            return -13;
        } else {
            String fileName = file.getName();
            Log.d(TAG, "File name: " + fileName);

            // Extract 8-digit date
            String regex = "\\d{8}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(fileName);

            // The first run of eight digits becomes the version; for example, a name like
            // pkg_20240315_v2.bin yields 20240315. With no such run, packageTitle stays null, and
            // null is what gets written.
            if (matcher.find()) {
                packageTitle = matcher.group();
                Log.d(TAG, "Extracted Date: " + packageTitle);
            }
        }

        // The old version is stored before the write so that the error callbacks can restore it.
        prePackageVersion = RF_GetPackageVersion();
        int r = RF_SetPackageVersion(packageTitle);
        SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware::boot:" + Bv +" ,serial:" + Sn +
                        " ,mcu:" + Mv + " ,rifd:" + Rf + " ,type:" + Tp + " ,HW rev:" + HWRev +
                        " ,devModel:" + devModel + " ,curPackageVer:" + prePackageVersion +
                        " ,toSetPackageVer = " + packageTitle + " ,set result = " + r);

        List<PkgEntryInfo> list = pkgInfo.getEntries();
        List<PkgEntryInfo> listPacakge = new ArrayList<PkgEntryInfo>();

        int size = list.size();
        SledLog.log(3, true, TAG, "firmwareUpdate::size = " + size);

        // Keeps entries whose model equals devModel and whose type is RFID or MCU, in package
        // order. A later entry of the same type replaces the one kept for logging, but every match
        // stays in the list.
        if (size!=0) {
            for (int i = 0; i < size; i++) {
                PkgEntryInfo pkginfo = list.get(i);
                boolean fileFormatInfo = pkginfo.getModel().equals(devModel);
                if (fileFormatInfo) {
                    if (pkginfo.getFWType().equals("RFID")) {
                        pkgEntryRFID = pkginfo;
                        listPacakge.add(pkgEntryRFID);
                    } else if (pkginfo.getFWType().equals("MCU")) {
                        pkgEntryMCU = pkginfo;
                        listPacakge.add(pkgEntryMCU);
                    }
                }
            }
        }

        // An empty match list returns 0 without starting an update; the version written above
        // remains.
        if(listPacakge.size() == 0) {
            SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware filepath::Already latest FW");
            result = 0;
        } else {
            if(pkgEntryRFID != null) {
                String info = pkgEntryRFID.toString();
                Log.d(TAG, info);
            }

            if(pkgEntryMCU != null) {
                String info = pkgEntryMCU.toString();
                Log.d(TAG, info);
            }

            // updatePackageRfidFromFile's return is the method's result; completion and errors
            // arrive later through the callback.
            result = protocol.updatePackageRfidFromFile(filepath, listPacakge, new UpdateCallbackOld() {
                @Override
                public void onComplete(String filepath, List<PkgEntryInfo> pkgList) {

                    // Logs the RFID entry, then posts the MCU step to the main looper 25000 ms
                    // later with the same path and list, whether or not the list was null.
                    if (pkgList != null) {
                        if (protocol != null) {
                            PkgEntryInfo pkgnfo = protocol.findPkgEntry(pkgList, "RFID");
                            if (pkgnfo != null) {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::RFID Entry Info = " + pkgnfo.toString());
                            } else {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::RFID pkg is null");
                            }
                        } else {
                            SledLog.log(3, true, TAG,
                                    "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::BT is null");
                        }
                    } else {
                        SledLog.log(3, true, TAG,
                                "@ UpdatePackageRFIDFW::UpdateCallbackOld::onComplete::PKG list is null,Nothing to update RFID FW");
                    }

                    // The delayed task reads the protocol field when it runs, not when it is
                    // posted.
                    mainHandler.postDelayed(() -> {
                        protocol.updatePackageMcuFromFile(filepath, pkgList, false, false, mcuUpdateCallbackOld);
                    }, 25000);
                }

                @Override
                public void onError(String errorMessage) {
                    // An RFID error restores the old package version, and the MCU step never
                    // starts.
                    int r = RF_SetPackageVersion(Integer.toString(prePackageVersion));
                    SledLog.log(3, true, TAG,
                            "@ UpdatePackageRFIDFW::UpdateCallbackOld::RFID onError = " + errorMessage + " ,Set pre-package version = " +
                                    prePackageVersion + " ,r = " + r);
                }
            });
        }
        return result;
    }

    @Override
    public int SD_UpdatePackageFirmware(Uri uri) {
        // Same flow as the path form, except that the file name comes from the content resolver's
        // display name and the MCU step uses mcuUpdateCallback.
        SledLog.log(3, true, TAG, "SD_UpdatePackageFirmware uri");
        int result;
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        String Bv = SD_GetBootLoaderVersion();
        String Sn = SD_GetSerialNumber();
        String Mv = SD_GetVersion();
        String Rf = RF_GetRFIDVersion();
        int Tp = SD_GetType();
        String Type = "";
        String devModel = "";
        int HWRev = 0;
        // Same model and revision rules as the path form.
        if(Tp != 1) {
            if(Mv.contains("RFR900")) {
                if(Sn.contains("RFR900")) {
                    devModel = "RFR900";
                    Type = getModuleName(); //BURM900 , IDRO900

                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::RFR900 Type = " + Type);

                    if(Type.equals("BURM900")) {
                        HWRev = 1;
                    } else if(Type.equals("IDRO900")) {
                        HWRev = 0;
                    }
                } else if(Sn.contains("RFR971")) {
                    devModel = "RFR971";
                    HWRev = 0;
                } else  {
                    SledLog.log(3, true, TAG,
                            "SD_UpdatePackageFirmware uri::Do not exist 1");
                    return -3;
                }
            } else if(Mv.contains("RFR901")) {
                devModel = "RFR901";
                HWRev = 0;
                if(Bv.contains("20220707")||Bv.contains("20240101")) {
                    HWRev = 1;
                }
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Do not exist 2");
                return -3;
            }
        } else {
            String hostSn = SD_GetHostSerialNumber();
            if(hostSn.contains("HF550XR")) {
                HWRev = 0;
                devModel = "HF550XR";
            } else if(hostSn.contains("X40")) {
                HWRev = 0;
                devModel = "X40";
            } else if(hostSn.contains("S10")) {
                HWRev = 0;
                devModel = "S10";
            } else if(hostSn.contains("T10")) {
                HWRev = 0;
                devModel = "T10";
            } else if(hostSn.contains("FX50")) {
                HWRev = 0;
                devModel = "FX50";
            } else if(hostSn.contains("S21")) {
                HWRev = 0;
                devModel = "S21";
            } else {
                SledLog.log(3, true, TAG,
                        "SD_UpdatePackageFirmware uri::Internal model name error");
                return -3;
            }
        }

        PackageUpdataFile firmwareUpdata = new PackageUpdataFile();
        PkgEntryInfoList pkgInfo = firmwareUpdata.parserPackageUpdataFile(context,
                uri, HWRev, Mv, Rf);
        PkgEntryInfo pkgEntryRFID = null;
        PkgEntryInfo pkgEntryMCU = null;

        String fileName = null;
        ContentResolver contentResolver = context.getContentResolver();
        // A missing row or display-name column leaves fileName null, so no date is extracted and
        // null is written as the version.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Get the file name
            int displayNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (displayNameIndex != -1) {
                // Retrieve file name
                fileName = cursor.getString(displayNameIndex);
            }
            cursor.close();
        }

        String packageTitle = null;
        if (fileName != null) {
            Log.d(TAG, "File Name: " + fileName);

            // Extract 8-digit date
            String regex = "\\d{8}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(fileName);

            if (matcher.find()) {
                packageTitle = matcher.group();
                Log.d(TAG, "Extracted Date: " + packageTitle);
            }
        }

        // Stored before the overwrite so that the RFID and MCU error callbacks can write it back.
        prePackageVersion = RF_GetPackageVersion();
        int r = RF_SetPackageVersion(packageTitle);
        SledLog.log(3, true, TAG,
                "SD_UpdatePackageFirmware::boot:" + Bv +" ,serial:" + Sn +
                        " ,mcu:" + Mv + " ,rifd:" + Rf + " ,type:" + Tp + " ,HW rev:" + HWRev +
                        " ,devModel:" + devModel + " ,curPackageVer:" + prePackageVersion +
                        " ,toSetPackageVer = " + packageTitle + " ,set result = " + r);

        List<PkgEntryInfo> list = pkgInfo.getEntries();
        List<PkgEntryInfo> listPacakge = new ArrayList<PkgEntryInfo>();

        int size = list.size();
        SledLog.log(3, true, TAG, "firmwareUpdate::size = " + size);

        if (size!=0) {
            for (int i = 0; i < size; i++) {
                PkgEntryInfo pkginfo = list.get(i);
                boolean fileFormatInfo = pkginfo.getModel().equals(devModel);
                if (fileFormatInfo) {
                    if (pkginfo.getFWType().equals("RFID")) {
                        pkgEntryRFID = pkginfo;
                        listPacakge.add(pkgEntryRFID);
                    } else if (pkginfo.getFWType().equals("MCU")) {
                        pkgEntryMCU = pkginfo;
                        listPacakge.add(pkgEntryMCU);
                    }
                }
            }
        }

        if(listPacakge.size() == 0) {
            SledLog.log(3, true, TAG,
                    "SD_UpdatePackageFirmware uri::Already latest FW");
            result = 0;
        } else {
            if(pkgEntryRFID != null) {
                String info = pkgEntryRFID.toString();
                Log.d(TAG, info);
            }

            if(pkgEntryMCU != null) {
                String info = pkgEntryMCU.toString();
                Log.d(TAG, info);
            }

            // updatePackageRfid's return is the method's result; the callback drives the later MCU
            // step.
            result = protocol.updatePackageRfid(uri, listPacakge, new UpdateCallback() {
                @Override
                public void onComplete(Uri uri, List<PkgEntryInfo> pkgList) {

                    // Logs, then posts the MCU step to the main looper 25000 ms later with the
                    // same Uri and list.
                    if (pkgList != null) {
                        if (protocol != null) {
                            PkgEntryInfo pkgnfo = protocol.findPkgEntry(pkgList, "RFID");
                            if (pkgnfo != null) {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::RFID Entry Info = " + pkgnfo.toString());
                            } else {
                                SledLog.log(3, true, TAG,
                                        "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::RFID pkg is null");
                            }
                        } else {
                            SledLog.log(3, true, TAG,
                                    "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::BT is null");
                        }
                    } else {
                        SledLog.log(3, true, TAG,
                                "@ UpdatePackageRFIDFW::UpdateCallback::onComplete::PKG list is null,Nothing to update RFID FW");
                    }

                    mainHandler.postDelayed(() -> {
                        protocol.updatePackageMcuFromUri(uri, pkgList, false, false, mcuUpdateCallback);
                    }, 25000);
                }

                @Override
                public void onError(String errorMessage) {
                    // On an RFID error the old version is restored and the MCU step is skipped.
                    int r = RF_SetPackageVersion(Integer.toString(prePackageVersion));
                    SledLog.log(3, true, TAG,
                            "@ UpdatePackageRFIDFW::RFID onError = " + errorMessage + " ,Set pre-package version = " +
                                    prePackageVersion + " ,r = " + r);
                }
            });
        }
        return result;
    }

    @Override
    public int SD_UpdateSLEDFirmwareAndDYN(Uri uri) {
        // Uri form of the DYN update: the stream's last 15 bytes must carry the model tag, and the
        // charge state must be 1. Version 1 only.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDFirmwareAndDYN");
        if (!this.BT_IsEnabled()) return -15;
        if (!this.isBTConnected()) return -5;
        if (uri.toString() == null) return -3;
        if (!this.isRfr900Uri(uri)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if( !this.checkCondition() ) return -7;
        if( this.isCommandBlocked() ) return -4;
        if( this.isOtherCommandRunning() ) return -4;
        if( this.checkHotswapState() ) return -37;
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }

        int result;
        switch (this.protocol.getProtocolVersion()) {
            case 1:
                result = this.protocol.sledUpdateFWWithDYN2(uri, false, false);
                break;
            case 2:
                result = -36;
                break;
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * 펌웨어 업데이트
     *
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(String path) {
        // Version 1 only: sledUpdateFW1 with the third flag true, where the plain firmware update
        // passes false. Needs charge state 1.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDBootloader");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (path == null) {
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.sledUpdateFW1(path, false, true);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    /**
     * 펌웨어 업데이트
     *
     */
    @Deprecated
    public int SD_UpdateSLEDBootloader(Uri uri) {
        // Uri form: updateSledFirmware with the third flag true, version 1 only.
        SledLog.log(3, true, TAG, "SD_UpdateSLEDBootloader");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (uri.toString() == null) {
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.updateSledFirmware(uri, false, true);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(String path) {
        // Version 1 only: sledUpdateFW1 with the second flag true, after the file-tail model
        // check.
        SledLog.log(3, true, TAG, "SD_SmartUpdateSLEDFirmware");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (path == null) {
            return -3;
        }
        if (!isRfr900File(path)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.sledUpdateFW1(path, true, false);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    @Override
    @Deprecated
    public int SD_SmartUpdateSLEDFirmware(Uri uri) {
        // Uri form: updateSledFirmware with the second flag true, after the stream-tail model
        // check.
        SledLog.log(3, true, TAG, "SD_SmartUpdateSLEDFirmware");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (uri.toString() == null) {
            return -3;
        }
        if (!isRfr900Uri(uri)) {
            SledLog.log(0, true, TAG, "File is not available");
            return -3;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if (this.SD_GetChargeState() != 1) {
            return -14;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return protocol.updateSledFirmware(uri, true, false);
            case 2:
                return -36;
            default:
                return -1;
        }
    }

    
    /**
     * MODE 키 사용 설정
     *
     */
    @Override
    public int SD_SetModeKeyEnable(int keyState) {
        // Accepts 0 or 1 only; sent as command -109 (0x93). SB_StartScan and BC_SetTriggerState
        // read this state back.
        SledLog.log(3, true, TAG, "SD_SetModeKeyEnable");

        if ((keyState > 1)
                || (keyState < 0)) {
            SledLog.log(0, true, TAG, "SDModeKeyState range = SDConsts.SDModeKeyState.DISABLE ~ SDConsts.SDModeKeyState.ENABLE");

            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) -109, ByteUtil2.intToByte(keyState));
            case 2:
                return processSDCmdE710((byte) -109, ByteUtil2.intToByte(keyState));
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetModeKeyEnableState() {
        // Command 21. A result of 1 together with a trigger mode other than 1 makes the barcode
        // starters refuse with -6.
        SledLog.log(3, true, TAG, "SD_GetModeKeyEnableState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) 21);
            case 2:
                return processSDCmdE710((byte) 21);
            default:
                return -1;
        }
    }

    
    /**
     * 트리거 키 사용 설정
     *
     */
    @Override
    public int SD_SetTriggerKeyEnable(int keyState) {
        // Accepts 0 or 1 only; sent as command -108 (0x94).
        SledLog.log(3, true, TAG, "SD_SetTriggerKeyEnable");

        if ((keyState > 1)
                || (keyState < 0)) {
            SledLog.log(0, true, TAG, "SDTriggerKeyState range = SDConsts.SDTriggerKeyState.DISABLE ~ SDConsts.SDTriggerKeyState.ENABLE");

            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) -108, ByteUtil2.intToByte(keyState));
            case 2:
                return processSDCmdE710((byte) -108, ByteUtil2.intToByte(keyState));
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetTriggerKeyEnableState() {
        // Command 22 through the version-specific helper.
        SledLog.log(3, true, TAG, "SD_GetTriggerKeyEnableState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) 22);
            case 2:
                return processSDCmdE710((byte) 22);
            default:
                return -1;
        }
    }

    
    /**
     * 레디어 모듈의 블루투스 이름 설정
     *
     */
    @Override
    public int SD_SetBTName(String name) {
        // The name must be 1..9 characters, else -19 before any guard. It goes out as getBytes()
        // in the platform default charset, so a 9-character name can exceed 9 bytes when it has
        // non-ASCII characters.
        SledLog.log(3, true, TAG, "SD_SetBTName");

        if ((name == null) || (name.length() <= 0) || (name.length() > 9)) {
            SledLog.log(0, true, TAG, "SD_SetBTName::SledBluetoothDeviceName.length() = " + (name == null ? "null" : name.length()));
            SledLog.log(0, true, TAG, "SledBluetoothDeviceName length range = 1 ~ SDConsts.BT_NAME_MAX_LENGTH");

            return -19;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte) -125, name.getBytes());
            case 2:
                return processSDCmdE710((byte) -125, name.getBytes());
            default:
                return -1;
        }
    }

    
    /**
     * 레디어 모듈의 블루투스 이름 가져오기
     *
     */
    @Override
    public String SD_GetBTName() {
        // Command 6 as text. A missing connection gives Error; an unknown version gives null.
        SledLog.log(3, true, TAG, "SD_GetBTName");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmdString((byte) 6);
            case 2:
                return processSDCmdStringE710((byte) 6);
            default:
                return null;
        }
    }

    
    /**
     * 레디어 모듈의 Bluetooth firmware VERSION을 가져옴
     *
     */
    @Override
    public String SD_GetBTVersion() {
        // Command 23 as text, with the same error forms as the name getter.
        SledLog.log(3, true, TAG, "SD_GetBTVersion");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmdString((byte) 23);
            case 2:
                return processSDCmdStringE710((byte) 23);
            default:
                return null;
        }
    }

    @Override
    public int SD_ResetConfiguration() {
        // Command 0xA0 with no argument, through the version-specific helper.
        SledLog.log(3, true, TAG, "SD_ResetConfiguration");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return processSDCmd((byte)0xA0);
            case 2:
                return processSDCmdE710((byte)0xA0);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 시리얼 번호를 반환합니다.
     *
     */
    @Override
    public String SD_GetSmartBatterySerial() {
        // Version 2 only: command 75 as text. Version 1 returns the text Not Supported API rather
        // than a code.
        SledLog.log(3, true, TAG, "SD_GetSmartBatterySerial");
        if (BT_IsEnabled() == false) {
            return Integer.toString(-15);
        }
        if (isBTConnected() == false) {
            return "Error";
        }
        if (checkCondition() == false) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return "Not Supported API";
            case 2:
                return processSDCmdStringE710((byte) 75);
            default:
                return "Error";
        }
    }

    
    /**
     * 스마트 배터리의 상태를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryStatus() {
        // Version 2 only: command 64. The smart-battery getters below share this shape and differ
        // only in command number, 65 to 72.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryStatus");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 64);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryVoltage() {
        // Command 65 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryVoltage");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 65);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryPresentStatus() {
        // Command 66 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryPresentStatus");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 66);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 베터리레벨을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryLevel() {
        // Command 67 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryLevel");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 67);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 남은 수명을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryLifeTime() {
        // Command 68 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryLifeTime");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 68);
            default:
                return -1;
        }
    }

    @Override
    public int SD_GetSmartBatteryHealth() {
        // Command 69 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryHealth");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 69);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 온도를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryTemperature() {
        // Command 70 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryTemperature");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 70);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 충전 회수를 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryCycleCnt() {
        // Command 71 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryCycleCnt");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 71);
            default:
                return -1;
        }
    }

    
    /**
     * 스마트 배터리의 용량값을 반환합니다.
     *
     */
    @Override
    public int SD_GetSmartBatteryCapacity() {
        // Command 72 on version 2; version 1 answers -36.
        SledLog.log(3, true, TAG, "SD_GetSmartBatteryCapacity");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return -36;
            case 2:
                return processSDCmdE710((byte) 72);
            default:
                return -1;
        }
    }

    @Override
    public int SB_GetSupportedDevicesInfo() {
        // Passes the sled serial from command 9 to checkPartNumber and returns its verdict
        // unchanged.
        SledLog.log(3, true, TAG, "SB_GetSupportedDevicesInfo");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1:
                return checkPartNumber(processSDCmdString((byte) 9));
            case 2:
                return checkPartNumber(processSDCmdStringE710((byte) 9));
            default:
                return -1;
        }
    }

    // Returns -36 for listed or unknown part numbers, 0 for other parts of a known family
    private int checkPartNumber(String PartNumber) {
        List<String> RFR900RFM = Arrays.asList("RFR900SNASX", "RFR900SWASX", "RFR900SNAEX", "RFR900SWAEX");
        List<String> RFR971RFM = Arrays.asList("RFR971SNASX", "RFR971SWAEX", "RFR971SWASX", "RFR971SNAEX");
        List<String> RFR901RFM = Arrays.asList("RFR901J1CX4S", "RFR901J1CXH5X", "RFR901WCXH5X", "RFR901WCXVX", "RFR901WCX55R", "RFR901WCX55", "RFR901NCXH5X", "RFR901NCXVX", "RFR901NCX55R", "RFR901NCX55", "RFR901NCAVX", "RFR901WCA55N", "RFR901WCAVX", "RFR901J1CA4S", "RFR901NCA55", "RFR901NCAH5X", "RFR901WCA55", "RFR901WCAH5X", "RFR901J1CAH5X", "RFR901NCAS2", "RFR901WCAS2", "RFR901NCAS5", "RFR901WCAS5", "RFR901NCAS7", "RFR901WCAS7", "RFR901CCAH5X", "RFR901NCAS1", "RFR901WCAS1");

        // Families are tested in order, and the serial is cut at the family tag before startsWith,
        // so characters before the tag are ignored. For example, any prefix followed by a listed
        // part number returns -36, while the same family with an unlisted suffix returns 0.
        if (PartNumber.contains("RFR900S")) {
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR900S"));
            for (String RFR900 : RFR900RFM) {
                if (PartNumber.startsWith(RFR900)) {
                    return -36;
                }
            }
            return 0;
        } else if (PartNumber.contains("RFR971S")) {
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR971S"));
            for (String RFR971 : RFR971RFM) {
                if (PartNumber.startsWith(RFR971)) {
                    return -36;
                }
            }
            return 0;
        } else if (PartNumber.contains("RFR901")) {
            PartNumber = PartNumber.substring(PartNumber.indexOf("RFR901"));
            for (String RFR901 : RFR901RFM) {
                if (PartNumber.startsWith(RFR901)) {
                    return -36;
                }
            }
            return 0;

        }
        return -36;
    }

    
    /**
     * 바코드 설정값을 초기화한다.
     *
     */
    @Override
    public int SB_ResetBarcodeConfiguration() {
        // Version 1 needs a nonzero board type, which getBoardType reports as 0 before sled
        // version date 20161104. A raw reply of 0xFF becomes -36, as in the barcode commands that
        // follow.
        SledLog.log(3, true, TAG, "SB_ResetBarcodeConfiguration");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                if (getBoardType() == 0) {
                    return -36;
                }
                int ack = processSDCmd((byte) -77);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -77);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 바코드 리드 사운드를 사용/미사용 설정하다.
     *
     * @param Enable true:beep(enable), false:beep(disable)
     * @return result
     */
    @Override
    public int SB_EnableBarcodeSound(boolean Enable) {
        // true sends 1 and false sends 0, with command -76 (0xB4); 0xFF replies become -36.
        SledLog.log(3, true, TAG, "SB_EnableBarcodeSound");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        byte value = Enable ? (byte) 1 : (byte) 0;
        switch (protocol.getProtocolVersion()) {
            case 1: {
                int ack = processSDCmd((byte) -76, value);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -76, value);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 본체 모듈의 바코드 리드 사운드 설정 상태를 반환합니다.
     *
     */
    @Override
    public int SB_GetBarcodeSoundState() {
        // Command -75 (0xB5); a 0xFF reply becomes -36.
        SledLog.log(3, true, TAG, "SB_GetBarcodeSoundState");
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                int ack = processSDCmd((byte) -75);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -75);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }

    
    /**
     * 본체 모듈의 바코드 스캔 동작을 설정합니다.
     *
     * @param TriggerMode 0 (LEVEL) ~ 3 (AUTOSTAND)
     */
    @Override
    public int SB_SetBarcodeTriggerMode(int TriggerMode) {
        // Mode 0..3, else -3; sent as command -74 (0xB6), and 0xFF becomes -36.
        SledLog.log(3, true, TAG, "SB_SetBarcodeTriggerMode");

        if ((TriggerMode < 0) ||
                (TriggerMode > 3)) {
            SledLog.log(0, true, TAG, "SBBarcodeTriggerMode range = SBBarcodeTriggerMode.LEVEL ~ SBBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }
        if (BT_IsEnabled() == false) {
            return -15;
        }
        if (isBTConnected() == false) {
            return -5;
        }
        if (checkCondition() == false) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        switch (protocol.getProtocolVersion()) {
            case 1: {
                int ack = processSDCmd((byte) -74, (byte) TriggerMode);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            case 2: {
                int ack = processSDCmdE710((byte) -74, (byte) TriggerMode);
                if (ack == 0xFF) {
                    ack = -36;
                }
                return ack;
            }
            default:
                return -1;
        }
    }
    
    
	//////////////////////////////////////////////////
	//	IBluetoothManager
	//////////////////////////////////////////////////

    /**
     * SB_GetBarcodeTriggerMode is method for getting trigger mode of Barcode.
     * 
     * See                     
     * 		SD_GetTriggerMode()
     * 		SD_GetModeKeyEnableState()
     *  
     * @return
     * 		trigger mode reported by the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout
     * 		-1 unsupported device
     */
    @Override
    public int SB_GetBarcodeTriggerMode() {
        // Command 0xB7 through the version-specific helper; 0xFF becomes -36.
        SledLog.log(3, true, TAG, "SB_GetBarcodeTriggerMode");
        
        int returnValue = 0x00;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            
            case 1:
                returnValue = processSDCmd((byte) 0xB7);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
            case 2:
                returnValue = processSDCmdE710((byte) 0xB7);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    
    /**
     * SB_EnableBarcodeScanner is method to enable barcode manager of SLED. 
     *
     * Parameters
     * 		Enable or Disable
     *  
     * Return Value
     * 		SDK return code
     *  
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableBarcodeScanner(boolean enable) {
        // Version 1 needs a sled version dated 20161104 or later. 0xE9 enables and 0xEA disables,
        // through the barcode command helpers.
        SledLog.log(3, true, TAG, "SB_EnableBarcodeScanner " + enable);

        int returnValue = 0;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xE9);
                }
                else {
                    returnValue = processSBCmd((byte) 0xEA);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xE9);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xEA);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableAim Method is method to enable aiming mode of SLED.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableAim(boolean enable) {
        // Same version gate; 0xC5 turns aiming on and 0xC4 turns it off.
        SledLog.log(3, true, TAG, "SB_EnableAim " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xC5);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC4);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC5);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC4);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableIllumination Method is method to enable illumination mode of SLED.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_EnableIllumination(boolean enable) {
        // Same version gate; 0xC1 turns it on and 0xC0 off, with no data.
        SledLog.log(3, true, TAG, "SB_EnableIllumination " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xC1, (byte[]) null);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC0, (byte[]) null);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC1, null);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC0, null);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_EnableIllumination Method is method to enable illumination mode of SLED.
     *
     * @param enable
     * <li> enable or not </li>
     * @param imageData
     * <li> illumination data, may be null </li>
     * <li> Range : 0 ~ 251 Bytes</li>
     * @return
     * <li> result of the device, or</li>
     * <li> -15 Bluetooth disabled</li>
     * <li> -3 invalid imageData length</li>
     * <li> -5 not connected</li>
     * <li> -7 invalid condition</li>
     * <li> -4 command blocked or other command running</li>
     * <li> -37 hotswap mode</li>
     * <li> -36 timeout or version not available</li>
     * <li> -1 unsupported device</li>
     */
    @Override
    public int SB_EnableIllumination(boolean enable, byte[] imageData) {
        // Bluetooth state is checked before the data length, so a disabled radio returns -15 even
        // for oversized data. More than 251 bytes gives -3; null data is allowed.
        SledLog.log(3, true, TAG, "SB_EnableIllumination " + enable);
        int returnValue = 0;

        if (!BT_IsEnabled()) {
            return -15;
        }

        if (imageData != null) {
            if (imageData.length < 0 || imageData.length > 251) {
                SledLog.log(0, true, TAG, "imageData length range = 0 ~ SB_ILLUMINATION_DATA_MAX_SIZE");
                return -3;
            }
        }

        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {

            case 1:
                if (!isVersionAtLeast(20161104)) {
                    return -36;
                }
                if(enable) {
                    returnValue = processSBCmd((byte) 0xC1, imageData);
                }
                else {
                    returnValue = processSBCmd((byte) 0xC0, imageData);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            case 2:
                if(enable) {
                    returnValue = processSBCmdE710((byte) 0xC1, imageData);
                }
                else {
                    returnValue = processSBCmdE710((byte) 0xC0, imageData);
                }

                if(returnValue == 0xFF) {
                    returnValue = -36;
                }
                break;

            default:
                returnValue = -1;
                break;
        }

        return returnValue;
    }

    /**
     * SB_GetRevision Method is method to Get revision information.
     *
     * Return Value
     * 		Revision information of scanner
     *
     * @return
     * 		on failure the error code as String ("-36" on timeout or version not available),
     * 		null for an unsupported device, else the version String
     */
    @Override
    public String SB_GetRevision() {
        // Error codes come back as text, including "-5" for no connection rather than the word
        // Error. Version 1 needs the 20161104 gate, and a reply of "255" is turned into "-36".
        SledLog.log(3, true, TAG, "SB_GetRevision");
        String returnValue = null;

        if (!BT_IsEnabled()) {
            return Integer.toString(-15);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getProtocolVersion()) {

            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return Integer.toString(-36);
                }
                returnValue = processSBCmdString((byte) 0xA3);

                if(Integer.toString(0xFF).equals(returnValue)) {
                    returnValue = Integer.toString(-36);
                }
                break;

            case 2:
                returnValue = processSBCmdStringE710((byte) 0xA3);

                if(Integer.toString(0xFF).equals(returnValue)) {
                    returnValue = Integer.toString(-36);
                }
                break;

            default:
                returnValue = null;
                break;
        }

        return returnValue;
    }

    @Deprecated
    public int SD_StartScanSLEDBarcode(boolean enable) {
        // Kept for existing callers; delegates to SB_StartScan.
        SledLog.log(1, true, TAG, "This api is deprecated, use SB_StartScan");
        return SB_StartScan(enable);
    }

    @Override
    public boolean SD_StartLogTrace() {
        // Starts the system logger service with the level list {1}. A missing service, a missing
        // class or method, or any other exception returns false.
        SledLog.log(3, true, TAG, "SD_StartLogger");
        
        try {
            LoggerManager manager = (LoggerManager)context.getSystemService("bblogger_service");
            if(manager != null){
                int[] loglevels = {
                        1,
                };
                manager.startLogger(loglevels);
            }else{
                SledLog.log(3, true, TAG, "LoggerManager is NULL!");
                return false;
            }
        } catch(NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find NoClassDefFoundError"); 
            e.printStackTrace();
            return false;
        } catch(NoSuchMethodError e) {
            SledLog.log(0, true, TAG, "Can't find NoSuchMethodError");
            e.printStackTrace();
            return false;
        } catch(NullPointerException e) {
            SledLog.log(0, true, TAG, "Can't find NullPointerException");
            e.printStackTrace();
            return false;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean SD_StopLogTrace() {
        // Stops the same logger service, with the same false results on failure.
        SledLog.log(3, true, TAG, "SD_StoptLogger");
        
        try {
            LoggerManager manager = (LoggerManager)context.getSystemService("bblogger_service");
            if(manager != null){
                manager.stopLogger();
            }else{
                SledLog.log(3, true, TAG, "LoggerManager is NULL!");
                return false;
            }
        } catch(NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find NoClassDefFoundError"); 
            e.printStackTrace();
            return false;
        } catch(NoSuchMethodError e) {
            SledLog.log(0, true, TAG, "Can't find NoSuchMethodError");
            e.printStackTrace();
            return false;
        } catch(NullPointerException e) {
            SledLog.log(0, true, TAG, "Can't find NullPointerException");
            e.printStackTrace();
            return false;
        } catch(Exception e){
            e.printStackTrace();
            return false;
        }
        
        return true;
    }

    /**
     * SB_StartScan Method is method to start or stop a scan of the Image Engine.
     *
     * Parameters
     * 		Enable or Disable
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-6 prevented by trigger mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_StartScan(boolean enable) {
        // Besides the guards, refuses with -6 when the trigger mode is not 1 while the mode key is
        // enabled; each of those two queries runs its own guard chain and device command. 0xE4
        // starts the scan and 0xE5 stops it.
        SledLog.log(3, true, TAG, "SB_StartScan " + enable);
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                if (this.SD_GetTriggerMode() != 1 && this.SD_GetModeKeyEnableState() == 1) {
                    return -6;
                }
                
                if(enable == true) { 
                    returnValue = processSBCmd((byte) 0xE4);  
                }
                else { 
                    returnValue = processSBCmd((byte) 0xE5);  
                }

                if(returnValue == 0xFF){
                    returnValue = -36; 
                 }
                
                break;
                
                
            case 2:
                if (this.SD_GetTriggerMode() != 1 && this.SD_GetModeKeyEnableState() == 1) {
                        return -6;
                }
                
                if(enable == true) { 
                    returnValue = processSBCmdE710((byte) 0xE4);  
                }
                else { 
                    returnValue = processSBCmdE710((byte) 0xE5);  
                }
                
                if(returnValue == 0xFF) { 
                    returnValue = -36; 
                }
                break;
                
            default:
                returnValue = -1;
                break;
        }      
        
        return returnValue;
    }    
      
    /**
     * SB_GetParamValue Method is a method to Get Specific Barcode Parameter.
     *
     * Parameters
     * 		paramId is the parameter ID
     *
     * Return Value
     * 		SDK return code
     *
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-3 invalid parameter
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_GetParamValue(int paramId) {
        // An unknown id, or an id without an encoding, gives -3 before any link check; the
        // encoding bytes go out with command 0xC7.
        SledLog.log(3, true, TAG, "SB_GetParamValue");
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        
        if (! paramStore.isValidParam(paramId)) {
            SledLog.log(0, true, TAG, "Value of SBParam argument is not available");
            return -3;
        }
        
        byte[] cmdData = paramStore.getRealParamValue(paramId);
        
        if(cmdData == null) {
        	return -3;
        }
        
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                returnValue = processSBCmd((byte) 0xC7, cmdData);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
                
            case 2:
                returnValue = processSBCmdE710((byte) 0xC7, cmdData);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    	
    /**
     * SB_SetParamValue Method is a method to Set Specific Barcode Parameter.
     *
     * Parameters
     * 		int paramId, int paramData
     *
     * Return Value
     * 		SDK return code
     * 
     * @return
     * 		result of the device, or
     * 		-15 Bluetooth disabled
     * 		-3 invalid parameter
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout or version not available
     * 		-1 unsupported device
     */
    @Override
    public int SB_SetParamValue(int paramId, int paramData) {
        // The id and the value range are both checked against the parameter store before any link
        // check, so invalid input returns -3 even while disconnected.
        SledLog.log(3, true, TAG, "SB_SetParamValue");
        int returnValue = 0;
        
        if (!BT_IsEnabled()) {
            return -15;
        }
        
        if (! paramStore.isValidParam(paramId)) {
            SledLog.log(0, true, TAG, "Value of SBParam argument is not available");
            return -3;
        }
        
        if (! paramStore.isValidRange(paramId, paramData)) {
        	SledLog.log(0, true, TAG, "Value of paramData argument is not available");
            return -3;
        }
        
        byte[] paramResult;
        byte[] paramVal;
        paramVal = paramStore.getRealParamValue(paramId);
        
        if(paramVal == null) {
        	return  -3;
        }
        
        // parameter bytes followed by the value byte
        paramResult = new byte[paramVal.length + 0x01];
        System.arraycopy(paramVal, 0x00, paramResult, 0x00, paramVal.length);
        // The cast keeps the low 8 bits, so 260 would become 4; only values that passed the range
        // check reach it.
        paramResult[paramResult.length - 0x01] = (byte)paramData;
            
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {
            
            case 1:
                if (! isVersionAtLeast(20161104)) {
                    return -36;
                }
                
                returnValue = processSBCmd((byte) 0xC6, paramResult);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
                
                
            case 2:
                returnValue = processSBCmdE710((byte) 0xC6, paramResult);
                
                if(returnValue == 0xFF){
                    returnValue = -36;
                }
                break;
            
            default:
                returnValue = -1;
                break;
        }
        
        return returnValue;
    }
    
    /**
     * SB_SetBarcodePresetValue Method is a method to Set Specific Barcode Preset Parameter Based on SBPresetType.
     *
     * Parameters
     * 		int presetType, String presetValue
     *
     * @param presetType
     * <li> 0 (SBPresetType.PREFIX) ~ 3 (SBPresetType.POSTAMBLE) </li>
     * @param presetValue
     * <li> Data value for the corresponding preset to set. </li>
     * <li> 0 ~ 127(DEC) </li>
     * <li> Length : When presetValue in not null, the min length is 1 byte, the max length is 15 byte. </li>
     * 
     * Return Value
     * 		SDK return code
     * 
     * @return
     * 		result of the device, or
     * 		-3 invalid parameter
     * 		-15 Bluetooth disabled
     * 		-5 not connected
     * 		-7 invalid condition
     * 		-4 command blocked or other command running
     * 		-37 hotswap mode
     * 		-36 timeout
     * 		-1 unsupported device
     */
    @Override
    public int SB_SetBarcodePresetValue(int presetType, String presetValue) {
        // presetType 0..3 picks set command 0xB8, 0xBA, 0xBC or 0xBE; the getter uses the next odd
        // code for each. The value is sent through the sled command helpers, not the barcode ones.
        SledLog.log(3, true, TAG, "SB_SetBarcodePresetValue");
        int returnValue = -3;
        int cmdCode = 0;
        
        switch(presetType) {
            case 0:
                cmdCode = 0xB8;    
                break;
                
            case 1:
                cmdCode = 0xBA;
                break;
                
            case 2:
                cmdCode = 0xBC;
                break;
                
            case 3:
                cmdCode = 0xBE;
                break;
                
            default:
                SledLog.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return -3;
        }
        
        byte[] presetData;
        if(presetValue != null && presetValue.length() > 0) {
            int len = presetValue.length();
            if(len > 15) {
            	SledLog.log(0, true, TAG, "presetValue length Error : length = 0 ~ SB_PRESET_VALUE_MAX_LENGTH");
                return -3;
            }
            
            presetData = new byte[len];
            // Each character becomes one byte; for example, "AB" gives 0x41 0x42. Any character
            // above 127 rejects the whole value. A null or empty value sends null data.
            for(int i = 0; i < presetValue.length(); i++) {
                int ch = (int) presetValue.charAt(i);
                if(ch < 0x00 || ch > 0x7F) {
                    SledLog.log(0, true, TAG, "presetValue ascii value Error : range = 0 ~ 127(dec)");
                    return -3;
                }   
                presetData[i] = (byte)ch;
            }
        }
        else {
            presetData = null;
        }
        
        if (! BT_IsEnabled()) {
            return -15;
        }
        if (! isBTConnected()) {
            return -5;
        }
        if (! checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }

        switch (protocol.getProtocolVersion()) {

        case 1:
            returnValue = processSDCmd((byte) cmdCode, presetData);

            if(returnValue == 0xFF) {
                returnValue = -36;
            }
            break;


        case 2:
            returnValue = processSDCmdE710((byte) cmdCode, presetData);

            if(returnValue == 0xFF) {
                returnValue = -36;
            }
            break;

        default:
            returnValue = -1;
            break;
        }

        return returnValue;
    }

    /**
     * SB_GetBarcodePresetValue Method is a method to Get Specific Barcode Preset Parameter Based on SBPresetType
     *
     * Parameters
     * 		int presetType
     *
     * @param presetType
     * <li> 0 (SBPresetType.PREFIX) ~ 3 (SBPresetType.POSTAMBLE) </li>
     * 
     * Return Value
     * 		preset value, or the error code as String
     * 
     * @return
     * 		preset value, or
     * 		"-3" invalid parameter
     * 		"-15" Bluetooth disabled
     * 		"-5" not connected
     * 		"-7" invalid condition
     * 		"-4" command blocked or other command running
     * 		"-37" hotswap mode
     * 		"-36" timeout or invalid value
     * 		null for an unsupported device
     */
    @Override
    public String SB_GetBarcodePresetValue(int presetType) {
        // Error codes come back as text. Version 1 treats a reply longer than 15 characters as
        // -36; version 2 turns the text "255" into "-36".
        SledLog.log(3, true, TAG, "SB_GetBarcodePresetValue");
        String returnValue = Integer.toString(-3);
        int cmdCode = 0;
        
        switch(presetType) {
            case 0:
                cmdCode = 0xB9;
                break;
                
            case 1:
                cmdCode = 0xBB;
                break;
                
            case 2:
                cmdCode = 0xBD;
                break;
                
            case 3:
                cmdCode = 0xBF;
                break;
                
            default:
            	SledLog.log(0, true, TAG, "presetType argument Error : range = SBPresetType.PREFIX ~ SBPresetType.POSTAMBLE");
                return Integer.toString(-3);
        }
        
        if(! BT_IsEnabled()) {
        	return Integer.toString(-15);
        }
        if(! isBTConnected()) {
            return Integer.toString(-5);
        }
        if(! checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (checkHotswapState()) {
            return Integer.toString(-37);
        }

        switch (protocol.getProtocolVersion()) {

        case 1:
            returnValue = processSDCmdString((byte) cmdCode);

            if((returnValue != null) && returnValue.length() > 15) {
                returnValue = Integer.toString(-36);
            }
            break;


        case 2:
            returnValue = processSDCmdStringE710((byte) cmdCode);

            if(Integer.toString(0xFF).equals(returnValue)) {
                returnValue = Integer.toString(-36);
            }
            break;

        default:
            returnValue = null;
            break;
        }

        return returnValue;
    }

    /**
     * Sets the barcode trigger on or off.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -37 : hotswap mode </li>
     * <li> -6 : prevented by trigger mode </li>
     * <li> -35 : Fail </li>
     */
    @Override
    public int BC_SetTriggerState(boolean enabled) {
        // The guard order differs from the sled commands: checkCondition first, then the host
        // battery level (4 or less closes the barcode controller and gives -12), then the block
        // and running checks. Hotswap and the trigger-mode rule apply only while connected, so the
        // call can proceed without a link.
        SledLog.log(3, true, TAG, "BC_SetTriggerState");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        if (batteryLevel <= 4) {
            this.protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected()) {
            if (checkHotswapState()) {
                return -37;
            }
            if (SD_GetTriggerMode() != 1
                    && SD_GetModeKeyEnableState() == 1) {
                return -6;
            }
        }

        BTProtocol protocol = this.protocol;
        if (enabled) {
            // The protocol's boolean result maps to 0 or -35.
            return (protocol.barcodePressed() ? 0 : -35);
        } else {
            return (protocol.barcodeReleased(false) ? 0 : -35);
        }
    }

    /**
     * Pauses the barcode scanner.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -34 : Fail </li>
     */
    @Override
    public int BC_PauseBarcode() {
        // Same battery and state checks as BC_SetTriggerState; closing the controller returns 0 or
        // -34.
        SledLog.log(3, true, TAG, "BC_PauseBarcode");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        if (batteryLevel <= 4) {
            this.protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        return (protocol.closeBarcodeController() ? 0 : -34);
    }

    /**
     * Resumes the barcode scanner.
     *
     * @return
     * <li> 0 : Success </li>
     * <li> -7 : invalid condition </li>
     * <li> -12 : low battery level </li>
     * <li> -4 : command blocked or other command running </li>
     * <li> -33 : Fail </li>
     */
    @Override
    public int BC_ResumeBarcode() {
        // On a successful open it waits 500 ms before returning 0; a failure gives -33 with no
        // wait.
        SledLog.log(3, true, TAG, "BC_ResumeBarcode");

        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        if (batteryLevel <= 4) {
            this.protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        int result = (protocol.openBarcodeController((BCResumeListener) null) ? 0 : -33);
        if (result == 0) {
            ByteUtil2.sleepMillis(500L);
        }
        return result;
    }

    /**
     * Resumes the barcode scanner and reports errors to the listener.
     *
     * @param listener {@link BCResumeListener}
     */
    @Override
    public void BC_ResumeBarcode(BCResumeListener listener) {
        // Reports each early failure through listener.onCompleted and returns nothing. On a
        // successful open nothing is reported here, because the listener goes to
        // openBarcodeController; only a failed open is reported, as -33.
        SledLog.log(3, true, TAG, "BC_ResumeBarcode BCResumeListener");

        if (listener == null) {
            SledLog.log(0, true, TAG, "BCResumeListener is null");
            return;
        }

        int result = 0;
        if (!checkCondition()) {
            listener.onCompleted(-7);
            return;
        }

        int batteryLevel = getBatteryLevel();
        if (batteryLevel <= 4) {
            this.protocol.closeBarcodeController();
            listener.onCompleted(-12);
            return;
        }
        if (isCommandBlocked()) {
            listener.onCompleted(-4);
            return;
        }
        if (isOtherCommandRunning()) {
            listener.onCompleted(-4);
            return;
        }

        result = (protocol.openBarcodeController(listener) ? 0 : -33);
        if (result != 0) {
            listener.onCompleted(result);
        }
    }

    /**
     * Returns the barcode state.
     *
     * @return
     * <li> <b>0</b> the protocol holds an active scan</li>
     * <li> <b>1</b> no active scan, or low battery level</li>
     * <li> <b>2</b> no protocol</li>
     * <li> -7 : invalid condition </li>
     */
    @Override
    public int BC_GetBarcodeState() {
        // Returns 1 when the battery is low (after closing the controller) or when the protocol
        // has no callbacks set, 0 when it has them, and 2 when there is no protocol.
        SledLog.log(3, true, TAG, "BC_GetBarcodeState");
        if (!checkCondition()) {
            return -7;
        }

        int batteryLevel = getBatteryLevel();
        BTProtocol protocol = this.protocol;
        if (batteryLevel <= 4) {
            protocol.closeBarcodeController();
            return 1;
        }

        return protocol != null ? ((protocol.callbacks != null) ? 0 : 1) : 2;
    }

    // The trigger-mode option names of the barcode engine are not in the code; the table is
    // empty, so BC_SetBarcodeTriggerMode/BC_GetBarcodeTriggerMode cannot reach a device.
    private static final String[] optionNames = {};

    /**
     * -------------------------------------------------------------------
     * Barcode API
     * -------------------------------------------------------------------
     **/
    @Override
    public int BC_SetBarcodeKeyFormat(int format) {
        // Formats remap the left and right scan keys: 0 removes both mappings, 1 maps each key to
        // the other, 2 maps only right to left, 3 only left to right. Linkage errors and null
        // pointers inside a format give -36.
        SledLog.log(3, true, TAG, "BC_SetBarcodeKeyFormat");
        if (!(format <= 3 && format >= 0)) {
            SledLog.log(0, true, TAG, "BC_SetBarcodeKeyFormat range = SDConsts.BCKeyFormat.PTT_SCAN ~ SDConsts.BCKeyFormat.SCAN_SCAN");
            return -3;
        }

        int keyL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        SledLog.log(0, true, TAG, "BCKeyFormat = " + format);
        KeyMapperManager kmm;
        try {
            kmm = (KeyMapperManager) this.context.getSystemService("keymapper");
            if (kmm == null) {
                return -36;
            }

            switch (format) {
                case 0: {
                    try {
                        kmm.removeKeyMapSetting(keyL);
                        kmm.removeKeyMapSetting(keyR);
                    } catch (NoSuchMethodError e) {
                        SledLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        SledLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        SledLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 1: {
                    try {
                        kmm.setKeyMapping(keyL, keyR);
                        kmm.setKeyMapping(keyR, keyL);
                    } catch (NoSuchMethodError e) {
                        SledLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        SledLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        SledLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 2: {
                    try {
                        kmm.removeKeyMapSetting(keyL);
                        kmm.setKeyMapping(keyR, keyL);
                    } catch (NoSuchMethodError e) {
                        SledLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        SledLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        SledLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                case 3: {
                    try {
                        kmm.setKeyMapping(keyL, keyR);
                        kmm.removeKeyMapSetting(keyR);
                    } catch (NoSuchMethodError e) {
                        SledLog.log(0, true, TAG, "not supported API.");
                        return -36;
                    } catch (NoClassDefFoundError e) {
                        SledLog.log(0, true, TAG, "not supported Class.");
                        return -36;
                    } catch (NullPointerException e) {
                        SledLog.log(0, true, TAG, "NullPointerException");
                        return -36;
                    }
                    break;
                }

                default: {
                    return 0;
                }

            }
        } catch (NoClassDefFoundError e) {

            /* No KeyMapper on this device: ask the system to switch the key mode by broadcast */
            SledLog.log(0, true, TAG, "Can't find KeyMapper class");
            String deviceName = Build.DEVICE;
            String productName = Build.PRODUCT;
            String modelName = Build.MODEL;

            Intent i = new Intent();
            i.setAction("com.bluebird.action.key_custom.switch");
            i.putExtra("mode", format);
            this.context.sendBroadcast(i);

            // Waits 20 ms after the broadcast and returns 0 without any confirmation.
            ByteUtil2.sleepMillis(20L);

            return 0;
        }

        return 0;
    }

    @Override
    public int BC_GetBarcodeKeyFormat() {
        // Inverse of the setter: no mappings give 0, both crossed 1, only right to left 2, only
        // left to right 3, and any other combination also 3.
        SledLog.log(3, true, TAG, "BC_GetBarcodeKeyFormat");
        int keyL = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_L");
        int keyR = KeyEvent.keyCodeFromString("KEYCODE_PTT_SCAN_R");

        try {
            KeyMapperManager kmm = (KeyMapperManager) this.context.getSystemService("keymapper");
            if (kmm == null) {
                return -36;
            }
            try {
                KeyMapperData l_kmd = kmm.getKeyMapping(keyL);
                KeyMapperData r_kmd = kmm.getKeyMapping(keyR);
                if (l_kmd == null && r_kmd == null) {
                    return 0;
                }

                if (l_kmd != null && l_kmd.getTargetKey() == keyR
                        && r_kmd != null && r_kmd.getTargetKey() == keyL) {
                    return 1;
                }

                if (l_kmd != null && l_kmd.getTargetKey() == keyR
                        && r_kmd == null) {
                    return 3;
                }

                if (l_kmd == null && r_kmd != null
                        && r_kmd.getTargetKey() == keyL) {
                    return 2;
                }

                return 3;
            } catch (NoSuchMethodError e) {
                SledLog.log(0, true, TAG, "not supported API.");
                return -36;
            } catch (NoClassDefFoundError e) {
                SledLog.log(0, true, TAG, "not supported Class.");
                return -36;
            } catch (NullPointerException e) {
                SledLog.log(0, true, TAG, "NullPointerException");
                return -36;
            }
        } catch (NoClassDefFoundError e) {

            /* No KeyMapper on this device: read the key mode from the system property */
            SledLog.log(0, true, TAG, "Can't find KeyMapper class");

            Class mSystemPropertiesClass;

            // The fallback reads the key mode property through reflection on
            // android.os.SystemProperties, with "0" as the default when it is unset.
            try {
                mSystemPropertiesClass = Class.forName("android.os.SystemProperties");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                return -36;
            }

            Method mSystemPropertiesGet;

            try {
                mSystemPropertiesGet = mSystemPropertiesClass.getMethod("get",
                        String.class, String.class);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
                return -36;
            }

            String result;
            try {
                result = (String) mSystemPropertiesGet.invoke(mSystemPropertiesClass,
                        "persist.bluebird.key_custom", "0");
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
                return -36;
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
                return -36;
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
                return -36;
            }

            // A null property value gives -36; otherwise the text is parsed as the key format
            // number.
            if (result == null) {
                return -36;
            }
            return Integer.parseInt(result);
        }
    }

    @Override
    public int BC_SetBarcodeTriggerMode(int mode) {
        // Mode 0..3, then the barcode guards. Parameter 503 is written under the key value with
        // the mode's option name.
        SledLog.log(3, true, TAG, "BC_SetBarcodeTriggerMode");
        if (!(mode <= 3 && mode >= 0)) {
            SledLog.log(0, true, TAG, "BCBarcodeTriggerMode range = SDConsts.BCBarcodeTriggerMode.LEVEL ~ SDConsts.BCBarcodeTriggerMode.AUTOSTAND");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        // optionNames is indexed by the validated mode to supply the value text.
        return protocol.barcodeSetParamStr(503, "value", optionNames[mode]);
    }

    @Override
    public int BC_GetBarcodeTriggerMode() {
        // Returns the index of the option name that matches the reply. Otherwise the texts -36 and
        // -35 pass through as ints, and anything else gives -1.
        SledLog.log(3, true, TAG, "BC_GetBarcodeTriggerMode");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        String jsonStringResult = protocol.
                barcodeGetParamStr(503, "value");

        // Scans optionNames in order; the first equal name gives its index.
        for (int i = 0; i < optionNames.length; i++) {
            if (optionNames[i].equals(jsonStringResult)) {
                return i;
            }
        }
        if ("-36".equals(jsonStringResult)) {
            return -36;
        }
        if ("-35".equals(jsonStringResult)) {
            return -35;
        }
        return -1;
    }

    @Override
    public int BC_SetBarcodeMultiScan(int state) {
        // Accepts 0 or 1 only; written as text to parameter 572.
        SledLog.log(3, true, TAG, "BC_SetBarcodeMultiScan");
        if (state != 0 && state != 1) {
            SledLog.log(0, true, TAG, "BCMultiScanState range = SDConsts.BCMultiScanState.DISABLE or SDConsts.BCMultiScanState" + ".ENABLE");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(572,
                "value", Integer.toString(state));
    }

    @Override
    public int BC_GetBarcodeMultiScanState() {
        // Parameter 572 read as an int under the key value.
        SledLog.log(3, true, TAG, "BC_GetBarcodeMultiScanState");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(572, "value");
    }

    @Override
    public int BC_SetBarcodeMultiScanNumber(int number) {
        // Count 1..10, else -3; written as text to parameter 573.
        SledLog.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if (!(number <= 10 && number >= 1)) {
            SledLog.log(0, true, TAG, "BCBarcodeMultiNumber range = SDConsts.BCBarcodeMultiNumber.MIN ~ SDConsts.BCBarcodeMultiNumber.MAX");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(573, "value", Integer.toString(number));
    }

    @Override
    public int BC_GetBarcodeMultiScanNumber() {
        // null gives -1, and the texts -36 and -35 pass through; any other reply is parsed as an
        // int.
        SledLog.log(3, true, TAG, "BC_SetBarcodeMultiScanNumber");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        String jsonStringResult = protocol.barcodeGetParamStr(573, "value");
        if (jsonStringResult == null) {
            return -1;
        }
        if ("-36".equals(jsonStringResult)) {
            return -36;
        }
        if ("-35".equals(jsonStringResult)) {
            return -35;
        }
        return Integer.parseInt(jsonStringResult);
    }

    @Override
    public int BC_SetBarcodeMultiScanType(int state) {
        // Accepts 0 or 1 only; written to parameter 574.
        SledLog.log(3, true, TAG, "BC_SetBarcodeMultiScanType");
        if (state != 0 && state != 1) {
            SledLog.log(0, true, TAG, "BCMultiScanType range = SDConsts.BCMultiScanType.DISABLE or SDConsts.BCMultiScanType.ENABLE");
            return -3;
        }

        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeSetParamStr(574, "value", Integer.toString(state));
    }

    @Override
    public int BC_GetBarcodeMultiScanType() {
        // Parameter 574 read as an int.
        SledLog.log(3, true, TAG, "BC_GetBarcodeMultiScanType");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (isBTConnected() && checkHotswapState()) {
            return -37;
        }

        return protocol.barcodeGetParamInt(574, "value");
    }

    @Override
    public int BC_SetBarcodeParam(int paramId, String value) {
        // No connection or hotswap check; paramId and value go to barcodeSetParameter as given.
        SledLog.log(3, true, TAG, "BC_SetBarcodeParamStr");
        if (!checkCondition()) {
            return -7;
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return -12;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        return protocol.barcodeSetParameter(paramId, value);

    }

    @Override
    public String BC_GetBarcodeParam(int paramId) {
        // Error codes come back as text; the reply from barcodeGetParameter is returned unchanged.
        SledLog.log(3, true, TAG, "BC_GetBarcodeParam");
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (getBatteryLevel() <= 4) {
            protocol.closeBarcodeController();
            return Integer.toString(-12);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }

        return protocol.barcodeGetParameter(paramId);
    }

    @Override
    public int BC_GetSupportedDevicesInfo() {
        // No battery, connection or hotswap check.
        SledLog.log(3, true, TAG, "BC_GetSupportedDevicesInfo");
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        return protocol.barcodeGetSupportedDevicesInfo();
    }

    private void reInit(Context context, Handler handler) {
        // Rebinds the shared reader to a new context and handler and clears the version cache. It
        // does not create a protocol; an existing one is reopened with the new pair only if
        // isSledAvailable reports true.
        SledLog.log(3, true, TAG, "reInit");
        if (context == null || handler == null) {
            SledLog.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        } else {
            this.context = context;
            this.handler = handler;
            this.initialized = true;
            this.cachedAddress = null;
            if (paramStore == null) {
                paramStore = new SbParameterUtils();
            }
            if (protocol != null) {
                if (protocol.isSledAvailable()) protocol.openSled(this.context, this.handler);
            }
        }
    }

    /**
     * -------------------------------------------------------------------
     * Common
     * -------------------------------------------------------------------
     **/

    private boolean isBTConnected() {
        // Connected means connect state exactly 2; BT_GetConnectState gives 0 with Bluetooth off
        // or no protocol.
        SledLog.log(3, true, TAG, "isBTConnected");
        int realTimeConnectionStatus = this.BT_GetConnectState();
        return realTimeConnectionStatus == 2;
    }

    private boolean isReaderAvailable() {
        // Only reports and logs; nothing here tries to reinitialize the reader.
        SledLog.log(3, true, TAG, "isReaderAvailable");
        if (this.initialized == false) {
            SledLog.log(0, true, TAG, "Reader is not available. Retry GetReader.");
        }
        return this.initialized;
    }

    private boolean isBTObjectAvailable() {
        SledLog.log(3, true, TAG, "isBTObjectAvailable");
        if (this.protocol == null) {
            SledLog.log(0, true, TAG, "Bluetooth object is not exist");
            return false;
        }
        return true;
    }

    /**
     * Sends the trigger-mode command, so it costs a device round trip and reruns the full guard
     * chain; any negative code counts as not RFID mode.
     */
    private boolean isRFIDMode() {
        SledLog.log(3, true, TAG, "isRFIDMode");
        int power = SD_GetTriggerMode();
        if (power == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Board type from command 25, but only when the sled version is dated 20161104 or later;
     * otherwise 0.
     */
    private int getBoardType() {
        SledLog.log(3, true, TAG, "getBoardType");
        if (isVersionAtLeast(20161104)) {
            return processSDCmd((byte) 25);
        } else {
            return 0;
        }
    }

    /**
     * Dereferences protocol, so guard chains call it after checkCondition. The BC_ methods call it
     * only after isBTConnected returned true, which also implies a protocol exists.
     */
    private boolean checkHotswapState() {
        SledLog.log(3, true, TAG, "checkHotswapState");
        return protocol.isHotswapState();
    }

    /**
     * Passes only with an initialized reader and a protocol object.
     */
    private boolean checkCondition() {
        boolean conditionResult = false;

        SledLog.log(3, true, TAG, "checkCondition");
        if (this.isReaderAvailable() && this.isBTObjectAvailable()) {
            conditionResult = true;
        } else {
            conditionResult = false;
        }
        return conditionResult;
    }

    /**
     * A missing protocol and any nonzero write-timeout state both count as busy.
     */
    private boolean isOtherCommandRunning() {
        boolean result = true;
        if (protocol == null) {
            result = true;
        } else if (protocol.getWriteTimeout() != 0) {
            SledLog.log(0, true, TAG, "Can't process command. Other command is processing." + protocol.getWriteTimeout());
            SledLog.log(0, true, TAG, "Current state = " + protocol.getWriteTimeout());
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Blocked when protocol.isReady() returns true; with no protocol nothing is blocked.
     */
    private boolean isCommandBlocked() {
        boolean result = false;
        if (protocol != null && protocol.isReady() == true) {
            result = true;
            SledLog.log(0, true, TAG, "Can't process command. blocked. Other command is processing.");
            SledLog.log(0, true, TAG, "Current state = " + protocol.getWriteTimeout());
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Length only: exactly 8 characters; the content is not checked.
     */
    private int checkKillPassword(String killPassword) {
        SledLog.log(3, true, TAG, "checkKillPassword");
        if (killPassword == null || killPassword.length() != 8) {
            SledLog.log(0, true, TAG, "killPassword length error. Correct length = SDConsts." + "KILL_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    /**
     * Length only: exactly 8 characters. Several writers reuse it to check data and tag-ID
     * lengths.
     */
    private int checkAccessPassword(String accessPassword) {
        SledLog.log(3, true, TAG, "checkAccessPassword");
        if (accessPassword == null || accessPassword.length() != 8) {
            SledLog.log(0, true, TAG, "accessPassword length error. Correct length = SDConsts." + "ACCESS_PASSWORD_LENGTH");
            return -3;
        }
        return 0;
    }

    /**
     * Accepts banks 0..3.
     */
    private int checkMemType(int memoryType) {
        SledLog.log(3, true, TAG, "checkMemType");
        if (!(memoryType <= 3 && memoryType >= 0)) {
            SledLog.log(0, true, TAG, "RFMemType range = SDConsts.RFMemType" + ".RESERVED ~ SDConsts.RFMemType.USER");
            return -3;
        }
        return 0;
    }

    /**
     * Accepts 0..65535.
     */
    private int checkSeqID(int drmSeqID) {
        SledLog.log(3, true, TAG, "checkSeqID");
        if (!(drmSeqID <= 65535 && drmSeqID >= 0)) {
            SledLog.log(0, true, TAG, "seqId range = 0 ~ 65535R");
            return -3;
        }
        return 0;
    }

    private String processSBCmdString(byte cmd) {
        SledLog.log(3, true, TAG, "processSBCmdString b");

        // Version 1 barcode text query, forwarded without checks; callers have already run the
        // guards.
        return protocol.processSbCmdText(cmd);
    }

    private int processSBCmd(byte cmd) {
        SledLog.log(3, true, TAG, "processSBCmd b");

        // Version 1 barcode command with no data.
        return protocol.processSbCmd(cmd);
    }

    private int processSBCmd(byte cmd, byte[] data) {
        SledLog.log(3, true, TAG, "processSBCmd b b[]");

        // Version 1 barcode command with a data block, which may be null.
        return protocol.processSbCmdData(cmd, data);
    }

    private int processSDCmd(byte cmd) {
        SledLog.log(3, true, TAG, "processSDCmd b");

        // Version 1 sled command with no argument; the reply code is returned as is.
        return protocol.processSdCmdOne(cmd);
    }

    private int processSDCmd(byte cmd, byte value) {
        SledLog.log(3, true, TAG, "processSDCmd b b");

        // Version 1 sled command with one value byte.
        return protocol.processSdCmdTwo(cmd, value);
    }

    private int processSDCmd(byte cmd, byte[] value) {
        SledLog.log(3, true, TAG, "processSDCmd b b[]");

        // Version 1 sled command with a byte block, which may be null, as the preset setter sends
        // it.
        return protocol.processSdCmdThree(cmd, value);
    }

    private String processSDCmdString(byte cmd) {
        int TIME_OFF = -1;
        int TIME_OUT = -32;
        SledLog.log(3, true, TAG, "processSDCmdString b");
        // Version 1 sled text query; the protocol's string is returned unless it matches one of
        // the two error values tested below.
        String result = protocol.processSdCmdText(cmd);

        if (result == Integer.toString(TIME_OFF)) {
            return "Error";
        } else if (result == Integer.toString(TIME_OUT)) {
            return "Timeout error";
        }

        return result;
    }

    private String processSBCmdStringE710(byte cmd) {
        SledLog.log(3, true, TAG, "processSBCmdString b");

        // Version 2 barcode text query, forwarded without checks.
        return protocol.processSbCommandString(cmd);
    }

    private int processSBCmdE710(byte cmd) {
        SledLog.log(3, true, TAG, "processSBCmdE710 b");

        // Version 2 barcode command with no data.
        return protocol.processSbCommand(cmd);
    }

    private int processSBCmdE710(byte cmd, byte[] data) {
        SledLog.log(3, true, TAG, "processSBCmdE710 b[]");

        // Version 2 barcode command with a data block, which may be null.
        return protocol.processSbCommandData(cmd, data);
    }

    private int processSDCmdE710(byte cmd) {
        SledLog.log(3, true, TAG, "processSDCmdE710 b");

        // Version 2 sled command with no argument.
        return protocol.processSdCmd(cmd);
    }

    private int processSDCmdE710(byte cmd, byte value) {
        SledLog.log(3, true, TAG, "processSDCmdE710 b b");

        // Version 2 sled command with one value byte.
        return protocol.processSdCommand(cmd, value);
    }

    private int processSDCmdE710(byte cmd, byte[] value) {
        SledLog.log(3, true, TAG, "processSDCmdE710 b b[]");

        // Version 2 sled command with a byte block; buildCommandPacket sends its packet this way.
        return protocol.processSdCommandData(cmd, value);
    }

    private String processSDCmdStringE710(byte cmd) {
        int TIME_OFF = -1;
        int TIME_OUT = -32;
        SledLog.log(3, true, TAG, "processSDCmdStringE710 b");
        // Version 2 sled text query, with the same error-value tests as the version 1 form.
        String result = protocol.processSdCmdString(cmd);

        if (result == Integer.toString(TIME_OFF)) {
            return "Error";
        } else if (result == Integer.toString(TIME_OUT)) {
            return "Timeout error";
        }

        return result;
    }

    /**
     * Checks a region index and applies its power limit. getParamValue maps the index to a region
     * group, the sled serial from command 9 must allow that group, and then the group and index
     * pick the limit passed to setRfPowerLimit. Returns -1 on refusal, otherwise setRfPowerLimit's
     * result.
     */
    private int mapCommandError(int cmd) {
        int paramValue = protocol.getParamValue(cmd);
        String jsonStringResult;

        jsonStringResult = processSDCmdString((byte) 0x09);

        if (jsonStringResult != null && !isRegionChangeAllowed(paramValue,
                jsonStringResult))
            return -1;

        // For example, group 0 limits index 35 to 14, index 19 to 22 and an unlisted index to 30;
        // group 1 limits index 36 to 26; group 3 limits every index to 24.
        if (paramValue == 7) {
            return this.setRfPowerLimit(26);
        } else if (paramValue == 0) {
            if (cmd == 35) {
                return this.setRfPowerLimit(14);
            } else if (cmd == 33) {
                return this.setRfPowerLimit(20);
            } else if (cmd == 28 || cmd == 22 || cmd == 10) {
                return this.setRfPowerLimit(26);
            } else if (cmd == 34) {
                return this.setRfPowerLimit(27);
            } else if (cmd == 19) {
                return this.setRfPowerLimit(22);
            } else {
                return this.setRfPowerLimit(30);
            }

        } else if (paramValue == 1) {
            if (cmd == 36 || cmd == 37) {
                return this.setRfPowerLimit(26);
            } else {
                return this.setRfPowerLimit(30);
            }
        } else if (paramValue == 3) {
            return this.setRfPowerLimit(24);
        } else if (paramValue == 6) {
            return this.setRfPowerLimit(17);
        } else if (paramValue == 8) {
            return this.setRfPowerLimit(27);
        } else {
            return this.setRfPowerLimit(30);
        }
    }

    /**
     * Same limit table as mapCommandError, but the group comes from mapCmdToCodeAlt, the serial
     * from the version 2 text query, and the judgement from isRegionChangeAllowedAlt.
     */
    private int mapCommandErrorE710(int cmd) {
        int paramValue = protocol.mapCmdToCodeAlt(cmd);
        String jsonStringResult;

        jsonStringResult = processSDCmdStringE710((byte) 0x09);

        if (jsonStringResult != null && !isRegionChangeAllowedAlt(paramValue,
                jsonStringResult))
            return -1;

        if (paramValue == 7) {
            return this.setRfPowerLimit(26);
        } else if (paramValue == 0) {
            if (cmd == 35) {
                return this.setRfPowerLimit(14);
            } else if (cmd == 33) {
                return this.setRfPowerLimit(20);
            } else if (cmd == 28 || cmd == 22 || cmd == 10) {
                return this.setRfPowerLimit(26);
            } else if (cmd == 34) {
                return this.setRfPowerLimit(27);
            } else if (cmd == 19) {
                return this.setRfPowerLimit(22);
            } else {
                return this.setRfPowerLimit(30);
            }

        } else if (paramValue == 1) {
            if (cmd == 36 || cmd == 37) {
                return this.setRfPowerLimit(26);
            } else {
                return this.setRfPowerLimit(30);
            }
        } else if (paramValue == 3) {
            return this.setRfPowerLimit(24);
        } else if (paramValue == 6) {
            return this.setRfPowerLimit(17);
        } else if (paramValue == 8) {
            return this.setRfPowerLimit(27);
        } else {
            return this.setRfPowerLimit(30);
        }
    }

    private boolean isVersionAtLeast(int endVersion) {
        // The version string is fetched once and cached. SD_GetVersion runs its guard chain, so a
        // failure comes back as short error text.
        if (this.cachedAddress == null) {
            this.cachedAddress = SD_GetVersion();
        }

        // Short or null text, such as a code like -4, clears the cache and returns false, so the
        // next call asks the device again.
        if (cachedAddress == null || cachedAddress.length() < 15) {
            cachedAddress = null;
            return false;
        }

        // characters 7 to 14 of the version string hold its date number
        String sub = cachedAddress.substring(0, 15);
        try {
            // For example, a date number of 20161104 passes for 20161104 and 20160608 but fails
            // for 20170101; a non-numeric slice returns false and the cache is kept.
            int hex = Integer.parseInt(sub.substring(7, sub.length()));
            if (hex >= endVersion) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            SledLog.log(0, true, TAG, "NumberFormatException");
            return false;
        }
    }

    /**
     * Reads the host's battery, not the sled's: registerReceiver with a null receiver returns the
     * last ACTION_BATTERY_CHANGED intent. Any exception, including one from a null intent, gives
     * -1, which the barcode guards treat as low because it is at most 4.
     */
    private int getBatteryLevel() {
        int level;
        try {
            Intent batteryIntent = null;
            // From android O, registerReceiver method is changed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                SledLog.log(3, true, TAG, "BT::checkBatteryLevel 0");
                batteryIntent = context.registerReceiver(null,
                                                         new IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                                                         Context.RECEIVER_EXPORTED);
            } else {
                SledLog.log(3, true, TAG, "BT::checkBatteryLevel 1");
                batteryIntent = context.registerReceiver(null,
                                                         new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            // EXTRA_LEVEL defaults to 0 when absent, which the barcode guards also treat as low.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            SledLog.log(0, true, TAG, "BT::checkBatteryLevel Exception ...");
            level = -1;
        }
        return level;
    }

    /**
     * Reads the whole file into memory before the tail test. A missing file or a read error
     * returns false, as does a file of 15 bytes or fewer.
     */
    private boolean isRfr900File(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        int size = (int) file.length();
        byte[] bytes = new byte[size];

        try {
            InputStream inputStream = new FileInputStream(file);
            inputStream.read(bytes);
            inputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // The last 15 bytes of the file hold the model name.
        if (bytes.length > 15) {
            byte[] hex = new byte[15];
            // The copy takes bytes from length minus 15 to the end; for example, a 100-byte file
            // contributes bytes 85..99.
            System.arraycopy(bytes, bytes.length - hex.length, hex, 0, hex.length);
            String str = bytesToHex(hex);
            if (str != null) {
                if (str.contains("RFR900")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRfr900Uri(Uri uri) {
        InputStream uriStream = null;
        try {
            // A stream that cannot be opened returns false.
            uriStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (uriStream == null) {
            return false;
        }

        byte[] bytes;
        try {
            // The stream is read to its end, so the tail checked is the file's own.
            bytes = FirmwareUpdater.readAllBytes(uriStream);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        // The last 15 bytes of the file hold the model name.
        if (bytes.length > 15) {
            byte[] hex = new byte[15];
            // Same tail copy as the file form, taken from the fully read stream.
            System.arraycopy(bytes, bytes.length - hex.length, hex, 0, hex.length);
            String str = bytesToHex(hex);
            if (str != null) {
                if (str.contains("RFR900")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each byte is formatted as two hex digits and parsed back, which yields its unsigned value as
     * a char; for example, 0x52 becomes R and -1 becomes char 255. The result is text, not hex
     * digits.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append((char) ByteUtil2.strToIntRadix(String.format("%02X", bytes[i]),
                                                               16));
        }
        return stringBuilder.toString();
    }

    /**
     * Judges a region group against the serial. Group numbers 0..9 each require one of six tags in
     * the serial; any other group is refused.
     */
    private boolean isRegionChangeAllowed(int region, String serialNumber) {
        // Serial numbers without RFR900 are not restricted.
        if (!serialNumber.contains("RFR900")) {
            SledLog.log(0, true, TAG, "BT RFR900/RFR971 first check TRUE");
            return true;
        }
        // For example, a serial with the general tag followed by a dash passes for every group.
        if (serialNumber.contains("RFR900-")) {
            // General RFR900/971 model can change the region.
            return true;
        }
        // For example, group 1 passes when the serial contains any listed W tag; group 4 needs a C
        // tag and is refused for the first family's CL tag.
        switch (region) {
        case 0: // FCC
            if (!serialNumber.contains("RFR900N") && !serialNumber.contains("RFR900SN") && !serialNumber.contains("RFR901N") && !serialNumber.contains("RFR901SN") && !serialNumber.contains("RFR971N") && !serialNumber.contains("RFR971SN")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to FCC");
                return false;
            }
            break;
        case 1: // EU
            if (!serialNumber.contains("RFR900W") && !serialNumber.contains("RFR900SW") && !serialNumber.contains("RFR901W") && !serialNumber.contains("RFR901SW") && !serialNumber.contains("RFR971W") && !serialNumber.contains("RFR971SW")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to EU");
                return false;
            }
            break;
        case 2: // JAPAN_1
            if (!serialNumber.contains("RFR900J1") && !serialNumber.contains("RFR900SJ1") && !serialNumber.contains("RFR901J1") && !serialNumber.contains("RFR901SJ1") && !serialNumber.contains("RFR971J1") && !serialNumber.contains("RFR971SJ1")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_1");
                return false;
            }
            break;
        case 3: // JAPAN_2
            if (!serialNumber.contains("RFR900J2") && !serialNumber.contains("RFR900SJ2") && !serialNumber.contains("RFR901J2") && !serialNumber.contains("RFR901SJ2") && !serialNumber.contains("RFR971J2") && !serialNumber.contains("RFR971SJ2")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_2");
                return false;
            }
            break;
        case 4: // CHINA
            if ((serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") || serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") || serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC")) && !serialNumber.contains("RFR900CL")) {
                break;
            }
            SledLog.log(0, true, TAG, "This RFRxxx can't change to CHINA");
            return false;
        case 5: // EGYPT
            if (!serialNumber.contains("RFR900EG") && !serialNumber.contains("RFR900SEG") && !serialNumber.contains("RFR901EG") && !serialNumber.contains("RFR901SEG") && !serialNumber.contains("RFR971EG") && !serialNumber.contains("RFR971SEG")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to EGYPT");
                return false;
            }
            break;
        case 6: // ALGERIA
            if (!serialNumber.contains("RFR900DZ") && !serialNumber.contains("RFR900SDZ") && !serialNumber.contains("RFR901DZ") && !serialNumber.contains("RFR901SDZ") && !serialNumber.contains("RFR971DZ") && !serialNumber.contains("RFR971SDZ")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to ALGERIA");
                return false;
            }
            break;
        case 7: // MOROCCO
            if (!serialNumber.contains("RFR900MA") && !serialNumber.contains("RFR900SMA") && !serialNumber.contains("RFR901MA") && !serialNumber.contains("RFR901SMA") && !serialNumber.contains("RFR971MA") && !serialNumber.contains("RFR971SMA")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to MOROCCO");
                return false;
            }
            break;
        case 8: // CHILE
            if (!serialNumber.contains("RFR900CL") && !serialNumber.contains("RFR900SCL") && !serialNumber.contains("RFR901CL") && !serialNumber.contains("RFR901SCL") && !serialNumber.contains("RFR971CL") && !serialNumber.contains("RFR971SCL")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to CHILE");
                return false;
            }
            break;
        case 9: // IL
            if (!serialNumber.contains("RFR900IL") && !serialNumber.contains("RFR900SIL") && !serialNumber.contains("RFR901IL") && !serialNumber.contains("RFR901SIL") && !serialNumber.contains("RFR971IL") && !serialNumber.contains("RFR971SIL")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to other region except IL.");
                return false;
            }
            break;
        default:
            SledLog.log(0, true, TAG, "This device has abnormal serial number");
            return false;
        }
        return true;
    }

    /**
     * Unlike the plain form, every serial is checked, and no family is unrestricted. Group 0 also
     * accepts one listed W-tagged serial, which group 1 excludes.
     */
    private boolean isRegionChangeAllowedAlt(int expectedRegion, String serialNumber) {
        switch (expectedRegion) {
        case 0: // FCC
            if (!serialNumber.contains("RFR901N") && !serialNumber.contains("RFR901SN") && !serialNumber.contains("RFR900N") && !serialNumber.contains("RFR900SN") && !serialNumber.contains("RFR901WLAUNBA011") && !serialNumber.contains("RFR971N")
                        && !serialNumber.contains("RFR971SN")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to FCC");
                return false;
            }
            break;
        case 1: // EU
            if ((serialNumber.contains("RFR901W") || serialNumber.contains("RFR901SW") || serialNumber.contains("RFR900W") || serialNumber.contains("RFR900SW") || serialNumber.contains("RFR971W") || serialNumber.contains("RFR971SW"))
                && !serialNumber.contains("RFR901WLAUNBA011")) {
                break;
            }
            SledLog.log(0, true, TAG, "This RFRxxx can't change to EU");
            return false;
        case 2: // JAPAN_1
            if (!serialNumber.contains("RFR901J1") && !serialNumber.contains("RFR901SJ1") && !serialNumber.contains("RFR900J1") && !serialNumber.contains("RFR900SJ1") && !serialNumber.contains("RFR971J1") && !serialNumber.contains("RFR971SJ1")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_1");
                return false;
            }
            break;
        case 3: // JAPAN_2
            if (!serialNumber.contains("RFR901J2") && !serialNumber.contains("RFR901SJ2") && !serialNumber.contains("RFR900J2") && !serialNumber.contains("RFR900SJ2") && !serialNumber.contains("RFR971J2") && !serialNumber.contains("RFR971SJ2")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to JAPAN_2");
                return false;
            }
            break;
        case 4: // CHINA
            if ((serialNumber.contains("RFR901C") || serialNumber.contains("RFR901SC") || serialNumber.contains("RFR900C") || serialNumber.contains("RFR900SC") || serialNumber.contains("RFR971C") || serialNumber.contains("RFR971SC"))
                && !serialNumber.contains("RFR901CL")) {
                break;
            }
            SledLog.log(0, true, TAG, "This RFRxxx can't change to CHINA");
            return false;
        case 5: // EGYPT
            if (!serialNumber.contains("RFR901EG") && !serialNumber.contains("RFR901SEG") && !serialNumber.contains("RFR900EG") && !serialNumber.contains("RFR900SEG") && !serialNumber.contains("RFR971EG") && !serialNumber.contains("RFR971SEG")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to EGYPT");
                return false;
            }
            break;
        case 6: // ALGERIA
            if (!serialNumber.contains("RFR901DZ") && !serialNumber.contains("RFR901SDZ") && !serialNumber.contains("RFR900DZ") && !serialNumber.contains("RFR900SDZ") && !serialNumber.contains("RFR971DZ") && !serialNumber.contains("RFR971SDZ")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to ALGERIA");
                return false;
            }
            break;
        case 7: // MOROCCO
            if (!serialNumber.contains("RFR901MA") && !serialNumber.contains("RFR901SMA") && !serialNumber.contains("RFR900MA") && !serialNumber.contains("RFR900SMA") && !serialNumber.contains("RFR971MA") && !serialNumber.contains("RFR971SMA")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to MOROCCO");
                return false;
            }
            break;
        case 8: // CHILE
            if (!serialNumber.contains("RFR901CL") && !serialNumber.contains("RFR901SCL") && !serialNumber.contains("RFR900CL") && !serialNumber.contains("RFR900SCL") && !serialNumber.contains("RFR971CL") && !serialNumber.contains("RFR971SCL")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to CHILE");
                return false;
            }
            break;
        case 9: // IL
            if (!serialNumber.contains("RFR901IL") && !serialNumber.contains("RFR901SIL") && !serialNumber.contains("RFR900IL") && !serialNumber.contains("RFR900SIL") && !serialNumber.contains("RFR971IL") && !serialNumber.contains("RFR971SIL")) {
                SledLog.log(0, true, TAG, "This RFRxxx can't change to other region except IL.");
                return false;
            }
            break;
        default:
            SledLog.log(0, true, TAG, "This device has abnormal serial number");
            return false;
        }
        return true;
    }

    // Saves the current scanner settings and applies fixed ones when backup is set,
    // otherwise writes the saved settings back.
    private int syncSettings(boolean backup) {
        // Backup reads each value before overriding it and stops at the first negative read or
        // nonzero write, returning that code. Values already saved stay in helper, and overrides
        // already made stay on the device.
        int ret = 0, mask, timeout, mode, time;
        ScanSettings2 temp = this.helper;
        // Overrides on backup: register 33 becomes (1, 0, 15), setting 52 becomes 0, register 19
        // becomes 50, register 31 becomes 300, register 40 becomes 1 and setting 39 becomes 3. The
        // pending flag is set only after all of them succeed.
        if (backup) {
            if (temp == null) {
                this.helper = new ScanSettings2();
            }

            // scanMode
            mode = protocol.getRegSetting2(33);
            if (mode < 0) {
                return mode;
            }
            this.helper.setScanMode(mode);

            // symbologyMask
            mask = protocol.getRegSetting2(26);
            if (mask < 0) {
                return mask;
            }
            this.helper.setSymbologyMask(mask);

            // decodeTimeout
            timeout = protocol.getRegSetting2(28);
            if (timeout < 0) {
                return timeout;
            }
            this.helper.setDecodeTimeout(timeout);

            ret = protocol.indySetRegSetting(33,
                    Integer.toString(1),
                    Integer.toString(0),
                    Integer.toString(15), "0");
            if (ret != 0) {
                return ret;
            }

            // ledMode
            String setting = protocol.getSettingString(52);
            if ("".equals(setting)) {
                mode = -1;
            } else {
                mode = ByteUtil2.strToInt2(setting);
            }
            if (mode < 0) {
                return mode;
            }
            this.helper.setLedMode(mode);
            ret = protocol.setSetting2(52,
                    Integer.toString(0));
            if (ret != 0) {
                return ret;
            }

            // vibrateMode
            mode = protocol.getRegSetting2(19);
            if (mode < 0) {
                return mode;
            }
            this.helper.setVibrateMode(mode);

            ret = protocol.indySetRegSetting(19,
                    Integer.toString(50), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // beepVolume
            mode = protocol.getRegSetting2(31);
            if (mode < 0) {
                return mode;
            }
            this.helper.setBeepVolume(mode);

            ret = protocol.indySetRegSetting(31, Integer.toString(
                    300), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // triggerMode
            mode = protocol.getRegSetting2(40);
            if (mode < 0) {
                return mode;
            }
            this.helper.setTriggerMode(mode);

            ret = protocol.indySetRegSetting(40, Integer.toString(
                    1), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            // retryCount
            setting = protocol.getSettingString(39);
            if ("".equals(setting)) {
                time = -1;
            } else {
                time = ByteUtil2.strToInt2(setting);
            }
            if (time < 0) {
                return time;
            }
            this.helper.setRetryCount(time);
            ret = protocol.setSetting2(39,
                    Integer.toString(3));
            if (ret != 0) {
                return ret;
            }
            this.helper.setResultPending(true);
        } else if (temp != null) {
            // Restore writes the saved values back in the same order, and nothing happens without
            // a helper. Register 31 gets the saved value times 10, so a saved 30 is written as
            // 300.
            ret = protocol.indySetRegSetting(33,
                    Integer.toString(temp.getScanMode()),
                    Integer.toString(this.helper.getSymbologyMask()),
                    Integer.toString(this.helper.getDecodeTimeout()), "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setSetting2(52,
                    Integer.toString(this.helper.getLedMode()));
            if (ret != 0) {
                return ret;
            }

            ret = protocol.indySetRegSetting(19,
                    Integer.toString(this.helper.getVibrateMode()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.indySetRegSetting(31,
                    Integer.toString(this.helper.getBeepVolume() * 10), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.indySetRegSetting(40,
                    Integer.toString(this.helper.getTriggerMode()), null, null, "0");
            if (ret != 0) {
                return ret;
            }

            ret = protocol.setSetting2(39,
                    Integer.toString(this.helper.getRetryCount()));
            if (ret != 0) {
                return ret;
            }
            // Clearing the flag and resetting the helper happen only after every write has
            // succeeded; an earlier failure leaves the result pending.
            this.helper.setResultPending(false);
            this.helper.reset();
        }
        return ret;
    }

    // Sends the flash start packet, then the start-flash command.
    private int buildCommandPacket(int mode) {
        // Only mode 32 fills the fields. The packet is 1 protocol byte, 1 sub-command byte, 4
        // length bytes and 2 start bytes, then one byte each for chip, communication and once,
        // followed by the ids.
        int dataLength = 0;
        byte[] flashProtocol = new byte[1];
        byte[] subCmd = new byte[1];
        byte[] length = new byte[4];
        byte[] start = new byte[2];
        byte[] chip = new byte[1];
        byte[] communication = new byte[1];
        byte[] once = new byte[1];
        byte[] commandPacket = null;

        if (mode == 32) {
            flashProtocol[0] = (byte) (ByteUtil2.intToByte(
                    32) & 0xFF);
            subCmd[0] = (byte) (ByteUtil2.intToByte(
                    27) & 0xFF);
            // The length and start fields come from the ByteUtil2 encoders, four bytes and two
            // bytes wide.
            length = ByteUtil2.intToBytes4(913250);
            start = ByteUtil2.intToBytes2(500);

            chip[0] = (byte) (ByteUtil2.intToByte(
                    17) & 0xFF);
            communication[0] = (byte) (ByteUtil2.intToByte(
                    24) & 0xFF);
            once[0] = (byte) (ByteUtil2.intToByte(
                    1) & 0xFF);

            dataLength = 17;

            byte[] selectsectionIds = new byte[dataLength];

            // Ids 1..11, then 24..29 for the last six entries.
            for (int i = 0; i < dataLength; i++) {
                if (i >= 11
                        && i <= 16) {
                    selectsectionIds[i]
                            = (byte) (ByteUtil2.intToByte(i + 13) & 0xFF);
                } else {
                    selectsectionIds[i]
                            = (byte) (ByteUtil2.intToByte(i + 1) & 0xFF);
                }
            }

            commandPacket = selectsectionIds;
        }

        // 11 header bytes plus dataLength ids: 11 + 17 = 28 bytes for mode 32.
        byte[] pureCommandPacket = new byte[dataLength + 11];
        int pos = 0;

        System.arraycopy(flashProtocol, 0, pureCommandPacket, pos, flashProtocol.length);
        pos += flashProtocol.length;

        System.arraycopy(subCmd, 0, pureCommandPacket, pos, subCmd.length);
        pos += subCmd.length;

        System.arraycopy(length, 0, pureCommandPacket, pos, length.length);
        pos += length.length;

        System.arraycopy(start, 0, pureCommandPacket, pos, start.length);
        pos += start.length;

        System.arraycopy(chip, 0, pureCommandPacket, pos, chip.length);
        pos += chip.length;

        System.arraycopy(communication, 0, pureCommandPacket, pos, communication.length);
        pos += communication.length;

        System.arraycopy(once, 0, pureCommandPacket, pos, once.length);
        pos += once.length;

        System.arraycopy(commandPacket, 0, pureCommandPacket, pos, dataLength);

        // checkBytes runs over the finished packet before it is sent.
        ByteUtil2.checkBytes(pureCommandPacket, pureCommandPacket.length);

        // The packet goes out with command -46, and that result is not used; the returned value is
        // that of command -45, sent with a 4-byte value.
        processSDCmdE710((byte) -46, pureCommandPacket);
        return protocol.processSdCommandData((byte) -45, ByteUtil2.intToBytes4(20250123));
    }

    /**
     * No log, block or hotswap check. Version 1 calls startCarrierWave without the power value;
     * version 2 writes power to OEM setting 74. Returns 0 whatever the protocol reports.
     */
    public int RF_StartCarrierWave(int power) {
        int mode;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            protocol.startCarrierWave();
        } else if (mode == 2) {
            protocol.setOemSetting(74, String.valueOf(power));
        }

        return 0;
    }

    /**
     * Returns -1 when the write-timeout state equals 2097152. Otherwise it stops through the
     * version-specific call and returns 0 whatever that call reports.
     */
    public int RF_StopCarrierWave() {
        SledLog.log(3, true, TAG, "RF_StopCarrierWave");
        int mode;
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (protocol.getWriteTimeout() == 2097152) {
            return -1;
        }
        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            protocol.stopCarrierWave();
        } else if (mode == 2) {
            protocol.setOemSetting(75, null);
        }
        return 0;
    }

    /**
     * Accepts 0..30 and skips the write when OEM setting 44 already equals the value. Version 1
     * writes setting 43 as value*10 and version 2 as value*100, so 26 goes out as 260 or 2600.
     * Setting 44 is compared with the unscaled value.
     */
    private int setRfPowerLimit(int value) {
        SledLog.log(3, true, TAG, "RF_SetPowerLimitation");
        int mode;
        int val;

        if (value > 30 || value < 0) {
            SledLog.log(0, true, TAG, "RFPower range = 0 ~ SDConsts.RFPower.MAX_POWER");
            return -3;
        }
        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            val = protocol.getOemSetting2(44);
            if (val == value) {
                return 0;
            }

            return protocol.setOemSetting2(
                    43, Integer.toString(value * 10));
        } else if (mode == 2) {
            val = protocol.getOemSetting(44);
            if (val == value) {
                return 0;
            }

            return protocol.setOemSetting(43,
                    Integer.toString((value * 100)));
        }
        return -1;
    }

    /**
     * Version 2 only, after the guard chain and the RFID trigger-mode check; version 1 answers
     * -36.
     */
    public int RF_IMPJ_M775_Authenticate(String tamId) {
        SledLog.log(3, true, TAG, "RF_IMPJ_M775_Authenticate");
        int mode;

        if (!BT_IsEnabled()) {
            return -15;
        }
        if (!isBTConnected()) {
            return -5;
        }
        if (!checkCondition()) {
            return -7;
        }
        if (isCommandBlocked()) {
            return -4;
        }
        if (isOtherCommandRunning()) {
            return -4;
        }
        if (checkHotswapState()) {
            return -37;
        }
        if(!isRFIDMode()) {
            return -6;
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            return -36;
        } else if (mode == 2) {
            return protocol.authenticateImj(tamId);
        }
        return -1;
    }

    /**
     * Not supported here: returns -36 unconditionally.
     */
    @Override
    public int RF_DisableDuplicateInventory() {
        return -36;
    }

    /**
     * Not supported here: returns -36 unconditionally.
     */
    @Override
    public int RF_EnableDuplicateInventory() {
        return -36;
    }

    /**
     * Accepts 1 or 2.
     */
    private int checkTamType(int value) {
        SledLog.log(3, true, TAG, "check_ND_TamType");
        if (value > 2 || value < 1) {
            SledLog.log(0, true, TAG, "RFTamType range = SDConsts.RFTamType.TAM1 ~ " +
                    "SDConsts.RFTamType.TAM2");
            return -3;
        }
        return 0;
    }

    /**
     * Passes only a string of exactly 32 characters.
     */
    private int checkKeyData(String keyData) {
        int len;
        SledLog.log(3, true, TAG, "check_ND_KeyData");
        len = keyData.length();
        if (len % 8 != 0 || len != 32) {
            return -3;
        } else {
            SledLog.log(3, true, TAG, "RFkeyData length = " + len);
            return 0;
        }
    }

    /**
     * Accepts banks 1..3, so bank 0 is refused here, unlike in checkMemType.
     */
    private int checkMemType2(int memtype) {
        SledLog.log(3, true, TAG, "check_ND_MemType");
        if (memtype > 3 || memtype < 1) {
            SledLog.log(0, true, TAG, "RFNDMemType range = SDConsts.RFNDMemType.EPC ~ " +
                    "SDConsts.RFMemType.USER");
            return -3;
        }
        return 0;
    }

    /**
     * Accepts 0 or 1.
     */
    private int checkPtrPos(int ptrPosition) {
        SledLog.log(3, true, TAG, "check_ND_PtrPos");
        if (ptrPosition > 1 || ptrPosition <
                0) {
            SledLog.log(0, true, TAG, "RFBlockStartPos range = " +
                    "SDConsts.RFTamBlockPtr.PTR_0WORD ~ SDConsts.RFTamBlockPtr.PTR_4WORD");
            return -3;
        }
        return 0;
    }

    /**
     * Accepts 0 or 1.
     */
    private int checkPtrLen(int ptrLength) {
        SledLog.log(3, true, TAG, "check_ND_PtrLen");
        if (ptrLength > 1 || ptrLength <
                0) {
            SledLog.log(0, true, TAG, "RFNDMemLen range = " +
                    "SDConsts.RFTamBlockLen.BLOCK_4WORD ~ SDConsts.RFTamBlockLen.BLOCK_8WORD");
            return -3;
        }
        return 0;
    }

    /**
     * Checks the connection last. Version 1 maps two exact OEM setting 77 values to module names;
     * any other value, and every version 2 device, gives Not Supported API. Error codes come back
     * as text, which the package update treats as an unknown name.
     */
    public String getModuleName() {
        SledLog.log(3, true, TAG, "getModuleName");
        int mode, ret;
        if (!checkCondition()) {
            return Integer.toString(-7);
        }
        if (isCommandBlocked()) {
            return Integer.toString(-4);
        }
        if (isOtherCommandRunning()) {
            return Integer.toString(-4);
        }
        if (!isBTConnected()) {
            return Integer.toString(-5);
        }

        mode = protocol.getProtocolVersion();
        if (mode == 1) {
            ret = protocol.getOemSetting2(77);

            if (ret == 4326160) {
                return "BURM900";
            }
            if (ret == 5374732) {
                return "IDRO900";
            }
            return "Not Supported API";
        } else if (mode == 2) {
            return "Not Supported API";
        }
        return "Error";
    }

    // Bluetooth Specific Functions
    // registers callback listeners
    public int registerTriggerAction(ITriggerAction outer) {
        // A null listener gives -3 and no protocol gives -1. The listener is held by the protocol,
        // so a protocol created by a later SD_Open after SD_Close starts without it.
        if (outer == null) {
            return -3;
        }
        if (protocol != null) {
            protocol.setTriggerAction(outer);
        } else {
            return -1;
        }
        return 0;
    }

    // unregisters callback listeners
    public void unregisterTriggerAction() {
        // Without a protocol there is nothing to clear, so it only logs.
        if (protocol != null) {
            protocol.clearTriggerAction();
        } else {
            SledLog.log(3, true, TAG, "unregisterTriggerAction::mBt is null!");
        }
    }

    /**
     * Fixed at -1.
     */
    @Override
    public int SD_GetConnectionType() {
        return -1;
    }

    /**
     * Fixed at 0 in this class, so the type-1 branches in RF_SetEnableAntennaPort and the package
     * updates are not taken.
     */
    @Override
    public int SD_GetType() {
        return 0;
    }
}

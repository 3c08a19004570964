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

// Reader for the Bluetooth sled. The public Bluetooth and RFID entry points check the reader
// state and then hand the work to the protocol layer.
public class BTReader extends AbstractReader implements IBluetoothManager{
    
    private static final String TAG = "BTReader";
    private static final String[] MODE_NAMES = new String[]{"Level", "Pulse", "Edge", "Autostand"};
    private static final Object lock = new Object();
    
    // single instance of BTReader
    private static BTReader instance = null;
    private int prePackageVersion = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private BTProtocol protocol;
    
    private ReaderConfig paramStore;
    private boolean initialized = false;
    
    private String cachedAddress = null;
    private int retryCount;
    private Handler handler;
    private Context context;
    private BtSettings helper;
    
    // on an MCU update error the previous package version is written back
    UpdateCallbackOld mcuUpdateCallbackOld = new UpdateCallbackOld() {
        @Override
        public void onComplete(String message, List<PkgEntryInfo> list) {
            // A null list means the package had nothing to apply to the MCU. onComplete only logs
            // and changes no state in any branch.
            if(list != null) {
                if(protocol != null) {
                    PkgEntryInfo info = protocol.findEntryInfo(list, "MCU");
                    if(info != null) {
                        DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::MCU Complete Entry Info = " + info.toString());
                    } else {
                        DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::MCU pkg is null");
                    }
                } else {
                    DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallbackOld::BT is null");
                }
            } else {
                DebugLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallbackOld::onComplete::PKG list is null, Nothing to update MCU FW");
            }
        }
        
        @Override
        public void onError(String error) {
            // Writes back prePackageVersion. A failed MCU update leaves the reader reporting the
            // version it had before the attempt. The result code is only logged. If the reader has
            // dropped its connection, this returns a negative code rather than restoring the
            // version.
            int ret = BTReader.this.RF_SetPackageVersion(Integer.toString(prePackageVersion));
            DebugLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallbackOld::MCU onError = " + error + " ,Set pre-package version = " + prePackageVersion + " ,r = " + ret);
        }
    };
    
    // on an MCU update error the previous package version is written back
    UpdateCallback mcuUpdateCallback = new UpdateCallback() {
        @Override
        public void onComplete(Uri uri, List<PkgEntryInfo> list) {
            if(list != null) {
                if(protocol != null) {
                    PkgEntryInfo info = protocol.findEntryInfo(list, "MCU");
                    if(info != null) {
                        DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::MCU Complete Entry Info = " + info.toString());
                    } else {
                        DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::MCU pkg is null");
                    }
                } else {
                    DebugLog.log(3, true, TAG, "@ UpdatePackageMCUFW::UpdateCallback::BT is null");
                }
            } else {
                DebugLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallback::onComplete::PKG list is null, Nothing to update MCU FW");
            }
        }
        
        @Override
        public void onError(String error) {
            // Same rollback as the UpdateCallbackOld error path. The returned code is only logged
            // and is never retried.
            int ret = BTReader.this.RF_SetPackageVersion(Integer.toString(prePackageVersion));
            DebugLog.log(3, true, TAG, "@@ UpdatePackageMCUFW::UpdateCallback::MCU onError = = " + error + " ,Set pre-package version = " + prePackageVersion + " ,r = " + ret);
        }
    };
    
    private BTReader(Context context, Handler handler) {
        DebugLog.log(3, true, TAG, "BTReader");
        // If either argument is null the reader stays uninitialised and paramStore and
        // cachedAddress are not set. getReader never calls this constructor with nulls, so this
        // branch only matters for other callers.
        if(context != null && handler != null) {
            this.context = context;
            this.handler = handler;
            initialized = true;
            cachedAddress = null;
            paramStore = new ReaderConfig();
        } else {
            DebugLog.log(0, true, TAG, "Error, Create Reader Failed. context or handler is null");
            initialized = false;
        }
    }
    
    public static synchronized BTReader getReader(Context context, Handler handler) {
        DebugLog.log(3, true, TAG, "getReader");
        // Reads the stored singleton into a local so the new reader is published only through the
        // assignment after the null check below.
        BTReader sInstance = instance;
        
        if(context != null && handler != null) {
            // The constructor runs only on the first call with a non-null context and handler.
            // Later calls reuse the same object, so there is never more than one reader.
            if(sInstance == null) {
                    sInstance = new BTReader(context, handler);
            } else {
                // Reinitialising takes the class lock so it can't interleave with other code that
                // holds it. A running inventory is stopped first so reInit does not swap the
                // context and handler under it.
                synchronized (lock) {
                    BTProtocol btProtocol = sInstance.protocol;
                    if(btProtocol != null) {
                        // A write timeout of 2 is taken here as the sign that an inventory is
                        // running, and only then is RF_StopInventory sent before reInit.
                        if(btProtocol.getWriteTimeout() == 2) {
                            sInstance.RF_StopInventory();
                        }
                    }
                    sInstance.reInit(context, handler);
                }
            }
            // Only reached with a valid context and handler. A call with null arguments returns
            // null and leaves any existing instance in place.
            instance = sInstance;
            return instance;
        }
        DebugLog.log(0, true, TAG, "getReader argument Error");
        return null;
    }
    
    // BLUETOOTH API
    @Override
    public boolean BT_Enable() {
        DebugLog.log(3, true, TAG, "BT_Enable");
        boolean ret = false;
        
        // If Bluetooth is already on, this returns true without calling the protocol. If it is off
        // and there is no protocol, it returns false.
        if(false == BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.enableBluetooth();
            }
        } else {
            DebugLog.log(2, true, TAG, "Bluetooth is already enabled");
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_Disable() {
        DebugLog.log(3, true, TAG, "BT_Disable");
        boolean ret = false;
        
        // If Bluetooth is already off, this returns true without calling the protocol.
        if(BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.disableBluetooth();
            }
        } else {
            DebugLog.log(2, true, TAG, "Bluetooth is already disabled");
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_IsEnabled() {
        boolean ret = false;
        
        DebugLog.log(3, true, TAG, "BT_IsEnabled");
        if(protocol != null) {
            ret = protocol.isBluetoothEnabled();
        }
        
        return ret;
    }
    
    @Override
    public Set<BluetoothDevice> BT_GetPairedDevices() {
        DebugLog.log(3, true, TAG, "BT_GetPairedDevices");
        Set<BluetoothDevice> ret = null;
        
        // Returns null when Bluetooth is off or there is no protocol. Callers must handle null,
        // not just an empty set.
        if(BT_IsEnabled()) {
            if(protocol != null) {
                ret = protocol.getPairedDevices();
            }
        } else {
            DebugLog.log(2, true, TAG, "Bluetooth is not enable state");
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_StartScan() {
        DebugLog.log(3, true, TAG, "BT_StartScan");
        boolean ret = false;
        
        if(BT_IsEnabled()) {
            if(protocol != null) {
                // Scanning is refused unless the connect state is 0. A refused scan returns false
                // and only logs the current state.
                if((protocol.getConnectState() == 0)) {
                    protocol.startScan();
                    ret = true;
                } else {
                    DebugLog.log(2, true, TAG, "Can't execute Bluetooth scanning in Bluetooth connected state:: " + protocol.getConnectState());
                }
            }
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_StopScan() {
        DebugLog.log(3, true, TAG, "BT_StopScan");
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
        return BT_Connect(address, null);
    }
    
    @Override
    public int BT_Connect(String address, String deviceType) {
        DebugLog.log(3, true, TAG, "BT_Connect");
        int ret = 0;
        int state = -1;
        
        // A null deviceType is turned into an empty string, so it is accepted the same way as "".
        // After this line deviceType is never null, so the null test that follows is redundant but
        // harmless.
        if((null == deviceType)) {
            deviceType = "";
        }
        
        // Only "", "01", "02" and "03" are accepted. Any other type fails with -3 before Bluetooth
        // state is checked.
        if((deviceType != null) && (!deviceType.equals("")) && (!deviceType.equals("01")) && (!deviceType.equals("02")) && (!deviceType.equals("03"))) {
            DebugLog.log(0, true, TAG, "BT_Connect :: deviceType ARGUMENT_ERROR");
            return -3;
        }
        
        if(BT_IsEnabled() && protocol != null && address != null) {
            state = protocol.getConnectState();
            
            DebugLog.log(0, true, TAG, "BT_Connect::state = " + state);
            // Connecting is allowed only from state 0 or 1. State 1 is disconnected first and then
            // connected again to the new address. Any other state returns -10 without touching the
            // link.
            if(state == 0 || state == 1) {
                if(state == 1) {
                    protocol.disconnect();
                }
                
                // The 0 returned here means the connect was issued, not that it finished. Callers
                // have to watch the connect state for the result.
                protocol.connectWithType(address, deviceType);
                ret = 0;
            } else {
                ret = -10;
            }
        } else {
            // -40 covers three cases: Bluetooth off, no protocol, or a null address.
            ret = -40;
        }
        return ret;
    }
    
    @Override
    public int BT_AutoConnectByStoredMac() {
        DebugLog.log(3, true, TAG, "BT_AutoConnectByStoredMac");
        int ret = 0;
        int state = -1;
        String mac = "";
        
        try {
            // The system service named "sled" may not have the NFC MAC lookup on this platform
            // build. The two catch blocks turn a missing class or method into -1 instead of a
            // crash.
            SledManager mSledManager = (SledManager) context.getSystemService("sled");
            mac = mSledManager.BBGetBTMacAddressViaNFC();
            
            DebugLog.log(0, true, TAG, "BT_AutoConnectByStoredMac::mac = " + mac);
            // A null or empty MAC from the lookup returns -3 before any Bluetooth call is made.
            if((mac == null) || (mac.equals(""))) {
                return -3;
            }
        } catch(java.lang.NoClassDefFoundError e) {
            DebugLog.log(0, true, TAG, "BBGetBTMacAddressViaNFC NoClassDefFoundError");
            ret = -1;
            return ret;
        } catch(java.lang.NoSuchMethodError e1) {
            DebugLog.log(0, true, TAG, "BBGetBTMacAddressViaNFC NoSuchMethodError");
            ret = -1;
            return ret;
        }
        
        if(BT_IsEnabled() && protocol != null && mac != null) {
            state = protocol.getConnectState();
            
            DebugLog.log(0, true, TAG, "BT_AutoConnectByStoredMac::state = " + state);
            // Unlike BT_Connect, the current state is logged but never checked. The link is always
            // dropped before connecting to the stored MAC, and a null device type is passed
            // straight through.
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
        DebugLog.log(3, true, TAG, "BT_Disconnect");
        int ret = 0;
        
        if(BT_IsEnabled() && protocol != null) {
            // Disconnecting when the state is already 0 returns -9 instead of sending a second
            // disconnect.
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
        DebugLog.log(3, true, TAG, "BT_GetConnectState");
        int ret = 0;
        
        // Returns 0 when Bluetooth is off or there is no protocol, so callers can't tell that case
        // apart from a state of 0.
        if((BT_IsEnabled()) && (protocol != null)) {
            ret = protocol.getConnectState();
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_UnpairDevice(String address) {
        DebugLog.log(3, true, TAG, "BT_UnpairDevice");
        boolean ret = false;
        
        if(BT_IsEnabled() && protocol != null && address != null) {
            ret = protocol.unpairDevice(address);
        }
        
        return ret;
    }
    
    @Override
    public boolean BT_UnpairAllDevices() {
        DebugLog.log(3, true, TAG, "BT_UnpairAllDevices");
        boolean ret = false;
        
        if(BT_IsEnabled() && protocol != null) {
            protocol.unpairAllDevices();
            ret = true;
        }
        
        return ret;
    }
    
    @Override
    public String BT_GetConnectedDeviceName() {
        DebugLog.log(3, true, TAG, "BT_GetConnectedDeviceName");
        String ret = null;
        
        // The name is read only in state 2. In any other state this returns null without asking
        // the protocol.
        if(BT_GetConnectState() == 2) {
            ret = protocol.getConnectedDeviceName();
        }
        return ret;
    }
    
    @Override
    public String BT_GetConnectedDeviceAddr() {
        DebugLog.log(3, true, TAG, "BT_GetConnectedDeviceAddr");
        String ret = null;
        
        // Like the device name, the address is read only in state 2, otherwise this returns null.
        if(BT_GetConnectState() == 2) {
            ret = protocol.getConnectedDeviceAddr();
        }
        return ret;
    }
    
    @Override
    public int RF_SetRFIDProtocolType(int RFIDProtocolType) {
        DebugLog.log(3, true, TAG, "RF_SetRFIDProtocolType");
        
        int ret = 0;
        
        // SDConsts.RFIDProtocolType.GEN2 ~ SDConsts.RFIDProtocolType.GEN2_GEN2X not in the range
        if(RFIDProtocolType <= 2 && RFIDProtocolType >= 0) {
            ; // OK
        } else {
            DebugLog.log(0, true, TAG, "RFID Protocol range = SDConsts.RFIDProtocolType.GEN2 ~ SDConsts.RFIDProtocolType.GEN2_GEN2X");
            return -3;
        }
        
        // The guard order fixes which error is reported first: -15 Bluetooth off, -5 not
        // connected, -7 condition failed, -4 blocked or busy, -37 hotswap. The same order appears
        // in every RF_ method below.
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
        
        // OEM setting 84 exists only on protocol version 2. Version 1 returns -36 and any other
        // version returns -1.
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
        DebugLog.log(3, true, TAG, "RF_GetRFIDProtocolType");
        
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
        DebugLog.log(3, true, TAG, "RF_SetPackageVersion::version = " + pkgVersion);
        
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
            // The version string goes to OEM setting 94 as-is, with no format check. The MCU
            // update callbacks call this with the previous version written in decimal.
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
        DebugLog.log(3, true, TAG, "RF_GetPackageVersion");
        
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
        DebugLog.log(3, true, TAG, "RF_SetEnableChannels");
        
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
            // The region check and the write both depend on the protocol version. Version 2 uses
            // mapCommandError with the region setting. Version 1 uses the E710 check with the
            // settings table. Unknown versions give -16, while the OEM-only calls give -1.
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
        DebugLog.log(3, true, TAG, "RF_SetEnableChannels");
        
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
        
        // The country is resolved to an index before the version switch. The index is then checked
        // only by mapCommandError or mapCommandErrorE710, not by the 0 to 39 range used in
        // RF_SetRegionISO.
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
        DebugLog.log(3, true, TAG, "RF_SetRegionISO");
        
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
        
        // RF_SetRegionISO and RF_checkRegionISO skip the hotswap check that the other setters run.
        int countryIndex = protocol.getCountryIndex(Country);
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            // SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END not in the range
            if((countryIndex <= 39) && (countryIndex >= 0)) {
                ; // OK
            } else {
                DebugLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                return -3;
            }
            // The result of the map call is ignored here, unlike in RF_SetEnableChannels. Only the
            // range check above can stop the write.
            mapCommandError(countryIndex);
            ret = protocol.setOemSetting(11, Integer.toString(countryIndex));
            break;
        case 1:
            // SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END not in the range
            if((countryIndex <= 39) && (countryIndex >= 0)) {
                ; // OK
            } else {
                DebugLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
                return -3;
            }
            mapCommandErrorE710(countryIndex);
            // Version 1 writes the region through setOemSetting2, while version 2 uses
            // setOemSetting. Both use key 11.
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
        DebugLog.log(3, true, TAG, "RF_GetRegion");
        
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
            DebugLog.log(0, true, TAG, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return false;
        }
        
        int version = protocol.getProtocolVersion();
        
        switch(version){
        case 2:
            // Compares the stored region index with the requested one. Any guard failure, an
            // out-of-range index or an unknown version also returns false, so false does not
            // always mean a different region.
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
        DebugLog.log(3, true, TAG, "RF_GetEnableChannels");
        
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
        DebugLog.log(3, true, TAG, "RF_GetDefaultChannels");
        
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
            // The region index is read from OEM setting 11 and mapped before the channel mask
            // decides if the defaults can be returned. A mask that rejects the region gives null,
            // the same as a guard failure.
            countryIndex = protocol.getOemSetting(11);
            
            int mappedCode = protocol.mapCmdToCodeAlt(countryIndex);
            // The two branches cross over. Version 2 uses the E710 helpers and version 1 uses the
            // other ones, the reverse of RF_GetEnableChannels. Keep each branch's helpers paired
            // when editing.
            String chIdMask2 = processSDCmdStringE710((byte) 9);
            // without a channel mask the default channels are returned unchecked
            if(chIdMask2 != null && !isRegionChangeAllowedAlt(mappedCode, chIdMask2)) {
                ret = null;
            } else {
                ret = protocol.indyGetRegDefaultChannelsE710();
            }
            break;
        case 1:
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
        DebugLog.log(3, true, TAG, "RF_GetDutyCycle");
        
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
                
                // An empty string from the reader means no value, and becomes -1. Any other string
                // is parsed as the duty cycle in milliseconds.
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
        DebugLog.log(3, true, TAG, "RF_SetDutyCycle");
        
        int ret = 0;
        
        // Accepts 0 to 1000 inclusive. For example, 1001 or -1 returns -3 before any connection
        // check.
        if((dutyCycle > 1000) || (dutyCycle < 0)) {
            DebugLog.log(0, true, TAG, "Dutycycle range = SDConsts.RFDutyCycle.MIN_DUTY ~ SDConsts.RFDutyCycle.MAX_DUTY millisecond");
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
        // In the duty cycle and access timeout methods, case 1 uses the string-setting calls and
        // case 2 uses the register calls. The three nulls passed to setRegSetting leave its extra
        // arguments unset.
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
        DebugLog.log(3, true, TAG, "RF_GetAccessTimeout");
        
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
        DebugLog.log(3, true, TAG, "RF_SetAccessTimeout");
        
        int ret = 0;
        
        // Accepts 100 to 10000 inclusive. For example, 99 returns -3 and 100 is sent as "100".
        if((acessTimeOut > 10000) || (acessTimeOut < 100)) {
            DebugLog.log(0, true, TAG, "RFAccessTimeout range = SDConsts.RFAccessTimeout.MIN_ACCESS_TIMEOUT ~ SDConsts.RFAccessTimeout.MAX_ACCESS_TIMEOUT milliseconds");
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
        DebugLog.log(3, true, TAG, "RF_GetINVTimeout");
        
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
        
        // This method does not switch on the protocol version. Setting 50 is read as a string on
        // every version, and an empty reply returns -1.
        String val = protocol.getSettingString(50);
        
        if ("".equals(val)) {
            return -1;
        }
        
        ret = ByteUtil2.strToInt2(val);
        
        return ret;
    }
}

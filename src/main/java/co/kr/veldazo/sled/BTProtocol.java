package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bluebird.system.SettingManager;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import android.text.TextUtils;
import android.util.Log;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.GregorianCalendar;
import co.kr.veldazo.sled.SelectionCriterias.Criteria;
import java.util.Iterator;
import java.util.Random;
import android.net.Uri;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import android.os.Bundle;

/**
 * Bluetooth communication protocol
 */
class BTProtocol extends SledCommandBase {

	/**
	 * Inner class for interface events
	 */
	protected static class BTInterfaceHandler extends Handler {
		private final WeakReference<BTProtocol> BTProtocolWeakReference;

		public BTInterfaceHandler(BTProtocol btCommHread) {
			BTProtocolWeakReference = new WeakReference<>(btCommHread);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the protocol object be collected while messages are still
			// queued. Once it is gone, messages are dropped.
			BTProtocol btCommThread = BTProtocolWeakReference.get();
			if (btCommThread != null) {
				btCommThread.onConnectionMessage(msg);
			}
		}
	}

	/**
	 * Local Bluetooth device connection handler
	 */
	protected static class BTHandler extends Handler {
		private final WeakReference<BTProtocol> BTProtocolWeakReference;

		public BTHandler(BTProtocol btCommHread) {
			BTProtocolWeakReference = new WeakReference<>(btCommHread);
		}

		@Override
		public void handleMessage(Message msg) {
			BTProtocol btCommThread = BTProtocolWeakReference.get();
			if (btCommThread != null) {
				btCommThread.processMessage(msg);
			}
		}
	}

	private static final String TAG = "BTProtocol";

	private String infoText;
	private SDResponseThread transport;
	private AccessCmdResponseThread accessCmdResponseThread;
	private AccessCmdResponseThreadE710 accessCmdResponseThreadE710;
	private AccessCmdTimeoutThread accessCmdTimeoutThread;
	private boolean busy;

	// Timer sending dummy ACKs periodically
	private Timer timer;
	private TimerTask timeoutTask;
	private BarcodeResponseThread responseThread;

    int cmdType;
	int lastCommand;
	int cmdFlags;
	String deviceAddress;
	private String frequency = null;

	protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
	protected final BTHandler handler2 = new BTHandler(this);
	int state = 0;
	int protocolVersion = 1;
	int mode = 2;
	String targetAddress = "00:00:00:00:00:00";

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			checkResult(result);
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			for (ScanResult result : results) {
				checkResult(result);
			}
		}

		private void checkResult(ScanResult result) {
			if (targetAddress.equals(result.getDevice().getAddress())) {
				SledLog.log(4, false, TAG, "!! BLE DEVICE FOUND !!");
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
		}
	};

	private boolean periodicRunning = false;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// Repeats every 4 seconds while periodicRunning is set
	private final Runnable periodicRunnable = new Runnable() {
		@Override
		public void run() {
			// Clearing periodicRunning ends the loop at the next tick, because the runnable then
			// stops reposting itself.
			if (!periodicRunning) {
				return;
			}
			sendKeepAlive();
			mainHandler.postDelayed(this, 4000L);
		}
	};

	protected int statusValue = 0;
	ITriggerAction triggerAction = null;
	private final Object syncLock = new Object();
	private CopyOnWriteArrayList<byte[]> pendingFrames;
	private ArrayList<String> channelList;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothLeScanner leScanner;
	private BluetoothInterface bluetoothInterface;
	private BluetoothEventReceiver eventReceiver;
	private String connectedDeviceName;
	private String connectedDeviceAddress;

	protected final static Object lock = new Object();

	protected BTProtocol(Context context, Handler handler) {
		SledLog.log(3, false, TAG, "BTProtocol");
		this.retryCount = 0;
		this.setReady(false);
		this.state = 0;
		this.pendingFrames = new CopyOnWriteArrayList<byte[]>();
		this.channelList = new ArrayList<String>();
		this.memValues = new MemValues();
		this.operations = new Operations();
		this.macCommands = new MacCommands();
		this.sbMemory = new SbMemoryMap();
		this.sledCommands = new SelectParam();
		this.sdCommands = new SledBarcodeParser();
		this.barcodePacket = new SbBarcodePacket();
		this.logStatus("-1");

		
		this.context = context;
		this.handler = handler;
		
		//  bluetooth
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter may return null, and this call would then throw before any of the null
		// checks elsewhere get a chance to run.
		this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();

		this.bluetoothInterface = new BluetoothInterface(this.context, this,
				this.interfaceHandler);
		this.bluetoothInterface.reset();

		this.eventReceiver = new BluetoothEventReceiver(this.context,
				this.handler2);
		this.eventReceiver.registerReceiver();
		
		// ready is cleared again after the receivers are set up, so callbacks that arrive during
		// construction do not leave it set.
		this.ready = false;

		this.callbacks = new BarcodeController(this.context, this);
		this.callbacks.registerReceiver();
		this.callbacks.openBarcode((BCResumeListener) null);

		this.connectedDeviceName = null;
		this.connectedDeviceAddress = null;
	}

	// -------------------------------------------------------------------------
	/**
	 * Helper method to check the status of the device's Bluetooth.
	 */
	protected boolean isBluetoothEnabled() {
		if ( bluetoothAdapter==null ) {
			return false;
		}else{
			return bluetoothAdapter.isEnabled();
		}
	}
	
	/**
	 * Helper method to enable Bluetooth.
	 */
	protected boolean enableBluetooth() {
		SledLog.log(3, false, TAG, "enableBT");
		if ( bluetoothAdapter==null ) return false;
		// From API level 33 the radio is switched through SettingManager. On devices without that
		// class the NoClassDefFoundError is caught and false is returned.
		if ( Build.VERSION.SDK_INT  >= 33 ){
			try {
				context.getSystemService(SettingManager.class).turnBluetooth(true);
				return true;
			} catch (NoClassDefFoundError e) {
				SledLog.log(3, true, TAG, "Exception NoClassDefFoundError");
			}catch (Exception e) {
				SledLog.log(3, true, TAG, "enableBT::Exception");
				e.printStackTrace();
			}
		}else{
			return bluetoothAdapter.enable();
		}
		return false;
	}


	protected boolean disableBluetooth(){
		SledLog.log(3, false, TAG, "disableBT");
		if ( bluetoothAdapter==null ) return false;
		if ( Build.VERSION.SDK_INT  >= 33 ){
			try {
				context.getSystemService(SettingManager.class).turnBluetooth(false);
				return true;
			} catch (NoClassDefFoundError e) {
				SledLog.log(3, true, TAG, "Exception NoClassDefFoundError");
			}catch (Exception e) {
				SledLog.log(3, true, TAG, "disableBT::Exception");
				e.printStackTrace();
			}
		}else{
			return bluetoothAdapter.disable();
		}
		return false;
	}
	
	/**
	 * Helper method to fetch paired devices on the system
	 * 
	 * @return null if there is no adapter, otherwise the set of paired devices
	 */
	protected Set<BluetoothDevice> getPairedDevices() {
		SledLog.log(3, false, TAG, "getPairedDevices");
		if ( this.bluetoothAdapter==null ){
			return null;
		}
		return this.bluetoothAdapter.getBondedDevices();
	}
	
	/**
	 * Starts Bluetooth discovery, restarting it if already running.
	 */
	protected void startScan() {
		SledLog.log(3, false, TAG, "startScan");
		if (this.bluetoothAdapter==null) return;
		if (this.bluetoothAdapter.isDiscovering()) this.bluetoothAdapter.cancelDiscovery();
		this.bluetoothAdapter.startDiscovery();
	}
	/**
	 * Stops Bluetooth discovery if it is running.
	 */
	protected void stopScan() {
		SledLog.log(3, false, TAG, "stopScan");
    	if (this.bluetoothAdapter==null) return;
    	if (this.bluetoothAdapter.isDiscovering()) 	this.bluetoothAdapter.cancelDiscovery();
	}


	
	protected void connectWithType(String targetAddress, String type) {
		SledLog.log(3, false, TAG, "connectBT");
		sbMemory.setConnectedBTInfo(null, targetAddress);
		if (this.bluetoothAdapter==null) return;
		stopScan();

		BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);

		// A null device is only logged. The calls that follow would then throw
		// NullPointerException.
		if (device==null){
			SledLog.log(0, false, TAG, "device is null");
		}
		SledLog.log(3, false, TAG, "BT device name = " + device.getName());
		SledLog.log(4, false, TAG, "BT device type = " + device.getType());
		SledLog.log(3, false, TAG, "BT type from tag = " + type);


		// Device type 2 (LE), or a tag type of "03", forces a BLE connection. Classic is used for
		// types 1 and 3, or for tag types "01" and "02". Anything else falls back to the
		// scan-then-bond path.
		if (device.getType() == 2 || (type != null && type.equals("03"))) {
			SledLog.log(2, false, TAG, "connect BLE");
			this.bluetoothInterface.connectBle(device, false);
			setBtType(2);
		}  else if (device.getType() != 1 && device.getType() != 3
				&& (type == null || (!type.equals("01") && !type.equals("02")))) {
			SledLog.log(1, false, TAG, "device unknown");

			// The address is stored so that the scan callback can match results against it.
			this.targetAddress = targetAddress;

			connectInternal(targetAddress);

		} else {
			SledLog.log(2, false, TAG, "connect Classic");
			this.bluetoothInterface.connect(device, false);
			setBtType(1);
		}
	}

	protected void connect(final String targetAddress) {
		SledLog.log(3, false, TAG, "connectBT");
		sbMemory.setConnectedBTInfo(null, targetAddress);
		if (this.bluetoothAdapter==null) return;
        stopScan();

		final BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);
		
		if (device==null){
			SledLog.log(0, false, TAG, "device is null");
		}
		SledLog.log(3, false, TAG, "BT device name = " + device.getName());
		SledLog.log(0, false, TAG, "BT device type = " + device.getType());


		if (device.getType() == 2) {
			SledLog.log(2, false, TAG, "connect BLE");
			this.bluetoothInterface.connectBle(device, false);
			setBtType(2);
		} else if (device.getType() == 1 || device.getType() == 3) {
			SledLog.log(2, false, TAG, "connect Classic");
			this.bluetoothInterface.connect(device, false);
			setBtType(1);
		} else {
			SledLog.log(1, false, TAG, "device unknown");

            connectInternal(targetAddress);

		}
	}

	private void connectInternal(final String targetAddress) {
		SledLog.log(3, false, TAG, "connectBTInternal");
		final BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);

		if (device==null){
			SledLog.log(0, false, TAG, "device is null");
		}
		SledLog.log(3, false, TAG, "BT device name = " +device.getName());
		SledLog.log(0, false, TAG, "BT device type = " + device.getType());


		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(targetAddress).build();
		filters.add(filter);

		ScanSettings.Builder builder = new ScanSettings.Builder();
		builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
		ScanSettings settings = builder.build();


		if (this.leScanner == null) {

			this.leScanner = bluetoothAdapter.getBluetoothLeScanner();

		}
		SledLog.log(4, false, TAG, "+BLE startScan");
		// The filter limits the low-latency scan to the target address. Results are only logged
		// and do not drive the connection.
		this.leScanner.startScan(filters, settings, this.scanCallback);

		// Stop the LE scan after 2 seconds and request bonding
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				leScanner.stopScan(scanCallback);
				SledLog.log(4, false, TAG, "BLE stopScan+");

				boolean isBonded = device.createBond();
				SledLog.log(3, false, TAG, "createBond result = " + isBonded);

			}
		}, 2000);
	}



	protected void disconnect() {
		SledLog.log(3, false, TAG, "disconnectBT");
		if (this.bluetoothAdapter==null) return;
		stopScan();

		if (getBtType() == 2){
			SledLog.log(2, false, TAG, "disconnect BLE");
			this.bluetoothInterface.disconnectBle();
		} else {
			SledLog.log(2, false, TAG, "disconnect Classic");
			this.bluetoothInterface.disconnect();
		}


	}

	protected int getConnectState() {
		SledLog.log(3, false, TAG, "getConnectState");
		return this.bluetoothInterface.getState();
	}

	protected String getConnectedDeviceName() {
		SledLog.log(3, false, TAG, "getConnectedDeviceName");
		return this.connectedDeviceName;
	}

	protected String getConnectedDeviceAddr() {
		SledLog.log(3, false, TAG, "getConnectedDeviceAddr");
		return this.connectedDeviceAddress;
	}


	protected void unpairAllDevices() {		  
		Set<BluetoothDevice> pairedDevices = getPairedDevices();

		// getPairedDevices returns null when there is no adapter, which makes this size check
		// throw.
		if (pairedDevices.size() > 0) {
		    for (BluetoothDevice device : pairedDevices) {
		        unpairDevice(device.getAddress());
		    }
		}
	}
	  
	protected boolean unpairDevice(String targetAddress) {	  
		SledLog.log(3, false, TAG, "unpairDevice");
		stopScan();
		if (this.bluetoothAdapter==null) return false;

	    BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);
	     
	    int state = device.getBondState();
	    // Bond state 11 means a bond is in progress. It is cancelled first, and the unpair fails
	    // if the cancel cannot be invoked or reports false.
	    if (state == 11) {
	        Method method = null;
			try {
				method = device.getClass().getMethod("cancelBondProcess", new Class[]{} );
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				return false;
			}
			
			if ( method==null ) return false;
			
			boolean macaro = false;
			try {
				macaro = (Boolean)method.invoke(device, new Object[] {});
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
	        
	        if ( macaro ==false ) return false;
	    }
	       
	    // State 10 means the device is not bonded, so there is nothing to remove.
	    if ( state==10 || device==null ) return false;
	    
	    boolean result = false;
	    Method m = null;
		try {
			// removeBond is reached only through reflection. If the lookup fails, m stays null and
			// the invoke below throws NullPointerException.
			m = device.getClass().getMethod("removeBond", new Class[]{});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			result = (Boolean)m.invoke(device, new Object[]{});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	    return result;
	}
	
	
	protected boolean setSettingsDefault() {
		SledLog.log(3, false, TAG, "setSettingsDefault");

		if (this.isSledAvailable() == false) {
			return false;
		}

		if ( sbMemory==null ) {
			return false;
		}

		this.sbMemory.setDefault();

		this.sledCommands.reset();

		// Each setting is written separately with a 20 ms pause in between, giving the sled time
		// to take one write before the next arrives.
		setRegSetting(33,
				Integer.toString(this.sbMemory.getStartQValue()),
				Integer.toString(this.sbMemory.getMinQValue()),
				Integer.toString(this.sbMemory.getMaxQValue()),
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(19,
				Integer.toString(this.sbMemory.getDwelltime()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(31,
				Integer.toString(this.sbMemory.getPowerLevel()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(40,
				Integer.toString(this.sbMemory.getToggle()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		// Setting 25 is rewritten with its current value, so it is resent and not reset.
		this.setSetting2(25, this.getSettingString(25));

		ByteUtil2.sleepMillis(20L);

		// Only the defaults path sends setting 27; loadSettings does not.
		setRegSetting(27,
				Integer.toString(1),
				null,
				Integer.toString(0),
				Integer.toString(0));
		return true;
	}
	

	
	private void loadSettings() {
		SledLog.log(3, false, TAG, "loadSettings");

		setRegSetting(33,
				Integer.toString(this.sbMemory.getStartQValue()),
				Integer.toString(this.sbMemory.getMinQValue()),
				Integer.toString(this.sbMemory.getMaxQValue()),
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(19,
				Integer.toString(this.sbMemory.getDwelltime()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(31,
				Integer.toString(this.sbMemory.getPowerLevel()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setRegSetting(40,
				Integer.toString(this.sbMemory.getToggle()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		this.setSetting2(25, this.getSettingString(25));

		ByteUtil2.sleepMillis(20L);

		// Selection criteria are written only when a non-empty list exists.
		if ( this.selectionCriteria!=null && this.selectionCriteria.getCriteria()!=null && this.selectionCriteria.getCriteria().size()>0 ) {
			this.writeSelectionCriterias();
		}
	}
	

	
	int getProtocolVersion() {
		return this.protocolVersion;
	}

	void setProtocolVersion(int version) {
		this.protocolVersion = version;
	}
	
	/**
	 * mode holds the link type: 1 for Classic and 2 for BLE. It starts at 2, so disconnect takes
	 * the BLE path until setBtType changes it.
	 */
	int getBtType() {
		return this.mode;
	}

	   
	void setBtType(int btType) {
		SledLog.log(3, false, TAG, "setBtType => "+btType);
		this.mode = btType;
	}
	
	/**
	 * ACK
	 */
	private void sendAckDummy() {
		SledLog.log(3, false, TAG, "ackDummy");
		this.sendAck();
	}

	protected void startAckDummyTimer() {
		SledLog.log(3, true, TAG, "startAckDummyTimer");
		// Any running timer is cancelled first, so at most one ACK timer runs at a time.
		this.stopAckDummyTimer();
		
        //create a timer 
        this.timeoutTask = new TimerTask() {
        	@Override
            public void run() {
                sendAckDummy();
            }
        };
        
        this.timer = new Timer();

        // schedule a repeated task to send ack... (delay 1sec + period 1sec)
        this.timer.schedule(this.timeoutTask, 1000, 1000);
	}
 
	protected void stopAckDummyTimer() {
		if ( this.timer!=null ) {
			this.timer.cancel();
			this.timer = null;
		}
	}	

	
	protected void setCurrentResponse(DeviceInfo info) {
		// A response is kept only while a write timeout is active. Otherwise the previous value is
		// left in place.
		if( this.getWriteTimeout() != 0) {
			this.currentResponse = info;
		}
	}
	
	protected DeviceInfo getCurrentResponse() {
		return this.currentResponse;
	}

	// Reads the result byte when the length field matches the frame length.
	private String parseResult(byte[] data) {
		SledLog.log(3, false, TAG, "getResult");
		if (data == null || data.length == 0)
			return null;

		try {
			int version = this.getProtocolVersion();
			switch (version) {
			case 1:
				// Protocol 1 frames carry a big-endian 16-bit length at bytes 3-4 that counts the
				// whole frame, so bytes 0x01 0x0A mean 266. When it disagrees with the array
				// length the frame is rejected and null is returned.
				int size = (data[3] & 0xFF) * 256 + (data[4] & 0xFF);
				if (size != data.length)
					break;
				// The result byte is read unsigned through a hex round trip, so 0xFF becomes "255"
				// and not "-1".
				return Long.toString(Long.parseLong(
						String.format("%02X", data[6]), 16));
			case 2:
				// Protocol 2 shifts every field one byte later: the length is at bytes 4-5 and the
				// result byte at 7.
				size = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);
				if (size != data.length)
					break;
				return Long.toString(Long.parseLong(
						String.format("%02X", data[7]), 16));
			default:
				break;
			}
		} catch (NegativeArraySizeException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
		return null;
	}
	

	private String getPayloadRegionInfo(byte[] data) {
		SledLog.log(3, false, TAG, "getPayloadRegionInfo");
		if (data == null || data.length == 0)
			return null;

		try {
			int version = this.getProtocolVersion();
			switch (version) {
			case 2:
				int size = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);

				if (size > 10) {
					int i = 0;
					// For protocol 2 the payload starts at byte 8 and is size minus 10 bytes long.
					// A 14-byte frame gives 4 payload bytes, which are returned as 8 hex
					// characters.
					byte[] resultBufData = new byte[size - 10];
					System.arraycopy(data, 8, resultBufData, 0, size - 10);
					StringBuilder buf = new StringBuilder();
					
					for (i = 0; i < size - 10; i++) {
						buf.append(String.format("%02X", resultBufData[i]));
					}
					
					SledLog.log(3, false, TAG, "getPayloadRegionInfo::val = " + buf.toString());
					
					return buf.toString();
				} else if (size == 10) {
					return parseResult(data);
				} else if (size == 9) {
					return "0";
				}
				break;
			default:
				break;
			}
		} catch (NegativeArraySizeException e) {
			e.getMessage();
		} catch (NumberFormatException e) {
			e.getMessage();
		}
		return null;
	}
	
	

	/**
	 * Get the payload content.
	 *
	 * @param data data
	 * @return the payload as a decimal string
	 */
	private String getPayload(byte[] data) {
		SledLog.log(3, false, TAG, "getPayload");
		if (data == null || data.length == 0)
			return null;

		try {
			int version = this.getProtocolVersion();
			switch (version) {
			case 1: {
				int size = (data[3] & 0xFF) * 256 + (data[4] & 0xFF);

				byte[] resultBufData;
				long resultLong;
				// Protocol 1 payload starts at byte 7 and is size minus 9 bytes long. The bytes
				// are joined as hex and parsed as one number. More than 8 bytes, or 8 bytes with
				// the top bit set, overflows Long.parseLong, and the method then returns null.
				if (size > 9) {
					int i = 0;
					resultBufData = new byte[size - 9];
					System.arraycopy(data, 7, resultBufData, 0, size - 9);
					if (resultBufData.length > 1) {
						StringBuilder buf = new StringBuilder();
						for (i = 0; i < resultBufData.length; i++) {
							buf.append(String
									.format("%02X", resultBufData[i]));
						}
						SledLog.log(3, false, TAG, "rtc data = " + buf.toString());
						resultLong = Long.parseLong(buf.toString(), 16);
					} else {
						resultLong = Long.parseLong(
								String.format("%02X", resultBufData[0]), 16);
					}
					return Long.toString(resultLong);
				} else if (size == 9) {
					return parseResult(data);
				} else if (size == 8) {
					return "0";
				}
			}
				break;
			case 2: {
				int size = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);

				byte[] resultBufData;
				long resultLong;
				// Protocol 2 uses the same layout as protocol 1, moved by one byte, with 10 bytes
				// of framing.
				if (size > 10) {
					int i = 0;
					resultBufData = new byte[size - 10];
					System.arraycopy(data, 8, resultBufData, 0, size - 10);
					if (resultBufData.length > 1) {
						StringBuilder buf = new StringBuilder();
						for (i = 0; i < resultBufData.length; i++) {
							buf.append(String
									.format("%02X", resultBufData[i]));
						}
						SledLog.log(3, false, TAG, "rtc data = " + buf.toString());
						resultLong = Long.parseLong(buf.toString(), 16);
					} else {
						resultLong = Long.parseLong(
								String.format("%02X", resultBufData[0]), 16);
					}
					return Long.toString(resultLong);
				} else if (size == 10) {
					return parseResult(data);
				} else if (size == 9) {
					return "0";
				}
			}
				break;
			default:
				break;
			}
		} catch (NegativeArraySizeException e) {
			e.getMessage();
		} catch (NumberFormatException e) {
			e.getMessage();
		}
		return null;
	}
	
	/**
	 * Get the version information.
	 */
	private String getVersionPayload(byte[] data) {
		SledLog.log(3, false, TAG, "getVersionPayload");
		
		if (data == null || data.length == 0)
			return null;
		
		StringBuilder buf = new StringBuilder();
		
		try {
			int version = this.getProtocolVersion();
			switch (version) {
			case 1:
				int size = (data[3] & 0xFF) * 256 + (data[4] & 0xFF);
				if (size > 9) {
					byte[] resultBufData = new byte[size - 9];
					System.arraycopy(data, 7, resultBufData, 0, size - 9);
					for (int i = 0; i < resultBufData.length; i++) {
						buf.append((char) ByteUtil2.strToIntRadix(
								String.format("%02X", resultBufData[i]), 16));
					}
				} else if (size > 6 && size < 9) {
					buf.append(Integer.toString(data[6] & 0xFF));
				}
				break;
			case 2:
				int size2 = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);
				
				if (size2 > 9) {
					byte[] resultBufData = new byte[size2 - 9];
					// The buffer holds size2 minus 9 bytes, but only size2 minus 10 are copied.
					// The final char therefore always comes from a zero byte.
					System.arraycopy(data, 8, resultBufData, 0, size2 - 9 - 1);
					for (int i = 0; i < resultBufData.length; i++) {
						buf.append((char) ByteUtil2.strToIntRadix(
								String.format("%02X", resultBufData[i]), 16));
					}
					SledLog.log(3, false, TAG, "getVersionPayload = "+buf.toString());
				} else if (size2 > 6 && size2 < 9) {
					buf.append(Integer.toString(data[6] & 0xFF));
				}
				break;
			default:
				break;
			}
		} catch (NegativeArraySizeException e) {
			e.printStackTrace();
			return "";
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		return buf.toString();
	}
	
	/**
	 * Get data in ASCII.
	 */
	private String getPresetPayload(byte[] data) {
		
		SledLog.log(3, false, TAG, "getPresetPayload");
		
		if (data == null || data.length == 0)
			return null;
		
		StringBuilder buf = new StringBuilder();
		
		try {
			int version = this.getProtocolVersion();
			switch (version) {
			case 1:
				int size = (data[3] & 0xFF) * 256 + (data[4] & 0xFF);
				if (size > 9) {
					byte[] resultBufData = new byte[size - 9];
					System.arraycopy(data, 7, resultBufData, 0, size - 9);
					// Each payload byte becomes one char, so the preset is read as single-byte
					// text.
					for (int i = 0; i < resultBufData.length; i++) {
						buf.append((char) ByteUtil2.strToIntRadix(
								String.format("%02X", resultBufData[i]), 16));
					}
				} else if (size == 9) {
					// A frame with no payload whose result byte is 0xFF is reported as
					// "NOT_SUPPORTED_API". Other payload-free frames give an empty string.
					if ((data[6] & 0xFF) == 0xFF) {
						buf.append("NOT_SUPPORTED_API");
					}
				}
				break;
			case 2:
				int size2 = (data[4] & 0xFF) * 256 + (data[5] & 0xFF);
				if (size2 > 10) {
					byte[] resultBufData = new byte[size2 - 10];
					System.arraycopy(data, 8, resultBufData, 0, size2 - 10);
					for (int i = 0; i < resultBufData.length; i++) {
						buf.append((char) ByteUtil2.strToIntRadix(
								String.format("%02X", resultBufData[i]), 16));
					}
				} else if (size2 == 10) {
					if ((data[7] & 0xFF) == 0xFF) {
						buf.append("NOT_SUPPORTED_API");
					}
				}
				break;
			default:
				break;
			}
		} catch (NegativeArraySizeException e) {
			return "";
		} catch (NumberFormatException e) {
			return "";
		}
		return buf.toString();
	}
	
	
	/**
	 * Hex string of the bytes from offset up to (not including) the end index.
	 */
	private String getTIDPayload(byte[] data, int offset, int size) {
		
		SledLog.log(3, false, TAG, "getTIDPayload");
		
		if (data == null || data.length == 0)
			return null;
		
		StringBuilder buf = new StringBuilder();
		
		try {
			// size is an end index, not a count, so offset 2 and size 6 format bytes 2..5. An end
			// index past the array throws ArrayIndexOutOfBoundsException, which is not caught
			// here.
			for (int i = offset; i < size; i++) {
				buf.append(String.format("%02X", data[i] & 0xFF));
			}
		} catch (NegativeArraySizeException e) {
			return buf.toString();
		} catch (NumberFormatException e) {
			return buf.toString();
		}
		return buf.toString();
	}
	
	@Override
	protected int sendResponseFrame(byte[] rsp) {
		if ( this.isSledAvailable()==false ) return -1;
		int ret = -2;
		
		if (rsp != null && rsp.length > 0) {
			int length = rsp.length;
			// Responses are sent with a leading 0x00 and commands with a leading 0x01, so the two
			// kinds differ only by that first byte.
			byte[] cmd = new byte[length + 1]; // leading 0x00 byte + rsp
			cmd[0] = 0x00;
			System.arraycopy(rsp, 0, cmd, 1, length);
			ret = this.sendFrame2(cmd);
		}
		return ret;
	}
	
	protected int sendByte(byte data) {
		int ret = -2;
		if ( this.isSledAvailable()==false ) return -1;
		// A single byte goes out framed the same way as a response, with the 0x00 marker in front.
		byte[] rsp = new byte[] {0x00, data};
		ret = this.sendFrame2(rsp);
		
		return ret;
	}

	protected void sendAck() {
		if ( this.isSledAvailable()==false ) return;
		byte[] data = new byte[] {0x00};
		// The ACK is a lone 0x00. It is written under stateLock so it cannot interleave with other
		// writes on the link.
		synchronized (this.stateLock) {
			this.bluetoothInterface.write(data);
		}
	}

	@Override
	protected int sendCommandFrame(byte[] cmd) {
		if ( this.isSledAvailable()==false ) return -1;
		int ret = -2;
		
		if (cmd != null && cmd.length > 0) {
			int length = cmd.length;
			// The 0x01 marker distinguishes commands from responses. Returns -1 when no sled is
			// available and -2 for a null or empty command.
			byte[] data = new byte[length + 1]; // leading 0x01 byte + cmd
			data[0] = 0x01;
			System.arraycopy(cmd, 0, data, 1, length);
			ret = this.sendFrame2(data);
		}
		return ret;
	}

    private CopyOnWriteArrayList<byte[]> frameQueue;
    int lastStatus;

    // Frame: A3 A0, sequence number, type, total length (2 bytes), payload, 16-bit sum of all preceding bytes
    private final byte[] buildFrame2(byte[] bData) {
        // Both the buffer size and the big-endian length field use this value, so the length field
        // always counts the whole frame, header and checksum included.
        int dataSize = bData.length + 7;

        byte[] bDataTX = new byte[dataSize];

        int i = 0;
        bDataTX[i] = (byte) 0xa3;
        bDataTX[++i] = (byte) 0xa0;


        // The sequence byte comes from the field state, which counts up from 0. When state reaches
        // 256 it is reset to 0 and 0 is written, so the byte never leaves 0..255.
        if (state < 256) {

            bDataTX[++i] = (byte) (state & 0xff);
            state++;
        } else {
            state = 0x00;
            bDataTX[++i] = (byte) (0x00 & 0xff);
        }
        bDataTX[++i] = bData[0];
        bDataTX[++i] = (byte) ((dataSize >> 8) & 0xff);
        bDataTX[++i] = (byte) (dataSize & 0xff);
        // The payload starts at offset 6, right after the two length bytes. The type byte was
        // already written at offset 3, so copying starts at bData[1].
        System.arraycopy(bData, 1, bDataTX, 6, bData.length - 1);
        // The checksum is a plain unsigned sum of every byte before it, header and sequence
        // included. Only its low 16 bits are sent, high byte first.
        int check = 0;
        // length = bData.length + 5 is the offset of the first checksum byte, so the sum covers
        // exactly the bytes already written.
        for (int j = 0, length = bData.length + 5; j < length; j++) {
            check += (int) (bDataTX[j] & 0xFF);
        }
        bDataTX[bData.length + 5] = (byte) ((check >> 8) & 0xff);
        bDataTX[bData.length + 6] = (byte) (check & 0xff);

        return bDataTX;
    }

    /**
     * Frames bData and writes it to the Bluetooth link. Returns the number of bytes sent, or 0
     * when nothing was written.
     */
    private int sendFrame2(byte[] bData) {
        try {
            byte[] bDataTx = buildFrame2(bData);
            if (bDataTx != null && bDataTx.length > 0) {
                // The write is serialized on stateLock so frames from different threads cannot
                // interleave on the link.
                synchronized (stateLock) {
                    bluetoothInterface.write(bDataTx);
                }
                ByteUtil2.trimBytes(bDataTx, bDataTx.length);
                return bDataTx.length;
            }
        } catch (NullPointerException e) {
            return 0;
        }
        return 0;
    }

    // Working Flag
    private boolean inventoryActive = false;
    /**
     * Posts to the main looper, so the keep-alive runnable always runs on the main thread,
     * whichever thread parses responses.
     */
    private final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires every 4000 ms while inventory is active. It stops by itself on its next run once
     * inventoryActive is false, even if removeCallbacks was missed.
     */
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            // This check is what ends the self-rescheduling loop; without it the runnable would
            // repost forever.
            if (!inventoryActive) return;
            sendKeepAlive();
            keepAliveHandler.postDelayed(this, 4000);
        }
    };

    /**
     * Sends the single byte 0x00 through sendResponseFrame so the link is not left idle during a long
     * inventory, as the log text states. Any exception is logged and swallowed so the timer loop
     * survives.
     */
    private void sendKeepAlive() {
        try {
            sendResponseFrame(new byte[]{(byte) 0x00});
            SledLog.log(Log.DEBUG, false, "PCP",
                    " Keep-alive dummy sent to prevent UART Suspend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes one response from the reader module. buffer[0] is the message type: 0x01 for command
     * replies, 0x02 for unsolicited reports such as tag data. buffer[1] is the command or report
     * code, and for most codes buffer[2] is a status byte where 0 means success. Buffers shorter
     * than 2 bytes are ignored. The return value is always 0.
     */
    protected int analyzeResponse(byte buffer[]) {
        int nRFReceive = buffer.length;
        // Every branch reads buffer[1], so fewer than 2 bytes cannot be decoded.
        if (nRFReceive < 2) {
            return 0;
        }
        int nCode = buffer[0] & 0xff;
        int msgCode = buffer[1] & 0xff;

        SledLog.log(Log.DEBUG, false, TAG, "analyzeRFE710::msgType = " + nCode + " ,code = " + msgCode);

        switch (nCode) {
            case 0x01:
                switch (msgCode) {
                    // Firmware version reply: status at buffer[2], ASCII text from buffer[3] on.
                    case 0x00: {
                        int nRFData = nRFReceive - 3;
                        byte[] dummy = new byte[nRFData];
                        System.arraycopy(buffer, 3, dummy, 0, nRFData);
                        if ((buffer[2] & 0xff) == 0) {
                            StringBuilder firmwareVersionBuilder = new StringBuilder(nRFData);
                            for (int i = 0; i < nRFData; i++) {
                                char ch = (char) (dummy[i] & 0xff);
                                // Dots, NULs and newlines are dropped while building the string.
                                // Example: bytes "1.2.3\n" give "123".
                                if (ch != '.' && ch != '\0' && ch != '\n') {
                                    firmwareVersionBuilder.append(Character.toString(ch));
                                }
                            }
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = "
                                    + firmwareVersionBuilder.toString()
                            );
                            String result = firmwareVersionBuilder.toString();
                            // Then letters, '-', '_', '.' and whitespace are stripped, so only the
                            // digits are reported to logStatus.
                            result = result.replaceAll("[a-zA-Z-_.\\s]", "");

                            logStatus(result);

                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_GET_VERSION FAIL");

                        }
                        // Most command replies end with setParamValue(0, getWriteTimeout()); it is
                        // kept in every branch that has it, success or failure, so the waiting
                        // side is released either way.
                        setParamValue(0, getWriteTimeout());

                    }
                    break;
                    // Inventory start reply. The keep-alive timer is armed whatever the status
                    // byte says.
                    case 0x01: {
                        inventoryActive = true;
                        // removeCallbacks before postDelayed means a repeated start reply restarts
                        // the 4 s countdown instead of adding a second timer.
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }
                    }
                    break;
                    // Inventory stop reply: clears the flag and cancels the pending keep-alive
                    // before reporting the status.
                    case 0x02: {
                        inventoryActive = false;
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        SledLog.log(Log.DEBUG, false, "PCP", " Keep-alive timer cancelled.");
                        int status = buffer[2] & 0xff;

                        if (status == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }

                        // The status is passed on as a decimal string, for example "0" on success.
                        sendMessage(0, 6, 0, Integer.toString(status));
                    }
                    break;
                    case 0x04: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            // A result of -1 is treated as "no value" and leaves the stored
                            // setting untouched. Other values are stored before being read back
                            // for the report.
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfPower(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER SUCCESS::v = " + value);

                            // The stored power is divided by 100 before reporting, so a stored
                            // 3000 is reported as "30".
                            String result1 = Integer.toString(sbMemory.getRfPower() / 100);
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x05: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x06: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfMode(value);
                            }
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE SUCCESS::v = " + value
                            );
                            String result1 = Integer.toString(sbMemory.getRfMode());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x07: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        // Unlike most set replies, this one reports the raw status code to
                        // logStatus, "0" on success.
                        String result1 = Integer.toString(result);
                        logStatus(result1);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x08: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setTarget(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TARGET SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getTarget());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x09: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Singulation reply carrying three bytes: minQ at buffer[3], startQ at
                    // buffer[4], maxQ at buffer[5]. The reply must be at least 6 bytes long.
                    case 0x0A: {
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);

                        int result = buffer[2] & 0xFF;
                        int minQ = buffer[3] & 0xFF;
                        int startQ = buffer[4] & 0xFF;
                        int maxQ = buffer[5] & 0xFF;

                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, true, "PCP",
                                    " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ
                                            + " ,startQ = " + startQ
                                            + " ,maxQ = " + maxQ);
                            // Only one of the three Q values is stored and reported, chosen by the
                            // id of the command that was sent: 26 for minQ, 28 for maxQ, 33 for
                            // startQ. Any other id stores nothing.
                            int n = memValues.getRFCommand();

                            if (n == 26) {
                                sbMemory.setMinQValue(minQ);
                                String result1 = Integer.toString(sbMemory.getMinQValue());
                                logStatus(result1);
                            } else if (n == 28) {
                                sbMemory.setMaxQValue(maxQ);
                                String result1 = Integer.toString(sbMemory.getMaxQValue());
                                logStatus(result1);
                            } else if (n == 33) {
                                sbMemory.setStartQValue(startQ);
                                String result1 = Integer.toString(sbMemory.getStartQValue());
                                logStatus(result1);
                            }
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0B: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setToggle(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TOGGLE SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getToggle());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0D: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0E: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setDuty(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DUTY::v = " + value);

                            String result1 = Integer.toString(sbMemory.getDuty());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x0F: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x10: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setDwelltime(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DWELL SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getDwelltime());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x11: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x12: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setAccessTimeout(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getAccessTimeout());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x13: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x14: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setSession(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SESSION SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getSession());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x15: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x16: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setSelectionFlag(value);
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + value);

                            String result1 = Integer.toString(sbMemory.getSelectionFlag());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x17: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Select-set replies (0x19 and 0x1D), the access replies 0x25 to 0x28 and the
                    // fast-id set reply 0x2F do not call setParamValue. Their completion is
                    // signalled elsewhere, for example by the 0x29 access report.
                    case 0x19: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SELECT FAIL");
                        }
                    }
                    break;
                    case 0x1A: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }

                        // The CW test start status is forwarded unmasked as the message argument,
                        // 0 on success.
                        sendMessage(0, 63, result, null);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x1B: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Select-parameter reply. Offsets below are into tagData, which starts at
                    // buffer[3]: 0 is the index, 1 the target, 2 the action, 3 the bank, bytes
                    // 4..7 a little-endian pointer, 8 the count, 9 the bit length, and 10 onward
                    // the mask.
                    case 0x1C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);
                        if ((buffer[2] & 0xff) == 0) {
                            byte n = tagData[0];
                            byte nnn = tagData[1];
                            byte sMode = tagData[2];
                            byte nMode = tagData[3];

                            int ra = ByteUtil2.readLittleEndianInt32(tagData, 7);
                            int rb = ra;
                            // For bank 1 a positive pointer is reduced by 16 before use. Example:
                            // a pointer of 48 becomes 32.
                            if (rb > 0) {
                                if (nMode == 1) {
                                    rb -= 16;
                                }
                            }
                            byte nUHFBuffer = tagData[8];
                            byte nBitLength = tagData[9];
                            // The mask length is the rest of the frame: nRFReceive minus 3 header
                            // bytes and 10 fixed bytes.
                            int maskLength = nRFReceive - 13;
                            byte temp[] = new byte[maskLength];

                            System.arraycopy(tagData, 10, temp, 0, maskLength);

                            String tempBuffer = ByteUtil2.bytesToHex(temp);

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SEL_PARM::index= " + n +
                                            " ,target=" + nnn +
                                            " ,action=" + sMode +
                                            " ,bank=" + nMode +
                                            " ,startPos=" + rb / 4 +
                                            " ,cnt=" + nUHFBuffer +
                                            " ,mask=" + (tempBuffer != null ? tempBuffer :
                                            "NO CRITERIA"));

                            // A count of 0 means the slot has no criterion. logStatus gets "1"
                            // when a criterion was added and "0" when the slot is empty.
                            if (nUHFBuffer != 0) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + n);
                                setCurrentResponse(new DeviceInfo(nMode, tempBuffer
                                        , rb / 4, nUHFBuffer, sMode));
                                logStatus("1");

                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + n);
                                logStatus("0");
                            }
                        } else {
                            // On a failed status logStatus receives null, so callers must handle a
                            // null result here.
                            logStatus(null);

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x1D: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_SEL_PARM FAIL");
                        }
                    }
                    break;
                    case 0x1E: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REBOOT SUCCESS");
                            // Reboot reports "0" only on success; on failure nothing is passed to
                            // logStatus.
                            logStatus(Integer.toString(0));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REBOOT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // The firmware-update replies (0x20 to 0x22) report "0" on success and null on
                    // failure.
                    case 0x20: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x21: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x22: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus(null);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // The region reply is decoded without checking the status byte. A -1 value
                    // keeps the previous region, and the stored region is reported either way.
                    case 0x23: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                        if (value != -1) {
                            sbMemory.setRegion(value);
                        }
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_GET_REGION::v = " + value);

                        logStatus(Integer.toString(sbMemory.getRegion()));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x24: {
                        // Region set and channel set (0x37) both report through message 22:
                        // argument 0 on success, -1 on failure.
                        if ((buffer[2] & 0xff) == 0) {
                            sendMessage(0, 22, 0, null);
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_REGION SUCCESS");

                        } else {
                            sendMessage(0, 22, -1, null);

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x25: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_READ FAIL");
                        }
                    }
                    break;
                    case 0x26: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE FAIL");
                        }
                    }
                    break;
                    case 0x27: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_LOCK FAIL");
                        }
                    }
                    break;
                    case 0x28: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_KILL FAIL");
                        }
                    }
                    break;
                    // Tag focus reply: the four bytes at buffer[3..6] hold the value, so the frame
                    // must be at least 7 bytes long even when the status is not 0.
                    case 0x2C: {
                        byte bTempBuf[] = new byte[4];
                        System.arraycopy(buffer, 3, bTempBuf, 0, bTempBuf.length);
                        if ((buffer[2] & 0xff) == 0) {
                            int readIndex = ByteUtil2.readLittleEndianInt32(bTempBuf, 3);
                            // The log shows the value held in sbMemory, not readIndex; readIndex
                            // is what gets reported.
                            SledLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_TAG_FOCUS SUCCESS::v = " + sbMemory.getTagFocus()
                            );

                            logStatus(Integer.toString(readIndex));
                        } else {
                            SledLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2D: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(result));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2E: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " E710_GET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x2F: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_FAST_ID FAIL");
                        }
                    }
                    break;
                    case 0x34: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x35: {
                        // This local state is the write-timeout value and shadows the sequence
                        // field. Channels are parsed only when it equals 512; any other value is
                        // logged as a state change and ignored.
                        int state = getWriteTimeout();
                        if ((buffer[2] & 0xff) == 0) {
                            if (state == 512) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");

                                // The channel count byte is clamped to the number of complete
                                // 4-byte entries actually present. Example: a count of 10 in a
                                // 20-byte frame gives min(10, 16 / 4) = 4.
                                int channelCount = nRFReceive > 3
                                        ? Math.min(buffer[3] & 0xff, (nRFReceive - 4) / 4) : 0;
                                byte cTemp[] = new byte[4 * channelCount];

                                System.arraycopy(buffer, 4, cTemp, 0, cTemp.length);
                                byte[] cTempIndiv = new byte[4];
                                int totalCount = 0;
                                int channelValue = 0;
                                for (int j = 0; j < channelCount; j++) {
                                    for (int i = 0; i < cTempIndiv.length; i++) {
                                        cTempIndiv[i] = cTemp[totalCount];
                                        totalCount++;
                                    }
                                    int chValue = ByteUtil2.readLittleEndianInt32(cTempIndiv, 3);

                                    SledLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + chValue
                                    );

                                    // Each channel value is scaled to exactly six decimal digits.
                                    // Shorter values are multiplied up: 9205 has 4 digits, so it
                                    // becomes 920500. Longer values are cut down: 92025000 has 8
                                    // digits, and the loop's last pass divides by 100, giving
                                    // 920250. Six-digit values are kept as they are.
                                    if (chValue > 0) {
                                        int nLength = (int) (Math.log10(chValue) + 1);
                                        if (nLength < 6) {
                                            if (nLength == 5) {
                                                chValue *= 10;
                                            } else if (nLength == 4) {
                                                chValue *= 100;
                                            } else if (nLength == 3) {
                                                chValue *= 1000;
                                            } else if (nLength == 2) {
                                                chValue *= 10000;
                                            } else if (nLength == 1) {
                                                chValue *= 100000;
                                            } else {
                                                SledLog.log(Log.DEBUG, true, "PCP",
                                                        " CODE_E710_GET_DEFAULT_CHANNELS" +
                                                                "::Range error 1");
                                            }
                                        } else if (nLength > 6) {
                                            nLength -= 6;

                                            int divisor = 10;
                                            // channelValue holds only the result of the last pass,
                                            // so the effective divisor is 10^(nLength - 6).
                                            for (int i = 0; i < nLength; i++) {
                                                channelValue = chValue / divisor;
                                                divisor = divisor * 10;
                                            }
                                            chValue = channelValue;
                                        }
                                    } else {
                                        SledLog.log(Log.DEBUG, true, "PCP",
                                                " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String strChannel = Integer.toString(chValue);
                                    SledLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_DEFAULT_CHANNELS::channel = " +
                                                    strChannel
                                    );

                                    // Channels are appended to channelList; this method never
                                    // clears the list.
                                    channelList.add(strChannel);
                                }
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x36: {
                        int state = getWriteTimeout();
                        if ((buffer[2] & 0xff) == 0x00) {
                            if (state == 512) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");

                                int channelCount = nRFReceive > 3
                                        ? Math.min(buffer[3] & 0xff, (nRFReceive - 4) / 4) : 0;
                                byte cTemp[] = new byte[4 * channelCount];

                                System.arraycopy(buffer, 4, cTemp, 0, cTemp.length);

                                byte[] cTempIndiv = new byte[4];
                                int totalCount = 0;
                                int channelValue = 0;
                                for (int j = 0; j < channelCount; j++) {
                                    for (int i = 0; i < cTempIndiv.length; i++) {
                                        cTempIndiv[i] = cTemp[totalCount];
                                        totalCount++;
                                    }

                                    int chValue = ByteUtil2.readLittleEndianInt32(cTempIndiv, 3);

                                    SledLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + chValue
                                    );

                                    if (chValue > 0) {
                                        int nLength = (int) (Math.log10(chValue) + 1);
                                        if (nLength < 6) {
                                            if (nLength == 5) {
                                                chValue *= 10;
                                            } else if (nLength == 4) {
                                                chValue *= 100;
                                            } else if (nLength == 3) {
                                                chValue *= 1000;
                                            } else if (nLength == 2) {
                                                chValue *= 10000;
                                            } else if (nLength == 1) {
                                                chValue *= 100000;
                                            } else {
                                                SledLog.log(Log.DEBUG, true, "PCP",
                                                        " CODE_E710_GET_ENABLE_CHANNELS" +
                                                                "::Range error 1");
                                            }
                                        } else if (nLength > 6) {
                                            nLength -= 6;

                                            int divisor = 10;
                                            for (int i = 0; i < nLength; i++) {
                                                channelValue = chValue / divisor;
                                                divisor = divisor * 10;
                                            }
                                            chValue = channelValue;
                                        }
                                    } else {
                                        SledLog.log(Log.DEBUG, true, "PCP",
                                                " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String strChannel = Integer.toString(chValue);
                                    SledLog.log(Log.DEBUG, false, "PCP",
                                            " CODE_E710_GET_ENABLE_CHANNELS::channel = " +
                                                    strChannel);

                                    channelList.add(strChannel);
                                }
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x37: {
                        if ((buffer[2] & 0xff) == 0) {
                            sendMessage(0, 22, 0, null);
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, null);
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x38: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_WRITE FAIL");
                        }
                    }
                    break;
                    case 0x3A: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BLOCK_ERASE FAIL");
                        }
                    }
                    break;
                    case 0x3C: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                // The power limit is divided by 100 before being stored, unlike
                                // 0x04, which stores the raw power and divides only when
                                // reporting.
                                sbMemory.setPowerLimitation(value / 100);
                            }
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + sbMemory.getPowerLimitation());
                            String result1 = Integer.toString(sbMemory.getPowerLimitation());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x3D: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        String result1 = Integer.toString(result);
                        logStatus(result1);

                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x3E: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_AUTHENTICATE_M775 FAIL = " + result);
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x44: {
                        // Reports the value byte on success, the status code otherwise
                        byte status = buffer[2];
                        if ((status & 0xff) == 0) {
                            logStatus(Integer.toString(buffer[3] & 0xff));
                        } else {
                            logStatus(Integer.toString(status & 0xff));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x45: {
                        // Reports the status code
                        logStatus(Integer.toString(buffer[2] & 0xff));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x48: {
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Only the first entry of the list built from buffer[3] is reported.
                            // On failure the converted error code is reported instead.
                            logStatus(Integer.toString(((Integer) ByteUtil2.toAntennaList(buffer[3]).get(0)).intValue()));
                        } else {
                            logStatus(Integer.toString(ByteUtil2.mapStatusCode(result)));
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x49: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Custom inventory start reply: arms the keep-alive exactly like 0x01.
                    case 0x4E: {
                        inventoryActive = true;
                        keepAliveHandler.removeCallbacks(keepAliveRunnable);
                        keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                    }
                    break;
                    case 0x4F: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                    }
                    break;
                    case 0x52: {
                        // Here the copy starts at buffer[2], so tagData[0] is the status byte and
                        // the value is read from the last bytes of the frame.
                        int nRFData = nRFReceive - 2;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);

                        int result = buffer[2] & 0xFF;

                        if (result == 0x00) {
                            int value = ByteUtil2.readLittleEndianInt16(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setGen2XState(value);
                            }
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + value);
                            String result1 = Integer.toString(sbMemory.getGen2XState());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_GEN2X_STATE FAIL");

                            logStatus(Integer.toString(ByteUtil2.mapStatusCode(result)));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x53: {
                        int result = buffer[2] & 0xFF;
                        if (result == 0x00) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_GEN2X_STATE FAIL");

                        }
                        // The converted status is reported on success and on failure alike.
                        logStatus(Integer.toString(ByteUtil2.mapStatusCode(result)));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x54: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Encoding-information reply: buffer[3..4] hold a little-endian 16-bit
                    // sequence id, reported in both outcomes.
                    case 0x55: {
                        byte[] tagData = new byte[2];
                        System.arraycopy(buffer, 3, tagData, 0, 2);
                        int address = ByteUtil2.readLittleEndianInt16(tagData, 1);
                        int result = buffer[2] & 0xFF;
                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS::SEQ ID = " + address
                            );
                            sendMessage(0, 66, 0, Integer.toString(address));
                        } else {
                            // Status codes 7, 8 and 9 are remapped to the negative codes -42, -41
                            // and -40. Other failure codes are forwarded unchanged.
                            if (result == 0x07) {
                                result = 0xFFFFFFD6;
                            } else if (result == 0x08) {
                                result = 0xFFFFFFD7;
                            } else if (result == 0x09) {
                                result = 0xFFFFFFD8;
                            }

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_ADD_ENCODING_INFORMATION FAIL::SEQ ID = " + address +
                                            " , Error = " + result
                            );
                            sendMessage(0, 66, result, Integer.toString(address));
                        }
                    }
                    break;
                    case 0x56: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x62: {
                        int nRFData = nRFReceive - 3;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 3, tagData, 0, nRFData);

                        SledLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        SledLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(tagData, nRFData);

                        if ((buffer[2] & 0xff) == 0) {
                            int value = ByteUtil2.readLittleEndianInt32(tagData, tagData.length - 1);
                            if (value != -1) {
                                sbMemory.setRfMode(value);
                            }
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS::v = " + value
                            );

                            String result1 = Integer.toString(sbMemory.getRfMode());
                            logStatus(result1);
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x63: {
                        int result = buffer[2] & 0xff;
                        SledLog.log(Log.DEBUG, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(buffer, buffer.length);

                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(result));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_RF_MODE_EXPANSION FAIL::v = " + result + " ,convet = "
                                            + ByteUtil2.mapStatusCode(result));
                            logStatus(Integer.toString(ByteUtil2.mapStatusCode(result)));
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x64: {
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        if ((buffer[2] & 0xff) == 0) {

                            byte bTempBuf[] = new byte[4];
                            System.arraycopy(buffer, 3, bTempBuf, 0, bTempBuf.length);
                            int value = ByteUtil2.readLittleEndianInt32(bTempBuf, 3);

                            sbMemory.setPackageVersion(value);
                            SledLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_PKG_VERTION SUCCESS::v = " + sbMemory.getPackageVersion());
                            String result1 = Integer.toString(value);

                            logStatus(result1);
                        } else {
                            // A failed package-version read reports "1", while a successful read
                            // reports the version value itself.
                            String result1 = Integer.toString(1);

                            logStatus(result1);

                            SledLog.log(Log.DEBUG, true, TAG,
                                    " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x65: {
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(buffer, buffer.length);
                        int result = buffer[2] & 0xff;
                        if (result == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(result));
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    case 0x81: {
                        if ((buffer[2] & 0xff) == 0) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_RESET_MCU SUCCESS");

                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                    }
                    break;
                    // Unknown reply codes still release the waiting side through setParamValue, so
                    // an unrecognized reply cannot stall a pending command.
                    default:
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;
            case 0x02:
                switch (msgCode) {
                    // Inventory tag report. Layout: buffer[2] is the EPC length L. Then come L + 2
                    // bytes of EPC data starting at buffer[3], a signed little-endian RSSI in
                    // tenths of a dBm at L+5 and L+6, a phase byte at L+9, a 4-byte little-endian
                    // frequency at L+10..L+13, the TID length at L+14, and the TID from L+15 on.
                    case 0x03: {
                        // Each tag report pushes the keep-alive back by 4 s, so it fires only
                        // after 4 s without tag data.
                        if (inventoryActive) {
                            keepAliveHandler.removeCallbacks(keepAliveRunnable);
                            keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        }
                        // L + 15 bytes is the shortest frame that reaches the TID length byte.
                        // Shorter frames are dropped before any indexing.
                        if (nRFReceive < 3 || nRFReceive < (buffer[2] & 0xff) + 15) {
                            break;
                        }
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);
                        int epcLength = buffer[2] & 0xff;
                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(buffer, 3, EPC, 0, epcLength + 2);
                        String tag = bytesToHexString(EPC, hexFormatFlag);
                        StringBuilder epcData = new StringBuilder(tag);

                        // The two bytes are read as a signed 16-bit value. Example: 0x76 at L+5
                        // and 0xFD at L+6 give 0xFD76 = -650, which is -65.0.
                        double rssi = (short) ((buffer[epcLength + 6] & 0xff) << 8
                                | (buffer[epcLength + 5] & 0xff)) / 10.0;

                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        int tidLength = buffer[epcLength + 14] & 0xff;
                        // The frame must also hold the whole TID; a truncated TID drops the
                        // report.
                        if (nRFReceive < epcLength + 15 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidData[] = new byte[tidLength];
                            System.arraycopy(buffer, epcLength + 15, tidData, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidData, 0, tidLength));

                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " TIDData::tidLength = " + tidLength + " ,tag = " + epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            // The decoder receives the text built so far, RSSI and TID suffixes
                            // included. A result is appended only when it is non-null and
                            // non-empty.
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null && !TextUtils.isEmpty(epcData1.getDecodeData())) {
                                epcData.append(";epcdc:").append(epcData1.getDecodeData());
                            }
                        }

                        // The output modes are exclusive and checked in this order: RSSI only
                        // (message 17, signal percent), then location (message 5 with ";loc:"),
                        // then the normal tag report.
                        if (rssiOutput) {
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        } else if (locationOutput) {
                            sendMessage(0, 5, 0,
                                    epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi)).toString());
                        } else {
                            if (phaseOutput) {
                                // The phase byte is sign-extended, so 0xF0 is appended as -16.
                                short pc = (short) (byte) (buffer[epcLength + 9] & 0xff);

                                epcData.append(":pha:").append(pc);

                                SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte pcTemp[] = new byte[4];

                                System.arraycopy(buffer, epcLength + 10, pcTemp, 0, 4);
                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff) << 8) + ((pcTemp[2] & 0xff) << 16) + ((pcTemp[3] & 0xff) << 24);
                                // The digit count of the frequency sets where the decimal point
                                // goes: 4 digits split after 3, 5 digits after 3, 6 digits after
                                // 3. Example: 920250 / 1000 gives "920.250". Values with fewer
                                // than 4 digits append no frequency.
                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");

                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    // The last formatted frequency is kept in the field frequency
                                    // as well as appended to the tag text.
                                    frequency = new StringBuilder(sFrequency).toString();

                                    epcData.append(frequency);
                                }
                            }
                            sendMessage(0, 5, 0, epcData.toString());
                        }
                    }
                    break;
                    // Access-operation report. The local state is the write-timeout value; its bit
                    // selects which operation finished: 4 read, 8 write, 16 lock, 32 kill, 64
                    // block write, 128 block erase, 256 block permalock. In this report 0x10 means
                    // success; any other status is forwarded as the error.
                    case 0x29: {
                        int state = getWriteTimeout();
                        // rfCmd is taken before the state reset below, so the write result goes
                        // out under the message for the command that was actually issued.
                        int rfCmd = getRfCmdMsg(memValues.getRFCommand());

                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_ACCESS_REPORT::state = " + state
                        );

                        // The access state is reset and the waiting side released before the
                        // result is dispatched. The local copy of the state taken above keeps the
                        // branch choice intact.
                        stopAccessCmdResponseThreadE710();

                        setParamValue(0, getWriteTimeout());

                        if (state == 4) {
                            int nRFData = nRFReceive - 3;
                            byte tagData[] = new byte[nRFData];
                            System.arraycopy(buffer, 3, tagData, 0, nRFData);

                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, TAG,
                                        " CODE_E710_ACCESS_READ_REPORT SUCCESS");

                                StringBuilder readBuilder = new StringBuilder();
                                // A successful read returns the tag data as uppercase hex, two
                                // characters per byte, sent as message 7.
                                for (int i = 0; i < nRFData; i++) {
                                    readBuilder.append(String.format("%02X", tagData[i] & 0xff));
                                }
                                sendMessage(0, 7, 0, readBuilder.toString());
                            } else {
                                SledLog.log(Log.DEBUG, false, TAG,
                                        " CODE_E710_ACCESS_READ_REPORT FAIL::result = " + result);
                                sendMessage(0, 7, result, null);
                            }
                        } else if (state == 8) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");

                                sendMessage(0, rfCmd, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_WRITE_REPORT FAIL");

                                sendMessage(0, rfCmd, result, null);
                            }
                        } else if (state == 16) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");

                                sendMessage(0, 15, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_LOCK_REPORT FAIL");

                                sendMessage(0, 15, result, null);
                            }
                        } else if (state == 32) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_KILL_REPORT SUCCESS");

                                sendMessage(0, 16, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_KILL_REPORT FAIL");

                                sendMessage(0, 16, result, null);
                            }
                        } else if (state == 64) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");

                                sendMessage(0, 12, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");

                                sendMessage(0, 12, result, null);
                            }
                        } else if (state == 128) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");

                                sendMessage(0, 14, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");

                                sendMessage(0, 14, result, null);
                            }
                        } else if (state == 256) {
                            int result = buffer[2] & 0xff;

                            if (result == 0x10) {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, null);
                            } else {
                                SledLog.log(Log.DEBUG, false, "PCP",
                                        " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");

                                sendMessage(0, 13, result, null);
                            }
                        }
                    }
                    break;
                    // Authentication report. Layout: buffer[3] is the EPC length L, the EPC starts
                    // at buffer[4], then an 8-byte TID, a 6-byte challenge and an 8-byte response.
                    // So L + 26 bytes are required, and shorter frames are dropped.
                    case 0x3F: {
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + (buffer[2] & 0xff));
                        if (nRFReceive < 4 || nRFReceive < (buffer[3] & 0xff) + 26) {
                            break;
                        }
                        int epcLength = buffer[3] & 0xff;
                        byte EPC[] = new byte[epcLength];
                        System.arraycopy(buffer, 4, EPC, 0, epcLength);
                        StringBuilder reportData = new StringBuilder("epc:" + bytesToHexString(EPC, false));
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + reportData);

                        byte tid[] = new byte[8];
                        System.arraycopy(buffer, epcLength + 4, tid, 0, 8);
                        reportData.append(";tid:").append(ByteUtil2.bytesToHex(tid));
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + reportData);

                        byte challenge[] = new byte[6];
                        System.arraycopy(buffer, epcLength + 12, challenge, 0, 6);
                        reportData.append(";challenge:").append(ByteUtil2.bytesToHex(challenge));
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + reportData);

                        byte response[] = new byte[8];
                        System.arraycopy(buffer, epcLength + 18, response, 0, 8);
                        reportData.append(";response:").append(ByteUtil2.bytesToHex(response));
                        SledLog.log(Log.DEBUG, false, "PCP",
                                " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + reportData);

                        sendMessage(0, 56, 0, reportData.toString());
                    }
                    break;
                    // Custom-inventory tag report. Same layout and the same length checks as 0x03,
                    // but normal tag data goes out as message 18 instead of 5.
                    case 0x4E: {
                        if (inventoryActive) {
                            keepAliveHandler.removeCallbacks(keepAliveRunnable);
                            keepAliveHandler.postDelayed(keepAliveRunnable, 4000);
                        }
                        if (nRFReceive < 3 || nRFReceive < (buffer[2] & 0xFF) + 15) {
                            break;
                        }
                        int nRFData = nRFReceive - 3;
                        System.arraycopy(buffer, 3, new byte[nRFData], 0, nRFData);

                        int epcLength = buffer[2] & 0xFF;
                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(buffer, 3, EPC, 0, epcLength + 2);
                        String tag = bytesToHexString(EPC, hexFormatFlag);

                        StringBuilder epcData = new StringBuilder(tag);

                        double rssi = (short) ((buffer[epcLength + 6] & 0xff) << 8
                                | (buffer[epcLength + 5] & 0xff)) / 10.0;

                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            SledLog.log(Log.DEBUG, false, TAG,
                                    "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        int tidLength = buffer[epcLength + 14] & 0xFF;
                        if (nRFReceive < epcLength + 15 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidData[] = new byte[tidLength];
                            System.arraycopy(buffer, epcLength + 15, tidData, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidData, 0, tidLength));
                            SledLog.log(Log.DEBUG, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " +
                                    epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null) {
                                if (!TextUtils.isEmpty(epcData1.getDecodeData())) {
                                    epcData.append(";epcdc:").append(epcData1.getDecodeData());
                                }
                            }
                        }

                        if (rssiOutput) {
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        } else if (locationOutput) {
                            epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi));
                            sendMessage(0, 5, 0, epcData.toString());
                        } else {
                            if (phaseOutput) {
                                // Unlike 0x03, the phase is kept as a byte; it still prints as a
                                // signed value.
                                byte pc = (byte) (buffer[epcLength + 9] & 0xFF);
                                epcData.append(":pha:").append(pc);

                                SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte
                                        pcTemp[] = new byte[4];

                                System.arraycopy(buffer, epcLength + 10, pcTemp, 0, 4);

                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff) << 8) + ((pcTemp
                                        [2] & 0xff) <<
                                        16) + ((pcTemp[3] & 0xff) << 24);

                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");
                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    frequency = new StringBuilder(sFrequency).toString();
                                    epcData.append(frequency);
                                }
                            }
                            sendMessage(0, 18, 0, epcData.toString());
                        }

                        SledLog.log(Log.DEBUG, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + epcData.toString());

                    }
                    break;
                    // Alive reports are only logged. They neither reset the keep-alive nor release
                    // any waiter.
                    case 0xF0:
                        SledLog.log(Log.DEBUG, false, TAG, " CODE_E710_ALIVE_REPORT");
                        break;
                    // Encoding-inventory report. Offsets are into tagData, which starts at
                    // buffer[2], so every offset is two less than in 0x03: L at 0, EPC from 1,
                    // RSSI at L+3 and L+4, phase at L+7, frequency at L+8, TID length at L+12, TID
                    // from L+13, and the antenna id right after the TID.
                    case 0x57: {
                        int nRFData = nRFReceive - 2;
                        byte tagData[] = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);
                        SledLog.log(Log.DEBUG, true, TAG,
                                " analyzeRFE710::nRFReceive = " + nRFReceive + " ,pos = 2");
                        ByteUtil2.checkBytes(tagData, nRFData);

                        // L + 13 bytes of tagData is the minimum needed to reach the TID length
                        // byte.
                        if (nRFData < 1 || nRFData < (tagData[0] & 0xff) + 13) {
                            break;
                        }
                        int epcLength = tagData[0] & 0xff;
                        StringBuilder epcData;

                        byte EPC[] = new byte[epcLength + 2];
                        System.arraycopy(tagData, 1, EPC, 0, epcLength + 2);

                        String epcValue = bytesToHexString(EPC, hexFormatFlag);
                        epcData = new StringBuilder(epcValue);
                        SledLog.log(Log.DEBUG, false, "PCP", "EPC = " + epcData);

                        double rssi = (short) ((tagData[epcLength + 4] & 0xff) << 8
                                | (tagData[epcLength + 3] & 0xff)) / 10.0;
                        // [Start] RssiLimitation
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            SledLog.log(Log.DEBUG, true, TAG,
                                    "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                            break;
                        }
                        // [End] RssiLimitation

                        if (sbMemory.getRssiMode() > 0) {
                            epcData.append(";rssi:").append(rssi);
                        }

                        SledLog.log(Log.DEBUG, false, "PCP", "EPC;RSSI = " + epcData);

                        int pcIndex = epcLength + 7;
                        int timeIndex = epcLength + 8;


                        int tidLength = tagData[epcLength + 12] & 0xff;
                        if (nRFData < epcLength + 13 + tidLength) {
                            break;
                        }
                        if (tidLength != 0) {
                            byte tidTemp[] = new byte[tidLength];
                            System.arraycopy(tagData, epcLength + 13, tidTemp, 0, tidLength);
                            epcData.append("^custom=").append(getTIDPayload(tidTemp, 0, tidLength));
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " TIDValue::TIDLength = " + tidLength + " ,tag = " + epcData.toString());
                        }

                        if (epcDecodeEnabled) {
                            EPCData epcData1 = EPCConvert.getInstance().decode(epcData.toString());
                            if (epcData1 != null && !TextUtils.isEmpty(epcData1.getDecodeData()))
                                epcData.append(";epcdc:").append(epcData1.getDecodeData());
                        }

                        if (rssiOutput)
                            postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                        else if (locationOutput) {
                            epcData.append(";loc:").append(ByteUtil2.rssiToSignalPercent(rssi));
                            sendMessage(0, 5, 0, epcData.toString());
                        } else {
                            if (phaseOutput) {
                                byte
                                        pc = (byte) (tagData[pcIndex] & 0xFF);

                                epcData.append(":pha:").append(pc);
                                SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                            }

                            if (frequencyOutput) {
                                byte[] pcTemp = new byte[4];
                                System.arraycopy(tagData, timeIndex, pcTemp, 0, 4);
                                int freq = (pcTemp[0] & 0xff) + ((pcTemp[1] & 0xff)
                                        << 8) + ((pcTemp[2] & 0xff) << 16) + ((pcTemp[3] & 0xff)
                                        << 24);

                                int nLength = (int) (Math.log10(freq) + 1);

                                int dev = 10;
                                switch (nLength) {
                                    case 4:
                                        dev = 10;
                                        break;
                                    case 5:
                                        dev = 100;
                                        break;
                                    case 6:
                                        dev = 1000;
                                        break;
                                    default:
                                        dev = 10;
                                        break;
                                }

                                if (nLength >= 4) {
                                    epcData.append(":freq:");
                                    int afterComma = freq / dev;
                                    int beforeComma = freq % dev;
                                    String sFrequency = String.format("%d.%d", afterComma, beforeComma);
                                    frequency = new StringBuilder(sFrequency).toString();
                                    epcData.append(frequency);
                                }
                            }

                            // The antenna byte needs one more byte after the TID. Without it the
                            // report is dropped entirely, not sent without the antenna id.
                            if (nRFData < epcLength + 14 + tidLength) {
                                break;
                            }
                            byte
                                    antId[] = new byte[1];

                            System.arraycopy(tagData, epcLength + 13 + tidLength,
                                    antId, 0, 1);
                            epcData.append(";antid:").append((byte) (antId[0] & 0xff));

                            sendMessage(0, 64, 0, epcData.toString());
                        }
                        SledLog.log(Log.DEBUG, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = "
                                + epcLength + " ,TAG = "
                                + epcData.toString()
                        );

                    }
                    break;
                    // Bulk-encoding report. Offsets are into tagData from buffer[2]: tagData[2] is
                    // the status, with 0x10 meaning success, and the sequence id is read at
                    // nRFReceive - 4 in tagData, which sits near the end of the frame. The id is
                    // reported in both outcomes as message 65.
                    case 0x58: {
                        int nRFData = nRFReceive - 2;
                        byte[] tagData = new byte[nRFData];
                        System.arraycopy(buffer, 2, tagData, 0, nRFData);
                        int address = ByteUtil2.readLittleEndianInt16(tagData, nRFReceive - 4);
                        int result = tagData[2] & 0xFF;
                        if (result == 0x10) {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BULK_ENCODING_REPORT SUCCESS::SEQ ID = " + address
                            );
                            sendMessage(0, 65, 0, Integer.toString(address));
                        } else {
                            SledLog.log(Log.DEBUG, false, "PCP",
                                    " CODE_E710_BULK_ENCODING_REPORT FAIL");
                            sendMessage(0, 65, result, Integer.toString(address));
                        }
                    }
                    break;
                }
                break;
        }
        return 0;
    }
  private ArrayList<String> stringList;

  protected int analyzeSbe(byte[] paramArrayOfByte)
  {
	  int rsltCode;
	  int pktStatus;
	  boolean isEnd = true;
	  int cmdCode;
	  
	  logStatus("-1");
	  sdCommands.parseBarcodeDataE710(paramArrayOfByte);
	  rsltCode = sdCommands.getResult();
	  if (rsltCode == 0)
	  {  
		  pktStatus = sdCommands.getStatus();
		  if ((pktStatus & 0x1) == 1)
		  return 0;
	  
	      cmdCode = sdCommands.getType();
	      if (cmdCode == 0x05)
	      {
	    	  Object selectionCriteriaStorage = sdCommands.getBarcodeData();
	    	  sendMessage(0x04,0x58,0,selectionCriteriaStorage);
	    	  return 0;
	      }
	  	
	  	  // no result is reported for commands 0x07, 0x0B and 0x06
	  	  if ((cmdCode != 0x07) && (cmdCode != 0x0b) && (cmdCode != 0x06))
	  	  {
		  	  if(cmdCode == 0x03)
		  	  {
		  		  logStatus(Integer.toString(rsltCode));  
		  	  }
		  	  else if(cmdCode == 0x04)
		  	  {
		  		  sdCommands.clearNak();
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  else if(cmdCode == 0x0C)
		  	  {  
		  		  sendMessage(0x04,0x58,-32,(Object) null);
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  else if(cmdCode == 0x09)
		  	  {  
		  		  String ver = sdCommands.getRevision();
		  		  logStatus(ver);
		  	  } 
		  	  else if(cmdCode == 0x02)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  		  sdCommands.clearSupportedBaudrate();
		  		  sdCommands.clearSupportedParity();
		  		  sdCommands.clearSupportedOption();
		  		  sdCommands.clearSupportedCmds();
		  	  } 
		  	  else if(cmdCode == 0x08)
		  	  {  
		  		  int iChIndex = sdCommands.getRequestParam();
		  		  if(iChIndex==0)
		  			  memValues.setDefault();
		  		  logStatus(Integer.toString(sdCommands.getRequestParamData()));
		  	  } 
		  	  else if(cmdCode == 0x0A)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } 
		  	  else if(cmdCode == 0x00)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } 
		  	  else if(cmdCode == 0x01)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } else {
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  
		  	  if ((sdCommands.getFlag() & 0x03) == 2)
		        {
		          isEnd = false;
		        }
		        SledLog.log(3,false,TAG,"analyzeSBE710::isEndPacket = " + isEnd + " ,SB STATUS = " + (sdCommands.getStatus() & 0x03));
		        if(isEnd)
		        {
		        	int state = getWriteTimeout();
		        	setParamValue(0,state);
		        }
	  	  }

      }
      else
      {
    	  int state  = getWriteTimeout();
    	  setParamValue(0,state); 
      }
	  
	  return 0;
  }
  
  
  protected int analyzeSde(byte[] paramArrayOfByte)
  {
	  int iState;
	  byte cmdCode;
	  
	  iState = getWriteTimeout();
	  logStatus("-1");
	  SledLog.log(3,false,TAG,"analyzeSDE710::state = " + iState);
	  if (iState == 66112)
      {    
		  if (paramArrayOfByte.length < 6) {
			return 0;
	      }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66128)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66144)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66640)
      {   
    	    sendMessage(0x04,0x5a,0,(Object) null);
    	    if (paramArrayOfByte.length < 6) {
				return 0;
		   }
		   cmdCode=paramArrayOfByte[6];
		   boolean val = isValidCommand( iState, cmdCode);
		   if( val == false )
		   {
			  return 0;
		   }
    	   String status=parseResult(paramArrayOfByte);
		   logStatus(status);
      }
      else if (iState == 67392)
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayloadRegionInfo(paramArrayOfByte);
	      logStatus(status);
      }  
      else if (iState == 67376) //RS_SD_SET_REGION_INFO
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      SledLog.log(3,true,tag, "RS_SD_SET_REGION_INFO::result");
	      logStatus("0");	
      }  
      else if (iState == 67424) //RS_SD_GET_REGION_INFO_VERSION
      {   
    	  String tag = TAG;
    	  SledLog.log(3,true,tag, "RS_SD_GET_REGION_INFO_VERSION");
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String result = getPayloadRegionInfo(paramArrayOfByte);
	      
	      if(result != null){
	    	  int value = ByteUtil2.strToIntRadix( result, 16 );
	    	  String val2 =  Integer.toString(value,10);
	    	  SledLog.log(3,true,tag, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = "+ val2);
	    	  logStatus(val2);
	      }	
      }
      else if (iState == 67408) //RS_SD_SET_REGION_INFO_VERSION
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      SledLog.log(3,true,tag, "RS_SD_SET_REGION_INFO_VERSION::result = " +  getPayloadRegionInfo(paramArrayOfByte));
	      logStatus("0");
      }
      else if (iState == 65552)
      {
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
    	  logStatus("0");
      }
      else if (iState == 65568)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
    	  logStatus("0");
      }
      else if (iState == 65584)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66448)
      { 
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
    	  cmdCode = paramArrayOfByte[6];
          boolean val = isValidCommand( iState, cmdCode);
          if( val == false )
    	  {
    	       return 0;
    	  }
    	  String version=parseResult(paramArrayOfByte);
		  logStatus(version);
      }
      else if (iState == 66064)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66944)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66080)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	    	   String status=getVersionPayload(paramArrayOfByte);
	    	   logStatus(status);
	         }else{
	        	  int rslt = -5; 
		    	  logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65616)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66416)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66832)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	   	   String status=getPresetPayload(paramArrayOfByte);
	   	   logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66864)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	        String status=getPresetPayload(paramArrayOfByte);
	    	logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66896)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPresetPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66928)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPresetPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66400)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66560)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66704)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66672)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {     
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67088)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67104)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
		      String status=getPayload(paramArrayOfByte);
			  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67120)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67136)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67152)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67168)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67184)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67200)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67216)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67328)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65632)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65648)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65664)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65680)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66384)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66048)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65792)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	   logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65808)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	 logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66688)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	 String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66656)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
            String status=getPayload(paramArrayOfByte);
	    	logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65824)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65888)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66576)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66592)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67344)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67360)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66816)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66848)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
    	  }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66880)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	      	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66912)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66336)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65904)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65920)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66368)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
		    	  String status=getPayload(paramArrayOfByte);
		    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65936)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65872)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66352)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
		     logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65840)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65856)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getRtcPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66160)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66176)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66192)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66304)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66320)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else 
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
    	   cmdCode=paramArrayOfByte[6];
	       boolean val = isValidCommand( iState, cmdCode);
	       if( val == false )
	       {
	    	  return 0;
	       }
	       
		    boolean connected = isConnected(paramArrayOfByte);
		    if(connected)
		    {         
		    	  String status=getPayload(paramArrayOfByte);
		          logStatus(status);
		          }else{
		        	 int rslt = -5; 
			    	 logStatus(Integer.toString(rslt));
		         }
	     }
    	  int state  = getWriteTimeout();
	      setParamValue(0,state); 
      
      return 0;
  }
  
  
  protected boolean enableSelection(boolean paramBoolean, int index) {
		  
      SledLog.log(3,false,TAG,"enableSelectionE710");
	  byte[] selection_command = new byte[6];
	  selection_command[0] = 0x00;
	  selection_command[1] = 0x19;
	  
	  byte [] selection_state = ByteUtil2.intToBytes4(paramBoolean ? 1 : 0);
	  System.arraycopy(selection_state, 0, selection_command,2 , selection_state.length);
	  
	  return sendCommandFrame(selection_command) > 0;
  }
  
  
  protected String getRegSetting(byte setting) {
	   String tag = TAG;
	   
	   SledLog.log(3,false,tag,"indyGetRegSettingInternalE710");
		   
	   String resultStr = null;
	    
	   if(!isSledAvailable()) return resultStr;
	    
	   int setStatus = 0x200;
	   setParamValue(setStatus,0);
	  
	   byte [] cmdBuff = {0x00, 0x1C, setting};
	 
	   // For INDY, Parameter Register Number has one byte length.
	   
	   if (sendCommandFrame(cmdBuff) <= 0) {
	      setStatus = getWriteTimeout();
	      setParamValue(0,setStatus);
		  return resultStr;
	   }
	  long timeout = 0;
	  startIndySettingResponseThread(timeout);
	  
	  SledLog.log(3, false, tag, "end indyGetRegSettingInternalE710");
	  
	    if(getModelName()==null){
	    	SledLog.log(3, true, tag, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
	    	resultStr = null;
	    }else{
	    	resultStr= getModelName();
	    }
	   
	   return resultStr;
  }
  
  private SelectionCriterias readSelectionCriterias() {
		
		SelectionCriterias selectionCriterias = new SelectionCriterias();
		
		for(int i=0; i<8 ;i++){
			 
			String response = null;
			
			response = getRegSetting((byte)i);
			
			if("1".equals(response)){
				DeviceInfo info = getCurrentResponse();
				
				if(info != null){
					
					try{
						SledLog.log(3, true, TAG,"ADD CRITERIA TO LIST::type = "+ info.getKindCode() +
								" ,mask = "+ info.getLabel() +" ,startPos = "+ info.getMajor() +" ,length = "+
								info.getShortCode() +" ,action = "+ info.getFlagsCode());
						
						selectionCriterias.addCriteriaUnchecked(info.getKind(), info.getLabel(),
								info.getMajor(), info.getShortCode(),info.getFlagsCode());
					} 
					
					catch (StringIndexOutOfBoundsException e)
					{
						
					}
				
				}
				
				else{
					SledLog.log(3, true, TAG,"CRITERIA is NULL");	
				}
			}
			
			else if("0".equals(response)){
				SledLog.log(3, true, TAG,"SUCCESS BUT NO CRITERIA");
			}
			
			else if(response == null){
				SledLog.log(3, true, TAG,"GET SELECTION FAILED");
			}
			
		}
		
		return selectionCriterias;
	}
  
  
  private int setSelection() {
		
		int result = 1;
		
		if ( selectionCriteria == null ||
				selectionCriteria.getCriteria() == null ||
				selectionCriteria.getCriteria().size() <= 0 ) {
			
			result = 1;
			
		} else {
			
			int criteriaIdx = 0;
			result = -1;
            
            for (SelectionCriterias.Criteria criteria 
					: selectionCriteria.getCriteria()) {
            	
            	SledLog.log(3, true, TAG,"setSelection::idx = "+ criteriaIdx
					+" ,action = "+criteria.getAction()
					+" ,type = "+criteria.getMemType()+" ,startPos = "
					+ criteria.getStartPos()+" ,length = "+ (int) criteria.getMaskLengthBitShort()
					+" ,bit cnt = "+(int) criteria.getMaskBitLength()
					+" ,mask = "+ criteria.getMask());
			
            	byte[] mask = ByteUtil2.hexStringToBytes(criteria.getMask());
            	
	            byte[] cmdBuf = new byte[mask.length + 12];
	            cmdBuf[0] = (byte) 0x00;
	            cmdBuf[1] = (byte) 0x1D;
	            cmdBuf[2] = (byte) criteriaIdx; // criteria index
	            cmdBuf[3] = (byte) 0x04;
				
 		    	cmdBuf[4] = (byte) criteria.getAction();  // action
 		    	cmdBuf[5] = (byte) criteria.getMemType();  // type
	    		
	    		byte[] startPos = ByteUtil2.intToBytes4(criteria.getStartPos());
	    		System.arraycopy(startPos, 0, cmdBuf, 6, startPos.length);

	    		cmdBuf[10] = (byte) criteria.getSelectMaskLengthBit();
	    		cmdBuf[11] = (byte) 0x00;
	    		System.arraycopy(mask, 0, cmdBuf, 12, mask.length);
	    		
	    	    // build command
	    	    result = sendCommandFrame(cmdBuf);
                criteriaIdx += 1;
            }
            
		}
		
		return result;
	}
  
  
  private int removeSelection() {
		
		int result = 1;
		
		SledLog.log(3,false,TAG,"removeSelection");

		if (selectionCriteria != null){
			selectionCriteria.getCriteria().clear();
		}
		byte[] cmdBytes = new byte[0];
		result = sendCommandFrame(cmdBytes);

		return result;
	}
  
  
  protected boolean enableFast(boolean paramBoolean) {
		  
      SledLog.log(3,false,TAG,"enableFastIDE710");
	  byte[] fast_command = new byte[6];
	  fast_command[0] = 0x00;
	  fast_command[1] = 0x2F;
	  
	  byte [] blind_state = ByteUtil2.intToBytes4(paramBoolean ? 1 : 0);
	  System.arraycopy(blind_state, 0, fast_command,2 , blind_state.length);
	  
	  return sendCommandFrame(fast_command) > 0;
  }
	  
  
  protected boolean enableCustom(int bank,int startaddr,int length,String AccPasword) {
	 
		SledLog.log(3,false,TAG,"enableCustomE710");
		int tempPasswdfield = ByteUtil2.makeAccessPassword(AccPasword);
		
		byte accPwdBytes[] = ByteUtil2.intToBytes4(tempPasswdfield);
		
		byte[] command = new byte[9];
		command[0] = 0x00;
	   	command[1] = 0x4D;
	   	command[2] = (byte)(bank & 0xFF);
	   	command[3] = (byte)(startaddr & 0xFF);
	   	command[4] = (byte)(length & 0xFF);
	   	System.arraycopy(accPwdBytes, 0, command, 5, accPwdBytes.length);
	    
	   int ret = sendCommandFrame(command);
	   SledLog.log(3, true, TAG, "enableCustomE710::ret = "+ ret );
	   
	   if(ret>0){
		 return true;   
	   }
	   return false;   
  }
  
  
  protected int inventoryCustomRead(int bank,int startaddr,int length, String AccessPasword) {
	   
	SledLog.log(3,false,TAG,"indyInventoryCustomReadE710");

    if(!isSledAvailable()) return -1;

    this.cmdType = bank;
    this.lastCommand = startaddr;
    this.cmdFlags = length;
    this.deviceAddress = AccessPasword;
    
	flag3 = false;
	flag4 = false;
	flag5 = false;
	flag6 = false;
	limited = false;
	int setStatus = 0x00;
	setParamValue(setStatus,13238271);
	setParamValue(1,0);
	operations.setDefault();
	memValues.setDefault();
	memValues.setRFCommand(0x2F);
	bluetoothInterface.communicationThread.resetIgnoreAbort();
	operations.setDefault();
	byte[] command = new byte[0];
	sendCommandFrame(command);
	return 0;
  }
  
  
  protected int startInventory(boolean readOnly, boolean noFed, int timeout){
		  
      SledLog.log(3,false,TAG,"indyInventoryE710 3");
	  if(!isSledAvailable()) return -1;
	    
	  int setStatus = getWriteTimeout();
	  setParamValue(0,setStatus);
	  bluetoothInterface.resetIgnoreAbort();
	  setParamValue(2,0);
	  memValues.setDefault();
	  memValues.setRFCommand(0x12);
	  this.flag1 = readOnly;
	  this.flag2 = noFed;
	  this.flag3 = false;
	  this.flag4 = false;
	  this.flag5 = false;
	  this.flag6 = false;
	  this.limited = true;
	  this.rssiThreshold = timeout;
	  operations.setDefault();
	  byte[] command = new byte[0];
	  sendCommandFrame(command);
	  return 0;
  }
  
  
  protected int startInventoryWithFlags(boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6) {
	  
	SledLog.log(3,false,TAG,"indyInventoryE710 2");
	if(!isSledAvailable()) return -1;

	int setStatus = getWriteTimeout();
	setParamValue(0,setStatus);
    bluetoothInterface.resetIgnoreAbort();
    setParamValue(2,0);
    memValues.setDefault();
    memValues.setRFCommand(0x12);
    this.flag1 = flag1;
    this.flag2 = flag2;
    this.flag3 = flag3;
    this.flag4 = flag4;
    this.flag5 = flag5;
    this.flag6 = flag6;
    this.limited = false;
	operations.setDefault();
	byte[] command = new byte[0];
	sendCommandFrame(command);
	return 0;
  }

    int counter = 0;

    /**
     * Starts inventory with the given mode flags stored on the protocol before the start command
     * is framed; returns -1 when the sled is unavailable, 0 after the command is built.
     */
    protected int startInventory(boolean fsMode, boolean selMode, boolean tfMode, boolean dwell, boolean pb, boolean optRes) {
        SledLog.log(3, false, TAG, "indyInventoryEncodingE710");
        if (!isSledAvailable()) {
            return -1;
        }
        // State is set to the current write timeout value before the ignore-abort flag is reset
        // and the inventory state is recorded.
        setParamValue(0, getWriteTimeout());
        bluetoothInterface.resetIgnoreAbort();
        setParamValue(66321, 0);
        memValues.setDefault();
        memValues.setRFCommand(18);
        fastMode = fsMode;
        selectMode = selMode;
        tagFocus = tfMode;
        dualTarget = dwell;
        repeatMode = pb;
        noRetry = optRes;
        stopped = false;
        operations.setDefault();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 84;
        sendCommandFrame(data);
        return 0;
    }

    /**
     * Stops encoding inventory; only accepted while the state is one of 0, 1, 2 or 66321,
     * otherwise -11.
     */
    protected int stopInventoryEncoding() {
        SledLog.log(3, false, TAG, "indyStopEncodingE710::state = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 66321 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        memValues.setDefault();
        memValues.setRFCommand(1);
        setParamValue(0, 13238271);
        // Queued outgoing data is cleared before the stop command so it is not sent after it.
        bluetoothInterface.communicationThread.clearBuffers();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 86;
        sendCommandFrame(data);
        return 0;
    }

    /**
     * Same as stopInventoryEncoding but 66321 is not an accepted state here.
     */
    protected int stopInventory() {
        SledLog.log(3, false, TAG, "indyStopE710::state = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        memValues.setDefault();
        memValues.setRFCommand(1);
        setParamValue(0, 13238271);
        bluetoothInterface.communicationThread.clearBuffers();
        byte[] data = new byte[2];
        data[0] = (byte) 0;
        data[1] = (byte) 2;
        sendCommandFrame(data);
        return 0;
    }

    /**
     * Builds a 12-byte read frame: 0, 37, bank, four address bytes, length, four access password
     * bytes.
     */
    protected int read(int mb, int ma, int ml, String pAction) {
        SledLog.log(3, false, TAG, "indyReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(4, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(13);
        int nData = ByteUtil2.strToIntRadix(pAction, 16);
        byte[] data = new byte[12];
        byte[] temp3 = ByteUtil2.intToBytes4(ma);
        byte[] temp = ByteUtil2.intToBytes4(nData);
        data[0] = (byte) 0;
        data[1] = (byte) 37;
        data[2] = (byte) (mb & 255);
        System.arraycopy(temp3, 0, data, 3, temp3.length);
        data[7] = (byte) (ml & 255);
        System.arraycopy(temp, 0, data, 8, temp.length);
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int encodeInformation(int pcBit, int pcValue, int ant, String pEPC, String pActionEPC, int mb, int ma, int ml, String pWrite, int hMsg) {
        SledLog.log(3, false, TAG, "indyEncodeInformationE710");
        if (!isSledAvailable()) {
            return -1;
        }
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(hMsg);
        if (pEPC == null || pEPC.length() <= 0) {
            return -3;
        }
        byte[] nEPC = ByteUtil2.hexStringToBytes(pEPC.replaceAll(" ", ""));
        if (pWrite == null || pWrite.length() <= 0) {
            return -3;
        }
        byte[] nWrite = ByteUtil2.hexStringToBytes(pWrite.replaceAll(" ", ""));
        // Layout is two header bytes, the PC bytes, PC value, antenna, EPC, the action word, bank,
        // address and length, then the write data; 19 covers every part but the EPC and write data
        // only when the PC bytes and action word take the sizes the offsets below expect.
        byte[] data = new byte[(nEPC.length + 19 + nWrite.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 85;
        byte[] cBit = ByteUtil2.intToBytes4(pcBit);
        if (cBit == null || cBit.length <= 0) {
            return -3;
        }
        System.arraycopy(cBit, 0, data, 2, cBit.length);

        // k advances by each part's actual length, so the PC bytes returned by toPcBytes may be
        // any non-empty length.
        int k = cBit.length + 2;
        data[k] = (byte) ((pcValue & 255) & 255);
        data[k + 1] = (byte) ((ant & 255) & 255);
        k += 2;
        // This is checked after the buffer was sized from nEPC.length, so an EPC string that
        // yields no bytes is rejected here before anything is copied or sent.
        if (nEPC == null || nEPC.length <= 0) {
            return -3;
        }
        System.arraycopy(nEPC, 0, data, k, nEPC.length);
        k += nEPC.length;
        if (pActionEPC == null || pActionEPC.length() <= 0) {
            return -3;
        }
        byte[] temp = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(pActionEPC.replaceAll(" ", ""), 16));
        System.arraycopy(temp, 0, data, k, temp.length);
        k += temp.length;
        data[k] = (byte) ((mb & 255) & 255);
        data[k + 1] = (byte) ((ma & 255) & 255);
        data[k + 2] = (byte) ((ml & 255) & 255);
        if (nWrite == null || nWrite.length <= 0) {
            return -3;
        }
        System.arraycopy(nWrite, 0, data, k + 3, nWrite.length);
        sendCommandFrame(data);
        return 0;
    }

    protected int writeAccessPassword(String szNewPwd, String szOldPwd, int nPwdBank, int nOffsetBit, int writeBit, String szWrite, int action) {
        SledLog.log(3, true, TAG, "indyWriteE710 3");
        if (!isSledAvailable()) {
            return -1;
        }
        if (szNewPwd == null || szOldPwd == null) {
            SledLog.log(3, true, TAG, "Access Pwd is null!");
            return -1;
        }
        if (action == 82) {
            if (szNewPwd.equals("00000000")) {
                SledLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                return -1;
            }
            if (szWrite == null) {
                SledLog.log(3, true, TAG, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                return -4;
            }
        } else if (action == 83 && szOldPwd.equals("00000000")) {
            SledLog.log(3, true, TAG, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
            return -1;
        }

        if (szWrite != null) {
            // szWrite is a hex string, so its length is in nibbles: with an 8-character mask the
            // offset may be at most 56 of 64 nibbles, and writeBit at most 32 bits.
            if (nOffsetBit > 64 - szWrite.length()) {
                return -5;
            }
            if (writeBit > szWrite.length() * 4) {
                return -6;
            }
        }
        if (nOffsetBit < 0 || writeBit < 0) {
            return -5;
        }

        // Converts the nibble offset to bits; bank 1 adds 16 bits, so offset 2 in bank 1 is sent
        // as 24.
        int nOffsetBitx = nOffsetBit * 4;
        if (nPwdBank == 1) {
            nOffsetBitx += 16;
        }
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        int nNewPwd = ByteUtil2.strToIntRadix(szNewPwd, 16);
        int nOldPwd = ByteUtil2.strToIntRadix(szOldPwd, 16);
        byte[] nPwdNew = ByteUtil2.intToBytes4(nNewPwd);
        byte[] nPwdOld = ByteUtil2.intToBytes4(nOldPwd);
        int nClen;
        byte[] data = null;
        // Private-mode layout: 0, 80, new password, old password, bank, bit offset, bit count,
        // mask bytes; the 5 in nClen covers the two header bytes and these three single bytes.
        if (action == 82) {
            SledLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
            byte[] nWrite = ByteUtil2.hexStringToBytes(szWrite);
            nClen = nPwdNew.length + 2 + nPwdOld.length + 3 + nWrite.length;
            data = new byte[nClen];
            int k = 0 + 1;
            data[0] = (byte) 0;
            int k2 = k + 1;
            data[k] = (byte) 80;
            System.arraycopy(nPwdNew, 0, data, k2, nPwdNew.length);
            k2 += nPwdNew.length;
            System.arraycopy(nPwdOld, 0, data, k2, nPwdOld.length);
            k = k2 + nPwdOld.length;
            k2 = k + 1;
            data[k] = (byte) ((nPwdBank & 255) & 255);
            k = k2 + 1;
            data[k2] = (byte) ((nOffsetBitx & 255) & 255);
            data[k] = (byte) ((writeBit & 255) & 255);
            System.arraycopy(nWrite, 0, data, k + 1, nWrite.length);
        } else if (action == 83) {
            SledLog.log(3, true, TAG, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
            nClen = nPwdNew.length + 2 + nPwdOld.length;
            data = new byte[nClen];
            int k = 0 + 1;
            data[0] = (byte) 0;
            int k2 = k + 1;
            data[k] = (byte) 81;
            System.arraycopy(nPwdNew, 0, data, k2, nPwdNew.length);
            System.arraycopy(nPwdOld, 0, data, k2 + nPwdNew.length, nPwdOld.length);
        } else {
            SledLog.log(3, true, TAG, "indyWriteE710 3::ERROR");
        }
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int writeWithMask(int epcLen, String epcStr, int wordCnt, String wordStr, int userCount, String userStr, String accessPwd, int pwdBank, int offset, int bit, String mask, int action) {
        SledLog.log(3, false, TAG, "indyWriteE710 2");
        if (!isSledAvailable()) {
            return -1;
        }
        if (mask == null) {
            SledLog.log(3, true, TAG, "indyWriteE710 2::mask is null");
            return -4;
        }
        // The same nibble and bit limits as writeAccessPassword apply to the mask, and the mask is
        // required here for every action.
        if (offset > 64 - mask.length()) {
            return -5;
        }
        if (bit > mask.length() * 4) {
            return -6;
        }
        if (offset < 0 || bit < 0) {
            return -5;
        }

        int offsetBit = offset * 4;
        if (pwdBank == 1) {
            offsetBit += 16;
        }
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] epcByte = null;
        byte[] wordByte = null;
        byte[] userByte = null;
        byte[] maskByte = null;
        String epc;
        String word;
        String user;
        String str;
        int len = 0;
        byte byteEpcDataLen = (byte) 0;
        byte byteEpcLen = (byte) 0;
        byte byteWordDataLen = (byte) 0;
        byte byteWordCnt = (byte) 0;
        byte byteUserDataLen = (byte) 0;
        byte byteUserCount = (byte) 0;
        // Each of EPC, word and user data is optional; when a string is null or only spaces its
        // two length bytes stay 0 and nothing is copied for it.
        if (epcStr != null) {
            epc = epcStr.replaceAll(" ", "");
            if (epc.length() > 0) {
                epcByte = ByteUtil2.hexStringToBytes(epc);
                len = epcByte.length;
                // Data lengths and counts are cut to one byte each, so a part longer than 255
                // bytes would have its length sent modulo 256.
                byteEpcDataLen = (byte) ((epcByte.length) & 255);
                byteEpcLen = (byte) ((epcLen) & 255);
            }
        }
        if (wordStr != null) {
            word = wordStr.replaceAll(" ", "");
            if (word.length() > 0) {
                wordByte = ByteUtil2.hexStringToBytes(word);
                len += wordByte.length;
                byteWordDataLen = (byte) ((wordByte.length) & 255);
                byteWordCnt = (byte) ((wordCnt) & 255);
            }
        }
        if (userStr != null) {
            user = userStr.replaceAll(" ", "");
            if (user.length() > 0) {
                userByte = ByteUtil2.hexStringToBytes(user);
                len += userByte.length;
                byteUserDataLen = (byte) ((userByte.length) & 255);
                byteUserCount = (byte) ((userCount) & 255);
            }
        }
        if (mask != null) {
            str = mask.replaceAll(" ", "");
            if (str.length() > 0) {
                maskByte = ByteUtil2.hexStringToBytes(str);
                len += maskByte.length;
            }
        }
        // 8 header bytes, 4 password bytes, bank, offset and bit count
        int checkLen = len + 15;
        byte[] data = new byte[checkLen];
        data[0] = (byte) 0;
        data[1] = (byte) 79;
        data[2] = byteEpcDataLen;
        data[3] = byteEpcLen;
        data[4] = byteWordDataLen;
        data[5] = byteWordCnt;
        data[6] = byteUserDataLen;
        data[7] = byteUserCount;
        // i moves past only the parts actually present, so the password always follows directly
        // after the last included data.
        int i = 8;
        if (!(epcByte == null || epcByte.length <= 0)) {
            System.arraycopy(epcByte, 0, data, i, epcByte.length);
            i += epcByte.length;
        }
        if (!(wordByte == null || wordByte.length <= 0)) {
            System.arraycopy(wordByte, 0, data, i, wordByte.length);
            i += wordByte.length;
        }
        if (!(userByte == null || userByte.length <= 0)) {
            System.arraycopy(userByte, 0, data, i, userByte.length);
            i += userByte.length;
        }
        byte[] temp = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(accessPwd, 16));
        System.arraycopy(temp, 0, data, i, temp.length);
        // Bank, offset and bit count sit at fixed positions four bytes after the password start.
        data[i + 4] = (byte) (pwdBank & 255);
        data[i + 5] = (byte) (offsetBit & 255);
        data[i + 6] = (byte) (bit & 255);
        if (!(maskByte == null || maskByte.length <= 0)) {
            System.arraycopy(maskByte, 0, data, i + 7, maskByte.length);
        }
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int write(int mb, int ma, String pData, String pActionPwd, int hMsg) {
        SledLog.log(3, false, TAG, "indyWriteE710");
        if (!isSledAvailable()) {
            return -1;
        }
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(hMsg);
        // pData is hex and must be whole 16-bit words, four characters each; "ABCD1234" is two
        // words, "ABC" is rejected.
        int nCdata = pData.length();
        if (nCdata % 4 != 0) {
            SledLog.log(3, false, TAG, "szData = " + pData + " ,nCdata = " + nCdata + " ,indyWriteE710::@@OTHER_ERROR");
            return -1;
        }
        nCdata /= 4;
        int nEChk = ByteUtil2.strToIntRadix(pActionPwd, 16);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] temp3 = ByteUtil2.intToBytes4(ma);
        byte[] temp2 = ByteUtil2.hexStringToBytes(pData);
        byte[] temp = ByteUtil2.intToBytes4(nEChk);
        // Layout is 0, 38, bank, four address bytes, the data, then four bytes of access password,
        // so 11 is the fixed overhead around the data.
        byte[] szSendBuffer = new byte[(temp2.length + 11)];
        szSendBuffer[0] = (byte) 0;
        szSendBuffer[1] = (byte) 38;
        szSendBuffer[2] = (byte) (mb & 255);
        System.arraycopy(temp3, 0, szSendBuffer, 3, temp3.length);
        System.arraycopy(temp2, 0, szSendBuffer, 7, temp2.length);
        // Exactly four password bytes are copied, regardless of temp's length.
        System.arraycopy(temp, 0, szSendBuffer, temp2.length + 7, 4);
        sendCommandFrame(szSendBuffer);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    /**
     * Frame is 0, 39, the data selection, the lock action and the access password bytes.
     */
    protected int lock(byte dataSelection, byte lockAction, String pAction) {
        SledLog.log(3, false, TAG, "indyLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(16, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(12);
        byte[] nAction = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(pAction, 16));
        byte[] szSendBuffer = new byte[(nAction.length + 4)];
        szSendBuffer[0] = (byte) 0;
        szSendBuffer[1] = (byte) 39;
        szSendBuffer[2] = dataSelection;
        szSendBuffer[3] = lockAction;
        System.arraycopy(nAction, 0, szSendBuffer, 4, nAction.length);
        sendCommandFrame(szSendBuffer);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int kill(String pKill, String pAction) {
        SledLog.log(3, false, TAG, "indyKillE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(32, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(10);
        // The kill password goes through parseHexInt while the access password uses hexToInt.
        int nKill = ByteUtil2.makeKillPassword(pKill);
        int nAction = ByteUtil2.strToIntRadix(pAction, 16);
        byte[] temp = ByteUtil2.intToBytes4(nKill);
        byte[] temp2 = ByteUtil2.intToBytes4(nAction);
        byte[] data = new byte[(temp.length + 2 + temp2.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 40;
        System.arraycopy(temp, 0, data, 2, temp.length);
        // The access password is placed at offset 6, right after a four-byte kill password.
        System.arraycopy(temp2, 0, data, 6, temp2.length);
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int blockWrite(int mb, int ma, String pData, String pAction) {
        SledLog.log(3, false, TAG, "indyBlockWriteE710");
        if (!isSledAvailable()) {
            return -1;
        }
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(2);
        // As with write, pData must hold whole four-character words.
        int nCdata = pData.length();
        if (nCdata % 4 != 0) {
            return -1;
        }
        int nCount = nCdata / 4;
        int nAction = ByteUtil2.strToIntRadix(pAction, 16);
        setParamValue(0, getWriteTimeout());
        setParamValue(64, 0);
        byte[] temp = ByteUtil2.intToBytes4(nAction);
        byte[] temp2 = ByteUtil2.intToBytes4(ma);
        byte[] temp3 = ByteUtil2.hexStringToBytes(pData);
        byte[] data = new byte[(temp.length + 11)];
        data[0] = (byte) 0;
        data[1] = (byte) 56;
        // The bank is cast without masking; only its low byte is kept by the cast.
        data[2] = (byte) mb;
        System.arraycopy(temp2, 0, data, 3, temp2.length);
        System.arraycopy(temp3, 0, data, 7, temp3.length);
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int blockErase(int mb, int ma, int ml, String pAction) {
        SledLog.log(3, false, TAG, "indyBlockEraseE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(128, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(9);
        int nEChk = ByteUtil2.strToIntRadix(pAction, 16);
        byte[] temp = ByteUtil2.intToBytes4(nEChk);
        byte[] temp2 = ByteUtil2.intToBytes4(ma);
        byte[] temp3 = ByteUtil2.intToBytes4(ml);
        // Layout is 0, 58, bank, address at 3, length at 7 and access password at 11, each four
        // bytes wide.
        byte[] data = new byte[(temp2.length + 3 + temp3.length + temp.length)];
        data[0] = (byte) 0;
        data[1] = (byte) 58;
        data[2] = (byte) mb;
        System.arraycopy(temp2, 0, data, 3, temp2.length);
        System.arraycopy(temp3, 0, data, 7, temp3.length);
        System.arraycopy(temp, 0, data, 11, temp.length);
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    protected int blockPermaLock(int mb, int ma, int ml, int readLock, String pAction) {
        SledLog.log(3, false, TAG, "indyBlockPermaLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(256, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(7);
        int nEChk = ByteUtil2.strToIntRadix(pAction, 16);
        byte[] temp = ByteUtil2.intToBytes4(nEChk);
        // Fixed 12-byte frame: address and readLock are sent as two bytes each, high byte first,
        // so values above 65535 lose their upper bits.
        byte[] data = new byte[12];
        data[0] = (byte) 0;
        data[1] = (byte) 57;
        data[2] = (byte) (mb & 255);
        data[3] = (byte) ((ma >> 8) & 255);
        data[4] = (byte) (ma & 255);
        data[5] = (byte) (ml & 255);
        data[6] = (byte) ((readLock >> 8) & 255);
        data[7] = (byte) (readLock & 255);
        System.arraycopy(temp, 0, data, 8, temp.length);
        sendCommandFrame(data);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    /**
     * Each known sub-command sets its own state before the byte is sent; an unknown one restores
     * the state to the write timeout and returns "-1".
     */
    protected String processSdCmdString(byte subCmd) {
        SledLog.log(3, false, TAG, "processSDCmdStringE710 1");
        if (!isSledAvailable()) {
            return Integer.toString(-1);
        }
        memValues.setDefault();
        memValues.setSDCommand(subCmd);
        switch (subCmd) {
            case (byte) 0:
                setParamValue(65616, 0);
                break;
            case (byte) 6:
                setParamValue(66416, 0);
                break;
            case (byte) 9:
                setParamValue(66080, 0);
                break;
            case (byte) 16:
                setParamValue(65856, 0);
                break;
            case (byte) 23:
                setParamValue(66400, 0);
                break;
            case (byte) 24:
                setParamValue(66560, 0);
                break;
            case (byte) 75:
                setParamValue(67328, 0);
                break;
            case (byte) -71:
                setParamValue(66832, 0);
                break;
            case (byte) -69:
                setParamValue(66864, 0);
                break;
            case (byte) -67:
                setParamValue(66896, 0);
                break;
            case (byte) -65:
                setParamValue(66928, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }
        // A failed send also restores the state, so the protocol is not left waiting for a reply
        // that never comes.
        if (sendByte(subCmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }
        startSDResponseThread(0L);
        SledLog.log(3, false, TAG, "end processSDCmdStringE710 1");
        // The reply is read back through getModelName after the response timer has run.
        return getModelName();
    }

    /**
     * Like processSdCmdString but the reply is converted to an int; -1 means unavailable, unknown
     * sub-command, failed send or no reply.
     */
    protected int processSdCmd(byte subCmd) {
        SledLog.log(3, false, TAG, "processSDCmdE710 1");
        if (!isSledAvailable()) {
            return -1;
        }
        memValues.setDefault();
        memValues.setRFCommand(subCmd);
        long timeout = 0L;
        byte[] bytes;
        switch (subCmd) {
            case (byte) 1:
                setParamValue(65632, 0);
                break;
            case (byte) 2:
                setParamValue(65648, 0);
                break;
            case (byte) 7:
                setParamValue(65680, 0);
                break;
            case (byte) 8:
                setParamValue(65584, 0);
                break;
            case (byte) 17:
                setParamValue(65920, 0);
                break;
            case (byte) 18:
                setParamValue(65936, 0);
                break;
            case (byte) 19:
                setParamValue(65904, 0);
                break;
            case (byte) 20:
                setParamValue(66064, 0);
                break;
            case (byte) 21:
                setParamValue(66368, 0);
                break;
            case (byte) 22:
                setParamValue(66384, 0);
                break;
            case (byte) 25:
                setParamValue(66944, 0);
                break;
            case (byte) 28:
                setParamValue(66592, 0);
                break;
            // This sub-command is sent through sendCommand and returns without waiting for a
            // reply.
            case (byte) 29:
                setParamValue(0, getWriteTimeout());
                if (sendCommand(subCmd) <= 0) {
                    return -1;
                }
                return 0;
            case (byte) 31:
                setParamValue(67360, 0);
                break;
            case (byte) 64:
                setParamValue(67088, 0);
                break;
            case (byte) 65:
                setParamValue(67104, 0);
                break;
            case (byte) 66:
                setParamValue(67120, 0);
                break;
            case (byte) 67:
                setParamValue(67136, 0);
                break;
            case (byte) 68:
                setParamValue(67152, 0);
                break;
            case (byte) 69:
                setParamValue(67168, 0);
                break;
            case (byte) 70:
                setParamValue(67184, 0);
                break;
            case (byte) 71:
                setParamValue(67200, 0);
                break;
            case (byte) 72:
                setParamValue(67216, 0);
                break;
            case (byte) 112:
                setParamValue(65552, 0);
                break;
            case (byte) 113:
                setParamValue(65568, 0);
                break;
            case (byte) -128:
                setParamValue(65792, 0);
                // the sub-command is sent followed by the first four bytes of getCurrentTime()
                bytes = getCurrentTime();
                if (sendResponseFrame(new byte[]{subCmd, bytes[0], bytes[1], bytes[2], bytes[3]}) <= 0) {
                    return -1;
                }
                startSDResponseThread(0L);
                if (getModelName() == null) {
                    return -1;
                }
                return ByteUtil2.strToInt2(getModelName());
            case (byte) -124:
                setParamValue(65808, 0);
                // This sub-command waits 10000 for its reply instead of the default 0.
                timeout = 10000L;
                break;
            case (byte) -111:
                setParamValue(66048, 0);
                break;
            case (byte) -96:
                setParamValue(66448, 0);
                break;
            // A message is posted before the state is set and the byte is sent; the send result is
            // not checked and no reply is awaited.
            case (byte) -77:
                sendMessage(4, 89, 0, (Object) null);
                setParamValue(66640, 0);
                sendByte((byte) -77);
                return 0;
            case (byte) -75:
                setParamValue(66672, 0);
                break;
            case (byte) -73:
                setParamValue(66704, 0);
                break;
            case (byte) -44:
                setParamValue(67424, 0);
                if (sendByte(subCmd) <= 0) {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }
                startSDResponseThread(0L);
                SledLog.log(3, false, TAG, "end processSDCmd 1");
                if (getModelName() == null) {
                    return -1;
                }
                // This reply is parsed as decimal, unlike the other cases which use toInt.
                return ByteUtil2.strToIntRadix(getModelName(), 10);
            case (byte) -31:
                setParamValue(66160, 0);
                break;
            case (byte) -30:
                setParamValue(66176, 0);
                break;
            case (byte) -29:
                setParamValue(66192, 0);
                break;
            case (byte) -28:
                setParamValue(66304, 0);
                break;
            case (byte) -27:
                setParamValue(66320, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendByte(subCmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startSDResponseThread(timeout);
        SledLog.log(3, false, TAG, "end processSDCmdE710 1");
        if (getModelName() == null) {
            SledLog.log(3, false, TAG, "SLED_INTERFACE_ERROR");
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

	// ===============
	// SD commands
	// ===============
	protected int processSdCommand(final byte code, final byte arg)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSDCmdE710 2");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setSDCommand(code);

		switch (code) {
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

		case -47:
			// This command only reports success once a response has arrived
			setParamValue(67392, 0);
			// Code -47 sets up the same way as the other cases, but returns 0 instead of the
			// parsed response once a response string exists.
			if (sendResponseFrame(new byte[] { code, arg }) <= 0) {
				setParamValue(0, getWriteTimeout());
				return -1;
			}
			startSDResponseThread(0L);
			SledLog.log(Log.DEBUG, false, TAG, "end processSDCmd 2");
			if (getModelName() == null) {
				SledLog.log(Log.DEBUG, false, TAG, "Region Info is NULL!!!");
				return -1;
			}
			return 0;

		default:
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		// Every accepted code sends exactly two bytes, the code followed by its argument.
		byte[] readCmd = { code, arg };

		if (sendResponseFrame(readCmd) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startSDResponseThread(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSDCmdE710 2");

		if (getModelName() == null) {
			return -1;
		}
		// The result is the numeric value of the response string; a null response means failure.
		return ByteUtil2.strToInt2(getModelName());
	}

	protected int processSdCommandData(final byte code, final byte[] data)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSDCmdE710 3");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setSDCommand(code);

		switch (code) {
		case -125:
			setParamValue(66432, 0);
			break;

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

		case -46:
			setParamValue(67376, 0);
			break;

		case -45:
			setParamValue(67408, 0);
			break;

		default:
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Command opcode followed by its data
		 */
		byte[] readCmd = null;
		// With null data only the opcode is sent; otherwise the data follows the opcode.
		if (data==null) {
			readCmd = new byte[] { code };
		}
		else
		{
			readCmd= new byte[data.length+1];
			readCmd[0]=code;
			for (int i=0; i<data.length;i++)
			{
				readCmd[i+1]=data[i];
			}
		}

		if (sendResponseFrame(readCmd) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startSDResponseThread(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSDCmdE710 3");

		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
	}
	int STATE_ONE=1;

	protected int getRegSetting(int code)
	{
		int result;
		SledLog.log(Log.DEBUG,false,TAG,"indyGetRegSetting");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setRFCommand(code);

		setParamValue(512, 0);

		switch (code)
		{
		case 19:
			result = sendCommandFrame(new byte[]{0x00,0x10});
			break;

		case 22:
			result = sendCommandFrame(new byte[]{0x00,0x00});
			break;

		case 28:
			result = sendCommandFrame(new byte[]{0x00,0x0a});
			break;

		case 31:
			result = sendCommandFrame(new byte[]{0x00,0x04});
			break;

		case 33:
			result = sendCommandFrame(new byte[]{0x00,0x0a});
			break;

		case 36:
			result = sendCommandFrame(new byte[]{0x00,0x1E});
			break;

		case 88:
			result = sendCommandFrame(new byte[]{0x00,0x48});
			break;

		case 25:
			result = sendCommandFrame(new byte[]{0x00,0x08});
			break;

		case 26:
			result = sendCommandFrame(new byte[]{0x00,0x0a});
			break;

		case 51:
			result = sendCommandFrame(new byte[]{0x00,0x12});
			break;

		case 52:
			result = sendCommandFrame(new byte[]{0x00,0x0e});
			break;

		case 38:
			result = sendCommandFrame(new byte[]{0x00,0x14});
			break;

		case 39:
			result = sendCommandFrame(new byte[]{0x00,0x16});
			break;

		case 40:
			result = sendCommandFrame(new byte[]{0x00,0x0c});
			break;

		default:
			result =0;
			break;
		}


		if (result <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startIndySettingResponseThread(code == 36 ? 700 : 0);
		SledLog.log(Log.DEBUG,false,TAG,"end indyGetRegSetting");

		if (getModelName() == null)
			return -1;

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int setRegSettingTable(final int code,
			                         final int country_code,
			                         final String[] chstr)
	{
		int ch_count;

		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSettingE710 1");
		if (!isSledAvailable()) {
			return -1;
		}

		// A null or empty channel table is rejected with -3.
		if (chstr != null && chstr.length != 0) {

			// Regions outside 0..39 are rejected with -3 before any state changes or anything is
			// sent.
			if (country_code <= 39 && country_code >= 0)
			{
				setParamValue(0, getWriteTimeout());

				/*
				 * Initializing resources to use command protocol
				 */
				memValues.setDefault();
				memValues.setRFCommand(code);

				setParamValue(1024, 0);

				postMessage(0, 21, 0, (Object) null);

				/*
				 * Set channel table to local settings
				 */
				sbMemory.setGlobalBand(country_code);

				sbMemory.setChannels(chstr);
				ch_count = chstr.length;

				// Frame layout: two header bytes, the region, the channel count, then 4 bytes for
				// each channel. For example, 3 channels give 3*4+4 = 16 bytes.
				byte[] txdata = new byte[ch_count*4+4];
				int ch_offset;

				txdata[0] = 0x00;
				txdata[1] = (byte)0x37;
				txdata[2] = (byte)(country_code&0xFF);
				// The count is truncated to one byte, so a table of more than 255 channels sends a
				// wrapped count while still sending every entry.
				txdata[3] = (byte)(ch_count&0xFF);
				ch_offset = 4;

				for(int i=0; i<ch_count; i++)
				{
					byte[] freq = ByteUtil2.intToBytes4(ByteUtil2.strToInt2(chstr[i]));
					// Each channel is given a 4-byte slot; this relies on intToBytes returning 4
					// bytes.
					System.arraycopy(freq, 0, txdata, ch_offset, freq.length);

					ch_offset += 4;
				}

				// The build result is not checked, so this path returns 0 even if the command
				// could not be built.
				sendCommandFrame(txdata);
				/*
				 * Blocking thread until receiving CFRM and waiting timeout
				 */
				startIndySettingResponseThread(0L);
				return 0;
			}

			SledLog.log(0,true,TAG,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}
		else
		{
			SledLog.log(Log.DEBUG,true,TAG,"no channel table");
			return -3;
		}

	}


	protected int setRegSetting(final int code, final String arg1,
			final String arg2, final String arg3, final String arg4)
	{
		byte[] txdata = null;

		int nResult;
		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setRFCommand(code);
		// A missing or unparseable first argument becomes 0, which is then written both to the
		// cache and to the device.
		int ch = ByteUtil2.strToIntOrDefault(arg1, 0);

		setParamValue(1024, 0);

		switch (code) {

		case 19:
		{
			sbMemory.setReportedTagCount(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x11;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 25:
		{
			sbMemory.setTagReport(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(sbMemory.getTagReport());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x09;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 27:
			makeSelectCondition(ch, arg2, ByteUtil2.strToInt2(arg3), ByteUtil2.strToInt2(arg4));
			nResult = removeSelection();
			break;

		case 31:
		{
			sbMemory.setAutoMode(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x05;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 33:
			sbMemory.setReportDiffCount(ByteUtil2.strToIntOrDefault(arg2, 0));
			sbMemory.setReportDiffMode(ch);
			sbMemory.setReportDiffTime(ByteUtil2.strToIntOrDefault(arg3, 0));
			// The payload is min Q, start Q and max Q, each truncated to its low byte, followed by
			// a trailing zero byte.
			nResult = sendCommandFrame(new byte[]{0, 0x0B, (byte)(ByteUtil2.strToIntOrDefault(arg2, 0)&0xFF), (byte)(ch&0xFF),
					(byte)(ByteUtil2.strToIntOrDefault(arg3, 0)&0xFF), 0});
			break;

		case 87:
			sbMemory.setTarget(ch);
			nResult = sendCommandFrame(new byte[]{0, 0x49, ByteUtil2.intToByte(ch)});
			break;

		case 51:
		{
			sbMemory.setReportTime(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(sbMemory.getReportTime());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x13;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 52:
		{
			sbMemory.setRfChannel(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(sbMemory.getRfChannel());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x0F;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 61:
			if (arg1.equals("1")) {
				sbMemory.setReportEnabled(true);
			} else if (arg1.equals("0")) {
				sbMemory.setReportEnabled(false);
			}
			// Integer.parseInt throws on a null or non-numeric arg1. The cached flag only changes
			// for "1" or "0", but any parseable value is still sent.
			nResult = sendCommandFrame(new byte[]{0, 0x43, (byte)Integer.parseInt(arg1)});
			break;

		case 62:
		{
			sbMemory.setProtocol(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x41;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 38:
		{
			sbMemory.setTarget(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(sbMemory.getTarget());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x15;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 39:
		{
			sbMemory.setSession(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(sbMemory.getSession());
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x17;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		case 40:
		{
			sbMemory.setQuerySession(ch);

			byte[] setTxData = ByteUtil2.intToBytes4(ch);
			txdata = new byte[setTxData.length+2];

			txdata[0] = 0;
			txdata[1] = 0x0D;
			System.arraycopy(setTxData, 0, txdata, 2, setTxData.length);

			nResult = sendCommandFrame(txdata);
			break;
		}

		default:
			nResult = 0;
			break;
		}

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startIndySettingResponseThread(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end indySetRegSettingE710");

		// Execution only reaches this point with nResult > 0, so this always returns 0.
		if (nResult > 0)
			return 0;
		else
			return -1;
	}

	protected int setRegSelSetting(final int code, final SelectionCriterias my_criterias)
	{
		int nResult;
		SledLog.log(Log.DEBUG,false,TAG,"indySetRegSelSettingE710 1");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setRFCommand(code);

		setParamValue(1024, 0);

		switch (code) {
		case 37:
			setCriterias(my_criterias);
			nResult = setSelection();
			break;

		default:
			nResult = 0;
			break;
		}

		// The second argument of setParamValue is restored to 1024 whichever way the selection
		// turned out.
		setParamValue(0, 1024);

		if (nResult > 0)
			return 0;
		else
			return -1;
	}

	protected int getOemSetting(final int code)
	{
		int result;
		SledLog.log(Log.DEBUG,false,TAG,"indyGetOemSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(2048, 0);

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setRFCommand(code);

		switch (code) {
		case 11:
			result = sendCommandFrame(new byte[]{0x00,0x23});
			break;

		case 24:
			result = sendCommandFrame(new byte[]{0x00,0x06});
			break;

		case 44:
			result = sendCommandFrame(new byte[]{0x00,0x3C});
			break;

		case 68:
			result = sendCommandFrame(new byte[]{0x00,0x44});
			break;

		case 84:
			result = sendCommandFrame(new byte[]{0x00,0x52});
			break;

		case 94:
			result = sendCommandFrame(new byte[]{0x00,0x64});
			break;

		case 90:
			result = sendCommandFrame(new byte[]{0x00,0x62});
			break;

		case 91:
			result = sendCommandFrame(new byte[]{0x00,0x2C});
			break;

		// Unknown codes return here without resetting the value set by setParamValue(2048, 0)
		// above.
		default:
			return -1;
		}

		if (result <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startIndySettingResponseThread(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end indyGetOemSettingE710");

		if (getModelName() == null)
			return -1;

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int setOemSetting(final int code, final String str_param)
	{
		int result;
		byte[] txdata = null;

		SledLog.log(Log.DEBUG,false,TAG,"indySetOemSettingE710");

		if (!isSledAvailable()) {
			return -1;
		}

		memValues.setDefault();
		memValues.setRFCommand(code);
		int nParam = ByteUtil2.strToIntOrDefault(str_param, 0);

		/*
		 * Initializing resources to use command protocol
		 */
		setParamValue(0, getWriteTimeout());

		setParamValue(4096, 0);

		switch(code)
		{
			case 11:
			{
				postMessage(0, 21, 0, (Object) null);
				sbMemory.setGlobalBand(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.nGlobalBand = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x24;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.nGlobalBand = " + nParam);
				break;
			}

			case 24:
			{
				sbMemory.setLinkProfile(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setLinkProfile = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x07;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				break;
			}

			case 43:
			{
				sbMemory.setPowerLimitation(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPowerLimitation = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				// The frame has a fixed length of 6: two header bytes and a 4-byte value.
				// intToBytes must return at most 4 bytes or the arraycopy overflows the frame.
				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x3D;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				break;
			}

			case 68:
				sbMemory.setWiegandEnable(nParam);
				result = sendCommandFrame(new byte[]{0, 0x45, ByteUtil2.intToByte(nParam)});
				break;

			case 94:
			{
				sbMemory.setPackageVersion(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPackageVersion = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x65;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				break;
			}

			case 74:
			{
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x1A;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				break;
			}

			case 75:
				result = sendCommandFrame(new byte[]{0, 0x1B});
				break;

			case 84:
				sbMemory.setGen2XState(nParam);
				result = sendCommandFrame(new byte[]{0, 0x53, ByteUtil2.intToByte(nParam)});
				break;

			case 85:
				result = sendCommandFrame(new byte[]{0, -127});
				break;

			case 90:
			{
				// Returns the value of the response directly
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setPowerLevel = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[txdata.length + 2];
				setTxData[0] = 0;
				setTxData[1] = 0x63;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				// Only a negative build result fails here. The response string is parsed with
				// Integer.parseInt, so a non-numeric response throws NumberFormatException instead
				// of returning -1.
				if (sendCommandFrame(setTxData) < 0) {
					setParamValue(0, getWriteTimeout());
					return -1;
				}
				startIndySettingResponseThread(0L);
				if (getModelName() == null) {
					return -1;
				}
				return Integer.parseInt(getModelName());
			}

			case 91:
			{
				sbMemory.setTagFocus(nParam);
				SledLog.log(Log.DEBUG,false,TAG,"mSettings.setTagFocus = " + nParam);
				txdata = ByteUtil2.intToBytes4(nParam);

				byte[] setTxData = new byte[6];
				setTxData[0] = 0;
				setTxData[1] = 0x2D;

				System.arraycopy(txdata, 0, setTxData, 2, txdata.length);
				result = sendCommandFrame(setTxData);
				break;
			}

			default:
				result = 0;
				break;
		}

		SledLog.log(Log.DEBUG,false,TAG,"indySetSettingE710::nResult = " + result);

		// Unlike the other senders, this only fails on a negative result, so an unknown code
		// (result 0) still waits for an ack and returns 0 when a response string exists.
		if (result < 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startIndySettingResponseThread(0L);

		if (getModelName() == null) {
			return -1;
		}

		// A successful write of code 24, 43 or 68 is followed by a read of register 36, which
		// refreshes the cached value that those writes may change.
		if ((code == 24 || code == 43 || code == 68) && result == 0) {
			getRegSetting(36);
		}

		if (result >= 0) {
			return 0;
		}
		return result;
	}


	protected boolean setSettingsDefault2()
	{
		SledLog.log(Log.DEBUG,false,TAG,"setSettingsDefaultE710");

		if (!isSledAvailable()) {
			return false;
		}

		if (sbMemory == null) {
			return false;
		}

		// The local registers are reset first, so every getter used below reads a default value
		// rather than the last value sent.
		sbMemory.setDefault();

		sledCommands.reset();

		// Defaults are pushed one register at a time with a 20 ms gap after each. Return codes are
		// ignored, so this returns true even if some writes fail.
		setRegSetting(25, Integer.toString(0), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(33, Integer.toString(sbMemory.getStartQValue()), "0", "15", "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(52, Integer.toString(sbMemory.getIdleTime()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(19, Integer.toString(sbMemory.getDwelltime()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(51, Integer.toString(sbMemory.getAccessTimeout()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(40, Integer.toString(sbMemory.getToggle()), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		setRegSetting(27, "1", null, "0", "0");
		ByteUtil2.sleepMillis(20L);

		// The power level is sent as ten times the cached value; for example a level of 30 is sent
		// as 300.
		setRegSetting(31, Integer.toString(sbMemory.getPowerLevel() * 10), null, null, "0");
		ByteUtil2.sleepMillis(20L);

		return true;
	}

	protected String getSetting(final int code)
	{
		SledLog.log(Log.DEBUG,false,TAG,"indyGetSetting");

		if (!isSledAvailable()) {
			return null;
		}

		switch (code) {
			case 5:
				return String.format("%d", sbMemory.getRfChannelReport());
			case 17:
				return String.format("%d", sbMemory.getRssiTracking());
			case 21:
				// This value is a fixed string, not read from the device.
				return String.format("5.90.00.04");
			case 45:
				// 32-bit value shown as hex, most significant byte first
				byte[] valueBytes = new byte[4];
				// Builds the four bytes most significant first; for example 0x12345678 becomes 12
				// 34 56 78. Java's + binds tighter than >>, so the shift is by 24 - i*8, which
				// gives 24, 16, 8 and 0.
				for (int i = 0; i < 4; i++) {
					valueBytes[i] = (byte) (sbMemory.getSerialNumber() >> 24 - i * 8 & 0xff);
				}
				// A value of zero or below is shown as "0" rather than as hex, so a negative
				// register never appears as eight hex digits here.
				return String.format("%s", sbMemory.getSerialNumber() > 0 ? ByteUtil2.bytesToHex(valueBytes) : "0");
			case 50:
				return String.format("%d", sbMemory.getSessionReport());
			case 61:
				return String.format("%d", sbMemory.isReportEnabled() ? 1 : 0);
			case 62:
				return String.format("%d", sbMemory.getProtocol());
			case 63:
				return String.format("%d", sbMemory.getPhaseReport());
			default:
				// Unknown codes return an empty string, whereas an unavailable sled returns null.
				return "";
		}
	}

	protected int setSetting(final int code, String str_param)
	{
		SledLog.log(Log.DEBUG,false,TAG,"indySetSetting");

		if (!isSledAvailable()) {
			return -1;
		}

		int nParam = ByteUtil2.strToIntOrDefault(str_param, 0);

		switch (code) {
			case 5:
				sbMemory.setRfChannelReport(nParam);
				return 0;
			case 17:
				sbMemory.setRssiTracking(nParam);
				return 0;
			case 45:
				sbMemory.setSerialNumber(0);
				// Only an eight-character hex string is parsed; any other length leaves the
				// register at the zero set just above. This is the reverse of the packing done in
				// getSetting(45).
				if (str_param.length() == 8) {
					byte[] valueBytes = ByteUtil2.hexStringToBytes(str_param);
					sbMemory.setSerialNumber(((valueBytes[0] & 0xff) << 24) + ((valueBytes[1] & 0xff) << 16)
							+ ((valueBytes[2] & 0xff) << 8) + (valueBytes[3] & 0xff));
				}
				return 0;
			case 50:
				sbMemory.setSessionReport(nParam);
				return 0;
			case 63:
				sbMemory.setPhaseReport(nParam);
				// The cached value is stored before the change handler is called.
				onRegister63Changed(nParam);
				return 0;
			// Unknown codes are accepted silently and return success.
			default:
				return 0;
		}
	}


	protected String processSbCommandString(byte code) {

		SledLog.log(Log.DEBUG,false,TAG,"processSBCmdStringE710");

		if (!isSledAvailable()) {
			return Integer.toString(-1);
		}

		memValues.setDefault();
		memValues.setSDCommand(code);

		// Only code -93 is supported. Failures come back as the string "-1" rather than null.
		if (code != -93) {
			return Integer.toString(-1);
		}

		setParamValue(66608, 0);

		if (sendOpcode(code) <= 0) {
			setParamValue(0, getWriteTimeout());
			return Integer.toString(-1);
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startSDResponseThread(0L);
		SledLog.log(Log.DEBUG,false,TAG,"end processSBCmdStringE710");

		if (getModelName() == null) {
			return Integer.toString(-1);
		}
		return getModelName();
	}

	// ===============
	// SB commands
	// ===============
	protected int processSbCommand(final byte code)
	{
		SledLog.log(Log.DEBUG,false,TAG,"processSBCmdE710");

		if (!isSledAvailable()) {
			return -1;
		}

		/*
		 * Initializing resources to use command protocol
		 */
		memValues.setDefault();
		memValues.setRFCommand(code);

		// Each accepted opcode selects one of two setParamValue values; any other opcode resets
		// and returns -1 without sending.
		switch (code) {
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

		if (sendOpcode(code) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startSDResponseThread(0L);

		SledLog.log(Log.DEBUG,false,TAG,"end processSBCmdE710");

		if (getModelName() == null) {
			return -1;
		}

		return ByteUtil2.strToInt2(getModelName());
	}

	protected int processSbCommandData(final byte code,  final byte[] ccb_ptr)
	{
		SledLog.log(Log.DEBUG, false, TAG, "processSBCmd b");

		if (!isSledAvailable()) {
			return -1;
		}

		memValues.setDefault();
		memValues.setRFCommand(code);

		switch (code) {
			case -128:
			case -55:
			case -9:
			case -64:
			case -63:
			case -58:
				setParamValue(66624, 0);
				break;
			case -57:
				setParamValue(66608, 0);
				break;
			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

		// The data block is passed as given and is sent together with the opcode.
		if (sendOpcodeWithData(code, ccb_ptr) <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		/*
		 * Blocking thread until receiving CFRM and waiting timeout
		 */
		startSDResponseThread(0L);

		SledLog.log(Log.DEBUG, false, TAG, "end processSBCmd b");

		if (getModelName() == null) {
			return -1;
		}

		return ByteUtil2.strToInt2(getModelName());
	}

	int connectionState;

	int stateDisconnected = 0;
	int stateConnecting = 1;
	int stateConnected = 2;

	protected int bcState = 0;
	private BluetoothEventReceiver SledConnection;

	// Option flags the tag reports, access commands and barcode handling read.
	boolean epcDecodeEnabled;
	boolean stopped;
	// The tag reports leave out the PC word: their callers take the first field as the EPC.
	private boolean hexFormatFlag = true;
	private boolean rssiLimitEnabled;
	private boolean rssiOutput;
	private boolean locationOutput;
	private boolean phaseOutput;
	private boolean frequencyOutput;
	private boolean tagLocationMode;
	private boolean locationMode;
	private boolean phaseEnabled;
	private boolean frequencyEnabled;
	private boolean rfidLedFlag;
	private boolean flag1;
	private boolean flag2;
	private boolean flag3;
	private boolean flag4;
	private boolean flag5;
	private boolean flag6;
	private boolean limited;
	private boolean accessThreadRunning;
	private boolean accessCmdRunning;
	private boolean useAlternateResultCode;
	private boolean barcodeReady;
	private boolean barcodeDisabled;
	private boolean fastMode;
	private boolean selectMode;
	private boolean tagFocus;
	private boolean dualTarget;
	private boolean repeatMode;
	private boolean noRetry;
	private DeviceInfo currentResponse;
	private boolean selectionFlagA;
	private boolean selectionFlagB;
	private boolean selectionFlagC;
	private boolean selectionFlagD;
	private boolean beepFlag;
	private boolean vibrate1Flag;
	private boolean vibrate2Flag;
	private boolean screenOffFlag;
	private boolean continuousFlag;
	private boolean rssiEnabled;
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;
	private boolean flagFour;
	private boolean flagFive;

	protected SelectionCriterias getSelection(int rfCommand) {
		SledLog.log(Log.DEBUG, false, TAG, "indyGetRegSelSetting");
		if (!isSledAvailable()) {
			return null;
		}

		SelectionCriterias selData = null;

		// All currently set command-state bits are cleared before a new request starts.
		setParamValue(0, getWriteTimeout());

		memValues.setDefault();
		memValues.setRFCommand(rfCommand);

		if (rfCommand == 30) {
			selData = readSelectionCriterias();
		}

		SledLog.log(Log.DEBUG, false, TAG, "end indyGetRegSelSetting");
		return selData;
	}

	/**
	 * Initialize or open Sled.
	 *
	 * @param context Context to bind this Sled.
	 * @param handler Handler to bind this Sled.
	 *
	 * @return true if both context and handler are given, otherwise false.
	 */
	protected boolean openSled(Context context, Handler handler) {
		SledLog.log(Log.DEBUG, false, TAG, "reInit");

		if ((context == null) || (handler == null)) {
			SledLog.log(0, true, TAG, "SLED Open Error");
			running = false;
			return running;
		}

		this.logStatus("-1");
		this.retryCount = 0;
		this.setReady(false);

		// Helpers are created only when missing, so calling this again after closeSled reuses the
		// existing objects.
		if (pendingFrames == null) {
			pendingFrames = new CopyOnWriteArrayList<byte[]>();
		}

		if (this.channelList == null) {
			this.channelList = new ArrayList<String>();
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

		this.context = context;
		this.handler = handler;

		// getDefaultAdapter returns null on devices without Bluetooth, and the next line does not
		// check for that.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();

		if (this.bluetoothInterface == null) {
			this.bluetoothInterface = new BluetoothInterface(this.context, this, this.interfaceHandler);
		}

		// The event receiver is reused across reopens and registered again each time; closeSled
		// only unregisters it.
		if (this.SledConnection == null) {
			this.SledConnection = new BluetoothEventReceiver(this.context, this.handler2);
		}
		else {
			this.SledConnection.reinit(this.context, this.handler2);
		}
		this.SledConnection.registerReceiver();

		if (this.barcodeDisabled == false) {
			if (this.callbacks == null) {
				this.callbacks = new BarcodeController(this.context, this);
			}
			else {
				this.callbacks.reinitialize(this.context, this);
			}
			this.callbacks.registerReceiver();
			this.callbacks.openBarcode(null);
		}

		return true;
	}
	
	protected boolean enableSled() {
		this.running = true;
		return true;
	}

	protected boolean closeSled() {
		SledLog.log(Log.DEBUG, false, TAG, "closeSled");
		// Worker threads are stopped before the barcode controller and receivers are released.
		this.stopIndySettingResponseThread();
		this.stopSDResponseThread();
		this.stopINVResponseThread();
		this.stopAccessCmdResponseThread();
		this.stopAccessCmdTimeoutResponseThread();

		if (this.callbacks != null) {
			this.callbacks.closeBarcode();
			this.callbacks.unregisterReceiver();
			this.callbacks = null;
		}

		if (this.channelList != null) {
			this.channelList.clear();
			this.channelList = null;
		}

		this.stopAckDummyTimer();
		
		if (this.SledConnection != null) {
			this.SledConnection.unregisterReceiver();
		}
		
		this.running = false;
		// barcodeDisabled is reset here, so the next openSled opens the barcode controller again.
		this.barcodeDisabled = false;
		this.handler = null;

		return true;
	}


	@Override
	protected boolean openBarcodeController(BCResumeListener listener) {
		// Returns true only if a new barcode controller was created here. If one is already open
		// it is left as is, and only the disabled flag is cleared.
		if (this.callbacks == null) {
			this.callbacks = new BarcodeController(this.context, this);
			this.callbacks.registerReceiver();
			this.callbacks.openBarcode(listener);
			this.barcodeDisabled = false;
			return true;
		}
		else {
			this.barcodeDisabled = false;
			return false;
		}
    }
	
	@Override
	protected boolean closeBarcodeController() {
		// This closes and releases the barcode controller and marks barcode use as disabled. It
		// returns true only if a controller was actually open.
		if (this.callbacks != null) {
			this.callbacks.closeBarcode();
			this.callbacks.unregisterReceiver();
			this.callbacks = null;
			this.barcodeDisabled = true;
			return true;
		}
		else {
			this.barcodeDisabled = true;
			return false;
		}
	}

	protected boolean isSledAvailable() {
		if (this.running == false) {
			SledLog.log(Log.DEBUG, false, TAG, "Sled is not available");
		}
		return this.running;
	}

	protected void clearHotswapState() {
		this.busy = false;
	}

	protected boolean isHotswapState() {
		if (this.busy) {
			SledLog.log(Log.DEBUG, false, TAG, "Sled is Hotswap State");
		}
		return this.busy;
	}

	private boolean isConnected(byte[] response) {
		SledLog.log(Log.DEBUG, false, TAG, "isConnected");

		switch (this.getProtocolVersion()) {
		case 1:
			SledLog.log(Log.DEBUG, false, TAG, "isConnected::R2000");
			// For protocol 1, this returns true when the response does not match the pattern 'S',
			// 'P', 0x04 at byte 2 and 0x05 at byte 6. The response must hold at least 7 bytes.
			return response[0] != 'S' || response[1] != 'P' || response[2] != 0x04 || response[6] != 0x05;

		case 2:
			SledLog.log(Log.DEBUG, false, TAG, "isConnected::Exxx");
			return true;

		default:
			SledLog.log(Log.DEBUG, false, TAG, "isConnected::Other Error");
			return false;
		}
	}

	@Override
	protected void logStatus(String status) {
		// The stored status changes only while some command-state bit is set.
		if (this.getWriteTimeout() != 0) {
			this.deviceName = status;
		}
	}

	@Override
	protected String getModelName() {
		return deviceName;
	}

	private String getRtcPayload(byte[] payload) {
		SledLog.log(Log.DEBUG, false, TAG, "getRtcPayload");

		if (payload == null || payload.length == 0) {
			return null;
		}

		// Message length is big-endian in bytes 3 and 4. The time bytes start at offset 7 and take
		// msgLen - 9 bytes, so a message length of 13 gives 4 time bytes.
		int msgLen = ((payload[3] & 0xFF) * 256) + ((payload[4] & 0xFF));
		int utcLen = msgLen - 9;
		byte[] epcbuffer = new byte[utcLen];

		System.arraycopy(payload, 7, epcbuffer, 0, msgLen - 9);

		if (epcbuffer.length > 1) {
			StringBuilder builder = new StringBuilder();

			// Bytes are read from last to first, so the little-endian time value becomes one
			// big-endian 32-bit binary string, each byte padded to 8 bits.
			for (int i = (msgLen - 10); i >= 0; i--) {

				String hex = String.format("%02X", epcbuffer[i]);
				int value = ByteUtil2.strToIntRadix(hex, 16); // convert decimal

				String binaryString = Integer.toBinaryString(value);
				String formatedString = String.format("%8S", binaryString);

				builder.append(formatedString);

			}

			String termString = builder.toString();
			termString = termString.replaceAll(" ", "0");

			builder.delete(0, builder.length());

			// years are counted from 2000
			String year = String.format("%4S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(0, 6), 2) + 2000));
			String month = String.format("%2S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(6, 10), 2)));
			String day = String.format("%2S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(10, 15), 2)));
			String hour = String.format("%2S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(15, 20), 2)));
			String minute = String.format("%2S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(20, 26), 2)));
			String second = String.format("%2S", Integer.toString(ByteUtil2
					.strToIntRadix(termString.substring(26, 32), 2)));

			builder.append(year);
			builder.append(month);
			builder.append(day);
			builder.append(hour);
			builder.append(minute);
			builder.append(second);

			// Padding spaces become zeros, so the result is always a fixed-width YYYYMMDDhhmmss
			// string, for example 20240305140907.
			return builder.toString().replaceAll(" ", "0");

		}
		else {
			// A single time byte is returned as its plain unsigned decimal value, not as a date.
			String test = String.format("%02X", epcbuffer[0]);

			return Long.toString(Long.parseLong(test, 16));
		}
	}

	private String bytesToHexString(byte[] buf, boolean trim) {
		if (buf == null || buf.length == 0)
			return null;

		StringBuilder tag = new StringBuilder();
		int len = 0;

		try {
			String hex = String.format("%02X", buf[0] & 0xFF);

			int value = ByteUtil2.strToIntRadix(hex, 16); // convert decimal
			// The top five bits of the first byte give a word count; (count + 1) * 2 is the
			// expected PC + EPC length in bytes. A mismatch is only logged, and the conversion
			// goes on.
			value = (value >> 3);

			len = (value + 1) * 2;

			if (len != buf.length) {
				SledLog.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
			}

			// With trim set, the first two bytes (the PC word) are left out of the hex string.
			for (int i = trim ? 2 : 0; i < buf.length; i++) {
				tag.append(String.format("%02X", buf[i] & 0xFF));
			}
		}
		catch (NegativeArraySizeException ex) {
			return tag.toString();
		}
		catch (NumberFormatException ex) {
			return tag.toString();
		}

		return tag.toString();
	}

	private final byte[] getCurrentTime() {
		SledLog.log(Log.DEBUG, false, TAG, "getCurrentTime");

		GregorianCalendar cal = new GregorianCalendar();
		String time;

		String second = Integer.toBinaryString(cal
				.get(GregorianCalendar.SECOND));
		String minute = Integer.toBinaryString(cal.get(GregorianCalendar.MINUTE));
		String hour = Integer.toBinaryString(cal.get(GregorianCalendar.HOUR_OF_DAY));
		String day = Integer.toBinaryString(cal.get(GregorianCalendar.DAY_OF_MONTH));
		String month = Integer
				.toBinaryString(cal.get(GregorianCalendar.MONTH) + 1);
		String year = Integer.toBinaryString(cal.get(GregorianCalendar.YEAR) - 2000);

		SledLog.log(Log.DEBUG, false, TAG, "sec = " + second + " min = " + minute
				+ " hour = " + hour + " day = " + day + " mon = " + month
				+ " year = " + year);

		// Each field is padded to its bit width, so the six fields together fill exactly 32 bits,
		// which are cut into four bytes below.
		year = String.format("%6S", year);
		month = String.format("%4S", month);
		day = String.format("%5S", day);
		hour = String.format("%5S", hour);
		minute = String.format("%6S", minute);
		second = String.format("%6S", second);

		time = year + month + day + hour + minute + second;

		time = time.replaceAll(" ", "0");

		SledLog.log(Log.DEBUG, false, TAG, "time string = " + time);

		byte[] currentTime = new byte[4];

		for (int i = 0; i < 4; i++) {
			// Each 8-bit slice goes through intToByte before it is stored, so the returned
			// bytes are not the raw packed bits.
			currentTime[i] = ByteUtil2.intToByte((int) Long.parseLong(
					time.substring(i * 8, (i * 8) + 8), 2));
			SledLog.log(Log.DEBUG, false, TAG, String.format("%02X",
					currentTime[i]));
		}

		return currentTime;
	}

	/**
	 * Sets the mode byte of the default parameters: 1 if enabled, otherwise 2.
	 */
	private void setModeFlag(boolean enable) {
		if (enable) {
			defaultParams[2] = 1;
		}
		else {
			defaultParams[2] = 2;
		}
	}
	
	protected int sendDefaultParams() {
		return this.sendFrame(defaultParams);
	}
	
	protected int sendModeFrame(boolean enable) {
		setModeFlag(enable);
		// The mode byte is stored in defaultParams as well, so a later sendDefaultParams repeats
		// the same mode.
		byte[] params = new byte[3];
		params[0] = 0x00;
		params[1] = 0x20;
		if (enable) {
			params[2] = 0x01;
		}
		else {
			params[2] = 0x02;
		}
		return this.sendFrame(params);
	}
	
	@Override
	protected int sendPacket(byte[] params) {
		if (!this.isSledAvailable()) {
			return -1;
		}
		
		// Returns -2 when params is null or empty, and -1 when the sled is not running.
		int result = -2;
		
		if(params != null && params.length > 0) {
			// The 0x00 prefix becomes the frame's type byte after 'S','P'; sendCommandData uses
			// 0x01 instead.
			byte[] frame = new byte[params.length + 1];
			frame[0] = 0x00;
			
			System.arraycopy(params, 0, frame, 1, params.length);
			result = this.sendFrame(frame);
		}
		
		return result;
	}
	
	protected int sendCommand(byte command) {
		if (!this.isSledAvailable()) {
			return -1;
		}
		
		byte[] params = new byte[] {
			0x00, command
		};
		return this.sendFrame(params);
	}

	protected int sendCommandData(byte[] data) {
		if (!this.isSledAvailable()) {
			return -1;
		}
		
		int result = -2;
		
		if(data != null && data.length > 0) {
			byte[] frame = new byte[data.length + 1];
			frame[0] = 0x01;
			
			System.arraycopy(data, 0, frame, 1, data.length);
			result = this.sendFrame(frame);
		}
		
		return result;
	}
	
	protected int sendOpcode(byte opcode) {
		if (!this.isSledAvailable()) {
			return -1;
		}

		byte[] params = this.barcodePacket.makeSBBarcodePacket(opcode);
		// Only protocol versions 1 and 2 have a send path. Any other version returns -1 without
		// sending.
		if (this.getProtocolVersion() == 1) {
			return this.sendFrame(params);
		}
		else if (this.getProtocolVersion() == 2) {
			return this.sendFrame2(params);
		}
		else {
			SledLog.log(Log.DEBUG, true, TAG, "ERROR OTHER MODEL 1");
			return -1;
		}
	}

	protected int sendOpcodeWithData(byte opcode, byte[] data) {
		if (!this.isSledAvailable()) {
			return -1;
		}

		byte[] params = this.barcodePacket.makeSBBarcodePacket(opcode, data);
		if (this.getProtocolVersion() == 1) {
			return this.sendFrame(params);
		}
		else if (this.getProtocolVersion() == 2) {
			return this.sendFrame2(params);
		}
		else {
			SledLog.log(Log.DEBUG, true, TAG, "ERROR OTHER MODEL 2");
			return -1;
		}
	}

	/**
	 * Wraps the parameters in a frame and writes it to the Bluetooth interface.
	 *
	 * @param params Byte array for building a packet.
	 *
	 * @return Amount of packet sent in bytes, or 0 if nothing was sent.
	 */
	private int sendFrame(byte[] params) {
		int result = 0;
		try {
			byte[] packet = buildFrame(params);

			if (packet != null && packet.length > 0) {
				
				// Writes are serialized on stateLock, so frames from different threads do not
				// interleave.
				synchronized (this.stateLock) {
					this.bluetoothInterface.write(packet);
				}
				

				result = packet.length;
				ByteUtil2.trimBytes(packet, result);
				
			}
		}
		catch (NullPointerException ex) {

		}

		return result;
	}

	// Frame layout: 'S', 'P', params[0], 2-byte length, params[1..], 2-byte checksum
	private final byte[] buildFrame(byte[] params) {
		// Frame length is 6 bytes plus params: 'S', 'P' and the 2-byte length add 4, the 2-byte
		// checksum adds 2, and params[0] fills the byte after 'P' instead of being copied with the
		// rest. So 3 params give an 9-byte frame, 00 00 09 after "SP". Params must hold at least
		// one byte.
		int packetLen = 6 + params.length;
		byte[] packet = new byte[packetLen];
		int position = 0;

		int checksum = 0;

		packet[position++] = 'S';
		packet[position++] = 'P';

		packet[position++] = params[0];
		packet[position++] = (byte) ((packetLen >> 8) & 0xFF);
		packet[position++] = (byte) (packetLen & 0xFF);

		System
				.arraycopy(params, 1, packet, (position),
						params.length - 1);

		// Checksum is the unsigned sum of every byte before the last two, including the 'S', 'P'
		// and length bytes, stored big-endian in the final two bytes; bits above 16 are dropped.
		for (int i = 0; i < packetLen - 2; i++) {
			checksum += (packet[i] & 0xFF);
		}

		packet[packetLen - 2] = (byte) ((checksum >> 8) & 0xFF);
		packet[packetLen - 1] = (byte) (checksum & 0xFF);

		return packet;
	}


	@Override
	protected void setParamValue(int set, int reset) {
		SledLog.log(Log.DEBUG, false, TAG, "SetState "
				+ commandStateName(reset) + " -> "
				+ commandStateName(set));

		// retryCount works as a bit set under commandLock: set bits are ORed in first, then reset
		// bits are cleared, so a bit named in both ends up cleared.
		synchronized (commandLock) {
			if (set > 0) {
				this.retryCount |=  set;
			}

			if (reset > 0) {
				this.retryCount &= ~(reset);
			}
		}
		SledLog.log(Log.DEBUG, false, TAG, "SetState = " + this.retryCount);
	}

	@Override
	protected int getBarcodeState() {
		synchronized (lock) {
			return this.bcState;
		}
	}

	@Override
	protected void setBarcodeState(int state_one) {

		SledLog.log(Log.DEBUG, false, TAG, "SetBCState" );
		synchronized (lock) {
			this.bcState = state_one;
		}

		SledLog.log(Log.DEBUG, false, TAG, "SetState = " + this.bcState);
	}

	@Override
	protected int getWriteTimeout() {
		synchronized (commandLock) {
			return this.retryCount;
		}
	}
	
	protected boolean isReady() {
		return this.ready;
	}
	
	private void setReady(boolean ready) {
		this.ready = ready;
	}
	
	protected int handleResponse(byte[] data) {
		this.logStatus("-1");

		this.sdCommands.parseBarcodeData(data);
		int statusCode = this.sdCommands.getResult();

		if (statusCode == 0) {
			// A response with status bit 0 set is ignored entirely and leaves the command state
			// unchanged.
			if ((this.sdCommands.getStatus() & 0x00000001) == 0x00000001) {
				return 0;
			}

			switch (this.sdCommands.getType()) {
			case 5:
				// barcode data is passed on and needs no further state handling
				this.sendMessage(4, 88, 0, this.sdCommands.getBarcodeData());
				return 0;

			case 7:
			case 11:
			case 6:
				return 0;

			case 3:
				this.logStatus(Integer.toString(statusCode));
				break;

			case 4:
				this.sdCommands.getReasonOfNak();
				this.logStatus(Integer.toString(statusCode));
				break;

			case 12:
				this.sendMessage(4, 88, -32, (Object) null);
				this.logStatus(Integer.toString(statusCode));
				break;

			case 9:
				this.logStatus(this.sdCommands.getRevision());
				break;

			case 2:
				this.logStatus(Integer.toString(statusCode));
				this.sdCommands.getSupportedBaudrate();
				this.sdCommands.getSupportedParity();
				this.sdCommands.getSupportedOption();
				this.sdCommands.getSupportedCmds();
				break;

			case 8:
				if (this.sdCommands.getRequestParam() == 0) {
					this.memValues.getSDCommand();
				}
				this.logStatus(Integer.toString(this.sdCommands.getRequestParamData()));
				break;

			case 10:
				this.logStatus(Integer.toString(statusCode));
				break;

			case 0:
				this.logStatus(Integer.toString(statusCode));
				break;

			case 1:
				this.logStatus(Integer.toString(statusCode));
				break;

			default:
				this.logStatus(Integer.toString(statusCode));
				break;
			}

			// If the low two status bits equal 2, the command state is kept; in every other case
			// all pending state bits are cleared.
			if ((this.sdCommands.getStatus() & 0x00000003) == 0x00000002) {
				return 0;
			}

			this.setParamValue(0, getWriteTimeout());
			return 0;
		}

		// A nonzero parse result also clears all command-state bits, and the method still returns
		// 0.
		this.setParamValue(0, getWriteTimeout());
		return 0;
	}

   // Reads the reply to the pending configuration command and publishes its result.
   protected int parseConfigReply(byte[] packet) {
      int cmd = this.getWriteTimeout();
      // Publishes "-1" before any parsing, so a reply that fails its checks leaves "-1" as the
      // last status rather than a value from an earlier command.
      this.logStatus("-1");
      if(cmd == 0x10240) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10250) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10260) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10010) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus("0");
      } else if(cmd == 0x10450) {
         // This message is sent before the length and validity checks. It therefore goes out for
         // every packet received while this command is pending, including short or rejected ones.
         this.sendMessage(4, 90, 0, (Object)null);
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10020) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus("0");
      } else if(cmd == 0x10030) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10390) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10210) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10580) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10220) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         // When isConnected rejects the packet, the reply is still treated as handled: "-5" is
         // published and the command is cleared at the end of the method, just as on success.
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10050) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10370) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10510) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10530) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10550) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10570) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10360) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10400) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10490) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10470) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10060) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10070) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10080) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10090) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10350) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10200) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10100) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10110) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10480) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10460) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10120) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10160) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10410) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10420) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10710) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10720) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10380) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10500) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10520) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10540) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10560) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10320) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10170) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10180) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10340) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10190) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10150) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10330) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10130) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10140) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getRtcPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10270) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10280) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10290) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10300) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10310) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      }

      // Only reached after a packet passed the checks for the pending command. Clearing it here
      // ensures that a later packet is never matched against a command that has already been
      // answered.
      this.setParamValue(0, this.getWriteTimeout());
      return 0;
   }

   // Reads register and status replies; other packets go to the generic packet handler.
   protected int parseRegisterReply(byte[] packet) {
      int cmd = this.getWriteTimeout();
      this.logStatus("-1");
      int value;
      if(cmd == 0x200) {
         // Offsets 3 and 7 are read here, so fewer than 8 bytes skips parsing entirely.
         if(packet.length >= 8) {
            this.memValues.setAllValues(ByteUtil2.readBigEndianInt16(packet, 3), ByteUtil2.readBigEndianInt32(packet, 7), 0);
            if(this.memValues.getAddress() == 1798) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               // A raw value of -1 means nothing was read. The cached setting is kept and
               // republished instead. The same rule applies to every register below that checks
               // for -1.
               if(value != -1) {
                  this.sbMemory.setLnaGain(value);
               }

               // The published value is the stored value divided by 10 using integer division, for
               // example 235 becomes "23".
               this.logStatus(Integer.toString(this.sbMemory.getLnaGain() / 10));
            } else if(this.memValues.getAddress() == 2312) {
               ByteUtil2.checkBytes(packet, packet.length);
               // A little-endian 16-bit value is built from bytes 4 (low) and 5 (high). The cast
               // to short makes it signed before it is scaled by 1/10. For example, bytes 0x9C and
               // 0xFF give 0xFF9C, which is -100, so "-10.0" is published.
               int highByte = (packet[5] & 0xff) << 8;
               double threshold = (short)(packet[4] & 0xff | highByte) / 10.0D;
               SledLog.log(3, true, TAG, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + threshold);
               this.logStatus(Double.toString(threshold));
            } else if(this.memValues.getAddress() == 3097) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  // The int is printed as hex text and then parsed again by hexToInt with argument
                  // 0. Whatever hexToInt returns, not the raw int, is what gets stored.
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.strToIntOrDefault(hex, 0);
                  SledLog.log(3, false, TAG, "DYN RF MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.sbMemory.setDynamicRfMode(parsed);
               }

               SledLog.log(3, false, TAG, "DYN RF MODE = " + this.sbMemory.getDynamicRfMode());
               this.logStatus(Integer.toString(this.sbMemory.getDynamicRfMode()));
            } else if(this.memValues.getAddress() == 3098) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.strToIntOrDefault(hex, 0);
                  SledLog.log(3, false, TAG, "DYN START Q = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.sbMemory.setDynamicStartQ(parsed);
               }

               SledLog.log(3, false, TAG, "DYN START Q = " + this.sbMemory.getDynamicStartQ());
               this.logStatus(Integer.toString(this.sbMemory.getDynamicStartQ()));
            } else if(this.memValues.getAddress() == 3099) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.strToIntOrDefault(hex, 0);
                  SledLog.log(3, false, TAG, "DYN MODE SQEUENCE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.sbMemory.setDynamicModeSequence(parsed);
               }

               SledLog.log(3, false, TAG, "DYN MODE SQEUENCE = " + this.sbMemory.getDynamicModeSequence());
               this.logStatus(Integer.toString(this.sbMemory.getDynamicModeSequence()));
            } else if(this.memValues.getAddress() == 3100) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.strToIntOrDefault(hex, 0);
                  SledLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.sbMemory.setDynamicMinMaxQPerMode(parsed);
               }

               SledLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = " + this.sbMemory.getDynamicMinMaxQPerMode());
               this.logStatus(Integer.toString(this.sbMemory.getDynamicMinMaxQPerMode()));
            } else if(this.memValues.getAddress() == 513) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  this.sbMemory.setLastCarrierFrequency(value);
               }

               this.logStatus(Integer.toString(this.sbMemory.getLastCarrierFrequency()));
            } else if(this.memValues.getAddress() == 3075) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  // The low 16 bits are multiplied by 6 and divided by the high 16 bits as a
                  // double, then the decimal point is removed. For example, 0x00020005 gives 5*6/2
                  // = 15.0, which is stored as "150".
                  String ratio = Double.toString((0xffff & value) * 6.0D / (value >> 16)).replaceAll("\\.", "");
                  this.sbMemory.setCarrierFrequency(ratio);
               }

               this.logStatus(this.sbMemory.getCarrierFrequency());
            } else if(this.memValues.getAddress() == 3074) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  this.sbMemory.setCarrierFrequencyInfo(value);
               }

               this.logStatus(Integer.toString(this.sbMemory.getCarrierFrequencyInfo()));
            } else if(this.memValues.getAddress() == 2309) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  this.sbMemory.setTagDataTransferMethod(value);
               }

               this.logStatus(Integer.toString(this.sbMemory.getTagDataTransferMethod()));
            } else if(this.memValues.getAddress() == 2307) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  // Splits the value into three 4-bit fields. For example, 0x321 stores 1, 2 and 3
                  // in bits 0-3, 4-7 and 8-11. Which getter is published depends on the
                  // sub-command: 33, 26 or 28. Any other sub-command publishes nothing, so the
                  // status stays "-1".
                  this.sbMemory.setLowStatusNibble(0xF & value);
                  this.sbMemory.setMiddleStatusNibble(0xF & value >> 4);
                  this.sbMemory.setHighStatusNibble(0xF & value >> 8);
               }

               if(this.memValues.getRFCommand() == 33) {
                  this.logStatus(Integer.toString(this.sbMemory.getFormatStatus()));
               } else if(this.memValues.getRFCommand() == 26) {
                  this.logStatus(Integer.toString(this.sbMemory.getTzGetStatus()));
               } else if(this.memValues.getRFCommand() == 28) {
                  this.logStatus(Integer.toString(this.sbMemory.getTzUpdateStatus()));
               }
            } else if(this.memValues.getAddress() == 1797) {
               value = ByteUtil2.readBigEndianInt32(packet, 7);
               if(value != -1) {
                  this.sbMemory.setBorderDataTimeout(value);
               }

               this.logStatus(Integer.toString(this.sbMemory.getBorderDataTimeout()));
            } else if(this.memValues.getAddress() == 0) {
               // Bytes 7, 6, 5 and 4 are each turned into signed decimal text and joined with no
               // separator. Because Byte.toString is signed, a byte of 0x80 or above adds a "-"
               // and its digits to the string.
               String digits = Integer.toString(ByteUtil2.strToIntRadix(Byte.toString(packet[7]), 10)) + Integer.toString(ByteUtil2.strToIntRadix(Byte.toString(packet[6]), 10));
               String moreDigits = digits + Integer.toString(ByteUtil2.strToIntRadix(Byte.toString(packet[5]), 10));
               String allDigits = moreDigits + Integer.toString(ByteUtil2.strToIntRadix(Byte.toString(packet[4]), 10));
               this.logStatus(allDigits);
            } else if(this.memValues.getAddress() == 2919) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2920) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2927) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 0xFDBF) {
               // The 16-bit value at offset 7 is compared with two fixed codes: one publishes "0"
               // and the other "-1". Any other value publishes nothing.
               this.memValues.setValue(ByteUtil2.readBigEndianInt16(packet, 7));
               if(this.memValues.getValue() == 0xFDBF) {
                  this.logStatus(Integer.toString(0));
               } else if(this.memValues.getValue() == 0xFDBE) {
                  this.logStatus(Integer.toString(-1));
               }
            } else if(this.memValues.getAddress() == 2049) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2050) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2051) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2052) {
               this.logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
            } else if(this.memValues.getAddress() == 2053 || this.memValues.getAddress() == 2054 || this.memValues.getAddress() == 2055 || this.memValues.getAddress() == 2056 || this.memValues.getAddress() == 2057 || this.memValues.getAddress() == 2058 || this.memValues.getAddress() == 2059 || this.memValues.getAddress() == 2060) {
               StringBuilder hexBuilder = new StringBuilder();

               // Every byte from offset 4 to the end of the packet is published as two uppercase
               // hex digits. The result's length therefore follows the packet length, for example
               // 8 bytes after the header give 16 characters.
               for(int index = 4; index < packet.length; ++index) {
                  String hexByte = String.format("%02X", new Object[]{Integer.valueOf(255 & packet[index])});
                  hexBuilder.append(hexByte);
               }

               String hexText = hexBuilder.toString();
               this.logStatus(hexText);
            } else {
               this.memValues.getAddress();
            }
         }

         this.setParamValue(0, 0x200);
         return 0;
      } else if(cmd == 0x800) {
         // Offsets up to 47 are read here, so the packet must be at least 48 bytes long.
         if(packet.length >= 48) {
            this.memValues.setAllValues(ByteUtil2.readBigEndianInt32(packet, 27), ByteUtil2.readBigEndianInt32(packet, 31), ByteUtil2.readBigEndianInt32(packet, 47));
            if(this.memValues.getAddress() == 172) {
               this.sbMemory.setLnaPpchr(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getLnaPpchr()));
            } else if(this.memValues.getAddress() == 140) {
               // Only the bits above the low byte are kept, for example 0x1234 is stored as 0x12.
               this.sbMemory.setRfPower(this.memValues.getValue() >> 8);
               this.logStatus(Integer.toString(this.sbMemory.getRfPower()));
            } else if(this.memValues.getAddress() == 164) {
               this.sbMemory.setRssiFilteringEnabled(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getRssiFilteringEnabled()));
            } else if(this.memValues.getAddress() == 166) {
               this.sbMemory.setRssiFilteringThreshold(this.memValues.getValue());
               // The published value is the stored value divided by 10 using integer division, in
               // the same way as register 1798.
               this.logStatus(Integer.toString(this.sbMemory.getRssiFilteringThreshold() / 10));
            } else if(this.memValues.getAddress() == 963) {
               this.sbMemory.setDynamicQThresholdMultiplier(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getDynamicQThresholdMultiplier()));
            } else if(this.memValues.getAddress() == 348) {
               this.sbMemory.setAntennaMap(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getAntennaMap()));
            } else if(this.memValues.getAddress() == 1536) {
               this.sbMemory.setIdleTime(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getIdleTime()));
            } else if(this.memValues.getAddress() == 55) {
               this.sbMemory.setTagStopOnAllZeroCrc(this.memValues.getValue());
               this.logStatus(Integer.toString(this.sbMemory.getTagStopOnAllZeroCrc()));
            }
         }

         this.setParamValue(0, 0x800);
         return 0;
      } else if(cmd == 0x1000) {
         if(packet.length >= 32) {
            this.memValues.setStatus(ByteUtil2.readBigEndianInt32(packet, 31));
            this.logStatus(Integer.toString(0));
         }

         this.setParamValue(0, 0x1000);
         return 0;
      } else if(cmd == 0x2000) {
         // The status is taken from byte 60. "0" is published only when the status is 14. Any
         // other status leaves "-1", but the command is cleared either way.
         if(packet.length >= 64) {
            this.memValues.setStatus(packet[60]);
            if(this.memValues.getStatus() == 14) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x2000);
         return 0;
      } else if(cmd == 0x4000) {
         if(packet.length >= 16) {
            this.memValues.setStatus(packet[12]);
            if(this.memValues.getStatus() == 0) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x4000);
         return 0;
      } else if(cmd == 0x8000) {
         if(packet.length >= 16) {
            this.memValues.setStatus(packet[12]);
            // Both 9 and 10 count as success for this command. For the 0x4000 command, only 0
            // counts.
            if(this.memValues.getStatus() == 10 || this.memValues.getStatus() == 9) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x8000);
         return 0;
      } else {
         // processPacket returns 1 when an RF reply is complete. The special codes 0xFF0, 0xFF1,
         // 0xFCBF and -3 are handled below. Any other result is returned without changing the
         // pending command.
         int result = this.processPacket(packet);
         if(result == 1) {
            // Bit 2 of the pending code is checked before bit 1. When either bit is set, a
            // follow-up message is scheduled after the reply delay and the command is not cleared
            // here.
            if((cmd & 2) > 0) {
               this.handler2.sendEmptyMessageDelayed(5, this.sbMemory.getCommandEndDelay());
               return result;
            }

            if((cmd & 1) > 0) {
               this.handler2.sendEmptyMessageDelayed(32, this.sbMemory.getCommandEndDelay());
               return result;
            }

            int msg = this.getRfCmdMsg(this.memValues.getRFCommand());
            // Only these message ids go on to the retry and reporting logic. Every other id clears
            // the command and returns without sending a result.
            switch(msg) {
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
               break;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            if(operations.isNothingHappened()) {
               // Once the retry timeout has passed, the command is cleared and -32 is reported for
               // this message id, so retrying stops.
               if(operations.isWatchTimeout(this.sbMemory.getAccessFlags(), true)) {
                  this.setParamValue(0, this.getWriteTimeout());
                  this.sendMessage(0, msg, -32, (Object)null);
                  return result;
               }

               // Retry the pending RF command after a delay.
               if(cmd == 0x4) {
                  this.handler2.sendEmptyMessageDelayed(6, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x8) {
                  this.handler2.sendEmptyMessageDelayed(22, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x10) {
                  this.handler2.sendEmptyMessageDelayed(23, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x20) {
                  this.handler2.sendEmptyMessageDelayed(24, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x40) {
                  this.handler2.sendEmptyMessageDelayed(25, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x100) {
                  this.handler2.sendEmptyMessageDelayed(26, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }
               if(cmd == 0x80) {
                  this.handler2.sendEmptyMessageDelayed(27, this.sbMemory.getAccessTimeoutDelay());
                  return result;
               }

               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            this.setParamValue(0, this.getWriteTimeout());
            // Result data is attached only for the codes 0x4, 0x400000 and 0x800000. Other
            // commands report success with a null object.
            if(operations.getSuccesfulAccessPackets() > 0) {
               if(cmd != 0x4 && cmd != 0x400000 && cmd != 0x800000) {
                  this.sendMessage(0, msg, 0, (Object)null);
               } else {
                  this.sendMessage(0, msg, 0, (Object)operations.getTagData());
               }
            } else if(operations.getBackScatteredError() > 0) {
               int errorCode;
               // An error count with an error code of 0 is still reported as a failure, using -1.
               if(operations.getTagErrorCode() != 0) {
                  errorCode = operations.getTagErrorCode();
               } else {
                  errorCode = -1;
               }

               this.sendMessage(0, msg, errorCode, (Object)null);
            } else {
               int lastError;
               // When there were no results and no errors, a last error of 0 is reported as -32,
               // so the caller never receives 0 for a reply that produced nothing.
               if(operations.getProErrorCode() == 0) {
                  lastError = -32;
               } else {
                  lastError = operations.getProErrorCode();
               }

               this.sendMessage(0, msg, lastError, (Object)null);
            }

            return result;
         } else if(result == 0xFF0) {
            // Inventory restarts only when bit 2 of the pending code is clear.
            if((cmd & 2) == 0) {
               this.indyInventory();
            }
         } else if(result == 0xFF1) {
            this.indyStop();
         } else if(result == 0xFCBF) {
            // After this result the pending code is set to 2, not cleared to the command that was
            // answered.
            this.logStatus("0");
            this.setParamValue(0, 2);
         } else if(result == -3 && this.getWriteTimeout() != 2) {
            this.setParamValue(0, this.getWriteTimeout());
         }

         return result;
      }
   }
    private String  pendingCustomData;

    private int processPacket(byte[] buf) {
        SledLog.log(3, false, TAG, "processCmdPackets");

        int heading = buf[1] & 0xFF;
        int pktType = ByteUtil2.readBigEndianInt16(buf, 3);
        int pktLength = ByteUtil2.readBigEndianInt16(buf, 5);

        switch (pktType) {
            case 14:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_COMMAND_ACTIVE");
                return pktType;

            case 2305:
                SledLog.log(3, false, TAG, "HST_INV_CFG");
                return pktType;

            case 64703:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ABORT_OPERATION");
                return pktType;

            case 4080:
                SledLog.log(3, false, TAG, "INVENTORY_START");
                return pktType;

            case 4081:
                SledLog.log(3, false, TAG, "STOP_OPERATION");
                return pktType;

            case 10:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                return pktType;
            case 11:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                return pktType;
            case 2:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                return pktType;
            case 7:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                return pktType;
            case 3:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_BEGIN");
                return pktType;
            case 8:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_END");
                return pktType;

            case 4:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                return pktType;
            case 9:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                return pktType;

            case 0:
            {
                SledLog.log(3, false, TAG, "COMMAND_BEGIN");

                // Any previous access response thread is stopped first, so only one can be waiting
                // when a new command begins.
                if (accessCmdResponseThread != null) {
                    stopAccessCmdResponseThread();
                }

                int command = getRfCmdMsg(memValues.getRFCommand());
                if (command == 5) {
                    if (!running) {
                        // The inventory timeout is the configured round count plus 5000. It is
                        // skipped in continuous mode, which has no fixed end.
                        startAccessCmdTimeoutResponseThread((long) (sbMemory.getBorderDataTimeout() + 5000));
                    }
                } else {
                    switch (command) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            startAccessCmdTimeoutResponseThread(0L);
                            break;
                        default:
                            break;
                    }
                }

                logStatus("0");
                return pktType;
            }

            case 1:
                SledLog.log(3, false, TAG, "COMMAND_END");
                // The command is finished before "0" is reported, so listeners see the completed
                // state.
                stopAccessCmdTimeoutResponseThread();
                logStatus("0");
                return pktType;

            case 6:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                    int paramBank = (buf[1] >> 6) & 0x03;
                    int paramCommand = buf[12] & 0xFF;
                    operations.setTagErrorCode(buf[13] & 0xFF);
                    operations.setProErrorCode(ByteUtil2.readBigEndianInt16(buf, 15));

                    // Heading bit 1 marks the access as failed, and bit 0 carries an error count.
                    // Each is recorded without any data being stored.
                    if ((heading & 0x02) > 0) {
                        if (operations.getSuccesfulAccessPackets() == 0) {
                            operations.incSuccesfulAccessPackets();
                        }
                        return pktType;
                    } else if ((heading & 0x01) > 0) {
                        if (operations.getSuccesfulAccessPackets() == 0) {
                            int count = operations.getProErrorCode();
                            // 65535 collapses to 10, and the counts 2 to 4 shift to 12 to 14. This
                            // happens only while the access state is still 0.
                            if (count != 65535) {
                                if (count == 2
                                        || count == 3
                                        || count == 4) {
                                    count += 10;
                                }
                            } else {
                                count = 10;
                            }
                            operations.setProErrorCode(count);
                        }
                        return pktType;
                    }

                    operations.incSuccesfulAccessPackets();

                    String data;

                    switch (paramCommand) {
                        case 194:
                        case 48:
                        case 49:
                            // Length is in 32-bit words: a pktLength of 6 gives 24 - 12 = 12 data
                            // bytes before the bank adjustment.
                            int dataLen = pktLength * 4 - 12;
                            if (dataLen <= 0) break;

                            if ((operations.getSuccesfulAccessPackets() == 1 || (getWriteTimeout() & 0x01) > 0)) {
                                // The bank bits taken from heading bits 6-7 are subtracted as a
                                // byte count. The next line then bounds the copy to the bytes
                                // after offset 20.
                                dataLen -= paramBank;
                                if (dataLen <= 0 || dataLen > buf.length - 20) break;
                                byte[] dataData = new byte[dataLen];

                                System.arraycopy(buf, 20, dataData, 0, dataLen);
                                SledLog.log(3, false, TAG, "Message_read -> " + dataData);
                                data = bytesToHexString(dataData, false);

                                if (data != null) {
                                    if ((getWriteTimeout() & 0x01) > 0) {
                                        // pendingCustomData is consumed once here and cleared. If
                                        // no inventory packet preceded it, the prefix is the
                                        // string "null".
                                        data = pendingCustomData + "^custom=" + data;
                                        pendingCustomData = null;
                                        sendMessage(0, 18, 0, data);
                                    } else {
                                        getWriteTimeout();
                                    }
                                }
                                if (data != null) {
                                    operations.setTagData(data);
                                    return pktType;
                                }
                            }
                            break;
                    }

                return pktType;

            case 5:
            {
                int valuesLength = (pktLength - 3) * 4;
                int antenna;

                if (valuesLength > 0) {
                    byte flags = buf[1];

                    // Packets whose low flag bit is set are rejected with -1 and produce no tag
                    // report.
                    if ((flags & 0x01) != 0) {
                        return -1;
                    }

                    // Tags are reported only while none of the bits in mask 0xC001FC are set in
                    // the write-timeout word.
                    if ((getWriteTimeout() & 0xC001FC) == 0) {
                        operations.incTotalReadCount();

                        if (sbMemory.getContinueMode() == 0) {
                            if (operations.getTotalReadCount() != 1) {
                                break;
                            }
                            setParamValue(0, 2);
                        }

                        antenna = (flags >> 6) & 0x03;
                        // The low two bits of the flags byte give the padding length, which is
                        // removed from the payload together with 2 more bytes. For example
                        // pktLength 8 and antenna bits 1 give (8-3)*4 - 3 = 17 EPC bytes.
                        valuesLength -= ((antenna & 0x03) + 0x02);
                        // This keeps the copy inside buf, since the payload starts at byte 20.
                        if (valuesLength < 0 || valuesLength > buf.length - 20) {
                            break;
                        }

                        byte[] epcid = new byte[valuesLength];
                        try {
                            System.arraycopy(buf, 20, epcid, 0, valuesLength);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                        String epcString = bytesToHexString(epcid, hexFormatFlag);

                        StringBuilder queueString = new StringBuilder(epcString);

                        if (buf.length > 17) {
                            final int OFFSET_PHA = 18;
                            final int OFFSET_RSSI = 16;

                            short pha = (short) (buf[OFFSET_PHA] & 0xFF);
                            // RSSI is a signed little-endian 16-bit value in tenths, so the bytes
                            // 0x9C 0xFE give -356 and rssi_d -35.6.
                            short rssi = (short) (((buf[OFFSET_RSSI + 1] & 0xFF) << 8) | (buf[OFFSET_RSSI] & 0xFF));
                            double rssi_d = (rssi) / 10.0;
                            if (!tagLocationMode && !locationMode) {
                                if (sbMemory.getRssiMode() > 0) {
                                    queueString.append(";rssi:").append(rssi_d);

                                    if (phaseEnabled) {
                                        queueString.append(":pha:").append(pha);
                                    }
                                    if (frequencyEnabled) {
                                        if (frequency != null) queueString.append(":freq:").append(frequency);
                                    }
                                }

                                if (epcDecodeEnabled) {
                                    EPCData epcData = EPCConvert.getInstance().decode(queueString.toString());
                                    if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                        queueString.append(";epcdc:").append(epcData.getDecodeData());
                                    }
                                }

                                // kept until the matching tag access data arrives
                                if ((getWriteTimeout() & 0x01) > 0) {
                                    pendingCustomData = queueString.toString();
                                    break;
                                }

                                if (getWriteTimeout()  == 0) {
                                    break;
                                }
                                sendMessage(0, 5, 0, queueString.toString());
                            } else {
                                if (tagLocationMode) {
                                    queueString.append(";loc:");
                                    queueString.append(ByteUtil2.rssiToSignalPercent(rssi_d));

                                    if (phaseEnabled) {
                                        queueString.append(":pha:");
                                        queueString.append(pha);
                                    }

                                    if (frequencyEnabled) {
                                        if (frequency != null) queueString.append(":freq:").append(frequency);
                                    }

                                    sendMessage(0, 5, 0, queueString.toString());
                                } else {
                                    postMessage(0, 17, 0,
                                            Integer.valueOf(ByteUtil2.rssiToSignalPercent(rssi_d)));
                                }
                            }
                        }
                    }
                }
            }
            break;

            case 12:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_CARRIER_INFO");

                // The frequency is a 24-bit little-endian value in bytes 12..14.
                int aa = ((((int)buf[14] & 0xFF)<<16) | (((int)buf[13] & 0xFF)<<8) | ((int)buf[12]& 0xFF));

                if(isFreqScaled()) {
                    // Some clock sources report the value in 250-unit steps, so it is scaled
                    // before formatting.
                    aa *= 250;
                    SledLog.log(3, true, TAG, "processing freq = " + aa);
                }
                SledLog.log(3, true, TAG, "freq = "+aa);
                // number of decimal digits selects the divisor
                int ee = (int)(Math.log10(aa)+1);
                int mm = 10;
                switch(ee) {
                    case 4 : mm = 10; break;
                    case 5 : mm = 100; break;
                    case 6 : mm = 1000; break;
                    default: break;
                }
                if(ee >= 4) {
                    int a = aa/mm;
                    int b = aa%mm;
                    // The value is split at mm. For 915250 with mm 1000 this gives "915.250", but
                    // %d drops leading zeros of the remainder, so 915025 formats as "915.25".
                    frequency = String.format("%d.%d", a, b);
                    frequency = new StringBuilder(frequency).toString();

                    SledLog.log(3, true, TAG, "a = "+a+", b = "+b+", final freq = "+frequency);
                }
                return pktType;
            default:
                SledLog.log(3, false, TAG, "default error pkt_type = " + pktType);
                // -3 marks an unknown packet type. All other handled types return their own type
                // code, or -1 for a rejected tag.
                return -3;
        }
        return pktType;
    }

    private boolean isFreqScaled() {
        switch(sbMemory.getGlobalBand()) {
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
                break;
        }

        return false;
    }

    private int readOemData(short offset) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacReadOemData");
        var2 += writeRegister(1280, offset);
        // The offset must be latched in 1280 before command 3 starts the OEM read.
        var2 += writeRegister(61440, 3);
        return var2;
    }

    private int writeOemData(short offset, int oemData) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacWriteOemData");
        var2 += writeRegister(1280, offset);
        var2 += writeRegister(1281, oemData);
        var2 += writeRegister(61440, 2);
        // The pause lets the OEM write finish before the next register access.
        ByteUtil2.sleepMillis(30L);
        return var2;
    }

    private int writeOemDataLong(short offset, long oemData) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacWriteOemData");
        var2 += writeRegister(1280, offset);
        var2 += writeRegisterLong(1281, oemData);
        var2 += writeRegister(61440, 2);
        ByteUtil2.sleepMillis(30L);
        return var2;
    }

    private int writeRegisterLong(int register, long value) {
        SledLog.log(3, false, TAG, "RF_MacWriteRegister");
        // Writes to register 61440 issue commands. Commands 16-19, 30, 31 and 46 always arm the
        // response timeout, and 15 arms it only outside continuous mode.
        if(register == 61440) {
            if(value == 15L) {
                if(!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if(value == 16L
                    || value == 17L
                    || value == 18L
                    || value == 19L
                    || value == 30L
                    || value == 31L
                    || value == 46L) {
                startAccessCmdResponseThread(0L);
            }
        }

        byte[] var4 = macCommands.getMacWriteRegisterData(register, value);
        // Returns 0 when the builder gives no packet. Callers sum these results, so a positive sum
        // means at least one packet was sent.
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private int writeRegister(int register, int value) {
        SledLog.log(3, false, TAG, "RF_MacWriteRegister");
        if(register == 61440) {
            if(value == 15) {
                if(!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if(value == 16
                    || value == 17
                    || value == 18
                    || value == 19
                    || value == 30
                    || value == 31
                    || value == 46) {
                startAccessCmdResponseThread(0L);
            } else if (value == 1) {
                SledLog.log(3, false, TAG, "RF_MacWriteRegister::do not start access timeout thread");
                // Value 1 is rewritten to 0x10 before sending. Unlike a direct 0x10, this path
                // does not start the response timeout.
                value = 0x10;
            }
        }

        byte[] var4 = macCommands.getMacWriteRegisterData(register, value);
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private int readRegister(int register) {
        SledLog.log(3, false, TAG, "RF_MacReadRegister");
        byte[] var4 = macCommands.getMacReadRegisterData(register);
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private void writeMaskRegister(short offset, int bitCount, String maskData) {
        SledLog.log(3, false, TAG, "RF_MacWriteMaskRegister");
        byte[] maskDataB = ByteUtil2.hexStringToBytes(maskData);
        // The mask length in bytes: bitCount 12 gives 2 bytes. The loop then
        // packs up to 4 bytes into each 32-bit register, starting at byteIndex 0.
        int maskByteCount = (bitCount + 7) / 8;
        int byteIndex = 0;
        while (maskByteCount > 0) {
            int writeCount = maskByteCount <= 4 ? maskByteCount : 4;
            maskByteCount -= writeCount;

            int writeByte = 0;
            int shift = 0;
            while (writeCount > 0) {
                // maskDataB must hold at least (bitCount+7)/8 bytes, or this throws
                // ArrayIndexOutOfBoundsException.
                writeByte |= (maskDataB[byteIndex++] & 0xFF) << shift;
                writeCount--;
                shift += 8;
            }

            // clear the bits past the mask length in the last word
            if (maskByteCount <= 0) {
                int remainBits = bitCount % 8;
                if (remainBits > 0) {
                    // For bitCount 12 over 2 bytes (shift 16, remainBits 4), this masks off bits
                    // 12-15 of the word, the unused high nibble of the second byte. The bytes are
                    // little-endian within the word.
                    writeByte &= ~(-1 << (32 - (8 - remainBits)) >> (32 - (shift - remainBits)));
                }
            }
            // Each packed word goes to a consecutive register starting at offset, so a 44-bit mask
            // written at 2322 fills 2322 and 2323.
            writeRegister(offset, writeByte);
            offset++;
        }
    }

    private int getInventoryCommand(int inventoryMode) {
        int var2 = 0;

        // Mode 1 selects command value 530 for register 513, and any other mode selects 528.
        if (inventoryMode == 1) {
            var2 = writeRegister(513, 530);
        } else {
            var2 = writeRegister(513, 528);
        }
        return var2;
    }

    private int configureSession() {
        int var1 = 0;
        var1 += writeRegister(2306, 1);

        // The query toggle bit is added only when the config enables it. The default variant below
        // always sets it.
        int var3 = sbMemory.getSelectMode() == 0 ? 0 : SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled();
        int var4 = SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0);
        var1 += writeRegister(2309, var4 | var3);
        return var1;
    }

    private int configureSessionDefault() {
        int var1 = 0;
        var1 += writeRegister(2306, 1);
        var1 += writeRegister(2309, SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled() | SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0));
        return var1;
    }

    private int setInventoryRoundCount() {
        int var2 = 0;
        int var3 = sbMemory.getBorderDataTimeout();
        var2 += writeRegister(1797, var3);
        return var2;
    }


    public int applyPostMatch(boolean enable) {
        SledLog.log(4, false, TAG, "postMatch = " + enable);

        if (selectionCriteria != null) {
            ArrayList<Criteria> c = selectionCriteria.getCriteria();

            // Post-match is applied only for exactly one criterion on the EPC bank. Every other
            // case falls through to clearing register 2321.
            if (c != null && c.size() == 1) {
                boolean supportEpc = (c.get(0).getSelectMemType() == 1) ? true : false;

                if (supportEpc) {
                    int registerValue = 0;
                    int register = 2321;
                    int ret = 0;

                    if (enable) {
                        registerValue |= SelectionRegisters.encodeInvEpcMatchCfgMatch(0) | 1;
                        registerValue |= SelectionRegisters.encodeInvEpcMatchCfgLen(c.get(0).getMaskBitLength());
                        // The start position is a byte count, and times 4 it is passed as the
                        // match offset.
                        registerValue |= SelectionRegisters.encodeInvEpcMatchCfgOffset((c.get(0).getSelectStartPosByte() * 4));
                        registerValue |= SelectionRegisters.encodeInvEpcMatchCfgRfu1(0);

                        // The result is logged but not returned; an enabled post-match always
                        // reports 0.
                        ret = writeRegister(register, registerValue) - 1;

                        writeMaskRegister((short) 2322, c.get(0).getMaskBitLength(), c.get(0).getSelectMask());

                        SledLog.log(3, true, TAG, "postmatch::filter enable"
                                         + ", mask = " + c.get(0).getSelectMask()
                                        + " ,start pos = " + (c.get(0).getSelectStartPosByte() * 4)
                                        + " ,bit cnt = " + (int) c.get(0).getMaskBitLength()
                                        + " ,SelEndbit = " + (int) c.get(0).getMaskLengthBitShort()
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = " + SelectionRegisters.encodeInvEpcMatchCfgMatch(0)
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + SelectionRegisters.encodeInvEpcMatchCfgLen(c.get(0).getMaskLengthBitShort())
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + SelectionRegisters.encodeInvEpcMatchCfgOffset((c.get(0).getSelectStartPosByte() * 4))
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + SelectionRegisters.encodeInvEpcMatchCfgRfu1(0)
                                        + " ,postmatch::registerValue = " + registerValue
                                        + " ,postmatch::return = " + ret);
                        return 0;
                    } else {
                        ret = writeRegister(register, 0);
                        SledLog.log(3, true, TAG, "postmatch::filter disable, return = " + ret);
                        return ret;
                    }
                } else {
                    SledLog.log(3, true, TAG, "postmatch::support only EPC");
                }
            } else {
                SledLog.log(3, true, TAG, "postmatch::no criteria item");
            }
        } else {
            SledLog.log(3, true, TAG, "postmatch::Criterias instance is null");
        }

        int var2 = 0;
        var2 += writeRegister(2321, 0);
        SledLog.log(3, true, TAG, "postmatch::filter disable, return = " + var2);
        return var2;
    }


    protected boolean enableCustomSelection(boolean enable, int flags) {
        SledLog.log(3, false, TAG, "enableSelectionCustom");

        // Custom selection turns off location, phase and frequency reporting, so tag reports carry
        // only EPC and RSSI.
        selectionFlagA = false;
        selectionFlagB = false;
        selectionFlagC = false;
        selectionFlagD = false;

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            registerValue = 16385;
            // Both the select-config register and the shared HstBitFields state are updated, so
            // later builders see the same action value.
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(registerValue);
        } else {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(1)
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            registerValue = 1;
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(registerValue);
        }

        SledLog.log(3, false, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        return (ret > 0) ? true : false;
    }


    protected boolean enableSelectionForInventory(boolean enable, int var2) {
        SledLog.log(3, false, TAG, "enableSelectionForINV");

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            registerValue = 16385;
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(registerValue);
        } else {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(1)
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(1);
            registerValue = 1;
        }


        // Commands 18 and 47 clear bit 0x40 in the value for register 2305, and all other commands
        // set it.
        if (var2 == 18 || var2 == 47) {
            System.out.println("selection inventory");
            registerValue = registerValue & ~0x40;
        } else {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x40;
        }

        SledLog.log(3, true, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        return (ret > 0) ? true : false;
    }

    protected boolean enableSelection2(boolean enable, int var2) {

        SledLog.log(3, false, TAG, "enableSelection");

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            registerValue = 16385;
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(registerValue);
        } else {
            ret += writeRegister(register,
                    (SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(1)
                            | SelectionRegisters.encodeQueryCfgRfu2(0)));
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(1);
            registerValue = 1;
        }

        if (var2 == 18 || var2 == 47) {
            System.out.println("selection inventory");
            registerValue = registerValue & ~0x40;
        } else {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x40;
        }

        SledLog.log(3, true, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        // Post-match is only attempted once the selection registers were written.
        if (ret <= 0) {
            return false;
        }

        int oemTag = getOemSetting2(77);

        // Each OEM tag value has its own firmware cutoff. Below the cutoff post-match is
        // explicitly disabled, and other tags leave register 2321 untouched.
        if (oemTag == 4326160) {
            String curMCUFWVer = "";
            int curMCUFWVerInt = 0;

            try {
                curMCUFWVer = processSdCmdString((byte) 0);
                // The digits are taken from index 7 up to, but not including, the last character.
                // Any parse failure aborts with false.
                curMCUFWVerInt = Integer.parseInt(curMCUFWVer.substring(7, curMCUFWVer.length() - 1));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            SledLog.log(3, true, TAG, "BURM900 curMCUFWVer = " + curMCUFWVerInt);

            if (curMCUFWVerInt >= 20211110) {
                SledLog.log(3, true, TAG, "BURM900 postMatch " + (enable ? "enable" : "disable"));
                applyPostMatch(enable);
            } else {
                SledLog.log(3, true, TAG, "BURM900 this MCU FW version is not support postMatch");
                applyPostMatch(false);
            }

        } else if(oemTag == 5374732) {
            String curModuleFWVerStr = Integer.toString(getRegSetting2(22));
            // Only the first 6 digits of the module version are compared against 171212.
            curModuleFWVerStr = curModuleFWVerStr.length() >= 6 ? curModuleFWVerStr.substring(0, 6) : curModuleFWVerStr;
            int curModuleFWverInt = Integer.parseInt(curModuleFWVerStr);

            SledLog.log(3, true,  TAG, "curModuleFWVer = " + curModuleFWverInt);

            if (curModuleFWverInt >= 171212) {
                SledLog.log(3, true, TAG, "postMatch " + (enable ? "enable" : "disable"));
                applyPostMatch(enable);
            } else {
                SledLog.log(3, true, TAG, "this fw version is not support postMatch");
                applyPostMatch(false);
            }

        }

        return true;
    }

    private void makeSelectCondition(int bank, String mask, int pointer, int maskLength) {
        SledLog.log(3, false, TAG, "makeSelectCondition");
        sledCommands.reset();
        if(mask != null) {
            sledCommands.setMask(mask);
            sledCommands.setBank(bank);
            // Bit count is 4 per hex character, so "3000" gives 16 bits. A null mask falls back to
            // the default mask with bank and pointer left cleared.
            sledCommands.setBitcnt((short)(mask.length() * 4));
            sledCommands.setBitptr((short)pointer);
            sledCommands.setSelEndbit(maskLength);
        } else {
            sledCommands.setMask(SelectParam.defaultMask);
            sledCommands.setBitcnt((short)(SelectParam.defaultMask.length() * 4));
        }
        SledLog.log(3, false, TAG, "make mask = " + sledCommands.getMask());
    }

    /*get selection parms start*/
    private SelectionCriterias buildSelectionCriterias(){
        SelectionCriterias selectionCriteria = new SelectionCriterias();

        // Reads up to 64 slots through index register 2048 and stops at the first slot whose
        // config reads 0.
        for(int i = 0; i < 64; i++) {

            writeRegister(2048, i);
            int ret = ByteUtil2.strToIntRadix(getRegSettingInternal(34), 16);

            if(ret == 0){
                break;
            }
            // The bits above the low 4 of the config are the session target, limited to the 3
            // lowest of those bits. For 0x35 (binary 110101) this gives 11, which is 3.
            String s1    = Integer.toBinaryString(ret);
            String b2Str = "";
            if(s1.length() <= 4){
                b2Str = "0";
            }else{
                b2Str = s1.substring(0,s1.length() - 4);
                if(b2Str.length() > 3){
                    b2Str = b2Str.substring(b2Str.length() - 3, b2Str.length());
                }
            }
            int selectSessionTarget = ByteUtil2.strToIntRadix(b2Str,2);

            int selectMemBank = ByteUtil2.strToIntRadix(getRegSettingInternal(4), 16);

            int bitLength = ByteUtil2.strToIntRadix(getRegSettingInternal(23), 16);

            int byteOffset = ByteUtil2.strToIntRadix(getRegSettingInternal(32), 16);

            StringBuilder sb = new StringBuilder();
            int wordLengh = (bitLength/32);
            if(bitLength % 32 > 0){
                wordLengh += 1;
            }
            int REG_MATCH_MASK_IDX = 0x35;
            for(int j = 0; j < wordLengh ; j++){
                sb.append(getRegSettingInternal(REG_MATCH_MASK_IDX++));
            }
            if(selectMemBank == 0x01){
                // For bank 1 the offset is reduced by 16 bits before being stored.
                byteOffset = byteOffset - 16;
            }

            selectionCriteria.addCriteriaUnchecked(selectMemBank,
                    sb.substring(0,(bitLength/4)).toString(),
                    byteOffset / 4,
                    bitLength,
                    selectSessionTarget);
        }
        return selectionCriteria;
    }

    private void setCriterias(SelectionCriterias selectionCriteria) {
        if (selectionCriteria != null && (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0)) {
            // Existing criteria are replaced rather than merged. A null or empty input leaves the
            // current criteria as they are.
            if (this.selectionCriteria != null) {
                if (this.selectionCriteria.getCriteria() != null && this.selectionCriteria.getCriteria().size() > 0) {
                    this.selectionCriteria.getCriteria().clear();
                }
            } else {
                this.selectionCriteria = new SelectionCriterias();
            }

            Iterator fe = selectionCriteria.getCriteria().iterator();

            while(fe.hasNext()) {
                Criteria c = (Criteria)fe.next();
                this.selectionCriteria.makeCriteria(c.getSelectMemType(), c.getMask(), c.getSelectStartPosByte(), c.getSelectMaskLengthBit(), c.getSelectAction());
            }
        }

    }

    private int writeSelectionCriterias() {
        int var1 = 0;

        if (selectionCriteria != null && (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0)) {
            int i;
            for(i = 0; i < selectionCriteria.getCriteria().size(); ++i) {
                // Each slot is selected through index 2048 before its fields 2049-2053 are
                // written. The index is rewritten at the end of the slot.
                var1 += writeRegister(2048, i);
                int var3 = SelectionRegisters.encodeTagMaskDescCfgEnabled() | SelectionRegisters.encodeTagMaskDescCfgTarget(4) | SelectionRegisters.encodeTagMaskDescCfgAction(selectionCriteria.getCriteria().get(i).getAction()) | SelectionRegisters.encodeTagMaskDescCfgRfu1(0);
                var1 += writeRegister(2049, var3);
                var1 += writeRegister(2050, SelectionRegisters.encodeTagMaskBankBank(selectionCriteria.getCriteria().get(i).getMemType()) | SelectionRegisters.encodeTagMaskBankRfu1(0));
                var1 += writeRegister(2051, selectionCriteria.getCriteria().get(i).getStartPos());
                int var2 = SelectionRegisters.encodeTagMaskLen(selectionCriteria.getCriteria().get(i).getMaskLengthBitShort()) | SelectionRegisters.encodeTagMaskLenRfu1(0);
                var1 += writeRegister(2052, var2);
                writeMaskRegister((short) 2053, selectionCriteria.getCriteria().get(i).getMaskBitLength(), selectionCriteria.getCriteria().get(i).getMask());
                var1 += writeRegister(2048, i);
            }

            // disable the remaining selection slots
            for (; i < 8; i++) {
                writeRegister(2048, i);
                writeRegister(2049, 0);
            }

            return var1;
        }

        return var1;
    }

    private int setRinInvCfg()
    {
        SledLog.log(3, false, TAG, "removeSelection");
        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }
        int returnValue = 0;
        for (int i = 7; i >= 0; i--) {
            writeRegister(2048, i);

            returnValue += writeRegister(
                    2049,
                    SelectionRegisters.encodeTagMaskDescCfgEnabled() |
                            SelectionRegisters.encodeTagMaskDescCfgTarget(4)
                            |
                            SelectionRegisters.encodeTagMaskDescCfgAction(0)
                            |
                            SelectionRegisters.encodeTagMaskDescCfgRfu1(0)
            );
            returnValue += writeRegister(
                    2050,
                    SelectionRegisters.encodeTagMaskBankBank(sledCommands.getBank())
                            |
                            SelectionRegisters.encodeTagMaskBankRfu1(0)

            );
            returnValue += writeRegister(
                    2051, sledCommands.getBitptr()
            );
            returnValue += writeRegister(
                    2052,
                    SelectionRegisters.encodeTagMaskLen(sledCommands.getSelEndbit())
                            |
                            SelectionRegisters.encodeTagMaskLenRfu1(0)
            );
            writeMaskRegister((short) 2053, sledCommands.getBitcnt(), sledCommands.getMask());
            writeRegister(2048, i);
            writeRegister(2049, 0);
        }
        return returnValue;
    }

    protected int setQValue(String hex_qvalue, String hex_qminvalue, String hex_qmaxvalue)
    {
        SledLog.log(3, false, TAG, "setQvalue");
        int temp = writeRegister(
                2305,
                SelectionRegisters.encodeInvCfgAlgo(1)
                        |
                        SelectionRegisters.encodeInvCfgRep(0)
                        |
                        SelectionRegisters.encodeInvCfgRfu1(0)
        );
        temp += writeRegister(2306, 1);
        temp += writeRegister(
                2307,
                SelectionRegisters.encodeInvAlgParm0Algo1StartQ(ByteUtil2.strToIntRadix(hex_qvalue, 16))
                        |
                        SelectionRegisters.encodeInvAlgParm0Algo1MaxQ(ByteUtil2.strToIntRadix(hex_qmaxvalue, 16))
                        |
                        SelectionRegisters.encodeInvAlgParm0Algo1MinQ(ByteUtil2.strToIntRadix(hex_qminvalue, 16))
                        |
                        SelectionRegisters.encodeInvAlgParm0Algo1TMult(4)
                        |
                        SelectionRegisters.encodeInvAlgParm0Algo1Rfu1(0)
        );
        temp += writeRegister(
                2308,
                SelectionRegisters.encodeInvAlgParm1Algo1Retry(0)
                        |
                        SelectionRegisters.encodeInvAlgParm1Algo1Rfu1(0)

        );
        temp += writeRegister(2310, 0);
        temp += writeRegister(1799, 0);

        return temp;
    }

    private int softReset() {
        SledLog.log(3, true, TAG, "RF_SoftReset");
        byte[] command = macCommands.getSoftResetData();
        if (command != null && command.length > 0) {
            return sendCommandData(command);
        }
        return 0;
    }

    private int radioReboot() {
        SledLog.log(3, false, TAG, "RF_RadioReboot");
        byte[] command = macCommands.getRadioRebootData();
        if (command != null && command.length > 0) {
            return sendCommandData(command);
        }
        return 0;
    }

    private int abortOperation() {
        SledLog.log(3, false, TAG, "RF_RadioAbortOperation");
        byte[] command = macCommands.getRadioAbortOperationData();
        if (command != null && command.length > 0) {
            sendCommandData(command);
        }
        startINVResponseThread(5000L);
        return ByteUtil2.strToIntRadix(getModelName(), 16);
    }

    // Random value in [0, |range|]; a negative range spreads it over [-|range|, |range|]
    private double uniform(double range) {
        SledLog.log(3, false, TAG, "uniform");
        double value = (new Random().nextInt() & 0x7fff) / 32767.0 * Math.abs(range);
        if (range < 0.0) {
            return Math.abs(range) - value * 2.0;
        }
        return value;
    }

    private int saveFrequencyHoppingTable() {

        SledLog.log(Log.DEBUG, false, TAG, "indy_save_frequency_hopping_table");
        Thread saveFrequencyHoppingTableThread = new Thread() {
            @Override
            public void run() {
                setReady(true);
                sendMessage(0, 21, 0, null);

                int result = setFrequencyHoppingTable(2, true);
                if (result != 0) {
                    SledLog.log(0, false, TAG, "Region setting error nResult = " + result);
                    setReady(false);
                    sendMessage(0, 22, -1, null);
                    return;
                }

                int region = sbMemory.getGlobalBand();
                int flag = getParamValue(region) == 1 ? 336003840 : 336003328;

                writeCommand((short) 172, 250);
                for (int channel = 0; channel < 50; channel++) {
                    int enable_channel;
                    if (channel < sbMemory.getMaxChannel()) {
                        enable_channel = 3;
                        writeCommand((short) (188 + channel * 3), enable_channel);
                        int region_channel_config = 3;
                        if (region == 5) {
                            if (sbMemory.getChannelArrayValue(channel) < 10) {
                                region_channel_config = (sbMemory.getStartFreq()
                                        + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                        | (sbMemory.getPllDivideRatio() << 16);
                            } else {
                                region_channel_config = ((3661
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 10)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else if (region == 32) {
                            if (sbMemory.getChannelArrayValue(channel) < 12) {
                                region_channel_config = (sbMemory.getStartFreq()
                                        + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                        | (sbMemory.getPllDivideRatio() << 16);
                            } else {
                                region_channel_config = ((3701
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 12)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else if (region == 13 || region == 14) {
                            if (sbMemory.getChannelArrayValue(channel) < 3) {
                                if (sbMemory.getChannelArrayValue(channel) == 0) {
                                    region_channel_config = (sbMemory.getStartFreq())
                                            | (sbMemory.getPllDivideRatio() << 16);
                                } else if (sbMemory.getChannelArrayValue(channel) == 1) {
                                    region_channel_config = (0x23DC)
                                            | (sbMemory.getPllDivideRatio() << 16);
                                } else if (sbMemory.getChannelArrayValue(channel) == 2) {
                                    region_channel_config = (0x23E8)
                                            | (sbMemory.getPllDivideRatio() << 16);
                                }
                            } else {
                                region_channel_config = ((9204
                                        + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(channel) - 3)))
                                        | (sbMemory.getPllDivideRatio() << 16));
                            }
                        } else {
                            region_channel_config = (sbMemory.getStartFreq()
                                    + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(channel)))
                                    | (sbMemory.getPllDivideRatio() << 16);
                        }
                        writeCommand((short) (189 + channel * 3), region_channel_config);
                        writeCommand((short) (190 + channel * 3), flag);
                    } else {
                        enable_channel = 1;
                        writeCommand((short) (188 + channel * 3), enable_channel);
                    }
                }
                writeCommand((short) 172, sbMemory.getGlobalBand());

                getOemSetting2(11);
                setReady(false);
                sendMessage(0, 22, 0, null);

            }
        };
        saveFrequencyHoppingTableThread.setName("save_hopping");
        saveFrequencyHoppingTableThread.start();
        return 0;

    }

    private int setFrequencyHoppingTable(int applicableFrequencyStandard, boolean lbtOn) {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_frequency_hopping_table");

        int region = sbMemory.getGlobalBand();
        int i;

        if (region == -1) {
            sbMemory.setGlobalBand(1);
            region = sbMemory.getGlobalBand();
        }

        switch (region) {
            case 0:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(9173);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 1:
            case 31:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 2:
            case 33:
            case 35:
                sbMemory.setMaxChannel(50);
                sbMemory.setStartFreq(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 3:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 4:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3701);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 5:
                sbMemory.setMaxChannel(35);
                sbMemory.setStartFreq(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 6:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3693);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 7:
                sbMemory.setMaxChannel(16);
                sbMemory.setStartFreq(7365);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(48);
                break;
            case 8:
            case 19:
            case 22:
            case 25:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 9:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8651);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 10:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 11:
            case 15:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 12:
                sbMemory.setMaxChannel(1);
                sbMemory.setStartFreq(9163);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 13:
                sbMemory.setMaxChannel(6);
                sbMemory.setStartFreq(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 14:
                sbMemory.setMaxChannel(19);
                sbMemory.setStartFreq(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 16:
                sbMemory.setMaxChannel(8);
                sbMemory.setStartFreq(3677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 17:
                sbMemory.setMaxChannel(2);
                sbMemory.setStartFreq(8677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 18:
                sbMemory.setMaxChannel(11);
                sbMemory.setStartFreq(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 20:
                sbMemory.setMaxChannel(25);
                sbMemory.setStartFreq(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 21:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(3673);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 23:
                sbMemory.setMaxChannel(17);
                sbMemory.setStartFreq(9156);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 24:
            case 27:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 26:
                sbMemory.setMaxChannel(22);
                sbMemory.setStartFreq(3665);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 28:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 29:
            case 36:
                sbMemory.setMaxChannel(3);
                sbMemory.setStartFreq(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 30:
                sbMemory.setMaxChannel(12);
                sbMemory.setStartFreq(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 32:
                sbMemory.setMaxChannel(17);
                sbMemory.setStartFreq(3653);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 34:
                sbMemory.setMaxChannel(10);
                sbMemory.setStartFreq(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 37:
                sbMemory.setMaxChannel(4);
                sbMemory.setStartFreq(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 39:
                sbMemory.setMaxChannel(18);
                sbMemory.setStartFreq(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            default:
                return -1;
        }

        // Fill the channel array with a random order of distinct channels
        sbMemory.clearChannelArray();
        for (i = 0; i < sbMemory.getMaxChannel(); i++) {
            int rNum = (int) uniform(sbMemory.getMaxChannel());
            int j;
            for (j = 0; j < i; j++) {
                if (sbMemory.getChannelArrayValue(j) == rNum) {
                    break;
                }
            }

            if (j == i) {
                sbMemory.setChannelArrayValue(i, rNum);
            } else {
                --i;
            }
        }

        if (applicableFrequencyStandard == 0) {
            SledLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }

        int numUseChannel;
        if (applicableFrequencyStandard == 2) {
            numUseChannel = 50;
        } else {
            numUseChannel = sbMemory.getMaxChannel();
        }

        int value_CHNone;
        if (getParamValue(region) == 1) {
            value_CHNone = 336003840;
        } else {
            value_CHNone = 336003328;
        }
        int returnValue;

        if (sbMemory.getHopping()) {
            returnValue = 0;
            for (int i2 = 0; i2 < numUseChannel; i2++) {
                writeRegister(3073, i2);
                if (region == 5) {
                    if (sbMemory.getChannelArrayValue(i2) < 10) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3661 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 10))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region == 32) {
                    if (sbMemory.getChannelArrayValue(i2) < 12) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3701 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 12))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region != 13 && region != 14) {
                    writeRegister(3075, (sbMemory.getStartFreq() +
                            (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i2))) | (sbMemory.getPllDivideRatio() << 16));
                } else if (sbMemory.getChannelArrayValue(i2) < 3) {
                    if (sbMemory.getChannelArrayValue(i2) == 0) {
                        writeRegister(3075, (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16));
                    } else if (sbMemory.getChannelArrayValue(i2) == 1) {
                        writeRegister(3075, (0x23DC) |
                                (sbMemory.getPllDivideRatio() << 16));
                    } else if (sbMemory.getChannelArrayValue(i2) == 2) {
                        writeRegister(3075, (0x23E8) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else {
                    writeRegister(3075, (9204 + (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i2) - 3))) |
                            (sbMemory.getPllDivideRatio() << 16));
                }
                writeRegister(3076, value_CHNone);
                int v2 = lbtOn && i2 < sbMemory.getMaxChannel() ? 1 : 0;
                returnValue = writeRegister(
                        3074,
                        v2
                );
            }
        } else {
            returnValue = 0;
            for (int i2 = 0; i2 < numUseChannel; i2++) {
                writeRegister(3073, i2);
                if (region == 5) {
                    if (i2 < 10) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3661 + (sbMemory.getChannelSpacing() * (i2 - 10))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region == 32) {
                    if (i2 < 12) {
                        writeRegister(3075, (sbMemory.getStartFreq() +
                                (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                    } else {
                        writeRegister(3075, (3701 + (sbMemory.getChannelSpacing() * (i2 - 12))) |
                                (sbMemory.getPllDivideRatio() << 16));
                    }
                } else if (region != 13 && region != 14) {
                    writeRegister(3075, (sbMemory.getStartFreq() +
                            (sbMemory.getChannelSpacing() * i2)) | (sbMemory.getPllDivideRatio() << 16));
                } else if (i2 < 3) {
                    if (i2 == 0) {
                        writeRegister(3075, (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16));
                    } else if (i2 == 1) {
                        writeRegister(3075, (0x23DC)
                                | (sbMemory.getPllDivideRatio() << 16));
                    } else if (i2 == 2) {
                        writeRegister(3075, (0x23E8)
                                | (sbMemory.getPllDivideRatio() << 16));
                    }
                } else {
                    writeRegister(3075, (9204 + (sbMemory.getChannelSpacing() * (i2 - 3))) |
                            (sbMemory.getPllDivideRatio() << 16));
                }
                writeRegister(3076, value_CHNone);
                int v2 = i2 == sbMemory.getChannelNumber() ? 1 : 0;
                returnValue = writeRegister(
                        3074,
                        v2
                );
            }

        }

        if (returnValue <= 0) {
            SledLog.log(0, true, TAG, "Region data write error = " + returnValue);
            return -1;
        } else {
            return 0;
        }

    }

    private int setLinkProfile() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_link_profile");
        writeCommand((short) (0x009F), 0x01111110);
        return writeCommand((short) 0x008C, (sbMemory.getLinkProfile() << 8) | 0x01);
    }

    private int setPowerLimitation() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_power_limitation");
        return (writeCommand((short) (0x00A6), sbMemory.getPowerLimitation()));
    }

    private int setBaudRate() {
        SledLog.log(Log.DEBUG, false, TAG, "indy_set_baud_rate");
        return (writeCommand((short) (0x00A4), sbMemory.getBaudRate()));
    }

    protected int fireTriggerAction(int connectionRequest) {
        if (triggerAction != null) {
            triggerAction.onTriggerAction(connectionRequest);
            return 0;
        }
        return -1;
    }

    protected void clearTriggerAction() {
        triggerAction = null;
        sbMemory.setEnableTriggerAction(null);
    }

    protected int setTriggerAction(ITriggerAction action) {
        triggerAction = action;

        return 0;
    }

    protected int indyPress() {
        SledLog.log(Log.DEBUG, false, TAG, "indyPress");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(1, 41, 0, null);
        return 0;
    }

    protected int indyRelease() {
        SledLog.log(Log.DEBUG, false, TAG, "indyRelease");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(1, 42, 0, null);
        return 0;
    }

    protected int newTriggerPress() {
        SledLog.log(Log.DEBUG, false, TAG, "newTriggerPress");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(4, 86, 0, null);
        return 0;
    }

    protected int newTriggerRelease() {
        SledLog.log(Log.DEBUG, false, TAG, "newTriggerRelease");

        if (!isSledAvailable()) {
            return -1;
        }

        sendMessage(4, 87, 0, null);
        return 0;
    }

    protected void onBatteryChanged(int soc) {
        SledLog.log(Log.DEBUG, false, TAG, "batteryChanged value = " + soc);
        sendMessage(1, 43, soc, null);
    }

    protected void onModeChanged(int mode) {
        SledLog.log(Log.DEBUG, false, TAG, "modeChanged value = " + mode);
        if (mode == 0 || mode == 1)
            sendMessage(1, 45, mode, null);
    }

    protected void onHotswapChanged(int hotswapState) {
        SledLog.log(Log.DEBUG, false, TAG, "hotswapChanged value = " + hotswapState);
        if (hotswapState == 0 || hotswapState == 1) {
            busy = (hotswapState == 0);
            sendMessage(1, 69, hotswapState, null);
        }

    }

    protected void onInventoryStateChanged(int inventoryState) {
        if (getWriteTimeout() == 2 || getWriteTimeout() == 0) {
            setParamValue(0, getWriteTimeout());

            if (inventoryState == 20)
                inventoryState = -37;
            SledLog.log(0, true, TAG, "sledInventoryStateChanged reason = " + inventoryState);
            sendMessage(1, 46, inventoryState, null);
        }
    }

    protected int indyInventoryRssi(boolean rssi, boolean tid, int power) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory 3");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        rfidLedFlag = rssi;
        beepFlag = tid;
        vibrate1Flag = false;
        vibrate2Flag = false;
        screenOffFlag = false;
        continuousFlag = false;

        if (rssi) {
            writeRegister(1792, 65535);
        } else {
            writeRegister(1792, 1);
        }

        int powerMinusdB = (power * (-10));
        int dB = ~powerMinusdB + 1;
        String hexRSSI = ByteUtil2.bytesToHex(ByteUtil2.intToBytes2(dB));
        int threshold = ByteUtil2.strToIntRadix(hexRSSI, 16);
        SledLog.log(3, true, TAG, "threshold = " + threshold);

        int nStatus = writeRegister(2311, 0x0012);
        SledLog.log(3, true, TAG, "BT ENABLE INV WITH RSSI_FILTERING = " + nStatus);

        nStatus = writeRegister(2312, threshold);
        SledLog.log(3, true, TAG, "BT ENABLE INV WITH RSSI_THRESHOLD = " + nStatus);

        operations.setDefault();

        writeRegister(61440, 15);

        return 0;
    }

    protected int indyInventoryWithFlags(boolean rssi, boolean tid, boolean jimo, boolean dpo,
                                         boolean rf, boolean fastT) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory 2");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        rssiEnabled = rssi;
        flagOne = tid;
        flagTwo = jimo;
        flagThree = dpo;
        flagFour = rf;
        flagFive = fastT;

        if (rssi) {
            writeRegister(1792, 65535);
        } else {
            writeRegister(1792, 1);
        }
        if (fastT) {
            writeRegister(513, 530);
        } else {
            writeRegister(513, 528);
        }
        operations.setDefault();

        writeRegister(61440, 15);

        return 0;
    }

    protected int indyInventory() {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventory");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        sendPacket(new byte[]{});
        bluetoothInterface.resetIgnoreAbort();
        setParamValue(2, 0x0000);

        memValues.setDefault();

        memValues.setRFCommand(18);

        operations.setDefault();
        writeRegister(61440, 15);

        return 0;
    }

    protected int indyStop() {
        SledLog.log(Log.DEBUG, false, TAG, "indyStop::state = " + getWriteTimeout());

        if (!isSledAvailable()) {
            return -1;
        }
        int nStatus = writeRegister(2311, 0x0000);
        SledLog.log(3, true, TAG, "BT STOP INV_RSSI_FILTERING = " + nStatus);

        nStatus = writeRegister(2312, 0x0000);
        SledLog.log(3, true, TAG, "BT STOP INV_RSSI_FILTERING_THRESHOLD = " + nStatus);

        if (getWriteTimeout() == 2) {
            memValues.setDefault();
            memValues.setRFCommand(1);
            if (rfidLedFlag) {
                boolean isAborted = abortOperation() == 0;
                if (isAborted) {
                    sendPacket(new byte[]{});
                    return 0;
                } else {
                    return -17;
                }
            } else {
                setParamValue(0, getWriteTimeout());
                sendPacket(new byte[]{});
                ByteUtil2.sleepMillis(300L);
                return 0;
            }
        } else if (getWriteTimeout() == 1) {
            memValues.setDefault();
            memValues.setRFCommand(1);
            setParamValue(0, 13238271);
            ByteUtil2.sleepMillis(300L);
            bluetoothInterface.communicationThread.cancel();

            return 0;
        } else {
            return -11;
        }
    }

    protected int indyInventoryCustomRead(int cmd_type, int cmd, int arg, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventoryCustomRead");


        if (!isSledAvailable()) {
            return -1;
        }

        this.cmdType = cmd_type;
        this.lastCommand = cmd;
        this.cmdFlags = arg;
        this.deviceAddress = RFPassword;

        setParamValue(0, 13238271);
        setParamValue(1, 0x0000);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(47);

        bluetoothInterface.communicationThread.cancel();

        operations.setDefault();

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        writeRegister(2562, cmd_type);
        writeRegister(2563, cmd);
        writeRegister(2564, arg);
        /* ACCESS PASSWORD */
        writeRegister(2566, word8);


        writeRegister(61440, 1);

        return 0;
    }

    protected int indyCustomReadRaw(int commandType, int command, int configurationParameters, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyInventoryCustomRead");

        operations.setDefault();

        memValues.setDefault();
        memValues.setRFCommand(47);

        operations.setDefault();

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        writeRegister(2562, commandType);
        writeRegister(2563, command);
        writeRegister(2564, configurationParameters);
        /* ACCESS PASSWORD */
        writeRegister(2566, word8);

        writeRegister(61440, 1);

        return 0;
    }



    protected int indyRead(int memoryBanks, int memoryAddr, int memoryLen, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyRead");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(4, 0x0000);

        operations.setDefault();

        memValues.setDefault();

        memValues.setRFCommand(13);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        writeRegister(2562, memoryBanks);
        writeRegister(2563, memoryAddr);
        writeRegister(2564, memoryLen);

        writeRegister(2566, word8);

        writeRegister(61440, 16);

        return 0;
    }

    protected int indyWrite(int memoryBanks, int memoryAddr, String writedData, String RFPassword, int nType) {
        SledLog.log(Log.DEBUG, false, TAG, "indyWrite");

        if (!isSledAvailable()) {
            return -1;
        }

        operations.setDefault();

        memValues.setDefault();

        memValues.setRFCommand(nType);

        int writedDataLength = writedData.length();

        if ((writedDataLength % 4) != 0) {
            return -1;
        }
        writedDataLength = writedDataLength / 4;

        int bankWrData, wrData, rvWrData;

        char[] charBuff = writedData.toCharArray();
        int[] wrDataTemp = new int[100];
        ByteUtil2.packNibbles(wrDataTemp, charBuff);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0x0000);

        writeRegister(2562, memoryBanks);
        writeRegister(2563, memoryAddr);
        writeRegister(2566, word8);
        writeRegister(2564, writedDataLength);

        for (int i = 0; i < writedDataLength; i++) {
            rvWrData = i;
            wrData = wrDataTemp[i];
            /* ((rv_data<<16) | data) */
            bankWrData = ((rvWrData << 16) | wrData);
            writeRegister((short) (2569 + i), bankWrData);
        }

        writeRegister(61440, 17);
        return 0;
    }

    protected int indyLock(String maskData, String actionData, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyLock");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(16, 0x0000);

        operations.setDefault();

        memValues.setDefault();

        memValues.setRFCommand(12);

        char[] actionBuf = actionData.toCharArray();
        char[] maskBuf = maskData.toCharArray();
        int[] isActionBuf = new int[16];
        ByteUtil2.packNibbles(isActionBuf, actionBuf);
        int[] isMaskBuf = new int[16];
        ByteUtil2.packNibbles(isMaskBuf, maskBuf);

        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        /* MASK DATA - action and mask data */
        int mbData = isActionBuf[0] | (isMaskBuf[0] << 10);

        writeRegister(2566, word8);
        writeRegister(2565, mbData);
        writeRegister(61440, 18);
        return 0;
    }

    protected int indyKill(String killData, String RFPassword) {
        SledLog.log(Log.DEBUG, false, TAG, "indyKill");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        setParamValue(32, 0x0000);

        operations.setDefault();

        memValues.setDefault();

        memValues.setRFCommand(10);

        /* KILL PASSWORD */
        int word5 = ByteUtil2.makeKillPassword(killData);
        /* ACCESS PASSWORD */
        int word8 = ByteUtil2.makeAccessPassword(RFPassword);

        writeRegister(2567, word5);
        writeRegister(2566, word8);
        writeRegister(61440, 19);

        return 0;
    }

   /**
    * Queues a block write of writeData, given as hex characters in groups of four per word, e.g.
    * "12345678" is 2 words. Returns 0 once the registers are written, not when the tag write
    * finishes, and -1 if the sled is unavailable or the length is not a multiple of 4. writeData
    * must not be null.
    */
   protected int indyBlockWrite(int mb, int W0, String writeData, String accessPassword) {
      SledLog.log(3, false, TAG, "indyBlockWrite");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         operations.setDefault();
         memValues.setDefault();
         memValues.setRFCommand(2);
         int length_WriteData = writeData.length();
         // Each word needs exactly four characters, so a partial last word is refused here before
         // any register is written.
         if (length_WriteData % 4 != 0) {
            return -1;
         } else {
            int nword = length_WriteData / 4;
            char[] writeData_nibArray = writeData.toCharArray();
            // Each word takes two consecutive entries of nibbles, which are combined into one
            // register value in the loop below.
            int[] nibbles = new int[100];
            ByteUtil2.packNibbles(nibbles, writeData_nibArray);
            int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
            this.setParamValue(0, this.getWriteTimeout());
            this.setParamValue(64, 0);
            // The parameter registers must all be written before the command register at 61440,
            // which starts the operation using them.
            this.writeRegister(2562, mb);
            this.writeRegister(2563, W0);
            this.writeRegister(2566, accessPW);
            this.writeRegister(2564, nword);
            // Word idx goes to register 2569 + idx, so two words use 2569 and 2570.
            for(int idx = 0; idx < nword; ++idx) {
               int numIdx = 2 * idx;
               // two packed values form one register value (high and low 16 bits)
               this.writeRegister((int)((short)(idx + 2569)), nibbles[numIdx] << 16 | nibbles[numIdx + 1]);
            }
            // Writing the command register last starts the operation; moving it earlier would run
            // the command with stale parameters.
            this.writeRegister(61440, 31);
            return 0;
         }
      }
   }

   /**
    * Queues a block erase of nword words starting at eraseAddress in bank mb. Returns 0 once
    * queued and -1 if the sled is unavailable.
    */
   protected int indyBlockErase(int mb, int eraseAddress, int nword, String accessPassword) {
      SledLog.log(3, false, TAG, "indyBlockErase");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         this.setParamValue(0, this.getWriteTimeout());
         this.setParamValue(128, 0);
         operations.setDefault();
         memValues.setDefault();
         memValues.setRFCommand(9);
         int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
         this.writeRegister(2562, mb);
         this.writeRegister(2563, eraseAddress);
         this.writeRegister(2564, nword);
         this.writeRegister(2566, accessPW);
         // Command register written last so the erase starts only after its parameters are set.
         this.writeRegister(61440, 30);
         return 0;
      }
   }

   /**
    * Queues a block permalock over lockRange starting at lockStartAddress, with lockAction written
    * as its own register. Returns 0 once queued and -1 if the sled is unavailable.
    */
   protected int indyBlockPermaLock(int mb, int lockStartAddress, int lockRange, int lockAction, String accessPassword) {
      SledLog.log(3, false, TAG, "indyBlockPermaLock");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         this.setParamValue(0, this.getWriteTimeout());
         this.setParamValue(256, 0);
         operations.setDefault();
         memValues.setDefault();
         memValues.setRFCommand(7);
         char[] mask_nibArray = "0000".toCharArray();
         char[] action_nibArray = "0000".toCharArray();
         int[] mask_nibbles = new int[16];
         ByteUtil2.packNibbles(mask_nibbles, mask_nibArray);
         int[] action_nibbles = new int[16];
         ByteUtil2.packNibbles(action_nibbles, action_nibArray);
         int accessPW = ByteUtil2.makeAccessPassword(accessPassword);
         int mask = mask_nibbles[0];
         int action = action_nibbles[0];
         writeRegister(2586, 49);
         writeRegister(2562, mb);
         writeRegister(2563, lockStartAddress);
         writeRegister(2564, lockRange);
         writeRegister(2569, lockAction);
         writeRegister(2566, accessPW);
         // The command register is written after every parameter register, as in the other block
         // commands.
         writeRegister(61440, 46);
         return 0;
      }
   }

   /**
    * Runs a dynamic profile update on the calling thread and blocks until it ends. Sends 53 for
    * the begin result and 55 for the overall result. Always returns true, so callers cannot use
    * the return value to detect failure.
    */
   protected boolean indyUpdateDynProfile1Internal() {
      SledLog.log(3, false, TAG, "indyUpdateDYNProfile1Internal");
      DynProfileUpdater pu = new DynProfileUpdater(this);
      boolean result = pu.beginDynMacUpdate();
      if (result) {
         this.sendMessage(0, 53, 0, null);
         // The table update runs only if begin succeeded. Otherwise result stays false and 55
         // reports -1.
         result = pu.updateDynMacFromTables();
      } else {
         this.sendMessage(0, 53, -1, null);
      }

      // End runs even when begin failed, so the device is always taken out of update mode.
      boolean endResult = pu.endDynMacUpdate();
      if (result && endResult && true) {
         this.sendMessage(0, 55, 0, null);
      } else {
         this.sendMessage(0, 55, -1, null);
      }

      return true;
   }

   // The carrier-wave test for protocol 1 has no command in the code (protocol 2 uses OEM setting
   // 74), so nothing is sent and -36 (not supported) is returned.
   protected int startCarrierWave() {
      SledLog.log(3, true, TAG, "startCarrierWave: no command for protocol 1");
      return -36;
   }

   protected int stopCarrierWave() {
      SledLog.log(3, true, TAG, "stopCarrierWave: no command for protocol 1");
      return -36;
   }

   // Setting 63 turns the phase field of the tag reports on or off.
   private void onRegister63Changed(int value) {
      phaseEnabled = value > 0;
   }

   @Override
   protected void setRegisterValue(short addr, long data) {
      this.writeLongCommand(addr, data);
   }

   protected int indyWriteLBTAndRFMode4OemReg() {
      SledLog.log(3, false, TAG, "indyWriteLBTAndRFMode4OemReg");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         // The OEM register write runs on its own thread, so 0 means started, not finished. The
         // outcome arrives as message 59.
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               RFOemRegUtils ou = new RFOemRegUtils(BTProtocol.this);
               boolean startResult = ou.writeOemRegBegin();
               // Ready stays true from here until after the end step and the register 36 read, and
               // covers the whole exchange.
               setReady(true);

               if (startResult) {
                  sendMessage(0, 57, 0, null);
                  result = ou.writeLBTAndRFMode4OemReg();
               } else {
                  sendMessage(0, 57, -1, null);
               }

               // End is called whether or not begin and the write succeeded, so the device always
               // leaves OEM register mode.
               boolean endResult = ou.writeOemRegEnd();
               // Register 36 is read after the end step and before ready is cleared, so it
               // reflects the newly written values.
               getRegSetting2(36);
               setReady(false);

               if (startResult && result && endResult) {
                  // The final result is posted after a 1 s delay, giving the device time to settle
                  // before listeners act on it.
                  sendHandlerMessageDelayed(0, 59, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 59, -1, null, 1000L);
               }
            }
         };
         t.setName("indyWriteLBTAndRFMode4OemReg");
         t.start();
         return 0;
      }
   }

   /**
    * Same begin, write, end sequence as indyWriteLBTAndRFMode4OemReg, but runs the LBT init write.
    * Results come as messages 57 and 59.
    */
   protected int indyWriteLBTOemRegInit() {
      SledLog.log(3, false, TAG, "indyWriteLBTOemRegInit");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               RFOemRegUtils ou = new RFOemRegUtils(BTProtocol.this);
               boolean startResult = ou.writeOemRegBegin();
               setReady(true);
               if (startResult) {
                  sendMessage(0, 57, 0, null);
                  result = ou.writeLBTOemRegInit();
               } else {
                  sendMessage(0, 57, -1, null);
               }

               boolean endResult = ou.writeOemRegEnd();
               getRegSetting2(36);
               setReady(false);
               if (startResult && result && endResult) {
                  sendHandlerMessageDelayed(0, 59, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 59, -1, (Object)null, 1000L);
               }
            }
         };
         t.setName("indyWriteLBTOemRegInit");
         t.start();
         return 0;
      }
   }

   /**
    * Returns -13 if filePath does not exist, -1 if the sled is unavailable, otherwise 0 with the
    * update running on a worker thread. The outcome arrives as message 55 after 1 s.
    */
   protected int indyUpdateDynProfileFromFile(String filePath) {
      SledLog.log(3, false, TAG, "indyUpdateDYNProfile");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            Thread t = new Thread() {
               @Override
               public void run() {
                  boolean result = false;
                  DynProfileUpdater pu = new DynProfileUpdater(BTProtocol.this);
                  boolean startResult = pu.beginDynMacUpdate();
                  setReady(true);
                  if (startResult) {
                     sendMessage(0, 53, 0, null);
                     result = pu.updateDynMacFromFile(filePath);
                  } else {
                     sendMessage(0, 53, -1, null);
                  }

                  // End always runs, also after a failed begin, so the device is never left in
                  // update mode.
                  boolean endResult = pu.endDynMacUpdate();
                  setReady(false);

                  if (startResult && result && endResult) {
                     sendHandlerMessageDelayed(0, 55, 0, null, 1000L);
                  } else {
                     sendHandlerMessageDelayed(0, 55, -1, null, 1000L);
                  }
               }
            };
            t.setName("indyUpdateDYNProfile");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Thread-based counterpart of indyUpdateDynProfile1Internal. It returns immediately and reports
    * 53 and then 55 from the worker.
    */
   protected int indyUpdateDynProfileFromTables() {
      SledLog.log(3, false, TAG, "indyUpdateDYNProfile");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         Thread t = new Thread() {
            @Override
            public void run() {
               boolean result = false;
               DynProfileUpdater pu = new DynProfileUpdater(BTProtocol.this);
               boolean startResult = pu.beginDynMacUpdate();
               setReady(true);
               if (startResult) {
                  sendMessage(0, 53, 0, null);
                  result = pu.updateDynMacFromTables();
               } else {
                  sendMessage(0, 53, -1, null);
               }

               boolean endResult = pu.endDynMacUpdate();
               setReady(false);

               if (startResult && result && endResult) {
                  sendHandlerMessageDelayed(0, 55, 0, null, 1000L);
               } else {
                  sendHandlerMessageDelayed(0, 55, -1, null, 1000L);
               }
            }
         };
         t.setName("indyUpdateDYNProfile");
         t.start();
         return 0;
      }
   }

   /**
    * Updates the dynamic profile and then the firmware from filePath on one worker thread. Returns
    * -13 if the file is missing and -1 if the sled is unavailable.
    */
   protected int sledUpdateFWWithDYN1(final String filePath, final boolean checkVersion, final boolean sdMode) {
      SledLog.log(3, false, TAG, "sledUpdateFWWithDYN 1");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            // The current firmware version is read on the calling thread before the worker starts.
            // Protocol versions other than 1 and 2 leave it null.
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;
                  setReady(true);

                  //Update dynamic profile
                  indyUpdateDynProfile1Internal();

                  //Update firmware
                  boolean startResult = fu.upgradeFwBegin(filePath);
                  if (startResult) {
                     // sdMode selects the message codes: 66/68 for start and end instead of 48/50.
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwFile(filePath);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  // End runs regardless of the earlier steps so the upgrade session is always
                  // closed.
                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);

                  // Success is posted after 2 s, while failure is sent at once.
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFWWithDYN 1");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Same as sledUpdateFWWithDYN1 but reads the firmware through the content resolver. A Uri that
    * cannot be opened returns -13.
    */
   protected int sledUpdateFWWithDYN2(final Uri fileUri, final boolean checkVersion, final boolean sdMode) {
      SledLog.log(3, false, TAG, "sledUpdateFWWithDYN 2");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         InputStream inputStream = null;

         try {
            // The stream is opened only to check that the Uri is readable. The worker reopens the
            // Uri itself.
            inputStream = this.context.getContentResolver().openInputStream(fileUri);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }

         if (inputStream == null) {
            return -13;
         } else {
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);

                  boolean result = false;
                  setReady(true);

                  //Update dynamic profile
                  indyUpdateDynProfile1Internal();

                  //Update firmware
                  boolean startResult = fu.beginFwUpgradeFromUri(context, fileUri);
                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwStream(context, fileUri);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFWWithDYN 2");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Firmware update without the dynamic profile step. Same return codes and messages as
    * sledUpdateFWWithDYN1.
    */
   protected int sledUpdateFW1(final String filePath, final boolean checkVersion, final boolean sdMode) {
      SledLog.log(3, false, TAG, "sledUpdateFW 1");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = new File(filePath);
         if (!file.exists()) {
            return -13;
         } else {
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch(version) {
            case 1:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  // Waits 900 ms before starting the upgrade on the worker, so the caller's return
                  // happens before any device traffic.
                  ByteUtil2.sleepMillis(900L);

                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;
                  boolean startResult = fu.upgradeFwBegin(filePath);
                  // Ready is set only after begin here, unlike the DYN variants, which set it
                  // before any step.
                  setReady(true);

                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }
                     result = fu.sendFwFile(filePath);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endFwUpgrade();
                  setReady(false);
                  if (startResult && result && endResult) {
                     if (sdMode) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000L);
                     }
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }
                  }
               }
            };
            t.setName("sledUpdateFW 1");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Updates the MCU part of a package file, using the "MCU" entry's offset and size. With no such
    * entry it calls onComplete synchronously and returns 0, so a package chain moves on to its
    * next part.
    */
   protected int updatePackageMcuFromFile(final String filePath, final List<PkgEntryInfo> packageEntries, final boolean checkVersion, final boolean sdMode, final UpdateCallbackOld callback) {
      SledLog.log(3, false, TAG, "UpdatePackageMCUFW");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = null;
         try {
            file = new File(filePath);
            if (!file.exists()) {
               return -13;
            }
            // throws FileNotFoundException when the file cannot be opened
            new FileInputStream(file);
         } catch(FileNotFoundException e) {
            e.printStackTrace();
            return -13;
         }

         final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "MCU");
         if (pkg == null) {
            SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::MCU Pkg is null");
            callback.onComplete(filePath, packageEntries);
            return 0;
         } else {
            SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
            int version = this.getProtocolVersion();
            String firmwareVersion = null;
            switch (version) {
            case 1:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            case 2:
               firmwareVersion = this.processSdCmdString((byte) 0x00);
               break;
            }

            SledLog.log(3, true, TAG, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + firmwareVersion);
            final String finalFirmwareVersion = firmwareVersion;

            Thread t = new Thread() {
               @Override
               public void run() {
                  // The callbacks below run on this worker thread, not on the caller's thread.
                  ByteUtil2.sleepMillis(900L);
                  FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                  boolean result = false;

                  boolean startResult = false;
                  startResult = fu.beginSdPackageUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                  setReady(true);
                  if (startResult) {
                     if (sdMode) {
                        sendMessage(1, 66, 0, null);
                     } else {
                        sendMessage(1, 48, 0, null);
                     }

                     result = fu.sendSdPackage(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                  } else {
                     if (sdMode) {
                        sendMessage(1, 66, -1, null);
                     } else {
                        sendMessage(1, 48, -1, null);
                     }
                  }

                  boolean endResult = fu.endSdUpgrade();
                  setReady(false);
                  SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::startResult = " + startResult
                          + " ,result = " + result + " ,endResult = " + endResult);

                  if (startResult && result && endResult) {
                     if (sdMode) {
                        // Success is posted after 10 s. onComplete fires right away, before that
                        // message arrives.
                        sendHandlerMessageDelayed(1, 68, 0, null, 10000L);
                     } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 10000L);
                     }

                     callback.onComplete(filePath, packageEntries);
                  } else {
                     if (sdMode) {
                        sendMessage(1, 68, -1, null);
                     } else {
                        sendMessage(1, 50, -1, null);
                     }

                     // Failure is reported both as an immediate message and through onError.
                     callback.onError("MCU update fail!");
                  }
               }
            };
            t.setName("UpdatePackageMCUFW");
            t.start();
            return 0;
         }
      }
   }

   /**
    * Uri form of updatePackageMcuFromFile. It uses UpdateCallback, whose onComplete takes the Uri.
    */
   protected int updatePackageMcuFromUri(final Uri fileUri, final List<PkgEntryInfo> packageEntries, final boolean checkVersion, final boolean sdMode, final UpdateCallback callback) {
      SledLog.log(3, false, TAG, "UpdatePackageMCUFW");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         InputStream inputStream = null;
         try {
            inputStream = this.context.getContentResolver().openInputStream(fileUri);
         } catch (FileNotFoundException e) {
            e.printStackTrace();
         }

         if (inputStream == null) {
            return -13;
         } else {
            final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "MCU");
            if (pkg == null) {
               SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::MCU Pkg is null");
               callback.onComplete(fileUri, packageEntries);
               return 0;
            } else {
               SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
               int version = this.getProtocolVersion();
               String firmwareVersion = null;
               switch(version) {
               case 1:
                  firmwareVersion = this.processSdCmdString((byte) 0x00);
                  break;
               case 2:
                  firmwareVersion = this.processSdCmdString((byte) 0x00);
                  break;
               }

               SledLog.log(3, true, TAG, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + firmwareVersion);
               final String finalFirmwareVersion = firmwareVersion;

               Thread t = new Thread() {
                  @Override
                  public void run() {
                     ByteUtil2.sleepMillis(900L);
                     FirmwareUpdater fu = new FirmwareUpdater(BTProtocol.this, finalFirmwareVersion, checkVersion, sdMode);
                     boolean result = false;

                     boolean startResult = false;
                     startResult = fu.beginSdPackageUpgrade(context, fileUri, pkg.getFWStratOffset(), pkg.getFWSize());
                     setReady(true);
                     if (startResult) {
                        if (sdMode) {
                           sendMessage(1, 66, 0, null);
                        } else {
                           sendMessage(1, 48, 0, null);
                        }

                        result = fu.sendSdPackage(context, fileUri, pkg.getFWStratOffset(), pkg.getFWSize());
                     } else {
                        if (sdMode) {
                           sendMessage(1, 66, -1, null);
                        } else {
                           sendMessage(1, 48, -1, null);
                        }
                     }

                     boolean endResult = fu.endSdUpgrade();
                     setReady(false);
                     SledLog.log(3, true, TAG, "@UpdatePackageMCUFW::FW result::start = "
                             + startResult + " ,result = " + result + " ,endResult = " + endResult);

                     if (startResult && result && endResult) {
                        if (sdMode) {
                           sendHandlerMessageDelayed(1, 68, 0, null, 10000L);
                        } else {
                           sendHandlerMessageDelayed(1, 50, 0, null, 10000L);
                        }

                        callback.onComplete(fileUri, packageEntries);
                     } else {
                        if (sdMode) {
                           sendMessage(1, 68, -1, null);
                        } else {
                           sendMessage(1, 50, -1, null);
                        }

                        callback.onError("MCU update fail!");
                     }
                  }
               };

               t.setName("UpdatePackageMCUFW");
               t.start();
               return 0;
            }
         }
      }
   }

   /**
    * Returns the first entry whose type equals fwType. Returns null if the list or fwType is null
    * or nothing matches. A null entry in the list would throw.
    */
   public PkgEntryInfo findPkgEntry(List<PkgEntryInfo> packageEntries, String fwType) {
      PkgEntryInfo pkg = null;
      if (packageEntries == null || fwType == null) {
         return pkg;
      }

      for (PkgEntryInfo pkgfw : packageEntries) {
         if (fwType.equals(pkgfw.getFWType())) {
            pkg = pkgfw;
            break;
         }
      }

      return pkg;
   }

   /**
    * Updates the RFID part of a package from the "RFID" entry. With no such entry it calls
    * onComplete synchronously and returns 0. Progress is reported as messages 23 and 25.
    */
   protected int updatePackageRfidFromFile(final String filePath, final List<PkgEntryInfo> packageEntries, final UpdateCallbackOld callback) {
      SledLog.log(3, false, TAG, "UpdatePackageRFIDFW ");
      if (!this.isSledAvailable()) {
         return -1;
      } else {
         File file = null;
         try {
            file = new File(filePath);
            if (!file.exists()) {
               return -13;
            }
            // throws FileNotFoundException when the file cannot be opened
            new FileInputStream(file);
         } catch(FileNotFoundException e) {
            e.printStackTrace();
            return -13;
         }

         final PkgEntryInfo pkg = this.findPkgEntry(packageEntries, "RFID");
         if (pkg == null) {
            SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::RFID Pkg is null");
            callback.onComplete(filePath, packageEntries);
            return 0;
         } else {
            SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

            Thread t = new Thread() {
               @Override
               public void run() {
                  ByteUtil2.sleepMillis(900L);
                  E710FirmwareUpdater fu = new E710FirmwareUpdater(BTProtocol.this);
                  boolean result = false;

                  // The protocol version picks the old or new updater calls. Any other version
                  // leaves every step false, so the failure path runs.
                  int version = getProtocolVersion();
                  boolean startResult = false;
                  switch(version) {
                  case 1:
                     startResult = fu.beginRfidFWUpgradeOld();
                     break;
                  case 2:
                     startResult = fu.beginRfidFWUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                     break;
                  }

                  setReady(true);
                  if (startResult) {
                     sendMessage(0, 23, 0, null);

                     switch(version) {
                     case 1:
                        result = fu.upgradeRfidFWOld(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                        break;
                     case 2:
                        result = fu.upgradeRfidFW(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
                        break;
                     }
                  } else {
                     sendMessage(0, 23, -1, null);
                  }

                  // End is chosen by the same version and always runs, also after a failed begin.
                  boolean endResult = false;
                  switch(version) {
                  case 1:
                     endResult = fu.endRfidFWUpgradeOld();
                     break;
                  case 2:
                     endResult = fu.endRfidFWUpgrade();
                     break;
                  }
                  // Register 36 is read before ready is cleared, as in the OEM register writes.
                  getRegSetting(36);
                  setReady(false);
                  SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::FW result::start = " + startResult
                          + " ,result = " + result + " ,endResult = " + endResult);

                  if (startResult && result && endResult) {
                     // Both outcomes are posted after 25 s. The callback fires immediately.
                     sendHandlerMessageDelayed(0, 25, 0, null, 25000L);
                     callback.onComplete(filePath, packageEntries);
                  } else {
                     sendHandlerMessageDelayed(0, 25, -1, null, 25000L);
                     callback.onError("@RFID update fail");
                  }
               }
            };
            t.setName("UpdatePackageRFIDFW");
            t.start();
            return 0;
         }
      }
   }

    /**
     * Starts an asynchronous RFID firmware update from the "RFID" entry of a package list. It
     * returns -1 when the sled is unavailable, -13 when the URI cannot be opened, and 0 otherwise.
     * A package list without an RFID entry counts as done: onComplete fires immediately and no
     * thread is started.
     */
    protected int updatePackageRfid(Uri uri, final List<PkgEntryInfo> packages, final UpdateCallback handler) {
        SledLog.log(3, false, TAG, "UpdatePackageRFIDFW ");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            // The stream opened here only probes that the URI is readable. The worker re-opens the
            // URI by itself, and this stream is never closed.
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        final PkgEntryInfo pkg = findPkgEntry(packages, "RFID");
        if (pkg == null) {
            SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::RFID Pkg is null");
            handler.onComplete(uri, packages);
            return 0;
        } else {
            SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());
        }

        Thread updateRfidFW = new Thread() {
            @Override
            public void run() {
                boolean startResult;
                boolean result = false;
                boolean endResult;
                // This delay runs before any firmware command is sent. Every update thread in this
                // class waits the same 900 ms.
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);
                // Protocol versions 1 and 2 use different begin, write and end sequences. Any
                // other version fails the start and still runs the end step, which then also
                // reports false.
                int type = getProtocolVersion();
                if (type == 1) {
                    startResult = updater.beginRfidFWUpgradeOld();
                } else if (type == 2) {
                    startResult = updater.beginRfidFWUpgradeUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                } else {
                    startResult = false;
                }

                // Ready is raised before the write and lowered only after the register read. It
                // stays up even when the start step fails.
                setReady(true);
                if (startResult) {
                    sendMessage(0, 23, 0, null);

                    if (type == 1) {
                        result = updater.upgradeRfidFWOldUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                    } else if (type == 2) {
                        result = updater.upgradeRfidFWUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
                    }

                } else {
                    sendMessage(0, 23, -1, null);
                }

                // The end step always runs, even after a failed start or write, so the device is
                // taken out of update mode on every path.
                if (type == 1) {
                    endResult = updater.endRfidFWUpgradeOld();
                } else if (type == 2) {
                    endResult = updater.endRfidFWUpgrade();
                } else {
                    endResult = false;
                }

                // The register is re-read after the update and before ready is cleared, so the
                // device state is refreshed while the session is still held.
                getRegSetting(36);
                setReady(false);

                SledLog.log(3, true, TAG, "@UpdatePackageRFIDFW::startResult = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
                if (startResult && result && endResult) {
                    // The final result message is delayed by 25 seconds, while the callback fires
                    // immediately. Callers listening for message 25 therefore learn the outcome
                    // later than the callback does.
                    sendHandlerMessageDelayed(0, 25, 0, null, 25 * 1000);
                    handler.onComplete(uri, packages);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 25 * 1000);
                    handler.onError("@RFID update fail");
                }
            }
        };
        updateRfidFW.setName("UpdatePackageRFIDFW");
        updateRfidFW.start();

        return 0;
    }

    /**
     * Starts an asynchronous sled firmware update from a URI. The return codes are the same as for
     * the RFID update. isUseSDCard only selects the message codes: 66 and 68 for the SD card, 48
     * and 50 otherwise.
     */
    protected int updateSledFirmware(Uri uri, boolean is2Step, boolean isUseSDCard) {
        SledLog.log(3, false, TAG, "sledUpdateFW 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        String fwCmdString = null;
        // The command string depends on the protocol version. For any other version it stays null
        // and is passed to FirmwareUpdater as null.
        int type = getProtocolVersion();
        if (type == 1) {
            fwCmdString = processSdCmdString((byte) 0x00);

        } else if (type == 2) {
            fwCmdString = processSdCmdString((byte) 0x00);
        }

        final String finalFwCmdString = fwCmdString;
        Thread updateIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                boolean beginResult;
                boolean writeResult = false;
                boolean endResult;

                FirmwareUpdater updater = new FirmwareUpdater(BTProtocol.this, finalFwCmdString, is2Step, isUseSDCard);

                beginResult = updater.beginFwUpgradeFromUri(context, uri);
                setReady(true);

                if (beginResult) {
                    if (isUseSDCard) {
                        sendMessage(1, 66, 0, null);
                    } else {
                        sendMessage(1, 48, 0, null);
                    }

                    writeResult = updater.sendFwStream(context, uri);
                } else {
                    if (isUseSDCard) {
                        sendMessage(1, 66, -1, null);
                    } else {
                        sendMessage(1, 48, -1, null);
                    }
                }

                // The end step runs whatever the earlier results were. Success is reported 2
                // seconds late, while failure is reported at once.
                endResult = updater.endFwUpgrade();
                setReady(false);

                if (beginResult && writeResult && endResult) {
                    if (isUseSDCard) {
                        sendHandlerMessageDelayed(1, 68, 0, null, 2000);
                    } else {
                        sendHandlerMessageDelayed(1, 50, 0, null, 2000);
                    }

                } else {
                    if (isUseSDCard) {
                        sendMessage(1, 68, -1, null);
                    } else {
                        sendMessage(1, 50, -1, null);
                    }
                }
            }
        };
        updateIndyFW.setName("sledUpdateFW 2");
        updateIndyFW.start();

        return 0;
    }

    /**
     * Starts a file-based firmware upgrade. -13 means the path does not exist. Progress arrives as
     * message 23, and the final result arrives 4 seconds later as message 25.
     */
    protected int upgradeIndyFirmwareFile(final String path) {
        SledLog.log(3, false, TAG, "indyUpgradeFW 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (!new File(path).exists()) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.beginFWUpgrade();
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWFromFile(path);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgrade();

                // This path re-reads through getRegSetting2, whereas the E710 and RFID paths use
                // getRegSetting.
                getRegSetting2(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFW 1");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the URI variant of upgradeIndyFirmwareFile. It uses the same begin, write and end
     * sequence and the same message codes.
     */
    protected int upgradeIndyFirmwareUri(final Uri uri) {
        SledLog.log(3, false, TAG, "indyUpgradeFW 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.beginFWUpgrade();
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWFromUri(context, uri);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgrade();

                getRegSetting2(36);
                setReady(false);
                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFW 2");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the E710 file upgrade. The begin step already receives the path, unlike the generic
     * begin step.
     */
    protected int updateIndyFirmwareE710File(final String path) {
        SledLog.log(3, false, TAG, "indyUpdateFWE710 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (!new File(path).exists()) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.upgradeFWBeginE710(path);
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWE710(path);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgradeE710();

                getRegSetting(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFWE710 1");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * This is the E710 URI upgrade. It mirrors the E710 file variant but reads through the content
     * resolver.
     */
    protected int updateIndyFirmwareE710Uri(final Uri uri) {
        SledLog.log(3, false, TAG, "indyUpdateFWE710 2");

        if (!isSledAvailable()) {
            return -1;
        }

        InputStream fwStream = null;
        try {
            fwStream = context.getContentResolver()
                    .openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fwStream == null) {
            return -13;
        }

        Thread upgradeIndyFW = new Thread() {
            @Override
            public void run() {
                ByteUtil2.sleepMillis(900);

                E710FirmwareUpdater updater = new E710FirmwareUpdater(BTProtocol.this);

                boolean beginResult = updater.upgradeFWBeginE710Uri(context, uri);
                boolean upgradeResult;
                setReady(true);

                if (beginResult) {
                    sendMessage(0, 23, 0, null);
                    upgradeResult = updater.upgradeFWE710Uri(context, uri);

                } else {
                    sendMessage(0, 23, -1, null);
                    upgradeResult = false;
                }

                boolean endResult = updater.endFWUpgradeE710();

                getRegSetting(36);
                setReady(false);

                if (beginResult && upgradeResult && endResult) {
                    sendHandlerMessageDelayed(0, 25, 0, null, 4 * 1000);
                } else {
                    sendHandlerMessageDelayed(0, 25, -1, null, 4 * 1000);
                }
            }
        };
        upgradeIndyFW.setName("indyUpdateFWE710 2");
        upgradeIndyFW.start();
        return 0;
    }

    /**
     * Sends command 0x00 0x36 and waits up to 400 ms. channelList is cleared first so that the
     * response handler can refill it. A failed write restores the write timeout and returns -1.
     */
    protected int internalGetRegEnableChannelE710() {
        setParamValue(0x0000, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(0);
        setParamValue(0x0200, 0);

        channelList.clear();

        int writeResult = sendCommandFrame(new byte[]{
                0x00, 0x36
        });

        if (writeResult <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(400L);

        SledLog.log(3, false, TAG, "end internalGetRegEnableChannelE710");

        // writeResult is always positive here, so this branch always returns 0.
        if (writeResult > 0)
            return 0;
        else
            return -1;
    }

    /**
     * This is the same as the enable-channel query, but it sends command 0x35.
     */
    protected int internalGetRegDefaultChannelsE710() {
        setParamValue(0x0000, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(0);
        setParamValue(0x0200, 0);

        channelList.clear();

        int writeResult = sendCommandFrame(new byte[]{
                0x00, 0x35
        });

        if (writeResult <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(400L);

        SledLog.log(3, false, TAG, "end internalGetRegDefaultChannelsE710");

        if (writeResult > 0)
            return 0;
        else
            return -1;
    }

    /**
     * Reads OEM setting 0x0b before the query and restores it afterwards. On failure it returns
     * null without restoring the setting. The result is a snapshot of whatever channelList held
     * after the wait.
     */
    protected String[] indyGetRegDefaultChannelsE710() {
        SledLog.log(3, false, TAG, "indyGetRegDefaultChannelsE710");

        int oldBarcodeTimeout = getOemSetting(0x0b);
        ByteUtil2.sleepMillis(20);

        if (internalGetRegDefaultChannelsE710() == 0) {
            setOemSetting(0x0b, Integer.toString(oldBarcodeTimeout));

            String[] list = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                list[i] = channelList.get(i);
            }
            return list;
        } else {
            return null;
        }
    }

    protected String[] indyGetRegEnableChannelE710() {
        SledLog.log(3, false, TAG, "indyGetRegEnableChannelE710");

        int oldBarcodeTimeout = getOemSetting(0x0b);
        ByteUtil2.sleepMillis(20);

        if (internalGetRegEnableChannelE710() == 0) {
            setOemSetting(0x0b, Integer.toString(oldBarcodeTimeout));

            String[] list = new String[channelList.size()];
            for (int i = 0; i < channelList.size(); i++) {
                list[i] = channelList.get(i);
            }
            return list;
        } else {
            return null;
        }
    }

    protected String[] getRegionChannels(int regionIdx) {
        SledLog.log(0x00, true, TAG, "region Idx = " + regionIdx);
        configureRegion(regionIdx);

        // create random list of channel index
        sbMemory.setDefault();
        // Builds a random permutation of 0..count-1 by rejection. On a duplicate, i is decremented
        // and then re-incremented, so the same slot is drawn again. The loop only ends once every
        // index is unique, so its running time is unbounded in the worst case.
        for (int i = 0; i < sbMemory.getMaxChannel(); ) {
            int index = (int) uniform(sbMemory.getMaxChannel());
            boolean isDuplicate = false;
            for (int j = 0; j < i; j++) {
                if (sbMemory.getChannelArrayValue(j) == index) {
                    isDuplicate = true;
                    i--;
                    break;
                }
            }
            if (!isDuplicate) {
                sbMemory.setChannelArrayValue(i, index);
            }
            i++;
        }

        // Each computed frequency is stored at its shuffled slot, so the returned array lists the
        // channels in random order rather than by frequency.
        String[] channelList = new String[sbMemory.getMaxChannel()];
        for (int i = 0; i < sbMemory.getMaxChannel(); i++) {
            int frequency;
            // For region 5, the first 10 channels step up from the start frequency and the rest
            // restart at 3661. Example: i = 12 gives 3661 + 2 * 2 = 3665, which over divider 24 is
            // 916.25, returned as "91625".
            if (regionIdx == 5) {
                if (i < 10)
                    frequency = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                else
                    frequency = (3661 + (sbMemory.getChannelSpacing() * (i - 10))) | (sbMemory.getPllDivideRatio() << 16);
            } else if (regionIdx == 32) {
                // For region 32, the first 12 channels follow the start frequency and channels
                // from i = 12 onward continue from 3701.
                if (i < 12)
                    frequency = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                else
                    frequency = (3701 + (sbMemory.getChannelSpacing() * (i - 12))) | (sbMemory.getPllDivideRatio() << 16);
            } else if (regionIdx == 13 || regionIdx == 14) {
                // For regions 13 and 14, the first three channels are fixed values and the fourth
                // onward step up from 9204. Example for region 14 at i = 3: 9204 / 10 = 920.4,
                // returned as "9204". The final else inside the i < 3 branch is never reached.
                if (i < 3) {
                    if (i == 0)
                        frequency = sbMemory.getStartFreq() | (sbMemory.getPllDivideRatio() << 16);
                    else if (i == 1)
                        frequency = 9180 | (sbMemory.getPllDivideRatio() << 16);
                    else if (i == 2)
                        frequency = 9192 | (sbMemory.getPllDivideRatio() << 16);
                    else
                        frequency = sbMemory.getStartFreq() | (sbMemory.getPllDivideRatio() << 16);
                } else {
                    frequency = (9204 + (sbMemory.getChannelSpacing() * (i - 3))) | (sbMemory.getPllDivideRatio() << 16);
                }
            } else {
                frequency = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
            }

            // Frequency packs the divider in the high 16 bits and the base in the low 16 bits; the
            // channel value is low * 6 / high. Example: 9173 | (60 << 16) gives 9173 * 6 / 60 =
            // 917.3, and removing the dot leaves "9173".
            channelList[sbMemory.getChannelArrayValue(i)] = Double.toString(((double) (frequency & 0x0000FFFF) * (double) 6) / (double) (frequency >> 16)).replaceAll("\\.", "");
        }

        return channelList;
    }

    /**
     * Combines the channel list with the on/off flags for the current region, keeping only the
     * channels whose flag is 1. It returns null for an unknown region. If either register query
     * returns null, indexing into it throws.
     */
    protected String[] getEnabledChannels() {
        ArrayList<String> channels = new ArrayList<String>();

        int region = getOemSetting2(0x0b);
        if (configureRegion(region) == -1)
            return null;

        String[] totalChannelList = getRegChannelSetting(66);
        int[] totalChannelOn = getRegIsOnChannel(67);

        for (int i = 0; i < sbMemory.getMaxChannel(); i++) {
            // Both arrays are expected to hold channel-count entries, because they are sized from
            // sbMemory after configureRegion.
            if (totalChannelOn[i] == 1)
                channels.add(totalChannelList[i]);
        }

        return channels.toArray(new String[channels.size()]);
    }

    /**
     * Reads every channel string for the configured region, one register round-trip per channel.
     */
    protected String[] getRegChannelSetting(int op) {
        SledLog.log(3, false, TAG, "indyGetRegChannelSetting");

        if (!isSledAvailable())
            return null;

        setParamValue(0x0000, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(op);
        String[] channelSettingList = getChannelSettings();
        SledLog.log(3, false, TAG, "end indyGetRegEnableChannelSetting");

        return channelSettingList;
    }

    protected int[] getRegIsOnChannel(int op) {
        SledLog.log(3, false, TAG, "indyGetRegIsONChannel");

        if (!isSledAvailable())
            return null;

        setParamValue(0x0000, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(op);

        int[] channelOnList = getChannelOnFlags();
        SledLog.log(3, false, TAG, "end indyGetRegIsONChannel");

        return channelOnList;
    }

    private String[] getChannelSettings() {
        ArrayList<String> channelSettings = new ArrayList<String>();
        for (int i = 0; i < sbMemory.getMaxChannel(); i++)
            channelSettings.add(getRegSettingChannel(66, i));

        return channelSettings.toArray(new String[channelSettings.size()]);
    }

    private int[] getChannelOnFlags() {
        int[] channelOnFlags = new int[sbMemory.getMaxChannel()];

        for (int i = 0; i < sbMemory.getMaxChannel(); i++)
            channelOnFlags[i] = Integer.parseInt(getRegSettingOnChannel(67, i));

        return channelOnFlags;
    }

    /**
     * Selects the channel through register 0x0C01 and then reads 0x0C03. Any op other than 66
     * leaves result at 0 and returns null. The value is taken from getModelName, which the
     * response handler appears to fill.
     */
    protected String getRegSettingChannel(int op, int channelIdx) {
        SledLog.log(3, false, TAG, "indyGetRegSettingChannel");
        if (!isSledAvailable())
            return null;
		
		int result = 0;

        setParamValue(0x0200, 0);

        switch (op) {
            case 66:
                writeRegister(0x0C01, channelIdx);
                result = readRegister(0x0C03);
                break;
        }

        if (result <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return null;
        }

        // A wait of 0 ms is passed here, unlike the 400 ms used by the bulk queries.
        startIndySettingResponseThread(0L);
        SledLog.log(3, false, TAG, "end indyGetRegSettingChannel");

        if (getModelName() == null)
            return null;

        return getModelName();
    }

    /**
     * This is the same as getRegSettingChannel, but it uses op 67 and reads the on flag from
     * register 0x0C02.
     */
    protected String getRegSettingOnChannel(int op, int channelIdx) {
        SledLog.log(3, false, TAG, "indyGetRegSettingOnChannel");
        if (!isSledAvailable())
            return null;
		
		int result = 0;

        setParamValue(0x0200, 0);

        switch (op) {
            case 67:
                writeRegister(0x0C01, channelIdx);
                result = readRegister(0x0C02);
                break;
        }

        if (result <= 0) {
            setParamValue(0x0000, getWriteTimeout());
            return null;
        }

        startIndySettingResponseThread(0L);
        SledLog.log(3, false, TAG, "end indyGetRegSettingOnChannel");

        if (getModelName() == null)
            return null;

        return getModelName();
    }

    /**
     * Loads the channel count, start frequency, step and divider for a region code into sbMemory.
     * It returns -1 for an unknown code and leaves sbMemory unchanged in that case. A region of -1
     * means the region is read back via loadRegionInfo(1) before the switch runs.
     */
    private int configureRegion(int region) {
        if (region == -1) {
            // After this reload the region may still be a code the switch does not list, and then
            // the method returns -1.
            sbMemory.setRegionCode(1);
            region = sbMemory.getRegion();
        }

        switch (region) {
            case 0:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9173);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 1:
            case 31:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 2:
            case 33:
            case 35:
                sbMemory.setChannelCount(50);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 3:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 4:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3701);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 5:
                sbMemory.setChannelCount(35);
                sbMemory.setStartFrequency(3611);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 6:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3693);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 7:
                sbMemory.setChannelCount(16);
                sbMemory.setStartFrequency(7365);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(48);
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
            case 9:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8651);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 10:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 11:
            case 15:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8657);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 12:
                sbMemory.setChannelCount(1);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 13:
                sbMemory.setChannelCount(6);
                sbMemory.setStartFrequency(9168);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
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
            case 17:
                sbMemory.setChannelCount(2);
                sbMemory.setStartFrequency(8677);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 18:
                sbMemory.setChannelCount(11);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 20:
                sbMemory.setChannelCount(25);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 21:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(3673);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 23:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(9156);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(60);
                break;
            case 24:
            case 27:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3689);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 26:
                sbMemory.setChannelCount(22);
                sbMemory.setStartFrequency(3665);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 28:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 29:
            case 36:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 30:
                sbMemory.setChannelCount(12);
                sbMemory.setStartFrequency(3661);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 32:
                sbMemory.setChannelCount(17);
                sbMemory.setStartFrequency(3653);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 34:
                sbMemory.setChannelCount(10);
                sbMemory.setStartFrequency(3681);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            case 37:
                sbMemory.setChannelCount(4);
                sbMemory.setStartFrequency(8663);
                sbMemory.setChannelSpacing(6);
                sbMemory.setPllDivideRatio(60);
                break;
            case 38:
                sbMemory.setChannelCount(3);
                sbMemory.setStartFrequency(9163);
                sbMemory.setChannelSpacing(12);
                sbMemory.setPllDivideRatio(60);
                break;
            case 39:
                sbMemory.setChannelCount(18);
                sbMemory.setStartFrequency(3675);
                sbMemory.setChannelSpacing(2);
                sbMemory.setPllDivideRatio(24);
                break;
            default:
                return -1;
        }

        return 0;
    }

    /**
     * Programs every channel slot for the current global band and marks the slots whose computed
     * channel appears in the stored channel list. Returns 0 on success and -1 when the region
     * cannot be configured, when the flag is 0, or when the last enable write fails. The enabled
     * argument is not read.
     */
    private int buildChannelTable(int flag, boolean enabled) {
        int region, frequency_points, enableord, freq_chan, i, j;
        String channel;

        String []channelList;
        int []hoppingTable;
        double ch;

        region = sbMemory.getGlobalBand();
        if(configureRegion(region) == -1) {
            return -1;
        }

        // A flag of 0 is refused after the region has already been configured.
        if (flag == 0) {
            SledLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }
        // flag 2 walks all 50 channel slots, any other flag only the region's own channel count
        frequency_points = flag == 2 ? 50 : sbMemory.getEnableChannelCount();

        // The enable order value depends on the parameter stored for the region.
        if (getParamValue(region) == 1) {
            enableord = 336003840;
        } else {
            enableord = 336003328;
        }

        channelList = sbMemory.getChannelList();
        SledLog.log(0, true, TAG,"channelList size = " + channelList.length );
        // hoppingTable has one entry per channelList item and holds the slot index where that
        // channel was found.
        hoppingTable = new int[channelList.length];

        int write_count = 0;
        freq_chan = 0;
        for (i = 0; i < frequency_points; i++) {

            // The slot index is selected before the PLL value and enable order are written, so
            // writes to 3075, 3076 and 3074 land on slot i.
            writeRegister(3073, i);

            // low 16 bits hold the PLL multiplier, high 16 bits the divider
            if(region == 0x05) {
                if (i < 10) {
                    freq_chan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                } else {
                    freq_chan = (3661 + (sbMemory.getChannelSpacing() * (i - 10))) | (sbMemory.getPllDivideRatio() << 16);
                }
                writeRegister(3075, freq_chan);
            } else if(region == 0x20) {
                if (i < 12) {
                    freq_chan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                } else {
                    freq_chan = (3701 + (sbMemory.getChannelSpacing() * (i - 12))) | (sbMemory.getPllDivideRatio() << 16);
                }
                writeRegister(3075, freq_chan);
            } else if(region == 0x0D || region == 0x0E ) {
                if(i < 3) {
                    switch (i) {
                        case 0:
                            freq_chan = (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16);
                            break;
                        case 1:
                            freq_chan = (0x23DC) | (sbMemory.getPllDivideRatio() << 16);
                            break;
                        case 2:
                            freq_chan = (0x23E8) | (sbMemory.getPllDivideRatio() << 16);
                            break;
                    }
                }else {
                    freq_chan = (9204 + (sbMemory.getChannelSpacing() * (i-3))) | (sbMemory.getPllDivideRatio() << 16);
                }

                writeRegister(3075, freq_chan);
            } else {

                freq_chan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);

                SledLog.log(0, true, TAG,"plldivmult = " + freq_chan );
                writeRegister(3075 , freq_chan);
            }
            writeRegister(3076, enableord);
            // The enable flag is first cleared for every slot and set to 1 only when its channel
            // appears in channelList.
            write_count = writeRegister(3074, 0);

            //get freq chan value
            for( j =0; j <channelList.length ; j++)  {
                // The channel value is multiplier × 6.0 / divider with its decimal point removed,
                // so it must match the digit form used in channelList; e.g. multiplier 4500 and
                // divider 30 give 900.0 and the string "9000".
                ch = (freq_chan & 0xffff) * 6.0 / (freq_chan >> 16);
                channel = Double.toString(ch).replaceAll("\\.","");
                SledLog.log(0, false,TAG,"channelList["+j+"] = " + channelList[j] +" ,channel = "+ channel +" ,ch = " + ch);
                // Each match enables this slot and records in hoppingTable which slot index
                // carries that list entry; entries that never match keep slot 0.
                if (channelList[j].equals(channel)) {
                    hoppingTable[j] = i ;
                    SledLog.log(0, true,TAG,"set idx = "+ i + ", channel = "+channel + " ,channel arr idx = " + j);
                    write_count = writeRegister(3074, 1);

                    // Skips the entry after a match, so two adjacent channelList entries holding
                    // the same channel string are not both assigned this slot.
                    j++;
                }

            }

        }


        sbMemory.setChannelIndexes(hoppingTable);

        SledLog.log(0, true,TAG,"status = " + write_count);

        // Only the result of the last register 3074 write decides success; an earlier failed write
        // is not reported.
        if (write_count <= 0) {
            SledLog.log(0, true,TAG,"enable channel data write error = " + write_count);
            return -1;
        }

        return 0;
    }

    /**
     * Starts a background thread that builds the channel table and then writes it to OEM storage,
     * and returns 0 at once; the real outcome is sent later as message 22 with 0 on success or -1
     * on failure.
     */
    private int saveHoppingTable() {

        SledLog.log(3,false,TAG,"indy_save_frequency_enable_channel_table");
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The ready flag is held for the whole save and cleared on both the failure path
                // and the success path before message 22 is sent.
                setReady(true);
                sendMessage(0, 21, 0, (Object) null);

                int nFreqChan = 0, nlbtenable_order;


                // Flag 2 walks all 50 slots so that every slot register is reprogrammed.
                int ret = buildChannelTable(2,true);

                if (ret != 0) {
                    SledLog.log(0, true,TAG,"Region setting error nResult = " +ret);
                    setReady(false);
                    sendMessage(0, 22, -1, (Object) null);
                    return;
                }


                int  region = sbMemory.getGlobalBand();
                if (getParamValue(region) == 1) {
                    nlbtenable_order = 336003840;
                } else {
                    nlbtenable_order = 336003328;
                }


                // Address 172 holds the global band; 250 is written before the table and the real
                // band after it, so the band is only restored once every slot is written.
                writeCommand((short) 172, 250);

                // each channel slot takes three words from address 188: enable flag, PLL value, enable order
                for (int i = 0; i < 50 ; i++) {
                    // Slots at or past the region's channel count still get an enable flag of 1,
                    // with their PLL value and enable order left as they were.
                    int out_command =  sbMemory.getEnableChannelCount();

                    if (i < out_command) {
                        // Each slot inside the region first gets flag 1, raised to 3 only when the
                        // hopping table names this slot.
                        writeCommand((short) ((i * 3) + 188), 1);
                        // set enable_channel_table
                        int []mTable = sbMemory.getEnableChannelIDXs();
                        // Only the first hoppingTable entry naming slot i writes the PLL value and
                        // order; the break stops further matches.
                        for( int j =0; j <mTable.length ; j++) {
                            if (i == mTable[j]) {
                                writeCommand((short) ((i * 3) + 188), 3);

                                // This PLL calculation must stay the same as the one in
                                // buildChannelTable, or the stored values will not match the slots
                                // enabled there.
                                if(region == 0x05) {
                                    if (i < 10) {
                                        nFreqChan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                                    } else {
                                        nFreqChan = (3661 + (sbMemory.getChannelSpacing() * (i - 10))) | (sbMemory.getPllDivideRatio() << 16);
                                    }
                                }else if(region == 0x20) {
                                    if( i < 12 ) {
                                        nFreqChan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                                    } else {
                                        nFreqChan = (3701 + (sbMemory.getChannelSpacing() * ( i - 12)) ) | (sbMemory.getPllDivideRatio() << 16);
                                    }
                                } else if(region == 0x0D || region == 0x0E) {
                                    if(i < 3){
                                        switch(i) {
                                            case 0:
                                                nFreqChan = (sbMemory.getStartFreq()) | (sbMemory.getPllDivideRatio() << 16);
                                                break;
                                            case 1:
                                                nFreqChan = (0x23DC) | (sbMemory.getPllDivideRatio() << 16);
                                                break;
                                            case 2:
                                                nFreqChan = (0x23E8) | (sbMemory.getPllDivideRatio() << 16);
                                                break;
                                        }
                                    }else {
                                        nFreqChan = (9204 + (sbMemory.getChannelSpacing() * (i-3))) | (sbMemory.getPllDivideRatio() << 16);
                                    }
                                } else {
                                    nFreqChan = (sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * i)) | (sbMemory.getPllDivideRatio() << 16);
                                }
                                writeCommand((short) ((i * 3) + 189), nFreqChan);
                                writeCommand((short) ((i * 3) + 190), nlbtenable_order);
                                break;
                            }
                        }
                    }else {
                        writeCommand((short) ((i * 3) + 188), 1);
                    }
                }

                // The band is reread from sbMemory here, not taken from the local region value.
                writeCommand((short) 172, sbMemory.getGlobalBand());


                // Reads address 172 back after the save, which refreshes the result that the
                // caller reads.
                getOemSetting2(11);

                setReady(false);

                sendMessage(0, 22, 0, (Object) null);

            }
        };

        thread.setName("enable_channel_table save_hopping");
        thread.start();

        return 0;
    }


    /**
     * Only command 0x41 does any work; any other command leaves nResult at 0, so the method
     * returns -1. Returns -3 for a missing or empty channel list or a region outside 0 to 39.
     */
    protected int setRegionSetting(int cmd, int region, String[] channelList) {

        SledLog.log(3, false,TAG,"indySetRegSetting 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (channelList == null || channelList.length == 0) {
            SledLog.log(3, true, TAG,"no channel table");
            return -3;
        }
        // Regions must be in 0 to 39; the check comes after the channel list check, so an empty
        // list wins when both are wrong.
        if (region > 39 || region < 0 ) {
            SledLog.log(0, true, TAG,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        setParamValue(0, getWriteTimeout());
        int nResult = 0;

        memValues.setDefault();

        memValues.setRFCommand(cmd);

        setParamValue(1024, 0);

        switch (cmd) {
            case 0x41:
                sbMemory.setGlobalBand(region);
                sbMemory.setChannelList(channelList);
                // saveHoppingTable always returns 0 at once, so this path always reports success;
                // a hardware failure only shows in the later message 22.
                nResult = saveHoppingTable();
                if (nResult == 0)
                    nResult++;
                break;

            default:
                nResult = 0;
                break;
        }


        // The second parameter is restored to 1024 here whether or not the save started.
        setParamValue(0, 1024);
        if (nResult > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    protected String getSettingString(int cmd) {

        SledLog.log(3,false,TAG,"indyGetSetting");
        if (!isSledAvailable()) {
            return null;
        }
        String value;
        switch (cmd) {
            case 0x05:
                value = String.format("%d", sbMemory.getRfChannelReport());
                break;
            case 0x11:
                value = String.format("%d", sbMemory.getRssiTracking());
                break;
            case 0x15:
                // This command returns a fixed version string and does not read sbMemory.
                value = String.format("5.90.00.04");
                break;
            case 0x19:
                value = String.format("%d", sbMemory.getTagReport());
                break;
            case 0x26:
                value = String.format("%d", sbMemory.getTarget());
                break;
            case 0x27:
                value = String.format("%d", sbMemory.getSession());
                break;
            case 0x2d:
                // Splits the stored int into four bytes, most significant first, e.g. 0x0A0B0C0D
                // gives 0A 0B 0C 0D.
                byte temp[] = new byte[4];
                for(int i = 0; i<temp.length; i++) {
                    temp[i] =
                            (byte) ((sbMemory.getSerialNumber() >> (24 - (i*8))) & 0xff);
                }

                String tempString = "0";
                // Zero and negative values are both reported as "0", so a value with the top bit
                // set is not shown in hex.
                if(sbMemory.getSerialNumber() > 0) {
                    tempString = ByteUtil2.bytesToHex(temp);
                }

                value = String.format("%s", tempString);
                break;
            case 0x32: // language
                value = String.format("%d", sbMemory.getSessionReport());
                break;
            case 0x33: // hopping
                value = String.format("%d", sbMemory.getHopping());
                break;
            case 0x34: // country
                value = String.format("%d", sbMemory.getRfChannel());
                break;
            case 0x3D:
                value = String.format("%d", sbMemory.isReportEnabled() ? 1 : 0);
                break;
            case 0x3E:
                value = String.format("%d", sbMemory.getPhaseReport());
                break;
            case 0x3F:
                value = String.format("%d", sbMemory.getContinueMode());
                break;
            // Unknown commands give an empty string, while an unavailable sled gives null.
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Reads one OEM address selected by cmd, waits for the reply and returns it parsed as an int,
     * or -1 for an unknown command, a failed read or no reply.
     */
    protected int getOemSetting2(int cmd) {

        SledLog.log(3,false,TAG,"indyGetOemSetting");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());

        setParamValue(2048, 0);
        
        memValues.setDefault();
        
        memValues.setRFCommand(cmd);
        
        int dataLen = -1;
        switch(cmd){
            case 11:
                dataLen = readOemData(( short ) 172);
                break;
            case 24:
                dataLen = readOemData(( short ) 140);
                break;
            case 35:
                dataLen = readOemData(( short ) 164);
                break;
            case 44:
                dataLen = readOemData(( short ) 166);
                break;
            case 68:
                dataLen = readOemData(( short ) 963);
                break;
            case 77:
                dataLen = readOemData(( short ) 55);
                break;
            case 78:
                dataLen = readOemData(( short ) 348);
                break;
            case 79:
                dataLen = readOemData(( short ) 1536);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
       
        // On a failed read the first parameter is reset to the write timeout, and no wait is made.
        if (dataLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }

        SledLog.log(3,false,TAG,"end indyGetOemSetting");
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    protected SelectionCriterias querySelection(int cmd) {


        SledLog.log(3,false,TAG,"indyGetRegSelSetting");

        if (!isSledAvailable()) {
            return null;
        }
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        SelectionCriterias data = null;
        switch(cmd){
            case 30:
                data = buildSelectionCriterias();
                break;
            default:
                data = null;
                break;
        }
        SledLog.log(3,false,TAG,"end indyGetRegSelSetting");

        return data;
    }

    /**
     * Reads one register selected by cmd and returns the reply as an int, or -1; several commands
     * first write 1 to register 2306 before reading the next register.
     */
    protected int getRegSetting2(int cmd) {

        SledLog.log(3,false,TAG,"indyGetRegSetting");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        setParamValue(512, 0);
        
        int dLen = -1;
        switch(cmd){
            case 19:
                dLen = readRegister( 1797 );
                break;
            case 22:
                dLen = readRegister( 0 );
                break;
            case 26:
                writeRegister( 2306, 0x1);
                dLen = readRegister( 2307 );
                break;
            case 28:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2307 );
                break;
            case 31:
                dLen = readRegister( 1798 );
                break;
            case 33:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2307 );
                break;
            case 36:
                // Command 36 reboots the radio instead of reading a register.
                dLen = radioReboot();
                break;
            case 40:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2309 );
                break;
            case 64:
                dLen = readRegister( 513 );
                break;
            case 69:
                dLen = readRegister( 3097 );
                break;
            case 70:
                dLen = readRegister( 3098 );
                break;
            case 71:
                dLen = readRegister( 3099 );
                break;
            case 72:
                dLen = readRegister( 3100 );
                break;
            case 76:
                dLen = readRegister( 2312 );
                break;
            default:
                // Unknown commands give a length of 0 and so return -1.
                dLen = 0;
                break;
        }
       
        if (dLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }

        SledLog.log(3,false,TAG,"end indyGetRegSetting");

        if (getModelName() == null) {
            return -1;
        }

        int value = ByteUtil2.strToInt2(getModelName());
        // After a successful reboot the radio is given 700 ms before the settings are loaded
        // again.
        if(cmd == 36 && value == 0) {
            ByteUtil2.sleepMillis(700L);
            loadSettings();
        }
        return value;

    }

    /**
     * Only updates values held in sbMemory, except command 63, which also applies the SDK mode; it
     * always returns 0, even for unknown commands.
     */
    protected int setSetting2(int cmd, String value) {

        SledLog.log(3,false,TAG,"indySetSetting");
        if (!isSledAvailable()) {
            return -1;
        }
        // A value that cannot be parsed becomes 0.
        int parameter = ByteUtil2.strToIntOrDefault(value, 0);

        switch (cmd) {
            case 5:
                sbMemory.setRfChannelReport(parameter);
                break;
            case 17:
                sbMemory.setRssiTracking(parameter);
                break;
            case 25:
                sbMemory.setTagReport(parameter);
                break;
            case 45:
                // The hex setting is cleared first, so a string that is not 8 characters long
                // leaves it at 0.
                sbMemory.setTidFlag(0);
                // an 8 digit hex string holds the four bytes, most significant first
                if (value.length() == 8) {
                    byte[] bytes = ByteUtil2.hexStringToBytes(value);
                    sbMemory.setSerialNumber(((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8)
                            + (bytes[3] & 0xff));
                }
                break;
            case 63:
                sbMemory.setTidFlag(parameter);
                sbMemory.setContinueMode(parameter);
                break;
            case 38:
                sbMemory.setTarget(parameter);
                break;
            case 39:
                sbMemory.setSession(parameter);
                break;
            case 50:
                sbMemory.setSessionReport(parameter);
                break;
            case 51:
                sbMemory.setHopping(parameter != 0);
                break;
            case 52:
                sbMemory.setRfChannel(parameter);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Like getRegSetting2 but returns the reply string without parsing it, and does not reset the
     * first parameter before the read.
     */
    protected String getRegSettingInternal(int cmd) {

        SledLog.log(3,false,TAG,"indyGetRegSettingInternal");

        if (!isSledAvailable()) {
            return null;
        }

        setParamValue(512, 0);
        
        int dLen = -1;
        switch(cmd){
        case 4:
            dLen = readRegister(2050);
            break;
        case 23:
            dLen = readRegister(2052);
            break;
        case 32:
            dLen = readRegister(2051);
            break;
        case 34:
            dLen = readRegister(2049);
            break;
        case 53:
            dLen = readRegister(2053);
            break;
        case 54:
            dLen = readRegister(2054);
            break;
        case 55:
            dLen = readRegister(2055);
            break;
        case 56:
            dLen = readRegister(2056);
            break;
        case 57:
            dLen = readRegister(2057);
            break;
        case 58:
            dLen = readRegister(2058);
            break;
        case 59:
            dLen = readRegister(2059);
            break;
        case 60:
            dLen = readRegister(2060);
            break;
        default:
            dLen = 0;
            break;

        }

        if (dLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        } else {
            startIndySettingResponseThread(0L);
        }

        SledLog.log(3,false,TAG,"end indyGetRegSetting");
        if (getModelName() == null) {
            return null;
        } else {
            return getModelName();
        }
    }

    /**
     * sendRfidFwBegin, sendRfidFwData, sendRfidPackageFwEnd and sendRfidFwEnd differ only in the mode value set
     * and in how long they wait: 2500, 2500, 20000 and 6000 ms.
     */
    @Override
    protected int sendRfidFwBegin(byte[] args) {
        int retval = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(8192, 0);

        switch (getProtocolVersion()) {
            case 1:
                retval = sendCommandFrame(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            // An unknown protocol version leaves the result at 0, which is handled as a failure.
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(2500L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendRfidFwData(byte args[]) {
        int ret = 0;
        // A 3 ms pause before each write packet.
        ByteUtil2.sleepMillis(3L);

        setParamValue(0, getWriteTimeout());
        setParamValue(16384, 0);

        switch(getProtocolVersion()) {
            case 1:
                ret =  sendCommandFrame(args);
                break;
            case 2:
                ret = sendCommandData(args);
                break;
            default:
                break;
        }

        if(ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(2500L);
        }



        if(getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }

    }

    @Override
    protected int sendRfidPackageFwEnd(byte[] args) {
        int retval = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);
        switch(getProtocolVersion()) {
            case 1:
                retval = sendCommandFrame(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(20000L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendRfidFwEnd(byte[] args) {
        int retval = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);
        switch(getProtocolVersion()) {
            case 1:
                retval = sendCommandFrame(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(6000L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    /**
     * Writes a long to an OEM address and waits for the reply; returns the parsed reply or -1.
     * writeCommand below is the same for an int.
     */
    private int writeLongCommand(short addr, long value) {
        int len = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        len = writeOemDataLong(addr, value);
        if (len <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

    private int writeCommand(short addr, int value) {
        int len = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        len = writeOemData(addr, value);
        if (len <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startIndySettingResponseThread(0L);
        }
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

    /**
     * Stores the value in sbMemory before sending it, so sbMemory keeps the new value even when
     * the write fails. Unknown commands return 0.
     */
    protected int setOemSetting2(int cmd, String parameter) {
        int result = 0;

        SledLog.log(3,false,TAG,"indySetOemSetting");

        if (!isSledAvailable()) {
            return -1;
        }
        memValues.setDefault();

        memValues.setRFCommand(cmd);
        // A parameter that cannot be parsed becomes 0.
        int cmdparam = ByteUtil2.strToIntOrDefault(parameter, 0);
        switch(cmd){
            case 24:
                sbMemory.setLinkProfile(cmdparam);
                SledLog.log(3,false,TAG,"mSettings.setLinkProfile = "+cmdparam);
                result = setLinkProfile();
                break;
            case 43:
                sbMemory.setPowerLimitation(cmdparam);
                SledLog.log(3,false,TAG,"mSettings.setPowerLimitation = "+cmdparam);
                result = setPowerLimitation();
                break;
            case 35:
                sbMemory.setBaudRate(cmdparam);
                SledLog.log(3,false,TAG,"mSettings.setBaudRate = "+cmdparam);
                result = setBaudRate();
                break;

            case 68:
                sbMemory.setLbt(cmdparam);
                SledLog.log(3,false,TAG,"SET LBT = "+cmdparam);
                result = writeCommand((short) 963, cmdparam);
                break;
            case 11:
                sbMemory.setGlobalBand(cmdparam);
                SledLog.log(3,false,TAG,"mSettings.nGlobalBand = "+cmdparam);
                result = saveFrequencyHoppingTable();
                break;
        }
        // After a link profile or power limit change is accepted, command 36 reboots the radio so
        // the change takes effect.
        if((cmd == 24 || cmd == 43)
                && result == 0){
            getRegSetting2(36);
        }
        return result;
    }

    /**
     * Only command 37 writes anything; any other command returns -1.
     */
    protected int setRegSelSetting2(int cmd, SelectionCriterias criterias) {

        SledLog.log(3,false,TAG,"indySetRegSelSetting 1");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        int nResult = 0;
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        setParamValue(1024, 0);
        switch(cmd){
            case 37:
                setCriterias(criterias);
                nResult = writeSelectionCriterias();
                break;
        }
        setParamValue(0, 1024);
        if (nResult > 0)
            return 0;
        else
            return -1;
    }
    private BluetoothEventReceiver sledConnection;
    String lastDeviceAddress;
    private final Object barcodeLock = new Object();

    protected int indySetRegSetting(int setting, String value, String param2, String param3, String param4) {
        SledLog.log(3, false, TAG, "indySetRegSetting");
        int rc;
        int memVal;
        int result;
        if (!isSledAvailable()) return -1;
        setParamValue(0, this.getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(setting);
        // Non-numeric values fall back to 0 here. Several cases below still parse the raw string
        // again as hex.
        int intVal = ByteUtil2.strToIntOrDefault(value, 0);
        // The opening and closing setParamValue calls bracket every register write in this method
        // and must stay paired. Early returns only happen before the opening call.
        setParamValue(1024, 0);
        switch (setting) {
            case 70:
                sbMemory.setDynamicStartQ(intVal);
                memVal = ByteUtil2.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_START_Q val = " + memVal);
                rc = writeRegister(3098, memVal);
                break;
            case 71:
                sbMemory.setDynamicModeSequence(intVal);
                memVal = ByteUtil2.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_MODE_SEQUENCE val = " + memVal);
                rc = writeRegister(3099, memVal);
                break;
            case 72:
                sbMemory.setDynamicMinMaxQPerMode(intVal);
                memVal = ByteUtil2.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + memVal);
                rc = writeRegister(3100, memVal);
                break;
            case 69:
                sbMemory.setDynamicRfMode(intVal);
                memVal = ByteUtil2.strToIntRadix(value, 16);
                SledLog.log(3, false, TAG, "DYNRFMODE = " + memVal);
                rc = writeRegister(3097, memVal);
                break;
            case 62:
                sbMemory.setFrequencyMode(intVal);
                rc = setFrequencyHoppingTable(2, true);
                // A zero result from setFrequencyHoppingTable is turned into 1, so this case
                // reports success when that call returns 0.
                if (rc == 0) {
                    rc++;
                }
                break;
            case 61:
                if (value.equals("1")) {
                    sbMemory.setHopping(true);
                    rc = setFrequencyHoppingTable(2, true);
                } else if (value.equals("0")) {
                    sbMemory.setHopping(false);
                    rc = setFrequencyHoppingTable(2, false);
                } else {
                    rc = 0;
                }
                // A value other than "1" or "0" writes nothing, yet rc is still bumped to 1 and
                // the method returns 0.
                if (rc == 0) {
                    rc++;
                }
                break;
            case 19:
                sbMemory.setBorderDataTimeout(intVal);
                rc = setInventoryRoundCount();
                break;
            case 31:
                sbMemory.setRfMode(intVal);
                rc = writeRegister(1798, intVal);
                break;
            case 40:
                sbMemory.setSession(intVal);
                rc = configureSession();
                break;
            case 64:
                sbMemory.setConfigValue(intVal);
                rc = getInventoryCommand(intVal);
                break;
            case 27:
                makeSelectCondition(intVal, param2, ByteUtil2.strToInt2(param3), ByteUtil2.strToInt2(param4));
                rc = setRinInvCfg();
                break;
            case 33:
                sbMemory.setStartQValue(intVal);
                sbMemory.setMinQValue(ByteUtil2.strToIntOrDefault(param2, 0));
                sbMemory.setMaxQValue(ByteUtil2.strToIntOrDefault(param3, 0));
                rc = setQValue(value, param2, param3);
                break;
            case 80:
                rc = programChannelTable();
                break;
            case 76:
                // RSSI given in dB, converted to a negative value in tenths
                result = (~(Integer.parseInt(value) * 10)) + 1;
                SledLog.log(3, true, TAG, "rssi = " + result);
                byte[] conv = ByteUtil2.intToBytes4(result);
                ByteUtil2.checkBytes(conv, conv.length);
                result = ByteUtil2.strToIntRadix(ByteUtil2.bytesToHex(conv), 16);
                SledLog.log(3, true, TAG, "threshold = " + result);
                rc = writeRegister(2311, 18);
                SledLog.log(3, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + rc);
                rc = writeRegister(2312, result);
                SledLog.log(3, true, TAG, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + rc);
                break;
            case 73:
                // Both strings lose their first two characters before hex parsing, so a prefix
                // such as "0x" is expected. Strings shorter than two characters throw.
                result = Integer.parseInt(value.substring(2, value.length()), 16);
                long val = Long.parseLong(param2.substring(2, param2.length()), 16);
                SledLog.log(3, false, TAG, "mac = " + result + " ,write = " + val);
                rc = writeRegisterLong(result, val);
                break;
            default:
                rc = 0;
                break;
        }
        setParamValue(0, 1024);
        // Only a positive rc counts as success. Unknown settings leave rc at 0 and so return -1.
        if (rc > 0) {
            return 0;
        }
        return -1;
    }

    protected int programChannelTable() {
        // Hopping is switched off through setting 61 before the channel registers are rewritten.
        indySetRegSetting(61, Integer.toString(0), null, null, "0");
        int hoppType = sbMemory.getRegion();
        int freq;
        if (hoppType == 1) {
            freq = 336003840;
        } else {
            freq = 336003328;
        }
        int index = sbMemory.getDefaultChannel();
        // channel configuration depends on the region's frequency plan
        if (hoppType == 5) {
            if (index < 10) {
                // Addition binds tighter than |, so the shifted high field is OR-ed onto the whole
                // sum. For example, base 100, step 2 and index 3 give 106 in the low bits.
                writeRegister(269, sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * index) | (sbMemory.getPllDivideRatio() << 16));
            } else {
                // From index 10 on, channels restart from a fixed base of 3661. Index 12 with step
                // 2 gives 3665.
                writeRegister(269, (3661 + (sbMemory.getChannelSpacing() * (index - 10))) | (sbMemory.getPllDivideRatio() << 16));
            }
            writeRegister(270, freq);
        } else if (hoppType == 32) {
            if (index < 12) {
                writeRegister(269, sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * index) | (sbMemory.getPllDivideRatio() << 16));
            } else {
                writeRegister(269, (3701 + (sbMemory.getChannelSpacing() * (index - 12))) | (sbMemory.getPllDivideRatio() << 16));
            }
            writeRegister(270, freq);
        } else if (hoppType == 13 || hoppType == 14) {
            if (index == 0) {
                // Only index 0 uses the stored base frequency. Indexes 1 and 2 multiply the step
                // by the full index, while index 3 and up count from 9204 using index minus 3.
                writeRegister(269, sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * index) | (sbMemory.getPllDivideRatio() << 16));
            } else if (index == 1) {
                writeRegister(269, (9180 + (sbMemory.getChannelSpacing() * index)) | (sbMemory.getPllDivideRatio() << 16));
            } else if (index == 2) {
                writeRegister(269, (9192 + (sbMemory.getChannelSpacing() * index)) | (sbMemory.getPllDivideRatio() << 16));
            } else {
                writeRegister(269, (9204 + (sbMemory.getChannelSpacing() * (index - 3))) | (sbMemory.getPllDivideRatio() << 16));
            }
            writeRegister(270, freq);
        } else {
            writeRegister(269, sbMemory.getStartFreq() + (sbMemory.getChannelSpacing() * index) | (sbMemory.getPllDivideRatio() << 16));
            writeRegister(270, freq);
        }
        // The channel list and the first enabled channel are written only after the frequency
        // registers are set. Hopping mode is turned on last.
        writeRegister(276, sbMemory.getLastChannelOffset());
        writeRegister(275, nextEnabledChannel());
        writeRegister(256, 12);
        writeRegister(257, 0);
        setHoppingMode(true);

        setParamValue(0x200000, 0);
        return 0;
    }

    /**
     * Reverses programChannelTable: hopping goes off first, then the frequency registers are
     * zeroed and the parameter bit set there is cleared.
     */
    protected int clearChannelTable() {
        setHoppingMode(false);
        writeRegister(269, 0);
        writeRegister(270, 0);
        setParamValue(0, 0x200000);
        return 0;
    }

    /**
     * Returns the lowest channel index whose bit is set in the mask, counting only below the
     * channel count. If no such bit is set, the loop never ends. A count of zero keeps the index
     * at 0.
     */
    private int nextEnabledChannel() {
        int index = -1;
        int mask;
        do {
            ++index;
            if (index >= sbMemory.getMaxChannel()) {
                index = 0;
            }

            // The mask is re-read on every pass, so a mask that changes during the loop is
            // honoured.
            mask = sbMemory.getAntennaMask();
        } while (((1 << index) & mask) == 0);

        return index;
    }

    private void setHoppingMode(boolean hopping) {
        writeRegister(0xF000, hopping ? 23 : 24);
    }

    /**
     * Mode 1 applies fixed Q values of 0 and session setting 1. Any other mode reapplies the Q
     * start, min, max and session held in sbMemory. The method returns 0 even if those writes
     * fail.
     */
    protected int indySetSimpleInventory(int mode) {
        SledLog.log(3, false, TAG, "indySetSimpleInventory");
        if (!isSledAvailable()) return -1;
        switch (mode) {
            case 1:
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                setQValue("0", "0", "0");
                setParamValue(0, 1024);
                indySetRegSetting(40, Integer.toString(1), null, null, "0");

                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                configureSessionDefault();
                setParamValue(0, 1024);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                setQValue(Integer.toString(sbMemory.getStartQValue()), Integer.toString(sbMemory.getMinQValue()), Integer.toString(sbMemory.getMaxQValue()));
                setParamValue(0, 1024);
                setParamValue(0, getWriteTimeout());
                setParamValue(1024, 0);
                configureSession();
                setParamValue(0, 1024);
                break;
        }
        return 0;
    }

    @Override
    protected int sendSledFwBegin(byte[] data) {
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10240, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = sendResponseFrame(data);
                break;
        }
        // On a send failure, the parameter is restored to the write timeout before returning -1.
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // Blocks for up to this timeout plus 100 ms while the response thread runs. The reply
            // is then read back through getModelName and parsed as an integer.
            startSDResponseThread(2500L);
            if (getModelName() == null) return -1;

            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendSledFwData(byte[] data) {
        // A 3 ms pause before each block spaces out consecutive firmware packets.
        ByteUtil2.sleepMillis(3L);
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10250, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = sendResponseFrame(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            startSDResponseThread(2500L);
            if (getModelName() == null) return -1;

            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendSdFwEnd(byte[] data) {
        SledLog.log(3, false, TAG, "sledFWUpdateEndCmdProcess");
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10260, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = sendResponseFrame(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The end-of-update step waits far longer, 20 seconds, than the block steps.
            startSDResponseThread(20000L);
            if (getModelName() == null) return -1;

            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int sendSledFwEnd(byte[] data) {
        SledLog.log(3, false, TAG, "sledFWUpdateEndCmdProcess");
        setParamValue(0, getWriteTimeout());
        setParamValue(0x10260, 0);
        int rc = 0;
        switch (getProtocolVersion()) {
            case 1:
                rc = sendPacket(data);
                break;
            case 2:
                rc = sendResponseFrame(data);
                break;
        }
        if (rc <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The short end variant waits 4 seconds instead of 20.
            startSDResponseThread(4000L);
            if (getModelName() == null) return -1;

            return ByteUtil2.strToInt2(getModelName());
        }
    }

    protected String processSbCmdText(byte opcode) {
        SledLog.log(3, false, TAG, "processSBCmdString");
        if (!isSledAvailable()) return Integer.toString(-1);

        memValues.setDefault();
        memValues.setRFCommand(opcode);
        // Only opcode -93 is accepted. Any other opcode returns "-1" without sending anything.
        switch (opcode) {
            case -93:
                setParamValue(0x10430, 0);
                break;
            default:
                return Integer.toString(-1);
        }
        if (sendOpcode(opcode) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmdString");
        // A missing reply is reported as the string "-1", the same as a send failure.
        if (getModelName() == null) return Integer.toString(-1);

        return getModelName();
    }

    protected int processSbCmd(byte opcode) {
        SledLog.log(3, false, TAG, "processSBCmd");
        if (!isSledAvailable()) return -1;

        memValues.setDefault();
        memValues.setRFCommand(opcode);
        switch (opcode) {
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
                setParamValue(0x10440, 0);
                break;
            case -43:
            case -45:
                setParamValue(0x10430, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendOpcode(opcode) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmd");
        if (getModelName() == null) return -1;

        return ByteUtil2.strToInt2(getModelName());
    }

    protected int processSbCmdData(byte opcode, byte[] data) {
        SledLog.log(3, false, TAG, "processSBCmd b");
        if (!isSledAvailable()) return -1;

        memValues.setDefault();
        memValues.setRFCommand(opcode);
        switch (opcode) {
            case -128:
            case -55:
            case -9:
            case -64:
            case -63:
            case -58:
                setParamValue(0x10440, 0);
                break;
            case -57:
                setParamValue(0x10430, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendOpcodeWithData(opcode, data) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSBCmd b");
        if (getModelName() == null) return -1;

        return ByteUtil2.strToInt2(getModelName());
    }

    protected String processSdCmdText(byte cmd) {
        SledLog.log(3, false, TAG, "processSDCmdString 1");
        if (!isSledAvailable()) return Integer.toString(-1);

        memValues.setDefault();
        memValues.setRFCommand(cmd);
        switch (cmd) {
            case -71:
                setParamValue(0x10510, 0);
                break;
            case -69:
                setParamValue(0x10530, 0);
                break;
            case -67:
                setParamValue(0x10550, 0);
                break;
            case -65:
                setParamValue(0x10570, 0);
                break;
            case 0:
                setParamValue(0x10050, 0);
                break;
            case 6:
                setParamValue(0x10370, 0);
                break;
            case 9:
                setParamValue(0x10220, 0);
                break;
            case 16:
                setParamValue(0x10140, 0);
                break;
            case 23:
                setParamValue(0x10360, 0);
                break;
            case 24:
                setParamValue(0x10400, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }
        if (sendCommand(cmd) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmdString 1");
        // Unlike the other variants, this returns getModelName as is, which may be null when no
        // reply arrived.
        return getModelName();
    }

    protected int processSdCmdOne(byte opcodeIn) {
        SledLog.log(3, false, TAG, "processSDCmd 1");
        if (!isSledAvailable()) return -1;

        memValues.setDefault();
        memValues.setRFCommand(opcodeIn);
        long timeout = 0L;
        switch (opcodeIn) {
            case -128:
                setParamValue(0x10100, 0);
                byte[] params = getCurrentTime();
                // This opcode goes out with four parameter bytes appended. A send failure here
                // returns without resetting the parameter to the write timeout.
                if (sendPacket(new byte[]{opcodeIn, params[0], params[1], params[2], params[3]}) <= 0) {
                    return -1;
                }
                startSDResponseThread(0L);
                if (getModelName() == null) return -1;

                return ByteUtil2.strToInt2(getModelName());
            case -124:
                setParamValue(0x10110, 0);
                // This command waits 10 seconds for its response. Other opcodes pass 0 to the
                // response thread.
                timeout = 10000L;
                break;
            case -111:
                setParamValue(0x10200, 0);
                break;
            case -96:
                setParamValue(0x10390, 0);
                break;
            case -77:
                // Fire-and-forget: a message is posted and the command sent, and 0 is returned
                // without waiting for or checking a reply.
                sendMessage(4, 89, 0, (Object) null);
                setParamValue(0x10450, 0);
                sendCommand((byte) -77);
                return 0;
            case -75:
                setParamValue(0x10470, 0);
                break;
            case -73:
                setParamValue(0x10490, 0);
                break;
            case 25:
                setParamValue(0x10580, 0);
                break;
            case 31:
                setParamValue(0x10720, 0);
                break;
            case 1:
                setParamValue(0x10060, 0);
                break;
            case 2:
                setParamValue(0x10070, 0);
                break;
            case 7:
                setParamValue(0x10090, 0);
                break;
            case 8:
                setParamValue(0x10030, 0);
                break;
            case 28:
                setParamValue(0x10420, 0);
                break;
            case 29:
                setParamValue(0, getWriteTimeout());
                // Sent without waiting for a response, so success only means the write went
                // through.
                if (sendCommand(opcodeIn) <= 0) {
                    return -1;
                }
                return 0;
            case 112:
                setParamValue(0x10010, 0);
                break;
            case 113:
                setParamValue(0x10020, 0);
                break;
            case -31:
                setParamValue(0x10270, 0);
                break;
            case -30:
                setParamValue(0x10280, 0);
                break;
            case -29:
                setParamValue(0x10290, 0);
                break;
            case -28:
                setParamValue(0x10300, 0);
                break;
            case -27:
                setParamValue(0x10310, 0);
                break;
            case 17:
                setParamValue(0x10180, 0);
                break;
            case 18:
                setParamValue(0x10190, 0);
                break;
            case 19:
                setParamValue(0x10170, 0);
                break;
            case 20:
                setParamValue(0x10210, 0);
                break;
            case 21:
                setParamValue(0x10340, 0);
                break;
            case 22:
                setParamValue(0x10350, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        if (sendCommand(opcodeIn) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(timeout);

        SledLog.log(3, false, TAG, "end processSDCmd 1");
        if (getModelName() == null) return -1;

        int rc = ByteUtil2.strToInt2(getModelName());
        // After a successful opcode 112, settings are reloaded following a 200 ms pause.
        if (opcodeIn == 112) {
            if (rc == 0) {
                ByteUtil2.sleepMillis(200L);
                loadSettings();
            }
        }
        return rc;
    }

    protected int processSdCmdTwo(byte opcode, byte code) {
        SledLog.log(3, false, TAG, "processSDCmd 2");
        if (!isSledAvailable()) return -1;

        memValues.setDefault();
        memValues.setRFCommand(opcode);
        switch (opcode) {
            case -123:
                setParamValue(0x10120, 0);
                break;
            case -122:
                setParamValue(0x10130, 0);
                break;
            case -119:
                setParamValue(0x10160, 0);
                break;
            case -117:
                setParamValue(0x10710, 0);
                break;
            case -112:
                setParamValue(0x10150, 0);
                break;
            case -106:
                setParamValue(0x10410, 0);
                break;
            case -76:
                setParamValue(0x10460, 0);
                break;
            case -74:
                setParamValue(0x10480, 0);
                break;
            case -109:
                setParamValue(0x10320, 0);
                break;
            case -108:
                setParamValue(0x10330, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        // The packet is always exactly two bytes: the opcode followed by the code.
        byte[] cmdData = new byte[2];
        cmdData[0] = opcode;
        cmdData[1] = code;
        if (sendPacket(cmdData) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmd 2");
        if (getModelName() == null) return -1;

        return ByteUtil2.strToInt2(getModelName());
    }

    protected int processSdCmdThree(byte opcode, byte[] data) {
        SledLog.log(3, false, TAG, "processSDCmd 3");
        if (!isSledAvailable()) return -1;

        memValues.setDefault();
        memValues.setRFCommand(opcode);

        switch (opcode) {
            case -125:
                setParamValue(0x10380, 0);
                break;
            case -72:
                setParamValue(0x10500, 0);
                break;
            case -70:
                setParamValue(0x10520, 0);
                break;
            case -68:
                setParamValue(0x10540, 0);
                break;
            case -66:
                setParamValue(0x10560, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }

        byte[] cmdData;
        // A null data array sends the opcode alone. Otherwise the payload follows the opcode byte.
        if (data != null) {
            cmdData = new byte[(data.length + 1)];
            cmdData[0] = opcode;
            for (int i = 0; i < data.length; i++) {
                cmdData[i + 1] = data[i];
            }
        } else {
            cmdData = new byte[1];
            cmdData[0] = opcode;
        }
        if (sendPacket(cmdData) <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startSDResponseThread(0L);

        SledLog.log(3, false, TAG, "end processSDCmd 3");
        if (getModelName() == null) return -1;

        return ByteUtil2.strToInt2(getModelName());
    }

    private synchronized void startIndySettingResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startIndySettingResponseThread");
        stopIndySettingResponseThread();
        // With a write timeout of 0 no thread is started, so callers read back whatever reply was
        // stored earlier.
        if (this.getWriteTimeout() != 0) {
            indySettingResponseThread = new SettingResponseThread(this, timeout);
            indySettingResponseThread.setName("IndySettingResponseThread");
            indySettingResponseThread.start();
            try {
                if (indySettingResponseThread.isAlive()) {
                    // The caller is blocked until the thread ends or its timeout plus 100 ms
                    // passes. Interruption is only printed, not rethrown.
                    indySettingResponseThread.join(indySettingResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    private synchronized void stopIndySettingResponseThread() {
        SledLog.log(3, false, TAG, "stopIndySettingResponseThread");
        if (indySettingResponseThread != null) {
            indySettingResponseThread.cancel();
            indySettingResponseThread = null;
        }
    }

    private synchronized void startSDResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startSDResponseThread");
        // Any previous response thread is stopped first, so only one SD response thread is live at
        // a time.
        stopSDResponseThread();
        if (this.getWriteTimeout() != 0) {
            transport = new SDResponseThread(this, timeout);
            transport.setName("SDResponseThread");
            transport.start();

            try {
                if (transport.isAlive()) {
                    transport.join(transport.getTimeout() + 100L);
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    private synchronized void stopSDResponseThread() {
        SledLog.log(3, false, TAG, "stopSDResponseThread");
        if (transport != null) {
            // A stop is requested and the reference dropped without joining, so the old thread may
            // still be finishing.
            transport.requestStop();
            transport = null;
        }
    }

    private synchronized void startINVResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startINVResponseThread");
        stopINVResponseThread();
        if (this.getWriteTimeout() != 0) {
            inventoryStopResponseThread = new InventoryStopResponseThread(this, timeout);
            inventoryStopResponseThread.setName("InventoryStopResponseThread");
            inventoryStopResponseThread.start();
            try {
                if (inventoryStopResponseThread.isAlive()) {
                    inventoryStopResponseThread.join(inventoryStopResponseThread.getTimeoutMillis() + 100L);
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

    private synchronized void stopINVResponseThread() {
        SledLog.log(3, false, TAG, "stopINVResponseThread");
        if (inventoryStopResponseThread != null) {
            inventoryStopResponseThread.cancel();
            inventoryStopResponseThread = null;
        }
    }

    private AccessCmdResponseThreadE710 accessCmdE710Thread;

    private synchronized void startAccessCmdResponseThreadE710(long timeout) {
        // The connected flag is set even when the method returns early below without starting a
        // thread.
        setAccessCmdRunning(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThreadE710");
        if (accessCmdE710Thread != null) {
            accessCmdE710Thread.cancel();
            if (accessCmdE710Thread.isAlive()) {
                try {
                    // The old thread is cancelled and waited for before the field is cleared, so
                    // two access threads never run together.
                    accessCmdE710Thread.join(accessCmdE710Thread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdE710Thread = null;
        }
        // No thread starts without a write timeout or when not ready. Unlike the SD variant, this
        // start does not block for a reply.
        if (this.getWriteTimeout() == 0 || !isAccessCmdRunning()) return;

        accessCmdE710Thread = new AccessCmdResponseThreadE710(this, timeout);
        accessCmdE710Thread.setName("AccessCmdResponseThreadE710");
        accessCmdE710Thread.start();
    }

    private synchronized void stopAccessCmdResponseThreadE710() {
        // The connected flag is cleared before the running thread is cancelled and joined.
        setAccessCmdRunning(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThreadE710");
        if (accessCmdE710Thread != null) {
            accessCmdE710Thread.cancel();
            if (accessCmdE710Thread.isAlive()) {
                try {
                    accessCmdE710Thread.join(accessCmdE710Thread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdE710Thread = null;
        }
    }

    private synchronized void startAccessCmdResponseThread(long timeout) {
        setAccessCmdRunning(true);
        SledLog.log(3, false, TAG, "startAccessCmdResponseThread");
        if (accessCmdResponseThread != null) {
            accessCmdResponseThread.cancel();
            if (accessCmdResponseThread.isAlive()) {
                try {
                    accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            accessCmdResponseThread = null;
        }
        if (this.getWriteTimeout() == 0 || !isAccessCmdRunning()) return;

        accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
        accessCmdResponseThread.setName("AccessCmdResponseThread");
        accessCmdResponseThread.start();
    }

    /**
     * Clears the connected flag before stopping the worker, so callers never see a connected state
     * while the response thread shuts down.
     */
    private synchronized void stopAccessCmdResponseThread() {
        this.setAccessCmdRunning(false);
        SledLog.log(3, false, TAG, "stopAccessCmdResponseThread");
        if (this.accessCmdResponseThread != null) {
            this.accessCmdResponseThread.cancel();
            // The wait is bounded to the thread's own timeout plus 100 ms, so a stuck worker
            // cannot block this synchronized method forever.
            if (this.accessCmdResponseThread.isAlive()) {
                try {
                    this.accessCmdResponseThread.join(this.accessCmdResponseThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Clearing the reference lets a later start create a fresh thread instead of reusing a
            // cancelled one.
            this.accessCmdResponseThread = null;
        }

    }

    /**
     * At most one timeout thread exists at a time, because any earlier one is stopped and joined
     * first.
     */
    private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {
        SledLog.log(3, false, TAG, "startAccessCmdTimeoutResponseThread");
        this.stopAccessCmdTimeoutResponseThread();
        // No timeout thread is started when the write timeout is 0 or the link is not ready. The
        // old thread is still stopped in that case.
        if (this.getWriteTimeout() != 0 && this.isAccessCmdRunning()) {
            this.accessCmdTimeoutThread = new AccessCmdTimeoutThread(this, timeout);
            this.accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
            this.accessCmdTimeoutThread.start();
        }

    }

    /**
     * Same bounded stop pattern as stopAccessCmdResponseThread, but it does not touch the
     * connected flag.
     */
    private synchronized void stopAccessCmdTimeoutResponseThread() {
        SledLog.log(3, false, TAG, "stopAccessCmdTimeoutResponseThread");
        if (this.accessCmdTimeoutThread != null) {
            this.accessCmdTimeoutThread.cancel();
            if (this.accessCmdTimeoutThread.isAlive()) {
                try {
                    // Waits at most the thread's timeout plus 100 ms. For example, a 200 ms
                    // timeout waits up to 300 ms.
                    this.accessCmdTimeoutThread.join(this.accessCmdTimeoutThread.getTimeout() + 100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            this.accessCmdTimeoutThread = null;
        }

    }

    /**
     * Unlike sendMessage, a null obj drops the message entirely rather than sending it with no
     * payload.
     */
    protected void sendHandlerMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (this.handler != null && obj != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    @Override
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        try {
            // obj must be null or a String, because any other type fails this cast. An empty
            // string is sent as a null payload, so receivers only need to check for null.
            if (obj != null && ((String) obj).isEmpty()) {
                obj = null;
            }

            // With no handler the message is silently dropped. The catch below only covers a
            // handler that becomes null between the check and the send.
            if (this.handler != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    @Override
    protected void postMessage(int what, int arg1, int arg2, Object obj) {
        try {
            if (this.handler != null) {
                this.handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    /**
     * Same payload rule as sendMessage: obj must be null or a String, and an empty string becomes
     * null. The message is queued delayMillis later on the handler's looper.
     */
    protected void sendHandlerMessageDelayed(int what, int arg1, int arg2, Object obj, long delayMillis) {
        SledLog.log(3, false, TAG, "sendMessage");

        try {
            if (obj != null && ((String) obj).isEmpty()) {
                obj = null;
            }

            if (this.handler != null) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "mHandler is null");
        }

    }

    /**
     * Replaces any running barcode response thread. A new one is started only when
     * getBarcodeState() is exactly 3; otherwise the old thread is just cancelled.
     */
    private synchronized void startBCResponseThread(long timeout) {
        SledLog.log(3, true, TAG, "startBCResponseThread");
        this.stopBCResponseThread();
        if (this.getBarcodeState() == 3) {
            this.responseThread = new BarcodeResponseThread(this, timeout);
            this.responseThread.setName("BarcodeResponseThread");
            this.responseThread.start();
        }

    }

    /**
     * Only cancels the thread and does not join it, so the old thread may still finish its current
     * step after the reference is cleared.
     */
    private synchronized void stopBCResponseThread() {
        SledLog.log(3, true, TAG, "stopBCResponseThread");
        if (this.responseThread != null) {
            this.responseThread.cancel();
        }

        this.responseThread = null;
    }

    /**
     * On the first call this only creates and initializes the controller and returns true; no
     * status is requested. Later calls set state 3, ask for status and arm a 200 ms response
     * thread, then return false. The answer arrives asynchronously.
     */
    protected boolean checkBCBarcodeStatus() {
        if (this.callbacks == null) {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus");
            this.callbacks = new BarcodeController(this.context, this);
            this.callbacks.registerReceiver();
            this.callbacks.setResumeListener((BCResumeListener) null);
            this.barcodeReady = false;
            return true;
        } else {
            SledLog.log(3, true, TAG, "checkBCBarcodeStatus #1 = " + this.getBarcodeState());
            // Holding barcodeLock keeps the state change, the status request and the thread start
            // together as one step against other users of the same lock.
            synchronized (this.barcodeLock) {
                this.setBarcodeState(3);
                this.callbacks.sendBarcodeGetStatus();
                this.startBCResponseThread(200L);
                return false;
            }
        }
    }

    /**
     * Lazily creates the barcode controller. It returns true only when it had to create one, and
     * false when a controller already existed.
     */
    protected boolean checkBCBarcodeAlive() {
        if (this.callbacks == null) {
            SledLog.log(3, true, TAG, "checkBCBarcodeAlive");
            this.callbacks = new BarcodeController(this.context, this);
            this.callbacks.registerReceiver();
            this.callbacks.setResumeListener((BCResumeListener) null);
            this.barcodeReady = false;
            return true;
        } else {
            SledLog.log(3, true, TAG, "checkBCBarcodeAlive #1");
            // Entering and leaving barcodeLock makes this call wait for any holder of the lock,
            // such as a status check in progress.
            synchronized (this.barcodeLock) {
                return false;
            }
        }
    }

    /**
     * This does not create the controller, so before any check or other barcode call it returns
     * false and the trigger press is not forwarded.
     */
    protected boolean barcodePressed() {
        SledLog.log(3, false, TAG, "barcodePressed");
        if (this.callbacks != null) {
            this.callbacks.triggerPress();
            return true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return false;
        }
    }

    protected boolean barcodeReleased(boolean Callback) {
        SledLog.log(3, false, TAG, "barcodeReleased");
        // Ensures a controller exists before forwarding. The barcode accessors below follow the
        // same pattern.
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            this.callbacks.triggerRelease(Callback);
            return true;
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return false;
        }
    }

    protected int barcodeGetParamInt(int param, String extra) {
        SledLog.log(3, false, TAG, "barcodeGetParamInt");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeIntParam(param, extra);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            // -35 is the error value returned when no controller is available. The string getters
            // return it as the text "-35", so callers must check for that text.
            return -35;
        }
    }

    protected int barcodeSetParamStr(int param, String extra, String value) {
        SledLog.log(3, false, TAG, "barcodeSetParamStr");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setBarcodeParamStr(param, extra, value);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    protected String barcodeGetParamStr(int param, String extra) {
        SledLog.log(3, false, TAG, "barcodeGetParamStr");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeParamStr(param, extra);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return Integer.toString(-35);
        }
    }

    protected int barcodeSetParameter(int param, String value) {
        SledLog.log(3, false, TAG, "barcodeSetParameter");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setBarcodeParameter(param, value);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    protected String barcodeGetParameter(int param) {
        SledLog.log(3, false, TAG, "barcodeGetParameter");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeParameter(param);
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return Integer.toString(-35);
        }
    }

    protected int barcodeGetSupportedDevicesInfo() {
        SledLog.log(3, false, TAG, "barcodeGetSupportedDevicesInfo");
        this.checkBCBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.hasCameraModule();
        } else {
            SledLog.log(2, true, TAG, "Barcode is not active state");
            return -35;
        }
    }

    // Checks that a response command byte belongs to the pending request state.
    private boolean isValidCommand(int state, byte ccmd) {
        boolean result = true;
        byte Command = (byte)(ccmd & 255);
        // Each request state accepts exactly one response command byte. A mismatch returns false
        // and is logged with the state's readable name.
        switch (state) {
            case 65552:
                if (Command != 112) {
                    result = false;
                }
                break;
            case 65568:
                if (Command != 113) {
                    result = false;
                }
                break;
            case 65584:
                if (Command != 8) {
                    result = false;
                }
                break;
            case 65616:
                if (Command != 0) {
                    result = false;
                }
                break;
            case 65632:
                if (Command != 1) {
                    result = false;
                }
                break;
            case 65648:
                if (Command != 2) {
                    result = false;
                }
                break;
            case 65664:
                if (Command != 3) {
                    result = false;
                }
                break;
            case 65680:
                if (Command != 7) {
                    result = false;
                }
                break;
            case 65792:
                if (Command != -128) {
                    result = false;
                }
                break;
            case 65808:
                if (Command != -124) {
                    result = false;
                }
                break;
            case 65824:
                if (Command != -123) {
                    result = false;
                }
                break;
            case 65840:
                if (Command != -122) {
                    result = false;
                }
                break;
            case 65856:
                if (Command != 16) {
                    result = false;
                }
                break;
            case 65872:
                if (Command != -112) {
                    result = false;
                }
                break;
            case 65888:
                if (ccmd != -119) {
                    result = false;
                }
                break;
            case 65904:
                if (ccmd != 19) {
                    result = false;
                }
                break;
            case 65920:
                if (Command != 17) {
                    result = false;
                }
                break;
            case 65936:
                if (Command != 18) {
                    result = false;
                }
                break;
            case 66048:
                if (Command != -111) {
                    result = false;
                }
                break;
            case 66064:
                if (Command != 20) {
                    result = false;
                }
                break;
            case 66080:
                if (Command != 9) {
                    result = false;
                }
                break;
            case 66112:
                if (Command != -15) {
                    result = false;
                }
                break;
            case 66128:
                if (Command != -14) {
                    result = false;
                }
                break;
            case 66144:
                if (Command != -13) {
                    result = false;
                }
                break;
            case 66160:
                if (Command != -31) {
                    result = false;
                }
                break;
            case 66176:
                if (Command != -30) {
                    result = false;
                }
                break;
            case 66192:
                if (Command != -29) {
                    result = false;
                }
                break;
            case 66304:
                if (Command != -28) {
                    result = false;
                }
                break;
            case 66320:
                if (Command != -27) {
                    result = false;
                }
                break;
            case 66336:
                if (Command != -109) {
                    result = false;
                }
                break;
            case 66352:
                if (Command != -108) {
                    result = false;
                }
                break;
            case 66368:
                if (Command != 21) {
                    result = false;
                }
                break;
            case 66384:
                if (Command != 22) {
                    result = false;
                }
                break;
            case 66400:
                if (Command != 23) {
                    result = false;
                }
                break;
            case 66416:
                if (Command != 6) {
                    result = false;
                }
                break;
            case 66432:
                if (Command != -125) {
                    result = false;
                }
                break;
            case 66448:
                if (Command != -96) {
                    result = false;
                }
                break;
            case 66560:
                if (Command != 24) {
                    result = false;
                }
                break;
            case 66576:
                if (ccmd != -106) {
                    result = false;
                }
                break;
            case 66592:
                if (ccmd != 28) {
                    result = false;
                }
                break;
            // These states accept any response byte, so they never fail validation.
            case 66608:
            case 66624:
            case 2097152:
                break;
            case 66640:
                if (Command != -77) {
                    result = false;
                }
                break;
            case 66656:
                if (Command != -76) {
                    result = false;
                }
                break;
            case 66672:
                if (Command != -75) {
                    result = false;
                }
                break;
            case 66688:
                if (Command != -74) {
                    result = false;
                }
                break;
            case 66704:
                if (Command != -73) {
                    result = false;
                }
                break;
            case 66816:
                if (Command != -72) {
                    result = false;
                }
                break;
            case 66832:
                if (Command != -71) {
                    result = false;
                }
                break;
            case 66848:
                if (Command != -70) {
                    result = false;
                }
                break;
            case 66864:
                if (Command != -69) {
                    result = false;
                }
                break;
            case 66880:
                if (Command != -68) {
                    result = false;
                }
                break;
            case 66896:
                if (Command != -67) {
                    result = false;
                }
                break;
            case 66912:
                if (Command != -66) {
                    result = false;
                }
                break;
            case 66928:
                if (Command != -65) {
                    result = false;
                }
                break;
            case 66944:
                if (Command != 25) {
                    result = false;
                }
                break;
            case 67088:
                if (Command != 64) {
                    result = false;
                }
                break;
            case 67104:
                if (Command != 65) {
                    result = false;
                }
                break;
            case 67120:
                if (Command != 66) {
                    result = false;
                }
                break;
            case 67136:
                if (Command != 67) {
                    result = false;
                }
                break;
            case 67152:
                if (Command != 68) {
                    result = false;
                }
                break;
            case 67168:
                if (Command != 69) {
                    result = false;
                }
                break;
            case 67184:
                if (Command != 70) {
                    result = false;
                }
                break;
            case 67200:
                if (Command != 71) {
                    result = false;
                }
                break;
            case 67216:
                if (Command != 72) {
                    result = false;
                }
                break;
            case 67328:
                if (Command != 75) {
                    result = false;
                }
                break;
            case 67344:
                if (ccmd != -117) {
                    result = false;
                }
                break;
            case 67360:
                if (ccmd != 31) {
                    result = false;
                }
                break;
            case 67376:
                if (Command != -46) {
                    result = false;
                }
                break;
            case 67392:
                if (Command != -47) {
                    result = false;
                }
                break;
            case 67408:
                if (Command != -45) {
                    result = false;
                }
                break;
            case 67424:
                if (Command != -44) {
                    result = false;
                }
                break;
            // Any state without a case here is rejected, including states that have a name in
            // commandStateName but no expected command, such as 66096.
            default:
                result = false;
        }

        if(!result) {
            SledLog.log(3, false, TAG, "invalidCommand result = " + result + " state = " + this.commandStateName(state) + " ccmd = " + Command);
        }

        return result;
    }

    // Readable name of a request state, used for logging.
    private String commandStateName(int state) {
        String CommandStateName = null;
        // States 66624 through 66704 all share this one label, so log lines cannot tell those
        // requests apart by name.
        String CommandStr = "RS_SB_SET_COMMAND";
        switch(state) {
            case 0:
                CommandStateName = "RS_NONE";
                break;
            case 2:
                CommandStateName = "RS_INVENTORY";
                break;
            case 4:
                CommandStateName = "RS_READ";
                break;
            case 8:
                CommandStateName = "RS_WRITE";
                break;
            case 16:
                CommandStateName = "RS_LOCK";
                break;
            case 32:
                CommandStateName = "RS_KILL";
                break;
            case 64:
                CommandStateName = "RS_BLOCKWRITE";
                break;
            case 128:
                CommandStateName = "RS_BLOCKERASE";
                break;
            case 256:
                CommandStateName = "RS_BLCOKPERMALOCK";
                break;
            case 512:
                CommandStateName = "RS_READ_REGISTER";
                break;
            case 1024:
                CommandStateName = "RS_WRITE_REGISTER";
                break;
            case 2048:
                CommandStateName = "RS_READ_OEMDATA";
                break;
            case 4096:
                CommandStateName = "RS_WRITE_OEMDATA";
                break;
            case 8192:
                CommandStateName = "RS_UPDATE_FW_BEGIN";
                break;
            case 16384:
                CommandStateName = "RS_UPDATE_FW";
                break;
            case 32768:
                CommandStateName = "RS_UPDATE_FW_END";
                break;
            // The RS_ALL value 13238271 is not a single bit, so it only matches when passed
            // exactly. A state that is a combination of flags falls through to the unknown label.
            case 1073741824:
                CommandStateName = "RS_EXIT";
                break;
            case 65536:
                CommandStateName = "RS_SD_TRIGGER_PRESSED";
                break;
            case 65552:
                CommandStateName = "RS_SD_CONNECT";
                break;
            case 65568:
                CommandStateName = "RS_SD_DISCONNECT";
                break;
            case 65584:
                CommandStateName = "RS_SD_CONNECT_STATE";
                break;
            case 65616:
                CommandStateName = "RS_SD_GET_VERSION";
                break;
            case 65632:
                CommandStateName = "RS_SD_GET_BATTERY_STATUS";
                break;
            case 65648:
                CommandStateName = "RS_SD_GET_BATCH_TOTAL_COUNT";
                break;
            case 65664:
                CommandStateName = "RS_SD_GET_BATCH_RECORD";
                break;
            case 65680:
                CommandStateName = "RS_SD_GET_TRIGGER_MODE";
                break;
            case 65792:
                CommandStateName = "RS_SD_SET_RTC_TIME";
                break;
            case 65808:
                CommandStateName = "RS_SD_REMOVE_ALL_BATCH";
                break;
            case 65824:
                CommandStateName = "RS_SD_SET_BUZZER_LEVEL";
                break;
            case 65840:
                CommandStateName = "RS_SD_SET_AUTO_SLEEP_TIMEOUT";
                break;
            case 65856:
                CommandStateName = "RS_SD_GET_RTC_TIME";
                break;
            case 65872:
                CommandStateName = "RS_SD_SET_TRIGGER_MODE";
                break;
            case 65888:
                CommandStateName = "RS_SD_SET_BUZZER_MUTE";
                break;
            case 65904:
                CommandStateName = "RS_SD_GET_BUZZER_MUTE";
                break;
            case 65920:
                CommandStateName = "RS_SD_GET_BUZZER_LEVEL";
                break;
            case 65936:
                CommandStateName = "RS_SD_GET_AUTO_SLEEP_TIMEOUT";
                break;
            case 66048:
                CommandStateName = "RS_SD_RFID_REBOOT";
                break;
            case 66064:
                CommandStateName = "RS_SD_GET_CHARGE_STATE";
                break;
            case 66080:
                CommandStateName = "RS_SD_GET_SERIAL_NUMBER";
                break;
            case 66096:
                CommandStateName = "RS_SD_UPDATE_SD_FIRMWARE";
                break;
            case 66112:
                CommandStateName = "RS_SD_UPDATE_FW_BEGIN";
                break;
            case 66128:
                CommandStateName = "RS_SD_UPDATE_FW";
                break;
            case 66144:
                CommandStateName = "RS_SD_UPDATE_FW_END";
                break;
            case 66160:
                CommandStateName = "RS_SD_TEST_LED_COMM";
                break;
            case 66176:
                CommandStateName = "RS_SD_TEST_LED_BATT";
                break;
            case 66192:
                CommandStateName = "RS_SD_TEST_LED_MODE";
                break;
            case 66304:
                CommandStateName = "RS_SD_TEST_LED_POWER";
                break;
            case 66320:
                CommandStateName = "RS_SD_TEST_LED_STATUS";
                break;
            case 66336:
                CommandStateName = "RS_SD_SET_MODE_KEY_ENABLE";
                break;
            case 66352:
                CommandStateName = "RS_SD_SET_TRIGGER_KEY_ENABLE";
                break;
            case 66368:
                CommandStateName = "RS_SD_GET_MODE_KEY_ENABLE_STATE";
                break;
            case 66384:
                CommandStateName = "RS_SD_GET_TRIGGER_KEY_ENABLE_STATE";
                break;
            case 66400:
                CommandStateName = "RS_SD_GET_BT_VERSION";
                break;
            case 66416:
                CommandStateName = "RS_SD_GET_BT_NAME";
                break;
            case 66432:
                CommandStateName = "RS_SD_SET_BT_NAME";
                break;
            case 66448:
                CommandStateName = "RS_SD_SLED_RESET_DEFAULT";
                break;
            case 66560:
                CommandStateName = "RS_SD_GET_BOOTLOADER_VERSION";
                break;
            case 66576:
                CommandStateName = "RS_SD_SET_TAG_BUZZER_ENABLE";
                break;
            case 66592:
                CommandStateName = "RS_SD_GET_TAG_BUZZER_STATE";
                break;
            case 66608:
                CommandStateName = "RS_SB_REQ_COMMAND";
                break;
            case 66624:
                CommandStateName = CommandStr;
                break;
            case 66640:
                CommandStateName = CommandStr;
                break;
            case 66656:
                CommandStateName = CommandStr;
                break;
            case 66672:
                CommandStateName = CommandStr;
                break;
            case 66688:
                CommandStateName = CommandStr;
                break;
            case 66704:
                CommandStateName = CommandStr;
                break;
            case 66816:
                CommandStateName = "RS_SB_SET_PREFIX";
                break;
            case 66832:
                CommandStateName = "RS_SB_GET_PREFIX";
                break;
            case 66848:
                CommandStateName = "RS_SB_SET_SUFFIX";
                break;
            case 66864:
                CommandStateName = "RS_SB_GET_SUFFIX";
                break;
            case 66880:
                CommandStateName = "RS_SB_SET_PREAMBLE";
                break;
            case 66896:
                CommandStateName = "RS_SB_GET_PREAMBLE";
                break;
            case 66912:
                CommandStateName = "RS_SB_SET_POSTAMBLE";
                break;
            case 66928:
                CommandStateName = "RS_SB_GET_POSTAMBLE";
                break;
            case 66944:
                CommandStateName = "RS_SD_GET_SLED_BOARD_TYPE";
                break;
            case 67088:
                CommandStateName = "RS_SD_GET_SMART_BATT_STATUS";
                break;
            case 67104:
                CommandStateName = "RS_SD_GET_SMART_BATT_VOLTAGE";
                break;
            case 67120:
                CommandStateName = "RS_SD_GET_SMART_BATT_PRESENT_STATUS";
                break;
            case 67136:
                CommandStateName = "RS_SD_GET_SMART_BATT_LEVEL";
                break;
            case 67152:
                CommandStateName = "RS_SD_GET_SMART_BATT_LIFE_TIME";
                break;
            case 67168:
                CommandStateName = "RS_SD_GET_SMART_BATT_HEALTH";
                break;
            case 67184:
                CommandStateName = "RS_SD_GET_SMART_BATT_TEMPERATURE";
                break;
            case 67200:
                CommandStateName = "RS_SD_GET_SMART_BATT_CYCLE_COUNT";
                break;
            case 67216:
                CommandStateName = "RS_SD_GET_SMART_BATT_CAPACITY";
                break;
            case 67328:
                CommandStateName = "RS_SD_GET_SMART_BATT_SERIAL";
                break;
            case 67344:
                CommandStateName = "RS_SD_SET_LED_ENABLE";
                break;
            case 67360:
                CommandStateName = "RS_SD_GET_LED_ENABLE_STATE";
                break;
            case 131072:
                CommandStateName = "RS_SD_TRIGGER_RELEASED";
                break;
            case 262144:
                CommandStateName = "RS_SD_TRIGGER_LOW_BAT";
                break;
            case 524288:
                CommandStateName = "RS_STOP";
                break;
            case 1048576:
                CommandStateName = "RS_SD_COMMAND";
                break;
            case 2097152:
                CommandStateName = "RS_CARRIER_ON";
                break;
            case 13238271:
                CommandStateName = "RS_ALL";
                break;
            default:
                CommandStateName = "RS_SD_UNKNOWN = " + state;
        }

        return CommandStateName;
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
                String lst = sbMemory.getConnectedBTInfo();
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
    protected void writeRegisterValue(short address, long value) {
        writeLongCommand(address, value);
    }

    @Override
    protected void notifyTag(String epc, String rssi) {
        setRegSetting(73, epc, rssi, null, null);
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
    protected void onAccessCmdFailed() {
        SledLog.log(0, true, TAG, "indyAccessCmdFailed " + getWriteTimeout());
        setAccessCmdRunning(false);
        // A value of 0 means nothing is pending, so nothing is reported. A value of 1 is
        // deliberately not reported as a failure.
        if (getWriteTimeout() != 0) {
            if (getWriteTimeout() == 1) {
                SledLog.log(0, true, TAG, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
            } else {
                setParamValue(0, getWriteTimeout());
                int msgType = getRfCmdMsg(memValues.getRFCommand());
                // When useAlternateResultCode is set, result code 5 is reported as 17 instead.
                // onAccessCmdTimeout applies the same substitution.
                if (msgType == 5 && useAlternateResultCode) {
                    msgType = 17;
                }
                // A failed access command is reported as result -32, which distinguishes it from
                // the timeout code 10 used in onAccessCmdTimeout.
                sendMessage(0, msgType, -32, null);
            }
        }
    }

    @Override
    protected void onAccessCmdTimeout() {
        SledLog.log(0, true, TAG, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int msgType = getRfCmdMsg(memValues.getRFCommand());
        if (msgType == 5 && useAlternateResultCode) {
            msgType = 17;
        }
        sendMessage(0, msgType, 10, null);
    }

    @Override
    protected void setAccessCmdRunning(boolean running) {
        SledLog.log(Log.DEBUG, false, TAG, "setAccessCndRunningState " + running);
        // Reads and writes of accessCmdRunning share responseLock, so the flag stays consistent
        // across the handler and worker threads.
        synchronized (responseLock) {
            accessCmdRunning = running;
        }
    }

    @Override
    protected boolean isAccessCmdRunning() {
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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);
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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(13);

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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);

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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(48);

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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(49);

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
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(50);

        // The command is 2 header bytes followed by the password bytes. A password that converts
        // to more than 4 bytes would overflow the 6-byte array, and arraycopy would throw.
        byte[] command = new byte[6];
        byte[] passwordBytes = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(password));
        command[0] = 0;
        command[1] = 62;
        System.arraycopy(passwordBytes, 0, command, 2, passwordBytes.length);
        sendCommandFrame(command);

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

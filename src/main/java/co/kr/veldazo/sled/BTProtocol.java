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

/**
 * Bluetooth communication protocol
 */
class BTProtocol extends BaseProtocol {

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
	private SdResponseThread transport;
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
				DebugLog.log(4, false, TAG, "!! BLE DEVICE FOUND !!");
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
			onPeriodicTick();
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
		DebugLog.log(3, false, TAG, "BTProtocol");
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
		DebugLog.log(3, false, TAG, "enableBT");
		if ( bluetoothAdapter==null ) return false;
		// From API level 33 the radio is switched through SettingManager. On devices without that
		// class the NoClassDefFoundError is caught and false is returned.
		if ( Build.VERSION.SDK_INT  >= 33 ){
			try {
				context.getSystemService(SettingManager.class).turnBluetooth(true);
				return true;
			} catch (NoClassDefFoundError e) {
				DebugLog.log(3, true, TAG, "Exception NoClassDefFoundError");
			}catch (Exception e) {
				DebugLog.log(3, true, TAG, "enableBT::Exception");
				e.printStackTrace();
			}
		}else{
			return bluetoothAdapter.enable();
		}
		return false;
	}


	protected boolean disableBluetooth(){
		DebugLog.log(3, false, TAG, "disableBT");
		if ( bluetoothAdapter==null ) return false;
		if ( Build.VERSION.SDK_INT  >= 33 ){
			try {
				context.getSystemService(SettingManager.class).turnBluetooth(false);
				return true;
			} catch (NoClassDefFoundError e) {
				DebugLog.log(3, true, TAG, "Exception NoClassDefFoundError");
			}catch (Exception e) {
				DebugLog.log(3, true, TAG, "disableBT::Exception");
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
		DebugLog.log(3, false, TAG, "getPairedDevices");
		if ( this.bluetoothAdapter==null ){
			return null;
		}
		return this.bluetoothAdapter.getBondedDevices();
	}
	
	/**
	 * Starts Bluetooth discovery, restarting it if already running.
	 */
	protected void startScan() {
		DebugLog.log(3, false, TAG, "startScan");
		if (this.bluetoothAdapter==null) return;
		if (this.bluetoothAdapter.isDiscovering()) this.bluetoothAdapter.cancelDiscovery();
		this.bluetoothAdapter.startDiscovery();
	}
	/**
	 * Stops Bluetooth discovery if it is running.
	 */
	protected void stopScan() {
		DebugLog.log(3, false, TAG, "stopScan");
    	if (this.bluetoothAdapter==null) return;
    	if (this.bluetoothAdapter.isDiscovering()) 	this.bluetoothAdapter.cancelDiscovery();
	}


	
	protected void connectWithType(String targetAddress, String type) {
		DebugLog.log(3, false, TAG, "connectBT");
		sbMemory.setConnectedBtInfo(null, targetAddress);
		if (this.bluetoothAdapter==null) return;
		stopScan();

		BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);

		// A null device is only logged. The calls that follow would then throw
		// NullPointerException.
		if (device==null){
			DebugLog.log(0, false, TAG, "device is null");
		}
		DebugLog.log(3, false, TAG, "BT device name = " + device.getName());
		DebugLog.log(4, false, TAG, "BT device type = " + device.getType());
		DebugLog.log(3, false, TAG, "BT type from tag = " + type);


		// Device type 2 (LE), or a tag type of "03", forces a BLE connection. Classic is used for
		// types 1 and 3, or for tag types "01" and "02". Anything else falls back to the
		// scan-then-bond path.
		if (device.getType() == 2 || (type != null && type.equals("03"))) {
			DebugLog.log(2, false, TAG, "connect BLE");
			this.bluetoothInterface.connectBle(device, false);
			setBtType(2);
		}  else if (device.getType() != 1 && device.getType() != 3
				&& (type == null || (!type.equals("01") && !type.equals("02")))) {
			DebugLog.log(1, false, TAG, "device unknown");

			// The address is stored so that the scan callback can match results against it.
			this.targetAddress = targetAddress;

			connectInternal(targetAddress);

		} else {
			DebugLog.log(2, false, TAG, "connect Classic");
			this.bluetoothInterface.connect(device, false);
			setBtType(1);
		}
	}

	protected void connect(final String targetAddress) {
		DebugLog.log(3, false, TAG, "connectBT");
		sbMemory.setConnectedBtInfo(null, targetAddress);
		if (this.bluetoothAdapter==null) return;
        stopScan();

		final BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);
		
		if (device==null){
			DebugLog.log(0, false, TAG, "device is null");
		}
		DebugLog.log(3, false, TAG, "BT device name = " + device.getName());
		DebugLog.log(0, false, TAG, "BT device type = " + device.getType());


		if (device.getType() == 2) {
			DebugLog.log(2, false, TAG, "connect BLE");
			this.bluetoothInterface.connectBle(device, false);
			setBtType(2);
		} else if (device.getType() == 1 || device.getType() == 3) {
			DebugLog.log(2, false, TAG, "connect Classic");
			this.bluetoothInterface.connect(device, false);
			setBtType(1);
		} else {
			DebugLog.log(1, false, TAG, "device unknown");

            connectInternal(targetAddress);

		}
	}

	private void connectInternal(final String targetAddress) {
		DebugLog.log(3, false, TAG, "connectBTInternal");
		final BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(targetAddress);

		if (device==null){
			DebugLog.log(0, false, TAG, "device is null");
		}
		DebugLog.log(3, false, TAG, "BT device name = " +device.getName());
		DebugLog.log(0, false, TAG, "BT device type = " + device.getType());


		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(targetAddress).build();
		filters.add(filter);

		ScanSettings.Builder builder = new ScanSettings.Builder();
		builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
		ScanSettings settings = builder.build();


		if (this.leScanner == null) {

			this.leScanner = bluetoothAdapter.getBluetoothLeScanner();

		}
		DebugLog.log(4, false, TAG, "+BLE startScan");
		// The filter limits the low-latency scan to the target address. Results are only logged
		// and do not drive the connection.
		this.leScanner.startScan(filters, settings, this.scanCallback);

		// Stop the LE scan after 2 seconds and request bonding
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				leScanner.stopScan(scanCallback);
				DebugLog.log(4, false, TAG, "BLE stopScan+");

				boolean isBonded = device.createBond();
				DebugLog.log(3, false, TAG, "createBond result = " + isBonded);

			}
		}, 2000);
	}



	protected void disconnect() {
		DebugLog.log(3, false, TAG, "disconnectBT");
		if (this.bluetoothAdapter==null) return;
		stopScan();

		if (getBtType() == 2){
			DebugLog.log(2, false, TAG, "disconnect BLE");
			this.bluetoothInterface.disconnectBle();
		} else {
			DebugLog.log(2, false, TAG, "disconnect Classic");
			this.bluetoothInterface.disconnect();
		}


	}

	protected int getConnectState() {
		DebugLog.log(3, false, TAG, "getConnectState");
		return this.bluetoothInterface.getState();
	}

	protected String getConnectedDeviceName() {
		DebugLog.log(3, false, TAG, "getConnectedDeviceName");
		return this.connectedDeviceName;
	}

	protected String getConnectedDeviceAddr() {
		DebugLog.log(3, false, TAG, "getConnectedDeviceAddr");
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
		DebugLog.log(3, false, TAG, "unpairDevice");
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
		DebugLog.log(3, false, TAG, "setSettingsDefault");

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
		setSettingParams(33,
				Integer.toString(this.sbMemory.getStartQValue()),
				Integer.toString(this.sbMemory.getMinQValue()),
				Integer.toString(this.sbMemory.getMaxQValue()),
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(19,
				Integer.toString(this.sbMemory.getDwelltime()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(31,
				Integer.toString(this.sbMemory.getPowerLevel()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(40,
				Integer.toString(this.sbMemory.getToggle()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		// Setting 25 is rewritten with its current value, so it is resent and not reset.
		this.setSetting2(25, this.getSettingString(25));

		ByteUtil2.sleepMillis(20L);

		// Only the defaults path sends setting 27; loadSettings does not.
		setSettingParams(27,
				Integer.toString(1),
				null,
				Integer.toString(0),
				Integer.toString(0));
		return true;
	}
	

	
	private void loadSettings() {
		DebugLog.log(3, false, TAG, "loadSettings");

		setSettingParams(33,
				Integer.toString(this.sbMemory.getStartQValue()),
				Integer.toString(this.sbMemory.getMinQValue()),
				Integer.toString(this.sbMemory.getMaxQValue()),
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(19,
				Integer.toString(this.sbMemory.getDwelltime()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(31,
				Integer.toString(this.sbMemory.getPowerLevel()),
				null,
				null,
				Integer.toString(0));

		ByteUtil2.sleepMillis(20L);

		setSettingParams(40,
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
		DebugLog.log(3, false, TAG, "setBtType => "+btType);
		this.mode = btType;
	}
	
	/**
	 * ACK
	 */
	private void sendAckDummy() {
		DebugLog.log(3, false, TAG, "ackDummy");
		this.sendAck();
	}

	protected void startAckDummyTimer() {
		DebugLog.log(3, true, TAG, "startAckDummyTimer");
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
		DebugLog.log(3, false, TAG, "getResult");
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
		DebugLog.log(3, false, TAG, "getPayloadRegionInfo");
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
					
					DebugLog.log(3, false, TAG, "getPayloadRegionInfo::val = " + buf.toString());
					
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
		DebugLog.log(3, false, TAG, "getPayload");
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
						DebugLog.log(3, false, TAG, "rtc data = " + buf.toString());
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
						DebugLog.log(3, false, TAG, "rtc data = " + buf.toString());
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
		DebugLog.log(3, false, TAG, "getVersionPayload");
		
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
					DebugLog.log(3, false, TAG, "getVersionPayload = "+buf.toString());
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
		
		DebugLog.log(3, false, TAG, "getPresetPayload");
		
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
		
		DebugLog.log(3, false, TAG, "getTIDPayload");
		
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
	protected int parseResponse(byte[] rsp) {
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
			this.bluetoothInterface.write2(data);
		}
	}

	@Override
	protected int buildCommand(byte[] cmd) {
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

}

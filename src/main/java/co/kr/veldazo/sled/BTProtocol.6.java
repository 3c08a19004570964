package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

class BTProtocol extends BaseProtocol {
	/**
	 * log tag for this class.
	 */
	private static final String TAG = BTProtocol.class.getSimpleName();

	/**
	 * Lock guarding bcState.
	 */
	protected static final Object lock = new Object();

	private boolean busy;

	private Timer timer;

	int connectionState;

	String deviceAddress;

	protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(
			this);
	protected final BTHandler handler2 = new BTHandler(this);

	int stateDisconnected = 0;
	int stateConnecting = 1;
	int stateConnected = 2;

	protected int bcState = 0;

	ITriggerAction triggerAction = null;

	private CopyOnWriteArrayList<byte[]> pendingFrames;
	private ArrayList<String> channelList;

	/**
	 * Bluetooth adapter object.
	 */
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothLeScanner leScanner;
	private BluetoothInterface bluetoothInterface;
	private BluetoothEventReceiver SledConnection;

	protected SelectionCriterias getRegSelSetting(int rfCommand) {
		DebugLog.log(Log.DEBUG, false, TAG, "indyGetRegSelSetting");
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

		DebugLog.log(Log.DEBUG, false, TAG, "end indyGetRegSelSetting");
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
		DebugLog.log(Log.DEBUG, false, TAG, "reInit");

		if ((context == null) || (handler == null)) {
			DebugLog.log(0, true, TAG, "SLED Open Error");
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
		DebugLog.log(Log.DEBUG, false, TAG, "closeSled");
		// Worker threads are stopped before the barcode controller and receivers are released.
		this.stopIndyResponseThread();
		this.stopSettingsThread();
		this.stopInventoryThread();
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
	protected boolean registerListener(BCResumeListener listener) {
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
	protected boolean isBusy() {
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
			DebugLog.log(Log.DEBUG, false, TAG, "Sled is not available");
		}
		return this.running;
	}

	protected void clearHotswapState() {
		this.busy = false;
	}

	protected boolean isHotswapState() {
		if (this.busy) {
			DebugLog.log(Log.DEBUG, false, TAG, "Sled is Hotswap State");
		}
		return this.busy;
	}

	private boolean isConnected(byte[] response) {
		DebugLog.log(Log.DEBUG, false, TAG, "isConnected");

		switch (this.getProtocolVersion()) {
		case 1:
			DebugLog.log(Log.DEBUG, false, TAG, "isConnected::R2000");
			// For protocol 1, this returns true when the response does not match the pattern 'S',
			// 'P', 0x04 at byte 2 and 0x05 at byte 6. The response must hold at least 7 bytes.
			return response[0] != 'S' || response[1] != 'P' || response[2] != 0x04 || response[6] != 0x05;

		case 2:
			DebugLog.log(Log.DEBUG, false, TAG, "isConnected::Exxx");
			return true;

		default:
			DebugLog.log(Log.DEBUG, false, TAG, "isConnected::Other Error");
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
		DebugLog.log(Log.DEBUG, false, TAG, "getRtcPayload");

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
				DebugLog.log(1, false, TAG, "If this value is PC + EPC, PC length Error");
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
		DebugLog.log(Log.DEBUG, false, TAG, "getCurrentTime");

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

		DebugLog.log(Log.DEBUG, false, TAG, "sec = " + second + " min = " + minute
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

		DebugLog.log(Log.DEBUG, false, TAG, "time string = " + time);

		byte[] currentTime = new byte[4];

		for (int i = 0; i < 4; i++) {
			// Each 8-bit slice goes through intToBcdByte before it is stored, so the returned
			// bytes are not the raw packed bits.
			currentTime[i] = ByteUtil2.intToBcdByte((int) Long.parseLong(
					time.substring(i * 8, (i * 8) + 8), 2));
			DebugLog.log(Log.DEBUG, false, TAG, String.format("%02X",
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
			DebugLog.log(Log.DEBUG, true, TAG, "ERROR OTHER MODEL 1");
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
			DebugLog.log(Log.DEBUG, true, TAG, "ERROR OTHER MODEL 2");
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
					this.bluetoothInterface.write2(packet);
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
		DebugLog.log(Log.DEBUG, false, TAG, "SetState "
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
		DebugLog.log(Log.DEBUG, false, TAG, "SetState = " + this.retryCount);
	}

	@Override
	protected int getReadTimeout() {
		synchronized (lock) {
			return this.bcState;
		}
	}

	@Override
	protected void setState(int state_one) {

		DebugLog.log(Log.DEBUG, false, TAG, "SetBCState" );
		synchronized (lock) {
			this.bcState = state_one;
		}

		DebugLog.log(Log.DEBUG, false, TAG, "SetState = " + this.bcState);
	}

	@Override
	protected int getWriteTimeout() {
		synchronized (commandLock) {
			return this.retryCount;
		}
	}
	
	protected boolean isReady2() {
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

}

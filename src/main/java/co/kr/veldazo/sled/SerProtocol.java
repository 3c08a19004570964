package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bluebird.sled.SledManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class SerProtocol extends BaseProtocol{

    protected final static Object lock = new Object();
	private final static String logTag = "SerProtocol";
	private SledManager sledManager;
    private Thread readThread;
	private boolean connected;

    int state = 0; // sequence number (0 ~ FF rolling)
    int mode = 2;
    int errorCount2 = 0;

    int pendingCommand;
    int pendingParam;
    int pendingValue;
    String pendingData;
    
    private String currentType;
    private String returnVal = null;
    
	private AccessCmdTimeoutThread accessCmdTimeoutThread;
	private AccessCmdResponseThread accessCmdResponseThread;
	private AccessCmdResponseThreadE710 accessCmdResponseThreadE710;
	private SledReader sledReader;

	private BarcodeResponseThread barcodeThread;

    private boolean busy = false;
    private boolean keepAliveEnabled = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // repeats the keep-alive every 4 seconds while it is enabled
    private final Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            // Checking the flag on each run lets disabling stop the loop without removing the
            // posted callback.
            if (!SerProtocol.this.keepAliveEnabled) {
                return;
            }
            SerProtocol.this.sendKeepAlive();
            SerProtocol.this.mainHandler.postDelayed(this, 4000L);
        }
    };
    protected int requestCode = 0;
    ITriggerAction triggerAction = null;
    private final Object responseLock = new Object();
    private CopyOnWriteArrayList<byte[]> packetQueue;
    private ArrayList<String> channelList;
    private SledEventReceiver chargeHelper;

    protected static class SerialHandler extends Handler
    {
        private final WeakReference<SerProtocol> protocolRef;

        public SerialHandler(SerProtocol protocol)
        {
            protocolRef = new WeakReference<>(protocol);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The weak reference lets the protocol be collected while messages are still queued;
            // messages arriving afterwards are dropped.
            SerProtocol protocol = protocolRef.get();
            if (protocol != null)
            {
                protocol.handleSerialMessage(msg);
            }
        }
    }
	protected final SerialHandler handler3 = new SerialHandler(this);

	public SerProtocol(Context context1, Handler handler1) {
		DebugLog.log(3, false, SerProtocol.logTag, "SerProtocol");
        retryCount = 0;
        this.setReady(false);
        this.state = 0;

		this.busy = false;
        packetQueue = new CopyOnWriteArrayList<byte[]>();
        channelList = new ArrayList<String>();

		memValues = new MemValues();
        operations = new Operations();
        macCommands = new MacCommands();
        sbMemory = new SbMemoryMap();

        sledCommands = new SelectParam();
        sdCommands = new SledBarcodeParser();
        barcodePacket = new SbBarcodePacket();

		this.logStatus("-1");

		this.context = context1;
		this.handler = handler1;
        this.chargeHelper = new SledEventReceiver(this.context, handler3);
        chargeHelper.registerReceiver();

        this.ready = false;

        this.callbacks = new BarcodeController(context, this);
        this.callbacks.registerReceiver();
        this.callbacks.openBarcode((BCResumeListener)null);
	}

    int getProtocolType() {
        return this.mode;
    }

    void setProtocolType(int mode) {
        this.mode = mode;
    }
    
    int getSledType() {
        return this.errorCount2;
    }
    
	void setSledType(byte b) {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%02X", b & 0xff));

		// A type byte of 0x55 gives sled type 1; 0x00 gives 2 under protocol 1 and 3 otherwise;
		// anything else gives 0.
		if (sb.toString().equals("55")) {
			this.errorCount2 = 1;
		} else if (sb.toString().equals("00")) {
            if (this.getProtocolType() == 1)
            {
                this.errorCount2 = 2;
            }
            else
            {
                this.errorCount2 = 3;
            }
		} else {
			this.errorCount2 = 0;
		}

        DebugLog.log(3, false, SerProtocol.logTag, "setSledType :" + this.errorCount2);
	}

    protected boolean setSettingsDefaultE710() {

        DebugLog.log(3, false, SerProtocol.logTag,
                "setSettingsDefaultE710");

        if (!isSledAvailable())
            return false;

        if (sbMemory == null)
            return false;

        sbMemory.setDefault();
        sledCommands.reset();

        // Registers are written one at a time with a 20 ms pause after each, spacing the writes
        // out; the power level is sent multiplied by 10.
        setRegSettingMulti(25, Integer.toString(0), null, null, "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(33, Integer.toString(sbMemory.getStartQValue()), "0", "15", "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(52, Integer.toString(sbMemory.getIdleTime()), null, null, "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(19, Integer.toString(sbMemory.getDwelltime()), null, null, "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(51, Integer.toString(sbMemory.getAccessTimeout()), null, null, "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(40, Integer.toString(sbMemory.getToggle()), null, null, "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(27, "1", null, "0", "0");
        ByteUtil2.sleepMillis(20);
        setRegSettingMulti(31, Integer.toString(sbMemory.getPowerLevel()*10), null, null, "0");
        ByteUtil2.sleepMillis(20);

        return true;
    }

    protected void setResultListener( Packet listener )
	{
		// The listener is kept only while a command is pending, that is while getWriteTimeout() is
		// nonzero.
		if (this.getWriteTimeout() != 0)
		{
			paramUtils = listener;
		}
	}

	protected Packet getResultListener()
	{
		return paramUtils;
	}
	
	private String getResult(byte[] response) {
		DebugLog.log(3, false, SerProtocol.logTag,
				"getResult");
		String result = null;
		
		if (response == null || response.length == 0) return null;
		
		try {
			switch (this.getProtocolType()) {
			case 2: {
				// Protocol 2 has its length at bytes 4-5 and the value at byte 7; protocol 1 is
				// one byte shorter in the header, with length at bytes 3-4 and the value at byte
				// 6. A length mismatch returns null.
				if ((int)(response[4] & 0xff) * 256
						+ (int)(response[5] & 0xff) != response.length)
					return null;

                // Parsing the two-digit hex string yields the unsigned byte value, 0..255.
                long r = Long.parseLong(String.format("%02X", (byte) (response[7])), 16);
				result = Long.toString(r);
				break;
			}
				
			case 1: {
				if ((int)(response[3] & 0xff) * 256
						+ (int)(response[4] & 0xff) != response.length)
					return null;
				
				result = Long.toString(Long.parseLong(String.format("%02X", response[6]), 16));
				break;
			}
			}
		} catch (NegativeArraySizeException ignored) {
		} catch (NumberFormatException ignored) {
		}
		
		return result;
	}

    private String getPayloadSDCommon(byte[] response) {

        DebugLog.log(3, false, SerProtocol.logTag,
                "getPayloadSDCommon");
        String result = null;

        if (response == null || response.length == 0)
            return null;

        try {
            long r = 0;
            // This parser always reads the protocol-1 layout regardless of mode. Payload length is
            // len minus 9 overhead bytes, starting at offset 7.
            int len = (int)(response[3] & 0xff) * 256 + (int)(response[4] & 0xff);

            if (len > 9) {
                String tmp = null;
                byte[] data = new byte[len-9];
                System.arraycopy(response, 7, data, 0, len-9);
                if (len-9 > 1) {
                    StringBuilder sb = new StringBuilder();
                    String tt = null;
                    int tl = len-9;
                    for (int i = 0; i < tl; i++) {
                        tt = String.format("%02X", data[i]);
                        sb.append(tt);
                    }
                    DebugLog.log(3, false, SerProtocol.logTag, "rtc data = "+sb.toString());
                    // Multi-byte payloads are read big-endian as one number; more than 8 bytes, or
                    // a top bit set in 8 bytes, overflows Long.parseLong and leaves result null.
                    r = Long.parseLong(sb.toString(), 16);
                }
                else {
                    r = Long.parseLong(String.format("%02X", data[0]), 16);
                }
                tmp = Long.toString(r);
                result = tmp;
            }
            else if (len == 9) {
                result = getResult(response);
            }
            else if (len == 8) {
                result = "0";
            }
        } catch (NegativeArraySizeException ignored) {
        } catch (NumberFormatException ignored) {
        }

        return result;
    }
    
	private String getPayloadRegionInfo(byte[] response) {

		DebugLog.log(3, false, SerProtocol.logTag,
				"getPayloadRegionInfo");
		String result = null;

        if (response == null || response.length == 0)
            return null;

        try {
            switch (this.getProtocolType()) {
                case 2: {
                    int len = (int)(response[4] & 0xff) * 256 + (int)(response[5] & 0xff);
                    // Region info keeps the raw payload as a hex string instead of a number;
                    // protocol-2 overhead is 10 bytes with data at offset 8. Other modes return
                    // null.
                    if (len > 10) {
                        byte[] data = new byte[len-10];
                        System.arraycopy(response, 8, data, 0, len-10);

                        StringBuilder sb = new StringBuilder();
                        String tt = null;
                        int tl = len-10;
                        for (int i = 0; i < tl; i++) {
                            tt = String.format("%02X", data[i]);
                            sb.append(tt);
                        }
                        DebugLog.log(3, false, SerProtocol.logTag, "getPayloadRegionInfo::val = "+sb.toString());

                        result = sb.toString();
                    }
                    else if (len == 10) {
                        result = getResult(response);
                    }
                    else if (len == 9) {
                        result = "0";
                    }
                    break;
                }
            }
        } catch (NegativeArraySizeException e) {
            e.getMessage();
        } catch (NumberFormatException e) {
            e.getMessage();
        }
		
		return result;
	}
	
	private String getPayload(byte[] response){
		DebugLog.log(3, false, SerProtocol.logTag,
				"getPayload");
		String result = null;
		
		if (response == null || response.length == 0) return null;
		
		try {
			switch (this.getProtocolType()){
			case 2: {
                int len = (int)(response[4] & 0xff) * 256 + (int)(response[5] & 0xff);
				if (len > 10) {
                    byte[] data = new byte[len-10];
                    System.arraycopy(response, 8, data, 0, len-10);
                    long r;
                    // Since len is above 10 here, len-9 > 2 means at least 2 payload bytes, which
                    // are concatenated and parsed as one big-endian number.
                    if (len-9 > 2) {
                        StringBuilder sb = new StringBuilder();
                        String tt = null;
                        int tl = len-10;
                        for (int i = 0; i < tl; i++) {
                            tt = String.format("%02X", data[i]);
                            sb.append(tt);
                        }
                        DebugLog.log(3, false, SerProtocol.logTag, "data = "+sb.toString());
                        r = Long.parseLong(sb.toString(), 16);
                    }
                    else {
                        r = Long.parseLong(String.format("%02X", data[0]), 16);
                    }

                    String tmp = Long.toString(r);
                    result = tmp;
				}
                else if (len-9 == 1) {
                    result = getResult(response);
                }
                else if (len == 9) {
                    result = "0";
                }
 				break;
			}
				
			case 1: {
                int len = (((int)(response[3] & 0xff))*256)
                        + (int)(response[4] & 0xff);
				if (len > 9) {
                    byte[] data = new byte[len-9];
                    System.arraycopy(response, 7, data, 0, len-9);

                    long r = 0;
                    if (len-9 > 1) {
                        StringBuilder sb = new StringBuilder();
                        String tt = null;
                        int tl = len-9;
                        for (int i = 0; i < tl; i++) {
                            tt = String.format("%02X", data[i]);
                            sb.append(tt);
                        }
                        DebugLog.log(3, false, SerProtocol.logTag, "rtc data = "+sb.toString());
                        r = Long.parseLong(sb.toString(), 16);
                    }
                    else {
                        r = Long.parseLong(String.format("%02X", data[0]), 16);
                    }

                    String tmp = Long.toString(r);
					result = tmp;
				}
                else if (len == 9) {
                    result = getResult(response);
                }
                else if (len == 8) {
                    result = "0";
                }
				break;
			}
			}
		} catch (NegativeArraySizeException e) {
			e.getMessage();
		} catch (NumberFormatException e) {
			e.getMessage();
		}
		
		return result;
	}
	
	private String getVersionPayload(byte[] response){
		DebugLog.log(3, false, SerProtocol.logTag,
				"getVersionPayload");
		
		if (response == null || response.length == 0) return null;
		
		StringBuilder sb = new StringBuilder();
		
		try {
			int len;
			
			switch (this.getProtocolType()){
			case 2: {
                len = (int)(response[4] & 0xff) * 256
						+ (int)(response[5] & 0xff);
				if (len > 9) {
					byte[] data = new byte[len - 9];
					System.arraycopy(response, 7, data, 0, len-9);
					
					for (int i = 0; i < data.length; i++) {
						// Each payload byte is turned back into a character by its code, so the
						// version is read as an ASCII-style string; lengths 7 or 8 instead give
						// the decimal value of byte 6.
						sb.append((char)ByteUtil2.strToIntRadix(String.format("%02X", data[i]), 16));
                        DebugLog.log(3, false, SerProtocol.logTag, "getVersionPayload = "+sb.toString());
			        }
                }
                else if (len > 6 && len < 9) {
                    sb.append(Integer.toString(response[6] & 0xff));
                }
				break;
			}
				
			case 1: {
				len = (int)(response[3] & 0xff) * 256
						+(int)(response[4] & 0xff);
				if (len > 9) {
					byte[] data = new byte[len - 9];
					System.arraycopy(response, 7, data, 0, len-9);
					
					for (int i = 0; i < data.length; i++) {
						sb.append((char)ByteUtil2.strToIntRadix(String.format("%02X", data[i]), 16));
			        }
				}
                else if (len > 6 && len < 9) {
                    sb.append(Integer.toString(response[6] & 0xff));
                }

				break;
			}
			}
		} catch (NegativeArraySizeException e) {
			e.printStackTrace();
			return "";
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
		
		return sb.toString();
	}
	
	private String getPresetPayload(byte[] response){
		DebugLog.log(3, false, SerProtocol.logTag, "getPresetPayload");
		
		if (response == null || response.length == 0) return null;
		
		StringBuilder sb = new StringBuilder();
		
		try {
			switch (this.getProtocolType()){
			case 2: {
				int len = (int)(response[4] & 0xff) * 256
						+ (int)(response[5] & 0xff);
				if (len > 10) {
					byte[] data = new byte[len-10];
					System.arraycopy(response, 8, data, 0, len-10);
					
					for (int i = 0; i < data.length; i++) {
						sb.append((char)ByteUtil2.strToIntRadix(String.format("%02X", data[i]), 16));
			        }
				}
                else if (len == 10) {
                    int stat = response[7] & 0xff;
                    // A lone status byte of 0xFF is reported as NOT_SUPPORTED_API; any other lone
                    // status gives an empty string.
                    if (stat == 255) {
                        sb.append("NOT_SUPPORTED_API");
                    }
                }

				break;
			}
				
			case 1: {
				int len = (int)(response[3] & 0xff) * 256
						+ (int)(response[4] & 0xff);
				if (len > 9) {
					byte[] data = new byte[len-9];
					System.arraycopy(response, 7, data, 0, len-9);
					
					for (int i = 0; i < data.length; i++) {
						sb.append((char)ByteUtil2.strToIntRadix(String.format("%02X", data[i]), 16));
			        }
				}
                else if (len == 9) {
                    int stat = response[6] & 0xff;
                    if (stat == 255) {
                        sb.append("NOT_SUPPORTED_API");
                    }
                }

				break;
			}
			}
		} catch (NegativeArraySizeException e) {
			return "";
		} catch (NumberFormatException e){
			return "";
		}
		
		return sb.toString();
	}
	
	private String getTIDPayload(byte[] response, int offset, int len) {
		DebugLog.log(3, false, SerProtocol.logTag, "getTIDPayload");

		if (response == null || response.length == 0) return null;
		
		StringBuilder sb = new StringBuilder();
		
		try {
			int i = offset;

			// len is an end index, not a count: bytes from offset up to len-1 are formatted as
			// hex.
			while (i < len) {
				sb.append(String.format("%02X", response[i] & 0xff));
				i++;
			}
			
		} catch (NegativeArraySizeException ignored) {
		} catch (NumberFormatException ignored) {
		}
		
		return sb.toString();
	}

	@Override
	protected int parseResponse(byte[] argu) {
        if (!isSledAvailable())
            return -1;

        if (argu == null || argu.length <= 0)
            return -2;

        // Prefixes type byte 0 ahead of the data; buildFrame moves this byte into the frame's type
        // field.
        byte[] arrayOfByte = new byte[1 + argu.length];
        arrayOfByte[0] = 0;
        System.arraycopy(argu, 0, arrayOfByte, 1, argu.length);

        return sendFrame(arrayOfByte);
	}

    protected int writeByte(byte oneByte) {
        if (!isSledAvailable())
            return -1;

        byte[] arrayOfByte = new byte[2];
        arrayOfByte[0] = 0;
        arrayOfByte[1] = oneByte;

        return sendFrame(arrayOfByte);
    }

    @Override
    protected int buildCommand(byte[] bARr) {

        if (!isSledAvailable())
            return -1;

        if (bARr != null && bARr.length > 0) {
            byte[] arrayOfByte = new byte[1 + bARr.length];
            // Type byte 1 marks a command frame, unlike the type 0 used by parseResponse and
            // writeByte.
            arrayOfByte[0] = 1;
            System.arraycopy(bARr, 0, arrayOfByte, 1, bARr.length);

            return sendFrame(arrayOfByte);
        }

        // -2 signals empty or null input, distinct from -1 for an unavailable sled.
        return -2;
    }

    // frame: A3 A0, sequence, type, 2-byte length, payload, 2-byte sum of the preceding bytes
    private final byte[] buildFrame(byte[] bARr) {

        // Frame is the payload plus 7 bytes: 2 header bytes, the sequence byte, and the 2-byte
        // length and 2-byte checksum, where the type byte bARr[0] is not counted in payload.
        // Example: a 3-byte bARr gives a 10-byte frame.
        byte[] arrayOfByte = new byte[bARr.length + 7];
        arrayOfByte[0] = (byte) 163;
        arrayOfByte[1] = (byte) 160;
        // The sequence byte goes 0..255; when state reaches 256 this frame is sent with 0 and
        // state is reset to 0, so the next frame also carries 0 before counting resumes from 1.
        if (state < 256) {
            arrayOfByte[2] = (byte) (state & 255);
            state++;
        } else {
            state = 0;
            arrayOfByte[2] = 0;
        }
        arrayOfByte[3] = bARr[0];
        // The length field holds the whole frame length including header and checksum, big-endian,
        // so parsers compare it against response.length.
        arrayOfByte[4] = (byte) ((arrayOfByte.length >> 8) & 255);
        arrayOfByte[5] = (byte) ((arrayOfByte.length >> 0) & 255);
        System.arraycopy(bARr, 1, arrayOfByte, 6, bARr.length - 1);
        int i = 0;
        // Sums every byte before the checksum (frame length minus 2) as unsigned values; the
        // 16-bit result is stored high byte first. Example: bytes A3 A0 00 01 00 08 summing to
        // 0x0194 give checksum bytes 01 94.
        for (int j = 0; j < bARr.length + 6 - 1; j++) {
            i += arrayOfByte[j] & 0xFF;
        }
        arrayOfByte[(bARr.length + 6 - 1)] = (byte) (i >> 8 & 0xFF);
        arrayOfByte[(bARr.length + 6)] = (byte) (i & 0xFF);

        return arrayOfByte;
    }

    private int sendFrame(byte[] arrayOfByte) {

        int n = -1;
        byte[] bARr2;

        bARr2 = buildFrame(arrayOfByte);

        if (bARr2 != null && bARr2.length > 0)
        {
            try {
                // Holding writeLock keeps concurrent callers from interleaving frames on the port.
                synchronized (writeLock) {

                    // Up to 10 write attempts; n keeps the last return value, so a caller sees the
                    // final failing code when no attempt writes any bytes.
                    for (int k = 0; k < 10; ++k) {
                        n = sledManager.BBSledWrite(bARr2);
                        if (n > 0)
                            break;
                    }

                    ByteUtil2.trimBytes(bARr2, bARr2.length);
                }
            } catch (NullPointerException e)
            {
                n = -1;
            }
        }

        return n;
    }

    protected int processResponse(byte[] response) {

        this.logStatus("-1");
        int r;

        sdCommands.parseBarcodeDataE710(response);
        r = sdCommands.getResult();

        if (r == 0) {
            // Status bit 0 set ends processing at once and skips clearing the pending command
            // below.
            if ((sdCommands.getStatus() & 1) == 1) {
                return 0;
            }

            int type = sdCommands.getType();
            // Type 5 delivers barcode data to the handler and returns, leaving the pending command
            // in place, as do types 7, 11 and 6.
            if (type == 5) {
                this.sendMessage(4, 88,
                                0, (Object) sdCommands.getBarcodeData());
                return 0;
            }
            else if (type == 7 ||
                    type == 11 ||
                    type == 6) {
                return 0;
            }

            if (type == 3) {
                this.logStatus(Integer.toString(r));
            }
            else if (type == 4) {
                sdCommands.getReasonOfNak();
                this.logStatus(Integer.toString(r));
            }
            else if (type == 12) {
                this.sendMessage(4, 88, -32, (Object) null);
                this.logStatus(Integer.toString(r));
            }
            else if (type == 9) {
                String s = sdCommands.getRevision();

                this.logStatus(s);
            }
            else if (type == 2) {
                this.logStatus(Integer.toString(r));
                sdCommands.getSupportedBaudrate();
                sdCommands.getSupportedParity();
                sdCommands.getSupportedOption();
                sdCommands.getSupportedCmds();
            }
            else if (type == 8) {
                if (sdCommands.getRequestParam() == 0) {
                    memValues.getSDCommand();
                }
                this.logStatus(Integer.toString(sdCommands.getRequestParamData()));
            }
            else if (type == 10) {
                this.logStatus(Integer.toString(r));
            }
            else if (type == 0) {
                this.logStatus(Integer.toString(r));
            }
            else if (type == 1) {
                this.logStatus(Integer.toString(r));
            }
            else {
                this.logStatus(Integer.toString(r));
            }

            // Status bits 0-1 equal to 2 keep the pending command; every other path clears it with
            // setParamValue(0, ...).
            if ((sdCommands.getStatus() & 3) == 2) {
                return 0;
            }
        }

        int delay = getWriteTimeout();
        this.setParamValue(0, delay);
        return 0;
    }

    protected int analyzeSDCommon(byte[] response)
    {
        int i = this.getWriteTimeout();

        this.logStatus("-1");

        DebugLog.log(3, false, SerProtocol.logTag, "analyzeSDCommon::state = " + i);
        if (i == 65552)
        {
            // The length check runs before the command byte at index 5 is read; response must be
            // non-null, since it is dereferenced before the later null test.
            if (response.length < 6 || !this.isValidCommand(i, response[5]))
            {
                return 0;
            }

            // The sled type byte at index 6 is read only when the response holds more than 7
            // bytes.
            if (response != null && response.length > 7) {
                setSledType(response[6]);
            }
            this.logStatus("0");
        }
        else if (i == 65568)
        {
            if (response.length < 6 || !this.isValidCommand(i, response[5]))
            {
                return 0;
            }

			this.logStatus("0");
        }
        else if (i == 65584)
        {
            if (response.length < 6 || !this.isValidCommand(i, response[5]))
            {
                return 0;
            }

            this.logStatus(getPayloadSDCommon(response));
        }
        
        this.setParamValue(0, this.getWriteTimeout());

        return 0;
    }
}

package co.kr.veldazo.sled;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bluebird.sled.SledManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import co.kr.veldazo.sled.packageUpdate.PkgEntryInfo;
import co.kr.veldazo.sled.packageUpdate.UpdateCallback;
import co.kr.veldazo.sled.packageUpdate.UpdateCallbackOld;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

class SerProtocol extends SledCommandBase{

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
	private Reader sledReader;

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
    // Option flags the tag reports, access commands and notifications read.
    private boolean resumePending;
    private boolean epcDecodeEnabled;
    // The tag reports leave out the PC word: their callers take the first field as the EPC.
    private boolean epcHexFlag = true;
    private boolean hexOutput = true;
    private boolean rssiLimitEnabled;
    private boolean locateMode;
    private boolean locateWithTag;
    private boolean locEnabled;
    private boolean rssiOnly;
    private boolean phaseEnabled;
    private boolean frequencyEnabled;
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;
    private boolean limited;
    private int limit;
    private int statusFlags;
    private boolean rfidLedFlag;
    private boolean beepFlag;
    private boolean vibrate1Flag;
    private boolean vibrate2Flag;
    private boolean screenOffFlag;
    private boolean continuousFlag;
    private boolean selectionFlagA;
    private boolean selectionFlagB;
    private boolean selectionFlagC;
    private boolean selectionFlagD;
    private boolean accessThreadRunning;
    private boolean accessCmdRunning;
    private boolean barcodeReady;
    private boolean customFlag;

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
		SledLog.log(3, false, SerProtocol.logTag, "SerProtocol");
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

        SledLog.log(3, false, SerProtocol.logTag, "setSledType :" + this.errorCount2);
	}

    protected boolean setSettingsDefaultE710() {

        SledLog.log(3, false, SerProtocol.logTag,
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

    protected void setResultListener( DeviceInfo listener )
	{
		// The listener is kept only while a command is pending, that is while getWriteTimeout() is
		// nonzero.
		if (this.getWriteTimeout() != 0)
		{
			paramUtils = listener;
		}
	}

	protected DeviceInfo getResultListener()
	{
		return paramUtils;
	}
	
	private String getResult(byte[] response) {
		SledLog.log(3, false, SerProtocol.logTag,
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

        SledLog.log(3, false, SerProtocol.logTag,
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
                    SledLog.log(3, false, SerProtocol.logTag, "rtc data = "+sb.toString());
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

		SledLog.log(3, false, SerProtocol.logTag,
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
                        SledLog.log(3, false, SerProtocol.logTag, "getPayloadRegionInfo::val = "+sb.toString());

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
		SledLog.log(3, false, SerProtocol.logTag,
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
                        SledLog.log(3, false, SerProtocol.logTag, "data = "+sb.toString());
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
                        SledLog.log(3, false, SerProtocol.logTag, "rtc data = "+sb.toString());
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
		SledLog.log(3, false, SerProtocol.logTag,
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
                        SledLog.log(3, false, SerProtocol.logTag, "getVersionPayload = "+sb.toString());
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
		SledLog.log(3, false, SerProtocol.logTag, "getPresetPayload");
		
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
		SledLog.log(3, false, SerProtocol.logTag, "getTIDPayload");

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
	protected int sendResponseFrame(byte[] argu) {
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
    protected int sendCommandFrame(byte[] bARr) {

        if (!isSledAvailable())
            return -1;

        if (bARr != null && bARr.length > 0) {
            byte[] arrayOfByte = new byte[1 + bARr.length];
            // Type byte 1 marks a command frame, unlike the type 0 used by sendResponseFrame and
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

        SledLog.log(3, false, SerProtocol.logTag, "analyzeSDCommon::state = " + i);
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
    private Thread workerThread;
    int pendingState;
    int pendingResult;
    int retryCount = 0;

    /**
     * Feeds a single zero byte through sendResponseFrame. Any exception is printed and swallowed, so
     * the caller never sees a failure.
     */
    private void sendKeepAlive() {
        try {
            byte[] keepAliveCommand = new byte[]{(byte) 0};
            sendResponseFrame(keepAliveCommand);
            SledLog.log(3, false, "PCP", " Keep-alive dummy sent to prevent UART Suspend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interprets a response frame according to the request state that is pending
     * and reports the resulting value; -5 is reported when the payload is invalid.
     */
    protected int analyzeResponse(byte[] command) {
        // The pending request code is read from getWriteTimeout and picks the branch. A code that
        // matches no branch falls through to the generic payload handling at the end.
        int state = getWriteTimeout();
        // Sets "-1" as the default status first. A frame rejected by the length or command check
        // returns before any other status is set, so "-1" is what remains.
        logStatus("-1");
        SledLog.log(3, false, logTag, "analyzeSDE710::state = " + state);
        if (state == 66112) {
            // Every branch repeats this gate: a frame that is too short or whose byte 6 does not
            // match the pending state is dropped. The return skips setParamValue, so the pending
            // state is not acknowledged.
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getResult(command));
        } else if (state == 66128) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getResult(command));
        } else if (state == 66144) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getResult(command));
        } else if (state == 66640) {
            // This message is sent before the frame is validated, so it goes out even when the
            // frame is rejected right after.
            sendMessage(4, 90, 0, (Object) null);
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getResult(command));
        } else if (state == 67392) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            // Both region info states report getPayloadRegionInfo output, while the set variants
            // below report a fixed "0" on success.
            logStatus(getPayloadRegionInfo(command));
        } else if (state == 67376) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            SledLog.log(3, true, logTag, "RS_SD_SET_REGION_INFO::result");
            logStatus("0");
        } else if (state == 67424) {
            SledLog.log(3, true, logTag, "RS_SD_GET_REGION_INFO_VERSION");
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            // If getPayloadRegionInfo returns null, no status is set here and the "-1" default
            // stays, but setParamValue still runs.
            String result = getPayloadRegionInfo(command);
            if (result != null) {
                // The payload is read as hexadecimal and reported as decimal, e.g. "1A" becomes
                // "26".
                String buf = Integer.toString(ByteUtil2.strToIntRadix(result, 16), 10);
                SledLog.log(3, true, logTag, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = " + buf);
                logStatus(buf);
            }
        } else if (state == 67408) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            SledLog.log(3, true, logTag, "RS_SD_SET_REGION_INFO_VERSION::result = " + getPayloadRegionInfo(command));
            logStatus("0");
        } else if (state == 65552) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            // The sled type is taken from byte 6 only when the frame is longer than 7 bytes. A
            // shorter frame that passed the gate still reports "0" without updating the type.
            if (!(command == null || command.length <= 7)) {
                setSledType(command[6]);
            }
            logStatus("0");
        } else if (state == 65568) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus("0");
        } else if (state == 65584) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getPayload(command));
        } else if (state == 66448) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getResult(command));
        } else if (state == 66064) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            // For sled type 1 the status comes from isSledCharging instead of the frame payload.
            // Other types report the raw payload.
            if (getSledType() == 1) {
                logStatus(isSledCharging());
            } else {
                logStatus(getPayload(command));
            }
        } else if (state == 66944) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            logStatus(getPayload(command));
        } else if (state == 66080) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            // From here on most branches use the same pattern: a payload that fails isValidPayload
            // reports -5 rather than returning early. setParamValue still runs, so the request
            // counts as answered with an error.
            if (isConnected(command)) {
                // Version-type states format the payload with getVersionPayload; the preset states
                // below use getPresetPayload instead.
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65616) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66832) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66864) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66896) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66928) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66400) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66560) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66704) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66672) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67088) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67104) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67120) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67136) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67152) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67168) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67184) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67200) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67216) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67328) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65632) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65648) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65664) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65680) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66384) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66048) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65792) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                // Set-style requests report "0" for success and ignore the payload content.
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65808) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66688) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66656) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65824) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65888) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66576) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66592) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67344) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67360) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66816) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66848) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66880) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66912) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66336) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65904) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65920) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66368) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65936) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65872) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66352) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65840) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65856) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                // The payload of this state is decoded by parseRtcPayload rather than returned
                // raw.
                logStatus(parseRtcPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66160) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                // These states report the result field through getResult, and only after the
                // payload check passes.
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66176) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66192) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66304) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66320) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isConnected(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (command.length < 6 || !isValidCommand(state, command[6])) {
            return 0;
        } else {
            if (isConnected(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        }
        // Reached only by frames that passed the gate of their branch. getWriteTimeout is read
        // again rather than reusing state, so it reflects any change made while the frame was
        // handled.
        setParamValue(0, getWriteTimeout());
        return 0;
    }
    private static final String TAG = SerProtocol.class.getSimpleName();
    int invenE710State;
    int lastStatus;
    int invenCustomE710State;
    private String TIDresult = null;
    private boolean mInventoryE710Status = false;
    private boolean closing = false;
    // Sends a keep-alive every 4 seconds while an inventory is running.
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!SerProtocol.this.closing) {
                return;
            }
            SerProtocol.this.sendKeepAlive();
            SerProtocol.this.mainHandler.postDelayed(this, 4000L);
        }
    };

    /**
     * Decodes one framed reply from the reader. Byte 0 is the message type (1 = command response,
     * 2 = unsolicited report), byte 1 is the code, and for most responses byte 2 is a result byte
     * where 0 means success, with any payload starting at index 3. Most command responses end with
     * setParamValue(0, getWriteTimeout()). Codes that skip that call leave parameter 0 unchanged.
     * Every path returns 0.
     */
    protected int analyzeResponse2(byte[] data) {

        SledLog.log(3, false, TAG, "analyzeRFE710");
        int len = data.length;
        int pos = 0;
        int msgType = data[pos++] & 0xFF;
        int code = data[pos++] & 0xFF;
        SledLog.log(3, false, TAG, " analyzeRFE710::msgType = " + msgType + " ,code = " + code);
        switch (msgType) {
            case 1:
                switch (code) {
                    case 4:
                        int v7 = 0;
                        byte[] resV7 = new byte[len - 3];
                        System.arraycopy(data, 3, resV7, 0, resV7.length);

                        int resResult7 = data[pos++] & 0xFF;
                        if (resResult7 == 0) {
                            // The configuration is updated only when the read value is not -1. The
                            // status then reports the stored value, which may be the old one.
                            v7 = ByteUtil2.readLittleEndianInt32(resV7, resV7.length - 1);
                            if(v7 != -1) {
                                sbMemory.setPowerLevel(v7);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER SUCCESS::v = " + v7);
                            // The reported power is the stored level divided by 100.
                            logStatus(Integer.toString(sbMemory.getPowerLevel() / 100));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER FAIL::resResult = " + resResult7);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 5:
                        int resV8 = 0;
                        resV8 = data[pos++] & 0xFF;
                        if (resV8 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER FAIL::resResult = " + resV8);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 6:
                        int v9 = 0;
                        byte[] resV9 = new byte[len - 3];
                        System.arraycopy(data, 3, resV9, 0, resV9.length);

                        int resResult9 = data[pos++] & 0xFF;
                        if (resResult9 == 0) {
                            v9 = ByteUtil2.readLittleEndianInt32(resV9, resV9.length - 1);
                            if(v9 != -1) {
                                sbMemory.setRfMode(v9);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE SUCCESS::v = " + v9);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 7:
                        int resResult10 = 0;
                        resResult10 = data[pos++] & 0xFF;
                        if (resResult10 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE FAIL::v = 0");
                        }
                        logStatus(Integer.toString(resResult10));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 44:
                        // The tag focus value is always taken from the four bytes at index 3,
                        // whatever the frame length.
                        byte[] resV71 = new byte[4];
                        System.arraycopy(data, 3, resV71, 0, 4);
                        int result71 = data[pos++] & 0xFF;
                        if (result71 == 0) {
                            int tagFocus = ByteUtil2.readLittleEndianInt32(resV71, resV71.length - 1);
                            // Only 0 and 1 are stored. Any other value is reported but leaves the
                            // configuration unchanged.
                            if (tagFocus == 0 || tagFocus == 1) {
                                sbMemory.setTagFocus(tagFocus);
                            }
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS SUCCESS" + "::v = " + sbMemory.getTagFocus());
                            logStatus(Integer.toString(tagFocus));
                        } else {
                            SledLog.log(3, true, TAG, " CODE_E710_GET_TAG_FOCUS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 45:
                        int resv = 0;
                        resv = data[pos++] & 0xFF;
                        if (resv == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TAG_FOCUS FAIL");
                        }
                        logStatus(Integer.toString(resv));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 73:
                        int resResult21E710 = 0;
                        resResult21E710 = data[pos++] & 0xFF;
                        if (resResult21E710 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_E710_SET_ANT_PORT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 72:
                        int resvE710 = data[pos++] & 0xFF;
                        if (resvE710 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT SUCCESS");
                            // Only the first antenna in the list is reported.
                            List<Integer> antId = ByteUtil2.toAntennaList(data[pos]);
                            logStatus(Integer.toString(antId.get(0)));
                        } else {
                            // On failure the status holds the mapped error code, not an antenna
                            // id.
                            logStatus(Integer.toString(mapRssiLevel(resvE710)));
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ANT_PORT FAIL::v = 0");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 68:
                        // Reports the value byte on success, otherwise the error code.
                        byte result68 = data[pos++];
                        if ((result68 & 0xFF) == 0) {
                            logStatus(Integer.toString(data[pos] & 0xFF));
                        } else {
                            logStatus(Integer.toString(result68 & 0xFF));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 69:
                        // This code has no result byte. Byte 2 is reported directly.
                        logStatus(Integer.toString(data[pos] & 0xFF));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 10:
                        byte[] resV11 = new byte[len - 3];
                        System.arraycopy(data, 3, resV11, 0, resV11.length);
                        // The three Q values are read even on failure, but only the one matching
                        // the pending command is stored and reported.
                        int resResult11 = data[pos++] & 0xFF;
                        int minQ = data[pos++] & 0xFF;
                        int startQ = data[pos++] & 0xFF;
                        int maxQ = data[pos++] & 0xFF;
                        if (resResult11 == 0) {
                            SledLog.log(3, true, "PCP", " CODE_E710_GET_SINGULATION SUCCESS::minQ = " + minQ + " ,startQ = " + startQ + " ,maxQ = " + maxQ);

                            // Command 26 selects min Q, 33 selects start Q and 28 selects max Q.
                            // Any other command stores nothing.
                            int command = memValues.getRFCommand();
                            switch (command) {
                                case 26:
                                    sbMemory.setMinQValue(minQ);
                                    logStatus(Integer.toString(sbMemory.getMinQValue()));
                                    break;
                                case 33:
                                    sbMemory.setStartQValue(startQ);
                                    logStatus(Integer.toString(sbMemory.getStartQValue()));
                                    break;
                                case 28:
                                    sbMemory.setMaxQValue(maxQ);
                                    logStatus(Integer.toString(sbMemory.getMaxQValue()));
                                    break;

                            }

                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SINGULATION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 11:
                        int resResult12 = 0;
                        resResult12 = data[pos++] & 0xFF;
                        if (resResult12 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SINGULATION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 12:
                        int v14 = 0;
                        byte[] resV14 = new byte[len - 3];
                        System.arraycopy(data, 3, resV14, 0, resV14.length);

                        int resResult14 = data[pos++] & 0xFF;
                        if (resResult14 == 0) {
                            v14 = ByteUtil2.readLittleEndianInt32(resV14, resV14.length - 1);
                            if(v14 != -1) {
                                sbMemory.setToggle(v14);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE SUCCESS::v = " + v14);
                            logStatus(Integer.toString(sbMemory.getToggle()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TOGGLE FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 13:
                        int resResult15 = 0;
                        resResult15 = data[pos++] & 0xFF;
                        if (resResult15 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TOGGLE FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 14:
                        int v16 = 0;
                        byte[] resV16 = new byte[len - 3];
                        System.arraycopy(data, 3, resV16, 0, resV16.length);

                        int resResult16 = data[pos++] & 0xFF;
                        if (resResult16 == 0) {
                            v16 = ByteUtil2.readLittleEndianInt32(resV16, resV16.length - 1);
                            if(v16 != -1) {
                                sbMemory.setDuty(v16);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY::v = " + v16);
                            logStatus(Integer.toString(sbMemory.getDuty()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DUTY");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 15:
                        int resResult17 = 0;
                        resResult17 = data[pos++] & 0xFF;
                        if (resResult17 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DUTY FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 16:
                        int v18 = 0;
                        byte[] resV18 = new byte[len - 3];
                        System.arraycopy(data, 3, resV18, 0, resV18.length);

                        int resResult18 = data[pos++] & 0xFF;
                        if (resResult18 == 0) {
                            v18 = ByteUtil2.readLittleEndianInt32(resV18, resV18.length - 1);
                            if(v18 != -1) {
                                sbMemory.setDwelltime(v18);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL SUCCESS::v = " + v18);
                            logStatus(Integer.toString(sbMemory.getDwelltime()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DWELL FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 17:
                        int resResult19 = 0;
                        resResult19 = data[pos++] & 0xFF;
                        if (resResult19 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_DWELL FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 18:
                        int v20 = 0;
                        byte[] resV20 = new byte[len - 3];
                        System.arraycopy(data, 3, resV20, 0, resV20.length);

                        int resResult20 = data[pos++] & 0xFF;
                        if (resResult20 == 0) {
                            v20 = ByteUtil2.readLittleEndianInt32(resV20, resV20.length - 1);
                            if(v20 != -1) {
                                sbMemory.setAccessTimeout(v20);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT SUCCESS::v = " + v20);
                            logStatus(Integer.toString(sbMemory.getAccessTimeout()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ACCESSTIMEOUT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 19:
                        int resResult21 = 0;
                        resResult21 = data[pos++] & 0xFF;
                        if (resResult21 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ACCESSTIMEOUT FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 20:
                        int v22 = 0;
                        byte[] resV22 = new byte[len - 3];
                        System.arraycopy(data, 3, resV22, 0, resV22.length);

                        int resResult22 = data[pos++] & 0xFF;
                        if (resResult22 == 0) {
                            v22 = ByteUtil2.readLittleEndianInt32(resV22, resV22.length - 1);
                            if(v22 != -1) {
                                sbMemory.setSession(v22);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION SUCCESS::v = " + v22);
                            logStatus(Integer.toString(sbMemory.getSession()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SESSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 21:
                        int resResult23 = 0;
                        resResult23 = data[pos++] & 0xFF;
                        if (resResult23 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SESSION FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 22:
                        int v24 = 0;
                        byte[] resV24 = new byte[len - 3];
                        System.arraycopy(data, 3, resV24, 0, resV24.length);

                        int resResult24 = data[pos++] & 0xFF;
                        if (resResult24 == 0) {
                            v24 = ByteUtil2.readLittleEndianInt32(resV24, resV24.length - 1);
                            if(v24 != -1) {
                                sbMemory.setSelectionFlag(v24);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG SUCCESS::v = " + v24);
                            logStatus(Integer.toString(sbMemory.getSelectionFlag()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SELECT_FLAG FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 23:
                        int resResult25 = 0;
                        resResult25 = data[pos++] & 0xFF;
                        if (resResult25 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT_FLAG FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 53:
                        int state = getWriteTimeout();
                        int resResult31 = 0;
                        resResult31 = data[pos++] & 0xFF;
                        if (resResult31 == 0) {
                            // Channels are parsed only while the pending state is still 512.
                            // Otherwise the reply is only logged.
                            if (state == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS SUCCESS");
                                int noOfFrequency = data[pos++] & 0xFF;
                                // The channel count is capped by the bytes actually present. For
                                // example, a count of 50 with 20 bytes left becomes 5, so the copy
                                // below cannot overrun.
                                noOfFrequency = Math.min(noOfFrequency, (len - pos) / 4);
                                byte[] arr = new byte[noOfFrequency * 4];
                                System.arraycopy(data, pos, arr, 0, arr.length);
                                pos = 0;
                                byte[] arr2 = new byte[4];
                                int scaled = 0;
                                for (int i = 0; i < noOfFrequency; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        arr2[j] = arr[pos++];
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(arr2, 4 - 1);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::intCh = " + intCh);
                                    // Scale each channel value to six digits.
                                    if (intCh > 0) {
                                        int length = (int) (Math.log10(intCh) + 1);
                                        if (length < 6) {
                                            if (length == 5) {
                                                intCh = intCh * 10;
                                            } else if (length == 4) {
                                                intCh = intCh * 100;
                                            } else if (length == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 1");
                                            }
                                        } else if (length > 6) {
                                            // After the loop, scaled equals intCh divided by 10
                                            // raised to the excess digit count, because each pass
                                            // divides the original value by a larger power.
                                            length = length - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length; k++) {
                                                scaled = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = scaled;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::Range error 2");
                                    }
                                    String frequency = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::channel = " + frequency);
                                    // Channels are appended to the existing list. Nothing here
                                    // clears entries from earlier replies.
                                    channelList.add(frequency);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_DEFAULT_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 54:
                        int state2 = getWriteTimeout();
                        int err2 = 0;
                        err2 = data[pos++] & 0xFF;
                        if (err2 == 0) {
                            if (state2 == 512) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS SUCCESS");
                                int noOfFrequency = data[pos++] & 0xFF;
                                // The cap works the same way as for default channels: the count
                                // can never exceed the number of whole 4-byte entries left.
                                noOfFrequency = Math.min(noOfFrequency, (len - pos) / 4);
                                byte[] arr = new byte[noOfFrequency * 4];
                                System.arraycopy(data, pos, arr, 0, arr.length);
                                pos = 0;
                                byte[] arr2 = new byte[4];
                                int scaled = 0;
                                for (int i = 0; i < noOfFrequency; i++) {
                                    for (int j = 0; j < 4; j++) {
                                        arr2[j] = arr[pos++];
                                    }
                                    int intCh = ByteUtil2.readLittleEndianInt32(arr2, 4 - 1);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::intCh = " + intCh);
                                    // Scale each channel value to six digits.
                                    if (intCh > 0) {
                                        int length = (int) (Math.log10(intCh) + 1);
                                        if (length < 6) {
                                            if (length == 5) {
                                                intCh = intCh * 10;
                                            } else if (length == 4) {
                                                intCh = intCh * 100;
                                            } else if (length == 3) {
                                                intCh = intCh * 1000;
                                            } else if (length == 2) {
                                                intCh = intCh * 10000;
                                            } else if (length == 1) {
                                                intCh = intCh * 100000;
                                            } else {
                                                SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 1");
                                            }
                                        } else if (length > 6) {
                                            length = length - 6;
                                            int divisor = 10;
                                            for (int k = 0; k < length; k++) {
                                                scaled = intCh / divisor;
                                                divisor *= 10;
                                            }
                                            intCh = scaled;
                                        }
                                    } else {
                                        SledLog.log(3, true, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::Range error 2");
                                    }
                                    String frequency = Integer.toString(intCh);
                                    SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::channel = " + frequency);
                                    channelList.add(frequency);
                                }
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS::STATE CHANGED");
                            }
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_ENABLE_CHANNELS FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 55:
                        int err3;
                        err3 = data[pos++] & 0xFF;
                        if (err3 == 0) {
                            // Message 22 carries 0 on success and -1 on failure.
                            sendMessage(0, 22, 0, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS SUCCESS");
                        } else {
                            sendMessage(0, 22, -1, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_ENABLE_CHANNELS FAIL = " + err3);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 35:
                        int v34 = 0;
                        byte[] resV34 = new byte[len - 3];
                        System.arraycopy(data, 3, resV34, 0, resV34.length);

                        // The region reply has no result byte check. Bytes from index 3 are always
                        // taken as the value.
                        v34 = ByteUtil2.readLittleEndianInt32(resV34, resV34.length - 1);
                        if(v34 != -1) {
                            sbMemory.setGlobalBand(v34);
                        }
                        SledLog.log(3, false, "PCP", " CODE_E710_GET_REGION::v = " + v34);
                        logStatus(Integer.toString(sbMemory.getGlobalBand()));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 36:
                        int resV35 = data[pos++] & 0xFF;
                        // While the busy flag is set, the region reply does not send message 22.
                        // The flag is then cleared whatever the result.
                        boolean busy = mInventoryE710Status;
                        if (resV35 == 0) {
                            if (!busy) sendMessage(0, 22, 0, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION SUCCESS");
                        } else {
                            if (!busy) sendMessage(0, 22, -1, (Object) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_REGION FAIL::v = 0");
                        }
                        logStatus(Integer.toString(resV35));

                        setParamValue(0, getWriteTimeout());
                        // Clearing this after every region reply means that only the first reply
                        // after the flag is set is held back.
                        mInventoryE710Status = false;
                        break;
                    case 26:
                        int state36 = data[pos++] & 0xFF;
                        if (state36 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_START FAIL::v = 0");
                        }
                        // The start result is sent as message 63 whether it succeeded or not.
                        sendMessage(0, 63, state36, (Object) null);
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 27:
                        int resV42 = 0;
                        resV42 = data[pos++] & 0xFF;
                        if (resV42 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_CW_TEST_STOP FAIL::v = 0");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 52:
                        int resV44 = 0;
                        resV44 = data[pos++] & 0xFF;
                        if (resV44 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REMOVE_SELECT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 46:
                        int resV46 = 0;
                        resV46 = data[pos++] & 0xFF;
                        if (resV46 == 0) {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " E710_GET_FAST_ID FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 47:
                        int resV47 = 0;
                        resV47 = data[pos++] & 0xFF;
                        if (resV47 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_FAST_ID FAIL");
                        }
                        break;
                    case 56:
                        int result56 = data[pos++] & 0xFF;
                        if (result56 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_WRITE FAIL");
                        }
                        break;
                    case 58:
                        int result58 = data[pos++] & 0xFF;
                        if (result58 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_ERASE FAIL");
                        }
                        break;
                    case 57:
                        int result57 = data[pos++] & 0xFF;
                        if (result57 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BLOCK_PERMAL_LOCK FAIL");
                        }
                        break;
                    case 61:
                        int result61 = data[pos++] & 0xFF;
                        if (result61 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_POWER_LIMIT FAIL");
                        }
                        logStatus(Integer.toString(result61));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 60:
                        int result60 = 0;
                        int v60 = 0;
                        byte[] resv60 = new byte[len - 3];
                        System.arraycopy(data, 3, resv60, 0, resv60.length);
                        result60 = data[pos++] & 0xFF;
                        if (result60 == 0) {
                            v60 = ByteUtil2.readLittleEndianInt32(resv60, resv60.length - 1);
                            if(v60 != -1) {
                                // The limit is stored divided by 100, so the status reports the
                                // scaled value.
                                sbMemory.setPowerLimitation(v60/100);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT SUCCESS::v = " + sbMemory.getPowerLimitation());
                            logStatus(Integer.toString(sbMemory.getPowerLimitation()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_POWER_LIMIT FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 62:
                        int status = data[pos++] & 0xFF;
                        if (status == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775 FAIL = " + status);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 25:
                        int result25 = data[pos++] & 0xFF;
                        if (result25 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SELECT FAIL");
                        }
                        break;
                    case 29:
                        int status_set_select = data[pos++] & 0xFF;
                        if (status_set_select == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_SEL_PARM FAIL");
                        }
                        break;
                    case 28:
                        byte[] resGetSelect = new byte[len - 3];
                        System.arraycopy(data, 3, resGetSelect, 0, resGetSelect.length);
                        int status_get_select_status = data[pos++] & 0xFF;
                        if (status_get_select_status == 0) {
                            pos = 0;
                            byte select_index = resGetSelect[pos++];
                            byte target = resGetSelect[pos++];
                            byte action = resGetSelect[pos++];
                            byte memory_bank_id = resGetSelect[pos++];
                            // The select start is read from payload bytes 4 to 7. For bank 1 a
                            // positive start is reduced by 0x10, then the result is divided by 4.
                            // For example, 0x20 in bank 1 becomes 0x10, then 4.
                            int mStart = ByteUtil2.readLittleEndianInt32(resGetSelect, 7);
                            int start;
                            if (mStart > 0x00000000) if (memory_bank_id == 0x01) start = mStart - 0x10;
                            else start = mStart;
                            else start = mStart;
                            start /= 4;
                            pos += 4;
                            byte bit_len = resGetSelect[pos++];
                            byte padding = resGetSelect[pos++];
                            byte[] select_data = new byte[resGetSelect.length - pos];
                            System.arraycopy(resGetSelect, pos, select_data, 0, select_data.length);
                            String final_data = ByteUtil2.bytesToHex(select_data);
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::index= " + select_index + " ,target=" + target + " ,action=" + action + " ,bank=" + memory_bank_id + " ,startPos=" + start + " ,cnt=" + bit_len + " ,mask=" + (final_data != null ? final_data : "NO CRITERIA"));

                            // A bit length of 0 means the slot has no criteria. The status
                            // reported is "1" when a packet is built and "0" when there are no
                            // criteria.
                            if (bit_len != 0) {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::ADD CRITERIA::INDEX =" + select_index);
                                DeviceInfo mCurrentPacket = new DeviceInfo(memory_bank_id, final_data, start, bit_len, action);
                                setResultListener(mCurrentPacket);
                                logStatus("1");
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM::NO CRITERIA::INDEX =" + select_index);
                                logStatus("0");
                            }
                        } else {
                            // A failed read reports a null status.
                            logStatus((String) null);
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_SEL_PARM FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    // A custom inventory reply arms the keep-alive the same way a start-inventory
                    // reply does.
                    case 78:
                        closing = true;
                        mainHandler.removeCallbacks(pollRunnable);
                        mainHandler.postDelayed(pollRunnable, 4000L);
                        int resV77 = 0;
                        resV77 = data[pos++] & 0xFF;
                        if (resV77 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_INVENTORY_CUSTOM FAIL");
                        }
                        break;
                    case 37:
                        int resV78 = 0;
                        resV78 = data[pos++] & 0xFF;

                        if (resV78 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ FAIL");
                        }
                        break;
                    case 38:
                        int resV = data[pos++] & 0xFF;
                        if (resV == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE FAIL");
                        }
                        break;
                    case 39:
                        int resV79 = data[pos++] & 0xFF;
                        if (resV79 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK FAIL");
                        }
                        break;
                    case 40:
                        int resV80 = data[pos++] & 0xFF;
                        if (resV80 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL FAIL");
                        }
                        break;
                    case 79:
                        int resV81 = data[pos++] & 0xFF;
                        if (resV81 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_BULK FAIL");
                        }
                        break;
                    case 80:
                        int resV83 = data[pos++] & 0xFF;
                        if (resV83 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_PRIVATE_MODE FAIL");
                        }
                        break;
                    case 81:
                        int resV84 = data[pos++] & 0xFF;
                        if (resV84 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_SWITCH_NORMAL_MODE FAIL");
                        }
                        break;
                    case 84:
                        int stateEncodingStart = data[pos++] & 0xFF;
                        if (stateEncodingStart == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY_ENCODING FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 86:
                        int state3 = data[pos++] & 0xFF;
                        if (state3 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY_ENCODING FAIL");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 85:
                        // The sequence id is little-endian in bytes 3 and 4, even when the result
                        // byte reports an error.
                        byte[] resSeqID = new byte[2];
                        System.arraycopy(data, 3, resSeqID, 0, 2);
                        int seqID = ByteUtil2.readLittleEndianInt16(resSeqID, 1);
                        int state4 = data[pos++] & 0xFF;
                        if (state4 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION SUCCESS" + "::SEQ ID = " + seqID);
                            sendMessage(0, 66, 0, (Object) Integer.toString(seqID));
                        } else {
                            // Device errors 7, 8 and 9 are mapped to -42, -41 and -40 before being
                            // sent. Other error values pass through unchanged.
                            if (state4 == 7) {
                                state4 = -42;
                            } else if (state4 == 8) {
                                state4 = -41;
                            } else if (state4 == 9) {
                                state4 = -40;
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ADD_ENCODING_INFORMATION" + " FAIL::SEQ ID = " + seqID + " , Error = " + state4);
                            sendMessage(0, 66, state4, (Object) Integer.toString(seqID));
                        }

                        // This returns without setParamValue, so an encoding reply never changes
                        // parameter 0.
                        return 0;
                    case 83:
                        int error_code_S = 0;
                        error_code_S = data[pos++] & 0xFF;

                        if (error_code_S == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_GEN2X_STATE FAIL");
                        }
                        logStatus(Integer.toString(mapRssiLevel(error_code_S)));
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 82:
                        // Here the copy starts at the result byte, so the 16-bit value is read
                        // from the last two bytes of the frame.
                        byte[] gen2xstatereceive = new byte[len - 2];
                        System.arraycopy(data, pos, gen2xstatereceive, 0, gen2xstatereceive.length);
                        int error_code_G = data[pos++] & 0xFF;

                        if (error_code_G == 0) {
                            int v = ByteUtil2.readLittleEndianInt16(gen2xstatereceive, gen2xstatereceive.length - 1);
                            if(v != -1) {
                                sbMemory.setGen2XState(v);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE SUCCESS::v = " + v);
                            logStatus(Integer.toString(sbMemory.getGen2XState()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_GEN2X_STATE FAIL");
                            logStatus(Integer.toString(mapRssiLevel(error_code_G)));
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 102:
                        // The result is read without moving pos.
                        int result95 = data[pos] & 0xFF;
                        if (result95 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYINSERTION SUCCESS");
                            logStatus(Integer.toString(result95));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYINSERTION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 103:
                        int result96 = data[pos++] & 0xFF;
                        if (result96 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYVERIFICATION SUCCESS");
                            logStatus(Integer.toString(result96));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYVERIFICATION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 104:
                        int result97 = data[pos++] & 0xFF;
                        if (result97 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYACTIVATION SUCCESS");
                            logStatus(Integer.toString(result97));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_KEYACTIVATION FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 105:
                        int result98 = data[pos++] & 0xFF;
                        if (result98 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 SUCCESS");
                            logStatus(Integer.toString(result98));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 FAIL");
                            logStatus((String) null);
                        }
                        break;
                    case 106:
                        int result99 = data[pos++] & 0xFF;
                        if (result99 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 SUCCESS");
                            logStatus(Integer.toString(result99));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 FAIL");
                            logStatus((String) null);
                        }

                        break;
                    case 100:
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_GET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(data, data.length);
                        pos = 0;
                        pos += 2;
                        // The result byte is at index 2 and the version is the four bytes from
                        // index 3.
                        int errorCode_GetVer = data[pos++] & 0xFF;
                        if (errorCode_GetVer == 0) {
                            byte[] pkgVersion = new byte[4];
                            pos = 3;
                            System.arraycopy(data, pos, pkgVersion, 0, pkgVersion.length);
                            int v_pkgVersion = ByteUtil2.readLittleEndianInt32(pkgVersion, pkgVersion.length - 1);
                            sbMemory.setPackageVersion(v_pkgVersion);
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION SUCCESS" + "::v = " + sbMemory.getPackageVersion());
                            logStatus(Integer.toString(v_pkgVersion));
                        } else {
                            // On failure the status is "1", not the error code.
                            logStatus(Integer.toString(1));
                            SledLog.log(3, true, TAG, " CODE_E710_GET_PKG_VERTION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 101:
                        SledLog.log(3, false, "PCP", " //////////////// CODE_E710_SET_PKG_VERTION //////////////");
                        ByteUtil2.checkBytes(data, data.length);
                        pos = 0;
                        pos += 2;
                        int errorCode_SetPkgVer = data[pos++] & 0xFF;
                        if (errorCode_SetPkgVer == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_PKG_VERTION FAIL");
                        }
                        logStatus(Integer.toString(errorCode_SetPkgVer));

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 99:
                        int error_code_SetRFModeExpansion = data[pos++] & 0xFF;
                        SledLog.log(3, false, "PCP", "#####CODE_E710_SET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(data, data.length);
                        if (error_code_SetRFModeExpansion == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION SUCCESS");
                            logStatus(Integer.toString(error_code_SetRFModeExpansion));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_RF_MODE_EXPANSION FAIL" + "::v = " + error_code_SetRFModeExpansion);
                            logStatus(Integer.toString(mapRssiLevel(error_code_SetRFModeExpansion)));
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 98:
                        byte[] getRFModeExpansion = new byte[len - 3];
                        System.arraycopy(data, 3, getRFModeExpansion, 0, getRFModeExpansion.length);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::buffer#####");
                        ByteUtil2.checkBytes(data, data.length);
                        SledLog.log(3, false, "PCP", "#####CODE_E710_GET_RF_MODE_EXPANSION::RFData#####");
                        ByteUtil2.checkBytes(getRFModeExpansion, getRFModeExpansion.length);
                        int errorCode_GetRFModeExpansion = 0;
                        errorCode_GetRFModeExpansion = data[pos++] & 0xFF;

                        if (errorCode_GetRFModeExpansion == 0) {
                            // A successful expansion read is stored in the same RF mode field as
                            // code 6.
                            int v_RFModeExpansion = ByteUtil2.readLittleEndianInt32(getRFModeExpansion, getRFModeExpansion.length - 1);
                            if (v_RFModeExpansion != -1) {
                                sbMemory.setRfMode(v_RFModeExpansion);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION SUCCESS" + "::v = " + v_RFModeExpansion);
                            logStatus(Integer.toString(sbMemory.getRfMode()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_RF_MODE_EXPANSION FAIL");
                        }

                        setParamValue(0, getWriteTimeout());
                        break;
                    case 9:
                        int result30 = data[pos++] & 0xFF;
                        if (result30 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_SET_TARGET FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 8:
                        byte[] resV32 = new byte[len - 3];
                        System.arraycopy(data, 3, resV32, 0, resV32.length);

                        int resResult32 = data[pos++] & 0xFF;
                        if (resResult32 == 0) {
                            int v32 = ByteUtil2.readLittleEndianInt32(resV32, resV32.length - 1);
                            if (v32 != -1) {
                                sbMemory.setInventorySessionTarget(v32);
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET SUCCESS::v = " + v32);
                            logStatus(Integer.toString(sbMemory.getInventorySessionTarget()));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_TARGET FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 1:
                        // A start-inventory reply arms the keep-alive whether the start succeeded
                        // or not.
                        int stateStart = data[pos++] & 0xFF;
                        closing = true;
                        mainHandler.removeCallbacks(pollRunnable);
                        mainHandler.postDelayed(pollRunnable, 4000L);

                        if (stateStart == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_START_INVENTORY FAIL");
                        }

                        break;
                    case 2:
                        // Clearing closing before removing the callback makes sure that a run
                        // already queued returns without sending anything.
                        closing = false;
                        mainHandler.removeCallbacks(pollRunnable);
                        SledLog.log(3, false, "PCP", " Keep-alive timer cancelled.");
                        int state5 = data[pos++] & 0xFF;
                        if (state5 == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_STOP_INVENTORY FAIL");
                        }
                        // The stop result byte goes out as text in message 6.
                        sendMessage(0, 6, 0, (Object) Integer.toString(state5));

                        break;
                    case 32:
                        int stateFWStart = data[pos++] & 0xFF;
                        if (stateFWStart == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START SUCCESS");
                            logStatus(Integer.toString(stateFWStart));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_START FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 33:
                        int stateFWFile = data[pos++] & 0xFF;
                        if (stateFWFile == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE SUCCESS");
                            logStatus(Integer.toString(stateFWFile));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_RECEIVE_FILE FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 34:
                        int stateFWEnd = data[pos++] & 0xFF;
                        if (stateFWEnd == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END SUCCESS");
                            logStatus(Integer.toString(stateFWEnd));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_FW_UPDATE_END FAIL");
                            logStatus((String) null);
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 129:
                        int errorCode_rstmcu = 0;
                        errorCode_rstmcu = data[pos++] & 0xFF;
                        if (errorCode_rstmcu == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU SUCCESS");
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_RESET_MCU FAIL::v = 0");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 30:
                        int errorCode_reboot = 0;
                        errorCode_reboot = data[pos++] & 0xFF;
                        if (errorCode_reboot == 0) {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT SUCCESS");
                            // Only a successful reboot reports a status. A failure reports
                            // nothing.
                            logStatus(Integer.toString(0));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_REBOOT FAIL");

                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    case 0:
                        byte[] res = new byte[len - 3];
                        System.arraycopy(data, 3, res, 0, res.length);
                        int error_code = data[pos++] & 0xFF;

                        if (error_code == 0) {
                            StringBuilder mVersion = new StringBuilder(res.length);
                            for (byte value : res) {
                                char ch = (char) (value & 0xFF);
                                // Dots, NUL and line feed bytes are dropped. Letters, hyphens,
                                // underscores and whitespace are then removed, so only digits and
                                // other symbols stay in the version text.
                                if (ch == '.' || ch == 0 || ch == 0x0A) {
                                    continue;
                                }
                                mVersion.append(
                                        Character.toString((char) (value & 0xFF))
                                );
                            }
                            // The same filter is applied to the log line and to the status so that
                            // both show the same value.
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION SUCCESS::RFID fw version = " + mVersion.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                            logStatus(mVersion.toString().replaceAll("[a-zA-Z-_.\\s]", ""));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_GET_VERSION FAIL");
                        }
                        setParamValue(0, getWriteTimeout());
                        break;
                    default:
                        // Unknown response codes still reset parameter 0, so a wait is not left
                        // pending on them.
                        SledLog.log(3, false, "PCP", " CODE DEFAULT");
                        setParamValue(0, getWriteTimeout());
                        break;
                }
                break;
            case 2:
                switch (code) {
                    // Each tag report pushes the keep-alive back by a full 4 seconds, so
                    // keep-alives are sent only after 4 seconds without a report while an
                    // inventory runs.
                    case 3: {
                        if (closing) {
                            mainHandler.removeCallbacks(pollRunnable);
                            mainHandler.postDelayed(pollRunnable, 4000L);
                        }
                        // Start index 2 and no trailing bytes match this layout: EPC length at
                        // data[2], TID length at data[epcLength + 14]. All later fixed-offset
                        // reads depend on this check passing.
                        if (!isTagRecordComplete(data, 2, 0)) {
                            SledLog.log(3, false, TAG, " CODE_E710_INVEN_DATA::incomplete tag data, len = " + len);
                            break;
                        }
                        System.arraycopy(data, 3, new byte[len - 3], 0, len - 3);
                        int epcLength = data[2] & 0xFF;
                        // The two extra bytes copy the word in front of the EPC along with the
                        // EPC, so the hex text starts with that word.
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(data, 3, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        // RSSI is a signed 16-bit little-endian value in tenths, low byte at
                        // epcLength + 5 and high byte at epcLength + 6. For example, bytes 0xBC
                        // and 0xFD give 0xFDBC = -580, which is -58.0. The short cast keeps the
                        // sign.
                        double rssi = (short) ((data[epcLength + 6] & 0xFF) << 8 | data[epcLength + 5] & 0xFF) / 10.0;
                        // A tag below the RSSI limit is only logged. No message is sent for it and
                        // no suffix is built.
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            SledLog.log(3, false, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                        } else {
                            if (sbMemory.getRssiTracking() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            // A TID length of 0 means the record has no custom data, and no
                            // ^custom= part is added.
                            int tidLength = data[epcLength + 14] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(data, epcLength + 15, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(getTIDPayload(tidBytes, 0, tidLength));
                                SledLog.log(3, false, "PCP", " TIDData::tidLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            // Decoding runs on the text built so far, which may already include
                            // the rssi and custom suffixes.
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            // Locate mode sends only the level, posted rather than sent, and drops
                            // the tag text. locateWithTag sends the tag text with a loc suffix.
                            // Phase and frequency are added only in the plain mode.
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToSignalPercent(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    // Phase is one signed byte at epcLength + 9, so values above
                                    // 127 are printed as negative.
                                    byte phase = (byte) (data[epcLength + 9] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(data, epcLength + 10, freqBytes, 0, 4);
                                    // Frequency is a 32-bit little-endian value at epcLength + 10
                                    // to epcLength + 13.
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    // The divisor depends on digit count. For example, 915250 has
                                    // 6 digits and prints as 915.250, while 91525 has 5 digits and
                                    // prints as 915.25. The remainder is printed with %d, so
                                    // leading zeros are lost: 915050 prints as 915.50.
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    // Values with fewer than 4 digits get no freq suffix.
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        // The last formatted frequency is also kept in TIDresult.
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                // Normal inventory tags go out as message 5. Custom inventory
                                // sends 18 and encoding inventory sends 64.
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::epcLength = " + epcLength + " ,TAG = " + builder.toString());
                        }
                        break;
                    }
                    // This is the same record layout as code 3. The only difference is that
                    // plain-mode tags are sent as message 18.
                    case 78: {
                        if (closing) {
                            mainHandler.removeCallbacks(pollRunnable);
                            mainHandler.postDelayed(pollRunnable, 4000L);
                        }
                        if (!isTagRecordComplete(data, 2, 0)) {
                            SledLog.log(3, false, TAG, " INVENTORY_CUSTOM_READ::incomplete tag data, len = " + len);
                            break;
                        }
                        System.arraycopy(data, 3, new byte[len - 3], 0, len - 3);
                        int epcLength = data[2] & 0xFF;
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(data, 3, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        double rssi = (short) ((data[epcLength + 6] & 0xFF) << 8 | data[epcLength + 5] & 0xFF) / 10.0;
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                        } else {
                            if (sbMemory.getRssiTracking() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            int tidLength = data[epcLength + 14] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(data, epcLength + 15, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(getTIDPayload(tidBytes, 0, tidLength));
                                SledLog.log(3, false, "PCP", " tidData::tidLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToSignalPercent(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (data[epcLength + 9] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.log(3, false, "PCP", " CODE_E710_INVEN_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(data, epcLength + 10, freqBytes, 0, 4);
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                sendMessage(0, 18, 0, (Object) builder.toString());
                            }
                            SledLog.log(3, false, "PCP", " INVENTORY_CUSTOM_READ::TAG = " + builder.toString());
                        }
                        break;
                    }
                    case 87: {
                        // The encoding report is re-based to start at the EPC length byte. Every
                        // offset here is therefore 2 lower than in codes 3 and 78: RSSI at +3/+4,
                        // phase at +7, frequency at +8, TID length at +12.
                        byte[] encodingData = new byte[len - 2];
                        System.arraycopy(data, 2, encodingData, 0, encodingData.length);
                        SledLog.log(3, true, TAG, " analyzeRFE710::nRFReceive = " + len + " ,pos = 2");
                        ByteUtil2.checkBytes(encodingData, encodingData.length);
                        // A trailing count of 1 reserves the antenna byte that follows the TID.
                        if (!isTagRecordComplete(encodingData, 0, 1)) {
                            SledLog.log(3, false, TAG, " CODE_E710_ENCODING_INVENTORY_DATA::incomplete tag data, len = " + len);
                            break;
                        }
                        int epcLength = encodingData[0] & 0xFF;
                        byte[] epcBytes = new byte[epcLength + 2];
                        System.arraycopy(encodingData, 1, epcBytes, 0, epcBytes.length);
                        StringBuilder builder = new StringBuilder(toHexString(epcBytes, epcHexFlag));
                        SledLog.log(3, false, "PCP", "EPC = " + builder);
                        double rssi = (short) ((encodingData[epcLength + 4] & 0xFF) << 8 | encodingData[epcLength + 3] & 0xFF) / 10.0;
                        if (rssiLimitEnabled && rssiThreshold > rssi) {
                            SledLog.log(3, true, TAG, "RssiLimitation = " + rssiThreshold + " ,rssi = " + rssi);
                        } else {
                            if (sbMemory.getRssiTracking() > 0) {
                                builder.append(";rssi:");
                                builder.append(rssi);
                            }
                            SledLog.log(3, false, "PCP", "EPC;RSSI = " + builder);
                            int phaseIndex = epcLength + 7;
                            int freqIndex = epcLength + 8;
                            int tidLength = encodingData[epcLength + 12] & 0xFF;
                            if (tidLength != 0) {
                                byte[] tidBytes = new byte[tidLength];
                                System.arraycopy(encodingData, epcLength + 13, tidBytes, 0, tidLength);
                                builder.append("^custom=");
                                builder.append(getTIDPayload(tidBytes, 0, tidLength));
                                SledLog.log(3, false, "PCP", " TIDValue::TIDLength = " + tidLength + " ,tag = " + builder.toString());
                            }
                            if (epcDecodeEnabled) {
                                EPCData decoded = EPCConvert.getInstance().decode(builder.toString());
                                if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData())) {
                                    builder.append(";epcdc:");
                                    builder.append(decoded.getDecodeData());
                                }
                            }
                            if (locateMode) {
                                postMessage(0, 17, 0, Integer.valueOf(ByteUtil2.rssiToSignalPercent(rssi)));
                            } else if (locateWithTag) {
                                builder.append(";loc:");
                                builder.append(ByteUtil2.rssiToSignalPercent(rssi));
                                sendMessage(0, 5, 0, (Object) builder.toString());
                            } else {
                                if (phaseEnabled) {
                                    byte phase = (byte) (encodingData[phaseIndex] & 0xFF);
                                    builder.append(":pha:");
                                    builder.append(phase);
                                    SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::mIsPhase");
                                }
                                if (frequencyEnabled) {
                                    byte[] freqBytes = new byte[4];
                                    System.arraycopy(encodingData, freqIndex, freqBytes, 0, 4);
                                    int freq = (freqBytes[0] & 0xFF) + ((freqBytes[1] & 0xFF) << 8)
                                            + ((freqBytes[2] & 0xFF) << 16) + ((freqBytes[3] & 0xFF) << 24);
                                    // Split the raw frequency into integer and fractional parts by its digit count.
                                    int digits = (int) (Math.log10(freq) + 1.0);
                                    int divisor;
                                    if (digits == 5) {
                                        divisor = 100;
                                    } else if (digits == 6) {
                                        divisor = 1000;
                                    } else {
                                        divisor = 10;
                                    }
                                    if (digits >= 4) {
                                        builder.append(":freq:");
                                        String freqText = String.format("%d.%d", Integer.valueOf(freq / divisor),
                                                Integer.valueOf(freq % divisor));
                                        builder.append(TIDresult = new StringBuilder(freqText).toString());
                                    }
                                }
                                byte[] antenna = new byte[1];
                                // The antenna byte comes right after the TID, which is why its
                                // offset depends on tidLength.
                                System.arraycopy(encodingData, epcLength + 13 + tidLength, antenna, 0, 1);
                                builder.append(";antid:");
                                builder.append((byte) (antenna[0] & 0xFF));
                                sendMessage(0, 64, 0, (Object) builder.toString());
                            }
                            SledLog.log(3, false, "PCP", " CODE_E710_ENCODING_INVENTORY_DATA::epcLength = " + epcLength + " ,TAG = " + builder.toString());
                        }
                        break;
                    }
                    case 63:
                        StringBuilder tag = new StringBuilder();
                        int resVCEM775 = data[pos++] & 0xFF;
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT error code = " + resVCEM775);
                        int length = data[pos++] & 0xFF;
                        // After the EPC, the report needs 22 more bytes: an 8-byte TID, a 6-byte
                        // challenge and an 8-byte response.
                        if (len < pos + length + 22) {
                            SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::incomplete data, len = " + len);
                            break;
                        }
                        byte[] epcData = new byte[length];
                        System.arraycopy(data, pos, epcData, 0, epcData.length);
                        pos += length;
                        tag.append("epc").append(":").append(toHexString(epcData, false));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::EPC = " + tag);
                        byte[] tidData = new byte[8];
                        System.arraycopy(data, pos, tidData, 0, tidData.length);
                        pos += tidData.length;
                        tag.append(";tid:").append(ByteUtil2.bytesToHex(tidData));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::TID = " + tag);
                        byte[] authData = new byte[6];
                        System.arraycopy(data, pos, authData, 0, authData.length);
                        pos += authData.length;
                        tag.append(";challenge:").append(ByteUtil2.bytesToHex(authData));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::AUTH = " + tag);
                        byte[] responseData = new byte[8];
                        System.arraycopy(data, pos, responseData, 0, responseData.length);
                        tag.append(";response:").append(ByteUtil2.bytesToHex(responseData));
                        SledLog.log(3, false, "PCP", " CODE_E710_AUTHENTICATE_M775_REPORT::RESPONSE = " + tag);
                        sendMessage(0, 56, 0, (Object) tag.toString());
                        break;
                    case 88:
                        byte[] resBDR = new byte[len - 2];
                        System.arraycopy(data, pos, resBDR, 0, resBDR.length);
                        // The sequence id is read from the bulk report bytes ending at index len -
                        // 4 of the re-based buffer. The status is at re-based index 2.
                        int idBulk = ByteUtil2.readLittleEndianInt16(resBDR, resBDR.length - 2);

                        int stateBulk = resBDR[2] & 0xFF;
                        // A status of 16 means success for bulk and access reports. On success the
                        // message carries 0, otherwise it carries the raw status.
                        if (stateBulk == 16) {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT SUCCESS" + "::SEQ ID = " + idBulk);
                            sendMessage(0, 65, 0, (Object) Integer.toString(idBulk));
                        } else {
                            SledLog.log(3, false, "PCP", " CODE_E710_BULK_ENCODING_REPORT FAIL" + "::SEQ ID = " + idBulk);
                            sendMessage(0, 65, stateBulk, (Object) Integer.toString(idBulk));
                        }

                        break;
                    case 41:
                        byte[] data_AccessReport = new byte[len - 3];
                        pos = 0;
                        pos += 3;
                        System.arraycopy(data, pos, data_AccessReport, 0, data_AccessReport.length);
                        // In access reports the status is byte 2 and every byte from index 3 is
                        // payload.
                        int access_status = data[2] & 0xFF;
                        // The value from getWriteTimeout() is a bit flag for the pending access
                        // command: 4 read, 8 write, 16 lock, 32 kill, 64 block write, 128 block
                        // erase, 256 block permalock, and two higher flags. It is read before
                        // setParamValue overwrites parameter 0.
                        int stateAR = getWriteTimeout();
                        // The message number for write and the authenticate flags comes from the
                        // command in the buffer, not from a fixed value.
                        int cmdMsgAR = mapRfCmdToAccessMsg(memValues.getRFCommand());
                        SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_REPORT::state = " + stateAR + " ,cmdMsg = " + cmdMsgAR);
                        // The response wait is stopped before parameter 0 is reset, so the report
                        // is handled as the final reply to the access command.
                        stopAccessCmdResponseThreadE710();

                        setParamValue(0, getWriteTimeout());

                        if (stateAR == 4) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT SUCCESS");
                                StringBuilder readData = new StringBuilder();
                                // Read data is sent as uppercase hex, two digits per byte.
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    readData.append(hex);
                                }
                                sendMessage(0, 7, 0, (Object) readData.toString());
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_READ_REPORT FAIL");
                                sendMessage(0, 7, access_status, (Object) null);
                            }
                        } else if (stateAR == 8) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT SUCCESS");
                                sendMessage(0, cmdMsgAR, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_WRITE_REPORT FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        } else if (stateAR == 16) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT SUCCESS");
                                sendMessage(0, 15, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_LOCK_REPORT FAIL");
                                sendMessage(0, 15, access_status, (Object) null);
                            }
                        } else if (stateAR == 32) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT SUCCESS");
                                sendMessage(0, 16, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_KILL_REPORT FAIL");
                                sendMessage(0, 16, access_status, (Object) null);
                            }
                        } else if (stateAR == 64) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT SUCCESS");
                                sendMessage(0, 12, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKWRITE_REPORT FAIL");
                                sendMessage(0, 12, access_status, (Object) null);
                            }
                        } else if (stateAR == 256) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT SUCCESS");
                                sendMessage(0, 13, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCK_PERMALOCK_REPORT FAIL");
                                sendMessage(0, 13, access_status, (Object) null);
                            }
                        } else if (stateAR == 128) {
                            if (access_status == 16) {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT SUCCESS");
                                sendMessage(0, 14, 0, (Object) null);
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_ACCESS_BLOCKERASE_REPORT FAIL");
                                sendMessage(0, 14, access_status, (Object) null);
                            }
                        } else if (stateAR == 4194304) {
                            if (access_status == 16) {
                                StringBuilder condata = new StringBuilder();
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    condata.append(hex);
                                }
                                SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 SUCCESS");
                                // For this flag the payload is turned into hex but not sent. Only
                                // the status goes out.
                                sendMessage(0, cmdMsgAR, 0, (Object) null);

                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM1 FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        } else if (stateAR == 8388608) {
                            if (access_status == 16) {
                                StringBuilder condata = new StringBuilder();
                                for (byte ch : data_AccessReport) {
                                    String hex = String.format("%02X", ch & 0xFF);
                                    condata.append(hex);
                                }
                                SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 SUCCESS");
                                // For this flag the hex payload goes out together with the status.
                                sendMessage(0, cmdMsgAR, 0, (Object) condata.toString());
                            } else {
                                SledLog.log(3, false, "PCP", " CODE_E710_NXP_DNA_AUTHENTICATE_TAM2 FAIL");
                                sendMessage(0, cmdMsgAR, access_status, (Object) null);
                            }
                        }
                        break;
                    // Alive reports are only logged. They do not re-arm the keep-alive timer.
                    case 240:
                        SledLog.log(3, false, "PCP", " CODE_E710_ALIVE_REPORT");
                        break;
                }
                break;
        }
        return 0;
    }

    /**
     * Checks that a tag record holds its whole variable-length tail before any fixed offset is
     * read. The byte at buf[start] is the EPC length, the TID length byte sits at epcEnd - 1, and
     * the buffer must also hold the TID bytes plus any trailing bytes. For example, with start = 2
     * and an EPC length of 12, epcEnd is 27, the TID length is at index 26, and a TID length of 8
     * with no trailing bytes needs at least 35 bytes.
     */
    private static boolean isTagRecordComplete(byte[] buf, int start, int trailing) {
        // Without this check an empty or cut-off frame would throw when the EPC length byte is
        // read.
        if (buf.length <= start) {
            return false;
        }
        int epcEnd = start + 13 + (buf[start] & 0xFF);
        if (buf.length < epcEnd) {
            return false;
        }
        // The trailing count covers fields after the TID, such as the antenna byte of an encoding
        // record (trailing = 1).
        return buf.length >= epcEnd + (buf[epcEnd - 1] & 0xFF) + trailing;
    }

    int customBitCount;
    private SDResponseThread responseThread;
    private AccessCmdResponseThreadE710 commandThread;
    int errorCode;
    String countryCode;

    protected boolean enableSelection(boolean mask, int timeout) {
        SledLog.log(3, false, logTag, "enableSelectionE710");
        byte[] commandBufferE710 = new byte[6];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 25;

        byte[] nbar = ByteUtil2.intToBytes4(mask ? 1 : 0);
        System.arraycopy(nbar, 0, commandBufferE710, 2, nbar.length);
        int ret = sendCommandFrame(commandBufferE710);
        return ret > 0;
    }

    protected String getRegSetting(byte page) {
        SledLog.log(3, false, logTag, "indyGetRegSettingInternalE710");
        String getResultString;
        if (!isSledAvailable()) {
            return null;
        }

        setParamValue(512, 0);
        byte[] commandBufferE710 = new byte[]{0, 28, page};
        int ret = sendCommandFrame(commandBufferE710);

        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        }
        startIndySettingResponseThread(0);
        SledLog.log(3, false, logTag, "end indyGetRegSettingInternalE710");
        if (getModelName() == null) {
            SledLog.log(3, true, logTag, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
            getResultString = null;
        } else
            getResultString = getModelName();
        return getResultString;
    }

    private SelectionCriterias readCriterias() {
        SelectionCriterias criterias = new SelectionCriterias();

        for (int index = 0; index < 8; index++) {
            String result = getRegSetting((byte) index);

            if (result != null && result.equals("1")) {
                DeviceInfo info = getResultListener();
                if (info != null) {
                    try {
                        SledLog.log(3, true, logTag, "ADD CRITERIA TO LIST::type = " + info.getKindCode() + " ,mask = " + info.getLabel() + " ,startPos = " + info.getMajor() + " ,length = " + info.getShortCode() + " ,action = " + info.getFlagsCode());
                        criterias.addCriteriaUnchecked(info.getKind(), info.getLabel(), info.getMajor(), info.getShortCode(), info.getFlagsCode());
                    } catch (StringIndexOutOfBoundsException ex) {
                    }
                } else {
                    SledLog.log(3, true, logTag, "CRITERIA is NULL");
                }
            } else if (result != null && result.equals("0")) {
                SledLog.log(3, true, logTag, "SUCCESS BUT NO CRITERIA");
            } else if (result == null) {
                SledLog.log(3, true, logTag, "GET SELECTION FAILED");
            }
        }
        return criterias;
    }

    private int applySelection() {
        byte[] commandBufferE710;
        int ret = 1;
        if (selectionCriteria != null && selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0) {
            int criteriaIndex = 0;
            for (SelectionCriterias.Criteria criteria : selectionCriteria.getCriteria()) {
                SledLog.log(3, true, logTag, "setSelection::idx = " + criteriaIndex + " ,action = " + criteria.getAction() + " ,type = " + criteria.getMemType() + " ,startPos = " + criteria.getStartPos() + " ,length = " + (int) criteria.getMaskLengthBitShort() + " ,bit cnt = " + (int) criteria.getMaskBitLength() + " ,mask = " + criteria.getMask());
                byte[] mask = ByteUtil2.hexStringToBytes(criteria.getMask());
                commandBufferE710 = new byte[mask.length + 12];
                commandBufferE710[0] = 0;
                commandBufferE710[1] = 29;

                commandBufferE710[2] = (byte) criteriaIndex;
                commandBufferE710[3] = 4;
                commandBufferE710[4] = (byte) criteria.getAction();
                commandBufferE710[5] = (byte) criteria.getMemType();

                byte[] pointer = ByteUtil2.intToBytes4(criteria.getStartPos());
                System.arraycopy(pointer, 0, commandBufferE710, 6, pointer.length);

                commandBufferE710[10] = (byte) criteria.getSelectMaskLengthBit();
                commandBufferE710[11] = 0;

                System.arraycopy(mask, 0, commandBufferE710, 12, mask.length);
                ret = sendCommandFrame(commandBufferE710);

                criteriaIndex++;
            }
        } else {
            ret = 1;
        }
        return ret;
    }

    private int removeSelection() {
        SledLog.log(3, false, logTag, "removeSelection");
        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }
        int ret = sendCommandFrame(new byte[]{});
        return ret;
    }

    protected int startInventory(boolean readOnly, boolean otherEvent, boolean usePaused, boolean q, boolean onlyNew, boolean writePending) {
        SledLog.log(3, false, logTag, "indyInventoryE710 2");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(2, 0);
        memValues.setDefault();
        memValues.setRFCommand(18);
        flag1 = readOnly;
        flag2 = otherEvent;
        flag3 = usePaused;
        flag4 = q;
        flag5 = onlyNew;
        flag6 = writePending;
        limited = false;
        operations.setDefault();

        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected int startInventoryEncoding(boolean readOnly, boolean otherEvent, boolean usePaused, boolean q, boolean onlyNew, boolean writePending) {
        SledLog.log(3, true, logTag, "indyInventoryEncodingE710");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(66321, 0);
        memValues.setDefault();
        memValues.setRFCommand(18);
        flag1 = readOnly;
        flag2 = otherEvent;
        flag3 = usePaused;
        flag4 = q;
        flag5 = onlyNew;
        flag6 = writePending;
        limited = false;
        operations.setDefault();

        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected int stopEncoding() {
        SledLog.log(3, false, logTag, "indyStopEncodingE710::GetState() = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 66321 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }
        if (memValues == null)
            memValues = new MemValues();

        memValues.setDefault();
        memValues.setRFCommand(1);
        setParamValue(0, getWriteTimeout());
        if (readThread != null)
            ((SerialReadThread2) (readThread)).clearCollections();

        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected int startInventoryLimited(boolean readOnly, boolean noFed, int timeout) {
        SledLog.log(3, false, logTag, "indyInventoryE710 3");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        ((SerialReadThread2) (readThread)).resetIgnoreAbort();
        setParamValue(2, 0);
        memValues.setDefault();
        memValues.setRFCommand(18);
        flag1 = readOnly;
        flag2 = noFed;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        limited = true;
        limit = timeout;
        operations.setDefault();
        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected int stopInventory2() {
        SledLog.log(3, false, logTag, "indyStopE710::GetState() = " + getWriteTimeout());
        if (!isSledAvailable()) {
            return -1;
        }
        if (getWriteTimeout() != 2 && getWriteTimeout() != 0 && getWriteTimeout() != 1) {
            return -11;
        }

        if (memValues == null)
            memValues = new MemValues();

        memValues.setDefault();
        memValues.setRFCommand(1);
        setParamValue(0, getWriteTimeout());
        if (readThread != null)
            ((SerialReadThread2) (readThread)).clearCollections();

        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected boolean enableFastMode(boolean enable) {
        SledLog.log(3, false, logTag, "enableFastIDE710");
        byte[] commandBufferE710 = new byte[6];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 47;
        byte[] nbar = ByteUtil2.intToBytes4(enable ? 1 : 0);
        System.arraycopy(nbar, 0, commandBufferE710, 2, nbar.length);
        int ret = sendCommandFrame(commandBufferE710);
        return ret > 0;
    }

    protected boolean enableCustom(int b0, int b1, int b2, String s) {
        SledLog.log(3, false, logTag, "enableCustomE710");
        int d = ByteUtil2.strToIntRadix(s, 16);
        byte[] commandBufferE710 = new byte[9];
        byte[] nbar = ByteUtil2.intToBytes4(d);
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 77;
        commandBufferE710[2] = (byte) (b0 & 0xFF);
        commandBufferE710[3] = (byte) (b1 & 0xFF);

        commandBufferE710[4] = (byte) (b2 & 0xFF);
        System.arraycopy(nbar, 0, commandBufferE710, 5, nbar.length);
        int ret = sendCommandFrame(commandBufferE710);
        SledLog.log(3, true, logTag, "enableCustomE710::ret = " + ret);
        return ret > 0;
    }

    protected int startCustomRead(int memBank, int offset, int bitLength, String accessPw) {
        SledLog.log(3, false, logTag, "indyInventoryCustomReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        lastStatus = memBank;
        customBitCount = offset;
        errorCode = bitLength;
        countryCode = accessPw;
        flag3 = false;
        flag4 = false;
        flag5 = false;
        flag6 = false;
        limited = false;
        setParamValue(0, 13238271);
        setParamValue(1, 0);
        operations.setDefault();

        memValues.setDefault();
        memValues.setRFCommand(47);
        ((SerialReadThread2) (readThread)).clearCollections();
        operations.setDefault();

        sendCommandFrame(new byte[]{});
        return 0;
    }

    protected int readData(int memoryBank, int wordOffset, int readSizeWords, String accessPw) {
        SledLog.log(3, false, logTag, "indyReadE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(4, 0);
        operations.setDefault();

        memValues.setDefault();
        memValues.setRFCommand(13);
        int d = ByteUtil2.strToIntRadix(accessPw, 16);
        byte[] commandBufferE710 = new byte[12];
        byte[] offsetArray = ByteUtil2.intToBytes4(wordOffset);
        byte[] nbar = ByteUtil2.intToBytes4(d);
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 37;
        commandBufferE710[2] = (byte) (memoryBank & 0xff);
        System.arraycopy(offsetArray, 0, commandBufferE710, 3, offsetArray.length);
        commandBufferE710[7] = (byte) (readSizeWords & 0xff);
        System.arraycopy(nbar, 0, commandBufferE710, 8, nbar.length);
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeAccessMode(String newPassword, String oldPassword, int maskValue, int maskOffset, int maskLengthBits, String mask, int action) {
        SledLog.log(3, true, logTag, "indyWriteE710 3");
        if (!isSledAvailable()) {
            return -1;
        }

        if (newPassword == null || oldPassword == null) {
            SledLog.log(3, true, logTag, "Access Pwd is null!");
            return -1;
        }
        // 82 switches to private mode, 83 back to normal mode
        if (action == 82) {
            if (newPassword.equals("00000000")) {
                SledLog.log(3, true, logTag, "ACCESS_SWITCH_PRIVATE_MODE::It should be New-Password is Non zero!");
                return -1;
            } else {
                if (mask == null) {
                    SledLog.log(3, true, logTag, "ACCESS_SWITCH_PRIVATE_MODE::mask is null");
                    return -4;
                }
            }
        } else if (action == 83) {
            if (oldPassword.equals("00000000")) {
                SledLog.log(3, true, logTag, "ACCESS_SWITCH_NORMAL_MODE::It should be Old-Password is Non zero!");
                return -1;
            }
        }

        byte[] commandBufferE710;

        if (mask != null) {
            if (maskOffset > (64 - mask.length()))
                return -5;
            if (maskLengthBits > (mask.length() * 4))
                return -6;
        }
        if ((maskOffset < 0) || (maskLengthBits < 0))
            return -5;
        int nMaskOffsetNibleNo = maskOffset * 4;    // offset in nibbles
        if (maskValue == 1)
            nMaskOffsetNibleNo = nMaskOffsetNibleNo + 16;

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(action);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        // Access Write.
        byte[] newPasswordByteArray = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(newPassword, 16));
        byte[] oldPasswordByteArray = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(oldPassword, 16));

        if (action == 82) {
            SledLog.log(3, true, logTag, "indyWriteE710 3::ACCESS_SWITCH_PRIVATE_MODE");
            // Mask
            byte[] startPos = ByteUtil2.hexStringToBytes(mask);

            commandBufferE710 = new byte[2 + newPasswordByteArray.length + oldPasswordByteArray.length + 3 + startPos.length];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 80;
            System.arraycopy(newPasswordByteArray, 0, commandBufferE710, 2, newPasswordByteArray.length);
            System.arraycopy(oldPasswordByteArray, 0, commandBufferE710, 2 + newPasswordByteArray.length, oldPasswordByteArray.length);
            commandBufferE710[2 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (maskValue & 0xFF);
            commandBufferE710[3 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (nMaskOffsetNibleNo & 0xFF);
            commandBufferE710[4 + newPasswordByteArray.length + oldPasswordByteArray.length] = (byte) (maskLengthBits & 0xFF);
            System.arraycopy(startPos, 0, commandBufferE710, 5 + newPasswordByteArray.length + oldPasswordByteArray.length, startPos.length);

        } else if (action == 83) {
            SledLog.log(3, true, logTag, "indyWriteE710 3::ACCESS_SWITCH_NORMAL_MODE");
            commandBufferE710 = new byte[2 + newPasswordByteArray.length + oldPasswordByteArray.length];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 81;
            System.arraycopy(newPasswordByteArray, 0, commandBufferE710, 2, newPasswordByteArray.length);
            System.arraycopy(oldPasswordByteArray, 0, commandBufferE710, 2 + newPasswordByteArray.length, oldPasswordByteArray.length);
        } else {
            SledLog.log(3, true, logTag, "indyWriteE710 3::ERROR");
            commandBufferE710 = null;
        }
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeWithMask(int maskContainingMemoryBank, String mask, int maskOffsetPosition, String compare, int compareOffsetPosition, String dataToWrite, String writePassword, int maskContainingMemoryBank2, int maskOffsetPosition2, int maskLengthBits, String mask2, int action) {
        SledLog.log(3, false, logTag, "indyWriteE710 2");
        if (!isSledAvailable()) {
            return -1;
        }

        if (mask2 == null) {
            SledLog.log(3, true, logTag, "indyWriteE710 2::mask is null");
            return -4;
        }
        int ret = -5;
        if (maskOffsetPosition2 > (64 - mask2.length()))
            return -5;
        if (maskLengthBits > (mask2.length() * 4))
            return -6;
        if ((maskOffsetPosition2 >= 0) && (maskLengthBits >= 0)) {
            int nMaskOffsetNibleNo = maskOffsetPosition2 * 4;    // offset in nibbles
            if (maskContainingMemoryBank2 == 1)
                nMaskOffsetNibleNo = nMaskOffsetNibleNo + 16;

            operations.setDefault();
            memValues.setDefault();
            memValues.setRFCommand(action);
            setParamValue(0, getWriteTimeout());
            setParamValue(8, 0);

            byte[] commandBufferE710;

            // Mask
            String maskstring;
            byte[] startPos;
            int commandLength;
            byte lengthOfMask;
            byte maskBank;
            if (mask != null && (maskstring = mask.replaceAll(" ", "")).length() > 0) {
                startPos = ByteUtil2.hexStringToBytes(maskstring);
                commandLength = startPos.length;
                lengthOfMask = (byte) (startPos.length & 0xFF);
                maskBank = (byte) (maskContainingMemoryBank & 0xFF);
            } else {
                commandLength = 0;
                lengthOfMask = 0;
                maskBank = 0;
                startPos = null;
            }

            String comparestring;
            byte[] compareMask;
            byte lengthOfCompareMask;
            byte compareMaskOffset;
            if (compare != null && (comparestring = compare.replaceAll(" ", "")).length() > 0) {
                compareMask = ByteUtil2.hexStringToBytes(comparestring);
                commandLength += compareMask.length;
                lengthOfCompareMask = (byte) (compareMask.length & 0xFF);
                compareMaskOffset = (byte) (maskOffsetPosition & 0xFF);
            } else {
                compareMaskOffset = 0;
                lengthOfCompareMask = 0;
                compareMask = null;
            }

            String dataTowritestring;
            byte lengthOfData;
            byte dataOffset;
            byte[] bytesToWrite;
            if (dataToWrite != null && (dataTowritestring = dataToWrite.replaceAll(" ", "")).length() > 0) {
                bytesToWrite = ByteUtil2.hexStringToBytes(dataTowritestring);
                commandLength += bytesToWrite.length;
                lengthOfData = (byte) (bytesToWrite.length & 0xFF);
                dataOffset = (byte) (compareOffsetPosition & 0xFF);
            } else {
                lengthOfData = 0;
                dataOffset = 0;
                bytesToWrite = null;
            }

            String selectMaskString;
            byte[] selectMask;
            if (mask2 != null && (selectMaskString = mask2.replaceAll(" ", "")).length() > 0) {
                selectMask = ByteUtil2.hexStringToBytes(selectMaskString);
                commandLength += selectMask.length;
            } else {
                selectMask = null;
            }

            commandLength += 15;
            commandBufferE710 = new byte[commandLength];
            commandBufferE710[0] = 0;
            commandBufferE710[1] = 79;
            commandBufferE710[2] = lengthOfMask;
            commandBufferE710[3] = maskBank;
            commandBufferE710[4] = lengthOfCompareMask;
            commandBufferE710[5] = compareMaskOffset;
            commandBufferE710[6] = lengthOfData;
            commandBufferE710[7] = dataOffset;

            int sizecnt;
            if ((startPos != null) && startPos.length > 0) {
                //Mask
                System.arraycopy(startPos, 0, commandBufferE710, 8, startPos.length);
                sizecnt = startPos.length + 8;
            } else {
                sizecnt = 8;
            }

            if ((compareMask != null) && compareMask.length > 0) {
                //Compare
                System.arraycopy(compareMask, 0, commandBufferE710, sizecnt, compareMask.length);
                sizecnt += compareMask.length;
            }

            if ((bytesToWrite != null) && bytesToWrite.length > 0) {
                //Data to write
                System.arraycopy(bytesToWrite, 0, commandBufferE710, sizecnt, bytesToWrite.length);
                sizecnt += bytesToWrite.length;
            }

            // Password
            byte[] NewPassword = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(writePassword, 16));
            System.arraycopy(NewPassword, 0, commandBufferE710, sizecnt, NewPassword.length);
            commandBufferE710[sizecnt + 4] = (byte) (maskContainingMemoryBank2 & 0xFF);
            commandBufferE710[sizecnt + 5] = (byte) (nMaskOffsetNibleNo & 0xFF);
            commandBufferE710[sizecnt + 6] = (byte) (maskLengthBits & 0xFF);
            int selectMaskPos = sizecnt + 7;
            if ((selectMask != null) && selectMask.length > 0) {
                ret = 0;
                System.arraycopy(selectMask, 0, commandBufferE710, selectMaskPos, selectMask.length);
            } else {
                ret = 0;
            }

            sendCommandFrame(commandBufferE710);
            startAccessCmdResponseThreadE710(0);
        }
        return ret;
    }

    protected int encodeInformation(int maskContainingMemoryBank, int maskOffsetPosition, int maskLengthBits, String mask, String mask2, int int1, int action, int action2, String mask3, int int2) {
        SledLog.log(3, false, logTag, "indyEncodeInformationE710");
        if (!isSledAvailable()) {
            return -1;
        }

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(int2);

        if (mask != null && mask.length() > 0) {
            byte[] str1NibleNo = ByteUtil2.hexStringToBytes(mask.replaceAll(" ", ""));
            if (mask3 != null && mask3.length() > 0) {
                byte[] dataBytes = ByteUtil2.hexStringToBytes(mask3.replaceAll(" ", ""));
                byte[] commandBufferE710 = new byte[str1NibleNo.length + 19 + dataBytes.length];
                commandBufferE710[0] = 0;
                commandBufferE710[1] = 85;

                byte[] temp = ByteUtil2.intToBytes4(maskContainingMemoryBank);
                if ((temp != null) && temp.length > 0) {
                    System.arraycopy(temp, 0, commandBufferE710, 2, temp.length);
                    commandBufferE710[2 + temp.length] = (byte) (maskOffsetPosition & 0xFF);
                    commandBufferE710[3 + temp.length] = (byte) (maskLengthBits & 0xFF);

                    int sizecnt = temp.length + 4;

                    if ((str1NibleNo != null) && str1NibleNo.length > 0) {
                        System.arraycopy(str1NibleNo, 0, commandBufferE710, sizecnt, str1NibleNo.length);
                        sizecnt += str1NibleNo.length;

                        if ((mask2 != null) && mask2.length() > 0) {
                            //passwd
                            temp = ByteUtil2.intToBytes4(ByteUtil2.strToIntRadix(mask2.replaceAll(" ", ""), 16));
                            System.arraycopy(temp, 0, commandBufferE710, sizecnt, temp.length);
                            sizecnt += temp.length;

                            commandBufferE710[sizecnt] = (byte) (int1 & 0xFF);
                            commandBufferE710[sizecnt + 1] = (byte) (action & 0xFF);
                            commandBufferE710[sizecnt + 2] = (byte) (action2 & 0xFF);

                            sizecnt += 3;

                            if ((dataBytes != null) && dataBytes.length > 0) {
                                //data
                                System.arraycopy(dataBytes, 0, commandBufferE710, sizecnt, dataBytes.length);
                                sendCommandFrame(commandBufferE710);
                                return 0;
                            }
                        }
                    }
                }
            }
        }
        return -3;
    }

    protected int writeWord(int memoryBank, int memoryAddress, String dataToWrite, String accessPassword, int commandID) {
        SledLog.log(3, false, logTag, "indyWriteE710 1");
        if (!isSledAvailable()) {
            return -1;
        }

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(commandID);
        int packedwddate;
        int length = dataToWrite.length();
        if (length % 4 == 0) {
            packedwddate = length / 4;
        } else {
            return -1;
        }
        int d = ByteUtil2.strToIntRadix(accessPassword, 16);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commandBufferE710;
        byte[] addressArray = ByteUtil2.intToBytes4(memoryAddress);
        byte[] nshort = ByteUtil2.hexStringToBytes(dataToWrite);
        byte[] passwordArray = ByteUtil2.intToBytes4(d);

        commandBufferE710 = new byte[nshort.length + 11];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 38;
        commandBufferE710[2] = (byte) (memoryBank & 0xff);


        System.arraycopy(addressArray, 0, commandBufferE710, 3, addressArray.length);
        System.arraycopy(nshort, 0, commandBufferE710, 7, nshort.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, nshort.length + 7, 4);
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int lock(byte b0, byte b1, String accessPw) {
        SledLog.log(3, false, logTag, "indyLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(16, 0);
        operations.setDefault();

        memValues.setDefault();
        memValues.setRFCommand(12);
        int d = ByteUtil2.strToIntRadix(accessPw, 16);
        byte[] nbar = ByteUtil2.intToBytes4(d);
        byte[] commandBufferE710 = new byte[nbar.length + 4];

        commandBufferE710[0] = 0;
        commandBufferE710[1] = 39;
        commandBufferE710[2] = b0;
        commandBufferE710[3] = b1;
        System.arraycopy(nbar, 0, commandBufferE710, 4, nbar.length);

        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int kill(String mask, String compare) {
        SledLog.log(3, false, logTag, "indyKillE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(32, 0);

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(10);

        int ns = ByteUtil2.strToInt2(mask);
        int d = ByteUtil2.strToIntRadix(compare, 16);
        byte[] commandBufferE710;

        byte[] mtar = ByteUtil2.intToBytes4(ns);
        byte[] passwordArray = ByteUtil2.intToBytes4(d);

        commandBufferE710 = new byte[mtar.length + 2 + passwordArray.length];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 40;
        System.arraycopy(mtar, 0, commandBufferE710, 2, mtar.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, 6, passwordArray.length);
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int writeBlock(int memoryBank, int byteoffset, String dataToWrite, String writepassword) {
        SledLog.log(3, false, logTag, "indyBlockWriteE710::szData = " + dataToWrite + " ,szData.length = " + dataToWrite.length());
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(2);
        int packedwddate;
        int length = dataToWrite.length();
        if (length % 4 == 0) {
            packedwddate = length / 4;
        } else {
            return -1;
        }
        setParamValue(64, 0);
        int d = ByteUtil2.strToIntRadix(writepassword, 16);

        byte[] commandBufferE710;

        byte[] nshort = ByteUtil2.hexStringToBytes(dataToWrite);
        byte[] passwordArray = ByteUtil2.intToBytes4(d);
        byte[] addressArray = ByteUtil2.intToBytes4(byteoffset);

        commandBufferE710 = new byte[nshort.length + 11];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 56;
        commandBufferE710[2] = (byte) memoryBank;

        System.arraycopy(addressArray, 0, commandBufferE710, 3, addressArray.length);
        System.arraycopy(nshort, 0, commandBufferE710, 7, nshort.length);
        System.arraycopy(passwordArray, 0, commandBufferE710, nshort.length + 7, passwordArray.length);
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int eraseBlock(int memoryBank, int wordptr, int wordcnt, String accessPassword) {
        SledLog.log(3, false, logTag, "indyBlockEraseE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(128, 0);

        operations.setDefault();

        memValues.setDefault();
        memValues.setRFCommand(9);
        int d = ByteUtil2.strToIntRadix(accessPassword, 16);
        byte[] commandBufferE710;
        byte[] nbar = ByteUtil2.intToBytes4(d);
        byte[] arraywptr = ByteUtil2.intToBytes4(wordptr);
        byte[] data = ByteUtil2.intToBytes4(wordcnt);

        commandBufferE710 = new byte[15];
        commandBufferE710[0] = 0;
        commandBufferE710[1] = 58;

        commandBufferE710[2] = (byte) memoryBank;
        System.arraycopy(arraywptr, 0, commandBufferE710, 3, arraywptr.length);
        System.arraycopy(data, 0, commandBufferE710, 7, data.length);
        System.arraycopy(nbar, 0, commandBufferE710, 11, nbar.length);

        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

    protected int permaLockBlock(int memoryBank, int memoryAddress, int length, int mask, String accessPassword) {
        SledLog.log(3, false, logTag, "indyBlockPermaLockE710");
        if (!isSledAvailable()) {
            return -1;
        }
        setParamValue(0, getWriteTimeout());

        setParamValue(256, 0);

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(7);
        byte[] commandBufferE710 = new byte[6 + 2 + 4];
        int d = ByteUtil2.strToIntRadix(accessPassword, 16);
        byte[] nbar = ByteUtil2.intToBytes4(d);

        commandBufferE710[0] = 0;
        commandBufferE710[1] = 57;
        commandBufferE710[2] = (byte) (memoryBank & 0xFF);

        commandBufferE710[3] = (byte) (memoryAddress >> 8 & 0xFF);
        commandBufferE710[4] = (byte) (memoryAddress & 0xFF);

        commandBufferE710[5] = (byte) (length & 0xFF);

        commandBufferE710[6] = (byte) (mask >> 8 & 0xFF);
        commandBufferE710[7] = (byte) (mask & 0xFF);
        System.arraycopy(nbar, 0, commandBufferE710, 8, nbar.length);
        sendCommandFrame(commandBufferE710);
        startAccessCmdResponseThreadE710(0);
        return 0;
    }

	/**
	 * Reads cached values only and sends nothing to the sled. Returns null when the sled is
	 * unavailable and "" for an unknown setting.
	 */
	protected String getSettingString(int nSetCmd) {
		SledLog.log(3,false, logTag, "indyGetSettingE710");

		if(!isSledAvailable())
			return null;

		switch (nSetCmd) {

			case 5:
				return String.format("%d", sbMemory.getRfChannelReport());

			case 17:
				return String.format("%d", sbMemory.getRssiTracking());

			case 21:
				return "5.90.00.04";

			case 25:
				return String.format("%d", sbMemory.getTagReport());

			case 38:
				return String.format("%d", sbMemory.getTarget());

			case 39:
				return String.format("%d", sbMemory.getSession());

			// The serial is split into 4 bytes, most significant first, so 0x01A2B3C4 becomes 01
			// A2 B3 C4 before hex formatting. Any value of 0 or below is reported as "0".
			case 45:	// serial number as hex
			    byte[] m_SerialTemp = new byte[4];
        		for (int j=0; j<4; j++) {
            		m_SerialTemp[j] = (byte) (sbMemory.getSerialNumber()>>(24-j*8) & 0xFF);
        		}
        		return String.format("%s", (sbMemory.getSerialNumber()>0)? ByteUtil2.bytesToHex(m_SerialTemp):"0");

			case 50:
				return String.format("%d", sbMemory.getSessionReport());

			case 51:
				return String.format("%d", sbMemory.getReportTime());

			case 52:
				return String.format("%d", sbMemory.getRfChannel());

			case 61:
				return String.format("%d", (sbMemory.isReportEnabled()) ? 1 : 0);

			case 62:
        		return String.format("%d", sbMemory.getProtocol());

			case 63:
        		return String.format("%d", sbMemory.getPhaseReport());

			default:
			    break;
		}

		return "";
	}

    /**
     * Only the settings listed below are sent. Any other value returns -1 without writing. The
     * result is the model name string parsed as an int, or -1 when it is null.
     */
    protected int getOemSetting(int nSetCmd)
    {
		SledLog.log(3,false, logTag, "indyGetOemSettingE710");

		if (!isSledAvailable())
			return -1;
		int nRet;
		byte[] command = new byte[2];

		setParamValue(0, getWriteTimeout());
		setParamValue(0x800, 0);

		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		switch (nSetCmd) {
			case 11:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x23;
				break;

			case 24:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x06;
				break;

			case 44:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x3C;
				break;

			case 68:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x44;
				break;

			case 84:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x52;
				break;

			case 94:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x64;
				break;

			case 90:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x62;
				break;

			case 91:
				command[0] = (byte) 0x00;
				command[1] = (byte) 0x2C;
				break;

			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

		nRet = sendCommandFrame(command);
		if (nRet <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startIndySettingResponseThread(0L);
		SledLog.log(3, false, logTag, "end indyGetOemSettingE710");

		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
    }

	/**
	 * channelList is cleared before sending so that only entries from this response are collected.
	 * The response thread is given 400 ms for the channel data.
	 */
	protected int internalGetRegEnableChannel() {
	    byte command[];

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(0);
		setParamValue(512, 0);
		channelList.clear();

		command = new byte[2];
		command[0] = 0;
		command[1] = 0x36;

		int nResult = sendCommandFrame(command);

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(400L);
		SledLog.log(3,false, logTag, "end internalGetRegEnableChannelE710");

		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Clears channelList before the request, like internalGetRegEnableChannel, so stale channels
	 * do not stay in the list.
	 */
	protected int internalGetRegDefaultChannels() {
	    byte command[];

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(0);
		setParamValue(512, 0);
		channelList.clear();

		command = new byte[2];
		command[0] = 0;
		command[1] = 0x35;

		int nResult = sendCommandFrame(command);

		if (nResult <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}

		startIndySettingResponseThread(400L);
		SledLog.log(3,false, logTag, "end internalGetRegDefaultChannelsE710");

		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Marks busy before sending the region frame; 36 is 0x24, the same command byte that
	 * setOemSetting uses for setting 11.
	 */
	private int sendBandCommand(int val) {
	    byte btAry[];
	    byte[] byParm;
        int nResult;

		busy = true;
		byParm = ByteUtil2.intToBytes4(val);
        btAry = new byte[byParm.length + 2];
        btAry[0] = 0; btAry[1] = 36;
        System.arraycopy(byParm, 0, btAry, 2, byParm.length);
		nResult = sendCommandFrame(btAry);
		return nResult;
	}

	/**
	 * Scales each channel string by its length: 4 digits are multiplied by 100 ("9020" gives
	 * 902000), 5 digits by 10 ("90250" gives 902500), and any other length is kept ("902750" stays
	 * 902750). Integer.parseInt throws on a non-numeric entry.
	 */
	private String[] convertChannels(String[] Channels) {
		String[] ChannelConverted = new String[Channels.length];

		for (int i = 0; i < Channels.length; i++) {

			int intChannellength = Channels[i].length();
			int intConversionRate = 0;
			int intChanValue = 0;

			if (intChannellength == 4) {
				intConversionRate = 100; // change only unit*100
			} else if (intChannellength == 5) {
				intConversionRate = 10; // change only unit*10
			} else {
				intConversionRate = 1; // no change
			}

			intChanValue = Integer.parseInt(Channels[i]) * intConversionRate;
			ChannelConverted[i] = String.valueOf(intChanValue);
			SledLog.log(
					0,
					true,
					logTag,
					"Channel(int) = "
							+ intChanValue
							+ " ,Channel(str) = "
							+ String.valueOf(intChanValue)
							+ " ,channels["
							+ i
							+ "] = "
							+ Channels[i]
							+ " ,Convert Channels[" + i + "]"
							+ ChannelConverted[i]);
		}
		return ChannelConverted;
	}

	/**
	 * Sends the region first, then one frame holding the region, the channel count and every
	 * converted channel. Returns -1 if the sled is unavailable, -3 for an empty channel list or a
	 * region outside 0..39, otherwise 0 even when sendCommandFrame fails.
	 */
	protected int setRegSetting(int nSetCmd, int nParam1, String[] Channels) {

		SledLog.log(3,false, logTag, "indySetRegSettingE710 1");

		if (!isSledAvailable())
			return -1;

		if (Channels == null || Channels.length == 0) {
			SledLog.log(3,true, logTag, "no channel table");
			return -3;
		}

		// valid region range is 0..39
		if (nParam1 > 39 || nParam1 < 0) {
			SledLog.log(0,true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
			return -3;
		}

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(1024, 0);
		sendBandCommand(nParam1);

		String [] lChannels = convertChannels(Channels);

		sendMessage(0, 21, 0, null);

		sbMemory.setGlobalBand(nParam1);
		sbMemory.setChannels(lChannels);

		byte btAry[];
        	// The frame is 4 header bytes plus 4 bytes per channel, so 3 channels give 16 bytes.
        	int infoLength = 4 + lChannels.length * 4;
        	btAry = new byte[infoLength];
        	btAry[0] = 0;
        	btAry[1] = 0x37;
        	btAry[2] = (byte) (nParam1 & 0xff);
        	// The count is cut to its low byte, so a list of 256 channels would be sent as 0.
        	btAry[3] = (byte) (lChannels.length & 0xff);
        	int idx = 4;

        	for (int i = 0; i < lChannels.length; i++) {

            	// Each channel value is written as 4 bytes at offset 4 + 4*i, so the order in the
            	// frame matches the input order.
            	byte[] byData = ByteUtil2.intToBytes4(ByteUtil2.strToInt2(lChannels[i]));
            	System.arraycopy(byData, 0, btAry, idx, byData.length);
            	idx += 4;

        	}
        	sendCommandFrame(btAry);

		startIndySettingResponseThread(0L);

		return 0;
	}

	/**
	 * An unsupported setting leaves command null, so nRet is 0 and the method returns -1 without
	 * writing anything.
	 */
	protected int getRegSetting(int nSetCmd) {
		int nRet, nLength;
		byte[] command;

		SledLog.log(3,false, logTag, "indyGetRegSettingE710");

		if (!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());

		if (memValues == null)
			memValues = new MemValues();

		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(512, 0);

		nLength = 2;
		command = null;

		switch (nSetCmd) {
			case 19:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x10;
				break;

			case 22:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x00;
				break;

			case 25:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x08;
				break;

			case 26:
			case 28:
			case 33:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0A;
				break;

			case 31:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x04;
				break;

			case 36:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x1E;
				break;

			case 38:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x14;
				break;

			case 39:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x16;
				break;

			case 40:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0C;
				break;

			case 51:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x12;
				break;

			case 52:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x0E;
				break;

			case 88:
				command = new byte[nLength];
				command[0] = (byte) 0x0;
				command[1] = (byte) 0x48;
				break;

			default:
				// unsupported settings send no command
				break;
		}

		if (command == null)
			nRet = 0;
		else
			nRet = sendCommandFrame(command);
		if (nRet <= 0)
		{
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		// Setting 36 gets a 700 ms wait for its response, and every other setting gets none.
		startIndySettingResponseThread(nSetCmd == 36 ? 700L : 0L);

		SledLog.log(3,false, logTag, "end indyGetRegSettingE710");
		if (getModelName() == null) {
			return -1;
		}
		return ByteUtil2.strToInt2(getModelName());
	}

	private void applyPhaseReport(int value) {
		phaseEnabled = value > 0;
	}

	/**
	 * Updates only the cached values, apart from setting 63, which also calls applyPhaseReport. An
	 * unparsable value becomes 0. The method always returns 0 once the sled is available, and
	 * unknown settings are ignored.
	 */
	protected int setSetting(int nSetCmd, String value) {
		SledLog.log(3,false, logTag, "indySetSettingE710");
		if (!isSledAvailable())
			return -1;

		int nValue = ByteUtil2.strToIntOrDefault(value, 0);

		switch (nSetCmd) {

			case 5:
				sbMemory.setRfChannelReport(nValue);
				break;

			case 17:
				sbMemory.setRssiTracking(nValue);
				break;

			// Any value that is not exactly 8 characters leaves the serial at 0. Each byte is
			// masked after shifting because Java bytes are signed and would otherwise spread sign
			// bits into the higher bytes.
			case 45:	// serial number given as 8 hex digits
				sbMemory.setSerialNumber(0);
				if(value.length() == 8)
				{
					byte rv[] = ByteUtil2.hexStringToBytes(value);
					sbMemory.setSerialNumber( ((rv[0] << 24) & 0xFF000000) + ((rv[1] << 16) & 0x00FF0000) + ((rv[2] << 8) & 0x0000FF00) + ((rv[3] << 0) & 0x000000FF) );
				}
				break;

			case 50:
				sbMemory.setSessionReport(nValue);
				break;

			case 63:
				sbMemory.setPhaseReport(nValue);
				applyPhaseReport(nValue);
				break;

			default:
				break;
		}

		return 0;
	}

	/**
	 * Unlike the other setters, the failure check is nRet < 0, so a zero result, including the
	 * default case, still waits for a response.
	 */
	protected int setOemSetting(int nSetCmd, String szValue1)
    {
        int nValue, nRet;
		byte[] byParm;
		byte[] btAry;
		SledLog.log(3,false, logTag, "indySetOemSettingE710");

		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
        memValues.setRFCommand(nSetCmd);
        nValue = ByteUtil2.strToIntOrDefault(szValue1, 0);

        setParamValue(0, getWriteTimeout());
        setParamValue(0x1000, 0);

        switch ( nSetCmd )
        {
		case 11:
			sendMessage(0, 21, 0, null);
			sbMemory.setGlobalBand(nValue);

			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x24;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);

			nRet = sendCommandFrame(btAry);
			SledLog.log(3,false, logTag, "mSettings.nGlobalBand = "+nValue);
			break;

		case 24:
			sbMemory.setLinkProfile(nValue);
			SledLog.log(3,false, logTag, "mSettings.setLinkProfile = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x07;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);
			break;

        case 43:
			sbMemory.setPowerLimitation(nValue);
			SledLog.log(3,false, logTag, "mSettings.setPowerLimitation = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x3d;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);
            break;

		case 68:
			sbMemory.setWiegandEnable(nValue);
			// The value is sent as a single BCD byte rather than 4 bytes.
			nRet = sendCommandFrame(new byte[]{0, 0x45, ByteUtil2.intToByte(nValue)});
			break;

		case 74:
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x1A;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);
			break;

		case 75:
			nRet = sendCommandFrame(new byte[]{0, 0x1B});
			break;

		case 84:
			sbMemory.setGen2XState(nValue);
			SledLog.log(3,false, logTag, "mSettings.setGen2XState = "+nValue);
			nRet = sendCommandFrame(new byte[]{0, 0x53, ByteUtil2.intToByte(nValue)});
			break;

		case 85:
			nRet = sendCommandFrame(new byte[]{0, (byte)0x81});
			break;

       	case 90:
			SledLog.log(3,false, logTag, "mSettings.RFMODE_EXPANSION = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[byParm.length + 2];
        	btAry[0] = 0; btAry[1] = 0x63;
           	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);

			if (nRet < 0)
			{
				setParamValue(0, getWriteTimeout());
				return -1;
			}
			startIndySettingResponseThread(0L);

			if (getModelName() == null) {
				return -1;
			}
			// Setting 90 returns the parsed response itself, not 0. Integer.parseInt throws if the
			// model name is not numeric.
			return Integer.parseInt(getModelName());

        case 91:
			sbMemory.setTagFocus(nValue);
			SledLog.log(3,false, logTag, "mSettings.setTagFocus = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x2D;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);
            break;

        case 94:
			sbMemory.setPackageVersion(nValue);
			SledLog.log(3,false, logTag, "mSettings.setPackageVersion = "+nValue);
			byParm = ByteUtil2.intToBytes4(nValue);
        	btAry = new byte[6];
        	btAry[0] = 0; btAry[1] = 0x65;
        	System.arraycopy(byParm, 0, btAry, 2, byParm.length);
			nRet = sendCommandFrame(btAry);
			break;

		default:
			nRet = 0;
			break;
    }
        SledLog.log(3,false, logTag, "indySetSettingE710::nResult = " + nRet);

        if (nRet < 0)
		{
            setParamValue(0, getWriteTimeout());
            return -1;
        }
        startIndySettingResponseThread(0L);

        if (getModelName() == null) {
            return -1;
        }
        // After changing setting 24, 43 or 68, setting 36 is read back, but only when sendCommandFrame
        // returned exactly 0.
        if ((nSetCmd == 24 || nSetCmd == 43 || nSetCmd == 68) && nRet == 0)
            getRegSetting(36);

     	if ( nRet >= 0)
     		return 0;

    	return nRet;
    }

	// Applies the given selection criteria (setting 37)
	protected int setRegSelSetting(int nSetCmd, SelectionCriterias selectionCriterias) {
		int nRet = 0;
		SledLog.log(3,false, logTag, "indySetRegSelSettingE710");

		if(!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);
		setParamValue(0x400, 0);

		switch (nSetCmd) {
		case 37:
			copySelection(selectionCriterias);
			nRet = applySelection();
			break;
		}
		// This runs whether or not the selection was applied.
		setParamValue(0, 0x400);

		if ( nRet > 0)
			return 0;
		else
			return -1;
	}

	/**
	 * szValue1 is the main value. For 27 and 33, szValue2 to szValue4 carry extra fields. Unknown
	 * settings make nResult 0, so the method returns -1.
	 */
	protected int setRegSettingMulti(int nSetCmd, String szValue1, String szValue2, String szValue3,
		String szValue4) {

		byte[] byParm;
		byte btAry[];
		int nResult;

		SledLog.log(3,false, logTag, "indySetRegSettingE710");

    	if (!isSledAvailable())
			return -1;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(nSetCmd);

		int nValue = ByteUtil2.strToIntOrDefault(szValue1, 0);

		setParamValue(0x400, 0);

		switch (nSetCmd) {

			case 19:
				sbMemory.setReportedTagCount(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x11;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 25:
				sbMemory.setTagReport(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getTagReport());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x09;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 27:
				makeSelectCondition(nValue, szValue2, ByteUtil2.strToInt2(szValue3), ByteUtil2.strToInt2(szValue4));
				nResult = removeSelection();
				break;

			case 31:
				sbMemory.setAutoMode(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x05;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 33:
				sbMemory.setReportDiffCount(ByteUtil2.strToIntOrDefault(szValue2, 0));
				sbMemory.setReportDiffMode(nValue);
				sbMemory.setReportDiffTime(ByteUtil2.strToIntOrDefault(szValue3, 0));

				// Each field is cut to its low byte, so a count or time above 255 wraps; for
				// example 300 is sent as 44.
				btAry = new byte[6];
				btAry[0] = 0;    btAry[1] = 0x0B;
				btAry[2] = (byte)(ByteUtil2.strToIntOrDefault(szValue2, 0) & 0xFF);
				btAry[3] = (byte)(nValue & 0xFF);
				btAry[4] = (byte)(ByteUtil2.strToIntOrDefault(szValue3, 0) & 0xFF);
				btAry[5] = 0;
				nResult = sendCommandFrame(btAry);
				break;

			case 38:
				sbMemory.setTarget(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getTarget());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x15;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 39:
				sbMemory.setSession(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getSession());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x17;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 40:
				sbMemory.setQuerySession(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x0D;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 51:
				sbMemory.setReportTime(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getReportTime());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x13;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 52:
				sbMemory.setRfChannel(nValue);
				byParm = ByteUtil2.intToBytes4(sbMemory.getRfChannel());
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x0F;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 61:
				// The cached flag changes only for "1" or "0", but the command byte is sent for
				// any value. A value that does not parse is sent as 0.
				if (szValue1.equals("1")) {
					sbMemory.setReportEnabled(true);
				} else if (szValue1.equals("0")) {
					sbMemory.setReportEnabled(false);
				}
				nResult = sendCommandFrame(new byte[]{0, 0x43, (byte) nValue});
				break;

			case 62:
				sbMemory.setProtocol(nValue);
				byParm = ByteUtil2.intToBytes4(nValue);
				btAry = new byte[byParm.length + 2];
				btAry[0] = 0; btAry[1] = 0x41;
				System.arraycopy(byParm, 0, btAry, 2, byParm.length);
				nResult = sendCommandFrame(btAry);
				break;

			case 87:
				sbMemory.setFilter(nValue);
				// The value is converted with toAntennaList into one byte before sending.
				nResult = sendCommandFrame(new byte[]{0, 0x49, ByteUtil2.clampAntenna(nValue)});
				break;

			default:
				nResult = 0;
				break;
		}

		if (nResult <= 0) {
			SledLog.log(3,false, logTag, "nResult Error");
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(0L);
		SledLog.log(3,false, logTag, "end indySetRegSettingE710");
		if (nResult > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Only 0xA3 is accepted. Any other command returns "-1" without writing. On success the model
	 * name string is returned as it is.
	 */
	protected String processSBCmdString(byte nSBCmd) {
		int nRet = -1;
		byte command;

		command = nSBCmd;
		SledLog.log(3,false, logTag, "processSBCmdStringE710");

		if (!isSledAvailable())
			return Integer.toString(nRet);

		memValues.setDefault();

		memValues.setSDCommand(command);

		switch (command) {
			default:
				return Integer.toString(nRet);
			case (byte) 0xA3:
				setParamValue(0x10430, 0);
				nRet = writeCommand(command);
				if (nRet <= 0) {
					setParamValue(0, getWriteTimeout());
					return Integer.toString(-1);
				}
				startSdResponseThread(0L);
				SledLog.log(3,false, logTag, "end processSBCmdString");
				if (getModelName() == null) {
					return Integer.toString(-1);
				}
				else {
					return getModelName();
				}
		}
	}

	/**
	 * Only the listed commands are written. Each group sets a different response parameter,
	 * 0x10440 or 0x10430, before the write. Unlisted commands reset the timeout and return -1.
	 */
	protected int processSBCmd(byte nSBCmd) {
		int nRet = -1;

		SledLog.log(3,false, logTag, "processSBCmdE710 1");
		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
		memValues.setSDCommand(nSBCmd);
		switch (nSBCmd) {

			case (byte) 0xC4:
			case (byte) 0xC5:
			case (byte) 0xC8:
			case (byte) 0xD0:
			case (byte) 0xD1:
			case (byte) 0xD2:
			case (byte) 0xD8:
			case (byte) 0xE4:
			case (byte) 0xE5:
			case (byte) 0xE9:
			case (byte) 0xEA:
			case 0x10:
			case 0x11:
				setParamValue(0x10440, 0);
				break;

			case (byte) 0xD3:
			case (byte) 0xD5:
				setParamValue(0x10430, 0);
				break;

			default:
				setParamValue(0, getWriteTimeout());
				return -1;
		}

    	nRet = writeCommand(nSBCmd);
    	if (nRet <= 0)
		{
            setParamValue(0, getWriteTimeout());

        	return -1;
    	}
    	startSdResponseThread(0L);
    	SledLog.log(3,false, logTag, "end processSBCmdE710");

    	if (getModelName() == null) {
    		return -1;
    	}
    	return ByteUtil2.strToInt2(getModelName());
	}

    /**
     * Same pattern as processSBCmd, with a data payload and its own list of accepted commands.
     * Only 0xC7 uses the 0x10430 parameter.
     */
    protected int processSBCmdWithData(byte nSBCmd, byte[] data) {

		SledLog.log(3,false, logTag, "processSBCmdE710 b");
		if (!isSledAvailable())
			return -1;

		memValues.setDefault();
		memValues.setSDCommand(nSBCmd);

     	switch (nSBCmd) {

        	case (byte) 0x80:
            case (byte) 0xC9:
            case (byte) 0xF7:
            case (byte) 0xC0:
            case (byte) 0xC1:
            case (byte) 0xC6:
            	setParamValue(0x10440, 0);
            	break;

            case (byte) 0xC7:
            	setParamValue(0x10430, 0);
            	break;

            default:
            	setParamValue(0, getWriteTimeout());
        		return -1;
    	}

    	if (writeCommandWithData(nSBCmd, data) <= 0) {
			setParamValue(0, getWriteTimeout());
            return -1;
		}

        startSdResponseThread(0x0L);
        SledLog.log(3,false, logTag, "end processSBCmdE710 b");

        if (getModelName() == null) {
            return -1;

        } else {
        return ByteUtil2.strToInt2(getModelName());
        }
    }
    private SDResponseThread commandQueue;


    /**
     * Same flow as sendSDCommand, but it returns the reply text itself. Failure comes back as the
     * string "-1", so callers cannot tell it apart from a reply that reads "-1".
     */
    protected String sendSDCommandForString(byte c) {
        SledLog.log(3, false, logTag, "processSDCmdStringE710 1");

        if (!isSledAvailable()) {
            return Integer.toString(-1);
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        switch (c) {
            case -71:
                setParamValue(66832, 0);
                break;
            case -69:
                setParamValue(66864, 0);
                break;
            case -67:
                setParamValue(66896, 0);
                break;
            case -65:
                setParamValue(66928, 0);
                break;
            case 0:
                setParamValue(65616, 0);
                break;
            case 9:
                setParamValue(66080, 0);
                break;
            case 16:
                setParamValue(65856, 0);
                break;
            case 75:
                setParamValue(67328, 0);
                break;
            case 23:
                setParamValue(66400, 0);
                break;
            case 24:
                setParamValue(66560, 0);
                break;
            default:
                // Unlisted commands reset the parameter to the write timeout and are never sent.
                setParamValue(0, getWriteTimeout());
                return Integer.toString(-1);
        }

        if (writeByte(c) <= 0) {
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
        }
        this.startSdResponseThread(0L);
        SledLog.log(3, false, logTag, "end processSDCmdStringE710 1");
        // This can be null when no reply text was stored.
        return this.getModelName();
    }

    /**
     * Sends one SD command byte and returns the reply as an int, or -1 when the sled is
     * unavailable, the command is not listed, the write fails, or no reply text is present. Each
     * listed command sets its own parameter value before sending; unlisted commands set the write
     * timeout instead and send nothing.
     */
    protected int sendSDCommand(byte c) {
        SledLog.log(3, false, logTag, "processSDCmd 1::cmd = " + c);

        if (!isSledAvailable()) {
            return -1;
        }

        int ret = -1;
        long timeDelay = 0L;

        memValues.setDefault();
        memValues.setSDCommand(c);

        switch (c) {
            // Command -128 is sent as five bytes: the command itself, then the first four bytes
            // from getCurrentTimeBytes(). It goes through sendResponseFrame rather than writeByte.
            case -128:
                setParamValue(65792, 0);
                // command byte followed by the current time bytes
                byte[] cmdTime = this.getCurrentTimeBytes();
                byte[] cmdTime2 = new byte[5];
                cmdTime2[0] = c;
                cmdTime2[1] = cmdTime[0];
                cmdTime2[2] = cmdTime[1];
                cmdTime2[3] = cmdTime[2];
                cmdTime2[4] = cmdTime[3];

                ret = sendResponseFrame(cmdTime2);
                if (ret > 0) {
                    this.startSdResponseThread(0L);
                    if (this.getModelName() == null) {
                        return -1;
                    }
                    ret = ByteUtil2.strToInt2(this.getModelName());
                    return ret;
                } else {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }

            case -124:
                setParamValue(65808, 0);
                timeDelay = 10000L;
                break;

            case -111:
                setParamValue(66048, 0);
                break;

            case -96:
                setParamValue(66448, 0);
                timeDelay = 1000L;
                break;

            // Command -77 returns 0 right after the write, without waiting on the response thread
            // and without checking the write result. It first posts message 89 through
            // sendMessage.
            case -77:
                this.sendMessage(4, 89, 0, null);
                setParamValue(66640, 0);
                writeByte((byte) -77);
                return 0;

            case -75:
                setParamValue(66672, 0);
                break;

            case -73:
                setParamValue(66704, 0);
                break;

            // Command -44 reads its reply with ByteUtil2.parseInt in base 10 instead of strToInt2.
            case -44:
                setParamValue(67424, 0);
                ret = writeByte(c);
                if (ret <= 0) {
                    setParamValue(0, getWriteTimeout());
                    return -1;
                }
                this.startSdResponseThread(0L);
                SledLog.log(3, false, logTag, "end processSDCmd 1");
                if (this.getModelName() == null) {
                    return -1;
                }
                ret = ByteUtil2.strToIntRadix(this.getModelName(), 10);
                return ret;

            case 25:
                setParamValue(66944, 0);
                break;

            case 31:
                setParamValue(67360, 0);
                break;

            case 1:
                setParamValue(65632, 0);
                break;

            case 2:
                setParamValue(65648, 0);
                break;

            case 7:
                setParamValue(65680, 0);
                break;

            case 8:
                setParamValue(65584, 0);
                break;

            case 28:
                setParamValue(66592, 0);
                break;

            // Command 29 only needs the write to succeed and returns 0; it starts no response
            // thread and reads no reply.
            case 29:
                setParamValue(0, getWriteTimeout());
                if (writeByte(c) <= 0) {
                    return -1;
                }
                return 0;

            case 112:
                setParamValue(65552, 0);
                break;

            case 113:
                setParamValue(65568, 0);
                break;

            case -31:
                setParamValue(66160, 0);
                timeDelay = 2500L;
                break;

            case -30:
                setParamValue(66176, 0);
                timeDelay = 2500L;
                break;

            case -29:
                setParamValue(66192, 0);
                timeDelay = 2500L;
                break;

            case -28:
                setParamValue(66304, 0);
                timeDelay = 2500L;
                break;

            case -27:
                setParamValue(66320, 0);
                timeDelay = 2500L;
                break;

            case 17:
                setParamValue(65920, 0);
                break;

            case 18:
                setParamValue(65936, 0);
                break;

            case 19:
                setParamValue(65904, 0);
                break;

            case 20:
                setParamValue(66064, 0);
                break;

            case 21:
                setParamValue(66368, 0);
                break;

            case 22:
                setParamValue(66384, 0);
                break;

            case 64:
                setParamValue(67088, 0);
                break;

            case 65:
                setParamValue(67104, 0);
                break;

            case 66:
                setParamValue(67120, 0);
                break;

            case 67:
                setParamValue(67136, 0);
                break;

            case 68:
                setParamValue(67152, 0);
                break;

            case 69:
                setParamValue(67168, 0);
                break;

            case 70:
                setParamValue(67184, 0);
                break;

            case 71:
                setParamValue(67200, 0);
                break;

            case 72:
                setParamValue(67216, 0);
                break;

            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }

        // Command bytes 8, 112 and 113 go out through writeControlByte; every other accepted
        // command goes through writeByte.
        ret = c != 8 && c != 112 && c != 113 ? this.writeByte(c) : this.writeControlByte(c);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            // The response thread is given the per-command delay chosen above: 10000 ms for -124,
            // 2500 ms for -31 to -27, 1000 ms for -96, and 0 for the rest.
            this.startSdResponseThread(timeDelay);
            SledLog.log(3, false, logTag, "end processSDCmd 1");
            if (this.getModelName() == null) {
                return -1;
            }
            // The reply text held in getModelName() is converted to the int result; a null reply
            // has already returned -1 just above.
            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Sends a command byte plus one data byte as a two-byte frame through sendResponseFrame. Returns
     * the reply as an int, or -1 on failure.
     */
    protected int sendSDCommandTwoByte(byte c, byte data) {
        SledLog.log(3, false, logTag, "processSDCmdE710 2");

        if (!isSledAvailable()) {
            return -1;
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        int ret = -1;
        byte[] rangeCmd = null;

        switch (c) {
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
            // Command -47 only checks that some reply text is present and then returns 0; the
            // content of that reply is not parsed here.
            case -47:
                setParamValue(67392, 0);
                rangeCmd = new byte[2];
                rangeCmd[0] = c;
                rangeCmd[1] = data;

                ret = sendResponseFrame(rangeCmd);
                if (ret > 0) {
                    this.startSdResponseThread(0L);
                    SledLog.log(3, false, logTag, "end processSDCmd 2");

                    if (this.getModelName() == null) {
                        SledLog.log(3, false, logTag, "Region Info is NULL!!!");
                        return -1;
                    }

                    ret = 0;
                    return ret;
                }
                setParamValue(0, getWriteTimeout());
                return -1;
            case -109:
                setParamValue(66336, 0);
                break;
            case -108:
                setParamValue(66352, 0);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
        rangeCmd = new byte[2];
        rangeCmd[0] = c;
        rangeCmd[1] = data;

        ret = this.sendResponseFrame(rangeCmd);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            this.startSdResponseThread(0L);
            SledLog.log(3, false, logTag, "end processSDCmd 2");

            if (this.getModelName() == null)
                return -1;

            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Sends the command byte followed by every byte of params. When params is null, only the
     * command byte is sent. Example: c = -46 with params {1, 2} is sent as {-46, 1, 2}.
     */
    protected int sendSDCommandWithData(byte c, byte[] params) {
        SledLog.log(3, false, logTag, "processSDCmd 3");

        if (!isSledAvailable()) {
            return -1;
        }

        memValues.setDefault();
        memValues.setSDCommand(c);

        int ret = -1;
        byte[] macCmd = null;

        switch (c) {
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
        if (params != null) {
            macCmd = new byte[params.length + 1];
            macCmd[0] = c;
            for (int i = 0; i < params.length; i++) {
                macCmd[i + 1] = params[i];
            }
        } else {
            macCmd = new byte[1];
            macCmd[0] = c;
        }

        ret = this.sendResponseFrame(macCmd);
        if (ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            this.startSdResponseThread(0L);
            SledLog.log(3, false, logTag, "end processSDCmd 3");

            if (this.getModelName() == null)
                return -1;

            ret = ByteUtil2.strToInt2(this.getModelName());
            return ret;
        }
    }

    /**
     * Only command 30 reads criteria; any other command returns null after resetting memValues. It
     * also returns null when the sled is unavailable.
     */
    protected SelectionCriterias getRegSelectionSetting(int command) {
        SledLog.log(3, false, logTag, "indyGetRegSelSetting");
        if (!isSledAvailable()) {
            return null;
        }
        SelectionCriterias regSelection = null;

        setParamValue(0, getWriteTimeout());

        memValues.setDefault();
        memValues.setRFCommand(command);

        if (command == 30) {
            regSelection = readCriterias();
        }

        SledLog.log(3, false, logTag, "end indyGetRegSelSetting");
        return regSelection;
    }

    /**
     * Any running read thread is stopped and joined before the new one starts, so at most one read
     * thread runs. The method is synchronized together with stopReadThreadE710.
     */
    private synchronized void startReadThreadE710() {
        SledLog.log(3, false, logTag, "startReadThreadE710");

        stopReadThreadE710();

        readThread = new SerialReadThread2(this, handler3);
        readThread.setName("SerialReadThreadE710");
        readThread.setPriority(Thread.MAX_PRIORITY);
        readThread.start();
    }

    /**
     * This blocks until the read thread exits. The cast assumes the thread is a SerialReadThread2;
     * a thread of another type in this field would throw ClassCastException here.
     */
    private synchronized void stopReadThreadE710() {
        SledLog.log(3, false, logTag, "stopReadThreadE710");
        if (readThread != null) {
            SledLog.log(3, true, logTag, "### ThrName = " + readThread.getName());

            try {
                ((SerialReadThread2) readThread).cancel();

                if (readThread.isAlive()) {
                    readThread.join();
                    SledLog.log(3, true, logTag, "###JOIN::ThrName = " + readThread.getName());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ((SerialReadThread2) readThread).clearCollections();
            readThread = null;
        }
    }

    /**
     * Resets the stored settings to their defaults and pushes them to the reader one register at a
     * time, with a 20 ms pause between writes. Returns false when the sled is unavailable or no
     * settings object exists.
     */
    protected boolean setSettingsDefault() {
        SledLog.log(3, false, logTag, "setSettingsDefault");

        if (!isSledAvailable()) {
            return false;
        }
        if (sbMemory == null) {
            return false;
        }

        sbMemory.setDefault();

        long delay = 20;
        sledCommands.reset();

        setRegSetting(33,
                Integer.toString(sbMemory.getStartQValue()),
                Integer.toString(sbMemory.getMinQValue()),
                Integer.toString(sbMemory.getMaxQValue()), "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(19,
                Integer.toString(sbMemory.getDwelltime()), null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(31,
                Integer.toString(sbMemory.getPowerLevel()),
                null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setRegSetting(40,
                Integer.toString(sbMemory.getToggle()),
                null, null, "0");

        ByteUtil2.sleepMillis(delay);

        setSetting2(25,
                getSettingString2(25));

        ByteUtil2.sleepMillis(delay);

        // Register 27 is written last and is not followed by a pause.
        setRegSetting(27,
                "1",
                null, "0", "0");

        return true;
    }

    /**
     * Pushes the current settings in the same order and with the same 20 ms spacing as
     * setSettingsDefault. Selections are written only when at least one criterion exists. sbMemory
     * must not be null here.
     */
    private void loadSettings() {
        SledLog.log(3, false, logTag, "loadSettings");
        long delay = 20;
        setRegSetting(33,
                Integer.toString(sbMemory.getStartQValue()),
                Integer.toString(sbMemory.getMinQValue()),
                Integer.toString(sbMemory.getMaxQValue()), "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(19,
                Integer.toString(sbMemory.getDwelltime()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(31,
                Integer.toString(sbMemory.getPowerLevel()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setRegSetting(40,
                Integer.toString(sbMemory.getToggle()), null, null, "0");
        ByteUtil2.sleepMillis(delay);

        setSetting2(25,
                getSettingString2(25));
        ByteUtil2.sleepMillis(delay);

        if (!(selectionCriteria == null || selectionCriteria.getCriteria() == null ||
                selectionCriteria.getCriteria().size() <= 0)) {
            writeSelections();
        }
    }

    /**
     * Returns false and clears running when either argument is null. Helper objects that are
     * missing are created, and ones that already exist are kept, so this can be called more than
     * once. The charge receiver is registered on every call.
     */
    protected boolean reInit(Context aContext, Handler uiHandler) {

        SledLog.log(3, false, logTag, "reInit");

        if (aContext == null || uiHandler == null) {
            SledLog.log(0, true, logTag, "SLED Open Error");
            running = false;
            return running;
        }

        logStatus("-1");

        retryCount = 0;
        setReady(false);

        state = 0;
        busy = false;

        if (packetQueue == null) {
            packetQueue = new CopyOnWriteArrayList<>();
        }

        if (channelList == null) {
            channelList = new ArrayList<>();
        }

        if (memValues == null) {
            memValues = new MemValues();
        }

        if (operations == null) {
            operations = new Operations();
        }

        if (macCommands == null) {
            macCommands = new MacCommands();
        }

        if (sbMemory == null) {
            sbMemory = new SbMemoryMap();
        }

        if (sledCommands == null) {
            sledCommands = new SelectParam();
        }

        if (sdCommands == null) {
            sdCommands = new SledBarcodeParser();
        }

        if (barcodePacket == null) {
            barcodePacket = new SbBarcodePacket();
        }

        context = aContext;
        handler = uiHandler;

        if (chargeHelper == null) {
            chargeHelper = new SledEventReceiver(context, handler3);
        } else {
            chargeHelper.reinit(context, handler3);
        }
        chargeHelper.registerReceiver();

        // The barcode controller is set up and opened only when not yet initialized.
        if (!initialized) {
            if (callbacks == null) {
                callbacks = new BarcodeController(context, this);
            } else {
                callbacks.reinitialize(context, this);
            }

            callbacks.registerReceiver();

            callbacks.openBarcode((BCResumeListener) null);
        }
        return true;
    }

    /**
     * Closes the sled and stops whichever read thread is running, chosen by its thread name. A
     * thread with any other name is left running. Returns false when the sled service is missing
     * or its class cannot be loaded.
     */
    private boolean forceInitState() {
        try {
            sledManager = (SledManager) context.getSystemService("sled");

            if (sledManager == null) {
                SledLog.log(2, true, logTag, "forceInitState::SledManager is null");
                return false;
            }

            sledManager.BBSledClose();
            SledLog.log(0, true, logTag, "forceInitState::SledClose");

            if (readThread != null) {
                if (readThread.getName().equals("InventoryThread")) {
                    SledLog.log(2, true, logTag, "forceInitState::stopReadThread");
                    stopReadThread();
                } else if (readThread.getName().equals("SerialReadThreadE710")) {
                    SledLog.log(2, true, logTag, "forceInitState::stopReadThreadE710");
                    stopReadThreadE710();
                }
            }

            return true;
        } catch (NoClassDefFoundError n) {
            SledLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            n.printStackTrace();
            return false;
        }
    }

    /**
     * Tries the R2000 path first and probes it with command 8 after a 150 ms pause. The wakeup is
     * retried once; if both attempts fail, this returns false. A reply of -32 or -1 reopens the
     * sled as Exxx, and a failed R2000 open switches to Exxx directly. Missing-class and
     * missing-method errors fall back to openSled("R2000").
     */
    public boolean openSledIntegrated() {
        int R2000State, EseriesState;
        SledLog.log(2, false, logTag, "openSledIntegrated");

        try {
            EseriesState = wakeupSerialInternal();

            forceInitState();

            if (openSledFlex("R2000")) {
                if (EseriesState >= 0) {

                    ByteUtil2.sleepMillis(150);

                    R2000State = processSdCmd((byte) 8);
                    SledLog.log(4, true, logTag, "openSledIntegrated::connecting state = " + R2000State + " ,150");
                } else {

                    EseriesState = wakeupSerialInternal();
                    SledLog.log(2, true, logTag, "openSledIntegrated::retry wakeup -> " + EseriesState);

                    if (EseriesState >= 0) {
                        ByteUtil2.sleepMillis(150);

                        R2000State = processSdCmd((byte) 8);
                        SledLog.log(4, true, logTag, "openSledIntegrated::connecting state = " + R2000State + " ,150");
                    } else {
                        SledLog.log(2, true, logTag, "openSledIntegrated::retry wakeup failed");
                        return false;
                    }
                }

                // A reply of 0 or 1 means the reader is ready. Any other value apart from -32 and
                // -1 is accepted without action.
                if (R2000State == 0x01 || R2000State == 0x00) {
                    SledLog.log(2, true, logTag, "> ready_state");
                } else if (R2000State == -32 || R2000State == -1) {
                    forceInitState();
                    openSledFlex("Exxx");
                    SledLog.log(2, true, logTag, "##########ADD DELAY 150##########");
                    ByteUtil2.sleepMillis(150);
                }
            } else {
                SledLog.log(2, true, logTag, "openSledIntegrated::switching");
                openSledFlex("Exxx");
                SledLog.log(2, true, logTag, "##########ADD DELAY 150##########");
                ByteUtil2.sleepMillis(150);
            }
            return true;
        } catch (NoSuchMethodError s) {

            SledLog.log(0, true, logTag, "NoSuchMethodError");
            SledLog.log(0, true, logTag, "Open [Exxx] failed, Try Open [R2000]");

            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }

            if (sledManager != null) {
                sledManager.BBSledClose();
                stopReadThreadE710();
                // fall back to the R2000 reader
                return openSled("R2000");
            }
            return false;

        } catch (NoClassDefFoundError n) {

            SledLog.log(0, true, logTag, "NoClassDefFoundError");
            SledLog.log(0, true, logTag, "Open [Exxx] failed, Try Open [R2000]");

            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }

            if (sledManager != null) {
                sledManager.BBSledClose();
                stopReadThreadE710();
                // fall back to the R2000 reader
                return openSled("R2000");
            }
            return false;

        } catch (NullPointerException n) {
            SledLog.log(0, true, logTag, "NullPointerExceptions");
            n.printStackTrace();
            return false;
        } catch (Exception n) {
            SledLog.log(0, true, logTag, "Exceptions");
            n.printStackTrace();
            return false;
        }
    }

    /**
     * The open baud rate depends on the model: 230400 for R2000 with protocol type 1 and the
     * standard read thread, 921600 for Exxx with protocol type 2 and the E710 read thread. Any
     * other model string returns false. reader_model must not be null, because it is dereferenced
     * in the first log line.
     */
    public boolean openSledFlexSwitch(String reader_model, int baudrate) {
        SledLog.log(2, true, logTag, "openSledFlexSwitch::type = "+(reader_model.equals("R2000")?"R2000":"Exxx"));

        try {
            if (sledManager == null) {
                sledManager = (SledManager) context.getSystemService("sled");
            }
        } catch (NoClassDefFoundError n) {
            SledLog.log(0, true, logTag, "openSledFlexSwitch::Can't find SLED class");
            return false;
        }

        if (sledManager != null) {

            if (reader_model.equals("R2000")) { // R2000 opens at 230400 baud

                try {
                    // A return of -1 counts as an open failure and clears running; any other value
                    // is treated as success.
                    int ret_open = sledManager.BBSledOpenSwitch(230400, baudrate); //open sled Open with baudrate = 230400
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::BBSledOpen");

                    if (ret_open == -1) {
                        SledLog.log(0, true, logTag, "openSledFlexSwitch::SLED Open Error");
                        running = false;
                        return running;
                    }

                    running = true;
                    setProtocolType(1);

                    startReadThread();

                    // A 100 ms pause follows the thread start before success is reported.
                    ByteUtil2.sleepMillis(100L);

                    SledLog.log(2, true, logTag, "openSledFlexSwitch:: Join with [R2000]");

                    return running;

                } catch (NoClassDefFoundError n) {
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::NoClassDefFoundError");
                    n.printStackTrace();
                    return false;
                } catch (NoSuchMethodError n) {
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::NoSuchMethodError");
                    n.printStackTrace();
                    return false;
                } catch (NullPointerException n) {
                    SledLog.log(2, true, logTag, "openSledFlexSwitch::NullPointerException");
                    n.printStackTrace();
                    return false;
                } catch (Exception n) {
                    SledLog.log(2, true, logTag, "openSledFlexSwitch::Exception");
                    n.printStackTrace();
                    return false;
                }

            } else if (reader_model.equals("Exxx")) {   // Exxx opens at 921600 baud

                try {
                    int ret_open = sledManager.BBSledOpenSwitch(921600, baudrate); //open sled with Exxx
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::BBSledOpenWithBaud");

                    if (ret_open == -1) {
                        SledLog.log(0, true, logTag, "openSledFlexSwitch::SLED OpenWB Error");
                        running = false;
                        return running;
                    }

                    running = true;
                    setProtocolType(2);

                    startReadThreadE710();  // read thread

                    ByteUtil2.sleepMillis(100L);

                    SledLog.log(2, true, logTag, "openSledFlexSwitch:: Join with [Exxx]");

                    return running;

                } catch (NoClassDefFoundError n) {
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::NoClassDefFoundError");
                    n.printStackTrace();
                    return false;
                } catch (NoSuchMethodError n) {
                    SledLog.log(0, true, logTag, "openSledFlexSwitch::NoSuchMethodError");
                    n.printStackTrace();
                    return false;
                } catch (NullPointerException n) {
                    SledLog.log(2, true, logTag, "openSledFlexSwitch::NullPointerException");
                    n.printStackTrace();
                    return false;
                } catch (Exception n) {
                    SledLog.log(2, true, logTag, "openSledFlexSwitch::Exception");
                    n.printStackTrace();
                    return false;
                }
            }
            return false;

        }

        return false;
    }
	
	/**
	 * 기능 : 리더기 인식모드
	 **/
	public boolean openSledWithBaud(String type, int baudrate){
		
		SledLog.log(2, true, logTag, "openSled::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );

		try{
			sledManager = (SledManager)context.getSystemService("sled");
		}catch(NoClassDefFoundError ex){
			SledLog.log(0, true, logTag, "Can't find SLED class");
			return false;
		}
		
		if (sledManager == null) {
			SledLog.log(2, true, logTag, ">> SledManager is null <<");
			return false;
		}
		if(sledManager != null){
			
			if(type.equals("R2000")) {
				try {
					// R2000 opens the switch with 230400 as the first argument, while Exxx uses
					// 921600. Each type then starts its own read thread and protocol type (1 or
					// 2).
					int retOpen = sledManager.BBSledOpenSwitch(230400, baudrate);
					if(retOpen == -1) {
						SledLog.log(0, true, logTag, "SLED Open Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(1);
					startReadThread();
					// The 100 ms pause gives the read thread time to start before the caller sends
					// anything.
					ByteUtil2.sleepMillis(100L);
					SledLog.log(2, true, logTag, "=>> Join with [" + "R2000" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					SledLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					SledLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					SledLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					SledLog.log(2, true, logTag, "Exception");
					ex.printStackTrace();
					return false;
				}
			}else if(type.equals("Exxx")) {
				try {
					int retOpen = sledManager.BBSledOpenSwitch(921600, baudrate);
					if(retOpen == -1) {
						SledLog.log(0, true, logTag, "SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					SledLog.log(2, true, logTag, "=>> Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					SledLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					SledLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					SledLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					SledLog.log(2, true, logTag, "Exception");
					ex.printStackTrace();
					return false;
				}
			}else return false;
		}else {
			return false;
		}
	}
	
	/**
	 * 기능 : 리더기 R2000/Exxx 동시지원 인식모드
	 * R2000 연결 시도 후 에러 발생 시 Exxx 연결 시도
	 **/
	public boolean openSledIntegratedSwitch(int baudrate){
		
		SledLog.log(2, false, logTag, "openSledIntegratedSwitch");
		
		try {
			// 1. Try R2000
		    int wakeupStatus = wakeupSerialInternal();
		    // Any existing switch session and read thread are torn down before each open attempt.
		    forceInitState(baudrate);
		    
	        boolean bRet = openSledFlexSwitch("R2000", baudrate);
	        if(bRet)
	        {
    		    int ret = -99;
    		    if (wakeupStatus >= 0){
    		    	
    		    	ByteUtil2.sleepMillis(150L);
    		    	// Command 8's reply decides the reader type: 0 or 1 means R2000 is ready,
    		    	// while -32 or -1 switches to Exxx. Any other value keeps R2000 without
    		    	// confirmation.
    		    	ret = processSdCmd((byte) 8);
    		    	SledLog.log(4, true, logTag, "openSledIntegratedSwitch::" + "connecting state = " + ret + " ," + 150);
    		    }else{
    		    	
    		    	// 수행실패하면 1회만 더 재시도
    		    	int wakeupStatusTemp = wakeupSerialInternal(); 
    		    	
    		    	SledLog.log(2, true, logTag, "openSledIntegratedSwitch::retry wakeup -> " + wakeupStatusTemp);

    		    	if (wakeupStatusTemp < 0){
    		    		SledLog.log(2, true, logTag, "openSledIntegratedSwitch::retry wakeup failed");
    		    		return false;
    		    	}
    		    	else{
    		    		ByteUtil2.sleepMillis(150L);
		    	
    		    		ret = processSdCmd((byte) 8);
    		    		SledLog.log(4, true, logTag, "openSledIntegratedSwitch::" + "connecting state = " + ret + " ," + 150);
    		    	}
    		    }
    		    
    		    if (ret == 1 || ret == 0){
    		    	SledLog.log(2, true, logTag, "> ready_state");
    		    }
    		    else if (ret == -32 || ret == -1){         	
    		    	forceInitState(baudrate);
    		    	// The result of the Exxx open is not checked. The method returns true here
    		    	// either way.
    		    	openSledFlexSwitch("Exxx", baudrate);              	        
    		    }
	        }
	        else
	        {
	        	SledLog.log(2, true, logTag, "openSledIntegratedSwitch::" + "switching");
	        	openSledFlexSwitch("Exxx", baudrate);
	        }
	        
	        // true only means no exception occurred. It does not mean a reader opened.
	        return true;
		}catch(NullPointerException ex){
			SledLog.log(0, true, logTag, "NullPointerExceptions");
			ex.printStackTrace();
			return false;
		}
		catch(Exception ex){
			SledLog.log(0, true, logTag, "Exceptions");
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 기능 : 리더기 스위치 종료
	 **/
	public boolean closeSledSwitch(int baudrate) {
		SledLog.log(3, true, logTag, "closeSledSwitch::start");
		// Response threads are stopped before the read thread, and the read thread before the port
		// is closed, so no thread is still reading a closed device.
		stopIndySettingResponseThread();
		stopSdResponseThread();
		stopInvResponseThread();
		stopAccessCmdResponseThread();
		stopAccessCmdTimeoutResponseThread();

		if (readThread != null) {
			// The read thread's name tells which reader variant started it, and so which stop
			// routine applies.
			if ( readThread.getName().equals("InventoryThread") ) {
				stopReadThread();
			} else if ( readThread.getName().equals("SerialReadThreadE710") ) {
				stopReadThreadE710();
			}
		}
		
		if (channelList != null) 
		{
			channelList.clear();
			channelList = null;
		}
		
		int ret = -1;
		try {
			if(sledManager != null){
				ret = sledManager.BBSledCloseSwitch(baudrate);
				SledLog.log(0, true, logTag, "closeSled::BBSledClose");
			}
		}catch(NoSuchMethodError ex){
			SledLog.log(0, true, logTag, "NoSuchMethodError");
		}catch(NoClassDefFoundError ex){
			SledLog.log(0, true, logTag, "NoClassDefFoundError");
		}
		if(callbacks != null){
			callbacks.closeBarcode();
			callbacks.unregisterReceiver();
			callbacks = null;
		}
		if (chargeHelper != null) {
			chargeHelper.unregisterReceiver();
		}

		running = false;
		resumePending = false;
		handler = null;
		// On a failed or skipped close, sledManager is kept, so a later close can retry it.
		// Threads and callbacks are already released at that point.
		if (ret == -1) {
			return false;
		}
		sledManager = null;
		SledLog.log(3, true, logTag, "closeSled::end");
		return true;
	}
	

    private boolean forceInitState(int baudrate) 
    {
        // 리더기 객체를 생성한다.
        try
        {
            sledManager = (SledManager)context.getSystemService("sled");
        }
        catch(NoClassDefFoundError ex){
            SledLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            ex.printStackTrace();
            return false;
        }
        catch(NoSuchMethodError ex){
            SledLog.log(0, true, logTag, "openSled::NoSuchMethodError");
            ex.printStackTrace();
            return false;
        }
        
        if(sledManager == null){
            SledLog.log(2, true, logTag, "forceInitState::SledManager is null");
            return false;
        }
        try
        {
            // The close result is ignored here. Closing a switch that was never open must not stop
            // initialisation.
            sledManager.BBSledCloseSwitch(baudrate);
            SledLog.log(0, true, logTag, "forceInitState::SledClose");
            if (readThread != null) 
            {
                if ( readThread.getName().equals("InventoryThread") ) 
                {
                    SledLog.log(2, true, logTag, "forceInitState::stopReadThread");
                    stopReadThread();
                } 
                else if ( readThread.getName().equals("SerialReadThreadE710") ) 
                {
                    SledLog.log(2, true, logTag, "forceInitState::stopReadThreadE710");
                    stopReadThreadE710();
                }
            }
        }
        catch(NoClassDefFoundError ex)
        {
            SledLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            ex.printStackTrace();
            return false;
        }
        catch(NoSuchMethodError ex){
            SledLog.log(0, true, logTag, "openSled::NoSuchMethodError");
            ex.printStackTrace();
            return false;
        }
        
		return true;
	}
	
	/**
	 * 기능 : 리더기 인식모드
	 **/
	public boolean openSled(String type) {
		SledLog.log(2, true, logTag, "openSled::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );
		
		try{
			sledManager = (SledManager)context.getSystemService("sled");
		}catch(NoClassDefFoundError ex){
			SledLog.log(0, true, logTag, "Can't find SLED class");
			return false;
		}
		if (sledManager == null) {
			SledLog.log(2, true, logTag, ">> SledManager is null <<");
			return false;
		}
		if(sledManager != null){
			
			if(type.equals("R2000")) {
				int retOpen  = sledManager.BBSledOpen();
				if(retOpen == -1) {
					SledLog.log(0, true, logTag, "SLED Open Error");
					running = false;
					return false;
				}else {
					running = true;
				}
				setProtocolType(1);
				startReadThread();
				ByteUtil2.sleepMillis(100L);
				SledLog.log(2, true, logTag, "=>> Join with [" + "R2000" + "]");
				return true;
			}else if(type.equals("Exxx")) {
				try {
					int retOpen  = sledManager.BBSledOpenWithBaud(921600);
					if(retOpen == -1) {
						SledLog.log(0, true, logTag, "SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					SledLog.log(2, true, logTag, "=>> Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					SledLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					SledLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					SledLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					SledLog.log(2, true, logTag, "Exception");
					ex.printStackTrace();
					return false;
				}
			}else return false;
		}else {
			return false;
		}
	}
	
	public boolean openSledFlex(String type) {
		SledLog.log(2, true, logTag, "openSledFlex::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );
		
		try{
			// Unlike openSled, an existing manager is reused and is not fetched again.
			if(sledManager == null)
			{
				sledManager = (SledManager)context.getSystemService("sled");
			}
		}catch(NoClassDefFoundError ex){
			SledLog.log(0, true, logTag, "openSledFlex::Can't find SLED class");
			return false;
		}
		
		if(sledManager != null){
			
			if(type.equals("R2000")) {
				int retOpen = sledManager.BBSledOpen();
				SledLog.log(0, true, logTag, "openSledFlex::BBSledOpen");
				if(retOpen == -1) {
					SledLog.log(0, true, logTag, "openSledFlex::SLED Open Error");
					running = false;
					return false;
				}else {
					running = true;
				}
				setProtocolType(1);
				startReadThread();
				ByteUtil2.sleepMillis(100L);
				SledLog.log(2, true, logTag, "openSledFlex:: Join with [" + "R2000" + "]");
				return true;
			}else if(type.equals("Exxx")) {
				try {
					int retOpen = sledManager.BBSledOpenWithBaud(921600);
					SledLog.log(0, true, logTag, "openSledFlex::BBSledOpenWithBaud");
					if(retOpen == -1) {
						SledLog.log(0, true, logTag, "openSledFlex::SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					SledLog.log(2, true, logTag, "openSledFlex:: Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					SledLog.log(0, true, logTag, "openSledFlex::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					SledLog.log(0, true, logTag, "openSledFlex::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					SledLog.log(2, true, logTag, "openSledFlex::NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					SledLog.log(2, true, logTag, "openSledFlex::Exception");
					ex.printStackTrace();
					return false;
				}
			}else return false;
		}else {
			return false;
		}
	}
	
    /**
     * 리소스 정리
     */
	public boolean closeSledInternal() 
	{
		SledLog.log(3, true, logTag, "closeSledInternal::start");
		stopIndySettingResponseThread();
		stopSdResponseThread();
		stopInvResponseThread();
		stopAccessCmdResponseThread();
		stopAccessCmdTimeoutResponseThread();

		if (readThread != null) {
			if ( readThread.getName().equals("InventoryThread") ) {
				stopReadThread();
			} else if ( readThread.getName().equals("SerialReadThreadE710") ) {
				stopReadThreadE710();
			}
		}
		
		if (channelList != null) 
		{
			channelList.clear();
			channelList = null;
		}
		
		if(callbacks != null){
			callbacks.closeBarcode();
			callbacks.unregisterReceiver();
			callbacks = null;
		}
		if (chargeHelper != null) {
			chargeHelper.unregisterReceiver();
		}

		running = false;
		resumePending = false;
		handler = null;

		sledManager = null;
		SledLog.log(3, true, logTag, "closeSledInternal::end");
		return true;
	}
	
	
	/**
	 * 기능 : 리더기 종료
	 **/
	public boolean closeSled() {
		SledLog.log(3, true, logTag, "closeSled::start");
		stopIndySettingResponseThread();
		stopSdResponseThread();
		stopInvResponseThread();
		stopAccessCmdResponseThread();
		stopAccessCmdTimeoutResponseThread();

		if (readThread != null) {
			if ( readThread.getName().equals("InventoryThread") ) {
				stopReadThread();
			} else if ( readThread.getName().equals("SerialReadThreadE710") ) {
				stopReadThreadE710();
			}
		}
		
		if (channelList != null) 
		{
			channelList.clear();
			channelList = null;
		}
		int ret = -1;
		if(sledManager != null){
			ret = sledManager.BBSledClose();
			SledLog.log(0, true, logTag, "closeSled::BBSledClose");
		}
		if(callbacks != null){
			callbacks.closeBarcode();
			callbacks.unregisterReceiver();
			callbacks = null;
		}
		if (chargeHelper != null) {
			chargeHelper.unregisterReceiver();
		}

		running = false;
		resumePending = false;
		handler = null;
		if (ret == -1) {
			return false;
		}
		sledManager = null;
		SledLog.log(3, true, logTag, "closeSled::end");
		return true;
	}
	

	@Override
	protected boolean openBarcodeController(BCResumeListener listener) {
		// Only one BarcodeController is ever registered. Either way, resumePending is cleared.
		if (callbacks == null) {
			callbacks = new BarcodeController(context, this);
			callbacks.registerReceiver();
			callbacks.setResumeListener(listener);
			resumePending = false;
			return true;
		}
		resumePending = false;
		return false;
	}

	@Override
	protected boolean closeBarcodeController() {
		if (callbacks != null) {
			callbacks.closeBarcode();
			callbacks.unregisterReceiver();
			callbacks = null;
			// resumePending is set even when nothing was registered, so a later resume still
			// re-registers.
			resumePending = true;
			return true;
		}
		resumePending = true;
		return false;
	}

	protected boolean isSledAvailable() {
		if (!running) {
			SledLog.log(3, false, logTag, "Sled is not available");
		}

		return running;
	}

	protected void resetHotswap() {
		connected = false;
	}

	protected boolean isHotswap() {
		if (connected) {
			SledLog.log(3, false, logTag, "Sled is Hotswap State");
		}
		return connected;
	}

	@Override
	protected void logStatus(String deviceName) {
		// The device name is recorded only while the reference count is nonzero.
		if (getWriteTimeout() != 0) {
			this.deviceName = deviceName;
		}
	}

	@Override
	protected String getModelName() {
		return deviceName;
	}

	private boolean isConnected(byte[] startHostCmd) {
		SledLog.log(3, false, logTag, "isConnected");
		
		int protocol = getProtocolType();
		switch (protocol) {
		case 1: 
			SledLog.log(3, false, logTag, "isConnected::R2000");
			// For R2000, the reader counts as connected only when the reply is not the 53 50 03 ..
			// .. .. 05 frame. It needs at least 7 bytes. Exxx is always treated as connected, and
			// any other protocol type as not connected.
			return (startHostCmd[0] != (byte)0x53) || (startHostCmd[1] != (byte)0x50) 
					|| (startHostCmd[2] != (byte)0x03) || (startHostCmd[6] != (byte)0x05);
		case 2:
			SledLog.log(3, false, logTag, "isConnected::Exxx");
			return true;
		}
		
		return false;
		
	}

	
	private String parseRtcPayload(byte[] startHostCmd) {
		SledLog.log(3, false, logTag, "getRtcPayload");
		if (startHostCmd != null && startHostCmd.length != 0) {
			// Bytes 3 and 4 hold the big-endian frame length. The payload starts at index 7 and is
			// len-9 bytes long, so a frame shorter than 9 bytes gives a negative array size here.
			int len = (startHostCmd[4] & 0xFF) + (startHostCmd[3] & 0xFF)*0x100;
			byte[] rtcPayload = new byte[len-9];
			System.arraycopy(startHostCmd, 7, rtcPayload, 0, len-9);
			if (rtcPayload.length > 1) {
				StringBuilder sb = new StringBuilder();
				// The payload bytes are walked last to first, so the last byte supplies the most
				// significant bits of the bit string.
				for (int i = len-10; i >= 0; i--) {
					String hexResult = String.format("%02X",rtcPayload[i]);
					String binResult = Integer.toBinaryString(ByteUtil2.strToIntRadix(hexResult, 16));
					// %8S left-pads each byte to eight characters with spaces. The replaceAll
					// below turns those spaces into zeros.
					binResult = String.format("%8S",binResult);
					sb.append(binResult);
				}
				String binary = sb.toString().replaceAll(" ", "0");
				sb.delete(0, sb.length());

				// The bit fields are year-2000 (6 bits), month (4), day (5), hour (5), minute (6)
				// and second (6), 32 bits in all, so this branch needs at least 4 payload bytes.
				// The result is a 14-digit yyyyMMddHHmmss string.
				sb.append(String.format("%4S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(0, 6), 2) + 2000)));
				sb.append(String.format("%2S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(6, 10), 2))));
				sb.append(String.format("%2S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(10, 15), 2))));
				sb.append(String.format("%2S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(15, 20), 2))));
				sb.append(String.format("%2S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(20, 26), 2))));
				sb.append(String.format("%2S",Integer.toString(ByteUtil2.strToIntRadix(binary.substring(26, 32), 2))));
				return sb.toString().replaceAll(" ", "0");
			} else {
				String hexResult = String.format("%02X",rtcPayload[0]);
				return Long.toString(Long.parseLong(hexResult, 16));
			}
		} else {
			return null;
		}
		
		
	}
	

	private String toHexString(byte[] bytes, boolean includeLen) {
		if (bytes != null && bytes.length != 0) {
			StringBuilder sb = new StringBuilder();

			try {
				String hexResult = String.format("%02X",bytes[0] & 0xFF);
				int intResult = ByteUtil2.strToIntRadix(hexResult, 16);
				// The first byte's upper five bits give a count of 16-bit words minus one. For
				// example, 0x30 gives 7 words, so 14 bytes are expected. A mismatch is only logged
				// and the hex output is still produced.
				int len = (intResult>>3) + 1;
				if (len*2 != bytes.length) {
					SledLog.log(1, false, logTag, "If this value is PC + EPC, PC length Error");
				}
				int startIndex = 0;
				// With includeLen, the first two bytes (the length word) are left out of the hex
				// string.
				if (includeLen) {
					startIndex = 2;
				}
				for (int i = startIndex; i < bytes.length; i++) {
					sb.append(String.format("%02X", bytes[i] & 0xFF));
				}
			} catch(NegativeArraySizeException ex) {
				return sb.toString();
			} catch(NumberFormatException ex) {
				return sb.toString();
			}
			return sb.toString();
		} else {
			return null;
		}
	}



	private final byte[] getCurrentTimeBytes() {
		SledLog.log(3, false, logTag, "getCurrentTime");
		GregorianCalendar gc = new GregorianCalendar();
		String sec = Integer.toBinaryString(gc.get(Calendar.SECOND));
		String min = Integer.toBinaryString(gc.get(Calendar.MINUTE));        
		String hour = Integer.toBinaryString(gc.get(Calendar.HOUR_OF_DAY));
		String day = Integer.toBinaryString(gc.get(Calendar.DAY_OF_MONTH));
		String mon = Integer.toBinaryString(gc.get(Calendar.MONTH) + 1);
		String year = Integer.toBinaryString(gc.get(Calendar.YEAR) - 2000);
		SledLog.log(3, false, logTag, "sec = " + sec +" min = " + min +" hour = " + hour + " day = " 
				+ day + " mon = " + mon + " year = " + year);

		// This packs the same 6/4/5/5/6/6 bit layout that parseRtcPayload unpacks. Example: year
		// 2024 stores 24 as 011000. The year must be 2000 to 2063 to fit in 6 bits.
		String time = String.format("%6S",year) + String.format("%4S",
				mon) + String.format("%5S",day) + String.format("%5S",hour)
				+ String.format("%6S",min) + String.format("%6S",sec);
		time = time.replaceAll(" ", "0");
		SledLog.log(3, false, logTag, "time string = " + time);
		byte[] timeByte = new byte[4];
		// Each 8-bit slice of the 32-bit string is passed through ByteUtil2.intToByte, most
		// significant slice first.
		for(int i = 0; i < timeByte.length; i++) {
			timeByte[i] = ByteUtil2.intToByte((int) Long.parseLong(time.substring(i*8, (i*8) + 8),2));
			SledLog.log(3, false, logTag, String.format("%02X",timeByte[i]));
		}
		return timeByte;
	}

	private void setAckState(boolean isAck) {
		if (isAck) {
			// defaultParams[2] holds the last ACK (0x01) or NACK (0x02), so writeLatestAck can
			// resend it.
			defaultParams[2] = 0x01;
		} else {
			defaultParams[2] = 0x02;     
		}   
	}
	
	protected int writeLatestAck() {
		SledLog.log(3, true, logTag, "writeLatestAck");
		return sendPacket2(defaultParams);
	}
	
	protected int writeAck(boolean isAck) {
		setAckState(isAck);
		byte[] ack = new byte[3];
		ack[0] = 0x00;
		// The frame type is 0x00 and the payload is 20 01 for ACK or 20 02 for NACK.
		ack[1] = 0x20;
		if (isAck) {
			ack[2] = 0x01;
		} else {
			ack[2] = 0x02;
			SledLog.log(3, true, logTag, "NACK");
		}

		return sendPacket2(ack); 

	}
	
	@Override
	protected int sendPacket(byte[] msg) {
		if (!isSledAvailable()) {
			return -1;
		}
		if (msg != null && msg.length > 0) {
			byte[] sendByte = new byte[msg.length+1];
			// The leading byte becomes the frame type: 0x00 for packets and control bytes, 0x01
			// for writeControl.
			sendByte[0] = 0x00; 
			System.arraycopy(msg, 0, sendByte, 1, msg.length);
			return sendPacket2(sendByte); 
		}
		else
		{
			// -1 means the sled is not running, -2 means there is nothing to send.
			return -2;
		}
			
	}

	protected int writeControlByte(byte msg) {
		if (!isSledAvailable()) {
			return -1;
		}
		byte[] sendByte = new byte[] { 0x00, msg };
		return sendPacket2(sendByte); 
	}
	
	protected int writeControl(byte[] msg) {
		if (!isSledAvailable()) {
			return -1;
		}
		if (msg != null && msg.length > 0) {
			byte[] sendByte = new byte[msg.length+1];
			sendByte[0] = 0x01; 
			System.arraycopy(msg, 0, sendByte, 1, msg.length);
			return sendPacket2(sendByte); 
		}
		else
		{
			return -2;
		}
	}

	protected int writeCommand(byte cmd) {
		if (!isSledAvailable()) {
			return -1;
		}
		return sendPacket2(barcodePacket.makeSBBarcodePacket(cmd));
	}

	protected int writeCommandWithData(byte cmd, byte[] param) {
		if (!isSledAvailable()) {
			return -1;
		}
		return sendPacket2(barcodePacket.makeSBBarcodePacket(cmd, param));
	}
	
	private int sendPacket2(byte[] msg) {
		byte[] serBuffer = buildPacket(msg);
		int ret = -1;
		if (serBuffer != null && serBuffer.length > 0) {
			try
			{
				synchronized(stateLock) {
					// up to 10 write attempts until the sled accepts the packet
					for(int i = 0; i < 10; ++i) {
						ret = sledManager.BBSledWrite(serBuffer);
						if(ret > 0) {
							break;
						}
					}

					ByteUtil2.trimBytes(serBuffer, serBuffer.length);
				}
			}catch (NullPointerException e)
			{
				// A null sledManager, for example after a close, is reported as -1 rather than
				// thrown.
				return -1;
			}
			return ret;
		} else {
			return ret;
		}
	}

   
	// "SP" header, type, 2-byte total length, payload, 2-byte checksum
	private final byte[] buildPacket(byte[] msg) {
		// Layout: 'S' 'P', type byte (msg[0]), two-byte big-endian total length, payload
		// (msg[1..]), two-byte checksum. The frame is 6 bytes longer than msg because msg[0] is
		// moved into the header. msg must have at least one byte. Example: msg {0x00, 0xAA} gives
		// the 8-byte frame 53 50 00 00 08 AA 01 55.
		byte[] serBuffer = new byte[msg.length + 6];
		serBuffer[0] = 0x53;
		serBuffer[1] = 0x50;
		serBuffer[2] = (byte)msg[0];	
		// The length counts the whole frame, header and checksum included, not just the payload.
		serBuffer[3] = (byte)((serBuffer.length >> 8) & 0xFF);
		serBuffer[4] = (byte)((serBuffer.length) & 0xFF);
		System.arraycopy(msg, 1, serBuffer, 5, msg.length-1);
		int sum = 0;
		// Data byte-by-byte addition from Start byte to Data
		for (int i = 0; i < msg.length + 4; i++) {
			sum += serBuffer[i] & 0xFF;
		}
		serBuffer[serBuffer.length-2] = (byte)((sum >> 8) & 0xFF);
		serBuffer[serBuffer.length-1] = (byte)(sum & 0xFF);
		
		return serBuffer;
	}

	public int readSerial(byte[] readBuffer) {
		// if the sled is not available 
		if (!isSledAvailable()) {			
			return -1;
		}
		byte[] retReadData = null;
		try {
			retReadData = sledManager.BBSledRead();
			// Data received.
			if (retReadData != null && retReadData.length > 0) {
				// Copy the read data to the input argument.
				System.arraycopy(retReadData, 0, readBuffer, 0, retReadData.length);

				return retReadData.length;
			}// Data not received
		} catch (NullPointerException e) {
			return -1;
		}
		
		// 0 means no data was available. This is different from -1, which means not running or no
		// manager.
		return 0;
	}
	
	public int wakeupSerial()
	{
		SledLog.log(3, false, logTag, "wakeupSerial");
		// if the sled is not available 
		if (!isSledAvailable()) {			
			return -1;
		}
		
		int ret;
		try {
			ret =sledManager.BBSledWakeup();

			// After a failed wakeup, the manager is fetched again so the next call uses a fresh
			// instance. The failure code is still returned.
			if (ret < 0){
				try{
		            
					sledManager = (SledManager)context.getSystemService("sled");
		        }catch(NoClassDefFoundError ex)
		        {
		            SledLog.log(0, true, logTag, "Can't find SLED class");
		        }
			}
			return ret;
		} catch (NullPointerException e) {
			return -1;
		}
		catch(NoClassDefFoundError ex)
        {
            SledLog.log(0, true, logTag, "wakeupSerial::Can't find SLED class");
            ex.printStackTrace();
        }
		
		return -1;
	}
	
	/**
	 * Same as wakeupSerial but without the running check, so it can be used before the open has
	 * finished.
	 */
	protected int wakeupSerialInternal()
	{
		SledLog.log(3, false, logTag, "wakeupSerialInternal");
		
		int ret;
		try {
			ret =sledManager.BBSledWakeup();

			if (ret < 0){
				try{
		            
					sledManager = (SledManager)context.getSystemService("sled");
		        }catch(NoClassDefFoundError ex)
		        {
		            SledLog.log(0, true, logTag, "Can't find SLED class");
		        }
			}
			return ret;
		} catch (NullPointerException e) {
			return -1;
		}
		catch(NoClassDefFoundError ex)
        {
            SledLog.log(0, true, logTag, "wakeupSerialInternal::Can't find SLED class");
            ex.printStackTrace();
        }
		
		return -1;
	}
	private AccessCmdTimeoutThread accessCmdTimeoutThread2;
    protected int bcState = 0;

    @Override
    protected void setParamValue(int state, int setValue) {
        // The log prints the cleared value before the set value, the reverse of the parameter
        // order.
        SledLog.log(3, false, logTag, "SetState " + getStateName(setValue) + " -> " + getStateName(state));
        synchronized (stateLock) {
            if (state > 0) statusFlags |= state;
            if (setValue > 0) statusFlags &= ~setValue;
        }
        // Runs after every flag change, including calls that change nothing, such as (0, 0).
        resetHotswap();
        SledLog.log(3, false, logTag, "SetState = " + statusFlags);
    }


    @Override
    protected int getWriteTimeout() {
        synchronized (stateLock) { return statusFlags; }
    }

    @Override
    protected int getBarcodeState() {
        synchronized (lock) { return bcState; }
    }

    @Override
    protected void setBarcodeState(int state) {
        SledLog.log(3, false, logTag, "SetBCState");
        synchronized (lock) { this.bcState = state; }
        SledLog.log(3, false, logTag, "SetState = " + bcState);
    }

    protected boolean isReady() {
        return ready;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    protected int parseMessage(byte[] bytes) {

        // "-1" is logged before parsing, so every later logStatus in this call follows it.
        logStatus("-1");

        // ResponseParser keeps the parse result in static state. All the getters below read what
        // this call stored, so parse must run first.
        sdCommands.parseBarcodeData(bytes);

        int status = sdCommands.getStatus();

        // Any non-zero status clears every pending flag and skips type handling.
        if (status != 0)
        {
            setParamValue(0, getWriteTimeout());
            return 0;
        }

        // With bit 0x0001 set, the message is dropped and the flags stay as they are.
        if ((sdCommands.getFlag() & 0x0001) == 1)
        {
            return 0;
        }

        int type = sdCommands.getType();

        // Types 0x05, 0x07, 0x0b and 0x06 return here, before the final flag clear, so a pending
        // command stays pending. Only 0x05 forwards anything: its payload goes out with codes 4
        // and 88.
        if (type == 0x05)
        {
            sendMessage(4, 88, 0, sdCommands.getBarcodeData());
            return 0;
        }
        else if (type == 0x07)
        {
            return 0;
        }
        else if (type == 0x0b)
        {
            return 0;
        }
        else if (type == 0x06)
        {
            return 0;
        }

        if (type == 0x03)
        {

            logStatus(Integer.toString(status));

        }
        else if (type == 0x04)
        {

            // The parser error is cleared before logging status for type 0x04.
            sdCommands.clearNak();
            logStatus(Integer.toString(status));
        }
        else if (type == 0x0c)
        {
            // Type 0x0c sends code 88 with -32 and no payload, then logs the status.
            sendMessage(4, 88, -32, null);
            logStatus(Integer.toString(status));
        }
        else if (type == 0x09)
        {

            logStatus(sdCommands.getRevision());
        }
        else if (type == 0x02)
        {
            logStatus(Integer.toString(status));

            // All four parser resets run only for type 0x02, after its status is logged.
            sdCommands.clearSupportedBaudrate();
            sdCommands.clearSupportedParity();
            sdCommands.clearSupportedOption();
            sdCommands.clearSupportedCmds();
        }
        else if (type == 0x08)
        {
            // memValues is reset only when the count is zero. The logged value is the parser code,
            // not the status.
            if (sdCommands.getRequestParam() == 0)
                memValues.setDefault();

            logStatus(Integer.toString(sdCommands.getRequestParamData()));

        }
        else if (type == 0x0a)
        {
            logStatus(Integer.toString(status));

        }
        else if (type == 0x00)
        {
            logStatus(Integer.toString(status));

        }
        else if (type == 0x01)
        {
            logStatus(Integer.toString(status));
        }
        else
        {
            logStatus(Integer.toString(status));

        }

        // With 0x0002 in the low flag bits the current state is kept
        if ((sdCommands.getFlag() & 0x0003) != 0x0002)
        {
            setParamValue(0, getWriteTimeout());
        }

        return 0;
    }

    protected int analyzeSd(byte[] bytes) {
        // The state is read once. A change to the flags during this call does not change which
        // branch runs.
        int state = getWriteTimeout();

        logStatus("-1");

        SledLog.log(3, false, logTag, "analyzeSD::state = " + state);

        // Each state handles the response to the command it is waiting for
        if (state == 66112) {
            // Branches that log getResult rely on the same 6-byte minimum.
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getResult(bytes));
        }
        else if (state == 66128) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getResult(bytes));
        }
        else if (state == 66144) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getResult(bytes));
        }
        else if (state == 65552) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            // The sled type at index 6 is read only when the frame has more than 7 bytes. Shorter
            // valid frames still log "0".
            if ((bytes != null) && (bytes.length > 7))
            {
                setSledType(bytes[6]);
            }

            logStatus("0");

        }
        else if (state == 66640) {
            // This message goes out before the length and command checks, so it is sent even for
            // frames that are later rejected.
            sendMessage(4, 90, 0, null);

            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getResult(bytes));
        }
        else if (state == 65568) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus("0");
        }
        else if (state == 65584) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getPayload(bytes));
        }
        else if (state == 66448) {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getResult(bytes));
        }
        else if (state == 66064) {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            // For sled type 1, the result comes from isSledCharging(). For any other type, it
            // comes from the frame payload.
            if (getSledType() == 1) {
                String IN_BATTERY = isSledCharging();
                SledLog.log(3, false, logTag, "Analyze IN analyzeSD::state = " + IN_BATTERY);
                logStatus(IN_BATTERY);
            }
            else {
                String OUT_BATTERY = getPayload(bytes);
                SledLog.log(3, false, logTag, "Analyze OUT analyzeSD::state = " + OUT_BATTERY);
                logStatus(OUT_BATTERY);
            }
        }
        else if (state == 66944) {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            logStatus(getPayload(bytes));
        }
        else if (state == 66080)
        {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            // When isConnected reports false, -5 is logged instead of payload data. The flags are
            // still cleared below.
            if (isConnected(bytes))
                logStatus(getVersionPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if (state == 65616)
        {
            if (bytes.length < 6)
                return 0;
            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getVersionPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if (state == 66832)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPresetPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if (state == 66864)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPresetPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if (state == 66896)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPresetPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if (state == 66928)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPresetPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66400)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getVersionPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66560)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getVersionPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66704)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66672)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65632)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65648)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65664)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65680)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66384)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66048)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65792)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65808)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66688)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66656)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65824)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65888)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66576)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66592)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 67344)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 67360)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66816)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66848)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66880)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66912)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66336)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65904)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65920)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66368)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65936)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65872)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66352)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65840)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus("0");
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 65856)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            // Only this state decodes the payload with parseRtcPayload.
            if (isConnected(bytes))
                logStatus(parseRtcPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66160)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getResult(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66176)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getResult(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66192)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getResult(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66304)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getResult(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else if(state == 66320)
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getResult(bytes));
            else
                logStatus(Integer.toString(-5));
        }
        else
        {
            if (bytes.length < 6)
                return 0;

            if (!isValidCommand(state, bytes[5]))
                return 0;

            if (isConnected(bytes))
                logStatus(getPayload(bytes));
            else
                logStatus(Integer.toString(-5));
        }

        // This is reached only after a branch has logged a result. Clearing every flag here ends
        // the pending command.
        setParamValue(0, getWriteTimeout());

        return 0;
    }
    private String cachedResult = null;

    /**
     * The state from getWriteTimeout selects the layout. 512 is a register read,
     * 2048/4096/8192/16384/32768 are fixed-layout replies, and any other value goes to
     * processCmdPacket. Each fixed branch clears its own state bit with setParamValue(0, state)
     * and returns 0, even when the packet is too short to parse.
     */
    protected int analyzePacket(byte[] packet)
    {
        int timeout = getWriteTimeout();
        // Publishes "-1" first, so a reply that matches no branch below still reports a failure
        // value.
        logStatus("-1");

        SledLog.log(3, false, logTag, "analyze state = " + timeout);

        if (timeout == 512) {
            // The value is read at offset 7, so shorter packets are skipped without parsing, but
            // the state bit is still cleared.
            if (packet.length >= 8) {
                memValues.setAllValues(ByteUtil2.readBigEndianInt16(packet, 3), ByteUtil2.readBigEndianInt32(packet, 7), 0);

                if (memValues.getAddress() == 1798) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    // -1 from readInt is treated as "no value". The cached register keeps its
                    // previous content, and that content is what gets reported.
                    if (data != -1)
                        sbMemory.setLnaGain(data);

                    logStatus(Integer.toString(sbMemory.getLnaGain()/10));
                } else if(memValues.getAddress()  == 2312) {
                    // Signed 16-bit little-endian value from bytes 4 and 5, in tenths. For
                    // example, bytes 0x9C 0xFF give -100, which is reported as -10.0.
                    double v = (short)((packet[5]&0xFF)<<8 | (packet[4]&0xFF)) / 10.0;
                    SledLog.log(3, true, logTag, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + v);
                    logStatus(Double.toString(v));
                } else if(memValues.getAddress()  == 3097) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        // The int is turned into hex text and then parsed back with hexToInt. The
                        // stored value therefore depends on hexToInt's reading of that text, not
                        // on the raw int.
                        int y = ByteUtil2.strToIntOrDefault(x, 0);
                        SledLog.log(3, false, logTag, "DYN RF MODE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        sbMemory.setDynamicRfMode(y);
                    }
                    SledLog.log(3, false, logTag, "DYN RF MODE = " + sbMemory.getDynamicRfMode());
                    logStatus(Integer.toString(sbMemory.getDynamicRfMode()));
                } else if(memValues.getAddress() == 3098) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.strToIntOrDefault(x, 0);
                        SledLog.log(3, false, logTag, "DYN START Q = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        sbMemory.setDynamicStartQ(y);
                    }
                    SledLog.log(3, false, logTag, "DYN START Q = " + sbMemory.getDynamicStartQ());
                    logStatus(Integer.toString(sbMemory.getDynamicStartQ()));
                } else if(memValues.getAddress() == 3099) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.strToIntOrDefault(x, 0);
                        SledLog.log(3, false, logTag, "DYN MODE SQEUENCE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        sbMemory.setDynamicModeSequence(y);
                    }
                    SledLog.log(3, false, logTag, "DYN MODE SQEUENCE = " + sbMemory.getDynamicModeSequence());
                    logStatus(Integer.toString(sbMemory.getDynamicModeSequence()));
                } else if(memValues.getAddress() == 3100) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.strToIntOrDefault(x, 0);
                        SledLog.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        sbMemory.setDynamicMinMaxQPerMode(y);
                    }
                    SledLog.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = " + sbMemory.getDynamicMinMaxQPerMode());
                    logStatus(Integer.toString(sbMemory.getDynamicMinMaxQPerMode()));
                } else if (memValues.getAddress() == 513) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) sbMemory.setLastCarrierFrequency(data);
                    SledLog.log(3, false, logTag, "carier v = " + data);
                    logStatus(Integer.toString(sbMemory.getLastCarrierFrequency()));
                } else if(memValues.getAddress()  == 3075) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) {
                        // Frequency is the low 16 bits times 6, divided by the high 16 bits. For
                        // example, 0x0001_0064 gives 100*6/1 = 600.0, which is stored as "6000"
                        // after the decimal point is removed. A high half of zero gives Infinity
                        // or NaN, not an exception, because the division is done in double.
                        double v = ((double)(data&0xFFFF)*6.0) / ((double)(data>>16));
                        // Removing the point joins integer and fraction digits, so the reported
                        // string keeps the trailing fraction digit.
                        String s = Double.toString(v).replaceAll("\\.","");
                        sbMemory.setCarrierFrequency(s);
                    }
                    logStatus(sbMemory.getCarrierFrequency());
                } else if(memValues.getAddress()  == 3074) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) sbMemory.setCarrierFrequencyInfo(data);
                    logStatus(Integer.toString(sbMemory.getCarrierFrequencyInfo()));
                }
                else if(memValues.getAddress() == 2321) {
                    SledLog.log(3, true, logTag, "# 0x0911 = " + ByteUtil2.readBigEndianInt32(packet, 7));
                }
                else if(memValues.getAddress() == 2322) {
                	SledLog.log(3, true, logTag, "# 0x0912 = " + ByteUtil2.readBigEndianInt32(packet, 7));
                }
                else if(memValues.getAddress() == 2323) {
                	SledLog.log(3, true, logTag, "# 0x0913 = " + ByteUtil2.readBigEndianInt32(packet, 7));
                }
                else if(memValues.getAddress() == 2324) {
                    SledLog.log(3, true, logTag, "# 0x0914 = " + ByteUtil2.readBigEndianInt32(packet, 7));
                }
                else if(memValues.getAddress() == 2309) {
                	int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) sbMemory.setTagDataTransferMethod(data);
                    logStatus(Integer.toString(sbMemory.getTagDataTransferMethod()));
                }
                else if(memValues.getAddress() == 2307) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) {
                        // Splits the status word into three 4-bit fields: bits 0-3, 4-7 and 8-11.
                        sbMemory.setLowStatusNibble(data & 0b1111);
                        sbMemory.setMiddleStatusNibble(data >> 4 & 0b1111);
                        sbMemory.setHighStatusNibble(data >> 8 & 0b1111);
                    }
                    // The pending command number (33, 26 or 28) decides which status field derived
                    // from the nibbles is reported.
                    if (memValues.getRFCommand() == 33) {
                        logStatus(Integer.toString(sbMemory.getFormatStatus()));
                    } else if (memValues.getRFCommand() == 26) {
                    	logStatus(Integer.toString(sbMemory.getTzGetStatus()));
                    } else if (memValues.getRFCommand() == 28) {
                    	logStatus(Integer.toString(sbMemory.getTzUpdateStatus()));
                    }
                }
                else if(memValues.getAddress() == 1797) {
                    int data = ByteUtil2.readBigEndianInt32(packet, 7);
                    if (data != -1) sbMemory.setBorderDataTimeout(data);
                    logStatus(Integer.toString(sbMemory.getBorderDataTimeout()));
                } else if (memValues.getAddress() == 0) {
                    // Builds a version-like string from bytes 7, 6, 5 and 4 in that order. Each
                    // middle byte whose decimal text is one character long gets a leading "0".
                    int param = ByteUtil2.strToIntRadix(Byte.toString(packet[7]), 10);
                    String s = Integer.toString(param);
                    String params;
                    params = Byte.toString(packet[6]);
                    if (params.length() < 2) s = s + "0" + params;
                    else {
                        param = ByteUtil2.strToInt2(params);
                        s = s + Integer.toString(param, 10);
                    }
                    params = Byte.toString(packet[5]);
                    if (params.length() < 2) s = s + "0" + params;
                    else {
                        param = ByteUtil2.strToInt2(params);
                        s = s + Integer.toString(param, 10);
                    }
                    param = ByteUtil2.strToIntRadix(Byte.toString(packet[4]), 10);
                    s = s + Integer.toString(param, 10);

                    logStatus(s);
                } else if (memValues.getAddress() == 2919) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                } else if (memValues.getAddress() == 2920) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                } else if (memValues.getAddress() == 2927) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                } else if (memValues.getAddress() == 64959) {
                    int cmd = ByteUtil2.readBigEndianInt16(packet, 7);
                    memValues.setValue(cmd);
                    // Only the echoed values 64959 and 64958 produce a status of 0 or -1. Any
                    // other value reports nothing beyond the earlier "-1".
                    if (memValues.getValue() == 64959) logStatus(Integer.toString(0));
                    else if (memValues.getValue() == 64958) logStatus(Integer.toString(-1));
                } else if(memValues.getAddress() == 2049) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                }  else if(memValues.getAddress() == 2050) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                }  else if(memValues.getAddress() == 2051) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                }  else if(memValues.getAddress() == 2052) {
                    logStatus(Integer.toString(ByteUtil2.readBigEndianInt32(packet, 7)));
                } else if((memValues.getAddress() == 2053) ||
                            (memValues.getAddress() == 2054) ||
                            (memValues.getAddress() == 2055) ||
                            (memValues.getAddress() == 2056) ||
                            (memValues.getAddress() == 2057) ||
                            (memValues.getAddress() == 2058) ||
                            (memValues.getAddress() == 2059) ||
                            (memValues.getAddress() == 2060)) {
                    // report the raw payload as hex
                    StringBuilder s = new StringBuilder();
                    // Every byte from offset 4 to the end is reported as two uppercase hex digits.
                    for(int i = 4; i < packet.length; ++i) s.append(String.format("%02X", packet[i]&0xFF));
                    logStatus(s.toString());
                } else {
                    memValues.getAddress();
                }
            }
            setParamValue(0, 512);
            return 0;
        } else if(timeout == 2048) {
            // This layout needs 48 bytes because the register fields are read at offsets 27, 31
            // and 47.
            if (packet.length >= 48) {
                memValues.setAllValues(ByteUtil2.readBigEndianInt32(packet, 27), ByteUtil2.readBigEndianInt32(packet, 31), ByteUtil2.readBigEndianInt32(packet, 47));
                if (memValues.getAddress() == 172) {
                    sbMemory.setLnaPpchr(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getLnaPpchr()));
                }
                else if (memValues.getAddress()  == 140) {
                    // Only the upper bits are kept as RF power. For example, a register value of
                    // 0x1E00 gives 30.
                    sbMemory.setRfPower(memValues.getValue() >> 8);
                    logStatus(Integer.toString(sbMemory.getRfPower()));
                }
                else if (memValues.getAddress()  == 164) {
                    sbMemory.setRssiFilteringEnabled(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getRssiFilteringEnabled()));
                }
                else if (memValues.getAddress()  == 166) {
                    sbMemory.setRssiFilteringThreshold(memValues.getValue());
                    // Stored in tenths and reported as a whole number, so a value of 305 is
                    // reported as 30.
                    logStatus(Integer.toString(sbMemory.getRssiFilteringThreshold()/10));
                }
                else if (memValues.getAddress()  == 963) {
                    sbMemory.setDynamicQThresholdMultiplier(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getDynamicQThresholdMultiplier()));
                }
                else if(memValues.getAddress() == 354) {
                    logStatus(Integer.toString(memValues.getValue()));
                } else if(memValues.getAddress() == 355) {
                    logStatus(Integer.toString(memValues.getValue()));
                } else if(memValues.getAddress() == 356) {
                    logStatus(Integer.toString(memValues.getValue()));
                } else if(memValues.getAddress() == 357) {
                    logStatus(Integer.toString(memValues.getValue()));
                } else if(memValues.getAddress() == 348) {
                    sbMemory.setAntennaMap(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getAntennaMap()));
                }
                else if (memValues.getAddress() == 1536) {
                    sbMemory.setIdleTime(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getIdleTime()));
                } else if(memValues.getAddress() == 55) {
                    sbMemory.setTagStopOnAllZeroCrc(memValues.getValue());
                    logStatus(Integer.toString(sbMemory.getTagStopOnAllZeroCrc()));
                }
            }
            setParamValue(0, 2048);
            return 0;
        } else if(timeout == 4096) {
            if (packet.length >= 32) {
                memValues.setStatus(ByteUtil2.readBigEndianInt32(packet, 31));
                logStatus(Integer.toString(0));
            }
            setParamValue(0, 4096);
            return 0;
        } else if (timeout == 8192) {
            if (packet.length >= 64) {
                // The event code is a single signed byte. Only code 14 reports success here; any
                // other code leaves the "-1" in place.
                memValues.setStatus(packet[60]);
                if (memValues.getStatus() == 14)
                    logStatus(Integer.toString(0));
            }
            setParamValue(0, 8192);
            return 0;
        } else if (timeout == 16384) {
            if (packet.length >= 16) {
                memValues.setStatus(packet[12]);
                if (memValues.getStatus() == 0)
                    logStatus(Integer.toString(0));
            }
            setParamValue(0, 16384);
            return 0;
        } else if(timeout == 32768) {
            if (packet.length >= 16) {
                memValues.setStatus(packet[12]);
                // In this state, either event code 10 or event code 9 counts as success.
                if ((memValues.getStatus() == 10) ||
                        (memValues.getStatus() == 9)) {
                    logStatus(Integer.toString(0));
                }
            }
            setParamValue(0, 32768);
            return 0;
        } else {
            // Remaining states are bit flags. Bit 2 and bit 1 select continuous modes that are
            // restarted through handler3 after COMMAND_END. Other states are finished as
            // tag-access commands.
            int packetType = processCmdPacket(packet);

            SledLog.log(3, false, "PCP", "AnalyzerRF::nPacketType = " + packetType + ", state = " + timeout);
            if (packetType == 1) /*COMMAND_END*/ {
                if ((timeout & 2) > 0)
                    handler3.sendEmptyMessageDelayed(5, sbMemory.getCommandEndDelay());
                else if ((timeout & 1) > 0)
                    handler3.sendEmptyMessageDelayed(32, sbMemory.getCommandEndDelay());
                else {
                    // Only the mapped access messages listed below are finished with a result.
                    // Every other command just clears its state.
                    int message = mapRfCmdToAccessMsg(memValues.getRFCommand());
                    switch (message) {
                        case 51:
                        case 52:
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
                            // While a response is still pending and the access flags have not
                            // timed out, a handler3 retry is scheduled for the exact single-bit
                            // state. Any other state gets its bit cleared without sending a
                            // result.
                            if (operations.isNothingHappened()) {
                                if (operations.isWatchTimeout(sbMemory.getAccessFlags(), true)) {
                                    setParamValue(0, getWriteTimeout());
                                    // -32 is sent as the result when the pending response has
                                    // timed out.
                                    sendMessage(0, message, -32, null);
                                } else if (timeout == 4) {
                                    handler3.sendEmptyMessageDelayed(6, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 8) {
                                    handler3.sendEmptyMessageDelayed(22, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 16) {
                                    handler3.sendEmptyMessageDelayed(23, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 32) {
                                    handler3.sendEmptyMessageDelayed(24, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 64) {
                                    handler3.sendEmptyMessageDelayed(25, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 256) {
                                    handler3.sendEmptyMessageDelayed(26, sbMemory.getAccessTimeoutDelay());
                                } else if (timeout == 128) {
                                    handler3.sendEmptyMessageDelayed(27, sbMemory.getAccessTimeoutDelay());
                                } else {
                                    setParamValue(0, getWriteTimeout());
                                }
                            } else {
                                setParamValue(0, getWriteTimeout());

                                if (operations.getSuccesfulAccessPackets() > 0) {
                                    // Only states 4, 4194304 and 8388608 deliver the collected
                                    // result data along with success.
                                    if (timeout == 4 || timeout == 4194304 || timeout == 8388608)
                                        sendMessage(0, message, 0, operations.getTagData());
                                    else
                                        sendMessage(0, message, 0, null);
                                } else if (operations.getBackScatteredError() > 0) {
                                    // A tag error code of 0 becomes -1, so that an error is never
                                    // reported as 0.
                                    int returnValue = operations.getTagErrorCode() == 0 ? -1 : operations.getTagErrorCode();
                                    sendMessage(0, message, returnValue, null);
                                } else {
                                    // An access result of 0 becomes -32 when the operation had
                                    // neither successes nor errors.
                                    int returnValue = operations.getProErrorCode() == 0 ? -32 : operations.getProErrorCode();
                                    sendMessage(0, message, returnValue, null);
                                }
                            }
                            break;
                        default:
                            setParamValue(0, getWriteTimeout());
                    }
                }
            } else if (packetType == 4080) {
                SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_18K6C_INVENTORY_START");
                // INVENTORY_START starts inventory unless bit 2 is set; that mode restarts through
                // the COMMAND_END path instead.
                if ((timeout & 2) == 0) {
                    startInventory();
                }
            } else if (packetType == 4081) {
                SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_STOP_OPERATION");
                stopInventory();
            }
            else if(packetType == 64703)
            {
                SledLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_ABORT_OPERATION");
                logStatus("0");
                setParamValue(0, 2);
            }
            else if (packetType == -3 && getWriteTimeout() != 2) {
                setParamValue(0, getWriteTimeout());
            }
            return packetType;
        }
    }

    /**
     * Reads flags from byte 1, the type word from offset 3, and the length in 4-byte words from
     * offset 5. Returns the type, -1 for a flagged inventory packet, or -3 for an unknown type.
     */
    private int processCmdPacket(byte[] packet)
    {
        byte flags;
        int packetType = 0;
        int packetLen = 0;

        SledLog.log(3, false, logTag, "processCmdPackets");
        flags = packet[1];
        packetType = ByteUtil2.readBigEndianInt16(packet, 3);
        packetLen = ByteUtil2.readBigEndianInt16(packet, 5);
        SledLog.log(3, false, "PCP", "processCmdPackets::impinJ pkt::flags = " + flags + " ,type = " + packetType + " ,len = " + packetLen );
        switch (packetType) {
            case 0:
            {
                SledLog.log(3, false, "PCP", "COMMAND_BEGIN");
                // Any earlier access thread is stopped before a new command begins, so two timeout
                // threads never run at once.
                if (accessCmdResponseThread != null) stopAccessCmdResponseThread();
                int mappedAccessCMD = mapRfCmdToAccessMsg(memValues.getRFCommand());

                switch (mappedAccessCMD) {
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
                    // Message 5 gets a timeout thread only when not running. Its delay is the
                    // border data timeout plus 1000.
                    case 5: {
                        if (!running)
                            startAccessCmdTimeoutResponseThread(
                                    sbMemory.getBorderDataTimeout() + 1000);
                        break;
                    }
                }
                logStatus("0");
                break;
            }
            case 1: {
                SledLog.log(3, false, "PCP", "COMMAND_END");
                stopAccessCmdTimeoutResponseThread();
                logStatus("0");
                break;
            }
            case 2: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                break;
            }
            case 3: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_BEGIN");
                break;
            }
            case 4: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                break;
            }
            case 5:	// RF_PACKET_TYPE_18K6C_INVENTORY
            {
                double RSSI;
                int flags2;

                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY");
                // The length word includes 3 header words. For example, a length of 7 gives
                // (7-3)*4 = 16 payload bytes.
                packetLen = (packetLen - 3) * 4;	// length is counted in 4-byte words
                if (packetLen > 0) {
                    // Flag bit 0 marks the packet as failed; it is reported as -1 and is not
                    // parsed.
                    if((flags&1) != 0) {
                        return -1;
                    }
                    // The tag is processed only when none of the bits in 0xc001fc are set in the
                    // state.
                    if((getWriteTimeout() & 0xc001fc) == 0) {

                        operations.incTotalReadCount();

                        if(sbMemory.getContinueMode() == 0) {
                            // In inventory mode 0, only the first inventory packet is reported.
                            // That packet also sets the state to 2.
                            if(operations.getTotalReadCount() != 1) break;
                            setParamValue(0, 2);
                        }
                        // Bits 6-7 of flags give padding bytes, which are removed along with 2
                        // more bytes. For example, 16 bytes with flags2 = 2 leaves 12 bytes of
                        // EPC.
                        flags2 = (int)(flags >> 6)&3;
                        packetLen = packetLen - flags2 - 2;
                        // The bounds check keeps the copy from offset 20 inside the packet. An
                        // out-of-range length drops the tag.
                        if (packetLen < 0 || packetLen > packet.length - 20) break;
                        byte[] buffer = new byte[packetLen];
                        try{ System.arraycopy(packet, 20, buffer, 0, packetLen); }
                        catch(ArrayIndexOutOfBoundsException e) {e.printStackTrace();}
                        String readData = toHexString(buffer, hexOutput);
                        StringBuilder sbEPC = new StringBuilder(readData);
                        if(packet.length>17)
                        {
                            // RSSI is a signed 16-bit little-endian value from bytes 16 and 17, in
                            // tenths. For example, 0x9C 0xFF gives -10.0.
                            RSSI = (short)(((packet[17]&0xFF)<<8)| (packet[16]&0xFF)) / 10.0;
                            short PHA = (short)(packet[18]&0xFF);
                            if(locEnabled || rssiOnly)
                            {
                                if(locEnabled) {
                                    sbEPC.append(";loc:").append(ByteUtil2.rssiToSignalPercent(RSSI));
                                    if (phaseEnabled)
                                        sbEPC.append(":pha:").append(PHA);
                                    if (frequencyEnabled)
                                        if (cachedResult != null)
                                            sbEPC.append(":freq:").append(cachedResult);
                                    sendMessage(0, 5, 0, sbEPC.toString());
                                } else {
                                    // In RSSI-only mode, only the location value is posted,
                                    // without the EPC.
                                    postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(RSSI));
                                }
                            }
                            else
                            {
                                if(sbMemory.getRssiTracking() > 0) {
                                    sbEPC.append(";rssi:").append(RSSI);
                                    if (phaseEnabled)
                                        sbEPC.append(":pha:").append(PHA);
                                    if (frequencyEnabled)
                                        if (cachedResult != null)
                                            sbEPC.append(":freq:").append(cachedResult);
                                }
                                if (epcDecodeEnabled) {
                                    EPCData decoded = EPCConvert.getInstance().decode(sbEPC.toString());
                                    if (decoded != null && !TextUtils.isEmpty(decoded.getDecodeData()))
                                        sbEPC.append(";epcdc:").append(decoded.getDecodeData());
                                }
                                // kept until the matching tag access packet arrives
                                if((getWriteTimeout() & 1) > 0) {
                                    currentType = sbEPC.toString();
                                    break;
                                }
                                // State 0 means nothing is waiting for the result, so the tag is
                                // not sent.
                                if(getWriteTimeout() == 0) break;
                                sendMessage(0, 5, 0, sbEPC.toString());
                            }
                        }
                    }
                }
                break;
            }
            case 6:	// RF_PACKET_TYPE_18K6C_TAG_ACCESS
            {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                int flags2 = (int)(flags >> 6)&3;

                int commandcode = (int)(packet[12]&0xFF);
                // The tag error code and access result are stored before the flag checks, so later
                // code sees them for every outcome.
                operations.setTagErrorCode(packet[13]&0xFF);
                operations.setProErrorCode(ByteUtil2.readBigEndianInt16(packet, 15));

                if((flags&2) > 0) {
                    if(operations.getSuccesfulAccessPackets() == 0) operations.incSuccesfulAccessPackets();
                }
                else if((flags&1) > 0) {
                    if(operations.getSuccesfulAccessPackets() == 0) {
                        int commandCode = operations.getProErrorCode();
                        // Remaps the access result: 65535 becomes 10, and 2, 3 and 4 become 12, 13
                        // and 14. This happens only while no success has been recorded.
                        if (commandCode == 65535)
                            commandCode = 10;
                        else if (commandCode == 2 || commandCode == 3 || commandCode == 4)
                            commandCode = commandCode + 10;
                        operations.setProErrorCode(commandCode);
                    }
                }
                else {
                    operations.incSuccesfulAccessPackets();

                    switch(commandcode) {
                        case 0xC2:
                        case 0x30:
                        case 0x31: {
                            // Here the length counts 3 header words, 12 bytes, which are
                            // subtracted after converting words to bytes.
                            packetLen = packetLen * 4 - 12;

                            if(packetLen > 0) {
                                if(operations.getSuccesfulAccessPackets() == 1 || (getWriteTimeout()&1) > 0) {
                                    packetLen = packetLen - flags2;
                                    if (packetLen < 0 || packetLen > packet.length - 20) break;

                                    byte[] buffer = new byte[packetLen];
                                    System.arraycopy(packet, 20, buffer, 0, packetLen);

                                    String readData = toHexString(buffer, false);
                                    if(readData != null) {
                                        // combine with the EPC kept from the inventory packet
                                        if ((getWriteTimeout() & 1) > 0)  {
                                            // currentType is cleared after use, so each stored EPC
                                            // is combined with at most one tag access result.
                                            readData = currentType + "^custom=" + readData;
                                            currentType = null;
                                            sendMessage(0, 18, 0, readData);
                                        } else {
                                            getWriteTimeout();
                                        }
                                    }

                                    if(readData != null) operations.setTagData(readData);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 7: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                break;
            }
            case 8: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_END");
                break;
            }
            case 9: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                break;
            }
            case 10: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                break;
            }
            case 11: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                break;
            }
            case 12: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_CARRIER_INFO");
                // The cast to short keeps only the low 16 bits of the 24-bit read, so byte 14 has
                // no effect. The sign is then extended.
                int carrier = (short)(((packet[14]&0xFF)<<16) | ((packet[13]&0xFF)<<8) | (packet[12]&0xFF));
                int interval = 10;
                // some firmware versions report the carrier in steps of 250
                carrier *= isSupportedVersion() ? 250 : 1;
                // Counts the decimal digits. For example, 915250 gives about 5.96 + 1, which is 6
                // digits and an interval of 1000, so the text becomes "915.250".
                double digits = Math.log10(carrier);
                digits = digits + 1;
                switch (((int) digits)) {
                    case 4:
                        interval = 10;
                        break;
                    case 5:
                        interval = 100;
                        break;
                    case 6:
                        interval = 1000;
                        break;
                }
                // Carriers under 4 digits, zero or negative keep the previous cachedResult. log10
                // of those values gives a digit count under 4, or NaN, which casts to 0.
                if (((int) digits) >= 4) {
                    int quotient = carrier / interval;
                    int remainder = carrier % interval;
                    // The remainder is printed without zero padding. For example, 915050 gives
                    // "915.50", not "915.050".
                    String b = String.format("%d.%d", quotient, remainder);
                    StringBuilder stringBuilder = new StringBuilder(b);
                    cachedResult = stringBuilder.toString();
                }

                break;
            }
            //impinJ
            case 4081: {
                SledLog.log(3, false, "PCP", "STOP_OPERATION");
                break;
            }
            case 4080: {
                SledLog.log(3, false, "PCP", "INVENTORY_START");
                break;
            }
            case 64703: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_ABORT_OPERATION");
                break;
            }
            case 14: {
                SledLog.log(3, false, "PCP", "RF_PACKET_TYPE_COMMAND_ACTIVE");
                break;
            }
            case 2305: {
                SledLog.log(3, false, "PCP", "HST_INV_CFG");
                break;
            }
            default:
                SledLog.log(3, false, "PCP", "default error pkt_type = " + packetType);
                return -3;
        }
        return packetType;
    }

    private final Object commandLock2 = new Object();


    /**
     * Returns true only for the region codes listed. Any other value, including a negative one,
     * returns false.
     */
    private boolean isSupportedVersion() {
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
                break;
        }
        return false;
    }

    private int readPowerLevel(int PowerType) {
        int result = 0;
        // PowerType 1 selects 530 and any other value selects 528. The code writes this to 513
        // rather than reading a register.
        if (PowerType == 1) {
            result = writeRegister(513, 530);
        } else {
            result = writeRegister(513, 528);
        }
        return result;
    }


    /**
     * The result is the sum of both control writes. It is not the OEM value itself.
     */
    private int readOemData(short addr) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacReadOemData");

        return writeRegister(1280, addr)
                + writeRegister(61440, 3);
    }

    /**
     * The address, data and command writes must go in this order. The command write at 61440 acts
     * on what was just loaded into 1280 and 1281.
     */
    private int writeOemData(short addr, int data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteOemData");
        int ret;
        ret = writeRegister(1280, addr)
                + writeRegister(1281, data)
                + writeRegister(61440, 2);

        // Gives the device 30 ms after the write command before the next command is sent.
        ByteUtil2.sleepMillis(30L);

        return ret;
    }

    /**
     * Same sequence as writeOemData, but the data goes through writeRegisterLong.
     */
    private int writeOemDataLong(short addr, long data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteOemData");
        int ret;
        ret = writeRegister(1280, addr)
                + writeRegisterLong(1281, data)
                + writeRegister(61440, 2);

        ByteUtil2.sleepMillis(30L);

        return ret;
    }

    /**
     * This mirrors writeRegister's handling of 61440, except that data 1 is sent unchanged here.
     */
    private int writeRegisterLong(int addr, long data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister");

        // Writes to 61440 start the access response thread before the bytes go out, so the reply
        // is not missed. Code 15 starts the thread only if it is not already running. The other
        // listed codes start it every time.
        if (addr == 61440) {
            if (data == 15) {
                if (!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if (data == 16 || data == 17 || data == 18 || data == 19 || data == 30 || data == 31 || data == 46) {
                startAccessCmdResponseThread(0L);
            }
        }

        byte[] bytes = macCommands.getMacWriteRegisterData(addr, data);

        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    private int writeRegister(int addr, int data) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister");

        // The thread is started before writeControl so it is already waiting when the device
        // answers.
        if (addr == 61440) {
            if (data == 15) {
                if (!accessThreadRunning) {
                    startAccessCmdResponseThread(0L);
                }
            } else if (data == 16 || data == 17 || data == 18 || data == 19 || data == 30 || data == 31 || data == 46) {
                startAccessCmdResponseThread(0L);
            } else if (data == 1) {
                SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteRegister::do not start access timeout thread");
                data = 16;
            }
        }

        byte[] bytes = macCommands.getMacWriteRegisterData(addr, data);

        // Returns 0 when CommandBytes produces nothing, so callers summing results cannot tell
        // this apart from a failed write.
        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    private int readRegister(int index) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacReadRegister");

        byte[] bytes = macCommands.getMacReadRegisterData(index);

        int result = 0;
        if (bytes != null && bytes.length > 0) {
            result = writeControl(bytes);
        }

        return result;
    }

    // Packs the hex mask into consecutive registers, up to four bytes each, lowest byte first.
    private void writeMaskRegister(short addr, int bitCnt, String mask) {
        SledLog.log(Log.DEBUG, false, logTag, "RF_MacWriteMaskRegister");

        byte[] maskBytes = ByteUtil2.hexStringToBytes(mask);

        // Bits are rounded up to whole bytes and written four bytes per register. For example,
        // bitCnt 40 gives 5 bytes: one register holds 4 bytes and the next holds 1. maskBytes must
        // hold at least that many bytes, or the read below throws.
        int byteCnt = (bitCnt + 7) / 8;

        int index = 0;
        while (byteCnt > 0) {
            int count;
            if (byteCnt > 4) {
                count = 4;
            } else {
                count = byteCnt;
            }
            byteCnt -= count;

            int temp_data = 0;
            int shift = 0;
            while (count > 0) {
                // Bytes are packed lowest address first, so the first mask byte lands in bits
                // 0..7.
                temp_data |= (maskBytes[index++] & 0xFF) << shift;
                count--;
                shift += 8;
            }

            // The trailing-bit trim applies only to the last register, and only when bitCnt is not
            // a multiple of 8.
            if (byteCnt <= 0) {
                int nBitTemp = bitCnt & 0x07;

                if (nBitTemp > 0) {
                    int mask1 = 0xFFFFFFFF;
                    mask1 <<= 32 - (8 - nBitTemp);
                    mask1 >>= 32 - (shift - nBitTemp);

                    temp_data = temp_data & ~mask1;
                }
            }

            writeRegister(addr++, temp_data);
        }
    }

    private int configureSelectMatch() {
        // Any select mode other than 0 turns the toggle bit on. The default variant below always
        // sets it.
        int m_qMode = (sbMemory.getSelectMode() == 0) ? 0 : 1;

        return writeRegister(0x902, 1)
                + writeRegister(0x905, SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0)
                | ((m_qMode != 0) ? SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled() : 0));
    }

    private int configureSelectMatchDefault() {
        return writeRegister(0x902, 1)
                + writeRegister(0x905, SelectionRegisters.encodeInvAlgParm2Algo1Rfu1(0)
                | SelectionRegisters.encodeInvAlgParm2Algo1ToggleEnabled());
    }

    private int configureTxPower() {
        return writeRegister(0x705, sbMemory.getTxPower());
    }

    public int applyPostMatch(boolean bEnable) {
        int nRet = 0;
        SledLog.log(Log.INFO, false, logTag, "postMatch = " + bEnable);

        // Post-match is written only when there is exactly one criterion and its memory type is 1.
        // Every other case falls through and writes 0 to 0x911.
        if (selectionCriteria != null) {
            ArrayList<SelectionCriterias.Criteria> critList = selectionCriteria.getCriteria();
            if (critList != null && critList.size() == 1) {
                if (critList.get(0).getSelectMemType() == 0x01) {
                    if (bEnable) {
                        int configReg = SelectionRegisters.encodeInvEpcMatchCfgMatch(0)
                                | 1
                                | SelectionRegisters.encodeInvEpcMatchCfgLen(critList.get(0).getMaskBitLength())
                                | SelectionRegisters.encodeInvEpcMatchCfgOffset(critList.get(0).getSelectStartPosByte() * 4)
                                | SelectionRegisters.encodeInvEpcMatchCfgRfu1(0);

                        nRet = writeRegister(0x911, configReg);

                        // nRet is changed here but is used only in the log line. The enable path
                        // always returns 0.
                        nRet--;

                        writeMaskRegister((short) 0x912, critList.get(0).getMaskBitLength(), critList.get(0).getSelectMask());
                        SledLog.log(Log.DEBUG, true, logTag, "postmatch::filter enable, mask = " + critList.get(0).getSelectMask() + " ,start pos = " + critList.get(0).getSelectStartPosByte() * 4 + " ,bit cnt = " + (int) critList.get(0).getMaskBitLength() + " ,SelEndbit = " + (int) critList.get(0).getMaskLengthBitShort()
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = " + SelectionRegisters.encodeInvEpcMatchCfgMatch(0)
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + SelectionRegisters.encodeInvEpcMatchCfgLen(critList.get(0).getMaskLengthBitShort())
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + SelectionRegisters.encodeInvEpcMatchCfgOffset(critList.get(0).getSelectStartPosByte() * 4)
                                + " ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + SelectionRegisters.encodeInvEpcMatchCfgRfu1(0)
                                + " ,postmatch::registerValue = " + configReg + " ,postmatch::return = " + nRet);
                        return 0;
                    }
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "postmatch::support only EPC");
                }
            } else {
                SledLog.log(Log.DEBUG, true, logTag, "postmatch::no criteria item");
            }
        } else {
            SledLog.log(Log.DEBUG, true, logTag, "postmatch::Criterias instance is null");
        }

        nRet = writeRegister(0x911, 0);
        SledLog.log(Log.DEBUG, true, logTag, "postmatch::filter disable, return = " + nRet);

        return nRet;
    }

    protected String readRegSettingWrite(int Index) {
        int data;
        SledLog.log(Log.DEBUG, true, logTag, "indyGetRegSettingWrite");

        if (!isSledAvailable())
            return null;

        // Index 0x44 to 0x47 reads 0x911 to 0x914 in order. Any other index skips the read and
        // returns null.
        setParamValue(0, getWriteTimeout());
        setParamValue(512, 0);

        memValues.setDefault();
        memValues.setRFCommand(Index);
        switch (Index) {
            case 0x44:
                data = readRegister(0x911);
                SledLog.log(Log.DEBUG, true, logTag, "1.result = " + data);
                break;
            case 0x45:
                data = readRegister(0x912);
                SledLog.log(Log.DEBUG, true, logTag, "2.result = " + data);
                break;
            case 0x46:
                data = readRegister(0x913);
                SledLog.log(Log.DEBUG, true, logTag, "3.result = " + data);
                break;
            case 0x47:
                data = readRegister(0x914);
                SledLog.log(Log.DEBUG, true, logTag, "4.result = " + data);
                break;
            default:
                data = 0;
                break;
        }
        // A non-positive control-write result restores the write timeout and returns null without
        // starting the response thread.
        if (data <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        }

        startIndySettingResponseThread(0L);
        SledLog.log(Log.DEBUG, true, logTag, "end indyGetRegSettingWrite");

        // The result is whatever getModelName holds after the response thread starts. It may be
        // null.
        if (getModelName() == null)
            return null;
        return getModelName();
    }

    protected boolean enableSelectionCustom(boolean enable, int autoselparm) {
        int result;
        int registerValue;

        SledLog.log(Log.DEBUG, false, logTag, "enableSelectionCustom");

        // All four selection flags are cleared on every call, whether enabling or disabling.
        selectionFlagA = false;
        selectionFlagB = false;
        selectionFlagC = false;
        selectionFlagD = false;

        if (enable) {
            // With enable, Sel comes from sbMemory. Otherwise Sel is forced to 1. The
            // encodeInvCfgSetAutosel* results are not used: registerValue is set directly to
            // 0x4001 or 0x0001.
            result = 0
                    | writeRegister(0x900, SelectionRegisters.encodeQueryCfgRfu1(0)
                    | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                    | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                    | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                    | SelectionRegisters.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900,
                    SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(1)
                            | SelectionRegisters.encodeQueryCfgRfu2(0));
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        // True whenever the summed write results are positive. autoselparm has no effect in this
        // variant.
        return (result > 0);
    }

    protected boolean enableSelectionForInv(boolean enable, int autoselparm) {

        int result = 0;
        int registerValue = 0;
        SledLog.log(Log.DEBUG, false, logTag, "enableSelectionForINV");

        if (enable) {
            result = 0 | writeRegister(0x900,
                    SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                            | SelectionRegisters.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900, SelectionRegisters.encodeQueryCfgRfu1(0)
                    | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                    | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                    | SelectionRegisters.encodeQueryCfgSel(1)
                    | SelectionRegisters.encodeQueryCfgRfu2(0));
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }
        // Only autoselparm 0x12 or 0x2F leave bit 0x0040 clear. Masking with 0xffbf also drops
        // anything above bit 15. For example, 0x4041 becomes 0x4001.
        if (autoselparm != 0x12 && autoselparm != 0x2F) {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x0040;
        } else {
            System.out.println("selection inventory");
            registerValue = registerValue & 0xffbf;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        return (result > 0);
    }

    protected boolean enableSelection2(boolean enable, int autoselparm) {
        int result = 0;
        int registerValue = 0;
        SledLog.log(Log.DEBUG, false, logTag, "enableSelection");
        if (enable) {
            result = 0 | writeRegister(0x900,
                    SelectionRegisters.encodeQueryCfgRfu1(0)
                            | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                            | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                            | SelectionRegisters.encodeQueryCfgSel(sbMemory.getQuerySel())
                            | SelectionRegisters.encodeQueryCfgRfu2(0));
            registerValue = 0x4001;
            SelectionRegisters.encodeInvCfgSetAutoselEnabled(0x4001);
        } else {
            result = 0
                    | writeRegister(0x900, SelectionRegisters.encodeQueryCfgRfu1(0)
                    | SelectionRegisters.encodeQueryCfgTarget(sbMemory.getQueryTarget())
                    | SelectionRegisters.encodeQueryCfgSession(sbMemory.getQuerySession())
                    | SelectionRegisters.encodeQueryCfgSel(1)
                    | SelectionRegisters.encodeQueryCfgRfu2(0));
            SelectionRegisters.encodeInvCfgSetAutoselDisabled(0x0001);
            registerValue = 0x0001;
        }
        if (autoselparm != 0x12 && autoselparm != 0x2F) {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x0040;
        } else {
            System.out.println("selection inventory");
            registerValue = registerValue & 0xffbf;
        }

        SledLog.log(Log.DEBUG, false, logTag, "registerValue = " + registerValue);

        result += writeRegister(0x901, registerValue);

        // The post-match follow-up runs only after the selection writes reported a positive
        // result, and only for the two OEM setting values checked here.
        if (result > 0) {
            int oemSetting = getOemSetting2(77);
            if (oemSetting == 4326160) {// BURM900
                int curMCUFWVer = -1;
                try {
                    String verStr = processSdCmdString((byte) 0);
                    // Drops the first 7 characters and the last one before parsing. Any parse or
                    // length failure returns false even though the selection registers were
                    // already written.
                    verStr = verStr.substring(7, verStr.length() - 1);
                    curMCUFWVer = Integer.parseInt(verStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                SledLog.log(Log.DEBUG, true, logTag, "BURM900 curMCUFWVer = " + curMCUFWVer);
                if (curMCUFWVer >= 20211110) {
                    SledLog.log(Log.DEBUG, true, logTag, "BURM900 postMatch " + (enable == false ? "disable" : "enable"));
                    applyPostMatch(enable);
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "BURM900 this MCU FW version is not support postMatch");
                    applyPostMatch(false);
                }
            } else if (oemSetting == 5374732) {
                String moduleVerStr = Integer.toString(getRegSetting2(22));
                // Only the first six digits of the module version are compared. For example,
                // 17121501 becomes 171215, which passes the 171212 check.
                int curModuleFWVer = Integer.parseInt(moduleVerStr.length() >= 6 ? moduleVerStr.substring(0, 6) : moduleVerStr);
                SledLog.log(Log.DEBUG, true, logTag, "curModuleFWVer = " + curModuleFWVer);
                if (curModuleFWVer >= 171212) {
                    SledLog.log(Log.DEBUG, true, logTag, "postMatch " + (enable == false ? "disable" : "enable"));
                    applyPostMatch(enable);
                } else {
                    SledLog.log(Log.DEBUG, true, logTag, "this fw version is not support postMatch");
                    applyPostMatch(false);
                }
            }
        }

        return result > 0;
    }

    private void makeSelectCondition(int memType, String mask, int startPos, int maskBitCnt) {
        SledLog.log(Log.DEBUG, false, logTag, "makeSelectCondition");

        sledCommands.reset();

        if (mask != null) {
            sledCommands.setMask(mask);
            sledCommands.setBank(memType);
            // Bit count is four per hex digit, so "3000" gives 16 bits. With a null mask the bank
            // and pointer keep their reset values.
            sledCommands.setBitcnt((short) (mask.length() * 4));
            sledCommands.setBitptr((short) startPos);
            sledCommands.setSelEndbit(maskBitCnt);
        } else {
            sledCommands.setMask(SelectParam.defaultMask);
            sledCommands.setBitcnt((short) (SelectParam.defaultMask.length() * 4));
        }

        SledLog.log(Log.DEBUG, false, logTag, "make mask = " + sledCommands.getMask());
    }

    private SelectionCriterias readSelectionCriteria() {
        SelectionCriterias ret = new SelectionCriterias();

        // Scans at most 8 slots and stops at the first slot whose config reads 0. Later slots are
        // ignored even if they are set.
        for (int i = 0; i < 8; i++) {
            writeRegister(0x800, i);
            int cfg = ByteUtil2.strToInt2(getRegSettingInternal(0x22));
            SledLog.log(Log.DEBUG, true, logTag, "getSelection::cfg = " + cfg);
            if (cfg == 0) {

                break;
            } else {
                // the action is held in bits 4..6 of the select config
                String str = Integer.toBinaryString(cfg);
                if (str.length() <= 4) {
                    str = "0";
                } else {
                    str = str.substring(0, str.length() - 4);
                    if (str.length() > 3) {
                        str = str.substring(str.length() - 3, str.length());
                    }
                }
                int action = ByteUtil2.strToIntRadix(str, 2);

                int memType = ByteUtil2.strToInt2(getRegSettingInternal(0x4));
                int maskBit = ByteUtil2.strToInt2(getRegSettingInternal(0x17));
                int startPos = ByteUtil2.strToInt2(getRegSettingInternal(0x20));
                int wordCnt = 0;
                StringBuilder mask = new StringBuilder();

                // Mask registers hold 32 bits each, so 40 mask bits read two registers starting at
                // 0x35.
                wordCnt = maskBit / 32;
                if ((maskBit % 32) > 0)
                    wordCnt++;

                int addr = 0x35;
                for (int j = 0; j < wordCnt; j++) {
                    mask.append(getRegSettingInternal(addr));
                    addr++;
                }

                // For memory type 1 the first 16 bits are removed before dividing by 4. For
                // example, 48 becomes 32, which becomes 8.
                if (memType == 1)
                    startPos = startPos - 16;
                startPos = startPos / 4;

                try {
                    ret.addCriteriaUnchecked(memType,
                            mask.substring(0, maskBit / 4).toString(),
                            startPos,
                            maskBit,
                            action);
                } catch (StringIndexOutOfBoundsException e) {
                }
            }


        }

        return ret;
    }

    private void copySelection(SelectionCriterias criterias) {
        SledLog.log(Log.DEBUG, true, logTag, "copySelection::Criteria size = "
                + (criterias != null && criterias.getCriteria() != null ? criterias.getCriteria().size() : 0));

        // Null or empty input leaves the current criteria untouched rather than clearing them.
        if (criterias == null
                || criterias.getCriteria() == null
                || criterias.getCriteria().size() <= 0) {
            return;
        }

        if (selectionCriteria != null) {
            if (selectionCriteria.getCriteria() != null
                    && selectionCriteria.getCriteria().size() > 0) {
                selectionCriteria.getCriteria().clear();
            }
        } else {
            selectionCriteria = new SelectionCriterias();
        }

        for (SelectionCriterias.Criteria crit : criterias.getCriteria()) {
            SledLog.log(Log.DEBUG, true, logTag, "copySelection::type = " + crit.getSelectMemType() + " ,mask = "
                    + crit.getMask() + " ,startPos = " + (int) crit.getSelectStartPosByte() + " ,length = " + crit.getSelectMaskLengthBit() + " ,action = " + crit.getSelectAction());

            selectionCriteria.makeCriteria(crit.getSelectMemType(),
                    crit.getMask(),
                    crit.getSelectStartPosByte(),
                    crit.getSelectMaskLengthBit(),
                    crit.getSelectAction());
        }
    }

    private int writeSelections() {
        int result = 0, criIndex = 0;

        if (selectionCriteria == null
                || selectionCriteria.getCriteria() == null
                || selectionCriteria.getCriteria().size() <= 0)
            return 0;

        // Slots are written in list order from 0. Any criteria beyond slot 7 still get written
        // with higher indexes.
        for (SelectionCriterias.Criteria criteria : selectionCriteria.getCriteria()) {
            result += writeRegister(0x800, criIndex)
                    + writeRegister(0x801, SelectionRegisters.encodeTagMaskDescCfgEnabled()
                    | SelectionRegisters.encodeTagMaskDescCfgTarget(4)
                    | SelectionRegisters.encodeTagMaskDescCfgAction(criteria.getAction())
                    | SelectionRegisters.encodeTagMaskDescCfgRfu1(0))
                    + writeRegister(0x802, SelectionRegisters.encodeTagMaskBankBank(criteria.getMemType())
                    | SelectionRegisters.encodeTagMaskBankRfu1(0))
                    + writeRegister(0x803, criteria.getStartPos())
                    + writeRegister(0x804, SelectionRegisters.encodeTagMaskLen(criteria.getMaskLengthBitShort())
                    | SelectionRegisters.encodeTagMaskLenRfu1(0));
            writeMaskRegister((short) 0x805, criteria.getMaskBitLength(), criteria.getMask());

            result += writeRegister(0x800, criIndex);

            SledLog.log(Log.DEBUG, true, logTag, "setSelection::idx = " + criIndex
                    + " ,action = " + criteria.getAction()
                    + " ,type = " + criteria.getMemType()
                    + " ,startPos = " + criteria.getStartPos()
                    + " ,length = " + (int) criteria.getMaskLengthBitShort()
                    + " ,bit cnt = " + (int) criteria.getMaskBitLength()
                    + " ,mask = " + criteria.getMask());
            criIndex++;
        }

        // Unused slots up to 7 get 0x801 cleared, so stale criteria from an earlier call do not
        // stay active.
        for (int i = criIndex; i < 8; i++) {
            writeRegister(0x800, i);
            writeRegister(0x801, 0);
        }

        return result;
    }

    private int removeSelection2() {
        int result = 0;

        SledLog.log(Log.DEBUG, false, logTag, "removeSelection");

        // Assumes getCriteria is non-null whenever selectionCriteria exists.
        if (selectionCriteria != null)
            selectionCriteria.getCriteria().clear();

        // Each slot from 7 down to 0 is first loaded from SelectParam and then has 0x801 zeroed,
        // so every slot ends disabled.
        for (int i = 7; i >= 0; i--) {
            writeRegister(0x800, i);
            result += writeRegister(0x801, SelectionRegisters.encodeTagMaskDescCfgEnabled()
                    | SelectionRegisters.encodeTagMaskDescCfgTarget(4)
                    | SelectionRegisters.encodeTagMaskDescCfgAction(0)
                    | SelectionRegisters.encodeTagMaskDescCfgRfu1(0))
                    + writeRegister(0x802, SelectionRegisters.encodeTagMaskBankBank(sledCommands.getBank())
                    | SelectionRegisters.encodeTagMaskBankRfu1(0))
                    + writeRegister(0x803, sledCommands.getBitptr())
                    + writeRegister(0x804, SelectionRegisters.encodeTagMaskLen(sledCommands.getSelEndbit())
                    | SelectionRegisters.encodeTagMaskLenRfu1(0));
            writeMaskRegister((short) 0x805, sledCommands.getBitcnt(), sledCommands.getMask());

            writeRegister(0x800, i);
            writeRegister(0x801, 0);
        }

        return result;
    }

    protected int setQValue(String n_qValue, String min_qValue,
                            String max_qValue) {
        int nRet = 0;
        SledLog.log(Log.DEBUG, false, logTag, "setQvalue");

        // The Q strings are parsed with strToInt2. TMult is fixed at 4 and retry at 0.
        nRet = writeRegister(0x901, SelectionRegisters.encodeInvCfgAlgo(1)
                | SelectionRegisters.encodeInvCfgRep(0)
                | SelectionRegisters.encodeInvCfgRfu1(0))
                + writeRegister(0x902, 1)
                + writeRegister(0x903, SelectionRegisters.encodeInvAlgParm0Algo1StartQ(ByteUtil2.strToInt2(n_qValue))
                | SelectionRegisters.encodeInvAlgParm0Algo1MaxQ(ByteUtil2.strToInt2(max_qValue))
                | SelectionRegisters.encodeInvAlgParm0Algo1MinQ(ByteUtil2.strToInt2(min_qValue))
                | SelectionRegisters.encodeInvAlgParm0Algo1TMult(4)
                | SelectionRegisters.encodeInvAlgParm0Algo1Rfu1(0))
                + writeRegister(0x904, SelectionRegisters.encodeInvAlgParm1Algo1Retry(0)
                | SelectionRegisters.encodeInvAlgParm1Algo1Rfu1(0))
                + writeRegister(0x906, 0)
                + writeRegister(0x707, 0);

        return nRet;
    }

    private int radioReboot() {
        SledLog.log(Log.DEBUG, false, logTag, "RF_RadioReboot");

        byte[] bytes = macCommands.getRadioRebootData();
        if (bytes != null && bytes.length > 0) {
            return writeControl(bytes);
        }

        return 0;
    }

    private int abortRadioOperation() {
        SledLog.log(Log.DEBUG, false, logTag, "RF_RadioAbortOperation");

        byte[] bytes = macCommands.getRadioAbortOperationData();

        if (bytes != null && bytes.length > 0) {
            // The abort is sent three times back to back. The reply is then awaited by the
            // inventory response thread for 4500 ms.
            writeControl(bytes);
            writeControl(bytes);
            writeControl(bytes);
        }

        startInvResponseThread(4500L);

        // The value returned is the model name parsed as an int, not the write result.
        return ByteUtil2.strToInt2(getModelName());
    }

    private double uniformRandom(double a) {
        SledLog.log(Log.DEBUG, false, logTag, "uniform");

        Random rand = new Random();
        // r is in 0..32767. A positive a gives 0..a. A negative a gives |a| down to -|a|; for
        // example, a = -2 gives 2 at r 0 and -2 at r 32767.
        int r = rand.nextInt() & 0x7FFF;
        double decimalValue = ((double) r / 0x7FFF) * Math.abs(a);
        if (a < 0) {
            return Math.abs(a) - decimalValue * 2;
        } else {
            return decimalValue;
        }
    }

    /**
     * Returns 0 at once because the work runs on the save_hopping thread. The outcome arrives as
     * message 22, with -1 on failure and 0 on success.
     */
    private int saveHoppingTable() {
        int nResult = 0;
        SledLog.log(Log.DEBUG, false, logTag, "indy_save_frequency_hopping_table");

        Thread thread = new Thread() {
            @Override
            public void run() {
                int nResult = 0;
                setReady(true);

                sendMessage(0, 21, 0, (Object) null);

                nResult = setFrequencyHoppingTable(2, true);
                if (nResult != 0) {
                    SledLog.log(0, true, logTag, "Region setting error nResult = " + nResult);
                    setReady(false);
                    sendMessage(0, 22, -1, (Object) null);
                    return;
                }

                int region = sbMemory.getGlobalBand();

                int lbtEnable = getParamValue(region) == 1 ? 336003840 : 336003328;
                // 172 is set to 250 while the table is rewritten and is set back to the region
                // afterwards.
                writeRegisterInt((short) 172, 250);

                // each channel takes three registers: valid flag, frequency, LBT setting
                for (int i = 0; i < 50; i++) {
                    if (i < sbMemory.getChannelCount()) {
                        int freqSet = 3;
                        writeRegisterInt((short) (i * 3 + 188), 3);
                        if (region == 5) {
                            if (sbMemory.getChannelArrayValue(i) < 10)
                                freqSet = (sbMemory.getFreqBase() + (sbMemory.getFreqStep() * sbMemory.getChannelArrayValue(i)))
                                        | ((sbMemory.getFreqHigh()) << 16);
                            else {
                                // In region 5, channels from 10 on restart their base at 3661 and
                                // count from 10.
                                freqSet = (3661 + (sbMemory.getFreqStep() * (sbMemory.getChannelArrayValue(i) - 10))) | ((sbMemory.getFreqHigh()) << 16);
                            }
                        } else if (region == 32) {
                            if (sbMemory.getChannelArrayValue(i) < 12)
                                freqSet = (sbMemory.getFreqBase() + (sbMemory.getFreqStep() * sbMemory.getChannelArrayValue(i)))
                                        | ((sbMemory.getFreqHigh()) << 16);
                            else
                                freqSet = (3701 + (sbMemory.getFreqStep() * (sbMemory.getChannelArrayValue(i) - 12)))
                                        | ((sbMemory.getFreqHigh()) << 16);
                        } else if (region == 13 || region == 14) {
                            // Regions 13 and 14 use fixed values for channels 0 to 2 and a 9204
                            // base from channel 3.
                            if (sbMemory.getChannelArrayValue(i) < 3) {
                                if (sbMemory.getChannelArrayValue(i) == 0)
                                    freqSet = (sbMemory.getFreqBase()) | ((sbMemory.getFreqHigh()) << 16);
                                else if (sbMemory.getChannelArrayValue(i) == 1)
                                    freqSet = ((0x23ff - 35) | ((sbMemory.getFreqHigh()) << 16));
                                else if (sbMemory.getChannelArrayValue(i) == 2)
                                    freqSet = ((0x23ff - 23) | ((sbMemory.getFreqHigh()) << 16));
                            } else {
                                freqSet = (9204 + (sbMemory.getFreqStep() * (sbMemory.getChannelArrayValue(i) - 3)))
                                        | ((sbMemory.getFreqHigh()) << 16);
                            }
                        } else
                            freqSet = (sbMemory.getFreqBase() + (sbMemory.getFreqStep() * sbMemory.getChannelArrayValue(i)))
                                    | ((sbMemory.getFreqHigh()) << 16);

                        writeRegisterInt((short) (i * 3 + 189), freqSet);
                        writeRegisterInt((short) (i * 3 + 190), lbtEnable);
                    } else {
                        writeRegisterInt((short) (i * 3 + 188), 1);
                    }
                }
                writeRegisterInt((short) 172, sbMemory.getGlobalBand());
                getOemSetting2(11);

                setReady(false);
                sendMessage(0, 22, 0, (Object) null);
            }
        };
        thread.setName("save_hopping");
        thread.start();

        return nResult;
    }
	int customReadBankCode;
	int customReadOffset;
	int customReadCount;
	String customReadPassword;

	private int setFrequencyHoppingTable(int hoppingMode, boolean fastFlag) {
		SledLog.log(3, false, logTag, "indy_set_frequency_hopping_table");

		int regionCode = sbMemory.getRegionCode();
		if (regionCode == -1) {
			sbMemory.setRegionCode(1);
			regionCode = sbMemory.getRegionCode();
		}

		switch (regionCode) {  //데이터 부분
			case 0:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(9173);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 1:
			case 31:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8657);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 2:
			case 33:
			case 35:
				sbMemory.setChannelCount(50);
				sbMemory.setStartFrequency(3611);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 3:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 4:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3701);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 5:
				sbMemory.setChannelCount(35);
				sbMemory.setStartFrequency(3611);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 6:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3693);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 7:
				sbMemory.setChannelCount(16);
				sbMemory.setStartFrequency(7365);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(48);
				break;
			case 8:
			case 19:
			case 22:
			case 25:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 9:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8651);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 10:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 11:
			case 15:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8657);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 12:
				sbMemory.setChannelCount(1);
				sbMemory.setStartFrequency(9163);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 13:
				sbMemory.setChannelCount(6);
				sbMemory.setStartFrequency(9168);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 14:
				sbMemory.setChannelCount(19);
				sbMemory.setStartFrequency(9168);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 16:
				sbMemory.setChannelCount(8);
				sbMemory.setStartFrequency(3677);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 17:
				sbMemory.setChannelCount(2);
				sbMemory.setStartFrequency(8677);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 18:
				sbMemory.setChannelCount(11);
				sbMemory.setStartFrequency(3689);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 20:
				sbMemory.setChannelCount(25);
				sbMemory.setStartFrequency(3661);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 21:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(3673);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 23:
				sbMemory.setChannelCount(17);
				sbMemory.setStartFrequency(9156);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(60);
				break;
			case 24:
			case 27:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3689);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 26:
				sbMemory.setChannelCount(22);
				sbMemory.setStartFrequency(3665);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 28:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3675);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 29:
			case 36:
				sbMemory.setChannelCount(3);
				sbMemory.setStartFrequency(8663);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 30:
				sbMemory.setChannelCount(12);
				sbMemory.setStartFrequency(3661);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 32:
				sbMemory.setChannelCount(17);
				sbMemory.setStartFrequency(3653);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 34:
				sbMemory.setChannelCount(10);
				sbMemory.setStartFrequency(3681);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			case 37:
				sbMemory.setChannelCount(4);
				sbMemory.setStartFrequency(8663);
				sbMemory.setChannelSpacing(6);
				sbMemory.setChannelOption(60);
				break;
			case 38:
				sbMemory.setChannelCount(3);
				sbMemory.setStartFrequency(9163);
				sbMemory.setChannelSpacing(12);
				sbMemory.setChannelOption(60);
				break;
			case 39:
				sbMemory.setChannelCount(18);
				sbMemory.setStartFrequency(3675);
				sbMemory.setChannelSpacing(2);
				sbMemory.setChannelOption(24);
				break;
			default:
				return -1;
		}

		sbMemory.clearChannelArray();

		// Fill the hopping table with a random permutation of the channel indices
		for (int i = 0; i < sbMemory.getChannelCount(); i++) {
			int n = (int) uniformRandom((double) sbMemory.getChannelCount());
			boolean duplicate = false;
			for (int m = 0; m < i; m++) {
				if (sbMemory.getChannelArrayValue(m) == n) {
					duplicate = true;
					break;
				}
			}
			if (duplicate) {
				i--;
			} else {
				sbMemory.setChannelArrayValue(i, n);
			}
		}

		if (hoppingMode == 0) {
			SledLog.log(0, true, logTag, "FS_NONE error");
			return -1;
		}

		int sum;
		int usedChannels = hoppingMode == 2
				? 50
				: sbMemory.getChannelCount();

		int reg4076 = (getParamValue(regionCode) == 1)
				? 336003840
				: 336003328;

		if (sbMemory.isRandomHopping()) {
			sum = 0;
			for (int i = 0; i < usedChannels; i++) {
				writeRegister(3073, i);
				if (regionCode == 5) {
					if (sbMemory.getChannelArrayValue(i) < 10) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i))));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i) - 10)
										+ 3661));
					}
				} else if (regionCode == 32) {
					if (sbMemory.getChannelArrayValue(i) < 12) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i))));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i) - 12)
										+ 3701));
					}
				} else if (regionCode != 13
						&& regionCode != 14) {
					writeRegister(3075,
							(sbMemory.getChannelOption() << 16)
									| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * sbMemory.getChannelArrayValue(i))));
				} else {
					if (sbMemory.getChannelArrayValue(i) < 3) {
						if (sbMemory.getChannelArrayValue(i) == 0) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | sbMemory.getStartFrequency());
						} else if (sbMemory.getChannelArrayValue(i) == 1) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23dc);
						} else if (sbMemory.getChannelArrayValue(i) == 2) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23e8);
						}
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getChannelSpacing() * (sbMemory.getChannelArrayValue(i) - 3)
										+ 9204));
					}
				}

				writeRegister(3076, reg4076);
				sum = writeRegister(3074,
						(fastFlag && i < sbMemory.getChannelCount()) ? 1 : 0);
			}
		} else {
			sum = 0;
			for (int i = 0; i < usedChannels; i++) {
				writeRegister(3073, i);
				if (regionCode == 5) {
					if (i < 10) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 10))
										+ 3661));
					}
				} else if (regionCode == 32) {
					if (i < 12) {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 12))
										+ 3701));
					}
				} else if (regionCode != 13
						&& regionCode != 14) {
					writeRegister(3075,
							(sbMemory.getChannelOption() << 16)
									| (sbMemory.getStartFrequency() + (sbMemory.getChannelSpacing() * i)));
				} else {
					if (i < 3) {
						if (i == 0) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | sbMemory.getStartFrequency());
						} else if (i == 1) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23dc);
						} else if (i == 2) {
							writeRegister(3075,
									(sbMemory.getChannelOption() << 16) | 0x23e8);
						}
					} else {
						writeRegister(3075,
								(sbMemory.getChannelOption() << 16)
										| ((sbMemory.getChannelSpacing() * (i - 3))
										+ 9204));
					}
				}

				writeRegister(3076, reg4076);
				sum = writeRegister(3074,
						(i == sbMemory.getSelectedChannelIndex()) ? 1 : 0);
			}
		}

		if (sum <= 0) {
			SledLog.log(0, true, logTag, "Region data write error = " + sum);
			return -1;
		}

		return 0;
	}

	private int setLinkProfile() {
		SledLog.log(3, false, logTag, "indy_set_link_profile");

		writeRegisterInt((short) 159, 17895696);
		return writeRegisterInt((short) 140,
				(sbMemory.getLinkProfile() << 8) | 1);
	}

	private int setPowerLimitation() {
		SledLog.log(3, false, logTag, "indy_set_power_limitation");
		return writeRegisterInt((short) 166, sbMemory.getPowerLimitation());
	}

	private int setBaudRate() {
		SledLog.log(3, false, logTag, "indy_set_baud_rate");
		return writeRegisterInt((short) 164, sbMemory.getBaudRate());
	}

	protected int dispatchTriggerAction(int modifier) {
		if (triggerAction != null) {
			triggerAction.onTriggerAction(modifier);
			return 0;
		}

		return -1;
	}

	protected void clearTriggerAction() {
		triggerAction = null;
		sbMemory.setSwitchActionCommand((SwitchActionCommand) null);
	}

	protected int setTriggerAction(ITriggerAction action) {
		triggerAction = action;
		return 0;
	}

	protected int indyPress() {
		SledLog.log(3, false, logTag, "indyPress");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(1, 41, 0, null);
		return 0;
	}

	protected int indyRelease() {
		SledLog.log(3, false, logTag, "indyRelease");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(1, 42, 0, null);
		return 0;
	}

	protected int newTriggerPress() {
		SledLog.log(3, false, logTag, "newTriggerPress");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(4, 86, 0, null);
		return 0;
	}

	protected int newTriggerRelease() {
		SledLog.log(3, false, logTag, "newTriggerRelease");
		if (!isSledAvailable()) {
			return -1;
		}

		sendMessage(4, 87, 0, null);
		return 0;
	}

	protected void batteryChanged(int value) {
		SledLog.log(3, false, logTag, "batteryChanged value = " + value);
		sendMessage(1, 43, value, null);
	}

	protected void modeChanged(int value) {
		SledLog.log(3, false, logTag, "modeChanged value = " + value);
		if (value != 0 && value != 1) {
			return;
		}

		sendMessage(1, 45, value, null);
	}

	protected void hotswapChanged(int value) {
		SledLog.log(3, false, logTag, "hotswapChanged value = " + value);
		if (value != 0 && value != 1) {
			return;
		}

		connected = value == 0;
		sendMessage(1, 69, value, null);
	}

	protected void sledInventoryStateChanged(int reason) {
		int st = getWriteTimeout();
		if (st != 2 && st != 0) {
			return;
		}

		setParamValue(0, getWriteTimeout());
		if (reason == 20) {
			reason = -37;
		}

		SledLog.log(0, true, logTag, "sledInventoryStateChanged reason = " + reason);
		sendMessage(1, 46, reason, null);
	}

	protected int startRssiInventory(boolean rfidLed, boolean beep, int threshold) {
		SledLog.log(3, false, logTag, "indyInventory 3");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((InventoryThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);
		rfidLedFlag = rfidLed;
		beepFlag = beep;
		vibrate1Flag = false;
		vibrate2Flag = false;
		screenOffFlag = false;
		continuousFlag = false;

		if (rfidLed) {
			writeRegister(0x0700, 0xFFFF);
		} else {
			writeRegister(0x0700, 1);
		}
		int s2 = -10 * threshold;
		byte[] b1 = ByteUtil2.intToBytes2(~s2 + 1);
		String s = ByteUtil2.bytesToHex(b1);
		int n = ByteUtil2.strToIntRadix(s, 16);  // int → byte[] → hex string → int
		SledLog.log(3, true, logTag, "threshold = " + n);

		SledLog.log(3, true, logTag, "ENABLE INV WITH RSSI_FILTERING = "
				+ writeRegister(2311, 18));
		SledLog.log(3, true, logTag, "ENABLE INV WITH RSSI_THRESHOLD = "
				+ writeRegister(2312, n));

		operations.setDefault();

		writeRegister(0xf000, 15);
		return 0;
	}

	protected int startInventoryWithFlags(boolean rfidLed, boolean beep, boolean vibrate1, boolean vibrate2, boolean screenOff, boolean continuous) {
		SledLog.log(3, false, logTag, "indyInventory 2");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((InventoryThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);
		rfidLedFlag = rfidLed;
		beepFlag = beep;
		vibrate1Flag = vibrate1;
		vibrate2Flag = vibrate2;
		screenOffFlag = screenOff;
		continuousFlag = continuous;

		if (rfidLed) {
			writeRegister(1792, 0xFFFF);
		} else {
			writeRegister(1792, 0x01);
		}

		if (continuous) {
			writeRegister(513, 0x0212);
		} else {
			writeRegister(513, 0x0210);
		}

		operations.setDefault();

		writeRegister(61440, 15);
		return 0;
	}

	protected int startInventory() {
		SledLog.log(3, false, logTag, "indyInventory");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		sendPacket(new byte[]{});

		((InventoryThread) readThread).resetAbort();

		setParamValue(2, 0);

		memValues.setDefault();
		memValues.setRFCommand(18);

		operations.setDefault();

		writeRegister(61440, 15);
		return 0;
	}

	protected int stopInventory() {
		SledLog.log(3, false, logTag, "indyStop::GetState() = " + getWriteTimeout());
		if (!isSledAvailable()) {
			return -1;
		}

		SledLog.log(3, false, logTag, "STOP INV_RSSI_FILTERING = "
				+ writeRegister(2311, 0));
		SledLog.log(3, false, logTag, "STOP INV_RSSI_FILTERING_THRESHOLD = "
				+ writeRegister(2312, 0));

		if (getWriteTimeout() == 2 || getWriteTimeout() == 0) {
			memValues.setDefault();
			memValues.setRFCommand(1);

			if (rfidLedFlag) {
				if (abortRadioOperation() != 0) {
					return -17;
				} else {
					sendPacket(new byte[]{});
					return 0;
				}
			}

			setParamValue(0, getWriteTimeout());

			sendPacket(new byte[]{});

			ByteUtil2.sleepMillis(300L);  //지연시간 300
		} else if (getWriteTimeout() == 1) {
			memValues.setDefault();
			memValues.setRFCommand(1);
			setParamValue(0, 13238271);
			ByteUtil2.sleepMillis(300L);
			((InventoryThread) readThread).clearBuffers();
		} else {
			return -11;
		}
		return 0;
	}

	protected int startCustomRead2(int bankCode, int offset, int count, String password) {
		SledLog.log(3, false, logTag, "indyInventoryCustomRead");
		if (!isSledAvailable()) {
			return -1;
		}

		customReadBankCode = bankCode;
		customReadOffset = offset;
		customReadCount = count;
		customReadPassword = password;
		vibrate1Flag = false;
		vibrate2Flag = false;
		screenOffFlag = false;
		continuousFlag = false;

		setParamValue(0, 13238271);

		setParamValue(1, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(47);

		((InventoryThread) readThread).clearBuffers();

		operations.setDefault();

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, offset);
		writeRegister(2564, count);
		writeRegister(2566, n);
		writeRegister(61440, 1);
		return 0;
	}

	protected int startCustomReadUnchecked(int bankCode, int offset, int count, String password) {
		SledLog.log(3, false, logTag, "indyInventoryCustomRead");

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(47);
		operations.setDefault();

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, offset);
		writeRegister(2564, count);
		writeRegister(2566, n);
		writeRegister(61440, 1);
		return 0;
	}

	protected int indyRead(int bankCode, int startingWordAddress, int wordCount, String passwd) {
		SledLog.log(3, false, logTag, "indyRead");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());
		setParamValue(4, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(13);

		int n = ByteUtil2.makeAccessPassword(passwd);
		writeRegister(2562, bankCode);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2566, n);
		writeRegister(61440, 16);
		return 0;
	}

	protected int indyWrite(int bankCode, int startingWordAddress, String writeData, String password, int cmd) {
		SledLog.log(3, false, logTag, "indyWrite");
		if (!isSledAvailable()) {
			return -1;
		}

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(cmd);

		int n = writeData.length();
		if (n % 4 == 0) {
			n /= 4;
			char[] data = writeData.toCharArray();
			int[] buf = new int[100];
			ByteUtil2.packNibbles(buf, data);
			int m = ByteUtil2.makeAccessPassword(password);
			setParamValue(0, getWriteTimeout());
			setParamValue(8, 0);
			writeRegister(2562, bankCode);
			writeRegister(2563, startingWordAddress);
			writeRegister(2566, m);
			writeRegister(2564, n);
			int k = n >= 17 ? n - 16 : 0;
			writeRegister(2568, 0);

			for (int i = 0; i < 16; i++) {
				int value = buf[i];
				writeRegister(2569 + i, (i << 16) | value);
			}

			// Words beyond the first 16 go to the second buffer page
			if (k > 0) {
				writeRegister(2568, 1);
				for (int i = 0; i < k; i++) {
					int j = 16 + i;
					int value = (j << 16) | buf[j];
					SledLog.log(3, true, logTag, "regValue = " + value);
					writeRegister(2569 + i, value);
				}
			}

			writeRegister(61440, 17);
			return 0;
		}

		return -1;
	}

	protected int indyLock(String accessPwd, String killPwd, String lockData) {
		SledLog.log(3, false, logTag, "indyLock");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(16, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(12);

		char[] ca1 = killPwd.toCharArray();
		char[] ca2 = accessPwd.toCharArray();

		int[] buf1 = new int[16];
		ByteUtil2.packNibbles(buf1, ca1);

		int[] buf2 = new int[16];
		ByteUtil2.packNibbles(buf2, ca2);

		int n = ByteUtil2.makeAccessPassword(lockData);
		int value1 = buf1[0];
		int value2 = buf2[0];

		int regvalue = value1 | (value2 << 10);

		writeRegister(2566, n);
		writeRegister(2565, regvalue);

		writeRegister(61440, 18);
		return 0;
	}

	protected int indyKill(String killPwd, String accessPwd) {
		SledLog.log(3, false, logTag, "indyKill");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(32, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(10);

		int killValue = ByteUtil2.makeKillPassword(killPwd);
		int accessValue = ByteUtil2.makeAccessPassword(accessPwd);

		writeRegister(2567, killValue);
		writeRegister(2566, accessValue);

		writeRegister(61440, 19);
		return 0;
	}

	protected int indyBlockWrite(int bankCode, int startingWordAddress, String writeData, String password) {
		SledLog.log(3, false, logTag, "indyBlockWrite");
		if (!isSledAvailable()) {
			return -1;
		}

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(2);

		int n = writeData.length();
		if (n % 4 == 0) {
			n /= 4;
			char[] data = writeData.toCharArray();
			int[] buf = new int[100];
			ByteUtil2.packNibbles(buf, data);
			int m = ByteUtil2.makeAccessPassword(password);
			setParamValue(0, getWriteTimeout());
			setParamValue(64, 0);
			writeRegister(2562, bankCode);
			writeRegister(2563, startingWordAddress);
			writeRegister(2566, m);
			writeRegister(2564, n);
			for (int i = 0; i < n; i++) {
				int value = (buf[(i * 2)] << 16) | buf[(i * 2 + 1)];
				writeRegister(2569 + i, value);
			}
			writeRegister(61440, 31);
			return 0;
		}

		return -1;
	}

	protected int indyBlockErase(int bankCode, int startingWordAddress, int wordCount, String password) {
		SledLog.log(3, false, logTag, "indyBlockErase");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(128, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(9);

		int n = ByteUtil2.makeAccessPassword(password);
		writeRegister(2562, bankCode);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2566, n);
		writeRegister(61440, 30);
		return 0;
	}

	protected int indyBlockPermaLock(int bank, int startingWordAddress, int wordCount, int partialMask, String password) {
		SledLog.log(3, false, logTag, "indyBlockPermaLock");
		if (!isSledAvailable()) {
			return -1;
		}

		setParamValue(0, getWriteTimeout());

		setParamValue(256, 0);

		operations.setDefault();
		memValues.setDefault();
		memValues.setRFCommand(7);

		char[] c10 = "0000".toCharArray();
		char[] c11 = "0000".toCharArray();
		int[] buf1 = new int[16];
		ByteUtil2.packNibbles(buf1, c10);
		int[] buf2 = new int[16];
		ByteUtil2.packNibbles(buf2, c11);

		int n = ByteUtil2.makeAccessPassword(password);
		int i2 = buf1[0];
		int i3 = buf2[0];

		int param = 0x31;
		writeRegister(2586, param);
		writeRegister(2562, bank);
		writeRegister(2563, startingWordAddress);
		writeRegister(2564, wordCount);
		writeRegister(2569, partialMask);
		writeRegister(2566, n);
		writeRegister(61440, 46);
		return 0;
	}

	@Override
	protected void setRegisterValue(short reg, long val) {
		writeRegisterLong(reg, val);
	}

  protected static final int MSG_SER = 0x0;
   // Common Message Code
  protected static final int MSG_FW = 0x1;
  private static final int MSGCODE_FW_START = 0x30;
  private static final int MSGCODE_FW_DONE = 0x32;

  private static final int MSGCODE_FW_SD_START = 0x42;
  private static final int MSGCODE_FW_SD_DONE = 0x44;

  private static final int INTERVAL_SAFE = 900;
  private static final int INTERVAL_FW = 2000;
  private static final int INTERVAL_HW = 1000;

  /**
   * Update firmware
   */
  protected int updateFw(final String filePath, final boolean backupProfile, final boolean isWhole) {
    SledLog.log(Log.DEBUG, false, logTag, "sledUpdateFW 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(filePath).exists()) {
      return -13;
    }

    int protocolType = getProtocolType();
    String fwVersionTmp = null;

    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendSDCommandForString((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct= false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // The worker waits INTERVAL_SAFE (900 ms) before the first firmware command.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        upgradeAct = firmwareUpdater.upgradeFwBegin(filePath);

        // Ready is raised only after beginUpdate has run, and it is raised even when begin failed,
        // so endUpdate still runs under it.
        setReady(true);
        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.sendFwFile(filePath);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        upgradeEnd = firmwareUpdater.endFwUpgrade();
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFW 1");
    t.start();
    return 0;
  }

  /**
   * Update the MCU firmware entry of a firmware package
   */
  protected int updatePackageMcuFw(final String zipFilePath, final List<PkgEntryInfo> packageInfo, final boolean backupProfile, final boolean isWhole, final UpdateCallbackOld bleImpl) {
    SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageMCUFW");
    if (!isSledAvailable()) {
      return -1;
    }

    // Only the existence of the zip is checked here. A missing file or a FileNotFoundException
    // both give -13.
    File mcuFile = new File(zipFilePath);
    try {
      if (mcuFile.exists()) {
        new FileInputStream(mcuFile);
      } else {
        return -13;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return -13;
    }

    // If the package has no "MCU" entry, nothing is flashed. The callback gets onComplete at once,
    // the method returns 0, and no MSG_FW message is sent.
    final PkgEntryInfo pkg = findPkgEntry(packageInfo, "MCU");
    if (pkg == null) {
      SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::MCU Pkg is null");

      bleImpl.onComplete(zipFilePath,packageInfo);
      return 0;
    }

    SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
    int protocolType = getProtocolType();
    String fwVersionTmp = null;
    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendSDCommandForString((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    SledLog.log(Log.DEBUG, true, logTag, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + fwVersionTmp);
    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean startResult = false;
        boolean result = false;
        boolean endResult;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        // The MCU image is addressed inside the zip by the entry's start offset and size.
        startResult = firmwareUpdater.beginSdPackageUpgrade(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());

        setReady(true);
        if (startResult) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          result = firmwareUpdater.sendSdPackage(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        // endPackageUpdate runs whatever the earlier results were.
        endResult = firmwareUpdater.endSdUpgrade();
        setReady(false);
        SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::FW result::start = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
        // On package success the done message is delayed by INTERVAL_FW * 5, which is 2000 * 5 =
        // 10000 ms. onComplete is called right after that message is queued.
        if (startResult && result && endResult) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW * 5);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW * 5);
          }
          bleImpl.onComplete(zipFilePath,packageInfo);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
          bleImpl.onError("MCU update fail!");
        }
      }
    };
    t.setName("UpdatePackageMCUFW");
    t.start();

    return 0;
  }

  /**
   * Update the MCU firmware entry of a firmware package
   */
  protected int updatePackageMcuFwUri(final Uri zipFilePath, final List<PkgEntryInfo> packageInfo, final boolean backupProfile, final boolean isWhole, final UpdateCallback bleImpl) {
    SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageMCUFW");
    if (!isSledAvailable()) {
      return -1;
    }
    String fwVersionTmp = null;
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(zipFilePath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // A Uri that cannot be opened gives -13 before the package list is searched.
    if (is == null) {
      return -13;
    }

    // This Uri variant follows the same flow as updatePackageMcuFw: a missing MCU entry means
    // onComplete at once and a return of 0.
    final PkgEntryInfo pkg = findPkgEntry(packageInfo, "MCU");
    if (pkg == null) {
      SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::MCU Pkg is null");

      bleImpl.onComplete(zipFilePath,packageInfo);
      return 0;
    }

    SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::pkg = " + pkg.toString());
    int protocolType = getProtocolType();

    // the firmware version query depends on the protocol type
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendSDCommandForString((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    SledLog.log(Log.DEBUG, true, logTag, "@@UpdatePackageMCUFW::finalFirmwareVersion = " + fwVersionTmp);
    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean startResult = false;
        boolean result = false;
        boolean endResult;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        // The Uri variant reads the MCU image from the zip at the entry's start offset and size,
        // the same as the file variant.
        startResult = firmwareUpdater.beginSdPackageUpgrade(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());

        setReady(true);
        if (startResult) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          result = firmwareUpdater.sendSdPackage(context, zipFilePath, pkg.getFWStratOffset(), pkg.getFWSize());
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        endResult = firmwareUpdater.endSdUpgrade();
        setReady(false);
        SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageMCUFW::startResult = " + startResult + " ,result = " + result + " ,endResult = " + endResult);
        if (startResult && result && endResult) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW * 5);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW * 5);
          }
          bleImpl.onComplete(zipFilePath,packageInfo);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
          bleImpl.onError("MCU update fail!");
        }
      }
    };
    t.setName("UpdatePackageMCUFW");
    t.start();

    return 0;
  }

  /**
   * Update firmware
   */
  protected int updateFwUri(final Uri fileUri, final boolean backupProfile, final boolean isWhole) {
    SledLog.log(Log.DEBUG, false, logTag, "sledUpdateFW 2");
    if (!isSledAvailable()) {
      return -1;
    }

    String fwVersionTmp = null;
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    if (is != null) {
      int protocolType = getProtocolType();

      // the firmware version query depends on the protocol type
      switch (protocolType) {
        case 1:
          fwVersionTmp = sendSDCommandForString((byte) 0x00);
          break;

        case 2:
          fwVersionTmp = processSdCmdString((byte) 0x00);
          break;
      }
    } else {
      return -13;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // The same 900 ms pause runs before the begin step, the same as updateFw.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        upgradeAct = firmwareUpdater.beginFwUpgradeFromUri(context, fileUri);

        setReady(true);
        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.sendFwStream(context, fileUri);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        upgradeEnd = firmwareUpdater.endFwUpgrade();
        setReady(false);

        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }

      }
    };
    t.setName("sledUpdateFW 2");
    t.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for Whole SED Firmware
   */
  protected int indyUpgradeFw(final String path) {
    SledLog.log(Log.DEBUG, false, logTag, "indyUpgradeFW 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(path).exists()) {
      return -13;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // For the Indy paths, both start and done use MSG_SER codes 23 and 25 instead of MSG_FW.
        ByteUtil2.sleepMillis(INTERVAL_SAFE);
        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        upgradeAct = e710FWUpdater.beginFWUpgrade();
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWFromFile(path);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        // endFWUpgrade always runs. The register 0x24 read comes after it and before ready is
        // dropped.
        upgradeEnd = e710FWUpdater.endFWUpgrade();
        getRegSetting2(0x24);
        setReady(false);
        // Both success and failure are delayed by INTERVAL_FW * 2, which is 4000 ms.
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }
      }
    };
    dp.setName("indyUpdateFW 1");
    dp.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for Whole SED Firmware
   */
  protected int indyUpgradeFwUri(final Uri fileUri) {
    SledLog.log(Log.DEBUG, false, logTag, "indyUpgradeFW 2");

    if (!isSledAvailable()) {
      return -1;
    }
    InputStream is = null;

    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // An unreadable Uri gives -13, and no worker thread is started.
    if (is == null) {
      return -13;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);
        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        upgradeAct = e710FWUpdater.beginFWUpgrade();
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWFromUri(context, fileUri);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        upgradeEnd = e710FWUpdater.endFWUpgrade();
        getRegSetting2(0x24);
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }

      }
    };
    dp.setName("indyUpdateFW 2");
    dp.start();
    return 0;
  }

  /**
   * Indy Firmware Update API for E710 SED Firmware
   */
  protected int indyUpdateFwE710(final String path) {
    SledLog.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(path).exists()) {
      return -13;
    }

    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        boolean upgradeAct = false;
        boolean upgradeData = false;
        boolean upgradeEnd;
        ByteUtil2.sleepMillis(INTERVAL_SAFE);

        E710FirmwareUpdater e710FWUpdater = new E710FirmwareUpdater(SerProtocol.this);
        // The E710 begin step takes the path, unlike beginFWUpgrade in indyUpgradeFw.
        upgradeAct = e710FWUpdater.upgradeFWBeginE710(path);
        setReady(true);
        if (upgradeAct) {
          sendMessage(MSG_SER, 23, 0, null);
          upgradeData = e710FWUpdater.upgradeFWE710(path);
        } else {
          sendMessage(MSG_SER, 23, -1, null);
        }
        upgradeEnd = e710FWUpdater.endFWUpgradeE710();

        // This path reads register 0x24 with getRegSetting, while the other Indy paths use
        // getRegSetting2.
        getRegSetting(0x24);
        setReady(false);
        if (upgradeAct && upgradeData && upgradeEnd) {
          sendDelayedMessage(MSG_SER, 25, 0, null, INTERVAL_FW * 2);
        } else {
          sendDelayedMessage(MSG_SER, 25, -1, null, INTERVAL_FW * 2);
        }

      }
    };
    t.setName("indyUpdateFWE710 1");
    t.start();
    return 0;
  }

  /**
   * Returns the first entry whose type equals fwType. It returns null when either argument is null
   * or when nothing matches. An entry with a null type never matches, because equals is called on
   * fwType.
   */
  public PkgEntryInfo findPkgEntry(List<PkgEntryInfo> packageInfo, String fwType) {
    PkgEntryInfo pkgEntryInfo = null;
    if (packageInfo == null || fwType == null) {
      return null;
    }
    for (PkgEntryInfo pkg : packageInfo) {
      if (fwType.equals(pkg.getFWType())) {
        pkgEntryInfo = pkg;
        break;
      }
    }
    return pkgEntryInfo;
  }

	/**
	 * Updates the RFID firmware from the RFID entry of a package file on a background thread.
	 *
	 * @return 0 when the update was started or the package has no RFID entry,
	 * -1 if the sled is not available, -13 if the file cannot be opened
	 */
	protected int updateRfidFirmwareFromFile(final String filePath, final List<PkgEntryInfo> infos, final UpdateCallbackOld callback) {
		SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageRFIDFW ");

		if (!isSledAvailable())
			return -1;

		try {
			File file = new File(filePath);
			if (!file.exists())
				return -13;
			// Opening the stream is only a check that the file can be read; the updater gets the
			// path, not this stream.
			new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -13;
		}

		// A package without an RFID entry counts as done: onComplete is called on the caller's
		// thread and 0 is returned without starting a thread.
		final PkgEntryInfo pkg = findPkgEntry(infos, "RFID");
		if (pkg == null) {
			SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::RFID Pkg is null");
			callback.onComplete(filePath, infos);
			return 0;
		}
		SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

		// The update runs off the caller's thread; the return value only reports the checks above,
		// and the outcome arrives later through the callback.
		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean result = false;
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				boolean valBegin = false;
				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				// Protocol type 1 uses the Old updater calls and 2 the newer ones; any other value
				// leaves every step false, so the update is reported as failed.
				int protocolType = getProtocolType();
				if (protocolType == 1) {
					valBegin = updater.beginRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					valBegin = updater.beginRfidFWUpgrade(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
				}
				// Ready is set after the begin step whatever its result, and cleared again only
				// after the end step.
				setReady(true);
				if (valBegin) {
					// Message 23 reports the begin step: 0 when it succeeded, -1 when it failed.
					sendMessage(0, 23, 0, (Object) null);
					if (protocolType == 1) {
						result = updater.upgradeRfidFWOld(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
					} else if (protocolType == 2) {
						result = updater.upgradeRfidFW(context, filePath, pkg.getFWStratOffset(), pkg.getFWSize());
					}
				} else {
					sendMessage(0, 23, -1, (Object) null);
				}

				// The end step runs even when begin or upgrade failed.
				boolean endResult = false;
				if (protocolType == 1) {
					endResult = updater.endRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					endResult = updater.endRfidFWUpgrade();
				}
				getRegSetting(36);
				setReady(false);
				SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::FW result::start = " + valBegin + " ,result = " + result + " ,endResult = " + endResult);
				// Success needs all three steps to pass. Message 25 goes out 25 s later, while the
				// callback is called at once on this thread.
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 25000L);
					callback.onComplete(filePath, infos);
				} else {
					sendDelayedMessage(0, 25, -1, null, 25000L);
					callback.onError("@RFID update fail");
				}
			}
		};
		thread.setName("UpdatePackageRFIDFW");
		thread.start();
		return 0;
	}

	/**
	 * Same flow as updateRfidFirmwareFromFile, but reads the package through the ContentResolver.
	 * Returns 0 when started or when there is no RFID entry, -1 without a sled, and -13 when the
	 * uri cannot be opened.
	 */
	protected int updateRfidFirmwareFromUri(final Uri uri, final List<PkgEntryInfo> infos, final UpdateCallback callback) {
		SledLog.log(Log.DEBUG, false, logTag, "UpdatePackageRFIDFW ");

		if (!isSledAvailable())
			return -1;

		InputStream is = null;
		try {
			ContentResolver resolver = this.context.getContentResolver();
			is = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// openInputStream can fail with an exception or return null, and both end here as -13.
		if (is == null) {
			return -13;
		}

		final PkgEntryInfo pkg = findPkgEntry(infos, "RFID");
		// With no RFID entry, onComplete runs synchronously on the caller's thread and no thread
		// is started.
		if (pkg == null) {
			SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::RFID Pkg is null");
			callback.onComplete(uri, infos);
			return 0;
		}
		SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::pkg = " + pkg.toString());

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean result = false;
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				boolean valBegin = false;
				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				int protocolType = getProtocolType();
				if (protocolType == 1) {
					valBegin = updater.beginRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					valBegin = updater.beginRfidFWUpgradeUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
				}
				setReady(true);
				if (valBegin) {
					sendMessage(0, 23, 0, (Object) null);
					if (protocolType == 1) {
						result = updater.upgradeRfidFWOldUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
					} else if (protocolType == 2) {
						result = updater.upgradeRfidFWUri(context, uri, pkg.getFWStratOffset(), pkg.getFWSize());
					}
				} else {
					sendMessage(0, 23, -1, (Object) null);
				}

				// The end step runs even when begin or upgrade failed.
				boolean endResult = false;
				if (protocolType == 1) {
					endResult = updater.endRfidFWUpgradeOld();
				} else if (protocolType == 2) {
					endResult = updater.endRfidFWUpgrade();
				}
				getRegSetting(36);
				setReady(false);
				SledLog.log(Log.DEBUG, true, logTag, "@UpdatePackageRFIDFW::startResult = " + valBegin + " ,result = " + result + " ,endResult = " + endResult);
				// Message 25 goes out 25 s later, while the callback is called immediately.
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 25000L);
					callback.onComplete(uri, infos);
				} else {
					sendDelayedMessage(0, 25, -1, null, 25000L);
					callback.onError("@RFID update fail");
				}
			}
		};
		thread.setName("UpdatePackageRFIDFW");
		thread.start();
		return 0;
	}

	/**
	 * Updates the E710 RFID firmware from a content uri on a background thread.
	 *
	 * @return 0 when the update was started, -1 if the sled is not available,
	 * -13 if the uri cannot be opened
	 */
	protected int updateRfidFirmware(final Uri uri) {
		SledLog.log(Log.DEBUG, false, logTag, "indyUpdateFWE710 2");

		if (!isSledAvailable())
			return -1;

		InputStream is = null;
		try {
			ContentResolver resolver = this.context.getContentResolver();
			is = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (is == null) {
			return -13;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Waits 900 ms before talking to the updater.
				ByteUtil2.sleepMillis(900L);

				E710FirmwareUpdater updater = new E710FirmwareUpdater(SerProtocol.this);
				boolean valBegin = updater.upgradeFWBeginE710Uri(context, uri);
				setReady(true);
				boolean result;
				if (valBegin) {
					sendMessage(0, 23, 0, (Object) null);
					result = updater.upgradeFWE710Uri(context, uri);
				} else {
					sendMessage(0, 23, -1, (Object) null);
					result = false;
				}

				// The end step runs even if begin failed. Unlike the package update, there is no
				// callback here, and message 25 is delayed by only 4 s.
				boolean endResult = updater.endFWUpgradeE710();
				getRegSetting(36);
				setReady(false);
				if (valBegin && result && endResult) {
					sendDelayedMessage(0, 25, 0, null, 4000L);
				} else {
					sendDelayedMessage(0, 25, -1, null, 4000L);
				}
			}
		};
		thread.setName("indyUpdateFWE710 2");
		thread.start();
		return 0;
	}

	/**
	 * Returns null without a sled and an empty string for an index with no case.
	 */
	protected String getSettingString2(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetSetting");

		if (!isSledAvailable())
			return null;

		String ret = "";

		switch (index) {
			case 5:
			{
				ret = String.format("%d", sbMemory.getSetting5());
			}
			break;
			case 17:
			{
				ret = String.format("%d", sbMemory.getRssiTracking());
			}
			break;
			case 21: // Firmware version
			{
				ret = "5.90.00.04";
			}
			break;
			case 25:
			{
				ret = String.format("%d", sbMemory.getSetting25());
			}
			break;
			case 38: {
				ret = String.format("%d", sbMemory.getSetting38());
			}
			break;
			case 39: {
				ret = String.format("%d", sbMemory.getSetting39());
			}
			break;
			case 45: { // Device ID
				// Splits the value into 4 bytes, most significant first, so a value of 0x0102
				// gives bytes 00 00 01 02.
				byte bytes[] = new byte[4];
				for (int i = 0; i < 4; ++i)
					bytes[i] = (byte) ((sbMemory.getSetting45() >> (8 * (3 - i))) & 0xFF);
				// A value of zero or less is reported as "0" rather than as hex.
				ret = String.format("%s", (sbMemory.getSetting45()>0) ? ByteUtil2.bytesToHex(bytes):"0");
			}
			break;
			case 50: {
				ret = String.format("%d", sbMemory.getSetting50());
			}
			break;
			case 51: {
				ret = String.format("%d", sbMemory.getSetting51());
			}
			break;
			case 52: {
				ret = String.format("%d", sbMemory.getSetting52());
			}
			break;
			case 61: {
				ret = String.format("%d", sbMemory.getSetting61() ? 1 : 0);
			}
			break;
			case 62: {
				ret = String.format("%d", sbMemory.getSetting62());
			}
			break;
			case 63: {
				ret = String.format("%d", sbMemory.getSetting63());
			}
			break;
		}
		return ret;
	}

	protected int getOemSetting2(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetOemSetting");

		if (!isSledAvailable())
			return -1;

		// Every read starts from the write timeout and a fresh memValues whose RF command is the
		// requested index.
		setParamValue(0, getWriteTimeout());
		setParamValue(2048, 0);
		memValues.setDefault();
		memValues.setRFCommand(index);

		int wd = -1;

		// An index with no case leaves wd at -1, so the method returns -1 without reading.
		switch (index) {
			case 24: {
				wd = readOemData((short) 140);
				break;
			}
			case 44: {
				wd = readOemData((short) 166);
				break;
			}
			case 77: {
				wd = readOemData((short) 55);
				break;
			}
			case 79: {
				wd = readOemData((short) 1536);
				break;
			}
			case 78: {
				wd = readOemData((short) 348);
				break;
			}
			case 35: {
				wd = readOemData((short) 164);
				break;
			}
			case 11: {
				wd = readOemData((short) 172);
				break;
			}
			case 68: {
				wd = readOemData((short) 963);
				break;
			}
			case 84: {
				wd = readOemData((short) 182);
				break;
			}
			case 85: {
				wd = readOemData((short) 382);
				break;
			}
			case 86: {
				wd = readOemData((short) 425);
				break;
			}
			case 87: {
				wd = readOemData((short) 470);
				break;
			}
		}

		// A failed read restores the timeout before returning -1.
		if (wd <= 0) {
			setParamValue(0, getWriteTimeout());
			return -1;
		}
		startIndySettingResponseThread(0L);
		SledLog.log(Log.DEBUG, false, logTag, "end " + "indyGetOemSetting");

		if (getModelName() == null)
			return -1;

		// The result is read from getModelName after the response thread has run, not from wd.
		return ByteUtil2.strToInt2(getModelName());
	}

	protected SelectionCriterias getRegSelSetting(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSelSetting");

		if (!isSledAvailable())
			return null;

		SelectionCriterias ret = null;
		memValues.setDefault();
		memValues.setRFCommand(index);

		// Only index 30 reads anything; any other index returns null.
		switch (index) {
			case 30: {
				ret = readSelectionCriteria();
				break;
			}
		}

		SledLog.log(Log.DEBUG, false, logTag, "end " + "indyGetRegSelSetting");

		return ret;
	}

	// Sets the channel plan of a region; -1 stands for the region of mode 1.
	// Returns -1 for an unknown region.
	private int applyRegion(int index) {
		// -1 means "use mode 1": the mode is set to 1 and read back as the region index.
		if(index == -1) {
			sbMemory.setMode(1);
			index = sbMemory.getMode();
		}

		// Each region sets the channel count, base, divisor and width. Several indices share one
		// plan, and an unknown index returns -1 with sbMemory left as it was.
		switch(index) {
			case 0x0:
				sbMemory.setCount(6);
				sbMemory.setBase(0x23D5);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x1:
			case 0x1F:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D1);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x2:
			case 0x21:
			case 0x23:
				sbMemory.setCount(50);
				sbMemory.setBase(0xE1B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x3:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x4:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE75);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x5:
				sbMemory.setCount(35);
				sbMemory.setBase(0xE1B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x6:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE6D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x7:
				sbMemory.setCount(16);
				sbMemory.setBase(0x1CC5);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(48);
				break;
			case 0x8:
			case 0x13:
			case 0x16:
			case 0x19:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x9:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21CB);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0xA:
				sbMemory.setCount(6);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0xB:
			case 0xF:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D1);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0xC:
				sbMemory.setCount(1);
				sbMemory.setBase(0x23CB);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0xD:
				sbMemory.setCount(6);
				sbMemory.setBase(0x23D0);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0xE:
				sbMemory.setCount(19);
				sbMemory.setBase(0x23D0);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x10:
				sbMemory.setCount(8);
				sbMemory.setBase(0xE5D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x11:
				sbMemory.setCount(2);
				sbMemory.setBase(0x21E5);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x12:
				sbMemory.setCount(11);
				sbMemory.setBase(0xE69);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x14:
				sbMemory.setCount(25);
				sbMemory.setBase(0xE4D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x15:
				sbMemory.setCount(4);
				sbMemory.setBase(0xE59);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x17:
				sbMemory.setCount(17);
				sbMemory.setBase(0x23C4);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(60);
				break;
			case 0x18:
			case 0x1B:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE69);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1A:
				sbMemory.setCount(22);
				sbMemory.setBase(0xE51);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1C:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE5B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x1D:
			case 0x24:
				sbMemory.setCount(3);
				sbMemory.setBase(0x21D7);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x1E:
				sbMemory.setCount(12);
				sbMemory.setBase(0xE4D);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x20:
				sbMemory.setCount(17);
				sbMemory.setBase(0xE45);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x22:
				sbMemory.setCount(10);
				sbMemory.setBase(0xE61);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			case 0x25:
				sbMemory.setCount(4);
				sbMemory.setBase(0x21D7);
				sbMemory.setDivisor(6);
				sbMemory.setWidth(60);
				break;
			case 0x27:
				sbMemory.setCount(18);
				sbMemory.setBase(0xE5B);
				sbMemory.setDivisor(2);
				sbMemory.setWidth(24);
				break;
			default:
				return -1;
		}
		return 0;
	}

	/**
	 * Returns one frequency string per channel, placed at a randomly shuffled position. The return
	 * value of applyRegion is ignored, so an unknown index falls back to whatever plan was applied
	 * before.
	 */
	protected String[] getRegionChannelNames(final int index) {
		SledLog.log(0, true, logTag, "region Idx = " + index);
		applyRegion(index);
		sbMemory.setDefault();

		// Assign each channel a distinct random position
		for (int i = 0; i < sbMemory.getCount(); i++) {
			// A position already taken by an earlier channel decrements i so the same slot draws
			// again. The loop ends only once every slot holds a distinct position.
			final int pos = (int) uniformRandom((double) sbMemory.getCount());
			boolean exists = false;
			for (int j = 0; j < i; j++) {
				if (sbMemory.getChannelArrayValue(j) == pos) {
					i--;
					exists = true;
					break;
				}
			}
			if (exists) {
				continue;
			}
			sbMemory.setChannelArrayValue(i, pos);
		}

		final String res[] = new String[sbMemory.getCount()];

		int total = 0;
		for(int i=0; i < sbMemory.getCount(); i++) {
			// Region 5 splits its channels into two runs: the first 10 start from the base, and
			// the rest restart at their own start value with the same step.
			if(index == 0x05) {
				if(i < 10) {
					total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-10)+0xE4D | (sbMemory.getMult()<<16);
				}
			}
			else if(index == 0x20) {
				// Region 0x20 uses two runs as well, with the split after 12 channels.
				if(i < 12) {
					total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-12)+0xE75 | (sbMemory.getMult()<<16);
				}
			}
			else if(index == 0x0D || index == 0x0E) {
				// For regions 0x0D and 0x0E, the first three channels have fixed values and the
				// remaining ones step from a further start value.
				if(i < 3) {
					if(i == 0)
						total = sbMemory.getBase()| (sbMemory.getMult()<<16);
					else if(i == 1)
						total = 0x23DC | (sbMemory.getMult()<<16);
					else if(i == 2)
						total = 0x23E8 | (sbMemory.getMult()<<16);
				}
				else {
					total = sbMemory.getStep()*(i-3)+0x23F4 | (sbMemory.getMult()<<16);
				}
			}
			else {
				total = sbMemory.getBase()+(sbMemory.getStep()*i) | (sbMemory.getMult()<<16);
			}
			// The low 16 bits times 6, divided by the high bits. For example, a low part of 100
			// with a high part of 2 gives 300.0.
			double freq = ((total & 0xFFFF)*6.0) / (total>>16);
			// Dropping the dot turns "300.0" into "3000", so the string has no decimal separator.
			String val = Double.toString(freq).replaceAll("\\.","");

			// The output is ordered by the shuffled positions, not by channel order.
			res[sbMemory.getChannelArrayValue(i)] = val;
		}
		return res;
	}

	/**
	 * Returns null when the stored region is unknown. The channel count of that region bounds both
	 * register reads and this loop.
	 */
	protected String[] getEnabledChannels() {
		final List<String> channelList = new ArrayList<String>();
		final int ret = getOemSetting2(11);
		if(applyRegion(ret) == -1)
			return null;

		final String channels[] = getRegChannelSettings(0x42);
		final int enabledChannels[] = getRegOnChannelFlags(0x43);
		for(int i=0; i < sbMemory.getCount(); i++) {
			if(enabledChannels[i] == 1)
				channelList.add(channels[i]);
		}
		return channelList.toArray(new String[channelList.size()]);
	}

	protected String[] getRegChannelSettings(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegChannelSetting");

		if (!isSledAvailable())
			return null;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(index);

		String[] settingValue = readChannelNames();

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegEnableChannelSetting");

		return settingValue;
	}

	protected int[] getRegOnChannelFlags(final int index) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegIsONChannel");

		if (!isSledAvailable())
			return null;

		setParamValue(0, getWriteTimeout());
		memValues.setDefault();
		memValues.setRFCommand(index);

		int[] settingValue = readChannelOnFlags();

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegIsONChannel");

		return settingValue;
	}

	private String[] readChannelNames() {
		final List<String> channelList = new ArrayList<String>();
		for(int i=0; i < sbMemory.getCount(); i++) {
			final String channel = getRegSettingChannel(0x42, i);
			channelList.add(channel);
		}

		return channelList.toArray(new String[channelList.size()]);
	}

	private int[] readChannelOnFlags() {
		final int[] resultFlags = new int[sbMemory.getCount()];
		for(int i=0; i < sbMemory.getCount(); i++) {
			final String on = getRegSettingOnChannel(0x43, i);
			// A failed channel read yields null, and parseInt then throws NumberFormatException
			// instead of recording 0.
			resultFlags[i] = Integer.parseInt(on);
		}

		return resultFlags;
	}

	/**
	 * Only index 0x42 reads anything. It selects the channel through register 0xC01 and then reads
	 * 0xC03; any other index returns null.
	 */
	protected String getRegSettingChannel(final int index, final int channel) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSettingChannel");

		String ret = null;

		if (!isSledAvailable())
			return null;

			{
				setParamValue(512, 0);

				int resultValue = -1;

				if (index == 0x42) {
					writeRegister(0xC01, channel);
					resultValue = readRegister(0xC03);
				}

				// A failed read restores the write timeout before returning null.
				if (resultValue <= 0) {
					setParamValue(0, getWriteTimeout());
					return null;
				}

				startIndySettingResponseThread(0L);
			}

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegSettingChannel");

		if (getModelName() == null)
			return null;

		ret = getModelName();
		return ret;
	}

	/**
	 * Only index 0x43 reads anything. It selects the channel through register 0xC01 and reads the
	 * on flag from 0xC02.
	 */
	protected String getRegSettingOnChannel(final int index, final int channel) {
		SledLog.log(Log.DEBUG, false, logTag, "indyGetRegSettingOnChannel");

		String ret = null;

		if (!isSledAvailable())
			return null;

		{
			setParamValue(512, 0);

			int resultValue = -1;

			if (index == 0x43) {
				writeRegister(0xC01, channel);
				resultValue = readRegister(0xC02);
			}

			// A failed read restores the write timeout before returning null.
			if (resultValue <= 0) {
				setParamValue(0, getWriteTimeout());
				return null;
			}

			startIndySettingResponseThread(0L);
		}

		SledLog.log(Log.DEBUG, false, logTag, "end indyGetRegSettingOnChannel");

		if (getModelName() == null)
			return null;

		ret = getModelName();
		return ret;
	}

    int count;

    int offset;

    private String responseText;

    int protocolType = 2;

    private boolean active = false;

    private final Object syncLock = new Object();

    /**
     * Programs each hardware channel slot in turn: slot index, then PLL value, then LBT mode, then
     * the enable flag. Returns 0 on success and -1 on a region error, a zero fsMode, or a failed
     * final write. The flag parameter is not read.
     */
    private int writeChannelTable (int fsMode, boolean flag)
    {
        int pllMaxCount = 50;
        int region = sbMemory.getGlobalBand();
        int result = applyRegion(region);
        int status = 0, idx, val = 0, pllValue, lbtMode;
        String channel;
        double ch;

        if (result == -1)
        {
            return -1;
        }
        if ((fsMode == 0))
        {
            SledLog.log(0, true, logTag, "FS_NONE error");
            return -1;
        }

        // In mode 2 all 50 slots are written. Any other non-zero mode writes only as many slots as
        // there are enabled channels.
        if (fsMode == 2)
        {
            pllMaxCount = 50;
        }
        else
        {
            pllMaxCount = sbMemory.getEnableChannelCount();
        }

        // The LBT mode word depends on getParamValue(region). Note that startHopping chooses it
        // from region == 1 instead.
        if ( getParamValue(sbMemory.getGlobalBand()) == 1)
        {
            lbtMode = 0x14070300;
        }
        else
        {
            lbtMode = 0x14070100;
        }

        String[] channelList = sbMemory.getChannelList();
        SledLog.log(0, true, logTag, "channelList size = " + channelList.length);

        int[] channelMapList = new int[channelList.length];
        // Slot values follow the same per-region formulas used in startChannelTableSave and
        // startHopping. A formula change has to be made in all three places or the tables will
        // disagree.
        for (idx = 0; idx < pllMaxCount; idx++)
        {
            // 3073 - 0x0C01 ; channel slot index
            writeRegister(3073, idx);

            // Region 5 splits slots into two ranges. Slots 0-9 step up from the configured PLL
            // start, and slot 10 and above step up from 3661.
            if (region == 5)
            {
                if (idx < 10)
                {
                    val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else if (region == 32)
            {
                // Region 32 splits at slot 12, and the upper range steps up from 3701.
                if (idx < 12)
                {
                    val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else if (region == 13 || region == 14)
            {
                // In regions 13 and 14, slots 0-2 use fixed low words: the PLL start, 0x23DC
                // (9180) and 0x23E8 (9192). From slot 3 the value steps up from 9204.
                if (idx < 3)
                {
                    if (idx == 0)
                    {
                        val = (sbMemory.getPllDivider() << 16) | sbMemory.getPllStart();
                    }
                    else if (idx == 1)
                    {
                        val = (sbMemory.getPllDivider() << 16) | 0x23DC;
                    }
                    else if (idx == 2)
                    {
                        val = (sbMemory.getPllDivider() << 16) | 0x23E8;
                    }
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else
            {
                val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                SledLog.log(0, true, logTag, "plldivmult = " + val);
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }

            pllValue = val;
            writeRegister(3076, lbtMode);
            status = writeRegister(3074, 0x00);

            // Each list entry is compared with the slot value just programmed. A match records the
            // slot in channelMapList and writes 1 to register 3074 for that slot.
            for (int i = 0; i < channelList.length; i++)
            {
                // Channel value is the PLL low 16 bits times 6.0 divided by the divider in the
                // high 16 bits. Example: low 0x23DC (9180) with divider 60 gives 918.0. The
                // arithmetic shift assumes the divider fits without reaching bit 31.
                ch = ((pllValue & 0xFFFF) * 6.0) / (pllValue >> 16);

                // Dropping the decimal point turns 918.0 into "9180" and 917.5 into "9175".
                // Channel list entries must be written in this same digit-only form or they never
                // match.
                channel = Double.toString(ch).replaceAll("\\.", "");
                SledLog.log(0, false, logTag, "channelList[" + i + "] = " + channelList[i] + " ,channel = " + channel + " ,ch = " + ch);

                if (channelList[i].equals(channel))
                {
                    channelMapList[i] = idx;
                    SledLog.log(0, true, logTag, "set idx = " + idx + ", channel = " + channel + " ,channel arr idx = " + i);
                    status = writeRegister(3074, 0x01);
                    // the entry after a match is skipped
                    i++;
                }
            }
        }
        // A channel that matches no slot keeps map entry 0, the int array default. It is then
        // indistinguishable from a channel mapped to slot 0.
        sbMemory.setChannelIndexes(channelMapList);
        SledLog.log(0, true, logTag, "status = " + status);
        // Only the status from the last register 3074 write decides the result. A failed write on
        // an earlier slot is not reported if the final one succeeds.
        if (status > 0)
        {
            return 0;
        }
        else{ //비정상 상태
            SledLog.log(0, true, logTag, "enable channel data write error = " + status);
            return -1;
        }
    }

    private int startChannelTableSave()
    {
        SledLog.log(3, false, logTag, "indy_save_frequency_enable_channel_table");
        // The table is written on a new thread, so the caller's 0 return only means the thread
        // started. Completion is reported through sendMessage code 22, with arg 0 on success and
        // -1 on failure.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                // setReady(true) and message 21 mark the start of the save. Both paths below clear
                // the ready flag again before sending message 22.
                setReady(true);
                sendMessage(0, 21, 0, null);

                int nRet = writeChannelTable(2, true);
                if (nRet == 0)
                {
                    int pllValue = 0, lbtMode;
                    int region = sbMemory.getGlobalBand();

                    if ( getParamValue(region) == 1)
                    {
                        lbtMode = 0x14070300;
                    }
                    else
                    {
                        lbtMode = 0x14070100;
                    }

                    // Register 0x00AC is set to 250 while the 50 per-slot records are written.
                    // Afterwards it is restored to the real region, which is what
                    // getOemSetting2(11) then reads.
                    writeRegisterInt((short)0x00AC, 250);

                    // Each slot uses three consecutive registers from 0x00BC + i*3. Example: slot
                    // 2 uses 0x00C2 for the state, 0x00C3 for the PLL value and 0x00BE + 6 =
                    // 0x00C4 for the LBT mode.
                    for (int i = 0; i < 50; i++)
                    {
                        // Every slot gets state 1 first. Slots whose index appears in the channel
                        // map are then raised to 3, and their PLL value and LBT mode are written.
                        if (i < sbMemory.getEnableChannelCount())
                        {
                            writeRegisterInt((short)(0x00BC + i * 3), 1);
                            int[] channelList = sbMemory.getChannelIndexes();
                            for (int j = 0; j < channelList.length; j++)
                            {
                                if (i == channelList[j])
                                {
                                    writeRegisterInt((short)(0x00BC + i * 3), 3);

                                    if (region == 5)
                                    {
                                        if (i < 10)
                                        {
                                            pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else if (region == 32)
                                    {
                                        if (i < 12)
                                        {
                                            pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else if (region == 13 || region == 14)
                                    {
                                        if (i < 3)
                                        {
                                            if (i == 0)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | sbMemory.getPllStart();
                                            }
                                            else if (i == 1)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | 0x23DC;
                                            }
                                            else if (i == 2)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | 0x23E8;
                                            }
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else
                                    {
                                        pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }

                                    writeRegisterInt((short)(0x00BE + i * 3), lbtMode);
                                    // Once the slot is found it stops searching the map, so
                                    // duplicate map entries write the slot only once.
                                    break;
                                }
                            }
                        }
                        else
                        {
                            writeRegisterInt((short)(0x00BC + i * 3), 1);
                        }
                    }
                    writeRegisterInt((short)0x00AC, sbMemory.getGlobalBand());

                    getOemSetting2(11);

                    setReady(false);
                    sendMessage(0, 22, 0, null);
                }
                else
                {
                    SledLog.log(0, true, logTag, "Region setting error nResult = " + nRet);
                    setReady(false);
                    sendMessage(0, 22, -1, null);
                }
            }
        };

        t.setName("enable_channel_table save_hopping");
        t.start();

        return 0;
    }

    protected int getRegSetting2(int command)
    {
        final String who = "indyGetRegSetting";
        int value = 0;
        int nRet = 0;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(512, 0);

        switch (command)
        {
            case 19:
                nRet = readRegister(1797);
                break;

            case 22:
                nRet = readRegister(0);
                break;

            case 26:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 28:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 31:
                nRet = readRegister(1798);
                break;

            case 33:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 36:
                nRet = radioReboot();
                break;

            case 40:
                writeRegister(2306, 1);
                nRet = readRegister(2309);
                break;

            case 64:
                nRet = readRegister(513);
                break;

            case 76:
                nRet = readRegister(2312);
                break;

            case 69:
                nRet = readRegister(3097);
                break;

            case 70:
                nRet = readRegister(3098);
                break;

            case 71:
                nRet = readRegister(3099);
                break;

            case 72:
                nRet = readRegister(3100);
                break;

            default:
                break;
        }

        // A non-positive send result skips waiting for a response. Otherwise the response thread
        // fills getModelName(), which is parsed as the integer result.
        if (nRet <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L); //response Thread
        SledLog.log(3, false, logTag, "end " + who);

        if (getModelName() == null) return -1;

        value = ByteUtil2.strToInt2(getModelName());

        // Command 36 reboots the radio. On success it waits 700 ms before reloading all settings,
        // which gives the radio time to restart.
        if ( command == 36 && value == 0 )
        {
            ByteUtil2.sleepMillis(700L);
            loadSettings();
        }
        return value;
    }

    protected int setSetting2(int command, String param)
    {
        final String who = "indySetSetting";

        int value = 0;

        SledLog.log(3, false, logTag, who);
        // Parsed values are only stored in sbMemory here and nothing is written to the radio. The
        // method returns 0 for any command that passes the availability check.
        if (!isSledAvailable())
            return -1;

        value = ByteUtil2.strToIntOrDefault(param, 0);
        switch (command)
        {
            case 17:
                sbMemory.setRssiTracking(value);
                break;

            case 25:
                sbMemory.setSensitivity(value);
                break;

            case 5:
                sbMemory.setInventoryRounds(value);
                break;
            case 63:
                sbMemory.setContinueMode(value);
                setSimpleInventory(value);
                break;
            case 38:
                {
                    sbMemory.setCurrentRoundInventory(value);
                }
                break;
            case 39:
                {
                    sbMemory.setCurrentQRound(value);
                }
                break;
            case 50:
                sbMemory.setRfMode(value);
                break;
            case 51:
                sbMemory.setLinkProfileIndex(value);
                break;
            case 52:
                sbMemory.setTagType(value);
                break;
            case 45:
                sbMemory.setTidFlag(0x00);
                // The TID flag is cleared first. It is replaced only when param is exactly 8 hex
                // digits, which are packed big-endian into one int; any other length leaves it at
                // 0.
                if (param.length() == (int) 8)
                {
                    byte tidFlag[] = ByteUtil2.hexStringToBytes(param);
                    value = (( (tidFlag[0]&0xff)<<24) + ((tidFlag[1]&0xff)<<16) + ((tidFlag[2]&0xff)<<8) + (tidFlag[3]&0xff));
                    sbMemory.setTidFlag(value);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    protected String getRegSettingInternal(int command)
    {
        final String who = "indyGetRegSettingInternal";
        int nRet = 0;
        String str = null;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return null;

        setParamValue(512, 0);
        switch (command)
        {
            case 4:
                nRet = readRegister(2050);
                break;
            case 23:
                nRet = readRegister(2052);
                break;
            case 32:
                nRet = readRegister(2051);
                break;
            case 34:
                nRet = readRegister(2049);
                break;
            case 53:
                nRet = readRegister(2053);
                break;
            case 54:
                nRet = readRegister(2054);
                break;
            case 55:
                nRet = readRegister(2055);
                break;
            case 56:
                nRet = readRegister(2056);
                break;
            case 57:
                nRet = readRegister(2057);
                break;
            case 58:
                nRet = readRegister(2058);
                break;
            case 59:
                nRet = readRegister(2059);
                break;
            case 60:
                nRet = readRegister(2060);
                break;
            default:
                break;
        }

        if (nRet <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return null;
        }

        startIndySettingResponseThread(0L); //response Thread
        SledLog.log(3, false, logTag, "end indyGetRegSettingE710");

        if (getModelName() == null)
            return null;

        str = getModelName();

        return str;
    }

    /**
     * sendRfidFwBegin, sendRfidFwData, sendRfidPackageFwEnd and sendRfidFwEnd differ only in the flag bit they
     * clear and how long they wait for a response: 2.5 s, 2.5 s, 20 s and 4.5 s. For a protocol
     * type other than 1 or 2, value stays 0 and the call returns -1.
     */
    @Override
    protected int sendRfidFwBegin(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(8192, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = sendCommandFrame(request);
                break;

        }
        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }


        //response Thread
        startIndySettingResponseThread(2500L);
        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int sendRfidFwData(byte[] request)
    {
        int value = 0;
        // A 3 ms pause comes before each write packet, and only write packets get it.
        ByteUtil2.sleepMillis(3L);

        setParamValue(0, getWriteTimeout());
        setParamValue(16384, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = sendCommandFrame(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        //response Thread
        startIndySettingResponseThread(2500L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int sendRfidPackageFwEnd(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = sendCommandFrame(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(20000L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int sendRfidFwEnd(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = sendCommandFrame(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(4500L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    /**
     * Returns -1 on a send failure or a missing response. Otherwise it returns the response text
     * parsed as an int.
     */
    private int writeRegisterLong(short register_reg, long write_reg)
    {
        int value = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        value = writeOemDataLong(register_reg, write_reg);

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    private int writeRegisterInt(short register_reg, int write_reg)
    {
        int value = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        value = writeOemData(register_reg, write_reg);

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    protected int setOemSetting2(int command, String param)
    {
        final String who = "indySetOemSetting";

        int nRet = 0, value = 0;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;
        memValues.setDefault();
        memValues.setRFCommand(command);
        value = ByteUtil2.strToIntOrDefault(param, 0);

        switch (command)
        {
            case 35:
                {
                    sbMemory.setBaudRate(value);
                    SledLog.log(3, false, logTag, "mSettings.setBaudRate = " + value);
                    nRet = setBaudRate();
                    break;
                }
            case 11:
                {
                    sbMemory.setGlobalBand(value);
                    SledLog.log(3, false, logTag, "mSettings.nGlobalBand = " + value);
                    nRet = saveHoppingTable();
                    break;
                }
            case 43:
                {
                    sbMemory.setPowerLimitation(value);
                    SledLog.log(3, false, logTag, "mSettings.setPowerLimitation = " + value);
                    nRet = setPowerLimitation();
                    break;
                }
            case 24:
                {
                    sbMemory.setLinkProfile(value);
                    SledLog.log(3, false, logTag, "mSettings.setLinkProfile = " + value);
                    nRet = setLinkProfile();
                    break;
                }
            // This case has no break, but it is the last one, so nothing falls through.
            case 68:
                {
                    sbMemory.setLbt(value);
                    SledLog.log(3, false, logTag, "SET LBT = " + value);
                    nRet = writeRegisterInt((short)0x03C3, value);
                }
        }

        // Link profile, power limit and LBT changes only take effect after a radio reboot, done
        // through command 36 when the write returned exactly 0. writeRegisterInt returns the
        // parsed response, so a positive value does not trigger the reboot.
        if ((command == 24 || command == 43 || command == 68)
                && nRet == 0) {
            getRegSetting2(36);
        }

        return nRet;
    }

    protected int setRegSelSetting2(int command, SelectionCriterias param)
    {
        final String who = "indySetRegSelSetting";

        int nRet = 0;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(1024, 0);

        switch (command)
        {
            case 37:
                {
                    copySelection(param);
                    nRet = writeSelections();
                    break;
                }
            default: break;
        }

        // This clears bit 1024 again; it was set with setParamValue(1024, 0) before the command
        // ran.
        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;

        return -1;
    }

    protected int setRegSettingChannels(int command, int offset, String[] param)
    {
        final String who = "indySetRegSetting 1";

        int nRet = 0;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        if (param == null || param.length == 0)
        {
            SledLog.log(3, true, logTag, "no channel table");
            return -3;
        }

        if (offset > 39 || offset < 0)
        {
            SledLog.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(1024, 0);

        switch (command)
        {
            case 65:
                {
                    // Here the offset parameter carries the RF region and must be between 0 and
                    // 39. It is stored as the global band before the asynchronous table save
                    // begins.
                    sbMemory.setGlobalBand(offset); //offset = RFRegion value
                    sbMemory.setChannelList(param);          //enabled channel List
                    nRet = startChannelTableSave(); // writeChannelTable runs on a background thread
                    // startChannelTableSave returns 0 once the thread is launched. Bumping that to
                    // 1 makes the shared "nRet > 0 means success" check below pass.
                    if (nRet == 0)
                    {
                        nRet++;
                    }
                    break;
                }
        }

        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;
        else
            return -1;
    }

    protected int setRegSetting(int command, String param1, String param2, String param3, String param4)
    {
        final String who = "indySetRegSetting";

        int nRet = 0, value = 0, value2 = 0;

        SledLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        value = ByteUtil2.strToIntOrDefault(param1, 0);
        setParamValue(1024, 0);

        switch (command)
        {
            case 19:
                {
                    sbMemory.setTxPower(value);
                    nRet = configureTxPower();
                    break;
                }
            case 31:
                {
                    sbMemory.setInventoryRoundsGroup(value);

                    nRet = writeRegister(1798, value);
                    break;
                }
            case 27:
                {
                    makeSelectCondition(
                            value, param2,
                            ByteUtil2.strToInt2(param3),
                            ByteUtil2.strToInt2(param4));

                    nRet = removeSelection2();
                    break;
                }
            case 40:
                {
                    sbMemory.setSelectMatch(value);
                    nRet = configureSelectMatch();
                    break;
                }
            // A param1 other than "1" or "0" leaves nRet at 0, so the call returns -1 without
            // changing anything.
            case 61:
                {
                    if (param1.equals("1"))
                    {
                        sbMemory.setFrequencyHopping(true);
                        nRet = setFrequencyHoppingTable(2, true);
                    }
                    else if (param1.equals("0"))
                    {
                        sbMemory.setFrequencyHopping(false);
                        nRet = setFrequencyHoppingTable(2, false);
                    }

                    if (nRet == 0)
                        nRet++;
                    break;
                }
            case 64:
                {
                    sbMemory.setConfigValue(value);
                    nRet = setSimpleInventory(value);
                    break;
                }

            case 62:
                {
                    sbMemory.setFrequencyMode(value);
                    nRet = setFrequencyHoppingTable(2, true);
                    if (nRet == 0)
                        nRet++;
                    break;
                }

            case 33:
                {
                    sbMemory.setQStart(value);
                    sbMemory.setQMin(ByteUtil2.strToIntOrDefault(param2, 0));
                    sbMemory.setQMax(ByteUtil2.strToIntOrDefault(param3, 0));
                    nRet = setQValue(param1, param2, param3);
                    break;
                }
            // The stored value is parsed as decimal, but the register value is parsed as hex from
            // the same string, so the two differ for most inputs. For example "10" stores 10 and
            // writes 0x10 (16).
            case 69:
                {
                    sbMemory.setDynamicRfMode(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    SledLog.log(3, false, logTag, "DYNRFMODE = " + value2);
                    nRet = writeRegister(3097, value2);
                    break;
                }
            // Two's-complement negation. Example: param1 "65" gives -650, whose 32-bit pattern
            // 0xFFFFFD76 is written as the threshold after filtering is enabled with 0x12.
            case 76:
                {
                    // RSSI threshold: negated value scaled by 10
                    int match = ~(Integer.parseInt(param1) * 10) + 1;
                    SledLog.log(3, true, logTag, "rssi = " + match );
                    value = ByteUtil2.strToIntRadix(ByteUtil2.bytesToHex(ByteUtil2.intToBytes4(match)), 16);
                    SledLog.log(3, true, logTag, "threshold = " + value);
                    nRet = writeRegister(2311, 0x00000012);
                    SledLog.log(3, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + nRet);

                    nRet = writeRegister(2312, value);
                    SledLog.log(3, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + nRet);
                    break;
                }
            case 70:
                {
                    sbMemory.setDynamicStartQ(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    SledLog.log(3, false, logTag, "DYN_START_Q val = " + value2);
                    nRet = writeRegister(3098, value2);
                    break;
                }
            case 71:
                {
                    sbMemory.setDynamicModeSequence(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    SledLog.log(3, false, logTag, "DYN_MODE_SEQUENCE val = " + value2);
                    nRet = writeRegister(3099, value2);
                    break;
                }
            case 72:
                {
                    sbMemory.setDynamicModeMinMaxQPerMode(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    SledLog.log(3, true, logTag, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + value2);
                    nRet = writeRegister(3100, value2);
                    break;
                }
            case 73:
                {
                    // param1 and param2 must carry a two-character prefix before the hex digits,
                    // such as "0x". A shorter string throws, and a null one throws
                    // NullPointerException.
                    int mac = Integer.parseInt(param1.substring(2, param1.length()), 16);
                    long wRd = Long.parseLong(param2.substring(2, param2.length()), 16);
                    SledLog.log(3, true, logTag, "mac = " + mac + " ,write = " + wRd);
                    nRet = writeRegisterLong(mac, wRd);
                    break;
                }
        }

        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;
        return -1;
    }

    protected int startHopping()
    {
        int val = 0, lbtMode;
        // Frequency hopping is switched off before a fixed channel is programmed into registers
        // 269 and 270.
        setRegSetting(61, Integer.toString(0x00), null, null, "0");
        int region = sbMemory.getGlobalBand();
        if (region == 1)
        {
            lbtMode = 0x14070300;
        }
        else
        {
            lbtMode = 0x14070100;
        }
        int channel = sbMemory.getDefaultChannel();

        if (region == 5)
        {
            if (channel < 10)
            {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else
            {
                val = (sbMemory.getPllStep() * (channel - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else if (region == 32)
        {
            if (channel < 12) {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            } else {
                val = (sbMemory.getPllStep() * (channel - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else if (region == 13 || region == 14)
        {
            // Unlike the slot table, channels 1 and 2 here add the PLL step to 9180 and 9192. They
            // only match 0x23DC and 0x23E8 when that step is 0.
            if (channel == 0)
            {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else if (channel == 1)
            {
                val = (sbMemory.getPllStep() * channel + 9180) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else if (channel == 2)
            {
                val = (sbMemory.getPllStep() * channel + 9192) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else
            {
                val = (sbMemory.getPllStep() * (channel - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else
        {
            val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
            writeRegister(269, val);
            writeRegister(270, lbtMode);
        }

        writeRegister(276, sbMemory.getLastChannelOffset());
        writeRegister(275, findNextAntenna());
        // Registers 256 and 257 are written last, after the channel, offset and antenna are in
        // place.
        writeRegister(256, 0x0C);
        writeRegister(257, 0x00);

        setStartMode(true);
        // Hopping mode is tracked by flag bit 0x200000. startHopping sets it and stopHopping
        // clears it, and stopHopping also zeroes the channel registers 269 and 270.
        setParamValue(0x200000, 0);

        return 0;
    }

    protected int stopHopping()
    {
        setStartMode(false);
        writeRegister(269, 0);
        writeRegister(270, 0);

        setParamValue(0, 0x200000);

        return 0;
    }
   int subState = 0;
   private boolean pending = false;

   /**
    * Returns 0 once the registers are written, or -1 when no sled is available. Mode 1 forces Q to
    * "0","0","0" and sets register 40 to 1; any other mode uses the start, min and max Q from
    * ReaderRegisters and the non-default select match.
    */
   protected int setSimpleInventory(int inventoryMode) {
      SledLog.log(3, false, logTag, "indySetSimpleInventory");
      if (isSledAvailable()) {
         byte vp;
         int cfgOr;
         if (inventoryMode == 1) {
            cfgOr = 0;
            // Each register change sits between a write-timeout set and a 1024 set, so every write
            // is preceded by the same bracket and followed by setParamValue(cfgOr, 1024). Keep the
            // pairs together when adding writes.
            setParamValue(cfgOr, getWriteTimeout());
            setParamValue(1024, 0);
            setQValue("0", "0", "0");
            setParamValue(cfgOr, 1024);
            setRegSettingMulti(40, Integer.toString(1), (String) null, (String) null, Integer.toString(0));
            setParamValue(cfgOr, getWriteTimeout());
            setParamValue(1024, 0);
            configureSelectMatchDefault();
            setParamValue(cfgOr, 1024);
         } else {
            vp = 0;
            setParamValue(vp, getWriteTimeout());
            setParamValue(1024, 0);

            // Q values are sent as decimal strings, so a start Q of 4 goes out as "4".
            int vq = sbMemory.getStartQ();
            int vp2 = sbMemory.getMinQ();
            int vr = sbMemory.getMaxQ();
            setQValue(Integer.toString(vq), Integer.toString(vp2), Integer.toString(vr));
            setParamValue(vp, 1024);
            setParamValue(vp, getWriteTimeout());
            setParamValue(1024, 0);

            configureSelectMatch();

            setParamValue(vp, 1024);
         }

         return 0;
      } else {
         return -1;
      }
   }

    // Returns the index of the first antenna enabled in the antenna mask.
    private int findNextAntenna() {
        int curr = -1;
        int next = 0;
        while (true) {
            curr++;
            if (curr >= sbMemory.getAntennaCount()) {
                curr = 0;
            }

            int ant = 1 << curr;
            if ((ant & sbMemory.getAntennaMask()) != 0) {
                next = curr;
                break;
            }
        }
        return next;
    }

    /**
     * Writes 23 to register 61440 to enable trigger start and 24 to disable it.
     */
    private void setStartMode(boolean ableStart) {
        int cfgXor = 61440;
        int triggerStartModeOn = 23;
        int triggerStartModeOff = 24;
        int value;
        if (ableStart) {
            value = triggerStartModeOn;
        } else {
            value = triggerStartModeOff;
        }
        writeRegister(cfgXor, value);
    }

   @Override
   protected int sendSledFwBegin(byte[] data) {

      setParamValue(0, getWriteTimeout());
      setParamValue(66112, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = sendResponseFrame(data);
            break;
         default:
            result = 0;
      }
      // Unknown protocol types yield 0 here, so they also fail with -1.
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      // Blocks up to 2.5 s, plus the 100 ms join margin, waiting for the reply.
      startSdResponseThread(2500L);
      // A missing reply gives -1; otherwise the reply text is converted to an int.
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int sendSledFwData(byte[] data) {
      // A 10 ms pause before the tag is set; this is the only parser that waits first.
      ByteUtil2.sleepMillis(10L);
      setParamValue(0, getWriteTimeout());
      setParamValue(66128, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = sendResponseFrame(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(2500L);

      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int sendSdFwEnd(byte[] data) {
      setParamValue(0, getWriteTimeout());
      setParamValue(66144, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = sendResponseFrame(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      // Version replies get 20 s instead of the 2.5 s used by the other parsers.
      startSdResponseThread(20000L);

      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   @Override
   protected int sendSledFwEnd(byte[] data) {
      setParamValue(0, getWriteTimeout());
      // sendSledFwEnd uses the same response tag, 66144, as sendSdFwEnd.
      setParamValue(66144, 0);

      int result;
      switch (getProtocolType()) {
         case 1:
            result = sendPacket(data);
            break;
         case 2:
            result = sendResponseFrame(data);
            break;
         default:
            result = 0;
      }
      if (result <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(2500L);

      return (getModelName() != null) ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   // Maps a two-letter country code to the reader's region index; 250 when the code is not known.
   protected int getCountryId(String country) {

      switch (country) {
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
            return 250;
      }
   }


    /**
     * Only command -93 is accepted. Any other command, or a failed write, returns "-1" as a
     * string, and the raw reply string is returned on success.
     */
    protected String processSbCmdString(byte cmd) {
      SledLog.log(3, false, logTag, "processSBCmdString");
      if (!isSledAvailable())
         return Integer.toString(-1);
      memValues.setDefault();
      memValues.setRFCommand(cmd);

      switch (cmd) {
         case -93:
            setParamValue(66608, 0);
            break;
         // This early return leaves the tag untouched, unlike the int variants, which reset it to
         // the write timeout first.
         default:
            return Integer.toString(-1);
      }

      if (writeCommand(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return Integer.toString(-1);
      }
      // A timeout of 0 is passed through as-is; the effective wait is decided by SDResponseThread.
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSBCmdString");
      return getModelName() != null ? getModelName() : Integer.toString(-1);
   }

   /**
    * The commands group by response tag: the listed codes expect 66624, while -43 and -45 expect
    * 66608. Unlisted codes reset the tag and return -1 before anything is written.
    */
   protected int processSbCmd(byte cmd) {
      SledLog.log(3, false, logTag, "processSBCmd 1");
      if (!isSledAvailable()) {
         return -1;
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      switch (cmd) {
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
      if (writeCommand(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSBCmd");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * Same dispatch as processSbCmd, but the payload is sent together with the command byte through
    * writeCommandWithData.
    */
   protected int processSbCmdWithData(byte cmd, byte[] data) {
      SledLog.log(3, false, logTag, "processSBCmd b");
      if (!isSledAvailable()) {
         return -1;
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      switch (cmd) {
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
      if (writeCommandWithData(cmd, data) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSBCmd b");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * Unlike the other String variant, this returns getModelName() unchanged, so it can be null
    * when no reply arrives.
    */
   protected String processSdCmdString(byte cmd) {
      SledLog.log(3, false, logTag, "processSDCmdString 1");
      if (!isSledAvailable()) {
         return Integer.toString(-1);
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      switch (cmd) {
         case 0:
            setParamValue(65616, 0);
            break;
         case 9:
            setParamValue(66080, 0);
            break;
         case 16:
            setParamValue(65856, 0);
            break;
         case 23:
            setParamValue(66400, 0);
            break;
         case 24:
            setParamValue(66560, 0);
            break;
         case -65:
            setParamValue(66928, 0);
            break;
         case -67:
            setParamValue(66896, 0);
            break;
         case -69:
            setParamValue(66864, 0);
            break;
         case -71:
            setParamValue(66832, 0);
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return Integer.toString(-1);
      }
      if (writeControlByte(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return Integer.toString(-1);
      }
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSDCmdString 1");
      return getModelName();
   }

   /**
    * Most codes set a tag and an optional timeout, then share the write/wait path below. A few
    * codes return early instead: -128 sends its four-byte argument itself, -77 posts message 4/89
    * and returns 0 without waiting, and 29 waits for no reply at all.
    */
   protected int processSdCmd(byte cmd) {
      SledLog.log(3, false, logTag, "processSDCmd 1::cmd = " + cmd);
      if (!isSledAvailable()) {
         return -1;
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      long timeout = 0L;

      switch (cmd) {
         case -128: {
            // The command is sent followed by its four argument bytes.
            setParamValue(65792, 0);
            // getCommandArgument() must hold at least four bytes, or indexing it here throws.
            byte[] arg = getCurrentTimeBytes();
            if (sendPacket(new byte[]{cmd, arg[0], arg[1], arg[2], arg[3]}) <= 0) {
               setParamValue(0, getWriteTimeout());
               return -1;
            }
            startSdResponseThread(0L);
            return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
         }
         case -124:
            setParamValue(65808, 0);
            // Code -124 waits 10 s; -96 waits 1 s; 8 waits 300 ms; -31 to -27 wait 2.5 s. All
            // other codes keep 0.
            timeout = 10000L;
            break;
         case -111:
            setParamValue(66048, 0);
            break;
         case -96:
            setParamValue(66448, 0);
            timeout = 1000L;
            break;
         case -77:
            sendMessage(4, 89, 0, (Object) null);
            setParamValue(66640, 0);
            // The result of this write is ignored, and the tag stays at 66640.
            writeControlByte((byte) -77);
            return 0;
         case -75:
            setParamValue(66672, 0);
            break;
         case -73:
            setParamValue(66704, 0);
            break;
         case 1:
            setParamValue(65632, 0);
            break;
         case 2:
            setParamValue(65648, 0);
            break;
         case 7:
            setParamValue(65680, 0);
            break;
         case 8:
            setParamValue(65584, 0);
            timeout = 300L;
            break;
         case 17:
            setParamValue(65920, 0);
            break;
         case 18:
            setParamValue(65936, 0);
            break;
         case 19:
            setParamValue(65904, 0);
            break;
         case 20:
            setParamValue(66064, 0);
            break;
         case 21:
            setParamValue(66368, 0);
            break;
         case 22:
            setParamValue(66384, 0);
            break;
         case 25:
            setParamValue(66944, 0);
            break;
         case 28:
            setParamValue(66592, 0);
            break;
         case 29:
            setParamValue(0, getWriteTimeout());
            if (writeControlByte(cmd) <= 0)
               return -1;
            return 0;
         case 31:
            setParamValue(67360, 0);
            break;
         case 112:
            setParamValue(65552, 0);
            break;
         case 113:
            setParamValue(65568, 0);
            break;
         case -31:
            setParamValue(66160, 0);
            timeout = 2500L;
            break;
         case -30:
            setParamValue(66176, 0);
            timeout = 2500L;
            break;
         case -29:
            setParamValue(66192, 0);
            timeout = 2500L;
            break;
         case -28:
            setParamValue(66304, 0);
            timeout = 2500L;
            break;
         case -27:
            setParamValue(66320, 0);
            timeout = 2500L;
            break;
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }

      if (writeControlByte(cmd) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }

      startSdResponseThread(timeout);
      SledLog.log(3, false, logTag, "end processSDCmd 1");
      if (getModelName() == null) {
         return -1;
      }

      int result = ByteUtil2.strToInt2(getModelName());
      // After command 112 succeeds with result 0, the code waits 200 ms before loadSettings()
      // re-reads the reader's settings.
      if ( (cmd == (byte)112) && (result == 0) ) {
         ByteUtil2.sleepMillis(200L);
         loadSettings();
      }
      return result;
   }

   /**
    * Sends exactly two bytes: the command followed by the one data byte.
    */
   protected int processSdCmd2(byte cmd, byte data) {
      SledLog.log(3, false, logTag, "processSDCmd 2");
      if (!isSledAvailable()) {
         return -1;
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      switch (cmd) {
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
         case -109:
            setParamValue(66336, 0);
            break;
         case -108:
            setParamValue(66352, 0);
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
         default:
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      byte[] cmdOut = new byte[]{ cmd, data };
      if (sendPacket(cmdOut) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSDCmd 2");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   protected int processSdCmd3(byte cmd, byte[] data) {
      SledLog.log(3, false, logTag, "processSDCmd 3");
      if (!isSledAvailable()) {
         return -1;
      }
      memValues.setDefault();
      memValues.setRFCommand(cmd);
      byte[] sndData;
      switch (cmd) {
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
            setParamValue(0, getWriteTimeout());
            return -1;
      }
      // A null payload sends the bare command byte; otherwise the payload is copied after it, so 3
      // data bytes give a 4-byte packet.
      if (data != null) {
         sndData = new byte[data.length + 1];
         sndData[0] = cmd;
         for (int i = 0; i < data.length; i++) {
            sndData[(i + 1)] = data[i];
         }
      }
      else {
         sndData = new byte[1];
         sndData[0] = cmd;
      }
      if (sendPacket(sndData) <= 0) {
         setParamValue(0, getWriteTimeout());
         return -1;
      }
      startSdResponseThread(0L);
      SledLog.log(3, false, logTag, "end processSDCmd 3");
      return getModelName() != null ? ByteUtil2.strToInt2(getModelName()) : -1;
   }

   /**
    * All the response-thread starters follow one pattern: stop the old thread, start a new one
    * only while getWriteTimeout() is non-zero, then join for its timeout plus 100 ms. While the
    * write timeout is 0, no wait happens and the caller reads whatever reply is already stored.
    */
   private synchronized void startIndySettingResponseThread(long timeout) {
      SledLog.log(3, false, logTag, "startIndySettingResponseThread");
      stopIndySettingResponseThread();
      if (getWriteTimeout() != 0) {
         indySettingResponseThread = new SettingResponseThread(SerProtocol.this, timeout);
         indySettingResponseThread.setName("SettingResponseThread");
         indySettingResponseThread.start();

         // The join blocks the calling thread, and the starter is synchronized, so other
         // synchronized calls on this object wait behind it.
         try {
            if (indySettingResponseThread.isAlive()) {
               indySettingResponseThread.join(indySettingResponseThread.getTimeoutMillis() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopIndySettingResponseThread() {
      SledLog.log(3, false, logTag, "stopIndySettingResponseThread");
      if (indySettingResponseThread != null) {
         indySettingResponseThread.cancel();
         indySettingResponseThread = null;
      }
   }

   /**
    * A new SDResponseThread replaces any previous one, so only one SD wait is outstanding at a
    * time.
    */
   private synchronized void startSdResponseThread(long timeout) {
      SledLog.log(3, false, logTag, "startSDResponseThread");
      stopSdResponseThread();
      if (getWriteTimeout() != 0) {
         commandQueue = new SDResponseThread(this, timeout);
         commandQueue.setName("SDResponseThread");
         commandQueue.start();
         try {
            if (commandQueue.isAlive()) {
               commandQueue.join(commandQueue.getTimeout() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopSdResponseThread() {
      SledLog.log(3, false, logTag, "stopSDResponseThread");
      if (commandQueue != null) {
         commandQueue.requestStop();
         commandQueue = null;
      }
   }

   private synchronized void startInvResponseThread(long timeout) {
      SledLog.log(3, false, logTag, "startINVResponseThread");
      stopInvResponseThread();
      if (getWriteTimeout() != 0) {
         inventoryStopResponseThread = new InventoryStopResponseThread(this, timeout);
         inventoryStopResponseThread.setName("InventoryStopResponseThread");
         inventoryStopResponseThread.start();

         try {
            if (inventoryStopResponseThread.isAlive()) {
               inventoryStopResponseThread.join(inventoryStopResponseThread.getTimeoutMillis() + 100L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }
   }

   private synchronized void stopInvResponseThread() {
      SledLog.log(3, false, logTag, "stopINVResponseThread");
      if (inventoryStopResponseThread != null) {
         inventoryStopResponseThread.cancel();
         inventoryStopResponseThread = null;
      }
   }

   /**
    * Any existing reader is stopped, joined and cleared first, so only one InventoryThread feeds
    * handler3 at a time.
    */
   private synchronized void startReadThread() {
      SledLog.log(3, false, logTag, "startReadThread");
      stopReadThread();

      readThread = new InventoryThread(this, handler3);
      readThread.setName("InventoryThread");
      readThread.setPriority(Thread.MAX_PRIORITY);
      readThread.start();
   }

   private synchronized void stopReadThread() {
      SledLog.log(3, false, logTag, "stopReadThread");
      if (readThread != null) {
         try {
            ((InventoryThread) readThread).stopReading();
            if (readThread.isAlive()) {
               // This join has no timeout; stopReading() must make the loop exit, or this call
               // blocks forever.
               readThread.join();
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         ((InventoryThread) readThread).clearBuffers();
         readThread = null;
      }
   }

   /**
    * Marks the link connected before the old thread is cancelled. A new thread starts only when
    * the write timeout is non-zero and isAccessCmdRunning() is true. This starter does not join the new
    * thread, so the caller does not block.
    */
   private synchronized void startAccessCmdResponseThreadE710(long timeout) {
      setAccessCmdRunning(true);

      SledLog.log(3, false, logTag, "startAccessCmdResponseThreadE710");

      if (accessCmdResponseThreadE710 != null) {
         accessCmdResponseThreadE710.cancel();
         if (accessCmdResponseThreadE710.isAlive()) {
            try {
               accessCmdResponseThreadE710.join(accessCmdResponseThreadE710.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         accessCmdResponseThreadE710 = null;
      }

      SledLog.log(3, false, logTag, "startAccessCmdResponseThreadE710::GetState = " + getWriteTimeout() + " ,getAccessCmdRunningState = " + isAccessCmdRunning());
      if ((getWriteTimeout() != 0) && (isAccessCmdRunning())) {
         accessCmdResponseThreadE710 = new AccessCmdResponseThreadE710(this, timeout);
         accessCmdResponseThreadE710.setName("AccessCmdResponseThreadE710");
         accessCmdResponseThreadE710.start();
      }
   }

   /**
    * Clears the connected flag, then cancels the thread and waits up to its timeout plus 100 ms;
    * the field is cleared in all cases.
    */
   private synchronized void stopAccessCmdResponseThreadE710() {
      setAccessCmdRunning(false);

      SledLog.log(3, false, logTag, "stopAccessCmdResponseThreadE710");

      if (accessCmdResponseThreadE710 != null) {
         accessCmdResponseThreadE710.cancel();
         if (accessCmdResponseThreadE710.isAlive()) {
            try {
               accessCmdResponseThreadE710.join(accessCmdResponseThreadE710.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

      accessCmdResponseThreadE710 = null;
   }

   private synchronized void startAccessCmdResponseThread(long timeout) {
      setAccessCmdRunning(true);

      SledLog.log(3, false, logTag, "startAccessCmdResponseThread");

      if (accessCmdResponseThread != null) {
         accessCmdResponseThread.cancel();
         if (accessCmdResponseThread.isAlive()) {
            try {
               accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
         accessCmdResponseThread = null;
      }
      SledLog.log(3, false, logTag, "startAccessCmdResponseThread::GetState=" + getWriteTimeout() + " ,getAccessCmdRunningState=" + isAccessCmdRunning());

      if ((getWriteTimeout() != 0) && (isAccessCmdRunning())) {
         accessCmdResponseThread = new AccessCmdResponseThread(this, timeout);
         accessCmdResponseThread.setName("AccessCmdResponseThread");
         accessCmdResponseThread.start();
      }
   }

   private synchronized void stopAccessCmdResponseThread() {
      setAccessCmdRunning(false);

      SledLog.log(3, false, logTag, "stopAccessCmdResponseThread");

      if (accessCmdResponseThread != null) {
         accessCmdResponseThread.cancel();
         if (accessCmdResponseThread.isAlive()) {
            try {
               accessCmdResponseThread.join(accessCmdResponseThread.getTimeout() + 100L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

      }

      accessCmdResponseThread = null;
   }

  /**
   * Like the access-command starters, this one does not block the caller. It needs both a non-zero
   * write timeout and isAccessCmdRunning().
   */
  private synchronized void startAccessCmdTimeoutResponseThread(long timeout) {

      SledLog.log(3, false, logTag, "startAccessCmdTimeoutResponseThread");
      stopAccessCmdTimeoutResponseThread();

      if ((getWriteTimeout() != 0) && (isAccessCmdRunning())) {
         accessCmdTimeoutThread = new AccessCmdTimeoutThread(this, timeout);
         accessCmdTimeoutThread.setName("AccessCmdTimeoutResponseThread");
         accessCmdTimeoutThread.start();
      }
   }

   private synchronized void stopAccessCmdTimeoutResponseThread() {

      SledLog.log(3, false, logTag, "stopAccessCmdTimeoutResponseThread");

      if (accessCmdTimeoutThread != null) {
         accessCmdTimeoutThread.cancel();
         if (accessCmdTimeoutThread.isAlive()) {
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
    * Dispatches on the thread's name to pick which buffers to clear. The names must match the
    * names given at thread start, or nothing is cleared.
    */
   protected void clearThreadCollection() {

      if (readThread != null) {
         String threadName = readThread.getName();
         if (threadName.equals("InventoryThread")) {
            SledLog.log(3, false, logTag, "clearThreadCollection::InventoryThread");
            ((InventoryThread) readThread).clearBuffers();
         }
         else if (threadName.equals("SerialReadThreadE710")) {
            SledLog.log(3, false, logTag, "clearThreadCollection::SerialReadThreadE710");
            ((SerialReadThread2) readThread).clearCollections();
         }
      }
   }

   @Override
   protected void sendMessage(int what, int arg1, int arg2, Object data) {
      try {
         // An empty string payload is sent as null. Other values pass through unchanged.
         if ( data != null && "".equals(data) ) {
            data = null;
         }
         if ( handler != null ) {
            handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
         }
      } catch (NullPointerException e) {
         SledLog.log(0, true, logTag, "mHandler is null");
      }
   }

   @Override
   protected void postMessage(int what, int arg1, int arg2, Object data) {
      try {
         if ( handler != null) {
            handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
         }
      } catch (NullPointerException e) {
         SledLog.log(0, true, logTag, "mHandler is null");
      }
   }

    /**
     * Forwards a delayed message to the external handler. An empty-string payload is sent as null.
     * With no handler the message is dropped and only logged.
     */
    protected void sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        SledLog.log(3, false, logTag, "sendMessage");

        try {
            if (obj != null && (String) obj == "") {
                obj = null;
            }

            if (handler != null) {
                SledLog.log(3, false, logTag, "sendMessage to Thirdpaty");
                handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
            } else {
                SledLog.log(3, false, logTag, "sendMessage::Handler is NULL!!!");
            }
        } catch (NullPointerException e) {
            SledLog.log(0, true, logTag, "mHandler is null");
        }

    }

    /**
     * Synchronized together with stopBcResponseThread, so replacing the thread cannot race with
     * cancelling it. Any previous thread is cancelled first, so at most one response thread
     * exists. A new one starts only when getBarcodeState() returns 3; otherwise no thread is left
     * running.
     */
    private synchronized void startBcResponseThread(long timeout) {
        SledLog.log(3, true, logTag, "startBCResponseThread");
        this.stopBcResponseThread();
        if (this.getBarcodeState() == 3) {
            this.barcodeThread = new BarcodeResponseThread(this, timeout);
            this.barcodeThread.setName("BarcodeResponseThread");
            this.barcodeThread.start();
        }

    }

    /**
     * This can be called when no thread exists. The field is cleared unconditionally, so a
     * cancelled thread is never reused.
     */
    private synchronized void stopBcResponseThread() {
        SledLog.log(3, true, logTag, "stopBCResponseThread");
        if (this.barcodeThread != null) {
            this.barcodeThread.cancel();
        }

        this.barcodeThread = null;
    }

    /**
     * The first call only creates and initialises the controller, clears barcodeReady and returns
     * true without querying status. Later calls query status and return false; the result arrives
     * asynchronously.
     */
    protected boolean checkBarcodeStatus() {
        if (callbacks == null) {
            SledLog.log(3, true, logTag, "checkBCBarcodeStatus");
            callbacks = new BarcodeController(context, this);
            callbacks.registerReceiver();
            callbacks.setResumeListener((BCResumeListener) null);
            barcodeReady = false;
            return true;
        } else {
            // A read timeout of 1 is logged as open and any other value as closed.
            SledLog.log(3, true, logTag, "checkBCBarcodeStatus #1 => BARCODE " + (this.getBarcodeState() == 1 ? "OPEN_STATUS" : "CLOSE_STATUS"));
            // Holding commandLock2 keeps the state change, the status request and the response
            // thread start together. This stops another command from interleaving between them.
            synchronized (commandLock2) {
                // The state is set before the request goes out, so a fast reply is matched against
                // the right state.
                this.setBarcodeState(3);
                this.callbacks.sendBarcodeGetStatus();
                // The response thread waits 200 ms for the status reply, and only when the read
                // timeout is 3.
                this.startBcResponseThread(200L);
                return false;
            }
        }
    }

    /**
     * Creates the barcode controller on first use. It returns true only when the controller was
     * created by this call; otherwise it returns false and the existing controller is left
     * untouched.
     */
    protected boolean checkBarcodeAlive() {
        if (callbacks == null) {
            SledLog.log(3, true, logTag, "checkBCBarcodeAlive");
            callbacks = new BarcodeController(context, this);
            callbacks.registerReceiver();
            callbacks.setResumeListener((BCResumeListener) null);
            barcodeReady = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other barcode calls, this does not create the controller. Pressing before any
     * other barcode call has run returns false.
     */
    protected boolean pressBarcode() {

        SledLog.log(3, false, logTag, "barcodePressed");
        if (this.callbacks != null) {
            this.callbacks.triggerPress();
            return true;
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return false;
        }

    }

    /**
     * Ensures the controller exists before forwarding the release flag.
     */
    protected boolean releaseBarcode(boolean released) {

        SledLog.log(3, false, logTag, "barcodeReleased");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            this.callbacks.triggerRelease(released);
            return true;
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return false;
        }

    }

    /**
     * -35 is the result whenever no controller is available. The string-returning variants give
     * the same code as "-35", so callers must check for that text.
     */
    protected int getBarcodeParamInt(int param, String value) {

        SledLog.log(3, false, logTag, "barcodeGetParamInt");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeIntParam(param, value);
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected int setBarcodeParamStr(int param, String key, String value) {

        SledLog.log(3, false, logTag, "barcodeSetParamStr");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setBarcodeParamStr(param, key, value);
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected String getBarcodeParamStr(int param, String key) {

        SledLog.log(3, false, logTag, "barcodeGetParamStr");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeParamStr(param, key);
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return Integer.toString(-35);
        }

    }

    protected int setBarcodeParamInt(int param, String value) {

        SledLog.log(3, false, logTag, "barcodeSetParameter");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.setBarcodeParameter(param, value);
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }

    }

    protected String getBarcodeParameter(int param) {

        SledLog.log(3, false, logTag, "barcodeGetParameter");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.getBarcodeParameter(param);
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return Integer.toString(-35);
        }

    }

    protected int getSupportedDevicesInfo() {
        SledLog.log(3, false, logTag, "barcodeGetSupportedDevicesInfo");
        checkBarcodeAlive();
        if (this.callbacks != null) {
            return this.callbacks.hasCameraModule();
        } else {
            SledLog.log(2, true, logTag, "Barcode is not active state");
            return -35;
        }
    }

    // Checks that a received command byte matches the command expected for the given state.
    private boolean isValidCommand(int state, byte ccmd) {
        // Masking with 255 and casting back to byte leaves the value unchanged, so negative
        // constants below match the high-byte commands: byte 0x80 is -128, masks to 128 and casts
        // back to -128.
        byte ccmd1 = (byte) (ccmd & 255);
        boolean valid = true;
        // Each request state accepts exactly one response command byte. Any state not listed,
        // including 66096 even though it has a name, falls to the default and is rejected.
        switch (state) {
            case 65552:
                if (ccmd1 != 112) {
                    valid = false;
                }
                break;
            case 65568:
                if (ccmd1 != 113) {
                    valid = false;
                }
                break;
            case 65584:
                if (ccmd1 != 8) {
                    valid = false;
                }
                break;
            case 65616:
                if (ccmd1 != 0) {
                    valid = false;
                }
                break;
            case 65632:
                if (ccmd1 != 1) {
                    valid = false;
                }
                break;
            case 65648:
                if (ccmd1 != 2) {
                    valid = false;
                }
                break;
            case 65664:
                if (ccmd1 != 3) {
                    valid = false;
                }
                break;
            case 65680:
                if (ccmd1 != 7) {
                    valid = false;
                }
                break;
            case 65792:
                if (ccmd1 != -128) {
                    valid = false;
                }
                break;
            case 65808:
                if (ccmd1 != -124) {
                    valid = false;
                }
                break;
            case 65824:
                if (ccmd1 != -123) {
                    valid = false;
                }
                break;
            case 65840:
                if (ccmd1 != -122) {
                    valid = false;
                }
                break;
            case 65856:
                if (ccmd1 != 16) {
                    valid = false;
                }
                break;
            case 65872:
                if (ccmd1 != -112) {
                    valid = false;
                }
                break;
            case 65888:
                if (ccmd1 != -119) {
                    valid = false;
                }
                break;
            case 65904:
                if (ccmd1 != 19) {
                    valid = false;
                }
                break;
            case 65920:
                if (ccmd1 != 17) {
                    valid = false;
                }
                break;
            case 65936:
                if (ccmd1 != 18) {
                    valid = false;
                }
                break;
            case 66048:
                if (ccmd1 != -111) {
                    valid = false;
                }
                break;
            case 66064:
                if (ccmd1 != 20) {
                    valid = false;
                }
                break;
            case 66080:
                if (ccmd1 != 9) {
                    valid = false;
                }
                break;
            case 66112:
                if (ccmd1 != -15) {
                    valid = false;
                }
                break;
            case 66128:
                if (ccmd1 != -14) {
                    valid = false;
                }
                break;
            case 66144:
                if (ccmd1 != -13) {
                    valid = false;
                }
                break;
            case 66160:
                if (ccmd1 != -31) {
                    valid = false;
                }
                break;
            case 66176:
                if (ccmd1 != -30) {
                    valid = false;
                }
                break;
            case 66192:
                if (ccmd1 != -29) {
                    valid = false;
                }
                break;
            case 66304:
                if (ccmd1 != -28) {
                    valid = false;
                }
                break;
            case 66320:
                if (ccmd1 != -27) {
                    valid = false;
                }
                break;
            case 66336:
                if (ccmd1 != -109) {
                    valid = false;
                }
                break;
            case 66352:
                if (ccmd1 != -108) {
                    valid = false;
                }
                break;
            case 66368:
                if (ccmd1 != 21) {
                    valid = false;
                }
                break;
            case 66384:
                if (ccmd1 != 22) {
                    valid = false;
                }
                break;
            case 66400:
                if (ccmd1 != 23) {
                    valid = false;
                }
                break;
            case 66416:
                if (ccmd1 != 6) {
                    valid = false;
                }
                break;
            case 66432:
                if (ccmd1 != -125) {
                    valid = false;
                }
                break;
            case 66448:
                if (ccmd1 != -96) {
                    valid = false;
                }
                break;
            case 66560:
                if (ccmd1 != 24) {
                    valid = false;
                }
                break;
            case 66576:
                // This case and 391, 520 and 525 compare the raw ccmd rather than ccmd1. Because
                // the mask round-trip leaves the value unchanged, the outcome is the same.
                if (ccmd != -106) {
                    valid = false;
                }
                break;
            case 66592:
                if (ccmd != 28) {
                    valid = false;
                }
                break;
            // These three states take any command byte, so no response is ever rejected while one
            // of them is the current state.
            case 66608:
            case 66624:
            case 2097152:
                break;
            case 66640:
                if (ccmd1 != -77) {
                    valid = false;
                }
                break;
            case 66656:
                if (ccmd1 != -76) {
                    valid = false;
                }
                break;
            case 66672:
                if (ccmd1 != -75) {
                    valid = false;
                }
                break;
            case 66688:
                if (ccmd1 != -74) {
                    valid = false;
                }
                break;
            case 66704:
                if (ccmd1 != -73) {
                    valid = false;
                }
                break;
            case 66816:
                if (ccmd1 != -72) {
                    valid = false;
                }
                break;
            case 66832:
                if (ccmd1 != -71) {
                    valid = false;
                }
                break;
            case 66848:
                if (ccmd1 != -70) {
                    valid = false;
                }
                break;
            case 66864:
                if (ccmd1 != -69) {
                    valid = false;
                }
                break;
            case 66880:
                if (ccmd1 != -68) {
                    valid = false;
                }
                break;
            case 66896:
                if (ccmd1 != -67) {
                    valid = false;
                }
                break;
            case 66912:
                if (ccmd1 != -66) {
                    valid = false;
                }
                break;
            case 66928:
                if (ccmd1 != -65) {
                    valid = false;
                }
                break;
            case 66944:
                if (ccmd1 != 25) {
                    valid = false;
                }
                break;
            case 67088:
                if (ccmd1 != 64) {
                    valid = false;
                }
                break;
            case 67104:
                if (ccmd1 != 65) {
                    valid = false;
                }
                break;
            case 67120:
                if (ccmd1 != 66) {
                    valid = false;
                }
                break;
            case 67136:
                if (ccmd1 != 67) {
                    valid = false;
                }
                break;
            case 67152:
                if (ccmd1 != 68) {
                    valid = false;
                }
                break;
            case 67168:
                if (ccmd1 != 69) {
                    valid = false;
                }
                break;
            case 67184:
                if (ccmd1 != 70) {
                    valid = false;
                }
                break;
            case 67200:
                if (ccmd1 != 71) {
                    valid = false;
                }
                break;
            case 67216:
                if (ccmd1 != 72) {
                    valid = false;
                }
                break;
            case 67328:
                if (ccmd1 != 75) {
                    valid = false;
                }
                break;
            case 67344:
                if (ccmd != -117) {
                    valid = false;
                }
                break;
            case 67360:
                if (ccmd != 31) {
                    valid = false;
                }
                break;
            case 67376:
                if (ccmd1 != -46) {
                    valid = false;
                }
                break;
            case 67392:
                if (ccmd1 != -47) {
                    valid = false;
                }
                break;
            case 67408:
                if (ccmd1 != -45) {
                    valid = false;
                }
                break;
            case 67424:
                if (ccmd1 != -44) {
                    valid = false;
                }
                break;
            default:
                valid = false;
        }

        // Only rejections are logged, with the symbolic state name, so mismatches can be traced
        // without flooding the log on every valid frame.
        if (!valid) {
            SledLog.log(3, false, logTag, "invalidCommand result = " + valid + " state = " + getStateName(state) + " ccmd = " + ccmd);
        }

        return valid;
    }

    /**
     * Maps a state code to a readable name for logging only; nothing here changes behaviour. Codes
     * below 65536 are single bits, for example 8 for write and 16 for lock. Sled states are 65536
     * plus a multiple of 16, so 65552 is 65536 + 16. Trigger, stop, command, carrier and
     * authentication states are higher single bits, from 131072 up to 8388608.
     */
    private String getStateName(int state) {
        switch (state) {
            case 0:
                return "RS_NONE";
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
            case 66560:
                return "RS_SD_GET_BOOTLOADER_VERSION";
            case 66576:
                return "RS_SD_SET_TAG_BUZZER_ENABLE";
            case 66592:
                return "RS_SD_GET_TAG_BUZZER_STATE";
            case 66608:
                return "RS_SB_REQ_COMMAND";
            // Six distinct states share one name, so the log cannot tell them apart. Use the
            // numeric state when they need separating.
            case 66624:
            case 66640:
            case 66656:
            case 66672:
            case 66688:
            case 66704:
                return "RS_SB_SET_COMMAND";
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
            case 66944:
                return "RS_SD_GET_SLED_BOARD_TYPE";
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
            case 2097152:
                return "RS_CARRIER_ON";
            case 4194304:
                return "RS_ND_AUTHENTICATE_TAM1";
            case 8388608:
                return "RS_ND_AUTHENTICATE_TAM2";
            // This is a combined value rather than a single state, so it is matched only when
            // passed exactly.
            case 13238271:
                return "RS_ALL";
            case 1073741824:
                return "RS_EXIT";
            default:
                // Unknown codes still produce a string carrying the raw number, so this method
                // never returns null.
                return "RS_SD_UNKNOWN = " + state;
        }
    }
    private CopyOnWriteArrayList<byte[]> pendingPackets;
    private SledEventReceiver sledHelper;

    public void handleSerialMessage(Message msg) {
        switch(msg.what) {
            case 1:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_PKT_ANALYZE");
                analyzePacket((byte[]) msg.obj);
                break;
            case 2:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_INV_STOP");
                if (getProtocolType() == 1) {
                    stopInventory();
                } else if (getProtocolType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 46, -12, null);
                break;
            case 3:
                SledLog.log(3, false, logTag, "SerialHandler::MSG_UPDATE_RF_FW");
                sendMessage(0, 24, msg.arg1, null);
                break;
            case 4:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_SD_FW");
                sendMessage(1, 49, msg.arg1, null);
                break;
            case 5:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_INVENTORY_IDLE_TIME");
                // Each idle-time message fires its register command only if the pending operation
                // recorded by getWriteTimeout still matches the expected bit value, so a stale
                // delayed message does nothing after the operation changes.
                if(getWriteTimeout() == 2)
                    writeRegister(0xf000, 0x0f);
                break;
            case 6:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_READ_IDLE_TIME");
                if(getWriteTimeout() == 4)
                    writeRegister(0xf000, 0x10);
                break;
            case 22:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_WRITE_IDLE_TIME");
                if(getWriteTimeout() == 8)
                    writeRegister(0xf000, 0x11);
                break;
            case 23:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_LOCK_IDLE_TIME");
                if(getWriteTimeout() == 16)
                    writeRegister(0xf000, 0x12);
                break;
            case 24:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_KILL_IDLE_TIME");
                if(getWriteTimeout() == 32)
                    writeRegister(0xf000, 0x13);
                break;
            case 25:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKWRITE_IDLE_TIME");
                if(getWriteTimeout() == 64)
                    writeRegister(0xf000, 0x1f);
                break;
            case 26:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKPERMALLOCK_IDLE_TIME");
                if(getWriteTimeout() == 256)
                    writeRegister(0xf000, 0x2e);
                break;
            case 27:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_BLOCKERASE_IDLE_TIME");
                if(getWriteTimeout() == 128)
                    writeRegister(0xf000, 0x1e);
                break;
            case 31:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_SD_BOOT");
                sendMessage(1, 67, msg.arg1, null);
                break;
            case 32:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_CUSTOM_READ_IDLE_TIME");
                // A custom-read retry reuses the parameters saved in the fields, so those fields
                // must hold the last request before this message is posted.
                if(getWriteTimeout() == 1)
                    startCustomReadUnchecked(lastStatus, customBitCount, errorCode, countryCode);
                break;
            case 33:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_UPDATE_DYN_MAC");
                sendMessage(0, 54, msg.arg1, null);
                break;
            case 9:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_DETACHED");
                onLinkStatus(0);
                // A detach clears the pending operation and the ready flag before listeners hear
                // of it, so no later idle-time message acts on a closed sled.
                setParamValue(0, getWriteTimeout());
                setReady(false);
                sendMessage(1, 51, 0, null);
                break;
            case 10:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_ATTACHED");
                break;
            case 20:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_PRESSED");
                sendMessage(2, 81, 0, null);
                break;
            case 21:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SLED_RELEASED");
                sendMessage(2, 82, 0, null);
                break;
            case 36:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_WRITE_LBT_OEM");
                sendMessage(0, 58, msg.arg1, null);
                break;
            case 37:
                try {
                    // Forced close holds Reader.syncLock so that it cannot interleave with other
                    // reader calls. The protocol type is reset to 1 only after the disconnect
                    // command and the close have run.
                    synchronized (Reader.syncLock) {
                        SledLog.log(3, true, logTag, "<-FORCE SLED CLOSE");
                        int type = getProtocolType();
                        if(type == 1) {
                            SledLog.log(3, true, logTag, "R2000::DISCONNECT");
                            processSdCmd((byte) 113);
                        }else if(type == 2) {
                            SledLog.log(3, true, logTag, "Exxx::DISCONNECT");
                            sendSDCommand((byte) 113);
                        }
                        closeSledInternal();
                        setProtocolType(1);
                        SledLog.log(3, true, logTag, "FORCE SLED CLOSE->");
                    }
                } catch (Exception localException7) {
                    SledLog.log(0, true, logTag, "MSG_SLED_CLOSE::Exception ...");
                    localException7.printStackTrace();
                }
                break;
            case 34:
                SledLog.log(3, true, logTag, "SerialHandler::MSG_SMARTBATT_CRITICAL_TEMPERATURE");
                if (getProtocolType() == 1) {
                    stopInventory();
                } else if (getProtocolType() == 2) {
                    stopInventory2();
                }
                sendMessage(1, 43, -50, null);
                break;
        }
    }

    /**
     * Translates the RF command stored in CommandBuffer into the access message reported to the
     * listener. Any command not listed falls back to 50.
     */
    protected int mapRfCmdToAccessMsg(int rfCmd) {
        SledLog.log(3, false, logTag, "getRFAccessCmdMsgFromRFCmd");
        switch (rfCmd) {
            case 1:
                return 6;
            case 2:
                return 12;
            case 7:
                return 13;
            case 18:
                return 5;
            case 20:
                return 11;
            case 48:
                return 51;
            case 49:
                return 52;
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
            case 81:
                return 60;
            case 82:
                return 61;
            case 83:
                return 62;
        }
        return 50;
    }

    @Override
    protected void writeRegisterValue(short addr, long timeout) {
        writeRegisterLong(addr, timeout);
    }

    @Override
    protected void notifyTag(final String tag, final String epc) {

        int type =  getProtocolType();
        switch(type) {
            case 1:
                setRegSetting(73, tag, epc, null, null);
                break;
            case 2:
                setRegSettingMulti(73, tag, epc, null, null);
                break;
        }

    }

    @Override
    protected void handleMessage2(Message msg) {
        handler3.dispatchMessage(msg);
    }

    @Override
    protected void onConnect() {
        if (callbacks != null) callbacks.openBarcode((BCResumeListener) null);
    }

    @Override
    protected void onAccessCmdFailed() {
        SledLog.log(0, true, logTag, "indyAccessCmdFailed " + getWriteTimeout());
        setAccessCmdRunning(false);
        // A zero timeout value means no access command is pending, so a disconnect then produces
        // no failure message.
        if(getWriteTimeout() != 0) {
            // A value of 1 marks a running custom inventory, whose failures are not reported from
            // here; the running flag has already been cleared above.
            if(getWriteTimeout() == 1) {
                SledLog.log(0, true, logTag, "indyAccessCmdFailed::Ignore failed when cosutom inventory");
                return;
            }
            setParamValue(0, getWriteTimeout());
            int err = mapRfCmdToAccessMsg(memValues.getRFCommand());
            // a plain inventory started in custom mode is reported as a custom inventory
            sendMessage(0, err == 5 && customFlag ? 17 : err, -32, null);
        }
    }

    @Override
    protected void onAccessCmdTimeout() {
        SledLog.log(0, true, logTag, "indyAccessCmdTimeout " + getWriteTimeout());
        setParamValue(0, getWriteTimeout());
        int err = mapRfCmdToAccessMsg(memValues.getRFCommand());
        // Timeouts are always reported with code 10, even when no command is pending, unlike the
        // disconnect path, which checks the pending value first.
        sendMessage(0, err == 5 && customFlag ? 17 : err, 10, null);
    }

    @Override
    protected void setAccessCmdRunning(boolean start) {
        SledLog.log(3, false, logTag, "setAccessCndRunningState " + start);
        synchronized(responseLock) {
            this.accessCmdRunning = start;
        }
    }

    @Override
    protected boolean isAccessCmdRunning() {
        synchronized(responseLock) {
            return accessCmdRunning;
        }
    }

    public int writeE710Data(int mem_bank, String txbuffer) {
        SledLog.log(3, false, logTag, "indyWriteE710");
        if (!isSledAvailable()) return -1;

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);

        int word_count = txbuffer.length();
        // The payload is hex text with four characters per 16-bit word, so a length that is not a
        // multiple of 4 is refused before any register is written; "E2001234" becomes 2 words.
        if (word_count % 4 != 0) return -1;
        word_count = word_count / 4;
        char[] write_data = txbuffer.toCharArray();
        // The buffer holds 100 words, so a payload longer than 400 hex characters does not fit in
        // it.
        int[] finalbufArray = new int[100];
        ByteUtil2.packNibbles(finalbufArray, write_data);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        writeRegister(0xA02, 0x3);
        if (mem_bank == 1)
            writeRegister(0xA03, 0xC0);
        else
            writeRegister(0xA03, 0xD0);
        writeRegister(0xA04, word_count);
        int Word17Over = 0;
        // A word count of 17 or more spills onto page 1; 20 words gives 4 words on page 1, stored
        // at buffer indexes 16 to 19. A count of exactly 16 leaves this at 0 and page 1 is never
        // selected.
        if (word_count >= 17) Word17Over = word_count - 16;
        SledLog.log(3, true, logTag, "nWcount = " + word_count + " ,nWcount17Over = " + Word17Over);
        // the first 16 words go to page 0, the rest to page 1
        writeRegister(0xA08, 0);
        for (int i = 0; i < 16; i++) {
            // Each register value packs the word index into the upper 16 bits and the data word
            // into the lower 16; for example word 2 with data 0x1234 gives 0x00021234. The loop
            // always writes all 16 slots of page 0, so a short payload still sends the unused zero
            // entries of the buffer.
            int re = (i << 16 | finalbufArray[i]);
            writeRegister((short) (0xA09 + i), re);
        }
        // Page 1 is selected only when there are words past the first 16, so a write of 16 words
        // or fewer leaves the page register at 0.
        if (Word17Over > 0) {
            writeRegister(0xA08, 1);
            for (int i = 0; i < Word17Over; i++) {
                // On page 1 the register offset starts again at 0xA09, while the buffer index and
                // the index in the upper bits continue from 16.
                int re = ((16 + i) << 16 | finalbufArray[(16 + i)]);
                SledLog.log(3, true, logTag, "regValue = " + re);
                writeRegister((short) (0xA09 + i), re);
            }
        }
        writeRegister(0xf000, 0x11);
        return 0;
    }

    public int insertNdKey(int slot, String key) {
        SledLog.log(3, false, logTag, "indy_ND_KeyInsertionE710");
        if (!isSledAvailable()) return -1;

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);
        int word_count = key.length();
        // A key must be a multiple of 4 hex characters long, otherwise -1 is returned before any
        // state is changed.
        if (word_count % 4 != 0) return -1;
        word_count = word_count / 4;
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);
        byte[] cmd = ByteUtil2.hexStringToBytes(key);
        // The frame is built as two leading bytes, the slot byte, and then the key bytes. The slot
        // is truncated to its low 8 bits.
        byte[] commands = new byte[cmd.length + 3];
        commands[0] = 0;
        commands[1] = 102;
        commands[2] = (byte)(slot & 0xFF);
        System.arraycopy(cmd, 0, commands, 3, cmd.length);

        sendCommandFrame(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int verifyNdKey(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyVerification");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(4, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(13);

        writeRegister(0xA02, 0x3);
        if (slot == 1)
            writeRegister(0xA03, 0xC0);
        else
            writeRegister(0xA03, 0xD0);
        writeRegister(0xA04, 8);
        writeRegister(61440, 16);
        return 0;
    }

    public int verifyNdKeyE710(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyVerificationE710");
        if (!isSledAvailable()) return -1;

        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);
        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commands = new byte[3];
        commands[0] = 0;
        commands[1] = 103;
        commands[2] = (byte)(slot & 0xFF);

        sendCommandFrame(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int activateNdKey(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyActivation");
        if (!isSledAvailable()) return -1;
        setParamValue(0, 13238271);
        setParamValue(8, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);

        char[] write_data = "E200".toCharArray();
        int[] finalbufArray = new int[100];
        ByteUtil2.packNibbles(finalbufArray, write_data);
        writeRegister(0xA02, 0x3);
        if (slot == 1)
            writeRegister(0xA03, 0xC8);
        else
            writeRegister(0xA03, 0xD8);
        writeRegister(0xA04, 1);

        // Activation writes a single word, page 0 index 0, so only finalbufArray[0] is used.
        for (int i = 0; i < 1; i++) {
            int re = (i << 16 | finalbufArray[i]);
            writeRegister((short) (0xA09 + i), re);
        }
        writeRegister(0xf000, 0x11);
        return 0;
    }

    public int activateNdKeyE710(int slot) {
        SledLog.log(3, false, logTag, "indy_ND_KeyActivationE710");
        if (!isSledAvailable()) return -1;
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(14);

        setParamValue(0, getWriteTimeout());
        setParamValue(8, 0);

        byte[] commands = new byte[3];
        commands[0] = 0;
        commands[1] = 104;
        commands[2] = (byte)(slot & 0xFF);

        sendCommandFrame(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateTam1() {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM1");
        if(!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(48);
        writeRegister(0xf000, 48);
        return 0;
    }

    public int authenticateTam1E710() {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM1E710");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(48);
        byte[] commands = new byte[2];
        commands[0] = 0;
        commands[1] = 105;

        sendCommandFrame(commands);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateTam2(int slotNum, int lengthWord, int producedRnd) {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM2");
        if(!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x800000, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(49);
        writeRegister(0xA02, slotNum);
        writeRegister(0xA03, lengthWord);
        writeRegister(0xA04, producedRnd);
        writeRegister(0xf000, 49);
        return 0;
    }

    public int authenticateTam2E710(int slot, int recognizeRnd, int producedRnd) {
        SledLog.log(3, false, logTag, "indy_ND_Authenticate_TAM2E710");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x800000, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(49);
        // Frame layout: 2 command bytes, 1 slot byte, 4 bytes of recognizeRnd starting at offset
        // 3, and 4 bytes of producedRnd starting at offset 7, for 11 bytes in total.
        byte[] comm = new byte[2 + 1 + 4 + 4];
        comm[0] = 0;
        comm[1] = 106;
        comm[2] = (byte)(slot & 0xFF);
        byte[] recognizeRndBt = ByteUtil2.intToBytes4(recognizeRnd);
        byte[] producedRndBt = ByteUtil2.intToBytes4(producedRnd);
        System.arraycopy(recognizeRndBt, 0, comm, 2 + 1, recognizeRndBt.length);
        System.arraycopy(producedRndBt, 0, comm, 2 + 1 + 4, producedRndBt.length);

        sendCommandFrame(comm);
        startAccessCmdResponseThreadE710(0L);
        return 0;
    }

    public int authenticateImj(String accessPassword) {
        SledLog.log(3, false, logTag, "indy_IMJ_Authenticate");
        if (!isSledAvailable()) return -1;

        setParamValue(0, 13238271);
        setParamValue(0x400000, 0);
        operations.setDefault();
        memValues.setDefault();
        memValues.setRFCommand(50);
        byte[] commands = new byte[6];
        byte[] passwordBytes = ByteUtil2.intToBytes4(ByteUtil2.makeAccessPassword(accessPassword));
        commands[0] = 0;
        commands[1] = 62;
        System.arraycopy(passwordBytes, 0, commands, 2, passwordBytes.length);
        // Unlike the other E710 commands, no response thread is started here after the command is
        // built.
        sendCommandFrame(commands);

        return 0;
    }

    protected int getBatteryCapacity() {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    protected String isSledCharging() {
        // Returns "1" when the device is plugged into USB, AC or wireless power and "0" otherwise.
        // If the lookup throws, the empty string is returned.
        String isCharging = "";
        try {
            Intent mBatteryInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SledLog.log(3, true, logTag, "getSledInChargeInfo");
            // From Android O onward the export flag is passed to registerReceiver. A null receiver
            // only returns the current sticky battery intent.
            mBatteryInfo = context.getApplicationContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED),   Context.RECEIVER_EXPORTED);
            }else {
                mBatteryInfo = context.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            int chargePlug = mBatteryInfo.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            if (usbCharge) {
                isCharging = "1";
            } else if (acCharge) {
                isCharging = "1";
            } else if (wirelessCharge) {
                isCharging = "1";
            } else {
                isCharging = "0";
            }
        } catch (Exception ignore) {
            SledLog.log(3, true, logTag, "Excepton getSledInChargeInfo");
        }
        return isCharging;
    }

    /**
     * With id 6, every channel outside 800000 to 950000 is removed; this throws if an entry is not
     * numeric. Ids 19 and 28 replace the list with fixed sets of 10 and 9 channels 500 apart. Any
     * other id leaves the list unchanged.
     */
    protected void updateDynProfileInternal(int id) {
        String channel;
        if (id == 6) {
            // The explicit iterator allows entries to be removed while the list is being walked.
            Iterator<String> iterator = this.channelList.iterator();

            while (iterator.hasNext()) {
                channel = iterator.next();
                int fre = Integer.parseInt(channel);
                if (fre < 800000 || fre > 950000) {
                    iterator.remove();
                }
            }
        } else {
            String[] channels;
            if (id == 19) {
                this.channelList.clear();
                channels = new String[]{"920250", "920750", "921250", "921750",
                        "922250", "922750", "923250", "923750", "924250", "924750"};

                for (String s : channels) {
                    this.channelList.add(s);
                }

            } else if (id == 28) {
                this.channelList.clear();
                channels = new String[]{"918750", "919250", "919750", "920250",
                        "920750", "921250", "921750", "922250", "922750", };

                for (String s3 : channels) {
                    this.channelList.add(s3);
                }

            }
        }
    }

    /**
     * Levels 1 to 9 map linearly to -48 through -40, and any other level returns -1.
     */
    private int mapRssiLevel(int rssi) {
        switch(rssi) {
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

    void onLinkStatus(int status) {}

    /**
     * Groups access messages into operation indexes, and any message not listed maps to 0. This
     * must stay in step with getAccessOperationIndex, which holds the same table.
     */
    @Override
    protected int getParamValue(int accessMsg) {
        switch (accessMsg) {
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

    protected int getAccessOperationIndex(int accessMsg) {
        switch (accessMsg) {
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

	/**
	 * Band setting 11 is read first so that setFrequencyTable gets the region in use. The 20 ms
	 * pause separates that exchange from the channel request. Returns a copy of channelList, or
	 * null when the request fails.
	 */
	protected String[] getRegDefaultChannels() {
		SledLog.log(3,false, logTag, "indyGetRegDefaultChannelsE710");
		int nStatus = getOemSetting(11);
		ByteUtil2.sleepMillis(20L);

		if (internalGetRegDefaultChannels() == 0) {
			setOemSetting(11, Integer.toString(nStatus));

			String[] mChanEnableList = new String[channelList.size()];
			for (int j = 0; j < channelList.size(); j++) {
				mChanEnableList[j] = channelList.get(j);
			}
			return mChanEnableList;
		}
		return null;
	}

	/**
	 * Same order as getRegDefaultChannels, but it asks for the enabled channels instead of the
	 * default ones.
	 */
	protected String[] getRegEnableChannels() {
		SledLog.log(3,false, logTag, "indyGetRegEnableChannelE710");
		int nStatus = getOemSetting(11);
		ByteUtil2.sleepMillis(20L);

		if (internalGetRegEnableChannel() == 0) {
			setOemSetting(11, Integer.toString(nStatus));

			String[] mChanEnableList = new String[channelList.size()];
			for (int j = 0; j < channelList.size(); j++) {
				mChanEnableList[j] = channelList.get(j);
			}
			return mChanEnableList;
		} else {
			return null;
		}
	}

	protected boolean updateDynProfileInternal() {
		SledLog.log(3, false, logTag, "indyUpdateDYNProfile1Internal");

		DynProfileUpdater ud = new DynProfileUpdater(this);

		boolean b3 = ud.beginDynMacUpdate();
		boolean b4 = false;
		if (b3) {
			sendMessage(0, 53, 0, null);
			b4 = ud.updateDynMacFromTables();
		} else {
			sendMessage(0, 53, -1, null);
		}

		boolean b1 = ud.endDynMacUpdate();
		if (b3 && b4 && b1) {
			sendMessage(0, 55, 0, null);
		} else {
			sendMessage(0, 55, -1, null);
		}

		return true;
	}

	protected int updateDynProfile(String path) {
		SledLog.log(3, false, logTag, "indyUpdateDYNProfile");
		if (!isSledAvailable()) {
			return -1;
		}

		File file = new File(path);
		if (!file.exists()) {
			return -13;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				DynProfileUpdater ud = new DynProfileUpdater(SerProtocol.this);

				boolean b3 = ud.beginDynMacUpdate();

				setReady(true);

				boolean b4 = false;
				if (b3) {
					sendMessage(0, 53, 0, null);
					b4 = ud.updateDynMacFromFile(path);
				} else {
					sendMessage(0, 53, -1, null);
				}

				boolean b1 = ud.endDynMacUpdate();
				setReady(false);

				if (b3 && b4 && b1) {
					sendDelayedMessage(0, 55, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 55, -1, null, 1000L);
				}
			}
		};
		thread.setName("indyUpdateDYNProfile");
		thread.start();

		return 0;
	}

	protected int updateOemRegisters() {
		SledLog.log(3, false, logTag, "");
		if (!isSledAvailable()) {
			return -1;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				boolean ok1;
				boolean ok2;
				boolean ok3;

				RFOemRegUtils or = new RFOemRegUtils(SerProtocol.this);

				ok1 = or.writeOemRegBegin();

				setReady(true);

				if (ok1) {
					sendMessage(0, 57, 0, (Object) null);
					ok2 = or.writeLBTAndRFMode4OemReg();
				} else {
					sendMessage(0, 57, -1, (Object) null);
					ok2 = false;
				}

				ok3 = or.writeOemRegEnd();

				getRegSetting2(36);

				setReady(false);

				if (ok1 && ok2 && ok3) {
					sendDelayedMessage(0, 59, 0, null, 1000L);
				} else {
					sendDelayedMessage(0, 59, -1, null, 1000L);
				}
			}
		};
		thread.setName("");
		thread.start();

		return 0;
	}

  /**
   * Writes the LBT OEM register init values.
   */
  protected int indyWriteLbtOemRegInit() {
    SledLog.log(Log.DEBUG, false, logTag, "indyWriteLBTOemRegInit");
    if (!isSledAvailable()) {
      return -1;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        RFOemRegUtils rfOemRegUtils = new RFOemRegUtils(SerProtocol.this);
        boolean oemRegBeginResult;
        boolean oemRegLBTInitResult = false;
        boolean oemRegEndResult;
        oemRegBeginResult = rfOemRegUtils.writeOemRegBegin();
        setReady(true);
        if (oemRegBeginResult) {
          sendMessage(MSG_SER, 57, 0, null);
          oemRegLBTInitResult = rfOemRegUtils.writeLBTOemRegInit();
        } else {
          sendMessage(MSG_SER, 57, -1, null);
        }
        // writeOemRegEnd runs even when begin failed, so the register session is always closed.
        oemRegEndResult = rfOemRegUtils.writeOemRegEnd();
        getRegSetting2(0x24);
        setReady(false);
        if (oemRegBeginResult && oemRegLBTInitResult && oemRegEndResult) {
          // Both success and failure are delayed by INTERVAL_HW (1000 ms).
          sendDelayedMessage(MSG_SER, 59, 0, null, INTERVAL_HW);
        } else {
          sendDelayedMessage(MSG_SER, 59, -1, null, INTERVAL_HW);
        }
      }
    };
    dp.setName("indyWriteLBTOemRegInit");
    dp.start();
    return 0;
  }

  /**
   * Updates the DYN profile.
   */
  protected int indyUpdateDynProfile() {
    SledLog.log(Log.DEBUG, false, logTag, "indyUpdateDYNProfile");
    if (!isSledAvailable()) {
      return -1;
    }

    Thread dp;
    dp = new Thread() {
      @Override
      public void run() {
        DynProfileUpdater updater = new DynProfileUpdater(SerProtocol.this);
        boolean updaterInit;
        boolean dynMacUpdate = false;
        boolean updaterEnd;
        updaterInit = updater.beginDynMacUpdate();
        setReady(true);
        if (updaterInit) {
          sendMessage(MSG_SER, 53, 0, null);
          dynMacUpdate = updater.updateDynMacFromTables();
        } else {
          sendMessage(MSG_SER, 53, -1, null);
        }
        // endDynMacUpdate runs even when begin failed.
        updaterEnd = updater.endDynMacUpdate();
        setReady(false);
        if (updaterInit && dynMacUpdate && updaterEnd) {
          sendDelayedMessage(MSG_SER, 55, 0, null, INTERVAL_HW);
        } else {
          sendDelayedMessage(MSG_SER, 55, -1, null, INTERVAL_HW);
        }
      }
    };
    dp.setName("indyUpdateDYNProfile");
    dp.start();
    return 0;
  }

  /**
   * Update firmware with dynamic profile
   */
  protected int updateFwWithDyn(final String filePath, final boolean backupProfile, final boolean isWhole) {
    // Returns 0 once the worker thread starts; the update's real outcome arrives later as MSG_FW
    // start and done messages. -1 means the sled is unavailable and -13 means the file does not
    // exist.
    SledLog.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 1");
    if (!isSledAvailable()) {
      return -1;
    }

    if (!new File(filePath).exists()) {
      return -13;
    }

    // The version is read here on the caller's thread, before the worker starts, and is handed to
    // FirmwareUpdater as a final copy. A protocol type other than 1 or 2 leaves it null.
    int protocolType = getProtocolType();

    // the firmware version query depends on the protocol type
    String fwVersionTmp = null;
    switch (protocolType) {
      case 1:
        fwVersionTmp = sendSDCommandForString((byte) 0x00);
        break;

      case 2:
        fwVersionTmp = processSdCmdString((byte) 0x00);
        break;
    }

    final String finalFirmwareVersion = fwVersionTmp;

    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        boolean upgradeAct;
        boolean upgradeData = false;
        boolean upgradeEnd;
        // Here ready is raised before the profile update and the begin step. In updateFw the order
        // is reversed: begin runs first, then ready is raised.
        setReady(true);
        // The DYN profile update runs before the firmware begin step, and its result is not
        // checked.
        updateDynProfileInternal();

        upgradeAct = firmwareUpdater.upgradeFwBegin(filePath);
        if (upgradeAct) {
          // isWhole picks the SD start and done codes (0x42/0x44) instead of the plain ones
          // (0x30/0x32).
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }

          upgradeData = firmwareUpdater.sendFwFile(filePath);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }
        // endUpdate always runs, even when begin failed, so the device is taken out of update mode
        // on every path.
        upgradeEnd = firmwareUpdater.endFwUpgrade();

        setReady(false);
        // Success is reported only if begin, data and end all succeed. Success is delayed by
        // INTERVAL_FW (2000 ms), but failure is sent at once.
        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFWWithDYN 1");
    t.start();
    return 0;
  }

  /**
   * Update firmware with dynamic profile
   */
  protected int updateFwWithDynUri(final Uri fileUri, final boolean backupProfile, final boolean isWhole) {
    SledLog.log(Log.DEBUG, false, logTag, "sledUpdateFWWithDYN 2");
    if (!isSledAvailable()) {
      return -1;
    }
    String fwVersionTmp = null;
    InputStream is = null;

    // The stream is opened only to check that the Uri can be read. A FileNotFoundException leaves
    // it null, which leads to -13.
    try {
      is = context.getContentResolver().openInputStream(fileUri);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // The version query runs only when the Uri opened. Otherwise the method returns -13 without
    // talking to the sled.
    if (is != null) {
      int protocolType = getProtocolType();

      // the firmware version query depends on the protocol type
      switch (protocolType) {
        case 1:
          fwVersionTmp = sendSDCommandForString((byte) 0x00);
          break;

        case 2:
          fwVersionTmp = processSdCmdString((byte) 0x00);
          break;
      }
    } else {
      return -13;
    }

    final String finalFirmwareVersion = fwVersionTmp;
    Thread t;
    t = new Thread() {
      @Override
      public void run() {
        FirmwareUpdater firmwareUpdater = new FirmwareUpdater(SerProtocol.this, finalFirmwareVersion, backupProfile, isWhole);
        boolean upgradeAct;
        boolean upgradeData = false;
        boolean upgradeEnd;
        setReady(true);
        updateDynProfileInternal();

        // The worker reads the Uri again through the updater rather than using the stream opened
        // above.
        upgradeAct = firmwareUpdater.beginFwUpgradeFromUri(context, fileUri);

        if (upgradeAct) {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, 0, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, 0, null);
          }
          upgradeData = firmwareUpdater.sendFwStream(context, fileUri);
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_START, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_START, -1, null);
          }
        }

        upgradeEnd = firmwareUpdater.endFwUpgrade();
        setReady(false);

        if (upgradeAct && upgradeData && upgradeEnd) {
          if (isWhole) {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_SD_DONE, 0, null, INTERVAL_FW);
          } else {
            sendDelayedMessage(MSG_FW, MSGCODE_FW_DONE, 0, null, INTERVAL_FW);
          }
        } else {
          if (isWhole) {
            sendMessage(MSG_FW, MSGCODE_FW_SD_DONE, -1, null);
          } else {
            sendMessage(MSG_FW, MSGCODE_FW_DONE, -1, null);
          }
        }
      }
    };
    t.setName("sledUpdateFWWithDYN 2");
    t.start();
    return 0;
  }
}

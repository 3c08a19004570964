package co.kr.veldazo.sled;
import android.os.Handler;
import android.os.Looper;

import com.bluebird.sled.SledManager;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

class SerProtocol extends BaseProtocol {

	private static final String logTag = "SerProtocol";
	
	private String currentType;
	
	protected static final Object lock = new Object(); 
	private Thread readThread;
	private SledManager sledManager;
	
	String countryCode;
	
	/**
	 * 기능 : 리더기 인식모드
	 **/
	public boolean openSledWithBaud(String type, int baudrate){
		
		DebugLog.log(2, true, logTag, "openSled::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );

		try{
			sledManager = (SledManager)context.getSystemService("sled");
		}catch(NoClassDefFoundError ex){
			DebugLog.log(0, true, logTag, "Can't find SLED class");
			return false;
		}
		
		if (sledManager == null) {
			DebugLog.log(2, true, logTag, ">> SledManager is null <<");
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
						DebugLog.log(0, true, logTag, "SLED Open Error");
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
					DebugLog.log(2, true, logTag, "=>> Join with [" + "R2000" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					DebugLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					DebugLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					DebugLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					DebugLog.log(2, true, logTag, "Exception");
					ex.printStackTrace();
					return false;
				}
			}else if(type.equals("Exxx")) {
				try {
					int retOpen = sledManager.BBSledOpenSwitch(921600, baudrate);
					if(retOpen == -1) {
						DebugLog.log(0, true, logTag, "SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					DebugLog.log(2, true, logTag, "=>> Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					DebugLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					DebugLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					DebugLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					DebugLog.log(2, true, logTag, "Exception");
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
		
		DebugLog.log(2, false, logTag, "openSledIntegratedSwitch");
		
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
    		    	DebugLog.log(4, true, logTag, "openSledIntegratedSwitch::" + "connecting state = " + ret + " ," + 150);
    		    }else{
    		    	
    		    	// 수행실패하면 1회만 더 재시도
    		    	int wakeupStatusTemp = wakeupSerialInternal(); 
    		    	
    		    	DebugLog.log(2, true, logTag, "openSledIntegratedSwitch::retry wakeup -> " + wakeupStatusTemp);

    		    	if (wakeupStatusTemp < 0){
    		    		DebugLog.log(2, true, logTag, "openSledIntegratedSwitch::retry wakeup failed");
    		    		return false;
    		    	}
    		    	else{
    		    		ByteUtil2.sleepMillis(150L);
		    	
    		    		ret = processSdCmd((byte) 8);
    		    		DebugLog.log(4, true, logTag, "openSledIntegratedSwitch::" + "connecting state = " + ret + " ," + 150);
    		    	}
    		    }
    		    
    		    if (ret == 1 || ret == 0){
    		    	DebugLog.log(2, true, logTag, "> ready_state");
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
	        	DebugLog.log(2, true, logTag, "openSledIntegratedSwitch::" + "switching");
	        	openSledFlexSwitch("Exxx", baudrate);
	        }
	        
	        // true only means no exception occurred. It does not mean a reader opened.
	        return true;
		}catch(NullPointerException ex){
			DebugLog.log(0, true, logTag, "NullPointerExceptions");
			ex.printStackTrace();
			return false;
		}
		catch(Exception ex){
			DebugLog.log(0, true, logTag, "Exceptions");
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 기능 : 리더기 스위치 종료
	 **/
	public boolean closeSledSwitch(int baudrate) {
		DebugLog.log(3, true, logTag, "closeSledSwitch::start");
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
			if ( readThread.getName().equals("SerialReadThread") ) {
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
				DebugLog.log(0, true, logTag, "closeSled::BBSledClose");
			}
		}catch(NoSuchMethodError ex){
			DebugLog.log(0, true, logTag, "NoSuchMethodError");
		}catch(NoClassDefFoundError ex){
			DebugLog.log(0, true, logTag, "NoClassDefFoundError");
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
		DebugLog.log(3, true, logTag, "closeSled::end");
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
            DebugLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            ex.printStackTrace();
            return false;
        }
        catch(NoSuchMethodError ex){
            DebugLog.log(0, true, logTag, "openSled::NoSuchMethodError");
            ex.printStackTrace();
            return false;
        }
        
        if(sledManager == null){
            DebugLog.log(2, true, logTag, "forceInitState::SledManager is null");
            return false;
        }
        try
        {
            // The close result is ignored here. Closing a switch that was never open must not stop
            // initialisation.
            sledManager.BBSledCloseSwitch(baudrate);
            DebugLog.log(0, true, logTag, "forceInitState::SledClose");
            if (readThread != null) 
            {
                if ( readThread.getName().equals("SerialReadThread") ) 
                {
                    DebugLog.log(2, true, logTag, "forceInitState::stopReadThread");
                    stopReadThread();
                } 
                else if ( readThread.getName().equals("SerialReadThreadE710") ) 
                {
                    DebugLog.log(2, true, logTag, "forceInitState::stopReadThreadE710");
                    stopReadThreadE710();
                }
            }
        }
        catch(NoClassDefFoundError ex)
        {
            DebugLog.log(0, true, logTag, "forceInitState::Can't find SLED class");
            ex.printStackTrace();
            return false;
        }
        catch(NoSuchMethodError ex){
            DebugLog.log(0, true, logTag, "openSled::NoSuchMethodError");
            ex.printStackTrace();
            return false;
        }
        
		return true;
	}
	
	/**
	 * 기능 : 리더기 인식모드
	 **/
	public boolean openSled(String type) {
		DebugLog.log(2, true, logTag, "openSled::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );
		
		try{
			sledManager = (SledManager)context.getSystemService("sled");
		}catch(NoClassDefFoundError ex){
			DebugLog.log(0, true, logTag, "Can't find SLED class");
			return false;
		}
		if (sledManager == null) {
			DebugLog.log(2, true, logTag, ">> SledManager is null <<");
			return false;
		}
		if(sledManager != null){
			
			if(type.equals("R2000")) {
				int retOpen  = sledManager.BBSledOpen();
				if(retOpen == -1) {
					DebugLog.log(0, true, logTag, "SLED Open Error");
					running = false;
					return false;
				}else {
					running = true;
				}
				setProtocolType(1);
				startReadThread();
				ByteUtil2.sleepMillis(100L);
				DebugLog.log(2, true, logTag, "=>> Join with [" + "R2000" + "]");
				return true;
			}else if(type.equals("Exxx")) {
				try {
					int retOpen  = sledManager.BBSledOpenWithBaud(921600);
					if(retOpen == -1) {
						DebugLog.log(0, true, logTag, "SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					DebugLog.log(2, true, logTag, "=>> Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					DebugLog.log(0, true, logTag, "openSled::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					DebugLog.log(0, true, logTag, "openSled::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					DebugLog.log(2, true, logTag, "NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					DebugLog.log(2, true, logTag, "Exception");
					ex.printStackTrace();
					return false;
				}
			}else return false;
		}else {
			return false;
		}
	}
	
	public boolean openSledFlex(String type) {
		DebugLog.log(2, true, logTag, "openSledFlex::type = " + ( (type.equals("R2000")) ? "R2000" : "Exxx") );
		
		try{
			// Unlike openSled, an existing manager is reused and is not fetched again.
			if(sledManager == null)
			{
				sledManager = (SledManager)context.getSystemService("sled");
			}
		}catch(NoClassDefFoundError ex){
			DebugLog.log(0, true, logTag, "openSledFlex::Can't find SLED class");
			return false;
		}
		
		if(sledManager != null){
			
			if(type.equals("R2000")) {
				int retOpen = sledManager.BBSledOpen();
				DebugLog.log(0, true, logTag, "openSledFlex::BBSledOpen");
				if(retOpen == -1) {
					DebugLog.log(0, true, logTag, "openSledFlex::SLED Open Error");
					running = false;
					return false;
				}else {
					running = true;
				}
				setProtocolType(1);
				startReadThread();
				ByteUtil2.sleepMillis(100L);
				DebugLog.log(2, true, logTag, "openSledFlex:: Join with [" + "R2000" + "]");
				return true;
			}else if(type.equals("Exxx")) {
				try {
					int retOpen = sledManager.BBSledOpenWithBaud(921600);
					DebugLog.log(0, true, logTag, "openSledFlex::BBSledOpenWithBaud");
					if(retOpen == -1) {
						DebugLog.log(0, true, logTag, "openSledFlex::SLED OpenWB Error");
						running = false;
						return false;
					}else {
						running = true;
					}
					setProtocolType(2);
					startReadThreadE710();
					ByteUtil2.sleepMillis(100L);
					DebugLog.log(2, true, logTag, "openSledFlex:: Join with [" + "Exxx" + "]");
					return true;
				}catch(NoClassDefFoundError ex){
					DebugLog.log(0, true, logTag, "openSledFlex::NoClassDefFoundError");
					ex.printStackTrace();
					return false;
				}catch(NoSuchMethodError ex){
					DebugLog.log(0, true, logTag, "openSledFlex::NoSuchMethodError");
					ex.printStackTrace();
					return false;
				}catch(NullPointerException ex){
					DebugLog.log(2, true, logTag, "openSledFlex::NullPointerException");
					ex.printStackTrace();
					return false;
				}catch(Exception ex){
					DebugLog.log(2, true, logTag, "openSledFlex::Exception");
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
		DebugLog.log(3, true, logTag, "closeSledInternal::start");
		stopIndySettingResponseThread();
		stopSdResponseThread();
		stopInvResponseThread();
		stopAccessCmdResponseThread();
		stopAccessCmdTimeoutResponseThread();

		if (readThread != null) {
			if ( readThread.getName().equals("SerialReadThread") ) {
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
		DebugLog.log(3, true, logTag, "closeSledInternal::end");
		return true;
	}	
	
	/**
	 * 기능 : 리더기 종료
	 **/
	public boolean closeSled() {
		DebugLog.log(3, true, logTag, "closeSled::start");
		stopIndySettingResponseThread();
		stopSdResponseThread();
		stopInvResponseThread();
		stopAccessCmdResponseThread();
		stopAccessCmdTimeoutResponseThread();

		if (readThread != null) {
			if ( readThread.getName().equals("SerialReadThread") ) {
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
			DebugLog.log(0, true, logTag, "closeSled::BBSledClose");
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
		DebugLog.log(3, true, logTag, "closeSled::end");
		return true;
	}	

	@Override
	protected boolean registerBarcodeCallbacks(BCResumeListener listener) {
		// Only one BarcodeCallbacks is ever registered. Either way, resumePending is cleared.
		if (callbacks == null) {
			callbacks = new BarcodeCallbacks(context, this);
			callbacks.registerReceiver();
			callbacks.setResumeListener(listener);
			resumePending = false;
			return true;
		}
		resumePending = false;
		return false;
	}

	@Override
	protected boolean unregisterBarcodeCallbacks() {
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
			DebugLog.log(3, false, logTag, "Sled is not available");
		}

		return running;
	}

	protected void resetHotswap() {
		connected = false;
	}

	protected boolean isHotswap() {
		if (connected) {
			DebugLog.log(3, false, logTag, "Sled is Hotswap State");
		}
		return connected;
	}

	@Override
	protected void logStatus(String deviceName) {
		// The device name is recorded only while the reference count is nonzero.
		if (getRefCnt() != 0) {
			this.deviceName = deviceName;
		}
	}

	@Override
	protected String getModelName() {
		return deviceName;
	}

	private boolean isConnected(byte[] startHostCmd) {
		DebugLog.log(3, false, logTag, "isConnected");
		
		int protocol = getProtocolType();
		switch (protocol) {
		case 1: 
			DebugLog.log(3, false, logTag, "isConnected::R2000");
			// For R2000, the reader counts as connected only when the reply is not the 53 50 03 ..
			// .. .. 05 frame. It needs at least 7 bytes. Exxx is always treated as connected, and
			// any other protocol type as not connected.
			return (startHostCmd[0] != (byte)0x53) || (startHostCmd[1] != (byte)0x50) 
					|| (startHostCmd[2] != (byte)0x03) || (startHostCmd[6] != (byte)0x05);
		case 2:
			DebugLog.log(3, false, logTag, "isConnected::Exxx");
			return true;
		}
		
		return false;
		
	}

	
	private String parseRtcPayload(byte[] startHostCmd) {
		DebugLog.log(3, false, logTag, "getRtcPayload");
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
					DebugLog.log(1, false, logTag, "If this value is PC + EPC, PC length Error");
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
		DebugLog.log(3, false, logTag, "getCurrentTime");
		GregorianCalendar gc = new GregorianCalendar();
		String sec = Integer.toBinaryString(gc.get(Calendar.SECOND));
		String min = Integer.toBinaryString(gc.get(Calendar.MINUTE));        
		String hour = Integer.toBinaryString(gc.get(Calendar.HOUR_OF_DAY));
		String day = Integer.toBinaryString(gc.get(Calendar.DAY_OF_MONTH));
		String mon = Integer.toBinaryString(gc.get(Calendar.MONTH) + 1);
		String year = Integer.toBinaryString(gc.get(Calendar.YEAR) - 2000);
		DebugLog.log(3, false, logTag, "sec = " + sec +" min = " + min +" hour = " + hour + " day = " 
				+ day + " mon = " + mon + " year = " + year);

		// This packs the same 6/4/5/5/6/6 bit layout that parseRtcPayload unpacks. Example: year
		// 2024 stores 24 as 011000. The year must be 2000 to 2063 to fit in 6 bits.
		String time = String.format("%6S",year) + String.format("%4S",
				mon) + String.format("%5S",day) + String.format("%5S",hour)
				+ String.format("%6S",min) + String.format("%6S",sec);
		time = time.replaceAll(" ", "0");
		DebugLog.log(3, false, logTag, "time string = " + time);
		byte[] timeByte = new byte[4];
		// Each 8-bit slice of the 32-bit string is passed through ByteUtil2.intToBcdByte, most
		// significant slice first.
		for(int i = 0; i < timeByte.length; i++) {
			timeByte[i] = ByteUtil2.intToBcdByte((int) Long.parseLong(time.substring(i*8, (i*8) + 8),2));
			DebugLog.log(3, false, logTag, String.format("%02X",timeByte[i]));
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
		DebugLog.log(3, true, logTag, "writeLatestAck");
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
			DebugLog.log(3, true, logTag, "NACK");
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
		return sendPacket2(commandBuilder.buildCommand(cmd));
	}

	protected int writeCommandWithData(byte cmd, byte[] param) {
		if (!isSledAvailable()) {
			return -1;
		}
		return sendPacket2(commandBuilder.buildCommandWithData(cmd, param));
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
		DebugLog.log(3, false, logTag, "wakeupSerial");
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
		            DebugLog.log(0, true, logTag, "Can't find SLED class");
		        }
			}
			return ret;
		} catch (NullPointerException e) {
			return -1;
		}
		catch(NoClassDefFoundError ex)
        {
            DebugLog.log(0, true, logTag, "wakeupSerial::Can't find SLED class");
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
		DebugLog.log(3, false, logTag, "wakeupSerialInternal");
		
		int ret;
		try {
			ret =sledManager.BBSledWakeup();

			if (ret < 0){
				try{
		            
					sledManager = (SledManager)context.getSystemService("sled");
		        }catch(NoClassDefFoundError ex)
		        {
		            DebugLog.log(0, true, logTag, "Can't find SLED class");
		        }
			}
			return ret;
		} catch (NullPointerException e) {
			return -1;
		}
		catch(NoClassDefFoundError ex)
        {
            DebugLog.log(0, true, logTag, "wakeupSerialInternal::Can't find SLED class");
            ex.printStackTrace();
        }
		
		return -1;
	}
	
	int lastStatus;
	private AccessCmdTimeoutThread accessCmdTimeoutThread2;
	protected final SerialHandler handler3 = new SerialHandler(this);

	private boolean connected;

	
    int state = 0;
    int errorCount2 = 0;
	
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
    

    private ArrayList<String> channelList;
    
    private SledEventReceiver chargeHelper;
    
}

/*
 * Builds binary command frames and keeps device status taken from command responses. getCommand
 * turns a command id and typed arguments into a start byte, a two-byte length, the body and a CRC.
 * The instance methods send numbered commands through sendCommand and update the fields they
 * share: the work-day flag, the current WorkDay and the last document date. Results reach the
 * Callback through post on the main looper, so onCommandComplete and onCommandFail run on the UI
 * thread. Status fields are filled by DEVICE_CHECKER, which chains commands 48, 50 and 16 and
 * reports CMD_DETECT once 48 and 50 have both answered.
 */
package com.obrovik.hwserial;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

public class FN extends Handler {
	
	public static final int E_SUCCESS = 0,
							E_NO_SUCH_COMMAND = 1,
							E_INCORRECT_STATE = 2,
							E_DEVICE_ERROR = 3,
							E_CRC_ERROR = 4,
							E_INCORRECT_DATE = 7,
							E_INCORRECT_RESPONCE = -2,
							E_CONNECTION_LOST = -4,
							E_NO_CONNECTION = -3,
							E_NO_DEVICE = -5;
	/**
	 * Command id passed to onCommandComplete once DEVICE_CHECKER has read status, the validity
	 * date and, if a work day is open, the work day.
	 */
	public static final int CMD_DETECT = -10;
	
	public static final int W_NONE = 0,
							W_REPLACE_IMMEDIATELY = 1,
							W_RESOURCE_LOW = 2;
	
	private String _SERIAL;
	/**
	 * Both calendars are created once and reset to epoch 0 in the constructor. DEVICE_CHECKER
	 * overwrites only the fields it receives, so fields such as seconds keep the values that reset
	 * gave them; validUntil() hands out this same object.
	 */
	private Calendar _VALID_UNTIL = Calendar.getInstance();
	private Callback _callback;
	
	private boolean _WORK_DAY_OPEN, _HAS_DOC_DATA;
	private int _STATE, _CUR_DOC_TYPE, _WARN_FLAGS, _LAST_DOCUMENT_NO;
	private WorkDay _WORK_DAY;	
	private Calendar _LAST_DOC_DATE = Calendar.getInstance();
	
	private Context _context;
	
	private final String USB_EVENT = getClass().getName() + hashCode();
	
	public FN(Context context, Callback callback) {
		super(context.getMainLooper());
		_callback = callback;
		// Sets the byte order of the static buffer that getCommand shares. Frames built before the
		// first FN is constructed use ByteBuffer's default big-endian order; later frames are
		// little-endian.
		_buffer.order(ByteOrder.LITTLE_ENDIAN);
		_context = context;
		_VALID_UNTIL.setTimeInMillis(0);
		_LAST_DOC_DATE.setTimeInMillis(0);
	}
	
	/**
	 * Queues the callback on this handler's main looper so onCommandComplete runs on the UI
	 * thread; with no callback the result is dropped.
	 */
	private void postSuccess(final int command, final Object object) {
		if (_callback != null) post(new Runnable() {
			
			@Override
			public void run() {
				_callback.onCommandComplete(FN.this, command, object);
			}
		});
	}
	
	/**
	 * Same delivery path as postSuccess, but for onCommandFail with one of the E_* status codes.
	 */
	private void postError(final int command, final int code) {
		if (_callback != null) post(new Runnable() {
			
			@Override
			public void run() {
				_callback.onCommandFail(FN.this, command, code);
			}
		});
	}
	
	// No device transport is attached, so no response is ever available
	private ByteBuffer sendCommand(final int command, Object... args) {
		return null;
	}
	
	
	/**
	 * One 1024-byte buffer shared by all callers and cleared on each call; a frame longer than
	 * that makes ByteBuffer throw BufferOverflowException.
	 */
	private static ByteBuffer _buffer = ByteBuffer.allocate(1024); 
	/**
	 * Frame layout is 0x04, a two-byte length, the command byte, the arguments, then a two-byte
	 * CRC. Arguments are written by runtime type: Byte 1 byte, Short 2, Integer 4, String its
	 * default-charset bytes, Fiscalizable what its store reports, Calendar 5, byte[] its length;
	 * any other type is skipped. For command 19 with one Calendar, size is 5 + 1 = 6 and the frame
	 * is 1 + 2 + 6 + 2 = 10 bytes.
	 */
	public static byte[] getCommand(final int command, Object... a) {
		_buffer.clear();
		_buffer.put((byte)0x04);// start marker
		_buffer.putShort((short)0); // message size placeholder
		_buffer.put((byte)(command & 0xFF));
		short size = 0;
		for(Object o : a) {
			if (o instanceof Byte) {
				_buffer.put((byte)o);
				size += 1;
			} else
			if (o instanceof Short) {
				_buffer.putShort((short)o);
				size += 2;
			} else
			if (o instanceof Integer) {
				_buffer.putInt((int)o);
				size += 4;
			} else
			if (o instanceof String) {
				for (byte b : ((String)o).getBytes()) {
					_buffer.put(b);
					size++;
				}
			} else
			if (o instanceof Fiscalizable) {
				size += ((Fiscalizable)o).store(_buffer);
			} else
			if (o instanceof Calendar) {
				Calendar c = (Calendar)o;
				// Date bytes are day, Calendar's zero-based month, year minus 2000, hour and
				// minute, each masked to one byte.
				_buffer.put((byte)(c.get(Calendar.DAY_OF_MONTH)&255));
				_buffer.put((byte)(c.get(Calendar.MONTH)&255));
				_buffer.put((byte)((c.get(Calendar.YEAR)-2000)&255));
				_buffer.put((byte)(c.get(Calendar.HOUR_OF_DAY)&255));
				_buffer.put((byte)(c.get(Calendar.MINUTE)&255));
				size += 5;
			} else
			if (o instanceof byte[]) {
				for(byte b : (byte[]) o) {
					_buffer.put(b);
					size++;
				}
			}
		}
		size++; // command id byte
		// Overwrites the placeholder at index 1; the length counts the command byte and arguments
		// but not the marker, the length field or the CRC.
		_buffer.putShort(1, size);
        System.out.print("size==========================" + size);
        //update crc
		_buffer.putShort(CRC16.CRC16XModem(_buffer.array(), 1, size + 2, (short)0x1021));
		// flip sets the limit to the written length, so the copy holds exactly one frame and not
		// the whole backing array.
		_buffer.flip();
		byte[] buf = new byte[_buffer.limit()];
		System.arraycopy(_buffer.array(), 0, buf, 0, _buffer.limit());
		return buf;
	}
	
	/**
	 * Returns false at once when no work day is recorded as open. Otherwise it sends 19 with the
	 * current time, then 7 with a length-prefixed text, then 20. Each step runs only if the one
	 * before returned a response, and the local work-day state is cleared only after all three
	 * succeed.
	 */
	public boolean closeWorkDay() {
		if (!_WORK_DAY_OPEN) return false;
		if (sendCommand(19, Calendar.getInstance()) != null)
		{
			byte[] s = "Закрытие".getBytes();
			if (sendCommand(7, (byte)s.length, s) != null) 
			if (sendCommand(20) != null) {
				_WORK_DAY_OPEN = false;
				_WORK_DAY = null;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Mirror of closeWorkDay. It sends 17 with the current time, then 7 with the password as a
	 * length-prefixed byte string, then 18. The first short of the reply to 18 becomes the
	 * work-day number, with zero documents; a password longer than 127 bytes wraps its length when
	 * cast to byte.
	 */
	public boolean openWorkDay(String pass) {
		if (_WORK_DAY_OPEN) return false;
		if (sendCommand(17, Calendar.getInstance()) != null) 
		{
			byte[] s = pass.getBytes();
			if (sendCommand(7, (byte)s.length, s) != null) {
				ByteBuffer response = sendCommand(18);
				if (response != null) {
					_WORK_DAY = new WorkDay(response.getShort(), 0);
					_WORK_DAY_OPEN = true;
					return true;
				}				
			}
		}
		return false;
	}
	
	public void open() {
	}
	
	/**
	 * Calls open() when run; close() removes any pending post of it, together with DEVICE_CHECKER.
	 */
	private Runnable USB_DEVICE_CHECKER = new Runnable() {		
		@Override
		public void run() {
			open();
		}
	};
	
	/**
	 * Only pending posts are removed; a runnable already executing finishes.
	 */
	public void close() {
		removeCallbacks(DEVICE_CHECKER);
		removeCallbacks(USB_DEVICE_CHECKER);
	}
	
	private Runnable DEVICE_CHECKER = new Runnable() {
		
		@Override
		public void run() {
			// The reply to 48 is read field by field, since each get advances the position. The
			// order is: state in the low 4 bits (compare with MODE_*), document type,
			// document-data flag, work-day flag, warning flags, five date bytes, 16 serial bytes
			// and a four-byte last document number.
			ByteBuffer response = sendCommand(48);
			if (response != null) {
				_STATE = response.get()&15;
				_CUR_DOC_TYPE = response.get() & 255;
				_HAS_DOC_DATA = response.get() != 0;
				_WORK_DAY_OPEN = response.get() != 0;
				_WARN_FLAGS = response.get()&255;				
				_LAST_DOC_DATE.set(Calendar.DAY_OF_MONTH, response.get());
				_LAST_DOC_DATE.set(Calendar.MONTH, response.get());
				// The year byte is an offset from 2000, matching the encoding in getCommand.
				_LAST_DOC_DATE.set(Calendar.YEAR, response.get() + 2000);
				_LAST_DOC_DATE.set(Calendar.HOUR_OF_DAY, response.get());
				_LAST_DOC_DATE.set(Calendar.MINUTE, response.get());
				_SERIAL = "";
				// Each of the 16 bytes is formatted as one character, so the serial is rebuilt
				// from scratch on every successful status read.
				for(int i = 0; i < 16; i++) _SERIAL += String.format("%c", response.get());
				_LAST_DOCUMENT_NO = response.getInt();
				// A missing reply to 50 means CMD_DETECT is not posted. A missing reply to 16
				// keeps the previous WorkDay but still reports success.
				if ((response = sendCommand(50)) != null) {
					_VALID_UNTIL.set(Calendar.DAY_OF_MONTH, response.get());
					_VALID_UNTIL.set(Calendar.MONTH, response.get());
					_VALID_UNTIL.set(Calendar.YEAR, response.get() + 2000);
					if (_WORK_DAY_OPEN) {
						if ((response = sendCommand(16)) != null) {
							// Skips one leading byte before the work-day number and its document
							// count.
							response.get();
							_WORK_DAY = new WorkDay(response.getShort(), response.getShort());
						}
					}
					postSuccess(CMD_DETECT, null);							
				}
			}
		}
		
	};
	
	public String serial() {
		return _SERIAL;
	}
	
	public Calendar validUntil() {
		return _VALID_UNTIL;
	}
	
	public boolean isWorkDayOpen() {
		return _WORK_DAY_OPEN;
	}
	
	public boolean isDocumentOpen() {
		return _HAS_DOC_DATA;
	}
	
	public int mode() {
		return _STATE;
	}
	
	public int curDocType() {
		return _CUR_DOC_TYPE;
	}
	
	public int curDocNumber() {
		return _LAST_DOCUMENT_NO;
	}
	
	public boolean hasWarnings() {
		return _WARN_FLAGS != 0;
	}
	
	public int warnings() {
		return _WARN_FLAGS;
	}
	
	public WorkDay workDay() {
		return _WORK_DAY;
	}
	
	/**
	 * These values match the 4-bit state that DEVICE_CHECKER stores and mode() returns.
	 */
	public static final int MODE_READY = 1, MODE_FISCAL = 3, MODE_SETTINGS = 0, MODE_POSTFISCAL = 7, MODE_ARCHIVE = 15;
	
	public interface Fiscalizable {
		public int store(final ByteBuffer buffer);
	}
	
	public interface Callback {
		public void onCommandComplete(FN fiscalRegister,
				int command, Object object);
		public void onCommandFail(FN fiscalRegister, int command,
				int status);
	}
	
	/**
	 * Inner (non-static) class, so each instance keeps a reference to its FN; NUMBER is fixed
	 * while DOCUMENTS stays public and writable.
	 */
	public class WorkDay {
		public final short NUMBER;
		public int DOCUMENTS;
		public WorkDay(short number, int documents) {
			this.NUMBER = number;
			this.DOCUMENTS = documents;
		}
		@Override
		public String toString() {
			return String.format("№ %d, recipies %d", NUMBER, DOCUMENTS);
		}
	}

}

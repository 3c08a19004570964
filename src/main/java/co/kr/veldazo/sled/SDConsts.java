package co.kr.veldazo.sled;

public class SDConsts {

	/**
	 * Sled type
	 */
	public static class SLED_TYPE {
		public static final int SLED_UNKNOWN = 0;
		public static final int INTERNAL_SLED = 1;
		public static final int RFR900_EXTERNAL_SLED = 2;
		public static final int RFR901_EXTERNAL_SLED = 3;
		public static final int RFR971_EXTERNAL_SLED = 4;
	}

	/**
	 * Connect type
	 */
	public static class ConnectType {
		public static final int UART = 0;
		public static final int USB = 1;
	}

	/**
	 * Key Format type
	 */
	public static class BCKeyFormat extends BCCommonResult {
		/**
		 * BCKeyFormat extends BCCommonResult, so a getter can return either one of these formats
		 * or a negative error code.
		 */
		public static final int PTT_SCAN = 0;
		public static final int SCAN_PTT = 1;
		public static final int PTT_PTT = 2;
		public static final int SCAN_SCAN = 3;
	}

	public static class BCKeyLabel extends BCCommonResult {
		public static final String LEFT_KEY_LABEL = "KEYCODE_PTT_SCAN_L";
		public static final String RIGHT_KEY_LABEL = "KEYCODE_PTT_SCAN_R";
	}

	/**
	 * Model name
	 */
	public static class MODEL {
		/**
		 * The two pairs reuse the same numbers: R2000 and RFR900 are both 1, and Exxx and RFR901
		 * are both 2. A model value only has meaning together with the sled type it came from.
		 */
		public static final int R2000 = 1;
		public static final int Exxx = 2;
		public static final int RFR900 = 1;
		public static final int RFR901 = 2;
	}

	public static class Msg {
		public static final int RFMsg = 0; /**< RF Message*/
		public static final int SDMsg = 1; /**< SD Message*/
		public static final int BCMsg = 2; /**< BC Message*/
		public static final int BTMsg = 3; /**< BT Message*/
		public static final int SBMsg = 4; /**< SB Message*/
	}

	/**
	 * RF Message <BR/>
	 * SDDriver will send this message
	 * start with Msg.RFMsg
	 */
	public static class RFCmdMsg {
        /**
         * Command codes are unique only within the RF category (Msg.RFMsg), because SDCmdMsg and
         * BTCmdMsg reuse several of the same numbers.
         */
        public static final int INVENTORY = 5; /**< RFIDTag*/
        public static final int STOP_INVENTORY = 6; /** not use*/
        public static final int UNKNOWN = 50; /** not use*/
        public static final int READ = 7; /**< RFIDTag*/
        public static final int WRITE = 8; /**< RFMemory*/
        public static final int WRITE_ACCESS_PASSWORD = 9; /**< RFMemory*/
        public static final int WRITE_KILL_PASSWORD = 10; /**< RFMemory*/
        public static final int WRITE_TAG_ID = 11; /**< RFMemory*/
        public static final int BLOCK_WRITE = 12; /**< RFMemory*/
        public static final int BLOCK_PERMALOCK = 13; /**< RFMemory*/
        public static final int BLOCK_ERASE = 14; /**< RFMemory*/
        public static final int LOCK = 15; /**< RFMemory*/
        public static final int KILL = 16; /**< RFTag*/
        public static final int LOCATE = 17; /**< RFTag*/
        public static final int INVENTORY_CUSTOM_READ = 18; /**< not use*/
        public static final int RESPONSE_CODE = 20; /** not use*/

        public static final int REGION_CHANGE_START = 21;
        public static final int REGION_CHANGE_END = 22;
        public static final int UPDATE_RF_FW_START = 23;
        public static final int UPDATE_RF_FW = 24;
        public static final int UPDATE_RF_FW_END = 25;

        /**
         *	@brief		authenticate with a TAM1 key
         */
        public static final int AUTHENTICATE_TAM1 = 51;

        /**
         *  not use this command
         */
        public static final int AUTHENTICATE_TAM2 = 52;

        public static final int UPDATE_RF_DYN_MAC_START = 53;
        public static final int UPDATE_RF_DYN_MAC_FW = 54;
        public static final int UPDATE_RF_DYN_MAC_END = 55;

        /**
         *	@brief		authenticate with a GEN2V2 key
         */
        public static final int GEN2V2_AUTHENTICATE = 56;

        public static final int UPDATE_RF_LBT_OEM_START = 57;
        public static final int UPDATE_RF_LBT_OEM_FW = 58;
        public static final int UPDATE_RF_LBT_OEM_END = 59;

        public static final int WRITE_BULK = 60;
        public static final int WRITE_PRIVATE_MODE = 61;
        public static final int WRITE_NORMAL_MODE = 62;

        public static final int CW_START = 63;

        public static final int WRITE_BULK_ENCODING_INVENTORY = 64;
        public static final int WRITE_BULK_ENCODING_REPORT = 65;
        public static final int WRITE_BULK_ADD_ENCODING_INFORMATION = 66;

	}

	public static class RFCmdError {
		public static final int E710_SUCCESS = 0;
		public static final int E710_ERROR_UNKOWN_CODE = 1;
		public static final int E710_ERROR_BUSY = 2;
		public static final int E710_ERROR_NOT_READY = 3;
		public static final int E710_ERROR_UPDATE_CHECKSUM = 4;
		public static final int E710_ERROR_HOTSWAP = 5;
		public static final int E710_ERROR_INVAILD_PARAM = 6;
		public static final int E710_ERROR_ENCODING_BUFFER_FULL = 7;
		public static final int E710_ERROR_ENCODING_WORDCOUNT_OVERRUN = 8;
		public static final int E710_ERROR_ENCODING_STATE = 9;
	}

	public static class RFCommonResult {
        public static final int SD_NOT_CONNECTED = -5;

        /**
         * Invalid argument
         */
        public static final int ARGUMENT_ERROR = -3;

        public static final int ALREADY_OPENED = -2;

        /**
         * Not return the result of the CallBack function
         */
        public static final int OTHER_ERROR = -1;
        public static final int OTHER_CMD_RUNNING_ERROR = -4;
        /**
         * Same Command Error
         */
        public static final int DUP_CMD_ERROR = -8;

        public static final int MODE_ERROR = -6;
        public static final int READER_OR_COM_INTERFACE_STATUS_ERROR = -7;
        /**
         * OTHER_MODEL and COMMUNICATION_ERROR both hold -16, so a result of -16 cannot tell the
         * two apart by value alone.
         */
        public static final int OTHER_MODEL = -16;

        /**
         * Must be running the inventory
         */
        public static final int NOT_INVENTORY_STATE = -11;

        public static final int ALREADY_CONNECTED = -10;
        public static final int ALREADY_DISCONNECTED = -9;

        public static final int LOW_BATTERY = -12;
        public static final int FILE_IS_NOT_EXIST = -13;
        public static final int CHARGING_STATE_ERROR = -14;

	    /*
	     * Timeout expired while awaiting command response
	     */
        public static final int ACCESS_TIMEOUT = -32;
        public static final int NOT_SUPPORTED_API = -36;
        public static final int ERROR_HOTSWAP_STATE = -37;
        public static final int BLUETOOTH_NOT_ENABLED = -15;
        public static final int COMMUNICATION_ERROR = -16;
        public static final int STOP_FAILED_TRY_AGAIN = -17;

        /**
         * These negative codes mirror RFCmdError one to one as -(49 - code). For example,
         * E710_ERROR_ENCODING_STATE 9 maps to -40 and E710_ERROR_UNKOWN_CODE 1 maps to -48. Adding
         * a new RFCmdError value needs a matching entry here that keeps this rule.
         */
        public static final int E710_ERROR_ENCODING_STATE = -40;
        public static final int E710_ERROR_ENCODING_WORDCOUNT_OVERRUN = -41;
        public static final int E710_ERROR_ENCODING_BUFFER_FULL = -42;
        public static final int E710_ERROR_INVAILD_PARAM = -43;
        public static final int E710_ERROR_HOTSWAP = -44;
        public static final int E710_ERROR_UPDATE_CHECKSUM = -45;
        public static final int E710_ERROR_NOT_READY = -46;
        public static final int E710_ERROR_BUSY = -47;
        public static final int E710_ERROR_UNKOWN_CODE = -48;

    }

	public static class RFResult extends RFCommonResult {
		/**
		 * Success
		 */
		public static final int SUCCESS = 0;
		/**
		 * The handle specified in the command does not correspond to handle of RFID module is tracking
		 */
		public static final int HANDLE_MISMATCH_ERROR = 1;

		/**
		 * The station does not include the optional capability required for this operation.
		 */
		public static final int UNDEFINED = 2;

		/**
		 * The particular memory location was invalid
		 */
		public static final int MEMORY_OVERRUN = 3;

		/**
		 * The particular memory location was locked
		 */
		public static final int MEMORY_LOCKED = 4;

		/**
		 * Kill password specified in command is zero
		 */
		public static final int ZERO_KILL_PASSWORD = 5;

		/**
		 * Tag out of range
		 */
		public static final int TAG_LOST = 6;

		/**
		 * The command parameters are formatted incorrectly
		 */
		public static final int COMMAND_FORMAT_ERROR = 7;

		/**
		 * Read count is invalid
		 */
		public static final int READ_COUNT_INVALID = 8;

		/**
		 * The station was unable to complete the operation in the number of tries specified by the RetryCount parameter
		 */
		public static final int OUT_OF_RETRIES = 9;

		/**
		 * The operation is not possible given the current state of the station
		 */
		public static final int OPERATION_FAILED = 10;

		/**
		 * The tag does not have sufficient power to perform the operation
		 */
		public static final int INSUFFICIENT_POWER = 11;

		/**
		 * There was a Cyclic Redundancy Check error on the tag response
		 */
		public static final int CRC_ERROR_ON_TAG_RESPONSE = 12;

		/**
		 * The tag did not reply
		 */
		public static final int NO_TAG_REPLY = 13;

		/**
		 * The Operation password specified in the command was incorrect
		 */
		public static final int INVALID_PASSWORD = 14;

		/**
		 * A non specific error has occurred.
		 */
		public static final int NONSPECIFIC_ERROR = 15;
	}

	/**
	 * System(SD) Message <BR/>
	 * SDDriver will send this message
	 * start with Msg.SDMsg
	 */
	public static class SDCmdMsg {

		/**
		 * Trigger Key pressed and Inventory state is not INVENTORY_RUNNING.
		 */
		public static final int TRIGGER_PRESSED = 41;
		/**
		 * TRIGGER KEY Released and Inventory state is INVENTORY_RUNNING
		 */
		public static final int TRIGGER_RELEASED = 42;
		/**
		 * When the battery level on the SD Card is changed
		 */
		public static final int SLED_BATTERY_STATE_CHANGED = 43;
		/**
		 * When the mode of the SD Card is changed <BR/>
		 * Type : RFINV, BCDRV, BTSPP <BR/>
		 */
		public static final int SLED_MODE_CHANGED = 45;
		/**
		 * Inventory state is changed<BR/>
		 * STATE : INVENTORY_RUNNING, INVENTORY_IDLE <BR/>
		 */
		public static final int SLED_INVENTORY_STATE_CHANGED = 46;
		/**
		 * SD Card will wake up if it is in Sleep or Suspend state due to some reason
		 */
		public static final int SLED_WAKEUP = 47;
		/**
		 * The firmware update steps are not in numeric order: START is 48, the data step is 49 and
		 * END is 50.
		 */
		public static final int UPDATE_SD_FW = 49;
		public static final int UPDATE_SD_FW_END = 50;
		/**
		 * unknown device disconnected
		 */
		public static final int SLED_UNKNOWN_DISCONNECTED = 51;
		public static final int SLED_ATTACH_OTHER_DEVICE_DISCONNECTED = 52;
		public static final int UPDATE_SD_FW_START = 48;
		public static final int UPDATE_SD_BOOT_START = 66;
		public static final int UPDATE_SD_BOOT = 67;
		public static final int UPDATE_SD_BOOT_END = 68;
		public static final int SLED_HOTSWAP_STATE_CHANGED = 69;

	}

	public static class SDCommonResult {
        /**
         * SD is not attached
         */
        public static final int SD_NOT_CONNECTED = -5;

        /**
         * Invalid argument
         */
        public static final int ARGUMENT_ERROR = -3;

        public static final int OTHER_ERROR = -1;
        public static final int OTHER_CMD_RUNNING_ERROR = -4;
        /**
         * Same Command Error
         */
        public static final int DUP_CMD_ERROR = -8;

        public static final int MODE_ERROR = -6;
        public static final int READER_OR_COM_INTERFACE_STATUS_ERROR = -7;

        /**
         * The SD is already connected
         */
        public static final int ALREADY_CONNECTED = -10;

        /**
         * The SD is already disconnected
         */
        public static final int ALREADY_DISCONNECTED = -9;

        public static final int LOW_BATTERY = -12;
        public static final int FILE_IS_NOT_EXIST = -13;
        public static final int CHARGING_STATE_ERROR = -14;

	    /*
	     * Timeout expired while awaiting command response
	     */
        public static final int ACCESS_TIMEOUT = -32;

        /**
         * This command failed at the hotswap state of the SDCard.
         */
        public static final int ERROR_HOTSWAP_STATE = -37;


        public static final int BLUETOOTH_NOT_ENABLED = -15;
        public static final int COMMUNICATION_ERROR = -16;

        public static final int BT_NAME_LENGTH_ERROR = -19;

        /**
         * Not support to this SD Firmware Version
         */
        public static final int NOT_SUPPORTED_API = -36;
        public static final int SMARTBATT_CRITICAL_TEMPERATURE = -50;


        /**
         * IN_TYPE_CONNECTED is the only positive value among these results, so it cannot be
         * confused with the negative error codes or with SUCCESS 0.
         */
        public static final int IN_TYPE_CONNECTED = 22;
    }

	public static class SDResult extends SDCommonResult {
		/**
		 * Success
		 */
		public static final int SUCCESS = 0;

	}

	public static class SDBatteryState extends SDCommonResult {
		/**
		 * The maximum battery level returned by the SDK
		 */
		public static final int MAX = 100;

		/**
		 * The minimum battery level returned by the SDK
		 */
		public static final int MIN = 0;
	}

	public static class SDTriggerMode extends SDCommonResult {
		/**
		 * The state is RFID Mode
		 */
		public static final int RFID = 0;

		/**
		 * The state is Barcode Mode
		 */
		public static final int BARCODE = 1;
	}

	public static class SDHotswapState extends SDCommonResult{
		/**
		 * Status is hotswap state
		 */
		public static final int HOTSWAP_STATE = 0;

		/**
		 * Status is Normal state
		 */
		public static final int NORMAL_STATE = 1;

	}
	/**
	 * 3 Buzzer Levels
	 */
	public static class SDBuzzerLevel extends SDCommonResult {
		/**
		 * Beep level is low
		 */
		public static final int LOW = 0;
		/**
		 * Beep level is middle
		 */
		public static final int MID = 1;
		/**
		 * Beep level is high
		 */
		public static final int HIGH = 2;
	}

	public static class SDSleepTimeout extends SDCommonResult {
		/**
		 * No sleep time
		 */
		public static final int NO_SLEEP = 0;

		/**
		 * 15 seconds
		 */
		public static final int SEC_15 = 1;

		/**
		 * 30 seconds
		 */
		public static final int SEC_30 = 2;

		/**
		 * 1 minute
		 */
		public static final int MIN_1 = 3;

		/**
		 * 3 minutes
		 */
		public static final int MIN_3 = 4;

		/**
		 * 5 minutes
		 */
		public static final int MIN_5 = 5;

		/**
		 * 10 minutes
		 */
		public static final int MIN_10 = 6;
	}

	public static class SDConnectState extends SDCommonResult {
		/**
		 * SD is not attached, or the Connection is not established
		 */
		public static final int DISCONNECTED = 0;

		/**
		 * SD is attached
		 */
		public static final int CONNECTED = 1;
	}

	public static class SDBuzzerState extends SDCommonResult {
		/**
		 * No beep
		 */
		public static final int MUTE = 0;

		/**
		 * Sound a beep
		 */
		public static final int NOISY = 1;
	}

	public static class SDChargeState extends SDCommonResult {
		/**
		 * The battery is discharging
		 */
		public static final int OFF = 0;

		/**
		 * The battery is charging
		 */
		public static final int ON = 1;
	}

	public static class SDModeKeyState extends SDCommonResult {
		/**
		 * Disable Mode key
		 */
		public static final int DISABLE = 0;

		/**
		 * Enable Mode key
		 */
		public static final int ENABLE = 1;
	}

	public static class SDTagBuzzerState extends SDCommonResult {
		/**
		 * Disable Tag Buzzer
		 */
		public static final int DISABLE = 0;

		/**
		 * Enable Tag Buzzer
		 */
		public static final int ENABLE = 1;
	}

	public static class SDLEDState extends SDCommonResult {
		/**
		 * Mute LED
		 */
		public static final int DISABLE = 0;

		/**
		 * LED Operates normally
		 */
		public static final int ENABLE = 1;
	}

	public static class SDTriggerKeyState extends SDCommonResult {
		/**
		 * Disable Trigger Key
		 */
		public static final int DISABLE = 0;

		/**
		 * Enable Trigger Key
		 */
		public static final int ENABLE = 1;
	}

	public static class SDState extends SDCommonResult {
		/**
		 * SD Card has entered Sleep mode
		 */
		public static final int SLEEP = 0;

		/**
		 * SD Card has woke up and you can communicate in RFID mode.
		 */
		public static final int WAKEUP = 1;
	}

	/**
	 * RF Available region list <BR/>
	 */
	public static class RFRegion extends RFCommonResult {
		/**
		 * The value is Asian region configuration
		 */
		public static final int KOREA = 0;

		/**
		 * The value is European region configuration
		 */
		public static final int ETSI = 1;

		/**
		 * The value is US region configuration
		 */
		public static final int FCC = 2;

		/**
		 * The value is AUSTRALIA region configuration
		 */
		public static final int AUSTRALIA = 3;

		/**
		 * The value is BANGLADESH region configuration
		 */
		public static final int BANGLADESH = 4;

		/**
		 * The value is BRAZIL region configuration
		 */
		public static final int BRAZIL = 5;

		/**
		 * The value is BRUNEI region configuration
		 */
		public static final int BRUNEI = 6;

		/**
		 * The value is CHINA region configuration
		 */
		public static final int CHINA = 7;

		/**
		 * The value is HONGKONG region configuration
		 */
		public static final int HONGKONG = 8;

		/**
		 * The value is INDIA region configuration
		 */
		public static final int INDIA = 9;

		/**
		 * The value is INDONESIA region configuration
		 */
		public static final int INDONESIA = 10;

		/**
		 * The value is IRAN region configuration
		 */
		public static final int IRAN = 11;

		/**
		 * The value is ISRAEL region configuration
		 */
		public static final int ISRAEL = 12;

		/**
		 * The value is JAPAN_1 region configuration
		 */
		public static final int JAPAN_1 = 13;

		/**
		 * The value is JAPAN_2 region configuration
		 */
		public static final int JAPAN_2 = 14;

		/**
		 * The value is JORDAN region configuration
		 */
		public static final int JORDAN = 15;

		/**
		 * The value is MALAYSIA region configuration
		 */
		public static final int MALAYSIA = 16;

		/**
		 * The value is MOROCCO region configuration
		 */
		public static final int MOROCCO = 17;

		/**
		 * The value is New Zealand region configuration
		 */
		public static final int NEW_ZEALAND = 18;

		/**
		 * The value is PAKISTAN region configuration
		 */
		public static final int PAKISTAN = 19;

		/**
		 * The value is PERU region configuration
		 */
		public static final int PERU = 20;

		/**
		 * The value is PHILIPPINES region configuration
		 */
		public static final int PHILIPPINES = 21;

		/**
		 * The value is SINGAPORE region configuration
		 */
		public static final int SINGAPORE = 22;

		/**
		 * The value is SOUTH_AFRICA region configuration
		 */
		public static final int SOUTH_AFRICA = 23;

		/**
		 * The value is TAIWAN region configuration
		 */
		public static final int TAIWAN = 24;

		/**
		 * The value is THAILAND region configuration
		 */
		public static final int THAILAND = 25;

		/**
		 * The value is URUGUAY region configuration
		 */
		public static final int URUGUAY = 26;
		/**
		 * The value is VENEZUELA region configuration
		 */
		public static final int VENEZUELA = 27;

		/**
		 * The value is VIETNAM region configuration
		 */
		public static final int VIETNAM = 28;

		/**
		 * The value is RUSSIA region configuration
		 */
		public static final int RUSSIA = 29;

		/**
		 * The value is ALGERIA region configuration
		 */
		public static final int ALGERIA = 30;

		/**
		 * The value is EGYPT region configuration
		 */
		public static final int EGYPT = 31;

		/**
		 * The value is CHILE
		 */
		public static final int CHILE = 32;

		/**
		 * The value is GUATEMALA
		 */
		public static final int GUATEMALA = 33;

		/**
		 * The value is MACAO
		 */
		public static final int MACAO = 34;

		/**
		 * The value is NICARAGUA
		 */
		public static final int NICARAGUA = 35;

		/**
		 * The value is CAMBODIA
		 */
		public static final int CAMBODIA = 36;

		/**
		 * The value is MYANMAR
		 */
		public static final int MYANMAR = 37;

		/**
		 * The value is ETSI_UPPER
		 */
		public static final int ETSI_UPPER = 38;

		/**
		 * The value is PARAGUAY
		 */
		public static final int PARAGUAY = 39;

		/**
		 * The value is UNKNOWN
		 */
		public static final int UNKNOWN = -1;

		/**
		 * UNKNOWN (-1) and NOT_SETTED (250) lie outside REGION_START..REGION_END, so range checks
		 * against those bounds treat them as invalid regions.
		 */
		public static final int NOT_SETTED = 250;
		/**
		 * The valid region range is KOREA 0 through PARAGUAY 39. A region added after PARAGUAY
		 * must also move REGION_END, or it falls outside the range.
		 */
		public static final int REGION_END = PARAGUAY;
		public static final int REGION_START = KOREA;
	}

	public static class RFISORegion extends RFCommonResult {
		public static final String AD = "AD";
		public static final String AE = "AE";
		public static final String AL = "AL";
		public static final String AM = "AM";
		public static final String AR = "AR";
		public static final String AT = "AT";
		public static final String AU = "AU";
		public static final String AZ = "AZ";
		public static final String BA = "BA";
		public static final String BD = "BD";
		public static final String BE = "BE";
		public static final String BG = "BG";
		public static final String BH = "BH";
		public static final String BN = "BN";
		public static final String BR = "BR";
		public static final String BY = "BY";
		public static final String CA = "CA";
		public static final String CH = "CH";
		public static final String CL = "CL";
		public static final String CN = "CN";
		public static final String CO = "CO";
		public static final String CR = "CR";
		public static final String CY = "CY";
		public static final String CZ = "CZ";
		public static final String DE = "DE";
		public static final String DK = "DK";
		public static final String DO = "DO";
		public static final String DZ = "DZ";
		public static final String EE = "EE";
		public static final String EG = "EG";
		public static final String ES = "ES";
		public static final String FI = "FI";
		public static final String FR = "FR";
		public static final String GB = "GB";
		public static final String GE = "GE";
		public static final String GR = "GR";
		public static final String GT = "GT";
		public static final String HK = "HK";
		public static final String HN = "HN";
		public static final String HR = "HR";
		public static final String HU = "HU";
		public static final String ID = "ID";
		public static final String IE = "IE";
		public static final String IL = "IL";
		public static final String IN = "IN";
		public static final String IQ = "IQ";
		public static final String IR = "IR";
		public static final String IS = "IS";
		public static final String IT = "IT";
		public static final String JO = "JO";
		public static final String JP = "JP";
		public static final String KH = "KH";
		public static final String KR = "KR";
		public static final String KW = "KW";
		public static final String KZ = "KZ";
		public static final String LB = "LB";
		public static final String LT = "LT";
		public static final String LU = "LU";
		public static final String LV = "LV";
		public static final String MA = "MA";
		public static final String MC = "MC";
		public static final String MD = "MD";
		public static final String ME = "ME";
		public static final String MK = "MK";
		public static final String MM = "MM";
		public static final String MO = "MO";
		public static final String MT = "MT";
		public static final String MX = "MX";
		public static final String MY = "MY";
		public static final String NG = "NG";
		public static final String NI = "NI";
		public static final String NL = "NL";
		public static final String NO = "NO";
		public static final String NZ = "NZ";
		public static final String OM = "OM";
		public static final String PA = "PA";
		public static final String PE = "PE";
		public static final String PH = "PH";
		public static final String PK = "PK";
		public static final String PL = "PL";
		public static final String PT = "PT";
		public static final String PY = "PY";
		public static final String QA = "QA";
		public static final String RO = "RO";
		public static final String RS = "RS";
		public static final String RU = "RU";
		public static final String SA = "SA";
		public static final String SE = "SE";
		public static final String SG = "SG";
		public static final String SI = "SI";
		public static final String SK = "SK";
		public static final String SV = "SV";
		public static final String TH = "TH";
		public static final String TN = "TN";
		public static final String TR = "TR";
		public static final String TW = "TW";
		public static final String UA = "UA";
		public static final String US = "US";
		public static final String UY = "UY";
		public static final String VE = "VE";
		public static final String VN = "VN";
		public static final String XK = "XK";
		public static final String ZA = "ZA";
	}

	/**
	 * Dynamic mode state <BR/>
	 */
	public static class DYNMode extends RFCommonResult {
		public static final int NO_DYNAMIC_MODE = 0;
		public static final int INIT_DYNAMIC_MODE = 1;
		public static final int RUNNING_DYNAMIC_MODE = 2;
	}

	/**
	 * RF Mode setting type <BR/>
	 */
	public static class RFMode extends RFCommonResult {
		/**
		 * The RF Mode 0
		 */
		public static final int DSB_ASK_1 = 0;
		/**
		 * The RF Mode 1
		 */
		public static final int PR_ASK_1 = 1;
        /**
         * The RF Mode 2
         */
        public static final int PR_ASK_2 = 2;

        /**
         * The RF Mode 3
         */
        public static final int DSB_ASK_2 = 3;

        /**
         * AUTO_SET and PR_ASK_3 share the value 4, so a stored mode of 4 reads as either name.
         */
        public static final int AUTO_SET = 4;

        public static final int PR_ASK_3 = 4;

        public static final int PR_ASK_4 = 5;
    }

	public static class RSSI extends RFCommonResult {
		public static final int RSSI_FILTER_DISABLE = 0;
		public static final int RSSI_FILTER_THRESHOLD_LESS = 1;
		public static final int RSSI_FILTER_THRESHOLD_MORE = 2;
	}

	/**
	 * RF power limit value
	 */
	public static class RFPower extends RFCommonResult {
		/**
		 * maximum power limit
		 */
		public static final int MAX_POWER = 30;

		/**
		 * minimum power limit
		 */
		public static final int MIN_POWER = 5;
	}

	/**
	 * RF inventory timeout limit value
	 */
	public static class RFINVTimeout extends RFCommonResult {
		/**
		 * default inventory timeout
		 */
		public static final int DEFAULT_INV_TIMEOUT = 10 * 60 * 1000;

		/**
		 * maximum inventory timeout
		 */
		public static final int MAX_INV_TIMEOUT = 10 * 60 * 1000;

		/**
		 * minimum inventory timeout
		 */
		public static final int MIN_INV_TIMEOUT = 100 * 60;
	}

	/**
	 * RF access timeout limit value
	 */
	public static class RFAccessTimeout extends RFCommonResult {
		/**
		 * default access timeout
		 */
		public static final int DEFAULT_ACCESS_TIMEOUT = 3000;

		/**
		 * maximum access timeout
		 */
		public static final int MAX_ACCESS_TIMEOUT = 10000;

		/**
		 * minimum access timeout
		 */
		public static final int MIN_ACCESS_TIMEOUT = 100;
	}

	/**
	 * RF dwell limit value
	 */
	public static class RFDwell extends RFCommonResult {
		/**
		 * maximum dwell timeout
		 */
		public static final int MAX_DWELL = 400;
		/**
		 * minimum dwell timeout
		 */
		public static final int MIN_DWELL = 50;
	}

	/**
	 * RF duty-cycle value
	 */
	public static class RFDutyCycle extends RFCommonResult {
		/**
		 * maximum duty-cycle value
		 */
		public static final int MAX_DUTY = 1000;

		/**
		 * minimum duty-cycle value
		 */
		public static final int MIN_DUTY = 0;
	}

	/**
	 * Type of Read / Write / Lock Memory<BR/>
	 */
	public static class RFMemType {

		/**
		 * Reserve Area
		 */
		public static final int RESERVED = 0;

		/**
		 * EPC Area
		 */
		public static final int EPC = 1;

		/**
		 * TID Area
		 */
		public static final int TID = 2;

		/**
		 * User Area
		 */
		public static final int USER = 3;
	}

	/**
	 * RF singulation limit value <BR/>
	 */
	public static class RFSingulation extends RFCommonResult {
		/**
		 * maximum singulation value
		 */
		public static final int MAX_SINGULATION = 15;
		/**
		 * minimum singulation value
		 */
		public static final int MIN_SINGULATION = 0;
	}

	public static class WRITE_TYPE {
		/**
		 * Private mode is 0x00 and normal mode is 0x01, in the reverse order of the
		 * WRITE_PRIVATE_MODE (61) and WRITE_NORMAL_MODE (62) command codes.
		 */
		public static final int ACCESS_SWITCH_PRIVATE_MODE = 0x00;

		public static final int ACCESS_SWITCH_NORMAL_MODE = 0x01;
	}

	/**
	 * RF selection flag <BR/>
	 */
	public static class RFSelectionFlag extends RFCommonResult {
		/**
		 * RFID Flag for all
		 */
		public static final int ALL = 1;

		/**
		 * SL Flag is Deasserted
		 */
		public static final int DEASSERTED = 2;

		/**
		 * SL Flag is Asserted
		 */
		public static final int ASSERTED = 3;
	}

	public static class RFSession extends RFCommonResult {
        /**
         * Session S0
         */
        public static final int SESSION_S0 = 0;

        /**
         * Session S1
         */
        public static final int SESSION_S1 = 1;

        /**
         * Session S2
         */
        public static final int SESSION_S2 = 2;

        /**
         * Session S3
         */
        public static final int SESSION_S3 = 3;
    }

	/**
	 * RF inventory session target <BR/>
	 */
	public static class RFInvSessionTarget extends RFCommonResult {
		/**
		 * Target A
		 */
		public static final int TARGET_A = 0;

		/**
		 * Target B
		 */
		public static final int TARGET_B = 1;
	}

	/**
	 * RF antenna setting
	 */
	public static class RFAntenna {
        /**
         * Antenna numbering starts at 1. No value here is 0.
         */
        public static final int ANTENNA_INTERNAL_1 = 1;
        public static final int ANTENNA_INTERNAL_2 = 2;
        public static final int ANTENNA_EXTERNAL_1 = 3;
        public static final int ANTENNA_EXTERNAL_2 = 4;
        public static final int ANTENNA_EXTERNAL_BOTH  = 5;
    }

	public static class RFTamType {
		/**
		 * tam1
		 */
		public static final int TAM1 = 0x01;

		/**
		 * tam2
		 */
		public static final int TAM2 = 0x02;
	}

	public static class TriggerActionState {
		public static final int OFF = 0;
		public static final int SINGLE_TRIGGER = 1;
		public static final int DOUBLE_TRIGGER = 2;
	}

	protected static class RFSimpleMode {
		public static final int OFF = 0;
		public static final int ON = 1;
	}

	protected static class RFHoppingChannel {
		public static final int MINCHANNEL = 0;
		/**
		 * Channels are zero based, giving 50 channels from 0 to 49.
		 */
		public static final int MAXCHANNEL = 49;
	}

	protected static class RFHopping {
		public static final int OFF = 0;
		public static final int ON = 1;
	}


	protected static class ReaderVendor {
		public static final int IMPJ = 100;
		public static final int PHY = 200;
		public static final int UNKNOWN = -1;
	}


	/**
	 * Msg Message <BR/>
	 * SDDriver will send this message
	 */
	public static class BCCmdMsg {
		public static final int BARCODE_READ = 80; /**< Super A Decoding Result*/
		public static final int BARCODE_TRIGGER_PRESSED = 81; /**<Trigger Key Press Check*/
		public static final int BARCODE_TRIGGER_RELEASED = 82;
		public static final int BARCODE_PARAMETER = 83;
		public static final int BARCODE_ACCESS_TIMEOUT = 84;
		public static final int BARCODE_ERROR = 85; /**< Error Check*/
	}

	/**
	 * The error codes repeat the same numbers across the RF, SD, BC, SB and BT result sets (for
	 * example ARGUMENT_ERROR -3 and ACCESS_TIMEOUT -32). Changing one value means changing it in
	 * every set to keep them consistent.
	 */
	public static class BCCommonResult {

        public static final int OTHER_CMD_RUNNING_ERROR = -4;
        public static final int SD_NOT_CONNECTED = -5;

        public static final int ARGUMENT_ERROR = -3;

        public static final int MODE_ERROR = -6;

        /**
         * Not return the result of the CallBack function
         */
        public static final int OTHER_ERROR = -1;
        public static final int READER_OR_COM_INTERFACE_STATUS_ERROR = -7;
        public static final int LOW_BATTERY = -12;
        public static final int ACCESS_TIMEOUT = -32;

        public static final int NOT_SUPPORTED_API = -36;
        public static final int ERROR_HOTSWAP_STATE = -37;


        /**
         * ALREADY_PAUSE, ALREADY_RESUME and BARCODE_NOT_ACTIVE use the same values as in
         * SBCommonResult.
         */
        public static final int ALREADY_PAUSE = -34;
        public static final int ALREADY_RESUME = -33;
        public static final int BARCODE_NOT_ACTIVE = -35;
    }
	public static class BCResult extends BCCommonResult {
		/*
		 * Success
		 */
		public static final int SUCCESS = 0;
	}

	public static class BCMultiScanState extends BCCommonResult {
		/**
		 * Disable Barcode Multi Read
		 */
		public static final int DISABLE = 0;

		/**
		 * Enable Barcode Multi Read
		 */
		public static final int ENABLE = 1;
	}

	public static class BCMultiScanType extends BCCommonResult {
		/**
		 * These values match BCMultiScanState DISABLE and ENABLE.
		 */
		public static final int DISABLE = 0x00;

		public static final int ENABLE = 0x01;
	}

	public static class BCState {
		/**
		 * Scanner is enable
		 */
		public static final int ACTIVE = 0;
        /**
         * Scanner is paused
         */
        public static final int PAUSED = 1;
        /**
		 * Scanner is NOT_ACTIVE.
		 */
		public static final int NOT_ACTIVE = 2;
	}

	/**
	 * Barcode Trigger method setting value
	 */
	public static class BCBarcodeTriggerMode extends BCCommonResult {
		/**
		 * Low level mode
		 */
		public static final int LEVEL = 0;

		/**
		 * Only beams once, whenever the press of a button
		 */
		public static final int PULSE = 1;

		/**
		 * While the button is pressed, beams and if you press the button once
		 * again, or if the time specified by the Scan_TimeOut
		 */
		public static final int EDGE = 2;

		/**
		 * The mode ignores the trigger event when Barcode is read
		 */
		public static final int AUTOSTAND = 3;
	}

	public static class BCBarcodeMultiNumber extends BCCommonResult {
		public static final int MIN = 1;
		public static final int MAX = 10;
	}

	/**
	 * Msg Message <BR/>
	 * SDDriver will send this message
	 */
	public static class SBCmdMsg {
        /**
         * SB barcode messages use 86 to 90, next to the BC range 80 to 85, so the two barcode
         * message sets do not collide.
         */
        public static final int BARCODE_READ = 88; /**< Super B Decoding Result*/
        public static final int BARCODE_TRIGGER_PRESSED_SLED = 86; /**<Trigger Key Press Check*/
        public static final int BARCODE_TRIGGER_RELEASED_SLED = 87;
        public static final int BARCODE_RESET_CONFIG_START = 89;
		public static final int BARCODE_RESET_CONFIG_END = 90;
	}

	public static class SBCommonResult {
		/*
		 * Timeout expired while awaiting command response
		 */
		public static final int ACCESS_TIMEOUT = -32;

		/**
		 * This command canceled since it was already paused
		 */
		public static final int ALREADY_PAUSE = -34;

		/**
		 * This command canceled since it was already resumed
		 */
		public static final int ALREADY_RESUME = -33;

		/**
		 * This command failed since the Barcode Reader is not Active state
		 */
		public static final int BARCODE_NOT_ACTIVE = -35;

		/**
		 * This command failed at the hotswap state of the SDCard.
		 */
		public static final int ERROR_HOTSWAP_STATE = -37;

		/**
		 * Not return the result of the CallBack function
		 */
		public static final int OTHER_ERROR = -1;
		public static final int OTHER_CMD_RUNNING_ERROR = -4;
		public static final int SD_NOT_CONNECTED = -5;
		public static final int BLUETOOTH_NOT_ENABLED = -15;

		/**
		 * Invalid argument
		 */
		public static final int ARGUMENT_ERROR = -3;
		public static final int MODE_ERROR = -6;

		/**
		 * Not support to this SD Firmware Version
		 */
		public static final int NOT_SUPPORTED_API = -36;
		public static final int READER_OR_COM_INTERFACE_STATUS_ERROR = -7;
		public static final int LOW_BATTERY = -12;
	}

	public static class SBResult extends SBCommonResult {
		/*
		 * Success
		 */
		public static final int SUCCESS = 0;
	}

	/**
	 * Barcode Trigger Method value
	 */
	public static class SBBarcodeTriggerMode extends SBCommonResult {
		/**
		 * Low level mode
		 */
		public static final int LEVEL = 0;
		/**
		 * Only beams once, whenever the press of a button
		 */
		public static final int PULSE = 1;
		/**
		 * While the button is pressed, beams and if you press the button once
		 * again, or if the time specified by the Scan_TimeOut
		 */
		public static final int EDGE = 2;
		/**
		 * The mode ignores the trigger event when Barcode is read
		 */
		public static final int AUTOSTAND = 3;
	}

	public static class SBPresetType extends SBCommonResult {
		/**
		 * User prefix
		 */
		public static final int PREFIX = 0;
		/**
		 * User Suffix
		 */
		public static final int SUFFIX = 1;
		/**
		 * Preamble
		 */
		public static final int PREAMBLE = 2;
		/**
		 * Postamble
		 */
		public static final int POSTAMBLE = 3;
	}

	public static class SymbologyType {
		public static final int SYMBOLOGY_UNKNOWN   = -1;
		public static final int SYMBOLOGY_UPC_A     = 1;
		public static final int SYMBOLOGY_UPC_E     = 2;
		public static final int SYMBOLOGY_UPC_E1    = 3;
		public static final int SYMBOLOGY_EAN8      = 4;
		public static final int SYMBOLOGY_EAN13     = 5;
		public static final int SYMBOLOGY_BOOKLAND  = 6;
		public static final int SYMBOLOGY_CODE39    = 8;
		public static final int SYMBOLOGY_CODE93    = 9;
		public static final int SYMBOLOGY_CODE128   = 10;
		public static final int SYMBOLOGY_INTERLEAVED2OF5 = 11;
		public static final int SYMBOLOGY_CODABAR   = 12;
		public static final int SYMBOLOGY_CODE11    = 13;
		public static final int SYMBOLOGY_MSI       = 14;
		public static final int SYMBOLOGY_PDF417    = 16;
		public static final int SYMBOLOGY_ISBT128   = 17;
		public static final int SYMBOLOGY_MATRIX2OF5= 19;
		public static final int SYMBOLOGY_DATAMATRIX= 20;
		public static final int SYMBOLOGY_MAXICODE  = 21;
		public static final int SYMBOLOGY_AZTECCODE = 22;
		public static final int SYMBOLOGY_MICROPDF  = 23;
		public static final int SYMBOLOGY_QRCODE    = 24;
		public static final int SYMBOLOGY_TRIOPTIC_CODE = 25;
		public static final int SYMBOLOGY_DISCRETE2OF5 = 26;
		public static final int SYMBOLOGY_USPS4CB   = 27;
		public static final int SYMBOLOGY_AUSTRALIA_POST = 28;
		public static final int SYMBOLOGY_UK_POST   = 29;
		public static final int SYMBOLOGY_CHINESE_POST = 30;
		public static final int SYMBOLOGY_JAPANESE_POST = 31;
		public static final int SYMBOLOGY_KOREAN_POST = 33;
		/**
		 * KOREAN_POST is 33 and NETHERLANDS_POST is 32, so the listing order is not the numeric
		 * order.
		 */
		public static final int SYMBOLOGY_NETHERLANDS_POST = 32;
		public static final int SYMBOLOGY_US_POSTNET= 34;
		public static final int SYMBOLOGY_US_PLANET = 35;
		/**
		 * Values above 35 are not contiguous; each code stands on its own and there is no range to
		 * iterate.
		 */
		public static final int SYMBOLOGY_CODE32    = 119;
		public static final int SYMBOLOGY_CODE39_FULL_ASCII = 51;
		public static final int SYMBOLOGY_COMPOSITE_TLC_39 = 85;
		public static final int SYMBOLOGY_GS1_DATABAR_EXPANDED = 101;
		public static final int SYMBOLOGY_COUPON_REPORT = 95;
		public static final int SYMBOLOGY_ISBT128_CONCATENATION = 76;
		public static final int SYMBOLOGY_MULTI_PKT_FORM = 179;
		public static final int SYMBOLOGY_CANADIAN_POST = 116;
		public static final int SYMBOLOGY_MICROQR   = 113;
		public static final int SYMBOLOGY_EAN_TRANSMIT_ISSN = 43;
		public static final int SYMBOLOGY_GS1_DATABAR = 139;
		public static final int SYMBOLOGY_EAN128    = 137;
		public static final int SYMBOLOGY_CODE49    = 114;
		public static final int SYMBOLOGY_SCANLET   = 140;
		public static final int SYMBOLOGY_HANXIN    = 134;
		public static final int SYMBOLOGY_GS1_LIMITED = 74;
		public static final int SYMBOLOGY_UPU_FICS_POSTAL   = 104;
		public static final int SYMBOLOGY_UPC_D             = 138;
        public static final int SYMBOLOGY_IATA              = 136;
		public static final int SYMBOLOGY_SIGNATURE_CAPTURE = 142;
		public static final int SYMBOLOGY_CUECODE           = 141;
		public static final int SYMBOLOGY_CODE16K           = 123;
		public static final int SYMBOLOGY_OCR               = 115;
		public static final int SYMBOLOGY_PARAMETER_FNC3    = 151;
        public static final int SYMBOLOGY_FRENCH_LOT        = 149;
        public static final int SYMBOLOGY_RFID_RAW          = 184;
        public static final int SYMBOLOGY_RFID_URI          = 185;
        public static final int SYMBOLOGY_GS1_DATAMATIRIX   = 182;
        public static final int SYMBOLOGY_GS1_QR            = 183;
	}

	/**
	 * Symbology parameters
	 */
	public static class SBParam {
        public static final int CODE39 = 0;
        public static final int UPC_A = 1;

        public static final int UPC_E = 2;
        public static final int EAN13 = 3;

        public static final int EAN8 = 4;
        public static final int DISCRETE2OF5 = 5;

        public static final int INTERLEAVED2OF5 = 6;
        public static final int CODABAR = 7;

        public static final int CODE128 = 8;
        public static final int CODE93 = 9;

        public static final int CODE11 = 10;
        public static final int TRIOPTIC_CODE39 = 13;
        /**
         * The parameter codes are not in numeric order. UPC_E1 is 12 and TRIOPTIC_CODE39 is 13,
         * while MSI further down is 11.
         */
        public static final int UPC_E1 = 12;

        public static final int GS1_128 = 14;
        public static final int PDF417 = 15;

        public static final int DECODE_UPC_EAN_SUPPLEMENTAL = 16;
        public static final int CODE39_FULL_ASCII = 17;

        public static final int MSI = 11;
        public static final int EAN8_EXTEND = 39;

        public static final int BOOKLAND_EAN = 83;
        public static final int ISBT128 = 84;

        public static final int CODE11_CHK_DIGIT_VERIFICATION = 52; // CODE11
        public static final int MSI_CHK_DIGIT = 50; // MSI
        public static final int MSI_CHK_DIGIT_ALGORITHM = 51; // MSI
        public static final int CODE39_CHK_DIGIT_VERIFICATION = 48; // CODE39
        public static final int INTERLEAVED2OF5_CHK_DIGIT = 49; // INTERLEAVED 2 OF 5
        public static final int TRANSMIT_CODE39_CHK_DIGIT = 43; // CODE39
        public static final int TRANSMIT_MSI_CHK_DIGIT = 46; // MSI
        public static final int TRANSMIT_UPC_A_CHK_DIGIT = 40; // UPC_A
        public static final int TRANSMIT_UPC_E_CHK_DIGIT = 41; // UPC_E
        public static final int TRANSMIT_INTERLEAVED2OF5_CHK_DIGIT = 44; // INTERLEAVED 2 OF 5
        public static final int TRANSMIT_CODE11_CHK_DIGIT = 47; // CODE11
        public static final int TRANSMIT_UPC_E1_CHK_DIGIT = 42; // UPC_E1

        public static final int DECODE_TIMEOUT = 136;
        public static final int TIMEOUT_SAME_SYMBOL = 137; // For UPC/EAN/JAN
        public static final int UPC_EAN_SUPPLEMENTAL_REDUNDANCY = 80; // For UPC/EAN/JAN

        public static final int CODE39_LEN_MIN = 18; // Setting, CODE 39
        public static final int DISCRETE2OF5_LEN_MAX = 21; // Setting, DISCRETE
        public static final int CODABAR_LEN_MAX = 25; // Setting, CODABAR
        public static final int CODE11_LEN_MAX = 29; // Setting, CODE 11
        public static final int MSI_LEN_MAX = 31; // Setting, MSI
        public static final int CODE93_LEN_MIN = 26; // Setting, CODE 93
        public static final int INTERLEAVED2OF5_LEN_MIN = 22; // Setting, INTERLEAVED 2 OF 5

        /**
         * The length settings come in MIN and MAX pairs whose MAX is always MIN + 1, except CODE39
         * (18/19), DISCRETE2OF5 (20/21), INTERLEAVED2OF5 (22/23) and CODABAR (24/25), which all
         * follow the same pattern as well. When adding a pair, keep the two codes adjacent.
         */
        public static final int CODE128_LEN_MIN = 209; // Setting, CODE 128
        public static final int MSI_LEN_MIN = 30; // Setting, MSI
        public static final int MATRIX2OF5_LEN_MIN = 61803; // Setting, MATRIX 2 OF 5

        public static final int CODE39_LEN_MAX = 19; // Setting, CODE 39
        public static final int DISCRETE2OF5_LEN_MIN = 20; // Setting, DISCRETE
        public static final int CODABAR_LEN_MIN = 24; // Setting, CODABAR
        public static final int CODE11_LEN_MIN = 28; // Setting, CODE 11
        public static final int INTERLEAVED2OF5_LEN_MAX = 23; // Setting, INTERLEAVED 2 OF 5
        public static final int CODE93_LEN_MAX = 27; // Setting, CODE 93

        public static final int CODE128_LEN_MAX = 210; // Setting, CODE 128
        public static final int MATRIX2OF5_LEN_MAX = 61804; // Setting, MATRIX 2 OF 5

        public static final int CODABAR_CLSI_EDIT = 54; // CODABAR
        public static final int CODABAR_NOTIS_EDIT = 55; // CODABAR

        public static final int UPC_A_PREAMBLE = 34; // UPC_A

        public static final int UPC_E_PREAMBLE = 35; // UPC_E0
        public static final int CONVERT_UPC_E_TO_A = 37; // UPC_E0

        public static final int UPC_E1_PREAMBLE = 36; // UPC_E1
        public static final int CONVERT_UPC_E1_TO_A = 38; // UPC_E1

        public static final int SECURITY_LEVEL = 77; // CODE128, EAN/UPC, MSI
        public static final int REDUNDANCY_LEVEL = 78; // GS1-128, EAN/JAN/UPC

        public static final int CONVERT_CODE39_32 = 86; // CODE39
        public static final int CONVERT_GS1_UPCEAN = 61581; // GS1-128, EAN 128, UPC A/E/E1
        public static final int CONVERT_INTERLEAVED_EAN13 = 82; // INTERLEAVED2OF5

        public static final int ISBT128_CONCATENATION_REDUNDANCY = 223; // ISBT128
        public static final int CODE32_PREFIX = 231; // Setting, CODE32

        public static final int MICRO_PDF = 227;


        public static final int ILLUMINATION_MODE = 61482; // Aimer & illumination
        public static final int AIMER_MODE = 61490; // Aimer & illumination
        public static final int PICKLIST_MODE = 61586; // Picklist Mode Setting

        public static final int TRANSMIT_UK_POST_CHK_DIGIT = 96; // UK POST
        public static final int TRANSMIT_US_POSTNET_CHK_DIGIT = 95; // US POSTNET

        public static final int UK_POST = 91;
        public static final int US_PLANET = 90;
        public static final int US_POSTNET = 89;
        public static final int CHINESE_POST = 61592;
        public static final int JAPANESE_POST = 61474;
        public static final int KOREA_POST = 61765;
        public static final int NETHELANS_POST = 61510;
        public static final int AUSTRAILA_POST = 61475;
        public static final int AUSTRAILA_POST_FORMAT = 61902;


        public static final int UPI_FICS_POST = 61795;
        public static final int USPS_4 = 61776;

        public static final int COUPON_REPORT = 61914;
        public static final int UPC_EAN_SUPPLEMENTAL_AIM_ID = 61856;
        public static final int ISSN_EAN = 61801;
        public static final int GS1128_EMULATION_MODE = 61611;

        public static final int UPC_COMPOSIT_MODE = 61528;
        public static final int GS1_DATABAR = 61522;
        public static final int GS1_LIMIT = 61523;
        public static final int GS1_LIMIT_SECURITY = 61912;
        public static final int GS1_EXPAND = 61524;

        public static final int COMPOSIT_CC_C = 61525;
        public static final int COMPOSIT_CC_AB = 61526;
        public static final int COMPOSIT_TCL39 = 61555;


        public static final int BOOKLAND_ISBN_FORMAT = 61760;
        public static final int ISBT128_CONCATENATION = 61761;
        public static final int ISBT128_CHECK_TABLE = 61762;

        public static final int QR_CODE = 61477;
        public static final int DATA_MATRIX = 61476;
        public static final int MAXICODE = 61478;
        public static final int MICRO_QR = 61757;


        public static final int AZTECCODE = 61758;
        public static final int AZTECCODE_INVERSE = 61773;
        public static final int DATA_MATRIX_INVERSE = 61772;
        public static final int INVERSE_1D = 61770;
        public static final int DATA_MATRIX_DECODE_MIRROR = 61721;

        /**
         * The HANXIN parameter codes are far larger than the others and need the full int range.
         */
        public static final int HANXIN = 16254095;
        public static final int HANXIN_INVERSE = 16254096;

        //MATRIX2OF5
        public static final int TRANSMIT_MATRIX2OF5_CHK_DIGIT = 61807;
        public static final int MATRIX2OF5_CHK_DIGIT = 61806;


        public static final int INTERCHARATER_GAP_SIZE = 61565;
    }

    /**
     * This class declares no constants.
     */
    public static class BTDeviceType {
    }


	public static class BTCmdMsg {
        /**
         * The values 52 to 66 overlap with SDCmdMsg and RFCmdMsg numbers, so a message is
         * identified by its Msg category (BTMsg) together with this code, never by the code alone.
         */
        public static final int SLED_BT_DEVICE_FOUND = 52;
        public static final int SLED_BT_BOND_STATE_CHAGNED = 53;
        public static final int SLED_BT_PAIRING_REQUEST = 54;
        public static final int SLED_BT_DISCOVERY_STARTED = 55;
        public static final int SLED_BT_DISCOVERY_FINISHED = 56;
		public static final int SLED_BT_STATE_CHANGED = 57;
		public static final int SLED_BT_CONNECTION_STATE_CHANGED = 58;
		public static final int SLED_BT_ADAPTER_CONNECTION_STATE_CHANGED = 59;
		public static final int SLED_BT_CONNECTION_ESTABLISHED = 60;
		public static final int SLED_BT_DISCONNECTED = 61;
		public static final int SLED_BT_CONNECTION_LOST = 62;
		public static final int SLED_BT_ACL_CONNECTED = 63;
		public static final int SLED_BT_ACL_DISCONNECT_REQUESTED = 64;
		public static final int SLED_BT_ACL_DISCONNECTED = 65;
		public static final int SLED_BT_CONNECTION_FAILED = 66;

	}

	public static class BTConnectState extends BTCommonResult {
		/**
		 * SD is not attached, or the Connection is not established
		 */
		public static final int NONE = 0;

		/**
		 * Connecting
		 */
		public static final int CONNECTING = 1;

		/**
		 * Connected
		 */
		public static final int CONNECTED = 2;
	}

	public static class BTBondState {
		/**
		 * These numbers match the bond state constants of the Android Bluetooth API (10, 11, 12),
		 * so platform values can be passed through unchanged.
		 */
		public static final int BOND_NONE = 10;
		public static final int BOND_BONDING = 11;
		public static final int BOND_BONDED = 12;
	}

	public static class BTState {
		/**
		 * These numbers match the adapter state constants of the Android Bluetooth API (10 to 13).
		 */
		public static final int STATE_OFF = 10;
		public static final int STATE_TURNING_ON = 11;
		public static final int STATE_ON = 12;
		public static final int STATE_TURNING_OFF = 13;
	}


	public static class BTCommonResult {
        public static final int ALREADY_CONNECTED = -10;
        public static final int ALREADY_DISCONNECTED = -9;
        /**
         * Same Command Error
         */
        public static final int DUP_CMD_ERROR = -8;

        /**
         * SD is not attached
         */
        public static final int SD_NOT_CONNECTED = -5;

        public static final int OTHER_CMD_RUNNING_ERROR = -4;
        public static final int MODE_ERROR = -6;
        public static final int READER_OR_COM_INTERFACE_STATUS_ERROR = -7;

        /**
         * Invalid argument
         */
        public static final int ARGUMENT_ERROR = -3;

        /**
         * Not return the result of the CallBack function
         */
        public static final int OTHER_ERROR = -1;
        public static final int ALREADY_CONNECTING = -18;
        public static final int BLUETOOTH_NOT_ENABLED = -15;
        public static final int LOW_BATTERY = -12;
        public static final int FILE_IS_NOT_EXIST = -13;
        public static final int CHARGING_STATE_ERROR = -14;

	    /*
	     * Timeout expired while awaiting command response
	     */
        public static final int ACCESS_TIMEOUT = -32;

        public static final int COMMUNICATION_ERROR = -16;
        /**
         * BT_NOT_ENABLE_STATE (-40) is a different code from BLUETOOTH_NOT_ENABLED (-15). In the
         * RF results, -40 stands for E710_ERROR_ENCODING_STATE instead.
         */
        public static final int BT_NOT_ENABLE_STATE = -40;
    }

	public static class BTResult extends BTCommonResult {
		public static final int SUCCESS = 0;
	}

	// BT bundle key //
    public static final String BT_BUNDLE_ADDR_KEY = "addr";
	public static final String BT_BUNDLE_NAME_KEY = "name";

	public static final String BT_BUNDLE_BOND_STATE_KEY = "state";
    public static final String BT_BUNDLE_BOND_PREV_STATE_KEY = "pre_state";
    public static final String BT_BUNDLE_BOND_NEW_STATE_KEY = "new_state";

    public static final String BT_BUNDLE_CON_PREV_STATE_KEY = "pre_con_state";
    public static final String BT_BUNDLE_CON_NEW_STATE_KEY = "new_con_state";

    // Error string
    public static final String ERROR_STR = "Error";
	public static final String NOT_SUPPORTED_API_STR  = "Not Supported API";

    // Action string
    public static final String ACTION_SLED_ATTACHED         = "kr.co.bluebird.android.sled.action.SLED_ATTACHED";
	/**
	 * The _OS_N actions use a different package prefix from the kr.co variants. A receiver that
	 * should see attach and detach events on every platform version has to register both strings.
	 */
	public static final String ACTION_SLED_ATTACHED_OS_N    = "com.bluebird.android.sled.action.SLED_ATTACHED";
    public static final String ACTION_SLED_DETACHED         = "kr.co.bluebird.android.sled.action.SLED_DETACHED";
	public static final String ACTION_SLED_DETACHED_OS_N    = "com.bluebird.android.sled.action.SLED_DETACHED";
    public static final String ACTION_SLED_UART_EVENT		= "kr.co.bluebird.android.sled.action.SLED_UART_EVENT";

    // RFID reading string
	public static final String EPC_PREFIX_IN_TAG            = "epc:";
	public static final String AUTH_PREFIX_IN_TAG           = ";challenge:";
	public static final String CUSTOM_DATA_PREFIX_IN_TAG    = "^custom=";
	public static final String TAG_RESPONSE_PREFIX_IN_TAG   = ";response:";
	public static final String TID_PREFIX_IN_TAG            = ";tid:";
	public static final String EPC_DECODER_PREFIX_IN_TAG    = ";epcdc:";
	public static final String RSSI_PREFIX_IN_TAG           = ";rssi:";
	/**
	 * FREQUENCY and PHASE begin with ':' rather than ';', unlike the other field markers. A parser
	 * that splits fields on ';' sees them as part of the preceding field.
	 */
	public static final String FREQUENCY_PREFIX_IN_TAG      = ":freq:";
	public static final String PHASE_PREFIX_IN_TAG          = ":pha:";
	public static final String ANT_ID_PREFIX_IN_TAG         = ";antid:";
	public static final String LOCATE_PREFIX_IN_TAG         = ";loc:";

	//Barcode reading string
	public static final String SYM_PREFIX_IN_BARCODE        = ";sym:";

	// Open results
	@Deprecated
	public static final boolean RF_OPEN_SUCCESS = true;
	/**
	 * Both deprecated open results keep the same boolean values as SD_OPEN_SUCCESS and
	 * SD_OPEN_FAIL below, so callers comparing against either pair see identical results.
	 */
	@Deprecated
	public static final boolean RF_OPEN_FAIL    = false;
	public static final boolean SD_OPEN_SUCCESS = true;
	public static final boolean SD_OPEN_FAIL    = false;

    // API Parameter property
    public static final int SLED_INTERFACE_ERROR                = -1;
    /**
     * BT_NAME_LENGTH_ERROR (-19) is the matching result when a name is longer than this limit.
     */
    public static final int BT_NAME_MAX_LENGTH                  = 9;
    public static final int SB_PRESET_VALUE_MAX_LENGTH          = 15;
    public static final int SB_ILLUMINATION_DATA_MAX_SIZE      = 251;
    /**
     * The barcode low battery threshold (4) is below the general LOW_BATTERY_PERCENT (7), so
     * barcode reading keeps working at levels where other operations are already refused with
     * LOW_BATTERY.
     */
    public static final int BARCODE_LOW_BATTERY_PERCENT         = 4;
    public static final int LOW_BATTERY_PERCENT                 = 7;
    public static final int LOCK_MASK_LENGTH                    = 4;
    public static final int LOCK_ACTION_LENGTH                  = 4;
    public static final int LOCK_PASSWORD_LENGTH                = 8;
    public static final int KILL_PASSWORD_LENGTH                = 8;
    public static final int ACCESS_PASSWORD_LENGTH              = 8;

	/**
	 * OEM update type <BR/>
	 */
	public static class OEM_TYPE {
		public static final int LBT_AND_RFMODE4_INIT_WRITE = 0;
		public static final int LBT_AND_RFMODE4_WRITE = 1;
		public static final int LBT_INIT_WRITE = 2;
	}

	public static class RFIDProtocolType {
		public static final int GEN2 = 0;
		public static final int GEN2X = 1;
		public static final int GEN2_GEN2X = 2;
	}

    public static class RFLBTMode {
        public static final int LBT_ON = 1;
        /**
         * LBT_SCAN_ON is 3 while LBT_ON is 1; the value 2 is not defined.
         */
        public static final int LBT_SCAN_ON = 3;
        public static final int OFF = 0;
    }

    public static class RFTamBlockLen {
		/**
		 * These are selector codes, not word counts: 0 selects 4 words and 1 selects 8 words.
		 */
		public static final int BLOCK_4WORD = 0;
		public static final int BLOCK_8WORD = 1;
	}

	public static class RFTamBlockPtr {
		/**
		 * This is also a selector: 0 means offset 0 words and 1 means offset 4 words.
		 */
		public static final int PTR_0WORD = 0;
		public static final int PTR_4WORD = 1;
	}

	public static class RFToggle extends RFCommonResult {
        /**
         * Toggle set OFF
         */
        public static final int OFF = 0;

        /**
         * Toggle set ON
         */
        public static final int ON = 1;
    }

	public static class RFRssi extends RFCommonResult {
        /**
         * RFRssi OFF
         */
        public static final int OFF = 0;
        /**
         * RFRssi ON
         */
        public static final int ON = 1;
    }

	public static class RFAccessError {
		public static final int E710_ACCESS_ERROR_OTHER = 0;
		public static final int E710_ACCESS_ERROR_NOTSUPPORTED = 1;
		public static final int E710_ACCESS_ERROR_INSUFFICIENT_PRIVILEGES = 2;
		public static final int E710_ACCESS_ERROR_MEMORY_OVERRUN = 3;
		public static final int E710_ACCESS_ERROR_MEMORY_LOCKED = 4;
		public static final int E710_ACCESS_ERROR_CRYPTOSUITE = 5;
		public static final int E710_ACCESS_ERROR_COMMAND_NOT_ENCAPSULATED = 6;
		public static final int E710_ACCESS_ERROR_RESPONSE_BUFFER_OVERFLOW = 7;
		public static final int E710_ACCESS_ERROR_SECURITY_TIMEOUT = 8;
		public static final int E710_ACCESS_ERROR_OUT_OF_RETRIES = 9;
		public static final int E710_ACCESS_ERROR_OPERATION_FAILED = 10;
		public static final int E710_ACCESS_ERROR_INSUFFICIENT_POWER = 11;
		public static final int E710_ACCESS_ERROR_CRC_ERROR_ON_TAG_RESPONSE = 12;
		public static final int E710_ACCESS_ERROR_ENTER_ACCESS_MODE = 13;
		public static final int E710_ACCESS_ERROR_INVALID_PASSWORD = 14;
		public static final int E710_ACCESS_ERROR_NONSPECIFIC = 15;
		public static final int E710_ACCESS_ERROR_NO = 16;
		public static final int E710_ACCESS_ERROR_PRIVATE_PROTECTED_BIT_WRITE_FAIL = 17;
		public static final int E710_ACCESS_ERROR_REVIVE_PASSWORD_WRITE_FAIL = 18;
	}

	public static class BCItemType {
		public static final int BARCODE_MODE_PREFIX = 500;
		public static final int BARCODE_MODE_SUFFIX = 501;
		public static final int BARCODE_MODE_SOUND = 502;
		/**
		 * AIMER is 504 and ILLUMINATION is 505, so the values do not follow the listing order, and
		 * 503 is not defined.
		 */
		public static final int BARCODE_MODE_ILLUMINATION = 505;
		public static final int BARCODE_MODE_AIMER = 504;

        public static final int BARCODE_MODE_PREAMBLE = 543;
        public static final int BARCODE_MODE_POSTAMBLE = 544;
        public static final int BARCODE_MODE_DATA_WEDGE = 545;
        public static final int BARCODE_MODE_DATA_WEDGE_TYPE = 547;

        public static final int BARCODE_MODE_DECODE_TIMEOUT = 506;
		public static final int BARCODE_MODE_SAME_SYMBOL_TIMEOUT = 507;
		public static final int SYMBOLOGY_REPLACE_FNC1 = 576;
		public static final int BARCODE_MODE_DATAWEDGE_KEYBOARD_TYPE = 577;
		public static final int BARCODE_MODE_SCAN_INTERVAL_TIME = 581;

		public static final int BARCODE_MODE_IMAGE_FILE_FORMAT = 552;
		public static final int BARCODE_MODE_IMAGE_FILE_PATH = 558;
	}
}

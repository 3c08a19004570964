package co.kr.veldazo.sled;

import android.util.Log;

/**
 * @file SledBarcodeParser.java
 * @details This class is used to parse the barcode packets
 */
class SledBarcodeParser {

    private static final String TAG = "s";

    /**
     * result is 0 once a recognised command is parsed; it is -1 after reset, for a short frame,
     * for an unknown command, or after an index error.
     */
    private int		result;
    /**
     * type stays -1 only when no frame is parsed; 0 marks an unknown or truncated packet.
     */
    private int		type;
    private int		status;
    private int		reasonOfNak;
    private int		symbology;
    private int		eventCode;
    private int     supportedBaudrate;
    private int     supportedParity;
    private int     supportedOption;
    private int		paramIndex;
    private int		requestParam;
    private int		requestParamData;

    private byte	command;
    private byte	flag;

    private String revision;
    private String barcodeData;
    private String  supportedCmds;

    private byte[] payload;
    private byte[] scratch;

    /**
     * @brief Constructor
     */
    public SledBarcodeParser() {
        SledLog.log(Log.DEBUG, false, TAG, "SBParser");
        reset();
    }

    /**
     * @brief This is to reset all the member variables
     */
    private void reset() {
        SledLog.log(Log.DEBUG, false, TAG, "clearProperties");

        result = -1;
        type = -1;

        command = 0;
        flag = 0;

        status = -1;
        reasonOfNak = -1;
        symbology = -1;
        eventCode = -1;

        revision = "";
        barcodeData = "";

        supportedBaudrate = -1;
        supportedParity = -1;
        supportedOption = -1;
        supportedCmds = "";

        paramIndex = -1;
        requestParam = -1;
        requestParamData = -1;

        scratch = null;
    }

    protected int getFlag() {
        return flag;
    }

    protected void clearNak() {
        reasonOfNak = -1;
    }

    protected void clearSupportedBaudrate() {
        supportedBaudrate = -1;
    }

    protected void clearSupportedParity() {
        supportedParity = -1;
    }

    protected void clearSupportedOption() {
        supportedOption = -1;
    }

    protected void clearSupportedCmds() {
        supportedCmds = "";
    }

    /**
     * @brief This is to fetch the @result param
     * @return result -> To check pass(0) or failure(others)
     */
    protected int getResult() {
        SledLog.log(Log.DEBUG, false, TAG, "getResult");
        return result;
    }

    /**
     * @brief This is to fetch the @type param
     * @return type -> to check the incoming packet type which is set during
     *         parsing
     */
    protected int getType() {
        SledLog.log(Log.DEBUG, false, TAG, "getType");
        return type;
    }

    /**
     * @brief This is to fetch the @status param
     * @return status -> to check the status for the incoming packet type which
     *         is set during parsing
     */
    protected int getStatus() {
        SledLog.log(Log.DEBUG, false, TAG, "getStatus");
        return status;
    }

    /**
     * @brief This is to fetch the @reasonOfNak param
     * @return reasonOfNak -> to get the reason for negative acknowledgement,
     *         which is set during parsing
     */
    protected int getReasonOfNak() {
        SledLog.log(Log.DEBUG, false, TAG, "getReasonOfNak");
        return reasonOfNak;
    }

    /**
     * @brief This is to fetch the @revision param
     * @return revision -> to get the firmware revision
     */
    protected String getRevision() {
        SledLog.log(Log.DEBUG, false, TAG, "getRevision");
        return revision;
    }

    /**
     * @brief This is to fetch the @barcodeData param
     * @return barcodeData -> to get the fetched barcode data
     */
    protected String getBarcodeData() {
        SledLog.log(Log.DEBUG, false, TAG, "getBarcodeData");
        return barcodeData;
    }

    /**
     * @brief This is to fetch the @supportedBaudrate param
     * @return supportedBaudrate -> to fetch the supported baud rate
     */
    protected int getSupportedBaudrate() {
        SledLog.log(Log.DEBUG, false, TAG, "getSupportedBaudrate");
        return supportedBaudrate;
    }

    /**
     * @brief This is to fetch the @supportedParity param
     * @return supportedParity -> to fetch the supported parity
     */
    protected int getSupportedParity() {
        SledLog.log(Log.DEBUG, false, TAG, "getSupportedParity");
        return supportedParity;
    }

    /**
     * @brief This is to fetch the @supportedOption param
     * @return supportedOption -> to fetch the supported options
     */
    protected int getSupportedOption() {
        SledLog.log(Log.DEBUG, false, TAG, "getSupportedOption");
        return supportedOption;
    }

    /**
     * @brief This is to fetch the @supportedCmds param
     * @return supportedCmds -> to fetch the supported commands
     */
    protected String getSupportedCmds() {
        SledLog.log(Log.DEBUG, false, TAG, "getSupportedCmds");
        return supportedCmds;
    }

    /**
     * @brief This is to fetch the @requestParam param
     * @return requestParam -> to fetch the requested param
     */
    protected int getRequestParam() {
        SledLog.log(Log.DEBUG, false, TAG, "getRequestParam");
        return requestParam;
    }

    /**
     * @brief This is to fetch the @requestParamData param
     * @return requestParamData -> to fetch the requested parameter data
     */
    protected int getRequestParamData() {
        SledLog.log(Log.DEBUG, false, TAG, "getRequestParamData");
        return requestParamData;
    }


    /**
     * @param data - payload data to be parsed
     * @brief this function parses the incoming barcode packet
     */
    protected void parseBarcodeData(byte[] data) {
        SledLog.log(Log.DEBUG, false, TAG, "parseBarcodeData");

        // reset() clears every parsed field except payload, so the payload from the previous
        // packet is dropped separately just below.
        reset();

        if(payload != null)
            payload = null;

        result = -1;

        if ((data != null) && (data.length > 0)) {
            try {
                // Frame overhead is 10 bytes with the data field at offset 6, so 4 trailing bytes
                // are dropped; e.g. a 16-byte frame yields a 6-byte payload. A frame shorter than
                // 10 bytes makes a negative size, and the method returns with result still -1.
                payload = new byte[data.length - 10]; // Excluding framing bytes
                System.arraycopy(data, 6, payload, 0, payload.length); // Extract data field from packet
            } catch (Exception localException) {
                return;
            }

            try {
                // command, flag and status are read before the dispatch, so a payload shorter than
                // 3 bytes lands in the index handler with type 0 and result -1.
                command = payload[0];
                flag = payload[1];

                status = (payload[2] & 0x3);
                // Commands are compared as signed bytes, so -48 is the unsigned byte 0xD0; any new
                // branch must use the signed value too.
                if (command == -48) { // Scanner ACK
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE ACK");
                    type = 3;
                    result = 0;
                } else if (command == -47) { // Scanner NAK
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE NAK");
                    type = 4;
                    reasonOfNak = (payload[3] & 0xFF);
                    result = 0;
                } else if (command == -92) { // Revision Command
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE REV");
                    type = 9;
                    revision = getVersionFromAscii(payload, 3);
                    result = 0;
                } else if (command == 10) { // No read / time-out
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE TIMEOUT");
                    type = 12;
                    result = 0;
                } else if (command == -44) {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE CAPA");
                    type = 2;
                    // Baud rate is big-endian over two bytes, e.g. 0x25 0x80 gives 37*256 + 128 =
                    // 9600.
                    supportedBaudrate = ((payload[3] & 0xFF) * 256 + (payload[4] & 0xFF));
                    supportedParity = (payload[5] & 0xFF);
                    supportedOption = (payload[6] & 0xFF);
                    supportedCmds = getSupportedCommands(payload, 7);
                    result = 0;
                } else if (command == -13) { // Decode Data
                    type = 5;
                    symbology = (payload[3] & 0xFF);
                    // The returned string starts with the decoded text and ends with ";sym:" plus
                    // the mapped symbology, so the "NR;" check below looks only at the text's
                    // first three characters.
                    barcodeData = getBarcodePayload(payload, 3);

                    try {
                        // A string shorter than 3 characters also counts as a timeout through the
                        // catch below, so decoded text of fewer than three characters is never
                        // reported as data.
                        if ((barcodeData != null) && (barcodeData.substring(0, 3).equals("NR;"))) { // TIME OUT
                            type = 12;
                            barcodeData = "";
                        }
                    } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
                        type = 12;
                        barcodeData = "";
                    }
                    result = 0;
                } else if (command == -10) { // Event Code
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE EVENT");
                    type = 6;
                    eventCode = (payload[3] & 0xFF);
                    result = 0;
                } else if (command == -58) {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE PSEND");
                    type = 8;
                    paramIndex = (payload[3] & 0xFF);
                    // The payload holds command, flag, status and the parameter index ahead of the
                    // data, so length minus 4 is the data byte count; only two or more bytes go to
                    // the extended parser.
                    if ((payload.length - 4) == 1) { // Single data byte
                        requestParam = 0;
                        requestParamData = (payload[4] & 0xFF);
                    } else if ((payload.length - 4) < 1) { //No data to process
                        requestParam = 0;
                        requestParamData = 0;
                    } else { // Extended Parameter Request
                        parseParamData(payload, 4);
                    }
                    result = 0;
                } else if (command == -79) { // IMAGE Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE IMDATA");
                    type = 7;
                    result = 0;
                } else if (command == -128) { // Manage Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE MGMT");
                    type = 10;
                    result = 0;
                } else if (command == -76) { // VIDEO Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE VDATA");
                    type = 11;
                    result = 0;
                } else if (command == -42) { // Batch Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE BATCH");
                    type = 1;
                    result = 0;
                } else {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE UNKNOWN");
                    type = 0;
                }

            } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
                localArrayIndexOutOfBoundsException.printStackTrace();
                SledLog.log(Log.DEBUG, false, TAG, "INDEX ERROR. BARCODE UNKNOWN");
                type = 0;
            }

            finishParse();
        }
    }

    /**
     * @param data - payload data to be parsed
     * @brief Same as parseBarcodeData, but the data field starts at offset 7
     */
    protected void parseBarcodeDataE710(byte[] data) {
        SledLog.log(Log.DEBUG, false, TAG, "parseBarcodeDataE710");

        // reset() clears every parsed field except payload, so the payload from the previous
        // packet is dropped separately just below.
        reset();

        if(payload != null)
            payload = null;

        result = -1;

        if ((data != null) && (data.length > 0)) {
            try {
                // Frame overhead is 11 bytes with the data field at offset 7, one byte later than
                // parseBarcodeData; e.g. a 16-byte frame yields a 5-byte payload. Frames under 11
                // bytes return with result -1.
                payload = new byte[data.length - 11]; // Excluding framing bytes
                System.arraycopy(data, 7, payload, 0, payload.length); // Extract data field from packet
            } catch (Exception localException) {
                return;
            }

            try {
                command = payload[0];
                flag = payload[1];

                status = (payload[2] & 0x3);
                if (command == -48) { // Scanner ACK
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE ACK");
                    type = 3;
                    result = 0;
                } else if (command == -47) { // Scanner NAK
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE NAK");
                    type = 4;
                    reasonOfNak = (payload[3] & 0xFF);
                    result = 0;
                } else if (command == -92) { // Revision Command
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE REV");
                    type = 9;
                    revision = getVersionFromAscii(payload, 3);
                    result = 0;
                } else if (command == 10) { // No read / time-out
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE TIMEOUT");
                    type = 12;
                    result = 0;
                } else if (command == -44) {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE CAPA");
                    type = 2;
                    supportedBaudrate = ((payload[3] & 0xFF) * 256 + (payload[4] & 0xFF));
                    supportedParity = (payload[5] & 0xFF);
                    supportedOption = (payload[6] & 0xFF);
                    supportedCmds = getSupportedCommands(payload, 7);
                    result = 0;
                } else if (command == -13) { // Decode Data
                    type = 5;
                    symbology = (payload[3] & 0xFF);
                    barcodeData = getBarcodePayload(payload, 3);
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE DECODE_DATA::i = " + 3 + " ,data = " + barcodeData);
                    try {
                        if ((barcodeData != null) && (barcodeData.substring(0, 3).equals("NR;"))) { // TIME OUT
                            type = 12;
                            barcodeData = "";
                        }
                    } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
                        type = 12;
                        barcodeData = "";
                    }
                    result = 0;
                } else if (command == -10) { // Event Code
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE EVENT");
                    type = 6;
                    eventCode = (payload[3] & 0xFF);
                    result = 0;
                } else if (command == -58) {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE PSEND");
                    type = 8;
                    paramIndex = (payload[3] & 0xFF);
                    if ((payload.length - 4) == 1) { // Single data byte
                        requestParam = 0;
                        requestParamData = (payload[4] & 0xFF);
                    } else if ((payload.length - 4) < 1) { //No data to process
                        requestParam = 0;
                        requestParamData = 0;
                    } else { // Extended Parameter Request
                        parseParamData(payload, 4);
                    }
                    result = 0;
                } else if (command == -79) { // IMAGE Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE IMDATA");
                    type = 7;
                    result = 0;
                } else if (command == -128) { // Manage Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE MGMT");
                    type = 10;
                    result = 0;
                } else if (command == -76) { // VIDEO Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE VDATA");
                    type = 11;
                    result = 0;
                } else if (command == -42) { // Batch Data
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE BATCH");
                    type = 1;
                    result = 0;
                } else {
                    SledLog.log(Log.DEBUG, false, TAG, "BARCODE UNKNOWN");
                    type = 0;
                }

            } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
                localArrayIndexOutOfBoundsException.printStackTrace();
                SledLog.log(Log.DEBUG, false, TAG, "INDEX ERROR. BARCODE UNKNOWN");
                type = 0;
            }

            finishParse();
        }
    }

    /**
     * @param data     - payload byte data which contains the firmware revision info
     * @param startPos - starting position to begin revision parsing
     * @brief Parses the firmware revision info from the payload as String data
     */
    private String getVersionFromAscii(byte[] data, int startPos) {
        SledLog.log(Log.DEBUG, false, TAG, "getVeriosnFromAscii");

        String version = "";

        if ((data == null) || (data.length <= 0)) {
            return version;
        }

        try {
            StringBuilder sb = new StringBuilder();
            // Each byte is mapped to the char of its unsigned value (0x00-0xFF), one char per
            // byte, with no charset decoding.
            for (int i = startPos; i < data.length; i++) {
                // Convert decimal data to hex data
                String data1 = String.format("%02X", new Object[]{Byte.valueOf(data[i])});
                // Convert hex value to int
                int intData = ByteUtil2.strToIntRadix(data1, 16);
                // Cast the int value to char and append into a string buffer
                sb.append((char) intData);
            }
            version = sb.toString();
        } catch (NumberFormatException ne) {
            return version;
        } catch (NegativeArraySizeException ne) {
            return version;
        }

        return version;
    }

    /**
     * @param data     - payload byte data which contains the barcode data
     * @param startPos - starting position to begin barcode parsing
     * @brief Parses the barcode data from the payload as string data
     */
    private String getBarcodePayload(byte[] data, int startPos) {
        SledLog.log(Log.DEBUG, false, TAG, "getBarcodePayload");

        String bcData, sym;
        bcData = "";
        sym = "";

        if ((data == null) || (data.length <= 0))
            return bcData;

        try {
            StringBuilder sb = new StringBuilder();
            // Decoding starts one past startPos because the byte at startPos is the symbology
            // code, which is appended at the end instead of the front.
            for (int i = startPos + 1; i < data.length; i++) {
                // Convert decimal data to hex data
                String data1 = String.format("%02X", new Object[]{Byte.valueOf(data[i])});
                // Convert hex value to int
                int intData = ByteUtil2.strToIntRadix(data1, 16);
                // Cast the int value to char and append into a string buffer
                sb.append((char) intData);
            }
            sym = Integer.toString(ByteUtil2.mapStatusCode((int) (data[startPos] & 0xFF)));
            sb.append(";sym:" + sym);
            bcData = sb.toString();
        } catch (NumberFormatException ne) {
            return bcData;
        } catch (NegativeArraySizeException ne) {
            return bcData;
        }

        return bcData;
    }

    /**
     * @param data     - payload byte data which contains the supported commands data
     * @param startPos - starting position to begin command parsing
     * @brief Parses the supported commands data from the payload as string data
     */
    private String getSupportedCommands(byte[] data, int startPos) {
        SledLog.log(Log.DEBUG, false, TAG, "getSupportedCommands");

        String commands = "";

        if ((data == null) || (data.length <= 0))
            return commands;

        try {
            StringBuilder sb = new StringBuilder();
            for (int i = startPos; i < data.length; i++) {
                // Each command byte becomes two uppercase hex digits plus ';', e.g. bytes 0x10
                // 0xA4 give "10;A4;".
                sb.append(String.format("%02X", new Object[]{Integer.valueOf(data[i] & 0xFF)}) + ";");
            }
            commands = sb.toString();

        } catch (NumberFormatException ne) {
            return commands;
        } catch (NegativeArraySizeException ne) {
            return commands;
        }

        return commands;
    }

    /**
     * @param data     - payload byte data which contains the parameter data
     * @param startPos - starting position to begin parameter parsing
     * @brief Parses the parameter data from the payload into requestParam and requestParamData
     */
    private void parseParamData(byte[] data, int startPos) {
        SledLog.log(Log.DEBUG, false, TAG, "parseParamData::startPos = " + startPos);

        if ((data == null) || (data.length <= 0)) {
            return;
        }

        // This local copy is not read afterwards; it shadows the field of the same name, and the
        // field stays null.
        byte[] scratch = new byte[data.length - startPos];
        System.arraycopy(data, startPos, scratch, 0, scratch.length);

        int i = startPos;
        // Each loop pass reads one parameter number through getParam and then its value, leaving i
        // on the last byte used; the i++ at the end of the loop moves onto the next entry. Only
        // the last entry decoded stays in requestParam and requestParamData.
        while (i < data.length) {
            // The test (data[i] & ~0xF) == -16 keeps the signed high nibble, so it is true only
            // for bytes 0xF0 through 0xFF.
            if ((data[i] & ~0xF) == -16) {
                if ((data[i] & 0xF) == 3) {
                    SledLog.log(Log.DEBUG, false, TAG, "parseParamData F3");
                    // After F3 the parameter number is read from the following bytes and i is left
                    // on the value byte; the value itself is not stored.
                    int next = getParam(data, i + 1);
                    i = next;
                    byte value = data[next];
                } else if ((data[i] & 0xF) == 4) {
                    SledLog.log(Log.DEBUG, false, TAG, "parseParamData F4");
                    i++;
                    getParam(data, i);
                    i++;
                    // F4 carries a 16-bit big-endian value, e.g. 0x01 0x2C gives 300.
                    requestParamData = ((data[i - 1] & 0xFF) * 256 + (data[i] & 0xFF));
                } else if ((data[i] & 0xF) == 6) {
                    SledLog.log(Log.DEBUG, false, TAG, "parseParamData F6");
                    i++;
                    getParam(data, i);
                    byte value = data[i];
                    i++;
                } else if ((data[i] & 0xF) == 7) {
                    SledLog.log(Log.DEBUG, false, TAG, "parseParamData F7");
                    i++;
                    getParam(data, i);
                    byte first = data[i];
                    byte second = data[i + 1];
                    byte third = data[i + 2];
                    i += 3;
                } else {
                    SledLog.log(Log.DEBUG, false, TAG, "parseParamData FX");
                    // Any other F-prefixed byte is itself the start of a two-byte parameter
                    // number, so getParam reads from i rather than i + 1, and one value byte
                    // follows.
                    i = getParam(data, i);
                    requestParamData = (data[i] & 0xFF);
                }
            } else {
                SledLog.log(Log.DEBUG, false, TAG, "parseParamData XX");
                i = getParam(data, i);
                requestParamData = (data[i] & 0xFF);
            }
            i++;
        }
    }

    /**
     * @param data   - payload byte data which contains the parameter data
     * @param offset - starting position to begin parsing
     * @brief Reads the parameter number into requestParam
     * @return index of the byte following the parameter number
     */
    private int getParam(byte[] data, int offset) {
        SledLog.log(Log.DEBUG, false, TAG, "getParam");
        int index = offset;
        // 0xF8 starts a three-byte number that includes the F8 byte itself, e.g. F8 01 02 gives
        // 0xF80102 = 16253186; any other 0xFx starts a two-byte number, e.g. F0 05 gives 0xF005; a
        // plain byte is the number by itself.
        if ((data[offset] & ~0xF) == -16) {
            if ((data[offset] & 0xF) == 8) {
                SledLog.log(Log.DEBUG, false, TAG, "getParam F8");
                requestParam = (data[index] & 0xFF) * 65536 + (data[(index + 1)] & 0xFF) * 256 + (data[(index + 2)] & 0xFF);
                index += 2;
            } else {
                SledLog.log(Log.DEBUG, false, TAG, "getParam FX");
                requestParam = (data[offset] & 0xFF) * 256 + (data[(index + 1)] & 0xFF);
                index++;
            }
        } else {
            SledLog.log(Log.DEBUG, false, TAG, "getParam XX");
            requestParam = (data[offset] & 0xFF);
        }
        // The returned index is the byte just after the parameter number, where the value begins.
        // Reading past the end of data throws ArrayIndexOutOfBoundsException, which the calling
        // parse methods catch.
        index++;

        return index;
    }

    /** @brief Called after parsing; does nothing */
    private void finishParse() {

    }

}

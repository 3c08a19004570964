package co.kr.veldazo.sled;

// Serial protocol over USB: response analysis for the common and SD command sets,
// plus a keep-alive helper.
class USBSerProtocol extends BaseProtocol {
    private static final String TAG;
    public static boolean debugEnabled = false;
    /**
     * The handler is created with this instance, so it exists from construction onward.
     */
    protected final SerialHandler handler4 = new SerialHandler(this);
    int errorCode;
    int state = 0;
    byte[] buffer;

    /**
     * Parses a response to a common command and logs a status for it. The method always returns 0;
     * its real effects are the logged status and whether setParamValue is called.
     */
    protected int analyzeCommon(byte[] byResult) {
        // "-1" is logged first as a default. Each path below either replaces it or returns with it
        // in place.
        logStatus("-1");
        ResponseParser.parse(byResult);
        int parsedValue = ResponseParser.getStatus();
        // A nonzero parser status makes setParamValue run at once. This skips all per-command
        // handling, including the buffer resets for type 2.
        if (parsedValue != 0) {
            setParamValue(0, getWriteTimeout());
            return 0;
        }
        // When flag bit 0 is set, the method returns without logging a result and without calling
        // setParamValue.
        if ((ResponseParser.getFlags() & 1) == 1) {
            return 0;
        }
        int command = ResponseParser.getResponseType();
        // A type 5 response forwards its payload in a message. It then returns without logging a
        // status and without calling setParamValue.
        if (command == 5) {
            sendMessage(4, 88, 0, ResponseParser.getPayload());
            return 0;
        }
        // Types 7, 11 and 6 return with only the default "-1" logged. setParamValue is not called
        // for them.
        if (command == 7 || command == 11 || command == 6) {
            return 0;
        }
        if (command == 3) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 4) {
            // For type 4 the parser result is cleared before the status is logged.
            ResponseParser.clearResult();
            logStatus(Integer.toString(parsedValue));
        } else if (command == 12) {
            // For type 12 a message with argument -32 and no payload is posted before the status
            // is logged.
            sendMessage(4, 88, -32, null);
            logStatus(Integer.toString(parsedValue));
        } else if (command == 9) {
            // For type 9 the parser text is logged instead of a number.
            logStatus(ResponseParser.getText());
        } else if (command == 2) {
            logStatus(Integer.toString(parsedValue));
            // For type 2 these four resets run after the status is logged. Parser state held by
            // the reader, tags, counters and buffers does not carry over to the next response.
            ResponseParser.resetReader();
            ResponseParser.resetTags();
            ResponseParser.resetCounters();
            ResponseParser.resetBuffers();
        } else if (command == 8) {
            // memValues is reset only when the memory state is 0. The memory result is logged in
            // either case, in place of the parser status.
            if (ResponseParser.getMemoryState() == 0) {
                memValues.reset();
            }
            logStatus(Integer.toString(ResponseParser.getMemoryResult()));
        } else if (command == 10) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 0) {
            logStatus(Integer.toString(parsedValue));
        } else if (command == 1) {
            logStatus(Integer.toString(parsedValue));
        } else {
            logStatus(Integer.toString(parsedValue));
        }

        // When only bit 1 of the low two flag bits is set (flags & 3 == 2), the method returns
        // without calling setParamValue. For example, flags 2 or 6 return here, while 3 falls
        // through. Flags 1 and 3 already returned at the bit 0 check above.
        if ((ResponseParser.getFlags() & 3) == 2) {
            return 0;
        }
        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Handles a response for the pending SD command, keyed by the state that getWriteTimeout
     * returns. This variant reads the command echo from byte 5. Any state not listed here only
     * logs "-1" and then calls setParamValue.
     */
    protected int analyzeSD(byte[] response) {
        int readState = getWriteTimeout();
        logStatus("-1");
        DebugLog.log(3, false, TAG, "analyzeSDCommon::state = " + readState);
        // Each branch requires at least six bytes before reading the command echo at index 5. A
        // shorter response returns without calling setParamValue, so the stored state stays as it
        // was.
        if (readState == 65552) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            if (response != null && response.length > 7) {
                // applyModeByte receives the byte at index 6, and only when the response has more
                // than seven bytes. A response of six or seven bytes still passes and logs "0".
                applyModeByte(response[6]);
            }
            logStatus("0");
        } else if (readState == 65568) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            logStatus("0");
        } else if (readState == 65584) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[5])) {
                return 0;
            }
            // The RTC payload parsed from the response is logged as the result text for this
            // state.
            logStatus(parseRtcPayload(response));
        }

        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Handles a response for the pending SD command on the E710 path, keyed by the state that
     * getWriteTimeout returns. This variant reads the command echo from byte 6. A response that
     * fails the length or command check returns before setParamValue, so the same state stays
     * active for the next response.
     */
    protected int analyzeSDE710(byte[] response) {
        int readState = getWriteTimeout();
        logStatus("-1");
        DebugLog.log(3, false, TAG, "analyzeSDE710::state = " + readState);
        // Every branch repeats the same steps. It rejects a response shorter than six bytes,
        // checks the byte at index 6 against the pending state, and only then logs a parsed
        // result. An early return skips the final setParamValue.
        if (readState == 66112) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseTextPayload(response));
        } else if (readState == 66128) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseTextPayload(response));
        } else if (readState == 66144) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseTextPayload(response));
        } else if (readState == 66640) {
            // This message is posted before the length and command checks. It is sent even when
            // the response is then rejected.
            sendMessage(4, 90, 0, null);
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseTextPayload(response));
        } else if (readState == 67392) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseHexPayload(response));
        } else if (readState == 67376) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The region-info set result carries no payload, so "0" is logged once the command
            // echo matches.
            DebugLog.log(3, true, TAG, "RS_SD_SET_REGION_INFO::result");
            logStatus("0");
        } else if (readState == 67424) {
            DebugLog.log(3, true, TAG, "RS_SD_GET_REGION_INFO_VERSION");
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The hex text from parseHexPayload is converted to a decimal string before it is
            // logged. For example, "1A" becomes 26 and is logged as "26". Nothing is logged when
            // parseHexPayload returns null.
            String result = parseHexPayload(response);
            if (result != null) {
                // strToIntRadix reads the text as base 16, and Integer.toString then writes the
                // value in base 10.
                String val = Integer.toString(ByteUtil2.strToIntRadix(result, 16), 10);
                DebugLog.log(3, true, TAG, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = " + val);
                logStatus(val);
            }
        } else if (readState == 67408) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // The hex payload is only written to the debug log here. The logged status is always
            // "0".
            DebugLog.log(3, true, TAG, "RS_SD_SET_REGION_INFO_VERSION::result = " + parseHexPayload(response));
            logStatus("0");
        } else if (readState == 65552) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (response != null && response.length > 7) {
                applyModeByte(response[6]);
            }
            logStatus("0");
        } else if (readState == 65568) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus("0");
        } else if (readState == 65584) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseDataPayload(response));
        } else if (readState == 66448) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseTextPayload(response));
        } else if (readState == 66064) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // With response mode 1, the stored charge info is logged instead of the bytes from
            // this response.
            if (getResponseMode() == 1) {
                logStatus(getChargeInfo());
            } else {
                logStatus(parseDataPayload(response));
            }
        } else if (readState == 66944) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            logStatus(parseDataPayload(response));
        } else if (readState == 66080) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            // When the response does not indicate a connection, -5 is logged as the result in
            // place of the parsed payload. The same pattern is used by every branch below that
            // checks isConnected.
            if (isConnected(response)) {
                logStatus(parseValuePayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65616) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseValuePayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66832) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseWordPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66864) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseWordPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66896) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseWordPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66928) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseWordPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66400) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseValuePayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66560) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseValuePayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66704) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66672) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67088) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67104) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67120) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67136) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67152) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67168) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67184) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67200) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67216) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67328) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseValuePayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65632) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65648) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65664) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65680) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66384) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66048) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65792) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65808) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66688) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66656) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65824) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65888) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66576) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66592) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67344) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67360) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 67376) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66816) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66848) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66880) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66912) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66336) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65904) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65920) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66368) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65936) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65872) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66352) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65840) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 65856) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseConfigPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66160) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseTextPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66176) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseTextPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66192) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseTextPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66304) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseTextPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (readState == 66320) {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseTextPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else {
            if (response.length < 6) {
                return 0;
            }
            if (!isValidCommand(readState, response[6])) {
                return 0;
            }
            if (isConnected(response)) {
                logStatus(parseDataPayload(response));
            } else {
                logStatus(Integer.toString(-5));
            }
        }

        // This runs only when no check above returned early, so a state is closed only by a
        // response that passed validation.
        setParamValue(0, getWriteTimeout());
        return 0;
    }

    /**
     * Writes a single zero byte as a keep-alive, as the debug message states, to prevent UART
     * suspend. Any exception from the write is printed and swallowed, so a failed keep-alive never
     * reaches the caller.
     */
    private void sendKeepAlive() {
        try {
            byte[] dummyData = new byte[]{0x00};
            writeData(dummyData);
            // The log line runs only when writeData did not throw.
            DebugLog.log(3, false, "PCP", " Keep-alive dummy sent to prevent UART Suspend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one channel setting: type, argument, value, timeout and chip mode. The constructor
     * stores its parameters in a different order from the field declarations.
     */
    class ChannelConfig {
        int argument;
        int timeout;
        int type;
        int value;
        ChipType mode;

        /**
         * The parameters map as follows: argType to type, argValue to argument, channelValue to
         * value, timeoutValue to timeout, and channelMode to mode. No values are checked or
         * converted.
         */
        ChannelConfig(int argType, int argValue, int channelValue, int timeoutValue, ChipType channelMode) {
            type = argType;
            argument = argValue;
            value = channelValue;
            timeout = timeoutValue;
            mode = channelMode;
        }
    }
}

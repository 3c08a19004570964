package co.kr.veldazo.sled;

/**
 * Serial protocol variant that turns response frames into status strings for whichever request is
 * pending.
 */
class SerProtocol extends BaseProtocol {
    private static final String logTag = SerProtocol.class.getSimpleName();
    private Thread workerThread;
    int pendingState;
    int pendingResult;
    protected final SerialHandler handler = new SerialHandler(this);
    int retryCount = 0;
    private SledManager2 chargeHelper;

    /**
     * Feeds a single zero byte through parseResponse. Any exception is printed and swallowed, so
     * the caller never sees a failure.
     */
    private void sendKeepAlive() {
        try {
            byte[] keepAliveCommand = new byte[]{(byte) 0};
            parseResponse(keepAliveCommand);
            LogUtil.log(3, false, "PCP", " Keep-alive dummy sent to prevent UART Suspend");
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
        LogUtil.log(3, false, logTag, "analyzeSDE710::state = " + state);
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
            LogUtil.log(3, true, logTag, "RS_SD_SET_REGION_INFO::result");
            logStatus("0");
        } else if (state == 67424) {
            LogUtil.log(3, true, logTag, "RS_SD_GET_REGION_INFO_VERSION");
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
                LogUtil.log(3, true, logTag, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = " + buf);
                logStatus(buf);
            }
        } else if (state == 67408) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            LogUtil.log(3, true, logTag, "RS_SD_SET_REGION_INFO_VERSION::result = " + getPayloadRegionInfo(command));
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
            if (isValidPayload(command)) {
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
            if (isValidPayload(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66832) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66864) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66896) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66928) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPresetPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66400) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66560) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66704) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66672) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67088) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67104) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67120) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67136) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67152) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67168) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67184) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67200) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67216) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67328) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getVersionPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65632) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65648) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65664) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65680) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66384) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66048) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65792) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                // Set-style requests report "0" for success and ignore the payload content.
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65808) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66688) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66656) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65824) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65888) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66576) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66592) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67344) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 67360) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66816) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66848) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66880) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66912) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66336) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65904) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65920) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66368) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65936) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getPayload(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65872) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66352) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65840) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus("0");
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 65856) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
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
            if (isValidPayload(command)) {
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
            if (isValidPayload(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66192) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66304) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (state == 66320) {
            if (command.length < 6 || !isValidCommand(state, command[6])) {
                return 0;
            }
            if (isValidPayload(command)) {
                logStatus(getResult(command));
            } else {
                logStatus(Integer.toString(-5));
            }
        } else if (command.length < 6 || !isValidCommand(state, command[6])) {
            return 0;
        } else {
            if (isValidPayload(command)) {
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
}

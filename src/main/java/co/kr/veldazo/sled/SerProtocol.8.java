package co.kr.veldazo.sled;

/**
 * Handles serial responses. Pending-command bits live in statusFlags and are guarded by stateLock;
 * bcState is guarded by lock.
 */
class SerProtocol extends BaseProtocol {

    private static final String logTag = SerProtocol.class.getSimpleName();
    /**
     * Static, so every SerProtocol instance shares this one monitor for bcState.
     */
    protected static final Object lock = new Object();
    protected final SerialHandler handler3 = new SerialHandler(this);
    private SledManager2 chargeHelper;
    int lastStatus;
    int state = 0;
    int mode = 2;
    protected int bcState = 0;

    @Override
    protected void setParamValue(int state, int setValue) {
        // The log prints the cleared value before the set value, the reverse of the parameter
        // order.
        DebugLog.log(3, false, logTag, "SetState " + getStateName(setValue) + " -> " + getStateName(state));
        synchronized (stateLock) {
            if (state > 0) statusFlags |= state;
            if (setValue > 0) statusFlags &= ~setValue;
        }
        // Runs after every flag change, including calls that change nothing, such as (0, 0).
        clearHotswapState();
        DebugLog.log(3, false, logTag, "SetState = " + statusFlags);
    }


    @Override
    protected int getWriteTimeout() {
        synchronized (stateLock) { return statusFlags; }
    }

    @Override
    protected int getReadTimeout() {
        synchronized (lock) { return bcState; }
    }

    @Override
    protected void setState(int state) {
        DebugLog.log(3, false, logTag, "SetBCState");
        synchronized (lock) { this.bcState = state; }
        DebugLog.log(3, false, logTag, "SetState = " + bcState);
    }

    protected boolean isReady3() {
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
        ResponseParser.parse(bytes);

        int status = ResponseParser.getStatus();

        // Any non-zero status clears every pending flag and skips type handling.
        if (status != 0)
        {
            setParamValue(0, getWriteTimeout());
            return 0;
        }

        // With bit 0x0001 set, the message is dropped and the flags stay as they are.
        if ((ResponseParser.getFlags() & 0x0001) == 1)
        {
            return 0;
        }

        int type = ResponseParser.getType();

        // Types 0x05, 0x07, 0x0b and 0x06 return here, before the final flag clear, so a pending
        // command stays pending. Only 0x05 forwards anything: its payload goes out with codes 4
        // and 88.
        if (type == 0x05)
        {
            sendMessage(4, 88, 0, ResponseParser.getPayload());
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
            ResponseParser.clearError();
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

            logStatus(ResponseParser.getText());
        }
        else if (type == 0x02)
        {
            logStatus(Integer.toString(status));

            // All four parser resets run only for type 0x02, after its status is logged.
            ResponseParser.resetA();
            ResponseParser.resetB();
            ResponseParser.resetC();
            ResponseParser.resetD();
        }
        else if (type == 0x08)
        {
            // memValues is reset only when the count is zero. The logged value is the parser code,
            // not the status.
            if (ResponseParser.getCount() == 0)
                memValues.reset();

            logStatus(Integer.toString(ResponseParser.getCode()));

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
        if ((ResponseParser.getFlags() & 0x0003) != 0x0002)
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

        DebugLog.log(3, false, logTag, "analyzeSD::state = " + state);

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
                DebugLog.log(3, false, logTag, "Analyze IN analyzeSD::state = " + IN_BATTERY);
                logStatus(IN_BATTERY);
            }
            else {
                String OUT_BATTERY = getPayload(bytes);
                DebugLog.log(3, false, logTag, "Analyze OUT analyzeSD::state = " + OUT_BATTERY);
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
}

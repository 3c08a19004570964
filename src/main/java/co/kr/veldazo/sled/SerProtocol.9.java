package co.kr.veldazo.sled;
import android.text.TextUtils;

import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;

/**
 * Serial-link protocol handler: analyzePacket routes each reply by the pending write state, and
 * processCmdPacket decodes command packets by their type word.
 */
class SerProtocol extends BaseProtocol {
    private static final String logTag = SerProtocol.class.getSimpleName();

    protected static final Object lock = new Object();
    int customBitCount;

    int lastStatus;
    private String cachedResult = null;
    private String currentType;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!closing)
                return;
            sendKeepAlive();
            mainHandler.postDelayed(this, 4000);
        }
    };

    protected final SerialHandler handler3 = new SerialHandler(this);

    int state = 0;

    String countryCode;

    private AccessCmdResponseThread accessCmdResponseThread;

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

        DebugLog.log(3, false, logTag, "analyze state = " + timeout);

        if (timeout == 512) {
            // The value is read at offset 7, so shorter packets are skipped without parsing, but
            // the state bit is still cleared.
            if (packet.length >= 8) {
                commandBuffer.setRegister(ByteUtil2.readWord(packet, 3), ByteUtil2.readInt(packet, 7), 0);

                if (commandBuffer.getRegisterAddress() == 1798) {
                    int data = ByteUtil2.readInt(packet, 7);
                    // -1 from readInt is treated as "no value". The cached register keeps its
                    // previous content, and that content is what gets reported.
                    if (data != -1)
                        readerRegisters.setLnaGain(data);

                    logStatus(Integer.toString(readerRegisters.getLnaGain()/10));
                } else if(commandBuffer.getRegisterAddress()  == 2312) {
                    // Signed 16-bit little-endian value from bytes 4 and 5, in tenths. For
                    // example, bytes 0x9C 0xFF give -100, which is reported as -10.0.
                    double v = (short)((packet[5]&0xFF)<<8 | (packet[4]&0xFF)) / 10.0;
                    DebugLog.log(3, true, logTag, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + v);
                    logStatus(Double.toString(v));
                } else if(commandBuffer.getRegisterAddress()  == 3097) {
                    int data = ByteUtil2.readInt(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        // The int is turned into hex text and then parsed back with hexToInt. The
                        // stored value therefore depends on hexToInt's reading of that text, not
                        // on the raw int.
                        int y = ByteUtil2.hexToInt(x, 0);
                        DebugLog.log(3, false, logTag, "DYN RF MODE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        readerRegisters.setDynamicRfMode(y);
                    }
                    DebugLog.log(3, false, logTag, "DYN RF MODE = " + readerRegisters.getDynamicRfMode());
                    logStatus(Integer.toString(readerRegisters.getDynamicRfMode()));
                } else if(commandBuffer.getRegisterAddress() == 3098) {
                    int data = ByteUtil2.readInt(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.hexToInt(x, 0);
                        DebugLog.log(3, false, logTag, "DYN START Q = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        readerRegisters.setDynamicStartQ(y);
                    }
                    DebugLog.log(3, false, logTag, "DYN START Q = " + readerRegisters.getDynamicStartQ());
                    logStatus(Integer.toString(readerRegisters.getDynamicStartQ()));
                } else if(commandBuffer.getRegisterAddress() == 3099) {
                    int data = ByteUtil2.readInt(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.hexToInt(x, 0);
                        DebugLog.log(3, false, logTag, "DYN MODE SQEUENCE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        readerRegisters.setDynamicModeSequence(y);
                    }
                    DebugLog.log(3, false, logTag, "DYN MODE SQEUENCE = " + readerRegisters.getDynamicModeSequence());
                    logStatus(Integer.toString(readerRegisters.getDynamicModeSequence()));
                } else if(commandBuffer.getRegisterAddress() == 3100) {
                    int data = ByteUtil2.readInt(packet, 7);

                    if (data != -1) {
                        String x = Integer.toHexString(data);
                        int y = ByteUtil2.hexToInt(x, 0);
                        DebugLog.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = (int)" + data + " ,x = 0x" + x + " ,r = " + y);
                        readerRegisters.setDynamicMinMaxQPerMode(y);
                    }
                    DebugLog.log(3, false, logTag, "DYN MIN_MAX_Q_PER_MODE = " + readerRegisters.getDynamicMinMaxQPerMode());
                    logStatus(Integer.toString(readerRegisters.getDynamicMinMaxQPerMode()));
                } else if (commandBuffer.getRegisterAddress() == 513) {
                    int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) readerRegisters.setLastCarrierFrequency(data);
                    DebugLog.log(3, false, logTag, "carier v = " + data);
                    logStatus(Integer.toString(readerRegisters.getLastCarrierFrequency()));
                } else if(commandBuffer.getRegisterAddress()  == 3075) {
                    int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) {
                        // Frequency is the low 16 bits times 6, divided by the high 16 bits. For
                        // example, 0x0001_0064 gives 100*6/1 = 600.0, which is stored as "6000"
                        // after the decimal point is removed. A high half of zero gives Infinity
                        // or NaN, not an exception, because the division is done in double.
                        double v = ((double)(data&0xFFFF)*6.0) / ((double)(data>>16));
                        // Removing the point joins integer and fraction digits, so the reported
                        // string keeps the trailing fraction digit.
                        String s = Double.toString(v).replaceAll("\\.","");
                        readerRegisters.setCarrierFrequency(s);
                    }
                    logStatus(readerRegisters.getCarrierFrequency());
                } else if(commandBuffer.getRegisterAddress()  == 3074) {
                    int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) readerRegisters.setCarrierFrequencyInfo(data);
                    logStatus(Integer.toString(readerRegisters.getCarrierFrequencyInfo()));
                }
                else if(commandBuffer.getRegisterAddress() == 2321) {
                    DebugLog.log(3, true, logTag, "# 0x0911 = " + ByteUtil2.readInt(packet, 7));
                }
                else if(commandBuffer.getRegisterAddress() == 2322) {
                	DebugLog.log(3, true, logTag, "# 0x0912 = " + ByteUtil2.readInt(packet, 7));
                }
                else if(commandBuffer.getRegisterAddress() == 2323) {
                	DebugLog.log(3, true, logTag, "# 0x0913 = " + ByteUtil2.readInt(packet, 7));
                }
                else if(commandBuffer.getRegisterAddress() == 2324) {
                    DebugLog.log(3, true, logTag, "# 0x0914 = " + ByteUtil2.readInt(packet, 7));
                }
                else if(commandBuffer.getRegisterAddress() == 2309) {
                	int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) readerRegisters.setTagDataTransferMethod(data);
                    logStatus(Integer.toString(readerRegisters.getTagDataTransferMethod()));
                }
                else if(commandBuffer.getRegisterAddress() == 2307) {
                    int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) {
                        // Splits the status word into three 4-bit fields: bits 0-3, 4-7 and 8-11.
                        readerRegisters.setLowStatusNibble(data & 0b1111);
                        readerRegisters.setMiddleStatusNibble(data >> 4 & 0b1111);
                        readerRegisters.setHighStatusNibble(data >> 8 & 0b1111);
                    }
                    // The pending command number (33, 26 or 28) decides which status field derived
                    // from the nibbles is reported.
                    if (commandBuffer.getCommand() == 33) {
                        logStatus(Integer.toString(readerRegisters.getFormatStatus()));
                    } else if (commandBuffer.getCommand() == 26) {
                    	logStatus(Integer.toString(readerRegisters.getTzGetStatus()));
                    } else if (commandBuffer.getCommand() == 28) {
                    	logStatus(Integer.toString(readerRegisters.getTzUpdateStatus()));
                    }
                }
                else if(commandBuffer.getRegisterAddress() == 1797) {
                    int data = ByteUtil2.readInt(packet, 7);
                    if (data != -1) readerRegisters.setBorderDataTimeout(data);
                    logStatus(Integer.toString(readerRegisters.getBorderDataTimeout()));
                } else if (commandBuffer.getRegisterAddress() == 0) {
                    // Builds a version-like string from bytes 7, 6, 5 and 4 in that order. Each
                    // middle byte whose decimal text is one character long gets a leading "0".
                    int param = ByteUtil2.parseNumber(Byte.toString(packet[7]), 10);
                    String s = Integer.toString(param);
                    String params;
                    params = Byte.toString(packet[6]);
                    if (params.length() < 2) s = s + "0" + params;
                    else {
                        param = ByteUtil2.toNumber(params);
                        s = s + Integer.toString(param, 10);
                    }
                    params = Byte.toString(packet[5]);
                    if (params.length() < 2) s = s + "0" + params;
                    else {
                        param = ByteUtil2.toNumber(params);
                        s = s + Integer.toString(param, 10);
                    }
                    param = ByteUtil2.parseNumber(Byte.toString(packet[4]), 10);
                    s = s + Integer.toString(param, 10);

                    logStatus(s);
                } else if (commandBuffer.getRegisterAddress() == 2919) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                } else if (commandBuffer.getRegisterAddress() == 2920) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                } else if (commandBuffer.getRegisterAddress() == 2927) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                } else if (commandBuffer.getRegisterAddress() == 64959) {
                    int cmd = ByteUtil2.readWord(packet, 7);
                    commandBuffer.setRegisterValue(cmd);
                    // Only the echoed values 64959 and 64958 produce a status of 0 or -1. Any
                    // other value reports nothing beyond the earlier "-1".
                    if (commandBuffer.getRegisterValue() == 64959) logStatus(Integer.toString(0));
                    else if (commandBuffer.getRegisterValue() == 64958) logStatus(Integer.toString(-1));
                } else if(commandBuffer.getRegisterAddress() == 2049) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                }  else if(commandBuffer.getRegisterAddress() == 2050) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                }  else if(commandBuffer.getRegisterAddress() == 2051) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                }  else if(commandBuffer.getRegisterAddress() == 2052) {
                    logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
                } else if((commandBuffer.getRegisterAddress() == 2053) ||
                            (commandBuffer.getRegisterAddress() == 2054) ||
                            (commandBuffer.getRegisterAddress() == 2055) ||
                            (commandBuffer.getRegisterAddress() == 2056) ||
                            (commandBuffer.getRegisterAddress() == 2057) ||
                            (commandBuffer.getRegisterAddress() == 2058) ||
                            (commandBuffer.getRegisterAddress() == 2059) ||
                            (commandBuffer.getRegisterAddress() == 2060)) {
                    // report the raw payload as hex
                    StringBuilder s = new StringBuilder();
                    // Every byte from offset 4 to the end is reported as two uppercase hex digits.
                    for(int i = 4; i < packet.length; ++i) s.append(String.format("%02X", packet[i]&0xFF));
                    logStatus(s.toString());
                } else {
                    commandBuffer.getRegisterAddress();
                }
            }
            setParamValue(0, 512);
            return 0;
        } else if(timeout == 2048) {
            // This layout needs 48 bytes because the register fields are read at offsets 27, 31
            // and 47.
            if (packet.length >= 48) {
                commandBuffer.setRegister(ByteUtil2.readInt(packet, 27), ByteUtil2.readInt(packet, 31), ByteUtil2.readInt(packet, 47));
                if (commandBuffer.getRegisterAddress() == 172) {
                    readerRegisters.setLnaPpchr(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getLnaPpchr()));
                }
                else if (commandBuffer.getRegisterAddress()  == 140) {
                    // Only the upper bits are kept as RF power. For example, a register value of
                    // 0x1E00 gives 30.
                    readerRegisters.setRfPower(commandBuffer.getRegisterValue() >> 8);
                    logStatus(Integer.toString(readerRegisters.getRfPower()));
                }
                else if (commandBuffer.getRegisterAddress()  == 164) {
                    readerRegisters.setRssiFilteringEnabled(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getRssiFilteringEnabled()));
                }
                else if (commandBuffer.getRegisterAddress()  == 166) {
                    readerRegisters.setRssiFilteringThreshold(commandBuffer.getRegisterValue());
                    // Stored in tenths and reported as a whole number, so a value of 305 is
                    // reported as 30.
                    logStatus(Integer.toString(readerRegisters.getRssiFilteringThreshold()/10));
                }
                else if (commandBuffer.getRegisterAddress()  == 963) {
                    readerRegisters.setDynamicQThresholdMultiplier(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getDynamicQThresholdMultiplier()));
                }
                else if(commandBuffer.getRegisterAddress() == 354) {
                    logStatus(Integer.toString(commandBuffer.getRegisterValue()));
                } else if(commandBuffer.getRegisterAddress() == 355) {
                    logStatus(Integer.toString(commandBuffer.getRegisterValue()));
                } else if(commandBuffer.getRegisterAddress() == 356) {
                    logStatus(Integer.toString(commandBuffer.getRegisterValue()));
                } else if(commandBuffer.getRegisterAddress() == 357) {
                    logStatus(Integer.toString(commandBuffer.getRegisterValue()));
                } else if(commandBuffer.getRegisterAddress() == 348) {
                    readerRegisters.setAntennaMap(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getAntennaMap()));
                }
                else if (commandBuffer.getRegisterAddress() == 1536) {
                    readerRegisters.setIdleTime(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getIdleTime()));
                } else if(commandBuffer.getRegisterAddress() == 55) {
                    readerRegisters.setTagStopOnAllZeroCrc(commandBuffer.getRegisterValue());
                    logStatus(Integer.toString(readerRegisters.getTagStopOnAllZeroCrc()));
                }
            }
            setParamValue(0, 2048);
            return 0;
        } else if(timeout == 4096) {
            if (packet.length >= 32) {
                commandBuffer.setEventCode(ByteUtil2.readInt(packet, 31));
                logStatus(Integer.toString(0));
            }
            setParamValue(0, 4096);
            return 0;
        } else if (timeout == 8192) {
            if (packet.length >= 64) {
                // The event code is a single signed byte. Only code 14 reports success here; any
                // other code leaves the "-1" in place.
                commandBuffer.setEventCode(packet[60]);
                if (commandBuffer.getEventCode() == 14)
                    logStatus(Integer.toString(0));
            }
            setParamValue(0, 8192);
            return 0;
        } else if (timeout == 16384) {
            if (packet.length >= 16) {
                commandBuffer.setEventCode(packet[12]);
                if (commandBuffer.getEventCode() == 0)
                    logStatus(Integer.toString(0));
            }
            setParamValue(0, 16384);
            return 0;
        } else if(timeout == 32768) {
            if (packet.length >= 16) {
                commandBuffer.setEventCode(packet[12]);
                // In this state, either event code 10 or event code 9 counts as success.
                if ((commandBuffer.getEventCode() == 10) ||
                        (commandBuffer.getEventCode() == 9)) {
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

            DebugLog.log(3, false, "PCP", "AnalyzerRF::nPacketType = " + packetType + ", state = " + timeout);
            if (packetType == 1) /*COMMAND_END*/ {
                if ((timeout & 2) > 0)
                    handler3.sendEmptyMessageDelayed(5, readerRegisters.getCommandEndDelay());
                else if ((timeout & 1) > 0)
                    handler3.sendEmptyMessageDelayed(32, readerRegisters.getCommandEndDelay());
                else {
                    // Only the mapped access messages listed below are finished with a result.
                    // Every other command just clears its state.
                    int message = mapRfCmdToAccessMsg(commandBuffer.getCommand());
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
                            if (BaseProtocol.isResponsePending()) {
                                if (BaseProtocol.hasTimedOut(readerRegisters.getAccessFlags(), true)) {
                                    setParamValue(0, getWriteTimeout());
                                    // -32 is sent as the result when the pending response has
                                    // timed out.
                                    sendMessage(0, message, -32, null);
                                } else if (timeout == 4) {
                                    handler3.sendEmptyMessageDelayed(6, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 8) {
                                    handler3.sendEmptyMessageDelayed(22, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 16) {
                                    handler3.sendEmptyMessageDelayed(23, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 32) {
                                    handler3.sendEmptyMessageDelayed(24, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 64) {
                                    handler3.sendEmptyMessageDelayed(25, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 256) {
                                    handler3.sendEmptyMessageDelayed(26, readerRegisters.getAccessTimeoutDelay());
                                } else if (timeout == 128) {
                                    handler3.sendEmptyMessageDelayed(27, readerRegisters.getAccessTimeoutDelay());
                                } else {
                                    setParamValue(0, getWriteTimeout());
                                }
                            } else {
                                setParamValue(0, getWriteTimeout());

                                if (BaseProtocol.getSuccessCount() > 0) {
                                    // Only states 4, 4194304 and 8388608 deliver the collected
                                    // result data along with success.
                                    if (timeout == 4 || timeout == 4194304 || timeout == 8388608)
                                        sendMessage(0, message, 0, BaseProtocol.getResultData());
                                    else
                                        sendMessage(0, message, 0, null);
                                } else if (BaseProtocol.getErrorCount() > 0) {
                                    // A tag error code of 0 becomes -1, so that an error is never
                                    // reported as 0.
                                    int returnValue = BaseProtocol.getTagErrorCode() == 0 ? -1 : BaseProtocol.getTagErrorCode();
                                    sendMessage(0, message, returnValue, null);
                                } else {
                                    // An access result of 0 becomes -32 when the operation had
                                    // neither successes nor errors.
                                    int returnValue = BaseProtocol.getAccessResult() == 0 ? -32 : BaseProtocol.getAccessResult();
                                    sendMessage(0, message, returnValue, null);
                                }
                            }
                            break;
                        default:
                            setParamValue(0, getWriteTimeout());
                    }
                }
            } else if (packetType == 4080) {
                DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_18K6C_INVENTORY_START");
                // INVENTORY_START starts inventory unless bit 2 is set; that mode restarts through
                // the COMMAND_END path instead.
                if ((timeout & 2) == 0) {
                    startInventory();
                }
            } else if (packetType == 4081) {
                DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_STOP_OPERATION");
                stopInventory();
            }
            else if(packetType == 64703)
            {
                DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_ABORT_OPERATION");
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

        DebugLog.log(3, false, logTag, "processCmdPackets");
        flags = packet[1];
        packetType = ByteUtil2.readWord(packet, 3);
        packetLen = ByteUtil2.readWord(packet, 5);
        DebugLog.log(3, false, "PCP", "processCmdPackets::impinJ pkt::flags = " + flags + " ,type = " + packetType + " ,len = " + packetLen );
        switch (packetType) {
            case 0:
            {
                DebugLog.log(3, false, "PCP", "COMMAND_BEGIN");
                // Any earlier access thread is stopped before a new command begins, so two timeout
                // threads never run at once.
                if (accessCmdResponseThread != null) stopAccessCmdResponseThread();
                int mappedAccessCMD = mapRfCmdToAccessMsg(commandBuffer.getCommand());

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
                                    readerRegisters.getBorderDataTimeout() + 1000);
                        break;
                    }
                }
                logStatus("0");
                break;
            }
            case 1: {
                DebugLog.log(3, false, "PCP", "COMMAND_END");
                stopAccessCmdTimeoutResponseThread();
                logStatus("0");
                break;
            }
            case 2: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                break;
            }
            case 3: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_BEGIN");
                break;
            }
            case 4: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                break;
            }
            case 5:	// RF_PACKET_TYPE_18K6C_INVENTORY
            {
                double RSSI;
                int flags2;

                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY");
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

                        BaseProtocol.countInventoryPacket();

                        if(readerRegisters.getInventoryMode() == 0) {
                            // In inventory mode 0, only the first inventory packet is reported.
                            // That packet also sets the state to 2.
                            if(BaseProtocol.getInventoryCount() != 1) break;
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
                                    sbEPC.append(";loc:").append(ByteUtil2.toLocationValue(RSSI));
                                    if (phaseEnabled)
                                        sbEPC.append(":pha:").append(PHA);
                                    if (freqEnabled)
                                        if (cachedResult != null)
                                            sbEPC.append(":freq:").append(cachedResult);
                                    sendMessage(0, 5, 0, sbEPC.toString());
                                } else {
                                    // In RSSI-only mode, only the location value is posted,
                                    // without the EPC.
                                    postMessage(0, 17, 0, ByteUtil2.toLocationValue(RSSI));
                                }
                            }
                            else
                            {
                                if(readerRegisters.getRssiMode() > 0) {
                                    sbEPC.append(";rssi:").append(RSSI);
                                    if (phaseEnabled)
                                        sbEPC.append(":pha:").append(PHA);
                                    if (freqEnabled)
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
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                int flags2 = (int)(flags >> 6)&3;

                int commandcode = (int)(packet[12]&0xFF);
                // The tag error code and access result are stored before the flag checks, so later
                // code sees them for every outcome.
                BaseProtocol.setTagErrorCode(packet[13]&0xFF);
                BaseProtocol.setAccessResult(ByteUtil2.readWord(packet, 15));

                if((flags&2) > 0) {
                    if(BaseProtocol.getSuccessCount() == 0) BaseProtocol.setSuccessCount(1);
                }
                else if((flags&1) > 0) {
                    if(BaseProtocol.getSuccessCount() == 0) {
                        int commandCode = BaseProtocol.getAccessResult();
                        // Remaps the access result: 65535 becomes 10, and 2, 3 and 4 become 12, 13
                        // and 14. This happens only while no success has been recorded.
                        if (commandCode == 65535)
                            commandCode = 10;
                        else if (commandCode == 2 || commandCode == 3 || commandCode == 4)
                            commandCode = commandCode + 10;
                        BaseProtocol.setAccessResult(commandCode);
                    }
                }
                else {
                    BaseProtocol.countTagAccess();

                    switch(commandcode) {
                        case 0xC2:
                        case 0x30:
                        case 0x31: {
                            // Here the length counts 3 header words, 12 bytes, which are
                            // subtracted after converting words to bytes.
                            packetLen = packetLen * 4 - 12;

                            if(packetLen > 0) {
                                if(BaseProtocol.getSuccessCount() == 1 || (getWriteTimeout()&1) > 0) {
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

                                    if(readData != null) BaseProtocol.setResultData(readData);
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 7: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                break;
            }
            case 8: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_ANTENNA_END");
                break;
            }
            case 9: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                break;
            }
            case 10: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                break;
            }
            case 11: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                break;
            }
            case 12: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_CARRIER_INFO");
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
                DebugLog.log(3, false, "PCP", "STOP_OPERATION");
                break;
            }
            case 4080: {
                DebugLog.log(3, false, "PCP", "INVENTORY_START");
                break;
            }
            case 64703: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_ABORT_OPERATION");
                break;
            }
            case 14: {
                DebugLog.log(3, false, "PCP", "RF_PACKET_TYPE_COMMAND_ACTIVE");
                break;
            }
            case 2305: {
                DebugLog.log(3, false, "PCP", "HST_INV_CFG");
                break;
            }
            default:
                DebugLog.log(3, false, "PCP", "default error pkt_type = " + packetType);
                return -3;
        }
        return packetType;
    }

}

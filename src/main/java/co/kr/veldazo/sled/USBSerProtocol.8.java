package co.kr.veldazo.sled;

import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.Random;

class USBSerProtocol extends BaseProtocol {

    private static final String TAG;

    public static boolean debugEnabled = false;

    private String deviceString;
    private AccessCmdResponseThread accessCmdResponseThread;
    private UsbManager usbManager;

    int txLength;
    int bank;
    String firmwareVersion;

    private String frequency = null;

    int state = 0;
    protected final SerialHandler handler4 = new SerialHandler(this);
    int errorCode;

    protected int mode;

    ITriggerAction triggerAction;

    class ChannelConfig {
        int type;
        int argument;
        int value;
        int timeout;
        ChipType mode;

        ChannelConfig(int type, int argument, int value, int timeout, ChipType mode) {
            this.type = type;
            this.argument = argument;
            this.value = value;
            this.timeout = timeout;
            this.mode = mode;
        }
    }

    /**
     * Parses one reader packet, with type at offset 3 and length at offset 5, both big-endian. It
     * returns the packet type, -1 when an inventory packet carries the fail flag, or -3 for an
     * unknown type.
     */
    private int processCmdPackets(byte[] packet) {

        int pkt_type;
        int bytes_read = 0;
        String inventoryData = null;
        double rssi;
        int impinjRssi;
        DebugLog.log(3, false, TAG, "processCmdPackets");
        byte flags = packet[1];
        pkt_type = ByteUtil2.readBigEndianInt16(packet, 3);
        int pkt_len = ByteUtil2.readBigEndianInt16(packet, 5);
        DebugLog.log(3, false, "PCP", "processCmdPackets::impinJ pkt" + "::flags = " + flags + " ,type = " + pkt_type + " ,len = " + pkt_len);

        switch (pkt_type) {
            case 0:
                /*
                 *  Handling COMMAND_BEGIN
                 *  from now on, we know which command has been invoked
                 */
                DebugLog.log(3, false, "PCP","COMMAND_BEGIN");
                if (null != accessCmdResponseThread) {
                    stopAccessCmdResponseThread();
                }
                // A new command first stops any running access thread, then arms a timeout that
                // matches the kind of command.
                int msgAccess = toAccessCmdMsg(CommandBuffer.getCommand());
                switch (msgAccess) {
                    case 5:
                        if (!timeoutDisabled) {
                            // The inventory timeout is the round count plus 1000. With timeouts
                            // disabled, no thread is started.
                            int time = ReaderRegisters.getInventoryRounds();
                            time += 1000;
                            startAccessCmdTimeoutResponseThread(time);
                        }
                        break;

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
                }
                logStatus("0");
                break;
            case 1:
                /*
                 *  Handling COMMAND_END
                 *  access timeout thread is stopped
                 */
                DebugLog.log(3, false, "PCP","COMMAND_END");
                // COMMAND_END stops the timeout armed at COMMAND_BEGIN and returns at once.
                stopAccessCmdTimeoutResponseThread();
                logStatus("0");
                return pkt_type;
            case 2:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                break;
            case 3:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_BEGIN");
                break;
            case 4:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                break;
            case 5:
                /*
                 *  Handling RF_PACKET_TYPE_18K6C_INVENTORY
                 *  inventory data with optional rssi, phase and freq data.
                 */
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY");
                // Payload length is given in 32-bit words, including 3 header words. For example,
                // pkt_len 8 gives (8 - 3) * 4 = 20 payload bytes.
                bytes_read = (pkt_len - 3) * 4;
                if (bytes_read > 0) {
                    /* exit from inventory when receive fail packet from reader */
                    if ((flags & 1) != 0) {
                        return -1;
                    }

                    // Tags are counted and reported only when none of the bits in 0xc001fc are set
                    // in the write-timeout word.
                    if ((getWriteTimeout() & 0xc001fc) == 0) {
                        BaseProtocol.incrementTagCount();

                        // When good-read is 0, only the first tag of the run goes on. Later tags
                        // break out here without being reported.
                        if (ReaderRegisters.getGoodRead() == 0) {
                            if (BaseProtocol.getTagCount() != 1) {
                                break;
                            }
                            setParamValue(0, 2);
                        }

                        // Bits 6-7 of flags hold a pad-byte count, and 2 more trailing bytes are
                        // dropped. For example, flags 0x40 gives 1 + 2 = 3 bytes removed from the
                        // EPC.
                        int additional_bytes = (((flags >> 6) & 3) + 2);

                        byte[] cmd_packet = new byte[bytes_read - additional_bytes];
                        try {
                            System.arraycopy(packet, 20, cmd_packet, 0, bytes_read - additional_bytes);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        inventoryData = bytesToHex(cmd_packet, upperCase);
                        StringBuilder appendedEpc = new StringBuilder(inventoryData);

                        if (packet.length > 17) {
                            // RSSI is little-endian in bytes 16-17 and read as a signed short in
                            // tenths. For example, 0xFF38 is -200, which becomes -20.0.
                            impinjRssi = ((packet[17] & 0xff) << 8) | (packet[16] & 0xff);
                            short phaseDeg = (short) (packet[18] & 0xff);

                            if (!locationMode && !rawMode) {
                                if (ReaderRegisters.getRssiMode() > 0) {
                                    rssi = (short) impinjRssi / 10.0;
                                    appendedEpc.append(";rssi:").append(rssi);
                                    if (phaseEnabled) {
                                        appendedEpc.append(":pha:").append(phaseDeg);
                                    }
                                    if (freqEnabled && frequency != null) {
                                        appendedEpc.append(":freq:").append(frequency);
                                    }
                                }
                                if (epcDecodeEnabled) {
                                    EPCData epcData = EPCConvert.getInstance()
                                            .decode(appendedEpc.toString());
                                    if (epcData != null && !TextUtils.isEmpty(epcData
                                            .getDecodeData())) {
                                        appendedEpc.append(";epcdc:")
                                                .append(epcData.getDecodeData());
                                    }
                                }
                                // Bit 0 holds the EPC back in deviceString instead of sending it.
                                // The next tag-access packet appends its data to it and sends both
                                // together.
                                if ((getWriteTimeout() & 1) > 0) {
                                    deviceString = appendedEpc.toString();
                                } else if (getWriteTimeout() != 0) {
                                    sendMessage(0, 5, 0, appendedEpc.toString());
                                }
                            } else {
                                //locationmode
                                rssi = (short) impinjRssi / 10.0;
                                if (locationMode) {
                                    appendedEpc.append(";loc:")
                                            .append(ByteUtil2.rssiToSignalPercent(rssi));
                                    if (phaseEnabled) {
                                        appendedEpc.append(":pha:").append(phaseDeg);
                                    }
                                    if (freqEnabled && frequency != null) {
                                        appendedEpc.append(":freq:").append(frequency);
                                    }
                                    sendMessage(0, 5, 0, appendedEpc.toString());
                                } else {
                                    postMessage(0, 17, 0, ByteUtil2.rssiToSignalPercent(rssi));
                                }
                            }
                        }
                    }
                }
                return pkt_type;
            case 6:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                // Unlike the inventory packet, tag access drops only the pad bytes from flags bits
                // 6-7, with no extra 2.
                int additional_bytes = (flags >> 6) & 3;
                byte seq_num = (byte) (packet[12] & 0xff);
                BaseProtocol.setTagErrorCode(packet[13] & 0xff);
                BaseProtocol.setAccessErrorCode(ByteUtil2.readBigEndianInt16(packet, 15));
                String tag_access_data = null;
                // Flag bit 1 marks the first success and bit 0 a failure. Either way the packet
                // ends here, and any data is read only when neither bit is set.
                if ((flags & 2) > 0) {
                    if (BaseProtocol.getAccessStatus() == 0) {
                        BaseProtocol.setAccessStatus(1);
                        break;
                    } else {
                        break;
                    }

                } else if ((flags & 1) > 0) {
                    if (BaseProtocol.getAccessStatus() == 0) {
                        int accessError = BaseProtocol.getAccessErrorCode();
                        // Error 65535 is reported as 10, and errors 2, 3 and 4 are shifted up by
                        // 10. Other codes pass through unchanged.
                        if (accessError == 65535) {
                            accessError = 10;
                        } else if (accessError == 2 || accessError == 3 || accessError == 4) {
                            accessError = accessError + 10;
                        }
                        BaseProtocol.setAccessErrorCode(accessError);
                        break;
                    } else {
                        break;
                    }
                } else {
                    BaseProtocol.clearAccessError();
                }

                switch (seq_num) {
                    // As a signed byte, -62 is the sequence value 0xC2.
                    case -62:
                    case 48:
                    case 49:
                        // The data length here is pkt_len words minus 3 header words, for example
                        // 10 words giving 40 - 12 = 28 bytes.
                        bytes_read = (pkt_len * 4) - (3 * 4);
                        if ((bytes_read > 0) && ((BaseProtocol.getAccessStatus() == 1) || ((getWriteTimeout() & 1) > 0))) {
                            byte[] cmd_packet = new byte[bytes_read - additional_bytes];
                            System.arraycopy(packet, 20, cmd_packet, 0, bytes_read - additional_bytes);
                            tag_access_data = bytesToHex(cmd_packet, false);

                            if (tag_access_data != null) {
                                if ((getWriteTimeout() & 1) > 0) {
                                    tag_access_data = deviceString + "^custom=" + tag_access_data;
                                    deviceString = null;
                                    sendMessage(0, 18, 0, tag_access_data);
                                } else {
                                    getWriteTimeout();
                                }
                            }

                            if (tag_access_data != null) {
                                BaseProtocol.setAccessData(tag_access_data);
                            }
                        }
                        break;
                }
                break;
            case 7:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                break;
            case 8:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_ANTENNA_END");
                break;
            case 9:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                break;
            case 10:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                break;
            case 11:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                break;
            case 12:
                /*
                 *  RF_PACKET_TYPE_CARRIER_INFO
                 */
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_CARRIER_INFO");
                // Bytes 12-14 form a little-endian value, but the short cast keeps only its low 16
                // bits, with sign.
                int freqInt = ((short) ((packet[14] & 0xff) << 16
                        | (packet[13] & 0xff) << 8 | (packet[12] & 0xff)));
                // In the regions listed by isScaled, the raw value is in steps of 250 and is
                // multiplied before formatting.
                if (isScaled()) {
                    freqInt = freqInt * 250;
                }
                // This is the decimal digit count. A zero value gives -Infinity and a negative
                // value gives NaN, and both cast below 4, so the previous frequency string is
                // kept.
                int digit = (int) (Math.log10(freqInt) + 1);
                int div = 10;
                // The divisor places the decimal point by digit count. For example, 91525 has 5
                // digits, so div is 100 and the result is "915.25".
                switch (digit) {
                    case 5:
                        div = 100;
                        break;
                    case 6:
                        div = 1000;
                        break;
                    default:
                        break;
                }
                if (digit >= 4) {
                    frequency = String.format("%d.%d", freqInt / div, freqInt % div);
                    frequency = new StringBuilder(frequency).toString();
                }
                break;
            case 14:
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_COMMAND_ACTIVE");
                break;
            case 4080: //0x0FF0
                DebugLog.log(3, false, "PCP","INVENTORY_START");
                break;
            case 4081: //0x0FF1
                DebugLog.log(3, false, "PCP","STOP_OPERATION");
                break;
            case 64703: //0xFCBF
                DebugLog.log(3, false, "PCP","RF_PACKET_TYPE_ABORT_OPERATION");
                break;
            case 2305: //0x0901
                DebugLog.log(3, false, "PCP","HST_INV_CFG");
                break;
            default:
                DebugLog.log(3, false, "PCP","default error pkt_type = "+pkt_type);
                return -3;
        }

        return pkt_type;
    }

    /**
     * Lists the regions whose carrier frequency field is scaled by 250. All other regions use it
     * as is.
     */
    private boolean isScaled() {
        switch (ReaderRegisters.getRegion()) {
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
                return false;
        }
    }

    private int writeRadioMode(int mode) {

        if (mode == 1) {
            return writeRegister(513, 530);
        }

        return writeRegister(513, 528);
    }

    /**
     * Places the OEM address in register 1280, then issues command 3 through register 61440. It
     * returns the total bytes written.
     */
    private int readOemData(short oemAddress) {
        DebugLog.log(3, false, TAG, "RF_MacReadOemData");
        int n = writeRegister(1280, oemAddress);
        return n + writeRegister(61440, 3);
    }

    /**
     * Address, then data, then command 2, in this order. The 30 ms pause gives the write time to
     * finish before the next frame.
     */
    private int writeOemData(short oemAddress, long oemData) {
        DebugLog.log(3, false, TAG, "RF_MacWriteOemData");
        int bytes_written = writeRegister(1280, oemAddress);
        bytes_written = bytes_written + writeRegister(1281, oemData);

        bytes_written = bytes_written + writeRegister(61440, 2);

        ByteUtil2.sleepMillis(30L);
        return bytes_written;
    }

    /**
     * Writing a command to register 61440 starts the access response thread for the listed command
     * codes. Command 15 starts it only when timeouts are enabled.
     */
    private int writeRegister(int address, long data) {

        DebugLog.log(3, false, TAG, "RF_MacWriteRegister");

        if (address == 61440) {
            if (data == 15) {
                if (!timeoutDisabled) {
                    startAccessCmdResponseThread(0);
                }
            } else if ((data == 16) || (data == 17) || (data == 18) ||
                    (data == 19) || (data == 30) || (data == 31) || (data == 46)) {
                startAccessCmdResponseThread(0);
            }
        }

        byte[] byData = RegisterAccess.writePacket(address, data);
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }

    /**
     * Same as the long overload, except that command 1 to register 61440 is sent as 16 and starts
     * no thread.
     */
    private int writeRegister(int address, int data) {

        DebugLog.log(3, false, TAG, "RF_MacWriteRegister");

        if (address == 61440) {
            if (data == 15) {
                if (!timeoutDisabled) {
                    startAccessCmdResponseThread(0);
                }
            } else if ((data == 16) || (data == 17) || (data == 18) ||
                    (data == 19) || (data == 30) || (data == 31) || (data == 46)) {
                startAccessCmdResponseThread(0);
            } else if (data == 1) {
                DebugLog.log(3, false, TAG, "RF_MacWriteRegister::do not start access timeout thread");
                data = 16;
            }
        }

        byte[] byData = RegisterAccess.writePacket(address, data);
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }


    /**
     * Returns the bytes written, or 0 when no read packet could be built.
     */
    private int readRegister(int address) {

        DebugLog.log(3, false, TAG, "RF_MacReadRegister");

        byte[] byData = RegisterAccess.readPacket(address);
        int retVal = 0;

        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }


    /**
     * Packs the hex mask little-endian, up to 4 bytes per 32-bit register, into consecutive
     * registers from address onward.
     */
    private void writeMaskRegister(short address, int byteCount, String hexData) {
        DebugLog.log(3, false, TAG, "RF_MacWriteMaskRegister");
        byte[] byData = ByteUtil2.hexStringToBytes(hexData);
        int dataOffset = 0;
        // Rounds the bit count up to whole bytes, so 12 bits become 2 bytes. hexData must hold at
        // least that many bytes.
        int bCount = (byteCount + 7) / 8;

        int shiftBy = 0;
        int dwVal = 0;
        while (bCount > 0) {
            dwVal = 0;
            int size = 4;
            if (bCount <= 4) {
                size = bCount;
            }
            bCount = bCount - size;
            shiftBy = 0;
            while (size > 0) {
                dwVal |= ((byData[dataOffset++] & 0xff) << shiftBy);
                size--;
                shiftBy = shiftBy + 8;
            }

            // clear the unused bits of the last word
            if (bCount <= 0) {
                // When the bit count is not a multiple of 8, a mask built from the remainder is
                // applied to the final word.
                int i = byteCount % 8;
                if (i > 0) {
                    int shift = 32 - (8 - i);
                    int mask = 32 - (shiftBy - i);
                    dwVal = dwVal & ~((0xffffffff << shift) >> mask);
                }
            }

            short nextReg = (short) (address + 1);
            writeRegister(address, dwVal);
            address = nextReg;
        }
    }


    /**
     * Sets the select flag only when the reader register value is nonzero. buildSelectFlagsPlain
     * always sets it.
     */
    private int buildSelectFlags() {
        //<1> Select Flags
        int retVal = writeRegister(2306, 1);
        int datRegVal = 0;
        int tmpVal = 0;
        if (ReaderRegisters.getSelectFlag() != 0) {
            tmpVal = 1;
        }
        if (tmpVal != 0)
            datRegVal |= RegisterFields.selectFlag();
        datRegVal |= RegisterFields.selectFlagMode(0);
        retVal += writeRegister(2309, datRegVal);

        return retVal;
    }

    private int buildSelectFlagsPlain() {
        int retVal = writeRegister(2306, 1);
        int datRegVal = RegisterFields.selectFlag();
        datRegVal |= RegisterFields.selectFlagMode(0);
        retVal += writeRegister(2309, datRegVal);
        return retVal;
    }

    private int setInventoryRound() {
        return writeRegister(1797, ReaderRegisters.getInventoryRounds());
    }

    /**
     * Returns null when the port is closed, when the read write fails, or when no model name is
     * set afterward. Only reg_file 68-71 send a read, to registers 2321-2324; any other value
     * gives 0 and returns null.
     */
    protected String getRegSettingWrite(int reg_file) {
        DebugLog.log(3, true, TAG, "indyGetRegSettingWrite");
        if (!isOpened()) {
            return null;
        }
        setParamValue(0, getWriteTimeout());
        setParamValue(512, 0);

        CommandBuffer.clear();
        CommandBuffer.setCommand(reg_file);

        int ret = 0;
        switch (reg_file) {
            case 68:
                ret = readRegister(2321);
                DebugLog.log(3, true, TAG, "1.result = " + ret);
                break;
            case 69:
                ret = readRegister(2322);
                DebugLog.log(3, true, TAG, "2.result = " + ret);
                break;
            case 70:
                ret = readRegister(2323);
                DebugLog.log(3, true, TAG, "3.result = " + ret);
                break;
            case 71:
                ret = readRegister(2324);
                DebugLog.log(3, true, TAG, "4.result = " + ret);
                break;
        }

        if (ret <= 0) {                         //write is failed
            setParamValue(0, getWriteTimeout());
            return null;
        }
        // Waits for the setting response before the model name is read.
        startIndySettingResponseThread(0L);
        DebugLog.log(3, true, TAG, "end indyGetRegSettingWrite");
        if (getModelName() == null) {
            return null;
        }
        return getModelName();
    }

    private void makeSelectCondition(int memoryBank, String mask, int bitPointer, int length) {
        DebugLog.log(3, false, TAG, "makeSelectCondition");

        SelectionMask.reset();
        if (mask != null) {
            SelectionMask.setMask(mask);
            SelectionMask.setMemoryBank(memoryBank);
            // The mask bit count is the number of hex characters times 4, for example "3000"
            // giving 16.
            SelectionMask.setMaskBitCount((short) (mask.length() * 4));
            SelectionMask.setBitPointer((short) bitPointer);
            SelectionMask.setLength(length);
        } else {
            SelectionMask.setMask(SelectionConstants.defaultMask);
            SelectionMask.setMaskBitCount((short) (SelectionConstants.defaultMask.length() * 4));
        }
        DebugLog.log(3, false, TAG, "make mask = " + SelectionMask.getMask());
    }


    private void copySelection(SelectionCriterias selPtr) {
        DebugLog.log(3, true, TAG, "copySelection::Criteria size = " + selPtr.getCriteria().size());
        // An empty or null source leaves the current criteria untouched.
        if (selPtr == null || selPtr.getCriteria() == null || selPtr.getCriteria().size() <= 0) {
            return;
        }
        if (selectionCriteria != null) {
            if (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0) {
                selectionCriteria.getCriteria().clear();
            }
        } else {
            selectionCriteria = new SelectionCriterias();
        }

        for (SelectionCriterias.Criteria x : selPtr.getCriteria()) {
            DebugLog.log(3, true, TAG, "copySelection::type = " + x.getSelectMemType()
                    + " ,mask = " + x.getMaskHex() + " ,startPos = " + x.getSelectStartPosByte()
                    + " ,length = " + x.getSelectMaskLengthBit() + " ,action = " + x.getSelectAction());
            selectionCriteria.makeCriteria(x.getSelectMemType(), x.getMaskHex(), x.getSelectStartPosByte(), x.getSelectMaskLengthBit(), x.getSelectAction());
        }
    }

    /**
     * Writes each criterion into select slot 0, 1 and so on, selecting the slot through 2048 both
     * before and after its registers. Returns 0 with nothing written when there are no criteria.
     */
    private int setSelection() {
        if (selectionCriteria == null || selectionCriteria.getCriteria() == null || selectionCriteria.getCriteria().size() <= 0) {
            return 0;
        }

        int retVal = 0;
        int offset = 0;
        int datRegVal = 0;
        int selectCount = 0;
        for (SelectionCriterias.Criteria x : selectionCriteria.getCriteria()) {
            selectCount = offset;
            retVal += writeRegister(2048, selectCount);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectMaskOp();
            datRegVal |= RegisterFields.selectBerr(4);
            datRegVal |= RegisterFields.selectAction(x.getActionCode());
            datRegVal |= RegisterFields.selectTruncCmd(0);
            retVal += writeRegister(2049, datRegVal);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectType(x.getMemBank());
            datRegVal |= RegisterFields.selectTarget(0);
            retVal += writeRegister(2050, datRegVal);

            datRegVal = 0;
            datRegVal |= x.getStartBit();    //bitPointer
            retVal += writeRegister(2051, datRegVal);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectLength(x.getLength());
            datRegVal |= RegisterFields.selectTrunc(0);
            retVal += writeRegister(2052, datRegVal);

            writeMaskRegister((short) 2053, x.getMaskBitCount(), x.getMaskHex());
            selectCount = offset;
            retVal += writeRegister(2048, selectCount);
            DebugLog.log(3, true, TAG, "setSelection::idx = " + offset + " ,action = " + x.getActionCode()
                    + " ,type = " + x.getMemBank() + " ,startPos = " + x.getStartBit() + " ,length = " + x.getLength()
                    + " ,bit cnt = " + x.getMaskBitCount() + " ,mask = " + x.getMaskHex());
            offset++;
        }

        // Slots after the last criterion, up to 8 in all, get 0 in 2049 so they no longer apply.
        while (offset < 8) { //unselect context
            writeRegister(2048, offset);
            writeRegister(2049, 0);
            offset++;
        }
        return retVal;
    }

    /**
     * Clears the stored criteria, then rewrites all 8 slots from 7 down to 0 with the current
     * SelectionMask and finally sets 2049 to 0 in each.
     */
    private int removeSelection2() {
        DebugLog.log(3, false, TAG, "removeSelection");

        if (selectionCriteria != null) {
            selectionCriteria.getCriteria().clear();
        }

        int retVal = 0;
        int offset = 0;
        int datRegVal = 0;
        int selectCount = 0;
        offset = 7;
        while (offset >= 0) {
            writeRegister(2048, offset);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectMaskOp();
            datRegVal |= RegisterFields.selectBerr(4);
            datRegVal |= RegisterFields.selectAction(0);
            datRegVal |= RegisterFields.selectTruncCmd(0);
            retVal += writeRegister(2049, datRegVal);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectType(SelectionMask.getMemoryBank());
            datRegVal |= RegisterFields.selectTarget(0);
            retVal += writeRegister(2050, datRegVal);

            datRegVal = 0;
            datRegVal |= SelectionMask.getBitPointer();    //bitPointer
            retVal += writeRegister(2051, datRegVal);

            datRegVal = 0;
            datRegVal |= RegisterFields.selectLength(SelectionMask.getLength());
            datRegVal |= RegisterFields.selectTrunc(0);
            retVal += writeRegister(2052, datRegVal);

            writeMaskRegister((short) 2053, SelectionMask.getMaskBitCount(), SelectionMask.getMask());

            selectCount = offset;
            writeRegister(2048, selectCount);
            writeRegister(2049, 0);
            offset--;
        }

        return retVal;
    }

    /**
     * Writes inventory algorithm 1, then the Q values, which are parsed from strings, with a
     * threshold multiplier of 4 and no retries.
     */
    protected int setQvalue(String startQvalue, String minQvalue, String maxQvalue) {
        DebugLog.log(3, false, TAG, "setQvalue");
        int retVal = 0;
        int datRegVal = 0;

        datRegVal = 0;
        datRegVal |= RegisterFields.invAlgorithm(1);
        datRegVal |= RegisterFields.invMatchRepeat(0);
        datRegVal |= RegisterFields.invTagSelect(0);
        retVal += writeRegister(2305, datRegVal);

        retVal += writeRegister(2306, 1);

        datRegVal = 0;
        datRegVal |= RegisterFields.startQ(ByteUtil2.strToInt2(startQvalue));
        datRegVal |= RegisterFields.maxQ(ByteUtil2.strToInt2(maxQvalue));
        datRegVal |= RegisterFields.minQ(ByteUtil2.strToInt2(minQvalue));
        datRegVal |= RegisterFields.thresholdMultiplier(4);
        datRegVal |= RegisterFields.qAlgorithmOption(0);
        retVal += writeRegister(2307, datRegVal);

        datRegVal = 0;
        datRegVal |= RegisterFields.retryCount(0);
        datRegVal |= RegisterFields.repeatOption(0);
        retVal += writeRegister(2308, datRegVal);

        retVal += writeRegister(2310, 0);

        retVal += writeRegister(1799, 0);

        return retVal;
    }

    private int radioReboot() {
        DebugLog.log(3, false, TAG, "RF_RadioReboot");

        byte[] byData = RegisterAccess.rebootPacket();
        int retVal = 0;
        if (byData != null && byData.length > 0) {
            retVal = writeFrame2(byData);
        }

        return retVal;
    }

    /**
     * Sends the abort frame three times and waits up to 4500 ms for a response. The return value
     * is the model name parsed as a number, not a byte count.
     */
    private int radioAbortOperation() {
        DebugLog.log(3, false, TAG, "RF_RadioAbortOperation");

        byte[] byData = RegisterAccess.abortPacket();
        int dataLength = 0;
        if (byData != null && byData.length > 0) {
            dataLength = writeFrame2(byData);
            dataLength = writeFrame2(byData);
            dataLength = writeFrame2(byData);
        }
        startInvResponseThread(4500L);
        dataLength = ByteUtil2.strToInt2(getModelName());

        return dataLength;
    }

    /**
     * Uses 15 random bits scaled to 0..1, then multiplies by |limit|. A negative limit gives a
     * range of -|limit| to |limit|. For example, limit -4 with a fraction of 0.25 gives 4 - 2 = 2.
     */
    private double randomUniform(double limit) {
        DebugLog.log(3, false, TAG, "uniform");
        Random rand = new Random();
        double percent = (double) ((rand.nextInt() & 0x7FFF) / 32767.0);
        double rand_result = percent * (double) (Math.abs(limit));
        if (limit < 0)
            return (double) (Math.abs(limit) - rand_result * 2);
        else
            return rand_result;
    }

}

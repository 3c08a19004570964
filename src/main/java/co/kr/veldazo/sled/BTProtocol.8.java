package co.kr.veldazo.sled;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import co.kr.veldazo.sled.SelectionCriterias.Criteria;
import co.kr.veldazo.sled.epc_convert.EPCConvert;
import co.kr.veldazo.sled.epc_convert.EPCData;
import java.util.ArrayList;
import java.util.Iterator;

class BTProtocol extends SledCommandBase {
    private static final String TAG = BTProtocol.class.getSimpleName();
    protected static final Object lock = new Object();
    String      deviceAddress;
    int         cmdType;
    int         lastCommand;
    int         cmdFlags;

    private String  frequency = null;
    private String  pendingCustomData;

    protected final BTInterfaceHandler  interfaceHandler    = new BTInterfaceHandler(this);
    protected final BTHandler           handler2            = new BTHandler(this);

    int         state = 0;
    private BarcodeResponseThread   responseThread;
    private AccessCmdResponseThread accessCmdResponseThread;
    int         mode = 2;

    private boolean inventoryActive = false;

    private final Handler keepAliveHandler = new Handler(Looper.getMainLooper());
    private final Runnable keepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!inventoryActive) return; // stop if inactive
            sendKeepAlive();
            // The keep-alive reschedules itself every 4 seconds until inventoryActive goes false.
            // The check comes first so that a stop takes effect on the next tick.
            keepAliveHandler.postDelayed(this, 4000L); // 4 seconds
        }
    };
    private final Object syncLock = new Object();

    private int processPacket(byte[] buf) {
        SledLog.log(3, false, TAG, "processCmdPackets");

        int heading = buf[1] & 0xFF;
        int pktType = ByteUtil2.readWord(buf, 3);
        int pktLength = ByteUtil2.readWord(buf, 5);

        switch (pktType) {
            case 14:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_COMMAND_ACTIVE");
                return pktType;

            case 2305:
                SledLog.log(3, false, TAG, "HST_INV_CFG");
                return pktType;

            case 64703:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ABORT_OPERATION");
                return pktType;

            case 4080:
                SledLog.log(3, false, TAG, "INVENTORY_START");
                return pktType;

            case 4081:
                SledLog.log(3, false, TAG, "STOP_OPERATION");
                return pktType;

            case 10:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_INVENTORY_CYCLE_BEGIN");
                return pktType;
            case 11:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_INVENTORY_CYCLE_END");
                return pktType;
            case 2:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_CYCLE_BEGIN");
                return pktType;
            case 7:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_CYCLE_END");
                return pktType;
            case 3:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_BEGIN");
                return pktType;
            case 8:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_ANTENNA_END");
                return pktType;

            case 4:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_BEGIN");
                return pktType;
            case 9:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_INVENTORY_ROUND_END");
                return pktType;

            case 0:
            {
                SledLog.log(3, false, TAG, "COMMAND_BEGIN");

                // Any previous access response thread is stopped first, so only one can be waiting
                // when a new command begins.
                if (accessCmdResponseThread != null) {
                    stopAccessCmdResponseThread();
                }

                int command = toCommandCode(CommandBuffer.getCommand());
                if (command == 5) {
                    if (!continuousMode) {
                        // The inventory timeout is the configured round count plus 5000. It is
                        // skipped in continuous mode, which has no fixed end.
                        startAccessTimeout((long) (ReaderConfig.getInventoryRounds() + 5000));
                    }
                } else {
                    switch (command) {
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            startAccessTimeout(0L);
                            break;
                        default:
                            break;
                    }
                }

                notifyResult("0");
                return pktType;
            }

            case 1:
                SledLog.log(3, false, TAG, "COMMAND_END");
                // The command is finished before "0" is reported, so listeners see the completed
                // state.
                finishCommand();
                notifyResult("0");
                return pktType;

            case 6:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_18K6C_TAG_ACCESS");
                    int paramBank = (buf[1] >> 6) & 0x03;
                    int paramCommand = buf[12] & 0xFF;
                    SledCommandBase.setTagErrorCode(buf[13] & 0xFF);
                    SledCommandBase.setAccessErrorCode(ByteUtil2.readWord(buf, 15));

                    // Heading bit 1 marks the access as failed, and bit 0 carries an error count.
                    // Each is recorded without any data being stored.
                    if ((heading & 0x02) > 0) {
                        if (SledCommandBase.getAccessState() == 0) {
                            SledCommandBase.setAccessState(1);
                        }
                        return pktType;
                    } else if ((heading & 0x01) > 0) {
                        if (SledCommandBase.getAccessState() == 0) {
                            int count = SledCommandBase.getAccessErrorCode();
                            // 65535 collapses to 10, and the counts 2 to 4 shift to 12 to 14. This
                            // happens only while the access state is still 0.
                            if (count != 65535) {
                                if (count == 2
                                        || count == 3
                                        || count == 4) {
                                    count += 10;
                                }
                            } else {
                                count = 10;
                            }
                            SledCommandBase.setAccessErrorCode(count);
                        }
                        return pktType;
                    }

                    SledCommandBase.resetAccessError();

                    String data;

                    switch (paramCommand) {
                        case 194:
                        case 48:
                        case 49:
                            // Length is in 32-bit words: a pktLength of 6 gives 24 - 12 = 12 data
                            // bytes before the bank adjustment.
                            int dataLen = pktLength * 4 - 12;
                            if (dataLen <= 0) break;

                            if ((SledCommandBase.getAccessState() == 1 || (getWriteTimeout() & 0x01) > 0)) {
                                // The bank bits taken from heading bits 6-7 are subtracted as a
                                // byte count. The next line then bounds the copy to the bytes
                                // after offset 20.
                                dataLen -= paramBank;
                                if (dataLen <= 0 || dataLen > buf.length - 20) break;
                                byte[] dataData = new byte[dataLen];

                                System.arraycopy(buf, 20, dataData, 0, dataLen);
                                SledLog.log(3, false, TAG, "Message_read -> " + dataData);
                                data = bytesToHexString(dataData, false);

                                if (data != null) {
                                    if ((getWriteTimeout() & 0x01) > 0) {
                                        // pendingCustomData is consumed once here and cleared. If
                                        // no inventory packet preceded it, the prefix is the
                                        // string "null".
                                        data = pendingCustomData + "^custom=" + data;
                                        pendingCustomData = null;
                                        sendMessage(0, 18, 0, data);
                                    } else {
                                        getWriteTimeout();
                                    }
                                }
                                if (data != null) {
                                    SledCommandBase.setAccessData(data);
                                    return pktType;
                                }
                            }
                            break;
                    }

                return pktType;

            case 5:
            {
                int valuesLength = (pktLength - 3) * 4;
                int antenna;

                if (valuesLength > 0) {
                    byte flags = buf[1];

                    // Packets whose low flag bit is set are rejected with -1 and produce no tag
                    // report.
                    if ((flags & 0x01) != 0) {
                        return -1;
                    }

                    // Tags are reported only while none of the bits in mask 0xC001FC are set in
                    // the write-timeout word.
                    if ((getWriteTimeout() & 0xC001FC) == 0) {
                        SledCommandBase.markTagReceived();

                        if (ReaderConfig.getTagDataMode() == 0) {
                            if (SledCommandBase.getTagMode() != 1) {
                                break;
                            }
                            setReadMode(0, 2);
                        }

                        antenna = (flags >> 6) & 0x03;
                        // The low two bits of the flags byte give the padding length, which is
                        // removed from the payload together with 2 more bytes. For example
                        // pktLength 8 and antenna bits 1 give (8-3)*4 - 3 = 17 EPC bytes.
                        valuesLength -= ((antenna & 0x03) + 0x02);
                        // This keeps the copy inside buf, since the payload starts at byte 20.
                        if (valuesLength < 0 || valuesLength > buf.length - 20) {
                            break;
                        }

                        byte[] epcid = new byte[valuesLength];
                        try {
                            System.arraycopy(buf, 20, epcid, 0, valuesLength);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                        String epcString = bytesToHexString(epcid, ASCII_TYPE);

                        StringBuilder queueString = new StringBuilder(epcString);

                        if (buf.length > 17) {
                            final int OFFSET_PHA = 18;
                            final int OFFSET_RSSI = 16;

                            short pha = (short) (buf[OFFSET_PHA] & 0xFF);
                            // RSSI is a signed little-endian 16-bit value in tenths, so the bytes
                            // 0x9C 0xFE give -356 and rssi_d -35.6.
                            short rssi = (short) (((buf[OFFSET_RSSI + 1] & 0xFF) << 8) | (buf[OFFSET_RSSI] & 0xFF));
                            double rssi_d = (rssi) / 10.0;
                            if (!tagLocationMode && !locationMode) {
                                if (ReaderConfig.getRssiMode() > 0) {
                                    queueString.append(";rssi:").append(rssi_d);

                                    if (phaseEnabled) {
                                        queueString.append(":pha:").append(pha);
                                    }
                                    if (frequencyEnabled) {
                                        if (frequency != null) queueString.append(":freq:").append(frequency);
                                    }
                                }

                                if (epcDecodeEnabled) {
                                    EPCData epcData = EPCConvert.getInstance().decode(queueString.toString());
                                    if (epcData != null && !TextUtils.isEmpty(epcData.getDecodeData())) {
                                        queueString.append(";epcdc:").append(epcData.getDecodeData());
                                    }
                                }

                                // kept until the matching tag access data arrives
                                if ((getWriteTimeout() & 0x01) > 0) {
                                    pendingCustomData = queueString.toString();
                                    break;
                                }

                                if (getWriteTimeout()  == 0) {
                                    break;
                                }
                                sendMessage(0, 5, 0, queueString.toString());
                            } else {
                                if (tagLocationMode) {
                                    queueString.append(";loc:");
                                    queueString.append(ByteUtil2.toLocation(rssi_d));

                                    if (phaseEnabled) {
                                        queueString.append(":pha:");
                                        queueString.append(pha);
                                    }

                                    if (frequencyEnabled) {
                                        if (frequency != null) queueString.append(":freq:").append(frequency);
                                    }

                                    sendMessage(0, 5, 0, queueString.toString());
                                } else {
                                    postMessage(0, 17, 0,
                                            Integer.valueOf(ByteUtil2.toLocation(rssi_d)));
                                }
                            }
                        }
                    }
                }
            }
            break;

            case 12:
                SledLog.log(3, false, TAG, "RF_PACKET_TYPE_CARRIER_INFO");

                // The frequency is a 24-bit little-endian value in bytes 12..14.
                int aa = ((((int)buf[14] & 0xFF)<<16) | (((int)buf[13] & 0xFF)<<8) | ((int)buf[12]& 0xFF));

                if(isFreqScaled()) {
                    // Some clock sources report the value in 250-unit steps, so it is scaled
                    // before formatting.
                    aa *= 250;
                    SledLog.log(3, true, TAG, "processing freq = " + aa);
                }
                SledLog.log(3, true, TAG, "freq = "+aa);
                // number of decimal digits selects the divisor
                int ee = (int)(Math.log10(aa)+1);
                int mm = 10;
                switch(ee) {
                    case 4 : mm = 10; break;
                    case 5 : mm = 100; break;
                    case 6 : mm = 1000; break;
                    default: break;
                }
                if(ee >= 4) {
                    int a = aa/mm;
                    int b = aa%mm;
                    // The value is split at mm. For 915250 with mm 1000 this gives "915.250", but
                    // %d drops leading zeros of the remainder, so 915025 formats as "915.25".
                    frequency = String.format("%d.%d", a, b);
                    frequency = new StringBuilder(frequency).toString();

                    SledLog.log(3, true, TAG, "a = "+a+", b = "+b+", final freq = "+frequency);
                }
                return pktType;
            default:
                SledLog.log(3, false, TAG, "default error pkt_type = " + pktType);
                // -3 marks an unknown packet type. All other handled types return their own type
                // code, or -1 for a rejected tag.
                return -3;
        }
        return pktType;
    }

    private boolean isFreqScaled() {
        switch(ReaderConfig.getClockSource()) {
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

    private int readOemData(short offset) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacReadOemData");
        var2 += writeRegister(1280, offset);
        // The offset must be latched in 1280 before command 3 starts the OEM read.
        var2 += writeRegister(61440, 3);
        return var2;
    }

    private int writeOemData(short offset, int oemData) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacWriteOemData");
        var2 += writeRegister(1280, offset);
        var2 += writeRegister(1281, oemData);
        var2 += writeRegister(61440, 2);
        // The pause lets the OEM write finish before the next register access.
        ByteUtil2.sleepMillis(30L);
        return var2;
    }

    private int writeOemDataLong(short offset, long oemData) {
        int var2 = 0;
        SledLog.log(3, false, TAG, "RF_MacWriteOemData");
        var2 += writeRegister(1280, offset);
        var2 += writeRegisterLong(1281, oemData);
        var2 += writeRegister(61440, 2);
        ByteUtil2.sleepMillis(30L);
        return var2;
    }

    private int writeRegisterLong(int register, long value) {
        SledLog.log(3, false, TAG, "RF_MacWriteRegister");
        // Writes to register 61440 issue commands. Commands 16-19, 30, 31 and 46 always arm the
        // response timeout, and 15 arms it only outside continuous mode.
        if(register == 61440) {
            if(value == 15L) {
                if(!continuousMode) {
                    startResponseTimeout(0L);
                }
            } else if(value == 16L
                    || value == 17L
                    || value == 18L
                    || value == 19L
                    || value == 30L
                    || value == 31L
                    || value == 46L) {
                startResponseTimeout(0L);
            }
        }

        byte[] var4 = commandBuilder.writeLongPacket(register, value);
        // Returns 0 when the builder gives no packet. Callers sum these results, so a positive sum
        // means at least one packet was sent.
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private int writeRegister(int register, int value) {
        SledLog.log(3, false, TAG, "RF_MacWriteRegister");
        if(register == 61440) {
            if(value == 15) {
                if(!continuousMode) {
                    startResponseTimeout(0L);
                }
            } else if(value == 16
                    || value == 17
                    || value == 18
                    || value == 19
                    || value == 30
                    || value == 31
                    || value == 46) {
                startResponseTimeout(0L);
            } else if (value == 1) {
                SledLog.log(3, false, TAG, "RF_MacWriteRegister::do not start access timeout thread");
                // Value 1 is rewritten to 0x10 before sending. Unlike a direct 0x10, this path
                // does not start the response timeout.
                value = 0x10;
            }
        }

        byte[] var4 = commandBuilder.writePacket(register, value);
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private int readRegister(int register) {
        SledLog.log(3, false, TAG, "RF_MacReadRegister");
        byte[] var4 = commandBuilder.readPacket(register);
        return var4 != null && var4.length > 0 ? this.sendCommandData(var4) : 0;
    }

    private void writeMaskRegister(short offset, int bitCount, String maskData) {
        SledLog.log(3, false, TAG, "RF_MacWriteMaskRegister");
        byte[] maskDataB = ByteUtil2.hexToBytes(maskData);
        // Despite the name this counts bytes, not words: bitCount 12 gives 2 bytes. The loop then
        // packs up to 4 bytes into each 32-bit register, starting at byteIndex 0.
        int maskwordCount = (bitCount + 7) / 8;
        int byteIndex = 0;
        while (maskwordCount > 0) {
            int writeCount = maskwordCount <= 4 ? maskwordCount : 4;
            maskwordCount -= writeCount;

            int writeByte = 0;
            int shift = 0;
            while (writeCount > 0) {
                // maskDataB must hold at least (bitCount+7)/8 bytes, or this throws
                // ArrayIndexOutOfBoundsException.
                writeByte |= (maskDataB[byteIndex++] & 0xFF) << shift;
                writeCount--;
                shift += 8;
            }

            // clear the bits past the mask length in the last word
            if (maskwordCount <= 0) {
                int remainBits = bitCount % 8;
                if (remainBits > 0) {
                    // For bitCount 12 over 2 bytes (shift 16, remainBits 4), this masks off bits
                    // 12-15 of the word, the unused high nibble of the second byte. The bytes are
                    // little-endian within the word.
                    writeByte &= ~(-1 << (32 - (8 - remainBits)) >> (32 - (shift - remainBits)));
                }
            }
            // Each packed word goes to a consecutive register starting at offset, so a 44-bit mask
            // written at 2322 fills 2322 and 2323.
            writeRegister(offset, writeByte);
            offset++;
        }
    }

    private int getInventoryCommand(int inventoryMode) {
        int var2 = 0;

        // Mode 1 selects command value 530 for register 513, and any other mode selects 528.
        if (inventoryMode == 1) {
            var2 = writeRegister(513, 530);
        } else {
            var2 = writeRegister(513, 528);
        }
        return var2;
    }

    private int configureSession() {
        int var1 = 0;
        var1 += writeRegister(2306, 1);

        // The query toggle bit is added only when the config enables it. The default variant below
        // always sets it.
        int var3 = ReaderConfig.getQueryToggle() == 0 ? 0 : HstBitFields.queryToggle();
        int var4 = HstBitFields.queryTarget(0);
        var1 += writeRegister(2309, var4 | var3);
        return var1;
    }

    private int configureSessionDefault() {
        int var1 = 0;
        var1 += writeRegister(2306, 1);
        var1 += writeRegister(2309, HstBitFields.queryToggle() | HstBitFields.queryTarget(0));
        return var1;
    }

    private int setInventoryRoundCount() {
        int var2 = 0;
        int var3 = ReaderConfig.getInventoryRounds();
        var2 += writeRegister(1797, var3);
        return var2;
    }


    public int applyPostMatch(boolean enable) {
        SledLog.log(4, false, TAG, "postMatch = " + enable);

        if (selectionCriteria != null) {
            ArrayList<Criteria> c = selectionCriteria.getCriteria();

            // Post-match is applied only for exactly one criterion on the EPC bank. Every other
            // case falls through to clearing register 2321.
            if (c != null && c.size() == 1) {
                boolean supportEpc = (c.get(0).getSelectMemType() == 1) ? true : false;

                if (supportEpc) {
                    int registerValue = 0;
                    int register = 2321;
                    int ret = 0;

                    if (enable) {
                        registerValue |= HstBitFields.matchCfgMatch(0) | 1;
                        registerValue |= HstBitFields.matchCfgLen(c.get(0).getMaskBitCount());
                        // The start position is a byte count, and times 4 it is passed as the
                        // match offset.
                        registerValue |= HstBitFields.matchCfgOff((c.get(0).getSelectStartPosByte() * 4));
                        registerValue |= HstBitFields.matchCfgRfu1(0);

                        // The result is logged but not returned; an enabled post-match always
                        // reports 0.
                        ret = writeRegister(register, registerValue) - 1;

                        writeMaskRegister((short) 2322, c.get(0).getMaskBitCount(), c.get(0).getSelectMask());

                        SledLog.log(3, true, TAG, "postmatch::filter enable"
                                         + ", mask = " + c.get(0).getSelectMask()
                                        + " ,start pos = " + (c.get(0).getSelectStartPosByte() * 4)
                                        + " ,bit cnt = " + (int) c.get(0).getMaskBitCount()
                                        + " ,SelEndbit = " + (int) c.get(0).getSelectEndBit()
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_MATCH = " + HstBitFields.matchCfgMatch(0)
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_LEN = " + HstBitFields.matchCfgLen(c.get(0).getSelectEndBit())
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_OFF = " + HstBitFields.matchCfgOff((c.get(0).getSelectStartPosByte() * 4))
                                        + " ,postmatch::HST_INV_EPC_MATCH_CFG_RFU1 = " + HstBitFields.matchCfgRfu1(0)
                                        + " ,postmatch::registerValue = " + registerValue
                                        + " ,postmatch::return = " + ret);
                        return 0;
                    } else {
                        ret = writeRegister(register, 0);
                        SledLog.log(3, true, TAG, "postmatch::filter disable, return = " + ret);
                        return ret;
                    }
                } else {
                    SledLog.log(3, true, TAG, "postmatch::support only EPC");
                }
            } else {
                SledLog.log(3, true, TAG, "postmatch::no criteria item");
            }
        } else {
            SledLog.log(3, true, TAG, "postmatch::Criterias instance is null");
        }

        int var2 = 0;
        var2 += writeRegister(2321, 0);
        SledLog.log(3, true, TAG, "postmatch::filter disable, return = " + var2);
        return var2;
    }


    protected boolean enableCustomSelection(boolean enable, int flags) {
        SledLog.log(3, false, TAG, "enableSelectionCustom");

        // Custom selection turns off location, phase and frequency reporting, so tag reports carry
        // only EPC and RSSI.
        locationMode = false;
        tagLocationMode = false;
        phaseEnabled = false;
        frequencyEnabled = false;

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(ReaderConfig.getSelMode())
                            | HstBitFields.selCfgReserved(0)));
            registerValue = 16385;
            // Both the select-config register and the shared HstBitFields state are updated, so
            // later builders see the same action value.
            HstBitFields.enableSelectAction(registerValue);
        } else {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(1)
                            | HstBitFields.selCfgReserved(0)));
            registerValue = 1;
            HstBitFields.disableSelectAction(registerValue);
        }

        SledLog.log(3, false, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        return (ret > 0) ? true : false;
    }


    protected boolean enableSelectionForInventory(boolean enable, int var2) {
        SledLog.log(3, false, TAG, "enableSelectionForINV");

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(ReaderConfig.getSelMode())
                            | HstBitFields.selCfgReserved(0)));
            registerValue = 16385;
            HstBitFields.enableSelectAction(registerValue);
        } else {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(1)
                            | HstBitFields.selCfgReserved(0)));
            HstBitFields.disableSelectAction(1);
            registerValue = 1;
        }


        // Commands 18 and 47 clear bit 0x40 in the value for register 2305, and all other commands
        // set it.
        if (var2 == 18 || var2 == 47) {
            System.out.println("selection inventory");
            registerValue = registerValue & ~0x40;
        } else {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x40;
        }

        SledLog.log(3, true, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        return (ret > 0) ? true : false;
    }

    protected boolean enableSelection2(boolean enable, int var2) {

        SledLog.log(3, false, TAG, "enableSelection");

        int ret = 0;
        int registerValue;
        int register = 2304;

        if (enable) {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(ReaderConfig.getSelMode())
                            | HstBitFields.selCfgReserved(0)));
            registerValue = 16385;
            HstBitFields.enableSelectAction(registerValue);
        } else {
            ret += writeRegister(register,
                    (HstBitFields.selCfgSelect(0)
                            | HstBitFields.selCfgTarget(ReaderConfig.getSelTarget())
                            | HstBitFields.selCfgAction(ReaderConfig.getSelAction())
                            | HstBitFields.selCfgMode(1)
                            | HstBitFields.selCfgReserved(0)));
            HstBitFields.disableSelectAction(1);
            registerValue = 1;
        }

        if (var2 == 18 || var2 == 47) {
            System.out.println("selection inventory");
            registerValue = registerValue & ~0x40;
        } else {
            System.out.println("selection else cmd");
            registerValue = registerValue | 0x40;
        }

        SledLog.log(3, true, TAG, "registerValue = " + registerValue);
        ret += writeRegister(2305, registerValue);

        // Post-match is only attempted once the selection registers were written.
        if (ret <= 0) {
            return false;
        }

        int oemTag = getOemSetting2(77);

        // Each OEM tag value has its own firmware cutoff. Below the cutoff post-match is
        // explicitly disabled, and other tags leave register 2321 untouched.
        if (oemTag == 4326160) {
            String curMCUFWVer = "";
            int curMCUFWVerInt = 0;

            try {
                curMCUFWVer = getMcuVersion((byte) 0);
                // The digits are taken from index 7 up to, but not including, the last character.
                // Any parse failure aborts with false.
                curMCUFWVerInt = Integer.parseInt(curMCUFWVer.substring(7, curMCUFWVer.length() - 1));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            SledLog.log(3, true, TAG, "BURM900 curMCUFWVer = " + curMCUFWVerInt);

            if (curMCUFWVerInt >= 20211110) {
                SledLog.log(3, true, TAG, "BURM900 postMatch " + (enable ? "enable" : "disable"));
                applyPostMatch(enable);
            } else {
                SledLog.log(3, true, TAG, "BURM900 this MCU FW version is not support postMatch");
                applyPostMatch(false);
            }

        } else if(oemTag == 5374732) {
            String curModuleFWVerStr = Integer.toString(getRegSetting2(22));
            // Only the first 6 digits of the module version are compared against 171212.
            curModuleFWVerStr = curModuleFWVerStr.length() >= 6 ? curModuleFWVerStr.substring(0, 6) : curModuleFWVerStr;
            int curModuleFWverInt = Integer.parseInt(curModuleFWVerStr);

            SledLog.log(3, true,  TAG, "curModuleFWVer = " + curModuleFWverInt);

            if (curModuleFWverInt >= 171212) {
                SledLog.log(3, true, TAG, "postMatch " + (enable ? "enable" : "disable"));
                applyPostMatch(enable);
            } else {
                SledLog.log(3, true, TAG, "this fw version is not support postMatch");
                applyPostMatch(false);
            }

        }

        return true;
    }

    private void makeSelectCondition(int bank, String mask, int pointer, int maskLength) {
        SledLog.log(3, false, TAG, "makeSelectCondition");
        selectionMask.clear();
        if(mask != null) {
            selectionMask.setMask(mask);
            selectionMask.setBank(bank);
            // Bit count is 4 per hex character, so "3000" gives 16 bits. A null mask falls back to
            // the default mask with bank and pointer left cleared.
            selectionMask.setMaskBitCount((short)(mask.length() * 4));
            selectionMask.setPointer((short)pointer);
            selectionMask.setMaskLength(maskLength);
        } else {
            selectionMask.setMask(SelectionConstants.DEFAULT_MASK);
            selectionMask.setMaskBitCount((short)(SelectionConstants.DEFAULT_MASK.length() * 4));
        }
        SledLog.log(3, false, TAG, "make mask = " + selectionMask.getMaskString());
    }

    /*get selection parms start*/
    private SelectionCriterias buildSelectionCriterias(){
        SelectionCriterias selectionCriteria = new SelectionCriterias();

        // Reads up to 64 slots through index register 2048 and stops at the first slot whose
        // config reads 0.
        for(int i = 0; i < 64; i++) {

            writeRegister(2048, i);
            int ret = ByteUtil2.parseHex(getRegisterString(34));

            if(ret == 0){
                break;
            }
            // The bits above the low 4 of the config are the session target, limited to the 3
            // lowest of those bits. For 0x35 (binary 110101) this gives 11, which is 3.
            String s1    = Integer.toBinaryString(ret);
            String b2Str = "";
            if(s1.length() <= 4){
                b2Str = "0";
            }else{
                b2Str = s1.substring(0,s1.length() - 4);
                if(b2Str.length() > 3){
                    b2Str = b2Str.substring(b2Str.length() - 3, b2Str.length());
                }
            }
            int selectSessionTarget = ByteUtil2.parseInt(b2Str,2);

            int selectMemBank = ByteUtil2.parseHex(getRegisterString(4));

            int bitLength = ByteUtil2.parseHex(getRegisterString(23));

            int byteOffset = ByteUtil2.parseHex(getRegisterString(32));

            StringBuilder sb = new StringBuilder();
            int wordLengh = (bitLength/32);
            if(bitLength % 32 > 0){
                wordLengh += 1;
            }
            int REG_MATCH_MASK_IDX = 0x35;
            for(int j = 0; j < wordLengh ; j++){
                sb.append(getRegisterString(REG_MATCH_MASK_IDX++));
            }
            if(selectMemBank == 0x01){
                // For bank 1 the offset is reduced by 16 bits before being stored.
                byteOffset = byteOffset - 16;
            }

            selectionCriteria.addCriteriaUnchecked(selectMemBank,
                    sb.substring(0,(bitLength/4)).toString(),
                    byteOffset / 4,
                    bitLength,
                    selectSessionTarget);
        }
        return selectionCriteria;
    }

    private void setCriterias(SelectionCriterias selectionCriteria) {
        if (selectionCriteria != null && (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0)) {
            // Existing criteria are replaced rather than merged. A null or empty input leaves the
            // current criteria as they are.
            if (this.selectionCriteria != null) {
                if (this.selectionCriteria.getCriteria() != null && this.selectionCriteria.getCriteria().size() > 0) {
                    this.selectionCriteria.getCriteria().clear();
                }
            } else {
                this.selectionCriteria = new SelectionCriterias();
            }

            Iterator fe = selectionCriteria.getCriteria().iterator();

            while(fe.hasNext()) {
                Criteria c = (Criteria)fe.next();
                this.selectionCriteria.makeCriteria(c.getSelectMemType(), c.getMaskHex(), c.getSelectStartPosByte(), c.getSelectMaskLengthBit(), c.getSelectAction());
            }
        }

    }

    private int writeSelectionCriterias() {
        int var1 = 0;

        if (selectionCriteria != null && (selectionCriteria.getCriteria() != null && selectionCriteria.getCriteria().size() > 0)) {
            int i;
            for(i = 0; i < selectionCriteria.getCriteria().size(); ++i) {
                // Each slot is selected through index 2048 before its fields 2049-2053 are
                // written. The index is rewritten at the end of the slot.
                var1 += writeRegister(2048, i);
                int var3 = HstBitFields.selEnabled() | HstBitFields.selCfgFlags(4) | HstBitFields.selCfgBank(((Criteria)selectionCriteria.getCriteria().get(i)).getBankCode()) | HstBitFields.selCfgRfu(0);
                var1 += writeRegister(2049, var3);
                var1 += writeRegister(2050, HstBitFields.selTarget(((Criteria)selectionCriteria.getCriteria().get(i)).getTargetCode()) | HstBitFields.selTargetRfu(0));
                var1 += writeRegister(2051, ((Criteria)selectionCriteria.getCriteria().get(i)).getStartBit());
                int var2 = HstBitFields.selMatchLen(((Criteria)selectionCriteria.getCriteria().get(i)).getSelectEndBit()) | HstBitFields.selMatchRfu(0);
                var1 += writeRegister(2052, var2);
                writeMaskRegister((short) 2053, ((Criteria)selectionCriteria.getCriteria().get(i)).getMaskBitCount(), ((Criteria)selectionCriteria.getCriteria().get(i)).getMaskHex());
                var1 += writeRegister(2048, i);
            }

            // disable the remaining selection slots
            for (; i < 8; i++) {
                writeRegister(2048, i);
                writeRegister(2049, 0);
            }

            return var1;
        }

        return var1;
    }

}

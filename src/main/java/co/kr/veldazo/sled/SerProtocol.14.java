package co.kr.veldazo.sled;

// Serial communication protocol
class SerProtocol extends SledCommandBase
{
    private static final String logTag;

    protected static final Object lock;

    int count;

    int offset;

    private String responseText;

    protected final SerialHandler handler3 = new SerialHandler(this);

    int state = 0;

    int protocolType = 2;

    int mode = 0;

    private boolean active = false;

    ITriggerAction triggerAction = null;

    private final Object syncLock = new Object();

    /**
     * Programs each hardware channel slot in turn: slot index, then PLL value, then LBT mode, then
     * the enable flag. Returns 0 on success and -1 on a region error, a zero fsMode, or a failed
     * final write. The flag parameter is not read.
     */
    private int writeChannelTable (int fsMode, boolean flag)
    {
        int pllMaxCount = 50;
        int region = sbMemory.getRegion();
        int result = applyRegion(region);
        int status = 0, idx, val = 0, pllValue, lbtMode;
        String channel;
        double ch;

        if (result == -1)
        {
            return -1;
        }
        if ((fsMode == 0))
        {
            DebugLog.log(0, true, logTag, "FS_NONE error");
            return -1;
        }

        // In mode 2 all 50 slots are written. Any other non-zero mode writes only as many slots as
        // there are enabled channels.
        if (fsMode == 2)
        {
            pllMaxCount = 50;
        }
        else
        {
            pllMaxCount = sbMemory.getEnableChannelCount();
        }

        // The LBT mode word depends on getParamValue(region). Note that startHopping chooses it
        // from region == 1 instead.
        if ( getParamValue(sbMemory.getRegion()) == 1)
        {
            lbtMode = 0x14070300;
        }
        else
        {
            lbtMode = 0x14070100;
        }

        String[] channelList = sbMemory.getChannelList();
        DebugLog.log(0, true, logTag, "channelList size = " + channelList.length);

        int[] channelMapList = new int[channelList.length];
        // Slot values follow the same per-region formulas used in startChannelTableSave and
        // startHopping. A formula change has to be made in all three places or the tables will
        // disagree.
        for (idx = 0; idx < pllMaxCount; idx++)
        {
            // 3073 - 0x0C01 ; channel slot index
            writeRegister(3073, idx);

            // Region 5 splits slots into two ranges. Slots 0-9 step up from the configured PLL
            // start, and slot 10 and above step up from 3661.
            if (region == 5)
            {
                if (idx < 10)
                {
                    val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else if (region == 32)
            {
                // Region 32 splits at slot 12, and the upper range steps up from 3701.
                if (idx < 12)
                {
                    val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else if (region == 13 || region == 14)
            {
                // In regions 13 and 14, slots 0-2 use fixed low words: the PLL start, 0x23DC
                // (9180) and 0x23E8 (9192). From slot 3 the value steps up from 9204.
                if (idx < 3)
                {
                    if (idx == 0)
                    {
                        val = (sbMemory.getPllDivider() << 16) | sbMemory.getPllStart();
                    }
                    else if (idx == 1)
                    {
                        val = (sbMemory.getPllDivider() << 16) | 0x23DC;
                    }
                    else if (idx == 2)
                    {
                        val = (sbMemory.getPllDivider() << 16) | 0x23E8;
                    }
                }
                else
                {
                    val = (sbMemory.getPllStep() * (idx - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                }
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }
            else
            {
                val = (sbMemory.getPllStep() * idx + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                DebugLog.log(0, true, logTag, "plldivmult = " + val);
                //3075 - 0x0C03 ; PllDividerMultiplierValue
                writeRegister(3075, val);
            }

            pllValue = val;
            writeRegister(3076, lbtMode);
            status = writeRegister(3074, 0x00);

            // Each list entry is compared with the slot value just programmed. A match records the
            // slot in channelMapList and writes 1 to register 3074 for that slot.
            for (int i = 0; i < channelList.length; i++)
            {
                // Channel value is the PLL low 16 bits times 6.0 divided by the divider in the
                // high 16 bits. Example: low 0x23DC (9180) with divider 60 gives 918.0. The
                // arithmetic shift assumes the divider fits without reaching bit 31.
                ch = ((pllValue & 0xFFFF) * 6.0) / (pllValue >> 16);

                // Dropping the decimal point turns 918.0 into "9180" and 917.5 into "9175".
                // Channel list entries must be written in this same digit-only form or they never
                // match.
                channel = Double.toString(ch).replaceAll("\\.", "");
                DebugLog.log(0, false, logTag, "channelList[" + i + "] = " + channelList[i] + " ,channel = " + channel + " ,ch = " + ch);

                if (channelList[i].equals(channel))
                {
                    channelMapList[i] = idx;
                    DebugLog.log(0, true, logTag, "set idx = " + idx + ", channel = " + channel + " ,channel arr idx = " + i);
                    status = writeRegister(3074, 0x01);
                    // the entry after a match is skipped
                    i++;
                }
            }
        }
        // A channel that matches no slot keeps map entry 0, the int array default. It is then
        // indistinguishable from a channel mapped to slot 0.
        sbMemory.setChannelIndexes(channelMapList);
        DebugLog.log(0, true, logTag, "status = " + status);
        // Only the status from the last register 3074 write decides the result. A failed write on
        // an earlier slot is not reported if the final one succeeds.
        if (status > 0)
        {
            return 0;
        }
        else{ //비정상 상태
            DebugLog.log(0, true, logTag, "enable channel data write error = " + status);
            return -1;
        }
    }

    private int startChannelTableSave()
    {
        DebugLog.log(3, false, logTag, "indy_save_frequency_enable_channel_table");
        // The table is written on a new thread, so the caller's 0 return only means the thread
        // started. Completion is reported through sendMessage code 22, with arg 0 on success and
        // -1 on failure.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                // setReady(true) and message 21 mark the start of the save. Both paths below clear
                // the ready flag again before sending message 22.
                setReady(true);
                sendMessage(0, 21, 0, null);

                int nRet = writeChannelTable(2, true);
                if (nRet == 0)
                {
                    int pllValue = 0, lbtMode;
                    int region = sbMemory.getRegion();

                    if ( getParamValue(region) == 1)
                    {
                        lbtMode = 0x14070300;
                    }
                    else
                    {
                        lbtMode = 0x14070100;
                    }

                    // Register 0x00AC is set to 250 while the 50 per-slot records are written.
                    // Afterwards it is restored to the real region, which is what
                    // getOemSetting2(11) then reads.
                    writeRegisterInt((short)0x00AC, 250);

                    // Each slot uses three consecutive registers from 0x00BC + i*3. Example: slot
                    // 2 uses 0x00C2 for the state, 0x00C3 for the PLL value and 0x00BE + 6 =
                    // 0x00C4 for the LBT mode.
                    for (int i = 0; i < 50; i++)
                    {
                        // Every slot gets state 1 first. Slots whose index appears in the channel
                        // map are then raised to 3, and their PLL value and LBT mode are written.
                        if (i < sbMemory.getEnableChannelCount())
                        {
                            writeRegisterInt((short)(0x00BC + i * 3), 1);
                            int[] channelList = sbMemory.getChannelIndexes();
                            for (int j = 0; j < channelList.length; j++)
                            {
                                if (i == channelList[j])
                                {
                                    writeRegisterInt((short)(0x00BC + i * 3), 3);

                                    if (region == 5)
                                    {
                                        if (i < 10)
                                        {
                                            pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else if (region == 32)
                                    {
                                        if (i < 12)
                                        {
                                            pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else if (region == 13 || region == 14)
                                    {
                                        if (i < 3)
                                        {
                                            if (i == 0)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | sbMemory.getPllStart();
                                            }
                                            else if (i == 1)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | 0x23DC;
                                            }
                                            else if (i == 2)
                                            {
                                                pllValue = (sbMemory.getPllDivider() << 16) | 0x23E8;
                                            }
                                        }
                                        else
                                        {
                                            pllValue = (sbMemory.getPllStep() * (i - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                                        }
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }
                                    else
                                    {
                                        pllValue = (sbMemory.getPllStep() * i + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                                        writeRegisterInt((short)(0x00BD + i * 3), pllValue);
                                    }

                                    writeRegisterInt((short)(0x00BE + i * 3), lbtMode);
                                    // Once the slot is found it stops searching the map, so
                                    // duplicate map entries write the slot only once.
                                    break;
                                }
                            }
                        }
                        else
                        {
                            writeRegisterInt((short)(0x00BC + i * 3), 1);
                        }
                    }
                    writeRegisterInt((short)0x00AC, sbMemory.getRegion());

                    getOemSetting2(11);

                    setReady(false);
                    sendMessage(0, 22, 0, null);
                }
                else
                {
                    DebugLog.log(0, true, logTag, "Region setting error nResult = " + nRet);
                    setReady(false);
                    sendMessage(0, 22, -1, null);
                }
            }
        };

        t.setName("enable_channel_table save_hopping");
        t.start();

        return 0;
    }

    protected int getRegSetting2(int command)
    {
        final String who = "indyGetRegSetting";
        int value = 0;
        int nRet = 0;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;
        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(512, 0);

        switch (command)
        {
            case 19:
                nRet = readRegister(1797);
                break;

            case 22:
                nRet = readRegister(0);
                break;

            case 26:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 28:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 31:
                nRet = readRegister(1798);
                break;

            case 33:
                writeRegister(2306, 1);
                nRet = readRegister(2307);
                break;

            case 36:
                nRet = radioReboot();
                break;

            case 40:
                writeRegister(2306, 1);
                nRet = readRegister(2309);
                break;

            case 64:
                nRet = readRegister(513);
                break;

            case 76:
                nRet = readRegister(2312);
                break;

            case 69:
                nRet = readRegister(3097);
                break;

            case 70:
                nRet = readRegister(3098);
                break;

            case 71:
                nRet = readRegister(3099);
                break;

            case 72:
                nRet = readRegister(3100);
                break;

            default:
                break;
        }

        // A non-positive send result skips waiting for a response. Otherwise the response thread
        // fills getModelName(), which is parsed as the integer result.
        if (nRet <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L); //response Thread
        DebugLog.log(3, false, logTag, "end " + who);

        if (getModelName() == null) return -1;

        value = ByteUtil2.strToInt2(getModelName());

        // Command 36 reboots the radio. On success it waits 700 ms before reloading all settings,
        // which gives the radio time to restart.
        if ( command == 36 && value == 0 )
        {
            ByteUtil2.sleepMillis(700L);
            e710_load_setting_all();
        }
        return value;
    }

    protected int setSetting2(int command, String param)
    {
        final String who = "indySetSetting";

        int value = 0;

        DebugLog.log(3, false, logTag, who);
        // Parsed values are only stored in sbMemory here and nothing is written to the radio. The
        // method returns 0 for any command that passes the availability check.
        if (!isSledAvailable())
            return -1;

        value = ByteUtil2.strToIntOrDefault(param, 0);
        switch (command)
        {
            case 17:
                sbMemory.setDynamicQ(value);
                break;

            case 25:
                sbMemory.setSensitivity(value);
                break;

            case 5:
                sbMemory.setInventoryRounds(value);
                break;
            case 63:
                sbMemory.setInventoryMode(value);
                setSimpleInventory(value);
                break;
            case 38:
                {
                    sbMemory.setCurrentRoundInventory(value);
                }
                break;
            case 39:
                {
                    sbMemory.setCurrentQRound(value);
                }
                break;
            case 50:
                sbMemory.setRfMode(value);
                break;
            case 51:
                sbMemory.setLinkProfileIndex(value);
                break;
            case 52:
                sbMemory.setTagType(value);
                break;
            case 45:
                sbMemory.setTidFlag(0x00);
                // The TID flag is cleared first. It is replaced only when param is exactly 8 hex
                // digits, which are packed big-endian into one int; any other length leaves it at
                // 0.
                if (param.length() == (int) 8)
                {
                    byte tidFlag[] = ByteUtil2.hexStringToBytes(param);
                    value = (( (tidFlag[0]&0xff)<<24) + ((tidFlag[1]&0xff)<<16) + ((tidFlag[2]&0xff)<<8) + (tidFlag[3]&0xff));
                    sbMemory.setTidFlag(value);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    protected String getRegSettingInternal(int command)
    {
        final String who = "indyGetRegSettingInternal";
        int nRet = 0;
        String str = null;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return null;

        setParamValue(512, 0);
        switch (command)
        {
            case 4:
                nRet = readRegister(2050);
                break;
            case 23:
                nRet = readRegister(2052);
                break;
            case 32:
                nRet = readRegister(2051);
                break;
            case 34:
                nRet = readRegister(2049);
                break;
            case 53:
                nRet = readRegister(2053);
                break;
            case 54:
                nRet = readRegister(2054);
                break;
            case 55:
                nRet = readRegister(2055);
                break;
            case 56:
                nRet = readRegister(2056);
                break;
            case 57:
                nRet = readRegister(2057);
                break;
            case 58:
                nRet = readRegister(2058);
                break;
            case 59:
                nRet = readRegister(2059);
                break;
            case 60:
                nRet = readRegister(2060);
                break;
            default:
                break;
        }

        if (nRet <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return null;
        }

        startIndySettingResponseThread(0L); //response Thread
        DebugLog.log(3, false, logTag, "end indyGetRegSettingE710");

        if (getModelName() == null)
            return null;

        str = getModelName();

        return str;
    }

    /**
     * readPacket, writePacket, parseInventory and parseTagData differ only in the flag bit they
     * clear and how long they wait for a response: 2.5 s, 2.5 s, 20 s and 4.5 s. For a protocol
     * type other than 1 or 2, value stays 0 and the call returns -1.
     */
    @Override
    protected int readPacket(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(8192, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = buildCommand(request);
                break;

        }
        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }


        //response Thread
        startIndySettingResponseThread(2500L);
        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int writePacket(byte[] request)
    {
        int value = 0;
        // A 3 ms pause comes before each write packet, and only write packets get it.
        ByteUtil2.sleepMillis(3L);

        setParamValue(0, getWriteTimeout());
        setParamValue(16384, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = buildCommand(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        //response Thread
        startIndySettingResponseThread(2500L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int parseInventory(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = buildCommand(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(20000L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    @Override
    protected int parseTagData(byte[] request)
    {
        int value = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);

        switch (getProtocolType())
        {
            case 1:
                value = processCmdPacket(request);
                break;
            case 2:
                value = buildCommand(request);
                break;
        }

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(4500L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    /**
     * Returns -1 on a send failure or a missing response. Otherwise it returns the response text
     * parsed as an int.
     */
    private int writeRegisterLong(short register_reg, long write_reg)
    {
        int value = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        value = writeOemDataLong(register_reg, write_reg);

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    private int writeRegisterInt(short register_reg, int write_reg)
    {
        int value = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        value = writeOemData(register_reg, write_reg);

        if (value <= 0)
        {
            setParamValue(0, getWriteTimeout());
            return -1;
        }

        startIndySettingResponseThread(0L);

        if (getModelName() == null)
            return -1;

        value = ByteUtil2.strToInt2(getModelName());

        return value;
    }

    protected int setOemSetting2(int command, String param)
    {
        final String who = "indySetOemSetting";

        int nRet = 0, value = 0;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;
        memValues.setDefault();
        memValues.setRFCommand(command);
        value = ByteUtil2.strToIntOrDefault(param, 0);

        switch (command)
        {
            case 35:
                {
                    sbMemory.setBaudRate(value);
                    DebugLog.log(3, false, logTag, "mSettings.setBaudRate = " + value);
                    nRet = setBaudRate();
                    break;
                }
            case 11:
                {
                    sbMemory.setGlobalBand(value);
                    DebugLog.log(3, false, logTag, "mSettings.nGlobalBand = " + value);
                    nRet = saveHoppingTable();
                    break;
                }
            case 43:
                {
                    sbMemory.setPowerLimitation(value);
                    DebugLog.log(3, false, logTag, "mSettings.setPowerLimitation = " + value);
                    nRet = setPowerLimitation();
                    break;
                }
            case 24:
                {
                    sbMemory.setLinkProfile(value);
                    DebugLog.log(3, false, logTag, "mSettings.setLinkProfile = " + value);
                    nRet = setLinkProfile();
                    break;
                }
            // This case has no break, but it is the last one, so nothing falls through.
            case 68:
                {
                    sbMemory.setLbt(value);
                    DebugLog.log(3, false, logTag, "SET LBT = " + value);
                    nRet = writeRegisterInt((short)0x03C3, value);
                }
        }

        // Link profile, power limit and LBT changes only take effect after a radio reboot, done
        // through command 36 when the write returned exactly 0. writeRegisterInt returns the
        // parsed response, so a positive value does not trigger the reboot.
        if ((command == 24 || command == 43 || command == 68)
                && nRet == 0) {
            getRegSetting2(36);
        }

        return nRet;
    }

    protected int setRegSelSetting2(int command, SelectionCriterias param)
    {
        final String who = "indySetRegSelSetting";

        int nRet = 0;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(1024, 0);

        switch (command)
        {
            case 37:
                {
                    copySelection(param);
                    nRet = writeSelections();
                    break;
                }
            default: break;
        }

        // This clears bit 1024 again; it was set with setParamValue(1024, 0) before the command
        // ran.
        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;

        return -1;
    }

    protected int setRegSettingChannels(int command, int offset, String[] param)
    {
        final String who = "indySetRegSetting 1";

        int nRet = 0;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        if (param == null || param.length == 0)
        {
            DebugLog.log(3, true, logTag, "no channel table");
            return -3;
        }

        if (offset > 39 || offset < 0)
        {
            DebugLog.log(0, true, logTag, "RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        setParamValue(1024, 0);

        switch (command)
        {
            case 65:
                {
                    // Here the offset parameter carries the RF region and must be between 0 and
                    // 39. It is stored as the global band before the asynchronous table save
                    // begins.
                    sbMemory.setGlobalBand(offset); //offset = RFRegion value
                    sbMemory.setChannelList(param);          //enabled channel List
                    nRet = startChannelTableSave(); // writeChannelTable runs on a background thread
                    // startChannelTableSave returns 0 once the thread is launched. Bumping that to
                    // 1 makes the shared "nRet > 0 means success" check below pass.
                    if (nRet == 0)
                    {
                        nRet++;
                    }
                    break;
                }
        }

        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;
        else
            return -1;
    }

    protected int setRegSetting(int command, String param1, String param2, String param3, String param4)
    {
        final String who = "indySetRegSetting";

        int nRet = 0, value = 0, value2 = 0;

        DebugLog.log(3, false, logTag, who);
        if (!isSledAvailable())
            return -1;

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(command);
        value = ByteUtil2.strToIntOrDefault(param1, 0);
        setParamValue(1024, 0);

        switch (command)
        {
            case 19:
                {
                    sbMemory.setTxPower(value);
                    nRet = configureTxPower();
                    break;
                }
            case 31:
                {
                    sbMemory.setInventoryRoundsGroup(value);

                    nRet = writeRegister(1798, value);
                    break;
                }
            case 27:
                {
                    makeSelectCondition(
                            value, param2,
                            ByteUtil2.strToInt2(param3),
                            ByteUtil2.strToInt2(param4));

                    nRet = removeSelection2();
                    break;
                }
            case 40:
                {
                    sbMemory.setSelectMatch(value);
                    nRet = configureSelectMatch();
                    break;
                }
            // A param1 other than "1" or "0" leaves nRet at 0, so the call returns -1 without
            // changing anything.
            case 61:
                {
                    if (param1.equals("1"))
                    {
                        sbMemory.setFrequencyHopping(true);
                        nRet = setFrequencyHoppingTable(2, true);
                    }
                    else if (param1.equals("0"))
                    {
                        sbMemory.setFrequencyHopping(false);
                        nRet = setFrequencyHoppingTable(2, false);
                    }

                    if (nRet == 0)
                        nRet++;
                    break;
                }
            case 64:
                {
                    sbMemory.setConfigValue(value);
                    nRet = writeConfigValue(value);
                    break;
                }

            case 62:
                {
                    sbMemory.setFrequencyMode(value);
                    nRet = setFrequencyHoppingTable(2, true);
                    if (nRet == 0)
                        nRet++;
                    break;
                }

            case 33:
                {
                    sbMemory.setQStart(value);
                    sbMemory.setQMin(ByteUtil2.strToIntOrDefault(param2, 0));
                    sbMemory.setQMax(ByteUtil2.strToIntOrDefault(param3, 0));
                    nRet = setQValue(param1, param2, param3);
                    break;
                }
            // The stored value is parsed as decimal, but the register value is parsed as hex from
            // the same string, so the two differ for most inputs. For example "10" stores 10 and
            // writes 0x10 (16).
            case 69:
                {
                    sbMemory.setDynamicRfMode(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    DebugLog.log(3, false, logTag, "DYNRFMODE = " + value2);
                    nRet = writeRegister(3097, value2);
                    break;
                }
            // Two's-complement negation. Example: param1 "65" gives -650, whose 32-bit pattern
            // 0xFFFFFD76 is written as the threshold after filtering is enabled with 0x12.
            case 76:
                {
                    // RSSI threshold: negated value scaled by 10
                    int match = ~(Integer.parseInt(param1) * 10) + 1;
                    DebugLog.log(3, true, logTag, "rssi = " + match );
                    value = ByteUtil2.strToIntRadix(ByteUtil2.bytesToHex(ByteUtil2.intToBytes4(match)), 16);
                    DebugLog.log(3, true, logTag, "threshold = " + value);
                    nRet = writeRegister(2311, 0x00000012);
                    DebugLog.log(3, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_CONFIG = " + nRet);

                    nRet = writeRegister(2312, value);
                    DebugLog.log(3, true, logTag, "ENABLE HST_INV_RSSI_FILTERING_THRESHOLD = " + nRet);
                    break;
                }
            case 70:
                {
                    sbMemory.setDynamicStartQ(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    DebugLog.log(3, false, logTag, "DYN_START_Q val = " + value2);
                    nRet = writeRegister(3098, value2);
                    break;
                }
            case 71:
                {
                    sbMemory.setDynamicModeSequence(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    DebugLog.log(3, false, logTag, "DYN_MODE_SEQUENCE val = " + value2);
                    nRet = writeRegister(3099, value2);
                    break;
                }
            case 72:
                {
                    sbMemory.setDynamicModeMinMaxQPerMode(value);
                    value2 = ByteUtil2.strToIntRadix(param1, 16);
                    DebugLog.log(3, true, logTag, "DYN_MODE_MIN_MAX_Q_PER_MODE val = " + value2);
                    nRet = writeRegister(3100, value2);
                    break;
                }
            case 73:
                {
                    // param1 and param2 must carry a two-character prefix before the hex digits,
                    // such as "0x". A shorter string throws, and a null one throws
                    // NullPointerException.
                    int mac = Integer.parseInt(param1.substring(2, param1.length()), 16);
                    long wRd = Long.parseLong(param2.substring(2, param2.length()), 16);
                    DebugLog.log(3, true, logTag, "mac = " + mac + " ,write = " + wRd);
                    nRet = writeMacRegister(mac, wRd);
                    break;
                }
        }

        setParamValue(0, 1024);

        if (nRet > 0)
            return 0;
        return -1;
    }

    protected int startHopping()
    {
        int val = 0, lbtMode;
        // Frequency hopping is switched off before a fixed channel is programmed into registers
        // 269 and 270.
        setRegSetting(61, Integer.toString(0x00), null, null, "0");
        int region = sbMemory.getRegion();
        if (region == 1)
        {
            lbtMode = 0x14070300;
        }
        else
        {
            lbtMode = 0x14070100;
        }
        int channel = sbMemory.getDefaultChannel();

        if (region == 5)
        {
            if (channel < 10)
            {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else
            {
                val = (sbMemory.getPllStep() * (channel - 10) + 3661) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else if (region == 32)
        {
            if (channel < 12) {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            } else {
                val = (sbMemory.getPllStep() * (channel - 12) + 3701) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else if (region == 13 || region == 14)
        {
            // Unlike the slot table, channels 1 and 2 here add the PLL step to 9180 and 9192. They
            // only match 0x23DC and 0x23E8 when that step is 0.
            if (channel == 0)
            {
                val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else if (channel == 1)
            {
                val = (sbMemory.getPllStep() * channel + 9180) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else if (channel == 2)
            {
                val = (sbMemory.getPllStep() * channel + 9192) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            else
            {
                val = (sbMemory.getPllStep() * (channel - 3) + 9204) | (sbMemory.getPllDivider() << 16);
                writeRegister(269, val);

            }
            writeRegister(270, lbtMode);

        }
        else
        {
            val = (sbMemory.getPllStep() * channel + sbMemory.getPllStart()) | (sbMemory.getPllDivider() << 16);
            writeRegister(269, val);
            writeRegister(270, lbtMode);
        }

        writeRegister(276, sbMemory.getLastChannelOffset());
        writeRegister(275, findNextAntenna());
        // Registers 256 and 257 are written last, after the channel, offset and antenna are in
        // place.
        writeRegister(256, 0x0C);
        writeRegister(257, 0x00);

        setStartMode(true);
        // Hopping mode is tracked by flag bit 0x200000. startHopping sets it and stopHopping
        // clears it, and stopHopping also zeroes the channel registers 269 and 270.
        setParamValue(0x200000, 0);

        return 0;
    }

    protected int stopHopping()
    {
        setStartMode(false);
        writeRegister(269, 0);
        writeRegister(270, 0);

        setParamValue(0, 0x200000);

        return 0;
    }

}

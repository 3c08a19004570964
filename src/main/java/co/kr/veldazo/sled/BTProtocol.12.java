package co.kr.veldazo.sled;

class BTProtocol extends BaseProtocol {

    private static final String TAG = BTProtocol.class.getSimpleName();

    protected static final Object lock = new Object();
    int cmdType;

    protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);

    protected final BTHandler handler2 = new BTHandler(this);

    int state = 0;

    private boolean busy;

    int mode = 2;

    protected int bcState = 0;

    ITriggerAction triggerAction = null;

    private BarcodeResponseThread responseThread;

    String deviceAddress;

    /**
     * Programs every channel slot for the current global band and marks the slots whose computed
     * channel appears in the stored channel list. Returns 0 on success and -1 when the region
     * cannot be configured, when the flag is 0, or when the last enable write fails. The enabled
     * argument is not read.
     */
    private int buildChannelTable(int flag, boolean enabled) {
        int region, frequency_points, enableord, freq_chan, i, j;
        String channel;

        String []channelList;
        int []hoppingTable;
        double ch;

        region = sbMemory.getGlobalBand();
        if(configureRegion(region) == -1) {
            return -1;
        }

        // A flag of 0 is refused after the region has already been configured.
        if (flag == 0) {
            DebugLog.log(0, true, TAG, "FS_NONE error");
            return -1;
        }
        // flag 2 walks all 50 channel slots, any other flag only the region's own channel count
        frequency_points = flag == 2 ? 50 : sbMemory.getFrequencyPointCount();

        // The enable order value depends on the parameter stored for the region.
        if (getParamValue(region) == 1) {
            enableord = 336003840;
        } else {
            enableord = 336003328;
        }

        channelList = sbMemory.getChannelList();
        DebugLog.log(0, true, TAG,"channelList size = " + channelList.length );
        // hoppingTable has one entry per channelList item and holds the slot index where that
        // channel was found.
        hoppingTable = new int[channelList.length];

        int write_count = 0;
        freq_chan = 0;
        for (i = 0; i < frequency_points; i++) {

            // The slot index is selected before the PLL value and enable order are written, so
            // writes to 3075, 3076 and 3074 land on slot i.
            writeRegister(3073, i);

            // low 16 bits hold the PLL multiplier, high 16 bits the divider
            if(region == 0x05) {
                if (i < 10) {
                    freq_chan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);
                } else {
                    freq_chan = (3661 + (sbMemory.getFrequencyStep() * (i - 10))) | (sbMemory.getPllDivider() << 16);
                }
                writeRegister(3075, freq_chan);
            } else if(region == 0x20) {
                if (i < 12) {
                    freq_chan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);
                } else {
                    freq_chan = (3701 + (sbMemory.getFrequencyStep() * (i - 12))) | (sbMemory.getPllDivider() << 16);
                }
                writeRegister(3075, freq_chan);
            } else if(region == 0x0D || region == 0x0E ) {
                if(i < 3) {
                    switch (i) {
                        case 0:
                            freq_chan = (sbMemory.getStartFrequency()) | (sbMemory.getPllDivider() << 16);
                            break;
                        case 1:
                            freq_chan = (0x23DC) | (sbMemory.getPllDivider() << 16);
                            break;
                        case 2:
                            freq_chan = (0x23E8) | (sbMemory.getPllDivider() << 16);
                            break;
                    }
                }else {
                    freq_chan = (9204 + (sbMemory.getFrequencyStep() * (i-3))) | (sbMemory.getPllDivider() << 16);
                }

                writeRegister(3075, freq_chan);
            } else {

                freq_chan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);

                DebugLog.log(0, true, TAG,"plldivmult = " + freq_chan );
                writeRegister(3075 , freq_chan);
            }
            writeRegister(3076, enableord);
            // The enable flag is first cleared for every slot and set to 1 only when its channel
            // appears in channelList.
            write_count = writeRegister(3074, 0);

            //get freq chan value
            for( j =0; j <channelList.length ; j++)  {
                // The channel value is multiplier × 6.0 / divider with its decimal point removed,
                // so it must match the digit form used in channelList; e.g. multiplier 4500 and
                // divider 30 give 900.0 and the string "9000".
                ch = (freq_chan & 0xffff) * 6.0 / (freq_chan >> 16);
                channel = Double.toString(ch).replaceAll("\\.","");
                DebugLog.log(0, false,TAG,"channelList["+j+"] = " + channelList[j] +" ,channel = "+ channel +" ,ch = " + ch);
                // Each match enables this slot and records in hoppingTable which slot index
                // carries that list entry; entries that never match keep slot 0.
                if (channelList[j].equals(channel)) {
                    hoppingTable[j] = i ;
                    DebugLog.log(0, true,TAG,"set idx = "+ i + ", channel = "+channel + " ,channel arr idx = " + j);
                    write_count = writeRegister(3074, 1);

                    // Skips the entry after a match, so two adjacent channelList entries holding
                    // the same channel string are not both assigned this slot.
                    j++;
                }

            }

        }


        sbMemory.setHoppingTable(hoppingTable);

        DebugLog.log(0, true,TAG,"status = " + write_count);

        // Only the result of the last register 3074 write decides success; an earlier failed write
        // is not reported.
        if (write_count <= 0) {
            DebugLog.log(0, true,TAG,"enable channel data write error = " + write_count);
            return -1;
        }

        return 0;
    }

    /**
     * Starts a background thread that builds the channel table and then writes it to OEM storage,
     * and returns 0 at once; the real outcome is sent later as message 22 with 0 on success or -1
     * on failure.
     */
    private int saveHoppingTable() {

        DebugLog.log(3,false,TAG,"indy_save_frequency_enable_channel_table");
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The ready flag is held for the whole save and cleared on both the failure path
                // and the success path before message 22 is sent.
                setReady(true);
                sendMessage(0, 21, 0, (Object) null);

                int nFreqChan = 0, nlbtenable_order;


                // Flag 2 walks all 50 slots so that every slot register is reprogrammed.
                int ret = buildChannelTable(2,true);

                if (ret != 0) {
                    DebugLog.log(0, true,TAG,"Region setting error nResult = " +ret);
                    setReady(false);
                    sendMessage(0, 22, -1, (Object) null);
                    return;
                }


                int  region = sbMemory.getGlobalBand();
                if (getParamValue(region) == 1) {
                    nlbtenable_order = 336003840;
                } else {
                    nlbtenable_order = 336003328;
                }


                // Address 172 holds the global band; 250 is written before the table and the real
                // band after it, so the band is only restored once every slot is written.
                writeCommand((short) 172, 250);

                // each channel slot takes three words from address 188: enable flag, PLL value, enable order
                for (int i = 0; i < 50 ; i++) {
                    // Slots at or past the region's channel count still get an enable flag of 1,
                    // with their PLL value and enable order left as they were.
                    int out_command =  sbMemory.getFrequencyPointCount();

                    if (i < out_command) {
                        // Each slot inside the region first gets flag 1, raised to 3 only when the
                        // hopping table names this slot.
                        writeCommand((short) ((i * 3) + 188), 1);
                        // set enable_channel_table
                        int []mTable = sbMemory.getHoppingTable();
                        // Only the first hoppingTable entry naming slot i writes the PLL value and
                        // order; the break stops further matches.
                        for( int j =0; j <mTable.length ; j++) {
                            if (i == mTable[j]) {
                                writeCommand((short) ((i * 3) + 188), 3);

                                // This PLL calculation must stay the same as the one in
                                // buildChannelTable, or the stored values will not match the slots
                                // enabled there.
                                if(region == 0x05) {
                                    if (i < 10) {
                                        nFreqChan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);
                                    } else {
                                        nFreqChan = (3661 + (sbMemory.getFrequencyStep() * (i - 10))) | (sbMemory.getPllDivider() << 16);
                                    }
                                }else if(region == 0x20) {
                                    if( i < 12 ) {
                                        nFreqChan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);
                                    } else {
                                        nFreqChan = (3701 + (sbMemory.getFrequencyStep() * ( i - 12)) ) | (sbMemory.getPllDivider() << 16);
                                    }
                                } else if(region == 0x0D || region == 0x0E) {
                                    if(i < 3){
                                        switch(i) {
                                            case 0:
                                                nFreqChan = (sbMemory.getStartFrequency()) | (sbMemory.getPllDivider() << 16);
                                                break;
                                            case 1:
                                                nFreqChan = (0x23DC) | (sbMemory.getPllDivider() << 16);
                                                break;
                                            case 2:
                                                nFreqChan = (0x23E8) | (sbMemory.getPllDivider() << 16);
                                                break;
                                        }
                                    }else {
                                        nFreqChan = (9204 + (sbMemory.getFrequencyStep() * (i-3))) | (sbMemory.getPllDivider() << 16);
                                    }
                                } else {
                                    nFreqChan = (sbMemory.getStartFrequency() + (sbMemory.getFrequencyStep() * i)) | (sbMemory.getPllDivider() << 16);
                                }
                                writeCommand((short) ((i * 3) + 189), nFreqChan);
                                writeCommand((short) ((i * 3) + 190), nlbtenable_order);
                                break;
                            }
                        }
                    }else {
                        writeCommand((short) ((i * 3) + 188), 1);
                    }
                }

                // The band is reread from sbMemory here, not taken from the local region value.
                writeCommand((short) 172, sbMemory.getGlobalBand());


                // Reads address 172 back after the save, which refreshes the result that the
                // caller reads.
                getOemSetting2(11);

                setReady(false);

                sendMessage(0, 22, 0, (Object) null);

            }
        };

        thread.setName("enable_channel_table save_hopping");
        thread.start();

        return 0;
    }


    /**
     * Only command 0x41 does any work; any other command leaves nResult at 0, so the method
     * returns -1. Returns -3 for a missing or empty channel list or a region outside 0 to 39.
     */
    protected int setRegionSetting(int cmd, int region, String[] channelList) {

        DebugLog.log(3, false,TAG,"indySetRegSetting 1");

        if (!isSledAvailable()) {
            return -1;
        }

        if (channelList == null || channelList.length == 0) {
            DebugLog.log(3, true, TAG,"no channel table");
            return -3;
        }
        // Regions must be in 0 to 39; the check comes after the channel list check, so an empty
        // list wins when both are wrong.
        if (region > 39 || region < 0 ) {
            DebugLog.log(0, true, TAG,"RFRegion range = SDConsts.RFRegion.REGION_START ~ SDConsts.RFRegion.REGION_END");
            return -3;
        }

        setParamValue(0, getWriteTimeout());
        int nResult = 0;

        memValues.setDefault();

        memValues.setRFCommand(cmd);

        setParamValue(1024, 0);

        switch (cmd) {
            case 0x41:
                sbMemory.setGlobalBand(region);
                sbMemory.setChannelList(channelList);
                // saveHoppingTable always returns 0 at once, so this path always reports success;
                // a hardware failure only shows in the later message 22.
                nResult = saveHoppingTable();
                if (nResult == 0)
                    nResult++;
                break;

            default:
                nResult = 0;
                break;
        }


        // The second parameter is restored to 1024 here whether or not the save started.
        setParamValue(0, 1024);
        if (nResult > 0) {
            return 0;
        } else {
            return -1;
        }
    }

    protected String getSettingString(int cmd) {

        DebugLog.log(3,false,TAG,"indyGetSetting");
        if (!isSledAvailable()) {
            return null;
        }
        String value;
        switch (cmd) {
            case 0x05:
                value = String.format("%d", sbMemory.getBeepOnOff());
                break;
            case 0x11:
                value = String.format("%d", sbMemory.getLedOnOff());
                break;
            case 0x15:
                // This command returns a fixed version string and does not read sbMemory.
                value = String.format("5.90.00.04");
                break;
            case 0x19:
                value = String.format("%d", sbMemory.getMarketCordOnOff());
                break;
            case 0x26:
                value = String.format("%d", sbMemory.getScanOnOff());
                break;
            case 0x27:
                value = String.format("%d", sbMemory.getSymbologyOnOff());
                break;
            case 0x2d:
                // Splits the stored int into four bytes, most significant first, e.g. 0x0A0B0C0D
                // gives 0A 0B 0C 0D.
                byte temp[] = new byte[4];
                for(int i = 0; i<temp.length; i++) {
                    temp[i] =
                            (byte) ((sbMemory.getHexSetting() >> (24 - (i*8))) & 0xff);
                }

                String tempString = "0";
                // Zero and negative values are both reported as "0", so a value with the top bit
                // set is not shown in hex.
                if(sbMemory.getHexSetting() > 0) {
                    tempString = ByteUtil2.bytesToHex(temp);
                }

                value = String.format("%s", tempString);
                break;
            case 0x32: // language
                value = String.format("%d", sbMemory.getLanguage());
                break;
            case 0x33: // hopping
                value = String.format("%d", sbMemory.getHopping());
                break;
            case 0x34: // country
                value = String.format("%d", sbMemory.getCountry());
                break;
            case 0x3D:
                value = String.format("%d", sbMemory.isOptionEnabled() ? 1 : 0);
                break;
            case 0x3E:
                value = String.format("%d", sbMemory.getOptionValue());
                break;
            case 0x3F:
                value = String.format("%d", sbMemory.getSdkMode());
                break;
            // Unknown commands give an empty string, while an unavailable sled gives null.
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Reads one OEM address selected by cmd, waits for the reply and returns it parsed as an int,
     * or -1 for an unknown command, a failed read or no reply.
     */
    protected int getOemSetting2(int cmd) {

        DebugLog.log(3,false,TAG,"indyGetOemSetting");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());

        setParamValue(2048, 0);
        
        memValues.setDefault();
        
        memValues.setRFCommand(cmd);
        
        int dataLen = -1;
        switch(cmd){
            case 11:
                dataLen = readOemData(( short ) 172);
                break;
            case 24:
                dataLen = readOemData(( short ) 140);
                break;
            case 35:
                dataLen = readOemData(( short ) 164);
                break;
            case 44:
                dataLen = readOemData(( short ) 166);
                break;
            case 68:
                dataLen = readOemData(( short ) 963);
                break;
            case 77:
                dataLen = readOemData(( short ) 55);
                break;
            case 78:
                dataLen = readOemData(( short ) 348);
                break;
            case 79:
                dataLen = readOemData(( short ) 1536);
                break;
            default:
                setParamValue(0, getWriteTimeout());
                return -1;
        }
       
        // On a failed read the first parameter is reset to the write timeout, and no wait is made.
        if (dataLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(0L);
        }

        DebugLog.log(3,false,TAG,"end indyGetOemSetting");
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    protected SelectionCriterias getRegSelSetting(int cmd) {


        DebugLog.log(3,false,TAG,"indyGetRegSelSetting");

        if (!isSledAvailable()) {
            return null;
        }
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        SelectionCriterias data = null;
        switch(cmd){
            case 30:
                data = buildSelectionCriterias();
                break;
            default:
                data = null;
                break;
        }
        DebugLog.log(3,false,TAG,"end indyGetRegSelSetting");

        return data;
    }

    /**
     * Reads one register selected by cmd and returns the reply as an int, or -1; several commands
     * first write 1 to register 2306 before reading the next register.
     */
    protected int getRegSetting2(int cmd) {

        DebugLog.log(3,false,TAG,"indyGetRegSetting");
        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        setParamValue(512, 0);
        
        int dLen = -1;
        switch(cmd){
            case 19:
                dLen = readRegister( 1797 );
                break;
            case 22:
                dLen = readRegister( 0 );
                break;
            case 26:
                writeRegister( 2306, 0x1);
                dLen = readRegister( 2307 );
                break;
            case 28:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2307 );
                break;
            case 31:
                dLen = readRegister( 1798 );
                break;
            case 33:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2307 );
                break;
            case 36:
                // Command 36 reboots the radio instead of reading a register.
                dLen = radioReboot();
                break;
            case 40:
                writeRegister( 2306, 0x01);
                dLen = readRegister( 2309 );
                break;
            case 64:
                dLen = readRegister( 513 );
                break;
            case 69:
                dLen = readRegister( 3097 );
                break;
            case 70:
                dLen = readRegister( 3098 );
                break;
            case 71:
                dLen = readRegister( 3099 );
                break;
            case 72:
                dLen = readRegister( 3100 );
                break;
            case 76:
                dLen = readRegister( 2312 );
                break;
            default:
                // Unknown commands give a length of 0 and so return -1.
                dLen = 0;
                break;
        }
       
        if (dLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(0L);
        }

        DebugLog.log(3,false,TAG,"end indyGetRegSetting");

        if (getModelName() == null) {
            return -1;
        }

        int value = ByteUtil2.strToInt2(getModelName());
        // After a successful reboot the radio is given 700 ms before the settings are loaded
        // again.
        if(cmd == 36 && value == 0) {
            ByteUtil2.sleepMillis(700L);
            loadSettings();
        }
        return value;

    }

    /**
     * Only updates values held in sbMemory, except command 63, which also applies the SDK mode; it
     * always returns 0, even for unknown commands.
     */
    protected int setSetting2(int cmd, String value) {

        DebugLog.log(3,false,TAG,"indySetSetting");
        if (!isSledAvailable()) {
            return -1;
        }
        // A value that cannot be parsed becomes 0.
        int parameter = ByteUtil2.strToIntOrDefault(value, 0);

        switch (cmd) {
            case 5:
                sbMemory.setBeepOnOff(parameter);
                break;
            case 17:
                sbMemory.setLedOnOff(parameter);
                break;
            case 25:
                sbMemory.setMarketCordOnOff(parameter);
                break;
            case 45:
                // The hex setting is cleared first, so a string that is not 8 characters long
                // leaves it at 0.
                sbMemory.setHexSetting(0);
                // an 8 digit hex string holds the four bytes, most significant first
                if (value.length() == 8) {
                    byte[] bytes = ByteUtil2.hexToBytes(value);
                    sbMemory.setHexSetting(((bytes[0] & 0xff) << 24) + ((bytes[1] & 0xff) << 16) + ((bytes[2] & 0xff) << 8)
                            + (bytes[3] & 0xff));
                }
                break;
            case 63:
                sbMemory.setSdkMode(parameter);
                applySdkMode( parameter);
                break;
            case 38:
                sbMemory.setScanOnOff(parameter);
                break;
            case 39:
                sbMemory.setSymbologyOnOff(parameter);
                break;
            case 50:
                sbMemory.setLanguage(parameter);
                break;
            case 51:
                sbMemory.setHopping(parameter);
                break;
            case 52:
                sbMemory.setCountry(parameter);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Like getRegSetting2 but returns the reply string without parsing it, and does not reset the
     * first parameter before the read.
     */
    protected String getRegSettingInternal(int cmd) {

        DebugLog.log(3,false,TAG,"indyGetRegSettingInternal");

        if (!isSledAvailable()) {
            return null;
        }

        setParamValue(512, 0);
        
        int dLen = -1;
        switch(cmd){
        case 4:
            dLen = readRegister(2050);
            break;
        case 23:
            dLen = readRegister(2052);
            break;
        case 32:
            dLen = readRegister(2051);
            break;
        case 34:
            dLen = readRegister(2049);
            break;
        case 53:
            dLen = readRegister(2053);
            break;
        case 54:
            dLen = readRegister(2054);
            break;
        case 55:
            dLen = readRegister(2055);
            break;
        case 56:
            dLen = readRegister(2056);
            break;
        case 57:
            dLen = readRegister(2057);
            break;
        case 58:
            dLen = readRegister(2058);
            break;
        case 59:
            dLen = readRegister(2059);
            break;
        case 60:
            dLen = readRegister(2060);
            break;
        default:
            dLen = 0;
            break;

        }

        if (dLen <= 0) {
            setParamValue(0, getWriteTimeout());
            return null;
        } else {
            waitForResponse(0L);
        }

        DebugLog.log(3,false,TAG,"end indyGetRegSetting");
        if (getModelName() == null) {
            return null;
        } else {
            return getModelName();
        }
    }

    /**
     * readPacket, writePacket, parseInventory and parseTagData differ only in the mode value set
     * and in how long they wait: 2500, 2500, 20000 and 6000 ms.
     */
    @Override
    protected int readPacket(byte[] args) {
        int retval = 0;

        setParamValue(0, getWriteTimeout());
        setParamValue(8192, 0);

        switch (getProtocolVersion()) {
            case 1:
                retval = buildCommand(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            // An unknown protocol version leaves the result at 0, which is handled as a failure.
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(2500L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int writePacket(byte args[]) {
        int ret = 0;
        // A 3 ms pause before each write packet.
        ByteUtil2.sleepMillis(3L);

        setParamValue(0, getWriteTimeout());
        setParamValue(16384, 0);

        switch(getProtocolVersion()) {
            case 1:
                ret =  buildCommand(args);
                break;
            case 2:
                ret = sendCommandData(args);
                break;
            default:
                break;
        }

        if(ret <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(2500L);
        }



        if(getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }

    }

    @Override
    protected int parseInventory(byte[] args) {
        int retval = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);
        switch(getProtocolVersion()) {
            case 1:
                retval = buildCommand(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(20000L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    @Override
    protected int parseTagData(byte[] args) {
        int retval = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(32768, 0);
        switch(getProtocolVersion()) {
            case 1:
                retval = buildCommand(args);
                break;
            case 2:
                retval = sendCommandData(args);
                break;
            default:
                break;
        }
        if (retval <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(6000L);
        }
        if (getModelName() == null) {
            return -1;
        } else {
            return ByteUtil2.strToInt2(getModelName());
        }
    }

    /**
     * Writes a long to an OEM address and waits for the reply; returns the parsed reply or -1.
     * writeCommand below is the same for an int.
     */
    private int writeLongCommand(short addr, long value) {
        int len = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        len = writeOemDataLong(addr, value);
        if (len <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(0L);
        }
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

    private int writeCommand(short addr, int value) {
        int len = 0;
        setParamValue(0, getWriteTimeout());
        setParamValue(4096, 0);
        len = writeOemData(addr, (int) value);
        if (len <= 0) {
            setParamValue(0, getWriteTimeout());
            return -1;
        } else {
            waitForResponse(0L);
        }
        if (getModelName() == null) {
            return -1;
        }
        return ByteUtil2.strToInt2(getModelName());
    }

    /**
     * Stores the value in sbMemory before sending it, so sbMemory keeps the new value even when
     * the write fails. Unknown commands return 0.
     */
    protected int setOemSetting2(int cmd, String parameter) {
        int result = 0;

        DebugLog.log(3,false,TAG,"indySetOemSetting");

        if (!isSledAvailable()) {
            return -1;
        }
        memValues.setDefault();

        memValues.setRFCommand(cmd);
        // A parameter that cannot be parsed becomes 0.
        int cmdparam = ByteUtil2.strToIntOrDefault(parameter, 0);
        switch(cmd){
            case 24:
                sbMemory.setLinkProfile(cmdparam);
                DebugLog.log(3,false,TAG,"mSettings.setLinkProfile = "+cmdparam);
                result = setLinkProfile();
                break;
            case 43:
                sbMemory.setPowerLimitation(cmdparam);
                DebugLog.log(3,false,TAG,"mSettings.setPowerLimitation = "+cmdparam);
                result = setPowerLimitation();
                break;
            case 35:
                sbMemory.setBaudRate(cmdparam);
                DebugLog.log(3,false,TAG,"mSettings.setBaudRate = "+cmdparam);
                result = setBaudRate();
                break;

            case 68:
                sbMemory.setLbt(cmdparam);
                DebugLog.log(3,false,TAG,"SET LBT = "+cmdparam);
                result = writeCommand((short) 963, cmdparam);
                break;
            case 11:
                sbMemory.setGlobalBand(cmdparam);
                DebugLog.log(3,false,TAG,"mSettings.nGlobalBand = "+cmdparam);
                result = saveFrequencyHoppingTable();
                break;
        }
        // After a link profile or power limit change is accepted, command 36 reboots the radio so
        // the change takes effect.
        if((cmd == 24 || cmd == 43)
                && result == 0){
            getRegSetting2(36);
        }
        return result;
    }

    /**
     * Only command 37 writes anything; any other command returns -1.
     */
    protected int setRegSelSetting2(int cmd, SelectionCriterias criterias) {

        DebugLog.log(3,false,TAG,"indySetRegSelSetting 1");

        if (!isSledAvailable()) {
            return -1;
        }

        setParamValue(0, getWriteTimeout());
        int nResult = 0;
        memValues.setDefault();
        memValues.setRFCommand(cmd);

        setParamValue(1024, 0);
        switch(cmd){
            case 37:
                setCriterias(criterias);
                nResult = writeSelectionCriterias();
                break;
        }
        setParamValue(0, 1024);
        if (nResult > 0)
            return 0;
        else
            return -1;
    }


}

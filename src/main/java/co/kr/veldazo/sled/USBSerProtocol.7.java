package co.kr.veldazo.sled;

class USBSerProtocol extends BaseProtocol {
	private final static String TAG;
	
	public static boolean debugEnabled = false;

	protected static final Object lock;
	
	int txLength;
	int rxLength;
	String firmwareVersion;
	protected int mode;
	int state = 0;
	protected final SerialHandler handler4 = new SerialHandler(this);
	byte[] readBuffer;
	
	protected int writeFrame2(byte[] data) {

		if( isAvailable() == false ) {
			return -1;
		}

		// A null or empty array is rejected with -2, which is kept distinct from -1 for an
		// unavailable port.
		if( data == null || data.length < 1 )
		{
			return -2;
		}


		byte[] buf;

		final int length = data.length;

		buf = new byte[length + 1];
		// A leading byte of 1 is put before the data, so the buffer is always one byte longer than
		// data.
		buf[0] = 1;
		System.arraycopy(data, 0, buf, 1, length);

		return -1;
	}
	
	protected int sendByte(byte command){
		if( isAvailable() == false ) {
			return -1;
		}

		CommandSender.sendCommand(command);
		return -1;
	}
	
	protected int sendCommandWithData(byte command, byte[] data){
		if( isAvailable() == false ) {
			return -1;
		}

		CommandSender.sendCommandData(command,data);
		return -1;

	}
	
	@Override
	protected void setParamValue(int AddParam, int RemoveParam) {
		DebugLog.log(3, false, TAG, "SetState " + commandName(RemoveParam) + " -> " + commandName(AddParam));
		// Set and clear happen in one block under commandLock, so readers of getWriteTimeout never
		// see the add without the remove.
		synchronized (commandLock) {
			if (AddParam > 0) {
				// Flags are OR'ed in, so setting a flag twice has no further effect; values of 0
				// or below are ignored in both steps.
				retryCount |= AddParam;
			} 
			if (RemoveParam > 0) {
				retryCount &= ~RemoveParam;
			} 
		}
		clearHotSwapState();
		DebugLog.log(3, false, TAG, "SetState = " + retryCount);
	}
	
	@Override
	protected int getWriteTimeout() {
		int state = 0;
		synchronized (commandLock) {
			state = retryCount;
		}
		return state;
	}
	
	@Override
	protected int getReadTimeout() {
		int state;
		synchronized (USBSerProtocol.lock) {
			state = mode;
		} // synchronized ( ...lock )		
		return state;
	}	
	
	@Override
	protected void setState(int state) {
		DebugLog.log(3, false, TAG, "SetBCState");
		// mode is guarded by the static lock, separate from commandLock, which guards the flag
		// mask.
		synchronized (USBSerProtocol.lock) {
			mode = state;
		} // synchronized ( ...lock )
		DebugLog.log(3, false, TAG, "SetState = " + mode);
	}

	protected boolean isReady4() {
		return ready;
	}

	private void setReady(boolean ready) {
		this.ready = ready;
	}
	
	// Handles a received packet according to the current state flags
	protected int analyzeResponse2(byte[] packet) {
		// The field read here is retryCount, but setParamValue uses it as a set of state flags, so
		// this value is the current flag mask.
		int state = getWriteTimeout();
		int result = -1;
		logStatus("" + result);

		DebugLog.log(3, false, TAG, "analyze state = " + state);
		// The 512 to 32768 branches each expect a single flag to be set; a combined value (for
		// example 512 | 2) falls through to the final else and goes to processCmdPackets instead.
		if( state == 512 ) {
			if(  packet.length >= 8 ) {
				commandBuffer.update( ByteUtil2.toUnsignedShort(packet, 3), ByteUtil2.toInt(packet, 7), 0 );

				if( commandBuffer.getCommand() == 1798 )
				{
					// 0x0706
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						readerRegisters.setRssiPerAntenna( result );
					}
					logStatus( Integer.toString(readerRegisters.getRssiPerAntenna() / 10) );
				}
				else if( commandBuffer.getCommand() == 2312 )
				{
					// 0x0908
					result =(short) (((packet[5] & 0xff) << 8) | (packet[4] & 0xff));
					double v = result / 10.;
					DebugLog.log(3, true, TAG, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + v);
					logStatus( Double.toString( v ) );
				}
				else if( commandBuffer.getCommand() == 3097 )
				{
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 ) {
						// The value's hex digits are read back as a number, so 0x25 gives the hex
						// string "25" and r becomes whatever parseOrDefault makes of it, or 0 when
						// parsing fails.
						String x = Integer.toHexString(result);
						int r = ByteUtil2.parseOrDefault(x, 0);
						DebugLog.log(3, false, TAG, "DYN RF MODE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						readerRegisters.setDynamicRfMode(r);
					} // if( result != -1 )

					DebugLog.log(3, false, TAG, "DYN RF MODE = " + readerRegisters.getDynamicRfMode());
					logStatus(Integer.toString(readerRegisters.getDynamicRfMode()));
				}
				else if( commandBuffer.getCommand() == 3098 )
				{
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.parseOrDefault(x, 0);
						DebugLog.log(3, false, TAG, "DYN START Q = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						readerRegisters.setDynamicStartQ(r);
					} // if( result != -1 )

					DebugLog.log(3, false, TAG, "DYN START Q = " + readerRegisters.getDynamicStartQ());
					logStatus(Integer.toString(readerRegisters.getDynamicStartQ()));
				}
				else if( commandBuffer.getCommand() == 3099 )
				{
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.parseOrDefault(x, 0);
						DebugLog.log(3, false, TAG, "DYN MODE SQEUENCE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						readerRegisters.setDynamicModeSequence(r);
					} // if( result != -1 )

					DebugLog.log(3, false, TAG, "DYN MODE SQEUENCE = " + readerRegisters.getDynamicModeSequence());
					logStatus(Integer.toString(readerRegisters.getDynamicModeSequence()));
				}
				else if( commandBuffer.getCommand() == 3100 )
				{
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 ) {
						String x = Integer.toHexString(result);
						int r = ByteUtil2.parseOrDefault(x, 0);
						DebugLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = (int)" + result + " ,x = 0x" + x + " ,r = " + r);
						readerRegisters.setDynamicMinMaxQ(r);
					} // if( result != -1 )

					DebugLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = " + readerRegisters.getDynamicMinMaxQ());
					logStatus(Integer.toString(readerRegisters.getDynamicMinMaxQ()));
				}
				else if( commandBuffer.getCommand() == 513 )
				{
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						readerRegisters.setCarrier( result );
					}

					DebugLog.log(3, false, TAG, "carier v = " + result);
					logStatus(Integer.toString(readerRegisters.getCarrier()));
				}
				else if( commandBuffer.getCommand() == 3075 )
				{
					// 0x0C03
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						// The low 16 bits are scaled by 6 and divided by the high 16 bits, and the
						// decimal point is then removed from the text. Example: 0x00020384 gives
						// 900 * 6 / 2 = 2700.0, stored as "27000". A high half of zero gives
						// Infinity or NaN text rather than an exception.
						String v = Double.toString( ( (result & 0xffff) * 6. ) / (result >> 16) )
													.replaceAll("\\." ,"");

						readerRegisters.setFrequencyText( v );
					}
					logStatus( readerRegisters.getFrequencyText() );
				}
				else if( commandBuffer.getCommand() == 3074 )
				{
					// 0x0C02
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						readerRegisters.setAdditionalParam( result );
					}
					logStatus( Integer.toString( readerRegisters.getAdditionalParam()) );
				}
				else if( commandBuffer.getCommand() == 2321 )
				{
					// 0x0911
					DebugLog.log(3, true, TAG, "# 0x0911 = " + ByteUtil2.toInt(packet, 7));
				}
				else if( commandBuffer.getCommand() == 2322 )
				{
					// 0x0912
					DebugLog.log(3, true, TAG, "# 0x0912 = " + ByteUtil2.toInt(packet, 7));
				}
				else if( commandBuffer.getCommand() == 2323 )
				{
					// 0x0913
					DebugLog.log(3, true, TAG, "# 0x0913 = " + ByteUtil2.toInt(packet, 7));
				}
				else if( commandBuffer.getCommand() == 2324 )
				{
					// 0x0914
					DebugLog.log(3, true, TAG, "# 0x0914 = " + ByteUtil2.toInt(packet, 7));
				}
				else if( commandBuffer.getCommand() == 2309 )
				{
					// 0x0905
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						readerRegisters.setContinuousInventoryParam( result );
					}
					logStatus( Integer.toString( readerRegisters.getContinuousInventoryParam()) );
				}
				else if( commandBuffer.getCommand() == 2307 )
				{
					// 0x0903
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						// One word carries three 4-bit fields. Example: 0x321 gives power ramp
						// mode 1, RSSI time margin 2 and fixed CIR 3.
						readerRegisters.setPowerRampMode( result & 0xf );
						readerRegisters.setRssiTimeMargin( ( result >> 4) & 0xf );
						readerRegisters.setFixedCir( ( result >> 8) & 0xf);
					}

					// All three fields are stored, but only the one selected by the sub-command is
					// reported.
					if( commandBuffer.getSubCommand() == 33  ) {
						logStatus( Integer.toString( readerRegisters.getPowerRampMode() ) );
					}
					else if( commandBuffer.getSubCommand() == 26  ) { 
						logStatus( Integer.toString( readerRegisters.getRssiTimeMargin() ) );
					}
					else if( commandBuffer.getSubCommand() == 28  ) {
						logStatus( Integer.toString( readerRegisters.getFixedCir() ) );
					}
				}
				else if( commandBuffer.getCommand() == 1797 )
				{
					// 0x0705
					result = ByteUtil2.toInt(packet, 7);
					if( result != -1 )
					{
						readerRegisters.setAutoRunPeriod(result);
					}
					logStatus( Integer.toString( readerRegisters.getAutoRunPeriod()) );
				}
				else if( commandBuffer.getCommand() == 0 )
				{
					// Reads bytes 7 down to 4 as decimal fields. Bytes 6 and 5 are zero-padded to
					// two digits when their text is one character long, so 1, 2, 3, 4 in bytes
					// 7..4 gives "1234" with padding, for example "1" + "02" + "03" + "4".
					String sTmp2 = Integer.toString( ByteUtil2.parseRadix(Byte.toString(packet[7]), 10) );

					String sTmp1 =  Byte.toString(packet[6]);

					if( sTmp1.length() < 2 )
					{
						sTmp2 += "0";
						sTmp2 += sTmp1;
					}
					else
					{
						int tmp1 = ByteUtil2.parse( sTmp1 );

						sTmp2 += Integer.toString(tmp1, 10);
					}

					sTmp1 =  Byte.toString(packet[5]);

					if( sTmp1.length() < 2 )
					{
						sTmp2 += "0";
						sTmp2 += sTmp1;
					}
					else
					{
						int tmp2;
						tmp2 =  ByteUtil2.parse( sTmp1 );
						sTmp2 += Integer.toString(tmp2, 10);
					}

					sTmp2 += Integer.toString( ByteUtil2.parseRadix(Byte.toString(packet[4]), 10) );

					logStatus( sTmp2 );
				}
				else if( commandBuffer.getCommand() == 2919 )
				{
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 2920 )
				{
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 2927 )
				{
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 64959 )
				{
					commandBuffer.setValue( ByteUtil2.toUnsignedShort( packet, 7 ) );
					// The reply value is compared against the command code itself, which is
					// reported as 0; 64958 is reported as -1. Any other value logs nothing.
					if( commandBuffer.getValue() == 64959 )
					{
						logStatus( Integer.toString( 0 ) );
					}
					else if( commandBuffer.getValue() == 64958 )
					{
						logStatus( Integer.toString( -1 ) );
					}
				}
				else if( commandBuffer.getCommand() == 2049 ) {
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 2050 ) {
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 2051  ) {
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if( commandBuffer.getCommand() == 2052  ) {
					logStatus( Integer.toString( ByteUtil2.toInt(packet, 7) ) );
				}
				else if(
						commandBuffer.getCommand() == 2053 ||
						commandBuffer.getCommand() == 2054 ||
						commandBuffer.getCommand() == 2055 ||
						commandBuffer.getCommand() == 2056 ||
						commandBuffer.getCommand() == 2057 ||
						commandBuffer.getCommand() == 2058 ||
						commandBuffer.getCommand() == 2059 ||
						commandBuffer.getCommand() == 2060
					)
				{

					StringBuilder sbTemp = new StringBuilder();

					// Dumps every byte from offset 4 to the end as two-digit uppercase hex, so the
					// string length is twice (packet.length - 4).
					for( int i = 4; i < packet.length; i++) {
						sbTemp.append(String.format("%02X", packet[i] & 0xFF));
					} // for( int i = ...

					logStatus( sbTemp.toString() );

				}

			} // if( packet.length >= 8 )
			// The 512 flag is cleared even when the packet is shorter than 8 bytes or the command
			// is not recognised, so one reply always ends this state.
			setParamValue(0, 512);
			return 0;
		} // if( state = ...	
		else if( state == 2048 ) {
			// This state reads command, value and an extra field at offsets 27, 31 and 47, so the
			// packet needs at least 48 bytes. Shorter packets only clear the flag.
			if(  packet.length >= 48 ) {
				commandBuffer.update( ByteUtil2.toInt(packet, 27), ByteUtil2.toInt(packet, 31), ByteUtil2.toInt(packet, 47) );

				if( commandBuffer.getCommand() == 172 ) {
					readerRegisters.setCarrierFrequency( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getCarrierFrequency() ) );
				}
				else if( commandBuffer.getCommand() == 140 ) {
					// Only the bits above the low byte are kept, so 0x1234 gives an AGC gain of
					// 0x12.
					readerRegisters.setAgcGain( commandBuffer.getValue() >> 8 );
					logStatus( Integer.toString( readerRegisters.getAgcGain() ) );
				}
				else if( commandBuffer.getCommand() == 164 ) {
					readerRegisters.setPaGain( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getPaGain() ) );
				} 
				else if( commandBuffer.getCommand() == 166 ) {
					readerRegisters.setTxPower( commandBuffer.getValue() );

					logStatus( Integer.toString( readerRegisters.getTxPower() / 10 ) );
				}
				else if( commandBuffer.getCommand() == 963 ) {
					readerRegisters.setTagLossCounter( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getTagLossCounter() ) );
				}
				else if( commandBuffer.getCommand() == 354 ) {
					logStatus( Integer.toString( commandBuffer.getValue() ) );
				}
				else if( commandBuffer.getCommand() == 355 ) {
					logStatus( Integer.toString( commandBuffer.getValue() ) );
				}
				else if( commandBuffer.getCommand() == 356 ) {
					logStatus( Integer.toString( commandBuffer.getValue() ) );
				}
				else if( commandBuffer.getCommand() == 357 ) {
					logStatus( Integer.toString( commandBuffer.getValue() ) );
				}
				else if( commandBuffer.getCommand() == 348 ) {
					readerRegisters.setCalibThreshold( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getCalibThreshold() ) );
				} 
				else if( commandBuffer.getCommand() == 1536 ) {
					readerRegisters.setDecoder( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getDecoder() ) );
				}
				else if( commandBuffer.getCommand() == 55 ) {
					readerRegisters.setDemod( commandBuffer.getValue() );
					logStatus( Integer.toString( readerRegisters.getDemod() ) );
				}
				
			} // if( packet.length >= 48 )
			setParamValue(0, 2048);
			return 0;
		} // if( state = ...	
		else if( state == 4096 ) {
			if( packet.length >= 32 ) {
				commandBuffer.setResult( ByteUtil2.toInt(packet, 31) );
				logStatus( Integer.toString( 0 ) );
			} // if( packet.length >= 32 )
			setParamValue(0, 4096);
			return 0;
		} // if( state = ...		
		else if( state == 8192 ) {
			if( packet.length >= 64 ) {
				// The packet is required to be at least 64 bytes long before byte 60 is read;
				// success is reported only when it equals 14.
				commandBuffer.setResult( packet[60] );
				if (commandBuffer.getResult() == 14) {
					logStatus( Integer.toString( 0 ) );
				}
			} // if( packet.length >= 64 )
			setParamValue(0, 8192);
			return 0;
		} // if( state = ...		
		else if( state == 16384 ) {
			if( packet.length >= 16 ) {
				commandBuffer.setResult( packet[12] );
				if( commandBuffer.getResult() == 0 ) {
					logStatus( Integer.toString( 0 ) );
				}
			}
			setParamValue(0, 16384);
			return 0;
		} // if( state == ...
		else if( state == 32768 ) {
			if( packet.length >= 16 ) {
				commandBuffer.setResult( packet[12] );
				if( commandBuffer.getResult() == 10 || commandBuffer.getResult() == 9 ) {
					logStatus( Integer.toString( 0 ) );
				}
			}
			setParamValue(0, 32768);
			return 0;
		} // if( state == ...
		else {
			int tt = processCmdPackets(packet);
			DebugLog.log(3, false, "PCP", "AnalyzerRF::nPacketType = " + tt + ", state = " + state);
			if( tt == 1 ) {
				// The 2 flag is tested before the 1 flag, so when both are set the message sent is
				// 5, not 32.
				if( ( state & 2 ) > 0 ) {
					handler4.sendEmptyMessageDelayed( 5, readerRegisters.getInventoryDelay() );
					return tt;
				} // if( ( state & ...
				else if( ( state & 1 ) > 0 ) {
					handler4.sendEmptyMessageDelayed( 32, readerRegisters.getInventoryDelay() );
					return tt;
				} // if( ( state & ...
				else {
					final int cmdMsg = toAccessCmdMsg(commandBuffer.getSubCommand());
					switch(cmdMsg) {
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
						case 51:
						case 52:
							// While retries are enabled, each matching access state schedules its
							// own message after the access delay. Exceeding the limit clears all
							// flags and reports -32 instead.
							if( BaseProtocol.isRetryEnabled() ) {
								if( BaseProtocol.isRetryExceeded( readerRegisters.getAccessRetryLimit(), true) ) {
									setParamValue(0, getWriteTimeout());
									sendMessage(0,  cmdMsg, -32, null);
									return tt;
								}
								if( state == 4 )
								{
									handler4.sendEmptyMessageDelayed( 6, readerRegisters.getAccessDelay() );
									return tt;
								} // if( state == ...
								else if( state == 8 ) {
									handler4.sendEmptyMessageDelayed( 22, readerRegisters.getAccessDelay() );
									return tt;
								}
								else if( state == 16 ) {
									handler4.sendEmptyMessageDelayed( 23, readerRegisters.getAccessDelay() );
									return tt;
								}
								else if( state == 32 ) {
									handler4.sendEmptyMessageDelayed( 24, readerRegisters.getAccessDelay() );
									return tt;
								}
								else if( state == 64 ) {
									handler4.sendEmptyMessageDelayed( 25, readerRegisters.getAccessDelay() );
									return tt;
								} // if( state == ...
								else if( state == 256 ) {
									handler4.sendEmptyMessageDelayed( 26, readerRegisters.getAccessDelay() );
									return tt;
								} // if( state == ...
								else if( state == 128 ) {
									handler4.sendEmptyMessageDelayed( 27, readerRegisters.getAccessDelay() );
									return tt;
								} // if( state == ...
								// No case above matched the exact state, so all flags are cleared
								// without a retry.
								setParamValue(0, getWriteTimeout());
								return tt;
							}
							// All flags are cleared before the result is sent, so anything
							// handling the message already sees an idle state.
							setParamValue(0, getWriteTimeout());

							if( BaseProtocol.getEm4325Result() > 0 ) {
								// EM4325 data goes with the message only for states 4, 4194304 and
								// 8388608.
								if( ( state == 4 ) || ( state == 4194304 ) || ( state == 8388608 ) ) {
									sendMessage(0,  cmdMsg, 0, BaseProtocol.getEm4325Data() );
								} // if( ( state == ...	
								else {
									sendMessage(0,  cmdMsg, 0, null );
								} // else
							}
							else if( BaseProtocol.getInventoryRetry() > 0 ) {
								// result is still -1 here, so with no inventory error stored the
								// message carries -1.
								sendMessage(0,  cmdMsg, ( BaseProtocol.getInventoryError() == 0 ? result : BaseProtocol.getInventoryError() ), null );
							}
							else {
								sendMessage(0,  cmdMsg, ( BaseProtocol.getAccessError() == 0 ? -32 : BaseProtocol.getAccessError() ), null );
							} // else
							break;
						default:
							setParamValue(0, getWriteTimeout());
							break;
					} // switch( cmdMsg )
				} // else
			} // if( tt == 1 ) 
			else if( tt == 4080 ) {
				DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_18K6C_INVENTORY_START");
				// An inventory start only starts inventory here when the 2 flag is clear.
				if( ( state & 2 ) == 0 ) {
					startIndyInventory();
					return tt;

				}
			} // if( tt == 4080 )
			else if( tt == 4081 ) {
				DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_STOP_OPERATION");
				stopIndyInventory();
			}
			else if( tt == 64703 ) {
				DebugLog.log(3, false, "PCP", "AnalyzerRF::RF_PACKET_TYPE_ABORT_OPERATION");
				logStatus( "0" );
				setParamValue(0, 2);
			}
			else if( tt == -3 ) {
				// On packet type -3 every flag is cleared unless the state is exactly 2, which is
				// then left running.
				if( getWriteTimeout() != 2 ) {
					setParamValue(0, getWriteTimeout());
				} // if( state != ...	
			} // else if( tt == -3 )      
			return tt;
      }
   }
   
	class ChannelConfig{
		int type;
		int argument;
		int value;
		int timeout;
		ChipType mode;
		
		ChannelConfig(int type, int argument, int value, int timeout, ChipType mode){
			this.type = type;
			this.argument = argument;
			this.value = value;
			this.timeout = timeout;
			this.mode = mode;
		}
	}
}

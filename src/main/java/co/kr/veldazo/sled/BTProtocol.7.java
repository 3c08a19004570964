package co.kr.veldazo.sled;

/**
 * Protocol layer that turns reader replies into published status strings and handler messages. The
 * value returned by getWriteTimeout() is used throughout as the code of the command now waiting
 * for a reply, and setParamValue(0, ...) is called with it once that reply has been handled.
 */
class BTProtocol extends BaseProtocol {
   private static final String TAG;
   int cmdType;
   protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
   protected final BTHandler handler2 = new BTHandler(this);
   int state = 0;
   int mode = 2;

   // Reads the reply to the pending configuration command and publishes its result.
   protected int parseConfigReply(byte[] packet) {
      int cmd = this.getWriteTimeout();
      // Publishes "-1" before any parsing, so a reply that fails its checks leaves "-1" as the
      // last status rather than a value from an earlier command.
      this.logStatus("-1");
      if(cmd == 0x10240) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10250) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10260) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10010) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus("0");
      } else if(cmd == 0x10450) {
         // This message is sent before the length and validity checks. It therefore goes out for
         // every packet received while this command is pending, including short or rejected ones.
         this.sendMessage(4, 90, 0, (Object)null);
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10020) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus("0");
      } else if(cmd == 0x10030) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10390) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.parseResult(packet));
      } else if(cmd == 0x10210) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10580) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         this.logStatus(this.getPayload(packet));
      } else if(cmd == 0x10220) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         // When isConnected rejects the packet, the reply is still treated as handled: "-5" is
         // published and the command is cleared at the end of the method, just as on success.
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10050) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10370) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10510) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10530) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10550) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10570) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPresetPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10360) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10400) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getVersionPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10490) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10470) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10060) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10070) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10080) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10090) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10350) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10200) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10100) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10110) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10480) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10460) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10120) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10160) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10410) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10420) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10710) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10720) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10380) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10500) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10520) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10540) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10560) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10320) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10170) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10180) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10340) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10190) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10150) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10330) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10130) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus("0");
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10140) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getRtcPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10270) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10280) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10290) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10300) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else if(cmd == 0x10310) {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.parseResult(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      } else {
         if(packet.length < 6 || !this.isValidCommand(cmd, packet[5])) {
            return 0;
         }
         if(this.isConnected(packet)) {
            this.logStatus(this.getPayload(packet));
         } else {
            this.logStatus(Integer.toString(-5));
         }
      }

      // Only reached after a packet passed the checks for the pending command. Clearing it here
      // ensures that a later packet is never matched against a command that has already been
      // answered.
      this.setParamValue(0, this.getWriteTimeout());
      return 0;
   }

   // Reads register and status replies; other packets go to the generic packet handler.
   protected int parseRegisterReply(byte[] packet) {
      int cmd = this.getWriteTimeout();
      this.logStatus("-1");
      int value;
      if(cmd == 0x200) {
         // Offsets 3 and 7 are read here, so fewer than 8 bytes skips parsing entirely.
         if(packet.length >= 8) {
            this.commandBuffer.setReply(ByteUtil2.readShort(packet, 3), ByteUtil2.readInt(packet, 7), 0);
            if(this.commandBuffer.getRegister() == 1798) {
               value = ByteUtil2.readInt(packet, 7);
               // A raw value of -1 means nothing was read. The cached setting is kept and
               // republished instead. The same rule applies to every register below that checks
               // for -1.
               if(value != -1) {
                  this.readerSettings.setRegister1798(value);
               }

               // The published value is the stored value divided by 10 using integer division, for
               // example 235 becomes "23".
               this.logStatus(Integer.toString(this.readerSettings.getRegister1798() / 10));
            } else if(this.commandBuffer.getRegister() == 2312) {
               ByteUtil2.printBytes(packet, packet.length);
               // A little-endian 16-bit value is built from bytes 4 (low) and 5 (high). The cast
               // to short makes it signed before it is scaled by 1/10. For example, bytes 0x9C and
               // 0xFF give 0xFF9C, which is -100, so "-10.0" is published.
               int highByte = (packet[5] & 0xff) << 8;
               double threshold = (short)(packet[4] & 0xff | highByte) / 10.0D;
               DebugLog.log(3, true, TAG, "#GET HST_INV_RSSI_FILTERING_THRESHOLD v = " + threshold);
               this.logStatus(Double.toString(threshold));
            } else if(this.commandBuffer.getRegister() == 3097) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  // The int is printed as hex text and then parsed again by hexToInt with argument
                  // 0. Whatever hexToInt returns, not the raw int, is what gets stored.
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.hexToInt(hex, 0);
                  DebugLog.log(3, false, TAG, "DYN RF MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.readerSettings.setDynRfMode(parsed);
               }

               DebugLog.log(3, false, TAG, "DYN RF MODE = " + this.readerSettings.getDynRfMode());
               this.logStatus(Integer.toString(this.readerSettings.getDynRfMode()));
            } else if(this.commandBuffer.getRegister() == 3098) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.hexToInt(hex, 0);
                  DebugLog.log(3, false, TAG, "DYN START Q = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.readerSettings.setDynStartQ(parsed);
               }

               DebugLog.log(3, false, TAG, "DYN START Q = " + this.readerSettings.getDynStartQ());
               this.logStatus(Integer.toString(this.readerSettings.getDynStartQ()));
            } else if(this.commandBuffer.getRegister() == 3099) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.hexToInt(hex, 0);
                  DebugLog.log(3, false, TAG, "DYN MODE SQEUENCE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.readerSettings.setDynModeSequence(parsed);
               }

               DebugLog.log(3, false, TAG, "DYN MODE SQEUENCE = " + this.readerSettings.getDynModeSequence());
               this.logStatus(Integer.toString(this.readerSettings.getDynModeSequence()));
            } else if(this.commandBuffer.getRegister() == 3100) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  String hex = Integer.toHexString(value);
                  int parsed = ByteUtil2.hexToInt(hex, 0);
                  DebugLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = (int)" + value + " ,x = 0x" + hex + " ,r = " + parsed);
                  this.readerSettings.setDynMinMaxQPerMode(parsed);
               }

               DebugLog.log(3, false, TAG, "DYN MIN_MAX_Q_PER_MODE = " + this.readerSettings.getDynMinMaxQPerMode());
               this.logStatus(Integer.toString(this.readerSettings.getDynMinMaxQPerMode()));
            } else if(this.commandBuffer.getRegister() == 513) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  this.readerSettings.setRegister513(value);
               }

               this.logStatus(Integer.toString(this.readerSettings.getRegister513()));
            } else if(this.commandBuffer.getRegister() == 3075) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  // The low 16 bits are multiplied by 6 and divided by the high 16 bits as a
                  // double, then the decimal point is removed. For example, 0x00020005 gives 5*6/2
                  // = 15.0, which is stored as "150".
                  String ratio = Double.toString((0xffff & value) * 6.0D / (value >> 16)).replaceAll("\\.", "");
                  this.readerSettings.setRegister3075(ratio);
               }

               this.logStatus(this.readerSettings.getRegister3075());
            } else if(this.commandBuffer.getRegister() == 3074) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  this.readerSettings.setRegister3074(value);
               }

               this.logStatus(Integer.toString(this.readerSettings.getRegister3074()));
            } else if(this.commandBuffer.getRegister() == 2309) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  this.readerSettings.setRegister2309(value);
               }

               this.logStatus(Integer.toString(this.readerSettings.getRegister2309()));
            } else if(this.commandBuffer.getRegister() == 2307) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  // Splits the value into three 4-bit fields. For example, 0x321 stores 1, 2 and 3
                  // in bits 0-3, 4-7 and 8-11. Which getter is published depends on the
                  // sub-command: 33, 26 or 28. Any other sub-command publishes nothing, so the
                  // status stays "-1".
                  this.readerSettings.setRegister2307Bits0To3(0xF & value);
                  this.readerSettings.setRegister2307Bits4To7(0xF & value >> 4);
                  this.readerSettings.setRegister2307Bits8To11(0xF & value >> 8);
               }

               if(this.commandBuffer.getCommand() == 33) {
                  this.logStatus(Integer.toString(this.readerSettings.getRegister2307For33()));
               } else if(this.commandBuffer.getCommand() == 26) {
                  this.logStatus(Integer.toString(this.readerSettings.getRegister2307For26()));
               } else if(this.commandBuffer.getCommand() == 28) {
                  this.logStatus(Integer.toString(this.readerSettings.getRegister2307For28()));
               }
            } else if(this.commandBuffer.getRegister() == 1797) {
               value = ByteUtil2.readInt(packet, 7);
               if(value != -1) {
                  this.readerSettings.setRegister1797(value);
               }

               this.logStatus(Integer.toString(this.readerSettings.getRegister1797()));
            } else if(this.commandBuffer.getRegister() == 0) {
               // Bytes 7, 6, 5 and 4 are each turned into signed decimal text and joined with no
               // separator. Because Byte.toString is signed, a byte of 0x80 or above adds a "-"
               // and its digits to the string.
               String digits = Integer.toString(ByteUtil2.toInt(Byte.toString(packet[7]), 10)) + Integer.toString(ByteUtil2.toInt(Byte.toString(packet[6]), 10));
               String moreDigits = digits + Integer.toString(ByteUtil2.toInt(Byte.toString(packet[5]), 10));
               String allDigits = moreDigits + Integer.toString(ByteUtil2.toInt(Byte.toString(packet[4]), 10));
               this.logStatus(allDigits);
            } else if(this.commandBuffer.getRegister() == 2919) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2920) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2927) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 0xFDBF) {
               // The 16-bit value at offset 7 is compared with two fixed codes: one publishes "0"
               // and the other "-1". Any other value publishes nothing.
               this.commandBuffer.setValue(ByteUtil2.readShort(packet, 7));
               if(this.commandBuffer.getValue() == 0xFDBF) {
                  this.logStatus(Integer.toString(0));
               } else if(this.commandBuffer.getValue() == 0xFDBE) {
                  this.logStatus(Integer.toString(-1));
               }
            } else if(this.commandBuffer.getRegister() == 2049) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2050) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2051) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2052) {
               this.logStatus(Integer.toString(ByteUtil2.readInt(packet, 7)));
            } else if(this.commandBuffer.getRegister() == 2053 || this.commandBuffer.getRegister() == 2054 || this.commandBuffer.getRegister() == 2055 || this.commandBuffer.getRegister() == 2056 || this.commandBuffer.getRegister() == 2057 || this.commandBuffer.getRegister() == 2058 || this.commandBuffer.getRegister() == 2059 || this.commandBuffer.getRegister() == 2060) {
               StringBuilder hexBuilder = new StringBuilder();

               // Every byte from offset 4 to the end of the packet is published as two uppercase
               // hex digits. The result's length therefore follows the packet length, for example
               // 8 bytes after the header give 16 characters.
               for(int index = 4; index < packet.length; ++index) {
                  String hexByte = String.format("%02X", new Object[]{Integer.valueOf(255 & packet[index])});
                  hexBuilder.append(hexByte);
               }

               String hexText = hexBuilder.toString();
               this.logStatus(hexText);
            } else {
               this.commandBuffer.getRegister();
            }
         }

         this.setParamValue(0, 0x200);
         return 0;
      } else if(cmd == 0x800) {
         // Offsets up to 47 are read here, so the packet must be at least 48 bytes long.
         if(packet.length >= 48) {
            this.commandBuffer.setReply(ByteUtil2.readInt(packet, 27), ByteUtil2.readInt(packet, 31), ByteUtil2.readInt(packet, 47));
            if(this.commandBuffer.getRegister() == 172) {
               this.readerSettings.setConfig172(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig172()));
            } else if(this.commandBuffer.getRegister() == 140) {
               // Only the bits above the low byte are kept, for example 0x1234 is stored as 0x12.
               this.readerSettings.setConfig140(this.commandBuffer.getValue() >> 8);
               this.logStatus(Integer.toString(this.readerSettings.getConfig140()));
            } else if(this.commandBuffer.getRegister() == 164) {
               this.readerSettings.setConfig164(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig164()));
            } else if(this.commandBuffer.getRegister() == 166) {
               this.readerSettings.setConfig166(this.commandBuffer.getValue());
               // The published value is the stored value divided by 10 using integer division, in
               // the same way as register 1798.
               this.logStatus(Integer.toString(this.readerSettings.getConfig166() / 10));
            } else if(this.commandBuffer.getRegister() == 963) {
               this.readerSettings.setConfig963(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig963()));
            } else if(this.commandBuffer.getRegister() == 348) {
               this.readerSettings.setConfig348(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig348()));
            } else if(this.commandBuffer.getRegister() == 1536) {
               this.readerSettings.setConfig1536(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig1536()));
            } else if(this.commandBuffer.getRegister() == 55) {
               this.readerSettings.setConfig55(this.commandBuffer.getValue());
               this.logStatus(Integer.toString(this.readerSettings.getConfig55()));
            }
         }

         this.setParamValue(0, 0x800);
         return 0;
      } else if(cmd == 0x1000) {
         if(packet.length >= 32) {
            this.commandBuffer.setStatus(ByteUtil2.readInt(packet, 31));
            this.logStatus(Integer.toString(0));
         }

         this.setParamValue(0, 0x1000);
         return 0;
      } else if(cmd == 0x2000) {
         // The status is taken from byte 60. "0" is published only when the status is 14. Any
         // other status leaves "-1", but the command is cleared either way.
         if(packet.length >= 64) {
            this.commandBuffer.setStatus(packet[60]);
            if(this.commandBuffer.getStatus() == 14) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x2000);
         return 0;
      } else if(cmd == 0x4000) {
         if(packet.length >= 16) {
            this.commandBuffer.setStatus(packet[12]);
            if(this.commandBuffer.getStatus() == 0) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x4000);
         return 0;
      } else if(cmd == 0x8000) {
         if(packet.length >= 16) {
            this.commandBuffer.setStatus(packet[12]);
            // Both 9 and 10 count as success for this command. For the 0x4000 command, only 0
            // counts.
            if(this.commandBuffer.getStatus() == 10 || this.commandBuffer.getStatus() == 9) {
               this.logStatus(Integer.toString(0));
            }
         }

         this.setParamValue(0, 0x8000);
         return 0;
      } else {
         // processPacket returns 1 when an RF reply is complete. The special codes 0xFF0, 0xFF1,
         // 0xFCBF and -3 are handled below. Any other result is returned without changing the
         // pending command.
         int result = this.processPacket(packet);
         if(result == 1) {
            // Bit 2 of the pending code is checked before bit 1. When either bit is set, a
            // follow-up message is scheduled after the reply delay and the command is not cleared
            // here.
            if((cmd & 2) > 0) {
               this.handler2.sendEmptyMessageDelayed(5, this.readerSettings.getReplyDelay());
               return result;
            }

            if((cmd & 1) > 0) {
               this.handler2.sendEmptyMessageDelayed(32, this.readerSettings.getReplyDelay());
               return result;
            }

            int msg = this.getRfCmdMsg(this.commandBuffer.getCommand());
            // Only these message ids go on to the retry and reporting logic. Every other id clears
            // the command and returns without sending a result.
            switch(msg) {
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
               break;
            default:
               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            if(BaseProtocol.isRetryEnabled()) {
               // Once the retry timeout has passed, the command is cleared and -32 is reported for
               // this message id, so retrying stops.
               if(BaseProtocol.isTimeoutExceeded(this.readerSettings.getRetryTimeout(), true)) {
                  this.setParamValue(0, this.getWriteTimeout());
                  this.sendMessage(0, msg, -32, (Object)null);
                  return result;
               }

               // Retry the pending RF command after a delay.
               if(cmd == 0x4) {
                  this.handler2.sendEmptyMessageDelayed(6, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x8) {
                  this.handler2.sendEmptyMessageDelayed(22, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x10) {
                  this.handler2.sendEmptyMessageDelayed(23, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x20) {
                  this.handler2.sendEmptyMessageDelayed(24, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x40) {
                  this.handler2.sendEmptyMessageDelayed(25, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x100) {
                  this.handler2.sendEmptyMessageDelayed(26, this.readerSettings.getRetryDelay());
                  return result;
               }
               if(cmd == 0x80) {
                  this.handler2.sendEmptyMessageDelayed(27, this.readerSettings.getRetryDelay());
                  return result;
               }

               this.setParamValue(0, this.getWriteTimeout());
               return result;
            }

            this.setParamValue(0, this.getWriteTimeout());
            // Result data is attached only for the codes 0x4, 0x400000 and 0x800000. Other
            // commands report success with a null object.
            if(BaseProtocol.getResultCount() > 0) {
               if(cmd != 0x4 && cmd != 0x400000 && cmd != 0x800000) {
                  this.sendMessage(0, msg, 0, (Object)null);
               } else {
                  this.sendMessage(0, msg, 0, (Object)BaseProtocol.getResultData());
               }
            } else if(BaseProtocol.getErrorCount() > 0) {
               int errorCode;
               // An error count with an error code of 0 is still reported as a failure, using -1.
               if(BaseProtocol.getErrorCode() != 0) {
                  errorCode = BaseProtocol.getErrorCode();
               } else {
                  errorCode = -1;
               }

               this.sendMessage(0, msg, errorCode, (Object)null);
            } else {
               int lastError;
               // When there were no results and no errors, a last error of 0 is reported as -32,
               // so the caller never receives 0 for a reply that produced nothing.
               if(BaseProtocol.getLastError() == 0) {
                  lastError = -32;
               } else {
                  lastError = BaseProtocol.getLastError();
               }

               this.sendMessage(0, msg, lastError, (Object)null);
            }

            return result;
         } else if(result == 0xFF0) {
            // Inventory restarts only when bit 2 of the pending code is clear.
            if((cmd & 2) == 0) {
               this.indyInventory();
            }
         } else if(result == 0xFF1) {
            this.indyStop();
         } else if(result == 0xFCBF) {
            // After this result the pending code is set to 2, not cleared to the command that was
            // answered.
            this.logStatus("0");
            this.setParamValue(0, 2);
         } else if(result == -3 && this.getWriteTimeout() != 2) {
            this.setParamValue(0, this.getWriteTimeout());
         }

         return result;
      }
   }

}

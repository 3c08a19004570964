/*
 * Transfers a firmware image to a device through a SledCommandBase transport as separate begin,
 * data and end steps that the caller runs in order; nothing here records which step has already
 * run. The image comes from a file path or a content Uri, either whole or as a slice of size bytes
 * at an offset, read by readPackageFWBytes or readPackageFWBytesFromFile. There are two data
 * formats: 64-byte framed packets with a length field, a little-endian flash address and a CRC-32
 * from crc32Update and the static table, and plain packets made of 0x00, 0x21 followed by up to 44
 * image bytes. Begin steps that take an image send 0x00, 0x20 plus an unsigned byte sum of it,
 * while the others choose an empty request or a command frame by the transport's type or version.
 * The data loops report percent progress in a Message with what 0x03 through
 * protocol.handleMessage2, and the only instance state is the transport set once in the
 * constructor.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static co.kr.veldazo.sled.SledLog.log;
import static java.lang.System.arraycopy;

class E710FirmwareUpdater {

    /**
     * The logged tag is the class name in debug builds and empty otherwise.
     */
    private static final String TAG = BuildConfig.DEBUG ? E710FirmwareUpdater.class.getSimpleName() : "";
    /**
     * Transport used by every send. It is assigned only in the constructor and stays null when the
     * constructor received null, which makes isReady report false.
     */
    private SledCommandBase protocol;
    private static final long [] crcTable = new long[256];

    static {
        // The MSB-first CRC-32 table of the polynomial 0x04C11DB7, which crc32Update indexes by
        // the top byte of the running value.
        for (int i = 0; i < crcTable.length; i++) {
            // Puts the table index in the top byte of the 32-bit register so that the eight shifts
            // below process it MSB first.
            long c = (long) i << 24;
            for (int bit = 0; bit < 8; bit++) {
                // Each step shifts left one bit and XORs in the polynomial when the bit shifted
                // out was set. The mask keeps the value to 32 bits, since a Java long would
                // otherwise keep the bits above bit 31.
                c = ((c & 0x80000000L) != 0 ? (c << 1) ^ 0x04C11DB7L : c << 1) & 0xFFFFFFFFL;
            }
            crcTable[i] = c;
        }
    }

    /**
     * Keeps the given transport. A null argument is only logged, so the object is still built, but
     * every method that checks isReady then returns false.
     */
    public E710FirmwareUpdater(SledCommandBase obj) {
        log(Log.DEBUG, false, TAG, "FWUpgradeUtils");

        if( obj == null  ) {
            log(0, true, TAG, "protocol is null");
            return;
        }

        protocol = obj;
    }

    /**
     * Extends a running CRC over len bytes of buf starting at index, with no reflection and no
     * final XOR, so calls can be chained over separate regions. The packet loops start from 0 for
     * bytes 0 to 11 and feed that result into a second call over bytes 16 onward.
     */
    private long crc32Update(long crc, byte[] buf, int index, long len){
        log(Log.DEBUG, false, TAG, "");

        long c = crc & 0xFFFFFFFFL;
        len = len & 0xFFFFFFFFL;

        while(len-- > 0) {
            // Combines the top byte of the register with the next input byte to pick a table
            // entry, then shifts the register up one byte and XORs that entry in. Starting from 0,
            // a single byte b gives exactly crcTable[b & 0xFF].
            c = ((c << 8 & 0xFFFFFFFFL) ^ (crcTable[(int)((c >> 24 & 0xFFFFFFFFL ^ buf[index] & 0xFF) & 0xFFFFFFFFL)] & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            ++index;
        }

        return c;
    }

    /**
     * Checks that a protocol is attached.
     *
     * @return Ready(true) or not(false)
     */
    private boolean isReady() {
        log(Log.DEBUG, false, TAG, "checkInterface");

        return (protocol != null);
    }

    /**
     * Starts a framed transfer. A SerProtocol is switched on its protocol type, and any other
     * transport is cast to BTProtocol and switched on its version. Value 1 sends an empty packet,
     * then an empty begin request, and succeeds only on a 0 result. Value 2 sends the frame 0x00,
     * 0x20 and returns true without checking a result. Any other value returns false.
     */
    public boolean beginFWUpgrade() {
        log(Log.DEBUG, false, TAG, "upgradeFWBegin");

        if (!isReady()) return false;

        int ret = 0;
        byte[] temp = {},
               cmd = {0x00, 0x20};

        if( protocol != null && protocol instanceof SerProtocol ) {
            switch (((SerProtocol) protocol).getProtocolType()) {
                case 1:
                    protocol.sendPacket(temp);
                    ret = protocol.sendRfidFwBegin(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        } else {
            switch ( ((BTProtocol) protocol).getProtocolVersion() ) {
                case 1:
                    protocol.sendPacket(temp);
                    ret = protocol.sendRfidFwBegin(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        }

        return false;
    }
    /********************************************************************************
     **Method Descriptor: Execute F/W upgrade
     **Input parameters: 1) String FWPath -> File path
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean upgradeFWFromFile(String FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFW");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0,
                lLastCntPerPacket = 0;
        // Flash address of the first packet. It grows by 44 per packet, so packet n carries
        // 0x104000 + 44n, masked to 32 bits.
        long  lFlashAddress = 0x104000;
        // Full packets share this 64-byte buffer: a 20-byte header followed by 44 image bytes.
        // Header bytes other than 4 and 8 to 15 are never written and stay zero.
        byte[] sendBuff = new byte[64];
        byte[]  temp = new byte[20];

        try {
            File FWFile =  new File(FWPath);
            // A missing file returns false. Read errors are logged and also return false.
            if(FWFile!=null && FWFile.exists() == false) return false;

            lFWSize  = (int) FWFile.length();
            FWBuffer = new byte[lFWSize];
            InputStream in = new FileInputStream(FWFile);
            in.read(FWBuffer);
            in.close();
        } catch (Exception ex) {
            log(0, true, TAG, "Exception = " + ex.toString());
            return false;
        }

        // An empty file stops here, before any packet is sent.
        if(lFWSize<=0) return false;

        arraycopy(temp,0,sendBuff,0,20);

        // Packet count is the size divided by 44, rounded up. For 1000 bytes that is 22 full
        // packets plus one of 32 bytes, so 23.
        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        // One Message instance is reused for every progress report, with arg1 overwritten after
        // each packet.
        Message lValueMsg = new Message();
        lValueMsg.what = 0x03;

        int seqCnt = 0;
        while(lFWSize > 0) {
            int cnt = 0;
            // A tail shorter than 44 bytes gets a new buffer of exactly 20 + cnt bytes, built from
            // the zero header. Setting the remaining count to 0 makes this the last pass.
            if (lFWSize < 44) {
                cnt  = lFWSize;
                sendBuff = new byte[cnt+20];
                arraycopy(temp,0,sendBuff,0,20);
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            // Length field in 4-byte units, covering the 12 header bytes plus the data, truncated.
            // 44 data bytes give 56/4 = 14, and a 32-byte tail gives 44/4 = 11.
            sendBuff[4] = (byte) ((cnt + 12) / 4);
            // The address is stored little-endian in bytes 8 to 11, so 0x104000 is written as 00
            // 40 10 00.
            sendBuff[8] = (byte) (lFlashAddress & 0xFF);
            sendBuff[9] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[10] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[11] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 24 & 0xFF);

            // seqCnt counts the packets already sent, so seqCnt * 44 is this chunk's offset in the
            // image.
            arraycopy(FWBuffer, seqCnt * 44, sendBuff, 20, cnt);

            // The CRC covers bytes 0 to 11 and then bytes 16 through 19 + cnt. It skips bytes 12
            // to 15, which hold the previous packet's CRC in the reused buffer and receive this
            // one's below.
            long crc = crc32Update(0, sendBuff, 0, 12);
            crc = crc32Update(crc, sendBuff, 16, cnt + 4);

            // The CRC is stored little-endian in bytes 12 to 15.
            sendBuff[12] = (byte)(crc & 0xFF);
            sendBuff[13] = (byte)((crc & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[14] = (byte)((crc & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[15] = (byte)((crc & 0xFFFFFFFFL)>> 24 & 0xFF);

            // Any nonzero result from the transport stops the transfer with false, and the
            // remaining packets are not sent.
            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0 ) {
                return false;
            }

            lFlashAddress = (lFlashAddress + 44) & 0xFFFFFFFFL;
            seqCnt++;

            // Percentage of packets sent, truncated: with 23 packets, packet 12 gives 52. A report
            // goes out on every 12th packet and on the last one, where seqCnt equals the count and
            // arg1 is exactly 100.
            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /********************************************************************************
     **Method Descriptor: Execute F/W upgrade
     **Input parameters: 1) Context context
     **                  2) Uri FWPath -> File URI
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean upgradeFWFromUri(Context context, Uri FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFW");

        // Builds the same 64-byte framed packets as upgradeFWFromFile. The image is read instead
        // from a content Uri through the context's ContentResolver.
        int	lFWSize = 0;
        int	lLastCntPerPacket = 0;
        long  lFlashAddress = 0x104000;
        byte[] sendBuff = new byte[64];
        byte[] temp = new byte[20];
        byte[] FWBuffer = null;
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(FWPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A Uri that fails to open leaves in null, and the method returns false. Readiness is
        // checked only after the stream has been opened.
        if(in==null) return false;
        if( !isReady() ) return false;

        try {
            if( in!=null ) {
                // The whole stream is read by FirmwareUpdater.readAllBytes. Any exception there
                // returns false.
                FWBuffer = FirmwareUpdater.readAllBytes(in);
                lFWSize  = FWBuffer.length;
            }
        } catch (Exception ex) {
            return false;
        }

        if(lFWSize<=0) return false;

        arraycopy(temp,0,sendBuff,0,20);

        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        Message lValueMsg = new Message();
        lValueMsg.what = 0x03;

        int seqCnt = 0;
        while(lFWSize > 0) {
            int cnt = 0;
            if (lFWSize < 44) {
                cnt = lFWSize;
                sendBuff = new byte[cnt+20];
                arraycopy(temp,0,sendBuff,0,20);
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[4] = (byte) ((cnt + 12) / 4);

            sendBuff[8] = (byte) (lFlashAddress & 0xFF);
            sendBuff[9] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[10] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[11] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 24 & 0xFF);

            arraycopy(FWBuffer, seqCnt * 44, sendBuff, 20, cnt);

            // Same split as in the file variant: bytes 12 to 15 are left out of the CRC and then
            // filled with it.
            long crc = crc32Update(0, sendBuff, 0, 12);
            crc = crc32Update(crc, sendBuff, 16, cnt + 4);

            sendBuff[12] = (byte)(crc & 0xFF);
            sendBuff[13] = (byte)((crc & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[14] = (byte)((crc & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[15] = (byte)((crc & 0xFFFFFFFFL)>> 24 & 0xFF);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0) {
                return false;
            }

            lFlashAddress = (lFlashAddress + 44) & 0xFFFFFFFFL;
            seqCnt++;

            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }

        }

        return true;
    }

    /********************************************************************************
     **Method Descriptor: Finish F/W upgrade
     **Input parameters: N/A
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean endFWUpgrade() {

        log(Log.DEBUG, false, TAG, "upgradeFWEnd");

        if (!isReady()) return false;

        // Mirrors beginFWUpgrade with two differences. For value 1 the end request is sent before
        // the empty packet, and for value 2 the frame is 0x00, 0x22. Other values return false.
        int ret = 0;
        byte[] temp = {},
               cmd = {0x00, 0x22};

        if( protocol != null && protocol instanceof SerProtocol ) {
            switch (((SerProtocol) protocol).getProtocolType()) {
                case 1:
                    ret = protocol.sendRfidFwEnd(temp);
                    protocol.sendPacket(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        } else {
            switch ( ((BTProtocol) protocol).getProtocolVersion() ) {
                case 1:
                    ret = protocol.sendRfidFwEnd(temp);
                    protocol.sendPacket(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        }

        return false;
    }

    /********************************************************************************
     **Method Descriptor: Begin E710 F/W upgrade by sending the file checksum
     **Input parameters: 1) String FWPath -> File path
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean upgradeFWBeginE710(String FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFWBeginE710");

        byte[] FWBuffer = null;
        int	lFWSize = 0;

        long lCRC32 = 0;

        // Unlike the data methods, this checks readiness before touching the file. A missing file
        // returns false.
        if( !isReady() ) return false;

        File FWFile = new File(FWPath);
        if(FWFile==null || FWFile.exists() == false) return false;

        lFWSize  = (int) FWFile.length();
        FWBuffer = new byte[lFWSize];

        try {
            InputStream in = new FileInputStream(FWFile);
            in.read(FWBuffer);
            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        // Adds every byte as an unsigned value into a long, which gives a plain sum rather than a
        // CRC. Bytes 0x01, 0xFF and 0x10 sum to 0x110.
        for(int seqCnt=0; seqCnt < lFWSize; seqCnt++) {
            lCRC32 += (int) FWBuffer[seqCnt] & 0xFF;
        }

        // Hex text of the sum, left-padded with zeros to at least 8 digits, so 0x110 becomes
        // 00000110. A sum above 0xFFFFFFFF keeps its extra digits.
        StringBuilder sb = new StringBuilder();
        sb.append(Long.toHexString(lCRC32));
        while(sb.length() < 8 ) {
            sb.insert(0, '0');
        }

        FWBuffer = ByteUtil2.hexStringToBytes(sb.toString());

        byte[] sCMD = new byte[2+FWBuffer.length];
        sCMD[0] = 0x00;
        sCMD[1] = 0x20;

        // Copies the converted bytes in their own order after the two command bytes. With k =
        // n-1-i, the target index 1+n-i equals 2+k, so sCMD[2+k] = FWBuffer[k].
        for (int i = 0; i < FWBuffer.length; i++) {
            sCMD[1+FWBuffer.length-i] = FWBuffer[FWBuffer.length-1-i];
        }

        if(sCMD.length>0) {
            // The begin request carries 0x00, 0x20 followed by the sum bytes. A nonzero result
            // returns false.
            if(protocol.sendRfidFwBegin(sCMD) != 0 ) return false;
        }

        return true;
    }

    /**
     * Does what upgradeFWBeginE710 does, with the image read from a content Uri. Failing to open
     * or read the Uri returns false, and readiness is checked after the stream opens.
     */
    public boolean upgradeFWBeginE710Uri(Context context, Uri FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFWBeginE710");

        byte[] FWBuffer = null;
        long lCRC32 = 0;

        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(FWPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if(in==null) return false;
        if( !isReady() ) return false;

        try {
            if( in!=null ) {
                FWBuffer = FirmwareUpdater.readAllBytes(in);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        for(int seqCnt=0; seqCnt < FWBuffer.length; seqCnt++) {
            lCRC32 += (int) FWBuffer[seqCnt] & 0xFF;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Long.toHexString(lCRC32));
        while(sb.length() < 8 ) {
            sb.insert(0, '0');
        }

        FWBuffer = ByteUtil2.hexStringToBytes(sb.toString());

        byte[] sCMD = new byte[2+FWBuffer.length];
        sCMD[0] = 0x00;
        sCMD[1] = 0x20;

        for (int i = 0; i < FWBuffer.length; i++) {
            sCMD[1+FWBuffer.length-i] = FWBuffer[FWBuffer.length-1-i];
        }

        if(sCMD.length>0) {
            if(protocol.sendRfidFwBegin(sCMD)!=0) return false;
        }

        return true;
    }

    /********************************************************************************
     **Method Descriptor: Execute F/W upgrade
     **Input parameters: 1) String FWPath -> File path
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean upgradeFWE710(String FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFWE710");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0;
        // Plain packet: the two command bytes 0x00, 0x21, then 44 image bytes, with no address,
        // length or CRC.
        byte[] sendBuff = new byte[46];
        int   lLastCntPerPacket = 0;

        try {
            File FWFile =  new File(FWPath);
            if(FWFile==null || FWFile.exists() == false) return false;

            lFWSize  = (int) FWFile.length();
            FWBuffer = new byte[lFWSize];
            InputStream in = new FileInputStream(FWFile);
            in.read(FWBuffer);
            in.close();
        } catch (Exception ex) {
            log(0, true, TAG, "Exception = " + ex.toString());
            return false;
        }

        if(lFWSize<=0) return false;

        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        int seqCnt = 0;
        while(lFWSize > 0) {

            int cnt = 0;
            if (lFWSize < 44) {
                cnt  = lFWSize;
                // A tail shorter than 44 bytes gets a buffer of cnt + 2, so no stale bytes from
                // the previous packet follow it.
                sendBuff = new byte[cnt+2];
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            // Written on every pass because the tail packet is a newly allocated array.
            sendBuff[0] = 0x00;
            sendBuff[1] = 0x21;
            arraycopy(FWBuffer,seqCnt*44,sendBuff,2,cnt);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0 ) {
                log(0, true, TAG, "upgradeFWE710::Sendding Fail");
                return false;
            }

            seqCnt++;

            // A new Message is built for each packet here. Its arg1 follows the same percentage
            // and reporting rule as the framed loop.
            Message lValueMsg = new Message();
            lValueMsg.what = 0x03;
            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);

            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /**
     * Sends the same plain packets as upgradeFWE710, reading the whole image from a content Uri.
     * An unopenable Uri, a read exception or an empty image returns false.
     */
    public boolean upgradeFWE710Uri(Context context, Uri FWPath) {

        log(Log.DEBUG, false, TAG, "upgradeFWE710");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        byte[] sendBuff = new byte[46];
        InputStream in = null;
        int lFWSize = 0;
        int	lLastCntPerPacket = 0;
        try {
            in = context.getContentResolver().openInputStream(FWPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(in==null) return false;

        try {
            if( in!=null ) {
                FWBuffer = FirmwareUpdater.readAllBytes(in);
                lFWSize  = FWBuffer.length;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if(lFWSize<=0) return false;

        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        int seqCnt = 0;
        while(lFWSize > 0) {

            int cnt = 0;
            if (lFWSize < 44) {
                cnt  = lFWSize;
                sendBuff = new byte[cnt+2];
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[0] = 0x00;
            sendBuff[1] = 0x21;
            arraycopy(FWBuffer,seqCnt*44,sendBuff,2,cnt);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0 ) {
                log(0, true, TAG, "upgradeFWE710::Sendding Fail");
                return false;
            }

            seqCnt++;

            Message lValueMsg = new Message();
            lValueMsg.what = 0x03;
            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /**
     * Ends a plain transfer by sending 0x00, 0x22 through sendRfidFwEnd, whatever the transport
     * type. Returns true only when that call returns 0.
     */
    public boolean endFWUpgradeE710() {
        log(Log.DEBUG, false, TAG, "upgradeFWEndE710");

        if (!isReady()) return false;
        return protocol.sendRfidFwEnd(new byte[]{0x00,0x22}) == 0;
    }

    /**
     * Returns exactly size bytes of the Uri's content, starting at byte offset; offset 100 and
     * size 50 give bytes 100 to 149. A size above Integer.MAX_VALUE throws
     * IllegalArgumentException, and a negative size fails at the array allocation. Open, skip and
     * read failures are rethrown as RuntimeException rather than returned as a value.
     */
    byte[] readPackageFWBytes(Context context, Uri fw, long offset, long size) {

        if (size > Integer.MAX_VALUE) {
            log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::FW size is too large to fit in byte[]");

            throw new IllegalArgumentException("FW size is too large to fit in byte[]");
        }

        byte[] bytes = new byte[(int) size];

        try {
            // try-with-resources closes the stream on both normal and exceptional exit.
            try (InputStream input = context.getContentResolver().openInputStream(fw)) {
                long totalSkipped = 0;

                // skip may move less than asked, so it repeats until offset is reached. A zero or
                // negative offset skips nothing, and a call that skips nothing is treated as a
                // failure.
                while (totalSkipped < offset) {
                    long skipped = input.skip(offset - totalSkipped);

                    if (skipped <= 0) {
                        log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::Failed to skip to offset");

                        throw new IOException("Failed to skip to offset");
                    }

                    totalSkipped += skipped;
                }

                // read() may return fewer bytes than requested, so keep reading
                // until the whole size has been filled.
                long totalRead = 0;

                while (totalRead < size) {
                    int read = input.read(bytes, (int) totalRead,
                            (int) Math.min(Integer.MAX_VALUE, size - totalRead));

                    // A -1 before size bytes arrive means the content is shorter than offset +
                    // size.
                    if (read < 0) {
                        log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::Unexpected EOF while reading FW");

                        throw new IOException("Unexpected EOF while reading FW");
                    }

                    totalRead += read;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return bytes;
    }

    /**
     * File-path variant of readPackageFWBytes with the same size, offset and error rules. A
     * missing file throws RuntimeException before any reading.
     */
    byte[] readPackageFWBytesFromFile(Context context, String fw, long offset, long size) {

        if (size > Integer.MAX_VALUE) {
            log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::FW size is too large to fit in byte[]");

            throw new IllegalArgumentException("FW size is too large to fit in byte[]");
        }

        byte[] bytes = new byte[(int) size];

        File fwFile = new File(fw);

        // Existence is checked after the buffer is allocated, so an oversized size is rejected
        // first.
        if(fwFile==null || fwFile.exists() ==false) {
            log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::File does not exist");

            throw new RuntimeException("File does not exist");
        }

        try {
            try (InputStream input = new FileInputStream(fwFile)) {
                long totalSkipped = 0;

                while (totalSkipped < offset) {
                    long skipped = input.skip(offset - totalSkipped);

                    if (skipped <= 0) {
                        log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::Failed to skip to offset");

                        throw new IOException("Failed to skip to offset");
                    }

                    totalSkipped += skipped;
                }

                // read() may return fewer bytes than requested, so keep reading
                // until the whole size has been filled.
                long totalRead = 0;

                while (totalRead < size) {
                    int read = input.read(bytes, (int) totalRead,
                            (int) Math.min(Integer.MAX_VALUE, size - totalRead));

                    if (read < 0) {
                        log(Log.DEBUG, false,  TAG,"@calPackageFWbyte::Unexpected EOF while reading FW");

                        throw new IOException("Unexpected EOF while reading FW");
                    }

                    totalRead += read;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return bytes;
    }

    /********************************************************************************
     **Method Descriptor: Begin RFID F/W upgrade
     **Input parameters: N/A
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean beginRfidFWUpgradeOld() {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWBeginOld");

        if (!isReady()) return false;

        // Same steps and results as beginFWUpgrade. Value 1 sends an empty packet, then an empty
        // begin request; value 2 sends the frame 0x00, 0x20; any other value returns false.
        int ret = 0;
        byte[] temp = {},
               cmd = {0x00, 0x20};

        if( protocol != null && protocol instanceof SerProtocol ) {
            switch (((SerProtocol) protocol).getProtocolType()) {
                case 1:
                    protocol.sendPacket(temp);
                    ret = protocol.sendRfidFwBegin(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        } else {
            switch ( ((BTProtocol) protocol).getProtocolVersion() ) {
                case 1:
                    protocol.sendPacket(temp);
                    ret = protocol.sendRfidFwBegin(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        }

        return false;
    }

    /**
     * Sends size bytes at offset in the file as the same 64-byte framed packets as
     * upgradeFWFromFile, with addresses again starting at 0x104000 whatever the offset. A null or
     * empty slice returns false. Read failures from readPackageFWBytesFromFile are rethrown as
     * RuntimeException rather than returned as false.
     */
    public boolean upgradeRfidFWOld(Context context, String FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWOld");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0;
        long  lFlashAddress = 0x104000;
        int   lLastCntPerPacket = 0;
        byte[] sendBuff = new byte[64];
        byte[]  temp = new byte[20];

        try {
            FWBuffer = readPackageFWBytesFromFile(context, FWPath, offset, size);
            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWOld::FileBuffer is null");

                return false;
            }

            lFWSize = FWBuffer.length;
            if(lFWSize<=0) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWOld::FileBuffer's length is 0");

                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        if(lFWSize<=0) return false;

        arraycopy(temp,0,sendBuff,0,20);

        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        Message lValueMsg = new Message();
        lValueMsg.what = 0x03;

        int seqCnt = 0;
        while(lFWSize > 0) {
            int cnt = 0;
            if (lFWSize < 44) {
                cnt  = lFWSize;
                sendBuff = new byte[cnt+20];
                arraycopy(temp,0,sendBuff,0,20);
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[4] = (byte) ((cnt + 12) / 4);

            sendBuff[8] = (byte) (lFlashAddress & 0xFF);
            sendBuff[9] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[10] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[11] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 24 & 0xFF);

            // seqCnt * 44 is an offset within the slice, so packet 0 holds file byte offset.
            arraycopy(FWBuffer, seqCnt * 44, sendBuff, 20, cnt);

            long crc = crc32Update(0, sendBuff, 0, 12);
            crc = crc32Update(crc, sendBuff, 16, cnt + 4);

            sendBuff[12] = (byte)(crc & 0xFF);
            sendBuff[13] = (byte)((crc & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[14] = (byte)((crc & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[15] = (byte)((crc & 0xFFFFFFFFL)>> 24 & 0xFF);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0 ) {
                return false;
            }

            lFlashAddress = (lFlashAddress + 44) & 0xFFFFFFFFL;
            seqCnt++;

            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /**
     * Uri variant of upgradeRfidFWOld that reads the slice with readPackageFWBytes. Framing,
     * starting address, progress and error handling match it.
     */
    public boolean upgradeRfidFWOldUri(Context context, Uri FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWOld");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0;
        long  lFlashAddress = 0x104000;
        int   lLastCntPerPacket = 0;
        byte[] sendBuff = new byte[64];
        byte[]  temp = new byte[20];

        try {
            FWBuffer = readPackageFWBytes(context, FWPath, offset, size);
            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWOld::FileBuffer is null");

                return false;
            }

            lFWSize = FWBuffer.length;
            if(lFWSize<=0) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWOld::FileBuffer's length is 0");

                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        if(lFWSize<=0) return false;

        arraycopy(temp,0,sendBuff,0,20);

        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        Message lValueMsg = new Message();
        lValueMsg.what = 0x03;

        int seqCnt = 0;
        while(lFWSize > 0) {
            int cnt = 0;
            if (lFWSize < 44) {
                cnt  = lFWSize;
                sendBuff = new byte[cnt+20];
                arraycopy(temp,0,sendBuff,0,20);
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[4] = (byte) ((cnt + 12) / 4);

            sendBuff[8] = (byte) (lFlashAddress & 0xFF);
            sendBuff[9] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[10] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[11] = (byte)((lFlashAddress & 0xFFFFFFFFL)>> 24 & 0xFF);

            arraycopy(FWBuffer, seqCnt * 44, sendBuff, 20, cnt);

            long crc = crc32Update(0, sendBuff, 0, 12);
            crc = crc32Update(crc, sendBuff, 16, cnt + 4);

            sendBuff[12] = (byte)(crc & 0xFF);
            sendBuff[13] = (byte)((crc & 0xFFFFFFFFL)>> 8 & 0xFF);
            sendBuff[14] = (byte)((crc & 0xFFFFFFFFL)>> 16 & 0xFF);
            sendBuff[15] = (byte)((crc & 0xFFFFFFFFL)>> 24 & 0xFF);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0 ) {
                return false;
            }

            lFlashAddress = (lFlashAddress + 44) & 0xFFFFFFFFL;
            seqCnt++;

            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /********************************************************************************
     **Method Descriptor: Finish F/W upgrade
     **Input parameters: N/A
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean endRfidFWUpgradeOld() {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWEndOld");

        if (!isReady()) return false;

        // Same steps and results as endFWUpgrade.
        int ret = 0;
        byte[] temp = {},
               cmd =  {0x00, 0x22};

        if( protocol != null && protocol instanceof SerProtocol ) {
            switch (((SerProtocol) protocol).getProtocolType()) {
                case 1:
                    ret = protocol.sendRfidFwEnd(temp);
                    protocol.sendPacket(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        } else {
            switch ( ((BTProtocol) protocol).getProtocolVersion() ) {
                case 1:
                    ret = protocol.sendRfidFwEnd(temp);
                    protocol.sendPacket(temp);
                    return (ret==0);

                case 2:
                    protocol.sendCommandFrame(cmd);
                    return true;
            }
        }

        return false;
    }

    /**
     * Begin step for plain packets of a slice. It reads size bytes at offset, sums them as
     * unsigned bytes, and sends 0x00, 0x20 plus that sum padded to eight hex digits, as
     * upgradeFWBeginE710 does for a whole file. The slice is read before readiness is checked, and
     * a read exception returns false, unlike in the slice data methods. Returns true only when
     * sendRfidFwBegin returns 0.
     */
    public boolean beginRfidFWUpgrade(Context context, String FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWBegin");

        byte[] FWBuffer = null;

        try {
            FWBuffer = readPackageFWBytesFromFile(context, FWPath, offset, size);

            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWBegin::File is null");

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if( !isReady() ) return false;

        long lCRC32 = 0;
        for(int seqCnt=0; seqCnt < FWBuffer.length; seqCnt++) {
            lCRC32 += (int) FWBuffer[seqCnt] & 0xFF;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Long.toHexString(lCRC32));
        while(sb.length() < 8 ) {
            sb.insert(0, '0');
        }

        FWBuffer = ByteUtil2.hexStringToBytes(sb.toString());

        byte[] sCMD = new byte[2+FWBuffer.length];
        sCMD[0] = 0x00;
        sCMD[1] = 0x20;

        for (int i = 0; i < FWBuffer.length; i++) {
            sCMD[1+FWBuffer.length-i] = FWBuffer[FWBuffer.length-1-i];
        }

        if(sCMD.length>0) {
            return protocol.sendRfidFwBegin(sCMD) == 0 ;
        }

        return false;
    }

    /**
     * Uri variant of beginRfidFWUpgrade that reads the slice with readPackageFWBytes. Results and
     * error handling match it.
     */
    public boolean beginRfidFWUpgradeUri(Context context, Uri FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWBegin");

        byte[] FWBuffer = null;

        try {
            FWBuffer = readPackageFWBytes(context, FWPath, offset, size);

            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFWBegin::File is null");

                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if( !isReady() ) return false;

        long lCRC32 = 0;
        for(int seqCnt=0; seqCnt < FWBuffer.length; seqCnt++) {
            lCRC32 += (int) FWBuffer[seqCnt] & 0xFF;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Long.toHexString(lCRC32));
        while(sb.length() < 8 ) {
            sb.insert(0, '0');
        }

        FWBuffer = ByteUtil2.hexStringToBytes(sb.toString());

        byte[] sCMD = new byte[2+FWBuffer.length];
        sCMD[0] = 0x00;
        sCMD[1] = 0x20;

        for (int i = 0; i < FWBuffer.length; i++) {
            sCMD[1+FWBuffer.length-i] = FWBuffer[FWBuffer.length-1-i];
        }

        if(sCMD.length>0) {
            return protocol.sendRfidFwBegin(sCMD) == 0 ;
        }

        return false;
    }

    /********************************************************************************
     **Method Descriptor: Execute F/W upgrade
     **Input parameters:
     **      1) Context context
     **      2) String FWPath -> File path
     **      3) long offset
     **      4) long size
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean upgradeRfidFW(Context context, String FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFW");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0;
        byte[] sendBuff = new byte[46];
        int   lLastCntPerPacket = 0;

        // Read failures are rethrown as RuntimeException. Only a null or empty slice returns
        // false.
        try {
            FWBuffer = readPackageFWBytesFromFile(context, FWPath, offset, size);

            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFW::FileBuffer is null");

                return false;
            }

            lFWSize = FWBuffer.length;
            if(lFWSize<=0) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFW::FileBuffer's length is 0");

                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        int seqCnt = 0;
        // Packet count for the percentage. With the plain packets of upgradeFWE710, a 100-byte
        // slice gives 3 packets of 44, 44 and 12 bytes.
        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        while(lFWSize > 0) {
            int cnt = 0 ;
            if (lFWSize < 44) {
                cnt = lFWSize;
                sendBuff = new byte[cnt+2];
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[0] = 0x00;
            sendBuff[1] = 0x21;
            // The copy offset is relative to the slice, so the first packet starts with file byte
            // offset.
            arraycopy(FWBuffer,seqCnt*44,sendBuff,2,cnt);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0) {
                log(0, true, TAG, "upgradePackageRFIDFW::Sendding Fail");
                return false;
            }

            seqCnt++;

            Message lValueMsg = new Message();
            lValueMsg.what = 0x03;
            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /**
     * Uri variant of upgradeRfidFW that reads the slice with readPackageFWBytes. Packets, progress
     * and error handling match it.
     */
    public boolean upgradeRfidFWUri(Context context, Uri FWPath, long offset, long size) {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFW");

        if( !isReady() ) return false;

        byte[] FWBuffer = null;
        int	lFWSize = 0;
        byte[] sendBuff = new byte[46];
        int   lLastCntPerPacket = 0;

        try {
            FWBuffer = readPackageFWBytes(context, FWPath, offset, size);

            if(FWBuffer==null) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFW::FileBuffer is null");

                return false;
            }

            lFWSize = FWBuffer.length;
            if(lFWSize<=0) {
                log(Log.DEBUG, false,  TAG,"upgradePackageRFIDFW::FileBuffer's length is 0");

                return false;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        int seqCnt = 0;
        lLastCntPerPacket = (lFWSize % 44) > 0 ? (lFWSize / 44) + 1 : lFWSize / 44;

        while(lFWSize > 0) {
            int cnt = 0 ;
            if (lFWSize < 44) {
                cnt = lFWSize;
                sendBuff = new byte[cnt+2];
                lFWSize = 0;
            } else {
                cnt = 44;
                lFWSize = lFWSize - 44;
            }

            sendBuff[0] = 0x00;
            sendBuff[1] = 0x21;
            arraycopy(FWBuffer,seqCnt*44,sendBuff,2,cnt);

            int ret = protocol.sendRfidFwData(sendBuff);
            if( ret != 0) {
                log(0, true, TAG, "upgradePackageRFIDFW::Sendding Fail");
                return false;
            }

            seqCnt++;

            Message lValueMsg = new Message();
            lValueMsg.what = 0x03;
            lValueMsg.arg1 = (int) ((double) seqCnt / lLastCntPerPacket * 100);
            if( seqCnt % 12 == 0 || lValueMsg.arg1==100 ) {
                protocol.handleMessage2(lValueMsg);
            }
        }

        return true;
    }

    /********************************************************************************
     **Method Descriptor: Finish F/W upgrade
     **Input parameters: N/A
     **Return value: boolean -> SUCCESS/FAIL
     ********************************************************************************/
    public boolean endRfidFWUpgrade() {

        log(Log.DEBUG, false, TAG, "upgradePackageRFIDFWEnd");

        // Unlike endFWUpgradeE710, the 0x00, 0x22 request goes through sendRfidPackageFwEnd.
        // Returns true only when that call returns 0.
        if(!isReady()) return false;

        int ret = protocol.sendRfidPackageFwEnd(new byte[]{0x00,0x22});
        return (ret==0);
    }

}

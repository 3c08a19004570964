/*
 * Drives a firmware upgrade over a SledCommandBase in three calls. A begin method reads the image,
 * computes a checksum and sends a five-byte begin command through sendSledFwBegin. A send method
 * streams the image in 128-byte chunks through sendSledFwData. An end method sends a one-byte end
 * command. Images come from a file path, a content Uri, or a slice of a package file at a given
 * offset. The begin methods set hasVersionTail, which the send methods read to drop the 15-byte
 * version tail, so begin must come before send on the same instance; sdMode picks one of two
 * opcode sets and progress codes throughout.
 */
package co.kr.veldazo.sled;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FirmwareUpdater {
    private static final String TAG = "t";

    private int currentVersionNum;
    private String currentVersion;
    private String fwVersion;
    private int newVersionNum;
    private SledCommandBase protocol;
    /**
     * Set by each begin method when the last 15 bytes of the image read as a version tag; the send
     * methods then transmit 15 fewer bytes. It starts false, so a send without a prior begin
     * transmits the whole image.
     */
    private boolean hasVersionTail;
    /**
     * When true, the path and Uri begin methods refuse an image whose tagged version number is not
     * greater than the current one; the package begin methods do not consult it.
     */
    private boolean checkVersion;

    /**
     * Chooses the first byte of every command and the Message.what used for progress reports, so
     * one instance always speaks a single opcode set.
     */
    private boolean sdMode;

    /**
     * With a null protocol the constructor returns before storing anything, so checkInterface
     * fails and every public operation returns false. currentFirmwareVersion must be non-null,
     * since its length is logged before any other use.
     */
    public FirmwareUpdater(SledCommandBase protocol, String currentFirmwareVersion, boolean checkVersion, boolean sdMode) {
        SledLog.log(3, false, TAG, "FWUpgradeUtils");

        if (protocol == null) {
            SledLog.log(0, true, TAG, "protocol is null");
            return;
        }

        SledLog.log(0, true, TAG, "currentFirmwareVersion = " + currentFirmwareVersion + " ,lengh = " + currentFirmwareVersion.length());

        this.protocol = protocol;
        this.currentVersion = currentFirmwareVersion;

        // A tagged current version is cut to its first 15 characters so it lines up with the
        // 15-byte tail read from images. A tagged string shorter than 15 characters makes
        // substring throw StringIndexOutOfBoundsException.
        if (currentVersion.contains("RFR900-") || currentVersion.contains("RFR901")) {
            currentVersion = currentVersion.substring(0,15);
        }

        hasVersionTail = false;
        this.checkVersion = checkVersion;
        this.sdMode = sdMode;
    }

    /**
     * Gate run by every operation; it is false only when the constructor received a null protocol.
     */
    private boolean checkInterface() {
        SledLog.log(3, false, TAG, "checkInterface");

        if (protocol == null)
            return false;
        return true;
    }

    /**
     * Each byte is formatted as two uppercase hex digits, turned back into a number by
     * ByteUtil2.strToIntRadix with radix 16, and appended as one char. The result therefore has
     * exactly one char per input byte and can be matched against the text prefixes used below.
     */
    private String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            sb.append((char) ByteUtil2.strToIntRadix(String.format("%02X", data[i]), 16));
        }
        return sb.toString();
    }

    /**
     * Copies the stream into memory in reads of up to 8192 bytes until read returns -1, so a
     * stream of any length is accepted. It does not close the stream.
     */
    static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = is.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads the whole file, optionally rejects it by version, sums its bytes and sends the begin
     * command. Returns false for a missing file, a read error, a version that is not newer, or a
     * nonzero reply code.
     */
    public boolean upgradeFwBegin(String inputFwPath) {
        SledLog.log(3, false, TAG, "upgradeFWBegin");
        File f;
        long checksum = 0;
        int rawFwSize = 0;

        if (checkInterface() == false)
            return false;
        f = new File(inputFwPath);
        if (!f.exists())
            return false;
        // The file length is narrowed to int; the buffer must be at least 15 bytes long for the
        // tail copy below.
        rawFwSize = (int) f.length();
        byte[] originalFwBuff = new byte[rawFwSize];
        byte[] startVersion = null;

        try {
            InputStream is = new FileInputStream(f);
            is.read(originalFwBuff);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        startVersion = new byte[15];
        // Takes the last 15 bytes as a possible version tag; for a 1000-byte file these are
        // offsets 985 through 999.
        System.arraycopy(originalFwBuff, rawFwSize - 15, startVersion, 0, 15);
        fwVersion = bytesToHex(startVersion);
        // Either prefix anywhere in the tag marks a version tail, and the flag stays on the
        // instance for the send step.
        if (fwVersion.contains("RFR900-") || fwVersion.contains("RFR901")) {
            hasVersionTail = true;
        } else
            hasVersionTail = false;
        if (hasVersionTail) {
            if (checkVersion == true) {
                // Both strings drop their first seven characters and parse the rest as a decimal
                // int. A current version ending in 00000105 and a new one ending in 00000106 give
                // 105 and 106, so the upgrade goes on, while an equal or lower number returns
                // false before anything is sent. A non-numeric remainder throws
                // NumberFormatException.
                currentVersionNum = Integer.parseInt(currentVersion.substring(7, currentVersion.length()));
                newVersionNum = Integer.parseInt(fwVersion.substring(7, fwVersion.length()));
                if (currentVersionNum >= newVersionNum)
                    return false;
            }

            for (int i = 0; i < (rawFwSize - 15); i++) {
                // Java bytes are signed, so masking with 0xFF adds each one as 0 to 255; a byte
                // 0xFF adds 255 rather than -1. With a tail present the last 15 bytes are left out
                // of the sum.
                checksum += ((long) originalFwBuff[i]) & 0xFF;
            }
        } else {
            for (int i = 0; i < rawFwSize; i++) {
                checksum += ((long) originalFwBuff[i]) & 0xFF;
            }
        }


        // The sum is passed to ByteUtil2 as hex text without leading zeros and comes back as a
        // byte array.
        byte[] calCheckSum = ByteUtil2.hexStringToBytes(Long.toHexString(checksum));

        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF4, 0x00, 0x00, 0x00, 0x00};
        } else {
            cmd = new byte[]{(byte)0xF1, 0x00, 0x00, 0x00, 0x00};
        }

        // Copies the checksum bytes right-aligned into the command. The last checksum byte lands
        // in cmd[4], the one before in cmd[3], and so on, so a two-byte result {0x12, 0x34} gives
        // {opcode, 0, 0, 0x12, 0x34}. A five-byte result would overwrite the opcode, and six or
        // more would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < calCheckSum.length; i++) {
            cmd[cmd.length - 1 - i] = calCheckSum[calCheckSum.length - 1 - i];
        }
        int ret = protocol.sendSledFwBegin(cmd);
        // A reply code of 0 is the only success.
        return (ret == 0) ? true : false;
    }

    /**
     * Reads packageFWsize bytes starting at byte offset startpos of the file, for one image stored
     * inside a larger package. Every failure surfaces as an unchecked exception rather than a null
     * or short array.
     */
    byte[] readPackageFromFile(Context context, String filePath, long startpos, long packageFWsize)
    {
        // A byte[] is indexed by int, so sizes above Integer.MAX_VALUE are rejected before
        // allocation.
        if (packageFWsize > Integer.MAX_VALUE) {
            SledLog.log(3, false, TAG, "@calPackageFWbyte::FW size is too large to fit in byte[]");
            throw new IllegalArgumentException("FW size is too large to fit in byte[]");
        }
        byte[] final_packageFWbyte = new byte[(int) packageFWsize];
        /*
         * Open file
         */
        File file = new File(filePath);
        if(!file.exists()) {
            SledLog.log(3, false, TAG, "@calPackageFWbyte::File does not exist");
            throw new RuntimeException("File does not exist");
        }
        /*
         * Read file
         */
        try (InputStream inputStream = new FileInputStream(file)) {
            long skipped = 0;
            // InputStream.skip may skip fewer bytes than asked, so it is repeated until startpos
            // is reached. A return of zero or less is treated as an offset beyond the data and
            // raises IOException.
            while (skipped < startpos) {
                long bytesSkipped = inputStream.skip(startpos - skipped);
                if (bytesSkipped <= 0) {
                    SledLog.log(3, false, TAG, "@calPackageFWbyte::Failed to skip to offset");
                    throw new IOException("Failed to skip to offset");
                }
                skipped += bytesSkipped;
            }
            long readTotal = 0;
            // read may return fewer bytes than requested, so it loops, writing each read at offset
            // readTotal. Reaching end of stream before packageFWsize bytes raises IOException
            // instead of returning a partly filled array.
            while (readTotal < packageFWsize) {
                int remaining = (int) Math.min(Integer.MAX_VALUE, packageFWsize - readTotal);
                int read = inputStream.read(final_packageFWbyte, (int) (readTotal), remaining);
                if (read < 0) {
                    SledLog.log(3, false, TAG, "@calPackageFWbyte::Unexpected EOF while reading FW");
                    throw new IOException("Unexpected EOF while reading FW");
                }
                readTotal += read;
            }
            return final_packageFWbyte;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Same slice read as readPackageFromFile, but the stream comes from the ContentResolver, so
     * the Uri need not name a local file. On success the totals skipped and read are logged.
     */
    byte[] readPackageFromUri(Context context, Uri uri, long startpos, long packageFWsize)
    {
        if (packageFWsize > Integer.MAX_VALUE) {
            SledLog.log(3, false, TAG, "calPackageFWbyte::FW size is too large to fit in byte[]");
            throw new IllegalArgumentException("FW size is too large to fit in byte[]");
        }
        byte[] final_packageFWbyte = new byte[(int) packageFWsize];
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri))
        {
            /*
             * Read file
             */
            long skipped = 0;
            while (skipped < startpos) {
                long bytesSkipped = inputStream.skip(startpos - skipped);
                if (bytesSkipped <= 0) {
                    SledLog.log(3, false, TAG, "calPackageFWbyte::Failed to skip to offset");
                    throw new IOException("Failed to skip to offset");
                }
                skipped += bytesSkipped;
            }
            long readTotal = 0;
            while (readTotal < packageFWsize) {
                int remaining = (int) Math.min(Integer.MAX_VALUE, packageFWsize - readTotal);
                int read = 0;
                read = inputStream.read(final_packageFWbyte, (int) (readTotal), remaining);
                if (read < 0) {
                    SledLog.log(3, false, TAG, "calPackageFWbyte::Unexpected EOF while reading FW");
                    throw new IOException("Unexpected EOF while reading FW");
                }
                readTotal += read;
            }
            SledLog.log(3, false, TAG, "calPackageFWbyte::skipped = " + skipped + " ,readTotal = " + readTotal);
            return final_packageFWbyte;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Begin step for one image inside a package file. It reads fwLength bytes at offset seekbytes,
     * detects the version tail on that slice and sends the begin command with its checksum. Unlike
     * upgradeFwBegin it makes no version comparison, even when checkVersion is set.
     */
    public boolean beginSdPackageUpgrade(Context mContext, String packageFilePath, long seekbytes, long fwLength) {
        SledLog.log(3, false, TAG, "upgradePackageSDFWBegin");
        byte[] fileFWbyte;
        byte[] startVersion;
        try {
            fileFWbyte = readPackageFromFile(mContext, packageFilePath, seekbytes, fwLength);

            if (fileFWbyte == null)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFWBegin::FileBuffer is null");
                return false;
            }

            if (fileFWbyte.length <= 0)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFWBegin::FileBuffer's length is 0");
                return false;
            }

        } catch (Exception e) {
            // Any failure from the slice read, already unchecked, is wrapped once more.
            throw new RuntimeException(e);
        }

        long checksum = 0;

        // The protocol check comes after the read, so with a null protocol the file is still read
        // before false is returned.
        if (checkInterface() == false)
            return false;

        startVersion = new byte[15];
        // The slice must hold at least 15 bytes for this copy; a smaller fwLength makes
        // System.arraycopy throw.
        System.arraycopy(fileFWbyte, fileFWbyte.length - 15, startVersion, 0, 15);
        fwVersion = bytesToHex(startVersion);
        if (fwVersion.contains("RFR900-") || fwVersion.contains("RFR901")) {
            hasVersionTail = true;
        } else
            hasVersionTail = false;

        if (hasVersionTail) {
            for (int i = 0; i < fileFWbyte.length - 15; i++) {
                checksum += ((long) fileFWbyte[i]) & 0xFF;
            }
        } else {
            for (int i = 0; i < fileFWbyte.length; i++) {
                checksum += ((long) fileFWbyte[i]) & 0xFF;
            }
        }

        // Checksum encoding and placement match upgradeFwBegin.
        byte[] calCheckSum = ByteUtil2.hexStringToBytes(Long.toHexString(checksum));
        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF4, 0x00, 0x00, 0x00, 0x00};
        } else {
            cmd = new byte[]{(byte)0xF1, 0x00, 0x00, 0x00, 0x00};
        }

        for (int i = 0; i < calCheckSum.length; i++) {
            cmd[cmd.length - 1 - i] = calCheckSum[calCheckSum.length - 1 - i];
        }
        int ret = protocol.sendSledFwBegin(cmd);
        return (ret == 0) ? true : false;
    }

    /**
     * Uri form of the package begin step; only the source of the slice differs from the path form.
     */
    public boolean beginSdPackageUpgrade(Context mContext, Uri packageFilePath, long seekbytes, long fwLength) {
        SledLog.log(3, false, TAG, "upgradePackageSDFWBegin");
        byte[] fileFWbyte;
        byte[] startVersion;
        try {
            fileFWbyte = readPackageFromUri(mContext, packageFilePath, seekbytes, fwLength);

            if (fileFWbyte == null)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFWBegin::FileBuffer is null");
                return false;
            }

            if (fileFWbyte.length <= 0)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFWBegin::FileBuffer's length is 0");
                return false;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        long checksum = 0;

        if (checkInterface() == false)
            return false;

        startVersion = new byte[15];
        System.arraycopy(fileFWbyte, fileFWbyte.length - 15, startVersion, 0, 15);
        fwVersion = bytesToHex(startVersion);
        if (fwVersion.contains("RFR900-") || fwVersion.contains("RFR901")) {
            hasVersionTail = true;
        } else
            hasVersionTail = false;

        if (hasVersionTail) {
            for (int i = 0; i < fileFWbyte.length - 15; i++) {
                checksum += ((long) fileFWbyte[i]) & 0xFF;
            }
        } else {
            for (int i = 0; i < fileFWbyte.length; i++) {
                checksum += ((long) fileFWbyte[i]) & 0xFF;
            }
        }

        byte[] calCheckSum = ByteUtil2.hexStringToBytes(Long.toHexString(checksum));
        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF4, 0x00, 0x00, 0x00, 0x00};
        } else {
            cmd = new byte[]{(byte)0xF1, 0x00, 0x00, 0x00, 0x00};
        }

        for (int i = 0; i < calCheckSum.length; i++) {
            cmd[cmd.length - 1 - i] = calCheckSum[calCheckSum.length - 1 - i];
        }
        int ret = protocol.sendSledFwBegin(cmd);
        return (ret == 0) ? true : false;
    }

    /**
     * Send step for a package image. It re-reads the same slice that beginSdPackageUpgrade checked
     * and streams it in chunks, relying on the hasVersionTail value left by that begin call. A
     * nonzero reply for any chunk returns false at once, with the earlier chunks already sent.
     */
    public boolean sendSdPackage(Context mContext, String packageFilePath, long seekbytes, long fwLength) {
        SledLog.log(3, false, TAG, "upgradePackageSDFW");
        byte[] fileFWbyte;
        try {
            fileFWbyte = readPackageFromFile(mContext, packageFilePath, seekbytes, fwLength);

            if (fileFWbyte == null)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFW::FileBuffer is null");
                return false;
            }

            if (fileFWbyte.length <= 0)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFW::FileBuffer's length is 0");
                return false;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (checkInterface() == false)
            return false;

        int fwSize = 0;
        try {

            // With a tail the last 15 bytes of the slice are not sent; a slice of 15 bytes or
            // fewer then yields no data and returns false.
            fwSize = (hasVersionTail) ? fileFWbyte.length - 15 : fileFWbyte.length;
            if (fwSize <= 0) return false;
        } catch (Exception e) {
            SledLog.log(0, true, TAG, "Exception = " + e.toString());
            return false;
        }

        int i = 0;

        byte[] buf = new byte[129];

        // Number of chunks, rounded up: 300 bytes give 300/128 = 2, plus 1 for the 44-byte
        // remainder, so total is 3.
        int total = fwSize / 128 + ((fwSize % 128 > 0) ? 1 : 0);

        // One Message instance is reused for every progress report; only arg1 changes between
        // calls to handleMessage2.
        Message msg = new Message();
        if (this.sdMode) {
            msg.what = 31;
        } else {
            msg.what = 4;
        }

        // Each pass sends one frame of a leading opcode byte followed by up to 128 data bytes, so
        // full frames are 129 bytes.
        while (fwSize > 0) {
            int len = 128;

            if (fwSize < 128) {
                // The final short chunk gets a frame sized exactly to it. For 300 bytes the third
                // frame is 45 bytes: one opcode byte and 44 data bytes.
                buf = new byte[fwSize + 1];
                len = fwSize;
                fwSize = 0;
            } else {
                fwSize = fwSize - 128;
            }

            // Chunk i starts at i*128 in the image, because every earlier chunk was a full 128
            // bytes.
            int startpos = i * 128;
            if (this.sdMode) {
                buf[0] = (byte)0xF5;
            } else {
                buf[0] = (byte)0xF2;
            }

            System.arraycopy(fileFWbyte, startpos, buf, 1, len);

            int ret = protocol.sendSledFwData(buf);
            if (ret != 0)
                return false;

            i++;
            // The percentage is truncated: for a total of 3 it reads 33, 66 and then 100.
            msg.arg1 = (int) (((double) i / (double) total) * 100);
            // Reports go out on every twelfth chunk and once more at 100, which is reached only on
            // the final chunk because i/total stays below 1 before it.
            if ((i % 12 == 0) || (msg.arg1 == 100)) {
                protocol.handleMessage2(msg);
            }
        }

        return true;
    }

    /**
     * Uri form of sendSdPackage; the slice comes from readPackageFromUri.
     */
    public boolean sendSdPackage(Context mContext, Uri packageFilePath, long seekbytes, long fwLength) {
        SledLog.log(3, false, TAG, "upgradePackageSDFW");
        byte[] fileFWbyte;
        try {
            fileFWbyte = readPackageFromUri(mContext, packageFilePath, seekbytes, fwLength);

            if (fileFWbyte == null)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFW::FileBuffer is null");
                return false;
            }

            if (fileFWbyte.length <= 0)
            {
                SledLog.log(3, false, TAG, "upgradePackageSDFW::FileBuffer's length is 0");
                return false;
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (checkInterface() == false)
            return false;

        int fwSize = 0;
        try {

            fwSize = (hasVersionTail) ? fileFWbyte.length - 15 : fileFWbyte.length;
            if (fwSize <= 0) return false;
        } catch (Exception e) {
            SledLog.log(0, true, TAG, "Exception = " + e.toString());
            return false;
        }

        int i = 0;

        byte[] buf = new byte[129];

        int total = fwSize / 128 + ((fwSize % 128 > 0) ? 1 : 0);

        Message msg = new Message();
        if (this.sdMode) {
            msg.what = 31;
        } else {
            msg.what = 4;
        }

        while (fwSize > 0) {
            int len = 128;

            if (fwSize < 128) {
                buf = new byte[fwSize + 1];
                len = fwSize;
                fwSize = 0;
            } else {
                fwSize = fwSize - 128;
            }

            int startpos = i * 128;
            if (this.sdMode) {
                buf[0] = (byte)0xF5;
            } else {
                buf[0] = (byte)0xF2;
            }

            System.arraycopy(fileFWbyte, startpos, buf, 1, len);

            int ret = protocol.sendSledFwData(buf);
            if (ret != 0)
                return false;

            i++;
            msg.arg1 = (int) (((double) i / (double) total) * 100);
            if ((i % 12 == 0) || (msg.arg1 == 100)) {
                protocol.handleMessage2(msg);
            }
        }

        return true;
    }

    /**
     * Closes an upgrade with the end opcode. Its reply goes through sendSdFwEnd, while
     * endFwUpgrade uses sendSledFwEnd.
     */
    public boolean endSdUpgrade() {
        SledLog.log(3, false, TAG, "upgradePackageSDFWEnd");
        if (checkInterface() == false)
            return false;

        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF6};
        } else {
            cmd = new byte[]{(byte)0xF3};
        }

        int ret = protocol.sendSdFwEnd(cmd);
        return (ret == 0) ? true : false;
    }

    /**
     * Uri variant of upgradeFwBegin. It reads the stream until its end to fill the buffer.
     */
    public boolean beginFwUpgradeFromUri(Context context, Uri fileName)
    {
        SledLog.log(3, false, TAG, "upgradeFWBegin");
        InputStream is = null;
        try
        {
            is = context.getContentResolver().openInputStream(fileName);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        // An unopenable Uri is logged by the catch above and ends here with false.
        if (is == null)
            return false;

        long checksum = 0;

        if (checkInterface() == false)
            return false;

        byte[] originalFwBuff = null;
        try {
            if (is != null) {
                // The whole stream is buffered, so the image length is whatever the provider
                // delivers, not a file length.
                originalFwBuff = readAllBytes(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        byte[] startVersion = null;


        startVersion = new byte[15];
        // The stream must deliver at least 15 bytes for this tail copy.
        System.arraycopy(originalFwBuff, originalFwBuff.length - 15, startVersion, 0, 15);
        fwVersion = bytesToHex(startVersion);
        if (fwVersion.contains("RFR900-") || fwVersion.contains("RFR901")) {
            hasVersionTail = true;
        } else
            hasVersionTail = false;

        // Same version gate as upgradeFwBegin; it needs the 15-character tagged currentVersion
        // prepared by the constructor.
        if (hasVersionTail) {
            if (checkVersion == true) {
                currentVersionNum = Integer.parseInt(currentVersion.substring(7, currentVersion.length()));
                newVersionNum = Integer.parseInt(fwVersion.substring(7, fwVersion.length()));
                if (currentVersionNum >= newVersionNum)
                    return false;
            }

            for (int i = 0; i < originalFwBuff.length - 15; i++) {
                checksum += ((long) originalFwBuff[i]) & 0xFF;
            }
        } else {
            for (byte b : originalFwBuff) {
                checksum += ((long) b) & 0xFF;
            }
        }

        byte[] calCheckSum = ByteUtil2.hexStringToBytes(Long.toHexString(checksum));
        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF4, 0x00, 0x00, 0x00, 0x00};
        } else {
            cmd = new byte[]{(byte)0xF1, 0x00, 0x00, 0x00, 0x00};
        }

        for (int i = 0; i < calCheckSum.length; i++) {
            cmd[cmd.length - 1 - i] = calCheckSum[calCheckSum.length - 1 - i];
        }
        int ret = protocol.sendSledFwBegin(cmd);
        return (ret == 0) ? true : false;
    }

    /**
     * Send step for a path image. The buffer is sized before reading, so with a tail the read
     * fills only the first length minus 15 bytes and the tag is never loaded. Without a prior
     * begin call the whole file is sent.
     */
    public boolean sendFwFile(String srcPath) {
        SledLog.log(3, false, TAG, "upgradeFW");
        File f;
        int i = 0;

        if (checkInterface() == false)
            return false;
        int fwSize = 0;
        byte[] originalFwBuff;
        try {

            f = new File(srcPath);
            if (!f.exists())
                return false;
            fwSize = (hasVersionTail) ? (int) f.length() - 15 : (int) f.length();
            originalFwBuff = new byte[fwSize];
            InputStream is = new FileInputStream(f);
            is.read(originalFwBuff);
            is.close();

            // An empty file, or a tagged file of exactly 15 bytes, gives no data and returns
            // false. With a tail and fewer than 15 bytes the negative size has already made the
            // array allocation throw, and the catch turns that into false.
            if (fwSize <= 0) return false;
        } catch (Exception e) {
            SledLog.log(0, true, TAG, "Exception = " + e.toString());
            return false;
        }

        byte[] buf = new byte[129];
        int total = fwSize / 128 + ((fwSize % 128 > 0) ? 1 : 0);
        Message msg = new Message();
        if (this.sdMode) {
            msg.what = 31;
        } else {
            msg.what = 4;
        }

        while (fwSize > 0) {
            int len = 128;

            if (fwSize < 128) {
                buf = new byte[fwSize + 1];
                len = fwSize;
                fwSize = 0;
            } else {
                fwSize = fwSize - 128;
            }

            int startpos = i * 128;
            if (this.sdMode) {
                buf[0] = (byte)0xF5;
            } else {
                buf[0] = (byte)0xF2;
            }

            System.arraycopy(originalFwBuff, startpos, buf, 1, len);

            int ret = protocol.sendSledFwData(buf);
            if (ret != 0)
                return false;

            i++;
            msg.arg1 = (int) (((double) i / (double) total) * 100);
            if ((i % 12 == 0) || (msg.arg1 == 100)) {
                protocol.handleMessage2(msg);
            }
        }

        return true;
    }

    /**
     * Send step for a Uri image: buffers the full stream and sends it minus the tail when the
     * preceding begin call found one. Unlike the other operations it logs nothing on entry.
     */
    public boolean sendFwStream(Context context, Uri fileName)
    {
        InputStream is = null;
        try
        {
            is = context.getContentResolver().openInputStream(fileName);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        if (is == null)
            return false;

        if (checkInterface() == false)
            return false;
        int fwSize = 0;
        byte[] originalFwBuff;
        try {
            if (is != null) {
                originalFwBuff = readAllBytes(is);
            } else
                originalFwBuff = null;
            // A stream shorter than 15 bytes with a tail gives a negative size, which the check
            // below turns into false.
            fwSize = (hasVersionTail) ? originalFwBuff.length - 15 : originalFwBuff.length;
            if (fwSize <= 0) return false;
        } catch (Exception e) {
            SledLog.log(0, true, TAG, "Exception = " + e.toString());
            return false;
        }

        int i = 0;
        byte[] buf = new byte[129];
        int total = fwSize / 128 + ((fwSize % 128 > 0) ? 1 : 0);
        Message msg = new Message();
        if (this.sdMode) {
            msg.what = 31;
        } else {
            msg.what = 4;
        }

        while (fwSize > 0) {
            int len = 128;

            if (fwSize < 128) {
                buf = new byte[fwSize + 1];
                len = fwSize;
                fwSize = 0;
            } else {
                fwSize = fwSize - 128;
            }

            int startpos = i * 128;
            if (this.sdMode) {
                buf[0] = (byte)0xF5;
            } else {
                buf[0] = (byte)0xF2;
            }

            System.arraycopy(originalFwBuff, startpos, buf, 1, len);

            int ret = protocol.sendSledFwData(buf);
            if (ret != 0)
                return false;

            i++;
            msg.arg1 = (int) (((double) i / (double) total) * 100);
            if ((i % 12 == 0) || (msg.arg1 == 100)) {
                protocol.handleMessage2(msg);
            }
        }

        return true;
    }

    /**
     * End command, identical in opcode to endSdUpgrade. Its result is parsed through sendSledFwEnd.
     */
    public boolean endFwUpgrade() {
        SledLog.log(3, false, TAG, "upgradeFWEnd");
        if (checkInterface() == false)
            return false;

        byte[] cmd;

        if (this.sdMode) {
            cmd = new byte[]{(byte)0xF6};
        } else {
            cmd = new byte[]{(byte)0xF3};
        }

        int ret = protocol.sendSledFwEnd(cmd);
        return (ret == 0) ? true : false;
    }
}

/*
 * Builds framed barcode packets from a leading byte 6, a length byte, the command byte, a byte 4,
 * command-specific bytes, an optional payload and a two-byte checksum. The packet, length, write
 * index and checksum are fields shared by both builders. Each call allocates a new array, so an
 * array returned earlier is not altered by later calls.
 */
package co.kr.veldazo.sled;

class SbBarcodePacket {
    private static final String TAG = "q";
    private byte[] packet = null;
    private int checksum = 0;
    private int index = 0;
    private int packetLength = 0;

    /**
     * The packet is seven bytes, or eleven for command -40, which adds four fixed bytes. The index
     * ends equal to packetLength.
     */
    protected byte[] makeSBBarcodePacket(byte btCmd) {
        SledLog.log(3, false, TAG, "makeSBBarcodePacket op = " + btCmd);
        this.packetLength = 7;
        if (btCmd == (byte) -40) {
            this.packetLength = 11;
        }
        if (this.packet != null) {
            this.packet = null;
        }
        this.packet = new byte[this.packetLength];
        this.index = 0;
        byte[] bArr = this.packet;
        int i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) 6;
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        // Total size minus the leading byte and the two checksum bytes: 4 for seven bytes, 8 for
        // eleven.
        bArr[i] = (byte) (bArr.length - 3);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = btCmd;
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) 4;
        i = this.index;
        this.index = i + 1;
        this.packet[i] = (byte) 0;
        if (btCmd == (byte) -40) {
            bArr = this.packet;
            i = this.index;
            this.index = i + 1;
            bArr[i] = (byte) -1;
            i = this.index;
            this.index = i + 1;
            this.packet[i] = (byte) 0;
            i = this.index;
            this.index = i + 1;
            this.packet[i] = (byte) 0;
            i = this.index;
            this.index = i + 1;
            this.packet[i] = (byte) 0;
        }
        // Covers every byte written so far except the leading one, so it must come after the last
        // content byte.
        this.checksum = getChecksum(this.packet, this.index);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) (this.checksum >> 8);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) (this.checksum & 255);
        return this.packet;
    }

    /**
     * data may be null. Otherwise it is copied after the command-specific bytes, and the array
     * gets data.length extra bytes. Command -58 writes 8 and -1 in place of the single 0.
     */
    protected byte[] makeSBBarcodePacket(byte btCmd, byte[] data) {
        SledLog.log(3, false, TAG, "makeSBBarcodePacket b" + btCmd);
        this.packetLength = 7;
        if (btCmd == (byte) -58) {
            this.packetLength = 8;
        }
        if (this.packet != null) {
            this.packet = null;
        }
        if (data == null) {
            this.packet = new byte[this.packetLength];
        } else {
            this.packet = new byte[(this.packetLength + data.length)];
        }
        this.index = 0;
        byte[] bArr = this.packet;
        int i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) 6;
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        // Taken from the array already sized with the payload, so the payload is counted. As one
        // byte, it holds the size modulo 256.
        bArr[i] = (byte) (bArr.length - 3);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = btCmd;
        bArr = this.packet;
        int i2 = this.index;
        this.index = i2 + 1;
        bArr[i2] = (byte) 4;
        if (btCmd == (byte) -58) {
            bArr = this.packet;
            i2 = this.index;
            this.index = i2 + 1;
            bArr[i2] = (byte) 8;
            i2 = this.index;
            this.index = i2 + 1;
            this.packet[i2] = (byte) -1;
        } else {
            bArr = this.packet;
            i = this.index;
            this.index = i + 1;
            bArr[i] = (byte) 0;
        }
        if (data != null) {
            System.arraycopy(data, 0, this.packet, this.index, data.length);
            this.index += data.length;
        }
        this.checksum = getChecksum(this.packet, this.index);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) (this.checksum >> 8);
        bArr = this.packet;
        i = this.index;
        this.index = i + 1;
        bArr[i] = (byte) (this.checksum & 255);
        return this.packet;
    }

    /**
     * Starts at 65535, subtracts each unsigned byte and adds 1, giving 65536 minus the sum. For
     * bytes 04 10 04 00 the sum is 24, so the result is 65512, sent as FF then E8. A zero sum
     * gives 65536, whose two written bytes are both 0.
     */
    private int getChecksum(byte[] packet, int size) {
        SledLog.log(3, false, TAG, "getChecksum");
        int csum = 65535;
        for (int i = 1; i < size; i++) {
            csum -= packet[i] & 255;
        }
        return csum + 1;
    }
}

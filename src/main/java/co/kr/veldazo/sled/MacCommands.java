/*
 * Builds fixed eight-byte command frames for register reads and writes and for three control
 * requests, returning a new array on each call. Nothing is kept between calls, so the methods can
 * be called in any order.
 */
package co.kr.veldazo.sled;

class MacCommands {
    private static final String TAG = "k";

    public MacCommands() {
        SledLog.log(3, false, TAG, "MacCmd");
    }

    /**
     * Byte 0 is 1, byte 1 stays 0 from array initialisation, bytes 2-3 hold the low 16 bits of
     * addr little-endian, and bytes 4-7 hold the low 32 bits of value little-endian. For addr
     * 0x0102 and value 0x11223344 the frame is 01 00 02 01 44 33 22 11.
     */
    protected byte[] getMacWriteRegisterData(int addr, long value) {
        SledLog.log(3, false, TAG, "getMacWriteRegisterData");
        byte[] data = new byte[8];
        data[0] = (byte) 1;
        data[2] = (byte) (addr & 255);
        data[3] = (byte) ((addr >> 8) & 255);
        data[4] = (byte) (value & 255);
        data[5] = (byte) ((value >> 8) & 255);
        data[6] = (byte) ((value >> 16) & 255);
        data[7] = (byte) ((value >> 24) & 255);
        return data;
    }

    /**
     * Same layout as the long overload. A negative value still yields correct bytes because each
     * shifted byte is masked with 255.
     */
    protected byte[] getMacWriteRegisterData(int addr, int value) {
        SledLog.log(3, false, TAG, "getMacWriteRegisterData");
        byte[] data = new byte[8];
        data[0] = (byte) 1;
        data[2] = (byte) (addr & 255);
        data[3] = (byte) ((addr >> 8) & 255);
        data[4] = (byte) (value & 255);
        data[5] = (byte) ((value >> 8) & 255);
        data[6] = (byte) ((value >> 16) & 255);
        data[7] = (byte) ((value >> 24) & 255);
        return data;
    }

    protected byte[] getMacReadRegisterData(int addr) {
        SledLog.log(3, false, TAG, "getMacReadRegisterData");
        byte[] data = new byte[8];
        // A 0 in byte 0 separates this frame from the write frame, whose byte 0 is 1.
        data[0] = (byte) 0;
        data[2] = (byte) (addr & 255);
        data[3] = (byte) ((addr >> 8) & 255);
        data[4] = (byte) 0;
        data[5] = (byte) 0;
        data[6] = (byte) 0;
        data[7] = (byte) 0;
        return data;
    }

    protected byte[] getRadioAbortOperationData() {
        SledLog.log(3, false, TAG, "getRadioAbortOperationData");
        byte[] data = new byte[8];
        data[0] = (byte) 64;
        data[1] = (byte) 3;
        data[2] = (byte) 0;
        data[3] = (byte) 0;
        data[4] = (byte) 0;
        data[5] = (byte) 0;
        data[6] = (byte) 0;
        data[7] = (byte) 0;
        return data;
    }

    /**
     * Differs from the soft reset frame only in byte 0. The abort frame differs from soft reset
     * only in byte 1.
     */
    protected byte[] getRadioRebootData() {
        SledLog.log(3, false, TAG, "getRadioRebootData");
        byte[] data = new byte[8];
        data[0] = (byte) -64;
        data[1] = (byte) 2;
        data[2] = (byte) 0;
        data[3] = (byte) 0;
        data[4] = (byte) 0;
        data[5] = (byte) 0;
        data[6] = (byte) 0;
        data[7] = (byte) 0;
        return data;
    }

    protected byte[] getSoftResetData() {
        SledLog.log(3, false, TAG, "getSoftResetData");
        byte[] data = new byte[8];
        data[0] = (byte) 64;
        data[1] = (byte) 2;
        data[2] = (byte) 0;
        data[3] = (byte) 0;
        data[4] = (byte) 0;
        data[5] = (byte) 0;
        data[6] = (byte) 0;
        data[7] = (byte) 0;
        return data;
    }
}

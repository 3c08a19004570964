/*
 * Builds command frames for sub-codes 0x0E through 0x13 and checks the replies to them. Each
 * buildCommandNN puts its sub-code byte and one value byte into a payload and hands it to the
 * inherited buildFrame with 161. Each isCodeNNOk takes a reply package and accepts it only when it
 * echoes the same sub-code followed by 0x01.
 */
package com.rscja.team.qcom.rs232utils;

/**
 * UART 模式协议命令：构造 0x0E~0x13 指令并校验其应答
 */
public class UhfUartCommands extends RfidCommandBase {

    /**
     * Returns false for null or packages shorter than two bytes, so the index reads below cannot
     * throw; bytes after the second are not examined.
     */
    public boolean isCode14Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x0E && pkg[1] == 0x01;
    }

    public boolean isCode15Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x0F && pkg[1] == 0x01;
    }

    public byte[] buildCommand14(int value) {
        // The cast keeps only the low 8 bits, so a value of 300 is sent as 44 (0x2C) and -1 as
        // 0xFF.
        return buildFrame(161, new byte[]{0x0E, (byte) value});
    }

    public byte[] buildCommand15(int value) {
        return buildFrame(161, new byte[]{0x0F, (byte) value});
    }

    public boolean isCode16Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x10 && pkg[1] == 0x01;
    }

    public boolean isCode17Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x11 && pkg[1] == 0x01;
    }

    public boolean isCode18Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x12 && pkg[1] == 0x01;
    }

    public boolean isCode19Ok(byte[] pkg) {
        return pkg != null && pkg.length >= 2 &&
                pkg[0] == 0x13 && pkg[1] == 0x01;
    }



    public byte[] buildCommand16(int value) {
        return buildFrame(161, new byte[]{0x10, (byte) value});
    }

    public byte[] buildCommand17(int value) {
        return buildFrame(161, new byte[]{0x11, (byte) value});
    }

    public byte[] buildCommand18(int value) {
        return buildFrame(161, new byte[]{0x12, (byte) value});
    }

    public byte[] buildCommand19(int value) {
        return buildFrame(161, new byte[]{0x13, (byte) value});
    }
}

/*
 * Holds protocol codes. ToType, ToOperate and ToFlag are two-hex-char strings compared with or
 * written into frame header fields: DecryUtils matches the operate field against ToOperate, and
 * SendToPacket writes TO_OP_CMD and the ToFlag values. Codes from 0A upward use uppercase letters,
 * which suits toRecvPacket, since it uppercases input before comparing. TO_OP_SYNC and TO_OP_CMD
 * share the code 03. ERR holds two-letter status strings.
 */
package com.obrovik.usdk.io.packet;

public class EnumType {

    /*** 通信状态 */
    public enum ToStatus {
        /**
         * These constants carry no code of their own, so only name and ordinal tell them apart.
         */
        TO_ERR_NONE,
        TO_ERR_MASK,
        TO_ERR_VERSION,
        TO_ERR_UUID,
        TO_ERR_OPERATE,
        TO_ERR_FLAG,
        TO_ERR_CRC,
    }

    /*** 协议版本 */
    public enum ToProtoVersionEnum {
        //  占位，无意义
        TO_VER_NONE(00),
        //  协议版本0.1
        TO_VER_0_1(01);

        /**
         * Set from the literals 00 and 01, which Java reads as octal but which equal 0 and 1.
         */
        private final int value;

        ToProtoVersionEnum(int value) {
            this.value = value;
        }

        /**
         * Returns the number from the constant's declaration, not its ordinal, though here the two
         * match.
         */
        public int getValue() {
            return value;
        }
    }

    /***  报文类型 */
    public static class ToType {
        //  无
        public static String TO_ASKNONE = "00";
        //  扫描
        public static String TO_SCAN = "01";
        //  RFID
        public static String TO_RFID = "02";
        //  控制
        public static String TO_CMD = "03";
    }

    /*** 操作码 */
    public static class ToOperate {
        //  占位
        public static String TO_OP_NONE = "00";
        //  扫描
        public static String TO_OP_SCAN = "01";
        //  RFID
        public static String TO_OP_RFID = "02";
        //  命令
        public static String TO_OP_CMD = "03";
        //  设备状态
        public static String TO_OP_DEV_STATS = "04";
        //  固件下载
        public static String TO_OP_FW_DOWNLOAD = "05";
        //  固件回读
        public static String TO_OP_FW_READBACK = "06";
        //  读图
        public static String TO_OP_IMAGE_READ = "07";
        //  写图
        public static String TO_OP_IMAGE_WRITE = "08";
        //  重启
        public static String TO_OP_REBOOT = "09";
        //  切换启动分区
        public static String TO_OP_BOOTLOADER = "0A";
        //  查询标记
        public static String TO_OP_FW_PART_STATE = "0B";
        //  查询解码结果
        public static String TO_OP_RESULT_DECODE = "0C";
        //  读文件
        public static String TO_OP_FILE_READ = "0D";
        //  写文件
        public static String TO_OP_FILE_WRITE = "0E";
        //  时间同步
        public static String TO_OP_SYNC = "03";
    }

    /*** 传输标记 */
    public static class ToFlag {
        //  ACK
        public static String TO_FLAG_ACK = "00";
        //  NONE
        public static String TO_FLAG_NONE = "01";
    }

    /*** 报文 */
    public enum ToPacketType {
        //  默认
        TO_PACKET_TYPE_NORMAL(00),
        //  ACK回应
        TO_PACKET_TYPE_ACK(01),
        //  子包
        TO_PACKET_TYPE_SUB(02);

        /**
         * Set from 00, 01 and 02, octal literals equal to 0, 1 and 2.
         */
        private final int value;

        ToPacketType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /*** 属性 */
    public enum ToProtoPropertyEnum {
        /**
         * Plain constants with no codes attached; their order gives their ordinals.
         */
        TO_PRO_PTR,
        TO_PRO_LENGTH,
        TO_PRO_WIDTH,
        TO_PRO_HEIGHT,
        TO_PRO_BIT,
        TO_PRO_NAME,
        TO_PRO_VER_SOFTWARE,
        TO_PRO_VER_HARDWARE,
        TO_PRO_ADDRESS,
        TO_PRO_CMD_TYPE,
        TO_PRO_SYNC_MIN,
        TO_PRO_SYNC_MAX,
        TO_PRO_SYNC_IMG,
        TO_PRO_DEV_STATS,
        TO_PRO_SN,
        TO_PRO_BARCODE,
        TO_PRO_BOX,
        TO_PRO_TIME,
    }

    /*** 错误码 */
    public static class ERR {
        //  OK
        public static final String OK = "OK";
        //  失败
        public static final String FAIL = "FA";
        //  错误
        public static final String ERROR = "ER";
        //  错误码
        public static final String ERRTAG = "ET";
    }
}

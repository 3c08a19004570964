/*
 * Each constant names a memory-bank query with a start address and a read length. fromOrdinal and
 * fromOrdinalSafe look constants up by ordinal through a map filled once at class load; the first
 * logs through android.util.Log on a miss, the second stays silent. The start address and read
 * length have setters, and since enum constants are singletons, a change made by one caller is
 * seen by all others.
 */
package com.obrovik.usdk.bean.enums;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum表示带有起始地址和读取长度的内存库
 *
 */
public enum QueryMemBank {
    /**
     * EPC and FASTTID carry a read length of 0, while the others read 4 or 6 from address 0.
     * regionName is the text that toString shows, so FASTTID appears as "EPC_FASTTID".
     */
    EPC("EPC", 0,0),
    EPC_TID("EPC_TID", 0, 6),
    EPC_USER("EPC_USER", 0, 6),
    EPC_RESERVED("EPC_RESERVED", 0, 4),
    FASTTID("EPC_FASTTID", 0,0),
    EPC_EPC("EPC_EPC", 0, 6);

    /**
     * Static fields of an enum initialize after its constants, so values() is already complete
     * when the block below fills this map.
     */
    private static final Map<Integer, QueryMemBank> ORDINAL_MAP = new HashMap<>();

    static {
        // 存放映射值
        QueryMemBank[] values = QueryMemBank.values();
        for (QueryMemBank memBank : values) {
            // Keys are declaration positions 0 to 5, so reordering or inserting constants changes
            // which bank a stored ordinal resolves to.
            ORDINAL_MAP.put(memBank.ordinal(), memBank);
        };
    }
    /**
     * <p>地区名称</p>
     */
    private final String regionName;

    /**
     * <p>起始地址</p>
     */
    private int startAddress;

    /**
     * <p>读取长度</p>
     */
    private int readLength;

    QueryMemBank(String regionName, int startAddress, int readLength) {
        this.regionName = regionName;
        this.startAddress = startAddress;
        this.readLength = readLength;
    }

    /**
     * 根据Ordinal获取对应的QueryMemBank
     *
     * @param ordinal 要查找的序数
     * @return 对应的QueryMemBank，如果未找到则返回null
     */
    public static QueryMemBank fromOrdinal(int ordinal) {

        // An ordinal outside 0 to 5, such as 6, is missing from the map. The method then logs a
        // message giving the valid range as 0 to 5 and returns null.
        QueryMemBank result = ORDINAL_MAP.get(ordinal);

        if (result == null) {
            Log.e("enum","无效的 ordinal 值: " + ordinal + ". 有效范围: 0 到 " + (values().length - 1));
            return null;
        }

        return result;
    }

    /**
     * 安全版本，不记录日志
     */
    public static QueryMemBank fromOrdinalSafe(int ordinal) {
        return ORDINAL_MAP.get(ordinal);
    }


    /**
     * 获取地区名称
     *
     * @return 地区名称字符串
     */
    public String getRegionName() {
        return regionName;
    }

    /**
     * 获取起始地址
     *
     * @return 起始地址（整数值）
     */
    public int getStartAddress() {
        return startAddress;
    }

    /**
     * 获取读取长度
     *
     * @return 读取长度（整数值）
     */
    public int getReadLength() {
        return readLength;
    }

    /**
     * 设置起始地址
     *
     * @param startAddress 要设置的起始地址
     */
    public void setStartAddress(int startAddress) {
        this.startAddress = startAddress;
    }

    /**
     * 设置读取长度
     *
     * @param readLength 要设置的读取长度
     */
    public void setReadLength(int readLength) {
        this.readLength = readLength;
    }


    /**
     * 获取枚举的字符串表示，包含所有属性信息
     *
     * @return 格式化的字符串表示
     */
    @Override
    public String toString() {
        // EPC_TID, for example, formats as "EPC_TID [ordinal=1]: 起始地址=0, 读取长度=6".
        return String.format("%s [ordinal=%d]: 起始地址=%d, 读取长度=%d",
                regionName,  ordinal(), startAddress, readLength);
    }
}

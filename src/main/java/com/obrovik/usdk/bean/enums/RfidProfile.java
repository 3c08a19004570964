/*
 * Each constant describes an RFID profile: its index, modulation, PIE, Tari in microseconds, LF in
 * kHz and encoding text. All of these fields are final. A static block keys INDEX_MAP by the
 * profile index rather than the ordinal. fromIndex resolves an index through that map, and value()
 * returns the index.
 */
package com.obrovik.usdk.bean.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>RFID协议枚举</p>
 *
 */
public enum RfidProfile {

    /**
     * The indexes jump from 1, 3, 5 and 7 through 11 to 15 and 50 to 53, so they differ from the
     * ordinals; PROFILE_52, for example, has ordinal 10.
     */
    PROFILE_1(1, "PR_ASK", 2.0f, 7.5f, 640f, "M=2"),
    PROFILE_3(3, "PR_ASK", 2.0f, 20f, 320f, "M=2"),
    PROFILE_5(5, "PR_ASK", 2.0f, 20f, 320f, "M=4"),
    PROFILE_7(7, "PR_ASK", 2.0f, 20f, 250f, "M=4"),
    PROFILE_11(11, "PR_ASK", 2.0f, 7.5f, 640f, "FM0"),
    PROFILE_12(12, "PR_ASK", 2.0f, 15f, 320f, "M=2"),
    PROFILE_13(13, "PR_ASK", 2.0f, 20f, 160f, "M=8"),
    PROFILE_15(15, "PR_ASK", 2.0f, 7.5f, 640f, "M=4"),
    PROFILE_50(50, "DSB", 1.5f, 6.25f, 640f, "FM0"),
    PROFILE_51(51, "DSB", 1.5f, 6.25f, 640f, "M=2"),
    PROFILE_52(52, "PR_ASK", 2.0f, 15f, 426f, "FM0"),
    PROFILE_53(53, "PR_ASK", 1.5f, 7.5f, 640f, "M=4");

    private static final Map<Integer, RfidProfile> INDEX_MAP = new HashMap<>();

    // 构建索引映射
    static {
        for (RfidProfile profile : RfidProfile.values()) {
            // A repeated index would overwrite the earlier entry. The indexes listed above are all
            // distinct.
            INDEX_MAP.put(profile.index, profile);
        }
    }
    /**
     * 协议索引
     */
    private final int index;

    /**
     * 调制方式
     */
    private final String modulation;

    /**
     * PIE值
     */
    private final float pie;

    /**
     * Tari值（微秒）
     */
    private final float tariUs;

    /**
     * LF频率（千赫兹）
     */
    private final float lfKhz;

    /**
     * 编码方式
     */
    private final String m;


    /**
     * 构造方法
     */
    RfidProfile(int index, String modulation, float pie, float tariUs, float lfKhz, String m) {
        this.index = index;
        this.modulation = modulation;
        this.pie = pie;
        this.tariUs = tariUs;
        this.lfKhz = lfKhz;
        this.m = m;
    }

    /**
     * 根据索引获取对应的枚举
     */
    public static RfidProfile fromIndex(int index) {
        try {
            // An index with no profile, such as 2, is absent from the map, so the method returns
            // null.
            return INDEX_MAP.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getter方法，获取协议索引
     */
    public int value() {
        // Returns the profile index, the same key used in INDEX_MAP, not the ordinal.
        return index;
    }

    public String getModulation() {
        return modulation;
    }

    public float getPie() {
        return pie;
    }

    public float getTariUs() {
        return tariUs;
    }

    public float getLfKhz() {
        return lfKhz;
    }

    public String getM() {
        return m;
    }
}

/*
 * Each constant pairs a numeric region code with a channel plan, and the frequency of channel N is
 * startFreqMHz + N * stepSizeMHz. calculateChannelFreq checks that an index lies in range before
 * applying the formula. getAllChannelFreqs, getFrequencyRange, getFullConfigInfo and toString are
 * all built on it. fromRegion and fromRegionCodeHexString map a code back to its constant. The
 * channel index bounds can be changed through setters, and because enum constants are singletons,
 * such a change alters the ranges, lists and strings for every caller in the process.
 */
package com.obrovik.usdk.bean.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 频率区域枚举类
 * 包含：国家/组织信息、信道索引范围、计算公式所需参数
 * 公式：(startFreqMHz + channelIndex * stepSizeMHz)
 */
public enum FrequencyRegion {
    /**
     * Worked example for US: channel 49 gives 902.75 + 49 * 0.5 = 927.25 MHz. For EU, channel 3
     * gives 865.7 + 3 * 0.6 = 867.5 MHz.
     */
    UKRAINE(6, "Ukraine", 7, 0, 6, 100, 868.0, 0.1),
    CHINESE1(8, "Chinese1", 20, 0, 19, 250, 840.125, 0.25),
    EU(9, "EU", 4, 0, 3, 600, 865.7, 0.6),
    CHINESE2(1, "Chinese2", 20, 0, 19, 250, 920.125, 0.25),
    US(2, "US", 50, 0, 49, 500, 902.75, 0.5),
    KOREAN(3, "Korean", 6, 0, 5, 600, 917.3, 0.6),
    PERU(7, "Peru", 12, 0, 11, 900, 916.2, 0.9),
    US3(12, "US3", 53, 0, 52, 500, 902.0, 0.5),
    Taiwan(10, "Taiwan", 12, 0, 11, 500, 922.25, 0.5);

    // 地区码
    private final int region; // 原始hex转换后的int值

    // 区域名称（如"US"、"EU"）
    private final String regionName;

    // 信道总数
    private final int channelCount;

    // 最小/最大信道索引
    private int minChannelIndex;
    /**
     * Not final, unlike the other fields, so setMaxChannelIndex and setMinChannelIndex can move
     * the valid range at runtime.
     */
    private int maxChannelIndex;

    // 信道间隔（kHz）
    private final int channelSpacingKHz;

    // 起始频率（MHz）- 公式参数
    private final double startFreqMHz;

    // 公式中的乘数（MHz）- 公式参数
    private final double stepSizeMHz;

    /**
     * 构造函数（初始化频率公式参数）
     *
     * @param region            原始hex转换后的int值
     * @param regionName        区域名称
     * @param channelCount      信道总数
     * @param minChannelIndex   最小信道索引
     * @param maxChannelIndex   最大信道索引
     * @param channelSpacingKHz 信道间隔（kHz）
     * @param startFreqMHz      起始频率（MHz）
     * @param stepSizeMHz       公式中的乘数（MHz）
     */
    FrequencyRegion(int region, String regionName, int channelCount,
                    int minChannelIndex, int maxChannelIndex,
                    int channelSpacingKHz, double startFreqMHz, double stepSizeMHz) {
        this.region = region;
        this.regionName = regionName;
        this.channelCount = channelCount;
        this.minChannelIndex = minChannelIndex;
        this.maxChannelIndex = maxChannelIndex;
        this.channelSpacingKHz = channelSpacingKHz;
        this.startFreqMHz = startFreqMHz;
        this.stepSizeMHz = stepSizeMHz;
    }

    // 基本getter方法
    public int getRegion() {
        return region;
    }

    /**
     * Uppercase with no padding, so US (2) gives "2", Taiwan (10) gives "A" and US3 (12) gives
     * "C".
     */
    public String getRegionCodeHexString() {
        return Integer.toHexString(this.region).toUpperCase();
    }

    public String getRegionName() {
        return regionName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getMinChannelIndex() {
        return minChannelIndex;
    }

    public int getMaxChannelIndex() {
        return maxChannelIndex;
    }

    public int getChannelSpacingKHz() {
        return channelSpacingKHz;
    }

    public double getStartFreqMHz() {
        return startFreqMHz;
    }

    public double getStepSizeMHz() {
        return stepSizeMHz;
    }

    // 修改信道范围的setter
    public void setMinChannelIndex(int minChannelIndex) {
        this.minChannelIndex = minChannelIndex;
    }

    public void setMaxChannelIndex(int maxChannelIndex) {
        this.maxChannelIndex = maxChannelIndex;
    }

    // 信道索引范围（字符串格式：如"0-3"）
    public String getChannelIndexRange() {
        return minChannelIndex + "-" + maxChannelIndex;
    }

    /**
     * 计算指定信道索引的频率（使用公式：start + index * perIndex）
     *
     * @param channelIndex 信道索引（必须在 [minChannelIndex, maxChannelIndex] 范围内）
     * @return 信道频率（MHz）
     * @throws IllegalArgumentException 如果信道索引超出范围
     */
    public double calculateChannelFreq(int channelIndex) {
        // Both bounds are inclusive, so for EU indexes 0 through 3 pass and 4 throws.
        if (channelIndex < minChannelIndex || channelIndex > maxChannelIndex) {
            throw new IllegalArgumentException(
                    String.format("Channel index out of range. Valid range for %s: %d to %d",
                            regionName, minChannelIndex, maxChannelIndex)
            );
        }
        // The result is a binary double, so steps such as 0.1 MHz may not land exactly. The string
        // methods round to three decimals.
        return startFreqMHz + channelIndex * stepSizeMHz;
    }

    /**
     * 获取所有信道频率（MHz）
     *
     * @return 信道频率列表
     */
    public List<Double> getAllChannelFreqs() {
        // channelCount only sizes the list at the start. The actual length is maxChannelIndex -
        // minChannelIndex + 1, which can differ once the setters have moved the range.
        List<Double> frequencies = new ArrayList<>(channelCount);
        // Every index in this loop lies inside the range, so calculateChannelFreq does not throw.
        // If min exceeds max, the loop runs zero times and the list is empty.
        for (int i = minChannelIndex; i <= maxChannelIndex; i++) {
            frequencies.add(calculateChannelFreq(i));
        }
        return frequencies;
    }

    /**
     * 获取频率范围（字符串格式：如 "865.700-867.500 MHz"）
     */
    public String getFrequencyRange() {
        // The frequency of the highest channel, the top of the range.
        double maxFreq = calculateChannelFreq(maxChannelIndex);

        // The lower bound printed is startFreqMHz, which is the channel-0 frequency; the upper
        // bound comes from maxChannelIndex, so EU prints "865.700-867.500 MHz". If the setters
        // leave max below min, the call above throws, and getFullConfigInfo and toString throw
        // with it.
        return String.format("%.3f-%.3f MHz", startFreqMHz, maxFreq);
    }

    /**
     * 根据原始region（int）获取枚举实例
     *
     * @param region 原始hex转换后的int值
     * @return 对应的枚举，若不存在则返回null
     */
    public static FrequencyRegion fromRegion(int region) {
        // A linear scan in declaration order. The region codes are distinct, so at most one
        // constant matches, and an unknown code such as 4 returns null.
        for (FrequencyRegion item : values()) {
            if (item.region == region) {
                return item;
            }
        }
        return null;
    }

    /**
     * 根据hex字符串（如"03"）获取枚举实例
     *
     * @param hexCode 十六进制字符串（不带0x前缀）
     * @return 对应的枚举，若解析失败或未找到则返回null
     */
    public static FrequencyRegion fromRegionCodeHexString(String hexCode) {
        try {
            // Radix 16 accepts "03", "0C" or "c" (Korean, US3, US3), but not a "0x" prefix. A null
            // or malformed string throws NumberFormatException, which turns into null.
            int region = Integer.parseInt(hexCode, 16);
            return fromRegion(region);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 获取带有频率公式信息的完整配置字符串
     */
    public String getFullConfigInfo() {
        // Builds a multi-line text in which each field sits on its own line, separated by \n.
        return String.format(
                "Region: %s [0x%s]\nChannel Count: %d\nChannel Range: %s\nSpacing: %d kHz\nFormula: %.3f + N * %.3f (MHz)\nFrequency Range: %s",
                regionName, getRegionCodeHexString(), channelCount, getChannelIndexRange(), channelSpacingKHz, startFreqMHz, stepSizeMHz, getFrequencyRange()
        );
    }

    @Override
    public String toString() {
        // A one-line form; US gives "US [0x2] - 50 channels (0-49) - 902.750-927.250 MHz".
        return String.format(
                "%s [0x%s] - %d channels (%s) - %s",
                regionName, getRegionCodeHexString(), channelCount, getChannelIndexRange(), getFrequencyRange()
        );
    }
}

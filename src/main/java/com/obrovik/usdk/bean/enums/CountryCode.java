/*
 * Lists countries by a three-letter code, and each constant carries an English display name.
 * getCode returns the constant's own name, and fromCode maps such a string back to the constant.
 * values() and ordinals follow declaration order, not the alphabetical order of the codes, so CHN
 * comes after NOR.
 */
package com.obrovik.usdk.bean.enums;

public enum CountryCode {
    ALB("Albania"),
    ARG("Argentina"),
    ARM("Armenia"),
    AUT("Austria"),
    AZE("Azerbaijan"),
    BLR("Belarus"),
    BEL("Belgium"),
    BIH("Bosnia and Herzegovina"),
    BRA("Brazil"),
    BUL("Bulgaria"),
    CAN("Canada"),
    CHI("Chile"),
    COL("Colombia"),
    CRC("Costa Rica"),
    CRO("Croatia"),
    CYP("Cyprus"),
    CZE("Czech Republic"),
    DEN("Denmark"),
    DOM("Dominican Republic"),
    EST("Estonia"),
    FIN("Finland"),
    FRA("France"),
    GER("Germany"),
    GRE("Greece"),
    HUN("Hungary"),
    ISL("Iceland"),
    IRI("Iran, Islamic Rep."),
    ITA("Italy"),
    KOR("Korea, Rep."),
    LIE("Liechtenstein"),
    LTU("Lithuania"),
    LUX("Luxembourg"),
    MKD("Macedonia, FYR"),
    MLT("Malta"),
    MEX("Mexico"),
    MDA("Moldova"),
    NED("Netherlands"),
    NZL("New Zealand"),
    NGR("Nigeria"),
    NOR("Norway"),
    CHN("China"),
    PAN("Panama"),
    PER("Peru"),
    POL("Poland"),
    POR("Portugal"),
    ROM("Romania"),
    RUS("Russian Federation"),
    KSA("Saudi Arabia"),
    SVK("Slovak Republic"),
    SLO("Slovenia"),
    RSA("South Africa"),
    ESP("Spain"),
    SWE("Sweden"),
    SUI("Switzerland"),
    HKG("Hong Kong"),
    THA("Thailand"),
    TUN("Tunisia"),
    TUR("Turkey"),
    UAE("United Arab Emirates"),
    GBR("United Kingdom"),
    USA("United States"),
    URU("Uruguay"),
    VEN("Venezuela, RB"),
    UKR("Ukraine"),
    MAS("Malaysia"),
    SIN("Singapore"),
    AUS("Australia"),
    IND("India"),
    VIE("Vietnam"),
    ISR("Israel"),
    INA("Indonesia"),
    JPN("Japan"),
    PHI("Philippines");


    /**
     * Set once per constant in the constructor and never changed.
     */
    private final String countryName;

    // 构造函数
    CountryCode(String countryName) {
        this.countryName = countryName;
    }

    /**
     * getter方法，获取国家名称
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * getter方法，获取国家代码（枚举名称）
     */
    public String getCode() {
        return this.name();
    }


    /**
     * Returns null rather than throwing when the string matches no constant.
     */
    public static CountryCode fromCode(String code) {
        try {
            // valueOf needs an exact, case-sensitive match, so "CHN" works but "chn" or "CN" gives
            // null. A null code makes valueOf throw NullPointerException, which the catch also
            // turns into null.
            return CountryCode.valueOf(code);
        } catch (Exception e) {
            return null;
        }
    }

}

/*
 * Serializable bean for a working region: a region label, a band number, integer frequency bounds,
 * a maximum power, double frequency bounds and an optional CountryCode. Integer fields start at
 * -1, the doubles at 0 and countryCode at null until the setters run.
 */
package com.obrovik.usdk.bean;

import com.obrovik.usdk.bean.enums.CountryCode;

import java.io.Serializable;

public class WorkRegion implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -4391605104268843248L;

    private String region = "";

    private int band = -1;

    private int maxfre = -1;

    private int minfre = -1;

    private int maxPower = -1;

    /**
     * maxFreq and minFreq are public, so callers can write them directly as well as through the
     * setters.
     */
    public double maxFreq = 0;

    public double minFreq = 0;

    public double getMaxFreq() {
        return maxFreq;
    }

    public void setMaxFreq(double maxFreq) {
        this.maxFreq = maxFreq;
    }

    public double getMinFreq() {
        return minFreq;
    }

    public void setMinFreq(double minFreq) {
        this.minFreq = minFreq;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getBand() {
        return band;
    }

    public void setBand(int band) {
        this.band = band;
    }

    public int getMaxfre() {
        return maxfre;
    }

    public void setMaxfre(int maxfre) {
        this.maxfre = maxfre;
    }

    public int getMinfre() {
        return minfre;
    }

    public void setMinfre(int minfre) {
        this.minfre = minfre;
    }

    public int getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
    }

    /**
     * Public like maxFreq, so the setter is not the only way to change it.
     */
    public CountryCode countryCode;

    public CountryCode getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryCode countryCode) {
        this.countryCode = countryCode;
    }
}

/*
 * Serializable value object holding reader settings: four byte fields, a version string and an int
 * power. Each getter and setter reads or writes one field directly with no checks, so any byte or
 * int value, and a null version, is kept as given.
 */
package com.obrovik.usdk.rfid.aidl;

import java.io.Serializable;

public class RfidDate implements Serializable {

    private byte btWorkAntenna;
    private byte btRegion;
    private byte btFrequencyStart;
    private byte btFrequencyEnd;

    /**
     * Default Java serialization records fields by name, so renaming this upper-case field changes
     * the serialized form even if the accessor names stay the same.
     */
    private String Version;
    private int power;

    public byte getbtWorkAntenna() {
        return btWorkAntenna;
    }

    public void setbtWorkAntenna(byte btWorkAntenna) {
        this.btWorkAntenna = btWorkAntenna;
    }

    public byte getbtRegion() {
        return btRegion;
    }

    public void setbtRegion(byte btRegion) {
        this.btRegion = btRegion;
    }

    public byte getbtFrequencyStart() {
        return btFrequencyStart;
    }

    public void setbtFrequencyStart(byte btFrequencyStart) {
        this.btFrequencyStart = btFrequencyStart;
    }

    public byte getbtFrequencyEnd() {
        return btFrequencyEnd;
    }

    public void setbtFrequencyEnd(byte btFrequencyEnd) {
        this.btFrequencyEnd = btFrequencyEnd;
    }


    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }


}

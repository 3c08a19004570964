package com.rscja.deviceapi.entity;

import com.rscja.custom.M775Authenticate;

/**
 * One tag as a reader reports it; every value is text (EPC, TID and memory as HEX, RSSI in dBm,
 * the antenna number in decimal).
 */
public class UHFTAGInfo {
    private String EPC;
    private String tid;
    private String user;
    private String reserved;
    /**
     * Text such as "-52.30", or "N/A" when RegisterAccess.parseTagRecord finds the value out of
     * range.
     */
    private String rssi;
    /**
     * Decimal text of a two-byte number that RegisterAccess reads low byte first.
     */
    private String ant;
    private String pc;
    /**
     * This class has no setter for it, so a new UHFTAGInfo starts with it null.
     */
    private M775Authenticate.AuthenticateResult m775AuthenticationInfo;

    public String getEPC() {
        return EPC;
    }

    public void setEPC(String EPC) {
        this.EPC = EPC;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getAnt() {
        return ant;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }

    public String getPc() {
        return pc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    /**
     * Set only on tags read in the authentication message mode; null otherwise.
     */
    public M775Authenticate.AuthenticateResult getM775AuthenticationInfo() {
        return m775AuthenticationInfo;
    }

    /**
     * The chip maker and type found from an EPC (see EpcTagUtils.parseChipInfo).
     */
    public static class ChipInfo {
        /**
         * Immutable; only Builder can create one because the constructor is private.
         */
        private final String factory;
        private final String chipType;

        private ChipInfo(Builder builder) {
            this.factory = builder.factory;
            this.chipType = builder.chipType;
        }

        public String getFactory() {
            return factory;
        }

        public String getChipType() {
            return chipType;
        }

        public static class Builder {
            private String factory;
            private String chipType;

            public Builder setFactory(String factory) {
                this.factory = factory;
                return this;
            }

            public Builder setChipType(String chipType) {
                this.chipType = chipType;
                return this;
            }

            /**
             * Unset values stay null, and nothing is checked.
             */
            public ChipInfo build() {
                return new ChipInfo(this);
            }
        }
    }
}

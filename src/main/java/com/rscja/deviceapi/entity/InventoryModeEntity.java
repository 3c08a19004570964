/*
 * Immutable inventory setting made through Builder: call setMode and, where reserved words are
 * wanted, setReservedOffset and setReservedLength, then build(). A builder left alone gives
 * MODE_EPC with offset and length 0; no value is checked, so an unknown mode is passed on as
 * given.
 */
package com.rscja.deviceapi.entity;

/**
 * Which memory banks an inventory returns with each EPC, and where the reserved words are read.
 */
public class InventoryModeEntity {
    public static final int MODE_EPC = 0;
    public static final int MODE_EPC_TID = 1;
    public static final int MODE_EPC_TID_USER = 2;
    public static final int MODE_EPC_RESERVED = 3;
    public static final int MODE_EPC_TID_RESERVED = 4;

    private final int mode;
    private final int reservedOffset;
    private final int reservedLength;

    /**
     * Private, so instances come only from Builder.build(); the values are copied, so later
     * changes to the builder leave a built entity as it was.
     */
    private InventoryModeEntity(Builder builder) {
        this.mode = builder.mode;
        this.reservedOffset = builder.reservedOffset;
        this.reservedLength = builder.reservedLength;
    }

    public int getMode() {
        return mode;
    }

    /**
     * In words.
     */
    public int getReservedOffset() {
        return reservedOffset;
    }

    /**
     * In words.
     */
    public int getReservedLength() {
        return reservedLength;
    }

    public static class Builder {
        private int mode = MODE_EPC;
        private int reservedOffset;
        private int reservedLength;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setReservedOffset(int reservedOffset) {
            this.reservedOffset = reservedOffset;
            return this;
        }

        public Builder setReservedLength(int reservedLength) {
            this.reservedLength = reservedLength;
            return this;
        }

        /**
         * Each call makes a new, independent entity from the builder's current values.
         */
        public InventoryModeEntity build() {
            return new InventoryModeEntity(this);
        }
    }
}

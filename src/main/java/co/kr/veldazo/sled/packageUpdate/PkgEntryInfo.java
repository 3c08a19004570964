/*
 * Immutable record of one firmware entry: the constructor sets every value once, and the getters
 * hand back the type, model, start offset and size.
 */
package co.kr.veldazo.sled.packageUpdate;

/**
 * One firmware entry of a package file, as PackageUpdataFile reads it from the entry table.
 */
public class PkgEntryInfo {
    private final String fwType;
    private final byte hwRevision;
    private final String model;
    private final String fwVersion;
    /**
     * Offset and size are longs, so values beyond the int range fit.
     */
    private final long fwStartOffset;
    private final long fwSize;

    public PkgEntryInfo(String fwType, byte hwRevision, String model, String fwVersion, long fwStartOffset, long fwSize) {
        this.fwType = fwType;
        this.hwRevision = hwRevision;
        this.model = model;
        this.fwVersion = fwVersion;
        this.fwStartOffset = fwStartOffset;
        this.fwSize = fwSize;
    }

    public String getFWType() {
        return fwType;
    }

    public String getModel() {
        return model;
    }

    public long getFWStratOffset() {
        return fwStartOffset;
    }

    public long getFWSize() {
        return fwSize;
    }
}

package com.bluebird.keymapper.data;

/**
 * Stand-in for the key-mapper service's mapping record (not in the Android SDK): one source key
 * and the key it is mapped to.
 */
public class KeyMapperData {
    private final int sourceKey;
    private final int targetKey;

    public KeyMapperData(int sourceKey, int targetKey) {
        this.sourceKey = sourceKey;
        this.targetKey = targetKey;
    }

    public int getTargetKey() {
        return targetKey;
    }
}

package com.bluebird.keymapper;

import com.bluebird.keymapper.data.KeyMapperData;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the handheld's key-mapper system service ("keymapper"), which is not in the
 * Android SDK: it keeps the key remappings the reader sets, in memory.
 */
public class KeyMapperManager {
    private final Map<Integer, KeyMapperData> mappings = new HashMap<>();

    public synchronized void setKeyMapping(int sourceKey, int targetKey) {
        mappings.put(sourceKey, new KeyMapperData(sourceKey, targetKey));
    }

    public synchronized void removeKeyMapSetting(int sourceKey) {
        mappings.remove(sourceKey);
    }

    public synchronized KeyMapperData getKeyMapping(int sourceKey) {
        return mappings.get(sourceKey);
    }
}

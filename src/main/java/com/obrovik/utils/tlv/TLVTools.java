package com.obrovik.utils.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads hex text made of [tag: 1 byte][length: 1 byte][value] items.
 */
public class TLVTools {

    /**
     * All items; parsing stops at a truncated item.
     */
    public List<TLV> unpack(String hex) {
        List<TLV> list = new ArrayList<>();
        if (hex == null) return list;
        hex = hex.toUpperCase();
        int i = 0;
        while (i + 4 <= hex.length()) {
            String tag = hex.substring(i, i + 2);
            int len = Integer.parseInt(hex.substring(i + 2, i + 4), 16);
            int end = i + 4 + len * 2;
            if (end > hex.length()) break;
            list.add(new TLV(tag, len, hex.substring(i + 4, end)));
            i = end;
        }
        return list;
    }

    /**
     * The value of the first item with this tag, or null.
     */
    public String TLV_Find(String tag, String hex) {
        for (TLV tlv : unpack(hex)) {
            if (tlv.tag.equalsIgnoreCase(tag)) return tlv.value;
        }
        return null;
    }
}

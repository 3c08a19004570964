/*
 * Reads six bytes at fixed offsets from the first record of an NDEF message and formats them with
 * ByteUtils.toHexStringGetMac, returning an empty string when the message, its records or a long
 * enough payload is missing.
 */
package com.obrovik.usdk.util;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.util.Log;

import com.obrovik.usdk.io.packet.ByteUtils;

public class NFCUtils {
    private static String TAG = "NFCUtils";

    public static String getBleMac(NdefMessage ndefMessage) {
        if (ndefMessage == null) {
            Log.e(TAG, "onNewIntent:  ndefMessage == null ");
            return "";
        }

        NdefRecord[] ndefRecords = ndefMessage.getRecords();
        if (ndefRecords == null || ndefRecords.length == 0) {
            Log.e(TAG, "onNewIntent:  ndefRecords == null || ndefRecords.length == 0 ");
            return "";
        }

        byte[] payload = ndefRecords[0].getPayload();
        String payloadHex = ByteUtils.toHexStringGetMac(payload);
        Log.i(TAG, "onNewIntent: payloadHex : " + payloadHex);
        // The payload must be at least 66 bytes long; bytes 59 to 64 are then emitted in reverse,
        // so payload[64] becomes the first octet and payload[59] the last.
        if (payload == null || payload.length <= 65) {
            return "";
        }
        // MAC 地址在 payload 中按倒序存放
        return ByteUtils.toHexStringGetMac(new byte[]{payload[64], payload[63], payload[62], payload[61], payload[60], payload[59]});
    }
}

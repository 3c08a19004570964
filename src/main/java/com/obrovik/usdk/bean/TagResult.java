/*
 * Result holder whose setCode fills message with the RfidErrorConstants description of the given
 * code.
 */
package com.obrovik.usdk.bean;

import com.obrovik.usdk.rfid.util.RfidErrorConstants;

public class TagResult {
    public String data = "";
    public int code = -1;
    public String message = "";

    public void setCode(int errorcode) {
        message = RfidErrorConstants.getDescription(errorcode);
        code = errorcode;
    }
}

package com.rscja.custom;

/**
 * Types of the tag authentication of the UART UHF module (see IM775Authenticate).
 */
public class M775Authenticate {

    /**
     * The answer of an authenticated tag, as HEX text.
     */
    public static class AuthenticateResult {
        private String shortenedTidHex;
        private String responseHex;
        private String messageHex;

        public String getShortenedTidHex() {
            return shortenedTidHex;
        }

        public String getResponseHex() {
            return responseHex;
        }

        public String getMessageHex() {
            return messageHex;
        }
    }

    /**
     * Set by IM775Authenticate.setInventoryCallback.
     */
    public interface IUHFInventoryCallback {
    }
}

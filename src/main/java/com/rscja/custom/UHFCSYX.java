package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Types of the UART UHF module's inventory with tag authentication responses (see IUHFCSYX).
 */
public class UHFCSYX {

    /**
     * A tag and, when the tag answered the authentication, its response fields as HEX text.
     */
    public static class TagAuthenticationResponseInfo {
        private UHFTAGInfo uhftagInfo;
        private String shortenedTidHex;
        private String responseHex;
        private String messageHex;

        public UHFTAGInfo getUhftagInfo() {
            return uhftagInfo;
        }

        public void setUhftagInfo(UHFTAGInfo uhftagInfo) {
            this.uhftagInfo = uhftagInfo;
        }

        public String getShortenedTidHex() {
            return shortenedTidHex;
        }

        public void setShortenedTidHex(String shortenedTidHex) {
            this.shortenedTidHex = shortenedTidHex;
        }

        public String getResponseHex() {
            return responseHex;
        }

        public void setResponseHex(String responseHex) {
            this.responseHex = responseHex;
        }

        public String getMessageHex() {
            return messageHex;
        }

        public void setMessageHex(String messageHex) {
            this.messageHex = messageHex;
        }
    }

    /**
     * Receives each tag of a running inventory with its authentication response.
     */
    public interface IUHFInventoryCallback {
        void callback(TagAuthenticationResponseInfo info);
    }
}

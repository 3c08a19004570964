package co.kr.veldazo.sled.epc_convert;

/**
 * The result of EPCConvert.decode: the decoded fields as one text.
 */
public class EPCData {
    /**
     * Set once; the constructor is package-private, so only this package builds one.
     */
    private final String decodeData;

    EPCData(String decodeData) {
        this.decodeData = decodeData;
    }

    public String getDecodeData() {
        return decodeData;
    }
}

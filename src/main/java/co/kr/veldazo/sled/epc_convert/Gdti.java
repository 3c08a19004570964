/*
 * Holds a GDTI identifier's document type, serial and check digit on top of the company prefix and
 * encoding fields inherited from EpcBase. buildGdtiString joins these into an AI 253 element
 * string, and toString writes every field, inherited ones included, as a JSON-shaped object.
 */
package co.kr.veldazo.sled.epc_convert;

class Gdti extends EpcBase{
    private String docType;
    private String serial;
    /**
     * Kept as text and placed before the serial in the element string; nothing here computes or
     * checks it.
     */
    private String checkDigit;

    public Gdti() {
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    // Element string with AI (253): company prefix + document type + check digit + serial
    public String buildGdtiString(){
        // Plain concatenation, so a null field appears as the text null; for example, an unset
        // serial gives a string ending in null.
        return "(253)" + getCompanyPrefix() + docType + checkDigit + serial;
    }

    @Override
    public String toString(){
        // Every value is wrapped in quotes as a string, so numeric getters come out as quoted
        // digits and null fields as "null".
        return  String.format("{ \"epcScheme\": \"%s\"", getEpcScheme())
              + String.format(", \"applicationIdentifier\": \"%s\"", getApplicationIdentifier())
              + String.format(", \"tagSize\": \"%s\"", getTagSize())
              + String.format(", \"filterValue\": \"%s\"", getFilterValue())
              + String.format(", \"partitionValue\": \"%s\"", getPartitionValue())
              + String.format(", \"prefixLength\": \"%s\"", getPrefixLength())
              + String.format(", \"companyPrefix\": \"%s\"", getCompanyPrefix())
              + String.format(", \"docType\": \"%s\"", getDocType())
              + String.format(", \"serial\": \"%s\"", getSerial())
              + String.format(", \"checkDigit\": \"%s\"", getCheckDigit())
              + String.format(", \"epcPureIdentityURI\": \"%s\"", getEpcPureIdentityURI())
              + String.format(", \"epcTagURI\": \"%s\"", getEpcTagURI())
              + String.format(", \"epcRawURI\": \"%s\"", getEpcRawURI())
              + String.format(", \"binary\": \"%s\"", getBinary())
              + String.format(", \"rfidTag\": \"%s\"", getRfidTag())
              + " }";
    }
}

/*
 * Mutable holder of the fields shared by decoded EPC schemes, all kept as text, numbers included.
 * Each field is null until its setter runs, and the getters and setters pass the reference
 * straight through with no checks. A holder that is only partly filled therefore still returns
 * null for every field that was never set.
 */
package co.kr.veldazo.sled.epc_convert;

/**
 * The fields every decoded EPC scheme has in common.
 */
class EpcBase {
    private String epcScheme;
    private String applicationIdentifier;
    private String tagSize;
    private String filterValue;
    private String partitionValue;
    private String prefixLength;
    private String companyPrefix;
    /**
     * The three URI forms sit side by side: pure identity, tag and raw. None is derived from the
     * other fields here, so each must be set on its own.
     */
    private String epcPureIdentityURI;
    private String epcTagURI;
    private String epcRawURI;
    private String binary;
    private String rfidTag;

    public String getEpcScheme() { return epcScheme; }
    public void setEpcScheme(String v) { epcScheme = v; }
    public String getApplicationIdentifier() { return applicationIdentifier; }
    public void setApplicationIdentifier(String v) { applicationIdentifier = v; }
    public String getTagSize() { return tagSize; }
    public void setTagSize(String v) { tagSize = v; }
    public String getFilterValue() { return filterValue; }
    public void setFilterValue(String v) { filterValue = v; }
    public String getPartitionValue() { return partitionValue; }
    public void setPartitionValue(String v) { partitionValue = v; }
    public String getPrefixLength() { return prefixLength; }
    public void setPrefixLength(String v) { prefixLength = v; }
    public String getCompanyPrefix() { return companyPrefix; }
    public void setCompanyPrefix(String v) { companyPrefix = v; }
    public String getEpcPureIdentityURI() { return epcPureIdentityURI; }
    public void setEpcPureIdentityURI(String v) { epcPureIdentityURI = v; }
    public String getEpcTagURI() { return epcTagURI; }
    public void setEpcTagURI(String v) { epcTagURI = v; }
    public String getEpcRawURI() { return epcRawURI; }
    public void setEpcRawURI(String v) { epcRawURI = v; }
    public String getBinary() { return binary; }
    public void setBinary(String v) { binary = v; }
    public String getRfidTag() { return rfidTag; }
    public void setRfidTag(String v) { rfidTag = v; }
}

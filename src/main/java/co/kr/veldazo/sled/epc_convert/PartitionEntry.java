package co.kr.veldazo.sled.epc_convert;

/**
 * One row of a partition table: the partition value and the bit and digit sizes of the company
 * prefix and of the reference that follows it.
 */
class PartitionEntry {
    /**
     * Bit widths and digit counts come in pairs: each field of that many bits decodes to that many
     * decimal digits, zero-padded.
     */
    final int partition;
    final int prefixBits;
    final int prefixDigits;
    final int referenceBits;
    final int referenceDigits;

    PartitionEntry(int partition, int prefixBits, int prefixDigits, int referenceBits, int referenceDigits) {
        this.partition = partition;
        this.prefixBits = prefixBits;
        this.prefixDigits = prefixDigits;
        this.referenceBits = referenceBits;
        this.referenceDigits = referenceDigits;
    }
}

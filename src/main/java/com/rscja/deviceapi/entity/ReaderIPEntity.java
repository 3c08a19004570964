package com.rscja.deviceapi.entity;

/**
 * An IP address and port of a network reader (setUhfReaderIP, setDestIP, setEthernetConfigInfo).
 */
public class ReaderIPEntity {
}

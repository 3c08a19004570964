/*
 * Four antenna ports; ordinal() runs 0 to 3 for ANT1 to ANT4.
 */
package com.rscja.deviceapi.enums;

public enum AntennaEnum {
    ANT1,
    ANT2,
    ANT3,
    ANT4
}

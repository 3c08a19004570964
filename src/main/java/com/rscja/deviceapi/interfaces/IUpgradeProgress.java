package com.rscja.deviceapi.interfaces;

/**
 * Set on a reader whose firmware can be upgraded (RFIDWithUHFA4Host.setUpgradeProgress).
 */
public interface IUpgradeProgress {
}

package com.rscja.deviceapi.entity;

/**
 * Wi-Fi settings of a network reader (setWifiConfigInfo).
 */
public class WifiConfig {
}

/*
 * Opens and closes the sled link, optionally using a serial number for Bluetooth, and starts or
 * stops log tracing.
 */
package co.kr.veldazo.sled;

public interface ISledCommunicationManager {
    boolean SD_Open(String serialNumberInBT);

    boolean SD_Open();

    boolean SD_Close();

    boolean SD_StartLogTrace();

    boolean SD_StopLogTrace();

}

package com.rscja.deviceapi.interfaces;

/**
 * Told of each connection change together with the device it concerns (a UsbDevice for USB ports).
 */
public interface ConnectionStatusCallback<T> {
    /**
     * Called once per change; device is the port's own object, such as a UsbDevice.
     */
    void getStatus(ConnectionStatus connectionStatus, T device);
}

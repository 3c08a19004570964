package co.kr.veldazo.sled.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the USB-serial driver library's driver (no registry here serves that library):
 * one USB device with one serial port.
 */
public class UsbSerialDriver {
    private final UsbDevice device;
    private final List<UsbSerialPort> ports;

    UsbSerialDriver(UsbDevice device) {
        this.device = device;
        this.ports = Collections.singletonList(new UsbSerialPort(this));
    }

    public UsbDevice getDevice() {
        return device;
    }

    public List<UsbSerialPort> getPorts() {
        return ports;
    }

    @Override
    public String toString() {
        return "UsbSerialDriver[" + device.getDeviceName() + "]";
    }
}

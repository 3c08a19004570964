/*
 * Bluetooth control for the sled: switching the radio on and off, handling paired devices,
 * scanning, and connecting by MAC address, by name and address, or from a stored MAC. It also
 * reports the connection state and the connected device's address and name.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

public interface IBluetoothManager {
    boolean BT_Enable();
    boolean BT_Disable();
    boolean BT_IsEnabled();
    Set<BluetoothDevice> BT_GetPairedDevices();
    boolean BT_UnpairDevice(String macAddress);
    boolean BT_UnpairAllDevices();
    boolean BT_StartScan();
    boolean BT_StopScan();
    int BT_Connect(String macAddress);
    int BT_AutoConnectByStoredMac();
    int BT_GetConnectState();
    int BT_Connect(String devName,String macAddress);
    int BT_Disconnect();
    String BT_GetConnectedDeviceAddr();
    String BT_GetConnectedDeviceName();
}

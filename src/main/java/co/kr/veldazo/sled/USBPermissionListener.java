/*
 * Callback that receives the result of a USB permission request.
 */
package co.kr.veldazo.sled;

public interface USBPermissionListener {
    void onUSBPermissionResult(boolean isAllowed);
}

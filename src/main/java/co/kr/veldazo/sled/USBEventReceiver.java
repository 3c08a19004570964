/*
 * Delivers the result of a USB permission request to a USBPermissionListener. registerReceiver
 * listens for the permission action with a receiver that is not exported. When the broadcast
 * arrives, the receiver passes the granted flag to the listener and then unregisters itself, so
 * each registration serves one result. reinit, unregisterReceiver and the registered flag follow
 * the same pattern as the other event receivers.
 */
package co.kr.veldazo.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

public class USBEventReceiver {

    private static final String logTag = USBEventReceiver.class.getSimpleName();

    private Context context;
    private USBPermissionListener listener;

    private boolean registered;

    public USBEventReceiver(Context context, USBPermissionListener listener) {

        this.context = context;
        this.listener = listener;

        registered = false;
    }

    public void reinit(Context context, USBPermissionListener listener) {

        unregisterReceiver();

        this.context = context;
        this.listener = listener;
    }

    protected void registerReceiver() {

        SledLog.log(3, false, logTag, "@registerUSBReceiver");

        // Unlike the other receivers, there is no extra unconditional unregister before
        // registering, so only the flag prevents a double registration.
        if (registered) {
            unregisterReceiver();
        }

        if (context != null) {

            IntentFilter filter = new IntentFilter("kr.co.bluebird.android.sled.USB_PERMISSION");

            // Register the USB permission receiver
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                SledLog.log(3, true, logTag, "@checkUSBPermission::register receiver 0");

                // Not exported, so only the app itself and the system can deliver this action.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {

                SledLog.log(3, true, logTag, "@checkUSBPermission::register receiver 1");

                context.registerReceiver(receiver, filter);
            }

            registered = true;
        }
    }

    protected void unregisterReceiver() {

        SledLog.log(3, false, logTag, "@unregisterUSBReceiver");

        // After the receiver unregisters itself in onReceive this flag is still true. The next
        // call therefore unregisters again and reaches the caught IllegalArgumentException.
        if (!registered)
            return;

        // binding해제 한다
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                SledLog.log(0, true, logTag, "@unregisterUSBReceiver is not registered");
            }
        }

        registered = false;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("kr.co.bluebird.android.sled.USB_PERMISSION".equals(action)) {

                // Locks on the receiver instance itself, so callbacks on it run one at a time.
                synchronized (this) {

                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing extra counts as permission denied.
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);

                    if (listener != null) {
                        SledLog.log(0, true, logTag, "@Callback::onPermissionResult");
                        listener.onUSBPermissionResult(granted);
                    }
                    else {
                        SledLog.log(0, true, logTag, "@Callback listener is NULL");
                    }

                    // The receiver is only needed for a single permission result
                    try {
                        // Any failure here, such as the receiver being unregistered already, is
                        // ignored.
                        USBEventReceiver.this.context.unregisterReceiver(receiver);
                    } catch (Exception e) {

                    }

                }
            }
        }
    };
}

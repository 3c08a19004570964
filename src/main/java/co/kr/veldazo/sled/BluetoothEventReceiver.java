/*
 * Forwards Bluetooth adapter, device and sled trigger broadcasts to a Handler as numbered
 * messages. Most of these messages carry a Bundle with the device name, address and bond state.
 * registerReceiver builds the action filter and registers the single inner receiver, and
 * unregisterReceiver removes it. The registered flag keeps the two balanced, so either call can be
 * repeated safely. reinit unregisters from the old context before it takes the new context and
 * handler, and the handler's own thread handles each message sent with sendToTarget.
 */
package co.kr.veldazo.sled;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

class BluetoothEventReceiver {

    private static final String logTag = "aa";

    private Context context;
    private Handler handler;

    /**
     * True from a registerReceiver call that had a context until the next unregisterReceiver. It
     * prevents a double registration and a second unregister.
     */
    private boolean registered;

    public BluetoothEventReceiver(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;

        registered = false;
    }

    public void reinit(Context context, Handler handler) {

        // Runs before the fields are replaced, so the receiver is removed from the context it was
        // registered on and not from the new one.
        unregisterReceiver();

        this.context = context;
        this.handler = handler;
    }

    protected void registerReceiver() {

        SledLog.log(3, false, logTag, "registerReceiver");

        if (registered) {

            unregisterReceiver();
        }

        // With a null context nothing is registered and registered stays false.
        if (context != null) {

            // Bluetooth device, adapter and sled trigger events
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
            filter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");

            // Clears any registration the flag does not know about. The IllegalArgumentException
            // thrown when the receiver was never registered is the expected case here.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {

                SledLog.log(3, true, logTag, "already unregister SledBTEventReceiver");
            }
            catch (Exception e) {
                e.printStackTrace();

                SledLog.log(3, true, logTag, "Exception unregister SledBTEventReceiver");
            }
            // Register the BroadcastReceiver
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                SledLog.log(3, true, logTag, "BT::register SledBTEventReceiver 0");

                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            }
            else {

                SledLog.log(3, true, logTag, "BT::register SledBTEventReceiver 1");

                context.registerReceiver(receiver, filter);
            }

            // Set only after registerReceiver returns; if registration throws, the flag stays
            // false.
            registered = true;
        }
    }

    protected void unregisterReceiver() {

        SledLog.log(3, false, logTag, "unregisterReceiver");

        // With no earlier successful registration there is nothing to remove, so repeated calls do
        // nothing.
        if (!registered)
            return;

        // Unregister(binding해제) Broadcast Receivers
        if (context != null && receiver != null) {

            try {
               context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
               SledLog.log(0, true, logTag, "Receiver is not registered");
            }
        }

        // Cleared even when unregistering threw, so the next registerReceiver starts from an
        // unregistered state.
        registered = false;
    }

    /**
     * One instance is reused for every registration, which lets the unregister calls find it. Each
     * branch maps one action to a fixed message what code.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            SledLog.log(3, false, logTag, "onReceive = " + action);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                SledLog.log(3, false, logTag, "ACTION_FOUND = "+ device  + " ,Bond state = " + device.getBondState() + " ,device type = " + device.getType() + " ,device name = " + device.getName());

                // Devices that are already paired are skipped, so only devices that could still be
                // paired are reported.
                if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    BluetoothClass btClass = device.getBluetoothClass();
                    // Classic devices are reported even without a name. LE and dual-mode devices
                    // are reported only when a name is known, so an unnamed LE device never
                    // reaches the handler.
                    if( device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                            || (device.getType() == BluetoothDevice.DEVICE_TYPE_LE && device.getName() != null)
                            || (device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL && device.getName() != null) )

                    {
                        Bundle bundle = new Bundle();

                        bundle.putString("name", device.getName());
                        bundle.putString("addr", device.getAddress());
                        bundle.putInt("state", device.getBondState());

                        // Sent as what 10 with both args 0 and a bundle holding name, addr and
                        // state.
                        handler.obtainMessage(10, 0, 0, bundle).sendToTarget();
                    }
                }
            }
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_BOND_STATE_CHANGED");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Integer.MIN_VALUE marks an extra that is missing from the intent, which the
                // handler can tell apart from any real bond state.
                int new_state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, Integer.MIN_VALUE);
                int pre_state = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, Integer.MIN_VALUE);

                Bundle bundle = new Bundle();

                bundle.putString("name", device.getName());
                bundle.putString("addr", device.getAddress());
                bundle.putInt("state", device.getBondState());
                bundle.putInt("new_state", new_state);
                bundle.putInt("pre_state", pre_state);

                // The same Bundle object goes with this what 11 message and, below, with any what
                // 35 message, so both messages share one object.
                handler.obtainMessage(11, 0, 0, bundle).sendToTarget();

                SledLog.log(4, false, logTag, "[ACTION_BOND_STATE_CHANGED] device =" + device.getName());

                // Branches on the bond state read from the device now, not on the new_state extra.
                if(device.getBondState() == BluetoothDevice.BOND_NONE) {
                    // Device is not paired
                    SledLog.log(0, false, logTag, "BOND_NONE => " + device.getAddress());

                    SledLog.log(1, false, logTag, "device.getName()" + device.getName());
                    SledLog.log(1, false, logTag, "device.getType()" + device.getType());
                    // arg1 -1 is sent only for an unpaired device with no name and an unknown
                    // type. Other transitions to BOND_NONE produce no what 35.
                    if(device.getName() == null && device.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN) {
                        handler.obtainMessage(35, -1, 0, bundle).sendToTarget();
                    }
                }
                else if(device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    SledLog.log(4, false, logTag, "BOND_BONDING");
                }
                else if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    SledLog.log(4, false, logTag, "BOND_BONDED");
                    // arg1 0 reports a finished pairing, using the same bundle.
                    handler.obtainMessage(35, 0, 0, bundle).sendToTarget();
                }
            }
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_ACL_CONNECTED");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Bundle bundle = new Bundle();

                bundle.putString("name", device.getName());
                bundle.putString("addr", device.getAddress());
                bundle.putInt("state", device.getBondState());

                // ACL connect, disconnect request and disconnect are codes 28, 29 and 30, each
                // with the same three-key bundle.
                handler.obtainMessage(28, 0, 0, bundle).sendToTarget();
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_ACL_DISCONNECT_REQUESTED");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Bundle bundle = new Bundle();

                bundle.putString("name", device.getName());
                bundle.putString("addr", device.getAddress());
                bundle.putInt("state", device.getBondState());

                handler.obtainMessage(29, 0, 0, bundle).sendToTarget();
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_ACL_DISCONNECTED");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                Bundle bundle = new Bundle();

                bundle.putString("name", device.getName());
                bundle.putString("addr", device.getAddress());
                bundle.putInt("state", device.getBondState());

                handler.obtainMessage(30, 0, 0, bundle).sendToTarget();
            }
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_STATE_CHANGED");

                // Adapter state changes carry no device, so the bundle holds only new_state and
                // pre_state, with MIN_VALUE when an extra is missing.
                Bundle bundle = new Bundle();

                int new_state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                int pre_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);

                bundle.putInt("new_state", new_state);
                bundle.putInt("pre_state", pre_state);

                handler.obtainMessage(15, 0, 0, bundle).sendToTarget();
            }
            else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_CONNECTION_STATE_CHANGED");

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int new_state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
                int pre_state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, Integer.MIN_VALUE);

                Bundle bundle = new Bundle();

                bundle.putString("name", device.getName());
                bundle.putString("addr", device.getAddress());
                bundle.putInt("state", device.getBondState());
                // Connection states go under new_con_state and pre_con_state, separate from the
                // bond-state keys used by what 11.
                bundle.putInt("new_con_state", new_state);
                bundle.putInt("pre_con_state", pre_state);


                handler.obtainMessage(16, 0, 0, bundle).sendToTarget();
            }
            else if ("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED".equals(action)) {

                SledLog.log(3, false, logTag, "BR_SLED_PRESSED");

                // Trigger press and release are codes 20 and 21 with no payload. The sled event
                // receiver also filters these actions and sends the same codes.
                handler.obtainMessage(20).sendToTarget();
            }
            else if ("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED".equals(action)) {
                SledLog.log(3, false, logTag, "BR_SLED_RELEASED");

                handler.obtainMessage(21).sendToTarget();
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_DISCOVERY_STARTED");

                // Discovery start and finish are codes 13 and 14, and a pairing request is code
                // 12. None of them carries a payload.
                handler.obtainMessage(13).sendToTarget();
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_DISCOVERY_FINISHED");

                handler.obtainMessage(14).sendToTarget();
            }
            else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

                SledLog.log(3, false, logTag, "ACTION_PAIRING_REQUEST");

                handler.obtainMessage(12).sendToTarget();

            }
        }
    };
}

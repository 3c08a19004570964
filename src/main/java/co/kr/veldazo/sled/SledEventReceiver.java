/*
 * Turns sled attach, detach, UART, trigger and close broadcasts into Handler messages with no
 * payload. Registration follows the same flag-guarded pattern as the Bluetooth receiver. A
 * leftover registration is cleared before registering, a second unregister does nothing, and
 * reinit detaches from the old context first. Detach and trigger actions are accepted with both
 * the kr.co and com prefixes. Attach and UART actions are accepted only with kr.co, and close only
 * with com.
 */
package co.kr.veldazo.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

class SledEventReceiver {

    private static final String logTag = "ab";

    private Context context;
    private Handler handler;

    /**
     * True only between a successful registration with a context and the next unregisterReceiver.
     */
    private boolean registered;

    public SledEventReceiver(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;

        registered = false;
    }

    public void reinit(Context context, Handler handler) {

        unregisterReceiver();

        this.context = context;
        this.handler = handler;
    }

    protected void registerReceiver() {

        SledLog.log(3, false, logTag, "registerReceiver");

        if (registered) {

            unregisterReceiver();
        }

        if (context != null) {

            IntentFilter eventFilter = new IntentFilter();

            eventFilter.addAction("kr.co.bluebird.android.sled.action.SLED_DETACHED");
            eventFilter.addAction("kr.co.bluebird.android.sled.action.SLED_ATTACHED");
            eventFilter.addAction("kr.co.bluebird.android.sled.action.SLED_UART_EVENT");
            eventFilter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
            eventFilter.addAction("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");

            eventFilter.addAction("com.bluebird.android.sled.action.SLED_DETACHED");
            eventFilter.addAction("com.bluebird.android.sled.action.SLED_TRIGGER_PRESSED");
            eventFilter.addAction("com.bluebird.android.sled.action.SLED_TRIGGER_RELEASED");
            eventFilter.addAction("com.bluebird.android.sled.action.SLED_CLOSE_EVENT");

            // An IllegalArgumentException here only means there was no earlier registration to
            // remove.
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {

                SledLog.log(3, true, logTag, "already unregister SledEventReceiver");
            }
            catch (Exception e) {
                e.printStackTrace();

                SledLog.log(3, true, logTag, "Exception unregister SledEventReceiver");

            }

            // Register the sled event receiver
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                SledLog.log(3, true, logTag, "register SledEventReceiver 0");

                context.registerReceiver(receiver, eventFilter, Context.RECEIVER_EXPORTED);
            }
            else {
                SledLog.log(3, true, logTag, "register SledEventReceiver 1");

                context.registerReceiver(receiver, eventFilter);
            }

            registered = true;
        }
    }

    protected void unregisterReceiver() {

        SledLog.log(3, false, logTag, "unregisterReceiver");

        // A second call, or a call before any registration, returns here without touching the
        // context.
        if (!registered)
            return;

        // binding해제 한다
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                SledLog.log(0, true, logTag, "Receiver is not registered");
            }
        }

        // Cleared whatever the unregister outcome, so registerReceiver can register again.
        registered = false;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            SledLog.log(3, true, logTag, "mSledEventReceiver::onReceive action = " + action);

            // A detach action with either prefix becomes what 9, with zero args and a null obj.
            if ("kr.co.bluebird.android.sled.action.SLED_DETACHED".equals(action)
                    || "com.bluebird.android.sled.action.SLED_DETACHED".equals(action)) {

                handler.obtainMessage(9, 0, 0, null).sendToTarget();
            }
            else if ("kr.co.bluebird.android.sled.action.SLED_ATTACHED".equals(action)) {

                // Attach is what 10 and a UART event is what 11. These numbers mean different
                // events from the 10 and 11 sent by the Bluetooth receiver.
                handler.obtainMessage(10, 0, 0, null).sendToTarget();
            }
            else if ("kr.co.bluebird.android.sled.action.SLED_UART_EVENT".equals(action)) {

                handler.obtainMessage(11, 0, 0, null).sendToTarget();
            }
            else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_PRESSED".equals(action)
                    || "com.bluebird.android.sled.action.SLED_TRIGGER_PRESSED".equals(action)) {

                // Codes 20 and 21 match the trigger codes of the Bluetooth receiver, so a handler
                // given to both gets two messages for one trigger broadcast.
                handler.obtainMessage(20, 0, 0, null).sendToTarget();
            }
            else if("kr.co.bluebird.android.sled.action.SLED_TRIGGER_RELEASED".equals(action)
                    || "com.bluebird.android.sled.action.SLED_TRIGGER_RELEASED".equals(action)) {

                handler.obtainMessage(21, 0, 0, null).sendToTarget();
            }
            else if ("com.bluebird.android.sled.action.SLED_CLOSE_EVENT".equals(action)) {
                // The close event is what 37. Actions not matched by any branch are ignored.
                handler.obtainMessage(37, 0, 0, null).sendToTarget();
            }
        }
    };
}

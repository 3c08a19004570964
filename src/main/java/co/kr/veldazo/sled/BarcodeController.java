/*
 * Drives a barcode scanner service through broadcast intents and passes its callbacks on to a
 * SledCommandBase protocol object. Each outgoing request carries a sequence number in
 * EXTRA_INT_DATA3: 100 for open, 200 for close, 300 and 301 for status, and 400 and 500 for
 * trigger. The receiver uses that number to tell which request a callback answers. Parameter reads
 * and writes do not use broadcasts; they call BarcodeRemoteServiceManager directly and are refused
 * with -35 until openBarcode has run. registerReceiver must run before any callback can arrive,
 * and unregisterReceiver or reinitialize removes the receiver again.
 */
package co.kr.veldazo.sled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bluebird.payment.barcode.BarcodeRemoteServiceManager;

class BarcodeController {
   private static final String TAG = "c";
   private static final Object LOCK = new Object();
   /**
    * Service handle taken from the latest open or close result, and 0 until one arrives. It is
    * sent back with reopen, close, trigger and the follow-up status request.
    */
   private int handle;
   private Context context;
   /**
    * Set as soon as an open request is broadcast, not when the service confirms it. It is cleared
    * by closeBarcode or by the status-301 close path, and the parameter methods check only this
    * flag.
    */
   protected boolean opened;
   /**
    * Lets unregisterReceiver call the platform only when a registration is recorded.
    */
   private boolean registered;
   private SledCommandBase protocol;
   /**
    * Written only through setBarcodeCurrentState, under the static LOCK that every instance
    * shares.
    */
   private String currentState;
   /**
    * One-shot open callback: it is completed with 0 when an open tagged 100 succeeds, or with -36
    * on failure status -2, and cleared after either call.
    */
   private BCResumeListener resumeListener;
   // Receives the results and key events broadcast by the barcode service.
   private BroadcastReceiver barcodeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         // Read once for logging and branching, and 0 when the extra is absent.
         int seqNum = intent.getIntExtra("EXTRA_INT_DATA3", 0);
         SledLog.log(3, true, BarcodeController.TAG, "#Barcode::onReceive action = " + action + " ,seq = " + seqNum);
         String text;
         if (BarcodeController.ACTION_BARCODE_CALLBACK_DECODING_DATA.equals(action)) {
            // The decoded bytes are turned into text with the platform default charset and tagged
            // with the symbology code, which is -1 if missing. For example, data "ABC" with symbol
            // 3 is sent as "ABC;sym:3".
            byte[] data = intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA");
            int symbol = intent.getIntExtra("EXTRA_INT_DATA2", -1);
            // Without a protocol the decoded data is dropped.
            if (BarcodeController.this.protocol != null) {
               text = new String(data);
               text = text + ";sym:" + symbol;
               BarcodeController.this.protocol.sendMessage(2, 80, 0, text);
            }
         } else {
            // Every action except REQUEST_SUCCESS is handled inside this branch; the success case
            // is the final else below.
            if (!BarcodeController.ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS.equals(action)) {
               int status;
               if (BarcodeController.ACTION_BARCODE_CALLBACK_REQUEST_FAILED.equals(action)) {
                  status = intent.getIntExtra("EXTRA_INT_DATA2", 0);
                  seqNum = intent.getIntExtra("EXTRA_INT_DATA3", 0);
                  // The failure status picks the reaction. -6 forwards an error message, -2 fails
                  // the pending open listener, -7 and -8 update the state, and -5 reports to the
                  // protocol and has it close this controller. Any other status is only logged.
                  if (status == -6) {
                     if (BarcodeController.this.protocol != null) {
                        BarcodeController.this.protocol.sendMessage(2, 80, -32, null);
                     }
                  } else if (status == -2) {
                     SledLog.log(1, true, BarcodeController.TAG, "Barcode Error Not Supported");
                     if (BarcodeController.this.resumeListener != null) {
                        BarcodeController.this.resumeListener.onCompleted(-36);
                        BarcodeController.this.resumeListener = null;
                     }
                  } else if (status == -7) {
                     BarcodeController.this.setBarcodeCurrentState("STATUS_CLOSE");
                  } else if (status == -8) {
                     // Status -8 still carries a handle. It is stored, and the state follows the
                     // sequence number as in the success branch, except that the listener is not
                     // called.
                     int handle = intent.getIntExtra("EXTRA_HANDLE", 0);
                     BarcodeController.this.handle = handle;
                     if (seqNum == 100) {
                        BarcodeController.this.setBarcodeCurrentState("STATUS_OPEN");
                     } else if (seqNum == 200) {
                        BarcodeController.this.setBarcodeCurrentState("STATUS_CLOSE");
                     }
                  } else if (status == -5) {
                     if (BarcodeController.this.protocol != null) {
                        BarcodeController.this.protocol.sendMessage(2, 85, -12, null);
                        BarcodeController.this.protocol.closeBarcodeController();
                     }
                  } else {
                     SledLog.log(1, true, BarcodeController.TAG, "Barcode Unhandled result");
                  }

               } else {
                  if (BarcodeController.ACTION_BARCODE_CALLBACK_GET_STATUS.equals(action)) {
                     status = intent.getIntExtra("EXTRA_INT_DATA2", 0);
                     SledLog.log(3, true, BarcodeController.TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS::seq = " + seqNum + " ,status = " + status);
                     // Second step of the status check. A nonzero status on the 301 request closes
                     // the scanner with sequence 200 and clears opened, and the close callback
                     // then moves the state on from STATUS_TRIGGER_ON.
                     if (seqNum == 301 && status != 0) {
                        // The received intent is reused as the close request.
                        BarcodeController.this.setBarcodeCurrentState("STATUS_TRIGGER_ON");
                        intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE");
                        intent.putExtra("EXTRA_HANDLE", BarcodeController.this.handle);
                        intent.putExtra("EXTRA_INT_DATA3", 200);
                        BarcodeController.this.context.sendBroadcast(intent);
                        BarcodeController.this.opened = false;
                        return;
                     }

                     // Answer to sendBarcodeGetStatus. Status 0 records closed on the protocol and
                     // opens the scanner without a listener, and that open's success callback
                     // stores the new handle. Status 1 records open. Any other status ends here
                     // with no action.
                     if (seqNum == 300) {
                        if (status == 0) {
                           SledLog.log(3, true, BarcodeController.TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS #3 => BARCODE_CLOSE_STATUS");
                           BarcodeController.this.protocol.setBarcodeState(0);
                           BarcodeController.this.setBarcodeCurrentState("STATUS_CLOSE");
                           BarcodeController.this.openBarcode((BCResumeListener)null);
                           return;
                        }

                        if (status == 1) {
                           SledLog.log(3, true, BarcodeController.TAG, "ACTION_BARCODE_CALLBACK_GET_STATUS #3 => BARCODE_OPEN_STATUS");
                           BarcodeController.this.protocol.setBarcodeState(1);
                           BarcodeController.this.setBarcodeCurrentState("STATUS_OPEN");
                           return;
                        }
                     }
                  } else {
                     if (BarcodeController.ACTION_BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE.equals(action)) {
                        // Only a profile completion tagged 300 continues the status check, this
                        // time carrying the stored handle. Completions with other numbers are
                        // ignored.
                        if (seqNum == 300) {
                           // The received intent is reused as the status request.
                           intent.setAction("kr.co.bluebird.android.action.BARCODE_GET_STATUS");
                           intent.putExtra("EXTRA_HANDLE", BarcodeController.this.handle);
                           intent.putExtra("EXTRA_INT_DATA3", 301);
                           BarcodeController.this.context.sendBroadcast(intent);
                           return;
                        }

                        return;
                     }

                     // Scan key press and release are forwarded with the same message codes that
                     // sendTriggerPress and sendTriggerRelease use.
                     if (BarcodeController.KEY_SCAN_PRESS.equals(action)) {
                        if (BarcodeController.this.protocol != null) {
                           BarcodeController.this.protocol.sendMessage(2, 81, 0, null);
                        }

                        return;
                     }

                     if (BarcodeController.KEY_SCAN_RELEASE.equals(action)) {
                        if (BarcodeController.this.protocol != null) {
                           BarcodeController.this.protocol.sendMessage(2, 82, 0, null);
                        }

                        return;
                     }

                     if (BarcodeController.ACTION_BLCONNECTOR_START.equals(action)) {
                        if (BarcodeController.this.protocol != null) {
                           BarcodeController.this.protocol.onConnect();
                        }

                        return;
                     }

                     if (BarcodeController.ACTION_BARCODE_CALLBACK_BCPARAMETER.equals(action)) {
                        // The parameter text from EXTRA_STR_DATA1 is forwarded as is, and is null
                        // if the extra is absent.
                        text = intent.getStringExtra("EXTRA_STR_DATA1");
                        if (BarcodeController.this.protocol != null) {
                           BarcodeController.this.protocol.sendMessage(2, 83, 0, text);
                        }

                        return;
                     }
                  }
               }
            } else {
               // Every success replaces the handle. An extra without a handle resets it to 0.
               BarcodeController.this.handle = intent.getIntExtra("EXTRA_HANDLE", 0);
               if (seqNum == 100) {
                  BarcodeController.this.setBarcodeCurrentState("STATUS_OPEN");
                  if (BarcodeController.this.resumeListener != null) {
                     BarcodeController.this.resumeListener.onCompleted(0);
                     BarcodeController.this.resumeListener = null;
                  }
               } else if (seqNum == 200) {
                  BarcodeController.this.setBarcodeCurrentState("STATUS_CLOSE");
               }
            }

         }
      }
   };
   private static final String ACTION_BARCODE_CALLBACK_GET_STATUS = "kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS";
   private static final String ACTION_BARCODE_OPEN = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN";
   private static final String ACTION_BARCODE_CLOSE = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE";
   private static final String ACTION_BARCODE_CALLBACK_BCPARAMETER = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER";
   private static final String ACTION_BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE = "kr.co.bluebird.android.bbapi.action.BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE";
   private static final String ACTION_BARCODE_CALLBACK_DECODING_DATA = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA";
   private static final String ACTION_BARCODE_CALLBACK_REQUEST_SUCCESS = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS";
   private static final String ACTION_BARCODE_CALLBACK_REQUEST_FAILED = "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED";
   private static final String ACTION_BLCONNECTOR_START = "kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_START";
   private static final String KEY_SCAN_PRESS = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS";
   private static final String KEY_SCAN_RELEASE = "kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE";

   /**
    * The receiver is not registered here; the caller must call registerReceiver before callbacks
    * are delivered.
    */
   BarcodeController(Context context, SledCommandBase protocol) {
      SledLog.log(3, false, TAG, "BarcodeController");
      this.context = context;
      this.protocol = protocol;
      this.opened = false;
      this.resumeListener = null;
   }

   /**
    * The receiver is unregistered before the context is replaced, because it has to be removed
    * from the same context it was registered on. opened and handle are kept, so the next
    * openBarcode still sends the old handle.
    */
   protected void reinitialize(Context context, SledCommandBase protocol) {
      SledLog.log(3, false, TAG, "reInit");
      this.unregisterReceiver();
      this.context = context;
      this.protocol = protocol;
      this.resumeListener = null;
   }

   protected void setResumeListener(BCResumeListener listener) {
      this.resumeListener = listener;
   }

   /**
    * A pending listener is replaced without ever being called. The handle is attached only when a
    * previous open is still recorded, so the first open sends none. opened becomes true right
    * after the broadcast, before any reply.
    */
   protected void openBarcode(BCResumeListener listener) {
      SledLog.log(3, false, TAG, "openBarcode");
      this.resumeListener = listener;
      Intent intent = new Intent();
      intent.setAction(ACTION_BARCODE_OPEN);
      if (this.opened) {
         intent.putExtra("EXTRA_HANDLE", this.handle);
      }

      intent.putExtra("EXTRA_INT_DATA3", 100);
      this.context.sendBroadcast(intent);
      this.opened = true;
   }

   /**
    * The listener and opened are cleared even when no close is sent, for example when context is
    * null or nothing was opened.
    */
   protected void closeBarcode() {
      SledLog.log(3, false, TAG, "closeBarcode");
      if (this.context != null && this.opened) {
         Intent intent = new Intent();
         intent.setAction(ACTION_BARCODE_CLOSE);
         intent.putExtra("EXTRA_HANDLE", this.handle);
         intent.putExtra("EXTRA_INT_DATA3", 200);
         this.context.sendBroadcast(intent);
      }

      this.resumeListener = null;
      this.opened = false;
   }

   /**
    * Sends handle 0 rather than the stored handle, with sequence 300. This starts the chain
    * handled in the receiver: status reply, then open or profile completion, then the 301 check.
    */
   protected void sendBarcodeGetStatus() {
      SledLog.log(3, true, TAG, "sendBarcodeGetStatus #2");
      if (this.context != null) {
         Intent intent = new Intent();
         intent.setAction("kr.co.bluebird.android.action.BARCODE_GET_STATUS");
         intent.putExtra("EXTRA_HANDLE", 0);
         intent.putExtra("EXTRA_INT_DATA3", 300);
         this.context.sendBroadcast(intent);
      }

   }

   protected void setBarcodeCurrentState(String state) {
      SledLog.log(3, false, TAG, "setBarcodeCurrentState");
      synchronized(LOCK) {
         this.currentState = state;
      }
   }

   /**
    * Sets the trigger with EXTRA_INT_DATA2 1 and sequence 400, then notifies the protocol at once
    * without waiting for any callback.
    */
   protected void triggerPress() {
      SledLog.log(3, false, TAG, "triggerPress");
      Intent intent = new Intent();
      intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
      intent.putExtra("EXTRA_HANDLE", this.handle);
      intent.putExtra("EXTRA_INT_DATA2", 1);
      intent.putExtra("EXTRA_INT_DATA3", 400);
      this.context.sendBroadcast(intent);
      this.sendTriggerPress();
   }

   protected void sendTriggerPress() {
      SledLog.log(3, false, TAG, "sendTriggerPress");
      this.protocol.sendMessage(2, 81, 0, null);
   }

   /**
    * Sends EXTRA_INT_DATA2 0 with sequence 500. When silent is true only the scanner is told and
    * the protocol gets no message.
    */
   protected void triggerRelease(boolean silent) {
      SledLog.log(3, false, TAG, "triggerRelease");
      Intent intent = new Intent();
      intent.setAction("kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER");
      intent.putExtra("EXTRA_HANDLE", this.handle);
      intent.putExtra("EXTRA_INT_DATA2", 0);
      intent.putExtra("EXTRA_INT_DATA3", 500);
      this.context.sendBroadcast(intent);
      if (!silent) {
         this.sendTriggerRelease();
      }

   }

   protected void sendTriggerRelease() {
      SledLog.log(3, false, TAG, "sendTriggerRelease");
      this.protocol.sendMessage(2, 82, 0, null);
   }

   /**
    * Shared pattern of the parameter methods below. They return -35 when nothing is opened, which
    * is checked before the context. They return -1 when the context is null, the service classes
    * are missing, or the service lookup yields null (the NullPointerException path). They return
    * -36 when the installed service lacks the method.
    */
   protected int getBarcodeIntParam(int param, String value) {
      int result = 0;
      SledLog.log(3, false, TAG, "getBarcodeParam");
      if (!this.opened) {
         return -35;
      } else if (this.context == null) {
         return -1;
      } else {
         try {
            BarcodeRemoteServiceManager controller = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            result = controller.bcGetParameter(param, value);
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return -1;
         } catch (NoSuchMethodError e) {
            return -36;
         } catch (NullPointerException e) {
            return -1;
         }
      }
   }

   protected int setBarcodeParamStr(int param, String path, String value) {
      SledLog.log(3, false, TAG, "setBarcodeParamStr");
      if (!this.opened) {
         return -35;
      } else if (this.context == null) {
         return -1;
      } else {
         try {
            BarcodeRemoteServiceManager controller = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            int result = controller.bcSetParameterEx(param, path, value);
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return -1;
         } catch (NoSuchMethodError e) {
            return -36;
         } catch (NullPointerException e) {
            return -1;
         }
      }
   }

   /**
    * The String variants return the same codes as decimal text, for example "-35", so callers must
    * compare strings.
    */
   protected String getBarcodeParamStr(int param, String old) {
      SledLog.log(3, false, TAG, "getBarcodeParamStr");
      if (!this.opened) {
         return Integer.toString(-35);
      } else if (this.context == null) {
         return Integer.toString(-1);
      } else {
         try {
            BarcodeRemoteServiceManager controller = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            String result = controller.bcGetParameterEx(param, old);
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return Integer.toString(-1);
         } catch (NoSuchMethodError e) {
            return Integer.toString(-36);
         } catch (NullPointerException e) {
            return Integer.toString(-1);
         }
      }
   }

   protected int setBarcodeParameter(int param, String value) {
      SledLog.log(3, false, TAG, "barcodeSetParameter");
      if (!this.opened) {
         return -35;
      } else if (this.context == null) {
         return -1;
      } else {
         try {
            BarcodeRemoteServiceManager manager = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            int result = manager.setParameter(param, value);
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return -1;
         } catch (NoSuchMethodError e) {
            return -36;
         } catch (NullPointerException e) {
            return -1;
         }
      }
   }

   protected String getBarcodeParameter(int param) {
      SledLog.log(3, false, TAG, "getBarcodeParamStr");
      if (!this.opened) {
         return Integer.toString(-35);
      } else if (this.context == null) {
         return Integer.toString(-1);
      } else {
         try {
            BarcodeRemoteServiceManager manager = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            String result = manager.getParameter(param);
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return Integer.toString(-1);
         } catch (NoSuchMethodError e) {
            return Integer.toString(-36);
         } catch (NullPointerException e) {
            return Integer.toString(-1);
         }
      }
   }

   /**
    * Uses the same return codes as the parameter methods, but also logs each failure and prints
    * the NullPointerException stack trace.
    */
   protected int hasCameraModule() {
      SledLog.log(3, false, TAG, "barcodeGetSupportedDevicesInfo");
      if (!this.opened) {
         return -35;
      } else if (this.context == null) {
         return -1;
      } else {
         BarcodeRemoteServiceManager controller = null;

         try {
            controller = (BarcodeRemoteServiceManager)this.context.getSystemService("barcodeRemoteService");
            int result = controller.hasBarcodeCameraModule();
            return result;
         } catch (NoClassDefFoundError e) {
            SledLog.log(0, true, TAG, "Can't find BarcodeService class");
            return -1;
         } catch (NoSuchMethodError e) {
            SledLog.log(0, true, TAG, "NOT_SUPPORTED_API");
            return -36;
         } catch (NullPointerException e) {
            SledLog.log(0, true, TAG, "NullPointerException");
            e.printStackTrace();
            return -1;
         }
      }
   }

   /**
    * Registers for the nine actions the receiver handles. A recorded registration is dropped
    * first. The direct unregister below also covers a registration that the flag does not record,
    * and its IllegalArgumentException is the normal not-registered case. With a null context
    * nothing is registered and the flag stays as it was.
    */
   protected void registerReceiver() {
      SledLog.log(3, false, TAG, "registerReceiver");
      if (this.registered) {
         this.unregisterReceiver();
      }

      if (this.context != null) {
         IntentFilter filter = new IntentFilter();
         filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA");
         filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS");
         filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED");
         filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_DEFAULT_PROFILE_SETTING_COMPLETE");
         filter.addAction("kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS");
         filter.addAction("kr.co.bluebird.android.bbapi.action.BLCONNECTOR_CALLBACK_START");
         filter.addAction("kr.co.bluebird.android.barcodeservice.KEY_SCAN_PRESS");
         filter.addAction("kr.co.bluebird.android.barcodeservice.KEY_SCAN_RELEASE");
         filter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_PARAMETER");

         try {
            this.context.unregisterReceiver(this.barcodeReceiver);
         } catch (IllegalArgumentException e) {
            SledLog.log(3, true, TAG, "already unregister BarcodeControllerReceiver");
         } catch (Exception e) {
            e.printStackTrace();
            SledLog.log(3, true, TAG, "Exception unregister BarcodeControllerReceiver");
         }

         // The registerReceiver overload that takes a flags argument exists only from API 26, so
         // older systems use the two-argument form.
         if (Build.VERSION.SDK_INT >= 26) {
            SledLog.log(3, true, TAG, "register BarcodeControllerReceiver 0");
            this.context.registerReceiver(this.barcodeReceiver, filter, 2);
         } else {
            SledLog.log(3, true, TAG, "register BarcodeControllerReceiver 1");
            this.context.registerReceiver(this.barcodeReceiver, filter);
         }

         this.registered = true;
      }
   }

   /**
    * The flag is cleared even when the context is null and no platform call is made.
    */
   protected void unregisterReceiver() {
      SledLog.log(3, false, TAG, "unregisterReceiver");
      if (this.registered) {
         if (this.context != null && this.barcodeReceiver != null) {
            try {
               this.context.unregisterReceiver(this.barcodeReceiver);
            } catch (IllegalArgumentException e) {
               SledLog.log(0, true, TAG, "Receiver is not registered");
            }
         }

         this.registered = false;
      }
   }
}

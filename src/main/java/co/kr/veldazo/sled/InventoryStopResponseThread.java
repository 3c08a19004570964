/*
 * Watchdog thread that waits for a pending write on the device to finish. It stops when the
 * device's write timeout reaches 0, when the time limit passes (logging status -32), or when
 * cancel is called. The limit defaults to 250 ms for SerProtocol and USBSerProtocol and to 5000 ms
 * for anything else.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class InventoryStopResponseThread extends Thread {
   private static final String TAG = "h";
   private volatile boolean running;
   private volatile boolean cancelled;
   private SledCommandBase device;
   private long timeoutMillis;

   public InventoryStopResponseThread(SledCommandBase device, long timeoutMillis) {
      SledLog.log(3, false, TAG, "InventoryStopResponseThread");
      if (device == null) {
         SledLog.log(0, true, TAG, "serial is null");
      }

      // The device is stored before the timeout is set, because the default depends on the
      // device's type.
      this.device = device;
      this.cancelled = false;
      this.setTimeoutMillis(timeoutMillis);
   }

   public void setTimeoutMillis(long timeout) {
      SledLog.log(3, false, TAG, "setTimeout");
      // A timeout of 0 selects the per-transport default. Any other value, even a negative one, is
      // used as given.
      if (0L == timeout) {
         this.applyDefaultTimeout();
      } else {
         this.timeoutMillis = timeout;
      }

   }

   public void applyDefaultTimeout() {
      SledLog.log(3, false, TAG, "setTimeoutDefault");
      if (this.device != null && (this.device instanceof SerProtocol || this.device instanceof USBSerProtocol)) {
         this.timeoutMillis = 250L;
      } else {
         this.timeoutMillis = 5000L;
      }

   }

   public long getTimeoutMillis() {
      SledLog.log(3, false, TAG, "getTimeout");
      return this.timeoutMillis;
   }

   /**
    * Both flags are volatile, so a cancel from another thread stops the loop on its next pass.
    */
   public void cancel() {
      this.cancelled = true;
      this.running = false;
   }

   @Override
   public void run() {
      SledLog.log(3, false, TAG, "InventoryStopResponseThread::run...");
      // A null device only logs here, so the thread ends at once.
      if (this.device == null) {
         SledLog.log(0, true, TAG, "mSerial is null");
      } else {
         SledLog.log(3, false, TAG, "Enter InventoryStopResponseThread loop");
         this.running = true;
         long startS = SystemClock.elapsedRealtime();

         while(this.running && !this.cancelled) {
            if (this.device.getWriteTimeout() == 0) {
               this.running = false;
               break;
            }

            long elapsedS = SystemClock.elapsedRealtime() - startS;
            // The comparison is strictly greater, so with a 250 ms limit the loop ends on the
            // first check made at 251 ms or later.
            if (elapsedS > this.timeoutMillis) {
               this.device.logStatus(Integer.toString(-32));
               this.running = false;
               break;
            }
         }

         SledLog.log(3, false, TAG, "Escape InventoryStopResponseThread loop");
      }
   }
}

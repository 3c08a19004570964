/*
 * Watchdog thread that waits for a settings response from the device. It stops when the device's
 * write timeout reaches 0, on cancel, or after the time limit, which uses the same defaults as the
 * inventory stop thread (250 ms for SerProtocol and USBSerProtocol, 5000 ms otherwise). On timeout
 * it logs status -32 and passes the current write timeout to setParamValue as parameter 0. Waits
 * longer than 6000 ms also send one dummy frame.
 */
package co.kr.veldazo.sled;

import android.os.SystemClock;

class SettingResponseThread extends Thread {
   private static final String TAG = "g";
   private volatile boolean running;
   private volatile boolean cancelled;
   private SledCommandBase device;
   private long timeoutMillis;

   public SettingResponseThread(SledCommandBase device, long timeoutMillis) {
      SledLog.log(3, false, TAG, "IndySettingResponseThread");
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

   public void cancel() {
      SledLog.log(3, false, TAG, "cancel");
      this.cancelled = true;
      this.running = false;
   }

   @Override
   public void run() {
      SledLog.log(3, false, TAG, "IndySettingResponseThread::run...");
      if (this.device == null) {
         SledLog.log(0, true, TAG, "mSerial is null");
      } else {
         SledLog.log(3, false, TAG, "Enter IndySettingResponseThread loop");
         this.running = true;
         long startS = SystemClock.elapsedRealtime();
         boolean dummySent = false;

         while(this.running && !this.cancelled) {
            if (this.device.getWriteTimeout() == 0) {
               this.running = false;
               break;
            }

            long elapsedS = SystemClock.elapsedRealtime() - startS;
            // Long waits get a dummy byte to keep the link alive.
            if (this.timeoutMillis > 6000L && elapsedS > 6000L && !dummySent) {
               dummySent = true;
               byte[] buff = new byte[1];
               SledLog.log(3, false, TAG, "@@@IndySettingResponseThread::Send Dummy");
               this.device.sendResponseFrame(buff);
            }

            if (elapsedS > this.timeoutMillis) {
               SledLog.log(3, false, TAG, "IndySettingResponseThread::Timeout");
               this.device.logStatus(Integer.toString(-32));
               this.running = false;
               // This runs only on timeout; a normal exit with write timeout 0 skips it.
               this.device.setParamValue(0, this.device.getWriteTimeout());
               break;
            }
         }

         SledLog.log(3, false, TAG, "Escape IndySettingResponseThread loop");
      }
   }
}

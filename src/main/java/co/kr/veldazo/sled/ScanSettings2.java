/*
 * Holds one set of scanner settings with getters and setters. The constructor runs reset, so a new
 * object and a reset object hold the same values.
 */
package co.kr.veldazo.sled;

class ScanSettings2 {
   private static final String TAG = "i";
   private int scanMode;
   private int symbologyMask;
   private int decodeTimeout;
   private int ledMode;
   private int vibrateMode;
   private int beepVolume;
   private int triggerMode;
   private int retryCount;
   private int keyMode;
   private boolean resultPending;

   ScanSettings2() {
      this.reset();
   }

   /**
    * Six fields start at -1, while triggerMode starts at 1, retryCount at 3 and keyMode at 1, and
    * no result is pending. keyMode has no accessor here, so only reset ever writes it.
    */
   protected void reset() {
      this.scanMode = -1;
      this.symbologyMask = -1;
      this.decodeTimeout = -1;
      this.ledMode = -1;
      this.vibrateMode = -1;
      this.beepVolume = -1;
      this.triggerMode = 1;
      this.retryCount = 3;
      this.keyMode = 1;
      this.resultPending = false;
   }

   protected int getScanMode() {
      return this.scanMode;
   }

   protected void setScanMode(int val) {
      this.scanMode = val;
   }

   protected int getSymbologyMask() {
      return this.symbologyMask;
   }

   protected void setSymbologyMask(int val) {
      this.symbologyMask = val;
   }

   protected int getDecodeTimeout() {
      return this.decodeTimeout;
   }

   protected void setDecodeTimeout(int val) {
      this.decodeTimeout = val;
   }

   protected int getLedMode() {
      return this.ledMode;
   }

   protected void setLedMode(int val) {
      this.ledMode = val;
   }

   protected int getVibrateMode() {
      return this.vibrateMode;
   }

   protected void setVibrateMode(int val) {
      this.vibrateMode = val;
   }

   protected int getBeepVolume() {
      return this.beepVolume;
   }

   protected void setBeepVolume(int val) {
      this.beepVolume = val;
   }

   protected int getTriggerMode() {
      return this.triggerMode;
   }

   protected void setTriggerMode(int val) {
      this.triggerMode = val;
   }

   protected int getRetryCount() {
      return this.retryCount;
   }

   protected void setRetryCount(int val) {
      this.retryCount = val;
   }

   protected boolean isResultPending() {
      return this.resultPending;
   }

   protected void setResultPending(boolean val) {
      this.resultPending = val;
   }
}

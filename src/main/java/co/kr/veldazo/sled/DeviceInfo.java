/*
 * Immutable record of a device's kind, label, major and minor numbers and flags, whose public
 * getters delegate to the protected ones.
 */
package co.kr.veldazo.sled;

class DeviceInfo {
   private int kind;
   private String label;
   private int labelBitLength;
   private int major;
   private int minor;
   private int flags;

   protected DeviceInfo(int kind, String label, int major, int minor, int flags) {
      this.kind = kind;
      this.label = label;
      this.major = major;
      this.minor = minor;
      this.flags = flags;
      // The label must be non-null because its length is read here. Each character counts as 4
      // bits, so "12AB" gives 16.
      this.labelBitLength = label.length() * 4;
   }

   public final int getKindCode() {
      return this.getKind();
   }

   public final int getShortCode() {
      return this.getMinor();
   }

   public final int getFlagsCode() {
      return this.getFlags();
   }

   protected final int getKind() {
      return this.kind;
   }

   protected final String getLabel() {
      return this.label;
   }

   protected final int getMajor() {
      return this.major;
   }

   protected final int getFlags() {
      return this.flags;
   }

   /**
    * Narrows minor to 16 bits, so 70000 becomes 4464 (70000 − 65536).
    */
   protected short getMinor() {
      return (short)this.minor;
   }
}

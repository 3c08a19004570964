/*
 * Reads the host device serial from the settings service, falling back to the SLED service when
 * the settings method is missing. Each failure returns its own marker string instead of throwing,
 * so callers can tell which lookup failed and why.
 */
package co.kr.veldazo.sled;

import android.content.Context;

import com.bluebird.sled.SledManager;
import com.bluebird.system.SettingManager;

class HostSerialReader {
   private static final String TAG = "f";
   Context context;

   public HostSerialReader(Context context) {
      this.context = context;
   }

   String readHostSerial() {
      String serial = "";

      try {
         // If the settings class is missing, the code returns "unknown_ncd1" and never tries the
         // fallback; only NoSuchMethodError reaches the second lookup.
         SettingManager smanager = (SettingManager)this.context.getSystemService("customizing");
         serial = smanager.getDeviceSerial();
         SledLog.log(3, true, TAG, "getHostSerial_0 = " + serial);
      } catch (NoSuchMethodError e) {
         e.printStackTrace();

         // Older systems only offer the serial through the SLED service.
         try {
            SledManager manager = (SledManager)this.context.getSystemService("sled");
            serial = manager.BBGetHostSerialNum();
            SledLog.log(3, true, TAG, "getHostSerial_1 = " + serial);
         } catch (NoSuchMethodError e1) {
            e1.printStackTrace();
            return "unknown_nsm0";
         } catch (NoClassDefFoundError e1) {
            e1.printStackTrace();
            return "unknown_ncd0";
         }
      } catch (NoClassDefFoundError e) {
         e.printStackTrace();
         return "unknown_ncd1";
      } catch (Exception e) {
         // Any other exception from the first lookup becomes "unknown_re".
         e.printStackTrace();
         return "unknown_re";
      }

      SledLog.log(3, true, TAG, "getHostSerial_2 = " + serial);
      return serial;
   }
}

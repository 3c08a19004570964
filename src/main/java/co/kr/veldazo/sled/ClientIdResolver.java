/*
 * Maps a client id string to a small integer: five fixed strings give 1 to 5, and null, "default"
 * or any other string give 0.
 */
package co.kr.veldazo.sled;

class ClientIdResolver {
   private static final String TAG = "d";

   protected static int resolveClientId(String cid) {
      SledLog.log(3, false, TAG, "getClientID");
      int result = 0;
      // Null is tested first, and the remaining comparisons call equals on the literals, so no
      // branch can fail on null.
      if (cid == null) {
         result = 0;
      } else if ("default".equals(cid)) {
         result = 0;
      } else if ("cid1-i01e15n16".equals(cid)) {
         result = 1;
      } else if ("cid2-m02f16a18".equals(cid)) {
         result = 2;
      } else if ("cid3-n00k16t16".equals(cid)) {
         result = 3;
      } else if ("cid4-u13j17n30".equals(cid)) {
         result = 4;
      } else if ("cid5-s13j17n04".equals(cid)) {
         result = 5;
      } else {
         result = 0;
      }

      return result;
   }
}

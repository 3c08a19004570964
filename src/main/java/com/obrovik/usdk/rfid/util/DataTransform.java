/*
 * Converts hexadecimal text to bytes, two digits per byte with the high digit first, so "1A"
 * yields 0x1A; the two variants differ in case handling and in what they return on bad input.
 */
package com.obrovik.usdk.rfid.util;

/******************************************************************************   
 *    Title: 数据类型转换
 *******************************************************************************/

public class DataTransform {
	
	public static byte[] hexStringToBytes(String str){
		byte[] bytes = null;
		try {
			final String src = str.toLowerCase();
			// Output length is half the text length, rounded down.
			bytes = new byte[src.length() >> 1];
			for(int i = 0, value = 0; i < src.length() && i <= src.length() - 1; i+=2, ++value) {
				// With odd length, the last charAt(i + 1) throws; the catch then returns the
				// partly filled array, and a null string returns null.
				bytes[value] = (byte)((((byte)(Character.digit(src.charAt(i), 16) & 0XFF)) << 4) | ((byte)(Character.digit(src.charAt(i + 1), 16) & 0XFF)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

    public static byte[] hexStringToBytes2(String str) {
        try {
            // Null or empty input returns null, and any exception also returns null.
            if (str == null || str.equals(""))
                return null;
            str = str.toUpperCase();
            // With odd length, the trailing digit is dropped.
            int len = (str.length() / 2);
            char[] hexChar = str.toCharArray();
            byte[] result2 = new byte[len];

            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                result2[i] = (byte) (charToByte(hexChar[pos]) << 4 | charToByte(hexChar[pos + 1]));
            }

            return result2;
        } catch (Exception e) {

        }
        return null;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

}

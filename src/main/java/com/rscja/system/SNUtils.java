/*
 * Reads device identifiers (Bluetooth MAC, Wi-Fi MAC, IMEI and serial number), picking a source by
 * model string. getBluetoothAddress, getwifiMacAddress, getImei and getSerialNum first test
 * specific models from DeviceConfiguration_qcom, DeviceConfiguration_mtk or CWDeviceInfo, then
 * fall back to a generic source. The sources are Settings.System and Settings.Global entries,
 * android.os.SystemProperties.get reached by reflection, BluetoothAdapter, the wlan0
 * NetworkInterface and TelephonyManager.getImei(int) via reflection. A second IMEI, when found, is
 * handed back by writing slot 0 of a caller-supplied array. Some paths start a service or send a
 * broadcast and then sleep before re-reading a setting, so they block the calling thread.
 */
package com.rscja.system;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.CWDeviceInfo;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class SNUtils {
    private static String TAG = "SNUtils";

    /**
     * Returns the installed package's uid, or -1 when the package is not found.
     */
    private int getUid(Context context, String packagename) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_META_DATA);
            Log.i(TAG, "ai.uid: " + ai.uid);
            return ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True when the MTK model matches one of the listed constants or literals, or the CWDeviceInfo
     * model-and-CPU string matches one of the listed values. The MTK answer decides the route in
     * all four public lookups.
     */
    private boolean isMtkDevice() {
        return DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.C70_6765)
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.C71_6765)
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.C72_6765)
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.C75_6765)
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.C76_6765)
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.CW103_6765)
                || DeviceConfiguration_mtk.getModel().equals("C6000_6762")
                || DeviceConfiguration_mtk.getModel().equals("C90")
                || DeviceConfiguration_mtk.getModel().equals(DeviceConfiguration_mtk.CW95_6762)
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("CW102_6761")
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("CW107_6762")
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("CW108_8781")
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("CW108_8791");
    }

    private boolean isSystemSign(Context context, String packageName) {
        int uid = getUid(context, packageName);
        // checkSignatures returns SIGNATURE_MATCH (0) on a match, which has the same value as
        // PERMISSION_GRANTED, so this comparison tests for a system-UID signature.
        int result = context.getPackageManager().checkSignatures(uid, android.os.Process.SYSTEM_UID);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "isSystemApplication: true");
            return true;
        } else {
            Log.i(TAG, "isSystemApplication: false");
            return false;
        }
    }

    /**
     * 获取蓝牙mac地址
     */
    public String getBluetoothAddress(Context context) {
        // MTK route: a missing adapter or a disabled one yields "". Otherwise the Global "BtMac"
        // setting is preferred, then the adapter's own address.
        if (isMtkDevice()) {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            if (bluetooth != null) {
                // The empty branch means an enabled adapter just continues; a disabled one returns
                // "" at once.
                if (bluetooth.isEnabled()) {
                } else {
                    return "";
                }
                String btMac = Settings.Global.getString(context.getContentResolver(), "BtMac");
                if (btMac != null && btMac.isEmpty() != true) {
                    Log.e(TAG, "btMac=" + btMac);
                    return btMac;
                }
                String address = bluetooth.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    Log.e(TAG, "btMac address=" + address);
                    // Only the adapter address is lowercased; a "BtMac" value is returned exactly
                    // as stored.
                    return address.toLowerCase();
                }
            }

            return "";
        }

        // On other devices, system-signed callers read the adapter directly. Any exception there
        // is swallowed and control falls through to the settings lookup.
        boolean isSystemApp = isSystemSign(context, context.getPackageName());
        Log.i(TAG, "getBluetoothAddress isSystemApp=" + isSystemApp);
        if (isSystemApp) {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            Log.i(TAG, "getBluetoothAddress isSystemApp bluetooth=" + bluetooth);
            if (bluetooth != null) {
                try {
                    if (bluetooth.getAddress() != null) {
                        String address = bluetooth.getAddress();
                        Log.i(TAG, "getBluetoothAddress isSystemApp address=" + address);
                        return address;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }


        // Fallback: read "cw_bt_address". If it is empty, start the com.cw.getbtmac service so it
        // can fill it, then read it again.
        String btMac = Settings.System.getString(context.getContentResolver(), "cw_bt_address");
        Log.i(TAG, "getBluetoothAddress cw_bt_address=" + btMac);
        if (TextUtils.isEmpty(btMac)) {
            Intent intent = new Intent();
            intent.setPackage("com.cw.getbtmac");
            intent.setAction("com.cw.getbtmac.READ_BT_MAC");
            context.startService(intent);

            // Fixed 200 ms wait. If the service writes the setting later than that, this call
            // returns "".
            SystemClock.sleep(200);
            btMac = Settings.System.getString(context.getContentResolver(), "cw_bt_address");
            if (TextUtils.isEmpty(btMac)) {
                return "";
            }
        }
        return btMac;
    }

    private String getCustModle() {
        return DeviceConfiguration_qcom.getModel();
    }

    /**
     * 获取 wifi mac地址
     */
    public String getwifiMacAddress(Context context) {

        // These models get the Wi-Fi MAC via a settings broadcast. Wi-Fi is turned on if needed,
        // then "com.chengwei.GET_MAC" is sent to com.android.settings, and "cw_wifi_mac" is read
        // 200 ms later.
        if (getCustModle().equals("C66P_SM6115_110")
                || getCustModle().equals("C61P_SM6115_110")
                || getCustModle().equals("C60_6765_110") || getCustModle().equals("P80_8953_90")
                || getCustModle().equals("MC50_4350_120")
                || getCustModle().equals("P80_8786_130")
                || getCustModle().equals("MC51_4350_140")
        )

        {
            // Enabling Wi-Fi is a lasting side effect; nothing here turns it back off. The 1 s
            // sleep gives the radio time to come up.
            if (!WifiUtil.isWifiEnabled(context)) {
                WifiUtil.enableWifi(context);
                SystemClock.sleep(1000);
            }

            Intent intent = new Intent("com.chengwei.GET_MAC");
            intent.setPackage("com.android.settings");
            context.sendBroadcast(intent);
            SystemClock.sleep(200);

            String wifimac = Settings.System.getString(context.getContentResolver(), "cw_wifi_mac");
            if (wifimac != null && wifimac.length() > 0) {
                wifimac = wifimac.toUpperCase();
            }

            // Only P80_8953_90 falls back to reading the interface; the other listed models may
            // return null or "".
            if (TextUtils.isEmpty(wifimac) && getCustModle().equals("P80_8953_90")) {
                String mac = getLocalMacAddress6Above();
                return mac;
            }
            return wifimac;
        }
        // MTK route: the Global "WiFiMac" value is returned as stored, otherwise the wlan0
        // hardware address.
        if (isMtkDevice()) {

            try {
                String wifimac = Settings.Global.getString(context.getContentResolver(), "WiFiMac");
                if (wifimac != null && wifimac.isEmpty() != true) {
                    return wifimac;
                } else {

                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface intf : interfaces) {
                        if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                        byte[] mac = intf.getHardwareAddress();
                        if (mac == null) {
                            return "";
                        }

                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac)
                            buf.append(String.format("%02X:", aMac));
                        if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                        return buf.toString();
                    }
                    // The fixed placeholder is returned when no interface is named wlan0, and also
                    // when any exception occurs.
                    return "02:00:00:00:00:00";
                }
            } catch (Exception ex) {
            }

            return "02:00:00:00:00:00";
        }

        return getLocalMacAddress6Above();
    }

    /**
     * Scans interfaces for one named wlan0 (any case) and formats its bytes as uppercase hex
     * pairs. Example: bytes 0x0A, 0xFF give "0A:FF:", and the trailing colon is removed to give
     * "0A:FF". A negative byte still prints as two digits because %02X treats a Byte as unsigned.
     */
    public static String getLocalMacAddress6Above() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                // An empty string means wlan0 exists but has no readable address. The placeholder
                // below means wlan0 was not found or a failure occurred.
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }


    /**
     * Runs cat on the sysfs wlan0 address file and returns its first line trimmed. Returns null if
     * there is no output or an IOException occurs.
     */
    private String getMac() {
        String str = "";
        String macSerial = null;
        LineNumberReader input = null;
        InputStreamReader ir = null;
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
        return macSerial;
    }

    /**
     * Returns the primary IMEI and, where a second is found and imeiArr has a slot, writes it to
     * imeiArr[0]. The source is chosen by model: system properties, then Settings.System, then MTK
     * Global settings, then TelephonyManager.
     */
    public String getImei(String[] imeiArr,Context ctx) {
        Log.e(TAG, "getImei: 349 : " );
        if (getCustModle().equals("C60_QCM2150_100")) {
            return getImeiC60(imeiArr);
        } else if (DeviceConfiguration_qcom.getModel().equals("C60_SMD450_100")
                || DeviceConfiguration_qcom.getModel().equals("C60_6765_110") || DeviceConfiguration_qcom.getModel().equals("C61P_SM6115_110") || DeviceConfiguration_qcom.getModel().equals("C66P_SM6115_110") || DeviceConfiguration_qcom.getModel().equals("C66_SMD450_90")|| DeviceConfiguration_qcom.getModel().equals("P80_8786_130")
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("MC51_4350_140")
                || CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("MC50_4350_120")
        ) {
            return getImeiC60_smd450(imeiArr,ctx);
        } else {
            if (isMtkDevice()) {
                return getImei_mtk(imeiArr,ctx);
            }

            String imei = null;
            String imei2 = null;

            try {
                TelephonyManager teleMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

                // getImei(int) is looked up reflectively and called for slots 0 and 1. Any
                // failure, such as a missing method or a security error, ends in null.
                Method getImei = teleMgr.getClass().getDeclaredMethod("getImei", int.class);
                Object object1 = getImei.invoke(teleMgr, 0);
                Object object2 = getImei.invoke(teleMgr, 1);

                Log.i(TAG, "AppCenter model=" + getCustModle() + "  IMEI1=" + object1 + "  imei2=" + object2);
                // When both slots answer, slot 0 is returned and slot 1 goes to imeiArr[0]. When
                // only one answers, that value is returned and the array is left untouched.
                if (object1 != null && object2 != null) {
                    imei = object1.toString();
                    imei2 = object2.toString();
                    if (imeiArr != null && imeiArr.length > 0)
                        imeiArr[0] = imei2;
                    return imei;
                } else if (object1 != null) {
                    imei = object1.toString();
                    return imei;
                } else if (object2 != null) {
                    imei2 = object2.toString();
                    return imei2;
                }

                // Reached only when both slots returned null, so this returns null.
                return imei;

            } catch (Exception e1) {
            }

            return null;
        }
    }

    /**
     * Picks a model-specific source for the serial number. A null or empty result from any branch
     * falls back to Build.SERIAL.
     */
    public String getSerialNum(Context ctx) {
        String sn = "";

        if (DeviceConfiguration_qcom.getModel().equals("P80_8953_90")) {
            sn = getAndroid90Sn();

        } else if (DeviceConfiguration_qcom.getModel().equals("C60_QCM2150_100")) {
            sn = getSystemProperties("persist.quectel.sn");

        } else if (DeviceConfiguration_qcom.getModel().equals("C61P_SM6115_110")
                || DeviceConfiguration_qcom.getModel().equals("C66P_SM6115_110")) {
            sn = getSystemProperties("persist.quectel.sn");

        } else if (CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("MC51_4350_140")) {
            sn = getSystemProperties("persist.sys.quectel.sn");
        } else if (CWDeviceInfo.getDeviceInfo().getModelAndCpu().equals("MC50_4350_120")) {
            sn = getSystemProperties("persist.quectel.sn");
        } else if (DeviceConfiguration_qcom.getModel().equals("C60_SMD450_100")) {
            sn = getSNC60_smd450(ctx);

        } else if (DeviceConfiguration_qcom.getModel().equals("C60_6765_110")) {//从属性获取sn
            // Keeps only the text before the first space. Example: "ABC123 xyz" becomes "ABC123",
            // and a value without a space is kept whole. getSystemProperties returns "" on
            // failure, so sn2 is not null here unless the reflective call itself returned null.
            String sn2 = getSystemProperties("vendor.gsm.serial");
            int spaceIndex = sn2.indexOf(" ");
            sn = spaceIndex >= 0 ? sn2.substring(0, spaceIndex) : sn2;//取空格前字符
            Log.i(TAG, "sn=" + sn + " sn.length=" + sn.length());

        } else {
            if (isMtkDevice()) {
                // MTK devices read the Global "Serial" setting. Other unlisted devices start empty
                // and end up using Build.SERIAL.
                sn = Settings.Global.getString(ctx.getContentResolver(), "Serial");
            } else {
                sn = "";
            }
        }

        if (sn == null || sn.isEmpty() == true) {
            sn = Build.SERIAL;
            Log.i(TAG, "getSerialNum Build.getSerial=" + sn);
        }

        Log.i(TAG, "getSerialNum sn=" + sn);

        return sn;
    }

    /**
     * Because getSystemProperties returns "" rather than null on failure, imeiArr[0] is normally
     * written even when the second IMEI is empty.
     */
    private String getImeiC60(String[] imeiArr) {
        String imei = getSystemProperties("persist.quectel.imei1");
        String imei2 = getSystemProperties("persist.quectel.imei2");

        if (imei2 != null && imeiArr != null && imeiArr.length > 0)
            imeiArr[0] = imei2;

        return imei;
    }

    /**
     * Settings.System.getString returns null for a missing key, so imeiArr[0] is written only when
     * "cw_imei_two" exists.
     */
    private String getImeiC60_smd450(String[] imeiArr,Context ctx) {
        String imei = Settings.System.getString(ctx.getApplicationContext().getContentResolver() ,"cw_imei_one");
        String imei2 = Settings.System.getString(ctx.getApplicationContext().getContentResolver() ,"cw_imei_two");

        if (imei2 != null && imeiArr != null && imeiArr.length > 0)
            imeiArr[0] = imei2;

        return imei;
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection. Returns "" on any failure and
     * logs every lookup at error level.
     */
    private String getSystemProperties(String name) {
        String ret = "";
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method getMethod = cl.getDeclaredMethod("get", String.class);
            if (getMethod != null) {
                Object systemProp = getMethod.invoke(null, name);
                ret = (String) systemProp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, name + " =" + ret);
        return ret;
    }

    /**
     * Same reflective lookup as getSystemProperties, fixed to "persist.radio.sn" and logged at
     * info level.
     */
    private String getAndroid90Sn() {
        String ret = "";
        try {
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Method getMethod = cl.getDeclaredMethod("get", String.class);

            if (getMethod != null) {
                Object systemProp = getMethod.invoke(null, "persist.radio.sn");
                ret = (String) systemProp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "getAndroid90Sn>>>>>>>>>>>>>>>>>>sn=" + ret);

        return ret;
    }

    /**
     * Returns null when "cw_sn_num" is not set; getSerialNum then uses Build.SERIAL.
     */
    private String getSNC60_smd450(Context ctx) {
        return Settings.System.getString(ctx.getContentResolver(), "cw_sn_num");
    }

    private String getImei_mtk(String[] imeiArr,Context ctx) {
        String imei1 = Settings.Global.getString(ctx.getContentResolver(), "Imei1");
        String imei2 = Settings.Global.getString(ctx.getContentResolver(), "Imei2");

        // If either IMEI is missing or empty, imei1 is returned as is (possibly null or empty) and
        // the array is not touched.
        if (TextUtils.isEmpty(imei1) || TextUtils.isEmpty(imei2))
            return imei1;

        if (imeiArr != null && imeiArr.length > 0)
            imeiArr[0] = imei2;
        return imei1;
    }
}

/*
 * Switches pogo-pin power by writing single ASCII digits into sysfs files picked by the
 * "pwv.project" setting. Both public methods lazily create one shared DeviceManager, read the
 * project name, choose that project's node paths and call one of the powerControl0X31/32/33
 * writers, each of which writes one byte and reports whether the open and write succeeded. A true
 * result is passed to WriteState.setEnableStatus before returning. Any exception, including a
 * DeviceManager that could not be created, ends in false. For SQ53X, isOtgOsVersion53X decides
 * whether an extra node is written.
 */
package com.obrovik.usdk.util;

import android.device.DeviceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * pogo pin 的 OTG / 5V 电源控制,按项目名写入不同的节点
 */
public class OtgUtils {
    private static final String TAG = OtgUtils.class.getSimpleName();
    /**
     * Project names are matched with TextUtils.equals, so matching is exact and case-sensitive.
     */
    private static final String NOde_SQ610_ENABLE = "/sys/class/rfid_ctrl/enable";
    private static final String PROJECT_SQ53 = "SQ53";
    private static final String PROJECT_SQ53S = "SQ53S";
    private static final String PROJECT_SQ53B = "SQ53B";
    private static final String PROJECT_SQ53Q = "SQ53Q";
    private static final String PROJECT_SQ53C = "SQ53C";
    private static final String PROJECT_SQ53Z = "SQ53Z";
    private static final String PROJECT_SQ53X = "SQ53X";
    private static final String PROJECT_SQ53XC = "SQ53XC";
    private static final String PROJECT_SQ610 = "SQ610";
    private static final String PROJECT_SQ81 = "SQ81";

    private static final String PROJECT_SQ55_5G = "SQ55_5G";
    private static final String PROJECT_SQ81A = "SQ81A";
    private static final String PROJECT_SQ55_5G_1 = "SQ55-5G";
    private static final String PROJECT_SQ55 = "SQ55";

    private static final String NOde_SQ81A_POWER = "/sys/kernel/oem_urv/pogo/bottom_pogo_5v_enable";
    private static final String NOde_SQ81A_BACK_I2C = "/sys/kernel/oem_urv/pogo/back_pogo_uart_i2c_en";
    private static final String NOde_SQ610_POWER = "/sys/class/rfid_ctrl/power";
    private static final String NOde_SQ610_HS2 = "/sys/kernel/oem_urv/pogo/backup_pogo_5v_enable";

    private static final String NODE_POGO_5V = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable";
    private static final String NODE_POGO_UART = "/sys/devices/soc/c170000.serial/pogo_uart";
    private static final String NODE_OTG_EN_CTRL = "/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_otg_en_ctrl/enable";
    private static final String NODE_81 = "/sys/devices/platform/soc/soc:meig-gpios/meig-gpios/otg_enable";
    private static final String NODE_USB_SWITCH = "/sys/devices/virtual/Usb_switch/usbswitch/function_otg_en";
    private static final String NODE_53B = "/sys/devices/platform/otg_typecdig/pogo_5v";
    private static final String NODE_55_5G = "/sys/devices/platform/otg_iddig/pogo_5v";
    private static final String NOde_53XC = "/sys/devices/platform/soc/soc:ap-ahb/222a0000.i2c/i2c-6/6-001a/power_supply/sgm41513_charger/debug/sgm41513_5v_out";

    private static final String NOde_53S = "/sys/devices/virtual/pogo/pogo_pin/pogo_otg_vbus";
    private static final String NOde_53X = "/sys/kernel/kobject_pogo_otg_status/pogo_otg_status";

    /**
     * Shared by both public methods and created on first use; if construction throws it stays null
     * and the next call tries again.
     */
    private static DeviceManager mDeviceManager;


    /**
     * 切换pogo pin 工作模式 -- 用于otg
     *
     * @param enable true 打开  false 关闭
     * @return true success  false fail
     */
    public static boolean setPOGOPINEnable(boolean enable) {
        try {
            if (mDeviceManager == null) {
                try {
                    mDeviceManager = new DeviceManager();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // A null or unlisted project name matches no named branch and falls through to the
            // final else.
            String projectName = mDeviceManager.getSettingProperty("pwv.project");
            // Optional property holding a node path; it is the write target for SQ53S and for
            // every project without a dedicated branch.
            String pogopinOtg5Venble = mDeviceManager.getSettingProperty("persist.sys.pogopin.otg5v.en");
            boolean enableStatus = false;
            Log.v(TAG, projectName + "    " + enable);
            if (TextUtils.equals(projectName, PROJECT_SQ53Q)) {
                // Both nodes are written, but enableStatus keeps only the second write's result.
                enableStatus = powerControl0X31(NODE_POGO_UART, enable);
                enableStatus = powerControl0X31(NODE_POGO_5V, enable);
            } else if (TextUtils.equals(projectName, PROJECT_SQ53C)) {
                // Both nodes are always written, and the result is true only when both writes
                // succeed.
                enableStatus = powerControl0X31(NODE_POGO_5V, enable);
                enableStatus = powerControl0X31(NODE_OTG_EN_CTRL, enable) && enableStatus;
            } else if (TextUtils.equals(projectName, PROJECT_SQ53S)) {
                // With an empty or missing path property nothing is written and the result stays
                // false.
                boolean resultS = !TextUtils.isEmpty(pogopinOtg5Venble);
                if (resultS) {
                    enableStatus = powerControl0X31(pogopinOtg5Venble, enable);
                }
            }else if (TextUtils.equals(projectName, PROJECT_SQ81)) {
                // This project uses the '3'/'6' writer instead of '1'/'0'.
                enableStatus = powerControl0X33(NODE_81,enable);
            } else if (TextUtils.equals(projectName, PROJECT_SQ53) || TextUtils.equals(projectName, PROJECT_SQ53Z)) {
                // The UART node gets '1'/'0' while the USB switch gets '2'/'0'; only the switch
                // write decides the result.
                enableStatus = powerControl0X31(NODE_POGO_UART, enable);
                enableStatus = powerControl0X32(NODE_USB_SWITCH, enable);
            } else if (TextUtils.equals(projectName, PROJECT_SQ53B)) {
                enableStatus = powerControl0X31(NODE_53B, enable);
            } else if (TextUtils.equals(projectName, PROJECT_SQ55_5G) || TextUtils.equals(projectName, PROJECT_SQ55_5G_1)) {
                enableStatus = powerControl0X31(NODE_55_5G, enable);
            }else if (TextUtils.equals(projectName, PROJECT_SQ53XC)) {
                enableStatus = powerControl0X31(NOde_53XC, enable);
            } else if (TextUtils.equals(projectName, PROJECT_SQ610)) {
                // The enable node's outcome is ignored; success depends only on the power node.
                powerControl0X31(NOde_SQ610_ENABLE, enable);// enable
                enableStatus = powerControl0X31(NOde_SQ610_POWER, enable);// power
            } else if (TextUtils.equals(projectName, PROJECT_SQ81A)) {
                // When turning on, the back I2C node is first set to '0' and that result is then
                // overwritten, so only the 5V write counts; when turning off, the I2C node is left
                // untouched.
                if(enable) {
                    enableStatus = powerControl0X31(NOde_SQ81A_BACK_I2C, false);
                }
                enableStatus = powerControl0X31(NOde_SQ81A_POWER, enable);
            } else {
                // Fallback for all other projects: write the path named by the property, or log
                // and return false when it is empty.
                if (!TextUtils.isEmpty(pogopinOtg5Venble)) {
                    enableStatus = powerControl0X31(pogopinOtg5Venble, enable);
                    if (TextUtils.equals(projectName, PROJECT_SQ53X) || TextUtils.equals(projectName, PROJECT_SQ53B)) {
                        if (!TextUtils.equals(projectName, PROJECT_SQ53X)) {
                            enableStatus = powerControl0X31(NOde_53X, enable);
                        } else {
                            // For SQ53X the extra NOde_53X write happens only when the build is
                            // older or unparsable, and its result then replaces the first write's.
                            boolean os53x = isOtgOsVersion53X();
                            if (os53x) {
                                Log.v(TAG, "53X" + "    -->   ");
                                enableStatus = powerControl0X31(NOde_53X, enable);
                            }
                        }
                    }
                } else {
                    Log.v(TAG, "device model not found  : " + projectName);
                }
            }
            // WriteState.setEnableStatus is not called when the write fails.
            if (enableStatus) {
                WriteState.setEnableStatus(enable);
            }
            return enableStatus;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.v(TAG, "Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 切换pogo grip 的电源控制,仅用于 SQ610
     *
     * @param enable false 关闭
     */
    public static boolean setPOGOPINGripEnable(boolean enable) {

        if (mDeviceManager == null) {
            try {
                mDeviceManager = new DeviceManager();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        boolean enableStatus = false;
        try {
            String projectName = mDeviceManager.getSettingProperty("pwv.project");
            Log.v(TAG, projectName + "  Ⅱ  " + enable);
            // Only SQ610 has a grip node; every other project, including a null name, logs and
            // returns false without writing.
            if (TextUtils.equals(projectName, PROJECT_SQ610)) {
                enableStatus = powerControl0X31(NOde_SQ610_HS2, enable);
                if (enableStatus) {
                    WriteState.setEnableStatus(enable);
                }
            } else {
                Log.d(TAG, "device model not found  : " + projectName);
            }
            return enableStatus;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 53X  类型寄存器变更
     *
     * @return build id 中的版本号小于 230220 或无法解析时为 true
     */
    private static boolean isOtgOsVersion53X() {
        try {
            DeviceManager mDm = new DeviceManager();
            String buildID = mDm.getSettingProperty("ro.vendor.build.id");
            // Takes characters 26 to 31 of the build id as a six-digit number, e.g. "230101"
            // parses to 230101, which is below 230220, so the method returns true.
            String p1 = buildID.substring(26, 32);
            Log.v(TAG, "isOtgOsVersion53X()   " + buildID + "    -->   " + p1);
            int project = Integer.parseInt(p1);
            if (project < 230220) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure, such as a null or too short id or non-digits in that range, is treated like
        // an older build and returns true.
        return true;
    }


    /**
     * Writes the single ASCII byte '1' to turn a node on or '0' to turn it off, opening the file
     * in overwrite mode each time. Returns true once the byte is written; open or write failures
     * are logged and give false, and the stream is closed in finally in both cases, with close
     * errors swallowed.
     */
    private static boolean powerControl0X31(String path, boolean enable) throws Throwable {
        byte[] enData = {'1'};
        byte[] disableData = {'0'};
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(enable ? enData : disableData);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "write  error : " + path + "  \n" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Same pattern as powerControl0X31 but writes '2' to enable, used for the USB switch node.
     */
    private static boolean powerControl0X32(String path, boolean enable) throws Throwable {
        byte[] enData = {'2'};
        byte[] disableData = {'0'};
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(enable ? enData : disableData);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "write  error : " + path + "  \n" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * Same pattern, writing '3' to enable and '6' to disable; used only for the SQ81 node.
     */
    private static boolean powerControl0X33(String path, boolean enable) throws Throwable {
        byte[] enData = {'3'};
        byte[] disableData = {'6'};
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(enable ? enData : disableData);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "write  error : " + path + "  \n" + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}

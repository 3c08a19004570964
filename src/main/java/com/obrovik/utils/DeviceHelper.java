/*
 * Wraps device-level calls behind one shared helper. It uses the android.device DeviceManager and
 * PrinterManager (serial, silent install, system properties, printer status), standard Android
 * lookups (battery, screen, kernel and build versions), broadcasts that start a system update or
 * report pogo-pin changes, and the two OTG sysfs nodes held in its fields. Most methods catch
 * every exception, print its trace and return a fixed fallback instead of throwing. enableOtg and
 * isEnableOtg read node text through DeviceManager.getSettingProperty with a 'File-' key plus the
 * path. enableOtg first checks whether that text already matches the request, then writes through
 * powerControl0X31 or setSettingProperty.
 */
package com.obrovik.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.DeviceManager;
import android.device.PrinterManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.UEventObserver;
import android.system.Os;
import android.system.StructUtsname;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceHelper {

    //OTG开关
    private String backup_pogo_5v_enable = "/sys/kernel/oem_urv/pogo/backup_pogo_5v_enable";
    /**
     * With the path above, these are the two OTG node paths. enableOtg and isEnableOtg read them
     * as 'File-' plus the path through DeviceManager. enableOtg610 and enableOtg write them
     * directly with powerControl0X31.
     */
    private String backup_pogo_host = "/sys/kernel/oem_urv/pogo/backup_pogo_host";

    private static final String TAG = "DeviceHelper";
    /**
     * Created on the first getInstance call and reused afterwards. The helper keeps no per-call
     * state besides the two node paths, so one instance serves every caller.
     */
    private static DeviceHelper instance;
    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    /**
     * install apk
     *
     * @param apkPath
     */
    private boolean installApplication(String apkPath) {
        // Returns whatever DeviceManager.installApplication reports for the path. Any exception
        // from creating the manager or installing yields false.
        try {
            // 发起静默安装
            DeviceManager deviceManager = new DeviceManager();
            return deviceManager.installApplication(apkPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取设备SN
     * @return
     */
    public String getDeviceSn() {
        // Returns DeviceManager.getDeviceId() as the serial. If the manager throws, the caller
        // gets an empty string, so an empty result can mean either a failure or no id.
        try {
            DeviceManager deviceManager = new DeviceManager();
            return deviceManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取打印机状态
     *
     * @return true 缺纸状态
     * false 非缺纸状态
     */
    public boolean isOutPaper() {
        boolean mIsOut = false;
        try {
            PrinterManager printerManager = new PrinterManager();
            int state = printerManager.getStatus();
            LogHelper.i(TAG, "Print status " + state);
            // Only status -1 counts as out of paper. Every other status, and any exception while
            // querying, gives false.
            if (state == -1) {
                mIsOut = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIsOut;
    }

    /**
     * 获取电量
     */
    public String getPowerState(Context context) {
        String powerState = "";
        try {
            // Passing a null receiver registers nothing and just returns the last sticky
            // ACTION_BATTERY_CHANGED intent, so no unregister is needed.
            Intent batteryInfoIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            // Level defaults to 0 and scale to 1 when an extra is missing, and the guard keeps a
            // zero or negative scale out of the division. Integer division truncates: level 57 of
            // scale 100 gives '57%', and level 2 of scale 3 gives 200/3 = 66, so '66%'. A failed
            // guard or an exception returns the empty string.
            if (level >= 0 && scale > 0) {
                powerState = (level * 100) / scale + "%";
                LogHelper.i(TAG, "电量 ===" + powerState);
                return powerState;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return powerState;
    }

    /**
     * 获取设备版本
     */
    public String getUrovoVersionCode() {
        // From Android P on, the id is read from the 'ro.vendor.build.id' property through
        // DeviceManager. An empty value or an exception falls back to Build.ID, which older
        // releases use directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                DeviceManager manager = new DeviceManager();
                String versionNumber = manager.getSettingProperty("ro.vendor.build.id");
                return TextUtils.isEmpty(versionNumber) ? android.os.Build.ID : versionNumber;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return android.os.Build.ID;
    }

    /**
     * 获取Linux 版本
     */
    public String getLinuxCore_Ver() {
        Process process = null;
        try {
            // Reads /proc/version through a cat child process. If the process cannot start, an
            // empty string is returned at once.
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // get the output line
        InputStream outs = process.getInputStream();
        InputStreamReader isrout = new InputStreamReader(outs);
        BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
        String result = "";
        String line = "";
        try {
            while ((line = brout.readLine()) != null) {
                // Lines are joined without separators, so multi-line output becomes one string
                // before the keyword search.
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String Keyword = "version ";
        if (result != "") {
            try {
                // Takes the text after the first 'version ' up to the next space, so 'Linux
                // version 4.9.112 (builder@host) ...' yields '4.9.112'. If no space follows,
                // substring throws IndexOutOfBoundsException, which is caught, and an empty string
                // is returned.
                int index = result.indexOf(Keyword);
                line = result.substring(index + Keyword.length());
                index = line.indexOf(" ");
                return line.substring(0, index);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取Linux 版本 ，不规范Build
     */
    public String formatKernelVersion() {
        // Reads the kernel details from uname rather than /proc/version. The result is the
        // release, a newline, then the build number and the timestamp text, with SMP/PREEMPT flags
        // dropped by the non-capturing part.
        final StructUtsname uname = Os.uname();

        // Example:
        // "Linux localhost 3.0.31-g6fb96c9 #1 SMP Tue Mar 20 12:47:19 CST 2012 armv7l\n"
        final String PROC_VERSION_REGEX =
                "(#\\d+) " +              /* group 1: "#1" */
                        "(?:.*?)?" +              /* ignore: optional SMP, PREEMPT, and any CONFIG_FLAGS */
                        "((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)"; /* group 2: "Tue Mar 20 12:47:19 CST 2012" */

        final Pattern PROC_VERSION_REGEX_P = Pattern.compile(PROC_VERSION_REGEX);

        Matcher m = PROC_VERSION_REGEX_P.matcher(uname.version);
        // matches() needs the whole uname version to fit the pattern, so it must start with
        // '#digits ' and contain a day name, otherwise an empty string is returned. For release
        // '4.9.112' and a version of '#3 PREEMPT' followed by a timestamp, the result is
        // '4.9.112', a newline, '#3 ', then the timestamp from its day name on.
        if (!m.matches()) {
            return "";
        }
        return uname.release + "\n" + m.group(1) + " " + m.group(2);
    }

    /**
     * 屏幕是否点亮
     *
     * @return
     */
    public final boolean isScreenOn(Context context) {
        try {
            // Uses the older PowerManager.isScreenOn(). Any exception yields false.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取Android 版本
     *
     * @return
     */
    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 升级系统，自动升级
     */
    public void updateSystem(Context context, String fileName) {

        // Fire-and-forget: it sends the file name in 'fullfilename' and sets 'isSilence' to true.
        // Nothing here checks whether any receiver handles the broadcast.
        Intent intent = new Intent("com.osupdate.upgraderom");
        intent.putExtra("fullfilename", fileName);
        intent.putExtra("isSilence", true);
        context.sendBroadcast(intent);
    }

    /**
     * 启动一个应用.
     *
     * @param context
     * @param pkgName 需要启动应用包名.
     */
    public static void startApp(Context context, String pkgName) {
        try {
            //此处可能抛出 AndroidRuntimeException异常.
            Intent mainIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // NEW_TASK lets the start work from a non-activity context such as a service or the
            // application context.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OTG设置枚举值
     *
     * @param OtgEnable 开关
     * @param Otg5vEnable 5v输出
     * @return -1:未执行，1：成功，2：失败
     */
    public int enableOtg610(boolean OtgEnable, boolean Otg5vEnable) {
        // OtgEnable only gates the call: when it is false nothing is written and -1 is returned.
        // When it is true, both nodes get the value of Otg5vEnable. Each powerControl0X31 call
        // returns 0 or 1, so the sum is 0 only if both writes succeed (result 1); otherwise the
        // result is 2.
        if (OtgEnable) {
            return (powerControl0X31(backup_pogo_host, Otg5vEnable) + powerControl0X31(backup_pogo_5v_enable, Otg5vEnable)) == 0 ? 1 : 2;
        } else {
            return -1;
        }
    }

    /**
     * OTG设置枚举值
     *
     * @param is5v5Switch 是否设置5v 状态，true为5v,false为写入Sn值
     * @param OtgEnable 开关
     * @return 返回执行状态
     */
    public int enableOtg(boolean is5v5Switch, boolean OtgEnable, String fileSn, String sn) {
        // Two modes. With is5v5Switch true, the two sysfs nodes are checked and written. Otherwise
        // fileSn names a node whose text is checked for 'pogo otg enable'/'pogo otg disable', and
        // sn is written into it. Both modes return 0 when the node already shows the requested
        // state, 1 on success and 2 on failure; only the second mode returns -1 on an exception.
        if (is5v5Switch) {
            DeviceManager deviceManager=new DeviceManager();
            String Otg_data10="1";
            String Otg_data20="1";
            Otg_data10 = deviceManager.getSettingProperty("File-"+ backup_pogo_5v_enable);
            Otg_data20 = deviceManager.getSettingProperty("File-"+ backup_pogo_host);
            boolean flag=false;
            // Already enabled means both nodes' text contains '1', and already disabled means both
            // contain '0'. An empty or null read never counts as already set, so a write follows.
            if(OtgEnable){
                //如果已经设置了，返回成功
                if(!TextUtils.isEmpty(Otg_data10) &&!TextUtils.isEmpty(Otg_data20)&&Otg_data10.contains("1")&&Otg_data20.contains("1")){
                    flag=true;
                }
            }else {
                //如果已经设置了，返回成功
                if(!TextUtils.isEmpty(Otg_data10) &&!TextUtils.isEmpty(Otg_data20)&&Otg_data10.contains("0")&&Otg_data20.contains("0")){
                    flag=true;
                }
            }
            if(flag){
               return  0;
            }
            // Writes host first, then 5v, with the same OtgEnable value. A failed first write does
            // not stop the second, and the sum is 0 only when both succeed.
            return (powerControl0X31(backup_pogo_host, OtgEnable) + powerControl0X31(backup_pogo_5v_enable, OtgEnable)) == 0 ? 1 : 2;
        } else {
            boolean ret = false;
            try {
                DeviceManager deviceManager = new DeviceManager();
                String status = deviceManager.getSettingProperty("File-" + fileSn);
                LogHelper.e(TAG, "status start:" + status);

                boolean flag=false;
                if(OtgEnable){
                    //如果已经设置了，返回成功
                    if(!TextUtils.isEmpty(status)&&status.contains("pogo otg enable")){
                        flag=true;
                    }
                }else {
                    //如果已经设置了，返回成功
                    if(!TextUtils.isEmpty(status)&&status.contains("pogo otg disable")){
                        flag=true;
                    }
                }
                if(flag){
                    return  0;
                }


                // Only this write decides between 1 and 2. The 'System-sys.hostkey.switch' value
                // set next gets '1' or '0' from OtgEnable, but its result is not used. The status
                // is read again afterwards only for the log.
                ret = deviceManager.setSettingProperty("File-" + fileSn, sn);
                deviceManager.setSettingProperty("System-sys.hostkey.switch",OtgEnable?"1":"0");
                LogHelper.e(TAG, fileSn + "\notgEnable：" + OtgEnable + "\niRet:" + ret);
                status = deviceManager.getSettingProperty("File-" + fileSn);
                LogHelper.e(TAG, "status end:" + status);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return ret ? 1 : 2;
        }
    }

    /**
     * 文件路径内容赋值
     *
     * @param FilePath 文件路径
     * @param Enable   开关
     * @return
     */
    private int powerControl0X31(String FilePath, boolean Enable) {

        FileOutputStream on = null;
        try {
            // Writes a single byte: 0x31 when enabled, 0x30 when disabled. FileOutputStream opens
            // the node without append, so its content is replaced. Returns 0 after the write, or 1
            // on any Throwable, including an unwritable path, and the stream is closed in finally
            // either way.
            byte[] enable = {(byte) 0x31};
            byte[] disable = {(byte) 0x30};
            on = new FileOutputStream(FilePath);
            on.write(Enable ? enable : disable);
            Log.v("OtgUtils", "write  success :" + FilePath);
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        } finally {
            if (on != null) {
                try {
                    on.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取otg switch状态
     *
     * @param flag     true 读取pogo 5v与host节点状态
     * @param otg_data 需要获取状态的文件路径
     * @return
     */
    public boolean isEnableOtg(boolean flag, String otg_data) {
        // With flag true, reports enabled only when both OTG nodes read through DeviceManager
        // contain '1'. With flag false, reports enabled only when the node at otg_data contains
        // 'pogo otg enable'. Anything else, including empty reads and exceptions, gives false.
        try {
            String status = "";
            if (flag) {
                String otg_data1 = "";
                String otg_data2 = "";
                DeviceManager deviceManager=new DeviceManager();
                otg_data1 = deviceManager.getSettingProperty("File-"+ backup_pogo_5v_enable);
                otg_data2 = deviceManager.getSettingProperty("File-"+ backup_pogo_host);

                //如果已经设置了，返回成功
                if(!TextUtils.isEmpty(otg_data1) &&!TextUtils.isEmpty(otg_data2)&&otg_data1.contains("1")&&otg_data2.contains("1")){
                    return true;
                }
            } else {
                DeviceManager deviceManager = new DeviceManager();
                status = deviceManager.getSettingProperty("File-" + otg_data);
                LogHelper.e(TAG, "status start:" + status);
                //如果已经设置了，返回成功
                if (!TextUtils.isEmpty(status)&&status.contains("pogo otg enable")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 监听pogoping
     */
    public void pogoPinStatus(Context mContext) {
        //650
        String urovokitKitKat5 = "/sys/devices/virtual/pogoid_event/pogoid_event/pogoid";
        //节点存在时，初始化监听
        File urovokitKitKat = new File(urovokitKitKat5);
        // The observer is registered only when the pogoid node exists. Each call creates and
        // starts a new UEventObserver that is not kept anywhere, so two calls deliver every event
        // twice.
        if (urovokitKitKat.exists()) {
            UEventObserver uEventObserver = new UEventObserver() {
                @Override
                public void onUEvent(UEvent event) {
                    // On each matching uevent, the pogo_id node is read through DeviceManager and
                    // sent as the 'pogo_ping_status' extra of the broadcast. This node differs
                    // from the pogoid node checked for existence above.
                    DeviceManager deviceManager = new DeviceManager();
                    //650
                    String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                    LogHelper.e("URvService", "status:" + status);
                    Intent intent = new Intent();
                    intent.setAction("android.settings.POGO_PING_STATUS_CHANGE");
                    intent.putExtra("pogo_ping_status", status);
                    intent.setFlags(0x01000000);
                    mContext.sendBroadcast(intent);
                }
            };
            // Only uevents whose text contains this DEVPATH match reach onUEvent.
            uEventObserver.startObserving("DEVPATH=/devices/virtual/pogoid_event/pogoid_event");
        }
    }

}

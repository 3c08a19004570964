/*
 * Static Android helpers that check whether a runtime permission is granted, whether the GPS
 * location provider is enabled, and whether the app's own process is listed as foreground.
 */
package com.obrovik.usdk.io.packet;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Utils {


    /**
     * True only for PERMISSION_GRANTED; any other result, such as a denial, returns false.
     */
    public static boolean isPermission(Context context, String permission) {
        int perm = ContextCompat.checkSelfPermission(context, permission);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测GPS是否打开
     */
    public static boolean isGpsOpen(Context context) {
        boolean isGpsEnabled = false;
        // Any exception from the service lookup or the provider check is printed and leaves the
        // result false.
        try {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 获取GPS信息
            isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("Utils", "isGpsOpen()   isGpsEnabled : " + (isGpsEnabled));
        return isGpsEnabled;
    }


    /**
     * Finds the running process whose name equals the package name. Returns true when its
     * importance is anything other than IMPORTANCE_FOREGROUND, so a visible but non-foreground
     * process counts as background. With no matching process, it returns false, the same as for
     * foreground.
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses can return null, in which case no process is listed.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}

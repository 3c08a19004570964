/*
 * Static wrappers that read and set reader timing values: scan interval, dwell time within one
 * inventory, and tag reads per inventory. Each method first asks isInitRFID whether the reader is
 * connected and returns -2 if not. Otherwise it forwards to the SDK's RFID manager and returns
 * that value. It returns -3 when the manager is null, and the two scan-interval methods also
 * return -3 when the call throws. The dwell-time and scan-time methods catch nothing, so an
 * exception from the manager reaches the caller.
 */
package com.obrovik.usdk.rfid;

import com.obrovik.usdk.RFIDSDKManager;

public class ClsPrivate {

    /**
     * 更新扫描周期时间
     * param iperiod : 扫描间隔
     *
     * @return 未连接返回-2，失败返回-3，否则返回读写器的结果
     */
    public static int setScanInterval(int iperiod) {
        // isInitRFID also answers false when getRfidManager() returns null, because isConnected()
        // then throws and is caught. A missing manager therefore gives -2 here, not -3.
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            try {
                // Whatever the manager returns is passed through unchanged, so a reader result of
                // -2 or -3 cannot be told apart from this method's own codes.
                return RFIDSDKManager.getInstance().getRfidManager().setScanInterval(iperiod);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached when the manager is null, or when the call threw and the exception was only
        // printed.
        return -3;
    }

    /**
     * 获取扫描周期
     *
     * @return 未连接返回-2，失败返回-3，否则返回扫描周期
     */
    public static int getScanInterval() {
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            try {
                return RFIDSDKManager.getInstance().getRfidManager().getScanInterval();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Throwable e) {
            e.printStackTrace();
            }
        }
        return -3;
    }
    
    /**
     * 设置一次inventory中的休眠时间
     *
     * @param: iTime 休眠时间
     * @return 未连接返回-2，失败返回-3，否则返回读写器的结果
     */
    public static int setDwellTime(int iTime) {
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            // There is no try block here, unlike the scan-interval methods, so an exception from
            // setDwellTime goes to the caller instead of becoming -3.
            return RFIDSDKManager.getInstance().getRfidManager().setDwellTime(iTime);
        }
        return -3;
    }

    /**
     * 取得一次inventory中的休眠时间
     *
     * @return 未连接返回-2，失败返回-3，否则返回休眠时间
     */
    public static int getDwellTime() {
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            return RFIDSDKManager.getInstance().getRfidManager().getDwellTime();
        }
        return -3;
    }

    /**
     * 设置inventroy时读取标签次数
     * param: iTime  读取标签次数
     * return 未连接返回-2，失败返回-3，否则返回读写器的结果
     */
    public static int setInventoryWithScanTime(int iTime){
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            return RFIDSDKManager.getInstance().getRfidManager().setInventoryWithScanTime(iTime);
        }
        return -3;
    }

    /**
     * 获取inventroy时读取标签次数
     * return 读取标签次数，未连接返回-2，失败返回-3
     */
    public static int getInventoryWithScanTime(){
        if(!isInitRFID()){
            return -2;
        }
        if (RFIDSDKManager.getInstance().getRfidManager() != null) {
            return RFIDSDKManager.getInstance().getRfidManager().getInventoryWithScanTime();
        }
        return -3;
    }

    /**
     * Any Exception counts as "not connected", including the NullPointerException from a null
     * manager. The connection state is read again on every call and never cached.
     */
    private static boolean isInitRFID(){
        try {
            if(RFIDSDKManager.getInstance().getRfidManager().isConnected()){
                return  true;
            }else {
                return  false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  false;
    }
}

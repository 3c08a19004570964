/*
 * Serial link to the sled: connect, disconnect and connection state, normal and faster wakeup,
 * region info and its version, and log tracing.
 */
package co.kr.veldazo.sled;

public interface ISerialManager {
    int SD_Connect();
    int SD_Disconnect();
    int SD_GetConnectState();
    int SD_Wakeup();
    int SD_WakeupFaster();
    int SD_GetRegionInfoVersion();
    int SD_SetRegionInfoVersion(int version);
    String SD_GetRegionInfo();
    int SD_SetRegionInfo();
    boolean SD_StartLogTrace();
    boolean SD_StopLogTrace();
}

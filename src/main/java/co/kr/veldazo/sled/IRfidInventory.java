/*
 * Starts and stops inventory rounds on the RFID reader. Most variants share the tidMode,
 * noInventoryRsp and fastInv switches and add a select mask flag, phase and frequency reporting,
 * locating, or an RSSI limit. Locating a single tag takes its EPC, and encoding inventory has its
 * own stop call.
 */
package co.kr.veldazo.sled;

public interface IRfidInventory
{
    int RF_PerformInventory(boolean tidMode, boolean noInventoryRsp,boolean fastInv);
    int RF_PerformInventory(boolean tidMode, boolean noInventoryRsp,boolean fastInv,boolean selectMask);

    int RF_PerformInventoryWithPhaseFreq(boolean tidMode, boolean noInventoryRsp,boolean fastInv);
    int RF_PerformInventoryForLocating(String epc);
    int RF_PerformInventoryWithLocating(boolean tidMode, boolean noInventoryRsp,boolean fastInv);
    int RF_PerformInventoryWithRssiLimitation(boolean tidMode, boolean noInventoryRsp, boolean fastInv, int rssi);
    int RF_StopInventory();
    int RF_PerformInventoryEncoding(boolean tidMode, boolean noInventoryRsp,boolean fastInv);
    int RF_StopInventoryEncoding();
}

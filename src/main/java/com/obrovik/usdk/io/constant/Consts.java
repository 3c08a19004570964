/*
 * Groups protocol constants into static nested classes: key codes, upgrade types, result codes,
 * message categories, RF command codes and Bluetooth event codes. Values are plain ints with no
 * enum checks, so one number can mean different things in different classes and sometimes within
 * one class. Msg mirrors RFCMDCode: RFMsg 0 matches SUCC, and SDMsg 1, BCMsg 2, BTMsg 3 and SBMsg
 * 4 match in both. Upgrades uses 0x1F5 (501) and 0x1F6 (502).
 */
package com.obrovik.usdk.io.constant;

/**
 * Every member is a static nested class, read as Consts.Inner.NAME without any instance.
 */
public class Consts {

    /**
     * 蓝牙事件
     */
    public static  class BTKeyEvent{
        /**
         * 蓝牙电源键
         */
        public static final int BT_POWER = 530;
        /**
         * 蓝牙开关键
         */
        public static final int BT_SW  = 531;
        /**
         * 蓝牙扫描键
         */
        public static final int BT_SCAN  = 523;
        /**
         * 蓝牙模式键
         */
        public static final int BT_MODE   = 532;
    }
    /**
     * 升级类型
     */
    public static  class Upgrades{
        /**Mcu*/
        public static final int UPGRADES_MCU = 0x1F5;
        /**rfid*/
        public static final int UPGRADES_RFID = 0x1F6;
    }

    /**
     * BTMsg and SBMsg are derived: BCMsg is 2, so BTMsg is 2+1 = 3 and SBMsg is 3+1 = 4. Changing
     * BCMsg shifts both, while SDMsg stays 1.
     */
    public static  class  RFCMDCode{
        /**成功*/
        public static final int SUCC    = 0 ;
        /**条码命令*/
        public static final int BCMsg   = 2 ;
        /**SD命令*/
        public static final int SDMsg   = 1 ;
        /**蓝牙命令*/
        public static final int BTMsg   = BCMsg+1 ;
        /**SB命令*/
        public static final int SBMsg   = BTMsg+1 ;

        /**
         * At -1000, UNKNOWN lies far below the 0 to 4 range, so it cannot collide with the other
         * codes here.
         */
        public static final int UNKNOWN = -1000  ;
    }

    /**
     *
     * 调频模块的反馈消息类型
     */
    public static class Msg{
        /**射频消息*/
        public static final int RFMsg   = 0 ;
        /**条码消息*/
        public static final int BCMsg   = 2 ;
        /**SD消息*/
        public static final int SDMsg   = 1 ;
        /**蓝牙消息*/
        public static final int BTMsg   = BCMsg+1 ;
        /**SB消息 上行*/
        public static final int SBMsg   = BTMsg+1 ;
    }

    /**
     * Several names share a value: UNKNOWN and LOCK_TAG_BY_TID (0x32), INVENTORY_SINGLE and
     * AUTHENTICATE_TAM1 (0x33), and BLOCK_WRITE, BLOCK_PERMALOCK and BLOCK_ERASE with GET_POWER,
     * SET_FREQUENCY and GET_FREQUENCY (0x0C to 0x0E). A switch over this class can use only one
     * name per value, and a received code alone cannot tell them apart.
     */
    public static class RFCmdMsg{

        /**不知道的消息*/
        public static final int UNKNOWN = 0x32  ;
        /** GET_PARAMTER */
        public static final int GET_PARAMTER = 0x0A ;
        /** SET_PARAMTER */
        public static final int SET_PARAMTER = 0x09 ;
        /** INVENTORY */
        public static final int INVENTORY = 0x03 ;
        /**  STOP_INVENTORY */
        public static final int STOP_INVENTORY = 0x04 ;
        /** READ */
        public static final int READ = 0x05 ;
        /** WRITE */
        public static final int WRITE = 0x06 ;
        /** SET_POWER  */
        public static final int SET_POWER = 0x0B ;
        /** GET_POWER */
        public static final int GET_POWER = 0x0C ;
        /**  SET_FREQUENCY  */
        public static final int SET_FREQUENCY = 0x0D ;
        /** GET_FREQUENCY */
        public static final int GET_FREQUENCY = 0x0E ;
        /** GET_INFO  */
        public static final int GET_INFO = 0x1B ;
        /** 工作温度 */
        public static final int GET_TEMP = 0x1C ;

        /** 自定义频率设置 */
        public static final int  SET_CUSTOM_REGION = 0x26;
        /** See Custom Frequency Setting */
        public static final int GET_CUSTOM_REGION = 0x27 ;
        /** 读 EPC，可带用户区读 */
        public static final int INVENTORY_CUSTOM_READ = 0x12 ;


        /**  RESPONSE_CODE  */
        public static final int RESPONSE_CODE = 0x14  ;
        /**  REGION_CHANGE_START  */
        public static final int REGION_CHANGE_START = 0x15  ;
        /**  REGION_CHANGE_END  */
        public static final int REGION_CHANGE_END = 0x16  ;
        /**  UPDATE_RF_FW_START  */
        public static final int UPDATE_RF_FW_START = 0x17  ;
        /**  UPDATE_RF_FW  */
        public static final int UPDATE_RF_FW = 0x18  ;
        /**  UPDATE_RF_FW_END  */
        public static final int UPDATE_RF_FW_END = 0x19  ;
        /**  更新地址与密码  */
        public static final int UPDATE_RF_DYN_MAC_START = 0x35  ;
        /**  更新地址与密码  */
        public static final int UPDATE_RF_DYN_MAC_FW = 0x36  ;
        /**  更新地址与密码  */
        public static final int UPDATE_RF_DYN_MAC_END = 0x37  ;

        /** INVENTORY_SINGLE */
        public static final int INVENTORY_SINGLE = 0x33 ;

        /** LOCATE */
        public static final int LOCATE = 0x11 ;

        /**  GET_RANGE  */
        public static final int GET_RANGE = 0x30  ;
        /**  SET_RANGE  */
        public static final int SET_RANGE = 0x2F  ;

        /**  KILL_TAG  */
        public static final int KILL_TAG = 0x1E  ;

        /**  LOCK_TAG  */
        public static final int LOCK_TAG = 0x1F  ;


        /**  WRITE_TAG_EXT  */
        public static final int WRITE_TAG_EXT = 0x20  ;


        /**  READ_TAG_EXT  */
        public static final int READ_TAG_EXT = 0x21  ;


        /**  GET_READER_TYPE  */
        public static final int GET_READER_TYPE = 0x22  ;

        /**  SCAN_RFID  */
        public static final int SCAN_RFID = 0x25  ;

        /**  LOCK_TAG_BY_TID  */
        public static final int LOCK_TAG_BY_TID = 0x32  ;

        /**  KILL_TAG_BY_TID  */
        public static final int KILL_TAG_BY_TID = 0x31  ;

        /**  清除掩码  */
        public static final int CLEAR_MASK  = 0x29;

        /**  添加掩码  */
        public static final int ADD_MASK = 0x28  ;

        /**  配置掩码  */
        public static final int SET_CFG_MASK = 0x2A  ;


        /**  清除配置掩码  */
        public static final int CLEAR_CFG_MASK = 0x2B  ;


        /**  TID读取功能  */
        public static final int READ_DATA_BY_TID = 0x2C  ;


        /**  ISO15693对焦 */
        public static final int SET_FOCUS = 0x2D  ;

        /**  ISO15693对焦 */
        public static final int GET_FOCUS = 0x2E  ;

        /**  写入世界频率  */
        public static final int SET_WORK_REGION = 0x42  ;

        /**  获取世界频率  */
        public static final int GET_WORK_REGION = 0x43  ;

        /**  查询EPC */
        public static final int FIND_EPC = 0x3A ;

        /**  查询TID */
        public static final int FIND_TID = 0x3B ;

        /**  获取天线状态 */
        public static final int GET_CHECK_ANT = 0x3D ;
        /**  设置天线状态 */
        public static final int SET_CHECK_ANT = 0x3C ;
        /**  标签保护模式 */
        public static final int PROTECTED_MODE = 0x3E ;
        /**  配置功能 */
        public static final int SET_CFG_PARAMETER = 0x3F ;

        /**  增强快速搜索功能 */
        public static final int FIND_EPC2 = 0x47 ;
        /**  增强快速搜索功能 */
        public static final int FIND_EPC2_MASK = 0x49 ;
        /**  增强快速搜索功能 */
        public static final int FIND_EPC_MASK = 0x48 ;
        /**  查询配置功能 */
        public static final int GET_CFG_PARAMETER = 0x46 ;
        /**  写入EPC */
        public static final int WRITE_EPC_STRING = 0x23 ;
        /**  开启场景模式 */
        public static final int START_SCENE_MODE = 0x40 ;
        /**  关闭场景模式 */
        public static final int STOP_SCENE_MODE = 0x41 ;

        /**  擦除TAG快速 */
        public static final int ERASE_TAG = 0x44 ;

        /**  块擦除 */
        public static final int BLOCK_ERASE = 0x0E ;
        /**  块锁定 */
        public static final int BLOCK_PERMALOCK = 0x0D ;
        /**  块写入 */
        public static final int BLOCK_WRITE = 0x0C ;


        //密码操作单独设置
        /**  密码操作 写Kill密码 */
        public static final int WRITE_KILL_PASSWORD = 0x6E ;
        /**  密码操作 写Access密码 */
        public static final int WRITE_ACCESS_PASSWORD = 0x77 ;

        /**  标签认证 */
        public static final int AUTH_TAG = 0x45 ;
        /**  密码操作   DESFire 步骤1  */
        public static final int AUTHENTICATE_TAM1 = 0x33 ;
        /**  密码操作   DESFire 步骤2  */
        public static final int AUTHENTICATE_TAM2 = 0x34 ;


        /**
         * MASK Tag 操作
         *  MASK mode 方式对Tag进行操作
         */
        public static final int MASK_READ_TAG = 0x37 ;
        /**
         * Follows MASK_READ_TAG at 0x38; 0x37 is also UPDATE_RF_DYN_MAC_END, while 0x38 has no
         * other name here.
         */
        public static final int MASK_WRITE_TAG = 0x38 ;

        //点LED找Tag
        public static final int LIGHT_UP_LED_TAG = 0x39 ;

        /**
         * 带Led的查询功能
         */
        public static final int START_INTENTORY_LED = 0x34 ;
        /**
         * 0x35 is also UPDATE_RF_DYN_MAC_START, just as START_INTENTORY_LED (0x34) equals
         * AUTHENTICATE_TAM2.
         */
        public static final int START_INTENTORY_LED_MIX = 0x35 ;
        /**
         * 0x36 also equals UPDATE_RF_DYN_MAC_FW, so all three LED inventory codes overlap other
         * commands.
         */
        public static final int STOP_INTENTORY_LED = 0x36 ;

        // 获取电量信息

        /** 温度 */
        public static final int  BATTERY_TEMP = 0x64 ;
        /** 电量 */
        public static final int  BATTERY_ELECTRIC_QUANTITY = 0x65 ;
        /** 电压 */
        public static final int  BATTERY_VOLTAGE = 0x66 ;
        /** 电流 */
        public static final int  BATTERY_ELECTRIC_CURRENT = 0x67 ;
        /** 是否在充电 */
        public static final int  BATTERY_IS_CHANGE = 0x68 ;
        /** 获取电池信息 */
        public static final int  BATTERY_INFO = 0x69 ;
        /** RFID停止 或 开启 */
        public static final int  RFID_ENABLE = 0x6A ;




        /********控制类命令****/
        public static final int  CONTROL_TEST_MODEL = 0xC8 ;
        /**
         * LED codes run in green/red pairs from 0xC9: power 0xC9/0xCA, model 0xCB/0xCC and decode
         * 0xCD/0xCE, each red one being its green plus 1.
         */
        public static final int  CONTROL_LED_POWER_GREEN = 0xC9 ;
        public static final int  CONTROL_LED_POWER_RED = 0xCA ;
        public static final int  CONTROL_LED_MODEL_GREEN = 0xCB ;
        public static final int  CONTROL_LED_MODEL_RED = 0xCC ;
        public static final int  CONTROL_LED_DECODE_GREEN = 0xCD ;
        public static final int  CONTROL_LED_DECODE_RED = 0xCE ;
        public static final int  CONTROL_BEEP = 0xCF ;
        /**
         * The keyboard command codes 0xD0 to 0xD3 are separate from the key event values 523 and
         * 530 to 532 in BTKeyEvent.
         */
        public static final int  CONTROL_KEYBOARD_POWER = 0xD0 ;
        public static final int  CONTROL_KEYBOARD_MODEL = 0xD1 ;
        public static final int  CONTROL_KEYBOARD_BLE = 0xD2 ;
        public static final int  CONTROL_KEYBOARD_SCAN = 0xD3 ;
        public static final int  CONTROL_SCAN_OR_RFID_MODE = 0xD4 ;
        public static final int  CONTROL_START_SCAN = 0xD5 ;
        public static final int  CONTROL_START_RFID = 0xD6 ;
        public static final int  CONTROL_GET_SN = 0xD7 ;
        /**
         * The three version queries take consecutive codes 0xD8, 0xD9 and 0xDA.
         */
        public static final int  CONTROL_VERSION_SYSTEM = 0xD8 ;
        public static final int  CONTROL_VERSION_BLE = 0xD9 ;
        public static final int  CONTROL_VERSION_RFID = 0xDA ;
        public static final int  CONTROL_POWER_OFF = 0xDB ;
        public static final int  CONTROL_GET_SCAN_VERSION = 0xDC ;
        public static final int  CONTROL_GET_SCAN_SN = 0xDD ;
        public static final int  CONTROL_GET_RFID_SN = 0xDE ;
        /**
         * 0xDF closes the unbroken control run that starts at CONTROL_TEST_MODEL 0xC8, 24 codes in
         * all.
         */
        public static final int  RESET_FACTORY = 0xDF ;
        /**
         * Offline control codes jump to 0xF1, leaving 0xE0 to 0xF0 unassigned in this class.
         */
        public static final int  CONTROL_OFFLINE_START_TRANSFER = 0xF1 ;
        public static final int  CONTROL_OFFLINE_QUERY_COUNT = 0xF2 ;
        public static final int  CONTROL_OFFLINE_CLEAR_ALL_DATA= 0xF3 ;
        public static final int  CONTROL_OFFLINE_BATCH_MODEL = 0xF4 ;
        public static final int  CONTROL_OFFLINE_BATCH_MODEL_DELAY_MS = 0xF5 ;
        public static final int  CONTROL_OFFLINE_FLASH_AUTO_CLAER = 0xF6 ;


        /**********************RFID 离线模式指令 ***********************************/
        /**  离线模式打开，0 关闭，1 打开 */
        public static final int OFFLINE_MODE_OPEN = 0x118  ;
        /**  打开后，设置成此模式，读取数据后将自动清除掉，否则需要手动删除 */
        public static final int OFFLINE_TRANSFER_CLEAR_DATA = 0x119  ;
        /**  批量读取模式时，0~10ms 自动设置，0 马上读取后传输 */
        public static final int OFFLINE_TRANSFER_DELAY = 0x11A  ;
        /**  查询当前保管在Memory中的数据条数 */
        public static final int OFFLINE_QUERY_NUM = 0x11B  ;
        /**  查询可使用的内存量 可用余量 /4k byte */
        public static final int OFFLINE_QUERY_MEM = 0x11C  ;

        /**  开始自动传送，仅在 Offline Transfer Mode = 1 有效 */
        public static final int OFFLINE_START_TRANSFER_RFID = 0x11D  ;
        /**
         * Equals OFFLINE_START_TRANSFER_RFID (0x11D), so a received 0x11D cannot show which name
         * was meant. Every offline code from 0x118 up exceeds 255 and does not fit in one byte.
         * The getters 0x120 to 0x122 sit 8 above their setters 0x118 to 0x11A.
         */
        public static final int OFFLINE_START_TRANSFER_SCAN = 0x11D  ;
        /**  清楚暂存在Memory中的所有数据 */
        public static final int OFFLINE_HAND_CLEAR_SCAN_DATA = 0x11E  ;

        /**  离线模式打开，0 关闭，1 打开 */
        public static final int OFFLINE_MODE_OPEN_GET = 0x120  ;
        /**  打开后，设置成此模式，读取数据后将自动清除掉，否则需要手动删除 */
        public static final int OFFLINE_TRANSFER_CLEAR_DATA_GET = 0x121  ;
        /**  批量读取模式时，0~10ms 自动设置，0 马上读取后传输 */
        public static final int OFFLINE_TRANSFER_DELAY_GET = 0x122  ;

        /**  休眠与关机时间 */
        public static final int SET_SLEEP_TIME = 0x12C ;
        /**
         * Each getter is its setter plus one: sleep time is 0x12C/0x12D and power-off time is
         * 0x12E/0x12F.
         */
        public static final int GET_SLEEP_TIME = 0x12D ;
        public static final int SET_POWER_OFF_TIME = 0x12E ;
        public static final int GET_POWER_OFF_TIME = 0x12F ;

        //蜂鸣器音量调整
        public static final int SET_BEEP_VOLUME_RANGE = 0x130 ;
        /**
         * Beep volume keeps the same pairing, 0x130 to set and 0x131 to get; 0x131 (305) is the
         * highest value in RFCmdMsg.
         */
        public static final int GET_BEEP_VOLUME_RANGE = 0x131 ;



    }

    /**
     * The negative results -100, -101 and -102 stay clear of every non-negative command and
     * message code. -100 equals DefConsts.FU100, and this BT_DEVICE_FOUND differs from
     * BTCmdMsg.BT_DEVICE_FOUND (0x34).
     */
    public static class BTCmdResult{
        /**设备已经找到*/
        public static final int BT_DEVICE_FOUND = -100;
        /** 蓝牙未连接*/
        public static final int BT_NOT_CONNECT = -101;
        /** 蓝牙写入失败*/
        public static final int BT_WRITE_FAIL  = -102;

    }

    /**
     * Bluetooth messages run without gaps from 0x34 to 0x41 (52 to 65). RFCmdMsg uses the same
     * numbers for commands such as AUTHENTICATE_TAM2 and SET_CFG_PARAMETER, so context must show
     * which class a value belongs to.
     */
    public static class BTCmdMsg{
        /**设备已经找到*/
        public static final int BT_DEVICE_FOUND             = 0x34;
        /** 通道配对消息*/
        public static final int BT_BOND_STATE_CHAGNED       = 0x35;
        public static final int BT_PAIRING_REQUEST          = 0x36;
        public static final int BT_DISCOVERY_STARTED        = 0x37;
        public static final int BT_DISCOVERY_FINISHED       = 0x38;
        public static final int BT_STATE_CHANGED            = 0x39;
        public static final int BT_CONNECTION_STATE_CHANGED = 0x3A;
        public static final int BT_ADAPTER_CONNECTION_STATE_CHANGED   = 0x3B;
        /**
         * Connection events take 0x3C to 0x3E and ACL events 0x3F to 0x41, the last and highest.
         */
        public static final int BT_CONNECTION_ESTABLISHED   = 0x3C;
        public static final int BT_DISCONNECTED             = 0x3D;
        public static final int BT_CONNECTION_LOST          = 0x3E;
        public static final int BT_ACL_CONNECTED            = 0x3F;
        public static final int BT_ACL_DISCONNECT_REQUESTED = 0x40;
        public static final int BT_ACL_DISCONNECTED         = 0x41;

    }
}

/*
 * Collects the device's command strings and four int status codes as public static final fields,
 * with no methods or state. Most commands are a short mnemonic plus a suffix: '?' queries a value,
 * and '!' sets a value or triggers an action. A setting and its query usually share the mnemonic,
 * as RFDPWR! and RFDPWR? do. Related actions often come as separate START and STOP strings rather
 * than one command with an argument. The strings carry no parameters or framing of their own. A
 * few values repeat, such as WLSSBT! for both offline transfer triggers and ack none for both
 * upgrade entries, so a value does not always map back to one name.
 */
package com.obrovik.sq91;

/**
 * Every field is a compile-time constant, so javac inlines its value into each class that reads
 * it; after a value changes, those classes must be recompiled as well or they keep the old text.
 */
public class Constants {

    /**
     * 获取电量
     */
    public static final String BATTERY_ELECTRIC_QUANTITY = "BATQPW?";


    /**
     * 获取电池信息
     */
    public static final String BATTERY_INFO = "BATINF?";

    /**
     * 获取电池电压
     */
    public static final String BATTERY_VOLTAGE = "BATCGV?";

    /**
     * 获取电池电流
     */
    public static final String BATTERY_ELECTRIC_CURRENT = "BATCGI?";

    /**
     * 获取电池温度
     */
    public static final String BATTERY_TEMP = "BATCGT?";

    /**
     * 获取充电状态
     */
    public static final String BATTERY_IS_CHANGE = "BATCGS?";

    /**
     * An action-style command, with the '!' suffix and no description, and this class has no
     * matching '?' query for it.
     */
    public static final String SCAN_RFID = "RFDITO!";

    /**
     * 单次盘存
     */
    public static final String INVENTORY_SINGLE = "RFDSTIVT!";

    /**
     * 循环盘查
     */
    public static final String INVENTORY = "RFDSTARTIVT!";


    /**
     * 停止盘查
     */
    public static final String STOP_INVENTORY = "RFDSTOPIVT!";

    /**
     * 擦除标签
     */
    public static final String ERASE_TAG = "RFDBKE!";

    /**
     * 开始读取标签
     */
    public static final String READ = "RFDRDG!";

    /**
     * 指定标签读取数据
     */
    public static final String READ_DATA_BY_TID = "RFDRDT!";


    /**
     * 开始向标签写数据
     */
    public static final String WRITE = "RFDWDG!";

    /**
     * 向指定标签写数据
     */
    public static final String WRITE_TAG_BY_TID = "RFDWDT!";

    /**
     * 锁定标签
     */
    public static final String LOCK_TAG = "RFDLKG!";

    /**
     * 锁定指定标签。
     */
    public static final String LOCK_TAG_BY_TID = "RFDLKT!";
    /**
     * 毁灭标签
     */
    public static final String KILL_TAG = "RFDKTG!";

    /**
     * 毁灭指定标签。
     */
    public static final String KILL_TAG_BY_TID = "RFDKLT!";

    /**
     * 设置掩码
     */
    public static final String ADD_MASK = "RFDAMK!";

    /**
     * 清除掩码
     */
    public static final String CLEAR_MASK = "RFDCMK!";

    /**
     * 设置快速盘存
     */
    public static final String SET_PROFILE = "RFDPRF!";

    /**
     * 获取快速盘存
     */
    public static final String GET_PROFILE = "RFDPRF?";


    /**
     * Holds the same text as GET_CHECK_ANT, FIND_EPC_MASK, FIND_EPC2_MASK and PROTECTED_MODE, so
     * these five cannot be told apart by value. The other set/get pairs differ in their final '!'
     * or '?'.
     */
    public static final String SET_CHECK_ANT = "XXXXXXXXXXXXXXXXX";
    public static final String GET_CHECK_ANT = "XXXXXXXXXXXXXXXXX";


    /**
     * 设置天线功率
     */
    public static final String SET_POWER = "RFDPWR!";


    /**
     * 查询天线功率
     */
    public static final String GET_POWER = "RFDPWR?";


    /**
     * 查询通信协议参数。
     */
    public static final String GET_PARAMTER = "RFDPAR?";


    /**
     * 设置通信协议参数。
     */
    public static final String SET_PARAMTER = "RFDPAR!";


    /**
     * 设置当前区域。
     */
    public static final String SET_WORK_REGION = "RFDWKRG!";

    /**
     * 获取当前区域
     */
    public static final String GET_WORK_REGION = "RFDWKRG?";


    /**
     * 设置自定义区域
     */
    public static final String SET_CUSTOM_REGION = "RFDCRG!";


    /**
     * 获取自定义区域
     */
    public static final String GET_CUSTOM_REGION = "RFDCRG?";


    /**
     * 开始读数据，指令里面带参数。
     */
    public static final String READ_TAG_EXT = "RFDERD!";


    /**
     * 开始写数据，指令里面带参数。
     */
    public static final String WRITE_TAG_EXT = "RFDEWD!";

    /**
     * 获取设备信息。
     */
    public static final String GET_INFO = "RFDINF?";

    /**
     * 获取当前频率。
     */
    public static final String GET_FREQUENCY = "RFDFRE?";


    /**
     * 设置当前频率。
     */
    public static final String SET_FREQUENCY = "RFDFRE!";


    /**
     * 查询读写器的类型。
     */
    public static final String GET_READER_TYPE = "RFDEVR?";


    /**
     * 设置天线驻留时间
     */
    public static final String SET_DWELLTIME = "RFDDWE!";


    /**
     * 获取天线驻留时间
     */
    public static final String GET_DEWLLTIME = "RFDDWE?";

    /**
     * 获取标签上报间隔
     */
    public static final String GET_INTERVAL = "RFDITV?";


    /**
     * 设置标签上报间隔
     */
    public static final String SET_INTERVAL = "RFDITV!";


    /**
     * 获取读写器温度。
     */
    public static final String GET_TEMP = "RFDTEM?";


    /**
     * 获取通用参数。
     */
    public static final String GET_CFG_PARAMETER = "RFDCFP?";


    /**
     * 设置通用参数。
     */
    public static final String SET_CFG_PARAMETER = "RFDCFP!";


    /**
     * 设置QVALUE。
     */
    public static final String SET_QVALUE = "RFDQVL!";

    /**
     * 获取QVALUE。
     */
    public static final String GET_QVALUE = "RFDQVL?";


    /**
     * 设置Session。
     */
    public static final String SET_SESSION = "RFDSES!";


    /**
     * 获取Session。
     */
    public static final String GET_SESSION = "RFDSES?";


    /**
     * 查找标签。
     */
    public static final String FIND_EPC = "RFDFINDEPC!";

    public static final String FIND_EPC_MASK = "XXXXXXXXXXXXXXXXX";


    /**
     * 查找标签。
     */
    public static final String FIND_EPC2 = "RFDFINDEPC2!";

    public static final String FIND_EPC2_MASK = "XXXXXXXXXXXXXXXXX";


    /**
     * 查找标签。
     */
    public static final String FIND_TID = "RFDFINDTID!";


    /**
     * 升级扫码
     */
    public static final String UPGRADES_MCU = "ack none";

    /**
     * 升级RFID
     */
    public static final String UPGRADES_RFID = "ack none";


    /**
     * 重启系统
     */
    public static final String RESET_FACTORY = "SYSRET!";


    /**
     * 获取系统版本信息
     */
    public static final String CONTROL_VERSION_SYSTEM = "VERSON?";


    /**
     * 获取蓝牙版本信息
     */
    public static final String CONTROL_VERSION_BLE = "BTFVER?";


    /**
     * 获取RFID版本信息
     */
    public static final String CONTROL_VERSION_RFID = "RFDVER?";

    /**
     * 获取SN信息
     */
    public static final String CONTROL_GET_SN = "SNOGET?";

    /**
     * 获取RFID SN信息
     */
    public static final String CONTROL_GET_RFID_SN = "RFDSNO?";

    /**
     * 获取扫码版本信息
     */
    public static final String CONTROL_GET_SCAN_VERSION = "SCNVER?";


    /**
     * 获取扫码 SN信息
     */
    public static final String CONTROL_GET_SCAN_SN = "SCNSNO?";


    /**
     * 模式切换
     */
    public static final String CONTROL_SCAN_OR_RFID_MODE = "MODCHG!";

    /**
     * 启动RFID
     */
    public static final String CONTROL_START_RFID = "RFDTRG!";

    /**
     * 启动扫码
     */
    public static final String CONTROL_START_SCAN = "SCNTRG!";


    /**
     * 休眠
     */
    public static final String CONTROL_POWER_OFF = "PWROFF!";


    /**
     * 进入测试模式
     */
    public static final String CONTROL_TEST_MODEL = "TSTENT!";

    /**
     * 按键测试
     */
    public static final String CONTROL_KEYBOARD_MODEL = "TSTKYM!";

    /**
     * 蓝牙开关测试
     */
    public static final String CONTROL_KEYBOARD_BLE = "TSTKYB!";

    /**
     * POWER开关测试
     */
    public static final String CONTROL_KEYBOARD_POWER = "TSTKYP!";

    /**
     * SCAN开关测试
     */
    public static final String CONTROL_KEYBOARD_SCAN = "TSTKYT!";


    /**
     * 扫码LED测试绿
     */
    public static final String CONTROL_LED_MODEL_GREEN = "TSTMLG!";

    /**
     * 扫码LED测试红
     */
    public static final String CONTROL_LED_MODEL_RED = "TSTMLR!";

    /**
     * SSD读码灯测试 绿
     */
    public static final String CONTROL_LED_DECODE_GREEN = "TSTDLG!";

    /**
     * SSD读码灯测试红
     */
    public static final String CONTROL_LED_DECODE_RED = "TSTDLR!";

    /**
     * 电源灯测试绿
     */
    public static final String CONTROL_LED_POWER_GREEN = "TSTSLG!";

    /**
     * 电源灯测试红
     */
    public static final String CONTROL_LED_POWER_RED = "TSTSLR!";

    /**
     * 测试标签通断
     */
    public static final String LIGHT_UP_LED_TAG = "RFDKLWLEDCTRL!";


    /**
     * 蜂鸣器测试
     */
    public static final String CONTROL_BEEP = "TSTBZR!";


    /**
     * 开启脱机模式
     */
    public static final String OFFLINE_MODE_OPEN = "WLSBAT!";

    /**
     * 获取脱机模式
     */
    public static final String OFFLINE_MODE_OPEN_GET = "WLSBAT?";

    /**
     * 触发脱机模式
     */
    public static final String OFFLINE_START_TRANSFER_RFID = "WLSSBT!";

    /**
     * 触发脱机模式
     */
    public static final String OFFLINE_START_TRANSFER_SCAN = "WLSSBT!";


    /**
     * 清空脱机数据
     */
    public static final String OFFLINE_HAND_CLEAR_DATA = "WLSCLF!";


    /**
     * 清空脱机数据
     */
    public static final String OFFLINE_TRANSFER_CLEAR_DATA = "WLSCLE!";

    /**
     * 脱机
     */
    public static final String OFFLINE_TRANSFER_CLEAR_DATA_GET = "WLSCLE?";


    /**
     * 脱机
     */
    public static final String OFFLINE_QUERY_NUM = "WLSQFC?";

    /**
     * 脱机
     */
    public static final String OFFLINE_QUERY_MEM = "WLSQUS?";

    /**
     * 掩码读
     */
    public static final String MASK_READ_TAG = "RFDRDM!";

    /**
     * 掩码写
     */
    public static final String MASK_WRITE_TAG = "RFDWDM!";

    /**
     * 批量写EPC号
     */
    public static final String WRITE_EPC_STRING = "RFDWRE!";

    public static final String PROTECTED_MODE = "XXXXXXXXXXXXXXXXX";


    /**
     * 启动扫码
     */
    public static final String DECTRG_SET = "DECTRG!";

    /**
     * 掩码校验
     */
    public static final String AUTH_TAG = "RFDAUT!";

    /**
     * 获取休眠时间
     */
    public static final String GET_SLEEP_TIME = "SLPTIM?";


    /**
     * 设置休眠时间
     */
    public static final String SET_SLEEP_TIME = "SLPTIM!";


    /**
     * 获取关机时间
     */
    public static final String GET_POWER_OFF_TIME = "PWRTIM?";


    /**
     * 设置关机时间
     */
    public static final String SET_POWER_OFF_TIME = "PWRTIM!";


    /**
     * Start and stop for this mode are two separate '!' commands, as with RFDSTARTIVT! and
     * RFDSTOPIVT!, rather than one command with an on/off argument.
     */
    public static final String START_SCENE_MODE = "RFDSTARTSCE!";

    public static final String STOP_SCENE_MODE = "RFDSTOPSCE!";

    public static final String START_INTENTORY_LED = "RFDSTARTLEDIVT!";

    /**
     * The stop counterpart to START_INTENTORY_LED, also an action command with no '?' query.
     */
    public static final String STOP_INTENTORY_LED = "RFDSTOPLEDIVT!";


    /**
     * Set and query for this setting share the mnemonic BEPVOL and differ only in the trailing '!'
     * or '?', the same rule most other set/get pairs here follow.
     */
    public static final String SET_BEEP_VOLUME_RANGE = "BEPVOL!";

    public static final String GET_BEEP_VOLUME_RANGE = "BEPVOL?";


    /**
     * Status codes are plain ints and are not ordered by progress: success is 0, loading is 1,
     * fail is 2 and none is -1. Test them by equality, not by ranges such as > 0, which would
     * match both loading and fail.
     */
    public static final int STATUS_LOADING = 1;

    public static final int STATUS_SUCCESS = 0;

    /**
     * The only negative code, so a check for < 0 matches this one alone.
     */
    public static final int STATUS_NO = -1;

    /**
     * Numbered above loading even though it is a final outcome.
     */
    public static final int STATUS_FAIL = 2;

}

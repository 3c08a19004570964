/*
 * Drives temperature and pressure sensor tags through the reader's device API. It starts
 * inventories of two tag formats, reads calibration, RSSI, sensor and temperature codes, writes
 * calibration data, and parses a received tag into TempTagInfo. Numeric arguments such as repeat
 * times, counts and memory types go through buildParam before reaching the device. The read
 * methods share one pattern: reject an empty or unconvertible hex password, call the device, treat
 * a null reply or a non-zero first char as failure, and hex-encode a fixed number of chars
 * starting at index 2. uhfGetTempTagReceived and its on-chip variant each parse one reply buffer,
 * and their field layouts differ.
 */
package com.rscja.team.qcom.custom;

import com.rscja.custom.interfaces.IRFIDWithUHFJieCe;
import com.rscja.custom.temperature.TempTagInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.RegisterAccess;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * UHF温压传感标签功能
 */
public class QcomUHFJieCe extends RegisterAccess implements IRFIDWithUHFJieCe {
    /**
     * Shared instance; stays null if construction throws, and getInstance retries on the next
     * call.
     */
    private static QcomUHFJieCe instance;

    private QcomUHFJieCe() throws ConfigurationException {
        super();
    }

    public synchronized static QcomUHFJieCe getInstance() {
        if (instance == null) {
            synchronized (QcomUHFJieCe.class) {
                if (instance == null) {
                    try {
                        instance = new QcomUHFJieCe();
                    } catch (ConfigurationException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public boolean inventoryTempTag(int repeatTime, int repeatUnTagTime) {
        // repeatUnTagTime 3 becomes 300, sent as {0x01, 0x2C}, while repeatTime is cast to a
        // single char without scaling.
        char[] param = buildParam(repeatUnTagTime);
        int res = getDeviceAPI().UHFInventoryTempTag((char) repeatTime, param);
        // A zero return code from the device API means success; every other value gives false.
        return res == 0 ? true : false;
    }

    /**
     * 盘存温度标签（片上RSSI及温度码）
     */
    @Override
    public boolean inventoryTempTag_OnChipRSSI_TempeCode(int repeatTime, int repeatUnRespTime) {
        char[] param = buildParam(repeatUnRespTime);
        int res = getDeviceAPI().UHFInventoryTempTag2((char) repeatTime, param);
        return res == 0 ? true : false;
    }

    /**
     * 读出温度和压力校准数据
     *
     * @param pwd      访问密码，HEX字符串
     * @param startAdd 存储区初始地址
     * @param count    需要读取的个数
     * @return 校准数据的HEX字符串，失败返回null
     */
    @Override
    public String readCalibrationData(String pwd, int startAdd, int count) {
        // The password is checked before any device call, so an empty one returns null without
        // touching the reader.
        if (pwd == null || pwd.length() == 0)
            return null;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null) {
            return null;
        }
        char[] param = buildParam(count);
        char[] data = getDeviceAPI().UHFGetCalibrationData(pw, (char) startAdd, param);

        // data[0] is the status and must be zero; the payload starts at index 2, and index 1 is
        // skipped.
        if (data == null || data[0] != 0)
            return null;
        // Always copies exactly eight chars, data[2] through data[9], whatever count was passed.
        char[] buf = new char[8];

        for (int i = 0; i < buf.length; i++) {
            buf[i] = data[i + 2];
        }
        return StringUtility.chars2HexString(buf, buf.length);
    }

    /**
     * 获取内部温压传感器状态字和芯片的 RSSI
     *
     * @param pwd 访问密码，HEX字符串
     * @param add 字地址
     * @param mem 存储区类型
     * @return 两个字节数据的HEX字符串，失败返回null
     */
    @Override
    public String readOnChipRSSI(String pwd, int add, int mem) {
        if (pwd == null || pwd.length() == 0)
            return null;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null) {
            return null;
        }
        char[] param = buildParam(mem);
        char[] data = getDeviceAPI().UHFGetOnChipRSSI(pw, (char) add, param);

        if (data == null ||data[0] != 0) // 错误码
            return null;

        // Two payload chars, data[2] and data[3], follow the status and the skipped index 1.
        char[] buf = new char[]{data[2], data[3]};

        return StringUtility.chars2HexString(buf, buf.length);
    }

    /**
     * 获取内部温压发码
     *
     * @param pwd 访问密码，HEX字符串
     * @param add 字地址
     * @param mem 存储区类型
     * @return 四个字节数据的HEX字符串，失败返回null
     */
    @Override
    public String readOnChipRSSIAndTempCode(String pwd, int add, int mem) {
        if (pwd == null || pwd.length() == 0)
            return null;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null) {
            return null;
        }
        char[] param = buildParam(mem);
        char[] data = getDeviceAPI().UHFGetOnChipRSSIAndTempCode(pw, (char) add, param);

        if (data == null ||data[0] != 0) // 错误码
            return null;
        // Four payload chars, data[2] through data[5], are encoded here.
        char[] buf = new char[]{data[2], data[3], data[4], data[5]};
        return StringUtility.chars2HexString(buf, buf.length);
    }

    /**
     * 获取内部温压感传感器数据
     *
     * @param pwd 访问密码，HEX字符串
     * @param add 字地址
     * @param mem 存储区类型
     * @return 两个字节数据的HEX字符串，失败返回null
     */
    @Override
    public String readSensorCode(String pwd, int add, int mem) {
        if (pwd == null || pwd.length() == 0)
            return null;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null) {
            return null;
        }
        char[] param = buildParam(mem);
        char[] data = getDeviceAPI().UHFGetSensorCode(pw, (char) add, param);

        if (data == null ||data[0] != 0) // 错误码
            return null;
        char[] buf = new char[]{data[2], data[3]};
        return StringUtility.chars2HexString(buf, buf.length);
    }

    /**
     * 获取内部温压感传感器温度数据
     *
     * @param pwd 访问密码，HEX字符串
     * @param add 字地址
     * @param mem 存储区类型
     * @return 两个字节数据的HEX字符串，失败返回null
     */
    @Override
    public String readTempertureCode(String pwd, int add, int mem) {
        if (pwd == null || pwd.length() == 0)
            return null;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null) {
            return null;
        }
        char[] param = buildParam(mem);
        char[] data = getDeviceAPI().UHFGetTempertureCode(pw, (char) add, param);

        if (data == null ||data[0] != 0) // 错误码
            return null;
        char[] buf = new char[]{data[2], data[3]};
        return StringUtility.chars2HexString(buf, buf.length);
    }

    /**
     * 读取标签数据
     */
    @Override
    public TempTagInfo uhfGetTempTagReceived()
    {
       // Fixed 150-char reply buffer; the bounds checks below compare indexes with this length,
       // and ret only has to be positive.
       char[] data = new char[150] ;
       int ret = getDeviceAPI().UHFGetTempTagReceived(data);
        if(ret > 0){
            // Layout: data[0] is a length L, data[1..L] holds L chars of which pc keeps the last
            // L-2, data[L+1] is the EPC length E, and the EPC starts at L+2. For example L = 4 and
            // E = 12 put the EPC at 6..17 and make epc_indexEnd 18.
            int pc_len = data[0];
            int pc_index =1+pc_len;
            // L must be at least 2 so the L-2 sized arrays are not negative, and the EPC length
            // char must lie inside the buffer.
            if (pc_len < 2 || pc_index >= data.length) {
                return null;
            }
            int epc_len = data[pc_index];
            // With E = 0, epc_index falls back to pc_index, so epc_indexEnd is the length char and
            // the fields still begin two chars after L.
            int epc_index = epc_len>0?pc_len+2:pc_index;
            int epc_indexEnd = epc_len+epc_index;

            int emdData_index =epc_indexEnd+1;
            // After one skipped char, with epc_indexEnd 18: emd_data spans 19..26, press_data
            // 27..28, temp_data 29..30, sensorData_data 31..32, snTemp_data 33..34 and the id char
            // sits at 35.
            int pressData_index = epc_indexEnd+9;
            int tempData_index = epc_indexEnd+11;
            int sensorData_index = epc_indexEnd+13;
            int snTempData_index = epc_indexEnd+15;
            int id_index = epc_indexEnd+17;
            int id_indexEnd = epc_indexEnd+18;
            // The id char must lie inside the buffer, so copyOfRange never pads any of the fields
            // below with zero chars.
            if (id_indexEnd > data.length) {
                return null;
            }

            char[] pc_char = new char[pc_len];
            char[] pcData_char = new char[pc_len-2];
            char[] crc_char = Arrays.copyOfRange(data,1,pc_index);
            char[] pc = Arrays.copyOfRange(crc_char,2,pc_len);
            char[] epc = new char[epc_len];
            if(epc_len>0)
                epc = Arrays.copyOfRange(data,epc_index,epc_indexEnd);

            char[] emd_data = Arrays.copyOfRange(data,emdData_index,pressData_index);
            char[] press_data = Arrays.copyOfRange(data,pressData_index,tempData_index);
            char[] temp_data = Arrays.copyOfRange(data,tempData_index,sensorData_index);
            char[] sensorData_data = Arrays.copyOfRange(data,sensorData_index,snTempData_index);
            char[] snTemp_data = Arrays.copyOfRange(data,snTempData_index,id_index);
            char[] id_data = Arrays.copyOfRange(data,id_index,id_indexEnd);

            TempTagInfo uhfTagTemp = new TempTagInfo();
            // The id is stored as the raw char value, not hex-encoded.
            uhfTagTemp.setId(id_data[0]);
            uhfTagTemp.setEmdData(StringUtility.chars2HexString(emd_data ,emd_data.length));
            uhfTagTemp.setPc(StringUtility.chars2HexString(pc ,pc.length));
            // Temperature is a signed 16-bit big-endian value in tenths of a degree; 0xFF9C gives
            // -100/10.0 = -10.0.
            uhfTagTemp.setTemperature(((short) ((snTemp_data[0] & 0xFF) << 8 | snTemp_data[1] & 0xFF)) / 10.0 + "");
            uhfTagTemp.setTempData(StringUtility.chars2HexString(temp_data ,temp_data.length));
            uhfTagTemp.setPressData(StringUtility.chars2HexString(press_data ,press_data.length));
            uhfTagTemp.setSensorData(StringUtility.chars2HexString(sensorData_data ,sensorData_data.length));
            return  uhfTagTemp;
        }
        return null;

    }
    /**
     * 读取2.0 标签数据
     */
    @Override
    public TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode()
    {
        char[] data = new char[150] ;
        int ret = getDeviceAPI().UHFGetTempTagReceived2(data);
        if(ret > 0){
            // Same length, PC and EPC header parsing as uhfGetTempTagReceived.
            int pc_len = data[0];
            int pc_index =1+pc_len;
            if (pc_len < 2 || pc_index >= data.length) {
                return null;
            }
            int epc_len = data[pc_index];
            int epc_index = epc_len>0?pc_len+2:pc_index;
            int epc_indexEnd = epc_len+epc_index;

            // After one skipped char come three 2-char fields and one final char, seven in all;
            // with epc_indexEnd 18 they span 19 to 25.
            int emdData_index =epc_indexEnd+1;
            int pressData_index = epc_indexEnd+3;
            int tempData_index = epc_indexEnd+5;
            int sensorData_index = epc_indexEnd+7;
            int id_index = epc_indexEnd+8;
            // id_index is the exclusive end of the last field, so equality with the buffer length
            // is still in range.
            if (id_index > data.length) {
                return null;
            }

            char[] pc_char = new char[pc_len];
            char[] pcData_char = new char[pc_len-2];
            char[] crc_char = Arrays.copyOfRange(data,1,pc_index);
            char[] pc = Arrays.copyOfRange(crc_char,2,pc_len);
            char[] epc = new char[epc_len];
            if(epc_len>0)
                epc = Arrays.copyOfRange(data,epc_index,epc_indexEnd);

            char[] emd_data = Arrays.copyOfRange(data,emdData_index,pressData_index);
            char[] press_data = Arrays.copyOfRange(data,pressData_index,tempData_index);
            char[] temp_data = Arrays.copyOfRange(data,tempData_index,sensorData_index);
            char[] sensorData_data = Arrays.copyOfRange(data,sensorData_index,id_index);

            TempTagInfo uhfTagTemp = new TempTagInfo();
            // Fields are stored under other names here: the first 2-char field goes to tempData,
            // the second to sensorData, the third becomes the signed tenth-degree temperature, and
            // the last char becomes the id.
            uhfTagTemp.setPc(StringUtility.chars2HexString(pc ,pc.length));
            uhfTagTemp.setTempData(StringUtility.chars2HexString(emd_data ,emd_data.length));
            uhfTagTemp.setSensorData(StringUtility.chars2HexString(press_data ,press_data.length));
            uhfTagTemp.setTemperature(((short) ((temp_data[0] & 0xFF) << 8 | temp_data[1] & 0xFF)) / 10.0 + "");
            uhfTagTemp.setId(sensorData_data[0]);
            return  uhfTagTemp;
        }
        return null;

    }

    /**
     * 写出压力和温度校准数据
     *
     * @param pwd       访问密码，HEX字符串
     * @param startAdd  存储区初始地址
     * @param count     个数
     * @param parameter 需要写入的数据参数，HEX字符串
     * @return 成功返回true
     */
    @Override
    public boolean writeCalibrationData(String pwd, int startAdd, int count, String parameter) {
        // An empty password or an empty parameter returns false without a device call.
        if (pwd == null || pwd.length() == 0)
            return false;
        char[] pw = StringUtility.hexString2Chars(pwd);
        if (pw == null || parameter == null || parameter.length() == 0) {
            return false;
        }
        // parameter is hex-decoded and sent as given, while count goes through the scaled two-char
        // encoding.
        char[] param = StringUtility.hexString2Chars(parameter);
        char[] data = buildParam(count);
        if (getDeviceAPI().UHFWriteCalibrationData(pw, (char) startAdd, data, param) == 0) {
            return true;
        }
        return false;

    }

    // 参数乘以100后拆成两个字节，高字节在前
    private char[] buildParam(int time) {
        // Only the low 16 bits are kept, so inputs from 0 to 655 encode exactly; for example 5
        // gives 500, sent as {0x01, 0xF4}.
        time *= 100;
        return new char[]{ (char) ((time>>8) & 0xFF), (char) (time & 0xFF)};
    }
}

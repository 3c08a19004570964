package com.obrovik.sq91;

/**
 * Header fields as hex text; crc and length are little-endian 4-byte values.
 */
public class ToPacket {
    public String mark;// 1个字节,11表示标签信息报文
    public String version;// 1个字节,表示版本，这里固定是0,程序中不需要考虑
    public String uuid;// 4个字节，用于表示一个用户的 ID 或者是一个 MAC 地址
    public String type;// 1个字节,表示请求和应答的flag
    public String operate;// 1个字节,表示操作码
    public String flag;// 1个字节,错误码，0为成功，非0失败
    public String crc;// 4个字节,将 DATA 数据内容检验计算后得到一个 CRC 校验码后作为校验位
    public String length;// 4个字节,表示 DATA 数据的长度
    public String data;// 不固定长度，DATA 数据内容
}

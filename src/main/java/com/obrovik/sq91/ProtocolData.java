package com.obrovik.sq91;

/**
 * ProtocolData class
 * 用于存储物联网通信协议数据包的解析结果
 */
public class ProtocolData {
    // 标识符
    public String identifier;
    // 协议版本
    public String protocolVersion;
    // 唯一标识符
    public String uniqueId;
    // 协议类型
    public String protocolType;
    // 操作码
    public String operationCode;
    // 协议标志
    public String protocolFlag;
    // CRC校验码
    public String crc;
    // 数据长度
    public int dataLength;
    // 数据内容
    public String data;


    /**
     * 构造函数，初始化ProtocolData对象
     * @param identifier 标识符
     * @param protocolVersion 协议版本
     * @param uniqueId 唯一标识符
     * @param protocolType 协议类型
     * @param operationCode 操作码
     * @param protocolFlag 协议标志
     * @param crc CRC校验码
     * @param dataLength 数据长度
     * @param data 数据内容
     */
    public ProtocolData(String identifier, String protocolVersion, String uniqueId, String protocolType, String operationCode, String protocolFlag, String crc, int dataLength, String data) {
        // Values are stored exactly as given, with no check on them.
        this.identifier = identifier;
        this.protocolVersion = protocolVersion;
        this.uniqueId = uniqueId;
        this.protocolType = protocolType;
        this.operationCode = operationCode;
        this.protocolFlag = protocolFlag;
        this.crc = crc;
        this.dataLength = dataLength;
        this.data = data;
    }

    /**
     * 重写toString方法，方便调试和打印
     * @return ProtocolData对象的字符串表示
     */
    @Override
    public String toString() {
        return "ProtocolData{" +
                "identifier='" + identifier + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", operationCode='" + operationCode + '\'' +
                ", protocolFlag='" + protocolFlag + '\'' +
                ", crc='" + crc + '\'' +
                ", dataLength=" + dataLength +
                ", data='" + data + '\'' +
                '}';
    }
}

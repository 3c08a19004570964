package com.obrovik.usdk.io.trans;

import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.BleUtils.ConnectState;
import com.obrovik.usdk.io.listener.DataResListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for transport ports: every method has a do-nothing default, so subclasses override only
 * what their transport supports.
 */
public  abstract class PortManager  {
     String TAG = "PortManager";
    /**
     * 输入流
     */
    protected InputStream inputStream;
    /**
     * 输出流
     */
    protected OutputStream outputStream;

    /**
     * Static method with the class's name, not a constructor; it does nothing.
     */
    public static void PortManager() {
    }

    /**
     * 打开端口 子类实现
     *
     * @return
     */
    public boolean openPort(){
        return false;
    }

    /**
     * 关闭端口
     *
     * @return
     */
    public boolean closePort(){
        // Locks on the port object, the same monitor BleBlueToothPort.closePort and the
        // synchronized stream getters use.
        synchronized (this) {
            return false;
        }
    }


    /**
     * 往输出流中写入数据
     *
     * @param buffer
     * @return
     */
    public boolean writeDataImmediately(byte[] buffer){
        return false;
    }

    /**
     * 返回 输入流
     *
     * @return
     */
    public synchronized InputStream getInputStream() {
        return inputStream;
    }

    /**
     * 返回 输出流
     *
     * @return
     */
    public synchronized OutputStream getOutputStream() {
        return outputStream;
    }


    /**
     * 读取字符回映响应
     *
     * @param buffer The buffer to read bytes to
     * @return
     * @throws IOException
     */
    public int readData(byte[] buffer) throws IOException {
        // Default reads nothing and reports 0 bytes; BleBlueToothPort keeps this, as its data
        // comes through DataResListener.
        return 0;
    }


    /**
     * 重拼包 蓝牙适用
     * @param len
     */
    public void setBlePack(int len) {
    }

    /**
     * 获取当前连接设备Bean蓝牙适用
     * @return
     */
    public PrinterDevices getPrinterDevices() {
        return null;
    }

    /**
     * 蓝牙适用
     * @param connectState
     */
    public void setConnectState(ConnectState connectState) {
    }

    /**
     * 获取设备是否已连接,蓝牙适用
     * @return 蓝牙适用
     */
    public boolean getConnectStatus() {
        // False by default, so ports that do not track connection state always report
        // disconnected.
        return false;
    }

    /**
     * 自动重连此设备
     * @return
     */
    public boolean reConnectToDevice() {
        return false;
    }

    public void setDataListener(DataResListener mDataResListener) {
    }
}

/*
 * Carries the settings for one device connection: a connection method, a Bluetooth name and
 * address or a serial path and baud rate, and an Android Context, Handler, callback listener, two
 * int values and an auto-connect flag. Instances come only from the nested Build class. Its
 * chained setters fill the builder's own fields, then build() copies them into a new object
 * through the private constructor. The built object keeps public setters, so its values can still
 * change after build().
 */
package com.obrovik.usdk.io.bean;

import android.content.Context;
import android.os.Handler;

import com.obrovik.usdk.io.listener.CallbackListener;
import com.obrovik.usdk.io.utils.ConnMethod;

public class PrinterDevices {
    private ConnMethod connMethod;
    private String     macAddress;
    private String     blueName;
    private String     serialPortPath;
    private int        baudRate;
    private Context    context;
    private Handler    handler;
    private int      id ;
    private int      ble ;
    private CallbackListener callbackListener;
    private boolean    isAutoConnect;

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ConnMethod getConnMethod() {
        return this.connMethod;
    }

    public void setConnMethod(ConnMethod connMethod) {
        this.connMethod = connMethod;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBlueName() {
        return this.blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public String getSerialPortPath() {
        return this.serialPortPath;
    }

    public void setSerialPortPath(String serialPortPath) {
        this.serialPortPath = serialPortPath;
    }

    public int getBaudRate() {
        return this.baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getBle() {
        return this.ble;
    }

    public void setBle(int ble) {
        this.ble = ble;
    }

    public boolean isAutoConnect() {
        return this.isAutoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.isAutoConnect = autoConnect;
    }

    public CallbackListener getCallbackListener() {
        return this.callbackListener;
    }

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Starts with connMethod's own text, so connMethod must be set first, or the call and the
     * switch throw NullPointerException. BLE_BLUETOOTH adds name and MAC lines, and SERIALPORT
     * adds path and baud lines. Any other method adds nothing more, because the switch has no
     * default.
     */
    @Override
    public String toString() {
        String type = connMethod.toString() + "\n";
        switch (connMethod) {
            case BLE_BLUETOOTH:
                type += "Name:\t" + blueName + "\n" +
                        "Mac:\t" + macAddress + "\n";
                break;
            case SERIALPORT:
                // For example, a serial path of /dev/ttyS1 at 9600 appends "Path:\t/dev/ttyS1\n"
                // and then "BaudRate:\t9600\n" after the method line.
                type += "Path:\t" + serialPortPath + "\n" +
                        "BaudRate:\t" + baudRate + "\n";
                break;
        }
        return type;
    }

    /**
     * Private, so build() is the only way to create an instance. It copies all eleven builder
     * fields one to one, with the builder's baudrate feeding baudRate.
     */
    private PrinterDevices(Build build) {
        this.connMethod = build.connMethod;
        this.macAddress = build.macAddress;
        this.blueName = build.blueName;
        this.context = build.context;
        this.serialPortPath = build.serialPortPath;
        this.baudRate = build.baudrate;
        this.id = build.id;
        this.handler = build.handler;
        this.callbackListener = build.callbackListener;
        this.ble = build.ble;
        this.isAutoConnect = build.isAutoConnect;
    }


    /**
     * A field left unset keeps Java's default: null references, 0 for id, ble and baudrate, and
     * false for auto-connect. Each setter returns this so calls can chain.
     */
    public final static class Build {
        private ConnMethod connMethod;
        private String     macAddress;
        private String     blueName;
        private String     serialPortPath;
        private int        baudrate;
        private Context    context;
        private Handler    handler;
        private int        id ;
        private int      ble  ;
        private CallbackListener callbackListener;
        private boolean isAutoConnect;

        public Build setContext(Context context) {
            this.context = context;
            return this;
        }

        public Build setId(int id) {
            this.id = id;
            return this;
        }

        public Build setConnMethod(ConnMethod method) {
            this.connMethod = method;
            return this;
        }

        public Build setMacAddress(String macAddress) {
            this.macAddress = macAddress;
            return this;
        }

        public Build setBlueName(String blueName) {
            this.blueName = blueName;
            return this;
        }

        /**
         * Named setSerialPort here, while the built class uses setSerialPortPath; both fill the
         * serial path.
         */
        public Build setSerialPort(String serialPortPath) {
            this.serialPortPath = serialPortPath;
            return this;
        }

        public Build setBaudrate(int baudrate) {
            this.baudrate = baudrate;
            return this;
        }

        public Build setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public Build setBle(int bll){
            this.ble =bll;
            return this;
        }

        public Build setCallbackListener(CallbackListener callbackListener) {
            this.callbackListener = callbackListener;
            return this;
        }

        public Build setAutoConnect(boolean autoConnect) {
            this.isAutoConnect = autoConnect;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several. Later setter calls on the builder do not change objects already built.
         */
        public PrinterDevices build() {
            return new PrinterDevices(this);
        }
    }
}

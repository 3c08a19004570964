/*
 * Describes one queued connection request, aimed either at a device address or at a serial port
 * with a baud rate, together with the delay before a queue processes it. Instances come from the
 * nested Builder, which chooses between the two target forms and supplies a default delay.
 */
package com.obrovik.usdk.io.queue;

import android.text.TextUtils;

public class RequestTask {

    private String serialPortPath;
    private int baudrate;

    private String address;

    private long delay;

    RequestTask(String address, long delay) {
        this.address=address;
        this.delay = delay;
    }

    RequestTask(String serialPortPath, int baudrate,long delay) {
        this.serialPortPath = serialPortPath;
        this.baudrate = baudrate;
        this.delay = delay;
    }

    public String getAddress() {
        return address;
    }

    public String getSerialPortPath() { return serialPortPath;}
    public int getBaudrate() { return baudrate;}

    public long getDelay() {
        return delay;
    }

    public static final class Builder {
        /**
         * This default applies whenever delay is never called on the builder.
         */
        private long delay = 500L;

        private String address;
        private String serialPortPath;
        private int baudrate;

        public Builder address(String address) {
            this.address=address;
            return this;
        }

        public Builder baudrate(int baudrate) {
            this.baudrate=baudrate;
            return this;
        }
        public Builder serialPort(String serialPortPath) {
            this.serialPortPath=serialPortPath;
            return this;
        }

        public Builder delay(long delayTime) {
            delay = delayTime;
            return this;
        }

        public RequestTask build() {
            // An address that is neither null nor empty takes priority, and any serial port and
            // baud rate are then ignored. Otherwise the serial form is built, even when its path
            // is null and its baud rate is 0.
            if(!TextUtils.isEmpty(address)){
                RequestTask requestTask = new RequestTask(address, delay);
                return requestTask;
            }
            RequestTask requestTask=new RequestTask(serialPortPath,baudrate,delay);
            return requestTask;


        }
    }
}

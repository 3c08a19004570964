package com.rscja.custom.interfaces;

import com.rscja.custom.M775Authenticate;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * 基于UART-UHF模块的标签认证
 */
public interface IM775Authenticate extends IUHFOfAndroidUart {

    /**
     * Overload with no arguments. typeOfTag, password, randomized and keys are given only in the
     * overload below.
     */
    M775Authenticate.AuthenticateResult UHFAuthenticate();

    /**
     * 认证模块
     *
     * @param typeOfTag  标签类型
     * @param password   访问密码
     * @param randomized 随机化代码
     * @param keys       密钥
     */
    M775Authenticate.AuthenticateResult UHFAuthenticate(int typeOfTag, int password, int randomized, String keys);

    /**
     * 设置消息模式
     */
    boolean setInventoryMessageMode();

    /**
     * This takes M775Authenticate's own callback type, not the standard IUHFInventoryCallback.
     */
    void setInventoryCallback(M775Authenticate.IUHFInventoryCallback mLister);
}

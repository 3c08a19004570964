/*
 * Holds one process-wide flag for the module initialisation result, starting false until
 * setInitStatusUART changes it.
 */
package com.obrovik.usdk.util;

 public class InitStatus {
     private static boolean isInitStatusRR=false;//控制是否初始化模块成功

     public static void setInitStatusUART(boolean status) {
         isInitStatusRR = status;
     }

     public static boolean getInitStatusUART() {
         return isInitStatusRR;
     }

}

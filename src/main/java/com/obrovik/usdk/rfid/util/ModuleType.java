/*
 * Holds two string constants naming module types, royalRay and UProtocol.
 */
package com.obrovik.usdk.rfid.util;

//模块类型
public class ModuleType {
    public final static String royalRay = "royalRay";
    //Uprotocol
    public final static String uProtocol = "UProtocol";
}

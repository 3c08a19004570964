/*
 * Carries one decoded frame; type holds the operate code, and only that code's fields are filled.
 */
package com.obrovik.sq91;

import java.util.List;

public class ResultBean {

    public List<ReadTag> tagList;
    // 操作码
    public String type;
    public String askNone;
    public String barcode;

    public String res03;
    public String res03Hex;

    public String pakets;

}

/*
 * Groups a type string, lists of barcode strings and ReadTagCache entries, and several text
 * results. Nothing is initialized, so the lists start null.
 */
package com.obrovik.usdk.io.bean;

import java.util.List;

public class ResultBean {
    public String     type ;
    public List<String> barcodeList ;
    public List<ReadTagCache>  tagList ;
    public String  res03 ;
    public String  res03Hex ;
    public String  remainingContent ;
    public String  askNone ;
    public String pakets ;
}

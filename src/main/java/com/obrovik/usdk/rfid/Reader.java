/*
 * Static values shared across the SDK: a ReaderHelp instance and the reader's and Ex10 chip's type
 * and firmware values, with -1 or empty defaults.
 */
package com.obrovik.usdk.rfid;

import com.rfid.transpacket.ReaderHelp;

public class Reader {
	public static ReaderHelp RRlib = new ReaderHelp();
	public static double mfirmare = 1.20;
	public static String mfirmareString = "";
	public static int mReaderType = -1;
	public static int EX10ChipType = -1;
	public static String EX10ChipFirmware = "";
}

/*
 * Turns raw protocol text from the reader into parsed results, then routes each result either to a
 * listener or to a cache keyed by an integer code. pullCMD hands the input to
 * DecryUtils.parseProtocolData again and again, feeding each result's remainingContent back in, so
 * several packets in one string come out as a list in parse order. dealCMD takes one such result
 * and acts only when its type is "03". It then tests the res03 text against command tags in a
 * fixed if-else order, and the first tag found decides the action. Most tags pass the reply
 * payload to CacheData.add under a code, while key, battery, power, sleep and offline tags call
 * ProtocolReaderManager listeners or setters; the scan-key event goes through a static main-looper
 * Handler so its listener runs on the UI thread.
 */
package com.obrovik.usdk.io.packet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.constant.BTKeyEvent;
import com.obrovik.usdk.io.queue.CacheData;
import com.obrovik.utils.ByteUtil;
import com.obrovik.usdk.io.rfid.ProtocolReaderManager;
import com.obrovik.usdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use it without an instance.
 */
public class ToCMDType {

    /**
     * The what values for mHandler messages; dealCMD only ever sends MSG_KEYCODE.
     */
    private static final int MSG_KEYCODE = 0;
    private static final int MSG_BATTERY = 1;

    /**
     * Splits one received string into successive packets. Each pass parses the current text. A
     * result with leftover content is kept, and its remainingContent becomes the next input. A
     * null parse, or a result with no remainder, ends the loop, and a final non-null result is
     * kept too. For example, input holding two packets yields the first result with the second
     * packet as its remainder, then the second result with an empty remainder: a list of two. The
     * loop ends only when the parser returns null or an empty remainder, so it relies on each
     * parse consuming some input.
     */
    public static List<ResultBean> pullCMD(boolean v5Protocl,
                                           String data) {
        long p = System.currentTimeMillis();
        boolean isContinue = true;
        List<ResultBean> resultBeanList = new ArrayList<>();
        while (isContinue) {
            // The same v5Protocl flag is used on every pass, so every packet in one input is
            // parsed with one protocol choice.
            ResultBean resultBean = DecryUtils.parseProtocolData(v5Protocl, data);
            // TextUtils.isEmpty treats both null and "" as empty, so either one stops the loop.
            if (resultBean != null && !TextUtils.isEmpty(resultBean.remainingContent)) {
                data = resultBean.remainingContent;
                // Added before the next pass, so the list keeps the order in which packets were
                // parsed.
                resultBeanList.add(resultBean);
                isContinue = true;
                LogUtils.v("TAG", "pullCMD()  isContinue  ");
            } else {
                isContinue = false;
                data = "";
                // A null parse adds nothing, so input with no recognizable packet returns an empty
                // list, not null.
                if (resultBean != null) {
                    resultBeanList.add(resultBean);
                }
            }

        }
        long v = System.currentTimeMillis();
        return resultBeanList;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread called
     * dealCMD.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Reports BT_SCAN and reads only arg2, where 1 means pressed. The listener is fetched
            // again at delivery time, so a listener cleared after posting receives nothing.
            if (msg.what == MSG_KEYCODE) {
                if (ProtocolReaderManager.getInstance().getKeyEventListener() != null) {
                    ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_SCAN, msg.arg2 == 1 ? true : false);
                }
            } else if (msg.what == MSG_BATTERY) {

            }
        }
    };


    /**
     * Dispatches one parsed result. Nothing happens unless type equals "03". Then res03 is tested
     * with contains, in the order below, and only the first matching tag acts. A string holding
     * two tags is therefore handled by whichever branch comes first; for example "RFDPWR!" is
     * tried before "RFDPWR?". Any exception inside, such as a null type or res03 or a split with
     * too few pieces, is caught and printed. The result is then dropped.
     */
    public static void dealCMD(ResultBean resultBean) {
        try {
            // type.equals is called on the field itself, so a null type throws and ends up in the
            // catch instead of being skipped.
            if (resultBean != null && resultBean.type.equals("03")) {
                String resultDataString = resultBean.res03;
                // Branches that use lastIndexOf keep only the text after the final "!". So
                // "TSTENT!OK" passes "OK" under 200, and a tag with nothing after it passes an
                // empty string instead of failing.
                if (resultDataString.contains("TSTENT!")) {
                    String entCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(200, entCMDData);
                } else if (resultDataString.contains("TSTSLG!")) {
                    String sldCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(201, sldCMDData);
                } else if (resultDataString.contains("TSTSLR!")) {
                    String sllCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(202, sllCMDData);
                } else if (resultDataString.contains("TSTMLG!")) {
                    String sldCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(203, sldCMDData);
                } else if (resultDataString.contains("TSTMLR!")) {
                    String sllCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(204, sllCMDData);
                } else if (resultDataString.contains("TSTDLG!")) {
                    String sldCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(205, sldCMDData);
                } else if (resultDataString.contains("TSTDLR!")) {
                    String sllCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(206, sllCMDData);
                } else if (resultDataString.contains("SCNTRG!")) {
                    String rfdtrg = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(213, rfdtrg);
                } else if (resultDataString.contains("RFDTRG!")) {
                    String rfdtrg = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(214, rfdtrg);
                } else if (resultDataString.contains("TSTBZR!")) {
                    String tstbzr = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(207, tstbzr);
                } else if (resultDataString.contains("SYSRET!")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(223, dataStr);
                } else if (resultDataString.contains("PWROFF!")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(219, dataStr);
                } else if (resultDataString.contains("RFDVER?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(218, dataStr);
                } else if (resultDataString.contains("VERSON?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(216, dataStr);
                } else if (resultDataString.contains("BTFVER?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(217, dataStr);
                } else if (resultDataString.contains("SNOGET?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(215, dataStr);
                } else if (resultDataString.contains("SCNVER?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(220, dataStr);
                } else if (resultDataString.contains("SCNSNO?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(221, dataStr);
                } else if (resultDataString.contains("RFDSNO?")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(222, dataStr);
                } else if (resultDataString.contains("MODCHG!")) {
                    String dataStr = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(212, dataStr);
                } else if (resultDataString.contains("TSTKYP!")) {
                    String keyPayload = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    if (ProtocolReaderManager.getInstance().getKeyEventListener() != null) {
                        if (keyPayload.contains("OK1")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_POWER, true);
                        } else if (keyPayload.contains("OK0")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_POWER, false);
                        }
                    }
                } else if (resultDataString.contains("TSTKYM!")) {
                    String keyPayload = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    if (ProtocolReaderManager.getInstance().getKeyEventListener() != null) {
                        if (keyPayload.contains("OK1")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_MODE, true);
                        } else if (keyPayload.contains("OK0")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_MODE, false);
                        }
                    }
                } else if (resultDataString.contains("TSTKYB!")) {
                    String keyPayload = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    if (ProtocolReaderManager.getInstance().getKeyEventListener() != null) {
                        if (keyPayload.contains("OK1")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_SW, true);
                        } else if (keyPayload.contains("OK0")) {
                            ProtocolReaderManager.getInstance().getKeyEventListener().event(BTKeyEvent.BT_SW, false);
                        }
                    }
                } else if (resultDataString.contains("TSTKYT!")) {
                    String keyPayload = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    // Starts as true, so a TSTKYT payload without OK1 or OK0 still posts a pressed
                    // event, unlike the other key tags, which stay silent.
                    boolean isPressed = true;
                    if (ProtocolReaderManager.getInstance().getKeyEventListener() != null) {
                        if (keyPayload.contains("OK1")) {
                            isPressed = true;
                        } else if (keyPayload.contains("OK0")) {
                            isPressed = false;
                        }


                        // The scan key goes through mHandler instead of a direct call, so its
                        // listener runs on the main thread. The listener check above happens on
                        // the calling thread and is repeated in handleMessage.
                        if (mHandler != null) {
                            Message message = mHandler.obtainMessage(MSG_KEYCODE);
                            message.arg1 = BTKeyEvent.BT_SCAN;
                            // Pressed is encoded as 1 and released as 0, matching the arg2 == 1
                            // test in handleMessage.
                            message.arg2 = isPressed ? 1 : 0;
                            mHandler.sendMessage(message);
                        }

                    }
                } else if (resultDataString.contains("BATCHG!")) {
                    String batCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    // BATCHG passes 1 for OK1 and 0 for OK0 to isChange; any other payload makes
                    // no call.
                    if (ProtocolReaderManager.getInstance().getBatteryGripListener() != null) {
                        if (batCMDData.contains("OK1")) {
                            ProtocolReaderManager.getInstance().getBatteryGripListener().isChange(1);
                        } else if (batCMDData.contains("OK0")) {
                            ProtocolReaderManager.getInstance().getBatteryGripListener().isChange(0);
                        }
                    }
                } else if (resultDataString.contains("BATLEV!")) {
                    String batCMDData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    if (ProtocolReaderManager.getInstance().getBatteryGripListener() != null) {
                        // The level is the text after the last "OK", so "BATLEV!OK85" gives "85"
                        // and level 85. A non-numeric remainder, such as the empty one from
                        // "BATLEV!OK", fails to parse and is logged. The listener then still
                        // receives the default of -50.
                        if (batCMDData.contains("OK")) {
                            String batteryPrecent = batCMDData.substring(batCMDData.lastIndexOf("OK") + 2);
                            int level = -50;
                            try {
                                level = Integer.parseInt(batteryPrecent);
                            } catch (Exception e) {
                                Log.e("TAG", "Exception batteryPrecent : " + batCMDData + "   Ex :" + e.getMessage());
                            }

                            ProtocolReaderManager.getInstance().getBatteryGripListener().level(level);
                        }
                    }

                } else if (resultDataString.contains("S91OFF!")) {
                    Log.v("TAG", "turn off ");
                    // S91OFF passes 1 to shutdown, and S91PWR below passes 0.
                    if (ProtocolReaderManager.getInstance().getBootGripListener() != null) {
                        ProtocolReaderManager.getInstance().getBootGripListener().shutdown(1);
                    }

                } else if (resultDataString.contains("S91PWR!")) {
                    Log.v("TAG", "turn on ");
                    if (ProtocolReaderManager.getInstance().getBootGripListener() != null) {
                        ProtocolReaderManager.getInstance().getBootGripListener().shutdown(0);
                    }

                    // Runs after every power-on report, whether or not a boot listener is
                    // registered.
                    ProtocolReaderManager.getInstance().setSharePreParameter();
                } else if (resultDataString.contains("S91SLP!")) {
                    Log.v("TAG", "sle");
                    // Unlike the key tags, this OK0/OK1 test looks at the whole res03 string, not
                    // just the text after "!". OK0 is tried first, and a string with neither
                    // leaves the sleep state as it was.
                    if (resultDataString.contains("OK0")) {
                        ProtocolReaderManager.getInstance().setSleepON(false);
                    } else if (resultDataString.contains("OK1")) {
                        ProtocolReaderManager.getInstance().setSleepON(true);
                    }

                } else if (resultDataString.contains("BATQPW?")) {
                    // Battery query replies are cut after the last "?" and stored under 101 to
                    // 105; BATCGT? further down takes 100.
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(101, cmdData);
                } else if (resultDataString.contains("BATCGV?")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(102, cmdData);
                } else if (resultDataString.contains("BATCGI?")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(103, cmdData);
                } else if (resultDataString.contains("BATCGS?")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(104, cmdData);
                } else if (resultDataString.contains("BATINF?")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(105, cmdData);
                } else if (resultDataString.contains("RFDENA!")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("!") + 1);
                    CacheData.add(106, cmdData);
                } else if (resultDataString.contains("BATCGT?")) {
                    String cmdData = resultDataString
                            .substring(resultDataString.lastIndexOf("?") + 1);
                    CacheData.add(100, cmdData);
                } else if (resultDataString.contains("RFDPWR!")) {
                    // From here most branches use split instead of lastIndexOf. split("!")[1] is
                    // the text between the first and second "!", so "RFDPWR!OK" caches "OK" under
                    // 11, and "RFDPWR!OK!x" also caches "OK", not "x". When nothing follows the
                    // tag, split drops the trailing empty piece and index 1 is out of range. The
                    // catch then swallows the error and nothing is cached.
                    CacheData.add(11, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDPWR?")) {
                    // split takes a regular expression, so "?" has to be escaped to be matched as
                    // a literal character.
                    CacheData.add(12, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDFRE!")) {
                    CacheData.add(13, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDFRE?")) {
                    CacheData.add(14, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDINF?")) {
                    // For an OK reply, the payload comes from res03Hex rather than res03. The
                    // 18-character hex marker is found and skipped, and "OK" is put before the hex
                    // digits after it. If res03Hex is the marker followed by "0A1B", the cache
                    // gets "OK0A1B" under 27. If the marker is absent, indexOf returns -1 and the
                    // cut starts 17 characters in. A reply without OK is cached as plain text.
                    String datastr = resultDataString.split("\\?")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("524644494E463F4F4B") + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(27, tem);
                    } else {
                        CacheData.add(27, datastr);
                    }
                } else if (resultDataString.contains("RFDTEM?")) {
                    CacheData.add(28, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDRDG!")) {
                    // Uses the same hex extraction as the RFDINF? branch, keyed under 5; replies
                    // without OK go in as text.
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("524644524447214F4B") + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(5, tem);
                    } else {
                        CacheData.add(5, datastr);
                    }
                } else if (resultDataString.contains("RFDWDG!")) {
                    // The write and lock replies that follow (6, 9, 10, 30 to 41) store the text
                    // between the first two delimiters unchanged.
                    CacheData.add(6, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDPAR?")) {
                    CacheData.add(10, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDPAR!")) {
                    CacheData.add(9, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTARTIVT!")) {
                    // RFDSTARTIVT! and RFDSTOPIVT! map to 3 and 4. The later RFDSTIVT!,
                    // RFDSTARTLEDIVT! and RFDSTOPLEDIVT! tags do not contain these as substrings,
                    // so each reaches its own branch.
                    CacheData.add(3, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTOPIVT!")) {
                    CacheData.add(4, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("ack none")) {
                    CacheData.add(501, resultDataString);
                } else if (resultDataString.contains("ack none")) {
                    CacheData.add(502, resultDataString);
                } else if (resultDataString.contains("RFDKTG!")) {
                    CacheData.add(30, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDLKG!")) {
                    CacheData.add(31, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDEWD!")) {
                    CacheData.add(32, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDERD!")) {
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        // Here the marker is built at run time with ByteUtil.str2HexStr instead of
                        // written as a literal. The fixed skip of 18 relies on that call producing
                        // an 18-character marker.
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf(ByteUtil.str2HexStr("RFDERD!OK")) + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(33, tem);
                    } else {
                        CacheData.add(33, datastr);
                    }
                } else if (resultDataString.contains("RFDEVR?")) {
                    CacheData.add(34, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDWRE!")) {
                    CacheData.add(35, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDWDT!")) {
                    CacheData.add(36, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDITO!")) {
                    CacheData.add(37, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDCRG!")) {
                    CacheData.add(38, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDCRG?")) {
                    CacheData.add(39, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDAMK!")) {
                    CacheData.add(40, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDCMK!")) {
                    CacheData.add(41, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDRDT!")) {
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        // Same run-time marker and skip of 18 as the RFDERD! branch; the OK result
                        // is keyed under 44.
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf(ByteUtil.str2HexStr("RFDRDT!OK")) + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(44, tem);
                    } else {
                        CacheData.add(44, datastr);
                    }
                } else if (resultDataString.contains("RFDKLT!")) {
                    // RFDKLT! and RFDLKT! store their split payload under 49 and 50.
                    CacheData.add(49, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDLKT!")) {
                    CacheData.add(50, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTIVT!")) {
                    CacheData.add(51, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTARTLEDIVT!")) {
                    CacheData.add(52, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTOPLEDIVT!")) {
                    CacheData.add(54, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDRDM!")) {
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        ByteUtil.str2HexStr("RFDRDM!OK");
                        // The literal marker is 18 characters, so adding 18 lands on the first hex
                        // digit of the payload, stored under 55.
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("52464452444D214F4B") + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(55, tem);
                    } else {
                        CacheData.add(55, datastr);
                    }
                } else if (resultDataString.contains("RFDWDM!")) {
                    CacheData.add(56, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDKLWLEDCTRL!")) {
                    CacheData.add(57, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDFINDEPC!")) {

                    // The three FIND tags use longer 26-character markers, so the skip is 26
                    // instead of 18. The OK results go under 58, 71 and 59.
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("52464446494E44455043214F4B") + 26);
                        String tem = "OK" + temDataStr;
                        CacheData.add(58, tem);
                    } else {
                        CacheData.add(58, datastr);
                    }
                } else if (resultDataString.contains("RFDFINDEP2!")) {

                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("52464446494E44455032214F4B") + 26);
                        String tem = "OK" + temDataStr;
                        CacheData.add(71, tem);
                    } else {
                        CacheData.add(71, datastr);
                    }

                } else if (resultDataString.contains("XXXXXXXXXXXXXXXXX")) {
                    CacheData.add(72, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("XXXXXXXXXXXXXXXXX")) {
                    CacheData.add(73, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDFINDTID!")) {
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("52464446494E44544944214F4B") + 26);
                        String tem = "OK" + temDataStr;
                        CacheData.add(59, tem);
                    } else {
                        CacheData.add(59, datastr);
                    }
                } else if (resultDataString.contains("XXXXXXXXXXXXXXXXX")) {
                    CacheData.add(60, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("XXXXXXXXXXXXXXXXX")) {
                    CacheData.add(61, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("XXXXXXXXXXXXXXXXX")) {
                    CacheData.add(62, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDCFP!")) {
                    // RFDCFP! (63) is tried before RFDCFP?, whose OK reply gets the hex extraction
                    // and is keyed under 70.
                    CacheData.add(63, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDCFP?")) {
                    String datastr = resultDataString.split("\\?")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("5246444346503F4F4B") + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(70, tem);
                    } else {
                        CacheData.add(70, datastr);
                    }
                } else if (resultDataString.contains("RFDSTARTSCE!")) {
                    // Start and stop replies for SCE go to 64 and 65; RFDWKRG set and query
                    // replies go to 66 and 67.
                    CacheData.add(64, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDSTOPSCE!")) {
                    CacheData.add(65, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDWKRG!")) {
                    CacheData.add(66, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDWKRG?")) {
                    CacheData.add(67, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("RFDBKE!")) {
                    CacheData.add(68, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("RFDAUT!")) {

                    // RFDAUT! OK replies are cut from res03Hex after their 18-character marker and
                    // keyed under 69, like the other hex branches.
                    String datastr = resultDataString.split("!")[1];
                    if (datastr.contains("OK")) {
                        String infoDataStr = resultBean.res03Hex;
                        String temDataStr = infoDataStr.substring(infoDataStr.indexOf("524644415554214F4B") + 18);
                        String tem = "OK" + temDataStr;
                        CacheData.add(69, tem);
                    } else {
                        CacheData.add(69, datastr);
                    }
                } else if (resultDataString.contains("WLSQFC?")) {
                    // Wireless replies: the "?" forms go to 283, 284 and 288 to 290, and the "!"
                    // forms go to 280 to 282, 285 and 286.
                    CacheData.add(283, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("WLSQUS?")) {
                    CacheData.add(284, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("WLSBAT!")) {
                    CacheData.add(280, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSCLE!")) {
                    CacheData.add(281, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSBTD!")) {
                    CacheData.add(282, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSBAT?")) {
                    CacheData.add(288, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("WLSCLE?")) {
                    CacheData.add(289, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("WLSBTD?")) {
                    CacheData.add(290, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("WLSSBT!")) {
                    CacheData.add(285, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSSBT!")) {
                    CacheData.add(285, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSCLF!")) {
                    CacheData.add(286, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("WLSOFF!")) {

                    // The flag is the digit right after the tag in the full string. "WLSOFF!1"
                    // turns offline mode on, "WLSOFF!0" turns it off, and anything else leaves it
                    // unchanged. Nothing is cached for this tag.
                    if (resultDataString.contains("WLSOFF!1")) {
                        ProtocolReaderManager.getInstance().setOfflineMode(true);
                    } else if (resultDataString.contains("WLSOFF!0")) {
                        ProtocolReaderManager.getInstance().setOfflineMode(false);
                    }
                } else if (resultDataString.contains("SLPTIM!")) {
                    // SLPTIM, PWRTIM and BEPVOL each have a set reply ("!") and a query reply
                    // ("?"), stored under consecutive codes from 300 to 305, the set reply first.
                    CacheData.add(300, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("SLPTIM?")) {
                    CacheData.add(301, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("PWRTIM!")) {
                    CacheData.add(302, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("PWRTIM?")) {
                    CacheData.add(303, resultDataString.split("\\?")[1]);
                } else if (resultDataString.contains("BEPVOL!")) {
                    CacheData.add(304, resultDataString.split("!")[1]);
                } else if (resultDataString.contains("BEPVOL?")) {
                    CacheData.add(305, resultDataString.split("\\?")[1]);
                }
            }
        } catch (Exception e) {
            // A failure ends handling of this one result only: the exception is printed and
            // dealCMD returns normally to its caller.
            e.printStackTrace();
        }
    }


}

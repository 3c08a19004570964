/*
 * Keeps a list of UHF tag records sorted and free of duplicates, and identifies a tag's chip from
 * the leading characters of its EPC. addUniqueTag relies on findInsertIndex, a binary search keyed
 * on the bytes of the EPC text followed by the TID text and ordered by compareBytes, so the list
 * stays sorted only if every insertion goes through that path. parseChipInfo first tries a fixed
 * chain of EPC prefixes, each tied to a factory and chip type. Failing that, it falls back to
 * ManufacturerLookup, which reads a 9-bit number from the first four bytes and looks it up in a
 * static table filled once. Unrecognised or too-short input yields null rather than an exception.
 */
package com.rscja.utility;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EPC标签工具类
 * 用于管理和处理UHF标签的相关操作
 */
public class EpcTagUtils {

    /**
     * 添加唯一标签到列表中
     *
     * @param list 目标标签列表
     * @param info 待添加的标签信息
     * @return 如果标签成功添加则返回true，如果标签已存在则返回false
     */
    public static boolean addUniqueTag(List<UHFTAGInfo> list, UHFTAGInfo info) {
        // A one-element array acts as an out-parameter, so findInsertIndex can report both the
        // position and whether an equal key was already present.
        boolean[] exist = new boolean[1];
        // The binary search is only correct if the list is already sorted by the same EPC+TID key;
        // inserting into it by any other means can break both duplicate detection and ordering.
        int index = findInsertIndex(list, info, exist);
        if (!exist[0]) {// 如果不存在，则插入
            // Inserting at the returned index keeps the list sorted. For example, with keys A, C,
            // E and a new key D, the index is 2 and the list becomes A, C, D, E.
            list.add(index, info);
            return true;
        }
        // On a duplicate the list is left untouched, so the entry already stored is kept and the
        // new info object is discarded.
        return false;
    }

    // 查找标签的插入位置
    public static int findInsertIndex(List<UHFTAGInfo> list, UHFTAGInfo info, boolean[] exist) {
        int mi, lo = 0, cmp;
        // hi starts as the size only to detect the empty list; it becomes an inclusive index just
        // below.
        int hi = list.size();
        // An empty list means position 0 and not found; returning early also avoids calling
        // list.get on an empty list.
        if (hi == 0) {
            exist[0] = false;
            return 0;
        }
        // From here lo and hi are inclusive bounds, and each branch below keeps lo <= hi, so mi is
        // always a valid index.
        hi = hi - 1;

        // The key is the EPC text followed by the TID text, as bytes in the platform default
        // charset. Two tags count as the same only if these concatenated strings match, so EPC
        // "AB" with TID "C" equals EPC "A" with TID "BC".
        byte[] epc = (info.getEPC() + info.getTid()).getBytes();
        while (true) {
            // Midpoint of the current inclusive range; with lo == hi it is that single element.
            mi = (lo + hi) / 2;
            // Each probed element's key is rebuilt from its EPC and TID on every step.
            // compareBytes may return ±1 or ±2, and only the sign is used here.
            cmp = compareBytes(epc, (list.get(mi).getEPC() + list.get(mi).getTid()).getBytes());
            if (cmp > 0) {
                // The new key is larger than the element at hi, the last one still in range, so it
                // belongs right after it. Tracing A, C, E with new key F: mi=1, then lo=2, mi=2,
                // cmp>0 and mi==hi, so the result is 3.
                if (mi == hi) {
                    exist[0] = false;
                    return mi + 1;
                }
                // Drops the left half including mi; since mi < hi here, lo stays <= hi.
                lo = mi + 1;
            } else if (cmp < 0) {
                // The new key is smaller than the element at lo, the first one still in range, so
                // it goes at that index. Tracing A, C, E with D: mi=1 gives lo=2, then mi=2 gives
                // cmp<0 and mi==lo, so the result is 2.
                if (mi == lo) {
                    exist[0] = false;
                    return mi;
                }
                // Drops the right half including mi; since mi > lo here, hi stays >= lo.
                hi = mi - 1;
            } else {
                // Equal keys mark the tag as present and return the matching element's index;
                // addUniqueTag then skips the insert.
                exist[0] = true;
                return mi;
            }

        }
    }

    /**
     * 比较两个字节数组的大小
     *
     * @param arg0 第一个字节数组
     * @param arg1 第二个字节数组
     * @return 如果arg0大于arg1返回1，小于返回-1；公共部分相同时，arg0较长返回2，较短返回-2，相等返回0
     */
    private static int compareBytes(byte[] arg0, byte[] arg1) {
        // Only the common prefix length is compared byte by byte; the length difference decides
        // ties afterwards.
        int len = 0;
        if (arg0.length < arg1.length) {
            len = arg0.length;
        } else {
            len = arg1.length;
        }
        for (int i = 0; i < len; i++) {
            // Masking with 0xff compares bytes as unsigned 0..255 rather than signed. For example
            // 0x80 vs 0x7F gives 1 here, whereas signed comparison would see -128 < 127.
            if ((arg0[i] & 0xff) > (arg1[i] & 0xff)) {
                return 1;
            } else if ((arg0[i] & 0xff) < (arg1[i] & 0xff)) {
                return -1;
            }
        }
        // When one array is a prefix of the other, the longer one sorts after it. For example "AB"
        // vs "A" returns 2 and "A" vs "AB" returns -2. The ±2 distinguishes this prefix case from
        // a differing byte.
        if (arg0.length > arg1.length) {
            return 2;
        } else if (arg0.length < arg1.length) {
            return -2;
        } else {
            return 0;
        }
    }

    /**
     * 从EPC码解析芯片信息
     *
     * @param epc EPC标签码
     * @return 芯片信息对象，如果EPC无效或无法识别则返回null
     */
    public static UHFTAGInfo.ChipInfo parseChipInfo(String epc) {
        // Fewer than eight characters can neither match a prefix nor give the four bytes the
        // manufacturer fallback needs, so null is returned at once.
        if (epc == null || epc.isEmpty() || epc.length() < 8) {
            return null;
        }

        // The builder collects factory and chip type; which branch below runs decides both values.
        UHFTAGInfo.ChipInfo.Builder builder = new UHFTAGInfo.ChipInfo.Builder();

        // 通过EPC头部识别芯片型号
        if (epc.startsWith("E2003412")) {
            // Prefixes are tested in this order with case-sensitive startsWith, and the first
            // match wins. A lowercase hex EPC therefore matches none of them and goes to the
            // manufacturer fallback.
            builder.setFactory("Alien").setChipType("Higgs 3");
        } else if (epc.startsWith("E2003414")) {
            builder.setFactory("Alien").setChipType("Higgs 4");
        } else if (epc.startsWith("E2003811")) {
            builder.setFactory("Alien").setChipType("Higgs EC");
        } else if (epc.startsWith("E2003821")) {
            builder.setFactory("Alien").setChipType("Higgs 9");
        } else if (epc.startsWith("E2006003")) {
            builder.setFactory("NXP").setChipType("G2XM");
        } else if (epc.startsWith("E2006004")) {
            builder.setFactory("NXP").setChipType("G2XL");
        } else if (epc.startsWith("E2006806")) {
            builder.setFactory("NXP").setChipType("G2iL");
        } else if (epc.startsWith("E2006807")) {
            builder.setFactory("NXP").setChipType("G2iL+");
        } else if (epc.startsWith("E200680A")) {
            builder.setFactory("NXP").setChipType("G2iM");
        } else if (epc.startsWith("E200680B")) {
            builder.setFactory("NXP").setChipType("G2iM+");
        } else if (epc.startsWith("E200680D")) {
            builder.setFactory("NXP").setChipType("UCODE I²C");
        } else if (epc.startsWith("E2006890")) {
            builder.setFactory("NXP").setChipType("UCODE 7");
        } else if (epc.startsWith("E2006811")) {
            builder.setFactory("NXP").setChipType("UCODE 7m");
        } else if (epc.startsWith("E2006D12")) {
            builder.setFactory("NXP").setChipType("UCODE 7x");
        } else if (epc.startsWith("E2006D92")) {
            builder.setFactory("NXP").setChipType("UCODE 7xm");
        } else if (epc.startsWith("E2006B12")) {
            builder.setFactory("NXP").setChipType("UCODE 7xm+");
        } else if (epc.startsWith("E2006894")) {
            builder.setFactory("NXP").setChipType("UCODE DNA");
        } else if (epc.startsWith("E2006994")) {
            builder.setFactory("NXP").setChipType("UCODE 8");
        } else if (epc.startsWith("E2006995")) {
            builder.setFactory("NXP").setChipType("UCODE 8m");
        } else if (epc.startsWith("E2801114")) {
            builder.setFactory("Impinj").setChipType("Moza 4");
        } else if (epc.startsWith("E2801100")) {
            builder.setFactory("Impinj").setChipType("Moza 4D");
        } else if (epc.startsWith("E280110C")) {
            builder.setFactory("Impinj").setChipType("Moza 4E");
        } else if (epc.startsWith("E2801105")) {
            builder.setFactory("Impinj").setChipType("Moza4 QT");
        } else if (epc.startsWith("E2801130")) {
            builder.setFactory("Impinj").setChipType("Moza 5");
        } else if (epc.startsWith("E2801160")) {
            builder.setFactory("Impinj").setChipType("Moza R6");
        } else if (epc.startsWith("E2801170")) {
            builder.setFactory("Impinj").setChipType("Moza R6-P");
        } else if (epc.startsWith("E2801171")) {
            builder.setFactory("Impinj").setChipType("Moza R6-A");
        } else if (epc.startsWith("E2801173")) {
            builder.setFactory("Impinj").setChipType("Moza S6-C");
        } else if (epc.startsWith("E2801191")) {
            builder.setFactory("Impinj").setChipType("M730");
        } else if (epc.startsWith("E2801190")) {
            builder.setFactory("Impinj").setChipType("M750");
        } else if (epc.startsWith("E200BO01/2")) {
            builder.setFactory("EM").setChipType("4324");
        } else if (epc.startsWith("E200BXXX")) {
            builder.setFactory("EM").setChipType("4325");
        } else if (epc.startsWith("E280BOA0/1")) {
            builder.setFactory("EM").setChipType("4423");
        } else if (epc.startsWith("E200B080")) {
            builder.setFactory("EM").setChipType("4124");
        } else if (epc.startsWith("E200B0Co")) {
            builder.setFactory("EM").setChipType("4126");
        } else if (epc.startsWith("E28011B0")) {
            builder.setFactory("Impinj").setChipType("M830/M850");
        } else {
            // 查找制造商信息
            String manufacturer = ManufacturerLookup.lookupManufacturer(epc);
            if (manufacturer != null) {
                // When only the manufacturer is known, the chip type is set to an empty string
                // rather than left unset.
                builder.setFactory(manufacturer).setChipType("");
            } else {
                // Null covers both an EPC whose first eight characters cannot be parsed and a
                // parsed id with no table entry.
                return null; // 无法识别的制造商
            }
        }

        // Reached only after exactly one branch has set the factory and chip type.
        return builder.build();
    }

    /**
     * Holds the static id-to-name table and the parsing around it. The table is filled by the
     * static block the first time this nested class is used, that is, on the first parseChipInfo
     * call that falls through every prefix.
     */
    private static class ManufacturerLookup {
        // 制造商映射表，将数字ID映射到制造商名称
        private static final Map<Integer, String> manufacturers = new HashMap<>();

        static {
            // 初始化制造商映射表
            manufacturers.put(0, "Reserved");
            // Keys run contiguously from 0 upward, one name per id, with no gaps up to the last
            // entry.
            manufacturers.put(1, "Impinj");
            manufacturers.put(2, "Texas Instruments");
            manufacturers.put(3, "Alien Technology");
            manufacturers.put(4, "Intelleflex");
            manufacturers.put(5, "Atmel");
            manufacturers.put(6, "NXP Semiconductors");
            manufacturers.put(7, "ST Microelectronics");
            manufacturers.put(8, "EM Microelectronics");
            manufacturers.put(9, "Motorola (Symbol Technologies)");
            manufacturers.put(10, "Sentech Sdn Bhd");
            manufacturers.put(11, "EM Microelectronic-Marin");
            manufacturers.put(12, "Renesas Technology");
            manufacturers.put(13, "Mstar Semiconductor");
            manufacturers.put(14, "Johnson Controls/Tyco");
            manufacturers.put(15, "Quanray Electronics");
            manufacturers.put(16, "Fujitsu");
            manufacturers.put(17, "LSIS");
            manufacturers.put(18, "CAEN RFID");
            manufacturers.put(19, "Productivity Engineering");
            manufacturers.put(20, "Federal Electric");
            manufacturers.put(21, "ON Semiconductor");
            manufacturers.put(22, "Ramtron/Freescale");
            manufacturers.put(23, "Tego Inc");
            manufacturers.put(24, "Ceitec S.A.");
            manufacturers.put(25, "CPA von Braun");
            manufacturers.put(26, "TransCore");
            manufacturers.put(27, "Nationz Technologies");
            manufacturers.put(28, "Invengo Information");
            manufacturers.put(29, "Kiloway");
            manufacturers.put(30, "Longjing Microelectronics");
            manufacturers.put(31, "Chipus Microelectronics");
            manufacturers.put(32, "ORIDAO");
            manufacturers.put(33, "Maintag");
            manufacturers.put(34, "Yangzhou Daoyuan Microelectronics");
            manufacturers.put(35, "Gate Elektronik");
            manufacturers.put(36, "RFMicron");
            manufacturers.put(37, "RST-Invent");
            manufacturers.put(38, "Crystone Technology");
            manufacturers.put(39, "Shanghai Fudan Microelectronics");
            manufacturers.put(40, "Farsens");
            manufacturers.put(41, "Giesecke+Devrient");
            manufacturers.put(42, "AWID");
            manufacturers.put(43, "Unitec Semiconductors");
            manufacturers.put(44, "Q-Free ASA");
            manufacturers.put(45, "Valid S.A.");
            manufacturers.put(46, "Fraunhofer IPMS");
            manufacturers.put(47, "ams AG");
            manufacturers.put(48, "Angstrem JSC");
            manufacturers.put(49, "Honeywell");
            manufacturers.put(50, "Huada Semiconductor");
            manufacturers.put(51, "Lapis Semiconductor");
            manufacturers.put(52, "PJSC Mikron");
            manufacturers.put(53, "Hangzhou Landa Microelectronics");
            manufacturers.put(54, "NARI Microelectronics");
            manufacturers.put(55, "Southwest Integrated Circuit");
            manufacturers.put(56, "Silictec");
            manufacturers.put(57, "Nation RFID");
            manufacturers.put(58, "Asygn");
            manufacturers.put(59, "Suzhou HCTech");
            manufacturers.put(60, "AXTM Technology");
            manufacturers.put(61, "Guangzhou Syschip");
            manufacturers.put(62, "MaxWave Microelectronics");
            manufacturers.put(63, "IDRO Co.,Ltd");
            manufacturers.put(64, "Zetes Industries");
            manufacturers.put(65, "TIBCO Software");
            manufacturers.put(66, "Sato Holdings");
            manufacturers.put(67, "Melexis");
            manufacturers.put(68, "SensThys");
            manufacturers.put(69, "NETHOM");
            manufacturers.put(70, "Nedap");
            manufacturers.put(71, "SMARTRAC");
            manufacturers.put(72, "Vizinex RFID");
            manufacturers.put(73, "FEIG Electronic");
            manufacturers.put(74, "Balluff");
            manufacturers.put(75, "CipherLab");
            manufacturers.put(76, "Convergence Systems");
            manufacturers.put(77, "Advanced ID Corporation");
            manufacturers.put(78, "Identiv");
            manufacturers.put(79, "Savi Technology");
            manufacturers.put(80, "Checkpoint Systems");
            manufacturers.put(81, "Siemens");
            manufacturers.put(82, "Coral Tag");
            manufacturers.put(83, "Omni-ID");
            manufacturers.put(84, "Confidex");
            manufacturers.put(85, "Xerafy");
            manufacturers.put(86, "Harting");
            manufacturers.put(87, "RF Controls");
            manufacturers.put(88, "GAO RFID");
            manufacturers.put(89, "Tertium Technology");
            manufacturers.put(90, "Kathrein Solutions");
            manufacturers.put(91, "Positek");
            manufacturers.put(92, "CISC Semiconductor");
            manufacturers.put(93, "GlobeRanger");
            manufacturers.put(94, "Tageos");
            manufacturers.put(95, "Unitech Electronics");
            manufacturers.put(96, "Murata Manufacturing");
            manufacturers.put(97, "Jadak (Novanta)");
            manufacturers.put(98, "Avery Dennison");
            manufacturers.put(99, "Zebra Technologies");
            manufacturers.put(100, "SATO Global");
            manufacturers.put(101, "Nordic ID");
            manufacturers.put(102, "TSC Auto ID");
            manufacturers.put(103, "Datalogic");
            manufacturers.put(104, "Example Devices Co");
            manufacturers.put(105, "Urovo Technology");
            manufacturers.put(106, "Shenzhen iData");
            manufacturers.put(107, "Chafon Group");
            manufacturers.put(108, "Sense Technology");
            manufacturers.put(109, "Shenzhen Heliang");
            manufacturers.put(110, "Shenzhen Easysensor");
            manufacturers.put(111, "Shenzhen Goldbridge");
            manufacturers.put(112, "Shenzhen Hopeland");
            manufacturers.put(113, "Shenzhen CILICO");
            manufacturers.put(114, "Shenzhen Jietong");
            manufacturers.put(115, "Shenzhen Inrayon");
            manufacturers.put(116, "Shenzhen Xinguodu");
            manufacturers.put(117, "Shenzhen RFILand");
            manufacturers.put(118, "Shenzhen Jiebao");
            manufacturers.put(119, "Shenzhen Yuanzhuo");
            manufacturers.put(120, "Shenzhen IOT");
            manufacturers.put(121, "Shenzhen Chuangxinjia");
            manufacturers.put(122, "Beijing ZKHY");
            manufacturers.put(123, "Shanghai Huayuan");
            manufacturers.put(124, "Suzhou MST");
            manufacturers.put(125, "Nanjing NARI");
            manufacturers.put(126, "Chengdu Skyeagle");
            manufacturers.put(127, "Xiamen Innov Information");
            manufacturers.put(128, "Toshiba");
            manufacturers.put(129, "Sony Semiconductor");
            manufacturers.put(130, "Panasonic");
            manufacturers.put(131, "Rohm Semiconductor");
            manufacturers.put(132, "Seiko Epson");
            manufacturers.put(133, "Fujitsu Frontech");
            manufacturers.put(134, "LG Innotek");
            manufacturers.put(135, "Samsung Electro-Mechanics");
            manufacturers.put(136, "Hynix Semiconductor");
            manufacturers.put(137, "Taiyo Yuden");
            manufacturers.put(138, "Wuhan Tianyu");
            manufacturers.put(139, "Shanghai Huahong");
            manufacturers.put(140, "Hangzhou Zhicheng");
            manufacturers.put(141, "Shenzhen MinDe");
            manufacturers.put(142, "Guangzhou Arizon");
            manufacturers.put(143, "Chengdu Xgimi");
            manufacturers.put(144, "Xiamen HC Smartcard");
            manufacturers.put(145, "Beijing Tsing Micro");
            manufacturers.put(146, "Shenzhen Vakind");
            manufacturers.put(147, "Shenzhen Chuangxinjia");
            manufacturers.put(148, "Shenzhen Cosmart");
            manufacturers.put(149, "Shenzhen Jiecheng");
            manufacturers.put(150, "Shenzhen Ruilong");
            manufacturers.put(151, "Shenzhen Tongxin");
            manufacturers.put(152, "Shenzhen Youshine");
            manufacturers.put(153, "Shenzhen Zhongtai");
            manufacturers.put(154, "Shenzhen Zhongtian");
            manufacturers.put(155, "Shenzhen Zhongxing");
            manufacturers.put(156, "Shenzhen Zongyi");
            manufacturers.put(157, "Shenzhen Ztekin");
            manufacturers.put(158, "Shenzhen Ztyun");
            manufacturers.put(159, "Shenzhen Zucheng");
            manufacturers.put(160, "Shenzhen Zukang");
            manufacturers.put(161, "Shenzhen Zunlian");
            manufacturers.put(162, "Shenzhen Zunlong");
            manufacturers.put(163, "Shenzhen Zunrui");
            manufacturers.put(164, "Shenzhen Zuntai");
            manufacturers.put(165, "Shenzhen Zuntong");
            manufacturers.put(166, "Shenzhen Zuntuo");
            manufacturers.put(167, "Shenzhen Zunwei");
            manufacturers.put(168, "Shenzhen Zunxiang");
            manufacturers.put(169, "Shenzhen Zunxin");
            manufacturers.put(170, "Shenzhen Zunxing");
            manufacturers.put(171, "Shenzhen Zunyi");
            manufacturers.put(172, "Shenzhen Zuobiao");
            manufacturers.put(173, "Shenzhen Zuodao");
            manufacturers.put(174, "Shenzhen Zuohua");
            manufacturers.put(175, "Shenzhen Zuojia");
            manufacturers.put(176, "Shenzhen Zuolong");
            manufacturers.put(177, "Shenzhen Zuomei");
            manufacturers.put(178, "Shenzhen Zuomin");
            manufacturers.put(179, "Shenzhen Zuoming");
            manufacturers.put(180, "Shenzhen Zuopin");
            manufacturers.put(181, "Shenzhen Zuoqi");
            manufacturers.put(182, "Shenzhen Zuoran");
            manufacturers.put(183, "Shenzhen Zuoren");
            manufacturers.put(184, "Shenzhen Zuoshan");
            manufacturers.put(185, "Shenzhen Zuosheng");
            manufacturers.put(186, "Shenzhen Zuoshi");
            manufacturers.put(187, "Shenzhen Zuoshu");
            manufacturers.put(188, "Shenzhen Zuotai");
            manufacturers.put(189, "Shenzhen Zuotan");
            manufacturers.put(190, "Shenzhen Zuoting");
            manufacturers.put(191, "Shenzhen Zuowei");
            manufacturers.put(192, "Google ATAP");
            manufacturers.put(193, "Amazon Lab126");
            manufacturers.put(194, "Microsoft Research");
            manufacturers.put(195, "Apple Special Projects");
            manufacturers.put(196, "Facebook Connectivity Lab");
            manufacturers.put(197, "Tesla Energy");
            manufacturers.put(198, "SpaceX Starlink");
            manufacturers.put(199, "Boeing Avionics");
            manufacturers.put(200, "Lockheed Martin Space");
            manufacturers.put(201, "Northrop Grumman Innovation");
            manufacturers.put(202, "Raytheon Technologies");
            manufacturers.put(203, "General Electric Research");
            manufacturers.put(204, "Siemens Healthineers");
            manufacturers.put(205, "Philips Healthcare");
            manufacturers.put(206, "Bosch Sensortec");
            manufacturers.put(207, "Infineon Technologies");
            manufacturers.put(208, "Nordic Semiconductor");
            manufacturers.put(209, "Silicon Labs");
            manufacturers.put(210, "Dialog Semiconductor");
            manufacturers.put(211, "CEA-Leti");
            manufacturers.put(212, "Fraunhofer IMS");
            manufacturers.put(213, "imec");
            manufacturers.put(214, "Holst Centre/TNO");
            manufacturers.put(215, "VTT Technical Research Centre");
            manufacturers.put(216, "RISE Research Institutes");
            manufacturers.put(217, "KAIST");
            manufacturers.put(218, "Taiwan Semiconductor Research Institute");
            manufacturers.put(219, "Chinese Academy of Sciences");
            manufacturers.put(220, "Indian Institute of Technology");
            manufacturers.put(221, "Massachusetts Institute of Technology");
            manufacturers.put(222, "Stanford University");
            manufacturers.put(223, "University of Tokyo");
            manufacturers.put(224, "ETH Zurich");
            manufacturers.put(225, "Cambridge University");
            manufacturers.put(226, "Oxford University");
            manufacturers.put(227, "National University of Singapore");
            manufacturers.put(228, "Tsinghua University");
            manufacturers.put(229, "Peking University");
            manufacturers.put(230, "Shanghai Jiao Tong University");
            manufacturers.put(231, "Zhejiang University");
            manufacturers.put(232, "Fudan University");
            manufacturers.put(233, "University of Science and Technology of China");
            manufacturers.put(234, "Nanjing University");
            manufacturers.put(235, "Harbin Institute of Technology");
            manufacturers.put(236, "Xi'an Jiaotong University");
            manufacturers.put(237, "Huazhong University of Science and Technology");
            manufacturers.put(238, "Sun Yat-sen University");
            manufacturers.put(239, "Shenzhen University");
            // This is the highest key; a parsed id can reach 511, so ids 241 to 511 have no entry
            // and the lookup yields null.
            manufacturers.put(240, "Reserved for Future Use");
        }

        /**
         * 从EPC码中解析制造商ID
         */
        private static int parseManufacturerId(String epcString) {
            // -1 signals "unparseable", which lookupManufacturer treats the same as not found;
            // valid ids are never negative.
            if (epcString == null || epcString.length() < 8) {
                return -1;
            }
            // Any exception from the hex conversion or from reading the four bytes is caught and
            // turned into -1, for example if the conversion yields fewer than four bytes.
            try {
                // 假设EPC码是16进制格式
                byte[] epcBytes = StringUtility.hexString2Bytes(epcString.substring(0, 8));

                // 将前4个字节拼成一个32位整数
                int id = ((0xFF & epcBytes[0]) << 24) | ((0xFF & epcBytes[1]) << 16) | ((0xFF & epcBytes[2]) << 8) | (0xFF & epcBytes[3]);

                // 取第12位起的9位作为制造商ID
                int manufacturerId = (id >> 12) & 0x01FF;

                // Logs every successfully parsed id at debug level under the tag "UHF", including
                // ids with no table entry.
                Log.d("UHF", "manufacturers=" + manufacturerId);

                // The 0x01FF mask keeps nine bits, giving 0 to 511, and also discards the sign
                // bits the arithmetic shift copies in when the first byte is 0x80 or above.
                // Example: "00123000" gives 0x00123000, shifted right by 12 is 0x123 = 291, which
                // has no entry, so the lookup returns null.
                return manufacturerId;
            } catch (Exception e) {
                return -1;
            }
        }

        /**
         * 根据EPC码查询制造商
         */
        public static String lookupManufacturer(String epcString) {
            // Parsing and name lookup are separate steps, so an id that parses but is unmapped and
            // an EPC that cannot be parsed both end as null for the caller.
            int id = parseManufacturerId(epcString);
            // Only non-negative ids are looked up, which keeps the -1 error marker from ever
            // reaching the map.
            if (id >= 0) {
                return getManufacturerName(id);
            }
            return null; // 未找到
        }

        /**
         * 获取制造商名称
         */
        private static String getManufacturerName(int id) {
            // containsKey guards the get, so an unmapped id gives null explicitly; every stored
            // value is a non-null name.
            if (manufacturers.containsKey(id)) {
                return manufacturers.get(id);
            }
            return null;
        }
    }

}

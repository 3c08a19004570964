/*
 * Maps reader region codes and three-letter keys to band settings through static lookups plus one
 * shared map. getfb turns a numeric region code into an index span (minfre..maxfre) and a
 * frequency span (minFreq..maxFreq), with -1 marking codes it does not handle.
 * GetRegionInformation returns a brace-delimited text block for a key, and readLine parses that
 * text format into a RegionInfo holding name, region_enum and max_power_dbm. Every region_enum
 * written in those blocks has a getfb branch with frequencies, so the key, text, RegionInfo and
 * FBInfo steps line up. The key-to-country-name map is empty until initHashMap runs, and
 * GetFrequencyBand hands it out as-is.
 */
package com.obrovik.usdk.rfid.util;

import android.text.TextUtils;

import com.obrovik.usdk.bean.FBInfo;
import com.obrovik.usdk.bean.RegionInfo;
import com.obrovik.usdk.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * All members are static and there is no instance state; hashMap is the only field whose contents
 * change after class loading.
 */
public class FBCalculationUtils {

    /**
     * Log tag for readLine's exception message; getSimpleName yields "FBCalculationUtils".
     */
    private static final String TAG = FBCalculationUtils.class.getSimpleName();

    /**
     * Walks an if/else chain on regionEnum and fills a new FBInfo on each call, so a caller may
     * change the result without affecting later calls. Codes with no frequency data (0x07, 0x0a,
     * 0x0b, 0x0d, 0x0e, 0x0f, 0x14, negatives and anything above 0x23) get -1 for both minfre and
     * maxfre, and this method leaves minFreq and maxFreq as FBInfo sets them. The result is never
     * null; the -1 pair is the miss signal.
     */
    public static FBInfo getfb(int regionEnum) {
        FBInfo fbInfo  = new FBInfo();
        // Code 0 has the widest span: 120 between 840 and 960, over 60 index steps, gives 2.0 per
        // step.
        if (regionEnum ==  0x00){//all
            fbInfo.minfre = 0;
            fbInfo.maxfre = 60;

            fbInfo.minFreq = 840.00;
            fbInfo.maxFreq = 960.00;

        }else if (regionEnum ==  0x01){//China1
            // For 0x01 the span is 924.875 - 920.125 = 4.75, and 4.75 over 19 index steps gives
            // 0.25 per step.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 19;

            fbInfo.minFreq = 920.125;
            fbInfo.maxFreq = 924.875;

        }else if (regionEnum ==  0x02){
            // 0x02 and 0x15 share the bounds 902.75..927.25 (span 24.5) but differ in index count:
            // 24.5 over 49 steps here gives 0.5, while over 34 steps for 0x15 it gives no round
            // figure.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 49;

            fbInfo.minFreq = 902.75;
            fbInfo.maxFreq = 927.25;

        }else if (regionEnum ==  0x03){
            // 0x03 spreads a span of 3.0 over 5 steps, 0.6 each.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 5;

            fbInfo.minFreq = 917.3;
            fbInfo.maxFreq = 920.3;

        }else if (regionEnum ==  0x04){
            // 0x04 spreads 2.8 over 14 steps, 0.2 each.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 14;

            fbInfo.minFreq = 865.10;
            fbInfo.maxFreq = 867.90;

        }else if (regionEnum ==  0x05){
            fbInfo.minfre = 0;
            // 0x05 sets a single index 0 and writes no frequencies, so it is not treated like the
            // -1 codes.
            fbInfo.maxfre =0;

        }else if (regionEnum ==  0x06){
            // 0x06 spreads 0.6 over 6 steps, 0.1 each.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 6;

            fbInfo.minFreq = 868.00;
            fbInfo.maxFreq = 868.60;

        }else if (regionEnum ==  0x07){
            // The -1 pair here is the same marker the final else writes, so 0x07 behaves exactly
            // like an unknown code.
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x08){//china2
            // 0x08 has the same 20 indices and 0.25 step as 0x01, shifted 80 lower to
            // 840.125..844.875.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 19;

            fbInfo.minFreq = 840.125;
            fbInfo.maxFreq = 844.875;

        }else if (regionEnum ==  0x09){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 865.70;
            fbInfo.maxFreq = 867.50;

        }else if (regionEnum ==  0x0a){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x0b){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x0c){
            // 0x0c spreads 26.0 over 52 steps, 0.5 each.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 52;

            fbInfo.minFreq = 902.00;
            fbInfo.maxFreq = 928.00;

        }else if (regionEnum ==  0x0d){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x0e){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x0f){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x10){//HK
            // 0x10, 0x16, 0x17 and 0x18 carry identical values: indices 0..9 over 920.25..924.75,
            // a 4.5 span giving 0.5 per step.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 9;

            fbInfo.minFreq = 920.25;
            fbInfo.maxFreq = 924.75;

        }else if (regionEnum ==  0x11){//Taiwan
            fbInfo.minfre = 0;
            fbInfo.maxfre = 13;

            fbInfo.minFreq = 920.75;
            fbInfo.maxFreq = 927.25;

        }else if (regionEnum ==  0x12){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 2;

            fbInfo.minFreq = 916.30;
            // The long literal is stored as written; formatDouble2 on it returns 918.7, since the
            // third decimal is 9 and rounds the second up.
            fbInfo.maxFreq = 918.6999999999999;

        }else if (regionEnum ==  0x13){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 7;

            fbInfo.minFreq = 919.25;
            fbInfo.maxFreq = 922.75;

        }else if (regionEnum ==  0x14){
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;

        }else if (regionEnum ==  0x15){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 34;

            fbInfo.minFreq = 902.75;
            fbInfo.maxFreq = 927.25;

        }else if (regionEnum ==  0x16){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 9;

            fbInfo.minFreq = 920.25;
            fbInfo.maxFreq = 924.75;

        }else if (regionEnum ==  0x17){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 9;

            fbInfo.minFreq = 920.25;
            fbInfo.maxFreq = 924.75;

        }else if (regionEnum ==  0x18){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 9;

            fbInfo.minFreq = 920.25;
            fbInfo.maxFreq = 924.75;

        }else if (regionEnum ==  0x19){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 865.10;
            fbInfo.maxFreq = 866.90;

        }else if (regionEnum ==  0x1a){
            // 0x1a and 0x20 carry identical values: indices 0..22 over 916.25..927.25, an 11.0
            // span giving 0.5 per step.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 22;

            fbInfo.minFreq = 916.25;
            fbInfo.maxFreq = 927.25;

        }else if (regionEnum ==  0x1b){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 7;

            fbInfo.minFreq = 918.75;
            fbInfo.maxFreq = 922.25;

        }else if (regionEnum ==  0x1c){
            // 0x1c is a single-point band: index 0..0, with minFreq equal to maxFreq at 916.25.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 0;

            fbInfo.minFreq = 916.25;
            fbInfo.maxFreq = 916.25;

        }else if (regionEnum ==  0x1d){
            // 0x1d spreads 4.0 over 3 steps, which gives no terminating decimal per step.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 917.25;
            fbInfo.maxFreq = 921.25;

        }else if (regionEnum ==  0x1e){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 9;

            fbInfo.minFreq = 922.25;
            fbInfo.maxFreq = 926.75;

        }else if (regionEnum ==  0x1f){
            // 0x1f and 0x21 both span 3.6 over 3 steps (1.2 each) but start 0.6 apart, at 916.80
            // and 916.20.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 916.80;
            fbInfo.maxFreq = 920.40;

        }else if (regionEnum ==  0x20){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 22;

            fbInfo.minFreq = 916.25;
            fbInfo.maxFreq = 927.25;

        }else if (regionEnum ==  0x21){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 916.20;
            // As with 0x12, formatDouble2 turns this literal into 919.8.
            fbInfo.maxFreq = 919.8000000000001;

        }else if (regionEnum ==  0x22){
            // 0x22 spreads 3.2 over 16 steps, 0.2 each.
            fbInfo.minfre = 0;
            fbInfo.maxfre = 16;

            fbInfo.minFreq = 915.60;
            fbInfo.maxFreq = 918.8000000000001;

        }else if (regionEnum ==  0x23){
            fbInfo.minfre = 0;
            fbInfo.maxfre = 3;

            fbInfo.minFreq = 918.25;
            fbInfo.maxFreq = 919.75;

        }else{
            // Any other code, including negatives and values above 0x23, ends here with the -1
            // marker.
            fbInfo.minfre = -1;
            fbInfo.maxfre = -1;
        }

        return fbInfo;
    }

    /**
     * Key-to-country-name table shared by all callers. GetFrequencyBand returns this same object
     * rather than a copy, so entries a caller adds or removes through it are seen everywhere until
     * initHashMap rebuilds it.
     */
    private static HashMap<String, String> hashMap = new HashMap<>();

    /**
     * Clears first, so calling it again rebuilds the table rather than adding to it. Every key put
     * here is three letters and has a matching branch in GetRegionInformation, so each key found
     * in the map yields a non-null text block there.
     */
    public static void initHashMap() {
        hashMap.clear();
        hashMap.put("ALB", "Albania");
        hashMap.put("ARG", "Argentina");
        hashMap.put("ARM", "Armenia");
        hashMap.put("AUT", "Austria");
        hashMap.put("AZE", "Azerbaijan");
        hashMap.put("BLR", "Belarus");
        hashMap.put("BEL", "Belgium");
        hashMap.put("BIH", "Bosnia and Herzegovina");
        hashMap.put("BRA", "Brazil");
        hashMap.put("BUL", "Bulgaria");
        hashMap.put("CAN", "Canada");
        hashMap.put("CHI", "Chile");
        hashMap.put("CHN", "China");
        hashMap.put("COL", "Colombia");
        hashMap.put("CRC", "Costa Rica");
        hashMap.put("CRO", "Croatia");
        hashMap.put("CYP", "Cyprus");
        hashMap.put("CZE", "Czech Republic");
        hashMap.put("DEN", "Denmark");
        hashMap.put("DOM", "Dominican Republic");
        hashMap.put("EST", "Estonia");
        hashMap.put("FIN", "Finland");
        hashMap.put("FRA", "France");
        hashMap.put("GER", "Germany");
        hashMap.put("GRE", "Greece");
        hashMap.put("HUN", "Hungary");
        hashMap.put("ISL", "Iceland");
        hashMap.put("IRI", "Iran, Islamic Rep.");
        hashMap.put("ITA", "Italy");
        hashMap.put("KOR", "Korea, Rep.");
        hashMap.put("LIE", "Liechtenstein");
        hashMap.put("LTU", "Lithuania");
        hashMap.put("LUX", "Luxembourg");
        hashMap.put("MKD", "Macedonia, FYR");
        hashMap.put("MLT", "Malta");
        hashMap.put("MEX", "Mexico");
        hashMap.put("MDA", "Moldova");
        hashMap.put("NED", "Netherlands");
        hashMap.put("NZL", "New Zealand");
        hashMap.put("NGR", "Nigeria");
        hashMap.put("NOR", "Norway");
        hashMap.put("PAN", "Panama");
        hashMap.put("PER", "Peru");
        hashMap.put("POL", "Poland");
        hashMap.put("POR", "Portugal");
        hashMap.put("ROM", "Romania");
        hashMap.put("RUS", "Russian Federation");
        hashMap.put("KSA", "Saudi Arabia");
        hashMap.put("USA", "America");
        hashMap.put("SVK", "Slovak Republic");
        hashMap.put("SLO", "Slovenia");
        hashMap.put("RSA", "South Africa");
        hashMap.put("ESP", "Spain");
        hashMap.put("SWE", "Sweden");
        hashMap.put("SUI", "Switzerland");
        hashMap.put("HKG", "Hong Kong");
        hashMap.put("THA", "Thailand");
        hashMap.put("TUN", "Tunisia");
        hashMap.put("TUR", "Turkey");
        hashMap.put("UAE", "United Arab Emirates");
        hashMap.put("GBR", "United Kingdom");
        // This second put for "USA" replaces the earlier "America", so after this method returns,
        // looking up "USA" gives "United States".
        hashMap.put("USA", "United States");
        hashMap.put("URU", "Uruguay");
        hashMap.put("VEN", "Venezuela, RB");
        hashMap.put("UKR", "Ukraine");
        hashMap.put("MAS", "Malaysia");
        hashMap.put("SIN", "Singapore");
        hashMap.put("AUS", "Australia");
        hashMap.put("IND", "India");
        hashMap.put("VIE", "Vietnam");
        hashMap.put("ISR", "Israel");
        hashMap.put("INA", "Indonesia");
        hashMap.put("JPN", "Japan");
        hashMap.put("PHI", "Philippines");

    }

    /**
     * Returns the live map, so it is empty if initHashMap has not run yet. HashMap iteration
     * follows hash order, not the order of the puts above, so any list built from it comes out
     * unsorted.
     */
    public static HashMap<String, String> GetFrequencyBand() {
        return hashMap;
    }

    /**
     * Parses the first block of text in the GetRegionInformation format and returns a RegionInfo,
     * or null when name, region_enum or max_power_dbm is missing or unreadable. Only lines
     * containing ".name", ".region_enum" or ".max_power_dbm" are used; braces and the
     * regulatory_timers lines match none of the three and are ignored. A null powerString throws
     * NullPointerException at getBytes, before the try block, so it reaches the caller.
     */
    public static RegionInfo readLine(String powerString) {
        RegionInfo regionInfo = null;
        String name = null;
        // -1 is the "not found" value for both ints, so a block that really carried -1 would also
        // give null.
        int region_enum = -1;
        int max_power_dbm = -1;
        // Encoding to UTF-8 bytes and decoding with the same charset lets BufferedReader split the
        // text on \n, \r or \r\n.
        InputStream inputStream = new ByteArrayInputStream(powerString.getBytes(Charset.forName("utf8")));
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("utf8")));
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {

                // Blank and whitespace-only lines are dropped before any key test.
                if (line.trim().equals("")) {
                    continue;
                }

                if (line.contains(".name")) {
                    // Every space is removed, including those inside the quotes, so .name = "
                    // South Africa", becomes .name="SouthAfrica", and dropping ".name", the
                    // quotes, "=" and "," leaves SouthAfrica; " China-1" likewise becomes China-1.
                    line = line.replaceAll(" ", "");
                    String replace = line.replace(".name", "");
                    replace = replace.replaceAll("\"", "");
                    replace = replace.replace("=", "");
                    name = replace.replace(",", "");
                } else if (line.contains(".region_enum")) {
                    String replace = line.replaceAll(" ", "");
                    replace = replace.replace(".region_enum", "");
                    replace = replace.replace("=", "");
                    // A trailing comma is optional: the China-2 line "= 8" has none and still
                    // becomes 8. Any other leftover text makes parseInt throw, and the catch then
                    // forces a null result.
                    replace = replace.replace(",", "");
                    // parseInt reads the value as decimal, so 16 here corresponds to the 0x10
                    // branch of getfb.
                    region_enum = Integer.parseInt(replace);
                } else if (line.contains(".max_power_dbm")) {
                    String replace = line.replaceAll(" ", "");
                    replace = replace.replace(".max_power_dbm", "");
                    replace = replace.replace("=", "");
                    replace = replace.replace(",", "");
                    max_power_dbm = Integer.parseInt(replace);
                    // Stopping at the first max_power_dbm means only the first block counts; for
                    // the CHN text the result is China-1 with region_enum 1.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.v(TAG, "readLine():   Exception == " + e.getMessage());
            // Resetting max_power_dbm forces the null result below even when name and region_enum
            // were read before the failure.
            max_power_dbm = -1;
        }

        // TextUtils.isEmpty rejects both a null name and one that became "" after stripping, such
        // as from .name = "",.
        if (!TextUtils.isEmpty(name) && region_enum != -1 && max_power_dbm != -1) {
            regionInfo = new RegionInfo();
            regionInfo.name = name;
            regionInfo.region_enum = region_enum;
            regionInfo.max_power_dbm = max_power_dbm;
        }

        return regionInfo;
    }


    /**
     * Rounds to two decimals with HALF_UP on the exact binary value of d, which new
     * BigDecimal(double) keeps. 2.675 is stored slightly below 2.675, so it returns 2.67, while
     * 918.6999999999999 returns 918.7. NaN or an infinity makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public static double formatDouble2(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * Picks a fixed text block by exact, case-sensitive comparison; unknown keys give null, and a
     * null key throws NullPointerException at the first equals. The region_enum values written
     * here are decimal, each with a frequency branch in getfb, for example 16 for HKG is 0x10 and
     * 35 for PHI is 0x23.
     */
    public static String GetRegionInformation(String key){
        String value = null;
        if (key.equals("CHN")){
            // Every block has the same layout: a quoted name with a leading space that readLine
            // strips, region_enum, a nested regulatory_timers group that readLine skips, and
            // max_power_dbm of 30. CHN alone returns two blocks, China-1 (1) and China-2 (8).
            value = "{\n" +
                    "     .name                  = \" China-1\",\n" +
                    "     .region_enum           = 1,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 1800,\n" +
                    "        .extended           = 1980,\n" +
                    "        .regulatory         = 2000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "},\n" +

                    "{\n" +
                    "     .name                  = \" China-2\",\n" +
                    "     .region_enum           = 8\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 1800,\n" +
                    "        .extended           = 1980,\n" +
                    "        .regulatory         = 2000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("USA")||key.equals("ARG")||key.equals("CAN")||key.equals("CHI")||key.equals("COL")||key.equals("CRC")||key.equals("DOM")||key.equals("MEX")||key.equals("PAN")||key.equals("VEN")){
            // Ten keys share this FCC block with region_enum 2, which getfb maps to indices 0..49
            // over 902.75..927.25.
            value = "{\n" +
                    "     .name                  = \" FCC\",\n" +
                    "     .region_enum           = 2,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("KOR")){
            value = "{\n" +
                    "     .name                  = \" KOREA\",\n" +
                    "     .region_enum           = 3,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("UKR")){
            value = "{\n" +
                    "     .name                  = \" Ukraine\",\n" +
                    "     .region_enum           = 6,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("HKG")){
            value = "{\n" +
                    "     .name                  = \" HK\",\n" +
                    "     .region_enum           = 16,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("TAIWAN")){
            // This key is the full word "TAIWAN", which initHashMap never adds, so only a caller
            // passing that string reaches it; its quoted name has no leading space.
            value = "{\n" +
                    "     .name                  = \"TAIWAN\",\n" +
                    "     .region_enum           = 17,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("MAS")){
            value = "{\n" +
                    "     .name                  = \" Malaysia\",\n" +
                    "     .region_enum           = 19,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("BRA")){
            value = "{\n" +
                    "     .name                  = \" Brazil\",\n" +
                    "     .region_enum           = 21,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("THA")){
            value = "{\n" +
                    "     .name                  = \" Thailand\",\n" +
                    "     .region_enum           = 22,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("SIN")){
            value = "{\n" +
                    "     .name                  = \" Singapore\",\n" +
                    "     .region_enum           = 23,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("AUS")){
            value = "{\n" +
                    "     .name                  = \" Australia\",\n" +
                    "     .region_enum           = 24,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("IND")){
            // IND, JPN, RUS, PHI and the ETSI group carry timers 3800/3980/4000 instead of
            // 200/380/400; readLine ignores all timer values.
            value = "{\n" +
                    "     .name                  = \" India\",\n" +
                    "     .region_enum           = 25,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("URU")){
            value = "{\n" +
                    "     .name                  = \" Uruguay\",\n" +
                    "     .region_enum           = 26,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("VIE")){
            value = "{\n" +
                    "     .name                  = \" Vietnam\",\n" +
                    "     .region_enum           = 27,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("ISR")){
            value = "{\n" +
                    "     .name                  = \" Israel\",\n" +
                    "     .region_enum           = 28,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("INA")){
            value = "{\n" +
                    "     .name                  = \" Indonesia\",\n" +
                    "     .region_enum           = 29,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("NZL")){
            // Since readLine removes only spaces, quotes, "=" and ",", the underscore survives and
            // the parsed name is New_zealand.
            value = "{\n" +
                    "     .name                  = \" New_zealand\",\n" +
                    "     .region_enum           = 30,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("JPN")){
            value = "{\n" +
                    "     .name                  = \" Japan\",\n" +
                    "     .region_enum           = 31,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("PER")){
            value = "{\n" +
                    "     .name                  = \" Peru\",\n" +
                    "     .region_enum           = 32,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("RUS")){
            value = "{\n" +
                    "     .name                  = \" Russia\",\n" +
                    "     .region_enum           = 33,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("RSA")){
            value = "{\n" +
                    "     .name                  = \" South Africa\",\n" +
                    "     .region_enum           = 34,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 200,\n" +
                    "        .extended           = 380,\n" +
                    "        .regulatory         = 400,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("PHI")){
            value = "{\n" +
                    "     .name                  = \" Philippines\",\n" +
                    "     .region_enum           = 35,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        else if (key.equals("ALB")||key.equals("ARM")||key.equals("AUT")||key.equals("AZE")||key.equals("BLR")||key.equals("BEL")||key.equals("BIH")||key.equals("BUL")||key.equals("CRO")
                ||key.equals("CYP")||key.equals("CZE")||key.equals("DEN")||key.equals("EST")||key.equals("FIN")||key.equals("FRA")||key.equals("GER")
                ||key.equals("ITA")||key.equals("LIE")||key.equals("LTU")||key.equals("LUX")||key.equals("GRE")||key.equals("HUN")||key.equals("ISL")
                ||key.equals("IRI")||key.equals("MKD")||key.equals("MLT")||key.equals("MDA")||key.equals("NED")||key.equals("NGR")||key.equals("NOR")
                ||key.equals("POL")||key.equals("POR")||key.equals("ROM")||key.equals("KSA")||key.equals("SVK")||key.equals("SLO")||key.equals("ESP")
                ||key.equals("SWE")||key.equals("SUI")||key.equals("TUN")||key.equals("TUR")||key.equals("UAE")||key.equals("GBR")){
            // Every key in this list shares one ETSI block with region_enum 9, which getfb maps to
            // indices 0..3 over 865.70..867.50.
            value = "{\n" +
                    "     .name                  = \" ETSI\",\n" +
                    "     .region_enum           = 9,\n" +
                    "     .regulatory_timers     =\n" +
                    "     {\n" +
                    "        .nominal            = 3800,\n" +
                    "        .extended           = 3980,\n" +
                    "        .regulatory         = 4000,\n" +
                    "     },\n" +
                    "    .max_power_dbm         = 30,\n" +
                    "}";

        }
        // Null when no branch matched; passing that null straight to readLine throws
        // NullPointerException.
        return value;
    }

}

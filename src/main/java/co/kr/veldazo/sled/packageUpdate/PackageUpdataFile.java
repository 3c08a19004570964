/*
 * Parses a firmware package into a PkgEntryInfoList, from either a file path or a content Uri; the
 * two overloads run the same steps. Each reads a 40-byte header (8-byte magic, little-endian
 * unsigned 32-bit entry count, 28 reserved bytes) and rejects the package unless the magic is
 * RFIDPKG. It then reads that many 58-byte entry records and keeps only MCU and RFID entries whose
 * hardware revision byte equals hwRevision. Both overloads store their result in the shared
 * entryList field and use readFixedString for the NUL-padded text fields.
 */
package co.kr.veldazo.sled.packageUpdate;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PackageUpdataFile {
    private static final String logTag = "PackageUpdataFile";
    /**
     * Replaced on every parse call before the magic check, so after a rejected magic it holds an
     * empty list even though null is returned.
     */
    PkgEntryInfoList entryList;

    /**
     * Returns null when the file is missing or the magic is wrong; any read failure is rethrown as
     * RuntimeException, including an EOFException from a file shorter than its header or declared
     * entries.
     */
    public PkgEntryInfoList parserPackageUpdataFile(Context context, String packageFilePath, int hwRevision, String modeName, String deviceModel) {
        try {
            File file = new File(packageFilePath);
            if (!file.exists()) {
                Log.d(logTag, "[ERROR] File does not exist: " + packageFilePath);
                return null;
            } else {
                FileInputStream fis = new FileInputStream(file);

                DataInputStream dis = new DataInputStream(fis); // DataInputStream을 사용하여 편리하게 읽기

                // --- 패키지 파일 헤더 읽기 ---

                // Magic Number (8 바이트)
                String magicNumber = readFixedString(dis, 8);

                // Entry Count (4 바이트, uint32_t Little-Endian)
                // Java's int is signed and Big-Endian by default for DataInputStream.readInt().
                // We need to read as unsigned and handle Little-Endian.
                long entryCount = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));

                // Reserved (28 바이트)
                dis.skipBytes(28);

                entryList = new PkgEntryInfoList();
                // Keeps the count declared in the header, not the number of entries left after
                // filtering.
                entryList.setEntryCount(entryCount);
                entryList.getEntries().clear();

                Log.d(logTag, "===== PKG HEADER =====");
                Log.d(logTag, "Magic       : " + magicNumber);
                Log.d(logTag, "Entry Count : " + entryCount);

                // readFixedString cuts at the first NUL, so this matches only when the 8 bytes are
                // RFIDPKG followed by a NUL; an 8-character magic with no NUL fails.
                if (!"RFIDPKG".equals(magicNumber)) {
                    Log.d(logTag, "[ERROR] Invalid PKG magic: " + magicNumber);
                    return null;
                }

                // Each record is 58 bytes: type byte, revision byte, 32-byte model, 16-byte
                // version, then a little-endian unsigned 32-bit offset and size. Every record is
                // read in full even when it is then skipped, which keeps the stream aligned on the
                // next record.
                for (int i = 0; i < entryCount; i++) {
                    byte fwTypeByte = dis.readByte();
                    byte hwRevTemp = dis.readByte();
                    String modelName = readFixedString(dis, 32);
                    String fwVersionStr = readFixedString(dis, 16);
                    // Example: bytes 10 27 00 00 are read by readInt as 0x10270000, reversed to
                    // 0x00002710 = 10000; toUnsignedLong turns FF FF FF FF into 4294967295 instead
                    // of -1.
                    long firmwareOffset = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));
                    long firmwareSize = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));

                    // 파일 타입 문자열 변환 (예: 0x00 -> "MCU")
                    String typeString;
                    if (fwTypeByte == 0x00) {
                        typeString = "MCU";
                    } else if (fwTypeByte == 0x01) {
                        typeString = "RFID";
                    } else {
                        // & 0xFF shows the byte unsigned, so 0xFE logs as Unknown(254); such
                        // entries are logged but never added.
                        typeString = "Unknown(" + (fwTypeByte & 0xFF) + ")";
                    }

                    // The byte is sign-extended before it is compared with the int, so a stored
                    // revision of 0x80 to 0xFF equals only a negative hwRevision.
                    if(hwRevTemp != hwRevision){
                        //Hw revision 이 일치하지 않으면 패스.
                    }else{
                        if(typeString.equals("MCU")){
                            // Applied only to MCU entries whose revision matched, so modeName is
                            // read only then; a size of 350000 is kept and 350001 is dropped.
                            if (modeName.contains("RFR900") && firmwareSize > 350000) {
                                // RFR900 특수 예외 처리: MCU 크기가 너무 큰 경우 업데이트 시도 자체를 하지 않음.
                                Log.d(logTag, "RFR900 MCU (" + hwRevTemp + ") size overflow, skipping update.");
                            }else{
                                // The offset and size are only recorded; nothing here seeks to the
                                // firmware data.
                                entryList.getEntries().add(new PkgEntryInfo(typeString, hwRevTemp, modelName, fwVersionStr, firmwareOffset, firmwareSize));
                            }
                        }else if(typeString.equals("RFID")){
                            entryList.getEntries().add(new PkgEntryInfo(typeString, hwRevTemp, modelName, fwVersionStr, firmwareOffset, firmwareSize));
                        }
                    }

                    Log.d(logTag, "--- Entry " + i + " ---");
                    Log.d(logTag, "FW Type     : " + typeString);
                    Log.d(logTag, "HW Revision : " + hwRevTemp);
                    Log.d(logTag, "Model : " + modelName);
                    Log.d(logTag, "FW Ver Str  : " + fwVersionStr);
                    Log.d(logTag, "Offset      : " + firmwareOffset);
                    Log.d(logTag, "Size        : " + firmwareSize);
                }

                // May be an empty list when no record matches.
                return entryList;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same parsing and filtering as the path overload, reading through the ContentResolver;
     * returns null when the resolver yields no stream or the magic is wrong.
     */
    public PkgEntryInfoList parserPackageUpdataFile(Context context, Uri packageUpdataFileUri, int hwRevision, String modeName, String deviceModel) {
        try {
            InputStream is = context.getContentResolver().openInputStream(packageUpdataFileUri);
            if (is == null) {
                Log.d(logTag, "[ERROR] Failed to open InputStream from Uri");
                return null;
            }
            DataInputStream dis = new DataInputStream(is);

            // --- 패키지 파일 헤더 읽기 ---

            // Magic Number (8 바이트)
            String magicNumber = readFixedString(dis, 8);

            // Entry Count (4 바이트, uint32_t Little-Endian)
            // Java's int is signed and Big-Endian by default for DataInputStream.readInt().
            // We need to read as unsigned and handle Little-Endian.
            long entryCount = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));

            // Reserved (28 바이트)
            dis.skipBytes(28);

            // Same shared field as the path overload, replaced before the magic check.
            entryList = new PkgEntryInfoList();
            entryList.setEntryCount(entryCount);
            entryList.getEntries().clear();

            Log.d(logTag, "===== PKG HEADER =====");
            Log.d(logTag, "Magic       : " + magicNumber);
            Log.d(logTag, "Entry Count : " + entryCount);

            if (!"RFIDPKG".equals(magicNumber)) {
                Log.d(logTag, "[ERROR] Invalid PKG magic: " + magicNumber);
                return null;
            }

            for (int i = 0; i < entryCount; i++) {
                byte fwTypeByte = dis.readByte();
                byte hwRevTemp = dis.readByte();
                String modelName = readFixedString(dis, 32);
                String fwVersionStr = readFixedString(dis, 16);
                long firmwareOffset = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));
                long firmwareSize = Integer.toUnsignedLong(Integer.reverseBytes(dis.readInt()));

                // 파일 타입 문자열 변환 (예: 0x00 -> "MCU")
                String typeString;
                if (fwTypeByte == 0x00) {
                    typeString = "MCU";
                } else if (fwTypeByte == 0x01) {
                    typeString = "RFID";
                } else {
                    typeString = "Unknown(" + (fwTypeByte & 0xFF) + ")";
                }

                if(hwRevTemp != hwRevision){
                    //Hw revision 이 일치하지 않으면 패스.
                }else{
                    if(typeString.equals("MCU")){
                        if (modeName.contains("RFR900") && firmwareSize > 350000) {
                            // RFR900 특수 예외 처리: MCU 크기가 너무 큰 경우 업데이트 시도 자체를 하지 않음.
                            Log.d(logTag, "RFR900 MCU (" + hwRevTemp + ") size overflow, skipping update.");
                        }else{
                            entryList.getEntries().add(new PkgEntryInfo(typeString, hwRevTemp, modelName, fwVersionStr, firmwareOffset, firmwareSize));
                        }
                    }else if(typeString.equals("RFID")){
                        entryList.getEntries().add(new PkgEntryInfo(typeString, hwRevTemp, modelName, fwVersionStr, firmwareOffset, firmwareSize));
                    }
                }

                Log.d(logTag, "--- Entry " + i + " ---");
                Log.d(logTag, "FW Type     : " + typeString);
                Log.d(logTag, "HW Revision : " + hwRevTemp);
                Log.d(logTag, "Model : " + modelName);
                Log.d(logTag, "FW Ver Str  : " + fwVersionStr);
                Log.d(logTag, "Offset      : " + firmwareOffset);
                Log.d(logTag, "Size        : " + firmwareSize);
            }

            return entryList;

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // 헬퍼 메서드: 고정 길이 문자열 읽기 (null 종료 문자 처리 포함)
    private String readFixedString(DataInputStream dis, int length) throws IOException {
        // readFully blocks until all length bytes arrive and throws EOFException if the stream
        // ends first, so each field consumes its full width.
        byte[] bytes = new byte[length];
        dis.readFully(bytes);
        String s = new String(bytes, StandardCharsets.US_ASCII);
        // Text after the first NUL is dropped; with no NUL every byte is kept, including any
        // trailing spaces.
        int nullTerminatorIndex = s.indexOf('\0');
        if (nullTerminatorIndex != -1) {
            return s.substring(0, nullTerminatorIndex);
        }
        return s;
    }
}

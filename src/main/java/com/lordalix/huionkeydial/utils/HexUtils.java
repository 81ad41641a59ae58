package com.lordalix.huionkeydial.utils;

/**
 * Hex string helpers for the device frames. Output is upper case, because received frames are
 * matched against upper-case prefixes such as "06E001".
 */
public class HexUtils {

    public static String ByteArrToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masked to 0-255 so every byte prints as exactly two digits, e.g. -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] HexToByteArr(String hex) {
        // The length should be even. For an odd length the last digit is dropped: "ABC" gives one
        // byte, 0xAB. A non-hex digit throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static int HexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * One byte as two hex digits, e.g. a length field.
     */
    public static String intToHex(int value) {
        // Only 0-255 fit in two digits. 256 gives "100".
        return String.format("%02X", value);
    }

    /**
     * Each char as UTF-16LE, low byte first: "A" gives "4100".
     */
    public static String StringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Low byte first, then high: char 0x1234 gives "3412".
            sb.append(String.format("%02X%02X", c & 0xFF, c >>> 8));
        }
        return sb.toString();
    }

    /**
     * Inverse of StringToUnicode. The name ends at the first "0000", where the zero padding of a
     * name field begins.
     */
    public static String HexUnicodeToString(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 4 <= hex.length(); i += 4) {
            // Each 4-digit group is read low byte first. A trailing 1-3 digits are ignored.
            char c = (char) (Integer.parseInt(hex.substring(i + 2, i + 4), 16) * 256
                    + Integer.parseInt(hex.substring(i, i + 2), 16));
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Each byte as one ASCII char, e.g. the firmware version text.
     */
    public static String convertHexToString(String hex) {
        // ISO-8859-1 maps each byte 0-255 to the char with the same value, so no byte is lost.
        return new String(HexToByteArr(hex), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Sum of the bytes modulo 256, as two hex digits.
     */
    public static String sumCheck(String hex) {
        int sum = 0;
        for (byte b : HexToByteArr(hex)) {
            sum += b & 0xFF;
        }
        // "FF02" gives 0xFF + 0x02 = 257, and 257 % 256 = 1, so the result is "01".
        return intToHex(sum % 256);
    }
}

/*
 * Stand-in for FastBle's com.clj.fastble.utils.HexUtil (library not served).
 */
package com.clj.fastble.utils;

public class HexUtil {

    /** Lower-case hex, two digits a byte: {0x01, 0xaa} gives "01aa". */
    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class HexUtilsTest {

    @Test
    public void conversionsTheFramesRestOn() {
        byte[] frame = {0x06, (byte) 0xE0, 0x01, (byte) 0xFF};
        // upper case, two digits a byte: replies are matched by prefixes such as "06E001"
        assertEquals("06E001FF", HexUtils.ByteArrToHex(frame));
        // Lower-case input is accepted.
        assertArrayEquals(frame, HexUtils.HexToByteArr("06e001ff"));
        assertEquals(0xD1, HexUtils.HexToInt("D1"));
        assertEquals("0A", HexUtils.intToHex(10));
        assertEquals("V1.2", HexUtils.convertHexToString("56312E32"));
        // names go as UTF-16LE and end at the zero padding of the name field
        String name = "Pinsel 组1";
        String hex = HexUtils.StringToUnicode(name);
        assertEquals("5000", hex.substring(0, 4));
        // Each character takes four hex digits, so 组, the eighth character, starts at 28, low byte
        // first.
        assertEquals("C47E", hex.substring(28, 32));
        // Decoding stops at the 0000 padding; the 4100 after it is not read.
        assertEquals(name, HexUtils.HexUnicodeToString(hex + "0000" + "4100"));
        // checksum: byte sum modulo 256 (0xFF + 0x2D = 0x12C)
        assertEquals("2C", HexUtils.sumCheck("FF2D"));
    }
}

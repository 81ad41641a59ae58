/*
 * Checks KDHotkey's encoding. Keyboard literals become a six-byte record of type, modifier bits
 * and up to four key codes, and media and mouse keys and rejected input are covered too. A key
 * list becomes a 0x16 table frame with a group byte and a checksum, and the frame is parsed back
 * into keys.
 */
package com.lordalix.huionkeydial.utils;

import static org.junit.Assert.*;

import com.sun.mail.iap.ByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KDHotkeyTest {

    private static void assertKeyboard(String literal, int modifiers, int... codes) {
        // Record layout used throughout: byte 0 is the type (1 for keyboard), byte 1 the modifier
        // bits, and bytes 2 to 5 the key codes, zero-filled.
        byte[] want = {1, (byte) modifiers, 0, 0, 0, 0};
        for (int i = 0; i < codes.length; i++) want[2 + i] = (byte) codes[i];
        assertArrayEquals(literal, want, KDHotkey.hotkeyFromLiteral(literal, 0, 1).getData());
    }

    @Test
    public void keyboardLiteralsGiveModifierBitsAndKeyCodes() {
        // Modifier bits seen in these cases: Ctrl 0x01, Shift 0x02, Alt 0x04, and 0x0C for Win
        // with option.
        assertKeyboard("Ctrl+Shift+Z", 0x03, 0x1D);
        assertKeyboard("win + option + f10", 0x0C, 0x43);   // spaces, aliases, case
        assertKeyboard("Alt+9", 0x04, 0x26);
        assertKeyboard("pgup", 0x00, 0x4B);
        assertKeyboard("+", 0x00, 0x57);
        // In "Ctrl++" the second plus is read as the plus key (0x57), not as a separator.
        assertKeyboard("Ctrl++", 0x01, 0x57);
        assertKeyboard("Ctrl++A", 0x01, 0x57, 0x04);
        // The fifth key, E, is dropped, leaving codes 0x04 to 0x07 for A to D.
        assertKeyboard("A+B+C+D+E", 0x00, 0x04, 0x05, 0x06, 0x07);   // four keys fit
        // getText() puts Win before Alt whatever order the literal used.
        assertEquals("Win+Alt+F10", KDHotkey.hotkeyFromLiteral("Alt+Win+F10", 0, 1).getText());
    }

    @Test
    public void mediaAndMouseKeysAndBadInput() {
        assertArrayEquals(new byte[]{2, (byte) 0xE9, 0, 0, 0, 0},
                KDHotkey.hotkeyFromLiteral("\ud83d\udd0a", 0, 2).getData());
        assertNull(KDHotkey.hotkeyFromLiteral("Vol", 0, 2));
        // With type 4 the literal is ignored, and the record carries no key data.
        KDHotkey mouse = KDHotkey.hotkeyFromLiteral("ignored", 0, 4);
        assertArrayEquals(new byte[]{4, 0, 0, 0, 0, 0}, mouse.getData());
        assertEquals("Right click", mouse.getText());
        assertNull(KDHotkey.hotkeyFromLiteral(null, 0, 10));
        assertNull(KDHotkey.hotkeyFromLiteral(null, 0, 1));
        assertNull(KDHotkey.hotkeyFromLiteral("", 0, 1));
    }

    @Test
    public void tableFrameCarriesRecordsAndChecksumAndReadsBack() {
        ArrayList<KDHotkey> keys = new ArrayList<>(Arrays.asList(
                KDHotkey.hotkeyFromLiteral("Ctrl+Z", 0, 1), KDHotkey.mediaVolUpKey()));
        byte[] frame = KDHotkey.dataFromHotkeys(keys, 2).getBytes();
        // group 2 goes as 01; checksum (1+1+0x1D+2+0xE9) % 256 = 0x0A
        assertArrayEquals(new byte[]{0x16, 0x01, 0x01, 1, 1, 0x1D, 0, 0, 0, 2, (byte) 0xE9, 0, 0, 0, 0, 0x0A}, frame);
        // Group 0 goes as 00 in byte 2.
        assertEquals(0, KDHotkey.dataFromHotkeys(keys, 0).getBytes()[2]);
        // An empty list gives no frame at all.
        assertNull(KDHotkey.dataFromHotkeys(new ArrayList<>(), 1));

        frame[1] = 0x02;   // the device's read reply has the same layout
        ArrayList<KDHotkey> read = KDHotkey.parseData(new ByteArray(frame, 0, frame.length));
        assertEquals(keys, read);
        // The parsed key's number is its place in the frame, here 1 for the second record.
        assertEquals(1, read.get(1).getNumber());
        assertEquals("Ctrl+Z", read.get(0).getText());
        // right-hand modifiers from the device show as the left-hand ones
        assertEquals("Ctrl+Shift+A", new KDHotkey(new byte[]{1, 0x30, 4, 0, 0, 0}, 0).getText());
        // Both are rejected. The first has 0x01 in byte 1 although its checksum of 1+4 = 5 is
        // right. The second is a read reply one byte short, with no checksum.
        assertNull(KDHotkey.parseData(new ByteArray(new byte[]{0x16, 0x01, 0, 1, 0, 4, 0, 0, 0, 5}, 0, 10)));
        assertNull(KDHotkey.parseData(new ByteArray(new byte[]{0x16, 0x02, 0, 1, 0, 4, 0, 0, 0}, 0, 9)));
    }
}

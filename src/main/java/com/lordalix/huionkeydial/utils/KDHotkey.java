/*
 * Converts hotkey records of six bytes between their raw form and readable text such as
 * "Ctrl+Shift+A", and packs lists of them into frames. Byte 0 of a record picks its kind: 0x01 is
 * a keyboard chord, 0x02 is a media key, and any other value is used as a mouse key code. The
 * constructor decodes a record through the four private enums, and hotkeyFromLiteral goes the
 * other way, from text to a record. parseData splits a received frame into KDHotkey objects, and
 * dataFromHotkeys builds an outgoing frame from them, using each record's byte sum as a checksum.
 */
package com.lordalix.huionkeydial.utils;

import android.content.res.Resources;

import com.lordalix.huionkeydial.R;
import com.lordalix.huionkeydial.SampleApplication;
import com.sun.mail.iap.ByteArray;

import java.util.ArrayList;
import java.util.Arrays;

public class KDHotkey {

    /**
     * Modifier flags for byte 1 of a keyboard record, one bit per key, so several modifiers can be
     * ORed into one byte.
     */
    private enum KDControlKey {
        CtrlLeft(1),
        ShiftLeft(2),
        AltLeft(4),
        CommandLeft(8),
        CtrlRight(16),
        ShiftRight(32),
        AltRight(64),
        CommandRight(128);

        private int value;

        private KDControlKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Left and right variants share one label, so the label alone does not tell which side was
         * pressed.
         */
        public String literal() {
            switch (this) {
                case CtrlLeft:
                case CtrlRight:
                    return "Ctrl";
                case ShiftLeft:
                case ShiftRight:
                    return "Shift";
                case AltLeft:
                case AltRight:
                    return "Alt";
                case CommandLeft:
                case CommandRight:
                    return "Win";
                default:
                    return "";
            }
        }

        /**
         * Text is matched case-insensitively and always maps to the left-hand variant; "option"
         * and "command" are accepted as aliases. Unknown text returns null, which
         * hotkeyFromLiteral uses to try the text as a normal key.
         */
        public static KDControlKey keyFromLiteral(String anValue) {
            switch (anValue.toLowerCase()) {
                case "ctrl":
                    return KDControlKey.CtrlLeft;
                case "shift":
                    return KDControlKey.ShiftLeft;
                case "alt":
                case "option":
                    return KDControlKey.AltLeft;
                case "win":
                case "command":
                    return KDControlKey.CommandLeft;
                default:
                    return null;
            }
        }
    }

    /**
     * Key codes stored in bytes 2 to 5 of a keyboard record; the constructor compares each byte
     * against these values.
     */
    private enum KDKeyboardKey {
        A(0x04),
        B(0x05),
        C(0x06),
        D(0x07),
        E(0x08),
        F(0x09),
        G(0x0A),
        H(0x0B),
        I(0x0C),
        J(0x0D),
        K(0x0E),
        L(0x0F),
        M(0x10),
        N(0x11),
        O(0x12),
        P(0x13),
        Q(0x14),
        R(0x15),
        S(0x16),
        T(0x17),
        U(0x18),
        V(0x19),
        W(0x1A),
        X(0x1B),
        Y(0x1C),
        Z(0x1D),
        NUM1(0x1E),
        NUM2(0x1F),
        NUM3(0x20),
        NUM4(0x21),
        NUM5(0x22),
        NUM6(0x23),
        NUM7(0x24),
        NUM8(0x25),
        NUM9(0x26),
        NUM0(0x27),
        RETURN(0x28),
        Esc(0x29),
        Delete(0x2A),
        Tab(0x2B),
        Space(0x2C),
        Minus(0x2D),
        Eq(0x2E),
        BracketLeft(0x2F),
        BracketRight(0x30),
        Slash(0x31),
        Semicolon(0x33),
        Quote(0x34),
        Swung(0x35),
        Comma(0x36),
        Dot(0x37),
        Query(0x38),
        Caps(0x39),
        F1(0x3A),
        F2(0x3B),
        F3(0x3C),
        F4(0x3D),
        F5(0x3E),
        F6(0x3F),
        F7(0x40),
        F8(0x41),
        F9(0x42),
        F10(0x43),
        F11(0x44),
        F12(0x45),
        Print(0x46),
        Scroll(0x47),
        Pause(0x48),
        Insert(0x49),
        Home(0x4A),
        PageUp(0x4B),
        Del(0x4C),
        End(0x4D),
        PageDown(0x4E),
        Add(0x57),
        Left(0x50),
        Right(0x4F),
        Up(0x52),
        Down(0x51),
        Multiply(0x55);

        private final int value;

        private KDKeyboardKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Letters and digits are built with arithmetic on the code rather than listed one by one,
         * so their codes must stay in order.
         */
        public String literal() {
            switch (this) {
                case A:
                case B:
                case C:
                case D:
                case E:
                case F:
                case G:
                case H:
                case I:
                case J:
                case K:
                case L:
                case M:
                case N:
                case O:
                case P:
                case Q:
                case R:
                case S:
                case T:
                case U:
                case V:
                case W:
                case X:
                case Y:
                case Z:
                    // The code plus 61 gives the character: A is 0x04 + 61 = 65, which is 'A', and
                    // Z is 0x1D + 61 = 90, which is 'Z'.
                    return String.format("%c", value + 61);
                case NUM1:
                case NUM2:
                case NUM3:
                case NUM4:
                case NUM5:
                case NUM6:
                case NUM7:
                case NUM8:
                case NUM9:
                    // The code plus 0x13 gives a digit: NUM1 is 0x1E + 0x13 = 0x31, which is '1'.
                    // NUM0 (0x27) would give 0x3A, so it has its own case.
                    return String.format("%c", 0x13 + value);
                case NUM0:
                    return "0";
                case RETURN:
                    return "Enter";
                case Esc:
                    return "Esc";
                case Delete:
                    return "Backspace";
                case Tab:
                    return "Tab";
                case Space:
                    return "Space";
                case Minus:
                    return "-";
                case Eq:
                    return "=";
                case BracketLeft:
                    return "[";
                case BracketRight:
                    return "]";
                case Slash:
                    return "\\";
                case Semicolon:
                    return ";";
                case Quote:
                    return "\'";
                case Swung:
                    return "`";
                case Comma:
                    return ",";
                case Dot:
                    return ".";
                case Query:
                    return "/";
                case Caps:
                    return "Caps";
                case F1:
                case F2:
                case F3:
                case F4:
                case F5:
                case F6:
                case F7:
                case F8:
                case F9:
                    // For F1 to F9 the code minus 9 gives the digit: F1 is 0x3A - 9 = 0x31, which
                    // is '1', so the text is "F1".
                    return String.format("F%c", value - 9);
                case F10:
                case F11:
                case F12:
                    // F10 to F12 put a fixed "1" in front, then the code minus 19 gives the last
                    // digit: F10 is 0x43 - 19 = 0x30, which is '0', so the text is "F10".
                    return String.format("F1%c", value - 19);
                case Print:
                    return "PrintScreen";
                case Scroll:
                    return "Scroll";
                case Pause:
                    return "Pause";
                case Insert:
                    return "Insert";
                case Home:
                    return "Home";
                case PageUp:
                    return "PgUp";
                case Del:
                    return "Delete";
                case End:
                    return "End";
                case PageDown:
                    return "PgDn";
                case Add:
                    return "+";
                case Left:
                    return "\u2190";
                case Right:
                    return "\u2192";
                case Up:
                    return "\u2191";
                case Down:
                    return "\u2193";
                case Multiply:
                    return "*";
                default:
                    return "";
            }
        }

        /**
         * A few spellings are checked first. Any other text is compared, ignoring case, with each
         * key's literal(), so "enter", "a" and "pgup" all resolve. "delete" maps to Del, because
         * Delete's literal is "Backspace".
         */
        public static KDKeyboardKey keyFromLiteral(String anLiteral) {
            switch (anLiteral.toLowerCase()) {
                case "del":
                case "delete":
                    return Del;
                case "ins":
                case "insert":
                    return Insert;
                case "paup":
                case "pageup":
                case "pgup":
                    return PageUp;
                case "padn":
                case "pgdn":
                case "pagedown":
                    return PageDown;
                default:
                    // This is a linear scan over every constant. If two constants ever had the
                    // same literal, the one declared first would win.
                    for (KDKeyboardKey key: values()) {
                        if (key.literal().equalsIgnoreCase(anLiteral))
                            return key;
                    }
                    return null;
            }
        }
    }

    /**
     * Media codes go in byte 1 of a record whose byte 0 is 2. Their literals are symbol strings
     * that hotkeyFromLiteral matches exactly, with case counted.
     */
    private enum KDMediaKey {
        Previous(0xB6),
        Play(0xCD),
        Next(0xB5),
        Stop(0xB7),
        Mute(0xE2),
        VolDown(0xEA),
        VolUp(0xE9);

        private int value;
        private KDMediaKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String literal() {
            switch (this) {
                case Previous:
                    return "\u23ea\ufe0f";
                case Play:
                    return "\u25b6\ufe0f";
                case Next:
                    return "\u23e9\ufe0f";
                case Stop:
                    return "\u23f9\ufe0f";
                case Mute:
                    return "\ud83d\udd07";
                case VolDown:
                    return "\ud83d\udd09";
                case VolUp:
                    return "\ud83d\udd0a";
            }
            return "";
        }
    }

    /**
     * For these keys the code itself goes in byte 0 of the record, so none of them may be 1 or 2,
     * which mark keyboard and media records.
     */
    private enum KDMouseKey {
        Left(0x03),
        Right(0x04),
        Middle(0x05),
        Forward(0x06),
        Backward(0x07),
        RollUp(0x08),
        RollDown(0x09);

        private int value;

        private KDMouseKey(int anValue) {
            value = anValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Labels come from the key_mouse string array, indexed by the code minus 3: Left (0x03)
         * reads element 0. An array shorter than needed gives an empty label instead of an
         * exception.
         */
        public String literal() {
            Resources res = SampleApplication.getContext().getResources();
            String key_str_arr[] = res.getStringArray(R.array.key_mouse);
            if (key_str_arr.length > value - 3)
                return key_str_arr[value - 3];
            else return "";
        }
    }

    /**
     * The raw record: byte 0 is the kind, byte 1 holds modifier flags or the media code, and bytes
     * 2 to 5 hold up to four key codes.
     */
    private final byte[] data = new byte[6];
    /**
     * The record's position in the frame it came from, or the code given by the caller.
     */
    private int number = 0;
    /**
     * The readable label, set once by the constructor; it stays empty if the bytes match no known
     * key.
     */
    private String text = "";
    public String name = null;

    /**
     * The sum of the six bytes read as unsigned values, worked out once in the constructor.
     * dataFromHotkeys adds these sums to build the frame checksum.
     */
    private int sum = 0;

    // copy constructor
    public KDHotkey(KDHotkey anHotkey) {
        // The bytes are copied into this object's own array, so changing the source later does not
        // change the copy.
        System.arraycopy(anHotkey.data, 0, data, 0, 6);
        this.number = anHotkey.number;
        this.sum  = anHotkey.sum;
        this.text = anHotkey.text;
        this.name = anHotkey.name;
    }

    /**
     * The caller must pass at least six bytes; only the first six are read, and the label is
     * decoded from them straight away.
     */
    public KDHotkey(byte[] anData, int anNumber) {
        for (int i = 0; i < 6; ++i) {
            data[i] = anData[i];
            // The mask keeps negative Java bytes in the range 0 to 255: a byte holding 0xB6 adds
            // 182, not -74.
            sum += (0xFF & anData[i]);
        }
        number = anNumber;
        switch (0xFF & anData[0]) {
            case 0x01:
            {
                // composite key
                StringBuilder ct_builder = new StringBuilder();
                // Right-hand modifiers are folded into their left-hand bits before labels are
                // built. For example, kv = 0x11 (CtrlLeft and CtrlRight) loses bit 16 and keeps
                // bit 1, so "Ctrl" appears only once.
                int kv = 0xFF & anData[1];
                KDControlKey[] lg_cts = {KDControlKey.CommandRight, KDControlKey.CtrlRight, KDControlKey.ShiftRight, KDControlKey.AltRight};
                KDControlKey[] lt_cts = {KDControlKey.CommandLeft, KDControlKey.CtrlLeft, KDControlKey.ShiftLeft, KDControlKey.AltLeft};
                // The two arrays are matched by index, so each right-hand entry must line up with
                // its left-hand partner.
                for (int i = 0; i < 4; ++i)
                {
                    if ((lg_cts[i].getValue() & kv) == lg_cts[i].getValue())
                    {
                        kv = kv & (~lg_cts[i].getValue());
                        kv = kv | lt_cts[i].getValue();
                    }
                }
                // Modifiers are printed in the array order Win, Ctrl, Shift, Alt, whatever order
                // the bits were set in.
                if (kv != 0)
                {
                    for (int i = 0; i < 4; ++i)
                    {
                        if ((lt_cts[i].getValue() & kv) == lt_cts[i].getValue()) {
                            if (ct_builder.length() > 0) ct_builder.append("+");
                            ct_builder.append(lt_cts[i].literal());
                        }
                    }
                }
                KDKeyboardKey[] keys = KDKeyboardKey.values();
                // Key slots are read in order and reading stops at the first zero byte, so a key
                // placed after an empty slot is not shown. Codes that match no KDKeyboardKey are
                // skipped quietly.
                for (int j = 2; j < 6; ++j)
                {
                    if (anData[j] == 0) break;
                    for (KDKeyboardKey k: keys)
                    {
                        if ((0xFF & anData[j]) != k.getValue()) continue;
                        String k_lt = k.literal();
                        if (!k_lt.isEmpty())
                        {
                            if (ct_builder.length() > 0) ct_builder.append("+");
                            ct_builder.append(k_lt);
                        }
                        break;
                    }
                }
                text = ct_builder.toString();
            }
            break;
            case 0x02:
                // media key
                for (KDMediaKey mk : KDMediaKey.values()) {
                    if ((0xFF & anData[1]) == mk.getValue())
                    {
                        text = mk.literal();
                        break;
                    }
                }
                break;
            // Any kind byte other than 1 or 2 is looked up as a mouse code; if nothing matches,
            // text stays empty.
            default:
                // mouse
                for (KDMouseKey mk: KDMouseKey.values())
                {
                    if ((0xFF & anData[0]) == mk.getValue())
                    {
                        text = mk.literal();
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Only the six raw bytes are compared. number, text, name and sum are ignored, so the same key
     * taken from different positions counts as equal.
     */
    @Override
    public boolean equals(Object anObj) {
        if (this == anObj) return true;
        if (anObj instanceof KDHotkey) {
            KDHotkey hk = (KDHotkey) anObj;
            if (data.length == hk.data.length) {
                for (int i = 0; i < hk.data.length; ++i) {
                    if (data[i] != hk.data[i])
                        return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 获取 number
     * @return value of number
     */
    public int getNumber() {
        return number;
    }

    /**
     * 获取 text
     * @return value of text
     */
    public String getText() {
        return text;
    }

    /**
     * The unsigned byte sum, which can be up to 6 * 255 = 1530. It is not reduced modulo 256 here.
     */
    public int getSum() {
        return sum;
    }

    /**
     * A new array is built on every call, so callers cannot change this hotkey's bytes through the
     * result.
     */
    public byte[] getData() {
        return new byte[]{
                data[0],
                data[1],
                data[2],
                data[3],
                data[4],
                data[5]
        };
    }

    /**
     * An accepted frame starts with 0x16, 0x02 and has at least 10 bytes; anything else returns
     * null. Records begin at offset 3 and are six bytes each.
     */
    public static ArrayList<KDHotkey> parseData(ByteArray anArray) {
        if (null == anArray) return null;
        byte[] datas = anArray.getBytes();
        byte b0 = datas[0];
        byte b1 = datas[1];
        if (b0 != 0x16 || b1 != 0x02 || datas.length < 10)
            return null;
        ArrayList<KDHotkey> ret = new ArrayList<>();
        final int step = 6;
        // The record number is i / 6: offsets 3, 9 and 15 give 0, 1 and 2. The loop only starts a
        // record while more than six bytes remain after i, so a record must be followed by at
        // least one more byte.
        for (int i = 3; i < datas.length - step; i += step) {
            ret.add(new KDHotkey(Arrays.copyOfRange(datas, i, i + step), i / step));
        }
        return ret;
    }

    /**
     * Builds the frame 0x16, 0x01, an index byte, the records in list order, then one checksum
     * byte. An empty list returns null. For two hotkeys, size = 4 + 12 = 16 and the checksum lands
     * at offset 15.
     */
    public static ByteArray dataFromHotkeys(ArrayList<KDHotkey> anHotkeys, int anIndex) {
        if (anHotkeys.isEmpty()) return null;
        int size = 4 + 6 * anHotkeys.size();
        byte[] ret = new byte[size];
        ret[0] = 0x16;
        ret[1] = 0x01;
        // anIndex is taken as counting from 1 and is stored counting from 0; values of 0 or less
        // are stored as 0.
        anIndex = anIndex >= 1 ? (anIndex - 1) : 0;
        ret[2] = (byte) anIndex;
        int idx = 3;
        int sum = 0;
        for (KDHotkey anHotkey : anHotkeys) {
            System.arraycopy(anHotkey.data, 0, ret, idx, anHotkey.data.length);
            sum += anHotkey.sum;
            idx += anHotkey.data.length;
        }
        // sum
        int sv = sum % 256;
        // Only the records' byte sums are added, not the header bytes. For example, sums of 300
        // and 20 give 320 % 256 = 64.
        ret[idx] = (byte) sv;
        return new ByteArray(ret, 0, idx + 1);
    }

    /**
     * Each media factory fills byte 1 with the enum code and gives number 0. The cast keeps the
     * low eight bits, so 0xB6 is stored as a negative Java byte.
     */
    public static KDHotkey mediaPreviousKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.Previous.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaPlayKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.Play.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaNextKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.Next.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaStopKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.Stop.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaMuteKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.Mute.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaVolDownKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.VolDown.getValue();
        return new KDHotkey(datas, 0);
    }

    public static KDHotkey mediaVolUpKey() {
        final byte[] datas = {2, 0, 0, 0, 0, 0};
        datas[1] = (byte) KDMediaKey.VolUp.getValue();
        return new KDHotkey(datas, 0);
    }

    /**
     * Returns null unless anValue is a defined mouse code, so a record never carries an unknown
     * mouse byte.
     */
    public static KDHotkey mouseKey(int anValue) {
        for (KDMouseKey mk: KDMouseKey.values())
        {
            if (mk.getValue() == anValue)
            {
                final byte[] datas = {(byte) anValue, 0, 0, 0, 0, 0};
                return new KDHotkey(datas, 0);
            }
        }
        return null;
    }


    /**
     * create KDHotkey via literal
     * @param anLiteral String
     * @param anCode int hotkey number
     * @param anInputType  keyboard = 1, media = 2, mouse = mouse key value
     * @return KDHotkey
     */
    public static KDHotkey hotkeyFromLiteral(String anLiteral, int anCode, int anInputType) {
        // anInputType is written to byte 0 as given, so for mouse input the type value is the
        // mouse code itself.
        final byte[] anData = new byte[]{
                (byte) anInputType, 0, 0, 0, 0, 0
        };
        // Media text must equal a media literal() exactly; anything else returns null, not an
        // empty hotkey.
        if (anInputType == 2) {
            // 针对媒体键，直接判断具体按键
            for (KDMediaKey mk : KDMediaKey.values()) {
                if (mk.literal().equals(anLiteral)) {
                    anData[1] = (byte) mk.getValue();
                    return new KDHotkey(anData, anCode);
                }
            }
            return null;
        } else if (anInputType > 2) {
            // 鼠标，直接判断
            boolean targeted = false;
            // Mouse input ignores anLiteral completely; only the code is checked before the record
            // is built further down.
            for (KDMouseKey mk : KDMouseKey.values()) {
                if (mk.getValue() == anInputType) {
                    targeted = true;
                    break;
                }
            }
            if (targeted == false)
                return null;
        } else {
            // Spaces are removed first, so "Ctrl + A" and "Ctrl+A" give the same record.
            if (null == anLiteral || anLiteral.isEmpty()) return null;
            anLiteral = anLiteral.replace(" ", "");
            // A lone "+" means the Add key itself, not a separator.
            if (anLiteral.equals("+"))
            {
                anData[2] = (byte) KDKeyboardKey.Add.getValue();
                return new KDHotkey(anData, anCode);
            }
            // Java's split drops empty strings at the end, so plus signs at the end of the text
            // are handled after this loop. Empty pieces in the middle are counted instead.
            String[] vals = anLiteral.split("\\+");
            int state = 0x00;
            int ct_idx = 2;
            int sp_c = 0;
            for (String cp : vals) {
                if (ct_idx > 5) break;
                // Each "++" in the middle leaves one empty piece. Only the odd-numbered empty
                // pieces add an Add key, so "Ctrl++A" splits into "Ctrl", "", "A" and stores Add
                // then A.
                if (cp.isEmpty()) {
                    sp_c++;
                    if (sp_c % 2 == 1) {
                        anData[ct_idx] = (byte) KDKeyboardKey.Add.getValue();
                        ++ct_idx;
                    }
                    continue;
                }
                // Modifier names only set bits in the state; pieces that are neither a modifier
                // nor a key are ignored quietly.
                KDControlKey tck = KDControlKey.keyFromLiteral(cp);
                if (tck != null) state = state | tck.getValue();
                else {
                    KDKeyboardKey kk = KDKeyboardKey.keyFromLiteral(cp);
                    if (kk != null) {
                        anData[ct_idx] = (byte) kk.getValue();
                        ++ct_idx;
                    }
                }
            }
            anData[1] = (byte) state;
            // Free slots remain, so Add keys that split dropped from the end of the text are added
            // now.
            if (ct_idx < 6) {
                // 还有多个Add
                int ati = anLiteral.length();
                for (int i = anLiteral.length() - 1; i >= 0; --i) {
                    if (anLiteral.charAt(i) != '+') {
                        ati = i;
                        break;
                    }
                }
                // ati is the index of the last character that is not a plus sign. At least two
                // plus signs must follow it, because the first one only separates.
                if (ati < anLiteral.length() - 2) {
                    // After the separator, each pair of plus signs adds one Add key. For "Ctrl++",
                    // ati = 3, so i starts at 5 and one Add is stored. "Ctrl++++" stores two.
                    for (int i = ati + 2; i < anLiteral.length() && ct_idx < 6; ++i, ++ct_idx) {
                        anData[ct_idx] = (byte) KDKeyboardKey.Add.getValue();
                        i += 1;
                    }
                }
            }
        }
        return new KDHotkey(anData, anCode);
    }

    public static ByteArray generateRadomKeysDatas(int anCount) {
        return new ByteArray(0);
    }
}

/*
 * Builds a frame with ByteUtils.append from a command byte, a prefix, time bytes, the stored
 * phone, a MAC and the app id, then reads every field back at the offsets the parsers use.
 * isMyData is checked on a matching MAC, a different MAC and a truncated frame. The last part
 * covers a phone longer than its field, a one-digit hex string and one power strip state.
 */
package com.lorlatix.lingan.utils;

import com.lorlatix.lingan.Prefix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ByteUtilsTest {

    @Test
    public void aFrameHasTheLayoutTheParsersRead() {
        PreferenceHelper.write("user_phone", "13800000002");
        // The assertions place the command at byte 0, the five time bytes from byte 2, the 20-byte
        // phone field from 7, the 6-byte MAC from 27 and the app id from 33, with zeros padding
        // the frame to 60.
        byte[] frame = ByteUtils.append(60, new byte[]{0x0C}, Prefix.REF_LIGHT_LEXIN, ByteUtils.getSystemTimeBytes(0x1701020304L),
                ByteUtils.getPhonenumberBytes(), ByteUtils.hexStringToBytes("ACCF23A0B0FF"), Prefix.NEW_APP_ID);
        assertEquals(60, frame.length);
        assertEquals(0x0C, frame[0]);
        assertEquals(0x17, frame[2]);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ByteUtils.arrayCopyBytes(frame, 3, 4));
        assertEquals("13800000002", new String(ByteUtils.arrayCopyBytes(frame, 7, 20)).trim());
        assertEquals("ACCF23A0B0FF", ByteUtils.bytesToHexString(ByteUtils.arrayCopyBytes(frame, 27, 6)));
        assertEquals('N', frame[33]);
        assertArrayEquals(new byte[26], ByteUtils.arrayCopyBytes(frame, 34, 26));
        assertTrue(ByteUtils.isMyData(frame, "ACCF23A0B0FF"));
        assertFalse(ByteUtils.isMyData(frame, "ACCF23A0B001"));
        // A frame cut to 30 bytes, which ends inside the MAC field, is not matched.
        assertFalse(ByteUtils.isMyData(ByteUtils.arrayCopyBytes(frame, 0, 30), "ACCF23A0B0FF"));

        // a phone is cut to the 20 bytes of its field; a scene id of one digit reads as one byte
        PreferenceHelper.write("user_phone", "user.with.a.long.name@example.com");
        // An address of more than 20 characters keeps only its first 20 bytes.
        assertEquals("user.with.a.long.nam", new String(ByteUtils.getPhonenumberBytes()));
        assertArrayEquals(new byte[]{7}, ByteUtils.hexStringToBytes("7"));
        assertEquals(4, ByteUtils.getPowerStripOpenState(3));
    }
}

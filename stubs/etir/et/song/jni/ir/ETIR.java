package et.song.jni.ir;

import java.util.Arrays;

/**
 * Stands in for the infrared library's native code converter (a JNI library that can't be had):
 * the learned code is sent as it was captured, so the conversion hands back the code it is given.
 */
public class ETIR {
    public static byte[] StudyCodeEx(String mode, byte[] data, int len) {
        return Arrays.copyOf(data, len);
    }
}

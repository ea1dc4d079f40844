/*
 * Turns learned codes into hex text and back, two uppercase digits per byte; HexStringToBytes
 * reads pairs, so an odd trailing digit is dropped and a non-hex pair throws
 * NumberFormatException.
 */
package et.song.tool;

/**
 * Hex text of learned codes, as they cross broadcasts.
 */
public class ETTool {
    public static String BytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data)
            sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    public static byte[] HexStringToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return data;
    }
}

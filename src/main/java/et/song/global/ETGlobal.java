package et.song.global;

import com.lorlatix.lingan.R;

/**
 * State shared by the remote screens.
 */
public class ETGlobal {
    /** Screen size in pixels, set when the remote screen starts. */
    public static int W = 320;
    public static int H = 240;
    public static boolean mIsWifiWan = false;

    /** Pictures of the remote kinds, indexed by ETDevice.GetRes(). */
    public static int[] mDeviceImages = {R.drawable.ir_tv, R.drawable.ir_iptv, R.drawable.ir_stb,
            R.drawable.ir_dvd, R.drawable.ir_pjt, R.drawable.ir_fans, R.drawable.ir_air,
            R.drawable.ir_light, R.drawable.ir_dc, R.drawable.ir_power, R.drawable.ir_custom};
}

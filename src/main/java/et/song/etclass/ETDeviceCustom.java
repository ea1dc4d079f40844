package et.song.etclass;

/**
 * A user's own (DIY) remote: keys -0x02000000 | 1 to -0x02000000 | 12.
 */
public class ETDeviceCustom extends ETDevice {
    public ETDeviceCustom() {
        super(-0x02000000, 10, 12);
    }
}

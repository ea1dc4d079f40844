package et.song.etclass;

/**
 * A set-top box remote: keys 0x4000 | 1 to 0x4000 | 12.
 */
public class ETDeviceSTB extends ETDevice {
    public ETDeviceSTB() {
        super(0x4000, 2, 12);
    }
}

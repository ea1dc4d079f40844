package et.song.etclass;

/**
 * A light remote: keys 0xE000 | 1 to 0xE000 | 4.
 */
public class ETDeviceLight extends ETDevice {
    public ETDeviceLight() {
        super(0xE000, 7, 4);
    }
}

package et.song.etclass;

/**
 * A power switch remote: keys 0x2B00 | 1 (on) and 0x2B00 | 2 (off).
 */
public class ETDevicePower extends ETDevice {
    public ETDevicePower() {
        super(0x2B00, 9, 2);
    }
}

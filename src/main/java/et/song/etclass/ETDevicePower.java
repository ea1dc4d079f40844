package et.song.etclass;

/**
 * A power switch: 0x2B01 on, 0x2B02 off remote: keys 0x2B00 | 1 to 0x2B00 | 2.
 */
public class ETDevicePower extends ETDevice {
    public ETDevicePower() {
        super(0x2B00, 9, 2);
    }
}

package et.song.etclass;

/**
 * A network TV box remote: keys 0x2100 | 1 to 0x2100 | 12.
 */
public class ETDeviceIPTV extends ETDevice {
    public ETDeviceIPTV() {
        super(0x2100, 1, 12);
    }
}

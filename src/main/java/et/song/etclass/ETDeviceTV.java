package et.song.etclass;

/**
 * A television remote: keys 0x2000 | 1 to 0x2000 | 17.
 */
public class ETDeviceTV extends ETDevice {
    public ETDeviceTV() {
        super(0x2000, 0, 17);
    }
}

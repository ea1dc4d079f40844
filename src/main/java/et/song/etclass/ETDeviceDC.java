package et.song.etclass;

/**
 * A one-key remote: key 0x2300 | 1.
 */
public class ETDeviceDC extends ETDevice {
    public ETDeviceDC() {
        super(0x2300, 8, 1);
    }
}

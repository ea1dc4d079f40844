package et.song.etclass;

/**
 * A DVD player remote: keys 0x6000 | 1 to 0x6000 | 12.
 */
public class ETDeviceDVD extends ETDevice {
    public ETDeviceDVD() {
        super(0x6000, 3, 12);
    }
}

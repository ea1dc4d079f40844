package et.song.etclass;

/**
 * A fan remote: keys 0x8000 | 1 to 0x8000 | 5.
 */
public class ETDeviceFANS extends ETDevice {
    public ETDeviceFANS() {
        super(0x8000, 5, 5);
    }
}

package et.song.etclass;

/**
 * A projector remote: keys 0xA000 | 1 to 0xA000 | 6.
 */
public class ETDevicePJT extends ETDevice {
    public ETDevicePJT() {
        super(0xA000, 4, 6);
    }
}

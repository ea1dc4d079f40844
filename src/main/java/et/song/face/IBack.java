package et.song.face;

/**
 * A remote screen that leaves on Back.
 */
public interface IBack {
    void Back();
}

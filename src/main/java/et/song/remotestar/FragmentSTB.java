package et.song.remotestar;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

/**
 * The set-top box remote: its keys (TeleBaseFragment does the sending and learning).
 */
@SuppressLint("ValidFragment")
public class FragmentSTB extends TeleBaseFragment {

    public FragmentSTB() {
    }

    public FragmentSTB(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_stb;
    }
}

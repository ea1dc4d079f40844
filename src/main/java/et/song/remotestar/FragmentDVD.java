package et.song.remotestar;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

/**
 * The DVD player remote: its keys (TeleBaseFragment does the sending and learning).
 */
@SuppressLint("ValidFragment")
public class FragmentDVD extends TeleBaseFragment {

    public FragmentDVD() {
    }

    public FragmentDVD(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_dvd;
    }
}

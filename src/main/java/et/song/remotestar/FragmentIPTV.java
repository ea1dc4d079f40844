package et.song.remotestar;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

/**
 * The network TV box remote: its keys (TeleBaseFragment does the sending and learning).
 */
@SuppressLint("ValidFragment")
public class FragmentIPTV extends TeleBaseFragment {

    public FragmentIPTV() {
    }

    public FragmentIPTV(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_iptv;
    }
}

package et.song.remotestar;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

/**
 * The user's own (DIY) remote: its keys (TeleBaseFragment does the sending and learning).
 */
@SuppressLint("ValidFragment")
public class FragmentCustom extends TeleBaseFragment {

    public FragmentCustom() {
    }

    public FragmentCustom(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_custom;
    }
}

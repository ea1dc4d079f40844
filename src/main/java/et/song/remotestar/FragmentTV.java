package et.song.remotestar;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;

import com.lorlatix.lingan.R;

/**
 * The TV remote: its keys, and the phone's volume keys (ActivityMain's VOLUME_UP / VOLUME_DOWN
 * broadcasts) as the TV's volume keys.
 */
@SuppressLint("ValidFragment")
public class FragmentTV extends TeleBaseFragment {

    public FragmentTV() {
    }

    public FragmentTV(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_tv;
    }

    @Override
    protected void addActions(IntentFilter filter) {
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.VOLUME_UP");
        filter.addAction("ET.SONG.BROADCAST.APP.HXD.RS.VOLUME_DOWN");
    }

    @Override
    protected void onAction(String action) {
        sendKey(action.endsWith("VOLUME_UP") ? 0x200D : 0x200E);
    }
}

/*
 * Lets the user add a remote to a hub: a grid shows one sample device for each entry of TYPES, and
 * picking one asks for a name. Saving writes three records tied together by the new device's id:
 * the ETDevice in the group from the "group" argument, an EFDeviceYaoKongItem whose position is
 * that id, and a HongWaiDevice with the same id. The last two both carry the hub's MAC from the
 * "yaokong" argument. The host activity then finishes with RESULT_OK; a back broadcast also
 * finishes it while the fragment is started.
 */
package et.song.remotestar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.TelecontrollerAdapter;
import com.lorlatix.lingan.mode.EFDeviceYaoKong;
import com.lorlatix.lingan.mode.EFDeviceYaoKongItem;
import com.lorlatix.lingan.mode.HongWaiDevice;
import com.lorlatix.lingan.mode.dao.DaoUtil;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.XlinkUtils;

import java.util.ArrayList;
import java.util.List;

import et.song.db.ETDB;
import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;

/**
 * Adds a remote to a hub: pick its kind from the grid, name it; it is kept as an ETDevice of the
 * group, as the hub's EFDeviceYaoKongItem (position = its id) and as a HongWaiDevice for scenes.
 */
@SuppressLint("ValidFragment")
public class FragmentWizardsOne extends Fragment {

    /**
     * Device kinds offered, in grid order; each goes through ETGroup.New, and its GetRes value
     * must index into the ir_device_names array.
     */
    private static final int[] TYPES = {0x2000, 0x2100, 0x4000, 0x6000, 0xA000, 0x8000, 0xC000,
            0xE000, 0x2300, 0x2B00, -0x02000000};
    private BroadcastReceiver mReceiver;

    public FragmentWizardsOne() {
    }

    /**
     * The activity argument is not kept; everything is read from getActivity() and from the
     * arguments.
     */
    public FragmentWizardsOne(AppCompatActivity act) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.ir_wizard_title);
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_wizards_one, container, false);
        // These sample devices only fill the grid and carry a type and a default name; they are
        // never inserted.
        final List<ETDevice> kinds = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.ir_device_names);
        for (int type : TYPES) {
            ETDevice kind = ETGroup.New(type);
            kind.SetName(names[kind.GetRes()]);
            kinds.add(kind);
        }
        TelecontrollerAdapter adapter = new TelecontrollerAdapter((BaseActivity) getActivity());
        adapter.setList(kinds);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position maps straight to TYPES order, because kinds was filled in that
                // order.
                askName(kinds.get(position));
            }
        });
        return grid;
    }

    private void askName(final ETDevice kind) {
        final EditText name = new EditText(getActivity());
        name.setText(kind.GetName());
        new AlertDialog.Builder(getActivity()).setTitle(R.string.ir_name_hint).setView(name)
                .setPositiveButton(R.string.ir_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A name that is empty after trimming is refused with a tip, and the
                        // dialog closes without saving; otherwise the trimmed name is saved.
                        if (TextUtils.isEmpty(name.getText().toString().trim()))
                            XlinkUtils.shortTips(R.string.error_empty_name);
                        else
                            save(kind.GetType(), name.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.ir_cancel, null).show();
    }

    private void save(int type, String name) {
        EFDeviceYaoKong yaoKong = (EFDeviceYaoKong) getArguments().getSerializable("yaokong");
        ETDevice device = ETGroup.New(type);
        device.SetName(name);
        device.SetGID(getArguments().getInt("group"));
        // Insert comes first, and GetID is read only after it, so both DAO records carry whatever
        // id the insert left on the device.
        device.Insert(ETDB.getInstance(getActivity()));

        EFDeviceYaoKongItem item = new EFDeviceYaoKongItem();
        item.setDeviceType(-27);
        item.setPosition(device.GetID());
        item.setETDeviceType(type);
        item.setDeviceMac(yaoKong.getDeviceMac());
        item.setDeviceName(name);
        DaoUtil.saveOrUpdate(item);

        HongWaiDevice hongWaiDevice = new HongWaiDevice();
        hongWaiDevice.setmID(device.GetID());
        hongWaiDevice.setMacDevice(yaoKong.getDeviceMac());
        hongWaiDevice.setType(type);
        hongWaiDevice.setDeviceName(name);
        DaoUtil.saveOrUpdate(hongWaiDevice);

        // The result tells the caller that a remote was added before the activity closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getActivity().finish();
            }
        };
        // The receiver is registered in onStart and removed in onStop, so the back broadcast
        // finishes the activity only while this screen is started.
        getActivity().registerReceiver(mReceiver, new IntentFilter("ET.SONG.BROADCAST.APP.HXD.RSBACK"));
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
    }
}

/*
 * Shows an air conditioner remote: TeleBaseFragment inflates the layout and wires its tagged keys,
 * and this class adds a list of saved scenes read from the database for the loaded device. A tap
 * on a scene sends that scene's key. A long press either learns the key (edit mode on) or opens
 * AirStudySaveActivity with the scene and its list position. A result for request 8074 is saved to
 * the database first and then copied into the list, so the rows and what the adapter shows agree.
 */
package et.song.remotestar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.AIRStudyAdapter;
import com.lorlatix.lingan.domain.AIRStudyListBean;
import com.lorlatix.lingan.ui.activity.AirStudySaveActivity;

import java.util.List;

import et.song.db.ETDB;
import et.song.etclass.ETDeviceAIR;

/**
 * The air conditioner remote: its keys, and its scenes (name, mode, temperature), each with a
 * learned code of its own: a tap sends it, a long press learns it in edit mode and otherwise edits
 * the scene. Scenes are added and edited in AirStudySaveActivity (request 8074).
 */
@SuppressLint("ValidFragment")
public class FragmentAIR extends TeleBaseFragment {

    private List<AIRStudyListBean> mStudyList;
    private AIRStudyAdapter mAdapter;

    public FragmentAIR() {
    }

    public FragmentAIR(AppCompatActivity act) {
        super(act);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_air;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super inflates the layout and wires the keys; the scene list relies on mDevice, which
        // onCreate loaded from the "deviceId" argument.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mStudyList = ((ETDeviceAIR) mDevice).GetStudyList(ETDB.getInstance(getActivity()));
        mAdapter = new AIRStudyAdapter(mStudyList, getActivity());
        ListView listView = (ListView) rootView.findViewById(R.id.air_study_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendKey(mStudyList.get(position).getKey());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mIsModify) {
                    learnKey(mStudyList.get(position).getKey());
                } else {
                    Intent intent = new Intent(getActivity(), AirStudySaveActivity.class);
                    // The position travels as "isEdit" so the returned scene replaces the same
                    // row; for example, a long press on the third scene sends 2.
                    intent.putExtra("AIRStudyListBean", mStudyList.get(position));
                    intent.putExtra("isEdit", position);
                    getActivity().startActivityForResult(intent, 8074);
                }
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
        rootView.findViewById(R.id.air_study_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).addStudy();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request, or a cancel, leaves both the list and the database untouched.
        if (requestCode != 8074 || resultCode != Activity.RESULT_OK)
            return;
        AIRStudyListBean bean = (AIRStudyListBean) data.getSerializableExtra("AIRStudyListBean");
        int isEdit = data.getIntExtra("isEdit", -1);
        ((ETDeviceAIR) mDevice).SaveStudy(ETDB.getInstance(getActivity()), bean);
        // -1 (the extra's default) means a new scene, which is appended; any other value is the
        // row to replace, e.g. 2 sets mStudyList[2].
        if (isEdit == -1)
            mStudyList.add(bean);
        else
            mStudyList.set(isEdit, bean);
        mAdapter.notifyDataSetChanged();
    }
}

package com.lorlatix.lingan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.AddLinkageAdapter;
import com.lorlatix.lingan.domain.AddLinkageEvent;
import com.lorlatix.lingan.mode.LinkageControl;
import com.lorlatix.lingan.mode.LinkageMode;
import com.lorlatix.lingan.ui.BaseActivity;
import com.lorlatix.lingan.utils.ByteUtils;
import com.lorlatix.lingan.utils.StringUtils;
import com.lorlatix.lingan.utils.XlinkUtils;
import com.lorlatix.lingan.zigbee.LinkageManger;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Names a linkage mode and picks its devices: a tap on a tile includes the device, its switch
 * sets it on or off. SwitchFragment opens it for a new mode (request 8062, no extras) or to edit
 * one (request 1002: "LinkageDeviceList", "modeName_Linkage", "id", "where" true, "linkageMode").
 * Saving returns result 1 with "isEdit" and "addLinkage" (the saved LinkageMode).
 */
public class AddLinkageActivity extends BaseActivity {

    @ViewInject(R.id.add_linkage_name_et)
    private EditText nameEt;
    @ViewInject(R.id.add_linkage_gv)
    private GridView gridView;

    private List<LinkageControl> linkageControls;
    private LinkageMode linkageMode;
    private boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_add_linkage);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init() {
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("where", false);
        if (isEdit) {
            linkageControls = (List<LinkageControl>) intent.getSerializableExtra("LinkageDeviceList");
            linkageMode = (LinkageMode) intent.getSerializableExtra("linkageMode");
            nameEt.setText(intent.getStringExtra("modeName_Linkage"));
        } else {
            linkageControls = LinkageManger.getIntant(this).LinkageDeviceList();
            linkageMode = new LinkageMode();
            linkageMode.setActivate(-1);
            linkageMode.setCondition("0");
            linkageMode.setModelType(1);
        }
        gridView.setAdapter(new AddLinkageAdapter(this, linkageControls, !isEdit));
    }

    /**
     * The adapter has already flipped the control's select or checked flag; keep it in the list.
     */
    public void onEvent(AddLinkageEvent event) {
        linkageControls.set(event.getPosition(), event.getLinkageControl());
    }

    @Event(R.id.add_linkage_save_tv)
    private void saveOnClick(View view) {
        String name = nameEt.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            XlinkUtils.shortTips(R.string.add_linkage_empty_name);
            return;
        }
        linkageMode.setModeName(name);
        linkageMode.setDeviceList(new Gson().toJson(linkageControls));
        ByteUtils.updateLinkageMode(linkageMode);
        Intent data = new Intent();
        data.putExtra("isEdit", isEdit);
        data.putExtra("addLinkage", linkageMode);
        setResult(1, data);
        finish();
    }

    @Event(R.id.back_im)
    private void backOnClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

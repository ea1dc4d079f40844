package com.lorlatix.lingan.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.adapter.EFChoiceAdapter;
import com.lorlatix.lingan.mode.EFChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs. Each method builds one kind of dialog and returns it unshown; the caller
 * shows it and dismisses it from its listeners.
 */
public class CustomDialog {

    /** Receives the text of an edit dialog when OK is tapped. */
    public interface StringCallBack {
        void passValue(String stringValue);
    }

    /** Taps on a choice dialog: a row, the add button, a long press on a row. */
    public interface ChoiceCallback1 {
        void onItemClick(int position, EFChoice choice);

        void add();

        void onItemLongClick(EFChoiceAdapter adapter, int position, EFChoice choice);
    }

    /** A plain dialog without a window title, showing the given layout. */
    private static Dialog plainDialog(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /** A message with two buttons; the listeners decide what each does (and dismiss it). */
    public Dialog tipsDialog(Activity activity, String title, String msg, String cancel, String ok,
                             View.OnClickListener onCancel, View.OnClickListener onOk) {
        Dialog dialog = plainDialog(activity, R.layout.dialog_tips);
        ((TextView) dialog.findViewById(R.id.tips_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tips_msg)).setText(msg);
        TextView cancelView = (TextView) dialog.findViewById(R.id.tips_cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(onCancel);
        TextView okView = (TextView) dialog.findViewById(R.id.tips_ok);
        okView.setText(ok);
        okView.setOnClickListener(onOk);
        return dialog;
    }

    /** A progress dialog (0..100) with this message, not shown yet. */
    public ProgressDialog loadingDialog(Activity activity, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A text field holding initialText under a title. OK hands the text to callBack, which closes
     * the dialog when it accepts the text; Cancel (shown when showCancel) closes it.
     */
    public Dialog editDialog(Activity activity, String title, String initialText, boolean showCancel, final StringCallBack callBack) {
        final Dialog dialog = plainDialog(activity, R.layout.custom_dialog_edit);
        ((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
        final EditText edit = (EditText) dialog.findViewById(R.id.custom_dialog_edit);
        edit.setText(initialText);
        dialog.findViewById(R.id.custom_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.passValue(edit.getText().toString().trim());
            }
        });
        View cancel = dialog.findViewById(R.id.custom_dialog_cancel);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /** The background picture choices: gallery, camera, reset the lamp's, reset the main one. */
    public Dialog choosePictureDialog(Activity activity, View.OnClickListener gallery, View.OnClickListener camera,
                                      View.OnClickListener resetLamp, View.OnClickListener resetMain) {
        Dialog dialog = plainDialog(activity, R.layout.custom_dialog_picture);
        dialog.findViewById(R.id.choose_picture_gallery).setOnClickListener(gallery);
        dialog.findViewById(R.id.choose_picture_camera).setOnClickListener(camera);
        dialog.findViewById(R.id.choose_picture_reset_lamp).setOnClickListener(resetLamp);
        dialog.findViewById(R.id.choose_picture_reset_main).setOnClickListener(resetMain);
        return dialog;
    }

    /**
     * A list of choices under a title (the row at checked marked, -1 none) with an add button;
     * the dialog stays open on a tap, the callback decides.
     */
    public Dialog chooseDialog(Activity activity, String title, List<EFChoice> list, int checked, final ChoiceCallback1 callback) {
        Dialog dialog = plainDialog(activity, R.layout.custom_dialog_choose);
        ((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
        final EFChoiceAdapter adapter = new EFChoiceAdapter(activity);
        adapter.setList(list);
        ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list);
        listView.setAdapter(adapter);
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(position, adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemLongClick(adapter, position, adapter.getItem(position));
                return true;
            }
        });
        dialog.findViewById(R.id.custom_dialog_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.add();
            }
        });
        return dialog;
    }

    /** A message with Cancel (closes it) and OK (onOk decides, and dismisses it). */
    public Dialog tipsDialog(Activity activity, String title, String msg, View.OnClickListener onOk) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = tipsDialog(activity, title, msg, activity.getString(R.string.cancel), activity.getString(R.string.okay),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog[0].dismiss();
                    }
                }, onOk);
        return dialog[0];
    }

    /** A tap on a row of a simple choice dialog. */
    public interface ChoiceCallback {
        void onItemClick(int position, EFChoice choice);
    }

    /** The choices of a string array under a title, the row at selected marked; a tap goes to callback. */
    public Dialog simpleChooseDialog(Activity activity, int titleRes, int arrayRes, int selected, final ChoiceCallback callback) {
        List<EFChoice> list = new ArrayList<EFChoice>();
        for (String entry : activity.getResources().getStringArray(arrayRes)) {
            EFChoice choice = new EFChoice();
            choice.setKey(entry);
            list.add(choice);
        }
        Dialog dialog = chooseDialog(activity, activity.getString(titleRes), list, selected, null);
        dialog.findViewById(R.id.custom_dialog_add).setVisibility(View.GONE);
        final ListView listView = (ListView) dialog.findViewById(R.id.custom_dialog_list);
        listView.setOnItemLongClickListener(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(position, (EFChoice) listView.getItemAtPosition(position));
            }
        });
        return dialog;
    }

    /** Two actions on an item: edit and delete; each listener closes the dialog itself. */
    public Dialog chooseActionDialog(Activity activity, View.OnClickListener edit, View.OnClickListener delete) {
        Dialog dialog = plainDialog(activity, R.layout.dialog_choose_action);
        dialog.findViewById(R.id.choose_action_edit).setOnClickListener(edit);
        dialog.findViewById(R.id.choose_action_delete).setOnClickListener(delete);
        return dialog;
    }
}

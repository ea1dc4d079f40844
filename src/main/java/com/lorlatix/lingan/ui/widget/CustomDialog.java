package com.lorlatix.lingan.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorlatix.lingan.R;

/**
 * The app's dialogs.
 */
public class CustomDialog {

    /** A message with two buttons; the listeners decide what each does (and dismiss it). */
    public Dialog tipsDialog(Activity activity, String title, String msg, String cancel, String ok,
                             View.OnClickListener onCancel, View.OnClickListener onOk) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tips);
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
}

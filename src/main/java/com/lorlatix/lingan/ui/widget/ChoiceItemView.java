/*
 * A checkable row shows an EFChoice's key next to a checkbox. init inflates the row layout into
 * this view, finds the text and checkbox, and creates a Handler that calls back into
 * handleMessage. setEntry stores the choice and posts UPDATE_UI, so updateUI sets the text later
 * through the handler's queue rather than inline. The checked state is read from and written to
 * the checkbox alone.
 */
package com.lorlatix.lingan.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatix.lingan.R;
import com.lorlatix.lingan.mode.EFChoice;

/**
 * 用于显示多选项的条目.<br>
 */
public class ChoiceItemView extends RelativeLayout implements Checkable, Handler.Callback {
	private static final int UPDATE_UI = 7070;//更新UI
	private Context mContext;
	private CheckBox box;
	private TextView content;
	private EFChoice entry;
	
	private Handler mHandler;


	public ChoiceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ChoiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChoiceItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode())
			return;
		mContext = context;
		View rootView=inflate(context, R.layout.choice_item_view, this);
		content=(TextView) rootView.findViewById(R.id.txt_choose_content);
		box=(CheckBox) rootView.findViewById(R.id.choose_box);
		// Handler(this) attaches to the looper of the constructing thread, so the view must be
		// built on a looper thread, normally the UI thread.
		mHandler=new Handler(this);
	}


	@Override
	public void setChecked(boolean checked) {
		// Checked rows show select_blue_icon; unchecked rows get a transparent button, so no empty
		// box is drawn.
		box.setChecked(checked);
		box.setButtonDrawable(

				checked ? R.drawable.select_blue_icon: android.R.color.transparent);
	}

	@Override
	public boolean isChecked() {
		return box.isChecked();
	}

	@Override
	public void toggle() {
		box.toggle();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case UPDATE_UI:
				updateUI();
				break;
			default:
				break;
		}
		// Returning false tells the Handler the message is not fully handled, so its own
		// handleMessage also runs after this callback.
		return false;
	}

	/**
	 * 设置展示的项目.<br>
	 *
	 * @param obj 选项数据
	 */
	public void setEntry(EFChoice obj) {
		
		this.entry=obj;
		mHandler.sendEmptyMessage(UPDATE_UI);
	}
	
	public EFChoice getEntry(){
		return this.entry;
	}
	

	private void updateUI() {
		if (entry == null)
			return;
		// A null key becomes empty text, so a row reused for a keyless entry does not keep the
		// previous label.
		String t = (entry.getKey() != null) ? entry.getKey() : "";//描述
		content.setText(t);//显示描述

	}


}

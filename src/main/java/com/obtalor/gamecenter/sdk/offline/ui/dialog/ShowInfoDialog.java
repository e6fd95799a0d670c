/*
 * Shows a one-button alert with a fixed title and a message from the caller, on top of the
 * BaseAlertDialog frame. show() first builds the message view and confirm button into the
 * inherited rlCenter, then fills in the texts, then attaches the listeners. setData() depends on
 * init() having already created tvMsg. The confirm button switches between its normal and pressed
 * backgrounds on touch and closes the dialog on click.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;

public class ShowInfoDialog extends BaseAlertDialog {
	private Context mContext = null;
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	private String strTitle = null;
	private String msg = null;
	private String strConfirm = null;

	public ShowInfoDialog(Context context, String msg) {
		super(context);
		this.mContext = context;
		this.msg = msg;
		loadResource();
	}

	/**
	 * The title is fixed, and the confirm label is looked up through Res under the key lab_confirm
	 * once, in the constructor.
	 */
	private void loadResource() {
		strTitle = "提示信息";
		strConfirm = Res.getString(mContext, "lab_confirm");
	}

	public void show() {
		super.show();
		init();
		setData();
		setFunction();
	}

	private void init() {
		tvMsg=new TextView(mContext);
		tvMsg.setTextColor(Color.BLACK);
		// The confirm button's BELOW rule also uses 0x3013, so the two values must stay equal.
		tvMsg.setId(0x3013);
		RelativeLayout.LayoutParams tvMsgParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvMsgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(tvMsgParam);
		
		btnConfirm=new Button(mContext);
		btnConfirm.setText(strConfirm);
		btnConfirm.setPadding(40, 12, 40, 12);
		btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow.png"));
		RelativeLayout.LayoutParams btnConfirmParam=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btnConfirmParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnConfirmParam.addRule(RelativeLayout.BELOW, 0x3013);
		btnConfirmParam.setMargins(0, 10, 0, 10);
		btnConfirm.setLayoutParams(btnConfirmParam);
		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);

		setContentView(rlContainer);
	}

	private void setData() {
		tvTitle.setText(strTitle);
		tvMsg.setText(msg);
	}

	private void setFunction() {
		btnConfirm.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Up, cancel, outside and hover-exit restore the normal image; any other action,
				// such as down or move, shows the pressed image.
				if(event.getAction()==MotionEvent.ACTION_CANCEL||event.getAction()==MotionEvent.ACTION_OUTSIDE||event.getAction()== MotionEvent.ACTION_HOVER_EXIT||event.getAction()==MotionEvent.ACTION_UP){
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow.png"));
				}else{
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow_ck.png"));
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
			
		});
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

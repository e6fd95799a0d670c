/*
 * Shows a modal prompt with a message and either one or two image buttons, and turns how it was
 * closed into a true or false result for a CheckCodeListener. show() builds the views in initView
 * and then wires clicks in setFunction. Each click handler stores the pressed button in
 * curClickType and calls dismiss, which reads that field and reports true only for the confirm
 * button. CheckIconDialog uses this prompt to ask whether the user really wants to leave the
 * check.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;

/**
 * 确认提示对话框
 */
public class ConfirmCheckCodeDialog extends BaseDialog {

	private Context mContext = null;
	/**
	 * The shorter screen side, set in initView; every panel size below scales from it.
	 */
	private int curWidth = 0;
	private ImageView ivCancel = null;
	private ImageView ivConfirm = null;
	private ImageView ivClose = null;
	private CheckCodeListener listener = null;
	/**
	 * Only the value 2 adds the confirm button; any other value shows the cancel button alone.
	 */
	private int buttonNum = 2; // 按钮数量
	private String showText = ""; // 需要展示的文字
	/**
	 * Stays -1 until a button is pressed; dismiss treats every value except CONFIRM_TYPE as false.
	 */
	private int curClickType = -1; // 点击了哪个按钮
	private final static int CONFIRM_TYPE = 0x1; // 确认按钮
	private final static int CANCEL_TYPE = 0; // 取消按钮

	/**
	 * buttonNum表示有多少个按钮，为1则只有一个按钮；为2则有两个按钮，2为默认值
	 */
	public ConfirmCheckCodeDialog(Context context, int buttonNum, String text,
			CheckCodeListener listener) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		this.listener = listener;
		this.buttonNum = buttonNum;
		showText = text;
	}

	@Override
	public void show() {
		// setFunction must follow initView, because it attaches listeners to the image views that
		// initView creates.
		super.show();
		initView();
		setFunction();
	}

	private void initView() {
		// Trace: on a 1080x1920 screen curWidth is 1080, so the panel is 945 wide and the content
		// area is 540 tall.
		if (width > height) {
			curWidth = height;
		} else {
			curWidth = width;
		}
		getWindow()
.setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		/** 根布局 */
		RelativeLayout root = new RelativeLayout(mContext);
		LayoutParams rootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		/**
		 * 主界面 RelativeLayout
		 * 
		 * 作用：居中显示
		 */
		RelativeLayout layout = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(
				curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);
		rlTitle.setId(0X1007);
		LayoutParams rlTitleParams = new LayoutParams(
				curWidth * 7 / 8, LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",
				scale));

		/** 关闭按钮--标题的关闭图片 */
		ivClose = new ImageView(mContext);
		LayoutParams ivCloseParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",
				scale));

		TextView tvTitle = new TextView(mContext);
		LayoutParams tvTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitleParams
				.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("提  示");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);

		RelativeLayout rlContent = new RelativeLayout(mContext);
		LayoutParams rlContentParams = new LayoutParams(
				curWidth * 7 / 8, curWidth * 1 / 2);
		rlContentParams.addRule(RelativeLayout.BELOW, 0X1007);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_content_bg.png", scale));

		LinearLayout llLine_1 = new LinearLayout(mContext);
		llLine_1.setPadding(getWidth(40), getWidth(100), getWidth(20),
				getWidth(40));
		// With curWidth 1080 the message column is 810 wide, inside the 945-wide panel.
		LayoutParams llLine_1Params = new LayoutParams(curWidth * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		llLine_1Params.setMargins(0, getWidth(60), 0, 0);
		llLine_1.setOrientation(LinearLayout.VERTICAL);
		llLine_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_1.setGravity(Gravity.CENTER);
		llLine_1.setLayoutParams(llLine_1Params);

		TextView tvLine_1 = new TextView(mContext);
		tvLine_1.setGravity(Gravity.CENTER);
		LayoutParams tvLine_1Params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLine_1.setTextSize(18);
		tvLine_1.getPaint().setFakeBoldText(true);
		tvLine_1.setTextColor(Color.WHITE);
		tvLine_1.setLayoutParams(tvLine_1Params);
		tvLine_1.setText(showText);

		LinearLayout llLine_3_1 = new LinearLayout(mContext);
		llLine_3_1.setGravity(Gravity.CENTER);
		LayoutParams llLine_3_1Params = new LayoutParams(curWidth * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		llLine_3_1Params.setMargins(0, getWidth(40), 0, getWidth(40));
		llLine_3_1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		llLine_3_1.setLayoutParams(llLine_3_1Params);

		// This rule is added after setLayoutParams but still applies, because the view holds this
		// same params object.
		llLine_3_1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		llLine_3_1.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both button cells share this weight, so two buttons split the row evenly, and a single
		// button takes the whole row.
		btnParams.weight = 1.0f;
		LinearLayout llConfirm = new LinearLayout(context);
		llConfirm.setGravity(Gravity.CENTER);
		llConfirm.setLayoutParams(btnParams);
		ivConfirm = new ImageView(context);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_confirm_btn.png",
				scale));
		LinearLayout llCancel = new LinearLayout(context);
		llCancel.setGravity(Gravity.CENTER);
		llCancel.setLayoutParams(btnParams);
		ivCancel = new ImageView(context);
		LinearLayout.LayoutParams ivCancelParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCancel.setLayoutParams(ivCancelParams);
		ivCancel.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_back_btn.png",
				scale));

		rlTitle.addView(tvTitle);
		rlTitle.addView(ivClose);

		llCancel.addView(ivCancel);
		llLine_3_1.addView(llCancel);
		// Without this branch ivConfirm still exists and gets a listener, but it never appears on
		// screen.
		if (buttonNum == 2) {
			llConfirm.addView(ivConfirm);
			llLine_3_1.addView(llConfirm);
		}

		llLine_1.addView(tvLine_1);

		rlContent.addView(rlTitle);
		rlContent.addView(llLine_1);
		rlContent.addView(llLine_3_1);

		layout.addView(rlContent);
		root.addView(layout);
		setContentView(root);
	}

	@Override
	public void dismiss() {
		// A dismissal without a confirm click reports false, including close, cancel and any other
		// route to dismiss. The listener is called once for each dismiss call.
		super.dismiss();
		if (listener != null) {
			if (curClickType == CONFIRM_TYPE) {
				listener.onResult(true);
			} else {
				listener.onResult(false);
			}
		}
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The close icon and the cancel button both set CANCEL_TYPE, so they give the same
				// false result.
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		ivCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				curClickType = CANCEL_TYPE;
				dismiss();
			}
		});
		ivConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				curClickType = CONFIRM_TYPE;
				dismiss();
			}
		});
	}

}

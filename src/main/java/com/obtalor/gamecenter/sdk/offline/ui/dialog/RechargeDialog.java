/*
 * Builds and shows a full-screen payment-method picker with two option images and a confirm image,
 * then reports the choice through a CheckCodeListener. show() builds the view tree in initView()
 * before setFunction() attaches the click handlers, because the handlers use the image fields that
 * initView() creates. The two option handlers share the issmspay flag and swap both drawables, so
 * only one option looks chosen at a time. Confirm passes the flag to the listener and closes the
 * dialog.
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

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;

public class RechargeDialog extends BaseDialog{
	/**
	 * Set in initView() to the shorter of the inherited width and height; the card width is
	 * derived from it.
	 */
	private int curWidth = 0;
	private ImageView ivConfirm = null;
	private ImageView ivwx = null;
	private ImageView ivsms = null;
	private Context mContext = null;
	private CheckCodeListener listener = null;
	/**
	 * True means the sms option is chosen and false means the wx option. It starts true to match
	 * the drawables initView() loads first, and the confirm handler passes it to the listener
	 * unchanged.
	 */
	private boolean issmspay = true;
 
	/**
	 * The listener must not be null, because both the confirm handler and the failure path in
	 * show() call it.
	 */
	public RechargeDialog(Context context,CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;
		this.listener = listener;
	}
	
	public void show() {
		// The views are built only after super.show(). Any exception while building or wiring them
		// closes the dialog and reports false, the same value confirm sends when the wx option is
		// chosen.
		super.show();
		try {
			initView();
			setFunction();
		} catch (Exception e) {
			dismiss();
			listener.onResult(false);
		}
	}
	
	private void initView() {
		//如果宽超过高，默认取高
		if (width > height) {
			curWidth = height;
		}else {
			curWidth = width;	
		}

		//背景
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		
		RelativeLayout root = new RelativeLayout(mContext);
		LayoutParams rootParams= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParams);
		
		RelativeLayout layout = new RelativeLayout(mContext);
		// With width 1080 and height 1920, curWidth is 1080, so the card is 1080 minus
		// getWidth(40) wide and is centred by CENTER_IN_PARENT.
		LayoutParams layoutParams = new LayoutParams(curWidth - getWidth(40), LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);
		
		//标题
		RelativeLayout rlTitle = new RelativeLayout(mContext);
		// Id Res.id.rl_top is what rlContent refers to with BELOW, so both values must stay equal.
		rlTitle.setId(Res.id.rl_top);
		LayoutParams rlTitleParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",scale));
		
		TextView tvTitle = new TextView(mContext);
		LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("付费方式");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);
		
		// 内容
		RelativeLayout rlContent = new RelativeLayout(mContext);
		// The content height is two thirds of the inherited width, not of curWidth; a width of
		// 1080 gives 720.
		LayoutParams rlContentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,width*2/3);
		rlContentParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
		rlContent.setLayoutParams(rlContentParams);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png",scale));
		
		LinearLayout llContent = new LinearLayout(mContext);
		llContent.setId(16396);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		LayoutParams llContentParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		llContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		llContent.setLayoutParams(llContentParams);
		
		
		ivwx = new ImageView(mContext);
		LinearLayout.LayoutParams ivwxParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivwxParams.setMargins(0, getWidth(40), 0,getWidth(40));
		ivwx.setLayoutParams(ivwxParams);
		ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png",scale));

		ivsms = new ImageView(mContext);
		LinearLayout.LayoutParams ivsmsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivsmsParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivsms.setLayoutParams(ivsmsParams);
		ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png",scale));
		
		ivConfirm = new ImageView(mContext);
		LinearLayout.LayoutParams ivConfirmParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivConfirm.setLayoutParams(ivConfirmParams);
		ivConfirmParams.setMargins(0, getWidth(40), 0, getWidth(40));
		ivConfirm.setBackgroundDrawable(util.getDrawable("assets/code/draw_code_confirm_button.png",scale));
		
		rlTitle.addView(tvTitle);
		
		// The children stack vertically with the sms option on top, the wx option below it and
		// confirm last.
		llContent.addView(ivsms);
		llContent.addView(ivwx);
		llContent.addView(ivConfirm);

		
		rlContent.addView(llContent);
		
		// rlTitle and rlContent must share this parent, or the BELOW rule on rlContent cannot find
		// Res.id.rl_top.
		layout.addView(rlTitle);
		layout.addView(rlContent);
		
		root.addView(layout);
		setContentView(root);
	}

	private void setFunction() {
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the last option tapped, or true if neither option was tapped.
				listener.onResult(issmspay);
				dismiss();
			}
		}); 
		
			ivsms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					issmspay = true;
					// In the chosen state the option shows its plain image and the other shows its
					// _charge variant, the same pair initView() loads.
					ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay.png",scale));
					ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay_charge.png",scale));
				}
			});
			ivwx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					issmspay = false;
					// This swaps the pair: sms switches to its _charge variant and wx to the plain
					// wx_pay image, which marks wx as chosen.
					ivsms.setImageDrawable(util.getDrawable("assets/code/sms_pay_charge.png",scale));
					ivwx.setImageDrawable(util.getDrawable("assets/code/wx_pay.png",scale));
				}
			});
	}
}

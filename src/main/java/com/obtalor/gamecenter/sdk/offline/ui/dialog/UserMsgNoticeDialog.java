/*
 * Shows a small panel dialog holding one block of text with a close icon at its top right. The
 * constructor removes the title bar, reads the screen size and picks the close icon's scale from
 * the width. Each show() builds the views and wires the close click, which simply dismisses the
 * dialog.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.ui.widgets.JustifyTextView;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class UserMsgNoticeDialog extends Dialog {
	private Context context = null;
	private String content = null;
	
	protected SDKDrawableUtil util = null;
	private ImageView closeIv =  null;
	
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private int height = 0;
	
	private int width;
	private float scale;
	
	public UserMsgNoticeDialog(Context context, String content) {
		super(context, android.R.style.Theme_Panel);
		// A window feature must be requested before content is set, which is why this is done here
		// rather than in initView().
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		this.content = content;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;
		util = SDKDrawableUtil.getInstance(context);
		
		  //计算不同屏幕上的图片大小
        if(width >= 1000){
        	scale = 1.0f;
        } else if(width >= 720 && width < 1000){
        	scale = 0.5f;
        } else {
        	scale = 0.4f;
        }
	}
	
	@Override
	public void show() {
		// The views are built after super.show(), so each call to show() creates and sets a new
		// view tree.
		super.show();
		initView();
		setFunction();
	}
	
	private void initView() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		root.setLayoutParams(rootParam);
		
		RelativeLayout rlContent = new RelativeLayout(context);
		RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
				width*437/480, height/4);
		rlContent.setLayoutParams(rlContentParam);
		// The margins are set after setLayoutParams(), but they still apply because the view holds
		// this same params object.
		rlContentParam.setMargins(10, 10, 10, 10);
		rlContent.setBackgroundDrawable(util.getNineDrawable("assets/msgImg/mc_tk_bg.9.png"));
		
		JustifyTextView contentTv = new JustifyTextView(context);
		RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
				RL_MP, RL_WP);
		contentParam.setMargins(15, 15, 15, 15);
		contentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentTv.setText(content);
		contentTv.setTextSize(18);
		contentTv.setTextColor(Color.WHITE);
		contentTv.setLayoutParams(contentParam);

		closeIv = new ImageView(context);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				RL_WP, RL_WP);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeIv.setImageDrawable(util.getDrawable("assets/msgImg/mc_close.png", scale));
		closeIv.setLayoutParams(closeParam);
		
		rlContent.addView(contentTv);
		// The close icon is added after the text, so it draws on top of it at the right edge.
		rlContent.addView(closeIv);

		root.addView(rlContent);

		setContentView(root);
	}
	
	private void setFunction() {
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

/*
 * Builds a single shared Toast whose custom view stacks three image bands: top, a centered text
 * area, and bottom, each loaded through SDKDrawableUtil. getInstance creates it on first use with
 * that call's context and returns the same object after that. The show methods set the text and
 * gravity and then display it.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public class SDKGameboxToast extends Toast {

	private Context mContext = null;
	private LinearLayout root = null;
	private TextView tvContent = null;
	private SDKDrawableUtil util = null;
	
	private static SDKGameboxToast instance = null;

	private SDKGameboxToast(Context context) {
		super(context);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		init();
		setGravity(Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Later calls ignore their context and return the toast built with the first one.
	 */
	public static SDKGameboxToast getInstance(Context context) {
		if (instance == null) {
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		//顶部
		RelativeLayout rlTop = new RelativeLayout(mContext);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/toast_top.png"));
		LinearLayout.LayoutParams rlTopParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlTop.setLayoutParams(rlTopParam); 
		//中部
		RelativeLayout rlCenter = new RelativeLayout(mContext);
		// Width and padding here are raw pixel values, not scaled for screen density.
		rlCenter.setMinimumWidth(300);
		rlCenter.setPadding(0, 8, 0, 8);
		rlCenter.setBackgroundDrawable(util.getDrawable("assets/pic/toast_center_v.png"));
		LinearLayout.LayoutParams rlCenterParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlCenter.setLayoutParams(rlCenterParam); 
		//底部
		RelativeLayout rlBottom = new RelativeLayout(mContext);
		rlBottom.setBackgroundDrawable(util.getDrawable("assets/pic/toast_bottom.png"));
		LinearLayout.LayoutParams rlBottomParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rlBottom.setLayoutParams(rlBottomParam); 
		
		root.addView(rlTop);
		root.addView(rlCenter);
		root.addView(rlBottom);
		
		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(0xffDCF4FE);//浅蓝色
		RelativeLayout.LayoutParams tvContentParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tvContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvContentParam.setMargins(10, 0, 10, 0);
		tvContent.setLayoutParams(tvContentParam);
		rlCenter.addView(tvContent);
		
		setView(root);
	}

	public void setText(CharSequence s) {
		tvContent.setText(s);

	}

	/**
	 * Gravity is reset to center on every call, undoing any bottom placement from the two-argument
	 * show. instance is this object, because the private constructor is only reached through
	 * getInstance.
	 */
	public void show(String msg) {
		setText(msg);
		setGravity(Gravity.CENTER, 0, 0);
		instance.show();
	}

	/**
	 * Places the toast at the bottom, posY pixels up from the edge.
	 */
	public void show(String msg, int posY) {
		setText(msg);
		setGravity(Gravity.BOTTOM, 0, posY);
		instance.show();
	}

}

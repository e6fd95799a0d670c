/*
 * A full-screen test dialog with five buttons, each calling SdkAPI.showInitAdByPositionT with a
 * fixed position from 0 to 4. The view tree is built only after the dialog is shown, inside show,
 * so every call to show builds fresh buttons and replaces the content view.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

public class AdTestDialog extends Dialog {

	private Context mContext = null;
	private ScrollView root = null;
	/**
	 * One params object is shared by all five buttons: full width, with height that wraps the
	 * content.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout content;

	/** 显示首页公告广告 */
	private Button btnShowAllAd = null;
	/** 显示活动页面广告 */
	private Button btnActivityPageAd = null;
	/** 显示结算页面广告 */
	private Button btnResultPageAd = null;
	/** 显示"变强"按钮广告 */
	private Button btnStrongAd = null;
	/** 显示人物界面广告 */
	private Button btnPersonAd = null;

	/**
	 * The theme has no title bar and fills the screen.
	 */
	public AdTestDialog(Context context) {
		// 全屏主题资源ID
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.mContext = context;
	}

	@Override
	public void show() {
		super.show();
		// init runs after super.show, so each show rebuilds the layout and the button fields point
		// to the newest views.
		init();
	}

	private void init() {

		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		root = new ScrollView(mContext);

		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Weight 1 lets the scroll view take the vertical space left in viewRoot.
		rootParam.weight = 1;

		root.setLayoutParams(rootParam);

		// ScrollView is a FrameLayout, so its child needs FrameLayout params rather than
		// LinearLayout ones.
		android.widget.FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);

		// Each label starts with the index its click passes as the position; for example, "0."
		// passes 0 and "4." passes 4.
		btnShowAllAd = new Button(mContext);
		btnShowAllAd.setText("0.首页公告");
		btnShowAllAd.setLayoutParams(param);
		btnShowAllAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 首页广告
				SdkAPI.showInitAdByPositionT(0);
			}
		});

		btnActivityPageAd = new Button(mContext);
		btnActivityPageAd.setText("1.活动界面");
		btnActivityPageAd.setLayoutParams(param);
		btnActivityPageAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 活动界面
				SdkAPI.showInitAdByPositionT(1);
			}
		});

		btnResultPageAd = new Button(mContext);
		btnResultPageAd.setText("2.结算界面");
		btnResultPageAd.setLayoutParams(param);
		btnResultPageAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结算界面
				SdkAPI.showInitAdByPositionT(2);
			}
		});

		btnStrongAd = new Button(mContext);
		btnStrongAd.setText("3.“变强”按钮");
		btnStrongAd.setLayoutParams(param);
		btnStrongAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// “变强”按钮广告
				SdkAPI.showInitAdByPositionT(3);
			}
		});

		btnPersonAd = new Button(mContext);
		btnPersonAd.setText("4.人物界面");
		btnPersonAd.setLayoutParams(param);
		btnPersonAd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 人物界面广告
				SdkAPI.showInitAdByPositionT(4);
			}
		});

		// The addView order sets the on-screen order from top to bottom, matching positions 0 to
		// 4.
		content.addView(btnShowAllAd);
		content.addView(btnActivityPageAd);
		content.addView(btnResultPageAd);
		content.addView(btnStrongAd);
		content.addView(btnPersonAd);

		root.addView(content);
		viewRoot.addView(root);

		this.setContentView(viewRoot);
	}
}

/*
 * Shows the lottery rules in a full-screen translucent dialog. Each show() builds a centred panel
 * holding a close button, a yellow title and the fixed rule text, and the close button only
 * dismisses the dialog. Sizes come from BaseDialog's width and getWidth, so they follow the screen
 * the base class measured.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;

/**
 * 抽奖规则dialog, opened by LotteryDialog's rules button.
 */
public class LotteryRuleDialog extends BaseDialog {

	/**
	 * Four numbered rules joined by newlines, so the TextView draws one rule per line with the
	 * spacing set in initView.
	 */
	private static final String RULES = "1. 每天最多可抽奖20次，每次抽奖消耗钻石或金币；\n"
			+ "2. 三个图案相同，获得该图案对应的大奖；\n"
			+ "3. 两个图案相同，获得丰厚奖励；\n"
			+ "4. 三个图案都不相同，也有安慰奖励。";

	public LotteryRuleDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public void show() {
		super.show();
		// The views are built after super.show(), so every show replaces the content with a fresh
		// layout.
		initView();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));

		// 规则面板
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setBackgroundColor(Res.color.translate);
		llContent.setPadding(getWidth(60), getWidth(40), getWidth(60), getWidth(60));
		// The panel is four fifths of the dialog width, so a 1280-wide screen gives 1024 pixels.
		// It is centred both ways and wraps its height.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width * 4 / 5, RL_WP);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llContent.setLayoutParams(contentParams);

		// 关闭按钮
		ImageView ivClose = new ImageView(context);
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		closeParams.gravity = Gravity.RIGHT;
		ivClose.setLayoutParams(closeParams);
		ivClose.setImageDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png", scale));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tvTitle = new TextView(context);
		tvTitle.setText("抽奖规则");
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.YELLOW);
		tvTitle.setGravity(Gravity.CENTER);

		TextView tvRule = new TextView(context);
		tvRule.setText(RULES);
		tvRule.setTextSize(16);
		tvRule.setTextColor(Color.WHITE);
		tvRule.setPadding(0, getWidth(30), 0, 0);
		tvRule.setLineSpacing(getWidth(10), 1f);

		// The order of adding sets the vertical order: the close button at the right on top, then
		// the title, then the rules.
		llContent.addView(ivClose);
		llContent.addView(tvTitle);
		llContent.addView(tvRule);
		root.addView(llContent);
		setContentView(root);
	}
}

/*
 * Shows a full-screen reward dialog. Each show() rebuilds the whole view tree, wires the close
 * button, the action button and the gift image to dismissal, and then starts the animations. Sizes
 * come from BaseDialog's getWidth and scale, so the layout follows the shorter screen side. Eight
 * text images start hidden, and a background thread posts their indexes to mHandler every 300 ms
 * so each becomes visible on the thread that built the dialog. Fields such as getButton stay null
 * until the first show().
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.GifMovieView;
import com.obtalor.gamecenter.sdk.offline.utils.AnimationUtil;

import java.util.ArrayList;

public class AnimationActivityDialog extends BaseDialog {
	/**
	 * 领取按钮控件
	 */
	private Button getButton = null;
	/**
	 * 关闭基本控件
	 */
	private ImageView closeButton = null;
	/**
	 * gif 图标
	 */
	private GifMovieView ivCenter = null;
	/**
	 * 中间的灯泡礼包
	 */
	private ImageView ivLiBao = null;
	/**
	 * 背景光圈
	 */
	private ImageView ivGuang = null;
	/**
	 * 加载小圈一个
	 */
	private ImageView ivLoading = null;
	/**
	 * 加载小圈一个，显示文字
	 */
	private TextView tvLoading = null;
	/**
	 * 所有显示字体的ImageView
	 */
	private ArrayList<ImageView> imageViews = null;
	/**
	 * Screen width copied at the start of initView; the sizes in the centre area are derived from
	 * it.
	 */
	private int curWidth = 0;

	public AnimationActivityDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		imageViews = new ArrayList<ImageView>();
	}

	/**
	 * Order matters here. super.show() also starts BaseDialog's Home watcher. initView must run
	 * before setFunction, because it creates the views that get listeners. It must also run before
	 * showAnimation, because it fills the imageViews list that the worker thread walks.
	 */
	@Override
	public void show() {
		super.show();
		initView();
		setFunction();
		showAnimation();
	}


	/**
	 * 初始化界面
	 */
	private void initView() {
		curWidth = width;
		// 设置背景色透明
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout rlRoot = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		rlRoot.setLayoutParams(rootParams);
		// 关闭按钮
		closeButton = new ImageView(context);
		closeButton.setId(Res.id.activity_close);
		RelativeLayout.LayoutParams closeParams = null;
		closeParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, getWidth(100), getWidth(40), 0);
		closeButton.setLayoutParams(closeParams);
		closeButton.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_close.png", scale));

		// 中间的显示部分容器
		RelativeLayout rlCenter = new RelativeLayout(context);
		rlCenter.setPadding(getWidth(50), 0, 0, 0);
		rlCenter.setId(Res.id.activity_center);
		RelativeLayout.LayoutParams rlCenterParams = null;
		// On a 1080-wide portrait screen getWidth(80) is 80, so the centre box is 1080 by 1160
		// pixels and sits 120 pixels below the top.
		rlCenterParams = new RelativeLayout.LayoutParams(curWidth, curWidth + getWidth(80));
		rlCenterParams.setMargins(0, getWidth(120), 0, 0);
		rlCenter.setLayoutParams(rlCenterParams);

		ivGuang = new ImageView(context);
		RelativeLayout.LayoutParams guangParams = null;
		// Two thirds of curWidth with integer division, for example 720 by 720 for a width of
		// 1080.
		guangParams = new RelativeLayout.LayoutParams(curWidth * 2 / 3, curWidth * 2 / 3);
		guangParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivGuang.setLayoutParams(guangParams);
		ivGuang.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_guang.png", scale));

		ivCenter = new GifMovieView(context);
		ivCenter.setView(context, "assets/animation/draw_animation_center.gif");
		RelativeLayout.LayoutParams ivCenterParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivCenter.setLayoutParams(ivCenterParams);
		ivCenter.invalidate();
		// 中间的礼包
		ivLiBao = new ImageView(context);
		ivLiBao.setId(Res.id.activity_libao);
		RelativeLayout.LayoutParams liBaoParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);

		liBaoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivLiBao.setLayoutParams(liBaoParams);
		ivLiBao.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_zuanshi.png", scale));

		// 中间的泡泡部分
		for (int i = 0; i < 4; i++) {
			LinearLayout llIcon = new LinearLayout(context);
			RelativeLayout.LayoutParams llIconParams = null;
			llIconParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			llIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			llIcon.setGravity(Gravity.CENTER);
			llIcon.setLayoutParams(llIconParams);
			llIcon.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_paopao.png", scale));
			ImageView ivIcon = new ImageView(context);
			LinearLayout.LayoutParams ivIconParams = null;
			ivIconParams = new LinearLayout.LayoutParams(getWidth(140), getWidth(140));
			String strImg = "assets/animation/draw_animation_prop_" + i + ".png";

			ivIcon.setLayoutParams(ivIconParams);
			ivIcon.setBackgroundDrawable(util.getDrawable(strImg, scale));
			llIcon.addView(ivIcon);
			rlCenter.addView(llIcon);
			// values holds 0, half the centre box height and a scaled 400, which is {0, 580, 400}
			// for a width of 1080. Each bubble passes its index i, and its last argument grows by
			// 80 per bubble: 0, 80, 160 and 240.
			float[] values = { 0, (curWidth + getWidth(80)) / 2, getWidth(400) };
			AnimationUtil.getInstance().startAnimationRomate(llIcon, i, 5000, values, i * 80);
		}

		LinearLayout llContent = new LinearLayout(context);
		llContent.setPadding(getWidth(10), getWidth(30), getWidth(10), 0);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setId(Res.id.activity_content);
		// 内容布局
		llContent.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llContentParams = null;
		llContentParams = new RelativeLayout.LayoutParams(curWidth * 3 / 4, RL_WP);
		llContentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin is half of height plus getWidth(50). On a 1920-high screen where
		// getWidth(50) is 50, that is 985, so the text block starts just below the vertical middle
		// of the root.
		llContentParams.setMargins(0, (height + getWidth(50)) / 2, 0, 0);
		llContent.setLayoutParams(llContentParams);
		getImgFont(llContent);

		getButton = new Button(context);
		getButton.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_btn.png", scale * 1.2f));
		getButton.setId(Res.id.btn);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		buttonParams.setMargins(0, getWidth(100), 0, 0);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Res.id.activity_center must stay equal to rlCenter's id, or the button loses its place
		// below it.
		buttonParams.addRule(RelativeLayout.BELOW, Res.id.activity_center);
		getButton.setLayoutParams(buttonParams);

		RelativeLayout rlLoading = new RelativeLayout(context);
		RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlLoading.setLayoutParams(loadingarams);
		ivLoading = new ImageView(context);
		// The RIGHT_OF rule on tvLoading names this same literal id, so both must change together.
		ivLoading.setId(20496);
		RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(120), getWidth(120));
		ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
		ivLoading.setLayoutParams(ivLoadingParams);

		tvLoading = new TextView(context);
		tvLoading.setText("正在拼命加载中.....");
		tvLoading.getPaint().setFakeBoldText(true);
		tvLoading.setTextColor(0xff985800);
		tvLoading.setTextSize(18);
		RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 20496);
		tvLoading.setLayoutParams(tvLoadingParams);
		rlLoading.addView(ivLoading);
		rlLoading.addView(tvLoading);
		// Children draw in the order they are added. rlCenter therefore draws over ivLiBao and
		// llContent where they overlap, and getButton, added last, draws on top of everything.
		rlRoot.addView(closeButton);
		// ivCenter is added after the four bubbles, so the gif draws above them.
		rlCenter.addView(ivCenter);
		rlRoot.addView(ivLiBao);
		rlRoot.addView(llContent);
		rlRoot.addView(rlCenter);
		rlRoot.addView(getButton);
		setContentView(rlRoot);
	}

	/**
	 * 获取展示的字体图片
	 * 
	 * @param linearLayout
	 */
	private void getImgFont(LinearLayout linearLayout) {
		LinearLayout.LayoutParams fontParams;
		// A single LayoutParams object, with weight 1, is shared by all eight text images.
		fontParams = new LinearLayout.LayoutParams(LL_MP, LL_MP);
		fontParams.weight = 1.0f;
		// 第一行
		LinearLayout llfont_1 = new LinearLayout(context);
		LinearLayout.LayoutParams llfont_1Params = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		// The opposite side margins, right on the first row and left on the second, shift the two
		// rows apart horizontally.
		llfont_1Params.setMargins(0, 0, getWidth(50), 0);
		llfont_1.setGravity(Gravity.CENTER);
		llfont_1.setLayoutParams(llfont_1Params);
		// 第二行
		LinearLayout llfont_2 = new LinearLayout(context);
		LinearLayout.LayoutParams llfont_2Params = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		llfont_2Params.setMargins(getWidth(50), 0, 0, 0);
		llfont_2.setGravity(Gravity.CENTER);
		llfont_2.setLayoutParams(llfont_2Params);
		// the images are built anew on every show, so the list holds only the eight on screen
		imageViews.clear();
		// font_1 to font_4 go in the first row and font_5 to font_8 in the second. List index i-1
		// holds font_i, and that index is what mHandler receives. The images start GONE, so a row
		// takes no space until one of its images is shown.
		for (int i = 1; i <= 8; i++) {
			ImageView ivFont = new ImageView(context);
			ivFont.setBackgroundDrawable(util.getDrawable("assets/animation/draw_animation_font_" + i + ".png", scale * 1.2f));
			ivFont.setLayoutParams(fontParams);
			imageViews.add(ivFont);
			ivFont.setVisibility(View.GONE);
			if (i <= 4) {
				llfont_1.addView(ivFont);
			} else {
				llfont_2.addView(ivFont);
			}
		}
		linearLayout.addView(llfont_1);
		linearLayout.addView(llfont_2);
	}

	/**
	 * 火焰翻转标记
	 */
	private int fireIndex = 1;
	private static final int SHOW_FONT_IMG = 1;// 展示字体
	private static final int SHOW_FIRE_IMG = 2;// 展示火焰翻转
	private static final int SHOW_CENTER_IMG = 3;// 点击中间翻转

	private void showAnimation() {
		AnimationUtil.getInstance().scaleView(getButton, 1.3f, 0.7f, 1000, 0.3f, false, true, true);
		// The 300 ms sleeps run off the UI thread, and this thread only posts messages without
		// touching views. With eight images, the last message is posted about 2.1 s after the
		// first.
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < imageViews.size(); i++) {
					Message msg = new Message();
					msg.what = SHOW_FONT_IMG;
					msg.obj = Integer.valueOf(i);
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * The close button dismisses straight away, while the action button and the gift image each
	 * show a short toast first. Every path goes through dismiss(), which in BaseDialog also stops
	 * the Home watcher.
	 */
	private void setFunction() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		ivLiBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "获取成功", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
	}

	/**
	 * 处理所有动画的handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_FONT_IMG:
				// msg.obj is the list index posted by showAnimation's thread. This runs on the
				// handler's looper thread, so visibility changes happen there and not on the
				// worker thread.
				int index = (Integer) msg.obj;
				ImageView iv = imageViews.get(index);
				iv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}

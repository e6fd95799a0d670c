/*
 * Shows a full-screen picture-matching check before a payment continues: one target icon sits
 * above a row of three choices, and the caller's CheckCodeListener learns whether the user picked
 * the matching one. show() runs three steps in order. loadData picks the answer slot and icon
 * names into showPosition and showImages, initView builds the views from those fields, and
 * setFunction wires the close button. onClick reads and updates the shared click lock and miss
 * counters, and refreshPage reruns loadData against the views kept in layoutList and imageList.
 * The final pick, the close action and the back key are also logged through LogBiz on background
 * threads.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * One handler serves all three choice views; it tells them apart by view id.
 */
public class CheckIconDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	// 记录每个图标的布局
	private ArrayList<LinearLayout> layoutList = null;
	/**
	 * Overlay image views, one per slot in slot order, which show the right or wrong mark on top
	 * of each icon; refreshPage clears them.
	 */
	private ArrayList<ImageView> imageList = null;
	/**
	 * Stays hidden until the first wrong click, so the check cannot be closed before one miss.
	 */
	private ImageView ivClose = null;
	private ImageView ivIcon = null;
	private CheckCodeListener listener = null;
	private int showPosition = 0; // 表示正确图标的位置：为〇表示第一个，一表示第二个，二表示第三个
	private String[] showImages = new String[3]; // 表示每一个的图片是什么
	private boolean isClick = false; // 是否正在执行点击效果，若是则不执行其他点击操作
	int id;
	float volume;
	SoundPool soundPool;

	/**
	 * 图片验证
	 * 
	 * @param context
	 * @param listener
	 *            回调函数
	 */
	public CheckIconDialog(Context context, CheckCodeListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// The lists start empty; initView fills each with exactly three entries, which refreshPage
		// indexes by slot.
		layoutList = new ArrayList<LinearLayout>();
		imageList = new ArrayList<ImageView>();
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// If building fails, the dialog closes and reports false, so the caller still gets a
		// result.
		try {
			// Must run before initView, because initView reads showImages and showPosition to
			// choose asset names.
			loadData();
			initView();
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			listener.onResult(false);
		}
	}

	/**
	 * 初始化所有数据
	 */
	private void loadData() {
		// Trace: showType 0 and showPosition 1 give showImages {"10", "00", "11"}. The target is
		// "00", and the other slots use the other prefix, so only slot 1 matches.
		int showType = new Random().nextInt(2);
		showPosition = new Random().nextInt(3);
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(0);
		list.add(1);
		// Non-answer slots take the opposite type digit with suffixes 0 then 1, in slot order; the
		// list holds exactly two entries for the two such slots.
		for (int i = 0; i < showImages.length; i++) {
			if (showPosition == i) {
				showImages[i] = showType + "" + showType;
			} else {
				if (showType == 0) {
					showImages[i] = "1" + list.get(0);
					list.remove(0);
				} else {
					showImages[i] = "0" + list.get(0);
					list.remove(0);
				}
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		getWindow()
.setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		/** 根布局 */
		RelativeLayout root = new RelativeLayout(context);
		LayoutParams rootParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootParams);

		/**
		 * 主界面 RelativeLayout
		 * 
		 * 作用：居中显示
		 */
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(width - getWidth(60),
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(layoutParams);

		/** 标题栏 */
		RelativeLayout rlTitle = new RelativeLayout(context);
		// The BELOW rule on llContentParams refers to this id.
		rlTitle.setId(0X1007);
		LayoutParams rlTitleParams = new LayoutParams(width - getWidth(70),
				getWidth(100));
		rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTitle.setLayoutParams(rlTitleParams);
		rlTitle.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png",
				scale));

		TextView tvTitle = new TextView(context);
		LayoutParams tvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvTitle.setLayoutParams(tvTitleParams);
		tvTitle.setText("付费验证");
		tvTitle.setTextSize(20);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setTextColor(Color.WHITE);

		/** 关闭按钮--标题的关闭图片 */
		ivClose = new ImageView(context);
		LayoutParams ivCloseParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png",
				scale));
		ivClose.setVisibility(View.GONE);

		/**
		 * 内容容器---用来显示内容的LinearLayout display and content
		 */
		LinearLayout llContent = new LinearLayout(context);
		llContent.setGravity(Gravity.CENTER);
		llContent.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
				width - getWidth(60), LayoutParams.WRAP_CONTENT);
		llContentParams.addRule(RelativeLayout.BELOW, 0X1007);
		llContent.setLayoutParams(llContentParams);
		llContent.setBackgroundDrawable(util.getDrawable(
				"assets/mail/draw_mail_detail_content_bg.png", scale));

		/** 需要匹配的图标 */
		ivIcon = new ImageView(context);
		LinearLayout.LayoutParams ivIconParams = new LinearLayout.LayoutParams(
				getWidth(350), getWidth(350));
		ivIconParams.setMargins(0, getWidth(30), 0, getWidth(50));
		ivIcon.setLayoutParams(ivIconParams);
		// The two-character code picks the asset, e.g. "00" loads check_icon_00.png; the same file
		// appears in exactly one choice slot.
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"
				+ showImages[showPosition] + ".png"));
		/** 描述--请正确点击图标 */
		TextView tvDetail = new TextView(context);
		LinearLayout.LayoutParams tvDetailParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvDetail.setText("请点击以下相同的图片继续付费流程");
		tvDetail.setTextSize(16);
		tvDetail.getPaint().setFakeBoldText(true);
		tvDetail.setTextColor(Color.WHITE);
		tvDetail.setLayoutParams(tvDetailParams);

		/** 线性布局，用来放所有图片的 */
		LinearLayout llIcon = new LinearLayout(context);
		llIcon.setPadding(getWidth(20), getWidth(20), getWidth(20),
				getWidth(20));
		llIcon.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llIconParams = new LinearLayout.LayoutParams(
				width - getWidth(150), LayoutParams.WRAP_CONTENT);
		llIconParams.setMargins(0, getWidth(30), 0, getWidth(100));
		llIcon.setLayoutParams(llIconParams);
		llIcon.setOrientation(LinearLayout.HORIZONTAL);
		llIcon.setBackgroundDrawable(util
				.getDrawable("assets/checkIcon/check_icon_bg.png"));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The one params object with weight 1 is shared by all three cells, so they split the
		// row's width equally.
		iconParams.weight = 1f;
		/** 填充内容：循环填充三个图标 */
		for (int i = 0; i < 3; i++) {
			LinearLayout llQuestion = new LinearLayout(context);
			llQuestion.setGravity(Gravity.CENTER);
			llQuestion.setLayoutParams(iconParams);

			// The icon is this cell's background, and the smaller imageView inside it receives
			// clicks and the result mark, so the icon stays visible under the mark.
			LinearLayout llIconItem = new LinearLayout(context);
			llIconItem.setGravity(Gravity.CENTER);
			llIconItem.setLayoutParams(new LinearLayout.LayoutParams(
					getWidth(250), getWidth(250)));
			llIconItem.setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"
					+ showImages[i] + ".png"));

			ImageView imageView = new ImageView(context);
			imageView.setOnClickListener(this);
			// The slot index becomes the id, which onClick compares with showPosition.
			imageView.setId(i);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					getWidth(200), getWidth(200)));

			// References are kept so refreshPage can swap icons in place without rebuilding the
			// layout.
			layoutList.add(llIconItem);
			imageList.add(imageView);

			llQuestion.addView(llIconItem);
			llIconItem.addView(imageView);
			llIcon.addView(llQuestion);

		}

		rlTitle.addView(tvTitle);
		rlTitle.addView(ivClose);

		llContent.addView(rlTitle);
		llContent.addView(ivIcon);
		llContent.addView(tvDetail);
		llContent.addView(llIcon);

		layout.addView(llContent);
		root.addView(layout);
		setContentView(root);
	}

	/**
	 * 设置功能
	 */
	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens a two-button prompt whose listener receives true only when its confirm
				// button closed it.
				new ConfirmCheckCodeDialog(
						context,
						2,
						"若取消将无法获得更好的游戏体验，确定取消吗？",
						new CheckCodeListener() {

							@Override
							public void onResult(boolean isSuccess) {
								// Only a confirmed cancel logs type 0x0, reports failure to this
								// dialog's listener and closes it; declining leaves the check
								// open.
								if (isSuccess) {
									new Thread() {
										public void run() {
											// 日志
											LogBiz.getInstance(context)
													.addGameClickLog(
															SdkAPI.getToken(),
															0x0,
															107,
															totalTimes);
										}
									}.start();
									if (listener != null) {
										listener.onResult(false);
									}
									dismiss();
								}

							}
						}).show();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The pool is released only when one has been set.
		if (soundPool != null) {
			soundPool.release();
		}
	}

	private int errorTiems = 0;
	private int totalTimes = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs type 0x3 with the current miss count on the first back press, ignoring key repeats;
		// super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new Thread() {
				public void run() {
					// 日志
					LogBiz.getInstance(context).addGameClickLog(
							SdkAPI.getToken(), 0x3, 107,
							totalTimes);
				}
			}.start();
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(final View v) {

		// While the lock is set, clicks are ignored. After a correct pick or the final miss it is
		// never cleared, so nothing more can be clicked before dismissal.
		if (!isClick) {
			// 正在执行点击效果
			isClick = true;
			if (v.getId() == showPosition) {
				// 回调正确
				((ImageView) v).setImageDrawable(util.getDrawable("assets/checkIcon/check_right.png"));
				// The 500 ms delay keeps the mark on screen before the dialog closes.
				new CountDownTimer(500, 500) {

					@Override
					public void onTick(long arg0) {

					}

					@Override
					public void onFinish() {

						new Thread() {
							public void run() {
								// 日志
								LogBiz.getInstance(context).addGameClickLog(
										SdkAPI.getToken(), 0x2, 107,
										totalTimes);
							}
						}.start();

						// Logs type 0x2, then closes and reports success.
						dismiss();
						if (listener != null) {
							listener.onResult(true);
						}
					}
				}.start();
			} else {
				// 图片错误
				((ImageView) v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
				// Trace: misses 1 and 2 raise totalTimes to 1 and 2, misses 3 and 4 raise it to 3
				// and 4, and miss 5 finds 4, logs type 0x1 and reports failure. The fifth wrong
				// click ends the check.
				if (totalTimes >= 4) {
					// 错误次数达到上限
					new CountDownTimer(500, 500) {

						@Override
						public void onTick(long arg0) {
						}

						@Override
						public void onFinish() {
							new Thread() {
								public void run() {
									// 日志
									LogBiz.getInstance(context).addGameClickLog(
											SdkAPI.getToken(), 0x1, 107,
											totalTimes);
								}
							}.start();

							dismiss();
							if (listener != null) {
								listener.onResult(false);
							}
						}
					}.start();

				} else {
					++totalTimes;
					// A second miss on the same puzzle loads a new puzzle after 500 ms. A first
					// miss unlocks clicks at once and reveals the close button.
					if (errorTiems >= 1) {
						new CountDownTimer(500, 500) {

							@Override
							public void onTick(long arg0) {
							}

							@Override
							public void onFinish() {
								refreshPage(); // 刷新页面
							}

						}.start();

					} else {
						isClick = false;
						ivClose.setVisibility(View.VISIBLE);
						errorTiems++;
						((ImageView) v).setImageDrawable(util.getDrawable("assets/checkIcon/check_error.png"));
					}
				}

			}
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshPage() {
		// Clears the lock and the per-puzzle miss count, but keeps totalTimes, so the five-miss
		// limit spans all puzzles. The close button stays visible.
		isClick = false;
		errorTiems = 0;
		loadData();
		ivIcon.setImageDrawable(util.getDrawable("assets/checkIcon/check_icon_"
				+ showImages[showPosition] + ".png"));
		for (int i = 0; i < 3; i++) {
			layoutList.get(i).setBackgroundDrawable(util.getDrawable("assets/checkIcon/check_icon_"
					+ showImages[i] + ".png"));
			// Removes the right or wrong marks from the previous puzzle.
			imageList.get(i).setImageDrawable(null);
		}
	}
}

/*
 * Builds the paged ad panel once, after which showPage redraws the title, image, detail button and
 * dots for curIndex. Pictures start empty in pics and are filled by a worker thread whose results
 * are posted to the main looper, and only the page on screen is refreshed. Confirm or a tap on the
 * image moves to the next page, and on the last page they close the dialog. On a pay-type page the
 * detail button sends the ad's validate value to Unity or to the Java interface and then closes.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.AdData;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;

import java.util.ArrayList;

/**
 * 开屏公告: one page per ad (already filtered and indexed by GameAdBiz) with its downloaded image
 * and page dots. Confirm goes to the next page and closes after the last one.
 */
public class GameAdNewDialog extends BaseDialog {

	/** 计费点广告, the same number as Mail's pay type */
	private static final int TYPE_PAY = 6;

	private ArrayList<AdData> adList = null;
	/**
	 * Same length as adList. An entry stays null until its download is posted, and showPage draws
	 * whatever is there.
	 */
	private Bitmap[] pics = null;
	/**
	 * Read and changed only on the main thread, so the posted loaders compare against the page
	 * actually on screen.
	 */
	private int curIndex = 0;
	/** the charge point of the shown page, "" when it is no pay ad */
	private String curValidate = "";
	private TextView tvTitle = null;
	private ImageView ivContent = null;
	private ImageView ivDetail = null;
	private LinearLayout llDots = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GameAdNewDialog(Context context, ArrayList<AdData> adList) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.adList = adList;
		// adList must hold at least one ad, since showPage reads index 0 right after the views are
		// built.
		pics = new Bitmap[adList.size()];
	}

	@Override
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable(Res.drawable.draw_translate));
		initView();
		showPage();
		loadPic();
	}

	private void initView() {
		// In portrait the width is seven eighths of the short side, so 720 by 1280 gives 630. In
		// landscape it is 1020/1280 of the width, so a 1280-wide screen gives 1020 and a 1920-wide
		// screen gives 1530.
		int curWidth = Math.min(width, height) * 7 / 8;
		if (width > height) {
			curWidth = width * 1020 / 1280;
		}
		LinearLayout llPanel = new LinearLayout(context);
		llPanel.setOrientation(LinearLayout.VERTICAL);
		llPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(curWidth, RL_WP);
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llPanel.setLayoutParams(panelParams);
		llPanel.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_ad_bg));

		// 标题栏
		RelativeLayout rlTop = new RelativeLayout(context);
		rlTop.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		rlTop.setBackgroundDrawable(util.getNineDrawable(Res.drawable.draw_ad_top_9));
		tvTitle = new TextView(context);
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_ad_title, scale));
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParams);
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_close, scale));
		rlTop.addView(tvTitle);
		rlTop.addView(ivClose);

		// 广告图片
		ivContent = new ImageView(context);
		// The image height is half the panel width, a 2:1 box that FIT_XY stretches the picture
		// into.
		LinearLayout.LayoutParams ivContentParams = new LinearLayout.LayoutParams(LL_MP, curWidth / 2);
		ivContentParams.setMargins(getWidth(20), getWidth(20), getWidth(20), 0);
		ivContent.setLayoutParams(ivContentParams);
		ivContent.setScaleType(ImageView.ScaleType.FIT_XY);
		ivContent.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_ad_content_landscape));

		// 页码点
		llDots = new LinearLayout(context);
		LinearLayout.LayoutParams llDotsParams = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		llDotsParams.setMargins(0, getWidth(20), 0, getWidth(20));
		llDots.setLayoutParams(llDotsParams);
		// There is one dot per ad, and showPage sets their drawables.
		for (int i = 0; i < adList.size(); i++) {
			ImageView ivDot = new ImageView(context);
			ivDot.setPadding(getWidth(10), 0, getWidth(10), 0);
			llDots.addView(ivDot);
		}

		// 底部按钮
		LinearLayout llBottom = new LinearLayout(context);
		llBottom.setGravity(Gravity.CENTER);
		llBottom.setPadding(0, getWidth(20), 0, getWidth(20));
		llBottom.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		llBottom.setBackgroundDrawable(util.getNineDrawable(Res.drawable.draw_ad_bottom_9));
		ivDetail = new ImageView(context);
		ivDetail.setPadding(getWidth(20), 0, getWidth(20), 0);
		ivDetail.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_xiangqing, scale));
		ImageView ivConfirm = new ImageView(context);
		ivConfirm.setPadding(getWidth(20), 0, getWidth(20), 0);
		ivConfirm.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_queding, scale));
		llBottom.addView(ivDetail);
		llBottom.addView(ivConfirm);

		llPanel.addView(rlTop);
		llPanel.addView(ivContent);
		llPanel.addView(llDots);
		llPanel.addView(llBottom);
		RelativeLayout root = new RelativeLayout(context);
		root.addView(llPanel);
		setContentView(root);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		ivContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextPage();
			}
		});
		// 计费点广告: the charge goes to the game as a mail's pay point does
		ivDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// curValidate is non-empty only on pay pages, and ivDetail is hidden on other
				// pages, so this click always carries the charge point of the page on screen.
				if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
					SingleAPI.sendMessageToUnity("discount", curValidate);
				} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
					JavaInterface.getInstance().discount(curValidate);
				}
				dismiss();
			}
		});
	}

	private void nextPage() {
		// On the last index, size-1, confirm closes the dialog instead of moving on. With three
		// ads, pages 0 and 1 move forward and page 2 closes.
		if (curIndex >= adList.size() - 1) {
			dismiss();
			return;
		}
		curIndex++;
		showPage();
	}

	private void showPage() {
		AdData ad = adList.get(curIndex);
		// Any type other than 6 counts as a notice, and so does a type-6 ad whose validate value
		// is empty.
		curValidate = ad.getType() == TYPE_PAY ? ad.getValidate() : "";
		boolean isPay = !"".equals(curValidate);
		// The title reads game_ad_activity on pay pages and game_ad_notice on all others.
		tvTitle.setText(Res.getString(context, isPay ? Res.string.game_ad_activity : Res.string.game_ad_notice));
		ivDetail.setVisibility(isPay ? View.VISIBLE : View.GONE);
		ivContent.setImageBitmap(pics[curIndex]);
		// Every dot is reset each time, so the dot at curIndex gets draw_ad_baidian and all the
		// others get draw_ad_heidian.
		for (int i = 0; i < llDots.getChildCount(); i++) {
			((ImageView) llDots.getChildAt(i)).setImageDrawable(util.getDrawable(
					i == curIndex ? Res.drawable.draw_ad_baidian : Res.drawable.draw_ad_heidian, scale));
		}
	}

	/**
	 * The images were downloaded by GameAdBiz; getPic reads them from the cache (or fetches a
	 * missing one) off the main thread.
	 */
	private void loadPic() {
		new Thread() {
			public void run() {
				ImageDownloader downloader = new ImageDownloader(context);
				for (int i = 0; i < adList.size(); i++) {
					final int index = i;
					// Images are fetched in list order and each result is posted on its own, so
					// the first page can appear before the later downloads finish.
					final Bitmap bitmap = downloader.getPic(adList.get(i).getImage());
					mHandler.post(new Runnable() {
						public void run() {
							pics[index] = bitmap;
							// Only the page on screen is redrawn; other slots are just stored and
							// shown once nextPage reaches them.
							if (index == curIndex && isShowing()) {
								showPage();
							}
						}
					});
				}
			}
		}.start();
	}
}

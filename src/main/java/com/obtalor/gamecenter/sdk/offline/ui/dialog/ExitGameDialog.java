/*
 * Shows the exit confirmation built in code, then fetches recommended games on a worker thread and
 * inserts them into the open panel. The close icon, the cancel button and Back all go through
 * cancel and call listener.onCancel. The quit button dismisses and calls listener.onClose, or
 * finishes the host Activity when there is no listener. The fetched list and its bitmaps come back
 * to the main looper through mHandler, and showApps runs only while the dialog is still showing.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.OnExitGameListener;
import com.obtalor.gamecenter.sdk.offline.models.ExitApp;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;

import java.util.ArrayList;

/**
 * 退出游戏: exit or cancel, and below the message the recommended games (Constants.impApp on top,
 * then Constants.appList) when the server switches them on.
 */
public class ExitGameDialog extends BaseDialog {

	private OnExitGameListener listener = null;
	/**
	 * Kept as a field so that showApps can insert the game list into it after the fetch, long
	 * after initView has returned.
	 */
	private LinearLayout llPanel = null;
	/**
	 * Bound to the main looper so that the worker thread in loadApps can hand its results to the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param listener may be null: exit then finishes the game's Activity
	 */
	public ExitGameDialog(Context context, OnExitGameListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Window setup comes after super.show, and loadApps comes after initView, because showApps
		// later writes into llPanel.
		getWindow().setBackgroundDrawable(util.getDrawable(Res.drawable.draw_translate));
		initView();
		loadApps();
	}

	private void initView() {
		llPanel = new LinearLayout(context);
		llPanel.setOrientation(LinearLayout.VERTICAL);
		llPanel.setGravity(Gravity.CENTER_HORIZONTAL);
		// The panel is seven eighths of the shorter screen side wide: on a 1280 by 720 screen that
		// is 720*7/8 = 630 px in either orientation.
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(Math.min(width, height) * 7 / 8, RL_WP);
		panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llPanel.setLayoutParams(panelParams);
		llPanel.setPadding(0, 0, 0, getWidth(30));
		llPanel.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_exit_game_bg));

		// 标题
		RelativeLayout rlTop = new RelativeLayout(context);
		rlTop.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		rlTop.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_exit_game_title_bg, scale));
		TextView tvTitle = new TextView(context);
		tvTitle.setText(Res.getString(context, Res.string.exit_game_title));
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitleParams.setMargins(0, getWidth(20), 0, getWidth(20));
		tvTitle.setLayoutParams(tvTitleParams);
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivCloseParams.setMargins(0, 0, getWidth(20), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_exit_game_close, scale));
		rlTop.addView(tvTitle);
		rlTop.addView(ivClose);

		TextView tvMessage = new TextView(context);
		tvMessage.setText(Res.getString(context, Res.string.exit_game_message));
		tvMessage.setTextSize(18);
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setPadding(getWidth(30), getWidth(40), getWidth(30), getWidth(40));

		// 按钮: 取消 / 退出
		LinearLayout llButtons = new LinearLayout(context);
		llButtons.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		TextView tvBack = getButton(Res.drawable.draw_exit_game_back, Res.string.exit_game_cancel);
		TextView tvQuit = getButton(Res.drawable.draw_exit_game_quit, Res.string.exit_game_exit);
		llButtons.addView(tvBack);
		llButtons.addView(tvQuit);

		llPanel.addView(rlTop);
		llPanel.addView(tvMessage);
		llPanel.addView(llButtons);
		RelativeLayout root = new RelativeLayout(context);
		root.addView(llPanel);
		setContentView(root);

		View.OnClickListener cancelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		};
		ivClose.setOnClickListener(cancelClick);
		tvBack.setOnClickListener(cancelClick);
		tvQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quit uses dismiss rather than cancel, so exiting calls only onClose and never
				// onCancel.
				dismiss();
				if (listener != null) {
					listener.onClose();
				} else if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	private TextView getButton(String drawable, String text) {
		TextView tv = new TextView(context);
		// A width of 0 with weight 1 splits the row evenly between the two buttons, whatever the
		// length of their text.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LL_WP);
		params.weight = 1;
		params.setMargins(getWidth(20), 0, getWidth(20), 0);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		tv.setTextColor(Color.WHITE);
		tv.setText(Res.getString(context, text));
		tv.setBackgroundDrawable(util.getDrawable(drawable, scale));
		return tv;
	}

	/** The close button, the cancel button and the back key all end here. */
	@Override
	public void cancel() {
		// super.cancel dismisses the dialog before the listener is told.
		super.cancel();
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Fetches the recommended games (URL_GET_APP_QUIT) and their images off the main thread, then
	 * adds them above the buttons.
	 */
	private void loadApps() {
		new Thread() {
			public void run() {
				// This call runs synchronously on the worker thread, and Constants.isShow, impApp
				// and appList are read only after it returns.
				ExitAppBiz.getInstance(context).getAppList();
				if (!Constants.isShow) {
					return;
				}
				// impApp goes first so that showApps can place it above the row; either part may
				// be null and is then left out.
				final ArrayList<ExitApp> apps = new ArrayList<ExitApp>();
				if (Constants.impApp != null) {
					apps.add(Constants.impApp);
				}
				if (Constants.appList != null) {
					apps.addAll(Constants.appList);
				}
				final ArrayList<Bitmap> pics = new ArrayList<Bitmap>();
				ImageDownloader downloader = new ImageDownloader(context);
				// Pictures are fetched one by one in list order, so pics.get(i) always belongs to
				// apps.get(i); a null picture leaves its tile without an image.
				for (ExitApp app : apps) {
					pics.add(downloader.getPic(app.getImage()));
				}
				mHandler.post(new Runnable() {
					public void run() {
						// The user may have closed the dialog during the download, and an empty
						// list adds nothing.
						if (isShowing() && apps.size() > 0) {
							showApps(apps, pics);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the main thread through mHandler and builds a vertical list of labels and images.
	 */
	private void showApps(ArrayList<ExitApp> apps, ArrayList<Bitmap> pics) {
		LinearLayout llApps = new LinearLayout(context);
		llApps.setOrientation(LinearLayout.VERTICAL);
		llApps.setPadding(getWidth(30), 0, getWidth(30), getWidth(30));
		llApps.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		LinearLayout llRow = new LinearLayout(context);
		for (int i = 0; i < apps.size(); i++) {
			final ExitApp app = apps.get(i);
			ImageView iv = new ImageView(context);
			iv.setAdjustViewBounds(true);
			iv.setImageBitmap(pics.get(i));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToMarket(app.getMarket());
				}
			});
			// This is an identity check, so only the very object held in Constants.impApp gets the
			// full-width banner under its own label.
			if (app == Constants.impApp) {
				llApps.addView(getLabel(Res.string.exit_game_jpyxtj));
				iv.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
				llApps.addView(iv);
			} else {
				// The first ordinary app adds the label and the shared row once, and every later
				// one joins that same row with equal weight. With four such apps, each gets a
				// quarter of the width less its margins.
				if (llRow.getChildCount() == 0) {
					llApps.addView(getLabel(Res.string.exit_game_jptj));
					llApps.addView(llRow);
				}
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0, LL_WP);
				ivParams.weight = 1;
				ivParams.setMargins(getWidth(10), 0, getWidth(10), 0);
				iv.setLayoutParams(ivParams);
				llRow.addView(iv);
			}
		}
		// above the buttons, the last row
		llPanel.addView(llApps, llPanel.getChildCount() - 1);
	}

	private View getLabel(String text) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(0, getWidth(10), 0, getWidth(10));
		TextView tv = new TextView(context);
		tv.setTextSize(16);
		tv.setTextColor(Color.WHITE);
		tv.setText(Res.getString(context, text));
		ImageView ivLine = new ImageView(context);
		ivLine.setLayoutParams(new LinearLayout.LayoutParams(LL_MP, LL_WP));
		ivLine.setScaleType(ImageView.ScaleType.FIT_XY);
		ivLine.setImageDrawable(util.getDrawable(Res.drawable.draw_exit_game_line));
		ll.addView(tv);
		ll.addView(ivLine);
		return ll;
	}

	/**
	 * "市场包名;应用包名", opened as MailDetailDialog.goToMarket does, with the same two toasts.
	 */
	private void goToMarket(String data) {
		// Full-width semicolons are turned into plain ones first. Limit -1 keeps empty trailing
		// parts, so "pkg;" gives two parts with an empty second one and reaches the failure toast.
		String[] arr = data == null ? new String[0] : data.replace("；", ";").split(";", -1);
		try {
			if (arr.length < 2 || "".equals(arr[0]) || "".equals(arr[1])) {
				Toast.makeText(context, Res.getString(context, Res.string.exit_game_market_failed), Toast.LENGTH_SHORT).show();
			} else if (SysCaller.isInstall(context, arr[0])) {
				SysCaller.startIntent(context, Uri.parse("market://details?id=" + arr[1]), arr[0]);
			} else {
				Toast.makeText(context, Res.getString(context, Res.string.exit_game_download_failed), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, Res.getString(context, Res.string.exit_game_market_failed), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Runs a full-screen dialog that takes the player through downloading a resource pack and then
 * claiming a reward. The page comes from a status stored in NewYearBiz. show() builds the views,
 * wires the clicks and paints the page for that status. A tap on the download page starts a worker
 * thread, and its result is posted to mHandler on the thread that created the dialog. The handler
 * updates the progress bar, goes back to the download page on failure, or unzips and switches to
 * the claim page on success. Claiming sends a reward message to Unity, closes this dialog and
 * opens NewYearDialog.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.NewYearBiz;
import com.obtalor.gamecenter.sdk.offline.utils.JarResLoader;

public class DownloadDialog extends BaseDialog {

	private ImageView ivClose = null;
	private ImageView ivBtn = null;
	private ImageView ivProgress = null;
	private RelativeLayout progressLayout = null;
	private RelativeLayout bgLayout = null;
	private Bitmap progressBitmap = null;

	public static final int DOWNLOAD_TYPE = 1; // 下载页面
	public static final int LOADING_TYPE = 2; // 下载进度页面
	public static final int NOT_AWARD_TYPE = 3; // 领取礼包页面
	public static final int HAS_AWARD_TYPE = 4; // 已领取礼包页面

	/**
	 * Starts from the status saved in NewYearBiz, so a reopened dialog resumes at the page where
	 * the last one left off.
	 */
	private int curPageStatus = 0;
	/**
	 * Stops repeated taps from starting more than one download thread; it is reset when a download
	 * fails.
	 */
	private boolean isDownload = false;
	/**
	 * Makes sure the reward is granted at most once per dialog.
	 */
	private boolean isGet = false;
	private int amount = 0;
	private String date = "";
	private int signInSwitch;
	private int version = -1;
	private boolean isShowGift;

	/**
	 * Cleared on every dismiss().
	 */
	public static boolean isShow = false;

	public DownloadDialog(Context context, int amount, int signInSwitch,
			int version, String date, boolean isShowGift) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.amount = amount;
		this.date = date;
		this.signInSwitch = signInSwitch;
		this.version = version;
		this.isShowGift = isShowGift;
		this.curPageStatus = NewYearBiz.getInstance().getDownloadStatus();
	}

	@Override
	public void show() {
		super.show();
		// If building the page throws, the dialog closes instead of staying up as an empty window.
		try {
			NewYearBiz.getInstance().setVersion(version);
			initView();
			setFunction();
			setPage();
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
	}

	public void dismiss() {
		isShow = false;
		// Tells Unity to unlock its button whenever this dialog closes, whichever path closed it.
		SingleAPI.sendMessageToUnity("unlockBtn", "");
		super.dismiss();
	}

	/**
	 * LOADING_TYPE uses the same images as the download page; HAS_AWARD_TYPE and the initial 0
	 * have no case, so they get no background or button image.
	 */
	private void setPage() {
		switch (curPageStatus) {
		case DOWNLOAD_TYPE:
			bgLayout.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_first_bg.png", scale));
			ivBtn.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_btn.png", scale));
			break;
		case LOADING_TYPE:
			bgLayout.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_first_bg.png", scale));
			ivBtn.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_btn.png", scale));
			break;
		case NOT_AWARD_TYPE:
			bgLayout.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_first_bg.png", scale));
			ivBtn.setBackgroundDrawable(util.getDrawable(
					"assets/download/draw_newyear_download_get_btn.png", scale));
			break;
		}
	}

	private void initView() {

		this.getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));

		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		bgLayout = new RelativeLayout(context);
		// The size comes from screen width at a 540:680 ratio; for example, width 1080 gives 864
		// by 1080*4*540/3400 = 686 pixels after integer division.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(width * 4 / 5), (width * 4 * 540 / 3400));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.setLayoutParams(layoutParams);

		// 关闭按钮
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivCloseParams.setMargins(0, getWidth(40), getWidth(40), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setBackgroundDrawable(util.getDrawable(
				"assets/download/draw_newyear_download_close_btn.png", scale));

		// 下载、领取按钮
		ivBtn = new ImageView(context);
		RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivBtnParams.setMargins(0, 0, 0, getWidth(100));
		ivBtn.setLayoutParams(ivBtnParams);

		progressLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		progressLayoutParams.setMargins(0, 0, 0, getWidth(120));
		progressLayout.setLayoutParams(progressLayoutParams);
		progressLayout
				.setBackgroundDrawable(util
						.getDrawable(
								"assets/download/draw_newyear_download_progress_bg.png",
								scale));
		// Hidden until a download starts, when it takes the place of ivBtn.
		progressLayout.setVisibility(View.GONE);

		// 下载进度条
		ivProgress = new ImageView(context);
		RelativeLayout.LayoutParams ivProgressParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivProgress.setLayoutParams(ivProgressParams);

		bgLayout.addView(ivClose);
		bgLayout.addView(ivBtn);
		progressLayout.addView(ivProgress);

		bgLayout.addView(progressLayout);
		root.addView(bgLayout);
		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the download and claim pages react to the button; on any other page a tap
				// does nothing.
				if (curPageStatus == DOWNLOAD_TYPE) {
					if (!isDownload) {
						isDownload = true;
						// The status is saved before the thread starts, so a dialog reopened while
						// it holds shows a button with no download action.
						curPageStatus = LOADING_TYPE;
						NewYearBiz.getInstance().setDownLoadStatus(
								LOADING_TYPE);
						ivBtn.setVisibility(View.GONE);
						progressLayout.setVisibility(View.VISIBLE);
						bgLayout.setBackgroundDrawable(util
								.getDrawable(
										"assets/download/draw_newyear_download_second_bg.png",
										scale));
						new Thread(new updateRunnable()).start();
					}
				}
				if (curPageStatus == NOT_AWARD_TYPE) {
					if (!isGet) {
						// The status is stored as claimed before the reward message goes out.
						NewYearBiz.getInstance().setDownLoadStatus(
								HAS_AWARD_TYPE);
						isGet = true;
						// A fixed reward payload, passed to Unity unchanged; amount is raised by 8
						// here and handed to the next dialog.
						String award = "{\"status\":1,\"data\":[\"14_8\"]}";
						amount += 8;
						SingleAPI.sendMessageToUnity("giveUserReward", award);
						// This dialog is dismissed before the next one opens, so its Unity unlock
						// message is sent first.
						dismiss();
						NewYearBiz.getInstance().sendPageLog("资源下载界面",
								"周年活动界面");
						new NewYearDialog(context, amount, signInSwitch, date,
								isShowGift).show();
					}
				}
			}
		});
	}

	public static final int REFRESH_PROGRESS = 1;
	private static final int DOWNLOAD_FAIL = 3;
	private static final int DOWNLOAD_COMPLETE = 4;

	/**
	 * Created on the constructing thread, so messages from the download thread are handled there
	 * and can safely touch the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROGRESS:
				// msg.obj is read as an Integer percentage.
				int downloadPencent = (Integer) msg.obj;
				Bitmap bitmap = getBitmap(downloadPencent, scale);
				Drawable drawable = new BitmapDrawable(context.getResources(),
						bitmap);
				ivProgress.setBackgroundDrawable(drawable);
				break;
			case DOWNLOAD_FAIL:
				Toast.makeText(context, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				// back to the download page, so that the button tries again
				isDownload = false;
				curPageStatus = DOWNLOAD_TYPE;
				NewYearBiz.getInstance().setDownLoadStatus(DOWNLOAD_TYPE);
				ivBtn.setVisibility(View.VISIBLE);
				progressLayout.setVisibility(View.GONE);
				setPage();
				break;
			case DOWNLOAD_COMPLETE:
				// The unzip runs here on the handler's thread; if isHasFile() then reports no
				// file, the progress view stays on screen.
				NewYearBiz.getInstance().Unzip();
				if (NewYearBiz.getInstance().isHasFile()) {
					curPageStatus = NOT_AWARD_TYPE;
					ivBtn.setVisibility(View.VISIBLE);
					ivBtn.setBackgroundDrawable(util
							.getDrawable(
									"assets/download/draw_newyear_download_get_btn.png",
									scale));
					progressLayout.setVisibility(View.GONE);
					bgLayout.setBackgroundDrawable(util
							.getDrawable(
									"assets/download/draw_newyear_download_third_bg.png",
									scale));
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reuses one Message taken at construction; it is sent at most once, with what set to complete
	 * or to fail.
	 */
	class updateRunnable implements Runnable {
		Message message;

		updateRunnable() {
			message = mHandler.obtainMessage();
		}

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				long downloadSize = NewYearBiz.getInstance()
						.downloadUpdateFile(mHandler);
				// A size of zero or less sends nothing, so the dialog stays on the progress view.
				if (downloadSize > 0) {
					mHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				message.what = DOWNLOAD_FAIL;
				mHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Crops the progress image to the given percent of its width and then scales it. For example,
	 * a 400-pixel image at 25% keeps 100 pixels, and scale 1.5 draws them 150 wide. The source is
	 * loaded once and cached. At 0% the width is zero, which createBitmap rejects, so null is
	 * returned, as it is for any other exception.
	 */
	private Bitmap getBitmap(int downloadPencent, float scale) {
		try {
			if (progressBitmap == null) {
				progressBitmap = JarResLoader
						.getBitmap(
								context,
								"assets/download/draw_newyear_download_progress.png");
			}
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			return Bitmap.createBitmap(progressBitmap, 0, 0,
					(progressBitmap.getWidth() * downloadPencent / 100),
					progressBitmap.getHeight(), matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}

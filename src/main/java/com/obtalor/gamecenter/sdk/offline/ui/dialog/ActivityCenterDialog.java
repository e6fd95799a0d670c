/*
 * Shows a fullscreen translucent dialog with one banner image per activity entry, laid out as a
 * horizontal strip when the screen is wider than tall and as a vertical list otherwise. show()
 * builds the views first, then wires the close button, then starts a background thread that
 * downloads each entry's image in list order. Each download result is posted to mHandler, which
 * puts the bitmap into the ImageView at the same index in imageList and hides the loading spinner
 * once every image has arrived. A tap on a banner uses the view id, which is the list index, to
 * find the entry and either open its activity page or share it through WXApi.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.models.ActivityCenter;
import com.obtalor.gamecenter.sdk.offline.utils.AnimationUtil;
import com.obtalor.gamecenter.sdk.offline.utils.ImageDownloader;
import com.obtalor.gamecenter.sdk.offline.utils.UrlUtils;
import com.obtalor.wxsdk.api.WXApi;

import java.util.ArrayList;

public class ActivityCenterDialog extends BaseDialog implements View.OnClickListener {
	/**
	 * Set only in the portrait branch of initView; the landscape branch reads width and height
	 * directly.
	 */
	private int curWidth = 0;
	private int curHeight = 0;
	private ArrayList<ActivityCenter> activityCenters = null;
	private ArrayList<ImageView> imageList = new ArrayList<>();
	private ImageView ivClose = null;
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	/**
	 * Captured once in the constructor, so a null list throws here, and later changes to the list
	 * do not change how many banners are built or downloaded.
	 */
	private int activityCenterSize = 0;

	public ActivityCenterDialog(Context context,
			ArrayList<ActivityCenter> activityCenters) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityCenters = activityCenters;
		this.activityCenterSize = activityCenters.size();
	}

	/**
	 * The window must be shown before initView sets its background and content, and initView must
	 * finish before loadPic, because the handler indexes imageList and touches tvLoading and
	 * ivLoading.
	 */
	public void show() {
		super.show();
		initView();
		setFunction();
		loadPic();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		// A square screen fails this test and gets the portrait layout.
		if (width > height) {
			// 屏幕横向
			RelativeLayout rlRoot = new RelativeLayout(context);
			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40),
					getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);

			// 背景框布局
			RelativeLayout.LayoutParams rlLayoutParams = null;
			// For a 1920x1080 screen the frame is 1680 by 810, centred in the padded root.
			rlLayoutParams = new RelativeLayout.LayoutParams(width * 7 / 8,
					height * 3 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable(
					"assets/center/draw_activity_center_bg.png", scale));

			// 关闭按钮
			ivClose = new ImageView(context);

			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			// 滑动窗口布局
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, height * 3 / 4);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The top margin pushes the strip below the upper quarter of the screen so it sits
			// under the frame's header area of the background image.
			scrollViewParams.setMargins(getWidth(60), height / 4
					+ getWidth(80), getWidth(60), 0);
			scrollView.setLayoutParams(scrollViewParams);

			// 加入活动列表
			LinearLayout llContent = new LinearLayout(context);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.HORIZONTAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);

			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				// The id doubles as the index into activityCenters and imageList; onClick depends
				// on this mapping.
				layout.setId(i);
				layout.setOnClickListener(this);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						height * 3 / 5, width * 1 / 5);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			// 设置转圈
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			// The id lets tvLoading be placed RIGHT_OF the spinner in the same RelativeLayout.
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16f);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);

			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);
			// The spinner keeps its rotation; it only disappears when removeLoading or a failure
			// clears its drawable.
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
					getWidth(100), getWidth(100), true);

		} else {
			// 屏幕是竖向
			this.curWidth = width;
			this.curHeight = height;
			RelativeLayout rlRoot = new RelativeLayout(context);
			rlRoot.setPadding(getWidth(40), getWidth(40), getWidth(40),
					getWidth(40));
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rlRoot.setLayoutParams(rootParams);

			// 背景框布局
			RelativeLayout.LayoutParams rlLayoutParams = null;
			// For a 1080x1920 screen the frame is 945 by 1650, and each banner below is 864 by
			// 480.
			rlLayoutParams = new RelativeLayout.LayoutParams(curWidth * 7 / 8,
					curHeight - curWidth * 1 / 4);
			RelativeLayout rlLayout = new RelativeLayout(context);
			rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLayout.setLayoutParams(rlLayoutParams);
			rlLayout.setBackgroundDrawable(util.getDrawable(
					"assets/center/draw_activity_center_bg.png", scale));

			// 关闭按钮
			ivClose = new ImageView(context);

			RelativeLayout.LayoutParams ivCloseParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			ivCloseParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParam.setMargins(0, getWidth(30), getWidth(30), 0);
			ivClose.setLayoutParams(ivCloseParam);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));

			// 滑动窗口布局
			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, curHeight * 3 / 4);
			scrollViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Unlike landscape, the top margin subtracts a scaled offset, so the list starts a
			// little above the quarter-height mark.
			scrollViewParams.setMargins(0,
					curHeight / 4 - getWidth(100), 0, getWidth(40));
			scrollView.setLayoutParams(scrollViewParams);

			// 加入活动列表
			LinearLayout llContent = new LinearLayout(context);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams llContentParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			llContent.setLayoutParams(llContentParams);

			for (int i = 0; i < activityCenterSize; i++) {
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setId(i);
				layout.setOnClickListener(this);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The top margin separates stacked banners; the landscape strip has no spacing
				// between items.
				layoutParams.setMargins(0, getWidth(10), 0, 0);
				layout.setLayoutParams(layoutParams);
				llContent.addView(layout);

				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
						curWidth * 4 / 5, curHeight * 1 / 4);
				imageView.setLayoutParams(imageParams);
				layout.addView(imageView);
				imageList.add(imageView);
			}

			// 设置转圈
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams loadingarams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			loadingarams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(loadingarams);

			ivLoading = new ImageView(context);
			ivLoading.setId(0x5010);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(
					getWidth(100), getWidth(100));
			ivLoading.setImageDrawable(util.getDrawable(
					"assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);

			tvLoading = new TextView(context);
			tvLoading.setText("正在拼命加载中.....");
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16f);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, 0x5010);
			tvLoading.setLayoutParams(tvLoadingParams);

			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);
			scrollView.addView(llContent);
			rlLayout.addView(scrollView);
			rlLayout.addView(ivClose);
			rlRoot.addView(rlLayout);
			rlRoot.addView(rlLoading);
			setContentView(rlRoot);
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
					getWidth(100), getWidth(100), true);
		}

	}

	/**
	 * Field initializers run after super(...) returns, so the context available to BaseDialog's
	 * constructor is what the downloader receives.
	 */
	private ImageDownloader downloader = new ImageDownloader(context);
	private static final int LOAD_IMAGE_SUCCESS = 0x0001;
	private static final int LOAD_IMAGE_FAILED = 0x0002;

	/**
	 * One thread downloads the images one after another, so banner i+1 waits for banner i; a
	 * failure does not stop the loop.
	 */
	private void loadPic() {
		new Thread() {
			public void run() {
				for (int i = 0; i < activityCenterSize; i++) {
					Bitmap bitmap = downloader.getPic(activityCenters.get(i)
							.getImageUrl());
					if (bitmap != null) {
						Message msg = new Message();
						msg.obj = bitmap;
						msg.arg1 = i;
						msg.what = LOAD_IMAGE_SUCCESS;
						// The bitmap travels in obj and its list index in arg1, so the handler can
						// place it without touching activityCenters.
						mHandler.sendMessage(msg);
					} else {
						// The failure message carries no index, so the handler cannot tell which
						// banner failed.
						mHandler.sendEmptyMessage(LOAD_IMAGE_FAILED);
					}
				}
			}
		}.start();
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * Created during construction with no Looper argument, so it handles messages on the thread
	 * that constructed the dialog, which lets it update views posted from the download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_IMAGE_SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				int index = msg.arg1;
				ImageView view = imageList.get(index);
				// Each bitmap is passed through util.getBitmap with the dialog's scale before
				// display.
				view.setImageBitmap(util.getBitmap(bitmap, scale));
				removeLoading();
				break;
			case LOAD_IMAGE_FAILED:
				// A failure replaces the loading text and stops showing the spinner image, but
				// banners that load later still appear.
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("加载资源图片失败");
				ivLoading.setImageDrawable(null);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Counts successful downloads only; failed ones never increment it.
	 */
	private int loadingSuccessNum = 0;

	private void removeLoading() {
		loadingSuccessNum++;
		// The spinner and text are removed only when every banner has loaded; for three entries
		// this happens on the third success. After any failure the count cannot reach the size,
		// and with an empty list it is never checked, so the text stays.
		if (loadingSuccessNum == imageList.size()) {
			tvLoading.setVisibility(View.GONE);
			ivLoading.setImageDrawable(null);
		}
	}

	@Override
	public void onClick(View v) {
		// The outer catch covers lookups such as an id outside the list, so a bad tap is only
		// logged.
		try {
			int id = v.getId();
			ActivityCenter activity = activityCenters.get(id);
			if (activity != null) {
				// Types other than url_type and share_type fall through the switch and the tap
				// does nothing.
				switch (activity.getType()) {
				case url_type:
					SdkAPI.activityPage(Global.activityList, activity.getId());
					break;
				case share_type:
					try {
						int smallType = activity.getSamll_type();
						String content = activity.getContent();
						String shareUrl = activity.getShareUrl();
						String reward = activity.getReward();
						// A null reward is normalised to an empty string before it is passed to
						// the share call.
						if (reward == null || "".equals(reward)) {
							reward = "";
						}
						shareUrl = UrlUtils.getInstance(context)
								.formatUrl(shareUrl);
						// A separator is added only when the formatted URL does not already end in
						// one, so a URL ending in ? becomes a?share_type=2&id=7 and one ending in
						// a?p=1 becomes a?p=1&share_type=2&id=7.
						if (!shareUrl.endsWith("&") && !shareUrl.endsWith("?")) {
							shareUrl += "&";
						}
						shareUrl += "share_type=2&id=" + activity.getId();
						// smallType 0 selects false for the second WXApi argument; every other
						// value selects true.
						if (smallType == 0) {
							WXApi.sdkShareToWx(context, false, 10, "", content,
									shareUrl, reward);
						} else {
							WXApi.sdkShareToWx(context, true, 10, "", content,
									shareUrl, reward);
						}
					} catch (NoClassDefFoundError e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * These compile-time constants match the values returned by getType and can be used as case
	 * labels even though they are declared after onClick.
	 */
	private static final int url_type = 0;
	private static final int share_type = 1;
}

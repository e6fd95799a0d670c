/*
 * Builds the activity ad popup in code on show, wires its close and get buttons, and counts each
 * successful show per ad id in the shared Constants.positionMap. The get button's action depends
 * on the ad type and on Constants.curDeveloperType. A daily reward is first recorded in the
 * "reward" preferences and then passed to Unity or to the Java interface, and the dialog closes in
 * every case. initView must run before setFunction, because the listeners are attached to the
 * views it creates.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.models.ActivityAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 活动广告dialog for one position (ActivityBiz.showInitAdByPosition). The get button sends the
 * ad's content to the game: a type-1 ad is a daily reward, any other type a charge point. ActivityBiz
 * skips an ad shown twice (Constants.positionMap) or a reward already taken today (SP "reward").
 */
public class ActivityDialog extends BaseDialog {

	/**
	 * Set once by the constructor. Its id keys both the show count and the reward record, and its
	 * type and content drive the get button.
	 */
	private ActivityAd ad = null;
	private ImageView ivClose = null;
	private ImageView ivGet = null;

	public ActivityDialog(Context context, ActivityAd ad) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.ad = ad;
	}

	@Override
	public void show() {
		// The base show runs first so that the window exists before initView sets its background
		// and content view.
		super.show();
		try {
			initView();
			setFunction();
			// 记录显示次数
			if (Constants.positionMap == null) {
				Constants.positionMap = new HashMap<Integer, Integer>();
			}
			// The count is taken only after the views and listeners were built; an exception skips
			// it and closes the dialog. The first show of ad id 4 stores 1 for id 4, and the next
			// show stores 2.
			Integer times = Constants.positionMap.get(ad.getId());
			Constants.positionMap.put(ad.getId(), times == null ? 1 : times + 1);
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));

		// 背景
		RelativeLayout rlCenter = new RelativeLayout(context);
		// Ids are set so that sibling rules such as BELOW, LEFT_OF and RIGHT_OF can refer to these
		// views, and all of them must share the parent rlCenter for those rules to resolve.
		rlCenter.setId(Res.id.activity_center);
		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlCenter.setLayoutParams(centerParams);
		rlCenter.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_bg.png", scale));

		// 称号
		ImageView ivTitle = new ImageView(context);
		ivTitle.setId(Res.id.activity_title);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleParams.setMargins(0, getWidth(40), 0, 0);
		ivTitle.setLayoutParams(titleParams);
		ivTitle.setImageDrawable(util.getDrawable("assets/activity/draw_activity_chenghao.png", scale));

		// 关闭按钮
		ivClose = new ImageView(context);
		ivClose.setId(Res.id.activity_close);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, getWidth(20), getWidth(20), 0);
		ivClose.setLayoutParams(closeParams);
		ivClose.setImageDrawable(util.getDrawable("assets/activity/draw_activity_close.png", scale));

		// 光圈上的礼包
		RelativeLayout rlLibao = new RelativeLayout(context);
		rlLibao.setId(Res.id.activity_libao);
		RelativeLayout.LayoutParams libaoParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		libaoParams.addRule(RelativeLayout.BELOW, Res.id.activity_title);
		libaoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlLibao.setLayoutParams(libaoParams);
		rlLibao.setBackgroundDrawable(util.getDrawable("assets/activity/draw_activity_guang.png", scale));
		ImageView ivLibao = new ImageView(context);
		RelativeLayout.LayoutParams ivLibaoParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivLibaoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivLibao.setLayoutParams(ivLibaoParams);
		ivLibao.setImageDrawable(util.getDrawable("assets/activity/draw_activity_libao_bg.png", scale));
		rlLibao.addView(ivLibao);

		// 两侧的泡泡
		ImageView ivIcon1 = new ImageView(context);
		ivIcon1.setId(Res.id.activity_icon1);
		RelativeLayout.LayoutParams icon1Params = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		icon1Params.addRule(RelativeLayout.LEFT_OF, Res.id.activity_libao);
		icon1Params.addRule(RelativeLayout.ALIGN_TOP, Res.id.activity_libao);
		ivIcon1.setLayoutParams(icon1Params);
		ivIcon1.setImageDrawable(util.getDrawable("assets/activity/draw_activity_paopao.png", scale));
		ImageView ivIcon2 = new ImageView(context);
		ivIcon2.setId(Res.id.activity_icon2);
		RelativeLayout.LayoutParams icon2Params = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		icon2Params.addRule(RelativeLayout.RIGHT_OF, Res.id.activity_libao);
		icon2Params.addRule(RelativeLayout.ALIGN_BOTTOM, Res.id.activity_libao);
		ivIcon2.setLayoutParams(icon2Params);
		// The right bubble is drawn at 70 percent of the common scale, so it looks smaller than
		// the left one.
		ivIcon2.setImageDrawable(util.getDrawable("assets/activity/draw_activity_paopao.png", scale * 0.7f));

		// 领取按钮
		ivGet = new ImageView(context);
		RelativeLayout.LayoutParams getParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		getParams.addRule(RelativeLayout.BELOW, Res.id.activity_libao);
		getParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		getParams.setMargins(0, getWidth(20), 0, getWidth(40));
		ivGet.setLayoutParams(getParams);
		ivGet.setImageDrawable(util.getDrawable("assets/activity/draw_activity_get.png", scale));

		// Children are added only after all their params are set, and ivClose goes last so it
		// draws on top wherever views overlap.
		rlCenter.addView(ivTitle);
		rlCenter.addView(rlLibao);
		rlCenter.addView(ivIcon1);
		rlCenter.addView(ivIcon2);
		rlCenter.addView(ivGet);
		rlCenter.addView(ivClose);
		root.addView(rlCenter);
		setContentView(root);
	}

	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ivGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 is a daily reward. The record is saved before the content goes out, so
				// ActivityBiz sees the reward as taken even if the later game call throws.
				if (ad.getType() == 1) {
					saveReward();
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
						SingleAPI.sendMessageToUnity("giveUserReward", ad.getContent());
					} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
						JavaInterface.getInstance().addUserItem(ad.getContent());
					}
				} else {
					// 计费点: once bought, the game calls SdkAPI.refreshActivityData(content)
					if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
						SingleAPI.sendMessageToUnity("discount", ad.getContent());
					} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
						JavaInterface.getInstance().discount(ad.getContent());
					}
				}
				// This is reached for every type, including a developer type that is neither Unity
				// nor Java, in which case nothing is sent.
				dismiss();
			}
		});
	}

	/**
	 * Records today's reward as ActivityBiz reads it: today_reward is the date, reward_id holds
	 * id+date for every ad taken that day.
	 */
	private void saveReward() {
		SharedPreferences spf = context.getSharedPreferences("reward", Activity.MODE_PRIVATE);
		// Dates are compared as yyyy-MM-dd text in the device's time zone, so the record starts
		// over at local midnight.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String rewardId = "";
		// Only a record from the same day is kept and extended, and a record with an older date
		// loses its old ids. Ad 3 and then ad 7 on one day give reward_id as 3 plus the date plus
		// a semicolon, followed by 7 plus the date plus a semicolon.
		if (today.equals(spf.getString("today_reward", ""))) {
			rewardId = spf.getString("reward_id", "");
		}
		SharedPreferences.Editor edit = spf.edit();
		edit.putString("today_reward", today);
		edit.putString("reward_id", rewardId + ad.getId() + today + ";");
		// commit writes synchronously, so the record is stored before the reward is sent.
		edit.commit();
	}
}

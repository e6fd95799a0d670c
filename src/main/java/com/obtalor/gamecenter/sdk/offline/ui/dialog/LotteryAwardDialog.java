/*
 * Lays out the prizes of one draw around a title and a take button. Whenever the dialog is
 * dismissed while showing, getAward sends the prizes to the game as JSON and counts the draw in
 * LotteryBiz, and only then is the listener told the page closed. The button itself only
 * dismisses, because the award logic lives in dismiss so that no way of closing can skip it.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.LotteryBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.PageCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖dialog: shows the prizes of one draw. Every way out (the button, Back, Home) takes them:
 * they go to the game and the draw is counted.
 */
public class LotteryAwardDialog extends BaseDialog {

	private ArrayList<LotteryItem> itemList = null;
	private PageCloseListener listener = null;

	public LotteryAwardDialog(Context context, ArrayList<LotteryItem> itemList, PageCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.itemList = itemList;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		initView();
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));

		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.VERTICAL);
		llContent.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llContent.setLayoutParams(contentParams);

		// 标题
		ImageView ivTitle = new ImageView(context);
		ivTitle.setImageDrawable(util.getDrawable("assets/lottery/lottery_award_title.png", scale));

		// 光圈背景上的奖品
		LinearLayout llItems = new LinearLayout(context);
		llItems.setGravity(Gravity.CENTER);
		llItems.setBackgroundDrawable(util.getDrawable("assets/lottery/lottery_guang.png", scale));
		// Each prize gets one column on the halo background, placed side by side and showing its
		// icon and "name x amount".
		for (LotteryItem item : itemList) {
			LinearLayout llItem = new LinearLayout(context);
			llItem.setOrientation(LinearLayout.VERTICAL);
			llItem.setGravity(Gravity.CENTER);
			llItem.setPadding(getWidth(30), 0, getWidth(30), 0);
			ImageView ivIcon = new ImageView(context);
			ivIcon.setImageDrawable(util.getDrawable(item.getIcon(), scale));
			TextView tvName = new TextView(context);
			tvName.setText(item.getName() + " x " + item.getAmount());
			tvName.setTextSize(18);
			tvName.setTextColor(Color.YELLOW);
			llItem.addView(ivIcon);
			llItem.addView(tvName);
			llItems.addView(llItem);
		}

		// 领取按钮
		Button btnGet = new Button(context);
		btnGet.setText("领取");
		btnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		llContent.addView(ivTitle);
		llContent.addView(llItems);
		llContent.addView(btnGet);
		root.addView(llContent);
		setContentView(root);
	}

	/**
	 * Sends {"status":1,"data":["id_amount",...]} to the game and counts the draw: the total and
	 * today's, which LotteryDialog shows against its 20-a-day limit.
	 */
	private void getAward() {
		try {
			JSONArray data = new JSONArray();
			for (LotteryItem item : itemList) {
				// Each prize becomes "id_amount", so prizes of 5 with amount 2 and 9 with amount 1
				// give ["5_2","9_1"] in list order.
				data.put(item.getId() + "_" + item.getAmount());
			}
			JSONObject json = new JSONObject();
			json.put("status", 1);
			json.put("data", data);
			// For a developer type that is neither Unity nor Java, the JSON is built but not sent.
			if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
				SingleAPI.sendMessageToUnity("giveUserReward", json.toString());
			} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
				JavaInterface.getInstance().addUserItem(json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The counting sits outside the try, so the draw is counted even when building or sending
		// the JSON throws.
		LotteryBiz biz = LotteryBiz.getInstance(context);
		biz.addLotteryTimes();
		// Today's count is read and written back plus one through the context-based accessors,
		// separately from the total that addLotteryTimes keeps.
		biz.setTodayTimes(context, biz.getTodayTimes(context) + 1);
	}

	@Override
	public void dismiss() {
		// The isShowing guard makes the award run only once, since a second dismiss on a closed
		// dialog reaches only super.dismiss.
		if (isShowing()) {
			getAward();
			if (listener != null) {
				// This is called after the award is sent and counted, so the listener sees the
				// updated totals.
				listener.onClose("close");
			}
		}
		super.dismiss();
	}
}

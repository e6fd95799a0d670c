/*
 * Second demo activity that lays out a scrollable column of buttons. Each button fires one PVP or
 * PVE call on SdkAPI with fixed test arguments. onCreate builds the views before initializing the
 * SDK with a numeric argument. The return value of each call is not used, so nothing from these
 * calls is shown on screen.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;

import java.util.Random;

import org.json.JSONObject;

public class PvpActivity
		extends Activity {
	private Button btnGameArchive = null;
	private Button btnGetPvpUserList = null;
	private Button btnGetPvpUserData = null;
	private Button btnAddPvpScore = null;
	private Button btnGetPvpRank = null;
	private Button btnGamePveInit = null;
	private Button btnAddGamePve = null;
	private Button btnAddPveScore = null;
	private Button btnGetPveRank = null;

	private Context mContext = null;
	/**
	 * One params instance shared by all buttons: full width, wrapped height.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Views are built before SdkAPI.initAPI runs, so the buttons exist even before the SDK is
		// set up.
		initView();
		/*********  初始化游戏中心  ***********/
		SdkAPI.initAPI(this, 254);
	}

	private void initView() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);
		ScrollView root = new ScrollView(mContext);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the ScrollView fill the remaining height of viewRoot.
		rootParam.weight = 1;
		root.setLayoutParams(rootParam);
		// FrameLayout params because content is placed inside a ScrollView.
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);
		btnGameArchive = new Button(mContext);
		btnGameArchive.setText("游戏存档");
		btnGameArchive.setLayoutParams(param);
		btnGameArchive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Builds an archive payload: a user object plus comma-separated list strings,
					// all sent as one JSON string.
					JSONObject dataJson = new JSONObject();
					JSONObject userJson = new JSONObject();
					userJson.put("level", 3);
					userJson.put("vip", 0);
					// nextInt(100) appends 0 to 99, so repeated saves carry different nicknames.
					userJson.put("nickname", "我是大神" + new Random().nextInt(100));
					// The same SdkAPI uid fills both "uid" and "roleId".
					userJson.put("uid", SdkAPI.getUid());
					userJson.put("score", 1024);
					userJson.put("icon", 4);
					userJson.put("roleId", SdkAPI.getUid());
					// userJson is put as its string form, so "user" in the outer object is a
					// JSON-encoded string rather than a nested object.
					dataJson.put("user", userJson.toString());
					dataJson.put("roleList", "1_101_3,1_102_4");
					dataJson.put("petList", "1_103_3,1_104_4");
					dataJson.put("weaponList", "1_105_3,1_106_4");
					dataJson.put("goodsList", "1_107_3,1_108_4");
					dataJson.put("other", "");
					// The whole payload is passed as text, with an empty second argument.
					SdkAPI.gameArchiveT(dataJson.toString(), "");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnGetPvpUserList = new Button(mContext);
		btnGetPvpUserList.setText("PVP竞技赛下发前十位");
		btnGetPvpUserList.setLayoutParams(param);
		btnGetPvpUserList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each remaining listener forwards fixed string arguments, ending with an empty
				// string, straight to one SdkAPI call.
				SdkAPI.getPvpUserListT("1", "1000", "");
			}
		});
		btnGetPvpUserData = new Button(mContext);
		btnGetPvpUserData.setText("取得PVP竞技赛对手存档");
		btnGetPvpUserData.setLayoutParams(param);
		btnGetPvpUserData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getPvpUserDataT(SdkAPI.getUid(), "");
			}
		});
		btnAddPvpScore = new Button(mContext);
		btnAddPvpScore.setText("PVP竞技赛结果上传");
		btnAddPvpScore.setLayoutParams(param);
		btnAddPvpScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.addPvpScoreT("1", "1024", "0", "");
			}
		});
		btnGetPvpRank = new Button(mContext);
		btnGetPvpRank.setText("PVP竞技赛排行榜");
		btnGetPvpRank.setLayoutParams(param);
		btnGetPvpRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getPvpRankT("0", "10", "");
			}
		});
		btnGamePveInit = new Button(mContext);
		btnGamePveInit.setText("PVE世界BOSS初始化接口");
		btnGamePveInit.setLayoutParams(param);
		btnGamePveInit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.gamePveInitT("");
			}
		});
		btnAddGamePve = new Button(mContext);
		btnAddGamePve.setText("PVE世界BOSS参加接口");
		btnAddGamePve.setLayoutParams(param);
		btnAddGamePve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.addGamePveT("");
			}
		});
		btnAddPveScore = new Button(mContext);
		btnAddPveScore.setText("PVE世界BOSS死亡伤害值上传接口");
		btnAddPveScore.setLayoutParams(param);
		btnAddPveScore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Six fixed string arguments, the last empty, passed as the PVE score upload.
				SdkAPI.addPveScoreT("1", "100", "1564", "245", "1024", "");
			}
		});
		btnGetPveRank = new Button(mContext);
		btnGetPveRank.setText("PVP竞技赛排行榜");
		btnGetPveRank.setLayoutParams(param);
		btnGetPveRank.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Although the button text reads PVP, this listener calls getPveRankT.
				SdkAPI.getPveRankT("0", "15", "");
			}
		});
		// Buttons appear in the order they are added here.
		content.addView(btnGameArchive);
		content.addView(btnGetPvpUserList);
		content.addView(btnGetPvpUserData);
		content.addView(btnAddPvpScore);
		content.addView(btnGetPvpRank);
		content.addView(btnGamePveInit);
		content.addView(btnAddGamePve);
		content.addView(btnAddPveScore);
		content.addView(btnGetPveRank);
		root.addView(content);
		viewRoot.addView(root);
		setContentView(viewRoot);
	}
}

/*
 * A test activity whose seven buttons each send one kind of log through LogAPI with fixed sample
 * values. Every click handler follows the same order: initLogT with a type number, then the LogAPI
 * setters for that type, then sendLogT with the same type and an empty string. The types are
 * btnDeath 1, btnConsume 2, btnCharge 3, btnOutPut 5, btnSnap 6, btnClick 7 and btnPage 8.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.obtalor.gamecenter.sdk.offline.api.LogAPI;

public class LogTest extends Activity {

	private Button btnDeath = null;
	private Button btnConsume = null;
	private Button btnCharge = null;
	private Button btnClick = null;
	private Button btnSnap = null;
	private Button btnPage = null;
	private Button btnOutPut = null;

	private Context mContext = null;

	/**
	 * One layout params object, full width and wrapped height, is shared by every button.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before initView, since every view there is created with this context.
		mContext = this;

		initView();
	}

	private void initView() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		ScrollView root = new ScrollView(mContext);

		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Weight 1 makes the scroll view fill the height that viewRoot leaves free.
		rootParam.weight = 1;

		root.setLayoutParams(rootParam);

		// The content's parent is a ScrollView, which is a FrameLayout, hence FrameLayout params.
		android.widget.FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setLayoutParams(contentParam);

		// This button sends the death log, type 1.
		btnDeath = new Button(mContext);
		btnDeath.setText("死亡日志");
		btnDeath.setLayoutParams(param);
		btnDeath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Type 1 opens the record here, and the same 1 is passed to sendLogT after all the
				// setters have run.
				LogAPI.initLogT(1);
				
				LogAPI.setDeathScore(20);
				LogAPI.setDeathDistance(12);
				LogAPI.setDeathRoadName(12);
				LogAPI.setDeathRevieveCount(0);
				// The item strings use the form a_b,c_d: pairs joined by underscores and separated
				// by commas.
				LogAPI.setDeathItemCosts("12_3,1_4");
				LogAPI.setDeathDiamondNum(0);
				LogAPI.setDeathResult(1);
				LogAPI.setDeathItems("12_3,1_4");
				LogAPI.setDeathGameStar(3);
				LogAPI.setDeathCoinCollection(120);
				LogAPI.setDeathGameTime(10);
				LogAPI.setDeathPath(2);
				LogAPI.setDeathHeroId("12_3,1_4");
				
				LogAPI.sendLogT(1, "");
			}
		});

		btnConsume = new Button(mContext);
		btnConsume.setText("消耗日志");
		btnConsume.setLayoutParams(param);
		btnConsume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same order as the death log, with type 2 passed to both initLogT and sendLogT.
				LogAPI.initLogT(2);
				
				LogAPI.setConsumeItemId(20);
				LogAPI.setConsumeDistance(12);
				LogAPI.setConsumeCardNum(2);
				LogAPI.setConsumeDiamondNum(0);
				LogAPI.setConsumeHeroId("12_3,1_4");
				LogAPI.setConsumePath(32);
				
				
				LogAPI.sendLogT(2, "");
			}
		});

		btnCharge = new Button(mContext);
		btnCharge.setText("充值日志");
		btnCharge.setLayoutParams(param);
		btnCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogAPI.initLogT(3);
				
				// The charge amount is the only float setter shown, given as 20.0F; the level is
				// passed as -1.
				LogAPI.setChargeMoney(20.0F);
				LogAPI.setChargeId(21);
				LogAPI.setChargeLevel(-1);
				LogAPI.setChargeHeroId("12_3,1_4");
				LogAPI.setChargePath(32);
				
				
				LogAPI.sendLogT(3, "");
			}
		});

		btnClick = new Button(mContext);
		btnClick.setText("点击日志");
		btnClick.setLayoutParams(param);
		btnClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The click log uses type 7 at both ends, so the type numbers used here are not
				// consecutive.
				LogAPI.initLogT(7);
				
				LogAPI.setClickHeroId("12_3,1_4");
				LogAPI.setClickId(20);
				LogAPI.setClickPage(103);
				
				LogAPI.sendLogT(7, "");
			}
		});

		btnSnap = new Button(mContext);
		btnSnap.setText("临时日志");
		btnSnap.setLayoutParams(param);
		btnSnap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Type 6 at both ends; the pet id is passed as a string, not a number.
				LogAPI.initLogT(6);
				
				LogAPI.setSnapHeroId("12_3,1_4");
				LogAPI.setSnapItems("12_3,1_4");
				LogAPI.setSnapLevel(2);
				LogAPI.setSnapPetId("2");
				LogAPI.setSnapType(1);
				
				LogAPI.sendLogT(6, "");
			}
		});

		btnPage = new Button(mContext);
		btnPage.setText("页面跳转日志");
		btnPage.setLayoutParams(param);
		btnPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				LogAPI.initLogT(8);
				
				LogAPI.setPageType(1);
				// The source and target pages are plain label strings, not numeric ids.
				LogAPI.setPageFrom("首页");
				LogAPI.setPageTo("人物界面");
				
				LogAPI.sendLogT(8, "");
			}
		});

		btnOutPut = new Button(mContext);
		btnOutPut.setText("产出日志");
		btnOutPut.setLayoutParams(param);
		btnOutPut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Type 5 at both ends, with three setters in between.
				LogAPI.initLogT(5);
				
				LogAPI.setOutPutType(1);
				LogAPI.setOutPutGamemode(2);
				LogAPI.setOutPutItems("12_3,1_4");
				
				LogAPI.sendLogT(5, "");
			}
		});

		// The add order differs from the creation order: the consume button goes on top, above the
		// death button.
		content.addView(btnConsume);
		content.addView(btnDeath);
		content.addView(btnCharge);
		content.addView(btnClick);
		content.addView(btnSnap);
		content.addView(btnPage);
		content.addView(btnOutPut);

		root.addView(content);
		viewRoot.addView(root);

		// The whole tree is set as the content view once, inside onCreate.
		setContentView(viewRoot);
	}
}

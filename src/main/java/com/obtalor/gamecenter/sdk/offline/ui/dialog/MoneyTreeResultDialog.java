/*
 * Shows the outcome of one money-tree sway and hands it to the game. The type decides the layout:
 * "award" shows a prize image taken from the result JSON's data field, the message text and a get
 * button; any other type shows a charge-point image from chargeId, a buy button and a close icon.
 * Pressing the button asks the caller's handler for its click sound, forwards the raw result
 * string to the Unity or Java developer bridge chosen by Constants.curDeveloperType, and
 * dismisses. initView must run before setFunction, since the listeners are set on views it
 * creates.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTreeResultDialog extends BaseDialog {

	private ImageView ivProp = null;
	private TextView tvProp = null;
	private ImageView ivBtn = null;
	private ImageView ivBack = null;
	private String result;
	private String type;
	private String showMessage;
	private static final String type_charge = "charge";
	private static final String type_award = "award";
	/**
	 * Handler of the opening dialog; the button sends it message 1, which that handler plays as
	 * its click sound.
	 */
	private Handler handler = null;
	
	public MoneyTreeResultDialog(Context context,String type,String showMessage,String result,Handler handler) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.result = result;
		this.type = type;
		this.showMessage = showMessage;
		this.handler = handler;
		// Same 1.4 enlargement of the BaseDialog scale as the tree dialog, applied to each scaled
		// image here.
		scale *= 1.4f;
	}

	public void show() {
		super.show();
		initView();
		setFunction();
	}
	
	private void initView(){
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		//根布局
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);
		
		//顶部背景
		RelativeLayout rlContent = new RelativeLayout(context);
		// The panel is a square of width/2 on both sides, since both sizes come from the width
		// field.
		RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(width/2,width/2);
		rlContent.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_detail_bg.png"));
		rlContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlContent.setLayoutParams(rlContentParams);
		//返回图标
		ivBack = new ImageView(context);
		RelativeLayout.LayoutParams ivBackParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivBackParams.setMargins(0, getWidth(30), 0, 0);
		ivBackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// For award results the back view gets no image, so at wrap-content size it shows nothing
		// and the get button is the visible way to close.
		if(!type_award.equals(type)){
			ivBack.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_close.png",scale));
		}
		ivBack.setLayoutParams(ivBackParams);
		
		//中间显示部分
		LinearLayout llAwardLayout = new LinearLayout(context);
		llAwardLayout.setOrientation(LinearLayout.VERTICAL);
		llAwardLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams llAwardParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llAwardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		llAwardLayout.setLayoutParams(llAwardParams);
		
		//中间道具图标
		ivProp = new ImageView(context);
		LinearLayout.LayoutParams ivPropParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivPropParams.gravity = Gravity.CENTER;
		ivProp.setLayoutParams(ivPropParams);
		//道具文字描述
		tvProp = new TextView(context);
		LinearLayout.LayoutParams tvPropParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvPropParams.gravity = Gravity.CENTER;
		tvProp.setTextColor(Color.WHITE);
		tvProp.setTextSize(20);
		tvProp.setLayoutParams(tvPropParams);
		if(type_award.equals(type)){
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("data")){
					String propData = json.getString("data");
					// data is split on underscores, and only exactly three parts choose an image,
					// taken from the middle part; for example, "a_7_b" loads
					// draw_money_tree_prop_7.png, while "a_7" leaves the prop view empty.
					if(propData.contains("_")){
						String[] propParts = propData.split("_");
						if(propParts.length == 3){
							ivProp.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_prop_"+propParts[1]+".png",scale));
						}
					}
				}
				// The message is set inside the try, so a result that fails to parse as JSON also
				// leaves the text empty.
				tvProp.setText(showMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("chargeId")){
					// The charge log event with code 3 is sent only when chargeId is present, on
					// its own thread.
					new Thread(){
						public void run(){
							LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), 3, 108);
						}
					}.start();
					int chargePoint = json.getInt("chargeId");
					// chargeId chooses the image by number; for example, 3 loads
					// draw_money_tree_chargeId_3.png. tvProp gets no text on this path.
					ivProp.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_chargeId_"+chargePoint+".png",scale));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//领取或购买按钮图标
		ivBtn = new ImageView(context);
		RelativeLayout.LayoutParams ivBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ivBtnParams.setMargins(0, 0, 0, getWidth(60));
		ivBtnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ivBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		if(type_award.equals(type)){
			// Both button images are scaled 1.5 times more than the other images in this dialog.
			ivBtn.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_detail_get.png",scale*1.5f));
		}else{
			ivBtn.setBackgroundDrawable(util.getDrawable("assets/tree/draw_money_tree_detail_buy.png",scale*1.5f));
		}
		ivBtn.setLayoutParams(ivBtnParams);
		
		rlContent.addView(ivBtn);
		llAwardLayout.addView(ivProp);
		llAwardLayout.addView(tvProp);
		rlContent.addView(llAwardLayout);
		rlContent.addView(ivBack);
		
		root.addView(rlContent);
		
		setContentView(root);
		
	}

	private void setFunction() {
		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound is requested before the result is forwarded and the dialog
				// closes.
				handler.sendEmptyMessage(1);
				if (type_award.equals(type)) {
					// The result string is forwarded unchanged; for developer types other than
					// Unity and Java neither call is made, but the dialog still closes.
					if(Constants.curDeveloperType == Constants.UNITY_DEVELOPER){
						SingleAPI.sendMessageToUnity("giveUserReward", result);
					}else if(Constants.curDeveloperType == Constants.JAVA_DEVELOPER){
						JavaInterface.getInstance().addUserItem(result);
					}
				} else {
					if(Constants.curDeveloperType == Constants.UNITY_DEVELOPER){
						SingleAPI.sendMessageToUnity("discountForTree", result);
					}else if(Constants.curDeveloperType == Constants.JAVA_DEVELOPER){
						JavaInterface.getInstance().discountForTree(result);
					}
				}
				dismiss();
			}
		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

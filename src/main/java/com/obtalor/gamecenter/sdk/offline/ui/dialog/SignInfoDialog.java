/*
 * Collects a name and phone number for a sign-in reward, submits them, and records per activity
 * version that they were sent. show() checks SignBiz for an existing record, builds the form in
 * initView() and wires its buttons in OnClick(). The submit handler validates the input on the UI
 * thread and calls SignBiz.awardInfo on a new thread. The JSONObject it returns is passed to
 * mHandler, which shows a toast, records a success under activityVersion and closes the dialog.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.biz.SignBiz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoDialog extends BaseDialog {

	private LinearLayout llCommit = null;
	private EditText etTel = null;
	private EditText etName = null;
	private ImageView ivClose = null;

	private int activityVersion=0;//活动版本号
	/**
	 * Fixed prefix text built in the constructor. It appears in the prompt and is prepended to the
	 * activity name and reward name sent to awardInfo.
	 */
	private StringBuffer sb=null;

	/**
	 * Message.what tag for the submission result that mHandler handles.
	 */
	private static final int COMMIT_TYPE = 1;
    
	public SignInfoDialog(Context context, int activityVersion) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activityVersion = activityVersion;

		sb=new StringBuffer();
		sb.append("4");
		sb.append("3");
		sb.append("9");
		sb.append("9");
	}

	@Override
	public void show() {
		super.show();
		// A record for this activity version means details were already submitted; mHandler sets
		// it when the server returns status 1.
		if(SignBiz.getInstance(context).isRecordUserInfo(activityVersion)){
			dismiss();
		}
		initView();
		OnClick();
	}

	/**
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	private boolean isPhoneLegal(String str) throws PatternSyntaxException {
		if (isChinaPhoneLegal(str) || isHKPhoneLegal(str)) {
			return true;
		}
		return false;
	}


	/**
	 * 正则中国大陆手机号码
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	private boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
		// The number is eleven digits: a listed three-digit prefix followed by eight digits. For
		// example, 13812345678 matches through 13[0-9]. 14612345678 fails because 147 is the only
		// prefix accepted in the 14 range, and 15412345678 fails because 15[0-35-9] excludes 4.
		String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 正则香港手机号码
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	private boolean isHKPhoneLegal(String str) throws PatternSyntaxException {
		// Eight digits starting with 5, 6, 8 or 9: 91234567 matches and 71234567 does not. Both
		// patterns are anchored, so any extra character fails.
		String regExp = "^(5|6|8|9)\\d{7}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(str);
		return m.matches();
	}


	private void OnClick() {
		llCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input of only spaces counts as empty and is rejected
				// before the phone format check runs.
				final String userName = etName.getText().toString().trim();
				final String userPhone = etTel.getText().toString().trim();
				if (("").equals(userPhone) || "".equals(userName)) {
					Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				if (!isPhoneLegal(userPhone)) {
					//手机号码合法性校验提示信息
					Toast.makeText(context, "手机号码格式不对", Toast.LENGTH_SHORT).show();
					return;
				}

				// The request runs off the UI thread, and its result reaches the views only
				// through mHandler, which is bound to the thread that created the dialog.
				new Thread(){
					public void run(){
						// Sends the phone, the name and the two prefixed names; the remaining
						// three arguments are empty strings.
						JSONObject ret =SignBiz.getInstance(context).awardInfo(userPhone, "", userName,sb.toString()+"专属签到活动",sb.toString()+"充值卡","");
						Message msg = new Message();
						msg.obj = ret;
						msg.what = COMMIT_TYPE;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	private void initView() {
		// 背景
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));

		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootParams);

		RelativeLayout contentLayout=new RelativeLayout(context);
		// The card is two thirds of the inherited width (720 when width is 1080). The form fields
		// use width/2 and the submit area width/4.
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(width*2/3, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		ivClose = new ImageView(context);
        RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivCloseParams .addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
        ivClose.setLayoutParams(ivCloseParams);
        ivClose.setBackgroundDrawable(util.getDrawable("assets/sign/draw_close.png",scale));
        
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width*2/3, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The top and right margins leave room for the close image. It is aligned to the parent's
		// right edge and added after this layout, so it draws on top.
		layoutParams.setMargins(getWidth(10), getWidth(30), getWidth(30), getWidth(0));
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.WHITE);

		TextView tvUserInfo = new TextView(context);
		LinearLayout.LayoutParams tvUserInfoParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvUserInfoParams.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(20));
		tvUserInfo.setLayoutParams(tvUserInfoParams);
		tvUserInfo.setTextColor(Color.GRAY);
		tvUserInfo.setText("     恭喜你获得了"+sb.toString()+"充值卡，请填写一下信息方便我们发放奖励。");
		tvUserInfo.setTextSize(18);
		tvUserInfo.getPaint().setFakeBoldText(true);

		etName  = new EditText(context);
		LinearLayout.LayoutParams etNameParams = new LinearLayout.LayoutParams(width/2, LayoutParams.WRAP_CONTENT);
		etNameParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		etName.setLayoutParams(etNameParams);
		etName.setTextColor(Color.GRAY);
		etName.setHint("请输入姓名");

		etTel = new EditText(context);
		LinearLayout.LayoutParams etTelParams = new LinearLayout.LayoutParams(width/2, LayoutParams.WRAP_CONTENT);
		etTel.setLayoutParams(etTelParams);
		etTel.setTextColor(Color.GRAY);	
		etTel.setHint("请输入手机号码");

		llCommit = new LinearLayout(context);
		llCommit.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llCommitParams = new LinearLayout.LayoutParams(width/4, LayoutParams.WRAP_CONTENT);
		llCommitParams.setMargins(0, getWidth(20), 0, getWidth(40));
		llCommit.setLayoutParams(llCommitParams);
		llCommit.setBackgroundColor(Color.GREEN);
		TextView tvCommit = new TextView(context);
		LinearLayout.LayoutParams tvCommitParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		tvCommitParams.setMargins(getWidth(20), getWidth(20), getWidth(20), getWidth(20));
		tvCommit.setLayoutParams(tvCommitParams);
		tvCommit.setTextColor(Color.WHITE);
		tvCommit.setTextSize(16);
		tvCommit.setText("确认提交");
		tvCommit.getPaint().setFakeBoldText(true);
		llCommit.addView(tvCommit);
		layout.addView(tvUserInfo);
		layout.addView(etName);
		layout.addView(etTel);
		layout.addView(llCommit);

		contentLayout.addView(layout);
		contentLayout.addView(ivClose);
		
		root.addView(contentLayout);
		setContentView(root);
	}

	/**
	 * A Handler made with no arguments runs handleMessage on the thread that created the dialog,
	 * which is where the toasts and dismiss() are issued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 提交用户信息结果
			case COMMIT_TYPE:
				JSONObject ret = (JSONObject) msg.obj;
				// A result with no status key is ignored, and the dialog stays open.
				if (ret.has("status")) {
					try {
						int status = ret.getInt("status");
						// Any status other than 1 is a failure. The server's msg is shown if
						// present, and the dialog closes without recording, so it can appear again
						// for this activity version.
						if (status != 1) {
							if (ret.has("msg")) {
								Toast.makeText(context,ret.getString("msg"), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "网络数据异常，稍后再试", Toast.LENGTH_SHORT).show();
							}
							dismiss();
						} else {
							Toast.makeText(context, "信息提交成功", Toast.LENGTH_SHORT).show();
							// Recording before dismissing makes the isRecordUserInfo check in
							// show() close later instances for this activity version.
							SignBiz.getInstance(context).setRecordUserInfo(activityVersion);
							dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "网络数据异常，稍后再试", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}
				break;
			}
		};
	};
}

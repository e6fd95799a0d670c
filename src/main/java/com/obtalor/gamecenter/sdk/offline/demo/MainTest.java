/*
 * A demo activity that builds a scrollable column of buttons in code. Each button calls one
 * game-center SDK entry point and reports back through toasts. onCreate builds the layout,
 * initializes the game center, then reads a private preference. Most buttons call SdkAPI from
 * their own anonymous listeners. The login button, tagged with ID_LOGIN, instead goes through the
 * activity's onClick, which starts a worker thread whose outcome comes back as a Message to
 * mHandler. getOpName maps the SIM subscriber id to a short carrier code.
 */
package com.obtalor.gamecenter.sdk.offline.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.listener.CheckCodeListener;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.Protocol;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.MoneyTreeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;

/**
 * 测试主类
 */
@SuppressLint("HandlerLeak")
public class MainTest
		extends Activity
		implements OnClickListener {
	/**
	 * Assigned in onCreate before init runs; every view, toast and dialog here is built from it,
	 * so it must be set first.
	 */
	private Context mContext = null;
	private ScrollView root = null;
	/**
	 * Vertical container that holds the buttons; addButton appends to it, so it must exist before
	 * addButton is called.
	 */
	private LinearLayout content;
	/**
	 * One instance is shared by every button (full width, wrapped height), so changing it changes
	 * all of them.
	 */
	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	//底部的button
	private Button btnInitGameAd = null;
	private Button btnMoneyTree = null;
	private Button btnMoneyTree2 = null;
	private Button btnShake = null;
	private Button btnActivityCenter = null;
	private Button btnLogInit = null;
	private Button btnExitGame = null;
	private Button btnMail = null;
	private Button btnCheckCode = null;
	private Button btnNotice = null;
	private Button btnChargeNotice = null;
	private Button btnLottery = null;

	/**
	 * View id given to the login button; onClick switches on it to start login.
	 */
	private static final int ID_LOGIN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("mydebug", "onCreate");
		// Set before init() because init builds all views from mContext.
		mContext = this;
		init();
		/*********  初始化游戏中心  ***********/
		SdkAPI.initGameCenter(this);

		// On first launch "test_value" is absent, so testValue is "" and "2" is stored; on later
		// launches testValue reads "2" and nothing is written.
		SharedPreferences spf = getSharedPreferences("ddd", Context.MODE_PRIVATE);
		String testValue = spf.getString("test_value", "");

		if ("".equals(testValue)) {
			Editor edit = spf.edit();
			edit.putString("test_value", "2");
			edit.commit();
		}
		// Shows the value read before the write: an empty toast on first launch, "2" afterwards.
		Toast.makeText(this, testValue, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the view tree: viewRoot (vertical) holds root (a ScrollView), which holds content,
	 * which holds the buttons; then installs it as the content view.
	 */
	private void init() {
		LinearLayout viewRoot = new LinearLayout(mContext);
		viewRoot.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText(Html.fromHtml("<font color=\"#FFFFFF\">大家好</font>"));

		root = new ScrollView(mContext);
		LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the ScrollView take the remaining height of viewRoot while its content
		// scrolls.
		rootParam.weight = 1;
		root.setLayoutParams(rootParam);
		// FrameLayout params because content's parent is the ScrollView, which is a FrameLayout
		// subclass.
		FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		content = new LinearLayout(mContext);
		content.setOrientation(LinearLayout.VERTICAL);
		// content is created here because addButton, called next, adds the login button to it,
		// making login the first button in the column.
		content.setLayoutParams(contentParam);
		// ID_LOGIN登录
		addButton(ID_LOGIN, "登录");

		btnLottery = new Button(mContext);
		btnLottery.setText("签到");
		btnLottery.setLayoutParams(param);
		btnLottery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.showLotteryPage(10000, 10000);
			}
		});
		btnNotice = new Button(mContext);
		btnNotice.setText("公告");
		btnNotice.setLayoutParams(param);
		btnNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getAdPage();
			}
		});

		btnChargeNotice = new Button(mContext);
		btnChargeNotice.setText("计费点公告");
		btnChargeNotice.setLayoutParams(param);
		btnChargeNotice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.showInitAdByPositionT(0);
			}
		});
		btnLogInit = new Button(mContext);
		btnLogInit.setText("日志初始化");
		btnLogInit.setLayoutParams(param);
		btnLogInit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast shows whatever string getLogInit returns.
				Toast.makeText(mContext, SdkAPI.getLogInit(), Toast.LENGTH_SHORT).show();
			}
		});
		btnActivityCenter = new Button(mContext);
		btnActivityCenter.setText("活动中心");
		btnActivityCenter.setLayoutParams(param);
		btnActivityCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getActivityPage();
			}
		});
		btnMail = new Button(mContext);
		btnMail.setText("邮件系统");
		btnMail.setLayoutParams(param);
		btnMail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread count is shown before the dialog opens and read again in onClose,
				// which ignores its nums argument.
				Toast.makeText(mContext, "未读消息 " + SdkAPI.getNeverReadMailNum(), Toast.LENGTH_SHORT).show();
				SdkAPI.showMailDialog("", new MailCloseListener() {
					@Override
					public void onClose(int nums) {
						Toast.makeText(mContext, "未读消息 " + SdkAPI.getNeverReadMailNum(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		btnCheckCode = new Button(mContext);
		btnCheckCode.setText("验证码");
		btnCheckCode.setLayoutParams(param);
		btnCheckCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.checkCode(new CheckCodeListener() {
					@Override
					public void onResult(boolean result) {
						// "" + result turns the boolean into "true" or "false" for the toast.
						Toast.makeText(mContext, "" + result, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		btnExitGame = new Button(mContext);
		btnExitGame.setText("退出游戏");
		btnExitGame.setLayoutParams(param);
		btnExitGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.showExitGame();
			}
		});
		btnInitGameAd = new Button(mContext);
		btnInitGameAd.setText("弹框");
		btnInitGameAd.setLayoutParams(param);
		btnInitGameAd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkAPI.getAdPage();
			}
		});
		btnMoneyTree2 = new Button(mContext);
		btnMoneyTree2.setText("摇钱树----通用版");
		btnMoneyTree2.setLayoutParams(param);
		btnMoneyTree2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MoneyTreeDialog(mContext, true).show();
			}
		});
		btnShake = new Button(mContext);
		btnShake.setText("摇一摇");
		btnShake.setLayoutParams(param);
		btnShake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnMoneyTree = new Button(mContext);
		btnMoneyTree.setText("摇钱树----运营商版本");
		btnMoneyTree.setLayoutParams(param);
		btnMoneyTree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same dialog class as the other money-tree button, differing only in the boolean
				// passed to the constructor.
				new MoneyTreeDialog(mContext, false).show();
			}
		});
		// The order of addView calls is the on-screen order, below the login button already added.
		content.addView(btnLottery);
		content.addView(btnExitGame);
		content.addView(btnNotice);
		content.addView(btnChargeNotice);
		content.addView(btnLogInit);
		content.addView(btnActivityCenter);
		content.addView(btnMail);
		content.addView(btnCheckCode);
		content.addView(btnInitGameAd);
		content.addView(btnMoneyTree2);
		content.addView(btnMoneyTree);
		root.addView(content);
		viewRoot.addView(root);
		setContentView(viewRoot);
	}

	/**
	 * Buttons made here share the activity as click listener, so their id must have a case in
	 * onClick to do anything.
	 */
	private void addButton(int id, String text) {
		Button button = new Button(mContext);
		button.setId(id);
		button.setText(text);
		button.setLayoutParams(param);
		button.setOnClickListener(this);
		content.addView(button);
	}

	/**
	 * Built with no Looper argument, so it uses the looper of the thread that constructs the
	 * activity, normally the main thread; login's worker thread posts here to reach the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_RESULT:
					// MSG_RESULT and MSG_SHOW_TOAST are handled the same way; msg.obj must be
					// non-null or toString throws.
					SDKGameboxToast.getInstance(mContext).show(msg.obj.toString());
					break;
				case MSG_GET_AVATAR_PIC_FAILED:
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
					break;
				case MSG_SHOW_TOAST:
					SDKGameboxToast.getInstance(mContext).show(msg.obj.toString());
					break;
				case MSG_GET_USER_MSG_SUCCESS:
					// The sender must put an Integer in obj, or this cast throws.
					int num = (Integer) msg.obj;
					Toast.makeText(mContext, "玩家消息数=" + num, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	private static final int MSG_RESULT = 2;
	private static final int MSG_GET_AVATAR_PIC_FAILED = 4;
	private static final int MSG_SHOW_TOAST = 5;
	private static final int MSG_GET_USER_MSG_SUCCESS = 6;

	/**
	 * Returns "NOSIM" when the subscriber id is null or empty; otherwise it matches the id's
	 * prefix, e.g. an id starting "46006" gives "CU".
	 */
	public String getOpName() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        String opName = "";
        if (imsi != null && !"".equals(imsi)) {
         // 中国联通的IMSI号码范围为IMSI=(46001xxxxxxxxx)或者IMSI=(46006xxxxxxxxx)
         // 中国电信的IMSI号码范围为IMSI=(46003xxxxxxxxx)或者IMSI=(46005xxxxxxxxx)
         if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
          //"中国移动";
          opName = "CM";
         } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
          //"中国联通";
          opName = "CU";
         } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
          //"中国电信";
          opName = "CT";
         } else {
          // Any non-empty id matching none of the listed prefixes is reported as "CM".
          opName = "CM";
         }
        } else {
         //"无SIM卡";
         opName = "NOSIM";
      }
        return opName;
    
      }

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("debug", "onPause");
	}

	@Override
	protected void onDestroy() {
		// Ends the whole process when this activity is destroyed.
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * Runs fastLogin on a new thread, then hands a text result to mHandler so the toast is shown
	 * on the handler's thread.
	 */
	private void login() {
		new Thread() {
			public void run() {
				Protocol<Account> result = SingleAPI.fastLogin();
				Message msg = new Message();
				msg.what = MSG_RESULT;
				// Login counts as successful only when both the protocol object and its body are
				// non-null.
				if (result != null && result.body != null) {
					msg.obj = "登录成功";
				} else {
					msg.obj = "登录失败";
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Only ID_LOGIN is acted on; clicks from any other id fall to default and are ignored.
		int id = v.getId();
		switch (id) {
			case ID_LOGIN:
				login();
				break;
			default:
				break;
		}
	}
}

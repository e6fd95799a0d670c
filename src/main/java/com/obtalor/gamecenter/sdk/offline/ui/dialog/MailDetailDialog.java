/*
 * Shows one mail as a full-screen translucent dialog with its title, HTML body and one action
 * button, and carries out that action when the button is tapped. show builds the view tree in
 * initView, wires clicks in setFunction and fills text and button image in showData, in that
 * order; any exception there closes the dialog. The mail's type picks both the button image and
 * the action: reward, browser, web dialog, app store, pay, game page, app launch or a plain close,
 * most of them routed to Unity or to Java callbacks by Constants.curDeveloperType. Every close
 * goes through dismiss, which marks the mail read, calls saveMailState and reports the unread
 * count. While the dialog is shown, a home-key watcher closes it.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.LogBiz;
import com.obtalor.gamecenter.sdk.offline.biz.MailBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.HomeWatcher;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.Mail;
import com.obtalor.gamecenter.sdk.offline.utils.EncryptUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SysCaller;
import com.obtalor.gamecenter.sdk.offline.utils.UrlUtils;

import java.util.HashMap;

/**
 * 邮件类
 */
public class MailDetailDialog extends BaseDialog
{

	/**
	 * Close icon in the top bar; created in initView and given its click handler in setFunction,
	 * so it stays null until show reaches those steps.
	 */
	private ImageView ivClose = null;
	/**
	 * Created and started in show and stopped in dismiss; it stays null if its creation throws,
	 * which dismiss checks before stopping it.
	 */
	private HomeWatcher mHomeWatcher = null;
	private Button button = null;
	/**
	 * The mail passed in by the caller; dismiss sets its isRead to 1 and the reward action sets
	 * isReward to 1 on this same object before MailBiz.saveMailState is called.
	 */
	private Mail curMail = null;
	private TextView tvContent = null; // 邮件内容
	private TextView tvContentTitle = null; // 邮件内容标题

	/**
	 * Values of Mail.type: each one picks a button image in showData and an action in setFunction.
	 * Types 3 and 4 share one image, and types 7 to 11 share another.
	 */
	private static final int TYPE_CLOSE = 1;// 关闭
	private static final int TYPE_LINGQU = 2;// 领取
	private static final int TYPE_BROWER = 3;// 浏览器
	private static final int TYPE_WEBPAGE = 4;// 打开webDialog
	private static final int TYPE_MARKET = 5;// 打开应用市场
	private static final int TYPE_PAY = 6;// 打开计费点
	private static final int TYPE_GAME_PAGE = 7;// 打开游戏界面
	private static final int TYPE_SEND_MESSAGE = 8;// 发送消息
	private static final int TYPE_OPEN_APP = 9;// 打开应用程序
	private static final int TYPE_SHARE = 10;// 分享(同TYPE_SEND_MESSAGE)
	private static final int JUMP_TYPE = 11;// 点大转盘使用
	/**
	 * In Java-developer mode it receives the unread count on close; when it is null, JavaInterface
	 * is asked for the count instead. It is also handed on whenever the mail list dialog is
	 * reopened.
	 */
	private MailCloseListener listener = null;

	// 在主线程中得到Handler实例

	// ===================== 基础属性 =====================
	private static Handler mHandler;

	// ===================== 构造方法 =====================
	public MailDetailDialog(Context mContext, Mail mail, MailCloseListener mail_listener)
	{
		// Only stores the mail and listener; no views exist until show runs initView.
		super(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen); // 框架主题资源id
		curMail = mail;
		listener = mail_listener;
	}

	@Override
	public void show()
	{
		super.show();
		// Replaces the window background with an image from assets once the dialog is showing.
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png")); // 设置透明背景
		try
		{
			// Home-key watching has its own try so that a failure here still lets the content
			// below be built.
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener()
			{
				@Override
				public void onHomePressed()
				{
					// Pressing home goes through dismiss, so the mail is still marked read and the
					// unread count is still reported.
					dismiss();
				}

				@Override
				public void onHomeLongPressed()
				{

				}
			});
			mHomeWatcher.startWatch();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Order matters: setFunction and showData use ivClose, button and the text views that
			// initView creates. If any step throws, the dialog closes at once, and that close
			// still marks the mail read.
			initView();
			setFunction();
			showData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			dismiss();
		}
	}

	/**
	 * Every close path ends here, including the failure path in show. For TYPE_MARKET it is called
	 * twice in one tap, once inside goToMarket and once after it; only the first call saves and
	 * reports the unread count.
	 */
	@Override
	public void dismiss()
	{
		if (!isShowing())
		{
			return;
		}
		if (curMail != null)
		{
			// The mail is marked read before saving, so both the saved state and the count
			// reported below already include it.
			curMail.isRead = 1;
		}

		MailBiz.getInstance().saveMailState();

		// Unity receives the count as a message; Java mode uses the listener or falls back to
		// JavaInterface. Any other developer type gets no report.
		if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
		{
			SingleAPI.sendMessageToUnity("GetNeverReadMailNum", "");// 发送未读邮件数目
		}
		else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER)
		{
			if (listener != null)
			{
				listener.onClose(MailBiz.getInstance().getNeverReadMailNum());
			}
			else
			{
				JavaInterface.getInstance().getNeverReadMailNum();
			}
		}

		try
		{
			// Null when HomeWatcher creation failed in show.
			if (mHomeWatcher != null)
			{
				mHomeWatcher.stopWatch();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.dismiss();
	}

	// ===================== 初始化视图 =====================
	private void initView()
	{
		// Portrait is used when width < height; equal sides take the landscape branch. Sizes scale
		// from a 480-wide design: on a 1080-px-wide screen the panel is 1080*437/480 = 983 px wide
		// and the scroll area is 1080*200/480 = 450 px tall.
		if (width < height)
		{
			LinearLayout root = new LinearLayout(context);
			// The multiplication comes before the division so that integer math keeps precision;
			// dividing first would round 437/480 down to 0.
			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width * 437 / 480, LayoutParams.WRAP_CONTENT);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(rootParams);
			root.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams rlTopParams = new LinearLayout.LayoutParams(width * 437 / 480, LayoutParams.WRAP_CONTENT);
			rlTop.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_title.png", scale));
			rlTop.setLayoutParams(rlTopParams);

			TextView tvTitle = new TextView(context);
			tvTitle.getPaint().setFakeBoldText(true);// 加粗
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.setTextSize(20);
			tvTitle.setText("邮件");
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseParams);

			LinearLayout llContent = new LinearLayout(context);
			llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
			LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(width * 437 / 480, LayoutParams.WRAP_CONTENT);
			llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
			llContent.setLayoutParams(llContentParams);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 200 / 480);

			scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollParams);

			LinearLayout llTextView = new LinearLayout(context);
			llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams llTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			llTextView.setLayoutParams(llTextViewParams);
			llTextView.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle = new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.WHITE);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleParams);

			tvContent = new TextView(context);
			tvContent.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(textViewParams);

			button = new Button(context);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels and do not pass through adapterWidth the way the
			// paddings do.
			buttonParams.setMargins(0, 20, 0, 20);
			button.setLayoutParams(buttonParams);

			// Children added later are drawn on top, so the centred title is drawn over the close
			// icon wherever the two overlap.
			rlTop.addView(ivClose);
			rlTop.addView(tvTitle);
			llTextView.addView(tvContentTitle);
			llTextView.addView(tvContent);
			scrollView.addView(llTextView);
			llContent.addView(scrollView);
			llContent.addView(button);
			root.addView(rlTop);
			root.addView(llContent);
			setContentView(root);
		}
		else
		{
			// Landscape sizes scale from a 1280-wide design: on a 1920x1080 screen the panel is
			// 1920*1020/1280 = 1530 px wide, the root is 1080*2/3 = 720 px tall and the scroll
			// area is 1920*350/1280 = 525 px tall.
			LinearLayout root = new LinearLayout(context);
			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width * 1020 / 1280, height * 2 / 3);
			root.setGravity(Gravity.CENTER);
			root.setLayoutParams(rootParams);
			root.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout rlTop = new RelativeLayout(context);
			rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams rlTopParams = new LinearLayout.LayoutParams(width * 1020 / 1280, LayoutParams.WRAP_CONTENT);
			// Unlike the portrait branch, the top bar here uses the landscape title image from the
			// adImg folder.
			rlTop.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png", scale));
			rlTop.setLayoutParams(rlTopParams);

			TextView tvTitle = new TextView(context);
			tvTitle.getPaint().setFakeBoldText(true);// 加粗
			tvTitle.setTextColor(Color.WHITE);
			tvTitle.setTextSize(20);
			tvTitle.setText("邮件");
			RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			tvTitle.setLayoutParams(tvTitleParams);

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setImageDrawable(util.getDrawable("assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseParams);

			LinearLayout llContent = new LinearLayout(context);
			llContent.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), 0);
			LinearLayout.LayoutParams llContentParams = new LinearLayout.LayoutParams(width * 1020 / 1280, LayoutParams.WRAP_CONTENT);
			llContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_bg.png", scale));
			llContent.setLayoutParams(llContentParams);
			llContent.setGravity(Gravity.CENTER);
			llContent.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, width * 350 / 1280);

			scrollView.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_detail_content_bg.png", scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollParams);

			LinearLayout llTextView = new LinearLayout(context);
			llTextView.setPadding(adapterWidth(60), adapterWidth(60), adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams llTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			llTextView.setLayoutParams(llTextViewParams);
			llTextView.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle = new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.WHITE);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleParams);

			tvContent = new TextView(context);
			tvContent.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textViewParams.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(textViewParams);

			button = new Button(context);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, 20, 0, 20);
			button.setLayoutParams(buttonParams);

			rlTop.addView(ivClose);
			rlTop.addView(tvTitle);
			llTextView.addView(tvContentTitle);
			llTextView.addView(tvContent);
			scrollView.addView(llTextView);
			llContent.addView(scrollView);
			llContent.addView(button);
			root.addView(rlTop);
			root.addView(llContent);
			setContentView(root);
		}
	}

	// ===================== 显示数据 =====================
	private void showData()
	{
		// Title and body are parsed as HTML, so any tags in the mail text render as formatting. A
		// null curMail throws here, and the catch in show then closes the dialog.
		tvContent.setText(Html.fromHtml(curMail.content));
		tvContentTitle.setText(Html.fromHtml(curMail.title));

		String drawStr = "";
		switch (curMail.type)
		{
			case TYPE_CLOSE:// 关闭
				drawStr = "assets/mail/draw_mail_detail_close_btn.png";
				break;
			case TYPE_LINGQU:// 领取奖励
				drawStr = "assets/mail/draw_mail_detail_lingqu_btn.png";
				break;
			case TYPE_BROWER:// 浏览器
				drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
				break;
			case TYPE_WEBPAGE:
				drawStr = "assets/mail/draw_mail_detail_xiangqing_btn.png";
				break;
			case TYPE_MARKET:// 应用市场
				drawStr = "assets/mail/draw_mail_detail_chakan_btn.png";
				break;
			case TYPE_PAY:// 计费点
				drawStr = "assets/mail/draw_mail_detail_goumai_btn.png";
				break;
			case TYPE_GAME_PAGE:
				drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_SEND_MESSAGE:
				drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_OPEN_APP:
				drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_SHARE:
				drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case JUMP_TYPE:
				drawStr = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
		}
		button.setBackgroundDrawable(util.getDrawable(drawStr, scale));
	}

	// ===================== 绑定事件 =====================
	private void setFunction()
	{
		// The close icon leads back to the mail list: the dialog is dismissed first, and then the
		// list dialog is shown again with the same listener.
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				SdkAPI.showMailDialog(Global.activityList, listener);
			}
		});

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click is logged before the action runs, so it is recorded even when the
				// action below only shows a toast and returns with the dialog still open.
				writeLog();
				switch (curMail.type)
				{
					case TYPE_CLOSE:// 关闭
						dismiss();
						SdkAPI.showMailDialog(Global.activityList, listener);
						break;
					case TYPE_LINGQU:// 领取奖励
						// An already rewarded mail only shows a toast and stays open. Otherwise
						// isReward is set before the reward value is sent, and dismiss then calls
						// saveMailState with both flags set.
						if (curMail.isReward == 1)
						{
							Toast.makeText(context, "已经领取奖励", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							if (curMail != null)
							{
								curMail.isReward = 1;
							}

							if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
							{
								SingleAPI.sendMessageToUnity("giveUserReward", curMail.value);
							}
							else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER)
							{
								JavaInterface.getInstance().addUserItem(curMail.value);
							}
							dismiss();
						}

						break;
					case TYPE_BROWER:// 浏览器
						// An empty value shows a toast and leaves the dialog open; any other value
						// is passed through UrlUtils.getUrlConfig before the browser opens it.
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "跳转页面为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							SysCaller.callWebBrowser(context, UrlUtils.getInstance(context).getUrlConfig(curMail.value));
							dismiss();
						}

						break;
					case TYPE_WEBPAGE:// 打开webDialog
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "跳转页面为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							// Failures while building or showing the web dialog are only printed;
							// the mail dialog closes either way.
							try
							{
								String url = UrlUtils.getInstance(context).getUrlConfig(curMail.value);
								HashMap<String, String> param = new HashMap<String, String>();
								param.put("isScore", "2");
								String list = "";
								list = EncryptUtil.encrypt(String.valueOf(list));
								param.put("list", list);
								String oldRank = String.valueOf(Global.activityList);
								oldRank = EncryptUtil.encrypt(oldRank);
								Log.i("oldRank", oldRank);
								param.put("Scroe", oldRank);
								SingleAPI.showWebViewByDialog(url, param);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							dismiss();
						}
						break;
					case TYPE_MARKET:// 应用市场
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "应用市场包名为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							// goToMarket closes the dialog itself on success; this dismiss also
							// closes it on goToMarket's toast-and-return paths, so the dialog
							// closes whether or not the store could be opened.
							goToMarket(curMail.value);
							dismiss();
						}
						break;
					case TYPE_PAY:// 计费点
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "计费点内容为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{
							// The pay value is passed unchanged to Unity's discount message or to
							// JavaInterface.discount.
							if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
							{
								SingleAPI.sendMessageToUnity("discount", curMail.value);
							}
							else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER)
							{
								JavaInterface.getInstance().discount(curMail.value);
							}
							dismiss();
						}
						break;
					case TYPE_GAME_PAGE:
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "跳转页面为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else
						{

							if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
							{
								SingleAPI.sendMessageToUnity("JumpIntoGameType", curMail.value);
							}
							else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER)
							{
								JavaInterface.getInstance().jumpIntoGameType(curMail.value);
							}
							dismiss();
						}

						break;
					// Send-message and share only close the dialog, which still marks the mail
					// read.
					case TYPE_SEND_MESSAGE:
					case TYPE_SHARE:
						dismiss();
						break;
					case TYPE_OPEN_APP:
						if ("".equals(curMail.value))
						{
							Toast.makeText(context, "应用包名为空", Toast.LENGTH_SHORT).show();
							return;
						}
						else if (SysCaller.isInstall(context, curMail.value))
						{
							SysCaller.openApp(curMail.value, context);
							dismiss();
						}
						else
						{
							Toast.makeText(context, "未安装该应用程序", Toast.LENGTH_SHORT).show();
							return;
						}
						break;
					case JUMP_TYPE:
						// Only Unity builds get the GoLuckyPanel message; in Java mode this type
						// just closes the dialog.
						if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER)
						{
							SingleAPI.sendMessageToUnity("GoLuckyPanel", "");
						}
						dismiss();
						break;
				}
			}
		});
	}

	private void writeLog()
	{
		// Logging runs on its own thread so the click handler does not wait for it, and its errors
		// are printed and dropped. curMail is read when the thread runs, not at the moment of the
		// click.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					if (curMail != null)
						LogBiz.getInstance(context).addGameClickLog(SdkAPI.getToken(), curMail.id, 101);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	// ===================== 启动Handler =====================
	private static Handler getHandler()
	{
		if (mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					switch (msg.what)
					{
					case 0:
						String result = (String) msg.obj;
						Toast.makeText(Global.gameContext, result, Toast.LENGTH_SHORT).show();
						break;
					case 1:
						String res = (String) msg.obj;
						Toast.makeText(Global.gameContext, res, Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
				}
			};
		}
		return mHandler;
	}

	private void goToMarket(String data)
	{
		// Expects the market package and the app package joined by an ASCII or full-width
		// semicolon: for "a;b" strMarket is "a" and strPackage is "b".
		if ("".equals(data))
		{
			Toast.makeText(context, "应用包名为空", Toast.LENGTH_SHORT).show();
			return;
		}
		else if (!(data.contains("；") || data.contains(";")))
		{
			Toast.makeText(context, "应用包名异常", Toast.LENGTH_SHORT).show();
			return;
		}

		String strMarket = "";
		String strPackage = "";
		// 格式: 市场包名;应用包名
		if (data.contains(";"))
		{
			strMarket = data.split(";", -1)[0];
			strPackage = data.split(";", -1)[1];
		}
		else if (data.contains("；"))
		{
			strMarket = data.split("；", -1)[0];
			strPackage = data.split("；", -1)[1];
		}

		try
		{
			if (!"".equals(strMarket) && !"".equals(strPackage))
			{
				if (SysCaller.isInstall(context, strMarket))
				{
					dismiss();
					Uri uri = Uri.parse("market://details?id=" + strPackage);
					SysCaller.startIntent(context, uri, strMarket);
				}
				else
				{
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			// Any exception from the install check or from starting the intent ends in the same
			// market-failure toast.
			e.printStackTrace();
			Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
		}
	}
}

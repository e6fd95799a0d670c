/*
 * Builds the anniversary activity page from NewYearBiz's downloaded images and XML config, and
 * passes its actions to the game. show() publishes the instance in the static fields, parses the
 * config and calls initView. initView lays out the scratch card and sign-in on the left, the
 * charge points and exchange rows on the right, and a hidden rule overlay. Sign-in rewards and
 * allowed exchanges go out through giveReward. An exchange first waits for the game's
 * checkExchange answer, which is posted to the main thread. dismiss() clears the statics and
 * unlocks the game's button.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.NewYearBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.PageCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.NewYearChargePoint;
import com.obtalor.gamecenter.sdk.offline.models.NewYearProp;
import com.obtalor.gamecenter.sdk.offline.models.NewYearSignIn;
import com.obtalor.gamecenter.sdk.offline.utils.NewYearXmlConfigUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 周年活动界面, built from the downloaded newyear pack (images through NewYearBiz.getDrawable, config
 * new_year_activity.xml): the 福 scratch card, sign-in, charge points and the red-envelope
 * exchange. An exchange is asked of the game ("checkExchange" with {"index","consume","award"}),
 * which answers through SdkAPI.checkExchange with that json.
 */
public class NewYearDialog extends BaseDialog {

	/** 正在显示的界面, for SdkAPI.checkExchange */
	public static NewYearDialog newYearDialog = null;
	/** Set by NewYearBiz before showing, cleared in dismiss, like DownloadDialog.isShow */
	public static boolean isShow = false;

	/**
	 * The red envelopes the player holds; shown in tvAmount and lowered by each allowed exchange's
	 * consume.
	 */
	private int amount;
	/**
	 * Only 1 shows the chest, the day count and the sign-in rewards; any other value leaves ivBox
	 * and tvDays null.
	 */
	private int signInSwitch;
	/**
	 * Passed to NewYearBiz to decide whether today's sign-in is still open and to record it.
	 */
	private String date;
	/**
	 * When false, the scratch card is not built at all.
	 */
	private boolean isShowGift;
	private NewYearBiz biz = null;
	/**
	 * Filled from the pack's XML in show(). The layout methods check its lists and map for null
	 * before using them.
	 */
	private NewYearXmlConfigUtil config = null;

	/**
	 * Created by initExchangeLayout and rewritten by checkExchange after each allowed exchange.
	 */
	private TextView tvAmount = null;
	private TextView tvDays = null;
	private ImageView ivBox = null;
	private RelativeLayout rlRule = null;

	public NewYearDialog(Context context, int amount, int signInSwitch, String date, boolean isShowGift) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.amount = amount;
		this.signInSwitch = signInSwitch;
		this.date = date;
		this.isShowGift = isShowGift;
		biz = NewYearBiz.getInstance();
	}

	@Override
	public void show() {
		super.show();
		// The statics are set before the config is read, so SdkAPI can reach this instance while
		// it shows. Any failure below goes through dismiss(), which clears them again.
		isShow = true;
		newYearDialog = this;
		try {
			config = new NewYearXmlConfigUtil();
			InputStream is = biz.getXmlImputStream();
			// Without an XML stream the config is not initialised, but initView still runs.
			if (is != null) {
				config.init(is);
				is.close();
			}
			initView();
		} catch (Exception e) {
			dismiss();
			e.printStackTrace();
		}
	}

	/** Every close path unlocks the game's button, as DownloadDialog does. */
	@Override
	public void dismiss() {
		// The statics are cleared and unlockBtn is sent before super.dismiss, whatever the
		// developer type.
		isShow = false;
		newYearDialog = null;
		SingleAPI.sendMessageToUnity("unlockBtn", "");
		super.dismiss();
	}

	private Drawable getPic(String name) {
		// Every page image comes from the newyear pack through NewYearBiz, scaled by BaseDialog's
		// scale.
		return biz.getDrawable(name, scale);
	}

	private void initView() {
		getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));

		RelativeLayout bgLayout = new RelativeLayout(context);
		// The page takes nine tenths of the dialog size, e.g. 1152x648 on 1280x720, centred.
		RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(width * 9 / 10, height * 9 / 10);
		bgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLayout.setLayoutParams(bgParams);
		bgLayout.setBackgroundDrawable(getPic("draw_newyear_activity_bg.png"));

		// 左: 刮福字和签到, 右: 计费点和兑换
		LinearLayout llContent = new LinearLayout(context);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		contentParams.setMargins(getWidth(60), getWidth(100), getWidth(60), getWidth(60));
		llContent.setLayoutParams(contentParams);
		// Zero width with weight 1 on both halves splits the row equally; both halves share this
		// one params object.
		LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(0, LL_MP, 1);
		LinearLayout llLeft = initGuaLayout();
		llLeft.setLayoutParams(halfParams);
		LinearLayout llRight = new LinearLayout(context);
		llRight.setOrientation(LinearLayout.VERTICAL);
		llRight.setLayoutParams(halfParams);
		llRight.addView(initChargeLayout());
		llRight.addView(initExchangeLayout());
		llContent.addView(llLeft);
		llContent.addView(llRight);

		// 关闭按钮
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, getWidth(40), getWidth(40), 0);
		ivClose.setLayoutParams(closeParams);
		ivClose.setBackgroundDrawable(util.getDrawable("assets/download/draw_newyear_download_close_btn.png", scale));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		bgLayout.addView(llContent);
		bgLayout.addView(ivClose);
		root.addView(bgLayout);
		// The rule overlay is added last so it draws over the whole page when it is made visible.
		root.addView(initRuleLayout());
		setContentView(root);
	}

	/**
	 * 刮刮乐: the 福 card (when isShowGift) is scratched once, then stays open; the chest signs in
	 * once a day (when signInSwitch is 1), granting the SignIn whose times equals the day count.
	 */
	private LinearLayout initGuaLayout() {
		LinearLayout llGua = new LinearLayout(context);
		llGua.setOrientation(LinearLayout.VERTICAL);
		llGua.setGravity(Gravity.CENTER_HORIZONTAL);
		llGua.setBackgroundDrawable(getPic("draw_newyear_activity_ggl_bg.png"));

		ImageView ivRule = new ImageView(context);
		LinearLayout.LayoutParams ruleParams = new LinearLayout.LayoutParams(LL_WP, LL_WP);
		ruleParams.gravity = Gravity.RIGHT;
		ivRule.setLayoutParams(ruleParams);
		ivRule.setBackgroundDrawable(getPic("draw_newyear_activity_ggl_rule_btn.png"));
		ivRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rlRule already exists here: initRuleLayout runs in initView right after the
				// content is built, before any click can arrive.
				rlRule.setVisibility(View.VISIBLE);
			}
		});
		llGua.addView(ivRule);

		if (isShowGift) {
			FrameLayout flCard = new FrameLayout(context);
			flCard.setBackgroundDrawable(getPic("draw_newyear_activity_ggl_fu_bg.png"));
			final ImageView ivFu = new ImageView(context);
			ivFu.setImageDrawable(getPic("draw_newyear_activity_ggl_fu.png"));
			final LinearLayout llCover = new LinearLayout(context);
			llCover.setGravity(Gravity.CENTER);
			llCover.setBackgroundDrawable(getPic("draw_newyear_activity_ggl_text_bg.png"));
			ImageView ivShou = new ImageView(context);
			ivShou.setImageDrawable(getPic("draw_newyear_activity_ggl_shou.png"));
			llCover.addView(ivShou);
			// isGuaFu sets the starting state. If the card was already scratched, the 福 shows and
			// the cover is gone; otherwise the cover hides it.
			boolean isGua = biz.isGuaFu();
			ivFu.setVisibility(isGua ? View.VISIBLE : View.INVISIBLE);
			llCover.setVisibility(isGua ? View.GONE : View.VISIBLE);
			llCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One tap counts as the scratch. The status is stored so later openings show
					// the card open, and the cover disappears, so the log goes out once.
					biz.setGuaFuStatus(true);
					biz.sendFuLog();
					llCover.setVisibility(View.GONE);
					ivFu.setVisibility(View.VISIBLE);
				}
			});
			flCard.addView(ivFu, new FrameLayout.LayoutParams(LL_WP, LL_WP, Gravity.CENTER));
			// Added after the 福 image so the cover lies on top and takes the taps.
			flCard.addView(llCover, new FrameLayout.LayoutParams(LL_MP, LL_MP));
			llGua.addView(flCard);
		}

		if (signInSwitch == 1) {
			ivBox = new ImageView(context);
			// The chest picture shows whether today's sign-in is still open for date.
			ivBox.setBackgroundDrawable(getPic(biz.isCanSignIn(date) ? "draw_newyear_activity_ggl_baoxiang.png"
					: "draw_newyear_activity_ggl_baoxiang_selected.png"));
			ivBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signIn();
				}
			});
			tvDays = newText("已签到" + biz.getSignInDays() + "天");
			llGua.addView(ivBox);
			llGua.addView(tvDays);
			// 签到奖励, by day count
			if (config.getSignMap() != null) {
				LinearLayout llSign = new LinearLayout(context);
				llSign.setGravity(Gravity.CENTER);
				// Copied into a TreeMap so the reward days show in ascending order, e.g. keys 7,
				// 1, 3 appear as 1, 3, 7.
				for (Map.Entry<Integer, NewYearSignIn> entry : new TreeMap<Integer, NewYearSignIn>(config.getSignMap()).entrySet()) {
					LinearLayout llItem = new LinearLayout(context);
					llItem.setOrientation(LinearLayout.VERTICAL);
					llItem.setGravity(Gravity.CENTER);
					ImageView ivIcon = new ImageView(context);
					ivIcon.setImageDrawable(getPic(entry.getValue().getSignIcon()));
					llItem.addView(ivIcon);
					llItem.addView(newText(entry.getKey() + "天"));
					llSign.addView(llItem);
				}
				llGua.addView(llSign);
			}
		}
		return llGua;
	}

	private void signIn() {
		// A second tap on the same date only shows a toast.
		if (!biz.isCanSignIn(date)) {
			Toast.makeText(context, "今天已经签到过了", Toast.LENGTH_SHORT).show();
			return;
		}
		biz.addSignInDays(date);
		int days = biz.getSignInDays();
		// Only days listed in the map give a reward. With keys 1, 3 and 7, reaching day 3 sends
		// day 3's award and day 2 sends nothing.
		if (config.getSignMap() != null && config.getSignMap().containsKey(days)) {
			giveReward(config.getSignMap().get(days).getSignAward());
		}
		// After every successful sign-in, the chest switches to its opened picture and the day
		// count is redrawn.
		ivBox.setBackgroundDrawable(getPic("draw_newyear_activity_ggl_baoxiang_selected.png"));
		tvDays.setText("已签到" + days + "天");
	}

	/** 计费点: the charge point goes to the game as MailDetailDialog sends one. */
	private LinearLayout initChargeLayout() {
		LinearLayout llCharge = new LinearLayout(context);
		llCharge.setGravity(Gravity.CENTER);
		llCharge.setBackgroundDrawable(getPic("draw_newyear_activity_chargeId_bg.png"));
		if (config.getChargeList() != null) {
			for (final NewYearChargePoint charge : config.getChargeList()) {
				ImageView ivCharge = new ImageView(context);
				ivCharge.setImageDrawable(getPic(charge.getChargeIcon()));
				ivCharge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sends the charge point, then closes the page; for other developer types
						// the page only closes.
						if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
							SingleAPI.sendMessageToUnity("discount", charge.getChargePoint());
						} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
							JavaInterface.getInstance().discount(charge.getChargePoint());
						}
						dismiss();
					}
				});
				llCharge.addView(ivCharge);
			}
		}
		return llCharge;
	}

	/** 红包兑换: the red envelopes held, then one row per prop with its exchange button. */
	private LinearLayout initExchangeLayout() {
		LinearLayout llExchange = new LinearLayout(context);
		llExchange.setOrientation(LinearLayout.VERTICAL);
		llExchange.setGravity(Gravity.CENTER_HORIZONTAL);
		llExchange.setBackgroundDrawable(getPic("draw_newyear_activity_exchange_bg.png"));
		tvAmount = newText("红包：" + amount);
		tvAmount.setGravity(Gravity.CENTER);
		tvAmount.setBackgroundDrawable(getPic("draw_newyear_activity_exchange_amount_bg.png"));
		llExchange.addView(tvAmount);
		ArrayList<NewYearProp> propList = config.getPropList();
		// A null prop list leaves only the amount row.
		for (int i = 0; propList != null && i < propList.size(); i++) {
			// Each row keeps its own place in the prop list for exchange().
			final int index = i;
			NewYearProp prop = propList.get(i);
			ImageView ivLine = new ImageView(context);
			ivLine.setImageDrawable(getPic("draw_newyear_activity_exchange_line.png"));
			LinearLayout llProp = new LinearLayout(context);
			llProp.setGravity(Gravity.CENTER_VERTICAL);
			ImageView ivIcon = new ImageView(context);
			ivIcon.setImageDrawable(getPic(prop.getPropIcon()));
			TextView tvConsume = newText(" x " + prop.getPropConsume() + "  ");
			ImageView ivBtn = new ImageView(context);
			ivBtn.setBackgroundDrawable(getPic("draw_newyear_activity_btn.png"));
			ivBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// The pressed picture shows on DOWN and MOVE, and the normal one on UP or
					// CANCEL. Returning false lets the click listener still fire.
					boolean pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
					v.setBackgroundDrawable(getPic(pressed ? "draw_newyear_activity_btn_selected.png" : "draw_newyear_activity_btn.png"));
					return false;
				}
			});
			ivBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					exchange(index);
				}
			});
			llProp.addView(ivIcon);
			llProp.addView(tvConsume);
			llProp.addView(ivBtn);
			llExchange.addView(ivLine);
			llExchange.addView(llProp);
		}
		return llExchange;
	}

	/** 活动规则, shown over the page by the rule button */
	private RelativeLayout initRuleLayout() {
		rlRule = new RelativeLayout(context);
		rlRule.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));
		// Clickable, so taps outside the rule panel are taken by the overlay and do not reach the
		// page beneath.
		rlRule.setClickable(true);
		// Hidden until the rule button in the scratch layout shows it; its own close button hides
		// it again.
		rlRule.setVisibility(View.GONE);
		RelativeLayout rlRuleBg = new RelativeLayout(context);
		RelativeLayout.LayoutParams ruleBgParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ruleBgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlRuleBg.setLayoutParams(ruleBgParams);
		rlRuleBg.setBackgroundDrawable(getPic("draw_newyear_activity_rule_bg.png"));
		ImageView ivRuleClose = new ImageView(context);
		RelativeLayout.LayoutParams ruleCloseParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ruleCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivRuleClose.setLayoutParams(ruleCloseParams);
		ivRuleClose.setBackgroundDrawable(getPic("draw_newyear_activity_rule_close.png"));
		ivRuleClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlRule.setVisibility(View.GONE);
			}
		});
		rlRuleBg.addView(ivRuleClose);
		rlRule.addView(rlRuleBg);
		return rlRule;
	}

	private TextView newText(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.WHITE);
		return tv;
	}

	private void giveReward(String award) {
		// Unity gets the award string as a giveUserReward message and Java passes it to
		// addUserItem; other developer types receive nothing.
		if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
			SingleAPI.sendMessageToUnity("giveUserReward", award);
		} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
			JavaInterface.getInstance().addUserItem(award);
		}
	}

	/** Asks the game whether the red envelopes cover prop index; it answers with checkExchange. */
	private void exchange(int index) {
		// The log goes out before the json is built, so it is sent even when the lookup below
		// throws.
		biz.sendExchangeLog(index);
		try {
			// consume and award are read from the config at click time. An index outside the list
			// throws here, the error is only printed, and nothing is sent.
			NewYearProp prop = config.getPropList().get(index);
			JSONObject json = new JSONObject();
			json.put("index", index);
			json.put("consume", prop.getPropConsume());
			json.put("award", prop.getPropAward());
			if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
				SingleAPI.sendMessageToUnity("checkExchange", json.toString());
			} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
				JavaInterface.getInstance().commonMethod("checkExchange", json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The game's answer to exchange(), on any thread. Allowed: the award of the echoed json goes
	 * to the game and its consume leaves the red envelopes. Refused: ExchangeDetailDialog tells how
	 * to get red envelopes; its button shows the game's guide, so this page closes too.
	 */
	public void checkExchange(final String json, final boolean isCanExchange) {
		// Posted to the main looper because the answer may arrive on another thread, and the code
		// below changes views and shows a dialog.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isCanExchange) {
					new ExchangeDetailDialog(context, new PageCloseListener() {
						@Override
						public void onClose(Object obj) {
							// Only the ExchangeDetailDialog's button closes this page; other ways
							// of closing that dialog leave it open.
							if ("btn".equals(obj)) {
								dismiss();
							}
						}
					}).show();
					return;
				}
				try {
					JSONObject result = new JSONObject(json);
					giveReward(result.getString("award"));
					// The award is sent before consume is parsed. consume is read as a string, so
					// a number also works: 10 held with consume 3 shows 7.
					amount -= Integer.parseInt(result.getString("consume"));
					tvAmount.setText("红包：" + amount);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

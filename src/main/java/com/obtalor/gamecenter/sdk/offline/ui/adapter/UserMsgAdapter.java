/*
 * Builds and binds the rows of a message list in which each message is a notice, a reward or a
 * challenge, shown with an avatar, sender name, text, a selection checkbox and an action button.
 * getView builds a row on first use, keeps its views in an Item stored as the row's tag, and then
 * fills them from the message at that position. Row clicks lead to one of two paths depending on
 * developerType: 0 invokes a configured class through reflection, and 1 sends a string message to
 * Unity. Selection state lives in the int array passed to setSelectItem, one entry per row, which
 * getView reads and the checkbox listener changes in place.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.models.Account;
import com.obtalor.gamecenter.sdk.offline.models.UserMsg;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.obtalor.gamecenter.sdk.offline.ui.dialog.UserMsgNoticeDialog;
import com.obtalor.gamecenter.sdk.offline.ui.widgets.JustifyTextView;
import com.obtalor.gamecenter.sdk.offline.utils.ClassMethodUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMsgAdapter extends AbsSDKBaseAdapter {

	/**
	 * Holds the caller's list rather than a copy, so flag changes made here (isRead, uuid) show up
	 * in the caller's objects.
	 */
	private ArrayList<UserMsg> userMsgList = new ArrayList<UserMsg>();
	/**
	 * Returned live by getSelect and emptied by clear; nothing else in this class reads or writes
	 * it.
	 */
	private SparseArray<Account> selectCache = new SparseArray<>();
	/**
	 * RL_W and LL_W are both WRAP_CONTENT; RL_M fills the parent width.
	 */
	private final int RL_W = LayoutParams.WRAP_CONTENT;
	private final int RL_M = LayoutParams.MATCH_PARENT;
	private final int LL_W = LayoutParams.WRAP_CONTENT;
	/**
	 * Must be set through setSelectItem before rows are drawn, with at least getCount() entries:
	 * getView indexes it by position, and 0 means unselected while any other value means selected.
	 */
	private int[] selectItem = null;
	/**
	 * 0 handles rewards, challenges and profile views through reflection; 1 forwards rewards and
	 * challenges to Unity and ignores avatar taps. Any other value makes reward and challenge
	 * buttons do nothing.
	 */
	private int developerType = 0;
	private UserMsgDialog dialog = null;
	private float scale;
	/**
	 * Number of avatar images to cycle through; used as a modulus in getView, so it must not be
	 * zero.
	 */
	private int iconNum;

	public UserMsgAdapter(Context mContext, ArrayList<UserMsg> userMsgList,
			int developerType, int iconNum, UserMsgDialog dialog) {
		super(mContext);

		this.userMsgList = userMsgList;
		this.developerType = developerType;
		this.dialog = dialog;
		this.iconNum = iconNum;

		// 根据屏幕宽度确定图片缩放比例：宽度1000以上，比例为1
		if (width >= 1000) {
			scale = 1;
		}
		// 宽度720到1000之间，比例为0.5
		else if (width >= 720 && width < 1000) {
			scale = 0.5f;
		} else {
			// Example: a width of 800 falls in the second band and gives 0.5, while 600 lands here
			// and gives 0.4. The width value comes from the base adapter.
			scale = 0.4f;
		}
	}

	// 修改选中状态
	public void setSelectItem(int[] selectItem) {
		this.selectItem = selectItem;
	}

	// 获取选中数组状态
	public int[] getSelectItem() {
		return this.selectItem;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, but getItem and getView would still fail if they were
		// called on it.
		if (userMsgList == null)
			return 0;
		else
			return userMsgList.size();
	}

	@Override
	public UserMsg getItem(int position) {
		return userMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so they change whenever the list is reordered.
		return position;
	}

	/**
	 * Shared field that each getView call overwrites; listeners never read it, because they
	 * capture the message and position instead.
	 */
	private Item item = null;
	/**
	 * These values are matched against UserMsg.type both when binding and in the click handlers;
	 * any other type gets no button image and has no click action.
	 */
	private static final int TYPE_NOTICE = 0;
	private static final int TYPE_AWARD = 1;
	private static final int TYPE_FUCHOU = 2;
	private static final int TYPE_TIAOZHAN = 3;
	private static final int TYPE_NUETA = 4;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The message is captured as final so the listeners created below act on the row's message
		// at the time of this bind.
		final UserMsg userMsg = userMsgList.get(position);
		item = new Item();
		// Views are built only for a new row; on a recycled row the Item is taken from the tag,
		// and every bound property is set again below.
		if (convertView == null) {
			RelativeLayout view = new RelativeLayout(mContext);
			view.setBackgroundDrawable(util
					.getNineDrawable("assets/msgImg/mc_cell_bg.9.png"));

			RelativeLayout rlBg = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams rlBgParam = new RelativeLayout.LayoutParams(
					RL_W, RL_W);
			rlBg.setLayoutParams(rlBgParam);

			LinearLayout iconBgLayout = new LinearLayout(mContext);
			iconBgLayout.setOrientation(LinearLayout.HORIZONTAL);
			iconBgLayout.setId(Res.id.item_icon);
			LayoutParams iconBgParam = new LayoutParams(RL_W, RL_W);
			iconBgParam.setMargins(10, 10, 5, 5);
			iconBgLayout.setLayoutParams(iconBgParam);
			item.ivIcon = new ImageView(mContext);
			LinearLayout.LayoutParams ivIconParam = new LinearLayout.LayoutParams(
					iconWidth, iconWidth);
			item.ivIcon.setLayoutParams(ivIconParam);
			LinearLayout llInfo = new LinearLayout(mContext);
			llInfo.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llInfoParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			llInfoParam.setMargins(10, 0, 0, 0);
			llInfo.setLayoutParams(llInfoParam);
			item.tvName = new TextView(mContext);
			item.tvName.setTextColor(0xff947131);
			item.tvName.setTextSize(16f);
			LinearLayout.LayoutParams tvNameParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			item.tvName.setLayoutParams(tvNameParam);

			item.tvContent = new JustifyTextView(mContext);
			item.tvContent.setTextColor(Color.BLACK);
			item.tvContent.setTextSize(12f);
			item.tvContent.setLines(3);
			LinearLayout.LayoutParams tvContentParam = new LinearLayout.LayoutParams(
					LL_W, LL_W);
			item.tvContent.setLayoutParams(tvContentParam);

			RelativeLayout rl = new RelativeLayout(mContext);
			rl.setPadding(10, 0, 10, 0);
			LayoutParams rlParam = new LayoutParams(RL_M, RL_W);
			rlParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The action strip sits below the icon row, found through the id given to iconBgLayout
			// above.
			rlParam.addRule(RelativeLayout.BELOW, Res.id.item_icon);
			rl.setLayoutParams(rlParam);

			item.cbSelect = new CheckBox(mContext);
			item.cbSelect.setId(Res.id.user_msg_check_box);
			LayoutParams cbSelectParam = new LayoutParams(RL_W, RL_W);
			cbSelectParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			cbSelectParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.cbSelect.setLayoutParams(cbSelectParam);

			item.tvAward = new TextView(mContext);
			item.tvAward.setId(Res.id.user_msg_award_tv);
			LayoutParams tvAwardParam = new LayoutParams(RL_W, RL_W);
			// Reward views chain from right to left: the text sits left of the action button, and
			// the icon sits left of the text, both found by id.
			tvAwardParam.addRule(RelativeLayout.LEFT_OF, Res.id.user_msg_btn);
			tvAwardParam.addRule(RelativeLayout.CENTER_VERTICAL);
			tvAwardParam.setMargins(0, 0, 5, 0);
			item.tvAward.setLayoutParams(tvAwardParam);
			item.tvAward.setTextColor(0xffff6100);
			item.tvAward.getPaint().setFakeBoldText(true);

			item.ivAward = new ImageView(mContext);
			LayoutParams ivAwardParam = new LayoutParams(RL_W, RL_W);
			ivAwardParam.addRule(RelativeLayout.LEFT_OF, Res.id.user_msg_award_tv);
			ivAwardParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.ivAward.setLayoutParams(ivAwardParam);

			item.functionBtn = new ImageView(mContext);
			item.functionBtn.setId(Res.id.user_msg_btn);
			LayoutParams functionParam = new LayoutParams(RL_W, RL_W);

			functionParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			functionParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.functionBtn.setLayoutParams(functionParam);

			iconBgLayout.addView(item.ivIcon);
			llInfo.addView(item.tvName);
			llInfo.addView(item.tvContent);
			iconBgLayout.addView(llInfo);
			rl.addView(item.cbSelect);
			rl.addView(item.functionBtn);
			rl.addView(item.tvAward);
			rl.addView(item.ivAward);
			rlBg.addView(iconBgLayout);
			rlBg.addView(rl);
			view.addView(rlBg);
			convertView = view;
			view = null;
			// The holder is stored on the row so a recycled row can skip building views again.
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		item.tvContent.setText(userMsg.content);

		// 隐藏礼包
		item.ivAward.setVisibility(View.GONE);
		// Both reward views are hidden on every bind, so a recycled row never shows a stale
		// reward; only the reward case below turns them back on.
		item.tvAward.setVisibility(View.GONE);

		// 防止服务器存储的头像为负数
		String iconName = null;
		if (userMsg.type == TYPE_NOTICE) {
			iconName = "assets/msgImg/notice_icon.png";
		} else if (userMsg.type == TYPE_AWARD) {
			iconName = "assets/msgImg/award_icon.png";
		} else {
			// Negates the stored uuid in place, so later binds and showUserInfo see the positive
			// value.
			if (userMsg.uuid < 0)
				userMsg.uuid *= -1;
			// Example: uuid -7 with iconNum 4 becomes 7, then 7 % 4 = 3, then 3 + 1 = 4, which
			// gives "mc_tou_04.png".
			iconName = "assets/msgImg/mc_tou_0" + (userMsg.uuid % iconNum + 1)
					+ ".png";
		}

		item.ivIcon.setImageDrawable(util.getDrawable(iconName, scale));

		// The sender name is the text between the first [ and the next ], so "hi [Tom] won" gives
		// "Tom", and "hi []" an empty name. Without any [ the player's own nickname is shown. With
		// a [ but no following ], the name is left empty.
		if (userMsg.content.contains("[")) {
			String[] data = userMsg.content.split("\\[");
			if (data.length > 1 && data[1].contains("]")) {
				item.tvName.setText(data[1].split("\\]", -1)[0]);
			} else {
				item.tvName.setText("");
			}
		} else {
			item.tvName.setText(SdkAPI.getNickNameT());
		}

		switch (userMsg.type) {
		case TYPE_NOTICE:
			// 公告
			item.functionBtn.setImageDrawable(util.getDrawable(
					"assets/msgImg/mc_chakan.png", scale));
			break;
		case TYPE_AWARD:
			// 礼包
			// 增加礼包内容
			item.tvAward.setVisibility(View.VISIBLE);
			// orange unless the gray generic text below sets gray; a recycled row may still be gray
			item.tvAward.setTextColor(0xffff6100);
			// In this app the reward string is "type_count": type 3 shows the diamond icon and
			// type 2 shows gold, and a comma or any other number of parts shows the generic gray
			// text.
			if (Global.appId == 1151) {
				if (userMsg.reward.contains(",")) {
					item.tvAward.setTextColor(Color.GRAY);
					item.tvAward
							.setText(Res.getString(Global.gameContext,"user_msg_libao"));
				} else if (userMsg.reward.contains("_")) {
					String[] datas = userMsg.reward.split("_");
					if (datas.length == 2) {
						if (datas[0].equals("3")) {
							item.ivAward.setImageDrawable(util.getDrawable(
									"assets/msgImg/mc_diamond.png", scale));
							item.ivAward.setVisibility(View.VISIBLE);
							item.tvAward.setText("x" + datas[1]);
						} else if (datas[0].equals("2")) {
							item.ivAward.setImageDrawable(util.getDrawable(
									"assets/msgImg/award_gold.png", scale));
							item.ivAward.setVisibility(View.VISIBLE);
							item.tvAward.setText("x" + datas[1]);
						}
					} else {
						item.tvAward.setTextColor(Color.GRAY);
						item.tvAward.setText(Res.getString(Global.gameContext,
								"user_msg_libao"));
					}
				}
			} else {
				if (userMsg.reward.contains(",")) {
					item.tvAward.setTextColor(Color.GRAY);
					item.tvAward
							.setText(Res.getString(Global.gameContext,"user_msg_libao"));
				} else if (userMsg.reward.contains("_")) {
					String[] datas = userMsg.reward.split("_");

					// 新版本的礼包
					if (datas.length == 3) {
						if (datas[1].equals("1")) {
							item.ivAward.setImageDrawable(util.getDrawable(
									"assets/msgImg/mc_diamond.png", scale));
							item.ivAward.setVisibility(View.VISIBLE);
							item.tvAward.setText("x" + datas[2]);
						} else if (datas[1].equals("2")) {
							item.ivAward.setImageDrawable(util.getDrawable(
									"assets/msgImg/award_gold.png", scale));
							item.ivAward.setVisibility(View.VISIBLE);
							item.tvAward.setText("x" + datas[2]);
						} else {
							item.tvAward.setTextColor(Color.GRAY);
							item.tvAward
									.setText(Res
											.getString(Global.gameContext,"user_msg_libao"));
						}
					} else {
						item.tvAward.setTextColor(Color.GRAY);
						item.tvAward.setText(Res.getString(Global.gameContext,
								"user_msg_libao"));
					}
				}
			}

			// isRead 0 means the reward is still unclaimed; the click handler sets it to 1, after
			// which this shows the claimed image.
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_lingqu.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yilingqu.png", scale));
			}
			break;
		case TYPE_FUCHOU:
			// The three challenge types each have their own unread image but share a single done
			// image.
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_fuchou.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		case TYPE_TIAOZHAN:
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_tiaozhan.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		case TYPE_NUETA:
			if (userMsg.isRead == 0) {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_nueta.png", scale));
			} else {
				item.functionBtn.setImageDrawable(util.getDrawable(
						"assets/msgImg/mc_yitiaozhan.png", scale));
			}
			break;
		default:
			// no button image, also on a recycled row
			item.functionBtn.setImageDrawable(null);
			break;
		}

		// 设置CheckBox的选中状态
		if (selectItem[position] == 0) {
			item.cbSelect.setButtonDrawable(util.getDrawable(
					"assets/msgImg/mc_cb_unselect.png", scale));
		} else {
			item.cbSelect.setButtonDrawable(util.getDrawable(
					"assets/msgImg/mc_cb_select.png", scale));

		}

		// A new listener is set on every bind, so a recycled checkbox updates the entry for its
		// current position rather than an old one.
		item.cbSelect
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggles the array entry and the drawable without reading isChecked, so
						// the array, not the CheckBox's checked state, is the selection.
						if (selectItem[position] == 0) {
							selectItem[position] = 1;
							buttonView.setButtonDrawable(util.getDrawable(
									"assets/msgImg/mc_cb_select.png", scale));
						} else {
							selectItem[position] = 0;
							buttonView.setButtonDrawable(util.getDrawable(
									"assets/msgImg/mc_cb_unselect.png", scale));
						}

					}
				});

		// 设置头像的点击事件
		item.ivIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 个体开发者类型下，点击复仇、挑战、虐塔消息的头像查看用户信息
				if (developerType == 0) {
					switch (userMsg.type) {
					case TYPE_FUCHOU:
					case TYPE_TIAOZHAN:
					case TYPE_NUETA:
						showUserInfo(userMsg.uuid);
						break;
					default:
						break;
					}
				}
			}
		});

		// 设置按钮的点击事件
		item.functionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts on the message captured at bind time, not on the row's current position.
				switch (userMsg.type) {
				case TYPE_NOTICE:
					// 展示公告Dialog
					UserMsgNoticeDialog noticeDialog = new UserMsgNoticeDialog(
							mContext, userMsg.content);
					noticeDialog.show();

					// 将已读标志设置为1，表示已读
					userMsg.isRead = 1;
					break;
				case TYPE_AWARD:
					// The isRead guard makes a claimed reward a no-op. The flag is set before
					// notifyDataSetChanged so the rebind already shows the claimed image.
					if (userMsg.isRead == 1)
						return;
					// 将已读标志设置为1，表示已读
					userMsg.isRead = 1;
					// 根据开发者类型给予奖励，个体直接给予，集团回调unity
					if (developerType == 0) {
						// 更新适配器
						notifyDataSetChanged();
						// 给予用户奖励
						giveUserReward(userMsg.reward);
					} else if (developerType == 1) {
						notifyDataSetChanged();
						// 回调Unity，拿出用户奖励，给予奖励
						SingleAPI.sendMessageToUnity("giveUserReward",
								userMsg.reward);
					}
					break;
				case TYPE_FUCHOU:
				case TYPE_TIAOZHAN:
				case TYPE_NUETA:
					if (userMsg.isRead == 1)
						return;
					// The hosting dialog is closed before a challenge starts.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					if (developerType == 0) {
						// 向对方应战，就是向对方发起挑战
						revengePKUser(userMsg.id, userMsg.baomin);
					} else if (developerType == 1) {
						// 调用unity的复仇，将userMsg.baomin解析，组成新的json，发给unity，调用应战
						try {
							// baomin must hold a JSON object; msgId is added to it before the
							// message goes to Unity.
							JSONObject json = new JSONObject(userMsg.baomin);
							json.put("msgId", userMsg.id);
							SingleAPI.sendMessageToUnity("revengePKUser",
									json.toString());
						} catch (JSONException e) {
							// If baomin cannot be parsed, the error is only printed and nothing is
							// sent to Unity.
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}

			}
		});

		return convertView;
	}

	// 根据传入的內容，通过反射调用配置的奖励方法给用户发送奖励
	private void giveUserReward(String reward) {
		Object obj;
		Method m = null;
		try {

			// Resolves the class and method names from ClassMethodUtil each time, creates a fresh
			// instance with the no-argument constructor, and calls it with the reward string. Any
			// failure along the way is printed and swallowed.
			Class<?> cls = Class.forName(ClassMethodUtil.getInstantce()
					.getClassName());
			m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getRewardMethod(), String.class);
			obj = cls.newInstance();
			m.invoke(obj, reward);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 复仇，应战，个体时通过反射调用
	private void revengePKUser(int userMsgId, String baomin) {
		Method m = null;
		try {
			Class<?> cls = Class.forName(ClassMethodUtil.getInstantce()
					.getClassName());
			// The target method must take (int, String): the message id and the raw baomin string.
			m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getPkMethod(), int.class, String.class);
			Object obj = cls.newInstance();
			m.invoke(obj, userMsgId, baomin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 显示用户信息
	private void showUserInfo(int uid) {
		Method m = null;

		try {
			Class<?> cls = Class.forName(ClassMethodUtil.getInstantce()
					.getClassName());
			m = cls.getDeclaredMethod(ClassMethodUtil.getInstantce()
					.getShowUserMethod(), String.class);
			Object obj = cls.newInstance();
			// The target method takes a String, so the id is passed as text, for example 7 becomes
			// "7".
			m.invoke(obj, String.valueOf(uid));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Row view holder; the Item is created when a row is first built and is reused through the
	 * row's tag.
	 */
	public class Item {
		// 头像
		public ImageView ivIcon;

		// 昵称
		public TextView tvName;

		// 内容
		public JustifyTextView tvContent;

		// 按钮
		private ImageView functionBtn;

		// 选中框
		private CheckBox cbSelect;

		// 礼包
		private ImageView ivAward;
		private TextView tvAward;

	}

	/**
	 * Returns the live SparseArray rather than a copy, so callers' changes affect the adapter.
	 */
	public SparseArray<Account> getSelect() {
		return selectCache;
	}

	/**
	 * Empties only selectCache; the selectItem array is left as it is.
	 */
	public void clear() {
		selectCache.clear();
	}

}

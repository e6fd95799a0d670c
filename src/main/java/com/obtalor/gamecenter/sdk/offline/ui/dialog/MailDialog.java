/*
 * Lists the player's mails in a centred panel and reports the unread count when the panel closes.
 * show() loads MailBiz's data, then initView builds a title bar, a list backed by MailBiz.mailList
 * and a bottom bar with the clear button. Tapping a mail sets isOpenDetail, dismisses the list and
 * opens MailDetailDialog with the same listener. The clear button stores the read mails' ids as
 * deleted and removes those mails from the shared list. dismiss() sends the unread count to Unity,
 * to the listener or to JavaInterface, except while a mail is being opened.
 */
package com.obtalor.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.Res;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.biz.JavaInterface;
import com.obtalor.gamecenter.sdk.offline.biz.MailBiz;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.listener.MailCloseListener;
import com.obtalor.gamecenter.sdk.offline.models.Mail;
import com.obtalor.gamecenter.sdk.offline.ui.adapter.MailAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 邮件列表: unread mails first, a tap opens MailDetailDialog, the clear button deletes the read
 * mails.
 */
public class MailDialog extends BaseDialog {

	/**
	 * Handed on to MailDetailDialog, and given the unread count on close for Java developers; when
	 * it is null, JavaInterface is asked instead.
	 */
	private MailCloseListener listener = null;
	private MailAdapter adapter = null;
	/** true when the list closes to open a mail; MailDetailDialog reports the count then */
	private boolean isOpenDetail = false;

	public MailDialog(Context context) {
		this(context, null);
	}

	public MailDialog(Context context, MailCloseListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		getWindow().setBackgroundDrawable(util.getDrawable(Res.drawable.draw_translate));
		// Loaded before initView, because the adapter is built on MailBiz.mailList as it stands at
		// that moment.
		MailBiz.getInstance().loadData();
		initView();
	}

	private void initView() {
		boolean isLand = width > height;
		RelativeLayout root = new RelativeLayout(context);
		// The size depends on orientation. Landscape takes 1020/1280 of the width and 5/6 of the
		// height, so 1280x720 gives 1020x600. Portrait takes 437/480 and 3/4, so 480x800 gives
		// 437x600.
		RelativeLayout.LayoutParams rootParams = isLand
				? new RelativeLayout.LayoutParams(width * 1020 / 1280, height * 5 / 6)
				: new RelativeLayout.LayoutParams(width * 437 / 480, height * 3 / 4);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.setLayoutParams(rootParams);
		root.setBackgroundDrawable(util.getDrawable(isLand ? Res.drawable.draw_mail_bg_landscape
				: Res.drawable.draw_mail_bg));

		// 标题
		RelativeLayout rlTop = new RelativeLayout(context);
		// The list's BELOW and ABOVE rules refer to this id and the bottom bar's id, so the list
		// fills the space between the two bars.
		rlTop.setId(Res.id.rl_top);
		rlTop.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
		RelativeLayout.LayoutParams rlTopParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParams);
		rlTop.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_mail_detail_title, scale));
		TextView tvTitle = new TextView(context);
		tvTitle.setText("邮件");
		tvTitle.setTextSize(20);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.getPaint().setFakeBoldText(true);
		RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(tvTitleParams);
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivCloseParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ivCloseParams.setMargins(0, 0, adapterWidth(20), 0);
		ivClose.setLayoutParams(ivCloseParams);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_mail_close_btn, scale));
		rlTop.addView(tvTitle);
		rlTop.addView(ivClose);

		// 底部: 清除已读
		RelativeLayout rlBottom = new RelativeLayout(context);
		rlBottom.setId(Res.id.rl_bottom);
		rlBottom.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
		RelativeLayout.LayoutParams rlBottomParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
		rlBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBottom.setLayoutParams(rlBottomParams);
		rlBottom.setBackgroundDrawable(util.getDrawable(isLand ? Res.drawable.draw_mail_bottom_bg_landscape
				: Res.drawable.draw_mail_bottom_bg, scale));
		ImageView ivClear = new ImageView(context);
		RelativeLayout.LayoutParams ivClearParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		ivClearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivClear.setLayoutParams(ivClearParams);
		ivClear.setImageDrawable(util.getDrawable(Res.drawable.draw_mail_clear_btn, scale));
		rlBottom.addView(ivClear);

		ListView listView = new ListView(context);
		listView.setId(Res.id.listview);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RL_MP, RL_MP);
		listParams.addRule(RelativeLayout.BELOW, Res.id.rl_top);
		listParams.addRule(RelativeLayout.ABOVE, Res.id.rl_bottom);
		listParams.setMargins(adapterWidth(20), adapterWidth(10), adapterWidth(20), adapterWidth(10));
		listView.setLayoutParams(listParams);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setDividerHeight(5);
		// The adapter is given MailBiz's own list object, so clearReadMail's removeAll followed by
		// notifyDataSetChanged updates the rows.
		adapter = new MailAdapter(context, MailBiz.getInstance().mailList);
		listView.setAdapter(adapter);

		root.addView(rlTop);
		root.addView(listView);
		root.addView(rlBottom);
		// Root sits inside a plain RelativeLayout so that its own size and CENTER_IN_PARENT rule
		// apply. setContentView would give its direct view full-screen params.
		RelativeLayout rlScreen = new RelativeLayout(context);
		rlScreen.addView(root);
		setContentView(rlScreen);

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearReadMail();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Mail mail = adapter.getItem(position);
				// Set before dismiss() so the list does not report the count; the detail dialog
				// gets the listener and reports when it closes.
				isOpenDetail = true;
				dismiss();
				new MailDetailDialog(context, mail, listener).show();
			}
		});
	}

	/**
	 * Adds the ids of the read mails to the deleted ids that MailBiz.getMailList skips, drops the
	 * mails and saves the list.
	 */
	private void clearReadMail() {
		MailBiz biz = MailBiz.getInstance();
		ArrayList<Mail> readList = new ArrayList<Mail>();
		for (Mail mail : biz.mailList) {
			if (mail.isRead == 1) {
				readList.add(mail);
			}
		}
		// With no read mail, nothing is written, removed or saved.
		if (readList.size() == 0) {
			return;
		}
		SharedPreferences spf = context.getSharedPreferences(Constants.SP_MAIL_FILE, Context.MODE_PRIVATE);
		// This string is parsed as a JSON array below. If either the stored value or this string
		// fails to parse, ids is written unmerged and replaces the stored list.
		String ids = biz.getDelIds(readList);
		try {
			// keep the ids deleted before, or the server would send those mails again
			JSONArray all = new JSONArray(spf.getString(Constants.SP_DELETE_MAIL_ID_KEY, "[]"));
			JSONArray add = new JSONArray(ids);
			for (int i = 0; i < add.length(); i++) {
				// Stored ids come first and the new ones are appended, e.g. stored [1,2] plus
				// [5,6] gives [1,2,5,6].
				all.put(add.get(i));
			}
			ids = all.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit() writes synchronously, so the deleted ids are stored before the mails leave the
		// list and the mail state is saved.
		spf.edit().putString(Constants.SP_DELETE_MAIL_ID_KEY, ids).commit();
		biz.mailList.removeAll(readList);
		biz.saveMailState();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Reports the unread count as MailDetailDialog.dismiss does, unless a mail is being opened.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (isOpenDetail) {
			return;
		}
		// Unity gets only a request message with an empty payload. On the Java side the listener
		// gets the count from MailBiz, or JavaInterface is asked when there is no listener. Other
		// developer types get nothing.
		if (Constants.curDeveloperType == Constants.UNITY_DEVELOPER) {
			SingleAPI.sendMessageToUnity("GetNeverReadMailNum", "");
		} else if (Constants.curDeveloperType == Constants.JAVA_DEVELOPER) {
			if (listener != null) {
				listener.onClose(MailBiz.getInstance().getNeverReadMailNum());
			} else {
				JavaInterface.getInstance().getNeverReadMailNum();
			}
		}
	}
}

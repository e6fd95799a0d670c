/*
 * Shows mails as cards holding a one-line bold title, a two-line body and a read marker. Padding
 * comes from the base adapter's adapterWidth, and backgrounds are scaled by its scale. Each row is
 * built once and its views are kept in an Item holder set as the row tag, so later calls only
 * rebind text, marker and background for the mail at that index. Title and body are parsed as
 * HTML, and the read flag picks both the marker and the card background.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.models.Mail;

import java.util.ArrayList;

/**
 * 用于显示邮件的适配器
 *
 */
public class MailAdapter extends AbsSDKBaseAdapter {
	/**
	 * Replaced by the constructor argument, which may be null; getCount then reports zero.
	 */
	private ArrayList<Mail> mailList = new ArrayList<Mail>();//邮件数据源
	//RelativeLayout和LinearLayout的宽高属性，为了代码更加简洁设置属性
	private final int RL_W = LayoutParams.WRAP_CONTENT, RL_M = LayoutParams.MATCH_PARENT;

	public MailAdapter(Context context,ArrayList<Mail> mailList) {
		super(context);
		this.mailList = mailList;
	}

	@Override
	public int getCount() {
		
		if (mailList == null) {
			return 0;
		}

		return mailList.size();
	}

	@Override
	public Mail getItem(int position) {
		return mailList.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Position serves as the id, which getView(long) in the base adapter compares against.
		return position;
	}


	private Item item = null;

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The mail is fetched before the reuse check so both the build and rebind paths bind the
		// same data.
		Mail mail = mailList.get(index);
		item = new Item();
		RelativeLayout view = null;
		if (convertView == null) {
			//总体布局
			view = new RelativeLayout(mContext);
			
			
			//布局（主要包含图标和文字说明信息）
			item.rlContent = new RelativeLayout(mContext);
			// Padding of 20 design pixels becomes 20, 12 or 8 depending on the shorter screen
			// side.
			item.rlContent.setPadding(adapterWidth(20), adapterWidth(20), adapterWidth(20), adapterWidth(20));
			RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RL_W, LayoutParams.WRAP_CONTENT);
			item.rlContent.setLayoutParams(rlContentParam);
			
			
			//文字说明信息布局
			LinearLayout llText = new LinearLayout(mContext);
			RelativeLayout.LayoutParams llTextParam = new RelativeLayout.LayoutParams(
					RL_M, LayoutParams.WRAP_CONTENT);
			llTextParam.setMargins(adapterWidth(40), adapterWidth(20), adapterWidth(20), 0);
			llTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
			llText.setLayoutParams(llTextParam);
			llText.setOrientation(LinearLayout.VERTICAL);
			
			//文字说明信息布局--标题
			item.tvTitle = new TextView(mContext);
			item.tvTitle.setTextSize(14);
			item.tvTitle.setTextColor(Color.WHITE);
			item.tvTitle.getPaint().setFakeBoldText(true);
			item.tvTitle.setLines(1);
			RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RL_M, LayoutParams.WRAP_CONTENT);
			item.tvTitle.setLayoutParams(tvTitleParam);
			
			//文字说明信息布局--内容
			item.tvContent = new TextView(mContext);
			item.tvContent.setTextSize(12);
			item.tvContent.setLines(2);
			item.tvContent.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvContentParam = new RelativeLayout.LayoutParams(RL_M, LayoutParams.WRAP_CONTENT);
			item.tvContent.setLayoutParams(tvContentParam);
			
			//已读未读
			item.tvRead = new TextView(mContext);
			item.tvRead.setTextSize(12);
			item.tvRead.setTextColor(Color.GRAY);
			RelativeLayout.LayoutParams tvReadParam = new RelativeLayout.LayoutParams(RL_W,LayoutParams.WRAP_CONTENT);
			tvReadParam.setMargins(0,0,adapterWidth(20),0);
			// Pinned to the card's bottom right, with no rule tying it to the text block.
			tvReadParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvReadParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			item.tvRead.setLayoutParams(tvReadParam);
			
			llText.addView(item.tvTitle);
			llText.addView(item.tvContent);
			item.rlContent.addView(llText);
			item.rlContent.addView(item.tvRead);
			
			view.addView(item.rlContent);
			
			convertView = view;
			view = null;
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvTitle.setText(Html.fromHtml(mail.title));
		item.tvContent.setText(Html.fromHtml(mail.content));
		// Only isRead 1 shows the marker; any other value hides it.
		if (mail.isRead == 1) {
			item.tvRead.setText("已读");
			item.tvRead.setVisibility(TextView.VISIBLE);
		} else {
			item.tvRead.setVisibility(TextView.GONE);
		}
		// Only isRead 0 gets the unread background, so a value such as 2 hides the marker yet
		// still uses the read background.
		if (mail.isRead == 0) {
			// Backgrounds are scaled by the base scale, e.g. 0.6 on a 720-wide portrait screen.
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_bg_landscape.png", scale));
		} else {
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_read_bg_landscape.png", scale));
		}
		return convertView;
	}
	
	/**
	 * 自定义用于显示每一项的Item类
	 *
	 */
	public class Item {
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvRead;  //标记已读状态如果已读则显示，
		/**
		 * Card container whose background is swapped on each bind.
		 */
		public RelativeLayout rlContent;
	}

}

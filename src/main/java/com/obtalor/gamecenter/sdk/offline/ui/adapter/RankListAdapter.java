/*
 * Shows ranking rows as cards with a medal image or a two-digit rank number on the left, the user
 * name centered and the score on the right, all in the text color given at construction. Sizes
 * come from the base adapter's adapterWidth and scale. Rows are built once and reused through an
 * Item holder in the view tag. Each bind chooses which rank view is visible and sets the name and
 * score.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.models.Rank;

import java.util.ArrayList;

/**
 * 用于显示排行榜的适配器
 *
 */
public class RankListAdapter extends AbsSDKBaseAdapter {
	/**
	 * Replaced by the constructor argument; a null list makes getCount report zero.
	 */
	private ArrayList<Rank> rankList = new ArrayList<Rank>();
	//RelativeLayout和LinearLayout的宽高属性，为了代码更加简洁设置属性
	private final int RL_W = LayoutParams.WRAP_CONTENT, RL_M = LayoutParams.MATCH_PARENT;
	private final int LL_W = LayoutParams.WRAP_CONTENT, LL_M = LayoutParams.MATCH_PARENT;
	/**
	 * Applied to rank, name and score text only when a row is built.
	 */
	private int rankListColor = Color.WHITE;

	public RankListAdapter(Context context, ArrayList<Rank> rankList, int color) {
		super(context);
		this.rankList = rankList;
		rankListColor = color;
	}

	@Override
	public int getCount() {
		
		if (rankList == null) {
			return 0;
		}

		return rankList.size();
	}

	@Override
	public Rank getItem(int position) {
		return rankList.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Position serves as the id that getView(long) in the base adapter matches.
		return position;
	}


	private Item item = null;

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		Rank rank = rankList.get(index);
		item = new Item();
		RelativeLayout view = null;
		if (convertView == null) {
			//总体布局
			view = new RelativeLayout(mContext);
			view.setPadding(adapterWidth(10), adapterWidth(10), adapterWidth(10), adapterWidth(10));
			
			//布局（主要包含图标和文字说明信息）
			RelativeLayout listLayout = new RelativeLayout(mContext);
			// The card background is set once at build time, so it does not change when a row is
			// rebound.
			listLayout.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_bg_landscape.png", scale));
			
			//排名图片
			RelativeLayout.LayoutParams ivRankParam = new RelativeLayout.LayoutParams(adapterWidth(120), adapterWidth(120));
			ivRankParam.setMargins(adapterWidth(20), adapterWidth(20), 0, adapterWidth(20));
			ivRankParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ivRankParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			
			item.ivRank = new ImageView(mContext);
			item.ivRank.setLayoutParams(ivRankParam);
			
			//排名文字
			RelativeLayout.LayoutParams tvRankParam = new RelativeLayout.LayoutParams(adapterWidth(70), adapterWidth(70));
			tvRankParam.addRule(RelativeLayout.CENTER_VERTICAL);
			tvRankParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tvRankParam.setMargins(adapterWidth(40), adapterWidth(40), 0, adapterWidth(40));
			item.tvRank = new TextView(mContext);
			item.tvRank.setTextSize(18);
			item.tvRank.setTextColor(rankListColor);
			item.tvRank.getPaint().setFakeBoldText(true);
			item.tvRank.setLayoutParams(tvRankParam);
			
			//添加名字
			item.tvName = new TextView(mContext);
			RelativeLayout.LayoutParams tvNameParam = new RelativeLayout.LayoutParams(RL_W, RL_W);
			tvNameParam.setMargins(0, adapterWidth(20), 0, adapterWidth(20));
			// The name is centered in the card whichever rank view is showing.
			tvNameParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			item.tvName.setTextSize(18);
			item.tvName.setTextColor(rankListColor);
			item.tvName.getPaint().setFakeBoldText(true);
			item.tvName.setLayoutParams(tvNameParam);
			
			//添加分数
			item.tvScore = new TextView(mContext);
			RelativeLayout.LayoutParams tvScoreParam = new RelativeLayout.LayoutParams(RL_W, RL_W);
			tvScoreParam.setMargins(0, adapterWidth(20), adapterWidth(20), adapterWidth(20));
			tvScoreParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvScoreParam.addRule(RelativeLayout.CENTER_VERTICAL);
			item.tvScore.setLayoutParams(tvScoreParam);
			item.tvScore.setTextSize(18);
			item.tvScore.setTextColor(rankListColor);
			item.tvScore.getPaint().setFakeBoldText(true);
			
			listLayout.addView(item.ivRank);
			listLayout.addView(item.tvRank);
			listLayout.addView(item.tvName);
			listLayout.addView(item.tvScore);
			
			view.addView(listLayout);
			
			convertView = view;
			view = null;
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Any exception while choosing or loading the rank view is printed, and the name and score
		// are still set.
		try {
			// Any rank of 3 or less, zero included, loads an image named from the number, e.g.
			// rank 2 loads assets/rank/draw_rank_no2.png.
			if (rank.getRankNum() <= 3) {
				item.ivRank.setVisibility(ImageView.VISIBLE);
				item.tvRank.setVisibility(TextView.GONE);
				item.ivRank.setBackgroundDrawable(util.getDrawable("assets/rank/draw_rank_no"+rank.getRankNum()+".png"));
			} else {
				item.tvRank.setVisibility(TextView.VISIBLE);
				item.ivRank.setVisibility(ImageView.GONE);
				// Pads ranks under 10 to two digits: 7 becomes 07, 12 stays 12.
				item.tvRank.setText(rank.getRankNum()<10?"0"+rank.getRankNum():rank.getRankNum()+"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		item.tvName.setText(rank.getUsername());
		// Concatenation turns the score into a string before it is shown.
		item.tvScore.setText(rank.getScore()+"");
		return convertView;
	}

	/**
	 * 自定义用于显示每一项的Item类
	 *
	 */
	public class Item {
		public ImageView ivRank;
		public TextView tvRank;
		public TextView tvName;
		public TextView tvScore;
	}

}

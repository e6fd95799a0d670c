/*
 * Wheel adapter that shows each lottery item as an icon above a thin colored line, sized for the
 * screen. calc reads the display size in the constructor, and getWidth maps design values to
 * pixels from it, so calc has to run before any cell is built. A cell is built once and reused
 * through the Item holder kept as its tag. getItemText returns null since cells hold no text.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtalor.gamecenter.sdk.offline.models.LotteryItem;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

import java.util.ArrayList;

public class LotteryAdapter extends AbstractWheelTextAdapter {

	private ArrayList<LotteryItem> itemList = null;
	private int height;
	private int width;
	private float scale;
	private Context mContext = null;
	
	private SDKDrawableUtil util = null;
	public LotteryAdapter(Context context, ArrayList<LotteryItem> itemList) {
		super(context,-1);
		mContext = context;
		this.itemList = itemList;
		util = SDKDrawableUtil.getInstance(context);
		calc();
	}

	@Override
	public int getItemsCount() {
		// Needs a non-null list from the constructor.
		return itemList.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return null;
	}

	private Item item = null;

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		String imgName = itemList.get(index).getIcon();
		// This fresh holder is kept only when a new cell is built; for a recycled cell it is
		// replaced by the tag below.
		item = new Item();
		View view = null;
		if (convertView == null) {
			//总体布局
			view = new LinearLayout(mContext);
			((LinearLayout)view).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout)view).setGravity(Gravity.CENTER);
			
			//图标ImageView
			item.ivImg = new ImageView(mContext);
			// 200 design pixels become 200, 120 or 100 pixels via getWidth.
			LinearLayout.LayoutParams ivImgParams = new LinearLayout.LayoutParams(
					getWidth(200), getWidth(200));
			ivImgParams.setMargins(0, getWidth(20), 0, getWidth(20));
			item.ivImg.setLayoutParams(ivImgParams);
			
			((LinearLayout)view).addView(item.ivImg);
			
			
			//分割线
			item.tvLine = new TextView(mContext);
			LinearLayout.LayoutParams tvLineParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, getWidth(5));
			item.tvLine.setLayoutParams(tvLineParams);
			// Margins go on the params object the line already holds, so they still take effect at
			// layout.
			tvLineParams.setMargins(getWidth(40), getWidth(10), getWidth(40), getWidth(10));
			
			((LinearLayout)view).addView(item.tvLine);
			
			
			convertView = view;
			view = null;
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Color and icon are set on both paths, so a recycled cell shows the icon of the item now
		// at this index.
		item.tvLine.setBackgroundColor(0xFFDBEF52);
		item.ivImg.setImageDrawable(util.getDrawable(imgName)) ;
		
		return convertView;
	}
	
	/**
	 * 自定义用于显示每一项的Item类
	 *
	 */
	public class Item {
		ImageView ivImg;
		TextView tvLine;
	}
	
	//---------------私有方法----------------------------

	/**
	 * 计算屏幕宽高以及图片缩放比率
	 */
	private void calc() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		if (width < height) {
			if (width >= 1000) {
				scale = 1f;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		} else {
			if (height >= 1000) {
				scale = 1f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		}
	}
	/**
	 * 分辨率适配，根据手机屏幕调整各个View的尺寸
	 * @param target 设计的数值
	 * @return 实际的数值
	 */
	protected int getWidth(int target) {
		
		// The smallest bucket halves the target instead of using the base adapter's 0.4: 200 on a
		// 480x800 portrait screen becomes 100.
		if (width < height) {
			if (width >= 1000) {
				return target;
			} else if (width >= 720 && width < 1000) {
				return target * 6 / 10;
			} else {
				return target * 5 / 10;
			}
		} else {
			if (height >= 1000) {
				return target;
			} else if (height >= 720 && height < 1000) {
				return target * 6 / 10;
			} else {
				return target * 5 / 10;
			}
		}
	}

}

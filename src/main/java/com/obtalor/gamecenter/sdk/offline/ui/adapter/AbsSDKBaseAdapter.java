/*
 * Base list adapter that reads the default display's pixel size once, when it is built, and
 * derives an icon width and a scale from it; subclasses use these with adapterWidth to size their
 * views. setUser and setListener supply the list and scroll listener that getView(long) needs to
 * map visible children back to item ids. Until both are set, that lookup returns null.
 */
package com.obtalor.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obtalor.gamecenter.sdk.offline.utils.LoadMoreScrollListener;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.SDKDrawableUtil;

public abstract class AbsSDKBaseAdapter extends BaseAdapter {

	
	protected Context mContext = null;
	protected LoadMoreScrollListener scrollListener = null;
	protected AbsListView listView = null;
	protected SDKDrawableUtil util = null;
	protected float scale;
	protected int width = -1;
	protected int height = -1;
	/**
	 * The 72 default never survives construction, since getIconWidth replaces it.
	 */
	protected int iconWidth = 72;  //主页图标宽度
	
	public AbsSDKBaseAdapter(Context context) {
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Both helpers branch on width and height, so they must run after those are read.
		iconWidth = getIconWidth();
		scale = getScale();
	}
	
	/**
	 * 设置用于隐藏View的ListView或者GridView
	 * @param abslView
	 */
	public void setUser(AbsListView abslView) {
		listView = abslView;
	}
	
	/**
	 * 设置在滚动的时候用于计算ITEM，以及隐藏ViewView的监听器
	 * @param listener
	 */
	public void setListener(LoadMoreScrollListener listener) {
		scrollListener = listener;
	}
	
	/**
	 * 设置用于隐藏View的ListView或者GridView，以及监听器
	 * @param abslView
	 * @param listener
	 */
	public void setUser(AbsListView abslView, LoadMoreScrollListener listener) {
		listView = abslView;
		scrollListener = listener;
	}

	
	/**
	 * 根据ItemId（id为item中唯一的id)获取View，为了避免局部数据更新导致的其他 View的更新，但是需要
	 * 在getItemId(int id)方法中处理。
	 * @param id
	 * @return
	 */
	protected View getView(long id) {
		if (scrollListener == null || listView == null) {
			return null;
		}		
		// The hidden count is taken as the position of the first visible child, so child i is
		// matched against getItemId(hideCount + i).
		int hideCount = scrollListener.getHideCount();
		View view = null;
		try {
			for (int i = 0; listView != null && i < listView.getChildCount(); i++) {
				view = listView.getChildAt(i);
				int itemId = (int)getItemId(hideCount+i);
				if (itemId == id) {
					return view;
				}
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return null;
	}
	

	/**
	 * 根据屏幕宽高对应调整UI计算方法。
	 * @param target
	 * @return
	 */
	protected int adapterWidth(int target) {
		
		// The shorter side picks the factor: on an 800x1280 portrait screen, width 800 turns
		// target 100 into 60; below 720 it gives 40, with integer division truncating.
		if (width < height) {
			if (width >= 1000) {
				return target;
			} else if (width >= 720 && width < 1000) {
				return target * 6 / 10;
			} else {
				return target * 4 / 10;
			}
		} else {
			if (height >= 1000) {
				return target;
			} else if (height >= 720 && height < 1000) {
				return target * 6 / 10;
			} else {
				return target * 4 / 10;
			}
		}
	}
	/**
	 * 返回首页图标宽度
	 * @return
	 */
	protected int getIconWidth() {
		// Uses width alone in either orientation: 320 gives 60, 480 gives 84, anything wider gives
		// 108.
		if (width <= 320) {
			return 60;
		} else if (width <= 480) {
			return 84;
		} else {
			return 108;
		}
	}
	/**
	 * 屏幕适配
	 * @return
	 */
	protected float getScale() {
		if (width < height) {
			if (width >= 1000) {
				scale = 1;
			} else if (width >= 720 && width < 1000) {
				scale = 0.6f;
			} else {
				scale = 0.4f;
			}
		} else {
			// Landscape values are lower than portrait ones for the same shorter side, e.g. 0.5
			// against 0.6 from 720.
			if (height >= 1000) {
				scale = 0.8f;
			} else if (height >= 720 && height < 1000) {
				scale = 0.5f;
			} else {
				scale = 0.3f;
			}
		}
		return scale;
	}
}

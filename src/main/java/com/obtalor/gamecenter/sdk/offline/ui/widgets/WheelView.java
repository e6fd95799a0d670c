/*
 * Draws the adapter's item views in a column with the current item centred, and animates scrolling
 * by whole items. currentItem plus the fraction offset give the reel's position. scroll() moves
 * both with a decelerating animator and notifies listeners at start and end. onDraw places the
 * visible items around that position, and item views are made once per index and cached until the
 * adapter changes.
 */
package com.obtalor.gamecenter.sdk.offline.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.obtalor.gamecenter.sdk.offline.listener.OnWheelScrollListener;
import com.obtalor.gamecenter.sdk.offline.ui.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * 转轮控件：适配器的各项竖直排列，当前项居中，scroll时按项数滚动
 */
public class WheelView extends View {

	/** 可见的项数 */
	private int visibleItems = 5;
	private WheelViewAdapter adapter = null;
	/** 是否首尾相连 */
	private boolean cyclic = false;
	private int currentItem = 0;
	/** 滚动中超出当前项的部分，单位为项(0到1) */
	private float offset = 0f;
	private ValueAnimator animator = null;
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/** 每项的View，按下标缓存 */
	private SparseArray<View> itemViews = new SparseArray<View>();

	public WheelView(Context context) {
		super(context);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Cached views belong to the old adapter, so they are dropped.
		itemViews.clear();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// A cyclic reel wraps the index (7 with 5 items gives 2); otherwise the index is clamped
		// to the first or last item.
		currentItem = cyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
		offset = 0f;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 滚动若干项（负数向前），time毫秒内由快到慢停下；开始和结束时通知监听
	 * @param itemsToScroll 滚动的项数，循环时可超过总数
	 * @param time 动画时长
	 */
	public void scroll(int itemsToScroll, int time) {
		final int count = getCount();
		if (count == 0) {
			return;
		}
		if (animator != null) {
			// Cancelling calls onAnimationEnd, which snaps currentItem to the old target, so the
			// new scroll starts from there.
			animator.cancel();
		}
		final int start = currentItem;
		// Without cycling the reel stops at its first or last item.
		final int items = cyclic ? itemsToScroll : Math.max(-start, Math.min(itemsToScroll, count - 1 - start));
		animator = ValueAnimator.ofFloat(0f, items);
		animator.setDuration(time);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Start 2 with 1.4 animated gives item 3 and offset 0.4. On a cyclic reel, start 0
				// with -0.3 gives the last item and offset 0.7.
				float pos = start + (Float) animation.getAnimatedValue();
				int item = (int) Math.floor(pos);
				currentItem = wrap(item, count);
				offset = pos - item;
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(WheelView.this);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The end snaps to the exact target with no offset, also when the animation was
				// cancelled.
				currentItem = wrap(start + items, count);
				offset = 0f;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0 || visibleItems <= 0) {
			return;
		}
		int itemWidth = getWidth();
		int itemHeight = getHeight() / visibleItems;
		if (itemHeight <= 0) {
			return;
		}
		// Top of the current item: centred, then moved up by the part already scrolled.
		float top = (getHeight() - itemHeight) / 2f - offset * itemHeight;
		// Items run from half above to half+1 below; the extra item below fills the gap that the
		// offset opens at the bottom.
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half + 1; k++) {
			int index = currentItem + k;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			View view = getItemView(index, itemWidth, itemHeight);
			canvas.save();
			canvas.translate(0, top + k * itemHeight);
			view.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 取得某项的View，并按一项的大小布局
	 */
	private View getItemView(int index, int itemWidth, int itemHeight) {
		View view = itemViews.get(index);
		if (view == null) {
			view = adapter.getItem(index, null, null);
			itemViews.put(index, view);
		}
		// Measured and laid out again only when the item size changes.
		if (view.getWidth() != itemWidth || view.getHeight() != itemHeight) {
			view.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, itemWidth, itemHeight);
		}
		return view;
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Adding count before the second modulo makes negative indexes wrap: -1 with 5 items gives
		// 4.
		return ((index % count) + count) % count;
	}
}
